/*
 * Robolectric tests of a restaurant's menu screen and the screens it opens. They cover the menu
 * header, offer prices, dishes that are switched off or outside their hours, the like button, and
 * pull to refresh. They also cover adding dishes with or without add-ons, replacing the cart when
 * another restaurant's dish is added, and choosing a delivery slot that reloads the menu and
 * carries through to a scheduled cash order. Every test starts from an app reset and a fixed clock
 * set by CheckoutRun. tearDown restores the real clock, so a time set in one test cannot leak into
 * the next.
 */
package com.zennovel.activities.bookingactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.like.LikeButton;
import com.zennovel.AppRun;
import com.zennovel.CheckoutRun;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.ScheduleLaterActvity;
import com.zennovel.commonvalues.DDODBHelper;
import com.zennovel.pojo.AddOnParentPojo;
import com.zennovel.pojo.MyCartPojo;
import com.zennovel.utils.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class RestaurantCategoriesTest {

    @Before
    public void setUp() {
        AppRun.start().reset();
    }

    @After
    public void tearDown() {
        CheckoutRun.resetClock();
    }

    private static List<String> texts(View aView) {
        return AppRun.texts(aView);
    }

    /**
     * Reads the cart from the app's local database, the same store the menu and add-ons screens
     * write to.
     */
    private static List<MyCartPojo> cart() {
        return new DDODBHelper(RuntimeEnvironment.getApplication()).getMyCartInfo();
    }

    @Test
    public void theMenuShowsItsHeaderOfferGroupsAndUnavailableDishesAndReloadsOnPullAndLikesForLoggedInUsers() {
        // At 16:00 the lunch dish, served 11:00 to 15:00, counts as unavailable.
        CheckoutRun.setClock(16, 0);
        HomeActivity aHome = CheckoutRun.launch();
        RestaurantCategories aMenu = CheckoutRun.openRestaurant(aHome, "Spice Route Kitchen");
        // The like button stays hidden until the user logs in.
        assertEquals(View.GONE, aMenu.findViewById(R.id.activity_new_category_LKE_BTN).getVisibility());
        aMenu.onBackPressed();

        aHome = CheckoutRun.logIn(aHome);
        aMenu = CheckoutRun.openRestaurant(aHome, "Spice Route Kitchen");
        View aScreen = aMenu.getWindow().getDecorView();
        assertTrue(texts(aScreen).containsAll(Arrays.asList("Spice Route Kitchen", "310 Congress Avenue, Downtown, Austin", "4.4", "35 Mins",
                "11:59 PM", "Flat $ 3 off  on orders above $ 25", "Recommended", "Two crisp pastries filled with spiced potato and peas",
                "Curries", "Vegetarian", "Dal Makhani and 1 more", "Chicken", "Butter Chicken and 1 more")));
        // plain lists: an offer shows the discounted price beside the struck price, others show none
        assertEquals(Arrays.asList("Starters", "ADD", "Vegetable Samosa", "$ 4.50", "ADD", "Paneer Tikka", "$ 7.00", "$ 6.30"),
                texts(CheckoutRun.row(aMenu, "Starters", R.id.layout_inflate_menu_category_list_item_LV_food)));
        assertEquals(Arrays.asList("ADD", "Masala Chai", "$ 2.50"),
                texts(CheckoutRun.row(aMenu, "Masala Chai", R.id.layout_inflate_food_list_item_LAY_add)));
        // switched off, and served 11:00 to 15:00 only
        assertEquals(Arrays.asList("Not available", "Mango Lassi", "$ 3.50"),
                texts(CheckoutRun.row(aMenu, "Mango Lassi", R.id.layout_inflate_food_list_item_LAY_add)));
        // Unavailable only because of the time: at 16:00 it is outside 11:00 to 15:00.
        assertEquals(Arrays.asList("Not available", "Thali Lunch Special", "$ 10.00"),
                texts(CheckoutRun.row(aMenu, "Thali Lunch Special", R.id.layout_inflate_food_list_item_LAY_add)));

        LikeButton aLike = aMenu.findViewById(R.id.activity_new_category_LKE_BTN);
        assertFalse(aLike.isLiked());
        aLike.performClick();
        // The settle gives the like request time to finish before the reload.
        AppRun.settle(300);
        // The clock moves to 12:00 before the pull. The reload must then recompute availability,
        // and the lunch dish turns to ADD.
        CheckoutRun.setClock(12, 0);
        CheckoutRun.pull(aMenu.findViewById(R.id.activity_new_category_LAY_refresh));
        // aMenu is reassigned later, so the lambda needs this final copy.
        final RestaurantCategories aPulled = aMenu;
        AppRun.waitFor(() -> Arrays.asList("ADD", "Thali Lunch Special", "$ 10.00")
                .equals(texts(CheckoutRun.row(aPulled, "Thali Lunch Special", R.id.layout_inflate_food_list_item_LAY_add))));
        // The like made before the reload is still shown afterwards.
        assertTrue(aLike.isLiked());
        aLike.performClick();
        AppRun.settle(300);
        aMenu.onBackPressed();
        // After unliking, a freshly opened menu shows the button not liked, so the state comes
        // from the reload and not from the old screen.
        assertFalse(((LikeButton) CheckoutRun.openRestaurant(aHome, "Spice Route Kitchen").findViewById(R.id.activity_new_category_LKE_BTN)).isLiked());
    }

    @Test
    public void dishesAreAddedPlainOrWithAddOnsAndAnotherRestaurantsDishReplacesTheCart() {
        HomeActivity aHome = CheckoutRun.logIn(CheckoutRun.launch());
        RestaurantCategories aMenu = CheckoutRun.openRestaurant(aHome, "Spice Route Kitchen");
        CheckoutRun.addPlain(aMenu, "Masala Chai", 2, "Less sugar");
        View aCartBar = aMenu.findViewById(R.id.activity_new_category_LAY_cart);
        // Two chai at 2.50 each make 5.00.
        assertEquals("2 items  |  $ 5.00", texts(aCartBar).get(0));

        CheckoutRun.tapInRow(aMenu, "Chicken Biryani", R.id.layout_inflate_food_list_item_LAY_add_plus);
        FoodAddOnsActivty anAddOns = CheckoutRun.startWhenAsked(FoodAddOnsActivty.class);
        ExpandableListView aChoices = anAddOns.findViewById(R.id.activity_food_addons_LV_addons);
        AppRun.idleUntil(() -> aChoices.getExpandableListAdapter() != null);
        AppRun.settle(100);
        // Tapping Extra raita a second time deselects it, so only Boiled egg and Hot stay chosen.
        CheckoutRun.tapRow(aChoices, "Extra raita");
        CheckoutRun.tapRow(aChoices, "Boiled egg");
        CheckoutRun.tapRow(aChoices, "Extra raita");
        CheckoutRun.tapRow(aChoices, "Hot");
        // Two plus taps and one minus tap leave the quantity at 2, the value asserted below.
        anAddOns.findViewById(R.id.activity_food_addons_LAY_plus).performClick();
        anAddOns.findViewById(R.id.activity_food_addons_LAY_plus).performClick();
        anAddOns.findViewById(R.id.activity_food_addons_LAY_minus).performClick();
        assertEquals("Boiled egg,Hot", ((TextView) anAddOns.findViewById(R.id.activity_food_addons_TXT_addons)).getText().toString());
        assertEquals("$ 12.75", ((TextView) anAddOns.findViewById(R.id.activity_food_addons_TXT_price)).getText().toString());
        assertEquals("2", ((TextView) anAddOns.findViewById(R.id.activity_food_addons_TXT_quantity)).getText().toString());
        anAddOns.findViewById(R.id.activity_food_addons_BTN_additem).performClick();
        AppRun.settle(100);
        // The bar adds both biryanis to the chai: 2 + 2 = 4 items and 5.00 + 2 × 12.75 = 30.50, so
        // the price shown on the add-ons screen is for one dish.
        assertEquals("4 items  |  $ 30.50", texts(aCartBar).get(0));
        // Index 1 is the biryani because the chai was added first. Its add-on names are stored as
        // a JSON string array.
        MyCartPojo aBiryani = cart().get(1);
        assertEquals(Arrays.asList("Boiled egg", "Hot"), Arrays.asList(new Gson().fromJson(aBiryani.getMycartAddonsName(), String[].class)));
        AddOnParentPojo[] aPacks = new Gson().fromJson(aBiryani.getMycartFullBasePack(), AddOnParentPojo[].class);
        assertEquals(1, aPacks.length);
        // Only one group, Spice level, is stored in the full base pack even though two add-ons
        // were chosen.
        assertEquals("Spice level", aPacks[0].getAddonParentTitle());

        aMenu.onBackPressed();
        RestaurantCategories aPasta = CheckoutRun.openRestaurant(aHome, "Pasta Bella");
        CheckoutRun.tapInRow(aPasta, "Penne Arrabbiata", R.id.layout_inflate_food_list_item_LAY_add_plus);
        // A dish from a different restaurant brings up a confirmation first. answerAlert accepts
        // it, and the old cart is cleared.
        assertEquals("Start a new cart with items from Pasta Bella. This removes the items in your cart from Spice Route Kitchen",
                CheckoutRun.alertText());
        CheckoutRun.answerAlert();
        anAddOns = CheckoutRun.startWhenAsked(FoodAddOnsActivty.class);
        ExpandableListView aToppings = anAddOns.findViewById(R.id.activity_food_addons_LV_addons);
        AppRun.idleUntil(() -> aToppings.getExpandableListAdapter() != null);
        AppRun.settle(100);
        CheckoutRun.tapRow(aToppings, "Parmesan");
        CheckoutRun.tapRow(aToppings, "Fresh basil");
        anAddOns.findViewById(R.id.activity_food_addons_BTN_additem).performClick();
        AppRun.settle(100);
        assertEquals("1 item  |  $ 11.00", texts(aPasta.findViewById(R.id.activity_new_category_LAY_cart)).get(0));
        // Only the pasta is left, so the earlier Spice Route Kitchen items were removed.
        assertEquals(1, cart().size());
        MyCartPojo aPenne = cart().get(0);
        assertEquals("11.00", aPenne.getMyCartActualPrice());
        assertEquals("0", aPenne.getMyCartFoodPercent());
        aPacks = new Gson().fromJson(aPenne.getMycartFullBasePack(), AddOnParentPojo[].class);
        assertEquals(1, aPacks.length);
        // Both toppings are stored as children of the one group.
        assertEquals(2, aPacks[0].getAddonChildPojo().size());
    }

    @Test
    public void aChosenSlotReloadsTheMenuForThatTimeAndTheOrderIsScheduled() {
        // At 9:00 the lunch dish is not yet available.
        CheckoutRun.setClock(9, 0);
        RestaurantCategories aMenu = CheckoutRun.openRestaurant(CheckoutRun.logIn(CheckoutRun.launch()), "Spice Route Kitchen");
        assertTrue(texts(CheckoutRun.row(aMenu, "Thali Lunch Special", R.id.layout_inflate_food_list_item_LAY_add)).contains("Not available"));

        aMenu.findViewById(R.id.activity_new_category_LAY_delivery).performClick();
        ScheduleLaterActvity aPicker = CheckoutRun.startWhenAsked(ScheduleLaterActvity.class);
        List<String> aSlots = texts(aPicker.findViewById(R.id.activity_schedule_later_WHEEL));
        // Slots follow "As soon as possible" as 30-minute windows starting 15 minutes apart.
        assertEquals(Arrays.asList("As soon as possible", "11:00 AM - 11:30 AM", "11:15 AM - 11:45 AM"), aSlots.subList(0, 3));
        pickSlot(aPicker, "12:00 PM - 12:30 PM");
        // The delivery time shows the end of the chosen window, 12:30 for 12:00 - 12:30. The menu
        // is reloaded for that time, so the lunch dish becomes available.
        assertEquals("Today, 12:30 PM", ((TextView) aMenu.findViewById(R.id.activity_new_category_TXT_delivery_time)).getText().toString());
        assertEquals(Arrays.asList("ADD", "Thali Lunch Special", "$ 10.00"),
                texts(CheckoutRun.row(aMenu, "Thali Lunch Special", R.id.layout_inflate_food_list_item_LAY_add)));
        CheckoutRun.addPlain(aMenu, "Thali Lunch Special", 1, "");

        HomeActivity aCart = CheckoutRun.viewCart(aMenu);
        // The cart carries over the time chosen on the menu, and picking again there replaces it.
        assertEquals("Today, 12:30 PM", ((TextView) aCart.findViewById(R.id.activity_cart_TXT_delivery_timings)).getText().toString());
        aCart.findViewById(R.id.activity_cart_LAY_delivery_schedule_time).performClick();
        pickSlot(CheckoutRun.startWhenAsked(ScheduleLaterActvity.class), "01:00 PM - 01:30 PM");
        assertEquals("Today, 01:30 PM", ((TextView) aCart.findViewById(R.id.activity_cart_TXT_delivery_timings)).getText().toString());
        CheckoutRun.selectAddress(aCart, "Home");
        aCart.findViewById(R.id.activity_cart_BTN_cod).performClick();
        String anOrderId = CheckoutRun.orderPlaced().getIntent().getStringExtra("ORDER_ID_INTENT");
        assertEquals("15", CheckoutRun.order(anOrderId).optString("order_status"));
    }

    @Test
    public void aRestaurantOpenPastMidnightOffersTheEveningSlots() {
        CheckoutRun.setClock(20, 0);
        // OPEN_TIME is passed straight to the picker. At 20:00, with an opening time after
        // midnight, the first slot after "As soon as possible" starts at 10:00 PM.
        Intent anIntent = new Intent(RuntimeEnvironment.getApplication(), ScheduleLaterActvity.class).putExtra("OPEN_TIME", "01:00 AM");
        ScheduleLaterActvity aPicker = Robolectric.buildActivity(ScheduleLaterActvity.class, anIntent).setup().get();
        List<String> aSlots = texts(aPicker.findViewById(R.id.activity_schedule_later_WHEEL));
        assertEquals(Arrays.asList("As soon as possible", "10:00 PM - 10:30 PM"), aSlots.subList(0, 2));
    }

    /** Turns the wheel to the slot, lets go, and sets the delivery time. */
    private static void pickSlot(ScheduleLaterActvity aPicker, String aSlot) {
        WheelView aWheel = aPicker.findViewById(R.id.activity_schedule_later_WHEEL);
        // The offset is the slot's index in the wheel texts times the height of the first row. For
        // example, index 4 with 120-pixel rows scrolls to 480. This assumes all rows are the same
        // height and listed in the wheel's order.
        aWheel.scrollTo(0, texts(aWheel).indexOf(aSlot) * ((ViewGroup) aWheel.getChildAt(0)).getChildAt(0).getHeight());
        // The ACTION_UP lets the wheel settle on the row it was scrolled to before the button is
        // pressed.
        aWheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AppRun.settle(300);
        aPicker.findViewById(R.id.activity_schedule_later_BTN_delivery_time).performClick();
        // The long settle gives the picker time to close and the caller time to reload for the new
        // time.
        AppRun.settle(1500);
    }

    @Test
    public void addItemWithoutAnyAddOnGroupStoresNothingAndKeepsTheScreen() {
        CheckoutRun.launch();
        // The add-ons screen is built directly, with the extras the menu would pass, for a dish
        // that has no add-on groups.
        Intent anIntent = new Intent(RuntimeEnvironment.getApplication(), FoodAddOnsActivty.class);
        anIntent.putExtra("seleted_foodid", "f9");
        anIntent.putExtra("seleted_foodname", "Masala Chai");
        anIntent.putExtra("seleted_food_price", "2.50");
        anIntent.putExtra("rest_id", "r1");
        FoodAddOnsActivty anAddOns = Robolectric.buildActivity(FoodAddOnsActivty.class, anIntent).setup().get();
        AppRun.idleUntil(() -> CheckoutRun.alertText() != null);
        assertEquals("No add-ons are available for this dish", CheckoutRun.alertText());
        CheckoutRun.answerAlert();
        // With nothing loaded, adding the item leaves the screen open, stores nothing and shows no
        // further alert.
        anAddOns.findViewById(R.id.activity_food_addons_BTN_additem).performClick();
        assertFalse(anAddOns.isFinishing());
        assertTrue(cart().isEmpty());
        assertNull(CheckoutRun.alertText());
    }
}
