/*
 * Produces video frame bitmaps, either from PNG files cached on disk or from a frame generator,
 * and works out where those files live. There is one cache folder per video under the
 * application's frame cache, and files are named by frame index plus a suffix. Bitmap lookup runs
 * as RxJava chains added to a caller-supplied CompositeDisposable, so clearing it cancels pending
 * work. Results reach the listener on the main thread.
 */
package cn.cyvinex.sing.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import cn.cyvinex.sing.ZMApplication
import cn.cyvinex.sing.video_util_interface.FrameGeneratorInterface
import cn.cyvinex.sing.video_util_interface.model.ZmVideoFrameModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.jvm.JvmStatic

/**
 * 帧缩略图cache管理
 */
object FrameUtils {

    private const val TAG = "FrameUtils"
    @JvmStatic
    var big_frame_suffix = "_big.png"
        private set
    @JvmStatic
    var first_frame_suffix = "_first_frame.png"
        private set
    @JvmStatic
    var png = "png"
        private set


    /**
     * Derives both suffixes from png, so the extension is set in one place; with the value shown
     * they read _big.png and _first_frame.png.
     */
    init {
        png = "png"
        big_frame_suffix = "_big.$png"
        first_frame_suffix = "_first_frame.$png"
    }

    /**
     * 获取指定时间帧
     */
    public @JvmStatic
    fun obtainLargeBmpFrom( frameGenerator: FrameGeneratorInterface,
                      width: Int,
                      height: Int,
                      frameIndex: Int,
                      frameFolder: File,
                      suffix: String,
                      recyclerbin: CompositeDisposable,
                      useCache: Boolean = true,
                      saveToCache: Boolean = true,
                      onGetImageListener: (Bitmap) -> Unit) {



        // The chain runs on the io scheduler. If the cache file exists and useCache is set, the
        // file is decoded on the main thread and the outer chain emits nothing. Otherwise the
        // generator is asked for the frame at frameIndex times 1000, so index 3 requests 3000.
        recyclerbin.add( Observable.just(File(frameFolder, "${frameIndex}${suffix}"))
            .flatMap {
                if (it.exists() && useCache) {
                    recyclerbin.add(Observable.just(it)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            val bitmap = BitmapFactory.decodeFile(it.absolutePath)

                            // An undecodable cache file is deleted and the frame is generated
                            // again.
                            if(null == bitmap){
                                it.delete()
                                // The retry passes useCache as false. Because the file is now
                                // deleted, the regenerated frame is written back when saveToCache
                                // allows.
                                obtainLargeBmpFrom(frameGenerator, width, height, frameIndex, frameFolder, suffix,
                                    recyclerbin, false, saveToCache, onGetImageListener)
                            } else {
                                onGetImageListener(bitmap)
                            }
                        },{
                            it.printStackTrace()
                        })
                    )
                    return@flatMap Observable.empty<ZmVideoFrameModel>()
                }
                return@flatMap Observable.just(frameGenerator.getVideoFrameByTime(frameIndex * 1000L, true, width, height) )
            }
            .map {
                val file = File(frameFolder, "${frameIndex}${suffix}")

                // An existing file is left as it is, so a generated frame does not overwrite it.
                if (!file.exists() && saveToCache) {
                    var outputStream: FileOutputStream? = null
                    // An IOException while writing is only printed, and the frame bitmap is still
                    // returned.
                    try {
                        outputStream = FileOutputStream(file)
                        val bitmap = it.toBitmap()
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)


                    } catch (e: IOException) {
                        e.printStackTrace()
                    } finally {
                        outputStream?.close()
                    }
                }

                return@map it.toBitmap()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onGetImageListener(it)
            }, {
                it.printStackTrace()
            }))
    }

    public @JvmStatic
    fun getFrameCacheFolder(videoPath: String): File {
        // The folder name comes from FileUtils.getSimpleName of the video file, and the folder is
        // created along with its parents when absent.
        val videoFrameCache = File(ZMApplication.getInstance().FRAME_CACHE, FileUtils.getSimpleName(File(videoPath)))
        if(!videoFrameCache.exists()){
            videoFrameCache.mkdirs()
        }
        return videoFrameCache
    }

    public @JvmStatic
    fun getFrameBmgFileName(index: Int, big:Boolean = false):String{
        // Index 7 gives 7_big.png when big is set, else 7.png.
        return if(big) "${index}$big_frame_suffix" else "$index.$png"
    }

    public @JvmStatic
    fun getFramePath(videoPath: String, index: Int, big:Boolean): File {
        return  File(getFrameCacheFolder(videoPath), getFrameBmgFileName(index,big))
    }

    public @JvmStatic
    /**
     * Uses the same index-plus-suffix naming as obtainLargeBmpFrom, so the same folder and suffix
     * name its cache file.
     */
    fun getCommonFramePath(frameIndex: Int, folder: String, suffix: String): File {

        return File(folder, "${frameIndex}${suffix}")
    }

}
