/*
 * Holds one notification sent by the server together with a summary of the sending user. initData
 * fills it from a JSON object and formats the add_time value through DateUtil during that call, so
 * only the display string is kept and getTime returns it. Location values are kept as plain
 * strings.
 */
package com.alnenia.hookup.threejoy.model;

import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.DateUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class ServerNotification implements Serializable {

    private String  content;
    private String  headImage;
    private String  id;
    private String  nickname;
    /**
     * Holds DateUtil's formatted text, not a number of milliseconds.
     */
    private String  time;
    private int     type;
    private int     userAge;
    private String  userCity;
    private String  userCountry;
    private String  userDistrict;
    private int     userGender;
    private int     userHeight;
    private String  userId;
    private boolean userVip;

    public String getContent() {
        return content;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public int getUserAge() {
        return userAge;
    }

    public String getUserCity() {
        return userCity;
    }

    public String getUserCountry() {
        return userCountry;
    }

    public String getUserDistrict() {
        return userDistrict;
    }

    public int getUserGender() {
        return userGender;
    }

    public int getUserHeight() {
        return userHeight;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Leaves every field untouched when AppUtils.isEmpty reports the data as empty. Otherwise
     * every field is overwritten. Missing keys give "" for strings and 0 for numbers, unless a
     * default is passed below.
     */
    public void initData(JSONObject data) {
        if (!AppUtils.isEmpty(data)) {
            setId(data.optString("id"));
            setContent(data.optString("content"));
            setNickname(data.optString("nickname"));
            // The headimg and uid keys fill headImage and userId, so these getters describe the
            // sender.
            setHeadImage(data.optString("headimg"));
            setUserId(data.optString("uid"));
            // add_time is multiplied by 1000 before formatting, so 1700000000 becomes
            // 1700000000000 milliseconds; a missing key passes 0 to the formatter.
            setTime(DateUtil.formatTimestamp(data.optLong("add_time") * 1000));
            // The gender is read from the orientation key, the same key Profile.GENDER names.
            setUserGender(data.optInt("orientation"));
            // Any positive vip_status marks the sender as VIP, the same rule Profile.isVip
            // applies.
            setUserVip(data.optInt("vip_status") > 0);
            // A missing age reads as 25, while a missing height reads as 0.
            setUserAge(data.optInt("age", 25));
            setUserHeight(data.optInt("height", 0));
            // Country, district and city are read as strings; if the server sends objects there,
            // optString gives their JSON text.
            setUserCountry(data.optString("country"));
            setUserDistrict(data.optString("district"));
            setUserCity(data.optString("city"));
            setType(data.optInt("type"));
        }
    }

    public boolean isUserVip() {
        return userVip;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public void setUserCountry(String userCountry) {
        this.userCountry = userCountry;
    }

    public void setUserDistrict(String userDistrict) {
        this.userDistrict = userDistrict;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    public void setUserHeight(int userHeight) {
        this.userHeight = userHeight;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserVip(boolean userVip) {
        this.userVip = userVip;
    }
}
