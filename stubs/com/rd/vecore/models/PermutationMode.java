/*
 * Stand-in for the RuiDong editor SDK's PermutationMode (the SDK is not served).
 */
package com.rd.vecore.models;

public enum PermutationMode {
    LINEAR_MODE,
    COMBINATION_MODE
}
