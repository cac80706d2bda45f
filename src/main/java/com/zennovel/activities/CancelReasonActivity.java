/*
 * Lets the user choose why an order is being cancelled and sends that choice to the server. On
 * creation it reads the order id from the intent, then loads the reason list with an empty POST to
 * CANCEL_REASON_URL. It appends a fixed "Others" entry to that list and binds it to a ListView.
 * Tapping a server reason opens a confirmation dialog, and tapping Others opens a free-text
 * dialog. Both paths end in submitReason, which posts the user id, order id and reason. On success
 * it closes the open order screens through their static references, opens HomeActivity and
 * finishes this screen. The progress dialog shows on list loads only until the first
 * pull-to-refresh.
 */
package com.zennovel.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.activities.bookingactivities.OrderStatusActivity;
import com.zennovel.activities.orders.OrderTabActivity;
import com.zennovel.adapters.CancelReasonListAdapter;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.pojo.CancelReasonPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.CustomEdittext;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.HideSoftKeyboard;
import com.zennovel.utils.ProgressLoading;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelReasonActivity extends AppCompatHockeyApp implements Commonvalues {


    /**
     * Set in onCreate so other screens can finish this one, and cleared in onDestroy, so it keeps
     * the last live instance.
     */
    public static Activity myCancelReasonActivity;
    /**
     * Rebuilt by loadData over the same myReasonInfoList object on each successful load.
     */
    private CancelReasonListAdapter myAdapter;
    private ServiceRequest myRequest;
    private RelativeLayout myBackLAY;
    private ProgressLoading myDialog;
    private ListView myReasonLV;
    private ConnectionDetector myConnectionManager;
    /**
     * Starts as "normal" and becomes "swipe" on the first pull-to-refresh. Nothing sets it back,
     * so every later list load runs without the progress dialog.
     */
    private String myRefreshStr = "normal";
    private SharedPreference mySession;
    private MaterialRefreshLayout mySwipeRefreshLayout;
    /**
     * The one list shared with the adapter. It is cleared and refilled only when a response has
     * status 1.
     */
    private ArrayList<CancelReasonPojo> myReasonInfoList = null;
    /**
     * Sent as order_id by submitReason. It is null when the intent's extras lack selected_orderid,
     * because Bundle.getString returns null for a missing key.
     */
    private String myOrderIdStr = "";
    /**
     * Keeps the last free text saved in the Others dialog, so reopening the dialog fills the field
     * with it again.
     */
    private String myReasonStr = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_cancel_reason);
        // Published first, so submitReason's success path and other screens can reach this
        // instance while it is alive.
        myCancelReasonActivity = this;
        InitializeHeaderView();
        getIntentValues();
        classAndwidgetInitialize();

    }

    /* -------------------------------------------------------
            *************** Getting Values Intent ***************
     ----------------------------------------------------------*/

    private void getIntentValues() {
        if (getIntent() != null) {
            // Requires the launching intent to carry extras, since getExtras() is dereferenced
            // without a null check.
            myOrderIdStr = getIntent().getExtras().getString("selected_orderid");
        }
    }

    /* --------------------------------------------------------
      *************** Header Tittle Initialization ***************
       ----------------------------------------------------------*/

    private void InitializeHeaderView() {
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_cancel_reason_LAY_back);
        myBackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the screen without sending anything, so the order is not cancelled.
                finish();

            }
        });

    }

    /* --------------------------------------------------------
        *************** Class and Widget Initialization ***************
         ----------------------------------------------------------*/

    private void classAndwidgetInitialize() {

        myReasonInfoList = new  ArrayList<CancelReasonPojo>();
        mySession = new SharedPreference(this);
        myReasonLV = (ListView) findViewById(R.id.activity_cancel_reason_LV);
        myConnectionManager = new ConnectionDetector(this);
        // Made here so that loads after a first load skipped offline have a dialog to check.
        myDialog = new ProgressLoading(this);
        mySwipeRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.activity_cancel_reason_LAY_refresh);

        /* -------------------------------------------------------------------
              ***************** Getting reasons List from Server ****************
               ------------------------------------------------------------------*/

        getDetailsListData();

        /* -------------------------------------------------------------------
          ***************** Refreshing Reasons List   ****************
           ------------------------------------------------------------------*/

        setRefreshing();

    }

    /* -------------------------------------------------------------------
                     ***************** Setting Refreshables Method  ****************
                      ------------------------------------------------------------------*/

    private void setRefreshing() {

        // Each pull waits 850 ms and then starts a reload through getDetailsListData, which also
        // applies the connectivity check.
        mySwipeRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {

                // Set before the reload, so this load and all later ones skip the progress dialog.
                myRefreshStr = "swipe";

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getDetailsListData();
                            }
                        });

                        // Runs right after the reload has been started, not when the server
                        // answers, so the refresh indicator closes before the new list arrives.
                        mySwipeRefreshLayout.finishRefresh();


                    }
                }, 850);


            }
        });

    }

    /* -------------------------------------------------------------------
                       ***************** Getting Reasons List from Server  ****************
                        ------------------------------------------------------------------*/

    private void getDetailsListData() {

        try {
            // When offline, the no-internet layout is shown and no request is made, so the list
            // already on screen stays as it is.
            if (myConnectionManager.isConnectingToInternet()) {
                RTEHelper.showInternetLayoutActivty(CancelReasonActivity.this, false, R.id.activity_common_LAY_inflate_no_internet_cancel);
                getListData();
            } else {
                RTEHelper.showInternetLayoutActivty(this, true, R.id.activity_common_LAY_inflate_no_internet_cancel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /* ---------------------------------------------------------
        ***************** Getting Reasons List ****************
         ---------------------------------------------------------*/

    private void getListData() {

        // Only loads made before any swipe show the dialog. A fresh ProgressLoading is made each
        // time, and the field then points to it so the callbacks below dismiss that instance.
        if (myRefreshStr.equalsIgnoreCase("normal")){
            myDialog	= new ProgressLoading(this);
            if(!myDialog.isShowing()) {
                myDialog.show();
            }}

        HashMap<String, String> jsonParams = new HashMap<String, String>();
        myRequest = new ServiceRequest(this);
        // The reason list needs no fields, so the POST carries an empty map.
        myRequest.makeServiceRequest(ServiceConstant.CANCEL_REASON_URL, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("reason", response);
                try {
                    org.json.JSONObject aObject = new org.json.JSONObject(response);
                    // Compared as text, so a numeric 1 in the JSON also matches, because getString
                    // converts it to a string.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        // Cleared only on success, so a response with an error status keeps the
                        // reasons already loaded.
                        myReasonInfoList.clear();
                        JSONArray aReasonArray = aObject.getJSONArray("response");
                        // Others is appended whether or not the server sent any reasons, so a
                        // successful load always gives at least one row. For example, 3 server
                        // reasons give 4 rows, and the last row is Others.
                        if (aReasonArray.length() > 0) {
                            for (int i = 0 ; i < aReasonArray.length(); i++){
                                JSONObject aReasonObject = aReasonArray.getJSONObject(i);
                                CancelReasonPojo aPojo = new CancelReasonPojo();
                                // A reason missing _id or reason throws a JSONException here,
                                // which skips loadData for this response.
                                aPojo.setCancelId(aReasonObject.getString("_id"));
                                aPojo.setCancelReason(aReasonObject.getString("reason"));
                                myReasonInfoList.add(aPojo);
                            }
                            CancelReasonPojo aPojo = new CancelReasonPojo();
                            // The id "others" is what loadData's click handler tests for, so a
                            // server reason whose _id equals it in any case would also open the
                            // free-text dialog.
                            aPojo.setCancelId("others");
                            aPojo.setCancelReason("Others");
                            myReasonInfoList.add(aPojo);
                        } else {
                            CancelReasonPojo aPojo = new CancelReasonPojo();
                            aPojo.setCancelId("others");
                            aPojo.setCancelReason("Others");
                            myReasonInfoList.add(aPojo);
                        }

                        if (myDialog.isShowing()) {
                            myDialog.dismiss();
                        }


                    } else {
                        RTEHelper.showResponseErrorAlert(CancelReasonActivity.this, aObject.getString("errors"));
                    }
                    // Called for both status outcomes. After an error status the earlier list is
                    // bound again, and on a first load that failed the list is empty, so loadData
                    // does nothing.
                    loadData(myReasonInfoList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Repeated here so the dialog also closes after an error status or a JSON parse
                // failure.
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }

            @Override
            public void onErrorListener() {
                // A failed request only closes the dialog; the list is unchanged and no message is
                // shown beyond any Toast ServiceRequest raised.
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        });
    }
    /* ---------------------------------------------------------
    ***************** Loading Reason list ****************
     ---------------------------------------------------------*/

    private void loadData(final ArrayList<CancelReasonPojo> aReasonInfoList) {
        // An empty list sets nothing and leaves any earlier adapter and click handler in place.
        if (aReasonInfoList.size() > 0) {
            myAdapter = new CancelReasonListAdapter(this,aReasonInfoList);
            myReasonLV.setAdapter(myAdapter);
            myReasonLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The position indexes this same list, because the adapter was built from it.
                    CancelReasonPojo aSelectedPojo = aReasonInfoList.get(i);
                    if (aSelectedPojo.getCancelId().equalsIgnoreCase("others")){
                        showCancelAlert();
                    } else {
                        showAlert(aSelectedPojo.getCancelReason());
                    }
                }
            });
        }
    }
    /* ---------------------------------------------------------
            ***************** Show Alert for Others ****************
             ---------------------------------------------------------*/

    private void showCancelAlert() {
        // A new dialog is built on each tap. The transparent window background lets the layout's
        // own shape show.
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_cancel_reason);
        final CustomEdittext aInstructionET = (CustomEdittext) dialog.findViewById(R.id.dialog_cancel_reason_ET_reason);
        CustomTextView aSaveTXT = (CustomTextView)dialog.findViewById(R.id.dialog_cancel_reason_TXT_save);
        CustomTextView aCancelTXT = (CustomTextView)dialog.findViewById(R.id.dialog_cancel_reason_TXT_cancel);

        aCancelTXT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Refills the field with the text saved last time, for example after a save made while
        // offline.
        if (!myReasonStr.equals("")){
            aInstructionET.setText(myReasonStr);
        }
        aInstructionET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clears the field only when its whole content is one space, which stops the text
                // from starting with a typed space. " " becomes "", but a pasted " x" is kept
                // because its length is 2. The setText call fires this method again with length 0,
                // so it does not loop.
                if (aInstructionET.getText().toString().length() == 1 && aInstructionET.getText().toString().startsWith(" ")) {
                    aInstructionET.setText("");
                }
            }
        });
        aSaveTXT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected, and the dialog stays open with the error shown.
                if (aInstructionET.getText().toString().length() == 0){
                    aInstructionET.setError(getResources().getString(R.string.alert_reason_error));
                } else {
                    // Saved before the connectivity check, so the text survives even when nothing
                    // is sent.
                    myReasonStr = aInstructionET.getText().toString();
                    HideSoftKeyboard.hideSoftKeyboard(CancelReasonActivity.this);
                    // When offline, the dialog still closes below, without sending and without a
                    // message.
                    if (myConnectionManager.isConnectingToInternet()) {
                        submitReason(myReasonStr);
                    }
                    dialog.dismiss();

                }
            }
        });
        dialog.show();

    }
    /* ---------------------------------------------------------
                ***************** Show Alert for Selected from List ****************
                 ---------------------------------------------------------*/

    private void showAlert(final String aReason) {

        // Only the positive button calls submitReason. This path starts the request without the
        // connectivity check that the Others dialog applies.
        new MaterialDialog.Builder(this).title(getResources().getString(R.string.txt_cancel_confirmation))
                .content(getResources().getString(R.string.txt_cancel_order_content))
                .positiveText(getResources().getString(R.string.dialog_ok))
                .negativeText(getResources().getString(R.string.dialog_cancel))
                .positiveColor(getResources().getColor(R.color.colorPrimary))
                .negativeColor(getResources().getColor(R.color.darkcolor_1))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        submitReason(aReason);
                    }
                })

                .show();

    }
    /* ---------------------------------------------------------
                    ***************** Submit Reason to Server ****************
                     ---------------------------------------------------------*/

    private void submitReason(String aReason) {
        // Always shows a new progress dialog, whatever myRefreshStr holds, because submitting is a
        // separate action.
        myDialog	= new ProgressLoading(this);
        if(!myDialog.isShowing()) {
            myDialog.show();
        }
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        // The user id comes from the stored session, and the reason is either a server reason's
        // text or the user's own text.
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("order_id", myOrderIdStr);
        jsonParams.put("cancellationreason",aReason);
        myRequest = new ServiceRequest(this);
        myRequest.makeServiceRequest(ServiceConstant.CANCEL_REASON_SUBMIT_URL, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("submit", response);
                try {
                    org.json.JSONObject aObject = new org.json.JSONObject(response);
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        // Each of these screens is finished only if its static reference is set,
                        // so screens that are not open are skipped.
                        if (OrderStatusActivity.myOrderStatusPageActivity!=null) {
                            OrderStatusActivity.myOrderStatusPageActivity.finish();
                        }
                        if (OrderDetailActivity.myOrderDetailPageActivity!=null) {
                            OrderDetailActivity.myOrderDetailPageActivity.finish();
                        }
                        if (OrderListActivity.myOrderListActivity!=null) {
                            OrderListActivity.myOrderListActivity.finish();
                        }
                        if (OrderTabActivity.myActivity!=null) {
                            OrderTabActivity.myActivity.finish();
                        }
                        // HomeActivity is started before this screen finishes, so the user lands
                        // on the home screen after the cancellation.
                        Intent aPastOrderIntent = new Intent(CancelReasonActivity.this, HomeActivity.class);
                        startActivity(aPastOrderIntent);
                        finish();
                        // Closed before the activity goes away; the later check then finds it
                        // already hidden.
                        if (myDialog.isShowing()) {
                            myDialog.dismiss();
                        }
                    } else {
                        // On an error status the screen stays open, so the user can pick or type a
                        // reason again.
                        RTEHelper.showResponseErrorAlert(CancelReasonActivity.this, aObject.getString("errors"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }

            }

            @Override
            public void onErrorListener() {
                // A failed submit only closes the dialog, and the screen stays open for another
                // attempt.
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Cleared only when the field still points to this instance, so a newer instance that has
        // already replaced it keeps its reference.
        if (myCancelReasonActivity == this) {
            myCancelReasonActivity = null;
        }
        super.onDestroy();
    }
}
