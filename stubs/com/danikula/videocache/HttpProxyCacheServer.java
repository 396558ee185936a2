/* Stand-in for AndroidVideoCache 2.7 (com.danikula.videocache), not served here: only the members this app calls. */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Media cache. getProxyUrl gives the local file's URL once a URL's media is cached; before that it
 * gives the URL itself and fetches the media into the cache in the background. The oldest files
 * go once the cache grows past its size.
 */
public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";

    private final File cacheRoot;
    private final long maxCacheSize;
    private final Set<String> fetching = Collections.synchronizedSet(new HashSet<>());
    private final ExecutorService fetcher = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });

    private HttpProxyCacheServer(Builder builder) {
        cacheRoot = builder.cacheRoot;
        maxCacheSize = builder.maxCacheSize;
    }

    public String getProxyUrl(String url) {
        File file = new File(cacheRoot, md5(url));
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        if (fetching.add(url)) {
            fetcher.execute(() -> fetch(url, file));
        }
        // Until a URL's media is fully cached, this stub returns the URL itself, so the player
        // streams from the network while a background download fills the cache. The library
        // instead returns a local proxy address, and its local server caches the media as the
        // player streams through it.
        return url;
    }

    private void fetch(String url, File file) {
        File part = new File(file.getPath() + ".download");
        try {
            cacheRoot.mkdirs();
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            if (part.renameTo(file)) {
                trim();
            }
        } catch (IOException e) {
            Log.w(TAG, "caching " + url + " failed", e);
        } finally {
            part.delete();
            fetching.remove(url);
        }
    }

    private void trim() {
        File[] files = cacheRoot.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        long total = 0;
        for (File f : files) {
            total += f.length();
            if (total > maxCacheSize) {
                f.delete();
            }
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final File cacheRoot;
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        /** The most bytes the cache keeps. */
        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
