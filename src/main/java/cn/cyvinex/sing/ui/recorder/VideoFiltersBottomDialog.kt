/*
 * Bottom sheet dialog that lists the helper's built-in filters in a horizontal RecyclerView.
 * FilterListAdapter receives the helper, the currently selected filter name and the filter list.
 */
package cn.cyvinex.sing.ui.recorder

import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity

import cn.cyvinex.sing.R

class VideoFiltersBottomDialog(context: Context, val buildInFilterHelp: ZMBuildInFilterHelper, val selectedFilter: String) :
        BottomSheetDialog(context, R.style.SheetDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_video_filters_dialog)
        window?.setGravity(Gravity.BOTTOM)
        // The !! throws if the content layout has no recycler_view.
        findViewById<RecyclerView>(R.id.recycler_view)!!.apply {
            layoutManager = LinearLayoutManager(this@VideoFiltersBottomDialog.context, LinearLayoutManager.HORIZONTAL, false)
            // The first call may read filters.json on this thread, and each call schedules the
            // background image copy.
            adapter = FilterListAdapter(buildInFilterHelp, selectedFilter, buildInFilterHelp.getBuildInFilters())
        }
    }
}
