/*
 * Shows the user's current orders in a pull-to-refresh list, fetched from the past-order service
 * and kept only when their order_status is 1, 3, 4, 5, 6 or 15. Loading starts once in
 * classAndWidgetInitialize and again on swipe or on the no-internet retry button. Each load checks
 * connectivity, posts the user id and the device's time zone offset in minutes, and parses the
 * reply into OrderListPojo items with their foods. The parser also copies driver, coordinate,
 * bearing, tracking and food-count values into fields, so after a load they hold the values seen
 * last, and loadData hands them with the list to a new OrderListAdapter. The myRefreshNameStr flag
 * decides whether a load shows the progress dialog, and both the reply and error callbacks close
 * it.
 */
package com.zennovel.activities.orders;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.andexert.library.RippleView;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.activities.OrderDetailActivity;
import com.zennovel.adapters.OrderListAdapter;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.hockeyApp.FragmentHockeyApp;
import com.zennovel.pojo.OrderListPojo;
import com.zennovel.pojo.PastOrderFoodPojo;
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

/**
 * This class is used to handle active order details.
 */

public class ActiveOrderFragment extends FragmentHockeyApp implements Commonvalues {
    /**
     * Root view of the fragment, kept so getPastOrderListData can pass it to RTEHelper to show or
     * hide the no-internet layout.
     */
    private View myView;

    private OrderListAdapter myAdapter;

    /**
     * One list object is reused for every load: the reply handler clears and refills it, and
     * loadData gives this same object to the adapter and the item-click listener, so click
     * positions index the latest contents.
     */
    private ArrayList<OrderListPojo> myOrderInfoList = null;

    private ListView myOrderListLV;

    private ServiceRequest myRequest;
    /**
     * Replaced by a new ProgressLoading on each load made while myRefreshNameStr is normal; the
     * dismiss calls test it for null because a session with only swipe loads never creates one.
     */
    private ProgressLoading myDialog;
    private SharedPreference mySession;
    /**
     * The value normal makes getListData show the progress dialog; any other value, here swipe,
     * skips it. It is compared with equalsIgnoreCase.
     */
    private String myRefreshNameStr = "normal";

    // No internet
    private RippleView myTapTryRV;
    private ConnectionDetector myConnectionManager;
    private MaterialRefreshLayout mySwipeRefreshLayout;

    private LinearLayout myEmptyLAY;

    /**
     * Filled by the reply parser from each kept order, so after a load they hold the last kept
     * order's values; the name, number and image are passed to the adapter in loadData.
     */
    private String myDriverNumberStr = "", myDriverNameStr = "", myDriverImageStr = "", myOrderActionStr = "";

    //Tracking purpose
    private String myUserLat = "0.0", myUserLong = "0.0";
    /**
     * Filled from each order's driver_cordinates object; like the user pair they start as 0.0 and
     * keep their previous value when an order's coordinate object is empty.
     */
    private String myRestLat = "0.0", myRestLong = "0.0";
    /**
     * Bearing is optional in the reply, so an order without it inherits the bearing from an
     * earlier order in the same or a previous load.
     */
    private String myBearingValueStr = "";
    /**
     * Set only when an order has a non-empty tracking_id; otherwise the earlier value stays.
     */
    private String myTrackingIdStr = "";
    private String myFoodCountStr = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        myView = inflater.inflate(R.layout.fragment_active_order, container, false);

