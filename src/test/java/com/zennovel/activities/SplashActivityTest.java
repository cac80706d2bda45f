/*
 * Checks the launch path. On the first start, Splash opens the walkthrough, and Skip leads to Home
 * showing HomeFragment with a non-empty restaurant list. A second Splash start goes straight to
 * Home, so the walkthrough appears only once. Unlike the other activity tests, setUp calls
 * AppRun.start() without reset().
 */
package com.zennovel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.zennovel.AppRun;
import com.zennovel.R;
import com.zennovel.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        AppRun.start();
    }

    @Test
    public void theWalkthroughShowsOnceThenTheLauncherOpensHomeWithNearbyRestaurants() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        WalkThroughActivity aWalkThrough = AppRun.startNext(WalkThroughActivity.class);

        aWalkThrough.findViewById(R.id.activity_walkthrough_LAY_skip).performClick();
        HomeActivity aHome = AppRun.startNext(HomeActivity.class);
        assertTrue(aHome.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        final ListView aRestaurantLV = (ListView) aHome.findViewById(R.id.activity_home_LV);
        // The list is ready once its adapter exists and holds at least one restaurant.
        AppRun.idleUntil(() -> aRestaurantLV.getAdapter() != null && aRestaurantLV.getAdapter().getCount() > 0);

        Robolectric.buildActivity(SplashActivity.class).setup();
        // This time the next intent Splash starts targets HomeActivity.
        assertEquals(HomeActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }
}
