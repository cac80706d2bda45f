/*
 * Holds one food item: id, name, price, visibility, offer percent and status, description, image,
 * quantity, total prices and add-on name. Each is a package-private string with a getter and
 * setter that only read or replace it.
 */
package com.zennovel.pojo;

public class FoodListPojo {

    String FoodId = "";
    String FoodName = "";
    String FoodPrice = "";
    String FoodVisiblity = "";
    String FoodOfferPercent = "";
    String FoodOfferStatus = "";
    String FoodDescription = "";
    String FoodImage = "";
    String FoodMore = "";
    /**
     * Quantity defaults to "1" rather than "", so an untouched item parses as one unit; every
     * other field starts empty.
     */
    String FoodQty = "1";
    /**
     * FoodTotalPrice and FoodMoreTotalPrice are stored, not computed, so changing quantity or
     * price through their setters leaves these totals as they were until a caller sets them again.
     * For example, with FoodPrice "50" and FoodTotalPrice "50", setting FoodQty to "2" still
     * leaves getFoodTotalPrice() returning "50".
     */
    String FoodTotalPrice = "";
    String FoodMoreTotalPrice = "";
    /**
     * The add-on name is a single string; this class holds no add-on list or add-on price for the
     * item.
     */
    String FoodAddonName = "";

    public String getFoodAddonName() {
        return FoodAddonName;
    }

    public void setFoodAddonName(String foodAddonName) {
        FoodAddonName = foodAddonName;
    }

    public String getFoodMoreTotalPrice() {
        return FoodMoreTotalPrice;
    }

    public void setFoodMoreTotalPrice(String foodMoreTotalPrice) {
        FoodMoreTotalPrice = foodMoreTotalPrice;
    }

    public String getFoodTotalPrice() {
        return FoodTotalPrice;
    }

    public void setFoodTotalPrice(String foodTotalPrice) {
        FoodTotalPrice = foodTotalPrice;
    }

    public String getFoodQty() {
        return FoodQty;
    }

    public void setFoodQty(String foodQty) {
        FoodQty = foodQty;
    }

    public String getFoodMore() {
        return FoodMore;
    }

    public void setFoodMore(String foodMore) {
        FoodMore = foodMore;
    }

    public String getFoodDescription() {
        return FoodDescription;
    }

    public void setFoodDescription(String foodDescription) {
        FoodDescription = foodDescription;
    }

    public String getFoodOfferPercent() {
        return FoodOfferPercent;
    }

    public void setFoodOfferPercent(String foodOfferPercent) {
        FoodOfferPercent = foodOfferPercent;
    }

    public String getFoodVisiblity() {
        return FoodVisiblity;
    }

    public void setFoodVisiblity(String foodVisiblity) {
        FoodVisiblity = foodVisiblity;
    }

    public String getFoodName() {
        return FoodName;
    }

    public void setFoodName(String foodName) {
        FoodName = foodName;
    }

    public String getFoodId() {
        return FoodId;
    }

    public void setFoodId(String foodId) {
        FoodId = foodId;
    }

    public String getFoodPrice() {
        return FoodPrice;
    }

    public void setFoodPrice(String foodPrice) {
        FoodPrice = foodPrice;
    }

    public String getFoodOfferStatus() {
        return FoodOfferStatus;
    }

    public void setFoodOfferStatus(String foodOfferStatus) {
        FoodOfferStatus = foodOfferStatus;
    }

    public String getFoodImage() {
        return FoodImage;
    }

    public void setFoodImage(String foodImage) {
        FoodImage = foodImage;
    }
}
