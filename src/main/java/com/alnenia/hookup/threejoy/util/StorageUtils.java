package com.alnenia.hookup.threejoy.util;

import android.content.Context;

import java.io.File;

public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The named file in the app's private files directory; it is not created.
     */
    public static File getFilesFile(String name, Context context) {
        return new File(context.getFilesDir(), name);
    }
}
