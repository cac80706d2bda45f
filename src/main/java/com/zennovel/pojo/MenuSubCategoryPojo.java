/*
 * Pairs a subcategory's name and id with its list of MenuFoodPojo items, the same item type
 * MenuMainParentPojo keeps in foodPojo.
 */
package com.zennovel.pojo;

import java.util.ArrayList;

public class MenuSubCategoryPojo {

    String MenuSubCatInfoName="";
    String MenuSubCatInfoId="";
    /**
     * Has no initializer, so it is null until setSubCatFoodPojo is called; callers iterating it
     * must check for null first.
     */
    ArrayList<MenuFoodPojo> SubCatFoodPojo;

    public String getMenuSubCatInfoName() {
        return MenuSubCatInfoName;
    }

    public void setMenuSubCatInfoName(String menuSubCatInfoName) {
        MenuSubCatInfoName = menuSubCatInfoName;
    }

    public ArrayList<MenuFoodPojo> getSubCatFoodPojo() {
        return SubCatFoodPojo;
    }

    public void setSubCatFoodPojo(ArrayList<MenuFoodPojo> subCatFoodPojo) {
        SubCatFoodPojo = subCatFoodPojo;
    }

    public String getMenuSubCatInfoId() {
        return MenuSubCatInfoId;
    }

    public void setMenuSubCatInfoId(String menuSubCatInfoId) {
        MenuSubCatInfoId = menuSubCatInfoId;
    }
}
