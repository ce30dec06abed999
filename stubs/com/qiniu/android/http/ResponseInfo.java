// Replacement for the Qiniu storage SDK's upload answer: the HTTP status of the backend
// replacement's /upload, or CANCELLED / NETWORK_ERROR when no answer came.
package com.qiniu.android.http;

public class ResponseInfo {
    public static final int CANCELLED = -2;
    public static final int NETWORK_ERROR = -1;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", error=" + error + "}";
    }
}
