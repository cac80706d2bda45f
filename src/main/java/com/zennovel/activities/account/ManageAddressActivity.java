/*
 * Shows the saved addresses of the user whose id is in the session, and lets the user add, edit
 * and delete them. Each load goes through getAddressListData, which checks connectivity, toggles
 * the no-internet layout and calls getListData. getListData's response replaces the shared
 * myAddressList, and loadData then switches between the list and the empty layout. A pull to
 * refresh, the retry button, a successful delete and a "com.finish.addresspage" broadcast all
 * re-run that same load. myRefreshStr is shared state that decides whether a load shows a loading
 * dialog, and the receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.zennovel.activities.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andexert.library.RippleView;
import com.android.volley.Request;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.adapters.ManageAddressListAdapter;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.pojo.AddressListPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.ProgressLoading;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own ripple listener, so both add-address buttons are handled in one
 * onComplete.
 */
public class ManageAddressActivity extends AppCompatHockeyApp implements RippleView.OnRippleCompleteListener, Commonvalues
{
    private RelativeLayout          myBackLAY;
    private MaterialRefreshLayout   mySwipeRefreshLayout;
    private ListView                myManageLV;
    private ConnectionDetector      myConnectionManager;
    private RelativeLayout          myEmptyLAY;
    private RippleView              myEmptyAddressRV;
    private ScrollView              myContentSV;
    private RippleView              myAddressRV;
    private CustomTextView          myAddressHintTXT;
    private RippleView              myTapTryRV;

    /**
     * Load mode flag: "normal" makes getListData show a loading dialog, and "swipe" skips it while
     * the pull-to-refresh spinner is showing. Only setRefreshing changes it.
     */
    private String                  myRefreshStr = "normal";

    /**
     * myDialog belongs to list loads and myDeleteAddressDialog to delete requests, so a reload
     * started by a successful delete can open its own dialog without touching the delete one.
     */
    private ProgressLoading         myDeleteAddressDialog,myDialog;

    private SharedPreference        mySession;

    private ManageAddressListAdapter  myAdapter;

    /**
     * The single list behind the screen: getListData clears and refills this same object, and
     * loadData hands it to each new adapter.
     */
    private ArrayList<AddressListPojo> myAddressList = null;

    private ServiceRequest          myRequest;

