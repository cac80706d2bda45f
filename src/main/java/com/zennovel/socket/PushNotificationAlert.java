/*
 * Shows a dialog-style screen for a pushed order event, with its title and message and the order,
 * driver and location details taken from the launching intent. When OK is tapped, ORDER_ACTION
 * decides what happens next. Progress actions open OrderStatusActivity and forward the details to
 * it. Final outcomes reset the cart flag and restart HomeActivity in a fresh task. "admin_changed"
 * sends a logout request and moves to the pre-login screen on success. The notice actions just
 * close the alert. Any sender can also close it by broadcasting
 * "com.package.finish.PushNotificationAlert", which the receiver registered at creation and
 * released in onDestroy picks up.
 */
package com.zennovel.socket;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.bookingactivities.OrderStatusActivity;
import com.zennovel.activities.login.FinalPreLoginActivty;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.preference.SharedPreference;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationAlert extends Activity implements View.OnClickListener, Commonvalues {

	private String myTitleStr;
	private String myMessageStr;
	private String myOrderIdStr;
	private String myOrderActionStr;
	/**
	 * These "" defaults are replaced by whatever the intent holds, which becomes null when the
	 * matching extra is absent, because getIntentValues assigns these three without a check.
	 */
	private String myRestuarantNameStr = "", myPriceStr = "", myFoodCountStr = "";
	private TextView myTitleTXT, myMessageTXT, myOkTXT;
	private SharedPreference mySession;
	private RefreshReceiver myFinishReceiver;
	/**
	 * These fields stay "" unless the intent carries a non-empty value for the matching extra.
	 */
	private String myTrackingIdStr = "", myBearinValueStr = "", myDriverImageStr = "", myDriverNumberStr = "", myDriverNuameStr = "";
	private String myUserLat = "", myUserLong = "", myRestLat = "", myRestLong = "";
	/**
	 * Holds the logout request made from the "admin_changed" branch.
	 */
	private ServiceRequest myRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_socket);
		// Touches outside the dialog do not close it, and onKeyDown blocks the first back press,
		// so the OK button is the only way the user can close it.
		setFinishOnTouchOutside(false);
		// This must run before ClassAndWidgetInitialize, because setValues writes myTitleStr and
		// myMessageStr into the views.
		getIntentValues();
		ClassAndWidgetInitialize();
	}

	private void getIntentValues() {
		Intent aIntent = getIntent();
		myTitleStr = aIntent.getStringExtra("TITLE_INTENT");
		myMessageStr = aIntent.getStringExtra("MESSAGE_INTENT");
		myOrderIdStr = aIntent.getStringExtra("ORDER_ID_INTENT");
		myOrderActionStr = aIntent.getStringExtra("ORDER_ACTION");
		myRestuarantNameStr = aIntent.getStringExtra("ORDER_REST_NAME");
		myPriceStr = aIntent.getStringExtra("ORDER_PRICE");
		myFoodCountStr = aIntent.getStringExtra("FOOD_COUNT");
		// Each guarded extra must be present, since equalsIgnoreCase is called on the value. An
		// empty value leaves the field at "", which is the same result the assignment would give.
		if (!aIntent.getStringExtra("USER_LAT").equalsIgnoreCase(""))
			myUserLat = aIntent.getStringExtra("USER_LAT");
		if (!aIntent.getStringExtra("USER_LONG").equalsIgnoreCase(""))
			myUserLong = aIntent.getStringExtra("USER_LONG");
		if (!aIntent.getStringExtra("REST_LAT").equalsIgnoreCase(""))
			myRestLat = aIntent.getStringExtra("REST_LAT");
		if (!aIntent.getStringExtra("REST_LONG").equalsIgnoreCase(""))
			myRestLong = aIntent.getStringExtra("REST_LONG");
		if (!aIntent.getStringExtra("TRACKING_ID").equalsIgnoreCase(""))
			myTrackingIdStr = aIntent.getStringExtra("TRACKING_ID");
		if (!aIntent.getStringExtra("BEARING_VALUE").equalsIgnoreCase(""))
			myBearinValueStr = aIntent.getStringExtra("BEARING_VALUE");
		if (!aIntent.getStringExtra("DRIVER_IMAGE").equalsIgnoreCase(""))
			myDriverImageStr = aIntent.getStringExtra("DRIVER_IMAGE");
		if (!aIntent.getStringExtra("DRIVER_NUMBER").equalsIgnoreCase(""))
			myDriverNumberStr = aIntent.getStringExtra("DRIVER_NUMBER");
		if (!aIntent.getStringExtra("DRIVER_NAME").equalsIgnoreCase(""))
			myDriverNuameStr = aIntent.getStringExtra("DRIVER_NAME");
	}

	private void ClassAndWidgetInitialize() {
		mySession = new SharedPreference(PushNotificationAlert.this);
		myTitleTXT = (TextView) findViewById(R.id.dialog_socket_TXT_title);
		myMessageTXT = (TextView) findViewById(R.id.dialog_socket_TXT_message);
		myOkTXT = (TextView) findViewById(R.id.dialog_socket_TXT_ok);
		setValues();
		myFinishReceiver = new RefreshReceiver();
		IntentFilter aInFilter = new IntentFilter();
		aInFilter.addAction("com.package.finish.PushNotificationAlert");
		// The receiver stays registered until onDestroy. A broadcast with this action closes the
		// alert even if the user never taps OK.
		registerReceiver(myFinishReceiver, aInFilter);
		clickListener();
	}

	private void clickListener() {
		myOkTXT.setOnClickListener(this);
	}

	private void setValues() {
		myMessageTXT.setText(myMessageStr);
		myTitleTXT.setText(myTitleStr);
	}

	/**
	 * This receiver finishes the enclosing activity when it gets the finish action. It checks the
	 * action string, even though the filter already limits delivery to that one action.
	 */
	public class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.package.finish.PushNotificationAlert")) {
				finish();
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_socket_TXT_ok:
			// Actions are matched case-insensitively, so "DRIVER_ACCEPTED" takes the second
			// branch. myOrderActionStr must be non-null here. An action that matches no branch
			// leaves the alert open.
			if (myOrderActionStr.equalsIgnoreCase("order_accepted")) {
				// For "order_accepted", empty strings are sent for the driver image, number and
				// name and for the food count, whatever the incoming extras held. None of the
				// three status branches call finish(), so the alert stays in the back stack under
				// OrderStatusActivity.
				Intent orderStatusIntent = new Intent(PushNotificationAlert.this, OrderStatusActivity.class);
				orderStatusIntent.putExtra("ORDER_ID_INTENT", myOrderIdStr);
				orderStatusIntent.putExtra("ORDER_REST_NAME", myRestuarantNameStr);
				orderStatusIntent.putExtra("ORDER_ACTION", myOrderActionStr);
				orderStatusIntent.putExtra("ORDER_PRICE", myPriceStr);
				orderStatusIntent.putExtra("DRIVER_IMAGE", "");
				orderStatusIntent.putExtra("DRIVER_NUMBER", "");
				orderStatusIntent.putExtra("DRIVER_NAME", "");
				orderStatusIntent.putExtra("USER_LAT", myUserLat);
				orderStatusIntent.putExtra("USER_LONG", myUserLong);
				orderStatusIntent.putExtra("REST_LAT", myRestLat);
				orderStatusIntent.putExtra("REST_LONG", myRestLong);
				orderStatusIntent.putExtra("FOOD_COUNT", "");
				orderStatusIntent.putExtra("SCREEN_TYPE", "notification");
				orderStatusIntent.putExtra("BEARING_VALUE", myBearinValueStr);
				orderStatusIntent.putExtra("TRACKING_ID", myTrackingIdStr);
				PushNotificationAlert.this.startActivity(orderStatusIntent);
			} else if (myOrderActionStr.equalsIgnoreCase("driver_accepted")) {
				// "driver_accepted" forwards every stored field, including the driver details and
				// the food count, and marks the screen as opened from a notification.
				Intent orderStatusIntent = new Intent(PushNotificationAlert.this, OrderStatusActivity.class);
				orderStatusIntent.putExtra("ORDER_ID_INTENT", myOrderIdStr);
				orderStatusIntent.putExtra("ORDER_REST_NAME", myRestuarantNameStr);
				orderStatusIntent.putExtra("ORDER_ACTION", myOrderActionStr);
				orderStatusIntent.putExtra("ORDER_PRICE", myPriceStr);
				orderStatusIntent.putExtra("DRIVER_IMAGE", myDriverImageStr);
				orderStatusIntent.putExtra("DRIVER_NUMBER", myDriverNumberStr);
				orderStatusIntent.putExtra("DRIVER_NAME", myDriverNuameStr);
				orderStatusIntent.putExtra("USER_LAT", myUserLat);
				orderStatusIntent.putExtra("USER_LONG", myUserLong);
				orderStatusIntent.putExtra("REST_LAT", myRestLat);
				orderStatusIntent.putExtra("SCREEN_TYPE", "notification");
				orderStatusIntent.putExtra("REST_LONG", myRestLong);
				orderStatusIntent.putExtra("FOOD_COUNT", myFoodCountStr);
				orderStatusIntent.putExtra("BEARING_VALUE", myBearinValueStr);
				orderStatusIntent.putExtra("TRACKING_ID", myTrackingIdStr);
				PushNotificationAlert.this.startActivity(orderStatusIntent);
			} else if (myOrderActionStr.equalsIgnoreCase("driver_pickedup")) {
				// "driver_pickedup" builds the same extras as "driver_accepted"; only the
				// ORDER_ACTION value differs.
				Intent orderStatusIntent = new Intent(PushNotificationAlert.this, OrderStatusActivity.class);
				orderStatusIntent.putExtra("ORDER_ID_INTENT", myOrderIdStr);
				orderStatusIntent.putExtra("ORDER_REST_NAME", myRestuarantNameStr);
				orderStatusIntent.putExtra("ORDER_ACTION", myOrderActionStr);
				orderStatusIntent.putExtra("ORDER_PRICE", myPriceStr);
				orderStatusIntent.putExtra("DRIVER_IMAGE", myDriverImageStr);
				orderStatusIntent.putExtra("DRIVER_NUMBER", myDriverNumberStr);
				orderStatusIntent.putExtra("DRIVER_NAME", myDriverNuameStr);
				orderStatusIntent.putExtra("USER_LAT", myUserLat);
				orderStatusIntent.putExtra("USER_LONG", myUserLong);
				orderStatusIntent.putExtra("REST_LAT", myRestLat);
				orderStatusIntent.putExtra("REST_LONG", myRestLong);
				orderStatusIntent.putExtra("SCREEN_TYPE", "notification");
				orderStatusIntent.putExtra("FOOD_COUNT", myFoodCountStr);
				orderStatusIntent.putExtra("BEARING_VALUE", myBearinValueStr);
				orderStatusIntent.putExtra("TRACKING_ID", myTrackingIdStr);
				PushNotificationAlert.this.startActivity(orderStatusIntent);
			} else if (myOrderActionStr.equalsIgnoreCase("driver_deliverd")) {
				// The final outcomes ("driver_deliverd", "order_failed", "order_rejected",
				// "admin_cancel") all do the same thing. They clear the cart-view flag, finish the
				// static HomeActivity instance if one is live, and start a new HomeActivity with
				// NEW_TASK and CLEAR_TASK, which removes every activity in the task before it. The
				// order of the flag write and the finish call differs between branches but does
				// not change the result.
				mySession.putIsViewCartStatus(false);
				if (HomeActivity.myActivity != null)
					HomeActivity.myActivity.finish();
				Intent aTabIntent = new Intent(PushNotificationAlert.this, HomeActivity.class);
				aTabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(aTabIntent);
				finish();
			} else if (myOrderActionStr.equalsIgnoreCase("order_failed")) {
				if (HomeActivity.myActivity != null)
					HomeActivity.myActivity.finish();
				mySession.putIsViewCartStatus(false);
				Intent aTabIntent = new Intent(PushNotificationAlert.this, HomeActivity.class);
				aTabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(aTabIntent);
				finish();
			} else if (myOrderActionStr.equalsIgnoreCase("order_rejected")) {
				mySession.putIsViewCartStatus(false);
				if (HomeActivity.myActivity != null)
					HomeActivity.myActivity.finish();
				Intent aTabIntent = new Intent(PushNotificationAlert.this, HomeActivity.class);
				aTabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(aTabIntent);
				finish();
			} else if (myOrderActionStr.equalsIgnoreCase("admin_cancel")) {
				if (HomeActivity.myActivity != null)
					HomeActivity.myActivity.finish();
				mySession.putIsViewCartStatus(false);
				Intent aTabIntent = new Intent(PushNotificationAlert.this, HomeActivity.class);
				aTabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(aTabIntent);
				finish();
			}else if(myOrderActionStr.equalsIgnoreCase("admin_changed")){
				// This branch does not call finish(). Leaving the alert depends on the logout
				// response starting the pre-login screen in a cleared task.
				submitLogoutDetail();
			}else if(myOrderActionStr.equalsIgnoreCase("admin_notification")){
				// Notice-only actions have nothing to open, so the alert just closes.
				finish();
			}else if(myOrderActionStr.equalsIgnoreCase("order_outfdelivery")){
				finish();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Posts the stored user id and type "android" to LOGOUT_URL. A response whose "status" equals
	 * "1" (case-insensitive) clears the saved preferences, finishes HomeActivity if live, and
	 * opens FinalPreLoginActivty with NEW_TASK and CLEAR_TASK. Any other status shows the server's
	 * "errors" text in an alert. A response that cannot be parsed only prints the stack trace.
	 */
	private void submitLogoutDetail() {
		HashMap<String, String> jsonParams = new HashMap<>();
		// The user id must be read here, before any success handler clears the preferences it
		// comes from.
		jsonParams.put("user_id", mySession.getUserDetails().getUserId());
		jsonParams.put("type", "android");
		myRequest = new ServiceRequest(PushNotificationAlert.this);
		myRequest.makeServiceRequest(ServiceConstant.LOGOUT_URL, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
			@Override
			public void onCompleteListener(String response) {
				try {
					JSONObject aObject = new JSONObject(response);
					if (aObject.getString("status").equalsIgnoreCase("1")) {
						// Preferences are wiped only after the server reports success, so a
						// refused logout keeps the session data.
						mySession.clearPreference();
						if (HomeActivity.myActivity != null) {
							HomeActivity.myActivity.finish();
						}
						Intent aIntent = new Intent(PushNotificationAlert.this, FinalPreLoginActivty.class);
						aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						PushNotificationAlert.this.startActivity(aIntent);

					} else {
						RTEHelper.showResponseErrorAlert(PushNotificationAlert.this, aObject.getString("errors"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// A failed request does nothing, so the alert stays on screen and OK can be tapped
			// again to retry.
			@Override
			public void onErrorListener() {
			}
		});
	}

	@Override
	public void onDestroy() {
		// myFinishReceiver is set only once ClassAndWidgetInitialize has run. The check skips
		// unregistering when it never was.
		if (myFinishReceiver != null)
			unregisterReceiver(myFinishReceiver);
		super.onDestroy();
	}

	/**
	 * Only the first back press (repeat count 0) is consumed. Held-key repeats and every other key
	 * return false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consume the back key so the alert can only be closed through its button
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			return true;
		}
		return false;
	}
}
