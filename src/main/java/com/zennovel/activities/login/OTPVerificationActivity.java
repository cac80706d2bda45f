/*
 * Shows a one-time-code entry screen for either a social-login signup or a phone-number signup,
 * chosen by the "type" intent extra. Intent extras are copied into string fields, the number is
 * displayed, and the four single-digit boxes are pre-filled when the OTP status is "development".
 * Submit joins the boxes and compares the result with the code held in myOTPStr. On a match, the
 * phone flow forwards its extras to SignupActivity, while the social flow posts the profile, saves
 * the returned user and opens HomeActivity. Resend posts country code and number to a
 * flow-specific endpoint and, on success, replaces myOTPStr with the returned code, showing a
 * ProgressLoading dialog that both callbacks dismiss.
 */
package com.zennovel.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.clans.fab.FloatingActionButton;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.registration.SignupActivity;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.hockeyApp.ActivityHockeyApp;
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
 * Acts as its own click listener, so onClick receives taps from both the resend text and the
 * submit button and dispatches them by view id.
 */
public class OTPVerificationActivity extends ActivityHockeyApp implements Commonvalues, View.OnClickListener {
    private RelativeLayout myBackLAY;
    private FloatingActionButton mySubmitBTN;
    private CustomTextView myMobileNumberDisplayTXT,myResendCodeTXT;
    private SharedPreference mySession;
    private CustomEdittext myOTPET1,myOTPET2,myOTPET3,myOTPET4;
    private ServiceRequest myRequest;
    private ProgressLoading myDialog;
    private ConnectionDetector myConnectionManager;
    /**
     * All fields start as empty strings and are overwritten from the intent; each flow fills only
     * its own subset, so the flag code stays empty in the social flow and the profile and social
     * ids stay empty in the phone flow. myOTPStr is the expected code that both check methods
     * compare against.
     */
    private String myOTPStatusSTR = "",myFlagCodeStr = "",myOTPStr = "",myMobileDisplaySTR = "",myCountryCodeStr = "",myFirstNameSTR = "",
            myLastNameSTR = "",myEmailSTR = "",mySocialScreenTypeStr = "",mySocialIDStr = "",mySocialTypeStr = "",myReferralCodeStr = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), this);
        // Must run before classAndWidgetInitialize, because setValues reads the OTP status, code
        // and number that this step copies from the intent.
        getIntentValues();
        InitializeHeaderView();
        classAndWidgetInitialize();
    }

    private void InitializeHeaderView() {
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_otp_verification_LAY_back);
        // Back only closes this screen; no request is sent and nothing is stored.
        myBackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The "type" extra picks the key set: "social" (any case) reads profile fields, social ids,
     * referral and the number under "mobile". Any other value reads the number under
     * "numberdisplay" plus "flagcode".
     */
    private void getIntentValues() {
        if(getIntent()!=null) {
            mySocialScreenTypeStr = getIntent().getExtras().getString("type");
            if (getIntent().getExtras().getString("type").equalsIgnoreCase("social")) {
                myFirstNameSTR = getIntent().getExtras().getString("firstname");
                myLastNameSTR = getIntent().getExtras().getString("lastname");
                myEmailSTR = getIntent().getExtras().getString("email");
                myMobileDisplaySTR = getIntent().getExtras().getString("mobile");
                myCountryCodeStr = getIntent().getExtras().getString("countrycode");
                myOTPStatusSTR = getIntent().getExtras().getString("otpstatus");
                myOTPStr = getIntent().getExtras().getString("otp");
                mySocialIDStr = getIntent().getExtras().getString("socialid");
                mySocialTypeStr = getIntent().getExtras().getString("socialtype");
                myReferralCodeStr = getIntent().getExtras().getString("referral");
            }else{
                myOTPStatusSTR = getIntent().getExtras().getString("otpstatus");
                myOTPStr = getIntent().getExtras().getString("otp");
                myMobileDisplaySTR = getIntent().getExtras().getString("numberdisplay");
                myCountryCodeStr = getIntent().getExtras().getString("countrycode");
                myFlagCodeStr = getIntent().getExtras().getString("flagcode");
            }
        }
    }
    /**
     * Views are looked up before setValues fills them, and setValues runs before the text watchers
     * are attached. As a result, the development pre-fill here sets each box without triggering
     * the watchers' focus jumps.
     */
    private void classAndWidgetInitialize() {
        myConnectionManager = new ConnectionDetector(this);
        mySession = new SharedPreference(this);
        myOTPET1 = (CustomEdittext) findViewById(R.id.activity_otp_verification_ET_otp1);
        myOTPET2 = (CustomEdittext) findViewById(R.id.activity_otp_verification_ET_otp2);
        myOTPET3 = (CustomEdittext) findViewById(R.id.activity_otp_verification_ET_otp3);
        myOTPET4 = (CustomEdittext) findViewById(R.id.activity_otp_verification_ET_otp4);
        mySubmitBTN = (FloatingActionButton) findViewById(R.id.activity_otp_verification_FAB_submit);
        myMobileNumberDisplayTXT = (CustomTextView) findViewById(R.id.activity_otp_verification_TXT_mobile_number);
        myResendCodeTXT = (CustomTextView) findViewById(R.id.activity_otp_verification_TXT_resendcode);
        setValues();
        textchangedListener();
        clickListener();
    }

    private void clickListener() {
        mySubmitBTN.setOnClickListener(this);
        myResendCodeTXT.setOnClickListener(this);
    }

    // Moves focus forward when a digit is entered and back when a field is cleared
    private void textchangedListener() {
        myOTPET1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first box has no backward branch, since there is no earlier box to return
                // to.
                if(s.length() > 0) {
                    myOTPET2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        myOTPET2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() > 0){
                    myOTPET3.requestFocus();
                }else {
                    // When this box is emptied, focus goes back to box 1 with the cursor at its
                    // end, so a further delete clears that digit.
                    myOTPET1.requestFocus();
                    myOTPET1.setSelection(myOTPET1.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        myOTPET3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0){
                    myOTPET4.requestFocus();
                }else {
                    myOTPET2.requestFocus();
                    myOTPET2.setSelection(myOTPET2.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        myOTPET4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // The last box only moves backward; a digit typed here keeps focus so the user can
               // press submit.
               if(s.length() <=0){
                        myOTPET3.requestFocus();
                        myOTPET3.setSelection(myOTPET3.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * In development, each character of the code goes into its own box, e.g. "4821" gives 4, 8, 2,
     * 1. A code shorter than four characters makes charAt throw, and the catch only logs it.
     */
    private void setValues() {
        try {
            // In development mode the OTP is filled in automatically
            if (myOTPStatusSTR.equalsIgnoreCase("development")) {
                myOTPET1.setText(""+myOTPStr.charAt(0));
                myOTPET2.setText(""+myOTPStr.charAt(1));
                myOTPET3.setText(""+myOTPStr.charAt(2));
                myOTPET4.setText(""+myOTPStr.charAt(3));
                myOTPET4.requestFocus();
                myOTPET4.setSelection(myOTPET4.getText().length());
                myMobileNumberDisplayTXT.setText(myMobileDisplaySTR);
            } else {
                myMobileNumberDisplayTXT.setText(myMobileDisplaySTR);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps from any other view fall through to the empty default.
        switch (v.getId()){
            case R.id.activity_otp_verification_TXT_resendcode:
                submitResendValues();
                break;
            case R.id.activity_otp_verification_FAB_submit:
                submitDataValues();
                break;
            default:
            break;
        }
    }

    /**
     * Resend is skipped with a no-internet alert when offline. Otherwise the social flow calls
     * SubmitOTPValues and the phone flow calls submitValues; both post only country code and
     * number.
     */
    private void submitResendValues() {
        if (myConnectionManager.isConnectingToInternet()) {
            if (mySocialScreenTypeStr.equalsIgnoreCase("social")) {
                SubmitOTPValues();
            } else {
                submitValues();
            }
        }else {
            RTEHelper.showResponseErrorAlert(this, getResources().getString(R.string.nointernet_text));
        }
    }

    /**
     * Submit uses the same connectivity gate and flow split, but routes to the local code
     * comparisons instead of a resend.
     */
    private void submitDataValues() {
        if (myConnectionManager.isConnectingToInternet()) {
            if (mySocialScreenTypeStr.equalsIgnoreCase("social")) {
                checkSocialValues();
            } else {
                checkValues();
            }
        } else {
            RTEHelper.showResponseErrorAlert(this, getResources().getString(R.string.nointernet_text));
        }
    }

    private void SubmitOTPValues() {
        // A new dialog is created for each request and stored in myDialog, so the callbacks
        // dismiss the one shown by this call.
        myDialog = new ProgressLoading(this);
        if (!myDialog.isShowing())
            myDialog.show();
        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("country_code", myCountryCodeStr);
        jsonParams.put("phone_number", myMobileDisplaySTR);
        myRequest = new ServiceRequest(this);
        // Only a "status" of "1" counts as success; any other value shows the server's "errors"
        // text in an alert.
        myRequest.makeServiceRequest(ServiceConstant.SOCIALSIGNUPURL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("login response", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        // Overwriting myOTPStr means a later checkSocialValues compares against
                        // this newly issued code rather than the one passed in the intent.
                        myOTPStr = aObject.getString("otp");
                        if (aObject.getString("otp_status").equalsIgnoreCase("development")) {
                            // The watchers are attached at this point, so each setText also fires
                            // their focus moves. The explicit focus and selection on box 4
                            // afterwards leave the cursor at the end of the last digit.
                            myOTPET1.setText(""+myOTPStr.charAt(0));
                            myOTPET2.setText(""+myOTPStr.charAt(1));
                            myOTPET3.setText(""+myOTPStr.charAt(2));
                            myOTPET4.setText(""+myOTPStr.charAt(3));
                            myOTPET4.requestFocus();
                            myOTPET4.setSelection(myOTPET4.getText().length());
                        }
                    } else {
                        RTEHelper.showResponseErrorAlert(OTPVerificationActivity.this, aObject.getString("errors"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Placed after the try/catch, so the dialog closes whether parsing succeeds or a
                // missing key throws JSONException.
                if (myDialog.isShowing())
                    myDialog.dismiss();
            }

            @Override
            public void onErrorListener() {
                // Network failure only closes the dialog; no message is shown, and myOTPStr keeps
                // its previous value.
                if (myDialog.isShowing())
                    myDialog.dismiss();
            }
        });
    }

    private void checkSocialValues() {
        // The code is the four boxes joined in order. An empty box shortens the string, so it
        // cannot match a four-character code, e.g. "1", "2", "", "4" gives "124" against "1234".
        String aEnterOTPStr = myOTPET1.getText().toString() + myOTPET2.getText().toString()
                + myOTPET3.getText().toString() + myOTPET4.getText().toString();
        if(myOTPStr.equalsIgnoreCase(aEnterOTPStr)) {
            submitSocialValues();
        }else {
            RTEHelper.showErrorAlert(this, getResources().getString(R.string.error_valid_enter_otp));
        }
    }

    /**
     * Sends the social profile collected from the intent together with the verified number. The
     * device token and picture are sent as empty strings, and the gcm id is read from
     * SharedPreference.
     */
    private void submitSocialValues() {
        myDialog = new ProgressLoading(this);
        if (!myDialog.isShowing())
            myDialog.show();
        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("social_type", mySocialTypeStr);
        jsonParams.put("social_id", mySocialIDStr);
        jsonParams.put("first_name", myFirstNameSTR);
        jsonParams.put("last_name", myLastNameSTR);
        jsonParams.put("email", myEmailSTR);
        jsonParams.put("country_code", myCountryCodeStr);
        jsonParams.put("phone_number", myMobileDisplaySTR);
        jsonParams.put("deviceToken", "");
        jsonParams.put("gcm_id", mySession.getGcmId());
        jsonParams.put("referral_code", myReferralCodeStr);
        jsonParams.put("prof_pic", "");
        myRequest = new ServiceRequest(this);
        myRequest.makeServiceRequest(ServiceConstant.SOCIALSUBMUTURL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("login response", response);
                try {

                    JSONObject aObject = new JSONObject(response);
                    // On success, the user record is built from the response keys as the server
                    // names them and stored with the login flag set to true. This happens before
                    // HomeActivity starts, so the home screen can read the saved session.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        UserInfo aUserInfo = new UserInfo();
                        aUserInfo.setUserImage(aObject.getString("user_image"));
                        aUserInfo.setUserId(aObject.getString("user_id"));
                        aUserInfo.setUsername(aObject.getString("user_name"));
                        aUserInfo.setUserEmail(aObject.getString("email"));
                        aUserInfo.setUserCountryCode(aObject.getString("country_code"));
                        aUserInfo.setUserMobileNumber(aObject.getString("phone_number"));
                        aUserInfo.setUserReferralCode(aObject.getString("referel_code"));
                        aUserInfo.setUserReferredCode(aObject.getString("refered_code"));
                        aUserInfo.setUserCurrencyCode(aObject.getString("currency_code"));
                        aUserInfo.setUserCurrencySymbol(aObject.getString("currency_symbol"));
                        aUserInfo.setUserWalletAmount(aObject.getString("wallet_amount"));
                        mySession.putUserDetails(aUserInfo);
                        mySession.putLoginStatus(true);
                        // MainPageActivity keeps a static reference to its running instance;
                        // finishing it here removes it from the back stack once the user is logged
                        // in.
                        if(MainPageActivity.myActivity != null){
                            MainPageActivity.myActivity.finish();
                        }
                        mySession.putIsViewCartStatus(false);
                        Intent aTabIntent = new Intent(OTPVerificationActivity.this, HomeActivity.class);
                        startActivity(aTabIntent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                        // Finishing this screen as well means Back from HomeActivity does not
                        // return to code entry.
                        finish();
                    } else {
                        // A non-"1" status leaves the user on this screen with the server's error
                        // text, and the dialog is still dismissed below.
                        RTEHelper.showResponseErrorAlert(OTPVerificationActivity.this, aObject.getString("errors"));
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
     * The phone flow is checked only against the code held in memory; on a match, the screen hands
     * off to SignupActivity without a network call here.
     */
    private void checkValues() {
        String aEnterOTPStr = myOTPET1.getText().toString() + myOTPET2.getText().toString()
                + myOTPET3.getText().toString() + myOTPET4.getText().toString();
        if(myOTPStr.equalsIgnoreCase(aEnterOTPStr)) {
            Intent aIntent = new Intent(this, SignupActivity.class);
            aIntent.putExtra("otpstatus", myOTPStatusSTR);
            aIntent.putExtra("numberdisplay", myMobileDisplaySTR);
            // The type is set to "OTP" and the status, number, country code, flag code and code
            // are passed along, so SignupActivity receives the values this screen was started
            // with.
            aIntent.putExtra("type", "OTP");
            aIntent.putExtra("countrycode", myCountryCodeStr);
            aIntent.putExtra("flagcode", myFlagCodeStr);
            aIntent.putExtra("otp", myOTPStr);
            startActivity(aIntent);
            // Closed after starting signup so Back from signup skips this screen.
            finish();
        }else {
            RTEHelper.showErrorAlert(this, getResources().getString(R.string.error_valid_enter_otp));
        }
    }

    /**
     * Same request shape and response handling as SubmitOTPValues, but sent to RESENDCODE_URL for
     * the phone flow. A successful response replaces myOTPStr, which checkValues then compares
     * against.
     */
    private void submitValues() {
        myDialog = new ProgressLoading(this);
        if (!myDialog.isShowing())
            myDialog.show();
        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("country_code", myCountryCodeStr);
        jsonParams.put("phone_number", myMobileDisplaySTR);
        myRequest = new ServiceRequest(this);
        myRequest.makeServiceRequest(ServiceConstant.RESENDCODE_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("login response", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        // A non-development status only updates the expected code; the user must
                        // type the new code that was delivered outside the app.
                        myOTPStr = aObject.getString("otp");
                        if (aObject.getString("otp_status").equalsIgnoreCase("development")) {
                            myOTPET1.setText(""+myOTPStr.charAt(0));
                            myOTPET2.setText(""+myOTPStr.charAt(1));
                            myOTPET3.setText(""+myOTPStr.charAt(2));
                            myOTPET4.setText(""+myOTPStr.charAt(3));
                            myOTPET4.requestFocus();
                            myOTPET4.setSelection(myOTPET4.getText().length());
                        }
                    } else {
                        RTEHelper.showResponseErrorAlert(OTPVerificationActivity.this, aObject.getString("errors"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissed after the catch so a malformed response still closes the dialog.
                if (myDialog.isShowing())
                    myDialog.dismiss();
            }

            @Override
            public void onErrorListener() {
                // As in the other requests, failure only closes the dialog and keeps the previous
                // expected code.
                if (myDialog.isShowing())
                    myDialog.dismiss();
            }
        });
    }
}
