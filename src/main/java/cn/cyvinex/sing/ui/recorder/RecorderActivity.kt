/*
 * Runs a sing-along recording screen that captures either camera video with lyrics (MTV) or voice
 * only over backing music (SONG), in sections, through the ZmCombineRecorderInterface built in
 * onCreate. onCreate wires the buttons, sound panel and filter dialog; a song then arrives through
 * launch extras or a SONG_SEGMENT event, and initByMusic loads its lyric, trims it to the chosen
 * segment and points the recorder at that part of the music. startRecordInternal and
 * stopRecordInternal flip mStart and open or close a recorder section, and the recorder reports
 * back through the ZmRecordStateListener callbacks, which move the section progress bar. Finishing
 * checks the recorded length and calls save(), and the save listener opens the video or audio
 * editor according to the current record type.
 */
package cn.cyvinex.sing.ui.recorder

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.transition.TransitionManager
import android.view.View
import android.view.WindowManager

import cn.cyvinex.sing.R
import cn.cyvinex.sing.ZMApplication
import cn.cyvinex.sing.abs.ZMBaseActivity
import cn.cyvinex.sing.common.Constants
import cn.cyvinex.sing.models.EventCode
import cn.cyvinex.sing.models.MessageEvent
import cn.cyvinex.sing.ui.editor.RdMusicEditorActivity2
import cn.cyvinex.sing.ui.editor.RdVideoEditActivity
import cn.cyvinex.sing.ui.recorder.models.MusicSelectModel
import cn.cyvinex.sing.ui.songs.SongCategoryActivity
import cn.cyvinex.sing.ui.widget.SoundPanelDialog
import cn.cyvinex.sing.utils.LogUtil
import cn.cyvinex.sing.utils.LyricHandle
import cn.cyvinex.sing.utils.PrefConst
import cn.cyvinex.sing.utils.ToastUtils
import cn.cyvinex.sing.video_util_impl.rui_dong.AudioModel
import cn.cyvinex.sing.video_util_impl.rui_dong.DyUIAPIImpl
import cn.cyvinex.sing.video_util_impl.rui_dong.RdCombineRecorder
import cn.cyvinex.sing.video_util_impl.rui_dong.getTotalDuration
import cn.cyvinex.sing.video_util_impl.rui_dong.utils.RdUtils
import cn.cyvinex.sing.video_util_interface.ZmBgMusicListener
import cn.cyvinex.sing.video_util_interface.ZmCombineRecorderInterface
import cn.cyvinex.sing.video_util_interface.ZmRecordStateListener
import cn.cyvinex.sing.video_util_interface.ZmSaveListenerInterface
import cn.cyvinex.sing.video_util_interface.model.RecordType
import cn.cyvinex.sing.views.SectionProgressBar
import cn.cyvinex.sing.widget.BaseDialog

import com.fenteria.lyric.FullScreenLyricView
import com.fenteria.lyric.Lyric
import com.fenteria.lyric.TripleLinesLyricView
import com.alnemex.library.utils.DipUtils
import com.alnemex.library.utils.MainHandlerUtil
import com.rd.lib.ui.PreviewFrameLayout

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.activity_recorder_mv.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered as its own recorder state listener in onCreate, so the callbacks near the end of the
 * class run as the recorder changes state; several of them hand their UI work to
 * MainHandlerUtil.post.
 */
class RecorderActivity : ZMBaseActivity(), ZmRecordStateListener {
    val TAG = "RecorderActivity"
    /**
     * All durations here are in milliseconds; mMinRecordTime (9000 ms) is both the first marker on
     * the progress bar and the floor that isRecordValid enforces.
     */
    private val oneMinute = 60 * 1000L
    private val fiveMinute = 5 * oneMinute
    private val mMinRecordTime = 9 * 1000L
    /**
     * Starts at three minutes (180000 ms) and is passed to the recorder and progress bar in
     * onCreate; setLyricFileToLyricView later overwrites it with the lyric's total span.
     */
    private var mMaxDuration = 3 * oneMinute
    lateinit var mCombineRecorder: ZmCombineRecorderInterface
    var mStart = false
    /**
     * Both output paths are named after the current time in milliseconds under RECORD_FOLDER and
     * fixed when the activity is constructed, so every save from this instance targets the same
     * files.
     */
    private val mVideoRecordFilePath =
            File(ZMApplication.getInstance().RECORD_FOLDER, System.currentTimeMillis().toString() + ".mp4").absolutePath
    private val mAudioRecordFilePath =
            File(ZMApplication.getInstance().RECORD_FOLDER, System.currentTimeMillis().toString() + ".m4a").absolutePath

