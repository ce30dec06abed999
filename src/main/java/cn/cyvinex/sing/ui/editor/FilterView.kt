/*
 * Builds a horizontally scrolling strip of built-in filters: the constructor inflates the shared
 * effect layout into this frame, finds its EffectRecyclerView and fills it with the list the given
 * helper returns.
 */
package cn.cyvinex.sing.ui.editor

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.cyvinex.sing.R
import cn.cyvinex.sing.models.ZmFilter
import cn.cyvinex.sing.ui.recorder.ZMBuildInFilterHelper

class FilterView(context: Context, buildInFilterHelper: ZMBuildInFilterHelper, selectedFilter: String) : FrameLayout(context) {

    var mFilters: List<ZmFilter>? = null
    var mSelectedFilter: String? = null
    lateinit var mRecycleView: EffectRecyclerView
    var mBuildInFilterHelp: ZMBuildInFilterHelper? = null
    lateinit var root: ViewGroup

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        root = inflater.inflate(R.layout.layout_effect, this, true) as ViewGroup
        mRecycleView = root.findViewById(R.id.recycler_view)
        mBuildInFilterHelp = buildInFilterHelper
        mRecycleView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The helper is assigned a few lines above, so the non-null assertion holds here; the
        // filter list is fetched once, when the view is constructed.
        mRecycleView.add(mBuildInFilterHelp!!.getBuildInFilters())
    }

}
