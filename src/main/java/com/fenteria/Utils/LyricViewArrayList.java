/*
 * Keeps a fixed pool of lyric views in a linked list and rotates them through a song's sentences,
 * so rows are reused instead of recreated. init binds consecutive sentences to the views from a
 * start time. After that, moveLyricViewToLast moves sung views from the head to the tail with the
 * following sentences, and getMoveOutLyricCount counts head views whose sentence has ended.
 * setCurrentTime pushes the playback time into every view and styles each by its list index, so
 * the head row gets full alpha and full base size. Most list-walking methods lock the instance,
 * but setGravity, both init methods and getMoveOutLyricCount do not.
 */
package com.fenteria.Utils;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.fenteria.lyric.Lyric;
import com.fenteria.lyric.LyricTextureView;
import com.fenteria.lyric.Sentence;
import com.fenteria.lyric.TripleLinesLyricView;
import com.fenteria.lyric.iLyricView;

import java.util.LinkedList;
import java.util.List;

/**
 * 一个专门用来缓存歌词View的ArrayList,因为对应同样的View,需要相同的歌词和准确的数据才能达到最高效的View复用
 */
public class LyricViewArrayList extends LinkedList<iLyricView> {

    private static final String  TAG           = LyricViewArrayList.class.getSimpleName();
    /**
     * Set by init from the lyric; while it is null, getMoveOutLyricCount returns 0.
     */
    private List<Sentence>       mSentences    = null;
    private Lyric mLyric;

    private int                  mShowCount;
    private int                  mRedundantCount;

    /**
     * Base text size for the scaling in setCurrentTime; 0 means not yet captured, and the head
     * view's current size is then taken on the next setCurrentTime.
     */
    private int                  mOriginLyricSize = 0;
    /**
     * Colours are applied by list index: the head view gets mLyricColor and mLyricStroke, every
     * other view gets mLyricColor2 and mLyricColorStroke2, and all views share the pass colours.
     * No method here changes these fields.
     */
    private int                  mLyricColor = Color.WHITE;
    private int                  mLyricColor2 = Color.parseColor("#FFFFFF");                
    private int                  mLyricColorStroke2 = Color.parseColor("#00FFFFFF");
    private int                  mLyricStroke = Color.parseColor("#00ffffff");
    private int                  mLyricPassColor = Color.parseColor("#f45c43");
    private int                  mLyricPassStroke = Color.parseColor("#00ffffff");

    /**
     * @param showCount 需要显示的Item数量
     * @param redundantCount 需要做换位操作的item数量
     */
    public LyricViewArrayList(int showCount, int redundantCount) {
        mShowCount = showCount;
        mRedundantCount = redundantCount;
    }

    /**
     * 设置歌词对齐方式
     * 
     * @param gravity 对齐方式
     */
    public void setGravity(int gravity) {
        // Only LyricTextureView instances take a gravity; other view types are skipped.
        iLyricView lyricView;
        for (int i = 0; i < size(); i++) {
            lyricView = getLyricViewAt(i);
            if (lyricView instanceof LyricTextureView) {
                ((LyricTextureView)lyricView).setGravity(gravity);
            }
        }
    }

