/*
 * Tests the favourites screen, which lists restaurants liked by the logged-in user. Each test
 * opens it through openFavorites, which waits for the list adapter and lays the window out so rows
 * exist as children. closedLabel and openFirst both act on the first row. The tests cover unliking
 * a restaurant from its menu, a restaurant marked unavailable, and opening hours that run past
 * midnight under a fixed clock.
 */
package com.zennovel.activities.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.lid.lib.LabelImageView;
import com.like.LikeButton;
import com.zennovel.AppRun;
import com.zennovel.CheckoutRun;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.bookingactivities.RestaurantCategories;
import com.zennovel.backend.Backend;
import com.zennovel.preference.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavoritesListActivityTest {

    /**
     * Kept so tests can change restaurant data before the screen loads.
     */
    private Backend myBackend;
    private FavoritesListActivity myFavorites;
    private ListView myList;

    @Before
    public void setUp() {
        myBackend = AppRun.start();
        myBackend.reset();
    }

    private void openFavorites() {
        HomeActivity aHome = AccountRun.logInAsAlex();
        AccountRun.tap(aHome.findViewById(R.id.fragment_account_RV_favorities));
        myFavorites = AccountRun.startWhenAsked(FavoritesListActivity.class);
        myList = (ListView) myFavorites.findViewById(R.id.activity_favorites_LV);
        AppRun.idleUntil(() -> myList.getAdapter() != null);
        // Without a layout pass the list has no child views, and getChildAt(0) would return null.
        AccountRun.layOut(myFavorites.getWindow().getDecorView());
    }

    private LabelImageView closedLabel() {
        // The image view of the first row carries the "closed" label.
        return (LabelImageView) myList.getChildAt(0).findViewById(R.id.layout_inflate_new_favorite_list_IMG_rest);
    }

    private RestaurantCategories openFirst() {
        myList.performItemClick(myList.getChildAt(0), 0, 0);
        return AccountRun.startWhenAsked(RestaurantCategories.class);
    }

    @Test
    public void listsTheLikedRestaurantOpensItsMenuAndUnlikingThereRemovesIt() {
        openFavorites();
        // One row: name, cuisines, rating, delivery time and offer text.
        assertEquals(Arrays.asList("Pasta Bella", "Italian,Pizza", "4.1", "40 Mins", "10.00 % off on orders above $ 20.00"), AppRun.texts(myList));
        assertFalse(closedLabel().isLabelVisual());

        RestaurantCategories aMenu = openFirst();
        final LikeButton aLike = (LikeButton) aMenu.findViewById(R.id.activity_new_category_LKE_BTN);
        // Waits until the menu has loaded the liked state, so the click below unlikes it.
        AppRun.idleUntil(aLike::isLiked);
        aLike.performClick();
        AppRun.settle(300);
        aMenu.onBackPressed();
        // Returning to favourites reloads the list, and with no likes left the empty view replaces
        // it.
        AppRun.idleUntil(() -> myFavorites.findViewById(R.id.activity_favorites_LAY_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, myList.getVisibility());
    }

    @Test
    public void aRestaurantThatIsNotTakingOrdersShowsClosedAndOpensClosed() {
        // Set before opening so the first load already sees the restaurant as not taking orders.
        myBackend.setRestaurantAvailable("r2", false);
        openFavorites();
        assertTrue(closedLabel().isLabelVisual());
        assertEquals("Closed now", closedLabel().getLabelText().toString());
        openFirst();
        // Opening a closed restaurant records that in preferences.
        assertTrue(new SharedPreference(RuntimeEnvironment.getApplication()).getRestuarantVisiblity());
    }

    @Test
    public void aRestaurantOpenUntilAfterMidnightShowsOpenLateInTheEvening() {
        // The hours wrap past midnight, so at 23:00 the time is after the opening hour though
        // later than the closing hour by clock value.
        myBackend.setRestaurantHours("r2", "18:00", "02:00");
        CheckoutRun.setClock(23, 0);
        try {
            openFavorites();
            assertFalse(closedLabel().isLabelVisual());
        } finally {
            // Restores the real clock even if an assertion fails, so later tests are not affected.
            CheckoutRun.resetClock();
        }
    }
}
