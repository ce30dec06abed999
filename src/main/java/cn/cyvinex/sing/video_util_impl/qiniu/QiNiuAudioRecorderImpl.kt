/*
 * Records audio in sections with a PLShortAudioRecorder into recordFilePath and joins the sections
 * on save, while a MediaPlayer plays a background track alongside. prepare() must come first: it
 * sets the file path, the max duration and the cache dir, and registers mPLStateListener, and most
 * recorder calls throw IllegalStateException until it has run. Recorder and save callbacks are
 * passed on through two adapter objects to whatever Zm listeners the caller has set. Background
 * music follows setBackgroundMusicFile, then seekBackgroundMusicTo, then startBackgroundMusic.
 * Starting launches a polling runnable on a pooled thread that shares mTraceBackgroundMusic and
 * mBackgroundMusicPlayerPrepared with the caller's thread.
 */
package cn.cyvinex.sing.video_util_impl.qiniu

import android.content.Context
import android.media.MediaPlayer

import cn.cyvinex.sing.ZMApplication
import cn.cyvinex.sing.utils.LogUtil
import cn.cyvinex.sing.utils.PrefConst
import cn.cyvinex.sing.video_util_interface.ZmAudioRecorderInterface
import cn.cyvinex.sing.video_util_interface.ZmBgMusicListener
import cn.cyvinex.sing.video_util_interface.ZmRecordStateListener
import cn.cyvinex.sing.video_util_interface.ZmSaveListenerInterface

import com.alnemex.library.manager.ThreadPoolManager
import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting
import com.qiniu.pili.droid.shortvideo.PLRecordSetting
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener
import com.qiniu.pili.droid.shortvideo.PLShortAudioRecorder
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener

class QiNiuAudioRecorderImpl(val context: Context, val recordFilePath: String, val duration: Long) : ZmAudioRecorderInterface {
    /**
     * Set by prepare() and never cleared; it gates checkPrepared() and whether destroy() touches
     * the recorder.
     */
    private var mPrepared = false
    private val TAG = QiNiuAudioRecorderImpl::class.java.simpleName
    private lateinit var mRecorder: PLShortAudioRecorder
    private lateinit var mAudioRecorderSetting: PLRecordSetting
    private lateinit var audioMicrophoneSetting: PLMicrophoneSetting
    private lateinit var audioAudioEncodeSetting: PLAudioEncodeSetting

    private var mRecordStateListener: ZmRecordStateListener? = null

    private lateinit var mMediaPlayer: MediaPlayer
    private var mBackgroundMusicPlayerPrepared: Boolean = false
    /**
     * The start and end of the music window, compared against MediaPlayer.currentPosition. The end
     * is written only by setDuration, so it stays 0 until that is called.
     */
    private var mBackgroundMusicStart: Long = 0
    private var mBackgroundMusicEnd: Long = 0
    /**
     * Keeps the polling loop alive. It is cleared by stopBackgroundMusic, destroy, or the poller
     * itself once the window end is reached.
     */
    private var mTraceBackgroundMusic: Boolean = false
    private var mSaveListener: ZmSaveListenerInterface? = null
    private var mBgMusicListener: ZmBgMusicListener?=null


    init {
        mRecorder = PLShortAudioRecorder()
        mAudioRecorderSetting = PLRecordSetting()
        audioMicrophoneSetting = PLMicrophoneSetting()
        audioAudioEncodeSetting = PLAudioEncodeSetting()

        mMediaPlayer = MediaPlayer()
        // The preference is a percentage, capped at full volume: 80 gives 0.8 and 150 gives 1.0.
        var musicVolume = PrefConst.Sound.MusicVolume.read() / 100f
        if (musicVolume > 1) {
            musicVolume = 1f
        }
        mMediaPlayer.setVolume(musicVolume, musicVolume)

    }

    override fun prepare() {
        LogUtil.e(TAG,"prepare:duration:${duration}")
        mPrepared = true
        mAudioRecorderSetting.setVideoFilepath(recordFilePath)

        mAudioRecorderSetting.setMaxRecordDuration(duration)
        mAudioRecorderSetting.setVideoCacheDir(ZMApplication.getInstance().cacheDir)
        // The listener is registered before recorder.prepare, so the recorder's onReady can
        // already reach mRecordStateListener.
        mRecorder.setRecordStateListener(mPLStateListener)
        mRecorder.prepare(context, audioMicrophoneSetting, audioAudioEncodeSetting, mAudioRecorderSetting)
    }

