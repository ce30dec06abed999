/*
 * Keeps a loading indicator as a child of a list whose load-more state is set to run from the top.
 * Each constructor ends in init, which adds the hidden indicator and marks that state as owned by
 * this view and placed at the top. The listener passed in is wrapped so the indicator is shown
 * before the caller's onLoadMore runs. loadMoreComplete then clears the loading flag and hides the
 * indicator again.
 */
package com.alnemex.library.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alnemex.library.interfaces.LoadMoreable;
import com.alnemex.library.interfaces.OnLoadMoreListener;

/**
 * List that loads older rows on top, as a chat does: reaching its first row asks for more, and the
 * loading footer shows over the top of the list until loadMoreComplete.
 */
public class TopLoadMoreOverScrollRecyclerView extends OverScrollRecyclerView implements LoadMoreable {

    /**
     * Created once in init and kept as a child view; after init only its visibility changes.
     */
    private DefaultLoadMoreView mLoadMoreView;

    public TopLoadMoreOverScrollRecyclerView(Context context) {
        super(context);
        init();
    }

    public TopLoadMoreOverScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopLoadMoreOverScrollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mLoadMoreView = new DefaultLoadMoreView(this);
        mLoadMoreView.setHasMore(true);
        mLoadMoreView.setVisibility(View.GONE);
        addView(mLoadMoreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mLoadMore.owner = this;
        mLoadMore.atTop = true;
    }

    @Override
    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadMore.enabled = enabled;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        mLoadMore.hasMore = hasMore;
    }

    @Override
    public void setOnLoadMoreListener(final OnLoadMoreListener listener) {
        // A null listener clears the slot. Otherwise the wrapper shows the indicator first, so it
        // is already visible while the caller loads.
        mLoadMore.listener = listener == null ? null : new OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreable loadMoreable) {
                mLoadMoreView.setVisibility(View.VISIBLE);
                listener.onLoadMore(loadMoreable);
            }
        };
    }

    @Override
    public void loadMoreComplete() {
        mLoadMore.loading = false;
        mLoadMoreView.setVisibility(View.GONE);
    }
}
