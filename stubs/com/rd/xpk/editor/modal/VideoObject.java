/*
 * Stand-in for the RuiDong editor engine's VideoObject (the SDK is not served): a video, or a
 * sound file without a picture. The stand-in engine mixes nothing, so volume and filter calls
 * change nothing.
 */
package com.rd.xpk.editor.modal;

public class VideoObject extends ImageObject {
    private final boolean hasAudio;

    public VideoObject(String path, int intrinsicDurationMs, int width, int height, int angle,
                       boolean hasAudio) {
        super(path, intrinsicDurationMs, width, height, angle);
        this.hasAudio = hasAudio;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public void setMixFactor(int mixFactor) {
    }

    public void setAudioFilterType(int filterType, float[] params) {
    }
}
