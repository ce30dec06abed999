/*
 * Shows the songs returned by SongDbHelper.queryIsDown in a vertical RecyclerView. They are read
 * once in onCreate and passed to a GetSongsAdapter after it is attached to the list.
 */
package cn.cyvinex.sing.ui.songs

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import cn.cyvinex.sing.R
import cn.cyvinex.sing.adapter.GetSongsAdapter
import cn.cyvinex.sing.dbhelper.SongDbHelper
import cn.cyvinex.sing.utils.LogUtil

class DownloadedSongsActivity : CloseWhenReceiveSongEventActivity() {
    private val TAG = "DownloadedSongsActivity"
    private lateinit var mRecyclerView:RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_downloaded_songs)
        title = "已点伴奏"
        mRecyclerView =findViewById(R.id.recycler_view)
        val dbHelper = SongDbHelper()
        val adapter = GetSongsAdapter(1)
        val list = dbHelper.queryIsDown()
        // The query runs only here, so the list stays as loaded while this screen is open. The
        // helper is closed right after the read and is not used again.
        dbHelper.close()
        LogUtil.e(TAG,"onCreate song size:${list.size}: ${list.joinToString(",") { entity ->
            entity.songName
        }}")

        val lm = LinearLayoutManager(this@DownloadedSongsActivity, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = lm
        mRecyclerView.adapter = adapter
        adapter.setList(list)

    }
}
