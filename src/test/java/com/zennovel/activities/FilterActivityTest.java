/*
 * Tests the cuisine filter reached from the Home list. openFilter taps the filter row and waits
 * for all 8 cuisines. ticked reads selections from the adapter's backing list, and tick clicks
 * rows by cuisine name. The single test covers the empty-selection alert, applying two cuisines to
 * the 5-restaurant list, the selection being remembered when the filter reopens, and a reset that
 * restores all restaurants.
 */
package com.zennovel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zennovel.AppRun;
import com.zennovel.R;
import com.zennovel.adapters.FilterListAdapter;
import com.zennovel.fragment.HomeFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    @Before
    public void setUp() {
        AppRun.start().reset();
    }

    private static FilterActivity openFilter(HomeActivity aHome) {
        AppRun.tapRipple(aHome.findViewById(R.id.activity_home_RV_filter));
        FilterActivity aFilter = AppRun.startNext(FilterActivity.class);
        final ListView aList = aFilter.findViewById(R.id.activity_filter_LV_filter);
        // The list is ready only when it has an adapter and all 8 cuisines.
        AppRun.idleUntil(() -> aList.getAdapter() != null && aList.getCount() == 8);
        return aFilter;
    }

    /** The cuisines ticked in the filter list. */
    private static List<String> ticked(FilterActivity aFilter) {
        ListView aList = aFilter.findViewById(R.id.activity_filter_LV_filter);
        List<String> aNames = new ArrayList<>();
        for (int i = 0; i < aList.getCount(); i++) {
            // Reads the selected flag from the adapter's data, not from the row views, so the
            // result does not depend on which rows are drawn.
            if (((FilterListAdapter) aList.getAdapter()).getArrayList().get(i).isSelected()) {
                aNames.add(((FilterListAdapter) aList.getAdapter()).getArrayList().get(i).getFilterCuisineName());
            }
        }
        return aNames;
    }

    private static void tick(FilterActivity aFilter, String aCuisine) {
        ListView aList = aFilter.findViewById(R.id.activity_filter_LV_filter);
        for (int i = 0; i < aList.getCount(); i++) {
            if (((FilterListAdapter) aList.getAdapter()).getArrayList().get(i).getFilterCuisineName().equals(aCuisine)) {
                // getChildAt takes an index among the visible children, so the position is shifted
                // by the first visible position. The loop has no break, so every row with a
                // matching name is clicked.
                aList.performItemClick(aList.getChildAt(i - aList.getFirstVisiblePosition()), i, i);
            }
        }
    }

    @Test
    public void applyShowsOnlyTheChosenCuisinesIsRememberedAndResetBringsAllBack() {
        HomeActivity aHome = AppRun.launchHome();
        final ListView aHomeList = aHome.findViewById(R.id.activity_home_LV);
        AppRun.idleUntil(() -> aHomeList.getChildCount() == 5);

        FilterActivity aFilter = openFilter(aHome);
        // Applying with nothing ticked shows the alert and keeps the filter screen open.
        AppRun.tapRipple(aFilter.findViewById(R.id.activity_filter_RV_apply));
        MaterialDialog anAlert = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Select at least one cuisine", anAlert.getContentView().getText().toString());
        anAlert.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(!aFilter.isFinishing());

        tick(aFilter, "Pizza");
        tick(aFilter, "Mexican");
        AppRun.tapRipple(aFilter.findViewById(R.id.activity_filter_RV_apply));
        assertTrue(aFilter.isFinishing());
        // With Pizza and Mexican ticked, 2 of the 5 restaurants remain.
        AppRun.idleUntil(() -> aHomeList.getChildCount() == 2);
        assertTrue(HomeFragmentTest.names(aHomeList).containsAll(Arrays.asList("Pasta Bella", "Taco Corner")));

        aFilter = openFilter(aHome);
        // ticked returns names in list order, so this expects Pizza to come before Mexican in the
        // list.
        assertEquals(Arrays.asList("Pizza", "Mexican"), ticked(aFilter));
        // The filter row followed by the dialog's positive button clears the filter; Home goes
        // back to 5 rows and the reopened filter has nothing ticked.
        AppRun.tapRipple(aFilter.findViewById(R.id.activity_filter_RV_filter));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.idleUntil(() -> aHomeList.getChildCount() == 5);
        assertTrue(ticked(openFilter(aHome)).isEmpty());
    }
}
