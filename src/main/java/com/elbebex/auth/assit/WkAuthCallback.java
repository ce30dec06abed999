package com.elbebex.auth.assit;

/** H5授权页的结果 */
public interface WkAuthCallback {
    /** @param msg 授权码 */
    void onSuccess(String msg);

    void onFailed(String msg);
}
