// Part of the backend replacement: stands in for the food-ordering backend's real-time side, its Socket.IO server (ServiceConstant.SOCKET_HOST_URL) and the push messages it sends through Firebase Cloud Messaging.
package com.zennovel.backend;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Socket.IO server on the socket port (zennovel.socket_url), in its root namespace, with the
 * events the app's socket classes use:
 * <ul>
 * <li>user_status {userId, type}: this connection joins the user's room (leaving any other user's);
 * the ack says whether the user is known.</li>
 * <li>create_id {trackingId}: this connection gets the driver positions of that delivery,
 * track_ride_location {"loc": {lat, lng, bearing}}.</li>
 * <li>join network {user}: the cart connection joins the user's room.</li>
 * <li>r2e_cart_details {type, userId}: the sender gets r2e_cart_details {"cartDetails":
 * {"service_tax"}}, the tax of the user's saved cart ("" when there is none).</li>
 * </ul>
 * Order changes reach the user's room as notification {"message": {action, message, key0...}},
 * and, when the user's device registered a push token (gcm_id at login or signup), the same
 * message is kept as the push the backend sends to that token (FCM cannot reach a JVM: a run
 * hands it to the app's messaging service). The admin's account and broadcast messages go the same
 * ways.
 */
final class RealTime implements Backend.OrderListener {

    private final Backend myBackend;
    private SocketIOServer myServer;
    private final Gson myGson = new Gson();

    RealTime(Backend aBackend) {
        myBackend = aBackend;
    }

    void start(int aPort) {
        Configuration aConfig = new Configuration();
        aConfig.setHostname("localhost");
        aConfig.setPort(aPort);
        myServer = new SocketIOServer(aConfig);
        myServer.addEventListener("user_status", Map.class, (aClient, aData, aAck) -> {
            String aUserId = String.valueOf(aData.get("userId"));
            Map<String, String> aReply = new LinkedHashMap<>();
            synchronized (myBackend.lock()) {
                boolean aKnown = myBackend.store().myUsers.containsKey(aUserId);
                if (aKnown) {
                    // A connection belongs to one user: the one who logged in last on the device.
                    for (String aRoom : aClient.getAllRooms()) {
                        if (myBackend.store().myUsers.containsKey(aRoom)) {
                            aClient.leaveRoom(aRoom);
                        }
                    }
                    aClient.joinRoom(aUserId);
                }
                aReply.put("status", aKnown ? "1" : "0");
                aReply.put(aKnown ? "message" : "errors", aKnown ? "Connected" : Api.NO_USER);
            }
            aReply.put("userId", aUserId);
            if (aAck.isAckRequested()) {
                aAck.sendAckData(aReply);
            }
        });
        myServer.addEventListener("create_id", Map.class, (aClient, aData, aAck) ->
                aClient.joinRoom(trackingRoom(String.valueOf(aData.get("trackingId")))));
        myServer.addEventListener("join network", Map.class, (aClient, aData, aAck) ->
                aClient.joinRoom(String.valueOf(aData.get("user"))));
        myServer.addEventListener("r2e_cart_details", Map.class, this::cartDetails);
        myServer.start();
    }

    private static String trackingRoom(String aTrackingId) {
        return "track:" + aTrackingId;
    }

    private void cartDetails(SocketIOClient aClient, Map<?, ?> aData, AckRequest aAck) {
        String aTax;
        synchronized (myBackend.lock()) {
            aTax = serviceTax(myBackend.store(), myBackend.store().myCarts.get(String.valueOf(aData.get("userId"))));
        }
        Map<String, String> aDetails = new LinkedHashMap<>();
        aDetails.put("service_tax", aTax);
        Map<String, Object> aReply = new LinkedHashMap<>();
        aReply.put("cartDetails", aDetails);
        aClient.sendEvent("r2e_cart_details", aReply);
    }

    /**
     * The tax of a saved cart, as the cart screen bills it: (items - restaurant offer) x the
     * restaurant's tax percent / 100, where items are the dishes at their offer price plus add-ons.
     */
    static String serviceTax(Store aStore, Store.Cart aCart) {
        if (aCart == null) {
            return "";
        }
        JsonObject aRest = aStore.myRestaurants.get(aCart.myRestId);
        double aItems = 0;
        for (Store.CartItem aItem : aCart.myItems) {
            JsonObject aFood = aStore.myFoods.get(aItem.myFoodId);
            double aUnit = Store.num(Store.str(aFood, "price")) * (1 - Store.num(CatalogApi.offerPercent(aFood)) / 100);
            for (String aAddonId : aItem.myAddonIds) {
                aUnit += Store.num(Store.str(CartApi.addonOf(aFood, aAddonId), "price"));
            }
            aItems += aUnit * aItem.myQuantity;
        }
        JsonObject aOffer = aStore.offerJson(aRest);
        double aDiscount = 0;
        if (Store.str(aOffer, "offer_status").equals("true") && aItems > Store.num(Store.str(aOffer, "target_amount"))) {
            double aAmount = Store.num(Store.str(aOffer, "offer_amount"));
            aDiscount = Store.str(aOffer, "offer_type").equalsIgnoreCase("flat") ? aAmount
                    : Math.min(aItems * aAmount / 100, Store.num(Store.str(aOffer, "max_off")));
        }
        return Store.money((aItems - aDiscount) * Store.num(Store.str(aRest, "tax_percent")) / 100);
    }

    /** Runs under the backend's lock, from the order controls. */
    @Override
    public void onOrderEvent(String aAction, JsonObject aOrder) {
        if (aAction.equals("driver_location")) {
            Map<String, Object> aLocation = new LinkedHashMap<>();
            aLocation.put("loc", myGson.fromJson(aOrder.get("driver_cordinates"), Map.class));
            myServer.getRoomOperations(trackingRoom(Store.str(aOrder, "tracking_id"))).sendEvent("track_ride_location", aLocation);
            return;
        }
        JsonObject aMessage = orderMessage(aAction, aOrder);
        if (aMessage != null) {
            send(Store.str(aOrder, "user_id"), aMessage);
        }
    }

    /** A message of an order change in the form the app reads, or null for changes it is not told of. */
    private static JsonObject orderMessage(String aAction, JsonObject aOrder) {
        String aNumber = "#" + Store.str(aOrder, "order_id");
        String aRest = Store.str(aOrder, "restaurant_name");
        String aDriver = Store.str(aOrder, "driver");
        JsonObject aMessage = new JsonObject();
        aMessage.addProperty("action", aAction);
        aMessage.addProperty("key0", Store.str(aOrder, "order_id"));
        switch (aAction) {
            case "order_accepted":
                aMessage.addProperty("message", aRest + " has accepted your order " + aNumber + " and is preparing it");
                aMessage.addProperty("key2", aRest);
                aMessage.addProperty("key3", Store.str(aOrder, "amount"));
                aMessage.add("key4", aOrder.get("user_cordinates"));
                aMessage.add("key5", aOrder.get("rest_cordinates"));
                aMessage.addProperty("key6", Store.str(aOrder, "food_count"));
                return aMessage;
            case "driver_accepted":
            case "driver_pickedup":
                boolean aPickedUp = aAction.equals("driver_pickedup");
                aMessage.addProperty("message", aPickedUp ? aDriver + " has picked up your order " + aNumber + " and is on the way"
                        : aDriver + " will deliver your order " + aNumber);
                aMessage.addProperty("key2", aRest);
                aMessage.addProperty("key3", Store.str(aOrder, "food_count"));
                aMessage.addProperty("key4", Store.str(aOrder, "amount"));
                aMessage.add("key5", aOrder.get("user_cordinates"));
                // Once picked up, the driver sets out from the restaurant: its point and heading.
                aMessage.add("key6", aOrder.get(aPickedUp ? "driver_cordinates" : "rest_cordinates"));
                aMessage.addProperty("key7", aDriver);
                aMessage.add("key8", aOrder.get("driver_phone"));
                aMessage.addProperty("key9", Store.str(aOrder, "driver_img"));
                if (aPickedUp) {
                    aMessage.addProperty("key10", Store.str(aOrder, "tracking_id"));
                }
                return aMessage;
            case "driver_deliverd":
                aMessage.addProperty("message", "Your order " + aNumber + " from " + aRest + " has been delivered. Enjoy your meal!");
                return aMessage;
            case "order_failed":
                aMessage.addProperty("message", aRest + " did not answer in time, so your order " + aNumber + " could not be placed");
                return aMessage;
            case "order_rejected":
                aMessage.addProperty("message", aRest + " cannot take your order " + aNumber + " right now");
                return aMessage;
            case "admin_cancel":
                aMessage.addProperty("message", "Your order " + aNumber + " from " + aRest + " has been cancelled by our support team");
                return aMessage;
            default:
                return null;
        }
    }

    /** Sends a message to the user's connections and, when the user has a push token, as a push. */
    private void send(String aUserId, JsonObject aMessage) {
        Map<String, Object> aNotification = new LinkedHashMap<>();
        aNotification.put("message", myGson.fromJson(aMessage, Map.class));
        myServer.getRoomOperations(aUserId).sendEvent("notification", aNotification);
        push(aUserId, aMessage);
    }

    private void push(String aUserId, JsonObject aData) {
        Store.User aUser = myBackend.store().myUsers.get(aUserId);
        if (aUser != null && !aUser.myGcmId.isEmpty()) {
            myBackend.store().myPushes.add(new String[]{aUser.myGcmId, aData.toString()});
        }
    }

    /** The admin deactivates an account: the user's connections are told, in the form the app reads. */
    void deactivate(String aUserId) {
        if (!myBackend.store().myUsers.containsKey(aUserId)) {
            throw new IllegalArgumentException("No user " + aUserId);
        }
        Map<String, String> aStatus = new LinkedHashMap<>();
        aStatus.put("status", "2");
        aStatus.put("userId", aUserId);
        myServer.getRoomOperations(aUserId).sendEvent("notification", aStatus);
    }

    /** The admin's message to every user: on the socket, and as a push to each registered device. */
    void broadcast(String aTitle, String aText) {
        JsonObject aMessage = new JsonObject();
        aMessage.addProperty("action", "admin_notification");
        aMessage.addProperty("message", aTitle);
        aMessage.addProperty("key0", "");
        aMessage.addProperty("key2", aText);
        Map<String, Object> aNotification = new LinkedHashMap<>();
        aNotification.put("message", myGson.fromJson(aMessage, Map.class));
        myServer.getBroadcastOperations().sendEvent("notification", aNotification);
        // The push form names the admin message in key3.
        JsonObject aPush = new JsonObject();
        aPush.addProperty("key3", "admin_notification");
        aPush.addProperty("message", aTitle);
        aPush.addProperty("key2", aText);
        for (String aUserId : myBackend.store().myUsers.keySet()) {
            push(aUserId, aPush);
        }
    }
}
