/*
 * Shows song tags as clickable text rows in a RecyclerView. Binding stores each SongTagsEntity on
 * its row view, and a click reads that entity back to open SongsListActivity filtered by the tag's
 * code under the category kind.
 */
package cn.cyvinex.sing.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.cyvinex.sing.R
import cn.cyvinex.sing.ui.songs.SongCategory
import cn.cyvinex.sing.ui.songs.SongsListActivity
import cn.cyvinex.sing.ui.songs.models.SongTagsEntity

import com.alnemex.library.abs.AbsRecyclerAdapter

class SongsTagAdapter : AbsRecyclerAdapter<SongTagsEntity, RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder always returns a TagViewHolder.
        val viewHolder = holder as TagViewHolder
        val model = getItem(position)
        viewHolder.bindData(model)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_song_tag, parent, false)
        // The listener is attached once per created view and reads the tag at click time, so it
        // follows whichever item was last bound to this recycled view.
        view.setOnClickListener {
            val tag = it.tag as SongTagsEntity
            SongsListActivity.create(parent.context, tag.name, SongCategory.CATEGORY.code, tag.code)
        }
        return TagViewHolder(view)
    }

    inner class TagViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        fun bindData(model: SongTagsEntity) {
            // The click listener reads this tag, so it must be set before the row is clicked.
            mView.tag = model
            (mView as TextView).text = model.name
        }
    }
}
