/*
 * Declares one contract that joins camera and audio recording. It covers background music, mic
 * volume and effect, muting, camera switching, filters and frame capture, plus section recording,
 * deletion, saving and seeking. Progress and results reach the listeners set through
 * onSaveListener and onStateListener.
 */
package cn.cyvinex.sing.video_util_interface

import cn.cyvinex.sing.video_util_interface.model.RecordType

interface ZmCombineRecorderInterface {
    fun setBackgroundMusicPitch(pitch: Float)

    fun setBackgroundMusicVolume(vol: Int)

    fun setMicVolume(vol: Int)

    fun setMicEffect(type: Int)

    fun mute(param: Boolean)

    fun switchCamera()

    fun setBackgroundMusicFile(path: String)

    fun startBackgroundMusic()

    fun stopBackgroundMusic()

    fun pauseBackgroundMusic()

    fun setBackgroundMusicStateListener(listener: ZmBgMusicListener)

    fun seekBackgroundMusicTo(duration: Long)

    fun beginSection()

    fun endSection()

    fun deleteLastRecord()

    fun save()

    fun stopSave()

    fun pause()

    fun resume()

    fun seekTo(duration: Long)

    /**
     * Mutable property, so implementations must supply both a getter and a setter for the
     * RecordType in use.
     */
    var curRecordType: RecordType

    fun onSaveListener(listener: ZmSaveListenerInterface)

    fun onStateListener(listener: ZmRecordStateListener)

    /**
     * 截帧
     * @param listener
     */
    fun captureFrame(listener: ZmCaptureFrameListener)

    /**
     * 应用滤镜
     * @param name
     */
    fun applyFilter(name: String)

    fun prepare()

    fun setDuration(duration: Long)

    /**
     * 获取时长
     * @return
     */
    fun getDuration(): Long

    fun release()
}
