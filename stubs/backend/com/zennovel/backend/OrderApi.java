// Part of the backend replacement: stands in for the food-ordering backend (ServiceConstant.BASE_URL): its payment and order endpoints, with the card billing service.
package com.zennovel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Payments and orders: saved cards, the card charge (the billing stand-in: it declines unless a test
 * switches it to approve), cash and card orders, order history and detail, cancel reasons and
 * cancelling, ratings and reorder; plus the moves of the restaurant and driver apps on an order.
 *
 * Order status codes, as the app's screens read them: 1 received, 15 scheduled, 3 accepted by the
 * restaurant, 5 driver assigned, 6 picked up, 7 delivered, 2 rejected by the restaurant, 9
 * cancelled by the user, 10 cancelled by the admin.
 */
final class OrderApi extends Api {

    static final List<String> ACTIVE = Arrays.asList("1", "15", "3", "4", "5", "6");

    private final List<Backend.OrderListener> myListeners = new ArrayList<>();
    private final CartApi myCarts;

    OrderApi(Store aStore, CartApi aCarts) {
        super(aStore);
        myCarts = aCarts;
    }

    @Override
    void register(Map<String, Handler> aRoutes) {
        aRoutes.put("users/stripe", this::savedCards);
        aRoutes.put("users/stripe-payment", this::cardPayment);
        aRoutes.put("users/cod-payment", aReq -> placeOrder(aReq, false));
        aRoutes.put("users/order", aReq -> placeOrder(aReq, true));
        aRoutes.put("users/order/min_history", this::history);
        aRoutes.put("users/expand/order", this::detail);
        aRoutes.put("users/get/cancelreason", this::cancelReasons);
        aRoutes.put("users/cancel-order", this::cancel);
        aRoutes.put("users/get-unrating", this::unrated);
        aRoutes.put("users/submit-rating", this::rate);
        aRoutes.put("users/getUserCardDetails", this::reorder);
    }

    void addListener(Backend.OrderListener aListener) {
        myListeners.add(aListener);
    }

    List<Backend.OrderListener> listeners() {
        return myListeners;
    }

    private void publish(String aAction, Store.Order aOrder) {
        JsonObject aEvent = detailJson(aOrder);
        aEvent.addProperty("_id", aOrder.myId);
        aEvent.addProperty("user_id", aOrder.myUserId);
        aEvent.addProperty("rest_id", aOrder.myRestId);
        JsonObject aRest = myStore.myRestaurants.get(aOrder.myRestId);
        aEvent.add("rest_cordinates", latLng(Store.lat(aRest), Store.lng(aRest), null));
        for (Backend.OrderListener aListener : myListeners) {
            aListener.onOrderEvent(aAction, aEvent);
        }
    }

    // ------------------------------------------------------------------ cards (billing stand-in)

    private Object savedCards(Req aReq) {
        Store.User aUser = user(aReq);
        if (aUser == null) {
            return fail(NO_USER);
        }
        JsonArray aCards = new JsonArray();
        for (Store.Card aCard : aUser.myCards) {
            JsonObject aJson = new JsonObject();
            aJson.addProperty("customer_id", aCard.myCustomerId);
            aJson.addProperty("card_no", aCard.myCardNo);
            aJson.addProperty("exp_month", aCard.myExpMonth);
            aJson.addProperty("exp_year", aCard.myExpYear);
            aJson.addProperty("brand", aCard.myBrand);
            aCards.add(aJson);
        }
        JsonObject aReply = ok();
        aReply.add("card_details", aCards);
        return aReply;
    }

    static boolean luhn(String aNumber) {
        int aSum = 0;
        for (int i = 0; i < aNumber.length(); i++) {
            int aDigit = aNumber.charAt(aNumber.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                aDigit = aDigit * 2 > 9 ? aDigit * 2 - 9 : aDigit * 2;
            }
            aSum += aDigit;
        }
        return aSum % 10 == 0;
    }

    static String brand(String aNumber) {
        if (aNumber.startsWith("4")) {
            return "visa";
        }
        if (aNumber.matches("5[1-5].*|2[2-7].*")) {
            return "mastercard";
        }
        if (aNumber.matches("3[47].*")) {
            return "american express";
        }
        return "card";
    }

    private static boolean expiryValid(String aMonth, String aYear) {
        int aM = (int) Store.num(aMonth);
        int aY = (int) Store.num(aYear);
        aY = aY < 100 ? aY + 2000 : aY;
        LocalDate aToday = LocalDate.now();
        return aM >= 1 && aM <= 12 && (aY > aToday.getYear() || aY == aToday.getYear() && aM >= aToday.getMonthValue());
    }

