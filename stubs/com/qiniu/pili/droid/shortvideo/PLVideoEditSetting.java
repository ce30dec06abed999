/*
 * Stand-in for the Qiniu short-video SDK's PLVideoEditSetting (the SDK is not served).
 */
package com.qiniu.pili.droid.shortvideo;

public class PLVideoEditSetting {
    boolean keepOriginFile;
    String sourceFilepath;
    String destFilepath;

    public void setKeepOriginFile(boolean keep) {
        this.keepOriginFile = keep;
    }

    public void setSourceFilepath(String path) {
        this.sourceFilepath = path;
    }

    public void setDestFilepath(String path) {
        this.destFilepath = path;
    }
}
