/*
 * A custom View that draws a bordered strip with two draggable vertical lines (red start, green
 * end) for picking a time range, with each line's time drawn as mm:ss in a text row along the top.
 * The constructor reads the duration of a fixed recording file, and that duration fixes how an x
 * position maps to a time. On touch, ACTION_DOWN picks the nearer line and ACTION_MOVE clamps it
 * between the border and the other line. Meanwhile a posted CheckForLongPress runnable calls the
 * listener once the long-press timeout passes, and UP or CANCEL removes the pending check and
 * reports cancellation. onMeasure must run before drawing, because it sets the width and the y
 * where both lines begin.
 */
package cn.cyvinex.sing.ui.editor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import cn.cyvinex.sing.ZMApplication

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.alnemex.library.utils.DipUtils
import com.alnemex.library.utils.ToastUtil
import com.qiniu.pili.droid.shortvideo.PLMediaFile

import java.io.File

import kotlin.math.abs
import kotlin.math.roundToInt

class VideoFrameSelectView : View {

    /**
     * Receives a press held near a line: the touch point, its time in milliseconds and its
     * fraction of the view width; onLongClickCanceled comes on UP or CANCEL, but only after a long
     * press has fired.
     */
    interface OnVideoFrameLongClickListener {
        fun onLongClick(x: Float, y: Float, startTimeInMill: Long, percentage: Float)
        fun onLongClickCanceled()
    }

    private enum class Mode {
        select, play
    }

    private val TAG = VideoFrameSelectView::class.java.simpleName

    var mWidth = 0
    var mHeight = 0
    var mOnLongClickListener: OnVideoFrameLongClickListener? = null

    private val cache = LruBitmapPool(100)

    private val mStartLinePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Stroke width of both lines; it is also the smallest x of the start line and the offset
     * subtracted from x before mapping it to a time.
     */
    var mLineWidth = DipUtils.getFloatDip(2f)

    /**
     * The start line begins at x = mLineWidth; onMeasure sets its y.
     */
    private val mStartLinePos = PointF(mLineWidth, 0f)

