/*
 * Shows singers grouped under index letters, loaded from a zipped JSON file whose latest path and
 * version come from a server task. If the unzipped JSON already exists and the stored "version"
 * preference is not older than the server's, it is parsed right away. Otherwise the zip is
 * downloaded into the HTML5 path, the version is saved, and the zip is unpacked into its "json"
 * subfolder before parsing. Parsing runs on a thread pool and builds a TreeMap of letter to
 * singers, ordered by compare, then hands it to the UI thread to fill the adapter and the index
 * bar.
 */
package cn.cyvinex.sing.ui.songs

import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import cn.cyvinex.sing.R
import cn.cyvinex.sing.adapter.SingerExpandableListAdapter
import cn.cyvinex.sing.common.Constants
import cn.cyvinex.sing.task.song.GetLatestSingerVersionTask
import cn.cyvinex.sing.ui.songs.models.SingerVersion
import cn.cyvinex.sing.ui.songs.models.SingersEntity
import cn.cyvinex.sing.utils.FileUtils
import cn.cyvinex.sing.utils.LogUtil
import cn.cyvinex.sing.widget.FastScrollIndexView
import cn.cyvinex.sing.widget.ZmReFreshOverScrollExpandableListView
import com.alnemex.library.listener.OnTaskCompleteListener
import com.alnemex.library.manager.FileDownLoadManager
import com.alnemex.library.manager.ThreadPoolManager
import com.alnemex.library.utils.PreferencesUtil
import com.alnemex.library.utils.ToastUtil
import java.io.File
import java.util.Arrays
import java.util.TreeMap
import org.json.JSONObject

