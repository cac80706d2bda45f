/*
 * Robolectric tests of the restaurant details screen, started directly with the intent extras a
 * restaurant list would send. Each test resets the app and fixes the clock at 16:00 before it
 * runs. One test checks the loaded menu, that pull to refresh leaves only category names, and that
 * tapping a category opens its food list. The other opens the screen at 21:20, when few delivery
 * slots remain, and checks that it still loads.
 */
package com.zennovel.activities.bookingactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.zennovel.AppRun;
import com.zennovel.CheckoutRun;
import com.zennovel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class RestuarantDetailsListScreenTest {

    @Before
    public void setUp() {
        AppRun.start().reset();
        CheckoutRun.setClock(16, 0);
    }

    @After
    public void tearDown() {
        CheckoutRun.resetClock();
    }

    /** The details screen of Spice Route Kitchen, as the app starts it. */
    private static RestuarantDetailsListScreen spiceRoute() {
        CheckoutRun.launch();
        Intent anIntent = new Intent(RuntimeEnvironment.getApplication(), RestuarantDetailsListScreen.class);
        anIntent.putExtra("rating", "4.4");
        anIntent.putExtra("rest_id", "r1");
        // The image URL is the backend base URL with "mobile/" replaced by the restaurant image
        // path.
        anIntent.putExtra("image_url", AppRun.start().getBaseUrl().replace("mobile/", "images/restaurants/r1.png"));
        anIntent.putExtra("rest_name", "Spice Route Kitchen");
        anIntent.putExtra("rest_time", "35 Mins");
        anIntent.putExtra("closetime", "11:59 PM");
        anIntent.putExtra("address", "310 Congress Avenue, Downtown, Austin");
        return Robolectric.buildActivity(RestuarantDetailsListScreen.class, anIntent).setup().get();
    }

    @Test
    public void theUnstartedMenuScreensLoadTheMenuAndItsCategories() {
        RestuarantDetailsListScreen aScreen = spiceRoute();
        ListView aMenu = aScreen.findViewById(R.id.activity_restuarant_details_EXPLV);
        // The menu adapter is set only after loading, so the test waits for it and then lets the
        // rows draw.
        AppRun.idleUntil(() -> aMenu.getAdapter() != null);
        AppRun.settle(200);
        List<String> aShown = AppRun.texts(aScreen.getWindow().getDecorView());
        assertTrue(aShown.containsAll(Arrays.asList("Spice Route Kitchen", "4.4", "11:59 PM", "35 Mins", "Recommended", "Vegetable Samosa",
                "Paneer Tikka", "Vegetarian", "Dal Makhani and 1 more", "Chicken Biryani", "Masala Chai")));

        CheckoutRun.pull(aScreen.findViewById(R.id.activity_restuarant_details_LAY_refresh));
        // After the pull the list is expected to show only the five category names, in this order.
        AppRun.waitFor(() -> Arrays.asList("Recommended", "Starters", "Curries", "Biryani", "Drinks").equals(AppRun.texts(aMenu)));
        for (String aCategory : new String[]{"Starters", "Curries"}) {
            CheckoutRun.tapRow(aMenu, aCategory);
            FoodListActivity aFoods = CheckoutRun.startWhenAsked(FoodListActivity.class);
            // Each category opens a food list whose second text is that category's name.
            AppRun.waitFor(() -> AppRun.texts(aFoods.getWindow().getDecorView()).indexOf(aCategory) == 1);
            assertFalse(aFoods.isFinishing());
        }
    }

    @Test
    public void lateInTheEveningTheScreenOpensWithTheSlotsLeftToday() {
        // Slots then start at 11:15 PM, so fewer start times than end times are left.
        CheckoutRun.setClock(21, 20);
        RestuarantDetailsListScreen aScreen = spiceRoute();
        ListView aMenu = aScreen.findViewById(R.id.activity_restuarant_details_EXPLV);
        AppRun.idleUntil(() -> aMenu.getAdapter() != null);
        // Loading the menu with so few slots left must not close the screen.
        assertFalse(aScreen.isFinishing());
    }
}
