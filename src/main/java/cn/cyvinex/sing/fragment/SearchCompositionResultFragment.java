/*
 * Shows composition search results in a two-column grid. A sticky SearchPlayerOrCompositionResult,
 * delivered on the main thread, replaces the adapter's list. Tapping a cell opens
 * CompositionListActivity and posts a sticky CompositionSinglePlayEvent holding just that
 * composition. The adapter must exist before init registers with EventBus, because registering
 * delivers any pending sticky result at once.
 */
package cn.cyvinex.sing.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseFragment;
import cn.cyvinex.sing.activity.CompositionListActivity;
import cn.cyvinex.sing.adapter.MyDynamicAdapter;
import cn.cyvinex.sing.event.CompositionSinglePlayEvent;
import cn.cyvinex.sing.model.CompositionEntity;
import cn.cyvinex.sing.model.SearchPlayerOrCompositionResult;

import com.alnemex.library.abs.AbsRecyclerAdapter;
import com.alnemex.library.utils.DipUtils;
import com.alnemex.library.widget.decoration.GridSpacingItemDecoration;
import com.alnemex.library.widget.refresh.OverScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchCompositionResultFragment extends ZMBaseFragment implements AbsRecyclerAdapter.OnItemClickListener {

    @BindView(R.id.search_recycler)
    OverScrollRecyclerView  search_recycler;
    MyDynamicAdapter adapter;

    @Override
    protected int getViewId() {
        return R.layout.fragment_search_composition_layout;
    }

    @Override
    protected void init() {
        super.init();
        adapter=new MyDynamicAdapter();
        search_recycler.getRecyclerView().setLayoutManager(new GridLayoutManager(getContext(),2));
        // The 5dp spacing is converted to whole pixels for the two-column grid.
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(2, DipUtils.getIntDip(5f), true, 0);
        search_recycler.getRecyclerView().addItemDecoration(itemDecoration);
        search_recycler.setAdapter(adapter);
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.empty_view_layout, null, false);
        search_recycler.setEmptyView(view);
        // Registered last, after the adapter and recycler are set up, because a pending sticky
        // result is handed to the subscriber during register.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void initListeners() {
        super.initListeners();
         adapter.setOnItemClickListener(this);
    }

    /**
     * Sticky, so a result posted before this fragment exists still arrives; this class never
     * removes it, while SearchUserResultFragment does so on destroy.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onSearchPlayAndCompositionEvent(SearchPlayerOrCompositionResult result){

        // Takes only the compositions part of the result; the players part goes to the user result
        // fragment.
        adapter.setList(result.compositions);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in init; without it EventBus would keep a reference to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        // The activity starts before the event exists, so the event is posted sticky for a
        // subscriber that registers later.
        Intent intent =new Intent(getContext(), CompositionListActivity.class);
        getContext().startActivity(intent);
        CompositionSinglePlayEvent event=new CompositionSinglePlayEvent();
        // A one-element list; index stays at its default 0, which points at that element.
        List<CompositionEntity> list=new ArrayList<>();
        list.add(adapter.getItem(position));
        event.list=list;
        EventBus.getDefault().postSticky(event);
    }
}
