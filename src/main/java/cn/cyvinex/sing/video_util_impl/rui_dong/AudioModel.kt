/*
 * A single shared object that holds the recorded audio segments and the background music settings.
 * reset() restores every field to its default, and the two print methods build log strings.
 */
package cn.cyvinex.sing.video_util_impl.rui_dong

import cn.cyvinex.sing.utils.FileUtils

object AudioModel {
    var mAudioRecordInfo = mutableListOf<AudioRecordInfo>()
    var mBgMusicPath: String? = null
        set(value) {
            // The duration is measured from the file before the path is stored. A null or empty
            // path gives 0.
            mBgDuration = if (value?.isNotEmpty() == true) {
                FileUtils.getMediaDuration(value)
            } else {
                0L
            }
            field = value
        }
    var mBgStartTime = 0L
    var mBgDuration = 0L
    var mBgVolume = 100
    var mBgEffect = 0

    fun reset() {
        mAudioRecordInfo.clear()
        mBgMusicPath = null
        mBgStartTime = 0
        mBgDuration = 0
        mBgVolume = 100
        mBgEffect = 0
    }

    fun printBgInfo(): String {
        return "BgStart:$mBgStartTime  BgDuration:$mBgDuration" +
                " BgVolume:$mBgVolume" +
                " BgEffect:$mBgEffect"
    }

    fun printRecordInfo(): String {
        return mAudioRecordInfo.joinToString("||") { it.toString() }
    }
}
