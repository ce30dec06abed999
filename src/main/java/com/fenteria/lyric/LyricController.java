/*
 * Loads a lyric file and feeds the parsed Lyric, together with the playback time, to a set of
 * registered renders. setCurrentLyric picks a parser by file suffix and records whether any
 * sentences came out. setIsStop(false) starts a Timer that polls the listener for the current time
 * and calls updateByTime, which sends the lyric, or null when none is available, to every render.
 * The listener can veto an update through onUpdateTime. Render registration, parsing, updates and
 * timer start and stop all synchronize on the controller instance. The static checkLyric splits
 * sentences that are too wide for a view into several shorter sentences.
 */
package com.fenteria.lyric;

import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主要是 1. set Lyric 2. Thread update Sentence
 */

public final class LyricController {

    private Lyric mLyric;
    /**
     * True only after setCurrentLyric has parsed at least one sentence; each parse resets it to
     * false first.
     */
    private boolean mIsAvaliable = false;
    private final LyricControllerListener lyricControllerListener;
    /**
     * Starts true, so no timer runs until setIsStop(false) is called.
     */
    private boolean isStop = true;
    private TimerTask timerTask;
    private Timer timer;
    /**
     * Cycles 0..100 inside the timer task and is used only to log once every 101 ticks.
     */
    private int count;

    /**
     * A set, so adding the same render twice has no effect; it is accessed under the controller's
     * monitor.
     */
    private final Set<LyricRender> mRenders = new HashSet<>();

    public LyricController(LyricControllerListener lyricControllerListener) {
        this.lyricControllerListener = lyricControllerListener;
    }

    public synchronized void addRender(LyricRender render) {
        mRenders.add(render);
    }

    public synchronized void removeRender(LyricRender render) {
        // The render is sent null before removal so it drops the lyric it was showing.
        if (render != null) render.rend(null);
        mRenders.remove(render);
    }

    public void updateByTime(long time) {
        synchronized (LyricController.this) {
            // The listener is asked first; returning false skips this update for every render.
            if (lyricControllerListener != null && !lyricControllerListener.onUpdateTime(time)) {
                return;
            }
            if (mRenders.size() == 0) return;
            // With no usable lyric every render receives null instead of a lyric and time.
            if (mLyric == null || isAvaliable() == false) {
                for (LyricRender render : mRenders) {
                    render.rend(null);
                }
            } else {
                for (LyricRender render : mRenders) {

                    // Each render gets the lyric before the time, so the time applies to the lyric
                    // it was just given.
                    render.rend(mLyric);
                    render.setCurrentTime(time);
                }
            }
        }

    }

    public Lyric getCurrentLyric() {
        return mLyric;
    }

    // 当前歌曲是否有可用歌词
    public boolean isAvaliable() {
        return mIsAvaliable;
    }

    // 解析歌词文件，得到至少一句歌词时返回true
    public boolean setCurrentLyric(final File file) {
        synchronized (LyricController.this) {
            // Reset before parsing so that a missing file or an empty parse leaves it false.
            mIsAvaliable = false;
            // On a missing file mLyric keeps its old value, but the false flag makes updateByTime
            // send null.
            if (file == null || !file.exists()) {
                for (LyricRender render : mRenders) {
                    render.rend(null);
                }
                return mIsAvaliable;
            } else {
                // Lowercased so matching ignores case; the suffixes are checked without a leading
                // dot.
                String filePath = file.getPath().toLowerCase();
                if (filePath.endsWith("ksc") || filePath.endsWith("txt")) {
                    mLyric = new ParserKsc().parseLyricFile(file);
                } else if (filePath.toLowerCase().endsWith("trc")) {
                    mLyric = new ParserTrc().parseLyricFile(file);
                } else {
                    mLyric = new Parser().parseLyricFile(file);
                }
                // A lyric counts as usable only if its sentence list is non-null and non-empty.
                if (mLyric != null && mLyric.getSentences() != null && mLyric.getSentences().size() > 0) {
                    mIsAvaliable = true;
                }
                return mIsAvaliable;
            }
        }
    }

