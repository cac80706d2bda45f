// Stand-in for Google Play services' com.google.android.gms.location.SettingsApi. A settings check
// is answered from the platform's own location settings (LocationManager): a high-accuracy request
// needs the GPS provider on, any other request GPS or network. SUCCESS when the needs are met,
// RESOLUTION_REQUIRED (resolved on the platform's location settings screen) when a needed provider
// is off, SETTINGS_CHANGE_UNAVAILABLE when the device has no such provider.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class SettingsApi {

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient aClient,
                                                                       LocationSettingsRequest aRequest) {
        LocationManager aManager = (LocationManager) aClient.getContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> aProviders = aManager.getAllProviders();
        boolean aLocationOn = Build.VERSION.SDK_INT < 28 || aManager.isLocationEnabled();
        int aCode = LocationSettingsStatusCodes.SUCCESS;
        for (LocationRequest aLocationRequest : aRequest.getLocationRequests()) {
            boolean aGps = aProviders.contains(LocationManager.GPS_PROVIDER);
            boolean aNetwork = aProviders.contains(LocationManager.NETWORK_PROVIDER);
            boolean aGpsOn = aLocationOn && aGps && aManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean aNetworkOn = aLocationOn && aNetwork && aManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (aLocationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                if (!aGps) {
                    aCode = LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE;
                    break;
                }
                if (!aGpsOn) {
                    aCode = LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
                }
            } else {
                if (!aGps && !aNetwork) {
                    aCode = LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE;
                    break;
                }
                if (!aGpsOn && !aNetworkOn) {
                    aCode = LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
                }
            }
        }
        Status aStatus = aCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED
                ? new Status(aCode, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                : new Status(aCode);
        return new PendingResult<>(new LocationSettingsResult(aStatus));
    }
}
