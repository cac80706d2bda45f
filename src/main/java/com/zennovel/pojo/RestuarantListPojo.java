/*
 * Holds one restaurant entry: identity, image, ratings, cuisine text, times, address, a visibility
 * value, offer details and a list of cuisines. Every text field is private and starts as "". Each
 * is reached only through its getter and setter, which store and return values without checks or
 * conversion. The cuisine list starts as null.
 */
package com.zennovel.pojo;

import java.util.ArrayList;

public class RestuarantListPojo
{
    private String RestuarantID="";
    private String RestuarantName="";
    private  String RestuarantImage="";
    /**
     * Ratings, times and offer amounts are all text, so comparing or summing them needs parsing by
     * the caller, and an unset value reads as "" rather than a number.
     */
    private String RestuarantRatings="";
    private String RestuarantCusine="";
    /**
     * RestuarantTime, RestuarantEndTime, RestaurantStartTime and RestaurantFinalDeliverTime are
     * independent fields, so setting one leaves the others unchanged.
     */
    private String RestuarantTime="";
    private String RestuarantEndTime="";
    private String ResuarantAddress="";
    /**
     * Visibility is a string, not a boolean, so its accepted values depend on whoever calls the
     * setter.
     */
    private String ResuarantVisiblity="";
    /**
     * The offer is spread over Resturantoffer, ResturantofferType, ResturantofferAmount,
     * ResturantofferMaxoff, ResturantofferStatus and RestaurantOfferTargetAmt. Nothing here keeps
     * them consistent, so a caller changing the offer must set each field it relies on.
     */
    private String Resturantoffer="";
    private String RestaurantFinalDeliverTime="";
    private String ResturantofferType="";
    private String ResturantofferAmount="";
    private String ResturantofferMaxoff="";
    private String ResturantofferStatus="";
    private String RestaurantOfferTargetAmt="";
    private String RestaurantStartTime="";

    public String getRestaurantStartTime() {
        return RestaurantStartTime;
    }

    public void setRestaurantStartTime(String restaurantStartTime) {
        RestaurantStartTime = restaurantStartTime;
    }

    public String getRestaurantOfferTargetAmt() {
        return RestaurantOfferTargetAmt;
    }

    public void setRestaurantOfferTargetAmt(String restaurantOfferTargetAmt) {
        RestaurantOfferTargetAmt = restaurantOfferTargetAmt;
    }

    public String getResturantofferType() {
        return ResturantofferType;
    }

    public void setResturantofferType(String resturantofferType) {
        ResturantofferType = resturantofferType;
    }

    public String getResturantofferAmount() {
        return ResturantofferAmount;
    }

    public void setResturantofferAmount(String resturantofferAmount) {
        ResturantofferAmount = resturantofferAmount;
    }

    public String getResturantofferMaxoff() {
        return ResturantofferMaxoff;
    }

    public void setResturantofferMaxoff(String resturantofferMaxoff) {
        ResturantofferMaxoff = resturantofferMaxoff;
    }

    public String getResturantofferStatus() {
        return ResturantofferStatus;
    }

    public void setResturantofferStatus(String resturantofferStatus) {
        ResturantofferStatus = resturantofferStatus;
    }

    public String getRestaurantFinalDeliverTime() {
        return RestaurantFinalDeliverTime;
    }

    public void setRestaurantFinalDeliverTime(String restaurantFinalDeliverTime) {
        RestaurantFinalDeliverTime = restaurantFinalDeliverTime;
    }

    public String getResturantoffer() {
        return Resturantoffer;
    }

    public void setResturantoffer(String resturantoffer) {
        Resturantoffer = resturantoffer;
    }

    /**
     * Declared here among the accessors but still an ordinary instance field. It stays null until
     * setMyCusineListInfo is called, so readers must check for null before iterating.
     */
    private
    ArrayList<CusinePojo> myCusineListInfo=null;

    public ArrayList<CusinePojo> getMyCusineListInfo() {
        return myCusineListInfo;
    }

    /**
     * Keeps the list passed in, not a copy, so the caller and this object share it. The this
     * prefix is needed because the parameter has the same name as the field.
     */
    public void setMyCusineListInfo(ArrayList<CusinePojo> myCusineListInfo) {
        this.myCusineListInfo = myCusineListInfo;
    }

    public String getResuarantVisiblity() {
        return ResuarantVisiblity;
    }

    public void setResuarantVisiblity(String resuarantVisiblity) {
        ResuarantVisiblity = resuarantVisiblity;
    }

    public String getRestuarantEndTime() {
        return RestuarantEndTime;
    }

    public void setRestuarantEndTime(String restuarantEndTime) {
        RestuarantEndTime = restuarantEndTime;
    }

    public String getResuarantAddress() {
        return ResuarantAddress;
    }

    public void setResuarantAddress(String resuarantAddress) {
        ResuarantAddress = resuarantAddress;
    }

    public String getRestuarantID() {
        return RestuarantID;
    }

    public void setRestuarantID(String restuarantID) {
        RestuarantID = restuarantID;
    }

    public String getRestuarantTime() {
        return RestuarantTime;
    }

    public void setRestuarantTime(String restuarantTime) {
        RestuarantTime = restuarantTime;
    }

    public String getRestuarantCusine() {
        return RestuarantCusine;
    }

    public void setRestuarantCusine(String restuarantCusine) {
        RestuarantCusine = restuarantCusine;
    }

    public String getRestuarantRatings() {
        return RestuarantRatings;
    }

    public void setRestuarantRatings(String restuarantRatings) {
        RestuarantRatings = restuarantRatings;
    }

    public String getRestuarantImage() {
        return RestuarantImage;
    }

    public void setRestuarantImage(String restuarantImage) {
        RestuarantImage = restuarantImage;
    }

    public String getRestuarantName() {
        return RestuarantName;
    }

    public void setRestuarantName(String restuarantName) {
        RestuarantName = restuarantName;
    }
}
