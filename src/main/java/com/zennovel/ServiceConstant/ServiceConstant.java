/*
 * Defines the addresses the app calls. Four base addresses come from JVM system properties and
 * fall back to built-in defaults when a property is unset. Every other constant joins one of two
 * bases, BASE_URL or GOOGLE_API_URL, with a fixed path. Interface fields are implicitly public,
 * static and final, and all of them are computed once when the interface is initialized, so a
 * property set after that point changes none of them. CancelReasonActivity, for one, passes these
 * strings straight to ServiceRequest.makeServiceRequest, while the constants ending in '=' or '?'
 * end in an open query that a value is appended to.
 */
package com.zennovel.ServiceConstant;

public interface ServiceConstant {

       /**
        * getProperty returns the default only when the key is unset. The value must end with '/',
        * because every path below is appended with no separator: with the default, LOGIN_URL
        * becomes .../mobile/users/login, while a base without the slash would give
        * .../mobileusers/login.
        */
       public static final String BASE_URL=System.getProperty("zennovel.base_url", "https://www.food-delivery.example/mobile/");
    /**
     * Used as it stands, since no constant in this interface appends a path to it.
     */
    public static final String SOCKET_HOST_URL=System.getProperty("zennovel.socket_url", "https://www.food-delivery.example/chat");
    /**
     * Follows the same trailing-slash rule as BASE_URL, because the Maps constants below append
     * maps/api/... to it directly.
     */
    public static final String GOOGLE_API_URL=System.getProperty("zennovel.google_api_url", "https://maps.googleapis.com/");
    /**
     * Used as it stands, as a complete address that nothing below extends.
     */
    public static final String STORE_URL=System.getProperty("zennovel.store_url", "https://play.google.com/store/apps/details?id=com.zennovel&hl=en");