    private Object cardPayment(Req aReq) {
        Store.User aUser = user(aReq);
        if (aUser == null) {
            return fail(NO_USER);
        }
        if (restaurant(aReq, "rest_id", "restaurant_id") == null) {
            return fail(NO_RESTAURANT);
        }
        double aAmount = Store.num(aReq.get("amount"));
        if (aAmount <= 0) {
            return fail("The amount to pay is missing");
        }
        if (!aReq.get("cvc_number").matches("[0-9]{3,4}")) {
            return fail("Enter the card's security code");
        }
        String aNumber = Store.digits(aReq.get("card_number"));
        boolean aSaved = aReq.get("card_type").equalsIgnoreCase("old");
        if (aSaved) {
            Store.Card aCard = null;
            for (Store.Card aSavedCard : aUser.myCards) {
                if (aSavedCard.myCustomerId.equals(aReq.get("customer_id"))) {
                    aCard = aSavedCard;
                }
            }
            if (aCard == null) {
                return fail("This saved card was not found");
            }
        } else if (aNumber.length() < 12 || aNumber.length() > 19 || !luhn(aNumber) || !expiryValid(aReq.get("exp_month"), aReq.get("exp_year"))) {
            return fail("The card details are not valid");
        }
        // Once the checks above pass, approval depends only on this Store switch and never on the
        // card that was posted, unlike a Stripe charge, where the card and its issuer decide
        // whether the payment goes through.
        if (!myStore.myCardPaymentsApproved) {
            return fail("Your card was declined: the payment was not completed");
        }
        Store.Charge aCharge = new Store.Charge();
        aCharge.myTransactionId = myStore.newId("txn_");
        aCharge.myUserId = aUser.myId;
        aCharge.myRestId = aReq.first("rest_id", "restaurant_id");
        aCharge.myAmount = aAmount;
        myStore.myCharges.put(aCharge.myTransactionId, aCharge);
        if (!aSaved && aReq.get("save_card").equalsIgnoreCase("yes")) {
            aUser.myCards.add(new Store.Card(myStore.newId("cus_"), "************" + aNumber.substring(aNumber.length() - 4),
                    aReq.get("exp_month"), aReq.get("exp_year"), brand(aNumber)));
        }
        JsonObject aReply = ok("Payment completed");
        aReply.addProperty("transaction_id", aCharge.myTransactionId);
        return aReply;
    }

    // ------------------------------------------------------------------ placing an order

