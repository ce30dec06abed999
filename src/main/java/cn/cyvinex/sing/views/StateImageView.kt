/*
 * Image view that crops its picture to fill its bounds. When mSelected is true, it paints four
 * white bars along its edges. mSelected has no setter, so callers must invalidate the view after
 * changing it.
 */
package cn.cyvinex.sing.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.alnemex.library.utils.DipUtils

class StateImageView : ImageView {
    var mSelected: Boolean = false
    val mWhitePaint: Paint
    val mLineWidth: Float

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Thickness of each border bar, computed once from 3f through DipUtils.
        mLineWidth = DipUtils.getFloatDip(3f)
        mWhitePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        setScaleType(ImageView.ScaleType.CENTER_CROP)
        mWhitePaint.color = Color.parseColor("#ffffff")
        // With SCREEN blending, white paint always yields white, whatever lies under the bars.
        mWhitePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SCREEN)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Uses the spec sizes as given and ignores the image's aspect ratio; for example, a 300 by
        // 200 AT_MOST spec yields a 300 by 200 view.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Selected state: draw a white border of mLineWidth around the image
        if (mSelected) {
            // The bars go top, left, bottom, then right, and they overlap at the corners.
            canvas.drawRect(0f, 0f, width.toFloat(), mLineWidth, mWhitePaint)
            canvas.drawRect(0f, 0f, mLineWidth, height.toFloat(), mWhitePaint)
            canvas.drawRect(0f, height - mLineWidth, width.toFloat(), height.toFloat(), mWhitePaint)
            canvas.drawRect(width - mLineWidth, 0f, width.toFloat(), height.toFloat(), mWhitePaint)
        }
    }
}
