package com.zennovel.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapFragment;

/**
 * A map fragment whose map sits in a MapWrapperLayout, so the screen learns when the user drags
 * the map (setOnDragListener), before or after the map's view exists.
 */
public class CustomMapFragment extends MapFragment {

    private MapWrapperLayout myMapWrapperLayout;
    private MapWrapperLayout.OnDragListener myOnDragListener;

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
        View aMapView = super.onCreateView(aInflater, aContainer, aSavedInstanceState);
        myMapWrapperLayout = new MapWrapperLayout(aInflater.getContext(), null);
        myMapWrapperLayout.addView(aMapView);
        myMapWrapperLayout.setOnDragListener(myOnDragListener);
        return myMapWrapperLayout;
    }

    public void setOnDragListener(MapWrapperLayout.OnDragListener aOnDragListener) {
        myOnDragListener = aOnDragListener;
        if (myMapWrapperLayout != null) {
            myMapWrapperLayout.setOnDragListener(aOnDragListener);
        }
    }
}
