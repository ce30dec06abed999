package com.alnemex.library.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.alnemex.library.interfaces.LoadMoreRefreshable;
import com.alnemex.library.interfaces.OnLoadMoreListener;
import com.alnemex.library.interfaces.OnRefreshListener;

/**
 * 下拉刷新上拉加载更多 RecyclerView: the refresh header grows above the list as it is pulled down,
 * and the load-more footer follows the adapter's rows.
 */
public class LoadMoreRefreshRecyclerView extends OverScrollRecyclerView implements LoadMoreRefreshable {

    private DefaultReFreshHeadView mRefreshHeadView;
    private DefaultLoadMoreView mLoadMoreView;

    public LoadMoreRefreshRecyclerView(Context context) {
        super(context);
        init();
    }

    public LoadMoreRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreRefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mRefreshHeadView = new DefaultReFreshHeadView(this);
        // Collapsed until pulled; from then on its height comes only through setHeaderHeight.
        mRefreshHeadView.setHeaderHeight(0);
        addView(mRefreshHeadView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mLoadMoreView = new DefaultLoadMoreView(this);
        setFooterView(mLoadMoreView);
        mLoadMore.owner = this;
    }

    @Override
    protected void setHeaderHeight(int height) {
        mRefreshHeadView.setHeaderHeight(height);
    }

    @Override
    protected void onMotionMove() {
        mRefreshHeadView.onMotionMove();
    }

    @Override
    protected void onMotionUp(int scrollDistance) {
        mScroller.abortAnimation();
        // Released past the full header height, a refresh starts and the list settles with the
        // header in view. Example: from -250 with height 100, the scroll ends at -100.
        if (scrollDistance < -mRefreshHeadView.getHeaderViewHeight() && mRefreshHeadView.headerRefreshing()) {
            mScroller.startScroll(0, scrollDistance, 0, -scrollDistance - mRefreshHeadView.getHeaderViewHeight(), 400);
            invalidate();
        } else {
            super.onMotionUp(scrollDistance);
        }
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshHeadView.setOnRefreshListener(listener);
    }

    @Override
    public void setPullRefreshEnabled(boolean enabled) {
        mRefreshHeadView.setPullRefreshEnabled(enabled);
    }

    @Override
    public void refreshComplete() {
        if (mRefreshHeadView.refreshComplete() && scrollY < 0) {
            mScroller.abortAnimation();
            mScroller.startScroll(0, (int) scrollY, 0, (int) -scrollY, 400);
            invalidate();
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
}
