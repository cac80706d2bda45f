/*
 * Fetches a list of cuisine filters from the server for the device's current latitude and
 * longitude, shows them as a toggleable list, and hands the chosen set back by broadcast. The flow
 * runs onCreate, then ClassAndWidgetInitialize, then getListData, then getData, and finally
 * loadData, which binds the adapter and re-marks items that a previous apply saved in the session
 * as JSON. myFilterPojoInfoList is shared by the request callback, the item clicks and the reset
 * dialog, so they all see the same selection flags. Apply saves the adapter's list as JSON in the
 * session, broadcasts it under the "com.finish.filterpage" action and finishes. Reset asks for
 * confirmation, then clears every flag and the session and broadcasts an empty selection.
 */
package com.zennovel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andexert.library.RippleView;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.adapters.FilterListAdapter;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.gps.GPSTracker;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.pojo.FilterPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.HideSoftKeyboard;
import com.zennovel.utils.ProgressLoading;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterActivity extends AppCompatHockeyApp implements RippleView.OnRippleCompleteListener
{
    private RelativeLayout myBackLAY;
    private ListView myFilterLV;
    private RippleView myResetRV,myApplyRV,myTapTryRV;
    private FilterListAdapter myAdapter;
    private ConnectionDetector myConnectionManager;
    /**
     * Holds the cuisines parsed from the last successful response; the same instance is passed to
     * loadData and the adapter, so toggling a flag here changes what the list shows.
     */
    private ArrayList<FilterPojo> myFilterPojoInfoList = null;
    /**
     * Selections decoded from the session JSON, used only to re-mark matching server items in
     * loadData.
     */
    private ArrayList<FilterPojo> myNewFilterInfoList = null;
    private ProgressLoading myDialog;
    private ServiceRequest myRequest;
    private GPSTracker myGPSTracker;
    /**
     * Recomputed on each apply: true when at least one entry in the adapter's list is selected.
     */
    private boolean isSelected = false;
    private SharedPreference mySession;
    private CustomTextView myResetTXT;
    private ArrayList<String> myArrayList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), FilterActivity.this);
        InitializeHeader();
        // Runs after the header is set up; it creates the connection, GPS and session helpers
        // before getListData needs them.
        ClassAndWidgetInitialize();
    }
        //InitializeHeader is used to initialize the header views for this activity
    private void InitializeHeader()
    {
        myBackLAY = (RelativeLayout)findViewById(R.id.activity_filter_LAY_back);
        myBackLAY.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View aView)
            {
                finish();
                // Called right after finish so the closing activity slides down instead of using
                // the default exit animation.
                overridePendingTransition(R.anim.no_change, R.anim.filter_slide_down);
            }
        });
    }

    //ClassAndWidgetInitialize is used to initialize the values to the Widgets and
    // Default Values to the UI
    private void  ClassAndWidgetInitialize()
    {
        mySession = new SharedPreference(FilterActivity.this);
        myFilterPojoInfoList = new ArrayList<>();
        myConnectionManager = new ConnectionDetector(FilterActivity.this);
        myGPSTracker = new GPSTracker(FilterActivity.this);
        myFilterLV = (ListView) findViewById(R.id.activity_filter_LV_filter);
        myResetRV = (RippleView)findViewById(R.id.activity_filter_RV_filter);
        myApplyRV = (RippleView)findViewById(R.id.activity_filter_RV_apply);
        myResetTXT = (CustomTextView)findViewById(R.id.activity_filter_TXT_reset);
        // The retry button lives inside the no-internet layout, so it is looked up under that
        // container rather than the whole window.
        myTapTryRV = (RippleView)((LinearLayout)findViewById(R.id.activity_main_FRG_no_internet_connection)).findViewById(R.id.layout_inflate_no_internet_RV_taptry);
        clickListener();
        getListData();   // To get List Of Data's from the server
    }

    private void clickListener()
    {
        try
        {
            // Retry goes through getListData, not getData, so connectivity is checked again before
            // any request is sent.
            myTapTryRV.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener()
            {
                @Override
                public void onComplete(RippleView rippleView)
                {
                    try
                    {
                        getListData();   // To get List Of Data's from the server
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            // Reset and apply share this activity's onComplete, which tells them apart by view id.
            myResetRV.setOnRippleCompleteListener(FilterActivity.this);
            myApplyRV.setOnRippleCompleteListener(FilterActivity.this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /*
    * getListData() is used to check whether the network is enable or not ,
    * based on network response  getListData() will get the responsible action for that */
    private void getListData()
    {
        // Online hides the no-internet layout and starts the request; offline shows that layout
        // and sends nothing until retry is tapped.
        if(myConnectionManager.isConnectingToInternet())
        {
            RTEHelper.showInternetLayoutActivty(FilterActivity.this, false, R.id.activity_common_LAY_inflate_no_internet_filter);
            getData();
        }
        else
        {
            RTEHelper.showInternetLayoutActivty(FilterActivity.this, true,R.id.activity_common_LAY_inflate_no_internet_filter);
        }
    }

    //getData() is used to call service request instance
    private void getData()
    {
        // A new dialog is created on each call, and the field always points to the latest one,
        // which is the one the callbacks dismiss.
        myDialog = new ProgressLoading(FilterActivity.this);
        if(!myDialog.isShowing())
            myDialog.show();
        HashMap<String,String> jsonParams = new HashMap<>();
        // The coordinates are joined to an empty string because the parameter map holds only
        // strings.
        jsonParams.put("latitude",""+myGPSTracker.getLatitude());
        jsonParams.put("longitude",""+myGPSTracker.getLongitude());
        myRequest = new ServiceRequest(FilterActivity.this);
        myRequest.makeServiceRequest(ServiceConstant.GET_CUISINE_FILTER_LIST,Request.Method.POST ,jsonParams, new ServiceRequest.ServiceListener()
        {
            @Override
            public void onCompleteListener(String response)
            {
                Log.e("response",response);
                try
                {
                    JSONObject aObject = new JSONObject(response);
                    // Success is the string "1", compared case-insensitively; any other status
                    // shows the server's errors text.
                    if(aObject.getString("status").equalsIgnoreCase("1"))
                    {
                        JSONArray aFilterArray = aObject.getJSONArray("fileterList");
                        // The old list is cleared only when the array has entries, so an empty
                        // array keeps the previous list unchanged.
                        if(aFilterArray.length()>0)
                        {
                            myFilterPojoInfoList.clear();
                            for(int i = 0;i<aFilterArray.length();i++)
                            {
                                JSONObject aFilterObject = aFilterArray.getJSONObject(i);
                                FilterPojo aPojo = new FilterPojo();
                                aPojo.setFilterCuisineName(aFilterObject.getString("name"));
                                aPojo.setFilterCuisineId(aFilterObject.getString("_id"));
                                myFilterPojoInfoList.add(aPojo);
                            }
                        }
                    }
                    else
                    {
                        RTEHelper.showResponseErrorAlert(FilterActivity.this,aObject.getString("errors"));
                    }
                    // Runs on both the success and error branches, so a failed status re-binds
                    // whatever the list already holds, which is nothing on a first load.
                    loadData(myFilterPojoInfoList);
                }
                catch (JSONException e1)
                {
                    // If parsing throws before loadData, nothing is bound, but the dialog below is
                    // still dismissed because that check sits after the catch.
                    e1.printStackTrace();
                }
                if (myDialog.isShowing())
                    myDialog.dismiss();
            }

            @Override
            public void onErrorListener()
            {
                if (myDialog.isShowing())
                    myDialog.dismiss();
            }
        });
    }

    private void loadData(final ArrayList<FilterPojo> aFilterPojoInfoList)
    {
        // With an empty list no adapter is set, so myAdapter stays as it was, or null on a first
        // load, and reset and apply do nothing.
        if(aFilterPojoInfoList.size()>0)
        {
            myAdapter = new  FilterListAdapter(FilterActivity.this,aFilterPojoInfoList);
            myFilterLV.setAdapter(myAdapter);
            myFilterLV.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Flips the tapped item's flag and writes it back at the same position before
                    // refreshing the adapter.
                    FilterPojo aSelectedInfo = aFilterPojoInfoList.get(position);
                    if(aSelectedInfo.isSelected())
                        aSelectedInfo.setSelected(false);
                    else
                        aSelectedInfo.setSelected(true);
                    aFilterPojoInfoList.set(position,aSelectedInfo);
                    myAdapter.UpdateInfo(aFilterPojoInfoList);

                    // Any selected item turns the apply and reset controls to the primary color
                    // and stops the loop; otherwise each pass sets the muted color. For example,
                    // with three items and only the second selected, pass one sets muted, pass two
                    // sets primary and breaks.
                    for(int i = 0; i < aFilterPojoInfoList.size(); i++)
                    {
                        if(aFilterPojoInfoList.get(i).isSelected())
                        {
                            myApplyRV.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            myResetTXT.setTextColor(getResources().getColor(R.color.colorPrimary));
                            break;
                        }
                        else
                        {
                            myApplyRV.setBackgroundColor(getResources().getColor(R.color.selected_color));
                            myResetTXT.setTextColor(getResources().getColor(R.color.selected_color));
                        }

                    }

                }
            });

            // A non-empty session value means an earlier apply saved a list, so the controls start
            // highlighted and the saved choices are restored.
            if(!mySession.getSelectedFilterValues().equalsIgnoreCase(""))
            {
                myApplyRV.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                myResetTXT.setTextColor(getResources().getColor(R.color.colorPrimary));

                myNewFilterInfoList = new ArrayList<>();

                myNewFilterInfoList = new Gson().fromJson(mySession.getSelectedFilterValues(),
                        new TypeToken<ArrayList<FilterPojo>>()
                        {
                        }.getType());
                // Each server item is compared by id, ignoring case, against every saved entry;
                // only saved entries whose flag is set mark an item, and no flag is cleared here.
                // A saved id found twice just sets true twice.
                for (int i = 0; i < aFilterPojoInfoList.size(); i++)
                {
                    for(int j = 0;j<myNewFilterInfoList.size();j++)
                    {
                        if (myNewFilterInfoList.get(j).isSelected() && myFilterPojoInfoList.get(i).getFilterCuisineId().equalsIgnoreCase(myNewFilterInfoList.get(j).getFilterCuisineId()))
                        {
                                myFilterPojoInfoList.get(i).setSelected(true);

                        }
                    }
                }
                // Redraws the rows so the restored selections become visible.
                myAdapter.notifyDataSetChanged();

            }
            else
            {
                myApplyRV.setBackgroundColor(getResources().getColor(R.color.selected_color));
                myResetTXT.setTextColor(getResources().getColor(R.color.selected_color));
            }

        }
    }

    @Override
    public void onComplete(RippleView aView)
    {
        switch (aView.getId())
        {
            case R.id.activity_filter_RV_filter:
                // Reset prompts only when a list is bound and at least one item is selected; the
                // break makes sure the dialog opens once, however many are selected.
                if(myAdapter!=null && myFilterPojoInfoList.size()>0)
                {
                    for (int i = 0;i<myFilterPojoInfoList.size(); i++)
                    {
                        if(myFilterPojoInfoList.get(i).isSelected())
                        {

                            showConfirmationDialog();
                            break;
                        }
                    }

                }
                break;

            case R.id.activity_filter_RV_apply:

                // Nothing has been loaded yet, so there is nothing to apply
                if(myAdapter == null)
                {
                    break;
                }

                isSelected = false;
                String aFilterInfoStr = "";
                 // Reads the list back from the adapter, so apply serialises what the adapter
                 // currently holds, selected and unselected entries alike.
                 ArrayList<FilterPojo> aInfoList = myAdapter.getArrayList();
                if(aInfoList.size() > 0)
                {
                    // An empty adapter list leaves the value as an empty string, which loadData
                    // treats as having no saved filters.
                    aFilterInfoStr = new Gson().toJson(aInfoList);
                }

                // The session is written before the selection check, so the list is stored even
                // when the error alert follows.
                mySession.putSelectedFilterValues("");
                mySession.putSelectedFilterValues(aFilterInfoStr);

                for (int i = 0;i<aInfoList.size(); i++)
                {
                    if(aInfoList.get(i).isSelected())
                    {
                        isSelected = true;
                    }
                }
                // With nothing selected the user sees an alert and the activity stays open;
                // otherwise the JSON is sent on.
                if(!isSelected)
                {
                    RTEHelper.showErrorAlert(FilterActivity.this, getResources().getString(R.string.error_select_filter_type));
                }

                else
                {
                    submitFilterValues(aFilterInfoStr);
                }

                break;
            default:break;
        }
    }
    private void showConfirmationDialog()
    {
        new MaterialDialog.Builder(FilterActivity.this)
                .title(getResources().getString(R.string.filter_activity_TXT_confirmation))
                .titleColor(getResources().getColor(R.color.darkcolor_1))
                .content(getResources().getString(R.string.filter_activity_TXT_confirmation_alert))
                .positiveText(getResources().getString(R.string.yes_TXT_title))
                .positiveColor(getResources().getColor(R.color.darkcolor_1))
                .negativeText(getResources().getString(R.string.no_TXT_title))
                .negativeColor(getResources().getColor(R.color.red_color))
                .onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which)
                    {
                        // Yes clears every flag on the shared list, refreshes the adapter and
                        // empties the session, so the next load starts with no restored choices.
                        for(int i = 0;i<myFilterPojoInfoList.size();i++)
                        {
                            myFilterPojoInfoList.get(i).setSelected(false);
                        }

                        myAdapter.UpdateInfo(myFilterPojoInfoList);
                        myAdapter.notifyDataSetChanged();
                        mySession.putSelectedFilterValues("");

                        // The broadcast and finish run through runOnUiThread; receivers get an
                        // empty SELECTEDINFO, which marks a reset.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Intent aIntent = new Intent();
                                aIntent.setAction("com.finish.filterpage");
                                aIntent.putExtra("SELECTEDINFO","");
                                aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                sendBroadcast(aIntent);
                                finish();
                            }
                        });

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // No only closes the dialog; the current selections are kept.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Broadcasts the full JSON list under the same action and extra key as reset, so receivers
     * tell apply from reset by whether the extra is empty, then closes the screen.
     */
    private void submitFilterValues(String aFilterInfoStr)
    {

        Intent aIntent = new Intent();
        aIntent.setAction("com.finish.filterpage");
        aIntent.putExtra("SELECTEDINFO",aFilterInfoStr);
        aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendBroadcast(aIntent);
        finish();
    }
}
