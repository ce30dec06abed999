/*
 * Bottom sheet dialog that pages between a filter page and an MV effect page in a ViewPager. The
 * pages are built in onCreate and stored in mList. A pager adapter attaches and detaches those
 * same view instances, so each page keeps its state for as long as the dialog lives.
 */
package cn.cyvinex.sing.ui.editor

import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.TabLayout
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import cn.cyvinex.sing.R
import cn.cyvinex.sing.ui.recorder.ZMBuildInFilterHelper

class EffectBottomView(context: Context, val filtersHelper: ZMBuildInFilterHelper) : BottomSheetDialog(context, R.style.SheetDialog) {

    lateinit var mTabLayout: TabLayout
    lateinit var mVp: ViewPager

    /**
     * Page views in pager order; the adapter takes its count and positions from here, so this list
     * must be filled before the adapter is set.
     */
    var mList = ArrayList<ViewGroup>()

    val pageAdapter: PagerAdapter = object : PagerAdapter() {
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(mList[position])
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = mList[position]
            container.addView(view)
            return view
        }

        override fun getCount(): Int {
            return mList.size
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_effect_panel)

        window?.setGravity(Gravity.BOTTOM)

        // The !! makes a missing view id in the layout fail at once.
        mVp = findViewById(R.id.vp)!!
        mTabLayout = findViewById(R.id.tab_layout)!!

        val view2 = FilterView(context, filtersHelper, "none")
        val view3 = MVEffectView(context)
        mList.add(view2)
        mList.add(view3)

        mVp.adapter = pageAdapter
    }
}
