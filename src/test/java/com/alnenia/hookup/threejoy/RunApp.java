/*
 * Runs the app once as a demo: it starts the backend and the app, optionally seeds users and a
 * saved session, launches the manifest's launcher activity, and follows it to the first real
 * screen. It prints that screen's visible view tree and saves a PNG of its window.
 */
package com.alnenia.hookup.threejoy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import standin.ApiServer;
import standin.ApiStore;

/**
 * The start: {@code mvn test -Dtest=RunApp}. Starts the stand-ins, does the host's part, launches
 * the launcher activity, lets its timer run, prints the screen that shows (once its first requests
 * have answered) with its view tree and saves a screenshot to target/run-app.png. With
 * {@code -DrunApp.signedIn=true} it first creates a few users in the HTTP stand-in (a match, a
 * like, a moment) and leaves a saved session of one of them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class RunApp {

    @Test
    public void launch() throws Exception {
        // Sends Android log output to the console, so the app's own logs appear along with the
        // dump.
        ShadowLog.stream = System.out;
        // The backend must be up before signedInAsDemo creates users through it.
        TestUtil.startApp();
        if (Boolean.getBoolean("runApp.signedIn")) {
            signedInAsDemo();
        }

        // The launcher comes from the manifest, so whatever activity it names is the one
        // exercised.
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== launcher activity: " + launcher.getName());
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(launcher, main).setup();
        // Lets the splash timer fire and start the next activity.
        TestUtil.idleFor(2500);

        Activity shown = splash.get();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric only records the activities an activity starts and does not start them, so
        // the next screen is built by hand; if nothing was started, the splash itself is printed.
        if (next != null) {
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            TestUtil.idleFor(3000);
            TestUtil.settle(); // its first requests answer before it is printed, however slow the run
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("== screen: " + shown.getClass().getSimpleName());
        dump(root, "");
        // The bitmap takes the laid-out window size; at the configured 411x731 dp and xxhdpi (3x)
        // that is about 1233 by 2193 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The runApp.out system property can override where the PNG is written.
        File png = new File(System.getProperty("runApp.out", "target/run-app.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    private static void signedInAsDemo() {
        ApiStore store = ApiServer.store();
        long demo = TestUtil.createUser("demo@threejoy.example", "nickname", "Demo", "orientation", "1",
                "birthday", "1994-05-06", "interested_in", "2");
        long bob = TestUtil.createUser("bob@threejoy.example", "nickname", "Bob", "orientation", "2",
                "birthday", "1990-01-02", "interested_in", "1");
        long cat = TestUtil.createUser("cat@threejoy.example", "nickname", "Cat", "orientation", "2",
                "birthday", "1992-03-04", "interested_in", "1");
        int[] colours = {0xff4caf50, 0xff3f51b5, 0xffff9800};
        long[] everyone = {demo, bob, cat};
        for (int i = 0; i < everyone.length; i++) {
            store.call(everyone[i], "img/upload", "photo_file", TestUtil.jpeg(colours[i]), "type", "2");
        }
        // bob and demo like each other, which makes a match; cat likes demo only one way.
        store.call(bob, "match/action", "uid", String.valueOf(demo), "option", "like");
        store.call(demo, "match/action", "uid", String.valueOf(bob), "option", "like");
        store.call(cat, "match/action", "uid", String.valueOf(demo), "option", "like");
        // The photo id from this upload is put into the moment's JSON photo list.
        JSONObject photo = store.call(bob, "img/upload", "photo_file", TestUtil.jpeg(0xff9c27b0), "type", "5");
        store.call(bob, "moment/post", "content", "Hello from Bob",
                "photo", "[{\"order_id\":1,\"photo_id\":\"" + photo.optString("photo_id") + "\"}]");
        TestUtil.saveSession("demo@threejoy.example");
    }

    private static void dump(View v, String indent) {
        // Subtrees that are GONE are skipped entirely; INVISIBLE views are still printed, with a
        // mark.
        if (v.getVisibility() == View.GONE) {
            return;
        }
        String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + (v.getVisibility() == View.VISIBLE ? "" : " (invisible)"));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
