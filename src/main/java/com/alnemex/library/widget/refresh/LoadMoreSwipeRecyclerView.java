package com.alnemex.library.widget.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alnemex.library.interfaces.AdapterInterface;
import com.alnemex.library.interfaces.LoadMoreRefreshable;
import com.alnemex.library.interfaces.OnLoadMoreListener;

import java.util.Collections;

/**
 * RecyclerView (vertical LinearLayoutManager unless one is set) in a SwipeRefreshLayout: its
 * spinner is the pull-to-refresh, and the load-more footer follows the adapter's rows, or the
 * empty view stands in for them while there are none. An adapter set straight on
 * {@link #getRecyclerView()} gets neither, but still loads more and is the one
 * {@link #getAbsAdapter()} returns.
 */
public class LoadMoreSwipeRecyclerView extends SwipeRefreshLayout implements LoadMoreRefreshable {

    private RecyclerView mRecyclerView;
    private final LoadMoreScrollListener mLoadMore = new LoadMoreScrollListener();
    private DefaultLoadMoreView mLoadMoreView;
    private View mEmptyView;
    /**
     * Named in full: inside this class OnRefreshListener is SwipeRefreshLayout's.
     */
    private com.alnemex.library.interfaces.OnRefreshListener mOnRefreshListener;
    private boolean disableIntercept;

    public LoadMoreSwipeRecyclerView(Context context) {
        super(context);
        init();
    }

    public LoadMoreSwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addOnScrollListener(mLoadMore);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLoadMore.owner = this;
        mLoadMoreView = new DefaultLoadMoreView(this);
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onHeaderRefresh(LoadMoreSwipeRecyclerView.this);
                } else {
                    setRefreshing(false);
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
        if (mRecyclerView.getAdapter() instanceof WrapAdapter) {
            ((WrapAdapter) mRecyclerView.getAdapter()).fitSpans(layoutManager);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        WrapAdapter wrapAdapter = new WrapAdapter(adapter, Collections.<View>emptyList());
        wrapAdapter.emptyView = mEmptyView;
        wrapAdapter.footerView = mLoadMoreView;
        mRecyclerView.setAdapter(wrapAdapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return LoadMoreScrollListener.innerAdapter(mRecyclerView);
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        if (mRecyclerView.getAdapter() instanceof WrapAdapter) {
            ((WrapAdapter) mRecyclerView.getAdapter()).emptyView = emptyView;
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public AdapterInterface<?> getAbsAdapter() {
        return LoadMoreScrollListener.absAdapter(mRecyclerView);
    }

    @Override
    public void setOnRefreshListener(com.alnemex.library.interfaces.OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    @Override
    public void setPullRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    @Override
    public void refreshComplete() {
        setRefreshing(false);
    }

    /**
     * Calls the refresh listener as a pull would; the caller shows the spinner if it wants one.
     */
    public void refresh() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onHeaderRefresh(this);
        }
    }

    @Override
    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadMore.enabled = enabled;
        mLoadMoreView.setLoadMoreEnable(enabled);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        mLoadMore.hasMore = hasMore;
        mLoadMoreView.setHasMore(hasMore);
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMore.listener = listener;
    }

    @Override
    public void loadMoreComplete() {
        // Must be called after each load, or loading more never starts again.
        mLoadMore.loading = false;
    }

    @Override
    public void showProgress() {
        setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        setRefreshing(false);
    }

    /**
     * While disabled, neither this layout nor the list takes the touch from a child, e.g. a seek
     * bar being dragged in a row.
     */
    public void disableInterceptTouchEvent(boolean disable) {
        disableIntercept = disable;
        mRecyclerView.requestDisallowInterceptTouchEvent(disable);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !disableIntercept && super.onInterceptTouchEvent(ev);
    }
}
