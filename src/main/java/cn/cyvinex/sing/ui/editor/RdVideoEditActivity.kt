/*
 * Previews a recorded short video and exports it to an MP4 file. The screen reads the song, lyric
 * path and clip range from the launching intent, then builds a preview VirtualVideo with the saved
 * sound settings and plays it in the player view. The seek bar, time labels and optional lyric
 * view follow playback. Sound panel changes are saved to preferences and applied to the preview's
 * VideoEditManager at once. Save or publish asks for a song name if none is known; then onExport
 * builds a second VirtualVideo with the same settings and writes the file. VExportListener drives
 * a progress dialog, and on success onExportSuccess stores a database record, opens the next
 * screen and finishes.
 */
package cn.cyvinex.sing.ui.editor

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.text.format.Formatter
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.SeekBar
import cn.cyvinex.sing.R
import cn.cyvinex.sing.ZMApplication
import cn.cyvinex.sing.abs.ZMBaseActivity
import cn.cyvinex.sing.common.Constants
import cn.cyvinex.sing.dbhelper.LocalRecordDbHelper
import cn.cyvinex.sing.model.SongsAudioEntity
import cn.cyvinex.sing.ui.publish.PublishActivity
import cn.cyvinex.sing.ui.recorder.RecorderActivity
import cn.cyvinex.sing.ui.songs.LocalRecordActivity
import cn.cyvinex.sing.ui.widget.DownloadingDialog
import cn.cyvinex.sing.ui.widget.SoundPanelDialog
import cn.cyvinex.sing.utils.FileUtils
import cn.cyvinex.sing.utils.LogUtil
import cn.cyvinex.sing.utils.LyricHandle
import cn.cyvinex.sing.utils.PrefConst
import cn.cyvinex.sing.video_util_impl.rui_dong.DyUIAPIImpl
import cn.cyvinex.sing.video_util_impl.rui_dong.models.ShortVideoInfoImpl
import cn.cyvinex.sing.video_util_impl.rui_dong.utils.DateTimeUtils
import cn.cyvinex.sing.video_util_impl.rui_dong.utils.PathUtils
import cn.cyvinex.sing.video_util_impl.rui_dong.utils.RdUtils
import cn.cyvinex.sing.video_util_impl.rui_dong.utils.SysAlertDialog
import cn.cyvinex.sing.video_util_impl.rui_dong.utils.VideoEditManager
import cn.cyvinex.sing.video_util_interface.model.RecordType
import cn.cyvinex.sing.widget.BaseDialog
import com.fenteria.lyric.Lyric
import com.rd.vecore.VirtualVideo
import com.rd.vecore.VirtualVideoView
import com.rd.vecore.exception.InvalidStateException
import com.rd.vecore.listener.ExportListener
import com.rd.vecore.models.AspectRatioFitMode
import com.rd.vecore.models.MusicFilterType
import com.rd.vecore.models.VideoConfig
import com.rd.vecore.utils.MiscUtils
import kotlinx.android.synthetic.main.activity_rd_video_edit_layout_1.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

class RdVideoEditActivity : ZMBaseActivity() {
    /**
     * Export progress dialog, created in onExportStart and cleared in onExportEnd; onBackPressed
     * treats a non-null value as an export in progress.
     */
    private var epdExport: DownloadingDialog? = null
    /**
     * Message code sent to mHandler when the user cancels the export progress dialog.
     */
    val CANCEL_EXPORT = 0x000f //取消

    /**
     * Set when the progress dialog is cancelled and reset to false at each export start;
     * onExporting returns its negation, so the export stops at the next progress callback.
     */
    var cancelExport = false

    lateinit var mVideoSourcePath: String//源视频路径

    /**
     * Output path chosen in onExport; it is deleted when the export fails and stored as both
     * filePath and outFilePath when it succeeds.
     */
    var mStrSaveMp4FileName: String? = null//视频保存路径

