/*
 * Stacks LyricView rows vertically and keeps them in step with playback of a Lyric, then draws a
 * row of "get ready" dots before the next line starts. A rend call stores the lyric and creates up
 * to six rows. Later setCurrentTime calls go to the rows through mLyricViews on the UI thread.
 * When rows finish, they are rotated to the bottom both as children and in mLyricViews, so the two
 * must stay in the same order. Setup runs only once the view has a width, so onSizeChanged retries
 * it. The isInitted flag keeps it from running twice.
 */
package com.fenteria.lyric;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.fenteria.Utils.LyricViewArrayList;
import com.alnemex.library.utils.DipUtils;

import java.util.List;

public final class TripleLinesLyricView extends LinearLayout implements LyricRender {
    public static Sentence EMPTY_SENTENCE = new Sentence();
    private static final String TAG = TripleLinesLyricView.class.getSimpleName();

    private boolean mDrawIndicator = false;

    // lyricView
    private int mLinePadding = DipUtils.getIntDip(5);
    private int mCurLineTextSize = DipUtils.spToPx(18);
    private int mNotCurLineTextSize = DipUtils.spToPx(18);
    /**
     * Three rows are visible and three more are held in reserve, so the layout and mLyricViews are
     * built for six rows in total.
     */
    private int mShouldShowLine = 3;
    private int mTotalLyricLineSize;
    private int mShouldRedundanctLine = 3;

    private int mDotSize = DipUtils.getIntDip(12);

    private Paint mMeasurePaint;
    private Paint.FontMetrics mFontMetrics;
    /**
     * Holds the same LyricView rows as the children, in the same order. Time, colour, size and
     * visibility changes are fanned out through it.
     */
    private LyricViewArrayList mLyricViews;

    /**
     * Its text size (50 from init, or the value given to setLyricSize) is what
     * LyricController.checkLyric measures the lyric with.
     */
    private final Paint paint;
    /**
     * The same LayoutParams instance is handed to every row, so any later change to it applies to
     * all rows at once.
     */
    private final LinearLayout.LayoutParams params;

    private Lyric lyric;
    private int lastPosition;

    private int currentPosition;
    /**
     * Guards initLyric so the lyric is laid into the rows only once. It is cleared by rend,
     * onSizeChanged and reset to force a rebuild.
     */
    private boolean isInitted;
    private int mMaskEffect = 1;

    private int mGravity = Gravity.CENTER_HORIZONTAL;
    /**
     * A value of -1 means no start offset was given, and re-initialisation then starts from the
     * beginning instead of from a time.
     */
    private long mStartOffset = -1;
    private long mEndOffSet = -1;
    /**
     * The last time accepted by setCurrentTime. It lets repeated times be skipped and backward
     * seeks be detected.
     */
    public long mLastTime = -1;
    private Bitmap localBitmap;
    /**
     * Whole seconds until the next line, which is also the number of indicator dots drawn. A value
     * above 5 turns drawing off.
     */
    private int preperSecond;
    private boolean isWillNotDraw;
    private int left;
    private int top;
    /**
     * Dot countdown state: drawDotInSecond starts a run at 4 dots, and each onDraw draws
     * mDrawDotCount dots and then decrements it.
     */
    private int mDefaultDotCount = 4;
    public boolean mIsDrawingDot = false;
    public int mDrawDotCount = mDefaultDotCount;

