/*
 * Holds one order's details for listing and tracking: order ids, restaurant name, image and
 * address, amount, date, time, status, food count, driver details, a tracking id and two pairs of
 * coordinates. Every value but the food list is a string that starts empty, and the list starts as
 * null. No field is derived from another, so food count, amount and bearing are only what callers
 * set, and a list of three foods does not make getOrderInfoFoodCount return "3".
 */
package com.zennovel.pojo;

import java.util.ArrayList;

public class OrderListPojo {

    /**
     * OrderInfoId and OrderInfoOrderId are two separate fields with separate setters, and
     * OrderTrackID is a third; which one serves as a key is decided outside this class.
     */
    String OrderInfoId="";
    String OrderInfoOrderId="";
    String OrderInfoRestuarantName="";
    String OrderInfoRestuarantImage="";
    String OrderInfoRestuarantStreet="";
    String OrderInfoRestuarantCity="";
    String OrderInfoAmount="";
    /**
     * Time and date are two separate strings, not a parsed timestamp; any sorting or formatting by
     * time is left to callers.
     */
    String OrderInfoOrderTime="";
    String OrderInfoOrderDate="";
    String OrderInfoOrderStatus="";
    String OrderInfoFoodCount="";
    String OrderInfoRestID="";
    /**
     * Null until setFoodInfoList is called; the setter keeps the caller's list itself, so adding
     * to it afterward also changes what getFoodInfoList returns.
     */
    ArrayList<PastOrderFoodPojo> FoodInfoList=null;
    /**
     * Driver name, image and number start empty, so a reader sees "" for each until a setter fills
     * it.
     */
    String OrderDriverName="";
    String OrderDriverImg="";
    String OrderDriverNumber="";
    String OrderTrackID="";

    /**
     * Latitude and longitude of the user and of the restaurant are held as text, so a caller must
     * parse them, for example "12.97" into a double, before using them as numbers; an empty value
     * fails Double.parseDouble with a NumberFormatException.
     */
    String OrderUserLat="";
    String OrderUserLong="";
    String OrderRestLat="";
    String OrderRestLong="";

    public String getOrderUserLat() {
        return OrderUserLat;
    }

    public void setOrderUserLat(String orderUserLat) {
        OrderUserLat = orderUserLat;
    }

    public String getOrderUserLong() {
        return OrderUserLong;
    }

    public void setOrderUserLong(String orderUserLong) {
        OrderUserLong = orderUserLong;
    }

    public String getOrderRestLat() {
        return OrderRestLat;
    }

    public void setOrderRestLat(String orderRestLat) {
        OrderRestLat = orderRestLat;
    }

    public String getOrderRestLong() {
        return OrderRestLong;
    }

    public void setOrderRestLong(String orderRestLong) {
        OrderRestLong = orderRestLong;
    }

    public String getOrderRestBearing() {
        return OrderRestBearing;
    }

    public void setOrderRestBearing(String orderRestBearing) {
        OrderRestBearing = orderRestBearing;
    }

    /**
     * Declared after the coordinate accessors but an ordinary field; like them it is text, starts
     * empty and is not computed from the two coordinate pairs.
     */
    String OrderRestBearing="";

    public String getOrderDriverName() {
        return OrderDriverName;
    }

    public void setOrderDriverName(String orderDriverName) {
        OrderDriverName = orderDriverName;
    }

    public String getOrderDriverImg() {
        return OrderDriverImg;
    }

    public void setOrderDriverImg(String orderDriverImg) {
        OrderDriverImg = orderDriverImg;
    }

    public String getOrderDriverNumber() {
        return OrderDriverNumber;
    }

    public void setOrderDriverNumber(String orderDriverNumber) {
        OrderDriverNumber = orderDriverNumber;
    }

    public String getOrderTrackID() {
        return OrderTrackID;
    }

    public void setOrderTrackID(String orderTrackID) {
        OrderTrackID = orderTrackID;
    }

    public String getOrderInfoRestID() {
        return OrderInfoRestID;
    }

    public void setOrderInfoRestID(String orderInfoRestID) {
        OrderInfoRestID = orderInfoRestID;
    }

    public ArrayList<PastOrderFoodPojo> getFoodInfoList() {
        return FoodInfoList;
    }

    public void setFoodInfoList(ArrayList<PastOrderFoodPojo> foodInfoList) {
        FoodInfoList = foodInfoList;
    }

    public String getOrderInfoId() {
        return OrderInfoId;
    }

    public void setOrderInfoId(String orderInfoId) {
        OrderInfoId = orderInfoId;
    }

    public String getOrderInfoOrderDate() {
        return OrderInfoOrderDate;
    }

    public void setOrderInfoOrderDate(String orderInfoOrderDate) {
        OrderInfoOrderDate = orderInfoOrderDate;
    }

    public String getOrderInfoRestuarantCity() {
        return OrderInfoRestuarantCity;
    }

    public void setOrderInfoRestuarantCity(String orderInfoRestuarantCity) {
        OrderInfoRestuarantCity = orderInfoRestuarantCity;
    }

    public String getOrderInfoRestuarantName() {
        return OrderInfoRestuarantName;
    }

    public void setOrderInfoRestuarantName(String orderInfoRestuarantName) {
        OrderInfoRestuarantName = orderInfoRestuarantName;
    }

    public String getOrderInfoOrderId() {
        return OrderInfoOrderId;
    }

    public void setOrderInfoOrderId(String orderInfoOrderId) {
        OrderInfoOrderId = orderInfoOrderId;
    }

    public String getOrderInfoRestuarantImage() {
        return OrderInfoRestuarantImage;
    }

    public void setOrderInfoRestuarantImage(String orderInfoRestuarantImage) {
        OrderInfoRestuarantImage = orderInfoRestuarantImage;
    }

    public String getOrderInfoRestuarantStreet() {
        return OrderInfoRestuarantStreet;
    }

    public void setOrderInfoRestuarantStreet(String orderInfoRestuarantStreet) {
        OrderInfoRestuarantStreet = orderInfoRestuarantStreet;
    }

    public String getOrderInfoAmount() {
        return OrderInfoAmount;
    }

    public void setOrderInfoAmount(String orderInfoAmount) {
        OrderInfoAmount = orderInfoAmount;
    }

    public String getOrderInfoOrderTime() {
        return OrderInfoOrderTime;
    }

    public void setOrderInfoOrderTime(String orderInfoOrderTime) {
        OrderInfoOrderTime = orderInfoOrderTime;
    }

    public String getOrderInfoOrderStatus() {
        return OrderInfoOrderStatus;
    }

    public void setOrderInfoOrderStatus(String orderInfoOrderStatus) {
        OrderInfoOrderStatus = orderInfoOrderStatus;
    }

    public String getOrderInfoFoodCount() {
        return OrderInfoFoodCount;
    }

    public void setOrderInfoFoodCount(String orderInfoFoodCount) {
        OrderInfoFoodCount = orderInfoFoodCount;
    }
}
