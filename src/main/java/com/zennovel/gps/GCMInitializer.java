package com.zennovel.gps;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Gets the device's push registration id (the Firebase token) for a screen that sends it on login.
 */
public class GCMInitializer {

    public interface CallBack {
        void onRegisterComplete(String registrationId);

        void onError(String errorMsg);
    }

    private CallBack myCallBack;

    public GCMInitializer(Context aContext, CallBack aCallBack) {
        myCallBack = aCallBack;
    }

    /**
     * Reports the token at once through onRegisterComplete, or onError when Firebase has issued
     * none yet (MyFirebaseInstanceIDService stores it when it arrives).
     */
    public void init() {
        String aToken = FirebaseInstanceId.getInstance().getToken();
        if (aToken != null && aToken.length() > 0) {
            myCallBack.onRegisterComplete(aToken);
        } else {
            myCallBack.onError("No push registration id yet");
        }
    }
}
