// Stand-in for Google Play services' com.google.android.gms.maps.model.Marker: a marker on a
// GoogleMap, with its position, icon and rotation; remove() takes it off the map. getIcon is a
// test hook (the real Marker has no getter for it): it tells which image a marker shows.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> myMapMarkers;
    private final BitmapDescriptor myIcon;
    private LatLng myPosition;
    private float myRotation;

    /** Made by GoogleMap.addMarker, which passes its list of markers. */
    public Marker(MarkerOptions aOptions, List<Marker> aMapMarkers) {
        if (aOptions.getPosition() == null) {
            throw new IllegalArgumentException("no position in MarkerOptions");
        }
        myMapMarkers = aMapMarkers;
        myIcon = aOptions.getIcon();
        myPosition = aOptions.getPosition();
        myRotation = aOptions.getRotation();
    }

    public LatLng getPosition() {
        return myPosition;
    }

    public void setPosition(LatLng aPosition) {
        myPosition = aPosition;
    }

    public float getRotation() {
        return myRotation;
    }

    public void setRotation(float aRotation) {
        myRotation = aRotation;
    }

    public BitmapDescriptor getIcon() {
        return myIcon;
    }

    public void remove() {
        myMapMarkers.remove(this);
    }
}
