/*
 * Shows a check animation on the order-confirmation screen, then after a fixed delay forwards the
 * order, driver and coordinate details it received to OrderStatusActivity and closes itself.
 * onCreate reads the incoming extras into fields, binds the check view, schedules the hand-off on
 * the shared Handler and then starts the check animation. Back press and destruction both remove
 * anything pending on that Handler, so the delayed hand-off is cancelled once the screen is left.
 * Back press also sends a refresh broadcast.
 */
package com.zennovel.activities.bookingactivities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import cdflynn.android.library.checkview.CheckView;

import com.zennovel.R;
import com.zennovel.hockeyApp.AppCompatHockeyApp;

//Order Place Activity for Showing order place page
public class OrderPlaceActivity  extends AppCompatHockeyApp {

    /**
     * Bound in classAndwidgetInitialize; onCreate calls check() on it, so binding has to come
     * first.
     */
    private CheckView myCheckviewCV;
    /**
     * Delay in milliseconds before moving on: 3200 ms, about 3.2 seconds.
     */
    private static int SPLASH_TIME = 3200;
    /**
     * One Handler is used both to post the hand-off and to cancel it, so
     * removeCallbacksAndMessages(null) reaches the posted runnable.
     */
    private final Handler myHandler = new Handler();
    /**
     * Driver and coordinate fields keep "" unless the matching extra is non-empty; the four order
     * fields take whatever getString returns.
     */
    private String myOrderIdStr = "", myRestuarantNameStr = "", myPriceStr = "",
            myActionStr = "", myDriverImageStr = "", myDriverNumberStr = "", myDriverNameStr = "",
            myUserLat = "", myUserLong = "", myRestLat  = "", myRestLong = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.actvity_order_place);

        // Extras are read before the hand-off is scheduled; the runnable reads these fields only
        // when it runs, 3200 ms later.
        getIntentValues();

        classAndwidgetInitialize();

        myCheckviewCV.check();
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

            // Each driver and coordinate extra is copied only when it is non-empty, so an empty
            // value leaves the field at "".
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
        }
    }

    //Here assign the class and layout values
    private void classAndwidgetInitialize() {

        try
        {
            myCheckviewCV    = (CheckView)findViewById(R.id.activity_order_place_CV_checkview);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        //handler method for runnable process
        myHandler.postDelayed(new Runnable() {

            // Runs on the main thread after SPLASH_TIME unless cancelled by onBackPressed or
            // onDestroy.
            @Override
            public void run() {

                Intent aTabIntent = new Intent(OrderPlaceActivity.this,OrderStatusActivity.class);
                aTabIntent.putExtra("ORDER_ID_INTENT",myOrderIdStr);
                aTabIntent.putExtra("ORDER_REST_NAME",myRestuarantNameStr);
                aTabIntent.putExtra("ORDER_ACTION",myActionStr);
                aTabIntent.putExtra("ORDER_PRICE",myPriceStr);
                aTabIntent.putExtra("DRIVER_IMAGE",myDriverImageStr);
                aTabIntent.putExtra("DRIVER_NUMBER",myDriverNumberStr);
                aTabIntent.putExtra("DRIVER_NAME",myDriverNameStr);
                aTabIntent.putExtra("USER_LAT",myUserLat);
                aTabIntent.putExtra("USER_LONG",myUserLong);
                aTabIntent.putExtra("REST_LAT",myRestLat);
                aTabIntent.putExtra("REST_LONG",myRestLong);
                // SCREEN_TYPE "order_booking" is not "Order_detail", so going back from the status
                // screen restarts HomeActivity; the bearing and tracking id are sent empty,
                // leaving their defaults there.
                aTabIntent.putExtra("SCREEN_TYPE","order_booking");
                aTabIntent.putExtra("BEARING_VALUE","");
                aTabIntent.putExtra("TRACKING_ID","");
                startActivity(aTabIntent);
                // Finishing here keeps this screen out of the back stack, so going back from the
                // status screen does not return to it.
                finish();
            }
        }, SPLASH_TIME);
    }

    //Here close the order place screen
    @Override
    public void onBackPressed() {

        // Cancels the pending hand-off before leaving, so the status screen is not opened after
        // the user has gone back.
        myHandler.removeCallbacksAndMessages(null);
        super.onBackPressed();

        Intent aIntent=new Intent();
        // Broadcast with this action for any receiver registered for it.
        aIntent.setAction("com.finish.refreshpage");
        sendBroadcast(aIntent);
    }

    @Override
    protected void onDestroy() {
        // Also cancels the pending hand-off when the activity is destroyed some other way.
        myHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
