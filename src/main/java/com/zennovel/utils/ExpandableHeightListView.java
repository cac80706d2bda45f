package com.zennovel.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * An expandable list placed inside a scroll view: once setExpanded(true) is called it takes the
 * full height of its groups and rows, so the outer view does the scrolling.
 */
public class ExpandableHeightListView extends ExpandableListView {

    private boolean myExpanded = false;

    public ExpandableHeightListView(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
    }

    public void setExpanded(boolean aExpanded) {
        myExpanded = aExpanded;
        requestLayout();
    }

    @Override
    protected void onMeasure(int aWidthMeasureSpec, int aHeightMeasureSpec) {
        if (myExpanded) {
            super.onMeasure(aWidthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(aWidthMeasureSpec, aHeightMeasureSpec);
        }
    }
}
