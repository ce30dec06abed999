/*
 * Stand-in for the RuiDong editor SDK's MiscUtils (the SDK is not served): seconds and
 * milliseconds.
 */
package com.rd.vecore.utils;

public class MiscUtils {
    public static int s2ms(float seconds) {
        return (int) (seconds * 1000);
    }

    public static float ms2s(int ms) {
        return ms / 1000f;
    }
}
