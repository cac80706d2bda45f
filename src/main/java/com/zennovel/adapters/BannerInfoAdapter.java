/*
 * Binds banner records to RecyclerView rows, loading each feature image URL with Picasso into the
 * holder's image view. All rows share one layout and one holder type, and the item count follows
 * the list size.
 */
package com.zennovel.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.zennovel.R;
import com.zennovel.pojo.BannerInfoPojo;

import java.util.ArrayList;

/**
 * <h1>BannerInfoAdapter</h1>
 *
 * <p>
 * Recycler adapter showing the banner images
 */
public class BannerInfoAdapter extends RecyclerView.Adapter<BannerViewHolder> {
    FragmentActivity myContext;
    ArrayList<BannerInfoPojo> myBannerInfoList;

    public BannerInfoAdapter(FragmentActivity aContext, ArrayList<BannerInfoPojo> aBannerInfoList) {
        myBannerInfoList = aBannerInfoList;
        myContext = aContext;
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root view's layout parameters are not taken from the
        // RecyclerView.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_inflate_banner_list_item, null);
        BannerViewHolder aView = new BannerViewHolder(layoutView);
        return aView;
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        // A non-empty URL is loaded scaled to 400 by 400 pixels, with the fallback drawable shown
        // while loading and on error. An empty URL sets that drawable directly, so a recycled row
        // drops its previous banner.
        if (!myBannerInfoList.get(position).getBannerFeatureImgUrl().equalsIgnoreCase("")) {
            Picasso.with(myContext).load(myBannerInfoList.get(position).getBannerFeatureImgUrl()).error(R.drawable.icon_banner_no_profile).placeholder(R.drawable.icon_banner_no_profile).resize(400, 400).into(holder.myBannerIMG);
        } else {
            holder.myBannerIMG.setImageResource(R.drawable.icon_banner_no_profile);
        }
    }

    @Override
    public int getItemCount() {
        return myBannerInfoList.size();
    }

}
