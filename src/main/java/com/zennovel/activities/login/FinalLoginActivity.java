/*
 * Runs a phone-number sign-in screen: the user picks a dial code and types a mobile number, and
 * the number goes to the OTP endpoint. At startup the dial code and flag can be prefilled from the
 * device location through a reverse geocode; a later choice in the country picker overwrites them.
 * The dial-code text and myFlagStr are shared state, written by both the GPS lookup and the picker
 * listener and read at submit time. A successful reply opens FinalOTPVerificationActivity with the
 * server's mode and otp plus the chosen code, flag id and number.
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
import android.widget.RelativeLayout;

import com.countrycodepicker.CountryPicker;
import com.countrycodepicker.CountryPickerListener;
import com.github.clans.fab.FloatingActionButton;
import com.zennovel.FCM.MyFirebaseInstanceIDService;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.DDODBHelper;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.gps.GPSTracker;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.CustomEdittext;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.CountryDialCode;
import com.zennovel.utils.HideSoftKeyboard;
import com.zennovel.utils.ProgressLoading;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FinalLoginActivity extends AppCompatHockeyApp implements View.OnClickListener, Commonvalues {

    /**
     * Static handle to the live screen, set in onCreate. onDestroy clears it only when it still
     * points at this instance, so a newer instance's reference survives an older one being
     * destroyed.
     */
    public static Activity myActivity;

    private RelativeLayout myBackLAY;
    private DDODBHelper myDBHelper;
    private SharedPreference mySession;

    private FloatingActionButton mySubmitBTN;
    private CountryPicker myPicker;

    private LinearLayout myCountryCodeLAY;
    private ImageView myFlagIMG;
    private ProgressLoading myDialog;
    private ServiceRequest myRequest;

    // The flag the layout shows beside its default dial code, until the picker or GPS set another.
    private String myFlagStr = "" + R.drawable.flag_us;

    private ConnectionDetector myConnectionManager;
    private GPSTracker myGPSTracker;
    private CustomEdittext myMobileET;
    private CustomTextView myCountryTXT;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_login);
        // Set first so the static handle is valid before any setup below runs.
        myActivity = this;
        HideSoftKeyboard.setupUI(getWindow().getDecorView(),this);
        initializeHeaderView();
        classAndwidgetInitialize();
    }

    private void initializeHeaderView() {
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_final_login_LAY_back);

        myBackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Creates the helpers, binds the views and registers the picker listener. The GPS prefill runs
     * only after this, because it writes into myCountryTXT and myFlagIMG, which must already be
     * bound.
     */
    private void classAndwidgetInitialize() {

        myDBHelper = new DDODBHelper(this);
        mySession = new SharedPreference(this);
        myGPSTracker = new GPSTracker(this);
        myConnectionManager = new ConnectionDetector(this);

        myPicker = CountryPicker.newInstance("Select Country");

        mySubmitBTN = (FloatingActionButton) findViewById(R.id.activity_final_login_FAB_submit);

        myCountryCodeLAY = (LinearLayout) findViewById(R.id.activity_final_login_LAY_phone_number);
        myFlagIMG = (ImageView)findViewById(R.id.activity_final_login_IMG_flag);

        myCountryTXT = (CustomTextView)findViewById(R.id.activity_final_login_TXT_country);
        myMobileET = (CustomEdittext)findViewById(R.id.activity_final_login_TXT_mobile);

        // A picker choice replaces whatever the GPS prefill set. The flag resource id is kept as
        // its decimal string so it can be passed later as a string extra.
        myPicker.setListener(new CountryPickerListener() {
            @Override public void onSelectCountry(String name, String code, String dialCode, int aFlag) {
                myPicker.dismiss();
                myCountryTXT.setText(dialCode);
                myFlagIMG.setVisibility(View.VISIBLE);
                myFlagStr = ""+aFlag;
                myFlagIMG.setImageResource(aFlag);
            }
        });
        // Must come after the findViewById calls above. Otherwise the lookup would write into
        // unbound views.
        setCountryDataValues();
        clickListener();
    }

    /**
     * Does nothing unless the tracker reports both that it can get a location and that GPS is
     * enabled. It asks the Geocoder for at most one address and takes its ISO country code. For
     * example, "IN" is mapped to a dial code by CountryDialCode and to the drawable name
     * "flag_in". On an IOException the layout defaults stay.
     */
    private void setCountryDataValues() {

        if (myGPSTracker.canGetLocation() && myGPSTracker.isgpsenabled()) {

            double MyCurrent_lat = myGPSTracker.getLatitude();
            double MyCurrent_long = myGPSTracker.getLongitude();

            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            try {

                List<Address> addresses = geocoder.getFromLocation(MyCurrent_lat, MyCurrent_long, 1);

                if (addresses != null && !addresses.isEmpty()) {
                    String aCountryCodeStr = addresses.get(0).getCountryCode();

                    // Rejects a null or empty country code, and also the literal text "null".
                    if (aCountryCodeStr != null && aCountryCodeStr.length() > 0 && !aCountryCodeStr.equals(null) && !aCountryCodeStr.equals("null")) {

                        String Str_countyCode = CountryDialCode.getCountryCode(aCountryCodeStr);
                        myCountryTXT.setText(Str_countyCode);
                        String drawableName = "flag_" + aCountryCodeStr.toLowerCase(Locale.ENGLISH);

                        myFlagIMG.setImageResource(getResId(drawableName));
                        myFlagStr = ""+getResId(drawableName);

                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Looks up a flag drawable of the country picker library by name; -1 if there is none.
    private int getResId(String drawableName) {

        // Reflection on the library's generated R.drawable class. getField finds a public field
        // with this exact name, and getInt(null) reads it because the field is static. Any
        // exception, such as no field for that country, falls through to the -1 below.
        try {
            Class<com.countrycodepicker.R.drawable> res = com.countrycodepicker.R.drawable.class;
            Field field = res.getField(drawableName);
            int drawableId = field.getInt(null);
            return drawableId;
        } catch (Exception e) {

        }
        return -1;
    }

    private void clickListener() {

        mySubmitBTN.setOnClickListener(this);
        myCountryCodeLAY.setOnClickListener(this);

    }

    /**
     * Routes clicks by view id. Only the two views registered in clickListener reach here.
     */
    @Override
    public void onClick(View aView) {
        switch (aView.getId()){

            case R.id.activity_final_login_LAY_phone_number:
                myPicker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
                break;

            case R.id.activity_final_login_FAB_submit:
                checkValues();
                break;
        }
    }

    /**
     * On every resume, stores the current Firebase registration id in the shared preferences. Any
     * exception is only printed, so the screen still shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            mySession = new SharedPreference(this);
            mySession.putGCMRegisterId(MyFirebaseInstanceIDService.getRegistrationId(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        if (myActivity == this) {
            myActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Checks run in this order: empty input, then fewer than 6 characters, then connectivity. For
     * example, "12345" has length 5 and gets the validity error. The length is measured on the
     * raw, untrimmed text.
     */
    private void checkValues() {

        if(myMobileET.getText().toString().length() == 0){
            myMobileET.requestFocus();
            RTEHelper.showErrorAlert(this, getResources().getString(R.string.error_enter_mobile_number));
        }else if(myMobileET.getText().toString().length() < 6){
            myMobileET.requestFocus();
            RTEHelper.showErrorAlert(this, getResources().getString(R.string.error_valid_enter_mobile_number));
        }else if(myConnectionManager.isConnectingToInternet()){
            submitValues();
        }else{
            RTEHelper.showResponseErrorAlert(this, getResources().getString(R.string.nointernet_text));
        }
    }

    /**
     * Shows a fresh progress dialog for each submit. It then sends the dial code text and the
     * typed number to NEW_OTP_URL through ServiceRequest with method argument 1.
     */
    private void submitValues() {

        myDialog = new ProgressLoading(this);
        if (!myDialog.isShowing()) {
            myDialog.show();
        }

        HashMap<String, String> jsonParams = new HashMap<>();

        jsonParams.put("country_code", myCountryTXT.getText().toString());
        jsonParams.put("phone_number", myMobileET.getText().toString());

        myRequest = new ServiceRequest(this);
        myRequest.makeServiceRequest(ServiceConstant.NEW_OTP_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                try {
                    JSONObject aObject = new JSONObject(response);
                    // The status is compared as the text "1", ignoring case. Any other value shows
                    // the server's "errors" string.
                    if(aObject.getString("status").equalsIgnoreCase("1")){

                        JSONObject aDataObject = aObject.getJSONObject("data");

                        Intent aOTPIntent = new Intent(FinalLoginActivity.this,FinalOTPVerificationActivity.class);
                        aOTPIntent.putExtra("user_mode",aDataObject.getString("mode"));
                        aOTPIntent.putExtra("user_otp",aDataObject.getString("otp"));
                        aOTPIntent.putExtra("countrycode",myCountryTXT.getText().toString());
                        aOTPIntent.putExtra("countrycode",myCountryTXT.getText().toString());
                        // myFlagStr holds the flag resource id from the picker or from GPS. It
                        // falls back to the default US flag if neither ran.
                        aOTPIntent.putExtra("flagcode",myFlagStr);
                        // Only this display extra is trimmed; the request above sent the number as
                        // typed.
                        aOTPIntent.putExtra("numberdisplay",myMobileET.getText().toString().trim());
                        startActivity(aOTPIntent);

                    }else{
                        RTEHelper.showResponseErrorAlert(FinalLoginActivity.this,aObject.getString("errors"));
                    }
                } catch (JSONException e1) {
                    // A reply that isn't valid JSON, or lacks a field, is only printed; no alert
                    // is shown. Execution still reaches the dialog dismissal below.
                    e1.printStackTrace();
                }

                // Placed after the try so the dialog closes whether the reply succeeded, failed or
                // could not be parsed.
                if (myDialog.isShowing())
                    myDialog.dismiss();

            }

            @Override
            public void onErrorListener() {
                if (myDialog.isShowing())
                    myDialog.dismiss();
            }
        });
    }
}
