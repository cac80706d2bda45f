/*
 * Holds one selectable add-on option: name, price, visibility, id, a selection flag and the id and
 * name of its parent group, all as mutable properties without validation.
 */
package com.zennovel.pojo;

public class AddonChildPojo {
    String AddOnChildName = "";
    /**
     * The price is text and defaults to "0" rather than "", so parsing an unset price yields zero
     * instead of failing on an empty string.
     */
    String AddonChildPrice = "0";
    String AddonVisiblity = "";
    String AddonChildId = "";
    /**
     * Selection starts false; setAddonSelected only overwrites it, so any toggling is left to the
     * caller.
     */
    boolean AddonSelected = false;
    /**
     * The parent id and name are stored on the child itself; nothing in this class keeps them
     * matched to a parent group object.
     */
    String AddonParentId = "";
    String AddonParentName = "";

    public String getAddonParentId() {
        return AddonParentId;
    }

    public void setAddonParentId(String addonParentId) {
        AddonParentId = addonParentId;
    }

    public String getAddonParentName() {
        return AddonParentName;
    }

    public void setAddonParentName(String addonParentName) {
        AddonParentName = addonParentName;
    }

    public boolean isAddonSelected() {
        return AddonSelected;
    }

    public void setAddonSelected(boolean addonSelected) {
        AddonSelected = addonSelected;
    }

    public String getAddonChildId() {
        return AddonChildId;
    }

    public void setAddonChildId(String addonChildId) {
        AddonChildId = addonChildId;
    }

    public String getAddonVisiblity() {
        return AddonVisiblity;
    }

    public void setAddonVisiblity(String addonVisiblity) {
        AddonVisiblity = addonVisiblity;
    }

    public String getAddOnChildName() {
        return AddOnChildName;
    }

    public void setAddOnChildName(String addOnChildName) {
        AddOnChildName = addOnChildName;
    }

    public String getAddonChildPrice() {
        return AddonChildPrice;
    }

    public void setAddonChildPrice(String addonChildPrice) {
        AddonChildPrice = addonChildPrice;
    }

}
