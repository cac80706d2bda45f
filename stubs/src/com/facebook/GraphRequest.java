// Stand-in for the Facebook SDK's com.facebook.GraphRequest, for the "/me" request. It answers,
// on the main thread, with the fields asked for in the "fields" parameter (id and name when none)
// that the token's account holds; email only when the "email" permission was granted. Without a
// token the request fails and the callback gets null.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject aObject, GraphResponse aResponse);
    }

    private final AccessToken myAccessToken;
    private final GraphJSONObjectCallback myCallback;
    private Bundle myParameters = new Bundle();

    private GraphRequest(AccessToken aAccessToken, GraphJSONObjectCallback aCallback) {
        myAccessToken = aAccessToken;
        myCallback = aCallback;
    }

    public static GraphRequest newMeRequest(AccessToken aAccessToken, GraphJSONObjectCallback aCallback) {
        return new GraphRequest(aAccessToken, aCallback);
    }

    public void setParameters(Bundle aParameters) {
        myParameters = aParameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject aMe = answerMe();
                if (myCallback != null) {
                    myCallback.onCompleted(aMe, new GraphResponse(aMe));
                }
            }
        });
    }

    private JSONObject answerMe() {
        if (myAccessToken == null) {
            return null;
        }
        String aFields = myParameters.getString("fields", "id,name");
        JSONObject aProfile = myAccessToken.getProfile();
        JSONObject aMe = new JSONObject();
        try {
            for (String aField : aFields.split(",")) {
                aField = aField.trim();
                if (aField.equals("email") && !myAccessToken.getPermissions().contains("email")) {
                    continue;
                }
                if (aProfile.has(aField)) {
                    aMe.put(aField, aProfile.get(aField));
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return aMe;
    }
}
