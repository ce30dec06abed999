package com.alnemex.library.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alnemex.library.abs.AbsApplication;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP访问: one client for the API (with a response cache) and one for file downloads
 */
public class OkHttpManager {

    public enum MethodType {
        get, post
    }

    private static OkHttpClient client;
    private static OkHttpClient downloadClient;

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .cache(new Cache(new File(AbsApplication.getInstance().getCachePath(), "http"), 10 * 1024 * 1024))
                    .addNetworkInterceptor(new CacheInterceptorManager())
                    .build();
        }
        return client;
    }

    private static synchronized OkHttpClient getDownloadClient() {
        if (downloadClient == null) {
            downloadClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return downloadClient;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AbsApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Makes the call for a request: the body goes as form fields with POST, or as query
     * parameters with GET. The caller executes it, and may cancel it.
     */
    public static Call newCall(String url, Map<String, String> body, MethodType methodType) {
        Request.Builder builder = new Request.Builder();
        if (methodType == MethodType.get) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (body != null) {
                for (Map.Entry<String, String> entry : body.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            builder.url(urlBuilder.build()).get();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (body != null) {
                for (Map.Entry<String, String> entry : body.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        form.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            builder.url(url).post(form.build());
        }
        return getClient().newCall(builder.build());
    }

    /**
     * Starts a file download call; the caller reads and closes the response.
     */
    public static Call newDownloadCall(String url) {
        return getDownloadClient().newCall(new Request.Builder().url(url).build());
    }

    /**
     * @return the response text of a successful (2xx) response
     * @throws IOException on a network failure or any other status
     */
    public static String execute(Call call) throws IOException {
        Response response = call.execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
