/*
 * Drives an explore screen for finding restaurants. On creation it posts the device's GPS latitude
 * and longitude to the cuisine filter service and shows the returned names as a coloured grid. A
 * restaurant search runs when a grid cell is tapped, with an empty keyword and the chosen cuisine,
 * or 1.5 seconds after an edit that leaves the search box with at least three characters. Results
 * are parsed into restaurant objects whose open/closed visibility comes from week-day or week-end
 * working hours, the device time-zone offset and an availability flag. Tapping a result stores
 * that visibility in shared preferences and starts RestaurantCategories. The text watcher, the
 * grid click handler and the network callbacks share the Handler, the isRunning flag and the
 * selected cuisine, and clearing the search text brings the cuisine grid back.
 */
package com.zennovel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.activities.bookingactivities.RestaurantCategories;
import com.zennovel.adapters.CusineGridAdapter;
import com.zennovel.adapters.ExploreListAdpater;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.gps.GPSTracker;
import com.zennovel.hockeyApp.FragmentHockeyApp;
import com.zennovel.pojo.CusinePojo;
import com.zennovel.pojo.FilterPojo;
import com.zennovel.pojo.RestuarantListPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.CustomEdittext;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.ProgressLoading;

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

/**
 * ExploreFragment Used to view the filter cusine list and search for the restaurants.
 */
public class ExploreFragment extends FragmentHockeyApp implements Commonvalues, View.OnClickListener {

    /**
     * Static, so it outlives this instance until onDestroy sets it to null; it is assigned in
     * onCreateView before classAndWidgetInitialize, and getData builds its loading dialog from it.
     */
    public static FragmentActivity myContext;
    private CustomEdittext mySearchET;
    private ListView myRestuarantLV;
    /**
     * The same list is reused for every search: the text watcher and getListData clear it before
     * refilling it, and loadData's click listener reads from this object.
     */
    private ArrayList<RestuarantListPojo> myRestaurantInfoList = null;
    private ProgressBar myProgressBar;
    private LinearLayout myEmptyLAY;
    private ServiceRequest myRequest;
    private ExploreListAdpater myAdapter;
    private GPSTracker myGPSTracker;
    /**
     * Refreshed from the GPS tracker on every getListData call and sent as the search coordinates.
     */
    private String myLongitudeStr = "", myLatitudeStr = "";
    private ConnectionDetector myConnectionManager;
    private CustomTextView myNoMatchTXT, myPreviewHintTXT;
    private SharedPreference mySession;
    /**
     * A single Handler carries the debounced search runnables. removeCallbacksAndMessages(null)
     * cancels every pending one; loadCusineData, loadData, the watcher and onDestroy all make that
     * call.
     */
    private Handler myHandler = new Handler();
    /**
     * Set true only by getRestuarantListData, when a keyword search is sent while online. Both
     * network callbacks, loadCusineData and loadData reset it to false, and while it is true a
     * delayed watcher runnable starts no further search.
     */
    private boolean isRunning = false;
    private GridView myCusineGRD;
    /**
     * Filled by getData from the cuisine response and given to the grid adapter. It is cleared
     * only when the server returns a non-empty array, so an empty array leaves earlier entries in
     * place.
     */
    private ArrayList<FilterPojo> myFilterPojoInfoList = null;
    private CusineGridAdapter myGridAdapter;
    /**
     * Cuisine name from the last grid tap, sent as the "cusine" parameter with every search,
     * keyword searches included; the close icon and onDestroy reset it.
     */
    private String mySelectedCusineStr = "";
    private View myView;
    private ImageView myCloseIMG;
    /**
     * Container of the cuisine grid; it is hidden whenever restaurant results or a no-match
     * message are shown.
     */
    private LinearLayout myCusineLAY;

