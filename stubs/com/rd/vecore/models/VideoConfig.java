/*
 * Stand-in for the RuiDong editor SDK's VideoConfig (the SDK is not served): the picture size of
 * an export, or of a probed file (VirtualVideo.getMediaInfo fills it).
 */
package com.rd.vecore.models;

public class VideoConfig {
    private int videoWidth;
    private int videoHeight;

    /**
     * The longer side gets maxSide; aspectRatio is width / height.
     */
    public void setAspectRatio(int maxSide, float aspectRatio) {
        if (aspectRatio >= 1) {
            setVideoSize(maxSide, Math.round(maxSide / aspectRatio));
        } else {
            setVideoSize(Math.round(maxSide * aspectRatio), maxSide);
        }
    }

    /**
     * The stand-in encodes nothing, so the frame rate changes nothing.
     */
    public void setVideoFrameRate(int frameRate) {
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
