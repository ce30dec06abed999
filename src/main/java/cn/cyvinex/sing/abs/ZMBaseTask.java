/*
 * Base task that reads the server's common JSON envelope. It hands the object to praseJson on
 * success, or turns an error code into a cancel or a failure. It also sets the loading drawable
 * and the request URL, and turns toasts on in init.
 */
package cn.cyvinex.sing.abs;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.common.Constants;

import com.alnemex.library.abs.AbsRequest;
import com.alnemex.library.abs.AbsTask;
import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.utils.ToastUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Base task that parses the common response envelope
 */
public abstract class ZMBaseTask<T extends Serializable> extends AbsTask<T> {

    public ZMBaseTask(Context context, AbsRequest request) {
        this(context, request, null);
    }

    public ZMBaseTask(Context context, AbsRequest request, OnTaskCompleteListener<T> listener) {
        super(context, request, listener);
        // show loading animation
        this.progressDialogType = 1;
    }


    @Override
    protected T handleResponse(String content) throws Throwable {

        JSONObject jsonObject = new JSONObject(content);
        Log.e(getClass().getSimpleName(), jsonObject.optString("result"));
        // The response is treated as an error only when "result" is not "success" and "url_short"
        // is empty. A non-empty url_short is accepted even without success.
        if (!jsonObject.optString("result").equals("success") && jsonObject.optString("url_short").length() <= 0) {
            // Validates errorCode and error message
            int errorCode = jsonObject.optInt("errorCode");
            String errorMsg = jsonObject.optString("errMsg");
            Log.i("mao", getClass().getSimpleName()+":"+errorCode+":"+errorMsg);
            // errorCode 116: cancel the task and show the error message
            if (errorCode == 116) {
                this.cancel();
                Context context = getContext();
                // The toast is shown only when the task's context is an Activity. Either way the
                // task is cancelled.
                if (context != null && context instanceof android.app.Activity) {
                    ToastUtil.showErrorToast(errorMsg);
                }
            } else if (errorCode > 100) {
                // Codes above 100 other than 116 hide the server message. Code 205 gives failed
                // with the fixed prefix plus "205", and code 205.
                failed("数据异常:" + errorCode, errorCode);
            } else {
                failed(errorMsg, errorCode);
            }
            // Every error branch returns null, so praseJson never sees an error envelope.
            return null;
        }
        return praseJson(jsonObject);
    }

    @Override
    protected Drawable getLoadingIndeterminate() {
        return ContextCompat.getDrawable(getContext(), R.drawable.anim_playing);
    }

    @Override
    protected String getRequestUrl() {
        // define service interface address here
        return Constants.REQUEST_URL;
    }

    @Override
    protected void init() {
        super.init();
        // Set after super.init(), so this value replaces whatever the parent set.
        needToast = true;
    }

}
