package com.zennovel.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Ack;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.preference.SharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;

/**
 * The order socket: one Socket.IO connection to ServiceConstant.SOCKET_HOST_URL, shared by every
 * instance, so a screen's own manager sends and listens on the connection that SocketHandler's
 * manager connects. Replies and messages reach the callbacks on the main thread, as a JSONObject
 * when they are JSON.
 */
public class SocketManager {

    /**
     * Sent by sendUserStatus: {"userId", "type"}. The server puts this connection in the user's
     * room, so the user's order and account messages reach it, and may acknowledge with a JSON
     * reply.
     */
    public static final String EVENT_USER_STATUS = "user_status";
    /**
     * Sent by sendCreateId: {"trackingId"}. The server sends this connection the positions of that
     * delivery's driver.
     */
    public static final String EVENT_CREATE_ID = "create_id";
    /**
     * Received: a followed driver's position, {"loc": {"lat", "lng", "bearing"}}.
     */
    public static final String EVENT_TRACK_RIDE_LOCATION = "track_ride_location";
    /**
     * Received: an order or account message for the user, in the forms SocketParser reads.
     */
    public static final String EVENT_NOTIFICATION = "notification";

    private static final String TAG = "SOCKET MANAGER";
    private static Socket mySocket;

    /**
     * Whether this manager has seen the shared connection come up (and not drop since). Only
     * managers that called connect() follow it.
     */
    public boolean isConnected = false;

    private Context myContext;
    private SocketConnectCallBack myCallBack;
    private Handler myMainHandler = new Handler(Looper.getMainLooper());

    public interface SocketConnectCallBack {
        void onSuccessListener(Object response);
    }

    /**
     * On each (re)connection the logged-in user joins their room again, as the server forgets it
     * with the old connection.
     */
    private Emitter.Listener myConnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... aArgs) {
            Log.d(TAG, "Connected");
            isConnected = true;
            SharedPreference aSession = new SharedPreference(myContext);
            if (aSession.isLoggedIn() && aSession.getUserDetails() != null) {
                sendUserStatus(aSession.getUserDetails().getUserId(), "users");
            }
        }
    };

    private Emitter.Listener myDisconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... aArgs) {
            Log.d(TAG, "Disconnected");
            isConnected = false;
        }
    };

    private Emitter.Listener myNotificationListener = new Emitter.Listener() {
        @Override
        public void call(Object... aArgs) {
            deliver(myCallBack, aArgs);
        }
    };

    public SocketManager(Context aContext, SocketConnectCallBack aCallBack) {
        myContext = aContext;
        myCallBack = aCallBack;
    }

    private static synchronized Socket getSocket() {
        if (mySocket == null) {
            try {
                // The URL's path is the Socket.IO namespace.
                mySocket = IO.socket(ServiceConstant.SOCKET_HOST_URL);
                mySocket.io().reconnection(true);
            } catch (URISyntaxException e) {
                throw new IllegalStateException("Bad SOCKET_HOST_URL " + ServiceConstant.SOCKET_HOST_URL, e);
            }
        }
        return mySocket;
    }

    /**
     * Opens the shared connection if it is not open, and has this manager follow it and pass the
     * user's order and account messages to its callback. Calling it again adds no listener twice.
     */
    public void connect() {
        Socket aSocket = getSocket();
        aSocket.off(Socket.EVENT_CONNECT, myConnectListener);
        aSocket.off(Socket.EVENT_DISCONNECT, myDisconnectListener);
        aSocket.off(EVENT_NOTIFICATION, myNotificationListener);
        aSocket.on(Socket.EVENT_CONNECT, myConnectListener);
        aSocket.on(Socket.EVENT_DISCONNECT, myDisconnectListener);
        aSocket.on(EVENT_NOTIFICATION, myNotificationListener);
        if (aSocket.connected()) {
            isConnected = true;
        } else {
            aSocket.connect();
        }
    }

    /**
     * The callback that replies to this manager's messages (and, once connected, the user's order
     * and account messages) go to.
     */
    public void setSocketConnectListenre(SocketConnectCallBack aCallBack) {
        myCallBack = aCallBack;
    }

    /**
     * Tells the server which user this connection belongs to (aType "users"). Sent as soon as the
     * connection is up if it is not yet; a reply goes to the callback.
     */
    public void sendUserStatus(String aUserId, String aType) {
        try {
            JSONObject aObject = new JSONObject();
            aObject.put("userId", aUserId);
            aObject.put("type", aType);
            getSocket().emit(EVENT_USER_STATUS, new Object[]{aObject}, new Ack() {
                @Override
                public void call(Object... aArgs) {
                    deliver(myCallBack, aArgs);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the driver positions of the delivery with this tracking id.
     */
    public void sendCreateId(String aTrackingId) {
        try {
            JSONObject aObject = new JSONObject();
            aObject.put("trackingId", aTrackingId);
            getSocket().emit(EVENT_CREATE_ID, aObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands each driver position to aCallBack. Only the latest callback given gets them, so a
     * closed tracking screen no longer does.
     */
    public void Trackridelocation(final SocketConnectCallBack aCallBack) {
        Socket aSocket = getSocket();
        aSocket.off(EVENT_TRACK_RIDE_LOCATION);
        aSocket.on(EVENT_TRACK_RIDE_LOCATION, new Emitter.Listener() {
            @Override
            public void call(Object... aArgs) {
                deliver(aCallBack, aArgs);
            }
        });
    }

    /**
     * Passes the first argument to the callback on the main thread: a JSONObject when it is JSON
     * (as an object or as text), else as it came.
     */
    private void deliver(final SocketConnectCallBack aCallBack, Object... aArgs) {
        if (aCallBack == null || aArgs.length == 0) {
            return;
        }
        Object aResponse = aArgs[0];
        if (!(aResponse instanceof JSONObject)) {
            try {
                aResponse = new JSONObject(String.valueOf(aResponse));
            } catch (JSONException e) {
                // Not JSON: handed on as it came.
            }
        }
        final Object aFinalResponse = aResponse;
        myMainHandler.post(new Runnable() {
            @Override
            public void run() {
                aCallBack.onSuccessListener(aFinalResponse);
            }
        });
    }
}
