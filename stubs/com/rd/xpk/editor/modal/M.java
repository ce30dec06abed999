/*
 * Stand-in for the RuiDong editor engine's media base M (the SDK is not served): a media file as
 * the EnhanceVideoEditor stand-in probed it.
 */
package com.rd.xpk.editor.modal;

import android.graphics.Rect;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class M {
    private static final AtomicInteger ids = new AtomicInteger();

    private final int id = ids.incrementAndGet();
    private final String path;
    private final int intrinsicDuration;

    protected M(String path, int intrinsicDurationMs) {
        this.path = path;
        this.intrinsicDuration = intrinsicDurationMs;
    }

    public int getId() {
        return id;
    }

    public String getMediaFilePath() {
        return path;
    }

    /**
     * In milliseconds.
     */
    public int getIntrinsicDuration() {
        return intrinsicDuration;
    }

    /**
     * The stand-in holds no engine resources, so there is nothing to free.
     */
    public void recycle() {
    }

    /**
     * The centred part of a dstWidth x dstHeight picture that has dstAspectRatio (width / height).
     */
    public static void getClipSrcRect(int dstWidth, int dstHeight, float dstAspectRatio, Rect rect) {
        if (dstWidth > dstHeight * dstAspectRatio) {
            int width = (int) (dstHeight * dstAspectRatio);
            rect.set((dstWidth - width) / 2, 0, (dstWidth + width) / 2, dstHeight);
        } else {
            int height = (int) (dstWidth / dstAspectRatio);
            rect.set(0, (dstHeight - height) / 2, dstWidth, (dstHeight + height) / 2);
        }
    }
}
