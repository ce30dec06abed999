/*
 * Builds a recommended-songs hub. onCreate sets the title and search icon and wires text views
 * that each open another song screen. It starts GetRecommendedSongsTask on the load-more list,
 * then attaches a GetSongsAdapter(1) to that list's inner RecyclerView. Three shortcuts open
 * SongsListActivity with SongCategory.CATEGORY and a fixed tag code, which that screen routes to
 * GetSongsByTagTask. onBtnTitleRightClick opens SearchSongsActivity.
 */
package cn.cyvinex.sing.ui.songs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.cyvinex.sing.R
import cn.cyvinex.sing.abs.ZMLoadMoreRequest
import cn.cyvinex.sing.adapter.GetSongsAdapter
import cn.cyvinex.sing.task.song.GetRecommendedSongsTask

import com.alnemex.library.widget.refresh.LoadMoreSwipeRecyclerView

class SongCategoryActivity : CloseWhenReceiveSongEventActivity() {

    private val TAG = "SongCategoryActivity"

    companion object {
        fun create(context: Context) {
            context.startActivity(
                    Intent(context, SongCategoryActivity::class.java))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_song_category)
        title = "歌曲推荐"
        findViewById<ImageView>(R.id.btn_title_right).setImageResource(R.mipmap.icon_search)
        findViewById<TextView>(R.id.tv_song_histroy).setOnClickListener {
            val intent = Intent(this, DownloadedSongsActivity::class.java)
            startActivity(intent)
        }

        findViewById<TextView>(R.id.tv_starts).setOnClickListener {
            val intent = Intent(this, SingersCategoryActivity::class.java)
            startActivity(intent)
        }

        findViewById<TextView>(R.id.tv_category).setOnClickListener {
            SongTagActivity.create(this)
        }

        findViewById<TextView>(R.id.tv_local).setOnClickListener {
            LocalRecordActivity.create(this)
        }

        // Each shortcut passes CATEGORY.code plus a tag code; for example the new-song one sends
        // "00-01-01", which SongsListActivity hands to GetSongsByTagTask as the tag for its first
        // request.
        findViewById<TextView>(R.id.iv_classic_song).setOnClickListener {
            SongsListActivity.create(this, "经典老歌", SongCategory.CATEGORY.code, "00-01-03")
        }

        findViewById<TextView>(R.id.iv_new_song).setOnClickListener {
            SongsListActivity.create(this, "新歌速递", SongCategory.CATEGORY.code, "00-01-01")
        }

        findViewById<TextView>(R.id.iv_ktv_song).setOnClickListener {
            SongsListActivity.create(this, "KTV热唱", SongCategory.CATEGORY.code, "00-01-12")
        }

        val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar_layout)
        appBarLayout.setTargetElevation(0f)


        // The task gets the list widget and a fresh ZMLoadMoreRequest; the adapter is created and
        // attached only afterwards, through a second lookup of the same view id.
        GetRecommendedSongsTask(findViewById<View>(R.id.swipe_recycler_view) as LoadMoreSwipeRecyclerView
                , ZMLoadMoreRequest()).start()

        mAdapter = GetSongsAdapter(1)
        val loadMoreSwipeRecyclerView = findViewById<View>(R.id.swipe_recycler_view) as LoadMoreSwipeRecyclerView
        val recyclerView = loadMoreSwipeRecyclerView.getRecyclerView()
        recyclerView.adapter = mAdapter
    }


    /**
     * Super runs first, so the base class's handling happens before the search screen is opened.
     */
    override fun onBtnTitleRightClick(v: View?) {
        super.onBtnTitleRightClick(v)
        SearchSongsActivity.create(this)
    }

    /**
     * Assigned only in onCreate; reading it earlier throws because it is lateinit.
     */
    lateinit var mAdapter: GetSongsAdapter
    override fun onDestroy() {
        super.onDestroy()
    }
}
