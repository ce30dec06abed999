/*
 * Holds one recorded audio segment: its start and end times, file, volume, effect, type and music
 * start time. Setting mPath to a non-empty value measures the file and fills mDuration. copyFrom
 * assigns mPath through that setter, so the copy's duration is measured again rather than copied,
 * and it stays unchanged when the path is empty.
 */
package cn.cyvinex.sing.video_util_impl.rui_dong

import cn.cyvinex.sing.utils.FileUtils
import cn.cyvinex.sing.utils.LogUtil

class AudioRecordInfo {
    private val TAG = "AudioType"
    var mStartTime =0L
    var mEndTime =0L
    var mDuration =0L
    var mPath = ""
        set(value) {
            if (value.isNotEmpty()){
                mDuration = FileUtils.getMediaDuration(value)
                LogUtil.e(TAG,"duration:${mDuration}")
            }
            field = value
        }
    var mVolume =100
    var mEffect =0
    var mAudioType = AudioType.VOICE.code
    var mBgMusicStartTime =0L

    fun copyFrom(other: AudioRecordInfo) {
        mStartTime =other.mStartTime
        mEndTime =other.mEndTime
        mPath =other.mPath
        mVolume =other.mVolume
        mEffect =other.mEffect
        mAudioType=other.mAudioType
        mBgMusicStartTime = other.mBgMusicStartTime
    }

    override fun toString(): String {
        return "AudioRecordInfo(mStartTime=$mStartTime, mEndTime=$mEndTime, mDuration=$mDuration, mPath='$mPath', mVolume=$mVolume, mEffect=$mEffect, mAudioType=$mAudioType, mBgMusicStartTime=$mBgMusicStartTime)"
    }

}
