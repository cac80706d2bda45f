/*
 * Collects a user's signup details, checks them, posts them to the server and, when the reply has
 * status "1", stores the returned profile in SharedPreference and opens HomeActivity. The intent's
 * "type" extra picks the mode. "OTP" arrives with a verified number that is prefilled and locked.
 * "EMAIL" lets the user pick a country code and type a mobile number. Any other value is the
 * social path, which also needs a password and sends the social id and type. onCreate copies
 * extras into fields before views are bound and prefilled, and the submit click routes to
 * checkValues or checkSocialValues, which send the request only after every check passes and a
 * connection exists.
 */
package com.zennovel.activities.registration;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.countrycodepicker.CountryPicker;
import com.countrycodepicker.CountryPickerListener;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.TermsWebActivity;
import com.zennovel.activities.login.FinalLoginActivity;
import com.zennovel.activities.login.FinalOTPVerificationActivity;
import com.zennovel.activities.login.FinalPreLoginActivty;
import com.zennovel.activities.login.MainPageActivity;
import com.zennovel.activities.login.OTPVerificationActivity;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.gps.GPSTracker;
import com.zennovel.hockeyApp.FragmentActivityHockeyApp;
import com.zennovel.pojo.UserInfo;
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
 * Signup Activity
 */
public class SignupActivity extends FragmentActivityHockeyApp implements View.OnClickListener, Commonvalues {

    private RelativeLayout myBackLAY;
    private CustomTextView myTermsTXT, myPrivacyPolicyTXT, mySubmitTXT;
    private CustomTextView myCountryCodeTXT;
    private ImageView myFlagIMG;
    private ImageView myArrowIMG;
    /**
     * Filled from the "otpstatus" extra in OTP mode; left empty in every other mode.
     */
    private String myOTPStatusSTR = "";
    private String myOTPStr = "";
    /**
     * Phone number sent as "phone_number" by submitValues: it comes from the intent in OTP mode
     * and is overwritten from myMobileET on each EMAIL-mode submit click.
     */
    private String myMobileNoDisplaySTR = "";
    /**
     * The social path reads the two password fields; checkValues, used by the OTP and EMAIL modes,
     * never looks at them.
     */
    private CustomEdittext myMobileET, myFirstNameET, myLastNameET, myEmailET, myReferralCodeET,myPaswwordET,myConfirmPasswordET;
    /**
     * Replaced by a new ProgressLoading on every request; the network callbacks dismiss whichever
     * instance this field holds when they run.
     */
    private ProgressLoading myDialog;
    private ServiceRequest myRequest;
    /**
     * Dial code sent by submitValues; set from the intent in OTP mode, and copied from
     * myCountryCodeTXT on each EMAIL-mode submit click. A non-empty value at startup makes
     * setValues lock the country and mobile widgets.
     */
    private String myCountryCodeStr = "";
    private String myFirstNameStr = "", myLastNameStr = "", myEmailStr = "";
    /**
     * Drawable resource id passed in as text; setValues parses it with Integer.parseInt, so it
     * must be numeric whenever a country code was passed.
     */
    private String myFlagCodeStr = "";
    private ConnectionDetector myConnectionManager;
    private CountryPicker myPicker;
    private LinearLayout myCountryCodeLAY;

    private GPSTracker myGPSTracker;
    private SharedPreference mySession;
    /**
     * Holds the flag resource id of the last country picked, turned into a string.
     */
    private String mySocialFlagStr = "";
    /**
     * Screen mode from the "type" extra, compared case-insensitively, so "otp" and "OTP" select
     * the same path.
     */
    private String myScreenTypeStr = "";
    private String mySocialIdStr = "", mySocialTypeStr = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntentValues must run before ClassAndWidgetInitialize, because setValues inside it
        // reads the fields filled from the extras. initializeHeader must run before
        // Clicklisteners, which attaches a listener to myBackLAY.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), this);

