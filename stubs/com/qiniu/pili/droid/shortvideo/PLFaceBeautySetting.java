/*
 * Stand-in for the Qiniu short-video SDK's PLFaceBeautySetting (the SDK is not served); no beauty
 * filter is rendered by the stand-in.
 */
package com.qiniu.pili.droid.shortvideo;

public class PLFaceBeautySetting {
    public PLFaceBeautySetting(float beautyLevel, float whiten, float redden) {
    }
}
