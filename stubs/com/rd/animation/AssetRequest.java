/*
 * Stand-in for the RuiDong animation engine's AssetRequest (the SDK is not served). The animation
 * engine is not rebuilt, so nothing asks for assets; the type is here for AssetDelegate.
 */
package com.rd.animation;

public class AssetRequest {
}
