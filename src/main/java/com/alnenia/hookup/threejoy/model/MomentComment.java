/*
 * Parses one comment on a moment from server JSON: ids, sender name and avatar, text, the "at"
 * value, and a creation time turned from seconds into milliseconds. The getters and setters only
 * hold these values; fromJSON maps the JSON keys, which the public constants name.
 */
package com.alnenia.hookup.threejoy.model;

import com.alnenia.hookup.threejoy.util.AppUtils;

import org.json.JSONObject;

public class MomentComment {
    public static final String ID               = "id";
    public static final String SENDER_ID        = "uid";
    public static final String SENDER_NICK      = "nickname";
    public static final String SENDER_AVATAR    = "headimg";
    public static final String CONTENT          = "content";
    public static final String CREATE_TIME      = "create_time";
    /**
     * The AT value is read into replyAt as a plain string.
     */
    public static final String AT               = "at";

    private String commentId;
    private String senderId;
    private String senderNick;
    private String senderAvatar;
    private String content;
    private String replyAt;
    private long createTime;

    public MomentComment() {

    }

    public static MomentComment fromJSON(JSONObject json) {
        // An empty object yields a blank comment whose strings are null and whose time is 0; the
        // result is never null.
        MomentComment instance = new MomentComment();
        if (AppUtils.isEmpty(json)) {
            return instance;
        }

        // optString gives "" for a missing key, so these fields become empty strings once the JSON
        // is non-empty.
        instance.setCommentId(json.optString(ID));
        instance.setSenderId(json.optString(SENDER_ID));
        instance.setSenderNick(json.optString(SENDER_NICK));
        instance.setContent(json.optString(CONTENT));
        // Seconds become milliseconds, so 1500 becomes 1500000; a missing key gives 0.
        instance.setCreateTime(json.optLong(CREATE_TIME) * 1000);
        instance.setReplyAt(json.optString(AT));
        // Without the key, senderAvatar stays null rather than "".
        if (json.has(SENDER_AVATAR)) {
            instance.setSenderAvatar(json.optString(SENDER_AVATAR));
        }

        return instance;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getReplyAt() {
        return replyAt;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setReplyAt(String replyAt) {
        this.replyAt = replyAt;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }
}