    /**
     * Binds the views, in list order, to consecutive sentences, starting from the one playing at
     * or next after timestamp, and gives each view the time and its index colour. A timestamp of 0
     * starts from the first sentence. Views beyond the remaining sentences keep whatever they
     * held.
     */
    public void init(Lyric lyric, long timestamp) {
        Log.e(TAG, "init: " + timestamp);
        mLyric = lyric;
        mSentences = mLyric.getSentences();
        int firstPos = 0;
        if (timestamp != 0) {
            // 寻找第一句歌词position
            for (int i = 0; i < mSentences.size(); i++) {
                // Picks the first sentence that contains the time or starts at or after it.
                // Example: ranges 0-1000 and 2000-3000 at time 1500 pick index 1; a time past
                // every sentence leaves firstPos at 0.
                if ((timestamp >= mSentences.get(i).getTimestamp() && timestamp <= mSentences.get(i).getTimeEnd())
                    || (mSentences.get(i).getTimestamp() >= timestamp)) {
                    firstPos = i;
                    break;
                }
            }
            Log.e(TAG, "firstPos: " + firstPos);
            int len = Math.min(mSentences.size(), size());
            for (int i = 0; i < len; i++) {
                // Stops when the sentences run out: with firstPos 1, five sentences and six views,
                // only views 0 to 3 are rebound.
                if (firstPos + i > mSentences.size() - 1) break;
                Log.e("TAG", "init: " + i + ":" + mSentences.get(firstPos + i).getContent());
                getLyricViewAt(i).setPosition(firstPos + i);
                getLyricViewAt(i).setSentence(mSentences.get(firstPos + i));
                getLyricViewAt(i).setCurrentTime(timestamp);
                initLyricColor(getLyricViewAt(i), i);
            }
        } else {
            int len = Math.min(mSentences.size(), size());
            for (int i = 0; i < len; i++) {
                getLyricViewAt(i).setPosition(i);
                getLyricViewAt(i).setSentence(mSentences.get(i));
                getLyricViewAt(i).setCurrentTime(timestamp);
                initLyricColor(getLyricViewAt(i), i);
            }
        }
    }

    /**
     * position here is the list index, not the sentence index, so only the head view gets the
     * primary colours.
     */
    private void initLyricColor(iLyricView lyricView, int position) {
        if (position == 0) {
            lyricView.setLyricColor(mLyricColor, mLyricStroke, mLyricPassColor, mLyricPassStroke);
        } else {
            lyricView.setLyricColor(mLyricColor2, mLyricColorStroke2, mLyricPassColor, mLyricPassStroke);
        }
    }

    /**
     * Same binding from the first sentence as init with timestamp 0, but no time is pushed into
     * the views.
     */
    public void init(Lyric lyric) {
        mLyric = lyric;
        mSentences = mLyric.getSentences();
        int len = Math.min(mSentences.size(), size());
        for (int i = 0; i < len; i++) {
            getLyricViewAt(i).setPosition(i);
            getLyricViewAt(i).setSentence(mSentences.get(i));
            initLyricColor(getLyricViewAt(i), i);
        }
    }

    private iLyricView getLyricViewAt(int index) {
        return get(index);
    }

    /**
     * 获取当前屏幕上能看到的Item的最后一个Item
     */
    private int getLastPosition() {
        // TODO:判断可见
        for (int i = size() - 1; i >= 0; i--) {
            iLyricView lyricView = get(i);
            if (lyricView.getDrawController().getSentence() == null || lyricView.getDrawController().getSentence().getContent().isEmpty()) {
                continue;
            } else {
                return lyricView.getPosition();
            }
        }
        return 0;
    }

