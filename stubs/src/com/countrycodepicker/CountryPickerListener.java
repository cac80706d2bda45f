// Stand-in for the country code picker library's com.countrycodepicker.CountryPickerListener: told
// which region the user picked in a CountryPicker.
package com.countrycodepicker;

public interface CountryPickerListener {
    void onSelectCountry(String aName, String aCode, String aDialCode, int aFlagDrawableResId);
}
