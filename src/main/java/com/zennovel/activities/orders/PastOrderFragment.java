/*
 * Shows past orders for the user stored in the session, loaded from the past-order service into a
 * list view. Creating the view looks up the widgets and starts the first load at once;
 * tap-to-retry and swipe-to-refresh run the same path again. Each load checks connectivity, then
 * posts the user id and the device's UTC offset in minutes, parses the reply into one list that
 * the fragment keeps between loads, and hands that list to a new adapter or shows the empty
 * layout. A progress dialog covers every load except a swipe's, which is marked by a string field
 * that the swipe listener sets and then resets.
 */
package com.zennovel.activities.orders;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.andexert.library.RippleView;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.adapters.PastOrderAdapter;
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

public class PastOrderFragment extends FragmentHockeyApp implements Commonvalues
{
    /**
     * Kept so that getPastOrderListData can pass the root view to RTEHelper when it shows or hides
     * the no-internet layout.
     */
    private View myView;
    private ListView myOrderListLV;
    /**
     * Each "normal" load replaces this with a fresh instance. Every dismiss is guarded by
     * isShowing, so closing it more than once does nothing.
     */
    private ProgressLoading myDialog;
    private PastOrderAdapter myAdapter;
    private LinearLayout myEmptyLAY;
    private RippleView myTapTryRV;
    private MaterialRefreshLayout mySwipeRefreshLayout;
    /**
     * Holds either "normal" or "swipe". getListData reads it to decide whether to open a new
     * progress dialog.
     */
    private String myRefreshNameStr = "normal";
    private ConnectionDetector myConnectionManager;
    private SharedPreference mySession;
    /**
     * One list instance serves the fragment's whole life. It is cleared and refilled on each
     * response with status "1" and is handed to every new adapter.
     */
    private ArrayList<OrderListPojo> myOrderInfoList = null;
    private ServiceRequest myRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        myView = inflater.inflate(R.layout.fragment_past_order, container, false);
        // The first network load starts inside this call, during onCreateView.
        classAndWidgetInitialize(myView);
        return  myView;
    }
    // Initialize the views
    private void classAndWidgetInitialize(View aView)
    {
        mySession = new SharedPreference(getActivity());
        myOrderInfoList = new ArrayList<>();
        myConnectionManager = new ConnectionDetector(getActivity());
        // Made here so that loads after a first load skipped offline have a dialog to check.
        myDialog = new ProgressLoading(getActivity());
        myOrderListLV = (ListView) aView.findViewById(R.id.fragment_past_order_LV);
        mySwipeRefreshLayout = (MaterialRefreshLayout) aView.findViewById(R.id.fragment_past_order_LAY_refresh);
        // The retry button is looked up inside the no-internet layout, not directly from the root
        // view.
        myTapTryRV = (RippleView) ((LinearLayout) aView.findViewById(R.id.activity_common_LAY_inflate_no_internet_past)).findViewById(R.id.layout_inflate_no_internet_RV_taptry);
        myEmptyLAY = (LinearLayout) aView.findViewById(R.id.fragment_active_order_LAY_empty_past);
        // Every view is looked up before this call because the load and its response handler use
        // them.
        getPastOrderListData();
        setRefreshing();
        clickListener();
    }
    // Click listener attached with UI
    private void clickListener()
    {
        myTapTryRV.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView)
            {
                try
                {
                    // An exception from the load is printed and dropped, so a failed retry leaves
                    // the screen unchanged.
                    getPastOrderListData();
                }
                catch (Exception e){e.printStackTrace();}
            }
        });
    }
    // Swipe refresh
    private void setRefreshing()
    {
        mySwipeRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener()
        {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout)
            {
                // Only the swipe's own load skips the dialog; the value is set back to "normal"
                // after it starts, so later loads, including tap-to-retry, show the dialog.
                myRefreshNameStr = "swipe";
                // The load runs 850 ms after the pull. If the fragment has been detached by then,
                // this returns without loading and without calling finishRefresh.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (getActivity() == null)
                        {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                getPastOrderListData();
                                myRefreshNameStr = "normal";
                            }
                        });
                        // Ends the pull indicator. The load has only been started by now, so the
                        // indicator can close before its response arrives.
                        mySwipeRefreshLayout.finishRefresh();

                    }
                }, 850);
            }
        });
    }
    // Call past order API
    private  void getPastOrderListData()
    {
        // When offline, only the no-internet layout is shown and no request is sent, so the list
        // keeps its last contents.
        if (myConnectionManager.isConnectingToInternet() == true)
        {
            RTEHelper.showInternetLayout(getActivity(), myView, false, R.id.activity_common_LAY_inflate_no_internet_past);
            getListData();
        }
        else
        {
            RTEHelper.showInternetLayout(getActivity(), myView, true, R.id.activity_common_LAY_inflate_no_internet_past);
        }
    }
    // Past order
    private void getListData()
    {
        // During a swipe no dialog is opened. The existing instance is still checked and dismissed
        // by the response handlers.
        if (myRefreshNameStr.equalsIgnoreCase("normal"))
        {
            myDialog = new ProgressLoading(getActivity());
            if (!myDialog.isShowing())
            {
                myDialog.show();
            }
        }
        Calendar aCurrentCalendar = Calendar.getInstance();
        // ZONE_OFFSET plus DST_OFFSET gives the local offset in milliseconds, which is turned into
        // minutes. At UTC+05:30 with no daylight saving, 19,800,000 ms / 60,000 = 330 and is sent
        // as "330"; at UTC-05:00 it is sent as "-300".
        long aTime = aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET);
        long aClientOffset = aTime / (60 * 1000);
        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("client_offset", "" + aClientOffset);
        myRequest = new ServiceRequest(getActivity());
        myRequest.makeServiceRequest(ServiceConstant.PAST_ORDER_URL, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener()
        {
            @Override
            public void onCompleteListener(String response)
            {
                Log.e("order", response);
                try
                {
                    JSONObject aObject = new JSONObject(response);
                    // The status is compared as a string, so only the exact text "1", in any case,
                    // counts as success.
                    if (aObject.getString("status").equalsIgnoreCase("1"))
                    {
                        JSONArray aOrderArray = aObject.getJSONObject("response").getJSONArray("orders");
                        // Every orders array replaces the list; a status other than "1" leaves the
                        // entries from the previous load in place.
                        myOrderInfoList.clear();
                        if (aOrderArray.length() > 0)
                        {
                            for (int i = 0; i < aOrderArray.length(); i++)
                            {
                                ArrayList<PastOrderFoodPojo>myPastPojoInfoList = new ArrayList<>();
                                JSONObject aOrderObject = aOrderArray.getJSONObject(i);
                                OrderListPojo aOrderPojo = new OrderListPojo();
                                // Only orders whose order_status is "7", "10", "9" or "2" are
                                // kept. Any other order is skipped without error and never reaches
                                // the list.
                                if (aOrderObject.getString("order_status").equalsIgnoreCase("7") || aOrderObject.getString("order_status").equalsIgnoreCase("10") || aOrderObject.getString("order_status").equalsIgnoreCase("9") || aOrderObject.getString("order_status").equalsIgnoreCase("2"))
                                {
                                    aOrderPojo.setOrderInfoId(aOrderObject.getString("_id"));
                                    aOrderPojo.setOrderInfoOrderId(aOrderObject.getString("order_id"));
                                    aOrderPojo.setOrderInfoRestuarantName(aOrderObject.getString("restaurant_name"));
                                    aOrderPojo.setOrderInfoRestuarantImage(aOrderObject.getString("restaurant_image"));
                                    aOrderPojo.setOrderInfoRestuarantStreet(aOrderObject.getString("restaurant_street"));
                                    aOrderPojo.setOrderInfoRestuarantCity(aOrderObject.getString("restaurant_city"));
                                    // The restaurant id and order time are optional keys, and the
                                    // setters are not called when they are absent; every other
                                    // getString throws JSONException on a missing key, which ends
                                    // parsing; the catch then shows the orders read before it.
                                    if (aOrderObject.has("restaurant_id"))
                                    {
                                        aOrderPojo.setOrderInfoRestID(aOrderObject.getString("restaurant_id"));
                                    }
                                    aOrderPojo.setOrderInfoAmount(aOrderObject.getString("amount"));
                                    if (aOrderObject.has("new_order_time"))
                                    {
                                        aOrderPojo.setOrderInfoOrderTime(getConvertedTime(aOrderObject.getString("new_order_time")));
                                    }
                                    aOrderPojo.setOrderInfoOrderDate(aOrderObject.getString("order_date"));
                                    aOrderPojo.setOrderInfoOrderStatus(aOrderObject.getString("order_status"));
                                    aOrderPojo.setOrderInfoFoodCount(aOrderObject.getString("food_count"));
                                    // The foods key is required. An empty array still adds the
                                    // order, with an empty food list.
                                    JSONArray  aFoodArray = aOrderObject.getJSONArray("foods");
                                    if (aFoodArray.length() > 0)
                                    {
                                        for (int k = 0; k < aFoodArray.length(); k++)
                                        {
                                            JSONObject aFoodObject = aFoodArray.getJSONObject(k);
                                            PastOrderFoodPojo aFoodPojo = new PastOrderFoodPojo();
                                            // Every food key read here is required too. A missing
                                            // one throws and ends parsing in the same way as a
                                            // missing order key.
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
                                    myOrderInfoList.add(aOrderPojo);
                                }
                            }
                        }
                    }
                    else
                    {
                        // This closes the dialog early for a failed status; the check after
                        // loadData then finds it already closed.
                        if (myDialog.isShowing())
                        {
                            myDialog.dismiss();
                        }
                    }
                    // Reached for status "1" with any number of kept orders, zero included, which
                    // shows the empty layout. Also reached for other statuses, with the old
                    // entries.
                    loadData(myOrderInfoList);
                    if (myDialog.isShowing())
                    {
                        myDialog.dismiss();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // Shows whatever the list holds at the failure point: orders added before the
                    // failing key stay visible.
                    loadData(myOrderInfoList);
                    if (myDialog.isShowing())
                    {
                        myDialog.dismiss();
                    }
                }
            }
            @Override
            public void onErrorListener()
            {
                // A request failure only closes the dialog. The list, the empty layout and the
                // no-internet layout are left as they were.
                if (myDialog.isShowing())
                {
                    myDialog.dismiss();
                }
            }
        });
    }
    // Time converted
    private String getConvertedTime(String aTimeStr)
    {
        String aConvertedTimeStr = "";
        try
        {
            // The 'Z' is quoted, so it is matched as a literal letter and the stamp is read as if
            // it were in the device's default zone. The offset is then added by hand below.
            SimpleDateFormat a24HourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date a24HourDt = a24HourSDF.parse(aTimeStr);
            Calendar cal = Calendar.getInstance();
            cal.setTime(a24HourDt);
            long timeInMillis = cal.getTimeInMillis();
            Calendar aCurrentCalendar = Calendar.getInstance();
            long aTime = aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET);
            int aClientOffset = (int) (aTime / (60 * 1000));
            // The offset is added back in milliseconds. For a stamp whose clock part is
            // 10:00:00.000 and an offset of 330 minutes, 19,800,000 ms are added and the result is
            // formatted as 03:30 PM.
            long aDifferenceOffset = timeInMillis + aClientOffset*60*1000;
            Date aDate = new Date();
            aDate.setTime(aDifferenceOffset);
            SimpleDateFormat a12HourSDF = new SimpleDateFormat("MMM dd, hh:mm a");
            aConvertedTimeStr = a12HourSDF.format(aDate);
        }
        catch (ParseException e) {e.printStackTrace();}
        // If the text cannot be parsed, the empty string is returned and stored as the order time.
        return aConvertedTimeStr;
    }
    // Load data in adapter
    private void loadData(ArrayList<OrderListPojo> aOrderInfoList)
    {
        // A list with no entries hides the list view and shows the empty layout instead.
        if (aOrderInfoList.size() > 0)
        {
            myEmptyLAY.setVisibility(View.GONE);
            myOrderListLV.setVisibility(View.VISIBLE);
            // A new adapter is built on each load, over the same list instance the fragment keeps.
            myAdapter = new PastOrderAdapter(getActivity(), aOrderInfoList);
            myOrderListLV.setAdapter(myAdapter);
            // The dialog is checked again 350 ms later. The isShowing guard makes this do nothing
            // when getListData has already closed it.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (myDialog.isShowing())
                    {
                        myDialog.dismiss();
                    }
                }
            }, 350);

        }
        else
        {
            if (myDialog.isShowing())
            {
                myDialog.dismiss();
            }
            myEmptyLAY.setVisibility(View.VISIBLE);
            myOrderListLV.setVisibility(View.GONE);
        }
    }
}
