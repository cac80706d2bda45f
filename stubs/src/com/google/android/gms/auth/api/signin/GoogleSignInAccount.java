// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount:
// a signed-in Google account. setSignInAccount is the host's part (the device's account chooser):
// a run hands in the account that the next sign-in completes with; null cancels sign-ins.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public final class GoogleSignInAccount {

    private static GoogleSignInAccount myChosenAccount;

    private final String myId;
    private final String myEmail;
    private final String myGivenName;
    private final String myFamilyName;
    private final Uri myPhotoUrl;

    public GoogleSignInAccount(String aId, String aEmail, String aGivenName, String aFamilyName, Uri aPhotoUrl) {
        myId = aId;
        myEmail = aEmail;
        myGivenName = aGivenName;
        myFamilyName = aFamilyName;
        myPhotoUrl = aPhotoUrl;
    }

    /** Test hook: the account the account chooser picks, or null when the user cancels. */
    public static void setSignInAccount(GoogleSignInAccount aAccount) {
        myChosenAccount = aAccount;
    }

    static GoogleSignInAccount getChosenAccount() {
        return myChosenAccount;
    }

    public String getId() {
        return myId;
    }

    public String getEmail() {
        return myEmail;
    }

    public String getGivenName() {
        return myGivenName;
    }

    public String getFamilyName() {
        return myFamilyName;
    }

    public String getDisplayName() {
        if (myGivenName == null || myFamilyName == null) {
            return myGivenName != null ? myGivenName : myFamilyName;
        }
        return myGivenName + " " + myFamilyName;
    }

    public Uri getPhotoUrl() {
        return myPhotoUrl;
    }
}
