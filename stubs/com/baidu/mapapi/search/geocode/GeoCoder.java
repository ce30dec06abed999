/*
 * Stand-in for the Baidu map SDK's GeoCoder (the Baidu SDKs are not served; no map data can be
 * had). Its map knows one place, the fixed place that the LocationClient stand-in reports: a
 * point within 0.1 degree of it resolves to that place's address, any other point is not found.
 * The result comes on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
    static final double LATITUDE = 39.915;
    static final double LONGITUDE = 116.404;

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng point = option.location;
        ReverseGeoCodeResult.AddressComponent component = null;
        if (point != null && Math.abs(point.latitude - LATITUDE) < 0.1
                && Math.abs(point.longitude - LONGITUDE) < 0.1) {
            component = new ReverseGeoCodeResult.AddressComponent();
            component.province = "北京市";
            component.city = "北京市";
            component.district = "东城区";
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(component);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
