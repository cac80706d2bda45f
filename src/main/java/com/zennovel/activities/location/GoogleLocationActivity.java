/*
 * Each edit of the search text sends a GET to place_search_url, after cancelling the previous
 * search, and the "predictions" of the reply refill two parallel lists of names and place ids. A
 * tapped row's place id is sent to GetAddressFrom_LatLong_url, and the result's geometry location
 * gives the latitude and longitude. openPlace then picks the next screen by the "TAG" extra,
 * passing along the address fields received in the intent, and closes this one.
 */
package com.zennovel.activities.location;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.activities.account.AddAddressActivity;
import com.zennovel.adapters.PlaceSearchAdapter;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.textview.CustomEdittext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches places by text. A pick reopens the add-address screen ("MANAGE") or opens the
 * delivery-location map ("NORMAL") at the chosen place.
 */
public class GoogleLocationActivity extends AppCompatHockeyApp implements Commonvalues {

    private RelativeLayout myBackLAY;
    private CustomEdittext mySearchET;
    private ListView myPlaceLV;
    /**
     * Parallel to myPlaceIdList: index i in both comes from prediction i. The adapter holds this
     * same list object, so showPlaces clears and refills it in place and never replaces it.
     */
    private ArrayList<String> myPlaceNameList = new ArrayList<>();
    private ArrayList<String> myPlaceIdList = new ArrayList<>();
    private PlaceSearchAdapter myAdapter;
    private ServiceRequest mySearchRequest;
    /**
     * Start as "" but are overwritten in getIntentValues with whatever the intent carries.
     */
    private String myScreenTypeStr = "", myAddressTypeStr = "", myAddressIdStr = "", myLandmarkStr = "", myStreetStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_location);
        getIntentValues();
        classAndWidgetInitialize();
    }

    private void getIntentValues() {
        Bundle aExtras = getIntent().getExtras();
        // "TAG" selects the branch in openPlace; the other values are only passed on to
        // AddAddressActivity when that branch is "MANAGE".
        myScreenTypeStr = aExtras.getString("TAG");
        myAddressTypeStr = aExtras.getString(BUNDLE_ADDRESS_TYPE);
        myAddressIdStr = aExtras.getString(BUNDLE_ADDRESSID);
        myLandmarkStr = aExtras.getString(BUNDLE_ADDRESS_LANDMARK);
        myStreetStr = aExtras.getString(BUNDLE_ADDRESS_STREET);
    }

    private void classAndWidgetInitialize() {
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_google_location_LAY_back);
        mySearchET = (CustomEdittext) findViewById(R.id.activity_google_location_ET_search);
        myPlaceLV = (ListView) findViewById(R.id.activity_google_location_LV);
        myAdapter = new PlaceSearchAdapter(this, myPlaceNameList);
        myPlaceLV.setAdapter(myAdapter);
        clickListener();
    }

    private void clickListener() {
        myBackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mySearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text is searched on every change, so typing "pari" sends a request
                // after each letter.
                searchPlaces(s.toString().trim());
            }
        });
        myPlaceLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getPlaceLocation(myPlaceIdList.get(position));
            }
        });
    }

    private void searchPlaces(String aInputStr) {
        // The earlier search is cancelled through cancelRequest before a new one starts or the
        // list is cleared.
        if (mySearchRequest != null) {
            mySearchRequest.cancelRequest();
        }
        // Empty or all-space text clears the list without sending a request.
        if (aInputStr.length() == 0) {
            showPlaces(new JSONArray());
            return;
        }
        mySearchRequest = new ServiceRequest(this);
        // The text is URL-encoded before it is appended, so "new york" is sent as "new+york".
        mySearchRequest.makeServiceRequest(ServiceConstant.place_search_url + encode(aInputStr), Request.Method.GET, null, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                try {
                    // A reply without a "predictions" array throws JSONException, which is only
                    // logged, and the old rows stay on screen.
                    showPlaces(new JSONObject(response).getJSONArray("predictions"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorListener() {
            }
        });
    }

    private void showPlaces(JSONArray aPredictions) {
        myPlaceNameList.clear();
        myPlaceIdList.clear();
        for (int i = 0; i < aPredictions.length(); i++) {
            // optString returns "" for a missing key, so a prediction without "description" shows
            // an empty row, and one without "place_id" stores "" for it.
            JSONObject aPlace = aPredictions.optJSONObject(i);
            myPlaceNameList.add(aPlace.optString("description"));
            myPlaceIdList.add(aPlace.optString("place_id"));
        }
        myAdapter.notifyDataSetChanged();
    }

    private void getPlaceLocation(String aPlaceIdStr) {
        new ServiceRequest(this).makeServiceRequest(ServiceConstant.GetAddressFrom_LatLong_url + encode(aPlaceIdStr), Request.Method.GET, null, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                try {
                    // Follows result, then geometry, then location; if any level is missing, the
                    // catch below shows a toast and the screen stays open.
                    JSONObject aLocation = new JSONObject(response).getJSONObject("result").getJSONObject("geometry").getJSONObject("location");
                    openPlace(aLocation.getString("lat"), aLocation.getString("lng"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(GoogleLocationActivity.this, getResources().getString(R.string.toast_place_location_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErrorListener() {
            }
        });
    }

    private void openPlace(String aLatitudeStr, String aLongitudeStr) {
        Intent aIntent;
        // Only "MANAGE" (in any case) goes back to AddAddressActivity; every other value, "NORMAL"
        // included, opens SaveDeliveryActivity.
        if (myScreenTypeStr.equalsIgnoreCase("MANAGE")) {
            aIntent = new Intent(this, AddAddressActivity.class);
            aIntent.putExtra(BUNDLE_ADDRESSID, myAddressIdStr);
            aIntent.putExtra(BUNDLE_ADDRESS_TYPE, myAddressTypeStr);
            aIntent.putExtra(BUNDLE_ADDRESS_STREET, myStreetStr);
            aIntent.putExtra(BUNDLE_ADDRESS_LANDMARK, myLandmarkStr);
            aIntent.putExtra(BUNDLE_ADDRESS_LATITUDE, aLatitudeStr);
            aIntent.putExtra(BUNDLE_ADDRESS_LONGITUDE, aLongitudeStr);
        } else {
            aIntent = new Intent(this, SaveDeliveryActivity.class);
            // SCREEN_TAG "google" tells SaveDeliveryActivity that the point came from this search.
            aIntent.putExtra(SCREEN_TAG, "google");
            aIntent.putExtra(SELECTED_LATITUDE, aLatitudeStr);
            aIntent.putExtra(SELECTED_LONGITUDE, aLongitudeStr);
        }
        startActivity(aIntent);
        // Finishing means the back key from the next screen skips this search.
        finish();
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the catch, which returns the text
     * unencoded, is not expected to run.
     */
    private String encode(String aValueStr) {
        try {
            return URLEncoder.encode(aValueStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return aValueStr;
        }
    }
}
