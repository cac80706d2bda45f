/*
 * Loads one order's details from the server and fills this screen with them: order number, item
 * count and amount, restaurant and delivery addresses, optional charge rows, the driver row and
 * the list of ordered items. onCreate reads the order id from the intent, binds the back button
 * and the views, then starts the request through getOrderDetailsData. The response handler in
 * getDetailsData writes into the views and into string fields that onClick later forwards to the
 * cancel and tracking screens. It also appends parsed line items to myPastPojoInfoList, which
 * loadData shows in the list and sums for the item total. The no-internet layout's retry button
 * repeats the same check and request.
 */
package com.zennovel.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.andexert.library.RippleView;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.activities.bookingactivities.OrderStatusActivity;
import com.zennovel.adapters.PastOrderFoodListAdapter;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.pojo.PastOrderFoodPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.BoldCustomTextView;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.ProgressLoading;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OrderDetailActivity shows the details of a selected order
 */

public class OrderDetailActivity extends AppCompatHockeyApp implements Commonvalues, View.OnClickListener {
    /**
     * This holds the most recently created instance. It is set in onCreate and cleared in
     * onDestroy.
     */
    public static Activity myOrderDetailPageActivity;
    /**
     * Created only in loadData, and only when at least one line item was parsed.
     */
    private PastOrderFoodListAdapter myAdapter;
    private ConnectionDetector myConnectionManager;
    private ProgressLoading myDialog;
    private ServiceRequest myRequest;
    private SharedPreference mySession;
    /**
     * Order id taken from the intent and sent as "order_id" in the request; stays "" when the
     * intent carries no extras.
     */
    private String mySelectedOrderIdStr = "";
    /**
     * Created in classAndWidgetInitialize before any request starts; the response handler appends
     * one entry per bill item, and loadData reads the list.
     */
    private ArrayList<PastOrderFoodPojo> myPastPojoInfoList = null;

