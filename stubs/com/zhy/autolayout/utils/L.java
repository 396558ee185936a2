/* Stand-in for AndroidAutoLayout 1.4's L (com.zhy.autolayout.utils): only the members this app calls. */
package com.zhy.autolayout.utils;

import android.util.Log;

public class L {
    private static final String TAG = "AUTO_LAYOUT";

    /** Logs a message. */
    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
