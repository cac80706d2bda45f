/*
 * Drives the change-password screen under Robolectric against the app harness's backend, which is
 * reset before each test. Every test logs in, taps the account row and captures the started
 * screen. It then fills the three fields through submit, which returns the texts of whichever
 * dialog answers and dismisses it. One test follows a successful change through to the sign-in
 * screen with the login cleared. The other walks the validation rules in order, then a wrong
 * current password reported by the server, and finally an offline attempt.
 */
package com.zennovel.activities.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.zennovel.AppRun;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.login.FinalPreLoginActivty;
import com.zennovel.preference.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActvityTest {

    /**
     * The screen under test, set by openScreen; submit and text read from it, so openScreen must
     * run first.
     */
    private ChangePasswordActvity myScreen;

    @Before
    public void setUp() {
        // Starts the harness and resets its backend so each test begins from the same stored
        // account and password.
        AppRun.start().reset();
    }

    private void openScreen() {
        HomeActivity aHome = AccountRun.logInAsAlex();
        AccountRun.tap(aHome.findViewById(R.id.fragment_account_RV_edit_change_password));
        myScreen = AccountRun.startWhenAsked(ChangePasswordActvity.class);
    }

    /** Types the three fields, submits, and returns the texts of the dialog that answers. */
    private List<String> submit(String anOld, String aNew, String aConfirm) {
        ((TextView) myScreen.findViewById(R.id.activity_change_password_ET_old_password)).setText(anOld);
        ((TextView) myScreen.findViewById(R.id.activity_change_password_ET_new_password)).setText(aNew);
        ((TextView) myScreen.findViewById(R.id.activity_change_password_ET_confirm_password)).setText(aConfirm);
        // Clears the record of earlier dialogs so the wait below can only be met by the dialog
        // this submit opens.
        ShadowDialog.reset();
        myScreen.findViewById(R.id.activity_change_password_LAY_submit).performClick();
        // The progress dialog shown while the request runs is also a showing dialog, so it is
        // skipped here or its texts would be read as the answer.
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof com.zennovel.utils.ProgressLoading));
        List<String> aTexts = AccountRun.dialogTexts();
        // Dismisses the answer so the next submit starts with no dialog on screen.
        AccountRun.pressDialog(DialogAction.POSITIVE);
        return aTexts;
    }

    private String text(int anId) {
        return myScreen.getString(anId);
    }

    @Test
    public void aChangedPasswordShowsTheServersMessageThenLogsOutToTheSignInScreen() {
        openScreen();
        assertEquals(Arrays.asList("Your password has been changed: log in again with the new password", "OK"),
                submit("Secret123", "Fresh456x", "Fresh456x"));
        // Logging out must start the sign-in screen after the message is confirmed, and the change
        // screen must be finishing.
        AccountRun.startWhenAsked(FinalPreLoginActivty.class);
        assertTrue(myScreen.isFinishing());
        assertFalse(new SharedPreference(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void theRulesRunInTheirOrderEachWithItsMessage() {
        openScreen();
        // Each call fills just enough to pass the rules before it, so the message that comes back
        // shows which rule fired.
        assertTrue(submit("", "", "").contains(text(R.string.error_enter_old_password)));
        assertTrue(submit("Secret123", "", "").contains(text(R.string.error_enter_new_password)));
        assertTrue(submit("Secret123", "short", "").contains(text(R.string.error_enter_new_password_type)));
        // A new password equal to the old one is refused even though it is long enough and
        // confirmed.
        assertTrue(submit("Secret123", "Secret123", "Secret123").contains(text(R.string.error_changepassword_match)));
        // That refusal also empties the confirm field.
        assertEquals("", ((TextView) myScreen.findViewById(R.id.activity_change_password_ET_confirm_password)).getText().toString());
        // Passwords are case-sensitive: one that differs only in case is a new password.
        assertTrue(submit("Secret123", "sECRET123", "").contains(text(R.string.error_confirm_password)));
        // A confirmation that is too short gets the same length message as the new password
        // itself.
        assertTrue(submit("Secret123", "Fresh456x", "fresh").contains(text(R.string.error_enter_new_password_type)));
        assertTrue(submit("Secret123", "Fresh456x", "Fresh456y").contains(text(R.string.error_password_match)));
        // A confirmation mismatch empties the new-password field.
        assertEquals("", ((TextView) myScreen.findViewById(R.id.activity_change_password_ET_new_password)).getText().toString());
        // Local rules all pass here, so this message text comes from the server's reply.
        assertTrue(submit("Wrong123", "Fresh456x", "Fresh456x").contains("The current password is not correct"));
        // Going offline is done last because it stays in effect for the rest of the test.
        AppRun.online(false);
        assertTrue(submit("Secret123", "Fresh456x", "Fresh456x").contains(text(R.string.toast_nointernet)));
    }
}
