/*
 * Shows a scrollable list of players tied to the uid passed in the intent: either that uid's
 * followers or the players it follows, chosen by the intent's "type". onCreate checks the login
 * and the extras, builds a database helper for the logged-in user, and starts
 * FindCollectedByPlayerTask. The task reports back through the OnTaskCompleteListener callbacks.
 * Each returned uid is resolved against the local player database into mFocusList, the map the
 * adapter was built with, and the adapter is then told to redraw. UpdateUserFocusEvent posts from
 * the EventBus refresh single entries in that map until onDestroy closes the helper and
 * unregisters.
 */
package cn.cyvinex.sing.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseActivity;
import cn.cyvinex.sing.adapter.FollowListAdapter;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.dbhelper.PlayerDbHelper;
import cn.cyvinex.sing.event.user.UpdateUserFocusEvent;
import cn.cyvinex.sing.model.Player;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.task.composition.FindCollectedByPlayerTask;

import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.utils.ToastUtil;
import com.alnemex.library.widget.decoration.LinearLayoutColorDivider;
import com.alnemex.library.widget.refresh.LoadMoreSwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowListActivity extends ZMBaseActivity implements OnTaskCompleteListener<ArrayList<Player>> {

    /**
     * Picks both the screen title and which request field carries uid in startTask: follow fills
     * playerFocusId, focus fills playerId.
     */
    public enum FollowType {
        follow, focus
    }

    @BindView(R.id.refresh_view)
    LoadMoreSwipeRecyclerView refresh_view;

    /**
     * Keyed by player uid, so a uid that arrives again from a later page or an event replaces its
     * earlier entry instead of adding a duplicate row.
     */
    private HashMap<String, Player> mFocusList = new HashMap<>();

    FollowListAdapter followListAdapter;

    /**
     * Opened per logged-in user in onCreate and set to null in onDestroy; the event handler checks
     * for null so it stops touching the map after teardown.
     */
    private PlayerDbHelper dbHelper;

    private FollowType type;

    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_list_layout);

        LinearLayoutColorDivider divider = new LinearLayoutColorDivider(getResources(),
                R.color.rc_divider_color, R.dimen.dp_05, 1);
        refresh_view.getRecyclerView().addItemDecoration(divider);

        // The inflated layout is shown by the list widget in place of rows when nothing has been
        // loaded.
        View view = LayoutInflater.from(this).inflate(R.layout.empty_view_layout, null, false);
        refresh_view.setEmptyView(view);

        // Without a logged-in user there is no uid for the database helper or the ownership check,
        // so the screen closes before any of that state is created.
        UserInfo user = Constants.getUser();
        if (user == null) {
            setHasFinishAnimation(true);
            finish();
            return;
        }

        uid = getIntent().getStringExtra("uid");
        type = (FollowType) getIntent().getSerializableExtra("type");

        // Either missing extra leaves startTask unable to build a request, so the screen closes
        // here; in both early exits EventBus registration is never reached.
        if (type == null || uid == null) {
            ToastUtil.showErrorToast("type == null");
            setHasFinishAnimation(true);
            finish();
            return;
        }

        dbHelper = new PlayerDbHelper(user.uid);

        switch (type) {
            case follow:
                setTitle("粉丝");
                break;
            case focus:
                setTitle("关注");
                break;
        }

        // The boolean is true only when the list being viewed belongs to the logged-in user (its
        // uid equals the "uid" extra).
        followListAdapter = new FollowListAdapter(mFocusList, user.uid.equals(uid));

        refresh_view.setAdapter(followListAdapter);

        startTask();

        EventBus.getDefault().register(this);
    }

    private void startTask() {
        // Only one of the two request fields is filled, depending on type; the same task class
        // serves both lists.
        FindCollectedByPlayerTask.FindCollectedByPlayerRequest request = new FindCollectedByPlayerTask.FindCollectedByPlayerRequest();

        switch (type) {
            case follow:
                request.playerFocusId = uid;
                new FindCollectedByPlayerTask(refresh_view, request, this).start();
                break;
            case focus:
                request.playerId = uid;
                new FindCollectedByPlayerTask(refresh_view, request, this).start();
                break;
        }

    }

    @Override
    public void onTaskComplete(ArrayList<Player> result) {
        // Server rows are swapped for the locally stored Player with the same uid, and rows with
        // no local record are dropped. For example, a page of three uids where one is missing
        // locally adds two entries.
        for (int i = 0; i < result.size(); i++) {
            Player player = dbHelper.queryOne(result.get(i).uid);
            if (player != null) {
                mFocusList.put(player.uid, player);
            }
        }
        followListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTaskLoadMoreComplete(ArrayList<Player> result) {
        for (int i = 0; i < result.size(); i++) {
            Player player = dbHelper.queryOne(result.get(i).uid);
            if (player != null) {
                mFocusList.put(player.uid, player);
            }
        }
        followListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTaskFailed(String error, int type) {

    }

    @Override
    public void onTaskCancel() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserFocusEvent(UpdateUserFocusEvent event) {
        // Both fields are still null if onCreate returned early or after onDestroy, so the event
        // is ignored in those states.
        if (followListAdapter == null || dbHelper == null) {
            return;
        }

        // Only a player already in the local database is inserted or refreshed; an unknown uid
        // leaves the list unchanged.
        Player player = dbHelper.queryOne(event.uid);
        if (player != null) {
            mFocusList.put(event.uid, player);
            followListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
