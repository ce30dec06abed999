/*
 * Runs a song search screen that switches between two panels: history and hot keyword chips in a
 * ScrollView, and a result list in a LoadMoreSwipeRecyclerView. Text typed into et_search passes
 * through an RxBinding stream that waits one second after the last change and drops empty text.
 * Each keyword that gets through is saved to the search history, written into the shared
 * mSearchRequest, and fetched by a new GetSongsByKeywordTask; then the result panel is shown.
 * Tapping a chip sets the field's text, which goes through the same stream. Clearing the field
 * goes back to the pre-search panel.
 */
package cn.cyvinex.sing.ui.songs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView

import cn.cyvinex.sing.R
import cn.cyvinex.sing.adapter.GetSongsAdapter
import cn.cyvinex.sing.dbhelper.SearchHistoryDbHelper
import cn.cyvinex.sing.model.SearchHistory
import cn.cyvinex.sing.task.GetSearchKeywordsTask
import cn.cyvinex.sing.task.song.GetSongsByKeywordTask
import cn.cyvinex.sing.ui.songs.models.SongsEntity
import cn.cyvinex.sing.utils.LogUtil
import cn.cyvinex.sing.views.ZmFlowLayout
import cn.cyvinex.sing.widget.ClearableEditText

import com.jakewharton.rxbinding3.widget.afterTextChangeEvents
import com.jakewharton.rxbinding3.widget.TextViewAfterTextChangeEvent
import com.alnemex.library.listener.OnTaskCompleteListener
import com.alnemex.library.utils.DipUtils
import com.alnemex.library.widget.refresh.LoadMoreSwipeRecyclerView

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class SearchSongsActivity : CloseWhenReceiveSongEventActivity(){

    /**
     * showLayoutAccordingMode reads mCurMode to decide which of the two panels is visible.
     */
    enum class Mode{
        beforesearch,result
    }

    lateinit var mAdapter: GetSongsAdapter

    /**
     * One request object is reused for every search. onNext overwrites its keyword before each
     * getData call.
     */
    lateinit var mSearchRequest: GetSongsByKeywordTask.GetSongsByKeywordRequest

    lateinit var mScrollView:ScrollView
    lateinit var mFlowHistory:ZmFlowLayout
    lateinit var mFlowHot:ZmFlowLayout
    private val TAG="SearchSongsActivity"

    /**
     * Until showLayoutAccordingMode first runs, the panels keep the visibility set in the layout
     * file.
     */
    private var mCurMode:Mode = Mode.beforesearch

    var mSearchKeyWord=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_songs)
        mAdapter = GetSongsAdapter(1)
        val refreshRecyclerView =
            findViewById<LoadMoreSwipeRecyclerView>(R.id.refresh_list_view)
        val recyclerView = refreshRecyclerView.recyclerView

        recyclerView.adapter = mAdapter
        // The request is built with the empty starting keyword. No fetch happens until onNext has
        // replaced that keyword.
        mSearchRequest =GetSongsByKeywordTask.GetSongsByKeywordRequest(mSearchKeyWord)

        mScrollView=findViewById<ScrollView>(R.id.scrollView)
        mFlowHistory=findViewById<ZmFlowLayout>(R.id.flow_layout_history)
        mFlowHot =findViewById<ZmFlowLayout>(R.id.flow_layout_hot)

        // Clearing makes the text empty, which the stream's filter drops, so only this listener
        // switches back to the history panel.
        findViewById<ClearableEditText>(R.id.et_search).setOnTextClearedListener(object :ClearableEditText.OnTextClearedListener{
            override fun onTextCleared() {
                mCurMode = Mode.beforesearch
                showLayoutAccordingMode()
            }
        })

        // skipInitialValue ignores the text present at subscription. With debounce, typing "a"
        // then "ab" within a second emits only "ab", one second after the last change.
        findViewById<ClearableEditText>(R.id.et_search).afterTextChangeEvents()
            .skipInitialValue()
            .debounce(1, TimeUnit.SECONDS)
            .filter { editable ->
                    val isNotEmpty = editable.editable.toString().isNotEmpty()
                    LogUtil.e(TAG,"onCreate in filter isNotEmpty:$isNotEmpty  real:|${editable.editable}|")
                    isNotEmpty
                }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :Observer<TextViewAfterTextChangeEvent>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    // The Disposable is kept in mRecycleBin; no other part of this class holds it.
                    mRecycleBin.add(d)
                }

                override fun onNext(t: TextViewAfterTextChangeEvent) {
                        val keyword=  t.editable.toString()
                        mSearchKeyWord =keyword

                        // The keyword is stored before the search, so the history chips include it
                        // right away.
                        startHistoryTask(mSearchKeyWord)

                        LogUtil.e(TAG,"new key word:${mSearchKeyWord}")
                        mSearchRequest.keyword =mSearchKeyWord
                        getData()
                    mCurMode=Mode.result

                    showLayoutAccordingMode()
                }

                override fun onError(e: Throwable) {
                    // After onError the stream ends, so later typing no longer starts searches.
                    e.printStackTrace()
                }
            })


        findViewById<ImageButton>(R.id.bt_close).setOnClickListener {
            // The empty text is dropped by the filter, so any panel switch here depends on the
            // field's cleared listener.
            findViewById<ClearableEditText>(R.id.et_search).setText("")
        }
        startGetHotKeyTask()
        startHistoryTask()
    }

    /**
     * Every callback is empty. Showing the results is left to the task and the list view passed to
     * it.
     */
    fun getData(){

        val refreshRecyclerView =
            findViewById<LoadMoreSwipeRecyclerView>(R.id.refresh_list_view)


        GetSongsByKeywordTask(
            refreshRecyclerView,
            mSearchRequest,
            object:OnTaskCompleteListener<java.util.ArrayList<SongsEntity>> {
                override fun onTaskLoadMoreComplete(result: java.util.ArrayList<SongsEntity>?) {
                }
                override fun onTaskComplete(result: java.util.ArrayList<SongsEntity>?) {

                }
                override fun onTaskCancel() {
                }
                override fun onTaskFailed(error: kotlin.String?, code: kotlin.Int) {
                }
            }).start()
    }


    /**
     * With no keyword, this only reloads the history. With a keyword, it saves or updates that
     * entry first. In both cases the helper is closed before the chips are rebuilt.
     */
    private fun startHistoryTask(newKeyWord:String?=null){
        val dbHelper = SearchHistoryDbHelper()
        newKeyWord?.run {
            val entity =SearchHistory(this)
            dbHelper.saveOrUpdate(entity)
        }

        val list=dbHelper.queryStringArray()
        dbHelper.close()
        showHistory(list,mFlowHistory)
    }

    private fun startGetHotKeyTask(){
        val request =GetSearchKeywordsTask.GetSearchKeyWordsRequest()
        request.searchType ="COMPOSITION"
        GetSearchKeywordsTask(this,request, object:OnTaskCompleteListener<java.util.ArrayList<String>>{
            override fun onTaskComplete(result: java.util.ArrayList<String>) {
                // The callback can arrive after the activity has begun finishing, so the chips are
                // only built while it is still active.
                if(!this@SearchSongsActivity.isFinishing){
                    showHistory(result, mFlowHot)
                }
            }

            override fun onTaskCancel() {
            }

            override fun onTaskFailed(error: String, code: Int) {
            }

            override fun onTaskLoadMoreComplete(result: ArrayList<String>) {
            }

        }).start()
    }

     /**
      * Old chips are removed first, so repeated calls replace the chips instead of adding to them.
      * A null or empty list leaves the layout empty. Each chip gets a 5dp margin on every side,
      * and tapping it puts its text into et_search, which starts a search through the debounce
      * stream.
      */
     fun showHistory(list:List<String>?,flowLayout: ZmFlowLayout){
        flowLayout.removeAllViews()
         if(list!=null&&list.size>0) {
             for(i in list.indices){
                 val flowItem =
                     LayoutInflater.from(this@SearchSongsActivity).inflate(R.layout.txt_search_item,null) as TextView

                 val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT)
                 val margin = DipUtils.getIntDip(5f)
                 layoutParams.setMargins(margin, margin, margin, margin)
                 val key = list[i]
                 flowItem.text =key
                 flowItem.setOnClickListener {
                     findViewById<ClearableEditText>(R.id.et_search).setText(key)
                 }
                 flowLayout.addView(flowItem, layoutParams)
             }

        }
    }
    fun showLayoutAccordingMode(){
        if(mCurMode == Mode.beforesearch){
            findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE
            findViewById<LoadMoreSwipeRecyclerView>(R.id.refresh_list_view).visibility = View.GONE
        }else if(mCurMode==Mode.result){
            findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
            findViewById<LoadMoreSwipeRecyclerView>(R.id.refresh_list_view).visibility = View.VISIBLE
        }
    }

    companion object{
        /**
         * Starts the screen with a plain Intent that carries no extras.
         */
        fun create(context:Context){
            val intent = Intent(context,SearchSongsActivity::class.java)
            context.startActivity(intent)
        }
    }
}
