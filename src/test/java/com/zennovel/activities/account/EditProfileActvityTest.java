/*
 * Checks the edit-profile screen end to end: it loads the stored profile from the backend, saves a
 * changed last name to local preferences, and sends a changed mobile number through a
 * one-time-code screen. The code screen fills its four digit boxes itself, so the test reads them
 * back with code, changes one digit to force a rejection, then restores it. The new number reaches
 * preferences and the profile field only after the correct code is accepted.
 */
package com.zennovel.activities.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.zennovel.AppRun;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.preference.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActvityTest {

    @Before
    public void setUp() {
        AppRun.start().reset();
    }

    /**
     * Sets a field's text directly, skipping keyboard input.
     */
    private static void type(Activity anActivity, int anId, String aText) {
        ((TextView) anActivity.findViewById(anId)).setText(aText);
    }

    /**
     * Joins the four one-digit boxes in screen order into the code the screen currently holds.
     */
    private static String code(Activity anOtp) {
        StringBuilder aCode = new StringBuilder();
        for (int anId : new int[]{R.id.activity_edit_otp_verification_ET_otp1, R.id.activity_edit_otp_verification_ET_otp2,
                R.id.activity_edit_otp_verification_ET_otp3, R.id.activity_edit_otp_verification_ET_otp4}) {
            aCode.append(((TextView) anOtp.findViewById(anId)).getText());
        }
        return aCode.toString();
    }

    @Test
    public void showsTheStoredProfileSavesChangesAndStoresANewNumberOnlyWithItsCode() {
        HomeActivity aHome = AccountRun.logInAsAlex();
        AccountRun.tap(aHome.findViewById(R.id.fragment_account_RV_edit_profile));
        final EditProfileActvity aProfile = AccountRun.startWhenAsked(EditProfileActvity.class);
        // The screen loads the profile from the server behind its progress dialog first.
        AppRun.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Texts 2 to 6 of the window's text views, in layout order, are first name, last name,
        // email, country code and mobile.
        assertEquals(Arrays.asList("Alex", "Carter", "alex.carter@example.com", "+1", "5125550101"),
                AppRun.texts(aProfile.getWindow().getDecorView()).subList(2, 7));

        type(aProfile, R.id.activity_edit_profile_ET_last_name, "Carter-Lee");
        aProfile.findViewById(R.id.activity_edit_profile_BTN_save).performClick();
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null && AccountRun.dialogTexts().contains("Your profile has been updated"));
        assertEquals(Arrays.asList("Your profile has been updated", "OK"), AccountRun.dialogTexts());
        AccountRun.pressDialog(DialogAction.POSITIVE);
        // A successful save also updates the user details kept in preferences.
        assertEquals("Carter-Lee", new SharedPreference(RuntimeEnvironment.getApplication()).getUserDetails().getUserLastName());

        // Changing only the number makes save open the code screen instead of saving at once.
        type(aProfile, R.id.activity_edit_profile_ET_mobile, "5125550199");
        aProfile.findViewById(R.id.activity_edit_profile_BTN_save).performClick();
        final EditOTPVerficationActivity anOtp = AccountRun.startWhenAsked(EditOTPVerficationActivity.class);
        assertTrue(AppRun.texts(anOtp.getWindow().getDecorView()).contains("5125550199"));
        final String aFirstCode = code(anOtp);
        assertEquals(4, aFirstCode.length());

        anOtp.findViewById(R.id.activity_otp_verification_TXT_resendcode).performClick();
        // Resend issues a new code, and the boxes change once it arrives; the later steps use that
        // new code.
        AppRun.idleUntil(() -> !code(anOtp).equals(aFirstCode));
        String aCode = code(anOtp);

        // Replaces the last digit with (d + 1) % 10, so it always differs: for a code ending in 7
        // it types 8, for one ending in 9 it types 0.
        type(anOtp, R.id.activity_edit_otp_verification_ET_otp4, String.valueOf((char) ('0' + (aCode.charAt(3) - '0' + 1) % 10)));
        anOtp.findViewById(R.id.activity_edit_otp_verification_FAB_submit).performClick();
        AppRun.settle(300);
        // A wrong code shows the error dialog and keeps the code screen open.
        assertTrue(AccountRun.dialogTexts().contains(anOtp.getString(R.string.error_valid_enter_otp)));
        assertFalse(anOtp.isFinishing());
        AccountRun.pressDialog(DialogAction.POSITIVE);

        // Restores the correct last digit so the code matches again.
        type(anOtp, R.id.activity_edit_otp_verification_ET_otp4, aCode.substring(3));
        anOtp.findViewById(R.id.activity_edit_otp_verification_FAB_submit).performClick();
        // Both conditions are awaited together because the screen closes and preferences are
        // updated asynchronously.
        AppRun.idleUntil(() -> anOtp.isFinishing() && "5125550199".equals(
                new SharedPreference(RuntimeEnvironment.getApplication()).getUserDetails().getUserMobileNumber()));
        // The profile screen shows the verified number once the code screen closes.
        assertEquals("5125550199", ((TextView) aProfile.findViewById(R.id.activity_edit_profile_ET_mobile)).getText().toString());
    }
}
