// Stand-in for Google Play services' com.google.android.gms.common.api.Api: names a service API
// that a GoogleApiClient is built with; O is the type of the options it takes.
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String myName;

    public Api(String aName) {
        myName = aName;
    }

    public String getName() {
        return myName;
    }
}
