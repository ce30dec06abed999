package cn.cyvinex.sing.video_util_interface

import android.view.View

import cn.cyvinex.sing.models.ZmFilterModels

/**
 * Video recording in sections. beginSection/endSection mark each section, pause and resume also
 * pause and restart the background music, seekTo keeps music and voice aligned at a point in the
 * total duration, and save merges the sections.
 */
interface ZmVideoRecorderInterface {

    /**
     * All three values go in one call, so changing one means resending the other two. redde is
     * used as it stands.
     */
    fun updateFaceBeautySetting(beautyLevel: Float, whiten: Float, redde: Float)


    /**
     * 调整麦克风音量的大小
     * @param vol
     */
    fun setMicVolume(vol:Int)

    /**
     * 调整麦克风的音效
     * @param type
     */
    fun setMicEffect(type:Int)

    /**
     * 背景音乐的音量
     * @param vol 音量
     */
    fun setBgMusicVolume(vol:Int)

    /**
     * 调音
     * @param p 原调、降1、降2...
     */
    fun setBgMusicPitch(p:Float)


    /**
     * 是否静音
     * @param isMute
     */
    fun mute(isMute:Boolean)

    /**
     * 变速（主要指不管背景音乐）
     * @param recordSpeed
     */
    fun setRecordSpeed(recordSpeed:Double)

    /**
     * 翻转摄像头
     */
    fun switchCamera()

    /**
     * 设置文字水印
     * @param text
     */
    fun setWatermark(text:String)

    /**
     * 返回所支持的变焦级别,0~1之间的值
     * 0：不放大 最小级别的缩放
     * 1：最大级别的缩放
     * @return
     */
    fun getZooms():List<Float>

    /**
     * 播放背景音乐
     * 手动启动背景音乐
     */
    fun startBackgroundMusic()

    /**
     * 关闭背景音乐的播放
     */
    fun stopBackgroundMusic()

    /**
     * 暂停背景音乐的播放
     * 不是销毁而是暂停
     */
    fun pauseBackgroundMusic()

    /**
     * 恢复背景音乐的播放
     */
    fun resumeBackgroundMusic()

    /**
     * 设置背景音乐文件，不要重复调用
     * @param path
     */
    fun setBackgroundMusicFile(path: String)

    /**
     * 设置背景音乐播放状态监听
     * @param listener
     */
    fun setBackgroundMusicStateListener(listener: ZmBgMusicListener)

    /**
     * 给背景音乐的快进的位置
     * @param duration
     */
    fun seekBackgroundMusicTo(duration:Long)

    /**
     * 获取当前背景音乐的播放位置
     * @return
     */
    fun getBgMusicPosition():Long

    /**
     * 设置外部滤镜
     * @param filterPath
     */
    fun setExternalFilter(filterPath:String)

    /**
     * 设置指定的builtin滤镜
     * @param filterName
     */
    fun setBuiltinFilter(filterName:String)

    /**
     * 获取builtin filter列表
     */
    fun getBuiltinFilterList():Array<ZmFilterModels>

    /**
     * 快进录制，背景音乐和说话的声音要对齐
     * @param duration 指的是录制到总时长的多长的时候的位置
     */
    fun seekTo(duration:Long)

    /**
     * 录制暂停
     * 数据形态是分段模式,录制暂停的同时，背景音乐也要暂停
     */
    fun pause()

    /**
     * 录制恢复
     * 数据形态是分段模式,录制恢复的同时，背景音乐也要启动
     */
    fun resume()

    /**
     * 视频片段的开始
     * @return
     */
    fun beginSection():Boolean

    /**
     * Same as beginSection(), but names the file this section is written to.
     */
    fun beginSection(sectionFileName:String):Boolean

    /**
     * 视频片段的结束（暂停）
     * 配合beginSection()一起完成时间片段的合并
     * @return
     */
    fun endSection():Boolean

    /**
     * 删除最后一个片段
     * @return
     */
    fun deleteLastSection():Boolean

    /**
     * 删除所有的片段
     * @return
     */
    fun deleteAllSections():Boolean

    /**
     * 设置滤镜
     * @param name
     */
    fun applyFilters(name: String)

    /**
     * 获取闪光灯是否有硬件支持
     * @return 可闪光返回 true
     * 不可闪光返回 false
     */
    fun isFlashSupport():Boolean

    /**
     * 设置闪光灯状态
     * @param enabled
     * 出错返回 false
     * 正常返回 true
     * 如果不支持闪光灯返回 false
     */
    fun setFlashEnabled(enabled:Boolean):Boolean

    /**
     * zoom should be one of the values from getZooms(). Each lies in 0 to 1, where 0 is no
     * magnification and 1 is the largest level.
     */
    fun setZoom(zoom: Float)

    /**
     * Keep value between getMinExposureCompensation() and getMaxExposureCompensation(), which give
     * the allowed bounds.
     */
    fun setExposureCompensation(value:Int)

    fun getMaxExposureCompensation():Int

    fun getMinExposureCompensation():Int

    /**
     * 设置焦点监听
     * @param focusListener
     */
    fun setFocusListener(focusListener: ZmFocusListener)

    /**
     * 定点对焦
     * @param focusBlockWidth 对焦框宽度
     * @param focusBlockHeight 对焦框高度
     * @param focusBlockCenterX 对焦框中心点的 x 坐标
     * @param focusBlockCenterY 对焦框中心点的 y 坐标
     */
    fun manualFocus(focusBlockWidth: Int,focusBlockHeight: Int,focusBlockCenterX: Int,focusBlockCenterY: Int)

    /**
     * 设置视频录制状态监听器
     * @param listener
     */
    fun setStateListener(listener: ZmRecordStateListener)

    /**
     * 设置视频保存监听器
     * @param listener
     */
    fun setOnVideoSaveListener(listener: ZmSaveListenerInterface)

    /**
     * 视频合成
     */
    fun save()

    /**
     * 停止合成
     */
    fun stopSave()

    /**
     * 获取帧图片
     * @param captureFrameListener
     */
    fun captureFrame(captureFrameListener: ZmCaptureFrameListener)

    /**
     * 获取帧图片，可选是否带滤镜效果
     * @param captureFrameListener
     */
    fun captureFrame(captureFrameListener: ZmCaptureFrameListener,hasFilter:Boolean)

    /**
     * 释放录制器
     */
    fun destroy()

    /**
     * 释放录制器
     * @param clearSections 是否同时删除分段
     */
    fun destroy(clearSections:Boolean)

    /**
     * 准备
     * @param glSurfaceView
     */
    fun prepare(glSurfaceView:View)

    /**
     * 设置总录制时长
     * @param duration
     */
    fun setDuration(duration:Long)


    fun setTextureRotation(rotation: Int)

    /**
     * Unlike switchCamera(), which flips the camera, this picks a camera by facingId.
     */
    fun switchCamera(facingId: Int)

}
