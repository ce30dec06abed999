/*
 * Plays back a locally recorded song looked up by a uid passed in the launching Intent. create
 * starts the screen with that uid; onCreate loads the record, finishes if none is found, then
 * builds a one-scene VirtualVideo from the record's file path, binds it to the player view and
 * starts playback. onPause and onResume pause and restart playback through the mResumePlay flag,
 * and onDestroy frees the view and the video.
 */
package cn.cyvinex.sing.ui.editor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import cn.cyvinex.sing.R
import cn.cyvinex.sing.abs.ZMBaseActivity
import cn.cyvinex.sing.dbhelper.LocalRecordDbHelper
import cn.cyvinex.sing.model.SongsAudioEntity
import cn.cyvinex.sing.utils.LogUtil
import cn.cyvinex.sing.video_util_impl.rui_dong.utils.DateTimeUtils

import com.rd.vecore.VirtualVideo
import com.rd.vecore.VirtualVideoView
import com.rd.vecore.models.Scene
import com.rd.vecore.utils.MiscUtils

import java.io.File

class RdPlayerActivity : ZMBaseActivity() {
    companion object {
        /**
         * Intent extra key that holds the uid; it can be read outside but only set inside the
         * class.
         */
        var param_uid = "RdPlayerActivity_uid"
            private set
        @JvmStatic
        fun create(context: Context, uid: String) {
            val intent = Intent(context, RdPlayerActivity::class.java)
            intent.putExtra(param_uid, uid)
            context.startActivity(intent)
        }
    }
    private val TAG = "RdPlayerActivity"

    private lateinit var mPlayer: VirtualVideoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rd_player)
        // Launching without the extra throws, so callers must go through create.
        if (!intent.hasExtra(param_uid)) {
            throw IllegalStateException()
        }
        val stringExtra = intent.getStringExtra(param_uid)
        mSongAudioEntity = LocalRecordDbHelper().querryByUid(stringExtra)
        // An unknown uid finishes the screen before mPlayer is assigned, which is why the
        // lifecycle methods check isInitialized.
        if (null == mSongAudioEntity) {
            LogUtil.e(TAG, "uid 不存在")
            finish()
            return
        }
        val lyricPath = mSongAudioEntity?.lyricPath
        if (lyricPath != null && File(lyricPath).exists()) {
            //判断歌词路径是否存在
            mHasLyric = true
        }
        mPlayer = findViewById<VirtualVideoView>(R.id.player)!!
        mPlayer.setOnPlaybackListener(object : VirtualVideoView.VideoViewListener {
            override fun onPlayerPrepared() {
                // The player's duration is converted with MiscUtils.s2ms so the seek bar max uses
                // the same millisecond unit that getFormatTime formats.
                val second = MiscUtils.s2ms(findViewById<VirtualVideoView>(R.id.player).duration)
                findViewById<SeekBar>(R.id.sbEditor).max = second
                // Resets the time label and the seek bar to the start once the media is ready.
                onSeekTo(0)
            }

            override fun onGetCurrentPosition(pos: Float) {

            }

            override fun onPlayerCompletion() {

            }

        })
        val video = VirtualVideo()
        mVideo = video
        val scene = VirtualVideo.createScene()
        // The null check above guarantees the record exists here.
        scene.addMedia(mSongAudioEntity!!.filePath)
        video.addScene(scene)
        // The video must be built into the view before start is called on it.
        video.build(mPlayer)
        mPlayer.start()
    }

    override fun onResume() {
        super.onResume()
        // mResumePlay is set only when onPause interrupted active playback, so a track the user
        // had stopped does not restart on resume.
        if (mResumePlay && ::mPlayer.isInitialized) {
            mResumePlay = false
            start()
        }
    }

    override fun onPause() {
        super.onPause()
        if (::mPlayer.isInitialized && mPlayer.isPlaying) {
            mResumePlay = true
            pause()
        }
    }

    override fun onDestroy() {
        // The view is cleaned up before the video is released, and mVideo is cleared so a second
        // release cannot occur.
        if (::mPlayer.isInitialized) {
            mPlayer.cleanUp()
        }
        mVideo?.release()
        mVideo = null
        super.onDestroy()
    }

    fun start() {
        findViewById<VirtualVideoView>(R.id.player).start()
        findViewById<ImageView>(R.id.ivPlayerState).setImageResource(R.mipmap.ic_play)
        // The state icon is hidden while playing and shown again by pause.
        findViewById<ImageView>(R.id.ivPlayerState).visibility = View.GONE
    }

    fun pause() {
        findViewById<VirtualVideoView>(R.id.player).pause()
        findViewById<ImageView>(R.id.ivPlayerState).setImageResource(R.mipmap.ic_play)
        findViewById<ImageView>(R.id.ivPlayerState).visibility = View.VISIBLE
    }

    private fun onSeekTo(progress: Int) {
        val formatTime = getFormatTime(progress)
        findViewById<TextView>(R.id.tvCurTime).text = formatTime
        findViewById<SeekBar>(R.id.sbEditor).progress = progress
    }
    public fun getFormatTime(msec: Int): String {
        return DateTimeUtils.stringForMillisecondTime(msec.toLong(), true, true)
    }

    private var mSongAudioEntity: SongsAudioEntity? = null
    private var mHasLyric = false
    private var mVideo: VirtualVideo? = null
    /**
     * True only between an onPause that paused playback and the next onResume.
     */
    private var mResumePlay = false
}
