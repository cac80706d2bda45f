// Part of the backend replacement: stands in for the food-ordering backend (ServiceConstant.BASE_URL): its cart endpoints.
package com.zennovel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The cart kept for each user: add (replaces it), check (charges, offer, addresses, opening hours,
 * dish availability, referral rewards), restaurant availability, delivery charge by distance,
 * charges for a guest cart and coupons.
 */
final class CartApi extends Api {

    CartApi(Store aStore) {
        super(aStore);
    }

    @Override
    void register(Map<String, Handler> aRoutes) {
        aRoutes.put("users/add/cart", this::addCart);
        aRoutes.put("users/cart/check", this::checkCart);
        aRoutes.put("users/check/restaurant/availability", this::availability);
        aRoutes.put("users/get-delivery/charge", this::deliveryCharge);
        aRoutes.put("users/cart/get-cart-by-restaurant", this::guestCharges);
        aRoutes.put("users/apply-coupon", this::applyCoupon);
    }

    static JsonObject addonOf(JsonObject aFood, String aId) {
        for (JsonObject aAddon : Store.list(aFood, "addons")) {
            if (Store.str(aAddon, "_id").equals(aId)) {
                return aAddon;
            }
        }
        return null;
    }

    static JsonObject packOf(JsonObject aFood, String aId) {
        for (JsonObject aPack : Store.list(aFood, "base_pack")) {
            if (Store.str(aPack, "_id").equals(aId)) {
                return aPack;
            }
        }
        return null;
    }

    static JsonObject subPackOf(JsonObject aPack, String aId) {
        for (JsonObject aSub : Store.list(aPack, "sub_pack")) {
            if (Store.str(aSub, "_id").equals(aId)) {
                return aSub;
            }
        }
        return null;
    }

    private Object addCart(Req aReq) {
        Store.User aUser = user(aReq);
        if (aUser == null) {
            return fail(NO_USER);
        }
        JsonObject aRest = restaurant(aReq, "restaurant_id");
        if (aRest == null) {
            return fail(NO_RESTAURANT);
        }
        String aRestId = Store.str(aRest, "_id");
        List<Store.CartItem> aItems = new ArrayList<>();
        for (JsonObject aLine : Req.items(aReq.tree("food"), null)) {
            JsonObject aFood = myStore.myFoods.get(Req.text(aLine, "id"));
            if (aFood == null || !aRestId.equals(myStore.myFoodRestaurant.get(Req.text(aLine, "id")))) {
                return fail("A dish in your cart is not on this restaurant's menu");
            }
            Store.CartItem aItem = new Store.CartItem();
            aItem.myFoodId = Req.text(aLine, "id");
            aItem.myInstruction = Req.text(aLine, "instruction");
            aItem.myQuantity = (int) Store.num(Req.text(aLine, "quantity"));
            if (aItem.myQuantity < 1) {
                return fail("Choose a quantity for " + Store.str(aFood, "name"));
            }
            for (JsonObject aAddon : Req.items(aLine, "addons")) {
                if (addonOf(aFood, Req.text(aAddon, "_id")) == null) {
                    return fail("An add-on you chose is not offered with " + Store.str(aFood, "name"));
                }
                aItem.myAddonIds.add(Req.text(aAddon, "_id"));
            }
            for (JsonObject aPackLine : Req.items(aLine, "base_pack")) {
                JsonObject aPack = packOf(aFood, Req.text(aPackLine, "_id"));
                if (aPack == null) {
                    return fail("A choice you made is not offered with " + Store.str(aFood, "name"));
                }
                List<String> aSubIds = new ArrayList<>();
                for (JsonObject aSubLine : Req.items(aPackLine, "sub_pack")) {
                    if (subPackOf(aPack, Req.text(aSubLine, "_id")) == null) {
                        return fail("A choice you made is not offered with " + Store.str(aFood, "name"));
                    }
                    aSubIds.add(Req.text(aSubLine, "_id"));
                }
                aItem.myPacks.put(Store.str(aPack, "_id"), aSubIds);
            }
            aItems.add(aItem);
        }
        Store.Cart aOld = myStore.myCarts.get(aUser.myId);
        if (aItems.isEmpty()) {
            myStore.myCarts.remove(aUser.myId);
            JsonObject aReply = ok("Your cart is empty");
            aReply.addProperty("cart_id", "");
            return aReply;
        }
        Store.Cart aCart = new Store.Cart(aOld != null && aOld.myRestId.equals(aRestId) ? aOld.myId : myStore.newId("cart"), aUser.myId, aRestId);
        aCart.myItems.addAll(aItems);
        myStore.myCarts.put(aUser.myId, aCart);
        JsonObject aReply = ok("Your cart has been saved");
        aReply.addProperty("cart_id", aCart.myId);
        return aReply;
    }

