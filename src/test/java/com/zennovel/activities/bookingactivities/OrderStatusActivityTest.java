/*
 * Robolectric tests of the order status screen. It is reached in three ways: straight after a cash
 * checkout, from the order detail, and from the Track button on the active-orders tab. The tests
 * check the restaurant and price texts, the step icons, and the map's markers and route. They also
 * check the cancel button, and that the screen follows backend changes each time it is reopened.
 * Helpers read the private map by reflection and wait for the active list's adapter before using
 * it.
 */
package com.zennovel.activities.bookingactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.zennovel.AppRun;
import com.zennovel.CheckoutRun;
import com.zennovel.R;
import com.zennovel.activities.CancelReasonActivity;
import com.zennovel.activities.orders.OrderRun;
import com.zennovel.activities.orders.OrderTabActivity;
import com.zennovel.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** A tall phone screen: room for the menu lists and for the padding the map's camera fit keeps clear. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp-xxhdpi")
public class OrderStatusActivityTest {

    /**
     * Expected marker coordinates. LatLng equality compares latitude and longitude exactly, so the
     * screen must place the markers at these very values.
     */
    private static final LatLng HOME = new LatLng(30.269, -97.742), SPICE_ROUTE_KITCHEN = new LatLng(30.2672, -97.7431);

    private Backend myBackend;

    @Before
    public void setUp() {
        myBackend = OrderRun.start();
    }

    private static GoogleMap map(OrderStatusActivity aStatus) {
        return ReflectionHelpers.getField(aStatus, "myGoogleMap");
    }

    /**
     * The active list gets its adapter only after the orders load, so callers wait until it is set
     * before reading rows.
     */
    private static ListView activeList(OrderTabActivity aTabs) {
        final ListView aActiveLV = (ListView) aTabs.findViewById(R.id.fragment_active_order_LV);
        AppRun.idleUntil(() -> aActiveLV.getAdapter() != null);
        return aActiveLV;
    }

    /**
     * Returns the drawable resource the background was made from, so step icons can be compared by
     * resource id.
     */
    private static int background(OrderStatusActivity aStatus, int aId) {
        return shadowOf(aStatus.findViewById(aId).getBackground()).getCreatedFromResId();
    }

    @Test
    public void afterACashOrderItShowsRestaurantPriceTheReceivedStepAMapOfTheRouteAndCancel() {
        OrderStatusActivity aStatus = OrderRun.cashOrderStatus();
        AppRun.settle(500);
        List<String> aTexts = AppRun.texts(aStatus.getWindow().getDecorView());
        assertTrue(aTexts.toString(), aTexts.containsAll(Arrays.asList("Spice Route Kitchen", "$ 18.20", "Order received",
                "Waiting for the restaurant to accept your order", "Cancel order")));
        GoogleMap aMap = map(aStatus);
        // Two markers only: home at index 0 and the restaurant at index 1.
        assertEquals(2, aMap.getMarkers().size());
        assertEquals(HOME, aMap.getMarkers().get(0).getPosition());
        assertEquals(SPICE_ROUTE_KITCHEN, aMap.getMarkers().get(1).getPosition());
        // The first polyline's points must run from home to the restaurant. Only the two ends are
        // checked, not the points in between.
        List<LatLng> aRoute = aMap.getPolylines().get(0).getPoints();
        assertEquals(HOME, aRoute.get(0));
        assertEquals(SPICE_ROUTE_KITCHEN, aRoute.get(aRoute.size() - 1));

        CheckoutRun.ripple(aStatus.findViewById(R.id.activity_order_status_RV_cancel_reason));
        Intent aCancel = AppRun.nextStarted();
        assertEquals(CancelReasonActivity.class.getName(), aCancel.getComponent().getClassName());
        // The order id must pass from the ORDER_ID_INTENT extra into the selected_orderid extra of
        // CancelReasonActivity.
        assertEquals(aStatus.getIntent().getStringExtra("ORDER_ID_INTENT"), aCancel.getStringExtra("selected_orderid"));
    }

    @Test
    public void fromTheDetailsTrackTheStepsFollowTheOrderAndTheMapShowsItsRestaurant() {
        String aOrderId = OrderRun.placeCashOrder();
        myBackend.accept(aOrderId);
        OrderTabActivity aTabs = OrderRun.openOrders();
        OrderStatusActivity aStatus = OrderRun.trackFromDetail(aTabs);
        AppRun.settle(500);
        assertTrue(AppRun.texts(aStatus.getWindow().getDecorView()).containsAll(Arrays.asList("Spice Route Kitchen", "$ 18.20")));
        // Once the restaurant accepts, the received step shows done and the confirm step shows
        // live.
        assertEquals(R.drawable.icon_done, background(aStatus, R.id.activity_order_status_IMG_status_receive));
        assertEquals(R.drawable.icon_live, background(aStatus, R.id.activity_order_status_IMG_status_confirm));
        // After acceptance the cancel button is hidden.
        assertEquals(View.GONE, aStatus.findViewById(R.id.activity_order_status_RV_cancel_reason).getVisibility());
        assertEquals(SPICE_ROUTE_KITCHEN, map(aStatus).getMarkers().get(1).getPosition());

        // Leaving the screen and assigning a driver in between shows that reopening from the same
        // tabs picks up the new state.
        aStatus.findViewById(R.id.activity_order_status_LAY_back).performClick();
        assertTrue(aStatus.isFinishing());
        myBackend.assignDriver(aOrderId);
        aStatus = OrderRun.trackFromDetail(aTabs);
        AppRun.settle(500);
        assertTrue(AppRun.texts(aStatus.getWindow().getDecorView()).contains("Sam Rivera is assigned to your order"));
        // The driver image appears only once a driver is assigned.
        assertEquals(View.VISIBLE, aStatus.findViewById(R.id.activity_order_status_IMG_driver).getVisibility());
    }

    @Test
    public void theActiveTabsTrackNamesTheRestaurant() {
        OrderRun.placeCashOrder();
        ListView aActiveLV = activeList(OrderRun.openOrders());
        // The first row is built from the adapter directly, rather than taken from the on-screen
        // children, and its Track button is tapped.
        CheckoutRun.ripple(aActiveLV.getAdapter().getView(0, null, aActiveLV).findViewById(R.id.layout_inflate_new_order_RV_trackorder));
        OrderStatusActivity aStatus = AppRun.startNext(OrderStatusActivity.class);
        // The restaurant name arrives after the screen starts, so the test waits until it appears.
        AppRun.idleUntil(() -> "Spice Route Kitchen".equals(((TextView) aStatus.findViewById(R.id.activity_card_list_TXT_rest_name)).getText().toString()));
    }
}