    /**
     *Grid color which is been showed in cuisine list
     */
    String[] aGridColor = {"#3D47DD", "#FFA461", "#01D765", "#ED5258", "#007AFF", "#F761FF"};

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        myView = inflater.inflate(R.layout.activity_explore, container, false);
        // Must come before classAndWidgetInitialize, because that call ends in getData, which
        // builds its progress dialog from myContext.
        myContext = getActivity();
        classAndWidgetInitialize(myView);
        return myView;
    }

    /**
     * Intialization of class and Widgets
     */
    private void classAndWidgetInitialize(View aView) {
        // The lists and helpers are created before any view lookup and before getCusinesData,
        // because the network callbacks write into these lists.
        myFilterPojoInfoList = new ArrayList<>();
        myConnectionManager = new ConnectionDetector(getActivity());
        mySession = new SharedPreference(getActivity());
        myRestaurantInfoList = new ArrayList<>();
        myGPSTracker = new GPSTracker(getActivity());
        mySearchET = (CustomEdittext) aView.findViewById(R.id.activity_explore_ET_search);
        myRestuarantLV = (ListView) aView.findViewById(R.id.activity_explore_LV_restuarant);
        myProgressBar = (ProgressBar) aView.findViewById(R.id.activity_explore_PB);
        myEmptyLAY = (LinearLayout) aView.findViewById(R.id.activity_explore_LAY_empty);
        myNoMatchTXT = (CustomTextView) aView.findViewById(R.id.activity_explore_TXT_no_match);
        myPreviewHintTXT = (CustomTextView) aView.findViewById(R.id.activity_explore_TXT_preview_hint);
        myCusineGRD = (GridView) aView.findViewById(R.id.activity_explore_GRD_cusine);
        myCusineLAY=(LinearLayout)aView.findViewById(R.id.activity_explore_LAY_cusines);
        myCloseIMG=(ImageView)aView.findViewById(R.id.actvity_explore_IMG_close);
        // The close icon is the only view that uses this fragment's onClick.
        myCloseIMG.setOnClickListener(this);
        // From here on every text change, including the close icon's setText(""), passes through
        // the watcher's 1.5 second delay.
        addTextChangedListener();
        // Call Cuisines data
        getCusinesData();

    }

    /**
     * View.onClickListener Interface callbackmethod to get click events from the widget
     * @param aView used to get which view has been clicked
     */
    @Override
    public void onClick(View aView) {
        switch (aView.getId()){
            case R.id.actvity_explore_IMG_close:
                // Clearing the cuisine first means the next search no longer sends it.
                mySelectedCusineStr="";
                myEmptyLAY.setVisibility(View.GONE);
                myNoMatchTXT.setVisibility(View.GONE);
                myPreviewHintTXT.setVisibility(View.GONE);
                myRestuarantLV.setVisibility(View.GONE);
                // Clearing the text fires the watcher. About 1.5 seconds later its runnable sees
                // length 0 and calls getCusinesData, which brings the grid back.
                mySearchET.setText("");
                break;
        }
    }

    /**
     * To get cuisines data if the internet is connecting
     */
    private void getCusinesData() {
        // When offline, nothing is requested and no alert is shown, unlike the keyword search
        // path, so the screen keeps whatever it already shows.
        if (myConnectionManager.isConnectingToInternet()) {
            // Hides the close icon; getListData shows it again when a search returns results or a
            // no-match status.
            if(myCloseIMG.getVisibility()==View.VISIBLE){
                myCloseIMG.setVisibility(View.GONE);
            }
            getData();
        }
    }

    /**
     * To get the intermediate data of filter list
     */
    private void getData() {
        // Built from the static myContext instead of getActivity, so it depends on onCreateView
        // having set that field.
        final ProgressLoading aDialog = new ProgressLoading(myContext);
        if (aDialog != null && !aDialog.isShowing()) {
            aDialog.show();
        }
        HashMap<String, String> aDataHashMap = new HashMap<>();
        // The tracker's doubles are turned into strings by concatenation with an empty string.
        aDataHashMap.put("latitude", "" + myGPSTracker.getLatitude());
        aDataHashMap.put("longitude", "" + myGPSTracker.getLongitude());
        myRequest = new ServiceRequest(getActivity());
        myRequest.makeServiceRequest(ServiceConstant.GET_CUISINE_FILTER_LIST, 1, aDataHashMap, new ServiceRequest.ServiceListener() {
            public void onCompleteListener(String response) {
                try {
                    JSONObject aObject = new JSONObject(response);
                    // The status is compared to "1" ignoring case. Any other value shows the
                    // server's "errors" text, and a missing key throws JSONException, which is
                    // caught below.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        JSONArray aFilterArray = aObject.getJSONArray("fileterList");
                        if (aFilterArray.length() > 0) {
                            // The clear sits inside the non-empty branch, so new names replace old
                            // ones only when at least one arrives.
                            myFilterPojoInfoList.clear();
                            // This is used to show the six items each having different color
                            int aColor = 0;
                            for (int i = 0; i < aFilterArray.length(); i++) {
                                JSONObject aFilterObject = aFilterArray.getJSONObject(i);
                                FilterPojo aPojo = new FilterPojo();
                                // The colour index cycles through the six colours. With eight
                                // cuisines aColor runs 0 to 5; on the seventh item it is 6, the
                                // test 6 + 1 <= 6 fails and it resets to 0. The resulting indices
                                // are 0,1,2,3,4,5,0,1.
                                if ((aColor + 1) <= aGridColor.length) {
                                 //do nothing
                                } else {
                                    aColor = 0;
                                }
                                aPojo.setColor(aGridColor[aColor]);
                                aColor++;
                                aPojo.setFilterCuisineName(aFilterObject.getString("name"));
                                myFilterPojoInfoList.add(aPojo);
                            }
                        }
                    } else {
                        RTEHelper.showResponseErrorAlert(getActivity(),aObject.getString("errors"));
                    }
                    // loadCusineData runs after both status branches, so after an error alert the
                    // grid still shows any list left from an earlier load.
                    if (aDialog.isShowing()) {
                        aDialog.dismiss();
                    }
                    loadCusineData(myFilterPojoInfoList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Covers the exception path. On the normal path the dialog was already dismissed
                // above, so this check does nothing.
                if (aDialog.isShowing()) {
                    aDialog.dismiss();
                }
            }

            // On a network failure only the dialog is closed; no message is shown and the grid is
            // left unchanged.
            public void onErrorListener() {
                if (aDialog.isShowing()) {
                    aDialog.dismiss();
                }
            }
        });
    }

    /**
     * To show the cuisines from list
     * @param aFilterPojoInfoList aFilterPojoList which is used to show the cuisine list.
     */
    private void loadCusineData(final ArrayList<FilterPojo> aFilterPojoInfoList) {
        // Reset so a delayed watcher runnable can start a search again after the grid reloads.
        isRunning = false;
        if (aFilterPojoInfoList.size() > 0) {
            myCusineLAY.setVisibility(View.VISIBLE);
            myCusineGRD.setVisibility(View.VISIBLE);
            myRestuarantLV.setVisibility(View.GONE);
            myGridAdapter = new CusineGridAdapter(getActivity(), aFilterPojoInfoList);
            myCusineGRD.setAdapter(myGridAdapter);
            // Cancels queued watcher runnables so that one posted earlier cannot start a search
            // after the grid has just been shown.
            myHandler.removeCallbacksAndMessages(null);
            // The listener captures the list passed in, which is the myFilterPojoInfoList field,
            // so click positions index the same data the adapter shows.
            myCusineGRD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View aConvertView, int aPosition, long l) {
                    try {
                        FilterPojo aPojo = (FilterPojo) aFilterPojoInfoList.get(aPosition);
                        // Calls getListData directly with an empty keyword, so this path skips the
                        // connectivity check and does not set isRunning.
                        mySelectedCusineStr = aPojo.getFilterCuisineName();
                        getListData("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // if cuisines list is not comes from server need to hide cuisines layout.
        else{
            myCusineLAY.setVisibility(View.GONE);
            myCusineGRD.setVisibility(View.GONE);
        }
    }

    /**
     * This method is used to get on text change listener on the search edittext
     */
    private void addTextChangedListener() {
        mySearchET.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Each edit posts a new runnable without cancelling earlier ones, so several can run,
            // each 1.5 seconds after its own edit. All of them read the live Editable s, so they
            // see the latest text, not the text at the time they were posted.
            public void afterTextChanged(final Editable s) {


                myHandler.postDelayed(new Runnable() {
                    public void run() {

                        // At least three characters are needed. For example, "ab" goes to the else
                        // branch, which hides the no-match text but sends no request.
                        if (s.length() >= 3) {

                            // While a keyword search is in flight, later runnables do nothing
                            // here.
                            if (!isRunning) {

                                myPreviewHintTXT.setVisibility(View.GONE);
                                myProgressBar.setVisibility(View.VISIBLE);
                                // Emptied before the request; the response handler clears it again
                                // before parsing.
                                myRestaurantInfoList.clear();
                                getRestuarantListData(String.valueOf(s));
                                // After a search starts, the remaining queued runnables from
                                // earlier keystrokes are cancelled so they cannot send duplicate
                                // requests.
                                myHandler.removeCallbacksAndMessages(null);

                            }
                        } else {
                            myNoMatchTXT.setVisibility(View.GONE);
                            // Only empty text resets the flag and reloads the cuisine grid; one or
                            // two characters leave the screen as it is.
                            if (s.length() == 0) {
                                isRunning = false;
                                myHandler.removeCallbacksAndMessages(null);
                                getCusinesData();
                            }

                        }
                    }
                }, 1500);

                // Runs at once on every edit, before the delayed runnable; that runnable shows the
                // bar again when it starts a search.
                myProgressBar.setVisibility(View.INVISIBLE);

            }

        });
    }

    /**
     * Get restaurant list data from server based on search string
     * @param aSearchStr search edittext string
     */
    private void getRestuarantListData(final String aSearchStr) {

        // Keyword searches check connectivity first and show an alert when offline.
        if (myConnectionManager.isConnectingToInternet()) {
            // Set before the request so queued watcher runnables skip starting another one.
            isRunning = true;
            myProgressBar.setVisibility(View.VISIBLE);
            getListData(aSearchStr);
        } else {
            RTEHelper.showErrorAlert(getActivity(), getResources().getString(R.string.toast_nointernet));
        }
    }

    /**
     * Get restaurant list data from server
     * @param aSearchStr search edittext string.
     */
    private void getListData(final String aSearchStr) {
        // A modal dialog is shown for every search, in addition to the inline progress bar.
        final ProgressLoading aDialog = new ProgressLoading(getActivity());
        if (!aDialog.isShowing()){
            aDialog.show();
        }
        myLatitudeStr = String.valueOf(myGPSTracker.getLatitude());
        myLongitudeStr = String.valueOf(myGPSTracker.getLongitude());
        // Get local time zone
        TimeZone timeZone = TimeZone.getDefault();
        String aTimeZoneStr = timeZone.getID();
        Calendar aCurrentCalendar = Calendar.getInstance();
        // ZONE_OFFSET and DST_OFFSET are in milliseconds, so dividing by 60000 gives the offset in
        // minutes. For UTC+05:30 without daylight saving, 19800000 / 60000 = 330.
        long aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);
        HashMap<String, String> aDataHashMap = new HashMap<>();
        aDataHashMap.put("latitude", myLatitudeStr);
        aDataHashMap.put("longitude", myLongitudeStr);
        aDataHashMap.put("key_word", aSearchStr);
        aDataHashMap.put("client_timezone", aTimeZoneStr);
        aDataHashMap.put("client_offset", "" + aClientOffset);
        // Keyword and cuisine are sent together; a grid tap sends an empty keyword with a cuisine
        // name.
        aDataHashMap.put("cusine", mySelectedCusineStr);
        myRequest = new ServiceRequest(getActivity());
        myRequest.makeServiceRequest(ServiceConstant.GET_SEARCH_RESTUARANTURL, 1, aDataHashMap, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("explore", response);
                try {
                    // Reset before any parsing, so that searching is enabled again even if the
                    // JSON below fails to parse.
                    isRunning = false;
                    // Cleared again so that the new results replace the old ones instead of adding
                    // to them.
                    myRestaurantInfoList.clear();
                    JSONObject aObject = new JSONObject(response);
                    String aStatus = aObject.getString("status");
                    if (aStatus.equalsIgnoreCase("1")) {
                        JSONArray aRestuarantArray = aObject.getJSONArray("rest_list");
                        if (aRestuarantArray.length() > 0) {
                            // The close icon appears as soon as there is at least one result.
                            myCloseIMG.setVisibility(View.VISIBLE);
                            for (int i = 0; i < aRestuarantArray.length(); i++) {
                                // A fresh cuisine list for each restaurant, so the restaurant
                                // objects do not share one list.
                                ArrayList<CusinePojo> myCusinePojoList = new ArrayList<>();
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

                                // Restaurant visibility details from Working time Settings
                                JSONObject aWorkObject = aRestuarantObject.getJSONObject("working_time_setting");
                                // A "week_days_checkin" value of "1" selects the week_days hours;
                                // anything else selects week_end. If the chosen key is absent, end
                                // time and visibility stay unset on this object.
                                if (aRestuarantObject.getString("week_days_checkin").equalsIgnoreCase("1")) {
                                    if (aWorkObject.has("week_days")) {
                                        JSONObject aWeekDaysObject = aWorkObject.getJSONObject("week_days");
                                        // The result is "1" or "0", or an empty string when either
                                        // time fails to parse.
                                        String aVisibilityStr = getVisibilityDetails(aWeekDaysObject.getString("start_time"), aWeekDaysObject.getString("end_time"), aRestuarantObject.getString("availability"));
                                        aPojo.setRestuarantEndTime(getConvertedTime(aWeekDaysObject.getString("end_time")));
                                        aPojo.setResuarantVisiblity(aVisibilityStr);
                                    }
                                } else {
                                    if (aWorkObject.has("week_end")) {
                                        JSONObject aWeekEndObject = aWorkObject.getJSONObject("week_end");
                                        String aVisibilityStr = getVisibilityDetails(aWeekEndObject.getString("start_time"), aWeekEndObject.getString("end_time"), aRestuarantObject.getString("availability"));
                                        aPojo.setRestuarantEndTime(getConvertedTime(aWeekEndObject.getString("end_time")));
                                        aPojo.setResuarantVisiblity(aVisibilityStr);
                                    }
                                }
                                aPojo.setResuarantAddress(aRestuarantObject.getString("address"));
                                // The offer amount is set only when an "offer" object is present
                                // and has at least one key.
                                if (aRestuarantObject.has("offer")) {
                                    JSONObject aOfferObject = aRestuarantObject.getJSONObject("offer");
                                    if (aOfferObject.length() > 0) {
                                        aPojo.setResturantoffer(aOfferObject.getString("offer_amount"));
                                    }
                                }

                                if (aRestuarantObject.has("cusine")) {
                                    JSONArray aCusineArray = aRestuarantObject.getJSONArray("cusine");
                                    if (aCusineArray.length() > 0) {

                                        // To set cuisines from server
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
                                myRestaurantInfoList.add(aPojo);
                            }
                        }
                        // Skipped when the fragment is no longer attached. loadData ignores an
                        // empty list apart from resetting isRunning, so an empty result leaves the
                        // views as they were.
                        if (getActivity() != null) loadData(myRestaurantInfoList);
                    } else {
                        // Any status other than "1" is shown as a no-match message.
                        myProgressBar.setVisibility(View.INVISIBLE);
                        // Need to clear listview data when there is no restuarant based on cusine filter or search string
                        if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myRestuarantLV.setVisibility(View.GONE);
                                myCusineLAY.setVisibility(View.GONE);
                                myNoMatchTXT.setVisibility(View.VISIBLE);
                                myCloseIMG.setVisibility(View.VISIBLE);
                                // An empty keyword means the search came from a grid tap, so the
                                // message names the cuisine. Otherwise it names the search box's
                                // text at callback time, which can differ from the keyword that
                                // was sent.
                                if(aSearchStr.equalsIgnoreCase("")){
                                    myNoMatchTXT.setVisibility(View.VISIBLE);
                                    myNoMatchTXT.setText(getResources().getString(R.string.error_no_match) + " '" + mySelectedCusineStr + "'");
                                }else{
                                    myNoMatchTXT.setVisibility(View.VISIBLE);
                                    myNoMatchTXT.setText(getResources().getString(R.string.error_no_match) + " '" + mySearchET.getText().toString() + "'");
                                }
                            }
                        });
                    }
                    if (aDialog.isShowing()){
                        aDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (aDialog.isShowing()){
                    aDialog.dismiss();
                }
            }

            @Override
            public void onErrorListener() {
                // A failure enables searching again and hides the bar; the list and grid keep
                // their current content.
                isRunning = false;
                myProgressBar.setVisibility(View.INVISIBLE);
                if (aDialog.isShowing()){
                    aDialog.dismiss();
                }
            }
        });
    }

    /**
     * Convert time into 12 hour format of time
     * @param aTimeStr API time value
     * @return converted 12 hour format of time
     */
    private String getConvertedTime(String aTimeStr) {

        // Returned unchanged when parsing fails.
        String aConvertedTimeStr = "";

        try {
            // The pattern treats T and Z as literal text, and the formatter uses the device's
            // default zone, so the written wall-clock time is read as local time. The offset added
            // below then shifts it. Example: a time part of 13:30:00.000 with offset 330 becomes
            // 13:30 + 5:30 = 19:00, formatted as "07:00 PM".
            SimpleDateFormat a24HourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");//24-hour format
            Date a24HourDt = a24HourSDF.parse(aTimeStr);
            Calendar cal = Calendar.getInstance();
            cal.setTime(a24HourDt);
            long timeInMillis = cal.getTimeInMillis();
            Calendar aCurrentCalendar = Calendar.getInstance();
            // The same minutes offset as in getListData, recomputed for the current moment.
            int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);
            Log.e("22222", aClientOffset + "");
            // Converts minutes back to milliseconds: 330 * 60 * 1000 = 19800000, which is added to
            // the parsed instant.
            long aDifferenceOffset = timeInMillis + ((aClientOffset * 60)*1000);
            Date aDate = new Date();
            aDate.setTime(aDifferenceOffset);
            Log.e("date", aDate + "");

            // "hh" is the 12-hour clock and "a" the AM/PM marker, both in the default locale.
            SimpleDateFormat a12HourSDF = new SimpleDateFormat("hh:mm a");
            aConvertedTimeStr = a12HourSDF.format(aDate);
            Log.e("output", aConvertedTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return aConvertedTimeStr;
    }

    /**
     * check the restuarant details visible or not based on the time
     * @param aStartTimeStr Restaurant start time
     * @param aEndTimeStr Restaurant end time
     * @param aAvailability Restaurant availability
     * @return "1" if visible, "0" if not
     */
    private String getVisibilityDetails(String aStartTimeStr, String aEndTimeStr, String aAvailability) {

        // Stays empty when either start or end fails to parse, and the method returns it as is.
        String aFinalVisilityStr = "";
        // Get the system current time
        Calendar aCurrentCalendar = Calendar.getInstance();
        // The current wall-clock time, encoded below on the same scale as the start and end times.
        int aCurrentHour = aCurrentCalendar.get(Calendar.HOUR_OF_DAY);
        int aCurrentMinutes = aCurrentCalendar.get(Calendar.MINUTE);
        int aCurrentSeconds = aCurrentCalendar.get(Calendar.SECOND);
        int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);
        // The offset in milliseconds, for example 330 minutes gives 19800000. It is computed in
        // int, where even a 14-hour offset (50400000) fits, and then widened to long.
        long aClientOffsetValue=(aClientOffset*60)*1000;
        // Convert the time into milliseconds
        long aCurrentTimeSeconds = aCurrentHour * 60 * 60 * 1000 + aCurrentMinutes * 60 * 1000+aCurrentSeconds;

        try {
            SimpleDateFormat a24HourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date a24HourDt = a24HourSDF.parse(aStartTimeStr);
            Calendar aStartCalendar = Calendar.getInstance();
            aStartCalendar.setTime(a24HourDt);
            long timeInMillis = aStartCalendar.getTimeInMillis();

            // Applies the same shift as getConvertedTime. Only the hour, minute and second are
            // then read back, so the date part plays no role in the comparison.
            long aDifferenceOffset = timeInMillis + aClientOffsetValue;
            Date aDate = new Date();
            aDate.setTime(aDifferenceOffset);
            Calendar aFinalStartCalendar = Calendar.getInstance();
            aFinalStartCalendar.setTime(aDate);
             // Get the restuarant start time
            // Convert the time into milliseconds
            int aStartHour = aFinalStartCalendar.get(Calendar.HOUR_OF_DAY);
            int aStartMinutes = aFinalStartCalendar.get(Calendar.MINUTE);
            int aStartSeconds = aFinalStartCalendar.get(Calendar.SECOND);
            // Start, end and current time are all encoded as hours*3600000 + minutes*60000 +
            // seconds, so they compare on one scale. For example, 09:30:15 gives 34200015. The
            // largest value, 86340059, fits in int before widening.
            long aStartTimeSeconds = aStartHour * 60 * 60 * 1000 + aStartMinutes * 60 * 1000 + aStartSeconds;

            SimpleDateFormat a24EndHourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // The end time uses the same pattern and shift as the start time.
            Date a24EndHourDt = a24EndHourSDF.parse(aEndTimeStr);
            Calendar aEndCalendar = Calendar.getInstance();
            aEndCalendar.setTime(a24EndHourDt);
            long aEndTimeMills = aEndCalendar.getTimeInMillis();
            long aEndDifferenceOffset = aEndTimeMills + aClientOffsetValue;
            Date aEndDate = new Date();
            aEndDate.setTime(aEndDifferenceOffset);
            Calendar aFinalEndCalendar = Calendar.getInstance();
            aFinalEndCalendar.setTime(aEndDate);
            // Get the restuarant end time
            // Convert the time into milliseconds
            int aEndHour = aFinalEndCalendar.get(Calendar.HOUR_OF_DAY);
            int aEndMinutes = aFinalEndCalendar.get(Calendar.MINUTE);
            int aEndSeconds = aFinalEndCalendar.get(Calendar.SECOND);
            // Encoded the same way as the start time.
            long aEndTimeSeconds = aEndHour * 60 * 60 * 1000 + aEndMinutes * 60 * 1000+aEndSeconds;
            // Check the restuarant details visible or not based on
            // current time is greater than start time and
            // less than end time (either one for hours across
            // midnight) and is availablity is Yes or No
            if (RTEHelper.isWithinHours(aStartTimeSeconds, aEndTimeSeconds, aCurrentTimeSeconds) && aAvailability.equalsIgnoreCase("1")) {
                // "1" only when RTEHelper.isWithinHours accepts the current time and availability
                // equals "1" ignoring case; any other combination gives "0".
                aFinalVisilityStr = "1";
            } else {
                aFinalVisilityStr = "0";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return aFinalVisilityStr;
    }

    /**
     * To load the restuarant data into listview
     * @param aRestaurantInfoList Restuarant Array List
     */
    private void loadData(final ArrayList<RestuarantListPojo> aRestaurantInfoList) {
        // Reset on every call; an empty list is otherwise ignored.
        isRunning = false;
        if (aRestaurantInfoList.size() > 0) {
            myCusineLAY.setVisibility(View.GONE);
            myNoMatchTXT.setVisibility(View.GONE);
            myEmptyLAY.setVisibility(View.GONE);
            myRestuarantLV.setVisibility(View.VISIBLE);
            // A new adapter is built for each result set instead of updating the old one.
            myAdapter = new ExploreListAdpater(getActivity(), aRestaurantInfoList);
            myRestuarantLV.setAdapter(myAdapter);
            myProgressBar.setVisibility(View.INVISIBLE);
            // Cancels pending watcher runnables once results are on screen.
            myHandler.removeCallbacksAndMessages(null);
            myRestuarantLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int aPosition, long id) {

                    Intent aIntent = new Intent(getActivity(), RestaurantCategories.class);
                    //check user clicked item has Visibility 0 or not
                    if (aRestaurantInfoList.get(aPosition).getResuarantVisiblity().equalsIgnoreCase("0")) {
                        mySession.putRestuarantVisiblity(true);
                    } else {
                        mySession.putRestuarantVisiblity(false);
                    }
                    // The restaurant's details are passed to RestaurantCategories as string
                    // extras, taken from the object at the tapped position.
                    aIntent.putExtra("rating", aRestaurantInfoList.get(aPosition).getRestuarantRatings());
                    aIntent.putExtra("rest_id", aRestaurantInfoList.get(aPosition).getRestuarantID());
                    aIntent.putExtra("image_url", aRestaurantInfoList.get(aPosition).getRestuarantImage());
                    aIntent.putExtra("rest_name", aRestaurantInfoList.get(aPosition).getRestuarantName());
                    aIntent.putExtra("rest_time", aRestaurantInfoList.get(aPosition).getRestuarantTime());
                    aIntent.putExtra("closetime", aRestaurantInfoList.get(aPosition).getRestuarantEndTime());
                    aIntent.putExtra("address", aRestaurantInfoList.get(aPosition).getResuarantAddress());
                    aIntent.putExtra("actual_delivery", aRestaurantInfoList.get(aPosition).getRestaurantFinalDeliverTime());
                    aIntent.putExtra("starttime", aRestaurantInfoList.get(aPosition).getRestaurantStartTime());
                    startActivity(aIntent);
                }
            });
        }
    }

    /**
     * if destroys the view it needs to clear the cusineFilter string
     */
    @Override
    public void onDestroy() {
        // Pending watcher runnables are cancelled so none of them touches views or starts requests
        // after the fragment is destroyed.
        super.onDestroy();
        myHandler.removeCallbacksAndMessages(null);
        // Clears the static reference so it no longer points at the host activity.
        myContext = null;
        mySelectedCusineStr="";
    }
}
