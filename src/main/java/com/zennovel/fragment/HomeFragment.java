/*
 * Shows the home screen: a horizontal banner strip and a restaurant list for the user's delivery
 * coordinates, plus a pending-rating prompt for logged-in users. initialize picks the coordinates
 * from the session or GPS, fires the banner, list and rating requests, and wires the listeners.
 * Each response callback parses JSON into pojos, marks each restaurant "1" or "0" from its
 * schedule and availability, and hands the result to a load method that rebuilds the adapter and
 * toggles layouts. Broadcasts from the filter and delivery-location screens change the coordinates
 * or the cuisine selection and trigger reloads. Shared fields hold the coordinates, sort key, last
 * filter JSON and the rating under edit, so later calls reuse what earlier ones stored.
 */
package com.zennovel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.activities.FilterActivity;
import com.zennovel.activities.bookingactivities.RestaurantCategories;
import com.zennovel.activities.location.LocationSearchActivity;
import com.zennovel.adapters.BannerInfoAdapter;
import com.zennovel.adapters.HomeListAdapter;
import com.zennovel.adapters.NewHomeListAdapter;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.gps.CallBack;
import com.zennovel.gps.GPSTracker;
import com.zennovel.gps.GeocoderHelper;
import com.zennovel.hockeyApp.FragmentHockeyApp;
import com.zennovel.pojo.BannerInfoPojo;
import com.zennovel.pojo.CusinePojo;
import com.zennovel.pojo.FilterPojo;
import com.zennovel.pojo.RestuarantListPojo;
import com.zennovel.pojo.UserInfo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.CustomButton;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.DynamicHeightListview;
import com.zennovel.utils.ProgressLoading;
import com.zennovel.utils.RecyclerItemClickListener;
import com.zennovel.utils.TouchDetectableScrollView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives ripple completion on the filter button through onComplete and plain clicks on the
 * search text, location row and sort row through onClick.
 */
public class HomeFragment extends FragmentHockeyApp implements RippleView.OnRippleCompleteListener, View.OnClickListener, Commonvalues {

    /**
     * Combined list handed to the list adapter: restaurants with visibility "1" first, then all
     * others, each group in server order. getListData and getFilterValues rebuild it in place, so
     * the same instance is reused across responses.
     */
    private ArrayList<RestuarantListPojo> myRestaurantInfoList = null;
    private HomeListAdapter myAdapter;
    private SharedPreference mySession;

    /**
     * Banners kept after the visibility check in getBannerDetailsData; the click listener in
     * loadBannerData reads entries from it by adapter position.
     */
    private ArrayList<BannerInfoPojo> myBannerInfoList;
    private LinearLayoutManager myHorizontalLayoutManager;
    private BannerInfoAdapter myBannerAdapter;
    private RecyclerItemClickListener myBannerItemListener;

    /**
     * myFilterInfoStr keeps the last cuisine-selection JSON from the filter broadcast; while it is
     * non-empty, a swipe refresh reruns getFilterValues instead of the plain list.
     * Str_Refresh_Name is "swipe" only while a swipe refresh is dispatching, which keeps
     * getListData from showing its progress dialog. The coordinates are strings because they go
     * straight into request parameters.
     */
    private String myFilterInfoStr = "", myLatitudeStr = "", myLongitudeStr = "", myLocationStr = "", Str_Refresh_Name = "normal", myAddressTypeStr = "";
    private View myView;
    /**
     * Progress dialog of the latest getListData call; each call replaces it, so the previous one
     * is dismissed first.
     */
    private ProgressLoading myDialog;
    private ServiceRequest myRequest;
    private ConnectionDetector myConnectionManager;
    /**
     * One receiver instance serves both the filter and the delivery-location actions and is
     * unregistered in onDestroyView.
     */
    receiver myReceiver;

    private MaterialRefreshLayout mySwipeRefreshLayout;
    private DynamicHeightListview myMainFoodLV;
    private CustomTextView mySearchTXT, myLocationHintTXT, myRestCountTXT, mySelectedFilterTXT;
    private RippleView myFilterRV;
    private RippleView myTapTryRV;
    private LinearLayout myEmptyLAY, myRatingsLAY, myRatingsParentLAY;
    private LinearLayout myRelevanceLAY;
    private RelativeLayout myLocationLAY;
    private RecyclerView myCategoryRecyclerView;
    /**
     * Cuisine selection decoded from the filter broadcast; a swipe refresh passes it to
     * getFilterValues again.
     */
    private ArrayList<FilterPojo> mySelectedInfoList;
    private SlidingUpPanelLayout mySlidingLAY;
    private GPSTracker myGPSTracker;
    private LinearLayout myBannerLAY, myMainParentLAY;
    private CustomTextView myMainHintTXT;
    private SimpleRatingBar myDriverRGB, myRestaurantRGB;

    private TouchDetectableScrollView myMainScrollView;
    private CustomTextView myRestNameTXT, myDriverNameTXT;
    private CustomButton myRatingSubmitBTN;
    /**
     * Rating state for the pending-order dialog. The order id and the two names come from
     * getRatingDetailsData. Each time the dialog opens, both values are reset to "5.00", and the
     * bars then rewrite them as two-decimal strings.
     */
    private String myRatingOrderIDStr = "", myRestRatingValueStr = "5.00", myDriverRatingValueStr = "5.00", myRestRatingNameStr = "", myDriverRatingNameStr = "";
    /**
     * mySelectedValueStr is the sort key sent as restSort (RELEVANCE, DEL_TIME or RATING);
     * mySelectedFilterStr only seeds the sort label in initialize.
     */
    private String mySelectedFilterStr = "Relevance", mySelectedValueStr = "RELEVANCE";

