// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: the device's push token.
// Firebase cannot issue one here, so a run hands it in with setToken (the host's part); getToken
// answers null until then. Handing in a new token calls onTokenRefresh on every created
// FirebaseInstanceIdService, as the real one does when the token changes.
package com.google.firebase.iid;

import java.util.ArrayList;
import java.util.List;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId myInstance = new FirebaseInstanceId();
    private static final List<FirebaseInstanceIdService> myServices = new ArrayList<>();
    private static String myToken;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return myInstance;
    }

    public String getToken() {
        return myToken;
    }

    /** Test hook: the token Firebase issues to this device, null for none. */
    public static void setToken(String aToken) {
        myToken = aToken;
        for (FirebaseInstanceIdService aService : new ArrayList<>(myServices)) {
            aService.onTokenRefresh();
        }
    }

    static void register(FirebaseInstanceIdService aService) {
        myServices.add(aService);
    }

    static void unregister(FirebaseInstanceIdService aService) {
        myServices.remove(aService);
    }
}
