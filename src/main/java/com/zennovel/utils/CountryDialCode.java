package com.zennovel.utils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * The international dial code of a country, shown next to the phone number and sent as
 * country_code.
 */
public class CountryDialCode {

    /**
     * Returns the dial code of a two-letter ISO country code with its plus sign, e.g. "GB" gives
     * "+44". An unknown country gives "".
     */
    public static String getCountryCode(String aIsoCountryCode) {
        int aCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(aIsoCountryCode.toUpperCase(Locale.ENGLISH));
        return aCode == 0 ? "" : "+" + aCode;
    }
}