    /**
     * Each of these is built once at interface initialization, so with the default base SIGNUP_URL
     * resolves to .../mobile/users/signup.
     */
    public static final String LOGIN_URL=BASE_URL+"users/login";
    public static final String LOGOUT_URL=BASE_URL+"users/logout";
    public static final String SOCIALLOGIN_URL=BASE_URL+"users/social/login";
    public static final String DELIVERY_LOCATION_EDIT_URL=BASE_URL+"users/edit/order/adress";
    public static final String FORGTPASSD_MAIL_CHK_URL=BASE_URL+"users/forgotpass/mailcheck";
    public static final String FORGOT_OTPCHECK_URL=BASE_URL+"users/forgotpass/forgotPassword";
    public static final String EDIT_OTP_VERIFICATION=BASE_URL+"users/profile/update-number";
    public static final String SIGNUP_URL=BASE_URL+"users/signup";
    public static final String SOCIALSUBMUTURL=BASE_URL+"users/social/signup";
    public static final String NEW_OTP_URL=BASE_URL+"users/loginVerifyPhone";
    public static final String NEW_OTP_SUBMIT_URL=BASE_URL+"users/SubmitOtpVerify";
    public static final String SOCIALSIGNUPURL=BASE_URL+"users/social/signup/otp";
    /**
     * Resolves to the same address as LOGIN_URL, users/login, so a resend and a login reach one
     * endpoint.
     */
    public static final String RESENDCODE_URL=BASE_URL+"users/login";
    /**
     * Ends with placeid=, so a Places place id is appended directly to this string to form the
     * details request.
     */
    public static final String GetAddressFrom_LatLong_url= GOOGLE_API_URL+"maps/api/place/details/json?key=YOUR_GOOGLE_API_KEY&placeid=";
    /**
     * Ends with input=, so the typed search text goes directly after it, and types=geocode limits
     * the autocomplete results to geocoding results.
     */
    public static final String place_search_url = GOOGLE_API_URL+"maps/api/place/autocomplete/json?types=geocode&key=YOUR_GOOGLE_API_KEY&input=";
    public static final String APP_INFO=BASE_URL+"users/app_info";
    public static final String  MODEUPDATE_URL=BASE_URL+"user/notification/mode";
    public static final String  REFERRAL_URL=BASE_URL+"users/refer_friends";
    public static final String PROFILE_URL=BASE_URL+"users/profilePic";
    public static final String  EDIT_PROFILE_URL=BASE_URL+"users/profile/update";
    public static final String  GET_PROFILE_URL=BASE_URL+"users/get-profile";
    public static final String  REST_CATEGORIES_LIST=BASE_URL+"users/get/menu";
    public static final String  REORDER_URL=BASE_URL+"users/getUserCardDetails";
    public static final String  OFFER_LIST_URL=BASE_URL+"users/offer/list";
    public static final String  PAST_ORDER_URL=BASE_URL+"users/order/min_history";
    public static final String  ORDER_DETAIL_URL=BASE_URL+"users/expand/order";
    public static final String  GET_RATING_URL=BASE_URL+"users/get-unrating";
    public static final String  SUBMIT_RATING_URL=BASE_URL+"users/submit-rating";
    public static final String  GET_FAVORITES_URL=BASE_URL+"users/get/favourite/restaurant";
    public static final String  ADD_FAVORITES_URL=BASE_URL+"users/add/favourite/restaurant";
    public static final String GET_BANNER_LIST=BASE_URL+"users/getFeaturedRestaurantList";
    public static final String GET_SEARCH_RESTUARANTURL=BASE_URL+"users/search/restaurant";
    public static final String GET_RESTUARNT_LIST=BASE_URL+"users/restaurant/list";
    public static final String NOTLOGIN_DETAILS=BASE_URL+"users/cart/get-cart-by-restaurant";
    public static final String COD_ORDER_PAYMENT_URL=BASE_URL+"users/cod-payment";
    public static final String STRIPE_PAYMENT_URL=BASE_URL+"users/stripe-payment";
    public static final String RESTUARANT_CHECK_CART_URL=BASE_URL+"users/cart/check";
    public static final String CHANGE_PASSWORD_URL=BASE_URL+"users/change/password";
    public static final String COUPON_CODE_URL= BASE_URL+"users/getOfferCoupons";
    public static final String GET_COUPON_CODE_URL= BASE_URL+"users/apply-coupon";
    public static final String RESTUARANT_MAIN_CATEGORIES_URL=BASE_URL+"users/menu";
    public static final String RESTUARANT_ADD_CART_URL=BASE_URL+"users/add/cart";
    public static final String RESTUARANT_SUB_CATEGORIES_URL=BASE_URL+"users/sub/menu";
    public static final String FOOD_ADDONS_URL=BASE_URL+"users/getaddons";
    public static final String ORDER_BOOKING_URL=BASE_URL+"users/order";
    public static final String GET_DELIVERY_CHARGES_URL=BASE_URL+"users/get-delivery/charge";
    public static final String DELIVERY_LOCATION_SUBMIT_URL=BASE_URL+"users/order/adress";
    public static final String DELETE_ADDRESS_URL=BASE_URL+"users/delete/order/adress";
    public static final String GET_ADDRESSLIST_URL=BASE_URL+"users/get/order/adress";
    public static final String ADD_CARD_LIST_URL=BASE_URL+"users/stripe";
    public static final String RESTUARANT_FOOD_LIST_URL=BASE_URL+"users/get/food";
    public static final String CHECK_REST_AVAILABILITY=BASE_URL+"users/check/restaurant/availability";
    public static final String CANCEL_REASON_URL=BASE_URL+"users/get/cancelreason";
    public static final String CANCEL_REASON_SUBMIT_URL=BASE_URL+"users/cancel-order";
    public static final String GET_CUISINE_FILTER_LIST=BASE_URL+"users/cusines/list";
    public static final String TERMS_URL=BASE_URL+"users/termsandconditions";
    /**
     * Ends with latlng=, so a coordinate pair written as latitude,longitude, for example
     * 12.97,77.59, is appended for a reverse geocoding lookup.
     */
    public static final String GEOCODE_URL=GOOGLE_API_URL+"maps/api/geocode/json?latlng=";
    /**
     * Ends with '?', so the caller adds the whole query string, and this path asks for the xml
     * output format rather than json.
     */
    public static final String DIRECTIONS_URL=GOOGLE_API_URL+"maps/api/directions/xml?";

}
