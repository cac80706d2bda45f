// Stand-in for Google Play services' com.google.android.gms.maps.MapFragment (a platform
// android.app.Fragment, as the app finds it through getFragmentManager()). Its view is the map's
// view; getMapAsync hands the fragment's GoogleMap to the callback on the main thread once the
// view has been created (at once if it already is).
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {

    private final Handler myHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> myWaitingCallbacks = new ArrayList<>();
    private GoogleMap myMap;

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
        myMap = new GoogleMap(aInflater.getContext());
        for (OnMapReadyCallback aCallback : myWaitingCallbacks) {
            deliver(aCallback);
        }
        myWaitingCallbacks.clear();
        return myMap.getView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        myMap = null;
    }

    public void getMapAsync(OnMapReadyCallback aCallback) {
        if (myMap == null) {
            myWaitingCallbacks.add(aCallback);
        } else {
            deliver(aCallback);
        }
    }

    private void deliver(final OnMapReadyCallback aCallback) {
        final GoogleMap aMap = myMap;
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                aCallback.onMapReady(aMap);
            }
        });
    }
}
