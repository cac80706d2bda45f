/*
 * Tests OrderListActivity started directly instead of through the order tabs. One test places a
 * cash order, checks its row, and checks the intents sent by a row click and by the track button.
 * The other starts offline, expects the no-internet layout, then pulls to refresh after
 * connectivity returns. tearDown turns connectivity back on after that test.
 */
package com.zennovel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zennovel.CheckoutRun;
import com.zennovel.AppRun;
import com.zennovel.R;
import com.zennovel.activities.orders.OrderRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp-xxhdpi")
public class OrderListActivityTest {

    @Before
    public void setUp() {
        OrderRun.start();
    }

    @After
    public void tearDown() {
        AppRun.online(true);
    }

    @Test
    public void startedDirectlyItListsTheOrdersAndOpensTheirDetail() {
        String aOrderId = OrderRun.placeCashOrder();
        OrderListActivity aList = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("tag", "ACCOUNT")).setup().get();
        final ListView aOrderLV = (ListView) aList.findViewById(R.id.activity_order_LV);
        // Waits for exactly one row, the order just placed.
        AppRun.idleUntil(() -> aOrderLV.getAdapter() != null && aOrderLV.getAdapter().getCount() == 1);
        // The row is inflated from the adapter, so the test does not depend on the list's layout.
        View aRow = aOrderLV.getAdapter().getView(0, null, aOrderLV);
        assertTrue(AppRun.texts(aRow).containsAll(java.util.Arrays.asList("Spice Route Kitchen", "Order no. " + aOrderId, "$ 18.20", "Order received")));

        aOrderLV.performItemClick(aRow, 0, 0);
        Intent aDetail = AppRun.nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), aDetail.getComponent().getClassName());
        assertEquals(aOrderId, aDetail.getStringExtra("selected_orderid"));

        CheckoutRun.ripple(aRow.findViewById(R.id.layout_inflate_new_order_RV_trackorder));
        Intent aTrack = AppRun.nextStarted();
        assertEquals(aOrderId, aTrack.getStringExtra("ORDER_ID_INTENT"));
        // FOOD_COUNT is "4", the item count of the placed order (two of each of two dishes).
        assertEquals("4", aTrack.getStringExtra("FOOD_COUNT"));
    }

    @Test
    public void aPullAfterAnOfflineFirstLoadListsTheOrders() {
        OrderRun.placeCashOrder();
        AppRun.online(false);
        OrderListActivity aList = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        assertEquals(View.VISIBLE, aList.findViewById(R.id.activity_common_LAY_inflate_no_internet_pastorder).getVisibility());

        AppRun.online(true);
        CheckoutRun.pull(aList.findViewById(R.id.activity_order_LAY_refresh));
        final ListView aOrderLV = (ListView) aList.findViewById(R.id.activity_order_LV);
        // The pull reply and the adapter arrive asynchronously; the extra 500 ms settle gives time
        // for the row count and the hidden no-internet layout to update.
        AppRun.settle(1000);
        AppRun.idleUntil(() -> aOrderLV.getAdapter() != null);
        AppRun.settle(500);
        assertEquals(1, aOrderLV.getAdapter().getCount());
        assertEquals(View.GONE, aList.findViewById(R.id.activity_common_LAY_inflate_no_internet_pastorder).getVisibility());
    }
}
