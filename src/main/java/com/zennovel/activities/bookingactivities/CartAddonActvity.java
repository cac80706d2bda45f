/*
 * Fetches the addon and base-pack options for one food item, lets the user choose options, a
 * quantity and an instruction, and saves the choice as a cart row in the local database. onCreate
 * reads the intent extras first, because the request and the price display use them. It then binds
 * the views, posts the food id to the addons service and wires the listeners. The response
 * callback turns the JSON into option groups held in myParentAddonPojo. The child-click listener
 * flips selection flags in that same list, and loadAddonList and getSelectedDetails read the flags
 * back to build the price text and the stored row.
 */
package com.zennovel.activities.bookingactivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.adapters.AddonExpandableListAdapter;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.DDODBHelper;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.pojo.AddOnParentPojo;
import com.zennovel.pojo.AddonChildPojo;
import com.zennovel.pojo.SelectedRestuarantPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.BoldCustomTextView;
import com.zennovel.textview.CustomButton;
import com.zennovel.textview.CustomTextView;
import com.zennovel.textview.EditTextMultiLine;
import com.zennovel.utils.ExpandableHeightListView;
import com.zennovel.utils.ProgressLoading;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>CartAddonActvity</h1>
 * <p>To get addons details to update food in cart screen</p>
 */

public class CartAddonActvity extends AppCompatHockeyApp implements Commonvalues, View.OnClickListener{