    public TripleLinesLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 3 visible plus 3 spare gives 6 rows.
        this.mTotalLyricLineSize = this.mShouldShowLine + this.mShouldRedundanctLine;
        this.mLyricViews = new LyricViewArrayList(this.mTotalLyricLineSize, this.mShouldRedundanctLine);
        paint = new Paint();
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DipUtils.getIntDip(23));
        mMeasurePaint = new Paint();
        mFontMetrics = new Paint.FontMetrics();
        init(attrs);
    }

    public TripleLinesLyricView(Context context) {
        super(context);
        this.mTotalLyricLineSize = this.mShouldShowLine + this.mShouldRedundanctLine;
        this.mLyricViews = new LyricViewArrayList(this.mTotalLyricLineSize, this.mShouldRedundanctLine);
        paint = new Paint();
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DipUtils.getIntDip(23));
        mMeasurePaint = new Paint();
        mFontMetrics = new Paint.FontMetrics();
        init(null);
    }

    public TripleLinesLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mTotalLyricLineSize = this.mShouldShowLine + this.mShouldRedundanctLine;
        this.mLyricViews = new LyricViewArrayList(this.mTotalLyricLineSize, this.mShouldRedundanctLine);
        paint = new Paint();
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DipUtils.getIntDip(23));
        mMeasurePaint = new Paint();
        mFontMetrics = new Paint.FontMetrics();
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        this.setOrientation(VERTICAL);

        if (attrs != null) {
            TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.TripleLinesLyricView);
            // Attribute value 1 maps to LEFT, 3 to RIGHT, and 2, a missing value or anything else
            // maps to CENTER_HORIZONTAL.
            int int1 = a.getInteger(R.styleable.TripleLinesLyricView_tri_gravity, 2);
            if (int1 == 1) {
                mGravity = Gravity.LEFT;
            } else if (int1 == 2) {
                mGravity = Gravity.CENTER_HORIZONTAL;
            } else if (int1 == 3) {
                mGravity = Gravity.RIGHT;
            } else {
                mGravity = Gravity.CENTER_HORIZONTAL;
            }

            // With attributes present the indicator defaults to on. The one-argument constructor
            // leaves it off.
            int drawIndicator = a.getInteger(R.styleable.TripleLinesLyricView_tri_draw_indicator, 1);
            mDrawIndicator = (drawIndicator == 1);

            // A value of 0 makes rows draw their sentence in the simple style (see
            // initLyricViews).
            mMaskEffect = a.getInteger(R.styleable.TripleLinesLyricView_tri_mask_effect, 1);
            a.recycle();
        }

        mMeasurePaint.setAntiAlias(true);
        mMeasurePaint.setTextSize(mCurLineTextSize);
        // Metrics are taken at the current-line size. onMeasure derives each row's height from
        // this paint's ascent and descent.
        mMeasurePaint.getFontMetrics(mFontMetrics);

        paint.setTextSize(50);

    }

    private void initLyricViews() {
        // Adds views only up to the sentence count, so a short lyric gets fewer than six; views
        // already present are reused.
        for (int i = getChildCount(); i < Math.min(mTotalLyricLineSize, lyric.getSentences().size()); i++) {
            LyricView lyricView;
            lyricView = new LyricView(getContext());

            lyricView.setDrawSimpleSentence(mMaskEffect == 0);
            lyricView.setGravity(mGravity);

            // Both branches use the same top margin; only the first row gets the current-line text
            // size.
            if (i == 0) {
                params.topMargin = mLinePadding;
                lyricView.setLyricSize(mCurLineTextSize);
            } else {
                params.topMargin = mLinePadding;
                lyricView.setLyricSize(mNotCurLineTextSize);
            }

            lyricView.setLayoutParams(params);
            addView(lyricView);
            // The child list and mLyricViews receive each row in the same order. setCurrentTime
            // later rotates both by the same count.
            mLyricViews.add(lyricView);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Clears the init flag and rebuilds with the new size.
        if (w > 0 && h > 0) {
            isInitted = false;
            // Rebuilds from the last start offset if one was given, so a resize does not jump back
            // to the start.
            if (mStartOffset == -1) {
                initLyric();
            } else {
                initLyric(mStartOffset);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is passed through unchanged. Height becomes dot + padding + (text height +
        // padding) × 3 in the parent's mode, e.g. with 12 px dots, 5 px padding and a 24 px text
        // height it is 12 + 5 + 29×3 = 104 px.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(
                        (int) (mDotSize + mLinePadding + (mMeasurePaint.descent() - mMeasurePaint.ascent()
                                + mLinePadding) * mShouldShowLine), MeasureSpec.getMode(heightMeasureSpec)));
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Hiding the view resets the rows' time to -1.
        if (visibility == View.GONE) {
            mLyricViews.setCurrentTime(-1);
        }
    }

    /**
     * Resizes the rows and the measuring paint. initLyric only rebuilds if isInitted has already
     * been cleared.
     */
    private void setLyricSize(int size) {
        mLyricViews.setLyricSize(size);
        paint.setTextSize(size);
        initLyric();
    }

    /**
     * Only stores the value; it affects rows created afterwards and dot centring, not
     * LinearLayout's own gravity.
     */
    @Override
    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    /**
     * The field is assigned before initLyricViews because that method reads lyric.getSentences().
     * Passing the same lyric again only updates the start offset. Passing null blanks and hides
     * the rows if a lyric was shown before.
     */
    public void rend(Lyric lyric, long startOffset) {
        mStartOffset = startOffset;
        if (lyric != null) {
            if (this.lyric != lyric) {
                this.lyric = lyric;
                initLyricViews();
                isInitted = false;
                post(new Runnable() {
                    @Override
                    public void run() {
                        mLyricViews.setVisibility(View.VISIBLE);
                    }
                });
                initLyric(startOffset);
            }
        } else {
            if (this.lyric != null) {
                mLyricViews.setSentence(null);
                post(new Runnable() {
                    @Override
                    public void run() {
                        mLyricViews.setVisibility(View.GONE);
                    }
                });
            }
        }
        this.lyric = lyric;
    }


    /**
     * Behaves like the two-argument rend and also stores endOffset.
     */
    public void rend(Lyric lyric, long startOffset, long endOffset) {
        mStartOffset = startOffset;
        mEndOffSet = endOffset;
        if (lyric != null) {
            if (this.lyric != lyric) {
                this.lyric = lyric;
                initLyricViews();
                isInitted = false;
                post(new Runnable() {
                    @Override
                    public void run() {
                        mLyricViews.setVisibility(View.VISIBLE);
                    }
                });
                initLyric(startOffset);
            }
        } else {
            if (this.lyric != null) {
                mLyricViews.setSentence(null);
                post(new Runnable() {
                    @Override
                    public void run() {
                        mLyricViews.setVisibility(View.GONE);
                    }
                });
            }
        }
        this.lyric = lyric;
    }


    /**
     * Unlike the other rend overloads, this one leaves mStartOffset as it was and starts from time
     * zero.
     */
    @Override
    public void rend(Lyric lyric) {
        if (lyric != null) {
            if (this.lyric != lyric) {
                this.lyric = lyric;
                initLyricViews();
                isInitted = false;
                post(new Runnable() {
                    @Override
                    public void run() {
                        mLyricViews.setVisibility(View.VISIBLE);
                    }
                });
                initLyric();
            }
        } else {
            if (this.lyric != null) {
                mLyricViews.setSentence(null);
                post(new Runnable() {
                    @Override
                    public void run() {
                        mLyricViews.setVisibility(View.GONE);
                    }
                });
            }
        }
        this.lyric = lyric;
    }

    private void initLyric() {
        // Does nothing until a lyric is set and the view has been laid out with a width.
        // onSizeChanged calls it again once a size exists.
        if (lyric != null && !isInitted && getWidth() > 0) {
            isInitted = true;
            LyricController.checkLyric(lyric, paint, this);
            mLyricViews.init(lyric);
            currentPosition = 0;
            lastPosition = 0;
        }
    }


    private void initLyric(long time) {
        // Same as initLyric() but places the rows at the given time.
        if (lyric != null && !isInitted && getWidth() > 0) {
            Log.e(TAG, "initLyric: B");
            isInitted = true;
            LyricController.checkLyric(lyric, paint, this);
            mLyricViews.init(lyric, time);
            currentPosition = 0;
            lastPosition = 0;
        }
    }


    public void reset() {
        // Only acts if setup already happened, and it re-runs setup from the stored start offset.
        if (isInitted) {
            isInitted = false;
            if (mStartOffset == -1) {
                initLyric();
            } else {
                initLyric(mStartOffset);
            }
        }
    }

    public void reset(long startOffset) {
        mStartOffset = startOffset;
        // Pre-setting mLastTime makes a following setCurrentTime with the same value return early.
        mLastTime = mStartOffset;
        reset();
    }

    @Override
    public void setCurrentTime(final long currentTime) {

        // A backward jump of more than a second counts as a seek. For example, last 30000 and now
        // 28500 gives -1500. isInitted is set first so that reset does not bail out.
        if (currentTime - mLastTime < -1000) {
            isInitted = true;
            reset();
        }

        if (mLastTime == currentTime) {
            return;
        }
        mLastTime = currentTime;
        final Lyric lyric = this.lyric;
        if (lyric != null) {
            // Row updates and view reordering are posted so they run on the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    mLyricViews.setCurrentTime(currentTime);
                    final int moveOutLyricCount = mLyricViews.getMoveOutLyricCount();
                    if (moveOutLyricCount != 0) {
                        // If more rows finished than are visible, rotating is pointless, so the
                        // rows are rebuilt at the current time instead.
                        if (moveOutLyricCount > mShouldShowLine) {
                            isInitted = true;
                            mLyricViews.init(lyric, currentTime);
                        } else {
                            // move the lines that scrolled out to the end
                            for (int i = 0; i < moveOutLyricCount; i++) {
                                // Moves the top child to the bottom once per finished row,
                                // matching moveLyricViewToLast on the list.
                                final View childAt = getChildAt(0);
                                removeView(childAt);
                                addView(childAt);
                            }
                            mLyricViews.moveLyricViewToLast(moveOutLyricCount);
                        }
                    }
                    if (mLyricViews.needIndicator()) {
                        // Milliseconds are cut to whole seconds, e.g. 3700 becomes 3. More than 5
                        // seconds of lead time suppresses drawing.
                        preperSecond = (int) (mLyricViews.getPrepareSec(currentTime) / 1000);
                        if (preperSecond > 5) {
                            setWillNotDraw(true);
                        } else {
                            setWillNotDraw(false);
                        }
                        invalidate();
                    }
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The timed dot countdown takes priority over the seconds-until-next-line indicator.
        if (mIsDrawingDot) {
            if (localBitmap == null) {
                localBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_lyric_ready)).getBitmap();
                if (localBitmap != null && mGravity == Gravity.CENTER_HORIZONTAL) {
                    // Centres a strip six bitmaps wide. For example, a width of 1080 with 40 px
                    // bitmaps gives (1080 − 240) >> 1 = 420. This is computed only when the bitmap
                    // is first loaded; other gravities leave left at 0.
                    left = (getWidth() - localBitmap.getWidth() * 6) >> 1 ;
                }
            }
            for (int i = 0; i < mDrawDotCount; i++) {
                canvas.drawBitmap(localBitmap, left + (int) (1.5 * localBitmap.getWidth() * i), top, null);
            }
            // Decrementing here and calling drawDotInSecond schedules the next, smaller frame one
            // second later.
            mDrawDotCount--;
            drawDotInSecond();
        } else if (mDrawIndicator && preperSecond > 0) {
            if (localBitmap == null) {
                localBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_lyric_ready)).getBitmap();
                if (localBitmap != null && mGravity == Gravity.CENTER_HORIZONTAL) {
                    left = (getWidth() - localBitmap.getWidth() * 6) >> 1 ;
                }
            }
            if (localBitmap != null) {
                // One dot per remaining second, e.g. 3 dots when preperSecond is 3.
                for (int i = 0; i < preperSecond; i++) {
                    canvas.drawBitmap(localBitmap, left + (int) (1.5 * localBitmap.getWidth() * i), top, null);
                }
            }
        }

    }

    @Override
    public void setWillNotDraw(boolean willNotDraw) {
        // Keeps its own copy of the flag alongside the View's.
        isWillNotDraw = willNotDraw;
        super.setWillNotDraw(willNotDraw);
    }

    @Override
    public void setDrawOnTop(boolean drawOnTop) {
        // These setters only forward to every row through mLyricViews.
        mLyricViews.drawOnTop(drawOnTop);
    }

    @Override
    public void setDrawWholeSentence(boolean drawWholeSentence) {
        mLyricViews.drawWholeSentence(drawWholeSentence);
    }

    @Override
    public void setDrawSimpleSentence(boolean drawSimpleSentence) {
        mLyricViews.drawSimpleSentence(drawSimpleSentence);
    }

    @Override
    public void setLyricColor(int beforeColor, int beforeEdgeColor, int afterColor, int afterEdgeColor) {
        mLyricViews.setLyricColor(beforeColor, beforeEdgeColor, afterColor, afterEdgeColor);
    }

    /**
     * 开始唱前提示滚动
     *
     * @param time
     * @return 剩余时间只能控制在5秒
     */
    public long getNextLineStart(Long time) {
        long next;
        // Requires a lyric to have been set, and time must not be null because it is unboxed.
        List<Sentence> lines = lyric.getSentences();
        int index = -1;
        int type = -1;
        // Stops at the first sentence that contains time (type 1) or the first that starts at or
        // after it (type 2).
        for (int i = 0; i < lines.size(); i++) {
            if (time >= lines.get(i).getTimestamp() && time <= lines.get(i).getTimeEnd()) {
                index = i;
                type = 1;
                break;
            } else {
                if (lines.get(i).getTimestamp() >= time) {
                    if (index == -1) {
                        index = i;
                        type = 2;
                        break;
                    }
                }
            }
        }
        if (type == 2) {
            // For example, a start of 12000 at time 9000 leaves 3000, so 2000 is returned. A gap
            // above 5000 returns 0.
            next = lines.get(index).getTimestamp() - time;
            if (next > 5000) {
                return 0L;
            } else {
                return 5000 - next;
            }
        } else if (type == 1) {
            // Inside a sentence the result is 5000 once past the first five seconds, otherwise 0.
            if (time > 5000) {
                return 5000;
            } else {
                return 0L;
            }
        } else {
            // Past the last sentence there is nothing to prepare for.
            return 0L;
        }
    }

    /**
     * Drives the countdown. A count of 4 starts drawing; other counts repaint after one second; -1
     * stops and rearms. The frames show 4, 3, 2, 1 and then 0 dots.
     */
    public void drawDotInSecond() {
        // When the view is detached, no frames are scheduled and the count stays where it is.
        if (!isAttachedToWindow()) return;
        setWillNotDraw(false);
        if (mDrawDotCount == mDefaultDotCount) {
            mIsDrawingDot = true;
            invalidate();
        } else if (mDrawDotCount == -1) {
            mIsDrawingDot = false;
            mDrawDotCount = mDefaultDotCount;
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            }, 1000);
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
