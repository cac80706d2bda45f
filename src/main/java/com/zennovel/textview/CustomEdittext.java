package com.zennovel.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field, inflated from layouts in the regular text style.
 */
public class CustomEdittext extends EditText {

    public CustomEdittext(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
    }
}
