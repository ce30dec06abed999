/*
 * Holds one timed piece of a sentence: its text, position in the sentence, on-screen width and
 * timing. The end time is recomputed from start plus span whenever either is set.
 */
package com.fenteria.lyric;

/**
 * 歌词字样
 *
 */
public final class Word {

    /**
     * 这个字样的开始时间
     */
    private long mTimestamp;
    /**
     * 这个字样结束的时间
     */
    private long mTimeEnd;
    /**
     * 这个字样持续时间
     */
    private long mTimespan;

    /**
     * 内容
     */
    private String mContent;

    private float width;

    /**
     * index in sentence.
     */
    private int mIndex;

    public String getContent() {
        return mContent;
    }

    public int getIndex() {
        return mIndex;
    }

    public long getTimespan() {
        return mTimespan;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public long getTimeEnd() {
        return mTimeEnd;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public void setTimespan(long timespan) {
        mTimespan = timespan;
        // Both setters recompute the end, so call order doesn't matter: start 1000 with span 300
        // gives 1300 either way.
        mTimeEnd = mTimestamp + mTimespan;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
        mTimeEnd = mTimestamp + mTimespan;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

}
