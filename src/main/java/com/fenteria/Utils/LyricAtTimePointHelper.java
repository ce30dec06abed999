/*
 * Answers timing questions about a list of lyric sentences at one stored playback time: which
 * sentences are being sung, whether one has ended or not begun, and whether the time lies in a gap
 * between sentences. setCurrentTime must run before any time query, because each query unboxes the
 * stored Long. Two static helpers map a row index to a fade alpha and a text scale.
 */
package com.fenteria.Utils;

import com.fenteria.lyric.Sentence;
import com.alnemex.library.utils.DipUtils;

import java.util.ArrayList;
import java.util.List;

public class LyricAtTimePointHelper {
    private static final String TAG = LyricAtTimePointHelper.class.getSimpleName();

    public static final int DEFAULT_LYRIC_SIZE = DipUtils.spToPx(20.0F);
    public static final int NOT_IN_GAP = -1;
    private List<Sentence> mSentences;
    private Long mCurrentTime;
    /**
     * Count taken at construction; only the two range checks use it, while the other queries read
     * the list's live size.
     */
    private int mSize;
    private int mLyricTextSize = DEFAULT_LYRIC_SIZE;
    /**
     * Cleared and refilled by every getCurRunningPositions call, so callers receive the same
     * object each time and must copy it to keep a result.
     */
    private List<Integer> result = new ArrayList<>(5);

    public LyricAtTimePointHelper(List<Sentence> sentences) {
        mSentences = sentences;
        mSize = mSentences.size();
    }

    synchronized public void setCurrentTime(Long currentTime) {
        mCurrentTime = currentTime;
    }

    synchronized public Long getCurrentTime() {
        return mCurrentTime;
    }

    public int getSentenceSize() {
        return mSize;
    }

    public int getLyricTextSize() {
        return mLyricTextSize;
    }

    public void setLyricTextSize(int lyricTextSize) {
        mLyricTextSize = lyricTextSize;
    }

    public List<Sentence> getSentences() {
        return mSentences;
    }

    /**
     * Returns only the first contiguous run of sentences whose inclusive [timestamp, timeEnd]
     * range contains the time. Example: ranges 0-1000, 900-2000 and 2100-3000 at time 950 give [0,
     * 1]. An empty list means no sentence is being sung.
     */
    public List<Integer> getCurRunningPositions() {
        synchronized (this) {
            result.clear();
            for (int i = 0; i < mSentences.size(); i++) {
                if (mCurrentTime >= mSentences.get(i).getTimestamp() && mCurrentTime <= mSentences.get(i).getTimeEnd()) { // 找到从那一句开始唱
                    result.add(i); // 记录
                    while (++i < mSentences.size()) {
                        if (mCurrentTime >= mSentences.get(i).getTimestamp() && mCurrentTime <= mSentences.get(i).getTimeEnd()) { // 后续句子也在唱
                            result.add(i);
                        } else { // 不在范围内了
                            break;
                        }
                    }
                    break;
                }
            }
            return result;
        }
    }

    // Out-of-range positions count as ended
    synchronized public boolean isSentenceEndAt(int positon) {
        if (positon >= mSize || positon < 0) {
            return true;
        }
        // Strict comparison, so a time equal to timeEnd does not count as ended, matching the
        // inclusive range above.
        return mCurrentTime > mSentences.get(positon).getTimeEnd();
    }

    // Out-of-range positions count as not begun
    synchronized public boolean isSentenceNotBeginAt(int position) {
        if (position >= mSize || position < 0) {
            return true;
        }
        return mCurrentTime < mSentences.get(position).getTimestamp();
    }

    // Returns the gap length, the first timestamp before the first sentence, or NOT_IN_GAP
    public int isInGap() {
        synchronized (this) {
            for (int position = 0; position < mSentences.size(); position++) {
                if (position + 1 <= (mSentences.size() - 1)) {
                    if (position == 0) {
                        if (mCurrentTime < mSentences.get(position).getTimestamp()) {
                            // Before the first sentence this is its start time, not a length: a
                            // first timestamp of 5000 at time 2000 returns 5000.
                            return (int) mSentences.get(position).getTimestamp();
                        }
                    } else if (position == (mSentences.size() - 1)) { // Last sentence
                        return NOT_IN_GAP;
                    }
                    // Both bounds are strict. Example: an end of 10000, a next start of 14000 and
                    // a time of 12000 give a gap of 4000.
                    if (mCurrentTime > mSentences.get(position).getTimeEnd() && mCurrentTime < mSentences.get(position + 1).getTimestamp()) {
                        return (int)(mSentences.get(position + 1).getTimestamp() - mSentences.get(position).getTimeEnd());
                    }

                }
            }
            // Also for lists of fewer than two sentences.
            return NOT_IN_GAP;
        }
    }

    /**
     * Returns the index of the sentence whose end begins the current gap, or -1 before the first
     * sentence, so that the next sentence is always the one after it.
     */
    public int getGapLine() {
        synchronized (this) {
            // Stays -1 unless a gap between adjacent sentences strictly contains the time, so -1
            // also covers times inside a sentence or after the last one.
            int curPosition = -1;
            for (int position = 0; position < mSentences.size(); position++) {
                if (position == 0 && mCurrentTime < mSentences.get(0).getTimespan()) {
                    curPosition = -1;
                    break;
                }
                if (position + 1 <= (mSentences.size() - 1)) {
                    if (mCurrentTime > mSentences.get(position).getTimeEnd() && mCurrentTime < mSentences.get(position + 1).getTimestamp()) {
                        curPosition = position;
                        break;
                    }
                }
            }
            return curPosition;
        }
    }

    /**
     * 计算渐变动画透明参数
     */
    public static float getAlphaValue(int size, int index) {
        // Rises linearly to 1.0 at index size/2 (integer division) and falls back to 0 at index
        // size. Example: with size 4, indices 0 to 4 give 0, 0.5, 1.0, 0.5, 0.
        float num = 510.0F / size;
        float value;
        if (index <= (size / 2)) {
            value = num * index;
        } else {
            value = -num * index + 510.0F;
        }
        return value / 255.0F;
    }

    /* 计算缩放比例 */
    public static float getTextScale(int size, int index) {
        // Downward parabola that peaks at 1.0 where index equals size/2 + 1 and gives 0.5 at index
        // 0. Example: with size 4 the peak is at index 3, and index 1 gives 1 - 4*0.5/9, about
        // 0.78.
        double s1 = -0.5 / (Math.pow((size / 2.0f + 1), 2));
        double s2 = Math.pow((index - size / 2.0f - 1), 2) * s1;
        return (float)(1.0 + s2);
    }
}
