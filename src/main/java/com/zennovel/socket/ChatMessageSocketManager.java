/*
 * Runs one Socket.IO connection for cart events: it joins the logged-in user's room on connect,
 * emits cart-detail and quantity-change events, and passes server replies to a SocketCallBack. The
 * socket is held in a static field, so all instances share it, and building a new manager closes
 * and replaces any socket an earlier one opened. The constructor creates the socket and reads the
 * user id from SharedPreference. connect attaches listeners and opens the socket, send emits
 * events, and disconnect detaches listeners and closes the connection.
 */
package com.zennovel.socket;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.preference.SharedPreference;

import java.net.URISyntaxException;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageSocketManager {

    public static final String EVENT_CONNECT = "connect";
    public static final String JOIN_NETWORK = "join network";
    public static final String CART_TAX = "r2e_cart_details";
    public static final String CART_UPDATE_QTY = "r2e_change_cart_quantity";
    /**
     * Static, so every instance shares it; getSocketIp replaces it in each constructor call.
     */
    private static Socket mSocket;
    private SocketCallBack callBack;
    private Context context;
    /**
     * Read once in the constructor; stays null when the user is not logged in, and then no room is
     * joined on connect.
     */
    private String mCurrentUserId;
    private Activity activity;
    private HashSet<Object> uniqueBucket;
    private String TAG = "SOCKET MANAGER";
    String ip = ServiceConstant.SOCKET_HOST_URL;
    /**
     * Changed by the connect and disconnect listeners and by disconnect(); false until the server
     * confirms a connection.
     */
    private boolean isConnected;

    public interface SocketCallBack {
        /**
         * Receives the event name and the raw arguments of each cart reply and of the disconnect
         * event.
         */
        void onSuccessListener(String listener, Object... object);
    }

    private Emitter.Listener onConnectMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // connected to the Socket.IO server
            Log.e("SOCKET MANAGER", "Connected" + mCurrentUserId);
            // The join payload has the form {"user": id}.
            JSONObject aConnect = new JSONObject();

            // join the current user's room once connected
            if (mCurrentUserId != null && mCurrentUserId.length() > 0) {
                try {
                    aConnect.put("user", mCurrentUserId);
                    createRoom(aConnect);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Set after the join is emitted, or skipped for an empty id, so isConnected() turns
            // true only after that step.
            isConnected = true;
        }
    };


    private Emitter.Listener onDisconnectMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // disconnected from the server
            Log.e("CHAT MANAGER", "DISCONNECTED");
            isConnected = false;
            // Passes the name "disconnect", which send() does not handle, to the callback.
            invokeCallBack("disconnect", args);
        }
    };

    private Emitter.Listener onCartTaxListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            Log.e(TAG, "UPDATE CHAT");
            // Each listener passes its own event name, so one callback can tell the two cart
            // replies apart.
            invokeCallBack(CART_TAX, args);

        }
    };

    private Emitter.Listener onCartUpdateListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            Log.e(TAG, "UPDATE QTY");
            invokeCallBack(CART_UPDATE_QTY, args);
        }
    };


    public ChatMessageSocketManager(Context context, SocketCallBack callBack) {
        this.callBack = callBack;
        this.context = context;
        getSocketIp();
        // Precondition: user details must be stored whenever the login flag is true, because
        // getUserDetails returns null when they are absent.
        SharedPreference aSession = new SharedPreference(context);
        if (aSession.isLoggedIn()) {
            mCurrentUserId = aSession.getUserDetails().getUserId();

        }

    }

    private void getSocketIp() {
        try {
            // Closing the old shared socket first keeps it from staying open, or reconnecting,
            // next to the new one; its listeners are dropped as well.
            if (mSocket != null) {
                mSocket.close();
                mSocket.off();
                mSocket = null;
            }
            // passing the ip address to create a socket
            mSocket = IO.socket(ip);
            // The client reconnects by itself after a dropped link; each reconnect fires the
            // connect event again, which joins the room again.
            mSocket.io().reconnection(true);

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    private String provider_id = "";
    private String sProviderID = "";

    /*
     * Stores the provider id.
     */
    public void setTaskId(String providerID) {
        this.sProviderID = providerID;
        System.out.println("sTaskID partner session--------------" + sProviderID);
    }

    /**
     * When already connected this does not reconnect; it only swaps in fresh cart listeners so
     * none is registered twice.
     */
    public void connect() {
        try {
            // off() with no arguments drops every listener, so the cart listeners are attached
            // again with the connection ones.
            if (!(mSocket.connected())) {
                mSocket.off();
                // add socket connection listener
                mSocket.on(EVENT_CONNECT, onConnectMessage);
                mSocket.on(Socket.EVENT_DISCONNECT, onDisconnectMessage);
                addListener();
                // Listeners are attached before connect() so the connect event cannot fire
                // unheard.
                mSocket.connect();

            } else {
                onSocketConnect();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSocketConnect() {
        // Removing before adding keeps each cart listener registered once, however often connect()
        // is called.
        removeAllListener();
        addListener();
        getOfflineMessages();
    }

    private void getOfflineMessages() {
        try {
            JSONObject aConnected = new JSONObject();
            aConnected.put("user", mCurrentUserId);

            Log.d("OfflineMsg", "Offline Event Called" + mCurrentUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected() {
        return isConnected;
    }

    /*
     * Joins the network room for the given user.
     */
    public void createRoom(Object userID) {

        // A null id emits nothing; any other object, such as the JSON from the connect listener,
        // is sent as the join payload.
        if (userID != null)
            mSocket.emit(JOIN_NETWORK, userID);

    }


    /*
     * Adding compulsory listener for the socket connection.
     */
    public void addListener() {
        mSocket.on(CART_TAX, onCartTaxListener);
        mSocket.on(CART_UPDATE_QTY, onCartUpdateListener);
    }


    /*
     * Disconnects socket connection.
     */
    public void disconnect() {

        // Both connection listeners are removed before disconnect(), so the disconnect event
        // caused by this call never reaches the callback.
        try {
            removeAllListener();
            mSocket.off(EVENT_CONNECT, onConnectMessage);
            mSocket.off(Socket.EVENT_DISCONNECT, onDisconnectMessage);
            mSocket.disconnect();
            isConnected = false;

        } catch (Exception e) {
        }
    }

    private void removeAllListener() {
        mSocket.off(CART_TAX, onCartTaxListener);
        mSocket.off(CART_UPDATE_QTY, onCartUpdateListener);
    }

    /*
     * Sends message to the socket.
     *
     * @params
     *
     * @messageObject message to be sent to the server.
     */
    public void send(Object messageObject, String eventName) {
        // eventName must not be null, since a switch on a null String throws NullPointerException;
        // any name other than the two cart events sends nothing.
        switch (eventName) {

            case CART_TAX:
                mSocket.emit(CART_TAX, messageObject);
                break;
            case CART_UPDATE_QTY:
                mSocket.emit(CART_UPDATE_QTY, messageObject);
                break;

        }

    }

    /**
     * With an activity set, the callback runs on its UI thread; otherwise it runs on whatever
     * thread delivered the socket event. A null callback drops the event.
     */
    public void invokeCallBack(final String eventName, final Object... args) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (callBack != null)
                        callBack.onSuccessListener(eventName, args);
                }
            });
        } else {
            if (callBack != null)
                callBack.onSuccessListener(eventName, args);
        }
    }


}