    private val mTimePaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)


    /**
     * One runnable is created lazily and reposted for every check, so removeCallbacks on it
     * cancels whichever check is pending.
     */
    private var mPendingCheckForLongPress: CheckForLongPress? = null

    private var mHasPerformedLongPress = false
    private var mContinuousLongPressMonitor = false
    /**
     * Anchor of the last long press that fired; it stays (-1, -1) until then.
     */
    private val mLastLongClickPos = PointF(-1f, -1f)

    /**
     * Takes a snapshot of the pressed state and window attach count when posted, so the run can
     * tell whether the view changed in between.
     */
    private inner class CheckForLongPress : Runnable {
        private var mOriginalWindowAttachCount = 0
        private var mOriginalPressedState = false

        private var mX = 0f
        private var mY = 0f

        override fun run() {

            // If the pressed state changed, the view lost its parent or it was detached and
            // reattached since posting, the check does nothing.
            if (mOriginalPressedState == isPressed
                && parent != null
                && mOriginalWindowAttachCount == windowAttachCount
            ) {
                // perFrameformLongClick always returns true, so the anchor is recorded and the
                // flag set whenever the checks above pass.
                if (perFrameformLongClick(mX, mY)) {
                    mLastLongClickPos.x = mX
                    mLastLongClickPos.y = mY
                    mHasPerformedLongPress = true
                }
            }
        }

        fun setAnchor(x: Float, y: Float) {
            mX = x
            mY = y
        }

        fun rememberWindowAttachCount() {
            mOriginalWindowAttachCount = windowAttachCount
        }

        fun rememberPressedState() {
            mOriginalPressedState = isPressed
        }
    }

    private val mEndLinePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var mThumbNailHeight = 0
    private val mThumbnailPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val mBorderPaint: Paint = Paint()

    /**
     * Before any touch, the end line sits at x = 100 px whatever the measured width is.
     */
    private val mEndLinePos = PointF(100f, 0f)
    /**
     * Holds a reference to one of the two line points, not a copy, so ACTION_MOVE moves that line
     * by writing x through it.
     */
    private var mCurMoveLine: PointF = mStartLinePos
        set(value) {
            field = value
        }
    /**
     * ACTION_DOWN declines the gesture when the nearer line is more than this far from the touch.
     */
    private var mMaxLineSlops = DipUtils.getIntDip(30f)
    /**
     * Smallest gap kept between the two lines while dragging.
     */
    private var mMinIntervalSlops = DipUtils.getIntDip(5f)


    var mTimePaddingTop = DipUtils.getIntDip(0f)
    var mTimePaddingBottom = DipUtils.getIntDip(6f)

    var mTimeHeight: Int = 0

    var mTimeMaxWidth: Int = 0

    /**
     * Seconds spanned by the width; the constructor replaces it with the file's duration,
     * truncated to whole seconds.
     */
    var mTotalSecond = 300

    private var mOriX = 0f
    private var mOriY = 0f

    private var mTouchSlop: Float = 0.toFloat()

    private lateinit var mVideoSourcePath: String

    private lateinit var mMediaFile: PLMediaFile

    private var mDurInMill: Long = 0

    /**
     * Only oriX is compared with the dragged line's x; the other arguments are not read. Example:
     * with the line at 50, oriX 55 and slop 8, 5 < 8 gives true.
     */
    fun pointInRange(
        localX: Float,
        localY: Float,
        oriX: Float, oriY: Float, slop: Float
    ): Boolean {
        return abs(oriX - mCurMoveLine.x) < slop
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    /**
     * Returns true for every event except a DOWN too far from both lines, which declines the
     * gesture so its later events are not delivered here.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val x = event.x
                mOriX = event.x
                mOriY = event.y

                // The nearer line becomes the one to drag, and a tie goes to the start line.
                // Example: start 4, end 100, x 60 gives 56 versus 40, so the end line is picked.
                val diffFromStart = abs(abs(x) - abs(mStartLinePos.x))
                val diffFromEnd = abs(abs(x) - abs(mEndLinePos.x))

                mCurMoveLine = if (diffFromStart > diffFromEnd) {
                    mEndLinePos
                } else {
                    mStartLinePos
                }

                //最大容差
                if (abs(mCurMoveLine.x - x) > mMaxLineSlops) {
                    // No long-press check is posted for a declined gesture.
                    return false
                }

                mHasPerformedLongPress = false
                // The long-press timer starts at the down point.
                checkForLongClick(0, event.x, event.y)
            }

            MotionEvent.ACTION_MOVE -> {
                val x = event.x

                // mContinuousLongPressMonitor is only read, never set here, so this first branch
                // is the one taken.
                if (!mContinuousLongPressMonitor) {
                    if (!pointInRange(event.x, event.y, mOriX, mOriY, mTouchSlop)) {
                        removeLongPressCallback()
                        if (!mHasPerformedLongPress) {
                            checkForLongClick(0, event.x, event.y)
                        }
                    }
                } else {
                    if (!pointInRange(event.x, event.y, mOriX, mOriY, mTouchSlop)) {
                        removeLongPressCallback()
                    } else if (mHasPerformedLongPress) {
                        removeLongPressCallback()
                        if (!pointInRange(
                                event.x, event.y,
                                mLastLongClickPos.x, mLastLongClickPos.y, mTouchSlop
                            )
                        ) {
                            checkForLongClick(0, event.x, event.y)
                        }
                    } else {
                        removeLongPressCallback()
                        checkForLongClick(0, event.x, event.y)
                    }
                }

                // With mOriX now set to the current touch, the check below compares the touch with
                // the line's x before this move updates it.
                mOriY = event.y
                mOriX = event.x

                // A touch that left the slop cancels the pending check; otherwise, until a long
                // press fires, each MOVE reposts the check, restarting the timeout.
                if (!mHasPerformedLongPress
                    && !pointInRange(event.x, event.y, mOriX, mOriY, mTouchSlop)
                ) {
                    mOriX = event.x
                    mOriY = event.y
                    removeLongPressCallback()
                    mHasPerformedLongPress = false
                } else if (!mHasPerformedLongPress) {
                    removeLongPressCallback()
                    checkForLongClick(0, event.x, event.y)
                }

                // The start line stays between mLineWidth and the end line minus the gap, and the
                // end line between the start line plus the gap and mWidth - mLineWidth. Example:
                // end 100, gap 10, x 95 puts the start line at 90.
                if (mCurMoveLine == mStartLinePos) {
                    if (x < mLineWidth) {
                        mCurMoveLine.x = mLineWidth
                    } else if (x > mEndLinePos.x - mMinIntervalSlops) {
                        mCurMoveLine.x = mEndLinePos.x - mMinIntervalSlops
                    } else {
                        mCurMoveLine.x = x
                    }
                } else if (mCurMoveLine == mEndLinePos) {
                    if (x > mWidth - mLineWidth) {
                        mCurMoveLine.x = mWidth - mLineWidth
                    } else if (x < mStartLinePos.x + mMinIntervalSlops) {
                        mCurMoveLine.x = mStartLinePos.x + mMinIntervalSlops
                    } else {
                        mCurMoveLine.x = x
                    }
                }

                invalidate()
            }

            // The pending check is dropped first, so a long press cannot fire after the finger
            // lifts.
            MotionEvent.ACTION_UP -> {
                removeLongPressCallback()
                if (mHasPerformedLongPress) {
                    if (mOnLongClickListener != null) {
                        mOnLongClickListener!!.onLongClickCanceled()
                    }
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                removeLongPressCallback()
                if (mHasPerformedLongPress) {
                    if (mOnLongClickListener != null) {
                        mOnLongClickListener!!.onLongClickCanceled()
                    }
                }
            }
        }
        return true
    }

    constructor(context: Context?) : this(context, null) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {


        // scaledTouchSlop already scales the slop for screen density.
        mTouchSlop = ViewConfiguration.get(context!!).scaledTouchSlop.toFloat()

        mStartLinePaint.color = Color.RED
        mStartLinePaint.strokeWidth = mLineWidth

        mEndLinePaint.color = Color.GREEN
        mEndLinePaint.strokeWidth = mLineWidth

        // The border copies the start paint, then overrides it to a 1dp black outline.
        mBorderPaint.set(mStartLinePaint)
        mBorderPaint.color = Color.BLACK
        mBorderPaint.style = Paint.Style.STROKE
        mBorderPaint.strokeWidth = DipUtils.getFloatDip(1f)

        mTimePaint.textSize = DipUtils.getFloatDip(13f)
        mTimePaint.textAlign = Paint.Align.LEFT
        mTimePaint.color = Color.BLACK
        val rect = Rect()
        // Measuring "00:00" gives the height of the text row and the width kept free for the end
        // time at the right edge.
        mTimePaint.getTextBounds("00:00", 0, 5, rect)
        mTimeHeight = rect.height()
        mTimeMaxWidth = rect.width()

        // Duration comes from recording.mp4 in the app's record folder, and the media file is
        // released right after. Example: 125400 ms gives mTotalSecond 125.
        mVideoSourcePath =
            File(ZMApplication.getInstance().RECORD_FOLDER, "recording.mp4").absolutePath
        mMediaFile = PLMediaFile(mVideoSourcePath)
        mDurInMill = mMediaFile.durationMs

        mTotalSecond = (mMediaFile.durationMs / 1000).toInt()
        mMediaFile.release()
    }

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The spec sizes are used whatever the measure mode is.
        mHeight = MeasureSpec.getSize(heightMeasureSpec)
        mWidth = MeasureSpec.getSize(widthMeasureSpec)

        // Both lines start below the time row: top padding + text height + bottom padding; the
        // rest of the height is kept as mThumbNailHeight.
        mStartLinePos.y = (mTimePaddingTop + mTimeHeight
                + mTimePaddingBottom).toFloat()
        mEndLinePos.y = mStartLinePos.y
        mThumbNailHeight = (mHeight - mStartLinePos.y).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawRect(
            0f, 0f, mWidth.toFloat(), mHeight.toFloat()
            , mBorderPaint
        )

        canvas.drawLine(
            mStartLinePos.x, mStartLinePos.y,
            mStartLinePos.x, mHeight.toFloat(), mStartLinePaint
        )


        canvas.drawLine(
            mEndLinePos.x, mEndLinePos.y,
            mEndLinePos.x, mHeight.toFloat(), mEndLinePaint
        )

        // Drawing at a baseline of -ascent puts the top of the text at y = 0; the end time starts
        // at mWidth - mTimeMaxWidth so it fits in the right corner.
        canvas.drawText(
            getTime(mStartLinePos.x),
            0.toFloat(),
            -mTimePaint.ascent(),
            mTimePaint
        )
        canvas.drawText(
            getTime(mEndLinePos.x),
            (mWidth - mTimeMaxWidth).toFloat(),
            -mTimePaint.ascent(),
            mTimePaint
        )
    }

    /**
     * Example: mLineWidth 4, mWidth 400, x 204 and 125 s give 0.5 × 125 = 62.5, which roundToInt
     * makes 63, shown as "01:03".
     */
    private fun getTime(x: Float): String {
        val percent = (x - mLineWidth) / mWidth
        val time = (percent * mTotalSecond).roundToInt()

        val second = time % 60
        val minute = if (time >= 60) time / 60 else 0

        return String.format("%02d:%02d", minute, second)
    }

    /**
     * Same fraction as getTime, applied to the duration in milliseconds and truncated.
     */
    private fun getTimeInMill(x: Float): Long {
        val percent = (x - mLineWidth) / mWidth
        return (percent * mDurInMill).toLong()
    }

    fun getOverViewFrames() {
    }

    /**
     * Shows the coordinates in a toast, then passes the listener the time and fraction of x.
     */
    private fun perFrameformLongClick(x: Float, y: Float): Boolean {
        ToastUtil.showOkToast("x:$x y:$y")
        if (mOnLongClickListener != null) {
            mOnLongClickListener!!.onLongClick(
                x,
                y, getTimeInMill(x), ((x - mLineWidth) / mWidth)
            )
        }
        return true
    }

    private fun removeLongPressCallback() {
        if (mPendingCheckForLongPress != null) {
            removeCallbacks(mPendingCheckForLongPress)
        }
    }

    /**
     * Clears the fired flag, re-anchors the shared runnable and posts it after the system
     * long-press timeout minus delayOffset; every call here passes 0.
     */
    private fun checkForLongClick(delayOffset: Int, x: Float, y: Float) {
        mHasPerformedLongPress = false

        if (mPendingCheckForLongPress == null) {
            mPendingCheckForLongPress = CheckForLongPress()
        }
        mPendingCheckForLongPress!!.setAnchor(x, y)
        mPendingCheckForLongPress!!.rememberWindowAttachCount()
        mPendingCheckForLongPress!!.rememberPressedState()
        postDelayed(
            mPendingCheckForLongPress,
            (ViewConfiguration.getLongPressTimeout() - delayOffset).toLong()
        )
    }

    fun setPath(videoPath: String) {
    }

}
