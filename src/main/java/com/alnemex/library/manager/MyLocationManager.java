/*
 * Wraps the Baidu location client and geocoder as static, app-wide state that turns the device
 * position into province and city names. start() builds and starts the client once. Each fix goes
 * to MyBDLocationListener, which caches it in location, stops the client and broadcasts an intent
 * with action "location". A caller asking for names is answered at once from the cached fix, or is
 * queued in onGetProvinceAndCityListeners until a fix arrives. Reverse geocoding through
 * MyOnGetGeoCoderResultListener then reports the names to one given listener or to every queued
 * one, and may follow with a district search.
 */
package com.alnemex.library.manager;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.alnemex.library.abs.AbsApplication;

import java.util.HashSet;
import java.util.Set;

public class MyLocationManager {
    /**
     * Created lazily by start() and then reused; it stays null until the first start() call, which
     * is why stop() checks for null.
     */
    private static LocationClient mLocationClient;
    private final static MyBDLocationListener listener = new MyBDLocationListener();
    /**
     * Most recent fix, written by MyBDLocationListener. While it is null the getters return null
     * and getCurrentProvinceAndCity queues its listener instead of answering.
     */
    private static BDLocation location;
    /**
     * Listeners waiting for a reverse-geocode result. As a HashSet it keeps one entry when the
     * same listener is added twice. It is cleared only after a successful reverse geocode, so
     * after a failure the listeners stay queued for the next result.
     */
    private final static Set<OnGetProvinceAndCityListener> onGetProvinceAndCityListeners = new HashSet<>();

