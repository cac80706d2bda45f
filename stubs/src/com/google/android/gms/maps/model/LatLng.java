// Stand-in for Google Play services' com.google.android.gms.maps.model.LatLng: a position in
// degrees; the latitude is clamped to [-90, 90] and the longitude wrapped into [-180, 180).
package com.google.android.gms.maps.model;

/**
 * Unlike Play services' LatLng, this one is not Parcelable, so it can't go into a Bundle or
 * Intent.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double aLatitude, double aLongitude) {
        latitude = Math.max(-90.0, Math.min(90.0, aLatitude));
        if (-180.0 <= aLongitude && aLongitude < 180.0) {
            longitude = aLongitude;
        } else {
            longitude = ((aLongitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        }
    }

    @Override
    public boolean equals(Object aOther) {
        if (!(aOther instanceof LatLng)) {
            return false;
        }
        LatLng aLatLng = (LatLng) aOther;
        return Double.compare(latitude, aLatLng.latitude) == 0 && Double.compare(longitude, aLatLng.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
