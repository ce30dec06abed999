/*
 * Stand-in for the RuiDong editor SDK's audio VolumeUtils (the SDK is not served): the parameters
 * of a custom sound filter as the AudioObject stand-in takes them.
 */
package com.rd.vecore.utils.audio;

public class VolumeUtils {
    public static float[] createCustomFilter(float value) {
        return new float[]{value};
    }
}
