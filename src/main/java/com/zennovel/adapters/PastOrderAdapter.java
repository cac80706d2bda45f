/*
 * Shows past orders as list rows with restaurant, time, item count, price, order number, a status
 * label and a food summary, and wires each row's help, receipt and reorder controls. A reorder
 * click checks the local cart database for the order's restaurant, may ask to replace the cart,
 * then calls loadReorderData, which posts to the reorder service and, on success, writes the
 * restaurant and each returned food into the local cart and, when foods came back, opens
 * HomeActivity. It then calls submitData to post the rebuilt cart to the add-cart service. All
 * rows and callbacks share one context, session, database helper and GPS tracker.
 */
package com.zennovel.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andexert.library.RippleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.OrderDetailActivity;
import com.zennovel.activities.orders.OrderTabActivity;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.DBConstantValues;
import com.zennovel.commonvalues.DDODBHelper;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.gps.GPSTracker;
import com.zennovel.pojo.AddOnParentPojo;
import com.zennovel.pojo.AddonChildPojo;
import com.zennovel.pojo.MenuFoodPojo;
import com.zennovel.pojo.MyCartPojo;
import com.zennovel.pojo.OrderListPojo;
import com.zennovel.pojo.PastOrderFoodPojo;
import com.zennovel.pojo.ScheduleSelectedPojo;
import com.zennovel.pojo.SelectedRestuarantPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.BoldCustomTextView;
import com.zennovel.textview.CustomTextView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category This Adapter class is used to get the past order list details and its corresponding orders.
 *
 */

public class PastOrderAdapter extends BaseAdapter implements Commonvalues,DBConstantValues
{
    /**
     * Used for inflating rows, reading resources, building dialogs and helpers, and starting
     * activities; every listener and callback in the adapter reads it.
     */
    private Context myContext;
    private LayoutInflater myInflater;
    /**
     * Backing list, kept by reference; getCount, getView and every listener index into it by the
     * position captured at bind time, so any change to the list must be followed by
     * notifyDataSetChanged before rows are redrawn.
     */
    private ArrayList<OrderListPojo> myOrderInfoList;
    /**
     * Supplies the latitude and longitude sent with each reorder request.
     */
    private GPSTracker myGPSTracker;
    private SharedPreference mySession;
    /**
     * Local cart database: consulted on a reorder click, emptied when the user agrees to replace
     * the cart, written with the restaurant and each reordered food, and read back before the cart
     * is submitted.
     */
    private DDODBHelper myDBHelper;

    /**
     * Set per food in loadReorderData from the food's offer_price, or "0" without an offer, and
     * subtracted from the single-item price. It is not reset between foods, so each branch that
     * reads it assigns it first.
     */
    private String myOfferPercentStr = "";
    /**
     * Cleared at the start of each food, then set to "Yes" or "No" by the branches that store
     * add-on or base-pack foods, and passed to that database insert.
     */
    private String myOfferStatusStr = "";

    /**
     * Replaced by a new ServiceRequest for each reorder request and each cart submission.
     */
    private ServiceRequest myRequest;

    /**
     * @category Constructor
     */
    public PastOrderAdapter(Context aContext, ArrayList<OrderListPojo> aOrderInfoList)
    {
        myContext = aContext;
        myOrderInfoList = aOrderInfoList;
        // Each helper is built once from the same context, so every row and callback shares one
        // GPS tracker, one session and one database helper.
        myGPSTracker = new GPSTracker(myContext);
        myInflater = LayoutInflater.from(myContext);
        mySession = new SharedPreference(myContext);
        myDBHelper = new DDODBHelper(myContext);
    }

    @Override
    public int getCount()
    {
        // One row per order, with no header or footer rows.
        return myOrderInfoList.size();
    }

    @Override
    public Object getItem(int aPosition)
    {
        // Returns the position itself rather than the order, so code that needs the OrderListPojo
        // must read myOrderInfoList.
        return aPosition;
    }

    @Override
    public long getItemId(int aPosition)
    {
        return aPosition;
    }

    @Override
    public View getView(int position, View aConvertView, ViewGroup parent)
    {
        ViewHolder holder;

        // A new row is inflated and its views looked up only once; recycled rows reuse the holder
        // stored in the view's tag, so every value below must be written on every bind or the
        // previous row's value shows through.
        if (aConvertView == null)
        {
            // Passing false keeps the inflater from attaching the row; the ListView adds the
            // returned view itself, while the parent still supplies the layout params.
            aConvertView = myInflater.inflate(R.layout.layout_inflate_past_order_list, parent,false);
            holder=new ViewHolder();
            holder.myRestNameTXT = (BoldCustomTextView)aConvertView.findViewById(R.id.layout_inflate_order_list_TXT_restuarant_name);
            holder.myRestAddressTXT = (CustomTextView)aConvertView.findViewById(R.id.layout_inflate_order_list_TXT_address);
            holder.myRestTimeTXT = (CustomTextView)aConvertView.findViewById(R.id.layout_inflate_order_list_TXT_time);
            holder.myNumberofItemsTXT = (CustomTextView)aConvertView.findViewById(R.id.layout_inflate_order_list_TXT_no_ofitems);
            holder.myPriceTXT = (CustomTextView)aConvertView.findViewById(R.id.layout_inflate_order_list_TXT_price);
            holder.myOrderNumberTXT = (CustomTextView)aConvertView.findViewById(R.id.layout_inflate_order_list_TXT_orderno);
            holder.myHelpRV = (RippleView)aConvertView.findViewById(R.id.layout_inflate_past_order_RV_help);
            holder.myViewReceiptRV = (RippleView)aConvertView.findViewById(R.id.layout_inflate_past_order_RV_view_receipt);
            holder.myFoodTXT = (CustomTextView)aConvertView.findViewById(R.id.layout_inflate_order_list_TXT_food);
            holder.myOrderStatusTXT = (CustomTextView)aConvertView.findViewById(R.id.layout_inflate_order_list_TXT_order_status);
            holder.myReorderLAY = (LinearLayout)aConvertView.findViewById(R.id.layout_inflate_past_order_list_LAY_reorder);
            // The tag is what lets the else branch recover the holder on later binds.
            aConvertView.setTag(holder);
        }
        else
        {
            holder= (ViewHolder) aConvertView.getTag();
        }

        // A fresh formatter per bind; the "0.00" pattern forces two fraction digits and the
        // maximum keeps it at two.
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);

