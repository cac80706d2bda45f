/*
 * Turns each JSON message pushed over the socket into user-visible reactions: a notification
 * sound, a cart refresh in HomeActivity, or a full-screen PushNotificationAlert.
 * onHandleSocketJSON checks several independent top-level keys in turn, so one message can cause
 * more than one reaction. For the nested "message" object it picks a branch by its action, copies
 * order, driver and location values into instance fields, then calls showMessage. showMessage
 * reads those fields back, so they are state shared between the two methods and carry over from
 * one message to the next. Before each alert it broadcasts a finish action so an alert already on
 * screen can close first.
 */
package com.zennovel.socket;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.util.Log;

import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.activities.HomeActivity;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.preference.SharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps one context, one session wrapper and one sound player for its whole life, so
 * it is meant to be created once and fed every socket message in turn.
 */
public class SocketParser implements ServiceConstant, Commonvalues
{
    private Context myContext;
    private SharedPreference mySession;
    /**
     * Order details taken from the latest order_accepted, driver_accepted or driver_pickedup
     * message. They are only overwritten, never reset, so a later message that omits an optional
     * key (key5, key6 or bearing) leaves the earlier value in place. Until first set, the
     * coordinates hold "0.0" and the rest hold empty strings.
     */
    private String myRestuarantNameStr = "", myPriceStr = "",myDriverImageStr = "",myDriverNumberStr = "",myDriverNameStr = "",
            myBearingValueStr = "",myUserLat="0.0",myUserLong="0.0",myRestLat="0.0",myRestLong="0.0",myFoodCountStr="",myTrackingIdStr="";

    /**
     * MediaPlayer.create returns null when the sound cannot be prepared, which is why playback
     * below checks for null first.
     */
    private MediaPlayer mediaPlayer;

