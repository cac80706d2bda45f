// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient. There is
// no Play services app to bind to here, so connect() succeeds at once: the client is connected
// and its ConnectionCallbacks get onConnected on the main thread. A client built with
// enableAutoManage connects when built, as the real one does when its activity starts.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle aConnectionHint);

        void onConnectionSuspended(int aCause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult aResult);
    }

    private final Context myContext;
    private final List<ConnectionCallbacks> myCallbacks;
    private boolean myConnected;

    private GoogleApiClient(Context aContext, List<ConnectionCallbacks> aCallbacks) {
        myContext = aContext;
        myCallbacks = aCallbacks;
    }

    public Context getContext() {
        return myContext;
    }

    public void connect() {
        if (myConnected) {
            return;
        }
        myConnected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionCallbacks aCallback : myCallbacks) {
                    aCallback.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        myConnected = false;
    }

    public boolean isConnected() {
        return myConnected;
    }

    public static final class Builder {

        private final Context myContext;
        private final List<ConnectionCallbacks> myCallbacks = new ArrayList<>();
        private boolean myAutoManage;

        public Builder(Context aContext) {
            myContext = aContext;
        }

        public Builder addApi(Api<?> aApi) {
            return this;
        }

        public <O> Builder addApi(Api<O> aApi, O aOptions) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks aCallbacks) {
            myCallbacks.add(aCallbacks);
            return this;
        }

        /** No connection can fail here, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener aListener) {
            return this;
        }

        public Builder enableAutoManage(FragmentActivity aActivity, OnConnectionFailedListener aListener) {
            myAutoManage = true;
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient aClient = new GoogleApiClient(myContext, myCallbacks);
            if (myAutoManage) {
                aClient.connect();
            }
            return aClient;
        }
    }
}
