/*
 * Plays a recorded audio file through one looping MediaPlayer and forwards its events to an
 * optional ZmBgMusicListener. The constructor prepares the player at once, start launches a pooled
 * polling loop that reports the position, and destroy stops that loop before releasing the player.
 * A flag set by seekTo tells the seek-complete callback whether to resume playback or notify the
 * listener.
 */
package cn.cyvinex.sing.video_util_impl.qiniu

import android.content.Context
import android.media.MediaPlayer

import cn.cyvinex.sing.utils.FadeSoundUtil
import cn.cyvinex.sing.video_util_interface.ZmAudioEditorInterface
import cn.cyvinex.sing.video_util_interface.ZmBgMusicListener
import cn.cyvinex.sing.video_util_interface.model.ZmMusicSegmentModel

import com.alnemex.library.manager.ThreadPoolManager

class QiNiuAudioEditorImpl(context: Context, recordFilePath: String) :
    ZmAudioEditorInterface {

    val mRecordFilePath: String = recordFilePath
    val context: Context = context
    val mMediaPlayer = MediaPlayer()
    var mSeekToAndPlay = false

    /**
     * prepare() runs synchronously on the constructing thread, so a bad file path throws here,
     * before any listener can be set.
     */
    init {
        mMediaPlayer.setDataSource(mRecordFilePath)
        mMediaPlayer.prepare()
        mMediaPlayer.isLooping = true
        mMediaPlayer.setOnCompletionListener {
            mListener?.onComplete()
        }
        // Once a seek finishes, seekTo(ms, true) restarts playback, while a plain seek is reported
        // to the listener instead.
        mMediaPlayer.setOnSeekCompleteListener {
            if (mSeekToAndPlay) {
                it.start()
            } else {
                mListener?.onSeekComplete(it)
            }
        }
    }


    override fun concatMusic(segments: List<ZmMusicSegmentModel>) {

    }

    override fun adjustBgPitch(pitch: Int) {

    }

    override fun adjustMicEffect(effectType: Int) {

    }

    override fun adjustBgMusicVolume(volume: Int) {

    }

    override fun adjustMicVolume(volume: Int) {

    }

    override fun seekTo(ms: Int) {
        seekTo(ms, false)
    }

    override fun seekTo(ms: Int, play: Boolean) {
        // The flag is set before seeking so the completion callback reads the current request.
        mSeekToAndPlay = play
        mMediaPlayer.seekTo(ms)
    }

    override fun pause() {
        mMediaPlayer.pause()
    }

    override fun fade() {
        // The fade callback pauses and then restores full volume, so a later resume or start is
        // not silent.
        FadeSoundUtil.fadeSoundInMediaPlayer(mMediaPlayer) {
            pause()
            mMediaPlayer.setVolume(1f, 1f);
        }

    }

    override fun resume() {
        mMediaPlayer.start()
    }

    override fun stop() {
        mMediaPlayer.stop()
    }

    private var mTraceBackgroundMusic = false

    // Reports the playback position to the listener while tracing is enabled
    val mBackgroundStateCheckRunnable: Runnable = object : Runnable {
        override fun run() {
            // Polls every 5 ms and reports only while playing; IllegalStateException from the
            // player is swallowed so the loop keeps running.
            while (mTraceBackgroundMusic) {
                try {
                    if (mMediaPlayer.isPlaying) {
                        val currentPosition: Int = mMediaPlayer.currentPosition
                        mListener?.onPlaying(currentPosition.toLong())
                    }
                    Thread.sleep(5)
                } catch (ex: IllegalStateException) {
                }
            }
        }
    }
    override fun start() {
        if (!mMediaPlayer.isPlaying) {
            mMediaPlayer.start()
            // The flag stays true after a pause, so one loop is started for the player's lifetime.
            if (!mTraceBackgroundMusic) {
                mTraceBackgroundMusic = true
                ThreadPoolManager.cacheExecute(mBackgroundStateCheckRunnable)
            }
            mListener?.onStart()
        }
    }


    var mListener: ZmBgMusicListener? = null
    override fun setMusicListener(listener: ZmBgMusicListener) {
        mListener = listener
    }

    override fun destroy() {
        // Clearing the flag first lets the polling loop exit.
        mTraceBackgroundMusic = false
        mMediaPlayer.stop()
        mMediaPlayer.release()
    }



}
