package cn.cyvinex.sing.video_util_impl.rui_dong

/**
 * Kind of an AudioRecordInfo: a recorded voice section or the background music.
 */
enum class AudioType(val code: Int) {
    VOICE(0),
    BG_MUSIC(1)
}
