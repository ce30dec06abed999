/*
 * Checks, on a background thread and only in debuggable apps, whether a newer SDK version has been
 * published, and logs a prominent error if so. fetchRemoteVersion does the blocking HTTP GET and
 * the JSON parsing. checkSDKVersion runs it off the calling thread, then splits both version
 * strings on dots and compares them part by part. Every failure, from network errors to malformed
 * versions, ends silently, so the check never throws to the caller.
 */
package com.zennora.openapi.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class VersionUtils {

    /**
     * This is a blocking network call, so it must run off the main thread, as checkSDKVersion
     * arranges. It returns the "result" field only when the response is HTTP 200 and its "code"
     * field is exactly the string "0000". Any other status or code, or any thrown error, yields
     * null.
     */
    static String fetchRemoteVersion() {
        HttpURLConnection urlConnection = null;
        try {
            String remoteUrl = "https://open.zennora.com/api/sdkversion/get?product=aio";
            urlConnection = (HttpURLConnection) new URL(remoteUrl).openConnection();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuilder sb = new StringBuilder();
                InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(isr);
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                isr.close();
                JSONObject json = new JSONObject(sb.toString());
                // Because optString falls back to null here, a missing "code" field never matches.
                if ("0000".equals(json.optString("code", null))) {
                    return json.optString("result", null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Runs on both the success and the failure path, so the connection is released even
            // after the early return.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * Returns at once; the comparison happens on a new thread. localVersion should be
     * dot-separated numbers such as "1.4.2". A null value, or a non-numeric part at the first
     * differing position, throws inside the thread and is swallowed, so no warning appears.
     */
    public static void checkSDKVersion(final Context context, final String localVersion) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // only checked for debuggable builds
                        boolean isDebug = (context.getApplicationContext()
                                .getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                        if (isDebug) {
                            String remoteVersion = fetchRemoteVersion();
                            if (!TextUtils.isEmpty(remoteVersion)) {
                                String local = localVersion;
                                String[] remote = remoteVersion.split("\\.");
                                String[] lf = local.split("\\.");
                                int i = 0;
                                // Skips the leading parts that are equal as strings. i ends at the
                                // first differing index or at the end of the shorter array.
                                while (i < remote.length && i < lf.length) {
                                    if (!remote[i].equals(lf[i])) {
                                        break;
                                    }
                                    i++;
                                }
                                int cmp;
                                // Example: remote "2.10.0" against local "2.9.3" stops at i=1,
                                // compares 10 with 9 numerically and gives 1. Parts are compared
                                // as numbers only at this point, so "01" against "1" gives 0.
                                if (i < remote.length && i < lf.length) {
                                    Integer a = Integer.valueOf(remote[i]);
                                    Integer b = Integer.valueOf(lf[i]);
                                    cmp = Integer.signum(a.compareTo(b));
                                } else {
                                    // When one version is a prefix of the other, the longer one
                                    // counts as newer: remote "1.2.1" against local "1.2" gives
                                    // signum(3-2)=1. Identical strings give 0.
                                    cmp = Integer.signum(remote.length - lf.length);
                                }
                                // Only a strictly newer remote version is logged; equal or older
                                // versions stay silent.
                                if (cmp > 0) {
                                    String msg = "# Current wifi open sdk is deprecated, please update to " + remoteVersion + "!!! #\n";
                                    Log.e("WK",
                                            " \n" +
                                                    "##################################################################\n" +
                                                    msg + msg + msg +
                                                    "# You can download it from https://open.zennora.com/#/download      #\n" +
                                                    "##################################################################\n\n");
                                }
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }).start();
        } catch (Throwable ignored) {
        }
    }
}
