package cn.cyvinex.sing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

/**
 * Progress of a recording made of sections, over the total time: the recorded time fills the bar,
 * a break point marks the end of each section, and a marker shows the first point, the least time
 * a recording needs. While the state is START the bar grows with the clock from the last break
 * point; PAUSE holds it there.
 */
public class SectionProgressBar extends View {

    public enum State {
        START, PAUSE
    }

    private final Paint mPaint = new Paint();
    private final LinkedList<Long> mBreakPointTimes = new LinkedList<>();
    private long mTotalTime;
    private long mFirstPointTime;
    private State mCurrentState = State.PAUSE;
    private long mStartUptime;
    private float mPointWidth;

    public SectionProgressBar(Context context) {
        super(context);
    }

    public SectionProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The time, in ms, that the whole bar stands for.
     */
    public void setTotalTime(Context context, long totalTime) {
        mTotalTime = totalTime;
        mPointWidth = 2 * context.getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setFirstPointTime(long firstPointTime) {
        mFirstPointTime = firstPointTime;
        invalidate();
    }

    public void setCurrentState(State state) {
        mCurrentState = state;
        if (state == State.START) {
            mStartUptime = SystemClock.uptimeMillis();
        }
        invalidate();
    }

    /**
     * Ends a section at time, the whole recorded time so far.
     */
    public void addBreakPointTime(long time) {
        mBreakPointTimes.add(time);
        invalidate();
    }

    /**
     * Drops the last section: the bar falls back to the break point before it.
     */
    public void removeLastBreakPoint() {
        if (!mBreakPointTimes.isEmpty()) {
            mBreakPointTimes.removeLast();
            invalidate();
        }
    }

    /**
     * Whether any section is recorded.
     */
    public boolean isRecorded() {
        return !mBreakPointTimes.isEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTotalTime <= 0) {
            return;
        }
        float perMs = getWidth() / (float) mTotalTime;
        int height = getHeight();
        long recorded = mBreakPointTimes.isEmpty() ? 0 : mBreakPointTimes.getLast();
        if (mCurrentState == State.START) {
            recorded += SystemClock.uptimeMillis() - mStartUptime;
        }
        recorded = Math.min(recorded, mTotalTime);
        mPaint.setColor(Color.parseColor("#33FFFFFF"));
        canvas.drawRect(0, 0, getWidth(), height, mPaint);
        mPaint.setColor(Color.parseColor("#FF4081"));
        canvas.drawRect(0, 0, recorded * perMs, height, mPaint);
        mPaint.setColor(Color.WHITE);
        if (mFirstPointTime > 0 && mFirstPointTime < mTotalTime) {
            float x = mFirstPointTime * perMs;
            canvas.drawRect(x, 0, x + mPointWidth, height, mPaint);
        }
        for (long time : mBreakPointTimes) {
            float x = time * perMs;
            canvas.drawRect(x - mPointWidth, 0, x, height, mPaint);
        }
        if (mCurrentState == State.START && recorded < mTotalTime) {
            postInvalidateOnAnimation();
        }
    }
}
