// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor: the
// image of a marker, kept as the drawable resource it comes from (the stand-in map draws nothing).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int myResourceId;

    BitmapDescriptor(int aResourceId) {
        myResourceId = aResourceId;
    }

    public int getResourceId() {
        return myResourceId;
    }
}
