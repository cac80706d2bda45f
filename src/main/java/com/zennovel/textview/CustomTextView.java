package com.zennovel.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view, inflated from layouts in the regular text style.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
    }
}
