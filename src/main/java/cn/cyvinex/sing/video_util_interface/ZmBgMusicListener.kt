/*
 * Callbacks for background music playback state, position updates and seek completion.
 */
package cn.cyvinex.sing.video_util_interface

interface ZmBgMusicListener {

    fun onStart()

    fun onPlaying(position:Long)

    fun onStop()

    fun onComplete()

    fun onReady()

    fun onSeekComplete(player:Any)
}
