/*
 * Holds one cart line as text fields: the food's id, name, quantity, prices, offer, add-ons, base
 * pack, instruction and restaurant id, each with a getter and setter. Nothing in the class
 * computes one field from another, so totals, actual price and offer percent stay as whatever was
 * last set; a caller changing the quantity from "1" to "3" must also set the total price itself.
 * Fields are declared between the accessors rather than grouped, but they are ordinary instance
 * fields and all start as empty strings except the food-check visibility.
 */
package com.zennovel.pojo;

public class MyCartPojo {
    /**
     * Package-private like the other fields, so classes in this package can read and write it
     * without going through the setter.
     */
    String MyCartAutoId = "";
    String MyCartFoodId="";
    /**
     * Quantity starts empty here, unlike MenuFoodPojo where it starts at "1"; a reader must handle
     * "" before parsing it as a number.
     */
    String MyCartFoodQty="";
    String MyCartFoodName="";

    /**
     * This and several other accessors spell the prefix as Mycart with a lower-case c; callers
     * must use these exact names.
     */
    public String getMycartFoodPrice() {
        return MycartFoodPrice;
    }

    public void setMycartFoodPrice(String mycartFoodPrice) {
        MycartFoodPrice = mycartFoodPrice;
    }

    public String getMyCartFoodName() {
        return MyCartFoodName;
    }

    public void setMyCartFoodName(String myCartFoodName) {
        MyCartFoodName = myCartFoodName;
    }

    public String getMyCartInstuction() {
        return MyCartInstuction;
    }

    public void setMyCartInstuction(String myCartInstuction) {
        MyCartInstuction = myCartInstuction;
    }

    public String getMyCartFoodMoreType() {
        return MyCartFoodMoreType;
    }

    public void setMyCartFoodMoreType(String myCartFoodMoreType) {
        MyCartFoodMoreType = myCartFoodMoreType;
    }

    public String getMyCartFoodPercent() {
        return MyCartFoodPercent;
    }

    public void setMyCartFoodPercent(String myCartFoodPercent) {
        MyCartFoodPercent = myCartFoodPercent;
    }

    public String getMyCartFoodOffer() {
        return MyCartFoodOffer;
    }

    public void setMyCartFoodOffer(String myCartFoodOffer) {
        MyCartFoodOffer = myCartFoodOffer;
    }

    String MyCartFoodOffer="";
    String MyCartFoodPercent="";

    public String getMyCartFoodId() {
        return MyCartFoodId;
    }

    public void setMyCartFoodId(String myCartFoodId) {
        MyCartFoodId = myCartFoodId;
    }

    public String getMyCartFoodQty() {
        return MyCartFoodQty;
    }

    public void setMyCartFoodQty(String myCartFoodQty) {
        MyCartFoodQty = myCartFoodQty;
    }

    public String getMycartFoodVisiblity() {
        return MycartFoodVisiblity;
    }

    public void setMycartFoodVisiblity(String mycartFoodVisiblity) {
        MycartFoodVisiblity = mycartFoodVisiblity;
    }

    public String getMyCartFoodDescription() {
        return MyCartFoodDescription;
    }

    public void setMyCartFoodDescription(String myCartFoodDescription) {
        MyCartFoodDescription = myCartFoodDescription;
    }

    public String getMyCartFoodImage() {
        return MyCartFoodImage;
    }

    public void setMyCartFoodImage(String myCartFoodImage) {
        MyCartFoodImage = myCartFoodImage;
    }

    String MycartFoodVisiblity="";
    String MyCartFoodDescription="";
    String MyCartFoodImage="";
    String MyCartFoodMoreType="";
    String MycartFoodPrice="";

    public String getMyCartAddonsId() {
        return MyCartAddonsId;
    }

    public void setMyCartAddonsId(String myCartAddonsId) {
        MyCartAddonsId = myCartAddonsId;
    }

    public String getMyCartRestId() {
        return MyCartRestId;
    }

    public void setMyCartRestId(String myCartRestId) {
        MyCartRestId = myCartRestId;
    }

    public String getMyCartBasePackId() {
        return MyCartBasePackId;
    }

    public void setMyCartBasePackId(String myCartBasePackId) {
        MyCartBasePackId = myCartBasePackId;
    }

    /**
     * The add-on and base-pack ids are separate from MycartFullAddon and MycartFullBasePack, so
     * updating an id leaves the matching full text as it was.
     */
    String MyCartAddonsId="";
    String MyCartInstuction="";
    String MyCartBasePackId="";
    String MyCartRestId="";
    /**
     * Three price values are kept: this total, the more-type total below and MyCartActualPrice;
     * none is derived from another or from the quantity.
     */
    String MycartFoodTotalPrice="";
    String MyCartFoodMoreTotalPrice="";

    public String getMycartFoodTotalPrice() {
        return MycartFoodTotalPrice;
    }

    public void setMycartFoodTotalPrice(String mycartFoodTotalPrice) {
        MycartFoodTotalPrice = mycartFoodTotalPrice;
    }

    public String getMyCartFoodMoreTotalPrice() {
        return MyCartFoodMoreTotalPrice;
    }

    public void setMyCartFoodMoreTotalPrice(String myCartFoodMoreTotalPrice) {
        MyCartFoodMoreTotalPrice = myCartFoodMoreTotalPrice;
    }

    public String getMycartAddonsName() {
        return MycartAddonsName;
    }

    public void setMycartAddonsName(String mycartAddonsName) {
        MycartAddonsName = mycartAddonsName;
    }

    public String getMycartFullAddon() {
        return MycartFullAddon;
    }

    public void setMycartFullAddon(String mycartFullAddon) {
        MycartFullAddon = mycartFullAddon;
    }

    public String getMycartFullBasePack() {
        return MycartFullBasePack;
    }

    public void setMycartFullBasePack(String mycartFullBasePack) {
        MycartFullBasePack = mycartFullBasePack;
    }

    String MycartAddonsName="";
    String MycartFullAddon="";
    String MycartFullBasePack="";
    String MyCartActualPrice="";

    public String getMyCartActualPrice() {
        return MyCartActualPrice;
    }

    public void setMyCartActualPrice(String myCartActualPrice) {
        MyCartActualPrice = myCartActualPrice;
    }

    /**
     * Starts at "1" rather than empty, so a new cart line returns "1" from its getter until set
     * otherwise; it is distinct from MycartFoodVisiblity.
     */
    String MyCartCheckFoodVisibility="1";

    public String getMyCartCheckFoodVisibility() {
        return MyCartCheckFoodVisibility;
    }

    public void setMyCartCheckFoodVisibility(String myCartCheckFoodVisibility) {
        MyCartCheckFoodVisibility = myCartCheckFoodVisibility;
    }

    public String getMyCartAutoId() {
        return MyCartAutoId;
    }

    public void setMyCartAutoId(String myCartAutoId) {
        MyCartAutoId = myCartAutoId;
    }
}
