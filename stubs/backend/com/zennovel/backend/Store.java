// Part of the backend replacement: stands in for the food-ordering backend (ServiceConstant.BASE_URL).
package com.zennovel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

/**
 * The backend replacement's state: the seed data (restaurants, menus, add-ons, cuisines, coupons,
 * referral offer, cancel reasons, drivers, places) read once, and the users, addresses, carts,
 * charges and orders that requests change. Also the helpers every endpoint shares: times in the
 * app's "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" form, money as "0.00", distances and the JSON the app reads
 * for users and restaurants.
 */
final class Store {

    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    final JsonObject mySeed;
    final JsonObject mySettings;
    /** Base of the image URLs: http://localhost:port/ */
    final String myHostUrl;
    final Random myRandom = new Random();
    final Instant myStarted = Instant.now();

    final Map<String, JsonObject> myRestaurants = new LinkedHashMap<>();
    final Map<String, JsonObject> myFoods = new LinkedHashMap<>();
    final Map<String, String> myFoodRestaurant = new LinkedHashMap<>();
    final Map<String, Boolean> myRestaurantAvailable = new LinkedHashMap<>();
    final Map<String, double[]> myRatings = new LinkedHashMap<>();
    final Map<String, User> myUsers = new LinkedHashMap<>();
    final Map<String, Cart> myCarts = new LinkedHashMap<>();
    final Map<String, Charge> myCharges = new LinkedHashMap<>();
    final Map<String, Order> myOrders = new LinkedHashMap<>();
    final Map<String, Integer> myCouponsLeft = new LinkedHashMap<>();
    /** OTPs issued to phone numbers (key: digits of code + "|" + digits of number). */
    final Map<String, String> myPhoneOtps = new LinkedHashMap<>();
    /** OTPs issued to e-mail addresses for a password reset. */
    final Map<String, String> myEmailOtps = new LinkedHashMap<>();
    final Map<String, byte[]> myUploadedImages = new LinkedHashMap<>();
    /** The pushes sent through FCM: the device token and the message data. */
    final List<String[]> myPushes = new ArrayList<>();
    boolean myCardPaymentsApproved;
    String myStoreVersion;
    int myNextId = 1001;
    int myNextOrderNumber = 100001;

    Store(String aSeedText, String aHostUrl) {
        mySeed = new JsonParser().parse(aSeedText).getAsJsonObject();
        mySettings = mySeed.getAsJsonObject("settings");
        myHostUrl = aHostUrl;
        myStoreVersion = str(mySettings, "store_version");
        for (JsonElement aElement : mySeed.getAsJsonArray("restaurants")) {
            JsonObject aRest = aElement.getAsJsonObject();
            String aRestId = str(aRest, "_id");
            myRestaurants.put(aRestId, aRest);
            myRestaurantAvailable.put(aRestId, aRest.get("available").getAsBoolean());
            myRatings.put(aRestId, new double[]{aRest.get("rating").getAsDouble() * aRest.get("rating_count").getAsInt(), aRest.get("rating_count").getAsInt()});
            for (JsonObject aFood : foodsOf(aRest)) {
                myFoods.put(str(aFood, "_id"), aFood);
                myFoodRestaurant.put(str(aFood, "_id"), aRestId);
            }
        }
        for (JsonElement aElement : mySeed.getAsJsonArray("coupons")) {
            myCouponsLeft.put(str(aElement.getAsJsonObject(), "code").toUpperCase(Locale.US), aElement.getAsJsonObject().get("total").getAsInt());
        }
        for (JsonElement aElement : mySeed.getAsJsonArray("users")) {
            User aUser = User.fromSeed(aElement.getAsJsonObject());
            myUsers.put(aUser.myId, aUser);
        }
    }

    String newId(String aPrefix) {
        return aPrefix + (myNextId++);
    }

    // ------------------------------------------------------------------ seed lookups

