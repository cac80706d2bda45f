/*
 * Verifies a four-character one-time code sent to a phone number, then signs the user in or hands
 * them on to sign-up. The launching screen supplies the number, country code, flag, mode and
 * expected code as Intent extras. When the mode is "0", the code is pre-filled into four
 * single-character fields, and text watchers move focus between them. Continue joins the fields
 * and compares them with the stored code; on a match it posts the number, push id and GPS
 * position, and the server status decides the next screen. Resend fetches a fresh code that
 * replaces the stored one. A static reference to the live instance lets a successful login finish
 * this screen along with the other login screens.
 */
package com.zennovel.activities.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.registration.SignupActivity;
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
 * Acts as the click listener for the edit-number text, the Continue layout and the resend text;
 * the back layout gets its own anonymous listener in initializeHeaderView.
 */
public class FinalOTPVerificationActivity extends AppCompatHockeyApp implements View.OnClickListener,Commonvalues {
    private CustomTextView myMobileNumberTXT,myResendTXT,myEditMobileTXT;
    private CustomEdittext myOTPET1,myOTPET2,myOTPET3,myOTPET4;
    private RelativeLayout myBackLAY,myContinueLAY;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
     * destroying an older copy cannot wipe a newer one's reference; read after a successful login
     * to finish this screen.
     */
    public static Activity myActivity;
    private ConnectionDetector myConnectionManager;
    private ServiceRequest myRequest;
    private ProgressLoading myDialog;
    private GPSTracker myGPSTracker;
    private SharedPreference mySession;
    private DDODBHelper myDBHelper;

