/*
 * Passes the web view's result to the activity's shared ResultCallback: code 200 on success, 1001
 * on failure, with the message and true as extra.
 */
package com.elbebex.auth.app;

import com.elbebex.auth.assit.WkAuthCallback;

final class H5AuthCallback implements WkAuthCallback {
    final H5AuthActivity activity;

    H5AuthCallback(H5AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(String msg) {
        activity.callback.run(200, msg, true);
    }

    @Override
    public final void onFailed(String msg) {
        activity.callback.run(1001, msg, true);
    }
}
