/*
 * Holds the one image view of a banner row, found once when the holder is created so that binding
 * never searches the view tree again.
 */
package com.zennovel.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zennovel.R;

/**
 * <h1>BannerViewHolder</h1>
 *
 * <p>
 * View holder for a single banner image
 */
public class BannerViewHolder extends RecyclerView.ViewHolder {
    ImageView myBannerIMG;

    public BannerViewHolder(View itemView) {
        super(itemView);

        myBannerIMG = itemView.findViewById(R.id.layout_inflate_banner_list_item_IMG_banner);
    }
}
