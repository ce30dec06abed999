package cn.cyvinex.sing.utils;

import com.alnemex.library.manager.MyLocationManager;
import com.baidu.location.BDLocation;

/**
 * The last known location, as MyLocationManager keeps it.
 */
public class LocationUtil {

    /**
     * @return province and city, each null while no location is known
     */
    public static String[] getProvinceAndCity() {
        return new String[]{MyLocationManager.getProvince(), MyLocationManager.getCity()};
    }

    public static boolean isChina() {
        String country = MyLocationManager.getCountry();
        return country == null || country.contains("中国");
    }

    public static String getCityCode() {
        BDLocation location = MyLocationManager.getLocation();
        return location == null ? null : location.getCityCode();
    }

    public static String getCountry() {
        return MyLocationManager.getCountry();
    }
}
