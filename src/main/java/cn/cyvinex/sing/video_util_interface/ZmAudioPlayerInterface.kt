/*
 * Declares a contract for playing one audio file: set the source once, prepare it, then start,
 * pause, stop or seek it, with pitch, speed and volume adjustable and state reported to a
 * ZmBgMusicListener.
 */
package cn.cyvinex.sing.video_util_interface

interface ZmAudioPlayerInterface {
    /**
     * 设置播放文件，不要重复调用
     * @param path
     */
    fun setDataSource(path: String)

    fun setAutoRepeat(auto: Boolean)

    fun setStateListener(l: ZmBgMusicListener)

    fun isPrepared(): Boolean

    fun prepare()

    fun start()

    fun stop()

    fun pause()

    fun isPlaying(): Boolean

    /**
     * @param ms
     */
    fun seekTo(ms: Long)

    fun destroy()

    fun getCurrentPosition(): Long

    fun setPitch(pitch: Float)

    fun setSpeed(speed: Float)

    /**
     * 设置播放音量
     */
    fun setVolume(volume: Int)
}
