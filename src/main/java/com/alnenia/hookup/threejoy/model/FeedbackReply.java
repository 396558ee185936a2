/*
 * Parses one reply to a feedback entry: the sender id, the time converted from seconds to
 * milliseconds, the text, and photo strings in array order.
 */
package com.alnenia.hookup.threejoy.model;

import com.alnenia.hookup.threejoy.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackReply {

    public long senderId;
    public long replyTime;
    public String replyContent;
    public ArrayList<String> replyImageList;

    /**
     * replyImageList starts empty, so replies without photos still have a list.
     */
    public FeedbackReply() {
        replyImageList = new ArrayList<>();
    }

    public static FeedbackReply fromJSON(JSONObject jsonObject) {
        // Empty JSON yields null rather than a blank reply.
        if (AppUtils.isEmpty(jsonObject)) {
            return null;
        }

        FeedbackReply reply = new FeedbackReply();
        reply.senderId = jsonObject.optLong("user_id");
        // Reads "time", not the "add_time" key that Feedback uses; a missing key gives 0.
        reply.replyTime = jsonObject.optLong("time") * 1000L;
        reply.replyContent = jsonObject.optString("content");
        JSONArray replyPhotos = jsonObject.optJSONArray("photo");
        if (!AppUtils.isEmpty(replyPhotos)) {
            for (int i = 0, len = replyPhotos.length(); i < len; ++i) {
                reply.replyImageList.add(replyPhotos.optString(i));
            }
        }

        return reply;
    }
}
