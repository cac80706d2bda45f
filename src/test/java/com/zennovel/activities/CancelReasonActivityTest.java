/*
 * Drives an order's cancellation through the screens: OrderRun.start prepares each test,
 * openCancel walks from the order tabs to the detail and then the cancel screen, and the tests
 * read the stored order back through CheckoutRun. The two cancel tests place a cash order, pick a
 * reason and expect every order screen to finish and Home to be started. The third test starts
 * offline and pulls to refresh. tearDown turns connectivity back on because that test switches it
 * off. The qualifier runs the tests on a 411dp by 4000dp screen.
 */
package com.zennovel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zennovel.CheckoutRun;
import com.zennovel.AppRun;
import com.zennovel.R;
import com.zennovel.activities.orders.OrderRun;
import com.zennovel.activities.orders.OrderTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp-xxhdpi")
public class CancelReasonActivityTest {

    @Before
    public void setUp() {
        OrderRun.start();
    }

    @After
    public void tearDown() {
        AppRun.online(true);
    }

    /**
     * Inflates each row straight from the adapter, so every reason is counted whether or not it is
     * laid out on screen. One row can add several texts.
     */
    private static List<String> reasons(ListView aReasonLV) {
        List<String> aReasons = new ArrayList<>();
        for (int i = 0; i < aReasonLV.getAdapter().getCount(); i++) {
            aReasons.addAll(AppRun.texts(aReasonLV.getAdapter().getView(i, null, aReasonLV)));
        }
        return aReasons;
    }

    /** From the launcher to the cancel screen of the newest active order. */
    private static CancelReasonActivity openCancel() {
        OrderDetailActivity aDetail = OrderRun.openFirstActiveOrder(OrderRun.openOrders());
        // The cancel label is shown only for a cancellable order, so the test waits until it is
        // visible before clicking it.
        AppRun.idleUntil(() -> aDetail.findViewById(R.id.activity_order_details_TXT_cancel).getVisibility() == View.VISIBLE);
        aDetail.findViewById(R.id.activity_order_details_TXT_cancel).performClick();
        CancelReasonActivity aCancel = AppRun.startNext(CancelReasonActivity.class);
        final ListView aReasonLV = (ListView) aCancel.findViewById(R.id.activity_cancel_reason_LV);
        // The reasons adapter is set only once the reasons arrive; returning earlier would hand
        // the tests an empty list.
        AppRun.idleUntil(() -> aReasonLV.getAdapter() != null);
        return aCancel;
    }

    /** The order screens are gone and a Home opens. */
    private static void assertBackHome() {
        assertTrue(OrderTabActivity.myActivity.isFinishing());
        assertTrue(OrderDetailActivity.myOrderDetailPageActivity.isFinishing());
        assertTrue(CancelReasonActivity.myCancelReasonActivity.isFinishing());
        // nextStarted is the intent the app asked to start after the cancel; here it must target
        // HomeActivity.
        assertEquals(HomeActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aConfirmedServerReasonCancelsTheOrderAndReturnsHome() {
        String aOrderId = OrderRun.placeCashOrder();
        CancelReasonActivity aCancel = openCancel();
        ListView aReasonLV = (ListView) aCancel.findViewById(R.id.activity_cancel_reason_LV);
        assertEquals("[Ordered by mistake, Delivery is taking too long, I want to change my order, Wrong delivery address, Others]",
                reasons(aReasonLV).toString());

        // Position 1 is "Delivery is taking too long" in the list asserted above. The row view may
        // be null because the click is sent straight to the list.
        aReasonLV.performItemClick(null, 1, 1);
        MaterialDialog aConfirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you really want to cancel this order?", aConfirm.getContentView().getText().toString());
        aConfirm.getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.idleUntil(aCancel::isFinishing);
        // The stored status changes from "1" to "9" only after the confirmation, and the chosen
        // reason is stored word for word.
        assertEquals("9", CheckoutRun.order(aOrderId).optString("order_status"));
        assertEquals("Delivery is taking too long", CheckoutRun.order(aOrderId).optString("cancellation_reason"));
        assertBackHome();
    }

    @Test
    public void othersRefusesAnEmptyReasonAndCancelsWithTheUsersOwnText() {
        String aOrderId = OrderRun.placeCashOrder();
        CancelReasonActivity aCancel = openCancel();
        ListView aReasonLV = (ListView) aCancel.findViewById(R.id.activity_cancel_reason_LV);
        // Position 4 is "Others", which opens a free-text dialog instead of the confirmation.
        aReasonLV.performItemClick(null, 4, 4);
        Dialog aOthers = ShadowDialog.getLatestDialog();
        EditText aReasonET = (EditText) aOthers.findViewById(R.id.dialog_cancel_reason_ET_reason);
        // Saving with an empty field sets an error on it, keeps the dialog open and leaves the
        // order status at "1".
        aOthers.findViewById(R.id.dialog_cancel_reason_TXT_save).performClick();
        assertEquals("Please enter a reason", aReasonET.getError().toString());
        assertTrue(aOthers.isShowing());
        assertEquals("1", CheckoutRun.order(aOrderId).optString("order_status"));

        aReasonET.setText("Found a closer place");
        aOthers.findViewById(R.id.dialog_cancel_reason_TXT_save).performClick();
        AppRun.idleUntil(aCancel::isFinishing);
        assertEquals("Found a closer place", CheckoutRun.order(aOrderId).optString("cancellation_reason"));
        assertBackHome();
    }

    @Test
    public void aPullAfterAnOfflineFirstLoadListsTheReasons() {
        // No order is placed here; the intent passes an order id directly. Going offline first
        // makes the first load show the no-internet layout.
        OrderRun.signIn();
        AppRun.online(false);
        CancelReasonActivity aCancel = Robolectric.buildActivity(CancelReasonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CancelReasonActivity.class).putExtra("selected_orderid", "100001")).setup().get();
        assertEquals(View.VISIBLE, aCancel.findViewById(R.id.activity_common_LAY_inflate_no_internet_cancel).getVisibility());

        AppRun.online(true);
        // After connectivity returns, a pull reloads the screen and all 5 reasons appear.
        CheckoutRun.pull(aCancel.findViewById(R.id.activity_cancel_reason_LAY_refresh));
        AppRun.settle(1000);
        final ListView aReasonLV = (ListView) aCancel.findViewById(R.id.activity_cancel_reason_LV);
        AppRun.idleUntil(() -> aReasonLV.getAdapter() != null);
        assertEquals(5, aReasonLV.getAdapter().getCount());
    }
}
