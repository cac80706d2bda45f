/*
 * Shows the signed-in user's favourite restaurants in a pull-to-refresh list and opens a
 * restaurant's page when a row is tapped. Every load, whether from start-up, the retry button, a
 * pull-down or a "com.finish.favoritespage" broadcast, goes through getFavoritesListData, which
 * checks connectivity and then calls getListData. getListData posts the user id, location and zone
 * offset, rebuilds the shared favourites list from the reply's rest_list and hands it to loadData,
 * which toggles the empty layout or binds a new adapter. For each restaurant, getConvertedTime and
 * getVisibilityDetails turn the server's opening times into display strings and a "1"/"0" open
 * flag.
 */
package com.zennovel.activities.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.andexert.library.RippleView;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.twotoasters.jazzylistview.JazzyListView;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.activities.bookingactivities.RestaurantCategories;
import com.zennovel.adapters.FavoritesListAdapter;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.gps.GPSTracker;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.pojo.CusinePojo;
import com.zennovel.pojo.FavoritesPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.ProgressLoading;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesListActivity extends AppCompatHockeyApp implements Commonvalues{

    private RelativeLayout myBackLAY,myEmptyLAY;
    private JazzyListView myFavoritesLV;
    private RippleView myTapTryRV;
    private ProgressLoading myDialog;
    private MaterialRefreshLayout mySwipeRefreshLayout;
    /**
     * Either "normal" or "swipe"; only "normal" makes getListData show the progress dialog, so a
     * pull-down load relies on the refresh layout's own indicator.
     */
    private String myRefreshStr = "normal";
    private FavoritesListAdapter myAdapter;
    private ServiceRequest myRequest;
    /**
     * One list instance shared by every load: each parsed reply clears and refills it, and
     * loadData binds it to a new adapter.
     */
    private ArrayList<FavoritesPojo> myFavoritesInfoList = null;
    private ConnectionDetector myConnectionManager;
    private SharedPreference mySession;
    private GPSTracker myGPRTracker;
    /**
     * Registered in onCreate and unregistered in onDestroy, so reload broadcasts are only handled
     * while this screen exists.
     */
    receiver myReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        // The receiver is registered before the list is first loaded, so a reload broadcast that
        // arrives during the first request is not lost.
        myReceiver = new receiver();
        IntentFilter aDeliveryFilter = new IntentFilter();
        aDeliveryFilter.addAction("com.finish.favoritespage");
        registerReceiver(myReceiver, aDeliveryFilter);
        InitializeHeader();
        classAndWidgetInitialize();
    }
    //Initialize Header Bar XML Components and Actions
    private void InitializeHeader() {
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_favorites_LAY_back);
        myBackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    //Class And Widget Initialize
    private void classAndWidgetInitialize() {

        myGPRTracker = new GPSTracker(this);
        mySession = new SharedPreference(this);
        myFavoritesInfoList = new ArrayList<FavoritesPojo>();
        myConnectionManager = new ConnectionDetector(this);
        myFavoritesLV = (JazzyListView) findViewById(R.id.activity_favorites_LV);
        mySwipeRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.activity_favorites_LAY_refresh);
        myEmptyLAY = (RelativeLayout) findViewById(R.id.activity_favorites_LAY_empty);

        // The retry button sits inside the no-internet layout, so it has to be looked up through
        // that layout rather than the activity root.
        View aInternetLay = (LinearLayout) findViewById(R.id.activity_main_FRG_no_internet_connection);

        myTapTryRV = (RippleView) aInternetLay.findViewById(R.id.layout_inflate_no_internet_RV_taptry);

        //Favorites List Data
        getFavoritesListData();
        //Listner
        clickListner();

        //Set Refreshing
        setRefreshing();

    }

    //Click Listner
    private void clickListner() {

        //Tap Try RippleView Click Listner
        myTapTryRV.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                try {
                    getFavoritesListData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //BroadcastReceiver
    class receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this one action was added to the filter, so any matching broadcast triggers a
            // full reload with the current refresh mode.
            if(intent.getAction().equalsIgnoreCase("com.finish.favoritespage")) {
                getFavoritesListData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where onCreate did not get as far as creating the receiver, so
        // unregisterReceiver is only called on a registered instance.
        if(myReceiver != null){
            unregisterReceiver(myReceiver);
        }
    }




    //Method to Swipe Refresh Data
    private void setRefreshing() {
        try {
            mySwipeRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
                @Override
                public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                    // The swipe load runs with "swipe", and the flag returns to "normal" once that
                    // load has been started.
                    myRefreshStr = "swipe";
                    // The load starts after an 850 ms delay on the main thread, and finishRefresh
                    // runs straight after the request is sent, not when its reply arrives.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getFavoritesListData();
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

    //To Get Favorites List Data
    private void getFavoritesListData() {
        // When offline, no request is made and the list on screen keeps whatever it last showed;
        // the no-internet layout is shown instead, and its retry button calls back into this
        // method.
        if (myConnectionManager.isConnectingToInternet()) {
            RTEHelper.showInternetLayoutActivty(this, false, R.id.activity_common_LAY_inflate_no_internet_favorites);
            getListData();
        } else {
            RTEHelper.showInternetLayoutActivty(this, true, R.id.activity_common_LAY_inflate_no_internet_favorites);
        }
    }


    //Get List Data
    private void getListData() {
        // A dialog that is already showing is dismissed before a new one replaces it, so repeated
        // normal loads never leave a dialog on screen with no reference to it.
        if (myRefreshStr.equalsIgnoreCase("normal")) {
            if (myDialog != null && myDialog.isShowing())
                myDialog.dismiss();
            myDialog = new ProgressLoading(this);
            if (!myDialog.isShowing())
                myDialog.show();
        }

        Calendar aCurrentCalendar = Calendar.getInstance();
        // ZONE_OFFSET plus DST_OFFSET gives the device's total offset from UTC in milliseconds,
        // and dividing by 60000 turns it into minutes; for example 19,800,000 ms becomes 330.
        long aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);
        HashMap<String,String> jsonParams = new HashMap<>();
        // All four values are sent as strings; longitude and latitude are whatever the GPS tracker
        // currently holds.
        jsonParams.put("user_id",mySession.getUserDetails().getUserId());
        jsonParams.put("longitude", ""+myGPRTracker.getLongitude());
        jsonParams.put("latitude", ""+myGPRTracker.getLatitude());
        jsonParams.put("client_offset", ""+aClientOffset);

        myRequest = new ServiceRequest(FavoritesListActivity.this);
        // 1 = POST
        myRequest.makeServiceRequest(ServiceConstant.GET_FAVORITES_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                // Every reply reaches this method first, and the list is only changed here or in
                // the error branch below.
                Log.e("getfavorites", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    String aStatus = aObject.getString("status");
                    if (aStatus.equalsIgnoreCase("1")) {
                        JSONArray aRestArray = aObject.getJSONArray("rest_list");
                        // The list is cleared for every rest_list, an empty one too, and then
                        // refilled in server order.
                        myFavoritesInfoList.clear();
                        // When rest_list is empty, the cleared list goes to loadData, which shows
                        // the empty layout.
                        if (aRestArray.length()>0){
                            for (int i = 0; i < aRestArray.length(); i++) {
                                // Each restaurant gets its own cuisine list, so cuisines from one
                                // entry never leak into the next.
                                ArrayList<CusinePojo> myCusinePojoList = new ArrayList<>();
                                final JSONObject aRestObject = aRestArray.getJSONObject(i);
                                FavoritesPojo aPojo=new FavoritesPojo();
                                aPojo.setFavoritesRestId(aRestObject.getString("rest_id"));
                                aPojo.setFavoritesRestName(aRestObject.getString("rest_name"));
                                aPojo.setFavoritesRestRatings(aRestObject.getString("ratings"));
                                aPojo.setFavoritesRestImage(aRestObject.getString("image"));
                                aPojo.setFavoritesRestTime(aRestObject.getString("time"));

                                //Final Delivery Time
                                aPojo.setFavoritesFinalDeliveryTime(aRestObject.getString("delivery_time"));

                                //Offer Calculation
                                aPojo.setFavoritesofferType(aRestObject.getString("offer_type"));
                                aPojo.setFavoritesOfferTargetAmt(aRestObject.getString("target_amount"));
                                aPojo.setFavoritesofferAmount(aRestObject.getString("offer_amount"));
                                aPojo.setFavoritesofferMaxoff(aRestObject.getString("max_off"));
                                aPojo.setFavoritesofferStatus(aRestObject.getString("offer_status"));
                                aPojo.setFavoritesAddress(aRestObject.getString("address"));
                                // working_time_setting is read before the branch, so a restaurant
                                // without it fails the whole parse here.
                                JSONObject aWorkObject = aRestObject.getJSONObject("working_time_setting");
                                // week_days_checkin "1" selects the week_days block and anything
                                // else selects week_end; if the chosen block is absent, this
                                // restaurant's start time, closing time and visibility are left
                                // unset.
                                if(aRestObject.getString("week_days_checkin").equalsIgnoreCase("1")){
                                    if(aWorkObject.has("week_days")){
                                        JSONObject aWeekDaysObject = aWorkObject.getJSONObject("week_days");
                                        // Open/closed is worked out from the raw start and end
                                        // strings together with the server's availability flag,
                                        // while the two lines after it only format the same times
                                        // for display.
                                        String aVisibilityStr = getVisibilityDetails(aWeekDaysObject.getString("start_time"),aWeekDaysObject.getString("end_time"),aRestObject.getString("availability"));
                                        aPojo.setFavoritesTimeSetting(getConvertedTime(aWeekDaysObject.getString("end_time")));
                                        aPojo.setFavoritesStartTime(getConvertedTime(aWeekDaysObject.getString("start_time")));
                                        aPojo.setFavoritesVisiblity(aVisibilityStr);
                                    }
                                }else{
                                    if(aWorkObject.has("week_end")){
                                        JSONObject aWeekEndObject = aWorkObject.getJSONObject("week_end");
                                        String aVisibilityStr = getVisibilityDetails(aWeekEndObject.getString("start_time"),aWeekEndObject.getString("end_time"),aRestObject.getString("availability"));
                                        aPojo.setFavoritesTimeSetting(getConvertedTime(aWeekEndObject.getString("end_time")));
                                        aPojo.setFavoritesStartTime(getConvertedTime(aWeekEndObject.getString("start_time")));
                                        aPojo.setFavoritesVisiblity(aVisibilityStr);
                                    }
                                }
                                // A restaurant without a cusine key still gets an empty cuisine
                                // list rather than none.
                                if(aRestObject.has("cusine")){
                                    JSONArray aCusineArray = aRestObject.getJSONArray("cusine");
                                    if(aCusineArray.length()>0){
                                        for (int m = 0; m < aCusineArray.length(); m++) {

                                            JSONObject aCusineObject = aCusineArray.getJSONObject(m);
                                            CusinePojo aCusinePojo = new CusinePojo();

                                            aCusinePojo.setCusineId(aCusineObject.getString("_id"));
                                            aCusinePojo.setCusineName(aCusineObject.getString("name"));
                                            myCusinePojoList.add(aCusinePojo);

                                        }
                                    }
                                }
                                aPojo.setFavoritesCusineList(myCusinePojoList);
                                myFavoritesInfoList.add(aPojo);


                            }
                        }
                    } else {
                        // A status other than "1" also empties the list, so after the error alert
                        // loadData falls through to the empty layout.
                        myFavoritesInfoList.clear();
                        String aError = aObject.getString("errors");
                        RTEHelper.showResponseErrorAlert(FavoritesListActivity.this, aError);
                        if (myDialog != null && myDialog.isShowing())
                            myDialog.dismiss();
                    }
                    if (myDialog != null && myDialog.isShowing())
                        myDialog.dismiss();
                    loadData(myFavoritesInfoList);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    if (myDialog != null && myDialog.isShowing())
                        myDialog.dismiss();
                    loadData(myFavoritesInfoList);
                }

            }

            @Override
            public void onErrorListener() {
                if (myDialog != null && myDialog.isShowing())
                    myDialog.dismiss();

            }
        });
    }

    //Get Converted Time
    private String getConvertedTime(String aTimeStr) {
        String aConvertedTimeStr = "";

        try {
            // The 'Z' is quoted, so it is matched as a literal letter and the string is parsed in
            // the device's default time zone, not as UTC.
            SimpleDateFormat a24HourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date a24HourDt = a24HourSDF.parse(aTimeStr);
            Calendar cal = Calendar.getInstance();
            cal.setTime(a24HourDt);
            long timeInMillis = cal.getTimeInMillis();

            Calendar aCurrentCalendar = Calendar.getInstance();
            int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);
            Log.e("22222", "" + aClientOffset);
            // The device offset in minutes is added back as milliseconds; for example
            // "2020-01-01T09:30:00.000Z" with an offset of 330 becomes 09:30 plus 5 h 30 min,
            // which is 15:00.
            long aDifferenceOffset = timeInMillis + (aClientOffset * 60 * 1000);
            Date aDate = new Date();
            aDate.setTime(aDifferenceOffset);
            Log.e("date", "" + aDate);

            // The shifted time is printed on a 12-hour clock with an AM/PM marker, so 15:00 from
            // the example above becomes "03:00 PM".
            SimpleDateFormat a12HourSDF = new SimpleDateFormat("hh:mm a");
            aConvertedTimeStr = a12HourSDF.format(aDate);
            Log.e("output", aConvertedTimeStr);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // An unparsable string gives "" rather than null, so callers can always store the result.
        return aConvertedTimeStr;
    }

    //Get Visibility Details
    private String getVisibilityDetails(String aStartTimeStr,String aEndTimeStr,String aAvailability) {
        // Stays "" if either time string fails to parse; otherwise it becomes "1" (open) or "0"
        // (closed).
        String aFinalVisilityStr = "";
        Calendar aCurrentCalendar = Calendar.getInstance();
        int aCurrentHour = aCurrentCalendar.get(Calendar.HOUR_OF_DAY);
        int aCurrentMinutes = aCurrentCalendar.get(Calendar.MINUTE);
        int aCurrentSeconds = aCurrentCalendar.get(Calendar.SECOND);

        int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);
        long aClientOffsetValue = (aClientOffset * 60 * 1000);
        // The current time of day is built with the same hour, minute and second formula as the
        // start and end values below, so all three compare on one scale and the date part plays no
        // role.
        long aCurrentTimeSeconds = (aCurrentHour * 60 * 60 * 1000)+(aCurrentMinutes * 60 * 1000)+aCurrentSeconds;

        try {
            SimpleDateFormat a24HourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date a24HourDt = a24HourSDF.parse(aStartTimeStr);
            Calendar aStartCalendar = Calendar.getInstance();
            aStartCalendar.setTime(a24HourDt);
            long timeInMillis = aStartCalendar.getTimeInMillis();
            // The start time goes through the same shift as in getConvertedTime, so the visibility
            // check uses the same shifted clock time that the list displays.
            long aDifferenceOffset = timeInMillis + aClientOffsetValue;
            Date aDate = new Date();
            aDate.setTime(aDifferenceOffset);
            Calendar aFinalStartCalendar = Calendar.getInstance();
            aFinalStartCalendar.setTime(aDate);
            int aStartHour = aFinalStartCalendar.get(Calendar.HOUR_OF_DAY);
            int aStartMinutes = aFinalStartCalendar.get(Calendar.MINUTE);
            int aStartSeconds = aFinalStartCalendar.get(Calendar.SECOND);
            long aStartTimeSeconds =  (aStartHour * 60 * 60 * 1000)+(aStartMinutes * 60 * 1000) + aStartSeconds;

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
            // The end time is reduced to the same time-of-day value as the start, so a window such
            // as 09:00 to 23:00 compares only clock positions.
            long aEndTimeSeconds =  (aEndHour * 60 * 60 * 1000)+(aEndMinutes * 60 * 1000)+ aEndSeconds;

            // A window whose end falls earlier in the day than its start crosses midnight: it
            // yields "1" after the start or before the end.
            if(RTEHelper.isWithinHours(aStartTimeSeconds, aEndTimeSeconds, aCurrentTimeSeconds) && aAvailability.equalsIgnoreCase("1")){
                aFinalVisilityStr = "1";

            }else{
                aFinalVisilityStr = "0";

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return aFinalVisilityStr;
    }

    //Load Data
    private void loadData(final ArrayList<FavoritesPojo> aFavoritesInfoList) {
        // The empty layout and the list view are always toggled as a pair, so exactly one of them
        // is visible after each load.
        if (aFavoritesInfoList.size() > 0) {
            myEmptyLAY.setVisibility(View.GONE);
            myFavoritesLV.setVisibility(View.VISIBLE);
            // A new adapter and click listener are attached on every non-empty load; the listener
            // reads the list passed in, which is the same shared instance that later loads refill.
            myAdapter = new FavoritesListAdapter(this, aFavoritesInfoList);
            myFavoritesLV.setAdapter(myAdapter);
            myFavoritesLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent aIntent = new Intent(FavoritesListActivity.this, RestaurantCategories.class);
                    // The session flag is the inverse of the row's visibility: a closed restaurant
                    // ("0") stores true and any other value stores false, and it is written before
                    // the next screen starts.
                    if(aFavoritesInfoList.get(position).getFavoritesVisiblity().equalsIgnoreCase("0")){
                        mySession.putRestuarantVisiblity(true);
                    }else{
                        mySession.putRestuarantVisiblity(false);
                    }
                    aIntent.putExtra("rating", aFavoritesInfoList.get(position).getFavoritesRestRatings());
                    aIntent.putExtra("rest_id", aFavoritesInfoList.get(position).getFavoritesRestId());
                    aIntent.putExtra("image_url",  aFavoritesInfoList.get(position).getFavoritesRestImage());
                    aIntent.putExtra("rest_name", aFavoritesInfoList.get(position).getFavoritesRestName());
                    aIntent.putExtra("rest_time", aFavoritesInfoList.get(position).getFavoritesRestTime());
                    // closetime and starttime carry the "hh:mm a" strings made by
                    // getConvertedTime, not the raw server times.
                    aIntent.putExtra("closetime", aFavoritesInfoList.get(position).getFavoritesTimeSetting());
                    aIntent.putExtra("address", aFavoritesInfoList.get(position).getFavoritesAddress());
                    aIntent.putExtra("actual_delivery", aFavoritesInfoList.get(position).getFavoritesFinalDeliveryTime());
                    aIntent.putExtra("starttime", aFavoritesInfoList.get(position).getFavoritesStartTime());
                    startActivity(aIntent);

                }
            });
        } else {

            myEmptyLAY.setVisibility(View.VISIBLE);
            myFavoritesLV.setVisibility(View.GONE);

        }
    }




}
