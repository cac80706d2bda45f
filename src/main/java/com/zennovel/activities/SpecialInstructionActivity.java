/*
 * Lets the user pick a quantity and write an instruction for one menu item, then stores the
 * restaurant and the ordered item through DDODBHelper. The item arrives as a JSON string in the
 * intent extras and is parsed into a MenuFoodPojo. For that reason onCreate reads the extras
 * before setValues runs. The quantity is kept only as the text of myQuantityTXT: plus and minus
 * parse and rewrite it, and add-item multiplies it by the price extra. After both database writes
 * it calls RestaurantCategories.updateFoodDetails and closes the screen.
 */
package com.zennovel.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennovel.R;
import com.zennovel.activities.bookingactivities.RestaurantCategories;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.DDODBHelper;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.pojo.MenuFoodPojo;
import com.zennovel.pojo.SelectedRestuarantPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.BoldCustomTextView;
import com.zennovel.textview.CustomButton;
import com.zennovel.textview.CustomTextView;
import com.zennovel.textview.EditTextMultiLine;
import com.zennovel.utils.HideSoftKeyboard;

import java.lang.reflect.Type;

public class SpecialInstructionActivity extends AppCompatHockeyApp implements
		Commonvalues, View.OnClickListener {

	private RelativeLayout myBackLAY;
	private CustomButton myAddItemBTN;
	private LinearLayout myMinusLAY, myPlusLAY;
	private BoldCustomTextView myFoodNameTXT;
	private CustomTextView myQuantityTXT;
	private EditTextMultiLine myInstructionET;
	private DDODBHelper myDBHelper;
	private SharedPreference mySession;
	private MenuFoodPojo mySelectedFoodList;
	/**
	 * Empty defaults; when extras exist, getIntentValues replaces each one with whatever getString
	 * returns for its key.
	 */
	private String myFoodListStr ="",myRestIdStr="",myActualPriceStr="",myRestIImageURLStr="",myRestDeliveryTimeStr ="",myRestNameStr="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_instruction);
		HideSoftKeyboard.setupUI(getWindow().getDecorView(), this);
		// Must come before classAndWidgetInitialize, because setValues there parses myFoodListStr.
		getIntentValues();
		InitializeHeaderView();
		classAndWidgetInitialize();
	}

	/** GET INTENT VALUES **/
	private void getIntentValues() {
		if (getIntent().getExtras() != null) {
			myRestIdStr = getIntent().getExtras().getString("rest_id");
			myFoodListStr = getIntent().getExtras().getString("food_list_bundle");
			myActualPriceStr = getIntent().getExtras().getString("final_price");

			myRestIImageURLStr = getIntent().getExtras().getString("rest_image");
			myRestDeliveryTimeStr = getIntent().getExtras().getString("rest_time");
			myRestNameStr = getIntent().getExtras().getString("rest_name");
		}
	}

	private void classAndWidgetInitialize() {
		myDBHelper = new DDODBHelper(this);
		mySession = new SharedPreference(this);
		myFoodNameTXT = (BoldCustomTextView) findViewById(R.id.activity_special_instruction_TXT_food_name);
		myInstructionET = (EditTextMultiLine) findViewById(R.id.activity_special_instruction_ET_insturction);
		myAddItemBTN = (CustomButton) findViewById(R.id.activity_special_instruction_BTN_additem);
		myPlusLAY = (LinearLayout) findViewById(R.id.activity_special_instruction_LAY_plus);
		myMinusLAY = (LinearLayout) findViewById(R.id.activity_special_instruction_LAY_minus);
		myQuantityTXT = (CustomTextView) findViewById(R.id.activity_special_instruction_TXT_quantity);
		clickListener();
		// Runs after the findViewById calls above, so myFoodNameTXT is already assigned when the
		// name is set.
		setValues();
	}

	private void setValues() {
		Gson myGson = new Gson();
		Type myType = new TypeToken<MenuFoodPojo>() {}.getType();
		// Gson builds one MenuFoodPojo from the JSON object passed as "food_list_bundle".
		mySelectedFoodList = myGson.fromJson(myFoodListStr, myType);
		myFoodNameTXT.setText(mySelectedFoodList.getMenuFoodInfoName());
	}

	private void clickListener() {
		myPlusLAY.setOnClickListener(this);
		myMinusLAY.setOnClickListener(this);
		myAddItemBTN.setOnClickListener(this);
	}

	private void InitializeHeaderView() {
		myBackLAY = (RelativeLayout) findViewById(R.id.activity_special_instruction_LAY_back);
		myBackLAY.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// One listener serves plus, minus and add-item, chosen by view id; the back layout has its
		// own listener.
		switch (v.getId()) {
			case R.id.activity_special_instruction_LAY_minus:
				decreaseQuantity();
				break;
			case R.id.activity_special_instruction_LAY_plus:
				increaseQuantity();
				break;
			case R.id.activity_special_instruction_BTN_additem:
				getSelectedDetails();
				break;
		}
	}

	private void getSelectedDetails() {
		SelectedRestuarantPojo aSelectedPojo = new SelectedRestuarantPojo();
		aSelectedPojo.setRestuarantImageUrl(myRestIImageURLStr);
		aSelectedPojo.setRestuarantName(myRestNameStr);
		aSelectedPojo.setRestuaratnDeliveryTime(myRestDeliveryTimeStr);
		aSelectedPojo.setRestuarantId(myRestIdStr);
		// The restaurant row is written first, then the food row keyed by the same restaurant id.
		myDBHelper.putRestuarantDetails(aSelectedPojo);
		// Total is the displayed quantity times the unit price, both parsed as float; for example
		// quantity "3" and final_price "12.5" give 37.5.
		Float aFinalTotalPrice = Float.parseFloat(myQuantityTXT.getText().toString()) * Float.parseFloat(myActualPriceStr);
		// Quantity, unit price and total are stored as text; appending "" turns the Float 37.5
		// into "37.5".
		myDBHelper.InsertFoodsList(myRestIdStr, mySelectedFoodList, myQuantityTXT.getText().toString(), myActualPriceStr + "", myInstructionET.getText().toString(), aFinalTotalPrice + "", myRestNameStr);

		// Runs after both writes and before the screen closes.
		RestaurantCategories.updateFoodDetails();
		finish();
	}

	private void decreaseQuantity() {
		String aQtyStr = myQuantityTXT.getText().toString();
		// The quantity never goes below 1: at "1" a minus click does nothing, and "3" becomes "2".
		if (Integer.parseInt(aQtyStr) > 1) {
			int aMinusQty = Integer.parseInt(aQtyStr) - 1;
			myQuantityTXT.setText(aMinusQty + "");
		}
	}

	private void increaseQuantity() {
		String aQtyStr = myQuantityTXT.getText().toString();
		// There is no upper bound, so each plus click adds one, for example "2" becomes "3".
		int aAddQty = Integer.parseInt(aQtyStr) + 1;
		myQuantityTXT.setText(aAddQty + "");
	}
}
