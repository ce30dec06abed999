package cn.cyvinex.sing.video_util_interface

import cn.cyvinex.sing.video_util_interface.model.ZmMusicSegmentModel

/**
 * Background music and mic control during recording. Use start, then pause/resume or stop, and
 * destroy last; after destroy the instance cannot be reused and a new one is needed.
 */
interface ZmAudioEditorInterface {

    /**
     * 设置背景音乐播放监听
     * @param listener 播放状态监听
     */
    fun setMusicListener(listener: ZmBgMusicListener)

    /**
     * 启动背景音乐的播放
     * 开始录制时调用
     */
    fun start()

    /**
     * 停止背景音乐的播放
     * 这个不是说把音乐销毁了，只是停止播放，
     * 碰到了不想播放的场景调用，意味着声音不再有了
     */
    fun stop()

    /**
     * 暂停背景音乐的播放
     * 这个不是说把音乐销毁了，只是停止播放，
     * 之后可以使用 resume 恢复播放
     */
    fun pause()

    /**
     * 恢复背景音乐的播放
     * 这个已经有了pause的时候，暂停之后再启动时调用
     */
    fun resume()

    /**
     * 释放背景音乐播放器
     * 意味着这个player就不能用了，只能重新创建
     */
    fun destroy()

    /**
     * 播放时候的时间修复
     * @param ms 快进到什么时间位置
     */
    fun seekTo(ms: Int)

    /**
     * Overload of seekTo(ms) with an extra play flag; ms is an Int here, unlike the Long positions
     * in ZmAudioPlayerInterface.
     */
    fun seekTo(ms: Int,play:Boolean)

    /**
     * 调整麦克风音量的大小
     * @param volume
     */
    fun adjustMicVolume(volume: Int)

    /**
     * 调整麦克风的音效
     * @param effectType
     */
    fun adjustMicEffect(effectType: Int)


    /**
     * 背景音乐的音量
     * @param volume 音量
     */
    fun adjustBgMusicVolume(volume: Int)

    /**
     * 调音
     * @param pitch 原调、降1、降2...
     */
    fun adjustBgPitch(pitch:Int)

    /**
     * 淡出
     * 只调整背景（伴奏）
     */
    fun fade()


    /**
     * 对所有音频进行组合
     */
    fun concatMusic(segments:List<ZmMusicSegmentModel>)

}
