/*
 * Shows the signed-in user's referral offer and lets them share an invite message. On creation it
 * wires the back and invite buttons, then, if online, posts the user id and the device's UTC
 * offset to the referral endpoint; offline, it shows a no-internet alert instead. The response
 * callback fills the offer text, the expiry line and the share message on the UI thread. The
 * invite button later sends whatever message that callback stored, which stays empty until a
 * response parses.
 */
package com.zennovel.activities.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.CustomBoldButton;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.ProgressLoading;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h>ShareEarnActivity</h>
 * <p>It contains the Share and Earn logic and proceed it .
 */
public class ShareEarnActivity extends AppCompatHockeyApp implements View.OnClickListener {

    private CustomBoldButton myInviteBTN;
    private SharedPreference mySession;
    private ProgressLoading myDialog;
    /**
     * Replaced only when a referral response parses successfully, so tapping invite before then,
     * or after a failed request, shares an empty string.
     */
    private String myReferralCodeStr = "";
    private CustomTextView myContentTXT, myValidDateTXT;
    private RelativeLayout myBackLAY;
    private ServiceRequest myRequest;
    private ConnectionDetector myConnectionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_earn);
        InitializeHeader();
        classAndWidgetInitialize();
    }

    //Initializing Header
    private void InitializeHeader() {
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_share_earn_LAY_back);
        myBackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    //Initializing At First Time
    private void classAndWidgetInitialize() {
        mySession = new SharedPreference(this);
        myConnectionManager = new ConnectionDetector(this);
        myInviteBTN = (CustomBoldButton) findViewById(R.id.activity_share_earn_BTN_invite);
        myContentTXT = (CustomTextView) findViewById(R.id.activity_share_earn_TXT_content);
        myValidDateTXT = (CustomTextView) findViewById(R.id.activity_share_earn_TXT_valid_date);
        clickListener();
        // Runs last because its callback writes to the text views found above and reads the
        // session's currency symbol.
        getReferralData();
    }

    //To Get the Referral Data
    private void getReferralData() {
        // Offline, only the alert appears: no request is made, the texts keep their layout
        // defaults and the share message stays empty.
        if (myConnectionManager.isConnectingToInternet()) {
            getReferralDetailData();
        } else {
            RTEHelper.showErrorAlert(this, getResources().getString(R.string.nointernet_text));
        }
    }
    //To listens the click event
    private void clickListener() {
        // Only the invite button goes through this activity's onClick; the back layout has its own
        // listener.
        myInviteBTN.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_share_earn_BTN_invite:
                // Sends the current message as plain text through the system chooser, so the user
                // picks the app that receives it.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, myReferralCodeStr);
                startActivity(Intent.createChooser(shareIntent, "Share link using"));
                break;
            default:
                break;
        }
    }

    //To Get Referral Details From Server
    private void getReferralDetailData() {
        // A fresh dialog is created for each request; both callbacks below dismiss it.
        myDialog = new ProgressLoading(this);
        if (!myDialog.isShowing()) {
            myDialog.show();
        }
        Calendar aCurrentCalendar = Calendar.getInstance();
        // Standard offset plus daylight offset, in minutes: at UTC+5:30 with no daylight saving,
        // (19800000 + 0) / 60000 = 330, sent as "330".
        final long aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);
        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("client_offset", aClientOffset + "");
        myRequest = new ServiceRequest(ShareEarnActivity.this);
        myRequest.makeServiceRequest(ServiceConstant.REFERRAL_URL, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("referral", response);
                try {
                    final JSONObject aObject = new JSONObject(response);
                    // Parsing happens in the callback and the view updates are posted to the UI
                    // thread; the dismiss below runs after the post, whether or not either parse
                    // succeeded.
                    ShareEarnActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // Any offer_type other than "no_offer" requires discount_amount,
                                // cart_amount and referral_code, and both branches read expires; a
                                // missing key throws here, is caught below, and the texts not yet
                                // set keep their previous values.
                                if (aObject.getString("offer_type").equalsIgnoreCase("no_offer")) {
                                    setReferralData("", "", aObject.getString("offer_type"));
                                    myReferralCodeStr = "Since you love food as much as I do, I think you'll love Yumbox.Just Download here";
                                } else {
                                    setReferralData(aObject.getString("discount_amount"), aObject.getString("cart_amount"), aObject.getString("offer_type"));
                                    myReferralCodeStr = "Hi, if you use my invite code " + aObject.getString("referral_code") + " and you can save " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aObject.getString("discount_amount") + " on your first order.";
                                }
                                // getConvertDate returns an empty string when expires does not
                                // match its pattern, so the line then reads just "Valid till ".
                                myValidDateTXT.setText("Valid till " + getConvertDate(aObject.getString("expires")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the outer try so an unparsable response still closes the dialog.
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }

            @Override
            public void onErrorListener() {
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        });
    }

    //To Set The Discount Type Data
    private void setReferralData(String aDiscountAmountStr, String aCartAmountStr, String aOrderTypeStr) {
        // Only "instant" and "onorder", compared case-insensitively, build an amount message;
        // "no_offer" and any other value fall to the fixed text, where the empty amounts passed in
        // are unused.
        if (aOrderTypeStr.equalsIgnoreCase("instant")) {
            myContentTXT.setText("Refer a friend & we'll give you & your buddy\n" + mySession.getUserDetails().getUserCurrencySymbol() + " " + aDiscountAmountStr + " off on your next orders\nabove " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aCartAmountStr);
        } else if (aOrderTypeStr.equalsIgnoreCase("onorder")) {
            myContentTXT.setText("Refer a friend & we'll give you " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aDiscountAmountStr + " off\non your next orders above " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aCartAmountStr + "\n after your buddy first order");
        } else {
            myContentTXT.setText("Currently no referral offer available\nwe will get you shortly");
        }
    }

    //To Convert the Date Format Type
    private String getConvertDate(String aExpiryDateStr) {
        String aOutputDateStr = "";
        try {
            // Expects a timestamp with milliseconds and a literal Z, and reformats it as day,
            // short month name, a spaced comma and four-digit year, using the default locale for
            // both steps.
            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date newDate = spf.parse(aExpiryDateStr);
            spf = new SimpleDateFormat("dd MMM , yyyy");
            aOutputDateStr = spf.format(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return aOutputDateStr;
    }
}
