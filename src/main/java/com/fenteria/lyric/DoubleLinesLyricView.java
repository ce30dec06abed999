/*
 * Splits a lyric across two stacked LyricSurfaceView rows, the top one left-aligned and the bottom
 * one right-aligned, and hands sentences to them in turn. rend stores the lyric and calls
 * initLyric, which seeds the first two sentences once the view has a width; onSizeChanged repeats
 * that seeding at a new text size. setCurrentTime passes the playback time to both rows and moves
 * a finished row on to the next unfinished sentence that the other row is not showing. Before a
 * sentence starts, it turns on this container's own drawing so onDraw paints a row of countdown
 * icons.
 */
package com.fenteria.lyric;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 双行mv歌词，左右两个歌词View
 */
public final class DoubleLinesLyricView extends LinearLayout implements LyricRender
{
    /**
     * Measuring paint passed to LyricController.checkLyric; setLyricSize keeps its text size equal
     * to the rows' size, so the lyric is checked at the size it is drawn.
     */
    private final Paint   paint  = new Paint();
    // 靠左的LyricView
    private LyricSurfaceView lyricView1;
    // 靠右的LyricView
    private LyricSurfaceView lyricView2;
    // 歌词对象
    private Lyric lyric;

    /**
     * Height 0 with weight 1 for both rows, so in the vertical layout each row gets half of the
     * container's height.
     */
    private final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LayoutParams.FILL_PARENT, 0, 1);

    // 歌词view是否已经被初始赋值
    private boolean isInitted;

    public DoubleLinesLyricView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public DoubleLinesLyricView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public DoubleLinesLyricView(Context context)
    {
        super(context);
        init();
    }

    /**
     * 初始化两个LyricView，并加载到容器中
     */
    private void init()
    {
        setOrientation(LinearLayout.VERTICAL);
        // Drawing stays off until a countdown is due; setCurrentTime turns it on and off through
        // setWillNotDraw.
        setWillNotDraw(true);
        lyricView1 = new LyricSurfaceView(getContext());
        lyricView2 = new LyricSurfaceView(getContext());
        lyricView1.setGravity(Gravity.LEFT);
        lyricView2.setGravity(Gravity.RIGHT);
        lyricView1.setLayoutParams(params);
        lyricView2.setLayoutParams(params);

        paint.setTextSize(50);

        addView(lyricView1);
        addView(lyricView2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Zero sizes are ignored. The text size is a third of the full height, e.g. 300 px high
        // gives 100 px text in each 150 px row; isInitted is cleared first so initLyric seeds
        // again at the new size.
        if (w > 0 && h > 0) {
            isInitted = false;
            setLyricSize(h / 3);
        }
    }

    @Override
    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);
        // is not visible,clear canvas
        if (visibility == View.GONE) {
            // A time of -1 is sent to both rows when the container becomes GONE, which is how the
            // canvas is cleared.
            lyricView1.setCurrentTime(-1);
            lyricView2.setCurrentTime(-1);
        }
    }

    /**
     * 设置歌词字号
     * @param size
     */
    private void setLyricSize(int size)
    {
        lyricView1.setLyricSize(size);
        lyricView2.setLyricSize(size);
        paint.setTextSize(size);
        // initLyric does nothing before the view has a width and a lyric, so this call does the
        // seeding when rend ran before layout.
        initLyric();
    }

    /**
     * Passing the instance already held does nothing. A new lyric resets isInitted, seeds the rows
     * and makes them visible. Null clears both rows and hides them, but only when a lyric was held
     * before.
     */
    public void rend(Lyric lyric)
    {
        if (lyric != null) {
            // 如果新的歌词与旧歌词是同一实例，则不处理
            if (this.lyric != lyric) {
                this.lyric = lyric;
                isInitted = false;
                // Visibility changes are posted to the view's queue, while seeding below runs
                // right away.
                post(new Runnable() {
                    @Override
                    public void run()
                    {
                        lyricView1.setVisibility(View.VISIBLE);
                        lyricView2.setVisibility(View.VISIBLE);
                    }
                });
                initLyric();
            }
        } else {
            if (this.lyric != null) {
                lyricView1.setSentence(null);
                lyricView2.setSentence(null);
                post(new Runnable() {
                    @Override
                    public void run()
                    {
                        lyricView1.setVisibility(View.GONE);
                        lyricView2.setVisibility(View.GONE);
                    }
                });
            }
        }
        // Assigned on every branch, so a null argument also drops the old lyric and the next
        // non-null one is treated as new.
        this.lyric = lyric;
    }

    /**
     * 播放歌词的时候，使用LyricView1 LyricView2交替显示
     */
    private void initLyric()
    {
        // isInitted makes seeding happen once per lyric or size change; getWidth() > 0 defers it
        // until layout.
        if (lyric != null && !isInitted && getWidth() > 0) {
            isInitted = true;
            // Called with the paint sized by setLyricSize, before the sentences are read.
            LyricController.checkLyric(lyric, paint, this);
            List<Sentence> sentences = lyric.getSentences();
            if (sentences != null) {
                int size = sentences.size();
                if (size > 0) {
                    // Sentence 0 goes to the top row and sentence 1 to the bottom one; later
                    // sentences alternate as each row finishes.
                    lyricView1.setSentence(sentences.get(0));
                    lyricView1.setPosition(0);
                    lyricView1.setCurrentTime(0);// 初始化时设置时间为0
                    // 若歌词行数大于1行，显示第二行，此时在另一个LyricView上显示
                    if (size > 1) {
                        lyricView2.setSentence(sentences.get(1));
                        lyricView2.setPosition(1);
                        lyricView2.setCurrentTime(0);
                    }
                }
            }
            // Both counters restart at sentence 0 so the countdown in setCurrentTime measures the
            // time to the first sentence.
            currentPosition = 0;
            lastPosition = 0;
        }
    }

    // 当前显示的歌词
    private int currentPosition;
    // 上一句歌词，当显示的歌词是该句的第二个时，不需要绘制歌词前的倒计时
    private int lastPosition;

    public void setCurrentTime(long time)
    {
        Lyric lyric = this.lyric;
        if (lyric != null) {
            // Both rows are advanced before the countdown check, and a row that switched sentences
            // suppresses the countdown for this tick.
            boolean isEnd1 = setCurrentTime(lyricView1, time);
            boolean isEnd2 = setCurrentTime(lyricView2, time);
            // 当前句还没唱完，且不是已经显示了下一句，则需要开始绘制歌词前的倒计时
            if (!isEnd1 && !isEnd2 && lastPosition < lyric.getSentences().size()) {
                long startTime = lyric.getSentences().get(lastPosition).getTimestamp();
                // A countdown is considered before the very first sentence, before a sentence at
                // least 6000 ms away, or while one is already running. Example: timestamp 10000 at
                // time 6500 gives (int)3500 / 1000 = 3 icons.
                if (lastPosition == 0 || startTime - time >= 6000 || preperSecond > 0) {
                    // 剩余的时间
                    preperSecond = (int)(startTime - time) / 1000;
                    // Four or fewer seconds turns drawing on and returns. Once the time passes the
                    // start, the difference is negative and truncates to 0, so drawing stays on
                    // but onDraw paints nothing.
                    if (preperSecond <= 4) {
                        post(new Runnable() {
                            @Override
                            public void run()
                            {
                                setWillNotDraw(false);
                                invalidate();
                            }
                        });
                        return;
                    }
                }
            }
        }
        // Every other path turns drawing off. isWillNotDraw is set before posting, so only one
        // post is queued until setWillNotDraw runs.
        if (!isWillNotDraw) {
            isWillNotDraw = true;
            post(new Runnable() {
                @Override
                public void run()
                {
                    setWillNotDraw(true);
                }
            });
        }
    }

    // 倒计时图标的绘制位置
    private int                left;
    private int                top;
    // 预备时间（下一句歌词出现前的间隔时间）
    private int        preperSecond;
    private Bitmap     localBitmap;

    // 是否不绘制
    private boolean    isWillNotDraw;

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (preperSecond > 0) {
			if (localBitmap == null) {
				localBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.record_img_stop)).getBitmap();
				if (localBitmap != null) {
					// Centres a strip six bitmaps wide; a width of 1000 and a 40 px bitmap give
					// left 380.
					left = (getWidth() - localBitmap.getWidth() * 6) >> 1;
				}
			}
			if (localBitmap != null) {
				for (int i = 0; i < preperSecond; i++) {
					// One icon per remaining second, spaced 1.5 bitmap widths apart: 380, 440, 500
					// in the example above.
					canvas.drawBitmap(localBitmap, left + (int) (localBitmap.getWidth() * i * 1.5), top, null);
				}
			}
        }
    }

    /**
     * 设置时间，当前句结束时切换到下一句未结束的歌词
     * @return 是否切换了歌词
     */
    private boolean setCurrentTime(iLyricView lyricView, long time)
    {
        // Returns true only when this row's sentence has ended and a later sentence is found that
        // has not ended at this row's time and is not the other row's line. Example: top row at 0,
        // bottom at 1; when 0 ends, 1 is skipped and the top row takes 2. lastPosition takes the
        // previous currentPosition.
        lyricView.setCurrentTime(time);
        if (lyricView.isSentenceEnd() && lyric != null) {
            int position = lyricView.getPosition();
            List<Sentence> sentenceList = lyric.getSentences();
            for (int size = sentenceList.size(); lyric != null && ++position < size;) {
                // 跳过另一个View正在显示的歌词行
                if (position == getOtherPostion(lyricView)) {
                    continue;
                }
                Sentence currentSentence = sentenceList.get(position);
                if (!lyricView.isSentenceEnd(currentSentence)) {
                    lyricView.setSentence(currentSentence);
                    lyricView.setPosition(position);
                    lastPosition = currentPosition;
                    currentPosition = position;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setWillNotDraw(boolean willNotDraw)
    {
        // Mirrors the platform flag so setCurrentTime can tell whether a post to hide the
        // countdown is needed.
        this.isWillNotDraw = willNotDraw;
        super.setWillNotDraw(willNotDraw);

    }

    /**
     * @return 返回与当前View不同的View中当前的歌词行
     */
    private int getOtherPostion(iLyricView lyricView)
    {
        // Returns the line shown by the other row, which the forward search skips.
        if (lyricView == lyricView1) {
            return lyricView2.getPosition();
        }
        return lyricView1.getPosition();
    }

    /**
     * This setter and the three below pass the same setting to both rows so the rows stay alike.
     */
    @Override
    public void setDrawOnTop(boolean drawOnTop)
    {
        lyricView1.setDrawOnTop(drawOnTop);
        lyricView2.setDrawOnTop(drawOnTop);
    }

    @Override
    public void setDrawWholeSentence(boolean drawWholeSentence)
    {
        lyricView1.setDrawWholeSentence(drawWholeSentence);
        lyricView2.setDrawWholeSentence(drawWholeSentence);
    }

    @Override
    public void setDrawSimpleSentence(boolean drawSimpleSentence)
    {
        lyricView1.setDrawSimpleSentence(drawSimpleSentence);
        lyricView2.setDrawSimpleSentence(drawSimpleSentence);
    }

    @Override
    public void setLyricColor(final int color,final int stroke,final int passColor,final int passStroke)
    {
        lyricView1.setLyricColor(color,stroke,passColor,passStroke);
        lyricView2.setLyricColor(color,stroke,passColor,passStroke);
    }

    @Override
    public View getView()
    {
        return this;
    }
}
