/*
 * Paging runs through the request's start offset. onHeaderRefresh resets it to 0 and calls
 * start(), and onLoadMore sets it to the adapter's size and calls start(true). praseJson turns the
 * answer's "items" into T objects, and the base class's listener hands that list to onListResult,
 * which fills the adapter and then sets whether more may follow. onTaskFinish closes both
 * indicators. Only the LoadMoreRefreshable constructors hook into a view; with a Context, every
 * view call is skipped.
 */
package cn.cyvinex.sing.abs;

import android.content.Context;

import com.alnemex.library.interfaces.AdapterViewInterface;
import com.alnemex.library.interfaces.LoadMoreRefreshable;
import com.alnemex.library.interfaces.LoadMoreable;
import com.alnemex.library.interfaces.OnLoadMoreListener;
import com.alnemex.library.interfaces.OnRefreshListener;
import com.alnemex.library.interfaces.Refreshable;
import com.alnemex.library.listener.OnTaskCompleteListener;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A paged list task. Made with a pull-to-refresh, load-more list view, it is that view's
 * refresh and load-more listener: a refresh asks for the first page, a load-more for the page
 * after the adapter's items; a full page (request.count items) means there may be more.
 */
public abstract class ZMLoadMoreRefreshTask<T extends ZMBaseModel> extends ZMBaseListTask<T>
        implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Must stay without an initializer: it is assigned in initListViewListeners during the super
     * constructor, and a field initializer would run after that and reset it to null.
     */
    private LoadMoreRefreshable loadMoreRefreshable;

    public ZMLoadMoreRefreshTask(Context context, ZMLoadMoreRequest request) {
        super(context, request);
    }

    public ZMLoadMoreRefreshTask(Context context, ZMLoadMoreRequest request, OnTaskCompleteListener<ArrayList<T>> listener) {
        super(context, request, listener);
    }

    public ZMLoadMoreRefreshTask(LoadMoreRefreshable loadMoreRefreshable, ZMLoadMoreRequest request) {
        super(loadMoreRefreshable, request);
    }

    public ZMLoadMoreRefreshTask(LoadMoreRefreshable loadMoreRefreshable, ZMLoadMoreRequest request, OnTaskCompleteListener<ArrayList<T>> listener) {
        super(loadMoreRefreshable, request, listener);
    }

    @Override
    protected void initListViewListeners(AdapterViewInterface adapterView) {
        super.initListViewListeners(adapterView);
        // The cast holds because this class only passes a LoadMoreRefreshable as the view.
        loadMoreRefreshable = (LoadMoreRefreshable) adapterView;
        loadMoreRefreshable.setOnRefreshListener(this);
        loadMoreRefreshable.setOnLoadMoreListener(this);
    }

    @Override
    public void onHeaderRefresh(Refreshable refreshable) {
        if (request != null) {
            ((ZMLoadMoreRequest) request).start = 0;
        }
        start();
    }

    @Override
    public void onLoadMore(LoadMoreable loadMoreable) {
        // Load-more asks from the first item not yet shown: with 40 items in the adapter start
        // becomes 40, and with no adapter it falls back to 0.
        if (request != null) {
            ((ZMLoadMoreRequest) request).start = loadMoreable.getAbsAdapter() == null ? 0 : loadMoreable.getAbsAdapter().getSize();
        }
        start(true);
    }

    /**
     * Makes a T of each object of "items", through T's (JSONObject) constructor.
     */
    @Override
    protected ArrayList<T> praseJson(JSONObject json) throws Throwable {
        ArrayList<T> list = new ArrayList<>();
        JSONArray items = json.optJSONArray("items");
        // A missing "items" array gives an empty list, and entries that are not objects are
        // skipped.
        if (items != null) {
            // Subclasses must bind T to a concrete class with a public JSONObject constructor; any
            // reflective failure is thrown out of praseJson.
            Class<T> itemClass = getItemClass();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null) {
                    list.add(itemClass.getConstructor(JSONObject.class).newInstance(item));
                }
            }
        }
        return list;
    }

    @Override
    protected void onListResult(ArrayList<T> result, boolean loadMore) {
        super.onListResult(result, loadMore);
        if (loadMoreRefreshable != null) {
            // With count 20, a page of 20 keeps load-more on and a page of 7 turns it off; a null
            // result or a missing request turns it off too.
            loadMoreRefreshable.setHasMore(request != null && result != null
                    && result.size() >= ((ZMLoadMoreRequest) request).count);
        }
    }

    @Override
    protected void onTaskFinish() {
        super.onTaskFinish();
        if (loadMoreRefreshable != null) {
            // Both are closed because the task does not record whether a refresh or a load-more
            // started it.
            loadMoreRefreshable.refreshComplete();
            loadMoreRefreshable.loadMoreComplete();
        }
    }

    @SuppressWarnings("unchecked")
    private Class<T> getItemClass() {
        Type type = getClass().getGenericSuperclass();
        // Climbs the superclass chain until it reaches ZMLoadMoreRefreshTask<X> and returns X, so
        // a subclass several levels down still finds its item class.
        while (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() != ZMLoadMoreRefreshTask.class) {
            type = ((Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type)).getGenericSuperclass();
        }
        return (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
    }
}
