// Working replacement for AndroidVideoCache's caching proxy: instead of a local proxy it keeps
// whole copies of media files in the app's cache folder. getProxyUrl answers the cached file's URL
// once the copy is complete, and before that the original URL while the copy is fetched in the
// background. The least recently used copies are deleted to keep within the size limit.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";

    private final File cacheDir;
    private final long maxCacheSize;
    private final ExecutorService downloads = Executors.newFixedThreadPool(2);
    private final Set<String> fetching = Collections.synchronizedSet(new HashSet<String>());

    private HttpProxyCacheServer(File cacheDir, long maxCacheSize) {
        this.cacheDir = cacheDir;
        this.maxCacheSize = maxCacheSize;
        cacheDir.mkdirs();
    }

    /**
     * A local path or any other non-http address is answered as it is.
     */
    public String getProxyUrl(final String url) {
        if (url == null || !url.startsWith("http")) {
            return url;
        }
        final File cached = new File(cacheDir, name(url));
        if (cached.exists()) {
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        if (fetching.add(url)) {
            downloads.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        download(url, cached);
                        trim();
                    } catch (IOException e) {
                        Log.e(TAG, "cannot cache " + url, e);
                    } finally {
                        fetching.remove(url);
                    }
                }
            });
        }
        return url;
    }

    private void download(String url, File target) throws IOException {
        File part = new File(cacheDir, target.getName() + ".download");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[64 * 1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(target)) {
            part.delete();
            throw new IOException("cannot keep " + target);
        }
    }

    /**
     * Deletes the least recently used copies until the rest fit in maxCacheSize.
     */
    private synchronized void trim() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long size = 0;
        for (File file : files) {
            if (file.getName().endsWith(".download")) {
                continue;
            }
            size += file.length();
            if (size > maxCacheSize) {
                file.delete();
            }
        }
    }

    /**
     * MD5 of the URL, with the URL's file extension kept for the player.
     */
    private static String name(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            return String.format("%032x", new BigInteger(1, digest)) + (extension.isEmpty() ? "" : "." + extension);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final Context context;
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder maxCacheSize(long maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(new File(context.getCacheDir(), "video-cache"), maxCacheSize);
        }
    }
}
