/*
 * Shows a row of video thumbnails on a TextureView and animates between an overview and a detail
 * view around a chosen time. The constructor opens a fixed recording file and starts a pool thread
 * that decodes one frame per second into mFrameList under mFrameLocker. When the surface is ready,
 * a worker waits for frames, spaces seven thumbnails evenly in mLastFrameList and animates them.
 * drawBackgroundInMill fills mCurNewFrameList with frames around a time and sends the old
 * thumbnails off either side, and resumeOriginPics replays the animation in reverse. Every drawing
 * pass runs on a worker thread holding mFrameLocker.
 */
package cn.cyvinex.sing.ui.editor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.text.TextPaint
import android.util.AttributeSet
import android.util.SparseArray
import android.view.TextureView
import cn.cyvinex.sing.ZMApplication
import cn.cyvinex.sing.utils.LogUtil
import com.alnemex.library.utils.DipUtils
import com.qiniu.pili.droid.shortvideo.PLMediaFile
import com.qiniu.pili.droid.shortvideo.PLVideoFrame
import java.io.File
import java.util.concurrent.Executors

/**
 * Registers itself as its own SurfaceTextureListener, so surface callbacks arrive here.
 */
class VideoFrameImageTextureView : TextureView, TextureView.SurfaceTextureListener {
    private val TAG = "VideoFrameSelectView"

