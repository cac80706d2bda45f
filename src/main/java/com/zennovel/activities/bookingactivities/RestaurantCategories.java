/*
 * Shows one restaurant's menu as a list of categories, keeps a cart summary bar in step with a
 * local database, and lets the user pick a delivery slot, mark a favourite and go to checkout. On
 * create it reads the launch extras, fills the header, posts the restaurant id, time zone and user
 * id to the category service, and turns the JSON reply into MenuMainParentPojo groups for
 * MenuCategoryListAdapter. A "com.finish.schedule" broadcast that carries a chosen slot repeats
 * that load, but it judges each timed item against the slot instead of the current time. Several
 * views, helpers and the adapter sit in static fields so that the static updateFoodDetails can
 * refresh the cart bar from outside an instance, which works only after onCreate has set them.
 * Checkout either posts the cart to the server for a logged-in user or stores the restaurant
 * locally for a guest, and then opens HomeActivity.
 */
package com.zennovel.activities.bookingactivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.ScheduleLaterActvity;
import com.zennovel.adapters.MenuCategoryListAdapter;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.DDODBHelper;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.fragment.CartFragment;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.pojo.AddOnParentPojo;
import com.zennovel.pojo.AddonChildPojo;
import com.zennovel.pojo.FoodListPojo;
import com.zennovel.pojo.MenuFoodPojo;
import com.zennovel.pojo.MenuMainParentPojo;
import com.zennovel.pojo.MenuSubCategoryPojo;
import com.zennovel.pojo.MyCartPojo;
import com.zennovel.pojo.ScheduleSelectedPojo;
import com.zennovel.pojo.SelectedRestuarantPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.BoldCustomTextView;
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
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantCategories extends AppCompatHockeyApp implements Commonvalues, View.OnClickListener {

    private RelativeLayout myBackLAY;
    private ListView myCategoriesLV;
    /**
     * Copied from the launch intent in getIntentValues. getStringExtra returns null for a missing
     * key, so after onCreate any of these can be null rather than empty. myRestOpenTillStr is
     * parsed with the "hh:mm aa" pattern when the slot list is built, so it is expected in a form
     * such as "05:00 PM".
     */
    private String myRestIdStr = "", myRestNameStr = "", myRestAddressStr = "", myRestDeliveryTimeStr = "", myRestOpenTillStr = "", myRatingStr = "", myRestIImageURLStr = "";
    /**
     * The single list that both loaders clear and refill; loadNewCategoriesData passes this same
     * instance to each new adapter, so the adapter and this field share one list.
     */
    private ArrayList<MenuMainParentPojo> myMainMenuList;
    private BoldCustomTextView myRestNameTXT, myRestTitleNameTXT;
    private CustomTextView myRestAddressTXT, myRestTitleDeliveryTXT, myRestDeliveryTXT, myRestOpenTillTXT, myRestRatingTXT, myOfferTXT;
    private ImageView myDeliveryTimeIMG;
    /**
     * Static so that updateFoodDetails can write the cart summary without an instance. Each new
     * instance of this screen overwrites it in ClassAndWidgetInitialize, so it belongs to the most
     * recently created screen.
     */
    public static BoldCustomTextView  myItemCountTXT;
    private LinearLayout myDeliveryTimeLAY, myEmptyLAY, myOfferCardHintLAY;
    /**
     * The cart bar. It is shown with a slide-up animation when the local cart has rows and hidden
     * with a slide-down when it is empty; static for the same reason as the count text.
     */
    public static RelativeLayout myCartLAY;
    private ConnectionDetector myConnectionManager;
    /**
     * One loading dialog per kind of request: menu load, favourite toggle, scheduled load and
     * checkout. Each is created fresh just before its request, and that request's callbacks
     * dismiss it.
     */
    private ProgressLoading myDialog, myFavoritesDialog, mySchDialog, mySubDialog;
    private LinearLayout myOpenTillLAY;
    private LikeButton myFavorieLikeBTN;
    private ServiceRequest myRequest;
    /**
     * The local cart database and session are static so the static updateFoodDetails can read the
     * cart rows and the currency symbol; both are created in ClassAndWidgetInitialize.
     */
    public static DDODBHelper myDBHelper;
    public static SharedPreference mySession;
    private MaterialRefreshLayout mySwipeRefreshLayout;
    /**
     * Set first in onCreate. updateFoodDetails uses it as the Context for resources and
     * animations, so it refers to the latest instance that was created.
     */
    public static RestaurantCategories myActivity;
    /**
     * Stays null until the first successful list is loaded; loadNewCategoriesData replaces it on
     * every load that has data, and updateFoodDetails notifies it when it is not null.
     */
    public static MenuCategoryListAdapter myMainCatAdapter;
    /**
     * Delivery time text from the launch extras. setValues shows it, setFilterValues falls back to
     * it when no slot text is stored, and updateFoodDetails saves it to the session.
     */
    public static String myActualDeliveryTimeStr = "";
    /**
     * myRefreshStr holds "normal" or "swipe" and decides whether getListData shows its dialog.
     * myScheduleTimeStr holds the slot from the schedule broadcast in the form "hh:mm aa - hh:mm
     * aa" and is read only by getScheduleVisibility.
     */
    private String myRefreshStr = "normal", myRestStartTimeStr = "", myScheduleTimeStr = "";
    /**
     * Rebuilt on every onResume by getScheuduleTimeData; the first entry is a label string and
     * each later entry is a "from - to" slot.
     */
    private ArrayList<String> myFinalTimeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_category);
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), this);
        // myActivity must be set before anything else runs because updateFoodDetails can use it as
        // soon as the cart bar exists.
        myActivity = this;
        // The extras must be read before ClassAndWidgetInitialize, because setValues and the first
        // menu request use the restaurant id, name and times taken from them.
        getIntentValues();
        InitializeHeader();
        ClassAndWidgetInitialize();
        // The receiver is registered last, so a slot broadcast cannot start a scheduled load
        // before the views and helpers it uses exist.
        receiverInitialize();
    }

    /**
     * Stays null until receiverInitialize creates it; onDestroy unregisters it only when it is not
     * null.
     */
    receiver myReceiver;

    private void receiverInitialize() {
        try {
            // The receiver is created before registration, so it is non-null even if registration
            // throws; the exception is printed and the screen carries on without slot updates.
            myReceiver = new receiver();
            IntentFilter i = new IntentFilter();
            i.addAction("com.finish.schedule");
            RTEHelper.registerAppReceiver(this, myReceiver, i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // SCHEDULER ORDER RECEIVER
    class receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A slot picked on the scheduling screen arrives here as a "com.finish.schedule"
            // broadcast with the slot text in its SCHEDULE extra.
            Log.e("Intent", "action:" + intent.getAction());
            // The extras check reads this activity's own launch intent, not the broadcast, while
            // the slot itself comes from the broadcast's extras.
            if (getIntent().getExtras() != null && intent.getAction().equalsIgnoreCase("com.finish.schedule")) {
                myScheduleTimeStr = intent.getExtras().getString("SCHEDULE");
                // The menu is reloaded with each timed food item checked against the new slot.
                // Then the delivery label is updated from the session's stored slot details, not
                // from the broadcast text.
                getScheduleFoodListData();
                setFilterValues();
            }
        }
    }

    private void getIntentValues() {
        // Each extra overwrites its field's empty-string default, with null when the extra is
        // absent.
        if (getIntent() != null) {
            myRatingStr = getIntent().getStringExtra("rating");
            myRestIdStr = getIntent().getStringExtra("rest_id");
            myRestIImageURLStr = getIntent().getStringExtra("image_url");
            myRestNameStr = getIntent().getStringExtra("rest_name");
            myRestDeliveryTimeStr = getIntent().getStringExtra("rest_time");
            myRestOpenTillStr = getIntent().getStringExtra("closetime");
            myRestStartTimeStr = getIntent().getStringExtra("starttime");
            myRestAddressStr = getIntent().getStringExtra("address");
            myActualDeliveryTimeStr = getIntent().getStringExtra("actual_delivery");
        }
    }

    private void InitializeHeader() {
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_new_category_LAY_back);
        // The header back button only finishes the screen; unlike onBackPressed, it sends no
        // "com.finish.favoritespage" broadcast.
        myBackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void ClassAndWidgetInitialize() {
        // Helpers come before the views and the calls below them: setValues needs the views,
        // getFoodListData needs the connection check and session, and ShowCartInfo needs the
        // database and cart bar.
        myMainMenuList = new ArrayList<>();
        myFinalTimeList = new ArrayList<>();
        myDBHelper = new DDODBHelper(this);
        myConnectionManager = new ConnectionDetector(this);
        mySession = new SharedPreference(this);
        myCategoriesLV = (ListView) findViewById(R.id.activity_new_category_EXPLV);
        myRestNameTXT = (BoldCustomTextView) findViewById(R.id.activity_new_categories_TXT_rest_name);
        myRestAddressTXT = (CustomTextView) findViewById(R.id.activity_new_categories_TXT_rest_address);
        myRestTitleNameTXT = (BoldCustomTextView) findViewById(R.id.activity_new_category_TXT_title_rest_name);
        myRestTitleDeliveryTXT = (CustomTextView) findViewById(R.id.activity_new_category_TXT_title_delivery);
        myRestDeliveryTXT = (CustomTextView) findViewById(R.id.activity_new_category_TXT_delivery_time);
        myRestOpenTillTXT = (CustomTextView) findViewById(R.id.activity_new_category_TXT_time_display);
        myRestRatingTXT = (CustomTextView) findViewById(R.id.activity_new_category_TXT_rating);
        myOfferTXT = (CustomTextView) findViewById(R.id.activity_new_category_TXT_offer);
        myDeliveryTimeLAY = (LinearLayout) findViewById(R.id.activity_new_category_LAY_delivery);
        myEmptyLAY = (LinearLayout) findViewById(R.id.activity_new_category_LAY_empty);
        myCartLAY = (RelativeLayout) findViewById(R.id.activity_new_category_LAY_cart);
        myItemCountTXT = (BoldCustomTextView) findViewById(R.id.activity_new_category_TXT_count);
        myOfferCardHintLAY = (LinearLayout) findViewById(R.id.activity_new_category_LAY_offer);
        myDeliveryTimeIMG = (ImageView) findViewById(R.id.activity_new_category_IMG_spinnarrow);
        myFavorieLikeBTN = (LikeButton) findViewById(R.id.activity_new_category_LKE_BTN);
        mySwipeRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.activity_new_category_LAY_refresh);
        myOpenTillLAY = (LinearLayout) findViewById(R.id.activity_new_category_LAY_time_display_hint);

        // The blinking starts whether or not an offer is shown; the offer hint layout is hidden or
        // shown later by the menu response.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.blink);
        myOfferTXT.startAnimation(anim);

        // Header text first, then the network load. Listeners are attached next, and ShowCartInfo
        // shows the cart bar from rows already in the local database, so the bar can appear before
        // the menu arrives.
        setValues();
        getFoodListData();
        clickListener();
        ShowCartInfo();

        setRefreshing();

        // The favourite button is offered only to a logged-in user, because the favourite request
        // sends the session's user id.
        if (mySession.isLoggedIn()) {
            myFavorieLikeBTN.setVisibility(View.VISIBLE);
        } else {
            myFavorieLikeBTN.setVisibility(View.GONE);
        }
    }

    private void setRefreshing() {
        try {
            // A pull-to-refresh waits 850 ms and then reloads the menu without the progress
            // dialog, because the refresh layout draws its own indicator.
            mySwipeRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
                @Override
                public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                    // Must be set before the delayed load, since getListData reads it to skip the
                    // dialog.
                    myRefreshStr = "swipe";
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getFoodListData();
                            myRefreshStr = "normal";
                            // finishRefresh runs as soon as getFoodListData returns, so the
                            // refresh indicator stops without waiting for the menu reply.
                            mySwipeRefreshLayout.finishRefresh();
                        }
                    }, 850);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The slot list is rebuilt on every resume because its first slot starts two hours after
        // the current time.
        getScheuduleTimeData();
    }

    private void clickListener() {
        myDeliveryTimeLAY.setOnClickListener(this);
        myCartLAY.setOnClickListener(this);
        // Liking and unliking run the same request, which sends only the restaurant and user ids
        // and no liked/unliked flag.
        myFavorieLikeBTN.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                checkFavoritesValues();
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                checkFavoritesValues();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_new_category_LAY_cart:
                // Before leaving, the delivery label's current text is saved as the slot display
                // text, and the slot index is taken from the previously stored details, if any, so
                // the next screen sees the same choice.
                ScheduleSelectedPojo aScheduleSelectedInfo = new ScheduleSelectedPojo();
                aScheduleSelectedInfo.setScheduleDisplayTime(myRestDeliveryTXT.getText().toString());
                if (mySession.getScheduleSelectedDetails() != null) {
                    aScheduleSelectedInfo.setScheduleTimeIndex(mySession.getScheduleSelectedDetails().getScheduleTimeIndex());
                }
                mySession.putScheduleSelectedDetails(aScheduleSelectedInfo);
                // The closing time and address go to the session for later screens.
                mySession.putPreviousRestEndTime(myRestOpenTillStr);
                mySession.putSelectedRestAddress(myRestAddressStr);
                // A logged-in user's cart is posted to the server first, and navigation waits for
                // the reply. A guest goes straight to HomeActivity with the restaurant stored
                // locally.
                if (mySession.isLoggedIn()) {
                    ArrayList<MyCartPojo> myCartInfoList = myDBHelper.getMyCartInfo();
                    submitData(myCartInfoList);
                } else {

                    // The restaurant list screen is finished when it still exists, so the guest
                    // path leaves neither that screen nor this one behind HomeActivity.
                    if (RestuarantDetailsListScreen.myActivity != null) {
                        RestuarantDetailsListScreen.myActivity.finish();
                    }

                    // Restaurant details are saved to the local database for the guest cart, and
                    // the view-cart flag set next makes HomeActivity open on the cart.
                    SelectedRestuarantPojo aSelectedPojo = new SelectedRestuarantPojo();
                    aSelectedPojo.setRestuarantImageUrl(myRestIImageURLStr);
                    aSelectedPojo.setRestuarantName(myRestNameStr);
                    aSelectedPojo.setRestuaratnDeliveryTime(myRestDeliveryTimeStr);
                    aSelectedPojo.setRestuarantId(myRestIdStr);
                    myDBHelper.putRestuarantDetails(aSelectedPojo);
                    mySession.putIsViewCartStatus(true);
                    Intent aTabIntent = new Intent(RestaurantCategories.this, HomeActivity.class);
                    startActivity(aTabIntent);
                    finish();
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
                break;
            case R.id.activity_new_category_LAY_delivery:
                // The slot picker offers slots up to the restaurant's closing time
                Intent aScheduleIntent = new Intent(RestaurantCategories.this, ScheduleLaterActvity.class);
                aScheduleIntent.putExtra("OPEN_TIME", myRestOpenTillStr);
                startActivity(aScheduleIntent);
                break;
        }
    }

    // GET SCHEDULE FOOD ITEMS - FOR PARTICULAR RESTUARANT
    private void getScheduleFoodListData() {
        // A new dialog is created for each scheduled load. Without a connection the no-internet
        // layout is shown and nothing is requested, so the menu stays as it was.
        if (myConnectionManager.isConnectingToInternet()) {
            RTEHelper.showInternetLayoutActivty(this, false, R.id.activity_common_LAY_inflate_no_internet_restuarant_cat);
            mySchDialog = new ProgressLoading(this);
            if (!mySchDialog.isShowing()) {
                mySchDialog.show();
            }
            getScheduleListData();
        } else {
            RTEHelper.showInternetLayoutActivty(this, true, R.id.activity_common_LAY_inflate_no_internet_restuarant_cat);
        }
    }

    /**
     * Sends the same request as getListData, but timed items are judged against the chosen slot by
     * getScheduleVisibility, and the favourite state in the reply is not applied.
     */
    private void getScheduleListData() {
        TimeZone tz = TimeZone.getDefault();
        String aTimeZoneStr = tz.getID();
        Calendar mCal = Calendar.getInstance();
        // ZONE_OFFSET and DST_OFFSET are in milliseconds, and dividing by 60,000 gives the
        // device's offset in minutes; for UTC+05:30 that is 19,800,000 / 60,000 = 330.
        long aClientOffset = (mCal.get(Calendar.ZONE_OFFSET) + mCal.get(Calendar.DST_OFFSET)) / (60 * 1000);

        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("rest_id", myRestIdStr);
        jsonParams.put("client_timezone", aTimeZoneStr);
        jsonParams.put("client_offset", "" + aClientOffset);
        // The user id comes from the session's user details, so a session without user details
        // cannot build this request.
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());

        myRequest = new ServiceRequest(this);
        myRequest.makeServiceRequest(ServiceConstant.REST_CATEGORIES_LIST, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("get schedule", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    String aStatus = aObject.getString("status");
                    if (aStatus.equalsIgnoreCase("1")) {

                        // The list is cleared only for status "1". On any other status the old
                        // groups are shown again by loadNewCategoriesData.
                        myMainMenuList.clear();

                        JSONObject aPackageObject = aObject.getJSONObject("rest_package_charge");
                        // An empty package object leaves the stored charge untouched. A status of
                        // "false" or "0.00" stores "0", and anything else stores package_amount as
                        // the server sent it.
                        if (aPackageObject.length() > 0) {
                            if (aPackageObject.getString("package_status").equalsIgnoreCase("false") || aPackageObject.getString("package_status").equalsIgnoreCase("0.00")) {
                                mySession.putPackageCharge("0");
                            } else {
                                mySession.putPackageCharge(aPackageObject.getString("package_amount"));
                            }
                        }

                        // An empty offer object, or an offer_status other than "true", hides the
                        // hint layout. With offer_status "true" and no offer_type, the visibility
                        // and text are left as they were.
                        JSONObject aOfferObject = aObject.getJSONObject("rest_offer");
                        if (aOfferObject.length() > 0) {
                            if (aOfferObject.getString("offer_status").equalsIgnoreCase("true")) {
                                if (aOfferObject.has("offer_type")) {
                                    myOfferCardHintLAY.setVisibility(View.VISIBLE);
                                    // For a flat offer the text starts with the flat label,
                                    // currency symbol, amount and offer label; the amount loses
                                    // its decimals only when its fraction is "00".
                                    if (aOfferObject.getString("offer_type").equalsIgnoreCase("flat")) {
                                        String myFlatStr;
                                        String aFlatOfferStr = aOfferObject.getString("offer_amount");
                                        String[] aSpecialSplitStr = aFlatOfferStr.split("\\.");
                                        // Amounts are compared as text split on the dot. For
                                        // "50.00" the fraction is "00", so math(50.0f) prints
                                        // "50", while "49.50" is shown as sent.
                                        if (aSpecialSplitStr[1].equalsIgnoreCase("00")) {
                                            myFlatStr = getResources().getString(R.string.txt_flat) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + math(Float.parseFloat(aOfferObject.getString("offer_amount"))) + " " + getResources().getString(R.string.txt_offer) + " ";
                                        } else {
                                            myFlatStr = getResources().getString(R.string.txt_flat) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aOfferObject.getString("offer_amount") + " " + getResources().getString(R.string.txt_offer) + " ";
                                        }
                                        String aOrderAmountStr = aOfferObject.getString("target_amount");
                                        String[] aOrderValueStr = aOrderAmountStr.split("\\.");
                                        // A flat offer with a target amount whose whole part is 0
                                        // applies to every order. The hint card is hidden and the
                                        // "all items" text follows the flat offer instead of a threshold.
                                        if (aOrderValueStr[0].equalsIgnoreCase("0")) {
                                            myOfferCardHintLAY.setVisibility(View.GONE);
                                            myOfferTXT.setText(myFlatStr + getResources().getString(R.string.txt_all_items));
                                        } else {
                                            myOfferCardHintLAY.setVisibility(View.VISIBLE);
                                            // With target "200.00" the text ends with the
                                            // order-above label, symbol and "200"; with "199.50"
                                            // it ends with "199.50".
                                            if (aOrderValueStr[1].equalsIgnoreCase("00")) {
                                                myOfferTXT.setText(myFlatStr + " " + getResources().getString(R.string.txt_order_above) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + math(Float.parseFloat(aOfferObject.getString("target_amount"))));
                                            } else {
                                                myOfferTXT.setText(myFlatStr + " " + getResources().getString(R.string.txt_order_above) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aOfferObject.getString("target_amount"));
                                            }
                                        }
                                    } else {
                                        // Any offer_type other than "flat" is treated as a
                                        // percentage offer, and the hint layout is shown for every
                                        // target amount.
                                        myOfferCardHintLAY.setVisibility(View.VISIBLE);
                                        String myPercentageStr;
                                        String aFlatOfferStr = aOfferObject.getString("offer_amount");
                                        String[] aSpecialSplitStr = aFlatOfferStr.split("\\.");
                                        if (aSpecialSplitStr[1].equalsIgnoreCase("00")) {
                                            myPercentageStr = math(Float.parseFloat(aOfferObject.getString("offer_amount"))) + " " + getResources().getString(R.string.txt_percentage_offer) + " ";
                                        } else {
                                            myPercentageStr = aOfferObject.getString("offer_amount") + " " + getResources().getString(R.string.txt_percentage_offer) + " ";
                                        }
                                        String aOrderAmountStr = aOfferObject.getString("target_amount");
                                        String[] aOrderValue = aOrderAmountStr.split("\\.");
                                        // Both the target and max_off lose their decimals only
                                        // when both fractions are "00". If only the target's
                                        // fraction is "00", the target is rounded and max_off is
                                        // printed raw. If the target's fraction is not "00", both
                                        // are printed raw: for offer "10.00", target "199.50" and
                                        // max "40.00", the text reads "10 <percentage label>
                                        // <order above> <symbol> 199.50 <discount> <symbol>
                                        // 40.00".
                                        if (aOrderValue[1].equalsIgnoreCase("00")) {
                                            String aMaxAmountStr = aOfferObject.getString("max_off");
                                            String[] aMaxValue = aMaxAmountStr.split("\\.");
                                            if (aMaxValue[1].equalsIgnoreCase("00")) {
                                                myOfferTXT.setText(myPercentageStr + " " + getResources().getString(R.string.txt_order_above) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + math(Float.parseFloat(aOfferObject.getString("target_amount"))) + " " + getResources().getString(R.string.txt_discount) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + math(Float.parseFloat(aOfferObject.getString("max_off"))));
                                            } else {
                                                myOfferTXT.setText(myPercentageStr + " " + getResources().getString(R.string.txt_order_above) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + math(Float.parseFloat(aOfferObject.getString("target_amount"))) + " " + getResources().getString(R.string.txt_discount) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aOfferObject.getString("max_off"));
                                            }
                                        } else {
                                            myOfferTXT.setText(myPercentageStr + " " + getResources().getString(R.string.txt_order_above) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aOfferObject.getString("target_amount") + " " + getResources().getString(R.string.txt_discount) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aOfferObject.getString("max_off"));
                                        }
                                    }
                                }
                            } else {
                                myOfferCardHintLAY.setVisibility(View.GONE);
                            }
                        } else {
                            myOfferCardHintLAY.setVisibility(View.GONE);
                        }


                        // The recommended group is added before the main categories, so it is the
                        // first row. It is added even when its food list is empty, and then its
                        // display type and food list are not set.
                        JSONObject aRecommendedObject = aObject.getJSONObject("recommended");
                        if (aRecommendedObject.length() > 0) {
                            MenuMainParentPojo aMainParentPojo1 = new MenuMainParentPojo();
                            aMainParentPojo1.setMainParentCategoriesName(aRecommendedObject.getString("name"));
                            aMainParentPojo1.setMainParentCategoriesId(aRecommendedObject.getString("_id"));
                            JSONArray aRecommendFoodDetailsArray = aRecommendedObject.getJSONArray("foodDetails");
                            if (aRecommendFoodDetailsArray.length() > 0) {
                                // Display type "1" marks a group that holds foods directly; "2"
                                // marks one that holds subcategories.
                                aMainParentPojo1.setMainDisplayType("1");
                                ArrayList<MenuFoodPojo> aMenuFoodPojoList = new ArrayList<>();
                                for (int b = 0; b < aRecommendFoodDetailsArray.length(); b++) {
                                    JSONObject aFoodDetailObject = aRecommendFoodDetailsArray.getJSONObject(b);
                                    MenuFoodPojo aMenuFoodPojo = new MenuFoodPojo();
                                    aMenuFoodPojo.setMenuFoodInfoName(aFoodDetailObject.getString("name"));
                                    aMenuFoodPojo.setMenuFoodInfoDescription(aFoodDetailObject.getString("description"));
                                    aMenuFoodPojo.setMenuFoodInfoID(aFoodDetailObject.getString("_id"));
                                    aMenuFoodPojo.setMenuFoodInfoPrice(aFoodDetailObject.getString("price"));
                                    aMenuFoodPojo.setMenuFoodInfoAvatar(aFoodDetailObject.getString("avatar"));
                                    aMenuFoodPojo.setMenuFoodInfoVisibility(aFoodDetailObject.getString("visibility"));
                                    aMenuFoodPojo.setMenuFoodInfoMore(aFoodDetailObject.getString("more"));

                                    // An availability of "0" marks the item unavailable. For "1"
                                    // with a food_time status of "1", the item is checked against
                                    // the selected slot. For any other value, that setter is not
                                    // called for this item.
                                    if (aFoodDetailObject.getString("food_availability").equalsIgnoreCase("0")) {
                                        aMenuFoodPojo.setMenuFoodVisiblity("0");
                                    } else if (aFoodDetailObject.getString("food_availability").equalsIgnoreCase("1")) {
                                        JSONObject aFoodTimeObject = aFoodDetailObject.getJSONObject("food_time");
                                        if (aFoodTimeObject.getString("status").equalsIgnoreCase("1")) {
                                            aMenuFoodPojo.setMenuFoodVisiblity(getScheduleVisibility(aFoodTimeObject.getString("from_time"), aFoodTimeObject.getString("to_time")));
                                        }
                                    }

                                    aMenuFoodPojo.setFoodOfferStatus(aFoodDetailObject.getString("offer"));
                                    if (aFoodDetailObject.getString("offer").equalsIgnoreCase("yes")) {
                                        // Despite its name, the stored value is the discount
                                        // amount, price / 100 × offer_percent: for price "250" and
                                        // offer_percent "10" it is 25.0, stored as "25.0". Items
                                        // without an offer store "0".
                                        double aPercentageEstimateTotal = Double.parseDouble(aFoodDetailObject.getString("price"));
                                        double aPercentageOfferAmount = Double.parseDouble(aFoodDetailObject.getString("offer_percent"));
                                        aMenuFoodPojo.setFoodOfferPercent(String.valueOf(Float.parseFloat(String.valueOf((aPercentageEstimateTotal / 100) * aPercentageOfferAmount))));
                                    } else {
                                        aMenuFoodPojo.setFoodOfferPercent("0");
                                    }

                                    aMenuFoodPojoList.add(aMenuFoodPojo);
                                }
                                aMainParentPojo1.setFoodPojo(aMenuFoodPojoList);
                            }
                            myMainMenuList.add(aMainParentPojo1);
                        }

                        // The reply's "list" object holds the main categories, each with optional
                        // subcategories and optional direct foods.
                        JSONObject aResponseObject = aObject.getJSONObject("list");

                        JSONArray aMainCategoriesArray = aResponseObject.getJSONArray("mainCategories");
                        for (int i = 0; i < aMainCategoriesArray.length(); i++) {
                            JSONObject aMainCategoryObject = aMainCategoriesArray.getJSONObject(i);
                            MenuMainParentPojo aMainParentPojo = new MenuMainParentPojo();
                            aMainParentPojo.setMainParentRestaurantId(aMainCategoryObject.getString("restaurant"));
                            aMainParentPojo.setMainParentCategoriesName(aMainCategoryObject.getString("name"));
                            aMainParentPojo.setMainParentCategoriesId(aMainCategoryObject.getString("_id"));
                            aMainParentPojo.setMainParentCategoriesLength(aMainCategoryObject.getString("subCategoriesLength"));

                            JSONArray aSubCategoriesArray = aMainCategoryObject.getJSONArray("subCategories");
                            if (aSubCategoriesArray.length() > 0) {
                                // Set to "2" here, but the type becomes "1" further down when the
                                // category also has direct foods, so a category holding both is
                                // shown as a flat list.
                                aMainParentPojo.setMainDisplayType("2");
                                ArrayList<MenuSubCategoryPojo> aSubCategoryList = new ArrayList<>();
                                for (int l = 0; l < aSubCategoriesArray.length(); l++) {
                                    JSONObject aMainSubCategoriesObject = aSubCategoriesArray.getJSONObject(l);
                                    MenuSubCategoryPojo aMainSubCategoryPojo = new MenuSubCategoryPojo();
                                    aMainSubCategoryPojo.setMenuSubCatInfoId(aMainSubCategoriesObject.getString("_id"));
                                    aMainSubCategoryPojo.setMenuSubCatInfoName(aMainSubCategoriesObject.getString("name"));
                                    JSONArray aFoodDetailsArray = aMainSubCategoriesObject.getJSONArray("foodDetails");
                                    // A subcategory with no foods is dropped; only subcategories
                                    // with at least one food reach aSubCategoryList.
                                    if (aFoodDetailsArray.length() > 0) {
                                        ArrayList<MenuFoodPojo> aSubCategoryFoodList = new ArrayList<>();
                                        for (int m = 0; m < aFoodDetailsArray.length(); m++) {
                                            JSONObject aSubCategoriesObject = aFoodDetailsArray.getJSONObject(m);
                                            MenuFoodPojo aSubCatFoodPojo = new MenuFoodPojo();
                                            aSubCatFoodPojo.setMenuFoodInfoName(aSubCategoriesObject.getString("name"));
                                            aSubCatFoodPojo.setMenuFoodInfoDescription(aSubCategoriesObject.getString("description"));
                                            aSubCatFoodPojo.setMenuFoodInfoSlug(aSubCategoriesObject.getString("slug"));
                                            aSubCatFoodPojo.setMenuFoodInfoID(aSubCategoriesObject.getString("_id"));
                                            aSubCatFoodPojo.setMenuFoodInfoPrice(aSubCategoriesObject.getString("price"));
                                            aSubCatFoodPojo.setMenuFoodInfoAvatar(aSubCategoriesObject.getString("avatar"));
                                            aSubCatFoodPojo.setMenuFoodVisiblity(aSubCategoriesObject.getString("visibility"));
                                            aSubCatFoodPojo.setMenuFoodInfoMore(aSubCategoriesObject.getString("more"));

                                            if (aSubCategoriesObject.getString("food_availability").equalsIgnoreCase("0")) {
                                                aSubCatFoodPojo.setMenuFoodInfoVisibility("0");
                                            } else if (aSubCategoriesObject.getString("food_availability").equalsIgnoreCase("1")) {
                                                JSONObject aFoodTimeObject = aSubCategoriesObject.getJSONObject("food_time");
                                                if (aFoodTimeObject.getString("status").equalsIgnoreCase("1")) {
                                                    aSubCatFoodPojo.setMenuFoodInfoVisibility(getScheduleVisibility(aFoodTimeObject.getString("from_time"), aFoodTimeObject.getString("to_time")));
                                                }
                                            }

                                            aSubCatFoodPojo.setFoodOfferStatus(aSubCategoriesObject.getString("offer"));
                                            if (aSubCategoriesObject.getString("offer").equalsIgnoreCase("yes")) {
                                                double aPercentageEstimateTotal = Double.parseDouble(aSubCategoriesObject.getString("price"));
                                                double aPercentageOfferAmount = Double.parseDouble(aSubCategoriesObject.getString("offer_percent"));
                                                aSubCatFoodPojo.setFoodOfferPercent(String.valueOf(Float.parseFloat(String.valueOf((aPercentageEstimateTotal / 100) * aPercentageOfferAmount))));
                                            } else {
                                                aSubCatFoodPojo.setFoodOfferPercent("0");
                                            }

                                            aSubCategoryFoodList.add(aSubCatFoodPojo);
                                        }
                                        aMainSubCategoryPojo.setSubCatFoodPojo(aSubCategoryFoodList);
                                        aSubCategoryList.add(aMainSubCategoryPojo);
                                    }
                                    // Called on every pass with the same list instance, so the
                                    // category ends up holding every non-empty subcategory.
                                    aMainParentPojo.setSubcategoryPojo(aSubCategoryList);
                                }
                            }

                            JSONArray aFoodDetailArray = aMainCategoryObject.getJSONArray("foodDetails");
                            if (aFoodDetailArray.length() > 0) {
                                aMainParentPojo.setMainDisplayType("1");
                                ArrayList<MenuFoodPojo> aMenuFoodPojoList = new ArrayList<>();
                                for (int k = 0; k < aFoodDetailArray.length(); k++) {
                                    JSONObject aFoodDetailObject = aFoodDetailArray.getJSONObject(k);
                                    MenuFoodPojo aMenuFoodPojo = new MenuFoodPojo();
                                    aMenuFoodPojo.setMenuFoodInfoName(aFoodDetailObject.getString("name"));
                                    aMenuFoodPojo.setMenuFoodInfoDescription(aFoodDetailObject.getString("description"));
                                    aMenuFoodPojo.setMenuFoodInfoSlug(aFoodDetailObject.getString("slug"));
                                    aMenuFoodPojo.setMenuFoodInfoID(aFoodDetailObject.getString("_id"));
                                    aMenuFoodPojo.setMenuFoodInfoPrice(aFoodDetailObject.getString("price"));
                                    aMenuFoodPojo.setMenuFoodInfoAvatar(aFoodDetailObject.getString("avatar"));
                                    aMenuFoodPojo.setMenuFoodVisiblity(aFoodDetailObject.getString("visibility"));
                                    aMenuFoodPojo.setMenuFoodInfoMore(aFoodDetailObject.getString("more"));

                                    aMenuFoodPojo.setFoodOfferStatus(aFoodDetailObject.getString("offer"));
                                    if (aFoodDetailObject.getString("food_availability").equalsIgnoreCase("0")) {
                                        aMenuFoodPojo.setMenuFoodInfoVisibility("0");
                                    } else if (aFoodDetailObject.getString("food_availability").equalsIgnoreCase("1")) {
                                        JSONObject aFoodTimeObject = aFoodDetailObject.getJSONObject("food_time");
                                        if (aFoodTimeObject.getString("status").equalsIgnoreCase("1")) {
                                            aMenuFoodPojo.setMenuFoodInfoVisibility(getScheduleVisibility(aFoodTimeObject.getString("from_time"), aFoodTimeObject.getString("to_time")));
                                        }
                                    }

                                    if (aFoodDetailObject.getString("offer").equalsIgnoreCase("yes")) {
                                        double aPercentageEstimateTotal = Double.parseDouble(aFoodDetailObject.getString("price"));
                                        double aPercentageOfferAmount = Double.parseDouble(aFoodDetailObject.getString("offer_percent"));
                                        aMenuFoodPojo.setFoodOfferPercent(String.valueOf(Float.parseFloat(String.valueOf((aPercentageEstimateTotal / 100) * aPercentageOfferAmount))));
                                    } else {
                                        aMenuFoodPojo.setFoodOfferPercent("0");
                                    }
                                    aMenuFoodPojoList.add(aMenuFoodPojo);
                                }
                                aMainParentPojo.setFoodPojo(aMenuFoodPojoList);
                            }
                            myMainMenuList.add(aMainParentPojo);
                        }
                    } else {
                        // On a non-"1" status the server's errors text is shown in an alert; a
                        // reply without "errors" throws, the exception is printed, and the list
                        // below is not reloaded.
                        RTEHelper.showResponseErrorAlert(RestaurantCategories.this, aObject.getString("errors"));
                    }
                    // Runs after both outcomes. On the first load after an error status the list
                    // is still empty, so the empty layout shows.
                    loadNewCategoriesData(myMainMenuList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissed after parsing whether it succeeded or not. The error callback does the
                // same when the request itself fails.
                if (mySchDialog.isShowing()) {
                    mySchDialog.dismiss();
                }
            }

            @Override
            public void onErrorListener() {
                if (mySchDialog.isShowing()) {
                    mySchDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is removed with the platform's unregisterReceiver, although it was
        // registered through RTEHelper.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
    }

    private void setValues() {
        try {
            // One decimal place for the rating, so "3.86" is shown as "3.9".
            DecimalFormat aDecimalFormat = new DecimalFormat("0.0");
            aDecimalFormat.setMaximumFractionDigits(1);
            myRestNameTXT.setText(myRestNameStr);
            myRestTitleNameTXT.setText(myRestNameStr);
            myRestAddressTXT.setText(myRestAddressStr);
            myRestTitleDeliveryTXT.setText(myRestAddressStr);
            myRestOpenTillTXT.setText(myRestOpenTillStr);
            // A rating that is not a number throws here; the catch below then skips the delivery
            // label, which is set after this line.
            myRestRatingTXT.setText(aDecimalFormat.format(Float.parseFloat(myRatingStr)));
            myRestDeliveryTXT.setText(myActualDeliveryTimeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFilterValues() {
        // Nothing changes when no slot details are stored. An empty display time falls back to the
        // delivery time from the launch extras.
        if (mySession.getScheduleSelectedDetails() != null) {
            if (mySession.getScheduleSelectedDetails().getScheduleDisplayTime().equalsIgnoreCase("")) {
                myRestDeliveryTXT.setText(myActualDeliveryTimeStr);
            } else {
                myRestDeliveryTXT.setText(mySession.getScheduleSelectedDetails().getScheduleDisplayTime());
            }
        }
    }

    private void getFoodListData() {
        // Without a connection, only the no-internet layout is shown and the current menu stays.
        if (myConnectionManager.isConnectingToInternet()) {
            RTEHelper.showInternetLayoutActivty(this, false, R.id.activity_common_LAY_inflate_no_internet_restuarant_cat);
            getListData();
        } else {
            RTEHelper.showInternetLayoutActivty(this, true, R.id.activity_common_LAY_inflate_no_internet_restuarant_cat);
        }
    }

    /**
     * Loads the menu with timed items judged against the current time by getVisibilityDetails.
     * Unlike the scheduled load, it also sets the favourite button from the reply.
     */
    private void getListData() {
        // A swipe refresh skips the progress dialog because the refresh layout shows its own
        // indicator. myRefreshStr is set back to "normal" once that load starts, so later loads
        // show the dialog.
        if (myRefreshStr.equalsIgnoreCase("normal")) {
            myDialog = new ProgressLoading(this);
            if (!myDialog.isShowing()) {
                myDialog.show();
            }
        }

        TimeZone tz = TimeZone.getDefault();
        String aTimeZoneStr = tz.getID();
        Calendar mCal = Calendar.getInstance();
        long aClientOffset = (mCal.get(Calendar.ZONE_OFFSET) + mCal.get(Calendar.DST_OFFSET)) / (60 * 1000);

        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("rest_id", myRestIdStr);
        jsonParams.put("client_timezone", aTimeZoneStr);
        jsonParams.put("client_offset", "" + aClientOffset);
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());

        myRequest = new ServiceRequest(this);
        myRequest.makeServiceRequest(ServiceConstant.REST_CATEGORIES_LIST, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("get Menu", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    String aStatus = aObject.getString("status");
                    if (aStatus.equalsIgnoreCase("1")) {
                        // A "favourite" value of "1" shows the button as liked; any other value
                        // shows it unliked.
                        if (aObject.getString("favourite").equalsIgnoreCase("1")) {
                            myFavorieLikeBTN.setLiked(true);
                        } else {
                            myFavorieLikeBTN.setLiked(false);
                        }
                        myMainMenuList.clear();

                        // Same package charge rules as the scheduled load: an empty object keeps
                        // the stored charge, "false" or "0.00" stores "0".
                        JSONObject aPackageObject = aObject.getJSONObject("rest_package_charge");
                        if (aPackageObject.length() > 0) {
                            if (aPackageObject.getString("package_status").equalsIgnoreCase("false") || aPackageObject.getString("package_status").equalsIgnoreCase("0.00")) {
                                mySession.putPackageCharge("0");
                            } else {
                                mySession.putPackageCharge(aPackageObject.getString("package_amount"));
                            }
                        }

                        JSONObject aOfferObject = aObject.getJSONObject("rest_offer");
                        if (aOfferObject.length() > 0) {
                            if (aOfferObject.getString("offer_status").equalsIgnoreCase("true")) {
                                if (aOfferObject.has("offer_type")) {
                                    myOfferCardHintLAY.setVisibility(View.VISIBLE);
                                    if (aOfferObject.getString("offer_type").equalsIgnoreCase("flat")) {
                                        String myFlatStr;
                                        String aFlatOfferStr = aOfferObject.getString("offer_amount");
                                        String[] aSpecialSplitStr = aFlatOfferStr.split("\\.");
                                        if (aSpecialSplitStr[1].equalsIgnoreCase("00")) {
                                            myFlatStr = getResources().getString(R.string.txt_flat) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + math(Float.parseFloat(aOfferObject.getString("offer_amount"))) + " " + getResources().getString(R.string.txt_offer) + " ";
                                        } else {
                                            myFlatStr = getResources().getString(R.string.txt_flat) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aOfferObject.getString("offer_amount") + " " + getResources().getString(R.string.txt_offer) + " ";
                                        }
                                        String aOrderAmountStr = aOfferObject.getString("target_amount");
                                        String[] aOrderValueStr = aOrderAmountStr.split("\\.");
                                        // As in the scheduled load, a target whose whole part is
                                        // "0" gives the all-items text with the hint layout
                                        // hidden.
                                        if (aOrderValueStr[0].equalsIgnoreCase("0")) {
                                            myOfferCardHintLAY.setVisibility(View.GONE);
                                            myOfferTXT.setText(myFlatStr + getResources().getString(R.string.txt_all_items));
                                        } else {
                                            myOfferCardHintLAY.setVisibility(View.VISIBLE);
                                            if (aOrderValueStr[1].equalsIgnoreCase("00")) {
                                                myOfferTXT.setText(myFlatStr + " " + getResources().getString(R.string.txt_order_above) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + math(Float.parseFloat(aOfferObject.getString("target_amount"))));
                                            } else {
                                                myOfferTXT.setText(myFlatStr + " " + getResources().getString(R.string.txt_order_above) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aOfferObject.getString("target_amount"));
                                            }
                                        }
                                    } else {
                                        myOfferCardHintLAY.setVisibility(View.VISIBLE);
                                        String myPercentageStr;
                                        String aFlatOfferStr = aOfferObject.getString("offer_amount");
                                        String[] aSpecialSplitStr = aFlatOfferStr.split("\\.");
                                        if (aSpecialSplitStr[1].equalsIgnoreCase("00")) {
                                            myPercentageStr = math(Float.parseFloat(aOfferObject.getString("offer_amount"))) + " " + getResources().getString(R.string.txt_percentage_offer) + " ";
                                        } else {
                                            myPercentageStr = aOfferObject.getString("offer_amount") + " " + getResources().getString(R.string.txt_percentage_offer) + " ";
                                        }
                                        String aOrderAmountStr = aOfferObject.getString("target_amount");
                                        String[] aOrderValue = aOrderAmountStr.split("\\.");
                                        // As in the scheduled load, decimals are dropped only
                                        // where the text fraction is "00", and both numbers are
                                        // printed raw when the target's fraction is not "00".
                                        if (aOrderValue[1].equalsIgnoreCase("00")) {
                                            String aMaxAmountStr = aOfferObject.getString("max_off");
                                            String[] aMaxValue = aMaxAmountStr.split("\\.");
                                            if (aMaxValue[1].equalsIgnoreCase("00")) {
                                                myOfferTXT.setText(myPercentageStr + " " + getResources().getString(R.string.txt_order_above) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + math(Float.parseFloat(aOfferObject.getString("target_amount"))) + " " + getResources().getString(R.string.txt_discount) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + math(Float.parseFloat(aOfferObject.getString("max_off"))));
                                            } else {
                                                myOfferTXT.setText(myPercentageStr + " " + getResources().getString(R.string.txt_order_above) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + math(Float.parseFloat(aOfferObject.getString("target_amount"))) + " " + getResources().getString(R.string.txt_discount) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aOfferObject.getString("max_off"));
                                            }
                                        } else {
                                            myOfferTXT.setText(myPercentageStr + " " + getResources().getString(R.string.txt_order_above) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aOfferObject.getString("target_amount") + " " + getResources().getString(R.string.txt_discount) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aOfferObject.getString("max_off"));
                                        }
                                    }

                                }
                            } else {
                                myOfferCardHintLAY.setVisibility(View.GONE);
                            }
                        } else {
                            myOfferCardHintLAY.setVisibility(View.GONE);
                        }

                        // The recommended group is again placed first, with the same empty-food
                        // case as in the scheduled load.
                        JSONObject aRecommendedObject = aObject.getJSONObject("recommended");
                        if (aRecommendedObject.length() > 0) {
                            MenuMainParentPojo aMainParentPojo1 = new MenuMainParentPojo();
                            aMainParentPojo1.setMainParentCategoriesName(aRecommendedObject.getString("name"));
                            aMainParentPojo1.setMainParentCategoriesId(aRecommendedObject.getString("_id"));
                            JSONArray aRecommendFoodDetailsArray = aRecommendedObject.getJSONArray("foodDetails");
                            if (aRecommendFoodDetailsArray.length() > 0) {
                                aMainParentPojo1.setMainDisplayType("1");
                                ArrayList<MenuFoodPojo> aMenuFoodPojoList = new ArrayList<>();
                                for (int b = 0; b < aRecommendFoodDetailsArray.length(); b++) {
                                    JSONObject aFoodDetailObject = aRecommendFoodDetailsArray.getJSONObject(b);
                                    MenuFoodPojo aMenuFoodPojo = new MenuFoodPojo();
                                    aMenuFoodPojo.setMenuFoodInfoName(aFoodDetailObject.getString("name"));
                                    aMenuFoodPojo.setMenuFoodInfoDescription(aFoodDetailObject.getString("description"));
                                    aMenuFoodPojo.setMenuFoodInfoID(aFoodDetailObject.getString("_id"));
                                    aMenuFoodPojo.setMenuFoodInfoPrice(aFoodDetailObject.getString("price"));
                                    aMenuFoodPojo.setMenuFoodInfoAvatar(aFoodDetailObject.getString("avatar"));
                                    aMenuFoodPojo.setMenuFoodInfoVisibility(aFoodDetailObject.getString("visibility"));
                                    aMenuFoodPojo.setMenuFoodInfoMore(aFoodDetailObject.getString("more"));

                                    if (aFoodDetailObject.getString("food_availability").equalsIgnoreCase("0")) {
                                        aMenuFoodPojo.setMenuFoodVisiblity("0");
                                    } else if (aFoodDetailObject.getString("food_availability").equalsIgnoreCase("1")) {
                                        JSONObject aFoodTimeObject = aFoodDetailObject.getJSONObject("food_time");
                                        if (aFoodTimeObject.getString("status").equalsIgnoreCase("1")) {
                                            // getVisibilityDetails compares the item's window with
                                            // the device's current time of day rather than with a
                                            // chosen slot.
                                            aMenuFoodPojo.setMenuFoodVisiblity(getVisibilityDetails(aFoodTimeObject.getString("from_time"), aFoodTimeObject.getString("to_time")));
                                        }
                                    }

                                    aMenuFoodPojo.setFoodOfferStatus(aFoodDetailObject.getString("offer"));
                                    if (aFoodDetailObject.getString("offer").equalsIgnoreCase("yes")) {
                                        double aPercentageEstimateTotal = Double.parseDouble(aFoodDetailObject.getString("price"));
                                        double aPercentageOfferAmount = Double.parseDouble(aFoodDetailObject.getString("offer_percent"));
                                        // Stores the discount amount, price / 100 × offer_percent,
                                        // as in the scheduled load.
                                        aMenuFoodPojo.setFoodOfferPercent(String.valueOf(Float.parseFloat(String.valueOf((aPercentageEstimateTotal / 100) * aPercentageOfferAmount))));
                                    } else {
                                        aMenuFoodPojo.setFoodOfferPercent("0");
                                    }

                                    aMenuFoodPojoList.add(aMenuFoodPojo);
                                }
                                aMainParentPojo1.setFoodPojo(aMenuFoodPojoList);
                            }
                            myMainMenuList.add(aMainParentPojo1);
                        }

                        JSONObject aResponseObject = aObject.getJSONObject("list");

                        JSONArray aMainCategoriesArray = aResponseObject.getJSONArray("mainCategories");
                        for (int i = 0; i < aMainCategoriesArray.length(); i++) {
                            JSONObject aMainCategoryObject = aMainCategoriesArray.getJSONObject(i);
                            MenuMainParentPojo aMainParentPojo = new MenuMainParentPojo();
                            aMainParentPojo.setMainParentRestaurantId(aMainCategoryObject.getString("restaurant"));
                            aMainParentPojo.setMainParentCategoriesName(aMainCategoryObject.getString("name"));
                            aMainParentPojo.setMainParentCategoriesId(aMainCategoryObject.getString("_id"));
                            aMainParentPojo.setMainParentCategoriesLength(aMainCategoryObject.getString("subCategoriesLength"));

                            JSONArray aSubCategoriesArray = aMainCategoryObject.getJSONArray("subCategories");
                            if (aSubCategoriesArray.length() > 0) {
                                // Later replaced by "1" when the category also has direct foods.
                                aMainParentPojo.setMainDisplayType("2");
                                ArrayList<MenuSubCategoryPojo> aSubCategoryList = new ArrayList<>();
                                for (int l = 0; l < aSubCategoriesArray.length(); l++) {
                                    JSONObject aMainSubCategoriesObject = aSubCategoriesArray.getJSONObject(l);
                                    MenuSubCategoryPojo aMainSubCategoryPojo = new MenuSubCategoryPojo();
                                    aMainSubCategoryPojo.setMenuSubCatInfoId(aMainSubCategoriesObject.getString("_id"));
                                    aMainSubCategoryPojo.setMenuSubCatInfoName(aMainSubCategoriesObject.getString("name"));
                                    JSONArray aFoodDetailsArray = aMainSubCategoriesObject.getJSONArray("foodDetails");
                                    if (aFoodDetailsArray.length() > 0) {
                                        ArrayList<MenuFoodPojo> aSubCategoryFoodList = new ArrayList<>();
                                        for (int m = 0; m < aFoodDetailsArray.length(); m++) {
                                            JSONObject aSubCategoriesObject = aFoodDetailsArray.getJSONObject(m);
                                            MenuFoodPojo aSubCatFoodPojo = new MenuFoodPojo();
                                            aSubCatFoodPojo.setMenuFoodInfoName(aSubCategoriesObject.getString("name"));
                                            aSubCatFoodPojo.setMenuFoodInfoDescription(aSubCategoriesObject.getString("description"));
                                            aSubCatFoodPojo.setMenuFoodInfoSlug(aSubCategoriesObject.getString("slug"));
                                            aSubCatFoodPojo.setMenuFoodInfoID(aSubCategoriesObject.getString("_id"));
                                            aSubCatFoodPojo.setMenuFoodInfoPrice(aSubCategoriesObject.getString("price"));
                                            aSubCatFoodPojo.setMenuFoodInfoAvatar(aSubCategoriesObject.getString("avatar"));
                                            aSubCatFoodPojo.setMenuFoodVisiblity(aSubCategoriesObject.getString("visibility"));
                                            aSubCatFoodPojo.setMenuFoodInfoMore(aSubCategoriesObject.getString("more"));

                                            if (aSubCategoriesObject.getString("food_availability").equalsIgnoreCase("0")) {
                                                aSubCatFoodPojo.setMenuFoodInfoVisibility("0");
                                            } else if (aSubCategoriesObject.getString("food_availability").equalsIgnoreCase("1")) {
                                                JSONObject aFoodTimeObject = aSubCategoriesObject.getJSONObject("food_time");
                                                if (aFoodTimeObject.getString("status").equalsIgnoreCase("1")) {
                                                    // The same window check as for recommended items,
                                                    // against the current time.
                                                    aSubCatFoodPojo.setMenuFoodInfoVisibility(getVisibilityDetails(aFoodTimeObject.getString("from_time"), aFoodTimeObject.getString("to_time")));
                                                }
                                            }

                                            aSubCatFoodPojo.setFoodOfferStatus(aSubCategoriesObject.getString("offer"));
                                            if (aSubCategoriesObject.getString("offer").equalsIgnoreCase("yes")) {
                                                double aPercentageEstimateTotal = Double.parseDouble(aSubCategoriesObject.getString("price"));
                                                double aPercentageOfferAmount = Double.parseDouble(aSubCategoriesObject.getString("offer_percent"));
                                                aSubCatFoodPojo.setFoodOfferPercent(String.valueOf(Float.parseFloat(String.valueOf((aPercentageEstimateTotal / 100) * aPercentageOfferAmount))));
                                            } else {
                                                aSubCatFoodPojo.setFoodOfferPercent("0");
                                            }
                                            aSubCategoryFoodList.add(aSubCatFoodPojo);
                                        }
                                        aMainSubCategoryPojo.setSubCatFoodPojo(aSubCategoryFoodList);
                                        aSubCategoryList.add(aMainSubCategoryPojo);
                                    }
                                    aMainParentPojo.setSubcategoryPojo(aSubCategoryList);
                                }
                            }

                            JSONArray aFoodDetailArray = aMainCategoryObject.getJSONArray("foodDetails");
                            if (aFoodDetailArray.length() > 0) {
                                aMainParentPojo.setMainDisplayType("1");
                                ArrayList<MenuFoodPojo> aMenuFoodPojoList = new ArrayList<>();
                                for (int k = 0; k < aFoodDetailArray.length(); k++) {
                                    JSONObject aFoodDetailObject = aFoodDetailArray.getJSONObject(k);
                                    MenuFoodPojo aMenuFoodPojo = new MenuFoodPojo();
                                    aMenuFoodPojo.setMenuFoodInfoName(aFoodDetailObject.getString("name"));
                                    aMenuFoodPojo.setMenuFoodInfoDescription(aFoodDetailObject.getString("description"));
                                    aMenuFoodPojo.setMenuFoodInfoSlug(aFoodDetailObject.getString("slug"));
                                    aMenuFoodPojo.setMenuFoodInfoID(aFoodDetailObject.getString("_id"));
                                    aMenuFoodPojo.setMenuFoodInfoPrice(aFoodDetailObject.getString("price"));
                                    aMenuFoodPojo.setMenuFoodInfoAvatar(aFoodDetailObject.getString("avatar"));
                                    aMenuFoodPojo.setMenuFoodVisiblity(aFoodDetailObject.getString("visibility"));
                                    aMenuFoodPojo.setMenuFoodInfoMore(aFoodDetailObject.getString("more"));

                                    aMenuFoodPojo.setFoodOfferStatus(aFoodDetailObject.getString("offer"));
                                    if (aFoodDetailObject.getString("food_availability").equalsIgnoreCase("0")) {
                                        aMenuFoodPojo.setMenuFoodInfoVisibility("0");
                                    } else if (aFoodDetailObject.getString("food_availability").equalsIgnoreCase("1")) {
                                        JSONObject aFoodTimeObject = aFoodDetailObject.getJSONObject("food_time");
                                        if (aFoodTimeObject.getString("status").equalsIgnoreCase("1")) {
                                            aMenuFoodPojo.setMenuFoodInfoVisibility(getVisibilityDetails(aFoodTimeObject.getString("from_time"), aFoodTimeObject.getString("to_time")));
                                        }
                                    }

                                    if (aFoodDetailObject.getString("offer").equalsIgnoreCase("yes")) {
                                        double aPercentageEstimateTotal = Double.parseDouble(aFoodDetailObject.getString("price"));
                                        double aPercentageOfferAmount = Double.parseDouble(aFoodDetailObject.getString("offer_percent"));
                                        aMenuFoodPojo.setFoodOfferPercent(String.valueOf(Float.parseFloat(String.valueOf((aPercentageEstimateTotal / 100) * aPercentageOfferAmount))));
                                    } else {
                                        aMenuFoodPojo.setFoodOfferPercent("0");
                                    }

                                    aMenuFoodPojoList.add(aMenuFoodPojo);
                                }
                                aMainParentPojo.setFoodPojo(aMenuFoodPojoList);
                            }
                            myMainMenuList.add(aMainParentPojo);
                        }
                    } else {
                        // The errors text is shown and the previous groups, if any, are displayed
                        // again by the next call.
                        RTEHelper.showResponseErrorAlert(RestaurantCategories.this, aObject.getString("errors"));
                    }
                    loadNewCategoriesData(myMainMenuList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // myDialog is null when no load has yet used the "normal" path, because a swipe
                // load does not create it.
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }

            @Override
            public void onErrorListener() {
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        });
    }

    /**
     * Rounds half down: math(2.5f) gives 3 first; then n1 = 3.0 − 3 = 0, so c becomes (int) 2.5 =
     * 2. math(2.6f) gives 3 with n1 ≈ 0.1 and stays 3, and math(50.0f) gives (int) 50.5 = 50 with
     * n1 = 0.5, so it stays 50.
     */
    static public int math(float d) {
        int c = (int) (d + 0.5f);

        // n1 is the fractional part left after truncating d + 0.5; it is 0 only when d ends in
        // exactly .5, and only then does the result drop to the truncated d.
        float n = d + 0.5f;
        float n1 = n - c;

        if (n1 % 2 == 0)
            c = (int) d;
        return c;
    }

    /**
     * Sums the quantity and total price of every cart row in the local database. With rows (1,
     * "120.5") and (2, "80"), the bar reads 3 with the plural label and 200.50 after the currency
     * symbol.
     */
    public void ShowCartInfo() {
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);

        int aFinalItem = 0;
        Float aFinalPrice = 0f;
        // Quantities and prices are parsed from stored text, so a non-numeric value throws here,
        // and this method does not catch it.
        ArrayList<FoodListPojo> aFoodInfoList = myDBHelper.getFoodListInfoDetails();
        if (aFoodInfoList.size() > 0) {
            for (int i = 0; i < aFoodInfoList.size(); i++) {
                aFinalItem = aFinalItem + Integer.parseInt(aFoodInfoList.get(i).getFoodQty());
                aFinalPrice = aFinalPrice + Float.parseFloat(aFoodInfoList.get(i).getFoodTotalPrice());
            }

            // The slide-up plays only when the bar is hidden, so repeat calls while it is shown
            // update the text without animating again.
            if (myCartLAY.getVisibility() == View.GONE) {
                myCartLAY.setVisibility(View.VISIBLE);
                Animation aBottomUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
                myCartLAY.startAnimation(aBottomUpAnimation);
            }

            // The singular label is used only when the total quantity is exactly 1.
            if (aFinalItem == 1) {
                myItemCountTXT.setText(aFinalItem + " " + getResources().getString(R.string.item_TXT_slash) + "   |   " + mySession.getUserDetails().getUserCurrencySymbol() + "  " + aDecimalFormat.format(aFinalPrice));
            } else {
                myItemCountTXT.setText(aFinalItem + " " + getResources().getString(R.string.items_TXT_slash) + "  |   " + mySession.getUserDetails().getUserCurrencySymbol() + "  " + aDecimalFormat.format(aFinalPrice));
            }
        } else {
            // With an empty cart the bar is hidden and the slide-down plays, even if the bar was
            // already hidden.
            Animation aBottomUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
            myCartLAY.setVisibility(View.GONE);
            myCartLAY.startAnimation(aBottomUpAnimation);
        }
    }

    /**
     * Builds one form map for the whole cart, with bracketed keys per item, posts it to the
     * add-cart service, and on success opens HomeActivity on the cart.
     */
    private void submitData(final ArrayList<MyCartPojo> aCartInfoList) {
        mySubDialog = new ProgressLoading(this);
        if (!mySubDialog.isShowing()) {
            mySubDialog.show();
        }

        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("restaurant_id", myRestIdStr);
        if (aCartInfoList.size() > 0) {
            for (int i = 0; i < aCartInfoList.size(); i++) {
                // Item i gives keys such as food[0][id], food[0][instruction] and
                // food[0][quantity]; an empty cart sends only user_id and restaurant_id.
                jsonParams.put("food[" + i + "][id]", aCartInfoList.get(i).getMyCartFoodId());
                jsonParams.put("food[" + i + "][instruction]", aCartInfoList.get(i).getMyCartInstuction());
                jsonParams.put("food[" + i + "][quantity]", aCartInfoList.get(i).getMyCartFoodQty());

                // Addon ids are stored as a JSON array of strings. The stored value ["a1","a2"]
                // for item 0 becomes food[0][addons][0][_id]=a1 and food[0][addons][1][_id]=a2.
                // Null or empty text adds no addon keys.
                if (aCartInfoList.get(i).getMyCartAddonsId() != null && !aCartInfoList.get(i).getMyCartAddonsId().equalsIgnoreCase("")) {
                    ArrayList<String> aAddonInfoList = new Gson().fromJson(aCartInfoList.get(i).getMyCartAddonsId(), new TypeToken<ArrayList<String>>() {
                    }.getType());
                    if (aAddonInfoList.size() > 0) {
                        for (int k = 0; k < aAddonInfoList.size(); k++) {
                            jsonParams.put("food[" + i + "][addons][" + k + "][_id]", aAddonInfoList.get(k));
                        }
                    }
                }

                // Base packs are stored as a JSON array of AddOnParentPojo; each adds
                // food[i][base_pack][m][_id] with its parent id.
                if (aCartInfoList.get(i).getMycartFullBasePack() != null && !aCartInfoList.get(i).getMycartFullBasePack().equalsIgnoreCase("")) {
                    ArrayList<AddOnParentPojo> aFullBasePackList = new Gson().fromJson(aCartInfoList.get(i).getMycartFullBasePack(), new TypeToken<ArrayList<AddOnParentPojo>>() {
                    }.getType());
                    if (aFullBasePackList.size() > 0) {
                        for (int m = 0; m < aFullBasePackList.size(); m++) {
                            jsonParams.put("food[" + i + "][base_pack][" + m + "][_id]", aFullBasePackList.get(m).getAddonParentId());
                            // Child ids are sent only for packs with a non-empty title, as
                            // food[i][base_pack][m][sub_pack][j][_id].
                            if (!aFullBasePackList.get(m).getAddonParentTitle().equalsIgnoreCase("")) {
                                for (int j = 0; j < aFullBasePackList.get(m).getAddonChildPojo().size(); j++) {
                                    jsonParams.put("food[" + i + "][" + "base_pack][" + m + "][" + "sub_pack][" + j + "][" + "_id]", ((AddonChildPojo) aFullBasePackList.get(m).getAddonChildPojo().get(j)).getAddonChildId());
                                }
                            }
                        }
                    }
                }
            }
        }

        myRequest = new ServiceRequest(this);
        myRequest.makeServiceRequest(ServiceConstant.RESTUARANT_ADD_CART_URL, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("add", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    // On status "1" the cart screen's shared amount strings are reset to "0.0" and
                    // its location and address strings to "", then HomeActivity opens on the cart.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        if (mySubDialog.isShowing()) {
                            mySubDialog.dismiss();
                        }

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
                        CartFragment.myLatitudeStr = "";
                        CartFragment.myLongitudeStr = "";
                        CartFragment.mySelectedAddressStr = "";
                        CartFragment.mySelectedAddressTypeStr = "";

                        // Unlike the guest path, this path starts HomeActivity without finishing
                        // this screen.
                        mySession.putIsViewCartStatus(true);

                        Intent aTabIntent = new Intent(RestaurantCategories.this, HomeActivity.class);
                        startActivity(aTabIntent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    } else {
                        RTEHelper.showResponseErrorAlert(RestaurantCategories.this, aObject.getString("errors"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed here whatever the status, since an error status or
                // invalid JSON never reaches the dismiss above.
                if (mySubDialog.isShowing()) {
                    mySubDialog.dismiss();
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

    /**
     * Recomputes the same totals as ShowCartInfo but only rewrites the count text. With an empty
     * cart it changes nothing, so the earlier text and bar visibility stay.
     */
    public void updateCartDetails() {
        int aFinalItem = 0;
        Float aFinalPrice = 0f;
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);

        ArrayList<FoodListPojo> aFoodInfoList = myDBHelper.getFoodListInfoDetails();
        if (aFoodInfoList.size() > 0) {
            for (int i = 0; i < aFoodInfoList.size(); i++) {
                aFinalItem = aFinalItem + Integer.parseInt(aFoodInfoList.get(i).getFoodQty());
                aFinalPrice = aFinalPrice + Float.parseFloat(aFoodInfoList.get(i).getFoodTotalPrice());
            }

            if (aFinalItem == 1) {
                myItemCountTXT.setText(aFinalItem + " " + getResources().getString(R.string.item_TXT_slash) + " | " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(aFinalPrice));
            } else {
                myItemCountTXT.setText(aFinalItem + " " + getResources().getString(R.string.items_TXT_slash) + " | " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(aFinalPrice));
            }
        }
    }

    /**
     * A static refresh for the cart bar that uses only the static fields, so it needs onCreate and
     * ClassAndWidgetInitialize of some instance to have run first. It saves the delivery time,
     * refreshes the list adapter and then shows or hides the bar the same way ShowCartInfo does.
     */
    public static void updateFoodDetails() {
        mySession.putActualDeliveryTime(myActualDeliveryTimeStr);
        int aFinalItem = 0;
        Float aFinalPrice = 0f;
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);

        try {
            // The adapter is null until the first non-empty menu is loaded, and then the notify is
            // skipped.
            if (myMainCatAdapter != null) {
                myMainCatAdapter.notifyDataSetChanged();
            }

            ArrayList<FoodListPojo> aFoodInfoList = myDBHelper.getFoodListInfoDetails();
            if (aFoodInfoList.size() > 0) {
                for (int i = 0; i < aFoodInfoList.size(); i++) {
                    aFinalItem = aFinalItem + Integer.parseInt(aFoodInfoList.get(i).getFoodQty());
                    aFinalPrice = aFinalPrice + Float.parseFloat(aFoodInfoList.get(i).getFoodTotalPrice());
                }
                if (myCartLAY.getVisibility() == View.GONE) {
                    myCartLAY.setVisibility(View.VISIBLE);
                    Animation aBottomUpAnimation = AnimationUtils.loadAnimation(myActivity, R.anim.slide_up);
                    myCartLAY.startAnimation(aBottomUpAnimation);
                }

                if (aFinalItem == 1) {
                    myItemCountTXT.setText(aFinalItem + " " + myActivity.getResources().getString(R.string.item_TXT_slash) + "  |  " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(aFinalPrice));
                } else {
                    myItemCountTXT.setText(aFinalItem + " " + myActivity.getResources().getString(R.string.items_TXT_slash) + "  |  " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(aFinalPrice));
                }

            } else {
                Animation aBottomUpAnimation = AnimationUtils.loadAnimation(myActivity, R.anim.slide_down);
                myCartLAY.setVisibility(View.GONE);
                myCartLAY.startAnimation(aBottomUpAnimation);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The system back key sends a "com.finish.favoritespage" broadcast before finishing,
            // which the header back button does not.
            Intent aIntent = new Intent();
            aIntent.setAction("com.finish.favoritespage");
            sendBroadcast(aIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadNewCategoriesData(ArrayList<MenuMainParentPojo> aMainMenuList) {
        // A new adapter is built for each non-empty load and kept in the static field for
        // updateFoodDetails. An empty list hides the ListView and shows the empty layout, leaving
        // the old adapter attached.
        if (aMainMenuList.size() > 0) {
            myEmptyLAY.setVisibility(View.GONE);
            myCategoriesLV.setVisibility(View.VISIBLE);
            myMainCatAdapter = new MenuCategoryListAdapter(this, aMainMenuList, myRestIdStr, myRestNameStr, myRestIImageURLStr, myRestDeliveryTimeStr);
            myCategoriesLV.setAdapter(myMainCatAdapter);
        } else {
            myCategoriesLV.setVisibility(View.GONE);
            myEmptyLAY.setVisibility(View.VISIBLE);
        }
    }

    // CHECK SCHEDULE VISIBILTY
    private String getScheduleVisibility(String aStartTimeStr, String aEndTimeStr) {
        // Returns "1" when the whole chosen slot lies inside the food's time window, "0" when it
        // does not, and "" when a time fails to parse. The slot comes from myScheduleTimeStr.
        String aFinalVisilityStr = "";
        // "07:15 PM - 07:45 PM" splits into "07:15 PM" and "07:45 PM".
        final String[] aSplitStr = myScheduleTimeStr.split(" - ");
        try {

            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa");
            // The "kk" pattern writes hours 1–24, so 12:00 AM becomes "24:00". Setting HOUR_OF_DAY
            // to 24 on the lenient calendar rolls over to hour 0 of the next day, so the hour read
            // back is 0.
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("kk:mm");
            Date date = dateFormat.parse(aSplitStr[0]);
            String a24TimeHourStr = dateFormat2.format(date);
            String[] aHourStr = a24TimeHourStr.split(":");

            Calendar mCal = Calendar.getInstance();
            // Today's date with the slot's hour and minute and zero seconds; only the time of day
            // is used afterwards.
            mCal.set(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH), mCal.get(Calendar.DAY_OF_MONTH), Integer.parseInt(aHourStr[0]), Integer.parseInt(aHourStr[1]), 0);
            SimpleDateFormat a24HourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            String a24HourTime = a24HourSDF.format(mCal.getTime());

            int aSelectedStartHour = mCal.get(Calendar.HOUR_OF_DAY);
            int aSelectedStartMinutes = mCal.get(Calendar.MINUTE);
            int aSelectedStartSeconds = mCal.get(Calendar.SECOND);
            // A time-of-day value in milliseconds: 19:15 gives 19 × 3,600,000 + 15 × 60,000 =
            // 69,300,000, with seconds zero here.
            long aSelectedStartMills = aSelectedStartHour * 60 * 60 * 1000 + aSelectedStartMinutes * 60 * 1000 + aSelectedStartSeconds;

            final Date aSelectedEndTime = dateFormat.parse(aSplitStr[1]);
            String[] aEndSplitHourStr = dateFormat2.format(aSelectedEndTime).split(":");
            Calendar aEndCalendar = Calendar.getInstance();
            aEndCalendar.set(aEndCalendar.get(Calendar.YEAR), aEndCalendar.get(Calendar.MONTH), aEndCalendar.get(Calendar.DAY_OF_MONTH), Integer.parseInt(aEndSplitHourStr[0]), Integer.parseInt(aEndSplitHourStr[1]), 0);
            SimpleDateFormat a24EmdHourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            String aEnd24HourTime = a24EmdHourSDF.format(aEndCalendar.getTime());

            int aEndHour = aEndCalendar.get(Calendar.HOUR_OF_DAY);
            int aEndMinutes = aEndCalendar.get(Calendar.MINUTE);
            int aEndSeconds = aEndCalendar.get(Calendar.SECOND);
            long aSelectedEndMills = aEndHour * 60 * 60 * 1000 + aEndMinutes * 60 * 1000 + aEndSeconds;

            Calendar aCurrentCalendar = Calendar.getInstance();
            int aCurrentHour = aCurrentCalendar.get(Calendar.HOUR_OF_DAY);
            int aCurrentMinutes = aCurrentCalendar.get(Calendar.MINUTE);
            int aCurrentSeconds = aCurrentCalendar.get(Calendar.SECOND);
            // The device's zone plus DST offset, truncated to whole minutes and turned back into
            // milliseconds; UTC+05:30 gives 19,800,000.
            long aClientOffsetValue = ((aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000)) * 60 * 1000;
            long aCurrentTimeSeconds = aCurrentHour * 60 * 60 * 1000 + aCurrentMinutes * 60 * 1000 + aCurrentSeconds;

            SimpleDateFormat a24FoodHourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // The 'Z' in the pattern is a literal, so the server time is read as a wall clock in
            // the device's zone. Adding the offset then moves it to local time: a time part of
            // 04:30:00.000 at UTC+05:30 becomes 10:00.
            Date a24HourDt = a24FoodHourSDF.parse(aStartTimeStr);
            Calendar aStartCalendar = Calendar.getInstance();
            aStartCalendar.setTime(a24HourDt);
            long aDifferenceOffset = (aStartCalendar.getTimeInMillis() + aClientOffsetValue);
            Date aDate = new Date();
            aDate.setTime(aDifferenceOffset);
            Calendar aFinalStartCalendar = Calendar.getInstance();
            aFinalStartCalendar.setTime(aDate);

            int aStartHour = aFinalStartCalendar.get(Calendar.HOUR_OF_DAY);
            int aStartMinutes = aFinalStartCalendar.get(Calendar.MINUTE);
            int aStartSeconds = aFinalStartCalendar.get(Calendar.SECOND);
            long aStartFoodTimeSeconds = aStartHour * 60 * 60 * 1000 + aStartMinutes * 60 * 1000 + aStartSeconds;

            SimpleDateFormat a24EndHourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date a24EndHourDt = a24EndHourSDF.parse(aEndTimeStr);
            Calendar aFoodEndCalendar = Calendar.getInstance();
            aFoodEndCalendar.setTime(a24EndHourDt);
            long aEndDifferenceOffset = (aFoodEndCalendar.getTimeInMillis() + aClientOffsetValue);
            Date aEndDate = new Date();
            aEndDate.setTime(aEndDifferenceOffset);
            Calendar aFinalEndCalendar = Calendar.getInstance();
            aFinalEndCalendar.setTime(aEndDate);

            int aFoodEndHour = aFinalEndCalendar.get(Calendar.HOUR_OF_DAY);
            int aFoodEndMinutes = aFinalEndCalendar.get(Calendar.MINUTE);
            int aFoodEndSeconds = aFinalEndCalendar.get(Calendar.SECOND);
            long aEndFoodTimeSeconds = aFoodEndHour * 60 * 60 * 1000 + aFoodEndMinutes * 60 * 1000 + aFoodEndSeconds;

            // Every bound is strict. With a food window of 10:00–15:00, the slot 12:00–12:30 gives
            // "1", but 14:45–15:00 gives "0" because the slot end is not before 15:00.
            if (aSelectedStartMills > aStartFoodTimeSeconds && aSelectedStartMills < aEndFoodTimeSeconds && aSelectedEndMills > aStartFoodTimeSeconds && aSelectedEndMills < aEndFoodTimeSeconds) {
                aFinalVisilityStr = "1";
            } else {
                aFinalVisilityStr = "0";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Stays "" when any parse fails. The caller stores that value as the item's visibility
        // unchanged.
        return aFinalVisilityStr;
    }

    // CONVERT FOOD VISIBLITY  TIME
    private String getVisibilityDetails(String aStartTimeStr, String aEndTimeStr) {
        // The current time of day, converted the same way as the slot times, is the value tested
        // against the food window below.
        String aFinalVisilityStr = "";
        Calendar aCurrentCalendar = Calendar.getInstance();
        int aCurrentHour = aCurrentCalendar.get(Calendar.HOUR_OF_DAY);
        int aCurrentMinutes = aCurrentCalendar.get(Calendar.MINUTE);
        int aCurrentSeconds = aCurrentCalendar.get(Calendar.SECOND);
        int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);
        // Offset in whole minutes turned back into milliseconds, added to each server time so that
        // a 'Z' wall clock becomes local time.
        long aClientOffsetValue = aClientOffset * 60 * 1000;
        long aCurrentTimeSeconds = aCurrentHour * 60 * 60 * 1000 + aCurrentMinutes * 60 * 1000 + aCurrentSeconds;

        try {
            SimpleDateFormat a24HourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date a24HourDt = a24HourSDF.parse(aStartTimeStr);
            Calendar aStartCalendar = Calendar.getInstance();
            aStartCalendar.setTime(a24HourDt);
            // The start instant is shifted by the device offset and read back as local hour,
            // minute and second.
            long aDifferenceOffset = (aStartCalendar.getTimeInMillis() + aClientOffsetValue);
            Date aDate = new Date();
            aDate.setTime(aDifferenceOffset);
            Calendar aFinalStartCalendar = Calendar.getInstance();
            aFinalStartCalendar.setTime(aDate);

            int aStartHour = aFinalStartCalendar.get(Calendar.HOUR_OF_DAY);
            int aStartMinutes = aFinalStartCalendar.get(Calendar.MINUTE);
            int aStartSeconds = aFinalStartCalendar.get(Calendar.SECOND);
            long aStartTimeSeconds = aStartHour * 60 * 60 * 1000 + aStartMinutes * 60 * 1000 + aStartSeconds;

            SimpleDateFormat a24EndHourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date a24EndHourDt = a24EndHourSDF.parse(aEndTimeStr);
            Calendar aEndCalendar = Calendar.getInstance();
            aEndCalendar.setTime(a24EndHourDt);
            // The end time is converted exactly like the start, so both bounds use the same
            // offset.
            long aEndDifferenceOffset = (aEndCalendar.getTimeInMillis() + aClientOffsetValue);

            Date aEndDate = new Date();
            aEndDate.setTime(aEndDifferenceOffset);
            Calendar aFinalEndCalendar = Calendar.getInstance();
            aFinalEndCalendar.setTime(aEndDate);

            int aEndHour = aFinalEndCalendar.get(Calendar.HOUR_OF_DAY);
            int aEndMinutes = aFinalEndCalendar.get(Calendar.MINUTE);
            int aEndSeconds = aFinalEndCalendar.get(Calendar.SECOND);
            long aEndTimeSeconds = aEndHour * 60 * 60 * 1000 + aEndMinutes * 60 * 1000 + aEndSeconds;

            // The food is marked available only when the current time of day lies strictly between
            // the converted start and end; for a window that crosses midnight, such as 22:00–02:00,
            // strictly after the start or strictly before the end. The method returns "" when
            // either time fails to parse.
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

    private void checkFavoritesValues() {
        // With no connection only a toast is shown, and the like button keeps the state it was
        // just toggled to.
        try {
            if (myConnectionManager.isConnectingToInternet()) {
                submitFavoritesValues();
            } else {
                Toast.makeText(this, getResources().getString(R.string.toast_nointernet), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void submitFavoritesValues() {
        // A new dialog is shown per toggle; the request carries only the restaurant and the
        // session's user id.
        myFavoritesDialog = new ProgressLoading(this);
        if (!myFavoritesDialog.isShowing()) {
            myFavoritesDialog.show();
        }

        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("rest_id", myRestIdStr);
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());

        myRequest = new ServiceRequest(RestaurantCategories.this);
        myRequest.makeServiceRequest(ServiceConstant.ADD_FAVORITES_URL, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("favorites update", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        if (myFavoritesDialog.isShowing()) {
                            myFavoritesDialog.dismiss();
                        }
                    } else {
                        // On a non-"1" status the errors text is shown; the like button is not
                        // reverted here.
                        RTEHelper.showResponseErrorAlert(RestaurantCategories.this, aObject.getString("errors"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after either outcome, so the dialog is closed on an error status or bad
                // JSON as well.
                if (myFavoritesDialog.isShowing()) {
                    myFavoritesDialog.dismiss();
                }
            }

            @Override
            public void onErrorListener() {
                if (myFavoritesDialog.isShowing()) {
                    myFavoritesDialog.dismiss();
                }
            }
        });
    }

    // GET SCHEDULE START TIMING AND END TIMING
    private void getScheuduleTimeData() {
        // Builds 30-minute delivery slots that start two hours from now, step by 15 minutes and
        // end by the restaurant's closing time. Each "from" time is paired with the "to" time 30
        // minutes later.
        myFinalTimeList = new ArrayList<>();
        myFinalTimeList.clear();
        ArrayList<String> aFromInfoList = new ArrayList<>();
        ArrayList<String> aToInfoList = new ArrayList<>();

        String myEndTimeStr = "";
        // The closing time is converted from "05:00 PM" style to "17:00:00" so checktimings can
        // compare it.
        myEndTimeStr = getFormatedDate(myRestOpenTillStr, "hh:mm aa", "HH:mm:ss");
        Log.e("EndTime", myEndTimeStr);

        Calendar aCurrentCalendar = Calendar.getInstance();
        // Slots start no sooner than two hours from the current time.
        aCurrentCalendar.add(java.util.Calendar.HOUR, 2);

        // CHECK FIRST START TIMING
        int unroundedMinutes = aCurrentCalendar.get(Calendar.MINUTE);
        // Rounds to the nearest quarter hour: 15:07 has remainder 7 and rounds down to 15:00,
        // while 15:08 has remainder 8 and moves up 7 minutes to 15:15.
        int mod = unroundedMinutes % 15;
        aCurrentCalendar.add(Calendar.MINUTE, mod < 8 ? -mod : (15 - mod));
        aFromInfoList.add((new SimpleDateFormat("hh:mm aa")).format(aCurrentCalendar.getTime()));

        // CHECK END OF THE DAY START TIMING LIST
        for (int i = 0; i < 24 * 4; i++) {
            // HOUR_OF_DAY ranges 0–23, so this check passes on every pass, and the loop adds 96
            // more times at 15-minute steps, giving 97 "from" times that cover a full day.
            int aHour = aCurrentCalendar.get(Calendar.HOUR_OF_DAY);
            if (aHour != 24) {
                aCurrentCalendar.add(Calendar.MINUTE, 15);
                aFromInfoList.add((new SimpleDateFormat("hh:mm aa")).format(aCurrentCalendar.getTime()));
            }
        }

        // CHECK FOR END TIMING START WITH 2 HOURS ADDING
        Calendar aToCalendar = Calendar.getInstance();
        // The "to" times repeat the same two-hour lead and rounding, then add 30 minutes, so "to"
        // entry k is "from" entry k plus 30 minutes.
        aToCalendar.add(java.util.Calendar.HOUR, 2);

        // CHECK FIRST ENDING TIMING..
        int aToRoundedMinutes = aToCalendar.get(Calendar.MINUTE);
        int aTOMod = aToRoundedMinutes % 15;
        aToCalendar.add(Calendar.MINUTE, aTOMod < 8 ? -aTOMod : (15 - aTOMod));
        aToCalendar.add(Calendar.MINUTE, 30);
        aToInfoList.add((new SimpleDateFormat("hh:mm aa")).format(aToCalendar.getTime()));

        // CHECK END OF THE DAY END TIMING
        for (int j = 0; j < 24 * 4; j++) {
            int aHour = aToCalendar.get(Calendar.HOUR_OF_DAY);
            if (aHour != 24) {
                aToCalendar.add(Calendar.MINUTE, 15);
                aToInfoList.add((new SimpleDateFormat("hh:mm aa")).format(aToCalendar.getTime()));

                // Index j is the entry before the one just added, so each test looks at the
                // previous "to" time, while the removal below takes out the newest one.
                String myToTimeStr = getFormatedDate(aToInfoList.get(j), "hh:mm aa", "kk:mm:ss");
                boolean checktimings = checktimings(myEndTimeStr, myToTimeStr);
                boolean timeexceeds = timeexceeds(myToTimeStr);

                // The loop stops when the tested time is after closing or falls in the late-night
                // band of timeexceeds, and the newest entry is dropped. A time equal to closing
                // passes checktimings.
                if (checktimings) {
                    aToInfoList.remove(aToInfoList.size() - 1);
                    break;
                } else {
                    if (timeexceeds) {
                        aToInfoList.remove(aToInfoList.size() - 1);
                        break;
                    }
                }
            }
        }

        // The label comes first. Then "from" k is paired with "to" k for every "to" entry except
        // the last. Now 13:00 with a 05:00 PM close gives "to" times 15:30–17:15, and the slots
        // run from 15:00 - 15:30 through 16:30 - 17:00.
        myFinalTimeList.add(getResources().getString(R.string.txt_scheduler_later_possible));
        for (int k = 0; k < aToInfoList.size() - 1; k++) {
            myFinalTimeList.add(aFromInfoList.get(k) + " - " + aToInfoList.get(k));
        }
    }

    // CONVERATTION OF DATE
    private String getFormatedDate(String strDate, String sourceFormate, String destinyFormate) {
        // Reformats a time string between two patterns, so "05:00 PM" with "hh:mm aa" and
        // "HH:mm:ss" gives "17:00:00". A parse failure is printed and leaves date null for the
        // format call.
        SimpleDateFormat df = new SimpleDateFormat(sourceFormate);
        Date date = null;
        try {
            date = df.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat df1 = new SimpleDateFormat(destinyFormate);
        return df1.format(date);
    }

    // CHECK WHETHER THE TO TIME IS AFTER THE END TIME
    private boolean checktimings(String endtime, String totime) {
        // True only when the closing time is strictly before the candidate: "17:00:00" against
        // "17:15:00" is true, and against "17:00:00" it is false. A parse failure also gives
        // false.
        boolean z = false;
        String pattern = "HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        try {
            Date date1 = sdf.parse(endtime);
            Date date2 = sdf.parse(totime);

            if (date1.before(date2)) {
                z = true;
            } else if (date1.after(date2)) {
                z = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return z;
    }

    //  CHECK TIME FROM 11.50PM TILL 3AM
    private boolean timeexceeds(String totime) {
        // True when the time is at or after 23:50 or at or before 03:00: "23:55:00", "02:45:00"
        // and "03:00:00" give true, and "22:00:00" gives false. A parse failure gives false.
        boolean z = false;
        String exceedtime = "23:50:00";
        String exceedtime1 = "03:00:00";
        String pattern = "kk:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        try {
            Date date1 = sdf.parse(exceedtime);
            Date date2 = sdf.parse(exceedtime1);
            Date date3 = sdf.parse(totime);

            if (date1.before(date3)) {
                z = true;
            } else if (date3.before(date2)) {
                z = true;
            } else if (date1.equals(date3)) {
                z = true;
            } else if (date3.equals(date2)) {
                z = true;
            } else if (date1.after(date3)) {
                z = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return z;
    }
}
