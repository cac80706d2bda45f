/*
 * Carries one user's profile, contact, referral, wallet and currency details as text, with a
 * getter and setter per field and no checks or conversion in either.
 */
package com.zennovel.pojo;

/**
 * User profile held as text fields, all defaulting to "", so getters never return null unless a
 * setter was given null. Fields are package-private, so other classes in com.zennovel.pojo can
 * change them without going through the setters.
 */
public class UserInfo
{
    String UserImage="";
    /**
     * Username and UserLastName are separate fields, and nothing here combines them into a full
     * name.
     */
    String Username="";
    String UserEmail="";
    String UserCountryCode="";
    /**
     * The country code is kept apart from the mobile number, so joining them for display or
     * dialling is the caller's job.
     */
    String UserMobileNumber="";
    /**
     * UserReferralCode and UserReferredCode are separate fields, so setting one does not touch the
     * other.
     */
    String UserReferralCode="";
    String UserReferredCode="";
    /**
     * The wallet amount is text, so any balance arithmetic must parse it first, and an unset
     * wallet reads as "" rather than zero.
     */
    String UserWalletAmount="";
    /**
     * The id is a string, so an unset user has id "" and comparisons must use string equality.
     */
    String UserId="";
    /**
     * Currency code and symbol are stored independently, so a caller changing currency must set
     * both to keep them matching.
     */
    String UserCurrencyCode="";
    String UserCurrencySymbol="";
    String UserLastName="";

    public String getUserLastName() {
        return UserLastName;
    }

    public void setUserLastName(String userLastName) {
        UserLastName = userLastName;
    }

    public String getUserCurrencyCode() {
        return UserCurrencyCode;
    }

    public void setUserCurrencyCode(String userCurrencyCode) {
        UserCurrencyCode = userCurrencyCode;
    }

    public String getUserCurrencySymbol() {
        return UserCurrencySymbol;
    }

    public void setUserCurrencySymbol(String userCurrencySymbol) {
        UserCurrencySymbol = userCurrencySymbol;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserWalletAmount() {
        return UserWalletAmount;
    }

    public void setUserWalletAmount(String userWalletAmount) {
        UserWalletAmount = userWalletAmount;
    }

    public String getUserReferralCode() {
        return UserReferralCode;
    }

    public void setUserReferralCode(String userReferralCode) {
        UserReferralCode = userReferralCode;
    }

    public String getUserMobileNumber() {
        return UserMobileNumber;
    }

    public void setUserMobileNumber(String userMobileNumber) {
        UserMobileNumber = userMobileNumber;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getUserImage() {
        return UserImage;
    }

    public void setUserImage(String userImage) {
        UserImage = userImage;
    }

    public String getUserEmail() {
        return UserEmail;
    }

    public void setUserEmail(String userEmail) {
        UserEmail = userEmail;
    }

    public String getUserCountryCode() {
        return UserCountryCode;
    }

    public void setUserCountryCode(String userCountryCode) {
        UserCountryCode = userCountryCode;
    }

    public String getUserReferredCode() {
        return UserReferredCode;
    }

    public void setUserReferredCode(String userReferredCode) {
        UserReferredCode = userReferredCode;
    }
}
