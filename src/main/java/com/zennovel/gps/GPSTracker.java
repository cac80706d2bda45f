package com.zennovel.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * The device's position from the platform LocationManager: the newest last known fix of the GPS
 * and network providers when it is made, then the next update each of those providers reports,
 * after which its request ends. The coordinates are 0 until a fix is known.
 */
public class GPSTracker implements LocationListener {

    private LocationManager myLocationManager;
    private boolean myIsGPSEnabled = false;
    private boolean myCanGetLocation = false;
    private double myLatitude = 0;
    private double myLongitude = 0;

    public GPSTracker(Context aContext) {
        myLocationManager = (LocationManager) aContext.getSystemService(Context.LOCATION_SERVICE);
        getLocation();
    }

    private void getLocation() {
        if (myLocationManager == null) {
            return;
        }
        myIsGPSEnabled = myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean aIsNetworkEnabled = myLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        myCanGetLocation = myIsGPSEnabled || aIsNetworkEnabled;
        try {
            Location aBestLocation = null;
            for (String aProvider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (!myLocationManager.isProviderEnabled(aProvider)) {
                    continue;
                }
                // The update arrives on the main thread.
                myLocationManager.requestSingleUpdate(aProvider, this, Looper.getMainLooper());
                Location aLocation = myLocationManager.getLastKnownLocation(aProvider);
                if (aLocation != null && (aBestLocation == null || aLocation.getTime() > aBestLocation.getTime())) {
                    aBestLocation = aLocation;
                }
            }
            if (aBestLocation != null) {
                onLocationChanged(aBestLocation);
            }
        } catch (SecurityException e) {
            // Without the location permission no fix is known.
            myCanGetLocation = false;
        }
    }

    /**
     * True when the GPS or the network provider is enabled.
     */
    public boolean canGetLocation() {
        return myCanGetLocation;
    }

    /**
     * True when the GPS provider is enabled.
     */
    public boolean isgpsenabled() {
        return myIsGPSEnabled;
    }

    public double getLatitude() {
        return myLatitude;
    }

    public double getLongitude() {
        return myLongitude;
    }

    @Override
    public void onLocationChanged(Location aLocation) {
        myLatitude = aLocation.getLatitude();
        myLongitude = aLocation.getLongitude();
    }

    @Override
    public void onStatusChanged(String aProvider, int aStatus, Bundle aExtras) {
    }

    @Override
    public void onProviderEnabled(String aProvider) {
    }

    @Override
    public void onProviderDisabled(String aProvider) {
    }
}
