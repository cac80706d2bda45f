/*
 * First step of password recovery: the user types an email, which is checked locally and then
 * posted together with the mobile number and country code carried in from the previous screen. A
 * JSON reply with status "1" shows a success dialog. Its OK button opens ForgotPasswordActivity
 * with the email, the mobile data, and the "mode" and "otp" values from the reply. Any other
 * status shows the server's "errors" text. The static myActivity lets the next screen finish this
 * one once the reset succeeds.
 */
package com.zennovel.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.github.clans.fab.FloatingActionButton;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.textview.CustomEdittext;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.HideSoftKeyboard;
import com.zennovel.utils.ProgressLoading;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotEmailActivity extends AppCompatHockeyApp implements View.OnClickListener, Commonvalues {

    private RelativeLayout myBackLAY;
    /**
     * Email input; its trimmed text is validated and posted as "email".
     */
    private CustomEdittext myPasswordET;
    private FloatingActionButton mySubmitFAB;

    private ServiceRequest myRequest;
    private ProgressLoading myDialog;
    private ConnectionDetector myConnectionManager;

    /**
     * Both default to empty so the request always sends strings, even when no mobile data came in.
     */
    private String myCountryCodeStr = "", myMobileStr = "";

    /**
     * Cleared in onDestroy; ForgotPasswordActivity finishes this instance through it after a
     * successful reset.
     */
    public static ForgotEmailActivity myActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        myActivity = this;
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), this);
        getIntentData();
        initialize();
    }

    private void getIntentData() {
        if (getIntent() != null) {

            // Mobile number and code are taken only when the "type_login" extra equals "mobile",
            // ignoring case; any other value resets both to empty.
            if (getIntent().getExtras().getString("type_login") != null
                    && getIntent().getExtras().getString("type_login")
                    .equalsIgnoreCase("mobile")) {
                myCountryCodeStr = getIntent().getStringExtra("countrycode");
                myMobileStr = getIntent().getStringExtra("mobile");
            } else {
                myCountryCodeStr = "";
                myMobileStr ="";
            }

        }
    }

    private void initialize() {

        myConnectionManager = new ConnectionDetector(ForgotEmailActivity.this);
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_edit_profile_LAY_back);
        myPasswordET = (CustomEdittext) findViewById(R.id.activity_forgot_password_ET_email);
        mySubmitFAB = (FloatingActionButton) findViewById(R.id.activity_forgot_password_FAB_submit);
        Clicklisteners();

    }

    private void Clicklisteners() {

        myBackLAY.setOnClickListener(this);
        mySubmitFAB.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_edit_profile_LAY_back:
                onBackPressed();
                break;

            case R.id.activity_forgot_password_FAB_submit:
                checkValues();
                break;

            default:
                break;
        }

    }

    private void checkValues() {
        // Checks run in order, empty first and format second, so blank input gets its own message
        // instead of the invalid-format one.
        if (myPasswordET.getText().toString().trim().length() == 0) {
            RTEHelper.showErrorAlert(ForgotEmailActivity.this, getResources()
                    .getString(R.string.error_enter_email));
        } else if (!isValidEmail(myPasswordET.getText().toString().trim())) {
            RTEHelper.showErrorAlert(ForgotEmailActivity.this, getResources()
                    .getString(R.string.error_enter_valid_email));
        } else {
            getValues();

        }
    }

    private void getValues() {
        // The request is sent only when the connection detector reports connectivity; otherwise an
        // alert is shown and nothing is posted.
        if (myConnectionManager.isConnectingToInternet()) {
            String URL = ServiceConstant.FORGTPASSD_MAIL_CHK_URL;
            postRequestForgotPassword(URL);
        } else {

            RTEHelper.showErrorAlert(ForgotEmailActivity.this, getResources()
                    .getString(R.string.nointernet_text));

        }
    }

    private void postRequestForgotPassword(String Url) {
        // A new progress dialog is created for each submit; the callbacks below close it.
        myDialog = new ProgressLoading(ForgotEmailActivity.this);
        if (!myDialog.isShowing()) {

            myDialog.show();
        }

        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("email", myPasswordET.getText().toString().trim());
        // Sent as empty strings when the user did not arrive through the mobile login path.
        jsonParams.put("number", myMobileStr);
        jsonParams.put("code", myCountryCodeStr);

        myRequest = new ServiceRequest(ForgotEmailActivity.this);
        myRequest.makeServiceRequest(Url, Request.Method.POST, jsonParams,
                new ServiceRequest.ServiceListener() {

                    @Override
                    public void onCompleteListener(String response) {

                        JSONObject aObject = null;
                        try {
                            aObject = new JSONObject(response);

                            // Status "1" is success; any other status value is treated as an error
                            // reply.
                            if (aObject.getString("status")
                                    .equalsIgnoreCase("1")) {

                                // If "message", "mode" or "otp" is missing, getString throws a
                                // JSONException, which lands in the catch and shows the exception
                                // text.
                                showSuccessAlert(aObject
                                                .getString("message"), aObject.getString("mode"),
                                        aObject.getString("otp"));

                            } else {

                                RTEHelper
                                        .showResponseErrorAlert(
                                                ForgotEmailActivity.this,
                                                aObject.getString("errors"));

                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                            RTEHelper.showErrorAlert(ForgotEmailActivity.this,
                                    e.getLocalizedMessage());

                        }

                        // Runs after both the success path and the JSON-failure path, so the
                        // spinner closes once a reply has been handled.
                        if (myDialog.isShowing()) {

                            myDialog.dismiss();
                        }


                    }

                    @Override
                    public void onErrorListener() {

                        // On a request error only the dialog is closed; no message is shown here.
                        if (myDialog.isShowing()) {
                            myDialog.dismiss();
                        }

                    }
                });

    }

    /**
     * The OK button forwards what the next step needs: the mobile data, the entered email that
     * identifies the account, and the mode and OTP so the OTP field can be prefilled.
     */
    private void showSuccessAlert(String aMsg, final String aModeStr, final String aOTPStr) {
        try {
            new MaterialDialog.Builder(ForgotEmailActivity.this)
                    .content(aMsg)
                    .positiveText(getResources().getString(R.string.dialog_ok))
                    .title(getResources().getString(R.string.dialog_success))
                    .positiveColor(
                            getResources().getColor(R.color.colorAccent))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {

                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {

                            Intent aForgotEmailIntent = new Intent(
                                    ForgotEmailActivity.this,
                                    ForgotPasswordActivity.class);
                            aForgotEmailIntent.putExtra("countrycode", myCountryCodeStr);
                            aForgotEmailIntent.putExtra("mobile", myMobileStr);
                            aForgotEmailIntent.putExtra("emailentered", myPasswordET
                                    .getText().toString());
                            aForgotEmailIntent.putExtra("emailentered", myPasswordET
                                    .getText().toString());
                            aForgotEmailIntent.putExtra("mode_otp", aModeStr);
                            aForgotEmailIntent.putExtra("deve_otp", aOTPStr);
                            startActivity(aForgotEmailIntent);
                            // This screen stays on the back stack; ForgotPasswordActivity finishes
                            // it later through myActivity.
                            overridePendingTransition(R.anim.enter, R.anim.exit);

                        }
                    }).show();
        } catch (Exception e) {
            // Dialog build or show failures are only logged.
            e.printStackTrace();
        }
    }

    public static boolean isValidEmail(CharSequence target) {
        return !(TextUtils.isEmpty(target)) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls finish after super.onBackPressed so the custom transition below applies to leaving
        // this screen.
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    protected void onDestroy() {
        // Same guard as the other screens: only clear the static while it still points at this
        // instance.
        if (myActivity == this) {
            myActivity = null;
        }
        super.onDestroy();
    }
}
