/*
 * Holds one food item's details as text fields with getters and setters, the same shape as
 * MenuFoodPojo but with its own field set, including add-ons and a second visibility value.
 * Nothing is parsed or validated: price and offer percent stay as text, so a price of "10" and a
 * percent of "20" must be converted to numbers by the caller before any arithmetic. Every field
 * starts as an empty string, so a fresh instance returns "" from each getter.
 */
package com.zennovel.pojo;

public class MenuSubCatFoodPojo {

    String MenuSubCatFoodInfoName="";
    String MenuSubCatFoodInfoDescription="";
    String MenuSubCatFoodInfoSlug="";
    String MenuSubCatFoodInfoID="";
    String MenuSubCatFoodInfoPrice="";
    String MenuSubCatFoodInfoAvatar="";
    /**
     * This visibility value and MenuSubFoodVisibilityFinal are separate fields; neither setter
     * touches the other, so a caller that needs both in step must set both.
     */
    String MenuSubCatFoodInfoVisiblity="";
    /**
     * Add-ons are held as one string, not a list; any splitting into parts is left to the caller.
     */
    String MenuSubCatFoodInfoAddons="";
    String MenuSubFoodVisibilityFinal="";
    String MenuSubCatOfferStatus="";
    String MenuSubCatOfferPercent="";

    /**
     * Offer status and percent are independent; the percent is returned as stored regardless of
     * the status value.
     */
    public String getMenuSubCatOfferStatus() {
        return MenuSubCatOfferStatus;
    }

    public void setMenuSubCatOfferStatus(String menuSubCatOfferStatus) {
        MenuSubCatOfferStatus = menuSubCatOfferStatus;
    }

    public String getMenuSubCatOfferPercent() {
        return MenuSubCatOfferPercent;
    }

    public void setMenuSubCatOfferPercent(String menuSubCatOfferPercent) {
        MenuSubCatOfferPercent = menuSubCatOfferPercent;
    }

    public String getMenuSubFoodVisibilityFinal() {
        return MenuSubFoodVisibilityFinal;
    }

    public void setMenuSubFoodVisibilityFinal(String menuSubFoodVisibilityFinal) {
        MenuSubFoodVisibilityFinal = menuSubFoodVisibilityFinal;
    }

    public String getMenuSubCatFoodInfoAddons() {
        return MenuSubCatFoodInfoAddons;
    }

    public void setMenuSubCatFoodInfoAddons(String menuSubCatFoodInfoAddons) {
        MenuSubCatFoodInfoAddons = menuSubCatFoodInfoAddons;
    }

    public String getMenuSubCatFoodInfoVisiblity() {
        return MenuSubCatFoodInfoVisiblity;
    }

    public void setMenuSubCatFoodInfoVisiblity(String menuSubCatFoodInfoVisiblity) {
        MenuSubCatFoodInfoVisiblity = menuSubCatFoodInfoVisiblity;
    }

    public String getMenuSubCatFoodInfoName() {
        return MenuSubCatFoodInfoName;
    }

    public void setMenuSubCatFoodInfoName(String menuSubCatFoodInfoName) {
        MenuSubCatFoodInfoName = menuSubCatFoodInfoName;
    }

    public String getMenuSubCatFoodInfoAvatar() {
        return MenuSubCatFoodInfoAvatar;
    }

    public void setMenuSubCatFoodInfoAvatar(String menuSubCatFoodInfoAvatar) {
        MenuSubCatFoodInfoAvatar = menuSubCatFoodInfoAvatar;
    }

    public String getMenuSubCatFoodInfoPrice() {
        return MenuSubCatFoodInfoPrice;
    }

    public void setMenuSubCatFoodInfoPrice(String menuSubCatFoodInfoPrice) {
        MenuSubCatFoodInfoPrice = menuSubCatFoodInfoPrice;
    }

    public String getMenuSubCatFoodInfoSlug() {
        return MenuSubCatFoodInfoSlug;
    }

    public void setMenuSubCatFoodInfoSlug(String menuSubCatFoodInfoSlug) {
        MenuSubCatFoodInfoSlug = menuSubCatFoodInfoSlug;
    }

    public String getMenuSubCatFoodInfoDescription() {
        return MenuSubCatFoodInfoDescription;
    }

    public void setMenuSubCatFoodInfoDescription(String menuSubCatFoodInfoDescription) {
        MenuSubCatFoodInfoDescription = menuSubCatFoodInfoDescription;
    }

    public String getMenuSubCatFoodInfoID() {
        return MenuSubCatFoodInfoID;
    }

    public void setMenuSubCatFoodInfoID(String menuSubCatFoodInfoID) {
        MenuSubCatFoodInfoID = menuSubCatFoodInfoID;
    }
}
