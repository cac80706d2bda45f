/*
 * Receives Firebase Cloud Messaging data messages, parses their payload as JSON and posts a system
 * notification whose tap opens an app screen chosen by the message's action. onMessageReceived
 * turns the data map's string form into a JSONObject and passes it to handleDataMessage. That
 * method either routes admin messages to showAdminNotification, or copies order, restaurant,
 * driver and location values into instance fields and then calls showNotification.
 * showNotification reads those fields back into Intent extras, so the assignments must finish
 * first, and fields keep values from earlier messages when a later payload omits them.
 */
package com.zennovel.FCM;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.bookingactivities.OrderStatusActivity;
import com.zennovel.activities.orders.OrderTabActivity;
import com.zennovel.commonvalues.Commonvalues;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService implements Commonvalues {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Order and driver details shared between handleDataMessage and showNotification; all start
     * empty except myOrderActionStr, which stays null until an order, driver-accepted or pickup
     * action sets it.
     */
    private String myDriverImageStr = "", myDriverNameStr = "", myDriverNumberStr = "", myPriceStr = "", myOrderIdStr = "", myOrderActionStr, myRestuarantNameStr = "";
    private String Job_status_message = "";
    /**
     * Coordinates are kept as the raw strings from the payload and are never parsed to numbers
     * here.
     */
    private String myUserLat = "";
    private String myUserLong = "";
    private String myRestLat = "";
    private String myRestLong = "";
    /**
     * Set only by a driver_pickedup message carrying key10, and forwarded only for that action.
     */
    private String myTrackingIDStr = "";
    private String myFoodCountStr = "";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage != null && remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());
            try {
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handleDataMessage(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * Expects the parsed payload to hold a nested "data" object; a missing object or a missing
     * required key throws JSONException, which is logged, and then no notification is shown.
     */
    private void handleDataMessage(JSONObject json) {
        Log.e(TAG, "push json: " + json.toString());
        try {
            JSONObject data = json.getJSONObject("data");
            Log.e("FCM Notification", data.toString(1));

            // Admin messages are recognised by key3 rather than by the action field, so they need
            // no "action" key.
            if (data.has("key3") && data.getString("key3").equalsIgnoreCase("admin_notification")) {
                String titleStr = data.getString("key3");
                String aMessageStr = data.getString("message");
                String AddressStr = data.getString("key2");
                // Arguments map by position: key3 becomes the action, the "message" value becomes
                // the title and key2 becomes the body text.
                showAdminNotification(titleStr, aMessageStr, AddressStr);
            } else {
                // A missing "action" key throws here and drops the message. Keys mean different
                // things per action: for order_accepted the price is in key3, while for the driver
                // actions the price is in key4 and key3 holds the food count.
                if ((data.getString("action").equalsIgnoreCase("order_accepted"))) {
                    myRestuarantNameStr = data.getString("key2");
                    myPriceStr = data.getString("key3");
                    myOrderIdStr = data.getString("key0");
                    myFoodCountStr = data.getString("key6");
                    myOrderActionStr = "order_accepted";
                    // For order_accepted both location objects are required; if key4 or key5 is
                    // absent, getJSONObject throws and nothing is shown.
                    JSONObject aUserAddobject = data.getJSONObject("key4");
                    myUserLat = aUserAddobject.getString("lat");
                    myUserLong = aUserAddobject.getString("lng");
                    JSONObject aRestAddbject = data.getJSONObject("key5");
                    myRestLat = aRestAddbject.getString("lat");
                    myRestLong = aRestAddbject.getString("lng");
                } else if (data.getString("action").equalsIgnoreCase("driver_accepted")) {
                    myRestuarantNameStr = data.getString("key2");
                    myPriceStr = data.getString("key4");
                    myFoodCountStr = data.getString("key3");
                    myDriverImageStr = data.getString("key9");
                    myOrderIdStr = data.getString("key0");
                    myDriverNameStr = data.getString("key7");
                    myOrderActionStr = "driver_accepted";
                    JSONObject aMobeleobject = data.getJSONObject("key8");
                    // The country code and number are joined with no separator, so code "+91" and
                    // number "98765" give "+9198765".
                    myDriverNumberStr = aMobeleobject.getString("code") + aMobeleobject.getString("number");
                    // Locations are optional for driver actions; when absent, the coordinates from
                    // the previous message on this service instance stay in the fields and are
                    // sent again.
                    if (data.has("key5")) {
                        JSONObject aUserAddobject = data.getJSONObject("key5");
                        myUserLat = aUserAddobject.getString("lat");
                        myUserLong = aUserAddobject.getString("lng");
                    }
                    if (data.has("key6")) {
                        JSONObject aRestAddbject = data.getJSONObject("key6");
                        myRestLat = aRestAddbject.getString("lat");
                        myRestLong = aRestAddbject.getString("lng");
                    }
                } else if (data.getString("action").equalsIgnoreCase("driver_pickedup")) {
                    myRestuarantNameStr = data.getString("key2");
                    myPriceStr = data.getString("key4");
                    myFoodCountStr = data.getString("key3");
                    myDriverImageStr = data.getString("key9");
                    myOrderIdStr = data.getString("key0");
                    myDriverNameStr = data.getString("key7");
                    JSONObject aMobeleobject = data.getJSONObject("key8");
                    myDriverNumberStr = aMobeleobject.getString("code") + aMobeleobject.getString("number");
                    if (data.has("key5")) {
                        JSONObject aUserAddobject = data.getJSONObject("key5");
                        myUserLat = aUserAddobject.getString("lat");
                        myUserLong = aUserAddobject.getString("lng");
                    }
                    if (data.has("key6")) {
                        JSONObject aRestAddbject = data.getJSONObject("key6");
                        myRestLat = aRestAddbject.getString("lat");
                        myRestLong = aRestAddbject.getString("lng");
                    }
                    // Without key10 the tracking ID keeps whatever an earlier pickup message
                    // stored, or stays empty.
                    if (data.has("key10")) {
                        myTrackingIDStr = data.getString("key10");
                    }
                    myOrderActionStr = "driver_pickedup";
                }
                // Runs for every non-admin action, including ones that match none of the branches
                // above (such as order_rejected), in which case the fields are left as they were
                // and only the action selects the screen.
                showNotification(data.getString("message"), data.getString("action"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Posts the admin notification. aTitleStr is shown as the notification title only on Android O
     * and later; older versions use it as the ticker and show the app name as the title.
     */
    private void showAdminNotification(String aActionStr, String aTitleStr, String aMessageStr)
    {
        try   {
            Intent intent;
            // The shown caller only calls this after the same case-insensitive check, so the title
            // and body always travel to HomeActivity as push_title and push_content extras.
            if (aActionStr.equalsIgnoreCase("admin_notification"))
            {
                intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.putExtra("push_content", aMessageStr);
                intent.putExtra("push_title", aTitleStr);
            }
            else
            {
                intent = new Intent(getApplicationContext(), HomeActivity.class);
            }
            NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Both notification methods use request code 1 for their PendingIntent.
            final PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 1, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

            // This compat builder is only used on the pre-O path below.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
            String name = "Harbor Meals";
            String desc = "this is notific";
            int important = android.app.NotificationManager.IMPORTANCE_DEFAULT;
            // Android O and later need a notification channel. Creating a channel whose ID already
            // exists does not add a second one, so calling this on every message is allowed.
            // Badges are turned off for this channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String ChannelID=getResources().getString(R.string.default_notification_channel_id);
                NotificationManager mNotific = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel mChannel = new NotificationChannel(ChannelID,name, important);
                mChannel.setDescription(desc);
                mChannel.setLightColor(Color.CYAN);
                mChannel.canShowBadge();
                mChannel.setShowBadge(false);
                mNotific.createNotificationChannel(mChannel);
                Notification n  = new Notification.Builder(getApplicationContext(),ChannelID)
                        .setContentTitle(aTitleStr)
                        .setContentText(aMessageStr)
                        .setBadgeIconType(Notification.BADGE_ICON_SMALL)
                        .setContentIntent(contentIntent)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setAutoCancel(true)
                        .setChannelId(getResources().getString(R.string.default_notification_channel_id))
                        .build();
                // ID 101 is also used by showNotification on O and later, so each new notification
                // replaces the one shown before it.
                mNotific.notify(101, n);
            } else {

                // Before O there are no channels, so sound, lights and priority are set on the
                // notification itself.
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Resources res = getResources();

                // The title is the app name resource, the ticker is aTitleStr and the text is the
                // body. The lights blink red, on for 100 ms and off for 2000 ms.
                builder.setContentIntent(contentIntent)
                        .setSmallIcon(R.drawable.icon_notification_small)
                        .setLargeIcon(BitmapFactory.decodeResource(res, R.mipmap.ic_launcher))
                        .setTicker(aTitleStr)
                        .setColor(getResources().getColor(R.color.colorPrimary))
                        .setWhen(System.currentTimeMillis())

                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setLights(Color.RED, 100, 2000)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setContentText(aMessageStr)
                        .setContentIntent(contentIntent);
                Notification n = builder.getNotification();
                // OR-ing in DEFAULT_ALL keeps any default flags already set and adds the default
                // sound, vibration and lights.
                n.defaults |= Notification.DEFAULT_ALL;
                // Pre-O notifications use ID 0, which showNotification also uses, so a later
                // message replaces an earlier one.
                nm.notify(0, n);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }



    /**
     * Picks the target screen from the action and fills its extras from the fields that
     * handleDataMessage set just before. Every OrderStatusActivity intent carries SCREEN_TYPE
     * "notification" and an empty BEARING_VALUE.
     */
    private void showNotification(String aMessageStr, String aActionStr) {
        try {
            Intent intent;
            // For order_accepted the driver image, number and name and the tracking ID are sent as
            // empty strings, even if earlier messages filled the driver fields.
            if (aActionStr.equalsIgnoreCase("order_accepted")) {
                intent = new Intent(getApplicationContext(), OrderStatusActivity.class);
                intent.putExtra("ORDER_ID_INTENT",myOrderIdStr);
                intent.putExtra("ORDER_REST_NAME",myRestuarantNameStr);
                intent.putExtra("ORDER_ACTION",myOrderActionStr);
                intent.putExtra("ORDER_PRICE",myPriceStr);
                intent.putExtra("DRIVER_IMAGE","");
                intent.putExtra("DRIVER_NUMBER","");
                intent.putExtra("DRIVER_NAME","");
                intent.putExtra("USER_LAT",myUserLat);
                intent.putExtra("USER_LONG",myUserLong);
                intent.putExtra("REST_LAT",myRestLat);
                intent.putExtra("REST_LONG",myRestLong);
                intent.putExtra("FOOD_COUNT",myFoodCountStr);
                intent.putExtra("SCREEN_TYPE","notification");
                intent.putExtra("TRACKING_ID","");
                intent.putExtra("BEARING_VALUE","");
            }else if (aActionStr.equalsIgnoreCase("driver_accepted")) {
                intent = new Intent(getApplicationContext(), OrderStatusActivity.class);
                intent.putExtra("ORDER_ID_INTENT",myOrderIdStr);
                intent.putExtra("ORDER_REST_NAME",myRestuarantNameStr);
                intent.putExtra("ORDER_ACTION",myOrderActionStr);
                intent.putExtra("ORDER_PRICE",myPriceStr);
                intent.putExtra("DRIVER_IMAGE",myDriverImageStr);
                intent.putExtra("DRIVER_NUMBER",myDriverNumberStr);
                intent.putExtra("DRIVER_NAME",myDriverNameStr);
                intent.putExtra("USER_LAT",myUserLat);
                intent.putExtra("USER_LONG",myUserLong);
                intent.putExtra("REST_LAT",myRestLat);
                intent.putExtra("REST_LONG",myRestLong);
                intent.putExtra("FOOD_COUNT",myFoodCountStr);
                intent.putExtra("SCREEN_TYPE","notification");
                intent.putExtra("TRACKING_ID","");
                intent.putExtra("BEARING_VALUE","");
            }else if (aActionStr.equalsIgnoreCase("driver_pickedup")) {
                intent = new Intent(getApplicationContext(), OrderStatusActivity.class);
                intent.putExtra("ORDER_ID_INTENT",myOrderIdStr);
                intent.putExtra("ORDER_REST_NAME",myRestuarantNameStr);
                intent.putExtra("ORDER_ACTION",myOrderActionStr);
                intent.putExtra("ORDER_PRICE",myPriceStr);
                intent.putExtra("DRIVER_IMAGE",myDriverImageStr);
                intent.putExtra("DRIVER_NUMBER",myDriverNumberStr);
                intent.putExtra("DRIVER_NAME",myDriverNameStr);
                intent.putExtra("USER_LAT",myUserLat);
                intent.putExtra("USER_LONG",myUserLong);
                intent.putExtra("REST_LAT",myRestLat);
                intent.putExtra("REST_LONG",myRestLong);
                intent.putExtra("SCREEN_TYPE","notification");
                intent.putExtra("TRACKING_ID",myTrackingIDStr);
                intent.putExtra("FOOD_COUNT",myFoodCountStr);
                intent.putExtra("BEARING_VALUE","");
            } else if (aActionStr.equalsIgnoreCase("order_rejected"))
            {
                intent = new Intent(getApplicationContext(), OrderTabActivity.class);
                intent.putExtra("tag", "push");
            }
            else if (aActionStr.equalsIgnoreCase("admin_cancel"))
            {
                intent = new Intent(getApplicationContext(), OrderTabActivity.class);
                intent.putExtra("tag", "push");
            }
            else if (aActionStr.equalsIgnoreCase("admin_notification"))
            {
                intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.putExtra("tag", "push");
            }
            else
            {
                // Unknown actions open HomeActivity without extras, so every message that gets
                // here still shows a notification.
                intent = new Intent(getApplicationContext(), HomeActivity.class);
            }
            NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            final PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 1, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
            String name = "Cobalt Dine";
            String desc = "this is notific";
            // Order updates use channel "my_channel_01" at high importance with badges shown. This
            // is a separate channel from the admin one, which uses default importance and no
            // badge.
            int important = android.app.NotificationManager.IMPORTANCE_HIGH;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationManager mNotific=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel mChannel = new NotificationChannel("my_channel_01",name, important);
                mChannel.setDescription(desc);
                mChannel.setLightColor(Color.CYAN);
                mChannel.canShowBadge();
                mChannel.setShowBadge(true);
                mNotific.createNotificationChannel(mChannel);
                // On O and later the message text is used as both the title and the body, and the
                // badge count is fixed at 1.
                Notification n  = new Notification.Builder(this, "my_channel_01")
                        .setContentTitle(aMessageStr)
                        .setContentText(aMessageStr)
                        .setBadgeIconType(Notification.BADGE_ICON_SMALL)
                        .setNumber(1)
                        .setContentIntent(contentIntent)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setAutoCancel(true)
                        .build();
                mNotific.notify(101, n);
            } else {

                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Resources res = getResources();

                // Same pre-O build as the admin notification, except that the ticker shows the
                // message text.
                builder.setContentIntent(contentIntent)
                        .setSmallIcon(R.drawable.icon_notification_small)
                        .setLargeIcon(BitmapFactory.decodeResource(res, R.mipmap.ic_launcher))
                        .setTicker(aMessageStr)
                        .setColor(getResources().getColor(R.color.colorPrimary))
                        .setWhen(System.currentTimeMillis())

                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setLights(Color.RED, 100, 2000)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setContentText(aMessageStr)
                        .setContentIntent(contentIntent);
                Notification n = builder.getNotification();
                n.defaults |= Notification.DEFAULT_ALL;
                nm.notify(0, n);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
