/*
 * Renders the food lines of one order, each showing the name, the quantity in parentheses and a
 * line price. The price is computed from the record's addon price, final price and quantity
 * strings. getView caches the row views in a ViewHolder tag. When a final price is present,
 * getView formats the result with the stored currency symbol and writes the computed total back
 * into the record through setPastOrderTotalPrice. That total is therefore set only for rows that
 * have been drawn.
 */
package com.zennovel.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zennovel.R;
import com.zennovel.pojo.PastOrderFoodPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.CustomTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/***************************************************************************************************************
 * Purpose is to get food information for each item of an order & bind into a single list
 *
 *****************************************************************************************************************/

public class PastOrderFoodListAdapter extends BaseAdapter {

    private LayoutInflater myInflater;
    private Context myContext;
    /**
     * Source of the currency symbol shown before each price.
     */
    private SharedPreference mySession;
    /**
     * Entries are changed during rendering, because each drawn row stores its computed total back
     * into its record.
     */
    private ArrayList<PastOrderFoodPojo> myPastPojoInfoList;

    // Constructor initialize the values
    public PastOrderFoodListAdapter(Context aContext, ArrayList<PastOrderFoodPojo> aPastPojoInfoList) {
        myContext = aContext;
        myPastPojoInfoList = aPastPojoInfoList;
        myInflater = LayoutInflater.from(myContext);
        mySession = new SharedPreference(myContext);
    }

    @Override
    public int getCount() {
        return myPastPojoInfoList.size();
    }

    @Override
    public Object getItem(int position) {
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
        if (aConvertView == null) {
            aConvertView = myInflater.inflate(R.layout.layout_inflate_orderdetails_food_list, parent, false);
            aHolder = new ViewHolder();
            aHolder.myNameTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_orderdetail_list_item_TXT_foodname);
            aHolder.myFoodQtyTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_orderdetail_list_item_TXT_food_qty);
            aHolder.myPriceTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_orderdetail_list_item_TXT_price);
            aHolder.myAddonListTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_orderdetail_list_item_TXT_adddons);
            aConvertView.setTag(aHolder);

        } else {
            aHolder = (ViewHolder) aConvertView.getTag();
        }
        aHolder.myNameTXT.setText(myPastPojoInfoList.get(position).getPastOrderFoodName());
        // The quantity is shown inside parentheses, e.g. (2).
        aHolder.myFoodQtyTXT.setText("(" + myPastPojoInfoList.get(position).getPastOrderFoodQty() + ")");

        /** calculate price for each quantity**/
        if(myPastPojoInfoList.get(position).getPastOrderFoodFinalPrice()!=null) {
            String aAddonStr = myPastPojoInfoList.get(position).getPastOrderPriceAddons();
            // A null or empty addon string, or the literal text null, counts as an addon price of
            // zero.
            if (TextUtils.isEmpty(aAddonStr) || aAddonStr.equalsIgnoreCase("null") || aAddonStr.equalsIgnoreCase("")) {
                aAddonStr = "0.0";
            }

            // Line price is (addon price minus final price) times quantity. Addon 12.5, final 2.5
            // and quantity 2 give (12.5 - 2.5) * 2 = 20.0, shown as 20.00. Any non-numeric string
            // throws NumberFormatException.
            Float aCalculatePrice = Float.parseFloat(aAddonStr) - Float.parseFloat(myPastPojoInfoList.get(position).getPastOrderFoodFinalPrice());
            Float aPrice = Float.parseFloat(myPastPojoInfoList.get(position).getPastOrderFoodQty()) * aCalculatePrice;

            DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
            aDecimalFormat.setMaximumFractionDigits(2);

            aHolder.myPriceTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(String.valueOf(aPrice))));
            // Stored in Float.toString form, e.g. 20.0, not as the two-decimal display text.
            myPastPojoInfoList.get(position).setPastOrderTotalPrice(String.valueOf(aPrice));
        }

        return aConvertView;
    }

    /**
     * This view holder is used for
     * storing view references
     */
    class ViewHolder {
        private CustomTextView myNameTXT, myPriceTXT, myFoodQtyTXT, myAddonListTXT;

    }

}
