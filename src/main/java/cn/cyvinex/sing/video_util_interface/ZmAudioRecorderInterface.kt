/*
 * Declares a contract for recording audio in sections over background music. Sections are opened
 * and closed with beginSection and endSection, and can be deleted one at a time or all at once.
 * save combines them, and its outcome reaches the ZmSaveListenerInterface that was set.
 */
package cn.cyvinex.sing.video_util_interface

interface ZmAudioRecorderInterface {
    fun setDuration(duration: Long)

    fun prepare()

    fun setStateListener(listener: ZmRecordStateListener)

    fun setOnAudioSaveListener(listener: ZmSaveListenerInterface)

    fun setBackgroundMusicFile(path: String)

    fun startBackgroundMusic()

    fun stopBackgroundMusic()

    fun pauseBackgroundMusic()

    fun resumeBackgroundMusic()
    fun setBackgroundMusicStateListener(listener: ZmBgMusicListener)

    /**
     * 音频片段的开始
     * @return
     */
    fun beginSection(): Boolean

    /**
     * Overload that names the file for the new section; like the other overload, it reports
     * success as a Boolean.
     */
    fun beginSection(sectionFileName:String): Boolean

    /**
     * 音频片段的结束
     * @return
     */
    fun endSection(): Boolean

    /**
     * 合成音频
     */
    fun save()

    fun stopSave()

    /**
     * 删除最后一个音频片段
     * @return
     */
    fun deleteLastSection():Boolean


    /**
     * 删除所有音频片段
     * @return
     */
    fun deleteAllSections():Boolean

    fun pause()

    fun resume()

    fun destroy()

    fun destroy(clearSections:Boolean)

    fun seekBackgroundMusicTo(duration:Long)
}
