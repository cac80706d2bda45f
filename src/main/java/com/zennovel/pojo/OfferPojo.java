/*
 * Holds an offer's discount amount, cart amount and expiry date, all as text starting empty; the
 * class compares nothing, so checking a cart total against OfferCartAmt or today against the
 * expiry date is up to callers.
 */
package com.zennovel.pojo;

public class OfferPojo {
    String OfferDiscountAmt="";
    String  OfferCartAmt="";
    String OfferExpireDate="";

    public String getOfferDiscountAmt() {
        return OfferDiscountAmt;
    }

    public void setOfferDiscountAmt(String offerDiscountAmt) {
        OfferDiscountAmt = offerDiscountAmt;
    }

    public String getOfferCartAmt() {
        return OfferCartAmt;
    }

    public void setOfferCartAmt(String offerCartAmt) {
        OfferCartAmt = offerCartAmt;
    }

    public String getOfferExpireDate() {
        return OfferExpireDate;
    }

    public void setOfferExpireDate(String offerExpireDate) {
        OfferExpireDate = offerExpireDate;
    }
}
