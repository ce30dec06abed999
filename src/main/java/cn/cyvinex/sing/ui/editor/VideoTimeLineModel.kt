/*
 * A Drawable that paints one PLVideoFrame as a bitmap whose left edge moves from originX toward
 * targetX as animatePercentage goes from 0 to 1. curX and curWidth are computed on each read, and
 * the other fields are only stored for callers.
 */
package cn.cyvinex.sing.ui.editor

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.RectF
import android.graphics.drawable.Drawable

import com.qiniu.pili.droid.shortvideo.PLVideoFrame

import kotlin.math.roundToInt

class VideoTimeLineModel: Drawable() {
    var mPLVideoFrame: PLVideoFrame? = null

    /**
     * Example: originX 0, targetX 200 and animatePercentage 0.25 give 50; the backing field is
     * never read.
     */
    var curX = 0f
        get() {
            return originX + (targetX - originX) * animatePercentage
        }
    var curY = 0f
    var mWidth = 0f
    var mHeight = 0f
    /**
     * Reading this always yields mWidth and also resets the drawable's bounds.
     */
    var curWidth = 0f
        get() {
            val width = Math.max(Math.min(Math.abs(curX - originX), mWidth), mWidth)
            setBounds(0, originY.toInt(), width.toInt(), originY.roundToInt())
            return width
        }

    // 这里只考虑起始状态下的位置.
    var originX = 0.0f
    var originY = 0.0f

    // 目标位置
    var targetX = 0.0f
    var targetY = 0.0f

    var shouldHide = false
    var mAlpha = 1

    var isAnimating = false

    var velocity = 0.0f

    // 时间百分比
    var animatePercentage = 0.0f

    /**
     * Nothing is drawn without a frame; otherwise the frame is turned into a bitmap on every draw
     * and scaled into the rectangle.
     */
    override fun draw(canvas: Canvas) {
        if (mPLVideoFrame != null)
            canvas.drawBitmap(
                mPLVideoFrame!!.toBitmap(),
                null, RectF(curX, originY, curX + curWidth, mHeight), null)
    }

    override fun setAlpha(alpha: Int) {
        mAlpha = alpha
    }

    override fun getOpacity(): Int {
        return 0
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

}
