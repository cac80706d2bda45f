// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceIdService: the Service told
// through onTokenRefresh when FirebaseInstanceId's token changes, from its creation until it is
// destroyed.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.register(this);
    }

    @Override
    public void onDestroy() {
        FirebaseInstanceId.unregister(this);
        super.onDestroy();
    }

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent aIntent) {
        return null;
    }
}