    private Object placeOrder(Req aReq, boolean aByCard) {
        Store.User aUser = user(aReq);
        if (aUser == null) {
            return fail(NO_USER);
        }
        JsonObject aRest = restaurant(aReq, "restaurant_id");
        if (aRest == null) {
            return fail(NO_RESTAURANT);
        }
        String aRestId = Store.str(aRest, "_id");
        Store.Cart aCart = myStore.myCarts.get(aUser.myId);
        if (aCart == null || !aCart.myRestId.equals(aRestId) || !aCart.myId.equals(aReq.get("_id"))) {
            return fail("Your cart has changed: open the cart again to place the order");
        }
        int aOffset = Store.offset(aReq);
        LocalTime aTime = CartApi.orderTime(aReq, aOffset);
        if (!myStore.myRestaurantAvailable.get(aRestId)) {
            return fail(Store.str(aRest, "name") + " is not taking orders right now");
        }
        if (!Store.within(myStore.todaysHours(aRest, aOffset), aTime)) {
            return fail(Store.str(aRest, "name") + " is closed at this time");
        }
        double[] aPoint = Store.point(aReq.get("latitude"), aReq.get("longitude"));
        if (aPoint == null) {
            return fail("Choose a delivery address");
        }
        if (!myStore.delivers(aRest, aPoint)) {
            return fail(Store.str(aRest, "name") + " does not deliver to this address");
        }
        if (Store.num(aReq.get("grand_total")) <= 0) {
            return fail("The order total is missing");
        }
        Store.Order aOrder = new Store.Order();
        for (JsonObject aLine : Req.items(aReq.tree("food"), null)) {
            String aError = addItem(aOrder, aLine, aRestId, aTime);
            if (aError != null) {
                return fail(aError);
            }
        }
        if (aOrder.myItems.isEmpty()) {
            return fail("Your cart is empty");
        }
        double anOfferPrice = 0;
        for (Store.OrderItem anItem : aOrder.myItems) {
            anOfferPrice += anItem.myOfferPrice * anItem.myQuantity;
        }
        if (!aReq.get("food_offer_price").isEmpty() && Math.abs(Store.num(aReq.get("food_offer_price")) - anOfferPrice) > 0.01) {
            return fail("The dish offers of this order do not match the menu");
        }
        JsonObject aCoupon = null;
        if (!aReq.get("coupon_code").isEmpty()) {
            aCoupon = myStore.coupon(aReq.get("coupon_code"));
            String aError = myCarts.couponError(aCoupon, aRestId);
            if (aError != null) {
                return fail(aError);
            }
        }
        Store.Reward aReward = null;
        if (!aReq.get("expire_date").isEmpty()) {
            for (Store.Reward aOwned : aUser.myRewards) {
                if (String.valueOf(aOwned.myExpires).equals(aReq.get("expire_date")) && aOwned.myExpires > System.currentTimeMillis()) {
                    aReward = aOwned;
                }
            }
            if (aReward == null) {
                return fail("This referral offer is no longer available");
            }
        }
        Store.Charge aCharge = null;
        if (aByCard) {
            aCharge = myStore.myCharges.get(aReq.get("transaction_id"));
            if (aCharge == null || aCharge.myUsed || !aCharge.myUserId.equals(aUser.myId)) {
                return fail("The payment for this order was not completed");
            }
        }

        boolean aFirstOrder = true;
        for (Store.Order aPast : myStore.myOrders.values()) {
            aFirstOrder &= !aPast.myUserId.equals(aUser.myId);
        }
        aOrder.myOrderId = String.valueOf(myStore.myNextOrderNumber++);
        aOrder.myId = "o" + aOrder.myOrderId;
        aOrder.myUserId = aUser.myId;
        aOrder.myRestId = aRestId;
        aOrder.myCreated = Instant.now();
        aOrder.myScheduleType = aReq.get("schedule_type").equals("1") ? "1" : "0";
        aOrder.myScheduleTime = aReq.get("schedule_time");
        aOrder.myStatus = aOrder.myScheduleType.equals("1") ? "15" : "1";
        aOrder.myPayment = aByCard ? "card" : "cod";
        aOrder.myOrderType = aReq.get("orderType");
        aOrder.myGrandTotal = Store.num(aReq.get("grand_total"));
        aOrder.myItemTotal = Store.num(aReq.get("total"));
        aOrder.myTax = Store.num(aReq.get("service_tax"));
        aOrder.myNightFee = Store.num(aReq.get("night_fee"));
        aOrder.mySurgeFee = Store.num(aReq.get("surge_fee"));
        aOrder.myOfferDiscount = Store.num(aReq.get("offer_discount"));
        aOrder.myCouponDiscount = Store.num(aReq.get("coupon_discount"));
        aOrder.myDeliveryAmount = Store.num(aReq.get("delivery_amount"));
        aOrder.myPackageCharge = Store.num(aReq.get("package_charge"));
        aOrder.myCouponCode = aCoupon == null ? "" : Store.str(aCoupon, "code");
        aOrder.myAddress = aReq.get("delivery_address");
        aOrder.myAddressType = aReq.get("address_type");
        aOrder.myLandmark = aReq.get("landmark");
        aOrder.myFlatNo = aReq.get("flat_no");
        aOrder.myUserLat = aPoint[0];
        aOrder.myUserLng = aPoint[1];
        if (aCoupon != null) {
            String aCode = Store.str(aCoupon, "code").toUpperCase(Locale.US);
            myStore.myCouponsLeft.put(aCode, myStore.myCouponsLeft.get(aCode) - 1);
        }
        if (aReward != null) {
            aOrder.myReferDiscount = aReward.myDiscount;
            aUser.myRewards.remove(aReward);
        }
        if (aCharge != null) {
            aCharge.myUsed = true;
            aOrder.myTransactionId = aCharge.myTransactionId;
        }
        Store.User aReferrer = myStore.userByReferralCode(aUser.myReferredCode);
        if (aFirstOrder && aReferrer != null
                && Store.str(myStore.mySettings.getAsJsonObject("referral"), "offer_type").equalsIgnoreCase("onorder")) {
            myStore.grantReward(aReferrer);
        }
        myStore.myOrders.put(aOrder.myOrderId, aOrder);
        myStore.myCarts.remove(aUser.myId);
        publish("order_placed", aOrder);

        JsonObject aReply = ok(aOrder.myStatus.equals("15") ? "Your order has been scheduled" : "Your order has been placed");
        aReply.addProperty("order_id", aOrder.myOrderId);
        aReply.add("user_loc", latLng(aOrder.myUserLat, aOrder.myUserLng, null));
        aReply.add("res_loc", latLng(Store.lat(aRest), Store.lng(aRest), null));
        return aReply;
    }

