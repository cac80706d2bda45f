/*
 * Lets a signed-in user replace their password and then forces a fresh login. A tap on the submit
 * layout runs checkValues, which stops at the first failing rule and shows one error. When every
 * rule passes, getValues checks connectivity and submitValues posts the user id with the current
 * and new password. A success status shows the server message in a dialog that can only be left
 * through OK, which runs submitLogoutDetail to post a logout, clear stored preferences, close the
 * home screen and open the pre-login screen. Both requests replace the shared myDialog and
 * myRequest fields and dismiss the progress dialog from their callbacks.
 */
package com.zennovel.activities.account;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.login.FinalPreLoginActivty;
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

/**
 * Change Password screen
 */
public class ChangePasswordActvity extends AppCompatHockeyApp implements View.OnClickListener {
    // --------------Widget Declaration----------------//
    private CustomEdittext myOldPasswordET, myNewPasswordET, myConfirmPasswordET;
    private RelativeLayout myBackLAY, mySubmitLAY;
    // --------------Class Declaration----------------//
    private SharedPreference mySession;
    private ConnectionDetector myConnectionManager;
    /**
     * Progress dialog for whichever request is in flight; each request builds a new one, and its
     * callbacks dismiss that current instance.
     */
    private ProgressLoading myDialog;
    private ServiceRequest myRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), ChangePasswordActvity.this);
        InitializeHeaderView();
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
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_change_password_LAY_back);
        myBackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * <h>classAndWidgetInitialize</h>
     * <p>Registering the GUI Components from Xml file and initialize the Object and ClickListeners</p>
     */
    private void classAndWidgetInitialize() {
        mySession = new SharedPreference(ChangePasswordActvity.this);
        myConnectionManager = new ConnectionDetector(ChangePasswordActvity.this);
        myNewPasswordET = (CustomEdittext) findViewById(R.id.activity_change_password_ET_new_password);
        myConfirmPasswordET = (CustomEdittext) findViewById(R.id.activity_change_password_ET_confirm_password);
        myOldPasswordET = (CustomEdittext) findViewById(R.id.activity_change_password_ET_old_password);
        mySubmitLAY = (RelativeLayout) findViewById(R.id.activity_change_password_LAY_submit);
        clickListener();
    }

    /**
     * <h>clickListener</h>
     * <p>Normally used to set the onClickListener for view widget</p>
     */
    private void clickListener() {
        // Only the submit layout routes through onClick; the back layout gets its own listener in
        // InitializeHeaderView.
        mySubmitLAY.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_change_password_LAY_submit:
                checkValues();
                break;
            default:
                break;
        }
    }

    /**
     * <h>checkValues</h>
     * checkvalues method is used
     * to check whether the value is filled
     * and validated
     */
    private void checkValues() {

        // Rules run in this order: old present, new present, new format, new differs from old,
        // confirm present, confirm format, confirm equals new. The old password is checked on raw
        // text, so spaces alone pass, while new and confirm are trimmed first.
        if (myOldPasswordET.getText().toString().length() == 0) {
            myOldPasswordET.requestFocus();
            RTEHelper.showErrorAlert(ChangePasswordActvity.this, getResources().getString(R.string.error_enter_old_password));
        }
        else if (getEditTextValue(myNewPasswordET).length() == 0) {
            myNewPasswordET.requestFocus();
            RTEHelper.showErrorAlert(ChangePasswordActvity.this, getResources().getString(R.string.error_enter_new_password));
        } else if (!isValidPassword(getEditTextValue(myNewPasswordET))) {
            myNewPasswordET.requestFocus();
            RTEHelper.showErrorAlert(ChangePasswordActvity.this, getResources().getString(R.string.error_enter_new_password_type));
        } else if (myOldPasswordET.getText().toString().equals(myNewPasswordET.getText().toString())) {
            myNewPasswordET.setText("");
            myConfirmPasswordET.setText("");
            myNewPasswordET.requestFocus();
            RTEHelper.showErrorAlert(ChangePasswordActvity.this, getResources().getString(R.string.error_changepassword_match));
        }
        else if (getEditTextValue(myConfirmPasswordET).length() == 0) {
            myConfirmPasswordET.requestFocus();
            RTEHelper.showErrorAlert(ChangePasswordActvity.this, getResources().getString(R.string.error_confirm_password));
        } else if (!isValidPassword(getEditTextValue(myConfirmPasswordET))) {
            myConfirmPasswordET.requestFocus();
            RTEHelper.showErrorAlert(ChangePasswordActvity.this, getResources().getString(R.string.error_enter_new_password_type));
        } else if (!myNewPasswordET.getText().toString().equals(myConfirmPasswordET.getText().toString())) {
            myConfirmPasswordET.setText("");
            myNewPasswordET.setText("");
            myNewPasswordET.requestFocus();
            RTEHelper.showErrorAlert(ChangePasswordActvity.this, getResources().getString(R.string.error_password_match));
        } else {
            // Only this branch leads to a network call.
            getValues();
        }
    }

    /**
     * <h>isValidPassword</h>
     * <p>
     * To check whether the given String has between 6 and 12 characters and contains at least
     * one lowercase letter, one digit and one uppercase letter
     * </p>
     * @param pass contains string value
     * @return boolean value
     */
    public static boolean isValidPassword(String pass) {
        // String.matches needs the whole string to match, hence the .* on both sides of each
        // class. Example: "Abc123" has six characters with a lowercase letter, a digit and an
        // uppercase letter, so it passes; "abc123" fails for lacking an uppercase letter;
        // "Abcdefg1234567" fails on its fourteen characters.
        return pass.length() >= 6 && pass.length() <= 12
                && pass.matches("(.*[a-z].*)")
                && pass.matches("(.*[0-9].*)")
                && pass.matches("(.*[A-Z].*)");
    }

    private void getValues() {
        // With no connection only an alert is shown, and the typed fields are kept.
        if (myConnectionManager.isConnectingToInternet()) {
            submitValues();
        } else {
            RTEHelper.showErrorAlert(ChangePasswordActvity.this,
                    getResources().getString(R.string.toast_nointernet));
        }
    }

    private void submitValues() {
        myDialog = new ProgressLoading(ChangePasswordActvity.this);
        if (!myDialog.isShowing()) {
            myDialog.show();
        }
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        // The user id comes from the stored session, which submitLogoutDetail later clears.
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("current_pass", getEditTextValue(myOldPasswordET));
        // new_pass is taken from the confirm field; checkValues has already required it to equal
        // the new field, so both give the same trimmed value.
        jsonParams.put("new_pass", getEditTextValue(myConfirmPasswordET));
        myRequest = new ServiceRequest(ChangePasswordActvity.this);
        myRequest.makeServiceRequest(ServiceConstant.CHANGE_PASSWORD_URL, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("change", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    // Status "1" leads to the logout path through showAlert; any other status
                    // shows the server's errors value, and the user stays on this screen.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        showAlert(aObject.getString("message"));
                    } else {
                        RTEHelper.showResponseErrorAlert(ChangePasswordActvity.this, aObject.getString("errors"));
                    }
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }

                } catch (JSONException e1) {
                    // Reached when the response is not JSON or lacks the status key or the key
                    // read for its branch; only the progress dialog is closed, and no message is
                    // shown.
                    e1.printStackTrace();
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                }
            }

            // A network failure closes the progress dialog and shows nothing from this class.
            @Override
            public void onErrorListener() {
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        });
    }

    private void showAlert(String aMessage) {

        try {
            // cancelable(false) blocks back presses and outside taps, so after a successful change
            // the only exit is OK, which logs the user out.
            new MaterialDialog.Builder(ChangePasswordActvity.this)
                    .content(aMessage)
                    .positiveText(getResources().getString(R.string.dialog_ok))
                    .positiveColor(getResources().getColor(R.color.colorAccent))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            submitLogoutDetail();
                        }
                    })
                    .cancelable(false)
                    .show();
        } catch (Resources.NotFoundException e) {
            // A missing string or color resource lands here; then no dialog appears and the logout
            // request is never sent.
            e.printStackTrace();
        }
    }

    private String getEditTextValue(EditText aEditText) {
        // Trimmed so that leading or trailing spaces neither count toward the length checks nor
        // reach the server.
        return aEditText.getText().toString().trim();
    }
    private void submitLogoutDetail() {
        myDialog = new ProgressLoading(ChangePasswordActvity.this);
        if (!myDialog.isShowing()) {
            myDialog.show();
        }
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        // The type value "android" is sent with the user id as the logout request body.
        jsonParams.put("type", "android");
        myRequest = new ServiceRequest(ChangePasswordActvity.this);
        myRequest.makeServiceRequest(ServiceConstant.LOGOUT_URL, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                try {
                    JSONObject aObject = new JSONObject(response);
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        // Session data is cleared only after the server confirms the logout; an
                        // error status leaves the user signed in on this screen.
                        mySession.clearPreference();
                        // HomeActivity keeps a static reference to its live instance; it is
                        // null-checked because that screen may already be gone.
                        if (HomeActivity.myActivity != null) {
                            HomeActivity.myActivity.finish();
                        }
                        // Starts the pre-login screen and then closes this one, so the user has to
                        // sign in again with the new password.
                        Intent i = new Intent(ChangePasswordActvity.this, FinalPreLoginActivty.class);
                        startActivity(i);
                        finish();
                    }
                    else {
                        RTEHelper.showResponseErrorAlert(ChangePasswordActvity.this, aObject.getString("errors"));
                    }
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
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        });
    }
}
