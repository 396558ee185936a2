/*
 * Shows a blocking screen with a white status bar in its light style. Back does nothing, so the
 * contact button, which opens FeedbackActivity, is the only way forward from here.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.githang.statusbar.StatusBarCompat;
import com.alnenia.hookup.threejoy.R;

public class SuspendActivity extends BaseActivity {

    private Unbinder unbinder;

    /**
     * Because super is not called, back never closes this screen.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
        setContentView(R.layout.at_suspend);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @OnClick(R.id.banned_contact_btn)
    void onContactUs(View view) {
        openActivity(this, FeedbackActivity.class);
    }
}
