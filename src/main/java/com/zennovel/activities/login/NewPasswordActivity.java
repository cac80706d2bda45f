/*
 * Android screen that finishes a sign-in started on an earlier screen by taking the password, for
 * either a mobile login (country code plus number) or an email login, as chosen by the
 * "type_login" extra. onCreate reads the extras, binds the views and listeners, and shows the
 * number or email being signed in. On submit, a non-empty password is posted to the login URL with
 * a parameter map for the chosen mode. On status "1" the user is stored in the SharedPreference
 * session, and other login-flow screens held in static fields are finished. If the local cart
 * database has rows, a cart upload is started, and HomeActivity is then opened without waiting for
 * the upload. Two progress dialogs are kept: myDialog for the login request and mySubDialog for
 * the cart upload, which onDestroy closes.
 */
package com.zennovel.activities.login;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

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
import com.zennovel.pojo.SelectedRestuarantPojo;
import com.zennovel.pojo.UserInfo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.BoldCustomTextView;
import com.zennovel.textview.CustomButton;
import com.zennovel.textview.CustomEdittext;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.HideSoftKeyboard;
import com.zennovel.utils.ProgressLoading;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so a single onClick handles the submit button, the forgot text
 * and the register text.
 */
public class NewPasswordActivity extends AppCompatHockeyApp implements Commonvalues,View.OnClickListener{


    /**
     * Local database used after a successful login, to read the saved cart rows and the selected
     * restaurant.
     */
    private DDODBHelper myDBHelper;

    private RelativeLayout myBackLAY;
    private CustomButton mysubmitBTN;
    private CustomEdittext myPasswordET;
    private CustomTextView myRegisterTXT,myMobileNoDisplayTXT,myMobileHintDisplayTXT;
    private BoldCustomTextView myForgotTXT;

    /**
     * Shown while the login request is running, and recreated on every submit so the field always
     * refers to the newest dialog.
     */
    private ProgressLoading myDialog;
    /**
     * Shown while the cart upload is running. The upload can still be in flight when this activity
     * finishes, which is why onDestroy checks this dialog.
     */
    private ProgressLoading mySubDialog;

    private GPSTracker myGPSTracker;
    private ConnectionDetector myConnectionManager;
    private SharedPreference mySession;
    private ServiceRequest myRequest;

