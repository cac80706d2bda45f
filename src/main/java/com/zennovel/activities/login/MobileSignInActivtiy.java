/*
 * Lets a user start login with either a mobile number and country dial code or an email address,
 * and sends it to the login service to choose the next screen. onCreate binds views and listeners.
 * The two tab layouts toggle which input block is visible, and checkValues reads that visibility
 * to pick the mobile or the email path. Each path checks connectivity, posts a parameter map to
 * ServiceConstant.LOGIN_URL while a progress dialog shows, and branches on the response "status":
 * "1" opens SignupActivity and closes this screen, "2" opens SignInActivity, and other values show
 * text from the response. The country picked is held in the dial-code text and myFlagStr and
 * forwarded as intent extras.
 */
package com.zennovel.activities.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.countrycodepicker.CountryPicker;
import com.countrycodepicker.CountryPickerListener;
import com.github.clans.fab.FloatingActionButton;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.activities.registration.SignupActivity;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.gps.GPSTracker;
import com.zennovel.hockeyApp.FragmentActivityHockeyApp;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.CustomEdittext;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.HideSoftKeyboard;
import com.zennovel.utils.ProgressLoading;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so every widget registered in clickListener is routed
 * through the single onClick switch by view id.
 */
public class MobileSignInActivtiy extends FragmentActivityHockeyApp implements View.OnClickListener, Commonvalues {

