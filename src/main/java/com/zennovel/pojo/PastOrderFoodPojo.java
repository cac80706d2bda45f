/*
 * Holds one food line of a past order as plain text fields plus a list of add-on groups, with a
 * getter and setter per field and no logic of its own. Every text field starts as "", so a getter
 * returns "" rather than null unless a setter was given null. The add-on list starts as null.
 * Fields are package-private, so other classes in the same package can reach them directly.
 */
package com.zennovel.pojo;

import java.util.ArrayList;

public class PastOrderFoodPojo
{
    String PastOrderFoodId="";
    /**
     * Quantity and all the price fields are text, so any arithmetic needs parsing by the caller,
     * and nothing here checks that they hold numbers.
     */
    String PastOrderFoodQty="";
    String PastOrderFoodPrice="";
    String PastOrderFoodFinalPrice="";
    String PastOrderFoodInstruction="";
    String PastOrderFoodName="";
    String PastOrderTotalPrice="";
    String PastOrderPriceAddons="";
    /**
     * Starts as null rather than an empty list, so a reader must check for null before iterating
     * when no add-ons were set.
     */
    ArrayList<AddOnParentPojo> PastAddonList=null;

    public String getPastOrderPriceAddons() {
        return PastOrderPriceAddons;
    }

    public void setPastOrderPriceAddons(String pastOrderPriceAddons) {
        PastOrderPriceAddons = pastOrderPriceAddons;
    }

    public ArrayList<AddOnParentPojo> getPastAddonList() {
        return PastAddonList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getPastAddonList.
     */
    public void setPastAddonList(ArrayList<AddOnParentPojo> pastAddonList) {
        PastAddonList = pastAddonList;
    }

    public String getPastOrderTotalPrice() {
        return PastOrderTotalPrice;
    }

    public void setPastOrderTotalPrice(String pastOrderTotalPrice) {
        PastOrderTotalPrice = pastOrderTotalPrice;
    }

    public String getPastOrderFoodId() {
        return PastOrderFoodId;
    }

    public void setPastOrderFoodId(String pastOrderFoodId) {
        PastOrderFoodId = pastOrderFoodId;
    }

    public String getPastOrderFoodInstruction() {
        return PastOrderFoodInstruction;
    }

    public void setPastOrderFoodInstruction(String pastOrderFoodInstruction) {
        PastOrderFoodInstruction = pastOrderFoodInstruction;
    }

    public String getPastOrderFoodFinalPrice() {
        return PastOrderFoodFinalPrice;
    }

    public void setPastOrderFoodFinalPrice(String pastOrderFoodFinalPrice) {
        PastOrderFoodFinalPrice = pastOrderFoodFinalPrice;
    }

    public String getPastOrderFoodPrice() {
        return PastOrderFoodPrice;
    }

    public void setPastOrderFoodPrice(String pastOrderFoodPrice) {
        PastOrderFoodPrice = pastOrderFoodPrice;
    }

    public String getPastOrderFoodQty() {
        return PastOrderFoodQty;
    }

    public void setPastOrderFoodQty(String pastOrderFoodQty) {
        PastOrderFoodQty = pastOrderFoodQty;
    }

    public String getPastOrderFoodName() {
        return PastOrderFoodName;
    }

    public void setPastOrderFoodName(String pastOrderFoodName) {
        PastOrderFoodName = pastOrderFoodName;
    }
}
