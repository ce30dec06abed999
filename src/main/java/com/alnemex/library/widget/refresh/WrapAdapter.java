/*
 * Wraps another adapter so the list's header views come first, followed by either the wrapped rows
 * plus an optional footer, or a single empty row when the wrapped adapter has none. Between
 * onAttachedToRecyclerView and onDetachedFromRecyclerView it observes the wrapped adapter and
 * re-sends each change shifted by the header count. shownCount remembers the count at the last
 * change. A change that moves the count to or from zero swaps the empty row for the footer or
 * back, so it becomes one full refresh instead of a range notice. Its own view types sit at the
 * two ends of the int range.
 */
package com.alnemex.library.widget.refresh;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Puts the list views' header views before the rows of the given adapter, and after them either
 * the footer, or the empty view when the adapter has no rows. Positions of the wrapped adapter are
 * shifted by the header count; header, empty and footer rows span a whole grid line.
 */
final class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header i gets type MIN_VALUE + i, so each header has its own type and onCreateViewHolder
     * finds it by subtraction; for example, the third header is MIN_VALUE + 2.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_EMPTY = Integer.MAX_VALUE - 1;
    private static final int TYPE_FOOTER = Integer.MAX_VALUE;

    final RecyclerView.Adapter inner;
    private final List<View> headers;
    View emptyView;
    View footerView;
    /**
     * The wrapped count at the last change; the empty view and footer come and go when it crosses
     * 0.
     */
    private int shownCount;

    /**
     * Positions from the wrapped adapter are moved down by headers.size(); with 2 headers, an
     * insert at 0 is sent as an insert at 2.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            shownCount = inner.getItemCount();
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // A change in place leaves the count alone, so no zero check is needed here.
            notifyItemRangeChanged(positionStart + headers.size(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // When the count went from 0 to some rows or back, crossedZero has already sent a full
            // refresh, so no range notice follows.
            if (!crossedZero()) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (!crossedZero()) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is sent as a full change, which also brings shownCount up to date.
            onChanged();
        }
    };

    WrapAdapter(RecyclerView.Adapter inner, List<View> headers) {
        this.inner = inner;
        this.headers = headers;
    }

    /**
     * Compares emptiness now with emptiness at the last change and stores the new count. Example:
     * shownCount 0 and three rows inserted gives count 3, crossed true, and a full refresh. Going
     * from 5 rows to 2 leaves both non-zero, so crossed is false and the caller sends the range.
     */
    private boolean crossedZero() {
        int count = inner.getItemCount();
        boolean crossed = (count == 0) != (shownCount == 0);
        shownCount = count;
        if (crossed) {
            notifyDataSetChanged();
        }
        return crossed;
    }

    private boolean isEmptyShown() {
        return emptyView != null && inner.getItemCount() == 0;
    }

    private boolean isFooterShown() {
        return footerView != null && inner.getItemCount() > 0;
    }

    /**
     * True for the positions that belong to the wrapped adapter.
     */
    boolean isInner(int position) {
        // While the empty row shows, no position is inner. With 2 headers and 5 rows, positions 2
        // to 6 are inner.
        return !isEmptyShown() && position >= headers.size() && position < headers.size() + inner.getItemCount();
    }

    /**
     * Header types run from MIN_VALUE up to MIN_VALUE + headers.size() - 1; any other type belongs
     * to the wrapped adapter.
     */
    private boolean isOwnType(int viewType) {
        return viewType == TYPE_EMPTY || viewType == TYPE_FOOTER
                || (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size());
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers, 5 rows and a footer give 2 + 5 + 1 = 8. 2 headers, no rows and an
        // empty view give 2 + 1 + 0 = 3, because the footer only shows beside rows.
        return headers.size() + (isEmptyShown() ? 1 : inner.getItemCount()) + (isFooterShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER + position;
        }
        if (isEmptyShown()) {
            return TYPE_EMPTY;
        }
        // After the headers, a position past the wrapped rows can only be the footer; with 2
        // headers and 5 rows, position 7 becomes 5 and gets TYPE_FOOTER.
        position -= headers.size();
        return position < inner.getItemCount() ? inner.getItemViewType(position) : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_EMPTY) {
            view = emptyView;
        } else if (viewType == TYPE_FOOTER) {
            view = footerView;
        } else if (isOwnType(viewType)) {
            view = headers.get(viewType - TYPE_HEADER);
        } else {
            // Types that are not its own go to the wrapped adapter unchanged, and that adapter
            // also binds them.
            return inner.onCreateViewHolder(parent, viewType);
        }
        // A view can have only one parent, so one still held by an earlier parent is taken out
        // before it is reused.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The empty view fills the list; the others keep their height.
        int height = viewType == TYPE_EMPTY ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        // A height the view already asks for wins over the default, while the width is always set
        // to fill the list.
        if (view.getLayoutParams() != null) {
            height = view.getLayoutParams().height;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // The anonymous holder only carries the view; these rows are never bound.
        return new RecyclerView.ViewHolder(view) {};
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header, empty and footer rows have nothing to bind; wrapped rows get their position
        // minus the header count.
        if (isInner(position)) {
            inner.onBindViewHolder(holder, position - headers.size());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (isInner(position)) {
            inner.onBindViewHolder(holder, position - headers.size(), payloads);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Only holders whose view type belongs to the wrapped adapter are passed on to it.
        if (!isOwnType(holder.getItemViewType())) {
            inner.onViewAttachedToWindow(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!isOwnType(holder.getItemViewType())) {
            inner.onViewDetachedFromWindow(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The count is taken before observing starts, so the first change is compared against what
        // the list was built with.
        shownCount = inner.getItemCount();
        inner.registerAdapterDataObserver(observer);
        inner.onAttachedToRecyclerView(recyclerView);
        fitSpans(recyclerView.getLayoutManager());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Stops the re-sending of changes that began in onAttachedToRecyclerView.
        inner.unregisterAdapterDataObserver(observer);
        inner.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Gives header, empty and footer rows a whole line of a grid, and the wrapped adapter's rows
     * the span its own lookup asks for.
     */
    void fitSpans(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            // A lookup that is already wrapped is left alone, so attaching again does not wrap it
            // twice.
            if (lookup instanceof WrapLookup) {
                return;
            }
            grid.setSpanSizeLookup(new WrapLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example with 2 headers and a span count of 3: position 0 spans 3, and
                    // position 4 spans whatever the old lookup gives for 2.
                    return isInner(position) ? lookup.getSpanSize(position - headers.size()) : grid.getSpanCount();
                }
            });
        }
    }

    /**
     * Marker type that lets fitSpans tell a lookup is its own.
     */
    private abstract static class WrapLookup extends GridLayoutManager.SpanSizeLookup {}
}
