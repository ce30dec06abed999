/*
 * Shows a user's compositions in a three-column grid under a header naming a ranking record. The
 * uid comes from setProfileUid or, when empty, from the logged-in user. Each startTask runs two
 * loads: one fills the list view and one fetches a single ranking record for the header. Tapping
 * the header opens the ranking-record screen. Tapping an item opens the composition list screen
 * and hands it the data through a sticky EventBus event.
 */
package cn.cyvinex.sing.fragment.my;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseFragment;
import cn.cyvinex.sing.activity.CompositionListActivity;
import cn.cyvinex.sing.activity.MainActivity;
import cn.cyvinex.sing.activity.RankRecordActivity;
import cn.cyvinex.sing.adapter.MyCompositionAdapter;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.event.user.ProfileUidEvent;
import cn.cyvinex.sing.event.user.UserCompositionEvent;
import cn.cyvinex.sing.model.RankEntity;
import cn.cyvinex.sing.task.composition.FindCompositionByPlayListTask;
import cn.cyvinex.sing.task.composition.GetMaxRankRecordsTask;

import com.alnemex.library.abs.AbsRecyclerAdapter;
import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.utils.DateUtil;
import com.alnemex.library.utils.DipUtils;
import com.alnemex.library.widget.decoration.GridSpacingItemDecoration;
import com.alnemex.library.widget.refresh.LoadMoreRefreshRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MyCompositionFragment extends ZMBaseFragment implements View.OnClickListener, AbsRecyclerAdapter.OnItemClickListener{

    @BindView(R.id.refresh_my_composition)
    LoadMoreRefreshRecyclerView refresh_my_composition;

    /**
     * Stays empty until setProfileUid supplies a profile or startTask fills in the logged-in uid.
     */
    private String uid="";
    private String login_uid="";
    private String headImagePath="";
    MyCompositionAdapter compositionAdapter;

    @Override
    protected int getViewId() {
        return R.layout.fragment_my_compostion_layout;
    }

    TextView txtRankName,txtTime;
    View rankHeadView;
    @Override
    protected void init() {
        super.init();
        compositionAdapter=new MyCompositionAdapter();
        refresh_my_composition.getRecyclerView().setLayoutManager(new GridLayoutManager(getContext(),3));
        // Pull-to-refresh is off, so data changes only when init or setProfileUid calls startTask.
        refresh_my_composition.setPullRefreshEnabled(false);
       View emptyView= LayoutInflater.from(getContext()).inflate(R.layout.empty_view_layout,null,false);
        rankHeadView=View.inflate(getContext(), R.layout.include_rank_top_layout,null);

        refresh_my_composition.setEmptyView(emptyView);
        txtRankName=rankHeadView.findViewById(R.id.txtRankName);
        txtTime=rankHeadView.findViewById(R.id.txtTime);
        refresh_my_composition.addHeaderView(rankHeadView);
        refresh_my_composition.setAdapter(compositionAdapter);

        GridSpacingItemDecoration decoration=new GridSpacingItemDecoration(3, DipUtils.getIntDip(5.0F),true,1);
        refresh_my_composition.getRecyclerView().addItemDecoration(decoration);
        startTask();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        rankHeadView.setOnClickListener(this);
        compositionAdapter.setOnItemClickListener(this);
    }

    public void setProfileUid(ProfileUidEvent event){
        this.uid= event.uid;
        this.headImagePath=event.headImagePath;
        // While the list view is not yet bound, only the uid and image path are stored; the
        // startTask call in init uses them later.
        if(refresh_my_composition!=null){
            startTask();
        }
    }

    private void startTask(){

        if(Constants.getUser()!=null){
            login_uid=Constants.getUser().uid;
        }
       // Loads run for an explicit uid, when no activity is attached, or inside MainActivity; any
       // other host waits for setProfileUid. An empty uid then falls back to the logged-in uid,
       // which stays empty if no user is stored.
       if(!TextUtils.isEmpty(uid)||getActivity()==null||getActivity() instanceof  MainActivity) {
           if(TextUtils.isEmpty(uid)){
               uid=login_uid;
           }
           FindCompositionByPlayListTask.FindCompositionByPlayListRequest request = new FindCompositionByPlayListTask.FindCompositionByPlayListRequest(uid, login_uid);
           // The list task is handed the list view itself rather than a callback.
           new FindCompositionByPlayListTask(refresh_my_composition, request).start();

           GetMaxRankRecordsTask.GetMaxRankRecordsRequest rankRecordsRequest=new GetMaxRankRecordsTask.GetMaxRankRecordsRequest(uid);
           // Only one record is requested, and the header shows the first one returned.
           rankRecordsRequest.count=1;
           new GetMaxRankRecordsTask(getContext(), rankRecordsRequest, new OnTaskCompleteListener<ArrayList<RankEntity>>() {
               @Override
               public void onTaskComplete(ArrayList<RankEntity> data) {
                   // An empty result, or one that arrives after the fragment is finishing, leaves
                   // the header text unchanged.
                   if(data!=null&&data.size()>0&&!isFinishing()){
                       txtRankName.setText("最新上榜:"+data.get(0).compositionName);
                       txtTime.setText(DateUtil.getChatTimeDetail(data.get(0).lastDate));
                   }
               }

               @Override
               public void onTaskLoadMoreComplete(ArrayList<RankEntity> data) {

               }

               @Override
               public void onTaskCancel() {

               }

               @Override
               public void onTaskFailed(String msg, int method) {

               }
           }).start();
       }

    }

    @Override
    public void onClick(View view) {
        //查看上榜记录
        Intent intent = new Intent(view.getContext(), RankRecordActivity.class);
        // The uid passed here may be the logged-in uid that startTask filled in.
        intent.putExtra("uid",uid);
        intent.putExtra("headImagePath",headImagePath);
        view.getContext().startActivity(intent);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        if(holder!=null){
            if(position>=0&& compositionAdapter !=null){
                Intent intent=new Intent(getContext(), CompositionListActivity.class);
                getContext().startActivity(intent);
                UserCompositionEvent event=new UserCompositionEvent();
                event.index= position;
                event.uid= uid;
                event.list= compositionAdapter.getList();
                // Because the event is sticky, CompositionListActivity can still receive it when
                // it registers, even though it is posted after startActivity. It carries the
                // tapped position, the uid and the adapter's list.
                EventBus.getDefault().postSticky(event);
            }
        }
    }
}
