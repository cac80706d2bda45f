/*
 * Shows a placed order's progress: the restaurant name and amount, a status indicator driven by
 * the action extra, driver details when present, and a map route from the user's coordinates to
 * the restaurant's. onCreate binds the back header, reads the extras, and opens
 * DriverTrackingActivity and finishes when the action is "driver_pickedup"; it then binds the
 * widgets and applies the values. onResume reconnects the socket and starts the background service
 * for logged-in users, and requests the map. onMapReady parses the coordinates and starts
 * GetRouteTask, which fetches directions in the background and then draws markers, fits the camera
 * and animates the route. The static fields isOrderStatusScreenOpen and myOrderStatusPageActivity
 * let other code see whether this screen is showing and which instance it is.
 */
package com.zennovel.activities.bookingactivities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.andexert.library.RippleView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.zennovel.R;
import com.zennovel.activities.CancelReasonActivity;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.services.AndroidServiceStartOnBoot;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.gps.GMapV2GetRouteDirection;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.preference.SharedPreference;
import com.zennovel.socket.SocketHandler;
import com.zennovel.textview.BoldCustomTextView;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.MapAnimator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

//Order status activity for order place status like accepted & driver for tracking kind of status
public class OrderStatusActivity extends AppCompatHockeyApp implements OnMapReadyCallback,
        Commonvalues, RippleView.OnRippleCompleteListener {

    /**
     * All default to ""; the coordinate strings are later parsed with Double.parseDouble in
     * onMapReady, and the price with Float.parseFloat in setValues.
     */
    private String myOrderIdStr ="", myRestuarantNameStr = "", myPriceStr = "", myActionStr = "",
            myDriverImageStr = "", myDriverNumberStr = "", myDriverNameStr = "", myUserLat = "",
            myUserLong = "", myRestLat  = "", myRestLong = "",myFoodCountStr = "", myTrackingIdStr = "",
            myBearinValueStr = "", myScreenTypeStr = "";
    /**
     * Set in onMapReady and read by GetRouteTask, both in doInBackground and in onPostExecute.
     */
    private LatLng myStartLatLong, myDestlatLong;
    private BoldCustomTextView myRestNameTXT;
    private CustomTextView myAmountTXT, myReceivedHintTXT,myOrderReceivedHintTXT,  myDriverNameTXT, myOrderConfirmedHintTXT;
    private CircleImageView myDriverIMG;
    private RelativeLayout myABackLAY;
    /**
     * Static flag holding "opened" or "closed"; set to opened in onCreate and onResume, and to
     * closed in onDestroy and whenever back leads to HomeActivity.
     */
    public static String isOrderStatusScreenOpen = "closed";
    private RippleView myCancelReasonRV;
    private GoogleMap myGoogleMap;
    /**
     * Static reference to the live instance, assigned in onCreate and cleared in onDestroy.
     */
    public static Activity myOrderStatusPageActivity;
    /* Create a Class and values Reference */
    private SharedPreference mySession;
    /**
     * Shared instance from SocketHandler.getInstance, fetched again in onResume.
     */
    private SocketHandler mySocketHandler;
    /**
     * The status-step images: order confirmed, picked up and received.
     */
    private ImageView myConfirmStatusIMG, myPickedStatusIMG, myRecieveStatusIMG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.actvity_order_status);

        myOrderStatusPageActivity = this;
        isOrderStatusScreenOpen = "opened";
        // The header's click listener reads myScreenTypeStr only when tapped, so binding it before
        // the extras are read is fine.
        InitializeHeaderView();          // Here initialize the header view and assign the values
        getIntentValues();              // getIntent values from the previous activty class
        classAndwidgetInitialize();     // initializing class and layout
    }

    /* getIntent values */
    private void getIntentValues()
    {
        if(getIntent().getExtras()!= null)
        {
            myOrderIdStr    = getIntent().getExtras().getString("ORDER_ID_INTENT");
            myRestuarantNameStr  = getIntent().getExtras().getString("ORDER_REST_NAME");
            myPriceStr = getIntent().getExtras().getString("ORDER_PRICE");
            myActionStr = getIntent().getExtras().getString("ORDER_ACTION");
            // FOOD_COUNT is only forwarded to the tracking screen; OrderPlaceActivity does not
            // send it, so it is null when coming from there.
            myFoodCountStr = getIntent().getExtras().getString("FOOD_COUNT");
            // Decides what back does: "Order_detail" just finishes, and any other value returns to
            // HomeActivity.
            myScreenTypeStr = getIntent().getExtras().getString("SCREEN_TYPE");

            // Each driver, tracking and coordinate extra is copied only when it is non-empty;
            // otherwise the field keeps "".
            if(!getIntent().getStringExtra("DRIVER_IMAGE").equalsIgnoreCase(""))
            {
                myDriverImageStr = getIntent().getStringExtra("DRIVER_IMAGE");
            }

            if(!getIntent().getStringExtra("DRIVER_NUMBER").equalsIgnoreCase(""))
            {
                myDriverNumberStr = getIntent().getStringExtra("DRIVER_NUMBER");
            }
            if(!getIntent().getStringExtra("DRIVER_NAME").equalsIgnoreCase(""))
            {
                myDriverNameStr = getIntent().getStringExtra("DRIVER_NAME");
            }
            if(!getIntent().getStringExtra("TRACKING_ID").equalsIgnoreCase(""))
            {
                myTrackingIdStr = getIntent().getStringExtra("TRACKING_ID");
            }
            if(!getIntent().getStringExtra("BEARING_VALUE").equalsIgnoreCase(""))
            {
                myBearinValueStr = getIntent().getStringExtra("BEARING_VALUE");
            }
            if(!getIntent().getStringExtra("USER_LAT").equalsIgnoreCase(""))
            {
                myUserLat = getIntent().getStringExtra("USER_LAT");
            }

            if(!getIntent().getStringExtra("USER_LONG").equalsIgnoreCase(""))
            {
                myUserLong = getIntent().getStringExtra("USER_LONG");
            }
            if(!getIntent().getStringExtra("REST_LAT").equalsIgnoreCase(""))
            {
                myRestLat = getIntent().getStringExtra("REST_LAT");
            }
            if(!getIntent().getStringExtra("REST_LONG").equalsIgnoreCase(""))
            {
                myRestLong = getIntent().getStringExtra("REST_LONG");
            }

            // Once the driver has picked up the order, this screen hands every value to
            // DriverTrackingActivity and finishes. finish() does not stop onCreate, so widget
            // setup still runs on this instance.
            if(myActionStr!=null && myActionStr.equalsIgnoreCase("driver_pickedup"))
            {
                Intent aIntent          = new Intent(OrderStatusActivity.this, DriverTrackingActivity.class);
                aIntent.putExtra("DRIVER_NUMBER",myDriverNumberStr);
                aIntent.putExtra("DRIVER_IMAGE",myDriverImageStr);
                aIntent.putExtra("DRIVER_NAME",myDriverNameStr);
                aIntent.putExtra("USER_LAT",myUserLat);
                aIntent.putExtra("USER_LONG",myUserLong);
                aIntent.putExtra("REST_LAT",myRestLat);
                aIntent.putExtra("REST_LONG",myRestLong);
                aIntent.putExtra("ORDER_ID_INTENT",myOrderIdStr);
                aIntent.putExtra("ORDER_PRICE",myPriceStr);
                aIntent.putExtra("FOOD_COUNT",myFoodCountStr);
                aIntent.putExtra("SCREEN_TYPE",myScreenTypeStr);
                aIntent.putExtra("TRACKING_ID",myTrackingIdStr);
                aIntent.putExtra("BEARING_VALUE",myBearinValueStr);
                startActivity(aIntent);
                finish();
            }
        }
    }

    //Here initialize the header view
    private void InitializeHeaderView()
    {
        // create a class for shared preference
        mySession = new SharedPreference(OrderStatusActivity.this);
        // Header back button; it behaves the same way as onBackPressed.
        myABackLAY    = (RelativeLayout)findViewById(R.id.activity_order_status_LAY_back);
        myABackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compared case-insensitively. Any other screen type clears the view-cart status,
                // marks the screen closed and restarts HomeActivity; NEW_TASK together with
                // CLEAR_TASK makes it the only activity in a fresh task.
                if(myScreenTypeStr.equalsIgnoreCase("Order_detail"))
                {
                    finish();
                }
                else
                {
                    mySession.putIsViewCartStatus(false);
                    isOrderStatusScreenOpen = "closed";
                    Intent aTabIntent = new Intent(OrderStatusActivity.this,HomeActivity.class);
                    aTabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(aTabIntent);
                    finish();
                }
            }
        });
    }

    // Here assign the class and layout values
    private void classAndwidgetInitialize()
    {

        // create a class for socket handler
        mySocketHandler = SocketHandler.getInstance(OrderStatusActivity.this);

        // create a class for shared preference
        mySession = new SharedPreference(OrderStatusActivity.this);

        // Restaurant name and amount views; setValues fills them.
        myRestNameTXT       = (BoldCustomTextView) findViewById(R.id.activity_card_list_TXT_rest_name);
        myAmountTXT         = (CustomTextView) findViewById(R.id.activity_card_list_TXT_to_pay);

        myDriverNameTXT     = (CustomTextView) findViewById(R.id.activity_order_status_TXT_driver_name);
        myDriverIMG         = (CircleImageView) findViewById(R.id.activity_order_status_IMG_driver);
        myReceivedHintTXT   = (CustomTextView) findViewById(R.id.activity_order_status_TXT_received_hint);
        myOrderReceivedHintTXT   = (CustomTextView) findViewById(R.id.activity_order_status_TXT_order_received_hint);
        myOrderConfirmedHintTXT   = (CustomTextView) findViewById(R.id.activity_order_status_TXT_order_confirmed_hint);
        myCancelReasonRV    = (RippleView) findViewById(R.id.activity_order_status_RV_cancel_reason);
        myPickedStatusIMG    = (ImageView) findViewById(R.id.activity_order_status_IMG_status_picked);
        myConfirmStatusIMG    = (ImageView) findViewById(R.id.activity_order_status_IMG_status_confirm);
        myRecieveStatusIMG    = (ImageView) findViewById(R.id.activity_order_status_IMG_status_receive);
        // The received step blinks from the start; setValues stops it once the order or driver is
        // accepted.
        startBlinkAnimation(myRecieveStatusIMG);

        // setValues needs the widgets bound and mySession created above; the cancel listener is
        // attached afterwards.
        setValues();
        clickListener();
    }

    //Here start blink animation
    private void startBlinkAnimation(ImageView aImageview)
    {
        // Loads the blink animation resource and starts it on the given image.
        Animation blinkAnim= AnimationUtils.loadAnimation(this,R.anim.blink);
        aImageview.startAnimation(blinkAnim);
    }

    //Here stop animation
    private void stopAnimation(ImageView aImageview)
    {
        // Cancels any running animation on the image, such as the blink.
        aImageview.clearAnimation();
    }

    //Click listener for ripple view
    private void clickListener() {
        // This activity's onComplete handles the tap once the ripple effect finishes.
        myCancelReasonRV.setOnRippleCompleteListener(this);
    }

    //here set values
    private void setValues()
    {

        // The "0.00" pattern always gives two decimals: a price of "12.5" shows as "12.50" and "7"
        // as "7.00", after the currency symbol and a space.
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);
        myRestNameTXT.setText(myRestuarantNameStr);
        myAmountTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(myPriceStr)));

        // Three cases: "order_accepted" hides the cancel button and the received hint; otherwise a
        // driver image shows the driver's name, photo and assignment text and hides cancel;
        // otherwise the hint and the cancel button are shown.
        if(myActionStr.equalsIgnoreCase("order_accepted"))
        {
            myCancelReasonRV.setVisibility(View.GONE);
            myReceivedHintTXT.setVisibility(View.GONE);
        }
        else if (!myDriverImageStr.equalsIgnoreCase("") && myDriverImageStr != null)
        {
            myDriverNameTXT.setVisibility(View.VISIBLE);
            myReceivedHintTXT.setVisibility(View.GONE);
            myDriverIMG.setVisibility(View.VISIBLE);
            myCancelReasonRV.setVisibility(View.GONE);
            myDriverNameTXT.setText(myDriverNameStr + " "+getResources().getString(R.string.assign_TXT_order));

            // fit() scales the image to the view's size; icon_nouser is shown while loading and if
            // loading fails.
            Picasso.with(OrderStatusActivity.this).load(myDriverImageStr).fit()
                    .placeholder(getResources().getDrawable(R.drawable.icon_nouser))
                    .error(getResources().getDrawable(R.drawable.icon_nouser)).into(myDriverIMG);
        }
        else
        {
            myReceivedHintTXT.setVisibility(View.VISIBLE);
            myCancelReasonRV.setVisibility(View.VISIBLE);
        }

        // Both accepted actions mark the received step done and make the confirmed step the
        // blinking live one, with its hint in bold. Any other action leaves the received step
        // blinking.
        if(myActionStr.equalsIgnoreCase("order_accepted"))
        {
            myOrderConfirmedHintTXT.setTypeface(null, Typeface.BOLD);
            startBlinkAnimation(myConfirmStatusIMG);
            stopAnimation(myRecieveStatusIMG);
            myRecieveStatusIMG.setBackground(getResources().getDrawable(R.drawable.icon_done));
            myConfirmStatusIMG.setBackground(getResources().getDrawable(R.drawable.icon_live));

        }
        else if(myActionStr.equalsIgnoreCase("driver_accepted"))
        {
            myOrderConfirmedHintTXT.setTypeface(null, Typeface.BOLD);
            stopAnimation(myRecieveStatusIMG);
            myRecieveStatusIMG.setBackground(getResources().getDrawable(R.drawable.icon_done));
            myConfirmStatusIMG.setBackground(getResources().getDrawable(R.drawable.icon_live));
            startBlinkAnimation(myConfirmStatusIMG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reset on every resume, since leaving for HomeActivity sets it to closed.
        isOrderStatusScreenOpen = "opened";
        // The map is requested again on every resume, and each callback starts a new route task
        // that clears the map before drawing.
        initializeMap();

        mySession = new SharedPreference(OrderStatusActivity.this);
        /* If the socket is not connected  */
        if(mySession.isLoggedIn())
        {
            mySocketHandler =SocketHandler.getInstance(OrderStatusActivity.this);
            // Connects only when not already connected.
            if(!mySocketHandler.getSocketManager().isConnected){

                mySocketHandler.getSocketManager().connect();
            }
            /*Start android service for receiving socket message inbackground */
            Intent i = new Intent(this, AndroidServiceStartOnBoot.class);
            // Started on every resume while logged in; if the service is already running, Android
            // sends it another start command.
            startService(i);
        }
    }

    //Here initialize the google map
    private void initializeMap()
    {
        try
        {
            /* Intialize the map  */
            MapFragment aMapFragment            = (MapFragment) getFragmentManager().findFragmentById(R.id.activity_order_status_MAP);
            // onMapReady is called on the main thread once the map is ready; any exception here,
            // such as the fragment not being found, is only printed.
            aMapFragment.getMapAsync(this);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //here manage the onmap ready
    @Override
    public void onMapReady(GoogleMap aMap)
    {
        myGoogleMap = aMap;
        myGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
        List<LatLng> aLstLatLongs = new ArrayList<>();
        LatLng aStartLatLong = new LatLng(Double.parseDouble(myUserLat),Double.parseDouble(myUserLong));
        LatLng aDestLatLongs = new LatLng(Double.parseDouble(myRestLat),Double.parseDouble(myRestLong));
        // The user's position is the route start and the restaurant is the destination;
        // GetRouteTask reads both fields.
        myStartLatLong = new LatLng(Double.parseDouble(myUserLat),Double.parseDouble(myUserLong));
        myDestlatLong = new LatLng(Double.parseDouble(myRestLat),Double.parseDouble(myRestLong));
        // A new task for each map callback; an AsyncTask instance can run only once.
        GetRouteTask getRoute = new GetRouteTask();
        getRoute.execute();
    }

    //Here route for google map
    private class GetRouteTask extends AsyncTask<String, Void, String> {

        String response = "";
        Document document;
        /**
         * The same helper fetches the directions document and then extracts the route points from
         * it.
         */
        GMapV2GetRouteDirection v2GetRouteDirection = new GMapV2GetRouteDirection();

        @Override
        protected void onPreExecute() {
            System.out.println("------------------route map-------------------");
        }

        /**
         * Fetches driving directions off the main thread and always reports "Success", whatever
         * document comes back.
         */
        @Override
        protected String doInBackground(String... urls) {
            //Get All Route values
            document = v2GetRouteDirection.getDocument(myStartLatLong, myDestlatLong, "driving");
            response = "Success";
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (myGoogleMap != null) {
                // Removes the markers and route drawn by earlier runs before drawing again.
                myGoogleMap.clear();
                try {
                    // Set Route in Map Fragment
                    if (result.equalsIgnoreCase("Success")) {

                        // Route points are extracted on the main thread from the document fetched
                        // in the background.
                        ArrayList<LatLng> directionPoint = v2GetRouteDirection.getDirection(document);
                        Marker[] m = new Marker[2];

                        if (myGoogleMap != null)
                        {
                            m[0] = myGoogleMap.addMarker(new MarkerOptions()
                                    .position(myStartLatLong)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker_user)));

                            m[1] = myGoogleMap.addMarker(new MarkerOptions().position(myDestlatLong)
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.icon_marker_rest)));
                            // The camera fits both markers with 200 px of padding on each edge, so
                            // the user and the restaurant are both in view.
                            LatLngBounds.Builder aBuilder = new LatLngBounds.Builder();
                            for (Marker anM : m)
                                aBuilder.include(anM.getPosition());
                            LatLngBounds bounds = aBuilder.build();
                            int padding = 200; // offset from edges of the map in pixels
                            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                            myGoogleMap.animateCamera(cu);

                            // MapAnimator's shared instance draws the route from the extracted
                            // points.
                            MapAnimator.getInstance().animateRoute(myGoogleMap, directionPoint);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while drawing is only printed, so the map may show only part of
                    // the drawing.
                    e.printStackTrace();
                }
            }
        }
    }

    //Here zoom route fror google map
    public void zoomRoute(GoogleMap googleMap, List<LatLng> lstLatLngRoute) {
        try
        {
            // Tests the field myGoogleMap, not the googleMap argument, and moves that field's
            // camera; it returns early on a null or empty route.
            if (myGoogleMap == null || lstLatLngRoute == null || lstLatLngRoute.isEmpty()) {

                return;
            }

            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (LatLng latLngPoint : lstLatLngRoute)
                boundsBuilder.include(latLngPoint);

            LatLngBounds latLngBounds = boundsBuilder.build();

            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            // Padding is 40% of the shorter screen side: on a 1080×1920 screen that is 1080 × 0.4
            // = 432 px.
            int padding = (int) (Math.min(width, height) * 0.4);

            // Giving width and height explicitly lets the bounds update work even before the map
            // view has been laid out.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(latLngBounds, width, height, padding);
            // moveCamera jumps straight to the route, with no animation.
            myGoogleMap.moveCamera(cu);

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isOrderStatusScreenOpen = "closed";
        // Cleared only if it still points to this instance, so destroying an older instance does
        // not wipe a newer one's reference.
        if (myOrderStatusPageActivity == this) {
            myOrderStatusPageActivity = null;
        }
    }

    //Here close the order status screen when back button pressed
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same branching as the header back button: "Order_detail" just finishes, and anything
        // else resets the cart-view status and restarts HomeActivity as a fresh task.
        if(myScreenTypeStr.equalsIgnoreCase("Order_detail"))
        {
            finish();
        }
        else
        {
            mySession.putIsViewCartStatus(false);
            isOrderStatusScreenOpen = "closed";
            Intent aTabIntent = new Intent(OrderStatusActivity.this,HomeActivity.class);
            aTabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(aTabIntent);
            finish();
        }
    }

    //here on click listener for ripple view
    @Override
    public void onComplete(RippleView aRippleView)
    {
        switch (aRippleView.getId())
        {
            case R.id.activity_order_status_RV_cancel_reason:
            {
                // Opens the cancel-reason screen with this order's id under "selected_orderid";
                // this screen stays open underneath.
                Intent aIntent  = new Intent(OrderStatusActivity.this, CancelReasonActivity.class);
                aIntent.putExtra("selected_orderid",myOrderIdStr);
                startActivity(aIntent);
            }
            break;
        }
    }
}