class SingersCategoryActivity : CloseWhenReceiveSongEventActivity(), Comparator<String>,
    ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
    FastScrollIndexView.OnIndexPressedListener {
    private val TAG = "SingersCategoryActivity"
    private lateinit var listView: ZmReFreshOverScrollExpandableListView
    private lateinit var indexView: FastScrollIndexView

    private var adapter: SingerExpandableListAdapter? = null

    override fun onChildClick(
        parent: ExpandableListView,
        v: View,
        groupPosition: Int,
        childPosition: Int,
        id: Long
    ): Boolean {
        LogUtil.e(
            TAG,
            "onChildClick parent:$parent   v:$v   groupPosition:$groupPosition   childPosition:$childPosition   id:$id"
        )
        // The tapped child is a SingerEntity, and its uid opens the song list in singer mode;
        // returning false leaves the list's default click handling in place.
        adapter?.run {
            val song = getChild(groupPosition, childPosition)
            val context = parent.context
            SongsListActivity.create(context, "歌曲列表", SongCategory.SINGER.code, song.uid)
        }
        return false
    }

    override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
        LogUtil.e(TAG, "onGroupClick parent:$parent   v:$v   groupPosition:$groupPosition   id:$id")
        // Returning true consumes the header click, so groups expanded in onTaskComplete cannot be
        // collapsed by tapping.
        return true
    }

    override fun onIndexPressedStart() {
    }

    override fun onIndexPressedEnd() {
    }


    override fun onIndexPressed(str: String, position: Int) {
        LogUtil.e(TAG, "onIndexPressed str:$str   position:$position")
        // The pressed index position is used directly as a group position, so the index entries
        // must follow the adapter's group order; onTaskComplete sets both from the same TreeMap.
        listView.setSelectedGroup(position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_singers_category)
        listView = findViewById(R.id.list)
        indexView = findViewById(R.id.indexView)

        title = "全部歌星"
        adapter = SingerExpandableListAdapter()
        listView.setAdapter(adapter)
        listView.setPullRefreshEnabled(false)
        startTask()
        initListener()
    }

    fun initListener() {
        listView.setOnGroupClickListener(this)
        listView.setOnChildClickListener(this)
        indexView.setOnIndexPressedListener(this)
    }

    private fun startTask() {
        GetLatestSingerVersionTask(
            this,
            null,
            object : OnTaskCompleteListener<SingerVersion> {
                override fun onTaskComplete(result: SingerVersion) {
                    // Defaults to 0, so on a first run any positive server version counts as
                    // newer.
                    val readInt = PreferencesUtil.readInt("version", 0)
                    val filepath = result.filepath
                    val serverVersion = result.version
                    filepath?.run {
                        // Only paths containing ".zip" are handled. The local file name is the
                        // text between the last "/" and ".zip", so ".../data/singers.zip" maps to
                        // <html5 path>/json/singers. For example, a stored version of 3 and a
                        // server version of 4 trigger a download even though that file exists.
                        val i = indexOf(".zip")
                        if (i != -1) {
                            val substring = substring(lastIndexOf("/") + 1, i)
                            val contentFile = File(Constants.getHtml5Path() + File.separator + "json", substring)
                            if (contentFile.exists()) {
                                if (readInt < serverVersion) {
                                    //需要去更新下
                                    downloadNewFile(filepath, serverVersion)
                                } else {
//获取json 解析下
                                    parseJson(contentFile)
                                }
                            } else {
                                //下载下
                                downloadNewFile(filepath, serverVersion)
                            }
                        }
                    }
                }

                override fun onTaskLoadMoreComplete(result: SingerVersion) {

                }

                override fun onTaskFailed(error: String, code: Int) {
                    this@SingersCategoryActivity.onTaskFailed(error, code)
                    ToastUtil.showErrorToast(error)
                }

                override fun onTaskCancel() {

                }
            }).start()
    }

    /**
     * 需要更新文件
     */
    private fun downloadNewFile(filePath: String, serverVersion: Int) {
        FileDownLoadManager.download(filePath, null, Constants.getHtml5Path(), object : FileDownLoadManager.DownloadObserver() {
            override fun onDownloadFinish(url: String, downloadFile: File) {
                // The new version is stored as soon as the download finishes, before unzipping, so
                // a later run takes the parse-only path whenever the unzipped file exists.
                PreferencesUtil.writeInt("version", serverVersion)
                // 解压到下载目录下的 json 文件夹
                FileUtils.unzip(downloadFile, downloadFile.parentFile.path + File.separator + "json", object : FileUtils.unZipFinishListener {
                    override fun onZipSuccess() {
                        // Rebuilds the same file name as startTask. If the archive did not produce
                        // that file, nothing is parsed and no failure is reported.
                        val substring = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.indexOf(".zip"))
                        val contentFile = File(Constants.getHtml5Path() + File.separator + "json", substring)
                        if (contentFile.exists()) {
                            parseJson(contentFile)
                        }
                    }

                    override fun onZipFailed() {
                        // The failure is posted to the UI thread and is dropped if the activity is
                        // already finishing.
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                if (!isFinishing) {
                                    this@SingersCategoryActivity.onTaskFailed("", 0)
                                    ToastUtil.showErrorToast("解压失败")
                                }
                            }

                        })
                    }
                })

            }
        })
    }

    internal fun parseJson(targetFile: File) {
        // File reading and JSON parsing run on a pooled thread so the UI thread is not blocked;
        // results return through runOnUiThread.
        ThreadPoolManager.cacheExecute(Runnable {
            val obj: JSONObject = try {
                JSONObject(FileUtils.readTextFile(targetFile))
            } catch (e: Exception) {
                e.printStackTrace()
                // A read or parse error stops the progress UI through onTaskFailed on the UI
                // thread, and the runnable returns without building any groups.
                this@SingersCategoryActivity.runOnUiThread(object : Runnable {
                    override fun run() {
                        this@SingersCategoryActivity.onTaskFailed(
                            "",
                            0
                        )
                    }

                })
                ToastUtil.showErrorToast("解析失败")
                return@Runnable
            }

            val items = obj.optJSONObject("items")
            val alphaStr = obj.optString("alphabet")
            // The loop below drops trailing empty strings. For example, "A,B,#," splits into
            // ["A","B","#",""]; walking backward, the first non-empty item is "#" at index 2, so
            // take(3) keeps ["A","B","#"]. An all-empty string such as "" produces an empty list.
            val split = alphaStr.split(",".toRegex())
            // 去掉末尾的空字符串
            val list: List<String> = if (split.isNotEmpty()) {
                val listIterator = split.listIterator(split.size)
                var hasRemaining = false

                while (listIterator.hasPrevious()) {
                    if (listIterator.previous().isNotEmpty()) {
                        hasRemaining = true
                        break
                    }
                }
                if (hasRemaining) split.take(listIterator.nextIndex() + 1) else emptyList()
            } else emptyList()

            val alphabet = list.toTypedArray()

            // Sorts the letters with compare so that "#" ends up last, matching the TreeMap's key
            // order.
            Arrays.sort(alphabet, this@SingersCategoryActivity)

            val result = TreeMap<String, ArrayList<SingersEntity>>(this@SingersCategoryActivity)

            for (alpha in alphabet) {
                val singers = ArrayList<SingersEntity>()
                // A letter with no array under "items" still gets a group, with an empty singer
                // list.
                val array = items.optJSONArray(alpha)
                if (array != null && array.length() > 0) {
                    var i = 0
                    val itemNum = array.length()
                    while (i < itemNum) {
                        singers.add(SingersEntity(array.optJSONObject(i)))
                        ++i
                    }
                }
                // Duplicate letters in the alphabet merge into one group instead of replacing
                // earlier singers.
                if (result.containsKey(alpha)) {
                    result[alpha]?.addAll(singers)
                } else {
                    result[alpha] = singers
                }
            }
            runOnUiThread(Runnable {
                if (!isFinishing) {
                    // The index bar is given the sorted alphabet array, including any duplicates,
                    // and is only shown once data is ready.
                    indexView.setCurrentTexts(alphabet)
                    indexView.visibility = View.VISIBLE
                    this@SingersCategoryActivity.onTaskComplete(result)
                }
            })
        })
    }

    /**
     * Orders "#" after every other key and all other keys by plain String comparison, so
     * ["#","B","A"] sorts to A, B, #.
     */
    override fun compare(lhs: String, rhs: String): Int {
        if ("#" == lhs) {
            return 1
        }
        return if ("#" == rhs) {
            -1
        } else lhs.compareTo(rhs)
    }

    fun onTaskFailed(error: String, code: Int) {
        // Called from failure paths to stop the refresh and progress indicators, skipped once the
        // activity is finishing.
        if (listView != null && !isFinishing) {
            listView.refreshComplete()
            listView.hideProgress()
        }
    }

    fun onTaskComplete(result: TreeMap<String, ArrayList<SingersEntity>>) {
        adapter?.also {
            // Each map entry becomes one group, in the TreeMap's key order, which is the order
            // onIndexPressed relies on.
            it.setList(ArrayList(result.entries))
            indexView.setIndexes(ArrayList(result.keys))
            listView.refreshComplete()
            listView.hideProgress()
            var i = 0
            val groupCount = it.groupCount
            // Expands every group so all singers are visible at once; onGroupClick then keeps them
            // from collapsing.
            while (i < groupCount) {
                listView.expandGroup(i)
                ++i
            }
            listView.refreshComplete()
        }
    }


    enum class SongListTye {
        tag, singer
    }

}
