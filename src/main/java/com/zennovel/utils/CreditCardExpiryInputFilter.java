package com.zennovel.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets the expiry month field hold only a month as two digits, 01 to 12, or the first digit of
 * one (0 or 1) while it is being typed. An edit that would give anything else is refused.
 */
public class CreditCardExpiryInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence aSource, int aStart, int aEnd, Spanned aDest, int aDestStart, int aDestEnd) {
        String aResult = aDest.subSequence(0, aDestStart).toString() + aSource.subSequence(aStart, aEnd)
                + aDest.subSequence(aDestEnd, aDest.length());
        if (aResult.isEmpty() || aResult.matches("0[1-9]?|1[0-2]?")) {
            return null;
        }
        return aDest.subSequence(aDestStart, aDestEnd);
    }
}
