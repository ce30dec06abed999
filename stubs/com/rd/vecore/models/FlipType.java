/*
 * Stand-in for the RuiDong editor SDK's FlipType (the SDK is not served).
 */
package com.rd.vecore.models;

public enum FlipType {
    FLIP_TYPE_NONE
}
