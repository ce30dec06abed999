/*
 * Stand-in for the Qiniu short-video SDK's PLWatermarkSetting (the SDK is not served); no watermark
 * is rendered by the stand-in.
 */
package com.qiniu.pili.droid.shortvideo;

public class PLWatermarkSetting {
}
