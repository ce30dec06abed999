/*
 * Lets an activity pick a video from the media store and reports its file, its length in seconds
 * and its frame size to a listener. The constructor registers for activity results and names a
 * timestamped mp4 target in the cache upload directory; init makes a new name each time. GET_VIDEO
 * results go to get_video_finish. It reads either file, size and seconds extras or a content URI's
 * media columns, and falls back to the file's own metadata. Files inside the app's data directory
 * are dropped, and setVideoCallback shows an error toast instead of notifying when no existing
 * file is left.
 */
package com.alnemex.library.manager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.alnemex.library.abs.AbsActivity;
import com.alnemex.library.abs.AbsApplication;
import com.alnemex.library.interfaces.ActivityInterface;
import com.alnemex.library.interfaces.OnActivityResultListener;
import com.alnemex.library.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

public class VideoManager implements OnActivityResultListener {
    public static final int GET_VIDEO = 50009;
    /**
     * Assigned in the constructor and again by each successful init; getJPGName returns whichever
     * name is current.
     */
    private volatile File fileMp4;

    private OnGetVideoListener onGetVideoListener;
    private AbsActivity activity;

    public VideoManager(AbsActivity activity) {
        this.activity = activity;

        activity.addOnActivityResultListener(this);

        setMP4Name();
    }

    /**
     * 通过摄像机获取视频
     */
    public void getCameraVideo() {
        // 初始化
        init();
    }

    /**
     * 通过手机相册获取视频
     */
    public void getLocalVideo() {
        // The picker starts only when init finds external storage; otherwise init has already
        // shown a toast.
        if (init()) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            intent.setDataAndType(uri, "video/*");
            activity.startActivityForResult(intent, GET_VIDEO);
        }
    }

    public interface OnGetVideoListener {
        void onGetVideo(File file, int total_time, int width, int height);
    }

    public void get_video_finish(Intent intent) {
        if (onGetVideoListener == null || intent == null) return;
        // A result carrying a "file" extra already gives its length in seconds, so it is passed on
        // without the millisecond conversion used below.
        if (intent.hasExtra("file")) {
            int width = intent.getIntExtra("width", 0);
            int height = intent.getIntExtra("height", 0);
            int total_time = intent.getIntExtra("second", 0);
            File file = (File) intent.getSerializableExtra("file");
            if (file != null && isPrivateFile(file)) file = null;
            setVideoCallback(file, total_time, width, height);
        } else {
            Uri selectedVideo = intent.getData();
            if (selectedVideo != null) {
                String[] filePathColumn = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
                Cursor cursor = null;
                try {
                    // A failed query is only logged and leaves cursor null, which sends control to
                    // the plain path branch.
                    cursor = AbsApplication.getInstance().getContentResolver().query(selectedVideo, filePathColumn, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    File file = null;
                    long time = 0;
                    int width = 0;
                    int height = 0;
                    try {
                        // On an empty cursor moveToFirst fails and the read below throws. That is
                        // caught, file stays null, and the callback shows the error toast.
                        cursor.moveToFirst();
                        file = new File(cursor.getString(cursor.getColumnIndexOrThrow(filePathColumn[0])));
                        if (isPrivateFile(file)) file = null;
                        time = cursor.getLong(cursor.getColumnIndexOrThrow(filePathColumn[1]));
                        width = cursor.getInt(cursor.getColumnIndexOrThrow(filePathColumn[2]));
                        height = cursor.getInt(cursor.getColumnIndexOrThrow(filePathColumn[3]));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                    // 媒体库没有尺寸时从文件本身读取
                    if ((width == 0 || height == 0) && file != null && file.exists()) {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(file.getPath());
                            time = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                            width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try { retriever.release(); } catch (IOException ignored) { }
                        }
                    }
                    // Media store durations are in milliseconds, so 65,432 ms is reported as 65
                    // seconds.
                    setVideoCallback(file, (int) (time / 1000), width, height);
                } else {
                    File file = new File(selectedVideo.getPath());
                    // A path that is missing or private ends the method with no callback and no
                    // toast.
                    if (file.exists() && !isPrivateFile(file)) {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(file.getPath());
                            long time = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                            int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                            setVideoCallback(file, (int) (time / 1000), width, height);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast("获取视频失败");
                        } finally {
                            try { retriever.release(); } catch (IOException ignored) { }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves both paths canonically and rejects the data directory itself or anything under it;
     * a path that cannot be resolved counts as private.
     */
    private static boolean isPrivateFile(File file) {
        try {
            String dataDir = new File(AbsApplication.getInstance().getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    private void setVideoCallback(File file, int total_time, int width, int height) {
        if (file == null || !file.exists()) {
            ToastUtil.showErrorToast("获取视频失败");
        } else {
            if (onGetVideoListener != null) {
                onGetVideoListener.onGetVideo(file, total_time, width, height);
            }
        }
    }

    public boolean init() {
        // 判断sd卡是否存在
        if (!AbsApplication.hasSdCard()) {
            ToastUtil.showErrorToast("请先插入sd卡");
            return false;
        }
        // The previous name is marked for deletion at VM exit before a new timestamped name
        // replaces it.
        fileMp4.deleteOnExit();
        setMP4Name();
        return true;
    }

    private void setMP4Name() {
        fileMp4 = new File(AbsApplication.getInstance().getCachePath() + "/upload/upload_" + System.currentTimeMillis() + ".mp4");
        // 这个要判断一下
        if (!fileMp4.getParentFile().exists()) fileMp4.getParentFile().mkdirs();
    }

    public File getJPGName() {
        return fileMp4;
    }

    public void setOnGetVideoListener(OnGetVideoListener onGetVideoListener) {
        this.onGetVideoListener = onGetVideoListener;
    }

    @Override
    public void onActivityResult(ActivityInterface activity, int requestCode, int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case GET_VIDEO:
                get_video_finish(intent);
                break;
        }
    }
}
