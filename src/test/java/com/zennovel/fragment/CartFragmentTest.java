/*
 * Drives checkout through the cart screen shown in HomeActivity. Each test logs in, opens a
 * restaurant menu and adds dishes through CheckoutRun, then reads the cart's texts and answers its
 * dialogs. setUp resets the backend and sets the clock to 16:00, which some tests move before
 * adding dishes, and tearDown restores the clock. The tests cover how quantities, add-ons, offers,
 * fares and order type make up the bill; applying, refusing and removing a coupon; how the address
 * sets the delivery charge and an unserved address is refused; and the checks made before an order
 * is placed.
 */
package com.zennovel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zennovel.AppRun;
import com.zennovel.CheckoutRun;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.account.AddAddressActivity;
import com.zennovel.activities.bookingactivities.CartAddonActvity;
import com.zennovel.activities.bookingactivities.CouponCodeActivity;
import com.zennovel.activities.bookingactivities.FoodAddOnsActivty;
import com.zennovel.activities.bookingactivities.RestaurantCategories;
import com.zennovel.backend.Backend;
import com.zennovel.commonvalues.DDODBHelper;
import com.zennovel.utils.ProgressLoading;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * The 4000dp-high screen lets the whole cart lay out at once, so the texts of every row can be
 * read from views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class CartFragmentTest {

    /**
     * Kept so a test can change a restaurant's state between steps, as the last test does.
     */
    private Backend myBackend;

    @Before
    public void setUp() {
        myBackend = AppRun.start();
        myBackend.reset();
        CheckoutRun.setClock(16, 0);
    }

    @After
    public void tearDown() {
        CheckoutRun.resetClock();
    }

    /** The bill and item rows of the cart. */
    private static List<String> bill(HomeActivity aCart) {
        // Texts come back in layout order, so assertions check both what the bill shows and where
        // it shows it.
        return AppRun.texts(aCart.findViewById(R.id.activity_cart_LAY_content));
    }

    private static String text(HomeActivity aCart, int anId) {
        return ((TextView) aCart.findViewById(anId)).getText().toString();
    }

    private static int progressShown() {
        // Counts only ProgressLoading dialogs among those recorded as shown. A test compares the
        // count before and after a step to see whether that step showed one.
        int aCount = 0;
        for (Dialog aDialog : ShadowDialog.getShownDialogs()) {
            aCount += aDialog instanceof ProgressLoading ? 1 : 0;
        }
        return aCount;
    }

    private static RestaurantCategories menu(String aRestaurant) {
        // Launches, logs in and opens the named restaurant, in that order, and returns its menu.
        return CheckoutRun.openRestaurant(CheckoutRun.logIn(CheckoutRun.launch()), aRestaurant);
    }

    @Test
    public void quantitiesRepeatAndChosenAddOnsChangeTheBillAndPickupDropsTheDeliveryFees() {
        // Set before the menu is opened; the bill checked below includes a Night fare row.
        CheckoutRun.setClock(23, 0);
        RestaurantCategories aMenu = menu("Pasta Bella");
        CheckoutRun.addPlain(aMenu, "Spaghetti Carbonara", 1, "");
        CheckoutRun.addPlain(aMenu, "Tiramisu", 1, "");
        CheckoutRun.tapInRow(aMenu, "Margherita", R.id.layout_inflate_recommended_grid_item_LAY_add_plus);
        // Tapping plus on the Margherita opens the add-on screen, and the dish is added only when
        // that screen's add button is pressed.
        FoodAddOnsActivty anAddOns = CheckoutRun.startWhenAsked(FoodAddOnsActivty.class);
        ExpandableListView aChoices = anAddOns.findViewById(R.id.activity_food_addons_LV_addons);
        AppRun.idleUntil(() -> aChoices.getExpandableListAdapter() != null);
        CheckoutRun.tapRow(aChoices, "Extra cheese");
        anAddOns.findViewById(R.id.activity_food_addons_BTN_additem).performClick();
        HomeActivity aCart = CheckoutRun.viewCart(aMenu);
        // With Home chosen, the bill expected below works out as follows. Items are 13.00 + 6.50 +
        // 11.50 = 31.00 and the offer is 3.10. Tax is 8.25 % of 27.90 = 2.30. The total is 31.00 +
        // 2.70 + 2.30 − 3.10 + 2.50 − 5.00 = 30.40.
        CheckoutRun.selectAddress(aCart, "Home");
        // items 31.00, 10 % offer, 8.25 % tax after the offer, delivery for Home, night fare, referral reward
        assertEquals(Arrays.asList("Pasta Bella", "1402 South Congress Avenue, Travis Heights, Austin",
                "−", "1", "+", "Spaghetti Carbonara", "$ 13.00", "−", "1", "+", "Tiramisu", "$ 6.50",
                "−", "1", "+", "Margherita", "Extra cheese,Thin", "$ 11.50", "Delivery time", "40 Mins", "Delivery", "Pickup",
                "Bill details", "Coupon", "Apply coupon", "Item total", "$ 31.00", "Delivery charges", "$ 2.70", "Taxes", "$ 2.30",
                "Restaurant offer", "$ 3.10", "Night fare", "$ 2.50", "Referral offer", "$ 5.00", "Pasta Bella", "$ 30.40",
                "Add new address", "Cash on delivery", "Proceed to pay"), bill(aCart));

        CheckoutRun.tapInRow(aCart, "Spaghetti Carbonara", R.id.layout_inflate_cart_list_item_LAY_qty_plus);
        // Tiramisu goes from 1 to 0 and its row leaves the cart, as the next bill shows.
        CheckoutRun.tapInRow(aCart, "Tiramisu", R.id.layout_inflate_cart_list_item_LAY_qty_minus);
        // Plus on a dish with add-ons does not add at once; it opens a sheet asking whether to
        // repeat the last choice.
        CheckoutRun.tapInRow(aCart, "Margherita", R.id.layout_inflate_cart_list_item_LAY_qty_plus);
        Dialog aSheet = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Repeat the last customisation?", "Margherita", "$ 10.00", "Extra cheese,Thin", "Choose again", "Repeat"),
                AppRun.texts(aSheet.getWindow().getDecorView()));
        // Repeat adds the same customisation again, so that line becomes 2 × 11.50 = 23.00.
        CheckoutRun.ripple(aSheet.findViewById(R.id.dialog_addon_customization_RPLVW_repeat));
        CheckoutRun.tapInRow(aCart, "Margherita", R.id.layout_inflate_cart_list_item_LAY_qty_plus);
        // Choose again starts CartAddonActvity for a result instead.
        CheckoutRun.ripple(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_addon_customization_RPLVW_choose));
        ShadowActivity.IntentForResult aChoose = shadowOf(aCart).getNextStartedActivityForResult();
        // Robolectric records the started activity without running it or returning its result. The
        // test therefore builds the activity from the recorded intent and hands its result code
        // and intent back to the cart with receiveResult.
        CartAddonActvity anEdit = Robolectric.buildActivity(CartAddonActvity.class, aChoose.intent).setup().get();
        ExpandableListView anEditChoices = anEdit.findViewById(R.id.activity_food_addons_LV_addons);
        AppRun.idleUntil(() -> anEditChoices.getExpandableListAdapter() != null);
        CheckoutRun.tapRow(anEditChoices, "Olives");
        CheckoutRun.tapRow(anEditChoices, "Stuffed");
        anEdit.findViewById(R.id.activity_food_addons_BTN_additem).performClick();
        shadowOf(aCart).receiveResult(aChoose.intent, shadowOf(anEdit).getResultCode(), shadowOf(anEdit).getResultIntent());
        // In the bill expected below, the offer is 5.975 and the tax is 8.25 % of 53.775 = 4.436,
        // shown as 5.97 and 4.44. The total comes from the unrounded values: 59.75 + 4.436 − 5.975
        // + 2.50 − 5.00 = 55.711, shown as 55.71, one cent under the sum of the shown rows.
        // subList(2, 40) leaves out the restaurant name and address at the head.
        AppRun.settle(1500);
        // 26.00 + 23.00 + 10.75; free delivery from 40.00
        assertEquals(Arrays.asList("−", "2", "+", "Spaghetti Carbonara", "$ 26.00", "−", "2", "+", "Margherita", "Extra cheese,Thin", "$ 23.00",
                "−", "1", "+", "Margherita", "Olives,Stuffed", "$ 10.75", "Delivery time", "40 Mins", "Delivery", "Pickup",
                "Bill details", "Coupon", "Apply coupon", "Item total", "$ 59.75", "Delivery charges", "$ 0.00", "Taxes", "$ 4.44",
                "Restaurant offer", "$ 5.97", "Night fare", "$ 2.50", "Referral offer", "$ 5.00", "Pasta Bella", "$ 55.71"),
                bill(aCart).subList(2, 40));

        RadioGroup anOrderType = aCart.findViewById(R.id.activity_cart_RGB_order_type);
        // The second radio button is Pickup. The Night fare row leaves the bill and the total
        // drops by its 2.50, from 55.71 to 53.21; checking the first button again puts both back.
        anOrderType.check(anOrderType.getChildAt(1).getId());
        assertFalse(bill(aCart).contains("Night fare"));
        assertEquals("$ 53.21", text(aCart, R.id.activity_cart_TXT_total_amount));
        anOrderType.check(anOrderType.getChildAt(0).getId());
        assertTrue(bill(aCart).contains("Night fare"));
        assertEquals("$ 55.71", text(aCart, R.id.activity_cart_TXT_total_amount));
    }

    @Test
    public void aListedCouponIsAppliedOrRefusedByTheServerAndRemovingItResetsTheOrder() {
        RestaurantCategories aMenu = menu("Spice Route Kitchen");
        CheckoutRun.addPlain(aMenu, "Vegetable Samosa", 2, "");
        CheckoutRun.addPlain(aMenu, "Paneer Tikka", 2, "");
        HomeActivity aCart = CheckoutRun.viewCart(aMenu);
        // With Home chosen, the expected total is 21.60 + 2.50 + 1.00 + 1.08 tax − 5.00 = 21.18.
        CheckoutRun.selectAddress(aCart, "Home");
        // items 21.60, delivery 2.50, package 1.00, 5 % tax, referral reward 5.00
        assertEquals("$ 21.18", text(aCart, R.id.activity_cart_TXT_total_amount));

        aCart.findViewById(R.id.activity_cart_TXT_coupon_amount).performClick();
        CouponCodeActivity aCoupons = CheckoutRun.startWhenAsked(CouponCodeActivity.class);
        ListView aList = aCoupons.findViewById(R.id.activity_coupon_code_LV_coupons);
        AppRun.idleUntil(() -> aList.getAdapter() != null);
        AppRun.settle(100);
        List<String> aShown = AppRun.texts(aList);
        // The list must hold the three current codes and must not hold OLDDEAL.
        assertTrue(aShown.containsAll(Arrays.asList("SAVE5", "WELCOME10", "PIZZA20")));
        assertFalse(aShown.contains("OLDDEAL"));
        // PIZZA20 is listed but refused for this restaurant; after the alert is answered, the
        // coupon label is unchanged.
        CheckoutRun.tapRow(aList, "PIZZA20");
        AppRun.idleUntil(() -> CheckoutRun.alertText() != null);
        assertEquals("This coupon code is not valid at this restaurant", CheckoutRun.alertText());
        CheckoutRun.answerAlert();
        assertEquals("Apply coupon", text(aCart, R.id.activity_cart_TXT_coupon_amount));

        aCart.findViewById(R.id.activity_cart_TXT_coupon_amount).performClick();
        // A new CouponCodeActivity is started for the second try, so its list is looked up again.
        aCoupons = CheckoutRun.startWhenAsked(CouponCodeActivity.class);
        ListView aListAgain = aCoupons.findViewById(R.id.activity_coupon_code_LV_coupons);
        AppRun.idleUntil(() -> aListAgain.getAdapter() != null);
        AppRun.settle(100);
        CheckoutRun.tapRow(aListAgain, "WELCOME10");
        AppRun.settle(800);
        // 10 % of the items (21.60)
        assertEquals("$ 2.16", text(aCart, R.id.activity_cart_TXT_coupon_amount));
        // 21.18 − 2.16 = 19.02: the coupon comes off the earlier total while the tax stays at
        // 1.08.
        assertEquals("$ 19.02", text(aCart, R.id.activity_cart_TXT_total_amount));

        // Removing the coupon asks for confirmation; answering it restores the label and the 21.18
        // total.
        aCart.findViewById(R.id.activity_cart_IMG_coupon_remove).performClick();
        assertEquals("Remove the applied coupon?", CheckoutRun.alertText());
        CheckoutRun.answerAlert();
        assertEquals("Apply coupon", text(aCart, R.id.activity_cart_TXT_coupon_amount));
        assertEquals("$ 21.18", text(aCart, R.id.activity_cart_TXT_total_amount));
        aCart.findViewById(R.id.activity_cart_BTN_cod).performClick();
        // Placing a cash order afterwards reads the stored order back, and its coupon_code must be
        // empty.
        String anOrderId = CheckoutRun.orderPlaced().getIntent().getStringExtra("ORDER_ID_INTENT");
        assertEquals("", CheckoutRun.order(anOrderId).optString("coupon_code"));
    }

    @Test
    public void aSavedOrNewAddressSetsTheDeliveryChargeAndOneOutOfRangeIsRefused() {
        RestaurantCategories aMenu = menu("Taco Corner");
        CheckoutRun.addPlain(aMenu, "Fish Taco", 3, "");
        HomeActivity aCart = CheckoutRun.viewCart(aMenu);
        // Surge fare and packaging charges are in the bill before any address is chosen.
        assertTrue(bill(aCart).containsAll(Arrays.asList("Surge fare", "$ 1.00", "Packaging charges", "$ 0.50")));

        // Dialogs shown so far are counted first, so the check after selection sees only the one
        // the charge request adds.
        int aProgressShown = progressShown();
        CheckoutRun.selectAddress(aCart, "Work");
        // the charge request shows its progress until the reply
        assertEquals(aProgressShown + 1, progressShown());
        assertEquals("Deliver to Work", text(aCart, R.id.activity_cart_TXT_deliver_to_type));
        assertEquals("4200 Duval Street, Hyde Park, Austin", text(aCart, R.id.activity_cart_TXT_address));
        assertEquals("$ 3.50", text(aCart, R.id.activity_cart_TXT_delivery_charges_amount));
        // Switching back to Home changes the charge to 2.00, so the charge follows the chosen
        // address.
        CheckoutRun.selectAddress(aCart, "Home");
        assertEquals("Deliver to Home", text(aCart, R.id.activity_cart_TXT_deliver_to_type));
        assertEquals("$ 2.00", text(aCart, R.id.activity_cart_TXT_delivery_charges_amount));

        CheckoutRun.ripple(aCart.findViewById(R.id.activity_cart_RV_login_add_address_new));
        AddAddressActivity anAdd = CheckoutRun.startWhenAsked(AddAddressActivity.class);
        // A one-element array lets the map callback pass the GoogleMap out of the lambda.
        final GoogleMap[] aMap = new GoogleMap[1];
        ((MapFragment) anAdd.getFragmentManager().findFragmentById(R.id.actvity_manage_add_address_MAP)).getMapAsync(aReady -> aMap[0] = aReady);
        AppRun.idleUntil(() -> aMap[0] != null);
        // The camera is moved to a fixed position before saving, and the new address is saved
        // under the "others" type with the label Lake house.
        aMap[0].moveCamera(CameraUpdateFactory.newLatLng(new LatLng(32.7810, -96.7970)));
        AppRun.settle(800);
        anAdd.findViewById(R.id.actvity_manage_add_address_LAY_others).performClick();
        ((EditText) anAdd.findViewById(R.id.actvity_manage_add_address_ET_input_others)).setText("Lake house");
        anAdd.findViewById(R.id.actvity_manage_add_address_BTN_save).performClick();
        // The cart picks the new address only after the add screen has finished.
        AppRun.idleUntil(anAdd::isFinishing);
        AppRun.settle(1500);

        // Choosing the new address is refused with an alert. Afterwards the cart still delivers to
        // Home and shows the bottom add-address layout instead of the final-address one.
        CheckoutRun.selectAddress(aCart, "Lake House");
        assertTrue(CheckoutRun.alertText().startsWith("Taco Corner does not deliver to this address"));
        CheckoutRun.answerAlert();
        assertEquals("Deliver to Home", text(aCart, R.id.activity_cart_TXT_deliver_to_type));
        assertTrue(aCart.findViewById(R.id.activity_cart_LAY_bottom_add_address).isShown());
        assertFalse(aCart.findViewById(R.id.activity_cart_LAY_bottom_final_address).isShown());
    }

    @Test
    public void payingChecksForUnavailableDishesAnAddressAndAnOpenRestaurant() {
        // Thali Lunch Special is added at 12:00 and the cart is opened at 16:00; the pay attempt
        // then reports unavailable items.
        CheckoutRun.setClock(12, 0);
        RestaurantCategories aMenu = menu("Spice Route Kitchen");
        CheckoutRun.addPlain(aMenu, "Masala Chai", 1, "");
        CheckoutRun.addPlain(aMenu, "Thali Lunch Special", 1, "");
        CheckoutRun.setClock(16, 0);
        HomeActivity aCart = CheckoutRun.viewCart(aMenu);

        aCart.findViewById(R.id.activity_cart_BTN_proceed_pay).performClick();
        AppRun.idleUntil(() -> CheckoutRun.alertText() != null);
        assertEquals("Some items in your cart are not available. Remove them to continue.", CheckoutRun.alertText());
        CheckoutRun.answerAlert();
        // Removing the unavailable dish clears that check, so the next one, the missing address,
        // is the alert shown.
        CheckoutRun.tapInRow(aCart, "Thali Lunch Special", R.id.layout_inflate_cart_list_item_IMG_close);
        AppRun.settle(800);
        aCart.findViewById(R.id.activity_cart_BTN_proceed_pay).performClick();
        AppRun.idleUntil(() -> CheckoutRun.alertText() != null);
        assertEquals("Select a delivery address", CheckoutRun.alertText());
        CheckoutRun.answerAlert();

        CheckoutRun.selectAddress(aCart, "Home");
        // r1 is made unavailable after the address is set, so the cash order fails on the
        // restaurant check.
        myBackend.setRestaurantAvailable("r1", false);
        aCart.findViewById(R.id.activity_cart_BTN_cod).performClick();
        AppRun.idleUntil(() -> CheckoutRun.alertText() != null);
        assertEquals("This restaurant is not taking orders right now.", CheckoutRun.alertText());
        CheckoutRun.answerAlert();
        // Answering that alert goes back to HomeActivity with the local cart emptied and the home
        // list shown.
        HomeActivity aHome = CheckoutRun.startWhenAsked(HomeActivity.class);
        assertTrue(new DDODBHelper(RuntimeEnvironment.getApplication()).getMyCartInfo().isEmpty());
        assertTrue(aHome.findViewById(R.id.activity_home_LV).isShown());
    }
}
