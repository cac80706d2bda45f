// Part of the backend replacement: stands in for the food-ordering backend (ServiceConstant.BASE_URL): its restaurant and menu endpoints.
package com.zennovel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Restaurants and menus: featured banner, the list near a point (sorted and filtered by cuisine),
 * search, cuisines, the menu in its two shapes (get/menu and menu, sub/menu, get/food), add-ons
 * and the coupon list.
 */
final class CatalogApi extends Api {

    static final String RECOMMENDED = "Recommended";

    CatalogApi(Store aStore) {
        super(aStore);
    }

    @Override
    void register(Map<String, Handler> aRoutes) {
        aRoutes.put("users/getFeaturedRestaurantList", this::featured);
        aRoutes.put("users/restaurant/list", this::restaurantList);
        aRoutes.put("users/search/restaurant", this::search);
        aRoutes.put("users/cusines/list", this::cuisines);
        aRoutes.put("users/get/menu", this::fullMenu);
        aRoutes.put("users/menu", this::mainMenu);
        aRoutes.put("users/sub/menu", this::subMenu);
        aRoutes.put("users/get/food", this::foods);
        aRoutes.put("users/getaddons", this::addons);
        aRoutes.put("users/getOfferCoupons", this::coupons);
    }

    /** The restaurants that deliver to the point, nearest first. */
    private List<JsonObject> near(double[] aPoint) {
        List<JsonObject> aList = new ArrayList<>();
        for (JsonObject aRest : myStore.myRestaurants.values()) {
            if (myStore.delivers(aRest, aPoint)) {
                aList.add(aRest);
            }
        }
        Collections.sort(aList, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject aLeft, JsonObject aRight) {
                return Double.compare(myStore.distanceTo(aLeft, aPoint), myStore.distanceTo(aRight, aPoint));
            }
        });
        return aList;
    }

    private boolean serves(JsonObject aRest, String aCuisineName) {
        for (JsonObject aCuisine : myStore.cuisinesOf(aRest)) {
            if (Store.str(aCuisine, "name").equalsIgnoreCase(aCuisineName)) {
                return true;
            }
        }
        return false;
    }

    private Object featured(Req aReq) {
        double[] aPoint = Store.point(aReq.get("latitude"), aReq.get("longitude"));
        if (aPoint == null) {
            return fail("Choose your delivery location");
        }
        int aOffset = Store.offset(aReq);
        JsonArray aList = new JsonArray();
        for (JsonObject aRest : near(aPoint)) {
            if (!Store.flag(aRest, "featured", false)) {
                continue;
            }
            String aRestId = Store.str(aRest, "_id");
            JsonObject aRow = new JsonObject();
            aRow.addProperty("rest_id", aRestId);
            aRow.addProperty("main_city", Store.str(aRest, "city"));
            aRow.addProperty("sub_city", Store.str(aRest, "area"));
            aRow.addProperty("restaurantname", Store.str(aRest, "name"));
            aRow.addProperty("availability", myStore.myRestaurantAvailable.get(aRestId) ? "1" : "0");
            aRow.addProperty("logo", myStore.url(Store.str(aRest, "logo")));
            aRow.addProperty("feature", "1");
            if (!Store.str(aRest, "feature_img").isEmpty()) {
                aRow.addProperty("feature_img", myStore.url(Store.str(aRest, "feature_img")));
            }
            aRow.addProperty("address", Store.str(aRest, "address"));
            aRow.addProperty("avg_ratings", myStore.ratingText(aRestId));
            aRow.addProperty("delivery_time", myStore.deliveryMinutes(aRest, aPoint) + " Mins");
            aRow.addProperty("time", aRest.get("prep_minutes").getAsInt() + " Mins");
            aRow.add("time_setting", myStore.workingTimes(aRest, aOffset));
            aRow.addProperty("week_days_checkin", Store.isWeekDay(aOffset) ? "1" : "0");
            aList.add(aRow);
        }
        JsonObject aReply = aList.size() == 0 ? fail("No featured restaurants near you") : ok();
        aReply.add("rest_list", aList);
        return aReply;
    }

    private Object restaurantList(Req aReq) {
        double[] aPoint = Store.point(aReq.get("latitude"), aReq.get("longitude"));
        if (aPoint == null) {
            return fail("Choose your delivery location");
        }
        int aOffset = Store.offset(aReq);
        List<String> aCuisines = new ArrayList<>();
        for (Map.Entry<String, JsonElement> aEntry : aReq.tree("cuisine").entrySet()) {
            if (aEntry.getValue().isJsonPrimitive() && !aEntry.getValue().getAsString().trim().isEmpty()) {
                aCuisines.add(aEntry.getValue().getAsString().trim());
            }
        }
        final List<JsonObject> aFound = new ArrayList<>();
        for (JsonObject aRest : near(aPoint)) {
            boolean aMatch = aCuisines.isEmpty();
            for (String aCuisine : aCuisines) {
                aMatch |= serves(aRest, aCuisine);
            }
            if (aMatch) {
                aFound.add(aRest);
            }
        }
        final String aSort = aReq.get("restSort").toUpperCase(Locale.US);
        Collections.sort(aFound, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject aLeft, JsonObject aRight) {
                if (aSort.equals("DEL_TIME")) {
                    return Integer.compare(myStore.deliveryMinutes(aLeft, aPoint), myStore.deliveryMinutes(aRight, aPoint));
                }
                if (aSort.equals("RATING")) {
                    return Double.compare(Store.num(myStore.ratingText(Store.str(aRight, "_id"))), Store.num(myStore.ratingText(Store.str(aLeft, "_id"))));
                }
                return 0;
            }
        });
        JsonArray aList = new JsonArray();
        for (JsonObject aRest : aFound) {
            aList.add(myStore.restaurantRow(aRest, aPoint, aOffset));
        }
        JsonObject aReply = aList.size() == 0
                ? fail(aCuisines.isEmpty() ? "No restaurants deliver to this location yet" : "No restaurants near you serve these cuisines") : ok();
        aReply.add("rest_list", aList);
        return aReply;
    }

    private Object search(Req aReq) {
        double[] aPoint = Store.point(aReq.get("latitude"), aReq.get("longitude"));
        if (aPoint == null) {
            return fail("Choose your delivery location");
        }
        String aKeyword = aReq.get("key_word").toLowerCase(Locale.US);
        String aCuisine = aReq.get("cusine");
        JsonArray aList = new JsonArray();
        for (JsonObject aRest : near(aPoint)) {
            if (!aCuisine.isEmpty() && !serves(aRest, aCuisine)) {
                continue;
            }
            boolean aMatch = aKeyword.isEmpty() || Store.str(aRest, "name").toLowerCase(Locale.US).contains(aKeyword);
            for (JsonObject aServed : myStore.cuisinesOf(aRest)) {
                aMatch |= Store.str(aServed, "name").toLowerCase(Locale.US).contains(aKeyword);
            }
            for (JsonObject aFood : Store.foodsOf(aRest)) {
                aMatch |= Store.str(aFood, "name").toLowerCase(Locale.US).contains(aKeyword);
            }
            if (aMatch) {
                JsonObject aRow = myStore.restaurantRow(aRest, aPoint, Store.offset(aReq));
                JsonObject aOffer = new JsonObject();
                if (aRow.get("offer_status").getAsString().equals("true")) {
                    aOffer.addProperty("offer_amount", aRow.get("offer_amount").getAsString());
                }
                aRow.add("offer", aOffer);
                aList.add(aRow);
            }
        }
        JsonObject aReply = aList.size() == 0 ? fail("No restaurants match your search") : ok();
        aReply.add("rest_list", aList);
        return aReply;
    }

    private Object cuisines(Req aReq) {
        double[] aPoint = Store.point(aReq.get("latitude"), aReq.get("longitude"));
        Set<String> aIds = new LinkedHashSet<>();
        if (aPoint != null) {
            for (JsonObject aRest : near(aPoint)) {
                for (JsonElement aId : aRest.getAsJsonArray("cuisines")) {
                    aIds.add(aId.getAsString());
                }
            }
        }
        JsonArray aList = new JsonArray();
        for (JsonObject aCuisine : Store.list(myStore.mySeed, "cuisines")) {
            if (aIds.contains(Store.str(aCuisine, "_id"))) {
                aList.add(aCuisine.deepCopy());
            }
        }
        JsonObject aReply = aList.size() == 0 ? fail("No cuisines found near your location") : ok();
        aReply.add("fileterList", aList);
        return aReply;
    }

    // ------------------------------------------------------------------ menus

    static boolean hasExtras(JsonObject aFood) {
        return !Store.list(aFood, "addons").isEmpty() || !Store.list(aFood, "base_pack").isEmpty();
    }

    static String slug(String aName) {
        return aName.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
    }

    String foodImage(JsonObject aFood) {
        return myStore.url("images/foods/" + Store.str(aFood, "_id") + ".png");
    }

    static String offerPercent(JsonObject aFood) {
        return Store.str(aFood, "offer_percent").isEmpty() ? "0" : Store.str(aFood, "offer_percent");
    }

    /** One dish as get/menu lists it. */
    JsonObject foodDetail(JsonObject aFood, int aOffset) {
        boolean aAvailable = Store.flag(aFood, "available", true);
        JsonObject aJson = new JsonObject();
        aJson.addProperty("name", Store.str(aFood, "name"));
        aJson.addProperty("description", Store.str(aFood, "description"));
        aJson.addProperty("slug", slug(Store.str(aFood, "name")));
        aJson.addProperty("_id", Store.str(aFood, "_id"));
        aJson.addProperty("price", Store.str(aFood, "price"));
        aJson.addProperty("avatar", foodImage(aFood));
        aJson.addProperty("visibility", aAvailable ? "1" : "0");
        aJson.addProperty("more", hasExtras(aFood) ? "1" : "0");
        aJson.addProperty("food_availability", aAvailable ? "1" : "0");
        aJson.add("food_time", Store.foodTime(aFood, aOffset));
        aJson.addProperty("offer", Store.num(offerPercent(aFood)) > 0 ? "yes" : "no");
        aJson.addProperty("offer_percent", offerPercent(aFood));
        return aJson;
    }

    private JsonArray foodArray(List<JsonObject> aFoods, int aOffset) {
        JsonArray aArray = new JsonArray();
        for (JsonObject aFood : aFoods) {
            aArray.add(foodDetail(aFood, aOffset));
        }
        return aArray;
    }

    static String recommendedId(JsonObject aRest) {
        return "rec-" + Store.str(aRest, "_id");
    }

    static List<JsonObject> recommended(JsonObject aRest) {
        List<JsonObject> aList = new ArrayList<>();
        for (JsonObject aFood : Store.foodsOf(aRest)) {
            if (Store.flag(aFood, "recommended", false)) {
                aList.add(aFood);
            }
        }
        return aList;
    }

    private String favourite(Req aReq, JsonObject aRest) {
        Store.User aUser = user(aReq);
        return aUser != null && aUser.myFavourites.contains(Store.str(aRest, "_id")) ? "1" : "0";
    }

    private Object fullMenu(Req aReq) {
        JsonObject aRest = restaurant(aReq, "rest_id");
        if (aRest == null) {
            return fail(NO_RESTAURANT);
        }
        int aOffset = Store.offset(aReq);
        JsonObject aReply = ok();
        aReply.addProperty("favourite", favourite(aReq, aRest));
        aReply.add("rest_package_charge", myStore.packageJson(aRest));
        aReply.add("rest_offer", myStore.offerJson(aRest));
        JsonObject aRecommended = new JsonObject();
        if (!recommended(aRest).isEmpty()) {
            aRecommended.addProperty("name", RECOMMENDED);
            aRecommended.addProperty("_id", recommendedId(aRest));
            aRecommended.add("foodDetails", foodArray(recommended(aRest), aOffset));
        }
        aReply.add("recommended", aRecommended);
        JsonArray aMain = new JsonArray();
        for (JsonElement aElement : aRest.getAsJsonArray("menu")) {
            JsonObject aCategory = aElement.getAsJsonObject();
            JsonObject aJson = new JsonObject();
            aJson.addProperty("restaurant", Store.str(aRest, "_id"));
            aJson.addProperty("name", Store.str(aCategory, "name"));
            aJson.addProperty("_id", Store.str(aCategory, "_id"));
            aJson.addProperty("subCategoriesLength", String.valueOf(Store.list(aCategory, "sub").size()));
            JsonArray aSubs = new JsonArray();
            for (JsonObject aSub : Store.list(aCategory, "sub")) {
                JsonObject aSubJson = new JsonObject();
                aSubJson.addProperty("_id", Store.str(aSub, "_id"));
                aSubJson.addProperty("name", Store.str(aSub, "name"));
                aSubJson.add("foodDetails", foodArray(Store.list(aSub, "foods"), aOffset));
                aSubs.add(aSubJson);
            }
            aJson.add("subCategories", aSubs);
            aJson.add("foodDetails", foodArray(Store.list(aCategory, "foods"), aOffset));
            aMain.add(aJson);
        }
        JsonObject aList = new JsonObject();
        aList.add("mainCategories", aMain);
        aReply.add("list", aList);
        return aReply;
    }

    private Object mainMenu(Req aReq) {
        JsonObject aRest = restaurant(aReq, "rest_id");
        if (aRest == null) {
            return fail(NO_RESTAURANT);
        }
        JsonArray aMenu = new JsonArray();
        if (!recommended(aRest).isEmpty()) {
            JsonObject aJson = new JsonObject();
            aJson.addProperty("_id", recommendedId(aRest));
            aJson.addProperty("name", RECOMMENDED);
            aJson.addProperty("has_child", "no");
            aMenu.add(aJson);
        }
        for (JsonElement aElement : aRest.getAsJsonArray("menu")) {
            JsonObject aCategory = aElement.getAsJsonObject();
            JsonObject aJson = new JsonObject();
            aJson.addProperty("_id", Store.str(aCategory, "_id"));
            aJson.addProperty("name", Store.str(aCategory, "name"));
            aJson.addProperty("has_child", Store.list(aCategory, "sub").isEmpty() ? "no" : "yes");
            aMenu.add(aJson);
        }
        JsonObject aReply = ok();
        aReply.addProperty("favourite", favourite(aReq, aRest));
        aReply.add("menu", aMenu);
        aReply.add("package_charge", myStore.packageJson(aRest));
        aReply.add("offer", myStore.offerJson(aRest));
        return aReply;
    }

    private JsonObject category(JsonObject aRest, String aId) {
        for (JsonElement aElement : aRest.getAsJsonArray("menu")) {
            if (Store.str(aElement.getAsJsonObject(), "_id").equals(aId)) {
                return aElement.getAsJsonObject();
            }
        }
        return null;
    }

    private Object subMenu(Req aReq) {
        JsonObject aRest = restaurant(aReq, "rest_id");
        if (aRest == null) {
            return fail(NO_RESTAURANT);
        }
        JsonObject aCategory = category(aRest, aReq.get("menu_id"));
        if (aCategory == null || Store.list(aCategory, "sub").isEmpty()) {
            return fail("This menu has no sub-categories");
        }
        JsonArray aMenu = new JsonArray();
        for (JsonObject aSub : Store.list(aCategory, "sub")) {
            JsonObject aJson = new JsonObject();
            aJson.addProperty("name", Store.str(aSub, "name"));
            aJson.addProperty("_id", Store.str(aSub, "_id"));
            aMenu.add(aJson);
        }
        JsonObject aReply = ok();
        aReply.add("menu", aMenu);
        return aReply;
    }

    /** The dishes of the recommended group, a main category (its sub-categories too) or a sub-category. */
    private Object foods(Req aReq) {
        JsonObject aRest = restaurant(aReq, "rest_id");
        if (aRest == null) {
            return fail(NO_RESTAURANT);
        }
        String aCatId = aReq.get("cat_id");
        List<JsonObject> aFoods = new ArrayList<>();
        if (aCatId.equals(recommendedId(aRest))) {
            aFoods.addAll(recommended(aRest));
        }
        for (JsonElement aElement : aRest.getAsJsonArray("menu")) {
            JsonObject aCategory = aElement.getAsJsonObject();
            boolean aWhole = Store.str(aCategory, "_id").equals(aCatId);
            if (aWhole) {
                aFoods.addAll(Store.list(aCategory, "foods"));
            }
            for (JsonObject aSub : Store.list(aCategory, "sub")) {
                if (aWhole || Store.str(aSub, "_id").equals(aCatId)) {
                    aFoods.addAll(Store.list(aSub, "foods"));
                }
            }
        }
        if (aFoods.isEmpty()) {
            return fail("No dishes found in this menu");
        }
        int aOffset = Store.offset(aReq);
        JsonArray aArray = new JsonArray();
        for (JsonObject aFood : aFoods) {
            JsonObject aDetail = foodDetail(aFood, aOffset);
            JsonObject aJson = new JsonObject();
            aJson.addProperty("food_id", Store.str(aFood, "_id"));
            aJson.addProperty("food_name", Store.str(aFood, "name"));
            aJson.addProperty("price", Store.str(aFood, "price"));
            aJson.addProperty("food_availability", aDetail.get("food_availability").getAsString());
            aJson.add("food_time", aDetail.get("food_time"));
            aJson.addProperty("offer", aDetail.get("offer").getAsString());
            aJson.addProperty("offer_percent", offerPercent(aFood));
            aJson.addProperty("description", Store.str(aFood, "description"));
            aJson.addProperty("image", foodImage(aFood));
            aJson.addProperty("more", aDetail.get("more").getAsString());
            aArray.add(aJson);
        }
        JsonObject aReply = ok();
        aReply.add("food", aArray);
        return aReply;
    }

    static JsonArray addonArray(JsonObject aFood) {
        JsonArray aArray = new JsonArray();
        for (JsonObject aAddon : Store.list(aFood, "addons")) {
            JsonObject aJson = new JsonObject();
            aJson.addProperty("_id", Store.str(aAddon, "_id"));
            aJson.addProperty("name", Store.str(aAddon, "name"));
            aJson.addProperty("price", Store.str(aAddon, "price"));
            aJson.addProperty("visibility", Store.flag(aAddon, "visible", true) ? "1" : "0");
            aArray.add(aJson);
        }
        return aArray;
    }

    static JsonArray basePackArray(JsonObject aFood) {
        JsonArray aArray = new JsonArray();
        for (JsonObject aPack : Store.list(aFood, "base_pack")) {
            JsonObject aJson = new JsonObject();
            aJson.addProperty("_id", Store.str(aPack, "_id"));
            aJson.addProperty("name", Store.str(aPack, "name"));
            aJson.addProperty("type", Store.str(aPack, "type"));
            JsonArray aSubs = new JsonArray();
            for (JsonObject aSub : Store.list(aPack, "sub_pack")) {
                JsonObject aSubJson = new JsonObject();
                aSubJson.addProperty("_id", Store.str(aSub, "_id"));
                aSubJson.addProperty("name", Store.str(aSub, "name"));
                aSubJson.addProperty("visibility", Store.flag(aSub, "visible", true) ? "1" : "0");
                aSubs.add(aSubJson);
            }
            aJson.add("sub_pack", aSubs);
            aArray.add(aJson);
        }
        return aArray;
    }

    private Object addons(Req aReq) {
        JsonObject aFood = myStore.myFoods.get(aReq.get("food_id"));
        if (aFood == null) {
            return fail("This dish was not found");
        }
        if (!hasExtras(aFood)) {
            return fail("No add-ons are available for this dish");
        }
        JsonObject aReply = ok();
        aReply.addProperty("food_id", Store.str(aFood, "_id"));
        aReply.add("addons", addonArray(aFood));
        aReply.add("base_pack", basePackArray(aFood));
        return aReply;
    }

    private Object coupons(Req aReq) {
        JsonArray aList = new JsonArray();
        for (JsonObject aCoupon : Store.list(myStore.mySeed, "coupons")) {
            String aCode = Store.str(aCoupon, "code");
            if (myStore.couponExpires(aCoupon).isBefore(Instant.now()) || myStore.myCouponsLeft.get(aCode.toUpperCase(Locale.US)) <= 0) {
                continue;
            }
            JsonObject aJson = new JsonObject();
            aJson.addProperty("code", aCode);
            aJson.addProperty("expiry_date", Store.iso(myStore.couponExpires(aCoupon)));
            aJson.addProperty("discount_type", Store.str(aCoupon, "discount_type"));
            aJson.addProperty("amount_percentage", Store.str(aCoupon, "amount"));
            aJson.addProperty("coupon_type", Store.str(aCoupon, "coupon_type"));
            aJson.addProperty("total", String.valueOf(myStore.myCouponsLeft.get(aCode.toUpperCase(Locale.US))));
            aList.add(aJson);
        }
        JsonObject aReply = aList.size() == 0 ? fail("No coupons are available right now") : ok();
        aReply.add("data", aList);
        return aReply;
    }
}
