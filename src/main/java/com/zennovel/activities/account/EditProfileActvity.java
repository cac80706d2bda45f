/*
 * Loads the stored profile into the form at once, then replaces it with the server's copy once
 * GET_PROFILE_URL replies, and does the same again whenever the OTP screen broadcasts. Every
 * server call goes through post, which keeps the progress dialog up and hands the reply to a
 * per-call listener. A save posts the names and email; if the mobile field differs from the stored
 * number, a code is requested for it and EditOTPVerficationActivity takes over. A picked image is
 * uploaded as Base64, and the returned image URL is written into the session. Replies that do not
 * parse as JSON are only logged.
 */
package com.zennovel.activities.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.squareup.picasso.Picasso;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.pojo.UserInfo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.CustomButton;
import com.zennovel.textview.CustomEdittext;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.HideSoftKeyboard;
import com.zennovel.utils.ProgressLoading;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the stored profile and saves changes to it. A new mobile number is confirmed on
 * EditOTPVerficationActivity, which reports back by the "com.finish.otppage" broadcast.
 */
public class EditProfileActvity extends AppCompatHockeyApp implements Commonvalues, View.OnClickListener {

    /**
     * Request code that lets onActivityResult tell the image picker's result apart from any other
     * result delivered to this screen.
     */
    private static final int PICK_IMAGE = 11;
    private RelativeLayout myBackLAY;
    private CircleImageView myProfileIMG;
    private CustomEdittext myFirstNameET, myLastNameET, myEmailET, myMobileET;
    private CustomTextView myCountryCodeTXT;
    private CustomButton mySaveBTN;
    private SharedPreference mySession;
    private ConnectionDetector myConnectionManager;
    private ProgressLoading myDialog;
    /**
     * Registered in classAndWidgetInitialize and unregistered in onDestroy, so the two must stay
     * paired or onDestroy will try to unregister a receiver that was never registered.
     */
    private BroadcastReceiver myReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Sets up the whole window's view tree through HideSoftKeyboard.setupUI before the widgets
        // are looked up.
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), this);
        classAndWidgetInitialize();
    }

    private void classAndWidgetInitialize() {
        mySession = new SharedPreference(this);
        myConnectionManager = new ConnectionDetector(this);
        myDialog = new ProgressLoading(this);
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_edit_profile_LAY_back);
        myProfileIMG = (CircleImageView) findViewById(R.id.activity_edit_profile_IMG_profile);
        myFirstNameET = (CustomEdittext) findViewById(R.id.activity_edit_profile_ET_first_name);
        myLastNameET = (CustomEdittext) findViewById(R.id.activity_edit_profile_ET_last_name);
        myEmailET = (CustomEdittext) findViewById(R.id.activity_edit_profile_ET_email);
        myCountryCodeTXT = (CustomTextView) findViewById(R.id.activity_edit_profile_TXT_country_code);
        myMobileET = (CustomEdittext) findViewById(R.id.activity_edit_profile_ET_mobile);
        mySaveBTN = (CustomButton) findViewById(R.id.activity_edit_profile_BTN_save);
        // The cached profile is shown first, so the form is filled even when the refresh below
        // fails or there is no network.
        showProfile(mySession.getUserDetails());

        // Any broadcast with this action reloads the profile; the intent's extras are not read.
        myReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The new number is stored on the server: take the profile from there.
                getProfile();
            }
        };
        // Registered before getProfile runs, so a confirmation broadcast sent while the first
        // refresh is still in flight also triggers a reload.
        registerReceiver(myReceiver, new IntentFilter("com.finish.otppage"));
        clickListener();
        // Refreshes from the server straight away; a status other than "1" leaves the cached
        // values on screen.
        getProfile();
    }

    private void clickListener() {
        myBackLAY.setOnClickListener(this);
        myProfileIMG.setOnClickListener(this);
        mySaveBTN.setOnClickListener(this);
    }

    private void showProfile(UserInfo aUserInfo) {
        myFirstNameET.setText(aUserInfo.getUsername());
        myLastNameET.setText(aUserInfo.getUserLastName());
        myEmailET.setText(aUserInfo.getUserEmail());
        myCountryCodeTXT.setText(aUserInfo.getUserCountryCode());
        myMobileET.setText(aUserInfo.getUserMobileNumber());
        // A null or empty image URL keeps whatever the layout shows instead of asking Picasso to
        // load nothing; otherwise icon_nouser is shown while the image loads.
        if (aUserInfo.getUserImage() != null && aUserInfo.getUserImage().length() > 0) {
            Picasso.with(this).load(aUserInfo.getUserImage()).placeholder(R.drawable.icon_nouser).into(myProfileIMG);
        }
    }

    /**
     * Copies the profile of a server reply into the stored user, which the other screens read.
     */
    private void storeProfile(JSONObject aObject) throws JSONException {
        // Starts from the stored user, so the fields that are not set here, such as the user id,
        // carry over unchanged.
        UserInfo aUserInfo = mySession.getUserDetails();
        aUserInfo.setUsername(aObject.getString("user_name"));
        aUserInfo.setUserLastName(aObject.getString("last_name"));
        aUserInfo.setUserEmail(aObject.getString("email"));
        aUserInfo.setUserCountryCode(aObject.getString("country_code"));
        aUserInfo.setUserMobileNumber(aObject.getString("phone_number"));
        // All six keys are read with getString, so if any one is missing a JSONException is thrown
        // before putUserDetails, and neither the session nor the form is updated.
        aUserInfo.setUserImage(aObject.getString("user_image"));
        mySession.putUserDetails(aUserInfo);
        showProfile(aUserInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_edit_profile_LAY_back:
                finish();
                break;
            case R.id.activity_edit_profile_IMG_profile:
                Intent aPickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                aPickIntent.setType("image/*");
                startActivityForResult(aPickIntent, PICK_IMAGE);
                break;
            case R.id.activity_edit_profile_BTN_save:
                // The internet check runs first, so with no connection the user sees only that
                // message, even when the name is empty too.
                if (!myConnectionManager.isConnectingToInternet()) {
                    RTEHelper.showResponseErrorAlert(this, getResources().getString(R.string.nointernet_text));
                } else if (myFirstNameET.getText().toString().trim().length() == 0) {
                    RTEHelper.showErrorAlert(this, getResources().getString(R.string.activity_edit_profile_TXT_name_error));
                } else {
                    saveProfile();
                }
                break;
        }
    }

    private void getProfile() {
        HashMap<String, String> aParams = new HashMap<>();
        // The user id comes from the session, so this needs a logged-in user whose details are
        // already stored.
        aParams.put("user_id", mySession.getUserDetails().getUserId());
        post(ServiceConstant.GET_PROFILE_URL, aParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                try {
                    JSONObject aObject = new JSONObject(response);
                    // The status is compared as text and without regard to case, so only a reply
                    // whose "status" is "1" refreshes the profile; any other reply is ignored.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        storeProfile(aObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On a failed request, post has already dismissed the dialog, and the screen keeps its
            // current values.
            @Override
            public void onErrorListener() {
            }
        });
    }

    private void saveProfile() {
        HashMap<String, String> aParams = new HashMap<>();
        aParams.put("user_id", mySession.getUserDetails().getUserId());
        aParams.put("first_name", myFirstNameET.getText().toString().trim());
        aParams.put("last_name", myLastNameET.getText().toString().trim());
        aParams.put("email", myEmailET.getText().toString().trim());
        // The typed mobile number is not among the saved fields; it is kept here so the reply can
        // be compared with the stored number.
        final String aMobileStr = myMobileET.getText().toString().trim();
        post(ServiceConstant.EDIT_PROFILE_URL, aParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                try {
                    JSONObject aObject = new JSONObject(response);
                    // On failure, the server's "errors" text is shown and nothing is stored.
                    if (!aObject.getString("status").equalsIgnoreCase("1")) {
                        RTEHelper.showResponseErrorAlert(EditProfileActvity.this, aObject.getString("errors"));
                    } else if (!aMobileStr.equals(mySession.getUserDetails().getUserMobileNumber())) {
                        storeProfile(aObject);
                        // storeProfile has just refilled the field from the reply, so the typed
                        // number is put back while it waits for confirmation.
                        myMobileET.setText(aMobileStr);
                        // This branch shows no success message; the OTP screen comes next instead.
                        verifyMobileNumber(aMobileStr);
                    } else {
                        storeProfile(aObject);
                        RTEHelper.showErrorAlert(EditProfileActvity.this, aObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorListener() {
            }
        });
    }

    /**
     * Asks for a code for the new number and opens the screen that confirms it.
     */
    private void verifyMobileNumber(final String aMobileStr) {
        // The country code is taken from the stored user, since on this screen it is a text view
        // and cannot be edited.
        final String aCountryCodeStr = mySession.getUserDetails().getUserCountryCode();
        HashMap<String, String> aParams = new HashMap<>();
        aParams.put("country_code", aCountryCodeStr);
        aParams.put("phone_number", aMobileStr);
        post(ServiceConstant.RESENDCODE_URL, aParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                try {
                    JSONObject aObject = new JSONObject(response);
                    // On success, the reply's otp_status and otp go to the OTP screen along with
                    // the number and country code; that screen's confirmation comes back through
                    // myReceiver.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        Intent aIntent = new Intent(EditProfileActvity.this, EditOTPVerficationActivity.class);
                        // The reply's otp_status and otp are passed on as they are, and the OTP
                        // screen reads them under these keys.
                        aIntent.putExtra(OTPSTATUS, aObject.getString("otp_status"));
                        aIntent.putExtra(MOBILENUMBER, aMobileStr);
                        aIntent.putExtra(OTP, aObject.getString("otp"));
                        aIntent.putExtra(COUNTRYCODE, aCountryCodeStr);
                        startActivity(aIntent);
                    } else {
                        RTEHelper.showResponseErrorAlert(EditProfileActvity.this, aObject.getString("errors"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorListener() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a different request code, or a result without a Uri returns without
        // uploading anything.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            InputStream aIn = getContentResolver().openInputStream(data.getData());
            ByteArrayOutputStream aBytes = new ByteArrayOutputStream();
            byte[] aBuffer = new byte[8192];
            try {
                // read returns -1 at the end of the stream, which stops the loop; each pass copies
                // only the n bytes read into the 8192-byte buffer.
                for (int n; (n = aIn.read(aBuffer)) > 0; ) {
                    aBytes.write(aBuffer, 0, n);
                }
            } finally {
                // The stream is closed in finally, so it is released even when a read fails; the
                // outer catch then logs that failure.
                aIn.close();
            }
            HashMap<String, String> aParams = new HashMap<>();
            aParams.put("user_id", mySession.getUserDetails().getUserId());
            // NO_WRAP keeps the Base64 text on one line, without the line breaks the default flags
            // would insert every 76 characters.
            aParams.put("image", Base64.encodeToString(aBytes.toByteArray(), Base64.NO_WRAP));
            post(ServiceConstant.PROFILE_URL, aParams, new ServiceRequest.ServiceListener() {
                @Override
                public void onCompleteListener(String response) {
                    try {
                        JSONObject aObject = new JSONObject(response);
                        // Only the image URL is updated from this reply, and the other stored
                        // fields stay as they were.
                        if (aObject.getString("status").equalsIgnoreCase("1")) {
                            UserInfo aUserInfo = mySession.getUserDetails();
                            aUserInfo.setUserImage(aObject.getString("user_image"));
                            mySession.putUserDetails(aUserInfo);
                            showProfile(aUserInfo);
                        } else {
                            RTEHelper.showResponseErrorAlert(EditProfileActvity.this, aObject.getString("errors"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorListener() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts with the progress dialog up until the reply or the failure has been handled.
     */
    private void post(String aUrl, HashMap<String, String> aParams, final ServiceRequest.ServiceListener aListener) {
        // The dialog is shown only if it is not already up, so starting a request while another is
        // pending does not show it twice.
        if (!myDialog.isShowing()) {
            myDialog.show();
        }
        new ServiceRequest(this).makeServiceRequest(aUrl, Request.Method.POST, aParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                // The dialog is dismissed before the caller's listener runs, so any alert the
                // listener shows is not covered by it.
                myDialog.dismiss();
                aListener.onCompleteListener(response);
            }

            @Override
            public void onErrorListener() {
                myDialog.dismiss();
                aListener.onErrorListener();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in classAndWidgetInitialize.
        unregisterReceiver(myReceiver);
    }
}