    private val mStartLinePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mEndLinePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val mThumbnailPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG) //缩略图画笔

    private val mBorderPaint: Paint = Paint() // 缩略图边界画笔

    //时刻字体画笔
    private val mTimePaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    private lateinit var mVideoSourcePath: String
    private lateinit var mMediaFile: PLMediaFile

    /**
     * Pixel width taken from 2dp once, when the view is constructed; the constructor copies it
     * into the line paints.
     */
    var mLineWidth: Float = DipUtils.getFloatDip(2f) //红线宽度

    var mTimePaddingTop = DipUtils.getIntDip(0f)
    var mTimePaddingBottom = DipUtils.getIntDip(6f)

    /**
     * Height and width of the sample text "00:000", measured in the constructor.
     */
    var mTimeHeight: Int = 0
    var mTimeMaxWidth: Int = 0

    /**
     * Set in onMeasure to the measured height minus mTopMargin.
     */
    private var mThumbNailHeight: Int = 0

    /**
     * Space reserved above the thumbnails for time text: padding top plus text height plus padding
     * bottom, set in onMeasure.
     */
    private var mTopMargin: Float = 0f

    var mWidth: Int = 0

    var mHeight: Int = 0

    /**
     * The constructor replaces this with the media duration in whole seconds, truncated: 12 900 ms
     * gives 12.
     */
    var mTotalSecond = 300

    /**
     * Overview thumbnails, which the detail and resume animations move toward their targetX
     * values.
     */
    private lateinit var mLastFrameList: ArrayList<VideoTimeLineModel>
    /**
     * Detail thumbnails rebuilt by each getCorrectFrameAround call.
     */
    private lateinit var mCurNewFrameList: ArrayList<VideoTimeLineModel>

    /**
     * Keyed by whole second; written by the decoding thread and read by drawing threads, always
     * inside mFrameLocker.
     */
    private lateinit var mFrameList: SparseArray<PLVideoFrame>

    private val mFrameLocker = Object()

    private val mTotalShowImageCount = 7

    /**
     * Number of seconds in the detail window, counting both ends.
     */
    private var mRealShowImageCount = 0

    /**
     * Percent step per drawn frame: 0 to 100 in steps of 10 gives 11 frames, each followed by a 10
     * ms sleep.
     */
    private val mAnimStep = 10

    private enum class VideoFrameStates {
        overview, // 首次全局frames
        detail // 详细的frames
    }

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The !! throws if context is null.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    ) {
        mVideoSourcePath =
            File(ZMApplication.getInstance().RECORD_FOLDER, "recording.mp4").absolutePath
        mMediaFile = PLMediaFile(mVideoSourcePath)
        mTotalSecond = (mMediaFile.durationMs / 1000).toInt()

        mLastFrameList = ArrayList()
        mCurNewFrameList = ArrayList()

        mFrameList = SparseArray(mTotalSecond)

        //先取帧，取完通知
        Executors.newCachedThreadPool().execute {
            // The lock is held for the whole decode loop, so threads woken by notifyAll can go on
            // only after every frame is decoded and the file is released.
            synchronized(mFrameLocker) {
                val t = System.currentTimeMillis()
                LogUtil.e(TAG, "start get frame")
                // The range is inclusive, so a 12-second video yields keys 0 to 12, each decoded
                // at i * 1000 ms at 300x168.
                for (i in 0..mTotalSecond) {
                    mFrameList.append(
                        i, mMediaFile.getVideoFrameByTime(
                            i * 1000L,
                            true,
                            300,
                            168
                        )
                    )
                    mFrameLocker.notifyAll()
                }
                mMediaFile.release()
                LogUtil.e(TAG, "end get frame  time cost: " + (System.currentTimeMillis() - t))
            }
        }

        mStartLinePaint.color = Color.RED
        mStartLinePaint.strokeWidth = mLineWidth
        mEndLinePaint.color = Color.GREEN
        mEndLinePaint.strokeWidth = mLineWidth
        // Copies the red paint's settings, then overrides color, style and stroke width.
        mBorderPaint.set(mStartLinePaint)
        mBorderPaint.color = Color.BLACK
        mBorderPaint.style = Paint.Style.STROKE
        mBorderPaint.strokeWidth = DipUtils.getFloatDip(1f)

        mTimePaint.textSize = DipUtils.getFloatDip(13f)
        mTimePaint.textAlign = Paint.Align.LEFT
        mTimePaint.color = Color.BLACK
        val rect = Rect()
        // Measures a fixed sample string to size the time labels.
        mTimePaint.getTextBounds("00:000", 0, "00:000".length, rect)
        mTimeHeight = rect.height()
        mTimeMaxWidth = rect.width()

        // Assigning the listener lets onSurfaceTextureAvailable start the first drawing.
        surfaceTextureListener = this
    }

    /**
     * Runs on the UI thread, so drawing is handed to a worker.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        drawBackground()
    }

    private fun drawBackground() {
        Executors.newCachedThreadPool().execute {
            synchronized(mFrameLocker) {
                // Waits until at least one frame exists; the loop repeats the check after every
                // wake-up.
                while (mFrameList.size() == 0) {
                    mFrameLocker.wait()
                }
                getInitialFramInternal()
                onAnimDraw(true)
            }
        }
    }

    private fun getInitialFramInternal() {
        mLastFrameList.clear()
        for (i in 0 until mTotalShowImageCount) {
            LogUtil.e(TAG, "getInitialFramInternal frame:$i")
            // The stride uses integer division: 13 frames give stride 1 and indices 0 to 6, while
            // fewer than 7 frames give stride 0, so every slot uses frame 0.
            val frameIndex = i * (mFrameList.size() / mTotalShowImageCount)
            val frame = mFrameList[frameIndex]
            if (frame == null) {
                LogUtil.e(TAG, "getInitialFramInternal frame is null")
            } else {
                val model = VideoTimeLineModel()
                // A 700 px view gives slots 100 px wide at x 0, 100, ..., 600.
                model.curWidth = (mWidth.toFloat() / mTotalShowImageCount)
                model.curX = (mWidth.toFloat() / mTotalShowImageCount) * i
                model.curY = mTopMargin
                model.originX = (mWidth.toFloat() / mTotalShowImageCount) * i
                model.originY = mTopMargin
                // Each overview thumbnail starts with a target one slot width left of the view.
                model.targetX = -(mWidth.toFloat() / mTotalShowImageCount)
                model.targetY = mTopMargin
                model.mWidth = mWidth.toFloat() / mTotalShowImageCount
                model.mPLVideoFrame = frame
                model.mHeight = mHeight.toFloat()
                model.shouldHide = false
                mLastFrameList.add(model)
            }
        }
    }

    /**
     * Builds the detail window: lineInPos of 7 seconds before the pressed second and the rest
     * after, clamped to 0 to mTotalSecond. Pressing at 10 000 ms with lineInPos 0.5 gives 6.5 to
     * 13.5, truncated to 6 to 13, so 8 thumbnails.
     */
    private fun getCorrectFrameAround(startTimeInMill: Long, lineInPos: Float) {
        val originStartSecond = ((startTimeInMill) / 1000).toFloat()
        var start = originStartSecond - mTotalShowImageCount * lineInPos
        val end = originStartSecond + mTotalShowImageCount * (1 - lineInPos)
        if (start < 0) {
            start = 0f
        }
        val endFinal = if (end > mTotalSecond) {
            mTotalSecond.toFloat()
        } else {
            end
        }
        val startInt = start.toInt()
        val endFinalInt = endFinal.toInt()
        mRealShowImageCount = endFinalInt - startInt + 1
        LogUtil.e(TAG, "getCorrectFrameAround $mRealShowImageCount")
        // A window whose end comes before its start leaves both lists as they were and skips
        // fixOriPos.
        if (mRealShowImageCount < 0) {
            return
        }
        mCurNewFrameList.clear()
        var i = 0
        for (index in startInt..endFinalInt) {
            // Missing seconds are skipped. Only found frames advance i, but every slot width is
            // still divided by mRealShowImageCount.
            val frame = mFrameList[index] ?: continue

            val model = VideoTimeLineModel()
            model.curWidth = 0f
            model.curX = 0f
            model.curY = mTopMargin

            // All new thumbnails start at the pressed line, x = mWidth * lineInPos.
            model.originX = mWidth * lineInPos
            model.originY = mTopMargin

            // With 800 px and 8 thumbnails, targets are 0, 100, ..., 700 and each is 100 px wide.
            model.targetX = (mWidth.toFloat() / mRealShowImageCount) * (i)
            model.targetY = mTopMargin

            model.mWidth = (mWidth.toFloat() / mRealShowImageCount)
            model.mPLVideoFrame = frame
            model.mHeight = mHeight.toFloat()
            mCurNewFrameList.add(model)
            i++
        }
        fixOriPos(startTimeInMill, lineInPos)
    }

    /**
     * Retargets the overview thumbnails: those wholly left of the line move off to the left, those
     * right of it move off to the right, and the one under the line goes to the nearer edge.
     */
    private fun fixOriPos(startTimeInMill: Long, lineInPos: Float) {
        val diff = mWidth * lineInPos
        // Slot index holding the line. With 700 px and lineInPos 0.5, diff is 350 and startIndex
        // is 3, so the three left thumbnails get targets -300, -200 and -100.
        var startIndex = (diff / (mWidth / mTotalShowImageCount)).toInt()

        var rightStartIndex = 0
        for (model in mLastFrameList) {
            if (model.originX + model.mWidth < diff) {
                model.targetX = -(model.mWidth * (startIndex))
                startIndex--
            } else if (model.originX > diff) {
                model.targetX = mWidth + (model.mWidth * (rightStartIndex))
                rightStartIndex++
            } else {
                // In the same example, the thumbnail at 300 has 50 ≤ 50, so its target becomes the
                // right edge, 700.
                if (diff - model.originX <= (model.mWidth) / 2) {
                    model.targetX = mWidth.toFloat()
                } else {
                    model.targetX = -model.mWidth
                }
            }
        }
    }

    private fun drawBackGroundInMillInternal(
        canvas: Canvas?,
        startTimeInMill: Long,
        lineInPos: Float
    ) {
        getCorrectFrameAround(startTimeInMill, lineInPos)
        onAnimDraw(false)
    }

    /**
     * Reverse runs 100 down to 0. Each step redraws both lists at that percentage.
     */
    private fun onAnimDraw(reverse: Boolean) {
        val range = if (reverse) {
            100 downTo 0 step mAnimStep
        } else {
            0..100 step mAnimStep
        }
        for (i in range) {
            drawInternal(i)
            Thread.sleep(10)
        }
    }

    private fun drawInternal(i: Int) {
        // lockCanvas gives null when no surface is available, and that step draws nothing.
        val canvas = lockCanvas() ?: return
        // Clears leftover pixels, then paints white. New thumbnails are drawn first, so the old
        // ones stay on top.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        canvas.drawColor(Color.WHITE)
        for (model in mCurNewFrameList) {
            if (model.shouldHide) {
                continue
            }
            model.animatePercentage = i.toFloat() / 100
            model.draw(canvas)
        }
        for (model in mLastFrameList) {
            if (model.shouldHide) {
                continue
            }
            model.animatePercentage = i.toFloat() / 100
            model.draw(canvas)
        }
        unlockCanvasAndPost(canvas)
    }

    fun getOverViewFrames() {

    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

    }

    /**
     * Returning true lets the view release the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    fun setPath(videoPath: String) {

    }

    /**
     * Replays the animation from 100 down to 0 with whatever targets the lists hold now, without
     * rebuilding them.
     */
    fun resumeOriginPics() {
        Executors.newCachedThreadPool().execute {
            synchronized(mFrameLocker) {
                LogUtil.e(TAG, "resumeOriginPics")
                onAnimDraw(true)
            }
        }
    }

    /**
     * Each call starts its own thread. Calls run one at a time under mFrameLocker, in no fixed
     * order.
     */
    fun drawBackgroundInMill(
        startTimeInMill: Long,
        lineInPos: Float
    ) {
        LogUtil.e(TAG, "drawBackgroundInMill")
        Executors.newCachedThreadPool().execute {
            synchronized(mFrameLocker) {
                while (mFrameList.size() == 0) {
                    mFrameLocker.wait()
                }
                drawBackGroundInMillInternal(null, startTimeInMill, lineInPos)
            }
        }
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Sizes come straight from the specs, whatever their mode, and feed mTopMargin and the
        // thumbnail layout.
        mHeight = MeasureSpec.getSize(heightMeasureSpec)
        mWidth = MeasureSpec.getSize(widthMeasureSpec)
        mTopMargin = (mTimePaddingTop + mTimeHeight + mTimePaddingBottom).toFloat()
        mThumbNailHeight = (mHeight - mTopMargin).toInt()
    }
}
