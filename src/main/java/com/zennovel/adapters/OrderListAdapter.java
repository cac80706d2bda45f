/*
 * Renders one ListView row per order, showing restaurant name, address, time, item count,
 * formatted price, order number, a status label and a joined food summary. getView inflates the
 * row layout only when no view is free to recycle, caches its child views in a ViewHolder tag, and
 * then rebinds every field on each call. Each row's two ripple buttons get listeners bound to that
 * row's position. Help shows an alert, and track builds an intent for OrderStatusActivity from the
 * order at that position. The currency symbol is read from the stored user details in
 * SharedPreference each time a price is shown.
 */
package com.zennovel.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.andexert.library.RippleView;
import com.zennovel.R;
import com.zennovel.activities.bookingactivities.OrderStatusActivity;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.pojo.OrderListPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.BoldCustomTextView;
import com.zennovel.textview.CustomTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/***************************************************************************************************************
 * Purpose is to get inflate_new_order_list information for each order placed & bind into a single list
 *
 *****************************************************************************************************************/

public class OrderListAdapter extends BaseAdapter implements Commonvalues {

    /**
     * Built once from the context and reused by getView to inflate new rows.
     */
    private LayoutInflater myInflater;
    private Context myContext;
    /**
     * Only the reference is stored. The click listeners read this list when tapped, so the
     * position they hold must still be in range at that time.
     */
    private ArrayList<OrderListPojo> myOrderInfoList;
    /**
     * Used here only to read the user's currency symbol for prices.
     */
    private SharedPreference mySession;
    private String myDriverNameStr = "", myDriverNumberStr = "", myDriverImageStr = "", myFoodCountStr = "", myUserLat = "0.0", myUserLong = "0.0", myRestLat = "0.0", myRestLong = "0.0", myBearingValueStr = "", myTrackingIdStr = "";

    // Constructor initialize the values
    public OrderListAdapter(Context aContext, ArrayList<OrderListPojo> aOrderInfoList, String aDriverNameStr, String aDriverNumberStr, String aDriverImageStr, String aUserLat, String aUserLong, String aRestLat, String aRestLong, String aBearingValueStr, String aTrackingIdStr, String aFoodCountStr) {
        myContext = aContext;
        myOrderInfoList = aOrderInfoList;
        myInflater = LayoutInflater.from(myContext);
        mySession = new SharedPreference(myContext);
        myDriverNameStr = aDriverNameStr;
        myDriverNumberStr = aDriverNumberStr;
        myDriverImageStr = aDriverImageStr;
        myUserLat = aUserLat;
        myUserLong = aUserLong;
        myRestLat = aRestLat;
        myRestLong = aRestLong;
        myBearingValueStr = aBearingValueStr;
        myTrackingIdStr = aTrackingIdStr;
        myFoodCountStr = aFoodCountStr;
    }

