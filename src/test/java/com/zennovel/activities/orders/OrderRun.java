package com.zennovel.activities.orders;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.zennovel.AppRun;
import com.zennovel.CheckoutRun;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.OrderDetailActivity;
import com.zennovel.activities.bookingactivities.FoodAddOnsActivty;
import com.zennovel.activities.bookingactivities.OrderStatusActivity;
import com.zennovel.activities.bookingactivities.RestaurantCategories;
import com.zennovel.backend.Backend;
import com.zennovel.pojo.UserInfo;
import com.zennovel.preference.SharedPreference;

import org.robolectric.RuntimeEnvironment;

/**
 * What the order tests share: cash orders placed through the app, the order tabs opened from the
 * launcher, a pull to refresh, the device's network. The menu and cart are long lists, so tests
 * that place orders run on a tall screen (see CheckoutRun).
 */
public final class OrderRun {

    private OrderRun() {
    }

    /** Starts the backend on its seed. */
    public static Backend start() {
        Backend aBackend = AppRun.start();
        aBackend.reset();
        return aBackend;
    }

    /**
     * u1 signed in, stored the way FinalOTPVerificationActivity does, for runs that place no order
     * (placing one logs in through the app).
     */
    public static void signIn() {
        SharedPreference aSession = new SharedPreference(RuntimeEnvironment.getApplication());
        UserInfo aUser = new UserInfo();
        aUser.setUserId("u1");
        aUser.setUsername("Alex");
        aUser.setUserLastName("Carter");
        aUser.setUserEmail("alex.carter@example.com");
        aUser.setUserCountryCode("+1");
        aUser.setUserMobileNumber("5125550101");
        aUser.setUserReferralCode("ALEX100");
        aUser.setUserCurrencyCode("USD");
        aUser.setUserCurrencySymbol("$");
        aUser.setUserWalletAmount("0.00");
        aSession.putUserDetails(aUser);
        aSession.putLoginStatus(true);
        aSession.putWalkThroughStatus(true);
    }

    /** The launcher, logging u1 in through the Account tab the first time: Home, signed in. */
    public static HomeActivity launch() {
        HomeActivity aHome = CheckoutRun.launch();
        return new SharedPreference(aHome).isLoggedIn() ? aHome : CheckoutRun.logIn(aHome);
    }

    /** Launcher, then Account, then Past orders: the order tabs. */
    public static OrderTabActivity openOrders() {
        HomeActivity aHome = launch();
        CheckoutRun.ripple(aHome.findViewById(R.id.activity_main_home_RV_account));
        CheckoutRun.ripple(aHome.findViewById(R.id.fragment_account_RV_past_order));
        return AppRun.startNext(OrderTabActivity.class);
    }

    /** The detail of the newest active order, tapped once the active list has loaded. */
    public static OrderDetailActivity openFirstActiveOrder(OrderTabActivity aTabs) {
        final ListView aActiveLV = (ListView) aTabs.findViewById(R.id.fragment_active_order_LV);
        AppRun.idleUntil(() -> aActiveLV.getAdapter() != null);
        aActiveLV.performItemClick(null, 0, 0);
        return AppRun.startNext(OrderDetailActivity.class);
    }

    /** That detail's Track order, once it shows: the status screen it starts. */
    public static OrderStatusActivity trackFromDetail(OrderTabActivity aTabs) {
        OrderDetailActivity aDetail = openFirstActiveOrder(aTabs);
        AppRun.idleUntil(() -> aDetail.findViewById(R.id.activity_order_details_TXT_track_order).getVisibility() == View.VISIBLE);
        aDetail.findViewById(R.id.activity_order_details_TXT_track_order).performClick();
        return AppRun.startNext(OrderStatusActivity.class);
    }

    /**
     * A cash order of u1 through the app: Home, Spice Route Kitchen, 2 Vegetable Samosa and 2
     * Masala Chai, the cart, its Home address, cash ($ 18.20 for 4 items). Returns the order number.
     */
    public static String placeCashOrder() {
        return cashOrderStatus().getIntent().getStringExtra("ORDER_ID_INTENT");
    }

    /** The same cash order: the order status screen the app opens once it is placed. */
    public static OrderStatusActivity cashOrderStatus() {
        RestaurantCategories aMenu = CheckoutRun.openRestaurant(launch(), "Spice Route Kitchen");
        CheckoutRun.addPlain(aMenu, "Vegetable Samosa", 2, "");
        CheckoutRun.addPlain(aMenu, "Masala Chai", 2, "");
        HomeActivity aCart = CheckoutRun.viewCart(aMenu);
        CheckoutRun.selectAddress(aCart, "Home");
        aCart.findViewById(R.id.activity_cart_BTN_cod).performClick();
        return CheckoutRun.orderPlaced();
    }

    /**
     * A cash order of u1 through the app with add-ons and a base pack: a Chicken Biryani with
     * Extra raita at the Medium spice level and 2 Vegetable Samosa. Returns the order number.
     */
    public static String placeCashOrderWithChoices() {
        RestaurantCategories aMenu = CheckoutRun.openRestaurant(launch(), "Spice Route Kitchen");
        CheckoutRun.tapInRow(aMenu, "Chicken Biryani", R.id.layout_inflate_food_list_item_LAY_add_plus);
        FoodAddOnsActivty aChoices = CheckoutRun.startWhenAsked(FoodAddOnsActivty.class);
        final ExpandableListView aChoiceLV = (ExpandableListView) aChoices.findViewById(R.id.activity_food_addons_LV_addons);
        AppRun.idleUntil(() -> aChoiceLV.getExpandableListAdapter() != null);
        for (String aChoice : new String[]{"Extra raita", "Medium"}) {
            ExpandableListAdapter aAdapter = aChoiceLV.getExpandableListAdapter();
            for (int g = 0; g < aAdapter.getGroupCount(); g++) {
                for (int c = 0; c < aAdapter.getChildrenCount(g); c++) {
                    if (AppRun.texts(aAdapter.getChildView(g, c, false, null, aChoiceLV)).contains(aChoice)) {
                        int aFlat = aChoiceLV.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                        aChoiceLV.performItemClick(null, aFlat, aAdapter.getChildId(g, c));
                    }
                }
            }
        }
        aChoices.findViewById(R.id.activity_food_addons_BTN_additem).performClick();
        AppRun.settle(100);
        CheckoutRun.addPlain(aMenu, "Vegetable Samosa", 2, "");
        HomeActivity aCart = CheckoutRun.viewCart(aMenu);
        CheckoutRun.selectAddress(aCart, "Home");
        aCart.findViewById(R.id.activity_cart_BTN_cod).performClick();
        return CheckoutRun.orderPlaced().getIntent().getStringExtra("ORDER_ID_INTENT");
    }
}
