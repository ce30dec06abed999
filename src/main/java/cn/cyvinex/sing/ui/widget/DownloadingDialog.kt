/*
 * Shows a transparent dialog with a looping arrow animation, a donut progress bar and a percentage
 * label while something is saved. Callers set the maximum first and then push progress values.
 * Reaching exactly the maximum swaps in a one-shot finish animation and dismisses the dialog once
 * that animation has played.
 */
package cn.cyvinex.sing.ui.widget

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.cyvinex.sing.R
import com.github.lzyzsd.circleprogress.DonutProgress
import com.alnemex.library.utils.MainHandlerUtil
import kotlin.math.roundToInt

class DownloadingDialog constructor(context: Context) : Dialog(context, R.style.transparent_dialog) {
    var mProgress = 0
    var mMax = 100
    val mContentView: View
    val progressBar : DonutProgress
    val iv: ImageView

    val tvProgress: TextView

    init {
        mContentView = View.inflate(context, R.layout.layout_edit_export_progress, null)
        setContentView(mContentView)

        iv = findViewById(R.id.iv)
        tvProgress = findViewById(R.id.tv_progress)

        iv.setBackgroundResource(R.drawable.anim_downloading_arrow)
        (iv.background as AnimationDrawable).start()

        progressBar = findViewById(R.id.progressBar)
        progressBar.max = mMax
        progressBar.progress = mProgress
    }
    /**
     * Updates the bar and the label together. The label is progress divided by mMax, as a rounded
     * percent: 1 of 3 shows 33, and 50 of 200 shows 25.
     */
    public fun setProgress(progress: Int) {
        mProgress = progress
        progressBar.progress = mProgress
        tvProgress.text = "正在保存 ${(mProgress.toFloat()/mMax*100).roundToInt()}%"

        // Only an exact match starts the finish path, so a value past the maximum leaves the
        // dialog open.
        if (progress == mMax){
            iv.setBackgroundResource(R.drawable.anim_downloading_finish)
            (iv.background as AnimationDrawable).let{
                it.isOneShot = true
                it.start()

                // frame count times the first frame's duration
                var animationDuration:Long = it.numberOfFrames.toLong() * it.getDuration(0)

                MainHandlerUtil.postDelayed(Runnable {
                    dismiss()
                }, animationDuration)
            }
        }
    }
    /**
     * Does not rescale the current progress, so call it before progress can reach the old maximum.
     */
    fun setMax(max:Int){
        mMax = max
        progressBar.max = mMax
    }
}
