// Part of the backend replacement: stands in for the food-ordering backend (ServiceConstant.BASE_URL).
package com.zennovel.backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.regex.Pattern;

/** What the endpoint groups share: the state, the reply shapes and the user lookup. */
abstract class Api {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    final Store myStore;

    Api(Store aStore) {
        myStore = aStore;
    }

    /** Adds this group's endpoints, keyed by path. */
    abstract void register(Map<String, Handler> aRoutes);

    static JsonObject ok() {
        JsonObject aReply = new JsonObject();
        aReply.addProperty("status", "1");
        return aReply;
    }

    static JsonObject ok(String aMessage) {
        JsonObject aReply = ok();
        aReply.addProperty("message", aMessage);
        return aReply;
    }

    /** A refusal as the app's error branches read it: status "0" with the text in "errors". */
    static JsonObject fail(String aError) {
        return status("0", aError);
    }

    static JsonObject status(String aStatus, String aMessage) {
        JsonObject aReply = new JsonObject();
        aReply.addProperty("status", aStatus);
        aReply.addProperty("errors", aMessage);
        aReply.addProperty("message", aMessage);
        return aReply;
    }

    static boolean isEmail(String aText) {
        return EMAIL.matcher(aText).matches();
    }

    /** The user named by the first of the given params, or null. */
    Store.User user(Req aReq, String... aKeys) {
        return myStore.myUsers.get(aReq.first(aKeys.length == 0 ? new String[]{"user_id"} : aKeys));
    }

    JsonObject restaurant(Req aReq, String... aKeys) {
        return myStore.myRestaurants.get(aReq.first(aKeys));
    }

    static final String NO_USER = "Please log in again: your account was not found";
    static final String NO_RESTAURANT = "This restaurant was not found";
}
