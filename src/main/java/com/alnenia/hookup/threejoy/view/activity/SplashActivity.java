/*
 * Shows the splash layout for two seconds. If a session token is stored, it then opens
 * HomeActivity and starts the message service; otherwise it opens WelcomeActivity. In both cases
 * it finishes itself with a fade-out.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.SessionStore;
import com.alnenia.hookup.threejoy.ThreeJoyApp;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.ScreenUtils;

public class SplashActivity extends BaseActivity {

    /**
     * Created while the activity is constructed on the main thread, so its callbacks run on the
     * main thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setTransparentStatusBar(this);
        setContentView(R.layout.at_splash);
        handler.postDelayed(this::openNextScreen, 2000);
    }

    private void openNextScreen() {
        if (AppUtils.isEmpty(SessionStore.getToken())) {
            Intent intent = new Intent(SplashActivity.this, WelcomeActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);

            startActivity(intent);
            ThreeJoyApp.getAuthManager().startMessageService();
        }
        // A value of 0 gives the next screen no enter animation while this one fades out.
        overridePendingTransition(0, R.anim.alpha_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dropping the pending callback stops a splash closed within two seconds from still
        // opening the next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
