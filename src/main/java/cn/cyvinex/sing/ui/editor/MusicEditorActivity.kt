/*
 * Plays back a recorded track so the user can review it before publishing. onCreate reads the
 * recording path, song id and name, lyric path and time window from intent extras, builds an audio
 * editor over the recording, and wires a cover view, a 0–100 seek bar and a lyric view to it. The
 * editor's onPlaying callback moves both the seek bar and the lyric time, while mIsPlaying is the
 * shared flag that the cover click, the seek-bar handlers and onStart consult before pausing or
 * resuming. The publish button asks for a song name when none was passed, then hands everything to
 * PublishActivity. The editor is started in onStart, paused in onPause and destroyed in onDestroy.
 */
package cn.cyvinex.sing.ui.editor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.SeekBar

import cn.cyvinex.sing.R
import cn.cyvinex.sing.abs.ZMBaseActivity
import cn.cyvinex.sing.common.Constants
import cn.cyvinex.sing.ui.publish.PublishActivity
import cn.cyvinex.sing.utils.FileUtils
import cn.cyvinex.sing.utils.LogUtil
import cn.cyvinex.sing.utils.LyricHandle
import cn.cyvinex.sing.video_util_impl.qiniu.QiNiuAudioEditorImpl
import cn.cyvinex.sing.video_util_interface.ZmAudioEditorInterface
import cn.cyvinex.sing.video_util_interface.ZmBgMusicListener
import cn.cyvinex.sing.video_util_interface.model.RecordType
import cn.cyvinex.sing.widget.BaseDialog

import kotlinx.android.synthetic.main.activity_music_editor.*

/**
 * Description: 音频编辑器
 *
 */

