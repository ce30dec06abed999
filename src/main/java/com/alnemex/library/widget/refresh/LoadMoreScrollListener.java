package com.alnemex.library.widget.refresh;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alnemex.library.interfaces.AdapterInterface;
import com.alnemex.library.interfaces.LoadMoreable;
import com.alnemex.library.interfaces.OnLoadMoreListener;

/**
 * Load-more state of the recycler list views. Once the list shows its last row (its first, for
 * lists that load older rows on top), it calls the listener one time, and again only after
 * loadMoreComplete. Nothing loads before setHasMore(true), nor while the list has no rows of its
 * own, since the first page is not a load-more.
 */
final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    /**
     * The list handed to the listener; lists without load-more leave it null.
     */
    LoadMoreable owner;
    boolean atTop;
    boolean enabled = true;
    boolean hasMore;
    boolean loading;
    OnLoadMoreListener listener;

    /**
     * The wrapped adapter when the list wraps it, else the list's own adapter.
     */
    static RecyclerView.Adapter innerAdapter(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        return adapter instanceof WrapAdapter ? ((WrapAdapter) adapter).inner : adapter;
    }

    static AdapterInterface<?> absAdapter(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = innerAdapter(recyclerView);
        return adapter instanceof AdapterInterface ? (AdapterInterface<?>) adapter : null;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Image loading waits while the list moves, as in the ListView family.
        AdapterInterface<?> adapter = absAdapter(recyclerView);
        if (adapter != null) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                adapter.unLockLoadingImage(recyclerView.getContext());
            } else {
                adapter.lockLoadingImageWhenScrolling(recyclerView.getContext());
            }
        }
    }

    /**
     * RecyclerView also calls this with 0, 0 after a layout that changed the shown rows, so a short
     * page asks for the next one by itself.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.Adapter adapter = innerAdapter(recyclerView);
        if (owner == null || !enabled || !hasMore || loading || listener == null || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        boolean atEdge;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
            atEdge = atTop ? linear.findFirstVisibleItemPosition() == 0
                    : linear.findLastVisibleItemPosition() >= linear.getItemCount() - 1;
        } else {
            atEdge = !recyclerView.canScrollVertically(atTop ? -1 : 1);
        }
        if (atEdge) {
            loading = true;
            listener.onLoadMore(owner);
        }
    }
}
