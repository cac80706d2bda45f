package com.zennovel.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list placed inside a scroll view: it takes the full height of all its rows, so the outer view
 * does the scrolling.
 */
public class DynamicHeightListview extends ListView {

    public DynamicHeightListview(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
    }

    @Override
    protected void onMeasure(int aWidthMeasureSpec, int aHeightMeasureSpec) {
        super.onMeasure(aWidthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
