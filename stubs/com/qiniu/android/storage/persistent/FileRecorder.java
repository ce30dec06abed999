// Stand-in for the Qiniu storage SDK's resume-record folder. It makes the folder as the SDK does,
// but the backend replacement takes a file in one request, so no record is written there.
package com.qiniu.android.storage.persistent;

import java.io.File;
import java.io.IOException;

public class FileRecorder {

    public FileRecorder(String directory) throws IOException {
        File dir = new File(directory);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + directory);
        }
    }
}
