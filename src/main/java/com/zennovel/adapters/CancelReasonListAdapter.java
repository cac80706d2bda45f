/*
 * Feeds a list of cancellation reasons to a ListView, showing each reason's text in a single row
 * layout. Rows are recycled through a holder kept in the view tag. Both the item and the id
 * reported for a row are just its position.
 */
package com.zennovel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zennovel.R;
import com.zennovel.pojo.CancelReasonPojo;
import com.zennovel.textview.CustomTextView;

import java.util.ArrayList;

/**
 * <h1>CancelReasonListAdapter</h1>
 *
 * <p>
 * A generic list adapter has been implemented here
 */
public class CancelReasonListAdapter extends BaseAdapter {

    private Context myContext;
    /**
     * Reasons in display order, held by reference, so getCount reflects the list's size at each
     * call.
     */
    private ArrayList<CancelReasonPojo> myReasonInfoList;
    private LayoutInflater myInflater;

    public CancelReasonListAdapter(Context aContext, ArrayList<CancelReasonPojo> aReasonInfoList) {
        myContext = aContext;
        myReasonInfoList = aReasonInfoList;
        myInflater = LayoutInflater.from(myContext);
    }

    @Override
    public int getCount() {
        return myReasonInfoList.size();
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
    public View getView(int position, View aConvertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row inflates the layout and finds the text view; a recycled row reuses the
        // cached holder. In both cases the text is reset for the current position.
        if (aConvertView == null) {
            aConvertView = myInflater.inflate(R.layout.layout_inflate_cancel_reason_list, parent, false);
            holder = new ViewHolder();
            holder.myReasonTXT = aConvertView.findViewById(R.id.layout_inflate_cancel_resaon_list_TXT_title);
            aConvertView.setTag(holder);
        } else {
            holder = (ViewHolder) aConvertView.getTag();
        }
        holder.myReasonTXT.setText(myReasonInfoList.get(position).getCancelReason());
        return aConvertView;
    }

    /**
     * Cached text view of one reason row, kept as the row's tag.
     */
    class ViewHolder {
        private CustomTextView myReasonTXT;
    }
}
