// Replacement for the Qiniu storage SDK's upload options: the file part's MIME type, the progress
// callback and the cancel check. The backend replacement takes no extra parameters and checks no
// CRC, so params and checkCrc are not sent.
package com.qiniu.android.storage;

import java.util.Map;

public class UploadOptions {
    final String mimeType;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.mimeType = mimeType == null ? "application/octet-stream" : mimeType;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
