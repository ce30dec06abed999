/*
 * Lists locally recorded songs kept in a local database and plays them through one MediaPlayer
 * shared with the list adapter. On create, rows are loaded from the database, plus any song files
 * in the personal directory that have no row yet on the first load. A tab is then selected, which
 * fills the adapter. The share ids of uploaded entries are sent to two server tasks. Their
 * comma-separated replies mark matching rows as not uploaded and refresh the list. A 100 ms timer
 * pushes the playback position to the adapter, and upload replies are written back to rows through
 * updateDb.
 */
package cn.cyvinex.sing.ui.songs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.TextView
import android.widget.Toast
import cn.cyvinex.sing.R
import cn.cyvinex.sing.ZMApplication
import cn.cyvinex.sing.abs.ZMBaseActivity
import cn.cyvinex.sing.abs.ZMBaseTask
import cn.cyvinex.sing.adapter.LocalRecordAdapter
import cn.cyvinex.sing.common.Constants
import cn.cyvinex.sing.dbhelper.LocalRecordDbHelper
import cn.cyvinex.sing.model.SongsAudioEntity
import cn.cyvinex.sing.model.UploadSongEntity
import cn.cyvinex.sing.task.song.CheckCompositionIsDeleteTask
import cn.cyvinex.sing.task.song.GetNotExistChorusesTask
import cn.cyvinex.sing.utils.LogUtil
import com.alnemex.library.listener.OnTaskCompleteListener
import com.alnemex.library.utils.InputMethodUtil
import com.alnemex.library.widget.refresh.LoadMoreSwipeRecyclerView
import org.json.JSONObject
import java.io.FileFilter
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Timer
import java.util.TimerTask

