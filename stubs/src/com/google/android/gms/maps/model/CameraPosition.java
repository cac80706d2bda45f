// Stand-in for Google Play services' com.google.android.gms.maps.model.CameraPosition: the point
// a map's camera looks at and its zoom level.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    /**
     * Play services has no such constructor; its one takes target, zoom, tilt and bearing.
     */
    public CameraPosition(LatLng aTarget, float aZoom) {
        if (aTarget == null) {
            throw new NullPointerException("null camera target");
        }
        target = aTarget;
        zoom = aZoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }

    public static final class Builder {

        private LatLng myTarget;
        private float myZoom;

        public Builder target(LatLng aTarget) {
            myTarget = aTarget;
            return this;
        }

        public Builder zoom(float aZoom) {
            myZoom = aZoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(myTarget, myZoom);
        }
    }
}
