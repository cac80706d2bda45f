// Stand-in for Google Play services' com.google.android.gms.maps.model.LatLngBounds: the smallest
// latitude/longitude box holding the positions included in its Builder (no antimeridian wrap).
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * Unlike Play services, there is no IllegalArgumentException when south exceeds north.
     */
    public LatLngBounds(LatLng aSouthwest, LatLng aNortheast) {
        southwest = aSouthwest;
        northeast = aNortheast;
    }

    /**
     * Play services finds longitude 175 between west 170 and east -170; this stub doesn't.
     */
    public boolean contains(LatLng aPoint) {
        return southwest.latitude <= aPoint.latitude && aPoint.latitude <= northeast.latitude
                && southwest.longitude <= aPoint.longitude && aPoint.longitude <= northeast.longitude;
    }

    public static final class Builder {

        private double mySouth = Double.POSITIVE_INFINITY;
        private double myNorth = Double.NEGATIVE_INFINITY;
        private double myWest = Double.POSITIVE_INFINITY;
        private double myEast = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng aPoint) {
            mySouth = Math.min(mySouth, aPoint.latitude);
            myNorth = Math.max(myNorth, aPoint.latitude);
            myWest = Math.min(myWest, aPoint.longitude);
            myEast = Math.max(myEast, aPoint.longitude);
            return this;
        }

        public LatLngBounds build() {
            if (mySouth > myNorth) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(mySouth, myWest), new LatLng(myNorth, myEast));
        }
    }
}
