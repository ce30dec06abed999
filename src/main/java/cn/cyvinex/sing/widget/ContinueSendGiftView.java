/*
 * Draws a round combo badge: a filled amber circle, a white stroked arc that starts at the top,
 * and the label centered over both. onMeasure derives the center, radius and arc bounds from the
 * measured size, and onDraw reads them together with mDegree. startAnimation moves mDegree
 * linearly from 360 down to 0 over five seconds and redraws on each frame, so the arc shrinks
 * away, and when it ends the view hides itself with GONE.
 */
package cn.cyvinex.sing.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.alnemex.library.utils.DipUtils;

public class ContinueSendGiftView extends View {
    private int mViewHeight = 0;
    private int mViewWidth = 0;
    /**
     * Side of the largest square that fits the view, which is the smaller of the measured width
     * and height.
     */
    private int mSeekBarSize = 0;               // 尺寸控件
    private int mRadius = 0;                    // 半径
    private int mCenterX = 0;                   // 圆心点X坐标
    private int mCenterY = 0;                   // 圆心点Y坐标
    private Paint mProgressPaint = null;
    private Paint mBackgroundPaint = null;
    private Paint mProgressTextPaint = null;
    private RectF mArcRectF;

    private int mTextSize;
    private String mText = "连击";

    public ContinueSendGiftView(Context context) {
        super(context);
        init();
    }

    public ContinueSendGiftView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ContinueSendGiftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 实例化画笔和矩形类
     */
    public void init() {
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);// 设置抗锯齿
        mProgressPaint.setStyle(Paint.Style.STROKE);// 设置空心
        mProgressPaint.setStrokeWidth(DipUtils.getIntDip(2));// 设置画笔宽度
        mArcRectF = new RectF();
        mProgressPaint.setColor(Color.WHITE);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);// 设置抗锯齿
        // No stroke width is set on this fill paint, so it keeps the Paint default of 0 and adds
        // nothing to the radius and rectangle sums in onMeasure.
        mBackgroundPaint.setColor(Color.parseColor("#ccFFBB30"));// 设置画笔颜色

        mProgressTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextSize = DipUtils.getIntDip(13);
        mProgressTextPaint.setFakeBoldText(true);
        mProgressTextPaint.setTextSize(mTextSize);
        mProgressTextPaint.setColor(Color.WHITE);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewWidth = getMeasuredWidth();
        mViewHeight = getMeasuredHeight();

        mSeekBarSize = mViewWidth > mViewHeight ? mViewHeight : mViewWidth;
        mCenterX = mViewWidth / 2;
        mCenterY = mViewHeight / 2;

        // 计算半径
        mRadius = (mSeekBarSize / 2) - (int) mBackgroundPaint.getStrokeWidth()
                - (int) mProgressPaint.getStrokeWidth();
        // 重新设置矩形区域
        int progressStrokeWidth = (int) mProgressPaint.getStrokeWidth();
        // Example: if the 2-dip stroke comes to 6 px, a 60x60 view gets radius 30 - 0 - 6 = 24 and
        // the rect (6, 6, 54, 54), so the arc runs along the circle's edge.
        int backgroundStrokeWidth = (int) (mBackgroundPaint.getStrokeWidth() / 2);
        mArcRectF.set(progressStrokeWidth - backgroundStrokeWidth,
                progressStrokeWidth - backgroundStrokeWidth, mViewWidth - progressStrokeWidth + backgroundStrokeWidth,
                mViewHeight - progressStrokeWidth + backgroundStrokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(mCenterX, mCenterY, mRadius, mBackgroundPaint);
        // The sweep starts at 270 degrees, the top, and a positive mDegree runs clockwise; at 0,
        // before the first animation, no arc is drawn.
        canvas.drawArc(mArcRectF, 270, mDegree, false, mProgressPaint);
        float textLength = mProgressTextPaint.measureText(mText);
        // The baseline is moved down by half the text size so the glyphs sit roughly centered on
        // mCenterY; mTextSize / 2 uses integer division.
        canvas.drawText(mText, mCenterX - textLength / 2, mCenterY + mTextSize / 2, mProgressTextPaint);
    }


    ValueAnimator mValueAnimator;
    /**
     * Sweep angle in degrees, 360 down to 0 while animating.
     */
    int mDegree;

    public void startAnimation() {
        if (mValueAnimator == null) {
            mValueAnimator = ValueAnimator.ofInt(360, 0);
            mValueAnimator.setInterpolator(new LinearInterpolator());
            mValueAnimator.setDuration(5000);
        }
        // Listeners are removed before cancel, so cancelling a running countdown does not fire the
        // old end listener and hide the view, and repeated calls never stack listeners.
        mValueAnimator.removeAllUpdateListeners();
        mValueAnimator.removeAllListeners();
        if (mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }

        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mDegree = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // startAnimation never makes the view visible again, so showing it once more is
                // left to the caller.
                setVisibility(GONE);
            }
        });
        // Each call starts over from 360, giving a full five seconds again.
        mValueAnimator.start();
    }
}
