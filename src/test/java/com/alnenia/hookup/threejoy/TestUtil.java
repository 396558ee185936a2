package com.alnenia.hookup.threejoy;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.lifecycle.ViewModelProvider;

import com.alnenia.hookup.threejoy.chat.MessageConnection;
import com.alnenia.hookup.threejoy.database.entity.ContactStatus;
import com.alnenia.hookup.threejoy.model.Profile;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.util.Md5Utils;
import com.alnenia.hookup.threejoy.util.ProfileUtils;
import com.alnenia.hookup.threejoy.view.widget.emoticon.EmoticonHelper;
import com.google.firebase.provider.FirebaseInitProvider;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import standin.ApiServer;
import standin.XmppServer;

/** What every test and the start do around the app: the host's part, the stand-ins, the statics. */
final class TestUtil {
    /** The password of every user the tests and the start create. */
    static final String PASSWORD = "secret1";

    private TestUtil() {
    }

    /** A user of the HTTP stand-in, created as user/sign_up would (fields in sign_up's form keys). */
    static long createUser(String email, String... fields) {
        return ApiServer.store().createUser(email, PASSWORD, fields);
    }

    /** Leaves what an earlier sign-in leaves (SignInActivity's success path): token, credentials, profile. */
    static void saveSession(String email) {
        JSONObject login = ApiServer.store().call(0, "user/login", "email", email, "pwd", Md5Utils.md5Hex(PASSWORD));
        Profile profile = new Profile();
        ProfileUtils.fillProfileFromJson(profile, login.optJSONObject("user"));
        UserDataManager.getInstance().setProfile(profile);
        SessionStore.saveToken(login.optString("token"));
        ThreeJoyApp.getAuthManager().saveCredentials(email, Md5Utils.md5Hex(PASSWORD));
    }

    /**
     * Starts the two stand-ins (once per JVM) and does what Android does before the first screen:
     * installs the manifest's providers, which Robolectric leaves out.
     */
    static void startApp() {
        ApiServer.start();
        XmppServer.start(ApiServer.store());
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // Frames come only as the clock moves (idleFor), so a looping animation can't keep idle() busy.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Robolectric gives every test a new Application, but statics survive: the app's singletons and
     * the libraries' (EventBus, ProcessLifecycleOwner, AndroidViewModelFactory) would hand the next
     * test the last one's session, connection and subscribers.
     */
    static void resetStatics() {
        // first, so that no screen left open hears the connection close (an open chat reconnects)
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ThreeJoyApp.getMessageService().disconnect();
        ThreeJoyApp.setInForeground(false);
        idleFor(200);
        // requests still under way would answer into the next test's app (a 106 there signs it out);
        // the looper no longer runs after this, so no screen starts another
        Dispatcher calls = calls();
        if (calls != null) {
            waitFor(() -> {
                calls.cancelAll();
                return calls.runningCallsCount() == 0;
            });
        }
        ReflectionHelpers.setStaticField(MessageConnection.class, "instance", new MessageConnection());
        ReflectionHelpers.setStaticField(SessionStore.class, "token", null);
        ReflectionHelpers.setStaticField(UserDataManager.class, "instance", null);
        ReflectionHelpers.setStaticField(NetworkApi.class, "instance", null);
        ReflectionHelpers.setStaticField(EmoticonHelper.class, "pageSetAdapter", null);
        for (String single : new String[] {"network.VerificationChecker", "media.AudioPlayer", "media.AudioRecorder",
                "location.LocationService"}) {
            ReflectionHelpers.setStaticField(classFor(single), "instance", null);
        }
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ProcessLifecycleOwner process = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(process, "mRegistry", new LifecycleRegistry(process));
        ReflectionHelpers.setField(process, "mStartedCounter", 0);
        ReflectionHelpers.setField(process, "mResumedCounter", 0);
        ReflectionHelpers.setField(process, "mPauseSent", true);
        ReflectionHelpers.setField(process, "mStopSent", true);
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // FileProvider keeps each authority's roots, which lie in the last test's data directory
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
    }

    /** Lets the app run for a while of real time (its network calls come back on other threads). */
    static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** Idles till the requests under way have answered and the screens have taken their replies. */
    static void settle() {
        idleFor(200);
        Dispatcher calls = calls();
        if (calls != null) {
            waitFor(() -> calls.runningCallsCount() == 0);
        }
        idleFor(100);
    }

    /** The app's HTTP calls (null before its first request). */
    private static Dispatcher calls() {
        NetworkApi api = ReflectionHelpers.getStaticField(NetworkApi.class, "instance");
        return api == null ? null : ReflectionHelpers.<OkHttpClient>getField(api, "httpClient").dispatcher();
    }

    private static Class<?> classFor(String name) {
        try {
            return Class.forName("com.alnenia.hookup.threejoy." + name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A conversation's unread count as the database keeps it (-1 while it has no row). */
    static int unread(long uid) {
        for (ContactStatus status : UserDataManager.getInstance().getContactStatuses()) {
            if (status.uid == uid) {
                return status.unreadCount;
            }
        }
        return -1;
    }

    /** A small JPEG in one colour, as a camera or the gallery would give. */
    static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Runs the main looper's clock forward (timers, Choreographer frames) in 16 ms steps. */
    static void idleFor(long millis) {
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Idles the main looper until the condition holds (work on other threads posts back to it). */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met within 20 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
