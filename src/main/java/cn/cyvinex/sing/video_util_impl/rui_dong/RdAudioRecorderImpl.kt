/*
 * Records a song as a series of microphone sections over an optional background track, keeping the
 * sections in the shared AudioModel. beginSection prepares the track player if needed, notes its
 * position, and starts a fresh MediaRecorder file. endSection pauses the track, stops the recorder
 * and, after a delay, appends an AudioRecordInfo. Two loops on the thread pool share this object's
 * flags: one reports the live section time to the state listener, the other watches the track
 * position against an end offset and stops the track there. prepare() must come before any section
 * call, and destroy() ends both loops.
 */
package cn.cyvinex.sing.video_util_impl.rui_dong

import android.content.Context
import android.media.MediaRecorder

import cn.cyvinex.sing.ZMApplication
import cn.cyvinex.sing.utils.LogUtil
import cn.cyvinex.sing.video_util_interface.ZmAudioRecorderInterface
import cn.cyvinex.sing.video_util_interface.ZmBgMusicListener
import cn.cyvinex.sing.video_util_interface.ZmRecordStateListener
import cn.cyvinex.sing.video_util_interface.ZmSaveListenerInterface

import com.alnemex.library.manager.ThreadPoolManager
import com.alnemex.library.utils.MainHandlerUtil

class RdAudioRecorderImpl(context: Context, recordFilePath: String, duration: Long) : ZmAudioRecorderInterface {

    private val TAG = "RdAudioRecorderImpl"
    /**
     * Directory where each section's temporary audio file is created.
     */
    private val mRdAudioWorkDir: String
    private val mRecorder: MediaRecorder
    private val mMediaPlayer: RdAudioPlayerImpl
    val context: Context
    val recordFilePath: String
    val duration: Long
    /**
     * Set by prepare(); checkPrepared throws IllegalStateException while it is false.
     */
    private var mPrepared: Boolean = false
    private lateinit var mCurOutputAudioPath: String
    /**
     * Milliseconds of the section being recorded, counted by the tick loop and reset to 0 by
     * beginSection and deleteLastSection.
     */
    private var mRecordingTimeStamp: Long = 0
    /**
     * True between recorder start and stop; the tick loop only counts while it is set.
     */
    private var mIsRecording: Boolean = false
    private var mStopRecording: Boolean = false
    private var mSaveListener: ZmSaveListenerInterface? = null
    private var mRecordStateListener: ZmRecordStateListener? = null
    /**
     * Track position at the start of the current section, -1 until a section begins with a
     * prepared player; endSection stores it with the section.
     */
    private var mBgStartTime: Long = 0
    private var mBgEndTime: Long = 0
    private var mRecorderThreadStarted: Boolean = false
    /**
     * Track offset in ms where the watch loop stops the music, set by setDuration.
     */
    private var mBackgroundMusicEnd: Long = 0
    private var mBackgroundMusicPlayerPrepared: Boolean = false
    private var mTraceBackgroundMusic: Boolean = false
    private var mBgMusicListener: ZmBgMusicListener? = null
    /**
     * Offset in ms where the track starts, set by seekBackgroundMusicTo, which also copies it to
     * AudioModel.mBgStartTime.
     */
    private var mBackgroundMusicStart: Long = 0

    init {
        this.context = context
        this.recordFilePath = recordFilePath
        this.duration = duration
        mRdAudioWorkDir = ZMApplication.getInstance().RD_WORKSPACE.absolutePath

        mRecorder = MediaRecorder()
        mMediaPlayer = RdAudioPlayerImpl(context)

        // Clears the shared section state, so a new recorder starts without sections left over
        // from an earlier one.
        AudioModel.reset()
        mBgStartTime = -1
        mBgEndTime = -1
    }

    /**
     * Runs once for each section because MediaRecorder returns to its initial state after stop(),
     * so source, format and encoder must be set again before prepare(). Each call picks a new
     * temporary path, so every section gets its own file.
     */
    fun initMediaRecorder() {
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        mRecorder.setAudioEncodingBitRate(16 * 1000)
        mRecorder.setAudioSamplingRate(44100)
        mCurOutputAudioPath = getAudioTempPath(mRdAudioWorkDir)
        mRecorder.setOutputFile(mCurOutputAudioPath)
    }

    override fun prepare() {
        LogUtil.e(TAG, "prepare:duration:" + duration)
        mPrepared = true
    }

    private fun checkPrepared() {
        if (!mPrepared) {
            throw IllegalStateException(RdAudioRecorderImpl::class.java.simpleName + "is not prepared!!!")
        }
    }

    override fun destroy() {
        LogUtil.e(TAG, "destroy")
        // The recorder is released whether or not prepare() was called. Setting both flags below
        // ends the two polling loops.
        mRecorder.release()

        if (mMediaPlayer != null) {
            mMediaPlayer.destroy()
        }

        mStopRecording = true
        mTraceBackgroundMusic = false
    }

