/*
 * Shows the signed-in user's past orders and opens one on tap. Start-up reads a tag extra, wires
 * the back control, then loads. If the device is online, the load posts the user id and the
 * device's UTC offset to the past-order endpoint and hides the no-internet layout; if not, it
 * shows that layout, whose retry control runs the same load. The reply is parsed into
 * myOrderInfoList, which loadData shows either as a list or as an empty-state layout.
 * Pull-to-refresh repeats the load without the progress dialog, and a tag of CANCEL or push sends
 * back navigation to HomeActivity.
 */
package com.zennovel.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.andexert.library.RippleView;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.adapters.OrderListAdapter;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.pojo.OrderListPojo;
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

public class OrderListActivity extends AppCompatHockeyApp implements Commonvalues {
    private OrderListAdapter myAdapter;
    /**
     * Static handle to the live instance so other code can reach it; set in onCreate and cleared
     * in onDestroy only while it still points at this instance.
     */
    public static Activity myOrderListActivity;
    /**
     * Holds the parsed orders; loadData and the item-click listener share this same object, so
     * each successful reply refills it in place rather than replacing it.
     */
    private ArrayList<OrderListPojo> myOrderInfoList = null;
    private RelativeLayout myBackLAY;
    private ListView myOrderListLV;
    private MaterialRefreshLayout mySwipeRefreshLayout;
    private RelativeLayout myEmptyLAY;
    private ProgressLoading myDialog;
    private SharedPreference mySession;
    private ServiceRequest myRequest;
    private ConnectionDetector myConnectionManager;
    private RippleView myTapTryRV;
    /**
     * "normal" loads show a blocking progress dialog. Pull-to-refresh sets this to "swipe" to skip
     * the dialog for its own load, then sets it back.
     */
    private String myRefreshNameStr = "normal";
    /**
     * Value of the tag extra, empty when the extra is absent; CANCEL and push change where back
     * navigation leads.
     */
    private String myScreenTypeStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        myOrderListActivity = OrderListActivity.this;
        getIntentValues();
        InitializeHeaderView();
        classAndWidgetInitialize();
    }

    private void getIntentValues() {
        if (getIntent().getExtras() != null) {
            myScreenTypeStr = getIntent().getExtras().getString("tag", "");
        }
    }

    private void InitializeHeaderView() {
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_order_LAY_back);
        myBackLAY.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // CANCEL sets the view-cart flag true and push sets it false; both restart
                // HomeActivity as the root of a new task, clearing the back stack, while any other
                // tag just closes this screen.
                if (myScreenTypeStr.equalsIgnoreCase("CANCEL")) {
                    mySession.putIsViewCartStatus(true);
                    Intent aTabIntent = new Intent(OrderListActivity.this, HomeActivity.class);
                    aTabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(aTabIntent);
                    finish();
                } else if (myScreenTypeStr.equalsIgnoreCase("push")) {
                    mySession.putIsViewCartStatus(false);
                    Intent aTabIntent = new Intent(OrderListActivity.this, HomeActivity.class);
                    aTabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(aTabIntent);
                    finish();
                } else {
                    finish();
                }
            }
        });
    }

    private void classAndWidgetInitialize() {
        myOrderInfoList = new ArrayList<>();
        mySession = new SharedPreference(this);
        myConnectionManager = new ConnectionDetector(this);
        // Made here so that loads after a first load skipped offline have a dialog to check.
        myDialog = new ProgressLoading(OrderListActivity.this);
        myOrderListLV = (ListView) findViewById(R.id.activity_order_LV);
        mySwipeRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.activity_order_LAY_refresh);
        myEmptyLAY = (RelativeLayout) findViewById(R.id.activity_order_LAY_empty);
        // The retry control sits inside the no-internet layout; tapping it runs the same online
        // check and load again.
        myTapTryRV = (RippleView) ((LinearLayout) findViewById(R.id.activity_main_FRG_no_internet_connection)).findViewById(R.id.layout_inflate_no_internet_RV_taptry);
        clickListener();
        // The first load runs before pull-to-refresh is wired, and with myRefreshNameStr still
        // normal it shows the progress dialog.
        getPastOrderListData();
        setRefreshing();
    }

    private void clickListener() {
        try {
            myTapTryRV.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    try {
                        getPastOrderListData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRefreshing() {
        try {
            mySwipeRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
                @Override
                public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                    // The load starts 850 ms after the pull; getListData reads the flag at its
                    // start, so resetting it right after that call still leaves this one load
                    // without a dialog.
                    myRefreshNameStr = "swipe";
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getPastOrderListData();
                            myRefreshNameStr = "normal";
                            // The spinner ends right after the load is started, not when its reply
                            // arrives.
                            mySwipeRefreshLayout.finishRefresh();
                        }
                    }, 850);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getPastOrderListData() {
        if (myConnectionManager.isConnectingToInternet()) {
            // Online: start the request and hide the no-internet layout. Offline: show that layout
            // and leave the current list as it is.
            getListData();
            RTEHelper.showInternetLayoutActivty(OrderListActivity.this, false, R.id.activity_common_LAY_inflate_no_internet_pastorder);
        } else {
            RTEHelper.showInternetLayoutActivty(OrderListActivity.this, true, R.id.activity_common_LAY_inflate_no_internet_pastorder);
        }
    }

    private void getListData() {
        if (myRefreshNameStr.equalsIgnoreCase("normal")) {
            // Each normal load replaces the previous dialog with a new one; swipe loads keep the
            // earlier one, which the isShowing checks below then test.
            myDialog = new ProgressLoading(OrderListActivity.this);
            if (!myDialog.isShowing()) {
                myDialog.show();
            }
        }
        Calendar aCurrentCalendar = Calendar.getInstance();
        // Offset in minutes east of UTC, daylight saving included; for example 5 h 30 min is
        // 19,800,000 ms, divided by 60,000 gives 330, sent as "330".
        long aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);
        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("client_offset", "" + aClientOffset);
        myRequest = new ServiceRequest(OrderListActivity.this);
        // 1 = POST
        myRequest.makeServiceRequest(ServiceConstant.PAST_ORDER_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("order", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    // Only status "1" rebuilds the list. Any other status leaves myOrderInfoList
                    // as it was, so loadData below shows the previous results or the empty layout.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        JSONArray aOrderArray = aObject.getJSONObject("response").getJSONArray("orders");
                        // Clearing before the loop means a reply with an empty orders array
                        // empties the list, and loadData then shows the empty layout.
                        myOrderInfoList.clear();
                        if (aOrderArray.length() > 0) {
                            for (int i = 0; i < aOrderArray.length(); i++) {
                                // getString throws JSONException for any missing field, which ends
                                // the loop and skips loadData; entries already added stay in the
                                // list.
                                JSONObject aOrderObject = aOrderArray.getJSONObject(i);
                                OrderListPojo aOrderPojo = new OrderListPojo();
                                aOrderPojo.setOrderInfoId(aOrderObject.getString("_id"));
                                aOrderPojo.setOrderInfoOrderId(aOrderObject.getString("order_id"));
                                aOrderPojo.setOrderInfoRestuarantName(aOrderObject.getString("restaurant_name"));
                                aOrderPojo.setOrderInfoRestuarantImage(aOrderObject.getString("restaurant_image"));
                                aOrderPojo.setOrderInfoRestuarantStreet(aOrderObject.getString("restaurant_street"));
                                aOrderPojo.setOrderInfoRestuarantCity(aOrderObject.getString("restaurant_city"));
                                aOrderPojo.setOrderInfoAmount(aOrderObject.getString("amount"));
                                if (aOrderObject.has("new_order_time")) {
                                    // The time is optional: when the key is absent the order time
                                    // is left unset, and an unparseable value becomes an empty
                                    // string.
                                    aOrderPojo.setOrderInfoOrderTime(getConvertedTime(aOrderObject.getString("new_order_time")));
                                }
                                aOrderPojo.setOrderInfoOrderDate(aOrderObject.getString("order_date"));
                                aOrderPojo.setOrderInfoOrderStatus(aOrderObject.getString("order_status"));
                                aOrderPojo.setOrderInfoFoodCount(aOrderObject.getString("food_count"));
                                myOrderInfoList.add(aOrderPojo);
                            }
                        }
                    } else {
                        if (myDialog.isShowing()) {
                            myDialog.dismiss();
                        }
                    }
                    // Reached for every parsed status, so the list or the empty layout is redrawn
                    // either way.
                    loadData(myOrderInfoList);
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onErrorListener() {
                // On a request error only the dialog is closed; the list and layouts keep their
                // previous state.
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        });
    }

    /**
     * The pattern matches the trailing Z as a literal character, so the text is read as
     * device-local clock time; the current UTC offset in minutes is then added before formatting
     * as month, day and 12-hour time. For example, a clock time of 10:00 with an offset of 330
     * becomes 10:00 plus 5 h 30 min, shown as 03:30 PM. A ParseException gives an empty string.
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
            int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);
            // Minutes are turned back into milliseconds; the offset is the current one, not one
            // looked up for the order's own date.
            long aDifferenceOffset = timeInMillis + (aClientOffset * 60 * 1000);
            Date aDate = new Date();
            aDate.setTime(aDifferenceOffset);
            SimpleDateFormat a12HourSDF = new SimpleDateFormat("MMM dd, hh:mm a");
            aConvertedTimeStr = a12HourSDF.format(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return aConvertedTimeStr;
    }

    /**
     * A non-empty list builds a new adapter and replaces the click listener on every call; an
     * empty list shows the empty layout and hides the ListView.
     */
    private void loadData(final ArrayList<OrderListPojo> aOrderInfoList) {
        if (aOrderInfoList.size() > 0) {
            myEmptyLAY.setVisibility(View.GONE);
            myOrderListLV.setVisibility(View.VISIBLE);
            // The list passed in is the same object as myOrderInfoList, so item clicks always
            // index the current contents. This list has no driver or tracking values to share.
            myAdapter = new OrderListAdapter(OrderListActivity.this, aOrderInfoList, "", "", "", "0.0", "0.0", "0.0", "0.0", "", "", "");
            myOrderListLV.setAdapter(myAdapter);
            // A further dismiss 350 ms later for a dialog that is still showing after the adapter
            // is set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                }
            }, 350);
            myOrderListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OrderListPojo aSelectedPojo = aOrderInfoList.get(position);
                    Intent aOrderDetaiIntent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                    // Passes order_id, not _id, to the detail screen under the selected_orderid
                    // key.
                    aOrderDetaiIntent.putExtra("selected_orderid", aSelectedPojo.getOrderInfoOrderId());
                    startActivity(aOrderDetaiIntent);
                }
            });
        } else {
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            myEmptyLAY.setVisibility(View.VISIBLE);
            myOrderListLV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; the branches below then route the same way as the header
        // back control.
        super.onBackPressed();
        try {
            if (myScreenTypeStr.equalsIgnoreCase("CANCEL")) {
                mySession.putIsViewCartStatus(true);
                Intent aTabIntent = new Intent(OrderListActivity.this, HomeActivity.class);
                aTabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(aTabIntent);
                finish();
            } else if (myScreenTypeStr.equalsIgnoreCase("push")) {
                mySession.putIsViewCartStatus(false);
                Intent aTabIntent = new Intent(OrderListActivity.this, HomeActivity.class);
                aTabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(aTabIntent);
                finish();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static reference, so it is cleared only
        // while it still points here.
        if (myOrderListActivity == this) {
            myOrderListActivity = null;
        }
        super.onDestroy();
    }
}
