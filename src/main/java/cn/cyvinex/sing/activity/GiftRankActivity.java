/*
 * Shows the gift ranking for the item whose uid arrives in the intent. onCreate only checks the
 * uid and prepares the adapter and empty view. Loading is postponed until the base class calls
 * onFinishAnimation with true, which starts FindSuperFocusTask. That task receives the list widget
 * and the request but no callback listener.
 */
package cn.cyvinex.sing.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseActivity;
import cn.cyvinex.sing.adapter.GiftRankAdapter;
import cn.cyvinex.sing.task.composition.FindSuperFocusTask;

import com.alnemex.library.widget.refresh.LoadMoreSwipeRecyclerView;

public class GiftRankActivity extends ZMBaseActivity {
    private GiftRankAdapter giftRankAdapter;
    private String compositionUid;

    @BindView(R.id.load_more)
    LoadMoreSwipeRecyclerView loadMoreRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_rank_layout);

        setTitle("礼物榜");
        compositionUid = getIntent().getStringExtra("uid");
        // A null or empty uid would give the request nothing to look up, so the screen closes
        // right away and no adapter is attached.
        if (TextUtils.isEmpty(compositionUid)) {
            setHasFinishAnimation(true);
            finish();
            return;
        }

        giftRankAdapter = new GiftRankAdapter();
        loadMoreRecycler.setAdapter(giftRankAdapter);
        View view = LayoutInflater.from(this).inflate(R.layout.empty_view_layout, null, false);
        loadMoreRecycler.setEmptyView(view);

    }

    @Override
    public void onFinishAnimation(boolean finish) {
        super.onFinishAnimation(finish);
        // The fetch runs only from this callback, and only when finish is true; before that call
        // the list stays on its empty view.
        if (finish) {
            startTask();
        }
    }

    public void startTask() {
        // The request carries only the item uid given in the intent.
        FindSuperFocusTask.FindSuperFocusRequest request = new FindSuperFocusTask.FindSuperFocusRequest(compositionUid);
        new FindSuperFocusTask(loadMoreRecycler, request).start();
    }

}
