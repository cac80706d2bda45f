/*
 * Sends socket events from the Backend double to a logged-in app and checks what the user sees.
 * Order status changes open PushNotificationAlert screens whose OK button routes to order status,
 * driver tracking or a fresh Home. Driver positions move the bike marker on the tracking map, a
 * deactivation logs the account out, and cart tax messages open the cart and reach EventBus
 * subscribers. Each test starts the app through AppRun, resets the backend and sets CheckoutRun's
 * clock, which tearDown restores. The helpers log in and wait for the socket reply, start the next
 * alert, read text views and press an alert's OK.
 */
package com.zennovel.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.RequestQueue;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.zennovel.AppRun;
import com.zennovel.CheckoutRun;
import com.zennovel.R;
import com.zennovel.Volley.AppController;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.bookingactivities.DriverTrackingActivity;
import com.zennovel.activities.bookingactivities.OrderStatusActivity;
import com.zennovel.activities.bookingactivities.RestaurantCategories;
import com.zennovel.activities.login.FinalPreLoginActivty;
import com.zennovel.backend.Backend;
import com.zennovel.fragment.CartFragment;
import com.zennovel.pojo.ReceiveMessageEvent;
import com.zennovel.preference.SharedPreference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Order, driver, account and cart events that reach the logged-in app over the socket. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class RealTimeTest {

    /**
     * The handle the tests use to raise server-side events such as accept, assignDriver or
     * deactivateUser.
     */
    private Backend myBackend;

    @Before
    public void setUp() {
        myBackend = AppRun.start();
        myBackend.reset();
        CheckoutRun.setClock(16, 0);
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so a later test never inherits the set
        // clock.
        CheckoutRun.resetClock();
    }

    /** Logs Alex in; Home connects the socket and tells the server whose it is (it logs the reply). */
    private static HomeActivity logInToHome() {
        HomeActivity aHome = CheckoutRun.logIn(CheckoutRun.launch());
        // Waits until something is logged under the tag "callback", so the events a test sends
        // afterwards reach an identified socket.
        AppRun.idleUntil(() -> !ShadowLog.getLogsForTag("callback").isEmpty());
        return aHome;
    }

    /** Waits for the next socket alert the app opens, and shows it. */
    private static PushNotificationAlert awaitAlert() {
        // Only waits for some activity start to be queued; startNext then builds that start as a
        // PushNotificationAlert.
        AppRun.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppRun.startNext(PushNotificationAlert.class);
    }

    private static String text(Activity anActivity, int anId) {
        // The id must name a TextView, or the cast throws ClassCastException.
        return ((TextView) anActivity.findViewById(anId)).getText().toString();
    }

    private static void ok(PushNotificationAlert anAlert) {
        anAlert.findViewById(R.id.dialog_socket_TXT_ok).performClick();
    }

    @Test
    public void orderEventsShowAlertsWhoseOkRoutesByTheEvent() {
        // The samosa order placed from the logged-in Home; its id drives every later event in this
        // test.
        String anOrderId = AppRun.orderSamosa(logInToHome());

        myBackend.accept(anOrderId);
        PushNotificationAlert anAccepted = awaitAlert();
        assertEquals("Order accepted", text(anAccepted, R.id.dialog_socket_TXT_title));
        // The message names the order as "#" followed by its id.
        assertTrue(text(anAccepted, R.id.dialog_socket_TXT_message).contains("#" + anOrderId));
        ok(anAccepted);
        // OK on an accepted order opens OrderStatusActivity with the order id in ORDER_ID_INTENT.
        assertEquals(anOrderId, AppRun.startNext(OrderStatusActivity.class).getIntent().getStringExtra("ORDER_ID_INTENT"));

        myBackend.assignDriver(anOrderId);
        PushNotificationAlert anAssigned = awaitAlert();
        // Each new alert finishes the one still on screen, so at most one is open at a time.
        assertTrue("a new alert closes the previous one", anAccepted.isFinishing());
        assertEquals("Driver assigned", text(anAssigned, R.id.dialog_socket_TXT_title));
        ok(anAssigned);
        OrderStatusActivity aStatus = AppRun.startNext(OrderStatusActivity.class);
        // OK on an assigned order passes the driver's name in DRIVER_NAME.
        assertEquals("Sam Rivera", aStatus.getIntent().getStringExtra("DRIVER_NAME"));

        myBackend.pickUp(anOrderId);
        ok(awaitAlert());
        // OK on a pickup starts OrderStatusActivity and then DriverTrackingActivity. startNext
        // takes them in that order, so swapping these two lines would fail.
        AppRun.startNext(OrderStatusActivity.class);
        DriverTrackingActivity aTracking = AppRun.startNext(DriverTrackingActivity.class);
        assertEquals("Order no. " + anOrderId, text(aTracking, R.id.activity_driver_tracking_TXT_order_number));

        myBackend.deliver(anOrderId);
        PushNotificationAlert aDelivered = awaitAlert();
        assertEquals("Order delivered", text(aDelivered, R.id.dialog_socket_TXT_title));
        ok(aDelivered);
        Intent aFreshHome = AppRun.nextStarted();
        assertEquals(HomeActivity.class.getName(), aFreshHome.getComponent().getClassName());
        // getFlags must equal exactly NEW_TASK | CLEAR_TASK, so any extra flag fails the test. The
        // delivered order resets the task to a fresh Home.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, aFreshHome.getFlags());
        assertTrue(aDelivered.isFinishing());

        // Each final event is paired with the alert title it must show; every round ends by
        // starting Home again.
        String[][] anEnds = {{"reject", "Order rejected"}, {"fail", "Order failed"}, {"cancel", "Order cancelled"}};
        for (String[] anEnd : anEnds) {
            // Each round builds Home from the intent the previous OK started, then orders again so
            // the next final event has a live order.
            String anOtherId = AppRun.orderSamosa(Robolectric.buildActivity(HomeActivity.class, aFreshHome).setup().get());
            if (anEnd[0].equals("reject")) {
                myBackend.reject(anOtherId);
            } else if (anEnd[0].equals("fail")) {
                myBackend.fail(anOtherId);
            } else {
                myBackend.cancelByAdmin(anOtherId);
            }
            // Only one event was raised for the new order, so the next alert is the one for this
            // final event.
            PushNotificationAlert anAlert = awaitAlert();
            assertEquals(anEnd[1], text(anAlert, R.id.dialog_socket_TXT_title));
            ok(anAlert);
            // The Home intent started by OK feeds the next round's Home.
            aFreshHome = AppRun.nextStarted();
            assertEquals(HomeActivity.class.getName(), aFreshHome.getComponent().getClassName());
        }
    }

    @Test
    public void theDriversPositionsMoveTheBikeMarkerWhileTrackingIsOpen() {
        String anOrderId = AppRun.orderSamosa(logInToHome());
        myBackend.accept(anOrderId);
        myBackend.assignDriver(anOrderId);
        myBackend.pickUp(anOrderId);
        PushNotificationAlert aPickedUp = awaitAlert();
        // accept, assignDriver and pickUp are raised back to back, so alerts for the earlier two
        // may come first. The loop starts and skips them, without pressing OK, until ORDER_ACTION
        // is driver_pickedup.
        while (!"driver_pickedup".equals(aPickedUp.getIntent().getStringExtra("ORDER_ACTION"))) {
            aPickedUp = awaitAlert();
        }
        ok(aPickedUp);
        AppRun.startNext(OrderStatusActivity.class);
        DriverTrackingActivity aTracking = AppRun.startNext(DriverTrackingActivity.class);
        final GoogleMap[] aMap = new GoogleMap[1];
        ((MapFragment) aTracking.getFragmentManager().findFragmentById(R.id.activity_driver_tracking_MAP)).getMapAsync(aReady -> aMap[0] = aReady);
        // Idles until the map is ready and the bike marker has been added to it.
        AppRun.idleUntil(() -> aMap[0] != null && bike(aMap[0]) != null);

        // The bike starts at the driver position the backend gives before any move.
        assertTrue(near(bike(aMap[0]).getPosition(), 30.2672, -97.7431));

        // The bike slides to each position (over two seconds of the clock).
        myBackend.moveDriver(anOrderId, 30.2685, -97.7425);
        // Each moveDriver call must eventually bring the bike to exactly that point, within the
        // 1e-6 tolerance of near.
        AppRun.waitFor(() -> near(bike(aMap[0]).getPosition(), 30.2685, -97.7425));
        myBackend.moveDriver(anOrderId, 30.2690, -97.7421);
        AppRun.waitFor(() -> near(bike(aMap[0]).getPosition(), 30.2690, -97.7421));
    }

    private static Marker bike(GoogleMap aMap) {
        for (Marker aMarker : aMap.getMarkers()) {
            // Markers without an icon are skipped. If no marker uses icon_bike the result is null,
            // which keeps the idle conditions above waiting.
            if (aMarker.getIcon() != null && aMarker.getIcon().getResourceId() == R.drawable.icon_bike) {
                return aMarker;
            }
        }
        return null;
    }

    private static boolean near(LatLng aPoint, double aLat, double aLng) {
        // Both axes must differ by strictly less than 1e-6 degrees. For example, 30.2685004
        // matches 30.2685, but 30.268502 does not.
        return Math.abs(aPoint.latitude - aLat) < 1e-6 && Math.abs(aPoint.longitude - aLng) < 1e-6;
    }

    @Test
    public void anAccountTheAdminDeactivatesIsLoggedOutThroughTheServer() {
        logInToHome();

        // u1 is the id of the user logInToHome signed in.
        myBackend.deactivateUser("u1");
        PushNotificationAlert anAlert = awaitAlert();
        assertEquals("Account status", text(anAlert, R.id.dialog_socket_TXT_title));
        assertEquals("Your account has been deactivated. Please contact support.", text(anAlert, R.id.dialog_socket_TXT_message));
        ok(anAlert);
        // The logout happens after OK is pressed and goes through the server, so the test waits
        // for the next activity start before checking it.
        AppRun.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(FinalPreLoginActivty.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        // The stored login flag must be cleared too, not just the pre-login screen shown.
        assertFalse(new SharedPreference(anAlert).isLoggedIn());
    }

    @Test
    public void aCartTaxMessageFromAServiceOpensTheCartWithNoEmptyPushDialog() throws Exception {
        // Feeds a cart message straight to SocketParser, with no login or socket. The payload
        // holds only cartDetails.service_tax.
        new SocketParser(RuntimeEnvironment.getApplication()).onHandleSocketJSON(new JSONObject("{\"cartDetails\":{\"service_tax\":\"0.45\"}}"));
        Intent aStart = AppRun.nextStarted();
        // The parser reacts by starting an activity with the serviceTax refresh action.
        assertEquals("com.package.refresh.serviceTax", aStart.getAction());
        HomeActivity aHome = Robolectric.buildActivity(HomeActivity.class, aStart).setup().get();
        assertTrue(aHome.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CartFragment);
        // No MaterialDialog may have been shown, so the message opens the cart without an empty
        // push dialog on top.
        for (Dialog aDialog : ShadowDialog.getShownDialogs()) {
            assertFalse(aDialog instanceof MaterialDialog);
        }
    }

    /** Records the tax of each cart message the cart service posts (after the cart, which subscribed first). */
    public static class CartEvents {
        /**
         * Taxes in the order their cart messages arrive on the main thread.
         */
        final List<String> myTaxes = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(ReceiveMessageEvent anEvent) throws Exception {
            // Any other event name is ignored. For r2e_cart_details, the first object is parsed as
            // JSON, and a missing cartDetails or service_tax throws out of the handler.
            if (anEvent.getEventName().equals("r2e_cart_details")) {
                String aServerTax = new JSONObject(anEvent.getObjectsArray()[0].toString()).getJSONObject("cartDetails").getString("service_tax");
                myTaxes.add(aServerTax);
            }
        }
    }

    @Test
    public void theCartShowsTheTaxTheServerSendsForTheLoggedInCart() {
        Application anApp = RuntimeEnvironment.getApplication();
        // Two Vegetable Samosas with no note go into the cart before the cart bar is tapped.
        RestaurantCategories aRestaurant = CheckoutRun.openRestaurant(logInToHome(), "Spice Route Kitchen");
        CheckoutRun.addPlain(aRestaurant, "Vegetable Samosa", 2, "");
        aRestaurant.findViewById(R.id.activity_new_category_LAY_cart).performClick();
        AppRun.idleUntil(() -> shadowOf(anApp).peekNextStartedActivity() != null);
        // The cart opens and starts its service, which the platform creates straight away, before
        // the cart's replies (the last asks the service for the tax) come in: they wait until then.
        RequestQueue aQueue = AppController.getInstance().getRequestQueue();
        // Stopped before the cart screen is built; the requests it queues are held until start()
        // below.
        aQueue.stop();
        // Built up to resume but not yet made visible; visible() is called only after the service
        // is running.
        ActivityController<HomeActivity> aCartScreen = Robolectric.buildActivity(HomeActivity.class, AppRun.nextStarted()).create().start().postCreate(null).resume();
        Intent aStart = shadowOf(anApp).getNextStartedService();
        // Skips other started services until the start of ChatMessageService.
        while (!aStart.getComponent().getClassName().equals(ChatMessageService.class.getName())) {
            aStart = shadowOf(anApp).getNextStartedService();
        }
        CartEvents anEvents = new CartEvents();
        // Registered after the cart screen's create and resume and before the service is created,
        // so the service's messages reach this subscriber.
        EventBus.getDefault().register(anEvents);
        // Creates the service from the intent the cart started and delivers one start command,
        // with flags 0 and start id 1.
        ServiceController<ChatMessageService> aService = Robolectric.buildService(ChatMessageService.class, aStart).create().startCommand(0, 1);
        // Releases the held cart requests now that the service exists to answer the tax request.
        aQueue.start();
        HomeActivity aCart = aCartScreen.visible().get();
        assertTrue(aCart.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CartFragment);
        try {
            AppRun.idleUntil(() -> !anEvents.myTaxes.isEmpty());
            // 5% of 2 x 4.50, as the server bills it.
            assertEquals("[0.45]", anEvents.myTaxes.toString());
            // The cart shows the server's tax as "$ 0.45" somewhere in its content frame.
            assertTrue(AppRun.texts(aCart.findViewById(R.id.content_frame)).contains("$ 0.45"));
        } finally {
            // Unregisters in finally so this subscriber never stays on the default EventBus after
            // the test, even when an assertion fails.
            EventBus.getDefault().unregister(anEvents);
            aService.destroy();
        }
    }
}
