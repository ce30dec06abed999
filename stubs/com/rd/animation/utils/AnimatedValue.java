/*
 * Stand-in for the RuiDong animation engine's AnimatedValue (the SDK is not served): one value.
 */
package com.rd.animation.utils;

public class AnimatedValue {
    private float value;

    public void setValue(float value) {
        this.value = value;
    }
}
