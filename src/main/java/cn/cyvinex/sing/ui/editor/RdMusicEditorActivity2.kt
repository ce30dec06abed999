/*
 * Plays recorded vocal sections mixed with a trimmed backing track, shows the progress and lyrics,
 * and on publish exports the mix to an m4a file, opens the publish screen, saves a local record
 * and closes. create() packs the launch arguments into extras, and onCreate reads them back and
 * builds one VirtualAudio from the sections and settings held in AudioModel. mIsPlaying is shared
 * by the cover click handler, the seek bar listener and onResume, so that a pause chosen by the
 * user survives drags and lifecycle changes. The player is paused in onPause and released in
 * onDestroy.
 */
package cn.cyvinex.sing.ui.editor

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.format.Formatter
import android.widget.EditText
import android.widget.SeekBar

import cn.cyvinex.sing.R
import cn.cyvinex.sing.ZMApplication
import cn.cyvinex.sing.abs.ZMBaseActivity
import cn.cyvinex.sing.common.Constants
import cn.cyvinex.sing.dbhelper.LocalRecordDbHelper
import cn.cyvinex.sing.model.SongsAudioEntity
import cn.cyvinex.sing.ui.publish.PublishActivity
import cn.cyvinex.sing.utils.FileUtils
import cn.cyvinex.sing.utils.LogUtil
import cn.cyvinex.sing.utils.LyricHandle
import cn.cyvinex.sing.video_util_impl.rui_dong.AudioModel
import cn.cyvinex.sing.video_util_impl.rui_dong.utils.PathUtils
import cn.cyvinex.sing.video_util_interface.model.RecordType
import cn.cyvinex.sing.widget.BaseDialog

import com.rd.vecore.Music
import com.rd.vecore.VirtualAudio
import com.rd.vecore.VirtualVideo
import com.rd.vecore.VirtualVideoView
import com.rd.vecore.listener.ExportListener
import com.rd.vecore.models.AudioConfig
import com.rd.vecore.models.MusicFilterType

import kotlinx.android.synthetic.main.activity_music_editor.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

class RdMusicEditorActivity2 : ZMBaseActivity() {

    /**
     * Keys under which create() stores the launch arguments and onCreate reads them back, so both
     * sides must use these same constants.
     */
    companion object {
        val param_reocord_path = "MusicEditorActivity_reocord_path"
        val param_lyric_path = "MusicEditorActivity_lyric_path"
        val param_start_time = "MusicEditorActivity_start_time"
        val param_end_time = "MusicEditorActivity_end_time"

        val param_song_id = "MusicEditorActivity_song_id"
        val param_song_name = "MusicEditorActivity_song_name"

        /**
         * startTime and endTime are milliseconds into the backing track, since onCreate divides
         * them by 1000 for the player. A negative value in either makes onCreate use the backing
         * track untrimmed.
         */
        fun create(context: Context, record_path: String, songId: String?, songName: String?, lyricPath: String?, startTime: Long, endTime: Long) {
            LogUtil.e("MusicEditorActivity", "record_path:" + record_path + "   songId:" + songId + "   songName:" + songName + "   lyricPath:" + lyricPath + "   startTime:" + startTime + "   endTime:" + endTime)
            val info = Intent(context, RdMusicEditorActivity2::class.java)
            info.putExtra(param_reocord_path, record_path)
            info.putExtra(param_lyric_path, lyricPath)
            info.putExtra(param_song_id, songId)
            info.putExtra(param_song_name, songName)
            info.putExtra(param_start_time, startTime)
            info.putExtra(param_end_time, endTime)
            context.startActivity(info)
        }
    }

    /**
     * Built once in onCreate. It is started and paused by the click handler, the seek bar and the
     * lifecycle methods, exported by gotoPublish and released in onDestroy.
     */
    lateinit var mVirtualAudio: VirtualAudio
    private val TAG = "MusicEditorActivity2"
    private lateinit var mRecordPath: String
    /**
     * Starts true because playback begins in onResume and the cover animation in onCreate. The
     * click handler toggles this flag, the player and the animation together.
     */
    private var mIsPlaying = true

    private var mLyricPath: String? = null

    /**
     * Mix length in milliseconds, taken after build(); for example, a 95.5 s mix gives 95500.
     */
    private var mMusicDuration = 0L
    private var mSongId: String? = null
    internal var mSongName: String? = null

