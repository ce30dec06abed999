/*
 * Shows a user's shared items in a two-column grid with an empty-state view. Items load for the
 * profile uid or, when that is empty, for the logged-in user. Tapping an item opens the
 * composition list screen and passes the list through a sticky EventBus event.
 */
package cn.cyvinex.sing.fragment.my;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseFragment;
import cn.cyvinex.sing.activity.CompositionListActivity;
import cn.cyvinex.sing.activity.MainActivity;
import cn.cyvinex.sing.adapter.MyDynamicAdapter;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.event.user.ProfileUidEvent;
import cn.cyvinex.sing.event.user.UserCompositionShareEvent;
import cn.cyvinex.sing.task.composition.FindShareByPlayerTask;

import com.alnemex.library.abs.AbsRecyclerAdapter;
import com.alnemex.library.utils.DipUtils;
import com.alnemex.library.widget.decoration.GridSpacingItemDecoration;
import com.alnemex.library.widget.refresh.LoadMoreRefreshRecyclerView;

import org.greenrobot.eventbus.EventBus;

public class MyDynamicFragment extends ZMBaseFragment implements AbsRecyclerAdapter.OnItemClickListener{

    @BindView(R.id.refresh_my_dynamic)
    LoadMoreRefreshRecyclerView refresh_my_dynamic;
    private MyDynamicAdapter myDynamicAdapter;
    private String uid="";

    @Override
    protected int getViewId() {
        return R.layout.fragment_my_dynamic_layout;
    }


    @Override
    protected void init() {
        super.init();
        myDynamicAdapter=new MyDynamicAdapter();
        refresh_my_dynamic.getRecyclerView().setLayoutManager(new GridLayoutManager(getContext(),2));
        GridSpacingItemDecoration decoration=new GridSpacingItemDecoration(2, DipUtils.getIntDip(5.0F),true,0);
        refresh_my_dynamic.getRecyclerView().addItemDecoration(decoration);
        refresh_my_dynamic.setAdapter(myDynamicAdapter);
        // Pull-to-refresh is off, so new data arrives only through startTask calls.
        refresh_my_dynamic.setPullRefreshEnabled(false);
       View emptyView= LayoutInflater.from(getContext()).inflate(R.layout.empty_view_layout,null,false);
        refresh_my_dynamic.setEmptyView(emptyView);
        startTask();

    }

    @Override
    protected void initListeners() {
        super.initListeners();

           // myDynamicAdapter is created in init, so init must run before this.
           myDynamicAdapter.setOnItemClickListener(this);
    }

    public void setProfileUid(ProfileUidEvent event){
        this.uid= event.uid;
        // While the list view is not yet bound, only the uid is stored, and the startTask call in
        // init picks it up.
        if(refresh_my_dynamic!=null){
            startTask();
        }
    }

    public void startTask(){
        // In a host other than MainActivity, nothing loads until a uid is given. Otherwise an
        // empty uid falls back to the logged-in user's uid, and stays empty if no user is stored.
        if(TextUtils.isEmpty(uid)&&getActivity()!=null&&!(getActivity() instanceof MainActivity)) return;
        if(TextUtils.isEmpty(uid)&&Constants.getUser()!=null) {
            uid = Constants.getUser().uid;
        }
        FindShareByPlayerTask.FindShareByPlayListRequest request=new FindShareByPlayerTask.FindShareByPlayListRequest(uid);
        // The task is handed the list view itself rather than a callback.
        new FindShareByPlayerTask(refresh_my_dynamic,request).start();
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        if(holder!=null){
            if(position>=0&& myDynamicAdapter!=null){
                Intent intent=new Intent(getContext(), CompositionListActivity.class);
                getContext().startActivity(intent);
                UserCompositionShareEvent event=new UserCompositionShareEvent();
                event.index= position;
                event.uid= uid;
                event.list= myDynamicAdapter.getList();
                // Because the event is sticky, CompositionListActivity, started just above, can
                // still receive it once it registers. It carries the tapped position, the uid and
                // the adapter's list.
                EventBus.getDefault().postSticky(event);
            }
        }
    }
}
