// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService: the Service that
// receives push messages. Messages arrive through onMessageReceived (see RemoteMessage).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage aMessage) {
    }

    @Override
    public IBinder onBind(Intent aIntent) {
        return null;
    }
}
