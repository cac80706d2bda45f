/*
 * Binds restaurant rows for a list: each row shows a rating with one decimal, a time, a name, the
 * cuisine names joined by commas and an image loaded by Picasso. A shimmer overlay is shown unless
 * the restaurant's visibility value is "1". Row views are inflated once and reused through a
 * ViewHolder kept in the view's tag.
 */
package com.zennovel.adapters;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zennovel.R;
import com.zennovel.pojo.CusinePojo;
import com.zennovel.pojo.RestuarantListPojo;
import com.zennovel.textview.BoldCustomTextView;
import com.zennovel.textview.CustomTextView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HomeListAdapter extends BaseAdapter {

    private FragmentActivity myContext;
    private ArrayList<RestuarantListPojo> myRestaurantInfoList;
    private LayoutInflater myInflater;

    /**
     * The inflater is taken once from the activity and reused for every new row.
     */
    public HomeListAdapter(FragmentActivity aContext, ArrayList<RestuarantListPojo> aRestaurantInfoList) {
        myContext = aContext;
        myRestaurantInfoList = aRestaurantInfoList;
        myInflater = LayoutInflater.from(myContext);
    }

    @Override
    public int getCount() {
        return myRestaurantInfoList.size();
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
        if (aConvertView == null) {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params without adding it; the list attaches it.
            aConvertView = myInflater.inflate(R.layout.layout_inflate_home_list_item, parent, false);
            holder = new ViewHolder();
            holder.myIMGIcon = (ImageView) aConvertView.findViewById(R.id.layoutt_inflate_home_list_item_IMG);
            holder.myRatingTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_home_list_TXT_rating);
            holder.myTimingTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_home_list_TXT_timing);
            holder.myFoodNameTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_home_list_TXT_foodname);
            holder.myRestuarantNameTXT = (BoldCustomTextView) aConvertView.findViewById(R.id.layout_inflate_home_list_item_TXT_restuarantname);
            holder.myShimmerTXT=(ShimmerLayout)aConvertView.findViewById(R.id.layout_inflate_home_list_TXT_shimmer);
            aConvertView.setTag(holder);
        } else {
            holder = (ViewHolder) aConvertView.getTag();
        }

        // The animation starts on every bind; the visibility check that follows decides whether it
        // is seen, and only "1" hides it.
        holder.myShimmerTXT.startShimmerAnimation();
        if(myRestaurantInfoList.get(position).getResuarantVisiblity().equalsIgnoreCase("1")){
            holder.myShimmerTXT.setVisibility(View.GONE);
        }else {

            holder.myShimmerTXT.setVisibility(View.VISIBLE);

        }
        // The "0.0" pattern forces one decimal, so a rating of "4" shows as 4.0; Float.parseFloat
        // throws if the rating string is null or not numeric.
        DecimalFormat aDecimalFormat =new DecimalFormat("0.0");
        aDecimalFormat.setMaximumFractionDigits(1);
        holder.myRatingTXT.setText(aDecimalFormat.format(Float.parseFloat
                (myRestaurantInfoList.get(position).getRestuarantRatings())));
        holder.myTimingTXT.setText(myRestaurantInfoList.get(position).getRestuarantTime());
        holder.myRestuarantNameTXT.setText(myRestaurantInfoList.get(position).getRestuarantName());

        // Cleared first so a recycled row does not keep the previous restaurant's cuisines when
        // this one has a null or empty list.
        holder.myFoodNameTXT.setText("");
        if (myRestaurantInfoList.get(position).getMyCusineListInfo() != null && myRestaurantInfoList.
                get(position).getMyCusineListInfo().size() > 0) {
            // Names are joined with a bare comma, so Indian and Chinese give "Indian,Chinese"; the
            // text is set on each pass, leaving the full join after the last one.
            String aNameStr = "";
            for (int i = 0; i < myRestaurantInfoList.get(position).getMyCusineListInfo().size(); i++) {
                if (i == 0) {
                    aNameStr = ((CusinePojo) myRestaurantInfoList.get(position).getMyCusineListInfo().get(i)).getCusineName();
                } else {
                    aNameStr = aNameStr + "," + ((CusinePojo) myRestaurantInfoList.get(position).getMyCusineListInfo().get(i)).getCusineName();
                }
                holder.myFoodNameTXT.setText(aNameStr);
            }
        }
        // fit() sizes the image to the view's bounds, and the same no-image drawable serves both
        // while loading and on a failed load.
        Picasso.with(myContext)
                .load(myRestaurantInfoList.get(position).getRestuarantImage())
                .fit()
                .placeholder(myContext.getResources().getDrawable(R.drawable.icon_no_image))
                .error(myContext.getResources().getDrawable(R.drawable.icon_no_image))
                .into(holder.myIMGIcon);
        return aConvertView;
    }

    /**
     * Holds the row's view lookups so a recycled row is rebound without searching its views again.
     */
    public class ViewHolder {
        private ImageView myIMGIcon;
        private CustomTextView myFoodNameTXT, myRatingTXT,myTimingTXT;
        private BoldCustomTextView myRestuarantNameTXT;
        ShimmerLayout myShimmerTXT;
    }
}
