// Replacement for the Qiniu storage SDK's upload manager: each put sends the file to the backend
// replacement (POST {sing.server}/upload, multipart fields token, key and file) on a background
// thread, checks for a cancel between blocks, and reports progress and completion on the main
// thread as the SDK does. A failed connection is tried again up to the configured retry count.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Sends every file whole in one multipart POST to the sing.server host, whatever its size. The SDK
 * instead switches to a block-wise resumable upload above its put threshold and picks its upload
 * host from the zone.
 */
public class UploadManager {
    private static final String BOUNDARY = "----sing-upload-boundary";
    private static final int BLOCK_SIZE = 64 * 1024;

    private final Configuration config;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        this.config = config;
    }

    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        final UploadOptions opts = options != null ? options : new UploadOptions(null, null, false, null, null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                // A failed connection sends the whole file again from its first byte, and nothing
                // of an earlier attempt is kept. The SDK's block uploads retry only the block that
                // failed.
                for (int attempt = 0; ; attempt++) {
                    try {
                        HttpURLConnection connection = send(file, key, token, opts);
                        if (connection == null) {
                            info = new ResponseInfo(ResponseInfo.CANCELLED, "cancelled by user");
                            break;
                        }
                        int status = connection.getResponseCode();
                        response = readJson(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                        connection.disconnect();
                        info = new ResponseInfo(status, status == 200 ? null
                                : response != null ? response.optString("error") : "HTTP " + status);
                        break;
                    } catch (IOException e) {
                        if (attempt >= config.retryMax) {
                            info = new ResponseInfo(ResponseInfo.NETWORK_ERROR, e.toString());
                            break;
                        }
                    }
                }
                final ResponseInfo result = info;
                final JSONObject body = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        completionHandler.complete(key, result, body);
                    }
                });
            }
        });
    }

    /**
     * Streams the multipart body; returns null, with the request dropped, once a cancel is seen.
     */
    private HttpURLConnection send(File file, final String key, String token, UploadOptions opts) throws IOException {
        StringBuilder head = new StringBuilder();
        appendField(head, "token", token);
        if (key != null) {
            appendField(head, "key", key);
        }
        head.append("--").append(BOUNDARY).append("\r\n")
                .append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName()).append("\"\r\n")
                .append("Content-Type: ").append(opts.mimeType).append("\r\n\r\n");
        byte[] headBytes = head.toString().getBytes("UTF-8");
        byte[] tailBytes = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
        final long total = file.length();

        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("sing.server") + "/upload").openConnection();
        connection.setConnectTimeout(config.connectTimeout * 1000);
        connection.setReadTimeout(config.responseTimeout * 1000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        connection.setFixedLengthStreamingMode(headBytes.length + total + tailBytes.length);
        OutputStream out = connection.getOutputStream();
        out.write(headBytes);
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[BLOCK_SIZE];
            long sent = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                // A cancel is seen only between 64 KB reads. Once it is seen, the request is
                // dropped and completion gets CANCELLED with "cancelled by user", as in the SDK.
                if (opts.cancellationSignal != null && opts.cancellationSignal.isCancelled()) {
                    connection.disconnect();
                    return null;
                }
                out.write(buffer, 0, n);
                sent += n;
                final double percent = (double) sent / total;
                if (opts.progressHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            opts.progressHandler.progress(key, percent);
                        }
                    });
                }
            }
        } finally {
            in.close();
        }
        out.write(tailBytes);
        out.close();
        return connection;
    }

    private static void appendField(StringBuilder body, String name, String value) {
        body.append("--").append(BOUNDARY).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n\r\n")
                .append(value == null ? "" : value).append("\r\n");
    }

    private static JSONObject readJson(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        try {
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
