/*
 * Stand-in for the RuiDong editor SDK's Music (the SDK is not served): a sound file with its trim
 * and timeline ranges (seconds), mix factor, speed and sound filter, made by
 * VirtualVideo.createMusic.
 */
package com.rd.vecore;

import com.rd.vecore.models.MusicFilterType;
import com.rd.xpk.editor.modal.AudioObject;

public class Music {
    /**
     * Set by VirtualAudio: whether the music is the original sound.
     */
    boolean original;

    private final String musicPath;
    private final float intrinsicDuration;
    private float trimStart, trimEnd, timelineStart, timelineEnd;
    private int mixFactor = 100;
    private float speed = 1f;
    private MusicFilterType musicFilter;
    private float customFilterValue;
    private AudioObject audioObject;

    Music(String musicPath, float intrinsicDuration) {
        this.musicPath = musicPath;
        this.intrinsicDuration = intrinsicDuration;
    }

    public String getMusicPath() {
        return musicPath;
    }

    /**
     * The trimmed length, or the whole file's when no trim is set.
     */
    public float getDuration() {
        return trimEnd > trimStart ? trimEnd - trimStart : intrinsicDuration;
    }

    public void setTimeRange(float start, float end) {
        trimStart = start;
        trimEnd = end;
    }

    public float getTrimStart() {
        return trimStart;
    }

    public float getTrimEnd() {
        return trimEnd;
    }

    public void setTimelineRange(float start, float end) {
        timelineStart = start;
        timelineEnd = end;
    }

    public float getTimelineStart() {
        return timelineStart;
    }

    public float getTimelineEnd() {
        return timelineEnd;
    }

    public void setMixFactor(int mixFactor) {
        this.mixFactor = mixFactor;
    }

    public int getMixFactor() {
        return mixFactor;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * No caller sets fades, so there are none.
     */
    public float getFadeInDuration() {
        return 0;
    }

    public float getFadeOutDuration() {
        return 0;
    }

    public void setMusicFilter(MusicFilterType musicFilter) {
        this.musicFilter = musicFilter;
    }

    public void setMusicFilter(MusicFilterType musicFilter, float customFilterValue) {
        this.musicFilter = musicFilter;
        this.customFilterValue = customFilterValue;
    }

    public MusicFilterType getMusicFilter() {
        return musicFilter;
    }

    public float getCustomFilterValue() {
        return customFilterValue;
    }

    public void setAudioObject(AudioObject audioObject) {
        this.audioObject = audioObject;
    }

    @Override
    public String toString() {
        return "Music{" + musicPath + " trim:" + trimStart + "<>" + trimEnd
                + " line:" + timelineStart + "<>" + timelineEnd + " mix:" + mixFactor + '}';
    }
}
