// Stand-in for the Facebook SDK's com.facebook.login.LoginResult.
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Carries only the token; the SDK's also carries the granted and denied permission sets.
 */
public final class LoginResult {

    private final AccessToken myAccessToken;

    public LoginResult(AccessToken aAccessToken) {
        myAccessToken = aAccessToken;
    }

    public AccessToken getAccessToken() {
        return myAccessToken;
    }
}
