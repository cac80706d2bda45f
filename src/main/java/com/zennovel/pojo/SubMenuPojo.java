/*
 * Holds one sub-menu: its id and name, an expanded flag that starts as false, and its list of food
 * items, which starts as null.
 */
package com.zennovel.pojo;

import java.util.ArrayList;

public class SubMenuPojo
{
    private String SubMenuId="";
    private String SubMenuName="";
    private boolean isExpand=false;

    /**
     * The field has the same name as its element type FoodListPojo. The accessors write the type
     * as com.zennovel.pojo.FoodListPojo, which names that same class.
     */
    private ArrayList<FoodListPojo> FoodListPojo;

    public ArrayList<com.zennovel.pojo.FoodListPojo> getFoodListPojo() {
        return FoodListPojo;
    }

    public void setFoodListPojo(ArrayList<com.zennovel.pojo.FoodListPojo> foodListPojo) {
        FoodListPojo = foodListPojo;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public String getSubMenuId() {
        return SubMenuId;
    }

    public void setSubMenuId(String subMenuId) {
        SubMenuId = subMenuId;
    }

    public String getSubMenuName() {
        return SubMenuName;
    }

    public void setSubMenuName(String subMenuName) {
        SubMenuName = subMenuName;
    }
}
