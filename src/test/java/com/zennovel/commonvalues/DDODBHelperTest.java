/*
 * Exercises DDODBHelper against the Robolectric application context in two areas. The first is the
 * cart: lines added from a menu, looked up per restaurant, repriced and deleted. The second is the
 * list of recent addresses. Helpers made on the same context read each other's rows, which the
 * first test shows by inserting with one instance and reading with another.
 */
package com.zennovel.commonvalues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zennovel.pojo.MenuFoodPojo;
import com.zennovel.pojo.MyCartPojo;
import com.zennovel.pojo.RecentSearchPojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DDODBHelperTest {

    // The cart as the menu screens fill it and the cart list changes it: add a dish, raise its
    // quantity and price, remove it. A second helper sees the first one's rows.
    @Test
    public void cartLineIsAddedRepricedAndDeletedOnAFreshInstall() {
        Context aContext = RuntimeEnvironment.getApplication();
        MenuFoodPojo aFood = new MenuFoodPojo();
        aFood.setMenuFoodInfoID("f1");
        aFood.setMenuFoodInfoName("Pad Thai");
        aFood.setMenuFoodInfoPrice("8");
        new DDODBHelper(aContext).InsertFoodsList("r1", aFood, "1", "8", "no peanuts", "8", "Thai House");

        DDODBHelper aHelper = new DDODBHelper(aContext);
        // hasObject is expected true for the restaurant that already has a line and false for
        // another one. Once the cart is emptied below, it is true for r2 as well.
        assertTrue(aHelper.hasObject("r1"));
        assertFalse(aHelper.hasObject("r2"));
        assertEquals("Thai House", aHelper.getResturantName());
        MyCartPojo aLine = aHelper.getMyCartInfo().get(0);
        assertEquals("Pad Thai", aLine.getMyCartFoodName());

        // The auto id read back identifies the line, and the new total follows quantity times unit
        // price: 2 × 8 = 16.0.
        aHelper.insertPrice(aLine.getMyCartAutoId(), "16.0", "2");
        aLine = aHelper.getMyCartInfo().get(0);
        assertEquals("2", aLine.getMyCartFoodQty());
        assertEquals("16.0", aLine.getMycartFoodTotalPrice());

        aHelper.deleteFoods(aLine.getMyCartAutoId());
        assertTrue(aHelper.getMyCartInfo().isEmpty());
        assertTrue(aHelper.hasObject("r2"));
    }

    // The location search lists the five newest saved places, newest first.
    @Test
    public void recentAddressesKeepTheFiveNewest() {
        DDODBHelper aHelper = new DDODBHelper(RuntimeEnvironment.getApplication());
        // Six inserts add Street 1 to Street 6, but only five come back, newest first. Street 6 is
        // at index 0 and Street 2 at index 4, while Street 1, the oldest, is left out.
        for (int i = 1; i <= 6; i++) {
            aHelper.InsertAddressDetail("5" + i, "0." + i, "Street " + i, "Town " + i);
        }
        ArrayList<RecentSearchPojo> aRecent = aHelper.getRecentAddressInfoData();
        assertEquals(5, aRecent.size());
        assertEquals("Street 6", aRecent.get(0).getRecentAddress());
        assertEquals("Street 2", aRecent.get(4).getRecentAddress());
    }
}