    /**
     * Can be called repeatedly: the client and its options are built only on the first call, and
     * the client is started only when it is not already running.
     */
    public static void start() {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(AbsApplication.getInstance());
            // The listener is registered before the client is started, so the first fix already
            // reaches MyBDLocationListener.
            mLocationClient.registerLocationListener(listener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setIsNeedAddress(true);
            // Each location request times out after 30000 ms, which is 30 seconds, and coordinates
            // come back in the bd09ll type.
            option.setTimeOut(30000);
            option.setProdName(AbsApplication.PACKAGENAME);
            option.setCoorType("bd09ll");
            mLocationClient.setLocOption(option);
        }
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    /**
     * 只请求一次
     */
    public static void requestLocation() {
        // start() runs first so the client exists and is running before the request. Because the
        // listener stops the client after each fix, each call yields one fix.
        start();
        mLocationClient.requestLocation();
    }

    public static void stop() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * Returns the cached fix without requesting a new one, so the result may be null or stale.
     */
    public static BDLocation getLocation() {
        return location;
    }

    /**
     * Checks only the GPS provider. Any exception from the query is printed and counts as off.
     */
    public static boolean isGpsOpen() {
        LocationManager locationManager = (LocationManager) AbsApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        boolean isHasGps = true;
        try {
            isHasGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
            isHasGps = false;
        }
        return isHasGps;
    }

    /**
     * True when either the GPS or the network provider is enabled. False when both are off or when
     * the query throws.
     */
    public static boolean isLocationOpen() {
        LocationManager locationManager = (LocationManager) AbsApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        boolean isHasGps = true;
        try {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                    !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                isHasGps = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            isHasGps = false;
        }
        return isHasGps;
    }

    /**
     * Each of these getters reads the cached fix and returns null until a fix has arrived.
     */
    public static String getCountry() {
        if (location != null) {
            return location.getCountry();
        }
        return null;
    }

    public static String getProvince() {
        if (location != null) {
            return location.getProvince();
        }
        return null;
    }

    public static String getCity() {
        if (location != null) {
            return location.getCity();
        }
        return null;
    }

    /**
     * With a cached fix, answers synchronously from it and then still starts a reverse geocode
     * with no listener, whose result reaches only listeners already queued. Without a fix, queues
     * the listener and makes a single location request, after which MyBDLocationListener geocodes
     * and answers every queued listener. A null listener does nothing.
     */
    public static void getCurrentProvinceAndCity(OnGetProvinceAndCityListener onGetProvinceAndCityListener) {
        if (onGetProvinceAndCityListener != null) {
            if (location != null) {
                String province = location.getProvince();
                // A null province skips onGetProvince and becomes the empty string, so the prefix
                // test and onGetProvinceAndCity below still work.
                if (province != null) {
                    onGetProvinceAndCityListener.onGetProvince(province);
                } else {
                    province = "";
                }
                String city;
                // The first two characters of the province, or fewer if it is shorter, are looked
                // up in a fixed string of six two-character names, and on a match the district is
                // reported as the city. For an empty province the prefix is "", which contains()
                // always matches, so the district is used.
                if ("北京上海重庆天津香港澳门".contains(province.substring(0, Math.min(2, province.length())))) {
                    city = location.getDistrict();
                } else {
                    city = location.getCity();
                }

                if (city != null) {
                    onGetProvinceAndCityListener.onGetCity(city);
                } else {
                    city = "";
                }
                onGetProvinceAndCityListener.onGetProvinceAndCity(province, city);

                getProvinceAndCity(location.getLatitude(), location.getLongitude(), null);
            } else {
                onGetProvinceAndCityListeners.add(onGetProvinceAndCityListener);
                requestLocation();
            }
        }
    }

    /**
     * Overload that does no district search.
     */
    public static void getProvinceAndCity(double latitude, double longitude,
                                          OnGetProvinceAndCityListener onGetProvinceAndCityListener) {
        getProvinceAndCity(latitude, longitude, onGetProvinceAndCityListener, null);
    }

    public static void getProvinceAndCity(double latitude, double longitude,
                                          OnGetProvinceAndCityListener onGetProvinceAndCityListener,
                                          OnGetDistricSearchResultListener onGetDistricSearchResultListener) {
        // The listener is queued in the shared set and is also held by its own result listener.
        // The result calls it directly and then clears the whole set.
        if (onGetProvinceAndCityListener != null) {
            onGetProvinceAndCityListeners.add(onGetProvinceAndCityListener);
        }
        // Each call gets a new GeoCoder. Its result listener keeps a reference to it so it can
        // destroy it once the reverse result has been handled.
        GeoCoder geoCoder = GeoCoder.newInstance();
        MyOnGetGeoCoderResultListener resultListener = new MyOnGetGeoCoderResultListener(onGetProvinceAndCityListener, onGetDistricSearchResultListener);
        resultListener.geoCoder = geoCoder;
        geoCoder.setOnGetGeoCodeResultListener(resultListener);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));
    }

    /**
     * Receives each fix from the client. It caches the fix, stops the client so only one fix is
     * taken per start, and notifies the app by broadcast.
     */
    private final static class MyBDLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            Log.i("mao", "onReceiveLocation:" + bdLocation.getLongitude() + ":" + bdLocation.getLatitude() + ":" + bdLocation
                    .getAddrStr());
            location = bdLocation;
            stop();
            AbsApplication.getInstance().sendBroadcast(new Intent("location"));

            // A fix is turned into names only when callers are queued. With an empty set no
            // geocode is started.
            if (onGetProvinceAndCityListeners != null && !onGetProvinceAndCityListeners.isEmpty()) {
                getProvinceAndCity(location.getLatitude(), location.getLongitude(), null);
            }
        }
    }

    /**
     * Handles the reply of one GeoCoder. When a specific listener was given, only that listener
     * receives the callbacks; otherwise every queued listener does.
     */
    private final static class MyOnGetGeoCoderResultListener implements OnGetGeoCoderResultListener {
        private OnGetProvinceAndCityListener onGetProvinceAndCityListener;
        private OnGetDistricSearchResultListener onGetDistricSearchResultListener;
        /**
         * Set by getProvinceAndCity right after construction, and destroyed at the end of the
         * reverse result.
         */
        private GeoCoder geoCoder;

        public MyOnGetGeoCoderResultListener(OnGetProvinceAndCityListener onGetProvinceAndCityListener,
                                             OnGetDistricSearchResultListener onGetDistricSearchResultListener) {
            this.onGetProvinceAndCityListener = onGetProvinceAndCityListener;
            this.onGetDistricSearchResultListener = onGetDistricSearchResultListener;
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if (geoCodeResult != null) {
                if (geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                } else {
                }
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // Nothing is reported when there is neither a direct listener nor a queued one, but
            // the geocoder is still destroyed below.
            if (onGetProvinceAndCityListener != null || onGetProvinceAndCityListeners != null && !onGetProvinceAndCityListeners
                    .isEmpty()) {
                // A class-wide lock, so only one geocode result at a time walks and clears the
                // shared set.
                synchronized (MyOnGetGeoCoderResultListener.class) {
                    if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                        ReverseGeoCodeResult.AddressComponent component = reverseGeoCodeResult.getAddressDetail();
                        String province = component.province;
                        if (province != null) {
                            if (onGetProvinceAndCityListener != null) {
                                onGetProvinceAndCityListener.onGetProvince(province);
                            } else {
                                for (OnGetProvinceAndCityListener listener : onGetProvinceAndCityListeners) {
                                    listener.onGetProvince(province);
                                }
                            }
                        } else {
                            province = "";
                        }
                        String city;
                        // Same prefix rule as in getCurrentProvinceAndCity: a match, or an empty
                        // province, makes the district the reported city.
                        if ("北京上海重庆天津香港澳门".contains(province.substring(0, Math.min(2, province.length())))) {
                            city = component.district;
                        } else {
                            city = component.city;
                        }

                        if (city != null) {
                            if (onGetProvinceAndCityListener != null) {
                                onGetProvinceAndCityListener.onGetCity(city);
                            } else {
                                for (OnGetProvinceAndCityListener listener : onGetProvinceAndCityListeners) {
                                    listener.onGetCity(city);
                                }
                            }
                        } else {
                            city = "";
                        }
                        if (onGetProvinceAndCityListener != null) {
                            onGetProvinceAndCityListener.onGetProvinceAndCity(province, city);
                        } else {
                            for (OnGetProvinceAndCityListener listener : onGetProvinceAndCityListeners) {
                                listener.onGetProvinceAndCity(province, city);
                            }
                        }
                        // The set is emptied after every successful result, even when a direct
                        // listener was served. In that case queued listeners are dropped without
                        // any callback.
                        onGetProvinceAndCityListeners.clear();

                        // The optional district search uses the raw city and district components,
                        // not the adjusted city above. It reports to the caller's district
                        // listener.
                        if (onGetDistricSearchResultListener != null) {
                            DistrictSearch districtSearch = DistrictSearch.newInstance();
                            districtSearch.setOnDistrictSearchListener(onGetDistricSearchResultListener);
                            districtSearch.searchDistrict(new DistrictSearchOption().cityName(component.city).districtName
                                    (component.district));
                        }
                    } else {
                        // A null result or any error code leads to onFailed, and the queued set is
                        // not cleared here.
                        if (onGetProvinceAndCityListener != null) {
                            onGetProvinceAndCityListener.onFailed();
                        } else {
                            for (OnGetProvinceAndCityListener listener : onGetProvinceAndCityListeners) {
                                listener.onFailed();
                            }
                        }
                    }
                }
            }
            // Runs for every reply, successful or not, so each GeoCoder serves exactly one
            // request.
            if (geoCoder != null) {
                geoCoder.destroy();
            }
        }
    }

    /**
     * onGetProvince and onGetCity fire only for non-null names. On success, onGetProvinceAndCity
     * always follows, with empty strings in place of nulls. On a failed reverse geocode, onFailed
     * is called instead of all three.
     */
    public interface OnGetProvinceAndCityListener {
        void onGetProvince(String province);

        void onGetCity(String city);

        void onGetProvinceAndCity(String province, String city);

        void onFailed();
    }
}