        //Used to initialize the variables
        classAndWidgetInitialize(myView);
        return myView;
    }

    /**
     * Builds the helpers and finds the views, then starts the first load before wiring the swipe
     * and retry listeners; myOrderInfoList must exist before the load because the reply handler
     * clears and fills it.
     */
    private void classAndWidgetInitialize(View aView) {
        mySession = new SharedPreference(getActivity());
        myOrderInfoList = new ArrayList<>();
        myConnectionManager = new ConnectionDetector(getActivity());
        myOrderListLV = (ListView) aView.findViewById(R.id.fragment_active_order_LV);
        mySwipeRefreshLayout = (MaterialRefreshLayout) aView.findViewById(R.id.fragment_active_order_LAY_refresh);
        LinearLayout myInternetLAY = (LinearLayout) aView.findViewById(R.id.activity_common_LAY_inflate_no_internet_active);
        // The retry button sits inside the no-internet layout, so it is looked up from that layout
        // rather than from the root view.
        myTapTryRV = (RippleView) myInternetLAY.findViewById(R.id.layout_inflate_no_internet_RV_taptry);

        myEmptyLAY = (LinearLayout) aView.findViewById(R.id.fragment_active_order_LAY_empty);

        getPastOrderListData();
        setRefreshing();
        clickListener();
    }

    // This method is used to handle the click listener's
    private void clickListener() {

        // When user click the tapTry button this invoke the api again
        // check internet connectivity
        myTapTryRV.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                try {
                    // Leaves myRefreshNameStr as it is, so a retry made while it is normal shows
                    // the progress dialog.
                    getPastOrderListData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    // This method is used to swipe the screen
    private void setRefreshing() {
        /* Refresh the listview */
        mySwipeRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // The swipe's own load runs without the progress dialog; the flag is set back
                // after it starts, so retries from the no-internet button show the dialog.
                myRefreshNameStr = "swipe";

                // The load starts 850 ms after the pull; finishRefresh runs right after the load
                // is started, not when its reply arrives, so the spinner can end before the list
                // updates.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                // The fragment may have been detached during the delay; without an
                                // activity both the load and finishRefresh are skipped.
                                if (getActivity() == null) {
                                    return;
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        getPastOrderListData();
                                        // getListData reads the flag only at its start, before the
                                        // request is sent, so restoring it here does not bring the
                                        // dialog back for this load.
                                        myRefreshNameStr = "normal";
                                    }
                                });
                                mySwipeRefreshLayout.finishRefresh();
                            }
                        }, 850);

            }
        });
    }

    // This method is used to check the internet connectivity if it is available then proceed further
    // otherwise show alert
    private void getPastOrderListData() {
        // Check internet connection
        if (myConnectionManager.isConnectingToInternet()) {
            // Hides the no-internet layout before loading; when offline the layout is shown
            // instead and no request is made, so the list keeps its old contents.
            RTEHelper.showInternetLayout(getActivity(), myView, false, R.id.activity_common_LAY_inflate_no_internet_active);
            getListData();
        } else {
            RTEHelper.showInternetLayout(getActivity(), myView, true, R.id.activity_common_LAY_inflate_no_internet_active);
        }
    }

    // This method is used to get the past order list using service request
    private void getListData() {
        // Progress bar initialized and show the progress
        if (myRefreshNameStr.equalsIgnoreCase("normal")) {
            // Only loads made while the flag is normal get a dialog, and a new one is built each
            // time, replacing the previous reference.
            myDialog = new ProgressLoading(getActivity());
            if (!myDialog.isShowing()) {
                myDialog.show();
            }
        }

        //Client time zone offset in minutes
        Calendar aCurrentCalendar = Calendar.getInstance();
        // ZONE_OFFSET plus DST_OFFSET in milliseconds, reduced to minutes: at UTC+5:30 without
        // daylight saving this is (19800000 + 0) / 60000 = 330, and at UTC-5 with daylight saving
        // it is (-18000000 + 3600000) / 60000 = -240.
        long aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);

        // Service request initialize and get api content response for orders
        HashMap<String, String> jsonParams = new HashMap<>();
        // getUserDetails() must already hold a logged-in user; the id and the offset are both sent
        // as strings.
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("client_offset", aClientOffset + "");
        myRequest = new ServiceRequest(getActivity());
        myRequest.makeServiceRequest(ServiceConstant.PAST_ORDER_URL, 1, jsonParams,
                new ServiceRequest.ServiceListener() {
                    @Override
                    public void onCompleteListener(String response) {
                        Log.e("order", response);
                        // A missing key or wrong type anywhere throws JSONException. That ends
                        // parsing of this response, and the list then shows whatever was read
                        // before the error.
                        try {
                            JSONObject aObject = new JSONObject(response);
                            String aStatus = aObject.getString("status");
                            if (aStatus.equalsIgnoreCase("1")) {
                                JSONObject aResponseObject = aObject.getJSONObject("response");
                                JSONArray aOrderArray = aResponseObject.getJSONArray("orders");
                                // The list is cleared only when status is 1, so a reply with any
                                // other status re-renders the orders from the previous load.
                                myOrderInfoList.clear();
                                if (aOrderArray.length() > 0) {
                                    for (int i = 0; i < aOrderArray.length(); i++) {
                                        // A fresh food list per order, so orders never share food
                                        // items.
                                        ArrayList<PastOrderFoodPojo> myPastPojoInfoList = new ArrayList<PastOrderFoodPojo>();
                                        JSONObject aOrderObject = aOrderArray.getJSONObject(i);
                                        OrderListPojo aOrderPojo = new OrderListPojo();
                                        // Only these six statuses count as active; an order with
                                        // any other status is parsed no further and its pojo is
                                        // dropped, while the shared fields keep whatever earlier
                                        // kept orders set.
                                        if (aOrderObject.getString("order_status").equalsIgnoreCase("1") || aOrderObject.getString("order_status").equalsIgnoreCase("3") ||
                                                aOrderObject.getString("order_status").equalsIgnoreCase("4") || aOrderObject.getString("order_status").equalsIgnoreCase("5") ||
                                                aOrderObject.getString("order_status").equalsIgnoreCase("6") || aOrderObject.getString("order_status").equalsIgnoreCase("15")) {
                                            aOrderPojo.setOrderInfoId(aOrderObject.getString("_id"));
                                            aOrderPojo.setOrderInfoOrderId(aOrderObject.getString("order_id"));
                                            aOrderPojo.setOrderInfoRestuarantName(aOrderObject.getString("restaurant_name"));
                                            aOrderPojo.setOrderInfoRestuarantImage(aOrderObject.getString("restaurant_image"));
                                            aOrderPojo.setOrderInfoRestuarantStreet(aOrderObject.getString("restaurant_street"));
                                            aOrderPojo.setOrderInfoRestuarantCity(aOrderObject.getString("restaurant_city"));
                                            aOrderPojo.setOrderInfoAmount(aOrderObject.getString("amount"));
                                            aOrderPojo.setOrderInfoOrderStatus(aOrderObject.getString("order_status"));
                                            if (!aOrderObject.getString("driver_phone").equalsIgnoreCase("")) {
                                                // A non-empty driver_phone is read as an object and
                                                // its code and number are joined with no separator,
                                                // e.g. code 44 and number 123 give 44123.
                                                JSONObject aMobeleobject = aOrderObject.getJSONObject("driver_phone");
                                                myDriverNumberStr = aMobeleobject.getString("code") + aMobeleobject.getString("number");
                                                aOrderPojo.setOrderDriverNumber(aMobeleobject.getString("code") + aMobeleobject.getString("number"));
                                            } else {
                                                myDriverNumberStr = "";
                                                aOrderPojo.setOrderDriverNumber("");
                                            }
                                            if (!aOrderObject.getString("driver_img").equalsIgnoreCase("") && aOrderObject.getString("driver_img") != null) {
                                                myDriverImageStr = aOrderObject.getString("driver_img");
                                                aOrderPojo.setOrderDriverImg(aOrderObject.getString("driver_img"));
                                            } else {
                                                myDriverImageStr = "";
                                                aOrderPojo.setOrderDriverImg(myDriverImageStr);
                                            }

                                            if (!aOrderObject.getString("tracking_id").equalsIgnoreCase("")) {
                                                myTrackingIdStr = aOrderObject.getString("tracking_id");
                                                aOrderPojo.setOrderTrackID(aOrderObject.getString("tracking_id"));
                                            }

                                            // getString throws instead of returning null, so this
                                            // negated test is true for any non-empty driver value
                                            // and false only for an empty one.
                                            if (!(aOrderObject.getString("driver").equalsIgnoreCase("") && aOrderObject.getString("driver") != null)) {
                                                myDriverNameStr = aOrderObject.getString("driver");
                                                aOrderPojo.setOrderDriverName(aOrderObject.getString("driver"));
                                            } else {
                                                myDriverNameStr = "";
                                                aOrderPojo.setOrderDriverName(myDriverNameStr);
                                            }

                                            // Maps status 3, 6 and 5 to an action name; for 1, 4
                                            // and 15 myOrderActionStr keeps the value left by an
                                            // earlier order.
                                            if (aOrderObject.getString("order_status").equalsIgnoreCase("3")) {
                                                myOrderActionStr = "order_accepted";
                                            } else if (aOrderObject.getString("order_status").equalsIgnoreCase("6")) {
                                                myOrderActionStr = "driver_pickedup";
                                            }else if (aOrderObject.getString("order_status").equalsIgnoreCase("5")) {
                                               myOrderActionStr = "driver_accepted";
                                            }
                                                // user_cordinates must be present as an object or
                                                // JSONException ends parsing; an empty object leaves
                                                // the pojo's user coordinates unset and the fields
                                                // unchanged.
                                                JSONObject aUserObject = aOrderObject.getJSONObject("user_cordinates");
                                                if (aUserObject.length() > 0) {
                                                    myUserLat = aUserObject.getString("lat");
                                                    myUserLong = aUserObject.getString("lng");
                                                    aOrderPojo.setOrderUserLat(myUserLat);
                                                    aOrderPojo.setOrderUserLong(myUserLong);
                                                }

                                                // driver_cordinates is required too; when it is
                                                // non-empty, lat and lng must be present, and the
                                                // pojo gets the current bearing field, which may
                                                // come from an earlier order when this one has none.
                                                JSONObject aRestObject = aOrderObject.getJSONObject("driver_cordinates");
                                                if (aRestObject.length() > 0) {
                                                    myRestLat = aRestObject.getString("lat");
                                                    myRestLong = aRestObject.getString("lng");
                                                    if (aRestObject.has("bearing")) {//Bearing value is optional
                                                        myBearingValueStr = aRestObject.getString("bearing");
                                                    }

                                                    aOrderPojo.setOrderRestLat(myRestLat);
                                                    aOrderPojo.setOrderRestLong(myRestLong);
                                                    aOrderPojo.setOrderRestBearing(myBearingValueStr);
                                                }

                                                // food_count goes to a field for the adapter here
                                                // and is also stored on the pojo below.
                                                if (!aOrderObject.getString("food_count").equalsIgnoreCase("")) {
                                                    myFoodCountStr = aOrderObject.getString("food_count");
                                                } else {
                                                    myFoodCountStr = "";
                                                }

                                                // foods is required, and each item needs all six
                                                // keys; offer_price is stored as the final price.
                                                JSONArray aFoodArray = aOrderObject.getJSONArray("foods");
                                                if (aFoodArray.length() > 0) {
                                                    for (int k = 0; k < aFoodArray.length(); k++) {
                                                        JSONObject aFoodObject = aFoodArray.getJSONObject(k);
                                                        PastOrderFoodPojo aFoodPojo = new PastOrderFoodPojo();
                                                        aFoodPojo.setPastOrderFoodQty(aFoodObject.getString("quantity"));
                                                        aFoodPojo.setPastOrderFoodId(aFoodObject.getString("id"));
                                                        aFoodPojo.setPastOrderFoodPrice(aFoodObject.getString("price"));
                                                        aFoodPojo.setPastOrderFoodInstruction(aFoodObject.getString("instruction"));
                                                        aFoodPojo.setPastOrderFoodName(aFoodObject.getString("name"));
                                                        aFoodPojo.setPastOrderFoodFinalPrice(aFoodObject.getString("offer_price"));
                                                        myPastPojoInfoList.add(aFoodPojo);
                                                    }
                                                }
                                                aOrderPojo.setFoodInfoList(myPastPojoInfoList);
                                                // new_order_time is optional; without it the pojo
                                                // gets no order time.
                                                if (aOrderObject.has("new_order_time")) {
                                                    aOrderPojo.setOrderInfoOrderTime(getConvertedTime(aOrderObject.getString("new_order_time")));
                                                }
                                                aOrderPojo.setOrderInfoOrderDate(aOrderObject.getString("order_date"));
                                                aOrderPojo.setOrderInfoOrderStatus(aOrderObject.getString("order_status"));
                                                aOrderPojo.setOrderInfoFoodCount(aOrderObject.getString("food_count"));
                                                myOrderInfoList.add(aOrderPojo);
                                            }


                                        }
                                    } else {
                                        // An empty orders array closes the dialog here; loadData
                                        // below then finds the cleared list empty and shows the
                                        // empty layout.
                                        if (myDialog != null && myDialog.isShowing())
                                            myDialog.dismiss();
                                    }
                                }
                                // Any status renders the list and closes the dialog, as the past
                                // tab does.
                                loadData(myOrderInfoList);

                                if (myDialog != null && myDialog.isShowing())
                                    myDialog.dismiss();

                                } catch(JSONException e1)

                                {
                                    e1.printStackTrace();
                                    loadData(myOrderInfoList);
                                    if (myDialog != null && myDialog.isShowing())
                                        myDialog.dismiss();
                                }

                            }

                            @Override
                            public void onErrorListener() {
                                // A failed request only closes the dialog; the list and empty
                                // layout keep their previous state.
                                if (myDialog != null && myDialog.isShowing())
                                    myDialog.dismiss();
                            }
                        });
            }

    // This method is used to convert the time format
    private String getConvertedTime(String aTimeStr) {
        // Returned unchanged when parsing fails, so an unparsable time shows as an empty string.
        String aConvertedTimeStr = "";
        try {
            // Select yyyy-MM-dd'T'HH:mm:ss.SSSZ if you want time zone
            // Select yyyy-MM-dd'T'HH:mm:ss.SSS'Z' if you don't want time zone
            SimpleDateFormat a24HourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // The quoted Z is a literal, so the text is read as a wall-clock time in the device's
            // default time zone, not as UTC.
            Date a24HourDt = a24HourSDF.parse(aTimeStr);
            Calendar cal = Calendar.getInstance();
            cal.setTime(a24HourDt);
            // Same instant as a24HourDt; the Calendar only supplies it in milliseconds.
            long timeInMillis = cal.getTimeInMillis();


            Calendar aCurrentCalendar = Calendar.getInstance();
            int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);
            // Adds the current zone-plus-DST offset to that instant: with an offset of 330
            // minutes, a text whose time part is 10:00:00.000 is read as 10:00 local and formatted
            // as 03:30 PM. The product is computed in int, which holds any zone offset of up to a
            // day.
            long aDifferenceOffset = timeInMillis + aClientOffset * 60 * 1000;

            Date aDate = new Date();
            aDate.setTime(aDifferenceOffset);
            // Output is the month abbreviation, day, 12-hour time and AM/PM marker, all in the
            // device's default locale.
            SimpleDateFormat a12HourSDF = new SimpleDateFormat("MMM dd, hh:mm a");
            aConvertedTimeStr = a12HourSDF.format(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return aConvertedTimeStr;
    }

    // This method is used to set the arraylist values into the listview using custom adapter class
    private void loadData(final ArrayList<OrderListPojo> aOrderInfoList) {
        // A non-empty list is shown with a new adapter on every load; an empty list swaps in the
        // empty layout.
        if (aOrderInfoList.size() > 0) {
            myEmptyLAY.setVisibility(View.GONE);
            myOrderListLV.setVisibility(View.VISIBLE);
            // The adapter gets the list plus the shared fields, which hold the values of the last
            // order parsed rather than per-row values.
            myAdapter = new OrderListAdapter(getActivity(), aOrderInfoList, myDriverNameStr, myDriverNumberStr, myDriverImageStr,
                    myUserLat, myUserLong, myRestLat, myRestLong, myBearingValueStr, myTrackingIdStr, myFoodCountStr);
            myOrderListLV.setAdapter(myAdapter);

            myOrderListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads from the list passed in, which is myOrderInfoList itself, so a
                    // position maps to the order shown; only the order_id is sent to the detail
                    // screen, under selected_orderid.
                    OrderListPojo aSelectedPojo = aOrderInfoList.get(position);
                    Intent aOrderDetaiIntent = new Intent(getActivity(), OrderDetailActivity.class);
                    aOrderDetaiIntent.putExtra("selected_orderid", aSelectedPojo.getOrderInfoOrderId());
                    startActivity(aOrderDetaiIntent);
                }
            });

            // A second, delayed dismiss 350 ms after the adapter is set; the reply handler also
            // dismisses right after loadData returns, and this one closes whatever dialog myDialog
            // refers to when it fires.
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {

                            if (myDialog != null && myDialog.isShowing())
                                myDialog.dismiss();
                        }
                    }, 350);

        } else {
            // Closes the dialog before showing the empty layout so it does not stay over the empty
            // state.
            if (myDialog != null && myDialog.isShowing())
                myDialog.dismiss();
            myEmptyLAY.setVisibility(View.VISIBLE);
            myOrderListLV.setVisibility(View.GONE);
        }
    }
}
