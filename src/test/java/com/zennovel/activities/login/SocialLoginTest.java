/*
 * Checks sign-in through the social login screen with the Google and Facebook SDK sign-in accounts
 * set by static setters before each tap. answer() returns RESULT_OK to the screen the app started
 * for a result, and the app then works with whichever account is set. A known Google account logs
 * in as u1, while the second Google account gets the already-registered alert and goes back to the
 * login screen. A new Facebook account goes to a prefilled sign-up form, and a later Facebook
 * login finds the same user.
 */
package com.zennovel.activities.login;

import static com.zennovel.activities.login.SignIn.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.zennovel.AppRun;
import com.zennovel.CheckoutRun;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.registration.SignupActivity;
import com.zennovel.activities.registration.SocialLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    @Before
    public void setUp() {
        AppRun.start().reset();
    }

    @After
    public void tearDown() {
        // The sign-in accounts are static, so they are cleared after each test to keep one test's
        // account out of the next.
        GoogleSignInAccount.setSignInAccount(null);
        LoginManager.setSignInAccount(null, null, null, null);
    }

    /**
     * Guest Home, then the Account tab's Login, then the social login link on the login entry
     * screen.
     */
    private static SocialLoginActivity socialLogin() {
        FinalPreLoginActivty aPreLogin = loginFromAccountTab(guestHome());
        click(aPreLogin, R.id.activity_final_prelogin_TXT_social_login);
        return AppRun.startNext(SocialLoginActivity.class);
    }

    @Test
    public void googleLogsInAKnownAccountAndSendsARegisteredEmailBackToTheLoginScreen() {
        SocialLoginActivity aSocial = socialLogin();
        GoogleSignInAccount.setSignInAccount(new GoogleSignInAccount("g-1001", "alex.carter@example.com", "Alex", "Carter", null));
        click(aSocial, R.id.activity_sociallogin_LAY_google);
        answer(aSocial);
        next(HomeActivity.class);
        assertTrue(session().isLoggedIn());
        assertEquals("u1", session().getUserDetails().getUserId());

        // Clearing the stored login status logs out locally, so the Account tab offers Login again
        // for the second attempt.
        session().putLoginStatus(false);
        aSocial = socialLogin();
        GoogleSignInAccount.setSignInAccount(new GoogleSignInAccount("g-2002", "maya.singh@example.com", "Maya", "Singh", null));
        click(aSocial, R.id.activity_sociallogin_LAY_google);
        answer(aSocial);
        // The alert appears only after the backend replies, so the test waits until a material
        // dialog is both the latest one and showing.
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog aDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.error_already_register_text), aDialog.getContentView().getText().toString());
        // Confirming the alert is what opens the login entry screen, and the session stays logged
        // out.
        aDialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.startNext(FinalPreLoginActivty.class);
        assertTrue(!session().isLoggedIn());
    }

    @Test
    public void facebookSignsUpANewAccountWhichThenLogsIn() {
        SocialLoginActivity aSocial = socialLogin();
        // The Facebook setter takes the id, email, first name and last name.
        LoginManager.setSignInAccount("fb-777", "sam.rivera@example.com", "Sam", "Rivera");
        click(aSocial, R.id.activity_sociallogin_LAY_facebook);
        answer(aSocial);

        SignupActivity aSignup = next(SignupActivity.class);
        assertEquals("Sam", text(aSignup, R.id.activity_signup_ET_firstname));
        assertEquals("sam.rivera@example.com", text(aSignup, R.id.activity_signup_ET_email));
        pickCountry(aSignup, R.id.activity_signup_TXT_country, "United States");
        assertEquals("+1", text(aSignup, R.id.activity_signup_TXT_country));
        type(aSignup, R.id.activity_signup_ET_mobile, "7375550123");
        type(aSignup, R.id.activity_signup_ET_password, "Sunny2024");
        // The confirmation differs only in the case of its first letter, and the form rejects it,
        // so the match is case-sensitive.
        type(aSignup, R.id.activity_signup_ET_confirm_password, "sunny2024");
        click(aSignup, R.id.activity_signup_TXT_submit);
        assertEquals(string(R.string.error_enter_correct_password), alert());
        type(aSignup, R.id.activity_signup_ET_confirm_password, "Sunny2024");
        click(aSignup, R.id.activity_signup_TXT_submit);
        next(HomeActivity.class);
        assertTrue(session().isLoggedIn());
        String aUserId = session().getUserDetails().getUserId();
        assertEquals("7375550123", session().getUserDetails().getUserMobileNumber());

        session().putLoginStatus(false);
        aSocial = socialLogin();
        // No account is set again: the one from the start of the test is still in place, because
        // tearDown runs only after the test.
        click(aSocial, R.id.activity_sociallogin_LAY_facebook);
        answer(aSocial);
        next(HomeActivity.class);
        assertTrue(session().isLoggedIn());
        // The second Facebook login lands on the same user id created at sign-up.
        assertEquals(aUserId, session().getUserDetails().getUserId());
        // The password chosen at sign-up logs the account in too.
        assertEquals("1", CheckoutRun.ask("users/login", "email", "sam.rivera@example.com", "isemail", "yes", "password", "Sunny2024").optString("status"));
    }
}
