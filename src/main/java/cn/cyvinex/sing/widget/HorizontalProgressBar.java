/*
 * A non-null mAnimator is the "loading" flag that onDraw checks. While it runs, its update
 * listener copies the 0..1 value into mFraction and redraws, one cycle every 800 ms, repeating
 * until cancelled. stopLoading cancels and drops the animator, resets the fraction and redraws, so
 * the view draws nothing.
 */
package cn.cyvinex.sing.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate loading line: between startLoading and stopLoading a bar grows from the middle to
 * both sides while it fades, over and over.
 */
public class HorizontalProgressBar extends View {
    private final Paint mPaint = new Paint();
    private ValueAnimator mAnimator;
    private float mFraction;

    public HorizontalProgressBar(Context context) {
        super(context);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startLoading() {
        // Stops any earlier animator first, so calling startLoading twice never leaves two
        // infinite animators running.
        stopLoading();
        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.setDuration(800);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopLoading() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mFraction = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animator repeats without end, so it is cancelled when the view leaves its window.
        stopLoading();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAnimator == null) {
            return;
        }
        // With a width of 400 and a fraction of 0.25, half is 50. The bar then spans 150..250 at
        // alpha 191, and at fraction 1 it fills the width fully transparent.
        float half = getWidth() / 2f * mFraction;
        mPaint.setColor(Color.argb((int) (255 * (1 - mFraction)), 255, 255, 255));
        canvas.drawRect(getWidth() / 2f - half, 0, getWidth() / 2f + half, getHeight(), mPaint);
    }
}
