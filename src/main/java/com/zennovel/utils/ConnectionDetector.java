package com.zennovel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection, from the platform's connectivity state.
 */
public class ConnectionDetector {

    private Context myContext;

    public ConnectionDetector(Context aContext) {
        myContext = aContext;
    }

    /**
     * True when the active network is connected (or connecting is finished). No server is
     * contacted.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager aManager = (ConnectivityManager) myContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (aManager == null) {
            return false;
        }
        NetworkInfo aNetworkInfo = aManager.getActiveNetworkInfo();
        return aNetworkInfo != null && aNetworkInfo.isConnected();
    }
}
