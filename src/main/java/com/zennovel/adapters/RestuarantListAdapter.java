/*
 * Adapts a list of MainMenuPojo records for an AdapterView, showing each record's parent name as
 * the only text of a row. getView inflates a row only when no recycled view is given. It keeps
 * that row's text view in a Holder stored as the view's tag, so reused rows skip the lookup.
 */
package com.zennovel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zennovel.R;
import com.zennovel.pojo.MainMenuPojo;
import com.zennovel.textview.CustomTextView;

import java.util.ArrayList;

public class RestuarantListAdapter extends BaseAdapter {

    private Context myContext;
    private ArrayList<MainMenuPojo> myMainMenuInfoList;


    public RestuarantListAdapter(Context aContext, ArrayList<MainMenuPojo> aMainMenuInfoList) {
        this.myContext = aContext;
        this.myMainMenuInfoList = aMainMenuInfoList;
    }

    @Override
    public int getCount() {
        return myMainMenuInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the MainMenuPojo; callers that want the record
        // must index the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View aConvertView, ViewGroup parent) {

        Holder aHeaderViewHolder;

        // A null convert view means there is no row to recycle, so one is inflated and its Holder
        // attached.
        if (aConvertView == null) {
            aHeaderViewHolder = new Holder();
            LayoutInflater inflater = (LayoutInflater) myContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            aConvertView = inflater.inflate(R.layout.layout_inflate_rest_list_item, null);
            aHeaderViewHolder.aTitleTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_rest_list_item_TXT_title);
            aConvertView.setTag(aHeaderViewHolder);
        } else {
            aHeaderViewHolder = (Holder) aConvertView.getTag();
        }

        aHeaderViewHolder.aTitleTXT.setText(myMainMenuInfoList.get(position).getParentName());


        return aConvertView;
    }

    class Holder {
        CustomTextView aTitleTXT;

    }


}
