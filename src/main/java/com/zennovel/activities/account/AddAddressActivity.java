/*
 * An Android screen where the user places a map pin, tags the spot as home, work or a custom
 * label, enters a door number and landmark, and posts it to the server as a new address or an edit
 * of an existing one. onCreate reads any edit values from the intent extras, binds the views and
 * prefills the form. onResume requests the map, and onMapReady centres it. Camera moves then
 * rewrite the shared latitude and longitude strings and reverse-geocode them into the address
 * text. Save checks that a type was chosen, then posts to the submit URL or the edit URL depending
 * on whether an address id came in. On success it broadcasts a finish action and closes.
 */
package com.zennovel.activities.account;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.activities.location.GoogleLocationActivity;
import com.zennovel.activities.location.LocationSearchActivity;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.gps.CallBack;
import com.zennovel.gps.GPSTracker;
import com.zennovel.gps.GeocoderHelper;
import com.zennovel.hockeyApp.FragmentActivityHockeyApp;
import com.zennovel.preference.SharedPreference;
import com.zennovel.slidinguppanel.SlidingUpPanelLayout;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.CustomMapFragment;
import com.zennovel.utils.HideSoftKeyboard;
import com.zennovel.utils.MapWrapperLayout;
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

public class AddAddressActivity extends FragmentActivityHockeyApp implements SlidingUpPanelLayout.PanelSlideListener,
        View.OnClickListener, OnMapReadyCallback,
        Commonvalues,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Hosts the form over the map; myContainer is registered as its scrollable view in
     * setSlideUpViews.
     */
    private SlidingUpPanelLayout mySlidingUpPanelLayout;
    private RelativeLayout myContainer;

    /**
     * Shows the reverse-geocoded address, or a placeholder while a lookup is pending. Its text is
     * posted as "address", and tapping it opens GoogleLocationActivity.
     */
    private TextView myAddressTXT;

    private RelativeLayout myBackLAY;
    /**
     * myOthersInputLAY takes the place of myOptionsParentLAY while a custom label is being typed.
     * checkValues uses its visibility to decide whether the typed text becomes the type.
     */
    private RelativeLayout myHomeLAY, myWorkLAY, myOthersLAY, myOthersInputLAY;
    /**
     * Created in initializeMap before the map is requested, because onMapReady reads its
     * coordinates, and created again on each current-location tap to get a fresh fix.
     */
    private GPSTracker myGPSTracker;

    private ServiceRequest myRequest;

    /**
     * Assigned only in onMapReady; the drag and current-location handlers use it after the map has
     * been delivered.
     */
    private GoogleMap myGoogleMap;
    private ImageView myMarkerIMG;

    private TextView mySkipTXT, myOthersCancelTXT;
    private Button mySaveBTN;
    private ConnectionDetector myConnectionManager;

    private EditText myFlatNOET, myLandmarkET, myInputOthersET;

    /**
     * myLatitudeStr and myLongitudeStr are the posted position: seeded from the extras and
     * overwritten on every camera change. myAddressLatitudeStr and myAddressLongitudeStr hold the
     * edit position that onMapReady centres on; a drag clears them. myAddressTypeStr holds "home",
     * "work", "others" or a custom label, and is posted as "type".
     */
    private String
            myScreenTypeStr = "",
            myLatitudeStr = "",
            myLongitudeStr = "",
            mySubLocalityStr = "",
            myAddressTypeStr = "",
            myAddressStreetStr = "",
            myAddressLandmarkStr = "",
            myAddressLongitudeStr = "",
            myAddressLatitudeStr = "";

    /**
     * Gate for Save. It is set by a home, work or others tap or by a prefilled type, and it is
     * never reset.
     */
    private boolean isSelectedType = false;
    private ImageView myHomeIMG, myWorkIMG, myOtherIMG;
    private TextView myHomeTXT, myWorkTXT;
    private String myEditAddressTypeStr = "";
    /**
     * Empty means a new address; otherwise it picks the edit URL and is posted as "address_id".
     */
    private String myEditAddressIdStr = "";
    private LinearLayout myOptionsParentLAY;

    private View myHomeVW, myWorkVW, myOthersVW, mTransparentView;
    private ProgressLoading myDialog;
    private Animation myAnimationFalling;
    private SharedPreference mySession;
    private LinearLayout myCurrentLocationCRDVW,myErrorLAY;
    private CustomTextView myErrorDisplayTXT;


    private LocationRequest myLocationRequest;
    static final int REQUEST_LOCATION = 199;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntentValues must run before classAndWidgetInitialize, because setBundleValues there
        // reads the fields it fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_manage_add_address);
        try {
            // Allows network calls on the main thread. getLocalityNames makes a blocking HTTP
            // request, which is run on a worker thread started from Handler runnables.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HideSoftKeyboard.setupUI(getWindow().getDecorView(), this);

        getIntentValues();

        InitializeHeader();

        classAndWidgetInitialize();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    /**
     * The "latit" and "longi" extras fill both the edit and the posted coordinates. If the map is
     * never moved, Save posts the original position: "latit" = "12.5" sets both
     * myAddressLatitudeStr and myLatitudeStr to "12.5".
     */
    private void getIntentValues() {
        if (getIntent().getExtras() != null) {
            myEditAddressIdStr = getIntent().getExtras().getString("addressid");
            myAddressTypeStr = getIntent().getExtras().getString("address_type");
            myAddressStreetStr = getIntent().getExtras().getString("street");
            myAddressLandmarkStr = getIntent().getExtras().getString("landmark");
            myAddressLongitudeStr = getIntent().getExtras().getString("longi");
            myAddressLatitudeStr = getIntent().getExtras().getString("latit");
            myLatitudeStr = getIntent().getExtras().getString("latit");
            myLongitudeStr = getIntent().getExtras().getString("longi");
        }
    }

    /**
     * Order matters. setEnabledViews needs mySession, setBundleValues runs after it so an edited
     * home or work type is restyled as selected, and the watchers are added last so the prefilled
     * text does not pass through them.
     */
    private void classAndWidgetInitialize() {

        myConnectionManager = new ConnectionDetector(AddAddressActivity.this);

        mySession = new SharedPreference(AddAddressActivity.this);

        mySlidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.actvity_manage_add_address_slidingLayout);
        myContainer = (RelativeLayout) findViewById(R.id.actvity_manage_add_address_slidingContainer);

        myAddressTXT = (TextView) findViewById(R.id.actvity_manage_add_address_TXT_set_address);

        myHomeLAY = (RelativeLayout) findViewById(R.id.actvity_manage_add_address_LAY_home);
        myWorkLAY = (RelativeLayout) findViewById(R.id.actvity_manage_add_address_LAY_work);
        myOthersLAY = (RelativeLayout) findViewById(R.id.actvity_manage_add_address_LAY_others);
        myOthersInputLAY = (RelativeLayout) findViewById(R.id.actvity_manage_add_address_LAY_input);

        myMarkerIMG = (ImageView) findViewById(R.id.actvity_manage_add_address_IMG_marker);
        mySkipTXT = (TextView) findViewById(R.id.actvity_manage_add_address_TXT_skip);
        myOthersCancelTXT = (TextView) findViewById(R.id.actvity_manage_add_address_TXT_cancel);

        myFlatNOET = (EditText) findViewById(R.id.actvity_manage_add_address_ET_flatno);
        myLandmarkET = (EditText) findViewById(R.id.actvity_manage_add_address_ET_landmark);
        myInputOthersET = (EditText) findViewById(R.id.actvity_manage_add_address_ET_input_others);

        mySaveBTN = (Button) findViewById(R.id.actvity_manage_add_address_BTN_save);

        myHomeIMG = (ImageView) findViewById(R.id.actvity_manage_add_address_IMG_home);
        myWorkIMG = (ImageView) findViewById(R.id.actvity_manage_add_address_IMG_work);
        myOtherIMG = (ImageView) findViewById(R.id.actvity_manage_add_address_IMG_others);

        myHomeTXT = (TextView) findViewById(R.id.actvity_manage_add_address_TXT_home);
        myWorkTXT = (TextView) findViewById(R.id.actvity_manage_add_address_TXT_work);

        myOptionsParentLAY = (LinearLayout) findViewById(R.id.activity_manage_add_address_LAY_options);

        myHomeVW = findViewById(R.id.actvity_manage_add_address_VW_home);
        myWorkVW = findViewById(R.id.actvity_manage_add_address_VW_work);
        myOthersVW = findViewById(R.id.actvity_manage_add_address_VW_others);

        myErrorLAY = (LinearLayout) findViewById(R.id.activity_delivery_location_LAY_error);
        myErrorDisplayTXT = (CustomTextView) findViewById(R.id.activity_delivery_location_TXT_display);

        mTransparentView = findViewById(R.id.actvity_manage_add_address_transparentView);

        myAnimationFalling = AnimationUtils.loadAnimation(this, R.anim.falling);

        // The falling animation plays once on the centre marker when the screen opens.
        myMarkerIMG.startAnimation(myAnimationFalling);

        myCurrentLocationCRDVW = (LinearLayout) findViewById(R.id.actvity_manage_add_address_LAY_current);

        setEnabledViews();

        setSlideUpViews();

        setEditTextFocus();

        clickListener();

        setBundleValues();

        textChangedListener();

    }

    /**
     * Clears the street and landmark fields when they only hold a leading space
     */
    private void textChangedListener() {

        // Clearing the field runs afterTextChanged again, but the text is then empty, so the
        // clearing does not loop.
        myFlatNOET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clears only when the whole text is one leading space. " " becomes "", but " a"
                // has length 2 and is kept.
                if (myFlatNOET.getText().toString().length() == 1 && myFlatNOET.getText().toString().startsWith(" ")) {
                    myFlatNOET.setText("");

                }
            }
        });


        myLandmarkET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Same rule as the street field: a lone space is removed, and any longer text is
                // left alone.
                if (myLandmarkET.getText().toString().length() == 1 && myLandmarkET.getText().toString().startsWith(" ")) {
                    myLandmarkET.setText("");

                }
            }
        });

    }

    private void setBundleValues() {

        // An empty type, as on a fresh add with no extras, selects nothing: Save then asks for a
        // type.
        if (myAddressTypeStr.equalsIgnoreCase("home")) {
            isSelectedType = true;
            myHomeIMG.setBackground(getResources().getDrawable(R.drawable.icon_home_filled));
            myHomeVW.setBackgroundColor(getResources().getColor(R.color.main_color));
            // setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable to give Save its active look.
            if (Build.VERSION.SDK_INT < 16) {
                mySaveBTN.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_black_round_corner));
            } else {
                mySaveBTN.setBackground(getResources().getDrawable(R.drawable.bg_black_round_corner));
            }

        } else if (myAddressTypeStr.equalsIgnoreCase("work")) {
            isSelectedType = true;
            myWorkIMG.setBackground(getResources().getDrawable(R.drawable.icon_work_filled));
            myWorkVW.setBackgroundColor(getResources().getColor(R.color.main_color));
            if (Build.VERSION.SDK_INT < 16) {
                mySaveBTN.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_black_round_corner));
            } else {
                mySaveBTN.setBackground(getResources().getDrawable(R.drawable.bg_black_round_corner));
            }


        }

        // Any other non-empty type is treated as a custom label and shown in the others field.
        if (!myAddressTypeStr.equalsIgnoreCase("home") && !myAddressTypeStr.equalsIgnoreCase("work") && myAddressTypeStr.length() > 0) {
            // The label goes into the input field, but the input layout stays hidden, so
            // checkValues leaves myAddressTypeStr as this label when saving.
            myInputOthersET.setText(myAddressTypeStr);
            isSelectedType = true;

        }

        // Only a non-empty street or landmark overwrites the field.
        if (!myAddressStreetStr.equalsIgnoreCase(""))
            myFlatNOET.setText(myAddressStreetStr);

        if (!myAddressLandmarkStr.equalsIgnoreCase(""))
            myLandmarkET.setText(myAddressLandmarkStr);


    }

    /**
     * Each of these views is handled by the onClick switch. The current-location card has its own
     * listener below.
     */
    private void clickListener() {
        myHomeLAY.setOnClickListener(this);
        myWorkLAY.setOnClickListener(this);
        myOthersLAY.setOnClickListener(this);
        mySaveBTN.setOnClickListener(this);
        myOthersCancelTXT.setOnClickListener(this);
        mySkipTXT.setOnClickListener(this);
        myAddressTXT.setOnClickListener(this);


        myCurrentLocationCRDVW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myGPSTracker = new GPSTracker(AddAddressActivity.this);

                // Needs both a location source and GPS enabled. Otherwise it builds a
                // high-accuracy location request in enableGpsService.
                if (myGPSTracker.canGetLocation() && myGPSTracker.isgpsenabled()) {

                    // A latitude or longitude of exactly 0 is treated as no fix yet, and a toast
                    // is shown instead of moving the camera.
                    if (myGPSTracker.getLatitude() != 0 && myGPSTracker.getLongitude() != 0) {
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(new LatLng(myGPSTracker.getLatitude(), myGPSTracker.getLongitude())).zoom(17f).build();
                        myGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        // Attaches the camera listener, which onMapReady does not set when opening
                        // an edit, so later camera moves update the address.
                        myGoogleMap.setOnCameraChangeListener(mOnCameraChangeListener);
                    } else {
                        Toast.makeText(AddAddressActivity.this, getResources().getString(R.string.alert_gpsEnable), Toast.LENGTH_LONG).show();
                    }

                } else {
                    enableGpsService();
                }

            }
        });

    }


    /**
     * The header back button only finishes. Unlike onBackPressed, it sends no finish broadcast.
     */
    private void InitializeHeader() {
        myBackLAY = (RelativeLayout) findViewById(R.id.actvity_manage_add_address_LAY_back);
        myBackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    /**
     * Initialize the Google maps fragment
     */
    private void initializeMap() {
        // Runs on every onResume, so each resume requests the map again and repeats onMapReady.
        try {

            myGPSTracker = new GPSTracker(this);

            CustomMapFragment aMapFragment = (CustomMapFragment) getFragmentManager().findFragmentById(R.id.actvity_manage_add_address_MAP);

            aMapFragment.getMapAsync(this);
            // A drag clears the edit coordinates, so a later onMapReady takes the no-edit branch,
            // and attaches the camera listener so panning now drives the address and position.
            aMapFragment.setOnDragListener(new MapWrapperLayout.OnDragListener() {
                @Override
                public void onDrag(MotionEvent motionEvent) {
                    myAddressLongitudeStr = "";
                    myAddressLatitudeStr = "";
                    myGoogleMap.setOnCameraChangeListener(mOnCameraChangeListener);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    GoogleMap.OnCameraChangeListener mOnCameraChangeListener = new GoogleMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition aCameraPosition) {

            if (myConnectionManager.isConnectingToInternet()) {
                final double aLatitude = aCameraPosition.target.latitude, aLongitude = aCameraPosition.target.longitude;

                myLatitudeStr = String.valueOf(aCameraPosition.target.latitude);
                myLongitudeStr = String.valueOf(aCameraPosition.target.longitude);
                myAddressTXT.setText(getResources().getString(R.string.activity_delivery_location_TXT_set_address));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The geocoder uses the coordinates captured at this change, while
                        // fetchLocalityInBackground reads the fields when it runs, and a newer
                        // camera change may have replaced those fields by then.
                        new GeocoderHelper().fetchCityName(AddAddressActivity.this, aLatitude, aLongitude, callBack);
                        fetchLocalityInBackground(myLatitudeStr, myLongitudeStr);

                    }
                }, 500);
            } else {
                Toast.makeText(AddAddressActivity.this, getResources().getString(R.string.toast_nointernet), Toast.LENGTH_LONG).show();
            }


        }
    };
    /**
     * Reverse-geocoding results land here. A null name, or an error, leaves the placeholder or
     * previous text in place.
     */
    CallBack callBack = new CallBack() {
        @Override
        public void onComplete(String LocationName) {
            System.out.println("-------------------addreess----------------0" + LocationName);
            if (LocationName != null)
                myAddressTXT.setText(LocationName);
        }

        @Override
        public void onError(String errorMsg) {

        }
    };


    private void setEditTextFocus() {
        // Focus on the custom-label field asks the window to show the keyboard, and losing it
        // clears focus from the whole decor view.
        myInputOthersET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                } else {
                    getWindow().getDecorView().clearFocus();
                }
            }
        });
    }

    private void CloseKeyboard(EditText edittext) {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        in.hideSoftInputFromWindow(edittext.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


    }


    /**
     * Styles the home and work options by whether the session already has such an address.
     * Existing ones get the "disabled" drawables and the first colour; onClick turns taps on them
     * into an error banner instead of a selection.
     */
    private void setEnabledViews() {
        try {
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

    private void setSlideUpViews() {
        try {
            mySlidingUpPanelLayout.setEnableDragViewTouchEvents(true);
            mySlidingUpPanelLayout.setPanelHeight(350);
            mySlidingUpPanelLayout.setScrollableView(myContainer, 185);
            mySlidingUpPanelLayout.setPanelSlideListener(this);
            // The listener removes itself at the first layout pass, so onPanelDragged(400) runs
            // once, after the panel has a size.
            mySlidingUpPanelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //noinspection deprecation
                    mySlidingUpPanelLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mySlidingUpPanelLayout.onPanelDragged(400);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap aMap) {
        try {
            myGoogleMap = aMap;
            myGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
            CameraUpdate aCenterPoint = CameraUpdateFactory.newLatLng(new LatLng(myGPSTracker.getLatitude(), myGPSTracker.getLongitude()));
            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(myGPSTracker.getLatitude(),
                    myGPSTracker.getLongitude())).zoom(17.5f).build();
            myGoogleMap.moveCamera(aCenterPoint);
            myGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            new GeocoderHelper().fetchCityName(this, myGPSTracker.getLatitude(), myGPSTracker.getLongitude(), callBack);

            if (!myAddressLongitudeStr.equalsIgnoreCase("") && !myAddressLatitudeStr.equalsIgnoreCase("")) {

                CameraPosition aEditCameraPosition = new CameraPosition.Builder().target(new LatLng(
                        Double.parseDouble(myAddressLatitudeStr),
                        Double.parseDouble(myAddressLongitudeStr))).zoom(17.0f).build();
                myGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(aEditCameraPosition));

                final double aEditLatitude = Double.parseDouble(myAddressLatitudeStr);
                final double aEditLongitude = Double.parseDouble(myAddressLongitudeStr);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        new GeocoderHelper().fetchCityName(AddAddressActivity.this,
                                aEditLatitude, aEditLongitude, callBack);

                        // When editing, myLatitudeStr came from the same "latit" extra, so it
                        // matches the edit point unless a camera change has already replaced it.
                        fetchLocalityInBackground(myLatitudeStr, myLongitudeStr);
                    }
                }, 500);

            } else {

                // No edit position, so every camera move from here on updates the address and the
                // posted position.
                myGoogleMap.setOnCameraChangeListener(mOnCameraChangeListener);

            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // The map is set up here rather than in onCreate, so returning to the screen runs
        // onMapReady again.
        super.onResume();
        try {
            initializeMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actvity_manage_add_address_TXT_set_address:
                // Hands the current type, id, street and landmark to the location picker and
                // closes this screen. No coordinates are passed.
                Intent aIntent = new Intent(AddAddressActivity.this, GoogleLocationActivity.class);
                aIntent.putExtra("TAG", "MANAGE");
                aIntent.putExtra("address_type", myAddressTypeStr);
                aIntent.putExtra("addressid", myEditAddressIdStr);
                aIntent.putExtra("landmark", myLandmarkET.getText().toString());
                aIntent.putExtra("street", myFlatNOET.getText().toString());
                startActivity(aIntent);
                finish();
                break;
            case R.id.actvity_manage_add_address_TXT_cancel:

                // Cancel sets the type to "others" and hides the input. isSelectedType stays true,
                // so after Others then Cancel, Save posts "others".
                myAddressTypeStr = "others";
                Animation aSlideRightOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_out);
                myOthersInputLAY.startAnimation(aSlideRightOutAnim);
                myInputOthersET.setText("");
                myOthersInputLAY.setVisibility(View.GONE);
                Animation aSlideLefAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_in);
                myOptionsParentLAY.setVisibility(View.VISIBLE);
                myOptionsParentLAY.startAnimation(aSlideLefAnim);
                break;
            case R.id.actvity_manage_add_address_LAY_home:
                // An existing home only shows the error banner. It shows only if the banner is
                // hidden, which avoids stacking, and hides again after 1700 ms. The selection does
                // not change.
                if (mySession.getHomeLocationPresent()) {
                    if (myErrorLAY.getVisibility() == (View.GONE)) {
                        myErrorLAY.setVisibility(View.VISIBLE);
                        myErrorDisplayTXT.setText(getResources().getString(R.string.already_TXT_home_address));
                        Animation aBottomUpAnimation = AnimationUtils.loadAnimation(AddAddressActivity.this, R.anim.slide_up);
                        myErrorLAY.startAnimation(aBottomUpAnimation);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                myErrorLAY.setVisibility(View.GONE);
                                Animation aBottomUpAnimation = AnimationUtils.loadAnimation(AddAddressActivity.this, R.anim.slide_down);
                                myErrorLAY.startAnimation(aBottomUpAnimation);
                            }
                        }, 1700);
                    }
                } else {
                    // Selects home and restyles the options, keeping a work option that already
                    // exists in its disabled look.
                    myAddressTypeStr = "home";
                    isSelectedType = true;

                    setHomeValues();


                    if (Build.VERSION.SDK_INT < 16) {
                        mySaveBTN.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_black_round_corner));
                    } else {
                        mySaveBTN.setBackground(getResources().getDrawable(R.drawable.bg_black_round_corner));
                    }
                }


                break;
            case R.id.actvity_manage_add_address_LAY_work:
                // Same flow as home, for work.
                if (mySession.getWorkLocationPresent()) {
                    if (myErrorLAY.getVisibility() == (View.GONE)) {
                        myErrorLAY.setVisibility(View.VISIBLE);
                        myErrorDisplayTXT.setText(getResources().getString(R.string.already_TXT_work_address));
                        Animation aBottomUpAnimation = AnimationUtils.loadAnimation(AddAddressActivity.this, R.anim.slide_up);
                        myErrorLAY.startAnimation(aBottomUpAnimation);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                myErrorLAY.setVisibility(View.GONE);
                                Animation aBottomUpAnimation = AnimationUtils.loadAnimation(AddAddressActivity.this, R.anim.slide_down);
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
            case R.id.actvity_manage_add_address_LAY_others:
                // Others marks a selection but leaves myAddressTypeStr unchanged; checkValues
                // takes the type from the input while it is visible.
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
            case R.id.actvity_manage_add_address_BTN_save:
                checkValues();
                break;
        }
    }

    /**
     * Highlights the others underline and returns home and work to the unselected look, except
     * where the session marks them as existing, so their disabled styling stays.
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

    /**
     * Selects the work styling and unhighlights others. Home is reset only if it is not already an
     * existing address.
     */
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

    /**
     * Mirror of setWorkValues for home.
     */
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

    /**
     * A custom label equal to "work" in any case, such as "Work", is refused with an alert. With
     * the input visible, empty text becomes "others" and anything else becomes the label. Without
     * a selection an error alert is shown instead.
     */
    private void checkValues() {
        if (isSelectedType) {
            if (myInputOthersET.getText().toString().equalsIgnoreCase("work")) {
                RTEHelper.showAlert(AddAddressActivity.this, getResources().getString(R.string.work_TXT_tag), ALERT_FAILURE_BLACK);
            } else {
                if (myOthersInputLAY.getVisibility() == View.VISIBLE) {
                    if (myInputOthersET.getText().toString().length() == 0) {
                        myAddressTypeStr = "others";
                    } else {
                        myAddressTypeStr = myInputOthersET.getText().toString();
                    }
                }
                submitValues();
            }
        } else {
            RTEHelper.showErrorAlert(AddAddressActivity.this, getResources().getString(R.string.valid_address_type_text));
        }
    }

    /**
     * An empty address id posts to the submit URL; any other value posts to the edit URL.
     */
    private void submitValues() {
        try {
            if (myConnectionManager.isConnectingToInternet()) {
                if (myEditAddressIdStr.equalsIgnoreCase("")) {
                    postRequestDeliveryLocationSubmit(ServiceConstant.DELIVERY_LOCATION_SUBMIT_URL);

                } else {
                    postRequestDeliveryLocationSubmit(ServiceConstant.DELIVERY_LOCATION_EDIT_URL);
                }

            } else {
                RTEHelper.showResponseErrorAlert(AddAddressActivity.this, getResources().getString(R.string.nointernet_text));

            }
        } catch (Resources.NotFoundException aE) {
            aE.printStackTrace();
        }
    }

    private void postRequestDeliveryLocationSubmit(String aUrl) {
        // A new dialog is created on each save, so the isShowing check guards only this instance.
        myDialog = new ProgressLoading(this);

        if (!myDialog.isShowing())
            myDialog.show();
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("type", myAddressTypeStr);
        // Sends whatever the address text shows, which may still be the placeholder if the lookup
        // has not returned yet.
        jsonParams.put("address", myAddressTXT.getText().toString().trim());
        jsonParams.put("door_no", myFlatNOET.getText().toString().trim());
        jsonParams.put("landmark", myLandmarkET.getText().toString().trim());
        jsonParams.put("lng", myLongitudeStr);
        jsonParams.put("lat", myLatitudeStr);

        if (!myEditAddressIdStr.equalsIgnoreCase("")) {
            jsonParams.put("address_id", myEditAddressIdStr);
        }

        myRequest = new ServiceRequest(AddAddressActivity.this);
        myRequest.makeServiceRequest(aUrl, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                try {
                    JSONObject aObject = new JSONObject(response);
                    Log.e("response", aObject.toString(1));
                    // Status "1" closes the location search screen if its static instance is set,
                    // broadcasts "com.finish.addresspage" and finishes. Any other status shows the
                    // server's "errors" text.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        if (LocationSearchActivity.myActivity != null) {
                            LocationSearchActivity.myActivity.finish();
                        }

                        Intent aIntent = new Intent();
                        aIntent.setAction("com.finish.addresspage");
                        sendBroadcast(aIntent);

                        finish();
                    } else {
                        RTEHelper.showResponseErrorAlert(AddAddressActivity.this, aObject.getString("errors"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try/catch, so the dialog is also dismissed when the response is
                // not valid JSON.
                if (myDialog.isShowing())
                    myDialog.dismiss();

            }

            @Override
            public void onErrorListener() {
                // A request failure only dismisses the dialog, with no message.
                if (myDialog.isShowing())
                    myDialog.dismiss();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Sends the same finish broadcast as a successful save before finishing.
        super.onBackPressed();
        try {
            Intent aIntent = new Intent();
            aIntent.setAction("com.finish.addresspage");
            sendBroadcast(aIntent);

            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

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

    /**
     * Each call starts a new thread that writes mySubLocalityStr from off the main thread.
     */
    private void fetchLocalityInBackground(final String aLatitudeStr, final String aLongitudeStr) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mySubLocalityStr = getLocalityNames(aLatitudeStr, aLongitudeStr);
            }
        }).start();
    }

    /**
     * Returns the name of the first "political" address component for the given position
     */
    private String getLocalityNames(String aLatitudeStr, String aLongitudeStr) {
        JSONObject aJsonObject;
        String aSublocality = "";
        try {
            aJsonObject = getLocationInfo(aLatitudeStr, aLongitudeStr);
            // Round-trips through toString, so the value parsed is a separate JSONObject.
            JSONObject jsonObj = new JSONObject(aJsonObject.toString());

            String Status = jsonObj.getString("status");
            // Any status other than "OK", including the missing status of an empty response,
            // leaves the result "".
            if (Status.equalsIgnoreCase("OK")) {
                JSONArray Results = jsonObj.getJSONArray("results");

                // Only the first result is examined.
                JSONObject zero = Results.getJSONObject(0);
                JSONArray address_components = zero.getJSONArray("address_components");

                for (int i = 0; i < address_components.length(); i++) {
                    JSONObject zero2 = address_components.getJSONObject(i);
                    String long_name = zero2.getString("long_name");
                    JSONArray mtypes = zero2.getJSONArray("types");
                    // Only the first entry in "types" is compared. ["political","sublocality"]
                    // matches, but ["locality","political"] is skipped.
                    String Type = mtypes.getString(0);

                    if (Type.equalsIgnoreCase("political")) {
                        aSublocality = long_name;
                        Log.e("current city name:", aSublocality);
                        break;
                    }

                }
            }
        } catch (JSONException e) {
            // A parse error returns whatever was found so far, normally "".
            e.printStackTrace();
        }
        return aSublocality;
    }

    /**
     * Blocking HTTP GET against the geocode URL, with "lat,lng&sensor=true" appended. It returns
     * the parsed body, or an empty JSONObject when the request fails or the body is not JSON.
     */
    public JSONObject getLocationInfo(String lat, String lng) {

        HttpGet httpGet = new HttpGet(ServiceConstant.GEOCODE_URL + lat + "," + lng + "&sensor=true");
        HttpClient client = new DefaultHttpClient();
        HttpResponse response;
        StringBuilder stringBuilder = new StringBuilder();
        InputStream stream = null;

        try {
            response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            stream = entity.getContent();
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            int b;
            // Reads the response one character at a time, decoded as UTF-8.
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
            // A new client is made on each call, so its connection manager is shut down here
            // whatever the outcome.
            client.getConnectionManager().shutdown();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(stringBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds a high-accuracy request with a 30 s interval and a 5 s fastest interval, plus a
     * settings request that asks always to show the prompt.
     */
    private void enableGpsService() {
        myLocationRequest = LocationRequest.create();
        myLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        myLocationRequest.setInterval(30 * 1000);
        myLocationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(myLocationRequest).setAlwaysShow(true);
    }


}
