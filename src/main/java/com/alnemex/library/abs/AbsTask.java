package com.alnemex.library.abs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.manager.OkHttpManager;
import com.alnemex.library.manager.ThreadPoolManager;
import com.alnemex.library.utils.DigestUtils;
import com.alnemex.library.utils.MainHandlerUtil;
import com.alnemex.library.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 通用通信框架的任务: POSTs the request's body to getRequestUrl() + getApiMethodName() on a pool
 * thread, turns the answer into T through handleResponse and hands it to the listeners. The
 * constructor's listener hears on the main thread, those of addListenerWithOutPost on the pool
 * thread. A task may be started again; a newer start, cancel() or failed() makes the answer of
 * the run before it unheard.
 */
public abstract class AbsTask<T> {

    private static final String TAG = "AbsTask";

    public AbsRequest request;
    /** show a toast when the task fails */
    public boolean needToast;
    /** hand the last successful answer (per getLastTag()) to the listeners at once when starting */
    protected boolean needLast;
    /** start once more when the network fails */
    protected boolean needRestart;
    /** 0: no progress dialog; else a dialog with getLoadingIndeterminate() while running */
    protected int progressDialogType;
    protected OkHttpManager.MethodType method_type = OkHttpManager.MethodType.post;

    private final Context context;
    private final OnTaskCompleteListener<T> listener;
    private final List<OnTaskCompleteListener<T>> listenersWithOutPost = new CopyOnWriteArrayList<>();
    private volatile int generation;
    private volatile Call call;
    private ProgressDialog progressDialog;

    public AbsTask(Context context, AbsRequest request, OnTaskCompleteListener<T> listener) {
        this.context = context;
        this.request = request;
        this.listener = listener;
        init();
    }

    /**
     * Sets the task's flags; runs from the constructor.
     */
    protected void init() {
    }

    protected abstract String getApiMethodName();

    protected abstract String getRequestUrl();

    protected abstract T praseJson(JSONObject json) throws Throwable;

    protected T handleResponse(String content) throws Throwable {
        return praseJson(new JSONObject(content));
    }

    protected Drawable getLoadingIndeterminate() {
        return null;
    }

    /**
     * Tells apart the last answers kept for needLast, e.g. per user.
     */
    protected String getLastTag() {
        return "";
    }

    public Context getContext() {
        return context;
    }

    /**
     * Adds a listener that is called on the task's own thread, not posted to the main thread.
     */
    public void addListenerWithOutPost(OnTaskCompleteListener<T> listener) {
        listenersWithOutPost.add(listener);
    }

    public void start() {
        start(false);
    }

    /**
     * @param loadMore true: the answer goes to onTaskLoadMoreComplete
     */
    public void start(final boolean loadMore) {
        final int run = ++generation;
        showProgressDialog();
        ThreadPoolManager.httpExecute(new Runnable() {
            @Override
            public void run() {
                execute(run, loadMore, needRestart);
            }
        });
    }

    /**
     * The URL a request goes to: a method name that is a full http URL is used as it is.
     */
    protected String getUrl() {
        String method = getApiMethodName();
        return method.startsWith("http") ? method : getRequestUrl() + method;
    }

    private void execute(int run, boolean loadMore, boolean mayRestart) {
        if (needLast && !loadMore && mayRestart == needRestart) {
            String last = readLast();
            if (last != null) {
                try {
                    T result = handleResponse(last);
                    if (result != null && run == generation) {
                        deliver(run, result, false, false);
                    }
                } catch (Throwable e) {
                    Log.w(TAG, "last answer unreadable", e);
                }
            }
        }
        String content;
        try {
            Map<String, String> body = request != null ? request.getBody() : new HashMap<String, String>();
            Call current = OkHttpManager.newCall(getUrl(), body, method_type);
            call = current;
            content = OkHttpManager.execute(current);
        } catch (Throwable e) {
            if (run != generation) {
                return;
            }
            Log.w(TAG, getUrl(), e);
            if (mayRestart) {
                execute(run, loadMore, false);
            } else {
                failed(OkHttpManager.isNetworkAvailable() ? "网络连接失败,请稍后重试" : "网络不可用,请检查网络", -1);
            }
            return;
        }
        if (run != generation) {
            return;
        }
        try {
            T result = handleResponse(content);
            if (run != generation) {
                // failed() or cancel() ran inside handleResponse
                return;
            }
            if (needLast && !loadMore) {
                writeLast(content);
            }
            deliver(run, result, loadMore, true);
        } catch (Throwable e) {
            Log.w(TAG, "bad answer from " + getUrl(), e);
            if (run == generation) {
                failed("数据解析失败", -2);
            }
        }
    }

    private void deliver(final int run, final T result, final boolean loadMore, final boolean finish) {
        for (OnTaskCompleteListener<T> l : listenersWithOutPost) {
            if (loadMore) {
                l.onTaskLoadMoreComplete(result);
            } else {
                l.onTaskComplete(result);
            }
        }
        MainHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (run != generation) {
                    return;
                }
                if (finish) {
                    finishOnMain();
                }
                if (listener != null) {
                    if (loadMore) {
                        listener.onTaskLoadMoreComplete(result);
                    } else {
                        listener.onTaskComplete(result);
                    }
                }
            }
        });
    }

    /**
     * Ends the running start as failed: the listeners hear onTaskFailed, with a toast when
     * needToast; an answer still coming for it is dropped.
     */
    protected void failed(final String errorMessage, final int requestType) {
        generation++;
        if (needToast) {
            ToastUtil.showErrorToast(errorMessage);
        }
        for (OnTaskCompleteListener<T> l : listenersWithOutPost) {
            l.onTaskFailed(errorMessage, requestType);
        }
        MainHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                finishOnMain();
                if (listener != null) {
                    listener.onTaskFailed(errorMessage, requestType);
                }
            }
        });
    }

    /**
     * Stops the running start: its request is dropped and the listeners hear onTaskCancel.
     */
    public void cancel() {
        generation++;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
        for (OnTaskCompleteListener<T> l : listenersWithOutPost) {
            l.onTaskCancel();
        }
        MainHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                finishOnMain();
                if (listener != null) {
                    listener.onTaskCancel();
                }
            }
        });
    }

    /**
     * Runs on the main thread when a start has ended, before its listener is called.
     */
    protected void onTaskFinish() {
    }

    private void finishOnMain() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }
            progressDialog = null;
        }
        onTaskFinish();
    }

    private void showProgressDialog() {
        if (progressDialogType == 0 || !(context instanceof Activity) || ((Activity) context).isFinishing()
                || progressDialog != null) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        Drawable drawable = getLoadingIndeterminate();
        if (drawable != null) {
            progressDialog.setIndeterminateDrawable(drawable);
        }
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel();
            }
        });
        progressDialog.show();
    }

    private File getLastFile() {
        return new File(AbsApplication.getInstance().getCachePath() + "/task",
                DigestUtils.getMd5(getClass().getName() + ":" + getLastTag()));
    }

    private String readLast() {
        File file = getLastFile();
        if (!file.exists()) {
            return null;
        }
        try {
            return com.alnemex.library.utils.FileUtils.readTextFile(file);
        } catch (IOException e) {
            return null;
        }
    }

    private void writeLast(String content) {
        File file = getLastFile();
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.w(TAG, e);
        } finally {
            com.alnemex.library.utils.FileUtils.closeQuietly(out);
        }
    }
}
