/*
 * Holds the display data for one banner entry about a restaurant: id, city and sub-city, name,
 * availability, logo, feature text and image URL, address, ratings, several time values and a
 * visibility value. Every field is a string that starts empty, and the getters and setters only
 * read and write it, with no parsing or checks.
 */
package com.zennovel.pojo;

public class BannerInfoPojo {
    /**
     * The fields are package-private rather than private, so other classes in com.zennovel.pojo
     * can read or assign them directly, skipping the setters.
     */
    String BannerId = "";
    String BannerMainCity = "";
    String BannerSubCity = "";
    String BannerRestaurantName = "";
    String BannerAvailability = "";
    /**
     * Logo and feature image URL are plain strings; nothing here checks that they form a valid
     * address, and an unset value is "" rather than null.
     */
    String BannerLogo = "";
    String BannerFeature = "";
    String BannerFeatureImgUrl = "";
    String BannerAddress = "";
    /**
     * Ratings are text, so numeric comparison or sorting needs a parse first; compared as strings,
     * "10" orders before "9".
     */
    String BannerRatings = "";
    /**
     * Delivery time, restaurant time, start time and end time are all unparsed text in whatever
     * format the caller sets, and nothing here checks start against end.
     */
    String BannerFinalDeliveryTime = "";
    String BannerRestTime = "";
    String BannerStartTime = "";
    String BannerEndTime = "";
    String BannerRestVisiblity = "";

    public String getBannerStartTime() {
        return BannerStartTime;
    }

    public void setBannerStartTime(String bannerStartTime) {
        BannerStartTime = bannerStartTime;
    }

    public String getBannerEndTime() {
        return BannerEndTime;
    }

    public void setBannerEndTime(String bannerEndTime) {
        BannerEndTime = bannerEndTime;
    }

    public String getBannerRestVisiblity() {
        return BannerRestVisiblity;
    }

    public void setBannerRestVisiblity(String bannerRestVisiblity) {
        BannerRestVisiblity = bannerRestVisiblity;
    }

    public String getBannerRestTime() {
        return BannerRestTime;
    }

    public void setBannerRestTime(String bannerRestTime) {
        BannerRestTime = bannerRestTime;
    }

    public String getBannerFinalDeliveryTime() {
        return BannerFinalDeliveryTime;
    }

    public void setBannerFinalDeliveryTime(String bannerFinalDeliveryTime) {
        BannerFinalDeliveryTime = bannerFinalDeliveryTime;
    }

    public String getBannerRatings() {
        return BannerRatings;
    }

    public void setBannerRatings(String bannerRatings) {
        BannerRatings = bannerRatings;
    }

    public String getBannerAddress() {
        return BannerAddress;
    }

    public void setBannerAddress(String bannerAddress) {
        BannerAddress = bannerAddress;
    }

    public String getBannerId() {
        return BannerId;
    }

    public void setBannerId(String bannerId) {
        BannerId = bannerId;
    }

    public String getBannerMainCity() {
        return BannerMainCity;
    }

    public void setBannerMainCity(String bannerMainCity) {
        BannerMainCity = bannerMainCity;
    }

    public String getBannerSubCity() {
        return BannerSubCity;
    }

    public void setBannerSubCity(String bannerSubCity) {
        BannerSubCity = bannerSubCity;
    }

    public String getBannerRestaurantName() {
        return BannerRestaurantName;
    }

    public void setBannerRestaurantName(String bannerRestaurantName) {
        BannerRestaurantName = bannerRestaurantName;
    }

    public String getBannerAvailability() {
        return BannerAvailability;
    }

    public void setBannerAvailability(String bannerAvailability) {
        BannerAvailability = bannerAvailability;
    }

    public String getBannerLogo() {
        return BannerLogo;
    }

    public void setBannerLogo(String bannerLogo) {
        BannerLogo = bannerLogo;
    }

    public String getBannerFeature() {
        return BannerFeature;
    }

    public void setBannerFeature(String bannerFeature) {
        BannerFeature = bannerFeature;
    }

    public String getBannerFeatureImgUrl() {
        return BannerFeatureImgUrl;
    }

    public void setBannerFeatureImgUrl(String bannerFeatureImgUrl) {
        BannerFeatureImgUrl = bannerFeatureImgUrl;
    }

}