    private var mBufSize = 4096
    private var mSoxProcessedBuff: ByteArray? = null

    var mCurMusicModel: MusicSelectModel? = null
    private var mIsLyricAvailable = false
    private var mLyric: Lyric? = null
    /**
     * Segment start in milliseconds, passed to the three-line lyric view as its offset when
     * rendering in MTV mode.
     */
    private var mLyricOffSet = 0
    private var mShadowBitmap: Bitmap? = null
    private var mCurRecordDur = 0L
    /**
     * -1 means no segment has been chosen; setLyricFileToLyricView only trims the lyric when both
     * bounds are positive and end exceeds start.
     */
    private var mLyricStartTime = -1L
    private var mLyricEndTime = -1L
    private var mInitRecordType = RecordType.MTV.code

    private var mMusicStartPoint = 0L
    private lateinit var mRootView: ConstraintLayout
    private var mSongName: String? = null
    private var mSongId: String? = null
    private var mSongPath: String? = null
    private lateinit var mVideoFilterDlg: VideoFiltersBottomDialog
    private lateinit var mAudioPannelDialog: SoundPanelDialog
    lateinit var mFullScreenLyricView: FullScreenLyricView
    lateinit var mLyricView: TripleLinesLyricView
    /**
     * Set by the lyric gap listener to the time of the next lyric when the gap ahead is over 6 s,
     * and reset to -1 on every gap callback.
     */
    var mNextSectionStartTime = 0L

