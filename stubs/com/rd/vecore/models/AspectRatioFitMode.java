/*
 * Stand-in for the RuiDong editor SDK's AspectRatioFitMode (the SDK is not served).
 */
package com.rd.vecore.models;

public enum AspectRatioFitMode {
    KEEP_ASPECTRATIO,
    KEEP_ASPECTRATIO_EXPANDING
}
