/*
 * Shows a live map of a delivery driver heading to the customer, together with the order number,
 * item count and price, the driver's name and photo, and a button that opens the dialer with the
 * driver's number. onCreate reads the intent extras into string fields, binds the views and
 * requests the map; when onMapReady fires, GetRouteTask fetches a driving-route document between
 * the two points on a background thread, then drops a user marker and a bike marker and frames
 * both. Socket updates reach myCallback, which overwrites the driver coordinates and bearing and
 * passes them to updatetaskerlocation to rotate and slide the bike marker and recenter the camera.
 * The static myDriverTrackingActivity field exposes the running instance until onDestroy.
 */
package com.zennovel.activities.bookingactivities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.services.AndroidServiceStartOnBoot;
import com.zennovel.gps.GMapV2GetRouteDirection;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.preference.SharedPreference;
import com.zennovel.socket.SocketHandler;
import com.zennovel.socket.SocketManager;
import com.zennovel.textview.BoldCustomTextView;
import com.zennovel.textview.CustomButton;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.LatLngInterpolator;
import com.zennovel.utils.MarkerAnimation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

/****************************************************************************************
 * DriverTrackingActivity.java
 * The Class is used to track the driver location
 * based on user response.
 ****************************************************************************************/

public class DriverTrackingActivity  extends AppCompatHockeyApp implements View.OnClickListener,OnMapReadyCallback {
    /**
     * Static handle to the running instance. onCreate sets it, and onDestroy clears it only if it
     * still points at that instance, so a newer instance's handle survives an older one's
     * teardown.
     */
    public static Activity myDriverTrackingActivity;
     private ImageView myConfirmStatusIMG;
    private CustomTextView myDriverNameTXT, myToPayTXT;
    private BoldCustomTextView myOrderNumberTXT;
    private CircleImageView myDriverIMG;
    private SharedPreference mySession;
    private CustomButton myCallBTN;
    private String myMobileStr = "", myDriverImageStr = "", myDriverNameStr = "";
    final int PERMISSION_REQUEST_CODE = 111;
    final int PERMISSION_REQUEST_CODES = 222;
    private SocketManager myManager;
    private SocketHandler mySocketHandler;
    /**
     * Coordinates are kept as the strings received. myRestLat and myRestLong start as the
     * restaurant point from the intent, and each socket update overwrites them, so after the first
     * update they hold the driver's position.
     */
    private String myUserLat="",myUserLong="",myRestLat="",myRestLong = "";
    private String myTrackingIdStr = "", myOrderIdNoStr = "",myPriceStr="",myFoodCountStr="";
    /**
     * Bearing in degrees for the bike marker. It stays 0 unless the intent or a socket update
     * supplies one.
     */
    private float myBearingValue = 0;
    private GoogleMap myGoogleMap;
    /**
     * fromPosition is the restaurant or driver end and toPosition is the user. GetRouteTask reads
     * both on its background thread, so both must be set before it is executed.
     */
    private LatLng fromPosition,toPosition;
    private MarkerOptions markerOptions;
    private String myScreenTypeStr = "";
    private RelativeLayout myBackLAY;
    private LatLngInterpolator myLatLngInterpolator;
    private LatLng myOldLatLong, myNewLatLong;
    private Location myOldLocation;
    /**
     * Bike marker. GetRouteTask.onPostExecute creates it, or updatetaskerlocation does if an
     * update arrives first; later updates animate this same marker.
     */
    private Marker myCurrentDriveMarker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_driver_tracking);
        myDriverTrackingActivity=this;
        // The socket manager is created before getIntentValues because that method sends the
        // tracking id through it. myCallback is a field initializer, so it is already non-null
        // here.
        myManager = new SocketManager(DriverTrackingActivity.this, myCallback);
        getIntentValues();
        InitializeHeaderView();
        classAndwidgetInitialize();
    }

    /**
     * Method used to initialize header view .
     */
    private void InitializeHeaderView()
    {
        myBackLAY=(RelativeLayout)findViewById(R.id.activity_driver_tracking_LAY_back);
        myBackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the caller passed "Order_detail" (case ignored), finishing simply returns
                // to that screen. Otherwise the view-cart flag is cleared and HomeActivity is
                // opened in its place.
                if(myScreenTypeStr.equalsIgnoreCase("Order_detail"))
                {
                    finish();
                }
                else {
                    mySession.putIsViewCartStatus(false);
                    Intent aTabIntent = new Intent(DriverTrackingActivity.this, HomeActivity.class);
                    startActivity(aTabIntent);
                    finish();
                }
            }
        });
    }

    /**
     * Method used to get intent values.
     */
    private void getIntentValues() {
        // The text extras are read as given. The tracking id, bearing and coordinate fields keep
        // their empty or zero defaults when the extra is an empty string.
        if (getIntent().getExtras() != null) {
            myMobileStr = getIntent().getExtras().getString("DRIVER_NUMBER");
            myDriverImageStr = getIntent().getExtras().getString("DRIVER_IMAGE");
            myDriverNameStr = getIntent().getExtras().getString("DRIVER_NAME");
            myOrderIdNoStr = getIntent().getExtras().getString("ORDER_ID_INTENT");
            myPriceStr=getIntent().getExtras().getString("ORDER_PRICE");
            myFoodCountStr=getIntent().getExtras().getString("FOOD_COUNT");
            myScreenTypeStr=getIntent().getExtras().getString("SCREEN_TYPE");
            // A non-empty tracking id is stored and immediately passed to the socket manager
            // through sendCreateId.
            if (!getIntent().getStringExtra("TRACKING_ID").equalsIgnoreCase("")) {
                myTrackingIdStr = getIntent().getStringExtra("TRACKING_ID");
                myManager.sendCreateId(myTrackingIdStr);
            }
            if (!getIntent().getStringExtra("BEARING_VALUE").equalsIgnoreCase("")) {
                // The bearing arrives as text; for example, "90.5" becomes 90.5f.
                myBearingValue = Float.parseFloat(getIntent().getStringExtra("BEARING_VALUE"));
            }
            if (!getIntent().getStringExtra("USER_LAT").equalsIgnoreCase("")) {
                myUserLat = getIntent().getStringExtra("USER_LAT");
            }
            if (!getIntent().getStringExtra("USER_LONG").equalsIgnoreCase("")) {
                myUserLong = getIntent().getStringExtra("USER_LONG");
            }

            if (!getIntent().getStringExtra("REST_LAT").equalsIgnoreCase("")) {
                myRestLat =  getIntent().getStringExtra("REST_LAT");
            }

            if (!getIntent().getStringExtra("REST_LONG").equalsIgnoreCase("")) {
                myRestLong = getIntent().getStringExtra("REST_LONG");
            }
        }
    }

    /**
     * Method used to add blinking effect in delivery Process image.
     */
    private void startBlinkAnimation(ImageView aImageview)
    {
        //start blink animation
        Animation blinkAnim = AnimationUtils.loadAnimation(this, R.anim.blink);
        aImageview.startAnimation(blinkAnim);
    }

    /**
     * Method used to initialize class and widgets .
     */
    private void classAndwidgetInitialize() {
        markerOptions=new MarkerOptions();
        // Registers myCallback for ride location updates before the views and map exist. An early
        // update is tolerated because updatetaskerlocation checks myGoogleMap for null.
        myManager.Trackridelocation(myCallback);
        // The session must exist before setValues runs, because setValues reads the currency
        // symbol from it.
        mySession = new SharedPreference(DriverTrackingActivity.this);
        myDriverNameTXT = (CustomTextView) findViewById(R.id.activity_driver_tracking_TXT_driver_name);
        myDriverIMG = (CircleImageView) findViewById(R.id.activity_driver_tracking_IMG_driver);
        myCallBTN = (CustomButton) findViewById(R.id.activity_driver_tracking_BTN_call);
        myOrderNumberTXT = (BoldCustomTextView) findViewById(R.id.activity_driver_tracking_TXT_order_number);
        myToPayTXT= (CustomTextView) findViewById(R.id.activity_driver_tracking_TXT_to_pay);
        myConfirmStatusIMG = (ImageView)findViewById(R.id.activity_order_status_IMG_status_picked);
         startBlinkAnimation(myConfirmStatusIMG);
        initializeMap();
        clickListener();
        // setValues runs last because it writes into all the views found above.
        setValues();
    }

    /**
     * Method used to set the order and driver values .
     */
    private void setValues() {
        // Formats the price with exactly two decimals: "12.5" becomes "12.50", "7" becomes "7.00"
        // and "3.456" becomes "3.46".
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);
        myOrderNumberTXT.setText(getResources().getString(R.string.tracking_TXt_order_number) + " "+myOrderIdNoStr);

        // Only the exact count "1" picks the singular item label; "0", "2" and any other text pick
        // the plural one. Example output: "1 <item> $ 12.50".
        if(myFoodCountStr.equalsIgnoreCase("1"))
        {
            myToPayTXT.setText(myFoodCountStr + " "+getResources().getString(R.string.item_TXT_single) + " " +mySession.getUserDetails().getUserCurrencySymbol() +" "+ aDecimalFormat.format(Float.parseFloat(myPriceStr)));
        }
        else
        {
            myToPayTXT.setText(myFoodCountStr + " "+getResources().getString(R.string.item_TXT_double) + " " +mySession.getUserDetails().getUserCurrencySymbol() +" "+ aDecimalFormat.format(Float.parseFloat(myPriceStr)));
        }
        myDriverNameTXT.setText(capitalize(myDriverNameStr)+ " "+getResources().getString(R.string.tracking_TXT_picked_up));
        // An empty image URL shows the default icon without a network load. Otherwise Picasso
        // loads the image scaled to fit, showing the same icon as placeholder and on error.
        if (myDriverImageStr.equalsIgnoreCase("")) {
            myDriverIMG.setImageResource(R.drawable.icon_nouser);
        } else {
            Picasso.with(DriverTrackingActivity.this).load(myDriverImageStr).fit().placeholder(getResources().getDrawable(R.drawable.icon_nouser)).error(getResources().getDrawable(R.drawable.icon_nouser)).into(myDriverIMG);
        }
    }

    /**
     * Method used to set the click listener .
     */
    private void clickListener() {
        myCallBTN.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_driver_tracking_BTN_call:
                callMethod();
                break;
        }
    }

    /**
     * Method used to capitalize the first letter of each word.
     * @param str string.
     * @return object string.
     */
    private String capitalize(final String str) {
        // Each run of ASCII letters gets an uppercase first letter and a lowercase rest, while
        // other characters pass through via appendReplacement and appendTail. For example, "jOHN
        // o'neil" becomes "John O'Neil". The replacement text holds only letters, so the special
        // handling of $ and backslash never applies.
        final StringBuffer capBuffer = new StringBuffer();
        final Matcher capMatcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(str);
        while (capMatcher.find()) {
            capMatcher.appendReplacement(capBuffer, capMatcher.group(1).toUpperCase() + capMatcher.group(2).toLowerCase());
        }
        return capMatcher.appendTail(capBuffer).toString();
    }

    /**
     * Method used to implement the map
     * fragments and initialize it.
     */
    private void initializeMap() {
        // Any failure finding the fragment is printed, and the map stays unset. This runs from
        // both onCreate and onResume, and each onMapReady call rebuilds the route.
        try {
            MapFragment aMapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.activity_driver_tracking_MAP);
            aMapFragment.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap aMap) {
        myGoogleMap = aMap;
        myGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
        // Parses the four coordinate strings; an empty coordinate makes Double.parseDouble throw
        // here. toPosition is the user point and fromPosition the restaurant or driver point.
        toPosition=new LatLng(Double.parseDouble(myUserLat),Double.parseDouble(myUserLong));
        fromPosition=new LatLng(Double.parseDouble(myRestLat), Double.parseDouble(myRestLong));
        // getDocument runs in doInBackground, and drawing happens on the main thread in
        // onPostExecute.
        DriverTrackingActivity.GetRouteTask myAsynTask = new DriverTrackingActivity.GetRouteTask();
        myAsynTask.execute();
    }

    /**
     * Method used to call the driver mobile number .
     */
    private void callMethod() {
        // From Android M on, the dialer opens only if CALL_PHONE and READ_PHONE_STATE are both
        // granted. Otherwise both are requested, and onRequestPermissionsResult opens the dialer.
        // ACTION_DIAL only fills in the number; it does not place the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkCallPhonePermission() && checkReadStatePermission()) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + myMobileStr));
                startActivity(intent);
            } else {
                requestPermission();
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + myMobileStr));
            startActivity(intent);
        }
    }

    /**
     * Method used to check the call phone permission .
     * @return boolean value
     */
    private boolean checkCallPhonePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Method used to check the read phone permission .
     * @return boolean value
     */
    private boolean checkReadStatePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity by default. The branch that follows mirrors
        // the header back button.
        super.onBackPressed();
        if(myScreenTypeStr.equalsIgnoreCase("Order_detail"))
        {
            finish();
        }
        else {
            mySession.putIsViewCartStatus(false);
            Intent aTabIntent = new Intent(DriverTrackingActivity.this, HomeActivity.class);
            startActivity(aTabIntent);
            aTabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            finish();
        }
    }

    /**
     * Method used to request to enable the call phone permission .
     */
    private void requestPermission() {
        // Requests both permissions under PERMISSION_REQUEST_CODE. The result handler checks only
        // the first entry, CALL_PHONE, before dialing.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE,Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Method used to request to enable the read phone permission .
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE,Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODES);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both request codes are handled the same way: the dialer opens when the first permission
        // was granted.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                try {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + myMobileStr));
                        startActivity(intent);
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                break;
            case PERMISSION_REQUEST_CODES:
                try {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + myMobileStr));
                        startActivity(intent);
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Socket implementation to get socket response.
     */
    public SocketManager.SocketConnectCallBack myCallback = new SocketManager.SocketConnectCallBack() {
        @Override
        public void onSuccessListener(Object response) {
            // Only JSONObject responses are used, shaped as
            // {"loc":{"lat":..,"lng":..,"bearing":..}} with each value read as a string.
            if(response instanceof JSONObject)
            {
                JSONObject  aResponseObject=(JSONObject)response;
                System.out.println("-----------SocketLocationUpdate------------" + aResponseObject);
                // If a key is missing, the fields read before it keep their new values and the
                // rest keep their old ones. The update below still runs with whatever is stored.
                try {
                    JSONObject aLocationObject=aResponseObject.getJSONObject("loc");
                    myRestLat = aLocationObject.getString("lat");
                    myRestLong = aLocationObject.getString("lng");
                    myBearingValue=Float.parseFloat(aLocationObject.getString("bearing"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A non-numeric coordinate makes the parse throw; the error is printed and this
                // update is skipped. Otherwise both positions are rebuilt and the marker is moved.
                try {
                    double driverlat = Double.parseDouble(myRestLat);
                    double driverlng = Double.parseDouble(myRestLong);
                    fromPosition = new LatLng(driverlat, driverlng);
                    toPosition = new LatLng(Double.parseDouble(myUserLat), Double.parseDouble(myUserLong));
                    updatetaskerlocation(driverlat,driverlng,Double.parseDouble(myUserLat), Double.parseDouble(myUserLong));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }


            }
        }


    };

    /**
     * Fetches the route document off the main thread, then clears the map and draws the user and
     * bike markers framed together.
     */
    public class GetRouteTask extends AsyncTask<String, Void, String> {
        Document document;
        GMapV2GetRouteDirection v2GetRouteDirection = new GMapV2GetRouteDirection();
        String response = "";

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... urls) {
            //Get All Route values
            document = v2GetRouteDirection.getDocument(toPosition, fromPosition, "driving");
            // Always reports "Success", so onPostExecute always redraws.
            response = "Success";
            return response;

        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equalsIgnoreCase("Success")) {
                // clear removes every marker, including any earlier bike marker, so
                // myCurrentDriveMarker is replaced below.
                myGoogleMap.clear();
                try {
                    v2GetRouteDirection.getDirection(document);
                    markerOptions.position(fromPosition);
                    markerOptions.position(toPosition);
                    markerOptions.draggable(true);
                    System.out.println("-------------inside getRoute---------------------");
                    myGoogleMap.addMarker(new MarkerOptions().position(toPosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker_user)));
                    // Keeps the bike marker so socket updates can rotate and move it.
                    myCurrentDriveMarker=myGoogleMap.addMarker(new MarkerOptions().position(fromPosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bike)));

                    // The bounds hold both points, and 90 pixels of padding keep both markers away
                    // from the map edges.
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(fromPosition);
                    builder.include(toPosition);
                    LatLngBounds bounds = builder.build();
                    myGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 90));

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
    }





    /**
     * Method used to update the driver location
     * on user maps and move the marker in the maps.
     * @param lat_decimal latitude.
     * @param lng_decimal longitude.
     * @param pick_lat_decimal picup latitude.
     * @param pick_lng_decimal pickup_longitude.
     */
    private void updatetaskerlocation(double lat_decimal, double lng_decimal, double pick_lat_decimal, double pick_lng_decimal) {
        try {
            // A latitude or longitude of exactly 0 skips the whole update, leaving the old point
            // unchanged.
            if (lat_decimal != 0 && lng_decimal != 0)
            {
                LatLng aLatLng = new LatLng(lat_decimal, lng_decimal);
                // On the first update the old and new points are the same.
                if (myOldLatLong == null)
                {
                    myOldLatLong = aLatLng;
                }
                myNewLatLong = aLatLng;
                // The linear interpolator is created once and reused for every marker animation.
                if(myLatLngInterpolator==null)
                {
                    myLatLngInterpolator= new LatLngInterpolator.Linear();
                }

                myOldLocation = new Location("");
                myOldLocation.setLatitude(myOldLatLong.latitude);
                myOldLocation.setLongitude(myOldLatLong.longitude);

                if (myGoogleMap != null)
                {
                    if ((myCurrentDriveMarker != null))
                    {
                        // String.valueOf(Float.NaN) is "NaN", so a NaN bearing skips the rotation,
                        // move and camera step. The old point still advances at the end.
                        if (!String.valueOf(myBearingValue).equalsIgnoreCase("NaN"))
                        {
                            rotateMarker(myCurrentDriveMarker, myBearingValue,myGoogleMap);
                            MarkerAnimation.animateMarkerToGB(myCurrentDriveMarker, aLatLng, myLatLngInterpolator);
                                // Keeps the user's current zoom while recentring on the new driver
                                // point.
                                float zoom = myGoogleMap.getCameraPosition().zoom;
                                CameraPosition cameraPosition = new CameraPosition.Builder().target(aLatLng).zoom(zoom).build();
                                myGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                    }
                    else {
                        // With no bike marker yet, one is created flat and centred at the new
                        // point, rotated to the bearing, without animation.
                        myCurrentDriveMarker = myGoogleMap.addMarker(new MarkerOptions().position(aLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bike)).anchor(0.5f, 0.5f).rotation(myBearingValue).flat(true));
                    }
                }
                // Shifts the latest point into the previous slot for the next update.
                myOldLatLong = myNewLatLong;
            }
        }
        catch (Exception e){
            Log.e("error", e.getMessage());
        }
    }


    /**
     * Method used to rotate the maps marker based on the direction .
     * @param marker marker object.
     * @param toRotation direction value.
     */
    public static void rotateMarker(final Marker marker, final float toRotation,final GoogleMap map) {
        // Animates the marker's rotation on the calling thread's looper for 1555 ms, redrawing
        // every 16 ms.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final float startRotation = marker.getRotation();
        final long duration = 1555;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);

                // Blends linearly from the starting rotation to the target. For example, from 10
                // to 90 at t = 0.5 gives 50.
                float rot = t * toRotation + (1 - t) * startRotation;
                // Uses rot as is unless it is below -180, in which case it is halved; for example,
                // -200 is set as -100.
                marker.setRotation(-rot > 180 ? rot / 2 : rot);
                // Stops reposting after the first frame whose elapsed time reaches the duration.
                if (t < 1.0) {
                    // Post again 16ms later.

                    handler.postDelayed(this, 16                           );
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-requests the map and rebuilds the session on every resume. The shared socket is
        // connected if it is not already, and myCallback is re-registered on myManager.
        initializeMap();
        mySession = new SharedPreference(DriverTrackingActivity.this);
        mySocketHandler = SocketHandler.getInstance(DriverTrackingActivity.this);
        if(!mySocketHandler.getSocketManager().isConnected)
        {
            mySocketHandler.getSocketManager().connect();
        }
        myManager.setSocketConnectListenre(myCallback);
        // Starts AndroidServiceStartOnBoot each time the screen resumes.
        Intent i = new Intent(this, AndroidServiceStartOnBoot.class);
        startService(i);
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only if it still refers to this instance.
        if (myDriverTrackingActivity == this) {
            myDriverTrackingActivity = null;
        }
        super.onDestroy();
    }
}
