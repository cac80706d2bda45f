/*
 * Takes card details for a new card, charges the cart's payable amount through a payment endpoint,
 * then places the food order and opens the order-placed screen. Order totals, fees, address and
 * cart id arrive as Intent extras read in onCreate; cart rows come from the local database helper.
 * A tap on the payment button runs the card check, then checkValues, getValues and submitData.
 * When the payment response reports success, its transaction ID is passed to submitOrderDetails,
 * which builds a nested form-style parameter map and posts the order. After a successful order it
 * clears the shared cart state in CartFragment and the local cart table, then moves to
 * OrderPlaceActivity.
 */
package com.zennovel.activities.bookingactivities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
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
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.CustomButton;
import com.zennovel.textview.CustomEdittext;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.CreditCardExpiryInputFilter;
import com.zennovel.utils.FourDigitCardFormatWatcher;
import com.zennovel.utils.HideSoftKeyboard;
import com.zennovel.utils.ProgressLoading;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import morxander.editcard.EditCard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own payment button, registered in clickListener.
 */
public class AddCardActivity extends AppCompatHockeyApp implements View.OnClickListener, Commonvalues, DBConstantValues {


    // RelativeLayout
    private RelativeLayout myBackLAY;

    // ProgressLoading
    private ProgressLoading myDialog;

    // SharedPreference
    private SharedPreference mySession;

    // ConnectionDetector
    private ConnectionDetector myConnectionManager;

    // ServiceRequest
    private ServiceRequest myRequest;

    // EditCard
    private EditCard myCardNumberET;

    // CustomEdittext
    private CustomEdittext myMonthET, myYearET, myCVVNumberET;

    // CheckBox
    private CheckBox mySaveDetailsCHKBX;

    // CustomButton
    private CustomButton myPaymentBTN;

    // CustomTextView
    private CustomTextView myToPayTXT, myNoOfItemsTXT;

    // String
    private String myCheckedSaveDetailsStr = "no", myTotalItemStr = "", myToPAYStr = "", myEstimateTotalStr = "", myServiceTaxstr = "", myNighFeeStr = "", mySurgeFeeStr = "", myCouponDiscoutnStr = "", myDeliveryAmountStr = "", myCouponCodeStr = "", myDeliveryAddressStr = "", myAddressTypeStr = "", myLatitudeStr = "", myLongitudeStr = "", myOfferAmountStr = "", myTransactionIDStr = "";

    /**
     * Local database access that supplies both the food list used for the item count and the cart
     * rows sent with the order.
     */
    private DDODBHelper myDBHelper;


    /**
     * Total quantity across cart rows, computed in submitOrderDetails and sent to the next screen
     * as FOOD_COUNT.
     */
    private int myFinalTotalItemCount = 0;

