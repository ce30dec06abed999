/*
 * Keeps progress clamped to 0..maxProgress, along with the buffered percent and a listener.
 * Setters and touch both go through setProgress, which notifies and redraws only when the value
 * changes. Drawing maps the values onto a track inset by the thumb radius on both sides, so the
 * thumb's centre spans exactly the track and the circle is not cut off at either end. Touch turns
 * the finger's x on that same track back into progress, so drawing and touch must share trackLeft
 * and trackWidth.
 */
package com.alnemex.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Thin seek bar: a track, the buffered part as a percent (back progress), the progress from 0 to
 * the max progress, and a round thumb that the user drags.
 */
public class MySeekBar extends View {

    public interface OnProgressChangeListener {
        void onStartTrackingTouch(MySeekBar seekBar);

        void onStopTrackingTouch(MySeekBar seekBar);

        void onProgressChanged(MySeekBar seekBar, int progress, boolean fromUser);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both sizes are pixels converted from dp by the screen density: a 2 dp track and a 6 dp thumb
     * radius, which at density 3 are 6 and 18 px.
     */
    private final float mTrackHeight;
    private final float mThumbRadius;
    private int maxProgress = 100;
    private int progress;
    private int backProgress;
    private OnProgressChangeListener listener;

    public MySeekBar(Context context) {
        this(context, null);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mTrackHeight = 2 * density;
        mThumbRadius = 6 * density;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxProgress(int maxProgress) {
        // Only the bound changes here; the current progress is clamped against it the next time
        // progress is set.
        this.maxProgress = maxProgress;
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Calls from code report fromUser as false; touch reports true.
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean fromUser) {
        // Clamping first means listeners only see values in range; with a max of 100, 150 becomes
        // 100.
        progress = Math.max(0, Math.min(progress, maxProgress));
        if (this.progress != progress) {
            this.progress = progress;
            if (listener != null) {
                listener.onProgressChanged(this, progress, fromUser);
            }
            // postInvalidate lets the setters be called off the main thread.
            postInvalidate();
        }
    }

    /**
     * The buffered share, in percent of the track.
     */
    public void setBackProgress(int percent) {
        backProgress = percent;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits the thumb's diameter plus the vertical padding; width follows the parent's
        // spec.
        int height = (int) (mThumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float trackLeft() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float trackWidth() {
        // Clamped at 0, so a view narrower than its padding plus two thumb radii draws no track
        // and ignores touches.
        return Math.max(0, getWidth() - getPaddingRight() - mThumbRadius - trackLeft());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centre line of the space between the top and bottom padding.
        float cy = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
        float left = trackLeft();
        float width = trackWidth();
        float top = cy - mTrackHeight / 2;
        float bottom = cy + mTrackHeight / 2;
        mPaint.setColor(Color.parseColor("#66999999"));
        canvas.drawRect(left, top, left + width, bottom, mPaint);
        mPaint.setColor(Color.parseColor("#CCCCCC"));
        canvas.drawRect(left, top, left + width * Math.min(backProgress, 100) / 100f, bottom, mPaint);
        // With a 300 px track, progress 25 of 100 puts the thumb 75 px right of trackLeft. A max
        // of 0 keeps it at the start instead of dividing by zero.
        float x = left + (maxProgress > 0 ? width * progress / maxProgress : 0);
        mPaint.setColor(Color.parseColor("#FF4081"));
        canvas.drawRect(left, top, x, bottom, mPaint);
        // The thumb is drawn with the progress paint, so it must come after that colour is set.
        canvas.drawCircle(x, cy, mThumbRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar returns false, so the touch is not consumed here.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A scrolling parent must not take the drag from the thumb.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel also take the final position before the listener hears the stop.
                trackTouch(event);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    private void trackTouch(MotionEvent event) {
        float width = trackWidth();
        if (width > 0) {
            // With the track starting at 18 px and 300 px wide, an x of 168 gives 150 / 300 * 100
            // = 50. Touches past either end are clamped by setProgress.
            setProgress(Math.round((event.getX() - trackLeft()) / width * maxProgress), true);
        }
    }
}