        getIntentValues();
        initializeHeader();
        ClassAndWidgetInitialize();
    }

    /**
     * Method to get Intent values
     */
    private void getIntentValues() {
        // The "type" extra decides which other extras are read. Keys that are missing come back as
        // null from Bundle.getString, and setValues later guards against null for the names and
        // email.
        if (getIntent() != null) {
            myScreenTypeStr = getIntent().getExtras().getString("type");
            if (getIntent().getExtras().getString("type").equalsIgnoreCase("OTP")) {
                myOTPStatusSTR = getIntent().getExtras().getString("otpstatus");
                myOTPStr = getIntent().getExtras().getString("otp");
                myMobileNoDisplaySTR = getIntent().getExtras().getString("numberdisplay");
                myCountryCodeStr = getIntent().getExtras().getString("countrycode");
                myFlagCodeStr = getIntent().getExtras().getString("flagcode");
            } else if (getIntent().getExtras().getString("type").equalsIgnoreCase("EMAIL")) {
                myEmailStr = getIntent().getExtras().getString("email");
            } else {
                // Fallback branch for any type other than OTP or EMAIL, used for social signup; it
                // supplies the values that setValues prefills and that submitSocialValues1 sends.
                myFirstNameStr = getIntent().getExtras().getString("firstname");
                myLastNameStr = getIntent().getExtras().getString("lastname");
                myEmailStr = getIntent().getExtras().getString("email");
                mySocialIdStr = getIntent().getExtras().getString("socialid");
                mySocialTypeStr = getIntent().getExtras().getString("socialtype");
            }
        }
    }

    /**
     * Method to Initialize widgets and class object
     */
    private void ClassAndWidgetInitialize() {
        myGPSTracker = new GPSTracker(this);
        myConnectionManager = new ConnectionDetector(SignupActivity.this);
        mySession = new SharedPreference(this);
        // The picker only gets its selection listener later, in setCodeValues, at the end of this
        // method.
        myPicker = CountryPicker.newInstance("Select Country");
        myTermsTXT = (CustomTextView) findViewById(R.id.terms_text);
        myPrivacyPolicyTXT = (CustomTextView) findViewById(R.id.privacy_policy);
        myCountryCodeTXT = (CustomTextView) findViewById(R.id.activity_signup_TXT_country);
        myFlagIMG = (ImageView) findViewById(R.id.activity_signup_IMG_flag);
        myArrowIMG = (ImageView) findViewById(R.id.activity_signup_IMG_arrow);

        myMobileET = (CustomEdittext) findViewById(R.id.activity_signup_ET_mobile);
        myFirstNameET = (CustomEdittext) findViewById(R.id.activity_signup_ET_firstname);
        myLastNameET = (CustomEdittext) findViewById(R.id.activity_signup_ET_lastname);
        myEmailET = (CustomEdittext) findViewById(R.id.activity_signup_ET_email);
        myPaswwordET = (CustomEdittext) findViewById(R.id.activity_signup_ET_password);
        myConfirmPasswordET = (CustomEdittext) findViewById(R.id.activity_signup_ET_confirm_password);
        myCountryCodeLAY = (LinearLayout) findViewById(R.id.activity_signup_LAY_code);
        myReferralCodeET = (CustomEdittext) findViewById(R.id.activity_signup_ET_referral_code);
        mySubmitTXT = (CustomTextView) findViewById(R.id.activity_signup_TXT_submit);

        // setValues runs before Clicklisteners. setOnClickListener in Android makes a view
        // clickable again, but the country text stays disabled in OTP mode, so tapping it still
        // does not open the picker.
        setValues();
        Clicklisteners();
        setCodeValues();
    }

    /**
     * method to set codevalues
     */
    private void setCodeValues() {
        myPicker.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode, int aFlag) {
                // The chosen dial code goes into myCountryCodeTXT, where the EMAIL submit path and
                // both social paths read it. For example, picking a country whose dialCode is
                // "+91" makes that text "+91".
                myPicker.dismiss();
                myCountryCodeTXT.setText(dialCode);
                // The arrow is hidden and the flag shown so the chosen country's flag takes its
                // place.
                myArrowIMG.setVisibility(View.GONE);
                myFlagIMG.setVisibility(View.VISIBLE);
                mySocialFlagStr = aFlag + "";
                myFlagIMG.setImageResource(aFlag);
            }
        });
    }

    /**
     * method to set values
     */
    private void setValues() {
        // A non-empty country code only comes from the OTP extras. In that case the number is
        // already verified: flag, code and mobile are shown read-only, and the mobile field loses
        // focusability so it cannot be edited.
        if (!myCountryCodeStr.equalsIgnoreCase("")) {
            myFlagIMG.setVisibility(View.VISIBLE);
            myFlagIMG.setImageResource(Integer.parseInt(myFlagCodeStr));
            myCountryCodeTXT.setClickable(false);
            myCountryCodeTXT.setEnabled(false);
            myCountryCodeLAY.setEnabled(false);
            myCountryCodeLAY.setClickable(false);
            myCountryCodeTXT.setText(myCountryCodeStr);
            myArrowIMG.setVisibility(View.GONE);
            myMobileET.setClickable(false);
            myMobileET.setFocusable(false);
            myMobileET.setText(myMobileNoDisplaySTR);
        } else {
            myCountryCodeTXT.setClickable(true);
            myCountryCodeTXT.setEnabled(true);
            myCountryCodeLAY.setEnabled(true);
            myCountryCodeLAY.setClickable(true);
            myFlagIMG.setVisibility(View.GONE);
            myArrowIMG.setVisibility(View.GONE);
            myMobileET.setClickable(true);
            myMobileET.setFocusable(true);

        }

        // Missing name extras are turned into empty strings so the equalsIgnoreCase calls below
        // cannot throw on null.
        if (myFirstNameStr == null) {
            myFirstNameStr = "";
        }
        if (myLastNameStr == null) {
            myLastNameStr = "";
        }
        if (!myFirstNameStr.equalsIgnoreCase("") && myFirstNameStr != null) {
            myFirstNameET.setText(myFirstNameStr);
        }
        if (!myLastNameStr.equalsIgnoreCase("") && myLastNameStr != null) {
            myLastNameET.setText(myLastNameStr);
        }

        // Email is checked for null first because OTP mode never assigns it from the extras.
        if (myEmailStr != null && !myEmailStr.equalsIgnoreCase("")) {
            myEmailET.setText(myEmailStr);
        }

    }

    /**
     * Initialize header views.
     */
    private void initializeHeader() {
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_edit_profile_LAY_back);
    }

    /**
     * Methos to Set click listeners.
     */
    private void Clicklisteners() {
        // myCountryCodeLAY gets no listener here, so only a tap on the country text opens the
        // picker.
        myBackLAY.setOnClickListener(this);
        myTermsTXT.setOnClickListener(this);
        myPrivacyPolicyTXT.setOnClickListener(this);
        mySubmitTXT.setOnClickListener(this);
        myCountryCodeTXT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_edit_profile_LAY_back:
                onBackPressed();
                break;
            case R.id.activity_signup_TXT_country:
                myPicker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
                break;
            case R.id.terms_text:
                Intent terms_next = new Intent(SignupActivity.this, TermsWebActivity.class);
                terms_next.putExtra("myHeaderTXT", getResources().getString(R.string.terms_text1));
                startActivity(terms_next);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            case R.id.privacy_policy:
                Intent privacy_policy_next = new Intent(SignupActivity.this, TermsWebActivity.class);
                privacy_policy_next.putExtra("myHeaderTXT", getResources().getString(R.string.terms_text2));
                startActivity(privacy_policy_next);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;

            case R.id.activity_signup_TXT_submit:
                // OTP mode checks and sends the code and number taken from the intent, not from
                // the widgets.
                if (myScreenTypeStr.equalsIgnoreCase("OTP")) {
                    checkValues();
                } else if (myScreenTypeStr.equalsIgnoreCase("EMAIL")) {
                    // EMAIL mode copies the widget values into the fields first, so that
                    // checkValues and submitValues both see what the user entered or picked.
                    myCountryCodeStr = myCountryCodeTXT.getText().toString();
                    myMobileNoDisplaySTR = myMobileET.getText().toString();
                    checkValues();
                } else {
                    // Any other mode uses the social checks, which read the country code and
                    // mobile straight from the widgets.
                    checkSocialValues();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Check value in signup
     */
    private void checkValues() {
        // These checks run in a fixed order, and only the first failing one is reported, with
        // focus moved to its field. Names and email are checked on this path, and in EMAIL mode
        // the country code and mobile number as well.
        if (getEditTextValue(myFirstNameET).length() == 0) {
            myFirstNameET.requestFocus();
            RTEHelper.showErrorAlert(SignupActivity.this, getResources().getString(R.string.error_enter_firstname));
        } else if (getEditTextValue(myLastNameET).length() == 0) {
            myLastNameET.requestFocus();
            RTEHelper.showErrorAlert(SignupActivity.this, getResources().getString(R.string.error_enter_lastname));
        } else if (getEditTextValue(myEmailET).length() == 0) {
            myEmailET.requestFocus();
            RTEHelper.showErrorAlert(SignupActivity.this, getResources().getString(R.string.error_enter_email));
        } else if (!isValidEmail(getEditTextValue(myEmailET))) {
            myEmailET.requestFocus();
            RTEHelper.showErrorAlert(SignupActivity.this, getResources().getString(R.string.error_enter_valid_email));
        } else if (myScreenTypeStr.equalsIgnoreCase("EMAIL") && myCountryCodeStr.length() == 0) {
            RTEHelper.showErrorAlert(SignupActivity.this, getResources().getString(R.string.error_enter_countrycode));
        } else if (myScreenTypeStr.equalsIgnoreCase("EMAIL") && getEditTextValue(myMobileET).length() == 0) {
            myMobileET.requestFocus();
            RTEHelper.showErrorAlert(SignupActivity.this, getResources().getString(R.string.error_enter_mobile));
        } else if (myScreenTypeStr.equalsIgnoreCase("EMAIL") && getEditTextValue(myMobileET).length() < 6) {
            myMobileET.requestFocus();
            RTEHelper.showErrorAlert(SignupActivity.this, getResources().getString(R.string.error_enter_mobile_valid));
        } else if (myConnectionManager.isConnectingToInternet()) {
            submitValues();
        } else {
            RTEHelper.showResponseErrorAlert(SignupActivity.this, getResources().getString(R.string.nointernet_text));

        }
    }

    /**
     * method for password validation
     * <p/>
     * 1) password must contain 6 to 12 characters
     * 2) passwotd must contain ateast one small
     * 3) contain at least one capital latter
     * 4) and contain numeric value
     *
     * @param password
     * @return
     */
    public static boolean isValidPassword(final String password) {

        // Checks run in order: length 6 to 12, then at least one lowercase letter, one digit and
        // one uppercase letter, each via a full-string match wrapped in ".*". For example,
        // "Abc123" passes, "abc123" fails on the uppercase rule, and "Ab1" fails on length.
        if (password.length() < 6 || password.length() > 12) {
            return false;
        } else if (!password.matches("(.*[a-z].*)")) {
            return false;
        } else if(!password.matches("(.*[0-9].*)")){
            return false;
        }else if(!password.matches("(.*[A-Z].*)"))
        {
            return false;
        }

        return true;

    }

    /**
     * Method to submit values signup
     */
    private void submitValues() {
        // A fresh dialog is never showing yet, so the isShowing guard always lets show() run.
        myDialog = new ProgressLoading(SignupActivity.this);
        if (!myDialog.isShowing())
            myDialog.show();
        HashMap<String, String> jsonParams = new HashMap<>();
        // Names and email are trimmed, but the referral code is sent as typed, without trimming.
        jsonParams.put("first_name", getEditTextValue(myFirstNameET));
        jsonParams.put("email", getEditTextValue(myEmailET));
        // These two values come from fields, not widgets: from the intent in OTP mode, or from the
        // copy made in onClick in EMAIL mode.
        jsonParams.put("country_code", myCountryCodeStr);
        jsonParams.put("phone_number", myMobileNoDisplaySTR);
        jsonParams.put("last_name", getEditTextValue(myLastNameET));
        jsonParams.put("referral_code", myReferralCodeET.getText().toString());
        jsonParams.put("deviceToken", "");
        jsonParams.put("gcm_id", mySession.getGcmId());
        myRequest = new ServiceRequest(SignupActivity.this);
        // method 1 = POST
        myRequest.makeServiceRequest(ServiceConstant.SIGNUP_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("signup response", response);
                try {
                    // JSONObject.getString throws JSONException when a key is missing. One missing
                    // field in a success reply therefore skips everything after it, including
                    // navigation, and lands in the catch block.
                    JSONObject aObject = new JSONObject(response);

                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        UserInfo aUserInfo = new UserInfo();
                        aUserInfo.setUserImage(aObject.getString("user_image"));
                        aUserInfo.setUserId(aObject.getString("user_id"));
                        aUserInfo.setUsername(aObject.getString("user_name"));
                        aUserInfo.setUserEmail(aObject.getString("email"));
                        aUserInfo.setUserCountryCode(aObject.getString("country_code"));
                        aUserInfo.setUserMobileNumber(aObject.getString("phone_number"));
                        // The referral code is read from the key "referal_code", spelled
                        // differently from the keys read in submitSocialValues1.
                        aUserInfo.setUserReferralCode(aObject.getString("referal_code"));
                        aUserInfo.setUserCurrencyCode(aObject.getString("currency_code"));
                        aUserInfo.setUserCurrencySymbol(aObject.getString("currency_symbol"));
                        aUserInfo.setUserWalletAmount(aObject.getString("wallet_amount"));
                        // The login flag is set only after the user details are stored, so the
                        // session is never marked logged in without a profile saved.
                        mySession.putUserDetails(aUserInfo);
                        mySession.putLoginStatus(true);
                        // The earlier login screens are closed through their static references, so
                        // they do not stay in the back stack behind HomeActivity. Each check is
                        // for null because any of them may never have been opened.
                        if (FinalOTPVerificationActivity.myActivity != null)
                            FinalOTPVerificationActivity.myActivity.finish();
                        if (FinalLoginActivity.myActivity != null)
                            FinalLoginActivity.myActivity.finish();
                        if (FinalPreLoginActivty.myActivity != null)
                            FinalPreLoginActivty.myActivity.finish();
                        mySession.putIsViewCartStatus(false);
                        // The GPS position is stored as text when signup succeeds, together with
                        // the current-location label used as the address type.
                        mySession.putLatitude(String.valueOf(myGPSTracker.getLatitude()));
                        mySession.putLongitude(String.valueOf(myGPSTracker.getLongitude()));
                        mySession.putAddressType(getResources().getString(R.string.activity_home_TXT_current_location_hint));
                        Intent aTabIntent = new Intent(SignupActivity.this,
                                HomeActivity.class);
                        startActivity(aTabIntent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                        // This screen is finished so that pressing back from HomeActivity does not
                        // return to signup.
                        finish();
                    } else {
                        // A status other than "1" shows the server's "errors" text; a missing
                        // "errors" key throws into the catch block.
                        RTEHelper.showResponseErrorAlert(SignupActivity.this, aObject.getString("errors"));
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // Runs after the try/catch on every parsed or failed reply, so the dialog closes
                // both on success and on a JSON error.
                if (myDialog.isShowing())
                    myDialog.dismiss();
            }

            @Override
            public void onErrorListener() {
                // On a request failure the dialog is only dismissed; no message is shown.
                if (myDialog.isShowing())
                    myDialog.dismiss();
            }
        });
    }


    /**
     * Check value social value in signup
     */
    private void checkSocialValues() {
        // Same order as checkValues for names and email. The country code and mobile are always
        // required here and read from the widgets, followed by password presence and matching
        // confirmation. Only the first failure is reported.
        if (getEditTextValue(myFirstNameET).length() == 0) {
            myFirstNameET.requestFocus();
            RTEHelper.showErrorAlert(SignupActivity.this, getResources().getString(R.string.error_enter_firstname));
           } else if (getEditTextValue(myLastNameET).length() == 0) {
            myLastNameET.requestFocus();
            RTEHelper.showErrorAlert(SignupActivity.this, getResources().getString(R.string.error_enter_lastname));
        } else if (getEditTextValue(myEmailET).length() == 0) {
            myEmailET.requestFocus();
            RTEHelper.showErrorAlert(SignupActivity.this, getResources().getString(R.string.error_enter_email));
        } else if (!isValidEmail(getEditTextValue(myEmailET))) {
            myEmailET.requestFocus();
            RTEHelper.showErrorAlert(SignupActivity.this, getResources().getString(R.string.error_enter_valid_email));
        } else if (myCountryCodeTXT.getText().toString().length() == 0) {
            RTEHelper.showErrorAlert(SignupActivity.this, getResources().getString(R.string.error_enter_countrycode));
        } else if (getEditTextValue(myMobileET).length() == 0) {
            myMobileET.requestFocus();
            RTEHelper.showErrorAlert(SignupActivity.this, getResources().getString(R.string.error_enter_mobile));
        } else if (getEditTextValue(myMobileET).length() < 6) {
            myMobileET.requestFocus();
            RTEHelper.showErrorAlert(SignupActivity.this, getResources().getString(R.string.error_enter_mobile_valid));
        } else if (getEditTextValue(myPaswwordET).length() == 0) {
            myPaswwordET.requestFocus();
            RTEHelper.showErrorAlert(SignupActivity.this, getResources().getString(R.string.error_enter_password));
        } else if (getEditTextValue(myConfirmPasswordET).length() == 0) {
            myConfirmPasswordET.requestFocus();
            RTEHelper.showErrorAlert(SignupActivity.this, getResources().getString(R.string.error_enter_confirm_password));
        } else if (!getEditTextValue(myPaswwordET).equals(getEditTextValue(myConfirmPasswordET))) {
            RTEHelper.showErrorAlert(SignupActivity.this, getResources().getString(R.string.error_enter_correct_password));
        } else if (myConnectionManager.isConnectingToInternet()) {
            submitSocialValues1();
        } else {
            RTEHelper.showResponseErrorAlert(SignupActivity.this, getResources().getString(R.string.nointernet_text));
        }
    }

    /**
     * Method to submit values social signup
     */
    private void submitSocialValues() {
        // Sends only the country code and phone number. On status "1" it forwards the typed
        // details and the server's OTP data to OTPVerificationActivity with type "social".
        myDialog = new ProgressLoading(SignupActivity.this);
        if (!myDialog.isShowing())
            myDialog.show();
        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("country_code", myCountryCodeTXT.getText().toString());
        jsonParams.put("phone_number", getEditTextValue(myMobileET));
        myRequest = new ServiceRequest(SignupActivity.this);
        // method 1 = POST
        myRequest.makeServiceRequest(ServiceConstant.SOCIALSIGNUPURL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                try {
                    JSONObject aObject = new JSONObject(response);
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        Intent aIntent = new Intent(SignupActivity.this, OTPVerificationActivity.class);
                        aIntent.putExtra("firstname", getEditTextValue(myFirstNameET));
                        aIntent.putExtra("lastname", getEditTextValue(myLastNameET));
                        aIntent.putExtra("email", getEditTextValue(myEmailET));
                        aIntent.putExtra("type", "social");
                        // The "otp_status", "phone_number", "country_code" and "otp" keys must all
                        // be present; any missing one throws before startActivity runs.
                        aIntent.putExtra("otpstatus", aObject.getString("otp_status"));
                        aIntent.putExtra("mobile", aObject.getString("phone_number"));
                        aIntent.putExtra("countrycode", aObject.getString("country_code"));
                        aIntent.putExtra("socialid", mySocialIdStr);
                        aIntent.putExtra("socialtype", mySocialTypeStr);
                        aIntent.putExtra("referral", myReferralCodeET.getText().toString());
                        aIntent.putExtra("otp", aObject.getString("otp"));
                        startActivity(aIntent);
                    } else {
                        RTEHelper.showResponseErrorAlert(SignupActivity.this, aObject.getString("errors"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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

    /**
     * Method to submit values social signup New
     */
    private void submitSocialValues1() {
        // Sends the full social registration, including the trimmed password and an empty
        // "prof_pic". The success handling is the same as submitValues except for the referral
        // keys and the single screen that is closed.
        myDialog = new ProgressLoading(SignupActivity.this);
        if (!myDialog.isShowing())
            myDialog.show();
        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("social_type", mySocialTypeStr);
        jsonParams.put("social_id", mySocialIdStr);
        jsonParams.put("first_name", getEditTextValue(myFirstNameET));
        jsonParams.put("last_name", getEditTextValue(myLastNameET));
        jsonParams.put("email", getEditTextValue(myEmailET));
        jsonParams.put("country_code", myCountryCodeTXT.getText().toString());
        jsonParams.put("phone_number", getEditTextValue(myMobileET));
        jsonParams.put("deviceToken", "");
        jsonParams.put("gcm_id", mySession.getGcmId());
        jsonParams.put("referral_code", myReferralCodeET.getText().toString());
        jsonParams.put("password", getEditTextValue(myPaswwordET));
        jsonParams.put("prof_pic", "");
        myRequest = new ServiceRequest(SignupActivity.this);
        // method 1 = POST
        myRequest.makeServiceRequest(ServiceConstant.SOCIALSUBMUTURL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("login response", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        UserInfo aUserInfo = new UserInfo();
                        aUserInfo.setUserImage(aObject.getString("user_image"));
                        aUserInfo.setUserId(aObject.getString("user_id"));
                        aUserInfo.setUsername(aObject.getString("user_name"));
                        aUserInfo.setUserEmail(aObject.getString("email"));
                        aUserInfo.setUserCountryCode(aObject.getString("country_code"));
                        aUserInfo.setUserMobileNumber(aObject.getString("phone_number"));
                        // This reply uses the keys "referel_code" and "refered_code", unlike the
                        // "referal_code" key read in submitValues.
                        aUserInfo.setUserReferralCode(aObject.getString("referel_code"));
                        aUserInfo.setUserReferredCode(aObject.getString("refered_code"));
                        aUserInfo.setUserCurrencyCode(aObject.getString("currency_code"));
                        aUserInfo.setUserCurrencySymbol(aObject.getString("currency_symbol"));
                        aUserInfo.setUserWalletAmount(aObject.getString("wallet_amount"));
                        mySession.putUserDetails(aUserInfo);
                        mySession.putLoginStatus(true);
                        // Only MainPageActivity is closed on this path, not the three login
                        // screens that submitValues closes.
                        if (MainPageActivity.myActivity != null)
                            MainPageActivity.myActivity.finish();
                        mySession.putIsViewCartStatus(false);
                        mySession.putLatitude(String.valueOf(myGPSTracker.getLatitude()));
                        mySession.putLongitude(String.valueOf(myGPSTracker.getLongitude()));
                        mySession.putAddressType(getResources().getString(R.string.activity_home_TXT_current_location_hint));
                        Intent aTabIntent = new Intent(SignupActivity.this,
                                HomeActivity.class);
                        startActivity(aTabIntent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                        finish();
                    } else {
                        RTEHelper.showResponseErrorAlert(SignupActivity.this, aObject.getString("errors"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Dismisses on both success and JSON failure; the failure callback below does the
                // same.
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

    /**
     * Method to return Edittext value
     *
     * @param aEditText-Edittext object
     * @return String
     */
    private String getEditTextValue(EditText aEditText) {
        // Trimming makes input of only whitespace count as empty in every check, and values are
        // sent without surrounding spaces.
        return aEditText.getText().toString().trim();
    }


    /**
     * Email validation check
     *
     * @param target
     * @return
     */
    public static final boolean isValidEmail(CharSequence target) {
        // TextUtils.isEmpty covers both null and "". Only text that then fully matches Android's
        // EMAIL_ADDRESS pattern is accepted.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public void onBackPressed() {
        // The transition is set after finish, so the back navigation also plays the enter/exit
        // animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
