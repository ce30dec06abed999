package cn.cyvinex.sing.video_util_impl.rui_dong

import android.content.Context
import android.view.View

import cn.cyvinex.sing.video_util_impl.qiniu.QiNiuVideoRecorderImpl
import cn.cyvinex.sing.video_util_impl.rui_dong.models.ClipVideoInfo
import cn.cyvinex.sing.video_util_impl.rui_dong.models.MusicInfo
import cn.cyvinex.sing.video_util_interface.ZmBgMusicListener
import cn.cyvinex.sing.video_util_interface.ZmRecordStateListener
import cn.cyvinex.sing.video_util_interface.ZmSaveListenerInterface
import cn.cyvinex.sing.video_util_interface.ZmVideoRecorderInterface

import com.rd.vecore.models.MusicFilterType

/**
 * The RuiDong side of video recording: camera and microphone sections are taken by the video
 * recorder (QiNiuVideoRecorderImpl), and this class keeps them where the RuiDong editor reads them:
 * each section becomes a clip of DyUIAPIImpl's short video, the background music is the short
 * video's music, played through MusicPlayerHandler from the segment start while a section records,
 * and the sound settings go to the short video. save joins the clips (DyUIAPIImpl.joinAndReverse)
 * into the video being edited. The file path and duration given are those of the video recorder;
 * the longest recording is DyUIAPIImpl.setting.maxVideoDuration until setDuration.
 */
class RdVideoRecorderImpl private constructor(
        val context: Context,
        private val mRecorder: ZmVideoRecorderInterface
) : ZmVideoRecorderInterface by mRecorder {

    constructor(context: Context, filePath: String, duration: Int) :
            this(context, QiNiuVideoRecorderImpl(context, filePath, duration.toLong()))

    private val mMusicPlayer = MusicPlayerHandler(context)
    private var mBgMusicListener: ZmBgMusicListener? = null
    private var mSaveListener: ZmSaveListenerInterface? = null
    private var mMusicStart = 0L
    private var mSectionPath: String? = null

    private val api: DyUIAPIImpl
        get() = DyUIAPIImpl.getInstance()

    override fun prepare(glSurfaceView: View) {
        mRecorder.prepare(glSurfaceView)
        mRecorder.setDuration((DyUIAPIImpl.setting.maxVideoDuration * 1000).toLong())
        api.setMusic(MusicInfo())
    }

    /**
     * The music's position, when there is music, is reported with each tick of the section.
     */
    override fun setStateListener(listener: ZmRecordStateListener) {
        mRecorder.setStateListener(object : ZmRecordStateListener by listener {
            override fun onSectionRecording(incDuration: Long, totalDuration: Long, sectionCount: Int) {
                listener.onSectionRecording(incDuration, totalDuration, sectionCount)
                if (api.existsMusic()) {
                    mBgMusicListener?.onPlaying((mMusicPlayer.getMusicPosition() * 1000).toLong())
                }
            }
        })
    }

    override fun setOnVideoSaveListener(listener: ZmSaveListenerInterface) {
        mSaveListener = listener
    }

    /**
     * A new short video with this music; it drops the clips recorded before.
     */
    override fun setBackgroundMusicFile(path: String) {
        api.setMusic(MusicInfo(path, null, null, null, null))
    }

    override fun setBackgroundMusicStateListener(listener: ZmBgMusicListener) {
        mBgMusicListener = listener
    }

    override fun seekBackgroundMusicTo(duration: Long) {
        mMusicStart = duration
    }

    override fun setBgMusicPitch(p: Float) {
        api.shortVideoInfo.musicPitch = p
        mMusicPlayer.setMusicFilter(p)
    }

    override fun setBgMusicVolume(vol: Int) {
        api.shortVideoInfo.musicVolume = vol
        mMusicPlayer.setFactor(vol)
    }

    override fun setMicVolume(vol: Int) {
        api.shortVideoInfo.micVolume = vol
    }

    override fun setMicEffect(type: Int) {
        api.shortVideoInfo.musicFilter = MusicFilterType.valueOf(type)
    }

    /**
     * The music goes on from the segment start plus what the clips already hold.
     */
    override fun beginSection(): Boolean {
        val path = api.recordMp4FileName
        if (mSectionPath != null || !mRecorder.beginSection(path)) {
            return false
        }
        mSectionPath = path
        val info = api.shortVideoInfo
        mMusicPlayer.onRecordBegin(1f, MusicFilterType.MUSIC_FILTER_CUSTOM, info.musicPitch, info.musicVolume)
        mMusicPlayer.seekTo(mMusicStart / 1000f + info.duration)
        return true
    }

    override fun endSection(): Boolean {
        val path = mSectionPath ?: return false
        mSectionPath = null
        mMusicPlayer.stopRecord(false, false)
        val ended = mRecorder.endSection()
        api.clipVideos.add(ClipVideoInfo(path, path, 1f, false))
        return ended
    }

    override fun deleteLastSection(): Boolean {
        val clips = api.clipVideos
        if (clips.isNotEmpty()) {
            clips.removeAt(clips.size - 1).deleteFiles()
        }
        return mRecorder.deleteLastSection()
    }

    override fun save() {
        api.joinAndReverse(context, object : DyUIAPIImpl.ClipVideoJoinListener {
            override fun onJoinStart() {
                mSaveListener?.onProgressUpdate(0f)
            }

            override fun onJoining(progress: Int, total: Int) {
                mSaveListener?.onProgressUpdate(progress.toFloat() / total)
            }

            override fun onJoinPost(success: Boolean) {
                if (success) {
                    mSaveListener?.onSaveVideoSuccess(api.shortVideoInfo.editingVideoPath)
                } else {
                    mSaveListener?.onSaveVideoFailed(-1)
                }
            }
        })
    }
}
