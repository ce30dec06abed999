/*
 * Describes an image filter for the effect picker. Its name serves as the label, and its icon is a
 * thumbnail loaded from the app assets.
 */
package cn.cyvinex.sing.models

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import cn.cyvinex.sing.ZMApplication
import cn.cyvinex.sing.ui.editor.EffectRecyclerView

class ZmFilter : EffectRecyclerView.EffectInterface {
    var name: String = ""
    var dir: String = ""
    var category: String = ""
    override val desc: String
        get() = name
    /**
     * For dir "warm" this yields "filters/warm/thumb.png", relative to the assets root.
     */
    val assetFilePath: String
        get() = "filters/$dir/thumb.png"

    override val icon: Drawable
        get() {
            val open = ZMApplication.getInstance().assets.open(assetFilePath)
            val res = ZMApplication.getInstance().resources
            // use closes the asset stream after decoding, even if decoding throws, and each access
            // decodes the thumbnail again.
            var bitmap = open.use { BitmapFactory.decodeStream(it) }
            return BitmapDrawable(res, bitmap)
        }
}
