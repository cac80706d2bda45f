/*
 * Holds one favorite restaurant entry: id, name, ratings, time values, image, visibility, address,
 * a time setting, offer details and a list of cuisines. Every string field starts empty, and every
 * accessor just reads or replaces its field, with no parsing, defaults or checks beyond those
 * initial values.
 */
package com.zennovel.pojo;

import java.util.ArrayList;

public class FavoritesPojo {
    /**
     * The cuisine list has no initializer, so it is null until setFavoritesCusineList is called,
     * unlike the string fields that start as "", and code looping over getFavoritesCusineList()
     * must handle null. The setter keeps the caller's list reference, so later changes to that
     * list show through the getter.
     */
    ArrayList<CusinePojo> FavoritesCusineList;
    String FavoritesRestId = "";
    String FavoritesRestName = "";
    /**
     * Ratings are text; compared as strings, "10" orders before "9", so numeric use needs a parse.
     */
    String FavoritesRestRatings = "";
    /**
     * Rest time, time setting, final delivery time and start time are separate unparsed strings;
     * nothing here derives one from another.
     */
    String FavoritesRestTime = "";
    String FavoritesRestImage = "";
    String FavoritesVisiblity = "";
    String FavoritesAddress = "";
    String FavoritesTimeSetting = "";
    String FavoritesFinalDeliveryTime = "";
    /**
     * The offer fields (type, amount, Maxoff, status and target amount) are independent strings,
     * and no method here combines them into a discount. For example, an amount stored as "20"
     * becomes 20 only after the caller parses it, and an unset amount is "", which a plain parse
     * rejects.
     */
    String FavoritesofferType = "";
    String FavoritesofferAmount = "";
    String FavoritesofferMaxoff = "";
    String FavoritesofferStatus = "";
    String FavoritesOfferTargetAmt = "";
    String FavoritesStartTime = "";

    public String getFavoritesStartTime() {
        return FavoritesStartTime;
    }

    public void setFavoritesStartTime(String favoritesStartTime) {
        FavoritesStartTime = favoritesStartTime;
    }

    public String getFavoritesofferType() {
        return FavoritesofferType;
    }

    public void setFavoritesofferType(String favoritesofferType) {
        FavoritesofferType = favoritesofferType;
    }

    public String getFavoritesofferAmount() {
        return FavoritesofferAmount;
    }

    public void setFavoritesofferAmount(String favoritesofferAmount) {
        FavoritesofferAmount = favoritesofferAmount;
    }

    public String getFavoritesofferMaxoff() {
        return FavoritesofferMaxoff;
    }

    public void setFavoritesofferMaxoff(String favoritesofferMaxoff) {
        FavoritesofferMaxoff = favoritesofferMaxoff;
    }

    public String getFavoritesofferStatus() {
        return FavoritesofferStatus;
    }

    public void setFavoritesofferStatus(String favoritesofferStatus) {
        FavoritesofferStatus = favoritesofferStatus;
    }

    public String getFavoritesOfferTargetAmt() {
        return FavoritesOfferTargetAmt;
    }

    public void setFavoritesOfferTargetAmt(String favoritesOfferTargetAmt) {
        FavoritesOfferTargetAmt = favoritesOfferTargetAmt;
    }

    public String getFavoritesFinalDeliveryTime() {
        return FavoritesFinalDeliveryTime;
    }

    public void setFavoritesFinalDeliveryTime(String favoritesFinalDeliveryTime) {
        FavoritesFinalDeliveryTime = favoritesFinalDeliveryTime;
    }

    public String getFavoritesVisiblity() {
        return FavoritesVisiblity;
    }

    public void setFavoritesVisiblity(String favoritesVisiblity) {
        FavoritesVisiblity = favoritesVisiblity;
    }

    public String getFavoritesTimeSetting() {
        return FavoritesTimeSetting;
    }

    public void setFavoritesTimeSetting(String favoritesTimeSetting) {
        FavoritesTimeSetting = favoritesTimeSetting;
    }

    public String getFavoritesAddress() {
        return FavoritesAddress;
    }

    public void setFavoritesAddress(String favoritesAddress) {
        FavoritesAddress = favoritesAddress;
    }

    public String getFavoritesRestId() {
        return FavoritesRestId;
    }

    public void setFavoritesRestId(String favoritesRestId) {
        FavoritesRestId = favoritesRestId;
    }

    public ArrayList<CusinePojo> getFavoritesCusineList() {
        return FavoritesCusineList;
    }

    public void setFavoritesCusineList(ArrayList<CusinePojo> favoritesCusineList) {
        FavoritesCusineList = favoritesCusineList;
    }

    public String getFavoritesRestImage() {
        return FavoritesRestImage;
    }

    public void setFavoritesRestImage(String favoritesRestImage) {
        FavoritesRestImage = favoritesRestImage;
    }

    public String getFavoritesRestTime() {
        return FavoritesRestTime;
    }

    public void setFavoritesRestTime(String favoritesRestTime) {
        FavoritesRestTime = favoritesRestTime;
    }

    public String getFavoritesRestRatings() {
        return FavoritesRestRatings;
    }

    public void setFavoritesRestRatings(String favoritesRestRatings) {
        FavoritesRestRatings = favoritesRestRatings;
    }

    public String getFavoritesRestName() {
        return FavoritesRestName;
    }

    public void setFavoritesRestName(String favoritesRestName) {
        FavoritesRestName = favoritesRestName;
    }
}
