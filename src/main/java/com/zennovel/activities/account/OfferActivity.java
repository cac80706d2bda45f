/*
 * Loads the user's offers from the server and shows them in a list, or shows an empty layout when
 * there are none. getOffersListData checks connectivity and toggles the no-internet layout, then
 * getOfferData posts the user id, parses the "refer_activity" array into myOfferInfoList and hands
 * it to loadData. Loads run once on create and on each pull to refresh. myRefreshStr decides
 * whether a loading dialog is shown and whether the refresh spinner has to be finished.
 */
package com.zennovel.activities.account;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.adapters.OfferListAdapter;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.pojo.OfferPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.ProgressLoading;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferActivity extends AppCompatHockeyApp
{
     private RelativeLayout myBackLAY;
     private MaterialRefreshLayout mySwipeRefreshLAY;
     private ConnectionDetector myConnectionManager;
     private ListView myOfferLV;
     private RelativeLayout myEmptyLAY;
     /**
      * Starts as "normal", so the first load shows a dialog. onRefresh sets it to "swipe" and
      * nothing here sets it back, so after the first pull every load, which can then only be a
      * pull, skips the dialog and ends the spinner.
      */
     private String myRefreshStr = "normal";
     private OfferListAdapter myOfferAdapter;

     private SharedPreference mySession;
     private ProgressLoading  myDialog;
     /**
      * The list shown on screen; getOfferData clears and refills it in place, and each new adapter
      * is given this same object.
      */
     private ArrayList<OfferPojo> myOfferInfoList = null;
     private ServiceRequest myRequest;

     @Override
     protected void onCreate(Bundle savedInstanceState)
     {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_offer);

          InitializeHeader();
          classAndWidgetInitialize();
     }

     private void InitializeHeader()
     {
          myBackLAY = (RelativeLayout) findViewById(R.id.activity_offer_LAY_back);

          myBackLAY.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    finish();
               }
          });
     }

     private void classAndWidgetInitialize()
     {
          myOfferInfoList   = new ArrayList<>();
          mySession         = new SharedPreference(this);
          mySwipeRefreshLAY = (MaterialRefreshLayout) findViewById(R.id.activity_offer_LAY_refresh);
          myOfferLV         = (ListView) findViewById(R.id.activity_offer_address_LV);
          myConnectionManager = new ConnectionDetector(this);
          myEmptyLAY = (RelativeLayout) findViewById(R.id.activity_offer_LAY_empty);

          // The first load runs before the refresh listener is set, in normal mode.
          getOffersListData();
          setRefreshing();


     }

     private void setRefreshing()
     {
          try
          {
               mySwipeRefreshLAY.setMaterialRefreshListener(new MaterialRefreshListener()
               {
                    @Override
                    public void onRefresh(MaterialRefreshLayout materialRefreshLayout)
                    {
                              myRefreshStr = "swipe";

                              // The load starts 850 ms after the pull, and finishRefresh runs
                              // once the response or error arrives.
                              new Handler().postDelayed(new Runnable()
                              {
                                   @Override
                                   public void run()
                                   {
                                        getOffersListData();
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

     private void getOffersListData()
     {
          if (myConnectionManager.isConnectingToInternet())
          {
               RTEHelper.showInternetLayoutActivty(OfferActivity.this, false, R.id.activity_common_LAY_inflate_no_internet_manage_address);

               getOfferData();
          }
          else
          {
               RTEHelper.showInternetLayoutActivty(OfferActivity.this, true, R.id.activity_common_LAY_inflate_no_internet_manage_address);
               // When offline during a pull the spinner is ended here, because no response will
               // arrive to end it.
               if (myRefreshStr.equalsIgnoreCase("swipe"))
                    mySwipeRefreshLAY.finishRefresh();
          }
     }

     /**
      * Posts only the session user id to the offer endpoint; the response handlers below close
      * whichever of the dialog or spinner the mode opened.
      */
     private void getOfferData()
     {
          // The loading dialog is only shown for a normal load, not for a swipe refresh
          if (myRefreshStr.equalsIgnoreCase("normal"))
          {
               myDialog = new ProgressLoading(this);

               if (!myDialog.isShowing())
                    myDialog.show();
          }

          HashMap<String,String> jsonParams = new HashMap<String,String>();
          jsonParams.put( "user_id",mySession.getUserDetails().getUserId());

          myRequest = new ServiceRequest(this);
          myRequest.makeServiceRequest(ServiceConstant.OFFER_LIST_URL, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
               @Override
               public void onCompleteListener(String response)
               {
                         Log.e("get offer",response);

                    try
                    {
                         JSONObject aObject = new JSONObject(response);

                         // A status other than "1" leaves the list untouched, so the offers from
                         // the last successful load stay on screen.
                         if (aObject.getString("status").equalsIgnoreCase("1"))
                         {
                              JSONArray aReferArray = aObject.getJSONArray("refer_activity");
                              // The list is cleared before refilling, so repeated loads do not
                              // duplicate entries and an empty array empties it.
                              myOfferInfoList.clear();

                              if (aReferArray.length() > 0)
                              {

                                   for(int i = 0 ; i < aReferArray.length() ; i++)
                                   {
                                        JSONObject aOfferObject = aReferArray.getJSONObject(i);

                                        OfferPojo aPojo = new OfferPojo();
                                        // All three values are kept as strings. A missing key
                                        // throws JSONException, and the offers read before it
                                        // are then shown.
                                        aPojo.setOfferDiscountAmt(aOfferObject.getString("discount_amount"));
                                        aPojo.setOfferCartAmt(aOfferObject.getString("cart_amount"));
                                        aPojo.setOfferExpireDate(aOfferObject.getString("expire_date"));

                                        myOfferInfoList.add(aPojo);
                                   }
                              }
                         }

                         // The dialog and the spinner are both closed before loadData, whichever
                         // mode started the load.
                         if (myDialog != null && myDialog.isShowing())
                              myDialog.dismiss();
                         if (myRefreshStr.equalsIgnoreCase("swipe"))
                              mySwipeRefreshLAY.finishRefresh();

                         loadData(myOfferInfoList);
                    }
                    catch (JSONException e)
                    {
                         // loadData still runs after a parse error. A missing "status" or
                         // "refer_activity" throws before the clear, which keeps the previous
                         // offers.
                         e.printStackTrace();
                         if (myDialog != null && myDialog.isShowing())
                              myDialog.dismiss();
                         if (myRefreshStr.equalsIgnoreCase("swipe"))
                              mySwipeRefreshLAY.finishRefresh();

                         loadData(myOfferInfoList);
                    }
               }

               @Override
               public void onErrorListener()
               {
                    // A failed request only closes the dialog or spinner; the list view keeps what
                    // it showed.
                    if (myDialog != null && myDialog.isShowing())
                         myDialog.dismiss();
                    if (myRefreshStr.equalsIgnoreCase("swipe"))
                         mySwipeRefreshLAY.finishRefresh();
               }
          });

     }
     /**
      * Shows the list with a fresh adapter when there is at least one offer, and otherwise the
      * empty layout. Any exception from the views is caught and printed.
      */
     private void loadData(ArrayList<OfferPojo> aOfferInfoList)
     {
       try
       {
            if (aOfferInfoList.size() > 0)
            {
                 myEmptyLAY.setVisibility(View.GONE);
                 myOfferLV.setVisibility(View.VISIBLE);
                 myOfferAdapter = new OfferListAdapter(this, aOfferInfoList);
                 myOfferLV.setAdapter(myOfferAdapter);
            }
            else
            {
                 myOfferLV.setVisibility(View.GONE);
                 myEmptyLAY.setVisibility(View.VISIBLE);
            }

       }
            catch (Exception e)
            {
                 e.printStackTrace();
            }
     }
}
