/*
 * Checks the order tabs opened from the Account tab against orders placed through the app and
 * moved between states directly in the backend. Active lists only orders in progress and Past
 * lists finished ones newest first, and a pull on either tab reloads from the backend. Further
 * cases cover a history request for an unknown user id, a first load made while offline, and a
 * reorder from Past that fills the cart and starts Home on it. The tall screen qualifier lets the
 * long menu, cart and order lists lay out in full.
 */
package com.zennovel.activities.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import com.zennovel.CheckoutRun;
import com.zennovel.AppRun;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.fragment.CartFragment;
import com.zennovel.backend.Backend;
import com.zennovel.pojo.UserInfo;
import com.zennovel.preference.SharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 4000dp-high screen gives list rows room to be created, since tests read them by position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp-xxhdpi")
public class OrderTabActivityTest {

    private Backend myBackend;

    @Before
    public void setUp() {
        myBackend = OrderRun.start();
    }

    @After
    public void tearDown() {
        // Restores the network after each test so the offline case cannot affect the next one.
        AppRun.online(true);
    }

    /** The order number and state a row shows. */
    private static String row(ListView aList, int aPosition) {
        // A row's text is its order number, taken from the last "Order no. " text, plus the text
        // just before "Help". For example, texts "Order no. 1042", "Delivered", "Help" give "1042
        // Delivered". A row without "Help" gives index -1, and get(-2) throws.
        List<String> aTexts = AppRun.texts(aList.getAdapter().getView(aPosition, null, aList));
        String aNumber = "";
        for (String aText : aTexts) {
            aNumber = aText.startsWith("Order no. ") ? aText.substring("Order no. ".length()) : aNumber;
        }
        return aNumber + " " + aTexts.get(aTexts.indexOf("Help") - 1);
    }

    private static void showTab(OrderTabActivity aTabs, int aPosition) {
        ((TabLayout) aTabs.findViewById(R.id.activity_order_tab_TAB)).getTabAt(aPosition).select();
        // Selecting a tab swaps the shown list, so each tab's views are read only after the
        // settle.
        AppRun.settle(100);
    }

    @Test
    public void theTabsListOrdersInProgressAndFinishedOnesWithTheirStateAndRefreshOnAPull() {
        OrderTabActivity aTabs = OrderRun.openOrders();
        // Before any order exists both tabs show their empty layouts, and switching back checks
        // that Active still does.
        AppRun.idleUntil(() -> aTabs.findViewById(R.id.fragment_active_order_LAY_empty).getVisibility() == View.VISIBLE);
        showTab(aTabs, 1);
        AppRun.idleUntil(() -> aTabs.findViewById(R.id.fragment_active_order_LAY_empty_past).getVisibility() == View.VISIBLE);
        showTab(aTabs, 0);
        AppRun.idleUntil(() -> aTabs.findViewById(R.id.fragment_active_order_LAY_empty).getVisibility() == View.VISIBLE);

        String aDelivered = OrderRun.placeCashOrder();
        String aRejected = OrderRun.placeCashOrder();
        String aCancelled = OrderRun.placeCashOrder();
        String aAccepted = OrderRun.placeCashOrder();
        // The first order is driven through every step to delivery. The second is rejected and the
        // third cancelled by the admin, while the fourth is only accepted and so stays active.
        myBackend.accept(aDelivered);
        myBackend.assignDriver(aDelivered);
        myBackend.pickUp(aDelivered);
        myBackend.deliver(aDelivered);
        myBackend.reject(aRejected);
        myBackend.cancelByAdmin(aCancelled);
        myBackend.accept(aAccepted);
        // The Active tab still shows its first, empty load, so only a pull brings in the four new
        // orders.
        CheckoutRun.pull(aTabs.findViewById(R.id.fragment_active_order_LAY_refresh));
        AppRun.settle(1000);
        final ListView aActiveLV = (ListView) aTabs.findViewById(R.id.fragment_active_order_LV);
        AppRun.idleUntil(() -> aActiveLV.getVisibility() == View.VISIBLE && aActiveLV.getAdapter() != null);
        assertEquals(View.GONE, aTabs.findViewById(R.id.fragment_active_order_LAY_empty).getVisibility());
        assertEquals(1, aActiveLV.getAdapter().getCount());
        assertEquals(aAccepted + " Accepted by the restaurant", row(aActiveLV, 0));

        showTab(aTabs, 1);
        final ListView aPastLV = (ListView) aTabs.findViewById(R.id.fragment_past_order_LV);
        AppRun.idleUntil(() -> aPastLV.getAdapter() != null);
        // Past lists in reverse placing order: the cancelled one was placed third, the rejected
        // second and the delivered first.
        assertEquals(3, aPastLV.getAdapter().getCount());
        assertEquals(aCancelled + " Cancelled by the admin", row(aPastLV, 0));
        assertEquals(aRejected + " Declined by the restaurant", row(aPastLV, 1));
        assertEquals(aDelivered + " Delivered", row(aPastLV, 2));
    }

