package com.zennovel.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The home tab's outer scroll view. Its inner horizontal list asks it not to intercept touches
 * (requestDisallowInterceptTouchEvent), which a plain ScrollView honours.
 */
public class TouchDetectableScrollView extends ScrollView {

    public TouchDetectableScrollView(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
    }
}
