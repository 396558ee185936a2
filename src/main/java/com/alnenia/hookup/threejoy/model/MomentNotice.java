/*
 * Turns a server JSON object into a notice about a moment: fromJSON fills the comment fields
 * inherited from MomentComment, adds the action code and the moment id, and parses the nested
 * moment, giving it the same id.
 */
package com.alnenia.hookup.threejoy.model;

import com.alnenia.hookup.threejoy.util.AppUtils;

import org.json.JSONObject;

public class MomentNotice extends MomentComment {

    public static final String BY         = "by";
    private             int    action;
    private             Moment moment;
    private             String momentId;

    public static MomentNotice fromJSON(JSONObject jsonObject) {
        MomentNotice notice = new MomentNotice();
        // When AppUtils.isEmpty reports the object as empty, every field keeps its default and
        // getMoment returns null.
        if (!AppUtils.isEmpty(jsonObject)) {
            notice.setCommentId(jsonObject.optString("id"));
            notice.setSenderId(jsonObject.optString("by"));
            notice.setAction(jsonObject.optInt("action"));
            notice.setSenderNick(jsonObject.optString("nickname"));
            notice.setContent(jsonObject.optString("content"));
            // Multiplied by 1000, so 1700000000 becomes 1700000000000; a missing key gives 0.
            notice.setCreateTime(jsonObject.optLong("create_time") * 1000);

            // Checked with has, so a missing key leaves the avatar unset rather than set to an
            // empty string.
            if (jsonObject.has("headimg")) {
                notice.setSenderAvatar(jsonObject.optString("headimg"));
            }
            notice.setMomentId(jsonObject.optString("moment_id"));
            Moment moment = Moment.fromJSON(jsonObject.optJSONObject("moment"));
            // The nested moment takes its id from the outer moment_id key, so it always matches
            // the notice's own momentId.
            moment.setMomentId(jsonObject.optString("moment_id"));
            notice.setMoment(moment);
        }

        return notice;
    }

    public int getAction() {
        return action;
    }

    public Moment getMoment() {
        return moment;
    }

    public String getMomentId() {
        return momentId;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setMoment(Moment moment) {
        this.moment = moment;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }
}