    /** Adds one posted line to the order, with names and prices from the menu; returns an error or null. */
    private String addItem(Store.Order aOrder, JsonObject aLine, String aRestId, LocalTime aTime) {
        String aFoodId = Req.text(aLine, "id");
        JsonObject aFood = myStore.myFoods.get(aFoodId);
        if (aFood == null || !aRestId.equals(myStore.myFoodRestaurant.get(aFoodId))) {
            return "A dish in your cart is not on this restaurant's menu";
        }
        if (!CartApi.orderable(aFood, aTime)) {
            return Store.str(aFood, "name") + " is not available at this time";
        }
        Store.OrderItem aItem = new Store.OrderItem();
        aItem.myFoodId = aFoodId;
        aItem.myName = Store.str(aFood, "name");
        aItem.myInstruction = Req.text(aLine, "instruction");
        aItem.myQuantity = (int) Store.num(Req.text(aLine, "quantity"));
        if (aItem.myQuantity < 1) {
            return "Choose a quantity for " + aItem.myName;
        }
        aItem.myPrice = Store.num(Store.str(aFood, "price"));
        aItem.myOfferPrice = aItem.myPrice * Store.num(CatalogApi.offerPercent(aFood)) / 100;
        for (JsonObject aAddonLine : Req.items(aLine, "addons")) {
            JsonObject aAddon = CartApi.addonOf(aFood, Req.text(aAddonLine, "_id"));
            if (aAddon == null) {
                return "An add-on you chose is not offered with " + aItem.myName;
            }
            aItem.myAddons.add(new String[]{Store.str(aAddon, "_id"), Store.str(aAddon, "name"), Store.str(aAddon, "price")});
            aItem.myAddonPrice += Store.num(Store.str(aAddon, "price"));
        }
        for (JsonObject aPackLine : Req.items(aLine, "base_pack")) {
            JsonObject aPack = CartApi.packOf(aFood, Req.text(aPackLine, "_id"));
            if (aPack == null) {
                return "A choice you made is not offered with " + aItem.myName;
            }
            List<String[]> aSubs = new ArrayList<>();
            for (JsonObject aSubLine : Req.items(aPackLine, "sub_pack")) {
                JsonObject aSub = CartApi.subPackOf(aPack, Req.text(aSubLine, "_id"));
                if (aSub == null) {
                    return "A choice you made is not offered with " + aItem.myName;
                }
                aSubs.add(new String[]{Store.str(aSub, "_id"), Store.str(aSub, "name")});
            }
            aItem.myPacks.add(new String[]{Store.str(aPack, "_id"), Store.str(aPack, "name"), Store.str(aPack, "type")});
            aItem.mySubPacks.put(Store.str(aPack, "_id"), aSubs);
        }
        aOrder.myItems.add(aItem);
        return null;
    }

    // ------------------------------------------------------------------ history and detail

    static JsonObject latLng(double aLat, double aLng, String aBearing) {
        JsonObject aJson = new JsonObject();
        aJson.addProperty("lat", String.valueOf(aLat));
        aJson.addProperty("lng", String.valueOf(aLng));
        if (aBearing != null && !aBearing.isEmpty()) {
            aJson.addProperty("bearing", aBearing);
        }
        return aJson;
    }

    private JsonObject driver(Store.Order aOrder) {
        for (JsonObject aDriver : Store.list(myStore.mySeed, "drivers")) {
            if (Store.str(aDriver, "_id").equals(aOrder.myDriverId)) {
                return aDriver;
            }
        }
        return null;
    }

    /** The driver fields every order reply carries: empty until a driver is assigned. */
    private void addDriver(JsonObject aJson, Store.Order aOrder) {
        JsonObject aDriver = driver(aOrder);
        if (aDriver == null) {
            aJson.addProperty("driver_phone", "");
        } else {
            aJson.add("driver_phone", aDriver.getAsJsonObject("phone").deepCopy());
        }
        aJson.addProperty("driver_img", aDriver == null ? "" : myStore.url(Store.str(aDriver, "image")));
        aJson.addProperty("driver", aDriver == null ? "" : Store.str(aDriver, "name"));
        aJson.addProperty("tracking_id", aOrder.myTrackingId);
        aJson.add("user_cordinates", latLng(aOrder.myUserLat, aOrder.myUserLng, null));
        // Where the order is: at its restaurant until a driver has it. The app's track screens
        // draw this point as the restaurant (REST_LAT/REST_LONG), then as the driver.
        JsonObject aRest = myStore.myRestaurants.get(aOrder.myRestId);
        aJson.add("driver_cordinates", aOrder.myDriverPoint == null ? latLng(Store.lat(aRest), Store.lng(aRest), null)
                : latLng(aOrder.myDriverPoint[0], aOrder.myDriverPoint[1], aOrder.myBearing));
    }

