/*
 * Shows a lyric as a scrolling list of sentence rows that follows playback time. rend installs a
 * Lyric, and initLyric fills the internal LyricAdapter once the view has a width. setCurrentTime
 * then passes each time to the adapter and to the visible iLyricView rows, moves currentPosition
 * to the sentence being sung, and scrolls there either by jumping or by a short smooth scroll.
 * Before the first sentence, or one starting at least 6 s away, onDraw shows a row of countdown
 * icons, one per remaining second; drawing is switched on only while that countdown runs. Scroll
 * and drawing changes are posted to the UI thread as Runnables.
 */
package com.fenteria.lyric;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alnemex.library.manager.ThreadPoolManager;
import com.alnemex.library.utils.DipUtils;

import java.util.List;

public final class LyricListView extends ListView implements LyricRender, AbsListView.OnScrollListener
{
    /**
     * Index of the sentence row the list is kept on; changed only by setLyricPosition, rend and
     * initLyric.
     */
    private int               currentPosition;
    /**
     * Time from the previous setCurrentTime call; reset to 0 for a new lyric and re-applied 500 ms
     * after initLyric.
     */
    private long              currentTime;
    /**
     * True once the adapter has been filled for the current lyric and width; rend, onSizeChanged
     * and setLyricSize clear it so initLyric rebuilds.
     */
    private boolean           isInitted;
    /**
     * Mirror of the willNotDraw flag kept by the setWillNotDraw override, so setCurrentTime can
     * avoid posting redundant toggles.
     */
    private boolean           isWillNotDraw;
    // 歌词对象
    private Lyric             lyric;
    /**
     * Countdown icon, loaded on first need in onDraw.
     */
    private Bitmap            localBitmap;
    private final LyricAdapter           adapter   = new LyricAdapter();
    private final Paint       paint     = new Paint();

    /**
     * Number of rows sharing the view height: onSizeChanged gives each row h / mLineCount, e.g.
     * 600 px / 3 = 200 px.
     */
    private int mLineCount = 3;

    /**
     * Whole seconds left before the next sentence while a countdown runs; onDraw draws this many
     * icons, and none when it is 0 or less.
     */
    private int               preperSecond;

    /**
     * Posted when a countdown starts: turns drawing on and invalidates so onDraw paints the icons.
     */
    private final Runnable    setWillNotDrawFalse                = new Runnable()
                                                                 {
                                                                     @Override
                                                                     public void run()
                                                                     {
                                                                         setWillNotDraw(false);
                                                                         invalidate();
                                                                     }
                                                                 };

