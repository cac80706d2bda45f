package com.zennovel.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Moves a map marker smoothly to a new position.
 */
public class MarkerAnimation {

    private static final long DURATION_IN_MS = 2000;

    /**
     * Slides aMarker from where it is to aFinalPosition over two seconds, on the main thread
     * (with a Handler, so it also runs on old platforms). It ends exactly on aFinalPosition.
     */
    public static void animateMarkerToGB(final Marker aMarker, final LatLng aFinalPosition, final LatLngInterpolator aLatLngInterpolator) {
        final LatLng aStartPosition = aMarker.getPosition();
        final Handler aHandler = new Handler(Looper.getMainLooper());
        final long aStart = SystemClock.uptimeMillis();
        final Interpolator aInterpolator = new AccelerateDecelerateInterpolator();

        aHandler.post(new Runnable() {
            @Override
            public void run() {
                float aTime = Math.min(1f, (SystemClock.uptimeMillis() - aStart) / (float) DURATION_IN_MS);
                aMarker.setPosition(aLatLngInterpolator.interpolate(aInterpolator.getInterpolation(aTime), aStartPosition, aFinalPosition));
                if (aTime < 1) {
                    // Next frame in about 16 ms.
                    aHandler.postDelayed(this, 16);
                }
            }
        });
    }
}
