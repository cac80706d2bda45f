/*
 * Checks that a cart filled as a guest carries over through phone login. The guest's menu cart
 * link opens Home on the cart, and Continue leads into the pre-login, mobile and OTP screens.
 * After the OTP step the backend cart for user u2 at restaurant r1 must reach quantity 2, and the
 * resulting Home must open on CartFragment showing the samosa item in its logged-in layout. The
 * click, type, next, session, serverCart, text and visible helpers come from the statically
 * imported SignIn class.
 */
package com.zennovel.activities.login;

import static com.zennovel.activities.login.SignIn.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennovel.AppRun;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.bookingactivities.RestaurantCategories;
import com.zennovel.fragment.CartFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuestCartLoginTest {

    @Before
    public void setUp() {
        AppRun.start().reset();
    }

    @Test
    public void theGuestCartIsUploadedForTheUserWhoLogsInAndHomeOpensOnTheCart() throws Exception {
        RestaurantCategories aMenu = addSamosasAsGuest();
        click(aMenu, R.id.activity_new_category_LAY_cart);

        HomeActivity aCartHome = AppRun.startNext(HomeActivity.class);
        // The cart link opens a Home whose content frame already holds CartFragment, not the
        // restaurant list.
        assertTrue(aCartHome.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CartFragment);
        click(aCartHome, R.id.activity_cart_BTN_continue);
        FinalPreLoginActivty aPreLogin = AppRun.startNext(FinalPreLoginActivty.class);
        click(aPreLogin, R.id.activity_final_prelogin_TXT_mobile);
        FinalLoginActivity aLogin = AppRun.startNext(FinalLoginActivity.class);
        type(aLogin, R.id.activity_final_login_TXT_mobile, "2145550102");
        click(aLogin, R.id.activity_final_login_FAB_submit);
        click(next(FinalOTPVerificationActivity.class), R.id.activity_final_otp_verification_LAY_continue);
        // The upload can finish after the OTP step, so the server's cart JSON is polled until it
        // contains quantity "2".
        AppRun.idleUntil(() -> serverCart("u2", "r1").contains("\"quantity\":\"2\""));

        HomeActivity aLoggedInHome = next(HomeActivity.class);
        assertTrue(session().isLoggedIn());
        assertEquals("u2", session().getUserDetails().getUserId());
        assertTrue(aLoggedInHome.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CartFragment);
        assertEquals("Vegetable Samosa", text(aLoggedInHome, R.id.layout_inflate_cart_list_item_TXT_foodname));
        // This layout section is the one checked for the signed-in state of the cart.
        assertTrue(visible(aLoggedInHome, R.id.activity_cart_lAY_after_login));
    }
}
