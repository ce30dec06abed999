/*
 * Stand-in for the Qiniu short-video SDK's PLShortVideoRecorder (the SDK is not served). No camera
 * or GL renderer stands behind it: sections hold the microphone's sound, recorded and joined by a
 * PLShortAudioRecorder stand-in; a captured frame is a blank (black) picture of the encoding
 * size; the camera reports no flash, zoom or exposure range, and speed, rotation, mute, zoom,
 * exposure, focus, filter, beauty and watermark settings change nothing. The background music file
 * plays through android.media.MediaPlayer while a section records.
 */
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands the recording, deletion and joining of sections to a PLShortAudioRecorder, and starts the
 * music player only when that recorder reports that a section began; endSection pauses the music
 * first, and pause, destroy and concatSections each end any running section before they act.
 * Switching camera only flips the stored camera id, where the SDK switches the live camera.
 */
public class PLShortVideoRecorder {
    private final PLShortAudioRecorder sound = new PLShortAudioRecorder();
    private PLCameraSetting camera = new PLCameraSetting();
    private PLVideoEncodeSetting video;
    private MediaPlayer music;

    public void prepare(GLSurfaceView preview, PLCameraSetting camera,
                        PLMicrophoneSetting microphone, PLVideoEncodeSetting video,
                        PLAudioEncodeSetting audio, PLFaceBeautySetting faceBeauty,
                        PLRecordSetting record) {
        this.camera = camera;
        this.video = video;
        sound.prepare(preview.getContext(), microphone, audio, record);
    }

    public void setRecordStateListener(PLRecordStateListener listener) {
        sound.setRecordStateListener(listener);
    }

    public void resume() {
        sound.resume();
    }

    public void pause() {
        endSection();
    }

    public void destroy() {
        destroy(false);
    }

    public void destroy(boolean clearSections) {
        endSection();
        sound.destroy(clearSections);
        if (music != null) {
            music.release();
            music = null;
        }
    }

    public boolean beginSection() {
        return startMusic(sound.beginSection());
    }

    public boolean beginSection(String sectionFileName) {
        return startMusic(sound.beginSection(sectionFileName));
    }

    public boolean endSection() {
        if (music != null && music.isPlaying()) {
            music.pause();
        }
        return sound.endSection();
    }

    public boolean deleteLastSection() {
        return sound.deleteLastSection();
    }

    public boolean deleteAllSections() {
        return sound.deleteAllSections();
    }

    public void concatSections(PLVideoSaveListener listener) {
        endSection();
        sound.concatSections(listener);
    }

    public void cancelConcat() {
        sound.cancelConcat();
    }

    public void setWatermark(PLWatermarkSetting watermark) {
    }

    public void setBuiltinFilter(String name) {
    }

    public void updateFaceBeautySetting(PLFaceBeautySetting faceBeauty) {
    }

    public void setRecordSpeed(double recordSpeed) {
    }

    public void setTextureRotation(int rotation) {
    }

    public void mute(boolean mute) {
    }

    public void switchCamera() {
        switchCamera(camera.cameraId == PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK
                ? PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT
                : PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK);
    }

    public void switchCamera(PLCameraSetting.CAMERA_FACING_ID facingId) {
        camera.setCameraId(facingId);
    }

    public void manualFocus(int focusBlockWidth, int focusBlockHeight, int focusBlockCenterX,
                            int focusBlockCenterY) {
    }

    public void captureFrame(final PLCaptureFrameListener listener, boolean hasFilter) {
        // hasFilter is ignored; the frame reaches the listener on the main thread with rotation 0,
        // marked as a key frame.
        final Bitmap blank = Bitmap.createBitmap(video.width, video.height, Bitmap.Config.ARGB_8888);
        final long timestampMs = SystemClock.elapsedRealtime();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFrameCaptured(new PLVideoFrame(blank, 0, timestampMs, true));
            }
        });
    }

    public void setExposureCompensation(int value) {
    }

    public int getMaxExposureCompensation() {
        return 0;
    }

    public int getMinExposureCompensation() {
        return 0;
    }

    public void setZoom(float zoom) {
    }

    public List<Float> getZooms() {
        return new ArrayList<>();
    }

    public boolean setFlashEnabled(boolean enabled) {
        return false;
    }

    public boolean isFlashSupport() {
        return false;
    }

    public void setMusicFile(String path) {
        if (music != null) {
            music.release();
        }
        music = new MediaPlayer();
        try {
            music.setDataSource(path);
            music.prepare();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            music.release();
            music = null;
        }
    }

    public void setMusicPosition(int positionMs) {
        if (music != null) {
            music.seekTo(positionMs);
        }
    }

    public int getMusicPosition() {
        return music == null ? 0 : music.getCurrentPosition();
    }

    private boolean startMusic(boolean started) {
        if (started && music != null) {
            music.start();
        }
        return started;
    }
}