    /**
     * Section of the backing track in milliseconds, or -1 when the extra is absent.
     */
    private var mStartTime = 0L
    private var mEndTime = 0L
    /**
     * Only used to stamp the saved record with a day-level date.
     */
    private val mSimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_editor)

        mVirtualAudio = VirtualAudio(this)
        // Auto-repeat makes the mix loop, so onPlayerCompletion has nothing to do.
        mVirtualAudio.setAutoRepeat(true)
        mVirtualAudio.setOnPlaybackListener(object : VirtualVideoView.VideoViewListener {
            override fun onPlayerCompletion() {
            }

            override fun onGetCurrentPosition(position: Float) {
                // The player reports seconds and the seek bar works in milliseconds: 12.345 s
                // becomes progress 12345.
                val process = (position * 1000).toInt()
                pb_process.progress = process
            }

            override fun onPlayerPrepared() {
                // The max is set in the same millisecond unit as the progress, so the bar spans
                // the whole mix.
                val maxProcess = (mVirtualAudio.duration * 1000).toInt()
                pb_process.max = maxProcess
            }
        })

        // The record path extra is required, and a missing one throws here.
        mRecordPath = intent.getStringExtra(param_reocord_path)!!
        mSongId = intent.getStringExtra(param_song_id)
        mSongName = intent.getStringExtra(param_song_name)
        mLyricPath = intent.getStringExtra(param_lyric_path)
        mStartTime = intent.getLongExtra(param_start_time, -1)
        mEndTime = intent.getLongExtra(param_end_time, -1)
        LogUtil.e(TAG, "onCreate mStartTime-->" + mStartTime + " mEndTime-->" + mEndTime)

        val audioArray = arrayListOf<Music>()
        AudioModel.mAudioRecordInfo.forEach { audioRecordInfo ->
            val music = VirtualVideo.createMusic(audioRecordInfo.mPath)
            // The recorder keeps where the backing track stood when the section began; the mix
            // starts at mStartTime of the track. Times are in milliseconds, the track takes seconds.
            audioRecordInfo.mStartTime = audioRecordInfo.mBgMusicStartTime - mStartTime
            // Worked example: mBgMusicStartTime 35000 with mStartTime 30000 gives a start of 5000,
            // and an mDuration of 8000 gives an end of 13000, so the section plays from 5 s to 13
            // s of the mix.
            audioRecordInfo.mEndTime = audioRecordInfo.mStartTime + audioRecordInfo.mDuration
            LogUtil.e(TAG, "onCreate --> musit start:" + audioRecordInfo.mStartTime + "  end:" + audioRecordInfo.mEndTime)
            music.setTimelineRange(audioRecordInfo.mStartTime / 1000f, audioRecordInfo.mEndTime / 1000f)
            music.setMixFactor(audioRecordInfo.mVolume) // 设置音量
            audioArray.add(music)
        }
        val mBgMusicPath = AudioModel.mBgMusicPath
        // Without a backing-track path, the mix holds only the vocal sections.
        if (mBgMusicPath != null && mBgMusicPath.isNotEmpty()) {
            val music = VirtualVideo.createMusic(AudioModel.mBgMusicPath)
            // Enum valueOf throws if mBgEffect does not exactly match a MusicFilterType constant
            // name.
            music.musicFilter = MusicFilterType.valueOf(AudioModel.mBgEffect) // 设置特效
            music.setMixFactor(AudioModel.mBgVolume) // 设置音量
            if (mStartTime >= 0 && mEndTime >= 0) {
                // With mStartTime 30000 and mEndTime 90000, the source is cut to 30–90 s and
                // placed at 0–60 s on the timeline. That is the same origin the vocal offsets
                // above are measured from.
                music.setTimeRange(mStartTime / 1000f, mEndTime / 1000f) // 设置裁剪路径
                music.setTimelineRange(0f, (mEndTime - mStartTime) / 1000f)//设置音频在视频中的起始时间
            }
            audioArray.add(music)
        }

        audioArray.forEach { music ->
            LogUtil.e(TAG, "music info:" + music.toString())
            mVirtualAudio.addMusic(music)
        }

        // Every info event is reported as handled.
        mVirtualAudio.setOnInfoListener { _, _, _ ->
            true
        }
        //执行build操作
        mVirtualAudio.build()

        setTitle(mSongName)

        // Read after build(), since the mix length is only known once all music has been added.
        mMusicDuration = (mVirtualAudio.duration * 1000).toLong()

        arv.loadCover(Constants.getUser().headImgPath)

        // The animation starts at once because mIsPlaying starts true and onResume will start the
        // player.
        arv.startAnimator()
        arv.setOnClickListener {
            LogUtil.e(TAG, "onCreate isPlaying:" + mIsPlaying)
            if (mIsPlaying) {
                mIsPlaying = false
                mVirtualAudio.pause()
                arv.pause()
            } else {
                mIsPlaying = true
                mVirtualAudio.start()
                arv.resume()
            }
        }

        //加载歌词
        if (!mLyricPath.isNullOrEmpty()) {
            // post defers rendering until the view has been attached and laid out. mStartTime is
            // passed so the lyrics start at the trimmed point of the song.
            tripleLineLyricView.post {
                tripleLineLyricView.rend(LyricHandle.getLrcFileFrom(mLyricPath), mStartTime)
            }
        }

        pb_process.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, i: Int, b: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                LogUtil.e(TAG, "onStartTrackingTouch")
                // mIsPlaying is left unchanged, so onStopTrackingTouch can tell whether to resume.
                if (mIsPlaying) {
                    mVirtualAudio.pause()
                    arv.pause()
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                LogUtil.e(TAG, "onStopTrackingTouch")
                val process = seekBar.progress
                // The progress is in milliseconds (see onGetCurrentPosition); the player seeks in
                // seconds.
                val seekPos = process / 1000f
                // For example, progress 45000 seeks to 45.0 s.
                mVirtualAudio.seekTo(seekPos)
                // Playback and the animation are resumed only if it was playing before the drag.
                if (mIsPlaying) {
                    mVirtualAudio.start()
                    arv.resume()
                }
            }
        })

        // 歌曲名为空时先输入歌曲名再发布
        tv_publish.setOnClickListener {
            // A null or empty song name asks the user for one before exporting, because the name
            // goes to the publish screen and the saved record.
            if (mSongName.isNullOrEmpty()) {
                val et = EditText(this)
                et.hint = "请输入歌曲名称"
                BaseDialog(this).apply {
                    this.showContentView(et)
                    setTitle("请输入")
                    setMessage("")

                    setButton1("取消", DialogInterface.OnClickListener { _, _ ->
                        dismiss()
                    })
                    setButton2("确定", DialogInterface.OnClickListener { _, _ ->
                        val songName = et.text.toString()
                        // Empty input only closes the dialog, and nothing is exported.
                        if (songName.isNotEmpty()) {
                            mSongName = songName
                            gotoPublish()
                            dismiss()
                        } else {
                            dismiss()
                        }
                    })
                }.show()
            } else {
                gotoPublish()
            }
        }
    }

    fun gotoPublish() {
        val mOutFilePath = PathUtils.getRecordM4aFileName(ZMApplication.getInstance().RD_WORKSPACE.absolutePath)
        val audioConfig = AudioConfig()
        audioConfig.setAudioEncodingParameters(2, 44100, 128000)
        mVirtualAudio.export(this, mOutFilePath, audioConfig, object : ExportListener {
            // Publishing, saving the record and finish() follow in that order once the export
            // ends. onDestroy then releases the player.
            override fun onExportEnd(resultCode: Int) {
                PublishActivity.create(this@RdMusicEditorActivity2, mSongId ?: "", mSongName ?: "", mOutFilePath, mStartTime, mEndTime, RecordType.SONG.code)

                //保存数据库
                val record = SongsAudioEntity()
                record.uid = mSongId    // 歌词ID
                record.uploadType = "0" // 歌曲，传0
                record.singerId = Constants.getUser().id    // 用户ID
                record.singerName = Constants.getUser().nickName    // 用户名称
                record.songName = mSongName    // 歌曲名称
                // The size is read from the exported file and formatted as readable text such as
                // "3.2 MB".
                record.fileSize = Formatter.formatFileSize(ZMApplication.getInstance(), File(mOutFilePath).length())    // 文件大小
                record.filePath = mOutFilePath    // 本地地址
                record.playedTimes = FileUtils.getMediaDuration(mOutFilePath).toString()    // 播放时长
                record.playerId = Constants.getUser().id
                record.recordtime = mSimpleDateFormat.format(System.currentTimeMillis())
                record.isUpload = "0"
                // Calling toString on a null mSongId yields the text "null", while uid above keeps
                // the null itself.
                record.songId = mSongId.toString()  // 歌词ID
                record.outFilePath = mOutFilePath
                record.mediaType = RecordType.SONG.code.toString()  // 录制类型
                record.startTime = mStartTime
                record.endTime = mEndTime

                val id = LocalRecordDbHelper.saveDBModel(record, true)
                LogUtil.e(TAG, "onFinishClick concatSections~~~~~~ save id:" + id)

                finish()
            }

            override fun onExportStart() {
            }

            override fun onExporting(progress: Int, max: Int): Boolean {
                // During export, the seek bar shows export progress in the exporter's own units
                // and replaces the millisecond scale. Returning true lets the export go on.
                pb_process.max = max
                pb_process.progress = progress
                return true
            }
        }
        )

    }


    override fun onResume() {
        super.onResume()
        // Playback resumes on every resume unless the user paused it, and is paused in onPause.
        if (mIsPlaying) {
            // Without this check, returning to the screen would restart audio the user had paused
            // while the cover stayed paused.
            mVirtualAudio.start()
        }
    }

    override fun onPause() {
        // Always pauses, but leaves mIsPlaying as it is so onResume restores the user's choice.
        mVirtualAudio.pause();
        super.onPause();
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {

        // Releases the player before the activity is torn down. No method may touch mVirtualAudio
        // after this.
        mVirtualAudio.cleanUp();
        super.onDestroy()

    }
}