    /**
     * Defined all values globally
     */
    private RelativeLayout myBackLAY;
    private ExpandableHeightListView myAddonEXPLV;
    private CustomButton myAddItemBTN;
    private LinearLayout myPlusLAY, myMinusLAY;
    /**
     * myRefreshNameStr is only read in getFoodAddonsData, where "normal" makes that method create
     * and show the progress dialog that both response callbacks later dismiss.
     */
    private String mySelectedFoodIdStr = "", myRefreshNameStr = "normal";
    private CustomTextView myEmptyTXT, myQuantityTXT;
    private AddonExpandableListAdapter myAdapter;
    /**
     * Holds the option groups built from the addons response. It is created in
     * ClassAndWidgetInitialize before the request goes out, filled by the callback, and its
     * selection flags are changed by child clicks.
     */
    private ArrayList<AddOnParentPojo> myParentAddonPojo=null;
    private BoldCustomTextView myFoodNameTXT, myPriceTXT, myAddonListTXT, myAddonPriceTXT;
    /**
     * mySelectedFoodPriceStr is the base unit price as text; setValues, loadAddonList and
     * getSelectedDetails all parse it with Float.parseFloat, so a missing or non-numeric extra
     * breaks each of those calculations.
     */
    private String mySelectedFoodNameStr="", mySelectedFoodPriceStr="", mySelectedRestIdeStr="";
    private ServiceRequest myRequest;
    private String mySelectedMoreTypeStr = "";
    private RelativeLayout myParentLAY,mySpecialInstructionLAY;
    /**
     * Unit price including addons. It is recomputed from scratch on each add-button press: the
     * base price plus the price of every selected child in the addons group.
     */
    private Float myTotalPrice=0f;
    private String myPreviousRestNameStr = "";
    private DDODBHelper myDBHelper;
    private EditTextMultiLine myInstructionET;
    private ProgressLoading myDialog;
    private SharedPreference mySession;
    private String  myOfferPercentStr = "";
    /**
     * Passed unchanged to the database insert, stored next to the computed unit price rather than
     * replacing it.
     */
    private String myActualPriceStr = "";
    private boolean mySelectedAddonFlag = false;
    private String myRestIImageURLStr = "";
    private String myRestDeliveryTimeStr = "";
    private String myRestNameStr = "";
    private String myOfferStatusStr = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_addons);

        // Must run before ClassAndWidgetInitialize: the addons request sends mySelectedFoodIdStr,
        // and setValues formats mySelectedFoodPriceStr.
        getIntentValues();

        InitializeHeader();

        /**
         * Call The method for class and widget initialize
         */
        ClassAndWidgetInitialize();
    }

    /**
     * Method Name: InitializeHeader
     * Purpose: To initialize header
     */
    private void InitializeHeader() {
        myBackLAY =  findViewById(R.id.activity_food_addons_LAY_back);

        try {
            myBackLAY.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without setting a result, so the caller gets no 101 code and nothing
                    // is written to the database.
                    CartAddonActvity.this.finish();
                    overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                }
            });

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Method Name: getIntentValues
     * Purpose: To getting Intent values from from parent activity
     */
    private void getIntentValues() {
        try {
            if (getIntent() != null){
                // Bundle.getString returns null for a missing key, so any extra the caller did not
                // supply replaces the field's empty default with null. If getExtras() itself is
                // null, the first call throws, the catch absorbs it and every field keeps its
                // empty default.
                mySelectedFoodIdStr = getIntent().getExtras().getString("seleted_foodid");
                mySelectedFoodNameStr =  getIntent().getExtras().getString("seleted_foodname");
                mySelectedFoodPriceStr = getIntent().getExtras().getString("seleted_food_price");
                mySelectedRestIdeStr = getIntent().getExtras().getString("rest_id");
                mySelectedMoreTypeStr = getIntent().getExtras().getString("seleted_moretype");
                myPreviousRestNameStr = getIntent().getExtras().getString("previous_rest_name");
                myOfferPercentStr = getIntent().getExtras().getString("offer_percent");
                myActualPriceStr = getIntent().getExtras().getString("actual_price");
                myRestIImageURLStr = getIntent().getExtras().getString("rest_image");
                myRestDeliveryTimeStr = getIntent().getExtras().getString("rest_time");
                myRestNameStr = getIntent().getExtras().getString("rest_name");
                myOfferStatusStr = getIntent().getExtras().getString("offer_status");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Method Name: ClassAndWidgetInitialize
     * Purpose: To assign java memory for all classes and widget's
     */
    private void ClassAndWidgetInitialize(){
        // The list exists before getFoodAddonsData fires the request, so the asynchronous callback
        // always has a list to add groups to.
        myParentAddonPojo = new ArrayList<>();
        myDBHelper = new DDODBHelper(CartAddonActvity.this);
        mySession = new SharedPreference(CartAddonActvity.this);

        myAddonEXPLV = findViewById(R.id.activity_food_addons_LV_addons);
        myAddItemBTN =  findViewById(R.id.activity_food_addons_BTN_additem);
        myPlusLAY =  findViewById(R.id.activity_food_addons_LAY_plus);
        myMinusLAY =  findViewById(R.id.activity_food_addons_LAY_minus);
        myQuantityTXT =  findViewById(R.id.activity_food_addons_TXT_quantity);

        myFoodNameTXT =  findViewById(R.id.activity_food_addons_TXT_foodname);
        myPriceTXT =  findViewById(R.id.activity_food_addons_TXT_price);
        myAddonListTXT =  findViewById(R.id.activity_food_addons_TXT_addons);

        mySpecialInstructionLAY =  findViewById(R.id.layout_inflate_addon_child_list_item_LAY_special);
        myAddonPriceTXT=  findViewById(R.id.activity_food_addons_TXT_addons_price);

        myInstructionET = findViewById(R.id.activity_food_addons_ET_insturction);

        myEmptyTXT =  findViewById(R.id.activity_food_addons_TXT_empty);
        myParentLAY =  findViewById(R.id.activity_food_addons_LAY_main_parent);

        /**
         * Get Data
         */
        getFoodAddonsData();

        /**
         * Widget Click Listener
         */
        clickListener();

        // Shows the name and base unit price at once; after each option click, loadAddonList
        // replaces the price text with the base plus the selected option prices.
        setValues();

        textChangedListener();
    }

    /**
     * Method Name: textChangedListener
     * Purpose: To clear the instruction when it starts with a single space
     */
    private void textChangedListener() {
        myInstructionET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only a text that is exactly one space is cleared, so a space typed as the first
                // character is dropped, while pasted text such as " abc" is kept. The setText
                // below fires afterTextChanged again with empty text, which fails the length test,
                // so the listener does not loop.
                if(myInstructionET.getText().toString().length()  == 1
                        && myInstructionET.getText().toString().startsWith(" ")){
                    myInstructionET.setText("");
                }
            }
        });
    }

    /**
     * Method Name: setValues
     * Purpose: To set values into view's
     */
    private void setValues() {
        try {
            // The pattern "0.00" pads to two decimals, so a price of "12.5" shows as "12.50". The
            // try absorbs a null or non-numeric price, which leaves the price text unset.
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            decimalFormat.setMaximumFractionDigits(2);

            //Set Food Name
            myFoodNameTXT.setText(mySelectedFoodNameStr);
            //Set Food Price
            myPriceTXT.setText(mySession.getUserDetails().getUserCurrencySymbol()+" "
                    +decimalFormat.format(Float.parseFloat(mySelectedFoodPriceStr)));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Method Name: clickListener
     * Purpose: To add click listener for the widget
     */
    private void clickListener(){
        try {
            //Add Click Listener
            myPlusLAY.setOnClickListener(this);
            //Add Click Listener
            myMinusLAY.setOnClickListener(this);
            //Add Click Listener
            myAddItemBTN.setOnClickListener(this);
            //Add Click Listener
            mySpecialInstructionLAY.setOnClickListener(this);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Method Name: OnClick
     * Purpose: To implements View.OnClickListener and add the item to cart
     * */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            /** Decrease Food Quantity */
            case R.id.activity_food_addons_LAY_minus:
                decreaseQuantity();
                break;

            /** increase Food Quantity */
            case R.id.activity_food_addons_LAY_plus:
                increaseQuantity();
                break;

            /** Add Items to local DB and return to the calling screen */
            case R.id.activity_food_addons_BTN_additem:
                // Computes the unit price from the current selections, writes the restaurant and
                // food rows, then closes with result 101.
                getSelectedDetails();
                break;

            default:
                break;
        }
    }

    /**
     * Method Name: getSelectedDetails
     * Purpose: To get Selected Details
     */
    private void getSelectedDetails() {
        // Each press starts again from the base price, so pressing the button twice cannot add the
        // addon prices twice.
        mySelectedAddonFlag = false;
        myTotalPrice = Float.parseFloat(mySelectedFoodPriceStr);

        // Ids and names are collected as plain string lists and later stored as Gson JSON arrays.
        // Names from addon groups and base-pack groups share one list, in group order.
        ArrayList<String> myAddonIdList = new ArrayList<>();
        ArrayList<String> myBasePackIdList = new ArrayList<>();
        ArrayList<String> myAddOnsNameList = new ArrayList<>();

        ArrayList<AddonChildPojo> myFullAddOnsDetailsInfoList = new ArrayList<>();
        ArrayList<AddOnParentPojo> myFullBasePackInfoList = new ArrayList<>();

        // loadData builds the adapter only from a non-empty list; with no groups the list is empty
        ArrayList<AddOnParentPojo> aFinalPojoList = myAdapter != null ? myAdapter.getArrayList() : myParentAddonPojo;

        // A group is handled as the addons group only when its title equals "addons" (any case)
        // and its parent id is empty. getFoodAddonsData builds that group as "Addons" without
        // setting a parent id, while base-pack groups carry the server _id.
        for (int i=0;i<aFinalPojoList.size();i++){

            // A fresh group copy is made for each index, but only the base-pack branch fills and
            // stores it.
            AddOnParentPojo aAddOnParentPojo = new AddOnParentPojo();
            /**
             * Addon Listing Process
             */
            if (aFinalPojoList.get(i).getAddonParentTitle().equalsIgnoreCase("addons") && aFinalPojoList.get(i).getAddonParentId().equalsIgnoreCase("")){
                for (int j=0;j<aFinalPojoList.get(i).getAddonChildPojo().size();j++){
                    if (aFinalPojoList.get(i).getAddonChildPojo().get(j).isAddonSelected()){

                        AddonChildPojo aChildPojo = new  AddonChildPojo();

                        mySelectedAddonFlag = true;
                        myAddonIdList.add(aFinalPojoList.get(i).getAddonChildPojo().get(j).getAddonChildId());
                        myAddOnsNameList.add(aFinalPojoList.get(i).getAddonChildPojo().get(j).getAddOnChildName());
                        // Only addons-group children add to the unit price. For example, base 120
                        // with selected addons priced 20 and 15 gives myTotalPrice 155.
                        myTotalPrice += Float.parseFloat(aFinalPojoList.get(i).getAddonChildPojo().get(j).getAddonChildPrice());

                        // The stored copy keeps id, visibility, price and name, but not the
                        // selection flag.
                        aChildPojo.setAddonChildId(aFinalPojoList.get(i).getAddonChildPojo().get(j).getAddonChildId());
                        aChildPojo.setAddonVisiblity(aFinalPojoList.get(i).getAddonChildPojo().get(j).getAddonVisiblity());
                        aChildPojo.setAddonChildPrice(aFinalPojoList.get(i).getAddonChildPojo().get(j).getAddonChildPrice());
                        aChildPojo.setAddOnChildName(aFinalPojoList.get(i).getAddonChildPojo().get(j).getAddOnChildName());

                        myFullAddOnsDetailsInfoList.add(aChildPojo);
                    }
                }
            }else {
                /**
                 * Single And Multiple Child Process
                 */
                ArrayList<AddonChildPojo> myFullChildInfoList = new ArrayList<>();

                for (int k = 0; k < aFinalPojoList.get(i).getAddonChildPojo().size(); k++) {
                    if (aFinalPojoList.get(i).getAddonChildPojo().get(k).isAddonSelected()) {

                            mySelectedAddonFlag = true;
                            // Every selected base-pack child adds its id and name here, whether or
                            // not the parent-id check below matches.
                            myBasePackIdList.add(aFinalPojoList.get(i).getAddonChildPojo().get(k).getAddonChildId());
                            myAddOnsNameList.add(aFinalPojoList.get(i).getAddonChildPojo().get(k).getAddOnChildName());

                          // Only children whose parent id equals the group id are copied into the
                          // stored group, keeping just id and name. getFoodAddonsData gives every
                          // sub-pack child its group's _id, so for data from that method each
                          // selected child matches.
                          if (aFinalPojoList.get(i).getAddonParentId().equalsIgnoreCase(aFinalPojoList.get(i).getAddonChildPojo().get(k).getAddonParentId())) {


                              aAddOnParentPojo.setAddonParentTitle(aFinalPojoList.get(i).getAddonParentTitle());
                              aAddOnParentPojo.setAddonParentId(aFinalPojoList.get(i).getAddonParentId());
                              aAddOnParentPojo.setDisplayType(aFinalPojoList.get(i).getDisplayType());


                              AddonChildPojo aChildPojo = new AddonChildPojo();

                              aChildPojo.setAddonChildId(aFinalPojoList.get(i).getAddonChildPojo().get(k).getAddonChildId());
                              aChildPojo.setAddOnChildName(aFinalPojoList.get(i).getAddonChildPojo().get(k).getAddOnChildName());

                              myFullChildInfoList.add(aChildPojo);
                          }

                            // The same child list is attached again for each selected child, so
                            // the group ends up holding all of them.
                            aAddOnParentPojo.setAddonChildPojo(myFullChildInfoList);
                        }
                    }
                    // Each non-addons group adds one entry, even when none of its children is
                    // selected; such an entry has no title, id or children set.
                    myFullBasePackInfoList.add(aAddOnParentPojo);
            }

        }


        SelectedRestuarantPojo aSelectedPojo = new SelectedRestuarantPojo();
        aSelectedPojo.setRestuarantImageUrl(myRestIImageURLStr);
        aSelectedPojo.setRestuarantName(myRestNameStr);
        aSelectedPojo.setRestuaratnDeliveryTime(myRestDeliveryTimeStr);
        aSelectedPojo.setRestuarantId(mySelectedRestIdeStr);

        // The restaurant details are written on every press, before the food row.
        myDBHelper.putRestuarantDetails(aSelectedPojo);
        // The line total is quantity times unit price; for example, quantity 2 with myTotalPrice
        // 155 gives 310.0. The quantity text must parse as a number.
        Float aFinalTotalPrice = Float.parseFloat(myQuantityTXT.getText().toString()) * myTotalPrice;

        // The unit price is stored as text (for example "155.0") together with the line total, the
        // instruction and Gson JSON for the addon ids, base-pack ids, all names, the full addon
        // details and the base-pack groups, for example ["id1","id2"].
        myDBHelper.insertMoreFoodList(mySelectedRestIdeStr,mySelectedFoodIdStr,mySelectedFoodNameStr,
                myQuantityTXT.getText().toString(),myActualPriceStr,""+myTotalPrice,new Gson().toJson(myAddonIdList),
                new Gson().toJson(myBasePackIdList),mySelectedMoreTypeStr,String.valueOf(aFinalTotalPrice),
                myInstructionET.getText().toString(),new Gson().toJson(myAddOnsNameList),new Gson().toJson(myFullAddOnsDetailsInfoList),new Gson().toJson(myFullBasePackInfoList),myOfferPercentStr,myRestNameStr,myOfferStatusStr);

        Intent aIntent = new Intent();
        // Result code 101 with an empty intent only signals that a row was added; the caller gets
        // no data back through it.
        setResult(101,aIntent);
        finish();
    }

    /**
     * Method Name: decreaseQuantity
     * Purpose: To decrease quantity of food items from cart screen
     */
    private void decreaseQuantity() {
        String aQtyStr =  myQuantityTXT.getText().toString();
        // The quantity never drops below 1: at 1 the press is ignored. Integer.parseInt throws if
        // the text is not a whole number.
        if (Integer.parseInt(aQtyStr) > 1) {
            int aMinusQty = Integer.parseInt(aQtyStr) - 1;
            myQuantityTXT.setText("" + aMinusQty);
        }
    }

    /**
     * Method Name: increaseQuantity
     * Purpose: To increase quantity of food items from cart screen
     */
    private void increaseQuantity() {

        String aQtyStr =  myQuantityTXT.getText().toString();
        // There is no upper limit on the quantity here.
        int aAddQty = Integer.parseInt(aQtyStr) + 1;
        myQuantityTXT.setText("" + aAddQty);
    }

    /**
     * Method Name: getFoodAddonsData
     * Purpose: To get all the addon details for the selected food list
     */
    private void getFoodAddonsData() {

        if(myRefreshNameStr.equalsIgnoreCase("normal")){
            // A new dialog is made for each request and shown unless it is already showing.
            myDialog = new ProgressLoading(CartAddonActvity.this);
            if(!myDialog.isShowing())
                myDialog.show();
        }

        HashMap<String, String> jsonParams = new HashMap<>();
        // The service receives only the food id; the reply is read for "status", "addons" and
        // "base_pack".
        jsonParams.put("food_id", mySelectedFoodIdStr);

        myRequest = new ServiceRequest(CartAddonActvity.this);
        myRequest.makeServiceRequest(ServiceConstant.FOOD_ADDONS_URL, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {

                Log.e("food", response);
                JSONObject aObject;
                try {
                    aObject = new JSONObject(response);
                    // Any status other than "1" shows the error alert. loadData still runs
                    // afterwards with the list, which is still empty on this first load, so the
                    // empty text appears behind the alert.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        JSONArray aAddonArray = aObject.getJSONArray("addons");
                        if (aAddonArray.length() > 0){

                            /**
                             * Addons Array Object
                             */
                            AddOnParentPojo aParentPojo = new AddOnParentPojo();
                            // All "addons" entries go into one group of type "multiple", so each
                            // addon toggles on its own in the child-click listener.
                            aParentPojo.setAddonParentTitle("Addons");
                            aParentPojo.setDisplayType("multiple");
                            ArrayList<AddonChildPojo> myChildAddonPojo = new ArrayList<>();

                            for (int i=0;i<aAddonArray.length();i++){
                                JSONObject aAddonObject = aAddonArray.getJSONObject(i);
                                /**
                                 * 0 means "Hidden"
                                 * 1 means "Show"
                                 */
                                if (!aAddonObject.getString("visibility").equalsIgnoreCase("0")){
                                    // Entries with visibility "0" are skipped before a child
                                    // object is kept.
                                    AddonChildPojo aChildPojo = new AddonChildPojo();

                                    aChildPojo.setAddOnChildName(aAddonObject.getString("name"));
                                    aChildPojo.setAddonChildPrice(aAddonObject.getString("price"));
                                    aChildPojo.setAddonVisiblity(aAddonObject.getString("visibility"));
                                    aChildPojo.setAddonChildId(aAddonObject.getString("_id"));

                                    myChildAddonPojo.add(aChildPojo);
                                }
                            }

                            // A group whose entries are all hidden is dropped, so no empty Addons
                            // header is shown.
                            if (myChildAddonPojo.size() != 0){
                                aParentPojo.setAddonChildPojo(myChildAddonPojo);
                                myParentAddonPojo.add(aParentPojo);
                            }
                        }

                        /**
                         * BasePack Main Array Object
                         */
                        JSONArray aBasePackMainArray = aObject.getJSONArray("base_pack");
                        if (aBasePackMainArray.length() > 0){

                            for (int k=0;k<aBasePackMainArray.length();k++){

                                JSONObject aBasePackMainObject = aBasePackMainArray.getJSONObject(k);

                                // Each base_pack object becomes its own group, using the server's
                                // name, type and _id; its children record that id and name as
                                // their parent fields.
                                AddOnParentPojo aParentPojo = new AddOnParentPojo();

                                aParentPojo.setAddonParentTitle(aBasePackMainObject.getString("name"));
                                aParentPojo.setDisplayType(aBasePackMainObject.getString("type"));
                                aParentPojo.setAddonParentId(aBasePackMainObject.getString("_id"));

                                ArrayList<AddonChildPojo> myChildAddonPojo = new ArrayList<>();

                                /**
                                 * BasePack Sub Array Object
                                 */
                                JSONArray aSubPackMainArray = aBasePackMainObject.getJSONArray("sub_pack");
                                for (int i=0;i<aSubPackMainArray.length();i++){
                                    JSONObject aSubPackObject = aSubPackMainArray.getJSONObject(i);
                                    AddonChildPojo aChildPojo = new AddonChildPojo();

                                    aChildPojo.setAddOnChildName(aSubPackObject.getString("name"));
                                    aChildPojo.setAddonChildId(aSubPackObject.getString("_id"));
                                    aChildPojo.setAddonParentId(aBasePackMainObject.getString("_id"));
                                    aChildPojo.setAddonParentName(aBasePackMainObject.getString("name"));
                                    // Sub-pack children get an empty price, so they add nothing in
                                    // loadAddonList or getSelectedDetails.
                                    aChildPojo.setAddonChildPrice("");

                                    /**
                                     * Where type is "Single", initially set to first value as checked.
                                     */
                                    if (aBasePackMainObject.getString("type").equalsIgnoreCase("single") && i == 0){
                                        // Preselection uses the raw array index, so if the first
                                        // sub-pack entry is hidden, it is dropped below and no
                                        // visible child starts selected.
                                        aChildPojo.setAddonSelected(true);
                                    }
                                    aChildPojo.setAddonVisiblity(aSubPackObject.getString("visibility"));
                                    if (!aSubPackObject.getString("visibility").equalsIgnoreCase("0")){
                                        myChildAddonPojo.add(aChildPojo);
                                    }
                                }

                                // A base pack with no visible sub-pack entries is not added as a
                                // group.
                                if (myChildAddonPojo.size() != 0){
                                    aParentPojo.setAddonChildPojo(myChildAddonPojo);
                                    myParentAddonPojo.add(aParentPojo);
                                }
                            }
                        }
                    } else {
                        showResponseErrorAlert(CartAddonActvity.this, getResources().getString(R.string.TXT_addons_not_available));
                    }

                    //Load food data list
                    loadData(myParentAddonPojo);

                } catch (JSONException e1) {
                    // A JSONException skips loadData, so the list and empty text keep the
                    // visibilities set by the layout; the dialog is still dismissed below.
                    e1.printStackTrace();
                }
                // This runs after both a successful parse and a parse failure, so the loading
                // dialog closes on either path.
                if(myDialog.isShowing())
                    myDialog.dismiss();
            }

            @Override
            public void onErrorListener() {
                // On a network error only the dialog closes; no message is shown and the views
                // keep their layout state.
                if(myDialog.isShowing())
                    myDialog.dismiss();
            }
        });
    }

    /**
     * Method Name: showResponseErrorAlert
     * Purpose: To show alert for error response
     *
     * @param aContext pass current context
     * @param aErrorMsg       error message String
     */
    private void showResponseErrorAlert(Context aContext, String aErrorMsg) {
        try {
            // The dialog cannot be cancelled, so OK is the only way out. OK broadcasts
            // "com.finish.cartaddonrefreshpage" to any registered receiver and then closes this
            // screen.
            new MaterialDialog.Builder(aContext)
                    .content(aErrorMsg)
                    .positiveText(aContext.getResources().getString(R.string.dialog_ok))
                    .title(aContext.getResources().getString(R.string.dialog_sorry))
                    .cancelable(false)
                    .positiveColor(aContext.getResources().getColor(R.color.colorAccent))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            Intent aCartIntent = new Intent();
                            aCartIntent.setAction("com.finish.cartaddonrefreshpage");
                            sendBroadcast(aCartIntent);

                            finish();
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * Method Name: loadData
     * To set data for ListView
     */
    private void loadData(final ArrayList<AddOnParentPojo> aParentAddonPojo) {

        // With no groups, the option area is hidden, the empty text is shown and no adapter or
        // listeners are set.
        if (aParentAddonPojo.size() > 0){
            myParentLAY.setVisibility(View.VISIBLE);
            myEmptyTXT.setVisibility(View.GONE);

            myAdapter = new  AddonExpandableListAdapter(CartAddonActvity.this, aParentAddonPojo);

            myAddonEXPLV.setAdapter(myAdapter);
            // setExpanded lets the list size itself to all its rows. Every group is expanded once
            // here, and the group-click listener below keeps them open.
            myAddonEXPLV.setExpanded(true);

            for(int i = 0; i < myAdapter.getGroupCount(); i++)
                myAddonEXPLV.expandGroup(i);

            myAddonEXPLV.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true; // This way the expander cannot be collapsed
                }
            });

            myAddonEXPLV.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                    // The display type is read from the parameter, but selections are changed on
                    // myParentAddonPojo. loadData is called with that field, so both refer to the
                    // same list.
                    if (aParentAddonPojo.get(groupPosition).getDisplayType().equalsIgnoreCase("multiple")){

                        AddonChildPojo aFoodPojo = myParentAddonPojo.get(groupPosition).getAddonChildPojo().get(childPosition);
                        // In a "multiple" group a tap flips only the tapped child.
                        if(aFoodPojo.isAddonSelected())
                            aFoodPojo.setAddonSelected(false);
                        else
                            aFoodPojo.setAddonSelected(true);

                        myAdapter.notifyDataSetChanged();

                    }else{
                        // Any other type acts as a radio group: every child in the group is
                        // cleared and then the tapped one is set, so tapping the already selected
                        // child keeps it selected.
                        for (int i=0;i<myParentAddonPojo.get(groupPosition).getAddonChildPojo().size();i++){
                            myParentAddonPojo.get(groupPosition).getAddonChildPojo().get(i).setAddonSelected(false);
                        }
                        AddonChildPojo aFoodPojo = myParentAddonPojo.get(groupPosition).getAddonChildPojo().get(childPosition);
                        aFoodPojo.setAddonSelected(true);
                    }

                    // The adapter is refreshed and the price text recomputed on every child click;
                    // returning true marks the click as handled.
                    myAdapter.notifyDataSetChanged();
                    /**
                     * Load Cost of Addon's
                     */
                    loadAddonList();

                    return true;

                }
            });
        }else{
            myParentLAY.setVisibility(View.GONE);
            myEmptyTXT.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Method Name: loadAddonList
     * Purpose: To load Addon's list
     */
    private void loadAddonList() {
        try {
            // Names and prices are gathered separately for "multiple" groups and for all other
            // groups, then combined after the loop.
            String aSelectedAddonStr="", aSelectedMultipleStr="";
            float aSelectedMultiplePrice=0.0f,aSelectedSinglePrice=0.0f;

            for (int i=0;i<myParentAddonPojo.size();i++){
                if (myParentAddonPojo.get(i).getDisplayType().equalsIgnoreCase("multiple")){
                    for (int m=0;m<myParentAddonPojo.get(i).getAddonChildPojo().size();m++){
                        if (myParentAddonPojo.get(i).getAddonChildPojo().get(m).isAddonSelected()){
                            // The price check controls only the sum; the name below is appended
                            // even when the price is empty. The zero test gives the same result as
                            // plain addition, so 20 then 15 sums to 35.
                            if (!myParentAddonPojo.get(i).getAddonChildPojo().get(m).getAddonChildPrice().equalsIgnoreCase(""))
                                if (aSelectedMultiplePrice == 0){
                                    aSelectedMultiplePrice = Float.parseFloat(myParentAddonPojo.get(i).getAddonChildPojo().get(m).getAddonChildPrice() );
                                }else{
                                    aSelectedMultiplePrice += Float.parseFloat(myParentAddonPojo.get(i).getAddonChildPojo().get(m).getAddonChildPrice() );
                                }

                            if (aSelectedMultipleStr.equalsIgnoreCase("")){
                                aSelectedMultipleStr = myParentAddonPojo.get(i).getAddonChildPojo().get(m).getAddOnChildName();
                            }else{
                                aSelectedMultipleStr += ","+myParentAddonPojo.get(i).getAddonChildPojo().get(m).getAddOnChildName();
                            }
                        }
                    }
                }else{
                    for (int y=0;y<myParentAddonPojo.get(i).getAddonChildPojo().size();y++){
                        if (myParentAddonPojo.get(i).getAddonChildPojo().get(y).isAddonSelected()){
                            // Names of selected single-type children are joined with commas in
                            // list order. Each priced child overwrites the price from any earlier
                            // one.
                            aSelectedAddonStr += (aSelectedAddonStr.equalsIgnoreCase("") ? "" : ",") + myParentAddonPojo.get(i).getAddonChildPojo().get(y).getAddOnChildName();
                            if (!myParentAddonPojo.get(i).getAddonChildPojo().get(y).getAddonChildPrice().equalsIgnoreCase("")){
                                aSelectedSinglePrice = Float.parseFloat(myParentAddonPojo.get(i).getAddonChildPojo().get(y).getAddonChildPrice());
                                // These visibility changes are overridden after the loop, where
                                // the price text is shown whenever any name was selected.
                                myAddonPriceTXT.setVisibility(View.VISIBLE);
                            }else{
                                myAddonPriceTXT.setVisibility(View.GONE);
                            }
                        }
                    }
                }

            }
            // With nothing selected in any group, both the addon list and the addon price are
            // hidden.
            if (aSelectedAddonStr.equalsIgnoreCase("") && aSelectedMultipleStr.equalsIgnoreCase("")){
                myAddonListTXT.setVisibility(View.GONE);
                myAddonPriceTXT.setVisibility(View.GONE);
            }else{
                myAddonListTXT.setVisibility(View.VISIBLE);
                myAddonPriceTXT.setVisibility(View.VISIBLE);
                if (aSelectedAddonStr.equalsIgnoreCase("")){
                    myAddonListTXT.setText(aSelectedMultipleStr);
                }else if (aSelectedMultipleStr.equalsIgnoreCase("")){
                    myAddonListTXT.setText(aSelectedAddonStr);
                }else{
                    // Multiple-type names come first, then the single-type names.
                    myAddonListTXT.setText(aSelectedMultipleStr+","+aSelectedAddonStr);
                }
            }

            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            decimalFormat.setMaximumFractionDigits(2);

            // The addon price is the sum of both parts. For example, multiple 35 plus single 0
            // shows "35.00" after the currency symbol, and the main price below adds the base, so
            // 100 + 35 shows "135.00".
            Float aAddonPrice = aSelectedSinglePrice+aSelectedMultiplePrice;
            myAddonPriceTXT.setText(mySession.getUserDetails().getUserCurrencySymbol()+" "
                    +decimalFormat.format(aAddonPrice));

            // Only the displayed price changes; nothing is stored until the add button computes
            // its own total in getSelectedDetails.
            Float aFinalPrice = Float.parseFloat(mySelectedFoodPriceStr) + aSelectedSinglePrice + aSelectedMultiplePrice;

            //Set Food Price
            myPriceTXT.setText(mySession.getUserDetails().getUserCurrencySymbol()+" "
                    +decimalFormat.format(aFinalPrice));

        } catch (NumberFormatException e) {
            // Only NumberFormatException is caught; a non-numeric price stops the update part-way,
            // leaving any views not yet set unchanged.
            e.printStackTrace();
        }
    }
}
