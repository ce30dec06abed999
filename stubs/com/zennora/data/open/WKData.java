/*
 * Stand-in for the analytics SDK's WKData (the SDK is not served): page events are not recorded
 * or sent anywhere.
 */
package com.zennora.data.open;

public class WKData {
    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