    /**
     * 顺序交换,会影响list顺序
     */
    public void moveLyricViewToLast(int curPosition) {
        synchronized (this) {
            if (mLyric == null) {
                return;
            }
            // New positions continue from the tail view's position, so the list keeps consecutive
            // sentence indices. Example: views at 4, 5 and 6 with curPosition 2 end up at 6, 7 and
            // 8.
            int lastPosition = getLast().getPosition();
            iLyricView delLyricView;
            Log.d(TAG, "moveLyricViewToLast: before Move:>>>>>>>>>>>>>>>>>>>>");
            Log.d(TAG, "moveLyricViewToLast: curLastPos:" + lastPosition);
            for (int i = 0; i < size(); i ++) {
                if (get(i).getDrawController().getSentence() == null) {
                    Log.e(TAG, "moveLyricViewToLast: " + i +  " sentence null");
                } else {
                    Log.d(TAG, "moveLyricViewToLast: " + get(i).getDrawController().getSentence().getContent());
                }
            }
            Log.d(TAG, "moveLyricViewToLast: before Move:>>>>>>>>>>>>>>>>>>>>");
            // Each of the first curPosition views is removed from the head and re-added at the
            // tail; if curPosition exceeds the pool size, views go round again.
            for (int i = 0; i < curPosition; i++) {
                delLyricView = removeFirst();
                lastPosition += 1;
                delLyricView.setPosition(lastPosition);
                if (lastPosition < mSentences.size()) {
                    delLyricView.setSentence(mSentences.get(lastPosition));
                    addLast(delLyricView);
                } else {
                    // Positions past the last sentence still advance, and those views get the
                    // shared EMPTY_SENTENCE instead: with 8 sentences (indices 0 to 7), a view
                    // moved to position 8 gets it.
                    delLyricView.setSentence(TripleLinesLyricView.EMPTY_SENTENCE);
                    addLast(delLyricView);
                }
            }
            Log.d(TAG, "moveLyricViewToLast: After Move:<<<<<<<<<<<<<<<<<<<<");
            for (int i = 0; i < size(); i ++) {
                if (get(i).getDrawController().getSentence() == null) {
                    Log.d(TAG, "moveLyricViewToLast: " + i +  " sentence null");
                } else {
                    Log.d(TAG, "moveLyricViewToLast: " + get(i).getDrawController().getSentence().getContent());
                }
            }
            Log.d(TAG, "moveLyricViewToLast: After Move:<<<<<<<<<<<<<<<<<<<<");
            Log.d(TAG, "moveLyricViewToLast-----------------------------------");
        }
    }

    /**
     * Applies to every view, but the colour fields stay unchanged, so the next setCurrentTime
     * recolours each View instance from those fields.
     */
    public void setLyricColor(int lyricColor, int lyricStrokeColor, int passColor, int passStrokeColor) {
        synchronized (this) {
            for (iLyricView lyricView : this) {
                lyricView.setLyricColor(lyricColor, lyricStrokeColor, passColor, passStrokeColor);
            }
        }
    }

    /**
     * 绘制简洁句子,高效绘制.
     * 
     * @param needSimpleDraw true 需要绘制
     */
    public void drawSimpleSentence(boolean needSimpleDraw) {
        synchronized (this) {
            for (iLyricView lyricView : this) {
                lyricView.setDrawSimpleSentence(needSimpleDraw);
            }
        }
    }

    /**
     * 绘制一段长句子
     * 
     * @param needWholeDraw true 需要绘制
     */
    public void drawWholeSentence(boolean needWholeDraw) {
        synchronized (this) {
            for (iLyricView lyricView : this) {
                lyricView.setDrawWholeSentence(needWholeDraw);
            }
        }

    }

    public void drawOnTop(boolean needDrawOnTop) {
        synchronized (this) {
            for (iLyricView lyricView : this) {
                if (lyricView instanceof View) {
                    lyricView.setDrawOnTop(needDrawOnTop);
                }
            }
        }
    }

    /**
     * Gives all views the same sentence and leaves their positions unchanged.
     */
    public void setSentence(Sentence sentence) {
        synchronized (this) {
            for (iLyricView lyricView : this) {
                lyricView.setSentence(sentence);
            }
        }
    }

    public void setVisibility(int visibility) {
        synchronized (this) {
            for (iLyricView lyricView : this) {
                if (lyricView instanceof View){
                    ((View) lyricView).setVisibility(visibility);
                }
            }
        }
    }

