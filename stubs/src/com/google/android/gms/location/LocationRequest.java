// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest: the
// accuracy and intervals of the location use that a settings check asks about.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int myPriority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long myInterval = 60 * 60 * 1000;
    private long myFastestInterval = myInterval / 6;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int aPriority) {
        myPriority = aPriority;
        return this;
    }

    public int getPriority() {
        return myPriority;
    }

    /**
     * Unlike the library, a negative interval is not rejected, and the fastest interval does not
     * follow the new interval.
     */
    public LocationRequest setInterval(long aMillis) {
        myInterval = aMillis;
        return this;
    }

    public long getInterval() {
        return myInterval;
    }

    public LocationRequest setFastestInterval(long aMillis) {
        myFastestInterval = aMillis;
        return this;
    }

    public long getFastestInterval() {
        return myFastestInterval;
    }
}
