/*
 * Covers the saved-address screens: the list, the add/edit screen with its map, deletion, and the
 * place search. openAddresses logs in and opens the list. rows and row lay the window out before
 * reading, because list children exist only after layout. Each saved address shows as four texts
 * (type, address line, Edit, Delete), so 8 texts means two addresses and 12 means three. Moving
 * the map camera stands in for a drag, and the screen's address text follows the map's position,
 * which waitForAddress awaits.
 */
package com.zennovel.activities.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.zennovel.AppRun;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.location.GoogleLocationActivity;
import com.zennovel.utils.CustomMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManageAddressActivityTest {

    /**
     * Address lines of the two addresses the reset backend holds for the user.
     */
    private static final String HOME_LINE = "201 Congress Avenue, Downtown, Austin";
    private static final String WORK_LINE = "4200 Duval Street, Hyde Park, Austin";
    /**
     * Full address shown for the place at 30.2643, -97.728.
     */
    private static final String EAST_6TH = "East 6th Street, East Austin, Austin, Texas 78702, United States";

    private ManageAddressActivity myManage;
    private ListView myList;

    @Before
    public void setUp() {
        AppRun.start().reset();
    }

    private void openAddresses() {
        HomeActivity aHome = AccountRun.logInAsAlex();
        AccountRun.tap(aHome.findViewById(R.id.fragment_account_RV_address));
        myManage = AccountRun.startWhenAsked(ManageAddressActivity.class);
        myList = (ListView) myManage.findViewById(R.id.activity_manage_address_LV);
        AppRun.idleUntil(() -> myList.getAdapter() != null);
    }

    /** The type and address line of each saved address as the list shows them. */
    private List<String> rows() {
        AccountRun.layOut(myManage.getWindow().getDecorView());
        // A hidden list counts as no rows, which is how the empty state reads.
        return myList.getVisibility() == View.VISIBLE ? AppRun.texts(myList) : Arrays.<String>asList();
    }

    private View row(int aPosition, int anId) {
        AccountRun.layOut(myManage.getWindow().getDecorView());
        return myList.getChildAt(aPosition).findViewById(anId);
    }

    /** Waits for the add/edit screen's map and moves it to a place, as a drag would. */
    private static GoogleMap map(AddAddressActivity aScreen) {
        // One-element array because the callback lambda cannot assign a local variable.
        final GoogleMap[] aMap = new GoogleMap[1];
        ((CustomMapFragment) aScreen.getFragmentManager().findFragmentById(R.id.actvity_manage_add_address_MAP)).getMapAsync(m -> aMap[0] = m);
        // The map is delivered asynchronously, so the result is awaited before use.
        AppRun.idleUntil(() -> aMap[0] != null);
        return aMap[0];
    }

    private static String text(View aView) {
        return ((TextView) aView).getText().toString();
    }

    private static void waitForAddress(AddAddressActivity aScreen, String anAddress) {
        AppRun.waitFor(() -> anAddress.equals(text(aScreen.findViewById(R.id.actvity_manage_add_address_TXT_set_address))));
    }

    /**
     * Waits for the screen to close, then lets the list screen refresh.
     */
    private void save(AddAddressActivity aScreen) {
        aScreen.findViewById(R.id.actvity_manage_add_address_BTN_save).performClick();
        AppRun.idleUntil(aScreen::isFinishing);
        AppRun.settle(300);
    }

    @Test
    public void addsAnOthersAddressWithItsFlatAndLandmarkWhereTheMapWasMoved() {
        openAddresses();
        // Two saved addresses, four texts each.
        assertEquals(Arrays.asList("Home", HOME_LINE, "Edit", "Delete", "Work", WORK_LINE, "Edit", "Delete"), rows());

        AccountRun.tap(myManage.findViewById(R.id.activity_manage_address_RV_add_address));
        AddAddressActivity anAdd = AccountRun.startWhenAsked(AddAddressActivity.class);
        anAdd.findViewById(R.id.actvity_manage_add_address_LAY_home).performClick();
        // A home address already exists, so choosing Home shows the "already have a home address"
        // error.
        assertEquals(View.VISIBLE, anAdd.findViewById(R.id.activity_delivery_location_LAY_error).getVisibility());
        assertEquals(anAdd.getString(R.string.already_TXT_home_address), text(anAdd.findViewById(R.id.activity_delivery_location_TXT_display)));

        // Moves the camera as a drag would; the screen then looks up the address for the new
        // centre.
        map(anAdd).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(30.2643, -97.728)));
        waitForAddress(anAdd, EAST_6TH);
        anAdd.findViewById(R.id.actvity_manage_add_address_LAY_others).performClick();
        ((TextView) anAdd.findViewById(R.id.actvity_manage_add_address_ET_input_others)).setText("Gym");
        ((TextView) anAdd.findViewById(R.id.actvity_manage_add_address_ET_flatno)).setText("Unit 4");
        ((TextView) anAdd.findViewById(R.id.actvity_manage_add_address_ET_landmark)).setText("Next to the park");
        save(anAdd);
        // The new address adds a third row, taking the total to 12 texts.
        AppRun.idleUntil(() -> rows().size() == 12);
        assertEquals(Arrays.asList("Gym", EAST_6TH, "Edit", "Delete"), rows().subList(8, 12));

        // Row 2 is the address just added; editing it shows the flat and landmark that were saved.
        row(2, R.id.layout_inflate_manage_address_list_LAY_edit).performClick();
        AddAddressActivity anEdit = AccountRun.startWhenAsked(AddAddressActivity.class);
        assertEquals("Unit 4", text(anEdit.findViewById(R.id.actvity_manage_add_address_ET_flatno)));
        assertEquals("Next to the park", text(anEdit.findViewById(R.id.actvity_manage_add_address_ET_landmark)));
    }

    @Test
    public void aDragAsSoonAsTheEditScreenIsBackMovesTheMapWithoutClosingIt() {
        openAddresses();
        row(0, R.id.layout_inflate_manage_address_list_LAY_edit).performClick();
        final Intent[] anEditIntent = new Intent[1];
        AppRun.idleUntil(() -> (anEditIntent[0] = AppRun.nextStarted()) != null);
        // Built directly from the captured intent so the test can drive its lifecycle with pause
        // and resume.
        ActivityController<AddAddressActivity> anEdit = Robolectric.buildActivity(AddAddressActivity.class, anEditIntent[0]).setup();
        map(anEdit.get());
        // Back on the screen, the map is centred on the saved place again; the user drags at once.
        anEdit.pause().resume();
        ShadowLooper.idleMainLooper();
        // A move event at 10, 10 sent to the map view right after resuming, as an immediate drag.
        MotionEvent aMove = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0);
        anEdit.get().getFragmentManager().findFragmentById(R.id.actvity_manage_add_address_MAP).getView().dispatchTouchEvent(aMove);
        AppRun.settle(700);
        // The drag must only move the map; the screen stays open.
        assertFalse(anEdit.get().isFinishing());
    }

    @Test
    public void editOpensOnTheSavedPlaceAndFieldsAndKeepsThemWhenSaved() {
        openAddresses();
        row(0, R.id.layout_inflate_manage_address_list_LAY_edit).performClick();
        AddAddressActivity anEdit = AccountRun.startWhenAsked(AddAddressActivity.class);
        GoogleMap aMap = map(anEdit);
        AppRun.settle(200);
        // Editing opens the map on the saved coordinates.
        assertEquals(30.269, aMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(-97.742, aMap.getCameraPosition().target.longitude, 1e-9);
        assertEquals("Apt 5B", text(anEdit.findViewById(R.id.actvity_manage_add_address_ET_flatno)));
        assertEquals("Opposite the Capitol", text(anEdit.findViewById(R.id.actvity_manage_add_address_ET_landmark)));
        // The shown address is looked up for the saved place, not the stored line.
        waitForAddress(anEdit, "Congress Avenue, Downtown, Austin, Texas 78701, United States");

        ((TextView) anEdit.findViewById(R.id.actvity_manage_add_address_ET_landmark)).setText("Behind the Capitol");
        save(anEdit);
        // After saving, the list shows the looked-up address in place of the old line, and the row
        // keeps its Home type.
        AppRun.idleUntil(() -> rows().contains("Congress Avenue, Downtown, Austin, Texas 78701, United States"));
        assertEquals("Home", rows().get(0));

        row(0, R.id.layout_inflate_manage_address_list_LAY_edit).performClick();
        AddAddressActivity anAgain = AccountRun.startWhenAsked(AddAddressActivity.class);
        assertEquals("Apt 5B", text(anAgain.findViewById(R.id.actvity_manage_add_address_ET_flatno)));
        assertEquals("Behind the Capitol", text(anAgain.findViewById(R.id.actvity_manage_add_address_ET_landmark)));
    }

    @Test
    public void deleteAsksFirstAndRemovingTheLastAddressShowsTheEmptyState() {
        openAddresses();
        row(0, R.id.layout_inflate_manage_address_list_LAY_delete).performClick();
        // Delete asks first; pressing the negative button keeps both addresses.
        assertTrue(AccountRun.dialogTexts().contains(myManage.getString(R.string.delete_TXT_content)));
        AccountRun.pressDialog(DialogAction.NEGATIVE);
        AppRun.settle(300);
        assertEquals(8, rows().size());

        row(0, R.id.layout_inflate_manage_address_list_LAY_delete).performClick();
        AccountRun.pressDialog(DialogAction.POSITIVE);
        // Confirming removes one address, leaving four texts.
        AppRun.idleUntil(() -> rows().size() == 4);
        assertEquals(Arrays.asList("Work", WORK_LINE, "Edit", "Delete"), rows());

        row(0, R.id.layout_inflate_manage_address_list_LAY_delete).performClick();
        AccountRun.pressDialog(DialogAction.POSITIVE);
        // Deleting the last address replaces the list with the empty view.
        AppRun.idleUntil(() -> myManage.findViewById(R.id.activity_manage_address_LAY_empty).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList(), rows());
        AccountRun.tap(myManage.findViewById(R.id.activity_manage_address_RV_empty_add_address));
        AddAddressActivity anAdd = AccountRun.startWhenAsked(AddAddressActivity.class);
        anAdd.findViewById(R.id.actvity_manage_add_address_LAY_home).performClick();
        // With no home address left, choosing Home shows no error.
        assertEquals(View.GONE, anAdd.findViewById(R.id.activity_delivery_location_LAY_error).getVisibility());
    }

    @Test
    public void saveNeedsATypeRefusesAWorkLabelAndThePlaceSearchReopensTheScreenAtThePlace() {
        openAddresses();
        AccountRun.tap(myManage.findViewById(R.id.activity_manage_address_RV_add_address));
        AddAddressActivity anAdd = AccountRun.startWhenAsked(AddAddressActivity.class);
        ((TextView) anAdd.findViewById(R.id.actvity_manage_add_address_ET_flatno)).setText("Unit 9");
        anAdd.findViewById(R.id.actvity_manage_add_address_BTN_save).performClick();
        // Saving with no type chosen is refused with a dialog.
        assertTrue(AccountRun.dialogTexts().contains(anAdd.getString(R.string.valid_address_type_text)));
        AccountRun.pressDialog(DialogAction.POSITIVE);

        anAdd.findViewById(R.id.actvity_manage_add_address_LAY_others).performClick();
        ((TextView) anAdd.findViewById(R.id.actvity_manage_add_address_ET_input_others)).setText("WORK");
        anAdd.findViewById(R.id.actvity_manage_add_address_BTN_save).performClick();
        AppRun.settle(200);
        assertTrue(AppRun.texts(anAdd.findViewById(R.id.screen_common_LAY_alert)).contains(anAdd.getString(R.string.work_TXT_tag)));
        assertTrue(!anAdd.isFinishing());

        anAdd.findViewById(R.id.actvity_manage_add_address_TXT_set_address).performClick();
        // Tapping the address text closes this screen and opens the place search.
        assertTrue(anAdd.isFinishing());
        GoogleLocationActivity aSearch = AccountRun.startWhenAsked(GoogleLocationActivity.class);
        ((TextView) aSearch.findViewById(R.id.activity_google_location_ET_search)).setText("zilker");
        final ListView aPlaces = (ListView) aSearch.findViewById(R.id.activity_google_location_LV);
        // The search for "zilker" yields one place.
        AppRun.idleUntil(() -> aPlaces.getAdapter().getCount() == 1);
        aPlaces.performItemClick(null, 0, 0);
        // Picking it reopens the add screen at that place, keeping the flat number typed before.
        AddAddressActivity aReopened = AccountRun.startWhenAsked(AddAddressActivity.class);
        assertTrue(aSearch.isFinishing());
        assertEquals("Unit 9", text(aReopened.findViewById(R.id.actvity_manage_add_address_ET_flatno)));
        waitForAddress(aReopened, "Zilker Park, Zilker, Austin, Texas 78746, United States");

        aReopened.findViewById(R.id.actvity_manage_add_address_LAY_others).performClick();
        ((TextView) aReopened.findViewById(R.id.actvity_manage_add_address_ET_input_others)).setText("Gym");
        // Cancel hides the custom-label input, so the address saves with the plain Others type.
        aReopened.findViewById(R.id.actvity_manage_add_address_TXT_cancel).performClick();
        assertEquals(View.GONE, aReopened.findViewById(R.id.actvity_manage_add_address_LAY_input).getVisibility());
        save(aReopened);
        AppRun.idleUntil(() -> rows().size() == 12);
        // The new third row occupies texts 8 to 11.
        assertEquals(Arrays.asList("Others", "Zilker Park, Zilker, Austin, Texas 78746, United States", "Edit", "Delete"), rows().subList(8, 12));
    }
}