    @Override
    public int getCount() {
        // The row count follows the list size at call time. After the list changes, the ListView
        // must be told through notifyDataSetChanged before it asks again.
        return myOrderInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the order record. A caller wanting the
        // order must index the list itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View aConvertView, ViewGroup parent) {
        ViewHolder aHolder;
        // A null convert view means no row can be recycled. The layout is inflated and its views
        // are looked up once, then cached in the tag.
        if (aConvertView == null) {
            aConvertView = myInflater.inflate(R.layout.layout_inflate_new_order_list, parent, false);
            aHolder = new ViewHolder();

            aHolder.myRestNameTXT = (BoldCustomTextView) aConvertView.findViewById(R.id.layout_inflate_order_list_TXT_restuarant_name);
            aHolder.myRestAddressTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_order_list_TXT_address);
            aHolder.myRestTimeTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_order_list_TXT_time);
            aHolder.myNumberofItemsTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_order_list_TXT_no_ofitems);
            aHolder.myPriceTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_order_list_TXT_price);
            aHolder.myOrderNumberTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_order_list_TXT_orderno);
            aHolder.myOrderStatusTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_order_list_TXT_status);
            aHolder.myHelpRV = (RippleView) aConvertView.findViewById(R.id.layout_inflate_new_order_RV_help);
            aHolder.myTrackOrderRV = (RippleView) aConvertView.findViewById(R.id.layout_inflate_new_order_RV_trackorder);
            aHolder.myFoodTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_order_list_TXT_food);
            aConvertView.setTag(aHolder);
        } else {
            // A recycled row already carries its ViewHolder, so findViewById is not repeated.
            // Every field below is reset because the row still shows an earlier order.
            aHolder = (ViewHolder) aConvertView.getTag();
        }

        // The 0.00 pattern forces two decimals, so 12.5 shows as 12.50 and 7 as 7.00.
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);
        aHolder.myRestNameTXT.setText(myOrderInfoList.get(position).getOrderInfoRestuarantName());
        aHolder.myRestTimeTXT.setText(myOrderInfoList.get(position).getOrderInfoOrderTime());
        // Shows the label text, a space, then the order's food count string unchanged, e.g. label
        // followed by 3.
        aHolder.myNumberofItemsTXT.setText(myContext.getResources().getString(R.string.txt_number_of_items) + " " + myOrderInfoList.get(position).getOrderInfoFoodCount());
        aHolder.myRestAddressTXT.setText(myOrderInfoList.get(position).getOrderInfoRestuarantStreet());
        // A null or empty amount clears the price view. A non-numeric
        // amount makes parseFloat throw NumberFormatException.
        if(myOrderInfoList.get(position).getOrderInfoAmount() != null && !myOrderInfoList.get(position).getOrderInfoAmount().equalsIgnoreCase("")) {
            // The amount is parsed to float, formatted to two places and prefixed with the
            // currency symbol and a space. With symbol $, an amount of 12.5 gives $ 12.50.
            aHolder.myPriceTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(String.valueOf(myOrderInfoList.get(position).getOrderInfoAmount()))));
        } else {
            aHolder.myPriceTXT.setText("");
        }
        aHolder.myOrderNumberTXT.setText(myContext.getResources().getString(R.string.tracking_TXt_order_number) + " " + myOrderInfoList.get(position).getOrderInfoOrderId());
        // New listeners are set on every bind, so a recycled row's buttons act on the current
        // position and not the one the row was first built for.
        aHolder.myHelpRV.setOnRippleCompleteListener(new onHelpClickListener(position));
        aHolder.myTrackOrderRV.setOnRippleCompleteListener(new onTrackClickListener(position));

        /** Check Order status and change the text **/
        if (myOrderInfoList.get(position).getOrderInfoOrderStatus().equalsIgnoreCase("1")) {
            aHolder.myOrderStatusTXT.setTextColor(Color.parseColor("#308100"));
            aHolder.myOrderStatusTXT.setText(myContext.getResources().getString(R.string.TXT_order_received));
        } else if (myOrderInfoList.get(position).getOrderInfoOrderStatus().equalsIgnoreCase("3") || myOrderInfoList.get(position).getOrderInfoOrderStatus().equalsIgnoreCase("4")) {
            aHolder.myOrderStatusTXT.setTextColor(Color.parseColor("#308100"));
            aHolder.myOrderStatusTXT.setText(myContext.getResources().getString(R.string.TXT_restuarant_accept));
        } else if (myOrderInfoList.get(position).getOrderInfoOrderStatus().equalsIgnoreCase("5")) {
            aHolder.myOrderStatusTXT.setTextColor(Color.parseColor("#308100"));
            aHolder.myOrderStatusTXT.setText(myContext.getResources().getString(R.string.TXT_driver_acccepted));

        } else if (myOrderInfoList.get(position).getOrderInfoOrderStatus().equalsIgnoreCase("6")) {
            aHolder.myOrderStatusTXT.setTextColor(Color.parseColor("#308100"));
            aHolder.myOrderStatusTXT.setText(myContext.getResources().getString(R.string.TXT_driver_picked_up));

        } else {
            aHolder.myOrderStatusTXT.setTextColor(Color.parseColor("#308100"));
            aHolder.myOrderStatusTXT.setText(myContext.getResources().getString(R.string.TXT_schedule_later_status));
        }

        // Builds a comma-separated summary in which every item ends in x 1, and a quantity other
        // than 1 adds a Pcs note. Items Burger with quantity 1 and Fries with quantity 2 give
        // Burger x 1, Fries (2 Pcs) x 1.
        String aFoodStr = "";
        /** Set Food for each order **/
        if (myOrderInfoList.get(position).getFoodInfoList() != null && myOrderInfoList.get(position).getFoodInfoList().size() > 0) {
            for (int k = 0; k < myOrderInfoList.get(position).getFoodInfoList().size(); k++) {

                // The first item gets no leading comma, and later items are appended after a comma
                // and a space. Each item's quantity must be non-null, since equalsIgnoreCase is
                // called on it.
                if (k == 0) {
                    if (myOrderInfoList.get(position).getFoodInfoList().get(k).getPastOrderFoodQty().equalsIgnoreCase("1")) {
                        aFoodStr = myOrderInfoList.get(position).getFoodInfoList().get(k).getPastOrderFoodName() + " x 1";

                    } else {
                        aFoodStr = myOrderInfoList.get(position).getFoodInfoList().get(k).getPastOrderFoodName() + " (" + myOrderInfoList.get(position).getFoodInfoList().get(k).getPastOrderFoodQty() + " Pcs) x 1";
                    }

                } else {
                    if (myOrderInfoList.get(position).getFoodInfoList().get(k).getPastOrderFoodQty().equalsIgnoreCase("1")) {
                        aFoodStr = aFoodStr + ", " + myOrderInfoList.get(position).getFoodInfoList().get(k).getPastOrderFoodName() + " x 1";

                    } else {
                        aFoodStr = aFoodStr + ", " + myOrderInfoList.get(position).getFoodInfoList().get(k).getPastOrderFoodName() + " (" + myOrderInfoList.get(position).getFoodInfoList().get(k).getPastOrderFoodQty() + " Pcs) x 1";
                    }
                }
            }


            // Set only when the order has food items. An empty list clears the text.
            aHolder.myFoodTXT.setText(aFoodStr);
        } else {
            aHolder.myFoodTXT.setText("");
        }

        return aConvertView;
    }

    /**
     * This view holder is used for
     * storing view references
     */
    class ViewHolder {
        private BoldCustomTextView myRestNameTXT;
        private CustomTextView myRestTimeTXT, myRestAddressTXT, myNumberofItemsTXT, myPriceTXT, myOrderNumberTXT, myOrderStatusTXT, myFoodTXT;
        RippleView myHelpRV, myTrackOrderRV;
    }

    /**
     * Help click listener to show alert
     */
    private class onHelpClickListener implements RippleView.OnRippleCompleteListener {
        int myPosition;

        public onHelpClickListener(int aPosition) {
            myPosition = aPosition;
        }

        @Override
        public void onComplete(RippleView rippleView) {
            // Shows the same txt_help message whichever row was tapped.
            RTEHelper.showErrorAlert(myContext, myContext.getResources().getString(R.string.txt_help));
        }
    }

    /**
     * Track click listener to show active order detail screen
     */
    private class onTrackClickListener implements RippleView.OnRippleCompleteListener {
        int myPosition;

        public onTrackClickListener(int aPosition) {
            myPosition = aPosition;
        }

        @Override
        public void onComplete(RippleView rippleView) {

            // Maps the status to the action extra: 3 gives order_accepted, 6 gives driver_pickedup
            // and 5 gives driver_accepted. Codes 1, 4 and any other code leave it empty.
            String aActionStr = "";

            if (myOrderInfoList.get(myPosition).getOrderInfoOrderStatus().equalsIgnoreCase("3")) {
                aActionStr = "order_accepted";

            } else if (myOrderInfoList.get(myPosition).getOrderInfoOrderStatus().equalsIgnoreCase("6")) {
                aActionStr = "driver_pickedup";
            } else if (myOrderInfoList.get(myPosition).getOrderInfoOrderStatus().equalsIgnoreCase("5")) {
                aActionStr = "driver_accepted";
            }

            // All extras come from the order at this position.
            Intent intent = new Intent(myContext, OrderStatusActivity.class);
            intent.putExtra("ORDER_ID_INTENT", myOrderInfoList.get(myPosition).getOrderInfoOrderId());
            intent.putExtra("ORDER_REST_NAME", myOrderInfoList.get(myPosition).getOrderInfoRestuarantName());
            intent.putExtra("ORDER_ACTION", aActionStr);
            intent.putExtra("ORDER_PRICE", myOrderInfoList.get(myPosition).getOrderInfoAmount());
            intent.putExtra("DRIVER_IMAGE", myOrderInfoList.get(myPosition).getOrderDriverImg());
            intent.putExtra("DRIVER_NUMBER", myOrderInfoList.get(myPosition).getOrderDriverNumber());
            intent.putExtra("DRIVER_NAME", myOrderInfoList.get(myPosition).getOrderDriverName());
            intent.putExtra("USER_LAT", myOrderInfoList.get(myPosition).getOrderUserLat());
            intent.putExtra("USER_LONG", myOrderInfoList.get(myPosition).getOrderUserLong());
            intent.putExtra("REST_LAT", myOrderInfoList.get(myPosition).getOrderRestLat());
            intent.putExtra("REST_LONG", myOrderInfoList.get(myPosition).getOrderRestLong());
            intent.putExtra("FOOD_COUNT", myOrderInfoList.get(myPosition).getOrderInfoFoodCount());
            intent.putExtra("BEARING_VALUE", myOrderInfoList.get(myPosition).getOrderRestBearing());
            intent.putExtra("TRACKING_ID", myOrderInfoList.get(myPosition).getOrderTrackID());
            // The SCREEN_TYPE value is the same constant for every row.
            intent.putExtra("SCREEN_TYPE", "Order_detail");
            // Started from the constructor's context. No FLAG_ACTIVITY_NEW_TASK is added, so that
            // context needs to be an Activity.
            myContext.startActivity(intent);

        }
    }

}
