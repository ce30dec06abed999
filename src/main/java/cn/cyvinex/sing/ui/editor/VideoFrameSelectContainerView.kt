/*
 * Stacks a thumbnail TextureView under a VideoFrameSelectView, both filling the frame. Long
 * presses on the top view drive the background: a long click draws detail frames around the
 * pressed time, and cancelling brings the overview back.
 */
package cn.cyvinex.sing.ui.editor

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import cn.cyvinex.sing.utils.LogUtil

class VideoFrameSelectContainerView(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet) {
    private val TAG = "VideoFrameSelectContainerView"

    init {
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        val view = VideoFrameSelectView(context)
        val bgView = VideoFrameImageTextureView(context)
        view.mOnLongClickListener = (object :
            VideoFrameSelectView.OnVideoFrameLongClickListener {
            override fun onLongClick(x: Float, y: Float, startTimeInMill: Long, percentage: Float) {
                LogUtil.e(TAG, "v1 onlongClickListener $startTimeInMill")
                // The pressed time and its position fraction go straight to the background view's
                // worker thread.
                bgView.drawBackgroundInMill(startTimeInMill, percentage)
            }
            override fun onLongClickCanceled() {
                bgView.resumeOriginPics()
            }

        })
        // Added first, so the select view is drawn above it.
        addView(bgView, params)
        addView(view, params)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }
}
