/*
 * Adds automatic load-more to the pull-to-refresh list. Construction adds a footer view collapsed
 * to zero height. Each scroll event then checks whether the list is near its end, and fires the
 * listener once if loading is enabled, more data is flagged, no load is in flight and a listener
 * is set. The caller must call loadMoreComplete afterwards, or no further load is triggered.
 */
package com.alnemex.library.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.alnemex.library.interfaces.LoadMoreable;
import com.alnemex.library.interfaces.OnLoadMoreListener;

/**
 * 下拉刷新上拉加载更多 ListView
 */

public class LoadMoreRefreshListView extends RefreshListView implements LoadMoreable {

    private boolean loadMoreable = true;
    private DefaultLoadMoreView mLoadMoreView;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Starts false, so nothing loads until setHasMore(true) is called.
     */
    private boolean hasMore;
    private boolean isLoading;

    public LoadMoreRefreshListView(Context context) {
        super(context);
        init();
    }

    public LoadMoreRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mLoadMoreView = new DefaultLoadMoreView(this);
        mLoadMoreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addFooterView(mLoadMoreView);
        // The footer is hidden until a height is set through setFooterHeight.
        mLoadMoreView.setFootHeight(0);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        //滑动到底端，实现自动加载更多
        if (loadMoreable && hasMore && !isLoading && onLoadMoreListener != null
                && (firstVisibleItem + visibleItemCount + 1) >= totalItemCount) {
            // Example: first visible 10 plus 8 visible plus 1 gives 19, which reaches a total of
            // 19, so loading starts while one row is still unseen. The flag is set before the
            // callback so that later scroll events do not fire it again.
            isLoading = true;
            onLoadMoreListener.onLoadMore(this);
        }
    }

    @Override
    protected boolean setFooterHeight(int height) {
        return mLoadMoreView.setFootHeight(height);
    }

    @Override
    public void setLoadingMoreEnabled(boolean enabled) {
        loadMoreable = enabled;
        mLoadMoreView.setLoadMoreEnable(enabled);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        mLoadMoreView.setHasMore(hasMore);
    }

    @Override
    public void loadMoreComplete() {
        // Only re-arms the trigger; hasMore keeps its value.
        this.isLoading = false;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public final void addViewAboveFooter(View view) {
        mLoadMoreView.addViewAboveFooter(view);
    }

    public final boolean isHasMore() {
        return hasMore;
    }
}
