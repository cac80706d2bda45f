package com.zennovel.activities.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.andexert.library.RippleView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennovel.AppRun;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.SplashActivity;
import com.zennovel.backend.Backend;
import com.zennovel.pojo.UserInfo;
import com.zennovel.preference.SharedPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** What the order tests share: the signed-in user u1, placing a cash order, tapping a ripple. */
public final class OrderRun {

    private OrderRun() {
    }

    /** Starts the backend on its seed and stores u1's session the way FinalOTPVerificationActivity does. */
    public static Backend signedIn() {
        Backend aBackend = AppRun.start();
        aBackend.reset();
        SharedPreference aSession = new SharedPreference(RuntimeEnvironment.getApplication());
        UserInfo aUser = new UserInfo();
        aUser.setUserId("u1");
        aUser.setUsername("Alex");
        aUser.setUserLastName("Carter");
        aUser.setUserEmail("alex.carter@example.com");
        aUser.setUserCountryCode("+1");
        aUser.setUserMobileNumber("5125550101");
        aUser.setUserReferralCode("ALEX100");
        aUser.setUserCurrencyCode("USD");
        aUser.setUserCurrencySymbol("$");
        aUser.setUserWalletAmount("0.00");
        aSession.putUserDetails(aUser);
        aSession.putLoginStatus(true);
        aSession.putWalkThroughStatus(true);
        return aBackend;
    }

    /** The launcher, which opens Home for a user past the walkthrough. */
    public static HomeActivity launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return AppRun.startNext(HomeActivity.class);
    }

    /** Launcher, then Account, then Past orders: the order tabs. */
    public static OrderTabActivity openOrders() {
        HomeActivity aHome = launch();
        tap((RippleView) aHome.findViewById(R.id.activity_main_home_RV_account));
        AppRun.settle(100);
        tap((RippleView) aHome.findViewById(R.id.fragment_account_RV_past_order));
        return AppRun.startNext(OrderTabActivity.class);
    }

    /** The order as the backend describes it to u1 (users/expand/order). */
    public static JsonObject order(String aOrderId) {
        return post("users/expand/order", "user_id", "u1", "order_id", aOrderId).getAsJsonObject("response");
    }

    /**
     * A cash order of u1 at Spice Route Kitchen (r1), as the cart's cash path sends it: two
     * Vegetable Samosas, and a Chicken Biryani with Extra raita and the Medium spice level.
     * Returns the order number.
     */
    public static String placeCashOrder() {
        String[] aFood = {"user_id", "u1", "restaurant_id", "r1",
                "food[0][id]", "f1", "food[0][quantity]", "2", "food[0][instruction]", "",
                "food[1][id]", "f7", "food[1][quantity]", "1", "food[1][instruction]", "",
                "food[1][addons][0][_id]", "a1", "food[1][base_pack][0][_id]", "b2", "food[1][base_pack][0][sub_pack][0][_id]", "b2b"};
        String aCartId = post("users/add/cart", aFood).get("cart_id").getAsString();
        String[] aOrder = {"_id", aCartId, "grand_total", "26.10", "total", "22.00", "service_tax", "1.10", "delivery_amount", "2.00",
                "package_charge", "1.00", "delivery_address", "201 Congress Avenue, Downtown, Austin", "address_type", "home",
                "latitude", "30.269", "longitude", "-97.742", "client_offset", "0"};
        String[] aAll = new String[aFood.length + aOrder.length];
        System.arraycopy(aFood, 0, aAll, 0, aFood.length);
        System.arraycopy(aOrder, 0, aAll, aFood.length, aOrder.length);
        return post("users/cod-payment", aAll).get("order_id").getAsString();
    }

    private static JsonObject post(String aPath, String... aParams) {
        try {
            StringBuilder aBody = new StringBuilder();
            for (int i = 0; i + 1 < aParams.length; i += 2) {
                aBody.append(i == 0 ? "" : "&").append(URLEncoder.encode(aParams[i], "UTF-8")).append('=').append(URLEncoder.encode(aParams[i + 1], "UTF-8"));
            }
            HttpURLConnection aConnection = (HttpURLConnection) new URL(Backend.start().getBaseUrl() + aPath).openConnection();
            aConnection.setRequestMethod("POST");
            aConnection.setDoOutput(true);
            aConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream aOut = aConnection.getOutputStream()) {
                aOut.write(aBody.toString().getBytes("UTF-8"));
            }
            try (InputStream aIn = aConnection.getInputStream(); Scanner aScanner = new Scanner(aIn, "UTF-8").useDelimiter("\\A")) {
                JsonObject aReply = new JsonParser().parse(aScanner.next()).getAsJsonObject();
                assertEquals(aPath + ": " + aReply, "1", aReply.get("status").getAsString());
                return aReply;
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A pull down on a refresh layout, far enough to refresh. */
    public static void pull(View aLayout) {
        long aTime = SystemClock.uptimeMillis();
        aLayout.dispatchTouchEvent(MotionEvent.obtain(aTime, aTime, MotionEvent.ACTION_DOWN, 10, 10, 0));
        aLayout.dispatchTouchEvent(MotionEvent.obtain(aTime, aTime + 100, MotionEvent.ACTION_MOVE, 10, 400, 0));
        aLayout.dispatchTouchEvent(MotionEvent.obtain(aTime, aTime + 200, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    /** The device's network: connected or none. */
    @SuppressWarnings("deprecation")
    public static void online(boolean aOnline) {
        ConnectivityManager aManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(aManager).setActiveNetworkInfo(aOnline ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** A tap on a ripple: its listener runs once the ripple has played. */
    public static void tap(RippleView aRipple) {
        RippleView.OnRippleCompleteListener aListener = ReflectionHelpers.getField(aRipple, "onCompletionListener");
        aListener.onComplete(aRipple);
    }
}
