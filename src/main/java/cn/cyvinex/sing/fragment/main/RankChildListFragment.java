/*
 * Shows one ranking list in a two-column grid, with a recommended-player section that the adapter
 * receives separately. A RankingRule must be set before any list request can run. Its ruleCode
 * goes into one reused request, and rules with areaFlag 1 also send the current province as the
 * area. A province change reloads the list and is announced on EventBus; while the province is
 * unknown, a broadcast receiver waits for a location update. Recommended players reload on follow
 * updates and on item clicks.
 */
package cn.cyvinex.sing.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import butterknife.BindView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.abs.ZMBaseFragment;
import cn.cyvinex.sing.adapter.RankRecycleAdapter;
import cn.cyvinex.sing.event.CityResetEvent;
import cn.cyvinex.sing.event.FollowUpdateEvent;
import cn.cyvinex.sing.model.FindCompositionResult;
import cn.cyvinex.sing.model.Player;
import cn.cyvinex.sing.model.RankingRule;
import cn.cyvinex.sing.task.FindCompositionTask;
import cn.cyvinex.sing.task.GetRecommendPlayerTask;

import com.alnemex.library.abs.AbsRecyclerAdapter;
import com.alnemex.library.interfaces.LoadMoreable;
import com.alnemex.library.interfaces.OnLoadMoreListener;
import com.alnemex.library.interfaces.OnRefreshListener;
import com.alnemex.library.interfaces.Refreshable;
import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.manager.MyLocationManager;
import com.alnemex.library.utils.DipUtils;
import com.alnemex.library.widget.decoration.GridSpacingItemDecoration;
import com.alnemex.library.widget.refresh.LoadMoreSwipeRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 排行榜子界面
 */
