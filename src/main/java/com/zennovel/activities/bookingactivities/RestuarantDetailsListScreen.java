/*
 * Shows one restaurant's details and menu categories, taking the restaurant's id, name, image,
 * rating, times and address from the launching intent. Startup posts the restaurant id for the
 * category tree and fills a MenuCategoryListAdapter with it. Pull-to-refresh and the retry button
 * instead load a flat category list with favourite, package charge and offer data, and put a
 * RestuarantListAdapter on the same ListView. Quarter-hour delivery slots are built once for a
 * bottom wheel sheet. Liking or unliking posts a favourite request, and the static myActivity
 * points at the live instance until it is destroyed.
 */
package com.zennovel.activities.bookingactivities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.andexert.library.RippleView;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.squareup.picasso.Picasso;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.adapters.MenuCategoryListAdapter;
import com.zennovel.adapters.RestuarantListAdapter;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.DDODBHelper;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.pojo.MainMenuPojo;
import com.zennovel.pojo.MenuFoodPojo;
import com.zennovel.pojo.MenuMainParentPojo;
import com.zennovel.pojo.MenuSubCategoryPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.BoldCustomTextView;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.HideSoftKeyboard;
import com.zennovel.utils.ProgressLoading;
import com.zennovel.utils.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Menu Category list active screen page
 */
public class RestuarantDetailsListScreen extends AppCompatHockeyApp implements Commonvalues, View.OnClickListener {

    private BoldCustomTextView myRestuarantNameTXT;
    private CustomTextView myRatingTXT, myDeliveryTimeTXT, myClosedTXT, myClosedMarqueeTXT,myTimeDisplayTXT;
    private ListView myCategoriesLV;
    private RestuarantListAdapter myAdapter;
    private MenuCategoryListAdapter myMainCatAdapter;
    private ImageView myCategoriesIMG;
    /**
     * Each of these defaults is replaced by getIntentValues, and getStringExtra gives null for any
     * extra the launching intent left out.
     */
    private String myRatingStr = "", myRestIdStr = "", myRestIImageURLStr = "", myRestNameStr = "", myRestDeliveryTimeStr = "",
            myRestOpenTillStr = "",myRestAddressStr = "";
    /**
     * Set in onCreate. onDestroy clears it only if it still points at the instance being
     * destroyed.
     */
    public static RestuarantDetailsListScreen myActivity;
    private CustomTextView myOfferTXT, myAbovePriceTXT,myAddressTXT;
    private CardView myOfferCardLAY;
    private MaterialRefreshLayout mySwipeRefreshLayout;
    /**
     * Holds "normal" or "swipe". getListData reads it to decide whether to show a progress dialog,
     * and setRefreshing sets "swipe" for the one load it triggers.
     */
    private String myRefreshStr = "normal";
    private RippleView myTapTryRV;
    private ServiceRequest myRequest;
    private ConnectionDetector myConnectionManager;
    private SharedPreference mySession;
    private ProgressLoading myDialog, myFavoritesDialog;
    /**
     * Flat category list filled by getListData and shown through loadData. submitFavoritesValues
     * reloads from it too.
     */
    private ArrayList<MainMenuPojo> myMainMenuInfoList = null;
    private LinearLayout myEmptyLAY;
    private RelativeLayout myBackLAY,myScheduleLaterLAY;
    private String myTypeStr = "";
    private DDODBHelper myDBHelper;
    private LikeButton myFavorieLikeBTN;
    private LinearLayout myDeliveryLAY;
    private View myBackgroundVW;
    private WheelView myTimeWHL;
    /**
     * Slot labels for the delivery wheel. getTimingsData appends to it once from
     * ClassAndWidgetInitialize and nothing clears it, so it persists for the life of the activity.
     */
    ArrayList<String> myFinalTimeList = new ArrayList<String>();
    /**
     * Category tree filled by getFoodListData and shown through loadNewCategoriesData. It is
     * cleared only when a response reports status "1".
     */
    private  ArrayList<MenuMainParentPojo> aMainMenuList;
    /**
     * Called when the activity is first created.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restuarant_details);
        HideSoftKeyboard.setupUI(this.getWindow().getDecorView(), this);
        // Published before any request starts, so code holding the static reference sees this
        // instance while its requests are still running.
        myActivity = this;
        // Must run before ClassAndWidgetInitialize, because the requests and setValues started
        // there read the restaurant fields it fills.
        getIntentValues();
        InitializeHeader();
        ClassAndWidgetInitialize();
    }

    /**
     * getIntent() is never null for a started activity, so in practice every field is assigned. A
     * missing extra becomes null.
     */
    private void getIntentValues() {
        if (getIntent() != null) {
            myRatingStr = getIntent().getStringExtra("rating");
            myRestIdStr = getIntent().getStringExtra("rest_id");
            myRestIImageURLStr = getIntent().getStringExtra("image_url");
            myRestNameStr = getIntent().getStringExtra("rest_name");
            myRestDeliveryTimeStr = getIntent().getStringExtra("rest_time");
            myRestOpenTillStr = getIntent().getStringExtra("closetime");
            myRestAddressStr = getIntent().getStringExtra("address");
        }
    }

    /**
     * Initialize the header resources and values
     */

