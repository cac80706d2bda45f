package com.zennovel.facebook;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * Helpers of the Facebook sign-in.
 */
public class Util {

    /**
     * Removes every web cookie, which ends the Facebook sign-in kept by the web views.
     */
    @SuppressWarnings("deprecation")
    public static void clearCookies(Context aContext) {
        CookieSyncManager.createInstance(aContext);
        CookieManager.getInstance().removeAllCookie();
    }
}
