package com.alnenia.hookup.threejoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnenia.hookup.threejoy.chat.MessageConnection;
import com.alnenia.hookup.threejoy.view.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import standin.ApiServer;
import standin.ApiStore;

/**
 * Base of the job tests: each test starts from the program's start (SplashActivity) against the
 * stand-ins and drives the screens as a user does. Robolectric does not start the activities an
 * activity asks for; {@link #follow} starts the next one, as Android would.
 * All job tests share this one Robolectric configuration (one sandbox, so one pair of stand-ins).
 * Graphics are native, as on a device: pictures picked or taken are decoded, measured and saved for real.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class JobBase {

    protected ApiStore store;

    @Before
    public void startTheApp() {
        ShadowLog.stream = Boolean.getBoolean("jobs.log") ? System.out : null;
        TestUtil.startApp();
        store = ApiServer.store();
        store.reset();
    }

    @After
    public void resetStatics() {
        TestUtil.resetStatics();
    }

    /** Starts the program as the launcher does and returns the screen that follows the splash. */
    protected Activity launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestUtil.idleFor(2100);
        // The splash's two seconds are real on a device, time enough for chat to log in: give it as much.
        long end = System.currentTimeMillis() + 2000;
        while (SessionStore.getToken() != null && System.currentTimeMillis() < end
                && MessageConnection.getInstance().status != MessageConnection.ConnectionStatus.AUTHENTICATED) {
            TestUtil.idleFor(16);
            sleep(10);
        }
        TestUtil.settle(); // and for the overview the start asks for
        return follow(Activity.class);
    }

    /** Starts the activity the app asked for last, after checking its class, and lets it load. */
    protected <T extends Activity> T follow(Class<T> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        try {
            Class<? extends Activity> started = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            if (expected != Activity.class) {
                assertEquals(expected, started);
            }
            T activity = expected.cast(Robolectric.buildActivity(started, next).setup().get());
            TestUtil.settle(); // a screen's first requests answer before a user taps it
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent of the activity the app asked for last, without starting it (null if none). */
    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps a view and lets the app react. */
    protected void tap(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + root.getResources().getResourceEntryName(id), view);
        view.performClick();
        TestUtil.idleFor(300);
    }

    protected void tap(Activity activity, int id) {
        tap(activity.getWindow().getDecorView(), id);
    }

    /** Types into a text field (an EditText, or the first EditText inside a layout such as EditTextLayout). */
    protected void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        EditText field = view instanceof EditText ? (EditText) view : firstEditText(view);
        assertNotNull("no text field in " + activity.getResources().getResourceEntryName(id), field);
        field.setText(text);
        TestUtil.idleFor(100);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text view under root that shows exactly this text, or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
