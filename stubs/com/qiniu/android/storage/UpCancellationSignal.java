// Replacement for the Qiniu storage SDK's cancel check, asked between the blocks of an upload.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