public class RankChildListFragment extends ZMBaseFragment implements OnRefreshListener,
        OnTaskCompleteListener<FindCompositionResult>, AbsRecyclerAdapter.OnItemClickListener, OnLoadMoreListener {
    @BindView(R.id.refresh_view)
    LoadMoreSwipeRecyclerView swipeRecyclerView;
    RankRecycleAdapter rankAdapter;
    private FindCompositionTask.FindCompositionRequest mRequest;
    private FindCompositionTask mTask;
    private RankingRule rankingRule;
    public   String        city            = MyLocationManager.getProvince();
    private MyLocationReceiver locationReceiver;

    /**
     * The field initializer has already read the province here, so an empty value is replaced with
     * a fixed default and city starts out non-empty.
     */
    public RankChildListFragment() {
        if(TextUtils.isEmpty(city)){
            city="上海";
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_rank_child_list_layout;
    }

    @Override
    protected void init() {
        super.init();
        // Because onFollowUpdateEvent is sticky, registering can deliver an earlier
        // FollowUpdateEvent at once, which starts one more recommended-player load.
        EventBus.getDefault().register(this);
        rankAdapter = new RankRecycleAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        swipeRecyclerView.getRecyclerView().setLayoutManager(gridLayoutManager);
        swipeRecyclerView.getRecyclerView().addItemDecoration(new GridSpacingItemDecoration(2, DipUtils.getIntDip(5.0F), true, 1));
        // View types 0 and 2 take both columns, and type 1 or any other type takes one. For
        // example, a type 0 row fills a whole line, then two type 1 items share the next line.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (rankAdapter.getItemViewType(position)) {
                    case 0:
                        return 2;
                    case 1:
                        return 1;
                    case 2:
                        return 2;
                }
                return 1;
            }
        });


        swipeRecyclerView.setAdapter(rankAdapter);
        getRecommendPlayTask();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        swipeRecyclerView.setOnRefreshListener(this);
        swipeRecyclerView.setOnLoadMoreListener(this);
        rankAdapter.setOnItemClickListener(this);
    }


    @Override
    public void onSelect() {
        super.onSelect();
        // A request starts only when none has been created yet or the shown list is empty, so
        // reselecting a filled tab keeps its data.
        if (mTask == null || rankAdapter == null || rankAdapter.getList() == null || rankAdapter.getList().isEmpty()) {
            startTask();
        }

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onFollowUpdateEvent(FollowUpdateEvent event) {
        getRecommendPlayTask();
    }

    /**
     * Runs a one-shot load and hands the players to the adapter; load-more, cancel and failure are
     * ignored. The null check covers a result that arrives before init has created the adapter.
     */
    private void getRecommendPlayTask() {
        new GetRecommendPlayerTask(getContext(), new OnTaskCompleteListener<ArrayList<Player>>() {
            @Override
            public void onTaskComplete(ArrayList<Player> data) {
                if (rankAdapter != null) {
                    rankAdapter.setRecommendPlayer(data);
                }
            }

            @Override
            public void onTaskLoadMoreComplete(ArrayList<Player> data) {

            }

            @Override
            public void onTaskCancel() {

            }

            @Override
            public void onTaskFailed(String msg, int method) {

            }
        }).start();
    }

    /**
     * Nothing happens until a ranking rule is set. The request and the task are created once and
     * then reused, so a later call only rewrites ruleCode and, for area-based rules, the area on
     * the same request object before starting the same task again.
     */
    private void startTask() {
        if (rankingRule != null) {
            if (mRequest == null) {
                mRequest = new FindCompositionTask.FindCompositionRequest();
            }
            mRequest.ruleCode = rankingRule.ruleCode;
            if (rankingRule.areaFlag == 1) {
                mRequest.area = city;
            }
            if (mTask == null) {
                mTask = new FindCompositionTask(getContext(), mRequest, this);
            }

            mTask.start();
        }
    }

    public void setRankingRule(RankingRule rankingRule) {
        // A rule with the same ruleCode as the current one is ignored, so the city lookup and
        // reload below run only when the rule changes.
        if (this.rankingRule == null || !this.rankingRule.ruleCode.equals(rankingRule.ruleCode)) {
            this.rankingRule = rankingRule;
            Log.e("rankChildList", "setRankingRule");
            if (rankingRule != null && rankingRule.areaFlag==1) {
                String newCity = MyLocationManager.getProvince();
                // With no province known yet, the current city stays in use and a receiver is
                // registered to retry when a location broadcast arrives.
                if (TextUtils.isEmpty(newCity)) {
                    newCity = city;
                    addChangeCityListener();
                }else{
                    newCity = handleCityName(newCity);
                }
                resetCity(newCity);
            }
        }
    }
    /**
     * Cuts a name to its first two characters, or three when it starts with 黑龙江 or 内蒙古. Null and
     * names of two characters or fewer pass through unchanged. For example, "广东省" becomes "广东" and
     * "内蒙古自治区" becomes "内蒙古".
     */
    private String handleCityName(String cityName){
        //去掉"市"等名字
        if(cityName!=null&&cityName.length()>2){
            //黑龙江、内蒙古这样的三字省份保留三个字
           if(cityName.startsWith("黑龙江")||cityName.startsWith("内蒙古")){
               cityName=cityName.substring(0,3);
            }else {
               cityName=cityName.substring(0,2);
           }
        }
          return cityName;
    }
    /**
     * The receiver is registered on the application context at most once and stays registered
     * until onDestroy. A location request is made on every call.
     */
    private void addChangeCityListener() {
        if (locationReceiver == null) {
            locationReceiver = new MyLocationReceiver();
            ZMApplication.getInstance().registerReceiver(locationReceiver, new IntentFilter("location"));
        }
        MyLocationManager.requestLocation();
    }

    private void removeChangeCityListener() {
        if (locationReceiver != null) {
            try {
                ZMApplication.getInstance().unregisterReceiver(locationReceiver);
                locationReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only on a non-null city that differs from the current one. It stores the city, reloads
     * the list if attached to an activity, and posts a CityResetEvent so that other subscribers
     * follow the change.
     */
    private void resetCity(String newCity) {
        Log.i("mao","newCity:"+newCity);
        if (newCity != null && !newCity.equals(this.city)) {
            this.city = newCity;
            if(getActivity()!=null) {
                onHeaderRefresh(swipeRecyclerView);
            }
            CityResetEvent event = new CityResetEvent();
            event.cityName = newCity;
            EventBus.getDefault().post(event);
        }

    }

    @Override
    public void onHeaderRefresh(Refreshable refreshable) {
        // A reload is only possible after startTask has created the request and the task;
        // otherwise the refresh indicator is just closed.
        if (mRequest != null && mTask != null) {
            startTask();
        } else {
            swipeRecyclerView.refreshComplete();
        }
    }

    @Override
    public void onLoadMore(LoadMoreable refreshView) {
        //加载更多
        swipeRecyclerView.setHasMore(false);
        swipeRecyclerView.loadMoreComplete();
    }

    @Override
    public void onTaskComplete(FindCompositionResult data) {
        if (isFinishing()) return;
        if (swipeRecyclerView != null) {
            rankAdapter.setList(data.mainList);
            swipeRecyclerView.refreshComplete();
            swipeRecyclerView.setHasMore(data.mainList.size() > 0);
            swipeRecyclerView.hideProgress();
        }
    }

    @Override
    public void onTaskLoadMoreComplete(FindCompositionResult data) {

    }

    @Override
    public void onTaskCancel() {

    }

    @Override
    public void onTaskFailed(String msg, int method) {
        if (isFinishing()) return;
        if (swipeRecyclerView != null) {
            swipeRecyclerView.refreshComplete();
            swipeRecyclerView.hideProgress();
        }

    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        // Any item click reloads the recommended players; the clicked position is not used.
        if (holder != null) {
            //更新推荐人数据
            getRecommendPlayTask();

        }
    }
     /**
      * On each "location" broadcast, rereads the province, shortens it and passes it to resetCity,
      * which ignores unchanged values.
      */
     private final class MyLocationReceiver extends BroadcastReceiver {
         @Override
         public void onReceive(Context context, Intent intent) {
             String newCity = MyLocationManager.getProvince();
             newCity=handleCityName(newCity);
             resetCity(newCity);
         }
     }

    @Override
    public void onDestroy() {
        removeChangeCityListener();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
