/*
 * Shows a horizontal strip of recommended players that hides itself when there is nothing to show.
 * init inflates the layout, binds the recycler and the change button through ButterKnife, attaches
 * the adapter with a horizontal LinearLayoutManager, then fetches recommendations at once. Each
 * click on the change button fetches again. A non-empty result goes to the adapter and makes the
 * view visible, while an empty result or a failed task sets it GONE.
 */
package cn.cyvinex.sing.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.adapter.RankGuanzhuAdapter;
import cn.cyvinex.sing.model.Player;
import cn.cyvinex.sing.task.GetRecommendPlayerTask;

import com.alnemex.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

public class AddFocusView extends LinearLayout {

    /**
     * Created once in init and kept for the view's life, so each later fetch replaces this
     * adapter's list rather than building a new adapter.
     */
    RankGuanzhuAdapter guanzhuAdapter;
    @BindView(R.id.recycler_guanzhu)
    RecyclerView recycler_guanzhu;

    public AddFocusView(Context context) {
        super(context);
        init();
    }

    public AddFocusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddFocusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflation must come before ButterKnife.bind, because binding looks up recycler_guanzhu
     * inside the inflated layout. The adapter and layout manager must be set before the first
     * fetch, because its callback writes into guanzhuAdapter.
     */
    public void init() {
        inflate(getContext(), R.layout.item_rank_guanzhu_layout, this);
        ButterKnife.bind(this);
        guanzhuAdapter = new RankGuanzhuAdapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recycler_guanzhu.setLayoutManager(mLayoutManager);
        recycler_guanzhu.setAdapter(guanzhuAdapter);
        getRecommendPlayTask();
    }

    @OnClick(R.id.txtChange)
    public void onClick(View view) {
        if (view.getId() == R.id.txtChange) {
            getRecommendPlayTask();
        }
    }

    /**
     * Callers can swap the layout manager through this getter, and that choice decides whether the
     * six-item cap in the fetch callback applies.
     */
    public RecyclerView getRecyclerView() {
        return recycler_guanzhu;
    }

    public void getRecommendPlayTask() {
        new GetRecommendPlayerTask(getContext(), new OnTaskCompleteListener<ArrayList<Player>>() {
            @Override
            public void onTaskComplete(ArrayList<Player> result) {
                if (result.size() > 0) {
                    setVisibility(VISIBLE);
                    // The cap applies only when a GridLayoutManager has replaced the horizontal
                    // one set in init. For example, 10 players in a grid keep the first 6, copied
                    // into a new list because subList is only a view of result.
                    if (result.size() > 6 && recycler_guanzhu.getLayoutManager() instanceof GridLayoutManager) {
                        guanzhuAdapter.setList(new ArrayList<>(result.subList(0, 6)));
                    } else {
                        guanzhuAdapter.setList(result);
                    }
                } else {
                    setVisibility(GONE);
                }
            }

            // A cancelled task or a load-more result leaves both the visibility and the list as
            // they were.
            @Override
            public void onTaskCancel() {
            }

            @Override
            public void onTaskLoadMoreComplete(ArrayList<Player> result) {
            }

            @Override
            public void onTaskFailed(String errMsg, int code) {
                setVisibility(GONE);
            }
        }).start();
    }
}
