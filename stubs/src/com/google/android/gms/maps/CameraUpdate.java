// Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdate: a camera move,
// worked out against the map it is applied to (its camera and size). Made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        CameraPosition apply(GoogleMap aMap);
    }

    private final Move myMove;

    CameraUpdate(Move aMove) {
        myMove = aMove;
    }

    CameraPosition apply(GoogleMap aMap) {
        return myMove.apply(aMap);
    }
}
