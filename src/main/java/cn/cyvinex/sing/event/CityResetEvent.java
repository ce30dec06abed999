/*
 * Carries a city name in a single public, mutable field.
 */
package cn.cyvinex.sing.event;

public class CityResetEvent {
    public String cityName;
}
