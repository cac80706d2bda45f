// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult: the outcome
// of a GoogleApiClient connection attempt, with its error code.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int myErrorCode;

    public ConnectionResult(int aErrorCode) {
        myErrorCode = aErrorCode;
    }

    public int getErrorCode() {
        return myErrorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + myErrorCode + "}";
    }
}
