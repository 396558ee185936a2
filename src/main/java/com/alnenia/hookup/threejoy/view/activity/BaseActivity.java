/*
 * Base for the app's activities. In onCreate it colors the status bar and registers with the
 * default EventBus, and in onDestroy it unregisters, so every subclass receives
 * AppNeedUpgradeEvent and shows an upgrade dialog. The navigation helpers all funnel into
 * launchIntentWithFlags, which starts the intent and then applies a TransitionUtils animation. The
 * shorter forms fill in transition type 1 and the reorder-to-front flag.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.Transition;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.githang.statusbar.StatusBarCompat;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.event.AppNeedUpgradeEvent;
import com.alnenia.hookup.threejoy.util.TransitionUtils;
import com.alnenia.hookup.threejoy.view.widget.dialog.AppUpgradeDialog;
import com.zhy.autolayout.AutoLayoutActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AutoLayoutActivity {

    /**
     * Zero means unset, and onCreate replaces it with the white color resource. A subclass that
     * wants another color must set it before calling super.onCreate, and a value of 0 itself can't
     * be chosen.
     */
    protected int statusBarColor = 0;
    protected boolean applyStatusBarColor = true;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void finishWithTransition() {
        supportFinishAfterTransition();
    }

    /**
     * Window features must be requested before setContentView, so call this in onCreate ahead of
     * inflating the layout; the one transition is used for enter, reenter, exit and return.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void applyWindowTransition(Transition transition) {
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().setEnterTransition(transition);
        getWindow().setReenterTransition(transition);
        getWindow().setExitTransition(transition);
        getWindow().setReturnTransition(transition);
    }

    public void openActivity(Context context, Class target) {
        openActivityForResult(context, target, 1);
    }

    public void openActivityForResult(Context context, Class target, int transitionType) {
        Intent intent = new Intent(context, target);
        launchIntentForResult(intent, transitionType);
    }

    public void openActivityWithFlags(Context context, Class target,
                                int transitionType, int flags) {
        Intent intent = new Intent(context, target);
        launchIntentWithFlags(intent, transitionType, flags);
    }

    public void launchIntent(Intent intent) {
        launchIntentForResult(intent, 1);
    }


    public void launchIntentForResult(Intent intent, int transitionType) {
        launchIntentWithFlags(intent, transitionType, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }


    public void launchIntentWithFlags(Intent intent, int transitionType, int flags) {

        // setFlags replaces any flags already on the intent, so passing 0 or less keeps the
        // caller's own flags.
        if (flags > 0)
            intent.setFlags(flags);
        startActivity(intent);

        // Applied after startActivity so the animation belongs to this launch.
        TransitionUtils.applyTransition(this, transitionType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppNeedUpgrade(AppNeedUpgradeEvent event) {
        String downloadUrl = "https://play.google.com/store/apps/details?id=com.hookup.app.threejoy";
        String desc = "";
        AppUpgradeDialog.show(this, "", downloadUrl,
                desc, true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (statusBarColor == 0) {
            statusBarColor = getResources().getColor(R.color.white);
        }

        if (applyStatusBarColor) {
            StatusBarCompat.setStatusBarColor(this, statusBarColor);
        }

        // EventBus throws when the same object is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
