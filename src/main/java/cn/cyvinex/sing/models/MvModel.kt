/*
 * Describes an MV effect for the effect picker. Its name serves as the label, and its icon is a
 * cover image decoded from a file.
 */
package cn.cyvinex.sing.models

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import cn.cyvinex.sing.ZMApplication
import cn.cyvinex.sing.ui.editor.EffectRecyclerView

import java.io.File

class MvModel : EffectRecyclerView.EffectInterface {
    var coverDir: String = ""
    var category: String = ""
    var name: String = ""
    var alphaDir: String = ""
    var colorDir: String = ""
    override val desc: String
        get() = name
    override val icon: Drawable
        get() {
            val res = ZMApplication.getInstance().resources
            // On every icon access the cover is read from disk, from "<coverDir>.png" inside the
            // application's MV_EFFECTS directory. Nothing is cached.
            var bitmap = BitmapFactory.decodeFile(File(ZMApplication.getInstance().MV_EFFECTS, "$coverDir.png").absolutePath)
            return BitmapDrawable(res, bitmap)
        }
}
