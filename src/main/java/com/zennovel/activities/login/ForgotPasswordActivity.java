/*
 * Second step of password recovery: the user enters the OTP and a new password twice, which are
 * checked locally and posted with the email passed from ForgotEmailActivity. Intent extras bring
 * the email, the mobile data, the OTP mode and the OTP itself. On status "1" a success dialog
 * finishes the email screen through its static handle and starts FinalPreLoginActivty in a fresh
 * task, passing along the mobile data. Validation goes field by field and stops at the first
 * failure, focusing that field.
 */
package com.zennovel.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.CustomEdittext;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.HideSoftKeyboard;
import com.zennovel.utils.ProgressLoading;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatHockeyApp implements View.OnClickListener, Commonvalues {

    private RelativeLayout myBackLAY;
    private CustomEdittext myOTPET, myNewPasswordET, myConfirmPasswordET;
    private FloatingActionButton mySubmitFAB;

    /**
     * myOTPStr starts unset; the other strings start empty but are overwritten by intent extras,
     * which are null when absent.
     */
    private String myOTPStr, myEmailStr = "", myCountryCodeStr = "", myMobileStr = "", myModeStr = "";

    private SharedPreference mySession;

    private ServiceRequest myRequest;
    private ProgressLoading myDialog;
    private ConnectionDetector myConnectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword_otp);
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), this);
        // Intent values are read first because setValues, reached through
        // ClassAndWIdgetInitialize, reads myModeStr and myOTPStr.
        getIntentValues();
        InitializeHeader();
        ClassAndWIdgetInitialize();
    }

    private void getIntentValues() {
        if (getIntent() != null) {

            myEmailStr = getIntent().getExtras().getString("emailentered");
            myCountryCodeStr = getIntent().getStringExtra("countrycode");
            myMobileStr = getIntent().getStringExtra("mobile");
            myModeStr = getIntent().getStringExtra("mode_otp");
            myOTPStr = getIntent().getStringExtra("deve_otp");
        }

    }

    private void InitializeHeader() {
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_forgotpassword_mail_LAY_back);
        // Back simply closes this screen, returning to the email step that is still on the stack.
        myBackLAY.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    private void ClassAndWIdgetInitialize() {
        mySession = new SharedPreference(ForgotPasswordActivity.this);
        myConnectionDetector = new ConnectionDetector(ForgotPasswordActivity.this);

        myOTPET = (CustomEdittext) findViewById(R.id.activity_forgot_password_ET_otp);
        myNewPasswordET = (CustomEdittext) findViewById(R.id.activity_forgot_password_ET_new_password);
        myConfirmPasswordET = (CustomEdittext) findViewById(R.id.activity_forgot_password_ET_confirm_password);
        mySubmitFAB = (FloatingActionButton) findViewById(R.id.activity_forgot_password_FAB_submit);

        clickListener();
        // Called last because it writes into myOTPET, which must already be found.
        setValues();

    }

    // In development mode the server returns the OTP, which is filled in directly.
    private void setValues() {
        // Any other mode leaves the field empty for the user to type the code received.
        if(myModeStr.equalsIgnoreCase("development")) {
            myOTPET.setText(myOTPStr);
        }

    }

    private void clickListener() {
        mySubmitFAB.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_forgot_password_FAB_submit:
                checkValues();
                break;

            default:
                break;
        }
    }

    private void checkValues() {
        // Order: OTP, new password present, new password rules, confirm present, confirm rules,
        // then equality; the first failing check sets focus and shows its message.
        if (getEditTextValue(myOTPET).length() == 0) {
            myOTPET.requestFocus();
            RTEHelper.showErrorAlert(ForgotPasswordActivity.this, getResources().getString(R.string.error_enter_otp));
        } else if (getEditTextValue(myNewPasswordET).length() == 0) {
            myNewPasswordET.requestFocus();
            RTEHelper.showErrorAlert(ForgotPasswordActivity.this, getResources().getString(R.string.error_enter_password));
        }else if(!isValidPassword(getEditTextValue(myNewPasswordET))) {
            myNewPasswordET.requestFocus();
            RTEHelper.showErrorAlert(ForgotPasswordActivity.this, getResources().getString(R.string.error_enter_new_password_type));
        }else if(getEditTextValue(myConfirmPasswordET).length() == 0) {
            myConfirmPasswordET.requestFocus();
            RTEHelper.showErrorAlert(ForgotPasswordActivity.this, getResources().getString(R.string.error_enter_confirm_password));
        }
        else if(!isValidPassword(getEditTextValue(myConfirmPasswordET))) {
            myConfirmPasswordET.requestFocus();
            RTEHelper.showErrorAlert(ForgotPasswordActivity.this, getResources().getString(R.string.error_enter_new_password_type));
        }
        else if (!getEditTextValue(myNewPasswordET).equals(getEditTextValue(myConfirmPasswordET))) {
            RTEHelper.showErrorAlert(ForgotPasswordActivity.this, getResources().getString(R.string.error_enter_correct_password_mail));
        } else {
            getValues();
        }

    }

    /**
     * Valid means 6 to 12 characters inclusive with at least one lowercase letter, one digit and
     * one uppercase letter. Example: "Abc123" passes, "abc123" fails for lack of an uppercase
     * letter, and "Abcdefgh12345" fails at 13 characters.
     */
    public static boolean isValidPassword(String password) {
        if(password.length() >=6 && password.length() <=12){
            // String.matches must cover the whole string, so the leading and trailing .* turn each
            // pattern into a contains test.
            if(password.matches("(.*[a-z].*)") && password.matches("(.*[0-9].*)") && password.matches("(.*[A-Z].*)")) {
                return true;
            }else{
                return false;
            }
        }else {
            return false;
        }
    }

    private void getValues() {
        // With no connection an alert is shown and nothing is sent.
        if (myConnectionDetector.isConnectingToInternet()) {

            submitValues();

        } else {
            RTEHelper.showResponseErrorAlert(ForgotPasswordActivity.this,
                    getResources().getString(R.string.nointernet_text));
        }

    }

    private void submitValues() {
        myDialog = new ProgressLoading(ForgotPasswordActivity.this);
        if (!myDialog.isShowing()) {

            myDialog.show();
        }
        String URL = ServiceConstant.FORGOT_OTPCHECK_URL;

        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("email", myEmailStr);
        jsonParams.put("otp", getEditTextValue(myOTPET));
        // Only the new password is sent; the confirm field is used just for the local equality
        // check.
        jsonParams.put("password", getEditTextValue(myNewPasswordET));

        myRequest = new ServiceRequest(ForgotPasswordActivity.this);
        myRequest.makeServiceRequest(
                URL, Request.Method.POST, jsonParams,
                new ServiceRequest.ServiceListener() {

                    @Override
                    public void onCompleteListener(String response) {

                        JSONObject aObject = null;
                        try {
                            aObject = new JSONObject(response);
                            // Logs the whole reply, indented by one space per level.
                            Log.e("response", aObject.toString(1));

                            if (aObject.getString("status")
                                    .equalsIgnoreCase("1")) {

                                // A missing "message" or "errors" key throws and ends in the catch
                                // below.
                                showSuccessAlert(aObject
                                        .getString("message"));

                            } else {

                                RTEHelper
                                        .showResponseErrorAlert(
                                                ForgotPasswordActivity.this,
                                                aObject.getString("errors"));

                            }

                        } catch (JSONException e) {

                            // JSON failures here are only logged; no alert is shown.
                            e.printStackTrace();

                        }

                        // Closes the spinner after both the success and the JSON-failure paths.
                        if (myDialog.isShowing()) {
                            myDialog.dismiss();
                        }

                    }

                    @Override
                    public void onErrorListener() {
                        // A request error only closes the dialog; no message is shown.
                        if (myDialog.isShowing()) {
                            myDialog.dismiss();
                        }

                    }
                });
    }

    private void showSuccessAlert(String aMsg) {
        try {
            new MaterialDialog.Builder(ForgotPasswordActivity.this)
                    .content(aMsg)
                    .positiveText(getResources().getString(R.string.dialog_ok))
                    .title(getResources().getString(R.string.dialog_success))
                    .positiveColor(
                            getResources().getColor(R.color.colorAccent))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {

                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {

                            // The email step was left on the back stack, so it is finished here if
                            // it still exists.
                            if (ForgotEmailActivity.myActivity != null) {

                                ForgotEmailActivity.myActivity.finish();
                            }


                            Intent aSignInIntent = new Intent(
                                    ForgotPasswordActivity.this,
                                    FinalPreLoginActivty.class);
                            // NEW_TASK together with CLEAR_TASK empties the task, so back cannot
                            // return to either recovery screen.
                            aSignInIntent
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            aSignInIntent.putExtra("countrycode", myCountryCodeStr);
                            aSignInIntent.putExtra("mobile", myMobileStr);
                            startActivity(aSignInIntent);
                            // Finishes this screen as well.
                            finish();

                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private String getEditTextValue(EditText aEditText) {
        // Trimmed, so " Abc123 " is validated and sent as "Abc123".
        return aEditText.getText().toString().trim();
    }
}
