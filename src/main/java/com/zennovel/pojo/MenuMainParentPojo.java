/*
 * Groups one menu category with its restaurant id, display type, food items and subcategories,
 * carrying them as text fields and two lists. Both lists start as null, so a reader must check for
 * null before iterating until a setter supplies a list.
 */
package com.zennovel.pojo;

import java.util.ArrayList;

public class MenuMainParentPojo {

    String MainParentRestaurantId="";
    String MainParentCategoriesName="";
    String MainParentCategoriesId="";
    /**
     * Kept as text and not derived from foodPojo; it changes only through its setter and may
     * differ from that list's size.
     */
    String MainParentCategoriesLength="";
    ArrayList<MenuFoodPojo> foodPojo=null;
    String MainDisplayType="";
    ArrayList<MenuSubCategoryPojo> subcategoryPojo=null;

    public ArrayList<MenuSubCategoryPojo> getSubcategoryPojo() {
        return subcategoryPojo;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list, or to the one
     * getSubcategoryPojo returns, are seen by every holder of it.
     */
    public void setSubcategoryPojo(ArrayList<MenuSubCategoryPojo> subcategoryPojo) {
        this.subcategoryPojo = subcategoryPojo;
    }

    public String getMainParentRestaurantId() {
        return MainParentRestaurantId;
    }

    public void setMainParentRestaurantId(String mainParentRestaurantId) {
        MainParentRestaurantId = mainParentRestaurantId;
    }

    public String getMainDisplayType() {
        return MainDisplayType;
    }

    public void setMainDisplayType(String mainDisplayType) {
        MainDisplayType = mainDisplayType;
    }

    public ArrayList<MenuFoodPojo> getFoodPojo() {
        return foodPojo;
    }

    public void setFoodPojo(ArrayList<MenuFoodPojo> foodPojo) {
        this.foodPojo = foodPojo;
    }

    public String getMainParentCategoriesLength() {
        return MainParentCategoriesLength;
    }

    public void setMainParentCategoriesLength(String mainParentCategoriesLength) {
        MainParentCategoriesLength = mainParentCategoriesLength;
    }

    public String getMainParentCategoriesId() {
        return MainParentCategoriesId;
    }

    public void setMainParentCategoriesId(String mainParentCategoriesId) {
        MainParentCategoriesId = mainParentCategoriesId;
    }

    public String getMainParentCategoriesName() {
        return MainParentCategoriesName;
    }

    public void setMainParentCategoriesName(String mainParentCategoriesName) {
        MainParentCategoriesName = mainParentCategoriesName;
    }
}
