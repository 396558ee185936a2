/*
 * Builds a moment post from server JSON and carries its sender details, text, single display
 * image, and like and comment counters. fromJSON never returns null: empty input yields a blank
 * instance, and missing keys fall back to defaults such as 0 likes or a 200 dp image box. Two
 * moments are equal when their ids match, so collections treat a re-fetched copy as the same post.
 */
package com.alnenia.hookup.threejoy.model;

import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.DateUtil;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class Moment implements Serializable {
    /**
     * Changing this value makes previously serialized moments fail to deserialize.
     */
    private static final long serialVersionUID = 120477543671L;

    /**
     * JSON keys read by fromJSON; "orientation" is stored as the sender gender.
     */
    public static final String ID               = "moment_id";
    public static final String SENDER_ID        = "by";
    public static final String SENDER_NICK      = "nickname";
    public static final String SENDER_AVATAR    = "headimg";
    public static final String SENDER_GENDER    = "orientation";
    public static final String LIKE_COUNT       = "likes";
    public static final String LIKED            = "liked";
    public static final String COMMENT_COUNT    = "comment_count";
    public static final String CREATE_TIME      = "create_time";
    public static final String CONTENT          = "text";
    public static final String PHOTO            = "photo";

    private String momentId;
    private String senderNick;
    private String senderAvatar;
    /**
     * senderAge is kept as the JSON string and is not parsed as a number.
     */
    private String senderAge;
    private int senderGender;
    private String location;            //地理位置
    private long createTime;            //content's create time

    private int momentImageWidth;
    private int momentImageHeight;
    private String momentImage;
    private String content;

    private int likeCount;
    private boolean isLiked;
    private int commentCount;
    private String senderId;

    /**
     * distance is 0.0 when the JSON has no distance key.
     */
    private double distance;

    /**
     * Both flags default to false; fromJSON derives them from is_vip and verify_status.
     */
    private boolean isSenderVip, isSenderVerified;

    public Moment() {
        isSenderVip = false;
        isSenderVerified = false;
    }

    public static Moment fromJSON(JSONObject json) {
        Moment instance = new Moment();

        // Unlike Feedback, an empty object gives a blank Moment rather than null.
        if (AppUtils.isEmpty(json)) {
            return instance;
        }

        instance.setMomentId(json.optString(ID));
        instance.setSenderId(json.optString(SENDER_ID));
        instance.setSenderNick(json.optString(SENDER_NICK));
        instance.setSenderGender(json.optInt(SENDER_GENDER));
        // is_vip counts as VIP when it is above 0. verify_status counts as verified only at
        // exactly 4, and a missing status defaults to 1, which is not verified.
        instance.setSenderVip(json.optInt("is_vip", 0) > 0);
        instance.setSenderVerified(json.optInt("verify_status", 1) == 4);
        instance.setContent(json.optString(CONTENT));
        instance.setLikeCount(json.optInt(LIKE_COUNT, 0));
        instance.setLiked(json.optInt(LIKED, 0) > 0);
        instance.setCommentCount(json.optInt(COMMENT_COUNT, 0));
        // A positive number is read as seconds, so 1500 becomes 1500000 ms. Otherwise, for example
        // when optLong gives 0 for a non-numeric string, the value is handed as a string to
        // DateUtil.parseGmtMillis.
        if (json.optLong(CREATE_TIME) > 0) {
            instance.setCreateTime(json.optLong(CREATE_TIME) * 1000);
        } else {
            instance.setCreateTime(DateUtil.parseGmtMillis(json.optString(CREATE_TIME)));
        }
        instance.setSenderAge(json.optString("age"));
        instance.setDistance(json.optDouble("distance", 0D));
        // A missing width or height falls back to SmartUtil.dp2px(200) in pixels, while values
        // from the JSON are used as given.
        instance.setMomentImageWidth(json.optInt("width", SmartUtil.dp2px(200)));
        instance.setMomentImageHeight(json.optInt("height", SmartUtil.dp2px(200)));

        // Without the key, the avatar stays null rather than empty.
        if (json.has(SENDER_AVATAR)) {
            instance.setSenderAvatar(json.optString(SENDER_AVATAR));
        }

        // A top-level photo_id takes precedence, and the photo array is then not read at all.
        if (json.has("photo_id")) {
            instance.setMomentImage(json.optString("photo_id"));
        } else {
            JSONArray photoJson = json.optJSONArray(PHOTO);
            if (!AppUtils.isEmpty(photoJson)) {
                // The array is sized to the entry count. Each order_id is a 1-based slot, and an
                // entry whose order_id lies outside 1 to that count is skipped.
                String[] photos = new String[photoJson.length()];
                for (int i = 0; i < photoJson.length(); i++) {
                    JSONObject jsonObject = photoJson.optJSONObject(i);
                    if (!AppUtils.isEmpty(jsonObject)) {
                        String photoId = jsonObject.optString("photo_id");
                        int orderId = jsonObject.optInt("order_id");
                        if (orderId >= 1 && orderId <= photos.length) {
                            photos[orderId - 1] = photoId;
                        }
                    }
                }
                // Only slot 1 is kept. Example: entries b with order_id 2 and a with order_id 1
                // fill ["a","b"], so the image is "a". If no entry had order_id 1, the image is
                // null. A repeated order_id keeps the later entry.
                instance.setMomentImage(photos[0]);
            }
        }

        return instance;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Moment) {
            return AppUtils.isEqualSafe(momentId, ((Moment) obj).getMomentId());
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: a null id hashes to 0.
        return momentId == null ? 0 : momentId.hashCode();
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public double getDistance() {
        return distance;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getLocation() {
        return location;
    }

    public String getMomentId() {
        return momentId;
    }

    public String getMomentImage() {
        return momentImage;
    }

    public int getMomentImageHeight() {
        return momentImageHeight;
    }

    public int getMomentImageWidth() {
        return momentImageWidth;
    }

    public String getSenderAge() {
        return senderAge;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public int getSenderGender() {
        return senderGender;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public boolean isSenderVerified() {
        return isSenderVerified;
    }

    public boolean isSenderVip() {
        return isSenderVip;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Like and comment counts accept any int here; fromJSON defaults both to 0.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    /**
     * location is set only through this setter; fromJSON leaves it null.
     */
    public void setLocation(String location) {
        this.location = location;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public void setMomentImage(String momentImage) {
        this.momentImage = momentImage;
    }

    public void setMomentImageHeight(int momentImageHeight) {
        this.momentImageHeight = momentImageHeight;
    }

    public void setMomentImageWidth(int momentImageWidth) {
        this.momentImageWidth = momentImageWidth;
    }

    public void setSenderAge(String senderAge) {
        this.senderAge = senderAge;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public void setSenderGender(int senderGender) {
        this.senderGender = senderGender;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public void setSenderVerified(boolean senderVerified) {
        isSenderVerified = senderVerified;
    }

    public void setSenderVip(boolean senderVip) {
        isSenderVip = senderVip;
    }
}