    /**
     * Read twice: isfirstLoggedIn decides whether the mode selector is shown, and getGcmId
     * supplies the "gcm_id" request parameter.
     */
    private SharedPreference mySession;
    private RelativeLayout myBackLAY;
    private CustomEdittext myMobileNumberET, myEmailET;
    private FloatingActionButton mySubmitFAB;
    /**
     * myRequest and myDialog are replaced with new instances on each submission, so they always
     * refer to the latest request and its dialog.
     */
    private ServiceRequest myRequest;
    private ProgressLoading myDialog;
    private ConnectionDetector myConnectionManager;
    private CountryPicker myPicker;
    private CustomTextView myCountryCodeTXT;
    private GPSTracker myGPSTracker;
    private ImageView myFlagIMG, myArrowIMG;
    private LinearLayout myCodeLAY, myMobileNumberLAY, myEmailLAY;
    private CustomTextView myMobileNumberTXT, myEmailTXT;
    private RelativeLayout myEmailParentLAY, myMobileParentLAY;
    private RelativeLayout mySelectionParentLAY;
    /**
     * Holds the flag drawable resource id picked in the country picker, turned into a string. It
     * stays "" until a country is chosen, so "flagcode" is sent empty if the user types a code
     * without picking one.
     */
    private String myFlagStr = "";
    /**
     * Static handle to the live instance, so other code can reach this screen without a reference
     * being passed to it.
     */
    public static Activity myActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_signin);
        // Set again on every onCreate and cleared in onDestroy, so it holds the most recently
        // created instance.
        myActivity = this;
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), MobileSignInActivtiy.this);
        InitializeHeaderView();
        classAndWidgetInitialize();
    }

    /*Initialize Header view at this place*/
    private void InitializeHeaderView() {
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_mobile_signin_LAY_back);
        myBackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The back layout only closes this activity; it sends no result back.
                finish();
            }
        });
    }

    private void classAndWidgetInitialize() {
        myConnectionManager = new ConnectionDetector(MobileSignInActivtiy.this);
        myGPSTracker = new GPSTracker(MobileSignInActivtiy.this);
        mySession = new SharedPreference(MobileSignInActivtiy.this);
        // The picker is created once per activity and shown on demand from onClick; its listener
        // is attached further down in this method.
        myPicker = CountryPicker.newInstance("Select Country");
        mySubmitFAB = (FloatingActionButton) findViewById(R.id.activity_mobile_signin_FAB_submit);
        myMobileNumberET = (CustomEdittext) findViewById(R.id.activity_mobile_signin_ET_mobile);
        myCountryCodeTXT = (CustomTextView) findViewById(R.id.activity_new_mainpage_TXT_country);
        myFlagIMG = (ImageView) findViewById(R.id.activity_new_mainpage_IMG_flag);
        myCodeLAY = (LinearLayout) findViewById(R.id.activity_new_mainpage_LAY_code);
        myArrowIMG = (ImageView) findViewById(R.id.activity_new_mainpage_IMG_arrow);
        myMobileNumberLAY = (LinearLayout) findViewById(R.id.activity_mobile_signin_LAY_left);
        myMobileNumberTXT = (CustomTextView) findViewById(R.id.activity_mobile_signin_TXT_left);
        myEmailLAY = (LinearLayout) findViewById(R.id.activity_mobile_signin_LAY_right);
        myEmailTXT = (CustomTextView) findViewById(R.id.activity_mobile_signin_TXT_right);
        myEmailParentLAY = (RelativeLayout) findViewById(R.id.activity_mobile_signin_LAY_email_parent);
        myMobileParentLAY = (RelativeLayout) findViewById(R.id.activity_mobile_signin_LAY_mobile_parent);
        mySelectionParentLAY = (RelativeLayout) findViewById(R.id.activity_mobile_sign_LAY_selection);
        myEmailET = (CustomEdittext) findViewById(R.id.activity_mobile_signin_ET_email);
        // The mobile/email selector is shown only when the session reports a first login.
        // Otherwise it is hidden and the user stays in whichever input block the layout shows
        // first.
        if (mySession.isfirstLoggedIn()) {
            mySelectionParentLAY.setVisibility(View.VISIBLE);
        } else {
            mySelectionParentLAY.setVisibility(View.GONE);
        }
        // Listeners are wired only after every view above has been looked up, because onClick uses
        // all of these fields.
        clickListener();
        myPicker.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String aName, String aCode, String aDialCode, int aFlag) {
                myPicker.dismiss();
                myCountryCodeTXT.setText(aDialCode);
                myFlagIMG.setVisibility(View.VISIBLE);
                myArrowIMG.setVisibility(View.GONE);
                // aFlag is a drawable resource id; it is kept as a string only so it can go into
                // an intent extra.
                myFlagStr = aFlag + "";
                myFlagIMG.setImageResource(aFlag);
            }
        });
    }

    private void clickListener() {
        myCountryCodeTXT.setOnClickListener(this);
        mySubmitFAB.setOnClickListener(this);
        myCodeLAY.setOnClickListener(this);
        myArrowIMG.setOnClickListener(this);
        myEmailLAY.setOnClickListener(this);
        myMobileNumberLAY.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Left tab selects mobile mode: it fills the left background, swaps the text colours
            // and shows the mobile block while hiding the email block. checkValues relies on
            // exactly one of the two blocks being visible.
            case R.id.activity_mobile_signin_LAY_left:
                myEmailLAY.setBackground(getResources().getDrawable(R.drawable.bg_round_selector_right));
                myMobileNumberLAY.setBackground(getResources().getDrawable(R.drawable.bg_round_selector_left_filled));
                myMobileNumberTXT.setTextColor(getResources().getColor(android.R.color.white));
                myEmailTXT.setTextColor(getResources().getColor(R.color.colorPrimary));
                myMobileParentLAY.setVisibility(View.VISIBLE);
                myEmailParentLAY.setVisibility(View.GONE);
                break;
            // Right tab mirrors the left case for email mode. The block made visible here is what
            // sends the submit button down the email branch.
            case R.id.activity_mobile_signin_LAY_right:
                myMobileNumberLAY.setBackground(getResources().getDrawable(R.drawable.bg_round_selector_left));
                myEmailLAY.setBackground(getResources().getDrawable(R.drawable.bg_round_selector_right_filled));
                myEmailTXT.setTextColor(getResources().getColor(android.R.color.white));
                myMobileNumberTXT.setTextColor(getResources().getColor(R.color.colorPrimary));
                myEmailParentLAY.setVisibility(View.VISIBLE);
                myMobileParentLAY.setVisibility(View.GONE);
                break;

            // The code layout, its arrow and the country text open the same picker under the same
            // fragment tag.
            case R.id.activity_new_mainpage_IMG_arrow:
            case R.id.activity_new_mainpage_LAY_code:
                myPicker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
                break;

            // Kept as its own case but does the same as the case above. Tapping the dial-code text
            // after a country is chosen reopens the picker even though the arrow is hidden.
            case R.id.activity_new_mainpage_TXT_country:
                myPicker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
                break;

            case R.id.activity_mobile_signin_FAB_submit:
                // Submit does no network work directly; validation decides whether a request is
                // sent.
                checkValues();
                break;
        }
    }

    private void checkValues() {
        // The mode comes from which input block is visible, not from a separate flag. If neither
        // block is visible, submit does nothing.
        if (myMobileParentLAY.getVisibility() == View.VISIBLE) {
            // Checks run in order and stop at the first failure: country code, empty number, then
            // number length.
            if (myCountryCodeTXT.getText().toString().length() == 0) {
                RTEHelper.showErrorAlert(MobileSignInActivtiy.this, getResources().getString(R.string.error_enter_country_code));
            } else if (myMobileNumberET.getText().toString().length() == 0) {
                myMobileNumberET.requestFocus();
                RTEHelper.showErrorAlert(MobileSignInActivtiy.this, getResources().getString(R.string.error_enter_mobile_number));
            } else if (myMobileNumberET.getText().toString().length() < 6) {
                myMobileNumberET.requestFocus();
                RTEHelper.showErrorAlert(MobileSignInActivtiy.this, getResources().getString(R.string.error_valid_enter_mobile_number));
            } else {
                getValues();
            }
        } else if (myEmailParentLAY.getVisibility() == View.VISIBLE) {
            // Email mode checks only that the field is not empty. Any non-empty text is sent as it
            // stands.
            if (myEmailET.getText().toString().length() == 0) {
                myEmailET.requestFocus();
                RTEHelper.showErrorAlert(MobileSignInActivtiy.this, getResources().getString(R.string.valid_error_enter_email));
            } else {
                getEmailValues();
            }
        }
    }

    /*Check Internet is there or not*/
    private void getEmailValues() {
        // NotFoundException can come from the getString lookup for the no-internet text. If it is
        // thrown, no alert is shown and the trace is only printed.
        try {
            if (myConnectionManager.isConnectingToInternet()) {
                // The request is sent only while the device reports a connection; otherwise the
                // user gets the no-internet alert and nothing is sent.
                submitEmailValues();
            } else {
                RTEHelper.showResponseErrorAlert(MobileSignInActivtiy.this, getResources().getString(R.string.nointernet_text));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /*send value to sign in request*/
    private void submitEmailValues() {
        // The dialog must be showing before the request starts, because both listener callbacks
        // dismiss it when the call ends.
        myDialog = new ProgressLoading(MobileSignInActivtiy.this);
        if (!myDialog.isShowing()) {
            myDialog.show();
        }
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        // Email requests send the phone fields empty and "isemail" as "yes", which is the reverse
        // of the mobile request in submitValues.
        jsonParams.put("country_code", "");
        jsonParams.put("phone_number", "");
        jsonParams.put("deviceToken", "");
        jsonParams.put("gcm_id", mySession.getGcmId());
        // Latitude and longitude are appended to "" to turn the numbers into strings, since the
        // map holds only strings.
        jsonParams.put("lat", myGPSTracker.getLatitude() + "");
        jsonParams.put("lon", myGPSTracker.getLongitude() + "");
        jsonParams.put("isemail", "yes");
        jsonParams.put("email", myEmailET.getText().toString());
        myRequest = new ServiceRequest(MobileSignInActivtiy.this);
        // 1 = POST
        myRequest.makeServiceRequest(ServiceConstant.LOGIN_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("login response", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    // getString throws JSONException if "status" is missing. The catch below then
                    // skips all navigation, and the dialog is still dismissed after it.
                    String aStatus = aObject.getString("status");
                    // Status "1" opens SignupActivity with type "OTP" and finishes this screen, so
                    // back does not return here.
                    if (aStatus.equalsIgnoreCase("1")) {
                        Intent aIntent = new Intent(MobileSignInActivtiy.this, SignupActivity.class);
                        aIntent.putExtra("otpstatus", "");
                        aIntent.putExtra("numberdisplay", myMobileNumberET.getText().toString().trim());
                        aIntent.putExtra("type", "OTP");
                        aIntent.putExtra("countrycode", myCountryCodeTXT.getText().toString().trim());
                        aIntent.putExtra("flagcode", myFlagStr);
                        aIntent.putExtra("otp", "");
                        startActivity(aIntent);
                        finish();
                    } else if (aStatus.equalsIgnoreCase("2")) {
                        Intent aSignInIntent = new Intent(MobileSignInActivtiy.this, SignInActivity.class);
                        aSignInIntent.putExtra("countrycode", myCountryCodeTXT.getText().toString().trim());
                        aSignInIntent.putExtra("mobile", myMobileNumberET.getText().toString().trim());
                        aSignInIntent.putExtra("type_login", "email");
                        aSignInIntent.putExtra("email", myEmailET.getText().toString());
                        startActivity(aSignInIntent);
                    } else if (aStatus.equalsIgnoreCase("4")) {
                        RTEHelper.showResponseErrorAlert(MobileSignInActivtiy.this, aObject.getString("message"));
                    } else {
                        RTEHelper.showResponseErrorAlert(MobileSignInActivtiy.this, aObject.getString("errors"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // The dismiss sits after the try/catch so it runs whether or not the response
                // parses.
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }

            @Override
            public void onErrorListener() {
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        });
    }

    private void getValues() {
        try {
            // Same connectivity gate and NotFoundException handling as getEmailValues, but for the
            // mobile path.
            if (myConnectionManager.isConnectingToInternet()) {
                submitValues();
            } else {
                RTEHelper.showResponseErrorAlert(MobileSignInActivtiy.this, getResources().getString(R.string.nointernet_text));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /*send value to sign in request*/
    private void submitValues() {
        myDialog = new ProgressLoading(MobileSignInActivtiy.this);
        if (!myDialog.isShowing()) {
            myDialog.show();
        }
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        // The mobile request sends the dial code and number exactly as shown, untrimmed, with
        // "isemail" as "no" and an empty email. The intents below trim them instead.
        jsonParams.put("country_code", myCountryCodeTXT.getText().toString());
        jsonParams.put("phone_number", myMobileNumberET.getText().toString());
        jsonParams.put("deviceToken", "");
        jsonParams.put("gcm_id", mySession.getGcmId());
        jsonParams.put("lat", myGPSTracker.getLatitude() + "");
        jsonParams.put("lon", myGPSTracker.getLongitude() + "");
        jsonParams.put("isemail", "no");
        jsonParams.put("email", "");
        myRequest = new ServiceRequest(MobileSignInActivtiy.this);
        // 1 = POST
        myRequest.makeServiceRequest(ServiceConstant.LOGIN_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("login response", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    // Same status branching as the email path, except there is no case for "4".
                    // Any status other than "1" or "2" shows the "errors" field.
                    String aStatus = aObject.getString("status");
                    if (aStatus.equalsIgnoreCase("1")) {
                        Intent aIntent = new Intent(MobileSignInActivtiy.this, SignupActivity.class);
                        aIntent.putExtra("otpstatus", "");
                        aIntent.putExtra("numberdisplay", myMobileNumberET.getText().toString().trim());
                        aIntent.putExtra("type", "OTP");
                        aIntent.putExtra("countrycode", myCountryCodeTXT.getText().toString().trim());
                        aIntent.putExtra("flagcode", myFlagStr);
                        aIntent.putExtra("otp", "");
                        startActivity(aIntent);
                        finish();
                    } else if (aStatus.equalsIgnoreCase("2")) {
                        Intent aSignInIntent = new Intent(MobileSignInActivtiy.this, SignInActivity.class);
                        aSignInIntent.putExtra("countrycode", myCountryCodeTXT.getText().toString().trim());
                        aSignInIntent.putExtra("mobile", myMobileNumberET.getText().toString().trim());
                        // "type_login" is "mobile" here and no email extra is added, which is how
                        // SignInActivity can tell the two paths apart.
                        aSignInIntent.putExtra("type_login", "mobile");
                        startActivity(aSignInIntent);
                    } else {
                        RTEHelper.showResponseErrorAlert(MobileSignInActivtiy.this, aObject.getString("errors"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Runs after both success and JSON failure, so the dialog never stays open after a
                // completed response.
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }

            @Override
            public void onErrorListener() {
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cleared only if the static still points at this instance. A newer instance that has
        // already set myActivity in its own onCreate keeps its reference when an older one is
        // destroyed.
        if (myActivity == this) {
            myActivity = null;
        }
        super.onDestroy();
    }
}
