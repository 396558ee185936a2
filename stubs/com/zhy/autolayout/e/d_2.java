/* Stand-in for AndroidAutoLayout 1.4's L (com.zhy.autolayout.utils), under its obfuscated name: only the members this app calls. */
package com.zhy.autolayout.e;

import android.util.Log;

public class d_2 {
    private static final String TAG = "AUTO_LAYOUT";

    /** e: logs a message. */
    public static void a(String msg) {
        Log.e(TAG, msg);
    }
}
