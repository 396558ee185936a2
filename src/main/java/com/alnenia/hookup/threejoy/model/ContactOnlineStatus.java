/*
 * Records one user's online flag and last offline time, and bases identity on the user id alone.
 */
package com.alnenia.hookup.threejoy.model;

import com.alnenia.hookup.threejoy.util.AppUtils;

public class ContactOnlineStatus {

    private String userId;
    private boolean isOnline;
    private long lastOfflineTime;

    /**
     * Leaves userId null, isOnline false and lastOfflineTime 0.
     */
    public ContactOnlineStatus() {

    }

    public ContactOnlineStatus(String userId, boolean isOnline, long lastOfflineTime) {
        this.userId = userId;
        this.isOnline = isOnline;
        this.lastOfflineTime = lastOfflineTime;
    }

    /**
     * Two statuses with the same userId are equal whatever their online flag or time, so a set
     * keeps only one status per user.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ContactOnlineStatus) {
            String userId = ((ContactOnlineStatus) obj).getUserId();
            return AppUtils.isEqualSafe(this.userId, userId);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: a null userId hashes to 0, because equals compares ids only.
        return userId == null ? 0 : userId.hashCode();
    }

    public long getLastOfflineTime() {
        return lastOfflineTime;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isOnline() {
        return this.isOnline;
    }

    public void setLastOfflineTime(long lastOfflineTime) {
        this.lastOfflineTime = lastOfflineTime;
    }

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
