/*
 * Holds one menu item's details as text fields with getters and setters, so the code that fills it
 * and the code that reads it share values through the same instance. No field is parsed or
 * checked: price, quantity, offer percent and visibility stay as text, so a caller doing
 * arithmetic must parse them first, for example turning "2" and "4.50" into numbers before
 * multiplying. Each field starts as an empty string except the quantity, so a reader gets ""
 * rather than null unless a setter passes null.
 */
package com.zennovel.pojo;

public class MenuFoodPojo {

    String MenuFoodInfoName="";
    String MenuFoodInfoDescription="";
    String MenuFoodInfoSlug="";
    String MenuFoodInfoID="";
    String MenuFoodInfoPrice="";
    String MenuFoodInfoAvatar="";
    String MenuFoodInfoVisibility="";
    String MenuFoodInfoMore="";

    /**
     * Returns "1" on a fresh instance, because the quantity field starts at that value rather than
     * empty.
     */
    public String getMenuFoodQty() {
        return MenuFoodQty;
    }

    public void setMenuFoodQty(String menuFoodQty) {
        MenuFoodQty = menuFoodQty;
    }

    /**
     * The total is not computed from quantity and price; it returns only what
     * setMenuFoodTotalPrice last stored.
     */
    public String getMenuFoodTotalPrice() {
        return MenuFoodTotalPrice;
    }

    public void setMenuFoodTotalPrice(String menuFoodTotalPrice) {
        MenuFoodTotalPrice = menuFoodTotalPrice;
    }

    /**
     * Reads a field separate from MenuFoodInfoVisibility; setting one of them leaves the other
     * unchanged, so a caller that needs both in step must set both.
     */
    public String getMenuFoodVisiblity() {
        return MenuFoodVisiblity;
    }

    public void setMenuFoodVisiblity(String menuFoodVisiblity) {
        MenuFoodVisiblity = menuFoodVisiblity;
    }

    /**
     * Offer status and percent are stored side by side but not linked; the percent is returned as
     * set whatever the status holds.
     */
    String FoodOfferStatus="";
    String FoodOfferPercent="";
    String MenuFoodVisiblity="";
    String MenuFoodQty="1";
    String MenuFoodTotalPrice="";

    public String getFoodOfferPercent() {
        return FoodOfferPercent;
    }

    public void setFoodOfferPercent(String foodOfferPercent) {
        FoodOfferPercent = foodOfferPercent;
    }

    public String getFoodOfferStatus() {
        return FoodOfferStatus;
    }

    public void setFoodOfferStatus(String foodOfferStatus) {
        FoodOfferStatus = foodOfferStatus;
    }

    public String getMenuFoodInfoMore() {
        return MenuFoodInfoMore;
    }

    public void setMenuFoodInfoMore(String menuFoodInfoMore) {
        MenuFoodInfoMore = menuFoodInfoMore;
    }

    public String getMenuFoodInfoVisibility() {
        return MenuFoodInfoVisibility;
    }

    public void setMenuFoodInfoVisibility(String menuFoodInfoVisibility) {
        MenuFoodInfoVisibility = menuFoodInfoVisibility;
    }

    public String getMenuFoodInfoName() {
        return MenuFoodInfoName;
    }

    public void setMenuFoodInfoName(String menuFoodInfoName) {
        MenuFoodInfoName = menuFoodInfoName;
    }

    public String getMenuFoodInfoAvatar() {
        return MenuFoodInfoAvatar;
    }

    public void setMenuFoodInfoAvatar(String menuFoodInfoAvatar) {
        MenuFoodInfoAvatar = menuFoodInfoAvatar;
    }

    public String getMenuFoodInfoPrice() {
        return MenuFoodInfoPrice;
    }

    public void setMenuFoodInfoPrice(String menuFoodInfoPrice) {
        MenuFoodInfoPrice = menuFoodInfoPrice;
    }

    public String getMenuFoodInfoID() {
        return MenuFoodInfoID;
    }

    public void setMenuFoodInfoID(String menuFoodInfoID) {
        MenuFoodInfoID = menuFoodInfoID;
    }

    public String getMenuFoodInfoSlug() {
        return MenuFoodInfoSlug;
    }

    public void setMenuFoodInfoSlug(String menuFoodInfoSlug) {
        MenuFoodInfoSlug = menuFoodInfoSlug;
    }

    public String getMenuFoodInfoDescription() {
        return MenuFoodInfoDescription;
    }

    public void setMenuFoodInfoDescription(String menuFoodInfoDescription) {
        MenuFoodInfoDescription = menuFoodInfoDescription;
    }
}
