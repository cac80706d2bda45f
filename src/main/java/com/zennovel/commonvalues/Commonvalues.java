/*
 * Holds shared string keys for Bundle extras and stored preferences, plus two alert colours, a
 * database file name with its raw resource id, and status strings for push messages and orders. As
 * members of an interface, every field is implicitly public static final, so classes read them
 * directly or by implementing the interface. String constants are compile-time constants that are
 * inlined into callers, so changing a value needs those callers recompiled, and data saved under
 * an old key string is no longer found under the new one.
 */
package com.zennovel.commonvalues;

import android.graphics.Color;

import com.zennovel.R;

/**
 * Defines several constants used as keys for bundles and preference storages.
 */
public interface Commonvalues {
    String SCREEN_TAG = "tag";
    String BUNDLE_REST_ID = "rest_id";
    String BUNDLE_REST_NAME = "rest_name";
    String BUNDLE_REST_ADDRESS = "address";
    String BUNDLE_REST_TIME = "rest_time";
    /**
     * Same "rest_time" string as BUNDLE_REST_TIME, so putting either key into one Bundle replaces
     * the value stored under the other.
     */
    String BUNDLE_PREVIOUS_REST_TIME = "rest_time";
    String BUNDLE_PREVIOUS_REST_NAME = "previous_rest_name";
    String BUNDLE_PREVIOUS_REST_IMAGE = "rest_image";
    String BUNDLE_REST_START_TIME = "starttime";
    String BUNDLE_REST_CLOSE_TIME = "closetime";
    String BUNDLE_DISCOUNT = "discount_amount";
    String BUNDLE_DELIVERY_ADDRESS = "delivery_add";
    String BUNDLE_DELIVERY_AMOUNT = "delivery_amount";
    String BUNDLE_SERVICE_TAX = "servicetax";
    String BUNDLE_FOODLIST = "food_list_bundle";
    String BUNDLE_COUPON_CODE = "coupon_code";
    String BUNDLE_COUPON_DISCOUNT = "coupon_discount";
    String BUNDLE_FOOD_ID = "seleted_foodid";
    String BUNDLE_FOOD_MORE_TYPE = "seleted_moretype";
    String BUNDLE_ORDER_ID = "selected_orderid";
    String BUNDLE_CARTID = "cart_id";
    String BUNDLE_ADDRESSID = "addressid";
    String BUNDLE_SELECT_CAT_ID = "selected_cat_id";
    String BUNDLE_IMAGE_URL = "image_url";
    String BUNDLE_TO_PAY = "topay";
    String BUNDLE_FOOD_NAME = "seleted_foodname";
    String BUNDLE_SELECTED_CATEGORY_NAME = "categoryname";
    String BUNDLE_FOOD_PRICE = "seleted_food_price";
    String BUNDLE_FOOD_PERCENTAGE = "offer_percent";
    String BUNDLE_LANDMARK = "landmark";
    String BUNDLE_EXPIRY = "expiry_date";
    String BUNDLE_IS_CHILD = "ischild";
    String BUNDLE_ADDRESS_LATITUDE = "latit";
    String BUNDLE_ADDRESS_LONGITUDE = "longi";
    String BUNDLE_ADDRESS_STREET = "street";
    /**
     * Same "landmark" string as BUNDLE_LANDMARK, so both keys read and write one entry.
     */
    String BUNDLE_ADDRESS_LANDMARK = "landmark";
    String BUNDLE_ORDER_TYPE = "order_type";
    String BUNDLE_OFFER_STATUS = "offer_status";
    String BUNDLE_OFFER_DISCOUNT = "offer_discount";
    String BUNDLE_TOTAL_ITEMS = "total_items";
    String BUNDLE_ESTIMATE_TOTAL = "estimate";
    String BUNDLE_FLAT_NUMBER = "house_number";
    String BUNDLE_SURGE_FEE = "surge_fee";
    String BUNDLE_NIGHT_FEE = "night_fee";

    String BUNDLE_FINAL_PRICE = "final_price";
    String BUNDLE_RATING = "rating";
    String BUNDLE_ACTUAL_PRICE = "actual_price";
    String BUNDLE_ACTUAL_DELIVERY = "actual_delivery";
    String BUNDLE_ACTUAL_TIME = "actual_delivery_time";

    String BUNDLE_SELECT_LATITUDE = "select_latitude";
    String BUNDLE_SELECT_LONGITUDE = "select_longitude";
    String BUNDLE_ADDRESS_TYPE= "address_type";

    /*failure alert msg*/
    int ALERT_FAILURE = Color.parseColor("#F44336");
    /**
     * Like ALERT_FAILURE, Color.parseColor turns a #RRGGBB string into an opaque ARGB int when the
     * interface is initialized; being a method result, it is not inlined into callers, and a
     * malformed string would throw at that point.
     */
    int ALERT_FAILURE_BLACK= Color.parseColor("#282C3F");


    /**
     * SELECTED_LATITUDE and SELECTED_LONGITUDE use "latitude" and "longitude", distinct from the
     * "latit" and "longi" of the BUNDLE_ADDRESS keys, so both pairs can sit in one Bundle without
     * overwriting each other.
     */
    String SELECTED_LOCATION = "location";
    String SELECTED_LATITUDE = "latitude";
    String SELECTED_LONGITUDE = "longitude";
    String SELECTED_LOCALITY = "locality";
    String SELECTED_CITY = "city";
    String SELECTED_ZIPCODE = "zipcode";
    String SELECTED_HOUSENO = "house";
    String ADDRESS_LIST = "address_list";
    String SELECTED_ADDRESS_LIST = "select_address_list";
    String DATABASE_NAME = "rte_db.db";
    /**
     * R.raw.rte_db is the generated int id of a res/raw resource; renaming or removing that
     * resource stops this line compiling.
     */
    int DB_RAW_RESOURCES_ID = R.raw.rte_db;
    String LOGINTYPE = "type_login";
    String OTP = "otp";
    String SOCIALID = "socialid";
    String SOCIALTYPE = "socialtype";
    String SOCIALSCREENTYPE = "type";

    String FIRSTNAME = "firstname";
    String LASTNAME = "lastname";
    String EMAIL = "email";
    String MOBILENUMBER = "mobile";
    String USER_OTP = "user_otp";
    String MODE_OTP = "mode_otp";
    String DEVELOPMENT_OTP = "deve_otp";
    String FLAGCODE = "flagcode";
    String COUNTRYCODE = "countrycode";
    String MOBILEDISPLAY = "numberdisplay";
    String EMAIL_ENTERED = "emailentered";
    String OTPSTATUS = "otpstatus";
    String REFERRALCODE = "referral";
    String USER_STATUS = "user_status";
    String USER_MODE = "user_mode";

    /*push notification*/
    String ORDER_ACCEPTED="order_accepted";
    String ORDER_FAILED="order_failed";
    String OUT_FOR_DELIVERY="order_outfdelivery";
    String ORDER_DELIVERED="driver_deliverd";
    String ORDER_REJECTED = "order_rejected";
    String ADMIN_NOTIFICATION = "admin_notification";
    String ADMIN_PUSH_TITLE = "push_title";
    String ADMIN_PUSH_CONTENT = "push_content";
    String ADMIN_CANCEL = "admin_cancel";

    /*order status*/
    String DRIVER_ACCEPTED = "driver_accepted";
    String DRIVER_PICKEDUP = "driver_pickedup";
    String ADMIN_STATUS_FAILED = "admin_changed";
}
