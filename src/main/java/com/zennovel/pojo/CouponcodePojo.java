/*
 * Holds one coupon: its code, discount type, discount amount, total, expiry and coupon type, each
 * a package-private string with a plain getter and setter.
 */
package com.zennovel.pojo;

public class CouponcodePojo {
    String Couponcode = "";
    /**
     * Discount type, amount and total are unparsed text starting as "", so any arithmetic on them
     * needs a parse and an empty-string check first.
     */
    String CouponDiscountType = "";
    String CouponDisAmt = "";
    String CouponTotal = "";
    /**
     * Expiry is kept as text, with no date handling here.
     */
    String CouponExpiry = "";
    String CouponType = "";

    public String getCouponcode() {
        return Couponcode;
    }

    public void setCouponcode(String couponcode) {
        Couponcode = couponcode;
    }

    public String getCouponDiscountType() {
        return CouponDiscountType;
    }

    public void setCouponDiscountType(String couponDiscountType) {
        CouponDiscountType = couponDiscountType;
    }

    public String getCouponDisAmt() {
        return CouponDisAmt;
    }

    public void setCouponDisAmt(String couponDisAmt) {
        CouponDisAmt = couponDisAmt;
    }

    public String getCouponTotal() {
        return CouponTotal;
    }

    public void setCouponTotal(String couponTotal) {
        CouponTotal = couponTotal;
    }

    public String getCouponExpiry() {
        return CouponExpiry;
    }

    public void setCouponExpiry(String couponExpiry) {
        CouponExpiry = couponExpiry;
    }

    public String getCouponType() {
        return CouponType;
    }

    public void setCouponType(String couponType) {
        CouponType = couponType;
    }
}
