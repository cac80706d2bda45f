/*
 * Follows a number the backend does not know through login to signup and into a logged-in Home.
 * After the OTP step, signup opens with the country code and the number already filled. It then
 * checks the submit rules in order: first name, then last name, then a valid email, each failure
 * giving its own alert. A correct form logs the user in with the entered first name and number and
 * finishes every screen of the login chain.
 */
package com.zennovel.activities.login;

import static com.zennovel.activities.login.SignIn.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennovel.AppRun;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.registration.SignupActivity;
import com.zennovel.pojo.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewUserSignupTest {

    @Before
    public void setUp() {
        AppRun.start().reset();
    }

    @Test
    public void anUnknownNumberSignsUpWithNamesAndEmailAndLandsOnHomeLoggedIn() {
        FinalPreLoginActivty aPreLogin = loginFromAccountTab(guestHome());
        click(aPreLogin, R.id.activity_final_prelogin_TXT_mobile);
        FinalLoginActivity aLogin = AppRun.startNext(FinalLoginActivity.class);
        type(aLogin, R.id.activity_final_login_TXT_mobile, "5125550177");
        click(aLogin, R.id.activity_final_login_FAB_submit);
        FinalOTPVerificationActivity anOtp = next(FinalOTPVerificationActivity.class);
        click(anOtp, R.id.activity_final_otp_verification_LAY_continue);

        SignupActivity aSignup = next(SignupActivity.class);
        // The number typed at login arrives with "+1" and cannot take focus, so it cannot be
        // edited here.
        assertEquals("+1", text(aSignup, R.id.activity_signup_TXT_country));
        assertEquals("5125550177", text(aSignup, R.id.activity_signup_ET_mobile));
        assertFalse(aSignup.findViewById(R.id.activity_signup_ET_mobile).isFocusable());
        // The first name is checked first, so an empty form reports only that error.
        click(aSignup, R.id.activity_signup_TXT_submit);
        assertEquals(string(R.string.error_enter_firstname), alert());
        type(aSignup, R.id.activity_signup_ET_firstname, "Jordan");
        click(aSignup, R.id.activity_signup_TXT_submit);
        assertEquals(string(R.string.error_enter_lastname), alert());
        type(aSignup, R.id.activity_signup_ET_lastname, "Lee");
        // An email whose domain has no suffix fails the email check even though the names are
        // valid.
        type(aSignup, R.id.activity_signup_ET_email, "jordan.lee@example");
        click(aSignup, R.id.activity_signup_TXT_submit);
        assertEquals(string(R.string.error_enter_valid_email), alert());
        type(aSignup, R.id.activity_signup_ET_email, "jordan.lee@example.com");
        click(aSignup, R.id.activity_signup_TXT_submit);

        next(HomeActivity.class);
        UserInfo aUser = session().getUserDetails();
        assertTrue(session().isLoggedIn());
        assertEquals("Jordan", aUser.getUsername());
        assertEquals("5125550177", aUser.getUserMobileNumber());
        // A finished signup closes the signup, login and pre-login screens together.
        assertTrue(aSignup.isFinishing() && aLogin.isFinishing() && aPreLogin.isFinishing());
    }
}
