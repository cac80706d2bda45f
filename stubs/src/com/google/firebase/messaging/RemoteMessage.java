// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage: a push message, with its
// sender and data payload. FCM cannot reach this machine, so a run makes one with the public
// constructor and hands it to the app's FirebaseMessagingService.onMessageReceived, as the
// device's Play services would.
package com.google.firebase.messaging;

import android.util.ArrayMap;

import java.util.Map;

public final class RemoteMessage {

    private final String myFrom;
    private final Map<String, String> myData;

    public RemoteMessage(String aFrom, Map<String, String> aData) {
        myFrom = aFrom;
        myData = new ArrayMap<>();
        if (aData != null) {
            myData.putAll(aData);
        }
    }

    public String getFrom() {
        return myFrom;
    }

    public Map<String, String> getData() {
        return myData;
    }
}
