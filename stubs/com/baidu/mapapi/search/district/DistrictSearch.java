/*
 * Stand-in for the Baidu map SDK's DistrictSearch (the Baidu SDKs are not served). Like the
 * GeoCoder stand-in it knows one city, the fixed place's; any other city is not found. The
 * result comes on the main thread.
 */
package com.baidu.mapapi.search.district;

import android.os.Handler;
import android.os.Looper;

public class DistrictSearch {
    private OnGetDistricSearchResultListener listener;

    public static DistrictSearch newInstance() {
        return new DistrictSearch();
    }

    public void setOnDistrictSearchListener(OnGetDistricSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchDistrict(DistrictSearchOption option) {
        final DistrictResult result = new DistrictResult();
        if (!"北京市".equals(option.cityName)) {
            result.error = DistrictResult.ERRORNO.RESULT_NOT_FOUND;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDistrictResult(result);
                }
            }
        });
        return true;
    }
}
