/*
 * onTouchEvent tracks a single-finger downward drag and stores the shift and scale in fields.
 * onDraw applies them around the view centre before the image draws. On release the drag either
 * hands the current shift and shown size to the exit listener, leaving the photo where it is, or
 * springBack animates the fields back to rest.
 */
package com.alnemex.library.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Full-screen photo on black that can be dragged down to close: while dragged it follows the
 * finger, shrinks and lets the black fade. Released below a fifth of its height it calls the exit
 * listener; else it springs back.
 */
public class DragPhotoView extends AppCompatImageView {

    public interface OnExitListener {
        /**
         * @param x the photo's horizontal shift
         * @param y its downward shift
         * @param w its shown width
         * @param h its shown height
         */
        void onExit(DragPhotoView view, float x, float y, float w, float h);
    }

    /**
     * The finger must move this many pixels down before a drag starts, so taps and small jitters
     * do not move the photo.
     */
    private final int mTouchSlop;
    private OnExitListener mExitListener;
    private float mDownX;
    private float mDownY;
    private float mTranslateX;
    private float mTranslateY;
    private float mScale = 1;
    private boolean mDragging;

    public DragPhotoView(Context context) {
        this(context, null);
    }

    public DragPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnExitListener(OnExitListener listener) {
        mExitListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The black fades out as the photo shrinks towards half its size.
        int alpha = (int) (255 * Math.max(0, (mScale - 0.5f) * 2));
        canvas.drawColor(Color.argb(alpha, 0, 0, 0));
        // The canvas is saved and restored so that the translate and scale apply only to the
        // image, not to the backdrop drawn before them.
        int save = canvas.save();
        canvas.translate(mTranslateX, mTranslateY);
        canvas.scale(mScale, mScale, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                // Only downward movement past the slop with one pointer starts a drag. Once
                // started, the drag continues even if a second finger lands.
                if (!mDragging && dy > mTouchSlop && event.getPointerCount() == 1) {
                    mDragging = true;
                }
                if (mDragging) {
                    mTranslateX = event.getX() - mDownX;
                    mTranslateY = Math.max(0, dy);
                    // Scale falls with the downward shift. In a 1000 px view, 300 px gives 0.7.
                    // From 500 px on it stays at 0.5, where the backdrop alpha reaches 0.
                    mScale = getHeight() > 0 ? Math.max(0.5f, 1 - mTranslateY / getHeight()) : 1;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // In a 1000 px view the drag must pass 200 px. Without a listener the photo
                    // springs back even past that point.
                    if (mTranslateY > getHeight() / 5f && mExitListener != null) {
                        mExitListener.onExit(this, mTranslateX, mTranslateY, getWidth() * mScale, getHeight() * mScale);
                    } else {
                        springBack();
                    }
                }
                break;
        }
        // The event is always consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void springBack() {
        final float x = mTranslateX;
        final float y = mTranslateY;
        final float scale = mScale;
        // Each frame scales the shift captured at release by a factor falling from 1 to 0 and
        // moves the scale back towards 1, so all three values reach rest together after 300 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                mTranslateX = x * f;
                mTranslateY = y * f;
                mScale = 1 - (1 - scale) * f;
                invalidate();
            }
        });
        animator.start();
    }
}
