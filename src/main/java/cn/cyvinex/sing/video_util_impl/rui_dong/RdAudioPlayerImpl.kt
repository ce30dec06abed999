/*
 * Wraps a MusicPlayer as a ZmAudioPlayerInterface, so callers drive it through setDataSource,
 * prepare, start, pause, seek, stop and destroy, while a listener gets lifecycle and position
 * callbacks. Most playback calls do nothing until prepare has run, and setDataSource clears that
 * flag again. The first prepare launches a background monitor that reports the position every 40
 * ms. pause and stop mute the monitor without ending it, and only destroy ends its loop. Pitch and
 * volume are also written into the shared shortVideoInfo so that other code can read them.
 */
package cn.cyvinex.sing.video_util_impl.rui_dong

import android.content.Context

import cn.cyvinex.sing.utils.LogUtil
import cn.cyvinex.sing.video_util_interface.ZmAudioPlayerInterface
import cn.cyvinex.sing.video_util_interface.ZmBgMusicListener

import com.alnemex.library.manager.ThreadPoolManager
import com.rd.vecore.MusicPlayer
import com.rd.vecore.models.MusicFilterType

class RdAudioPlayerImpl(val context: Context) : ZmAudioPlayerInterface {
    private val TAG = "RdAudioPlayerImpl"
    private val mMusicPlayer: MusicPlayer = MusicPlayer(context)
    /**
     * Gates start, pause, seekTo, stop, isPlaying and getCurrentPosition; setDataSource and
     * destroy set it back to false.
     */
    private var mIsPrepare: Boolean = false

    override fun isPrepared(): Boolean {
        return mIsPrepare
    }

    override fun setPitch(pitch: Float) {
        // Stores the pitch in shortVideoInfo before applying it to the player as a custom music
        // filter.
        DyUIAPIImpl.getInstance().shortVideoInfo.musicPitch = pitch
        mMusicPlayer.setMusicFilter(MusicFilterType.MUSIC_FILTER_CUSTOM,pitch)
    }

    override fun start() {
        if (isPrepared()) {
            mPauseMonitor = false
            mMusicPlayer.start()
            mListener?.onStart()
        }
    }

    override fun pause() {
        if (isPrepared()) {
            mPauseMonitor = true
            mMusicPlayer.pause()
        }
    }

    private var mMonitorStarted: Boolean = false
    override fun prepare() {
        synchronized(mMonitorStarted) {
            LogUtil.e(TAG, "prepare")
            if (!mIsPrepare) {
                mListener?.onReady()
                mMusicPlayer.prepare()
                mIsPrepare = true
                // The monitor is launched once per instance, so a later prepare after
                // setDataSource reuses the same running thread.
                if (!mMonitorStarted) {
                    ThreadPoolManager.cacheExecute(AudioTimerMonitor())
                    mMonitorStarted = true
                }
            }
        }
    }

    override fun seekTo(ms: Long) {
        if (isPrepared()) {
            // Callers pass milliseconds and the player takes seconds, so 2500 ms becomes 2.5.
            mMusicPlayer.seekTo(ms / 1000f)
        }
    }

    override fun stop() {
        if (isPrepared()) {
            mPauseMonitor = true
            mMusicPlayer.stop();
            mListener?.onStop()
        }
    }

    override fun setDataSource(path: String) {
        mMusicPlayer.dataSource = path
        // The new source has not been prepared yet, so prepare must be called again before
        // playback.
        mIsPrepare = false
    }

    override fun setSpeed(speed: Float) {
        mMusicPlayer.speed = speed
    }

    override fun setAutoRepeat(auto: Boolean) {
        mMusicPlayer.isAutoRepeat = auto
    }

    override fun isPlaying(): Boolean {
        return if (mIsPrepare) {
            mMusicPlayer.isPlaying
        } else {
            false
        }
    }

    override fun destroy() {
        LogUtil.e(TAG, "destroy")
        // Ending the monitor loop stops the position callbacks, and the thread exits within about
        // 40 ms.
        mStopMonitor = true
        mIsPrepare = false
        mMusicPlayer.release()
    }

    private var mListener: ZmBgMusicListener? = null

    override fun setStateListener(l: ZmBgMusicListener) {
        mListener = l
    }

    override fun setVolume(volume: Int) {
        DyUIAPIImpl.getInstance().shortVideoInfo.musicVolume = volume
        // Volume is taken on a 0–100 scale and scaled for the player, so 50 becomes 0.5.
        mMusicPlayer.volume = volume / 100f
    }

    override fun getCurrentPosition(): Long {
        if (mIsPrepare) {
            // The position is read in seconds and returned in milliseconds, so 1.234 becomes 1234.
            return (mMusicPlayer.currentPostion * 1000).toLong()
        }
        return 0L
    }

    private var mPauseMonitor: Boolean = false
    private var mStopMonitor: Boolean = false

    private inner class AudioTimerMonitor : Runnable {
        override fun run() {
            LogUtil.e(TAG, "run AudioTimerMonitor start+++")
            // Polls until destroy; while paused or stopped it only sleeps, which keeps the thread
            // alive for a later start.
            while (!mStopMonitor) {
                if (!mPauseMonitor) {
                    mListener?.onPlaying((mMusicPlayer.currentPostion * 1000).toLong())
                }
                Thread.sleep(40)
            }
            LogUtil.e(TAG, "AudioTimerMonitor End ---")
        }
    }

}