    /** The local time the order is for: the scheduled "hh:mm a" when there is one, else now. */
    static LocalTime orderTime(Req aReq, int aOffset) {
        if (aReq.get("schedule_type").equals("1")) {
            try {
                return LocalTime.parse(aReq.get("schedule_time").toUpperCase(Locale.US), DateTimeFormatter.ofPattern("hh:mm a", Locale.US));
            } catch (DateTimeParseException e) {
                // An unreadable time is treated as now.
            }
        }
        return LocalTime.now(Store.zone(aOffset));
    }

    /** Whether a dish can be ordered for the given local time. */
    static boolean orderable(JsonObject aFood, LocalTime aTime) {
        return Store.flag(aFood, "available", true) && (aFood.getAsJsonObject("hours") == null || Store.within(aFood.getAsJsonObject("hours"), aTime));
    }

    private JsonObject charges(JsonObject aRest, double[] aPoint, int aOffset) {
        JsonObject aCharges = new JsonObject();
        String aNight = Store.str(aRest, "night_fare");
        aCharges.addProperty("night_fare", !aNight.isEmpty() && myStore.isNight(aOffset) ? aNight : "");
        aCharges.addProperty("surge_fare", Store.str(aRest, "surge_fare"));
        aCharges.addProperty("target_charge", Store.str(aRest.getAsJsonObject("delivery"), "free_above"));
        aCharges.addProperty("delivery_charge", Store.money(myStore.deliveryCharge(aRest, aPoint)));
        return aCharges;
    }

    private Object checkCart(Req aReq) {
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
        if (aCart == null || !aCart.myRestId.equals(aRestId)) {
            return fail("Your cart is empty");
        }
        int aOffset = Store.offset(aReq);
        LocalTime aTime = orderTime(aReq, aOffset);
        JsonObject aReply = ok();
        aReply.addProperty("cart_id", aCart.myId);
        aReply.add("charge_details", charges(aRest, aUser.myDeliveryPoints.get(aRestId), aOffset));
        aReply.add("offer", myStore.offerJson(aRest));
        aReply.add("package_charge", myStore.packageJson(aRest));
        aReply.add("address_details", myStore.addressArray(aUser));
        aReply.add("working_time_setting", myStore.workingTimes(aRest, aOffset));
        aReply.addProperty("week_days_checkin", Store.isWeekDay(aOffset) ? "1" : "0");
        aReply.addProperty("availability", myStore.myRestaurantAvailable.get(aRestId) ? "1" : "0");
        aReply.addProperty("tax_percent", Store.str(aRest, "tax_percent"));
        JsonArray aDetails = new JsonArray();
        for (Store.CartItem aItem : aCart.myItems) {
            JsonObject aFood = myStore.myFoods.get(aItem.myFoodId);
            JsonObject aJson = new JsonObject();
            aJson.addProperty("id", aItem.myFoodId);
            aJson.addProperty("quantity", String.valueOf(aItem.myQuantity));
            aJson.addProperty("food_status", orderable(aFood, aTime) ? "1" : "0");
            aJson.addProperty("food_availability", Store.flag(aFood, "available", true) ? "1" : "0");
            aJson.add("food_time", Store.foodTime(aFood, aOffset));
            aDetails.add(aJson);
        }
        aReply.add("cart_details", aDetails);
        aReply.add("refer_offer", myStore.rewardArray(aUser));
        return aReply;
    }

    private Object availability(Req aReq) {
        JsonObject aRest = restaurant(aReq, "rest_id", "restaurant_id");
        if (aRest == null) {
            return fail(NO_RESTAURANT);
        }
        int aOffset = Store.offset(aReq);
        String aAvailable = myStore.myRestaurantAvailable.get(Store.str(aRest, "_id")) ? "1" : "0";
        JsonObject aReply = ok(myStore.isOpen(aRest, aOffset) ? Store.str(aRest, "name") + " is open"
                : Store.str(aRest, "name") + " is closed at the moment");
        aReply.add("working_time_setting", myStore.workingTimes(aRest, aOffset));
        aReply.addProperty("week_days_checkin", Store.isWeekDay(aOffset) ? "1" : "0");
        aReply.addProperty("working_availability", aAvailable);
        aReply.addProperty("availability", aAvailable);
        return aReply;
    }

