/*
 * Shows the payment-method step of a cart checkout. It reads order amounts and delivery details
 * from the launching intent, shows the item count from the local food table and the amount to pay,
 * and then either forwards those values to a card screen or posts a cash-on-delivery order. The
 * cash path flattens every cart line, with its add-ons and base packs, into one string map with
 * bracketed keys and sends it through ServiceRequest. On status "1" it resets the schedule
 * preferences, empties the local cart table and clears CartFragment's static totals before opening
 * the order-placed screen. getIntentValues has to run before the widgets are set up, because
 * setValues parses the to-pay string.
 */
package com.zennovel.activities.cartscreen;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.activities.bookingactivities.CardListActivity;
import com.zennovel.activities.bookingactivities.OrderPlaceActivity;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.DBConstantValues;
import com.zennovel.commonvalues.DDODBHelper;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.fragment.CartFragment;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.pojo.AddOnParentPojo;
import com.zennovel.pojo.AddonChildPojo;
import com.zennovel.pojo.FoodListPojo;
import com.zennovel.pojo.MyCartPojo;
import com.zennovel.pojo.ScheduleSelectedPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.ProgressLoading;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every checkout value is kept as a string. The "" defaults are replaced by whatever
 * getStringExtra returns, which is null for a missing extra, and those values are forwarded and
 * sent exactly as received.
 */
