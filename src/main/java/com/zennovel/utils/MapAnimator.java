package com.zennovel.utils;

import android.animation.ValueAnimator;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a route on a map as a light line along its whole length with a dark line growing over it
 * from the start to the end.
 */
public class MapAnimator {

    private static final long DURATION_IN_MS = 2000;
    private static MapAnimator myInstance;

    private Polyline myBackgroundPolyline;
    private Polyline myForegroundPolyline;
    private ValueAnimator myAnimator;

    private MapAnimator() {
    }

    public static MapAnimator getInstance() {
        if (myInstance == null) {
            myInstance = new MapAnimator();
        }
        return myInstance;
    }

    /**
     * Replaces the route drawn before (on any map) with this one. Call it on the main thread.
     */
    public void animateRoute(GoogleMap aGoogleMap, final ArrayList<LatLng> aRoute) {
        if (myAnimator != null) {
            myAnimator.cancel();
        }
        if (myBackgroundPolyline != null) {
            myBackgroundPolyline.remove();
            myForegroundPolyline.remove();
        }
        myBackgroundPolyline = aGoogleMap.addPolyline(new PolylineOptions().addAll(aRoute).color(Color.LTGRAY).width(10));
        myForegroundPolyline = aGoogleMap.addPolyline(new PolylineOptions().color(Color.BLACK).width(10));

        myAnimator = ValueAnimator.ofInt(0, aRoute.size());
        myAnimator.setDuration(DURATION_IN_MS);
        myAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator aAnimator) {
                List<LatLng> aDrawn = aRoute.subList(0, (Integer) aAnimator.getAnimatedValue());
                myForegroundPolyline.setPoints(aDrawn);
            }
        });
        myAnimator.start();
    }
}
