/*
 * Runs the home search screen: submitting the text box starts a player-or-composition search,
 * saves the keyword to local history and redraws the history chips, while a second task fills the
 * hot-keyword chips once on creation. onCreate wires the pager and tabs, the editor listener and
 * the hot-keyword fetch; the keyboard and history list appear only after the base activity reports
 * its enter animation finished. Results arrive in onTaskComplete, which switches between the hint
 * panel and the result pager and posts the result as a sticky EventBus event. One search task and
 * request are reused for every search, and clearing the text brings back the hint panel.
 */
package cn.cyvinex.sing.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.abs.ZMBaseActivity;
import cn.cyvinex.sing.adapter.MainSearchPagerAdapter;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.dbhelper.SearchHistoryDbHelper;
import cn.cyvinex.sing.model.SearchHistory;
import cn.cyvinex.sing.model.SearchPlayerOrCompositionResult;
import cn.cyvinex.sing.task.GetSearchKeywordsTask;
import cn.cyvinex.sing.task.composition.SearchPlayerOrCompositionTask;
import cn.cyvinex.sing.widget.ClearableEditText;

import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.utils.DipUtils;
import com.alnemex.library.utils.ToastUtil;
import com.alnemex.library.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页搜索框
 */

public class MainSearchViewActivity extends ZMBaseActivity implements OnTaskCompleteListener<SearchPlayerOrCompositionResult>, ClearableEditText.OnTextClearedListener {


