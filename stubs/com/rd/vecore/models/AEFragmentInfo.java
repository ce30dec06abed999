/*
 * Stand-in for the RuiDong editor SDK's AEFragmentInfo (the SDK is not served): an animation
 * fragment. The animation engine is not rebuilt, so no fragment can be loaded; the types are here
 * for the scene and animation files that name them.
 */
package com.rd.vecore.models;

public interface AEFragmentInfo {
    interface LayerInfo {
    }
}
