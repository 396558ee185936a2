/*
 * Shows the profile edit layout and keeps a ContactInfo passed in through its setter. On back it
 * first closes as usual, then applies a screen transition through TransitionUtils.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.os.Bundle;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.model.ContactInfo;
import com.alnenia.hookup.threejoy.util.TransitionUtils;

public class ProfileModifyActivity extends BaseActivity {

    private ContactInfo contactInfo;

    public void setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_profile_edit);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        TransitionUtils.applyTransition(this, 11);
    }
}
