/*
 * Shows a lyric as a scrolling list of nine rows, keeps the running sentence near the middle, and
 * draws countdown icons before a sentence that follows a gap. The adapter is made only on the
 * first size change taller than 100 px. rend waits on this object's monitor on a pool thread until
 * the adapter exists, then posts the sentences (all of them, or only those inside the start and
 * end window) to the main thread. setCurrentTime asks LyricAtTimePointHelper whether the time is
 * in a gap, sets each visible row's time and colours and posts smooth scrolls, while a scroll
 * listener fades and shrinks rows by their index on screen.
 */
package com.fenteria.lyric;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.fenteria.Utils.LyricAtTimePointHelper;
import com.fenteria.Utils.LyricConfig;
import com.alnemex.library.manager.ThreadPoolManager;
import com.alnemex.library.utils.MainHandlerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里显示的是多行歌词,单句检查单句显示
 */
public class FullScreenLyricView extends RecyclerView implements  LyricRender{
    private static final String TAG = FullScreenLyricView.class.getSimpleName();
    //显示9行--非奇数时可能会有问题
    private int mShowingCount = 9;
    // adapter
    private FullScreenLyricViewAdapter mAdapter;
    //历史起始行,每次显示在屏幕的正中间
    private int mEmptyLineCount = mShowingCount / 2;
    //需要用哪一段歌词,及开始和结束时间,如果都 为-1,则表示不设置
    private long mStartTime = -1;
    /**
     * The window is read when rend's posted task runs, so setStartAndEndTime has to come before
     * rend for it to apply.
     */
    private long mEndTime = -1;

    /**
     * The last adapter position a scroll was posted to; a new scroll is posted only when the
     * target differs.
     */
    private int mLastPos = 0;

    //歌词帮助类
    private LyricAtTimePointHelper mLyricHelper;

    public void setStartAndEndTime(long startTime, long endTime) {
        this.mStartTime = startTime;
        this.mEndTime = endTime;
    }


    //歌词
    private Lyric mLyric;

    private OnLyricInGapListener mOnLyricGapListener;

    /**
     * 设置gap歌词的监听器
     *
     * @param onLyricGapListener
     */
    public void setOnLyricGapListener(OnLyricInGapListener onLyricGapListener) {
        // Called from inside setCurrentTime while this object's monitor is held, on whatever
        // thread calls setCurrentTime.
        this.mOnLyricGapListener = onLyricGapListener;
    }

    public FullScreenLyricView(@NonNull Context context) {
        this(context, null);
    }

    public FullScreenLyricView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenLyricView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化LayoutManager为VERTICAL模式
     */
    private void init() {
       // The countdown in onDraw stays off until the gap branch of setCurrentTime turns drawing
       // on.
       setWillNotDraw(true);
        //初始化滑动监听,其它相对高度不一致的地方做动画
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case SCROLL_STATE_IDLE:
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //按行位置设置透明度和大小
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);

