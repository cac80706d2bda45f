// Stand-in for Google Play services' com.google.android.gms.maps.model.Polyline: a line on a
// GoogleMap; its points, colour and width can be changed, remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<Polyline> myMapPolylines;
    private List<LatLng> myPoints;
    private int myColor;
    private float myWidth;

    /** Made by GoogleMap.addPolyline, which passes its list of lines. */
    public Polyline(PolylineOptions aOptions, List<Polyline> aMapPolylines) {
        myMapPolylines = aMapPolylines;
        myPoints = new ArrayList<>(aOptions.getPoints());
        myColor = aOptions.getColor();
        myWidth = aOptions.getWidth();
    }

    /** A copy, as the real one gives. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(myPoints);
    }

    public void setPoints(List<LatLng> aPoints) {
        myPoints = new ArrayList<>(aPoints);
    }

    public int getColor() {
        return myColor;
    }

    public void setColor(int aColor) {
        myColor = aColor;
    }

    public float getWidth() {
        return myWidth;
    }

    public void setWidth(float aWidth) {
        myWidth = aWidth;
    }

    public void remove() {
        myMapPolylines.remove(this);
    }
}
