/*
 * Stand-in for the RuiDong editor engine's VisualFilterHost (the SDK is not served).
 */
package com.rd.xpk.editor.modal;

public interface VisualFilterHost {
    float getDisAspectRatio(float defaultAspectRatio);
}