    private JsonArray foodArray(Store.Order aOrder, boolean aBill) {
        JsonArray aFoods = new JsonArray();
        for (Store.OrderItem aItem : aOrder.myItems) {
            JsonObject aJson = new JsonObject();
            aJson.addProperty("quantity", String.valueOf(aItem.myQuantity));
            aJson.addProperty("id", aItem.myFoodId);
            aJson.addProperty("price", Store.money(aItem.myPrice));
            aJson.addProperty("instruction", aItem.myInstruction);
            aJson.addProperty("name", aItem.myName);
            aJson.addProperty("offer_price", Store.fee(aItem.myOfferPrice));
            if (aBill) {
                aJson.addProperty("price_withaddons", Store.money(aItem.myPrice + aItem.myAddonPrice));
                JsonArray aAddons = new JsonArray();
                for (String[] aAddon : aItem.myAddons) {
                    JsonObject aAddonJson = new JsonObject();
                    aAddonJson.addProperty("_id", aAddon[0]);
                    aAddonJson.addProperty("name", aAddon[1]);
                    aAddonJson.addProperty("price", aAddon[2]);
                    aAddons.add(aAddonJson);
                }
                aJson.add("addons", aAddons);
            }
            aFoods.add(aJson);
        }
        return aFoods;
    }

    private JsonObject summaryJson(Store.Order aOrder) {
        JsonObject aRest = myStore.myRestaurants.get(aOrder.myRestId);
        JsonObject aJson = new JsonObject();
        aJson.addProperty("_id", aOrder.myId);
        aJson.addProperty("order_id", aOrder.myOrderId);
        aJson.addProperty("restaurant_id", aOrder.myRestId);
        aJson.addProperty("restaurant_name", Store.str(aRest, "name"));
        aJson.addProperty("restaurant_image", myStore.url(Store.str(aRest, "image")));
        aJson.addProperty("restaurant_street", Store.str(aRest, "address"));
        aJson.addProperty("restaurant_city", Store.str(aRest, "city"));
        aJson.addProperty("amount", Store.money(aOrder.myGrandTotal));
        aJson.addProperty("new_order_time", Store.iso(aOrder.myCreated));
        aJson.addProperty("order_date", Store.iso(aOrder.myCreated));
        aJson.addProperty("order_status", aOrder.myStatus);
        aJson.addProperty("food_count", String.valueOf(aOrder.foodCount()));
        addDriver(aJson, aOrder);
        aJson.add("foods", foodArray(aOrder, false));
        return aJson;
    }

    private JsonObject detailJson(Store.Order aOrder) {
        JsonObject aRest = myStore.myRestaurants.get(aOrder.myRestId);
        JsonObject aJson = new JsonObject();
        aJson.addProperty("order_id", aOrder.myOrderId);
        aJson.addProperty("food_count", String.valueOf(aOrder.foodCount()));
        aJson.addProperty("amount", Store.money(aOrder.myGrandTotal));
        aJson.addProperty("restaurant_name", Store.str(aRest, "name"));
        aJson.addProperty("restaurant_address", Store.str(aRest, "address"));
        aJson.addProperty("address_type", aOrder.myAddressType);
        aJson.addProperty("user_address", aOrder.myAddress);
        aJson.addProperty("order_status", aOrder.myStatus);
        aJson.addProperty("payment_type", aOrder.myPayment);
        aJson.addProperty("coupon_code", aOrder.myCouponCode);
        aJson.addProperty("coupon_discount", Store.fee(aOrder.myCouponDiscount));
        aJson.addProperty("discount", Store.fee(aOrder.myOfferDiscount));
        aJson.addProperty("night_fee", Store.fee(aOrder.myNightFee));
        aJson.addProperty("tax", Store.fee(aOrder.myTax));
        aJson.addProperty("refer_offer_price", Store.fee(aOrder.myReferDiscount));
        aJson.addProperty("surge_fee", Store.fee(aOrder.mySurgeFee));
        aJson.addProperty("delivery_amount", Store.money(aOrder.myDeliveryAmount));
        aJson.addProperty("package_charge", Store.fee(aOrder.myPackageCharge));
        aJson.addProperty("cancellation_reason", aOrder.myCancelReason);
        addDriver(aJson, aOrder);
        aJson.add("bill_datails", foodArray(aOrder, true));
        return aJson;
    }

    private List<Store.Order> ordersOf(Store.User aUser) {
        List<Store.Order> aList = new ArrayList<>();
        for (Store.Order aOrder : myStore.myOrders.values()) {
            if (aOrder.myUserId.equals(aUser.myId)) {
                aList.add(aOrder);
            }
        }
        Collections.reverse(aList);
        return aList;
    }

