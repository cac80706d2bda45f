package com.zennovel.FCM;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zennovel.preference.SharedPreference;

/**
 * Keeps the device's push token: each new token Firebase issues is stored in the session, from
 * where the login and signup requests send it as gcm_id.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        new SharedPreference(this).putGCMRegisterId(getRegistrationId(this));
    }

    /**
     * The current push token: Firebase's, or else the one stored last, or "" when none is known.
     * It never throws.
     */
    public static String getRegistrationId(Context aContext) {
        try {
            String aToken = FirebaseInstanceId.getInstance().getToken();
            if (aToken != null && aToken.length() > 0) {
                return aToken;
            }
            return new SharedPreference(aContext).getGcmId();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
