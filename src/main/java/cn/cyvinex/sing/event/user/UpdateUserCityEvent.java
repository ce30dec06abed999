/*
 * Holds a city's display name and code together; the only constructor requires both.
 */
package cn.cyvinex.sing.event.user;

/**
 * 修改用户城市
 */

public class UpdateUserCityEvent {

    public String cityName;
    public String cityCode;

    public UpdateUserCityEvent(String cityName, String cityCode){
        this.cityName = cityName;
        this.cityCode = cityCode;
    }
}
