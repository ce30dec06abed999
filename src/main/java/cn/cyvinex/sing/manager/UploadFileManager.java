/*
 * Uploads files to Qiniu cloud storage through one UploadManager built in the constructor and
 * reports results to an UploadFileListener. addUploadFile feeds a queue that startUploadFile
 * drains one Token at a time. isUploading holds back the next upload until the completion handler
 * clears it and calls startUploadFile again. uploadFile is a separate, unqueued path that can run
 * alongside the queue and can be stopped by key through cancel, which records keys in cancelSet
 * for the upload's cancellation signal to poll. Listener callbacks run directly when already on
 * the main looper and are otherwise posted through MainHandlerUtil.
 */
package cn.cyvinex.sing.manager;

import android.os.Looper;
import android.util.Log;

import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.model.file.Token;
import cn.cyvinex.sing.utils.Tools;

import com.alnemex.library.utils.MainHandlerUtil;
import com.qiniu.android.common.AutoZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.qiniu.android.utils.UrlSafeBase64;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class UploadFileManager {
    public static final String TAG = "UploadFileManager";
    /**
     * The field is static, so each constructed UploadFileManager replaces the manager that every
     * instance uses.
     */
    private static UploadManager manager;

    private BlockingQueue<Token> uploadFiles;
    /**
     * Token the queue is uploading; null once startUploadFile finds the queue empty.
     */
    private Token mCurrentUploadFile;
    private boolean isUploading;
    public UploadFileListener listener;
    /**
     * Holds the keys whose uploadFile call should stop. Access is synchronized on the set itself
     * because the cancellation signal reads it from the upload's thread.
     */
    private HashSet<String> cancelSet;

    public UploadFileManager() {

        uploadFiles = new LinkedBlockingQueue<>();

        // Names the record file that lets an interrupted chunked upload resume.
        KeyGenerator keyGen = new KeyGenerator() {
            @Override
            public String gen(String key, File file) {
                // Fallback name used if hashing fails; because it is based on the time, it will
                // not match an earlier record.
                String key2 = System.currentTimeMillis() + ".progress";
                try {
                    // SHA-1 of the absolute path plus last-modified time, encoded as URL-safe
                    // Base64, so an unchanged file maps to the same record and a modified file
                    // starts afresh.
                    key2 = UrlSafeBase64.encodeToString(Tools.sha1(file.getAbsolutePath() + ":" + file.lastModified())) + ".progress";
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return key2;
            }
        };

        FileRecorder recorder = null;
        try {
            // Resume records are kept under the app cache path; if the recorder cannot be created,
            // the exception is printed and null is passed to the configuration.
            recorder = new FileRecorder(ZMApplication.getInstance().getCachePath()
                    + "/QiniuAndroid");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Files over 4 MiB are sent in 2 MiB chunks, so a 9 MiB file goes up as five chunks, while
        // smaller files go in one request. Timeouts are in seconds.
        Configuration config = new Configuration.Builder()
                .chunkSize(2 * 1024 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(4 * 1024 * 1024)  // 启用分片上传阀值
                .connectTimeout(30)           // 链接超时
                .useHttps(false)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时
                .retryMax(5)                 //重试次数
                .zone(AutoZone.autoZone)
                .recorder(recorder,keyGen)
                .build();

        manager = new UploadManager(config);

        cancelSet = new HashSet<>();
    }


    /**
     * 增加需要上传的文件
     *
     * @param file token文件
     */
    public void addUploadFile(Token file) {
        if (file==null){
            return;
        }
       try {
           // Only the file in progress is checked, so a duplicate already waiting in the queue is
           // still accepted. If either Token has a null file, the comparison throws, the exception
           // is printed and the token is still queued.
           if (mCurrentUploadFile != null && mCurrentUploadFile.file.getPath().equals(file.file.getPath())) {
               Log.e(TAG, "can not upload same file same time");
               return;
           }
       }catch (Exception e){
           e.printStackTrace();
       }

        uploadFiles.offer(file);
        startUploadFile();
    }

    public void startUploadFile() {
        // Called again after each upload; an empty queue ends the run.
        if (uploadFiles.size() == 0) {
            mCurrentUploadFile = null;
            return;
        }
        // An upload is running, and its completion handler will call back here.
        if (isUploading) return;
        try {
            // take does not wait because the queue was just found non-empty.
            mCurrentUploadFile = uploadFiles.take();
            final File file = mCurrentUploadFile.file;
            // Tokens whose file is null or missing are dropped without any listener callback, and
            // the next token is tried.
            if (file != null && file.exists()) {
                isUploading = true;
                // The Token's fileName is used as the storage key and its token as the upload
                // credential.
                manager.put(file, mCurrentUploadFile.fileName, mCurrentUploadFile.token, new UpCompletionHandler() {
                    @Override
                    public void complete(final String key, ResponseInfo info, JSONObject response) {
                        // Cleared before the listener runs and before the startUploadFile call at
                        // the end, which would otherwise return early.
                        isUploading = false;
                        if (info.isOK()) {
                            // Listener calls run on the main thread: directly when already there,
                            // otherwise posted through MainHandlerUtil.
                            if (Looper.getMainLooper() == Looper.myLooper()) {
                                if (listener != null) {
                                    listener.onUploadFileComplete(key);  // 上传完成
                                }
                            } else {
                                MainHandlerUtil.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) listener.onUploadFileComplete(key);  // 上传完成

                                    }
                                });
                            }
                        } else {
                            if (Looper.getMainLooper() == Looper.myLooper()) {
                                if (listener != null) listener.failed(key);
                            } else {
                                MainHandlerUtil.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) listener.failed(key);
                                    }
                                });
                            }

                        }
                        // Moves on to the next queued token whether this one succeeded or failed.
                        startUploadFile();
                    }
                }, new UploadOptions(null, null, false, new UpProgressHandler() {
                    @Override
                    public void progress(final String key, final double percent) {
                        if (Looper.getMainLooper() == Looper.myLooper()) {
                            // percent arrives as a fraction and is truncated to a whole number, so
                            // 0.456 is reported as 45.
                            if (listener != null) listener.transferred(key, (int) (percent * 100));
                        } else {
                            MainHandlerUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.transferred(key, (int) (percent * 100));
                                    }
                                }
                            });

                        }
                    }
                }, null));
            } else {
                startUploadFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传文件到七牛云后回调:
     * 成功:回调onUploadFileComplete()获取七牛云的key值
     * 失败:回调failed()
     *
     * @param file    文件
     * @param key     上传后保存的key
     * @param strToken 上传的token
     */
    public void uploadFile(File file, final String key, String strToken) {
        // Bypasses the queue and isUploading, so several of these calls and a queued upload can
        // run at the same time.
        manager.put(file, key, strToken,
                new UpCompletionHandler() {
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // The server-reported key is removed from cancelSet once the upload ends,
                        // so a later upload under the same key is not cancelled by an old request.
                        synchronized (cancelSet) { cancelSet.remove(key); }
                        if (info.isOK()) {
                            Log.i(TAG, "Upload Success");
                            if (Looper.getMainLooper() == Looper.myLooper()) {
                                if (listener != null) {
                                    listener.onUploadFileComplete(key);  // 上传完成
                                }
                            } else {
                                MainHandlerUtil.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) listener.onUploadFileComplete(key);  // 上传完成

                                    }
                                });
                            }
                        } else {
                            Log.i(TAG, "Upload Fail");

                            if (Looper.getMainLooper() == Looper.myLooper()) {
                                if (listener != null) listener.failed(key);
                            } else {
                                MainHandlerUtil.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) listener.failed(key);
                                    }
                                });
                            }

                        }
                    }
                }
                , new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            public void progress(final String key, final double percent) {
                                if (Looper.myLooper() == Looper.getMainLooper()) {
                                    if (listener != null) {
                                        listener.transferred(key, (int) (percent * 100));
                                    }
                                } else {
                                    MainHandlerUtil.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listener != null) {
                                                listener.transferred(key, (int) (percent * 100));
                                            }
                                        }
                                    });
                                }
                            }
                        }, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        boolean contain;
                        // The upload checks this as it runs, and a true result makes the library
                        // abandon it.
                        synchronized (cancelSet) { contain = cancelSet.contains(key); }
                        return contain;
                    }
                }));
    }

    /**
     * 终止上传
     * 不一定马上终止上传请求
     *
     * @param key 文件key
     */
    public void cancel(String key) {
        // Affects only uploads started with uploadFile under this key; the queued path passes no
        // cancellation signal.
        synchronized (cancelSet) { cancelSet.add(key); }
    }


    public void setListener(UploadFileListener listener) {
        this.listener = listener;
    }

    /**
     * Receives results from both upload paths; key identifies the file, and transferred gets a
     * whole percentage from 0 to 100.
     */
    public interface UploadFileListener {


        void failed(String key);

        void onUploadFileComplete(String key);

        void transferred(String key, int percent);
    }
}
