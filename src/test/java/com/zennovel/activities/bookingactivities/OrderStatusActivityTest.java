package com.zennovel.activities.bookingactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.andexert.library.RippleView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.zennovel.AppRun;
import com.zennovel.R;
import com.zennovel.activities.CancelReasonActivity;
import com.zennovel.activities.OrderDetailActivity;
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

/** A phone-sized screen, so the map has room for the padding its camera fit keeps clear. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class OrderStatusActivityTest {

    private Backend myBackend;

    @Before
    public void setUp() {
        myBackend = OrderRun.signedIn();
    }

    private static ListView activeList(OrderTabActivity aTabs) {
        final ListView aActiveLV = (ListView) aTabs.findViewById(R.id.fragment_active_order_LV);
        AppRun.idleUntil(() -> aActiveLV.getAdapter() != null);
        return aActiveLV;
    }

    private static OrderStatusActivity trackFromDetail(OrderTabActivity aTabs) {
        activeList(aTabs).performItemClick(null, 0, 0);
        OrderDetailActivity aDetail = AppRun.startNext(OrderDetailActivity.class);
        AppRun.idleUntil(() -> aDetail.findViewById(R.id.activity_order_details_TXT_track_order).getVisibility() == View.VISIBLE);
        aDetail.findViewById(R.id.activity_order_details_TXT_track_order).performClick();
        OrderStatusActivity aStatus = AppRun.startNext(OrderStatusActivity.class);
        AppRun.settle(500);
        return aStatus;
    }

    private static int background(OrderStatusActivity aStatus, int aId) {
        return shadowOf(aStatus.findViewById(aId).getBackground()).getCreatedFromResId();
    }

    @Test
    public void fromTheDetailsTrackTheStepsFollowTheOrderOnAMapOfItsRoute() {
        String aOrderId = OrderRun.placeCashOrder();
        myBackend.accept(aOrderId);
        OrderTabActivity aTabs = OrderRun.openOrders();
        OrderStatusActivity aStatus = trackFromDetail(aTabs);
        List<String> aTexts = AppRun.texts(aStatus.getWindow().getDecorView());
        assertTrue(aTexts.toString(), aTexts.containsAll(Arrays.asList("Spice Route Kitchen", "$ 26.10", "Order received", "Order confirmed")));
        assertEquals(R.drawable.icon_done, background(aStatus, R.id.activity_order_status_IMG_status_receive));
        assertEquals(R.drawable.icon_live, background(aStatus, R.id.activity_order_status_IMG_status_confirm));
        assertEquals(View.GONE, aStatus.findViewById(R.id.activity_order_status_RV_cancel_reason).getVisibility());

        GoogleMap aMap = ReflectionHelpers.getField(aStatus, "myGoogleMap");
        assertEquals(2, aMap.getMarkers().size());
        LatLng aUser = aMap.getMarkers().get(0).getPosition();
        LatLng aRestaurant = aMap.getMarkers().get(1).getPosition();
        assertEquals("30.269,-97.742 30.2672,-97.7431", aUser.latitude + "," + aUser.longitude + " " + aRestaurant.latitude + "," + aRestaurant.longitude);
        List<LatLng> aRoute = aMap.getPolylines().get(0).getPoints();
        assertEquals(aUser, aRoute.get(0));
        assertEquals(aRestaurant, aRoute.get(aRoute.size() - 1));

        aStatus.findViewById(R.id.activity_order_status_LAY_back).performClick();
        assertTrue(aStatus.isFinishing());
        myBackend.assignDriver(aOrderId);
        aStatus = trackFromDetail(aTabs);
        assertTrue(AppRun.texts(aStatus.getWindow().getDecorView()).contains("Sam Rivera is assigned to your order"));
        assertEquals(View.VISIBLE, aStatus.findViewById(R.id.activity_order_status_IMG_driver).getVisibility());
    }

    @Test
    public void theActiveTabsTrackShowsTheRestaurantAndOffersCancelUntilAccepted() {
        String aOrderId = OrderRun.placeCashOrder();
        OrderTabActivity aTabs = OrderRun.openOrders();
        ListView aActiveLV = activeList(aTabs);
        OrderRun.tap((RippleView) aActiveLV.getAdapter().getView(0, null, aActiveLV).findViewById(R.id.layout_inflate_new_order_RV_trackorder));
        OrderStatusActivity aStatus = AppRun.startNext(OrderStatusActivity.class);
        AppRun.settle(500);
        assertEquals("Spice Route Kitchen", ((android.widget.TextView) aStatus.findViewById(R.id.activity_card_list_TXT_rest_name)).getText().toString());
        assertTrue(AppRun.texts(aStatus.getWindow().getDecorView()).contains("Waiting for the restaurant to accept your order"));

        OrderRun.tap((RippleView) aStatus.findViewById(R.id.activity_order_status_RV_cancel_reason));
        Intent aCancel = AppRun.nextStarted();
        assertEquals(CancelReasonActivity.class.getName(), aCancel.getComponent().getClassName());
        assertEquals(aOrderId, aCancel.getStringExtra("selected_orderid"));
    }
}
