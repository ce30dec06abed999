/*
 * Lets the user pick a segment of a song, either by dragging over its lyrics or over a plain
 * timeline when no lyric path is given, previews that segment by looping playback, and passes the
 * chosen start and end times on to the recorder. onCreate reads the paths from the intent,
 * prepares the MediaPlayer and wires the SelectableLrcView listener, which stores mStartTime and
 * mEndTime and seeks; the seek-complete listener then starts playback. A polling runnable, started
 * in onStart and stopped in onPause, watches the playback position. Past the end mark it fades the
 * sound out and seeks back to the start, and that seek restarts playback. The volatile flags are
 * shared between the UI thread and these worker threads.
 */
package cn.cyvinex.sing.ui.recorder

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView

import cn.cyvinex.sing.R
import cn.cyvinex.sing.abs.ZMBaseActivity
import cn.cyvinex.sing.common.Constants
import cn.cyvinex.sing.models.EventCode
import cn.cyvinex.sing.models.MessageEvent
import cn.cyvinex.sing.ui.recorder.models.MusicSelectModel
import cn.cyvinex.sing.utils.FileUtils
import cn.cyvinex.sing.utils.LogUtil
import cn.cyvinex.sing.utils.ToastUtils
import cn.cyvinex.sing.views.BlurImageView

import com.alnemex.library.manager.AsyncImageManager
import com.alnemex.library.manager.ThreadPoolManager
import com.alnemex.library.utils.MainHandlerUtil

import java.io.File

import lrcview.LycProgressBar
import lrcview.SelectableLrcView

import org.greenrobot.eventbus.EventBus

class MusicSelectActivity : ZMBaseActivity() {

    /**
     * True only when the intent carried a music path; every setup step and seek on the player is
     * guarded by it.
     */
    private var mHasMusicFile = false
    private val TAG = "MusicSelectActivity"
    /**
     * Written by the UI thread, the poller and the fade threads, so it is volatile; it also keeps
     * a new selection from re-seeking while a preview is already running.
     */
    @Volatile
    internal var mIsPlaying: Boolean = false
    internal lateinit var mMediaPlayer: MediaPlayer
    /**
     * Only assigned true here, once a selection exists; before that the poller lets playback run
     * freely.
     */
    @Volatile
    internal var mLyricSelectEnd: Boolean = false
    /**
     * Both values are -1 while nothing is selected.
     */
    internal var mStartTime: Long = -1//开始时间 单位毫秒
    internal var mEndTime: Long = -1//结束时间 单位毫秒