    @BindView(R.id.edit_search)
    ClearableEditText edit_search;
    @BindView(R.id.fl_history_search)
    FlowLayout fl_history_search;
    @BindView(R.id.fl_hot_search)
    FlowLayout fl_hot_search;
    @BindView(R.id.tab_search)
    TabLayout tab_search;
    @BindView(R.id.search_viewpager)
    ViewPager search_viewpager;
    /**
     * The result panel and the hint panel are shown one at a time: onTaskComplete and
     * onTextCleared always make one VISIBLE and the other GONE.
     */
    @BindView(R.id.ll_search_result)
    View ll_search_result;
    @BindView(R.id.ll_search_hint)
    View ll_search_hint;
    /**
     * Created on the first search and reused afterwards; the request object is changed in place
     * before each start.
     */
    private SearchPlayerOrCompositionTask task;
    private SearchPlayerOrCompositionTask.SearchPlayerOrCompositionRequest request;
    /**
     * Taken once from the application instance when the activity is constructed, and shared by
     * showIm and hideIm.
     */
    private final InputMethodManager imm = (InputMethodManager) ZMApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
    private MainSearchPagerAdapter searchPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);
        // Fade-in on entry; finish applies its own pair of exit animations.
        overridePendingTransition(R.anim.alpha_show,R.anim.hold);
        init();
        initListener();

        // Hot keywords are fetched once per creation; their chips are built by showHistory, so
        // clicking one submits it like a typed search.
        startGetHotKeyTask();
    }

    /**
     * 初始化数据
     */
    private void init() {
        searchPagerAdapter=new MainSearchPagerAdapter(getSupportFragmentManager());
        search_viewpager.setAdapter(searchPagerAdapter);
        // Tabs take their titles from the adapter's pages, so tab and pager indexes match;
        // onTaskComplete relies on this when it picks page 0 or 1.
        tab_search.setupWithViewPager(search_viewpager);
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        //搜索框按键事件
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // SEARCH, NEXT, DONE and GO all count as submit, so a keyboard that shows a Go key
                // submits just as Enter does.
                boolean imeAction = actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO;
                // When an editor action arrives without a KeyEvent and is not one of the IME
                // actions above, this returns false and no search runs.
                if (event == null && !imeAction) {
                    return false;
                }
                // Enter, or any of these IME actions, submits the trimmed text. Every other call
                // is reported as handled, even one that matched nothing.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || imeAction
                        ) {
                    // Trimming turns whitespace-only input into an empty string, which submit
                    // rejects with a toast.
                    String text = edit_search.getText().toString().trim();
                    submit(text);
                }
                return true;
            }
        });

        edit_search.setOnTextClearedListener(this);
    }

    /**
     * 搜索框提交
     */
    public void submit(String text) {
        // When login is required the method returns here, before any search starts or history is
        // saved.
        if (Constants.needLogin(this)) {
            return;
        }
        if (!text.isEmpty()) {
            startSearchTask(text);

            //保存历史记录
            SearchHistoryDbHelper helper = new SearchHistoryDbHelper();
            helper.saveOrUpdate(new SearchHistory(text));
            List<String> list = helper.queryStringArray();
            helper.close();
            showHistory(list, fl_history_search);

            //隐藏键盘
            hideIm();
        } else {
            // The edit box's hint is appended to the error text, so the toast names what should be
            // typed.
            ToastUtil.showErrorToast("请输入" + edit_search.getHint());
        }
    }

    /**
     * 开始搜素
     *
     * @param searchname
     */
    private void startSearchTask(String searchname) {
        if (task == null) {
            request = new SearchPlayerOrCompositionTask.SearchPlayerOrCompositionRequest();
            task = new SearchPlayerOrCompositionTask(this, request, this);
        }
        // A null name keeps the previous keyword in the reused request; type is set to 0 before
        // every start.
        if (searchname != null) {
            request.searchname = searchname;
        }
        request.type = 0;
        task.start();
    }

    private void startGetHotKeyTask() {
        GetSearchKeywordsTask.GetSearchKeyWordsRequest request = new GetSearchKeywordsTask.GetSearchKeyWordsRequest();
        request.searchType = "COMPOSITION";
        GetSearchKeywordsTask task = new GetSearchKeywordsTask(this, request, new OnTaskCompleteListener<ArrayList<String>>() {
            @Override
            public void onTaskComplete(ArrayList<String> result) {
                // Hot keywords share the chip builder with history, so these chips also submit on
                // click.
                showHistory(result, fl_hot_search);
            }

            @Override
            public void onTaskCancel() {

            }

            @Override
            public void onTaskFailed(String reason, int stateCode) {

            }

            @Override
            public void onTaskLoadMoreComplete(ArrayList<String> result) {

            }
        });
        task.start();
    }


    /**
     * Called by the base activity with whether its animation finished; the keyboard and history
     * are shown only when isFinish is true.
     */
    @Override
    public void onFinishAnimation(boolean isFinish) {
        //输入法显示
        if (isFinish) {
            showIm();
        }
    }

    /**
     * 隐藏输入法
     */
    public void hideIm() {
        imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
        // Clearing focus after hiding leaves the box unfocused once a search is submitted.
        edit_search.clearFocus();
    }

    /**
     * 显示输入法
     */
    public void showIm() {
        // Besides opening the keyboard, this reloads history from the database, so the history
        // chips are rebuilt each time it runs.
        imm.showSoftInput(edit_search, 0);
        SearchHistoryDbHelper helper = new SearchHistoryDbHelper();
        List<String> list = helper.queryStringArray();
        helper.close();
        showHistory(list, fl_history_search);
    }

    /**
     * 显示搜索的历史记录
     *
     * @param list
     */
    public void showHistory(List<String> list, FlowLayout container) {
        // The container is emptied first, so a second call replaces the chips instead of adding to
        // them; a null or empty list leaves it empty.
        container.removeAllViews();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Each chip is inflated with no parent and gets explicit 5dp margins on all four
                // sides through the params passed to addView.
                TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.txt_search_item, null);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                int margin = DipUtils.getIntDip(5f);
                params.setMargins(margin, margin, margin, margin);
                // Captured as final so each chip's click submits its own keyword, which goes
                // through submit and is saved to history again.
                final String key = list.get(i);
                textView.setText(key);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        submit(key);
                    }
                });
                container.addView(textView, params);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hides the keyboard whenever the window is detached, so it does not stay open after the
        // screen goes away.
        hideIm();
    }

    @Override
    public void onTaskComplete(SearchPlayerOrCompositionResult model) {
        // An empty result shows the hint panel and a toast; nothing is posted in that case.
        if (model.isEmpty()) {
            ll_search_hint.setVisibility(View.VISIBLE);
            ll_search_result.setVisibility(View.GONE);
            ToastUtil.showErrorToast("无搜索结果");
        } else {
            ll_search_hint.setVisibility(View.GONE);
            ll_search_result.setVisibility(View.VISIBLE);

            //没有歌手且有歌曲时选中第一个,否则选中第二个
            if (model.players.isEmpty() && model.compositions.size() > 0) search_viewpager.setCurrentItem(0);
            else search_viewpager.setCurrentItem(1);

            // Sticky, so the latest result is kept for subscribers that register after this post;
            // the page is selected before it is sent.
            EventBus.getDefault().postSticky(model);
        }
    }

    /**
     * Cancel and failure are ignored, leaving both panels as they were.
     */
    @Override
    public void onTaskCancel() {

    }

    @Override
    public void onTaskFailed(String reason, int stateCode) {

    }

    @Override
    public void onTaskLoadMoreComplete(SearchPlayerOrCompositionResult model) {

    }

    @Override
    public void onTextCleared() {
        // Logs at error level on each clear, then returns to the hint panel.
        Log.e("searchActivity", "onTextCleared");
        ll_search_hint.setVisibility(View.VISIBLE);
        ll_search_result.setVisibility(View.GONE);

    }

    @Override
    public void finish() {
        // The exit animation is set after super.finish so it replaces the default transition.
        super.finish();
        overridePendingTransition(R.anim.activity_show, R.anim.activity_hide);
    }
}
