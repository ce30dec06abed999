/*
 * Stand-in for the Qiniu short-video SDK's PLVideoEncodeSetting (the SDK is not served); the
 * recorder stand-in uses the preferred size for the frames it captures.
 */
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class PLVideoEncodeSetting {
    int width = 720;
    int height = 1280;

    public PLVideoEncodeSetting(Context context) {
    }

    public void setPreferredEncodingSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setEncodingFps(int fps) {
    }

    public void setHWCodecEnabled(boolean enabled) {
    }

    public void setEncodingBitrate(int bitrate) {
    }
}
