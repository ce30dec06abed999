package cn.cyvinex.sing.abs;

import android.content.Context;

import com.alnemex.library.abs.AbsRequest;
import com.alnemex.library.interfaces.AdapterInterface;
import com.alnemex.library.interfaces.AdapterViewInterface;
import com.alnemex.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

/**
 * A task whose answer is a list. Made with a list view, it shows the view's progress while
 * running and puts the answer into the view's adapter: the list replaces the adapter's on a
 * start, and is added to it on a load-more start.
 */
public abstract class ZMBaseListTask<T extends ZMBaseModel> extends ZMBaseTask<ArrayList<T>> {

    protected AdapterViewInterface adapterView;

    public ZMBaseListTask(Context context, AbsRequest request) {
        this(context, request, (OnTaskCompleteListener<ArrayList<T>>) null);
    }

    public ZMBaseListTask(AdapterViewInterface adapterView, AbsRequest request) {
        this(adapterView, request, null);
    }

    public ZMBaseListTask(Context context, AbsRequest request, OnTaskCompleteListener<ArrayList<T>> listener) {
        this(context, request, new ListListener<T>(listener));
    }

    private ZMBaseListTask(Context context, AbsRequest request, ListListener<T> listListener) {
        super(context, request, listListener);
        listListener.task = this;
    }

    public ZMBaseListTask(AdapterViewInterface adapterView, AbsRequest request, OnTaskCompleteListener<ArrayList<T>> listener) {
        this(adapterView.getContext(), request, listener);
        this.adapterView = adapterView;
        // the view shows its own progress
        progressDialogType = 0;
        initListViewListeners(adapterView);
    }

    /**
     * Registers the task with its list view.
     */
    protected void initListViewListeners(AdapterViewInterface adapterView) {
    }

    @Override
    public void start(boolean loadMore) {
        if (adapterView != null) {
            adapterView.showProgress();
        }
        super.start(loadMore);
    }

    @Override
    protected void onTaskFinish() {
        super.onTaskFinish();
        if (adapterView != null) {
            adapterView.hideProgress();
        }
    }

    /**
     * The view's adapter gets the list; runs on the main thread before the listener hears it.
     */
    @SuppressWarnings("unchecked")
    protected void onListResult(ArrayList<T> result, boolean loadMore) {
        AdapterInterface<T> adapter = adapterView == null ? null : (AdapterInterface<T>) adapterView.getAbsAdapter();
        if (adapter == null) {
            return;
        }
        if (loadMore) {
            adapter.addAll(result);
        } else {
            adapter.setList(result);
        }
    }

    /**
     * Hands the answer to the task first, then to the caller's listener.
     */
    private static final class ListListener<T extends ZMBaseModel> implements OnTaskCompleteListener<ArrayList<T>> {
        private final OnTaskCompleteListener<ArrayList<T>> listener;
        private ZMBaseListTask<T> task;

        ListListener(OnTaskCompleteListener<ArrayList<T>> listener) {
            this.listener = listener;
        }

        @Override
        public void onTaskComplete(ArrayList<T> result) {
            task.onListResult(result, false);
            if (listener != null) {
                listener.onTaskComplete(result);
            }
        }

        @Override
        public void onTaskLoadMoreComplete(ArrayList<T> result) {
            task.onListResult(result, true);
            if (listener != null) {
                listener.onTaskLoadMoreComplete(result);
            }
        }

        @Override
        public void onTaskFailed(String errorMessage, int requestType) {
            if (listener != null) {
                listener.onTaskFailed(errorMessage, requestType);
            }
        }

        @Override
        public void onTaskCancel() {
            if (listener != null) {
                listener.onTaskCancel();
            }
        }
    }
}
