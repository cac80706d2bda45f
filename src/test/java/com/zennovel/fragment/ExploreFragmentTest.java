/*
 * Walks the explore screen reached from the home tab bar. It starts from a grid of eight cuisines,
 * where tapping one lists its restaurants and the close icon returns to the grid. A search box
 * starts searching from three letters. Results replace the grid with a list of restaurant rows, or
 * with a no-match text that names the query. The restaurants helper reads the names off the list's
 * laid-out rows.
 */
package com.zennovel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennovel.AppRun;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.bookingactivities.RestaurantCategories;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExploreFragmentTest {

    @Before
    public void setUp() {
        AppRun.start().reset();
    }

    /**
     * Only child views are read, meaning the rows laid out at that moment rather than every item
     * in the adapter.
     */
    private static List<String> restaurants(ListView aList) {
        List<String> aNames = new ArrayList<>();
        for (int i = 0; i < aList.getChildCount(); i++) {
            aNames.add(((TextView) aList.getChildAt(i).findViewById(R.id.layout_inflate_explore_list_item_TXT_restname)).getText().toString());
        }
        return aNames;
    }

    @Test
    public void exploreListsCuisinesTheirRestaurantsAndSearchesFromThreeLetters() {
        HomeActivity aHome = AppRun.launchHome();
        AppRun.tapRipple(aHome.findViewById(R.id.activity_main_home_RV_explore));
        final GridView aGrid = aHome.findViewById(R.id.activity_explore_GRD_cusine);
        final ListView aList = aHome.findViewById(R.id.activity_explore_LV_restuarant);
        final TextView aNoMatch = aHome.findViewById(R.id.activity_explore_TXT_no_match);
        final View aClose = aHome.findViewById(R.id.actvity_explore_IMG_close);
        EditText aSearch = aHome.findViewById(R.id.activity_explore_ET_search);
        // The grid must hold exactly eight cuisines before the test goes on.
        AppRun.idleUntil(() -> aGrid.getAdapter() != null && aGrid.getCount() == 8);

        // A cuisine's restaurants; a tap opens the menu.
        for (int i = 0; i < aGrid.getChildCount(); i++) {
            // Every grid child named Pizza is clicked, with its index passed as both position and
            // id.
            if (((TextView) aGrid.getChildAt(i).findViewById(R.id.layout_inflate_cusine_grid_item_TXT_name)).getText().toString().equals("Pizza")) {
                aGrid.performItemClick(aGrid.getChildAt(i), i, i);
            }
        }
        // Pizza lists only Pasta Bella and hides the grid.
        AppRun.idleUntil(() -> aList.getVisibility() == View.VISIBLE && restaurants(aList).equals(java.util.Arrays.asList("Pasta Bella")));
        assertFalse(aGrid.isShown());
        aList.performItemClick(aList.getChildAt(0), 0, 0);
        assertEquals(RestaurantCategories.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        // The close icon brings the cuisines back.
        aClose.performClick();
        AppRun.settle(1600);
        AppRun.idleUntil(() -> aGrid.isShown() && aList.getVisibility() == View.GONE);

        // Two letters search nothing; from three letters on the names, cuisines and dishes are searched.
        aSearch.setText("ta");
        // After two letters the grid is still shown, since no search replaced it.
        AppRun.settle(1600);
        assertTrue(aGrid.isShown());
        aSearch.setText("taco");
        AppRun.settle(1600);
        AppRun.idleUntil(() -> aList.getVisibility() == View.VISIBLE && restaurants(aList).equals(java.util.Arrays.asList("Taco Corner")));
        assertEquals(View.VISIBLE, aClose.getVisibility());
        // The delivery time is read trimmed and must be a number followed by " Mins".
        assertTrue(((TextView) aList.getChildAt(0).findViewById(R.id.layout_inflate_explore_list_item_TXT_delivery_time)).getText().toString().trim().matches("\\d+ Mins"));

        aSearch.setText("zzz");
        AppRun.settle(1600);
        AppRun.idleUntil(() -> aNoMatch.getVisibility() == View.VISIBLE);
        assertEquals("No results for 'zzz'", aNoMatch.getText().toString());
        // Going back to two letters hides the no-match text again.
        aSearch.setText("zz");
        AppRun.settle(1600);
        assertEquals(View.GONE, aNoMatch.getVisibility());

        // Closing also empties the search box.
        aClose.performClick();
        AppRun.settle(1600);
        AppRun.idleUntil(() -> aGrid.isShown() && aSearch.getText().length() == 0);
    }
}
