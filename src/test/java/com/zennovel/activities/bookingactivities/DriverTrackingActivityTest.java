/*
 * Robolectric tests of the driver tracking screen. A backend from OrderRun.start() moves a cash
 * order through accept, driver assignment and pick-up. The test then opens the order tabs and goes
 * from the order detail through the status screen to tracking. It checks the order texts, the
 * driver photo, the bike marker and the call button. track() needs an already open tab screen, and
 * bike() reads the private map field by reflection, so both rely on the activity's internals
 * staying as they are.
 */
package com.zennovel.activities.bookingactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp-xxhdpi")
public class DriverTrackingActivityTest {

    /**
     * Backend returned by OrderRun.start() in setUp; each test steers order states and the
     * driver's position through it.
     */
    private Backend myBackend;

    @Before
    public void setUp() {
        myBackend = OrderRun.start();
    }

    /**
     * Opens tracking from the order detail: the status screen must already be finishing, because
     * it hands a picked-up order straight on to DriverTrackingActivity. The 1000 ms settle lets
     * the screen load its detail and draw the map before callers check it.
     */
    private static DriverTrackingActivity track(OrderTabActivity aTabs) {
        OrderStatusActivity aStatus = OrderRun.trackFromDetail(aTabs);
        assertTrue(aStatus.isFinishing());
        DriverTrackingActivity aTracking = AppRun.startNext(DriverTrackingActivity.class);
        AppRun.settle(1000);
        return aTracking;
    }

    private static String bike(DriverTrackingActivity aTracking) {
        // Read by reflection from the private field myGoogleMap, so renaming that field breaks
        // these tests.
        GoogleMap aMap = ReflectionHelpers.getField(aTracking, "myGoogleMap");
        // Index order matters: the user marker must come first and the bike second.
        assertEquals(2, aMap.getMarkers().size());
        assertEquals(R.drawable.icon_marker_user, aMap.getMarkers().get(0).getIcon().getResourceId());
        Marker aBike = aMap.getMarkers().get(1);
        assertEquals(R.drawable.icon_bike, aBike.getIcon().getResourceId());
        // Plain double-to-string joining, so 30.2672 and -97.7431 give "30.2672,-97.7431".
        return aBike.getPosition().latitude + "," + aBike.getPosition().longitude;
    }

    /**
     * The bike moves live only through the socket (RealTimeTest); here it is drawn where the
     * order detail puts the driver when the screen opens.
     */
    @Test
    public void aPickedUpOrderShowsItsDriverAndTheBikeWhereTheDriverIsAndCallOpensTheDialler() {
        // The order has to be placed, accepted, given a driver and picked up before tracking shows
        // the picked-up message.
        String aOrderId = OrderRun.placeCashOrder();
        myBackend.accept(aOrderId);
        myBackend.assignDriver(aOrderId);
        myBackend.pickUp(aOrderId);
        OrderTabActivity aTabs = OrderRun.openOrders();
        DriverTrackingActivity aTracking = track(aTabs);
        List<String> aTexts = AppRun.texts(aTracking.getWindow().getDecorView());
        // The list of texts is the failure message, so a missing text shows what was on screen
        // instead.
        assertTrue(aTexts.toString(), aTexts.containsAll(Arrays.asList("Order no. " + aOrderId, "4 items $ 18.20", "Sam Rivera has picked up your order")));
        ImageView aPhoto = (ImageView) aTracking.findViewById(R.id.activity_driver_tracking_IMG_driver);
        assertTrue(aPhoto.getDrawable() instanceof BitmapDrawable);
        // The photo must be a bitmap that was not made from the icon_nouser placeholder, so it is
        // the driver's own image.
        assertTrue(shadowOf(aPhoto.getDrawable()).getCreatedFromResId() != R.drawable.icon_nouser);
        assertEquals("30.2672,-97.7431", bike(aTracking));

        aTracking.findViewById(R.id.activity_driver_tracking_BTN_call).performClick();
        // Clicking call asks for two permissions, in this order, in a single request.
        String[] aAsked = shadowOf(aTracking).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE), Arrays.asList(aAsked));
        shadowOf(aTracking.getApplication()).grantPermissions(aAsked);
        // Robolectric does not deliver the permission result by itself, so the test grants both
        // permissions and then calls the callback with the same request code.
        aTracking.onRequestPermissionsResult(shadowOf(aTracking).getLastRequestedPermission().requestCode, aAsked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Once permission is granted, the next started intent must dial the driver's number rather
        // than place the call.
        Intent aDial = AppRun.nextStarted();
        assertEquals(Intent.ACTION_DIAL, aDial.getAction());
        assertEquals("tel:+15125550199", aDial.getDataString());

        // The driver moves after the screen is already open, so the first screen keeps the old
        // position. Only a new tracking screen opened from the same tabs shows 30.268,-97.7425,
        // which proves the position is read when the screen opens.
        myBackend.moveDriver(aOrderId, 30.268, -97.7425);
        aTracking.findViewById(R.id.activity_driver_tracking_LAY_back).performClick();
        assertTrue(aTracking.isFinishing());
        assertEquals("30.268,-97.7425", bike(track(aTabs)));
    }
}
