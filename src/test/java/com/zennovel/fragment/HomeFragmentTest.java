/*
 * Drives the Home tab of HomeActivity: the restaurant list with open restaurants ahead of closed
 * ones, the featured banner, pull-to-refresh, the offline retry, the sort popup and the rating
 * sheet for a delivered order. Taps and drags are sent as raw MotionEvents through touch, which
 * pull and tapStar build on, and names reads the list's rows for order checks. The Backend handle
 * from setUp lets a test close a restaurant or move an order through its states between steps. The
 * clock is fixed at 16:00 and restored after each test.
 */
package com.zennovel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.zennovel.AppRun;
import com.zennovel.CheckoutRun;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.bookingactivities.RestaurantCategories;
import com.zennovel.backend.Backend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private Backend myBackend;

    @Before
    public void setUp() {
        myBackend = AppRun.start();
        myBackend.reset();
        // Outside the breakfast place's morning hours, so the same restaurants are open at any time of day.
        CheckoutRun.setClock(16, 0);
    }

    @After
    public void tearDown() {
        CheckoutRun.resetClock();
    }

    /** The names on the Home list's rows, top to bottom. */
    public static List<String> names(ListView aList) {
        // Reads only rows that are laid out, which is why tests first wait for the child count
        // they expect.
        List<String> aNames = new ArrayList<>();
        for (int i = 0; i < aList.getChildCount(); i++) {
            aNames.add(((TextView) aList.getChildAt(i).findViewById(R.id.layout_inflate_new_home_list_TXT_restname)).getText().toString());
        }
        return aNames;
    }

    static void touch(View aView, int anAction, float aX, float aY) {
        // Each event carries the current uptime as both its down time and its event time. recycle
        // returns the event to the pool once it has been dispatched, so it must not be used
        // afterwards.
        long aNow = SystemClock.uptimeMillis();
        MotionEvent anEvent = MotionEvent.obtain(aNow, aNow, anAction, aX, aY, 0);
        aView.dispatchTouchEvent(anEvent);
        anEvent.recycle();
    }

    @Test
    public void homeListsNearbyRestaurantsOpenFirstWithBannerOpensMenusRefreshesAndRetriesOffline() {
        HomeActivity aHome = AppRun.launchHome();
        final ListView aList = aHome.findViewById(R.id.activity_home_LV);
        final RecyclerView aBanner = aHome.findViewById(R.id.activity_home_RCL_banner);
        // Five rows and at least one banner item must be laid out before any check.
        AppRun.idleUntil(() -> aList.getChildCount() == 5 && aBanner.getChildCount() > 0);

        // Sushi Wave is not taking orders today, so it comes after the open ones (the breakfast club
        // opens only in the morning); the banner holds the featured open ones.
        assertTrue(names(aList).subList(0, 3).containsAll(Arrays.asList("Spice Route Kitchen", "Taco Corner", "Pasta Bella")));
        assertEquals("5 restaurants", ((TextView) aHome.findViewById(R.id.activity_home_TXT_rest_count)).getText().toString());
        assertEquals(2, aBanner.getAdapter().getItemCount());

        // The menu intent carries the tapped row's name under rest_name.
        aList.performItemClick(aList.getChildAt(0), 0, 0);
        Intent aMenu = AppRun.nextStarted();
        assertEquals(RestaurantCategories.class.getName(), aMenu.getComponent().getClassName());
        assertEquals(names(aList).get(0), aMenu.getStringExtra("rest_name"));

        View aFeatured = aBanner.getChildAt(0);
        // A down and an up event 5 px inside the first banner item's top-left corner make a tap.
        touch(aBanner, MotionEvent.ACTION_DOWN, aFeatured.getX() + 5, aFeatured.getY() + 5);
        touch(aBanner, MotionEvent.ACTION_UP, aFeatured.getX() + 5, aFeatured.getY() + 5);
        aMenu = AppRun.nextStarted();
        assertEquals(RestaurantCategories.class.getName(), aMenu.getComponent().getClassName());
        assertEquals("Spice Route Kitchen", aMenu.getStringExtra("rest_name"));

        // Pull to refresh: Spice Route Kitchen closes meanwhile and moves down among the closed ones.
        myBackend.setRestaurantAvailable("r1", false);
        // The wait needs Spice Route Kitchen at index 2 or further down; the banner then holds one
        // item.
        pull(aHome);
        AppRun.idleUntil(() -> names(aList).indexOf("Spice Route Kitchen") >= 2);
        assertEquals(1, aBanner.getAdapter().getItemCount());
        // The reloaded banner opens its restaurant once per tap.
        AppRun.idleUntil(() -> aBanner.getChildCount() == 1);
        aFeatured = aBanner.getChildAt(0);
        touch(aBanner, MotionEvent.ACTION_DOWN, aFeatured.getX() + 5, aFeatured.getY() + 5);
        touch(aBanner, MotionEvent.ACTION_UP, aFeatured.getX() + 5, aFeatured.getY() + 5);
        assertEquals(RestaurantCategories.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        // A second nextStarted returning null proves that one tap opened one screen.
        assertNull(AppRun.nextStarted());

        // Offline: opening Home shows the no-internet layout; retry once back online loads the list.
        AppRun.online(false);
        AppRun.tapRipple(aHome.findViewById(R.id.activity_main_home_RV_home));
        AppRun.settle(800);
        // The no-internet layout is looked up after the tab is tapped while offline.
        final View aNoInternet = aHome.findViewById(R.id.activity_common_LAY_inflate_no_internet_home);
        assertEquals(View.VISIBLE, aNoInternet.getVisibility());
        AppRun.online(true);
        AppRun.tapRipple(aHome.findViewById(R.id.layout_inflate_no_internet_RV_taptry));
        final ListView aNewList = aHome.findViewById(R.id.activity_home_LV);
        // The list is looked up again after the retry, and the wait needs both the no-internet
        // layout gone and five rows.
        AppRun.idleUntil(() -> aNoInternet.getVisibility() == View.GONE && aNewList.getChildCount() == 5);

        // Started offline, then pulled once back online: the list loads.
        AppRun.online(false);
        AppRun.tapRipple(aHome.findViewById(R.id.activity_main_home_RV_home));
        // Home is opened offline, then the network returns and the pull alone must load the list.
        AppRun.settle(300);
        AppRun.online(true);
        pull(aHome);
        final ListView aPulledList = aHome.findViewById(R.id.activity_home_LV);
        AppRun.idleUntil(() -> aPulledList.getChildCount() == 5);
    }

    /** Pulls Home's list down past the threshold and lets the refresh run. */
    private static void pull(HomeActivity aHome) {
        View aRefresh = aHome.findViewById(R.id.activity_home_LAY_refresh);
        // From y 10 to y 400 in two moves, a 390 px drag before release.
        touch(aRefresh, MotionEvent.ACTION_DOWN, 100, 10);
        touch(aRefresh, MotionEvent.ACTION_MOVE, 100, 200);
        touch(aRefresh, MotionEvent.ACTION_MOVE, 100, 400);
        touch(aRefresh, MotionEvent.ACTION_UP, 100, 400);
        AppRun.settle(1000);
    }

    @Test
    public void theSortPopupTicksTheChoiceAndReloadsTheListInThatOrder() {
        HomeActivity aHome = AppRun.launchHome();
        final ListView aList = aHome.findViewById(R.id.activity_home_LV);
        AppRun.idleUntil(() -> aList.getChildCount() == 5);
        TextView aSortTXT = aHome.findViewById(R.id.activity_home_TXT_rest_filter);
        assertEquals("Relevance", aSortTXT.getText().toString());

        aHome.findViewById(R.id.activity_home_LAY_filter_relevance).performClick();
        // The popup's content is taken from the latest popup window the application recorded;
        // Relevance is ticked by default.
        View aPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, aPopup.findViewById(R.id.actvity_relevance_filter_IMG_relevance).getVisibility());
        aPopup.findViewById(R.id.actvity_relevance_filter_LAY_rating).performClick();
        // Rating puts Spice Route Kitchen, Pasta Bella and Taco Corner first and changes the sort
        // label.
        AppRun.idleUntil(() -> names(aList).subList(0, 3).equals(Arrays.asList("Spice Route Kitchen", "Pasta Bella", "Taco Corner")));
        assertEquals("Rating", aSortTXT.getText().toString());

        aHome.findViewById(R.id.activity_home_LAY_filter_relevance).performClick();
        aPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Reopening the popup shows the tick moved from Relevance to Rating.
        assertEquals(View.VISIBLE, aPopup.findViewById(R.id.actvity_relevance_filter_IMG_rating).getVisibility());
        assertEquals(View.GONE, aPopup.findViewById(R.id.actvity_relevance_filter_IMG_relevance).getVisibility());
        aPopup.findViewById(R.id.actvity_relevance_filter_LAY_delivery_time).performClick();
        // Delivery time puts Spice Route Kitchen, Taco Corner and Pasta Bella first.
        AppRun.idleUntil(() -> names(aList).subList(0, 3).equals(Arrays.asList("Spice Route Kitchen", "Taco Corner", "Pasta Bella")));
        assertEquals("Delivery time", aSortTXT.getText().toString());
    }

    private static void tapStar(SimpleRatingBar aBar, float aStars) {
        // x is the star count's share of the width inside the padding. With no padding, width 300
        // and five stars, 3.5 stars gives 300 × 3.5 / 5 = 210, and 0 stars gives the left edge; y
        // is fixed at 5.
        float aX = aBar.getPaddingLeft() + (aBar.getWidth() - aBar.getPaddingLeft() - aBar.getPaddingRight()) * aStars / aBar.getNumberOfStars();
        touch(aBar, MotionEvent.ACTION_DOWN, aX, 5);
        touch(aBar, MotionEvent.ACTION_UP, aX, 5);
    }

    @Test
    public void theLastDeliveredOrderIsRatedFromHomeAndAZeroRatingIsRefused() throws Exception {
        // Logs in with a phone number on a fresh home screen and keeps the HomeActivity that comes
        // back.
        HomeActivity aHome = AppRun.logIn(AppRun.launchHome(), "5125550101");
        // Alex's taco order, placed and delivered through the backend's own endpoints (the restaurant and driver apps' part).
        String aCartId = CheckoutRun.ask("users/add/cart", "user_id", "u1", "restaurant_id", "r3", "food[0][id]", "f17", "food[0][quantity]", "2").getString("cart_id");
        // The order reply must have status "1", and its whole JSON is the assertion message. The
        // total of 7.00 is two tacos at 3.50.
        JSONObject anOrder = CheckoutRun.ask("users/cod-payment", "user_id", "u1", "_id", aCartId, "restaurant_id", "r3", "grand_total", "8.08", "total", "7.00",
                "latitude", "30.269", "longitude", "-97.742", "delivery_address", "201 Congress Avenue, Downtown, Austin", "address_type", "home",
                "food[0][id]", "f17", "food[0][name]", "Al Pastor Taco", "food[0][price]", "3.50", "food[0][quantity]", "2");
        assertEquals(anOrder.toString(), "1", anOrder.getString("status"));
        // The new order is accepted, given a driver, picked up and delivered, in that order, so
        // that Home has a delivered order to offer for rating.
        String anOrderId = myBackend.latestOrderId("u1");
        myBackend.accept(anOrderId);
        myBackend.assignDriver(anOrderId);
        myBackend.pickUp(anOrderId);
        myBackend.deliver(anOrderId);

        AppRun.tapRipple(aHome.findViewById(R.id.activity_main_home_RV_home));
        final View aRateBar = aHome.findViewById(R.id.activity_home_LAY_ratings_parent);
        AppRun.idleUntil(() -> aRateBar.getVisibility() == View.VISIBLE);
        // Tapping the rating bar opens the sheet for that order.
        aRateBar.performClick();
        Dialog aSheet = ShadowDialog.getLatestDialog();
        AppRun.settle(200);
        assertEquals("Taco Corner", ((TextView) aSheet.findViewById(R.id.activity_rating_TXT_rest_name)).getText().toString());
        assertTrue(((TextView) aSheet.findViewById(R.id.activity_rating_TXT_driver_name)).getText().length() > 0);
        SimpleRatingBar aRestaurantRGB = aSheet.findViewById(R.id.activity_rating_RGB_restaurant);
        SimpleRatingBar aDriverRGB = aSheet.findViewById(R.id.activity_rating_RGB_driver);

        // A zero restaurant rating is refused with a toast. A zero driver rating is also refused
        // once the restaurant has a rating, and the sheet stays open.
        tapStar(aRestaurantRGB, 0);
        aSheet.findViewById(R.id.activity_rating_BTN_submit).performClick();
        assertEquals("Please rate the restaurant", ShadowToast.getTextOfLatestToast());
        tapStar(aRestaurantRGB, 3.5f);
        tapStar(aDriverRGB, 0);
        aSheet.findViewById(R.id.activity_rating_BTN_submit).performClick();
        assertEquals("Please rate the delivery driver", ShadowToast.getTextOfLatestToast());
        assertTrue(aSheet.isShowing());

        tapStar(aDriverRGB, 5);
        // With both ratings set, submit closes the sheet and the rating bar goes away.
        aSheet.findViewById(R.id.activity_rating_BTN_submit).performClick();
        assertFalse(aSheet.isShowing());
        AppRun.idleUntil(() -> aRateBar.getVisibility() == View.GONE);
        // Taco Corner had no ratings: it now shows the four stars given.
        final ListView aList = aHome.findViewById(R.id.activity_home_LV);
        AppRun.tapRipple(aHome.findViewById(R.id.activity_main_home_RV_home));
        // The list is looked up again after the home tab is tapped, and the rows are read from
        // that lookup.
        final ListView aNewList = aHome.findViewById(R.id.activity_home_LV);
        AppRun.idleUntil(() -> aNewList.getChildCount() == 5);
        // Taco Corner's row is found by name, since its position in the list is not fixed.
        int aTaco = names(aNewList).indexOf("Taco Corner");
        assertEquals("4.0", ((TextView) aNewList.getChildAt(aTaco).findViewById(R.id.layout_inflate_new_home_list_TXT_rating)).getText().toString());
    }
}
