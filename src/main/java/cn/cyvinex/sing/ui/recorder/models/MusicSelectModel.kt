/*
 * Holds a chosen song segment with its song and lyric paths. An endTime of -2 means play to the
 * end, and the real end is looked up from the media file when asked for.
 */
package cn.cyvinex.sing.ui.recorder.models

import cn.cyvinex.sing.utils.LogUtil

import cn.cyvinex.sing.utils.FileUtils

data class MusicSelectModel(
        val startTime: Long = 0L,
        /**
         * if endTime == -2,that stands select play to end
         */
        private val endTime:Long = 0L,
        val lyricPath: String? = "", // 歌词
        val songPath: String = "",   //歌曲
        val songName: String = "",
        val songId: String = ""

) {
    private val TAG = "MusicSelectModel"

    val isToEnd:Boolean
        get() = endTime == -2L //-2 means play to end

    fun getEndTime(): Long {
        LogUtil.e(TAG, "----getEndTime----")
        return if (isToEnd) {
            // The duration is queried again on every call, not cached.
            FileUtils.getMediaDuration(songPath)
        }else
            endTime
    }

    /**
     * True only when the segment starts at 0 and plays to the end, for example startTime 0 with
     * endTime -2.
     */
    val isFullSong:Boolean
        get() = startTime == 0L && endTime == -2L

}
