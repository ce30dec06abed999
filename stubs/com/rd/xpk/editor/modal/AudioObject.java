/*
 * Stand-in for the RuiDong editor engine's AudioObject (the SDK is not served). It keeps its trim
 * and timeline ranges (milliseconds); the stand-in engine mixes nothing, so volume, speed, fades
 * and filters change nothing.
 */
package com.rd.xpk.editor.modal;

public class AudioObject extends MediaObject {
    private int trimStart, trimEnd, timelineFrom, timelineTo;

    public AudioObject(String path, int intrinsicDurationMs) {
        super(path, intrinsicDurationMs);
    }

    public void setTimeRange(int start, int end) {
        trimStart = start;
        trimEnd = end;
    }

    public void setTimelineRange(int from, int to) {
        timelineFrom = from;
        timelineTo = to;
    }

    public int getTimelineFrom() {
        return timelineFrom;
    }

    public int getTimelineTo() {
        return timelineTo;
    }

    public void setMixFactor(int mixFactor) {
    }

    public void setSpeed(float speed) {
    }

    public void setFadeInOut(int fadeIn, int fadeOut) {
    }

    public void setAudioFilterType(int filterType, float[] params) {
    }

    @Override
    public AudioObject clone() {
        AudioObject copy = new AudioObject(getMediaFilePath(), getIntrinsicDuration());
        copy.setTimeRange(trimStart, trimEnd);
        copy.setTimelineRange(timelineFrom, timelineTo);
        return copy;
    }
}