    private fun checkPrepared() {
        if (!mPrepared) {
            throw IllegalStateException("${QiNiuAudioRecorderImpl::class.java.simpleName}is not prepared!!!")
        }
    }

    override fun resume() {
        checkPrepared()
        mRecorder.resume()
    }

    override fun pause() {
        checkPrepared()
        mRecorder.pause()

    }

    /**
     * Clearing the trace flag lets the polling loop exit on its next pass after the player is
     * released.
     */
    override fun destroy() {
        if (mPrepared) {
            mRecorder.destroy()
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release()
        }

        mTraceBackgroundMusic = false
    }

    /**
     * Unlike destroy(), this overload leaves the background MediaPlayer alive.
     */
    override fun destroy(clearSections: Boolean) {
        checkPrepared()
        mRecorder.destroy(clearSections)
    }

    override fun beginSection(): Boolean {
        checkPrepared()
        return mRecorder.beginSection()
    }

    override fun beginSection(sectionFileName: String): Boolean {
        checkPrepared()
        return mRecorder.beginSection(sectionFileName)
    }

    override fun endSection(): Boolean {
        checkPrepared()
        // The music is paused before the section closes, so the next beginSection starts with the
        // music stopped at the point where recording ended.
        pauseBackgroundMusic()
        return mRecorder.endSection()
    }

    override fun deleteLastSection(): Boolean {
        checkPrepared()
        return mRecorder.deleteLastSection()
    }

    override fun deleteAllSections(): Boolean {
        checkPrepared()
        return mRecorder.deleteAllSections()
    }

    /**
     * There is no prepared check here. Progress and the result arrive through mPlSaveListener.
     */
    override fun save() {
        mRecorder.concatSections(mPlSaveListener)
    }

    /**
     * Forwards concat events; they are dropped if no save listener is set.
     */
    val mPlSaveListener = object : PLVideoSaveListener {
        override fun onSaveVideoSuccess(s: String) {
            mSaveListener?.onSaveVideoSuccess(s)
        }

        override fun onSaveVideoFailed(i: Int) {
            mSaveListener?.onSaveVideoFailed(i)
        }

        override fun onSaveVideoCanceled() {
            mSaveListener?.onSaveVideoCanceled()
        }

        override fun onProgressUpdate(v: Float) {
            mSaveListener?.onProgressUpdate(v)
        }

    }

    override fun setOnAudioSaveListener(listener: ZmSaveListenerInterface) {
        mSaveListener = listener
    }

    override fun stopSave() {
        mRecorder.cancelConcat()
    }

    /**
     * The end is derived from the current start, so call this after seekBackgroundMusicTo. For
     * example, a start of 30000 with a duration of 15000 gives an end of 45000.
     */
    override fun setDuration(duration: Long) {
        LogUtil.e(TAG,"setDuration:${duration}")
        mAudioRecorderSetting.setMaxRecordDuration(duration)
        mBackgroundMusicEnd = mBackgroundMusicStart + duration
    }

    override fun setStateListener(listener: ZmRecordStateListener) {
        mRecordStateListener = listener
    }

    /**
     * reset() lets a new file replace the previous one. prepare() is synchronous, so onReady fires
     * only once the player can play.
     */
    override fun setBackgroundMusicFile(path: String) {
        mMediaPlayer.reset()
        mMediaPlayer.setDataSource(path)
        mMediaPlayer.prepare()
        mMediaPlayer.setOnSeekCompleteListener {
            mBgMusicListener?.onSeekComplete(it)
        }
        mBackgroundMusicPlayerPrepared = true
        mBgMusicListener?.onReady()
    }

    /**
     * The start is recorded even when the player is not prepared; only the seek itself is skipped.
     */
    override fun seekBackgroundMusicTo(duration: Long) {
        mBackgroundMusicStart = duration
        if (mBackgroundMusicPlayerPrepared) {
            mMediaPlayer.seekTo(duration.toInt())
        } else {
            LogUtil.e(TAG, "media player not prepared")
        }
    }

