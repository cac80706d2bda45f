/*
 * Fills a grid of cuisine cells, each showing a cuisine name over a background colour taken from
 * the same item. getView inflates a cell and caches its views in a ViewHolder only when no
 * recycled view is offered. It then sets both the name and the colour on every call, so a reused
 * cell never keeps the previous item's values.
 */
package com.zennovel.adapters;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.andexert.library.RippleView;
import com.zennovel.R;
import com.zennovel.pojo.FilterPojo;
import com.zennovel.textview.CustomTextView;

import java.util.ArrayList;

/**
 * CusineGridAdapter used to display the CusineGridAdapter of the restaurant items..
 */
public class CusineGridAdapter extends BaseAdapter 
{
	private FragmentActivity myContext;
	private LayoutInflater myInflater;
    private ArrayList<FilterPojo> myFilterPojoInfoList;

    /**
     * CusineGridAdapter constructor initialize the value of Context and ArrayList and
     * here assign the Context, ArrayList and LayoutInflater.
     * @param aContext       - Context of the Activity class.
     * @param aFilterPojoInfoList   - Array list which contains restaurant filter data.
     */ 
	public CusineGridAdapter(FragmentActivity aContext,ArrayList<FilterPojo> aFilterPojoInfoList) 
	{
		myContext=aContext;
		myFilterPojoInfoList=aFilterPojoInfoList;
		myInflater=LayoutInflater.from(myContext);
	}
	
	@Override
	public int getCount() 
	{
		return myFilterPojoInfoList.size();
	}

	@Override
	public Object getItem(int aPosition) 
	{
		// Returns the position, not the FilterPojo at that position.
		return aPosition;
	}

	@Override
	public long getItemId(int aPosition) 
	{
		return aPosition;
	}

	@Override
	public View getView(int aPosition, View aConvertView, ViewGroup parent) 
	{
		ViewHolder aHolder;
		if(aConvertView==null)
		{
			aConvertView	=	myInflater.inflate(R.layout.layout_inflate_cusine_grid_item, parent,false);
			
			aHolder				=	new ViewHolder();
			aHolder.myCusineNameTXT  	=	(CustomTextView)aConvertView.findViewById(R.id.layout_inflate_cusine_grid_item_TXT_name);
			aHolder.myBackgroundVW     =    (View)aConvertView.findViewById(R.id.layout_inflate_cusine_grid_item_VW_name);
			aConvertView.setTag(aHolder);
		}
		else
		{
			aHolder			=	(ViewHolder) aConvertView.getTag();
		}
		aHolder.myCusineNameTXT.setText(myFilterPojoInfoList.get(aPosition).getFilterCuisineName());
		// The item's colour string goes through Color.parseColor, which accepts forms such as
		// #RRGGBB or #AARRGGBB and throws IllegalArgumentException on anything else, so getView
		// throws for an unparseable colour.
		aHolder.myBackgroundVW.setBackgroundColor(Color.parseColor(myFilterPojoInfoList.get(aPosition).getColor()));
		return aConvertView;
	}
	
	
	class ViewHolder
	{
		CustomTextView myCusineNameTXT;
		RippleView myBackgroundRPL;
		View myBackgroundVW;
	}

}