    private RippleView myTapTryRV;
    private RelativeLayout myBackLAY;
    private LinearLayout myDriverLAY, myPredefinedLAY;
    private CustomTextView myRestuarantAddressTXT, myCouponAmtTXT, myDriverNameTXT, myOrderStatusTXT, myNightFareTXT, mySurgeFareTXT, myOrderPackagingTXT, myDeliveryChargeTXT, myItemTotalTXT, myFinalTotalTXT, myTrackOrderTXT, myCancelTXT, myOfferDiscountTXT, myServiceTaxTXT, myPaidAmountTXT, myProcessingTXT, myRefferedAmtTXT, myUserAddressTXT;
    private BoldCustomTextView myUserAddressTypeTXT, myRestuarantNameTXT, myOrderNumberTXT;
    private RelativeLayout myOfferDiscountLAY, myNightFareLAY, mySurgeFareLAY, myPackingChargeLAY, myServiceTaxLAY, myRefferedAmtLAY, myCouponLAY;
    private View myNameBelowVW;
    private ListView myFoodOrderLV;
    /**
     * Filled from a successful response and read only by onClick, which passes them to the cancel
     * and tracking screens; each stays "" until a response sets it.
     */
    private String myOrderIdStr = "", myRestuarantNameStr = "", myOrderActionStr = "", myPriceStr = "", myTrackingIdStr = "", myDriverNameStr = "", myDriverImageStr = "", myFoodCountStr = "", myBearingValueStr = "", myDriverNumberStr = "";
    /**
     * Stays "0.0" when the response's "user_cordinates" object is empty.
     */
    private String myUserLat = "0.0", myUserLong = "0.0";
    /**
     * Despite the "Rest" prefix, these hold the values of "driver_cordinates" from the response,
     * and onClick passes them as REST_LAT and REST_LONG.
     */
    private String myRestLat = "0.0", myRestLong = "0.0";
    private ImageView myIconIMG;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Publishes this instance through the static field so other code can reach the open order
        // screen.
        myOrderDetailPageActivity = this;
        // Must run before classAndWidgetInitialize, because that method starts the request, and
        // the request sends mySelectedOrderIdStr.
        getIntentValues();
        InitializeHeaderView();
        classAndWidgetInitialize();

    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points to this instance, so a newer
        // instance stored by its own onCreate keeps its reference.
        if (myOrderDetailPageActivity == this) {
            myOrderDetailPageActivity = null;
        }
        super.onDestroy();
    }

    /**
     * InitializeHeaderView method used to intilaze the header back button.
     */
    private void InitializeHeaderView() {
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_order_detail_LAY_back);
        myBackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to whatever screen started it.
                finish();
            }
        });
    }

    /**
     * getIntentValues method used to get data from intent.
     */
    private void getIntentValues() {
        // Without extras the id keeps its default of "", and that empty value is what the request
        // sends.
        if (getIntent().getExtras() != null) {
            mySelectedOrderIdStr = getIntent().getExtras().getString("selected_orderid");
        }
    }


    /**
     * classAndWidgetInitialize method used to intialize classes and widgets
     */
    private void classAndWidgetInitialize() {
        // The list must exist before getOrderDetailsData runs, because the response handler adds
        // to it and loadData reads its size.
        myPastPojoInfoList = new ArrayList<PastOrderFoodPojo>();
        myConnectionManager = new ConnectionDetector(this);
        mySession = new SharedPreference(this);
        myIconIMG = (ImageView) findViewById(R.id.activity_order_detail_IMG_icon);
        myOrderNumberTXT = (BoldCustomTextView) findViewById(R.id.activity_order_detail_TXT_order_number);
        myOrderStatusTXT = (CustomTextView) findViewById(R.id.activity_order_detail_TXT_order_status);
        myRestuarantNameTXT = (BoldCustomTextView) findViewById(R.id.activity_order_detail_TXT_restuarant_name);
        myRestuarantAddressTXT = (CustomTextView) findViewById(R.id.activity_order_detail_TXT_restuarant_address);
        myUserAddressTypeTXT = (BoldCustomTextView) findViewById(R.id.activity_order_detail_TXT_user_address_type);
        myUserAddressTXT = (CustomTextView) findViewById(R.id.activity_order_detail_TXT_user_address);
        myDriverLAY = (LinearLayout) findViewById(R.id.activity_order_details_LAY_driver_name);
        myFoodOrderLV = (ListView) findViewById(R.id.activity_order_detail_LV_food_details);
        myTrackOrderTXT = (CustomTextView) findViewById(R.id.activity_order_details_TXT_track_order);
        myCancelTXT = (CustomTextView) findViewById(R.id.activity_order_details_TXT_cancel);
        myDriverNameTXT = (CustomTextView) findViewById(R.id.activity_order_detail_TXT_driver_name);
        myNameBelowVW = (View) findViewById(R.id.activity_order_detail_Vw_below_name);
        myDeliveryChargeTXT = (CustomTextView) findViewById(R.id.activity_order_detail_TXT_delivery_charge);
        myOrderPackagingTXT = (CustomTextView) findViewById(R.id.activity_order_detail_TXT_order_packing);
        myItemTotalTXT = (CustomTextView) findViewById(R.id.activity_cart_TXT_item_total);
        myFinalTotalTXT = (CustomTextView) findViewById(R.id.activity_order_detail_TXT_total_amount);
        mySurgeFareLAY = (RelativeLayout) findViewById(R.id.activity_order_detail_LAY_surge_fare);
        myNightFareLAY = (RelativeLayout) findViewById(R.id.activity_order_detail_LAY_night_fare);
        myOfferDiscountLAY = (RelativeLayout) findViewById(R.id.activity_order_detail_LAY_offer_discount);
        myServiceTaxLAY = (RelativeLayout) findViewById(R.id.activity_order_detail_LAY_servicetax);
        myServiceTaxTXT = (CustomTextView) findViewById(R.id.activity_order_detail_TXT_servicetax);
        myOfferDiscountTXT = (CustomTextView) findViewById(R.id.activity_order_detail_TXT_offer_discount);
        myNightFareTXT = (CustomTextView) findViewById(R.id.activity_order_detail_TXT_night_fare);
        mySurgeFareTXT = (CustomTextView) findViewById(R.id.activity_order_detail_TXT_surge_fare);
        myProcessingTXT = (CustomTextView) findViewById(R.id.activity_order_detail_TXT_processing);
        myRefferedAmtTXT = (CustomTextView) findViewById(R.id.activity_order_detail_TXT_refferal_amount);
        myCouponAmtTXT = (CustomTextView) findViewById(R.id.activity_order_detail_TXT_coupon_discount);
        myCouponLAY = (RelativeLayout) findViewById(R.id.activity_order_detail_LAY_coupon_discount);
        myPaidAmountTXT = (CustomTextView) findViewById(R.id.activity_order_detail_TXT_topay);
        myRefferedAmtLAY = (RelativeLayout) findViewById(R.id.activity_order_detail_LAY_refferal_amount);
        myPackingChargeLAY = (RelativeLayout) findViewById(R.id.activity_order_detail_LAY_order_packing);
        // The retry button lives inside the included no-internet layout, so it is looked up from
        // that layout rather than from the activity root.
        LinearLayout aInflateLAY = (LinearLayout) findViewById(R.id.activity_main_FRG_no_internet_connection);
        myTapTryRV = (RippleView) aInflateLAY.findViewById(R.id.layout_inflate_no_internet_RV_taptry);
        myPredefinedLAY = (LinearLayout) findViewById(R.id.activity_order_detail_LAY_predefined);
        // Runs after every view is bound, because the response handler writes into these views;
        // the click listeners are attached right after this call.
        getOrderDetailsData();
        clickListener();

    }

    private void clickListener() {
        // Any exception while attaching listeners is printed and ignored, so setup errors here do
        // not end onCreate.
        try {
            myCancelTXT.setOnClickListener(this);
            myTrackOrderTXT.setOnClickListener(this);
            // Retry repeats the whole connectivity check and request, the same path onCreate
            // takes.
            myTapTryRV.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(final RippleView rippleView) {
                    try {
                        getOrderDetailsData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(final View v) {
        // Only the cancel and track views register this activity as their listener; any other id
        // falls to the default and does nothing.
        switch (v.getId()) {
            case R.id.activity_order_details_TXT_cancel:
                if (myOrderIdStr.equalsIgnoreCase("")) {

                }
                // Sends myOrderIdStr, the id read back from the response, not the id from the
                // intent; it is "" if no successful response has arrived yet.
                Intent aIntent = new Intent(this, CancelReasonActivity.class);
                aIntent.putExtra("selected_orderid", myOrderIdStr);
                startActivity(aIntent);
                break;
            case R.id.activity_order_details_TXT_track_order:
                // Every extra comes from fields set by the last successful response, plus the
                // fixed SCREEN_TYPE value "Order_detail".
                Intent intent = new Intent(OrderDetailActivity.this, OrderStatusActivity.class);
                intent.putExtra("ORDER_ID_INTENT", myOrderIdStr);
                intent.putExtra("ORDER_REST_NAME", myRestuarantNameStr);
                intent.putExtra("ORDER_ACTION", myOrderActionStr);
                intent.putExtra("ORDER_PRICE", myPriceStr);
                intent.putExtra("DRIVER_IMAGE", myDriverImageStr);
                intent.putExtra("DRIVER_NUMBER", myDriverNumberStr);
                intent.putExtra("DRIVER_NAME", myDriverNameStr);
                intent.putExtra("USER_LAT", myUserLat);
                intent.putExtra("USER_LONG", myUserLong);
                // REST_LAT and REST_LONG carry the driver coordinates stored in myRestLat and
                // myRestLong.
                intent.putExtra("REST_LAT", myRestLat);
                intent.putExtra("REST_LONG", myRestLong);
                intent.putExtra("FOOD_COUNT", myFoodCountStr);
                intent.putExtra("BEARING_VALUE", myBearingValueStr);
                intent.putExtra("TRACKING_ID", myTrackingIdStr);
                intent.putExtra("SCREEN_TYPE", "Order_detail");
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * getOrderDetailsData method will check the condition and call orderdetails api
     */
    private void getOrderDetailsData() {
        // When online, the predefined layout is shown and the no-internet layout is hidden as the
        // request starts; when offline, only the no-internet layout is shown and no request is
        // made.
        if (myConnectionManager.isConnectingToInternet()) {
            // Shown while the request runs; the response handler hides it again when the status is
            // "1".
            myPredefinedLAY.setVisibility(View.VISIBLE);
            getDetailsData();
            RTEHelper.showInternetLayoutActivty(OrderDetailActivity.this, false, R.id.activity_common_LAY_inflate_no_internet_orderdetail);
        } else {
            RTEHelper.showInternetLayoutActivty(OrderDetailActivity.this, true, R.id.activity_common_LAY_inflate_no_internet_orderdetail);
        }
    }

    /**
     * getDetailsData method will send orderid details to the server and get the order details from server and form as a json and it parse
     */
    private void getDetailsData() {
        // The "0.00" pattern always prints two decimals, so 7 becomes "7.00" and 12.5 becomes
        // "12.50"; this one formatter is used for every amount in the response handler.
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);
        // A new progress dialog is created on every call, including each retry, and the response
        // and error handlers both dismiss it.
        myDialog = new ProgressLoading(OrderDetailActivity.this);
        if (!myDialog.isShowing()) {
            myDialog.show();
        }
        // The request body holds the logged-in user's id from the session and the order id from
        // the intent.
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("order_id", mySelectedOrderIdStr);
        myRequest = new ServiceRequest(OrderDetailActivity.this);
        myRequest.makeServiceRequest(ServiceConstant.ORDER_DETAIL_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                // Writes the raw response to the log under the tag "orderdetail".
                Log.e("orderdetail", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    // Status is compared as a string: only "1" is treated as success, and any
                    // other value shows the server's "errors" text in an alert.
                    String aStatus = aObject.getString("status");
                    if (aStatus.equalsIgnoreCase("1")) {
                        myPredefinedLAY.setVisibility(View.GONE);
                        JSONObject aResponseObject = aObject.getJSONObject("response");
                        // The label reads the order number string resource followed by a space and
                        // the id from the response.
                        myOrderNumberTXT.setText(getResources().getString(R.string.tracking_TXt_order_number) + " " + aResponseObject.getString("order_id"));
                        myOrderIdStr = aResponseObject.getString("order_id");
                        String aFoodCountStr;
                        // A food_count of exactly "1" takes the singular item label and any other
                        // value takes the plural one, so "1" gives "1 <single> " and "3" gives "3
                        // <plural> ". The status line then appends the currency symbol and the
                        // amount, as in "3 <plural> <symbol> 24.00".
                        if (aResponseObject.getString("food_count").equalsIgnoreCase("1"))
                            aFoodCountStr = aResponseObject.getString("food_count") + " " + getResources().getString(R.string.item_TXT_single) + " ";
                        else
                            aFoodCountStr = aResponseObject.getString("food_count") + " " + getResources().getString(R.string.item_TXT_double) + " ";

                        myOrderStatusTXT.setText(aFoodCountStr + mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(aResponseObject.getString("amount"))));
                        // The tracking id is overwritten only when the response holds a non-empty
                        // value, so an empty value leaves any earlier id in place.
                        if (!aResponseObject.getString("tracking_id").equalsIgnoreCase(""))
                            myTrackingIdStr = aResponseObject.getString("tracking_id");
                        myPriceStr = aResponseObject.getString("amount");
                        // Shown capitalized through capitalize, while the raw name is kept for the
                        // tracking screen.
                        myRestuarantNameTXT.setText(capitalize(aResponseObject.getString("restaurant_name")));
                        myRestuarantNameStr = aResponseObject.getString("restaurant_name");
                        myRestuarantAddressTXT.setText(aResponseObject.getString("restaurant_address"));
                        myUserAddressTypeTXT.setText(capitalize(aResponseObject.getString("address_type")));
                        myUserAddressTXT.setText(aResponseObject.getString("user_address"));
                        // Posted so it runs after the text is laid out, when getLineCount is
                        // valid; only an address that wraps to exactly two lines raises the icon
                        // to the image_height dimension.
                        myRestuarantAddressTXT.post(new Runnable() {
                            @Override
                            public void run() {
                                if (myRestuarantAddressTXT.getLineCount() == 2) {
                                    myIconIMG.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.image_height);
                                    myIconIMG.requestLayout();
                                }
                            }
                        });
                        JSONObject aUserObject = aResponseObject.getJSONObject("user_cordinates");
                        // An empty coordinates object leaves the "0.0" defaults, so the tracking
                        // screen still receives numbers.
                        if (aUserObject.length() > 0) {
                            myUserLat = aUserObject.getString("lat");
                            myUserLong = aUserObject.getString("lng");
                        }

                        JSONObject aRestObject = aResponseObject.getJSONObject("driver_cordinates");
                        if (aRestObject.length() > 0) {
                            myRestLat = aRestObject.getString("lat");
                            myRestLong = aRestObject.getString("lng");
                            // "bearing" is optional: without it the bearing keeps its previous
                            // value.
                            if (aRestObject.has("bearing"))
                                myBearingValueStr = aRestObject.getString("bearing");
                        }
                        // "driver_phone" is either "" or a nested object; getString on an object
                        // returns its JSON text, which is not "", so the object branch is taken.
                        // Code and number are joined with no separator, so code "+44" and number
                        // "1234" give "+441234".
                        if (!aResponseObject.getString("driver_phone").equalsIgnoreCase("")) {
                            JSONObject aMobeleobject = aResponseObject.getJSONObject("driver_phone");
                            myDriverNumberStr = aMobeleobject.getString("code") + aMobeleobject.getString("number");
                        } else
                            myDriverNumberStr = "";

                        // Same empty-check pattern as the phone: an empty image or count is stored
                        // as "".
                        if (!aResponseObject.getString("driver_img").equalsIgnoreCase(""))
                            myDriverImageStr = aResponseObject.getString("driver_img");
                        else
                            myDriverImageStr = "";
                        if (!aResponseObject.getString("food_count").equalsIgnoreCase(""))
                            myFoodCountStr = aResponseObject.getString("food_count");
                        else
                            myFoodCountStr = "";

                        // Each optional charge row follows one rule: it is hidden when the value
                        // is "" or the string "0", and otherwise shown with the symbol and a
                        // two-decimal amount. The check is on the raw text, so "0.00" passes and
                        // is shown as "<symbol> 0.00".
                        if (!aResponseObject.getString("coupon_discount").equalsIgnoreCase("") && !aResponseObject.getString("coupon_discount").equalsIgnoreCase("0")) {
                            myCouponLAY.setVisibility(View.VISIBLE);
                            myCouponAmtTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(aResponseObject.getString("coupon_discount"))));
                        } else
                            myCouponLAY.setVisibility(View.GONE);

                        // Offer discount row; same show or hide rule as the coupon row.
                        if (!aResponseObject.getString("discount").equalsIgnoreCase("") && !aResponseObject.getString("discount").equalsIgnoreCase("0")) {
                            myOfferDiscountLAY.setVisibility(View.VISIBLE);
                            myOfferDiscountTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(aResponseObject.getString("discount"))));
                        } else
                            myOfferDiscountLAY.setVisibility(View.GONE);
                        // Night fee row; same rule.
                        if (!aResponseObject.getString("night_fee").equalsIgnoreCase("") && !aResponseObject.getString("night_fee").equalsIgnoreCase("0")) {
                            myNightFareLAY.setVisibility(View.VISIBLE);
                            myNightFareTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(aResponseObject.getString("night_fee"))));
                        } else
                            myNightFareLAY.setVisibility(View.GONE);
                        // Tax row; same rule.
                        if (!aResponseObject.getString("tax").equalsIgnoreCase("") && !aResponseObject.getString("tax").equalsIgnoreCase("0")) {
                            myServiceTaxLAY.setVisibility(View.VISIBLE);
                            myServiceTaxTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(aResponseObject.getString("tax"))));

                        } else
                            myServiceTaxLAY.setVisibility(View.GONE);
                        // Referral row uses the same rule with the branches reversed, hiding first
                        // and showing otherwise.
                        if (aResponseObject.getString("refer_offer_price") == null || aResponseObject.getString("refer_offer_price").equalsIgnoreCase("") || aResponseObject.getString("refer_offer_price").equalsIgnoreCase("0")) {
                            myRefferedAmtLAY.setVisibility(View.GONE);
                        } else {
                            myRefferedAmtLAY.setVisibility(View.VISIBLE);
                            myRefferedAmtTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(aResponseObject.getString("refer_offer_price"))));
                        }
                        // Surge fee row; same rule.
                        if (!aResponseObject.getString("surge_fee").equalsIgnoreCase("") && !aResponseObject.getString("surge_fee").equalsIgnoreCase("0")) {
                            mySurgeFareLAY.setVisibility(View.VISIBLE);
                            mySurgeFareTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(aResponseObject.getString("surge_fee"))));
                        } else
                            mySurgeFareLAY.setVisibility(View.GONE);
                        // Cancel is offered only for order_status "1" or "15"; every other status
                        // hides it.
                        if (aResponseObject.getString("order_status").equalsIgnoreCase("1")) {
                            myCancelTXT.setVisibility(View.VISIBLE);
                        } else if (aResponseObject.getString("order_status").equalsIgnoreCase("15")) {
                            myCancelTXT.setVisibility(View.VISIBLE);
                        } else
                            myCancelTXT.setVisibility(View.GONE);

                        // Tracking and the processing label appear only for status "3", "5" or
                        // "6", each setting the action string sent to the tracking screen. Any
                        // other status hides both and leaves myOrderActionStr unchanged.
                        if (aResponseObject.getString("order_status").equalsIgnoreCase("3")) {
                            myTrackOrderTXT.setVisibility(View.VISIBLE);
                            myProcessingTXT.setVisibility(View.VISIBLE);
                            myOrderActionStr = "order_accepted";
                        }
                        else if (aResponseObject.getString("order_status").equalsIgnoreCase("6")) {
                            myTrackOrderTXT.setVisibility(View.VISIBLE);
                            myProcessingTXT.setVisibility(View.VISIBLE);
                            myOrderActionStr = "driver_pickedup";
                        }
                        else if (aResponseObject.getString("order_status").equalsIgnoreCase("5")) {
                            myTrackOrderTXT.setVisibility(View.VISIBLE);
                            myProcessingTXT.setVisibility(View.VISIBLE);
                            myOrderActionStr = "driver_accepted";
                        }
                        else {
                            myTrackOrderTXT.setVisibility(View.GONE);
                            myProcessingTXT.setVisibility(View.GONE);
                        }
                        // An empty driver hides the driver row and its divider. With a driver, the
                        // suffix depends on status: "5" is assigned, "6" is picked up, and "7" is
                        // delivered, which also shows the paid-amount label. Other statuses leave
                        // the driver text unchanged.
                        if (aResponseObject.getString("driver").equalsIgnoreCase("")) {
                            myDriverLAY.setVisibility(View.GONE);
                            myNameBelowVW.setVisibility(View.GONE);
                            myDriverNameStr = "";
                        } else {
                            myDriverLAY.setVisibility(View.VISIBLE);
                            myNameBelowVW.setVisibility(View.VISIBLE);
                            myDriverNameStr = aResponseObject.getString("driver");
                            if (aResponseObject.getString("order_status").equalsIgnoreCase("5"))
                                myDriverNameTXT.setText(capitalize(aResponseObject.getString("driver")) + " " + getResources().getString(R.string.txt_assigned_order));
                            else if (aResponseObject.getString("order_status").equalsIgnoreCase("6"))
                                myDriverNameTXT.setText(capitalize(aResponseObject.getString("driver")) + " " + getResources().getString(R.string.txt_pickedup_orde));
                            else if (aResponseObject.getString("order_status").equalsIgnoreCase("7")) {
                                myPaidAmountTXT.setVisibility(View.VISIBLE);
                                myDriverNameTXT.setText(capitalize(aResponseObject.getString("driver")) + " " + getResources().getString(R.string.txt_delivered_orde));
                            }
                        }
                        // Delivery charge and final total are always shown and parsed as floats,
                        // unlike the optional charge rows.
                        myDeliveryChargeTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(aResponseObject.getString("delivery_amount"))));
                        myFinalTotalTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(aResponseObject.getString("amount"))));
                        // The packing charge hides or shows both its row and its text view, using
                        // the same "" or "0" rule as the other charges.
                        if (!aResponseObject.getString("package_charge").equalsIgnoreCase("") && !aResponseObject.getString("package_charge").equalsIgnoreCase("0")) {
                            myPackingChargeLAY.setVisibility(View.VISIBLE);
                            myOrderPackagingTXT.setVisibility(View.VISIBLE);
                            myOrderPackagingTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(aResponseObject.getString("package_charge"))));
                        } else {
                            myPackingChargeLAY.setVisibility(View.GONE);
                            myOrderPackagingTXT.setVisibility(View.GONE);
                        }
                        // "bill_datails" is the key as the server spells it; each element becomes
                        // one PastOrderFoodPojo with quantity, id, price, instruction, name, offer
                        // price and price with add-ons.
                        JSONArray aFoodArray = aResponseObject.getJSONArray("bill_datails");
                        if (aFoodArray.length() > 0) {
                            for (int i = 0; i < aFoodArray.length(); i++) {
                                JSONObject aFoodObject = aFoodArray.getJSONObject(i);
                                PastOrderFoodPojo aFoodPojo = new PastOrderFoodPojo();
                                aFoodPojo.setPastOrderFoodQty(aFoodObject.getString("quantity"));
                                aFoodPojo.setPastOrderFoodId(aFoodObject.getString("id"));
                                aFoodPojo.setPastOrderFoodPrice(aFoodObject.getString("price"));
                                aFoodPojo.setPastOrderFoodInstruction(aFoodObject.getString("instruction"));
                                aFoodPojo.setPastOrderFoodName(aFoodObject.getString("name"));
                                aFoodPojo.setPastOrderFoodFinalPrice(aFoodObject.getString("offer_price"));
                                aFoodPojo.setPastOrderPriceAddons(aFoodObject.getString("price_withaddons"));
                                myPastPojoInfoList.add(aFoodPojo);
                            }
                        }

                    } else {
                        // On a non-success status nothing is appended, so the loadData call below
                        // finds the list as it was.
                        RTEHelper.showResponseErrorAlert(OrderDetailActivity.this, aObject.getString("errors"));
                    }
                    // Runs after both the success and the error branch, so the list is loaded
                    // whatever the status was.
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                    // Hands the accumulated list to loadData, which fills the list view and the
                    // item total.
                    loadData(myPastPojoInfoList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Second dismiss covers the JSONException path, which skips the dismiss inside the
                // try.
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }

            @Override
            public void onErrorListener() {
                // A failed request only hides the dialog; the predefined layout stays visible and
                // no message is shown.
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        });

    }

    /**
     * Capitalizes the first letter of each word and lowercases the rest.
     */
    private String capitalize(final String line) {
        // Each run of ASCII letters gets its first letter upper-cased and the rest lower-cased,
        // while digits, spaces and punctuation pass through. For example, "GREEN park-VIEW 2b"
        // becomes "Green Park-View 2B", because the hyphen and the digit split the runs.
        StringBuffer capBuffer = new StringBuffer();
        Pattern capMatcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher m = capMatcher.matcher(line);
        // appendReplacement copies the text between matches unchanged, and appendTail adds
        // whatever follows the last match.
        while (m.find()) {
            m.appendReplacement(capBuffer, m.group(1).toUpperCase() + m.group(2).toLowerCase());
        }
        return m.appendTail(capBuffer).toString();
    }

    /**
     * Does nothing when the list is empty, so the item total keeps its layout text. Otherwise it
     * binds the adapter, sizes the list view and sums getPastOrderTotalPrice over all items. Two
     * items of 120.5 and 79.5 give 200.0, shown as "<symbol> 200.00".
     */
    private void loadData(final ArrayList<PastOrderFoodPojo> aPastPojoInfoList) {
        float aFinalTotal = 0.0f;
        if (aPastPojoInfoList.size() > 0) {
            myAdapter = new PastOrderFoodListAdapter(this, aPastPojoInfoList);
            myFoodOrderLV.setAdapter(myAdapter);
            RTEHelper.setListViewHeightBasedOnChildren(myFoodOrderLV);
            for (int i = 0; i < aPastPojoInfoList.size(); i++) {
                // The first item assigns the total and later items add to it, which gives the same
                // result as starting from 0.0f.
                if (i == 0)
                    aFinalTotal = Float.parseFloat(aPastPojoInfoList.get(i).getPastOrderTotalPrice());
                else
                    aFinalTotal = aFinalTotal + Float.parseFloat(aPastPojoInfoList.get(i).getPastOrderTotalPrice());
            }
            DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
            aDecimalFormat.setMaximumFractionDigits(2);
            // The float is turned into a string and parsed back, which yields the same value
            // before the two-decimal format is applied.
            myItemTotalTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(String.valueOf(aFinalTotal))));
        }
    }
}
