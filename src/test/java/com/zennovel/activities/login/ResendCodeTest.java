/*
 * Checks that with the backend's OTP mode set to "production" each code screen opens with an empty
 * code and accepts a code sent by its resend link. The code is read from the backend's record of
 * sent codes and typed one digit per box. The first screen is reached by the login flow and a
 * resent code must replace the first one and log the user in. The sign-up and edit-number screens
 * are started from intents, where a correct code opens sign-up with the number filled in or simply
 * finishes the screen.
 */
package com.zennovel.activities.login;

import static com.zennovel.activities.login.SignIn.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zennovel.AppRun;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.account.EditOTPVerficationActivity;
import com.zennovel.activities.registration.SignupActivity;
import com.zennovel.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Outside development mode the code comes by SMS only, and a resent code replaces the first. */
@RunWith(RobolectricTestRunner.class)
public class ResendCodeTest {

    private Backend myBackend;

    @Before
    public void setUp() {
        // The backend is reset to its seed before the mode is set, so every run starts from the
        // same accounts and codes.
        myBackend = AppRun.start();
        myBackend.reset();
        myBackend.setOtpMode("production");
    }

    @Test
    public void theResentCodeIsTheOneAcceptedOnBothCodeScreens() {
        FinalPreLoginActivty aPreLogin = loginFromAccountTab(guestHome());
        click(aPreLogin, R.id.activity_final_prelogin_LAY_mobile_parent);
        FinalLoginActivity aLogin = AppRun.startNext(FinalLoginActivity.class);
        type(aLogin, R.id.activity_final_login_TXT_mobile, "5125550101");
        click(aLogin, R.id.activity_final_login_FAB_submit);
        FinalOTPVerificationActivity anOtp = next(FinalOTPVerificationActivity.class);
        // An empty first box shows the production screen does not prefill the code the way a
        // non-production mode might through the intent's otp extra.
        assertEquals("", text(anOtp, R.id.activity_final_otp_verification_ET_otp1));
        // The code recorded when the number was submitted; the loop below compares against it.
        String aFirst = myBackend.sentOtp("+1", "5125550101");
        // Resend is tapped until the backend records a code other than the first, with 300 ms per
        // round for the reply. A resend that yields the same digits, or has not yet been recorded,
        // just goes round again, so the code typed below is always a newer one.
        do {
            click(anOtp, R.id.activity_final_otp_verification_TXT_resendcode);
            AppRun.settle(300);
        } while (aFirst.equals(myBackend.sentOtp("+1", "5125550101")));
        String aCode = myBackend.sentOtp("+1", "5125550101");
        // Each box gets one character, e.g. "4821" becomes "4", "8", "2", "1". The last box takes
        // substring(3), so any digits past the fourth also land in it.
        type(anOtp, R.id.activity_final_otp_verification_ET_otp1, aCode.substring(0, 1));
        type(anOtp, R.id.activity_final_otp_verification_ET_otp2, aCode.substring(1, 2));
        type(anOtp, R.id.activity_final_otp_verification_ET_otp3, aCode.substring(2, 3));
        type(anOtp, R.id.activity_final_otp_verification_ET_otp4, aCode.substring(3));
        click(anOtp, R.id.activity_final_otp_verification_LAY_continue);
        next(HomeActivity.class);
        // The submitted number belongs to the seeded account u1, so logging in stores that user id
        // in the session.
        assertEquals("u1", session().getUserDetails().getUserId());

        // The sign-up code screen is started from an intent with the extras it reads: the display
        // number, country code, flag drawable, and an empty code in production mode.
        Intent anIntent = new Intent(RuntimeEnvironment.getApplication(), OTPVerificationActivity.class)
                .putExtra("type", "OTP").putExtra("otpstatus", "production").putExtra("otp", "")
                .putExtra("numberdisplay", "7375550142").putExtra("countrycode", "+1").putExtra("flagcode", "" + R.drawable.flag_us);
        OTPVerificationActivity aSignupOtp = Robolectric.buildActivity(OTPVerificationActivity.class, anIntent).setup().get();
        assertEquals("7375550142", text(aSignupOtp, R.id.activity_otp_verification_TXT_mobile_number));
        click(aSignupOtp, R.id.activity_otp_verification_TXT_resendcode);
        // No code has been sent to this number before the resend, so waiting for any recorded code
        // is enough; the settle then lets the reply reach the screen.
        AppRun.idleUntil(() -> myBackend.sentOtp("+1", "7375550142") != null);
        AppRun.settle(300);
        aCode = myBackend.sentOtp("+1", "7375550142");
        assertEquals("", text(aSignupOtp, R.id.activity_otp_verification_ET_otp1));
        type(aSignupOtp, R.id.activity_otp_verification_ET_otp1, aCode.substring(0, 1));
        type(aSignupOtp, R.id.activity_otp_verification_ET_otp2, aCode.substring(1, 2));
        type(aSignupOtp, R.id.activity_otp_verification_ET_otp3, aCode.substring(2, 3));
        type(aSignupOtp, R.id.activity_otp_verification_ET_otp4, aCode.substring(3));
        click(aSignupOtp, R.id.activity_otp_verification_FAB_submit);
        SignupActivity aSignup = AppRun.startNext(SignupActivity.class);
        assertEquals("7375550142", text(aSignup, R.id.activity_signup_ET_mobile));
        // After opening sign-up, the code screen has finished itself, so Back does not lead to it.
        assertTrue(aSignupOtp.isFinishing());

        // This screen reads the number from a "mobile" extra. Its resend link reuses the sign-up
        // screen's view id, while its digit boxes and submit button use their own ids.
        Intent aNewNumber = new Intent(RuntimeEnvironment.getApplication(), EditOTPVerficationActivity.class)
                .putExtra("otpstatus", "production").putExtra("otp", "").putExtra("mobile", "7375550199").putExtra("countrycode", "+1");
        EditOTPVerficationActivity anEditOtp = Robolectric.buildActivity(EditOTPVerficationActivity.class, aNewNumber).setup().get();
        click(anEditOtp, R.id.activity_otp_verification_TXT_resendcode);
        AppRun.idleUntil(() -> myBackend.sentOtp("+1", "7375550199") != null);
        AppRun.settle(300);
        aCode = myBackend.sentOtp("+1", "7375550199");
        type(anEditOtp, R.id.activity_edit_otp_verification_ET_otp1, aCode.substring(0, 1));
        type(anEditOtp, R.id.activity_edit_otp_verification_ET_otp2, aCode.substring(1, 2));
        type(anEditOtp, R.id.activity_edit_otp_verification_ET_otp3, aCode.substring(2, 3));
        type(anEditOtp, R.id.activity_edit_otp_verification_ET_otp4, aCode.substring(3));
        click(anEditOtp, R.id.activity_edit_otp_verification_FAB_submit);
        // The screen finishing is the only sign of success here, so the test waits for it.
        AppRun.idleUntil(anEditOtp::isFinishing);
    }
}
