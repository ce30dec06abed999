/*
 * Lists a user's ranking records for the "uid" extra, with the avatar loaded from the
 * "headImagePath" extra. The adapter is attached before the uid check, so a missing uid shows a
 * toast and finishes without starting the task. GetMaxRankRecordsTask fills load_more directly.
 * Tapping a record opens the composition list and hands it a one-item list as a sticky
 * CompositionSinglePlayEvent.
 */
package cn.cyvinex.sing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseActivity;
import cn.cyvinex.sing.adapter.RankAdapter;
import cn.cyvinex.sing.event.CompositionSinglePlayEvent;
import cn.cyvinex.sing.model.CompositionEntity;
import cn.cyvinex.sing.model.RankEntity;
import cn.cyvinex.sing.task.composition.GetMaxRankRecordsTask;

import com.alnemex.library.abs.AbsRecyclerAdapter;
import com.alnemex.library.manager.AsyncImageManager;
import com.alnemex.library.utils.ToastUtil;
import com.alnemex.library.view.RoundImageView;
import com.alnemex.library.widget.refresh.LoadMoreSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 上榜记录
 */

public class RankRecordActivity extends ZMBaseActivity implements AbsRecyclerAdapter.OnItemClickListener {
    private String uid, headImagePath;

    @BindView(R.id.load_more)
    LoadMoreSwipeRecyclerView load_more;
    @BindView(R.id.iv_avatar)
    RoundImageView iv_avatar;
    private RankAdapter rankAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_layout);
        setTitle("上榜记录");
        rankAdapter = new RankAdapter();
        load_more.setAdapter(rankAdapter);
        uid = getIntent().getStringExtra("uid");
        headImagePath=getIntent().getStringExtra("headImagePath");
        // A missing uid stops here, before the empty view, avatar load and task are set up.
        if (TextUtils.isEmpty(uid)) {
            setHasFinishAnimation(true);
            ToastUtil.showErrorToast("缺少必要参数");
            finish();
            return;
        }
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_layout, null, false);
        load_more.setEmptyView(emptyView);
        // default_head is the fallback image passed with the avatar path.
        AsyncImageManager.downloadAsync(iv_avatar, headImagePath, R.mipmap.default_head);
        startTask();
        rankAdapter.setOnItemClickListener(this);
    }

    private void startTask() {
        GetMaxRankRecordsTask.GetMaxRankRecordsRequest request = new GetMaxRankRecordsTask.GetMaxRankRecordsRequest(uid);
        GetMaxRankRecordsTask task = new GetMaxRankRecordsTask(load_more, request);
        task.start();
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        RankEntity entity=rankAdapter.getItem(position);
        // Returns early when the adapter has no item for this position.
        if(entity==null)return;
         Intent intent=new Intent(this, CompositionListActivity.class);
         // The list screen is started first; the sticky post below still reaches it if it
         // subscribes afterwards.
         startActivity(intent);

         CompositionSinglePlayEvent event=new CompositionSinglePlayEvent();
         List<CompositionEntity> list=new ArrayList<>();
         // Only uid, frontCover and mediaType are set, with uid taken from the record's
         // compositionId and mediaType fixed at "1".
         CompositionEntity compositionEntity=new CompositionEntity();
         compositionEntity.uid=entity.compositionId;
         compositionEntity.frontCover=entity.frontCover;
         compositionEntity.mediaType="1";
         list.add(compositionEntity);
         event.list=list;
         EventBus.getDefault().postSticky(event);
    }
}
