/*
 * Walks a known number through the phone login path: the account tab leads to pre-login, then
 * mobile entry, OTP, and a logged-in Home. Mobile entry checks an empty number, then a too-short
 * one, then connectivity, in that order, and each stop shows its own alert. The OTP screen arrives
 * with the four code boxes filled. The test reads them, spoils the last digit to get the
 * invalid-code alert, then restores it. Success must log in user u1, open HomeFragment and finish
 * all three login screens.
 */
package com.zennovel.activities.login;

import static com.zennovel.activities.login.SignIn.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zennovel.AppRun;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Before
    public void setUp() {
        AppRun.start().reset();
    }

    @Test
    public void aKnownNumberLogsInWithTheOtpAndLandsOnHome() {
        FinalPreLoginActivty aPreLogin = loginFromAccountTab(guestHome());
        // The pre-login layout has no new-login submit button, so this screen is not
        // NewLoginActivty's layout.
        assertNull(aPreLogin.findViewById(R.id.activity_new_login_FAB_submit));
        click(aPreLogin, R.id.activity_final_prelogin_LAY_mobile_parent);
        FinalLoginActivity aLogin = AppRun.startNext(FinalLoginActivity.class);
        assertEquals("+1", text(aLogin, R.id.activity_final_login_TXT_country));

        click(aLogin, R.id.activity_final_login_FAB_submit);
        assertEquals(string(R.string.error_enter_mobile_number), alert());
        type(aLogin, R.id.activity_final_login_TXT_mobile, "51255");
        click(aLogin, R.id.activity_final_login_FAB_submit);
        assertEquals(string(R.string.error_valid_enter_mobile_number), alert());
        type(aLogin, R.id.activity_final_login_TXT_mobile, "5125550101");
        // With the connection off, a valid number stops at the no-internet alert and stays on the
        // screen. Once online again, the same submit goes through.
        AppRun.online(false);
        click(aLogin, R.id.activity_final_login_FAB_submit);
        assertEquals(string(R.string.nointernet_text), alert());
        AppRun.online(true);
        click(aLogin, R.id.activity_final_login_FAB_submit);

        FinalOTPVerificationActivity anOtp = next(FinalOTPVerificationActivity.class);
        assertEquals("+1 5125550101", text(anOtp, R.id.activity_final_otp_verification_TXT_mobile_number));
        // The code is split across four boxes that arrive filled, so joining them gives the full
        // four-character code.
        String aCode = text(anOtp, R.id.activity_final_otp_verification_ET_otp1) + text(anOtp, R.id.activity_final_otp_verification_ET_otp2)
                + text(anOtp, R.id.activity_final_otp_verification_ET_otp3) + text(anOtp, R.id.activity_final_otp_verification_ET_otp4);
        assertEquals(4, aCode.length());
        // Swaps the last digit for one that differs (0 if it was 9, otherwise 9), so the code is
        // surely wrong.
        type(anOtp, R.id.activity_final_otp_verification_ET_otp4, aCode.charAt(3) == '9' ? "0" : "9");
        click(anOtp, R.id.activity_final_otp_verification_LAY_continue);
        assertEquals(string(R.string.error_valid_enter_otp), alert());
        // Puts the original last digit back so the code matches again.
        type(anOtp, R.id.activity_final_otp_verification_ET_otp4, aCode.substring(3));
        click(anOtp, R.id.activity_final_otp_verification_LAY_continue);

        HomeActivity aHome = next(HomeActivity.class);
        assertTrue(session().isLoggedIn());
        assertEquals("u1", session().getUserDetails().getUserId());
        // A login without a cart opens Home on HomeFragment, unlike the guest-cart path that opens
        // on the cart.
        assertTrue(aHome.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        assertTrue(anOtp.isFinishing() && aLogin.isFinishing() && aPreLogin.isFinishing());
    }
}