    @Test
    public void aRefusedHistoryClosesTheActiveTabsSpinnerAndShowsTheEmptyState() {
        // A stored session whose user id the backend does not know, so the history request is
        // refused.
        OrderRun.signIn();
        SharedPreference aSession = new SharedPreference(RuntimeEnvironment.getApplication());
        UserInfo aUser = aSession.getUserDetails();
        aUser.setUserId("u-unknown");
        aSession.putUserDetails(aUser);
        OrderTabActivity aTabs = Robolectric.buildActivity(OrderTabActivity.class).setup().get();
        // Right after setup, the latest dialog is the progress spinner the tabs show while
        // loading.
        Dialog aSpinner = ShadowDialog.getLatestDialog();
        AppRun.idleUntil(() -> !aSpinner.isShowing());
        assertEquals(View.VISIBLE, aTabs.findViewById(R.id.fragment_active_order_LAY_empty).getVisibility());
    }

    @Test
    public void aPullOnThePastTabAfterAnOfflineFirstLoadListsTheOrders() {
        // One rejected order gives Past exactly one row once it loads.
        myBackend.reject(OrderRun.placeCashOrder());
        // The tabs are created offline, so their first load shows the Past tab's no-internet
        // layout instead of a list.
        AppRun.online(false);
        OrderTabActivity aTabs = Robolectric.buildActivity(OrderTabActivity.class).setup().get();
        showTab(aTabs, 1);
        assertEquals(View.VISIBLE, aTabs.findViewById(R.id.activity_common_LAY_inflate_no_internet_past).getVisibility());

        AppRun.online(true);
        CheckoutRun.pull(aTabs.findViewById(R.id.fragment_past_order_LAY_refresh));
        AppRun.settle(1000);
        final ListView aPastLV = (ListView) aTabs.findViewById(R.id.fragment_past_order_LV);
        AppRun.idleUntil(() -> aPastLV.getAdapter() != null);
        // The adapter can be set before the reloaded rows are in it, so the count waits a little
        // longer.
        AppRun.settle(500);
        assertEquals(1, aPastLV.getAdapter().getCount());
        assertEquals(View.GONE, aTabs.findViewById(R.id.activity_common_LAY_inflate_no_internet_past).getVisibility());
    }

    @Test
    public void reorderPutsTheItemsBackInTheCartAndOpensHomeOnTheCartOnce() {
        String aOrderId = OrderRun.placeCashOrderWithChoices();
        myBackend.accept(aOrderId);
        myBackend.assignDriver(aOrderId);
        myBackend.pickUp(aOrderId);
        myBackend.deliver(aOrderId);
        OrderTabActivity aTabs = OrderRun.openOrders();
        showTab(aTabs, 1);
        final ListView aPastLV = (ListView) aTabs.findViewById(R.id.fragment_past_order_LV);
        AppRun.idleUntil(() -> aPastLV.getAdapter() != null);
        // Drains every start request queued before the reorder, so the Home count below includes
        // only what the reorder starts.
        while (AppRun.nextStarted() != null) {
            // What the app started before the reorder is not the reorder's.
        }
        // Another restaurant's menu was the last opened: the reorder's cart shows its own address.
        new SharedPreference(aTabs).putSelectedRestAddress("2500 McKinney Avenue, Uptown, Dallas");
        aPastLV.getAdapter().getView(0, null, aPastLV).findViewById(R.id.layout_inflate_past_order_list_LAY_reorder).performClick();
        AppRun.idleUntil(aTabs::isFinishing);
        AppRun.settle(500);

        // The order's own notifications (the socket's) may open their alerts too: one Home only.
        List<Intent> aHomes = new ArrayList<>();
        // The order's notifications may start other screens too, so only Home intents are
        // collected from everything queued.
        for (Intent aNext = AppRun.nextStarted(); aNext != null; aNext = AppRun.nextStarted()) {
            if (aNext.getComponent().getClassName().equals(HomeActivity.class.getName())) {
                aHomes.add(aNext);
            }
        }
        assertEquals(1, aHomes.size());
        // Home is built from the reorder's own intent, which is what makes it open on the cart
        // fragment.
        HomeActivity aHome = Robolectric.buildActivity(HomeActivity.class, aHomes.get(0)).setup().get();
        assertTrue(aHome.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CartFragment);
        AppRun.idleUntil(() -> AppRun.texts(aHome.getWindow().getDecorView()).contains("Item total"));
        List<String> aCart = AppRun.texts(aHome.getWindow().getDecorView());
        // The cart repeats the order's items and choices: the biryani with its spice level and
        // add-on at $ 13.00, and the two samosas at $ 9.00.
        assertTrue(aCart.toString(), aCart.containsAll(Arrays.asList("310 Congress Avenue, Downtown, Austin", "Chicken Biryani", "Medium,Extra raita", "$ 13.00", "Vegetable Samosa", "$ 9.00")));
        // The item total is the sum of the two lines: 13.00 + 9.00 = $ 22.00.
        assertEquals("$ 22.00", aCart.get(aCart.indexOf("Item total") + 1));
    }
}