public class CartPaymentTypeActivity extends AppCompatHockeyApp implements View.OnClickListener, Commonvalues, DBConstantValues {
    private CustomTextView myNumberItemTXT, myToPayTXT;
    private DDODBHelper myDBHelper;
    private LinearLayout myCashLAY, myCardLAY;
    private RelativeLayout myBackLAY;
    private ServiceRequest myRequest;
    private String myTotalItemStr = "", myToPAYStr = "", myEstimateTotalStr = "", myServiceTaxstr = "", myNighFeeStr = "";
    private String mySurgeFeeStr = "", myCouponDiscoutnStr = "", myDeliveryAmountStr = "", myCouponCodeStr = "";
    private String myDeliveryAddressStr = "", myAddressTypeStr = "", myLatitudeStr = "", myLongitudeStr = "", myOfferAmountStr = "", myFlatNumberStr = "", myLandMarkStr = "";
    private String myCartIdStr = "", myExpiryDateStr = "", myDiscountAmtStr = "", myOrderTypeStr = "";
    private SharedPreference mySession;
    /**
     * Sum of the cart quantities, filled in by submitCODOrderData and handed to the order-placed
     * screen as FOOD_COUNT.
     */
    private int myFinalTotalItemCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_type);
        // Must come before classAndWidgetInitialize, since setValues formats myToPAYStr and would
        // fail on the empty default or on null.
        getIntentValues();
        initializeHeader();
        classAndWidgetInitialize();
    }

    /**
     * The back area only finishes this screen, so leaving here places no order and keeps the cart.
     */
    private void initializeHeader() {
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_payment_type_LAY_back);
        myBackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Keys must match those the launching screen puts. "expiry_date" and "discount_amount" are
     * read here and used only by the cash order, not passed on to the card screen.
     */
    private void getIntentValues() {
        if (getIntent() != null) {
            myTotalItemStr = getIntent().getStringExtra("total_items");
            myToPAYStr = getIntent().getStringExtra("topay");
            myEstimateTotalStr = getIntent().getStringExtra("estimate");
            myServiceTaxstr = getIntent().getStringExtra("servicetax");
            myNighFeeStr = getIntent().getStringExtra("night_fee");
            mySurgeFeeStr = getIntent().getStringExtra("surge_fee");
            myCouponDiscoutnStr = getIntent().getStringExtra("coupon_discount");
            myDeliveryAmountStr = getIntent().getStringExtra("delivery_amount");
            myCouponCodeStr = getIntent().getStringExtra("coupon_code");
            myDeliveryAddressStr = getIntent().getStringExtra("delivery_add");
            myAddressTypeStr = getIntent().getStringExtra("address_type");
            myLatitudeStr = getIntent().getStringExtra("select_latitude");
            myLongitudeStr = getIntent().getStringExtra("select_longitude");
            myOfferAmountStr = getIntent().getStringExtra("offer_discount");
            myFlatNumberStr = getIntent().getStringExtra("house_number");
            myLandMarkStr = getIntent().getStringExtra("landmark");
            myCartIdStr = getIntent().getStringExtra("cart_id");
            myExpiryDateStr = getIntent().getStringExtra("expiry_date");
            myDiscountAmtStr = getIntent().getStringExtra("discount_amount");
            myOrderTypeStr = getIntent().getStringExtra("order_type");
        }
    }

    /**
     * The database helper and session must exist before setValues, which reads both.
     */
    private void classAndWidgetInitialize() {
        myDBHelper = new DDODBHelper(this);
        mySession = new SharedPreference(this);
        myCashLAY = (LinearLayout) findViewById(R.id.activity_payment_type_LAY_cash);
        myNumberItemTXT = (CustomTextView) findViewById(R.id.activity_payment_type_TXT_number_items);
        myToPayTXT = (CustomTextView) findViewById(R.id.activity_payment_type_TXT_to_pay);
        myCardLAY = (LinearLayout) findViewById(R.id.activity_payment_type_LAY_card);
        clickListener();
        setValues();
    }

    /**
     * The item count comes from summing the quantities in the local food table, not from the
     * "total_items" extra. For example, quantities 2 and 1 give 3 with the plural label. The
     * to-pay value must be a numeric string, or Float.parseFloat throws.
     */
    private void setValues() {
        // The "0.00" pattern pads and caps the amount at two decimals, so 12.5 shows as 12.50.
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);
        int aFinalItem = 0;
        ArrayList<FoodListPojo> aFoodInfoList = myDBHelper.getFoodListInfoDetails();
        if (aFoodInfoList.size() > 0) {
            for (int i = 0; i < aFoodInfoList.size(); i++) {
                aFinalItem += Integer.parseInt(aFoodInfoList.get(i).getFoodQty());
            }
        }
        myToPayTXT.setText(getResources().getString(R.string.item_TXT_to_pay) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(myToPAYStr)));
        // Only a count of exactly one gets the singular label; zero and larger counts use the
        // plural one.
        if (aFinalItem == 1) {
            myNumberItemTXT.setText(aFinalItem + " " + getResources().getString(R.string.item_TXT_single) + " ");
        } else {
            myNumberItemTXT.setText(aFinalItem + " " + getResources().getString(R.string.item_TXT_double) + " ");
        }
    }

    /**
     * Both payment options go to this activity's onClick, which tells them apart by view id.
     */
    private void clickListener() {
        myCashLAY.setOnClickListener(this);
        myCardLAY.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Cash skips any further screen and submits the order at once.
            case R.id.activity_payment_type_LAY_cash:
                submitCODOrderData();
                break;

            // Card payment carries the same checkout values on to the card list screen, which
            // places the order from there.
            case R.id.activity_payment_type_LAY_card:
                Intent aIntent = new Intent(CartPaymentTypeActivity.this, CardListActivity.class);
                aIntent.putExtra("total_items", myTotalItemStr);
                aIntent.putExtra("estimate", myEstimateTotalStr);
                aIntent.putExtra("servicetax", myServiceTaxstr);
                aIntent.putExtra("night_fee", myNighFeeStr);
                aIntent.putExtra("surge_fee", mySurgeFeeStr);
                aIntent.putExtra("coupon_discount", myCouponDiscoutnStr);
                aIntent.putExtra("delivery_amount", myDeliveryAmountStr);
                aIntent.putExtra("coupon_code", myCouponCodeStr);
                aIntent.putExtra("delivery_add", myDeliveryAddressStr);
                aIntent.putExtra("address_type", myAddressTypeStr);
                aIntent.putExtra("select_latitude", myLatitudeStr);
                aIntent.putExtra("select_longitude", myLongitudeStr);
                aIntent.putExtra("topay", myToPAYStr);
                aIntent.putExtra("offer_discount", myOfferAmountStr);
                aIntent.putExtra("house_number", myFlatNumberStr);
                aIntent.putExtra("landmark", myLandMarkStr);
                aIntent.putExtra("cart_id", myCartIdStr);
                aIntent.putExtra("order_type", myOrderTypeStr);
                startActivity(aIntent);
                break;
        }

    }

    /**
     * Builds the cash-on-delivery request from the intent values, session data and local cart
     * rows, sends it as a POST, and handles the reply in the listener below.
     */
    private void submitCODOrderData() {
        Calendar aCurrentCalendar = Calendar.getInstance();
        // Client UTC offset in minutes, including daylight saving
        long aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);
        // Running totals kept as boxed Float and added up with float arithmetic, so the sums may
        // carry float rounding in their text form.
        Float aTotalOfferPriceStr = 0.00f, aFinalTotal = 0.00f, addonsTotalPrice = 0.00f, basepackTotalPrice = 0.00f;
        ArrayList<MyCartPojo> aCartInfoList = myDBHelper.getMyCartInfo();
        final ProgressLoading mySubDialog = new ProgressLoading(this);
        // The dialog cannot be cancelled by the user, so it stays up until a reply or an error
        // dismisses it.
        mySubDialog.setCancelable(false);
        mySubDialog.setCanceledOnTouchOutside(false);
        if (!mySubDialog.isShowing())
            mySubDialog.show();
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("_id", myCartIdStr);
        jsonParams.put("restaurant_id", mySession.getSelectedRestuarantDetails().getRestuarantId());
        jsonParams.put("grand_total", myToPAYStr);
        jsonParams.put("service_tax", myServiceTaxstr);
        jsonParams.put("night_fee", myNighFeeStr);
        jsonParams.put("surge_fee", mySurgeFeeStr);
        jsonParams.put("offer_discount", myOfferAmountStr);
        jsonParams.put("coupon_discount", myCouponDiscoutnStr);
        jsonParams.put("delivery_amount", myDeliveryAmountStr);
        jsonParams.put("coupon_code", myCouponCodeStr);
        jsonParams.put("delivery_address", myDeliveryAddressStr);
        jsonParams.put("address_type", myAddressTypeStr);
        jsonParams.put("longitude", myLongitudeStr);
        jsonParams.put("latitude", myLatitudeStr);
        jsonParams.put("package_charge", mySession.getPackageCharge());
        jsonParams.put("landmark", myLandMarkStr);
        jsonParams.put("flat_no", myFlatNumberStr);
        jsonParams.put("schedule_time", mySession.getScheduleTime());
        jsonParams.put("schedule_type", mySession.getScheduleFlag());
        // The offset is sent in minutes; a zone five and a half hours ahead of UTC gives "330".
        jsonParams.put("client_offset", "" + aClientOffset);
        jsonParams.put("expire_date", myExpiryDateStr);
        jsonParams.put("discount_amount", myDiscountAmtStr);
        // food_offer_price adds offer price times quantity over all rows. For example, offer 80
        // with quantity 2 and offer 50 with quantity 1 give 210.0. Resetting at index 0 matters
        // because the item count is a field; with an empty cart it keeps its earlier value.
        if (aCartInfoList.size() > 0) {
            for (int b = 0; b < aCartInfoList.size(); b++) {
                if (b == 0) {
                    aTotalOfferPriceStr = Float.parseFloat(aCartInfoList.get(b).getMyCartFoodPercent().trim()) * Float.parseFloat(aCartInfoList.get(b).getMyCartFoodQty());
                    myFinalTotalItemCount = Integer.parseInt(aCartInfoList.get(b).getMyCartFoodQty());
                } else {
                    aTotalOfferPriceStr = aTotalOfferPriceStr + (Float.parseFloat(aCartInfoList.get(b).getMyCartFoodPercent().trim()) * Float.parseFloat(aCartInfoList.get(b).getMyCartFoodQty()));
                    myFinalTotalItemCount += Integer.parseInt(aCartInfoList.get(b).getMyCartFoodQty());
                }
            }
        }
        jsonParams.put("food_offer_price", String.valueOf(aTotalOfferPriceStr));
        // Form-style keys such as food[0][addons][1][name] encode each line and its nested lists
        // as index paths in one flat map.
        if (aCartInfoList.size() > 0) {
            for (int i = 0; i < aCartInfoList.size(); i++) {
                jsonParams.put("food[" + i + "][id]", aCartInfoList.get(i).getMyCartFoodId());
                jsonParams.put("food[" + i + "][name]", aCartInfoList.get(i).getMyCartFoodName());
                jsonParams.put("food[" + i + "][price]", aCartInfoList.get(i).getMycartFoodPrice());
                jsonParams.put("food[" + i + "][instruction]", aCartInfoList.get(i).getMyCartInstuction());
                jsonParams.put("food[" + i + "][quantity]", aCartInfoList.get(i).getMyCartFoodQty());
                jsonParams.put("food[" + i + "][offer_price]", aCartInfoList.get(i).getMyCartFoodPercent());
                // Line base total is unit price times quantity, for example 100 × 2 = 200.
                aFinalTotal = aFinalTotal + (Float.parseFloat(aCartInfoList.get(i).getMycartFoodPrice()) * Float.parseFloat(aCartInfoList.get(i).getMyCartFoodQty()));
                // Add-ons are stored on the cart row as a JSON array string and are expanded only
                // when that string is non-null and non-empty.
                if (aCartInfoList.get(i).getMycartFullAddon() != null && !aCartInfoList.get(i).getMycartFullAddon().equalsIgnoreCase("")) {
                    ArrayList<AddonChildPojo> aAddonFullInfoList = new Gson().fromJson(aCartInfoList.get(i).getMycartFullAddon(), new TypeToken<ArrayList<AddonChildPojo>>() {
                    }.getType());
                    if (aAddonFullInfoList.size() > 0) {
                        for (int k = 0; k < aAddonFullInfoList.size(); k++) {
                            jsonParams.put("food[" + i + "][addons][" + k + "][name]", aAddonFullInfoList.get(k).getAddOnChildName());
                            jsonParams.put("food[" + i + "][addons][" + k + "][price]", aAddonFullInfoList.get(k).getAddonChildPrice());
                            jsonParams.put("food[" + i + "][addons][" + k + "][_id]", aAddonFullInfoList.get(k).getAddonChildId());
                            // Each add-on price is multiplied by its parent line's quantity, so a
                            // 10 add-on on a line of 3 adds 30.
                            addonsTotalPrice = addonsTotalPrice + (Float.parseFloat(aAddonFullInfoList.get(k).getAddonChildPrice()) * Float.parseFloat(aCartInfoList.get(i).getMyCartFoodQty()));
                        }

                    }
                }

                if (aCartInfoList.get(i).getMycartFullBasePack() != null && !aCartInfoList.get(i).getMycartFullBasePack().equalsIgnoreCase("")) {
                    ArrayList<AddOnParentPojo> aFullBasePackList = new Gson().fromJson(aCartInfoList.get(i).getMycartFullBasePack(), new TypeToken<ArrayList<AddOnParentPojo>>() {
                    }.getType());
                    if (aFullBasePackList.size() > 0) {
                        for (int m = 0; m < aFullBasePackList.size(); m++) {
                            // A base pack whose child list is null is skipped. One with an empty
                            // title still sends id, name and type, but sends no sub_pack entries
                            // and adds nothing to the price.
                            if (aFullBasePackList.get(m).getAddonChildPojo() != null) {
                                jsonParams.put("food[" + i + "][base_pack][" + m + "][_id]", aFullBasePackList.get(m).getAddonParentId());
                                jsonParams.put("food[" + i + "][base_pack][" + m + "][name]", aFullBasePackList.get(m).getAddonParentTitle());
                                jsonParams.put("food[" + i + "][base_pack][" + m + "][type]", aFullBasePackList.get(m).getDisplayType());
                                if (!aFullBasePackList.get(m).getAddonParentTitle().equalsIgnoreCase("")) {
                                    for (int j = 0; j < aFullBasePackList.get(m).getAddonChildPojo().size(); j++) {
                                        jsonParams.put("food[" + i + "][base_pack][" + m + "][sub_pack][" + j + "][name]", aFullBasePackList.get(m).getAddonChildPojo().get(j).getAddOnChildName());
                                        jsonParams.put("food[" + i + "][base_pack][" + m + "][sub_pack][" + j + "][_id]", aFullBasePackList.get(m).getAddonChildPojo().get(j).getAddonChildId());
                                        // Each chosen sub-item is charged per unit of the parent
                                        // line, in the same way as the add-ons.
                                        basepackTotalPrice = basepackTotalPrice + (Float.parseFloat(aFullBasePackList.get(m).getAddonChildPojo().get(j).getAddonChildPrice()) * Float.parseFloat(aCartInfoList.get(i).getMyCartFoodQty()));
                                    }

                                }
                            }
                        }
                    }

                }


            }
            // Adds the add-on and base-pack sums once, after the loop. In the example above, 200 +
            // 20 + a 5 base pack × 2 gives 230.
            aFinalTotal = aFinalTotal + basepackTotalPrice + addonsTotalPrice;
        }
        // "total" is this local recomputation, while "grand_total" is the to-pay string taken from
        // the intent, so the two are sent separately.
        jsonParams.put("total", String.valueOf(aFinalTotal));
        myRequest = new ServiceRequest(this);
        myRequest.makeServiceRequest(ServiceConstant.COD_ORDER_PAYMENT_URL, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("order", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    // A status of "1" means the order was placed; any other value is treated as a
                    // server-side rejection.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        if (mySubDialog.isShowing()) {
                            mySubDialog.dismiss();
                        }
                        Intent aTabIntent = new Intent(CartPaymentTypeActivity.this, OrderPlaceActivity.class);
                        // A success response must contain order_id, user_loc and res_loc. A
                        // missing key throws JSONException before the cart is cleared.
                        aTabIntent.putExtra("ORDER_ID_INTENT", aObject.getString("order_id"));
                        aTabIntent.putExtra("ORDER_REST_NAME", mySession.getSelectedRestuarantDetails().getRestuarantName());
                        aTabIntent.putExtra("ORDER_ACTION", "");
                        aTabIntent.putExtra("ORDER_PRICE", myToPAYStr);
                        aTabIntent.putExtra("DRIVER_IMAGE", "");
                        aTabIntent.putExtra("DRIVER_NUMBER", "");
                        aTabIntent.putExtra("DRIVER_NAME", "");
                        JSONObject aUserAddbject = aObject.getJSONObject("user_loc");
                        aTabIntent.putExtra("USER_LAT", aUserAddbject.getString("lat"));
                        aTabIntent.putExtra("USER_LONG", aUserAddbject.getString("lng"));
                        JSONObject aRestAddbject = aObject.getJSONObject("res_loc");
                        aTabIntent.putExtra("REST_LAT", aRestAddbject.getString("lat"));
                        aTabIntent.putExtra("REST_LONG", aRestAddbject.getString("lng"));
                        // Puts the schedule selection back to none, so the next checkout starts as
                        // an immediate order.
                        ScheduleSelectedPojo aScheduleSelectedTimeInfo = new ScheduleSelectedPojo();
                        aScheduleSelectedTimeInfo.setScheduleDisplayTime("");
                        aScheduleSelectedTimeInfo.setScheduleTimeIndex("0");
                        mySession.putScheduleSelectedDetails(aScheduleSelectedTimeInfo);
                        mySession.putScheduleFlag("0");
                        mySession.putScheduleTime("");
                        // Clears the stored cart and CartFragment's static amounts and address,
                        // which would otherwise carry into the next cart.
                        myDBHelper.truncateTable("mycart_info");
                        CartFragment.myDeliveryChargeAmountStr = "0.0";
                        CartFragment.myFinalCouponcodeAmountStr = "0.0";
                        CartFragment.myNightFareStr = "0.0";
                        CartFragment.myPreNightFareStr = "0.0";
                        CartFragment.myPreDeliveryChargeStr = "0.0";
                        CartFragment.mySurgeFareStr = "0.0";
                        CartFragment.myServiceTaxStr = "0.0";
                        CartFragment.myFinalOfferStr = "0.0";
                        CartFragment.myToPayAmountStr = "0.0";
                        CartFragment.myCouponCodeAmountStr = "0.0";
                        CartFragment.myCouponCodeTypeStr = "";
                        CartFragment.myLatitudeStr = "";
                        CartFragment.myLongitudeStr = "";
                        CartFragment.mySelectedAddressStr = "";
                        CartFragment.mySelectedAddressTypeStr = "";
                        CartFragment.isAddressSelectedFlag = false;
                        // The count added up while building the request, so it matches the
                        // quantities that were sent.
                        aTabIntent.putExtra("FOOD_COUNT", myFinalTotalItemCount);
                        startActivity(aTabIntent);
                    } else {
                        // Shows the server's "errors" text. If that key is missing, getString
                        // throws and the catch below only closes the dialog.
                        RTEHelper.showResponseErrorAlert(CartPaymentTypeActivity.this, aObject.getString("errors"));
                    }
                    // After success the dialog is already gone and this check skips it; on the
                    // error branch this is where it closes.
                    if (mySubDialog.isShowing()) {
                        mySubDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mySubDialog.isShowing()) {
                        mySubDialog.dismiss();
                    }
                }
            }

            @Override
            public void onErrorListener() {
                if (mySubDialog.isShowing()) {
                    mySubDialog.dismiss();
                }
            }
        });
    }
}