        holder.myRestNameTXT.setText(myOrderInfoList.get(position).getOrderInfoRestuarantName());
        holder.myRestTimeTXT.setText(myOrderInfoList.get(position).getOrderInfoOrderTime());
        // The count text is the resource label, a space, then the order's food count exactly as
        // stored.
        holder.myNumberofItemsTXT.setText(myContext.getResources().getString(R.string.txt_number_of_items) + " " + myOrderInfoList.get(position).getOrderInfoFoodCount());
        holder.myRestAddressTXT.setText(myOrderInfoList.get(position).getOrderInfoRestuarantStreet());
        // The price is written only for a non-empty amount, formatted to two decimals, so "12.5"
        // shows as the currency symbol followed by "12.50". Otherwise the price text is cleared.
        if ((myOrderInfoList.get(position).getOrderInfoAmount() != null) && !(myOrderInfoList.get(position).getOrderInfoAmount().equalsIgnoreCase("")))
        {
            // The amount string is parsed as a float before formatting, so a non-numeric amount
            // throws NumberFormatException here; the currency symbol is read from the stored user
            // details on each bind.
            holder.myPriceTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(String.valueOf(myOrderInfoList.get(position).getOrderInfoAmount()))));
        }
        else
        {
            holder.myPriceTXT.setText("");
        }
        holder.myOrderNumberTXT.setText(myContext.getResources().getString(R.string.tracking_TXt_order_number) + " " + myOrderInfoList.get(position).getOrderInfoOrderId());

        // Listeners are created anew on each bind because a recycled row would otherwise keep the
        // earlier position; each captures the position current at bind time.
        holder.myHelpRV.setOnRippleCompleteListener(new onHelpClickListener(position));
        holder.myViewReceiptRV.setOnRippleCompleteListener(new onReceiptClickListener(position));


        // Only statuses "2", "9", "10" and "7" are matched, each showing the reorder layout with a
        // colored status label. For any other status no branch writes the label, its color or the
        // layout's visibility.
        if(myOrderInfoList.get(position).getOrderInfoOrderStatus().equalsIgnoreCase("2"))
        {
            holder.myReorderLAY.setVisibility(View.VISIBLE);
            holder.myOrderStatusTXT.setTextColor(Color.parseColor("#3399FF"));
            holder.myOrderStatusTXT.setText(myContext.getResources().getString(R.string.TXT_failed_accept));
        }
        else if (myOrderInfoList.get(position).getOrderInfoOrderStatus().equalsIgnoreCase("9"))
        {
            holder.myReorderLAY.setVisibility(View.VISIBLE);
            holder.myOrderStatusTXT.setTextColor(Color.parseColor("#3399FF"));
            holder.myOrderStatusTXT.setText(myContext.getResources().getString(R.string.TXT_cancelled_order));
        }
        else if (myOrderInfoList.get(position).getOrderInfoOrderStatus().equalsIgnoreCase("10"))
        {
            holder.myReorderLAY.setVisibility(View.VISIBLE);
            holder.myOrderStatusTXT.setTextColor(Color.parseColor("#3399FF"));
            holder.myOrderStatusTXT.setText(myContext.getResources().getString(R.string.TXT_cancelled_admin));
        }
        else if (myOrderInfoList.get(position).getOrderInfoOrderStatus().equalsIgnoreCase("7"))
        {
            holder.myReorderLAY.setVisibility(View.VISIBLE);
            holder.myOrderStatusTXT.setTextColor(Color.parseColor("#63AB30"));
            holder.myOrderStatusTXT.setText(myContext.getResources().getString(R.string.TXT_delivered));
        }

        // The blink animation is loaded and started on the reorder layout on every bind, whatever
        // the order status.
        Animation aBlinkAnim = AnimationUtils.loadAnimation(myContext, R.anim.blink);
        holder.myReorderLAY.startAnimation(aBlinkAnim);

        String aFoodStr = "";
        // In the food summary each item reads "name x 1", or "name (qty Pcs) x 1" when the
        // quantity is not "1", joined with ", ". For example: "Pizza x 1, Wings (6 Pcs) x 1". An
        // empty food list clears the text.
        if(myOrderInfoList.get(position).getFoodInfoList().size() > 0)
        {
            // The first item starts the string and every later item is appended after ", ", so no
            // leading separator appears.
            for (int k = 0; k < myOrderInfoList.get(position).getFoodInfoList().size(); k++)
            {
                if (k == 0)
                {
                    // The quantity is compared as text, so a value such as "01" or "1.0" takes the
                    // Pcs form.
                    if (myOrderInfoList.get(position).getFoodInfoList().get(k).getPastOrderFoodQty().equalsIgnoreCase("1"))
                    {
                        aFoodStr = myOrderInfoList.get(position).getFoodInfoList().get(k).getPastOrderFoodName() + " x 1";
                    }
                    else
                    {
                        aFoodStr = myOrderInfoList.get(position).getFoodInfoList().get(k).getPastOrderFoodName() + " (" + myOrderInfoList.get(position).getFoodInfoList().get(k).getPastOrderFoodQty() + " Pcs) x 1";
                    }
                }
                else
                {
                    if (myOrderInfoList.get(position).getFoodInfoList().get(k).getPastOrderFoodQty().equalsIgnoreCase("1"))
                    {
                        aFoodStr = aFoodStr + ", " + myOrderInfoList.get(position).getFoodInfoList().get(k).getPastOrderFoodName() + " x 1";
                    }
                    else
                    {
                        aFoodStr = aFoodStr + ", " + myOrderInfoList.get(position).getFoodInfoList().get(k).getPastOrderFoodName() + " (" + myOrderInfoList.get(position).getFoodInfoList().get(k).getPastOrderFoodQty() + " Pcs) x 1";
                    }
                }
            }
            holder.myFoodTXT.setText(aFoodStr);
        }
        else
        {
            holder.myFoodTXT.setText("");
        }

        // Rebound with the current position on each bind, like the help and receipt listeners.
        holder.myReorderLAY.setOnClickListener(new reorderClickListener(position));
        return aConvertView;
    }

    /**
     * @category This class is used for the reorder button.
     *
     */
    private class reorderClickListener implements View.OnClickListener
    {
        /**
         * Row position captured at bind time; used to read the order's id, restaurant id,
         * restaurant name and street.
         */
        int myPosition;

        public reorderClickListener(int aPosition)
        {
            myPosition = aPosition;
        }

        @Override
        public void onClick(View view)
        {
            // When the database helper reports this restaurant id, the reorder proceeds directly
            // and the existing cart is not cleared first.
            boolean aRestuarantPresent = myDBHelper.hasObject(myOrderInfoList.get(myPosition).getOrderInfoRestID());
            if (aRestuarantPresent)
            {
                loadReorderData(myOrderInfoList.get(myPosition).getOrderInfoOrderId(), myOrderInfoList.get(myPosition).getOrderInfoRestID(), myOrderInfoList.get(myPosition).getOrderInfoRestuarantName(), myOrderInfoList.get(myPosition).getOrderInfoRestuarantStreet());
            }
            else
            {
                // Otherwise the message names the restaurant the database returns alongside the
                // order's restaurant, and the user must confirm before anything changes.
                String aResturantName = myDBHelper.getResturantName();
                String aMessageStr = myContext.getResources().getString(R.string.cart_replace_TXT_first) + " " + aResturantName + ". " + myContext.getResources().getString(R.string.cart_replace_TXT_second) + " " + myOrderInfoList.get(myPosition).getOrderInfoRestuarantName();

                // Only the positive button has a callback; choosing no or dismissing leaves the
                // cart and the order untouched.
                new MaterialDialog.Builder(myContext)
                        .content(aMessageStr)
                        .positiveText(myContext.getResources().getString(R.string.yes_TXT_title))
                        .negativeText(myContext.getResources().getString(R.string.no_TXT_title))
                        .title(myContext.getResources().getString(R.string.replace_cart_item_title))
                        .positiveColor(myContext.getResources().getColor(R.color.colorAccent))
                        .onPositive(new MaterialDialog.SingleButtonCallback()
                        {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                            {
                                // The cart table is emptied before loading, so the reordered foods
                                // are not mixed with items from the other restaurant.
                                myDBHelper.truncateTable("mycart_info");
                                loadReorderData(myOrderInfoList.get(myPosition).getOrderInfoOrderId(), myOrderInfoList.get(myPosition).getOrderInfoRestID(), myOrderInfoList.get(myPosition).getOrderInfoRestuarantName(), myOrderInfoList.get(myPosition).getOrderInfoRestuarantStreet());
                            }
                        }).show();
            }
        }
    }

    /**
     * Posts the reorder request and, on status "1", rebuilds the local cart from the returned
     * cartDetails before handing it to submitData. The name and street are final because the
     * anonymous callback reads them after this method has returned.
     */
    private void loadReorderData(String aOrderIDStr, String aRestIdStr, final String aRestNameStr, final String aRestAddressStr)
    {
        // The device's time zone id and its current offset are sent with the request.
        TimeZone timeZone = TimeZone.getDefault();
        String aTimeZoneStr = timeZone.getID();

        Calendar aCurrentCalendar = Calendar.getInstance();
        // Offset in minutes including daylight saving: UTC+05:30 gives (19,800,000 + 0) / 60,000 =
        // 330; zones west of UTC give negative values.
        long aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);

        HashMap<String, String> jsonParams = new HashMap<>();

        jsonParams.put("userId", mySession.getUserDetails().getUserId());
        jsonParams.put("orderId", aOrderIDStr);
        jsonParams.put("restaurantId", aRestIdStr);
        jsonParams.put("client_timezone", aTimeZoneStr);
        jsonParams.put("client_offset", "" + aClientOffset);
        // Coordinates are sent as whatever the tracker reports at this moment, turned into strings
        // by concatenation.
        jsonParams.put("latitude", "" + myGPSTracker.getLatitude());
        jsonParams.put("longitude", "" + myGPSTracker.getLongitude());

        myRequest = new ServiceRequest(myContext);
        // Everything in the listener runs later, when the response arrives, after loadReorderData
        // has already returned.
        myRequest.makeServiceRequest(ServiceConstant.REORDER_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response)
            {
                Log.e("reorder", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    // getString throws JSONException if status is missing; that and any other
                    // missing key below end the whole callback in the catch, leaving any foods
                    // already inserted in the cart.
                    String aStatus = aObject.getString("status");
                    // Any status other than "1" does nothing further: no cart rows, no navigation
                    // and no submission.
                    if (aStatus.equalsIgnoreCase("1"))
                    {
                        // All restaurant data and foods below are read from cartDetails; a missing
                        // cartDetails key throws into the catch before anything is saved.
                        JSONObject aFoodObject1 = aObject.getJSONObject("cartDetails");

                        // The schedule selection is reset to an empty display time with index "0"
                        // before the cart is rebuilt.
                        ScheduleSelectedPojo aScheduleSelectedTimeInfo = new ScheduleSelectedPojo();
                        aScheduleSelectedTimeInfo.setScheduleDisplayTime("");
                        aScheduleSelectedTimeInfo.setScheduleTimeIndex("0");
                        mySession.putScheduleSelectedDetails(aScheduleSelectedTimeInfo);

                        // The restaurant record takes its image and delivery time from cartDetails
                        // and its name and id from the clicked row, and is written to the database
                        // before any food.
                        SelectedRestuarantPojo aSelectedPojo = new SelectedRestuarantPojo();
                        aSelectedPojo.setRestuarantImageUrl(aFoodObject1.getString("rest_img"));
                        aSelectedPojo.setRestuarantName(aRestNameStr);
                        aSelectedPojo.setRestuaratnDeliveryTime(aFoodObject1.getString("time"));
                        aSelectedPojo.setRestuarantId(aRestIdStr);
                        mySession.putPreviousRestEndTime(aFoodObject1.getString("time"));
                        mySession.putSelectedRestAddress(aRestAddressStr);
                        myDBHelper.putRestuarantDetails(aSelectedPojo);
                        // eta is stored with " Mins" appended, so "25" becomes "25 Mins".
                        mySession.putActualDeliveryTime(aFoodObject1.getString("eta") + " " + "Mins");

                        // An empty foods array skips every insert and the navigation, but
                        // submitData still runs below.
                        JSONArray aFoodArray = aFoodObject1.getJSONArray("foods");

                        if (aFoodArray.length() > 0)
                        {
                            for (int y = 0; y < aFoodArray.length(); y++)
                            {
                                AddOnParentPojo aAddOnParentPojo;
                                // Per-food sum of add-on prices and offer amount, both starting at
                                // zero so a food without add-ons or offer adds nothing extra.
                                Float myTotalPrice = 0.0f;
                                Float myOfferAmt = 0.0f;
                                myOfferStatusStr = "";
                                aAddOnParentPojo = new AddOnParentPojo();
                                // The keys id, name, quantity, price, offer and instruction are
                                // read on every path, and more on the add-on and base-pack paths;
                                // getString throws on any missing one.
                                JSONObject aFoodObject = aFoodArray.getJSONObject(y);

                                // Lists serialized with Gson into the cart row: add-on ids,
                                // base-pack ids, display names of sub packs and add-ons, full
                                // add-on children and full base-pack parents.
                                ArrayList<String> myAddonIdList = new ArrayList<>();
                                ArrayList<String> myBasePackIdList = new ArrayList<>();
                                ArrayList<String> myAddOnsNameList = new ArrayList<>();
                                ArrayList<AddonChildPojo> myFullAddOnsDetailsInfoList = new ArrayList<>();
                                ArrayList<AddOnParentPojo> myFullBasePackInfoList = new ArrayList<>();

                                // Both arrays must exist even when empty, since getJSONArray
                                // throws otherwise; their lengths choose one of the four branches
                                // below.
                                JSONArray aAddonsArray = aFoodObject.getJSONArray("addons");
                                JSONArray aBasePackArray = aFoodObject.getJSONArray("base_pack");

                                //If Addons and Basepack are both are present
                                if (aBasePackArray.length() > 0 && aAddonsArray.length() > 0)
                                {
                                    // Each base pack gets its own parent pojo holding its name, id,
                                    // type and its own sub-pack children, and every parent is
                                    // added to the full base pack list.
                                    // myBasePackIdList also receives every base pack id.
                                    for (int n = 0; n < aBasePackArray.length(); n++)
                                    {
                                        ArrayList<AddonChildPojo> myFullChildInfoList = new ArrayList<>();
                                        aAddOnParentPojo = new AddOnParentPojo();
                                        JSONObject aBasepackObject = aBasePackArray.getJSONObject(n);
                                        JSONArray aSubPackArray = aBasepackObject.getJSONArray("sub_pack");

                                        myBasePackIdList.add(aBasepackObject.getString("_id"));
                                        aAddOnParentPojo.setAddonParentTitle(aBasepackObject.getString("name"));
                                        aAddOnParentPojo.setAddonParentId(aBasepackObject.getString("_id"));
                                        aAddOnParentPojo.setDisplayType(aBasepackObject.getString("type"));

                                        if (aSubPackArray.length() > 0)
                                        {
                                            for (int i = 0; i < aSubPackArray.length(); i++)
                                            {
                                                JSONObject aSubBasepackObject = aSubPackArray.getJSONObject(i);
                                                AddonChildPojo aChildPojo = new AddonChildPojo();

                                                // Sub-pack names go into the shared names list ahead
                                                // of the add-on names that the loop below appends.
                                                myAddOnsNameList.add(aSubBasepackObject.getString("name"));

                                                aChildPojo.setAddonChildId(aSubBasepackObject.getString("_id"));
                                                aChildPojo.setAddOnChildName(aSubBasepackObject.getString("name"));

                                                myFullChildInfoList.add(aChildPojo);
                                            }
                                        }
                                        aAddOnParentPojo.setAddonChildPojo(myFullChildInfoList);
                                        myFullBasePackInfoList.add(aAddOnParentPojo);
                                    }

                                    // Each add-on's id, name and price are collected and its price
                                    // summed; add-ons priced "10" and "5" give myTotalPrice 15.
                                    for (int k = 0; k < aAddonsArray.length(); k++)
                                    {
                                        JSONObject aAddonObject = aAddonsArray.getJSONObject(k);

                                        myAddonIdList.add(aAddonObject.getString("_id"));
                                        myTotalPrice = myTotalPrice + Float.parseFloat(aAddonObject.getString("price"));
                                        myAddOnsNameList.add(aAddonObject.getString("name"));

                                        AddonChildPojo aChildPojo = new AddonChildPojo();
                                        aChildPojo.setAddonChildId(aAddonObject.getString("_id"));
                                        aChildPojo.setAddonVisiblity(aAddonObject.getString("visibility"));
                                        aChildPojo.setAddonChildPrice(aAddonObject.getString("price"));
                                        aChildPojo.setAddOnChildName(aAddonObject.getString("name"));

                                        myFullAddOnsDetailsInfoList.add(aChildPojo);
                                    }

                                    // offer is matched case-insensitively against "yes"; any other
                                    // value takes the no-offer path.
                                    if (aFoodObject.getString("offer").equalsIgnoreCase("yes"))
                                    {
                                        double aPercentageEstimateTotal = Double.parseDouble(aFoodObject.getString("price"));
                                        double aPercentageOfferAmount = Double.parseDouble(aFoodObject.getString("offer_percent"));

                                        // Offer amount is a percent of price times quantity: price
                                        // 200, offer_percent 10, quantity 2 gives (200 / 100) × 10
                                        // = 20, then 20 × 2 = 40. The double goes through a string
                                        // into a float, narrowing it to float precision.
                                        myOfferAmt = Float.parseFloat(String.valueOf((aPercentageEstimateTotal / 100f) * aPercentageOfferAmount)) * Float.parseFloat(aFoodObject.getString("quantity"));

                                        // offer_price, not the computed amount, is what later
                                        // comes off the single price.
                                        myOfferPercentStr = aFoodObject.getString("offer_price");
                                        myOfferStatusStr = "Yes";
                                    }
                                    else
                                    {
                                        myOfferPercentStr = "0";
                                        myOfferStatusStr = "No";
                                    }

                                    // Line total is price × quantity plus add-ons × quantity,
                                    // minus the offer amount: 200 × 2 + 15 × 2 − 40 = 390.
                                    Float aFinalTotalPrice = (Float.parseFloat(aFoodObject.getString("price")) * Float.parseFloat(aFoodObject.getString("quantity")) + (myTotalPrice * Float.parseFloat(aFoodObject.getString("quantity")))) - myOfferAmt;
                                    // Single price ignores quantity: price plus add-ons minus
                                    // offer_price, so 200 + 15 − 20 = 195 with offer_price "20",
                                    // or 215 without an offer.
                                    Float aSinglePrice = (Float.parseFloat(aFoodObject.getString("price")) + myTotalPrice) - Float.parseFloat(myOfferPercentStr);

                                    // All lists are passed as JSON strings; submitData expects
                                    // cart rows to give back add-on ids as a string list and full
                                    // base packs as AddOnParentPojo lists in these same shapes.
                                    myDBHelper.insertMoreFoodList(aRestIdStr, aFoodObject.getString("id"), aFoodObject.getString("name"), aFoodObject.getString("quantity"), aFoodObject.getString("price"), "" + aSinglePrice, new Gson().toJson(myAddonIdList),new Gson().toJson(myBasePackIdList), aFoodObject.getString("more"), String.valueOf(aFinalTotalPrice), aFoodObject.getString("instruction"),new Gson().toJson(myAddOnsNameList), new Gson().toJson(myFullAddOnsDetailsInfoList), new Gson().toJson(myFullBasePackInfoList), myOfferPercentStr, aRestNameStr, myOfferStatusStr);

                                }

                                //If Basepack only present
                                else if (aBasePackArray.length() > 0 && aAddonsArray.length() == 0)
                                {
                                    // Parents and children are built as in the combined branch;
                                    // the add-on id and detail lists stay empty and serialize as
                                    // [], and myTotalPrice stays 0.
                                    for (int n = 0; n < aBasePackArray.length(); n++)
                                    {
                                        ArrayList<AddonChildPojo> myFullChildInfoList = new ArrayList<>();
                                        aAddOnParentPojo = new AddOnParentPojo();
                                        JSONObject aBasepackObject = aBasePackArray.getJSONObject(n);
                                        JSONArray aSubPackArray = aBasepackObject.getJSONArray("sub_pack");

                                        myBasePackIdList.add(aBasepackObject.getString("_id"));
                                        aAddOnParentPojo.setAddonParentTitle(aBasepackObject.getString("name"));
                                        aAddOnParentPojo.setAddonParentId(aBasepackObject.getString("_id"));
                                        aAddOnParentPojo.setDisplayType(aBasepackObject.getString("type"));

                                        if (aSubPackArray.length() > 0)
                                        {
                                            for (int i = 0; i < aSubPackArray.length(); i++)
                                            {
                                                JSONObject aSubBasepackObject = aSubPackArray.getJSONObject(i);
                                                AddonChildPojo aChildPojo = new AddonChildPojo();

                                                aChildPojo.setAddonChildId(aSubBasepackObject.getString("_id"));
                                                myAddOnsNameList.add(aSubBasepackObject.getString("name"));
                                                aChildPojo.setAddOnChildName(aSubBasepackObject.getString("name"));

                                                myFullChildInfoList.add(aChildPojo);
                                            }
                                        }
                                        aAddOnParentPojo.setAddonChildPojo(myFullChildInfoList);
                                        myFullBasePackInfoList.add(aAddOnParentPojo);
                                    }

                                    if (aFoodObject.getString("offer").equalsIgnoreCase("yes"))
                                    {
                                        double aPercentageEstimateTotal = Double.parseDouble(aFoodObject.getString("price"));
                                        double aPercentageOfferAmount = Double.parseDouble(aFoodObject.getString("offer_percent"));

                                        myOfferAmt = Float.parseFloat(String.valueOf((aPercentageEstimateTotal / 100f) * aPercentageOfferAmount)) * Float.parseFloat(aFoodObject.getString("quantity"));

                                        myOfferPercentStr = aFoodObject.getString("offer_price");
                                        myOfferStatusStr = "Yes";
                                    }
                                    else
                                    {
                                        myOfferPercentStr = "0";
                                        myOfferStatusStr = "No";

                                    }

                                    // With no add-ons the add-on term is zero: price 120 and
                                    // quantity 3 give 360 before the offer is subtracted below.
                                    Float aFinalTotalPrice = Float.parseFloat(aFoodObject.getString("price")) * Float.parseFloat(aFoodObject.getString("quantity")) + myTotalPrice * Float.parseFloat(aFoodObject.getString("quantity"));
                                    Float aSinglePrice = Float.parseFloat(aFoodObject.getString("price")) + myTotalPrice - Float.parseFloat(myOfferPercentStr);

                                    // Subtracting the offer separately gives the same result as
                                    // the single expression of the first branch.
                                    aFinalTotalPrice = aFinalTotalPrice - myOfferAmt;
                                    myDBHelper.insertMoreFoodList(aRestIdStr, aFoodObject.getString("id"), aFoodObject.getString("name"), aFoodObject.getString("quantity"), aFoodObject.getString("price"), "" + aSinglePrice, new Gson().toJson(myAddonIdList),new Gson().toJson(myBasePackIdList), aFoodObject.getString("more"), String.valueOf(aFinalTotalPrice), aFoodObject.getString("instruction"), new Gson().toJson(myAddOnsNameList), new Gson().toJson(myFullAddOnsDetailsInfoList), new Gson().toJson(myFullBasePackInfoList), myOfferPercentStr, aRestNameStr, myOfferStatusStr);


                                }

                                //If Addons only present
                                else if (aAddonsArray.length() > 0 && aBasePackArray.length() == 0)
                                {
                                    // Add-ons only: the base-pack lists stay empty and serialize
                                    // as [], while the totals follow the same formulas as the
                                    // first branch.
                                    for (int k = 0; k < aAddonsArray.length(); k++)
                                    {
                                        JSONObject aAddonObject = aAddonsArray.getJSONObject(k);
                                        myAddonIdList.add(aAddonObject.getString("_id"));
                                        myTotalPrice = myTotalPrice + Float.parseFloat(aAddonObject.getString("price"));
                                        myAddOnsNameList.add(aAddonObject.getString("name"));

                                        AddonChildPojo aChildPojo = new AddonChildPojo();
                                        aChildPojo.setAddonChildId(aAddonObject.getString("_id"));
                                        aChildPojo.setAddonVisiblity(aAddonObject.getString("visibility"));
                                        aChildPojo.setAddonChildPrice(aAddonObject.getString("price"));
                                        aChildPojo.setAddOnChildName(aAddonObject.getString("name"));

                                        myFullAddOnsDetailsInfoList.add(aChildPojo);
                                    }

                                    if (aFoodObject.getString("offer").equalsIgnoreCase("yes"))
                                    {
                                        double aPercentageEstimateTotal = Double.parseDouble(aFoodObject.getString("price"));
                                        double aPercentageOfferAmount = Double.parseDouble(aFoodObject.getString("offer_percent"));

                                        myOfferAmt = Float.parseFloat(String.valueOf((aPercentageEstimateTotal / 100f) * aPercentageOfferAmount)) * Float.parseFloat(aFoodObject.getString("quantity"));
                                        myOfferPercentStr = aFoodObject.getString("offer_price");
                                        myOfferStatusStr = "Yes";
                                    }
                                    else
                                    {
                                        myOfferPercentStr = "0";
                                        myOfferStatusStr = "No";
                                    }

                                    Float aFinalTotalPrice = Float.parseFloat(aFoodObject.getString("price")) * Float.parseFloat(aFoodObject.getString("quantity")) + myTotalPrice * Float.parseFloat(aFoodObject.getString("quantity"));
                                    Float aSinglePrice = Float.parseFloat(aFoodObject.getString("price")) + myTotalPrice - Float.parseFloat(myOfferPercentStr);

                                    aFinalTotalPrice = aFinalTotalPrice - myOfferAmt;
                                    myDBHelper.insertMoreFoodList(aRestIdStr, aFoodObject.getString("id"), aFoodObject.getString("name"), aFoodObject.getString("quantity"), aFoodObject.getString("price"), "" + aSinglePrice, new Gson().toJson(myAddonIdList),new Gson().toJson(myBasePackIdList), aFoodObject.getString("more"), String.valueOf(aFinalTotalPrice), aFoodObject.getString("instruction"), new Gson().toJson(myAddOnsNameList), new Gson().toJson(myFullAddOnsDetailsInfoList), new Gson().toJson(myFullBasePackInfoList), myOfferPercentStr, aRestNameStr, myOfferStatusStr);

                                }

                                //If Addons and Basepack both are not present
                                else
                                {
                                    // Plain foods are stored through a different insert that takes
                                    // a MenuFoodPojo instead of JSON lists, with more fixed at
                                    // "0".
                                    MenuFoodPojo aMenuFoodPojo = new MenuFoodPojo();
                                    aMenuFoodPojo.setMenuFoodInfoName(aFoodObject.getString("name"));
                                    aMenuFoodPojo.setMenuFoodInfoDescription(aFoodObject.getString("description"));
                                    aMenuFoodPojo.setMenuFoodInfoID(aFoodObject.getString("id"));
                                    aMenuFoodPojo.setMenuFoodInfoPrice(aFoodObject.getString("price"));
                                    aMenuFoodPojo.setMenuFoodInfoMore("0");

                                    // food_availability "0" marks the food not visible; "1"
                                    // consults food_time, and only when its status is "1" is
                                    // visibility taken from the time window. Any other combination
                                    // leaves visibility unset on the pojo.
                                    if (aFoodObject.getString("food_availability").equalsIgnoreCase("0"))
                                    {
                                        aMenuFoodPojo.setMenuFoodVisiblity("0");
                                    }
                                    else if (aFoodObject.getString("food_availability").equalsIgnoreCase("1"))
                                    {
                                        // food_time must be present when food_availability is "1",
                                        // or getJSONObject throws into the catch.
                                        JSONObject aFoodTimeObject = aFoodObject.getJSONObject("food_time");
                                        if (aFoodTimeObject.getString("status").equalsIgnoreCase("1"))
                                        {
                                            // Visibility becomes "1" or "0" from the window check,
                                            // or stays unset as "" if either time fails to parse.
                                            aMenuFoodPojo.setMenuFoodVisiblity(getVisibilityDetails(aFoodTimeObject.getString("from_time"), aFoodTimeObject.getString("to_time")));
                                        }
                                    }

                                    if (aFoodObject.getString("offer").equalsIgnoreCase("yes"))
                                    {
                                        double aPercentageEstimateTotal = Double.parseDouble(aFoodObject.getString("price"));
                                        double aPercentageOfferAmount = Double.parseDouble(aFoodObject.getString("offer_percent"));

                                        // Here the stored offer percent is the per-unit offer
                                        // amount, not offer_price: price 200 at 10 percent stores
                                        // "20.0".
                                        double aFinalPercentage = (aPercentageEstimateTotal / 100f) * aPercentageOfferAmount;
                                        myOfferAmt = Float.parseFloat(String.valueOf(aFinalPercentage)) * Float.parseFloat(aFoodObject.getString("quantity"));

                                        aMenuFoodPojo.setFoodOfferPercent(String.valueOf(Float.parseFloat(String.valueOf(aFinalPercentage))));
                                    }
                                    else
                                    {
                                        aMenuFoodPojo.setFoodOfferPercent("0");
                                    }

                                    // Total is price × quantity minus the offer amount, so 200 × 2
                                    // − 40 = 360; without an offer myOfferAmt stays 0.
                                    Float aTotalPrice = (Float.parseFloat(aFoodObject.getString("price")) * Float.parseFloat(aFoodObject.getString("quantity"))) - myOfferAmt;

                                    // Unlike insertMoreFoodList, no offer status or offer_price is
                                    // passed; the offer shows only through the pojo's offer
                                    // percent and the reduced total.
                                    myDBHelper.InsertFoodsList(aRestIdStr, aMenuFoodPojo, aFoodObject.getString("quantity"), aFoodObject.getString("price"),aFoodObject.getString("instruction"), ""+aTotalPrice, aRestNameStr);

                                }
                            }
                            // Once every food is in the cart, the order tab is finished and
                            // HomeActivity is started once, on the cart.
                            if (OrderTabActivity.myActivity != null)
                            {
                                OrderTabActivity.myActivity.finish();
                            }
                            mySession.putIsViewCartStatus(true);
                            Intent aTabIntent = new Intent(myContext, HomeActivity.class);
                            myContext.startActivity(aTabIntent);
                        }
                        // Submission runs for every status "1" response, even when foods was empty
                        // and no navigation happened, and sends whatever the cart table holds at
                        // this point.
                        ArrayList<MyCartPojo> myCartInfoList = myDBHelper.getMyCartInfo();
                        submitData(myCartInfoList,aRestIdStr);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the cart and screens as they were.
            @Override
            public void onErrorListener()
            {

            }
        });
    }

    /**
     * Flattens cart rows into bracketed form keys and posts them to the add-cart service. A first
     * food with two add-ons yields food[0][id], food[0][instruction], food[0][quantity],
     * food[0][addons][0][_id] and food[0][addons][1][_id].
     */
    private void submitData(ArrayList<MyCartPojo> aCartInfoList,String aRestIdStr)
    {
        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("restaurant_id", aRestIdStr);

        // An empty cart sends only user_id and restaurant_id.
        if (aCartInfoList.size() > 0)
        {
            for (int i = 0; i < aCartInfoList.size(); i++)
            {
                // Food indices follow cart list order, so the service sees foods numbered from 0
                // without gaps.
                jsonParams.put("food" + "[" + i + "]" + "[id]", aCartInfoList.get(i).getMyCartFoodId());
                jsonParams.put("food" + "[" + i + "]" + "[instruction]", aCartInfoList.get(i).getMyCartInstuction());
                jsonParams.put("food" + "[" + i + "]" + "[quantity]", aCartInfoList.get(i).getMyCartFoodQty());

                // Add-on ids are parsed only from a non-null, non-empty string, which must be a
                // JSON array of strings or Gson throws.
                if ((aCartInfoList.get(i).getMyCartAddonsId() != null) && !(aCartInfoList.get(i).getMyCartAddonsId().equalsIgnoreCase("")))
                {
                    ArrayList<String> aAddonInfoList = new Gson().fromJson(aCartInfoList.get(i).getMyCartAddonsId(), new TypeToken<ArrayList<String>>()
                    {
                    }.getType());
                    if (aAddonInfoList.size() > 0)
                    {
                        for (int k = 0; k < aAddonInfoList.size(); k++)
                        {
                            jsonParams.put("food"+"["+i+"]"+"[addons]"+"["+k+"]"+"[_id]", aAddonInfoList.get(k));
                        }
                    }
                }

                // Each base pack's id is always sent; its sub-pack ids follow only when the pack
                // title is non-empty, keyed like food[0][base_pack][0][sub_pack][2][_id].
                if((aCartInfoList.get(i).getMycartFullBasePack() != null) && !(aCartInfoList.get(i).getMycartFullBasePack().equalsIgnoreCase("")))
                {
                    ArrayList<AddOnParentPojo> aFullBasePackList = new Gson().fromJson(aCartInfoList.get(i).getMycartFullBasePack(), new TypeToken<ArrayList<AddOnParentPojo>>() {}.getType());
                    if (aFullBasePackList.size() > 0)
                    {
                        for (int m = 0; m < aFullBasePackList.size(); m++)
                        {
                            jsonParams.put("food" + "[" + i + "]" + "[base_pack]" + "[" + m + "]" + "[_id]", aFullBasePackList.get(m).getAddonParentId());

                            // The title and child list of each stored base pack are dereferenced
                            // here, so both must be present in the stored JSON.
                            if (!aFullBasePackList.get(m).getAddonParentTitle().equalsIgnoreCase(""))
                            {
                                for (int j = 0; j < aFullBasePackList.get(m).getAddonChildPojo().size(); j++)
                                {
                                    jsonParams.put("food" + "[" + i + "]" + "[base_pack]" + "[" + m + "]" + "[sub_pack]" + "[" + j + "]" + "[_id]", aFullBasePackList.get(m).getAddonChildPojo().get(j).getAddonChildId());
                                }
                            }
                        }
                    }
                }
            }
        }

        myRequest = new ServiceRequest(myContext);
        myRequest.makeServiceRequest(ServiceConstant.RESTUARANT_ADD_CART_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response)
            {
                // The response is logged and its status read, but no branch acts on it.
                Log.e("add",response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    String aStatus = aObject.getString("status");
                    if (aStatus.equalsIgnoreCase("1"))
                    {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorListener() {

            }
        });
    }

    /**
     * Returns "1" when the current time of day lies between the given start and end times, otherwise "0".
     */
    private String getVisibilityDetails(String aStartTimeStr, String aEndTimeStr)
    {
        // Assigned only after both times parse, so a ParseException returns the empty initial
        // value rather than "1" or "0".
        String aFinalVisilityStr = "";
        Calendar aCurrentCalendar = Calendar.getInstance();
        int aCurrentHour = aCurrentCalendar.get(Calendar.HOUR_OF_DAY);
        int aCurrentMinutes = aCurrentCalendar.get(Calendar.MINUTE);
        int aCurrentSeconds = aCurrentCalendar.get(Calendar.SECOND);
        // Offset in minutes as in loadReorderData, then turned back into milliseconds to shift the
        // parsed times.
        int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);
        long aClientOffsetValue = aClientOffset * 60 * 1000;

        // Time of day as hours and minutes in milliseconds with seconds added unscaled: 14:30:15
        // gives 50,400,000 + 1,800,000 + 15 = 52,200,015. Start and end are built the same way, so
        // all three compare on this scale.
        long aCurrentTimeSeconds = aCurrentHour * 60 * 60 * 1000 + aCurrentMinutes * 60 * 1000 + aCurrentSeconds;

        try
        {
            // The trailing Z is quoted text, so it is matched literally and the string is parsed
            // in the device's default time zone rather than as UTC.
            SimpleDateFormat a24HourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date a24HourDt = a24HourSDF.parse(aStartTimeStr);
            Calendar aStartCalendar = Calendar.getInstance();
            aStartCalendar.setTime(a24HourDt);
            long timeInMillis = aStartCalendar.getTimeInMillis();

            // The device offset is added before the clock fields are read; an offset of 330
            // minutes adds 19,800,000 ms.
            long aDifferenceOffset = timeInMillis + aClientOffsetValue;

            Date aDate = new Date();
            aDate.setTime(aDifferenceOffset);

            Calendar aFinalStartCalendar = Calendar.getInstance();
            aFinalStartCalendar.setTime(aDate);

            // Only hour, minute and second of the shifted time are kept; the date is dropped, so
            // the window repeats daily.
            int aStartHour = aFinalStartCalendar.get(Calendar.HOUR_OF_DAY);
            int aStartMinutes = aFinalStartCalendar.get(Calendar.MINUTE);
            int aStartSeconds = aFinalStartCalendar.get(Calendar.SECOND);

            long aStartTimeSeconds = aStartHour * 60 * 60 * 1000 + aStartMinutes * 60 * 1000 + aStartSeconds;

            SimpleDateFormat a24EndHourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // The end time goes through the same parse and shift; a failure here, even after a
            // successful start parse, still leaves the result unset.
            Date a24EndHourDt = a24EndHourSDF.parse(aEndTimeStr);
            Calendar aEndCalendar = Calendar.getInstance();
            aEndCalendar.setTime(a24EndHourDt);
            long aEndTimeMills = aEndCalendar.getTimeInMillis();

            long aEndDifferenceOffset = aEndTimeMills + aClientOffsetValue;

            Date aEndDate = new Date();
            aEndDate.setTime(aEndDifferenceOffset);

            Calendar aFinalEndCalendar = Calendar.getInstance();
            aFinalEndCalendar.setTime(aEndDate);

            int aEndHour = aFinalEndCalendar.get(Calendar.HOUR_OF_DAY);
            int aEndMinutes = aFinalEndCalendar.get(Calendar.MINUTE);
            int aEndSeconds = aFinalEndCalendar.get(Calendar.SECOND);

            long aEndTimeSeconds = aEndHour * 60 * 60 * 1000 + aEndMinutes * 60 * 1000 + aEndSeconds;

            // Both bounds are strict, so a current time equal to the start or the end yields "0".
            // A window whose end falls before its start on the clock, as when it crosses midnight,
            // yields "1" after the start or before the end.
            if (RTEHelper.isWithinHours(aStartTimeSeconds, aEndTimeSeconds, aCurrentTimeSeconds))
            {
                aFinalVisilityStr = "1";
            }
            else
            {
                aFinalVisilityStr = "0";
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return aFinalVisilityStr;
    }

    /**
     * @category This class is used for the help button.
     *
     */

    private class onHelpClickListener implements RippleView.OnRippleCompleteListener
    {
        int myPosition;

        public onHelpClickListener(int aPosition)
        {
            myPosition = aPosition;
        }

        @Override
        public void onComplete(RippleView rippleView)
        {
            // Every row shows the same fixed help string, whatever its position.
            RTEHelper.showErrorAlert(myContext, myContext.getResources().getString(R.string.txt_help));
        }
    }

    /**
     * @category This class is used for the receipt button to navigate to that order.
     *
     */

    private class onReceiptClickListener implements RippleView.OnRippleCompleteListener
    {
        int myPosition;

        public onReceiptClickListener(int aPosition)
        {
            myPosition = aPosition;
        }

        @Override
        public void onComplete(RippleView rippleView)
        {
            Intent aOrderDetaiIntent = new Intent(myContext, OrderDetailActivity.class);
            // Only the order id is passed, under the extra key "selected_orderid", which the
            // detail screen must read under that exact key.
            aOrderDetaiIntent.putExtra("selected_orderid", myOrderInfoList.get(myPosition).getOrderInfoOrderId());
            myContext.startActivity(aOrderDetaiIntent);
        }
    }

    /**
     * @category Holds the views of a list row.
     */

    class ViewHolder
    {
        /**
         * Filled once when a row is inflated and kept as the row's tag, so recycled rows skip
         * findViewById.
         */
        private BoldCustomTextView myRestNameTXT;
        private CustomTextView myRestAddressTXT,myFoodTXT,myRestTimeTXT,myNumberofItemsTXT,myPriceTXT,myOrderNumberTXT,myOrderStatusTXT;
        RippleView myHelpRV,myViewReceiptRV;
        LinearLayout myReorderLAY;
    }
}
