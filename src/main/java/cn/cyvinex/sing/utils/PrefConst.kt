/*
 * Groups sound settings kept through PreferencesUtil. Each Sound entry stores its integer under
 * its desc key, and reading returns its defaultValue when nothing is stored.
 */
package cn.cyvinex.sing.utils

import com.alnemex.library.utils.PreferencesUtil

object PrefConst {

    enum class Sound (val code: Int, val desc: String, val defaultValue: Int) {
        MicEffect(0, "MicEffect", 0),
        MicVolume(1, "MicVolume", 50),
        MusicPitch(2, "MusicPitch", 0),
        MusicVolume(3, "MusicVolume", 50);

        fun save(value: Int): Boolean{
            return PreferencesUtil.writeInt(desc, value)
        }

        fun read(): Int{
            return PreferencesUtil.readInt(desc, defaultValue)
        }

    }

    var mic_multiply: Int = 4
        private set

}