    private Object history(Req aReq) {
        Store.User aUser = user(aReq);
        if (aUser == null) {
            return fail(NO_USER);
        }
        JsonArray aOrders = new JsonArray();
        for (Store.Order aOrder : ordersOf(aUser)) {
            aOrders.add(summaryJson(aOrder));
        }
        JsonObject aResponse = new JsonObject();
        aResponse.add("orders", aOrders);
        JsonObject aReply = ok();
        aReply.add("response", aResponse);
        return aReply;
    }

    private Store.Order order(Store.User aUser, String aOrderId) {
        Store.Order aOrder = myStore.myOrders.get(aOrderId);
        return aOrder != null && aUser != null && aOrder.myUserId.equals(aUser.myId) ? aOrder : null;
    }

    private Object detail(Req aReq) {
        Store.User aUser = user(aReq);
        if (aUser == null) {
            return fail(NO_USER);
        }
        Store.Order aOrder = order(aUser, aReq.get("order_id"));
        if (aOrder == null) {
            return fail("This order was not found");
        }
        JsonObject aReply = ok();
        aReply.add("response", detailJson(aOrder));
        return aReply;
    }

    // ------------------------------------------------------------------ cancelling and rating

    private Object cancelReasons(Req aReq) {
        JsonArray aReasons = new JsonArray();
        for (JsonObject aReason : Store.list(myStore.mySeed, "cancel_reasons")) {
            aReasons.add(aReason.deepCopy());
        }
        JsonObject aReply = ok();
        aReply.add("response", aReasons);
        return aReply;
    }

    private Object cancel(Req aReq) {
        Store.User aUser = user(aReq);
        if (aUser == null) {
            return fail(NO_USER);
        }
        Store.Order aOrder = order(aUser, aReq.get("order_id"));
        if (aOrder == null) {
            return fail("This order was not found");
        }
        if (aReq.get("cancellationreason").isEmpty()) {
            return fail("Choose a reason for cancelling");
        }
        if (!aOrder.myStatus.equals("1") && !aOrder.myStatus.equals("15")) {
            return fail(ACTIVE.contains(aOrder.myStatus) ? "This order can no longer be cancelled: the restaurant has accepted it"
                    : "This order is already closed");
        }
        aOrder.myStatus = "9";
        aOrder.myCancelReason = aReq.get("cancellationreason");
        publish("order_cancelled", aOrder);
        return ok("Your order has been cancelled");
    }

    private Object unrated(Req aReq) {
        Store.User aUser = user(aReq);
        if (aUser == null) {
            return fail(NO_USER);
        }
        JsonArray aPending = new JsonArray();
        for (Store.Order aOrder : ordersOf(aUser)) {
            if (aOrder.myStatus.equals("7") && !aOrder.myRated) {
                JsonObject aJson = new JsonObject();
                aJson.addProperty("order_id", aOrder.myOrderId);
                aJson.addProperty("rest_id", aOrder.myRestId);
                aJson.addProperty("rest_name", Store.str(myStore.myRestaurants.get(aOrder.myRestId), "name"));
                aJson.addProperty("driver_name", driver(aOrder) == null ? "" : Store.str(driver(aOrder), "name"));
                aPending.add(aJson);
            }
        }
        JsonObject aReply = ok();
        aReply.add("pending_ratings", aPending);
        return aReply;
    }

    private Object rate(Req aReq) {
        Store.User aUser = user(aReq);
        if (aUser == null) {
            return fail(NO_USER);
        }
        Store.Order aOrder = order(aUser, aReq.get("order_id"));
        if (aOrder == null || !aOrder.myStatus.equals("7")) {
            return fail("Only a delivered order can be rated");
        }
        if (aOrder.myRated) {
            return fail("You have already rated this order");
        }
        double aRestaurant = Store.num(aReq.get("ratings_restaurant"));
        double aDriver = Store.num(aReq.get("ratings_driver"));
        if (aRestaurant < 1 || aRestaurant > 5 || aDriver < 1 || aDriver > 5) {
            return fail("Give a rating from 1 to 5 stars");
        }
        double[] aRating = myStore.myRatings.get(aOrder.myRestId);
        aRating[0] += aRestaurant;
        aRating[1] += 1;
        aOrder.myRated = true;
        return ok("Thank you for rating your order");
    }

    // ------------------------------------------------------------------ reorder

