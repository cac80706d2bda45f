package com.zennovel.Volley;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley request queue that every ServiceRequest goes through.
 */
public class AppController extends Application {

    private static AppController myInstance;

    private RequestQueue myRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        myInstance = this;
    }

    public static synchronized AppController getInstance() {
        return myInstance;
    }

    public RequestQueue getRequestQueue() {
        if (myRequestQueue == null) {
            myRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return myRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> aRequest) {
        getRequestQueue().add(aRequest);
    }
}
