/*
 * Stand-in for the Baidu map SDK's DistrictResult (the Baidu SDKs are not served).
 */
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.search.core.SearchResult;

public class DistrictResult extends SearchResult {
}
