/*
 * Tests two account screens that use the same referral offer: the offer list and share-and-earn.
 * The list row shows the discount, the minimum order and an expiry date. Share-and-earn shows the
 * referral text and its own expiry format, and its invite button starts a system chooser that
 * wraps a plain-text send intent holding the user's invite code.
 */
package com.zennovel.activities.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zennovel.AppRun;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfferActivityTest {

    @Before
    public void setUp() {
        AppRun.start().reset();
    }

    @Test
    public void listsTheReferralOffersThenShareAndEarnShowsTheReferralAndSharesIt() {
        HomeActivity aHome = AccountRun.logInAsAlex();
        AccountRun.tap(aHome.findViewById(R.id.fragment_account_RV_offers));
        OfferActivity anOffers = AccountRun.startWhenAsked(OfferActivity.class);
        final ListView aList = (ListView) anOffers.findViewById(R.id.activity_offer_address_LV);
        // Waits for the offers to arrive, then lays the window out so the list has row views to
        // read.
        AppRun.idleUntil(() -> aList.getAdapter() != null);
        AccountRun.layOut(anOffers.getWindow().getDecorView());
        List<String> aRow = AppRun.texts(aList);
        assertEquals("Get $ 5.00 off", aRow.get(0));
        assertEquals("On orders above $ 20.00", aRow.get(1));
        // Expiry appears as a three-letter month, two-digit day, " , ", four-digit year and a
        // 12-hour time with AM or PM; the failure message shows the actual text.
        assertTrue(aRow.get(2), aRow.get(2).matches("Valid till \\w{3} \\d{2} , \\d{4} \\d{2}:\\d{2} [AP]M"));
        // Closes the offer screen so the account page can be used again.
        anOffers.findViewById(R.id.activity_offer_LAY_back).performClick();

        AccountRun.tap(aHome.findViewById(R.id.fragment_account_RV_share_earn));
        final ShareEarnActivity aShare = AccountRun.startWhenAsked(ShareEarnActivity.class);
        final TextView aValidTXT = (TextView) aShare.findViewById(R.id.activity_share_earn_TXT_valid_date);
        // The expiry text is filled only once the referral data has loaded.
        AppRun.idleUntil(() -> aValidTXT.getText().length() > 0);
        assertEquals("Refer a friend & we'll give you & your buddy\n$ 5.00 off on your next orders\nabove $ 20.00",
                ((TextView) aShare.findViewById(R.id.activity_share_earn_TXT_content)).getText().toString());
        // This screen puts the day before the month and shows no time.
        assertTrue(aValidTXT.getText().toString().matches("Valid till \\d{2} \\w{3} , \\d{4}"));

        aShare.findViewById(R.id.activity_share_earn_BTN_invite).performClick();
        // The invite starts a chooser rather than sending directly.
        Intent aChooser = AppRun.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, aChooser.getAction());
        assertEquals("Share link using", aChooser.getStringExtra(Intent.EXTRA_TITLE));
        // The send intent itself travels inside the chooser as an extra.
        Intent aSend = aChooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", aSend.getType());
        assertEquals("Hi, if you use my invite code ALEX100 and you can save $ 5.00 on your first order.", aSend.getStringExtra(Intent.EXTRA_TEXT));
    }
}
