// Stand-in for the Facebook SDK's com.facebook.login.LoginManager. logInWithReadPermissions opens
// the Facebook login screen for a result (request code LOGIN_REQUEST_CODE); when that result comes
// back through the registered CallbackManager (a run returns it, e.g. with Robolectric's
// ShadowActivity.receiveResult), the login completes with the account handed to setSignInAccount
// (the host's part: the person logging in), or is cancelled when none was handed in. The result
// Intent's content is not read. A login issues a new AccessToken with the permissions asked for.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {

    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final String ACTION_LOGIN = "com.facebook.platform.PLATFORM_ACTIVITY";

    private static final LoginManager myInstance = new LoginManager();
    private static JSONObject myAccount;

    private Set<String> myRequestedPermissions = new HashSet<>();

    public static LoginManager getInstance() {
        return myInstance;
    }

    /** Test hook: the account that logs in next (its profile for /me); a null id means none. */
    public static void setSignInAccount(String aId, String aEmail, String aFirstName, String aLastName) {
        if (aId == null) {
            myAccount = null;
            return;
        }
        try {
            JSONObject aAccount = new JSONObject();
            aAccount.put("id", aId);
            aAccount.put("email", aEmail);
            aAccount.put("first_name", aFirstName);
            aAccount.put("last_name", aLastName);
            aAccount.put("name", ((aFirstName == null ? "" : aFirstName) + " " + (aLastName == null ? "" : aLastName)).trim());
            myAccount = aAccount;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void logInWithReadPermissions(Activity aActivity, Collection<String> aPermissions) {
        if (!FacebookSdk.isInitialized()) {
            throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        if (FacebookSdk.getApplicationId() == null) {
            throw new FacebookException("No App ID found, please set the App ID.");
        }
        myRequestedPermissions = new HashSet<>(aPermissions);
        aActivity.startActivityForResult(new Intent(ACTION_LOGIN).setPackage(aActivity.getPackageName()), LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager aCallbackManager, final FacebookCallback<LoginResult> aCallback) {
        ((CallbackManagerImpl) aCallbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int aResultCode, Intent aData) {
                if (myAccount == null) {
                    aCallback.onCancel();
                    return true;
                }
                AccessToken aToken = new AccessToken(UUID.randomUUID().toString(), myAccount.optString("id"),
                        myRequestedPermissions, myAccount);
                AccessToken.setCurrentAccessToken(aToken);
                aCallback.onSuccess(new LoginResult(aToken));
                return true;
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