    /**
     * Reloads the list when the "com.finish.addresspage" broadcast arrives; it is kept in a field
     * so onDestroy can unregister it.
     */
    receiver                         myReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.actvity_manage_address);

        // Registered before any load so that a broadcast sent while this screen exists triggers a
        // reload; onDestroy undoes it.
        myReceiver = new receiver();
        IntentFilter aDeliveryFilter = new IntentFilter();
        aDeliveryFilter.addAction("com.finish.addresspage");
        registerReceiver(myReceiver, aDeliveryFilter);

        // The header is set up first, and classAndWidgetInitialize also starts the first load.
        InitializeHeaderView();
        classAndWidgetInitialize();
    }

    private void InitializeHeaderView()
    {
        myBackLAY = (RelativeLayout)findViewById(R.id.activity_manage_address_LAY_back);

        myBackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void classAndWidgetInitialize()
    {
        myAddressList          = new ArrayList<>();

        mySession              = new SharedPreference(this);
        myConnectionManager    = new ConnectionDetector(this);
        myManageLV             = (ListView)findViewById(R.id.activity_manage_address_LV);
        mySwipeRefreshLayout   = (MaterialRefreshLayout)findViewById(R.id.activity_manage_address_LAY_refresh);
        myEmptyLAY             = (RelativeLayout)findViewById(R.id.activity_manage_address_LAY_empty);
        myEmptyAddressRV       = (RippleView)findViewById(R.id.activity_manage_address_RV_empty_add_address);
        myContentSV            = (ScrollView)findViewById(R.id.activity_manage_address_SV_content);
        myAddressRV            = (RippleView)findViewById(R.id.activity_manage_address_RV_add_address);
        myAddressHintTXT       = (CustomTextView)findViewById(R.id.activity_manage_addresst_TXT_saved_address_hint);

        // The retry button sits inside the no-internet layout, so it is looked up through that
        // layout rather than the activity.
        LinearLayout           aInternetLAY = (LinearLayout)findViewById(R.id.activity_main_FRG_no_internet_connection);
        myTapTryRV             = (RippleView)aInternetLAY.findViewById(R.id.layout_inflate_no_internet_RV_taptry);

        // The first load runs while myRefreshStr is still "normal", so it shows the loading
        // dialog.
        getAddressListData();
        setRefreshing();
        clickListener();

    }

    private void  clickListener()
    {
        myEmptyAddressRV.setOnRippleCompleteListener(this);
        myAddressRV.setOnRippleCompleteListener(this);

        // Retry re-runs the connectivity check, which hides the no-internet layout and loads again
        // if a connection is now present.
        myTapTryRV.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                try
                {
                    getAddressListData();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onComplete(RippleView aRippleView)
    {
            // Both buttons start AddAddressActivity with no extras, unlike editAddressInfo, which
            // passes the address fields.
            switch (aRippleView.getId())
            {
                case R.id.activity_manage_address_RV_empty_add_address:
                    Intent aAddressIntent = new Intent(this, AddAddressActivity.class);
                    startActivity(aAddressIntent);
                    break;

                case R.id.activity_manage_address_RV_add_address:
                    Intent aNormalAddressIntent = new Intent(this, AddAddressActivity.class);
                    startActivity(aNormalAddressIntent);
                    break;
            }
    }

    private void setRefreshing()
    {
        try
        {
            mySwipeRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener()
            {
                @Override
                public void onRefresh(MaterialRefreshLayout materialRefreshLayout)
                {
                    // Set before the delayed load so that getListData skips its dialog for this
                    // load.
                    myRefreshStr = "swipe";

                    // After 850 ms the load is started and the flag is set back so later loads
                    // show a dialog again. The spinner is ended as soon as getAddressListData
                    // returns, not when the response arrives.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            getAddressListData();
                            myRefreshStr = "normal";
                            mySwipeRefreshLayout.finishRefresh();
                        }
                    }, 850);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void getAddressListData()
    {
        // When offline, only the no-internet layout is shown and no request is made, so the
        // current list and views stay as they were.
        if (myConnectionManager.isConnectingToInternet())
        {
            RTEHelper.showInternetLayoutActivty(ManageAddressActivity.this, false ,R.id.activity_common_LAY_inflate_no_internet_manage_address);

            getListData();
        }
        else
        {
            RTEHelper.showInternetLayoutActivty(ManageAddressActivity.this, true ,R.id.activity_common_LAY_inflate_no_internet_manage_address);
        }
    }

     @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is guarded and the exception is only printed.
        try
        {
            if (myReceiver != null)
                unregisterReceiver(myReceiver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void getListData()
    {
        // The loading dialog is only shown for a normal load, not for a swipe refresh
        if (myRefreshStr.equalsIgnoreCase("normal"))
        {
            myDialog = new ProgressLoading(this);

            if (! myDialog.isShowing())
                myDialog.show();
        }

        HashMap<String,String> jsonParams = new HashMap<String,String>();
        // The request carries only the session user id, and a reply "status" of "1" is treated as
        // success.
        jsonParams.put( "user_id",mySession.getUserDetails().getUserId());

        myRequest = new ServiceRequest(this);
        myRequest.makeServiceRequest(ServiceConstant.GET_ADDRESSLIST_URL, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response)
            {
               Log.e("get Address",response);

                try
                {
                    JSONObject aObject = new JSONObject(response);

                    if (aObject.getString("status").equalsIgnoreCase("1"))
                    {
                        JSONArray aAddressArray = aObject.getJSONArray("address");
                        // Entries are parsed into a separate list first. The shared list is then
                        // cleared and refilled, so entries are not duplicated across reloads and
                        // an empty array empties it.
                        ArrayList<AddressListPojo> aNewList = new ArrayList<>();

                        // An empty array skips the loop, so aNewList stays empty and loadData
                        // shows the empty layout.
                        if (aAddressArray.length() > 0)
                        {

                            for(int i = 0 ; i < aAddressArray.length() ; i++)
                            {
                                JSONObject aAddressObject = aAddressArray.getJSONObject(i);

                                AddressListPojo aPojo = new AddressListPojo();

                                aPojo.setAddressId(aAddressObject.getString("_id"));
                                aPojo.setAddressLine1(aAddressObject.getString("line1"));
                                aPojo.setAddressStreet(aAddressObject.getString("street"));
                                aPojo.setAddressLandmark(aAddressObject.getString("landmark"));
                                aPojo.setAddressType(aAddressObject.getString("type"));
                                aPojo.setAddressLat(aAddressObject.getString("lat"));
                                aPojo.setAddressLng(aAddressObject.getString("lng"));

                                aNewList.add(aPojo);
                            }
                        }

                        myAddressList.clear();
                        myAddressList.addAll(aNewList);
                    }
                    else
                    {
                        // Any status other than "1" empties the list, so loadData then shows the
                        // empty layout.
                        myAddressList.clear();
                    }

                    if (myDialog != null && myDialog.isShowing())
                        myDialog.dismiss();

                    loadData(myAddressList);
                }
                catch (JSONException e)
                {
                    // On a parse error the shared list and the views keep their previous contents,
                    // because the list is replaced only after the whole array has parsed and
                    // loadData is not reached.
                    e.printStackTrace();

                    if (myDialog != null && myDialog.isShowing())
                        myDialog.dismiss();
                }
            }

            @Override
            public void onErrorListener()
            {
                // A failed request changes neither the list nor the views; only the dialog is
                // closed.
                if (myDialog != null && myDialog.isShowing())
                    myDialog.dismiss();
            }
        });

    }

    /**
     * Both branches reset the home and work location flags in the session to false before
     * switching views. For example, a reply with two addresses hides the empty layout and shows
     * the hint, list and scroll view, while an empty reply does the reverse.
     */
    private void loadData(ArrayList<AddressListPojo> aAddressList)
    {
        if (aAddressList.size() > 0)
        {
                mySession.putHomeLocationPresent(false);
                mySession.putWorkLocationPresent(false);

                myEmptyLAY.setVisibility(View.GONE);
                myAddressHintTXT.setVisibility(View.VISIBLE);
                myManageLV.setVisibility(View.VISIBLE);
                myContentSV.setVisibility(View.VISIBLE);

                // A new adapter is built on every load over the shared list, then the list view is
                // passed to RTEHelper.setListViewHeightBasedOnChildren.
                myAdapter = new ManageAddressListAdapter(this,aAddressList);
                myManageLV.setAdapter(myAdapter);

                RTEHelper.setListViewHeightBasedOnChildren(myManageLV);
        }
        else
        {
                mySession.putHomeLocationPresent(false);
                mySession.putWorkLocationPresent(false);

                myEmptyLAY.setVisibility(View.VISIBLE);
                myAddressHintTXT.setVisibility(View.GONE);
                myContentSV.setVisibility(View.GONE);
                myManageLV.setVisibility(View.GONE);
        }
    }

     /**
      * Sends user_id and address_id to the delete endpoint. On status "1" it re-runs
      * getAddressListData, which in normal mode opens its own loading dialog; otherwise it shows
      * the reply's "errors" text in an alert.
      */
     public void deleteAddressInfo(String aAddressIdStr)
     {
        myDeleteAddressDialog = new ProgressLoading(this);

        if (! myDeleteAddressDialog.isShowing())
           myDeleteAddressDialog.show();

         HashMap<String,String> jsonParams = new HashMap<String,String>();
         jsonParams.put( "user_id",mySession.getUserDetails().getUserId());
         jsonParams.put( "address_id",aAddressIdStr);

         myRequest = new ServiceRequest(this);
         myRequest.makeServiceRequest(ServiceConstant.DELETE_ADDRESS_URL, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
             @Override
             public void onCompleteListener(String response)
             {
                   Log.e("delete Address",response);

                 try
                 {
                     JSONObject aObject = new JSONObject(response);

                     if (aObject.getString("status").equalsIgnoreCase("1"))
                     {
                            getAddressListData();
                     }
                     else
                     {
                         RTEHelper.showResponseErrorAlert(ManageAddressActivity.this,aObject.getString("errors"));
                     }

                     // Dismissed after the reload has been started, so only the delete dialog
                     // closes here.
                     if (myDeleteAddressDialog.isShowing())
                         myDeleteAddressDialog.dismiss();
                 }
                 catch (JSONException e)
                 {
                     e.printStackTrace();
                 }
             }

             @Override
             public void onErrorListener()
             {
                 if (myDeleteAddressDialog.isShowing())
                     myDeleteAddressDialog.dismiss();
             }
         });
     }

    /**
     * Asks for confirmation first: only the positive button calls deleteAddressInfo, and cancel
     * just closes the dialog. The strings come from this activity's resources, while the dialog is
     * built on the passed context.
     */
    public void deleteAddress(Context aContext, final String aAddressIdStr)
    {
        new MaterialDialog.Builder(aContext)
                .title(getResources().getString(R.string.delete_TXT_confirmation_title))
                .content(getResources().getString(R.string.delete_TXT_content))
                .positiveText(getResources().getString(R.string.dialog_ok))
                .negativeText(getResources().getString(R.string.dialog_cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();

                        deleteAddressInfo(aAddressIdStr);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveColor(aContext.getResources().getColor(R.color.colorAccent))
                .show();
    }


    /**
     * Opens AddAddressActivity in edit form, passing the values under the keys "addressid",
     * "address_type", "street", "landmark", "longi" and "latit". The list is refreshed later by
     * the broadcast or by a pull, not by a result from that activity.
     */
    public void editAddressInfo(Context aContext,String aAddressIdStr, String aAddressTypeStr,String aAddressLandmark,String aAddressStreet, String aAddressLat, String aAddressLong)
    {
        Intent aEditAddressIntent = new Intent(aContext,AddAddressActivity.class);
        aEditAddressIntent.putExtra("addressid",aAddressIdStr);
        aEditAddressIntent.putExtra("address_type",aAddressTypeStr);
        aEditAddressIntent.putExtra("street",aAddressStreet);
        aEditAddressIntent.putExtra("landmark",aAddressLandmark);
        aEditAddressIntent.putExtra("longi",aAddressLong);
        aEditAddressIntent.putExtra("latit",aAddressLat);
        startActivity(aEditAddressIntent);
    }

    /**
     * An inner class, so that onReceive can call this activity's getAddressListData. The filter
     * admits only "com.finish.addresspage", and the action is checked again before reloading.
     */
    class receiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equalsIgnoreCase("com.finish.addresspage"))
            {
                getAddressListData();
            }
        }
    }
}
