/*
 * Holds one stored card entry (customer id, card number, expiry month and year, brand) and a
 * selection flag, with plain getters and setters.
 */
package com.zennovel.pojo;

public class CardListPojo {
    String myCardCustomerId = "";
    /**
     * The card number is a string, so any leading zeros are kept exactly as set.
     */
    String myCardNumber = "";
    /**
     * Expiry month and year are separate strings defaulting to ""; comparing them with a date
     * needs both parsed first.
     */
    String myCardExpMonth = "";
    String myCardExpYear = "";
    String myCardBrand = "";
    /**
     * Selection starts false and is reached through isSelected() and setSelected().
     */
    boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getMyCardCustomerId() {
        return myCardCustomerId;
    }

    public void setMyCardCustomerId(String myCardCustomerId) {
        this.myCardCustomerId = myCardCustomerId;
    }

    public String getMyCardBrand() {
        return myCardBrand;
    }

    public void setMyCardBrand(String myCardBrand) {
        this.myCardBrand = myCardBrand;
    }

    public String getMyCardExpMonth() {
        return myCardExpMonth;
    }

    public void setMyCardExpMonth(String myCardExpMonth) {
        this.myCardExpMonth = myCardExpMonth;
    }

    public String getMyCardNumber() {
        return myCardNumber;
    }

    public void setMyCardNumber(String myCardNumber) {
        this.myCardNumber = myCardNumber;
    }

    public String getMyCardExpYear() {
        return myCardExpYear;
    }

    public void setMyCardExpYear(String myCardExpYear) {
        this.myCardExpYear = myCardExpYear;
    }
}
