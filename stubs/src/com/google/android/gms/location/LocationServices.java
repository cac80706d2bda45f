// Stand-in for Google Play services' com.google.android.gms.location.LocationServices: the
// location API to build a GoogleApiClient with, and its settings check.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api<Void> API = new Api<>("LocationServices.API");

    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }
}
