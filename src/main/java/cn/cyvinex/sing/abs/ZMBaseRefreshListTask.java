/*
 * Adds pull-to-refresh to the list task. When the list view is wired up, it keeps it as a
 * Refreshable and registers itself as the view's refresh listener. A header pull then reruns the
 * task through start(). When any run finishes, the view is told to stop its refresh indicator.
 */
package cn.cyvinex.sing.abs;

import android.content.Context;

import com.alnemex.library.abs.AbsRequest;
import com.alnemex.library.interfaces.AdapterViewInterface;
import com.alnemex.library.interfaces.OnRefreshListener;
import com.alnemex.library.interfaces.Refreshable;
import com.alnemex.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

/**
 * Abstract business with Pull-to-refresh ListView
 */
public abstract class ZMBaseRefreshListTask<T extends ZMBaseModel> extends ZMBaseListTask<T> implements OnRefreshListener {

    /**
     * Set only in initListViewListeners. onTaskFinish needs that method to have run first, so that
     * this field is filled.
     */
    private Refreshable listview;

    public ZMBaseRefreshListTask(Context context, AbsRequest request) {
        super(context, request);
    }

    public ZMBaseRefreshListTask(Refreshable listview, AbsRequest request) {
        super(listview, request);
    }

    public ZMBaseRefreshListTask(Context context, AbsRequest request, OnTaskCompleteListener<ArrayList<T>> listener) {
        super(context, request, listener);
    }

    public ZMBaseRefreshListTask(Refreshable listview, AbsRequest request, OnTaskCompleteListener<ArrayList<T>> listener) {
        super(listview, request, listener);
    }


    @Override
    protected void initListViewListeners(AdapterViewInterface adapterView) {
        super.initListViewListeners(adapterView);
        // The cast fails unless the adapter view also implements Refreshable.
        listview = (Refreshable)adapterView;
        listview.setOnRefreshListener(this);
    }

    @Override
    public void onHeaderRefresh(Refreshable adapterView) {
        // A pull reruns the whole request, the same as the first load.
        start();
    }

    @Override
    protected void onTaskFinish() {
        super.onTaskFinish();
        // Runs after the parent's finish handling, so the refresh indicator is cleared only once
        // that handling is done.
        listview.refreshComplete();
    }

}
