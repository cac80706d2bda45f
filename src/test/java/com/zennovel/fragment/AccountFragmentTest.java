/*
 * Walks the account tab of HomeActivity from logged out to logged out again. Logged out, only the
 * not-logged-in layout is visible; after logging in, the content frame lists eight rows in a fixed
 * order. Logging out while offline is refused with a no-internet dialog. Online, it needs the
 * confirm dialog, after which FinalPreLoginActivty is started, the home activity finishes and
 * SharedPreference no longer reports a login.
 */
package com.zennovel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.zennovel.AppRun;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.account.AccountRun;
import com.zennovel.activities.login.FinalPreLoginActivty;
import com.zennovel.preference.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

    @Before
    public void setUp() {
        AppRun.start().reset();
    }

    @Test
    public void loggedOutOffersLoginLoggedInListsTheRowsAndLogoutNeedsTheNetworkAndAConfirmation() {
        HomeActivity aHome = AppRun.launchHome();
        AccountRun.openAccountTab(aHome);
        assertEquals(View.VISIBLE, aHome.findViewById(R.id.fragment_account_LAY_not_login).getVisibility());
        assertEquals(View.GONE, aHome.findViewById(R.id.fragment_account_LAY_detail_list).getVisibility());

        // Logging in hands back the HomeActivity used from here on. The row list is compared as a
        // whole, so both the order and the number of rows count.
        HomeActivity aLoggedIn = AccountRun.logInAsAlex(aHome);
        assertEquals(Arrays.asList("Edit profile", "Change password", "Manage addresses", "Past orders", "Favourites",
                "Offers", "Share and earn", "Log out"), AppRun.texts(aLoggedIn.findViewById(R.id.content_frame)));

        AppRun.online(false);
        AccountRun.tap(aLoggedIn.findViewById(R.id.fragment_account_RV_logout));
        assertTrue(AccountRun.dialogTexts().contains(aLoggedIn.getString(R.string.toast_nointernet)));
        // Dismissing the no-internet dialog leaves the user logged in, which is why the same row
        // can be tapped again once online.
        AccountRun.pressDialog(DialogAction.POSITIVE);

        AppRun.online(true);
        AccountRun.tap(aLoggedIn.findViewById(R.id.fragment_account_RV_logout));
        assertTrue(AccountRun.dialogTexts().contains(aLoggedIn.getString(R.string.alert_logout_exit)));
        AccountRun.pressDialog(DialogAction.POSITIVE);
        AccountRun.startWhenAsked(FinalPreLoginActivty.class);
        assertTrue(aLoggedIn.isFinishing());
        assertFalse(new SharedPreference(RuntimeEnvironment.getApplication()).isLoggedIn());
    }
}
