/*
 * Shows a tag-category screen with the same three fixed SongsListActivity shortcuts as the
 * recommended-songs hub, above a three-column grid of tags. onCreate attaches a SongsTagAdapter
 * and a grid layout to the load-more list's inner RecyclerView and adds a spacing decoration. Only
 * after that does it start GetSongTagsTask with a fresh ZMLoadMoreRequest to fill the grid.
 */
package cn.cyvinex.sing.ui.songs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.TextView

import cn.cyvinex.sing.R
import cn.cyvinex.sing.abs.ZMLoadMoreRequest
import cn.cyvinex.sing.adapter.SongsTagAdapter
import cn.cyvinex.sing.task.song.GetSongTagsTask
import cn.cyvinex.sing.widget.GridLayoutGapDecoration

import com.alnemex.library.utils.DipUtils
import com.alnemex.library.widget.refresh.LoadMoreSwipeRecyclerView

class SongTagActivity : CloseWhenReceiveSongEventActivity() {
    companion object {
        fun create(context: Context) {
            context.startActivity(Intent(context
                    , SongTagActivity::class.java))
        }
    }


    /**
     * Both are lateinit and set in onCreate; the task below is handed the list widget, not the
     * adapter.
     */
    lateinit var mSwipeRecyclerView: LoadMoreSwipeRecyclerView
    lateinit var mSongTagAdapter: SongsTagAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_song_tag)
        title = "分类"



        findViewById<TextView>(R.id.iv_classic_song).setOnClickListener {
            SongsListActivity.create(this, "经典老歌", SongCategory.CATEGORY.code, "00-01-03")
        }

        findViewById<TextView>(R.id.iv_new_song).setOnClickListener {
            SongsListActivity.create(this, "新歌速递", SongCategory.CATEGORY.code, "00-01-01")
        }

        findViewById<TextView>(R.id.iv_ktv_song).setOnClickListener{
            SongsListActivity.create(this, "KTV热唱", SongCategory.CATEGORY.code, "00-01-12")
        }

        mSwipeRecyclerView = findViewById<View>(R.id.recycler_view) as LoadMoreSwipeRecyclerView
        mSongTagAdapter = SongsTagAdapter()
        mSwipeRecyclerView.getRecyclerView().let{
            it.adapter = mSongTagAdapter
            // The layout manager and the gap decoration both read mSpanCount, so changing that one
            // value changes the column count and the spacing together.
            it.layoutManager = GridLayoutManager(this, mSpanCount)
            val dip = DipUtils.getIntDip(10f)
            it.addItemDecoration(GridLayoutGapDecoration(dip, mSpanCount))
        }

        GetSongTagsTask(mSwipeRecyclerView, ZMLoadMoreRequest()).start()

        val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar_layout)
        appBarLayout.setTargetElevation(0f)
    }


    /**
     * Initialized when the instance is constructed, so it already holds 3 by the time onCreate
     * uses it, even though it is declared below.
     */
    val mSpanCount = 3
}
