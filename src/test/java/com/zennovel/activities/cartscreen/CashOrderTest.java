/*
 * Robolectric tests of cash checkout from the cart. A first order is paid with the cart's cash
 * button, and a second one goes through the payment screen. Each must create an order on the
 * status screen and empty the local cart. Missing address and missing order type are each checked
 * to block payment first. The clock is fixed at 16:00 for every test and restored afterwards. One
 * test checks that leaving the order-placed screen early stops it from opening the status screen
 * later.
 */
package com.zennovel.activities.cartscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;
import android.widget.TextView;

import com.zennovel.AppRun;
import com.zennovel.CheckoutRun;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.bookingactivities.OrderPlaceActivity;
import com.zennovel.activities.bookingactivities.OrderStatusActivity;
import com.zennovel.activities.bookingactivities.RestaurantCategories;
import com.zennovel.commonvalues.DDODBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class CashOrderTest {

    @Before
    public void setUp() {
        AppRun.start().reset();
        CheckoutRun.setClock(16, 0);
    }

    @After
    public void tearDown() {
        CheckoutRun.resetClock();
    }

    @Test
    public void cashOrdersFromTheCartButtonAndFromThePaymentScreenEmptyTheCartAndShowTheOrder() {
        HomeActivity aHome = CheckoutRun.logIn(CheckoutRun.launch());
        RestaurantCategories aMenu = CheckoutRun.openRestaurant(aHome, "Spice Route Kitchen");
        // Two samosas at 4.50 and one chai at 2.50 make the 11.50 of items in the total below.
        CheckoutRun.addPlain(aMenu, "Vegetable Samosa", 2, "Extra chutney");
        CheckoutRun.addPlain(aMenu, "Masala Chai", 1, "");
        HomeActivity aCart = CheckoutRun.viewCart(aMenu);

        aCart.findViewById(R.id.activity_cart_BTN_cod).performClick();
        // Paying cash before an address is chosen brings up an alert instead of placing the order.
        assertEquals("Select a delivery address", CheckoutRun.alertText());
        CheckoutRun.answerAlert();
        CheckoutRun.selectAddress(aCart, "Home");
        // items 11.50 + delivery 2.00 and 0.50 a started km + package 1.00 + tax 5 % of 11.50
        assertEquals("$ 15.57", ((TextView) aCart.findViewById(R.id.activity_cart_TXT_total_amount)).getText().toString());
        // 11.50 + 2.00 + 0.50 + 1.00 + 0.575 tax comes to 15.575 before formatting and is shown as
        // $ 15.57, the same amount the status screen must show.
        aCart.findViewById(R.id.activity_cart_BTN_cod).performClick();
        OrderStatusActivity aStatus = CheckoutRun.orderPlaced();
        assertTrue(AppRun.texts(aStatus.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Spice Route Kitchen", "$ 15.57")));
        // Placing the order empties the local cart.
        assertEquals(0, new DDODBHelper(RuntimeEnvironment.getApplication()).getMyCartInfo().size());

        aStatus.findViewById(R.id.activity_order_status_LAY_back).performClick();
        // Back from the status screen starts HomeActivity, and the second order begins from there.
        aMenu = CheckoutRun.openRestaurant(CheckoutRun.startWhenAsked(HomeActivity.class), "Spice Route Kitchen");
        CheckoutRun.addPlain(aMenu, "Paneer Tikka", 3, "");
        aCart = CheckoutRun.viewCart(aMenu);
        CheckoutRun.selectAddress(aCart, "Work");
        aCart.findViewById(R.id.activity_cart_BTN_proceed_pay).performClick();
        // Proceeding to pay before choosing delivery or pickup only shows a toast.
        AppRun.idleUntil(() -> "Choose delivery or pickup".equals(ShadowToast.getTextOfLatestToast()));
        RadioGroup anOrderType = aCart.findViewById(R.id.activity_cart_RGB_order_type);
        // The first radio button of the order-type group is chosen.
        anOrderType.check(anOrderType.getChildAt(0).getId());
        aCart.findViewById(R.id.activity_cart_BTN_proceed_pay).performClick();
        CartPaymentTypeActivity aPayment = CheckoutRun.startWhenAsked(CartPaymentTypeActivity.class);
        String aToPay = ((TextView) aCart.findViewById(R.id.activity_cart_TXT_total_amount)).getText().toString();
        // The payment screen shows the item count with a trailing space and the same total as the
        // cart.
        assertTrue(AppRun.texts(aPayment.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("3 items ", "To pay: " + aToPay)));
        aPayment.findViewById(R.id.activity_payment_type_LAY_cash).performClick();
        aStatus = CheckoutRun.orderPlaced();
        assertTrue(AppRun.texts(aStatus.getWindow().getDecorView()).contains(aToPay));
        assertEquals(0, new DDODBHelper(RuntimeEnvironment.getApplication()).getMyCartInfo().size());
    }

    @Test
    public void backDuringThePlacedCheckDoesNotOpenTheOrderStatusLater() {
        // The order-placed screen is built on its own, with no order, just to test leaving it.
        OrderPlaceActivity aPlaced = Robolectric.buildActivity(OrderPlaceActivity.class).setup().get();
        aPlaced.onBackPressed();
        // After back and a 3400 ms wait, no activity may have been started.
        AppRun.settle(3400);
        assertNull(AppRun.nextStarted());
    }
}
