// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi.
// The sign-in Intent stands for the device's account chooser: the caller starts it for a result,
// and when that result comes back (a run returns it, e.g. with Robolectric's
// ShadowActivity.receiveResult) getSignInResultFromIntent completes the sign-in with the account
// handed to GoogleSignInAccount.setSignInAccount, or reports it cancelled when none was handed in.
// The result Intent's content is not read. The signed-in account is remembered for silentSignIn
// until signOut.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private static final int SUCCESS = 0;
    private static final int SIGN_IN_REQUIRED = 4;
    private static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount mySignedInAccount;

    public Intent getSignInIntent(GoogleApiClient aClient) {
        return new Intent(ACTION_SIGN_IN).setPackage(aClient.getContext().getPackageName());
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent aData) {
        GoogleSignInAccount aAccount = GoogleSignInAccount.getChosenAccount();
        if (aAccount == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
        }
        mySignedInAccount = aAccount;
        return new GoogleSignInResult(aAccount, new Status(SUCCESS));
    }

    /** Done at once with the remembered account; otherwise fails with SIGN_IN_REQUIRED later. */
    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient aClient) {
        if (mySignedInAccount != null) {
            return new OptionalPendingResult<>(new GoogleSignInResult(mySignedInAccount, new Status(SUCCESS)), true);
        }
        return new OptionalPendingResult<>(new GoogleSignInResult(null, new Status(SIGN_IN_REQUIRED)), false);
    }

    public PendingResult<Status> signOut(GoogleApiClient aClient) {
        mySignedInAccount = null;
        return new PendingResult<>(new Status(SUCCESS));
    }
}
