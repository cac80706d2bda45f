/*
 * Shows a delivery-location picker that lists the signed-in user's saved addresses, fetched from a
 * server, and recent searches, read from a local database. Tapping a row in either list stores
 * that row's latitude, longitude and type in the shared preference session. It then broadcasts an
 * intent with action com.finish.savedeliverypage, limited to this app's package and carrying the
 * same values, and closes the screen. onCreate wires the back button and widgets, then loads saved
 * addresses (only when online with a non-empty user id) and recent searches; each section hides
 * itself when its list is empty. The current-location row and the delivery text open other
 * location screens instead of returning a choice.
 */
package com.zennovel.activities.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andexert.library.RippleView;
import com.android.volley.Request;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.login.FinalPreLoginActivty;
import com.zennovel.adapters.LocationAddressListAdapter;
import com.zennovel.adapters.RecentAddressAdapter;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.DDODBHelper;
import com.zennovel.hockeyApp.ActivityHockeyApp;
import com.zennovel.pojo.AddressListPojo;
import com.zennovel.pojo.RecentSearchPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.DynamicHeightListview;
import com.zennovel.utils.HideSoftKeyboard;
import com.zennovel.utils.ProgressLoading;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: onComplete serves the ripple row for current location, and onClick
 * serves the delivery text.
 */
public class LocationSearchActivity extends ActivityHockeyApp implements RippleView.OnRippleCompleteListener, View.OnClickListener, Commonvalues {

    /**
     * Set in onCreate so other screens can reach this instance. It is cleared in onDestroy.
     */
    public static Activity myActivity;

    // Widgets
    private RelativeLayout myBackLAY;
    /**
     * Both list views are DynamicHeightListview, and each is shown together with its heading text
     * only when its list has at least one entry.
     */
    private RippleView myCurrentLocationRV;
    private CustomTextView myDeliveryLocationTXT, mySavedAddressTXT, myRecentAddressTXT;
    private DynamicHeightListview myAddressLV, myRecentAddressLV;

    // Internet Connection Detector
    private ConnectionDetector myConnectionManager;

    // Class Declaration
    private ProgressLoading myDialog;
    private LocationAddressListAdapter myAdapter;
    private RecentAddressAdapter myRecentAdapter;
    /**
     * Session store that the selection handlers write the chosen coordinates and address type into
     * before broadcasting.
     */
    private SharedPreference mySession;
    private DDODBHelper myDBHelper;
    /**
     * Kept as a field only while the saved-address request is in flight; its listener callbacks
     * fill myAddressInfoList and manage myDialog.
     */
    private ServiceRequest myRequest;

    // Array declaration
    private ArrayList<AddressListPojo> myAddressInfoList = null;


