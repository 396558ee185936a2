/*
 * Lazily created singleton caching per-user state in memory: the profile, badge, filters, contact
 * and online statuses, the blocked-user list and risk words. Some state is mirrored to
 * preferences: the profile in setProfile, filters in putFilter, orientation, and the blocked list
 * as one comma-joined string. Contact statuses come only from a database LiveData observer. reset
 * clears the memory caches, while resetFilters clears the stored filters; AuthManager's logout
 * calls both.
 */
package com.alnenia.hookup.threejoy;

import android.util.Log;

import androidx.lifecycle.LiveData;

import com.alnenia.hookup.threejoy.database.JoyDatabase;
import com.alnenia.hookup.threejoy.database.entity.ContactStatus;
import com.alnenia.hookup.threejoy.model.Badge;
import com.alnenia.hookup.threejoy.model.ContactOnlineStatus;
import com.alnenia.hookup.threejoy.model.Filter;
import com.alnenia.hookup.threejoy.model.Profile;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.SharedPrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

public class UserDataManager {

    private static UserDataManager instance;
    private Badge badge;
    private int orientation;
    private Profile profile;
    private Map<String, Filter> filters = new HashMap<>();
    /**
     * Starts empty and is replaced wholesale by the LiveData observer set up in
     * observeContactStatus.
     */
    private List<ContactStatus> contactStatuses = new ArrayList<>();
    private List<String> blockedUsers = new ArrayList<>();
    private List<ContactOnlineStatus> onlineStatuses = new ArrayList<>();
    private String[] riskWords;
    private boolean connectionPaused = false;

    public static UserDataManager getInstance() {
        if (instance == null)
            instance = new UserDataManager();
        return instance;
    }

    private void setContactStatuses(List<ContactStatus> contactStatuses) {
        this.contactStatuses = contactStatuses;
    }

    public Badge getBadge() {
        if (badge == null)
            badge = new Badge();
        return badge;
    }

    public List<ContactStatus> getContactStatuses() {
        return contactStatuses;
    }

    /**
     * Scans the whole list and returns the status of the last matching entry, or 0 when uid is not
     * found.
     */
    public int getContactStatus(Long uid) {
        int status = 0;
        for (ContactStatus contact : contactStatuses) {
            if (contact.uid == uid) {
                status = contact.status;
            }
        }
        return status;
    }

    public int getOrientation() {
        return orientation;
    }

    public Profile getProfile() {
        if (profile == null) {
            profile = new Profile();
            SharedPrefUtils.loadFields(GlobalDef.SP_PROFILE, profile);
        }
        return profile;
    }

    public String[] getRiskWords() {
        if (riskWords == null) {
            riskWords = ThreeJoyApp.getAppContext().getResources()
                        .getStringArray(R.array.risk_words);
        }
        return riskWords;
    }

    /**
     * The first call for a key builds a Filter from the preference group named by key. If its
     * gender is empty, it is filled from the profile's interested-in value, and the filter is then
     * cached. On every call, a non-VIP profile has clearForNoVip applied to the cached filter in
     * place.
     */
    public Filter getFilter(String key) {
        if (!filters.containsKey(key)) {
            Filter filter = new Filter();
            SharedPrefUtils.loadFields(key, filter);
            if (AppUtils.isEmpty(filter.gender))
                filter.gender = profile.getInterestedIn();
            filters.put(key, filter);
        }
        Filter filter = filters.get(key);
        if (!profile.isVip() && filter != null)
            filter.clearForNoVip();
        return filters.get(key);
    }

    /**
     * Updates the cache and saves every field under the same key, so getFilter can reload the
     * filter after reset.
     */
    public void putFilter(String key, Filter filter) {
        filters.put(key, filter);
        SharedPrefUtils.saveFields(key, filter);
    }

    public boolean hasContact(Long uid) {
        for (ContactStatus contact : contactStatuses) {
            if (contact.uid == uid)
                return true;
        }
        return false;
    }

    /**
     * Splits the comma-joined string written by blockUser and unblockUser, so "12,34" yields "12"
     * and "34", and appends the parts to the in-memory list.
     */
    public void loadBlockedUsers() {
        String blocked = SharedPrefUtils.getStringPref(GlobalDef.SP_BLOCKED_USER, "data");
        if (!AppUtils.isEmpty(blocked)) {
            String[] blockedArray = blocked.split(",");
            blockedUsers.addAll(Arrays.asList(blockedArray));
        }
    }

