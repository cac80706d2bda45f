// Stand-in for the Facebook SDK's com.facebook.AccessToken: the token a login issues for an
// account, with the permissions granted. It also carries the account's profile, which the
// stand-in's /me request answers with (see GraphRequest).
package com.facebook;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Set;

public final class AccessToken {

    private static AccessToken myCurrentAccessToken;

    private final String myToken;
    private final String myUserId;
    private final Set<String> myPermissions;
    private final JSONObject myProfile;

    public AccessToken(String aToken, String aUserId, Set<String> aPermissions, JSONObject aProfile) {
        myToken = aToken;
        myUserId = aUserId;
        myPermissions = Collections.unmodifiableSet(aPermissions);
        myProfile = aProfile;
    }

    public static AccessToken getCurrentAccessToken() {
        return myCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken aToken) {
        myCurrentAccessToken = aToken;
    }

    public String getToken() {
        return myToken;
    }

    public String getUserId() {
        return myUserId;
    }

    public Set<String> getPermissions() {
        return myPermissions;
    }

    JSONObject getProfile() {
        return myProfile;
    }
}
