/*
 * Shows a three-column grid of the signed-in user's compositions, either the collected ones or the
 * user's own works, as chosen by the "type" extra. Without a logged-in user the activity finishes
 * straight after setting its layout. The matching task receives the refresh view and fills it.
 * Clicking an item either opens the composition list with a sticky event carrying the whole list
 * and the index, or returns a shareable composition to the caller through setResult.
 */
package cn.cyvinex.sing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseActivity;
import cn.cyvinex.sing.adapter.MyCompositionAdapter;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.event.user.UserCollectCompositionEvent;
import cn.cyvinex.sing.task.composition.FindCompositionByPlayListTask;
import cn.cyvinex.sing.task.composition.GetMyCollectionWorkTask;
import cn.cyvinex.sing.widget.BaseDialog;

import com.alnemex.library.abs.AbsRecyclerAdapter;
import com.alnemex.library.utils.DipUtils;
import com.alnemex.library.widget.decoration.GridSpacingItemDecoration;
import com.alnemex.library.widget.refresh.LoadMoreSwipeRecyclerView;

import org.greenrobot.eventbus.EventBus;

/**
 * 我喜欢的 我的曲谱列表
 */

public class MyCollectionCompositionActivity extends ZMBaseActivity implements AbsRecyclerAdapter.OnItemClickListener {
    MyCompositionAdapter compositionAdapter;
    /**
     * The default is replaced from the intent in startTask; onItemClick branches on the same
     * value, so clicks follow the mode that loaded the list.
     */
    CompositionType mType = CompositionType.collected;

    public enum CompositionType {
        my, collected
    }

    @BindView(R.id.refresh_view)
    LoadMoreSwipeRecyclerView refresh_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection_layout);
        //未登录
        if (Constants.getUser() == null) {
            setHasFinishAnimation(true);
            finish();
            return;
        }
        initView();
        initListener();
        startTask();
    }

    /**
     * 界面初始化
     */
    private void initView() {
        compositionAdapter = new MyCompositionAdapter();
        refresh_view.setLayoutManager(new GridLayoutManager(this, 3));
        refresh_view.setAdapter(compositionAdapter);

        // The spacing uses the same span count of 3 as the layout manager, with 5dp gaps.
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(3, DipUtils.getIntDip(5), true, 0);
        refresh_view.getRecyclerView().addItemDecoration(decoration);

        View empty_view = LayoutInflater.from(this).inflate(R.layout.empty_view_layout, null, false);
        // Shown by the refresh view when the task returns no items.
        refresh_view.setEmptyView(empty_view);
    }

    /**
     * 事件初始化
     */
    private void initListener() {
        compositionAdapter.setOnItemClickListener(this);
    }

    private void startTask() {
        // The extra must hold a CompositionType; it sets both the title and which request is sent.
        mType = (CompositionType) getIntent().getSerializableExtra("type");
        switch (mType) {
            case collected:
                setTitle("我喜欢的");
                // Collected works are requested for the current user's uid, and the task loads
                // them straight into refresh_view.
                GetMyCollectionWorkTask.GetMyCollectionRequest request = new GetMyCollectionWorkTask.GetMyCollectionRequest(Constants.getUser().uid, "0");
                new GetMyCollectionWorkTask(refresh_view, request).start();
                break;
            case my:
                setTitle("我的作品");
                // Own works are requested with the current user's uid passed as both arguments;
                // needToast is turned on only for this task.
                FindCompositionByPlayListTask.FindCompositionByPlayListRequest request1 = new FindCompositionByPlayListTask.FindCompositionByPlayListRequest(Constants.getUser().uid,Constants.getUser().uid);
                FindCompositionByPlayListTask task =new FindCompositionByPlayListTask(refresh_view, request1);
                task.needToast=true;
                task.start();
                break;
        }
    }


    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        // Guards clicks arriving before initView has created the adapter.
        if (compositionAdapter == null) return;
        switch (mType) {
            case collected:
                // The list screen is started before the event is posted; because the post is
                // sticky, it is still delivered if that screen subscribes later.
                Intent intent = new Intent(this, CompositionListActivity.class);
                startActivity(intent);
                //发送事件
                UserCollectCompositionEvent event = new UserCollectCompositionEvent();
                event.index = position;
                event.list = compositionAdapter.getList();
                EventBus.getDefault().postSticky(event);
                break;
            case my:
                // isShare 0 marks a private work: a notice dialog opens and the activity stays
                // open. Any other value puts the entity in the result intent and finishes with
                // RESULT_OK.
                if(compositionAdapter.getItem(position).isShare==0){
                    BaseDialog dialog = BaseDialog.getDialog(this, "提示", "隐私作品不能分享", null, null, "确定", null);
                    dialog.setButton2Background(R.drawable.round_white_8dp);
                    dialog.show();
                }else {
                    Intent result = new Intent();
                    result.putExtra("entity", compositionAdapter.getItem(position));
                    setResult(RESULT_OK, result);
                    finish();
                }
                break;
        }

    }
}