    /**
     * All four start as "", and getIntentData fills only those for the chosen login type. For a
     * mobile login, myEmailStr stays "" and is never sent.
     */
    private String myEmailStr="",myLoginTypeStr="",myCountryCodeStr="", myMobileStr="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);
        //To Hide Keyboard initially
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), this);

        // getIntentData must run before initialize, because initialize ends in setValues, which
        // reads myLoginTypeStr and the other intent fields.
        initializeHeaderView();
        getIntentData();
        initialize();
    }

    @Override
    protected void onDestroy() {
        // Closes the cart-upload dialog if it is still up when the activity goes away, because the
        // upload is not awaited before finish().
        if (mySubDialog != null && mySubDialog.isShowing()) {
            mySubDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initializeHeaderView() {
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_new_password_LAY_back);
        // The header back area simply finishes this screen and returns to whatever activity
        // started it.
        myBackLAY.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

   /* To get all the values from the previous activity*/
    private void getIntentData() {
        if (getIntent() != null) {
            // The starting intent must carry extras with a "type_login" string, since its value is
            // used directly in the comparisons below.
            myLoginTypeStr = getIntent().getExtras().getString("type_login");
            // An empty type leaves all three fields as "", and setValues and checkValues then take
            // the email branch.
            if (!myLoginTypeStr.equalsIgnoreCase("")) {
                // Only "mobile" (case ignored) selects the mobile fields. Any other non-empty
                // value is treated as an email login.
                if (myLoginTypeStr.equalsIgnoreCase("mobile")) {
                    myCountryCodeStr = getIntent().getStringExtra("countrycode");
                    myMobileStr = getIntent().getStringExtra("mobile");
                } else {
                    myEmailStr = getIntent().getStringExtra("email");
                }
            }
        }
    }


    private void initialize() {

        // The helpers are created before the views. The GPS tracker supplies the lat and lon
        // values read at submit time.
        myDBHelper = new DDODBHelper(this);

        myGPSTracker = new GPSTracker(this);

        myConnectionManager = new ConnectionDetector(this);

        mySession = new SharedPreference(this);

        mysubmitBTN = (CustomButton) findViewById(R.id.activity_new_password_BTN_submit);
        myPasswordET = (CustomEdittext) findViewById(R.id.activity_new_password_ET_password);
        myForgotTXT = (BoldCustomTextView) findViewById(R.id.activity_new_password_TXT_forgot);
        myRegisterTXT = (CustomTextView) findViewById(R.id.activity_new_password_TXT_register);
        myMobileNoDisplayTXT = (CustomTextView) findViewById(R.id.activity_new_password_TXT_mobile_no_display);
        myMobileHintDisplayTXT = (CustomTextView) findViewById(R.id.activity_new_password_TXT_mobile_no_hint);


        // Listeners and display values are set only after every findViewById above, since both use
        // those views.
        clickListener();

        setValues();
    }
    /*To set the values in the xml */
    private void setValues() {
        // For mobile, the label shows code and number separated by a space, for example "+1" and
        // "5550100" become "+1 5550100". Otherwise it shows the email with the email hint.
        if (myLoginTypeStr.equalsIgnoreCase("mobile")) {
            myMobileNoDisplayTXT.setText(myCountryCodeStr + " " + myMobileStr);
            myMobileHintDisplayTXT.setText(getResources().getString(R.string.activity_new_password_TXT_mobile_no));
        } else {
            myMobileNoDisplayTXT.setText(myEmailStr);
            myMobileHintDisplayTXT.setText(getResources().getString(R.string.activity_new_password_TXT_email));
        }
    }

    /*To perform the click listeners*/
    private void clickListener() {

        mysubmitBTN.setOnClickListener(this);
        myForgotTXT.setOnClickListener(this);
        myRegisterTXT.setOnClickListener(this);

    }

   /*To perform the  onclcik listeners*/
    public void onClick(View v) {
        // Forgot passes the mobile fields and login type to ForgotEmailActivity but not the email.
        // Register-text clicks match no case and reach default.
        Intent aForgotIntent;
        switch (v.getId()) {
            case R.id.activity_new_password_TXT_forgot:


                aForgotIntent = new Intent(NewPasswordActivity.this, ForgotEmailActivity.class);
                aForgotIntent.putExtra("countrycode", myCountryCodeStr);
                aForgotIntent.putExtra("mobile", myMobileStr);
                aForgotIntent.putExtra("type_login", myLoginTypeStr);
                startActivity(aForgotIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);



                break;
            case R.id.activity_new_password_BTN_submit:

                checkValues();

                break;
            default:
                break;

        }
    }


    /*To check the values to be null while submiting*/
    private void checkValues() {
        // Only emptiness is checked. A password of spaces passes here, but the request trims it,
        // so "   " is sent as "".
        if (myPasswordET.getText().toString().length() == 0) {
            RTEHelper.showErrorAlert(NewPasswordActivity.this,getResources().getString(R.string.valid_password_text));
        } else {
            // Uses the same "mobile" test as getIntentData, so the request mode always matches the
            // label shown by setValues.
            if (myLoginTypeStr.equalsIgnoreCase("mobile")) {
                submitValues();
            } else {
                submitEmailValues();
            }
        }

    }


    private void submitEmailValues() {

        try {

            // Connectivity is checked before any dialog is created. The catch covers the Resources
            // lookup of the no-internet message.
            if (myConnectionManager.isConnectingToInternet()) {
                postEmailRequestSignIn(ServiceConstant.LOGIN_URL);

            } else {
                RTEHelper.showResponseErrorAlert(NewPasswordActivity.this,getResources().getString(R.string.nointernet_text));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void postEmailRequestSignIn(String aURL) {
        myDialog = new ProgressLoading(this);
        if (!myDialog.isShowing()) {
            myDialog.show();
        }
        // Differs from the mobile request map only in country_code, phone_number, isemail ("yes")
        // and email. Empty strings stand in for the unused mobile fields.
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("country_code", "");
        jsonParams.put("phone_number", "");
        jsonParams.put("password", myPasswordET.getText().toString().trim());
        jsonParams.put("deviceToken", "");
        jsonParams.put("gcm_id", mySession.getGcmId());
        // Coordinates are turned into strings by concatenation with "", so they are sent in Java's
        // default double format.
        jsonParams.put("lat", "" + myGPSTracker.getLatitude());
        jsonParams.put("lon", "" + myGPSTracker.getLongitude());
        jsonParams.put("isemail","yes");
        jsonParams.put("email", myEmailStr);

        myRequest = new ServiceRequest(this);
        myRequest.makeServiceRequest(aURL, 1, jsonParams, new ServiceRequest.ServiceListener() {

            @Override
            public void onCompleteListener(String response) {

                try {

                    JSONObject aObject = new JSONObject(response);
                    Log.e("response",aObject.toString(1));
                    // status is compared as a string, so both a JSON 1 and "1" succeed. Any other
                    // value shows the server's "errors" text.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {

                        final UserInfo aUserInfo = new UserInfo();

                        // Each getString throws JSONException if its key is missing. The catch
                        // then only closes the dialog, and nothing is stored because
                        // putUserDetails has not run yet.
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

                        // The user must be stored before the Runnable below, because submitData
                        // reads the user id back from the session.
                        mySession.putUserDetails(aUserInfo);
                        mySession.putLoginStatus(true);
                        // Closes earlier login-flow screens kept in static fields, so pressing
                        // back from home does not return to them.
                        if(MainPageActivity.myActivity!=null)
                            MainPageActivity.myActivity.finish();

                        if(MobileSignInActivtiy.myActivity!=null)
                            MobileSignInActivtiy.myActivity.finish();


                        // Runs the cart check and navigation on the UI thread, since the Runnable
                        // starts activities and shows a dialog.
                        NewPasswordActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // Clears the view-cart flag in the session before the cart is
                                // checked.
                                mySession.putIsViewCartStatus(false);
                                ArrayList<MyCartPojo> myCartInfoList = myDBHelper.getMyCartInfo();
                                // A cart with rows starts the upload, whose dialog is mySubDialog.
                                // Navigation below goes ahead at once whether or not the upload
                                // has finished.
                                if (myCartInfoList.size() > 0) {

                                    submitData(myCartInfoList);

                                }

                                if(NewLoginActivty.myActivity!=null)
                                    NewLoginActivty.myActivity.finish();

                                Intent aTabIntent = new Intent(NewPasswordActivity.this, HomeActivity.class);

                                startActivity(aTabIntent);


                                overridePendingTransition(R.anim.enter, R.anim.exit);
                                // Finishing removes this screen too, so home is reached with the
                                // login screens gone.
                                finish();



                            }
                        });

                    } else {

                        RTEHelper.showResponseErrorAlert(NewPasswordActivity.this,aObject.getString("errors"));

                    }
                    // Runs on both success and error status, so the login dialog is always closed
                    // once a parsable response arrives.
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }

                }

            }

            @Override
            public void onErrorListener() {
                // On a network failure only the dialog is closed. No message is shown and the user
                // stays on this screen.
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        });
    }


    private void submitValues() {

        try {

            if (myConnectionManager.isConnectingToInternet()) {
                postRequestSignIn(ServiceConstant.LOGIN_URL);

            } else {
                RTEHelper.showResponseErrorAlert(NewPasswordActivity.this, getResources().getString(R.string.nointernet_text));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Mobile counterpart of postEmailRequestSignIn. The response handling is the same, and only
     * the request map differs.
     */
    private void postRequestSignIn(String url) {

        myDialog = new ProgressLoading(this);
        if (!myDialog.isShowing()) {
            myDialog.show();
        }
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        // Sends the code and number from the intent with isemail "no" and an empty email. For
        // example, code "+1" and number "5550100" go out as separate keys.
        jsonParams.put("country_code", myCountryCodeStr);
        jsonParams.put("phone_number", myMobileStr);
        jsonParams.put("password", myPasswordET.getText().toString().trim());
        jsonParams.put("deviceToken", "");
        jsonParams.put("gcm_id", mySession.getGcmId());
        jsonParams.put("lat", "" + myGPSTracker.getLatitude());
        jsonParams.put("lon", "" + myGPSTracker.getLongitude());
        jsonParams.put("isemail","no");
        jsonParams.put("email", "");

        myRequest = new ServiceRequest(this);
        myRequest.makeServiceRequest(url, 1, jsonParams, new ServiceRequest.ServiceListener() {

            @Override
            public void onCompleteListener(String response) {


                try {

                    JSONObject aObject = new JSONObject(response);
                    Log.e("response",aObject.toString(1));
                    // Success and error handling match the email path: status "1" stores the user
                    // and navigates, and anything else shows "errors".
                    if (aObject.getString("status").equalsIgnoreCase("1")) {

                        final UserInfo aUserInfo = new UserInfo();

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
                        if(MainPageActivity.myActivity!=null)
                            MainPageActivity.myActivity.finish();

                        if(MobileSignInActivtiy.myActivity!=null)
                            MobileSignInActivtiy.myActivity.finish();

                        // Reads the cart and starts the optional upload, then opens HomeActivity
                        // and finishes this activity.
                        NewPasswordActivity.this.runOnUiThread(new Runnable() {
                            public void run() {

                                mySession.putIsViewCartStatus(false);

                                ArrayList<MyCartPojo> myCartInfoList = myDBHelper.getMyCartInfo();
                                if (myCartInfoList.size() > 0) {

                                    submitData(myCartInfoList);

                                }
                                if(NewLoginActivty.myActivity!=null)
                                    NewLoginActivty.myActivity.finish();

                                Intent aTabIntent = new Intent(NewPasswordActivity.this, HomeActivity.class);
                                startActivity(aTabIntent);
                                overridePendingTransition(R.anim.enter, R.anim.exit);

                            NewPasswordActivity.this.finish();

                            }
                        });

                    } else {

                        RTEHelper.showResponseErrorAlert(NewPasswordActivity.this,aObject.getString("errors"));

                    }
                    // Closes the login dialog after either outcome. A JSONException takes the
                    // catch path, which closes it as well.
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }

                }


            }

            @Override
            public void onErrorListener() {
                // Network failure closes the dialog without a message, as in the email flow.
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        });
    }


    /**
     * Flattens the cart rows into one form-style map, using bracketed keys for each food, its
     * addons and its base packs, and posts it to the add-cart URL.
     */
    private void submitData(final ArrayList<MyCartPojo> aCartInfoList) {
        // The restaurant is copied from the database into the session first, because the
        // restaurant_id below is read back from the session.
        SelectedRestuarantPojo aSelectedRestuarantPojo = myDBHelper.getSelectedRestuarantDetails();
        mySession.putSelectedRestuarantDetails(aSelectedRestuarantPojo);

        mySubDialog = new ProgressLoading(this);
        if (!mySubDialog.isShowing()) {
            mySubDialog.show();
        }

        HashMap<String, String> jsonParams = new HashMap<String, String>();
        // Uses the user id stored in the session by the login response just handled.
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("restaurant_id", mySession.getSelectedRestuarantDetails().getRestuarantId());
        if (aCartInfoList.size() > 0) {
            for (int i = 0; i < aCartInfoList.size(); i++) {
                // Row i becomes keys such as food[0][id], food[0][instruction] and
                // food[0][quantity] for the first cart row.
                jsonParams.put("food[" + i + "][id]", aCartInfoList.get(i).getMyCartFoodId());
                jsonParams.put("food[" + i + "][instruction]", aCartInfoList.get(i).getMyCartInstuction());
                jsonParams.put("food[" + i + "][quantity]", aCartInfoList.get(i).getMyCartFoodQty());
                // The addons field holds a JSON array of id strings. A null or empty value sends
                // no addon keys for that row.
                if (aCartInfoList.get(i).getMyCartAddonsId() != null && !aCartInfoList.get(i).getMyCartAddonsId().equalsIgnoreCase("")) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    // Gson parses the stored array, so "[\"a1\",\"a2\"]" on row 0 gives
                    // food[0][addons][0][_id]=a1 and food[0][addons][1][_id]=a2.
                    List<String> addonIdList = gson.fromJson(aCartInfoList.get(i).getMyCartAddonsId(), type);

                    /*Each addon is sent as food[i][addons][k][_id]*/
                    if (addonIdList.size() > 0) {
                        for (int k = 0; k < addonIdList.size(); k++) {
                            jsonParams.put("food[" + i + "][addons][" + k + "][_id]", addonIdList.get(k));
                        }
                    }
                }

				/* Each base pack is sent as food[i][base_pack][m][_id]; its sub packs
				 * as food[i][base_pack][m][sub_pack][j][_id], only when the base pack has a title.
				 */
                if (aCartInfoList.get(i).getMycartFullBasePack() != null && !aCartInfoList.get(i).getMycartFullBasePack().equalsIgnoreCase("")) {
                    // The base pack field holds a JSON array of AddOnParentPojo objects, each
                    // carrying an id, a title and a child list.
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<AddOnParentPojo>>() {
                    }.getType();
                    ArrayList<AddOnParentPojo> addonParentList = gson.fromJson(aCartInfoList.get(i).getMycartFullBasePack(), type);

                    if (addonParentList.size() > 0) {
                        for (int m = 0; m < addonParentList.size(); m++) {
                            // For example, row 0 with one titled base pack holding two children
                            // sends food[0][base_pack][0][_id], then sub_pack indices 0 and 1
                            // under it.
                            jsonParams.put("food[" + i + "][base_pack][" + m + "][_id]", addonParentList.get(m).getAddonParentId());
                            if (!addonParentList.get(m).getAddonParentTitle().equalsIgnoreCase("")) {
                                for (int j = 0; j < addonParentList.get(m).getAddonChildPojo().size(); j++) {
                                    // The cast to AddonChildPojo is needed because the child list
                                    // returned by getAddonChildPojo is not declared with that
                                    // element type.
                                    jsonParams.put("food[" + i + "][base_pack][" + m + "][sub_pack][" + j + "][_id]", ((AddonChildPojo) addonParentList.get(m).getAddonChildPojo().get(j)).getAddonChildId());
                                }
                            }
                        }
                    }
                }

            }
        }

        // Replaces the login request object held in myRequest with a new one for the cart upload.
        myRequest = new ServiceRequest(this);

        myRequest.makeServiceRequest(ServiceConstant.RESTUARANT_ADD_CART_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {

            @Override
            public void onCompleteListener(String response) {
                Log.e("add",response);
                try {
                    JSONObject aJsonObject = new JSONObject(response);
                    // The dialog is closed whatever the status, and a non-"1" status is not
                    // reported to the user.
                    if (aJsonObject.getString("status").equalsIgnoreCase("1")) {

                        if (mySubDialog.isShowing()) {
                            mySubDialog.dismiss();
                        }

                    }
                    if (mySubDialog.isShowing()) {
                        mySubDialog.dismiss();
                    }
                } catch (JSONException e) {
                    // On a JSONException, mySubDialog is left showing until onDestroy closes it.
                    e.printStackTrace();
                }


            }

            @Override
            public void onErrorListener() {
                // A network failure of the upload only closes its dialog, and the login itself is
                // not affected.
                if (mySubDialog.isShowing()) {
                    mySubDialog.dismiss();
                }
            }
        });
    }


}