    var mSongPath: String? = null//源音频路径
    var mLyricPath: String? = null//歌词路径
    lateinit var mVideoDestPath: String//目标视频路径
    lateinit var mSoundPanelDialog: SoundPanelDialog//音效调整类
    var mSongName: String? = null
    var mSongId: String? = null

    var mCancelLoading: Dialog? = null

    var mHandler: Handler? = null//取消导出提示handler

    private val TAG = "RdVideoEditActivity"

    /**
     * True only when a lyric path was passed and that file exists; it gates lyric time updates
     * during playback.
     */
    var mHasLyric: Boolean = false

    /**
     * Preview video built into the player by initPlayerData and released in onDestroy.
     */
    val mVirtualVideo = VirtualVideo()
    /**
     * Separate VirtualVideo used only by the running export, so the preview instance is left
     * alone; onExportEnd releases it and sets this back to null.
     */
    private var mExportVirtualVideo: VirtualVideo? = null
    /**
     * Holds the pitch after RdUtils.convertPitchFromPanel has converted it, not the raw panel
     * value that is stored in preferences.
     */
    var mPitch = 0.5f
    var mFactor = 75 //音乐音量
    var mVoiceFactor = 50 //混音音量
    var mShortVideo: ShortVideoInfoImpl? = null
    var mVideoEditManager: VideoEditManager? = null
    var musicFilterType: MusicFilterType? = null //音效

    lateinit var mRecordType: RecordType

    /**
     * Clip range in milliseconds, -1 when absent; mEndTime - mStartTime is passed to reload as the
     * length, and mStartTime offsets lyric times.
     */
    var mStartTime: Long = -1L
    var mEndTime: Long = -1L

    /**
     * onExportSuccess opens the publish screen when this is 1 and the local records screen for any
     * other value.
     */
    var mFinishType = -1//-1 刚开始，0保存，1发布

