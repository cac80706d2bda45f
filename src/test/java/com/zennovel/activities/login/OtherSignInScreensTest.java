/*
 * Launches sign-in screens directly with Robolectric.buildActivity and walks through their
 * validation and server outcomes. Each flow tries an empty or invalid field first and checks the
 * matching alert. It then sends a wrong password or code and reads the server's message from a
 * MaterialDialog via shownDialog, and finally succeeds. Two flows first add samosas as a guest and
 * check that login also uploads that cart for the user. The forgotten-password flow reads the
 * prefilled reset code and proves the new password by signing in with it.
 */
package com.zennovel.activities.login;

import static com.zennovel.activities.login.SignIn.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zennovel.AppRun;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.TermsWebActivity;
import com.zennovel.activities.registration.SignupActivity;
import com.zennovel.activities.registration.SocialLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;

/** The sign-in screens the manifest makes startable but nothing in the app starts. */
@RunWith(RobolectricTestRunner.class)
public class OtherSignInScreensTest {

    @Before
    public void setUp() {
        AppRun.start().reset();
    }

    /**
     * Polls until the most recent dialog is a MaterialDialog that is showing, then returns it so
     * its text or buttons can be read.
     */
    private static MaterialDialog shownDialog() {
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void mainPageThenMobileSignInWithAPasswordUploadsTheGuestCart() throws Exception {
        addSamosasAsGuest();
        MainPageActivity aMain = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        // The social button starts SocialLoginActivity. Consuming that start with startNext keeps
        // the next startNext pointed at the screen the mobile button opens.
        click(aMain, R.id.activity_new_mainpage_BTN_social);
        AppRun.startNext(SocialLoginActivity.class);
        click(aMain, R.id.activity_new_mainpage_LAY_mobile);
        MobileSignInActivtiy aMobile = AppRun.startNext(MobileSignInActivtiy.class);

        // A country must be chosen before the number is checked. After that, a five-digit number
        // fails the mobile-number check.
        click(aMobile, R.id.activity_mobile_signin_FAB_submit);
        assertEquals(string(R.string.error_enter_country_code), alert());
        pickCountry(aMobile, R.id.activity_new_mainpage_TXT_country, "United States");
        type(aMobile, R.id.activity_mobile_signin_ET_mobile, "51255");
        click(aMobile, R.id.activity_mobile_signin_FAB_submit);
        assertEquals(string(R.string.error_valid_enter_mobile_number), alert());
        type(aMobile, R.id.activity_mobile_signin_ET_mobile, "5125550101");
        click(aMobile, R.id.activity_mobile_signin_FAB_submit);

        SignInActivity aSignIn = next(SignInActivity.class);
        click(aSignIn, R.id.activity_signin_FAB_submit);
        assertEquals(string(R.string.valid_password_text), alert());
        type(aSignIn, R.id.activity_signin_ET_password, "secret123");
        click(aSignIn, R.id.activity_signin_FAB_submit);
        // A wrong password reaches the server, and its message appears in a MaterialDialog rather
        // than a plain alert.
        assertEquals("The password is not correct", shownDialog().getContentView().getText().toString());
        alert();
        // The count is sampled just before the correct attempt, so the expected +2 covers only the
        // login request and the guest-cart upload.
        int aProgressShown = progressShown();
        type(aSignIn, R.id.activity_signin_ET_password, "Secret123");
        click(aSignIn, R.id.activity_signin_FAB_submit);
        awaitStart();
        assertEquals("login and cart upload progress", aProgressShown + 2, progressShown());
        next(HomeActivity.class);
        assertEquals("u1", session().getUserDetails().getUserId());
        AppRun.idleUntil(() -> serverCart("u1", "r1").contains("\"quantity\":\"2\""));
        // A successful sign-in finishes the main page, the mobile screen and the password screen.
        assertTrue(aMain.isFinishing() && aMobile.isFinishing() && aSignIn.isFinishing());

        // A fresh main page checks that Explore opens Home and finishes the page.
        MainPageActivity anExplore = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        click(anExplore, R.id.activity_new_mainpage_TXT_explore);
        AppRun.startNext(HomeActivity.class);
        assertTrue(anExplore.isFinishing());
    }

    @Test
    public void mobileSignInSendsANewNumberToSignupWhoseTermsAndPrivacyLoadFromTheBackend() throws Exception {
        MobileSignInActivtiy aMobile = Robolectric.buildActivity(MobileSignInActivtiy.class).setup().get();
        pickCountry(aMobile, R.id.activity_new_mainpage_TXT_country, "United States");
        type(aMobile, R.id.activity_mobile_signin_ET_mobile, "7375550155");
        click(aMobile, R.id.activity_mobile_signin_FAB_submit);
        // A number the backend does not know goes to signup with "+1" and the number filled in.
        SignupActivity aSignup = next(SignupActivity.class);
        assertEquals("+1", text(aSignup, R.id.activity_signup_TXT_country));
        assertEquals("7375550155", text(aSignup, R.id.activity_signup_ET_mobile));

        click(aSignup, R.id.terms_text);
        TermsWebActivity aTerms = AppRun.startNext(TermsWebActivity.class);
        assertEquals(string(R.string.terms_text1), text(aTerms, R.id.header));
        // The terms link loads TERMS_URL with "?type=condition" under the terms header.
        assertEquals(ServiceConstant.TERMS_URL + "?type=condition", shadowOf((WebView) aTerms.findViewById(R.id.webview)).getLastLoadedUrl());
        click(aSignup, R.id.privacy_policy);
        TermsWebActivity aPrivacy = AppRun.startNext(TermsWebActivity.class);
        assertEquals(string(R.string.terms_text2), text(aPrivacy, R.id.header));
        String aUrl = shadowOf((WebView) aPrivacy.findViewById(R.id.webview)).getLastLoadedUrl();
        // The privacy URL must point at the test backend. It is then fetched for real, and with
        // the "\\A" delimiter the Scanner reads the whole page as one token.
        assertTrue(aUrl.startsWith(AppRun.start().getBaseUrl()));
        try (Scanner aPage = new Scanner(new URL(aUrl).openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(aPage.next().contains("<h1>Privacy policy</h1>"));
        }
    }

    @Test
    public void newLoginByEmailThenNewPasswordUploadsTheGuestCart() throws Exception {
        addSamosasAsGuest();
        NewLoginActivty aNewLogin = Robolectric.buildActivity(NewLoginActivty.class).setup().get();
        // The country code starts as "+1" without being picked.
        assertEquals("+1", text(aNewLogin, R.id.activity_new_login_TXT_country));
        click(aNewLogin, R.id.activity_new_login_FAB_submit);
        assertEquals(string(R.string.error_empty_input), alert());
        type(aNewLogin, R.id.activity_new_login_TXT_mobile, "5125550101");
        type(aNewLogin, R.id.activity_new_login_ET_email, "m");
        // Typing into the email field clears the mobile field, so only one of the two inputs is
        // ever sent.
        assertEquals("", text(aNewLogin, R.id.activity_new_login_TXT_mobile));
        assertEquals("m", text(aNewLogin, R.id.activity_new_login_ET_email));
        type(aNewLogin, R.id.activity_new_login_ET_email, "maya.singh@example");
        click(aNewLogin, R.id.activity_new_login_FAB_submit);
        assertEquals(string(R.string.error_enter_valid_email), alert());
        type(aNewLogin, R.id.activity_new_login_ET_email, "maya.singh@example.com");
        click(aNewLogin, R.id.activity_new_login_FAB_submit);

        NewPasswordActivity aPassword = next(NewPasswordActivity.class);
        // The password screen shows the chosen email in the field meant for the login identifier.
        assertEquals("maya.singh@example.com", text(aPassword, R.id.activity_new_password_TXT_mobile_no_display));
        type(aPassword, R.id.activity_new_password_ET_password, "Secret12");
        click(aPassword, R.id.activity_new_password_BTN_submit);
        // "Secret12" is refused by the server, while "Secret123" below succeeds.
        assertEquals("The password is not correct", shownDialog().getContentView().getText().toString());
        alert();
        int aProgressShown = progressShown();
        type(aPassword, R.id.activity_new_password_ET_password, "Secret123");
        click(aPassword, R.id.activity_new_password_BTN_submit);
        awaitStart();
        assertEquals("login and cart upload progress", aProgressShown + 2, progressShown());
        next(HomeActivity.class);
        // Logging in with this email gives user u2, while the mobile sign-in above gives u1.
        assertEquals("u2", session().getUserDetails().getUserId());
        AppRun.idleUntil(() -> serverCart("u2", "r1").contains("\"quantity\":\"2\""));
        assertTrue(aNewLogin.isFinishing() && aPassword.isFinishing());
    }

    @Test
    public void forgotPasswordResetsWithTheMailedCodeUnderThePasswordRules() {
        // Started directly with empty country and mobile extras and type_login "email", so only
        // the email field drives the request.
        Intent anIntent = new Intent(RuntimeEnvironment.getApplication(), ForgotEmailActivity.class)
                .putExtra("countrycode", "").putExtra("mobile", "").putExtra("type_login", "email");
        ForgotEmailActivity aForgot = Robolectric.buildActivity(ForgotEmailActivity.class, anIntent).setup().get();
        // An empty email and then one without a domain get separate alerts. A valid one sends the
        // code, and the dialog's positive button leads on to the reset screen.
        click(aForgot, R.id.activity_forgot_password_FAB_submit);
        assertEquals(string(R.string.error_enter_email), alert());
        type(aForgot, R.id.activity_forgot_password_ET_email, "alex.carter@");
        click(aForgot, R.id.activity_forgot_password_FAB_submit);
        assertEquals(string(R.string.error_enter_valid_email), alert());
        type(aForgot, R.id.activity_forgot_password_ET_email, "alex.carter@example.com");
        click(aForgot, R.id.activity_forgot_password_FAB_submit);
        shownDialog().getActionButton(DialogAction.POSITIVE).performClick();

        ForgotPasswordActivity aReset = AppRun.startNext(ForgotPasswordActivity.class);
        // The reset code arrives prefilled with four characters, so the test reads it instead of
        // knowing it in advance.
        String aCode = text(aReset, R.id.activity_forgot_password_ET_otp);
        assertEquals(4, aCode.length());
        // "newpass" fails the password type rule while "Newpass1" passes. A confirmation that
        // differs only in letter case is rejected, so the match is case-sensitive.
        type(aReset, R.id.activity_forgot_password_ET_new_password, "newpass");
        click(aReset, R.id.activity_forgot_password_FAB_submit);
        assertEquals(string(R.string.error_enter_new_password_type), alert());
        type(aReset, R.id.activity_forgot_password_ET_new_password, "Newpass1");
        type(aReset, R.id.activity_forgot_password_ET_confirm_password, "NewPass1");
        click(aReset, R.id.activity_forgot_password_FAB_submit);
        assertEquals(string(R.string.error_enter_correct_password_mail), alert());
        type(aReset, R.id.activity_forgot_password_ET_confirm_password, "Newpass1");
        // Builds a code guaranteed to be wrong: 2222 if the real one is 1111, otherwise 1111.
        type(aReset, R.id.activity_forgot_password_ET_otp, aCode.equals("1111") ? "2222" : "1111");
        click(aReset, R.id.activity_forgot_password_FAB_submit);
        assertEquals("The verification code is not correct", shownDialog().getContentView().getText().toString());
        alert();
        type(aReset, R.id.activity_forgot_password_ET_otp, aCode);
        click(aReset, R.id.activity_forgot_password_FAB_submit);
        shownDialog().getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.startNext(FinalPreLoginActivty.class);
        // Confirming the reset returns to the pre-login screen and finishes both
        // forgotten-password screens.
        assertTrue(aReset.isFinishing() && aForgot.isFinishing());

        Intent aSignInIntent = new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)
                .putExtra("countrycode", "+1").putExtra("mobile", "5125550101").putExtra("type_login", "mobile");
        SignInActivity aSignIn = Robolectric.buildActivity(SignInActivity.class, aSignInIntent).setup().get();
        // The new password then signs in by mobile as user u1, so the reset applied to that
        // account.
        type(aSignIn, R.id.activity_signin_ET_password, "Newpass1");
        click(aSignIn, R.id.activity_signin_FAB_submit);
        next(HomeActivity.class);
        assertEquals("u1", session().getUserDetails().getUserId());
    }
}
