/*
 * Pairs each event kind with an integer code and a label.
 */
package cn.cyvinex.sing.models

enum class EventCode(val code: Int, val desc: String) {
    SONG_SEGMENT(0, "选取歌曲片段"),
    VIDEO_COVER(1, "选择封面")
}