    // Overriding methods & Initialization
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);

        // Published before any other setup, so screens that read myActivity can reach this
        // instance as soon as onCreate runs.
        myActivity = this;

        // Applied to the whole decor view, so keyboard handling covers every widget in the layout.
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), this);

        InitializeHeader();
        classAndWidgetInitialize();
    }

    @Override
    protected void onDestroy() {
        // The null check keeps a newer instance safe: if a second LocationSearchActivity has
        // already replaced the reference, destroying the old one leaves it in place.
        if (myActivity == this)
            myActivity = null;
        super.onDestroy();
    }

    // Initialize Header
    private void InitializeHeader() {
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_location_search_LAY_back);

        // The back area only finishes this screen, with no broadcast, so no location choice is
        // returned.
        myBackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    // Widget Initialize
    private void classAndWidgetInitialize() {

        // Class Declaration
        myDBHelper = new DDODBHelper(this);
        mySession = new SharedPreference(this);
        myAddressInfoList = new ArrayList<AddressListPojo>();

        // Internet Detector
        myConnectionManager = new ConnectionDetector(this);

        // Widgets
        myCurrentLocationRV = (RippleView) findViewById(R.id.activity_location_search_RV_currentlocation);
        myDeliveryLocationTXT = (CustomTextView) findViewById(R.id.activity_location_search_TXT_delivery);
        myAddressLV = (DynamicHeightListview) findViewById(R.id.activity_location_search_LV_address);
        mySavedAddressTXT = (CustomTextView) findViewById(R.id.activity_location_search_TXT_saved_address);
        myRecentAddressLV = (DynamicHeightListview) findViewById(R.id.activity_location_search_LV_recent_Searches);
        myRecentAddressTXT = (CustomTextView) findViewById(R.id.activity_location_search_TXT_recent_address);

        // Widget Click Listener
        clickListener();

        // get saved address list
        getAddressListData();

        // get recent search information
        getRecentSearchInfo();
    }


    // get all Recent Search information
    private void getRecentSearchInfo() {
        // Recent searches come from the local database helper, so this section fills without a
        // network call. The list is final because the click handler indexes into this same list by
        // position.
        final ArrayList<RecentSearchPojo> aRecentSearchInfo = myDBHelper.getRecentAddressInfoData();

        // With zero rows the heading and list are set to GONE, so no empty "recent" section is
        // shown.
        if (aRecentSearchInfo.size() > 0) {
            myRecentAddressTXT.setVisibility(View.VISIBLE);
            myRecentAddressLV.setVisibility(View.VISIBLE);
            myRecentAdapter = new RecentAddressAdapter(this, aRecentSearchInfo);
            myRecentAddressLV.setAdapter(myRecentAdapter);
            myRecentAddressLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // An action string with setPackage makes the broadcast reach only receivers
                    // inside this app. The extras LATITUDE, LONGITUDE, LOCATION and ADDRESSTYPE
                    // mirror the saved-address handler, except that LOCATION here is the recent
                    // address text and ADDRESSTYPE is the locality.
                    Intent aIntent = new Intent();
                    aIntent.setAction("com.finish.savedeliverypage");
                    aIntent.setPackage(getPackageName());
                    // The session is written before broadcasting, so a receiver that reads the
                    // session sees the new coordinates as well as the intent extras.
                    mySession.putLatitude(aRecentSearchInfo.get(position).getRecentLatitude());
                    mySession.putLongitude(aRecentSearchInfo.get(position).getRecentLongitude());
                    mySession.putAddressType(aRecentSearchInfo.get(position).getRecentLocality());
                    aIntent.putExtra("LATITUDE", aRecentSearchInfo.get(position).getRecentLatitude());
                    aIntent.putExtra("LONGITUDE", aRecentSearchInfo.get(position).getRecentLongitude());
                    aIntent.putExtra("LOCATION", aRecentSearchInfo.get(position).getRecentAddress());
                    aIntent.putExtra("ADDRESSTYPE", aRecentSearchInfo.get(position).getRecentLocality());
                    sendBroadcast(aIntent);
                    // Finishing right after the broadcast returns the user to the previous screen
                    // once a choice is made.
                    finish();
                }
            });
        } else {
            myRecentAddressTXT.setVisibility(View.GONE);
            myRecentAddressLV.setVisibility(View.GONE);
        }

    }

    // get address list data
    private void getAddressListData() {
        try {


            // Calls getListData only when all three checks pass: a connection, stored user
            // details, and a non-empty user id. Otherwise no request is sent and the saved-address
            // section is left as laid out.
            if (myConnectionManager.isConnectingToInternet() && mySession.getUserDetails() != null && !mySession.getUserDetails().getUserId().equalsIgnoreCase("")) {
                getListData();
            }

        } catch (Exception e) {
            // Any exception here, such as a null user id making equalsIgnoreCase fail, is printed
            // and swallowed, so the screen still opens with the recent searches loaded next.
            e.printStackTrace();
        }
    }

    // Widget Click listener
    private void clickListener() {
        myDeliveryLocationTXT.setOnClickListener(this);
        myCurrentLocationRV.setOnRippleCompleteListener(this);
    }

    // Volley Api call
    private void getListData() {
        // A new ProgressLoading is made per request and dismissed in both the success and the
        // error callbacks.
        myDialog = new ProgressLoading(this);
        if (!myDialog.isShowing())
            myDialog.show();

        // Volley request initialize
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        // The server looks up addresses by this user_id, sent as a POST parameter.
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());

        myRequest = new ServiceRequest(this);
        // Both callbacks run later, after classAndWidgetInitialize has already returned, so the
        // recent-search section can appear before saved addresses arrive.
        myRequest.makeServiceRequest(ServiceConstant.GET_ADDRESSLIST_URL, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {

                Log.e("response", response);

                try {
                    // get Json Object form response
                    JSONObject aObject = new JSONObject(response);
                    // Check the status code
                    if (aObject.getString("status").equalsIgnoreCase("1")) {

                        // The list is rebuilt only when status is "1". Each array entry maps _id,
                        // line1, street, landmark, type, lat and lng onto one AddressListPojo; a
                        // missing key throws JSONException and skips loadData.
                        JSONArray aAddressArray = aObject.getJSONArray("address");
                        myAddressInfoList.clear();
                        if (aAddressArray.length() > 0) {
                            for (int i = 0; i < aAddressArray.length(); i++) {
                                JSONObject aAddressObject = aAddressArray.getJSONObject(i);
                                AddressListPojo aPojo = new AddressListPojo();
                                aPojo.setAddressId(aAddressObject.getString("_id"));
                                aPojo.setAddressLine1(aAddressObject.getString("line1"));
                                aPojo.setAddressStreet(aAddressObject.getString("street"));
                                aPojo.setAddressLandmark(aAddressObject.getString("landmark"));
                                aPojo.setAddressType(aAddressObject.getString("type"));
                                aPojo.setAddressLat(aAddressObject.getString("lat"));
                                aPojo.setAddressLng(aAddressObject.getString("lng"));


                                myAddressInfoList.add(aPojo);
                            }
                        }
                    }

                    // Runs for any parsed response, not only status "1". On this screen's single
                    // request with a non-"1" status the list is still empty, so loadData hides the
                    // saved section.
                    loadData(myAddressInfoList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits outside the try, so the dialog is dismissed even when parsing throws.
                if (myDialog.isShowing())
                    myDialog.dismiss();

            }

            @Override
            public void onErrorListener() {
                // On a network or server error no list is loaded and only the progress dialog is
                // closed.
                if (myDialog.isShowing())
                    myDialog.dismiss();
            }
        });
    }

    // Load All LocationList Data
    private void loadData(final ArrayList<AddressListPojo> aAddressInfoList) {
        // Example: a response with two addresses gives size 2, so the heading and list become
        // visible. An empty array gives size 0, and both are set to GONE.
        if (aAddressInfoList.size() > 0) {
            // Both home and work flags are reset to false whenever at least one saved address is
            // loaded.
            mySession.putHomeLocationPresent(false);
            mySession.putWorkLocationPresent(false);
            myAddressLV.setVisibility(View.VISIBLE);
            mySavedAddressTXT.setVisibility(View.VISIBLE);
            // The adapter and the click handler share aAddressInfoList, so a clicked position maps
            // to the row the adapter drew.
            myAdapter = new LocationAddressListAdapter(this, aAddressInfoList);
            myAddressLV.setAdapter(myAdapter);
            myAddressLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    Intent aIntent = new Intent();
                    aIntent.setAction("com.finish.savedeliverypage");
                    aIntent.setPackage(getPackageName());
                    // Same broadcast as for recent searches, but LOCATION carries the saved
                    // address line1 and ADDRESSTYPE the saved type.
                    mySession.putLatitude(aAddressInfoList.get(position).getAddressLat());
                    mySession.putLongitude(aAddressInfoList.get(position).getAddressLng());
                    mySession.putAddressType(aAddressInfoList.get(position).getAddressType());
                    aIntent.putExtra("LATITUDE", aAddressInfoList.get(position).getAddressLat());
                    aIntent.putExtra("LONGITUDE", aAddressInfoList.get(position).getAddressLng());
                    aIntent.putExtra("LOCATION", aAddressInfoList.get(position).getAddressLine1());
                    aIntent.putExtra("ADDRESSTYPE", aAddressInfoList.get(position).getAddressType());
                    sendBroadcast(aIntent);
                    finish();
                }
            });
        } else {
            mySavedAddressTXT.setVisibility(View.GONE);
            myAddressLV.setVisibility(View.GONE);
        }


    }


    // Ripple Complete Listener
    @Override
    public void onComplete(RippleView aView) {
        // Only the current-location ripple is handled; other ripple ids fall through with no
        // action.
        switch (aView.getId()) {
            case R.id.activity_location_search_RV_currentlocation:
                // The "tag" extra value "current" tells SaveDeliveryActivity the request comes
                // from the current-location row. This screen stays open underneath.
                Intent aLocationIntent = new Intent(this, SaveDeliveryActivity.class);
                aLocationIntent.putExtra("tag", "current");
                startActivity(aLocationIntent);
                break;
        }

    }

    /**
     * Asks the user to log in to save an address. Cancel just dismisses the dialog, while Continue
     * signs the user out and opens the login screen.
     */
    private void showLoginAlert() {
        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.txt_login))
                .content(getResources().getString(R.string.txt_login_save_your_address))
                .positiveText(getResources().getString(R.string.txt_continue))
                .negativeText(getResources().getString(R.string.dialog_cancel))
                .negativeColor(getResources().getColor(R.color.colorPrimary))
                .positiveColor(getResources().getColor(R.color.grey_text))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();

                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The whole preference store is cleared first, so the stored user details
                        // are gone before the login screen opens.
                        mySession.clearPreference();

                        // HomeActivity is finished through its static reference only when one is
                        // set, so the home screen does not remain behind the login screen.
                        if (HomeActivity.myActivity != null)
                            HomeActivity.myActivity.finish();
                        // Written after clearPreference, so this view-cart login flag survives the
                        // wipe as false.
                        mySession.putViewCartLoginStatus(false);
                        Intent i = new Intent(LocationSearchActivity.this, FinalPreLoginActivty.class);
                        startActivity(i);
                    }
                })
                .show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_location_search_TXT_delivery:
                // Opens the address search in "NORMAL" mode with empty address_type, addressid,
                // landmark and street extras. No existing saved address is passed along for
                // editing.
                Intent aIntent = new Intent(LocationSearchActivity.this, GoogleLocationActivity.class);
                aIntent.putExtra("TAG", "NORMAL");
                aIntent.putExtra("address_type", "");
                aIntent.putExtra("addressid", "");
                aIntent.putExtra("landmark", "");
                aIntent.putExtra("street", "");
                startActivity(aIntent);
                break;
        }

    }
}