class LocalRecordActivity : ZMBaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Starts the screen without the isSendChorus extra, so it opens on the composition tab.
         */
        fun create(context: Context) {
            context.startActivity(Intent(context, LocalRecordActivity::class.java))
        }
    }

    private val TAG = "LocalRecordActivity"
    /**
     * Every row loaded from the database; initData replaces it, and getSongsaAudioByUid and
     * checkSongsAudio read it.
     */
    var list_all: List<SongsAudioEntity>? = ArrayList()
    private var listview: LoadMoreSwipeRecyclerView? = null
    private var txt_composition: TextView? = null
    private var txt_chorus: TextView? = null
    private val list = ArrayList<SongsAudioEntity>()
    private val mediaPlayer = MediaPlayer()
    /**
     * The adapter gets the same player instance, so playback it starts is what the timer reads and
     * what the exit paths release.
     */
    private val myAdapter: LocalRecordAdapter = LocalRecordAdapter(this, mediaPlayer)
    private val map_uploadsong = HashMap<String, UploadSongEntity>()
    /**
     * Counts initData runs; the directory scan is only tried on the first one.
     */
    private var loadCount = 0
    private var isChorus: Boolean = false
    private var isSendChorus: Boolean = false
    private var currentaudio: SongsAudioEntity? = null
    var isshow = false
    private var share_content = ""

    private var run_progress: Runnable? = null
    private var mTimer: Timer? = null
    private var mTimerTask: TimerTask? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_record)
        init()
        initListener()
        checkSongsAudio()
        timerTask()
    }


    override fun onResume() {
        super.onResume()
        InputMethodUtil.hideInputMethod()
    }

    private fun init() {
        // Decides which tab checkSongsAudio selects first.
        isSendChorus = intent.getBooleanExtra("isSendChorus", false)
        listview = findViewById(android.R.id.list) as LoadMoreSwipeRecyclerView?
        (findViewById<View>(R.id.txtTitle) as TextView).text = "本地录音"
        txt_composition = findViewById(R.id.txt_composition) as TextView?
        txt_chorus = findViewById<View>(R.id.txt_chorus) as TextView
        listview?.setPullRefreshEnabled(false)
        listview?.setEmptyView(
            LayoutInflater.from(this).inflate(R.layout.empty_view_layout, null))
    }

    override fun onClick(v: View?) {
        if (isFinishing) return
        when {
            // A click only acts when the tab is not already selected; the refresh in
            // checkSongsAudio clears isSelected first so the same tab passes this guard again.
            v === txt_composition -> when (!txt_composition!!.isSelected) {
                true -> {
                    txt_composition!!.isSelected = true
                    txt_chorus!!.isSelected = false
                    this.isChorus = false
                    // Playback is stopped before the adapter's list is replaced.
                    myAdapter.stopPlay()
                    // 设置列表数据
                    setList()
                }
                else -> {}
            }
            v === txt_chorus -> when (!txt_chorus!!.isSelected) {
                true -> {
                    txt_composition!!.isSelected = false
                    txt_chorus!!.isSelected = true
                    this.isChorus = true
                    myAdapter.stopPlay()
                    // 设置列表数据
                    setList()
                }
                else -> {}
            }
        }
    }


    private fun initListener() {
        txt_composition!!.setOnClickListener(this)
        txt_chorus!!.setOnClickListener(this)
        listview!!.adapter = myAdapter
    }

    private fun checkSongsAudio() {
        initData()

        // Selecting a tab also fills the list for the first time, since onClick calls setList.
        if (isSendChorus) {
            onClick(txt_chorus)
        } else {
            onClick(txt_composition)
        }

        // Shared by both server tasks. The result is a comma-separated id list; for example,
        // "a1,b2," splits into a1, b2 and a trailing empty item, which dropLastWhile removes,
        // giving the set {a1, b2}. Rows whose shareUid is in the set get isUpload "0", then data
        // is reloaded.
        val task = object : OnTaskCompleteListener<String> {
            override fun onTaskComplete(result: String) {
                if (result.isNotEmpty()) {
                    val arr = result.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                    val uid_set = HashSet<String>(arr)
                    if (uid_set.isNotEmpty()) {
                        val condition = HashMap<String, Any>()
                        condition["isUpload"] = "0"
                        val localdb = LocalRecordDbHelper()
                        localdb.updateIn("shareUid", uid_set, condition)
                        localdb.close()
                        // 重新加载数据
                        initData()
                        // 再次触发点击以刷新列表
                        var click_view: View? = txt_composition
                        if (txt_chorus!!.isSelected) {
                            click_view = txt_chorus
                        }
                        click_view!!.isSelected = false
                        onClick(click_view)
                    }
                }
            }

            override fun onTaskLoadMoreComplete(result: String) {

            }

            override fun onTaskCancel() {

            }

            override fun onTaskFailed(error: String, errorNo: Int) {

            }

        }
        var uids = ""
        var recuids = ""
        val loginUser = Constants.getUser()
        // Only rows with isUpload "1" and a non-empty shareUid are checked; when the logged-in uid
        // differs from the row's userId, the in-memory entity is reset instead of being sent.
        if (list_all != null && list_all!!.isNotEmpty()) {
            for (songsAudioEntity in list_all!!) {
                if (songsAudioEntity.isUpload == "1") {
                    if (songsAudioEntity.shareUid.isNotEmpty()) {
                        // 如果切换用户了把上传的那首歌设置为未上传
                        if (loginUser != null && songsAudioEntity.userId != null && loginUser.uid != songsAudioEntity.userId) {
                            songsAudioEntity.shareUid = ""
                            songsAudioEntity.isUpload = "0"
                        } else if (songsAudioEntity.isChorus == true) {//收到的合唱
                            // Ids are built with a leading comma, for example ",a,b" for two rows,
                            // and substring(1) below turns that into "a,b".
                            recuids += "," + songsAudioEntity.shareUid
                        } else {//自己的合成
                            uids += "," + songsAudioEntity.shareUid
                        }
                    }
                }
            }
        }

        // Own compositions and received choruses go to separate tasks, and each task starts only
        // when it has at least one id.
        if (uids.isNotEmpty()) {
            uids = uids.substring(1) // 去掉开头的逗号
            CheckCompositionIsDeleteTask(
                this,
                CheckCompositionIsDeleteTask.CheckCompositionIsDeleteRequet(uids),
                task
            ).start()
        }
        if (recuids.isNotEmpty()) {
            recuids = recuids.substring(1) // 去掉开头的逗号
            GetNotExistChorusesTask(
                this@LocalRecordActivity,
                GetNotExistChorusesTask.GetNotExistChoruseRequest(recuids),
                task
            ).start()
        }
    }

    private fun timerTask() {
        mTimer = Timer()
        // Runs on the timer thread, so the UI update is posted with runOnUiThread. Nothing is
        // posted while the adapter reports isChanging or has no openview, and the task cancels
        // itself once the activity is finishing.
        mTimerTask = object : TimerTask() {
            override fun run() {
                if (!isFinishing && myAdapter != null) {
                    if (!myAdapter.isChanging) {
                        if (mediaPlayer != null && myAdapter.openview != null) {
                            if (mediaPlayer.isPlaying) {
                                runOnUiThread(changeTimeRunnable)
                            }
                        }
                    }
                } else {
                    cancel()
                }

            }
        }
        // First run is immediate, then every 100 ms.
        mTimer!!.schedule(mTimerTask, 0, 100)
    }

    private val changeTimeRunnable = Runnable {
        if (myAdapter != null && mediaPlayer != null) {
            var position = 0
            try {
                // If reading the position throws, the adapter is given 0.
                position = mediaPlayer.currentPosition
            } catch (e: Exception) {
                e.printStackTrace()
            }
            myAdapter.changeTime(position)
        }
    }

    /*删除本地记录*/
    fun deleteRecord(uid: String) {
        // Runs on the UI thread, so it can be called from any thread. It shows a toast, deletes
        // the database row and removes the entry from the adapter.
        runOnUiThread {
            Toast.makeText(this, "file not exists", Toast.LENGTH_LONG).show()
            // 从数组里面移除
            val files = SongsAudioEntity()
            // A new entity carrying only the uid is what is handed to delete.
            files.uid = uid
            val localdb = LocalRecordDbHelper()
            localdb.delete(files)
            localdb.close()
            myAdapter.removeSongsAudioByUid(uid)
        }
    }

    private fun initData() {
        if (!isFinishing) {
            if (list_all == null) {
                list_all = ArrayList()
            }
            val localdb = LocalRecordDbHelper()
            list_all = localdb.queryAll()
            LogUtil.e(TAG, "initData --> " + list_all?.joinToString(",") { it.filePath })
            localdb.close()
            // Only on the first load with fewer than two rows, and only when the scan saved at
            // least one file, is the list reloaded with query(). For example, an empty database
            // plus one new .m4a gives loadCount 0, size 0 and a scan result of true, so it
            // reloads.
            if (loadCount == 0 && list_all!!.size < 2 && loadLocalSong()) {
                val localdb1 = LocalRecordDbHelper()
                list_all = localdb1.query()
                localdb1.close()
            }
            loadCount++
        }
    }

    private fun setList() {
        // Every entry of list_all is copied into list, and the adapter's holders are cleared
        // before the new list is set.
        list.clear()
        if (list_all != null && list_all!!.isNotEmpty()) {
            for (songsAudioEntity in list_all!!) {
                list.add(songsAudioEntity)
            }
        }
        myAdapter.clearDownHolder()
        LogUtil.e(TAG, "setList list_all.size: ${list_all?.size}   list.size:${list.size}")
        myAdapter.setList(list)
    }

    fun cancelHttp(uid: String) {
        // Cancels the upload task stored under this uid in the shared map and drops the entry; an
        // unknown uid makes both steps do nothing.
        val task: ZMBaseTask<String>? = Constants.map_task[uid]
        task?.cancel()
        Constants.map_task.remove(uid)
    }

    override fun onBackPressed() {
        mTimerTask?.cancel()
        mTimer?.cancel()
        // The player is also released in finish and onDestroy.
        mediaPlayer.release()
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            data.extras
        }
    }

    fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
    }

    fun onScroll(
        view: AbsListView,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {

    }

    /*加载sd卡，已保存，未上传的歌曲*/
    private fun loadLocalSong(): Boolean {
        // Returns true only if at least one file produced an entity that was saved.
        var haveNotSaveDb = false
        val dirPersonal = ZMApplication.getInstance().personal
        if (dirPersonal != null) {
            // Files without a dot are rejected, and the extension from the last dot must occur
            // within the text ".mp4.m4a"; for "abc.m4a", ".m4a" matches.
            val files = dirPersonal.listFiles(FileFilter {
                if (it.name.lastIndexOf(".") < 0) {
                    return@FileFilter false
                }
                val last_postfix = it.name.substring(it.name.lastIndexOf("."))
                return@FileFilter ".mp4.m4a".contains(last_postfix)
            })
            if (files != null && files.isNotEmpty()) {
                val localdb = LocalRecordDbHelper()
                for (file in files) {
                    val file_name = file.name
                    // The name before the last dot is used as the song uid, for example "abc".
                    val key_uid = file_name.substring(0, file.name.lastIndexOf("."))
                    // Rebuilt for each file as "uid1,uid2,", and the check below is a substring
                    // test against that text.
                    var ids = ""
                    if (list_all != null && list_all!!.isNotEmpty()) {
                        for (n in list_all!!.indices) {
                            ids += "${list_all!![n].uid},"
                        }
                    }
                    if (!ids.contains(key_uid)) {
                        val entity = SongsAudioEntity.getSongsAudioByFile(key_uid)
                        if (entity != null) {
                            localdb.saveOrUpdate(entity, false)
                            haveNotSaveDb = true
                        }
                    }
                }
                localdb.close()
            }
        }

        return haveNotSaveDb
    }

    private fun updateSongsEntity(uid: String, percent: Int) {

        if (run_progress != null) {
            this@LocalRecordActivity.window.decorView.removeCallbacks(run_progress)
        }

        // After 100 ms, sets the progress on the matching in-memory entry, unless the activity is
        // finishing.
        this@LocalRecordActivity.window.decorView.postDelayed({
                if (!isFinishing) {
                    val current = getSongsaAudioByUid(uid)
                    current?.progress = percent
                }
        }, 100)
    }

    /**
     * 更新本地数据
     */
    fun updateDb(
        key_uid: String,
        isUpload: String,
        frontCover: String,
        shareUid: String,
        chorusJson: String?
    ) {

        // If no row exists for key_uid, nothing is written. Otherwise isUpload, shareUid and
        // frontCover are overwritten, and the row is saved and written to its file.
        val localdb = LocalRecordDbHelper()
        val current = localdb.queryOne(key_uid)
        if (current != null) {
            current.isUpload = isUpload
            current.shareUid = shareUid
            // chorusJson is replaced only when non-empty, so changeDb passing "" keeps any stored
            // value.
            if (chorusJson != null && chorusJson.isNotEmpty()) {
                current.chorusJson = chorusJson
            }
            current.frontCover = frontCover
            // Rows marked uploaded are stamped with the current user's uid and nickname;
            // checkSongsAudio later compares that userId with the logged-in user.
            if ("1" == isUpload && Constants.getUser() != null) {
                current.userId = Constants.getUser().uid
                current.nickName = Constants.getUser().nickName
            }
            localdb.saveOrUpdate(current, false)
            current.writeToFile(current)
        }
        localdb.close()
    }

    /**
     * Yields the "items" object only when result is "success"; otherwise, or on a parse error, it
     * yields null.
     */
    private fun getChorusJsonEntity(resultstr: String): JSONObject? {
        var json: JSONObject? = null
        try {
            val jsobj = JSONObject(resultstr)
            if ("success" == jsobj.optString("result")) {
                json = jsobj.getJSONObject("items")
            }
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        }
        return json
    }


    /**
     * On "success", marks the row uploaded and stores the items uid as shareUid and the whole
     * items object as chorusJson.
     */
    fun saveChorusDb(resultstr: String, key_uid: String) {
        try {
            val item = JSONObject(resultstr)
            if ("success" == item.optString("result")) {
                val itms = item.getJSONObject("items")
                val frontCover = itms.optString("frontCover")
                val uid = itms.optString("uid")
                updateDb(key_uid, "1", frontCover, uid, itms.toString())
            }
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        }
    }


    fun changeDb(resultstr: String, key_uid: String) {
        // The task entry is removed before parsing, so it is gone even when the reply is not a
        // success.
        if (Constants.map_task != null) {
            Constants.map_task.remove(key_uid)
        }

        try {
            val stritem = JSONObject(resultstr)
            if ("success" == stritem.optString("result")) {
                // "items" is read as a string and parsed again as an object.
                val item = JSONObject(stritem.optString("items"))
                val uid = item.optString("uid")
                val frontCover = item.optString("frontCover")
                updateDb(key_uid, "1", frontCover, uid, "")
            }
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        }
    }


    fun longClickSong(song: SongsAudioEntity) {
        val uid = song.uid
        // Stores the list_all instance with the same uid, or null when none is loaded.
        currentaudio = getSongsaAudioByUid(uid)
    }

    /**
     * A linear search that returns the first match.
     */
    fun getSongsaAudioByUid(uid: String): SongsAudioEntity? {
        if (list_all != null && list_all!!.isNotEmpty()) {
            for (songsaudio in list_all!!) {
                if (songsaudio.uid == uid) {
                    return songsaudio
                }
            }
        }
        return null
    }


    /**
     * The timer is cancelled and the player released here, in onBackPressed and in onDestroy.
     */
    override fun finish() {
        mTimerTask?.cancel()
        mTimer?.cancel()
        mediaPlayer.release()
        super.finish()
    }

    override fun onDestroy() {
        mTimerTask?.cancel()
        mTimer?.cancel()
        mediaPlayer.release()
        super.onDestroy()
    }

}
