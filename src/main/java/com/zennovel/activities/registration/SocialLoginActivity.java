/*
 * Lets a user sign in with Google or Facebook, sends the provider's account id and email to the
 * social login endpoint, and routes on the status the server returns. Google results arrive either
 * from the sign-in intent through onActivityResult or from the silent sign-in started in onStart.
 * Facebook results arrive through the CallbackManager, which onActivityResult feeds with every
 * request code other than the Google one. Both paths fill the shared profile fields and then call
 * submitValues. Status 1 stores a login session and opens HomeActivity, 2 opens SignupActivity
 * with the profile, and 3 shows an alert. onClearMethod signs out of both providers after each of
 * these statuses and on pause, stop and destroy.
 */
package com.zennovel.activities.registration;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.login.FinalPreLoginActivty;
import com.zennovel.activities.login.MainPageActivity;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.facebook.Facebook;
import com.zennovel.facebook.Util;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.pojo.UserInfo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.ProgressLoading;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialLoginActivity extends AppCompatHockeyApp implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener, Commonvalues {

    private static final String TAG = SocialLoginActivity.class.getSimpleName();
    /**
     * Request code that tags the Google sign-in intent; onActivityResult routes only this code to
     * GetGoogleData and forwards every other code to the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 7;
    private SharedPreference mySession;
    private ConnectionDetector myConnectionManager;

    // The app id is the string resource's text, read in onCreate once the resources are there.
    private static String FACEBOOK_APP_ID;
    /**
     * Holds the token and expiry that loginToFacebook restores from CASPreferences; its
     * isSessionValid result decides whether a new Facebook login is started.
     */
    private Facebook facebook;
    private CallbackManager myCalBackManager;
    private SharedPreferences myprefs;
    /**
     * Created anew when a Google result arrives or a Facebook login succeeds; every dismiss site
     * checks it for null because the failure paths can run before any dialog exists.
     */
    private ProgressLoading myDialog;
    private GoogleApiClient myGoogleApiClient;
    /**
     * Profile of whichever provider answered last, "" until then; submitValues sends the id and
     * email, and the status 2 branch passes the names to SignupActivity.
     */
    private String mySocialIdStr = "";
    private String myFirstNameStr = "";
    private String myLastNameStr = "";
    private String myEmailStr = "";
    private String myImageUrlStr = "";
    private String myPersonNameStr = "";
    private String myGenderStr = "";
    private ServiceRequest myRequest;

    RelativeLayout myBackLAY, myFacebookLAY,myGoogleLAY;


    /*****************************
     OnCreate method
     ********************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_login);
        FACEBOOK_APP_ID = getString(R.string.facebook_app_id);
        facebook = new Facebook(FACEBOOK_APP_ID);

        // Initialize the Facebook SDK
        FacebookSdk.sdkInitialize(this);

        // On API levels above 9 the thread policy is replaced with one that permits all
        // operations, so StrictMode flags nothing done on the main thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Must follow setContentView, because initialize looks up the layouts with findViewById.
        initialize();

    }

    /************************
     All Variable Initialization
     **************************/

    private void initialize() {

        mySession = new SharedPreference(this);
        myConnectionManager = new ConnectionDetector(this);

        // Facebook callback manager intialize
        myCalBackManager = CallbackManager.Factory.create();

        myBackLAY = (RelativeLayout) findViewById(R.id.activity_social_login_LAY_back);
        myFacebookLAY = (RelativeLayout) findViewById(R.id.activity_sociallogin_LAY_facebook);
        myGoogleLAY = (RelativeLayout) findViewById(R.id.activity_sociallogin_LAY_google);
        clickListner();

        // Set up the Google sign in client
        GoogleConnect();
    }


    /***********************
     Google connect method
     ************************/
    private void GoogleConnect() {
        // Email is requested on top of the default sign-in so that acct.getEmail in GetGoogleData
        // can supply the email that submitValues sends.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();

        // enableAutoManage connects and disconnects the client along with this activity's
        // lifecycle and reports unresolved connection failures to onConnectionFailed, which is why
        // the activity implements that listener.
        myGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }


    /************************
     ClickListner setting
     **************************/

    private void clickListner() {
        myBackLAY.setOnClickListener(this);
        myFacebookLAY.setOnClickListener(this);
        myGoogleLAY.setOnClickListener(this);

    }

    /**********************
     OnClick Listener
     ***********************/


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_social_login_LAY_back:
                onBackPressed();
                break;

            case R.id.activity_sociallogin_LAY_facebook:
                // sign in into facebook
                if (myConnectionManager.isConnectingToInternet()) {
                    // Clears any earlier Facebook login and empties the CASPreferences file first,
                    // so on this path loginToFacebook reads the defaults null and 0 and neither
                    // stored value is applied.
                    logoutFromFacebook(SocialLoginActivity.this);
                    loginToFacebook();
                } else {
                    RTEHelper.showResponseErrorAlert(this, getResources().getString(R.string.nointernet_text));
                }
                break;

            case R.id.activity_sociallogin_LAY_google:
                if (myConnectionManager.isConnectingToInternet()) {
                    // No progress dialog yet; onActivityResult shows it once the sign-in screen
                    // returns.
                    signIn();
                } else {
                    RTEHelper.showResponseErrorAlert(this, getResources().getString(R.string.nointernet_text));
                }
                break;
        }
    }

    /***********************
     -Google Authentication-
     ************************/

    // Start the Google sign in intent
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(myGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    //Sign Out Methods
    private void signOut() {
        // Sign-out is attempted only while the client is connected, and the empty callback ignores
        // its outcome.
        if (myGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(myGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {

                        @Override
                        public void onResult(Status status) {
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /**
         * Result returned from launching the Intent from
         * GoogleSignInApi.getSignInIntent(...);
         */
        if (requestCode == RC_SIGN_IN) {
            //enable loading dialog
            myDialog = new ProgressLoading(this);
            // Shown before the result is parsed so that it also covers the server call;
            // GetGoogleData dismisses it on failure and submitValues dismisses it when the request
            // finishes.
            if (!myDialog.isShowing())
                myDialog.show();
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            GetGoogleData(result);
        } else {
            // Facebook login code
            myCalBackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start: if a Google account is cached, the result is ready at once and
        // GetGoogleData goes straight on to submitValues without any tap; otherwise the callback
        // below receives it later.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(myGoogleApiClient);
        if (opr.isDone()) {
            // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
            // and the GoogleSignInResult will be available instantly.
            GoogleSignInResult result = opr.get();
            GetGoogleData(result);
        } else {
            // Otherwise wait for the silent sign in attempt to finish.
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    GetGoogleData(googleSignInResult);
                }
            });
        }
    }

    /**
     * Get google data (Name, email, profile picture)
     **/
    private void GetGoogleData(GoogleSignInResult result) {
        // A failed or cancelled result only dismisses the dialog; on the onStart path myDialog may
        // still be null, hence the check.
        if (result.isSuccess()) {
            // Get account information
            GoogleSignInAccount acct = result.getSignInAccount();
            myPersonNameStr = acct.getDisplayName();
            myFirstNameStr = acct.getGivenName();
            myLastNameStr = acct.getFamilyName();
            mySocialIdStr = acct.getId();
            myEmailStr = acct.getEmail();
            // String.valueOf turns a missing photo Uri into the text "null".
            myImageUrlStr = String.valueOf(acct.getPhotoUrl());

            // "google" is sent as social_type and is later passed to SignupActivity as socialtype.
            submitValues("google");
        } else {
            if (myDialog != null) {
                if (myDialog.isShowing())
                    myDialog.dismiss();
            }

        }
    }





    /**
     * Failures are only logged; a sign-in attempted without a connection then depends on how the
     * Google client handles it.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Could not connect to Google Play Services.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }


    /***********************
     -Facebook Authentication-
     ************************/

    public void loginToFacebook() {
        System.out.println("---------------facebook login1-----------------------");
        myprefs = getSharedPreferences("CASPreferences", Context.MODE_PRIVATE);
        // Token and expiry default to null and 0 when absent; each is applied to the Facebook
        // object only when a stored value exists.
        String access_token = myprefs.getString("access_token", null);
        long expires = myprefs.getLong("access_expires", 0);
        if (access_token != null) {
            facebook.setAccessToken(access_token);
        }

        System.out.println("---------------facebook expires-----------------------" + expires);

        if (expires != 0) {
            facebook.setAccessExpires(expires);
        }

        System.out.println("---------------facebook isSessionValid-----------------------" + facebook.isSessionValid());

        // A new login starts only when the session is not valid. Registering the callback after
        // the login call still catches the result, because it arrives later through
        // onActivityResult forwarding to myCalBackManager.
        if (!facebook.isSessionValid()) {
            LoginManager.getInstance().logInWithReadPermissions(SocialLoginActivity.this,
                    Arrays.asList("public_profile", "user_friends", "email", "public_profile"));
            LoginManager.getInstance().registerCallback(myCalBackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {

                    //enable loading dialog
                    myDialog = new ProgressLoading(SocialLoginActivity.this);
                    // Shown before the Graph request so that it spans the profile fetch and the
                    // server call.
                    if(!myDialog.isShowing())
                        myDialog.show();

                    GetFacebookData(loginResult);
                }

                @Override
                public void onCancel() {
                    if (myDialog != null) {
                        if (myDialog.isShowing())
                            myDialog.dismiss();
                    }

                }

                @Override
                public void onError(FacebookException exception) {
                    if (myDialog != null) {
                        if (myDialog.isShowing())
                            myDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Invalidate the current user session with the Facebook Service.
     *
     * @param context activity's working context.
     */
    public void logoutFromFacebook(Context context) {
        // Clears the cookies, logs out of the Facebook SDK and empties the whole CASPreferences
        // file; commit writes synchronously, so later reads in this call chain see the empty file.
        Util.clearCookies(context);
        LoginManager.getInstance().logOut();
        SharedPreferences.Editor editor = getSharedPreferences("CASPreferences", MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    private void GetFacebookData(final LoginResult loginResult) {

        // Asks for the current user's profile with the token just granted; the request runs
        // asynchronously and onCompleted continues the flow.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(JSONObject object,
                                            GraphResponse response) {
                        try {
                            Log.e("fb_response", object.toString(1));

                            // Fields are read from response.getJSONObject(). getString throws
                            // JSONException when a key is absent, for example when no email is
                            // returned; the exception is printed and submitValues is not called.
                            mySocialIdStr = response.getJSONObject().getString(
                                    "id");
                            myEmailStr = response.getJSONObject().getString(
                                    "email");
                            myFirstNameStr = response.getJSONObject().getString("first_name");
                            myLastNameStr = response.getJSONObject().getString("last_name");
                            // Picture address is built from the same id, asking for the large
                            // size.
                            myImageUrlStr = "https://graph.facebook.com/"+response.getJSONObject().getString("id")+"/picture?type=large";
                            submitValues("facebook");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

        Bundle parameters = new Bundle();
        // Six fields are requested, but only id, email, first_name and last_name are read above.
        parameters.putString("fields", "id,email,first_name,last_name,gender, birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /***********************
     -Submition Values-
     ************************/

    private void submitValues(final String aSocialType) {
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("social_type", aSocialType);
        jsonParams.put("social_id", mySocialIdStr);
        // deviceToken is always sent empty; the GCM id comes from the stored session.
        jsonParams.put("deviceToken", "");
        jsonParams.put("gcm_id", mySession.getGcmId());
        jsonParams.put("email", myEmailStr);


        myRequest = new ServiceRequest(this);
        myRequest.makeServiceRequest(ServiceConstant.SOCIALLOGIN_URL, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {

                Log.e("social response",response);

                try {
                    JSONObject aObject = new JSONObject(response);
                    String aStatus = aObject.getString("status");
                    // The status is read as a string and compared case-insensitively; any value
                    // other than 1, 2 or 3 changes nothing and only dismisses the dialog below.
                    if (aStatus.equalsIgnoreCase("1")) {
                        // Both provider logins are dropped once the server has answered; the
                        // profile fields keep their values, which is what lets the status 2 branch
                        // still pass them on.
                        onClearMethod();
                        // Each getString throws if its key is missing, which skips to the catch
                        // before the session is written, so no partial login is stored and no
                        // navigation happens.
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

                        // Create Login session
                        mySession.putUserDetails(aUserInfo);
                        mySession.putLoginStatus(true);

                        // Static reference to the main page; finishing it keeps it from sitting
                        // under HomeActivity in the back stack.
                        if (MainPageActivity.myActivity != null)
                            MainPageActivity.myActivity.finish();
                        mySession.putIsViewCartStatus(false);

                        Intent aTabIntent = new Intent(SocialLoginActivity.this, HomeActivity.class);
                        startActivity(aTabIntent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                        finish();

                    } else if (aStatus.equalsIgnoreCase("2")) {
                        onClearMethod();
                        Intent aIntent = new Intent(SocialLoginActivity.this, SignupActivity.class);
                        aIntent.putExtra("type", "social");
                        aIntent.putExtra("firstname", myFirstNameStr);
                        aIntent.putExtra("lastname", myLastNameStr);
                        aIntent.putExtra("email", myEmailStr);
                        aIntent.putExtra("socialid", mySocialIdStr);
                        aIntent.putExtra("socialtype", aSocialType);
                        startActivity(aIntent);
                    } else if (aStatus.equalsIgnoreCase("3")) {
                        onClearMethod();
                        showSuccessAlert();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached after every status and after a parse failure, so the dialog never
                // outlives a completed request.
                if (myDialog != null && myDialog.isShowing())
                    myDialog.dismiss();
            }

            @Override
            public void onErrorListener() {
                // A failed request only dismisses the dialog; no message is shown here.
                if (myDialog != null && myDialog.isShowing())
                    myDialog.dismiss();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Wrapped in its own try even though onClearMethod already catches exceptions
            // internally.
            onClearMethod();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, so both provider sign-outs happen each time another screen comes in
        // front of this activity.
        onClearMethod();
    }

    private void showSuccessAlert() {
        try {
            // Built inside a try so that an exception while building or showing the alert is
            // printed instead of crashing the activity.
            new MaterialDialog.Builder(this)
                    .content(getResources().getString(R.string.error_already_register_text))
                    .positiveText(getResources().getString(R.string.dialog_ok))
                    .title(getResources().getString(R.string.dialog_success))
                    .positiveColor(getResources().getColor(R.color.colorAccent))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // OK opens the pre-login screen without finishing this activity.
                            Intent aSignInIntent = new Intent(SocialLoginActivity.this, FinalPreLoginActivty.class);
                            startActivity(aSignInIntent);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity by default; the explicit finish repeats it.
        super.onBackPressed();
        finish();
    }

    /**
     * Google sign-out first, then the Facebook logout, which also empties CASPreferences; an
     * exception from either is printed and not rethrown.
     */
    private void onClearMethod() {
        try {
            signOut();
            logoutFromFacebook(SocialLoginActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Activity onDestroy() Method
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the body of onClearMethod so both sign-outs run once more when the activity is
        // destroyed.
        try {
            signOut();
            logoutFromFacebook(SocialLoginActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
