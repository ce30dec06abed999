/*
 * Lets the user pick a cover image for a local video. The path comes from the launch intent and
 * feeds both a frame generator and a horizontal strip of thumbnails. The strip's adapter is handed
 * the generator and the iv_content view. On confirm, the activity crops iv_content, writes the
 * crop as a PNG and posts the file path over EventBus before closing.
 */
package cn.cyvinex.sing.ui.publish

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SimpleItemAnimator

import cn.cyvinex.sing.R
import cn.cyvinex.sing.abs.ZMBaseActivity
import cn.cyvinex.sing.models.EventCode
import cn.cyvinex.sing.models.MessageEvent
import cn.cyvinex.sing.utils.FrameUtils
import cn.cyvinex.sing.utils.LogUtil
import cn.cyvinex.sing.video_util_impl.rui_dong.RdFrameGeneratorImpl
import cn.cyvinex.sing.video_util_interface.FrameGeneratorInterface
import cn.cyvinex.sing.video_util_interface.model.ZmVideoFrameModel

import com.alnemex.library.utils.DipUtils
import cn.cyvinex.sing.utils.FileUtils

import kotlinx.android.synthetic.main.activity_select_cover.*

import org.greenrobot.eventbus.EventBus

import java.io.File
import java.io.FileOutputStream

class SelectCoverActivity : ZMBaseActivity() {

    companion object {
        /**
         * The path is put under param_video_path, and onCreate reads it back with !!, so starting
         * this activity without that extra throws.
         */
        fun create(context: Context, videoPath: String) {
            val intent = Intent(context, SelectCoverActivity::class.java)
            intent.putExtra(param_video_path, videoPath)
            context.startActivity(intent)
        }

        val param_video_path = "SelectCoverActivity_video_path"
    }

    //视频本地地址
    lateinit var mVideoPath: String
    //视频时长
    var mDuration: Long = 0L
    //帧图片缓存目录
    lateinit var mFrameFolder: File
    //帧图片列表
    var mFrameList: List<ZmVideoFrameModel> = ArrayList()
    //帧数据生成器
    private lateinit var mFrameGenerator: FrameGeneratorInterface
    private lateinit var mSelectCoverAdapter: SelectCoverAdapter

    private val TAG = "SelectCoverActivity"

    /**
     * 创建
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_cover)
        mVideoPath = intent.getStringExtra(param_video_path)!!
        mFrameGenerator = RdFrameGeneratorImpl(this, mVideoPath)
        mDuration = FileUtils.getMediaDuration(mVideoPath)
        //帧的宽高
        val selectCoverItemViewHeight = DipUtils.getIntDip(55F)
        // Thumbnail width keeps the screen's aspect ratio at the fixed height: for example, a
        // height of 165 px on a 1080x1920 screen gives 165/1920*1080 ≈ 92.8, truncated to 92.
        val selectCoverItemViewWidth = ((selectCoverItemViewHeight.toFloat() / DipUtils.getScreenHeight().toFloat()) * DipUtils.getScreenWidth().toFloat()).toInt()
        //帧图片缓存目录
        mFrameFolder = FrameUtils.getFrameCacheFolder(mVideoPath)
        // The duration is divided by 1000 with integer division before reaching the adapter, so
        // 12500 becomes 12 and any fraction is dropped.
        mSelectCoverAdapter = SelectCoverAdapter(mVideoPath, selectCoverItemViewWidth, selectCoverItemViewHeight, (mDuration / 1000).toInt(), mFrameGenerator, mRecycleBin,iv_content)
        this.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        this.recyclerView.adapter = mSelectCoverAdapter
        val itemAnimator = this.recyclerView.itemAnimator
        // Change animations are switched off so that items rebound in place are redrawn without a
        // cross-fade.
        itemAnimator?.changeDuration = 0L
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }

        txtConfirm.setOnClickListener {
            // The current time in milliseconds, cast to Int, is the index passed to getFramePath
            // for the saved cover.
            val selectBitmapPath = FrameUtils.getFramePath(mVideoPath, System.currentTimeMillis().toInt(), true);
            //裁切图片
            val cropBitmap = iv_content.getCropBitmap(320, 426, false);
            //保存图片
            FileOutputStream(selectBitmapPath).use({
                // PNG is lossless, so the quality value of 100 has no effect here.
                val compress = cropBitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                LogUtil.e(TAG, "compress result --> ${compress}")
            })
            //保存完毕
            if (selectBitmapPath.exists()) {
                LogUtil.e(TAG, "EventBus pos ${selectBitmapPath.absolutePath}")
                // Both elements of the Pair carry the same absolute path of the saved cover.
                EventBus.getDefault().post(MessageEvent(EventCode.VIDEO_COVER.code, Pair(selectBitmapPath.absolutePath,selectBitmapPath.absolutePath), null))
                finish()
            }
        }
    }
}
