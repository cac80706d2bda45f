/*
 * Binds recent search entries to rows that show an optional title built from the locality, a fixed
 * recent icon and the address text. getView caches the views in a ViewHolder tag. It passes the
 * locality through capitalize, which rewrites each run of letters with an upper-case first letter
 * and the rest in lower case.
 */
package com.zennovel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zennovel.R;
import com.zennovel.pojo.RecentSearchPojo;
import com.zennovel.textview.CustomTextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***************************************************************************************************************
 * Purpose is to bind all recent address to a single list
 *
 *****************************************************************************************************************/

public class RecentAddressAdapter extends BaseAdapter {

    private LayoutInflater myInflater;
    private Context myContext;
    /**
     * Read by index on each getView call. Only the reference is stored.
     */
    private ArrayList<RecentSearchPojo> myRecentSearchInfo;

    // Constructor for initialize the values
    public RecentAddressAdapter(Context aContext, ArrayList<RecentSearchPojo> aRecentSearchInfo) {
        myContext = aContext;
        myRecentSearchInfo = aRecentSearchInfo;
        myInflater = LayoutInflater.from(myContext);
    }

    @Override
    public int getCount() {
        return myRecentSearchInfo.size();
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
    public View getView(final int position, View aConvertView, ViewGroup mParent) {


        ViewHolder aHolder;

        if (aConvertView == null) {
            aConvertView = myInflater.inflate(R.layout.layout_inflate_address_list_item, mParent, false);
            aHolder = new ViewHolder();
            aHolder.myTitleTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_address_list_item_TXT_title);
            aHolder.myAddressTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_address_list_item_TXT_address);
            aHolder.myHomeIMG = (ImageView) aConvertView.findViewById(R.id.layout_inflate_address_list_item_IMG_icon);
            aConvertView.setTag(aHolder);
        } else {
            aHolder = (ViewHolder) aConvertView.getTag();
        }

        final RecentSearchPojo aItem = myRecentSearchInfo.get(position);
        // A null or empty locality hides the title with GONE, so it takes no space. Otherwise the
        // title is made visible again, which matters for a recycled row that was hidden earlier.
        if (aItem.getRecentLocality() != null && !aItem.getRecentLocality().equalsIgnoreCase("")) {
            aHolder.myTitleTXT.setVisibility(View.VISIBLE);
            aHolder.myTitleTXT.setText(capitalize(aItem.getRecentLocality()));
        } else {
            aHolder.myTitleTXT.setVisibility(View.GONE);
        }

        // Every row gets the same drawable.
        aHolder.myHomeIMG.setImageResource(R.drawable.icon_recent_color);
        aHolder.myAddressTXT.setText(aItem.getRecentAddress());

        return aConvertView;
    }

    /**
     * This view holder is used for
     * storing view references
     */
    class ViewHolder {
        private CustomTextView myAddressTXT, myTitleTXT;
        private ImageView myHomeIMG;
    }

    /**
     * Upper case of first letter of each word
     */
    private String capitalize(final String str) {
        StringBuffer capBuffer = new StringBuffer(); //To hold your result.
        // Case-insensitive [a-z] matches ASCII letters only, so digits, spaces, punctuation and
        // other letters split words and pass through unchanged. For example, new DELHI-east
        // becomes New Delhi-East.
        Matcher m = Pattern.compile(
                "([a-z])([a-z]*)",
                Pattern.CASE_INSENSITIVE)
                .matcher(str);
        while (m.find()) {
            // The replacement is built only from ASCII letters, so appendReplacement never sees
            // the $ or backslash characters it treats specially.
            m.appendReplacement(capBuffer, m.group(1).toUpperCase()
                    + m.group(2).toLowerCase());
        }

        // appendTail copies whatever follows the last match. A string with no ASCII letters comes
        // back unchanged, and a null input throws when the matcher is created.
        return m.appendTail(capBuffer).toString();
    }

}