    /**
     * Delivery and cart values that are only forwarded in the order request, never shown on this
     * screen.
     */
    private String myFlatNumberStr = "", myLandMarkStr = "", myCartIdStr = "", myOrderTypeStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card_detail);
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), this);
        // Intent values must be read before classAndWidgetInitialize, because setValues formats
        // the "topay" amount during that call.
        getIntentValues();
        InitializeHeader();
        classAndWidgetInitialize();
    }

    // ** Getting the intent value ** //
    private void getIntentValues() {
        // Any extra missing from the Intent makes getStringExtra return null, which replaces the
        // empty-string default and is later put into the request maps as null.
        if (getIntent() != null) {
            // "topay" must hold a parseable number: setValues passes it to Float.parseFloat, and
            // it is sent as both the charged amount and the grand total.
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
            myOrderTypeStr = getIntent().getStringExtra("order_type");

        }
    }

    // ** Initialize header ** //
    private void InitializeHeader() {
        try {
            // The back area simply finishes the activity, so nothing is charged or saved when
            // leaving this way.
            myBackLAY = (RelativeLayout) findViewById(R.id.activity_add_card_detail_LAY_back);
            myBackLAY.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // back to existing activity
                    finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // ** Handling all class and layout relative initialization ** //
    private void classAndWidgetInitialize() {
        // ui initialization
        myConnectionManager = new ConnectionDetector(AddCardActivity.this);
        mySession = new SharedPreference(AddCardActivity.this);
        myDBHelper = new DDODBHelper(AddCardActivity.this);
        myCardNumberET = (EditCard) findViewById(R.id.activity_add_card_detail_ET_cardnumber);
        myMonthET = (CustomEdittext) findViewById(R.id.activity_add_card_detail_ET_month);
        myYearET = (CustomEdittext) findViewById(R.id.activity_add_card_detail_ET_year);
        myCVVNumberET = (CustomEdittext) findViewById(R.id.activity_add_card_detail_ET_cvv);
        mySaveDetailsCHKBX = (CheckBox) findViewById(R.id.activity_add_card_detail_CHKBX_save_details);
        myPaymentBTN = (CustomButton) findViewById(R.id.activity_add_card_detail_BTN_payment);
        // Reformats the card number into four-digit groups as the user types; getCardNumber is
        // used when sending, not the raw displayed text.
        myCardNumberET.addTextChangedListener(new FourDigitCardFormatWatcher());
        myToPayTXT = (CustomTextView) findViewById(R.id.activity_add_card_detail_TXT_to_pay);
        myNoOfItemsTXT = (CustomTextView) findViewById(R.id.activity_add_card_detail_TXT_number_items);

        // The checkbox is not a custom text view, so the app font is loaded from assets and
        // applied to it by hand.
        Typeface aFont = Typeface.createFromAsset(getAssets(), "fonts/Lato-Medium.ttf");
        mySaveDetailsCHKBX.setTypeface(aFont);
        // Only the month field gets the expiry input filter; the year field is limited solely by
        // the length checks in checkValues.
        myMonthET.setFilters(new InputFilter[]{new CreditCardExpiryInputFilter()});


        // Listeners and display values are set only after every view above is bound, since each of
        // these methods uses those fields.
        clickListener();
        checkChangesListener();
        setValues();
    }

    // ** Initialize a listener ** //
    private void clickListener() {
        myPaymentBTN.setOnClickListener(this);
    }

    // ** Set the Values ** //
    private void setValues() {
        // Always shows two decimals: for example "12.5" becomes "12.50", and "7" becomes "7.00".
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);
        int aFinalItem = 0;
        // The item count shown here is the sum of quantities in the food list table, not the
        // number of rows. Rows with quantities 2 and 3 show "5".
        ArrayList<FoodListPojo> aFoodInfoList = myDBHelper.getFoodListInfoDetails();
        if (aFoodInfoList.size() > 0) {
            for (int i = 0; i < aFoodInfoList.size(); i++) {
                // Integer.parseInt throws NumberFormatException if a stored quantity is not an
                // integer string.
                aFinalItem = aFinalItem + Integer.parseInt(aFoodInfoList.get(i).getFoodQty());
            }
        }

        // Builds the payable label from a string resource, the user's currency symbol from the
        // session and the formatted "topay" amount.
        myToPayTXT.setText(getResources().getString(R.string.item_TXT_to_pay) + " " +
                mySession.getUserDetails().getUserCurrencySymbol() + " " +
                aDecimalFormat.format(Float.parseFloat(myToPAYStr)));

        // Only a total of exactly 1 uses the singular resource; 0 and anything above 1 use the
        // plural one.
        if (aFinalItem == 1) {
            myNoOfItemsTXT.setText(aFinalItem + " " + getResources().getString(R.string.item_TXT_single) + " ");
        } else {
            myNoOfItemsTXT.setText(aFinalItem + " " + getResources().getString(R.string.item_TXT_double) + " ");
        }

    }

    // ** Checkbox listener ** //
    private void checkChangesListener() {
        // Keeps the "yes"/"no" string that submitData sends as save_card in step with the
        // checkbox.
        mySaveDetailsCHKBX.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    myCheckedSaveDetailsStr = "yes";
                } else {
                    myCheckedSaveDetailsStr = "no";
                }
            }
        });
    }


    // ** On Click Listener Implementation Method **/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The library's own card-number validity check runs first; the field-by-field checks
            // in checkValues run only if it passes.
            case R.id.activity_add_card_detail_BTN_payment: {
                // Verify Card Is valid or Not
                if (!myCardNumberET.isValid()) {
                    Toast.makeText(AddCardActivity.this,
                            getResources().getString(R.string.enter_valid_TXT_card_number),
                            Toast.LENGTH_LONG).show();
                } else {
                    checkValues();
                }
            }
            break;
            default:
                break;
        }
    }


    // ** Check Values ** //
    private void checkValues() {
        // Checks stop at the first failing field, which gets focus and the one matching alert; the
        // web service is called only when every check passes.
        if (myCardNumberET.getCardNumber().length() == 0) {
            myCardNumberET.requestFocus();
            RTEHelper.showErrorAlert(this, getResources().getString(R.string.error_empty_card_number));
        } else if (getEditTextValue(myMonthET).length() == 0) {
            myMonthET.requestFocus();
            RTEHelper.showErrorAlert(this, getResources().getString(R.string.error_empty_month));
        } else if (getEditTextValue(myMonthET).length() < 2) {
            myMonthET.requestFocus();
            RTEHelper.showErrorAlert(this, getResources().getString(R.string.error_empty_month_valid));
        } else if (getEditTextValue(myYearET).length() == 0) {
            myYearET.requestFocus();
            RTEHelper.showErrorAlert(this, getResources().getString(R.string.error_empty_year));
        } else if (getEditTextValue(myYearET).length() < 4) {
            myYearET.requestFocus();
            RTEHelper.showErrorAlert(this, getResources().getString(R.string.error_empty_year_valid));
        } else if (getEditTextValue(myCVVNumberET).length() == 0) {
            myCVVNumberET.requestFocus();
            RTEHelper.showErrorAlert(this, getResources().getString(R.string.error_empty_cvv));
        } else if (getEditTextValue(myCVVNumberET).length() < 3) {
            myCVVNumberET.requestFocus();
            RTEHelper.showErrorAlert(this, getResources().getString(R.string.error_empty_cvv_valid));
        } else {
            // Call Web service
            getValues();
        }
    }


    // ** Get the Values for Server process ** //
    private void getValues() {
        // The payment request is sent only when the connection detector reports connectivity.
        if (myConnectionManager.isConnectingToInternet()) {
            submitData();
        }

    }

    // ** Call Service ** //
    private void submitData() {
        // A new progress dialog is created on each submit and kept in the field so the response
        // callbacks can dismiss it.
        myDialog = new ProgressLoading(AddCardActivity.this);
        if (!myDialog.isShowing()) {
            myDialog.show();
        }

        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("rest_id", mySession.getSelectedRestuarantDetails().getRestuarantId());
        jsonParams.put("amount", myToPAYStr);
        // "card_type" is fixed to "new" because this screen only ever sends freshly entered card
        // details.
        jsonParams.put("card_type", "new");
        // Card number, expiry and CVC are sent as entered (trimmed), together with the user's
        // email and the save-card choice.
        jsonParams.put("card_number", myCardNumberET.getCardNumber());
        jsonParams.put("exp_month", getEditTextValue(myMonthET));
        jsonParams.put("exp_year", getEditTextValue(myYearET));
        jsonParams.put("cvc_number", getEditTextValue(myCVVNumberET));
        jsonParams.put("email", mySession.getUserDetails().getUserEmail());
        jsonParams.put("save_card", myCheckedSaveDetailsStr);

        myRequest = new ServiceRequest(AddCardActivity.this);
        // 1 is the POST request method
        myRequest.makeServiceRequest(ServiceConstant.STRIPE_PAYMENT_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("stripe", response);
                try {
                    final JSONObject aObject = new JSONObject(response);
                    // Only a "status" of "1" counts as success; any other value shows the
                    // response's "errors" text.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        if (myDialog.isShowing()) {
                            myDialog.dismiss();
                        }
                        // The transaction ID is kept in a field and handed to the order request,
                        // which links the order to this payment.
                        myTransactionIDStr = aObject.getString("transaction_id");
                        // The order request, with its new dialog, is started on the UI thread
                        // because it creates and shows a dialog.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                submitOrderDetails(myTransactionIDStr);
                            }
                        });
                    } else {
                        // Show the response error in alert box
                        RTEHelper.showResponseErrorAlert(AddCardActivity.this, aObject.getString("errors"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // Runs on success, on server error and on a JSON parse failure, so the payment
                // dialog never stays open after a response.
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }

            @Override
            public void onErrorListener() {
                // On a network or service error the dialog is dismissed without showing any
                // message.
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        });

    }

    // ** to place Order ** //
    private void submitOrderDetails(final String aTransactionIDStr) {
        // Boxed Float accumulators; every amount below is parsed from strings stored in the cart
        // rows.
        Float aTotalOfferPriceStr = 0.0f, aFinalTotal = 0.0f;
        Float addonsTotalPrice = 0.0f, basepackTotalPrice = 0.0f;
        final ArrayList<MyCartPojo> aCartInfoList = myDBHelper.getMyCartInfo();

        // This dialog cannot be cancelled by back or outside taps, so the user cannot leave while
        // an already-paid order is being placed.
        final ProgressLoading mySubDialog = new ProgressLoading(AddCardActivity.this);
        mySubDialog.setCancelable(false);
        mySubDialog.setCanceledOnTouchOutside(false);
        if (!mySubDialog.isShowing()) {
            mySubDialog.show();
        }
        HashMap<String, String> jsonParams = new HashMap<>();

        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("restaurant_id", mySession.getSelectedRestuarantDetails().getRestuarantId());
        // The grand total sent is the same "topay" string that was charged in submitData.
        jsonParams.put("grand_total", myToPAYStr);
        jsonParams.put("_id", myCartIdStr);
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
        jsonParams.put("transaction_id", aTransactionIDStr);
        jsonParams.put("latitude", myLatitudeStr);
        // The package charge comes from the session, not from the Intent extras.
        jsonParams.put("package_charge", mySession.getPackageCharge());
        jsonParams.put("landmark", myLandMarkStr);
        jsonParams.put("flat_no", myFlatNumberStr);
        jsonParams.put("orderType", myOrderTypeStr);



        // Sums each row's getMyCartFoodPercent value times its quantity and totals the quantities.
        // For example, rows (50, qty 2) and (30, qty 1) give 130.0 and a count of 3.
        if (aCartInfoList.size() > 0) {

            for (int b = 0; b < aCartInfoList.size(); b++) {
                if (b == 0) {
                    aTotalOfferPriceStr = Float.parseFloat(aCartInfoList.get(b).getMyCartFoodPercent()) * Float.parseFloat(aCartInfoList.get(b).getMyCartFoodQty());
                    // The first row assigns rather than adds, which resets the field-level count
                    // left from any earlier call before accumulating.
                    myFinalTotalItemCount = Integer.parseInt(aCartInfoList.get(b).getMyCartFoodQty());
                } else {
                    aTotalOfferPriceStr = aTotalOfferPriceStr + Float.parseFloat(aCartInfoList.get(b).getMyCartFoodPercent()) * Float.parseFloat(aCartInfoList.get(b).getMyCartFoodQty());
                    myFinalTotalItemCount = myFinalTotalItemCount + Integer.parseInt(aCartInfoList.get(b).getMyCartFoodQty());
                }
            }

        }


        // Sent even for an empty cart, in which case it is "0.0".
        jsonParams.put("food_offer_price", String.valueOf(aTotalOfferPriceStr));
        if (aCartInfoList.size() > 0) {

            // Each cart row becomes a group of form-style keys such as "food[0][name]", indexed by
            // row position, so the server can rebuild nested arrays.
            for (int i = 0; i < aCartInfoList.size(); i++) {
                jsonParams.put("food[" + i + "][id]", aCartInfoList.get(i).getMyCartFoodId());
                jsonParams.put("food[" + i + "][name]", aCartInfoList.get(i).getMyCartFoodName());
                jsonParams.put("food[" + i + "][price]", aCartInfoList.get(i).getMycartFoodPrice());
                jsonParams.put("food[" + i + "][instruction]", aCartInfoList.get(i).getMyCartInstuction());
                jsonParams.put("food[" + i + "][quantity]", aCartInfoList.get(i).getMyCartFoodQty());
                jsonParams.put("food[" + i + "][offer_price]", aCartInfoList.get(i).getMyCartFoodPercent());


                // Base item cost is unit price times quantity, summed across rows.
                aFinalTotal = aFinalTotal + (Float.parseFloat(aCartInfoList.get(i).getMycartFoodPrice()) * Float.parseFloat(aCartInfoList.get(i).getMyCartFoodQty()));

                /*setAddon Value*/

                if (aCartInfoList.get(i).getMycartFullAddon() != null && !aCartInfoList.get(i).getMycartFullAddon().equalsIgnoreCase("")) {

                    ArrayList<AddonChildPojo> aAddonFullInfoList = new Gson().fromJson(aCartInfoList.get(i).getMycartFullAddon(), new TypeToken<ArrayList<AddonChildPojo>>() {
                    }.getType());
                    if (aAddonFullInfoList.size() > 0) {
                        for (int k = 0; k < aAddonFullInfoList.size(); k++) {
                            jsonParams.put("food[" + i + "][addons][" + k + "][name]", aAddonFullInfoList.get(k).getAddOnChildName());
                            jsonParams.put("food[" + i + "][addons][" + k + "][price]", aAddonFullInfoList.get(k).getAddonChildPrice());
                            jsonParams.put("food[" + i + "][addons][" + k + "][_id]", aAddonFullInfoList.get(k).getAddonChildId());
                            // Each add-on price is multiplied by its item's quantity, so an add-on
                            // of 10 on an item with quantity 2 adds 20.
                            addonsTotalPrice = addonsTotalPrice + (Float.parseFloat(aAddonFullInfoList.get(k).getAddonChildPrice()) * Float.parseFloat(aCartInfoList.get(i).getMyCartFoodQty()));

                        }
                    }
                }
                /*setBase pack*/
                if (aCartInfoList.get(i).getMycartFullBasePack() != null && !aCartInfoList.get(i).getMycartFullBasePack().equalsIgnoreCase("")) {
                    // Base packs are also stored as JSON; each parent becomes
                    // "food[i][base_pack][m]" with its id, title and display type.
                    ArrayList<AddOnParentPojo> aFullBasePackList = new Gson().fromJson(aCartInfoList.get(i).getMycartFullBasePack(), new TypeToken<ArrayList<AddOnParentPojo>>() {
                    }.getType());

                    if (aFullBasePackList.size() > 0) {
                        for (int m = 0; m < aFullBasePackList.size(); m++) {
                            jsonParams.put("food[" + i + "][base_pack][" + m + "][_id]", aFullBasePackList.get(m).getAddonParentId());
                            jsonParams.put("food[" + i + "][base_pack][" + m + "][name]", aFullBasePackList.get(m).getAddonParentTitle());
                            jsonParams.put("food[" + i + "][base_pack][" + m + "][type]", aFullBasePackList.get(m).getDisplayType());

                            // Sub-pack choices are sent and priced only for base packs whose title
                            // is not empty.
                            if (!aFullBasePackList.get(m).getAddonParentTitle().equalsIgnoreCase("")) {
                                for (int j = 0; j < aFullBasePackList.get(m).getAddonChildPojo().size(); j++) {
                                    jsonParams.put("food[" + i + "][base_pack][" + m + "][sub_pack][" + j + "][name]", aFullBasePackList.get(m).getAddonChildPojo().get(j).getAddOnChildName());
                                    jsonParams.put("food[" + i + "][base_pack][" + m + "][sub_pack][" + j + "][_id]", aFullBasePackList.get(m).getAddonChildPojo().get(j).getAddonChildId());
                                    // Each chosen sub-pack price is multiplied by the item's
                                    // quantity, the same way as add-ons.
                                    basepackTotalPrice = basepackTotalPrice + (Float.parseFloat(aFullBasePackList.get(m).getAddonChildPojo().get(j).getAddonChildPrice()) * Float.parseFloat(aCartInfoList.get(i).getMyCartFoodQty()));

                                }
                            }
                        }
                    }
                }


            }
            // Add-on and base-pack sums cover all rows and are added once after the loop. For
            // example, price 100 × 2 plus one add-on of 10 × 2 gives 220.0.
            aFinalTotal = aFinalTotal + basepackTotalPrice + addonsTotalPrice;
        }
        // The item total computed here is sent separately from grand_total, which is the "topay"
        // amount with fees and discounts already applied.
        jsonParams.put("total", String.valueOf(aFinalTotal));


        myRequest = new ServiceRequest(AddCardActivity.this);
        // 1 is the POST request method
        myRequest.makeServiceRequest(ServiceConstant.ORDER_BOOKING_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("order", response);
                try {
                    final JSONObject aObject = new JSONObject(response);
                    if (aObject.getString("status").equalsIgnoreCase("1")) {

                        if (mySubDialog.isShowing()) {
                            mySubDialog.dismiss();
                        }

                        // Resets the static cart state held in CartFragment so the cart screen
                        // starts empty after the order is placed.
                        CartFragment.myDeliveryChargeAmountStr = "0.0";
                        CartFragment.myFinalCouponcodeAmountStr = "0.0";
                        CartFragment.myNightFareStr = "0.0";
                        CartFragment.mySurgeFareStr = "0.0";
                        CartFragment.myServiceTaxStr = "0.0";
                        CartFragment.myFinalOfferStr = "0.0";
                        CartFragment.myToPayAmountStr = "0.0";
                        CartFragment.myCouponCodeAmountStr = "0.0";
                        CartFragment.myLatitudeStr = "";
                        CartFragment.myCouponCodeTypeStr = "";
                        CartFragment.myLongitudeStr = "";
                        CartFragment.mySelectedAddressStr = "";
                        CartFragment.mySelectedAddressTypeStr = "";
                        CartFragment.isAddressSelectedFlag = false;

                        // Clears the local cart table only after the server confirms the order; a
                        // failed order leaves the cart rows in place.
                        myDBHelper.truncateTable("mycart_info");
                        Intent aTabIntent = new Intent(AddCardActivity.this, OrderPlaceActivity.class);
                        // The new order's id, restaurant name and paid amount go to the next
                        // screen; driver fields start empty because no driver is assigned yet.
                        aTabIntent.putExtra("ORDER_ID_INTENT", aObject.getString("order_id"));
                        aTabIntent.putExtra("ORDER_REST_NAME", mySession.getSelectedRestuarantDetails().getRestuarantName());
                        aTabIntent.putExtra("ORDER_ACTION", "");
                        aTabIntent.putExtra("ORDER_PRICE", myToPAYStr);
                        aTabIntent.putExtra("DRIVER_IMAGE", "");
                        aTabIntent.putExtra("DRIVER_NUMBER", "");
                        aTabIntent.putExtra("DRIVER_NAME", "");
                        // The response must contain "user_loc" and "res_loc" objects with "lat"
                        // and "lng". If either is missing, a JSONException skips the navigation
                        // after the cart has already been cleared.
                        JSONObject aUserAddbject = aObject.getJSONObject("user_loc");
                        aTabIntent.putExtra("USER_LAT", aUserAddbject.getString("lat"));
                        aTabIntent.putExtra("USER_LONG", aUserAddbject.getString("lng"));
                        JSONObject aRestAddbject = aObject.getJSONObject("res_loc");
                        aTabIntent.putExtra("REST_LAT", aRestAddbject.getString("lat"));
                        aTabIntent.putExtra("REST_LONG", aRestAddbject.getString("lng"));
                        // Passes the quantity total from the cart rows, computed before the
                        // request was sent.
                        aTabIntent.putExtra("FOOD_COUNT", myFinalTotalItemCount);
                        startActivity(aTabIntent);
                        // Finishing here removes the payment screen, so going back cannot resubmit
                        // the same card details.
                        finish();


                    } else {
                        // Show the response error in alert box
                        RTEHelper.showResponseErrorAlert(AddCardActivity.this, aObject.getString("errors"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // Dismisses the order dialog on every completed response, including error statuses
                // and parse failures.
                if (mySubDialog.isShowing()) {
                    mySubDialog.dismiss();
                }
            }

            @Override
            public void onErrorListener() {
                if (mySubDialog.isShowing()) {
                    mySubDialog.dismiss();
                }
                // This point is reached only after the payment succeeded, so the alert includes
                // the transaction ID for a charge that has no placed order.
                RTEHelper.showResponseErrorAlert(AddCardActivity.this, getResources().getString(R.string.alert_paid_order_not_placed) + " " + aTransactionIDStr);
            }
        });

    }

    // ** Get Edit text value ** //
    private String getEditTextValue(EditText aEditText) {
        // Trims surrounding whitespace, so a field holding only spaces counts as empty in
        // checkValues.
        return aEditText.getText().toString().trim();
    }


}
