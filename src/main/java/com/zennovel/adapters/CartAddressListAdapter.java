/*
 * Lists saved delivery addresses in a ListView, picking an icon and a capitalized title from each
 * address type and marking the selected address in red. Binding also records in shared preferences
 * that a home or work address exists, so drawing a row has an effect beyond the view itself. Rows
 * are recycled through a holder kept in the view tag.
 */
package com.zennovel.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zennovel.R;
import com.zennovel.pojo.AddressListPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.BoldCustomTextView;
import com.zennovel.textview.CustomTextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <h1>CartAddressListAdapter</h1>
 *
 * <p>
 * A generic list adapter has been implemented here
 */
public class CartAddressListAdapter extends BaseAdapter {

    private Context myContext;
    private ArrayList<AddressListPojo> myAddressInfoList;
    private LayoutInflater myInflater;
    /**
     * Session into which the home and work presence flags are written while rows are bound.
     */
    private SharedPreference mySession;

    public CartAddressListAdapter(Context aContext, ArrayList<AddressListPojo> aAddressInfoList) {
        myContext = aContext;
        myAddressInfoList = aAddressInfoList;
        myInflater = LayoutInflater.from(myContext);
        mySession = new SharedPreference(myContext);
    }

    @Override
    public int getCount() {
        return myAddressInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View aConvertView, ViewGroup parent) {
        ViewHolder holder;
        if (aConvertView == null) {
            aConvertView = myInflater.inflate(R.layout.layout_inflate_cart_address_list_item, parent, false);
            holder = new ViewHolder();
            holder.myTitleTXT = aConvertView.findViewById(R.id.layout_inflate_cart_address_list_item_TXT_title);
            holder.myAddressTXT = aConvertView.findViewById(R.id.layout_inflate_cart_address_list_item_TXT_address);
            holder.myHomeIMG = aConvertView.findViewById(R.id.layout_inflate_cart_address_list_item_IMG_icon);
            holder.mySelectedIMG = aConvertView.findViewById(R.id.layout_inflate_cart_address_list_item_IMG_select);
            aConvertView.setTag(holder);
        } else {
            holder = (ViewHolder) aConvertView.getTag();
        }
        AddressListPojo aItem = myAddressInfoList.get(position);
        // The type matches in any letter case. A home or work row sets its presence flag to true,
        // and nothing in this adapter ever sets the flag back to false.
        if (aItem.getAddressType().equalsIgnoreCase("home")) {
            mySession.putHomeLocationPresent(true);
            holder.myHomeIMG.setImageResource(R.drawable.icon_home_disable);
        } else if (aItem.getAddressType().equalsIgnoreCase("work")) {
            mySession.putWorkLocationPresent(true);
            holder.myHomeIMG.setImageResource(R.drawable.icon_work_empty);
        } else {
            holder.myHomeIMG.setImageResource(R.drawable.icon_others);
        }
        // The title is the type passed through capitalize, e.g. "WORK" shows as "Work".
        holder.myTitleTXT.setText(capitalize(aItem.getAddressType()));
        holder.myAddressTXT.setText(aItem.getAddressLine1());
        // Red semicircle for the selected address, grey for all others.
        if (aItem.isSelected()) {
            holder.mySelectedIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_semi_circle_red));
        } else {
            holder.mySelectedIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_semi_circle_grey));
        }
        return aConvertView;
    }

    /**
     * <h2>capitalize</h2>
     * capitalizes the first letter of each word.
     *
     * @param aString pass string value as a parameter.
     */
    private String capitalize(String aString) {
        // Each run of letters, in either case, is rewritten with its first letter upper and the
        // rest lower, and other characters are copied unchanged. For example, "my OTHER-place"
        // becomes "My Other-Place", and an empty string comes back empty.
        StringBuffer capBuffer = new StringBuffer();
        Matcher capMatcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(aString);
        while (capMatcher.find()) {
            capMatcher.appendReplacement(capBuffer, capMatcher.group(1).toUpperCase() + capMatcher.group(2).toLowerCase());
        }
        return capMatcher.appendTail(capBuffer).toString();
    }

    /**
     * Cached views of one address row, kept as the row's tag.
     */
    class ViewHolder {
        private BoldCustomTextView myTitleTXT;
        private CustomTextView myAddressTXT;
        private ImageView myHomeIMG;
        private ImageView mySelectedIMG;

    }
}
