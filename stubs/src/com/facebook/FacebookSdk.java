// Stand-in for the Facebook SDK's com.facebook.FacebookSdk. sdkInitialize reads the app id from
// the manifest's <meta-data android:name="com.facebook.sdk.ApplicationId">, as the real one does;
// LoginManager refuses to log in before that, or without an app id.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class FacebookSdk {

    public static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

    private static boolean myInitialized;
    private static String myApplicationId;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context aContext) {
        if (myInitialized) {
            return;
        }
        try {
            ApplicationInfo aInfo = aContext.getPackageManager()
                    .getApplicationInfo(aContext.getPackageName(), PackageManager.GET_META_DATA);
            Object aId = aInfo.metaData == null ? null : aInfo.metaData.get(APPLICATION_ID_PROPERTY);
            if (aId instanceof String) {
                String aIdStr = (String) aId;
                myApplicationId = aIdStr.toLowerCase().startsWith("fb") ? aIdStr.substring(2) : aIdStr;
            } else if (aId != null) {
                throw new FacebookException("App Ids cannot be directly placed in the manifest. "
                        + "They must be prefixed by 'fb' or be placed in the string resource file.");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // No application info: the app id stays unset.
        }
        myInitialized = true;
    }

    public static synchronized boolean isInitialized() {
        return myInitialized;
    }

    public static String getApplicationId() {
        return myApplicationId;
    }
}
