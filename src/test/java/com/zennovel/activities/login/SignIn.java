package com.zennovel.activities.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zennovel.CheckoutRun;
import com.zennovel.AppRun;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.SplashActivity;
import com.zennovel.preference.SharedPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the sign-in tests do as a user: open Home as a guest, tap, type, read alerts. */
final class SignIn {

    private SignIn() {
    }

    /** The launcher with the walkthrough already skipped: Home as a guest. */
    static HomeActivity guestHome() {
        new SharedPreference(RuntimeEnvironment.getApplication()).putWalkThroughStatus(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        return AppRun.startNext(HomeActivity.class);
    }

    /** As a guest: Home → the nearest restaurant → "ADD" on Vegetable Samosa → one more → "Add item". */
    static com.zennovel.activities.bookingactivities.RestaurantCategories addSamosasAsGuest() {
        HomeActivity aHome = guestHome();
        final android.widget.ListView aRestaurantLV = (android.widget.ListView) aHome.findViewById(R.id.activity_home_LV);
        // Home also stores the guest's session (currency) from the app info reply.
        AppRun.idleUntil(() -> aRestaurantLV.getAdapter() != null && aRestaurantLV.getAdapter().getCount() > 0
                && new com.zennovel.preference.SharedPreference(aHome).getUserDetails() != null);
        aRestaurantLV.performItemClick(aRestaurantLV.getAdapter().getView(0, null, aRestaurantLV), 0, 0);
        com.zennovel.activities.bookingactivities.RestaurantCategories aMenu = AppRun.startNext(com.zennovel.activities.bookingactivities.RestaurantCategories.class);
        org.junit.Assert.assertEquals("Spice Route Kitchen", text(aMenu, R.id.activity_new_categories_TXT_rest_name));
        View aDecor = aMenu.getWindow().getDecorView();
        AppRun.idleUntil(() -> find(aDecor, R.id.layout_inflate_recommended_grid_item_LAY_add) != null);
        find(aDecor, R.id.layout_inflate_recommended_grid_item_LAY_add).performClick();
        com.zennovel.activities.SpecialInstructionActivity anItem = AppRun.startNext(com.zennovel.activities.SpecialInstructionActivity.class);
        org.junit.Assert.assertEquals("Vegetable Samosa", text(anItem, R.id.activity_special_instruction_TXT_food_name));
        click(anItem, R.id.activity_special_instruction_LAY_plus);
        click(anItem, R.id.activity_special_instruction_BTN_additem);
        return aMenu;
    }

    /** The user's cart at the restaurant as the backend holds it (what a second device would see). */
    static String serverCart(String aUserId, String aRestId) {
        return CheckoutRun.ask("users/cart/check", "user_id", aUserId, "restaurant_id", aRestId).toString();
    }

    /** How many progress dialogs have been shown so far. */
    static int progressShown() {
        int aCount = 0;
        for (android.app.Dialog aDialog : ShadowDialog.getShownDialogs()) {
            aCount += aDialog instanceof com.zennovel.utils.ProgressLoading ? 1 : 0;
        }
        return aCount;
    }

    /** Account tab → "Login": the login entry screen. */
    static FinalPreLoginActivty loginFromAccountTab(HomeActivity aHome) {
        CheckoutRun.ripple(aHome.findViewById(R.id.activity_main_home_RV_account));
        aHome.findViewById(R.id.activity_notlogin_BTN_login).performClick();
        return AppRun.startNext(FinalPreLoginActivty.class);
    }

    /** Waits for the reply that makes the app start a screen, then starts it. */
    static <T extends Activity> T next(Class<T> aClass) {
        awaitStart();
        return AppRun.startNext(aClass);
    }

    /** Waits until the app asks for a screen to start. */
    static void awaitStart() {
        AppRun.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /** The screen the activity started for a result (an account chooser, a login page) answers it. */
    static void answer(Activity anActivity) {
        org.robolectric.shadows.ShadowActivity.IntentForResult aRequest = shadowOf(anActivity).getNextStartedActivityForResult();
        android.content.Intent aStarted = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (aStarted != null && aStarted.filterEquals(aRequest.intent)) {
            AppRun.nextStarted();
        }
        shadowOf(anActivity).receiveResult(aRequest.intent, Activity.RESULT_OK, new android.content.Intent());
    }

    /** Opens the country picker with a click on the view and taps the country of that name. */
    static void pickCountry(android.support.v4.app.FragmentActivity anActivity, int aViewId, String aName) {
        click(anActivity, aViewId);
        android.support.v4.app.Fragment aPicker = anActivity.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER");
        android.widget.ListView aList = (android.widget.ListView) aPicker.getView();
        for (int i = 0; i < aList.getAdapter().getCount(); i++) {
            android.view.ViewGroup aRow = (android.view.ViewGroup) aList.getAdapter().getView(i, null, aList);
            if (aName.equals(((TextView) aRow.getChildAt(1)).getText().toString())) {
                aList.performItemClick(aRow, i, i);
                AppRun.settle(50);
                return;
            }
        }
        throw new AssertionError("no country " + aName);
    }

    /** The first view with that id that is shown under a view (rows of nested lists included). */
    static View find(View aView, int anId) {
        if (aView.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (aView.getId() == anId) {
            return aView;
        }
        if (aView instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) aView).getChildCount(); i++) {
                View aFound = find(((android.view.ViewGroup) aView).getChildAt(i), anId);
                if (aFound != null) {
                    return aFound;
                }
            }
        }
        return null;
    }

    static void type(Activity anActivity, int anId, String aText) {
        ((TextView) anActivity.findViewById(anId)).setText(aText);
    }

    static void click(Activity anActivity, int anId) {
        anActivity.findViewById(anId).performClick();
        AppRun.settle(50);
    }

    /** The content of the alert on top, which the user then dismisses; "" when none is showing. */
    static String alert() {
        android.app.Dialog aDialog = ShadowDialog.getLatestDialog();
        if (!(aDialog instanceof MaterialDialog) || !aDialog.isShowing()) {
            return "";
        }
        aDialog.dismiss();
        return ((MaterialDialog) aDialog).getContentView().getText().toString();
    }

    static String text(Activity anActivity, int anId) {
        return ((TextView) anActivity.findViewById(anId)).getText().toString();
    }

    static String string(int anId) {
        return RuntimeEnvironment.getApplication().getString(anId);
    }

    static SharedPreference session() {
        return new SharedPreference(RuntimeEnvironment.getApplication());
    }

    static boolean visible(Activity anActivity, int anId) {
        return anActivity.findViewById(anId).getVisibility() == View.VISIBLE;
    }
}