    /**
     * Every view gets the time; View instances are also styled by list index i, with size factor
     * max(1 - 0.1i, 0.8) and alpha max(1 - 0.3i, 0.3). Example: indices 0 to 3 get size factors 1,
     * 0.9, 0.8, 0.8 and alphas 1, 0.7, 0.4, 0.3.
     */
    public void setCurrentTime(long ms) {
        synchronized (this) {
            if (mLyric == null) {
                return;
            }
            for (int i = 0; i < size(); i++) {
                iLyricView lyricView = getLyricViewAt(i);
                lyricView.setCurrentTime(ms);
                float scale = 0.1f;
                float alpha = 0.3f;
                if (lyricView instanceof View) {
                    float a = Math.max(1f - (i * scale), 0.8f);
                    float b = Math.max(1f - (i * alpha), 0.3f);
                    if (i == 0) {
                        // Captured from the head at index 0, before the later indices in the same
                        // loop scale from it.
                        if (mOriginLyricSize == 0) {
                            mOriginLyricSize = lyricView.getLyricSize();
                        }
                        ((View) lyricView).setAlpha(b);
                        lyricView.setLyricSize((int) (mOriginLyricSize * a));
                        lyricView.setLyricColor(mLyricColor, mLyricStroke, mLyricPassColor, mLyricPassStroke);
                    } else {
                        lyricView.setLyricSize((int) (mOriginLyricSize * a));
                        ((View) lyricView).setAlpha(b);
                        lyricView.setLyricColor(mLyricColor2, mLyricColorStroke2, mLyricPassColor, mLyricPassStroke);
                    }
                }
            }
        }
    }

    public void setLyricSize(int lyricSize) {
        synchronized (this) {
            // Resets the base size, so the next setCurrentTime rescales every View row from this
            // value instead of leaving it unscaled.
            mOriginLyricSize = lyricSize;
            for (iLyricView lyricView : this) {
                lyricView.setLyricSize(lyricSize);
            }
        }
    }

    /**
     * True when the head view shows the first sentence, or when the pause between the previous
     * sentence's end and the head sentence's start exceeds 6000. Example: a previous end of 30000
     * and a head start of 37000 give 7000, so the result is true. init must have run, and the head
     * position must index an existing sentence.
     */
    public synchronized boolean needIndicator() {
        if (size() == 0) {
            return false;
        }
        int mPosition = get(0).getPosition();
        if (mPosition == 0) {
            return true;
        }
        return (Math.abs(mSentences.get(mPosition - 1).getTimeEnd() - mSentences.get(mPosition).getTimestamp()) > 6000) ? true : false;
    }

    /**
     * Time left until the head sentence starts, negative once it has started. Example: a start of
     * 12000 at ms 9000 gives 3000.
     */
    public synchronized long getPrepareSec(long ms) {
        if (mLyric == null) {
            return 0;
        }
        return mSentences.get(get(0).getPosition()).getTimestamp() - ms;
    }

    /**
     * Counts views among the first min(sentence count - 1, pool size) whose sentence has content
     * or a positive timeEnd and which report isSentenceEnd. The count does not stop at the first
     * unfinished view. With one sentence the loop bound is 0, and with none it is -1, so the count
     * is 0.
     */
    public int getMoveOutLyricCount() {
        if (mSentences == null) {
            return 0;
        }
        int moveSentenceToEmpty = 0;
        iLyricView lyricView;
        Sentence sentence;
        for (int i = 0; i < Math.min(mSentences.size() - 1, size()); i++) {
            // 跳过已被置为空句子的歌词view
            lyricView = get(i);
            // The identity check skips views that moveLyricViewToLast set to EMPTY_SENTENCE; the last
            // sentence is not moved out, so it stays at the head once sung.
            if (lyricView.getPosition() < mSentences.size() - 1 && lyricView.getDrawController().getSentence() != TripleLinesLyricView.EMPTY_SENTENCE) {
                sentence = mSentences.get(lyricView.getPosition());
                if (!sentence.getContent().isEmpty() || sentence.getTimeEnd() > 0) {
                    if (lyricView.isSentenceEnd()) {
                        moveSentenceToEmpty++;
                    }
                }
            }
        }
        return moveSentenceToEmpty;
    }

    /**
     * 下句是否正在第一行
     */
    public boolean nextLineIsInTheFirstLine() {
        if (mLyric == null) {
            return false;
        }
        if (size() > 0) {
            iLyricView lyricView = get(0);
            Sentence sentence;
            for (int i = 0; i < mLyric.getSentences().size(); i++) {
                if (i == 0) {
                    sentence = mSentences.get(i);
                } else {
                    continue;
                }
            }
        }
        return false;
    }
}
