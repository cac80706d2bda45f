/*
 * Holds referral details as text fields: a discount amount, a cart amount and an expiry date. Each
 * starts as "" and has a plain getter and setter.
 */
package com.zennovel.pojo;

public class ReferralPojo
{
    /**
     * Amounts and the date are unparsed strings, so their format is whatever the setter received.
     */
    String ReferralDiscountAmt="";
    String ReferralCartAmt="";
    String ReferralExpireDate="";

    public String getReferralDiscountAmt() {
        return ReferralDiscountAmt;
    }

    public void setReferralDiscountAmt(String referralDiscountAmt) {
        ReferralDiscountAmt = referralDiscountAmt;
    }

    public String getReferralCartAmt() {
        return ReferralCartAmt;
    }

    public void setReferralCartAmt(String referralCartAmt) {
        ReferralCartAmt = referralCartAmt;
    }

    public String getReferralExpireDate() {
        return ReferralExpireDate;
    }

    public void setReferralExpireDate(String referralExpireDate) {
        ReferralExpireDate = referralExpireDate;
    }
}
