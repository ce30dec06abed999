/*
 * Stand-in for the Qiniu short-video SDK's PLVideoFrame (the SDK is not served): one frame as
 * ARGB_8888 pixels, made from an android.graphics.Bitmap.
 */
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class PLVideoFrame {
    /**
     * The pixel formats a frame comes in; the stand-in makes ARGB_8888 frames only.
     */
    public enum a {
        ARGB_8888
    }

    private final byte[] data;
    private final int width;
    private final int height;
    private final int rotation;
    private final long timestampMs;
    private final boolean keyFrame;

    PLVideoFrame(Bitmap bitmap, int rotation, long timestampMs, boolean keyFrame) {
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        this.data = buffer.array();
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.rotation = rotation;
        this.timestampMs = timestampMs;
        this.keyFrame = keyFrame;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampMs() {
        return timestampMs;
    }

    public boolean isKeyFrame() {
        return keyFrame;
    }

    public a getDataFormat() {
        return a.ARGB_8888;
    }

    public Bitmap toBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
        return bitmap;
    }
}
