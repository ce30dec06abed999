/*
 * Stand-in for the Qiniu short-video SDK's PLRecordSetting (the SDK is not served).
 */
package com.qiniu.pili.droid.shortvideo;

import java.io.File;

public class PLRecordSetting {
    long maxRecordDuration = 10 * 1000;
    File videoCacheDir;
    String videoFilepath;

    public void setMaxRecordDuration(long maxRecordDurationMs) {
        this.maxRecordDuration = maxRecordDurationMs;
    }

    public void setVideoCacheDir(File dir) {
        this.videoCacheDir = dir;
    }

    public void setVideoFilepath(String path) {
        this.videoFilepath = path;
    }
}
