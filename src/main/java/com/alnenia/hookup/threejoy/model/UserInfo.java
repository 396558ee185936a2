/*
 * Holds per-user data on top of Profile: last login time, distance, and flags for blocking,
 * favoriting, flirting and ownership, each with a plain getter and setter.
 */
package com.alnenia.hookup.threejoy.model;

public class UserInfo extends Profile {
    private long lastLoginTime;
    private double distance;
    private boolean isBlocked; /*whether I blocked the user*/
    private boolean isBlockedMe;
    private boolean isFavd;
    private boolean isFlirted;
    private boolean isOwner;

    /**
     * Leaves every field at its default, zero or false, until the setters fill it.
     */
    public UserInfo() {

    }

    public double getDistance() {
        return distance;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public boolean isBlockedMe() {
        return isBlockedMe;
    }

    public boolean isFavd() {
        return isFavd;
    }

    public boolean isFlirted() {
        return isFlirted;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }

    public void setBlockedMe(boolean blockedMe) {
        isBlockedMe = blockedMe;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setFavd(boolean favd) {
        isFavd = favd;
    }

    public void setFlirted(boolean flirted) {
        isFlirted = flirted;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }
}
