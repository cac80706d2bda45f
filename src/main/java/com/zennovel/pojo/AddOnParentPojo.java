/*
 * Holds one add-on group (title, description, display type, id) plus its list of child add-on
 * options, as mutable properties with plain getters and setters and no validation.
 */
package com.zennovel.pojo;

import java.util.ArrayList;

public class AddOnParentPojo {
    /**
     * These strings are package-private and start as "", so an unset value reads as an empty
     * string rather than null, and classes in the same package can assign them without the
     * setters.
     */
    String AddonParentTitle = "";
    String AddonDescription = "";
    String DisplayType = "";
    String AddonParentId = "";

    /**
     * Unlike the strings, the child list starts as null; the getter and setter hand the same list
     * reference in and out without copying it.
     */
    private ArrayList<AddonChildPojo> addonChildPojo = null;

    public String getAddonParentId() {
        return AddonParentId;
    }

    public void setAddonParentId(String addonParentId) {
        AddonParentId = addonParentId;
    }

    public ArrayList<AddonChildPojo> getAddonChildPojo() {
        return addonChildPojo;
    }

    public void setAddonChildPojo(ArrayList<AddonChildPojo> addonChildPojo) {
        this.addonChildPojo = addonChildPojo;
    }

    public String getAddonParentTitle() {
        return AddonParentTitle;
    }

    public void setAddonParentTitle(String addonParentTitle) {
        AddonParentTitle = addonParentTitle;
    }

    public String getAddonDescription() {
        return AddonDescription;
    }

    public void setAddonDescription(String addonDescription) {
        AddonDescription = addonDescription;
    }

    public String getDisplayType() {
        return DisplayType;
    }

    public void setDisplayType(String displayType) {
        DisplayType = displayType;
    }

}
