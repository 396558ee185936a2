/*
 * Shows the forget-password layout under a transparent status bar with dark status bar icons.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.os.Bundle;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.util.ScreenUtils;

/**
 * Hosts the forget-password navigation graph (email, code, new password).
 */
public class ForgetPwdActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setTransparentStatusBar(this);
        ScreenUtils.setLightStatusBar(this, true);
        setContentView(R.layout.at_forget_pwd);
    }
}
