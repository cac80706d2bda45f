/*
 * Login entry screen where the user types either a mobile number, with a dial code from a country
 * picker, or an e-mail address, and the entry is checked and posted to the login endpoint. Two
 * text watchers keep the fields exclusive: typing in one clears the other and sets isEmailFlag or
 * isMobileNumberFlag, which checkValues reads to pick the e-mail or the mobile path. Each path
 * checks connectivity, then sends a POST carrying the push registration id from the session and
 * the GPS coordinates, and the response status picks the next screen. A skip control opens the
 * home screen instead, and the static myActivity exposes the live instance to other screens.
 */
package com.zennovel.activities.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.countrycodepicker.CountryPicker;
import com.countrycodepicker.CountryPickerListener;
import com.github.clans.fab.FloatingActionButton;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.registration.SignupActivity;
import com.zennovel.activities.registration.SocialLoginActivity;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.gps.GCMInitializer;
import com.zennovel.gps.GPSTracker;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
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
 * One onClick serves all five views registered in clickListener, dispatching on the view id.
 */
public class NewLoginActivty extends AppCompatHockeyApp implements View.OnClickListener, Commonvalues {

    private LinearLayout myMobileLAY;
    private Button mySocialBTN;
    private CustomTextView myCountryTXT, mySocialNetworkTXT;
    private ImageView myFlagIMG, mySkipArrowIMG;
    private CountryPicker myPicker;
    private ProgressLoading myDialog;
    private CustomEdittext myMobileET, myEmailET;
    private ConnectionDetector myConnectionManager;
    private GPSTracker myGPSTracker;
    private SharedPreference mySession;
    private ServiceRequest myRequest;
    private FloatingActionButton mySubmitBTN;
    private LinearLayout mySkipLAY;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
     * destroying an older instance never unsets a newer one.
     */
    public static Activity myActivity;

