package com.zennovel.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's bold button, inflated from layouts: its text is always bold.
 */
public class CustomBoldButton extends Button {

    public CustomBoldButton(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
