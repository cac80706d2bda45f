// Stand-in for Google Play services' com.google.android.gms.maps.model.MarkerOptions: how a marker
// is to be added to a map.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng myPosition;
    private BitmapDescriptor myIcon;
    /**
     * Draggable, anchor and flat are kept but never read, whereas Play services has isDraggable,
     * getAnchorU/V and isFlat.
     */
    private boolean myDraggable;
    private float myAnchorU = 0.5f;
    private float myAnchorV = 1.0f;
    private float myRotation;
    private boolean myFlat;

    public MarkerOptions position(LatLng aPosition) {
        myPosition = aPosition;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor aIcon) {
        myIcon = aIcon;
        return this;
    }

    public MarkerOptions draggable(boolean aDraggable) {
        myDraggable = aDraggable;
        return this;
    }

    public MarkerOptions anchor(float aU, float aV) {
        myAnchorU = aU;
        myAnchorV = aV;
        return this;
    }

    public MarkerOptions rotation(float aRotation) {
        myRotation = aRotation;
        return this;
    }

    public MarkerOptions flat(boolean aFlat) {
        myFlat = aFlat;
        return this;
    }

    public LatLng getPosition() {
        return myPosition;
    }

    public BitmapDescriptor getIcon() {
        return myIcon;
    }

    public float getRotation() {
        return myRotation;
    }
}
