/*
 * Fades a playing MediaPlayer's volume over duration milliseconds with a ValueAnimator, either up
 * from silence or down to silence followed by a pause. The callback runs when the animated volume
 * hits its end value. If the player is not playing, nothing changes and the callback is never
 * called.
 */
package cn.cyvinex.sing.utils

import android.animation.ValueAnimator
import android.media.MediaPlayer

object FadeSoundUtil {

    public fun fadeSoundInMediaPlayer(mediaPlayer: MediaPlayer, reverse: Boolean = false, duration: Int = 250, afterThat: () -> Unit) {
        // The lock covers only the animator setup; the update listener runs later, outside it.
        synchronized(mediaPlayer) {
            when {
                reverse -> {
                    if (mediaPlayer.isPlaying) {
                        mediaPlayer.setVolume(0F, 0F)
                        val anim = ValueAnimator.ofFloat(0f, 1f)
                        anim.addUpdateListener { animation ->
                            val volume = animation.animatedValue as Float
                            mediaPlayer.setVolume(volume, volume)
                            if (volume == 1f) {
                                afterThat()
                            }
                        }
                        anim.duration = duration.toLong()
                        anim.start()
                    }
                }
                else -> {
                    if (mediaPlayer.isPlaying) {
                        mediaPlayer.setVolume(1F, 1F)
                        val anim = ValueAnimator.ofFloat(1f, 0f)
                        anim.addUpdateListener { animation ->
                            val volume = animation.animatedValue as Float
                            mediaPlayer.setVolume(volume, volume)
                            if (volume == 0f) {
                                // Volume goes back to full after the pause, so a later start is
                                // not silent.
                                mediaPlayer.pause()
                                mediaPlayer.setVolume(1f,1f)
                                afterThat()
                            }
                        }
                        anim.duration = duration.toLong()
                        anim.start()
                    }
                }
            }
        }
    }

}
