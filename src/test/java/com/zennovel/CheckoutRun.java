package com.zennovel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andexert.library.RippleView;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.SpecialInstructionActivity;
import com.zennovel.activities.SplashActivity;
import com.zennovel.activities.WalkThroughActivity;
import com.zennovel.activities.bookingactivities.OrderPlaceActivity;
import com.zennovel.activities.bookingactivities.OrderStatusActivity;
import com.zennovel.activities.bookingactivities.RestaurantCategories;
import com.zennovel.activities.cartscreen.SelectAddresActivity;
import com.zennovel.activities.login.FinalLoginActivity;
import com.zennovel.activities.login.FinalOTPVerificationActivity;
import com.zennovel.activities.login.FinalPreLoginActivty;
import com.zennovel.fragment.CartFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Scanner;
import java.util.TimeZone;

/**
 * What a user does to order food, through the app's own screens: starts the app, logs in with a
 * phone number (development OTP), opens a restaurant, adds dishes, opens the cart, picks an
 * address and pays cash. The menu and cart screens are long lists, so tests that use this run on a
 * tall screen: {@code @Config(qualifiers = "h4000dp")}.
 */
public final class CheckoutRun {

    /** The backend's user u1 (Alex Carter) and its phone number. */
    public static final String PHONE = "5125550101";

    private CheckoutRun() {
    }

    /** The launcher, its walkthrough skipped: the Home tab with the restaurants near the device. */
    public static HomeActivity launch() {
        // A new process starts with no address chosen in the cart; Robolectric keeps the statics
        // of the last test's cart, whose screens it never destroyed
        CartFragment.isAddressSelectedFlag = false;
        CartFragment.isLongAddressSelectedFlag = false;
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent aNext = AppRun.nextStarted();
        if (aNext.getComponent().getClassName().equals(WalkThroughActivity.class.getName())) {
            WalkThroughActivity aWalkThrough = Robolectric.buildActivity(WalkThroughActivity.class, aNext).setup().get();
            aWalkThrough.findViewById(R.id.activity_walkthrough_LAY_skip).performClick();
            aNext = AppRun.nextStarted();
        }
        HomeActivity aHome = Robolectric.buildActivity(HomeActivity.class, aNext).setup().get();
        restaurants(aHome);
        return aHome;
    }

    /** Account tab → Login → phone number → the OTP the development mode fills in → Home again. */
    public static HomeActivity logIn(HomeActivity aHome) {
        ripple(aHome.findViewById(R.id.activity_main_home_RV_account));
        aHome.findViewById(R.id.activity_notlogin_BTN_login).performClick();
        FinalPreLoginActivty aPreLogin = AppRun.startNext(FinalPreLoginActivty.class);
        aPreLogin.findViewById(R.id.activity_final_prelogin_LAY_mobile_parent).performClick();
        FinalLoginActivity aLogin = AppRun.startNext(FinalLoginActivity.class);
        ((EditText) aLogin.findViewById(R.id.activity_final_login_TXT_mobile)).setText(PHONE);
        aLogin.findViewById(R.id.activity_final_login_FAB_submit).performClick();
        FinalOTPVerificationActivity anOtp = startWhenAsked(FinalOTPVerificationActivity.class);
        anOtp.findViewById(R.id.activity_final_otp_verification_LAY_continue).performClick();
        HomeActivity aLoggedIn = startWhenAsked(HomeActivity.class);
        restaurants(aLoggedIn);
        return aLoggedIn;
    }

    private static ListView restaurants(HomeActivity aHome) {
        final ListView aList = (ListView) aHome.findViewById(R.id.activity_home_LV);
        AppRun.idleUntil(() -> aList.getAdapter() != null && aList.getAdapter().getCount() > 0);
        return aList;
    }

    /** Taps the restaurant of that name in the Home list; its menu has loaded on return. */
    public static RestaurantCategories openRestaurant(HomeActivity aHome, String aName) {
        ListView aList = restaurants(aHome);
        AppRun.settle(100);
        tapRow(aList, aName);
        final RestaurantCategories aMenu = AppRun.startNext(RestaurantCategories.class);
        final ListView aMenuLV = (ListView) aMenu.findViewById(R.id.activity_new_category_EXPLV);
        AppRun.idleUntil(() -> aMenuLV.getAdapter() != null || aMenu.findViewById(R.id.activity_new_category_LAY_empty).getVisibility() == View.VISIBLE);
        AppRun.settle(100);
        return aMenu;
    }

