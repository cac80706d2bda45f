/*
 * Holds a selected restaurant's name, image URL, delivery time and id. Each is a text field that
 * starts as "" and has a plain getter and setter.
 */
package com.zennovel.pojo;

public class SelectedRestuarantPojo
{
    String RestuarantName="";
    String RestuarantImageUrl="";
    String RestuaratnDeliveryTime="";
    /**
     * The id is text like the other fields, so matching it against another restaurant means
     * comparing strings with equals, not numbers.
     */
    String RestuarantId="";

    public String getRestuarantId() {
        return RestuarantId;
    }

    public void setRestuarantId(String restuarantId) {
        RestuarantId = restuarantId;
    }

    public String getRestuarantName() {
        return RestuarantName;
    }

    public void setRestuarantName(String restuarantName) {
        RestuarantName = restuarantName;
    }

    public String getRestuarantImageUrl() {
        return RestuarantImageUrl;
    }

    public void setRestuarantImageUrl(String restuarantImageUrl) {
        RestuarantImageUrl = restuarantImageUrl;
    }

    public String getRestuaratnDeliveryTime() {
        return RestuaratnDeliveryTime;
    }

    public void setRestuaratnDeliveryTime(String restuaratnDeliveryTime) {
        RestuaratnDeliveryTime = restuaratnDeliveryTime;
    }
}
