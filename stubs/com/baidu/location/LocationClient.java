/*
 * Stand-in for the Baidu location SDK's LocationClient (the Baidu SDKs are not served). It stands
 * for a device that is always at one fixed place (Beijing, Dongcheng district, the same place
 * the GeoCoder stand-in knows): start() and requestLocation() report a fix of that place to the
 * registered listeners on the main thread, as long as the client is still started then.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final double LATITUDE = 39.915;
    private static final double LONGITUDE = 116.404;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        report();
    }

    public void stop() {
        started = false;
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        report();
        return 0;
    }

    private void report() {
        final BDLocation location = option.needAddress
                ? new BDLocation(LATITUDE, LONGITUDE, "中国", "北京市", "北京市", "东城区", "131")
                : new BDLocation(LATITUDE, LONGITUDE, null, null, null, null, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    if (started) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }
}
