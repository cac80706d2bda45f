package com.zennovel.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's bold text view, inflated from layouts: its text is always bold.
 */
public class BoldCustomTextView extends TextView {

    public BoldCustomTextView(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
