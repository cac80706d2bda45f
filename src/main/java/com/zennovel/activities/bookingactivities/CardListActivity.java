/*
 * Lists the current user's saved payment cards, charges a chosen card and then places the paid
 * order. onCreate reads the order totals and delivery details from the launching intent, shows the
 * amount to pay and the summed item quantity from the local food table, then fetches the cards
 * from the server into a single-selection list. MakePaymentMethod starts a two-step chain:
 * submitData charges the card, and on success submitOrderDetails turns the local cart rows into
 * flattened request keys and posts the order. A placed order resets CartFragment's static totals,
 * empties the cart table and opens OrderPlaceActivity. The add-card row forwards the same intent
 * extras to AddCardActivity.
 */
package com.zennovel.activities.bookingactivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.adapters.CardListAdapter;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.DBConstantValues;
import com.zennovel.commonvalues.DDODBHelper;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.fragment.CartFragment;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.pojo.AddOnParentPojo;
import com.zennovel.pojo.AddonChildPojo;
import com.zennovel.pojo.CardListPojo;
import com.zennovel.pojo.FoodListPojo;
import com.zennovel.pojo.MyCartPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.HideSoftKeyboard;
import com.zennovel.utils.ProgressLoading;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for  order card list details
 */

public class CardListActivity extends AppCompatHockeyApp implements View.OnClickListener, Commonvalues, DBConstantValues {
	// Initializing the required variables
	private CardListAdapter myAdapter;
	private LinearLayout myAddCardLAY;
	private RelativeLayout myBackLAY;
	private CustomTextView myNoOfItemsTXT, myToPayTXT;
	private ConnectionDetector myConnectionManager;
	private ListView myCardLV;
	private ProgressLoading myDialog;
	private ServiceRequest myRequest;
	private SharedPreference mySession;
	private DDODBHelper myDBHelper;
	/**
	 * Order values are read by getIntentValues and sent unchanged to AddCardActivity and the order
	 * request. getStringExtra returns null for an absent key, so these "" defaults are replaced by
	 * null when the intent lacks a key.
	 */
	private String myTotalItemStr = "", myToPAYStr = "", myTransactionIDStr = "", myEstimateTotalStr = "", myServiceTaxstr = "", myNighFeeStr = "", mySurgeFeeStr = "",
			myCouponDiscoutnStr = "", myDeliveryAmountStr = "", myCouponCodeStr = "", myDeliveryAddressStr = "",
			myAddressTypeStr = "", myLatitudeStr = "", myLongitudeStr = "", myOfferAmountStr = "", myFlatNumberStr = "", myLandMarkStr = "",
			myCartIdStr = "", myOrderTypeStr = "";
	/**
	 * Filled by getListData and handed to the adapter by reference, so selection flags set on
	 * these objects show up in the list.
	 */
	private ArrayList<CardListPojo> myCardInfoList = null;
	/**
	 * Sum of cart row quantities, computed in submitOrderDetails and passed to the next screen as
	 * FOOD_COUNT.
	 */
	private int myFinalTotalItemCount=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This Class is working for to show the transaction card details and we can add transaction card information
		setContentView(R.layout.activity_card_list);
		HideSoftKeyboard.setupUI(getWindow().getDecorView(), CardListActivity.this);
		// Must run before classAndWidgetInitialize, because setValues there parses myToPAYStr.
		getIntentValues();
		InitializeHeader();
		classAndWidgetInitialize();
	}

	private void InitializeHeader() {
		try {
			// Initialize the header details
			myBackLAY = (RelativeLayout) findViewById(R.id.activity_card_list_LAY_back);
			myBackLAY.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each key here is read again in onClick under the same name, so both screens share one set of
	 * extra names.
	 */
	private void getIntentValues() {
		// Get information of the intent values order details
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
			myCartIdStr=getIntent().getStringExtra("cart_id");
			myOrderTypeStr=getIntent().getStringExtra("order_type");

		}
	}

	/**
	 * Helpers and the card list are created before setValues and getCardDetails, which both depend
	 * on them.
	 */
	private void classAndWidgetInitialize() {
		// Class and widget initialization call the required methods name
		myDBHelper = new DDODBHelper(this);
		mySession=new SharedPreference(this);
		myCardInfoList=new ArrayList<>();
		myConnectionManager = new ConnectionDetector(this);
		myAddCardLAY = (LinearLayout) findViewById(R.id.activity_card_list_LAY_addcard);
		myToPayTXT = (CustomTextView) findViewById(R.id.activity_card_list_TXT_to_pay);
		myNoOfItemsTXT = (CustomTextView) findViewById(R.id.activity_card_list_TXT_number_items);
		myCardLV = (ListView) findViewById(R.id.activity_card_list_LV_cardlist);
		clickListener();
		setValues();
		getCardDetails();
	}

	private void getCardDetails() {
		// Get Card details
		if (myConnectionManager.isConnectingToInternet()) {
			getListData();
		}
	}

	/**
	 * Sends the user id to the card list endpoint and fills myCardInfoList from the "card_details"
	 * array; the list is appended to, not cleared, and this runs once per onCreate.
	 */
	private void getListData() {
		// List related details
		myDialog = new ProgressLoading(CardListActivity.this);
		if (!myDialog.isShowing()) {
			myDialog.show();
		}
		HashMap<String, String> jsonParams = new HashMap<>();
		jsonParams.put("user_id", mySession.getUserDetails().getUserId());
		myRequest = new ServiceRequest(CardListActivity.this);
		myRequest.makeServiceRequest(ServiceConstant.ADD_CARD_LIST_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
			@Override
			public void onCompleteListener(String response) {
				// Get response information
				Log.e("card", response);
				try {
					JSONObject aObject = new JSONObject(response);
					// The status is compared as a string, ignoring case; any value other than "1"
					// shows the server's "errors" text.
					if (aObject.getString("status").equalsIgnoreCase("1")) {
						JSONArray aCardArray = aObject.getJSONArray("card_details");
						if (aCardArray.length() > 0) {
							for (int i = 0; i < aCardArray.length(); i++) {
								JSONObject aCardObject = aCardArray.getJSONObject(i);
								CardListPojo aCardPojo = new CardListPojo();
								aCardPojo.setMyCardCustomerId(aCardObject.getString("customer_id"));
								aCardPojo.setMyCardNumber(aCardObject.getString("card_no"));
								aCardPojo.setMyCardExpMonth(aCardObject.getString("exp_month"));
								aCardPojo.setMyCardExpYear(aCardObject.getString("exp_year"));
								aCardPojo.setMyCardBrand(aCardObject.getString("brand"));
								myCardInfoList.add(aCardPojo);
							}
						}
					} else {
						RTEHelper.showResponseErrorAlert(CardListActivity.this, aObject.getString("errors"));
					}
					// Runs on both branches, so a failed status with no cards hides the ListView.
					loadData(myCardInfoList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached whether parsing succeeded or threw JSONException, so the dialog never
				// stays up after a response.
				if (myDialog.isShowing())
					myDialog.dismiss();
			}

			@Override
			public void onErrorListener() {
				if (myDialog.isShowing())
					myDialog.dismiss();
			}
		});
	}

	/**
	 * Shows the list only when there is at least one card; an empty list sets it to GONE.
	 */
	private void loadData(final ArrayList<CardListPojo> aCardInfoList) {
		// Set the card information list
		if (aCardInfoList.size() > 0) {
			myCardLV.setVisibility(View.VISIBLE);
			myAdapter = new CardListAdapter(CardListActivity.this, aCardInfoList);
			myCardLV.setAdapter(myAdapter);

			myCardLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Keeps exactly one card selected: with three cards and a tap on position 1,
					// the flags become false, true, false. The adapter holds this same list, so
					// notifyDataSetChanged redraws with the new flags.
					for (int i = 0; i < aCardInfoList.size(); i++) {
						aCardInfoList.get(i).setSelected(false);
					}
					aCardInfoList.get(position).setSelected(true);
					myAdapter.notifyDataSetChanged();
				}
			});

		} else {
			myCardLV.setVisibility(View.GONE);
		}
	}


	/**
	 * Shows the amount to pay and the item count. The count comes from the local food table, not
	 * from the "total_items" extra. Quantities must be integer strings, or Integer.parseInt
	 * throws.
	 */
	private void setValues() {
		// The "0.00" pattern always prints two decimals, so a to-pay value of "12.5" shows as
		// "12.50".
		DecimalFormat aDecimalFormat=new DecimalFormat ("0.00");
		aDecimalFormat.setMaximumFractionDigits(2);
		int aFinalItem=0;
		ArrayList<FoodListPojo> aFoodInfoList=myDBHelper.getFoodListInfoDetails();
		if (aFoodInfoList.size()>0){
		for (int i=0;i<aFoodInfoList.size();i++){
			// Example: rows with quantities "2" and "1" give 3, which uses the plural string.
			aFinalItem=aFinalItem+Integer.parseInt(aFoodInfoList.get(i).getFoodQty());
			}
		}
		myToPayTXT.setText(getResources().getString(R.string.item_TXT_to_pay) + " " +  mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(myToPAYStr)));
		// Only a count of exactly 1 uses the singular string; 0 and anything above 1 use the
		// plural one.
		if (aFinalItem==1){
			myNoOfItemsTXT.setText( aFinalItem+" " +getResources().getString(R.string.item_TXT_single)+" ");
		}else{
			myNoOfItemsTXT.setText( aFinalItem+" " +getResources().getString(R.string.item_TXT_double)+" ");
		}

	}

	private void clickListener() {
		// Click listener for linear layout
		myAddCardLAY.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Click listener for  action
		switch (v.getId()) {
			// Forwards all 18 order extras under the same keys this screen reads. This activity is
			// not finished, so Back returns here.
			case R.id.activity_card_list_LAY_addcard:
				// For add card information
				Intent aIntent = new Intent(CardListActivity.this, AddCardActivity.class);
				aIntent.putExtra("total_items", myTotalItemStr);
				aIntent.putExtra("topay", myToPAYStr);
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
				aIntent.putExtra("offer_discount", myOfferAmountStr);
				aIntent.putExtra("house_number", myFlatNumberStr);
				aIntent.putExtra("cart_id",myCartIdStr);
				aIntent.putExtra("landmark", myLandMarkStr);
				aIntent.putExtra("order_type",myOrderTypeStr);
				startActivity(aIntent);
				break;

			default:
				break;
		}
	}

	/**
	 * Public entry point that takes a chosen card and its CVV. It only proceeds when connected,
	 * with no message otherwise.
	 */
	public void MakePaymentMethod(Context aContext, String aCVVNumStr, final CardListPojo aCardListPojo) {
		// Only we make an Payment Method related information
		if (myConnectionManager.isConnectingToInternet()) {
			submitData(aCardListPojo,aCVVNumStr);
		}
	}

	/**
	 * Charges a stored card: card_type "old" goes with the stored number, expiry and customer id
	 * plus the CVV just entered. The amount is the to-pay string exactly as received.
	 */
	private void submitData(CardListPojo aCardListPojo, String aCVVNumStr) {
		// Card details information submit data
		myDialog = new ProgressLoading(CardListActivity.this);
		if (!myDialog.isShowing()) {
			myDialog.show();
		}
		HashMap<String, String> jsonParams = new HashMap<>();
		jsonParams.put("user_id", mySession.getUserDetails().getUserId());
		jsonParams.put("rest_id", mySession.getSelectedRestuarantDetails().getRestuarantId());
		jsonParams.put("amount", myToPAYStr);
		jsonParams.put("card_type", "old");
		jsonParams.put("card_number", aCardListPojo.getMyCardNumber());
		jsonParams.put("exp_month", aCardListPojo.getMyCardExpMonth());
		jsonParams.put("exp_year", aCardListPojo.getMyCardExpYear());
		jsonParams.put("cvc_number",aCVVNumStr);
		jsonParams.put("email",mySession.getUserDetails().getUserEmail());
		jsonParams.put("customer_id",aCardListPojo.getMyCardCustomerId());
		myRequest = new ServiceRequest(CardListActivity.this);
		myRequest.makeServiceRequest(ServiceConstant.STRIPE_PAYMENT_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
			@Override
			public void onCompleteListener(String response) {
				Log.e("stripe", response);
				try {
					JSONObject aObject = new JSONObject(response);
					// The dialog is closed before the order step opens its own. The transaction id
					// is kept in a field so the order request's error alert can show it.
					if (aObject.getString("status").equalsIgnoreCase("1")) {
						  if (myDialog.isShowing())
							  myDialog.dismiss();
						   myTransactionIDStr=aObject.getString("transaction_id");
						   // Posts the order step to the UI thread, since that step creates and
						   // shows a dialog.
						   runOnUiThread(new Runnable() {
							   @Override
							   public void run() {
								   submitOrderDetails(myTransactionIDStr);
							   }
						   });
					} else {
						RTEHelper.showResponseErrorAlert(CardListActivity.this, aObject.getString("errors"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A second dismissal here has no effect, because isShowing is checked first.
				if (myDialog.isShowing())
					myDialog.dismiss();
			}

			@Override
			public void onErrorListener() {
				if (myDialog.isShowing())
					myDialog.dismiss();
			}
		});
	}

	/**
	 * Builds the order request from the intent values, the transaction id and every row of the
	 * local cart table, then posts it.
	 */
	private void submitOrderDetails(String aTransactionIDStr) {
		// if we are successfully paid a payment and submit order details in restuarant id
		Float aTotalOfferPriceStr = 0.0f,aFinalTotal=0.0f,addonsTotalPrice=0.0f,basepackTotalPrice=0.0f;
		ArrayList<MyCartPojo> aCartInfoList=myDBHelper.getMyCartInfo();
		// Cannot be cancelled by Back or an outside touch, so it stays up until the order response
		// or error arrives after payment has succeeded.
		final ProgressLoading mySubDialog = new ProgressLoading(CardListActivity.this);
		mySubDialog.setCancelable(false);
		mySubDialog.setCanceledOnTouchOutside(false);
		if (!mySubDialog.isShowing()) {
			mySubDialog.show();
		}
		HashMap<String, String> jsonParams = new HashMap<>();
		jsonParams.put("user_id", mySession.getUserDetails().getUserId());
		jsonParams.put("restaurant_id", mySession.getSelectedRestuarantDetails().getRestuarantId());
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
		jsonParams.put("transaction_id",aTransactionIDStr);
		jsonParams.put("latitude", myLatitudeStr);
		jsonParams.put("package_charge",mySession.getPackageCharge());
		jsonParams.put("landmark", myLandMarkStr);
		jsonParams.put("flat_no", myFlatNumberStr);
		jsonParams.put("orderType", myOrderTypeStr);
		// The first row sets both running values and later rows add to them, so earlier calls do
		// not accumulate. Example: rows with percent 10 × qty 2 and 5 × qty 1 give 25.0, with a
		// count of 3. An empty cart leaves the count unchanged.
		if (aCartInfoList.size()>0){
			for (int i=0;i<aCartInfoList.size();i++){
				if (i==0){
					aTotalOfferPriceStr=Float.parseFloat(aCartInfoList.get(i).getMyCartFoodPercent()) * Float.parseFloat(aCartInfoList.get(i).getMyCartFoodQty());
					myFinalTotalItemCount=Integer.parseInt(aCartInfoList.get(i).getMyCartFoodQty());
				}else{
					aTotalOfferPriceStr=aTotalOfferPriceStr+Float.parseFloat(aCartInfoList.get(i).getMyCartFoodPercent()) * Float.parseFloat(aCartInfoList.get(i).getMyCartFoodQty());
					myFinalTotalItemCount=myFinalTotalItemCount+Integer.parseInt(aCartInfoList.get(i).getMyCartFoodQty());
				}
			}
		}
		// String.valueOf on a Float always has a decimal point, so 25 is sent as "25.0".
		jsonParams.put("food_offer_price", String.valueOf(aTotalOfferPriceStr));

		if (aCartInfoList.size()>0){
			for (int i=0;i<aCartInfoList.size();i++){
				// Each cart row becomes indexed keys such as food[0][name]. Nested lists follow
				// the same bracket pattern: addons, base_pack, then sub_pack.
				jsonParams.put("food[" + i + "][id]", aCartInfoList.get(i).getMyCartFoodId());
				jsonParams.put("food[" + i + "][name]",  aCartInfoList.get(i).getMyCartFoodName());
				jsonParams.put("food[" + i + "][price]",  aCartInfoList.get(i).getMycartFoodPrice());
				jsonParams.put("food[" + i + "][instruction]",aCartInfoList.get(i).getMyCartInstuction());
				jsonParams.put("food[" + i + "][quantity]", aCartInfoList.get(i).getMyCartFoodQty());
				jsonParams.put("food[" + i + "][offer_price]", aCartInfoList.get(i).getMyCartFoodPercent());
				// Only the base price times quantity is added here; add-on and base-pack amounts
				// are kept in separate sums.
				aFinalTotal=aFinalTotal+Float.parseFloat(aCartInfoList.get(i).getMycartFoodPrice())*Float.parseFloat(aCartInfoList.get(i).getMyCartFoodQty());
				// Add-ons are stored in the cart row as a JSON string and parsed with Gson. A null
				// or empty string sends no addon keys for that row.
				if (aCartInfoList.get(i).getMycartFullAddon()!=null && !aCartInfoList.get(i).getMycartFullAddon().equalsIgnoreCase("")){
					ArrayList<AddonChildPojo> aAddonFullInfoList=new Gson().fromJson(aCartInfoList.get(i).getMycartFullAddon(), new TypeToken<ArrayList<AddonChildPojo>>() {}.getType());
					if (aAddonFullInfoList.size()>0){
						for (int k=0;k<aAddonFullInfoList.size();k++){
							jsonParams.put("food[" + i + "][addons][" + k + "][name]", aAddonFullInfoList.get(k).getAddOnChildName());
							jsonParams.put("food[" + i + "][addons][" + k + "][price]", aAddonFullInfoList.get(k).getAddonChildPrice());
							jsonParams.put("food[" + i + "][addons][" + k + "][_id]", aAddonFullInfoList.get(k).getAddonChildId());
							// Each add-on price is multiplied by the row's quantity, because it
							// applies to every unit.
							addonsTotalPrice=addonsTotalPrice+Float.parseFloat(aAddonFullInfoList.get(k).getAddonChildPrice())*Float.parseFloat(aCartInfoList.get(i).getMyCartFoodQty());
						}
					}
				}

				if (aCartInfoList.get(i).getMycartFullBasePack()!=null && !aCartInfoList.get(i).getMycartFullBasePack().equalsIgnoreCase("")){
					ArrayList<AddOnParentPojo> aFullBasePackList=new Gson().fromJson(aCartInfoList.get(i).getMycartFullBasePack(), new TypeToken<ArrayList<AddOnParentPojo>>() {}.getType());
					if (aFullBasePackList.size()>0){
						for(int m=0;m<aFullBasePackList.size();m++){
							jsonParams.put("food[" + i + "][base_pack][" + m + "][_id]", aFullBasePackList.get(m).getAddonParentId());
							jsonParams.put("food[" + i + "][base_pack][" + m + "][name]", aFullBasePackList.get(m).getAddonParentTitle());
							jsonParams.put("food[" + i + "][base_pack][" + m + "][type]", aFullBasePackList.get(m).getDisplayType());
							// Sub-packs are sent only for base packs with a non-empty title.
							// Sub-pack names and ids are sent but not their prices, though the
							// prices are still counted in basepackTotalPrice.
							if (!aFullBasePackList.get(m).getAddonParentTitle().equalsIgnoreCase("")){
								for (int j=0;j<aFullBasePackList.get(m).getAddonChildPojo().size();j++){
									jsonParams.put("food[" + i + "][base_pack][" + m + "][sub_pack][" + j + "][name]", aFullBasePackList.get(m).getAddonChildPojo().get(j).getAddOnChildName());
									jsonParams.put("food[" + i + "][base_pack][" + m + "][sub_pack][" + j + "][_id]", aFullBasePackList.get(m).getAddonChildPojo().get(j).getAddonChildId());
									basepackTotalPrice=basepackTotalPrice+Float.parseFloat(aFullBasePackList.get(m).getAddonChildPojo().get(j).getAddonChildPrice())*Float.parseFloat(aCartInfoList.get(i).getMyCartFoodQty());
								}
							}
						}
					}
				}
			}
			// The add-on and base-pack sums cover all rows and are added once after the loop.
			// Example: price 100 × qty 2 = 200, one add-on 10 × 2 = 20 and one sub-pack 5 × 2 =
			// 10, giving 230.0.
			aFinalTotal=aFinalTotal+basepackTotalPrice+addonsTotalPrice;
		}
		// This "total" is computed from the cart, while "grand_total" above is the to-pay string
		// from the intent; they are sent side by side.
		jsonParams.put("total",String.valueOf(aFinalTotal));
		myRequest = new ServiceRequest(CardListActivity.this);
		myRequest.makeServiceRequest(ServiceConstant.ORDER_BOOKING_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
			@Override
			public void onCompleteListener(String response) {
				Log.e("order",response);
				try {
					JSONObject aObject = new JSONObject(response);
					// Before leaving, the static cart totals and address state in CartFragment are
					// reset, so the next cart starts from zero with no selected address.
					if (aObject.getString("status").equalsIgnoreCase("1")) {
						if (mySubDialog.isShowing())
							mySubDialog.dismiss();
						CartFragment.myDeliveryChargeAmountStr="0.0";
						CartFragment.myFinalCouponcodeAmountStr="0.0";
						CartFragment.myNightFareStr="0.0";
						CartFragment.myPreNightFareStr="0.0";
						CartFragment.myPreDeliveryChargeStr="0.0";
						CartFragment.mySurgeFareStr="0.0";
						CartFragment.myServiceTaxStr="0.0";
						CartFragment.myFinalOfferStr="0.0";
						CartFragment.myToPayAmountStr="0.0";
						CartFragment.myCouponCodeAmountStr="0.0";
						CartFragment.myLatitudeStr="";
						CartFragment.myCouponCodeTypeStr="";
						CartFragment.myLongitudeStr="";
						CartFragment.mySelectedAddressStr="";
						CartFragment.mySelectedAddressTypeStr="";
						CartFragment.isAddressSelectedFlag=false;
						// Empties the local cart table after a placed order, so the cart rows are
						// not sent again.
						myDBHelper.truncateTable("mycart_info");
						Intent aTabIntent=new Intent(CardListActivity.this,OrderPlaceActivity.class);
						aTabIntent.putExtra("ORDER_ID_INTENT",aObject.getString("order_id"));
						aTabIntent.putExtra("ORDER_REST_NAME",mySession.getSelectedRestuarantDetails().getRestuarantName());
						aTabIntent.putExtra("ORDER_ACTION","");
						aTabIntent.putExtra("ORDER_PRICE",myToPAYStr);
						aTabIntent.putExtra("DRIVER_IMAGE","");
						aTabIntent.putExtra("DRIVER_NUMBER","");
						aTabIntent.putExtra("DRIVER_NAME","");
						// user_loc and res_loc must be present. If either is missing,
						// getJSONObject throws into the catch below after the cart was already
						// cleared, and OrderPlaceActivity is not opened.
						JSONObject aUserAddbject=aObject.getJSONObject("user_loc");
						aTabIntent.putExtra("USER_LAT",aUserAddbject.getString("lat"));
						aTabIntent.putExtra("USER_LONG",aUserAddbject.getString("lng"));
						JSONObject aRestAddbject=aObject.getJSONObject("res_loc");
						aTabIntent.putExtra("REST_LAT",aRestAddbject.getString("lat"));
						aTabIntent.putExtra("REST_LONG",aRestAddbject.getString("lng"));
						aTabIntent.putExtra("FOOD_COUNT",myFinalTotalItemCount);
						startActivity(aTabIntent);
						// Finishing removes this screen, so Back from the order screen does not
						// return to payment.
						finish();
					} else {
						RTEHelper.showResponseErrorAlert(CardListActivity.this, aObject.getString("errors"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Also covers the catch path and the non-"1" status, where the dialog would
				// otherwise stay up because it cannot be cancelled.
				if (mySubDialog.isShowing())
					mySubDialog.dismiss();
			}

			@Override
			public void onErrorListener() {
				if (mySubDialog.isShowing())
					mySubDialog.dismiss();
				// Appends the transaction id from the payment step to the resource message,
				// because the charge has already gone through when this request fails.
				RTEHelper.showResponseErrorAlert(CardListActivity.this, getResources().getString(R.string.alert_paid_order_not_placed) + " " + myTransactionIDStr);
			}
		});
	}
}
