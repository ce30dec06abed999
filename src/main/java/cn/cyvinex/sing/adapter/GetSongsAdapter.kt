/*
 * A RecyclerView adapter that lists songs, starts downloads of a song's lyric and audio files, and
 * shows each row's download state. Each row gets one shared click handler when it is created, and
 * bindData fills it from a SongsEntity, storing the item position in view tags. down_holder links
 * a song's unique uid to the row currently showing it, so download callbacks, which carry only an
 * item position, can find the visible row. A SongDownloadObserver moves isDown through "2"
 * (started), "1" (finished) and "0" (failed), and only a finished download is saved through
 * SongDbHelper.
 */
package cn.cyvinex.sing.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import cn.cyvinex.sing.R
import cn.cyvinex.sing.common.Constants
import cn.cyvinex.sing.dbhelper.SongDbHelper
import cn.cyvinex.sing.ui.recorder.MusicSelectActivity
import cn.cyvinex.sing.ui.songs.models.SongsEntity
import cn.cyvinex.sing.utils.FileUtils
import cn.cyvinex.sing.utils.LogUtil
import com.alnemex.library.abs.AbsRecyclerAdapter
import com.alnemex.library.manager.FileDownLoadManager
import com.alnemex.library.utils.ToastUtil
import java.io.File
import java.text.DecimalFormat
import java.util.concurrent.ConcurrentHashMap