    /**
     * A plain dish: its ADD button (in a menu list or the Recommended grid) → the instruction screen
     * → + until the quantity → the instruction → Add item.
     */
    public static void addPlain(Activity aMenu, String aDish, int aQuantity, String anInstruction) {
        tapInRow(aMenu, aDish, R.id.layout_inflate_food_list_item_LAY_add, R.id.layout_inflate_recommended_grid_item_LAY_add,
                R.id.layout_inflate_submenu_child_LAY_add);
        SpecialInstructionActivity anInstructionScreen = startWhenAsked(SpecialInstructionActivity.class);
        for (int i = 1; i < aQuantity; i++) {
            anInstructionScreen.findViewById(R.id.activity_special_instruction_LAY_plus).performClick();
        }
        ((EditText) anInstructionScreen.findViewById(R.id.activity_special_instruction_ET_insturction)).setText(anInstruction);
        anInstructionScreen.findViewById(R.id.activity_special_instruction_BTN_additem).performClick();
        AppRun.settle(100);
    }

    /** The cart bar of the menu: its cart goes to the server and Home opens on the Cart tab. */
    public static HomeActivity viewCart(RestaurantCategories aMenu) {
        aMenu.findViewById(R.id.activity_new_category_LAY_cart).performClick();
        HomeActivity aHome = startWhenAsked(HomeActivity.class);
        final View aTotal = aHome.findViewById(R.id.activity_cart_TXT_total_amount);
        AppRun.idleUntil(() -> aTotal != null && ((TextView) aTotal).getText().length() > 0);
        AppRun.settle(300);
        return aHome;
    }

    /** Select address (or Change) in the cart → the saved address of that type; its charges have arrived on return. */
    public static void selectAddress(HomeActivity aCart, String aType) {
        View aChange = aCart.findViewById(R.id.activity_cart_TXT_change_address);
        if (aChange.isShown()) {
            aChange.performClick();
        } else {
            ripple(aCart.findViewById(R.id.activity_cart_RV_login_select_address_new));
        }
        SelectAddresActivity aSelect = AppRun.startNext(SelectAddresActivity.class);
        AppRun.settle(50);
        tapRow((ListView) aSelect.findViewById(R.id.activity_select_address_LV), aType);
        AppRun.settle(800);
    }

    /** OrderPlaceActivity as the app started it: it plays its check, then opens the order status. */
    public static OrderStatusActivity orderPlaced() {
        startWhenAsked(OrderPlaceActivity.class);
        AppRun.settle(3400);
        return AppRun.startNext(OrderStatusActivity.class);
    }

    /**
     * For other runs that need an order: logs u1 in, puts 2 Vegetable Samosa and 1 Masala Chai of
     * Spice Route Kitchen in the cart, delivers to Home and pays cash. Returns the order status
     * screen the app opens (its ORDER_ID_INTENT extra is the order id).
     */
    public static OrderStatusActivity placeCashOrder() {
        HomeActivity aHome = logIn(launch());
        RestaurantCategories aMenu = openRestaurant(aHome, "Spice Route Kitchen");
        addPlain(aMenu, "Vegetable Samosa", 2, "");
        addPlain(aMenu, "Masala Chai", 1, "");
        HomeActivity aCart = viewCart(aMenu);
        selectAddress(aCart, "Home");
        aCart.findViewById(R.id.activity_cart_BTN_cod).performClick();
        return orderPlaced();
    }

    // ------------------------------------------------------------------ taps and reads

    /** Builds the activity the app asked for, once the reply that starts it has arrived. */
    public static <T extends Activity> T startWhenAsked(Class<T> aClass) {
        final Intent[] aNext = new Intent[1];
        AppRun.idleUntil(() -> (aNext[0] = AppRun.nextStarted()) != null || alertText() != null);
        if (aNext[0] == null) {
            throw new AssertionError(aClass.getSimpleName() + " was not started; alert: " + alertText());
        }
        if (!aClass.getName().equals(aNext[0].getComponent().getClassName())) {
            throw new AssertionError("expected " + aClass.getSimpleName() + ", got " + aNext[0] + ", alert " + alertText());
        }
        return Robolectric.buildActivity(aClass, aNext[0]).setup().get();
    }