    override fun destroy(clearSections: Boolean) {
        throw UnsupportedOperationException()
    }

    /**
     * Order matters here: the track is prepared and its position read before recording starts, so
     * mBgStartTime marks where the voice lines up with the track. Playback itself is not started
     * here; callers use startBackgroundMusic for that.
     */
    override fun beginSection(): Boolean {
        prepareBgPlayerIfNeeded()
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPrepared()) {
                mBgStartTime = mMediaPlayer.getCurrentPosition()
                LogUtil.e(TAG, "beginSection --> $mBgStartTime")
            }
        }

        // The tick loop is launched once per instance and runs until destroy(); later sections
        // reuse it.
        if (!mRecorderThreadStarted) {
            mRecorderThreadStarted = true
            ThreadPoolManager.cacheExecute(mRecordCheckRunnable)
        }
        mRecordingTimeStamp = 0L
        checkPrepared()
        initMediaRecorder()
        mRecorder.prepare()
        mRecorder.start()
        mIsRecording = true
        if (mRecordStateListener != null) {
            mRecordStateListener!!.onRecordStarted()
        }
        return true
    }

    override fun beginSection(sectionFileName: String): Boolean {
        throw UnsupportedOperationException()
    }

    override fun pause() {
    }

    override fun resume() {
    }

    override fun endSection(): Boolean {
        checkPrepared()
        pauseBackgroundMusic()
        mRecorder.stop()
        mIsRecording = false
        // Path and start time are copied now because a beginSection within the next 200 ms would
        // overwrite both fields before the posted block reads them.
        val sectionPath = mCurOutputAudioPath
        val sectionBgStart = mBgStartTime
        // The tick loop stops adding time at stop(). The section is only added to AudioModel
        // here, 200 ms after stop().
        MainHandlerUtil.postDelayed(object : Runnable {
            override fun run() {
                val recordInfo = AudioRecordInfo()
                recordInfo.mPath = sectionPath
                recordInfo.mAudioType = AudioType.VOICE.code
                recordInfo.mBgMusicStartTime = sectionBgStart
                AudioModel.mAudioRecordInfo.add(recordInfo)
                if (mRecordStateListener != null) {
                    mRecordStateListener!!.onSectionIncreased(recordInfo.mDuration, getTotalDuration(AudioModel.mAudioRecordInfo), AudioModel.mAudioRecordInfo.size)
                }
                if (mRecordStateListener != null) {
                    mRecordStateListener!!.onRecordStopped()
                }
            }
        }, 200)
        return true
    }

    override fun deleteLastSection(): Boolean {
        mRecordingTimeStamp = 0L
        checkPrepared()
        LogUtil.e(TAG, "deleteLastSection before " + getTotalDuration(AudioModel.mAudioRecordInfo))
        val lastInfo = deleteLastSection(AudioModel.mAudioRecordInfo)
        LogUtil.e(TAG, "deleteLastSection after " + getTotalDuration(AudioModel.mAudioRecordInfo))
        if (lastInfo != null) {
            if (mRecordStateListener != null) {
                mRecordStateListener!!.onSectionDecreased(lastInfo.mDuration,
                        getTotalDuration(AudioModel.mAudioRecordInfo), AudioModel.mAudioRecordInfo.size)
            }
            // The track goes back to where the deleted section began, to be sung again from there.
            mMediaPlayer.seekTo(lastInfo.mBgMusicStartTime)
        }
        return true
    }

    override fun deleteAllSections(): Boolean {
        checkPrepared()
        // After the clear, listeners get a new total of 0 and a section count of 0.
        AudioModel.mAudioRecordInfo.clear()
        if (mRecordStateListener != null) {
            mRecordStateListener!!.onSectionDecreased(getTotalDuration(AudioModel.mAudioRecordInfo), 0L, 0)
        }
        return true
    }

    /**
     * Nothing is merged or written here; the listener is told of success at once, and the sections
     * stay in AudioModel.
     */
    override fun save() {
        if (mSaveListener != null) {
            mSaveListener!!.onSaveVideoSuccess("")
        }
    }

    override fun setOnAudioSaveListener(listener: ZmSaveListenerInterface) {
        mSaveListener = listener
    }

    /**
     * The end is the current start plus the given length, so seekBackgroundMusicTo has to come
     * first. With a start of 30000 and a duration of 15000, the track stops at 45000, and a later
     * seek does not move that end.
     */
    override fun setDuration(duration: Long) {
        LogUtil.e(TAG, "setDuration:" + duration)
        this.mBackgroundMusicEnd = this.mBackgroundMusicStart + duration
    }


    override fun setStateListener(listener: ZmRecordStateListener) {
        mRecordStateListener = listener
    }

    /**
     * Clearing the flag makes the next beginSection prepare the player with the new path. The
     * listener hears onReady at once, before anything is loaded.
     */
    override fun setBackgroundMusicFile(path: String) {
        mBackgroundMusicPlayerPrepared = false
        AudioModel.mBgMusicPath = path
        if (mBgMusicListener != null) {
            mBgMusicListener!!.onReady()
        }
    }

    override fun stopSave() {
    }

    /**
     * Returns without doing anything when there is no non-empty path or when the player is already
     * prepared. Otherwise it loads the track and moves to the start offset.
     */
    fun prepareBgPlayerIfNeeded() {
        if (AudioModel.mBgMusicPath == null) { //prepare background music player
            return
        }
        val musicPath = AudioModel.mBgMusicPath
        if (musicPath == null || musicPath.length <= 0) {
            return
        }
        if (mBackgroundMusicPlayerPrepared) { //already prepared
            return
        }
        mMediaPlayer.setDataSource(musicPath)
        mMediaPlayer.prepare()
        mBackgroundMusicPlayerPrepared = true
        seekInternal(mBackgroundMusicStart)
    }


    fun seekInternal(ms: Long) {
        // only seek when a background music start offset has been set
        if (mBackgroundMusicStart != 0L) {
            mMediaPlayer.seekTo(ms)
        }
    }

    override fun seekBackgroundMusicTo(duration: Long) {
        mBackgroundMusicStart = duration
        AudioModel.mBgStartTime = mBackgroundMusicStart
        // A prepared player goes there at once (skipping a gap while singing).
        if (mBackgroundMusicPlayerPrepared) {
            mMediaPlayer.seekTo(duration)
        }
    }

    /**
     * Plays only a prepared, idle player, so resumeBackgroundMusic after a pause continues from
     * the paused spot. A watch loop is launched only when none is tracing, so repeated starts
     * don't stack loops.
     */
    override fun startBackgroundMusic() {
        if (mBackgroundMusicPlayerPrepared && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start()
            if (!mTraceBackgroundMusic) {
                mTraceBackgroundMusic = true
                ThreadPoolManager.cacheExecute(mBackgroundStateCheckRunnable)
            }
            if (mBgMusicListener != null) {
                mBgMusicListener!!.onStart()
            }
        } else {
            LogUtil.e(TAG, "media player not prepared")
        }
    }

    /**
     * Stopping clears the prepared flag, so the track must be prepared again by the next
     * beginSection before it can play. The watch loop exits on its next pass.
     */
    override fun stopBackgroundMusic() {
        if (mBackgroundMusicPlayerPrepared) {
            mMediaPlayer.stop()
            mTraceBackgroundMusic = false
            mBackgroundMusicPlayerPrepared = false
            if (mBgMusicListener != null) {
                mBgMusicListener!!.onStop()
            }
        } else {
            LogUtil.e(TAG, "media player not prepared")
        }
    }

    override fun pauseBackgroundMusic() {
        if (mBackgroundMusicPlayerPrepared) {
            mMediaPlayer.pause()
        } else {
            LogUtil.e(TAG, "media player not prepared")
        }
    }

    override fun resumeBackgroundMusic() {
        startBackgroundMusic()
    }

    override fun setBackgroundMusicStateListener(listener: ZmBgMusicListener) {
        mBgMusicListener = listener
    }

    /**
     * Counts section time by adding 10 for each 10 ms sleep, so it falls behind the wall clock
     * whenever a sleep runs long. Each tick reports the section time, the stored total plus the
     * live time, and the section count. With 8000 ms stored over two sections and 1500 ms live, it
     * sends 1500, 9500 and 2.
     */
    val mRecordCheckRunnable: Runnable = object : Runnable {

        override fun run() {
            while (!mStopRecording) {
                if (mIsRecording) {
                    mRecordingTimeStamp += 10

                    if (mRecordStateListener != null) {
                        mRecordStateListener!!.onSectionRecording(mRecordingTimeStamp,
                                getTotalDuration(AudioModel.mAudioRecordInfo) + mRecordingTimeStamp,
                                AudioModel.mAudioRecordInfo.size)
                    }
                }
                Thread.sleep(10)
            }
        }
    }

    /**
     * Polls every 5 ms while tracing. Reaching mBackgroundMusicEnd stops the track, clears the
     * prepared flag and ends the loop with onComplete; earlier positions go to onPlaying. Nothing
     * is reported while the player is paused.
     */
    val mBackgroundStateCheckRunnable: Runnable = object : Runnable {
        override fun run() {
            while (mTraceBackgroundMusic) {
                try {
                    if (mMediaPlayer.isPlaying()) {
                        val currentPosition = mMediaPlayer.getCurrentPosition()
                        if (currentPosition >= mBackgroundMusicEnd) {
                            mTraceBackgroundMusic = false
                            mMediaPlayer.stop() //reached auto stop
                            mBackgroundMusicPlayerPrepared = false
                            if (mBgMusicListener != null) {
                                mBgMusicListener!!.onComplete()
                            }
                        } else {
                            if (mBgMusicListener != null) {
                                mBgMusicListener!!.onPlaying(currentPosition)
                            }
                        }
                    }
                    Thread.sleep(5)
                } catch (ignored: IllegalStateException) {

                }

            }
        }
    }

}
