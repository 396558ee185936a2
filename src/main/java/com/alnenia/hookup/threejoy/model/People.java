/*
 * Describes another user as seen by the current user. fromJSON lets ProfileUtils fill the
 * inherited Profile fields, then reads age, distance and the favourite, rose and block flags from
 * the same object. equals compares only ids through AppUtils.isEqualSafe and hashCode hashes only
 * the id, so no other field plays a part in equality. Age is filled lazily from the birthday when
 * none was given.
 */
package com.alnenia.hookup.threejoy.model;

import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.ProfileUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class People extends Profile implements Serializable {

    private static final long    serialVersionUID = 253474542671L;
    public static final  String  AGE              = "age";
    public static final  String  CAN_SEND_ROSE    = "can_send_rose";
    public static final  String  LAST_LOGIN_TIME  = "last_login_time";
    private              int     age;
    private              double  distance;
    private              boolean isFavd           = false;
    private              boolean isBlocked        = false;
    private              boolean isBlockMe        = false;
    private              boolean canKiss;
    private              boolean isLikeMe;
    private              long    lastLoginTimestamp;
    private              String  nickname;

    public People() {
    }

    public static People fromJSON(JSONObject obj) {
        People people = new People();
        ProfileUtils.fillProfileFromJson(people, obj);
        // Set only when present, so 0 remains and getAge falls back to the birthday.
        if (obj.has(AGE)) {
            people.setAge(obj.optInt(AGE));
        }
        people.setDistance(obj.optDouble("distance", 0));
        // Only exactly 1 marks a favourite, while the block flags below accept any positive value.
        people.setFavd(obj.optInt("fav", 0) == 1);
        // A missing can_send_rose defaults to 1, so sending is allowed unless the server sends 0
        // or less.
        people.setCanKiss(obj.optInt(CAN_SEND_ROSE, 1) > 0);
        people.setBlocked(obj.optInt("is_block", 0) > 0);
        people.setBlockMe(obj.optInt("is_blocked", 0) > 0);
        // Seconds are turned into milliseconds; a missing key leaves 0.
        people.setLastLoginTimestamp(obj.optLong(LAST_LOGIN_TIME) * 1000);
        return people;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof People) {
            return AppUtils.isEqualSafe(getId(), ((People) obj).getId());
        }
        return false;
    }

    public int getAge() {
        // 0 means unknown: the age is derived from the birthday and cached, but a derived 0 is
        // recomputed on every call.
        if (age == 0) {
            age = ProfileUtils.ageFromBirthday(getBirthday());
        }
        return age;
    }

    public double getDistance() {
        return distance;
    }

    public long getLastLoginTimestamp() {
        return lastLoginTimestamp;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0 instead of throwing.
        if (getId() == null) {
            return 0;
        } else {
            return getId().hashCode();
        }
    }

    public boolean isBlockMe() {
        return isBlockMe;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public boolean isCanKiss() {
        return canKiss;
    }

    public boolean isFavd() {
        return isFavd;
    }

    public boolean isLikeMe() {
        return isLikeMe;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBlockMe(boolean isBlockMe) {
        this.isBlockMe = isBlockMe;
    }

    public void setBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    public void setCanKiss(boolean canKiss) {
        this.canKiss = canKiss;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setFavd(boolean isFavd) {
        this.isFavd = isFavd;
    }

    public void setLastLoginTimestamp(long lastLoginTimestamp) {
        this.lastLoginTimestamp = lastLoginTimestamp;
    }

    public void setLikeMe(boolean isLikeMe) {
        this.isLikeMe = isLikeMe;
    }

    /**
     * Sets only id, nickname, head image, age and gender; distance, login time and all flags keep
     * their defaults.
     */
    public People(String uid, String nick, String headImg, int age, int gender) {
        setId(uid);
        setNickname(nick);
        setHeadImage(headImg);
        setAge(age);
        setGender(gender);
    }
}
