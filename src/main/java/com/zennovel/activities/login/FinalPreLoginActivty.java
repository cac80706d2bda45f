/*
 * Shows a pre-login screen offering sign-in by mobile number or by social account, and pre-fills
 * the dial code and flag for the device's current country. On creation it finds the views, reads
 * the GPS position and reverse-geocodes it to a country code. That code is mapped to a dial code
 * and to a flag drawable, which is looked up by reflection in the country code picker library.
 * Each resume stores the push registration id in shared preferences. The static myActivity points
 * at the live instance and is cleared on destroy only while it still refers to it.
 */
package com.zennovel.activities.login;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennovel.FCM.MyFirebaseInstanceIDService;
import com.zennovel.R;
import com.zennovel.activities.registration.SocialLoginActivity;
import com.zennovel.gps.GPSTracker;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.CountryDialCode;
import com.zennovel.utils.HideSoftKeyboard;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

public class FinalPreLoginActivty extends AppCompatHockeyApp implements View.OnClickListener {

    /**
     * Static handle to the most recent instance; set in onCreate and cleared in onDestroy.
     */
    public static Activity myActivity;

    private LinearLayout myMobileParentLAY;
    private CustomTextView myMobileTXT,myCountryTXT,mySocialLoginTXT;
    private ImageView myFlagIMG;

    private GPSTracker gpsTracker;

    private SharedPreference mySession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_pre_login);
        myActivity = this;
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), this);

        classAndwidgetInitialize();
    }

    private void classAndwidgetInitialize() {

        gpsTracker = new GPSTracker(FinalPreLoginActivty.this);
        myMobileParentLAY = (LinearLayout)findViewById(R.id.activity_final_prelogin_LAY_mobile_parent);
        myMobileTXT = (CustomTextView)findViewById(R.id.activity_final_prelogin_TXT_mobile);
        mySocialLoginTXT = (CustomTextView)findViewById(R.id.activity_final_prelogin_TXT_social_login);

        myFlagIMG = (ImageView)findViewById(R.id.activity_final_prelogin_IMG_flag);
        myCountryTXT = (CustomTextView)findViewById(R.id.activity_final_prelogin_TXT_country);
        // Must run after myFlagIMG and myCountryTXT are found, because it writes into both.
        setCountryDataValues();

        clickListener();
    }

    private void setCountryDataValues() {
        // Both checks must pass; otherwise the country text and flag keep whatever the layout
        // shows.
        if (gpsTracker.canGetLocation() && gpsTracker.isgpsenabled()) {


            double MyCurrent_lat = gpsTracker.getLatitude();
            double MyCurrent_long = gpsTracker.getLongitude();

            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            try {
                // Asks for at most one address; an IOException from the geocoder lands in the
                // catch below.
                List<Address> addresses = geocoder.getFromLocation(
                        MyCurrent_lat, MyCurrent_long, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    String aCountryCodeStr = addresses.get(0).getCountryCode();
                    // Only a non-null, non-empty code that is not the literal text "null" updates
                    // the dial code and the flag.
                    if (aCountryCodeStr != null && aCountryCodeStr.length() > 0 && !aCountryCodeStr.equals(null) && !aCountryCodeStr.equals("null")) {

                        String Str_countyCode = CountryDialCode.getCountryCode(aCountryCodeStr);
                        myCountryTXT.setText(Str_countyCode);
                        // Example: a country code "IN" gives the drawable name "flag_in";
                        // Locale.ENGLISH keeps the lowercasing the same whatever the device locale
                        // is.
                        String drawableName = "flag_"
                                + aCountryCodeStr.toLowerCase(Locale.ENGLISH);
                        myFlagIMG.setImageResource(getResId(drawableName));
                    }
                }

            }

            catch (IOException e) {
                // On a geocoder failure the screen keeps its default country text and flag.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            mySession = new SharedPreference(FinalPreLoginActivty.this);
            // Runs on every resume, so the stored id is refreshed each time the screen returns to
            // the foreground; any exception is only logged.
            mySession.putGCMRegisterId(MyFirebaseInstanceIDService
                    .getRegistrationId(FinalPreLoginActivty.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Looks up a flag drawable of the country code picker library by name; -1 if absent.
    private int getResId(String drawableName) {

        try {
            Class<com.countrycodepicker.R.drawable> res = com.countrycodepicker.R.drawable.class;
            Field field = res.getField(drawableName);
            // Passing null reads the static int constant of the drawable class; a missing field
            // throws and falls through to -1.
            int drawableId = field.getInt(null);
            return drawableId;
        } catch (Exception e) {
        }
        return -1;
    }

    private void clickListener() {
        myMobileParentLAY.setOnClickListener(this);
        myMobileTXT.setOnClickListener(this);
        mySocialLoginTXT.setOnClickListener(this);
    }

    @Override
    public void onClick(View aView) {
        // The mobile row and its text open the same mobile login screen; the social text opens the
        // social login screen.
        switch (aView.getId()){
            case R.id.activity_final_prelogin_LAY_mobile_parent:
                Intent aIntent = new Intent(FinalPreLoginActivty.this,FinalLoginActivity.class);
                startActivity(aIntent);
                break;
            case R.id.activity_final_prelogin_TXT_mobile:
                Intent aMobileIntent = new Intent(FinalPreLoginActivty.this,FinalLoginActivity.class);
                startActivity(aMobileIntent);
                break;
            case R.id.activity_final_prelogin_TXT_social_login:
                Intent aSocialNetworkIntent = new Intent(FinalPreLoginActivty.this,SocialLoginActivity.class);
                startActivity(aSocialNetworkIntent);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static only if it still refers to this instance, so a newer instance created
        // before this one is destroyed stays reachable.
        if (myActivity == this) {
            myActivity = null;
        }
        super.onDestroy();
    }
}
