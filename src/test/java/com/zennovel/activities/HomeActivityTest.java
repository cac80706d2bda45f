/*
 * Drives HomeActivity's bottom tabs and the behaviour around them. Each test starts from
 * AppRun.start().reset() and, through launchHomeWithList, waits for Home's 5-row list. shown reads
 * the fragment in content_frame, and shownWithId finds a visible view by id. The tests cover:
 * receivers left behind by tabs the user has moved away from, the tab colours and cart badge,
 * double-back exit, the store update prompt and its cancellation when Home has finished, and
 * location listeners being removed once a fix arrives.
 */
package com.zennovel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zennovel.AppRun;
import com.zennovel.R;
import com.zennovel.activities.bookingactivities.RestaurantCategories;
import com.zennovel.fragment.AccountFragment;
import com.zennovel.fragment.CartFragment;
import com.zennovel.fragment.ExploreFragment;
import com.zennovel.fragment.HomeFragment;
import com.zennovel.backend.Backend;
import com.zennovel.fragment.HomeFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        AppRun.start().reset();
    }

    private static HomeActivity launchHomeWithList() {
        HomeActivity aHome = AppRun.launchHome();
        final ListView aList = aHome.findViewById(R.id.activity_home_LV);
        AppRun.idleUntil(() -> aList.getChildCount() == 5);
        return aHome;
    }

    private static Fragment shown(HomeActivity aHome) {
        return aHome.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Depth-first search that returns the first view with the id that is actually shown. isShown
     * also requires every ancestor to be visible, so hidden copies of the same layout are skipped.
     * Returns null if none is found.
     */
    private static View shownWithId(View aView, int anId) {
        if (aView.getId() == anId && aView.isShown()) {
            return aView;
        }
        if (aView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) aView).getChildCount(); i++) {
                View aFound = shownWithId(((ViewGroup) aView).getChildAt(i), anId);
                if (aFound != null) {
                    return aFound;
                }
            }
        }
        return null;
    }

    /** Tabs left behind stop listening: receivers don't pile up, and the order screen's back reaches no old cart tab. */
    @Test
    public void tabsLeftBehindNoLongerHearTheAppsBroadcasts() {
        HomeActivity aHome = launchHomeWithList();
        // Two round trips between Cart and Home, which would leave extra receivers if tabs that
        // are left behind kept theirs.
        for (int aTab : new int[]{R.id.activity_main_home_RV_cart, R.id.activity_main_home_RV_home, R.id.activity_main_home_RV_cart, R.id.activity_main_home_RV_home}) {
            AppRun.tapRipple(aHome.findViewById(aTab));
        }
        AppRun.settle(300);
        assertTrue(shown(aHome) instanceof HomeFragment);
        ShadowApplication anApp = shadowOf(RuntimeEnvironment.getApplication());
        // Exactly one receiver per action shows that the tabs switched away from have unregistered
        // theirs.
        assertEquals(1, anApp.getReceiversForIntent(new Intent("com.finish.filterpage")).size());
        assertEquals(1, anApp.getReceiversForIntent(new Intent("com.finish.savedeliverypage")).size());

        // What OrderPlaceActivity's back sends: only a cart tab on screen reopens the cart.
        assertEquals(0, anApp.getReceiversForIntent(new Intent("com.finish.refreshpage")).size());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.finish.refreshpage"));
        AppRun.settle(300);
        // nextStarted is null, so nothing was opened by the broadcast.
        assertNull(AppRun.nextStarted());
    }

    @Test
    public void tabsSwitchPagesTheBadgeCountsCartItemsAndTwoBacksExit() {
        HomeActivity aHome = launchHomeWithList();
        // Two tacos into the cart from Taco Corner's menu, then back to Home.
        ListView aList = aHome.findViewById(R.id.activity_home_LV);
        // The row is found by name, so the test does not depend on the order of restaurants.
        int aTaco = HomeFragmentTest.names(aList).indexOf("Taco Corner");
        aList.performItemClick(aList.getChildAt(aTaco), aTaco, aTaco);
        final RestaurantCategories aMenu = AppRun.startNext(RestaurantCategories.class);
        AppRun.idleUntil(() -> shownWithId(aMenu.getWindow().getDecorView(), R.id.layout_inflate_recommended_grid_item_LAY_add) != null);
        shownWithId(aMenu.getWindow().getDecorView(), R.id.layout_inflate_recommended_grid_item_LAY_add).performClick();
        SpecialInstructionActivity aDish = AppRun.startNext(SpecialInstructionActivity.class);
        // One plus raises the dish quantity, so the badge later reads "2".
        aDish.findViewById(R.id.activity_special_instruction_LAY_plus).performClick();
        aDish.findViewById(R.id.activity_special_instruction_BTN_additem).performClick();
        aMenu.onBackPressed();

        TextView aBadge = aHome.findViewById(R.id.activity_home_TXT_notification_count);
        TextView anExploreTXT = aHome.findViewById(R.id.activity_main_home_TXT_explore);
        TextView aHomeTXT = aHome.findViewById(R.id.activity_main_home_TXT_home);
        // The selected tab's text uses colorPrimary and the others use unselected_menu_color; the
        // later asserts compare against these two values.
        int aChosen = aHome.getResources().getColor(R.color.colorPrimary);
        int aGrey = aHome.getResources().getColor(R.color.unselected_menu_color);
        AppRun.tapRipple(aHome.findViewById(R.id.activity_main_home_RV_explore));
        AppRun.settle(300);
        assertTrue(shown(aHome) instanceof ExploreFragment);
        assertEquals(aChosen, anExploreTXT.getCurrentTextColor());
        assertEquals(aGrey, aHomeTXT.getCurrentTextColor());
        assertEquals(View.VISIBLE, aBadge.getVisibility());
        assertEquals("2", aBadge.getText().toString());

        AppRun.tapRipple(aHome.findViewById(R.id.activity_main_home_RV_cart));
        AppRun.settle(300);
        assertTrue(shown(aHome) instanceof CartFragment);
        // The badge is hidden while the cart tab is shown and comes back with the same count on
        // other tabs.
        assertEquals(View.GONE, aBadge.getVisibility());
        AppRun.tapRipple(aHome.findViewById(R.id.activity_main_home_RV_account));
        AppRun.settle(300);
        assertTrue(shown(aHome) instanceof AccountFragment);
        assertEquals("2", aBadge.getText().toString());
        assertEquals(View.VISIBLE, aBadge.getVisibility());
        AppRun.tapRipple(aHome.findViewById(R.id.activity_main_home_RV_home));
        AppRun.settle(300);
        assertTrue(shown(aHome) instanceof HomeFragment);
        assertEquals(aChosen, aHomeTXT.getCurrentTextColor());

        // One back only warns; a second one within two seconds closes the app.
        aHome.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(aHome.isFinishing());
        // Waiting 2100 ms passes the two-second window, so the next back only warns again; the
        // back after it falls inside the new window and finishes Home.
        AppRun.settle(2100);
        aHome.onBackPressed();
        assertFalse(aHome.isFinishing());
        aHome.onBackPressed();
        assertTrue(aHome.isFinishing());
    }

    @Test
    public void aDifferentVersionOnTheStorePageOffersTheUpdate() {
        launchHomeWithList();
        // The 1500 ms settle gives the version check time to run; with the default store version
        // no AlertDialog appears.
        AppRun.settle(1500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // A store version of "1.1" differs from the app's, so a fresh launch through Splash
        // prompts. The positive button opens the market page and finishes Home.
        Backend.start().setStoreVersion("1.1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeActivity aHome = AppRun.startNext(HomeActivity.class);
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog aPrompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(aPrompt.getWindow().getDecorView()).contains("Update available"));
        aPrompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(100);
        Intent aStore = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, aStore.getAction());
        assertEquals("market://details?id=com.zennovel", aStore.getDataString());
        assertTrue(aHome.isFinishing());
    }

    @Test
    public void anUpdateFoundAfterHomeWasLeftIsNotOffered() {
        HomeActivity aHome = launchHomeWithList();
        AppRun.settle(1500);
        Backend.start().setStoreVersion("1.1");
        // The check is started and Home is finished right away, so its result arrives after Home
        // has been left and must not show a dialog.
        aHome.forceUpdate();
        aHome.finish();
        AppRun.settle(1500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void theScreensLocationRequestsEndWithTheirFix() {
        HomeActivity aHome = launchHomeWithList();
        LocationManager aManager = (LocationManager) aHome.getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(aManager).getLocationUpdateListeners().isEmpty());
        // Sends one fix from each of the GPS and network providers; afterwards the screen must
        // have removed every listener it registered.
        for (String aProvider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location aFix = new Location(aProvider);
            aFix.setLatitude(30.2686);
            aFix.setLongitude(-97.7426);
            aFix.setTime(System.currentTimeMillis());
            shadowOf(aManager).simulateLocation(aFix);
        }
        AppRun.settle(100);
        assertTrue(shadowOf(aManager).getLocationUpdateListeners().isEmpty());
    }
}
