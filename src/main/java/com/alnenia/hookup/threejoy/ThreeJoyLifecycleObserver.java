/*
 * Tracks the whole process's lifecycle. On stop it clears the foreground flag and disconnects the
 * message service. On start it sets the flag and, for a signed-in user, reloads the overview and
 * resumes the service. The connection-paused flag in UserDataManager makes one
 * background/foreground cycle skip both the disconnect and the resume, and onForeground then
 * clears that flag.
 */
package com.alnenia.hookup.threejoy;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.UserActions;

public class ThreeJoyLifecycleObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onBackground() {
        ThreeJoyApp.setInForeground(false);
        Log.i("LifecycleObserver", "App is turn to background");
        if (!UserDataManager.getInstance().isConnectionPaused())
            ThreeJoyApp.getMessageService().disconnect();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onForeground() {
        Log.i("LifecycleObserver", "App is turn to foreground");
        ThreeJoyApp.setInForeground(true);
        String token = SessionStore.getToken();
        if (!AppUtils.isEmpty(token)) {
            UserActions.loadOverview();
            Log.i("LifecycleObserver", "Make XMPP connection active.");
            if (!UserDataManager.getInstance().isConnectionPaused())
                ThreeJoyApp.getMessageService().resume();
            else
                UserDataManager.getInstance().setConnectionPaused(false);
        }
    }
}
