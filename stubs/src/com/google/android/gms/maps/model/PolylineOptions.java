// Stand-in for Google Play services' com.google.android.gms.maps.model.PolylineOptions: the points,
// colour and width of a line to be added to a map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Only points, colour and width are offered, whereas Play services' PolylineOptions also has
 * geodesic, zIndex and visible.
 */
public final class PolylineOptions {

    private final List<LatLng> myPoints = new ArrayList<>();
    private int myColor = 0xff000000;
    private float myWidth = 10f;

    public PolylineOptions add(LatLng aPoint) {
        myPoints.add(aPoint);
        return this;
    }

    public PolylineOptions add(LatLng... aPoints) {
        myPoints.addAll(Arrays.asList(aPoints));
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> aPoints) {
        for (LatLng aPoint : aPoints) {
            myPoints.add(aPoint);
        }
        return this;
    }

    public PolylineOptions color(int aColor) {
        myColor = aColor;
        return this;
    }

    public PolylineOptions width(float aWidth) {
        myWidth = aWidth;
        return this;
    }

    public List<LatLng> getPoints() {
        return myPoints;
    }

    public int getColor() {
        return myColor;
    }

    public float getWidth() {
        return myWidth;
    }
}
