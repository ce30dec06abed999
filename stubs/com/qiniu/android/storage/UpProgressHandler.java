// Replacement for the Qiniu storage SDK's upload progress callback: percent is the share of the
// file sent, 0 to 1 (called on the main thread).
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