    /**
     * Intent extra keys shared by the two create overloads and read back in onCreate.
     */
    companion object {
        val param_startTime = "RecorderActivity_startTime"
        val param_endTime = "RecorderActivity_endTime"
        val param_song_id = "RecorderActivity_song_id"
        val param_song_name = "RecorderActivity_song_name"
        val param_record_type = "RecorderActivity_record_type"
        val param_lyric_path = "RecorderActivity_lyric_path"
        val param_song_path = "RecorderActivity_song_path"

        fun create(context: Context) {
            context.startActivity(Intent(context, RecorderActivity::class.java))
        }

        /**
         * Nullable numbers go into the intent as boxed values and are read back with defaults of 0
         * and the MTV code. The song id key is put even when null, so onCreate's hasExtra check
         * treats every launch through this overload as a song launch.
         */
        fun create(context: Context, songId: String?, songName: String?, songPath: String?, startTime: Long?, endTime: Long?, lyricPath: String?, recordType: Int?) {
            val intent = Intent(context, RecorderActivity::class.java)
            intent.putExtra(param_startTime, startTime)
            intent.putExtra(param_endTime, endTime)
            intent.putExtra(param_song_id, songId)
            intent.putExtra(param_song_name, songName)
            intent.putExtra(param_record_type, recordType)
            intent.putExtra(param_lyric_path, lyricPath)
            intent.putExtra(param_song_path, songPath)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.e(TAG, "onCreate")
        // Keeps the display awake for the whole recording screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_recorder_mv)
        val widthF = DipUtils.getScreenWidth().toDouble()
        val heightF = DipUtils.getScreenHeight().toDouble()
        // Preview ratio is screen width over height, e.g. 1080 by 1920 gives 0.5625.
        PreviewFrameLayout.setDefaultAspectRatio(widthF * 1.0 / heightF)
        mRootView = findViewById<ConstraintLayout>(R.id.root)
        mLyricView = findViewById<TripleLinesLyricView>(R.id.doubleLineLyricView)
        mFullScreenLyricView = findViewById<FullScreenLyricView>(R.id.lyric_full_screen)
        // Paired with the unregister in onDestroy; onEventNotify receives song selections while
        // the activity lives.
        EventBus.getDefault().register(this)

        progressBar.setTotalTime(this, mMaxDuration)
        progressBar.setFirstPointTime(mMinRecordTime)
        mCombineRecorder =
                RdCombineRecorder(
                        this,
                        glSurfaceView,
                        mVideoRecordFilePath,
                        mAudioRecordFilePath,
                        mMaxDuration
                )
        // The recorder is prepared before the state and save listeners are attached.
        mCombineRecorder.prepare()

        mCombineRecorder.onStateListener(this)
        // The editor is chosen by curRecordType at the moment saving succeeds, not by the mode
        // recording started in.
        mCombineRecorder.onSaveListener(object : ZmSaveListenerInterface {
            override fun onSaveVideoSuccess(path: String) {
                LogUtil.e(TAG, "onSaveVideoSuccess path:$path")
                if (mCombineRecorder.curRecordType == RecordType.MTV) {
                    gotoVideoPlayBack(path)
                } else {
                    gotoAudioPlayBack()
                }
            }

            override fun onSaveVideoFailed(errorCode: Int) {
                LogUtil.e(TAG, "onSaveVideoFailed errorCode: $errorCode")
            }

            // Cancelling brings back the section progress bar that onRecordFinish hid.
            override fun onSaveVideoCanceled() {
                progressBar.visibility = View.VISIBLE
                pb_process.visibility = View.GONE
                LogUtil.e(TAG, "onSaveVideoCanceled")
            }

            override fun onProgressUpdate(progress: Float) {
                LogUtil.e(TAG, "onProgressUpdate progress:$progress")
                pb_process.visibility = View.VISIBLE
                // The recorder reports a 0..1 fraction; it is turned into a percent to match max =
                // 100, e.g. 0.427 becomes 43.
                pb_process.progress = (progress * 100).roundToInt()
            }
        })

        // The MV set is cloned from the inflated layout before any change so bt_video can restore
        // it; the song set comes from a separate layout resource.
        val constraintSetMv = ConstraintSet()
        val constraintSetSong = ConstraintSet()
        constraintSetMv.clone(mRootView)
        constraintSetSong.clone(this, R.layout.activity_recorder_song)
        bt_switch_camera.setOnClickListener {
            // The camera can only be switched while no section is open.
            if (!mStart) {
                mCombineRecorder.switchCamera()
            } else {
                ToastUtils.s(this, "录制中无法切换摄像头")
            }
        }
        // Switching to SONG pauses the recorder, applies the song layout and changes the type; the
        // lyric is reloaded afterwards because each mode renders into a different lyric view.
        bt_music.setOnClickListener {
            if (mCombineRecorder.curRecordType == RecordType.MTV) {
                mCombineRecorder.pause()
                constraintSetSong.applyTo(mRootView)
                mCombineRecorder.curRecordType = RecordType.SONG
            }
            setLyricFileToLyricView()
        }
        bt_video.setOnClickListener {
            // Unlike the switch to SONG, the return to MTV is animated with a delayed transition.
            if (mCombineRecorder.curRecordType == RecordType.SONG) {
                mCombineRecorder.pause()
                TransitionManager.beginDelayedTransition(mRootView)
                constraintSetMv.applyTo(mRootView)
                mCombineRecorder.curRecordType = RecordType.MTV
            }
            setLyricFileToLyricView()
        }

        bt_sound_pannel.setOnClickListener {
            LogUtil.e(TAG, "onCreate sound pannel show!")
            mAudioPannelDialog.show()
        }
        bt_choose_music.setOnClickListener {
            SongCategoryActivity.create(this)
        }
        bt_filters.setOnClickListener {
            mVideoFilterDlg.show()
        }
        bt_section_del.setOnClickListener {
            // The delete button stays visible only while the progress bar still reports recorded
            // sections.
            mCombineRecorder.deleteLastRecord()
            if (progressBar.isRecorded()) {
                bt_section_del.visibility = View.VISIBLE
            } else {
                bt_section_del.visibility = View.INVISIBLE
            }
        }
        btn_finish.setOnClickListener {
            onRecordFinish()
        }

        // One button toggles recording: when idle, MTV plays a countdown before starting while
        // SONG starts at once; when recording, it closes the current section.
        bt_action.setOnClickListener {
            if (!mStart) {
                if (mCombineRecorder.curRecordType == RecordType.MTV) {
                    group_delete_compose.visibility = View.INVISIBLE
                    iv_count_down.visibility = View.VISIBLE
                    // The countdown runs once, and the action button is disabled so a second tap
                    // can't start another countdown.
                    iv_count_down.setBackgroundResource(R.drawable.anim_three_two_one_count_down)
                    val frameDrawable = iv_count_down.background as AnimationDrawable
                    frameDrawable.isOneShot = true
                    frameDrawable.start()
                    bt_action.isEnabled = false
                    if (mCurMusicModel == null) {
                        bt_choose_music.text = "清唱"
                    }
                    group_mv_notmv_selector.visibility = View.INVISIBLE
                    group_recording_hide.visibility = View.INVISIBLE
                    group_delete_compose.visibility = View.INVISIBLE
                    // Start recording once the countdown animation has played through
                    Observable.timer(
                            (frameDrawable.numberOfFrames * frameDrawable.getDuration(0)).toLong(),
                            TimeUnit.MILLISECONDS,
                            Schedulers.io()
                    ).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Long> {
                        override fun onComplete() {
                        }

                        override fun onSubscribe(d: Disposable) {
                            // The timer subscription is kept in mRecycleBin from the base
                            // activity.
                            mRecycleBin.add(d)
                        }

                        // Runs on the main thread through observeOn; music choice is locked once
                        // recording starts so the song can't change mid-take, and the button label
                        // shows the song name or the no-music label.
                        override fun onNext(t: Long) {
                            (iv_count_down.background as AnimationDrawable).stop()
                            iv_count_down.visibility = View.GONE
                            bt_action.isEnabled = true
                            startRecordInternal()
                            bt_choose_music.setOnClickListener(null)
                            bt_choose_music.text = mSongName ?: "清唱"
                        }

                        override fun onError(e: Throwable) {
                        }
                    })
                } else {
                    // SONG mode has no countdown and opens a section right away.
                    startRecordInternal()
                }
            } else {
                stopRecordInternal()
            }
        }
        iv_close.setOnClickListener {
            // The open section is closed before the confirmation dialog appears; the activity
            // finishes only when the user confirms.
            if (mStart) {
                stopRecordInternal()
            }
            BaseDialog.getDialog(this,
                    "提示", "是否结束录制",
                    "取消", DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            },
                    "确定", DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                finish()
            }).show()
        }
        // The sound panel opens with the last saved mic, effect, pitch and music volume settings.
        val mic = PrefConst.Sound.MicVolume.read()
        val effect = PrefConst.Sound.MicEffect.read()
        val pitch = PrefConst.Sound.MusicPitch.read()
        val musicVolume = PrefConst.Sound.MusicVolume.read()
        mAudioPannelDialog = SoundPanelDialog(this, 0, mic, effect, pitch, musicVolume)
        mAudioPannelDialog.setOnSoundEffectSelectListener(object : SoundPanelDialog.OnSoundEffectSelect {
            // Each panel listener saves the new value to preferences first and then applies it to
            // the recorder.
            override fun onSelect(effect: Int) {
                PrefConst.Sound.MicEffect.save(effect)
                mCombineRecorder.setMicEffect(effect)
            }
        })

        mAudioPannelDialog.setOnMicVolChangeListener(object : SoundPanelDialog.OnMicVolumeChangeListener {
            override fun onChange(damages: Int) {
                PrefConst.Sound.MicVolume.save(damages)
                // The saved mic value is the panel's raw value; only the value sent to the
                // recorder is scaled by PrefConst.mic_multiply.
                mCombineRecorder.setMicVolume(damages * PrefConst.mic_multiply)
            }
        })

        mAudioPannelDialog.setOnToneChangeListener(object : SoundPanelDialog.onToneChangeListener {
            override fun onChange(pitch: Int) {
                PrefConst.Sound.MusicPitch.save(pitch)
                // Panel pitch steps are converted by RdUtils into the recorder's pitch value
                // before being applied.
                val rdPitch = RdUtils.convertPitchFromPanel(pitch)
                mCombineRecorder.setBackgroundMusicPitch(rdPitch)
            }
        })

        mAudioPannelDialog.setOnMusicVolumeChangeListener(object : SoundPanelDialog.onMusicVolumeChangeListener {
            override fun onChange(damages: Int) {
                PrefConst.Sound.MusicVolume.save(damages)
                mCombineRecorder.setBackgroundMusicVolume(damages)
            }
        })

        // Filter dialog drives the recorder through ZMBuiltInFilterHelper and opens with "None"
        // selected.
        mVideoFilterDlg = VideoFiltersBottomDialog(
                this,
                ZMBuildInFilterHelper(
                        mCombineRecorder,
                        null
                ),
                "None"
        )
        view_audio_rotate.loadCover(Constants.getUser().headImgPath)
        tv_skip_gap.setOnClickListener {
            // Acts only in SONG mode with a known next lyric more than 6 s ahead, and seeks to 6 s
            // before it, e.g. a next lyric at 45000 ms seeks the music to 39000 ms.
            if (mNextSectionStartTime > 6000L) {
                if (mCombineRecorder.curRecordType == RecordType.SONG) {
                    mCombineRecorder.pauseBackgroundMusic()
                    mCombineRecorder.seekBackgroundMusicTo(mNextSectionStartTime - 6000L)
                }
            }
        }
        mFullScreenLyricView.setOnLyricGapListener(object : FullScreenLyricView.OnLyricInGapListener {
            // Every callback first clears the skip target, so a stale value never survives once
            // the gap changes; view updates are posted to the main thread.
            override fun inGap(inGap: Boolean, nextToken: Int, nextLyricIn: Long, nextLyricTime: Long) {
                mNextSectionStartTime = -1L
                if (!inGap) {
                    if (tv_skip_gap.visibility != View.GONE) {
                        MainHandlerUtil.post {
                            tv_skip_gap.visibility = View.GONE
                        }
                    }
                } else {
                    LogUtil.e(TAG, "onCreate in gap ms:$nextLyricIn")
                    // Only gaps longer than 6 s offer a skip; a nextToken of 0 gets the intro
                    // label and any other token gets the interlude label.
                    if (nextLyricIn > 6000) {
                        mNextSectionStartTime = nextLyricTime
                        MainHandlerUtil.post {
                            if (nextToken == 0) {
                                tv_skip_gap.text = "跳过前奏"
                            } else {
                                tv_skip_gap.text = "跳过间奏"
                            }
                            tv_skip_gap.visibility = View.VISIBLE
                        }
                    } else {
                        if (tv_skip_gap.visibility != View.GONE) {
                            MainHandlerUtil.post {
                                tv_skip_gap.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        })
        // Launch extras carry an optional song; without the song id key the screen starts with no
        // music.
        if (intent.hasExtra(param_song_id)) {
            val startTime = intent.getLongExtra(param_startTime, 0L)
            val endTime = intent.getLongExtra(param_endTime, 0L)
            val songId = intent.getStringExtra(param_song_id)
            val songName = intent.getStringExtra(param_song_name)
            val recordType = intent.getIntExtra(param_record_type, RecordType.MTV.code)
            val lyricPath = intent.getStringExtra(param_lyric_path)
            val songPath = intent.getStringExtra(param_song_path)
            if (recordType == RecordType.SONG.code) {
                // The SONG layout is switched before the song is loaded, so
                // setLyricFileToLyricView returns early here and runs again from initByMusic.
                bt_music.performClick()
            }
            // Without both a lyric path and a song path the screen stays in its chosen mode with
            // no music.
            if (lyricPath == null || songPath == null || lyricPath.isEmpty() || songPath.isEmpty()) {
                return
            }
            this.mCurMusicModel =
                    MusicSelectModel(startTime, endTime, lyricPath, songPath, songName ?: "", songId ?: "")

            this.mCurMusicModel?.let {
                initByMusic(it)
            }
        }
    }

    /**
     * Saves only after the length check passes; any open section is closed first and save() waits
     * 200 ms so the section end is processed, while the percent bar replaces the section bar.
     */
    private fun onRecordFinish() {
        LogUtil.e(TAG, "onFinishClick")
        if (isRecordValid()) {
            if (mStart) {
                stopRecordInternal()
            }
            MainHandlerUtil.postDelayed({
                mCombineRecorder.save()
            }, 200L)
            pb_process.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            pb_process.max = 100
        }
    }

    /**
     * MTV checks clip count and total length from DyUIAPIImpl in seconds; SONG checks AudioModel's
     * recorded sections in milliseconds. For example 8500 ms of audio gives 8.5 s, below the 9 s
     * minimum, so it is rejected.
     */
    private fun isRecordValid(): Boolean {
        if (mCombineRecorder.curRecordType == RecordType.MTV) {
            if (DyUIAPIImpl.getInstance()!!.clipVideos.isEmpty()) {
                ToastUtils.s(this, "请先录制歌曲")
                return false
            } else if (DyUIAPIImpl.getInstance()!!.shortVideoDuration < mMinRecordTime / 1000f) {
                ToastUtils.s(this, "录制时间过短")
                return false
            }
        } else {
            if (AudioModel.mAudioRecordInfo.isEmpty()) {
                ToastUtils.s(this, "请先录制歌曲")
                return false
            } else if (getTotalDuration(AudioModel.mAudioRecordInfo) / 1000f < mMinRecordTime / 1000f) {
                ToastUtils.s(this, "录制时间过短")
                return false
            }
        }
        return true
    }

    /**
     * Removes sentences in place; a sentence stays when it ends at or after startTime and begins
     * at or before endTime. With a 30000–60000 ms segment, 25000–31000 stays while 61000–64000 is
     * removed.
     */
    fun cutLyric(lyric: Lyric, startTime: Long, endTime: Long) {
        val iterator = lyric.sentences.iterator()
        while (iterator.hasNext()) {
            val sentence = iterator.next()
            val needRemove = !(sentence.timestamp >= startTime && sentence.timeEnd <= endTime ||
                    (sentence.timeEnd >= startTime && sentence.timestamp <= endTime))
            if (needRemove) {
                LogUtil.e(TAG, "cutLyric remove " + sentence.content)
                iterator.remove()
            }
        }
    }

    /**
     * Returns without change when no song is chosen; a failed load clears mLyric and shows the
     * disc in SONG mode, while a successful one trims to the segment and renders into the view of
     * the current mode.
     */
    private fun setLyricFileToLyricView() {
        LogUtil.e(TAG, "setLyricFileToLyricView")
        val musicModel = mCurMusicModel ?: return
        LogUtil.e(TAG, "setLyricFileToLyricView file:" + musicModel.lyricPath)
        val lrcFile = LyricHandle.getLrcFileFrom(musicModel.lyricPath)
        if (lrcFile == null) {
            LogUtil.e(TAG, "setLyricFileToLyricView failed!")
            mIsLyricAvailable = false
            mLyric = null
            if (mCombineRecorder.curRecordType == RecordType.SONG) {
                view_audio_rotate.showDisc()
            }
        } else {
            LogUtil.e(TAG, "setLyricFileToLyricView success")
            mLyric = lrcFile
            if (mLyricStartTime > 0 && mLyricEndTime > 0 && mLyricEndTime > mLyricStartTime) {
                cutLyric(mLyric!!, mLyricStartTime, mLyricEndTime)
            }
            LogUtil.e(TAG, "-------------------------------------")
            for (i in mLyric!!.sentences) {
                LogUtil.e(TAG, i.content.toString())
            }
            LogUtil.e(TAG, "-------------------------------------")
            if (mCombineRecorder.curRecordType == RecordType.MTV) {
                mLyricView.post {
                    // MTV rendering is queued on the lyric view's message queue and uses the
                    // segment start as the offset, restarting display at time 0.
                    mLyricView.rend(mLyric, mLyricOffSet.toLong())
                    mLyricView.setCurrentTime(0L)
                }
            } else {
                // SONG mode passes the segment bounds to the full-screen view and hides the disc,
                // since lyrics replace it.
                mFullScreenLyricView.setStartAndEndTime(mLyricStartTime, mLyricEndTime)
                mFullScreenLyricView.rend(mLyric)
                mFullScreenLyricView.setCurrentTime(0L)
                view_audio_rotate.hideDisc()
            }

            // The maximum duration follows the lyric's totalTimespan once a lyric is loaded.
            mMaxDuration = mLyric?.totalTimespan ?: fiveMinute
        }
    }

    /**
     * Delivered on the main thread; only SONG_SEGMENT events whose payload is a MusicSelectModel
     * change the song, and anything else is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventNotify(message: MessageEvent) {
        LogUtil.e(TAG, "onEventNotify")
        if (message.eventCode == EventCode.SONG_SEGMENT.code) {
            val msg = message.complexMsg ?: return
            if (msg is MusicSelectModel) {
                initByMusic(msg)
            }
        }
    }

    /**
     * The segment fields and mCurMusicModel are set before setLyricFileToLyricView, which reads
     * them. The recorder is then pointed at the segment, and the video limit and bar length follow
     * the segment length, e.g. 30000–90000 ms gives 60.0 s and a 60000 ms bar.
     */
    private fun initByMusic(musicSelectModel: MusicSelectModel) {
        LogUtil.e(TAG, "onEventNotify musicSelectModel:$musicSelectModel")
        mLyricStartTime = musicSelectModel.startTime
        mLyricEndTime = musicSelectModel.getEndTime()
        mLyricOffSet = mLyricStartTime.toInt()
        mSongId = musicSelectModel.songId
        mSongName = musicSelectModel.songName
        mCurMusicModel = musicSelectModel
        mSongPath = musicSelectModel.songPath
        setLyricFileToLyricView()
        setSelectSegementToVideoRecorder(musicSelectModel)
        DyUIAPIImpl.setting.maxVideoDuration = ((mLyricEndTime - mLyricStartTime) * 1f / 1000).toFloat()
        bt_choose_music.text = mSongName ?: ""
        progressBar.setTotalTime(this, mLyricEndTime - mLyricStartTime)
    }

    /**
     * Loads the backing track, seeks to the segment start and limits recording to the segment's
     * length.
     */
    private fun setSelectSegementToVideoRecorder(musicSelectModel: MusicSelectModel) {
        mCombineRecorder.setBackgroundMusicFile(musicSelectModel.songPath)
        mCombineRecorder.seekTo(mLyricStartTime)
        mCombineRecorder.setDuration(mLyricEndTime - mLyricStartTime)
    }

    /**
     * Does nothing unless recording, so onPause, onDestroy and the close button can call it
     * unconditionally; a stop closes the recorder section and brings back the hidden controls.
     */
    internal fun stopRecordInternal() {
        LogUtil.e(TAG, "stopRecordInternal start " + mStart)
        if (mStart) {
            mStart = false
            group_recording_hide.visibility = View.VISIBLE
            group_delete_compose.visibility = View.VISIBLE
            bt_action.setBackgroundResource(R.drawable.icon_pause)
            mCombineRecorder.endSection()
            if (mCombineRecorder.curRecordType == RecordType.SONG) {
                view_audio_rotate.pause()
            }
        }
    }

    /**
     * Guarded by mStart so repeated calls open only one section; each start installs a fresh
     * background music listener that fits the current mode.
     */
    internal fun startRecordInternal() {
        if (!mStart) {
            LogUtil.e(TAG, "startRecordInternal")
            mStart = true
            if (mShadowBitmap != null) {
                // Any previous shadow bitmap is recycled and dropped before the new section
                // begins.
                mShadowBitmap?.recycle()
            }
            mShadowBitmap = null
            progressBar.setCurrentState(SectionProgressBar.State.START)
            mCombineRecorder.beginSection()
            group_recording_hide.visibility = View.INVISIBLE
            group_delete_compose.visibility = View.INVISIBLE
            if (mCombineRecorder.curRecordType == RecordType.SONG) {
                view_audio_rotate.startAnimator()
                mCombineRecorder.setBackgroundMusicStateListener(object : ZmBgMusicListener {
                    override fun onReady() {
                        LogUtil.e(TAG, "onReady")
                    }

                    override fun onStart() {
                        LogUtil.e(TAG, "onStart")
                    }

                    override fun onStop() {
                        LogUtil.e(TAG, "onStop")
                    }

                    override fun onSeekComplete(player: Any) {
                        LogUtil.e(TAG, "onSeekComplete")
                    }

                    // The time label is updated on the main thread, while the full-screen lyric
                    // position is set directly from the callback.
                    override fun onPlaying(position: Long) {
                        MainHandlerUtil.post {
                            setTimeStamp(position)
                        }
                        mFullScreenLyricView.setCurrentTime(position)
                    }

                    override fun onComplete() {
                        // When the track ends in SONG mode, recording closes and saves without the
                        // length check or bar swap that onRecordFinish applies.
                        if (mCombineRecorder.curRecordType == RecordType.SONG) {
                            // The open section ends first, and save() follows once it is added,
                            // as on the finish button.
                            MainHandlerUtil.post {
                                stopRecordInternal()
                                MainHandlerUtil.postDelayed({ mCombineRecorder.save() }, 200L)
                            }
                        }
                        LogUtil.e(TAG, "onComplete")
                    }
                })
            } else {
                mCombineRecorder.setBackgroundMusicStateListener(object : ZmBgMusicListener {
                    override fun onReady() {
                        LogUtil.e(TAG, "onReady")
                    }

                    override fun onStart() {
                        LogUtil.e(TAG, "onStart")
                    }

                    override fun onStop() {
                        LogUtil.e(TAG, "onStop")
                    }

                    override fun onSeekComplete(player: Any) {
                    }

                    override fun onPlaying(position: Long) {
                        // In MTV mode music progress drives the three-line lyric view and the time
                        // label.
                        mLyricView.setCurrentTime(position)
                        MainHandlerUtil.post {
                            setTimeStamp(position)
                        }
                    }

                    override fun onComplete() {
                    }
                })
            }
        }
    }

    /**
     * Shows whole seconds since the segment start, e.g. position 47500 ms with a start of 30000 ms
     * shows 17s.
     */
    internal fun setTimeStamp(position: Long) {
        val secondsOfFilm = ((position - mLyricStartTime) / 1000f).toInt()
        tv_time.text = "${secondsOfFilm}s"
    }

    /**
     * Hands the song, lyric and segment bounds to the video editor and closes this screen.
     */
    private fun gotoVideoPlayBack(path: String) {
        RdVideoEditActivity.create(this,
                mSongId,
                mSongName,
                mCurMusicModel?.songPath ?: null,
                mCurMusicModel?.lyricPath ?: null,
                mLyricStartTime,
                mLyricEndTime,
                RecordType.MTV.code
        )

        finish()
    }

    /**
     * Passes the recorded audio file to the music editor; this screen stays open.
     */
    private fun gotoAudioPlayBack() {
        val lyricPath = mCurMusicModel?.lyricPath ?: ""
        RdMusicEditorActivity2.create(
                this,
                mAudioRecordFilePath,
                mSongId ?: "",
                mSongName,
                lyricPath,
                mLyricStartTime,
                mLyricEndTime
        )
    }

    override fun onDurationTooShort() {
        LogUtil.e(TAG, "onDurationTooShort")
    }

    override fun onSectionDecreased(decDuration: Long, totalDuration: Long, sectionCount: Int) {
        // After a section is deleted, the bar loses its last break point and the lyric view is
        // rewound to the remaining recorded total.
        mCurRecordDur = totalDuration
        LogUtil.e(
                TAG,
                "onSectionDecreased decDuration:$decDuration   totalDuration:$totalDuration   sectionCount:$sectionCount"
        )
        progressBar.removeLastBreakPoint()
        mLyricView.reset(totalDuration)
    }

    override fun onReady() {
        LogUtil.e(TAG, "--------onReady---------")
        // The action button appears only once the recorder reports it is ready.
        bt_action.visibility = View.VISIBLE

    }

    override fun onRecordStarted() {
        LogUtil.e(TAG, "onRecordStarted")
        // Swaps the button to the recording animation once the recorder confirms recording
        // started.
        MainHandlerUtil.post {
            bt_action.setBackgroundResource(R.drawable.anim_recording)
            val animationDrawable = bt_action.background as AnimationDrawable
            animationDrawable.start()
        }
    }

    override fun onRecordCompleted() {
        LogUtil.e(TAG, "onRecordCompleted-----------------------------")
        // Completion from the recorder goes through the same check and save as the finish button,
        // on the main thread.
        MainHandlerUtil.post {
            onRecordFinish()
        }
    }

    override fun onError(errorCode: Int) {
        LogUtil.e(TAG, "onError errorCode:$errorCode")
    }

    override fun onSectionRecording(sectionDurationMs: Long, videoDurationMs: Long, sectionCount: Int) {
        // Tracks the running total; the time label follows it only with no song, since music
        // progress drives the label otherwise.
        mCurRecordDur = videoDurationMs
        if (mCurMusicModel == null) {
            MainHandlerUtil.post {
                setTimeStamp(videoDurationMs)
            }
        }
    }

    override fun onRecordStopped() {
        LogUtil.e(TAG, "onRecordStopped")
        // Reveals section delete only when the bar holds recorded sections.
        if (progressBar.isRecorded()) {
            MainHandlerUtil.post {
                bt_section_del.visibility = View.VISIBLE
                bt_action.setBackgroundResource(R.drawable.icon_pause)
            }
        } else {
            LogUtil.e(TAG, "onRecordStopped progress bar is not record!")
        }
    }

    override fun onSectionIncreased(incDuration: Long, totalDuration: Long, sectionCount: Int) {
        mCurRecordDur = totalDuration
        // Break points sit at cumulative totals, e.g. sections of 4000 and 6000 ms give break
        // points at 4000 and 10000 ms.
        progressBar.addBreakPointTime(totalDuration)
        progressBar.setCurrentState(SectionProgressBar.State.PAUSE)
        LogUtil.e(
                TAG,
                "onSectionIncreased incDuration:$incDuration   totalDuration:$totalDuration   sectionCount:$sectionCount"
        )
    }

    override fun onResume() {
        // In MTV mode the section bar is shown again and the percent bar hidden; the delete and
        // compose group stays hidden while no clips exist.
        mCombineRecorder.resume()
        if (mCombineRecorder.curRecordType == RecordType.MTV) {
            pb_process.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
        }
        LogUtil.e(TAG, "onResume clipvideos:${DyUIAPIImpl.getInstance()!!.clipVideos.size}")
        if (DyUIAPIImpl.getInstance()!!.clipVideos.size == 0) {
            group_delete_compose.visibility = View.INVISIBLE
        }
        super.onResume()
    }

    override fun onPause() {
        // Leaving the screen closes any open section before the base class pauses.
        stopRecordInternal()
        super.onPause()
    }

    override fun onDestroy() {
        LogUtil.e(TAG, "--onDestroy--")
        // Closes any open section, dismisses the sound panel, releases the recorder and drops the
        // EventBus registration before the base class is destroyed.
        stopRecordInternal()
        mAudioPannelDialog.dismiss()
        mCombineRecorder.release()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
