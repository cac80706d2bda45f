// Stand-in for Google Play services' com.google.android.gms.maps.UiSettings: whether the map's
// pinch gesture zooms it (see GoogleMap).
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean myZoomGesturesEnabled = true;

    UiSettings() {
    }

    public void setZoomGesturesEnabled(boolean aEnabled) {
        myZoomGesturesEnabled = aEnabled;
    }

    public boolean isZoomGesturesEnabled() {
        return myZoomGesturesEnabled;
    }
}
