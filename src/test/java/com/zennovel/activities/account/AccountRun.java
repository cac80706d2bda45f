package com.zennovel.activities.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zennovel.AppRun;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.login.FinalLoginActivity;
import com.zennovel.activities.login.FinalOTPVerificationActivity;
import com.zennovel.activities.login.FinalPreLoginActivty;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The steps the account tests take as a user: start the app, log in, open the Account tab, tap. */
public final class AccountRun {

    private AccountRun() {
    }

    /** Opens the Account tab of the home screen. */
    public static void openAccountTab(HomeActivity aHome) {
        tap(aHome.findViewById(R.id.activity_main_home_RV_account));
        AppRun.idleUntil(() -> aHome.findViewById(R.id.fragment_account_LAY_detail_list) != null);
    }

    /** Launches the app, logs in as Alex (u1) through the phone-login screens and opens the Account tab. */
    public static HomeActivity logInAsAlex() {
        HomeActivity aHome = AppRun.launchHome();
        openAccountTab(aHome);
        return logInAsAlex(aHome);
    }

    /** From the logged-out Account tab through the phone-login screens back to the Account tab. */
    public static HomeActivity logInAsAlex(HomeActivity aHome) {
        aHome.findViewById(R.id.activity_notlogin_BTN_login).performClick();
        FinalPreLoginActivty aPreLogin = AppRun.startNext(FinalPreLoginActivty.class);
        aPreLogin.findViewById(R.id.activity_final_prelogin_TXT_mobile).performClick();
        FinalLoginActivity aLogin = AppRun.startNext(FinalLoginActivity.class);
        aLogin.findViewById(R.id.activity_final_login_LAY_phone_number).performClick();
        AppRun.settle(100);
        ListView aCountries = (ListView) findInDialog(ListView.class);
        for (int i = 0; i < aCountries.getAdapter().getCount(); i++) {
            if (AppRun.texts(aCountries.getAdapter().getView(i, null, aCountries)).toString().contains("United States")) {
                aCountries.performItemClick(null, i, i);
                break;
            }
        }
        ((TextView) aLogin.findViewById(R.id.activity_final_login_TXT_mobile)).setText("5125550101");
        aLogin.findViewById(R.id.activity_final_login_FAB_submit).performClick();
        FinalOTPVerificationActivity anOtp = startWhenAsked(FinalOTPVerificationActivity.class);
        anOtp.findViewById(R.id.activity_final_otp_verification_LAY_continue).performClick();
        HomeActivity aLoggedInHome = startWhenAsked(HomeActivity.class);
        openAccountTab(aLoggedInHome);
        return aLoggedInHome;
    }

    /** Waits until the app asks for the activity, then starts it. */
    public static <T extends Activity> T startWhenAsked(Class<T> aClass) {
        final android.content.Intent[] aNext = new android.content.Intent[1];
        AppRun.idleUntil(() -> (aNext[0] = AppRun.nextStarted()) != null);
        if (!aClass.getName().equals(aNext[0].getComponent().getClassName())) {
            throw new AssertionError("expected " + aClass.getSimpleName() + ", got " + aNext[0]);
        }
        return Robolectric.buildActivity(aClass, aNext[0]).setup().get();
    }

    /** The first view of the given type in the latest dialog's window. */
    public static View findInDialog(Class<? extends View> aType) {
        Dialog aDialog = ShadowDialog.getLatestDialog();
        return find(aDialog.getWindow().getDecorView(), aType);
    }

    private static View find(View aView, Class<? extends View> aType) {
        if (aType.isInstance(aView)) {
            return aView;
        }
        if (aView instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) aView).getChildCount(); i++) {
                View aFound = find(((android.view.ViewGroup) aView).getChildAt(i), aType);
                if (aFound != null) {
                    return aFound;
                }
            }
        }
        return null;
    }

    /**
     * A finger's tap on a view (a ripple row reports only once its ripple has been drawn): lays out
     * the window, touches the view's centre, and lets the screen draw until the ripple ends.
     */
    public static void tap(View aView) {
        layOut(aView.getRootView());
        float aX = aView.getWidth() / 2f, aY = aView.getHeight() / 2f;
        long aDown = SystemClock.uptimeMillis();
        aView.dispatchTouchEvent(MotionEvent.obtain(aDown, aDown, MotionEvent.ACTION_DOWN, aX, aY, 0));
        aView.dispatchTouchEvent(MotionEvent.obtain(aDown, aDown + 50, MotionEvent.ACTION_UP, aX, aY, 0));
        Bitmap aBitmap = Bitmap.createBitmap(Math.max(1, aView.getWidth()), Math.max(1, aView.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas aCanvas = new Canvas(aBitmap);
        for (int i = 0; i < 100; i++) {
            aView.draw(aCanvas);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lays a window out at a phone's size, as the screen does before it shows its rows. */
    public static void layOut(View aRoot) {
        aRoot.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        aRoot.layout(0, 0, 720, 1280);
    }

    /** The texts shown in the latest dialog. */
    public static List<String> dialogTexts() {
        return AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Presses a button of the latest (material) dialog. */
    public static void pressDialog(DialogAction aAction) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(aAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

}
