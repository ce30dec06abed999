/*
 * Stand-in for the Qiniu short-video SDK's PLShortVideoEditor (the SDK is not served). No GL
 * renderer or filter engine stands behind it: playback hands the source file to
 * android.media.MediaPlayer (sound only, looping), the filter listener is not called, and save()
 * writes the source unchanged to the destination file, since no filter can be applied.
 */
package com.qiniu.pili.droid.shortvideo;

import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plays the source file's sound through a looping MediaPlayer, and saves by copying the source
 * byte for byte to the destination on a new thread, then reports to the save listener on the main
 * thread; unlike the SDK's editor, it draws nothing into the preview view and applies no filter
 * when saving.
 */
public class PLShortVideoEditor {
    private static final int ERROR_SAVE = -2;

    private final PLVideoEditSetting setting;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PLVideoSaveListener saveListener;
    private MediaPlayer player;

    public PLShortVideoEditor(GLSurfaceView preview, PLVideoEditSetting setting) {
        this.setting = setting;
    }

    public void setVideoSaveListener(PLVideoSaveListener listener) {
        this.saveListener = listener;
    }

    public void setBuiltinFilter(String name) {
    }

    public void startPlayback(PLVideoFilterListener filterListener) {
        stopPlayback();
        player = new MediaPlayer();
        try {
            player.setDataSource(setting.sourceFilepath);
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            stopPlayback();
        }
    }

    public void pausePlayback() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resumePlayback() {
        if (player != null) {
            player.start();
        }
    }

    public void stopPlayback() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void save() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean saved = copy(setting.sourceFilepath, setting.destFilepath);
                if (saved && !setting.keepOriginFile) {
                    new File(setting.sourceFilepath).delete();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saveListener == null) {
                            return;
                        }
                        if (saved) {
                            saveListener.onProgressUpdate(1f);
                            saveListener.onSaveVideoSuccess(setting.destFilepath);
                        } else {
                            saveListener.onSaveVideoFailed(ERROR_SAVE);
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean copy(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
