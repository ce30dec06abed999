/*
 * Tests the refresh and load-more list widgets with Rows, a minimal adapter whose rows are 100 px
 * tall, laid out by hand at 320 by 450 px so that four and a half rows fit. The scenarios scroll
 * with scrollToPosition and follow it with a layout pass, which is when these views are expected
 * to notice the last or first row and call the load-more listener. Other tests check that an
 * adapter set on the inner RecyclerView is the one the wrapper reports, and how a grid spacing
 * decoration places cells beneath a full-width header.
 */
package com.alnemex.library.widget.refresh;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnemex.library.interfaces.AdapterInterface;
import com.alnemex.library.interfaces.LoadMoreable;
import com.alnemex.library.interfaces.OnLoadMoreListener;
import com.alnemex.library.interfaces.OnRefreshListener;
import com.alnemex.library.interfaces.Refreshable;
import com.alnemex.library.widget.decoration.GridSpacingItemDecoration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The list views' contract with the tasks that fill them: the adapter is reachable from the view,
 * a refresh reaches the listener, and load-more fires once at the end of the rows until
 * loadMoreComplete, never for an empty list nor after setHasMore(false).
 */
@RunWith(RobolectricTestRunner.class)
public class RecyclerListViewsTest {

    /** A list adapter as the tasks see it, 100 px per row. */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdapterInterface<String> {
        /**
         * Package-private, so tests can preload rows before setting the adapter without sending
         * any change notification.
         */
        List<String> list = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // -1 is MATCH_PARENT, so each row is as wide as the list and 100 px tall.
            view.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
            return new RecyclerView.ViewHolder(view) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public List<String> getList() {
            return list;
        }

        @Override
        public void setList(List<String> data) {
            // Copies the incoming list, so later changes to the caller's list don't reach the
            // adapter, then redraws every row.
            list = new ArrayList<>(data);
            notifyDataSetChanged();
        }

        @Override
        public void add(int position, String data) {
        }

        @Override
        public void addAll(List<String> data) {
            // Reports only the appended range, starting at the old size: for page(2, 20) after two
            // rows, that is 20 items from position 2.
            int start = list.size();
            list.addAll(data);
            notifyItemRangeInserted(start, data.size());
        }

        @Override
        public void remove(int position) {
        }

        @Override
        public void clear() {
        }

        @Override
        public void lockLoadingImageWhenScrolling(Context context) {
        }

        @Override
        public void unLockLoadingImage(Context context) {
        }

        @Override
        public int getSize() {
            return list.size();
        }
    }

