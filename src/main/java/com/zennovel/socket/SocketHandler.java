package com.zennovel.socket;

import android.content.Context;

import org.json.JSONObject;

/**
 * Holds the app's one connected SocketManager. The user's order and account messages that reach
 * it go to one SocketParser, which opens the alert or screen each calls for (it keeps order
 * details between messages, so it is made once).
 */
public class SocketHandler {

    private static SocketHandler myInstance;

    private Context myContext;
    private SocketManager mySocketManager;
    private SocketParser mySocketParser;

    private SocketHandler(Context aContext) {
        myContext = aContext.getApplicationContext();
        mySocketManager = new SocketManager(myContext, new SocketManager.SocketConnectCallBack() {
            @Override
            public void onSuccessListener(Object response) {
                if (response instanceof JSONObject) {
                    handOnToParser((JSONObject) response);
                }
            }
        });
    }

    public static synchronized SocketHandler getInstance(Context aContext) {
        if (myInstance == null) {
            myInstance = new SocketHandler(aContext);
        }
        return myInstance;
    }

    public SocketManager getSocketManager() {
        return mySocketManager;
    }

    private void handOnToParser(JSONObject aMessage) {
        if (mySocketParser == null) {
            mySocketParser = new SocketParser(myContext);
        }
        mySocketParser.onHandleSocketJSON(aMessage);
    }
}