    public SocketParser(Context context)
    {
        myContext = context;
        mySession = new SharedPreference(myContext);
        // Uses the device's current default notification sound rather than a bundled resource.
        mediaPlayer= MediaPlayer.create(context, Settings.System.DEFAULT_NOTIFICATION_URI);
    }
    /**
     * Handles one incoming message. The cartDetails, status and user_id checks and the "message"
     * object are each handled on their own, and each of the first three has its own try, so a
     * parse error in one does not stop the others.
     */
    public void onHandleSocketJSON(JSONObject messageObject)
    {
        Log.e("socket response",messageObject.toString());
        // The sound plays for every message, whatever it contains, before any parsing. While it is
        // still playing, further messages do not restart it.
        if(mediaPlayer != null)
        {
            if(!mediaPlayer.isPlaying()){
                mediaPlayer.start();
            }
        }
        if(messageObject.has("cartDetails"))
        {
            try
            {
                JSONObject cartdetailsobject=messageObject.getJSONObject("cartDetails");
                // getString throws when service_tax is missing, which jumps to the catch, so the
                // view-cart flag is set and HomeActivity started only when the tax value is
                // present.
                String aServiceTaxStr = cartdetailsobject.getString("service_tax");
                mySession.putIsViewCartStatus(true);
                Intent viewReviewActivity = new Intent(myContext, HomeActivity.class);
                // The custom action and the SERVICETAX extra are what the started HomeActivity
                // receives. Any Intent matching on this action string must change with it.
                viewReviewActivity.setAction("com.package.refresh.serviceTax");
                viewReviewActivity.putExtra("SERVICETAX",aServiceTaxStr);
                // NEW_TASK is required to start an activity from a context that is not an
                // Activity. Every launch in this class sets it for that reason.
                viewReviewActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myContext.startActivity(viewReviewActivity);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        if(messageObject.has("status"))
        {
            try
            {
                String aStatusStr = messageObject.getString("status");
                // getString turns a numeric JSON value into text, so both "status":2 and
                // "status":"2" reach this comparison as "2".
                if(aStatusStr.equalsIgnoreCase("2"))
                {
                    String aUserIdStr = messageObject.getString("userId");
                    // The inactive alert is only shown when the message names the user stored in
                    // the session. Other users' status changes are ignored.
                    if(aUserIdStr.equalsIgnoreCase(mySession.getUserDetails().getUserId()))
                    {
                        showMessage(myContext.getResources().getString(R.string.alert_active_status),myContext.getResources().getString(R.string.admin_alert_iactive), "","admin_changed");
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // Runs independently of the status check. A message with status "2" and a matching user_id
        // reaches showMessage twice, and the second call's finish broadcast asks the first alert
        // to close.
        if(messageObject.has("user_id"))
        {
            try
            {
                String aUserIdStr = messageObject.getString("user_id");
                if(aUserIdStr.equalsIgnoreCase(mySession.getUserDetails().getUserId()))
                {
                    showMessage(myContext.getResources().getString(R.string.alert_active_status),myContext.getResources().getString(R.string.admin_alert_iactive), "","admin_changed");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        // getJSONObject throws when "message" is absent, and the catch below ignores it. Messages
        // that carry only cartDetails, status or user_id therefore end here quietly. A required
        // key missing inside a branch also stops it before showMessage, while fields already
        // assigned in that branch keep their new values.
        try
        {
            JSONObject jobject=messageObject.getJSONObject("message");
            String aMessageType = jobject.getString("action");
            String aMessage = jobject.getString("message");
            // key0 is required for every action and is passed on as the order ID. A message
            // without it shows no alert at all, even for actions that use nothing else.
            String aOrderID = jobject.getString("key0");
            // Actions are matched case-insensitively. An action not listed below gets no alert,
            // only the sound and any top-level reactions above.
            if(aMessageType.equalsIgnoreCase("order_accepted"))
            {
                myRestuarantNameStr = jobject.getString("key2");
                myPriceStr = jobject.getString("key3");

                // Here key4 and key5 are read without a has() check, so both must be present. The
                // driver actions instead treat their location objects as optional.
                JSONObject aUserAddobject=jobject.getJSONObject("key4");
                myUserLat=aUserAddobject.getString("lat");
                myUserLong=aUserAddobject.getString("lng");

                JSONObject aRestAddbject=jobject.getJSONObject("key5");
                myRestLat=aRestAddbject.getString("lat");
                myRestLong=aRestAddbject.getString("lng");

                myFoodCountStr = jobject.getString("key6");
                showMessage(myContext.getResources().getString(R.string.alert_order_accepted), aMessage, aOrderID,
                        aMessageType);

            }
            else if(aMessageType.equalsIgnoreCase("driver_accepted"))
            {
                myRestuarantNameStr = jobject.getString("key2");
                // Key numbers mean different things per action. The price is key3 for
                // order_accepted but key4 here, and the food count is key6 there but key3 here.
                myPriceStr = jobject.getString("key4");
                myDriverImageStr  = jobject.getString("key9");
                myDriverNameStr = jobject.getString("key7");
                myFoodCountStr = jobject.getString("key3");
                // If key5 is missing, the user coordinates keep the values from an earlier
                // message, or "0.0" if none came before.
                if(jobject.has("key5"))
                {
                    JSONObject aUserAddobject=jobject.getJSONObject("key5");
                    myUserLat=aUserAddobject.getString("lat");
                    myUserLong=aUserAddobject.getString("lng");
                }

                if(jobject.has("key6"))
                {
                    JSONObject aRestAddbject=jobject.getJSONObject("key6");
                    myRestLat=aRestAddbject.getString("lat");
                    myRestLong=aRestAddbject.getString("lng");
                }


                JSONObject aMobeleobject=jobject.getJSONObject("key8");
                // The dial code and number are joined with no separator. For example, code "+1"
                // and number "5550100" give "+15550100".
                myDriverNumberStr = aMobeleobject.getString("code")+aMobeleobject.getString("number");

                showMessage(myContext.getResources().getString(R.string.alert_driver_accepted), aMessage, aOrderID,
                        aMessageType);

            }
            else if(aMessageType.equalsIgnoreCase("driver_pickedup"))
            {
                myRestuarantNameStr = jobject.getString("key2");
                myPriceStr = jobject.getString("key4");
                myDriverImageStr  = jobject.getString("key9");
                myDriverNameStr = jobject.getString("key7");
                myFoodCountStr = jobject.getString("key3");
                // The tracking ID is read only for this action. It is required here and not
                // checked with has() first.
                myTrackingIdStr = jobject.getString("key10");


                if(jobject.has("key5"))
                {
                    JSONObject aUserAddobject=jobject.getJSONObject("key5");
                    myUserLat=aUserAddobject.getString("lat");
                    myUserLong=aUserAddobject.getString("lng");
                }

                if(jobject.has("key6"))
                {
                    JSONObject aRestAddbject=jobject.getJSONObject("key6");
                    myRestLat=aRestAddbject.getString("lat");
                    myRestLong=aRestAddbject.getString("lng");

                    // The bearing sits inside the key6 object and is optional. When it is absent,
                    // myBearingValueStr keeps its previous value, which starts as an empty string.
                    if(aRestAddbject.has("bearing"))
                    {
                        myBearingValueStr = aRestAddbject.getString("bearing");
                    }

                }


                JSONObject aMobeleobject=jobject.getJSONObject("key8");
                myDriverNumberStr = aMobeleobject.getString("code")+aMobeleobject.getString("number");

                showMessage(myContext.getResources().getString(R.string.alert_driver_pickedup), aMessage, aOrderID,
                        aMessageType);

            }
            else if(aMessageType.equalsIgnoreCase("driver_deliverd"))
            {

                // This action and the ones after it read no extra keys. The alert gets only the
                // title, the text and the order ID.
                showMessage(myContext.getResources().getString(R.string.alert_orde_delivered), aMessage, aOrderID,
                        aMessageType);

            }
            else if(aMessageType.equalsIgnoreCase("order_failed"))
            {

                showMessage(myContext.getResources().getString(R.string.alert_order_failed), aMessage, aOrderID,
                        aMessageType);

            }
            else if(aMessageType.equalsIgnoreCase("admin_notification"))
            {
                // Unlike the other actions, the title here comes from the message text itself, and
                // the body comes from key2 instead of a string resource.
                showMessage(jobject.getString("message"),jobject.getString("key2"), aOrderID,
                        aMessageType);

            }
            else if(aMessageType.equalsIgnoreCase("order_rejected"))
            {

                showMessage(myContext.getResources().getString(R.string.alert_order_rejected), aMessage, aOrderID,
                        aMessageType);

            }
            else if(aMessageType.equalsIgnoreCase("admin_cancel"))
            {

                showMessage(myContext.getResources().getString(R.string.alert_order_cancelled), aMessage, aOrderID,
                        aMessageType);

            }
            else if(aMessageType.equalsIgnoreCase("order_outfdelivery"))
            {

                showMessage(myContext.getResources().getString(R.string.alert_order_delivery), aMessage, aOrderID,
                        aMessageType);

            }

        }

        catch (Exception e)
        {

        }


    }
    /**
     * Launches PushNotificationAlert with the same sixteen extras in every branch. Only
     * order_accepted, driver_accepted and driver_pickedup fill any extras from the instance
     * fields. Those three rely on onHandleSocketJSON having set the fields just before the call.
     */
    private void showMessage(String aTitle, String aMessage, String aOrderID, String aMessageType)
    {
        Log.e("ok","ok "+aMessage);


        Intent finish_PushNotificationAlert = new Intent();
        finish_PushNotificationAlert.setAction("com.package.finish.PushNotificationAlert");
        // Sent before the type check. Even a message type with no branch below still asks any
        // alert currently shown to close.
        myContext.sendBroadcast(finish_PushNotificationAlert);

        // An accepted order carries restaurant, price, food count and both coordinate pairs. The
        // driver, tracking and bearing extras are sent empty because no driver is assigned yet.
        if(aMessageType.equalsIgnoreCase("order_accepted"))
        {
            Intent intent1 = new Intent(myContext, PushNotificationAlert.class);
            intent1.putExtra("TITLE_INTENT",aTitle);
            intent1.putExtra("MESSAGE_INTENT",aMessage);
            intent1.putExtra("ORDER_ID_INTENT",aOrderID);
            intent1.putExtra("ORDER_ACTION",aMessageType);
            intent1.putExtra("ORDER_REST_NAME",myRestuarantNameStr);
            intent1.putExtra("ORDER_PRICE",myPriceStr);
            intent1.putExtra("DRIVER_IMAGE","");
            intent1.putExtra("DRIVER_NUMBER","");
            intent1.putExtra("DRIVER_NAME","");
            intent1.putExtra("USER_LAT",myUserLat);
            intent1.putExtra("USER_LONG",myUserLong);
            intent1.putExtra("REST_LAT",myRestLat);
            intent1.putExtra("REST_LONG",myRestLong);
            intent1.putExtra("TRACKING_ID","");
            intent1.putExtra("FOOD_COUNT",myFoodCountStr);
            intent1.putExtra("BEARING_VALUE","");
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myContext.startActivity(intent1);
        }
        else if(aMessageType.equalsIgnoreCase("driver_accepted"))
        {
            Intent intent1 = new Intent(myContext, PushNotificationAlert.class);
            intent1.putExtra("TITLE_INTENT",aTitle);
            intent1.putExtra("MESSAGE_INTENT",aMessage);
            intent1.putExtra("ORDER_ID_INTENT",aOrderID);
            intent1.putExtra("ORDER_ACTION",aMessageType);
            intent1.putExtra("ORDER_REST_NAME",myRestuarantNameStr);
            intent1.putExtra("ORDER_PRICE",myPriceStr);
            intent1.putExtra("DRIVER_IMAGE",myDriverImageStr);
            intent1.putExtra("DRIVER_NUMBER",myDriverNumberStr);
            intent1.putExtra("DRIVER_NAME",myDriverNameStr);
            intent1.putExtra("USER_LAT",myUserLat);
            intent1.putExtra("USER_LONG",myUserLong);
            intent1.putExtra("REST_LAT",myRestLat);
            intent1.putExtra("REST_LONG",myRestLong);
            intent1.putExtra("FOOD_COUNT",myFoodCountStr);
            intent1.putExtra("TRACKING_ID","");
            intent1.putExtra("BEARING_VALUE","");
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myContext.startActivity(intent1);
        }
        else if(aMessageType.equalsIgnoreCase("driver_pickedup"))
        {
            Intent intent1 = new Intent(myContext, PushNotificationAlert.class);
            intent1.putExtra("TITLE_INTENT",aTitle);
            intent1.putExtra("MESSAGE_INTENT",aMessage);
            intent1.putExtra("ORDER_ID_INTENT",aOrderID);
            intent1.putExtra("ORDER_ACTION",aMessageType);
            intent1.putExtra("ORDER_REST_NAME",myRestuarantNameStr);
            intent1.putExtra("ORDER_PRICE",myPriceStr);
            intent1.putExtra("DRIVER_IMAGE",myDriverImageStr);
            intent1.putExtra("DRIVER_NUMBER",myDriverNumberStr);
            intent1.putExtra("DRIVER_NAME",myDriverNameStr);
            intent1.putExtra("USER_LAT",myUserLat);
            intent1.putExtra("USER_LONG",myUserLong);
            intent1.putExtra("REST_LAT",myRestLat);
            intent1.putExtra("REST_LONG",myRestLong);
            intent1.putExtra("FOOD_COUNT",myFoodCountStr);
            intent1.putExtra("TRACKING_ID",myTrackingIdStr);
            intent1.putExtra("BEARING_VALUE",myBearingValueStr);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myContext.startActivity(intent1);
        }
        else if(aMessageType.equalsIgnoreCase("driver_deliverd"))
        {
            Intent intent1 = new Intent(myContext, PushNotificationAlert.class);
            intent1.putExtra("TITLE_INTENT",aTitle);
            intent1.putExtra("MESSAGE_INTENT",aMessage);
            intent1.putExtra("ORDER_ID_INTENT",aOrderID);
            intent1.putExtra("ORDER_ACTION",aMessageType);
            intent1.putExtra("ORDER_REST_NAME","");
            intent1.putExtra("ORDER_PRICE","");
            intent1.putExtra("DRIVER_IMAGE","");
            intent1.putExtra("DRIVER_NUMBER","");
            intent1.putExtra("DRIVER_NAME","");
            intent1.putExtra("USER_LAT","");
            intent1.putExtra("USER_LONG","");
            intent1.putExtra("REST_LAT","");
            intent1.putExtra("REST_LONG","");
            intent1.putExtra("FOOD_COUNT","");
            intent1.putExtra("TRACKING_ID","");
            intent1.putExtra("BEARING_VALUE","");
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myContext.startActivity(intent1);
        }
        else if(aMessageType.equalsIgnoreCase("order_outfdelivery"))
        {
            Intent intent1 = new Intent(myContext, PushNotificationAlert.class);
            intent1.putExtra("TITLE_INTENT",aTitle);
            intent1.putExtra("MESSAGE_INTENT",aMessage);
            intent1.putExtra("ORDER_ID_INTENT",aOrderID);
            intent1.putExtra("ORDER_ACTION",aMessageType);
            intent1.putExtra("ORDER_REST_NAME","");
            intent1.putExtra("ORDER_PRICE","");
            intent1.putExtra("DRIVER_IMAGE","");
            intent1.putExtra("DRIVER_NUMBER","");
            intent1.putExtra("DRIVER_NAME","");
            intent1.putExtra("USER_LAT","");
            intent1.putExtra("USER_LONG","");
            intent1.putExtra("REST_LAT","");
            intent1.putExtra("REST_LONG","");
            intent1.putExtra("FOOD_COUNT","");
            intent1.putExtra("TRACKING_ID","");
            intent1.putExtra("BEARING_VALUE","");
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myContext.startActivity(intent1);
        }
        else if(aMessageType.equalsIgnoreCase("order_failed"))
        {
            Intent intent1 = new Intent(myContext, PushNotificationAlert.class);
            intent1.putExtra("TITLE_INTENT",aTitle);
            intent1.putExtra("MESSAGE_INTENT",aMessage);
            intent1.putExtra("ORDER_ID_INTENT",aOrderID);
            intent1.putExtra("ORDER_ACTION",aMessageType);
            intent1.putExtra("ORDER_REST_NAME","");
            intent1.putExtra("ORDER_PRICE","");
            intent1.putExtra("DRIVER_IMAGE","");
            intent1.putExtra("DRIVER_NUMBER","");
            intent1.putExtra("DRIVER_NAME","");
            intent1.putExtra("USER_LAT","");
            intent1.putExtra("USER_LONG","");
            intent1.putExtra("REST_LAT","");
            intent1.putExtra("REST_LONG","");
            intent1.putExtra("FOOD_COUNT","");
            intent1.putExtra("TRACKING_ID","");
            intent1.putExtra("BEARING_VALUE","");
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myContext.startActivity(intent1);
        }
        else if(aMessageType.equalsIgnoreCase("order_rejected"))
        {
            Intent intent1 = new Intent(myContext, PushNotificationAlert.class);
            intent1.putExtra("TITLE_INTENT",aTitle);
            intent1.putExtra("MESSAGE_INTENT",aMessage);
            intent1.putExtra("ORDER_ID_INTENT",aOrderID);
            intent1.putExtra("ORDER_ACTION",aMessageType);
            intent1.putExtra("ORDER_REST_NAME","");
            intent1.putExtra("ORDER_PRICE","");
            intent1.putExtra("DRIVER_IMAGE","");
            intent1.putExtra("DRIVER_NUMBER","");
            intent1.putExtra("DRIVER_NAME","");
            intent1.putExtra("USER_LAT","");
            intent1.putExtra("USER_LONG","");
            intent1.putExtra("REST_LAT","");
            intent1.putExtra("REST_LONG","");
            intent1.putExtra("FOOD_COUNT","");
            intent1.putExtra("TRACKING_ID","");
            intent1.putExtra("BEARING_VALUE","");
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myContext.startActivity(intent1);
        }
        else if(aMessageType.equalsIgnoreCase("admin_changed"))
        {
            Intent intent1 = new Intent(myContext, PushNotificationAlert.class);
            intent1.putExtra("TITLE_INTENT",aTitle);
            intent1.putExtra("MESSAGE_INTENT",aMessage);
            intent1.putExtra("ORDER_ID_INTENT",aOrderID);
            intent1.putExtra("ORDER_ACTION",aMessageType);
            intent1.putExtra("ORDER_REST_NAME","");
            intent1.putExtra("ORDER_PRICE","");
            intent1.putExtra("DRIVER_IMAGE","");
            intent1.putExtra("DRIVER_NUMBER","");
            intent1.putExtra("DRIVER_NAME","");
            intent1.putExtra("USER_LAT","");
            intent1.putExtra("USER_LONG","");
            intent1.putExtra("REST_LAT","");
            intent1.putExtra("REST_LONG","");
            intent1.putExtra("FOOD_COUNT","");
            intent1.putExtra("TRACKING_ID","");
            intent1.putExtra("BEARING_VALUE","");
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myContext.startActivity(intent1);
        }
        else if(aMessageType.equalsIgnoreCase("admin_notification"))
        {
            Intent intent1 = new Intent(myContext, PushNotificationAlert.class);
            intent1.putExtra("TITLE_INTENT",aTitle);
            intent1.putExtra("MESSAGE_INTENT",aMessage);
            intent1.putExtra("ORDER_ID_INTENT",aOrderID);
            intent1.putExtra("ORDER_ACTION",aMessageType);
            intent1.putExtra("ORDER_REST_NAME","");
            intent1.putExtra("ORDER_PRICE","");
            intent1.putExtra("DRIVER_IMAGE","");
            intent1.putExtra("DRIVER_NUMBER","");
            intent1.putExtra("DRIVER_NAME","");
            intent1.putExtra("USER_LAT","");
            intent1.putExtra("USER_LONG","");
            intent1.putExtra("REST_LAT","");
            intent1.putExtra("REST_LONG","");
            intent1.putExtra("FOOD_COUNT","");
            intent1.putExtra("TRACKING_ID","");
            intent1.putExtra("BEARING_VALUE","");
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myContext.startActivity(intent1);
        }
        else if(aMessageType.equalsIgnoreCase("admin_cancel"))
        {
            Intent intent1 = new Intent(myContext, PushNotificationAlert.class);
            intent1.putExtra("TITLE_INTENT",aTitle);
            intent1.putExtra("MESSAGE_INTENT",aMessage);
            intent1.putExtra("ORDER_ID_INTENT",aOrderID);
            intent1.putExtra("ORDER_ACTION",aMessageType);
            intent1.putExtra("ORDER_REST_NAME","");
            intent1.putExtra("ORDER_PRICE","");
            intent1.putExtra("DRIVER_IMAGE","");
            intent1.putExtra("DRIVER_NUMBER","");
            intent1.putExtra("DRIVER_NAME","");
            intent1.putExtra("USER_LAT","");
            intent1.putExtra("USER_LONG","");
            intent1.putExtra("REST_LAT","");
            intent1.putExtra("REST_LONG","");
            intent1.putExtra("FOOD_COUNT","");
            intent1.putExtra("TRACKING_ID","");
            intent1.putExtra("BEARING_VALUE","");
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myContext.startActivity(intent1);
        }
    }

}
