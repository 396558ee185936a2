package com.alnenia.hookup.threejoy.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The named file in the app's cache directory, created when missing. With recreate an
     * existing file is replaced by an empty one.
     */
    public static File getOrCreateCacheFile(String name, Context context, boolean recreate) {
        File file = new File(context.getCacheDir(), name);
        try {
            if (recreate && file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            Log.e("FileUtils", "Create cache file failed: " + name, e);
        }
        return file;
    }
}
