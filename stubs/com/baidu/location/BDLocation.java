/*
 * Stand-in for the Baidu location SDK's BDLocation (the Baidu SDKs are not served): one fix as the
 * LocationClient stand-in reports it.
 */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String country;
    private final String province;
    private final String city;
    private final String district;
    private final String cityCode;

    BDLocation(double latitude, double longitude, String country, String province, String city,
               String district, String cityCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.cityCode = cityCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return cityCode;
    }

    /**
     * Null when the option asked for no address, as are the other address fields.
     */
    public String getAddrStr() {
        return country == null ? null : country + province + district;
    }
}