    // 歌词暂停或恢复
    public void setIsStop(boolean isStop) {
        Log.i("nero", "setIsStop:" + isStop);
        // The running task reads this field on each tick under the lock and cancels itself once it
        // is true.
        this.isStop = isStop;

        synchronized (LyricController.this) {

            if (isStop) {
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            } else {
                // A timer is created only when none exists, so repeated start calls do not stack
                // timers.
                if (timer == null) {
                    timer = new Timer();
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (count==0) Log.i("nero", "LyricController is running");
                            if(count==100){
                                count=0;
                            }else {
                                count++;
                            }
                            synchronized (LyricController.this) {
                                if (!LyricController.this.isStop) {
                                    long currentTime = lyricControllerListener.onGetCurrentTime();
                                    // A negative time from the listener skips this tick.
                                    if (currentTime >= 0) {
                                        // updateByTime takes the same monitor again, which Java's
                                        // reentrant locks allow.
                                        updateByTime(currentTime);
                                    }
                                } else {
                                    if (timerTask != null) {
                                        timerTask.cancel();
                                        timerTask = null;
                                    }
                                }
                            }
                        }
                    };
                    // Runs at once, then every 1000 ms if no lyric is loaded at start, otherwise
                    // every 75 ms; the period stays fixed until the timer is stopped and started
                    // again.
                    timer.schedule(timerTask, 0, mLyric == null ? 1000 : 75);
                }
            }
        }
    }

    /**
     * onGetCurrentTime is polled by the timer; onUpdateTime gates each update.
     */
    public interface LyricControllerListener {
        long onGetCurrentTime();

        boolean onUpdateTime(long currentTime);
    }


    /**
     * 按视图的可绘制宽度把过长的句子拆成多句
     *
     * @param lyric
     * @param paint_x 用于测量文字宽度
     */
    public static void checkLyric(Lyric lyric, Paint paint_x, View lyricView) {
        // The drawable width below depends on the view's current width and padding.
        if (lyric == null) return;

        //可绘制宽度
        float drawWidth = lyricView.getWidth() - lyricView.getPaddingLeft() - lyricView.getPaddingRight();
        List<Sentence> temp = new ArrayList<>();
        for (Sentence sentence : lyric.getSentences()) {
            List<Word> xList = sentence.getWords();
            // Sentences with no words are skipped and so are left out of the rebuilt list.
            if (xList == null || xList.isEmpty()) continue;
            float sw = paint_x.measureText(sentence.getContent());
            //需要换行
            if (sw > drawWidth) {
                // Words are removed from the original sentence's own list while new lines are
                // built from them.
                while (xList.isEmpty() == false) {
                    StringBuilder text = new StringBuilder(32);
                    List<Word> subList = new ArrayList<>();
                    // An int, so each compound addition truncates the running width to a whole
                    // number.
                    int tw = 0;
                    while (xList.isEmpty() == false) {
                        Word xy = xList.get(0);
                        tw += paint_x.measureText(xy.getContent());
                        float percent = (float) tw / drawWidth;
                        // Example: drawWidth 1000 and words 300 wide give ratios 0.3, 0.6 and 0.9,
                        // so the third word breaks and the line holds two words.
                        if (!(percent < 0.9f)) {//宽度超过一定比例，换行
                            break;
                        } else {
                            xy.setIndex(subList.size());//一定每次都要更新index
                            subList.add(xy);
                            text.append(xy.getContent());
                            xList.remove(0);
                            // A word containing a space that brings the line past 75% is kept, and
                            // the line ends after it.
                            if (xy.getContent().contains(" ") && percent > 0.75f) {//如果当前字含空格且宽度比例>0.75，就换行
                                break;
                            }
                        }
                    }
                    if (subList.isEmpty()) {//容错机制 防止陷入死循环
                        // When the first remaining word alone reaches 90% it becomes a line on its
                        // own.
                        Word xy = xList.remove(0);
                        xy.setIndex(subList.size());//一定每次都要更新index
                        subList.add(xy);
                        text.append(xy.getContent());
                    }
                    Word startWord = subList.get(0);
                    Word endWord = subList.get(subList.size() - 1);
                    // The first word's offset within the original sentence.
                    long timestamp = startWord.getTimestamp();

                    Sentence newSentence = new Sentence();
                    newSentence.setContent(text.toString());
                    newSentence.setIndex(temp.size());
                    // The span runs from the first word's start to the last word's end.
                    newSentence.setTimespan(endWord.getTimeEnd() - timestamp);
                    // Example: a sentence at 10000 whose line starts with a word at 1200 becomes a
                    // sentence at 11200, and that word is rebased to 0.
                    newSentence.setTimestamp(sentence.getTimestamp() + timestamp);
                    for (Word word : subList) {//更新时间戳
                        word.setTimestamp(word.getTimestamp() - timestamp);
                    }
                    newSentence.setWords(subList);
                    temp.add(newSentence);
                }
            } else {
                // Indexes are renumbered to match positions in the rebuilt list.
                sentence.setIndex(temp.size());//一定每次都要更新index
                temp.add(sentence);
            }
        }
        lyric.setSentences(temp);
    }
}
