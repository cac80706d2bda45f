// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap. It draws nothing: it
// keeps its camera, markers and lines. Every camera change (a move, an animation, or a drag or
// pinch on the map's view) sets the camera at once and then tells the camera-change listener set
// at that moment, on the main thread, once for changes made together, as the real map reports
// after drawing. Zoom is kept within 2..21. getMarkers and getPolylines are test hooks (the real
// map has no getters for them): they show what the app has put on the map.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition aCameraPosition);
    }

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    private static final double MAX_LATITUDE = 85.05112878;

    private final Context myContext;
    private final MapView myView;
    private final Handler myHandler = new Handler(Looper.getMainLooper());
    private final UiSettings myUiSettings = new UiSettings();
    private final List<Marker> myMarkers = new ArrayList<>();
    private final List<Polyline> myPolylines = new ArrayList<>();
    private CameraPosition myCameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private OnCameraChangeListener myCameraChangeListener;
    private boolean myCameraChangePending;
    private boolean myMyLocationEnabled;

    GoogleMap(Context aContext) {
        myContext = aContext;
        myView = new MapView(aContext);
    }

    View getView() {
        return myView;
    }

    int getWidth() {
        return myView.getWidth();
    }

    int getHeight() {
        return myView.getHeight();
    }

    /** Size in pixels of the whole world at zoom 0. */
    double getTileSize() {
        return 256.0 * myContext.getResources().getDisplayMetrics().density;
    }

    public UiSettings getUiSettings() {
        return myUiSettings;
    }

    public Marker addMarker(MarkerOptions aOptions) {
        Marker aMarker = new Marker(aOptions, myMarkers);
        myMarkers.add(aMarker);
        return aMarker;
    }

    public Polyline addPolyline(PolylineOptions aOptions) {
        Polyline aPolyline = new Polyline(aOptions, myPolylines);
        myPolylines.add(aPolyline);
        return aPolyline;
    }

    /** Removes every marker and line. */
    public void clear() {
        myMarkers.clear();
        myPolylines.clear();
    }

    public void moveCamera(CameraUpdate aUpdate) {
        setCamera(aUpdate.apply(this));
    }

    /** Nothing is drawn, so the animation ends at once. */
    public void animateCamera(CameraUpdate aUpdate) {
        setCamera(aUpdate.apply(this));
    }

    public CameraPosition getCameraPosition() {
        return myCameraPosition;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener aListener) {
        myCameraChangeListener = aListener;
    }

    /** Showing the device's position needs a location permission, as on the real map. */
    public void setMyLocationEnabled(boolean aEnabled) {
        if (aEnabled && Build.VERSION.SDK_INT >= 23
                && myContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && myContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myMyLocationEnabled = aEnabled;
    }

    public boolean isMyLocationEnabled() {
        return myMyLocationEnabled;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(myMarkers));
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(myPolylines));
    }

    private void setCamera(CameraPosition aCameraPosition) {
        float aZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, aCameraPosition.zoom));
        LatLng aTarget = aCameraPosition.target;
        if (Math.abs(aTarget.latitude) > MAX_LATITUDE) {
            aTarget = new LatLng(Math.signum(aTarget.latitude) * MAX_LATITUDE, aTarget.longitude);
        }
        myCameraPosition = new CameraPosition(aTarget, aZoom);
        if (myCameraChangePending) {
            return;
        }
        myCameraChangePending = true;
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                myCameraChangePending = false;
                if (myCameraChangeListener != null) {
                    myCameraChangeListener.onCameraChange(myCameraPosition);
                }
            }
        });
    }

    // Web Mercator: x and y run from 0 to 1 across the world, y from north to south.

    static double toX(double aLongitude) {
        return (aLongitude + 180.0) / 360.0;
    }

    static double toY(double aLatitude) {
        double aSin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, aLatitude))));
        return 0.5 - Math.log((1 + aSin) / (1 - aSin)) / (4 * Math.PI);
    }

    static double toLongitude(double aX) {
        return aX * 360.0 - 180.0;
    }

    static double toLatitude(double aY) {
        return Math.toDegrees(Math.atan(Math.sinh((0.5 - aY) * 2 * Math.PI)));
    }

    /** The map's view: one finger drags the map, two fingers pinch-zoom it when zoom gestures are on. */
    private final class MapView extends FrameLayout {

        private float myLastX, myLastY;
        private double myStartSpan;
        private float myStartZoom;

        MapView(Context aContext) {
            super(aContext);
        }

        @Override
        public boolean onTouchEvent(MotionEvent aEvent) {
            switch (aEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    myLastX = aEvent.getX();
                    myLastY = aEvent.getY();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    myStartSpan = span(aEvent);
                    myStartZoom = myCameraPosition.zoom;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    int aKept = aEvent.getActionIndex() == 0 ? 1 : 0;
                    myLastX = aEvent.getX(aKept);
                    myLastY = aEvent.getY(aKept);
                    myStartSpan = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (aEvent.getPointerCount() > 1) {
                        if (myUiSettings.isZoomGesturesEnabled() && myStartSpan > 0 && span(aEvent) > 0) {
                            float aZoom = myStartZoom + (float) (Math.log(span(aEvent) / myStartSpan) / Math.log(2));
                            setCamera(new CameraPosition(myCameraPosition.target, aZoom));
                        }
                    } else {
                        double aWorld = getTileSize() * Math.pow(2, myCameraPosition.zoom);
                        double aX = toX(myCameraPosition.target.longitude) - (aEvent.getX() - myLastX) / aWorld;
                        double aY = toY(myCameraPosition.target.latitude) - (aEvent.getY() - myLastY) / aWorld;
                        myLastX = aEvent.getX();
                        myLastY = aEvent.getY();
                        setCamera(new CameraPosition(new LatLng(toLatitude(Math.max(0, Math.min(1, aY))),
                                toLongitude(aX)), myCameraPosition.zoom));
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        private double span(MotionEvent aEvent) {
            return Math.hypot(aEvent.getX(0) - aEvent.getX(1), aEvent.getY(0) - aEvent.getY(1));
        }
    }
}
