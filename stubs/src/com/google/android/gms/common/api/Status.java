// Stand-in for Google Play services' com.google.android.gms.common.api.Status: a status code and,
// when the user can fix the cause, the screen (an Intent) that resolves it.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class Status implements Result {

    private final int myStatusCode;
    private final Intent myResolution;

    public Status(int aStatusCode) {
        this(aStatusCode, null);
    }

    public Status(int aStatusCode, Intent aResolution) {
        myStatusCode = aStatusCode;
        myResolution = aResolution;
    }

    public int getStatusCode() {
        return myStatusCode;
    }

    public boolean isSuccess() {
        return myStatusCode <= 0;
    }

    public boolean hasResolution() {
        return myResolution != null;
    }

    /** Opens the resolution screen for a result; nothing happens when there is none. */
    public void startResolutionForResult(Activity aActivity, int aRequestCode) throws IntentSender.SendIntentException {
        if (myResolution != null) {
            aActivity.startActivityForResult(myResolution, aRequestCode);
        }
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + myStatusCode + ", resolution=" + myResolution + "}";
    }
}
