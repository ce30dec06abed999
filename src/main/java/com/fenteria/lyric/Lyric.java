package com.fenteria.lyric;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A parsed lyric: its sentences in time order, the total span they cover, the file's offset tag,
 * and whether it was read as lrcx.
 */
public class Lyric implements Serializable {

    private List<Sentence> mSentences = new ArrayList<Sentence>();
    private long mTotalTimespan;
    private int mOffset;
    private boolean mIsLycx;

    public List<Sentence> getSentences() {
        return mSentences;
    }

    public void setSentences(List<Sentence> sentences) {
        mSentences = sentences;
    }

    public long getTotalTimespan() {
        return mTotalTimespan;
    }

    public void setTotalTimespan(long totalTimespan) {
        mTotalTimespan = totalTimespan;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void setIsLycx(boolean isLycx) {
        mIsLycx = isLycx;
    }
}