    private var mMusicPath: String = ""
    private var mLyricPath: String = ""
    private var mSongName = ""
    private var mSongId = ""
    /**
     * The code treats -1 as "audio file missing" when there is no lyric path.
     */
    private var mMusicTotalDuration: Long = -1
    @Volatile
    internal var mThreadStop: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_select)
        this.mMediaPlayer = MediaPlayer()
        setBluredBackground()
        if (intent.hasExtra(param_music_path)) {
            mMusicPath = intent.getStringExtra(param_music_path)
            mMusicTotalDuration = FileUtils.getMediaDuration(mMusicPath)
            mHasMusicFile = true
        } else {
            mMusicPath = ""
        }

        if (mHasMusicFile) {
            mMediaPlayer.setDataSource(mMusicPath)
            mMediaPlayer.isLooping = true
            mMediaPlayer.prepare()
            // Playback starts only after a seek has finished; both the selection listener and the
            // poller's loop-back seek rely on this to start or restart the preview.
            mMediaPlayer.setOnSeekCompleteListener {
                mIsPlaying = true
                it.start()
            }
            mMediaPlayer.setOnCompletionListener { }

        }
        if (intent.hasExtra(param_lyric_path)) {
            mLyricPath = intent.getStringExtra(param_lyric_path)
        } else {
            mLyricPath = ""
        }
        // Without a song name extra, the title falls back to a fixed default label.
        mSongName = if (intent.hasExtra(param_song_name)) intent.getStringExtra(param_song_name) else "选片段"
        mSongId = intent.getStringExtra(param_song_id)
        title = mSongName

        val lrcView = findViewById<SelectableLrcView>(R.id.lrc_view)

        // A lyric path gives a lyric view; without one the view shows a timeline of the total
        // duration; with neither, the screen toasts and closes.
        if (mLyricPath.isNotBlank()) {
            lrcView.loadLrc(getLrcText(mLyricPath))
        } else {
            if (mMusicTotalDuration == -1L) {
                ToastUtils.s(this, "音频文件不存在!")
                finish()
            } else {
                lrcView.loadTime(mMusicTotalDuration)
            }
        }

        // All four values being zero means the selection was cleared. For example, start 12000 and
        // end 12000 with lyricTime 15000 gives mEndTime 15000, because when start equals end the
        // reported lyricTime is used as the end.
        lrcView.setLyricSelectListener { startTime, endTime, lyricTime, touch, mSelecting ->
            if (startTime == 0.toLong() && endTime == 0.toLong() && lyricTime == 0.toLong() && touch == 0.toLong()) {
                mStartTime = -1
                mEndTime = -1
                if (findViewById<LycProgressBar>(R.id.pb).visibility == View.VISIBLE) {
                    findViewById<LycProgressBar>(R.id.pb).visibility = View.GONE
                }
                findViewById<TextView>(R.id.bt_confirm).isEnabled = false
            } else {
                mLyricSelectEnd = true
                mStartTime = startTime
                if (findViewById<LycProgressBar>(R.id.pb).visibility != View.VISIBLE) {
                    findViewById<LycProgressBar>(R.id.pb).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.bt_confirm).isEnabled = true
                // When a preview is already playing, dragging a new selection does not restart it.
                if (mHasMusicFile && !mIsPlaying) {
                    mIsPlaying = true
                    mMediaPlayer.seekTo(startTime.toInt())
                }
                if (startTime == endTime) {
                    mEndTime = lyricTime
                } else {
                    mEndTime = endTime
                }
            }
            // Runs for every callback, including a cleared selection.
            findViewById<LycProgressBar>(R.id.pb).updateProgress(startTime, endTime, touch, mSelecting)
        }

        findViewById<TextView>(R.id.bt_confirm).setOnClickListener {
            selectAndFinish(mStartTime, mEndTime)
        }
        findViewById<TextView>(R.id.bt_cancel).setOnClickListener {
            // Cancel fades the sound out and pauses the player, then resets the lyric view.
            fadeSoundInMediaPlayer(mMediaPlayer, afterThat = {})
            mIsPlaying = false
            lrcView.resetAndInvaldate()
        }
        findViewById<TextView>(R.id.tv_entire_song).setOnClickListener {
            selectAndFinish(0, mMusicTotalDuration)
        }
    }

    private fun selectAndFinish(startTime: Long, endTime: Long) {
        // Segments must be at least 9000 ms long; for example, 10000 to 18500 is 8500 ms and is
        // rejected with a toast.
        if (endTime - startTime < 9000) {
            ToastUtils.l(this, "选择歌曲时间必须大于9秒")
        } else {
            // The EventBus post is delayed 500 ms instead of being sent at once; a plain post only
            // reaches subscribers that are registered at that moment.
            RecorderActivity.create(this)

            val model = MusicSelectModel(startTime, endTime, mLyricPath, mMusicPath, mSongName, mSongId)
            MainHandlerUtil.postDelayed({
                EventBus.getDefault().post(MessageEvent(EventCode.SONG_SEGMENT.code, null, model))
            }, 500)

            finish()
        }
    }

    /**
     * Busy-polls with 1 ms sleeps until mThreadStop is set.
     */
    private val checkMediaPlayerTimeRunnable = Runnable {
        while (!mThreadStop) {
            var currentPosition: Int
            if (mIsPlaying && mMediaPlayer != null && mMediaPlayer.isPlaying) {
                currentPosition = mMediaPlayer.currentPosition
                if (mLyricSelectEnd) {
                    // Adds 300 ms of lookahead so the 300 ms fade ends about at the mark: with an
                    // end of 20000, a position of 19750 becomes 20050 and triggers the fade.
                    currentPosition += 300
                    if (currentPosition > mEndTime) {
                        // Cleared first so the poller starts only one fade per pass.
                        mIsPlaying = false
                        // ValueAnimator needs a Looper thread, so the fade runs on a new thread
                        // with its own Looper, and that Looper quits when message 1 arrives.
                        Thread {
                            if (Looper.myLooper() == null)
                                Looper.prepare()
                            val handler = Handler(Looper.myLooper(), Handler.Callback {
                                if (it.what == 1) {
                                    Looper.myLooper()?.quitSafely()
                                }
                                true
                            })
                            fadeSoundInMediaPlayer(mMediaPlayer, afterThat = {
                                mMediaPlayer.seekTo(mStartTime.toInt())
                                handler.sendEmptyMessage(1)
                            })
                            // If the player already stopped, the fade does nothing and afterThat
                            // never runs, so the Looper must be told to quit here.
                            if (!mMediaPlayer.isPlaying) {
                                handler.sendEmptyMessage(1)
                            }
                            Looper.loop()
                        }.start()
                    }
                }
            }
            Thread.sleep(1)
        }
        // myLooper() is null on a thread that never prepared a Looper, so the safe call does
        // nothing there.
        Looper.myLooper()?.quitSafely()
    }

    /**
     * The animator runs for 300 ms whatever duration is passed. With reverse it fades in from 0 to
     * 1. Otherwise it fades out from 1 to 0, pauses, and resets the volume to 1 so the next start
     * plays at full volume. It does nothing, and never calls afterThat, when the player isn't
     * playing. The lock covers only the setup, because the animator updates arrive later.
     */
    fun fadeSoundInMediaPlayer(mediaPlayer: MediaPlayer, reverse: Boolean = false, duration: Int = 250, afterThat: () -> Unit) {
        synchronized(mediaPlayer) {
            if (reverse) {
                if (mMediaPlayer.isPlaying) {
                    mMediaPlayer.setVolume(0f, 0f)
                    val volumeAnimator = ValueAnimator.ofFloat(0f, 1f)
                    volumeAnimator.addUpdateListener { animator ->
                        val value = animator.animatedValue as Float
                        mMediaPlayer.setVolume(value, value)
                        if (value == 1f) {
                            afterThat()
                        }
                    }
                    volumeAnimator.duration = 300
                    volumeAnimator.start()
                }
            } else {
                if (mediaPlayer.isPlaying) {
                    mMediaPlayer.setVolume(1f, 1f)
                    val volumeAnimator = ValueAnimator.ofFloat(1f, 0f)
                    volumeAnimator.addUpdateListener { animator ->
                        val value = animator.animatedValue as Float
                        mMediaPlayer.setVolume(value, value)
                        if (value == 0f) {
                            mMediaPlayer.pause()
                            mMediaPlayer.setVolume(1f, 1f)
                            afterThat()
                        }
                    }
                    volumeAnimator.duration = 300
                    volumeAnimator.start()
                }
            }
        }
    }


    /**
     * Clears the stop flag before submitting the poller, so the poller resumes on each return to
     * the screen.
     */
    override fun onStart() {
        mThreadStop = false
        ThreadPoolManager.cacheExecute(checkMediaPlayerTimeRunnable)
        super.onStart()
    }

    /**
     * Setting the flag ends the poller's loop. Clearing mIsPlaying lets the next selection seek
     * again and restart the preview.
     */
    override fun onPause() {
        mThreadStop = true
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying) {
                mMediaPlayer.pause()
            }
            mIsPlaying = false
        }
        super.onPause()
    }

    /**
     * The player is released here, so nothing may use it afterwards.
     */
    override fun onDestroy() {
        mMediaPlayer.release()
        super.onDestroy()
    }

    /**
     * 设置背景高斯模糊
     */
    private fun setBluredBackground() {
        // Falls back to the bundled drawable when the user's head image path is null or empty.
        val headImgPath = Constants.getUser().headImgPath
        LogUtil.e(TAG, "setBluredBackground user headpic:" + headImgPath)
        if (headImgPath != null && headImgPath.length > 0) {
            AsyncImageManager.downloadAsync(findViewById<View>(R.id.iv_bg) as BlurImageView, headImgPath)
        } else {
            val bitmap = BitmapFactory.decodeResource(resources,
                    R.drawable.head_pic_example)
            (findViewById<View>(R.id.iv_bg) as BlurImageView).setImageBitmap(bitmap)
        }
    }


    private fun getLrcText(filePath: String): String {
        // A file that can't be read gives no lyric text.
        return try {
            File(filePath).readText()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    companion object {
        val param_start = "MusicSelectActivity_start"
        val param_end = "MusicSelectActivity_end"
        val param_music_path = "MusicSelectActivity_music_path"
        val param_lyric_path = "MusicSelectActivity_lyric_path"
        val param_song_name = "MusicSelectActivity_song_name"
        val param_resultCode = 0x3E9
        val param_song_id = "MusicSelectActivity_song_id"

        @JvmStatic
        fun create(context: Context, songName: String, songId: String, musicPath: String, lyricPath: String) {
            val intent = Intent(context, MusicSelectActivity::class.java).apply {
                putExtra(param_song_name, songName)
                putExtra(param_music_path, musicPath)
                putExtra(param_lyric_path, lyricPath)
                putExtra(param_song_id, songId)
            }
            context.startActivity(intent)
        }
    }
}
