/*
 * Shows the foods of one restaurant category in one of two ways: as a flat list or grid fetched in
 * one request, or as sub-categories that are each filled by a follow-up request. onCreate reads
 * the intent extras and sets the header. It then binds the views, starts the menu, food and
 * main-category requests, and draws the cart bar from the local database. Responses arrive through
 * ServiceRequest callbacks, which fill the list fields and choose which view is visible. Tapping
 * the cart bar either posts the cart to the server and opens HomeActivity or, for a signed-out
 * user, goes straight to HomeActivity.
 */
package com.zennovel.activities.bookingactivities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.activities.HomeActivity;
import com.zennovel.adapters.DialogMainCategoriesAdapter;
import com.zennovel.adapters.FoodListAdapter;
import com.zennovel.adapters.MenuExpandListAdapter;
import com.zennovel.adapters.RecommendGridAdapter;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.DDODBHelper;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.fragment.CartFragment;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.pojo.AddOnParentPojo;
import com.zennovel.pojo.AddonChildPojo;
import com.zennovel.pojo.FoodListPojo;
import com.zennovel.pojo.MainMenuPojo;
import com.zennovel.pojo.MyCartPojo;
import com.zennovel.pojo.SubMenuPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.HideSoftKeyboard;
import com.zennovel.utils.ProgressLoading;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used for list of foods available in restaurant
 */
public class FoodListActivity extends AppCompatHockeyApp implements Commonvalues, View.OnClickListener {
    /**
     * myRefreshNameStr starts as "normal" and becomes "swipe" only after a sub-category swipe
     * refresh; getFoodListData shows its progress dialog only while it is "normal".
     */
    private String myRestIdStr = "", mySelectedCategoryIdStr = "", myRestNameStr = "", myRefreshNameStr = "normal";
    /**
     * myIsChildStr picks the layout: "no" (any case) shows the flat food list, and any other
     * value, including the empty default, takes the sub-category path.
     */
    private String myIsChildStr = "", myCategoryTitleStr = "";
    private ServiceRequest myRequest;
    private ProgressLoading myDialog;
    private MaterialRefreshLayout mySwipeRefreshLayout, myRecommendedSwipeLayout, myFoodsSwipeLayout;
    /**
     * Sub-categories from the last menu response that had entries; getSubFoodListData later
     * attaches each one's foods by position, so the order must not change while those requests are
     * in flight.
     */
    private ArrayList<SubMenuPojo> mySubMenuInfoList = null;
    /**
     * Main categories for the bottom dialog, filled in place by getMainCategoriesDataForDialog and
     * empty until that response arrives.
     */
    private ArrayList<MainMenuPojo> myMainMenuInfoList = null;
    /**
     * Next position in mySubMenuInfoList that loadSubMenuData will request; the loop only ever
     * increments it, so a caller restarting the sequence must set it back to 0 first.
     */
    private int subMenuIndex = 0;
    private ProgressLoading mySubDialog;
    /**
     * Foods of the selected category for the flat list or grid; kept across refreshes and replaced
     * only when a response carries at least one food.
     */
    private ArrayList<FoodListPojo> myFoodListPojo = null;
    /**
     * "recomended" when the category title is Recommended, otherwise "normal"; sent to the server
     * as type and used to choose between list and grid. Stays empty when the intent has no extras,
     * which sends results to the grid.
     */
    private String myTypeStr = "";
    private ExpandableListView mySubMenuLV;
    /**
     * These static fields point at the most recently created instance so updateFoodDetails1 can
     * update the cart bar without an instance; they are assigned in onCreate and
     * ClassAndWidgetInitialize.
     */
    public static Activity myContext;
    public static RelativeLayout myCartLAY;
    public static CustomTextView myItemCountTXT, myViewCartTXT;
    public static SharedPreference mySession;
    public static DDODBHelper myDBHelper;

    private RelativeLayout myBackLAY;
    private TextView myTitleTXT;
    private GridView myRecommendedGV;
    private ListView myFoodLV;
    private CardView myCategoriesCRDVW;
    private CustomTextView myEmptyTXT;
    /**
     * Image and delivery-time extras, read from the intent and held here.
     */
    private String myRestIImageURLStr = "",myRestDeliveryTimeStr="";
    private ConnectionDetector myConnectionManager;
    public static MenuExpandListAdapter myExpandAdapter;
    public static RecommendGridAdapter myGridAdapter;
    public static FoodListAdapter myAdapter;

    /**
     * Order matters: the extras must be read before the header uses the category title, and the
     * header is set before views are bound and requests begin.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_list);
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), this);
        myContext = this;
        getIntentValues();
        InitializeHeader();
        ClassAndWidgetInitialize();
    }

    /**
     * Copies the launch extras into fields. When extras exist, categoryname must be present
     * because equalsIgnoreCase is called on it; the match ignores case, so "recommended" also
     * selects the recommended type.
     */
    private void getIntentValues() {

        if (this.getIntent().getExtras() != null) {
            myRestIdStr = getIntent().getExtras().getString("rest_id");
            mySelectedCategoryIdStr = getIntent().getExtras().getString("selected_cat_id");
            myIsChildStr = getIntent().getExtras().getString("ischild");
            myCategoryTitleStr = getIntent().getExtras().getString("categoryname");
            myRestNameStr = getIntent().getExtras().getString("previous_rest_name");
            myRestIImageURLStr = getIntent().getExtras().getString("rest_image");
            myRestDeliveryTimeStr= getIntent().getExtras().getString("rest_time");

            if (myCategoryTitleStr.equalsIgnoreCase("Recommended")) {
                myTypeStr = "recomended";
            } else {
                myTypeStr = "normal";
            }
        }
    }

