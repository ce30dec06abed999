/*
 * Stand-in for the RuiDong editor engine's VisualM (the SDK is not served): a media file with a
 * picture of a size.
 */
package com.rd.xpk.editor.modal;

public abstract class VisualM extends M {
    /**
     * Parameters of one filter on a picture; the stand-in renders no filters.
     */
    public static class Params {
        public Params setTimelineRange(int from, int to) {
            return this;
        }
    }

    private final int width;
    private final int height;

    protected VisualM(String path, int intrinsicDurationMs, int width, int height) {
        super(path, intrinsicDurationMs);
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
