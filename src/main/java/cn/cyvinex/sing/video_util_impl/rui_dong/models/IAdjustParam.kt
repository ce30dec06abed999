/*
 * Declares the audio adjustments for an edit: background-music volume, pitch or filter type, and
 * recorded-voice volume.
 */
package cn.cyvinex.sing.video_util_impl.rui_dong.models

import com.rd.vecore.models.MusicFilterType

interface IAdjustParam {
    /**
     * 背景音乐音量
     */
    fun setFactor(factor: Int)

    /**
     * 音乐后期处理类型
     */
    fun setMusicFilter(pitch: Float)

    /**
     * 音乐后期处理类型
     */
    fun setMusicFilter(musicFilterType: MusicFilterType?)

    /**
     * 录音音量
     */
    fun setVoiceFactor(factor: Int)
}