    private NewHomeListAdapter myNewAdapter;
    /**
     * Per-response buckets used to order myRestaurantInfoList: visibility "1" goes to the open
     * list, every other value to the closed list.
     */
    private ArrayList<RestuarantListPojo> myOpenRestaurantList = null, myCloseRestaurantList = null;
    private LinearLayout myInternetLAY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation must come first, because initialize looks up every view inside myView and the
        // callbacks later write into those views.
        myView = inflater.inflate(R.layout.activity_home, container, false);
        initialize(myView);
        receiverInitialize();
        return myView;
    }

    /**
     * Registers the same receiver twice through RTEHelper, once per action, so onReceive tells the
     * two apart by the action string.
     */
    private void receiverInitialize() {
        myReceiver = new receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.finish.filterpage");
        RTEHelper.registerAppReceiver(getActivity(), myReceiver, filter);

        IntentFilter aDeliveryFilter = new IntentFilter();
        aDeliveryFilter.addAction("com.finish.savedeliverypage");
        RTEHelper.registerAppReceiver(getActivity(), myReceiver, aDeliveryFilter);
    }

    /**
     * Creates the lists before the first requests, because the response callbacks clear and refill
     * them. The later steps attach click, refresh, rating and touch listeners and set the initial
     * sort label.
     */
    private void initialize(View view) {

        myGPSTracker = new GPSTracker(getActivity());
        mySession = new SharedPreference(getActivity());
        myRestaurantInfoList = new ArrayList<RestuarantListPojo>();
        myBannerInfoList = new ArrayList<BannerInfoPojo>();
        myOpenRestaurantList = new ArrayList<RestuarantListPojo>();
        myCloseRestaurantList = new ArrayList<RestuarantListPojo>();
        myConnectionManager = new ConnectionDetector(getActivity());

        mySearchTXT = (CustomTextView) view.findViewById(R.id.activity_home_TXT_search);
        myMainFoodLV = (DynamicHeightListview) view.findViewById(R.id.activity_home_LV);
        myFilterRV = (RippleView) view.findViewById(R.id.activity_home_RV_filter);
        mySwipeRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.activity_home_LAY_refresh);
        myLocationLAY = (RelativeLayout) view.findViewById(R.id.activity_home_LAY_location);
        myLocationHintTXT = (CustomTextView) view.findViewById(R.id.activity_home_TXT_current_location_hint);
        // The retry ripple sits inside the included no-internet layout, so it is found through
        // that container.
        myTapTryRV = (RippleView) ((LinearLayout) view.findViewById(R.id.activity_main_FRG_no_internet_connection)).findViewById(R.id.layout_inflate_no_internet_RV_taptry);
        myEmptyLAY = (LinearLayout) view.findViewById(R.id.activity_home_LAY_empty);
        myCategoryRecyclerView = (RecyclerView) view.findViewById(R.id.activity_home_RCL_banner);
        // Horizontal, non-reversed layout so the banners scroll sideways inside the vertical page.
        myHorizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        myCategoryRecyclerView.setLayoutManager(myHorizontalLayoutManager);
        myRatingsParentLAY = (LinearLayout) view.findViewById(R.id.activity_home_LAY_ratings_parent);
        myRestCountTXT = (CustomTextView) view.findViewById(R.id.activity_home_TXT_rest_count);
        myRelevanceLAY = (LinearLayout) view.findViewById(R.id.activity_home_LAY_filter_relevance);
        mySelectedFilterTXT = (CustomTextView) view.findViewById(R.id.activity_home_TXT_rest_filter);
        myBannerLAY = (LinearLayout) view.findViewById(R.id.activity_home_LAY_banner);
        myMainParentLAY = (LinearLayout) view.findViewById(R.id.activity_home_LAY_parent_main);
        myMainHintTXT = (CustomTextView) view.findViewById(R.id.activity_home_TXT_hint);
        myMainScrollView = (TouchDetectableScrollView) view.findViewById(R.id.activity_home_SV_main);

        // A stored latitude counts only when it is neither empty nor "0.0". Otherwise both
        // coordinates come from the GPS tracker, so latitude and longitude always come from the
        // same source.
        if (!mySession.getLatitude().equalsIgnoreCase("") && !mySession.getLatitude().equalsIgnoreCase("0.0")) {
            myLatitudeStr = mySession.getLatitude();
            myLongitudeStr = mySession.getLongitude();
        } else {
            myLatitudeStr = String.valueOf(myGPSTracker.getLatitude());
            myLongitudeStr = String.valueOf(myGPSTracker.getLongitude());
        }

        // A saved address type is shown title-cased through capitalize, e.g. "HOME" as "Home";
        // with none, the default hint string is used.
        if (!mySession.getAddressType().equalsIgnoreCase("")) {
            myLocationHintTXT.setText(capitalize(mySession.getAddressType()));
        } else {
            myLocationHintTXT.setText(getResources().getString(R.string.activity_home_TXT_current_location_hint));
        }

        // Reverse-geocodes the chosen coordinates, and callBack writes the place name into the
        // search field. Double.parseDouble needs both coordinate strings to be numeric.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                GeocoderHelper cl = new GeocoderHelper();
                cl.fetchCityName(getActivity(), Double.parseDouble(myLatitudeStr), Double.parseDouble(myLongitudeStr), callBack);
            }
        });

        getRestaurantBannerData();
        getRestuarantListData();
        // Pending ratings are requested only for logged-in users, because the request sends the
        // stored user id.
        if (mySession.isLoggedIn()) {
            getRatingBar();
        }
        clickListener();
        setRefreshing();

        // Clears the view-cart flag in the session every time the home view is built.
        mySession.putIsViewCartStatus(false);

        touchListener();
        mySelectedFilterTXT.setText(mySelectedFilterStr);

        scrollListener();
    }

    /**
     * Stops ancestors such as the vertical scroll view from intercepting a gesture that starts on
     * the banner strip, so sideways swipes reach the strip.
     */
    private void scrollListener() {
        myCategoryRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event to the RecyclerView's own handling; only the
                // interception flag changes.
                return false;
            }
        });
    }

    /**
     * Requests banners only while connected. Unlike getRestuarantListData, it leaves the
     * no-internet layout alone, and any exception is logged and swallowed.
     */
    private void getRestaurantBannerData() {

        try {
            if (myConnectionManager.isConnectingToInternet()) {
                getBannerDetailsData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //get banner details
    private void getBannerDetailsData() {

        TimeZone timeZone = TimeZone.getDefault();
        timeZone.getID();
        Calendar aCurrentCalendar = Calendar.getInstance();
        // Device offset from UTC in minutes, daylight saving included: at UTC+05:30 the two fields
        // sum to 19,800,000 ms, which gives 330.
        long aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / 60000;

        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("client_offset", "" + aClientOffset);
        jsonParams.put("latitude", myLatitudeStr);
        jsonParams.put("longitude", myLongitudeStr);

        myRequest = new ServiceRequest(getActivity());
        myRequest.makeServiceRequest(ServiceConstant.GET_BANNER_LIST, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("banner", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    // Status "1" shows the banner section; any other status hides the section, its
                    // hint and the strip.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        myBannerLAY.setVisibility(View.VISIBLE);
                        JSONArray aDocDataArray = aObject.getJSONArray("rest_list");
                        // The list is cleared only when the response carries at least one banner.
                        if (aDocDataArray.length() > 0) {
                            myBannerInfoList.clear();

                            for (int i = 0; i < aDocDataArray.length(); i++) {
                                JSONObject aBannerObject = aDocDataArray.getJSONObject(i);
                                BannerInfoPojo aBannerPojo = new BannerInfoPojo();

                                aBannerPojo.setBannerId(aBannerObject.getString("rest_id"));
                                aBannerPojo.setBannerMainCity(aBannerObject.getString("main_city"));
                                aBannerPojo.setBannerSubCity(aBannerObject.getString("sub_city"));
                                aBannerPojo.setBannerRestaurantName(aBannerObject.getString("restaurantname"));
                                aBannerPojo.setBannerAvailability(aBannerObject.getString("availability"));
                                aBannerPojo.setBannerLogo(aBannerObject.getString("logo"));
                                aBannerPojo.setBannerFeature(aBannerObject.getString("feature"));

                                // feature_img is the only optional key. Every other key is read
                                // with getString, which throws JSONException when the key is
                                // missing; that ends the parse before loadBannerData is posted.
                                if (aBannerObject.has("feature_img")) {
                                    aBannerPojo.setBannerFeatureImgUrl(aBannerObject.getString("feature_img"));
                                }

                                aBannerPojo.setBannerAddress(aBannerObject.getString("address"));
                                aBannerPojo.setBannerRatings(aBannerObject.getString("avg_ratings"));
                                aBannerPojo.setBannerFinalDeliveryTime(aBannerObject.getString("delivery_time"));
                                aBannerPojo.setBannerRestTime(aBannerObject.getString("time"));

                                // time_setting is required, and the schedule key read from it is
                                // chosen by week_days_checkin below.
                                JSONObject aWorkObject = aBannerObject.getJSONObject("time_setting");

                                // week_days_checkin "1" selects the week_days schedule; any other
                                // value selects week_end. The chosen schedule yields display start
                                // and end times through getConvertedTime and a "1"/"0" visibility
                                // through getVisibilityDetails, which also checks availability.
                                if (aBannerObject.getString("week_days_checkin").equalsIgnoreCase("1")) {
                                    if (aWorkObject.has("week_days")) {
                                        JSONObject aWeekDaysObject = aWorkObject.getJSONObject("week_days");
                                        String aVisibilityStr = getVisibilityDetails(aWeekDaysObject.getString("start_time"), aWeekDaysObject.getString("end_time"), aBannerObject.getString("availability"));

                                        aBannerPojo.setBannerEndTime(getConvertedTime(aWeekDaysObject.getString("end_time")));
                                        aBannerPojo.setBannerStartTime(getConvertedTime(aWeekDaysObject.getString("start_time")));
                                        aBannerPojo.setBannerRestVisiblity(aVisibilityStr);
                                    }
                                } else {

                                    if (aWorkObject.has("week_end")) {
                                        JSONObject aWeekEndObject = aWorkObject.getJSONObject("week_end");
                                        String aVisibilityStr = getVisibilityDetails(aWeekEndObject.getString("start_time"), aWeekEndObject.getString("end_time"), aBannerObject.getString("availability"));

                                        aBannerPojo.setBannerEndTime(getConvertedTime(aWeekEndObject.getString("end_time")));
                                        aBannerPojo.setBannerStartTime(getConvertedTime(aWeekEndObject.getString("start_time")));
                                        aBannerPojo.setBannerRestVisiblity(aVisibilityStr);
                                    }
                                }

                                // Keeps only banners whose visibility is "1", that is, within
                                // their hours and marked available.
                                if (aBannerPojo.getBannerRestVisiblity().equalsIgnoreCase("1")) {
                                    myBannerInfoList.add(aBannerPojo);
                                }
                            }
                        }

                        // Rendering is posted to the UI thread and skipped once the fragment is
                        // detached, since getActivity() is then null.
                        if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                loadBannerData(myBannerInfoList);
                            }
                        });

                    } else {
                        myBannerLAY.setVisibility(View.GONE);
                        myMainHintTXT.setVisibility(View.GONE);
                        myCategoryRecyclerView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network error leaves the banner section as it was.
            @Override
            public void onErrorListener() {

            }
        });
    }

    /**
     * Shows the strip when there is at least one banner and hides the strip, section and hint
     * otherwise. The adapter is recreated on every call instead of being updated.
     */
    private void loadBannerData(final ArrayList<BannerInfoPojo> aBannerInfoList) {

        if (aBannerInfoList.size() > 0) {
            myBannerLAY.setVisibility(View.VISIBLE);
            myCategoryRecyclerView.setVisibility(View.VISIBLE);
            myMainHintTXT.setVisibility(View.VISIBLE);

            myBannerAdapter = new BannerInfoAdapter(getActivity(), aBannerInfoList);
            myCategoryRecyclerView.setAdapter(myBannerAdapter);

            // The previous item listener is removed first. Otherwise each reload would add another
            // listener, and one tap would launch the restaurant screen once per reload.
            if (myBannerItemListener != null)
                myCategoryRecyclerView.removeOnItemTouchListener(myBannerItemListener);
            myBannerItemListener = new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    Intent aIntent = new Intent(getActivity(), RestaurantCategories.class);

                    // Visibility "0" stores true in the session flag and any other value stores
                    // false. RestaurantCategories then receives the banner's details as extras,
                    // with an empty image_url for banners.
                    if (aBannerInfoList.get(position).getBannerRestVisiblity().equalsIgnoreCase("0")) {
                        mySession.putRestuarantVisiblity(true);
                    } else {
                        mySession.putRestuarantVisiblity(false);
                    }

                    aIntent.putExtra("rating", aBannerInfoList.get(position).getBannerRatings());
                    aIntent.putExtra("rest_id", aBannerInfoList.get(position).getBannerId());
                    aIntent.putExtra("image_url", "");
                    aIntent.putExtra("rest_name", aBannerInfoList.get(position).getBannerRestaurantName());
                    aIntent.putExtra("rest_time", aBannerInfoList.get(position).getBannerRestTime());
                    aIntent.putExtra("closetime", aBannerInfoList.get(position).getBannerEndTime());
                    aIntent.putExtra("starttime", aBannerInfoList.get(position).getBannerStartTime());
                    aIntent.putExtra("address", aBannerInfoList.get(position).getBannerAddress());
                    aIntent.putExtra("actual_delivery", aBannerInfoList.get(position).getBannerFinalDeliveryTime());
                    startActivity(aIntent);
                    getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
            });
            myCategoryRecyclerView.addOnItemTouchListener(myBannerItemListener);
        } else {
            myBannerLAY.setVisibility(View.GONE);
            myMainHintTXT.setVisibility(View.GONE);
            myCategoryRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the pending-rating strip builds a fresh bottom sheet each time. Its bars, button and
     * name views go into fields so submitRatingValues can reset them after a successful submit.
     */
    private void touchListener() {

        myRatingsParentLAY.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both values start at "5.00", so the submit checks pass even if neither bar is
                // moved.
                myRestRatingValueStr = "5.00";
                myDriverRatingValueStr = "5.00";

                final BottomSheetDialog aBottomSheetDialog = new BottomSheetDialog(getActivity());
                View aView = getActivity().getLayoutInflater().inflate(R.layout.dialog_rating, null);
                aBottomSheetDialog.setContentView(aView);

                // Rebinds these fields to this dialog's views, replacing any from an earlier
                // dialog.
                myRestaurantRGB = (SimpleRatingBar) aView.findViewById(R.id.activity_rating_RGB_restaurant);
                myDriverRGB = (SimpleRatingBar) aView.findViewById(R.id.activity_rating_RGB_driver);
                myRatingSubmitBTN = (CustomButton) aView.findViewById(R.id.activity_rating_BTN_submit);
                myRestNameTXT = (CustomTextView) aView.findViewById(R.id.activity_rating_TXT_rest_name);
                myDriverNameTXT = (CustomTextView) aView.findViewById(R.id.activity_rating_TXT_driver_name);

                myRestNameTXT.setText(myRestRatingNameStr);
                myDriverNameTXT.setText(myDriverRatingNameStr);

                myRestaurantRGB.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                        // Formats the bar value to two decimals, e.g. 3.5 becomes "3.50". The
                        // button shows the light background while either value is "0.00" or empty,
                        // and the normal background otherwise.
                        myRestRatingValueStr = String.format("%.2f", rating);

                        if (myRestRatingValueStr.equalsIgnoreCase("0.00") || myRestRatingValueStr.equalsIgnoreCase("") || myDriverRatingValueStr.equalsIgnoreCase("") || myDriverRatingValueStr.equalsIgnoreCase("0.00")) {
                            myRatingSubmitBTN.setBackground(getResources().getDrawable(R.drawable.bg_appcolor_light_round_corner));
                        } else {
                            myRatingSubmitBTN.setBackground(getResources().getDrawable(R.drawable.bg_appcolor_round_corner));
                        }
                    }
                });

                myDriverRGB.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                        // Same rule as the restaurant bar, so the button style always reflects
                        // both values after any change.
                        myDriverRatingValueStr = String.format("%.2f", rating);

                        if (myRestRatingValueStr.equalsIgnoreCase("0.00") || myRestRatingValueStr.equalsIgnoreCase("") || myDriverRatingValueStr.equalsIgnoreCase("") || myDriverRatingValueStr.equalsIgnoreCase("0.00")) {
                            myRatingSubmitBTN.setBackground(getResources().getDrawable(R.drawable.bg_appcolor_light_round_corner));
                        } else {
                            myRatingSubmitBTN.setBackground(getResources().getDrawable(R.drawable.bg_appcolor_round_corner));
                        }
                    }
                });

                myRatingSubmitBTN.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.e("rating", myRestRatingValueStr);

                        // Checks the restaurant value before the driver value, so at most one
                        // toast shows per tap. Only when both are non-zero is the sheet closed and
                        // the rating sent.
                        if (myRestRatingValueStr.equalsIgnoreCase("") || myRestRatingValueStr.equalsIgnoreCase("0.00")) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.error_alert_restaurant), Toast.LENGTH_SHORT).show();
                            myRatingSubmitBTN.setBackground(getResources().getDrawable(R.drawable.bg_appcolor_light_round_corner));
                        } else if (myDriverRatingValueStr.equalsIgnoreCase("") || myDriverRatingValueStr.equalsIgnoreCase("0.00")) {

                            Toast.makeText(getActivity(), getResources().getString(R.string.error_alert_driver), Toast.LENGTH_SHORT).show();
                            myRatingSubmitBTN.setBackground(getResources().getDrawable(R.drawable.bg_appcolor_light_round_corner));
                        } else {
                            myRatingSubmitBTN.setBackground(getResources().getDrawable(R.drawable.bg_appcolor_round_corner));
                            aBottomSheetDialog.dismiss();
                            submitRatingValues();
                        }
                    }
                });

                aBottomSheetDialog.show();

            }
        });
    }

    /**
     * All guards must pass: stored user details exist, the user id is non-empty, and the device is
     * online. Otherwise no request is made and the strip keeps its layout visibility.
     */
    private void getRatingBar() {
        if (mySession.getUserDetails() != null) {
            if (!mySession.getUserDetails().getUserId().equalsIgnoreCase("")) {
                if (myConnectionManager.isConnectingToInternet()) {
                    getRatingDetailsData();
                }
            }
        }
    }

    //Set refresh listener and getting refresh data call
    private void setRefreshing() {
        // On pull-to-refresh, waits 850 ms and then reloads on the UI thread. Str_Refresh_Name is
        // "swipe" from the pull until right after the reload calls, so getListData, which reads it
        // while starting, skips its progress dialog only for this refresh.
        mySwipeRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                Str_Refresh_Name = "swipe";
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delay can outlive the fragment's attachment, so a detached fragment
                        // returns here without reloading.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With no stored cuisine filter, the plain list and banners
                                // reload; otherwise only the filtered list is requested again with
                                // the saved selection.
                                if (myFilterInfoStr.equalsIgnoreCase("")) {
                                    getRestuarantListData();
                                    getRestaurantBannerData();
                                } else {
                                    getFilterValues(getContext(), mySelectedInfoList);
                                }
                                Str_Refresh_Name = "normal";
                            }
                        });
                        // The refresh indicator is closed as soon as the reload is dispatched; the
                        // requests complete afterwards on their own.
                        mySwipeRefreshLayout.finishRefresh();
                    }
                }, 850);
            }
        });
    }

    private void clickListener() {
        mySearchTXT.setOnClickListener(this);
        myLocationLAY.setOnClickListener(this);
        myRelevanceLAY.setOnClickListener(this);

        myFilterRV.setOnRippleCompleteListener(this);

        // Retry from the no-internet layout. Banners are requested without a connectivity check,
        // while getRestuarantListData checks it and shows or hides the no-internet layout again.
        myTapTryRV.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                try {
                    getBannerDetailsData();
                    getRestuarantListData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The location row and the search text both open LocationSearchActivity; the sort row
        // opens the sort popup anchored under itself.
        switch (v.getId()) {

            case R.id.activity_home_LAY_location:
                Intent aSearchIntent1 = new Intent(getActivity(), LocationSearchActivity.class);
                startActivity(aSearchIntent1);
                break;

            case R.id.activity_home_TXT_search:
                Intent aSearchIntent = new Intent(getActivity(), LocationSearchActivity.class);
                startActivity(aSearchIntent);
                break;

            case R.id.activity_home_LAY_filter_relevance:
                Show_Comment_Options(v);
                break;

            default:
                break;
        }
    }

    /**
     * Builds the sort popup at half the screen width, e.g. 540 px on a 1080 px wide display, with
     * its height wrapping its content.
     */
    private void Show_Comment_Options(View view) {

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.dialog_relevance_filter, null);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        int popupwidth = size.x / 2;

        final PopupWindow aPopupWindow = new PopupWindow(popupView, popupwidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable with outside touch and focus enabled lets a tap outside the popup,
        // or the back key, close it.
        aPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        aPopupWindow.setOutsideTouchable(true);
        aPopupWindow.setFocusable(true);

        // setElevation exists only from Lollipop on, so older versions get a flat popup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            aPopupWindow.setElevation(20);
        }

        RelativeLayout aRelevanceLAY = (RelativeLayout) popupView.findViewById(R.id.actvity_relevance_filter_LAY_relevance);
        RelativeLayout adeliveryTimeLAY = (RelativeLayout) popupView.findViewById(R.id.actvity_relevance_filter_LAY_delivery_time);
        RelativeLayout aRatingLAY = (RelativeLayout) popupView.findViewById(R.id.actvity_relevance_filter_LAY_rating);
        ImageView aRelevanceIMG = (ImageView) popupView.findViewById(R.id.actvity_relevance_filter_IMG_relevance);
        ImageView adeliveryTimeLIMG = (ImageView) popupView.findViewById(R.id.actvity_relevance_filter_IMG_delivery_time);
        ImageView aRatingIMG = (ImageView) popupView.findViewById(R.id.actvity_relevance_filter_IMG_rating);

        CustomTextView aRelevanceTXT = (CustomTextView) popupView.findViewById(R.id.actvity_relevance_filter_TXT_relevance);
        CustomTextView adeliveryTimeTXT = (CustomTextView) popupView.findViewById(R.id.actvity_relevance_filter_TXT_delivery_time);
        CustomTextView aRatingTXT = (CustomTextView) popupView.findViewById(R.id.actvity_relevance_filter_TXT_rating);

        // Marks the current sort by showing its check image and drawing its label black, with the
        // other labels grey. Any key other than RELEVANCE or DEL_TIME highlights the rating row.
        if (mySelectedValueStr.equalsIgnoreCase("RELEVANCE")) {
            aRelevanceIMG.setVisibility(View.VISIBLE);
            adeliveryTimeLIMG.setVisibility(View.GONE);
            aRatingIMG.setVisibility(View.GONE);

            aRelevanceTXT.setTextColor(getResources().getColor(android.R.color.black));
            adeliveryTimeTXT.setTextColor(getResources().getColor(R.color.darkcolor_1));
            aRatingTXT.setTextColor(getResources().getColor(R.color.darkcolor_1));

        } else if (mySelectedValueStr.equalsIgnoreCase("DEL_TIME")) {
            aRelevanceIMG.setVisibility(View.GONE);
            adeliveryTimeLIMG.setVisibility(View.VISIBLE);
            aRatingIMG.setVisibility(View.GONE);

            aRelevanceTXT.setTextColor(getResources().getColor(R.color.darkcolor_1));
            adeliveryTimeTXT.setTextColor(getResources().getColor(android.R.color.black));
            aRatingTXT.setTextColor(getResources().getColor(R.color.darkcolor_1));

        } else {
            aRelevanceIMG.setVisibility(View.GONE);
            adeliveryTimeLIMG.setVisibility(View.GONE);
            aRatingIMG.setVisibility(View.VISIBLE);

            aRelevanceTXT.setTextColor(getResources().getColor(R.color.darkcolor_1));
            adeliveryTimeTXT.setTextColor(getResources().getColor(R.color.darkcolor_1));
            aRatingTXT.setTextColor(getResources().getColor(android.R.color.black));
        }

        // Each option stores its sort key, updates the label, reloads through
        // getRestuarantListData (which sends the key as restSort) and closes the popup.
        aRelevanceLAY.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                mySelectedValueStr = "RELEVANCE";
                mySelectedFilterTXT.setText(getResources().getString(R.string.actvity_relevance_filter_TXT_relevance));

                getRestuarantListData();
                aPopupWindow.dismiss();
            }
        });

        adeliveryTimeLAY.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                mySelectedValueStr = "DEL_TIME";
                mySelectedFilterTXT.setText(getResources().getString(R.string.actvity_relevance_filter_TXT_delivery_time));

                getRestuarantListData();
                aPopupWindow.dismiss();
            }
        });

        aRatingLAY.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                mySelectedValueStr = "RATING";
                mySelectedFilterTXT.setText(getResources().getString(R.string.actvity_relevance_filter_TXT_rating));

                getRestuarantListData();
                aPopupWindow.dismiss();
            }
        });

        aPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        // Anchors the popup directly below the tapped sort row.
        aPopupWindow.showAsDropDown(view);
    }

    //Common logic calling here
    private void getRestuarantListData() {
        // Entry point for the plain list. Online, it hides the no-internet layout and calls
        // getListData; offline, it shows that layout and keeps the current list. Exceptions are
        // logged and swallowed.
        try {
            if (myConnectionManager.isConnectingToInternet()) {
                RTEHelper.showInternetLayout(getActivity(), myView, false, R.id.activity_common_LAY_inflate_no_internet_home);
                getListData();
            } else {
                RTEHelper.showInternetLayout(getActivity(), myView, true, R.id.activity_common_LAY_inflate_no_internet_home);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //search location and update ui.
    private void getDeliveryData() {

        // Runs after a new delivery location arrives and looks up the search view again from
        // myView.
        mySearchTXT = (CustomTextView) myView.findViewById(R.id.activity_home_TXT_search);

        // An empty address type becomes "Location" before display.
        if (myAddressTypeStr.equalsIgnoreCase("")) {
            myAddressTypeStr = "Location";
        }
        // The texts change only when a location name was received, while the list request below
        // runs either way.
        if (myLocationStr != null && !myLocationStr.equalsIgnoreCase("")) {
            mySearchTXT.setText(myLocationStr);
            myLocationHintTXT.setText(capitalize(myAddressTypeStr));
        }

        //derive nearby restaurant list using restaurant list method.
        if (myConnectionManager.isConnectingToInternet()) {
            // Same connectivity pattern as getRestuarantListData, but without the exception guard
            // around it.
            RTEHelper.showInternetLayout(getActivity(), myView, false, R.id.activity_common_LAY_inflate_no_internet_home);
            getListData();
        } else {
            RTEHelper.showInternetLayout(getActivity(), myView, true, R.id.activity_common_LAY_inflate_no_internet_home);
        }
    }

    //show the fetched location name in the search field
    CallBack callBack = new CallBack() {

        @Override
        public void onComplete(String LocationName) {
            System.out.println("-------------------addreess----------------0" + LocationName);

            if (LocationName != null) {
                mySearchTXT.setText(LocationName);
            }
        }

        @Override
        public void onError(String errorMsg) {

        }
    };

    /**
     * Title-cases every run of ASCII letters and keeps everything else as it is: "HOME office"
     * gives "Home Office", and "work2home" gives "Work2Home" because the digit splits the runs. An
     * empty string comes back empty.
     */
    private String capitalize(final String line) {

        StringBuffer result = new StringBuffer();
        // With CASE_INSENSITIVE, [a-z] also matches capitals, so already upper-case words are
        // lowered after their first letter.
        Pattern pattern = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(line);

        while (matcher.find())
            matcher.appendReplacement(result, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());

        return matcher.appendTail(result).toString();
    }

    //get pending rating details for specific login user
    private void getRatingDetailsData() {

        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());

        myRequest = new ServiceRequest(getActivity());
        myRequest.makeServiceRequest(ServiceConstant.GET_RATING_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("rating", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    if (aObject.getString("status").equalsIgnoreCase("1")) {

                        JSONArray aRatingArray = aObject.getJSONArray("pending_ratings");

                        // An empty array hides the strip. A status other than "1", or a network
                        // error, changes nothing.
                        if (aRatingArray.length() > 0) {
                            myRatingsParentLAY.setVisibility(View.VISIBLE);
                            JSONObject aRatingObject = aRatingArray.getJSONObject(0);

                            myRestRatingNameStr = aRatingObject.getString("rest_name");
                            myDriverRatingNameStr = aRatingObject.getString("driver_name");
                            myRatingOrderIDStr = aRatingObject.getString("order_id");

                        } else {
                            myRatingsParentLAY.setVisibility(View.GONE);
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

    //submit rating values for pending order by the specific login user
    private void submitRatingValues() {

        final ProgressLoading aDialog = new ProgressLoading(getActivity());
        if (!aDialog.isShowing())
            aDialog.show();

        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("order_id", myRatingOrderIDStr);
        jsonParams.put("ratings_driver", myDriverRatingValueStr);
        jsonParams.put("ratings_restaurant", myRestRatingValueStr);

        myRequest = new ServiceRequest(getActivity());
        myRequest.makeServiceRequest(ServiceConstant.SUBMIT_RATING_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("filter", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    // On success, the dialog controls are reset and getRatingDetailsData runs
                    // again, which either loads the next pending order or hides the strip. Any
                    // other status hides the strip.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        myRatingsParentLAY.setVisibility(View.VISIBLE);

                        myRestaurantRGB.setRating(0);
                        myDriverRGB.setRating(0);
                        myRatingSubmitBTN.setBackground(getResources().getDrawable(R.drawable.bg_appcolor_light_round_corner));
                        getRatingDetailsData();
                    } else {
                        myRatingsParentLAY.setVisibility(View.GONE);
                    }

                    if (aDialog.isShowing())
                        aDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (aDialog.isShowing())
                        aDialog.dismiss();
                }
            }

            @Override
            public void onErrorListener() {
                if (aDialog.isShowing())
                    aDialog.dismiss();
            }
        });
    }

    /**
     * Filtered variant of getListData. It uses the same restaurant endpoint, parsing and
     * open-then-closed ordering, but takes cuisines from the given list instead of the session,
     * sends no restSort, and always shows its own progress dialog.
     */
    private void getFilterValues(Context aContext, ArrayList<FilterPojo> aSelectedInfoList) {

        final ProgressLoading aDialog = new ProgressLoading(aContext);
        if (!aDialog.isShowing())
            aDialog.show();


        TimeZone timeZone = TimeZone.getDefault();
        String aTimeZoneStr = timeZone.getID();
        Calendar aCurrentCalendar = Calendar.getInstance();
        // Same minutes-from-UTC offset as the banner request, sent next to the zone id.
        long aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / 60000;

        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("latitude", myLatitudeStr);
        jsonParams.put("longitude", myLongitudeStr);
        jsonParams.put("client_timezone", aTimeZoneStr);
        jsonParams.put("client_offset", "" + aClientOffset);

        // Keys use each item's position in the full list, so selected items 0 and 2 send
        // cuisine[0] and cuisine[2] with no cuisine[1].
        for (int i = 0; i < aSelectedInfoList.size(); i++) {
            if (aSelectedInfoList.get(i).isSelected()) {
                jsonParams.put("cuisine[" + i + "]", aSelectedInfoList.get(i).getFilterCuisineName());
            }
        }

        myRequest = new ServiceRequest(getActivity());
        myRequest.makeServiceRequest(ServiceConstant.GET_RESTUARNT_LIST, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("filter", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    String aStatus = aObject.getString("status");
                    if (aStatus.equalsIgnoreCase("1")) {

                        JSONArray aRestuarantArray = aObject.getJSONArray("rest_list");

                        // All three lists are cleared before parsing, so each response replaces
                        // the previous result instead of appending to it.
                        myRestaurantInfoList.clear();
                        myOpenRestaurantList.clear();
                        myCloseRestaurantList.clear();
                        if (aRestuarantArray.length() > 0) {
                            for (int i = 0; i < aRestuarantArray.length(); i++) {
                                ArrayList<CusinePojo> myCusinePojoList = new ArrayList<CusinePojo>();
                                JSONObject aRestuarantObject = aRestuarantArray.getJSONObject(i);
                                RestuarantListPojo aPojo = new RestuarantListPojo();

                                aPojo.setRestuarantID(aRestuarantObject.getString("rest_id"));
                                aPojo.setRestuarantName(aRestuarantObject.getString("rest_name"));
                                aPojo.setRestuarantRatings(aRestuarantObject.getString("ratings"));
                                aPojo.setRestuarantImage(aRestuarantObject.getString("image"));
                                aPojo.setRestuarantTime(aRestuarantObject.getString("time"));
                                aPojo.setRestaurantFinalDeliverTime(aRestuarantObject.getString("delivery_time"));

                                aPojo.setResturantofferType(aRestuarantObject.getString("offer_type"));
                                aPojo.setRestaurantOfferTargetAmt(aRestuarantObject.getString("target_amount"));
                                aPojo.setResturantofferAmount(aRestuarantObject.getString("offer_amount"));
                                aPojo.setResturantofferMaxoff(aRestuarantObject.getString("max_off"));
                                aPojo.setResturantofferStatus(aRestuarantObject.getString("offer_status"));

                                JSONObject aWorkObject = aRestuarantObject.getJSONObject("working_time_setting");

                                // Same schedule choice as the banners, but read from
                                // working_time_setting.
                                if (aRestuarantObject.getString("week_days_checkin").equalsIgnoreCase("1")) {
                                    if (aWorkObject.has("week_days")) {
                                        JSONObject aWeekDaysObject = aWorkObject.getJSONObject("week_days");
                                        String aVisibilityStr = getVisibilityDetails(aWeekDaysObject.getString("start_time"), aWeekDaysObject.getString("end_time"), aRestuarantObject.getString("availability"));

                                        aPojo.setRestuarantEndTime(getConvertedTime(aWeekDaysObject.getString("end_time")));
                                        aPojo.setRestaurantStartTime(getConvertedTime(aWeekDaysObject.getString("start_time")));
                                        aPojo.setResuarantVisiblity(aVisibilityStr);
                                    }
                                } else {

                                    if (aWorkObject.has("week_end")) {
                                        JSONObject aWeekEndObject = aWorkObject.getJSONObject("week_end");
                                        String aVisibilityStr = getVisibilityDetails(aWeekEndObject.getString("start_time"), aWeekEndObject.getString("end_time"), aRestuarantObject.getString("availability"));

                                        aPojo.setRestuarantEndTime(getConvertedTime(aWeekEndObject.getString("end_time")));
                                        aPojo.setRestaurantStartTime(getConvertedTime(aWeekEndObject.getString("start_time")));
                                        aPojo.setResuarantVisiblity(aVisibilityStr);
                                    }
                                }

                                aPojo.setResuarantAddress(aRestuarantObject.getString("address"));

                                // cusine is optional; a restaurant without it gets an empty
                                // cuisine list.
                                if (aRestuarantObject.has("cusine")) {
                                    JSONArray aCusineArray = aRestuarantObject.getJSONArray("cusine");
                                    if (aCusineArray.length() > 0) {
                                        for (int m = 0; m < aCusineArray.length(); m++) {
                                            JSONObject aCusineObject = aCusineArray.getJSONObject(m);
                                            CusinePojo aCusinePojo = new CusinePojo();
                                            aCusinePojo.setCusineId(aCusineObject.getString("_id"));
                                            aCusinePojo.setCusineName(aCusineObject.getString("name"));

                                            myCusinePojoList.add(aCusinePojo);
                                        }
                                    }

                                }

                                aPojo.setMyCusineListInfo(myCusinePojoList);

                                // Visibility "1" goes to the open bucket. Any other value,
                                // including the empty string returned when a schedule time fails
                                // to parse, goes to the closed one.
                                if (aPojo.getResuarantVisiblity().equalsIgnoreCase("1")) {
                                    myOpenRestaurantList.add(aPojo);
                                } else {
                                    myCloseRestaurantList.add(aPojo);
                                }
                            }

                            // Open restaurants first, then the rest: with server order A (open), B
                            // (closed), C (open), the list becomes A, C, B.
                            myRestaurantInfoList.addAll(myOpenRestaurantList);
                            myRestaurantInfoList.addAll(myCloseRestaurantList);
                        }
                        if (aDialog.isShowing())
                            aDialog.dismiss();

                    } else {
                        myRestaurantInfoList.clear();
                    }

                    if (aDialog.isShowing())
                        aDialog.dismiss();

                    // Rendered directly inside the callback, without the UI-thread post used in
                    // getListData. A status other than "1" leaves the list empty, which renders
                    // the empty layout.
                    loadNewDesignData(myRestaurantInfoList);

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (aDialog.isShowing())
                        aDialog.dismiss();
                }
            }

            @Override
            public void onErrorListener() {
                if (aDialog.isShowing())
                    aDialog.dismiss();
            }
        });
    }

    /**
     * For a non-empty list, writes the count, shows the list and sort row, and installs a new
     * adapter and item click listener. For an empty list, shows the empty layout and hides the
     * list, hint, sort row and parent.
     */
    private void loadNewDesignData(final ArrayList<RestuarantListPojo> aRestaurantInfoList) {
        if (aRestaurantInfoList.size() > 0) {
            // Exactly 1 uses the singular string; any larger count uses the plural, e.g. "3 "
            // followed by the plural text.
            if (aRestaurantInfoList.size() == 1) {
                myRestCountTXT.setText(String.valueOf(aRestaurantInfoList.size()) + " " + getResources().getString(R.string.txt_restaurant_single));
            } else {
                myRestCountTXT.setText(String.valueOf(aRestaurantInfoList.size()) + " " + getResources().getString(R.string.txt_restaurant_twice));
            }

            myEmptyLAY.setVisibility(View.GONE);
            myRelevanceLAY.setVisibility(View.VISIBLE);
            myMainParentLAY.setVisibility(View.VISIBLE);
            myMainHintTXT.setVisibility(View.VISIBLE);
            myMainFoodLV.setVisibility(View.VISIBLE);

            myNewAdapter = new NewHomeListAdapter(getActivity(), aRestaurantInfoList);
            myMainFoodLV.setAdapter(myNewAdapter);

            myMainFoodLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent aIntent = new Intent(getActivity(), RestaurantCategories.class);

                    // Visibility "0" stores true in the session visibility flag and anything else
                    // stores false. The restaurant's details then go as extras to
                    // RestaurantCategories.
                    if (aRestaurantInfoList.get(position).getResuarantVisiblity().equalsIgnoreCase("0")) {
                        mySession.putRestuarantVisiblity(true);
                    } else {
                        mySession.putRestuarantVisiblity(false);
                    }

                    aIntent.putExtra("rating", aRestaurantInfoList.get(position).getRestuarantRatings());
                    aIntent.putExtra("rest_id", aRestaurantInfoList.get(position).getRestuarantID());
                    aIntent.putExtra("image_url", aRestaurantInfoList.get(position).getRestuarantImage());
                    aIntent.putExtra("rest_name", aRestaurantInfoList.get(position).getRestuarantName());
                    aIntent.putExtra("rest_time", aRestaurantInfoList.get(position).getRestuarantTime());
                    aIntent.putExtra("closetime", aRestaurantInfoList.get(position).getRestuarantEndTime());
                    aIntent.putExtra("starttime", aRestaurantInfoList.get(position).getRestaurantStartTime());
                    aIntent.putExtra("address", aRestaurantInfoList.get(position).getResuarantAddress());
                    aIntent.putExtra("actual_delivery", aRestaurantInfoList.get(position).getRestaurantFinalDeliverTime());
                    startActivity(aIntent);
                    getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
            });

        } else {
            myEmptyLAY.setVisibility(View.VISIBLE);
            myMainFoodLV.setVisibility(View.GONE);
            myMainHintTXT.setVisibility(View.GONE);
            myRelevanceLAY.setVisibility(View.GONE);
            myMainParentLAY.setVisibility(View.GONE);
        }
    }

    //get restaurant list API call
    private void getListData() {

        // myDialog is overwritten below, so a dialog still showing from an earlier call is
        // dismissed first; otherwise it would stay on screen with no reference left to close it.
        if (myDialog != null && myDialog.isShowing())
            myDialog.dismiss();
        myDialog = new ProgressLoading(getActivity());
        // During a swipe refresh, the pull indicator takes the place of this dialog.
        if (Str_Refresh_Name.equalsIgnoreCase("normal")) {
            if (!myDialog.isShowing())
                myDialog.show();
        }


        TimeZone timeZone = TimeZone.getDefault();
        String aTimeZoneStr = timeZone.getID();
        Calendar aCurrentCalendar = Calendar.getInstance();
        long aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / 60000;
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("latitude", myLatitudeStr);
        jsonParams.put("longitude", myLongitudeStr);
        jsonParams.put("client_timezone", aTimeZoneStr);
        jsonParams.put("client_offset", "" + aClientOffset);
        // The current sort key goes to the server as restSort. The open/closed split below keeps
        // the server's order within each group.
        jsonParams.put("restSort", "" + mySelectedValueStr);

        // Cuisine filters stored in the session as a Gson JSON array of FilterPojo are applied
        // here too, with the same position-based cuisine[i] keys as in getFilterValues.
        if (mySession.getSelectedFilterValues() != null && !mySession.getSelectedFilterValues().equalsIgnoreCase("")) {

            ArrayList<FilterPojo> aSelectedInfoList = new Gson().fromJson(mySession.getSelectedFilterValues(), new TypeToken<ArrayList<FilterPojo>>() {
            }.getType());

            for (int i = 0; i < aSelectedInfoList.size(); i++) {
                if (aSelectedInfoList.get(i).isSelected()) {
                    jsonParams.put("cuisine[" + i + "]", aSelectedInfoList.get(i).getFilterCuisineName());
                }
            }
        }

        myRequest = new ServiceRequest(getActivity());
        myRequest.makeServiceRequest(ServiceConstant.GET_RESTUARNT_LIST, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("Restuarant", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    String aStatus = aObject.getString("status");
                    if (aStatus.equalsIgnoreCase("1")) {

                        JSONArray aRestuarantArray = aObject.getJSONArray("rest_list");

                        // Cleared before parsing, as in getFilterValues, so the new response fully
                        // replaces the old list.
                        myRestaurantInfoList.clear();
                        myOpenRestaurantList.clear();
                        myCloseRestaurantList.clear();
                        if (aRestuarantArray.length() > 0) {
                            for (int i = 0; i < aRestuarantArray.length(); i++) {
                                ArrayList<CusinePojo> myCusinePojoList = new ArrayList<CusinePojo>();
                                JSONObject aRestuarantObject = aRestuarantArray.getJSONObject(i);
                                RestuarantListPojo aPojo = new RestuarantListPojo();

                                aPojo.setRestuarantID(aRestuarantObject.getString("rest_id"));
                                aPojo.setRestuarantName(aRestuarantObject.getString("rest_name"));
                                aPojo.setRestuarantRatings(aRestuarantObject.getString("ratings"));
                                aPojo.setRestuarantImage(aRestuarantObject.getString("image"));
                                aPojo.setRestuarantTime(aRestuarantObject.getString("time"));
                                aPojo.setRestaurantFinalDeliverTime(aRestuarantObject.getString("delivery_time"));
                                aPojo.setResuarantAddress(aRestuarantObject.getString("address"));

                                aPojo.setResturantofferType(aRestuarantObject.getString("offer_type"));
                                aPojo.setRestaurantOfferTargetAmt(aRestuarantObject.getString("target_amount"));
                                aPojo.setResturantofferAmount(aRestuarantObject.getString("offer_amount"));
                                aPojo.setResturantofferMaxoff(aRestuarantObject.getString("max_off"));
                                aPojo.setResturantofferStatus(aRestuarantObject.getString("offer_status"));

                                JSONObject aWorkObject = aRestuarantObject.getJSONObject("working_time_setting");

                                if (aRestuarantObject.getString("week_days_checkin").equalsIgnoreCase("1")) {
                                    if (aWorkObject.has("week_days")) {
                                        JSONObject aWeekDaysObject = aWorkObject.getJSONObject("week_days");
                                        String aVisibilityStr = getVisibilityDetails(aWeekDaysObject.getString("start_time"), aWeekDaysObject.getString("end_time"), aRestuarantObject.getString("availability"));

                                        aPojo.setRestuarantEndTime(getConvertedTime(aWeekDaysObject.getString("end_time")));
                                        aPojo.setRestaurantStartTime(getConvertedTime(aWeekDaysObject.getString("start_time")));
                                        aPojo.setResuarantVisiblity(aVisibilityStr);
                                    }
                                } else {

                                    if (aWorkObject.has("week_end")) {
                                        JSONObject aWeekEndObject = aWorkObject.getJSONObject("week_end");
                                        String aVisibilityStr = getVisibilityDetails(aWeekEndObject.getString("start_time"), aWeekEndObject.getString("end_time"), aRestuarantObject.getString("availability"));

                                        aPojo.setRestuarantEndTime(getConvertedTime(aWeekEndObject.getString("end_time")));
                                        aPojo.setRestaurantStartTime(getConvertedTime(aWeekEndObject.getString("start_time")));
                                        aPojo.setResuarantVisiblity(aVisibilityStr);
                                    }
                                }

                                if (aRestuarantObject.has("cusine")) {
                                    JSONArray aCusineArray = aRestuarantObject.getJSONArray("cusine");
                                    if (aCusineArray.length() > 0) {
                                        for (int m = 0; m < aCusineArray.length(); m++) {
                                            JSONObject aCusineObject = aCusineArray.getJSONObject(m);
                                            CusinePojo aCusinePojo = new CusinePojo();
                                            aCusinePojo.setCusineId(aCusineObject.getString("_id"));
                                            aCusinePojo.setCusineName(aCusineObject.getString("name"));

                                            myCusinePojoList.add(aCusinePojo);
                                        }
                                    }

                                }

                                aPojo.setMyCusineListInfo(myCusinePojoList);

                                // Same open-then-closed bucketing as getFilterValues.
                                if (aPojo.getResuarantVisiblity().equalsIgnoreCase("1")) {
                                    myOpenRestaurantList.add(aPojo);
                                } else {
                                    myCloseRestaurantList.add(aPojo);
                                }
                            }

                            myRestaurantInfoList.addAll(myOpenRestaurantList);
                            myRestaurantInfoList.addAll(myCloseRestaurantList);
                        }
                        if (myDialog.isShowing())
                            myDialog.dismiss();
                    } else {
                        // A status other than "1" empties the list, which renders the empty layout
                        // below.
                        myRestaurantInfoList.clear();
                    }

                    // Posted to the UI thread and skipped once detached, because getActivity() is
                    // then null.
                    if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            loadNewDesignData(myRestaurantInfoList);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also dismissed after the try, so a JSONException part-way through still clears
                // the dialog.
                if (myDialog.isShowing())
                    myDialog.dismiss();
            }

            @Override
            public void onErrorListener() {
                // On a network error only the dialog closes, and the previous list stays on
                // screen.
                if (myDialog.isShowing())
                    myDialog.dismiss();
            }
        });
    }

    /**
     * Turns a server time into a 12-hour label. The quoted 'Z' is a literal, so the clock time is
     * parsed in the device zone and then shifted forward by the device offset: a time part of
     * 03:30:00.000 at UTC+05:30 becomes 09:00 AM. A string that does not match the pattern yields
     * an empty string.
     */
    private String getConvertedTime(String aTimeStr) {

        String aConvertedTimeStr = "";
        try {
            SimpleDateFormat a24HourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date a24HourDt = a24HourSDF.parse(aTimeStr);
            Calendar cal = Calendar.getInstance();
            cal.setTime(a24HourDt);
            long timeInMillis = cal.getTimeInMillis();

            Calendar aCurrentCalendar = Calendar.getInstance();
            int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / 60000;

            // Converts the minutes offset back to milliseconds: 330 × 60 × 1000 = 19,800,000 added
            // to the parsed instant.
            long aDifferenceOffset = timeInMillis + aClientOffset * 60 * 1000;

            Date aDate = new Date();
            aDate.setTime(aDifferenceOffset);
            // The hh pattern gives 12-hour clock values 01 to 12 with an AM/PM marker.
            SimpleDateFormat a12HourSDF = new SimpleDateFormat("hh:mm a");
            aConvertedTimeStr = a12HourSDF.format(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return aConvertedTimeStr;
    }

    /**
     * Returns "1" only when availability is "1" and the current time of day falls inside the
     * start-end window according to RTEHelper.isWithinHours. Otherwise it returns "0", or an empty
     * string if either time fails to parse. Start and end get the same device-offset shift as in
     * getConvertedTime, so the window matches the times shown to the user.
     */
    private String getVisibilityDetails(String aStartTimeStr, String aEndTimeStr, String aAvailability) {

        String aFinalVisilityStr = "";

        Calendar aCurrentCalendar = Calendar.getInstance();
        int aCurrentHour = aCurrentCalendar.get(Calendar.HOUR_OF_DAY);
        int aCurrentMinutes = aCurrentCalendar.get(Calendar.MINUTE);
        int aCurrentSeconds = aCurrentCalendar.get(Calendar.SECOND);

        int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / 60000;
        long aClientOffsetValue = aClientOffset * 60 * 1000;

        // Time-of-day value made of hour and minute in milliseconds plus the raw second field,
        // e.g. 14:05:30 gives 50,400,000 + 300,000 + 30 = 50,700,030. The start and end values
        // below use the same formula, so all three compare on one scale.
        long aCurrentTimeSeconds = (aCurrentHour * 60 * 60 * 1000) + (aCurrentMinutes * 60 * 1000) + aCurrentSeconds;

        try {
            SimpleDateFormat a24HourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date a24HourDt = a24HourSDF.parse(aStartTimeStr);

            Calendar aStartCalendar = Calendar.getInstance();
            aStartCalendar.setTime(a24HourDt);
            long timeInMillis = aStartCalendar.getTimeInMillis();
            // Only the hour, minute and second of the shifted instant are used below; its date
            // part is dropped.
            long aDifferenceOffset = timeInMillis + aClientOffsetValue;

            Date aDate = new Date();
            aDate.setTime(aDifferenceOffset);

            Calendar aFinalStartCalendar = Calendar.getInstance();
            aFinalStartCalendar.setTime(aDate);

            int aStartHour = aFinalStartCalendar.get(Calendar.HOUR_OF_DAY);
            int aStartMinutes = aFinalStartCalendar.get(Calendar.MINUTE);
            int aStartSeconds = aFinalStartCalendar.get(Calendar.SECOND);

            long aStartTimeSeconds = (aStartHour * 60 * 60 * 1000) + (aStartMinutes * 60 * 1000) + aStartSeconds;

            SimpleDateFormat a24EndHourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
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

            long aEndTimeSeconds = (aEndHour * 60 * 60 * 1000) + (aEndMinutes * 60 * 1000) + aEndSeconds;

            // Both the window check and the availability flag must hold for "1".
            if (RTEHelper.isWithinHours(aStartTimeSeconds, aEndTimeSeconds, aCurrentTimeSeconds) && aAvailability.equalsIgnoreCase("1")) {
                aFinalVisilityStr = "1";
            } else {
                aFinalVisilityStr = "0";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return aFinalVisilityStr;
    }

    @Override
    public void onComplete(RippleView aView) {
        // The filter ripple opens FilterActivity with a slide-up transition only when online;
        // offline, a long toast is shown instead.
        switch (aView.getId()) {
            case R.id.activity_home_RV_filter:
                if (myConnectionManager.isConnectingToInternet()) {
                    Intent aFilterIntent = new Intent(getActivity(), FilterActivity.class);
                    startActivity(aFilterIntent);
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.toast_nointernet), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the app's currency and stores it in the session. Status other than "1", parse errors
     * and network errors leave the session untouched, because putUserDetails runs only after every
     * read succeeds.
     */
    private void getAppInfo() {
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        myRequest = new ServiceRequest(getActivity());
        myRequest.makeServiceRequest(ServiceConstant.APP_INFO, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("App info", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    if (aObject.getString("status").equalsIgnoreCase("1")) {

                        // A guest gets a new UserInfo that holds only the currency code and
                        // symbol.
                        if (!mySession.isLoggedIn()) {
                            UserInfo aUserInfo = new UserInfo();

                            aUserInfo.setUserCurrencySymbol(aObject.getString("currency_symbol"));
                            aUserInfo.setUserCurrencyCode(aObject.getString("currency_code"));
                            mySession.putUserDetails(aUserInfo);
                        } else {
                            // A logged-in user gets a new UserInfo with the listed profile fields
                            // copied from the stored one, and only the currency pair taken from
                            // the response.
                            UserInfo aUserInfo = new UserInfo();

                            aUserInfo.setUserEmail(mySession.getUserDetails().getUserEmail());
                            aUserInfo.setUserLastName(mySession.getUserDetails().getUserLastName());
                            aUserInfo.setUsername(mySession.getUserDetails().getUsername());
                            aUserInfo.setUserImage(mySession.getUserDetails().getUserImage());
                            aUserInfo.setUserId(mySession.getUserDetails().getUserId());
                            aUserInfo.setUserCountryCode(mySession.getUserDetails().getUserCountryCode());
                            aUserInfo.setUserMobileNumber(mySession.getUserDetails().getUserMobileNumber());
                            aUserInfo.setUserReferralCode(mySession.getUserDetails().getUserReferralCode());

                            aUserInfo.setUserReferredCode(mySession.getUserDetails().getUserReferredCode());
                            aUserInfo.setUserCurrencyCode(aObject.getString("currency_code"));
                            aUserInfo.setUserCurrencySymbol(aObject.getString("currency_symbol"));
                            aUserInfo.setUserWalletAmount(mySession.getUserDetails().getUserWalletAmount());
                            mySession.putUserDetails(aUserInfo);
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

    @Override
    public void onResume() {
        // Refreshes the currency on every resume, not only on creation; any failure is logged.
        super.onResume();
        try {
            getAppInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Once the view is gone, removes the receiver from both the local broadcast manager and
        // the activity, so later broadcasts do not reach this view's listeners.
        super.onDestroyView();
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myReceiver);
            getActivity().unregisterReceiver(myReceiver);
        }
    }

    /**
     * Handles results sent back from other screens; a broadcast with no extras or no action is
     * ignored.
     */
    class receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Intent", "action:" + intent.getAction());

            if ((intent.getExtras() != null) && (intent.getAction() != null)) {

                // Filter result: SELECTEDINFO holds a JSON array of FilterPojo. It is kept in
                // myFilterInfoStr so a swipe refresh repeats the filter. An empty value falls back
                // to the plain list; otherwise the decoded selection drives getFilterValues.
                if (intent.getAction().equalsIgnoreCase("com.finish.filterpage")) {
                    mySelectedInfoList = new ArrayList<FilterPojo>();
                    myFilterInfoStr = intent.getExtras().getString("SELECTEDINFO");

                    if (myFilterInfoStr.equalsIgnoreCase("")) {
                        getRestuarantListData();
                    } else {
                        mySelectedInfoList = new Gson().fromJson(intent.getExtras().getString("SELECTEDINFO"), new TypeToken<ArrayList<FilterPojo>>() {
                        }.getType());
                        getFilterValues(context, mySelectedInfoList);
                    }
                } else if (intent.getAction().equalsIgnoreCase("com.finish.savedeliverypage")) {

                    // Delivery-location result: replaces the coordinates, location name and
                    // address type, so every later request, banners and list included, uses the
                    // new point.
                    myLatitudeStr = intent.getExtras().getString("LATITUDE");
                    myLongitudeStr = intent.getExtras().getString("LONGITUDE");
                    myLocationStr = intent.getExtras().getString("LOCATION");
                    myAddressTypeStr = intent.getExtras().getString("ADDRESSTYPE");

                    //search location update delivery address location and nearby restaurant list
                    getRestaurantBannerData();
                    getDeliveryData();
                }
            }

        }
    }
}