    private Object reorder(Req aReq) {
        Store.User aUser = user(aReq, "userId", "user_id");
        if (aUser == null) {
            return fail(NO_USER);
        }
        Store.Order aOrder = order(aUser, aReq.first("orderId", "order_id"));
        if (aOrder == null) {
            return fail("This order was not found");
        }
        JsonObject aRest = myStore.myRestaurants.get(aOrder.myRestId);
        int aOffset = Store.offset(aReq);
        if (!myStore.isOpen(aRest, aOffset)) {
            return fail(Store.str(aRest, "name") + " is closed at the moment");
        }
        LocalTime aNow = LocalTime.now(Store.zone(aOffset));
        JsonArray aFoods = new JsonArray();
        for (Store.OrderItem aItem : aOrder.myItems) {
            JsonObject aFood = myStore.myFoods.get(aItem.myFoodId);
            if (!CartApi.orderable(aFood, aNow)) {
                continue;
            }
            JsonObject aJson = new JsonObject();
            aJson.addProperty("id", aItem.myFoodId);
            aJson.addProperty("name", Store.str(aFood, "name"));
            aJson.addProperty("quantity", String.valueOf(aItem.myQuantity));
            aJson.addProperty("price", Store.str(aFood, "price"));
            aJson.addProperty("more", CatalogApi.hasExtras(aFood) ? "1" : "0");
            aJson.addProperty("instruction", aItem.myInstruction);
            aJson.addProperty("description", Store.str(aFood, "description"));
            aJson.addProperty("offer", Store.num(CatalogApi.offerPercent(aFood)) > 0 ? "yes" : "no");
            aJson.addProperty("offer_percent", CatalogApi.offerPercent(aFood));
            aJson.addProperty("offer_price", Store.fee(Store.num(Store.str(aFood, "price")) * Store.num(CatalogApi.offerPercent(aFood)) / 100));
            aJson.addProperty("food_availability", "1");
            aJson.add("food_time", Store.foodTime(aFood, aOffset));
            JsonArray aAddons = new JsonArray();
            for (String[] aChosen : aItem.myAddons) {
                JsonObject aAddon = CartApi.addonOf(aFood, aChosen[0]);
                if (aAddon != null && Store.flag(aAddon, "visible", true)) {
                    JsonObject aAddonJson = new JsonObject();
                    aAddonJson.addProperty("_id", Store.str(aAddon, "_id"));
                    aAddonJson.addProperty("name", Store.str(aAddon, "name"));
                    aAddonJson.addProperty("price", Store.str(aAddon, "price"));
                    aAddonJson.addProperty("visibility", "1");
                    aAddons.add(aAddonJson);
                }
            }
            aJson.add("addons", aAddons);
            JsonArray aPacks = new JsonArray();
            for (String[] aChosen : aItem.myPacks) {
                JsonObject aPackJson = new JsonObject();
                aPackJson.addProperty("_id", aChosen[0]);
                aPackJson.addProperty("name", aChosen[1]);
                aPackJson.addProperty("type", aChosen[2]);
                JsonArray aSubs = new JsonArray();
                for (String[] aSub : aItem.mySubPacks.get(aChosen[0])) {
                    JsonObject aSubJson = new JsonObject();
                    aSubJson.addProperty("_id", aSub[0]);
                    aSubJson.addProperty("name", aSub[1]);
                    aSubs.add(aSubJson);
                }
                aPackJson.add("sub_pack", aSubs);
                aPacks.add(aPackJson);
            }
            aJson.add("base_pack", aPacks);
            aFoods.add(aJson);
        }
        if (aFoods.size() == 0) {
            return fail("The dishes of this order are not available right now");
        }
        JsonObject aDetails = new JsonObject();
        aDetails.addProperty("rest_id", aOrder.myRestId);
        aDetails.addProperty("rest_name", Store.str(aRest, "name"));
        aDetails.addProperty("rest_img", myStore.url(Store.str(aRest, "image")));
        aDetails.addProperty("time", myStore.closingTime(aRest, aOffset));
        double[] aPoint = Store.point(aReq.get("latitude"), aReq.get("longitude"));
        aDetails.addProperty("eta", String.valueOf(myStore.deliveryMinutes(aRest, aPoint != null ? aPoint : new double[]{aOrder.myUserLat, aOrder.myUserLng})));
        aDetails.add("foods", aFoods);
        JsonObject aReply = ok();
        aReply.add("cartDetails", aDetails);
        return aReply;
    }

    // ------------------------------------------------------------------ the restaurant and driver apps