    /**
     * 歌词裁剪
     */
    fun cutLyric(lyric: Lyric, startTime: Long, endTime: Long) {
        // Removes sentences in place through the iterator, so the caller's Lyric object is
        // changed. A sentence stays if it lies inside the range or overlaps it, meaning it ends at
        // or after startTime and starts at or before endTime. With a range of 10000..20000, a
        // sentence at 8000..12000 stays and one at 21000..25000 is removed.
        val iterator = lyric.sentences.iterator()
        while (iterator.hasNext()) {
            val sentence = iterator.next()
            //先找出需要歌词部分
            if ((sentence.timestamp >= startTime && sentence.timeEnd <= endTime) || (sentence.timeEnd >= startTime && sentence.timestamp <= endTime)) {
            } else {
                iterator.remove()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rd_video_edit_layout_1)
        title = "预览"
        // Without the shared short-video info there is nothing to preview, so the screen closes,
        // and the return skips the rest of setup.
        mShortVideo = DyUIAPIImpl.getInstance().shortVideoInfo
        if (mShortVideo == null) {
            finish()
            return
        }
        // The labels are hidden, but onSeekTo and the seek bar listener still keep their text
        // current.
        tvCurTime.visibility = View.GONE
        tvTotalTime.visibility = View.GONE
        mSongId = intent.getStringExtra(VideoEditorActivity.param_song_id)
        mSongName = intent.getStringExtra(VideoEditorActivity.param_song_name)
        // A missing extra gives -1, which later turns off lyric cutting.
        mStartTime = intent.getLongExtra(param_startTime, -1L)
        mEndTime = intent.getLongExtra(param_endTime, -1L)
        // When the record type extra is absent, the SONG code is used for the lookup.
        mRecordType =
            RecordType.findByCode(intent.getIntExtra(VideoEditorActivity.param_record_type, RecordType.SONG.code))
        mLyricPath = intent.getStringExtra(param_lyric_path)
        mSongPath = intent.getStringExtra(param_song_path)
        mLyricPath?.let {
            if (File(it).exists()) {
                mHasLyric = true
                val lrcFileFrom = LyricHandle.getLrcFileFrom(mLyricPath)
                // The lyric is cut only when both ends are set and the end comes after the start.
                // A range of 30000..60000 keeps the sentences overlapping those 30 s, while -1 on
                // either end leaves the lyric whole.
                if (mStartTime > -1 && mEndTime > -1 && mEndTime > mStartTime) {
                    cutLyric(lrcFileFrom!!, mStartTime, mEndTime)
                }
                LogUtil.e(TAG, "-->${lrcFileFrom?.sentences?.joinToString {
                    it?.content ?: " no content"
                }}")
                // Rendering is posted to the view's queue rather than run at once, and it is given
                // mStartTime as the starting time.
                triple_line_lyric_view.post { triple_line_lyric_view.rend(lrcFileFrom, mStartTime) }
            } else mHasLyric = false
        }

        // Sound settings come from preferences before initPlayerData uses them; the panel gets the
        // raw stored values, while mPitch holds the converted pitch.
        musicFilterType = MusicFilterType.valueOf(PrefConst.Sound.MicEffect.read())
        mPitch = RdUtils.convertPitchFromPanel(PrefConst.Sound.MusicPitch.read())
        mFactor = PrefConst.Sound.MusicVolume.read()
        mVoiceFactor = PrefConst.Sound.MicVolume.read()

        mSoundPanelDialog = SoundPanelDialog(
            this,
            1,
            PrefConst.Sound.MicVolume.read(),
            PrefConst.Sound.MicEffect.read(),
            PrefConst.Sound.MusicPitch.read(),
            PrefConst.Sound.MusicVolume.read()
        )
        //设置播放比例
        player.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING)
        // When the player is prepared, the seek bar maximum becomes the duration in milliseconds
        // (12.5 s gives 12500) and the shown position resets to 0.
        player.setOnPlaybackListener(object : VirtualVideoView.VideoViewListener {
            override fun onPlayerPrepared() {
                Log.e(TAG, "onPlayerPrepared: " + player.videoWidth + "*" + player.videoHeight)
                val duration: Float = player.duration
                val durationMs: Int = MiscUtils.s2ms(duration)
                sbEditor.max = durationMs
                tvTotalTime.text = getFormatTime(durationMs)
                onSeekTo(0)
            }

            // The position is in seconds. The lyric time is 1000 * position + mStartTime, so 3.2 s
            // into a clip starting at 30000 ms gives 33200. The text label shows the truncated
            // whole seconds, "3s".
            override fun onGetCurrentPosition(position: Float) {
                if (mHasLyric) {
                    triple_line_lyric_view.setCurrentTime((1000 * position).toLong() + mStartTime)
                }
                tv_time.text = position.toInt().toString() + "s"
                onSeekTo(MiscUtils.s2ms(position))
            }

            override fun onPlayerCompletion() {
                Log.e(TAG, "onPlayerCompletion: " + this)
            }
        })
        player.setOnClickListener(mPlayerClickListener)
        ivPlayerState.setOnClickListener(mPlayerClickListener)
        sbEditor.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            var isPlaying = false
            // Only user drags seek the player; the progress set by onSeekTo arrives with fromUser
            // false, so it does not feed back into a seek.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val currentTime = MiscUtils.ms2s(progress)
                    player.seekTo(currentTime)
                    tvCurTime.text = getFormatTime(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                //拖动时记住播放状态，拖完后恢复
                isPlaying = player.isPlaying
                if (isPlaying) {
                    player.pause()
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (isPlaying) player.start()
            }
        })
        initPlayerData()


        /**
         * 处理取消导出
         */
        mHandler = Handler(Handler.Callback { msg ->
            if (msg.what == CANCEL_EXPORT) {
                mCancelLoading = SysAlertDialog.showLoadingDialog(this@RdVideoEditActivity, "取消")
                if (mCancelLoading != null) {
                    // If the user cancels the loading dialog, the reference is cleared so the
                    // delayed runnable skips it.
                    mCancelLoading!!.setOnCancelListener(object : DialogInterface.OnCancelListener {
                        override fun onCancel(dialog: DialogInterface) {
                            mCancelLoading = null
                        }
                    })
                }

                if (mHandler != null) {
                    mHandler!!.postDelayed(Runnable {
                        if (mCancelLoading != null) {
                            mCancelLoading!!.dismiss()
                        }

                        if (mCancelLoading != null) {
                            mCancelLoading!!.setCancelable(true)
                        }
                    }, 2000)
                }
            }
            false
        })
        // Each sound panel listener follows the same steps: update the field, apply the value to
        // the preview manager, save the preference, and resume playback if paused so the change
        // can be heard.
        mSoundPanelDialog.setOnMicVolChangeListener(object : SoundPanelDialog.OnMicVolumeChangeListener {
            override fun onChange(vol: Int) {
                mVoiceFactor = vol
                mVideoEditManager?.setVoiceFactor(vol)
                PrefConst.Sound.MicVolume.save(vol)
                if (!player.isPlaying) start()
            }

        })
        mSoundPanelDialog.setOnSoundEffectSelectListener(object : SoundPanelDialog.OnSoundEffectSelect {
            override fun onSelect(pos: Int) {
                musicFilterType = MusicFilterType.valueOf(pos)
                PrefConst.Sound.MicEffect.save(pos)
                mVideoEditManager?.setMusicFilter(musicFilterType)
                if (!player.isPlaying) start()
            }
        })
        // The pitch is applied through the setMusicFilter overload that takes the converted float
        // value.
        mSoundPanelDialog.setOnToneChangeListener(object : SoundPanelDialog.onToneChangeListener {
            override fun onChange(value: Int) {
                mPitch = RdUtils.convertPitchFromPanel(value)
                mVideoEditManager?.setMusicFilter(mPitch)
                PrefConst.Sound.MusicPitch.save(value)
                if (!player.isPlaying) start()
            }
        })
        mSoundPanelDialog.setOnMusicVolumeChangeListener(object : SoundPanelDialog.onMusicVolumeChangeListener {
            override fun onChange(value: Int) {
                mFactor = value
                PrefConst.Sound.MusicVolume.save(value)
                mVideoEditManager?.setFactor(mFactor)
                if (!player.isPlaying) start()
            }

        })
        tv_music_effect.setOnClickListener { mSoundPanelDialog.show() }
        // mFinishType is set before anything else so onExportSuccess knows where to go afterwards.
        // With no song name, a dialog asks for one, and empty input only closes the dialog without
        // exporting.
        tv_save.setOnClickListener {
            mFinishType = 0
            if (mSongName.isNullOrEmpty()) {
                val et = EditText(this)
                et.hint = "请输入歌曲名称"
                val dialog = BaseDialog(this)
                dialog.showContentView(et)
                dialog.setTitle("请输入")
                dialog.setMessage("")
                dialog.setButton1("取消", DialogInterface.OnClickListener { _, _ -> dialog.dismiss() })
                dialog.setButton2("确定", DialogInterface.OnClickListener { _, _ ->
                    val content = et.text.toString()
                    if (content.length > 0) {
                        mSongName = content
                        dialog.dismiss()
                        onExport()
                    } else {
                        dialog.dismiss()
                    }
                })
                dialog.show()
            } else {
                onExport()
            }
        }
        // Publish follows the same path as save but with mFinishType 1, so a successful export
        // opens PublishActivity.
        tv_publish.setOnClickListener {
            mFinishType = 1
            if (mSongName.isNullOrEmpty()) {
                val et = EditText(this)
                et.hint = "请输入歌曲名称"
                val dialog = BaseDialog(this)
                dialog.showContentView(et)
                dialog.setTitle("请输入")
                dialog.setMessage("")
                dialog.setButton1("取消", DialogInterface.OnClickListener { _, _ -> dialog.dismiss() })
                dialog.setButton2("确定", DialogInterface.OnClickListener { _, _ ->
                    val content = et.text.toString()
                    if (content.length > 0) {
                        mSongName = content
                        onExport()
                        dialog.dismiss()
                    } else {
                        dialog.dismiss()
                    }
                })
                dialog.show()
            } else {
                onExport()
            }
        }
        // After confirmation, the recorder opens with the same song, range and lyric, always as
        // the MTV record type, and this screen finishes.
        tv_restart.setOnClickListener { v ->
            BaseDialog.getDialog(this, "", "是否重新录制?",
                "取消", { di, which -> di.dismiss() },
                "确定", { di, which ->
                    RecorderActivity.create(
                        this,
                        mSongId,
                        mSongName,
                        mSongPath,
                        mStartTime,
                        mEndTime,
                        mLyricPath,
                        RecordType.MTV.code
                    )
                    di.dismiss()
                    finish()
                }).show()
        }
    }

    fun onExport() {
        // The preview is paused first. The local names hide the fields of the same name, so the
        // preview's VirtualVideo and manager are not touched by the export.
        pause()
        val mVirtualVideo = VirtualVideo()
        // Kept in a field so onExportEnd can release this instance once the export ends.
        mExportVirtualVideo = mVirtualVideo
        val mVideoEditManager = VideoEditManager(mShortVideo)
        // The export uses the same sound settings as the preview: the mic factor is scaled by
        // PrefConst.mic_multiply, and the length is end minus start.
        mVideoEditManager.reload(
            mVirtualVideo, musicFilterType, mPitch, mFactor, PrefConst.mic_multiply * mVoiceFactor,
            mStartTime, mEndTime - mStartTime
        ) //配置音乐配置
        // The width-to-height ratio comes from the preview player as a float; a 1280 by 720 video
        // gives about 1.778.
        val factor = player.videoWidth.toFloat() / (player.videoHeight + .0f)
        val config = VideoConfig()
        //配置生成视频配置
        config.setAspectRatio(720, factor) //宽高比需与播放端一致
        config.setVideoFrameRate(24) //设置视频帧率
        //设置生成短视频保存路径
        mStrSaveMp4FileName = PathUtils.getMp4FileNameForSdcard(false)
        Log.e(TAG, "onExport:$mStrSaveMp4FileName")
        mVirtualVideo.export(
            this@RdVideoEditActivity,
            mStrSaveMp4FileName,
            config,
            VExportListener()
        )
    }

    //导出回调监听
    internal inner class VExportListener : ExportListener {
        /**
         * Wall-clock start of the export, used only to log how long it took.
         */
        internal var st: Long = 0
        /**
         * Progress goes to the dialog, whose maximum is set to 1000 in onExportStart. Returning
         * false after a cancel stops the export.
         */
        override fun onExporting(nProgress: Int, nMax: Int): Boolean {
            if (epdExport != null) {
                epdExport!!.setProgress(nProgress)
            }
            return !cancelExport
        }

        /**
         * While exporting, the player and effect controls are hidden and the screen is kept on.
         * The dialog is created only when none exists, and portrait orientation is requested at
         * that point.
         */
        override fun onExportStart() {
            ivPlayerState.visibility = View.INVISIBLE
            tv_music_effect.visibility = View.GONE
            st = System.currentTimeMillis()
            cancelExport = false
            if (epdExport == null) {
                epdExport = DownloadingDialog(this@RdVideoEditActivity)
                epdExport!!.setMax(1000)
                epdExport!!.setCancelable(true)
                epdExport!!.setCanceledOnTouchOutside(false)
                // A cancel sets the flag that onExporting checks and sends CANCEL_EXPORT to
                // mHandler.
                epdExport!!.setOnCancelListener { _ ->
                    cancelExport = true
                    if (mHandler != null) {
                        val msg = mHandler!!.obtainMessage(CANCEL_EXPORT)
                        msg?.sendToTarget()
                    }
                }
                this@RdVideoEditActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            epdExport!!.show()
            this@RdVideoEditActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        /**
         * The controls and screen flag are restored and the export video is released. The dialog
         * is dismissed and cleared only while the activity is not finishing.
         */
        override fun onExportEnd(nResult: Int) {
            ivPlayerState.visibility = View.VISIBLE
            tv_music_effect.visibility = View.VISIBLE
            this@RdVideoEditActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            mExportVirtualVideo?.release()
            mExportVirtualVideo = null
            if (!this@RdVideoEditActivity.isFinishing) {
                if (epdExport != null) epdExport!!.dismiss()
                epdExport = null
            }
            // The export counts as successful when the result is at least RESULT_SUCCESS. The
            // elapsed time is logged in whole seconds through integer division, so 8500 ms shows
            // as 8. On failure the partly written output is deleted.
            if (nResult >= VirtualVideo.RESULT_SUCCESS) {
                val cutStart = System.currentTimeMillis()
                val cutTime = cutStart - st
                val mediaInfo = VideoConfig()
                val mediaTime = VirtualVideo.getMediaInfo(mStrSaveMp4FileName, mediaInfo)
                val content = "本次导出耗时:" + cutTime / 1000 + " s \n视频时长：" + mediaTime

                Log.e(TAG, "onExportEnd: $content")
                onExportSuccess()
            } else {
                com.rd.lib.utils.FileUtils.deleteAll(mStrSaveMp4FileName)
            }
        }
    }

    private fun initPlayerData() {
        // Both the player and the preview video are reset before rebuilding. The new manager is
        // stored in the field so the sound panel listeners can adjust it later.
        player.reset()
        mVirtualVideo.reset()
        mVideoEditManager = VideoEditManager(mShortVideo)
        LogUtil.e(
            TAG,
            "initPlayerData --> musicFilterType:$musicFilterType  mPitch:$mPitch  mFactor:$mFactor  mVoiceFactor:$mVoiceFactor"
        )
        mVideoEditManager?.reload(
            mVirtualVideo,
            musicFilterType,
            mPitch,
            mFactor,
            PrefConst.mic_multiply * mVoiceFactor,
            mStartTime,
            mEndTime - mStartTime
        )
        //构建到播放器
        try {
            // build can throw InvalidStateException, in which case start is skipped.
            mVirtualVideo.build(player)
            start()
        } catch (e: InvalidStateException) {
            // A build failure is only printed, and playback is not started.
            e.printStackTrace()
        }
    }

    /**
     * The play icon is hidden while playing and shown again by pause.
     */
    fun start() {
        player.start()
        ivPlayerState.setImageResource(R.mipmap.ic_play)
        ivPlayerState.visibility = View.GONE
    }

    fun pause() {
        player.pause()
        ivPlayerState.setImageResource(R.mipmap.ic_play)
        ivPlayerState.visibility = View.VISIBLE
    }

    /**
     * Called on prepare and on each position callback, so the label and seek bar track playback.
     */
    private fun onSeekTo(progress: Int) {
        val time = getFormatTime(progress)
        tvCurTime.text = time
        sbEditor.progress = progress
    }

    fun isPlaying(): Boolean {
        return player.isPlaying
    }

    /**
     * Tapping the player or the state icon toggles playback.
     */
    private val mPlayerClickListener = View.OnClickListener {
        if (isPlaying()) pause()
        else start()
    }

    /**
     * The record time is stored as a date only, formatted in the default locale.
     */
    private val mSimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /**
     * Builds the local record for the new file. The uid is the current time in milliseconds, the
     * size is a readable string from Formatter, and the duration comes from
     * FileUtils.getMediaDuration. After the record is saved, the screen chosen by mFinishType
     * opens and this activity finishes.
     */
    private fun onExportSuccess() {
        val data =
            SongsAudioEntity()
        data.uid = (System.currentTimeMillis()).toString()
        data.uploadType = "0"
        data.singerId = Constants.getUser().id
        data.singerName = Constants.getUser().nickName
        data.songName = mSongName
        val fileSize = Formatter.formatFileSize(ZMApplication.getInstance(), File(mStrSaveMp4FileName).length())
        data.fileSize = fileSize
        data.filePath = mStrSaveMp4FileName
        data.playedTimes = FileUtils.getMediaDuration(data.filePath).toString()
        data.playerId = Constants.getUser().id
        data.recordtime = mSimpleDateFormat.format(System.currentTimeMillis())
        data.isUpload = "0"
        // A null song id is stored as an empty string.
        data.songId = mSongId ?: ""
        data.outFilePath = mStrSaveMp4FileName
        data.mediaType = mRecordType.code.toString()
        data.startTime = mStartTime
        data.endTime = mEndTime
        val dbDate = LocalRecordDbHelper.saveDBModel(data, true)
        LogUtil.e(TAG, "onFinishClick concatSections~~~~~~ save id:$dbDate")

        if (mFinishType == 1) {
            PublishActivity.create(
                this,
                mSongId ?: "",
                mSongName ?: "",
                mStrSaveMp4FileName!!,
                mStartTime,
                mEndTime,
                mRecordType.code
            )
        } else {
            LocalRecordActivity.create(this)
        }
        finish()
    }

    override fun onBackPressed() {
        // While the progress dialog exists, back only dismisses it; otherwise a confirm dialog
        // asks before pausing and finishing.
        if (epdExport != null) {
            epdExport?.dismiss()
        } else {
            BaseDialog.getDialog(this, "", "退出编辑",
                "取消", { di, which -> di.dismiss() },
                "退出", { di, which ->
                    pause()
                    finish()
                }).show()
        }
    }

    /**
     * Turns milliseconds into display text through DateTimeUtils, used for the seek bar position
     * and the total time.
     */
    fun getFormatTime(msec: Int): String {
        return DateTimeUtils.stringForMillisecondTime(msec.toLong(), true, true)
    }

    override fun onDestroy() {
        // Playback stops, the preview VirtualVideo is released and the player view is cleaned up.
        super.onDestroy()
        player.stop()
        mVirtualVideo.release()
        player.cleanUp()
    }

    companion object {
        /**
         * Intent extra keys used by create to pass the launch parameters to this screen.
         */
        val param_song_id = "EditorActivity_song_id"
        val param_song_name = "EditorActivity_song_name"
        val param_record_type = "EditorActivity_record_type"
        val param_startTime = "VideoEditorActivity_startTime"
        val param_endTime = "VideoEditorActivity_endTime"
        val param_lyric_path = "RdVideoEditActivity_lyric_path"
        val param_song_path = "RdVideoEditActivity_song_path"
        @JvmStatic
        fun create(
            context: Context,
            songId: String?,
            songName: String?,
            songPath: String?,
            lyricPath: String?,
            startTime: Long?,
            endTime: Long?,
            recordType: Int = RecordType.MTV.code
        ) {
            // startTime and endTime may be null and are passed through unchanged; the record type
            // defaults to MTV.
            val intent = Intent(context, RdVideoEditActivity::class.java)
            intent.putExtra(param_song_id, songId)
            intent.putExtra(param_song_name, songName)
            intent.putExtra(param_record_type, recordType)
            intent.putExtra(param_startTime, startTime)
            intent.putExtra(param_endTime, endTime)
            intent.putExtra(param_lyric_path, lyricPath)
            intent.putExtra(param_song_path, songPath)
            context.startActivity(intent)
        }
    }
}
