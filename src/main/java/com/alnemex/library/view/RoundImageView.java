package com.alnemex.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view that shows its image inside the largest circle that fits it, as avatars are shown;
 * type 1 shows it inside a rectangle with rounded corners instead.
 */
public class RoundImageView extends AppCompatImageView {
    private final Path mPath = new Path();
    private int mType;
    private int mCornerRadius;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath(w, h);
    }

    /**
     * @param type 0 a circle, 1 a rectangle with corners of the corner radius
     */
    public void setType(int type) {
        mType = type;
        updatePath(getWidth(), getHeight());
    }

    public void setCornerRadius(int radius) {
        mCornerRadius = radius;
        updatePath(getWidth(), getHeight());
    }

    private void updatePath(int w, int h) {
        mPath.reset();
        if (mType == 1) {
            mPath.addRoundRect(new RectF(0, 0, w, h), mCornerRadius, mCornerRadius, Path.Direction.CW);
        } else {
            mPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
