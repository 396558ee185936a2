/*
 * Holds in LiveData the result of clone() on the stored profile. Edits replace that value with
 * setValue, which must run on the main thread.
 */
package com.alnenia.hookup.threejoy.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.model.ContactInfo;
import com.alnenia.hookup.threejoy.model.Profile;

public class ProfileViewModel extends ViewModel {
    private MutableLiveData<Profile> profile;

    public Profile getProfile() {
        return  getProfileLiveData().getValue();
    }

    public MutableLiveData<Profile> getProfileLiveData() {
        if(profile == null) {
            profile = new MutableLiveData<>();
            // The value is posted, so getProfile returns null until the main thread delivers it.
            // updateContacts and updateVoiceIntro need that value to have arrived.
            profile.postValue(UserDataManager.getInstance().getProfile().clone());
        }
        return profile;
    }

    public void updateContacts(ContactInfo contactInfo) {
        Profile profile = getProfile();
        profile.setContacts(contactInfo);
        setProfile(profile);
    }

    public void setProfile(Profile profile) {
        getProfileLiveData().setValue(profile);
    }

    public void updateVoiceIntro(String voiceIntro, int length) {
        Profile profile = getProfile();
        profile.setVoiceIntro(voiceIntro);
        profile.setVoiceLength(length);
        setProfile(profile);
    }
}
