// Stand-in for the country code picker library's com.countrycodepicker.CountryPicker: a dialog
// listing the world's regions by English name with their flag and dial code (libphonenumber's
// regions and codes), which reports the tapped one to its CountryPickerListener as
// (name, ISO code, "+<dial code>", flag drawable id). The flags are this library's drawables
// com.countrycodepicker.R.drawable.flag_<iso code in lower case> (plain placeholders).
package com.countrycodepicker;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryPicker extends DialogFragment {

    private static final String KEY_TITLE = "dialogTitle";

    private CountryPickerListener myListener;

    public static CountryPicker newInstance(String aDialogTitle) {
        CountryPicker aPicker = new CountryPicker();
        Bundle aBundle = new Bundle();
        aBundle.putString(KEY_TITLE, aDialogTitle);
        aPicker.setArguments(aBundle);
        return aPicker;
    }

    public void setListener(CountryPickerListener aListener) {
        myListener = aListener;
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
        Context aContext = aInflater.getContext();
        if (getDialog() != null && getArguments() != null) {
            getDialog().setTitle(getArguments().getString(KEY_TITLE));
        }
        final List<Country> aCountries = loadCountries();
        ListView aListView = new ListView(aContext);
        aListView.setAdapter(new ArrayAdapter<Country>(aContext, 0, aCountries) {
            @Override
            public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
                return rowView(getContext(), aConvertView, getItem(aPosition));
            }
        });
        aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long aId) {
                Country aCountry = aCountries.get(aPosition);
                if (myListener != null) {
                    myListener.onSelectCountry(aCountry.myName, aCountry.myCode, aCountry.myDialCode, aCountry.myFlag);
                }
            }
        });
        return aListView;
    }

    private static View rowView(Context aContext, View aConvertView, Country aCountry) {
        LinearLayout aRow = (LinearLayout) aConvertView;
        if (aRow == null) {
            int aPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, aContext.getResources().getDisplayMetrics());
            aRow = new LinearLayout(aContext);
            aRow.setGravity(Gravity.CENTER_VERTICAL);
            aRow.setPadding(aPadding, aPadding, aPadding, aPadding);
            ImageView aFlag = new ImageView(aContext);
            aRow.addView(aFlag, new LinearLayout.LayoutParams(aPadding * 2, (int) (aPadding * 1.4)));
            TextView aName = new TextView(aContext);
            aName.setPadding(aPadding, 0, aPadding, 0);
            aRow.addView(aName, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            aRow.addView(new TextView(aContext));
        }
        ((ImageView) aRow.getChildAt(0)).setImageResource(aCountry.myFlag);
        ((TextView) aRow.getChildAt(1)).setText(aCountry.myName);
        ((TextView) aRow.getChildAt(2)).setText(aCountry.myDialCode);
        return aRow;
    }

    private static List<Country> loadCountries() {
        PhoneNumberUtil aPhoneUtil = PhoneNumberUtil.getInstance();
        List<Country> aCountries = new ArrayList<>();
        for (String aCode : aPhoneUtil.getSupportedRegions()) {
            int aFlag = flagResId(aCode);
            if (aFlag == 0) {
                continue;
            }
            String aName = new Locale("", aCode).getDisplayCountry(Locale.ENGLISH);
            aCountries.add(new Country(aName, aCode, "+" + aPhoneUtil.getCountryCodeForRegion(aCode), aFlag));
        }
        Collections.sort(aCountries, new Comparator<Country>() {
            @Override
            public int compare(Country aFirst, Country aSecond) {
                return aFirst.myName.compareToIgnoreCase(aSecond.myName);
            }
        });
        return aCountries;
    }

    private static int flagResId(String aCode) {
        try {
            return R.drawable.class.getField("flag_" + aCode.toLowerCase(Locale.ENGLISH)).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    private static final class Country {
        final String myName;
        final String myCode;
        final String myDialCode;
        final int myFlag;

        Country(String aName, String aCode, String aDialCode, int aFlag) {
            myName = aName;
            myCode = aCode;
            myDialCode = aDialCode;
            myFlag = aFlag;
        }
    }
}
