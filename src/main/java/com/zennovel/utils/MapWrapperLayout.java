package com.zennovel.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The layout CustomMapFragment puts around the map's view: it tells its listener each time a
 * finger drags across the map, before the map itself moves.
 */
public class MapWrapperLayout extends FrameLayout {

    public interface OnDragListener {
        void onDrag(MotionEvent motionEvent);
    }

    private OnDragListener myOnDragListener;

    public MapWrapperLayout(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
    }

    public void setOnDragListener(OnDragListener aOnDragListener) {
        myOnDragListener = aOnDragListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent aEvent) {
        if (myOnDragListener != null && aEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
            myOnDragListener.onDrag(aEvent);
        }
        return super.dispatchTouchEvent(aEvent);
    }
}
