package com.zennovel.utils;

import com.google.android.gms.maps.model.LatLng;

/**
 * A position between two others, for moving a marker from one to the other.
 */
public interface LatLngInterpolator {

    /**
     * The position at aFraction of the way from aFrom (0) to aTo (1).
     */
    LatLng interpolate(float aFraction, LatLng aFrom, LatLng aTo);

    /**
     * Straight between the two in degrees, which is close enough over a driver's few metres.
     */
    class Linear implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float aFraction, LatLng aFrom, LatLng aTo) {
            double aLatitude = (aTo.latitude - aFrom.latitude) * aFraction + aFrom.latitude;
            double aLongitude = (aTo.longitude - aFrom.longitude) * aFraction + aFrom.longitude;
            return new LatLng(aLatitude, aLongitude);
        }
    }
}
