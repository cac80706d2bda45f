/*
 * Shows filter options as rows with a title and a checked or unchecked icon chosen by each
 * FilterPojo's selected flag. Rows are recycled through a ViewHolder kept in the view's tag.
 * UpdateInfo swaps in a new backing list and asks for a redraw, and getArrayList returns the same
 * list instance the adapter renders.
 */
package com.zennovel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zennovel.R;
import com.zennovel.pojo.FilterPojo;
import com.zennovel.textview.CustomTextView;

import java.util.ArrayList;

/**
 * This class is used to set FilterListAdapter.
 */
public class FilterListAdapter extends BaseAdapter 
{
	private Context myContext;
	private ArrayList<FilterPojo> myFilterPojoInfoList;
	private LayoutInflater myInflater;

	/**
	 * Initialization for this class.
	 * */
	public FilterListAdapter(Context aContext,ArrayList<FilterPojo> aFilterInfoList) 
	{	
		myFilterPojoInfoList = aFilterInfoList ;
		myContext=aContext;
		myInflater=LayoutInflater.from(myContext);
	}

	@Override
	public int getCount()
	{
		return  myFilterPojoInfoList.size() ;
	}

	@Override
	public Object getItem(int aPosition) 
	{
		return aPosition;
	}

	@Override
	public long getItemId(int aPosition)
	{
		return aPosition;
	}
	
	/**
	 * Replaces the list reference, then notifyDataSetChanged makes attached views call getCount
	 * and getView again with the new entries.
	 */
	public void UpdateInfo(ArrayList<FilterPojo> aFilterInfoList) 
	{
		myFilterPojoInfoList = aFilterInfoList;
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live list, not a copy, so changes made through it appear at the next redraw.
	 */
	public ArrayList<FilterPojo> getArrayList()
	{
		return myFilterPojoInfoList;
	}
	

	@Override
	public View getView(int aPosition, View aConvertView, ViewGroup aParent) 
	{
		ViewHolder myHolder = null ;
		
		if (aConvertView == null)
		{
			aConvertView = myInflater.inflate(R.layout.layout_inflate_filter_list_item, aParent,false);
			myHolder = new ViewHolder() ;
			myHolder.myNameTXT=(CustomTextView)aConvertView.findViewById(R.id.layout_inflate_filter_list_item_TXT_title);
			myHolder.myCheckedIMG=(ImageView)aConvertView.findViewById(R.id.layout_inflate_filter_list_item_RGB);
			myHolder.myRowLAY=(RelativeLayout)aConvertView.findViewById(R.id.layout_inflate_filter_list_item_LAY_row);
			aConvertView.setTag(myHolder);
		}
		else
		{
			myHolder = (ViewHolder) aConvertView.getTag();
		}
		
		myHolder.myNameTXT.setText(myFilterPojoInfoList.get(aPosition).getFilterCuisineName());
		// Both branches set a drawable, so a recycled row never keeps the icon from its earlier
		// position.
		if(myFilterPojoInfoList.get(aPosition).isSelected())
		{
			myHolder.myCheckedIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_checked));
		}
		
		else
		{
			myHolder.myCheckedIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_unchecked));
		}
		
		return aConvertView;
	}

	class ViewHolder
	{
		private ImageView myCheckedIMG ;
		private CustomTextView myNameTXT ;
		private RelativeLayout myRowLAY ;
	}

}
