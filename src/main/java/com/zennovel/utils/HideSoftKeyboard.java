package com.zennovel.utils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the soft keyboard when the user touches anything on a screen other than a text field.
 */
public class HideSoftKeyboard {

    /**
     * Gives every view under aView that is not a text field a touch listener that hides the
     * keyboard. The listener does not consume the touch, so clicks still arrive. Call it once the
     * content view is set.
     */
    public static void setupUI(View aView, final Activity aActivity) {
        if (!(aView instanceof EditText)) {
            aView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View aTouchedView, MotionEvent aEvent) {
                    hideSoftKeyboard(aActivity);
                    return false;
                }
            });
        }
        if (aView instanceof ViewGroup) {
            ViewGroup aGroup = (ViewGroup) aView;
            for (int i = 0; i < aGroup.getChildCount(); i++) {
                setupUI(aGroup.getChildAt(i), aActivity);
            }
        }
    }

    /**
     * Hides the keyboard from the view that has the focus; does nothing when no view has it.
     */
    public static void hideSoftKeyboard(Activity aActivity) {
        View aFocusView = aActivity.getCurrentFocus();
        if (aFocusView != null) {
            InputMethodManager aManager = (InputMethodManager) aActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            aManager.hideSoftInputFromWindow(aFocusView.getWindowToken(), 0);
        }
    }
}