    public void observeContactStatus() {
        LiveData<List<ContactStatus>> contactStatusListLiveData =
                JoyDatabase.getInstance().getMessageDao().getContactStatus();
        // observeForever has no lifecycle owner, so every database update replaces contactStatuses
        // for the life of the process.
        contactStatusListLiveData.observeForever(contactStatuses -> setContactStatuses(contactStatuses));
    }

    public void loadOrientation() {
        orientation = SharedPrefUtils.getIntPref(GlobalDef.SP_MOMENT_FILTER, "orientation");
    }

    public void setOnlineStatuses(List<ContactOnlineStatus> onlineStatuses) {
        this.onlineStatuses = onlineStatuses;
    }

    public void setConnectionPaused(boolean connectionPaused) {
        this.connectionPaused = connectionPaused;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        SharedPrefUtils.putIntPref(GlobalDef.SP_MOMENT_FILTER, "orientation", orientation);
    }

    /**
     * A uid already in the list is ignored. Otherwise the whole list is rewritten, so ["12"] plus
     * "34" stores "12,34".
     */
    public void blockUser(String uid) {
        if (!blockedUsers.contains(uid)) {
            blockedUsers.add(uid);
            SharedPrefUtils.putStringPref(GlobalDef.SP_BLOCKED_USER, "data",
                    StringUtils.toStringBuilder(blockedUsers, ",").toString());
        }
    }

    /**
     * Clears in-memory state only: a fresh empty profile, the badge via clear(), and the filter
     * cache. Stored preferences stay.
     */
    public void reset() {
        profile = new Profile();
        badge.clear();
        filters.clear();
    }

    /**
     * Deletes both stored filter groups and also calls clearNestedPrefs for Filter under each key.
     */
    public void resetFilters() {
        SharedPrefUtils.clearPrefs(GlobalDef.MATCH_FILTER);
        SharedPrefUtils.clearPrefs(GlobalDef.SEARCH_FILTER);
        SharedPrefUtils.clearNestedPrefs(GlobalDef.MATCH_FILTER, Filter.class);
        SharedPrefUtils.clearNestedPrefs(GlobalDef.SEARCH_FILTER, Filter.class);
    }

    /**
     * Sums unreadCount across all contacts; returns 0 when the list is empty.
     */
    public int getUnreadCount() {
        int unread = 0;
        for (ContactStatus contact : contactStatuses) {
            unread += contact.unreadCount;
        }
        return unread;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;

        SharedPrefUtils.saveFields(GlobalDef.SP_PROFILE, profile);
    }

    /**
     * Unlike setProfile, nothing is persisted. The head image, pending head image, album list and
     * pending album list are copied from a clone of the previous profile onto the incoming one.
     */
    public void updateProfile(Profile profile) {
        Profile oldProfile = this.profile.clone();
        this.profile = profile;
        this.profile.setHeadImage(oldProfile.getHeadImage());
        this.profile.setHeadImagePending(oldProfile.getHeadImagePending());
        this.profile.setUserAlbumImageList(oldProfile.getUserAlbumImageList());
        this.profile.setUserPendingAlbumList(oldProfile.getUserPendingAlbumList());
    }

    public boolean isBlocked(String uid) {
        return blockedUsers.contains(uid);
    }

    /**
     * Checks every entry with this user id and returns true as soon as one is online.
     */
    public boolean isUserOnline(String uid) {
        for (ContactOnlineStatus onlineStatus : onlineStatuses) {
            if (onlineStatus.getUserId().equals(uid)) {
                if (onlineStatus.isOnline())
                    return true;
            }
        }
        return false;
    }

    /**
     * Any status above 0 counts as online.
     */
    public boolean isContactOnline(Long uid) {
        for (ContactStatus contact : contactStatuses) {
            if (contact.uid == uid) {
                if (contact.status > 0)
                    return true;
            }
        }
        return false;
    }

    public boolean isConnectionPaused() {
        return connectionPaused;
    }

    public void logContactStatus() {
        for (ContactStatus contact : contactStatuses) {
            Log.i("ContactStatus", "Contact Status(uid=" + contact.uid + " status=" + contact.status + ")");
        }
    }

    /**
     * Preferences are rewritten only when uid was actually in the list.
     */
    public void unblockUser(String uid) {
        if (blockedUsers.remove(uid)) {
            SharedPrefUtils.putStringPref(GlobalDef.SP_BLOCKED_USER, "data",
                    StringUtils.toStringBuilder(blockedUsers, ",").toString());
        }
    }
}
