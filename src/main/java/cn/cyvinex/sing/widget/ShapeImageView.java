/*
 * Image view that clips its drawn content to a rounded rectangle. init reads the corner radius and
 * prepares a black paint with DST_IN blending on a hardware layer. onLayout builds a
 * RoundRectShape from that radius and sizes it to the view. onDraw paints the image and then the
 * shape with that paint, so only pixels inside the rounded rectangle remain. setBorderRadius
 * rebuilds the shape once one exists.
 */
package cn.cyvinex.sing.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import cn.cyvinex.sing.R;

import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

/**
 * 支持圆角的图片控件
 */

public class ShapeImageView extends AppCompatImageView {
    /**
     * Corner radius in pixels: read from attribute index 0 of MessageList with dp_8 as the
     * default, and left at 0 when the view is built without attributes, until setBorderRadius is
     * called.
     */
    private float mRadius;
    /**
     * Null until the first layout.
     */
    private Shape mShape;
    private Paint mPaint;

    public ShapeImageView(Context context) {
        super(context);
        init(context, null);
    }

    public ShapeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShapeImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // A hardware layer gives the view its own surface, so DST_IN blends against the image
        // alone and not against what lies behind the view.
        setLayerType(LAYER_TYPE_HARDWARE, null);

        if (attrs != null) {
            TypedArray tArray = getContext().obtainStyledAttributes(attrs, R.styleable.MessageList);
            mRadius = tArray.getDimensionPixelSize(0, context.getResources().getDimensionPixelSize(R.dimen.dp_8));
            tArray.recycle();
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setColor(Color.BLACK);
        // DST_IN keeps existing pixels only where the opaque black shape is drawn.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Built from the radius at first layout or when the radius is set; later layouts only resize it.
        if (mShape == null) {
            // The eight values are the x and y radii of the four corners, all set to the same
            // radius.
            float[] outerR = new float[8];
            Arrays.fill(outerR, mRadius);

            mShape = new RoundRectShape(outerR, null, null);
        }
        mShape.resize(getWidth(), getHeight());
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.getSaveCount();
        canvas.save();
        super.onDraw(canvas);
        if (mShape != null) {
            // Drawn after the image so the mask applies to what super.onDraw produced.
            mShape.draw(canvas, mPaint);
        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * Before the first layout only the radius is stored, and onLayout later builds the shape from
     * it; invalidate triggers a redraw with the new corners.
     */
    public void setBorderRadius(int radius) {
        this.mRadius = radius;
        if (mShape != null) {
            float[] outerR = new float[8];
            Arrays.fill(outerR, mRadius);

            mShape = new RoundRectShape(outerR, null, null);
            mShape.resize(getWidth(), getHeight());
        }
        invalidate();
    }
}
