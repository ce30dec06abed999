/*
 * Stand-in for the RuiDong editor SDK's TransitionType (the SDK is not served).
 */
package com.rd.vecore.models;

/**
 * No transition is named by the app, and the stand-in renders none.
 */
public enum TransitionType {
}
