/*
 * Stand-in for the RuiDong editor SDK's internal VolumeUtils (the SDK is not served): the
 * parameters of a pitch filter as the VideoObject stand-in takes them.
 */
package com.rd.vecore.utils.internal;

public class VolumeUtils {
    public static float[] createPitchParams(float pitch) {
        return new float[]{pitch};
    }
}
