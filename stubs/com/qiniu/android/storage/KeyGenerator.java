// Stand-in for the Qiniu storage SDK's resume-record namer. The backend replacement takes a file
// in one request, so there is no resume record and the upload replacement never asks for a name.
package com.qiniu.android.storage;

import java.io.File;

public interface KeyGenerator {
    String gen(String key, File file);
}