    static List<JsonObject> foodsOf(JsonObject aRest) {
        List<JsonObject> aFoods = new ArrayList<>();
        for (JsonElement aCat : aRest.getAsJsonArray("menu")) {
            aFoods.addAll(list(aCat.getAsJsonObject(), "foods"));
            for (JsonObject aSub : list(aCat.getAsJsonObject(), "sub")) {
                aFoods.addAll(list(aSub, "foods"));
            }
        }
        return aFoods;
    }

    static List<JsonObject> list(JsonObject aObject, String aKey) {
        List<JsonObject> aList = new ArrayList<>();
        if (aObject != null && aObject.has(aKey) && aObject.get(aKey).isJsonArray()) {
            for (JsonElement aElement : aObject.getAsJsonArray(aKey)) {
                aList.add(aElement.getAsJsonObject());
            }
        }
        return aList;
    }

    static String str(JsonObject aObject, String aKey) {
        JsonElement aValue = aObject == null ? null : aObject.get(aKey);
        return aValue == null || aValue.isJsonNull() ? "" : aValue.getAsString();
    }

    static boolean flag(JsonObject aObject, String aKey, boolean aDefault) {
        JsonElement aValue = aObject.get(aKey);
        return aValue == null || aValue.isJsonNull() ? aDefault : aValue.getAsBoolean();
    }

    JsonObject cuisine(String aId) {
        for (JsonObject aCuisine : list(mySeed, "cuisines")) {
            if (str(aCuisine, "_id").equals(aId)) {
                return aCuisine;
            }
        }
        return null;
    }

    List<JsonObject> cuisinesOf(JsonObject aRest) {
        List<JsonObject> aList = new ArrayList<>();
        for (JsonElement aId : aRest.getAsJsonArray("cuisines")) {
            JsonObject aCuisine = cuisine(aId.getAsString());
            if (aCuisine != null) {
                aList.add(aCuisine);
            }
        }
        return aList;
    }

    JsonObject coupon(String aCode) {
        for (JsonObject aCoupon : list(mySeed, "coupons")) {
            if (str(aCoupon, "code").equalsIgnoreCase(aCode)) {
                return aCoupon;
            }
        }
        return null;
    }

    Instant couponExpires(JsonObject aCoupon) {
        return myStarted.plusSeconds(aCoupon.get("expiry_days").getAsLong() * 86400L);
    }

    User userByPhone(String aCode, String aPhone) {
        for (User aUser : myUsers.values()) {
            if (digits(aUser.myCountryCode).equals(digits(aCode)) && digits(aUser.myPhone).equals(digits(aPhone))) {
                return aUser;
            }
        }
        return null;
    }

    User userByEmail(String aEmail) {
        for (User aUser : myUsers.values()) {
            if (!aEmail.isEmpty() && aUser.myEmail.equalsIgnoreCase(aEmail)) {
                return aUser;
            }
        }
        return null;
    }

    User userByReferralCode(String aCode) {
        for (User aUser : myUsers.values()) {
            if (!aCode.isEmpty() && aUser.myReferralCode.equalsIgnoreCase(aCode)) {
                return aUser;
            }
        }
        return null;
    }

    static String phoneKey(String aCode, String aPhone) {
        return digits(aCode) + "|" + digits(aPhone);
    }

    static String digits(String aText) {
        return aText == null ? "" : aText.replaceAll("[^0-9]", "");
    }

    String newOtp() {
        return String.valueOf(1000 + myRandom.nextInt(9000));
    }

