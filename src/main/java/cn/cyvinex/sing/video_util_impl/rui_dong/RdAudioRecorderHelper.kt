/*
 * Helpers for a list of AudioRecordInfo sections, which includes an optional background-music
 * entry marked by AudioType.BG_MUSIC.code. They sum durations, drop the newest section, read or
 * replace the background entry, and build a temporary audio file path.
 */
package cn.cyvinex.sing.video_util_impl.rui_dong

import cn.cyvinex.sing.video_util_impl.rui_dong.utils.PathUtils

fun getTotalDuration(list: List<AudioRecordInfo>): Long {
        var total = 0L
        for (info in list) {
            total += info.mDuration
        }
        return total
    }

fun MutableList<AudioRecordInfo>.setBgMusic(bgRecordInfo: AudioRecordInfo) {
    var has: Boolean = false
    for (info in this) {
        // Every background entry found is overwritten, not just the first, and the new info is
        // appended only when none exists.
        if (info.mAudioType == AudioType.BG_MUSIC.code) {
            has = true
            info.copyFrom(bgRecordInfo)
        }
    }

    if (!has) {
        this.add(bgRecordInfo)
    }
}

fun deleteLastSection(list: MutableList<AudioRecordInfo>): AudioRecordInfo? {
    return if (list.size > 0) {
        // Removes and returns the most recently appended section; an empty list gives null.
        list.removeAt(list.size - 1)
    } else {
        null
    }
}

val MutableList<AudioRecordInfo>.bgMusic: AudioRecordInfo
    get() {
        for (info in this) {
            if (info.mAudioType == AudioType.BG_MUSIC.code) {
                return info
            }
        }
        // If no background entry exists yet, reading the property creates an empty one and appends
        // it to the list.
        AudioRecordInfo().apply {
            this.mAudioType = AudioType.BG_MUSIC.code
            this@bgMusic.add(this)
            return this
        }
    }



/**
 * Builds the temporary file name under the given root from the prefix "audio" and the extension
 * "mp4".
 */
fun getAudioTempPath(audioRootPath:String) = PathUtils.getTempFileNameForSdcard(audioRootPath, "audio", "mp4", true);
