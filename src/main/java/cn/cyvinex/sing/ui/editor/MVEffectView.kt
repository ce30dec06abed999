/*
 * Builds a horizontally scrolling strip of MV effects read from a bundled asset. On construction
 * it inflates the shared effect layout, parses mvs.json from the application's assets with Gson
 * into a ZmMvModels, logs each entry's index and name, and hands the MVs list to the
 * EffectRecyclerView.
 */
package cn.cyvinex.sing.ui.editor

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.cyvinex.sing.R
import cn.cyvinex.sing.ZMApplication
import cn.cyvinex.sing.models.ZmMvModels
import cn.cyvinex.sing.utils.LogUtil

import com.google.gson.Gson

import java.io.InputStreamReader

class MVEffectView(context: Context) : FrameLayout(context) {

    private val TAG = "MVEffectView"
    lateinit var mRecycleView: EffectRecyclerView
    lateinit var root: ViewGroup


    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        root = inflater.inflate(R.layout.layout_effect, this, true) as ViewGroup
        mRecycleView = root.findViewById(R.id.recycler_view)
        val instance = ZMApplication.getInstance()
        val assetManager = instance.assets
        val open = assetManager.open("mvs.json")
        // use closes the reader, and with it the asset stream, once parsing ends, even if Gson
        // throws.
        val fromJson = InputStreamReader(open).use { Gson().fromJson<ZmMvModels>(it, ZmMvModels::class.java) }
        for ((index,model) in fromJson.MVs.withIndex()){
            LogUtil.e(TAG, "index: $index" + " modelname:" + model.name)
        }

        mRecycleView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mRecycleView.add(fromJson.MVs)
    }
}