    /**
     * Posted to turn onDraw off again; setCurrentTime sets isWillNotDraw before posting it, so
     * repeated calls post it only once.
     */
    private final Runnable    setWillNotDrawTrue                = new Runnable()
                                                                 {
                                                                     @Override
                                                                     public void run()
                                                                     {
                                                                         setWillNotDraw(true);
                                                                     }
                                                                 };
    /**
     * Jumps straight to currentPosition, reading the field when run rather than when posted.
     */
    private final Runnable setSelectionRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            setSelection(currentPosition);
        }
    };
    /**
     * Animates the current row to the top over 400 ms, then snaps with setSelection once that time
     * has passed so the row ends exactly at offset 0.
     */
    private final Runnable smoothScrollToPositionFromTopRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            smoothScrollToPositionFromTop(currentPosition, 0, 400);
            postDelayed(setSelectionRunnable, 400);
        }
    };

    public LyricListView(Context context)
    {
        super(context);
        init();
    }

    public LyricListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public LyricListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Rows are display only: the list is disabled and unfocusable, with no dividers, scrollbar,
     * fading edges or selector highlight. Drawing starts off so onDraw runs only during a
     * countdown. The internal adapter is set through super because the override below refuses
     * adapters.
     */
    private void init()
    {
        setEnabled(false);
        setVerticalScrollBarEnabled(false);
        setDivider(null);
        setDividerHeight(0);
        setFadingEdgeLength(0);
        setCacheColorHint(0);
        setSelector(R.color.transparent);
        setWillNotDraw(true);
        setFocusable(false);
        setItemsCanFocus(false);
        setOnScrollListener(this);
        super.setAdapter(adapter);
    }

    /**
     * The list always uses its own LyricAdapter: any non-null adapter throws, while null detaches
     * the internal one through super.
     */
    @Override
    public void setAdapter(ListAdapter adapter)
    {
        if (adapter != null)
        {
            throw new RuntimeException("不支持此方法");
        }
        super.setAdapter(null);
    }

    @Override
    public void setCurrentTime(long time)
    {
        // Negative times are ignored entirely.
        if (time < 0)
            return;
        adapter.setCurrentTime(time);
        // setLyricPosition must run before currentTime is overwritten, because it treats a time
        // below currentTime as a backward seek.
        setLyricPosition(time);
        this.currentTime = time;
        int position = currentPosition;
        Lyric lyric = this.lyric;
        if (lyric != null && position < lyric.getSentences().size())
        {
            Sentence sentence = lyric.getSentences().get(position);
            long time2 = sentence.getTimestamp();
            // preperSecond is the whole seconds until the sentence starts, e.g. a timestamp of
            // 10000 at time 6500 gives 3500 / 1000 = 3 icons.
            if (position == 0 || time2 - time >= 6000 || preperSecond > 0)
            {
                preperSecond = (int) ((time2 - time) / 1000L);
                // With 4 s or fewer left, drawing stays on and the method returns; once the value
                // is 0 or below, onDraw draws nothing. More than 4 s, or an index past the last
                // sentence, falls through and drawing is switched off.
                if (preperSecond <= 4)
                {
                    if (!isWillNotDraw)
                    {
                        postInvalidate();
                    }
                    else
                        post(setWillNotDrawFalse);
                    return;
                }
            }
        }
        // The flag is set before posting, so a second call made before the post runs does not post
        // again.
        if (!isWillNotDraw)
        {
            isWillNotDraw = true;
            post(setWillNotDrawTrue);
        }
    }

    /** 跳转到指定位置 */
    private void setLyricPosition(long time)
    {
        // Reads the field once, so every step of this pass uses the same lyric.
        Lyric lyric = this.lyric;
        if (lyric != null)
        {
            iLyricView view;
            // preIndex starts at the current row and moves to one past the last visible row whose
            // sentence has ended.
            int preIndex = currentPosition;
            int currentIndex = 0;
            for (int i = 0; i < getChildCount(); i++)
            {
                view = (iLyricView) getChildAt(i);
                if (view != null)
                {
                    /* 计算缩放值 */
                    float scale = (getHeight() - Math.abs(view.getView().getTop())) / (float) (getHeight() << 1)
                            + 0.55f;
                    // Rows shrink with distance from the list top: scale = (H - |top|) / 2H +
                    // 0.55, clamped to 0.8..1. With H = 600, top 0 gives 1.05 → 1, top 300 gives
                    // 0.8, and top 600 gives 0.55 → 0.8.
                    if (scale < 0.8f)
                    {
                        scale = 0.8f;
                    }
                    else if (scale > 1f)
                    {
                        scale = 1f;
                    }
                    view.setScale(scale);
                    view.setCurrentTime(time);
                    if (view.isSentenceEnd())
                    {
                        // Children are walked in order, so the last visible row reporting an ended
                        // sentence decides preIndex.
                        preIndex = view.getPosition() + 1;
                    }
                }
            }
            /* 设置滚动位置 */
            if (time == 0)
            {
                // Time 0 restarts playback: if the first child isn't row 0 at offset 0, any
                // pending smooth scroll is dropped and the list jumps to the top.
                if (getChildCount() > 0)
                {
                    view = (iLyricView) getChildAt(0);
                    if (view != null && view.getPosition() != 0 || view.getView().getTop() != 0)
                    {
                        currentPosition = 0;
                        removeCallbacks(smoothScrollToPositionFromTopRunnable);
                        post(setSelectionRunnable);
                    }
                }
            }
            else if (time < currentTime)
            {
                // 回到上一句歌词
                boolean found = false;
                for (Sentence sentence : lyric.getSentences())
                {
                    // For a backward seek, the first sentence with a positive end time that time
                    // has not passed becomes the row. With ends 3000, 7000 and 11000 and time
                    // 5000, this gives index 1; sentences ending at 0 are skipped but still
                    // counted.
                    if (sentence.getTimeEnd() > 0 && time <= sentence.getTimeEnd())
                    {
                        found = true;
                        break;
                    }
                    currentIndex++;
                }
                // 没有匹配的句子时保持原位置
                if (!found)
                {
                    currentIndex = preIndex;
                }
                // Only a changed row is reselected, by a jump without animation after any pending
                // smooth scroll is cancelled.
                if (currentPosition != currentIndex)
                {
                    currentPosition = currentIndex;
                    removeCallbacks(smoothScrollToPositionFromTopRunnable);
                    post(setSelectionRunnable);
                }
            }
            else if (preIndex > currentPosition)
            {
                // 到下一句歌词
                List<Sentence> sentences = lyric.getSentences();
                // Skips every sentence whose end time has already passed, so a seek forward lands
                // on the sentence still playing.
                while (preIndex < sentences.size() && time >= sentences.get(preIndex).getTimeEnd())
                {
                    preIndex++;
                }
                // More than two rows ahead, e.g. 3 → 7, jumps; one or two rows, e.g. 3 → 4,
                // scrolls smoothly.
                if (preIndex - currentPosition > 2)
                {
                    currentPosition = preIndex;
                    removeCallbacks(smoothScrollToPositionFromTopRunnable);
                    post(setSelectionRunnable);
                }
                else
                {
                    currentPosition = preIndex;
                    post(smoothScrollToPositionFromTopRunnable);
                }
            }
            else if (preIndex < currentPosition)
            {
                // A visible row reporting an earlier end moves the list back without animation.
                currentPosition = preIndex;
                removeCallbacks(smoothScrollToPositionFromTopRunnable);
                post(setSelectionRunnable);
            }
        }
    }

    /**
     * left is the x of the first countdown icon; top keeps the icons on the view's top edge.
     */
    private int left;
    private int top = 0;

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (preperSecond > 0)
        {
            /* 绘制倒计时图标 */
            if (localBitmap == null)
            {
                localBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.record_img_stop)).getBitmap();
                if (localBitmap != null)
                {
                    // Centres a strip six icon widths wide; subtraction binds tighter than the
                    // shift, so width 720 and a 40 px icon give (720 - 240) >> 1 = 240.
                    left = getWidth() - (localBitmap.getWidth() * 6) >> 1;
                }
            }
            if (localBitmap != null)
            {
                // Icons are 1.5 widths apart, so with 3 seconds and a 40 px icon they start at
                // left, left + 60 and left + 120.
                for (int i = 0; i < preperSecond; i++)
                {
                    canvas.drawBitmap(localBitmap, left + (int) (localBitmap.getWidth() * i * 1.5), top, null);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // After the list comes to rest, it scrolls again to currentPosition when that row is more
        // than one below the first visible row and items remain below the last visible one.
        if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() + 1 < currentPosition
                && getFirstVisiblePosition() + getChildCount() < getCount())
        {
            smoothScrollToPositionFromTop(currentPosition, 0, 400);
        }
    }

    @Override
    public void rend(Lyric lyric)
    {
        if (lyric != null)
        {
            // A different lyric resets the row, time and init state; the list is rebuilt on the UI
            // thread only if the view already has a width.
            if (this.lyric != lyric)
            {
                isInitted = false;
                currentPosition = 0;
                currentTime = 0L;
                if (getWidth() > 0)
                    post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            initLyric();
                        }
                    });
            }
        }
        else if (!adapter.isEmpty())
        {
            // A null lyric empties a non-empty adapter on the UI thread.
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    adapter.clear();
                }
            });
        }
        // Assigned after the posts are queued but before they run, so the posted initLyric sees
        // the new lyric.
        this.lyric = lyric;
    }

    @Override
    public View getView()
    {
        return this;
    }

    /**
     * A real size change forces a rebuild: row height becomes h / mLineCount and the text size is
     * set to 16 sp.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0)
        {
            isInitted = false;
            setLyricViewHeight(h / mLineCount);
            setLyricSize(DipUtils.spToPx(16f));
        }
        if (localBitmap != null)
        {
            left = w - (localBitmap.getWidth() * 6) >> 1;
        }
    }

    public void setLyricViewHeight(int height)
    {
        adapter.setLyricViewHeight(height);
    }

    /**
     * Unchanged sizes do nothing; lyricSize starts at 0, so the first non-zero size always updates
     * paint and adapter and rebuilds.
     */
    public void setLyricSize(int size)
    {
        if (lyricSize != size)
        {
            lyricSize = size;
            adapter.setLyricSize(size);
            paint.setTextSize(size);
            isInitted = false;
            initLyric();
        }
    }

    /** 初始化歌词列表 */
    private void initLyric()
    {
        // Builds at most once per lyric and layout; it needs a lyric, a width and isInitted false.
        // The lyric, paint and this view go to LyricController.checkLyric before the sentences
        // fill the adapter.
        Lyric lyric = this.lyric;
        if (lyric != null)
            if (!isInitted && getWidth() > 0)
            {
                isInitted = true;
                LyricController.checkLyric(lyric, paint, this);
                adapter.setList(lyric.getSentences());
                // Re-applies the saved time 500 ms later, so setCurrentTime walks the newly
                // laid-out rows. The pool thread only waits; the call itself is posted to the UI thread.
                ThreadPoolManager.cacheExecute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            Thread.sleep(500);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                setCurrentTime(currentTime);
                            }
                        });
                    }
                });
                // The list starts at row 0; the delayed setCurrentTime above then moves it to the
                // saved time.
                currentPosition = 0;
                setSelection(currentPosition);
            }
    }

    /**
     * Keeps isWillNotDraw in step with every call, including the one made in init.
     */
    @Override
    public void setWillNotDraw(boolean willNotDraw)
    {
        isWillNotDraw = willNotDraw;
        super.setWillNotDraw(willNotDraw);
    }

    private int lyricSize;

    /**
     * The style and colour setters only forward to the adapter.
     */
    @Override
    public void setDrawOnTop(boolean is)
    {
        adapter.setDrawOnTop(is);
    }

    @Override
    public void setDrawWholeSentence(boolean is)
    {
        adapter.setDrawWholeSentence(is);
    }

    @Override
    public void setDrawSimpleSentence(boolean is)
    {
        adapter.setDrawSimpleSentence(is);
    }

    @Override
    public void setLyricColor(int light, int indefinite, int progress, int back)
    {
        adapter.setLyricColor(light, indefinite, progress, back);
    }
}
