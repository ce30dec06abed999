/*
 * Stand-in for the Baidu map SDK's OnGetDistricSearchResultListener (the Baidu SDKs are not
 * served).
 */
package com.baidu.mapapi.search.district;

public interface OnGetDistricSearchResultListener {
    void onGetDistrictResult(DistrictResult result);
}
