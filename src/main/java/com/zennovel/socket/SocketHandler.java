package com.zennovel.socket;

import android.content.Context;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * Holds the app's one connected SocketManager. The user's order and account messages that reach
 * it go to one SocketParser, which opens the alert or screen each calls for (it keeps order
 * details between messages, so it is made once).
 */
public class SocketHandler {

    private static SocketHandler myInstance;

    private Context myContext;
    private SocketManager mySocketManager;
    private Object mySocketParser;
    private Method myHandleMethod;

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

    /**
     * SocketParser opens the app's screens, so the socket layer reaches it by name rather than
     * depending on those screens.
     */
    private void handOnToParser(JSONObject aMessage) {
        try {
            if (mySocketParser == null) {
                Class<?> aParserClass = Class.forName("com.zennovel.socket.SocketParser");
                mySocketParser = aParserClass.getConstructor(Context.class).newInstance(myContext);
                myHandleMethod = aParserClass.getMethod("onHandleSocketJSON", JSONObject.class);
            }
            myHandleMethod.invoke(mySocketParser, aMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