    /**
     * Drawable resource id kept as a decimal string; it starts at the US flag to match the default
     * "+1" dial code, is replaced by the picker, is parsed back with Integer.parseInt for the
     * image, and is sent as the "flagcode" extra to the signup screen.
     */
    private String myFlagStr = "" + R.drawable.flag_us;
    /**
     * Written only by the two text watchers and read in checkValues; with text in either field
     * exactly one of them ends up true.
     */
    private boolean isEmailFlag = false, isMobileNumberFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before classAndWidgetInitialize, because every findViewById there
        // reads from it.
        setContentView(R.layout.activity_new_login);
        myActivity = this;
        // Pan mode shifts the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), NewLoginActivty.this);
        classAndWidgetInitialize();
    }

    /**
     * Builds the helpers, binds the views, wires listeners, sets the default country, starts the
     * skip animation and finally requests the push registration id.
     */
    private void classAndWidgetInitialize() {
        mySession = new SharedPreference(NewLoginActivty.this);
        myGPSTracker = new GPSTracker(this);
        myConnectionManager = new ConnectionDetector(this);
        myPicker = CountryPicker.newInstance("Select Country");

        myMobileLAY = (LinearLayout) findViewById(R.id.activity_new_login_LAY_phone_number);
        myMobileET = (CustomEdittext) findViewById(R.id.activity_new_login_TXT_mobile);
        myEmailET = (CustomEdittext) findViewById(R.id.activity_new_login_ET_email);
        mySocialBTN = (Button) findViewById(R.id.activity_new_mainpage_BTN_social);
        mySubmitBTN = (FloatingActionButton) findViewById(R.id.activity_new_login_FAB_submit);
        myCountryTXT = (CustomTextView) findViewById(R.id.activity_new_login_TXT_country);
        myFlagIMG = (ImageView) findViewById(R.id.activity_new_login_IMG_flag);
        mySkipLAY = (LinearLayout) findViewById(R.id.activity_new_login_LAY_skip);
        mySkipArrowIMG = (ImageView) findViewById(R.id.activity_new_login_IMG_skip);
        mySocialNetworkTXT = (CustomTextView) findViewById(R.id.activity_new_mainpage_TXT_social_network);

        // Combines the text class with the e-mail variation and the no-suggestions flag, so the
        // keyboard suits addresses and offers no word completions.
        myEmailET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        clickListener();
        textchangedListener();
        // Until a country is picked, the flag shows the US resource and submitValues sends "+1" as
        // country_code.
        myFlagIMG.setImageResource(Integer.parseInt(myFlagStr));
        myCountryTXT.setText("+1");
        // On a pick the dialog closes, the dial code replaces the "+1" text and the flag id is
        // kept as a string so later intents carry the chosen flag.
        myPicker.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode, int flag) {
                myPicker.dismiss();
                myCountryTXT.setText(dialCode);
                myFlagIMG.setVisibility(View.VISIBLE);
                myFlagStr = "" + flag;
                myFlagIMG.setImageResource(flag);
            }
        });

        // The blink animation loops on the skip area to draw attention to it.
        Animation blinkAnim = AnimationUtils.loadAnimation(this, R.anim.blink);
        mySkipLAY.startAnimation(blinkAnim);
        getGCMId();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        if (myActivity == this)
            myActivity = null;
        super.onDestroy();
    }

    /**
     * The registration id arrives asynchronously and is stored with putGCMRegisterId; both submit
     * methods read it back through getGcmId, so a login sent before the callback fires carries
     * whatever the session already holds. Errors are ignored and any exception from init is
     * printed, so the screen still opens.
     */
    private void getGCMId() {
        try {
            GCMInitializer initializer = new GCMInitializer(this, new GCMInitializer.CallBack() {
                @Override
                public void onRegisterComplete(String registrationId) {
                    mySession.putGCMRegisterId(registrationId);
                    Log.e("gcmid", mySession.getGcmId());
                }

                @Override
                public void onError(String errorMsg) {

                }
            });
            initializer.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clickListener() {
        myMobileLAY.setOnClickListener(this);
        mySocialBTN.setOnClickListener(this);
        mySubmitBTN.setOnClickListener(this);
        mySkipLAY.setOnClickListener(this);
        mySocialNetworkTXT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_new_login_LAY_phone_number:
                myPicker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
                break;
            case R.id.activity_new_mainpage_TXT_social_network: {
                Intent aSocialNetworkIntent = new Intent(NewLoginActivty.this, SocialLoginActivity.class);
                startActivity(aSocialNetworkIntent);
            }
            break;
            case R.id.activity_new_mainpage_BTN_social: {
                Intent aSocialIntent = new Intent(NewLoginActivty.this, SocialLoginActivity.class);
                startActivity(aSocialIntent);
            }
            break;
            case R.id.activity_new_login_LAY_skip: {
                // Finishing any running home instance first, then this screen, leaves a single
                // fresh home screen and keeps back navigation from returning here.
                if (HomeActivity.myActivity != null)
                    HomeActivity.myActivity.finish();
                Intent aHomeIntent = new Intent(NewLoginActivty.this, HomeActivity.class);
                startActivity(aHomeIntent);
                finish();
                break;
            }
            case R.id.activity_new_login_FAB_submit:
                // Only the submit button starts validation; nothing is sent while typing.
                checkValues();
                break;
            default:
                break;
        }
    }

    private void textchangedListener() {
        /**
         *  Mobile Number
         */
        myMobileET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && myEmailET.getText().toString().length() > 0)
                    myEmailET.setText("");
                if (s.toString().length() > 0) {
                    isEmailFlag = false;
                    isMobileNumberFlag = true;
                } else {
                    isEmailFlag = false;
                    isMobileNumberFlag = false;
                }
            }
        });
        /**
         *  Email
         */
        myEmailET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the mobile watcher: clearing the number triggers the mobile watcher
                // with empty text, which resets both flags, after which the lines below set
                // isEmailFlag true.
                if (s.length() > 0 && myMobileET.getText().toString().length() > 0)
                    myMobileET.setText("");
                if (s.toString().length() > 0) {
                    isEmailFlag = true;
                    isMobileNumberFlag = false;
                } else {
                    isEmailFlag = false;
                    isMobileNumberFlag = false;
                }
            }
        });
    }

    /**
     * Both fields empty gives the generic error; otherwise the flag chosen by the watchers decides
     * which field is validated and which request is sent.
     */
    private void checkValues() {
        if (myMobileET.getText().toString().length() == 0 && myEmailET.getText().toString().length() == 0) {
            RTEHelper.showErrorAlert(NewLoginActivty.this, getResources().getString(R.string.error_empty_input));
        } else if (isEmailFlag) {
            // A fallback check; the watchers clear isEmailFlag whenever this field becomes empty.
            if (myEmailET.getText().toString().length() == 0) {
                myEmailET.requestFocus();
                RTEHelper.showErrorAlert(NewLoginActivty.this, getResources().getString(R.string.valid_error_enter_email));
            } else if (!isValidEmail(myEmailET.getText().toString())) {
                myEmailET.requestFocus();
                RTEHelper.showErrorAlert(NewLoginActivty.this, getResources().getString(R.string.error_enter_valid_email));
            } else {
                getEmailValues();
            }
        } else if (isMobileNumberFlag) {
            if (myMobileET.getText().toString().length() == 0) {
                myMobileET.requestFocus();
                RTEHelper.showErrorAlert(NewLoginActivty.this, getResources().getString(R.string.error_enter_mobile_number));
            } else if (myMobileET.getText().toString().length() < 6) {
                myMobileET.requestFocus();
                RTEHelper.showErrorAlert(NewLoginActivty.this, getResources().getString(R.string.error_valid_enter_mobile_number));
            } else {
                getValues();
            }
        }
    }

    /**
     * Connectivity is checked before any request; getString can throw Resources.NotFoundException,
     * which is caught and printed.
     */
    private void getValues() {
        try {
            if (myConnectionManager.isConnectingToInternet()) {
                submitValues();
            } else {
                RTEHelper.showResponseErrorAlert(NewLoginActivty.this, getResources().getString(R.string.nointernet_text));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the mobile form to the login endpoint, then routes by the response "status": "1" opens
     * SignupActivity in OTP mode with the number, dial code and flag, "2" opens
     * NewPasswordActivity for a mobile login, and any other value shows the server's "errors"
     * text.
     */
    private void submitValues() {
        // A new progress dialog is made per request; both listener branches dismiss it when the
        // request ends.
        myDialog = new ProgressLoading(NewLoginActivty.this);
        if (!myDialog.isShowing())
            myDialog.show();
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        // The dial code text is sent as shown, for example "+1" before any pick.
        jsonParams.put("country_code", myCountryTXT.getText().toString());
        jsonParams.put("phone_number", myMobileET.getText().toString());
        jsonParams.put("deviceToken", "");
        jsonParams.put("gcm_id", mySession.getGcmId());
        // Coordinates are turned into strings by concatenation because the request map holds only
        // strings.
        jsonParams.put("lat", "" + myGPSTracker.getLatitude());
        jsonParams.put("lon", "" + myGPSTracker.getLongitude());
        // Same endpoint as the e-mail login; "isemail" set to "no" with an empty "email" marks
        // this as a mobile request.
        jsonParams.put("isemail", "no");
        jsonParams.put("email", "");
        myRequest = new ServiceRequest(NewLoginActivty.this);
        myRequest.makeServiceRequest(ServiceConstant.LOGIN_URL, com.android.volley.Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("login response", response);
                try {
                    // A body that is not JSON, or lacks "status", throws JSONException; it is
                    // printed and no screen opens.
                    JSONObject aObject = new JSONObject(response);
                    String aStatus = aObject.getString("status");
                    if (aStatus.equalsIgnoreCase("1")) {
                        Intent aIntent = new Intent(NewLoginActivty.this, SignupActivity.class);
                        aIntent.putExtra("otpstatus", "");
                        aIntent.putExtra("numberdisplay", myMobileET.getText().toString().trim());
                        aIntent.putExtra("type", "OTP");
                        aIntent.putExtra("countrycode", myCountryTXT.getText().toString().trim());
                        aIntent.putExtra("flagcode", myFlagStr);
                        aIntent.putExtra("otp", "");
                        startActivity(aIntent);
                    } else if (aStatus.equalsIgnoreCase("2")) {
                        Intent aSignInIntent = new Intent(NewLoginActivty.this, NewPasswordActivity.class);
                        aSignInIntent.putExtra("countrycode", myCountryTXT.getText().toString().trim());
                        aSignInIntent.putExtra("mobile", myMobileET.getText().toString().trim());
                        aSignInIntent.putExtra("type_login", "mobile");
                        startActivity(aSignInIntent);
                    } else {
                        // A missing "errors" key also throws JSONException, caught below, so no
                        // alert appears.
                        RTEHelper.showResponseErrorAlert(NewLoginActivty.this, aObject.getString("errors"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the catch so the dialog closes even when parsing fails.
                if (myDialog.isShowing())
                    myDialog.dismiss();
            }

            @Override
            public void onErrorListener() {
                // Failed requests only close the dialog; no message is shown.
                if (myDialog.isShowing())
                    myDialog.dismiss();
            }
        });
    }

    /**
     * Same connectivity gate as getValues, leading to the e-mail request.
     */
    private void getEmailValues() {
        try {
            if (myConnectionManager.isConnectingToInternet()) {
                submitEmailValues();
            } else {
                RTEHelper.showResponseErrorAlert(NewLoginActivty.this, getResources().getString(R.string.nointernet_text));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the e-mail form to the same login endpoint with the phone fields blank and "isemail"
     * set to "yes", then routes by "status": "2" opens NewPasswordActivity for an e-mail login,
     * "4" opens SignupActivity in EMAIL mode with the address, "1" does nothing and any other
     * value shows the "errors" text.
     */
    private void submitEmailValues() {
        myDialog = new ProgressLoading(NewLoginActivty.this);
        if (!myDialog.isShowing())
            myDialog.show();
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("country_code", "");
        jsonParams.put("phone_number", "");
        jsonParams.put("deviceToken", "");
        jsonParams.put("gcm_id", mySession.getGcmId());
        jsonParams.put("lat", "" + myGPSTracker.getLatitude());
        jsonParams.put("lon", "" + myGPSTracker.getLongitude());
        jsonParams.put("isemail", "yes");
        // The address is sent untrimmed, exactly as it passed isValidEmail.
        jsonParams.put("email", myEmailET.getText().toString());
        myRequest = new ServiceRequest(NewLoginActivty.this);
        myRequest.makeServiceRequest(ServiceConstant.LOGIN_URL, com.android.volley.Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("login response", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    String aStatus = aObject.getString("status");
                    if (aStatus.equalsIgnoreCase("1")) {
                        // Status 1 needs no action for an e-mail login
                    } else if (aStatus.equalsIgnoreCase("2")) {
                        Intent aSignInIntent = new Intent(NewLoginActivty.this, NewPasswordActivity.class);
                        aSignInIntent.putExtra("countrycode", myCountryTXT.getText().toString().trim());
                        aSignInIntent.putExtra("mobile", myMobileET.getText().toString().trim());
                        // "type_login" tells NewPasswordActivity which credential to use, here the
                        // address passed in the "email" extra.
                        aSignInIntent.putExtra("type_login", "email");
                        aSignInIntent.putExtra("email", myEmailET.getText().toString());
                        startActivity(aSignInIntent);
                    } else if (aStatus.equalsIgnoreCase("4")) {
                        Intent aIntent = new Intent(NewLoginActivty.this, SignupActivity.class);
                        aIntent.putExtra("otpstatus", "");
                        aIntent.putExtra("numberdisplay", "");
                        // "type" selects the signup mode; the mobile path sends "OTP" instead.
                        aIntent.putExtra("type", "EMAIL");
                        aIntent.putExtra("countrycode", "");
                        aIntent.putExtra("flagcode", myFlagStr);
                        aIntent.putExtra("email", myEmailET.getText().toString());
                        aIntent.putExtra("otp", "");
                        startActivity(aIntent);
                    } else {
                        RTEHelper.showResponseErrorAlert(NewLoginActivty.this, aObject.getString("errors"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the catch, so parse failures still close the dialog.
                if (myDialog.isShowing())
                    myDialog.dismiss();
            }

            @Override
            public void onErrorListener() {
                // Failed requests only close the dialog, matching the mobile path.
                if (myDialog.isShowing())
                    myDialog.dismiss();
            }
        });
    }

    /**
     * Returns false for null or empty input because TextUtils.isEmpty covers both; otherwise the
     * whole sequence must match the platform e-mail pattern, since matches() needs a full match.
     * It is public and static, so it needs no instance.
     */
    public static final boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

}