    /**
     * The poller is launched only while no trace is active. Resuming after a pause keeps the flag
     * true and reuses the loop that is already running.
     */
    override fun startBackgroundMusic() {
        if (mBackgroundMusicPlayerPrepared && !mMediaPlayer.isPlaying) {
            mMediaPlayer.start()
            if (!mTraceBackgroundMusic) {
                mTraceBackgroundMusic = true
                ThreadPoolManager.cacheExecute(mBackgroundStateCheckRunnable)
            }
            mBgMusicListener?.onStart()
        } else {
            LogUtil.e(TAG, "media player not prepared")
        }
    }

    /**
     * Clearing the prepared flag means setBackgroundMusicFile must be called again before the
     * music can restart.
     */
    override fun stopBackgroundMusic() {
        if (mBackgroundMusicPlayerPrepared) {
            mMediaPlayer.stop()
            mTraceBackgroundMusic = false
            mBackgroundMusicPlayerPrepared = false
            mBgMusicListener?.onStop()
        } else {
            LogUtil.e(TAG, "media player not prepared")
        }
    }

    /**
     * This locks the same monitor as the poller's synchronized block, so a pause cannot interleave
     * with the poller's stop-and-clear step.
     */
    @Synchronized
    override fun pauseBackgroundMusic() {
        if (mBackgroundMusicPlayerPrepared) {
            mMediaPlayer.pause()
        } else {
            LogUtil.e(TAG, "media player not prepared")
        }
    }

    /**
     * It only succeeds while the player is still prepared; after a stop or after the window ends,
     * a file has to be set again.
     */
    override fun resumeBackgroundMusic() {
        startBackgroundMusic()
    }

    override fun setBackgroundMusicStateListener(listener: ZmBgMusicListener) {
        this.mBgMusicListener = listener
    }


    /**
     * Relays each recorder state callback unchanged; events are dropped while mRecordStateListener
     * is null.
     */
    val mPLStateListener = object : PLRecordStateListener {

        override fun onDurationTooShort() {
            mRecordStateListener?.onDurationTooShort()
        }

        override fun onSectionDecreased(sectionDuration: Long, totalDuration: Long, sectionCount: Int) {
            mRecordStateListener?.onSectionDecreased(sectionDuration, totalDuration, sectionCount)
        }

        override fun onReady() {
            mRecordStateListener?.onReady()
        }

        override fun onRecordStarted() {
            mRecordStateListener?.onRecordStarted()
        }

        override fun onRecordCompleted() {
            mRecordStateListener?.onRecordCompleted()
        }

        override fun onError(code: Int) {
            mRecordStateListener?.onError(code)
        }

        override fun onSectionRecording(sectionDuration: Long, totalDuration: Long, sectionCount: Int) {
            mRecordStateListener?.onSectionRecording(sectionDuration, totalDuration, sectionCount)
        }

        override fun onRecordStopped() {
            mRecordStateListener?.onRecordStopped()
        }

        override fun onSectionIncreased(sectionDuration: Long, totalDuration: Long, sectionCount: Int) {
            mRecordStateListener?.onSectionIncreased(sectionDuration, totalDuration, sectionCount)
        }


    }

    // Polls the playback position and stops the background music once its segment has been played
    val mBackgroundStateCheckRunnable = object : Runnable {
        // Loops on a pooled thread until mTraceBackgroundMusic is false. It reports the position
        // while playing and completes once the window end is reached.
        override fun run() {
            while (mTraceBackgroundMusic) {
                // An IllegalStateException from a player that was stopped or released between
                // checks is swallowed, and the loop re-checks the flag.
                try {
                    if (mMediaPlayer.isPlaying) {
                        val current = mMediaPlayer.currentPosition.toLong()
                        // With an end of 45000, a position of 45003 stops playback, clears both
                        // flags and fires onComplete once. Earlier positions fire onPlaying.
                        if (current >= mBackgroundMusicEnd) {
                            synchronized(this@QiNiuAudioRecorderImpl) {
                                mTraceBackgroundMusic = false
                                mMediaPlayer.stop()
                                mBackgroundMusicPlayerPrepared = false
                            }
                            mBgMusicListener?.onComplete()
                        } else {
                            mBgMusicListener?.onPlaying(current)
                        }
                    }
                    // A 5 ms poll bounds how far playback can overrun the window end and sets how
                    // often onPlaying fires.
                    Thread.sleep(5L)
                } catch (e: IllegalStateException) {
                }
            }
        }
    }

}
