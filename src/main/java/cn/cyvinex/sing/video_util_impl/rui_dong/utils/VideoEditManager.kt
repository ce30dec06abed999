/*
 * Builds a VirtualVideo from a ShortVideoInfoImpl. It adds one scene holding the editing video,
 * then each clip's recorded audio laid end to end on the timeline, then optionally a
 * background-music track cut from the music file. It keeps the Music objects it creates: mMusic
 * for the background and mAudioList for the recordings. The IAdjustParam setters then retune those
 * objects without rebuilding, so they only take effect after reload has run.
 */
package cn.cyvinex.sing.video_util_impl.rui_dong.utils

import cn.cyvinex.sing.video_util_impl.rui_dong.models.ClipVideoInfo
import cn.cyvinex.sing.video_util_impl.rui_dong.models.IAdjustParam
import cn.cyvinex.sing.video_util_impl.rui_dong.models.MusicInfo
import cn.cyvinex.sing.video_util_impl.rui_dong.models.ShortVideoInfoImpl
import com.rd.vecore.Music
import com.rd.vecore.VirtualVideo
import com.rd.vecore.models.MusicFilterType
import com.rd.vecore.models.Scene
import com.rd.vecore.utils.Log

class VideoEditManager(private var mShortVideoInfoImpl: ShortVideoInfoImpl?) : IAdjustParam {
    /**
     * Holds the background track from a reload that had a music path. It is null before then, so
     * setFactor and setMusicFilter(pitch) do nothing.
     */
    private var mMusic: Music? = null

    /**
     * 录音的MusicPath
     */
    val mAudioList: MutableList<Music>? = ArrayList<Music>()

    /**
     * rangeStart and rangeDuration are in milliseconds and are converted to seconds for
     * setTimeRange.
     */
    fun reload(
        virtualVideo: VirtualVideo,
        musicFilterType: MusicFilterType?,
        pitch: Float,
        factor: Int,
        voiceFactor: Int,
        rangeStart: Long,
        rangeDuration: Long
    ) {
        val scene = VirtualVideo.createScene()
        scene.addMedia(mShortVideoInfoImpl?.getEditingVideoPath())

        virtualVideo.addScene(scene)

        // Clearing the list stops a repeated reload from leaving earlier builds' Music objects for
        // setVoiceFactor and setMusicFilter to adjust.
        if (null != mAudioList) {
            mAudioList.clear()
        }
        // The !! throws if the info object or its clip list is null.
        mShortVideoInfoImpl?.getClipVideos()!!.let {
            var start = 0f
            var end = 0f
            for (i in 0..it.size - 1) {
                val item = mShortVideoInfoImpl?.getClipVideos()?.get(i)
                val music = VirtualVideo.createMusic(item?.getAudioPath())
                music?.setMusicFilter(musicFilterType)
                // Each recording starts where the previous one ended. For example, clips lasting 3
                // and 2 get timeline ranges 0–3 and 3–5.
                end = start + music.getDuration()
                music.setTimelineRange(start, end)
                music.setMixFactor(voiceFactor)
                Log.e(TAG, "reload:" + music + "  voiceFactor:" + voiceFactor)
                virtualVideo.addMusic(music, true)
                mAudioList?.add(music)
                start = end
            }
        }


        //添加音频文件
        if (mShortVideoInfoImpl?.getMusicInfo() != null) {
            // With no music info or an empty path, no background track is added, and mMusic keeps
            // whatever an earlier reload assigned.
            var musicPath = mShortVideoInfoImpl?.getMusicInfo()?.getMusicPath() ?: ""
            if (musicPath.isNotEmpty()) {
                mMusic = VirtualVideo.createMusic(this.mShortVideoInfoImpl?.getMusicInfo()?.getMusicPath())
                //设置背景音乐特效
                mMusic?.setMusicFilter(MusicFilterType.MUSIC_FILTER_CUSTOM, pitch)
                //设置背景音乐音量
                mMusic?.setMixFactor(factor)
                //设置时间线start和end之间的一段背景音乐
                mMusic?.setTimeRange(rangeStart.toFloat() / 1000, (rangeStart + rangeDuration) / 1000f)
                //添加音频
                mMusic?.let { virtualVideo.addMusic(it) }
            }
        }


    }

    val TAG = "VideoEditManager"

    override fun setFactor(factor: Int) {
        val mm = mMusic
        mm?.setMixFactor(factor)
    }

    override fun setMusicFilter(pitch: Float) {
        val mm = mMusic
        mm?.setMusicFilter(MusicFilterType.MUSIC_FILTER_CUSTOM, pitch)
    }

    /**
     * Sets the mix volume of every recorded clip track kept by the last reload. It does nothing if
     * that list is empty.
     */
    override fun setVoiceFactor(factor: Int) {
        mAudioList?.let {
            for (i in 0..it.size - 1) {
                mAudioList.get(i).setMixFactor(factor)

            }
        }
    }

    /**
     * This overload applies the filter type only to the recordings, while the pitch overload
     * changes only the background track.
     */
    override fun setMusicFilter(musicFilterType: MusicFilterType?) {
        mAudioList?.let {
            for (i in 0..it.size - 1) {
                mAudioList.get(i).setMusicFilter(musicFilterType)

            }
        }
    }

}
