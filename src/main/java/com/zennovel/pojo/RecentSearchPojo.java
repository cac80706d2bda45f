/*
 * Holds one recent location search as four text fields: address, latitude, longitude and locality.
 * Each starts as "" and is exposed through a plain getter and setter.
 */
package com.zennovel.pojo;

public class RecentSearchPojo
{
    String RecentAddress="";
    /**
     * Coordinates are kept as strings, so converting them to numbers is left to whoever reads
     * them, and an unset value is "" rather than zero.
     */
    String RecentLatitude="";
    String RecentLongitude="";
    String RecentLocality="";

    public String getRecentLocality() {
        return RecentLocality;
    }

    public void setRecentLocality(String recentLocality) {
        RecentLocality = recentLocality;
    }

    public String getRecentAddress() {
        return RecentAddress;
    }

    public void setRecentAddress(String recentAddress) {
        RecentAddress = recentAddress;
    }

    public String getRecentLatitude() {
        return RecentLatitude;
    }

    public void setRecentLatitude(String recentLatitude) {
        RecentLatitude = recentLatitude;
    }

    public String getRecentLongitude() {
        return RecentLongitude;
    }

    public void setRecentLongitude(String recentLongitude) {
        RecentLongitude = recentLongitude;
    }
}
