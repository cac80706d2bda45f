/*
 * Shows a list of place-name strings, one text view per row. Each recycled row keeps its looked-up
 * view in a ViewHolder tag, so the text view is found once per row.
 */
package com.zennovel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zennovel.R;
import com.zennovel.textview.CustomTextView;

import java.util.ArrayList;

/***************************************************************************************************************
 * Purpose is to get place_search information and display list
 *
 *****************************************************************************************************************/

public class PlaceSearchAdapter extends BaseAdapter {
    private Context myContext;
    /**
     * Only the reference is kept. After the caller changes the list, notifyDataSetChanged is
     * needed for the rows to redraw.
     */
    private ArrayList<String> myListInfo;
    private LayoutInflater mInflater;

    // Constructor initialize the values
    public PlaceSearchAdapter(Context aContext, ArrayList<String> aListinfo) {
        myContext = aContext;
        mInflater = LayoutInflater.from(myContext);
        myListInfo = aListinfo;
    }

    @Override
    public int getCount() {
        return myListInfo.size();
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
    public int getViewTypeCount() {
        // A single view type means any recycled row can be reused for any position.
        return 1;
    }


    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View aConvertView, ViewGroup parent) {
        ViewHolder aHolder;
        if (aConvertView == null) {
            aConvertView = mInflater.inflate(R.layout.layout_inflate_place_search_list_item, parent, false);
            aHolder = new ViewHolder();
            aHolder.myNameTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_place_search_list_item_TXT_name);
            aConvertView.setTag(aHolder);
        } else {
            aHolder = (ViewHolder) aConvertView.getTag();

        }

        // The name is rebound on every call, so a recycled row shows the current string.
        aHolder.myNameTXT.setText(myListInfo.get(position));

        return aConvertView;
    }

    public class ViewHolder {
        private CustomTextView myNameTXT;
    }
}
