/*
 * Stand-in for the RuiDong editor engine's ImageObject (the SDK is not served): a picture with its
 * stored rotation. The stand-in renders no filters, so the filter calls change nothing.
 */
package com.rd.xpk.editor.modal;

public class ImageObject extends VisualM {
    private final int angle;

    public ImageObject(String path, int intrinsicDurationMs, int width, int height, int angle) {
        super(path, intrinsicDurationMs, width, height);
        this.angle = angle;
    }

    public int getAngle() {
        return angle;
    }

    public int getIntrinsicWidth() {
        return getWidth();
    }

    public int getIntrinsicHeight() {
        return getHeight();
    }

    public void addFilterType(int filterId, VisualM.Params params, boolean first) {
    }

    public void addFilterTypeFinished() {
    }
}
