/*
 * Application subclass that builds the app-wide singletons once in onCreate and exposes them
 * through static getters, which return null before then. The VerificationChecker and message
 * service are created before the lifecycle observer is registered, because the observer's start
 * and stop handlers call getMessageService. The lifecycle observer writes a static foreground
 * flag, and isInForeground reads it.
 */
package com.alnenia.hookup.threejoy;

import android.content.Context;
import android.os.Build;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.danikula.videocache.HttpProxyCacheServer;
import com.alnenia.hookup.threejoy.billing.BillingManager;
import com.alnenia.hookup.threejoy.chat.MessageService;
import com.alnenia.hookup.threejoy.network.VerificationChecker;
import com.alnenia.hookup.threejoy.notification.NotificationHelper;
import com.zhy.autolayout.config.AutoLayoutConifg;

public class ThreeJoyApp extends MultiDexApplication {

    private static NotificationHelper notificationManager;
    /**
     * Holds the BillingManager built in onCreate; getChatManager returns it.
     */
    private static BillingManager chatManager;
    private static DeviceId deviceId;
    private static HttpProxyCacheServer proxyCache;
    private static Context appContext;
    private static ThreeJoyApp instance;
    private static AuthManager authManager;
    private static MessageService messageService;

    private static boolean inForeground = false;

    public static AuthManager getAuthManager() {
        return authManager;
    }

    public static BillingManager getChatManager() {
        return chatManager;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static DeviceId getAppDeviceId() {
        return deviceId;
    }

    public static ThreeJoyApp getInstance() {
        return instance;
    }

    public static MessageService getMessageService() {
        return messageService;
    }

    public static NotificationHelper getNotificationManager() {
        return notificationManager;
    }

    public static HttpProxyCacheServer getProxyCache() {
        return proxyCache;
    }

    private void registerLifecycleObserver() {
        ThreeJoyLifecycleObserver appLifecycleObserver = new ThreeJoyLifecycleObserver();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);
    }

    private void initFlurry() {
        new com.flurry.android.FlurryAgent.Builder()
                .withLogEnabled(true).build(this, "YOUR_FLURRY_API_KEY");
    }

    /**
     * Loads the profile from preferences and creates the badge. It then starts observing contact
     * statuses from the database and loads the orientation and blocked-user list.
     */
    private void initManagers() {
        UserDataManager.getInstance().getProfile();
        UserDataManager.getInstance().getBadge();
        UserDataManager.getInstance().observeContactStatus();
        UserDataManager.getInstance().loadOrientation();
        UserDataManager.getInstance().loadBlockedUsers();
    }

    public static boolean isInForeground() {
        return inForeground;
    }

    private HttpProxyCacheServer createProxyCache(Context context) {
        // Caps the video proxy cache at 1024*1024*100 = 104,857,600 bytes.
        return new HttpProxyCacheServer.Builder(context)
                .maxCacheSize(1024 * 1024 * 100)
                .build();
    }

    public static void setInForeground(boolean inForeground) {
        ThreeJoyApp.inForeground = inForeground;
    }

    public void exitApp() {
        this.onTerminate();
        System.exit(0);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed once the base context is attached, so classes in secondary dex
        // files can load before onCreate.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        appContext = getApplicationContext();

        // useDeviceSize is applied only on API 19 and later; init runs on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AutoLayoutConifg.getInstance().useDeviceSize();
        }
        AutoLayoutConifg.getInstance().init(this);

        VerificationChecker.init(this);
        VerificationChecker.getInstance().addCallback(new MessageServiceCallback());
        messageService = new MessageService();

        initManagers();

        registerLifecycleObserver();

        authManager = new AuthManager(appContext);
        deviceId = new DeviceId(appContext);

        proxyCache = createProxyCache(appContext);

        notificationManager = new NotificationHelper(appContext);

        chatManager = new BillingManager(appContext);

        initFlurry();
    }
}