@SuppressLint("SetTextI18n")
class GetSongsAdapter(val source: Int) : AbsRecyclerAdapter<SongsEntity, RecyclerView.ViewHolder>() {
    private val TAG = "GetSongsAdapter"
    /**
     * Maps a song's getUniqueUid() to the holder now showing it. bindData and the "演唱" click add
     * entries, and bindData drops stale ones, so a recycled row never receives progress for a song
     * it no longer shows.
     */
    private val down_holder = ConcurrentHashMap<String, SongViewHolder>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_music_list, null)

        // One listener serves both buttons. Each click disables the tapped view for 2000 ms so a
        // quick double tap cannot start two downloads or open two screens.
        val onclick: (View) -> Unit = { v: View ->

            v.isEnabled = false
            v.postDelayed({ v.isEnabled = true }, 2000)

            when (v.id) {

            //列表中"演唱"按钮
                R.id.btn_sing -> {

                    // bindData stores the item position under tag_first and the holder itself in
                    // the plain tag, so both are read back here without a lookup.
                    val first = v.getTag(R.string.tag_first) as Int
                    val songsEntity = getItem(first)

                    val songViewHolder = v.tag as SongViewHolder
                    // Registering before onDownFileInfo lets that method switch this row to the
                    // downloading buttons at once, before any observer callback arrives.
                    down_holder[songsEntity!!.getUniqueUid()] = songViewHolder
                    onDownFileInfo(first)
                    v.isEnabled = false
                    v.postDelayed({ v.isEnabled = true }, 2000)
                }

                R.id.btn_user_sing -> {
                    v.isEnabled = false
                    v.postDelayed({ v.isEnabled = true }, 2000)
                    // bindData stores the position as the plain tag of btn_user_sing, which is why
                    // it is cast to Int here.
                    val pos = v.tag as Int
                    val songBean = getItem(pos)
                    val context = v.context
                    val name = songBean.songName
                    val uid = songBean.uid
                    // Both URLs go through FileUtils.urlToFilename before they reach
                    // MusicSelectActivity.create together with the song's name and uid.
                    val filePath = FileUtils.urlToFilename(songBean.filePath, false)
                    val lyricPath = FileUtils.urlToFilename(songBean.lyricPath, false)
                    MusicSelectActivity.create(context, name, uid, filePath, lyricPath)
                }


            }
        }

        // Listeners are set once per created view. Row-specific data comes only from the tags that
        // bindData refreshes, so a recycled view always acts on its current item.
        view.findViewById<View>(R.id.btn_sing).setOnClickListener(onclick)
        view.findViewById<View>(R.id.btn_user_sing).setOnClickListener(onclick)
        return SongViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val songHolder = holder as SongViewHolder
        songHolder.bindData(getItem(position), position)
    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }


    inner class SongViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val txt_songname: TextView = view.findViewById(R.id.songname)
        val txt_singername: TextView = view.findViewById(R.id.singername)
        val btn_sing: TextView = view.findViewById(R.id.btn_sing)
        val progressBar: ProgressBar = view.findViewById(R.id.progressBar1)
        val btn_singing: TextView = view.findViewById(R.id.btn_user_sing)
        val btn_down: TextView = view.findViewById(R.id.btn_down)
        val txt_file_size: TextView = view.findViewById(R.id.txt_file_size)

        val img_chrous: ImageView = view.findViewById(R.id.img_chrous)
        val img_lrcx: ImageView = view.findViewById(R.id.img_lrcx)
        val img_recommand: ImageView = view.findViewById(R.id.img_recommand)
        val img_hq: ImageView = view.findViewById(R.id.img_hq)


        @SuppressLint("SetTextI18n")
        fun bindData(song: SongsEntity, pos: Int) {

            // Drops any earlier holder registered for this song and any song this holder showed
            // before. This holder registers again below only if the song is still downloading.
            down_holder.values.removeAll { it === this }
            down_holder.remove(song.getUniqueUid())
            //此uid的歌曲不显示歌手
            if (song.uid == "ffffffffffffffffffffff0") {
                txt_singername.visibility = View.GONE
                img_hq.setImageDrawable(null)

            } else {
                txt_singername.visibility = View.VISIBLE

                // songType 1 and 2 each get a badge. 0 and any other value clear the image so a
                // recycled row shows no stale badge.
                when (song.songType) {
                    0 -> img_hq.setImageDrawable(null)
                    1 ->
                        img_hq.setImageResource(R.drawable.icon_dujia)
                    2 ->
                        img_hq.setImageResource(R.drawable.icon_yuanchang)
                    else -> img_hq.setImageDrawable(null)
                }
            }

            // These tags are the only link from the click handler back to the item and holder.
            // They are refreshed on every bind so that clicks on recycled views resolve to the
            // right song.
            btn_sing.setTag(R.string.tag_first, pos)
            btn_sing.tag = this
            btn_singing.tag = pos
            view.tag = this
            txt_songname.text = song.songName
            txt_singername.text = song.getSingerName()

            val noLrcx = song.noLrcx

            // The lyric marker appears only when source is below 2 and noLrcx is known and true.
            // In every other case it is hidden.
            if (source < 2 && noLrcx != null) {
                if (noLrcx) {
                    img_lrcx.visibility = View.VISIBLE
                } else {
                    img_lrcx.visibility = View.GONE
                }
            } else {
                img_lrcx.visibility = View.GONE
            }


            val fileSize = song.fileSize
            // The size label is hidden when source is above 1. Otherwise fileSize is read as a
            // byte count. For example, "3670016" becomes 3670016 / 1048576 = 3.5, which
            // DecimalFormat(".##") shows as "3.5M".
            if (source > 1) {
                txt_file_size.visibility = View.GONE
            } else {
                txt_file_size.visibility = View.VISIBLE
                if (fileSize != null && fileSize.length > 0) {
                    val df1 = DecimalFormat(".##")
                    val size = fileSize.toDouble() / (1024.0 * 1024)
                    txt_file_size.text = df1.format(size) + "M"
                } else {
                    txt_file_size.text = ""
                }
            }

            // A null state or "0" shows the sing button. "1" shows the singing button and the
            // finished icon. "2" shows the progress bar and registers this holder so progress
            // callbacks reach it.
            val downstate = song.getIsDown()
            if (downstate != null) {

                if (downstate == "0") {
                    btn_singing.visibility = View.GONE
                    btn_down.visibility = View.GONE
                    btn_sing.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                    txt_file_size.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
                if (downstate == "1") {
                    btn_down.visibility = View.GONE
                    btn_singing.visibility = View.VISIBLE
                    txt_file_size.setCompoundDrawablesRelativeWithIntrinsicBounds(view.resources.getDrawable(R.drawable.icon_down_finished), null, null, null)
                    btn_sing.visibility = View.GONE
                    progressBar.visibility = View.GONE
                }
                if (downstate == "2") {
                    if (!down_holder.containsKey(song.getUniqueUid())) {
                        down_holder.put(song.getUniqueUid(), this)
                    }
                    btn_down.visibility = View.VISIBLE
                    btn_singing.visibility = View.GONE
                    btn_sing.visibility = View.GONE
                    txt_file_size.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    progressBar.visibility = View.VISIBLE
                }
            } else {
                btn_singing.visibility = View.GONE
                btn_down.visibility = View.GONE
                btn_sing.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
                txt_file_size.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }
    }

    /**
     * Switches the registered row, if any, to its downloading buttons. It then requests the lyric
     * file without an observer and the song file with an observer that carries this position, so
     * only the song file's progress drives the row.
     */
    fun onDownFileInfo(position: Int) {
        val song = getItem(position)!!

        if (down_holder.containsKey(song.getUniqueUid())) {
            down_holder[song.getUniqueUid()]!!.btn_sing.visibility = View.GONE
            down_holder[song.getUniqueUid()]!!.btn_down.visibility = View.VISIBLE
        }
        //下载歌词
        FileDownLoadManager.download(song.getLyricPath(), false)
        //下载歌曲文件
        FileDownLoadManager.download(song.getFilePath(), false, SongDownloadObserver(position))

    }

    /**
     * The position passed to the base constructor is read back through `object` in every callback.
     * Each callback resolves the song with getItem at that position and reaches the row only
     * through down_holder.
     */
    private inner class SongDownloadObserver internal constructor(pos: Int) : FileDownLoadManager.DownloadObserver(pos) {

        /**
         * Shows the singing button and the finished icon on the row, if one is registered. It then
         * marks the song "1" and saves it with a SongDbHelper built from songType as a string,
         * closing the helper right after the save.
         */
        override fun onDownloadFinish(url: String, file: File) {
            LogUtil.e(TAG, "onDownloadFinish url:" + url + "   file:" + file)
            val num = `object` as Int
            val song = getItem(num)
            if (song != null) {
                val uniqueUid = song.getUniqueUid()
                if (down_holder.containsKey(uniqueUid)) {
                    val holder = down_holder[uniqueUid]
                    holder!!.btn_singing.visibility = View.VISIBLE
                    holder.btn_down.visibility = View.GONE
                    holder.progressBar.visibility = View.GONE
                    val ctx = holder.txt_file_size.context
                    holder.txt_file_size.setCompoundDrawablesRelativeWithIntrinsicBounds(ctx.resources.getDrawable(R.drawable.icon_down_finished), null, null, null)
                }

                song.isDown = "1"
                val dbHelper = SongDbHelper(song.songType.toString() + "")
                dbHelper.saveOrUpdateSong(song, false)
                dbHelper.close()
            }
        }

        /**
         * Shows the progress bar and the downloading buttons. The "2" state is set only on the
         * in-memory entity, so nothing is saved until the download finishes.
         */
        override fun onDownloadStart(url: String, count: Long) {
            val num = `object` as Int
            val song = getItem(num)
            if (song != null) {
                val uniqueUid = song.getUniqueUid()
                if (down_holder.containsKey(uniqueUid)) {
                    val viewHolder = down_holder[uniqueUid]
                    viewHolder!!.progressBar.visibility = View.VISIBLE
                    viewHolder.btn_sing.visibility = View.GONE
                    viewHolder.btn_down.visibility = View.VISIBLE
                }

                song.setIsDown("2")
            }
        }

        /**
         * The percent value goes straight to the progress bar of whichever holder is registered
         * for the song, and nothing happens when no row shows it.
         */
        override fun onDownloadInProgress(url: String, percent: Int) {
            val num = `object` as Int
            val song = getItem(num)
            if (song != null) {
                val uniqueUid = song.getUniqueUid()
                if (down_holder.containsKey(uniqueUid)) {
                    down_holder[uniqueUid]!!.progressBar.progress = percent
                }
            }
        }

        /**
         * Shows the error text and calls Constants.changeMediaUrl(), then returns the row to the
         * sing button and sets the song back to "0" so it can be retried.
         */
        override fun onDownloadFail(url: String, error_code: Int, error: String) {
            ToastUtil.showErrorToast(error)
            Constants.changeMediaUrl()
            val num = `object` as Int
            val song = getItem(num)
            if (song != null) {
                val uniqueUid = song.getUniqueUid()
                if (down_holder.containsKey(uniqueUid)) {
                    val viewHolder = down_holder[uniqueUid]
                    viewHolder!!.btn_sing.visibility = View.VISIBLE
                    viewHolder.btn_singing.visibility = View.GONE
                    viewHolder.btn_down.visibility = View.GONE
                    viewHolder.progressBar.visibility = View.GONE
                }

                song.setIsDown("0")
            }
        }
    }


}