    /** The first shown TextView under the view whose text is exactly the given one, or null. */
    public static TextView find(View aRoot, String aText) {
        if (aRoot.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (aRoot instanceof TextView && aText.equals(((TextView) aRoot).getText().toString())) {
            return (TextView) aRoot;
        }
        if (aRoot instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) aRoot).getChildCount(); i++) {
                TextView aFound = find(((ViewGroup) aRoot).getChildAt(i), aText);
                if (aFound != null) {
                    return aFound;
                }
            }
        }
        return null;
    }

    /** A tap on the row of the list that shows the text. */
    public static void tapRow(AbsListView aList, String aText) {
        View aRow = find(aList, aText);
        if (aRow == null) {
            throw new AssertionError("no " + aText + " in " + AppRun.texts(aList));
        }
        while (aRow.getParent() != aList) {
            aRow = (View) aRow.getParent();
        }
        int aPosition = aList.getPositionForView(aRow);
        aList.performItemClick(aRow, aPosition, aList.getItemIdAtPosition(aPosition));
        AppRun.settle(50);
    }

    /** The row that shows the text: its nearest ancestor holding one of the given views. */
    public static View row(Activity anActivity, String aText, int... anIds) {
        View aView = find(anActivity.getWindow().getDecorView(), aText);
        if (aView == null) {
            throw new AssertionError("no " + aText + " on " + AppRun.texts(anActivity.getWindow().getDecorView()));
        }
        while (aView != null) {
            for (int anId : anIds) {
                if (aView.findViewById(anId) != null) {
                    return aView;
                }
            }
            aView = aView.getParent() instanceof View ? (View) aView.getParent() : null;
        }
        throw new AssertionError("no row of " + aText);
    }

    /** Clicks the first shown of the given views in the row that shows the text. */
    public static void tapInRow(Activity anActivity, String aText, int... anIds) {
        View aRow = row(anActivity, aText, anIds);
        for (int anId : anIds) {
            View aView = aRow.findViewById(anId);
            if (aView != null && aView.isShown()) {
                aView.performClick();
                AppRun.settle(100);
                return;
            }
        }
        throw new AssertionError("nothing to tap in the row of " + aText + ": " + AppRun.texts(aRow));
    }

    /** A tap on a RippleView: its ripple plays, then it reports the tap as the view does on screen. */
    public static void ripple(View aView) {
        RippleView aRipple = (RippleView) aView;
        aRipple.animateRipple(1, 1);
        Canvas aCanvas = new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 200; i++) {
            aRipple.draw(aCanvas);
        }
        AppRun.settle(100);
    }

    /** A pull down on a pull-to-refresh layout, far enough to start a refresh. */
    public static void pull(View aRefreshLayout) {
        long aTime = android.os.SystemClock.uptimeMillis();
        int[] aActions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] aYs = {10, 200, 600, 600};
        for (int i = 0; i < aActions.length; i++) {
            MotionEvent anEvent = MotionEvent.obtain(aTime, aTime + i * 50, aActions[i], 20, aYs[i], 0);
            aRefreshLayout.dispatchTouchEvent(anEvent);
            anEvent.recycle();
        }
    }

    /**
     * Puts the device's clock at the given local time of day, by choosing its time zone (the app
     * and the backend both work from the device's offset). {@link #resetClock()} undoes it.
     */
    public static void setClock(int aHour, int aMinute) {
        ZonedDateTime aNow = ZonedDateTime.now(ZoneOffset.UTC);
        int anOffset = aHour * 60 + aMinute - (aNow.getHour() * 60 + aNow.getMinute());
        while (anOffset < -12 * 60) {
            anOffset += 24 * 60;
        }
        while (anOffset > 14 * 60) {
            anOffset -= 24 * 60;
        }
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(anOffset * 60)));
    }

    private static final TimeZone ZONE = TimeZone.getDefault();

    public static void resetClock() {
        TimeZone.setDefault(ZONE);
    }

    /** The backend's order as its detail endpoint describes it (order_status, payment_type, bill_datails...). */
    public static JSONObject order(String anOrderId) {
        return ask("users/expand/order", "user_id", "u1", "order_id", anOrderId).optJSONObject("response");
    }

    /** The backend's reply to a form POST of name/value pairs, as another client of it would see it. */
    public static JSONObject ask(String aPath, String... aParams) {
        try {
            StringBuilder aForm = new StringBuilder();
            for (int i = 0; i + 1 < aParams.length; i += 2) {
                aForm.append(i == 0 ? "" : "&").append(URLEncoder.encode(aParams[i], "UTF-8")).append('=').append(URLEncoder.encode(aParams[i + 1], "UTF-8"));
            }
            HttpURLConnection aConnection = (HttpURLConnection) new URL(AppRun.start().getBaseUrl() + aPath).openConnection();
            aConnection.setRequestMethod("POST");
            aConnection.setDoOutput(true);
            try (OutputStream anOut = aConnection.getOutputStream()) {
                anOut.write(aForm.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (Scanner aScanner = new Scanner(aConnection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return new JSONObject(aScanner.next());
            }
        } catch (Exception e) {
            throw new AssertionError("no reply to " + aPath, e);
        }
    }

    /** The content of the alert dialog on top, or null when none shows. */
    public static String alertText() {
        Dialog aDialog = ShadowDialog.getLatestDialog();
        if (!(aDialog instanceof MaterialDialog) || !aDialog.isShowing()) {
            return null;
        }
        return ((MaterialDialog) aDialog).getContentView().getText().toString();
    }

    /** Presses the positive button of the alert on top. */
    public static void answerAlert() {
        MaterialDialog aDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        aDialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.settle(200);
    }
}
