/*
 * Stand-in for the RuiDong editor SDK's AEFragmentItem (the SDK is not served): an animation
 * fragment placed on a scene's timeline. The animation engine is not rebuilt, so nothing reads it.
 */
package com.rd.vecore.models.ae;

public class AEFragmentItem {
    public AEFragmentItem(AEFragmentInfoImpl info, float startTime, float endTime, boolean flag) {
    }
}
