/*
 * Lists user search results together with their follow state. getRootView builds a bare recycler
 * with an empty view. init then attaches a FollowListAdapter given the focusList map, opens a
 * player database for the logged-in uid or a default one, and registers for events. Each sticky
 * search result adds to the map any players found in the database, and focus events add single
 * players. onDestroy closes the database and drops the sticky result.
 */
package cn.cyvinex.sing.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseFragment;
import cn.cyvinex.sing.adapter.FollowListAdapter;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.dbhelper.PlayerDbHelper;
import cn.cyvinex.sing.event.user.UpdateUserFocusEvent;
import cn.cyvinex.sing.model.Player;
import cn.cyvinex.sing.model.SearchPlayerOrCompositionResult;
import cn.cyvinex.sing.model.UserInfo;

import com.alnemex.library.widget.refresh.OverScrollRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchUserResultFragment extends ZMBaseFragment {

    private OverScrollRecyclerView overScrollRecyclerView;

    private PlayerDbHelper dbHelper;
    private FollowListAdapter adapter;
    /**
     * Passed to the adapter; keyed by uid, filled from the database, and never cleared or emptied
     * in this class.
     */
    private HashMap<String, Player> focusList = new HashMap<>();

    @Override
    protected View getRootView(Context context){
        overScrollRecyclerView = new OverScrollRecyclerView(context);
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.empty_view_layout, null, false);
        overScrollRecyclerView.setEmptyView(view);
        return overScrollRecyclerView;
    }

    @Override
    protected void init() {
        super.init();
        adapter = new FollowListAdapter(focusList,true);
        overScrollRecyclerView.setAdapter(adapter);
        UserInfo userInfo = Constants.getUser();
        // With no logged-in user, the helper is built with no arguments.
        if(userInfo != null)
        {
           dbHelper = new PlayerDbHelper(userInfo.uid);
        }
        else {
            dbHelper = new PlayerDbHelper();
        }
        // Registered after dbHelper exists, because the sticky result is delivered during register
        // and queries the database at once.
        EventBus.getDefault().register(this);
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onSearchPlayAndCompositionEvent(SearchPlayerOrCompositionResult result){
        ArrayList<Player> players = result.players;
        // Only players that are also in the local database enter the map; if two of five results
        // are stored locally, the map gains two entries.
        for (int i = 0; i < players.size(); i++) {
           Player temp = dbHelper.queryOne(players.get(i).uid);
            if(temp != null)
            {
                Player player = temp;
                focusList.put(player.uid, player);
            }
        }
        // The full player list is shown, including players missing from the map.
        adapter.setList(players);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserFocusEvent(UpdateUserFocusEvent event){
        // Skips the event when dbHelper is null, as it is after onDestroy.
        if(adapter != null && dbHelper != null){
            Player player = dbHelper.queryOne(event.uid);
            // A uid absent from the database leaves both the map and the list untouched.
            if(player !=null){
                focusList.put(event.uid, player);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(dbHelper != null){
            dbHelper.close();
            dbHelper = null;
        }
        // Clears the sticky search result, so subscribers that register later, including the
        // composition result fragment, no longer receive it.
        EventBus.getDefault().removeStickyEvent(SearchPlayerOrCompositionResult.class);
        EventBus.getDefault().unregister(this);
    }
}
