/*
 * Stand-in for the Baidu map SDK's OnGetGeoCoderResultListener (the Baidu SDKs are not served).
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