    String newReferralCode(String aFirstName) {
        String aBase = aFirstName.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.US);
        aBase = aBase.isEmpty() ? "FOOD" : aBase.substring(0, Math.min(6, aBase.length()));
        String aCode;
        do {
            aCode = aBase + (100 + myRandom.nextInt(900));
        } while (userByReferralCode(aCode) != null);
        return aCode;
    }

    // ------------------------------------------------------------------ time

    /** The client's UTC offset in minutes from client_offset, else this machine's current one. */
    static int offset(Req aReq) {
        try {
            return Integer.parseInt(aReq.get("client_offset"));
        } catch (NumberFormatException e) {
            return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        }
    }

    static ZoneOffset zone(int aOffsetMinutes) {
        return ZoneOffset.ofTotalSeconds(aOffsetMinutes * 60);
    }

    static String iso(Instant aInstant) {
        return ISO.format(aInstant);
    }

    /** Today's date on the client's clock at the local time "HH:mm", as the app's UTC time text. */
    static String todayAt(String aTime, int aOffsetMinutes) {
        LocalDate aToday = LocalDate.now(zone(aOffsetMinutes));
        return iso(LocalDateTime.of(aToday, LocalTime.parse(aTime)).toInstant(zone(aOffsetMinutes)));
    }

    static boolean isWeekDay(int aOffsetMinutes) {
        DayOfWeek aDay = LocalDate.now(zone(aOffsetMinutes)).getDayOfWeek();
        return aDay != DayOfWeek.SATURDAY && aDay != DayOfWeek.SUNDAY;
    }

    /** Whether the local time now lies between "HH:mm" from and to (a window may cross midnight). */
    static boolean within(JsonObject aHours, int aOffsetMinutes) {
        return within(aHours, LocalTime.now(zone(aOffsetMinutes)));
    }

    static boolean within(JsonObject aHours, LocalTime aNow) {
        LocalTime aFrom = LocalTime.parse(str(aHours, "from"));
        LocalTime aTo = LocalTime.parse(str(aHours, "to"));
        return aFrom.isBefore(aTo) ? !aNow.isBefore(aFrom) && aNow.isBefore(aTo) : !aNow.isBefore(aFrom) || aNow.isBefore(aTo);
    }

    JsonObject todaysHours(JsonObject aRest, int aOffsetMinutes) {
        return aRest.getAsJsonObject(isWeekDay(aOffsetMinutes) ? "week_days" : "week_end");
    }

    boolean isOpen(JsonObject aRest, int aOffsetMinutes) {
        return myRestaurantAvailable.get(str(aRest, "_id")) && within(todaysHours(aRest, aOffsetMinutes), aOffsetMinutes);
    }

    boolean isNight(int aOffsetMinutes) {
        return within(mySettings.getAsJsonObject("night_hours"), aOffsetMinutes);
    }

    /** The local closing time of today, "hh:mm a". */
    String closingTime(JsonObject aRest, int aOffsetMinutes) {
        LocalTime aTo = LocalTime.parse(str(todaysHours(aRest, aOffsetMinutes), "to"));
        return aTo.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US));
    }

    JsonObject workingTimes(JsonObject aRest, int aOffsetMinutes) {
        JsonObject aTimes = new JsonObject();
        for (String aKey : new String[]{"week_days", "week_end"}) {
            JsonObject aHours = aRest.getAsJsonObject(aKey);
            JsonObject aSlot = new JsonObject();
            aSlot.addProperty("start_time", todayAt(str(aHours, "from"), aOffsetMinutes));
            aSlot.addProperty("end_time", todayAt(str(aHours, "to"), aOffsetMinutes));
            aTimes.add(aKey, aSlot);
        }
        return aTimes;
    }

    /** food_time as the app reads it: status "1" with a window for foods served at set hours. */
    static JsonObject foodTime(JsonObject aFood, int aOffsetMinutes) {
        JsonObject aTime = new JsonObject();
        JsonObject aHours = aFood.getAsJsonObject("hours");
        aTime.addProperty("status", aHours == null ? "0" : "1");
        aTime.addProperty("from_time", todayAt(aHours == null ? "00:00" : str(aHours, "from"), aOffsetMinutes));
        aTime.addProperty("to_time", todayAt(aHours == null ? "23:59" : str(aHours, "to"), aOffsetMinutes));
        return aTime;
    }

    // ------------------------------------------------------------------ numbers and places

    static double num(String aText) {
        try {
            String aNumber = aText.trim();
            return Double.parseDouble(aNumber.contains(".") ? aNumber : aNumber.replace(',', '.'));
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    static String money(double aValue) {
        return String.format(Locale.US, "%.2f", aValue);
    }

    /** A fee as the order screens read it: "0" when there is none, else "0.00". */
    static String fee(double aValue) {
        return Math.abs(aValue) < 0.005 ? "0" : money(aValue);
    }

    static double[] point(String aLat, String aLng) {
        try {
            double aLatitude = Double.parseDouble(aLat.trim());
            double aLongitude = Double.parseDouble(aLng.trim());
            if (Math.abs(aLatitude) > 90 || Math.abs(aLongitude) > 180) {
                return null;
            }
            return new double[]{aLatitude, aLongitude};
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    static double km(double aLat1, double aLng1, double aLat2, double aLng2) {
        double aDLat = Math.toRadians(aLat2 - aLat1);
        double aDLng = Math.toRadians(aLng2 - aLng1);
        double aH = Math.sin(aDLat / 2) * Math.sin(aDLat / 2)
                + Math.cos(Math.toRadians(aLat1)) * Math.cos(Math.toRadians(aLat2)) * Math.sin(aDLng / 2) * Math.sin(aDLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(aH), Math.sqrt(1 - aH));
    }

    static double bearing(double aLat1, double aLng1, double aLat2, double aLng2) {
        double aY = Math.sin(Math.toRadians(aLng2 - aLng1)) * Math.cos(Math.toRadians(aLat2));
        double aX = Math.cos(Math.toRadians(aLat1)) * Math.sin(Math.toRadians(aLat2))
                - Math.sin(Math.toRadians(aLat1)) * Math.cos(Math.toRadians(aLat2)) * Math.cos(Math.toRadians(aLng2 - aLng1));
        return (Math.toDegrees(Math.atan2(aY, aX)) + 360) % 360;
    }

    static double lat(JsonObject aObject) {
        return aObject.get("lat").getAsDouble();
    }

    static double lng(JsonObject aObject) {
        return aObject.get("lng").getAsDouble();
    }

    double distanceTo(JsonObject aRest, double[] aPoint) {
        return km(lat(aRest), lng(aRest), aPoint[0], aPoint[1]);
    }

    boolean delivers(JsonObject aRest, double[] aPoint) {
        return distanceTo(aRest, aPoint) <= aRest.getAsJsonObject("delivery").get("radius_km").getAsDouble();
    }

    /** Delivery charge by distance: the base charge plus a rate for every started kilometre. */
    double deliveryCharge(JsonObject aRest, double[] aPoint) {
        JsonObject aDelivery = aRest.getAsJsonObject("delivery");
        double aCharge = num(str(aDelivery, "charge"));
        if (aPoint != null) {
            aCharge += Math.ceil(distanceTo(aRest, aPoint)) * num(str(aDelivery, "per_km"));
        }
        return aCharge;
    }

    int deliveryMinutes(JsonObject aRest, double[] aPoint) {
        int aMinutes = aRest.get("prep_minutes").getAsInt() + 10;
        if (aPoint != null) {
            aMinutes += (int) Math.ceil(distanceTo(aRest, aPoint) * 3);
        }
        return (aMinutes + 4) / 5 * 5;
    }

    String url(String aPath) {
        return aPath == null || aPath.isEmpty() ? "" : myHostUrl + aPath;
    }

    // ------------------------------------------------------------------ JSON the app reads

    String ratingText(String aRestId) {
        double[] aRating = myRatings.get(aRestId);
        return aRating[1] == 0 ? "0" : String.format(Locale.US, "%.1f", aRating[0] / aRating[1]);
    }

    JsonObject offerJson(JsonObject aRest) {
        JsonObject aOffer = new JsonObject();
        JsonElement aSeed = aRest.get("offer");
        if (aSeed == null || aSeed.isJsonNull()) {
            aOffer.addProperty("offer_status", "false");
            return aOffer;
        }
        aOffer.addProperty("offer_status", "true");
        aOffer.addProperty("offer_type", str(aSeed.getAsJsonObject(), "type"));
        aOffer.addProperty("offer_amount", str(aSeed.getAsJsonObject(), "amount"));
        aOffer.addProperty("target_amount", str(aSeed.getAsJsonObject(), "target"));
        aOffer.addProperty("max_off", str(aSeed.getAsJsonObject(), "max_off"));
        return aOffer;
    }

    JsonObject packageJson(JsonObject aRest) {
        JsonObject aPackage = new JsonObject();
        double aAmount = num(str(aRest, "package_charge"));
        aPackage.addProperty("package_status", aAmount > 0 ? "true" : "false");
        aPackage.addProperty("package_amount", aAmount > 0 ? money(aAmount) : "0");
        return aPackage;
    }

    JsonArray cuisineArray(JsonObject aRest) {
        JsonArray aArray = new JsonArray();
        for (JsonObject aCuisine : cuisinesOf(aRest)) {
            aArray.add(aCuisine.deepCopy());
        }
        return aArray;
    }

    /** One row of the restaurant lists (home, filter, search, favourites). */
    JsonObject restaurantRow(JsonObject aRest, double[] aPoint, int aOffsetMinutes) {
        String aRestId = str(aRest, "_id");
        JsonObject aRow = new JsonObject();
        JsonObject aOffer = offerJson(aRest);
        aRow.addProperty("rest_id", aRestId);
        aRow.addProperty("rest_name", str(aRest, "name"));
        aRow.addProperty("ratings", ratingText(aRestId));
        aRow.addProperty("image", url(str(aRest, "image")));
        aRow.addProperty("time", aRest.get("prep_minutes").getAsInt() + " Mins");
        aRow.addProperty("delivery_time", deliveryMinutes(aRest, aPoint) + " Mins");
        aRow.addProperty("address", str(aRest, "address"));
        aRow.addProperty("offer_status", str(aOffer, "offer_status"));
        aRow.addProperty("offer_type", str(aOffer, "offer_type"));
        aRow.addProperty("target_amount", aOffer.has("target_amount") ? str(aOffer, "target_amount") : "0");
        aRow.addProperty("offer_amount", aOffer.has("offer_amount") ? str(aOffer, "offer_amount") : "0");
        aRow.addProperty("max_off", aOffer.has("max_off") ? str(aOffer, "max_off") : "0");
        aRow.add("working_time_setting", workingTimes(aRest, aOffsetMinutes));
        aRow.addProperty("week_days_checkin", isWeekDay(aOffsetMinutes) ? "1" : "0");
        aRow.addProperty("availability", myRestaurantAvailable.get(aRestId) ? "1" : "0");
        aRow.add("cusine", cuisineArray(aRest));
        if (aPoint != null) {
            aRow.addProperty("distance", String.format(Locale.US, "%.1f", distanceTo(aRest, aPoint)));
        }
        return aRow;
    }

    JsonObject userJson(User aUser, String aReferralKey) {
        JsonObject aJson = new JsonObject();
        aJson.addProperty("user_image", aUser.myImage.isEmpty() ? "" : url(aUser.myImage));
        aJson.addProperty("user_id", aUser.myId);
        aJson.addProperty("user_name", aUser.myFirstName);
        aJson.addProperty("last_name", aUser.myLastName);
        aJson.addProperty("email", aUser.myEmail);
        aJson.addProperty("country_code", aUser.myCountryCode);
        aJson.addProperty("phone_number", aUser.myPhone);
        aJson.addProperty(aReferralKey, aUser.myReferralCode);
        aJson.addProperty("refered_code", aUser.myReferredCode);
        aJson.addProperty("currency_code", str(mySettings, "currency_code"));
        aJson.addProperty("currency_symbol", str(mySettings, "currency_symbol"));
        aJson.addProperty("wallet_amount", aUser.myWallet);
        return aJson;
    }

    JsonArray addressArray(User aUser) {
        JsonArray aArray = new JsonArray();
        for (Address aAddress : aUser.myAddresses) {
            aArray.add(aAddress.toJson());
        }
        return aArray;
    }

    /** The unexpired referral rewards of a user, as the cart and the offers screen read them. */
    JsonArray rewardArray(User aUser) {
        JsonArray aArray = new JsonArray();
        for (Reward aReward : aUser.myRewards) {
            if (aReward.myExpires > System.currentTimeMillis()) {
                JsonObject aJson = new JsonObject();
                aJson.addProperty("discount_amount", money(aReward.myDiscount));
                aJson.addProperty("cart_amount", money(aReward.myCartAmount));
                aJson.addProperty("expire_date", String.valueOf(aReward.myExpires));
                aArray.add(aJson);
            }
        }
        return aArray;
    }

    void grantReward(User aUser) {
        JsonObject aReferral = mySettings.getAsJsonObject("referral");
        aUser.myRewards.add(new Reward(num(str(aReferral, "discount_amount")), num(str(aReferral, "cart_amount")),
                System.currentTimeMillis() + aReferral.get("valid_days").getAsLong() * 86400000L));
    }

    // ------------------------------------------------------------------ records

    static final class User {
        String myId, myFirstName, myLastName, myEmail, myCountryCode, myPhone, myPassword;
        String myReferralCode, myReferredCode, myWallet = "0.00", myImage = "", myGcmId = "", myNotificationMode = "1";
        boolean myLoggedIn;
        final Map<String, String> mySocial = new LinkedHashMap<>();
        final List<Address> myAddresses = new ArrayList<>();
        final LinkedHashSet<String> myFavourites = new LinkedHashSet<>();
        final List<Card> myCards = new ArrayList<>();
        final List<Reward> myRewards = new ArrayList<>();
        /** The delivery point last checked for each restaurant (restaurant id to lat, lng). */
        final Map<String, double[]> myDeliveryPoints = new LinkedHashMap<>();

        static User fromSeed(JsonObject aSeed) {
            User aUser = new User();
            aUser.myId = str(aSeed, "_id");
            aUser.myFirstName = str(aSeed, "first_name");
            aUser.myLastName = str(aSeed, "last_name");
            aUser.myEmail = str(aSeed, "email");
            aUser.myCountryCode = str(aSeed, "country_code");
            aUser.myPhone = str(aSeed, "phone_number");
            aUser.myPassword = str(aSeed, "password");
            aUser.myReferralCode = str(aSeed, "referral_code");
            aUser.myReferredCode = str(aSeed, "referred_code");
            aUser.myWallet = str(aSeed, "wallet_amount");
            for (Map.Entry<String, JsonElement> aEntry : aSeed.getAsJsonObject("social").entrySet()) {
                aUser.mySocial.put(aEntry.getKey(), aEntry.getValue().getAsString());
            }
            for (JsonObject aAddress : list(aSeed, "addresses")) {
                aUser.myAddresses.add(new Address(str(aAddress, "_id"), str(aAddress, "type"), str(aAddress, "line1"),
                        str(aAddress, "street"), str(aAddress, "landmark"), lat(aAddress), lng(aAddress)));
            }
            for (JsonElement aId : aSeed.getAsJsonArray("favourites")) {
                aUser.myFavourites.add(aId.getAsString());
            }
            for (JsonObject aCard : list(aSeed, "cards")) {
                aUser.myCards.add(new Card(str(aCard, "customer_id"), str(aCard, "card_no"), str(aCard, "exp_month"),
                        str(aCard, "exp_year"), str(aCard, "brand")));
            }
            for (JsonObject aReward : list(aSeed, "rewards")) {
                aUser.myRewards.add(new Reward(num(str(aReward, "discount_amount")), num(str(aReward, "cart_amount")),
                        System.currentTimeMillis() + aReward.get("valid_days").getAsLong() * 86400000L));
            }
            return aUser;
        }
    }

    static final class Address {
        final String myId;
        String myType, myLine1, myStreet, myLandmark;
        double myLat, myLng;

        Address(String aId, String aType, String aLine1, String aStreet, String aLandmark, double aLat, double aLng) {
            myId = aId;
            myType = aType;
            myLine1 = aLine1;
            myStreet = aStreet;
            myLandmark = aLandmark;
            myLat = aLat;
            myLng = aLng;
        }

        JsonObject toJson() {
            JsonObject aJson = new JsonObject();
            aJson.addProperty("_id", myId);
            aJson.addProperty("line1", myLine1);
            aJson.addProperty("street", myStreet);
            aJson.addProperty("landmark", myLandmark);
            aJson.addProperty("type", myType);
            aJson.addProperty("lat", String.valueOf(myLat));
            aJson.addProperty("lng", String.valueOf(myLng));
            return aJson;
        }
    }

    static final class Card {
        final String myCustomerId, myCardNo, myExpMonth, myExpYear, myBrand;

        Card(String aCustomerId, String aCardNo, String aExpMonth, String aExpYear, String aBrand) {
            myCustomerId = aCustomerId;
            myCardNo = aCardNo;
            myExpMonth = aExpMonth;
            myExpYear = aExpYear;
            myBrand = aBrand;
        }
    }

    static final class Reward {
        final double myDiscount, myCartAmount;
        final long myExpires;

        Reward(double aDiscount, double aCartAmount, long aExpires) {
            myDiscount = aDiscount;
            myCartAmount = aCartAmount;
            myExpires = aExpires;
        }
    }

    static final class Cart {
        final String myId, myUserId, myRestId;
        final List<CartItem> myItems = new ArrayList<>();

        Cart(String aId, String aUserId, String aRestId) {
            myId = aId;
            myUserId = aUserId;
            myRestId = aRestId;
        }
    }

    static final class CartItem {
        String myFoodId, myInstruction;
        int myQuantity;
        final List<String> myAddonIds = new ArrayList<>();
        /** Base pack id to the chosen sub-pack ids. */
        final Map<String, List<String>> myPacks = new LinkedHashMap<>();
    }

    /** A card payment that the billing stand-in approved, waiting to be attached to one order. */
    static final class Charge {
        String myTransactionId, myUserId, myRestId;
        double myAmount;
        boolean myUsed;
    }

    static final class OrderItem {
        String myFoodId, myName, myInstruction;
        int myQuantity;
        double myPrice, myOfferPrice, myAddonPrice;
        final List<String[]> myAddons = new ArrayList<>();
        /** Base pack: {id, name, type} with the chosen sub-packs {id, name}. */
        final List<String[]> myPacks = new ArrayList<>();
        final Map<String, List<String[]>> mySubPacks = new LinkedHashMap<>();
    }

    static final class Order {
        String myId, myOrderId, myUserId, myRestId, myStatus, myPayment, myTransactionId = "";
        Instant myCreated;
        final List<OrderItem> myItems = new ArrayList<>();
        double myGrandTotal, myItemTotal, myTax, myNightFee, mySurgeFee, myOfferDiscount, myCouponDiscount, myDeliveryAmount,
                myPackageCharge, myReferDiscount;
        String myCouponCode = "", myAddress = "", myAddressType = "", myLandmark = "", myFlatNo = "", myScheduleType = "0",
                myScheduleTime = "", myOrderType = "", myCancelReason = "";
        double myUserLat, myUserLng;
        String myDriverId = "", myTrackingId = "";
        double[] myDriverPoint;
        String myBearing = "";
        boolean myRated;

        int foodCount() {
            int aCount = 0;
            for (OrderItem aItem : myItems) {
                aCount += aItem.myQuantity;
            }
            return aCount;
        }
    }
}