                    //透明度
                    float alpha = LyricAtTimePointHelper.getAlphaValue(mShowingCount, i);
                    // Alpha depends on the child's index on screen, not on its sentence, and is
                    // floored at 0.1 so no row fully disappears.
                    child.setAlpha(alpha <= 0.1 ? 0.1f : alpha);
                    if (child instanceof iLyricView) {
                        // The base text size is taken once, from the first row seen while the
                        // helper still holds 0. Each row is then scaled from that base rather than
                        // from its already scaled size.
                        if (mLyricHelper.getLyricTextSize() == 0) {
                            mLyricHelper.setLyricTextSize(((iLyricView) child).getLyricSize());
                        }
                        int size = (int) (mLyricHelper.getLyricTextSize() * LyricAtTimePointHelper.getTextScale(mShowingCount, i));
                        ((iLyricView) child).setLyricSize(size);
                    }
                }

            }
        });
        // Vertical and not reversed; smoothScrollToPosition is overridden so every request reuses
        // one scroller.
        setLayoutManager(new LinearLayoutManager(getContext(), VERTICAL, false) {
            // A reference to the layout manager for use inside the nested scroller, where this
            // names the scroller.
            private LinearLayoutManager mLayoutManagerInstance = this;
            final LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(FullScreenLyricView.this.getContext()) {
                        private static final float MILLISECONDS_PER_INCH = 200f;

                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            if (getChildCount() == 0) {
                                return null;
                            }
                            final int firstChildPos = mLayoutManagerInstance.getPosition(mLayoutManagerInstance.getChildAt(0));
                            // -1 scrolls up when the target lies before the first attached child
                            // and +1 scrolls down otherwise; reverse layout flips the comparison.
                            final int direction = targetPosition < firstChildPos != mLayoutManagerInstance.getReverseLayout() ? -1 : 1;
                            if (mLayoutManagerInstance.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                                return new PointF(direction, 0);
                            } else {
                                return new PointF(0, direction);
                            }
                        }

                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {

                            // 200 ms per inch; at densityDpi 400 that is 0.5 ms per pixel, so a
                            // 120 px row takes about 60 ms.
                            return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                        }
                    };

            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
                // The same scroller is given a new target and started again on each request.
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        });

    }

    /**
     * Row height is the view height split over the nine rows, e.g. 900 px gives 100 px.
     */
    private int mItemHeight = 0;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Holds the same monitor that rend's waiting task uses, so notifyAll wakes that task once
        // the adapter exists.
        synchronized (FullScreenLyricView.this) {
            // Acts only on a changed height over 100 px and only while no adapter exists, so later
            // size changes leave the row height alone.
            if (h != oldh && h > 100) {
                if (mAdapter == null) {
                    mItemHeight = h / mShowingCount;
                    mAdapter = new FullScreenLyricViewAdapter(mShowingCount, h / mShowingCount);
                    setAdapter(mAdapter);

                    notifyAll();
                }
            }
        }
    }

    /**
     * mLyric is stored at once but added only after the wait, and the posted task reads the field,
     * so if rend is called twice before the task runs, the later lyric is the one added.
     */
    @Override
    public void rend(final Lyric mLyric) {
        this.mLyric = mLyric;
        ThreadPoolManager.cacheExecute(new Runnable() {
            @Override
            public void run() {
                synchronized (FullScreenLyricView.this) {
                    // The loop checks again after each wakeup; on interrupt the task restores the
                    // flag and returns without adding sentences.
                    while (mAdapter == null) {
                        try {
                            //同步一下,必须加到Adapter之后再执行,否则没有数据
                            FullScreenLyricView.this.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Thread.currentThread().interrupt();
                            return;
                        }
                    }

                    //调用歌词view的方法
                    MainHandlerUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getContext() != null) {
                                // Colours are reset from LyricConfig before the rows are added.
                                mAdapter.setLyricColor(LyricConfig.mLyricColor, LyricConfig.mLyricStroke, LyricConfig.mLyricPassColor, LyricConfig.mLyricPassStroke);
                                if (mStartTime == -1 && mEndTime == -1) {
                                    mAdapter.add(FullScreenLyricView.this.mLyric.getSentences());
                                    // The helper gets the same list as the adapter, so the
                                    // helper's index i matches the adapter's sentence i.
                                    mLyricHelper = new LyricAtTimePointHelper(FullScreenLyricView.this.mLyric.getSentences());
                                } else {
                                    List<Sentence> getSentence = new ArrayList<>();
                                    for (Sentence sentence : FullScreenLyricView.this.mLyric.getSentences()) {
                                        // Example window of 30000 to 60000: a sentence from 31000
                                        // to 35000 is kept and one from 58000 to 61000 is dropped.
                                        if ((sentence.getTimestamp() >= mStartTime) && (sentence.getTimeEnd() <= mEndTime)) {
                                            getSentence.add(sentence);
                                        }
                                    }
                                    mLyricHelper = new LyricAtTimePointHelper(getSentence);
                                    mAdapter.add(getSentence);
                                }
                            }

                        }
                    });
                }
            }
        });

    }

    //歌词颜色的配置
    private void initLyricColor(iLyricView iLyricView, boolean lyricColorFirst) {
        // true gives the first colour set, used for running rows. false gives the second colour
        // and stroke, used for rows that are over or not yet begun. Both sets share the pass
        // colours.
        if (lyricColorFirst)
            iLyricView.setLyricColor(LyricConfig.mLyricColor, LyricConfig.mLyricStroke, LyricConfig.mLyricPassColor, LyricConfig.mLyricPassStroke);
        else
            iLyricView.setLyricColor(LyricConfig.mLyricColor2, LyricConfig.mLyricColorStroke2, LyricConfig.mLyricPassColor, LyricConfig.mLyricPassStroke);
    }

    /**
     * Sets each row's time and colour on the UI thread (the rows are views; setCurrentTime runs on
     * the playback thread): rows whose sentence is over or not begun get time 0 and the second
     * colours, the others the time and the first colours.
     */
    private void setRowsTime(final long time) {
        // The helper is captured before posting, so the row update uses the one current at call
        // time.
        final LyricAtTimePointHelper helper = mLyricHelper;
        MainHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof iLyricView) {
                        int pos = getChildAdapterPosition(view);
                        // The code treats adapter position minus four (mShowingCount / 2) as the
                        // sentence index and skips rows that come out below zero.
                        pos -= mShowingCount / 2;
                        if (pos >= 0) {
                            //当前行歌词,需要跳动
                            if (helper.isSentenceEndAt(pos) || helper.isSentenceNotBeginAt(pos)) {
                                ((iLyricView) view).setCurrentTime(0);
                                initLyricColor((iLyricView) view, false);
                            } else {
                                ((iLyricView) view).setCurrentTime(time);
                                initLyricColor((iLyricView) view, true);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setCurrentTime(long time) {
        // Shares the monitor with onSizeChanged and rend's task; returns early until rend's posted
        // task has built mLyricHelper.
        synchronized (this) {
            if (null == mLyricHelper) {
                return;
            }
            mLyricHelper.setCurrentTime(time);
            // -1 means the time is not in a gap, so the listener is told so and the countdown is
            // hidden.
            if (mLyricHelper.isInGap() == -1) {//是否为间隙
                if (mOnLyricGapListener != null) {
                    mOnLyricGapListener.inGap(false, 0, 0, 0);
                }

                MainHandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        setWillNotDraw(true);
                    }
                });

                //获取当前正在执行的歌词位置,需要滚动到第一个的位置
                List<Integer> positions = mLyricHelper.getCurRunningPositions();
                // Nothing moves when no sentence is running.
                if (positions.size() > 0) {
                    //所有遍历然后挨个设置时间
                    setRowsTime(time);


                    // firstLine is the first visible row's adapter position plus eight, i.e. the
                    // bottom row of a full screen. It is compared with the running sentence plus
                    // eight.
                    int firstLine = getChildAdapterPosition(getChildAt(0)) + mShowingCount - 1;
                    int lastLine = getChildAdapterPosition(getChildAt(getChildCount() - 1));
                    //每次显示中间部位
                    int showLine = positions.get(0) + mShowingCount - 1;
                    int requsetLine = showLine;
                    // If the screen already lies past that row, the list scrolls back to the
                    // sentence's own index instead. Example: first visible row 10 gives 18, and
                    // running sentence 5 gives 13, so the target becomes 5. Otherwise scrolling
                    // down until row sentence plus eight reaches the bottom leaves row sentence
                    // plus four fifth of nine.
                    if (firstLine >= showLine) {
                        requsetLine = positions.get(0);
                        if (requsetLine < 0) {
                            requsetLine = 0;
                        }
                    }


                    // Position 0 is never requested. A target equal to mLastPos, or one that
                    // arrives during a smooth scroll, is dropped, and mLastPos changes only when a
                    // scroll is posted.
                    if (requsetLine > 0 && mLastPos != requsetLine) {
                        RecyclerView.LayoutManager layoutManager = getLayoutManager();
                        if (layoutManager != null && !layoutManager.isSmoothScrolling()) {
                            final int dPos = requsetLine;
                            MainHandlerUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e(TAG, "run: scroll to position:" + dPos);
                                    smoothScrollToPosition(dPos);
                                }
                            });
                            mLastPos = requsetLine;
                        }
                    }
                }
            } else {//在gap中,需要显示倒计时图标
                int lineShow = -1;
                // The sentence after the gap line is the one the countdown leads to.
                lineShow = mLyricHelper.getGapLine() + 1;
                long timestamp = mLyricHelper.getSentences().get(lineShow).getTimestamp();
                long nextStartLine = timestamp - time;
                // Whole seconds left, truncated: timestamp 20000 at time 16800 gives 3200 ms and
                // 3.
                preperSecond = (int) (nextStartLine / 1000);
                // The second argument receives this next sentence's index.
                if (mOnLyricGapListener != null) {
                    mOnLyricGapListener.inGap(true, lineShow, nextStartLine, timestamp);
                }
				// More than five seconds hides the strip. Five or fewer turns drawing on, though
				// onDraw paints icons only for 1 to 4.
				if (preperSecond > 5) {
					MainHandlerUtil.post(new Runnable() {
						@Override
						public void run() {
							setWillNotDraw(true);
							invalidate();
						}
					});
				} else {
					MainHandlerUtil.post(new Runnable() {
						@Override
						public void run() {
							setWillNotDraw(false);
							invalidate();
						}
					});
				}


                //开始滚动到当前位置,应该在滚动到当前位置前的那一行是正常歌词
                int firstLine = getChildAdapterPosition(getChildAt(0));
                // Unlike the other branch, firstLine here is the first visible row itself, with no
                // eight added.
                int showLine = lineShow + mShowingCount - 1;
                if (firstLine > showLine) {
                    showLine = lineShow;
                }


                // Rows' times are refreshed only when a new scroll target is posted.
                if (showLine > 0 && mLastPos != showLine) {
                    //所有遍历然后挨个设置时间
                    setRowsTime(time);

                    final int dPos = showLine;
                    MainHandlerUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            smoothScrollToPosition(dPos);
                        }
                    });
                    mLastPos = showLine;
                }

            }
        }

    }


    @Override
    public void setDrawOnTop(boolean drawOnTop) {
        // These four delegate to the adapter, which exists only after the first qualifying
        // onSizeChanged, so they have to be called after layout.
        mAdapter.setDrawOnTop(drawOnTop);
    }

    @Override
    public void setDrawWholeSentence(boolean drawWholeSentence) {
        mAdapter.setDrawWholeSentence(drawWholeSentence);
    }

    @Override
    public void setDrawSimpleSentence(boolean drawSimpleSentence) {
        mAdapter.setDrawSimpleSentence(drawSimpleSentence);
    }

    @Override
    public void setLyricColor(int color, int stroke, int passColor, int passStroke) {
        mAdapter.setLyricColor(color, stroke, passColor, passStroke);
    }

    //倒计时图标
    private Bitmap localBitmap;
    // 预备时间（下一句歌词出现前的间隔时间）
    private int preperSecond;
    //图标绘制位置
    private int left;
    private int top;
    /**
     * Draws one icon per remaining second, for 1 to 4 only. The bitmap loads the first time it is
     * needed, and left centres a strip six icons wide with icons 1.5 widths apart.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (preperSecond > 0 && preperSecond < 5) {
            if (localBitmap == null) {
                localBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_lyric_ready)).getBitmap();
                if (localBitmap != null) {
                    left = (getWidth() - localBitmap.getWidth() * 6) >> 1;
                }
            }
            if (localBitmap != null) {
                for (int i = 0; i < preperSecond; i++) {
                    canvas.drawBitmap(localBitmap, left + (int) (localBitmap.getWidth() * i * 1.5), top, null);
                }
            }
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // A second adapter is refused, so the one built in onSizeChanged stays for the life of the
        // view.
        if (getAdapter() != null) {
            throw new UnsupportedOperationException();
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    // 设置in gap的监听器
    public interface OnLyricInGapListener {
        /**
         * 当前时间处于所处歌词的间隙中的回调,前奏等
         * @param isGap  是否有gap
         * @param gapCount   第几次gap
         * @param startWaitTime    剩余多少毫秒开始出现歌词
         * @param nextLyricStartTime  下一句歌词开始时间已毫秒为单位
         */
        void inGap(boolean isGap, int gapCount, long startWaitTime, long nextLyricStartTime);
    }
}
