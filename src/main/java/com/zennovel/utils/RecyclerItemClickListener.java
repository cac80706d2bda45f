/*
 * Reports a tap on a row of a RecyclerView. Every touch that passes through the list goes to a
 * GestureDetector whose listener answers true only on a single tap up. Only then is the row under
 * the touch point looked up and its adapter position passed to the callback.
 */
package com.zennovel.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap on a row of a RecyclerView with the row's view and adapter position. Scrolls and
 * flings are not taps and are left to the list.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener myListener;
    private GestureDetector myGestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerItemClickListener(Context aContext, OnItemClickListener aListener) {
        myListener = aListener;
        myGestureDetector = new GestureDetector(aContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent aEvent) {
                // Returning true here is what makes the detector's onTouchEvent return true for a
                // tap's up event.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView aRecyclerView, MotionEvent aEvent) {
        View aChildView = aRecyclerView.findChildViewUnder(aEvent.getX(), aEvent.getY());
        if (myGestureDetector.onTouchEvent(aEvent) && aChildView != null && myListener != null) {
            int aPosition = aRecyclerView.getChildAdapterPosition(aChildView);
            // A row without an adapter position is skipped rather than reported as -1.
            if (aPosition != RecyclerView.NO_POSITION) {
                myListener.onItemClick(aChildView, aPosition);
            }
        }
        // Never intercepting leaves the gesture with the RecyclerView, so scrolling still works.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView aRecyclerView, MotionEvent aEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean aDisallowIntercept) {
    }
}
