package cn.cyvinex.sing.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.ImageView

/**
 * Shows a picture that can be cut out as a cover: the middle of the picture in the asked ratio.
 */
class CropImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    /**
     * The middle of the shown picture in the ratio expectWidth:expectHeight, scaled to that size
     * (the cut is always a rectangle, whatever isSaveRectangle says). Blank while no picture shows.
     */
    fun getCropBitmap(expectWidth: Int, expectHeight: Int, isSaveRectangle: Boolean): Bitmap {
        val out = Bitmap.createBitmap(expectWidth, expectHeight, Bitmap.Config.ARGB_8888)
        val source = (drawable as? BitmapDrawable)?.bitmap ?: return out
        // e.g. a 1280x720 frame cut for 320x426 keeps the middle 540x720
        val scale = Math.min(source.width / expectWidth.toFloat(), source.height / expectHeight.toFloat())
        val w = (expectWidth * scale).toInt()
        val h = (expectHeight * scale).toInt()
        val left = (source.width - w) / 2
        val top = (source.height - h) / 2
        Canvas(out).drawBitmap(source, Rect(left, top, left + w, top + h), Rect(0, 0, expectWidth, expectHeight), null)
        return out
    }
}
