// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInResult.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInResult implements Result {

    private final GoogleSignInAccount myAccount;
    private final Status myStatus;

    public GoogleSignInResult(GoogleSignInAccount aAccount, Status aStatus) {
        myAccount = aAccount;
        myStatus = aStatus;
    }

    public boolean isSuccess() {
        return myStatus.isSuccess();
    }

    public GoogleSignInAccount getSignInAccount() {
        return myAccount;
    }

    @Override
    public Status getStatus() {
        return myStatus;
    }
}
