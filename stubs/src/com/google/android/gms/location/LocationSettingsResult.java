// Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsResult.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Carries only the status, without the library's location settings states.
 */
public final class LocationSettingsResult implements Result {

    private final Status myStatus;

    public LocationSettingsResult(Status aStatus) {
        myStatus = aStatus;
    }

    @Override
    public Status getStatus() {
        return myStatus;
    }
}
