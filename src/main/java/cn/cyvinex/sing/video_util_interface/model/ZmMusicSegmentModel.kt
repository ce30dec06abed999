/*
 * Mutable segment record whose strings default to empty and whose times default to -1.
 */
package cn.cyvinex.sing.video_util_interface.model

class ZmMusicSegmentModel{
    var recordPath:String = ""
    var songId:String = ""
    var songName:String = ""
    var lyricPath:String = ""
    var startTime:Long = -1L
    var endTime:Long = -1L
}
