/*
 * Checks how the app handles push messages. setUp starts and resets the backend replacement and
 * sets the device clock to 16:00 local time. Each test drives the app's own screens through
 * CheckoutRun and AppRun, and has the backend queue pushes for a device token. The first test
 * replays those queued pushes through deliver and checks where each notification's tap leads. The
 * second test signs up a new phone number and checks that its token is stored and that the backend
 * pushes to it. tearDown clears the token and restores the time zone.
 */
package com.zennovel.FCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.zennovel.AppRun;
import com.zennovel.CheckoutRun;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.bookingactivities.DriverTrackingActivity;
import com.zennovel.activities.bookingactivities.OrderStatusActivity;
import com.zennovel.activities.login.FinalLoginActivity;
import com.zennovel.activities.login.FinalOTPVerificationActivity;
import com.zennovel.activities.login.FinalPreLoginActivty;
import com.zennovel.activities.orders.OrderTabActivity;
import com.zennovel.activities.registration.SignupActivity;
import com.zennovel.backend.Backend;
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

import java.util.Collections;
import java.util.List;

/** Push messages from the backend, handed to the app as the device's Play services would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class PushTest {

    /**
     * The same backend instance that AppRun starts for the app, so the test can drive order events
     * and read the pushes it queued.
     */
    private Backend myBackend;

    @Before
    public void setUp() {
        myBackend = AppRun.start();
        // Reset before each test, so the six pushes counted in the first test come only from its
        // own events.
        myBackend.reset();
        // Setting the clock by time zone means every run sees the same local time of day, whatever
        // the host's real time.
        CheckoutRun.setClock(16, 0);
    }

    @After
    public void tearDown() {
        // Each test sets its own token; clearing it keeps the next test from inheriting it.
        FirebaseInstanceId.setToken(null);
        CheckoutRun.resetClock();
    }

    /**
     * Hands a push to the app's messaging service, created for it as the platform does; returns
     * where its notification's tap leads.
     */
    private static Intent deliver(String aData) {
        MyFirebaseMessagingService aService = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        aService.onMessageReceived(new RemoteMessage("fcm", Collections.singletonMap("data", aData)));
        NotificationManager aManager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted under id 101; if the service used another id this is null
        // and the next line fails.
        Notification aNotification = shadowOf(aManager).getNotification(101);
        Intent aTap = shadowOf(aNotification.contentIntent).getSavedIntent();
        // Clears all notifications, so the next deliver reads only the one its own push posted
        // under the reused id 101.
        aManager.cancelAll();
        return aTap;
    }

    @Test
    public void eachPushPostsANotificationWhoseTapOpensItsScreen() {
        FirebaseInstanceId.setToken("token-alex");
        String anOrderId = AppRun.orderSamosa(CheckoutRun.logIn(CheckoutRun.launch()));
        myBackend.accept(anOrderId);
        myBackend.assignDriver(anOrderId);
        myBackend.pickUp(anOrderId);
        // Each of these four backend events queues one push for token-alex, in this order.
        myBackend.cancelByAdmin(anOrderId);
        // The open app hears the same events on its socket and opens their alerts: they are let
        // pass before the next order.
        AppRun.idleUntil(() -> {
            Intent aStarted = AppRun.nextStarted();
            return aStarted != null && "admin_cancel".equals(aStarted.getStringExtra("ORDER_ACTION"));
        });
        AppRun.settle(1000);
        // Drains every activity start the alerts queued, so the next order's screens are not mixed
        // with them.
        while (AppRun.nextStarted() != null) {
            AppRun.settle(200);
        }
        // A second order, placed from a freshly built Home and then rejected, queues the fifth
        // push.
        myBackend.reject(AppRun.orderSamosa(Robolectric.buildActivity(HomeActivity.class).setup().get()));
        myBackend.sendAdminNotification("Holiday hours", "We close at 8 pm today");
        List<String> aPushes = myBackend.pushesTo("token-alex");
        // Six pushes: accepted, driver assigned, picked up, admin cancel, rejected, admin
        // notification, at indices 0 to 5.
        assertEquals(6, aPushes.size());

        Intent anAccepted = deliver(aPushes.get(0));
        assertEquals(OrderStatusActivity.class.getName(), anAccepted.getComponent().getClassName());
        assertEquals(anOrderId, anAccepted.getStringExtra("ORDER_ID_INTENT"));
        assertEquals("order_accepted", anAccepted.getStringExtra("ORDER_ACTION"));
        // The driver-assigned push carries the name of the driver the backend assigned.
        assertEquals("Sam Rivera", deliver(aPushes.get(1)).getStringExtra("DRIVER_NAME"));

        Intent aPickedUp = deliver(aPushes.get(2));
        assertEquals(OrderStatusActivity.class.getName(), aPickedUp.getComponent().getClassName());
        // Opening the status screen from a picked-up tap makes it start driver tracking right
        // away, which is read next.
        Robolectric.buildActivity(OrderStatusActivity.class, aPickedUp).setup();
        DriverTrackingActivity aTracking = AppRun.startNext(DriverTrackingActivity.class);
        assertEquals("Order no. " + anOrderId,
                ((TextView) aTracking.findViewById(R.id.activity_driver_tracking_TXT_order_number)).getText().toString());

        // subList(3, 5) holds indices 3 and 4, the admin cancel and the rejection; both closed
        // orders lead to the orders tab.
        for (String aPush : aPushes.subList(3, 5)) {
            Intent aClosed = deliver(aPush);
            assertEquals(OrderTabActivity.class.getName(), aClosed.getComponent().getClassName());
            assertEquals("push", aClosed.getStringExtra("tag"));
        }

        Intent anAdmin = deliver(aPushes.get(5));
        assertEquals(HomeActivity.class.getName(), anAdmin.getComponent().getClassName());
        Robolectric.buildActivity(HomeActivity.class, anAdmin).setup();
        // Any dialog that is still showing and holds both the title and the message counts;
        // several dialogs may have been shown.
        boolean aShown = false;
        for (Dialog aDialog : ShadowDialog.getShownDialogs()) {
            List<String> aTexts = AppRun.texts(aDialog.getWindow().getDecorView());
            aShown |= aDialog.isShowing() && aTexts.contains("Holiday hours") && aTexts.contains("We close at 8 pm today");
        }
        assertTrue(aShown);
    }

    @Test
    public void theDeviceTokenReachesTheServerAtSignup() {
        Application anApp = RuntimeEnvironment.getApplication();
        FirebaseInstanceId.setToken("token-new-user");
        HomeActivity aHome = CheckoutRun.launch();
        CheckoutRun.ripple(aHome.findViewById(R.id.activity_main_home_RV_account));
        aHome.findViewById(R.id.activity_notlogin_BTN_login).performClick();
        AppRun.startNext(FinalPreLoginActivty.class).findViewById(R.id.activity_final_prelogin_LAY_mobile_parent).performClick();
        FinalLoginActivity aLogin = AppRun.startNext(FinalLoginActivity.class);
        ((TextView) aLogin.findViewById(R.id.activity_final_login_TXT_mobile)).setText("5125550142");
        aLogin.findViewById(R.id.activity_final_login_FAB_submit).performClick();
        CheckoutRun.startWhenAsked(FinalOTPVerificationActivity.class).findViewById(R.id.activity_final_otp_verification_LAY_continue).performClick();
        SignupActivity aSignup = CheckoutRun.startWhenAsked(SignupActivity.class);
        ((TextView) aSignup.findViewById(R.id.activity_signup_ET_firstname)).setText("Jordan");
        ((TextView) aSignup.findViewById(R.id.activity_signup_ET_lastname)).setText("Lee");
        ((TextView) aSignup.findViewById(R.id.activity_signup_ET_email)).setText("jordan.lee@example.com");
        aSignup.findViewById(R.id.activity_signup_TXT_submit).performClick();
        // Waits until the signup reply makes the app start its next screen.
        AppRun.idleUntil(() -> shadowOf(anApp).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        // The Play services token set above must be what the app saved as its device id.
        assertEquals("token-new-user", new SharedPreference(anApp).getGcmId());

        myBackend.sendAdminNotification("Welcome", "Your first delivery is free");
        // Exactly one push to the new token shows that the signup sent the token to the server.
        assertEquals(1, myBackend.pushesTo("token-new-user").size());
    }
}
