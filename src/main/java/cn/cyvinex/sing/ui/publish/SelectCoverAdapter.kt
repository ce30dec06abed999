/*
 * Shows frames sampled from one video as a horizontal list of cover choices and shows the chosen
 * frame at full size. The init block builds the sampled frame models. Each bind loads that frame's
 * cached PNG from the frame folder, or else shows a placeholder, has frameGenerator decode the
 * frame on the io scheduler, writes it to the cache and displays it on the main thread. A click
 * marks one model selected, rebinds every row and fetches a large frame into mShowingImageView.
 * Every subscription is added to mBin, which the caller supplies and must dispose.
 */
package cn.cyvinex.sing.ui.publish

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.cyvinex.sing.R
import cn.cyvinex.sing.utils.FrameUtils
import cn.cyvinex.sing.utils.LogUtil
import cn.cyvinex.sing.video_util_interface.FrameGeneratorInterface
import cn.cyvinex.sing.video_util_interface.model.ZmVideoFrameModel
import cn.cyvinex.sing.views.StateImageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class SelectCoverAdapter(
        /**
         * 当前列表的视频背景的文件地址
         */
        val videoFilePath: String,
        val ivW: Int,
        val ivH: Int,
        /**
         * 总帧数
         */
        val count: Int,


        val frameGenerator: FrameGeneratorInterface,
        val mBin: CompositeDisposable,
        /**
         * 当用户点击了某一个数据的时候,应该更新这个控件的背景图片
         */
        val mShowingImageView: ImageView?) : RecyclerView.Adapter<SelectCoverAdapter.CoverViewHolder>() {
    private val TAG = "SelectCoverAdapter"
    //用来装载本控件目前内部有多少数据的
    private val mData = mutableListOf<ZmVideoFrameModel>()
    /**
     * Stays -1 until the first click. While it is -1, binding position 0 loads that item's frame
     * as the default large preview.
     */
    var mSelectIndex = -1


    init {
        LogUtil.e(TAG, "ivW $ivW ivH $ivH")
    }

    /**
     * A single LayoutParams instance, sized ivW by ivH, is shared by every view the adapter
     * creates.
     */
    private val mLayoutParams = ViewGroup.LayoutParams(ivW, ivH)

    internal val mFrameFolder: File = FrameUtils.getFrameCacheFolder(videoFilePath)

    /**
     * Samples about 30 frames, starting at index 1, so index 0 is never listed. For count 100,
     * step is 100/30 = 3, giving indices 1, 4, …, 97, which is 33 items. For count 20, step 0
     * becomes 1, giving indices 1 to 19. If count is 1 or less, the list stays empty.
     */
    init {
        //添加默认数据
        //计算 默认帧的步长
        var step = count / 30
        if (step == 0) {
            step = 1
        }
        //轮询添加
        var index = 1
        while (index < count) {
            ZmVideoFrameModel().apply {
                setSelected(false)
                setInternalIndex(index)
                mData.add(this)
            }
            index += step
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): CoverViewHolder {
        val context = parent.context
        val iv = StateImageView(context)
        iv.layoutParams = mLayoutParams
        // The tag is set only in bindData, so a click before the first bind reaches the null
        // branch. Only the first selected model is cleared, and notifyDataSetChanged rebinds every
        // row so each view picks up its new mSelected state.
        iv.setOnClickListener { stateImageView ->
            LogUtil.e(TAG, "iv onclick")
            mData.firstOrNull { it.isSelected() }?.setSelected(false)
            if (stateImageView.tag != null) {
                LogUtil.e(TAG, "onCreateViewHolder should notify----" + iv.getTag(R.id.position) + "  --- " + stateImageView.tag)
                (stateImageView.tag as ZmVideoFrameModel).setSelected(true)
                notifyDataSetChanged()

                // internalIndex is both the cache key and the value that bindData multiplies by
                // 1000 as the time passed to the frame generator.
                mSelectIndex = (iv.tag as ZmVideoFrameModel).internalIndex
                //加载大图
                if (null != mShowingImageView) {
                    obtainLargeBmp(mSelectIndex)
                }
            } else {
                LogUtil.e(TAG, "StateImageView click --> tag is null!!! in " + iv.getTag(R.id.position))
            }
        }
        return CoverViewHolder(iv)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: CoverViewHolder, position: Int, payloads: MutableList<Any>) {
        // The base implementation forwards to the two-argument onBindViewHolder, so payload binds
        // load the same way as full binds.
        super.onBindViewHolder(holder, position, payloads)
        LogUtil.e(TAG, "onBindViewHolder with playloads")
    }

    override fun onBindViewHolder(vh: CoverViewHolder, position: Int) {
        LogUtil.e(TAG, "onBindViewHolder $position")
        vh.bindData(mData[position], position)
    }


    inner class CoverViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(frameModel: ZmVideoFrameModel, position: Int) {
            if (view is StateImageView) {
                // A recycled view gets a new internalIndex here, and the result handler compares
                // it to drop bitmaps that arrive for the view's previous frame.
                view.setTag(R.id.position, frameModel.internalIndex)
                view.setTag(frameModel)
                // The cache file name depends only on internalIndex, so the same frame index
                // always maps to the same PNG in mFrameFolder.
                mBin.add(Observable.just(File(mFrameFolder, FrameUtils.getFrameBmgFileName(frameModel.internalIndex)))
                        .flatMap({ fileCache: File ->
                            if (fileCache.exists()) {
                                //是否此处设置是存在的,此处便不需要继续获取数据
                                mBin.add(Observable.just(fileCache)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            val previewBmp = BitmapFactory.decodeFile(it.absolutePath)
                                            view.setImageBitmap(previewBmp)
                                            view.mSelected = frameModel.isSelected()

                                            //判断是否是开始第一张图片,如果是则加载上述透视图片
                                            if (mSelectIndex == -1 && position == 0) {
                                                obtainLargeBmp(frameModel.internalIndex)
                                            }
                                        }, {
                                            it.printStackTrace()
                                        }))
                                // Returning empty ends the outer chain for cached frames, so the
                                // doOnNext, map and subscribe steps below run only for newly
                                // generated frames.
                                Observable.empty()
                            } else {
                                //如果不存在,则首先添加默认的图片,,而后对view添加对应的帧,最后进行持久化
                                mBin.add(Observable.just(R.mipmap.default_head)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            view.setImageBitmap(BitmapFactory.decodeResource(view.resources, it));
                                        }, {
                                            it.printStackTrace()
                                        }))
                                // Observable.just evaluates its argument at once, so the frame is
                                // decoded inside flatMap on the io thread chosen by subscribeOn,
                                // while the placeholder is posted to the main thread.
                                Observable.just(frameGenerator.getVideoFrameByTime(frameModel.internalIndex.toLong() * 1000,
                                        true, ivW, ivH))
                            }
                        })//后续进行 数据持久化工作
                        .doOnNext {
                            var file = File(mFrameFolder, FrameUtils.getFrameBmgFileName(frameModel.internalIndex))
                            // A file written by an earlier bind is not overwritten. If writing
                            // fails, the error is only printed, and the frame is still mapped and
                            // displayed.
                            if (!file.exists()) {
                                var fos: FileOutputStream? = null
                                try {
                                    fos = FileOutputStream(file)
                                    it.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, fos)
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                } finally {
                                    fos?.close()
                                }
                            }
                        }
                        .map {
                            it.toBitmap()
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            var tag = view.getTag(R.id.position)
                            // If the view now shows a different frame, the bitmap is dropped. The
                            // default-preview check below still runs regardless.
                            if (tag is Int && frameModel.internalIndex == tag) {
                                view.setImageBitmap(it)
                                view.mSelected = frameModel.isSelected()
                            }
                            //判断是否是开始第一张图片,如果是则加载上述透视图片
                            if (mSelectIndex == -1 && position == 0) {
                                obtainLargeBmp(frameModel.internalIndex)
                            }
                        }, {
                            it.printStackTrace()
                        }))
            }
        }
    }

    /**
     * 获取大帧图片
     */
    fun obtainLargeBmp(frameIndex: Int) {
        LogUtil.e(TAG, "obtainLargeBmp frameIndex:$frameIndex")
        // When no preview view was given, a 320 by 480 frame is requested. With useCache and
        // saveToCache both false, each call generates the large frame again rather than reading or
        // filling the folder cache.
        FrameUtils.obtainLargeBmpFrom(frameGenerator = frameGenerator,
                width = mShowingImageView?.width ?: 320,
                height = mShowingImageView?.height ?: 480,
                frameIndex = frameIndex, frameFolder = mFrameFolder,
                suffix = FrameUtils.big_frame_suffix, useCache = false,
                saveToCache = false, recyclerbin = mBin, onGetImageListener = {
            mShowingImageView?.setImageBitmap(it)
        })
    }

}
