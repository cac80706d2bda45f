package com.zennovel.textview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field for longer notes: it wraps and takes several lines.
 */
public class EditTextMultiLine extends EditText {

    public EditTextMultiLine(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
        setSingleLine(false);
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }
}