    private void InitializeHeader() {
        // The back header does the same as the hardware back button when the schedule sheet is
        // closed: it broadcasts "com.finish.favoritespage" and then finishes.
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_restuarant_details_LAY_back);
        myBackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent aIntent = new Intent();
                aIntent.setAction("com.finish.favoritespage");
                sendBroadcast(aIntent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        try {
            // Back closes the schedule sheet first, hiding the dimmed background as well. A second
            // back press then broadcasts and finishes. Any exception is only printed, so back does
            // nothing in that case.
            if (myScheduleLaterLAY.getVisibility() == View.VISIBLE) {
                myBackgroundVW.setVisibility(View.GONE);
                Animation aBottomUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
                myScheduleLaterLAY.setVisibility(View.GONE);
                myScheduleLaterLAY.startAnimation(aBottomUpAnimation);
            } else {
                Intent aIntent = new Intent();
                aIntent.setAction("com.finish.favoritespage");
                sendBroadcast(aIntent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to initialize the activity resources
     */

    private void ClassAndWidgetInitialize() {
        // Both lists are created here, before the requests below can call back into them.
        myMainMenuInfoList = new ArrayList<>();
        aMainMenuList = new ArrayList<>();
        myDBHelper = new DDODBHelper(this);
        mySession = new SharedPreference(this);
        myConnectionManager = new ConnectionDetector(this);
        myRatingTXT = (CustomTextView) findViewById(R.id.activity_restuarant_details_TXT_rating);
        myRestuarantNameTXT = (BoldCustomTextView) findViewById(R.id.activity_restuarant_details_TXT_restname);
        myCategoriesLV = (ListView) findViewById(R.id.activity_restuarant_details_EXPLV);
        myDeliveryTimeTXT = (CustomTextView) findViewById(R.id.activity_restuarant_details_TXT_delivery_time);
        mySwipeRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.activity_restuarant_details_LAY_refresh);
        myAddressTXT = (CustomTextView) findViewById(R.id.activity_restuarant_details_TXT_address);
        myTimeDisplayTXT = (CustomTextView) findViewById(R.id.activity_restuarant_details_TXT_time_display);
        myEmptyLAY = (LinearLayout) findViewById(R.id.activity_restuaran_details_LAY_empty);
        myClosedTXT = (CustomTextView) findViewById(R.id.activity_restuarant_details_TXT_closed);
        myClosedMarqueeTXT = (CustomTextView) findViewById(R.id.activity_restuarant_details_TXT_closed_marguee);
        myCategoriesIMG = (ImageView) findViewById(R.id.activity_restuarant_details_IMG_main);
        myOfferTXT = (CustomTextView) findViewById(R.id.activity_restuarant_details_TXT_offer);
        myAbovePriceTXT = (CustomTextView) findViewById(R.id.activity_restuarant_details_TXT_aboveprice);
        myOfferCardLAY = (CardView) findViewById(R.id.activity_restuarant_cardview_offer);
        myFavorieLikeBTN = (LikeButton) findViewById(R.id.activity_restuarant_details_LKE_BTN);
        myDeliveryLAY = (LinearLayout) findViewById(R.id.activity_restaurant_details_LAY_delivery);
        myScheduleLaterLAY = (RelativeLayout) findViewById(R.id.activity_restaurant_details_LAY_schedule_later);
        myBackgroundVW = (View) findViewById(R.id.activity_restaurant_details_VW_background);
        myTimeWHL = (WheelView) findViewById(R.id.main_wv);

        // The retry ripple lives inside the no-internet layout, so it is looked up through that
        // layout rather than through the activity root.
        myTapTryRV = (RippleView) ((LinearLayout) findViewById(R.id.activity_main_FRG_no_internet_connection))
                .findViewById(R.id.layout_inflate_no_internet_RV_taptry);
        // The startup list comes only from getFoodListData. getListData, with its favourite state
        // and offer banner, runs only after a pull-to-refresh or a retry tap.
        getFoodListData();
        getTimingsData();
        setValues();
        setRefreshing();
        clickListener();

        // The favourite button is shown only to logged-in users, because the favourite request
        // sends the session's user id.
        if (mySession.isLoggedIn())
            myFavorieLikeBTN.setVisibility(View.VISIBLE);
        else
            myFavorieLikeBTN.setVisibility(View.GONE);
    }

    /**
     * Posts rest_id to REST_CATEGORIES_LIST and rebuilds aMainMenuList. An optional "recommended"
     * group goes first, then one parent per entry of list.mainCategories, and the result goes to
     * loadNewCategoriesData.
     */
    private void getFoodListData()
    {
        // The dialog is a local captured by both callbacks, so it is closed whether the request
        // succeeds, fails to parse or reports an error.
        final ProgressLoading aDialog = new ProgressLoading(this);
        if (!aDialog.isShowing())
            aDialog.show();


        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("rest_id", myRestIdStr);

        myRequest = new ServiceRequest(this);
        myRequest.makeServiceRequest(ServiceConstant.REST_CATEGORIES_LIST,Request.Method.POST, jsonParams,
                new ServiceRequest.ServiceListener() {
                    @Override
                    public void onCompleteListener(String response) {
                        Log.e("get Menu",response);
                        try {
                            JSONObject aObject = new JSONObject(response);
                            String aStatus = aObject.getString("status");

                            // Any status other than "1" shows the server's "errors" text.
                            // aMainMenuList is not cleared then, so the previous tree, or an empty
                            // list on the first call, is shown again.
                            if (aStatus.equalsIgnoreCase("1"))
                            {
                                aMainMenuList.clear();
                                // getJSONObject and getString throw JSONException when a key is
                                // absent, so a response without "recommended" or any other key
                                // used below abandons parsing. The catch then skips
                                // loadNewCategoriesData.
                                JSONObject aRecommendedObject = aObject.getJSONObject("recommended");
                                if (aRecommendedObject.length() > 0)
                                {
                                    MenuMainParentPojo aMainParentPojo1 = new MenuMainParentPojo();
                                    aMainParentPojo1.setMainParentCategoriesName(aRecommendedObject.getString("name"));
                                    aMainParentPojo1.setMainParentCategoriesId(aRecommendedObject.getString("_id"));
                                    // A recommended group with no foods is still added, but with
                                    // no display type and no food list set. With foods it becomes
                                    // display type "1".
                                    JSONArray aRecommendFoodDetailsArray = aRecommendedObject.getJSONArray("foodDetails");

                                    if (aRecommendFoodDetailsArray.length() > 0)
                                    {
                                        aMainParentPojo1.setMainDisplayType("1");
                                        ArrayList<MenuFoodPojo> aMenuFoodPojoList = new ArrayList<>();

                                        for (int b = 0; b < aRecommendFoodDetailsArray.length(); b++)
                                        {
                                            JSONObject aFoodDetailObject = aRecommendFoodDetailsArray.getJSONObject(b);
                                            MenuFoodPojo aMenuFoodPojo = new MenuFoodPojo();

                                            // The recommended foods read no "slug", unlike the
                                            // category foods below, so their slug stays at the
                                            // pojo's default.
                                            aMenuFoodPojo.setMenuFoodInfoName(aFoodDetailObject.getString("name"));
                                            aMenuFoodPojo.setMenuFoodInfoDescription(aFoodDetailObject.getString("description"));
                                            aMenuFoodPojo.setMenuFoodInfoID(aFoodDetailObject.getString("_id"));
                                            aMenuFoodPojo.setMenuFoodInfoPrice(aFoodDetailObject.getString("price"));
                                            aMenuFoodPojo.setMenuFoodInfoAvatar(aFoodDetailObject.getString("avatar"));
                                            aMenuFoodPojo.setMenuFoodInfoVisibility(aFoodDetailObject.getString("visibility"));
                                            aMenuFoodPojo.setMenuFoodInfoMore(aFoodDetailObject.getString("more"));
                                            aMenuFoodPojoList.add(aMenuFoodPojo);
                                        }

                                        aMainParentPojo1.setFoodPojo(aMenuFoodPojoList);
                                    }

                                    aMainMenuList.add(aMainParentPojo1);


                                }
                                // Each main category becomes one parent in response order, after
                                // the recommended group if there is one.
                                JSONObject aResponseObject = aObject.getJSONObject("list");
                                JSONArray aMainCategoriesArray = aResponseObject.getJSONArray("mainCategories");
                                for (int i = 0; i < aMainCategoriesArray.length(); i++)
                                {
                                    JSONObject aMainCategoryObject = aMainCategoriesArray.getJSONObject(i);

                                    MenuMainParentPojo aMainParentPojo = new MenuMainParentPojo();

                                    aMainParentPojo.setMainParentRestaurantId(aMainCategoryObject.getString("restaurant"));
                                    aMainParentPojo.setMainParentCategoriesName(aMainCategoryObject.getString("name"));
                                    aMainParentPojo.setMainParentCategoriesId(aMainCategoryObject.getString("_id"));
                                    aMainParentPojo.setMainParentCategoriesLength(aMainCategoryObject.getString("subCategoriesLength"));

                                    JSONArray aSubCategoriesArray = aMainCategoryObject.getJSONArray("subCategories");

                                    if (aSubCategoriesArray.length() > 0)
                                    {
                                        // Display type "2" marks a parent that has sub-categories.
                                        // It is overwritten with "1" further down when the same
                                        // category also has direct foods.
                                        aMainParentPojo.setMainDisplayType("2");
                                        ArrayList<MenuSubCategoryPojo> aSubCategoryList = new ArrayList<>();
                                        for (int l = 0; l < aSubCategoriesArray.length(); l++)
                                        {
                                            JSONObject aMainSubCategoriesObject = aSubCategoriesArray.getJSONObject(l);

                                            MenuSubCategoryPojo aMainSubCategoryPojo = new MenuSubCategoryPojo();
                                            aMainSubCategoryPojo.setMenuSubCatInfoId(aMainSubCategoriesObject.getString("_id"));
                                            aMainSubCategoryPojo.setMenuSubCatInfoName(aMainSubCategoriesObject.getString("name"));


                                            JSONArray aFoodDetailsArray = aMainSubCategoriesObject.getJSONArray("foodDetails");

                                            // A sub-category with an empty foodDetails array is
                                            // left out of aSubCategoryList. For example, of three
                                            // sub-categories holding 2, 0 and 4 foods, only two
                                            // are kept.
                                            if (aFoodDetailsArray.length() > 0)
                                            {
                                                ArrayList<MenuFoodPojo> aSubCategoryFoodList = new ArrayList<>();

                                                for (int m = 0; m < aFoodDetailsArray.length(); m++)
                                                {
                                                    JSONObject aSubCategoriesObject = aFoodDetailsArray.getJSONObject(m);

                                                    MenuFoodPojo aSubCatFoodPojo = new MenuFoodPojo();

                                                    aSubCatFoodPojo.setMenuFoodInfoName(aSubCategoriesObject.getString("name"));
                                                    aSubCatFoodPojo.setMenuFoodInfoDescription(aSubCategoriesObject.getString("description"));
                                                    aSubCatFoodPojo.setMenuFoodInfoSlug(aSubCategoriesObject.getString("slug"));
                                                    aSubCatFoodPojo.setMenuFoodInfoID(aSubCategoriesObject.getString("_id"));
                                                    aSubCatFoodPojo.setMenuFoodInfoPrice(aSubCategoriesObject.getString("price"));
                                                    aSubCatFoodPojo.setMenuFoodInfoAvatar(aSubCategoriesObject.getString("avatar"));
                                                    aSubCatFoodPojo.setMenuFoodInfoVisibility(aSubCategoriesObject.getString("visibility"));
                                                    aSubCatFoodPojo.setMenuFoodInfoMore(aSubCategoriesObject.getString("more"));

                                                    aSubCategoryFoodList.add(aSubCatFoodPojo);
                                                }
                                                aMainSubCategoryPojo.setSubCatFoodPojo(aSubCategoryFoodList);
                                                aSubCategoryList.add(aMainSubCategoryPojo);
                                            }
                                            // The same list object is set on every pass, so after
                                            // the loop the parent holds every kept sub-category.
                                            aMainParentPojo.setSubcategoryPojo(aSubCategoryList);
                                        }
                                    }

                                    // Direct foods are read even when sub-categories exist. When
                                    // both are present the parent carries both lists, and its
                                    // display type ends as "1".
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
                                            aMenuFoodPojo.setMenuFoodInfoVisibility(aFoodDetailObject.getString("visibility"));
                                            aMenuFoodPojo.setMenuFoodInfoMore(aFoodDetailObject.getString("more"));
                                            aMenuFoodPojoList.add(aMenuFoodPojo);
                                        }
                                        aMainParentPojo.setFoodPojo(aMenuFoodPojoList);
                                    }

                                    aMainMenuList.add(aMainParentPojo);
                                }
                            }
                            else
                            {
                                RTEHelper.showResponseErrorAlert(RestuarantDetailsListScreen.this, aObject.getString("errors"));

                            }
                            // Runs after either branch, so an error response still refreshes the
                            // visible list, either from the old tree or as the empty layout.
                            loadNewCategoriesData(aMainMenuList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Also reached after a JSONException, so the dialog never stays open on
                        // malformed data.
                        if (aDialog.isShowing())
                            aDialog.dismiss();


                    }

                    @Override
                    public void onErrorListener() {
                        if (aDialog.isShowing())
                            aDialog.dismiss();
                    }
                });
    }

    /**
     * The parameter shadows the field of the same name. Both callers pass that field. An empty
     * list swaps the ListView for the empty layout, and a non-empty one gets a new adapter
     * carrying the restaurant's id, name, image URL and delivery time.
     */
    private void loadNewCategoriesData(ArrayList<MenuMainParentPojo> aMainMenuList) {

        if (aMainMenuList.size() > 0)
        {
            myEmptyLAY.setVisibility(View.GONE);
            myCategoriesLV.setVisibility(View.VISIBLE);
            myMainCatAdapter = new MenuCategoryListAdapter(RestuarantDetailsListScreen.this, aMainMenuList,myRestIdStr,myRestNameStr,myRestIImageURLStr,myRestDeliveryTimeStr);
            myCategoriesLV.setAdapter(myMainCatAdapter);

        }
        else
        {
            myCategoriesLV.setVisibility(View.GONE);
            myEmptyLAY.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Method to perform the click listener functionality
     */

    private void clickListener() {
        // Retry goes through getDetailsListData, which checks the connection again before loading.
        myTapTryRV.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                try {
                    getDetailsListData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Like and unlike run the same request, which sends only the restaurant and user ids. The
        // server's state alone decides the toggle.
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
        // Both views share onClick. One opens the schedule sheet and the other, the dimmed
        // background, closes it.
        myDeliveryLAY.setOnClickListener(this);
        myBackgroundVW.setOnClickListener(this);

    }

    /**
     * Builds start and end lists in 15-minute steps, beginning two hours from now rounded to the
     * nearest quarter hour. The end list is shifted 30 minutes later. Both stop at 11:45 PM or
     * after 96 steps, and they are paired into "start - end" labels after a header string.
     */
    private void getTimingsData()
    {

        ArrayList<String> aFromInfoList = new ArrayList<String>();
        ArrayList<String> aToInfoList = new ArrayList<String>();


        Calendar aCurrentCalendar = Calendar.getInstance();
        // Calendar.HOUR adds to the clock directly, so 10:50 PM becomes 12:50 AM of the next day.
        aCurrentCalendar.add(Calendar.HOUR, 2);

        int unroundedMinutes = aCurrentCalendar.get(Calendar.MINUTE);
        int mod = unroundedMinutes % 15;
        // Minutes 0–7 past a quarter round down and 8–14 round up. For example, 7:37 has mod 7 and
        // becomes 7:30, while 7:38 has mod 8, gains 7 minutes and becomes 7:45.
        aCurrentCalendar.add(Calendar.MINUTE, mod < 8 ? -mod : (15-mod));
        // The rounded start is always the first entry, even when it is already 11:45 PM, because
        // the stop check runs only on entries added inside the loop.
        aFromInfoList.add(new SimpleDateFormat("hh:mm aa").format(aCurrentCalendar.getTime()));

              // The 96-step cap equals one day of quarter hours. It ends the loop if the 11:45 PM
              // label never appears in the formatted text.
              for (int i = 0; i < 96; i++)
        {
            if (aCurrentCalendar.get(Calendar.HOUR_OF_DAY) == 24)
                break;
            else
            {
                aCurrentCalendar.add(Calendar.MINUTE, 15);
                aFromInfoList.add(new SimpleDateFormat("hh:mm aa").format(aCurrentCalendar.getTime()));
                // The 11:45 PM entry is added before the break, so the list includes it as its
                // last start time.
                if (new SimpleDateFormat("hh:mm aa").format(aCurrentCalendar.getTime()).equalsIgnoreCase("11:45 PM")
                        || new SimpleDateFormat("hh:mm aa").format(aCurrentCalendar.getTime()).equalsIgnoreCase("11:45 pm"))
                    break;
            }
        }

        // Repeats the start computation on a fresh Calendar so that both lists are rounded from
        // the same moment, apart from the milliseconds between the two getInstance calls.
        Calendar aToCalendar = Calendar.getInstance();
        aToCalendar.add(Calendar.HOUR, 2);

        int aToRoundedMinutes = aToCalendar.get(Calendar.MINUTE);
        int aTOMod = aToRoundedMinutes % 15;
        aToCalendar.add(Calendar.MINUTE, aTOMod < 8 ? -aTOMod : (15-aTOMod));

        // The 30-minute shift makes each pair a half-hour window. For example, a 9:00 PM start
        // pairs with 9:30 PM.
        aToCalendar.add(Calendar.MINUTE, 30);

        aToInfoList.add(new SimpleDateFormat("hh:mm aa").format(aToCalendar.getTime()));

        for (int j = 0; j < 96; j++)
        {
            if (aToCalendar.get(Calendar.HOUR_OF_DAY) == 24)
                break;
            else
            {
                aToCalendar.add(Calendar.MINUTE, 15);
                aToInfoList.add(new SimpleDateFormat("hh:mm aa").format(aToCalendar.getTime()));
                if (new SimpleDateFormat("hh:mm aa").format(aToCalendar.getTime()).equalsIgnoreCase("11:45 PM")
                        || new SimpleDateFormat("hh:mm aa").format(aToCalendar.getTime()).equalsIgnoreCase("11:45 pm"))
                    break;
            }
        }

            // Index 0 of the wheel list is this header string, so the slot pairs begin at index 1.
            myFinalTimeList.add(getResources().getString(R.string.txt_scheduler_later_possible));

        // Because the end list starts 30 minutes later, it reaches 11:45 PM two steps sooner, and
        // the shorter list bounds this loop. For example, from a 9:00 PM start the start list holds 12
        // entries and the end list holds 10, giving 10 pairs ending "11:15 PM - 11:45 PM".
        for (int k = 0; k < aToInfoList.size() && k < aFromInfoList.size(); k++)
        {
            myFinalTimeList.add(aFromInfoList.get(k)+ " - "+aToInfoList.get(k));
        }



    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.activity_restaurant_details_LAY_delivery:
                // The sheet opens only when it is currently GONE, so a second tap while it is open
                // does nothing.
                if (myScheduleLaterLAY.getVisibility() == View.GONE) {
                    myBackgroundVW.setVisibility(View.VISIBLE);
                    myScheduleLaterLAY.setVisibility(View.VISIBLE);
                    Animation aBottomUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
                    myScheduleLaterLAY.startAnimation(aBottomUpAnimation);

                    // The wheel is handed the shared myFinalTimeList, header entry included, each
                    // time the sheet opens. An offset of 1 is passed along with it.
                    myTimeWHL.setOffset(1);
                    myTimeWHL.setItems(myFinalTimeList);

                    // A selection is only logged, with its index and label. Nothing is stored from
                    // it.
                    myTimeWHL.setOnWheelViewListener(new WheelView.OnWheelViewListener()
                    {
                        @Override
                        public void onSelected(int selectedIndex, String item)
                        {
                            Log.e("data" ,"selectedIndex: " + selectedIndex + ", item: " + item);
                    }});
                }
                break;

            // Tapping the dimmed background closes the sheet, just as back does while the sheet is
            // visible.
            case R.id.activity_restaurant_details_VW_background:
                myBackgroundVW.setVisibility(View.GONE);
                Animation aBottomUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
                myScheduleLaterLAY.setVisibility(View.GONE);
                myScheduleLaterLAY.startAnimation(aBottomUpAnimation);
                break;
        }
    }

    /**
     * Method to call check the user selected favorites value
     */

    private void checkFavoritesValues() {
        // The favourite request is skipped when offline, and a toast is shown in its place. The
        // like button keeps its new look either way, since nothing here resets it.
        try {
            if (myConnectionManager.isConnectingToInternet()) {
                submitFavoritesValues();
            } else {
                Toast.makeText(RestuarantDetailsListScreen.this, getResources().getString(R.string.toast_nointernet), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to submit the favorites value to our server
     */
    private void submitFavoritesValues() {
        // Each call replaces myFavoritesDialog, and both callbacks dismiss whatever the field
        // holds when they run.
        myFavoritesDialog = new ProgressLoading(RestuarantDetailsListScreen.this);
        if (!myFavoritesDialog.isShowing())
            myFavoritesDialog.show();

        // Only rest_id and user_id are posted. Whether the restaurant is being added or removed is
        // not sent.
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("rest_id", myRestIdStr);
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        myRequest = new ServiceRequest(RestuarantDetailsListScreen.this);
        myRequest.makeServiceRequest(ServiceConstant.ADD_FAVORITES_URL, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("favorites update", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    String aStatus = aObject.getString("status");

                    if (aStatus.equalsIgnoreCase("1")) {
                        if (myFavoritesDialog.isShowing())
                            myFavoritesDialog.dismiss();

                    } else {
                        RTEHelper.showResponseErrorAlert(RestuarantDetailsListScreen.this, aObject.getString("errors"));
                    }

                    // Runs whatever the status, reloading the menu list through loadData and
                    // therefore replacing the current adapter, once that list has been filled.
                    if (myMainMenuInfoList.size() > 0)
                        loadData(myMainMenuInfoList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (myFavoritesDialog.isShowing())
                    myFavoritesDialog.dismiss();

            }

            @Override
            public void onErrorListener() {
                if (myFavoritesDialog.isShowing())
                    myFavoritesDialog.dismiss();
            }
        });
    }

    /**
     * Method to perform the refreshing functionality
     */

    private void setRefreshing() {
        try {
            mySwipeRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
                @Override
                public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                    // The delayed task calls getDetailsListData before resetting the flag. That
                    // order matters, because getListData reads "swipe" synchronously and skips its
                    // dialog.
                    myRefreshStr = "swipe";
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // finishRefresh runs once the request has been issued. It does not
                            // wait for the response callback.
                            getDetailsListData();
                            myRefreshStr = "normal";
                            mySwipeRefreshLayout.finishRefresh();

                        }
                    }, 850);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to set the values to the widgets
     */
    private void setValues() {
        // The header widgets take the intent values. A null or failing image URL shows
        // icon_no_image through Picasso's placeholder and error drawables.
        try {
            myRatingTXT.setText(myRatingStr);
            myRestuarantNameTXT.setText(myRestNameStr);
            myDeliveryTimeTXT.setText(myRestDeliveryTimeStr);
            myAddressTXT.setText(myRestAddressStr);
            myTimeDisplayTXT.setText(myRestOpenTillStr);
            Picasso.with(this).load(myRestIImageURLStr)
                    .fit()
                    .placeholder(getResources().getDrawable(R.drawable.icon_no_image))
                    .error(getResources().getDrawable(R.drawable.icon_no_image))
                    .into(myCategoriesIMG);

            // The closed banner is updated only when a connection is present. Offline, both views
            // keep whatever visibility they had.
            if (myConnectionManager.isConnectingToInternet()) {
                if (mySession.getRestuarantVisiblity()) {
                    myClosedTXT.setVisibility(View.VISIBLE);
                    myClosedMarqueeTXT.setVisibility(View.VISIBLE);
                    // Marquee scrolling in an Android TextView runs only while the view is
                    // selected, so the banner is selected here to make it scroll.
                    myClosedMarqueeTXT.setSelected(true);
                } else {
                    myClosedMarqueeTXT.setVisibility(View.GONE);
                    myClosedTXT.setVisibility(View.GONE);
                }
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to call load the internet connection resources
     */

    private void getDetailsListData() {
        // Switches the shared no-internet layout by id. Offline, it is shown and no request is
        // made. Online, it is hidden and getListData runs.
        try {
            if (myConnectionManager.isConnectingToInternet()) {
                RTEHelper.showInternetLayoutActivty(RestuarantDetailsListScreen.this, false, R.id.activity_common_LAY_inflate_no_internet_restuarant);
                getListData();
            } else {
                RTEHelper.showInternetLayoutActivty(RestuarantDetailsListScreen.this, true, R.id.activity_common_LAY_inflate_no_internet_restuarant);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to call the service for loading the category list details
     */
    private void getListData() {

        // myRefreshStr is "swipe" only for a pull-to-refresh's own load, which shows no dialog.
        if (myRefreshStr.equalsIgnoreCase("normal")) {
            myDialog = new ProgressLoading(RestuarantDetailsListScreen.this);
            if (!myDialog.isShowing())
                myDialog.show();
        }

        // The device zone id and its current offset from GMT are sent with the request.
        TimeZone aTimeZone = TimeZone.getDefault();
        String aTimeZoneStr = aTimeZone.getID();
        Calendar mCalendar = Calendar.getInstance();
        // Offset from GMT in minutes, including daylight saving time
        long mGMTOffset = (mCalendar.get(Calendar.ZONE_OFFSET) + mCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);

        // For example, a device at GMT+05:30 gets a combined offset of 19,800,000 ms. Divided by
        // 60,000 that gives client_offset "330".
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("rest_id", myRestIdStr);
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("client_timezone", aTimeZoneStr);
        jsonParams.put("client_offset", "" + mGMTOffset);

        myRequest = new ServiceRequest(RestuarantDetailsListScreen.this);
        myRequest.makeServiceRequest(ServiceConstant.RESTUARANT_MAIN_CATEGORIES_URL, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("Restuarant", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    String aStatus = aObject.getString("status");

                    if (aStatus.equalsIgnoreCase("1")) {

                        // Only an exact "1", ignoring case, marks the restaurant as a favourite.
                        // Any other value unlikes the button.
                        if (aObject.getString("favourite").equalsIgnoreCase("1"))
                            myFavorieLikeBTN.setLiked(true);
                        else
                            myFavorieLikeBTN.setLiked(false);

                        JSONArray aMainMenuArray = aObject.getJSONArray("menu");
                        // The list is cleared only when the new menu is non-empty. An empty menu
                        // array leaves the previous categories in myMainMenuInfoList.
                        if (aMainMenuArray.length() > 0) {
                            myMainMenuInfoList.clear();
                            for (int i = 0; i < aMainMenuArray.length(); i++) {
                                JSONObject aMainMenuObject = aMainMenuArray.getJSONObject(i);
                                MainMenuPojo aPojo = new MainMenuPojo();
                                aPojo.setParentId(aMainMenuObject.getString("_id"));
                                aPojo.setParentName(aMainMenuObject.getString("name"));
                                aPojo.setIschild(aMainMenuObject.getString("has_child"));
                                // A category named "Recommended" in any letter case is moved to
                                // the front. If there are several, the last one read ends up
                                // first.
                                if (aMainMenuObject.getString("name").equalsIgnoreCase("Recommended"))
                                    myMainMenuInfoList.add(0, aPojo);
                                else
                                    myMainMenuInfoList.add(aPojo);
                            }
                        }

                        // package_status "false" or "0" stores a charge of "0" in the session. Any
                        // other status stores package_amount. An empty package_charge object
                        // leaves the stored charge unchanged.
                        JSONObject aPackageObject = aObject.getJSONObject("package_charge");
                        if (aPackageObject.length() > 0) {
                            if (aPackageObject.getString("package_status").equalsIgnoreCase("false")
                                    || aPackageObject.getString("package_status").equalsIgnoreCase("0"))
                                mySession.putPackageCharge("0");
                            else
                                mySession.putPackageCharge(aPackageObject.getString("package_amount"));
                        }
                        // An empty offer object hides the offer card. A non-empty one without
                        // offer_type changes neither the card nor its text.
                        JSONObject aOfferObject = aObject.getJSONObject("offer");
                        if (aOfferObject.length() > 0) {
                            if (aOfferObject.has("offer_type")) {
                                if (aOfferObject.getString("offer_type").equalsIgnoreCase("flat")) {

                                    String aFlatOfferStr = aOfferObject.getString("offer_amount");
                                    // Amounts are expected as whole.fraction. For example, "50.00"
                                    // splits into "50" and "00", and a "00" fraction is printed
                                    // through math so the text reads 50 rather than 50.0.
                                    String[] aOfferValueStr = aFlatOfferStr.split("\\.");

                                    if (aOfferValueStr[1].equalsIgnoreCase("00"))
                                        myOfferTXT.setText(getResources().getString(R.string.txt_flat) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + math(Float.parseFloat(aOfferObject.getString("offer_amount"))) + " " +
                                                getResources().getString(R.string.txt_offer) + " ");
                                    else
                                        myOfferTXT.setText(getResources().getString(R.string.txt_flat) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aOfferObject.getString("offer_amount") + " " +
                                                getResources().getString(R.string.txt_offer) + " ");
                                    String aOrderAmountStr = aOfferObject.getString("target_amount");
                                    String[] aOrderValueStr = aOrderAmountStr.split("\\.");

                                    // In the flat branch, a target whose whole part is "0" hides
                                    // the card and sets the all-items text. Any other target shows
                                    // the card with an "order above" amount.
                                    if (aOrderValueStr[0].equalsIgnoreCase("0")) {
                                        myOfferCardLAY.setVisibility(View.GONE);
                                        myAbovePriceTXT.setText(getResources().getString(R.string.txt_all_items));
                                    } else {
                                        myOfferCardLAY.setVisibility(View.VISIBLE);
                                        if (aOrderValueStr[1].equalsIgnoreCase("00"))
                                            myAbovePriceTXT.setText(" " + getResources().getString(R.string.txt_order_above) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + math(Float.parseFloat(aOfferObject.getString("target_amount"))));
                                        else
                                            myAbovePriceTXT.setText(" " + getResources().getString(R.string.txt_order_above) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aOfferObject.getString("target_amount"));
                                    }
                                } else {
                                    // Any offer_type other than "flat" is treated as a percentage
                                    // offer, and its card is always shown.
                                    myOfferCardLAY.setVisibility(View.VISIBLE);


                                    String aFlatOfferStr = aOfferObject.getString("offer_amount");
                                    String[] aOfferValueStr = aFlatOfferStr.split("\\.");

                                    if (aOfferValueStr[1].equalsIgnoreCase("00"))
                                        myOfferTXT.setText(math(Float.parseFloat(aOfferObject.getString("offer_amount"))) + " " +
                                                getResources().getString(R.string.txt_percentage_offer) + " ");
                                    else
                                        myOfferTXT.setText(aOfferObject.getString("offer_amount") + " " +
                                                getResources().getString(R.string.txt_percentage_offer) + " ");

                                    String aOrderAmountStr = aOfferObject.getString("target_amount");
                                    String[] aOrderValueStr = aOrderAmountStr.split("\\.");

                                    // A target with a "00" fraction is printed through math, and
                                    // max_off is rounded too when its fraction is "00". Otherwise
                                    // both the target and max_off are printed exactly as received.
                                    if (aOrderValueStr[1].equalsIgnoreCase("00")) {
                                        String aMaxAmountStr = aOfferObject.getString("max_off");
                                        String[] aMaxValueStr = aMaxAmountStr.split("\\.");

                                        if (aMaxValueStr[1].equalsIgnoreCase("00"))
                                            myAbovePriceTXT.setText(" " + getResources().getString(R.string.txt_order_above) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + math(Float.parseFloat(aOfferObject.getString("target_amount"))) +
                                                    " " + getResources().getString(R.string.txt_discount) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + math(Float.parseFloat(aOfferObject.getString("max_off"))));
                                        else
                                            myAbovePriceTXT.setText(" " + getResources().getString(R.string.txt_order_above) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + math(Float.parseFloat(aOfferObject.getString("target_amount"))) +
                                                    " " + getResources().getString(R.string.txt_discount) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aOfferObject.getString("max_off"));
                                    } else
                                        myAbovePriceTXT.setText(" " + getResources().getString(R.string.txt_order_above) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aOfferObject.getString("target_amount") +
                                                " " + getResources().getString(R.string.txt_discount) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + aOfferObject.getString("max_off"));
                                }
                            }
                        } else
                            myOfferCardLAY.setVisibility(View.GONE);
                        if (myDialog != null && myDialog.isShowing())
                            myDialog.dismiss();

                    } else
                    {
                        RTEHelper.showResponseErrorAlert(RestuarantDetailsListScreen.this, aObject.getString("errors"));
                    }

                    // Runs for both statuses, so an error response shows the existing list again.
                    // A JSONException skips it.
                    loadData(myMainMenuInfoList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This is a second dismissal point. It covers the error-status and exception
                // paths, which never reach the dismissal inside the success branch.
                if (myDialog != null && myDialog.isShowing())
                    myDialog.dismiss();
            }

            @Override
            public void onErrorListener() {
                if (myDialog != null && myDialog.isShowing())
                    myDialog.dismiss();
            }
        });

    }

    /**
     * Rounds the value to the nearest integer; an exact half is rounded down
     */
    public static int math(float f)
    {
        // Returning an int keeps the ".0" of a float out of the offer texts. For example,
        // math(7.6f) gives c = 8 and n - c = 0.1, so the result is 8.
        int c = (int) (f + 0.5F);
        float n = f + 0.5F;
        // n - c is zero only when f + 0.5 is whole. For example, 2.5f gives n = 3.0 and c = 3, so
        // the result is truncated to 2.
        if ((n - c) % 2.0F == 0.0F) {
            c = (int) f;
        }
        return c;
    }

    /**
     * Method to load the service response data to widgets
     *
     * @param aMainMenuInfoList -ArrayList
     *                          value to set the response values to widgets
     */

    private void loadData(final ArrayList<MainMenuPojo> aMainMenuInfoList) {
        // The list becomes the ListView's adapter data, replacing any MenuCategoryListAdapter set
        // at startup. An empty list shows the empty layout.
        try {
            if (aMainMenuInfoList.size() > 0) {
                myEmptyLAY.setVisibility(View.GONE);
                myCategoriesLV.setVisibility(View.VISIBLE);
                myAdapter = new RestuarantListAdapter(RestuarantDetailsListScreen.this, aMainMenuInfoList);
                myCategoriesLV.setAdapter(myAdapter);
                // The click reads the captured list by position. That list is the field
                // myMainMenuInfoList, so a later getListData response changes which entry a
                // position maps to.
                myCategoriesLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (myConnectionManager.isConnectingToInternet()) {
                            // The connection is checked at click time. Offline, an alert is shown
                            // and no screen opens.
                            mySession.putPreviousRestName(myRestNameStr);
                            Intent aFoodIntent = new Intent(RestuarantDetailsListScreen.this, FoodListActivity.class);
                            aFoodIntent.putExtra("rest_id", myRestIdStr);
                            aFoodIntent.putExtra("selected_cat_id", aMainMenuInfoList.get(position).getParentId());
                            aFoodIntent.putExtra("ischild", aMainMenuInfoList.get(position).getIschild());
                            aFoodIntent.putExtra("categoryname", aMainMenuInfoList.get(position).getParentName());
                            aFoodIntent.putExtra("previous_rest_name", myRestNameStr);
                            aFoodIntent.putExtra("rest_image", myRestIImageURLStr);
                            aFoodIntent.putExtra("rest_time", myRestDeliveryTimeStr);
                            startActivity(aFoodIntent);
                        } else
                            RTEHelper.showResponseErrorAlert(RestuarantDetailsListScreen.this, getResources().getString(R.string.toast_nointernet));
                    }
                });

            } else {
                myEmptyLAY.setVisibility(View.VISIBLE);
                myCategoriesLV.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The static reference is cleared only if it still points here, so destroying an older
        // instance leaves a newer one's reference untouched.
        if (myActivity == this) {
            myActivity = null;
        }
        super.onDestroy();
    }
}
