/*
 * Signs a user in with a password after an earlier screen has chosen a mobile-number or an email
 * login and passed it in intent extras. onCreate reads those extras, then binds the views and
 * click listeners. The submit button checks the password field and sends one login request to the
 * same URL, filling either the phone fields or the email field. On a success status the response
 * is stored as the session user, earlier sign-in screens are finished, and any cart rows kept in
 * the local database are uploaded before HomeActivity opens. The two progress dialogs held in
 * fields are closed in each callback and again in onDestroy.
 */
package com.zennovel.activities.login;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.activities.HomeActivity;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.DDODBHelper;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.gps.GPSTracker;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.pojo.AddOnParentPojo;
import com.zennovel.pojo.AddonChildPojo;
import com.zennovel.pojo.MyCartPojo;
import com.zennovel.pojo.UserInfo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.CustomEdittext;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.HideSoftKeyboard;
import com.zennovel.utils.ProgressLoading;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so every view registered in Clicklistners routes through
 * onClick, which picks the action by view id.
 */
public class SignInActivity extends AppCompatHockeyApp implements View.OnClickListener, Commonvalues {
    private ProgressLoading myDialog;
    private ConnectionDetector myConnectionManager;
    private SharedPreference mySession;
    private GPSTracker myGPSTracker;
    private DDODBHelper myDBHelper;
    private ServiceRequest myRequest;
    /**
     * Filled by getIntentData; the fields for the login type not chosen stay empty strings and are
     * sent that way in requests and in the forgot-password intent.
     */
    private String myCountryCodeStr = "", myMobileStr = "", myEmailStr = "";
    /**
     * Holds the "type_login" extra. Only "mobile", in any case, selects the phone flow; every
     * other value, including null, makes checkValues take the email path.
     */
    private String myLoginTypeStr = "";
    private RelativeLayout myBackLAY;
    private CustomEdittext myPasswordET;
    private CustomTextView myForgotPasswordTXT, mySignupTXT;
    /**
     * Kept apart from myDialog so the cart upload's progress dialog can be closed on its own path;
     * onDestroy closes both.
     */
    private ProgressLoading mySubDialog;
    FloatingActionButton mySubmitFAB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), this);
        // Intent data is read before the views are bound; the click handlers only read these
        // fields later.
        getIntentData();
        initialize();
    }

    /**
     * To intialize the deceleration part
     **/
    private void initialize() {
        // The session, GPS tracker and database helper created here are read later when the
        // request parameters and cart upload are built.
        myDBHelper = new DDODBHelper(this);
        myGPSTracker = new GPSTracker(this);
        myConnectionManager = new ConnectionDetector(this);
        mySession = new SharedPreference(this);
        mySubmitFAB = findViewById(R.id.activity_signin_FAB_submit);
        /** Back button **/
        myBackLAY = findViewById(R.id.activity_edit_profile_LAY_back);
        myForgotPasswordTXT = findViewById(R.id.activity_signin_TXT_forgotpassword);
        mySignupTXT = findViewById(R.id.activity_signin_TXT_noaccount);
        myPasswordET = findViewById(R.id.activity_signin_ET_password);
        // Must run after the findViewById calls above, since it registers listeners on those
        // fields.
        Clicklistners();
    }

    /**
     * To get the intent data from previous page
     **/
    private void getIntentData() {
        if (getIntent() != null) {
            myLoginTypeStr = getIntent().getExtras().getString("type_login");
            if (myLoginTypeStr != null && !myLoginTypeStr.equalsIgnoreCase("")) {
                // The check ignores case, so "Mobile" also selects the phone path; any other
                // non-empty type reads the "email" extra instead.
                if (myLoginTypeStr.equalsIgnoreCase("mobile")) {
                    myCountryCodeStr = getIntent().getStringExtra("countrycode");
                    myMobileStr = getIntent().getStringExtra("mobile");
                } else {
                    myEmailStr = getIntent().getStringExtra("email");
                }
            }
        }
    }

    /**
     * To handle the click listener
     **/
    private void Clicklistners() {
        mySubmitFAB.setOnClickListener(this);
        myBackLAY.setOnClickListener(this);
        myForgotPasswordTXT.setOnClickListener(this);
        mySignupTXT.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent aIntent;
        // Clicks on ids not listed here fall through the switch and do nothing.
        switch (v.getId()) {
            /** To get back to previous page **/
            case R.id.activity_edit_profile_LAY_back:
                onBackPressed();
                break;
            /** To get forgot the password **/
            case R.id.activity_signin_TXT_forgotpassword:
                // The forgot-password screen gets the country code, mobile and login type but no
                // email; in the email flow the first two are empty strings.
                aIntent = new Intent(this, ForgotEmailActivity.class);
                aIntent.putExtra("countrycode", myCountryCodeStr);
                aIntent.putExtra("mobile", myMobileStr);
                aIntent.putExtra("type_login", myLoginTypeStr);
                startActivity(aIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            /** To get signup **/
            case R.id.activity_signin_TXT_noaccount:
                // Finishes any running instance held in MobileSignInActivtiy's static field before
                // starting a new one, and this screen finishes too, so the user is left on a
                // single fresh sign-up screen.
                if (MobileSignInActivtiy.myActivity != null) {
                    MobileSignInActivtiy.myActivity.finish();
                }
                aIntent = new Intent(this, MobileSignInActivtiy.class);
                startActivity(aIntent);
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            /** To check the values **/
            case R.id.activity_signin_FAB_submit:
                checkValues();
                break;
        }
    }

    /**
     * To authenticate the values
     **/
    private void checkValues() {
        // Checking for password is empty or not
        if (myPasswordET.getText().toString().trim().length() == 0) {
            RTEHelper.showErrorAlert(this, getResources().getString(R.string.valid_password_text));
        } else {
            // A null login type also lands in the else branch, so the email request is sent with
            // the email left as an empty string.
            if (myLoginTypeStr != null && myLoginTypeStr.equalsIgnoreCase("mobile")) {
                submitValues();
            } else {
                submitEmailValues();
            }
        }
    }

    /** To check the values through webservice **/
    private void submitEmailValues() {
        // Only Resources.NotFoundException, which can come from looking up the no-internet string,
        // is caught; other exceptions propagate.
        try {
            if (myConnectionManager.isConnectingToInternet()) {
                postEmailRequestSignIn(ServiceConstant.LOGIN_URL);
            } else {
                RTEHelper.showResponseErrorAlert(this, getResources().getString(R.string.nointernet_text));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * To sign in the user with the email and password.
     **/
    private void postEmailRequestSignIn(String url) {
        // A new dialog is created on each submit and replaces the previous reference, which
        // onDestroy then can no longer reach.
        myDialog = new ProgressLoading(this);
        if (!myDialog.isShowing())
            myDialog.show();
        HashMap<String, String> jsonParams = new HashMap<>();
        // Both login requests share LOGIN_URL and the same keys; the email flow sends the phone
        // fields empty with isemail "yes", and the mobile flow sends email empty with isemail
        // "no".
        jsonParams.put("country_code", "");
        jsonParams.put("phone_number", "");
        jsonParams.put("password", myPasswordET.getText().toString().trim());
        jsonParams.put("deviceToken", "");
        jsonParams.put("gcm_id", mySession.getGcmId());
        // The coordinates are turned into strings by concatenation with whatever GPSTracker
        // returns; nothing checks that a location fix exists.
        jsonParams.put("lat", "" + myGPSTracker.getLatitude());
        jsonParams.put("lon", "" + myGPSTracker.getLongitude());
        jsonParams.put("isemail", "yes");
        jsonParams.put("email", myEmailStr);
        myRequest = new ServiceRequest(SignInActivity.this);
        myRequest.makeServiceRequest(url, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                try {
                    // A parse failure or any missing key read with getString throws JSONException,
                    // which the catch below handles by closing the dialog only, with no alert
                    // shown.
                    final JSONObject aObject = new JSONObject(response);
                    Log.e("response", aObject.toString(1));
                    // Status is compared as the string "1"; any other value shows the server's
                    // "errors" text, and if that key is missing the catch closes the dialog
                    // silently.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        // All fields are read before putUserDetails, so a missing key aborts
                        // before the session is written and no partial user is stored.
                        UserInfo aUserInfo = new UserInfo();
                        aUserInfo.setUserImage(aObject.getString("user_image"));
                        aUserInfo.setUserId(aObject.getString("user_id"));
                        aUserInfo.setUsername(aObject.getString("user_name"));
                        aUserInfo.setUserEmail(aObject.getString("email"));
                        aUserInfo.setUserCountryCode(aObject.getString("country_code"));
                        aUserInfo.setUserMobileNumber(aObject.getString("phone_number"));
                        aUserInfo.setUserReferralCode(aObject.getString("referal_code"));
                        aUserInfo.setUserReferredCode(aObject.getString("refered_code"));
                        aUserInfo.setUserCurrencyCode(aObject.getString("currency_code"));
                        aUserInfo.setUserCurrencySymbol(aObject.getString("currency_symbol"));
                        aUserInfo.setUserLastName(aObject.getString("last_name"));
                        aUserInfo.setUserWalletAmount(aObject.getString("wallet_amount"));
                        // The user is stored before submitData runs, because the cart upload reads
                        // the user id back from the session.
                        mySession.putUserDetails(aUserInfo);
                        mySession.putLoginStatus(true);

                        // Finishing the earlier screens through their static references keeps the
                        // back button on HomeActivity from returning to the sign-in flow.
                        if (MainPageActivity.myActivity != null) {
                            MainPageActivity.myActivity.finish();
                        }

                        if (MobileSignInActivtiy.myActivity != null) {
                            MobileSignInActivtiy.myActivity.finish();
                        }

                        // The cart upload and navigation are posted to the UI thread; the dialog
                        // dismissal after this block runs without waiting, so the login dialog may
                        // close before the runnable does.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mySession.putIsViewCartStatus(false);
                                ArrayList<MyCartPojo> myCartInfoList = myDBHelper.getMyCartInfo();
                                // Only a non-empty local cart is uploaded; finish() follows at
                                // once, so onDestroy may close mySubDialog before the cart
                                // response arrives.
                                if (myCartInfoList.size() > 0) {
                                    submitData(myCartInfoList);
                                }

                                Intent aTabIntent = new Intent(SignInActivity.this, HomeActivity.class);
                                startActivity(aTabIntent);
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                                finish();
                            }
                        });
                    } else {
                        RTEHelper.showResponseErrorAlert(SignInActivity.this, aObject.getString("errors"));
                    }
                    if (myDialog.isShowing())
                        myDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (myDialog.isShowing())
                        myDialog.dismiss();
                }
            }

            @Override
            public void onErrorListener() {
                // A failed request only closes the dialog; the user sees no message and can submit
                // again.
                if (myDialog.isShowing())
                    myDialog.dismiss();
            }
        });
    }

    /** To check the values through webservice **/
    private void submitValues() {
        // Same guard as submitEmailValues, but sends the phone-number login.
        try {
            if (myConnectionManager.isConnectingToInternet()) {
                postRequestSignIn(ServiceConstant.LOGIN_URL);
            } else {
                RTEHelper.showResponseErrorAlert(this, getResources().getString(R.string.nointernet_text));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * To sign in the user with the mobile number and password.
     **/
    private void postRequestSignIn(String url) {
        myDialog = new ProgressLoading(this);
        if (!myDialog.isShowing())
            myDialog.show();
        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("country_code", myCountryCodeStr);
        jsonParams.put("phone_number", myMobileStr);
        jsonParams.put("password", myPasswordET.getText().toString().trim());
        jsonParams.put("deviceToken", "");
        jsonParams.put("gcm_id", mySession.getGcmId());
        jsonParams.put("lat", "" + myGPSTracker.getLatitude());
        jsonParams.put("lon", "" + myGPSTracker.getLongitude());
        jsonParams.put("isemail", "no");
        jsonParams.put("email", "");
        myRequest = new ServiceRequest(SignInActivity.this);
        myRequest.makeServiceRequest(url, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                try {
                    // Parsed exactly as in the email callback; a change to the login response
                    // format has to be made in both places.
                    final JSONObject aObject = new JSONObject(response);
                    Log.e("response", aObject.toString(1));
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        UserInfo aUserInfo = new UserInfo();
                        aUserInfo.setUserImage(aObject.getString("user_image"));
                        aUserInfo.setUserId(aObject.getString("user_id"));
                        aUserInfo.setUsername(aObject.getString("user_name"));
                        aUserInfo.setUserEmail(aObject.getString("email"));
                        aUserInfo.setUserCountryCode(aObject.getString("country_code"));
                        aUserInfo.setUserMobileNumber(aObject.getString("phone_number"));
                        aUserInfo.setUserReferralCode(aObject.getString("referal_code"));
                        aUserInfo.setUserReferredCode(aObject.getString("refered_code"));
                        aUserInfo.setUserCurrencyCode(aObject.getString("currency_code"));
                        aUserInfo.setUserCurrencySymbol(aObject.getString("currency_symbol"));
                        aUserInfo.setUserLastName(aObject.getString("last_name"));
                        aUserInfo.setUserWalletAmount(aObject.getString("wallet_amount"));
                        mySession.putUserDetails(aUserInfo);
                        mySession.putLoginStatus(true);

                        if (MainPageActivity.myActivity != null) {
                            MainPageActivity.myActivity.finish();
                        }

                        if (MobileSignInActivtiy.myActivity != null) {
                            MobileSignInActivtiy.myActivity.finish();
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mySession.putIsViewCartStatus(false);
                                ArrayList<MyCartPojo> myCartInfoList = myDBHelper.getMyCartInfo();
                                if (myCartInfoList.size() > 0) {
                                    submitData(myCartInfoList);
                                }
                                Intent aTabIntent = new Intent(SignInActivity.this, HomeActivity.class);
                                startActivity(aTabIntent);
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                                finish();
                            }
                        });
                    } else {
                        RTEHelper.showResponseErrorAlert(SignInActivity.this, aObject.getString("errors"));
                    }
                    if (myDialog.isShowing())
                        myDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (myDialog.isShowing())
                        myDialog.dismiss();
                }
            }

            @Override
            public void onErrorListener() {
                if (myDialog.isShowing())
                    myDialog.dismiss();
            }
        });
    }

    /**
     * To submit the temporary cart items
     **/
    private void submitData(ArrayList<MyCartPojo> aCartInfoList) {
        // Uses its own dialog field so closing it does not affect the login dialog.
        mySubDialog = new ProgressLoading(SignInActivity.this);
        if (!mySubDialog.isShowing()) {
            mySubDialog.show();
        }
        HashMap<String, String> jsonParams = new HashMap<>();
        // Requires a stored user in the session: on sign-in both callers write the user just before
        // this call. The cart's restaurant is copied from the local database, as a guest may never
        // have opened the cart that puts it in the session.
        mySession.putSelectedRestuarantDetails(myDBHelper.getSelectedRestuarantDetails());
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("restaurant_id", mySession.getSelectedRestuarantDetails().getRestuarantId());
        if (aCartInfoList.size() > 0) {
            // Cart rows become indexed form keys. For two items where the first has addons
            // ["a1","a2"]: "food[0][id]", "food[0][addons][0][_id]"="a1",
            // "food[0][addons][1][_id]"="a2", then "food[1][id]" and so on. A HashMap keeps no
            // order, so position comes only from the indices.
            for (int i = 0; i < aCartInfoList.size(); i++) {
                jsonParams.put("food[" + i + "][id]", aCartInfoList.get(i).getMyCartFoodId());
                jsonParams.put("food[" + i + "][instruction]", aCartInfoList.get(i).getMyCartInstuction());
                jsonParams.put("food[" + i + "][quantity]", aCartInfoList.get(i).getMyCartFoodQty());

                // To get addons
                if (aCartInfoList.get(i).getMyCartAddonsId() != null && !aCartInfoList.get(i).getMyCartAddonsId().equalsIgnoreCase("")) {
                    ArrayList<String> aAddonInfoList = new Gson().fromJson(aCartInfoList.get(i).getMyCartAddonsId(), new TypeToken<ArrayList<String>>() {
                    }.getType());
                    if (aAddonInfoList.size() > 0) {
                        for (int k = 0; k < aAddonInfoList.size(); k++) {
                            jsonParams.put("food[" + i + "][addons][" + k + "][_id]", aAddonInfoList.get(k));
                        }
                    }
                }

                    // To get the base pack
                if (aCartInfoList.get(i).getMycartFullBasePack() != null && !aCartInfoList.get(i).getMycartFullBasePack().equalsIgnoreCase("")) {
                    // The base pack is stored as a JSON array of AddOnParentPojo. Each parent's id
                    // is always sent, but its children's ids are sent only when the parent title
                    // is non-empty. For example, one parent with a title and two children gives
                    // base_pack[0][_id], base_pack[0][sub_pack][0][_id] and
                    // base_pack[0][sub_pack][1][_id].
                    ArrayList<AddOnParentPojo> aFullBasePackList = new Gson().fromJson(aCartInfoList.get(i).getMycartFullBasePack(), new TypeToken<ArrayList<AddOnParentPojo>>() {
                    }.getType());
                    if (aFullBasePackList.size() > 0) {
                        for (int m = 0; m < aFullBasePackList.size(); m++) {
                            jsonParams.put("food[" + i + "][base_pack][" + m + "][_id]", aFullBasePackList.get(m).getAddonParentId());
                            if (!aFullBasePackList.get(m).getAddonParentTitle().equalsIgnoreCase("")) {
                                for (int j = 0; j < aFullBasePackList.get(m).getAddonChildPojo().size(); j++) {
                                    jsonParams.put("food[" + i + "][base_pack][" + m + "][sub_pack][" + j + "][_id]", ((AddonChildPojo) aFullBasePackList.get(m).getAddonChildPojo().get(j)).getAddonChildId());
                                }
                            }
                        }
                    }
                }
            }
        }
        myRequest = new ServiceRequest(SignInActivity.this);
        // The upload's result is not used beyond closing the dialog; this method does not clear
        // the local cart rows.
        myRequest.makeServiceRequest(ServiceConstant.RESTUARANT_ADD_CART_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("add", response);
                try {
                    final JSONObject aObject = new JSONObject(response);
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        if (mySubDialog.isShowing()) {
                            mySubDialog.dismiss();
                        }
                    }
                    if (mySubDialog.isShowing())
                        mySubDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorListener() {
                if (mySubDialog.isShowing())
                    mySubDialog.dismiss();
            }
        });
    }

    /**
     * myDialog is null-checked because it exists only after a login submit; mySubDialog exists
     * only after a cart upload.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myDialog != null) {
            if (myDialog.isShowing())
                myDialog.dismiss();
        }
        if (mySubDialog != null && mySubDialog.isShowing()) {
            mySubDialog.dismiss();
        }
    }

    /**
     * To get back to previous page
     **/
    @Override
    public void onBackPressed() {
        // The custom transition animation is set after finishing so it applies to this screen
        // closing.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
