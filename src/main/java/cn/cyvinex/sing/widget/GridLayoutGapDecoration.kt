/*
 * Pads RecyclerView grid items so columns are separated by gaps and rows by gapInPx, then paints
 * those gaps in one solid colour. getItemOffsets and onDraw each recompute the same side gap from
 * the parent's padded width and spanCount. Both pick the column only from the adapter position
 * modulo spanCount, so the strips drawn later line up with the offsets reserved earlier.
 */
package cn.cyvinex.sing.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * spanCount must match the grid's span count and must not be zero, since both methods divide by it
 * and take positions modulo it.
 */
class GridLayoutGapDecoration(
    val gapInPx: Int,
    val spanCount: Int,
    val bgColor: Int = Color.WHITE
) : RecyclerView.ItemDecoration() {

    /**
     * One paint in bgColor fills every gap rectangle.
     */
    val mBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = bgColor
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val layoutWidth = parent.width - parent.paddingLeft - parent.paddingRight
        val childCount = parent.childCount
        val avgWidth = layoutWidth / spanCount.toFloat() // 平均宽度
        val actualWidth = (layoutWidth - (spanCount - 1) * gapInPx) / spanCount.toFloat() // 去除间隙后实际宽度
        // gapWidth works out to (spanCount - 1) * gapInPx / spanCount, the width each item gives
        // up; for example, a width of 300 with 3 spans and a gap of 12 gives avgWidth 100,
        // actualWidth 92, gapWidth 8 and halfGapWidth 4.
        val gapWidth = avgWidth - actualWidth
        val halfGapWidth = gapWidth / 2

        // Edge columns put the whole gapWidth on their inner side and middle columns split it;
        // with the numbers above, each item is 92 wide and each column gap is 8 + 4 = 12. toInt
        // truncates any fractional part.
        parent.getChildAdapterPosition(view).let { i ->
            if (i % spanCount == 0) {// 最左列
                outRect.top = 0
                outRect.left = 0
                outRect.right = gapWidth.toInt()
            } else if ((i + 1) % spanCount == 0) {// 最右列
                outRect.top = 0
                outRect.left = gapWidth.toInt()
                outRect.right = 0
            } else {// 中间列
                outRect.top = 0
                outRect.left = halfGapWidth.toInt()
                outRect.right = halfGapWidth.toInt()
            }
            // Every row, the last one included, gets gapInPx below it.
            outRect.bottom = gapInPx
        }

    }

    /**
     * Runs before the children are drawn, so these rectangles show only in the offset areas left
     * around the items.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        val layoutWidth = parent.width - parent.paddingLeft - parent.paddingRight
        val childCount = parent.childCount
        val avgWidth = layoutWidth / spanCount.toFloat() // 平均宽度
        val actualWidth = (layoutWidth - (spanCount - 1) * gapInPx) / spanCount.toFloat() // 去除间隙后实际宽度
        val gapWidth = avgWidth - actualWidth
        val halfGapWidth = gapWidth / 2

        // One Rect is reused for every draw, so each block sets all four sides before drawing.
        val outRect = Rect()

        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            // The column comes from the child's adapter position.
            val position = parent.getChildAdapterPosition(child)
            if (position % spanCount == 0) {// 最左列
                outRect.left = child.right
                outRect.top = child.top
                outRect.right = (child.right + gapWidth).toInt()
                outRect.bottom = child.bottom
                c.drawRect(outRect, mBgPaint)

                // The row's horizontal gap is drawn once, from its leftmost child, across the
                // whole padded width.
                outRect.left = parent.paddingLeft
                outRect.top = child.bottom
                outRect.right = parent.width - parent.paddingRight
                outRect.bottom = outRect.top + gapInPx
                c.drawRect(outRect, mBgPaint)
            } else if ((position + 1) % spanCount == 0) {// 最右列
                // Covers only the offset this item reserved on its left; the neighbour's strip
                // paints the offset that neighbour reserved on its own side.
                outRect.left = (child.left - gapWidth).toInt()
                outRect.top = child.top
                outRect.right = child.left
                outRect.bottom = child.bottom
                c.drawRect(outRect, mBgPaint)
            } else {// 中间列
                outRect.left = (child.left - halfGapWidth).toInt()
                outRect.right = child.left
                outRect.top = child.top
                outRect.bottom = child.bottom
                c.drawRect(outRect, mBgPaint)

                outRect.left = child.right
                outRect.right = (child.right + halfGapWidth).toInt()
                outRect.top = child.top
                outRect.bottom = child.bottom
                c.drawRect(outRect, mBgPaint)
            }
        }

    }

}