    /**
     * The "" defaults are overwritten in getIntentValues by getString, which returns null for any
     * key the Intent lacks.
     */
    private String myUserStatusStr="";
    private String myUserModeStr="";
    /**
     * Holds the code the user must enter: first from the Intent, then replaced by each successful
     * resend, compared in checkValues and forwarded to sign-up under "otp".
     */
    private String myUserOTPStr="";
    private String myFlagStr="";
    private String myCountryCodeStr;
    private String myMobileNumberStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: extras are read before widgets are set up, because setValues (run at the
        // end of classAndwidgetInitialize) reads the number, mode and code.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_otp_verification);
        myActivity=this;
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), this);
        getIntentValues();
        // Must run before classAndwidgetInitialize, since it looks up the mobile-number text view
        // that setValues writes into.
        initializeHeaderView();
        classAndwidgetInitialize();
    }

    private void getIntentValues() {
        if (getIntent()!=null){
            myMobileNumberStr   = getIntent().getExtras().getString("numberdisplay");
            myCountryCodeStr    = getIntent().getExtras().getString("countrycode");
            myUserModeStr      = getIntent().getExtras().getString("user_mode");
            myUserOTPStr        = getIntent().getExtras().getString("user_otp");
            myFlagStr           = getIntent().getExtras().getString("flagcode");
        }
    }

    private void initializeHeaderView() {
        myBackLAY=(RelativeLayout)findViewById(R.id.activity_final_otp_LAY_back);
        myMobileNumberTXT=(CustomTextView)findViewById(R.id.activity_final_otp_verification_TXT_mobile_number);

        myBackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs after the text watchers are attached, so each setText also fires the watchers: filling
     * field 1 moves focus to 2, 2 to 3, 3 to 4. The explicit focus and caret move then leave the
     * cursor after the last character. With the code "4821", the fields become 4, 8, 2 and 1.
     * charAt(0..3) needs a code of at least four characters.
     */
    private void setValues() {
        myMobileNumberTXT.setText(myCountryCodeStr+" "+myMobileNumberStr);
        // Only mode "0" shows the code directly; in any other mode the fields stay empty for the
        // user to type.
        if(myUserModeStr.equalsIgnoreCase("0")){
            myOTPET1.setText(""+myUserOTPStr.charAt(0));
            myOTPET2.setText(""+myUserOTPStr.charAt(1));
            myOTPET3.setText(""+myUserOTPStr.charAt(2));
            myOTPET4.setText(""+myUserOTPStr.charAt(3));
            myOTPET4.requestFocus();
            myOTPET4.setSelection(myOTPET4.getText().length());
        }
    }

    private void classAndwidgetInitialize() {
        myDBHelper                  =   new DDODBHelper(this);
        myGPSTracker                =   new GPSTracker(this);
        mySession                   =   new SharedPreference(this);
        myConnectionManager         =   new ConnectionDetector(this);
        myEditMobileTXT             =   (CustomTextView) findViewById(R.id.activity_final_otp_verification_TXT_mobile);
        myOTPET1                    =   (CustomEdittext) findViewById(R.id.activity_final_otp_verification_ET_otp1);
        myOTPET2                    =   (CustomEdittext) findViewById(R.id.activity_final_otp_verification_ET_otp2);
        myOTPET3                    =   (CustomEdittext) findViewById(R.id.activity_final_otp_verification_ET_otp3);
        myOTPET4                    =   (CustomEdittext) findViewById(R.id.activity_final_otp_verification_ET_otp4);
        myContinueLAY               =   (RelativeLayout) findViewById(R.id.activity_final_otp_verification_LAY_continue);
        myResendTXT                 =   (CustomTextView) findViewById(R.id.activity_final_otp_verification_TXT_resendcode);
        clickListener();
        textchangedListener();
        setValues();
    }

    /**
     * Chains the four fields. Typing moves focus forward, and emptying a field moves focus back
     * with the caret placed after the previous field's character. Field 1 only moves forward and
     * field 4 only moves back, since they are the ends of the chain. For example, typing into
     * field 2 focuses field 3; deleting field 3's digit returns focus to field 2.
     */
    private void textchangedListener() {
        myOTPET1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on any change that leaves text behind, including a programmatic setText,
                // which is why pre-filling walks focus along the fields.
                if (s.length()>0){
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
                if (s.length()>0){
                    myOTPET3.requestFocus();
                }else {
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
                Log.e("value",s.toString());
                if (s.length()>0){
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
                // Length is never negative, so this is true only when the last field has just been
                // emptied.
                if (s.length()<=0){
                    myOTPET3.requestFocus();
                    myOTPET3.setSelection(myOTPET3.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void clickListener() {
        myEditMobileTXT.setOnClickListener(this);
        myContinueLAY.setOnClickListener(this);
        myResendTXT.setOnClickListener(this);
    }

    @Override
    public void onClick(View aView) {
        // The back layout is not handled here; its own listener finishes the activity.
        switch (aView.getId()){

            case R.id.activity_final_otp_verification_TXT_resendcode:
                submitResendValues();
                break;

            case R.id.activity_final_otp_verification_TXT_mobile:
                // Finishing returns to the screen that started this one, so the number can be
                // re-entered there.
                finish();
                break;

            case R.id.activity_final_otp_verification_LAY_continue:
                checkValues();
                break;
        }
    }

    /**
     * Checks connectivity before any request and shows the no-internet alert instead when offline.
     */
    private void submitResendValues() {
        if (myConnectionManager.isConnectingToInternet()) {
            SubmitOTPValues();
        } else {
            RTEHelper.showResponseErrorAlert(this,
                    getResources().getString(R.string.nointernet_text));
        }
    }

    /**
     * Requests a new code for the same country code and number. On status "1" the stored code is
     * replaced, so a later Continue compares against the new code. The fields are pre-filled only
     * when the response's own mode is "0". The Intent's mode is left unchanged, and that mode is
     * the one forwarded to sign-up.
     */
    private void SubmitOTPValues() {
        myDialog = new ProgressLoading(this);
        if (!myDialog.isShowing()) {
            myDialog.show();
        }
        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("country_code", myCountryCodeStr);
        jsonParams.put("phone_number", myMobileNumberStr);
        myRequest = new ServiceRequest(this);
        // 1 = POST
        myRequest.makeServiceRequest(ServiceConstant.NEW_OTP_URL, 1, jsonParams,
                new ServiceRequest.ServiceListener() {
                    @Override
                    public void onCompleteListener(String response) {
                        try {
                            JSONObject aObject = new JSONObject(response);
                            if (aObject.getString("status").equalsIgnoreCase("1")){
                                JSONObject aDataObject=aObject.getJSONObject("data");
                                myUserOTPStr=aDataObject.getString("otp");
                                if (aDataObject.getString("mode").equalsIgnoreCase("0")){
                                    myOTPET1.setText(""+myUserOTPStr.charAt(0));
                                    myOTPET2.setText(""+myUserOTPStr.charAt(1));
                                    myOTPET3.setText(""+myUserOTPStr.charAt(2));
                                    myOTPET4.setText(""+myUserOTPStr.charAt(3));
                                    myOTPET4.requestFocus();
                                    myOTPET4.setSelection(myOTPET4.getText().length());
                                }
                            }else {
                                // Any status other than "1" shows the server's "errors" text.
                                RTEHelper.showResponseErrorAlert(FinalOTPVerificationActivity.this,aObject.getString("errors"));
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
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

    /**
     * Joins the fields in order. For example, "4", "8", "2", "1" gives "4821", which must equal
     * the stored code ignoring case. An empty field shortens the joined string, so it cannot match
     * a four-character code.
     */
    private void checkValues() {
        String aEnterOTPStr=myOTPET1.getText().toString()+
                myOTPET2.getText().toString()+
                myOTPET3.getText().toString()+
                myOTPET4.getText().toString();

        if (myUserOTPStr.equalsIgnoreCase(aEnterOTPStr)){
            checkConnectionvalues();
        }else {
            RTEHelper.showErrorAlert(FinalOTPVerificationActivity.this,
                    getResources().getString(R.string.error_valid_enter_otp));
        }
    }

    private void checkConnectionvalues() {
        if (myConnectionManager.isConnectingToInternet()) {
            submitvalues();
        } else {
            RTEHelper.showResponseErrorAlert(this, getResources().getString(R.string.nointernet_text));
        }
    }

    /**
     * Posts the verified number along with the stored push id and the current GPS fix. Latitude
     * and longitude are turned into text by string concatenation, so 12.97 is sent as "12.97".
     */
    private void submitvalues() {
        myDialog = new ProgressLoading(this);
        if (!myDialog.isShowing()) {
            myDialog.show();
        }
        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("country_code", myCountryCodeStr);
        jsonParams.put("phone_number", myMobileNumberStr);
        jsonParams.put("deviceToken", "");
        jsonParams.put("gcm_id", mySession.getGcmId());
        jsonParams.put("lat", ""+myGPSTracker.getLatitude());
        jsonParams.put("lon", ""+myGPSTracker.getLongitude());

        myRequest = new ServiceRequest(this);
        myRequest.makeServiceRequest(ServiceConstant.NEW_OTP_SUBMIT_URL, 1, jsonParams,
                new ServiceRequest.ServiceListener() {
                    @Override
                    public void onCompleteListener(String response) {
                        try {
                            JSONObject aObject = new JSONObject(response);
                            // Three outcomes: "1" stores the returned user and goes home; "2"
                            // opens sign-up with this screen's values; anything else shows the
                            // server's "errors".
                            String aStatus=aObject.getString("status");
                            if (aStatus.equalsIgnoreCase("1")) {
                                JSONObject aDataObject = aObject.getJSONObject("data");
                                mySession.putIsViewCartStatus(false);

                                JSONObject aUserDataObject = aDataObject.getJSONObject("user_Data");
                                // Each getString throws JSONException if the server omits that
                                // key, which skips the rest of this branch, including the login
                                // flag and navigation.
                                UserInfo aUserInfo = new UserInfo();
                                aUserInfo.setUserId(aUserDataObject.getString("user_id"));
                                aUserInfo.setUsername(aUserDataObject.getString("user_name"));
                                aUserInfo.setUserLastName(aUserDataObject.getString("last_name"));
                                aUserInfo.setUserEmail(aUserDataObject.getString("email"));
                                aUserInfo.setUserCountryCode(aUserDataObject.getString("country_code"));
                                aUserInfo.setUserMobileNumber(aUserDataObject.getString("phone_number"));
                                aUserInfo.setUserReferralCode(aUserDataObject.getString("referal_code"));
                                aUserInfo.setUserCurrencyCode(aUserDataObject.getString("currency_code"));
                                aUserInfo.setUserCurrencySymbol(aUserDataObject.getString("currency_symbol"));
                                aUserInfo.setUserWalletAmount(aUserDataObject.getString("wallet_amount"));
                                mySession.putUserDetails(aUserInfo);
                                // The user details and login flag are written before the cart
                                // upload, since submitData reads the user id back from the
                                // session.
                                mySession.putLoginStatus(true);
                                // The guest cart goes up once the user is stored: submitData reads the user id.
                                ArrayList<MyCartPojo> myCartInfoList=myDBHelper.getMyCartInfo();
                                if (myCartInfoList.size()>0){
                                    submitData(myCartInfoList);
                                }

                                // Closes this screen, the other login screens and any existing
                                // home screen, so the new home started below is the only one left
                                // in the back stack.
                                if (FinalOTPVerificationActivity.myActivity != null) {
                                    FinalOTPVerificationActivity.myActivity.finish();
                                }

                                if (FinalLoginActivity.myActivity != null) {
                                    FinalLoginActivity.myActivity.finish();
                                }

                                if (FinalPreLoginActivty.myActivity != null) {
                                    FinalPreLoginActivty.myActivity.finish();
                                }

                                if (HomeActivity.myActivity != null) {
                                    HomeActivity.myActivity.finish();
                                }

                                Intent aTabIntent = new Intent(FinalOTPVerificationActivity.this,HomeActivity.class);
                                startActivity(aTabIntent);
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                                // Also finishes this instance directly, whether or not the static
                                // reference pointed at it.
                                finish();
                            }else if (aStatus.equalsIgnoreCase("2")){
                                // Sign-up receives the mode under "otpstatus" and the code under
                                // "otp", along with the number, country code and flag, so it can
                                // continue without asking for them again.
                                Intent aIntent=new Intent(FinalOTPVerificationActivity.this,SignupActivity.class);
                                aIntent.putExtra("otpstatus",myUserModeStr);
                                aIntent.putExtra("numberdisplay",myMobileNumberStr);
                                aIntent.putExtra("type","OTP");
                                aIntent.putExtra("countrycode",myCountryCodeStr);
                                aIntent.putExtra("flagcode",myFlagStr);
                                aIntent.putExtra("otp",myUserOTPStr);
                                startActivity(aIntent);
                                finish();
                            }else{
                                RTEHelper.showResponseErrorAlert(FinalOTPVerificationActivity.this,aObject.getString("errors"));
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // Runs after every status branch and after a parse failure, so the
                        // progress dialog never stays up once a response arrives.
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

    /**
     * Uploads the guest cart stored in the local database for the logged-in user. First it copies
     * the selected restaurant from the database into the session. When the database has none, the
     * restaurant id read below comes from whatever the session already held. Cart items become
     * flat form keys indexed by position.
     */
    private void submitData(ArrayList<MyCartPojo> aCartInfoList) {
        SelectedRestuarantPojo aSelectedRestuarantPojo=myDBHelper.getSelectedRestuarantDetails();
        if (aSelectedRestuarantPojo!=null){
            mySession.putSelectedRestuarantDetails(aSelectedRestuarantPojo);
        }

        // Created without being shown; the upload happens while the screen moves on to home.
        final ProgressLoading mySubDialog;
        mySubDialog=new ProgressLoading(this);
        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("user_id",mySession.getUserDetails().getUserId());
        jsonParams.put("restaurant_id", mySession.getSelectedRestuarantDetails().getRestuarantId());
        if (aCartInfoList.size() > 0) {
            for (int i = 0; i < aCartInfoList.size(); i++) {
                // For item 0, this gives food[0][id], food[0][instruction] and food[0][quantity]
                // from the stored cart row.
                jsonParams.put("food[" + i + "][id]", aCartInfoList.get(i).getMyCartFoodId());
                jsonParams.put("food[" + i + "][instruction]", aCartInfoList.get(i).getMyCartInstuction());
                jsonParams.put("food[" + i + "][quantity]", aCartInfoList.get(i).getMyCartFoodQty());

                // Add-on ids are stored as a JSON string array. A stored value of ["a1","a2"] on
                // item 0 yields food[0][addons][0][_id]=a1 and food[0][addons][1][_id]=a2; a null
                // or empty value adds no add-on keys.
                if (aCartInfoList.get(i).getMyCartAddonsId()!=null&&
                        !aCartInfoList.get(i).getMyCartAddonsId().equalsIgnoreCase("")){
                    Gson gson=new Gson();
                    ArrayList<String> aAddonInfoList= gson.fromJson(aCartInfoList.get(i).getMyCartAddonsId(),
                            new TypeToken<ArrayList<String>>(){}.getType());
                    if (aAddonInfoList.size()>0){
                        for (int k=0;k<aAddonInfoList.size();k++){
                            jsonParams.put("food[" + i + "][addons][" + k + "][_id]", aAddonInfoList.get(k));
                        }
                    }
                }

                // The base pack is stored as a JSON list of parent add-ons, each holding child
                // add-ons. Every parent id is sent as food[i][base_pack][m][_id].
                if (aCartInfoList.get(i).getMycartFullBasePack()!=null&&
                        !aCartInfoList.get(i).getMycartFullBasePack().equalsIgnoreCase("")){
                    Gson gson=new Gson();
                    ArrayList<AddOnParentPojo> aFullBasePackList= gson.fromJson(aCartInfoList.get(i).getMycartFullBasePack(),
                            new TypeToken<ArrayList<AddOnParentPojo>>(){}.getType());
                    if (aFullBasePackList.size()>0){
                        for (int m=0;m<aFullBasePackList.size();m++){
                            jsonParams.put("food[" + i + "][base_pack][" + m + "][_id]",aFullBasePackList.get(m).getAddonParentId());
                            // Child ids are added under sub_pack only for parents with a non-empty
                            // title. For example, the second child of the first parent of item 0
                            // goes to food[0][base_pack][0][sub_pack][1][_id].
                            if (!aFullBasePackList.get(m).getAddonParentTitle().equalsIgnoreCase("")){
                                for (int j=0;j<aFullBasePackList.get(m).getAddonChildPojo().size();j++){
                                    jsonParams.put("food[" + i + "][base_pack][" + m + "][sub_pack][" + j + "][_id]",
                                            ((AddonChildPojo) aFullBasePackList.get(m).getAddonChildPojo().get(j)).getAddonChildId());
                                }
                            }
                        }
                    }
                }
            }
        }

        myRequest = new ServiceRequest(this);
        myRequest.makeServiceRequest(ServiceConstant.RESTUARANT_ADD_CART_URL, 1, jsonParams,
                new ServiceRequest.ServiceListener() {
                    // The upload result is not shown to the user, and navigation does not wait for
                    // it. A non-"1" status changes nothing here, and a parse error is only
                    // printed.
                    @Override
                    public void onCompleteListener(String response) {
                        try {
                            JSONObject aObject = new JSONObject(response);
                            if (aObject.getString("status").equalsIgnoreCase("1")) {
                                if(mySubDialog.isShowing()){
                                    mySubDialog.dismiss();
                                }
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
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so a newer instance that has
        // already replaced it keeps its entry.
        if (myActivity == this) {
            myActivity = null;
        }
        super.onDestroy();
        // A dialog still showing when its activity is destroyed would leak its window, for
        // instance when the screen closes while a request is pending.
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
    }
}
