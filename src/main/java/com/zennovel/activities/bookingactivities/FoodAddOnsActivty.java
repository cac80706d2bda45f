/*
 * Shows one food item's add-on and base-pack choices, lets the user pick them and a quantity, and
 * saves the result as a cart line. onCreate reads the intent extras, builds the views and posts
 * the food id to the add-ons service. The response is parsed into one list of parent groups with
 * child entries; a single expandable-list adapter displays that list, and child clicks change it
 * in place. After each change the summary text and shown price are recomputed from the same list.
 * The add-item button walks that list to split selections into priced add-on ids and unpriced
 * base-pack ids, passes restaurant and food details to DDODBHelper, and closes the screen.
 * Quantity is kept only as the text of a view and is parsed when needed.
 */
package com.zennovel.activities.bookingactivities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.adapters.AddonExpandableListAdapter;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.DDODBHelper;
import com.zennovel.commonvalues.RTEHelper;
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
 * Acts as its own click listener for the quantity controls and the add-item button; its state
 * lives in the fields below and is filled in the order onCreate calls its helpers.
 */
public class FoodAddOnsActivty extends AppCompatHockeyApp implements Commonvalues, View.OnClickListener {
    private ExpandableHeightListView myAddonEXPLV;
    /**
     * Created only by loadData when the parsed list is non-empty, so it stays null after a failed
     * request or an empty response; that is why getSelectedDetails falls back to
     * myParentAddonPojo.
     */
    private AddonExpandableListAdapter myAdapter;
    private ServiceRequest myRequest;
    private ProgressLoading myDialog;

    private BoldCustomTextView myFoodNameTXT, myPriceTXT, myAddonListTXT, myAddonPriceTXT;
    private CustomButton myAddItemBTN;
    private RelativeLayout myBackLAY, mySpecialInstructionLAY, myParentLAY;
    /**
     * myRefreshNameStr is never reassigned in this class, so getFoodAddonsData shows the progress
     * dialog on every request.
     */
    private String mySelectedFoodIdStr = "", myRefreshNameStr = "normal";
    private CustomTextView myQuantityTXT, myEmptyTXT;
    private LinearLayout myPlusLAY, myMinusLAY;
    private DDODBHelper myDBHelper;
    private SharedPreference mySession;
    /**
     * The one list of groups: the response parser fills it, the adapter gets it by reference,
     * child clicks toggle it, and loadAddonList and getSelectedDetails read it, so all of them see
     * the same selection state.
     */
    private ArrayList<AddOnParentPojo> myParentAddonPojo = null;
    private String mySelectedFoodNameStr = "";
    private String mySelectedFoodPriceStr = "";
    private String mySelectedRestIdeStr = "";
    private String mySelectedMoreTypeStr = "";
    /**
     * Unit price of one item plus its priced add-ons; rebuilt from the food price on every
     * add-item press.
     */
    private Float myTotalPrice = 0f;
    private String myPreviousRestNameStr = "";
    /**
     * Both values are passed through to the stored food line unchanged; no price shown on this
     * screen is computed from them.
     */
    private String myOfferPercentStr = "", myActualPriceStr = "";
    private boolean mySelectedAddonFlag = false;
    private String myRestIImageURLStr = "";
    private String myRestDeliveryTimeStr = "";
    private String myRestNameStr = "";
    private String myOfferStatuaStr = "";
    private String myActualDeliveryTimeStr = "";

