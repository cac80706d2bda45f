/*
 * Builds each ViewPager page from item_walkthrough_page, adding the view to the container itself
 * and returning that view as the page's key. A page is removed again when the pager destroys it.
 * The image and title arrays are read by the same index.
 */
package com.zennovel.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennovel.R;

/**
 * The walkthrough pages: page i shows image i above title i.
 */
public class CustomPagerAdapter extends PagerAdapter {

    private Context myContext;
    private int[] myImages;
    private String[] myTitles;

    public CustomPagerAdapter(Context aContext, int[] aImages, String[] aTitles) {
        myContext = aContext;
        myImages = aImages;
        myTitles = aTitles;
    }

    @Override
    public int getCount() {
        // The page count comes from the image array alone, so myTitles needs at least as many
        // entries or instantiateItem will go out of bounds.
        return myImages.length;
    }

    @Override
    public boolean isViewFromObject(View aView, Object aObject) {
        // The key returned by instantiateItem is the page view itself, so identity is enough here.
        return aView == aObject;
    }

    @Override
    public Object instantiateItem(ViewGroup aContainer, int aPosition) {
        // The page is inflated with attachToRoot false and added by addView below, because
        // PagerAdapter expects instantiateItem to add the view itself.
        View aPageView = LayoutInflater.from(myContext).inflate(R.layout.item_walkthrough_page, aContainer, false);
        ((ImageView) aPageView.findViewById(R.id.item_walkthrough_page_IMG)).setImageResource(myImages[aPosition]);
        ((TextView) aPageView.findViewById(R.id.item_walkthrough_page_TXT_title)).setText(myTitles[aPosition]);
        aContainer.addView(aPageView);
        return aPageView;
    }

    @Override
    public void destroyItem(ViewGroup aContainer, int aPosition, Object aObject) {
        // The key is the page view, so the cast recovers exactly what instantiateItem added.
        aContainer.removeView((View) aObject);
    }
}
