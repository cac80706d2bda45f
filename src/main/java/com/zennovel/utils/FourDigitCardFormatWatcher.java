package com.zennovel.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Groups a card number by four as it is typed, e.g. "4242424242" shows as "4242 4242 42".
 */
public class FourDigitCardFormatWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence aText, int aStart, int aCount, int aAfter) {
    }

    @Override
    public void onTextChanged(CharSequence aText, int aStart, int aBefore, int aCount) {
    }

    /**
     * Rewrites the text only when its grouping differs, so the rewrite itself ends the round.
     */
    @Override
    public void afterTextChanged(Editable aText) {
        String aDigits = aText.toString().replace(" ", "");
        StringBuilder aGrouped = new StringBuilder();
        for (int i = 0; i < aDigits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                aGrouped.append(' ');
            }
            aGrouped.append(aDigits.charAt(i));
        }
        if (!aGrouped.toString().equals(aText.toString())) {
            aText.replace(0, aText.length(), aGrouped);
        }
    }
}