    private Object deliveryCharge(Req aReq) {
        Store.User aUser = user(aReq);
        if (aUser == null) {
            return fail(NO_USER);
        }
        JsonObject aRest = restaurant(aReq, "restaurant_id");
        if (aRest == null) {
            return fail(NO_RESTAURANT);
        }
        double[] aPoint = Store.point(aReq.get("latitude"), aReq.get("longitude"));
        if (aPoint == null) {
            return fail("Choose a delivery address");
        }
        if (!myStore.delivers(aRest, aPoint)) {
            return fail(String.format(Locale.US, "%s does not deliver to this address: it is %.1f km away", Store.str(aRest, "name"), myStore.distanceTo(aRest, aPoint)));
        }
        aUser.myDeliveryPoints.put(Store.str(aRest, "_id"), aPoint);
        JsonObject aCharges = charges(aRest, aPoint, Store.offset(aReq));
        JsonObject aResponse = new JsonObject();
        aResponse.addProperty("night_fare", aCharges.get("night_fare").getAsString());
        aResponse.addProperty("surge_fare", aCharges.get("surge_fare").getAsString());
        aResponse.addProperty("tax_percent", Store.str(aRest, "tax_percent"));
        aResponse.addProperty("delivery_charge", aCharges.get("delivery_charge").getAsString());
        aResponse.addProperty("target_charge", aCharges.get("target_charge").getAsString());
        aResponse.addProperty("distance", String.format(Locale.US, "%.1f", myStore.distanceTo(aRest, aPoint)));
        JsonObject aReply = ok();
        aReply.add("response", aResponse);
        return aReply;
    }

    private Object guestCharges(Req aReq) {
        JsonObject aRest = restaurant(aReq, "restaurant_id");
        if (aRest == null) {
            return fail(NO_RESTAURANT);
        }
        JsonObject aReply = ok();
        aReply.add("charge_details", charges(aRest, null, Store.offset(aReq)));
        aReply.addProperty("tax_percent", Store.str(aRest, "tax_percent"));
        aReply.add("package_charge", myStore.packageJson(aRest));
        aReply.add("offer", myStore.offerJson(aRest));
        return aReply;
    }

    /** Checks a coupon for a user at a restaurant; returns the error text or null. */
    String couponError(JsonObject aCoupon, String aRestId) {
        if (aCoupon == null) {
            return "This coupon code is not valid";
        }
        if (myStore.couponExpires(aCoupon).isBefore(Instant.now())) {
            return "This coupon code has expired";
        }
        if (myStore.myCouponsLeft.get(Store.str(aCoupon, "code").toUpperCase(Locale.US)) <= 0) {
            return "This coupon code has been used up";
        }
        if (Store.str(aCoupon, "coupon_type").equalsIgnoreCase("restaurant")) {
            boolean aListed = false;
            for (com.google.gson.JsonElement aId : aCoupon.getAsJsonArray("restaurants")) {
                aListed |= aId.getAsString().equals(aRestId);
            }
            if (!aListed) {
                return "This coupon code is not valid at this restaurant";
            }
        }
        return null;
    }

    private Object applyCoupon(Req aReq) {
        if (user(aReq) == null) {
            return fail("Log in to use a coupon");
        }
        JsonObject aRest = restaurant(aReq, "restaurant_id");
        if (aRest == null) {
            return fail(NO_RESTAURANT);
        }
        if (aReq.get("code").isEmpty()) {
            return fail("Enter a coupon code");
        }
        JsonObject aCoupon = myStore.coupon(aReq.get("code"));
        String aError = couponError(aCoupon, Store.str(aRest, "_id"));
        if (aError != null) {
            return fail(aError);
        }
        JsonObject aResponse = new JsonObject();
        aResponse.addProperty("discount_type", Store.str(aCoupon, "discount_type"));
        aResponse.addProperty("amount", Store.str(aCoupon, "amount"));
        aResponse.addProperty("coupon_code", Store.str(aCoupon, "code"));
        JsonObject aReply = ok("Coupon " + Store.str(aCoupon, "code") + " applied");
        aReply.add("response", aResponse);
        return aReply;
    }
}
