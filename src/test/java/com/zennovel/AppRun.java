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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.github.nkzawa.socketio.client.Socket;
import com.zennovel.Volley.AppController;
import com.zennovel.backend.Backend;
import com.zennovel.socket.SocketHandler;
import com.zennovel.socket.SocketManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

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

    private static RequestQueue myLastQueue;

    /** Starts the backend (before any app code reads ServiceConstant) and sets up the device. */
    public static Backend start() {
        Backend aBackend = Backend.start();
        forgetPreviousRun();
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

    /**
     * The app keeps its request queue and socket in statics, which outlive a Robolectric test (a
     * device starts a new process): what an earlier test left queued or connected is ended, so that
     * no late reply or event reaches this one.
     */
    private static void forgetPreviousRun() {
        RequestQueue aQueue = AppController.getInstance().getRequestQueue();
        if (aQueue == myLastQueue) {
            return;
        }
        if (myLastQueue != null) {
            myLastQueue.cancelAll(aRequest -> true);
            myLastQueue.stop();
        }
        myLastQueue = aQueue;
        Socket aSocket = ReflectionHelpers.getStaticField(SocketManager.class, "mySocket");
        if (aSocket != null) {
            aSocket.close();
        }
        ReflectionHelpers.setStaticField(SocketManager.class, "mySocket", null);
        ReflectionHelpers.setStaticField(SocketHandler.class, "myInstance", null);
    }

    /** Runs the main looper, letting background replies arrive, until the condition holds. */
    public static void idleUntil(Callable<Boolean> aCondition) {
        until(aCondition, () -> shadowOf(Looper.getMainLooper()).idle());
    }

    /** Lets time pass on the main looper (delayed work runs) until the condition holds. */
    public static void waitFor(Callable<Boolean> aCondition) {
        until(aCondition, () -> ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS));
    }

    /** Takes the step every 20 ms until the condition holds; fails after 20 s. */
    private static void until(Callable<Boolean> aCondition, Runnable aStep) {
        long anEnd = System.currentTimeMillis() + 20000;
        try {
            while (!aCondition.call()) {
                if (System.currentTimeMillis() > anEnd) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
                aStep.run();
            }
        } catch (AssertionError | RuntimeException e) {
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

    /** Opens the app from its launcher as a first-time user who skips the walkthrough: Home. */
    public static com.zennovel.activities.HomeActivity launchHome() {
        Robolectric.buildActivity(com.zennovel.activities.SplashActivity.class).setup();
        startNext(com.zennovel.activities.WalkThroughActivity.class).findViewById(com.zennovel.R.id.activity_walkthrough_LAY_skip).performClick();
        return startNext(com.zennovel.activities.HomeActivity.class);
    }

    /** Taps a RippleView as a finger would and lets its ripple run to the end, where it reports the tap. */
    public static void tapRipple(View aRipple) {
        float aX = aRipple.getWidth() / 2f, aY = aRipple.getHeight() / 2f;
        long aNow = SystemClock.uptimeMillis();
        for (int anAction : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent anEvent = android.view.MotionEvent.obtain(aNow, aNow, anAction, aX, aY, 0);
            aRipple.dispatchTouchEvent(anEvent);
            anEvent.recycle();
        }
        Canvas aCanvas = new Canvas(Bitmap.createBitmap(Math.max(1, aRipple.getWidth()), Math.max(1, aRipple.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 80; i++) {
            aRipple.draw(aCanvas);
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** Logs in from Home's Account tab with a mobile number (the OTP comes prefilled in development mode): the new Home. */
    public static com.zennovel.activities.HomeActivity logIn(com.zennovel.activities.HomeActivity aHome, String aMobile) {
        tapRipple(aHome.findViewById(com.zennovel.R.id.activity_main_home_RV_account));
        settle(300);
        aHome.findViewById(com.zennovel.R.id.activity_notlogin_BTN_login).performClick();
        startNext(com.zennovel.activities.login.FinalPreLoginActivty.class).findViewById(com.zennovel.R.id.activity_final_prelogin_LAY_mobile_parent).performClick();
        Activity aLogin = startNext(com.zennovel.activities.login.FinalLoginActivity.class);
        ((TextView) aLogin.findViewById(com.zennovel.R.id.activity_final_login_TXT_mobile)).setText(aMobile);
        aLogin.findViewById(com.zennovel.R.id.activity_final_login_FAB_submit).performClick();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        final Activity anOtp = startNext(com.zennovel.activities.login.FinalOTPVerificationActivity.class);
        anOtp.findViewById(com.zennovel.R.id.activity_final_otp_verification_LAY_continue).performClick();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return startNext(com.zennovel.activities.HomeActivity.class);
    }

    /**
     * Orders one Vegetable Samosa of Spice Route Kitchen from Home to the Home address, paying cash
     * (on a tall screen, see CheckoutRun); returns the order id.
     */
    public static String orderSamosa(com.zennovel.activities.HomeActivity aHome) {
        com.zennovel.activities.bookingactivities.RestaurantCategories aMenu = CheckoutRun.openRestaurant(aHome, "Spice Route Kitchen");
        CheckoutRun.addPlain(aMenu, "Vegetable Samosa", 1, "");
        com.zennovel.activities.HomeActivity aCart = CheckoutRun.viewCart(aMenu);
        CheckoutRun.selectAddress(aCart, "Home");
        aCart.findViewById(com.zennovel.R.id.activity_cart_BTN_cod).performClick();
        return CheckoutRun.orderPlaced().getIntent().getStringExtra("ORDER_ID_INTENT");
    }

    /** The device's network: connected or none. */
    @SuppressWarnings("deprecation")
    public static void online(boolean aOnline) {
        ConnectivityManager aManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(aManager).setActiveNetworkInfo(aOnline ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
