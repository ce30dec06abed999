/*
 * Plays the music from DyUIAPIImpl during recording through a MusicPlayer. onRecordBegin creates
 * or reuses the player, configures it and starts it. seekTo, setFactor and setMusicFilter(pitch)
 * change the player while it runs, and stopRecord releases it. When no player is held, those calls
 * do nothing and getMusicPosition returns 0.
 */
package cn.cyvinex.sing.video_util_impl.rui_dong

import android.content.Context
import cn.cyvinex.sing.video_util_impl.rui_dong.models.IAdjustParam
import com.rd.vecore.MusicPlayer
import com.rd.vecore.models.MusicFilterType
import com.rd.vecore.utils.MiscUtils

class MusicPlayerHandler( context: Context) : IAdjustParam {

    private var mPreviewMusicPlayer: MusicPlayer? = null

    private var mContext =context

    /**
     * Does nothing unless music exists. A player is created when none is held (stopRecord releases
     * it). The duration is passed in seconds.
     */
    fun onRecordBegin(speed: Float, musicFilterType: MusicFilterType?, pitch: Float, factor: Int) {
        if (DyUIAPIImpl.getInstance().existsMusic()) {
            val musicInfo = DyUIAPIImpl.getInstance().musicInfo
            if (null == mPreviewMusicPlayer) {
                mPreviewMusicPlayer = MusicPlayer(mContext)
            }
            mPreviewMusicPlayer?.setDataSource(musicInfo.musicPath, MiscUtils.ms2s(musicInfo.durationMs))
            mPreviewMusicPlayer?.factor = factor
            if (null != musicFilterType) {
                mPreviewMusicPlayer?.setMusicFilter(musicFilterType, pitch)
            }
            // The player speed is the inverse of the recording speed. For example, a recording
            // speed of 2 gives a player speed of 0.5.
            mPreviewMusicPlayer?.speed = 1 / speed
            // Auto repeat is off, so the music plays through once and is not looped.
            mPreviewMusicPlayer?.setAutoRepeat(false)
            mPreviewMusicPlayer?.prepare()
            mPreviewMusicPlayer?.start()
        }
    }

    fun getMusicPosition(): Float {
        // Returns 0 when there is no player, for example before the first onRecordBegin or after
        // stopRecord.
        return if (null == mPreviewMusicPlayer) 0f else mPreviewMusicPlayer!!.currentPostion
    }

    override fun setMusicFilter(musicFilterType: MusicFilterType?) {

    }

    /**
     * The pitch is applied through the custom filter type. It has no effect when no player is
     * held.
     */
    override fun setMusicFilter(pitch: Float) {
        mPreviewMusicPlayer?.setMusicFilter(MusicFilterType.MUSIC_FILTER_CUSTOM, pitch)
    }

    override fun setVoiceFactor(factor: Int) {

    }

    override fun setFactor(factor: Int) {
        mPreviewMusicPlayer?.setFactor(factor)
    }

    fun seekTo(ms: Float) {
        mPreviewMusicPlayer?.seekTo(ms)
    }

    /**
     * Stops, resets and releases the instance, so the next onRecordBegin creates a fresh player
     * and sets a data source on it.
     */
    fun stopRecord(_isTimeOut: Boolean, reFailed: Boolean) {
        if (null != mPreviewMusicPlayer) {
            mPreviewMusicPlayer?.stop()
            mPreviewMusicPlayer?.reset()
            mPreviewMusicPlayer?.release()
            mPreviewMusicPlayer = null
        }
    }
}
