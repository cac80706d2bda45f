/*
 * Checks what the order detail screen shows for a placed cash order. OrderRun.start returns the
 * Backend kept in myBackend, which the test later uses to accept the order. openFirstActiveOrder
 * waits until the food list has an adapter before the texts are read. The test reads the texts
 * while the order can still be cancelled, leaves through back, has the backend accept the order,
 * and reopens it from the same tabs to check which action is shown.
 */
package com.zennovel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.zennovel.AppRun;
import com.zennovel.R;
import com.zennovel.activities.orders.OrderRun;
import com.zennovel.activities.orders.OrderTabActivity;
import com.zennovel.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp-xxhdpi")
public class OrderDetailActivityTest {

    private Backend myBackend;

    @Before
    public void setUp() {
        myBackend = OrderRun.start();
    }

    private static OrderDetailActivity openFirstActiveOrder(OrderTabActivity aTabs) {
        OrderDetailActivity aDetail = OrderRun.openFirstActiveOrder(aTabs);
        final ListView aFoodLV = (ListView) aDetail.findViewById(R.id.activity_order_detail_LV_food_details);
        AppRun.idleUntil(() -> aFoodLV.getAdapter() != null);
        return aDetail;
    }

    @Test
    public void theDetailShowsItemsFeesTotalAndAddressWithCancelWhileCancellableAndTrackOnceOnItsWay() {
        String aOrderId = OrderRun.placeCashOrder();
        OrderTabActivity aTabs = OrderRun.openOrders();
        OrderDetailActivity aDetail = openFirstActiveOrder(aTabs);
        List<String> aTexts = AppRun.texts(aDetail.getWindow().getDecorView());
        // The failure message prints every text on screen, which helps when one expected string is
        // missing.
        assertTrue(aTexts.toString(), aTexts.containsAll(Arrays.asList("Order no. " + aOrderId, "4 items $ 18.20",
                "Spice Route Kitchen", "310 Congress Avenue, Downtown, Austin", "Home", "201 Congress Avenue, Downtown, Austin",
                "(2)", "$ 9.00", "Vegetable Samosa", "(2)", "$ 5.00", "Masala Chai")));
        // The bill runs from "Item total" to the end of the screen: 14.00 + 2.50 + 1.00 + 0.70 =
        // 18.20, the total shown.
        String aBill = aTexts.subList(aTexts.indexOf("Item total"), aTexts.size()).toString();
        assertEquals("[Item total, $ 14.00, Delivery charge, $ 2.50, Packing charge, $ 1.00, Tax, $ 0.70, Total, $ 18.20]", aBill);
        assertEquals(View.VISIBLE, aDetail.findViewById(R.id.activity_order_details_TXT_cancel).getVisibility());
        assertEquals(View.GONE, aDetail.findViewById(R.id.activity_order_details_TXT_track_order).getVisibility());

        aDetail.findViewById(R.id.activity_order_detail_LAY_back).performClick();
        assertTrue(aDetail.isFinishing());
        // Once the backend accepts the order, the reopened detail hides Cancel and shows Track.
        myBackend.accept(aOrderId);
        aDetail = openFirstActiveOrder(aTabs);
        assertEquals(View.GONE, aDetail.findViewById(R.id.activity_order_details_TXT_cancel).getVisibility());
        assertEquals(View.VISIBLE, aDetail.findViewById(R.id.activity_order_details_TXT_track_order).getVisibility());
    }
}