class MusicEditorActivity : ZMBaseActivity() {
    // Assigned in onCreate before any listener is attached; every lifecycle override after
    // onCreate calls it.
    lateinit var mMusicEditor: ZmAudioEditorInterface
    // Recording length, the divisor for converting between seek-bar percent and position; a zero
    // value makes the division in onPlaying non-finite.
    var mMusicDuration: Long = 0
    // Starts true, matching the animator started in onCreate.
    var mIsPlaying: Boolean = true
    private lateinit var mRecordPath: String
    var mSongId: String? = null
    var mSongName: String? = null
    var mLyricPath: String? = null
    // Both times default to -1 when the extra is absent; onPlaying treats a -1 start as 0.
    var mStartTime: Long = 0
    var mEndTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_editor)
        // The !! throws if the path extra is missing, so launch through create().
        mRecordPath = intent.getStringExtra(param_reocord_path)!!
        mSongId = intent.getStringExtra(param_song_id)
        mSongName = intent.getStringExtra(param_song_name)
        mLyricPath = intent.getStringExtra(param_lyric_path)
        mStartTime = intent.getLongExtra(param_start_time, -1)
        mEndTime = intent.getLongExtra(param_end_time, -1)
        title = mSongName
        mMusicEditor = QiNiuAudioEditorImpl(this, mRecordPath)
        // Progress is a percentage, not a position; onStopTrackingTouch and onPlaying convert it
        // using mMusicDuration.
        pb_process.max = 100
        pb_process.progress = 0
        mMusicDuration = FileUtils.getMediaDuration(mRecordPath)
        arv.loadCover(Constants.getUser().headImgPath)
        arv.startAnimator()
        // Toggles playback and keeps mIsPlaying and the cover animation in step.
        arv.setOnClickListener({
            LogUtil.e(TAG, "onCreate isPlaying:$mIsPlaying")
            if (mIsPlaying) {
                mIsPlaying = false
                mMusicEditor.fade()
                arv.pause()
            } else {
                mIsPlaying = true
                mMusicEditor.resume()
                arv.resume()
            }
        })

        LogUtil.e(TAG, "onCreate: mLyricPath:$mLyricPath startTime:$mStartTime duration:$mMusicDuration")
        if (!mLyricPath.isNullOrEmpty()) {

            // Deferred with post so rendering runs once the view is attached; lyrics start at
            // mStartTime.
            tripleLineLyricView.post {
                tripleLineLyricView.rend(LyricHandle.getLrcFileFrom(mLyricPath), mStartTime)
            }
        }

        pb_process.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                LogUtil.e(TAG, "onStartTrackingTouch")
                // mIsPlaying is left unchanged here so onStopTrackingTouch knows whether to
                // resume.
                if (mIsPlaying) {
                    mMusicEditor.fade()
                    arv.pause()
                }

            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                LogUtil.e(TAG, "onStopTrackingTouch")
                // E.g. progress 25 with duration 200000 gives seekTo(50000, mIsPlaying).
                mMusicEditor.seekTo((seekBar.progress * 1f / 100 * mMusicDuration).toInt(), mIsPlaying)
                if (mIsPlaying) {
                    arv.resume()
                }
            }
        })

        mMusicEditor.setMusicListener(object : ZmBgMusicListener {
            override fun onPlaying(position: Long) {
                if (mLyricPath.isNullOrEmpty().not()) {
                    // Position is relative to the recording, so the start offset is added: start
                    // 30000 plus position 5000 gives lyric time 35000.
                    tripleLineLyricView.setCurrentTime((if (mStartTime == -1L) 0 else mStartTime) + position);
                }
                // E.g. position 50000 of 200000 gives progress 25.
                pb_process.setProgress((position * 1f / mMusicDuration * 100).toInt())
            }

            override fun onComplete() {
            }

            override fun onSeekComplete(player: Any) {
            }

            override fun onReady() {
            }

            override fun onStart() {
            }

            override fun onStop() {
            }
        })

        tv_publish.setOnClickListener({
            // Without a name, a dialog collects one before publishing.
            if (mSongName.isNullOrEmpty()) {
                val et = EditText(this)
                et.setHint("请输入歌曲名称")
                val dialog = BaseDialog(this)
                dialog.showContentView(et)
                dialog.setTitle("请输入")
                dialog.setMessage("")
                dialog.setButton1("取消", { dialog1, which -> dialog.dismiss() })
                dialog.setButton2("确定", { dialog1, which ->
                    val text = et.text.toString()
                    // An empty name dismisses the dialog without publishing; a non-empty name
                    // publishes and then dismisses the dialog.
                    if (text.length > 0) {
                        mSongName = text
                        gotoPublish()
                        dialog.dismiss()
                    } else {
                        dialog.dismiss()
                    }
                })
                dialog.show()
            } else {
                gotoPublish()
            }
        })
    }

    fun gotoPublish() {
        // Null id or name are sent as empty strings; the record type is fixed to SONG.
        PublishActivity.create(
                this,
                mSongId ?: "",
                mSongName ?: "",
                mRecordPath,
                mStartTime,
                mEndTime,
                RecordType.SONG.code
        )
    }

    override fun onStart() {
        // Runs on every onStart, including a return after onPause; a cover-paused state is reset
        // to playing so the flag and animation match.
        mMusicEditor.start()
        if (!mIsPlaying) {
            mIsPlaying = true
            arv.resume()
        }
        super.onStart()
    }

    override fun onPause() {
        // mIsPlaying is not changed here, so onStart sees the track as still playing.
        mMusicEditor.pause()
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        // Releases the editor before the superclass tears down the activity.
        mMusicEditor.destroy()
        super.onDestroy()
    }

    companion object {
        val param_reocord_path = "MusicEditorActivity_reocord_path"
        val param_lyric_path = "MusicEditorActivity_lyric_path"
        val param_start_time = "MusicEditorActivity_start_time"
        val param_end_time = "MusicEditorActivity_end_time"
        val param_song_id = "MusicEditorActivity_song_id"
        val param_song_name = "MusicEditorActivity_song_name"

        /**
         * Writes every extra that onCreate reads, so it is the expected way to launch this screen.
         */
        fun create(context: Context, record_path: String, songId: String?, songName: String?, lyricPath: String?, startTime: Long, endTime: Long) {
            LogUtil.e("MusicEditorActivity", "record_path:" + record_path + "   songId:" + songId + "   songName:" + songName + "   lyricPath:" + lyricPath + "   startTime:" + startTime + "   endTime:" + endTime)
            val intent = Intent(context, MusicEditorActivity::class.java)
            intent.putExtra(param_reocord_path, record_path)
            intent.putExtra(param_lyric_path, lyricPath)
            intent.putExtra(param_song_id, songId)
            intent.putExtra(param_song_name, songName)
            intent.putExtra(param_start_time, startTime)
            intent.putExtra(param_end_time, endTime)
            context.startActivity(intent)
        }
    }

    private val TAG = "MusicEditorActivity"
}