    private EditTextMultiLine myInstructionET;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_addons);
        // Extras must be read first, because getFoodAddonsData (started from
        // ClassAndWidgetInitialize) posts mySelectedFoodIdStr and setValues parses
        // mySelectedFoodPriceStr.
        getIntentValues();
        InitializeHeader();
        ClassAndWidgetInitialize();
    }

    private void InitializeHeader() {
        myBackLAY =  findViewById(R.id.activity_food_addons_LAY_back);
        try {
            // Back closes the screen with a slide-down exit animation; nothing is saved on this
            // path.
            myBackLAY.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FoodAddOnsActivty.this.finish();
                    FoodAddOnsActivty.this.overridePendingTransition(R.anim.no_change, R.anim.slide_down);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getIntentValues() {
        try {
            // Each getString returns null for a key the extras lack, replacing the empty-string
            // default. If getExtras itself is null, the first call throws, the exception is
            // printed and every field keeps its default.
            if (getIntent() != null) {
                mySelectedFoodIdStr = getIntent().getExtras().getString("seleted_foodid");
                mySelectedFoodNameStr = getIntent().getExtras().getString("seleted_foodname");
                mySelectedFoodPriceStr = getIntent().getExtras().getString("seleted_food_price");
                mySelectedRestIdeStr = getIntent().getExtras().getString("rest_id");
                mySelectedMoreTypeStr = getIntent().getExtras().getString("seleted_moretype");
                myPreviousRestNameStr = getIntent().getExtras().getString("previous_rest_name");
                myOfferPercentStr = getIntent().getExtras().getString("offer_percent");
                myActualPriceStr = getIntent().getExtras().getString("actual_price");
                myRestIImageURLStr = getIntent().getExtras().getString("rest_image");
                myRestDeliveryTimeStr = getIntent().getExtras().getString("rest_time");
                myRestNameStr = getIntent().getExtras().getString("rest_name");
                myOfferStatuaStr = getIntent().getExtras().getString("offer_status");
                myActualDeliveryTimeStr = getIntent().getExtras().getString("actual_delivery_time");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ClassAndWidgetInitialize() {
        myParentAddonPojo = new ArrayList<>();
        myDBHelper = new DDODBHelper(this);
        mySession = new SharedPreference(this);
        myAddonEXPLV = findViewById(R.id.activity_food_addons_LV_addons);
        myAddItemBTN =  findViewById(R.id.activity_food_addons_BTN_additem);
        myPlusLAY =  findViewById(R.id.activity_food_addons_LAY_plus);
        myMinusLAY = findViewById(R.id.activity_food_addons_LAY_minus);
        myQuantityTXT = findViewById(R.id.activity_food_addons_TXT_quantity);
        myFoodNameTXT = findViewById(R.id.activity_food_addons_TXT_foodname);
        myPriceTXT = findViewById(R.id.activity_food_addons_TXT_price);
        myAddonListTXT = findViewById(R.id.activity_food_addons_TXT_addons);
        mySpecialInstructionLAY = findViewById(R.id.layout_inflate_addon_child_list_item_LAY_special);
        myAddonPriceTXT = findViewById(R.id.activity_food_addons_TXT_addons_price);
        myInstructionET = findViewById(R.id.activity_food_addons_ET_insturction);
        myEmptyTXT =  findViewById(R.id.activity_food_addons_TXT_empty);
        myParentLAY =  findViewById(R.id.activity_food_addons_LAY_main_parent);

        // The request is asynchronous, so the next three calls run before any response arrives.
        // setValues shows the bare food price, which loadAddonList later replaces with the price
        // including selections.
        getFoodAddonsData();
        clickListener();
        setValues();
        textChangedListener();
    }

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
                // Do not allow the instruction to start with a blank
                if (myInstructionET.getText().toString().length() == 1 && myInstructionET.getText().toString().startsWith(" "))
                    myInstructionET.setText("");

            }
        });
    }

    private void setValues() {
        try {
            // The pattern "0.00" pads to two decimals, so a price string "12.5" shows as "12.50".
            // A price that does not parse leaves the price view unset, and the error is printed.
            DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
            aDecimalFormat.setMaximumFractionDigits(2);
            myFoodNameTXT.setText(mySelectedFoodNameStr);
            myPriceTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " +
                    aDecimalFormat.format(Float.parseFloat(mySelectedFoodPriceStr)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clickListener() {
        try {
            // All four views share this activity's onClick, which dispatches on the view id.
            myPlusLAY.setOnClickListener(this);
            myMinusLAY.setOnClickListener(this);
            myAddItemBTN.setOnClickListener(this);
            mySpecialInstructionLAY.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only these three ids act; any other registered view falls through the switch with no
        // effect.
        switch (v.getId()) {
            case R.id.activity_food_addons_LAY_minus:
                decreaseQuantity();
                break;
            case R.id.activity_food_addons_LAY_plus:
                increaseQuantity();
                break;
            case R.id.activity_food_addons_BTN_additem:
                getSelectedDetails();
                break;
        }

    }

    /**
     * Builds the cart line from the adapter's list. The unit price starts at the food price, and
     * only children of the add-on group (titled "Addons" when the response is parsed, with no
     * parent id) add to it, so renaming it there stops add-on prices from counting.
     */
    private void getSelectedDetails() {
        // Both values are reset on every press, so a second press does not add the add-on prices
        // again.
        mySelectedAddonFlag = false;
        // Starts from the food's own price. Base-pack entries never add to it, because their price
        // is set to empty when the response is parsed.
        myTotalPrice = Float.parseFloat(mySelectedFoodPriceStr);

        ArrayList<String> myAddonIdList = new ArrayList<>();
        ArrayList<String> myBasePackIdList = new ArrayList<>();
        ArrayList<String> myAddOnsNameList = new ArrayList<>();
        ArrayList<AddonChildPojo> myFullAddOnsDetailsInfoList = new ArrayList<>();
        ArrayList<AddOnParentPojo> myFullBasePackInfoList = new ArrayList<>();
        // Before a successful response the adapter is null and the fallback list is empty, so the
        // press does nothing and the screen stays open.
        ArrayList<AddOnParentPojo> aFinalPojoList = myAdapter != null ? myAdapter.getArrayList() : myParentAddonPojo;
        if (aFinalPojoList.size() != 0) {
            for (int i = 0; i < aFinalPojoList.size(); i++) {
                // A fresh group copy is made for each group and filled only when one of its
                // children is selected, so groups with no selection are not stored.
                AddOnParentPojo aAddOnParentPojo = new AddOnParentPojo();
                if (aFinalPojoList.get(i).getAddonParentTitle().equalsIgnoreCase("addons")
                        && TextUtils.isEmpty(aFinalPojoList.get(i).getAddonParentId())) {
                    for (int j = 0; j < aFinalPojoList.get(i).getAddonChildPojo().size(); j++) {
                        if (aFinalPojoList.get(i).getAddonChildPojo().get(j).isAddonSelected()) {
                            AddonChildPojo aChildPojo = new AddonChildPojo();
                            mySelectedAddonFlag = true;
                            myAddonIdList.add(aFinalPojoList.get(i).getAddonChildPojo().get(j).getAddonChildId());
                            myAddOnsNameList.add(aFinalPojoList.get(i).getAddonChildPojo().get(j).getAddOnChildName());
                            // Worked example: a food price of 100 with add-ons priced 20 and 15
                            // selected gives a unit price of 135.
                            myTotalPrice = myTotalPrice + Float.parseFloat(aFinalPojoList.get(i).getAddonChildPojo().get(j).getAddonChildPrice());
                            aChildPojo.setAddonChildId(aFinalPojoList.get(i).getAddonChildPojo().get(j).getAddonChildId());
                            aChildPojo.setAddonVisiblity(aFinalPojoList.get(i).getAddonChildPojo().get(j).getAddonVisiblity());
                            aChildPojo.setAddonChildPrice(aFinalPojoList.get(i).getAddonChildPojo().get(j).getAddonChildPrice());
                            aChildPojo.setAddOnChildName(aFinalPojoList.get(i).getAddonChildPojo().get(j).getAddOnChildName());
                            myFullAddOnsDetailsInfoList.add(aChildPojo);

                        }
                    }
                } else {
                    // For base-pack groups, selected child ids go to a separate list, while names
                    // join the same name list as add-ons, in group order.
                    ArrayList<AddonChildPojo> myFullChildInfoList = new ArrayList<>();
                    for (int k = 0; k < aFinalPojoList.get(i).getAddonChildPojo().size(); k++) {
                        if (aFinalPojoList.get(i).getAddonChildPojo().get(k).isAddonSelected()) {
                            mySelectedAddonFlag = true;
                            myBasePackIdList.add(aFinalPojoList.get(i).getAddonChildPojo().get(k).getAddonChildId());
                            myAddOnsNameList.add(aFinalPojoList.get(i).getAddonChildPojo().get(k).getAddOnChildName());
                            // Children built in getFoodAddonsData carry their group's id, so for
                            // parsed data every selected child is copied here, with only its id
                            // and name.
                            if (aFinalPojoList.get(i).getAddonParentId().equalsIgnoreCase(aFinalPojoList.get(i).getAddonChildPojo().get(k).getAddonParentId())) {
                                aAddOnParentPojo.setAddonParentTitle(aFinalPojoList.get(i).getAddonParentTitle());
                                aAddOnParentPojo.setAddonParentId(aFinalPojoList.get(i).getAddonParentId());
                                aAddOnParentPojo.setDisplayType(aFinalPojoList.get(i).getDisplayType());
                                AddonChildPojo aChildPojo = new AddonChildPojo();
                                aChildPojo.setAddonChildId(aFinalPojoList.get(i).getAddonChildPojo().get(k).getAddonChildId());
                                aChildPojo.setAddOnChildName(aFinalPojoList.get(i).getAddonChildPojo().get(k).getAddOnChildName());
                                myFullChildInfoList.add(aChildPojo);
                            }
                            // The same list object is set each time, so the group ends up holding
                            // all of its selected children.
                            aAddOnParentPojo.setAddonChildPojo(myFullChildInfoList);
                        }
                    }
                    // The group is stored once, with every entry selected in it
                    if (myFullChildInfoList.size() > 0) {
                        myFullBasePackInfoList.add(aAddOnParentPojo);
                    }
                }
            }
            // Restaurant details are written before the food line, using the extras passed in.
            SelectedRestuarantPojo aSelectedPojo = new SelectedRestuarantPojo();
            aSelectedPojo.setRestuarantImageUrl(myRestIImageURLStr);
            aSelectedPojo.setRestuarantName(myRestNameStr);
            aSelectedPojo.setRestuaratnDeliveryTime(myRestDeliveryTimeStr);
            aSelectedPojo.setRestuarantId(mySelectedRestIdeStr);
            myDBHelper.putRestuarantDetails(aSelectedPojo);

            // Quantity is parsed from the view text. With quantity 2 and a unit price of 135, the
            // line total is 270.
            Float aFinalTotalPrice = (Float.parseFloat(myQuantityTXT.getText().toString()) * myTotalPrice);
            // The id, name and detail lists are stored as Gson JSON arrays such as ["id1","id2"],
            // and an empty selection is stored as []. The unit price is stored as the Float's
            // string form, such as 135.0.
            myDBHelper.insertMoreFoodList(
                    mySelectedRestIdeStr, mySelectedFoodIdStr, mySelectedFoodNameStr,
                    myQuantityTXT.getText().toString(), myActualPriceStr, myTotalPrice + "",
                    new Gson().toJson(myAddonIdList), new Gson().toJson(myBasePackIdList),
                    mySelectedMoreTypeStr, String.valueOf(aFinalTotalPrice),myInstructionET.getText().toString(),
                    new Gson().toJson(myAddOnsNameList),
                    new Gson().toJson(myFullAddOnsDetailsInfoList),
                    new Gson().toJson(myFullBasePackInfoList),myOfferPercentStr,myRestNameStr,myOfferStatuaStr);

            // After saving, the delivery time is kept in preferences, RestaurantCategories is told
            // through a static call to refresh its food details, and the screen closes.
            mySession.putActualDeliveryTime(myActualDeliveryTimeStr);
            RestaurantCategories.updateFoodDetails();
            finish();
        }

    }

    private void decreaseQuantity() {
        String aQtyStr = myQuantityTXT.getText().toString();
        // Quantity never drops below 1: at 1 the press is ignored.
        if (Integer.parseInt(aQtyStr) > 1) {
            int aMinusQty = Integer.parseInt(aQtyStr) - 1;
            myQuantityTXT.setText(aMinusQty + "");
        }

    }

    private void increaseQuantity() {
        String aQtyStr = myQuantityTXT.getText().toString();
        // There is no upper limit; each press adds one to the shown value.
        int aAddQty = Integer.parseInt(aQtyStr) + 1;
        myQuantityTXT.setText(aAddQty + "");
    }


    private void getFoodAddonsData() {
        if (myRefreshNameStr.equalsIgnoreCase("normal")) {
            // A new dialog is created for each request. Both callbacks dismiss it, so it must
            // exist before the request is made.
            myDialog = new ProgressLoading(this);
            if (!myDialog.isShowing()) {
                myDialog.show();
            }
        }
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        // The service receives only the food id as a POST parameter.
        jsonParams.put("food_id", mySelectedFoodIdStr);
        myRequest = new ServiceRequest(this);
        myRequest.makeServiceRequest(ServiceConstant.FOOD_ADDONS_URL, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                // The raw response is logged before it is parsed.
                Log.e("food", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    // Only status "1" is parsed. Any other status shows the server's errors text,
                    // and then loadData runs with no groups added, so the empty view is shown.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        //Addon Section
                        JSONArray aAddonArray = aObject.getJSONArray("addons");
                        if (aAddonArray.length() > 0) {
                            // All plain add-ons become one synthetic group titled "Addons" with
                            // type "multiple" and no parent id. getSelectedDetails relies on that
                            // title and the empty id to price them.
                            AddOnParentPojo aParentPojo = new AddOnParentPojo();
                            aParentPojo.setAddonParentTitle("Addons");
                            aParentPojo.setDisplayType("multiple");
                            ArrayList<AddonChildPojo> myChildAddonPojo = new ArrayList<>();
                            for (int i = 0; i < aAddonArray.length(); i++) {
                                JSONObject aAddonObject = aAddonArray.getJSONObject(i);
                                // Entries with visibility "0" are dropped, and a group whose
                                // entries are all hidden is not added at all.
                                if (!aAddonObject.getString("visibility").equalsIgnoreCase("0")) {
                                    AddonChildPojo aChildPojo = new AddonChildPojo();
                                    aChildPojo.setAddOnChildName(aAddonObject.getString("name"));
                                    aChildPojo.setAddonChildPrice(aAddonObject.getString("price"));
                                    aChildPojo.setAddonVisiblity(aAddonObject.getString("visibility"));
                                    aChildPojo.setAddonChildId(aAddonObject.getString("_id"));
                                    myChildAddonPojo.add(aChildPojo);
                                }
                            }
                            if (myChildAddonPojo.size() != 0) {
                                aParentPojo.setAddonChildPojo(myChildAddonPojo);
                                myParentAddonPojo.add(aParentPojo);
                            }
                        }

                        //Base Pack Section
                        JSONArray aBasePackMainArray = aObject.getJSONArray("base_pack");
                        if (aBasePackMainArray.length() > 0) {
                            for (int k = 0; k < aBasePackMainArray.length(); k++) {
                                JSONObject aBasePackMainObject = aBasePackMainArray.getJSONObject(k);
                                // Each base pack becomes its own group, placed after the add-ons
                                // group, and keeps the server's type as its display type.
                                AddOnParentPojo aParentPojo = new AddOnParentPojo();
                                aParentPojo.setAddonParentTitle(aBasePackMainObject.getString("name"));
                                aParentPojo.setDisplayType(aBasePackMainObject.getString("type"));
                                aParentPojo.setAddonParentId(aBasePackMainObject.getString("_id"));
                                ArrayList<AddonChildPojo> myChildAddonPojo = new ArrayList<>();
                                JSONArray aSubPackMainArray = aBasePackMainObject.getJSONArray("sub_pack");
                                for (int i = 0; i < aSubPackMainArray.length(); i++) {
                                    JSONObject aSubPackObject = aSubPackMainArray.getJSONObject(i);
                                    AddonChildPojo aChildPojo = new AddonChildPojo();
                                    aChildPojo.setAddOnChildName(aSubPackObject.getString("name"));
                                    aChildPojo.setAddonChildId(aSubPackObject.getString("_id"));
                                    aChildPojo.setAddonParentId(aBasePackMainObject.getString("_id"));
                                    aChildPojo.setAddonParentName(aBasePackMainObject.getString("name"));
                                    // Base-pack entries are given an empty price, so they never
                                    // change the displayed or stored price.
                                    aChildPojo.setAddonChildPrice("");
                                    if (aBasePackMainObject.getString("type").equalsIgnoreCase("single")) {
                                        // In a "single" group the first sub pack starts selected.
                                        // This happens before the visibility check, so if that
                                        // first entry is hidden, no visible entry starts selected.
                                        if (i == 0) {
                                            aChildPojo.setAddonSelected(true);
                                        }
                                    }
                                    aChildPojo.setAddonVisiblity(aSubPackObject.getString("visibility"));
                                    if (!aSubPackObject.getString("visibility").equalsIgnoreCase("0")) {
                                        myChildAddonPojo.add(aChildPojo);
                                    }
                                }
                                if (myChildAddonPojo.size() != 0) {
                                    aParentPojo.setAddonChildPojo(myChildAddonPojo);
                                    myParentAddonPojo.add(aParentPojo);
                                }
                            }
                        }
                    } else {
                        RTEHelper.showResponseErrorAlert(FoodAddOnsActivty.this, aObject.getString("errors"));
                    }
                    // This runs for both statuses. A JSONException skips it and leaves the screen
                    // without an adapter, but the dialog is still dismissed below.
                    loadData(myParentAddonPojo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }

            @Override
            public void onErrorListener() {
                // On a network failure only the dialog is closed; the list stays empty and no
                // adapter is set.
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }

            }
        });


    }

    private void loadData(final ArrayList<AddOnParentPojo> aParentAddonPojo) {
        // An empty list hides the main layout and shows the empty text instead.
        if (aParentAddonPojo.size() > 0) {
            myParentLAY.setVisibility(View.VISIBLE);
            myEmptyTXT.setVisibility(View.GONE);
            // The adapter holds the same list object that child clicks change, so
            // notifyDataSetChanged is enough to redraw the selections.
            myAdapter = new AddonExpandableListAdapter(this, aParentAddonPojo);
            myAddonEXPLV.setAdapter(myAdapter);
            myAddonEXPLV.setExpanded(true);
            // Runs once up front so that preselected single-choice defaults appear in the summary
            // before any click.
            loadAddonList();

            for (int i = 0; i < myAdapter.getGroupCount(); i++) {
                // Every group is expanded once here and is never collapsed afterwards.
                myAddonEXPLV.expandGroup(i);
            }
            // Groups stay expanded; clicks on a group header are consumed
            myAddonEXPLV.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
            myAddonEXPLV.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Multiple groups toggle the clicked entry. Single groups act like radio
                    // buttons: every entry in the group is cleared and then the clicked one is
                    // selected, so clicking the selected entry again keeps it selected.
                    if (aParentAddonPojo.get(groupPosition).getDisplayType().equalsIgnoreCase("multiple")) {
                        AddonChildPojo aFoodPojo = myParentAddonPojo.get(groupPosition).getAddonChildPojo().get(childPosition);
                        if (aFoodPojo.isAddonSelected()) {
                            aFoodPojo.setAddonSelected(false);
                        } else {
                            aFoodPojo.setAddonSelected(true);
                        }
                        myAdapter.notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < myParentAddonPojo.get(groupPosition).getAddonChildPojo().size(); i++) {
                            myParentAddonPojo.get(groupPosition).getAddonChildPojo().get(i).setAddonSelected(false);
                        }
                        AddonChildPojo aFoodPojo = myParentAddonPojo.get(groupPosition).getAddonChildPojo().get(childPosition);
                        aFoodPojo.setAddonSelected(true);

                    }
                    myAdapter.notifyDataSetChanged();
                    // The summary and price are recomputed from the whole list after each click.
                    loadAddonList();
                    return true;
                }
            });
        } else {
            myParentLAY.setVisibility(View.GONE);
            myEmptyTXT.setVisibility(View.VISIBLE);
        }
    }

    private void loadAddonList() {
        try {
            String aSelectedAddonStr = "";
            String aSelectedMultipleStr = "";
            float aSelectedMultiplePrice = 0;
            float aSelectedSinglePrice = 0;
            // Walks every group, splits selected names into those from "multiple" groups and those
            // from other types, and sums the prices of entries whose price is not empty.
            for (int i = 0; i < myParentAddonPojo.size(); i++) {
                if (myParentAddonPojo.get(i).getDisplayType().equalsIgnoreCase("multiple")) {
                    for (int m = 0; m < myParentAddonPojo.get(i).getAddonChildPojo().size(); m++) {
                        if (myParentAddonPojo.get(i).getAddonChildPojo().get(m).isAddonSelected()) {
                            // The zero check and the plain sum give the same result. A selected
                            // entry with an empty price adds nothing to the price but still adds
                            // its name.
                            if (!myParentAddonPojo.get(i).getAddonChildPojo().get(m).getAddonChildPrice().equalsIgnoreCase(""))
                                if (aSelectedMultiplePrice == 0)
                                    aSelectedMultiplePrice = Float.parseFloat(myParentAddonPojo.get(i).getAddonChildPojo().get(m).getAddonChildPrice());
                                else
                                    aSelectedMultiplePrice += Float.parseFloat(myParentAddonPojo.get(i).getAddonChildPojo().get(m).getAddonChildPrice());
                            if (aSelectedMultipleStr.equalsIgnoreCase(""))
                                aSelectedMultipleStr = myParentAddonPojo.get(i).getAddonChildPojo().get(m).getAddOnChildName();
                            else
                                aSelectedMultipleStr += "," + myParentAddonPojo.get(i).getAddonChildPojo().get(m).getAddOnChildName();
                        }
                    }
                } else {
                    for (int y = 0; y < myParentAddonPojo.get(i).getAddonChildPojo().size(); y++) {
                        if (myParentAddonPojo.get(i).getAddonChildPojo().get(y).isAddonSelected()) {
                            if (aSelectedAddonStr.equalsIgnoreCase(""))
                                aSelectedAddonStr = myParentAddonPojo.get(i).getAddonChildPojo().get(y).getAddOnChildName();
                            else
                                aSelectedAddonStr += "," + myParentAddonPojo.get(i).getAddonChildPojo().get(y).getAddOnChildName();
                            // Here the price is assigned, not added, so only the last priced
                            // selection in such groups counts. Parsed base-pack entries have empty
                            // prices, so this stays 0 for them, and the visibility set here is
                            // overwritten by the block below.
                            if (!myParentAddonPojo.get(i).getAddonChildPojo().get(y).getAddonChildPrice().equalsIgnoreCase("")) {
                                aSelectedSinglePrice = Float.parseFloat(myParentAddonPojo.get(i).getAddonChildPojo().get(y).getAddonChildPrice());
                                myAddonPriceTXT.setVisibility(View.VISIBLE);
                            } else {
                                myAddonPriceTXT.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
            // With nothing selected, both summary views are hidden. Otherwise names from
            // "multiple" groups come first, comma-joined, followed by the single-choice names.
            if (aSelectedAddonStr.equalsIgnoreCase("") && aSelectedMultipleStr.equalsIgnoreCase("")) {
                myAddonListTXT.setVisibility(View.GONE);
                myAddonPriceTXT.setVisibility(View.GONE);
            } else {
                myAddonListTXT.setVisibility(View.VISIBLE);
                myAddonPriceTXT.setVisibility(View.VISIBLE);
                if (aSelectedAddonStr.equalsIgnoreCase(""))
                    myAddonListTXT.setText(aSelectedMultipleStr);
                else if (aSelectedMultipleStr.equalsIgnoreCase(""))
                    myAddonListTXT.setText(aSelectedAddonStr);
                else
                    myAddonListTXT.setText(aSelectedMultipleStr + "," + aSelectedAddonStr);
            }
            DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
            aDecimalFormat.setMaximumFractionDigits(2);
            // Worked example: food 100, add-ons Cheese 20 and Sauce 15 selected, and a single
            // base-pack entry Large selected give the list text "Cheese,Sauce,Large", an add-on
            // price of 35.00 and a shown price of 135.00, each after the currency symbol.
            Float aAddonPrice = aSelectedSinglePrice + aSelectedMultiplePrice;
            myAddonPriceTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(aAddonPrice));
            Float aFinalPrice = Float.parseFloat(mySelectedFoodPriceStr) + aSelectedSinglePrice + aSelectedMultiplePrice;
            myPriceTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(aFinalPrice));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

}
