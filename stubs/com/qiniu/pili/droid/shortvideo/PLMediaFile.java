/*
 * Stand-in for the Qiniu short-video SDK's PLMediaFile (the SDK is not served). It reads the file
 * through android.media.MediaMetadataRetriever; what that cannot tell reads as 0, and a frame it
 * cannot give is null.
 */
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Reads media facts and frames through MediaMetadataRetriever. The frame count uses a metadata key
 * that Android fills only from API 28, so on earlier systems it reads as 0.
 */
public class PLMediaFile {
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private boolean opened;

    public PLMediaFile(String path) {
        try {
            retriever.setDataSource(path);
            opened = true;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public long getDurationMs() {
        return metadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    /**
     * Counts all frames; key frames are not told apart.
     */
    public int getVideoFrameCount(boolean keyFrame) {
        return (int) metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
    }

    public PLVideoFrame getVideoFrameByTime(long timeMs, boolean keyFrame, int width, int height) {
        if (!opened) {
            return null;
        }
        Bitmap frame = retriever.getFrameAtTime(timeMs * 1000, keyFrame
                ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST);
        if (frame == null) {
            return null;
        }
        if (width > 0 && height > 0) {
            frame = Bitmap.createScaledBitmap(frame, width, height, true);
        }
        if (frame.getConfig() != Bitmap.Config.ARGB_8888) {
            frame = frame.copy(Bitmap.Config.ARGB_8888, false);
        }
        return new PLVideoFrame(frame,
                (int) metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), timeMs, keyFrame);
    }

    public void release() {
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private long metadata(int key) {
        if (!opened) {
            return 0;
        }
        String value = retriever.extractMetadata(key);
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