    private Store.Order controlled(String aOrderId, String... aFrom) {
        Store.Order aOrder = myStore.myOrders.get(aOrderId);
        if (aOrder == null) {
            throw new IllegalArgumentException("No order " + aOrderId);
        }
        if (!Arrays.asList(aFrom).contains(aOrder.myStatus)) {
            throw new IllegalStateException("Order " + aOrderId + " has status " + aOrder.myStatus + ", not " + Arrays.toString(aFrom));
        }
        return aOrder;
    }

    void accept(String aOrderId) {
        Store.Order aOrder = controlled(aOrderId, "1", "15");
        aOrder.myStatus = "3";
        publish("order_accepted", aOrder);
    }

    void reject(String aOrderId) {
        Store.Order aOrder = controlled(aOrderId, "1", "15");
        aOrder.myStatus = "2";
        publish("order_rejected", aOrder);
    }

    void failOrder(String aOrderId) {
        Store.Order aOrder = controlled(aOrderId, "1", "15");
        aOrder.myStatus = "2";
        publish("order_failed", aOrder);
    }

    /** Gives the order to the free driver nearest the restaurant (preferring its city). */
    void assignDriver(String aOrderId) {
        Store.Order aOrder = controlled(aOrderId, "3", "4");
        JsonObject aRest = myStore.myRestaurants.get(aOrder.myRestId);
        JsonObject aBest = null;
        double aBestScore = Double.MAX_VALUE;
        for (JsonObject aDriver : Store.list(myStore.mySeed, "drivers")) {
            boolean aBusy = false;
            for (Store.Order aOther : myStore.myOrders.values()) {
                aBusy |= aOther.myDriverId.equals(Store.str(aDriver, "_id")) && (aOther.myStatus.equals("5") || aOther.myStatus.equals("6"));
            }
            double aScore = Store.km(Store.lat(aDriver), Store.lng(aDriver), Store.lat(aRest), Store.lng(aRest))
                    + (aBusy ? 100000 : 0) + (Store.str(aDriver, "city").equals(Store.str(aRest, "city")) ? 0 : 10000);
            if (aScore < aBestScore) {
                aBest = aDriver;
                aBestScore = aScore;
            }
        }
        aOrder.myDriverId = Store.str(aBest, "_id");
        aOrder.myTrackingId = "trk-" + aOrder.myOrderId;
        aOrder.myDriverPoint = new double[]{Store.lat(aBest), Store.lng(aBest)};
        aOrder.myBearing = String.format(Locale.US, "%.1f", Store.bearing(Store.lat(aBest), Store.lng(aBest), Store.lat(aRest), Store.lng(aRest)));
        aOrder.myStatus = "5";
        publish("driver_accepted", aOrder);
    }

    void pickUp(String aOrderId) {
        Store.Order aOrder = controlled(aOrderId, "5");
        JsonObject aRest = myStore.myRestaurants.get(aOrder.myRestId);
        aOrder.myDriverPoint = new double[]{Store.lat(aRest), Store.lng(aRest)};
        aOrder.myBearing = String.format(Locale.US, "%.1f", Store.bearing(Store.lat(aRest), Store.lng(aRest), aOrder.myUserLat, aOrder.myUserLng));
        aOrder.myStatus = "6";
        publish("driver_pickedup", aOrder);
    }

    void moveDriver(String aOrderId, double aLat, double aLng) {
        Store.Order aOrder = controlled(aOrderId, "5", "6");
        if (aOrder.myDriverPoint[0] != aLat || aOrder.myDriverPoint[1] != aLng) {
            aOrder.myBearing = String.format(Locale.US, "%.1f", Store.bearing(aOrder.myDriverPoint[0], aOrder.myDriverPoint[1], aLat, aLng));
        }
        aOrder.myDriverPoint = new double[]{aLat, aLng};
        publish("driver_location", aOrder);
    }

    void deliver(String aOrderId) {
        Store.Order aOrder = controlled(aOrderId, "6");
        aOrder.myDriverPoint = new double[]{aOrder.myUserLat, aOrder.myUserLng};
        aOrder.myStatus = "7";
        publish("driver_deliverd", aOrder);
    }

    void cancelByAdmin(String aOrderId) {
        Store.Order aOrder = controlled(aOrderId, ACTIVE.toArray(new String[0]));
        aOrder.myStatus = "10";
        publish("admin_cancel", aOrder);
    }

    /** The newest order of a user, for runs that act on "the order just placed". */
    String latestOrderId(String aUserId) {
        String aLatest = null;
        for (Iterator<Store.Order> aIt = myStore.myOrders.values().iterator(); aIt.hasNext(); ) {
            Store.Order aOrder = aIt.next();
            if (aUserId == null || aOrder.myUserId.equals(aUserId)) {
                aLatest = aOrder.myOrderId;
            }
        }
        return aLatest;
    }
}
