/*
 * Stand-in for the Qiniu short-video SDK's PLCaptureFrameListener (the SDK is not served).
 */
package com.qiniu.pili.droid.shortvideo;

public interface PLCaptureFrameListener {
    void onFrameCaptured(PLVideoFrame frame);
}