    /**
     * Measures and lays out at exactly 320 by 450 px, because no real window drives layout; each
     * call serves as the layout pass after a scroll or a data change.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 450);
    }

    /**
     * Rows named by their index, from from to from + count - 1; for example, page(2, 20) gives "2"
     * to "21".
     */
    private static List<String> page(int from, int count) {
        List<String> page = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            page.add(String.valueOf(i));
        }
        return page;
    }

    @Test
    public void loadsMoreAtTheEndOnceUntilComplete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final LoadMoreSwipeRecyclerView view = new LoadMoreSwipeRecyclerView(activity);
        activity.setContentView(view);
        Rows rows = new Rows();
        view.setAdapter(rows);
        TextView empty = new TextView(activity);
        view.setEmptyView(empty);
        // Keeps the LoadMoreable of each call, so the test can check both the count and that the
        // view passes itself.
        final List<LoadMoreable> calls = new ArrayList<>();
        view.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreable loadMoreable) {
                calls.add(loadMoreable);
            }
        });
        final List<Refreshable> refreshes = new ArrayList<>();
        view.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onHeaderRefresh(Refreshable refreshable) {
                refreshes.add(refreshable);
            }
        });
        // Set before the first layout, so the missing load-more that follows is due to the empty
        // list and not to hasMore.
        view.setHasMore(true);
        layout(view);
        // No rows yet: the empty view stands in for them, and the first page is no load-more.
        assertSame(empty, view.getRecyclerView().getChildAt(0));
        assertEquals(0, calls.size());

        view.refresh();
        // refresh() reaches onHeaderRefresh with the view itself as the Refreshable.
        assertEquals(Arrays.<Refreshable>asList(view), refreshes);
        // The refresh task fills the view's adapter; a short page shows its end at once.
        ((AdapterInterface<String>) view.getAbsAdapter()).setList(page(0, 2));
        // Two 100 px rows fill only 200 of the 450 px, so the last row is visible on this layout
        // and load-more fires once.
        layout(view);
        assertEquals("0", ((TextView) view.getRecyclerView().getChildAt(0)).getText().toString());
        assertEquals(Arrays.<LoadMoreable>asList(view), calls);

        ((AdapterInterface<String>) view.getAbsAdapter()).addAll(page(2, 20));
        // Scrolling to the end of the 22 rows shows the last row again, but the count stays at 1
        // because the first load-more has not been completed.
        view.getRecyclerView().scrollToPosition(22);
        layout(view);
        assertEquals(1, calls.size());
        // loadMoreComplete re-arms load-more: leaving the end and coming back to it then makes the
        // second call.
        view.loadMoreComplete();
        view.getRecyclerView().scrollToPosition(0);
        layout(view);
        view.getRecyclerView().scrollToPosition(22);
        layout(view);
        assertEquals(2, calls.size());

        // With hasMore false, the same round trip to the top and back fires nothing, even after
        // loadMoreComplete.
        view.setHasMore(false);
        view.loadMoreComplete();
        view.getRecyclerView().scrollToPosition(0);
        layout(view);
        view.getRecyclerView().scrollToPosition(22);
        layout(view);
        assertEquals(2, calls.size());
    }

    @Test
    public void adapterSetOnTheRecyclerViewIsTheViewsAdapter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadMoreSwipeRecyclerView view = new LoadMoreSwipeRecyclerView(activity);
        Rows rows = new Rows();
        // Set on the inner RecyclerView instead of the wrapper, yet both of the wrapper's getters
        // are expected to return it.
        view.getRecyclerView().setAdapter(rows);
        assertSame(rows, view.getAbsAdapter());
        assertSame(rows, view.getAdapter());
    }

    @Test
    public void chatListLoadsOlderRowsWhenItsFirstRowShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TopLoadMoreOverScrollRecyclerView view = new TopLoadMoreOverScrollRecyclerView(activity);
        activity.setContentView(view);
        Rows rows = new Rows();
        // Twenty rows preloaded; scrolling to the last one shows the bottom, which this view is
        // expected not to treat as a load-more point.
        rows.list = page(0, 20);
        view.setAdapter(rows);
        final int[] calls = {0};
        view.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreable loadMoreable) {
                calls[0]++;
            }
        });
        view.setHasMore(true);
        view.getRecyclerView().scrollToPosition(19);
        layout(view);
        assertEquals(0, calls[0]);
        // Reaching row 0 at the top fires load-more once.
        view.getRecyclerView().scrollToPosition(0);
        layout(view);
        assertEquals(1, calls[0]);
    }

    @Test
    public void headerSpansTheGridAndCellsShareTheGaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OverScrollRecyclerView view = new OverScrollRecyclerView(activity);
        activity.setContentView(view);
        RecyclerView list = view.getRecyclerView();
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        // With 3 columns and these arguments, the first cell is expected to sit 30 px inside its
        // decorated bounds on the left and on the top.
        list.addItemDecoration(new GridSpacingItemDecoration(3, 30, true, 1));
        TextView header = new TextView(activity);
        view.addHeaderView(header);
        Rows rows = new Rows();
        rows.list = page(0, 4);
        view.setAdapter(rows);
        layout(view);
        // The header is the first child and spans all 320 px, so cell "0" comes at child index 1.
        assertSame(header, list.getChildAt(0));
        assertEquals(320, header.getWidth());
        View first = list.getChildAt(1);
        assertEquals("0", ((TextView) first).getText().toString());
        Rect insets = new Rect();
        list.getDecoratedBoundsWithMargins(first, insets);
        assertEquals(30, first.getLeft() - insets.left);
        assertEquals(30, first.getTop() - insets.top);
        // Each decorated cell takes about a third of the width, 320 / 3 ≈ 106.7 px within 1 px, so
        // the gaps are shared among the columns and not added on top of them.
        assertEquals(320 / 3.0, insets.width(), 1);
    }
}
