/*
 * Holds one saved address (id, first line, street, landmark, type and coordinates) plus a
 * selection flag, with every field private and reachable only through its getter and setter.
 */
package com.zennovel.pojo;

public class AddressListPojo {

    private String AddressId = "";
    private String AddressLine1 = "";
    private String AddressStreet = "";
    private String AddressLandmark = "";
    private String AddressType = "";
    /**
     * Latitude and longitude are strings defaulting to "", so they must be parsed before numeric
     * use, and an unset pair gives an empty string, not 0.
     */
    private String AddressLat = "";
    private String AddressLng = "";
    /**
     * The boolean is named isSelected, so its accessors are isSelected() and setSelected(); it
     * starts false for every new address.
     */
    private boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getAddressLandmark() {
        return AddressLandmark;
    }

    public void setAddressLandmark(String addressLandmark) {
        AddressLandmark = addressLandmark;
    }

    public String getAddressLng() {
        return AddressLng;
    }

    public void setAddressLng(String addressLng) {
        AddressLng = addressLng;
    }

    public String getAddressType() {
        return AddressType;
    }

    public void setAddressType(String addressType) {
        AddressType = addressType;
    }

    public String getAddressLat() {
        return AddressLat;
    }

    public void setAddressLat(String addressLat) {
        AddressLat = addressLat;
    }

    public String getAddressStreet() {
        return AddressStreet;
    }

    public void setAddressStreet(String addressStreet) {
        AddressStreet = addressStreet;
    }

    public String getAddressLine1() {
        return AddressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        AddressLine1 = addressLine1;
    }

    public String getAddressId() {
        return AddressId;
    }

    public void setAddressId(String addressId) {
        AddressId = addressId;
    }
}
