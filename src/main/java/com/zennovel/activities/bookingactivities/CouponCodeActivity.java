/*
 * Lists coupon codes fetched from the server and hands a tapped code back through a broadcast
 * before closing. Loads run on creation, on pull-to-refresh after a short delay, and from the
 * retry control of the no-internet layout; each checks connectivity first and shows or hides that
 * layout. Every successful response clears and refills the shared coupon list, which loadData then
 * shows or replaces with the empty layout. The refresh-name flag decides whether a load shows the
 * progress dialog.
 */
package com.zennovel.activities.bookingactivities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.andexert.library.RippleView;
import com.android.volley.Request;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.adapters.CouponListAdapter;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.pojo.CouponcodePojo;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.HideSoftKeyboard;
import com.zennovel.utils.ProgressLoading;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h>CouponCodeActivity</h>
 * <p>
 *     It contains the coupon code displaying logic and showing it here
 * </p>
 */
public class CouponCodeActivity extends AppCompatActivity {
    private RelativeLayout myBackLAY;
    private ListView myCouponsListLV;
    private RelativeLayout myEmptyLAY;
    /**
     * Either "normal" or "swipe". Only "normal" shows the progress dialog; a swipe's own load
     * skips it, and the flag is set back after that load starts.
     */
    private String myRefreshNameStr = "normal";
    private ProgressLoading myDialog;
    private MaterialRefreshLayout mySwipeRefreshLayout;
    private CouponListAdapter myAdapter;
    /**
     * One list instance is reused across loads; the adapter built in loadData and its item clicks
     * read this same object, so each refill also changes what they see.
     */
    private ArrayList<CouponcodePojo> myCouponCodeInfoList = null;
    private ServiceRequest myRequest;
    private ConnectionDetector myConnectionManager;
    private RippleView myTapTryRV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_code);
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), this);
        InitializeHeader();
        classAndWidgetInitialize();

    }

    //Initializing Header
    private void InitializeHeader() {
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_coupon_code_LAY_back);
        myBackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //Initializing At First Time
    private void classAndWidgetInitialize() {
        myCouponCodeInfoList = new ArrayList<>();
        myConnectionManager = new ConnectionDetector(this);
        myCouponsListLV = (ListView) findViewById(R.id.activity_coupon_code_LV_coupons);
        mySwipeRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.activity_coupon_code_LAY_refresh);
        myEmptyLAY = (RelativeLayout) findViewById(R.id.activity_coupon_code_LAY_empty);
        // The retry control sits inside the included no-internet layout, so it is looked up within
        // that container rather than the activity root.
        myTapTryRV = (RippleView) ((LinearLayout) findViewById(R.id.activity_main_FRG_no_internet_connection)).findViewById(R.id.layout_inflate_no_internet_RV_taptry);
        // This first load runs before the listeners are attached; because the flag starts as
        // "normal", it shows the progress dialog.
        getCouponCodeData();
        clickListener();
        setRefreshing();
    }

    //To Switch On Refreshing
    private void setRefreshing() {
        try {
            mySwipeRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
                @Override
                public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                    myRefreshNameStr = "swipe";
                    // After 850 ms the reload starts. The flag is reset right after
                    // getCouponCodeData returns, which works because getListData reads it
                    // synchronously before sending the request. finishRefresh stops the indicator
                    // at that point, not when the response arrives.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getCouponCodeData();
                            myRefreshNameStr = "normal";
                            mySwipeRefreshLayout.finishRefresh();
                        }
                    }, 850);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //To listen the Ripple click
    private void clickListener() {
        try {
            // Tapping retry reruns the connectivity check and load; if still offline, the
            // no-internet layout simply stays visible.
            myTapTryRV.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    try {
                        getCouponCodeData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //To Get the Coupon Code Data
    private void getCouponCodeData() {
        // Online, the request starts and the no-internet layout is hidden; offline, only that
        // layout is shown and the list on screen is left as it was.
        if (myConnectionManager.isConnectingToInternet()) {
            getListData();
            RTEHelper.showInternetLayoutActivty(this, false, R.id.activity_common_LAY_inflate_no_internet_couponcode);
        } else {
            RTEHelper.showInternetLayoutActivty(this, true, R.id.activity_common_LAY_inflate_no_internet_couponcode);
        }
    }

    //To Get List Data From Server
    private void getListData() {
        // On swipe loads myDialog keeps whatever instance the last normal load created, which is
        // why every dismiss below checks both null and isShowing.
        if (myRefreshNameStr.equalsIgnoreCase("normal")) {
            myDialog = new ProgressLoading(CouponCodeActivity.this);
            if (!myDialog.isShowing()) {
                myDialog.show();
            }
        }
        // The GET carries no parameters.
        HashMap<String, String> jsonParams = new HashMap<>();
        myRequest = new ServiceRequest(CouponCodeActivity.this);
        myRequest.makeServiceRequest(ServiceConstant.COUPON_CODE_URL, Request.Method.GET, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("order", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    // Only status "1" replaces the list: it is cleared, then one CouponcodePojo is
                    // built per element of data. Any other status shows the server's errors text
                    // and keeps the previous items, so loadData below redraws the old list.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        myCouponCodeInfoList.clear();
                        JSONArray aDataArray = aObject.getJSONArray("data");
                        // If an element lacks any of the six keys, getString throws, the catch
                        // below runs, and the list holds only the items parsed before that
                        // element, since the clear already happened.
                        for (int i = 0; i < aDataArray.length(); i++) {
                            CouponcodePojo aPojo = new CouponcodePojo();
                            JSONObject aDataObject = aDataArray.getJSONObject(i);
                            aPojo.setCouponcode(aDataObject.getString("code"));
                            aPojo.setCouponExpiry(aDataObject.getString("expiry_date"));
                            aPojo.setCouponDiscountType(aDataObject.getString("discount_type"));
                            aPojo.setCouponDisAmt(aDataObject.getString("amount_percentage"));
                            aPojo.setCouponType(aDataObject.getString("coupon_type"));
                            aPojo.setCouponTotal(aDataObject.getString("total"));
                            myCouponCodeInfoList.add(aPojo);
                        }
                    } else {
                        RTEHelper.showResponseErrorAlert(CouponCodeActivity.this, aObject.getString("errors"));
                        if (myDialog != null && myDialog.isShowing())
                            myDialog.dismiss();
                    }
                    loadData(myCouponCodeInfoList);
                    if (myDialog != null && myDialog.isShowing())
                        myDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The catch also redraws and dismisses, so a malformed response still leaves
                    // the screen in either list or empty state.
                    loadData(myCouponCodeInfoList);
                    if (myDialog != null && myDialog.isShowing())
                        myDialog.dismiss();
                }
            }

            @Override
            public void onErrorListener() {
                if (myDialog != null && myDialog.isShowing())
                    myDialog.dismiss();
            }

        });
    }

    //To Load The Coupon Code List Data
    private void loadData(final ArrayList<CouponcodePojo> aCouponCodeInfoList) {
        // A new adapter is set on every load. An empty list hides the list view and shows the
        // empty layout, which also covers an error status on the first load, since the list starts
        // empty.
        if (aCouponCodeInfoList.size() > 0) {
            myEmptyLAY.setVisibility(View.GONE);
            myCouponsListLV.setVisibility(View.VISIBLE);
            myAdapter = new CouponListAdapter(CouponCodeActivity.this, aCouponCodeInfoList);
            myCouponsListLV.setAdapter(myAdapter);
            myCouponsListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent1, View view,
                                        int position, long id) {
                    // Selecting a row broadcasts that row's code under the action
                    // com.finish.couponcodepage with the extra COUPONCODE, then closes this
                    // screen; the position indexes the list passed in.
                    Intent aIntent = new Intent();
                    aIntent.setAction("com.finish.couponcodepage");
                    aIntent.putExtra("COUPONCODE", aCouponCodeInfoList.get(position).getCouponcode());
                    aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sendBroadcast(aIntent);
                    finish();
                }
            });
        } else {
            myCouponsListLV.setVisibility(View.GONE);
            myEmptyLAY.setVisibility(View.VISIBLE);
        }
    }
}
