package com.zennovel.pojo;

/**
 * One main menu category of a restaurant, filled from menu[]._id, .name and .has_child. "" is the
 * unset value for all three fields.
 */
public class MainMenuPojo
{
    String ParentId="";
    String ParentName="";
    String Ischild="";

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getParentName() {
        return ParentName;
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    public String getIschild() {
        return Ischild;
    }

    public void setIschild(String ischild) {
        Ischild = ischild;
    }
}
