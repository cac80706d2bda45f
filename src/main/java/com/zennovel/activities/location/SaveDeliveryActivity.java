/*
 * Lets the user choose a delivery point by panning a map, names that point, tags it home, work or
 * a custom label, and passes it back to the app. The start coordinates come from the intent extras
 * when the tag is "google" and from the GPS tracker otherwise. While online, every camera move
 * rewrites the shared latitude and longitude strings and, half a second later, looks up an area
 * name over HTTP and refreshes the address label through the shared geocoder callback. Skip stores
 * the point in the local database with that area name; Save checks the chosen type and then either
 * posts to the server when logged in or writes the session directly. Each saving path stores the
 * coordinates in the session, finishes the open search screen and sends a package-scoped finish
 * broadcast; onCreate must read the intent and bind the views before onResume requests the map,
 * because the map callbacks use those fields.
 */
package com.zennovel.activities.location;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.DDODBHelper;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.gps.CallBack;
import com.zennovel.gps.GPSTracker;
import com.zennovel.gps.GeocoderHelper;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.preference.SharedPreference;
import com.zennovel.slidinguppanel.SlidingUpPanelLayout;
import com.zennovel.textview.CustomButton;
import com.zennovel.textview.CustomEdittext;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.HideSoftKeyboard;
import com.zennovel.utils.ProgressLoading;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the listener interfaces implemented here, only the map-ready and click callbacks do any work;
 * the sliding panel callbacks and the Play Services connection callbacks are empty.
 */
