/*
 * Runs a whole card checkout against the test backend: it builds a cart with a plain item and an
 * item with an add-on, then picks the home address and the first order type and pays by card. The
 * backend declines card payments at first, so a saved card and then a new card are both declined.
 * The new-card form's validation is checked along the way. After approval is turned on, the order
 * placed is read back from the backend to check its payment type, amount, lines and add-ons, the
 * emptied local cart and the saved cards. setUp fixes the clock and tearDown restores both the
 * clock and the approval flag.
 */
package com.zennovel.activities.bookingactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.zennovel.AppRun;
import com.zennovel.CheckoutRun;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.cartscreen.CartPaymentTypeActivity;
import com.zennovel.backend.Backend;
import com.zennovel.commonvalues.DDODBHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * A very tall screen, so every row the test reads is laid out at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class CardPaymentTest {

    private Backend myBackend;

    @Before
    public void setUp() {
        myBackend = AppRun.start();
        myBackend.reset();
        // Fixes the hour at 16:00 so time-dependent checkout rules give the same result every run.
        CheckoutRun.setClock(16, 0);
    }

    @After
    public void tearDown() {
        // Card approval is switched on mid-test, so it is switched back off here.
        myBackend.setCardPaymentsApproved(false);
        CheckoutRun.resetClock();
    }

    private static void type(View aScreen, int anId, String aText) {
        ((EditText) aScreen.findViewById(anId)).setText(aText);
    }

    @Test
    public void theBillingServiceDeclinesSavedAndNewCardsUntilItApprovesAndTheOrderIsPlaced() throws Exception {
        HomeActivity aHome = CheckoutRun.logIn(CheckoutRun.launch());
        RestaurantCategories aMenu = CheckoutRun.openRestaurant(aHome, "Spice Route Kitchen");
        // Two of the plain item; with the biryani below, the cart holds 3 items.
        CheckoutRun.addPlain(aMenu, "Paneer Tikka", 2, "");
        CheckoutRun.tapInRow(aMenu, "Chicken Biryani", R.id.layout_inflate_food_list_item_LAY_add_plus);
        FoodAddOnsActivty anAddOns = CheckoutRun.startWhenAsked(FoodAddOnsActivty.class);
        ExpandableListView aChoices = anAddOns.findViewById(R.id.activity_food_addons_LV_addons);
        AppRun.idleUntil(() -> aChoices.getExpandableListAdapter() != null);
        // The add-on chosen here must appear on the biryani's order line.
        CheckoutRun.tapRow(aChoices, "Extra raita");
        anAddOns.findViewById(R.id.activity_food_addons_BTN_additem).performClick();
        HomeActivity aCart = CheckoutRun.viewCart(aMenu);
        CheckoutRun.selectAddress(aCart, "Home");
        RadioGroup anOrderType = aCart.findViewById(R.id.activity_cart_RGB_order_type);
        // Picks the first order type so the proceed button can continue.
        anOrderType.check(anOrderType.getChildAt(0).getId());
        CheckoutRun.ripple(aCart.findViewById(R.id.activity_cart_RV_bottom_proceed_pay));
        CartPaymentTypeActivity aPayment = CheckoutRun.startWhenAsked(CartPaymentTypeActivity.class);
        aPayment.findViewById(R.id.activity_payment_type_LAY_card).performClick();

        CardListActivity aCards = CheckoutRun.startWhenAsked(CardListActivity.class);
        ListView aList = aCards.findViewById(R.id.activity_card_list_LV_cardlist);
        AppRun.idleUntil(() -> aList.getAdapter() != null);
        AppRun.settle(100);
        // items 25.60 less the flat offer 3.00, delivery 2.50, package 1.00, tax 1.13, referral reward 5.00
        assertEquals(Arrays.asList("Back", "Your cards", "3 items ", "To pay: $ 22.23", "XXXX XXXX XXXX 4242", "Add a new card"),
                AppRun.texts(aCards.getWindow().getDecorView()));
        CheckoutRun.tapRow(aList, "XXXX XXXX XXXX 4242");
        View aCard = aList.getChildAt(0);
        // A two-digit CVV is refused with a toast before any payment request.
        type(aCard, R.id.layout_inflate_card_list_item_ET_cvv, "12");
        aCard.findViewById(R.id.layout_inflate_card_list_item_BTN_make_payment).performClick();
        assertEquals("Enter a valid CVV", ShadowToast.getTextOfLatestToast());
        type(aCard, R.id.layout_inflate_card_list_item_ET_cvv, "123");
        aCard.findViewById(R.id.layout_inflate_card_list_item_BTN_make_payment).performClick();
        // The decline is reported asynchronously as an alert.
        AppRun.idleUntil(() -> CheckoutRun.alertText() != null);
        assertEquals("Your card was declined: the payment was not completed", CheckoutRun.alertText());
        CheckoutRun.answerAlert();

        aCards.findViewById(R.id.activity_card_list_LAY_addcard).performClick();
        AddCardActivity aNewCard = CheckoutRun.startWhenAsked(AddCardActivity.class);
        View aForm = aNewCard.getWindow().getDecorView();
        type(aForm, R.id.activity_add_card_detail_ET_cardnumber, "4242424242424241");
        aNewCard.findViewById(R.id.activity_add_card_detail_BTN_payment).performClick();
        // A number that differs only in its last digit from the accepted one is refused.
        assertEquals("Please enter a valid card number", ShadowToast.getTextOfLatestToast());
        type(aForm, R.id.activity_add_card_detail_ET_cardnumber, "4242424242424242");
        // The field formats the number in groups of four as it is typed.
        assertEquals("4242 4242 4242 4242", ((EditText) aNewCard.findViewById(R.id.activity_add_card_detail_ET_cardnumber)).getText().toString());
        // Each row holds a month, a year, a CVV and the expected message, and breaks one field: a
        // missing month, a two-digit year, a missing CVV, or a short CVV.
        String[][] aMistakes = {{"", "2031", "321", "Please enter the expiry month"}, {"09", "31", "321", "Please enter a valid expiry year"},
                {"09", "2031", "", "Enter the CVV"}, {"09", "2031", "32", "Enter a valid CVV"}};
        for (String[] aMistake : aMistakes) {
            type(aForm, R.id.activity_add_card_detail_ET_month, aMistake[0]);
            type(aForm, R.id.activity_add_card_detail_ET_year, aMistake[1]);
            type(aForm, R.id.activity_add_card_detail_ET_cvv, aMistake[2]);
            aNewCard.findViewById(R.id.activity_add_card_detail_BTN_payment).performClick();
            assertEquals(aMistake[3], CheckoutRun.alertText());
            CheckoutRun.answerAlert();
        }
        type(aForm, R.id.activity_add_card_detail_ET_cvv, "321");
        // Asks for the card to be saved; the final check counts it among the user's cards.
        aNewCard.findViewById(R.id.activity_add_card_detail_CHKBX_save_details).performClick();
        aNewCard.findViewById(R.id.activity_add_card_detail_BTN_payment).performClick();
        AppRun.idleUntil(() -> CheckoutRun.alertText() != null);
        assertEquals("Your card was declined: the payment was not completed", CheckoutRun.alertText());
        CheckoutRun.answerAlert();

        myBackend.setCardPaymentsApproved(true);
        // The same form is resubmitted unchanged, now with the backend approving.
        aNewCard.findViewById(R.id.activity_add_card_detail_BTN_payment).performClick();
        String anOrderId = CheckoutRun.orderPlaced().getIntent().getStringExtra("ORDER_ID_INTENT");
        JSONObject anOrder = CheckoutRun.order(anOrderId);
        assertEquals("card", anOrder.getString("payment_type"));
        // The charged amount equals the "To pay" total shown on the card list.
        assertEquals("22.23", anOrder.getString("amount"));
        JSONArray aLines = anOrder.getJSONArray("bill_datails");
        assertEquals("Extra raita", aLines.getJSONObject(1).getJSONArray("addons").getJSONObject(0).getString("name"));
        // Placing the order empties the local cart database.
        assertTrue(new DDODBHelper(RuntimeEnvironment.getApplication()).getMyCartInfo().isEmpty());
        // The card that was already saved plus the new one saved with this payment.
        assertEquals(2, CheckoutRun.ask("users/stripe", "user_id", "u1").getJSONArray("card_details").length());
    }
}
