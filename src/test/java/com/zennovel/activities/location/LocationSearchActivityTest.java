/*
 * Drives the delivery-location flow under Robolectric. Home's location bar opens the location
 * search screen, which leads either to the place search or to the current position and then to the
 * map screen, whose address label names the spot; Skip or Save returns to Home, where the
 * restaurant list and area hint are checked. Each test starts from AppRun's reset state and picks
 * up each new screen with AppRun.startNext, so clicks must come in the order a user would make
 * them. The helpers share no fields: they pass activities along and wait on visible UI conditions
 * rather than on fixed waits alone. DeviceGeocoder is a Robolectric shadow of Geocoder that
 * answers reverse lookups from the backend's geocoding endpoint.
 */
package com.zennovel.activities.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;
import com.zennovel.AppRun;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.activities.FilterActivity;
import com.zennovel.activities.HomeActivity;
import com.zennovel.adapters.FilterListAdapter;
import com.zennovel.fragment.HomeFragmentTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class LocationSearchActivityTest {

    /**
     * The device's geocoder, which Robolectric has not: it names a position as the Google geocoding
     * of the backend replacement does (the nearest known place).
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Builds the query by appending "lat,lng" to GEOCODE_URL, so 32.78 and -96.78 give
         * "...32.78,-96.78". The request blocks, and only the first result's formatted_address is
         * used, so the returned list holds at most one Address.
         */
        @Implementation
        protected List<Address> getFromLocation(double aLatitude, double aLongitude, int aMax) throws Exception {
            List<Address> aList = new ArrayList<>();
            // Try-with-resources closes the stream. Network failures and JSON errors leave the
            // method as exceptions, which its throws clause allows.
            try (InputStream anIn = new URL(ServiceConstant.GEOCODE_URL + aLatitude + "," + aLongitude).openStream()) {
                // The "\\A" delimiter makes Scanner return the whole body as one token. That token
                // is parsed as a JSON object, and a body without a "results" array throws.
                JSONArray aResults = new JSONObject(new Scanner(anIn, "UTF-8").useDelimiter("\\A").next()).getJSONArray("results");
                // An empty results array gives an empty list rather than an error, so the caller
                // sees no address for that position.
                if (aResults.length() > 0) {
                    Address anAddress = new Address(Locale.US);
                    anAddress.setAddressLine(0, aResults.getJSONObject(0).getString("formatted_address"));
                    aList.add(anAddress);
                }
            }
            return aList;
        }
    }

    /**
     * These are the exact labels the map shows for the two places the tests reach. Home's search
     * text and the recent-search rows are compared against these strings character for character.
     */
    private static final String DEEP_ELLUM = "Deep Ellum, Deep Ellum, Dallas, Texas 75226, United States";
    private static final String CONGRESS = "Congress Avenue, Downtown, Austin, Texas 78701, United States";

    @Before
    public void setUp() {
        // The first test expects recent searches and saved addresses to be hidden, which holds
        // only when every test begins from this reset.
        AppRun.start().reset();
    }

    /**
     * Home counts as ready only once its list shows five rows. The later counts (two in Dallas,
     * one after filtering) are read against this starting list.
     */
    private static HomeActivity launchHomeWithList() {
        HomeActivity aHome = AppRun.launchHome();
        final ListView aList = aHome.findViewById(R.id.activity_home_LV);
        AppRun.idleUntil(() -> aList.getChildCount() == 5);
        return aHome;
    }

    /**
     * startNext collects the activity that the click started, so the click has to happen first.
     */
    private static LocationSearchActivity openLocationSearch(HomeActivity aHome) {
        aHome.findViewById(R.id.activity_home_LAY_location).performClick();
        return AppRun.startNext(LocationSearchActivity.class);
    }

    /** Types a place's name on the place search and picks the first suggestion: the map opens there. */
    private static SaveDeliveryActivity searchPlace(LocationSearchActivity aSearch, String aText) {
        // Tapping the delivery text opens a separate place-search screen instead of editing in
        // place.
        aSearch.findViewById(R.id.activity_location_search_TXT_delivery).performClick();
        GoogleLocationActivity aPlaces = AppRun.startNext(GoogleLocationActivity.class);
        ((EditText) aPlaces.findViewById(R.id.activity_google_location_ET_search)).setText(aText);
        final ListView aSuggestions = aPlaces.findViewById(R.id.activity_google_location_LV);
        // Waits for exactly one suggestion, so the typed text must match a single place. Clicking
        // it closes the place search, and only after that is the map started.
        AppRun.idleUntil(() -> aSuggestions.getChildCount() == 1);
        aSuggestions.performItemClick(aSuggestions.getChildAt(0), 0, 0);
        AppRun.idleUntil(() -> aPlaces.isFinishing());
        // Passing null means any resolved label is accepted.
        return mapShowing(AppRun.startNext(SaveDeliveryActivity.class), null);
    }

    /** Waits until the map's address label has a name (other than the one given), as the Skip link shows. */
    private static SaveDeliveryActivity mapShowing(final SaveDeliveryActivity aMap, final String aNotThis) {
        final TextView aLabel = aMap.findViewById(R.id.activity_delivery_location_TXT_set_address);
        AppRun.settle(700);
        // A label containing a comma counts as a resolved address. The progress text "Finding the
        // address…" has no comma, so it can never satisfy this check, and neither can the label
        // equal to aNotThis.
        AppRun.idleUntil(() -> aMap.findViewById(R.id.activity_deliverylocation_TXT_skip).getVisibility() == View.VISIBLE
                && aLabel.getText().toString().contains(",") && !aLabel.getText().toString().equals(aNotThis));
        return aMap;
    }

    private static String label(SaveDeliveryActivity aMap) {
        return ((TextView) aMap.findViewById(R.id.activity_delivery_location_TXT_set_address)).getText().toString();
    }

    /**
     * Dispatches down, move and up events along a horizontal line, all with the same timestamp.
     * For aDx = -200 the x values are 100, 0 and -100 at y = 100. Each event is recycled after
     * dispatch because obtain takes it from a pool.
     */
    private static void dragMap(SaveDeliveryActivity aMap, float aDx) {
        View aView = ((MapFragment) aMap.getFragmentManager().findFragmentById(R.id.map)).getView();
        long aNow = SystemClock.uptimeMillis();
        float[][] aPoints = {{100, 100}, {100 + aDx / 2, 100}, {100 + aDx, 100}};
        int[] anActions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            MotionEvent anEvent = MotionEvent.obtain(aNow, aNow, anActions[i], aPoints[i][0], aPoints[i][1], 0);
            aView.dispatchTouchEvent(anEvent);
            anEvent.recycle();
        }
    }

    /**
     * Reads the text view aTextId from each laid-out child row. ListView children are only the
     * rows currently on screen, so a long list yields just its visible part.
     */
    private static List<String> rows(ListView aList, int aTextId) {
        List<String> aTexts = new ArrayList<>();
        for (int i = 0; i < aList.getChildCount(); i++) {
            aTexts.add(((TextView) aList.getChildAt(i).findViewById(aTextId)).getText().toString());
        }
        return aTexts;
    }

    /**
     * For a Dallas point, Home must list exactly two restaurants, including both names. The hint
     * must show the short area name given, for example "Deep Ellum", "Uptown" or "Home".
     */
    private static void waitForDallas(HomeActivity aHome, String anArea) {
        final ListView aList = aHome.findViewById(R.id.activity_home_LV);
        AppRun.idleUntil(() -> aList.getChildCount() == 2);
        assertTrue(HomeFragmentTest.names(aList).containsAll(Arrays.asList("Lone Star Smokehouse", "Dragon Wok")));
        assertEquals(anArea, ((TextView) aHome.findViewById(R.id.activity_home_TXT_current_location_hint)).getText().toString());
    }

    @Test
    public void aPlaceFoundByNameOrTheCurrentPositionIsSkippedToAndKeptAmongRecentSearches() {
        HomeActivity aHome = launchHomeWithList();
        LocationSearchActivity aSearch = openLocationSearch(aHome);
        // On a fresh start both the recent-search list and the saved-address section are GONE.
        assertEquals(View.GONE, aSearch.findViewById(R.id.activity_location_search_LV_recent_Searches).getVisibility());
        assertEquals(View.GONE, aSearch.findViewById(R.id.activity_location_search_TXT_saved_address).getVisibility());

        // A place by name: the map opens there and its address label follows the map.
        SaveDeliveryActivity aMap = searchPlace(aSearch, "deep ell");
        assertEquals(DEEP_ELLUM, label(aMap));
        // Dragging 200 px left moves the camera. A single idle of the main looper shows the
        // in-progress label before the new lookup returns.
        dragMap(aMap, -200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Finding the address…", label(aMap));
        // null accepts the same label again, so the test does not depend on the drag reaching a
        // different named place.
        mapShowing(aMap, null);
        aMap.findViewById(R.id.activity_deliverylocation_TXT_skip).performClick();
        // Skip finishes both the map and the search screen at once, returning straight to Home.
        assertTrue(aMap.isFinishing() && aSearch.isFinishing());
        waitForDallas(aHome, "Deep Ellum");
        // Home's search field holds the full label, while the hint keeps only the area part.
        assertEquals(DEEP_ELLUM, ((TextView) aHome.findViewById(R.id.activity_home_TXT_search)).getText().toString());

        // The current position: back to Austin.
        aSearch = openLocationSearch(aHome);
        AppRun.tapRipple(aSearch.findViewById(R.id.activity_location_search_RV_currentlocation));
        aMap = mapShowing(AppRun.startNext(SaveDeliveryActivity.class), null);
        // The current position resolves to CONGRESS. Going back there restores the five-row list
        // and the Downtown hint.
        assertEquals(CONGRESS, label(aMap));
        aMap.findViewById(R.id.activity_deliverylocation_TXT_skip).performClick();
        final ListView aList = aHome.findViewById(R.id.activity_home_LV);
        AppRun.idleUntil(() -> aList.getChildCount() == 5);
        assertEquals("Downtown", ((TextView) aHome.findViewById(R.id.activity_home_TXT_current_location_hint)).getText().toString());

        // Recent searches, newest first: picking Deep Ellum reloads Home there.
        aSearch = openLocationSearch(aHome);
        ListView aRecent = aSearch.findViewById(R.id.activity_location_search_LV_recent_Searches);
        // Newest first: the current position was searched second, so it is at index 0 and
        // DEEP_ELLUM is at index 1.
        assertEquals(Arrays.asList(CONGRESS, DEEP_ELLUM), rows(aRecent, R.id.layout_inflate_address_list_item_TXT_address));
        // Picking a recent row finishes the search screen directly, without opening the map.
        aRecent.performItemClick(aRecent.getChildAt(1), 1, 1);
        assertTrue(aSearch.isFinishing());
        waitForDallas(aHome, "Deep Ellum");
    }

    @Test
    public void aPlaceSavedWithATypeStaysHomesDeliveryPointWhenHomeOpensAgain() {
        HomeActivity aHome = launchHomeWithList();
        SaveDeliveryActivity aMap = searchPlace(openLocationSearch(aHome), "mckinney");

        // Save asks for a type first.
        aMap.findViewById(R.id.activity_delivery_location_BTN_save).performClick();
        // Save with no type chosen keeps the map open. Choosing Work first lets the second Save
        // finish it.
        assertFalse(aMap.isFinishing());
        aMap.findViewById(R.id.activity_delivery_location_LAY_work).performClick();
        aMap.findViewById(R.id.activity_delivery_location_BTN_save).performClick();
        assertTrue(aMap.isFinishing());
        // The place found for "mckinney" lies in the Dallas set with the Uptown hint.
        waitForDallas(aHome, "Uptown");

        // Tapping the home tab again after a short settle must still give the Dallas list and the
        // Uptown hint, so the saved point outlasts reopening Home.
        AppRun.tapRipple(aHome.findViewById(R.id.activity_main_home_RV_home));
        AppRun.settle(300);
        waitForDallas(aHome, "Uptown");
    }

    @Test
    public void aSignedInUserPicksASavedAddressAndSavesTheCurrentPositionAsANewOne() {
        // This signed-in number has one saved address, which appears as a single row.
        HomeActivity aHome = AppRun.logIn(AppRun.launchHome(), "2145550102");
        LocationSearchActivity aSearch = openLocationSearch(aHome);
        final ListView aSaved = aSearch.findViewById(R.id.activity_location_search_LV_address);
        AppRun.idleUntil(() -> aSaved.getChildCount() == 1);
        assertEquals(Arrays.asList("2810 Elm Street, Deep Ellum, Dallas"), rows(aSaved, R.id.layout_inflate_address_list_item_TXT_address));
        aSaved.performItemClick(aSaved.getChildAt(0), 0, 0);
        // Picking a saved address applies it with its type ("Home") as the hint.
        waitForDallas(aHome, "Home");

        aSearch = openLocationSearch(aHome);
        AppRun.tapRipple(aSearch.findViewById(R.id.activity_location_search_RV_currentlocation));
        SaveDeliveryActivity aMap = mapShowing(AppRun.startNext(SaveDeliveryActivity.class), null);
        // The current position is saved under the Work type. Home then shows five rows with the
        // "Work" hint.
        aMap.findViewById(R.id.activity_delivery_location_LAY_work).performClick();
        aMap.findViewById(R.id.activity_delivery_location_BTN_save).performClick();
        AppRun.idleUntil(() -> aMap.isFinishing());
        final ListView aList = aHome.findViewById(R.id.activity_home_LV);
        AppRun.idleUntil(() -> aList.getChildCount() == 5);
        assertEquals("Work", ((TextView) aHome.findViewById(R.id.activity_home_TXT_current_location_hint)).getText().toString());

        final ListView aSavedNow = openLocationSearch(aHome).findViewById(R.id.activity_location_search_LV_address);
        // The saved list then has two entries, one of them CONGRESS.
        AppRun.idleUntil(() -> aSavedNow.getChildCount() == 2);
        assertTrue(rows(aSavedNow, R.id.layout_inflate_address_list_item_TXT_address).contains(CONGRESS));
    }

    @Test
    public void theCuisineFilterAppliesAtTheChosenPoint() {
        HomeActivity aHome = launchHomeWithList();
        SaveDeliveryActivity aMap = searchPlace(openLocationSearch(aHome), "deep ell");
        aMap.findViewById(R.id.activity_deliverylocation_TXT_skip).performClick();
        waitForDallas(aHome, "Deep Ellum");

        AppRun.tapRipple(aHome.findViewById(R.id.activity_home_RV_filter));
        FilterActivity aFilter = AppRun.startNext(FilterActivity.class);
        final ListView aCuisines = aFilter.findViewById(R.id.activity_filter_LV_filter);
        AppRun.idleUntil(() -> aCuisines.getCount() > 0);
        // Matches on the adapter's data, not on row views, to find "American". The row view index
        // subtracts the first visible position because ListView children start at the first row on
        // screen.
        for (int i = 0; i < aCuisines.getCount(); i++) {
            if (((FilterListAdapter) aCuisines.getAdapter()).getArrayList().get(i).getFilterCuisineName().equals("American")) {
                aCuisines.performItemClick(aCuisines.getChildAt(i - aCuisines.getFirstVisiblePosition()), i, i);
            }
        }
        AppRun.tapRipple(aFilter.findViewById(R.id.activity_filter_RV_apply));
        final ListView aList = aHome.findViewById(R.id.activity_home_LV);
        // At the Deep Ellum point, the American filter keeps only one of the two restaurants.
        AppRun.idleUntil(() -> aList.getChildCount() == 1);
        assertEquals("Lone Star Smokehouse", HomeFragmentTest.names(aList).get(0));
    }
}
