/*
 * Binds a list of saved addresses to rows that show a capitalized type label, the first address
 * line and an icon chosen by the address type. Each row is inflated once, and its child views are
 * cached in a ViewHolder kept as the row's tag, so a recycled row skips the lookups. Binding a
 * home or work row also records in SharedPreference that such an address exists. The last row gets
 * a thicker divider than the others.
 */
package com.zennovel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zennovel.R;
import com.zennovel.pojo.AddressListPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.CustomTextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationAddressListAdapter extends BaseAdapter
{
	private LayoutInflater myInflater;
	private Context myContext;
	/**
	 * Assigned by reference, not copied, so getCount and getView read the caller's list directly.
	 */
	private ArrayList<AddressListPojo> myAddressInfoList;
	private SharedPreference mySession;

	public LocationAddressListAdapter(Context aContext, ArrayList<AddressListPojo> aAddressInfoList)
	{
		this.myContext = aContext;
		this.myAddressInfoList = aAddressInfoList;
		this.myInflater = LayoutInflater.from(myContext);
		this.mySession = new SharedPreference(this.myContext);
	}

	@Override
	public int getCount()
	{

		return this.myAddressInfoList.size();
	}

	@Override
	public Object getItem(int aPosition)
	{

		// Returns the position itself, not the AddressListPojo, so callers needing the address
		// must index the list.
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
		// A null convert view means no recycled row is available, so one is inflated and its
		// lookups are cached; otherwise the cached holder is reused.
		if (aConvertView == null)
		{
			aConvertView = myInflater.inflate(R.layout.layout_inflate_address_list_item, parent, false);
			aHolder = new ViewHolder();

			aHolder.myTitleTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_address_list_item_TXT_title);
			aHolder.myAddressTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_address_list_item_TXT_address);
			aHolder.myHomeIMG = (ImageView) aConvertView.findViewById(R.id.layout_inflate_address_list_item_IMG_icon);
			aHolder.myLastVW = (View) aConvertView.findViewById(R.id.activity_location_search_VW_below_current);

			aConvertView.setTag(aHolder);
		}
		else
		{
			aHolder = (ViewHolder) aConvertView.getTag();
		}

		AddressListPojo aItem = myAddressInfoList.get(aPosition);

		// The type match ignores case, so "Home" and "HOME" both pick the home icon, and any other
		// value gets the others icon. A null type throws here. The session flags are only ever set
		// to true, never cleared, and only for rows that actually get bound.
		if (aItem.getAddressType().equalsIgnoreCase("home"))
		{
			mySession.putHomeLocationPresent(true);
			aHolder.myHomeIMG.setImageResource(R.drawable.icon_home_color);
		}
		else if (aItem.getAddressType().equalsIgnoreCase("work"))
		{
			mySession.putWorkLocationPresent(true);
			aHolder.myHomeIMG.setImageResource(R.drawable.icon_work_color);
		}
		else
		{
			aHolder.myHomeIMG.setImageResource(R.drawable.icon_others_color);
		}

		aHolder.myTitleTXT.setText(capitalize(aItem.getAddressType()));
		aHolder.myAddressTXT.setText(aItem.getAddressLine1());

		// Both heights are assigned on every bind because a recycled last row would otherwise keep
		// its 6 px divider at a middle position. The values are raw pixels.
		if (aPosition == (getCount() - 1))
		{
			aHolder.myLastVW.getLayoutParams().height = 6;
		}
		else
		{
			aHolder.myLastVW.getLayoutParams().height = 2;
		}

		return aConvertView;
	}

	/**
	 * Upper-cases the first letter of each run of ASCII letters and lower-cases the rest. Digits,
	 * spaces and punctuation are copied through unchanged by appendReplacement and appendTail. For
	 * example, "my OFFICE" becomes "My Office" and "flat-2b" becomes "Flat-2B". An empty string
	 * yields an empty string.
	 */
	private String capitalize(String aString)
	{

		StringBuffer aCapBuffer = new StringBuffer();

		Matcher aCapMatcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(aString);

		while (aCapMatcher.find())
		{
			aCapMatcher.appendReplacement(aCapBuffer, aCapMatcher.group(1).toUpperCase() + aCapMatcher.group(2).toLowerCase());
		}

		return aCapMatcher.appendTail(aCapBuffer).toString();
	}

	class ViewHolder
	{
		private CustomTextView myTitleTXT, myAddressTXT;
		private ImageView myHomeIMG;
		private View myLastVW;
	}
}
