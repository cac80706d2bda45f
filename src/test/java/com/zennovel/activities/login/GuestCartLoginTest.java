package com.zennovel.activities.login;

import static com.zennovel.activities.login.SignIn.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.zennovel.AppRun;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.SpecialInstructionActivity;
import com.zennovel.activities.bookingactivities.RestaurantCategories;
import com.zennovel.backend.Backend;
import com.zennovel.fragment.CartFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class GuestCartLoginTest {

    private Backend myBackend;

    @Before
    public void setUp() {
        myBackend = AppRun.start();
        myBackend.reset();
    }

    /** What the backend holds as the user's cart at the restaurant (a second device would see it). */
    private String serverCart(String aUserId, String aRestId) throws Exception {
        HttpURLConnection aConnection = (HttpURLConnection) new URL(myBackend.getBaseUrl() + "users/cart/check").openConnection();
        aConnection.setRequestMethod("POST");
        aConnection.setDoOutput(true);
        try (OutputStream anOut = aConnection.getOutputStream()) {
            anOut.write(("user_id=" + aUserId + "&restaurant_id=" + aRestId).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream anIn = aConnection.getInputStream(); Scanner aScanner = new Scanner(anIn, "UTF-8").useDelimiter("\\A")) {
            return aScanner.next();
        }
    }

    @Test
    public void theGuestCartIsUploadedForTheUserWhoLogsInAndHomeOpensOnTheCart() throws Exception {
        HomeActivity aHome = guestHome();
        final ListView aRestaurantLV = (ListView) aHome.findViewById(R.id.activity_home_LV);
        AppRun.idleUntil(() -> aRestaurantLV.getAdapter() != null && aRestaurantLV.getAdapter().getCount() > 0);
        aRestaurantLV.performItemClick(aRestaurantLV.getAdapter().getView(0, null, aRestaurantLV), 0, 0);
        RestaurantCategories aMenu = AppRun.startNext(RestaurantCategories.class);
        assertEquals("Spice Route Kitchen", text(aMenu, R.id.activity_new_categories_TXT_rest_name));
        View aDecor = aMenu.getWindow().getDecorView();
        AppRun.idleUntil(() -> find(aDecor, R.id.layout_inflate_recommended_grid_item_LAY_add) != null);
        find(aDecor, R.id.layout_inflate_recommended_grid_item_LAY_add).performClick();
        SpecialInstructionActivity anItem = AppRun.startNext(SpecialInstructionActivity.class);
        assertEquals("Vegetable Samosa", text(anItem, R.id.activity_special_instruction_TXT_food_name));
        click(anItem, R.id.activity_special_instruction_LAY_plus);
        click(anItem, R.id.activity_special_instruction_BTN_additem);
        click(aMenu, R.id.activity_new_category_LAY_cart);

        HomeActivity aCartHome = AppRun.startNext(HomeActivity.class);
        assertTrue(aCartHome.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CartFragment);
        click(aCartHome, R.id.activity_cart_BTN_continue);
        FinalPreLoginActivty aPreLogin = AppRun.startNext(FinalPreLoginActivty.class);
        click(aPreLogin, R.id.activity_final_prelogin_TXT_mobile);
        FinalLoginActivity aLogin = AppRun.startNext(FinalLoginActivity.class);
        type(aLogin, R.id.activity_final_login_TXT_mobile, "2145550102");
        click(aLogin, R.id.activity_final_login_FAB_submit);
        click(next(FinalOTPVerificationActivity.class), R.id.activity_final_otp_verification_LAY_continue);
        AppRun.idleUntil(() -> serverCart("u2", "r1").contains("\"quantity\":\"2\""));

        HomeActivity aLoggedInHome = next(HomeActivity.class);
        assertTrue(session().isLoggedIn());
        assertEquals("u2", session().getUserDetails().getUserId());
        assertTrue(aLoggedInHome.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CartFragment);
        assertEquals("Vegetable Samosa", text(aLoggedInHome, R.id.layout_inflate_cart_list_item_TXT_foodname));
        assertTrue(visible(aLoggedInHome, R.id.activity_cart_lAY_after_login));
    }
}
