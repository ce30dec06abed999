/*
 * Shows a vertical list of songs for a singer or a tag. create packs the title, category code and
 * optional parameter into the Intent under the companion keys. onCreate reads them back, sets the
 * title, attaches a GetSongsAdapter(1), and picks a loading task by category.
 */
package cn.cyvinex.sing.ui.songs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.cyvinex.sing.R
import cn.cyvinex.sing.adapter.GetSongsAdapter
import cn.cyvinex.sing.task.song.GetSongsBySingerTask
import cn.cyvinex.sing.task.song.GetSongsByTagTask
import cn.cyvinex.sing.utils.LogUtil

import com.alnemex.library.widget.refresh.LoadMoreSwipeRecyclerView

class SongsListActivity : CloseWhenReceiveSongEventActivity() {

    private val TAG = "SongsListActivity"

    companion object {
        /**
         * These keys are shared by create and onCreate; renaming one on only one side makes
         * onCreate read the defaults instead.
         */
        val param_title = "SongsListActivity_title"
        val param_category = "SongsListActivity_category"
        val param_parameter = "SongsListActivity_parameter"

        @JvmStatic
        fun create(context: Context, title: String, category: Int, parameter: String?) {
            context.startActivity(
                    Intent(context, SongsListActivity::class.java).apply {
                        putExtra(param_title, title)
                        putExtra(param_category, category)
                        putExtra(param_parameter, parameter)
                    })
        }
    }

    lateinit var mTitle: String
    lateinit var mRecyclerView: LoadMoreSwipeRecyclerView
    /**
     * Stays -1 when the category extra is absent; a value matching neither the SINGER nor the
     * CATEGORY code starts no task, leaving the list with an adapter but no load started.
     */
    var mCategory: Int = -1
    var mParam: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_songs_list)

        mTitle = intent.getStringExtra(param_title)
        mCategory = intent.getIntExtra(param_category, -1)
        mParam = intent.getStringExtra(param_parameter)

        title = mTitle

        LogUtil.e(TAG, "onCreate $mTitle $mCategory $mParam")


        mRecyclerView = findViewById<View>(R.id.recycler_view) as LoadMoreSwipeRecyclerView
        val recyclerView = mRecyclerView.getRecyclerView()
        recyclerView.layoutManager = LinearLayoutManager(this
                , LinearLayoutManager.VERTICAL, false)


        recyclerView.adapter = GetSongsAdapter(1)

        // SINGER is tested first. Both tasks get mParam with the same 0 and 20 arguments; for
        // example, a tag shortcut sending "00-01-03" reaches GetSongsByTagTask as
        // GetSongsByTagRequest("00-01-03", 0, 20).
        if (mCategory == SongCategory.SINGER.code) {
            GetSongsBySingerTask(mRecyclerView, GetSongsBySingerTask.GetSongsBySingerRequest(mParam, 0, 20)).start()
        } else if (mCategory == SongCategory.CATEGORY.code) {
            GetSongsByTagTask(mRecyclerView, GetSongsByTagTask.GetSongsByTagRequest(mParam, 0, 20)).start()
        }

    }
}
