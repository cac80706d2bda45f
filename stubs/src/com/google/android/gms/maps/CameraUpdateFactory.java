// Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdateFactory. A bounds
// update centres the camera on the bounds and picks the largest zoom at which they fit in the map
// (or the given size) less the padding on each side, in the Web Mercator projection of 256-dp
// tiles that Google maps use.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * This factory works before any map exists, unlike Play services, whose factory throws until the
 * maps API is initialised. It offers only these four updates, with no zoomIn, zoomTo,
 * newLatLngZoom or scrollBy.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng aLatLng) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap aMap) {
                // Only the target and zoom carry over. A real map would also keep its current tilt
                // and bearing, which this CameraPosition lacks.
                return new CameraPosition(aLatLng, aMap.getCameraPosition().zoom);
            }
        });
    }

    public static CameraUpdate newCameraPosition(final CameraPosition aCameraPosition) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap aMap) {
                return aCameraPosition;
            }
        });
    }

    /** Fits the bounds in the map view; the map must have been laid out. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds aBounds, final int aPadding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap aMap) {
                if (aMap.getWidth() == 0 || aMap.getHeight() == 0) {
                    throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
                }
                return fit(aMap, aBounds, aMap.getWidth(), aMap.getHeight(), aPadding);
            }
        });
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds aBounds, final int aWidth, final int aHeight,
                                               final int aPadding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap aMap) {
                return fit(aMap, aBounds, aWidth, aHeight, aPadding);
            }
        });
    }

    private static CameraPosition fit(GoogleMap aMap, LatLngBounds aBounds, int aWidth, int aHeight, int aPadding) {
        double aAvailableWidth = aWidth - 2.0 * aPadding;
        double aAvailableHeight = aHeight - 2.0 * aPadding;
        if (aAvailableWidth <= 0 || aAvailableHeight <= 0) {
            throw new IllegalStateException("View size is too small after padding is applied.");
        }
        double aWest = GoogleMap.toX(aBounds.southwest.longitude);
        double aEast = GoogleMap.toX(aBounds.northeast.longitude);
        double aNorth = GoogleMap.toY(aBounds.northeast.latitude);
        double aSouth = GoogleMap.toY(aBounds.southwest.latitude);
        double aTile = aMap.getTileSize();
        double aZoom = GoogleMap.MAX_ZOOM;
        if (aEast > aWest) {
            aZoom = Math.min(aZoom, Math.log(aAvailableWidth / (aTile * (aEast - aWest))) / Math.log(2));
        }
        if (aSouth > aNorth) {
            aZoom = Math.min(aZoom, Math.log(aAvailableHeight / (aTile * (aSouth - aNorth))) / Math.log(2));
        }
        LatLng aCentre = new LatLng(GoogleMap.toLatitude((aNorth + aSouth) / 2), GoogleMap.toLongitude((aWest + aEast) / 2));
        return new CameraPosition(aCentre, (float) aZoom);
    }
}