    /**
     * The back layout only finishes this activity; the title shows the category name taken from
     * the extras.
     */
    private void InitializeHeader() {

        myBackLAY = (RelativeLayout) findViewById(R.id.activity_food_list_LAY_back);
        myTitleTXT = (TextView) findViewById(R.id.activity_food_list_TXT_title);
        myTitleTXT.setText(myCategoryTitleStr);
        myBackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FoodListActivity.this.finish();
            }
        });
    }

    /**
     * Session, database helper and connection detector are created before anything reads them:
     * ShowCartInfo needs myDBHelper and mySession, and getListData needs the detector and the
     * bound views. The refresh listeners are attached before the first fetch starts.
     */
    private void ClassAndWidgetInitialize() {
        mySubMenuInfoList = new ArrayList<>();
        myMainMenuInfoList = new ArrayList<>();
        myFoodListPojo = new ArrayList<>();
        mySession = new SharedPreference(FoodListActivity.this);
        myDBHelper = new DDODBHelper(FoodListActivity.this);
        myConnectionManager = new ConnectionDetector(FoodListActivity.this);
        mySubMenuLV = (ExpandableListView) findViewById(R.id.activity_food_list_LV_submenu);
        mySwipeRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.activity_food_list_LAY_submenu_refresh);
        myCartLAY = (RelativeLayout) findViewById(R.id.activity_food_list_LAY_cart);
        myItemCountTXT = (CustomTextView) findViewById(R.id.activity_food_list_TXT_count);
        myViewCartTXT = (CustomTextView) findViewById(R.id.activity_food_list_TXT_view_cart);
        myCategoriesCRDVW = (CardView) findViewById(R.id.activity_food_list_LAY_categories);
        myFoodLV = (ListView) findViewById(R.id.activity_food_list_LV_food);
        myRecommendedGV = (GridView) findViewById(R.id.activity_food_list_LV_recommended_food);

        myRecommendedSwipeLayout = (MaterialRefreshLayout) findViewById(R.id.activity_food_list_LAY_recommended_foods);
        myFoodsSwipeLayout = (MaterialRefreshLayout) findViewById(R.id.activity_food_list_LAY_refresh_foods);
        myEmptyTXT = (CustomTextView) findViewById(R.id.activity_food_list_TXT_empty);
        setSubCatgoriesRefreshing();
        getListData();
        getMainCategoriesDataForDialog();
        ShowCartInfo();
        clickListener();

    }

    //This method is used for get the main menu
    private void getMainCategoriesDataForDialog() {
        // Posts only the restaurant id. On status "1" with a non-empty menu array it replaces the
        // contents of myMainMenuInfoList. Any other status, an empty array, a parse error or a
        // network error leaves the list unchanged and tells the user nothing.
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("rest_id", myRestIdStr);
        myRequest = new ServiceRequest(FoodListActivity.this);
        myRequest.makeServiceRequest(ServiceConstant.RESTUARANT_MAIN_CATEGORIES_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("Restuarant", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    String aStatus = aObject.getString("status");
                    //Checking response status
                    if (aStatus.equalsIgnoreCase("1")) {

                        JSONArray aMainMenuArray = aObject.getJSONArray("menu");
                        if (aMainMenuArray.length() > 0) {
                            myMainMenuInfoList.clear();
                            for (int i = 0; i < aMainMenuArray.length(); i++) {
                                JSONObject aMainMenuObject = aMainMenuArray.getJSONObject(i);
                                MainMenuPojo aPojo = new MainMenuPojo();
                                aPojo.setParentId(aMainMenuObject.getString("_id"));
                                aPojo.setParentName(aMainMenuObject.getString("name"));
                                aPojo.setIschild(aMainMenuObject.getString("has_child"));
                                myMainMenuInfoList.add(aPojo);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorListener() {

            }
        });
    }

    //This method used for click listener
    private void clickListener() {
        // The cart bar routes to this activity's onClick, while the categories card opens the
        // bottom dialog directly.
        myCartLAY.setOnClickListener(this);
        myCategoriesCRDVW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoriesDialog();

            }
        });
    }

    /**
     * Only the cart bar id is handled. A signed-in user's cart is read from the database and
     * posted through submitData. Otherwise the restaurant details screen is finished if a
     * reference to it is held, the view-cart flag is stored, and HomeActivity replaces this
     * activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.activity_food_list_LAY_cart:
                if (mySession.isLoggedIn()) {
                    ArrayList<MyCartPojo> myCartInfoList = myDBHelper.getMyCartInfo();
                    submitData(myCartInfoList);
                } else {

                    if (RestuarantDetailsListScreen.myActivity != null) {
                        RestuarantDetailsListScreen.myActivity.finish();
                    }
                    mySession.putIsViewCartStatus(true);
                    Intent aTabIntent = new Intent(FoodListActivity.this, HomeActivity.class);
                    startActivity(aTabIntent);
                    finish();
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
                break;

        }

    }

    /**
     * Builds a dialog anchored to the bottom, with no dimming behind it, and lists
     * myMainMenuInfoList through DialogMainCategoriesAdapter. If it opens before the main-category
     * response arrives, the list is still empty at that moment. Any exception while building it is
     * printed and the dialog is not shown.
     */
    private void showCategoriesDialog() {
        try {
            final Dialog aDialog = new Dialog(FoodListActivity.this);
            aDialog.setContentView(R.layout.dialog_main_categories);
            Window window = aDialog.getWindow();
            WindowManager.LayoutParams aParams = window.getAttributes();
            aParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            // set animation
            aDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            aParams.gravity = Gravity.BOTTOM;
            window.setAttributes(aParams);
            ListView aMainLV = (ListView) aDialog.findViewById(R.id.dialog_main_categories_LV_main);
            DialogMainCategoriesAdapter aAdapter = new DialogMainCategoriesAdapter(FoodListActivity.this, myMainMenuInfoList);
            aMainLV.setAdapter(aAdapter);
            aDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //this method used for refresh layout
    private void setSubCatgoriesRefreshing() {
        // Each of the three pull-to-refresh layouts waits 850 ms, starts its fetch and then ends
        // its spinner at once. The spinner therefore stops before the response arrives, and the
        // fetch's own dialog or result follows later.
        try {
            mySwipeRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
                @Override
                public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                    // Set before the delay so that later calls to getFoodListData skip their
                    // progress dialog; the two food layouts below leave this value unchanged.
                    myRefreshNameStr = "swipe";
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The index must be reset: after a full pass subMenuIndex equals the
                            // old list size, and without this the new loadSubMenuData pass would
                            // request nothing.
                            subMenuIndex = 0;
                            getSubCatgoriesData();
                            mySwipeRefreshLayout.finishRefresh();
                        }
                    }, 850);
                }
            });
            myRecommendedSwipeLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
                @Override
                public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getFoodListData();
                            myRecommendedSwipeLayout.finishRefresh();
                        }
                    }, 850);
                }
            });

            myFoodsSwipeLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
                @Override
                public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getFoodListData();
                            myFoodsSwipeLayout.finishRefresh();
                        }
                    }, 850);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //this method used for show cart information
    public void ShowCartInfo() {
        // Totals every cart row in the database. Rows with quantities "2" and "1" and totals
        // "10.50" and "4.25" give a count of 3 and a price formatted as 14.75, shown with the
        // plural item string. The singular string is used only when the total count is exactly 1.
        // A quantity or price that is not a number throws NumberFormatException out of this
        // method.
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);
        int aFinalItem = 0;
        Float aFinalPrice = 0.0f;
        ArrayList<FoodListPojo> aFoodInfoList = myDBHelper.getFoodListInfoDetails();
        if (aFoodInfoList.size() > 0) {
            for (int i = 0; i < aFoodInfoList.size(); i++) {
                aFinalItem += Integer.parseInt(aFoodInfoList.get(i).getFoodQty());
                aFinalPrice = aFinalPrice + Float.parseFloat(aFoodInfoList.get(i).getFoodTotalPrice());
            }

            // The slide-up animation plays only when the bar is hidden, so repeated calls with
            // items in the cart just rewrite the text.
            if (myCartLAY.getVisibility() == View.GONE) {
                myCartLAY.setVisibility(View.VISIBLE);
                Animation aBottomUpAnimation = AnimationUtils.loadAnimation(FoodListActivity.this, R.anim.slide_up);
                myCartLAY.startAnimation(aBottomUpAnimation);
            }

            if (aFinalItem == 1) {
                myItemCountTXT.setText(aFinalItem + " " + getResources().getString(R.string.item_TXT_slash) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(aFinalPrice));
            } else {
                myItemCountTXT.setText(aFinalItem + " " + getResources().getString(R.string.items_TXT_slash) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(aFinalPrice));

            }

        } else {
            // With an empty cart the bar is hidden with a slide-down animation, even if it was
            // already hidden.
            Animation aBottomUpAnimation = AnimationUtils.loadAnimation(FoodListActivity.this, R.anim.slide_down);
            myCartLAY.setVisibility(View.GONE);
            myCartLAY.startAnimation(aBottomUpAnimation);
        }
    }

    /**
     * Builds the same totals and text as ShowCartInfo, but never shows, hides or animates the bar,
     * and does nothing when the cart is empty.
     */
    public void updateCartDetails1() {
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);
        int aFinalItem = 0;
        Float aFinalPrice = 0.0f;
        ArrayList<FoodListPojo> aFoodInfoList = myDBHelper.getFoodListInfoDetails();
        if (aFoodInfoList.size() > 0) {
            for (int i = 0; i < aFoodInfoList.size(); i++) {
                aFinalItem += Integer.parseInt(aFoodInfoList.get(i).getFoodQty());
                aFinalPrice = aFinalPrice + Float.parseFloat(aFoodInfoList.get(i).getFoodTotalPrice());
            }

            if (aFinalItem == 1) {
                myItemCountTXT.setText(aFinalItem + " " + getResources().getString(R.string.item_TXT_slash) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(aFinalPrice));
            } else {
                myItemCountTXT.setText(aFinalItem + " " + getResources().getString(R.string.items_TXT_slash) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(aFinalPrice));

            }

        }
    }

    //This method used for get list of data
    private void getListData() {
        // Without a connection nothing is requested and the views stay as laid out. The visible
        // view is chosen before the request so the matching list is on screen when data arrives.
        if (myConnectionManager.isConnectingToInternet()) {
            if (myIsChildStr.equalsIgnoreCase("no")) {
                myFoodLV.setVisibility(View.VISIBLE);
                mySubMenuLV.setVisibility(View.GONE);
                getFoodListData();
            } else {
                myFoodLV.setVisibility(View.GONE);
                mySubMenuLV.setVisibility(View.VISIBLE);
                getSubCatgoriesData();
            }
        }
    }

    //Get sub catgeories data with restaurant id and category id
    private void getSubCatgoriesData() {
        // Each call creates a new progress dialog and stores it in mySubDialog, which
        // loadSubMenuData and the callbacks below dismiss. The request carries the restaurant, the
        // selected category and the type.
        mySubDialog = new ProgressLoading(FoodListActivity.this);
        if (!mySubDialog.isShowing()) {
            mySubDialog.show();
        }
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("rest_id", myRestIdStr);
        jsonParams.put("menu_id", mySelectedCategoryIdStr);
        jsonParams.put("type", myTypeStr);

        myRequest = new ServiceRequest(FoodListActivity.this);
        myRequest.makeServiceRequest(ServiceConstant.RESTUARANT_SUB_CATEGORIES_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("sub", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    String aStatus = aObject.getString("status");
                    //Checking response status
                    if (aStatus.equalsIgnoreCase("1")) {
                        JSONArray aMenuArray = aObject.getJSONArray("menu");
                        if (aMenuArray.length() > 0) {
                            // The old list is cleared only when the new menu has entries; an empty
                            // menu keeps the previous sub-categories.
                            mySubMenuInfoList.clear();
                            for (int i = 0; i < aMenuArray.length(); i++) {
                                SubMenuPojo aPojo = new SubMenuPojo();
                                JSONObject aSubMenuObject = aMenuArray.getJSONObject(i);
                                aPojo.setSubMenuName(aSubMenuObject.getString("name"));
                                aPojo.setSubMenuId(aSubMenuObject.getString("_id"));
                                mySubMenuInfoList.add(aPojo);
                            }
                        }
                    } else {
                        // On a status other than "1" the dialog is closed and the server's errors
                        // text is shown; loadSubMenuData still runs below with whatever list is
                        // held.
                        if (mySubDialog.isShowing()) {
                            mySubDialog.dismiss();
                        }
                        RTEHelper.showResponseErrorAlert(FoodListActivity.this,aObject.getString("errors"));

                    }

                    // Runs for both success and error statuses; it drives the per-sub-category
                    // food requests and finally shows either the list or the empty text.
                    loadSubMenuData(mySubMenuInfoList);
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

    //This method used for submit data
    private void submitData(ArrayList<MyCartPojo> aCartInfoList) {
        // Flattens the cart into form-style indexed keys. For a first row with two add-on ids this
        // adds food[0][id], food[0][instruction], food[0][quantity], food[0][addons][0][_id] and
        // food[0][addons][1][_id]. A new progress dialog replaces mySubDialog.
        mySubDialog = new ProgressLoading(FoodListActivity.this);
        if (!mySubDialog.isShowing()) {
            mySubDialog.show();
        }
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("restaurant_id", myRestIdStr);


        if (aCartInfoList.size() > 0) {
            for (int i = 0; i < aCartInfoList.size(); i++) {
                jsonParams.put("food[" + i + "][id]", aCartInfoList.get(i).getMyCartFoodId());
                jsonParams.put("food[" + i + "][instruction]", aCartInfoList.get(i).getMyCartInstuction());
                jsonParams.put("food[" + i + "][quantity]", aCartInfoList.get(i).getMyCartFoodQty());

                // Add-on ids are stored in the database as a JSON array of strings and decoded
                // with Gson here; a null or empty value sends no addons keys for that row.
                if (aCartInfoList.get(i).getMyCartAddonsId() != null && !aCartInfoList.get(i).getMyCartAddonsId().equalsIgnoreCase("")) {
                    Gson aGson = new Gson();
                    ArrayList<String> aAddonInfoList = aGson.fromJson(aCartInfoList.get(i).getMyCartAddonsId(), new TypeToken<ArrayList<String>>() {
                    }.getType());
                    if (aAddonInfoList.size() > 0) {
                        for (int k = 0; k < aAddonInfoList.size(); k++) {
                            jsonParams.put("food[" + i + "][addons][" + k + "][_id]", aAddonInfoList.get(k));
                        }
                    }
                }

                // The base pack is stored as a JSON array of AddOnParentPojo. Every parent sends
                // its id, but its children are sent as sub_pack entries only when the parent title
                // is non-empty, for example food[0][base_pack][1][sub_pack][0][_id].
                if (aCartInfoList.get(i).getMycartFullBasePack() != null && !aCartInfoList.get(i).getMycartFullBasePack().equalsIgnoreCase("")) {
                    Gson aGson = new Gson();
                    ArrayList<AddOnParentPojo> aFullBasePackList = aGson.fromJson(aCartInfoList.get(i).getMycartFullBasePack(), new TypeToken<ArrayList<AddOnParentPojo>>() {
                    }.getType());
                    if (aFullBasePackList.size() > 0) {
                        for (int m = 0; m < aFullBasePackList.size(); m++) {
                            jsonParams.put("food[" + i + "][base_pack][" + m + "][_id]", aFullBasePackList.get(m).getAddonParentId());

                            if (!aFullBasePackList.get(m).getAddonParentTitle().equalsIgnoreCase("")) {
                                for (int j = 0; j < aFullBasePackList.get(m).getAddonChildPojo().size(); j++) {
                                    jsonParams.put("food[" + i + "][base_pack][" + m + "][sub_pack][" + j + "][_id]", ((AddonChildPojo) aFullBasePackList.get(m).getAddonChildPojo().get(j)).getAddonChildId());
                                }
                            }
                        }
                    }
                }

            }
        }

        myRequest = new ServiceRequest(FoodListActivity.this);
        myRequest.makeServiceRequest(ServiceConstant.RESTUARANT_ADD_CART_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("add", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    String aStatus = aObject.getString("status");
                    //Checking response status
                    if (aStatus.equalsIgnoreCase("1")) {
                        // On success the dialog closes, the cart screen's static charges are set
                        // to "0.0" and its chosen address cleared, the view-cart flag is stored
                        // and HomeActivity is opened. Unlike the signed-out path, this activity is
                        // not finished.
                        if (mySubDialog.isShowing()) {
                            mySubDialog.dismiss();
                        }
                        //initialize card values
                        CartFragment.myDeliveryChargeAmountStr = "0.0";
                        CartFragment.myFinalCouponcodeAmountStr = "0.0";
                        CartFragment.myNightFareStr = "0.0";
                        CartFragment.mySurgeFareStr = "0.0";
                        CartFragment.myPreNightFareStr = "0.0";
                        CartFragment.myPreDeliveryChargeStr = "0.0";
                        CartFragment.myServiceTaxStr = "0.0";
                        CartFragment.myFinalOfferStr = "0.0";
                        CartFragment.myToPayAmountStr = "0.0";
                        CartFragment.myCouponCodeAmountStr = "0.0";
                        //initialize default address values
                        CartFragment.myLatitudeStr = "";
                        CartFragment.myLongitudeStr = "";
                        CartFragment.mySelectedAddressStr = "";
                        CartFragment.mySelectedAddressTypeStr = "";
                        mySession.putIsViewCartStatus(true);
                        Intent aTabIntent = new Intent(FoodListActivity.this, HomeActivity.class);
                        startActivity(aTabIntent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    } else {
                        RTEHelper.showResponseErrorAlert(FoodListActivity.this,aObject.getString("errors"));
                    }
                    // The dialog is also closed here so an error status leaves none open; the
                    // isShowing check makes this second dismiss harmless after success.
                    if (mySubDialog.isShowing()) {
                        mySubDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mySubDialog.isShowing()) {
                        mySubDialog.dismiss();
                    }
                    // A malformed response shows the parser's message in the same alert used for
                    // server errors.
                    RTEHelper.showResponseErrorAlert(FoodListActivity.this, e.getLocalizedMessage());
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

    //load sub Menu Data
    private void loadSubMenuData(final ArrayList<SubMenuPojo> aSubMenuInfoList) {
        // Issues one getSubFoodListData call every 300 ms, walking mySubMenuInfoList from
        // subMenuIndex. With 3 sub-categories the requests go out at about 300, 600 and 900 ms. At
        // about 1200 ms the index equals the size, and 750 ms later the final view is chosen and
        // the dialog closed. Responses arriving after that still fill their entries, but the view
        // is not toggled again.
        try {
            if (aSubMenuInfoList.size() > 0) {

                final Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The runnable reposts itself while positions remain; because the index is
                        // a field, it persists between runs and across passes.
                        if (aSubMenuInfoList.size() > subMenuIndex) {
                            final String finalAIdStr = aSubMenuInfoList.get(subMenuIndex).getSubMenuId();
                            getSubFoodListData(subMenuIndex, finalAIdStr);

                            subMenuIndex++;
                            handler.postDelayed(this, 300);
                        } else {
                            // The final step runs 750 ms after the last request is sent, however
                            // many responses have come back by then.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadFinalMenuData(mySubMenuInfoList);
                                    if (mySubDialog.isShowing()) {
                                        mySubDialog.dismiss();
                                    }

                                }
                            }, 750);
                        }
                    }
                };
                handler.postDelayed(runnable, 300);


            } else {
                // With no sub-categories the empty text is shown right away and the dialog closed.
                loadFinalMenuData(aSubMenuInfoList);
                if (mySubDialog.isShowing()) {
                    mySubDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //get sub category food data
    public void getSubFoodListData(final int aPosition, final String aSubFoodIdStr) {
        // Fetches the foods for one sub-category and stores them on the entry at aPosition. It
        // sends the device's offset from UTC in minutes: a +05:30 zone with no daylight saving
        // gives (19800000 + 0) / 60000 = 330. The entry is updated only when the response has
        // status "1" and a non-empty food array; errors leave it unchanged without a message.
        final ArrayList<FoodListPojo> aFoodListPojo = new ArrayList<>();
        //Get Client StartTime
        Calendar aCurrentCalendar = Calendar.getInstance();
        final long aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);
        HashMap<String, String> aJsonParams = new HashMap<String, String>();
        aJsonParams.put("rest_id", myRestIdStr);
        aJsonParams.put("cat_id", aSubFoodIdStr);
        aJsonParams.put("client_offset", aClientOffset + "");
        myRequest = new ServiceRequest(FoodListActivity.this);
        myRequest.makeServiceRequest(ServiceConstant.RESTUARANT_FOOD_LIST_URL, 1, aJsonParams, new ServiceRequest.ServiceListener() {

            @Override
            public void onCompleteListener(String response) {
                Log.e("subfood", response);

                try {
                    JSONObject aObject = new JSONObject(response);
                    String aStatus = aObject.getString("status");
                    //Checking response status
                    if (aStatus.equalsIgnoreCase("1")) {

                        JSONArray aFoodArray = aObject.getJSONArray("food");
                        if (aFoodArray.length() > 0) {
                            aFoodListPojo.clear();
                            for (int i = 0; i < aFoodArray.length(); i++) {
                                JSONObject aFoodObject = aFoodArray.getJSONObject(i);
                                FoodListPojo aFoodPojo = new FoodListPojo();
                                aFoodPojo.setFoodId(aFoodObject.getString("food_id"));
                                aFoodPojo.setFoodName(aFoodObject.getString("food_name"));
                                aFoodPojo.setFoodPrice(aFoodObject.getString("price"));
                                // Visibility defaults to "1". Availability "0" sets "0", and
                                // availability "1" with a food_time status of "1" uses the time
                                // window. Any other availability or time status keeps "1". When
                                // availability is "1", the food_time object must be present.
                                aFoodPojo.setFoodVisiblity("1");
                                if(aFoodObject.getString("food_availability").equalsIgnoreCase("0"))
                                {
                                    aFoodPojo.setFoodVisiblity("0");
                                }else if(aFoodObject.getString("food_availability").equalsIgnoreCase("1")) {
                                    JSONObject aFoodTimeObject = aFoodObject.getJSONObject("food_time");
                                    if (aFoodTimeObject.getString("status").equalsIgnoreCase("1")) {
                                        aFoodPojo.setFoodVisiblity(getVisibilityDetails(aFoodTimeObject.getString("from_time"), aFoodTimeObject.getString("to_time")));
                                    }
                                }
                                // When offer is "yes", the stored offer value is the discount
                                // amount, not the percentage: price 200 with offer_percent 10
                                // gives 200 / 100 * 10 = 20.0, stored as "20.0".
                                aFoodPojo.setFoodOfferStatus(aFoodObject.getString("offer"));
                                if (aFoodObject.getString("offer").equalsIgnoreCase("yes")) {
                                    double aPercentageEstimateTotal = Double.parseDouble(aFoodObject.getString("price"));
                                    double aPercentageOfferAmount = Double.parseDouble(aFoodObject.getString("offer_percent"));
                                    double aFinalPercentage = ((aPercentageEstimateTotal / 100) * aPercentageOfferAmount);
                                    aFoodPojo.setFoodOfferPercent(String.valueOf(Float.parseFloat(String.valueOf(aFinalPercentage))));
                                } else {
                                    aFoodPojo.setFoodOfferPercent("0");

                                }
                                aFoodPojo.setFoodDescription(aFoodObject.getString("description"));
                                aFoodPojo.setFoodImage(aFoodObject.getString("image"));
                                aFoodPojo.setFoodMore(aFoodObject.getString("more"));
                                aFoodListPojo.add(aFoodPojo);
                            }

                            // The position ties this response to the sub-category that requested
                            // it, because responses can arrive in any order.
                            SubMenuPojo aPojo = mySubMenuInfoList.get(aPosition);
                            aPojo.setFoodListPojo(aFoodListPojo);
                            mySubMenuInfoList.set(aPosition, aPojo);


                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorListener() {


            }
        });
    }

    //load final menu data
    private void loadFinalMenuData(ArrayList<SubMenuPojo> aSubMenuInfoList) {
        // Shows the empty text when there are no sub-categories and the expandable list otherwise;
        // it does not check whether their foods were loaded.
        if (aSubMenuInfoList.size() > 0) {
            myEmptyTXT.setVisibility(View.GONE);
            mySubMenuLV.setVisibility(View.VISIBLE);
        } else {
            myEmptyTXT.setVisibility(View.VISIBLE);
            mySubMenuLV.setVisibility(View.GONE);
        }
    }

    //Get Food List Data
    private void getFoodListData() {

        // The dialog is local to this call and shown only while myRefreshNameStr is "normal", so
        // after a sub-category swipe refresh no dialog appears here. The request sends the
        // selected category, the type and the device offset in minutes, computed as in
        // getSubFoodListData.
        final ProgressLoading aDialog = new ProgressLoading(FoodListActivity.this);
        if (myRefreshNameStr.equalsIgnoreCase("normal")) {
            if (!aDialog.isShowing()) {
                aDialog.show();
            }
        }

        //Get Client StartTime
        Calendar aCurrentCalendar = Calendar.getInstance();
        final long aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);

        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("rest_id", myRestIdStr);
        jsonParams.put("cat_id", mySelectedCategoryIdStr);
        jsonParams.put("type", myTypeStr);
        jsonParams.put("client_offset", aClientOffset + "");
        myRequest = new ServiceRequest(FoodListActivity.this);
        myRequest.makeServiceRequest(ServiceConstant.RESTUARANT_FOOD_LIST_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {

            @Override
            public void onCompleteListener(String response) {
                Log.e("food", response);

                try {
                    JSONObject aObject = new JSONObject(response);
                    String aStatus = aObject.getString("status");
                    //Checking response status
                    if (aStatus.equalsIgnoreCase("1")) {

                        JSONArray aFoodArray = aObject.getJSONArray("food");
                        if (aFoodArray.length() > 0) {
                            // Cleared only when the new response has foods; an empty array keeps
                            // the previous list and display.
                            myFoodListPojo.clear();
                            for (int i = 0; i < aFoodArray.length(); i++) {
                                JSONObject aFoodObject = aFoodArray.getJSONObject(i);
                                FoodListPojo aFoodPojo = new FoodListPojo();
                                aFoodPojo.setFoodId(aFoodObject.getString("food_id"));
                                aFoodPojo.setFoodName(aFoodObject.getString("food_name"));
                                aFoodPojo.setFoodPrice(aFoodObject.getString("price"));
                                // Uses the same visibility and offer rules as getSubFoodListData,
                                // so the discount amount is stored where the name suggests a
                                // percentage.
                                aFoodPojo.setFoodVisiblity("1");
                                if(aFoodObject.getString("food_availability").equalsIgnoreCase("0"))
                                {
                                    aFoodPojo.setFoodVisiblity("0");
                                }else if(aFoodObject.getString("food_availability").equalsIgnoreCase("1")) {
                                    JSONObject aFoodTimeObject = aFoodObject.getJSONObject("food_time");
                                    if (aFoodTimeObject.getString("status").equalsIgnoreCase("1")) {
                                        aFoodPojo.setFoodVisiblity(getVisibilityDetails(aFoodTimeObject.getString("from_time"), aFoodTimeObject.getString("to_time")));
                                    }
                                }
                                aFoodPojo.setFoodOfferStatus(aFoodObject.getString("offer"));
                                if (aFoodObject.getString("offer").equalsIgnoreCase("yes")) {
                                    double aPercentageEstimateTotal = Double.parseDouble(aFoodObject.getString("price"));
                                    double aPercentageOfferAmount = Double.parseDouble(aFoodObject.getString("offer_percent"));
                                    double aFinalPercentage = ((aPercentageEstimateTotal / 100) * aPercentageOfferAmount);
                                    aFoodPojo.setFoodOfferPercent(String.valueOf(Float.parseFloat(String.valueOf(aFinalPercentage))));
                                } else {
                                    aFoodPojo.setFoodOfferPercent("0");
                                }
                                aFoodPojo.setFoodDescription(aFoodObject.getString("description"));
                                aFoodPojo.setFoodImage(aFoodObject.getString("image"));
                                aFoodPojo.setFoodMore(aFoodObject.getString("more"));
                                myFoodListPojo.add(aFoodPojo);
                            }
                        }


                    } else {
                        // For a status other than "1" the server errors are shown, and the display
                        // switch below still runs with the list already held.
                        RTEHelper.showResponseErrorAlert(FoodListActivity.this,aObject.getString("errors"));

                    }

                    // Only the type "normal" (any case) uses the list; "recomended" and the empty
                    // default both go to the grid.
                    if(myTypeStr.equalsIgnoreCase("normal")) {
                        loadFoodData(myFoodListPojo);
                    }else
                    {
                        loadGridMenuData(myFoodListPojo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissed after both success and a parse failure; a network error is handled in
                // onErrorListener.
                if (aDialog.isShowing()) {
                    aDialog.dismiss();
                }

            }

            @Override
            public void onErrorListener() {
                if (aDialog.isShowing()) {
                    aDialog.dismiss();
                }

            }
        });
    }

    //Convert to visibility details based on time
    private String getVisibilityDetails(String aStartTimeStr, String aEndTimeStr) {
        // The method returns "1" when the current time of day lies strictly between the start and
        // end times of day (for a window crossing midnight, strictly after the start or strictly
        // before the end), and "0" otherwise. A time equal to either bound counts as "0". A
        // ParseException on either string returns "".
        String aFinalVisilityStr = "";
        //get the current time
        Calendar aCurrentCalendar = Calendar.getInstance();
        // Reads the current time of day from the device clock in its own zone.
        int aCurrentHour = aCurrentCalendar.get(Calendar.HOUR_OF_DAY);
        int aCurrentMinutes = aCurrentCalendar.get(Calendar.MINUTE);
        int aCurrentSeconds = aCurrentCalendar.get(Calendar.SECOND);

        //get client offset
        int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);
        //Milliseconds
        long aClientOffsetValue = aClientOffset * 60 * 1000;

        // Built with the same formula as the start and end values below, so
        // RTEHelper.isWithinHours compares all three on one scale.
        long aCurrentTimeSeconds = aCurrentHour * 60 * 60 * 1000 + aCurrentMinutes * 60 * 1000 + aCurrentSeconds;

        try {

            //Start Time
            SimpleDateFormat a24HourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // The pattern treats the trailing Z as literal text and the formatter uses the device
            // zone, so the string's clock time is read as local. Adding the offset then shifts it:
            // "...T09:00:00.000Z" on a +05:30 device reads as 09:00 and becomes 14:30.
            Date a24HourDt = a24HourSDF.parse(aStartTimeStr);
            Calendar aStartCalendar = Calendar.getInstance();
            aStartCalendar.setTime(a24HourDt);
            long timeInMillis = aStartCalendar.getTimeInMillis();
            long aDifferenceOffset = timeInMillis + aClientOffsetValue;
            Date aDate = new Date();
            aDate.setTime(aDifferenceOffset);
            Calendar aFinalStartCalendar = Calendar.getInstance();
            aFinalStartCalendar.setTime(aDate);
            // Only hour, minute and second are kept, so the date part of the server string has no
            // effect on the result.
            int aStartHour = aFinalStartCalendar.get(Calendar.HOUR_OF_DAY);
            int aStartMinutes = aFinalStartCalendar.get(Calendar.MINUTE);
            int aStartSeconds = aFinalStartCalendar.get(Calendar.SECOND);
            long aStartTimeSeconds = aStartHour * 60 * 60 * 1000 + aStartMinutes * 60 * 1000 + aStartSeconds;

            //End Time
            SimpleDateFormat a24EndHourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // The end time goes through the same parse-and-shift steps as the start time.
            Date a24EndHourDt = a24EndHourSDF.parse(aEndTimeStr);
            Calendar aEndCalendar = Calendar.getInstance();
            aEndCalendar.setTime(a24EndHourDt);
            long aEndTimeMills = aEndCalendar.getTimeInMillis();
            long aEndDifferenceOffset = aEndTimeMills + aClientOffsetValue;
            Date aEndDate = new Date();
            aEndDate.setTime(aEndDifferenceOffset);
            Calendar aFinalEndCalendar = Calendar.getInstance();
            aFinalEndCalendar.setTime(aEndDate);
            int aEndHour = aFinalEndCalendar.get(Calendar.HOUR_OF_DAY);
            int aEndMinutes = aFinalEndCalendar.get(Calendar.MINUTE);
            int aEndSeconds = aFinalEndCalendar.get(Calendar.SECOND);
            long aEndTimeSeconds = aEndHour * 60 * 60 * 1000 + aEndMinutes * 60 * 1000 + aEndSeconds;


            //checking visibility report
            if (RTEHelper.isWithinHours(aStartTimeSeconds, aEndTimeSeconds, aCurrentTimeSeconds)) {
                aFinalVisilityStr = "1";
            } else {
                aFinalVisilityStr = "0";
            }


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return aFinalVisilityStr;
    }

    //Load Recommended Food Data
    private void loadGridMenuData(ArrayList<FoodListPojo> aRecommendedFoodList) {
        // Switches to the grid only when there are foods; with an empty list both views are left
        // as they were.
        if (aRecommendedFoodList.size() > 0) {
            myRecommendedGV.setVisibility(View.VISIBLE);
            myFoodLV.setVisibility(View.GONE);
        }
    }

    //Load Food Data
    private void loadFoodData(ArrayList<FoodListPojo> aFoodList) {
        // The list is shown and the grid hidden only for a non-empty list, the mirror of
        // loadGridMenuData.
        if (aFoodList.size() > 0) {
            myFoodLV.setVisibility(View.VISIBLE);
            myRecommendedGV.setVisibility(View.GONE);
        }
    }

    //Update Food Details
    public static void updateFoodDetails1() {
        // Static so other classes can call it without an instance. It uses the static context,
        // session, database helper and cart views of the latest instance, so an instance's
        // onCreate must have run first. It refreshes whichever of the three adapters are set, then
        // recomputes the cart bar the same way ShowCartInfo does. A non-numeric quantity or price,
        // or a missing string resource, is caught and printed, and the rest of the update is
        // skipped.
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);
        //Get From Database
        try {
            if (myExpandAdapter != null) {
                myExpandAdapter.notifyDataSetChanged();
            }
            if(myGridAdapter!=null)
            {
                myGridAdapter.notifyDataSetChanged();
            }

            if(myAdapter!=null)
            {
                myAdapter.notifyDataSetChanged();
            }
            int aFinalItem = 0;
            Float aFinalPrice = 0.0f;
            ArrayList<FoodListPojo> aFoodInfoList = myDBHelper.getFoodListInfoDetails();
            if (aFoodInfoList.size() > 0) {
                for (int i = 0; i < aFoodInfoList.size(); i++) {
                    aFinalItem += Integer.parseInt(aFoodInfoList.get(i).getFoodQty());
                    aFinalPrice = aFinalPrice + Float.parseFloat(aFoodInfoList.get(i).getFoodTotalPrice());
                }


                if (myCartLAY.getVisibility() == View.GONE) {
                    myCartLAY.setVisibility(View.VISIBLE);
                    Animation aBottomUpAnimation = AnimationUtils.loadAnimation(myContext, R.anim.slide_up);
                    myCartLAY.startAnimation(aBottomUpAnimation);
                }
                if (aFinalItem == 1) {
                    myItemCountTXT.setText(aFinalItem + " " + myContext.getResources().getString(R.string.item_TXT_slash) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(aFinalPrice));
                } else {
                    myItemCountTXT.setText(aFinalItem + " " + myContext.getResources().getString(R.string.items_TXT_slash) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(aFinalPrice));

                }

            } else {
                Animation aBottomUpAnimation = AnimationUtils.loadAnimation(myContext, R.anim.slide_down);
                myCartLAY.setVisibility(View.GONE);
                myCartLAY.startAnimation(aBottomUpAnimation);
            }


        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }


}
