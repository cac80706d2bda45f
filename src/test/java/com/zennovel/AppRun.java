package com.zennovel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennovel.backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What a run does as the app's host: starts the backend replacement, grants the app's permissions,
 * puts the device at a place, starts activities the app asks for, and waits for replies.
 */
public final class AppRun {

    /** Downtown Austin, where the seed's restaurants are. */
    public static final double LATITUDE = 30.2672, LONGITUDE = -97.7431;

    private AppRun() {
    }

    /** Starts the backend (before any app code reads ServiceConstant) and sets up the device. */
    public static Backend start() {
        Backend aBackend = Backend.start();
        Application anApp = RuntimeEnvironment.getApplication();
        shadowOf(anApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager aManager = (LocationManager) anApp.getSystemService(Context.LOCATION_SERVICE);
        for (String aProvider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(aManager).setProviderEnabled(aProvider, true);
            Location aLocation = new Location(aProvider);
            aLocation.setLatitude(LATITUDE);
            aLocation.setLongitude(LONGITUDE);
            aLocation.setTime(System.currentTimeMillis());
            shadowOf(aManager).setLastKnownLocation(aProvider, aLocation);
        }
        return aBackend;
    }

    /** Runs the main looper, letting background replies arrive, until the condition holds. */
    public static void idleUntil(Callable<Boolean> aCondition) {
        long anEnd = System.currentTimeMillis() + 20000;
        try {
            while (!aCondition.call()) {
                if (System.currentTimeMillis() > anEnd) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets replies arrive and delayed work run for about the given time. */
    public static void settle(long aMillis) {
        long anEnd = System.currentTimeMillis() + aMillis;
        while (System.currentTimeMillis() < anEnd) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            SystemClock.sleep(0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the next activity the app asked for, which must be of the given class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Class<T> aClass) {
        Intent anIntent = nextStarted();
        if (anIntent == null || !aClass.getName().equals(anIntent.getComponent().getClassName())) {
            throw new AssertionError("expected " + aClass.getSimpleName() + " to be started, got " + anIntent);
        }
        return Robolectric.buildActivity(aClass, anIntent).setup().get();
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View aView) {
        List<String> aTexts = new ArrayList<>();
        collect(aView, aTexts);
        return aTexts;
    }

    private static void collect(View aView, List<String> aTexts) {
        if (aView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (aView instanceof TextView && ((TextView) aView).getText().length() > 0) {
            aTexts.add(((TextView) aView).getText().toString());
        }
        if (aView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) aView).getChildCount(); i++) {
                collect(((ViewGroup) aView).getChildAt(i), aTexts);
            }
        }
    }

    /** Lays the activity's window out at a phone's size and draws it into a PNG file. */
    public static File screenshot(Activity anActivity, File aFile) throws IOException {
        View aRoot = anActivity.getWindow().getDecorView();
        aRoot.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        aRoot.layout(0, 0, 720, 1280);
        Bitmap aBitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        aRoot.draw(new Canvas(aBitmap));
        aFile.getParentFile().mkdirs();
        try (FileOutputStream anOut = new FileOutputStream(aFile)) {
            aBitmap.compress(Bitmap.CompressFormat.PNG, 100, anOut);
        }
        return aFile;
    }

    /**
     * Logs in by US phone number the way a user does: sign-in screen, country, number, the OTP the
     * development server returns; leaves HomeActivity (SignupActivity for a new number) as the
     * next started activity.
     */
    public static void logIn(String aPhone) {
        com.zennovel.activities.login.FinalPreLoginActivty aPre =
                Robolectric.buildActivity(com.zennovel.activities.login.FinalPreLoginActivty.class).setup().get();
        aPre.findViewById(R.id.activity_final_prelogin_LAY_mobile_parent).performClick();
        com.zennovel.activities.login.FinalLoginActivity aLogin = startNext(com.zennovel.activities.login.FinalLoginActivity.class);
        aLogin.findViewById(R.id.activity_final_login_LAY_phone_number).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView aCountries = (android.widget.ListView) ((android.support.v4.app.DialogFragment)
                aLogin.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER")).getView();
        for (int i = 0; i < aCountries.getAdapter().getCount(); i++) {
            View aRow = aCountries.getAdapter().getView(i, null, aCountries);
            if (texts(aRow).contains("United States")) {
                aCountries.performItemClick(aRow, i, i);
                break;
            }
        }
        ((TextView) aLogin.findViewById(R.id.activity_final_login_TXT_mobile)).setText(aPhone);
        aLogin.findViewById(R.id.activity_final_login_FAB_submit).performClick();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity anOtp = startNext(com.zennovel.activities.login.FinalOTPVerificationActivity.class);
        String aCode = anOtp.getIntent().getStringExtra("user_otp");
        int[] aBoxes = {R.id.activity_final_otp_verification_ET_otp1, R.id.activity_final_otp_verification_ET_otp2,
                R.id.activity_final_otp_verification_ET_otp3, R.id.activity_final_otp_verification_ET_otp4};
        for (int i = 0; i < aBoxes.length; i++) {
            ((TextView) anOtp.findViewById(aBoxes[i])).setText(aCode.substring(i, i + 1));
        }
        anOtp.findViewById(R.id.activity_final_otp_verification_LAY_continue).performClick();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /**
     * Places a cash order of two samosas from Spice Route Kitchen (r1) to the user's first address,
     * as the cart's cash path posts it; returns its order_id.
     */
    public static String placeCashOrder(Backend aBackend, String aUserId) {
        String aCartId = post(aBackend, "users/add/cart", "user_id", aUserId, "restaurant_id", "r1",
                "food[0][id]", "f1", "food[0][quantity]", "2", "food[0][instruction]", "").get("cart_id").getAsString();
        return post(aBackend, "users/cod-payment", "user_id", aUserId, "_id", aCartId, "restaurant_id", "r1",
                "grand_total", "10.45", "total", "9.00", "service_tax", "0.45", "package_charge", "1.00",
                "delivery_address", "201 Congress Avenue, Downtown, Austin", "address_type", "home",
                "latitude", "30.2690", "longitude", "-97.7420", "food[0][id]", "f1", "food[0][quantity]", "2",
                "food[0][price]", "4.50", "food[0][name]", "Vegetable Samosa").get("order_id").getAsString();
    }

    private static com.google.gson.JsonObject post(Backend aBackend, String aPath, String... aParams) {
        try {
            StringBuilder aBody = new StringBuilder();
            for (int i = 0; i < aParams.length; i += 2) {
                aBody.append(i == 0 ? "" : "&").append(java.net.URLEncoder.encode(aParams[i], "UTF-8")).append('=')
                        .append(java.net.URLEncoder.encode(aParams[i + 1], "UTF-8"));
            }
            java.net.HttpURLConnection aConnection = (java.net.HttpURLConnection) new java.net.URL(aBackend.getBaseUrl() + aPath).openConnection();
            aConnection.setRequestMethod("POST");
            aConnection.setDoOutput(true);
            aConnection.getOutputStream().write(aBody.toString().getBytes("UTF-8"));
            com.google.gson.JsonObject aReply = new com.google.gson.JsonParser().parse(
                    new java.util.Scanner(aConnection.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
            if (!aReply.get("status").getAsString().equals("1")) {
                throw new AssertionError(aPath + ": " + aReply);
            }
            return aReply;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
