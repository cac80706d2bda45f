/*
 * Verifies a mobile number with a code spread over four entry boxes. getIntentValues runs first in
 * onCreate because setValues, called during widget setup, reads the status, number and expected
 * code from the fields it fills. In "development" status the expected code is written one
 * character per box. The resend link posts the country code and number and replaces the expected
 * code from the response. The submit button joins the four boxes and, only when they equal the
 * expected code, posts them to the edit-verification URL; on success it broadcasts
 * "com.finish.otppage" and closes, with both requests reusing myDialog and myRequest.
 */
package com.zennovel.activities.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.github.clans.fab.FloatingActionButton;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.hockeyApp.ActivityHockeyApp;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.CustomEdittext;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.HideSoftKeyboard;
import com.zennovel.utils.ProgressLoading;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EditOTPVerficationActivity extends ActivityHockeyApp implements Commonvalues, View.OnClickListener {
    // --------------Edit Text Declaration----------------//
    private CustomEdittext myOTPET1, myOTPET2, myOTPET3, myOTPET4;
    // --------------Relative Layout Declaration----------------//
    private RelativeLayout myBackLAY;
    //------------FloatingActionButton Declaration------------------//
    private FloatingActionButton mySubmitBTN;
    //--------------------------CustomTextView declaration----------//
    private CustomTextView myMobileNumberDisplayTXT,myResendCodeTXT;
    //--------------------------String declaration----------//
    private String myOTPStr = "";
    //--------------------------String declaration----------//
    private String myMobileDisplaySTR = "";
    /**
     * Status taken from the intent and checked only in setValues; the resend path reads otp_status
     * from its own response instead.
     */
    private String myOTPStatusSTR = "";
    //Country Code Str
    private String myCountryCodeStr="";
    private ConnectionDetector myConnectionManager;
    private SharedPreference mySession;
    private ProgressLoading myDialog;
    private ServiceRequest myRequest;


    /**
     * Concatenation of the four boxes, written by checkValues and read by postOTPVerification, so
     * it is current only after checkValues has run.
     */
    private String myEnterOTPStr  = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_otp_verification);
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), EditOTPVerficationActivity.this);
        //Intent Values
        getIntentValues();
        //InitializeHeaderView
        InitializeHeaderView();
        //Class initialization
        classAndWidgetInitialize();
    }

    /**
     * <h>InitializeHeaderView</h>
     * <p>
     * registering the back button of the header
     * and closing the screen when it is clicked
     * </p>
     */
    private void InitializeHeaderView() {
        //RelativeLayout intialization
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_edit_otp_verification_LAY_back);



        myBackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

    }

    /**
     * <h>classAndWidgetInitialize</h>
     * <p>Registering the GUI Components from Xml file and
     * initialize the Object and ClickListeners</p>
     */
    private void classAndWidgetInitialize() {
        //ConnectionDetector and SharedPreference
        myConnectionManager = new ConnectionDetector(EditOTPVerficationActivity.this);
        mySession=new SharedPreference(EditOTPVerficationActivity.this);
        //Edittext initialization
        myOTPET1 = (CustomEdittext) findViewById(R.id.activity_edit_otp_verification_ET_otp1);
        myOTPET2 = (CustomEdittext) findViewById(R.id.activity_edit_otp_verification_ET_otp2);
        myOTPET3 = (CustomEdittext) findViewById(R.id.activity_edit_otp_verification_ET_otp3);
        myOTPET4 = (CustomEdittext) findViewById(R.id.activity_edit_otp_verification_ET_otp4);
        myMobileNumberDisplayTXT=(CustomTextView)findViewById(R.id.activity_edit_otp_verification_TXT_mobile_number);
        //FloatingActionButton intialization
        mySubmitBTN = (FloatingActionButton) findViewById(R.id.activity_edit_otp_verification_FAB_submit);
        //CustomTextView
        myResendCodeTXT=(CustomTextView)findViewById(R.id.activity_otp_verification_TXT_resendcode);

        //Set Values
        setValues();
        //Click Listener for layout
        clickListener();
    }

    /**
     * <h>clickListener</h>
     * <p>Normally used to set the onClickListener for view widget</p>
     */
    private void clickListener() {
        mySubmitBTN.setOnClickListener(this);
        // The submit button and the resend text share this activity's onClick and are told apart
        // by view id.
        myResendCodeTXT.setOnClickListener(this);
    }

    private void setValues() {
        try {
            // A null status from a missing extra throws here and is swallowed by the catch, which
            // also leaves the number unshown.
            if(myOTPStatusSTR.equalsIgnoreCase("development")) {
                // charAt needs at least four characters; a shorter code throws, the catch swallows
                // it, and the number display below is skipped. Example: "4821" fills the boxes
                // with 4, 8, 2 and 1 and puts the cursor after the last digit.
                myOTPET1.setText(""+myOTPStr.charAt(0))
                ;
                myOTPET2.setText(""+myOTPStr.charAt(1));
                myOTPET3.setText(""+myOTPStr.charAt(2));
                myOTPET4.setText(""+myOTPStr.charAt(3));
                myOTPET4.requestFocus();
                myOTPET4.setSelection(myOTPET4.getText().length());
                myMobileNumberDisplayTXT.setText(myMobileDisplaySTR);

            }
            else {
                myMobileNumberDisplayTXT.setText(myMobileDisplaySTR);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // There is no default case, so clicks from other views do nothing.
        switch (v.getId())
        {
            case R.id.activity_otp_verification_TXT_resendcode:
                submitResendValues();
                break;
            case R.id.activity_edit_otp_verification_FAB_submit:
                submitDataValues();
                break;
        }
    }

    private void submitResendValues() {
        if (myConnectionManager.isConnectingToInternet()) {
            submitValues();
        } else {
            // When offline, only an alert is shown and the current expected code is kept.
            RTEHelper.showResponseErrorAlert(EditOTPVerficationActivity.this,getResources().getString(R.string.nointernet_text));
        }
    }

    private void submitValues() {
        myDialog = new ProgressLoading(EditOTPVerficationActivity.this);
        if (!myDialog.isShowing()) {
            myDialog.show();
        }
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("country_code", myCountryCodeStr);
        // The number sent is the displayed number from the intent; the country code travels as a
        // separate field.
        jsonParams.put("phone_number", myMobileDisplaySTR);

        myRequest = new ServiceRequest(EditOTPVerficationActivity.this);
        myRequest.makeServiceRequest(ServiceConstant.RESENDCODE_URL, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {

                try {
                    JSONObject aObject = new JSONObject(response);
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        // On success the expected code is replaced even when the boxes are not
                        // prefilled, so an earlier code passes only if the server returns the same
                        // value.
                        myOTPStr = aObject.getString("otp");
                        // Prefilling depends on this response's otp_status, not on the status that
                        // came with the intent.
                        if(aObject.getString("otp_status").equalsIgnoreCase("development")) {
                            myOTPET1.setText(""+myOTPStr.charAt(0))
                            ;
                            myOTPET2.setText(""+myOTPStr.charAt(1));
                            myOTPET3.setText(""+myOTPStr.charAt(2));
                            myOTPET4.setText(""+myOTPStr.charAt(3));
                            myOTPET4.requestFocus();
                            myOTPET4.setSelection(myOTPET4.getText().length());
                        }



                    } else {
                        RTEHelper.showResponseErrorAlert(EditOTPVerficationActivity.this, aObject.getString("errors"));
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Placed after the try so that the progress dialog also closes when parsing fails.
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
    private void submitDataValues() {
        // Connectivity is checked before the local code comparison, so an offline user sees the
        // no-internet alert even with a wrong code.
        if(myConnectionManager.isConnectingToInternet()) {
        checkValues();
        }
        else
        {
            RTEHelper.showResponseErrorAlert(EditOTPVerficationActivity.this,getResources().getString(R.string.nointernet_text));
        }
    }
    private void checkValues() {

        // Each box is read untrimmed and joined in order. With expected "4821" and boxes 4, 8, 2,
        // 1 this gives "4821" and the request is sent, while one empty box gives three characters
        // and leads to the error alert.
        myEnterOTPStr = myOTPET1.getText().toString()+myOTPET2.getText().toString()+myOTPET3.getText().toString()+myOTPET4.getText().toString();

        // The comparison runs on the device against the stored code, and the server is called only
        // on a match; equalsIgnoreCase also lets letters differ in case.
        if (myOTPStr.equalsIgnoreCase(myEnterOTPStr)) {
            postOTPVerification(ServiceConstant.EDIT_OTP_VERIFICATION);
        } else {

            RTEHelper.showErrorAlert(EditOTPVerficationActivity.this, getResources().getString(R.string.error_valid_enter_otp));
        }


    }
    private void postOTPVerification(String aURL) {
        myDialog = new ProgressLoading(EditOTPVerficationActivity.this);
        if (!myDialog.isShowing()) {
            myDialog.show();
        }
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        // The body carries the session user id, the same country code and number used for resend,
        // and the joined entry.
        jsonParams.put("Userid", mySession.getUserDetails().getUserId());
        jsonParams.put("country_code", myCountryCodeStr);
        jsonParams.put("phone_number", myMobileDisplaySTR);
        jsonParams.put("otp", myEnterOTPStr);

        myRequest = new ServiceRequest(EditOTPVerficationActivity.this);
        myRequest.makeServiceRequest(aURL, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {

                try {
                    JSONObject aObject = new JSONObject(response);

                    // toString(1) indents the logged JSON by one space per nesting level.
                    Log.e("response", aObject.toString(1));

                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        // On the UI thread, the broadcast with action "com.finish.otppage" is sent
                        // and then this screen closes.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent aIntent = new Intent();
                                aIntent.setAction("com.finish.otppage");
                                aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                sendBroadcast(aIntent);
                                finish();
                            }
                        });
                    }
                    else{
                        // An error status shows the server's errors value and keeps the user here
                        // to retry or resend.
                        RTEHelper.showResponseErrorAlert(EditOTPVerficationActivity.this, aObject.getString("errors"));
                    }

                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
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
    private void getIntentValues() {
        // getExtras() must be non-null, and each missing key leaves null in its field.
        myOTPStatusSTR = getIntent().getExtras().getString("otpstatus");
        myMobileDisplaySTR = getIntent().getExtras().getString("mobile");
        myOTPStr = getIntent().getExtras().getString("otp");
        myCountryCodeStr = getIntent().getExtras().getString("countrycode");

    }
}