public class SaveDeliveryActivity extends AppCompatHockeyApp implements SlidingUpPanelLayout.PanelSlideListener, View.OnClickListener, OnMapReadyCallback,
        Commonvalues, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Replaced by a fresh tracker in getIntentValues, on each initializeMap call and on each
     * current-location tap, so every read comes from the most recently created instance.
     */
    private GPSTracker myGPSTracker;
    private ConnectionDetector myConnectionManager;
    private ProgressLoading myDialog;
    private SharedPreference mySession;
    private ServiceRequest myRequest;
    private GoogleMap myGoogleMap;
    private Animation myAnimationFalling;
    private SlidingUpPanelLayout mySlidingUpPanelLayout;
    private RelativeLayout myBackLAY, myHomeLAY, myWorkLAY, myOthersLAY, myOthersInputLAY, myContainer;
    private LinearLayout myErrorLAY, myOptionsParentLAY,myCurrentLocationCRDVW;
    private CustomEdittext myFlatNOET, myLandmarkET, myInputOthersET;
    private ImageView myHomeIMG, myWorkIMG, myOtherIMG, myMarkerIMG;
    private CustomButton mySaveBTN;
    private CustomTextView myAddressTXT, myHomeTXT, myWorkTXT, mySkipTXT, myOthersCancelTXT, myErrorDisplayTXT;
    private View myHomeVW, myWorkVW, myOthersVW, mTransparentView;
    /**
     * Set to true by the home, work or others choice and never set back to false, so after
     * cancelling the custom label input a save still passes the type check.
     */
    private boolean isSelectedType = false;
    /**
     * Coordinates are kept as strings and start empty; onMapReady treats both being empty as
     * having no start point, and the camera listener overwrites them on every online pan.
     * mySubLocalityStr holds the last area name found, and myAddressTypeStr holds the tag sent on
     * a logged-in save.
     */
    private String myScreenTypeStr = "", myLatitudeStr = "", myLongitudeStr = "", myAddressTypeStr = "",mySubLocalityStr = "";

    private GoogleApiClient myGoogleApiClient;
    private LocationRequest myLocationRequest;
    /**
     * Pending answer of the most recent location-settings check started by enableGpsService.
     */
    PendingResult<LocationSettingsResult> myResult;
    /**
     * Request code passed to startResolutionForResult when the location settings dialog is opened.
     */
    static final int REQUEST_LOCATION = 199;
    private DDODBHelper myDBHelper;

    /**
     * Shared by the first lookup in onMapReady and by every camera-change lookup. A non-null name
     * replaces the address label and reveals the skip link; an error or a null name leaves the
     * label as it is, so after a failed lookup on a pan the placeholder text stays and skip stays
     * hidden.
     */
    CallBack callBack = new CallBack() {
        @Override
        public void onComplete(String LocationName) {
            System.out.println("-------------------addreess----------------0"+ LocationName);
            if (LocationName != null) {
                myAddressTXT.setText(LocationName);
                mySkipTXT.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(final String error) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_location);
        // Clears any focus a view received when the layout was inflated, so no input field starts
        // out focused.
        getWindow().getDecorView().clearFocus();
        try {
            // getLocalityNames makes a blocking HTTP call from the main thread when called from
            // the skip click. Relaxing the thread policy keeps
            // Android from throwing NetworkOnMainThreadException there.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), this);
        // Order matters: the intent values are read before the widgets are bound, and both steps
        // finish here before onResume asks for the map, whose callbacks use these fields.
        getIntentValues();
        InitializeHeader();
        classAndWidgetInitialize();
    }

    private void InitializeHeader() {
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_delivery_location_LAY_back);
        myBackLAY.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The tag extra chooses the start point. "google" (in any case) takes the latitude and
     * longitude extras as given; any other tag takes the tracker's current values, stored as
     * strings, so a tracker reading of 12.5 and 77.25 becomes "12.5" and "77.25".
     */
    private void getIntentValues() {
        myGPSTracker = new GPSTracker(SaveDeliveryActivity.this);
        if (getIntent() != null) {
            myScreenTypeStr = getIntent().getExtras().getString("tag");
            if(myScreenTypeStr.equalsIgnoreCase("google")){
                myLatitudeStr = getIntent().getExtras().getString("latitude");
                myLongitudeStr = getIntent().getExtras().getString("longitude");
            }else{
                myLatitudeStr = String.valueOf(myGPSTracker.getLatitude());
                myLongitudeStr = String.valueOf(myGPSTracker.getLongitude());
            }
        }
    }

    /**
     * Runs on every resume, so each return to the screen creates a new tracker and triggers a new
     * onMapReady, which re-centres the camera and replaces the camera listener.
     */
    private void initializeMap() {
        try {
            myGPSTracker = new GPSTracker(this);

            MapFragment aMapFragment = ((MapFragment) getFragmentManager().findFragmentById(R.id.map));
            aMapFragment.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            initializeMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the Play Services client that classAndWidgetInitialize connected.
        if (myGoogleApiClient != null) {
            myGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap aMap) {
        try {
            myGoogleMap = aMap;

            // The built-in location layer stays off; the current-location row in the panel
            // re-centres the camera instead.
            myGoogleMap.setMyLocationEnabled(false);
            myGoogleMap.getUiSettings().setZoomGesturesEnabled(true);

            // The camera moves in two steps: it first jumps to the tracker position, then animates
            // to the start point at zoom 17.5. When the start point came from the tracker, both
            // targets are the same; with the "google" tag, the animation carries the view from the
            // device position to the chosen place.
            CameraUpdate aCenterPoint = CameraUpdateFactory.newLatLng(new LatLng(myGPSTracker.getLatitude(), myGPSTracker.getLongitude()));

            // Falls back to the tracker only when neither coordinate string has been set.
            if(myLatitudeStr.equalsIgnoreCase("") && myLongitudeStr.equalsIgnoreCase("")){
                myLatitudeStr = String.valueOf(myGPSTracker.getLatitude());
                myLongitudeStr = String.valueOf(myGPSTracker.getLongitude());
            }

            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.parseDouble(myLatitudeStr), Double.parseDouble(myLongitudeStr))).zoom(17.5f).build();
            myGoogleMap.moveCamera(aCenterPoint);
            myGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            // The first address label comes from the tracker's position, not from the start
            // strings.
            new GeocoderHelper().fetchCityName(this, myGPSTracker.getLatitude(), myGPSTracker.getLongitude(), callBack);

            myGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition aCameraPosition) {
                    // When offline, a pan only shows a toast, so the stored coordinates keep the
                    // last position reached while online.
                    if (myConnectionManager.isConnectingToInternet()) {
                        // Skip is hidden until the next name arrives through the callback, so it
                        // cannot be tapped while the label still describes the previous point.
                        mySkipTXT.setVisibility(View.GONE);
                        final double aLatitude = aCameraPosition.target.latitude;
                        final double aLongitude = aCameraPosition.target.longitude;

                        // The coordinates are stored right away; the placeholder label stays until
                        // the lookup answers.
                        myLatitudeStr = String.valueOf(aCameraPosition.target.latitude);
                        myLongitudeStr = String.valueOf(aCameraPosition.target.longitude);

                        myAddressTXT.setText(getResources().getString(R.string.activity_delivery_location_TXT_set_address));
                        // After 500 ms this reads the fields rather than the values captured
                        // above, so several quick pans all look up the latest position. The area
                        // name lookup runs on a worker thread, and its result is applied back on
                        // the UI thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final String aLatitudeStr = myLatitudeStr;
                                final String aLongitudeStr = myLongitudeStr;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Blocking HTTP request; it returns an empty string on any
                                        // failure.
                                        final String aName = getLocalityNames(aLatitudeStr, aLongitudeStr);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Overwrites the stored area name whenever a lookup
                                                // returns, even with an empty string, in which case
                                                // skip looks it up again.
                                                mySubLocalityStr = aName;
                                                // The address label, and with it the save and skip
                                                // links, follow the area name.
                                                new GeocoderHelper().fetchCityName(SaveDeliveryActivity.this, aLatitude, aLongitude, callBack);
                                            }
                                        });
                                    }
                                }).start();
                            }
                        }, 500);

                    } else {
                        Toast.makeText(SaveDeliveryActivity.this, getResources().getString(R.string.toast_nointernet), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view, then connects the Play Services client, then wires the listeners; the
     * helper calls at the end need the session and views assigned above.
     */
    private void classAndWidgetInitialize() {
        myDBHelper = new DDODBHelper(this);
        myConnectionManager = new ConnectionDetector(this);
        mySession = new SharedPreference(this);
        mySlidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.slidingLayout);
        myHomeLAY = (RelativeLayout) findViewById(R.id.activity_delivery_location_LAY_home);
        myWorkLAY = (RelativeLayout) findViewById(R.id.activity_delivery_location_LAY_work);
        myOthersLAY = (RelativeLayout) findViewById(R.id.activity_delivery_location_LAY_others);
        myOthersInputLAY = (RelativeLayout) findViewById(R.id.activity_delivery_location_LAY_input);
        myMarkerIMG = (ImageView) findViewById(R.id.activity_delivery_location_IMG_marker);
        myOptionsParentLAY = (LinearLayout) findViewById(R.id.activity_delivery_location_LAY_options);
        myAddressTXT = (CustomTextView) findViewById(R.id.activity_delivery_location_TXT_set_address);
        mySkipTXT = (CustomTextView) findViewById(R.id.activity_deliverylocation_TXT_skip);
        myOthersCancelTXT = (CustomTextView) findViewById(R.id.activity_delivery_location_TXT_cancel);
        myFlatNOET = (CustomEdittext) findViewById(R.id.activity_deliverylocation_ET_flatno);
        myLandmarkET = (CustomEdittext) findViewById(R.id.activity_deliverylocation_ET_landmark);
        myInputOthersET = (CustomEdittext) findViewById(R.id.activity_delivery_location_ET_input_others);
        mySaveBTN = (CustomButton) findViewById(R.id.activity_delivery_location_BTN_save);
        myHomeIMG = (ImageView) findViewById(R.id.activity_delivery_location_IMG_home);
        myWorkIMG = (ImageView) findViewById(R.id.activity_delivery_location_IMG_work);
        myOtherIMG = (ImageView) findViewById(R.id.activity_delivery_location_IMG_others);
        myHomeTXT = (CustomTextView) findViewById(R.id.activity_delivery_location_TXT_home);
        myWorkTXT = (CustomTextView) findViewById(R.id.activity_delivery_location_TXT_work);
        myHomeVW = (View) findViewById(R.id.activity_delivery_location_VW_home);
        myWorkVW = (View) findViewById(R.id.activity_delivery_location_VW_work);
        myOthersVW = (View) findViewById(R.id.activity_delivery_location_VW_others);
        myErrorLAY = (LinearLayout) findViewById(R.id.activity_delivery_location_LAY_error);
        myErrorDisplayTXT = (CustomTextView) findViewById(R.id.activity_delivery_location_TXT_display);
        myCurrentLocationCRDVW = (LinearLayout) findViewById(R.id.activity_delivery_location_LAY_current);
        myContainer = (RelativeLayout) findViewById(R.id.slidingContainer);
        mTransparentView = (View)findViewById(R.id.transparentView);

        myAnimationFalling = AnimationUtils.loadAnimation(this, R.anim.falling);
        // Plays the falling animation once on the marker image when the screen opens.
        myMarkerIMG.startAnimation(myAnimationFalling);

        // Connected here so that the client is ready for a later settings check in
        // enableGpsService.
        myGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        myGoogleApiClient.connect();

        setEnabledViews();
        setEditTextFocus();
        setSlideUpViews();
        clickListener();
        textChangedListener();
    }

    private void textChangedListener() {

        myFlatNOET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the field when its whole text is a single space, so it cannot start with
                // a blank: typing " " leaves "", while "a " or a pasted " a" are kept. The setText
                // call re-enters this watcher with length 0, which ends the loop.
                if (myFlatNOET.getText().toString().length() == 1 && myFlatNOET.getText().toString().startsWith(" ")) {
                    myFlatNOET.setText("");
                }
            }
        });

        myLandmarkET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Applies the same single-leading-space rule as the flat number field.
                if (myLandmarkET.getText().toString().length() == 1 && myLandmarkET.getText().toString().startsWith(" ")) {
                    myLandmarkET.setText("");
                }
            }
        });
    }

    private void setEnabledViews() {
        try {

            // Slots already saved in the session are drawn as disabled, and onClick refuses to
            // select them; free slots get their normal unselected look.
            if (mySession.getHomeLocationPresent()) {
                myHomeTXT.setTextColor(Color.parseColor("#B5B4B3"));
                myHomeIMG.setBackground(getResources().getDrawable(R.drawable.icon_home_location_disabled));
                myHomeVW.setBackgroundColor(Color.parseColor("#B5B4B3"));
            } else {
                myHomeTXT.setTextColor(Color.parseColor("#575757"));
                myHomeIMG.setBackground(getResources().getDrawable(R.drawable.icon_home_disable));
                myHomeVW.setBackgroundColor(Color.parseColor("#575757"));
            }
            if (mySession.getWorkLocationPresent()) {
                myWorkTXT.setTextColor(Color.parseColor("#B5B4B3"));
                myWorkIMG.setBackground(getResources().getDrawable(R.drawable.icon_work_disabled));
                myWorkVW.setBackgroundColor(Color.parseColor("#B5B4B3"));
            } else {
                myWorkTXT.setTextColor(Color.parseColor("#575757"));
                myWorkIMG.setBackground(getResources().getDrawable(R.drawable.icon_work_empty));
                myWorkVW.setBackgroundColor(Color.parseColor("#575757"));
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setEditTextFocus() {
        myInputOthersET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus asks the window to show the keyboard; losing focus clears focus
                // from the whole window.
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                } else {
                    getWindow().getDecorView().clearFocus();
                }

            }
        });
        myInputOthersET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 150);

            }
        });
    }

    private void CloseKeyboard(EditText edittext) {
        InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(edittext.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void setSlideUpViews() {
        try {
            mySlidingUpPanelLayout.setEnableDragViewTouchEvents(true);
            mySlidingUpPanelLayout.setPanelHeight(350);

            mySlidingUpPanelLayout.setScrollableView(myContainer, 185);
            mySlidingUpPanelLayout.setPanelSlideListener(this);

            // Runs once after the first layout: the listener removes itself before forcing the
            // drag position, so later layouts don't reset the panel.
            mySlidingUpPanelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mySlidingUpPanelLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mySlidingUpPanelLayout.onPanelDragged(400);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clickListener() {
        myHomeLAY.setOnClickListener(this);
        myWorkLAY.setOnClickListener(this);
        myOthersLAY.setOnClickListener(this);
        mySaveBTN.setOnClickListener(this);
        myOthersCancelTXT.setOnClickListener(this);
        mySkipTXT.setOnClickListener(this);
        myCurrentLocationCRDVW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh tracker is created so the position read here is current.
                myGPSTracker = new GPSTracker(SaveDeliveryActivity.this);

                // If either tracker check fails, the location settings check runs instead. A
                // latitude or longitude of exactly 0.0 counts as no position and only shows a
                // toast.
                if(myGPSTracker.canGetLocation() && myGPSTracker.isgpsenabled()){
                    if(myGPSTracker.getLatitude() != 0.0 && myGPSTracker.getLongitude() != 0.0){

                        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(myGPSTracker.getLatitude(), myGPSTracker.getLongitude())).zoom(17).build();
                        // moveCamera fires the camera change listener, which then updates the
                        // stored coordinates and the address label.
                        myGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }else{
                        Toast.makeText(SaveDeliveryActivity.this,getResources().getString(R.string.alert_gpsEnable),Toast.LENGTH_LONG).show();
                    }
                }else{
                    enableGpsService();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_deliverylocation_TXT_skip:
                // The area name is looked up again only when the last camera lookup left it empty;
                // this call blocks until the HTTP request ends.
                if(mySubLocalityStr.equalsIgnoreCase("")){
                    mySubLocalityStr = getLocalityNames(myLatitudeStr,myLongitudeStr);
                }
                // The click arrives on the UI thread, so this runnable runs immediately, before
                // the switch breaks.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stores the point in the local database with the trimmed label and the
                        // area name before the screen closes.
                        myDBHelper.InsertAddressDetail(myLatitudeStr, myLongitudeStr, myAddressTXT.getText().toString().trim(), mySubLocalityStr);

                        // Finishes the search screen through its static reference when that
                        // reference is set, so both screens close together.
                        if (LocationSearchActivity.myActivity != null) {
                            LocationSearchActivity.myActivity.finish();
                        }

                        mySession.putLatitude(myLatitudeStr);
                        mySession.putLongitude(myLongitudeStr);
                        // On skip, the area name is saved as the address type, both in the session
                        // and in the broadcast.
                        mySession.putAddressType(mySubLocalityStr);
                        Intent aIntent = new Intent();
                        // The finish broadcast is limited to this app's package and carries the
                        // coordinates, the label and the type.
                        aIntent.setAction("com.finish.savedeliverypage");
                        aIntent.setPackage(getPackageName());
                        aIntent.putExtra("LATITUDE", myLatitudeStr);
                        aIntent.putExtra("LONGITUDE", myLongitudeStr);
                        aIntent.putExtra("LOCATION", myAddressTXT.getText().toString().trim());
                        aIntent.putExtra("ADDRESSTYPE", mySubLocalityStr);
                        sendBroadcast(aIntent);
                        finish();
                    }
                });
                break;

            case R.id.activity_delivery_location_TXT_cancel:
                // Leaving the custom label input sets the type to "others" and clears the text.
                // Because isSelectedType stays true, Save then sends "others" unless home or work
                // is picked afterwards.
                myAddressTypeStr = "others";
                Animation aSlideRightAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_out);
                myOthersInputLAY.startAnimation(aSlideRightAnim);

                myInputOthersET.setText("");
                myOthersInputLAY.setVisibility(View.GONE);

                Animation aSlideRightInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_in);
                myOptionsParentLAY.setVisibility(View.VISIBLE);
                myOptionsParentLAY.startAnimation(aSlideRightInAnim);
                break;

            case R.id.activity_delivery_location_LAY_home:
                if (mySession.getHomeLocationPresent()) {
                    // A home slot that is already taken shows a banner for 1.7 s instead of being
                    // selected. The visibility check keeps a second tap from starting another
                    // banner and timer while one is still shown.
                    if (myErrorLAY.getVisibility() == View.GONE) {

                        myErrorLAY.setVisibility(View.VISIBLE);
                        myErrorDisplayTXT.setText(getResources().getString(R.string.already_TXT_home_address));

                        Animation aBottomUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
                        myErrorLAY.startAnimation(aBottomUpAnimation);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                myErrorLAY.setVisibility(View.GONE);
                                Animation aBottomUpAnimation = AnimationUtils.loadAnimation(SaveDeliveryActivity.this, R.anim.slide_down);
                                myErrorLAY.startAnimation(aBottomUpAnimation);
                            }
                        }, 1700);
                    }
                } else {

                    myAddressTypeStr = "home";

                    isSelectedType = true;
                    setHomeValues();
                    // setBackground exists only from API 16 on, so older devices use the
                    // deprecated setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < 16) {
                        mySaveBTN.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_black_round_corner));
                    } else {
                        mySaveBTN.setBackground(getResources().getDrawable(R.drawable.bg_black_round_corner));
                    }
                }
                break;

            case R.id.activity_delivery_location_LAY_work:
                // Same flow as home, using the work slot and its message.
                if (mySession.getWorkLocationPresent()) {
                    if (myErrorLAY.getVisibility() == View.GONE) {

                        myErrorLAY.setVisibility(View.VISIBLE);
                        myErrorDisplayTXT.setText(getResources().getString(R.string.already_TXT_work_address));


                        Animation aBottomUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
                        myErrorLAY.startAnimation(aBottomUpAnimation);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                myErrorLAY.setVisibility(View.GONE);
                                Animation aBottomUpAnimation = AnimationUtils.loadAnimation(SaveDeliveryActivity.this, R.anim.slide_down);
                                myErrorLAY.startAnimation(aBottomUpAnimation);
                            }
                        }, 1700);
                    }
                } else {

                    myAddressTypeStr = "work";

                    isSelectedType = true;
                    setWorkValues();

                    if (Build.VERSION.SDK_INT < 16) {
                        mySaveBTN.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_black_round_corner));
                    } else {
                        mySaveBTN.setBackground(getResources().getDrawable(R.drawable.bg_black_round_corner));
                    }
                }
                break;

            case R.id.activity_delivery_location_LAY_others:
                // Shows the custom label input in place of the option row. No session check is
                // made here; the type string is set only at save time from what was typed.
                isSelectedType = true;
                Animation aSlideLeftOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_out);
                myOptionsParentLAY.startAnimation(aSlideLeftOutAnim);
                myOptionsParentLAY.setVisibility(View.GONE);

                Animation aSlideLeftInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left);
                myOthersInputLAY.setVisibility(View.VISIBLE);
                myOthersInputLAY.startAnimation(aSlideLeftInAnim);

                if (Build.VERSION.SDK_INT < 16) {
                    mySaveBTN.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_black_round_corner));
                } else {
                    mySaveBTN.setBackground(getResources().getDrawable(R.drawable.bg_black_round_corner));
                }
                setOtherValues();
                break;
            case R.id.activity_delivery_location_BTN_save:
                checkValues();
                break;
        }
    }

    /**
     * Underlines the others option in the main colour and resets any free home or work slot to its
     * unselected look; taken slots keep the disabled look set in setEnabledViews.
     */
    private void setOtherValues() {
        myOthersVW.setBackgroundColor(getResources().getColor(R.color.main_color));

        if (!mySession.getHomeLocationPresent()) {
            myHomeIMG.setBackground(getResources().getDrawable(R.drawable.icon_home_disable));
            myHomeVW.setBackgroundColor(getResources().getColor(R.color.darkcolor_3));
        }
        if (!mySession.getWorkLocationPresent()) {
            myWorkIMG.setBackground(getResources().getDrawable(R.drawable.icon_work_empty));
            myWorkVW.setBackgroundColor(getResources().getColor(R.color.darkcolor_3));
        }
    }

    @TargetApi(16)
    private void setWorkValues() {
        if (!mySession.getHomeLocationPresent()) {
            myHomeIMG.setBackground(getResources().getDrawable(R.drawable.icon_home_disable));
            myHomeVW.setBackgroundColor(getResources().getColor(R.color.darkcolor_3));
        }
        myWorkIMG.setBackground(getResources().getDrawable(R.drawable.icon_work_filled));
        myWorkVW.setBackgroundColor(getResources().getColor(R.color.main_color));
        myOthersVW.setBackgroundColor(getResources().getColor(R.color.darkcolor_3));
    }

    @TargetApi(16)
    private void setHomeValues() {
        if (!mySession.getWorkLocationPresent()) {
            myWorkIMG.setBackground(getResources().getDrawable(R.drawable.icon_work_empty));
            myWorkVW.setBackgroundColor(getResources().getColor(R.color.darkcolor_3));
        }
        myHomeIMG.setBackground(getResources().getDrawable(R.drawable.icon_home_filled));
        myHomeVW.setBackgroundColor(getResources().getColor(R.color.main_color));
        myOthersVW.setBackgroundColor(getResources().getColor(R.color.darkcolor_3));
    }

    private void checkValues() {
        // Checks run in order. A type must have been chosen, and the custom text may not be home
        // or work in any case, so "HOME" is rejected. After that, a visible custom input sets the
        // type: empty text gives "others", and "Gym" gives "Gym".
        if (!isSelectedType) {
            RTEHelper.showErrorAlert(this, getResources().getString(R.string.valid_address_type_text));
        } else if (myInputOthersET.getText().toString().equalsIgnoreCase("home")) {
            RTEHelper.showAlert(this, getResources().getString(R.string.home_TXT_tag), ALERT_FAILURE_BLACK);
        } else if (myInputOthersET.getText().toString().equalsIgnoreCase("work")) {
            RTEHelper.showAlert(this, getResources().getString(R.string.work_TXT_tag), ALERT_FAILURE_BLACK);
        } else {
            if (myOthersInputLAY.getVisibility() == View.VISIBLE) {
                if (myInputOthersET.getText().toString().length() == 0) {
                    myAddressTypeStr = "others";
                } else {
                    myAddressTypeStr = myInputOthersET.getText().toString();
                }
            }
            // Logged-in users save through the server. Otherwise the point goes straight to the
            // session and the broadcast, with the area name rather than the chosen tag used as the
            // type.
            if (mySession.isLoggedIn()) {
                submitValues();
            } else {
                if (LocationSearchActivity.myActivity != null) {
                    LocationSearchActivity.myActivity.finish();
                }
                mySession.putLatitude(myLatitudeStr);
                mySession.putLongitude(myLongitudeStr);
                mySession.putAddressType(mySubLocalityStr);
                Intent aIntent = new Intent();
                aIntent.setAction("com.finish.savedeliverypage");
                aIntent.setPackage(getPackageName());
                aIntent.putExtra("LATITUDE", myLatitudeStr);
                aIntent.putExtra("LONGITUDE", myLongitudeStr);
                aIntent.putExtra("LOCATION", myAddressTXT.getText().toString().trim());
                aIntent.putExtra("ADDRESSTYPE", mySubLocalityStr);
                sendBroadcast(aIntent);
                finish();
            }
        }
    }

    private void submitValues() {
        try {
            // Posts only when a connection is reported; otherwise an alert is shown and nothing is
            // saved.
            if (myConnectionManager.isConnectingToInternet()) {
                postRequestDeliveryLocationSubmit(ServiceConstant.DELIVERY_LOCATION_SUBMIT_URL);
            } else {
                RTEHelper.showResponseErrorAlert(this, getResources().getString(R.string.nointernet_text));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the selected point with its type and the typed flat number (door_no) and landmark.
     */
    private void postRequestDeliveryLocationSubmit(String aUrl) {

        // A new progress dialog is created for each request, and both response paths dismiss it.
        myDialog = new ProgressLoading(SaveDeliveryActivity.this);
        if (!myDialog.isShowing())
            myDialog.show();

        HashMap<String, String> jsonParams = new HashMap<String, String>();
        // user_id comes from the session's user details; this method is reached only through the
        // logged-in branch of checkValues.
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("type", myAddressTypeStr);
        jsonParams.put("address", myAddressTXT.getText().toString().trim());
        jsonParams.put("door_no", myFlatNOET.getText().toString().trim());
        jsonParams.put("landmark", myLandmarkET.getText().toString().trim());
        jsonParams.put("lng", myLongitudeStr);
        jsonParams.put("lat", myLatitudeStr);

        myRequest = new ServiceRequest(SaveDeliveryActivity.this);
        // 1 = POST
        myRequest.makeServiceRequest(aUrl, 1,
                jsonParams, new ServiceRequest.ServiceListener() {
                    @Override
                    public void onCompleteListener(String response) {
                        try {
                            JSONObject aObject = new JSONObject(response);
                            Log.e("response", aObject.toString(1));

                            // A status of "1" (string compare, any case) means success; anything
                            // else shows the server's errors text. A reply that is not JSON, or
                            // that lacks status or errors, throws JSONException, which is logged,
                            // and the screen stays open.
                            if (aObject.getString("status").equalsIgnoreCase("1")) {

                                if (LocationSearchActivity.myActivity != null) {
                                    LocationSearchActivity.myActivity.finish();
                                }
                                mySession.putLatitude(myLatitudeStr);
                                mySession.putLongitude(myLongitudeStr);
                                // Unlike skip, the success path stores the chosen tag, such as
                                // "home" or a custom label, as the address type.
                                mySession.putAddressType(myAddressTypeStr);
                                Intent aIntent = new Intent();
                                aIntent.setAction("com.finish.savedeliverypage");
                                aIntent.setPackage(getPackageName());
                                aIntent.putExtra("LATITUDE", myLatitudeStr);
                                aIntent.putExtra("LONGITUDE", myLongitudeStr);
                                aIntent.putExtra("LOCATION", myAddressTXT.getText().toString().trim());
                                aIntent.putExtra("ADDRESSTYPE", myAddressTypeStr);
                                sendBroadcast(aIntent);

                                finish();
                            } else {
                                RTEHelper.showResponseErrorAlert(SaveDeliveryActivity.this, aObject.getString("errors"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Reached after success, failure and a JSON error alike, because the
                        // dismiss sits outside the try.
                        if (myDialog.isShowing())
                            myDialog.dismiss();
                    }

                    @Override
                    public void onErrorListener() {
                        // On a request failure only the dialog closes; no message is shown.
                        if (myDialog.isShowing())
                            myDialog.dismiss();
                    }
                });

    }

    /**
     * The panel callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void onPanelCollapsed(View panel) {
    }

    @Override
    public void onPanelExpanded(View panel) {
    }

    @Override
    public void onPanelAnchored(View panel) {
    }

    // Reverse-geocodes the coordinates and returns the first "political" address component.
    private String getLocalityNames(String aLatitudeStr, String aLongitudeStr) {
        // Starts empty, so every failure path returns "", which callers treat as no name.
        String aSublocality = "";
        try {
            // getLocationInfo returns an empty object on a network or parse failure; reading
            // status from it then throws JSONException, which is caught below, so the result stays
            // empty.
            JSONObject aJsonObject = getLocationInfo(aLatitudeStr,aLongitudeStr);

            JSONObject jsonObj = new JSONObject(aJsonObject.toString());
            if (jsonObj.getString("status").equalsIgnoreCase("ok")) {
                // Only the first result is examined, and for each component only its first type:
                // types ["political","locality"] match, while ["locality","political"] do not. The
                // loop stops at the first match.
                JSONArray address_components = jsonObj.getJSONArray("results").getJSONObject(0).getJSONArray("address_components");
                for (int i = 0; i < address_components.length(); i++) {
                    JSONObject zero2 = address_components.getJSONObject(i);
                    String long_name = zero2.getString("long_name");
                    JSONArray mtypes = zero2.getJSONArray("types");
                    String Type = mtypes.getString(0);

                    if (Type.equalsIgnoreCase("political")) {
                        aSublocality = long_name;
                        Log.e("current city name:", aSublocality);
                        break;
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return aSublocality;
    }

    public JSONObject getLocationInfo(String aLatitudeStr, String aLongitudeStr ) {
        // Appends "lat,lng&sensor=true" to the base geocode URL, inserting the strings as given,
        // for example "12.5,77.25".
        HttpGet httpGet = new HttpGet(ServiceConstant.GEOCODE_URL + aLatitudeStr + "," + aLongitudeStr + "&sensor=true");
        HttpClient client = new DefaultHttpClient();
        HttpResponse response;
        StringBuilder stringBuilder = new StringBuilder();
        InputStream stream = null;

        // Protocol and IO errors are dropped, which leaves the builder empty or partial, so the
        // parse below fails.
        try {
            response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            stream = entity.getContent();
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            int b;
            // Each character, decoded as UTF-8, is appended as one char.
            while ((b = reader.read()) != -1) {
                stringBuilder.append((char) b);
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
            // Each call builds its own client and shuts down its connection manager afterwards.
            client.getConnectionManager().shutdown();
        }

        // Defaults to an empty object, so callers never receive null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(stringBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Asks Play Services whether the device settings meet a high-accuracy request with a 30 s
     * interval and a 5 s fastest interval. When the user can fix the settings, the system dialog
     * opens with REQUEST_LOCATION; all other status codes and a failed intent send are ignored.
     */
    private void enableGpsService() {
        myLocationRequest = LocationRequest.create();
        myLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        myLocationRequest.setInterval(30 * 1000);
        myLocationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(myLocationRequest);

        builder.setAlwaysShow(true);

        // Uses myGoogleApiClient, which was connected during widget setup.
        myResult = LocationServices.SettingsApi.checkLocationSettings(myGoogleApiClient, builder.build());
        myResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();

                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(SaveDeliveryActivity.this, REQUEST_LOCATION);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            }
        });

    }

    /**
     * The client is used for its API calls only in the settings check, so connection events need
     * no handling.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
