/*
 * Shows each offer as one row with its discount amount, minimum cart amount and expiry time, using
 * the same ViewHolder recycling as the other list adapters. Money values take the currency symbol
 * from the session's user details, and the expiry, held as epoch milliseconds in a string, is
 * turned into readable text by getDate.
 */
package com.zennovel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zennovel.R;
import com.zennovel.pojo.OfferPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class OfferListAdapter extends BaseAdapter {
    private Context myContext;
    private ArrayList<OfferPojo> myOfferInfoList;
    private LayoutInflater myInflater;
    private SharedPreference mySession;

    /*************************
     * Constructor
     *******************/
    public OfferListAdapter(Context aContext, ArrayList<OfferPojo> aOfferInfoList) {
        myContext = aContext;
        myOfferInfoList = aOfferInfoList;
        myInflater = LayoutInflater.from(myContext);
        // The session must hold user details, since getView reads the currency symbol from them
        // with no null check.
        mySession = new SharedPreference(myContext);
    }

    @Override
    public int getCount() {
        return myOfferInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the offer entry.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View aConvertView, ViewGroup parent) {
        ViewHolder holder;
        if (aConvertView == null) {
            aConvertView = myInflater.inflate(R.layout.layout_inflate_offer_list, parent, false);
            holder = new ViewHolder();
            holder.myDiscountTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_offer_TXT_discount);
            holder.myCartAmtTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_offer_TXT_cart_amount);
            holder.myValidTillTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_offer_TXT_valid_till);
            aConvertView.setTag(holder);
        } else {
            holder = (ViewHolder) aConvertView.getTag();
        }
        // The discount line is a fixed leading string, the currency symbol, the raw discount
        // amount and a closing string.
        holder.myDiscountTXT.setText(myContext.getResources().getString(R.string.get_offer_TXT_first) + " "
                + mySession.getUserDetails().getUserCurrencySymbol() + " " + myOfferInfoList.get(position).getOfferDiscountAmt() + " " + myContext.getResources().getString(R.string.get_offer_TXT_offer));
        holder.myCartAmtTXT.setText(myContext.getResources().getString(R.string.get_offer_purchase_TXT_amount) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + myOfferInfoList.get(position).getOfferCartAmt());
        // The expiry must be a decimal string of epoch milliseconds; a non-numeric value makes
        // Long.parseLong throw NumberFormatException.
        holder.myValidTillTXT.setText(myContext.getResources().getString(R.string.offer_TXT_till) + " " + getDate(Long.parseLong(myOfferInfoList.get(position).getOfferExpireDate()), "MMM dd , yyyy hh:mm a"));
        return aConvertView;
    }

    /**
     * Builds a new formatter on each call, using the default locale and time zone; with pattern
     * "MMM dd , yyyy hh:mm a", 0 milliseconds in UTC gives "Jan 01 , 1970 12:00 AM".
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }
    /**************************
     * User Defined class to stor the controller
     *****************/
    class ViewHolder {
        CustomTextView myDiscountTXT;
        CustomTextView myCartAmtTXT;
        CustomTextView myValidTillTXT;
    }
}
