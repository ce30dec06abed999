/*
 * Stand-in for the Baidu map SDK's GeoCodeResult (the Baidu SDKs are not served).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
