/*
 * Adapts a list of saved addresses for an AdapterView, one row per address with a type icon, a
 * capitalized type title and the first address line. Rows are recycled through a Holder kept in
 * the view's tag. Binding a row also writes to the shared session: a "home" or "work" type marks
 * that location as present, so those flags depend on which rows have been drawn.
 */
package com.zennovel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zennovel.R;
import com.zennovel.pojo.AddressListPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.CustomTextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectedAddresListAdapter extends BaseAdapter {

    private Context myContext;
    private ArrayList<AddressListPojo> myAddressInfoList;
    private SharedPreference mySession;

    public SelectedAddresListAdapter(Context aContext, ArrayList<AddressListPojo> aAddressInfoList) {
        this.myContext = aContext;
        this.myAddressInfoList = aAddressInfoList;
        this.mySession = new SharedPreference(myContext);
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

    @Override
    public View getView(final int position, View aConvertView, ViewGroup parent) {

        Holder aViewHolder;

        if (aConvertView == null) {
            aViewHolder = new Holder();
            LayoutInflater inflater = (LayoutInflater) myContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            aConvertView = inflater.inflate(R.layout.layout_inflate_select_address_list_item, null);
            aViewHolder.aTitleTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_select_address_item_TXT_title);
            aViewHolder.myHomeIMG = (ImageView) aConvertView.findViewById(R.id.layout_inflate_select_address_item_IMG_icon);
            aViewHolder.aAddressTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_select_address_item_TXT_address);
            aConvertView.setTag(aViewHolder);
        } else {
            aViewHolder = (Holder) aConvertView.getTag();
        }

        // Type matching ignores case. "home" and "work" set their session flag to true and pick
        // their icon, and any other type gets the generic icon. Nothing here sets a flag back to
        // false.
        if (myAddressInfoList.get(position).getAddressType().equalsIgnoreCase("home")){
            mySession.putHomeLocationPresent(true);
            aViewHolder.myHomeIMG.setImageResource(R.drawable.icon_home_disable);
        }
        else if (myAddressInfoList.get(position).getAddressType().equalsIgnoreCase("work")){
            mySession.putWorkLocationPresent(true);
            aViewHolder.myHomeIMG.setImageResource(R.drawable.icon_work_empty);
        }
        else {
            aViewHolder.myHomeIMG.setImageResource(R.drawable.icon_others);
        }

        // The title is the type itself, capitalized, so a type of "HOME" shows as "Home".
        aViewHolder.aTitleTXT.setText(capitalize(myAddressInfoList.get(position).getAddressType()));
        aViewHolder.aAddressTXT.setText(myAddressInfoList.get(position).getAddressLine1());


        return aConvertView;
    }

    class Holder {
        CustomTextView aTitleTXT, aAddressTXT;
        ImageView myHomeIMG;
    }

    /**
     * Capitalizes each run of letters. The pattern is case-insensitive, so [a-z] also matches A to
     * Z, and each match becomes its first letter upper-cased and the rest lower-cased.
     * appendReplacement and appendTail copy characters outside the runs unchanged, so "my
     * work-place" gives "My Work-Place". A null line throws when the matcher is built.
     */
    private String capitalize(final String line) {
        StringBuffer capBuffer = new StringBuffer();
        Pattern capPattern = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher capMatcher = capPattern.matcher(line);
        while (capMatcher.find()) {
            capMatcher.appendReplacement(capBuffer, capMatcher.group(1).toUpperCase() + capMatcher.group(2).toLowerCase());
        }
        return capMatcher.appendTail(capBuffer).toString();
    }




}
