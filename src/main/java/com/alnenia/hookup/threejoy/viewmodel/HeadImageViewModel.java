/*
 * Holds the signed-in user's profile in LiveData seeded from UserDataManager. Saving writes a
 * profile back to both the manager and the LiveData.
 */
package com.alnenia.hookup.threejoy.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.model.Profile;

public class HeadImageViewModel extends ViewModel {
    private MutableLiveData<Profile> profile;

    /**
     * postValue is asynchronous, so right after the LiveData is created getValue is still null. In
     * that case this returns null and posts the stored profile again.
     */
    public Profile getProfile(){
        Profile data = getProfileLiveData().getValue();
        if(data == null){
            profile.postValue(UserDataManager.getInstance().getProfile());
        }
        return data;
    }

    public MutableLiveData<Profile> getProfileLiveData() {
        if(profile == null){
            profile = new MutableLiveData<>();
            profile.postValue(UserDataManager.getInstance().getProfile());
        }
        return profile;
    }

    public void saveProfile(Profile profile){
        if(profile != null){
            UserDataManager.getInstance().setProfile(profile);

            getProfileLiveData().postValue(profile);
        }
    }

    public void updateHeadImage(String headImage){
        // A null profile, as on a first call, makes this a no-op; otherwise the image is stored as
        // pending and saved.
        Profile profile = getProfile();
        if(profile != null){
            profile.setHeadImagePending(headImage);
            saveProfile(profile);
        }
    }
}
