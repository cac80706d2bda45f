package com.zennovel.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button, inflated from layouts in the regular text style.
 */
public class CustomButton extends Button {

    public CustomButton(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
    }
}
