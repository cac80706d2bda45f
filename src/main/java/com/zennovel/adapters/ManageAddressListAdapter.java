/*
 * Binds saved addresses to editable rows that show a capitalized type label, the first address
 * line, a type icon, and edit and delete buttons. Child views are cached in a ViewHolder stored in
 * each row's tag. Binding a home or work row records in SharedPreference that such an address
 * exists. The edit and delete buttons pass the row's address data to ManageAddressActivity. That
 * activity must be the Context given to the constructor, because each click casts it and any other
 * Context fails with a ClassCastException.
 */
package com.zennovel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennovel.R;
import com.zennovel.activities.account.ManageAddressActivity;
import com.zennovel.pojo.AddressListPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.BoldCustomTextView;
import com.zennovel.textview.CustomTextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ManageAddressListAdapter extends BaseAdapter
{
	private LayoutInflater myInflater;
	private Context myContext;
	/**
	 * Held by reference; both the binding code and the click handlers index into this same list.
	 */
	private ArrayList<AddressListPojo> myAddressList;

	private SharedPreference mySession;

	public ManageAddressListAdapter(Context aContext, ArrayList<AddressListPojo> aAddressList)
	{
		this.myContext = aContext;
		this.myAddressList = aAddressList;
		this.myInflater = LayoutInflater.from(myContext);
		this.mySession = new SharedPreference(this.myContext);
	}

	@Override
	public int getCount()
	{

		return this.myAddressList.size();
	}

	@Override
	public Object getItem(int aPosition)
	{

		// Returns the position itself rather than the address object.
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
		// Inflates and caches lookups only when no recycled row is supplied; otherwise the holder
		// saved by setTag is reused.
		if (aConvertView == null)
		{
			aConvertView = myInflater.inflate(R.layout.layout_inflate_manage_address_list, parent, false);
			aHolder = new ViewHolder();

			aHolder.myAddressTypeTXT = (BoldCustomTextView) aConvertView.findViewById(R.id.layout_inflate_manage_address_list_TXT_type);
			aHolder.myAddressTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_manage_address_list_TXT_address);
			aHolder.myTypeIMG = (ImageView) aConvertView.findViewById(R.id.layout_inflate_manage_address_list_IMG_type);
			aHolder.myEditLAY = (LinearLayout) aConvertView.findViewById(R.id.layout_inflate_manage_address_list_LAY_edit);
			aHolder.myDeleteLAY = (LinearLayout) aConvertView.findViewById(R.id.layout_inflate_manage_address_list_LAY_delete);

			aConvertView.setTag(aHolder);
		}
		else
		{
			aHolder = (ViewHolder) aConvertView.getTag();
		}

		aHolder.myAddressTypeTXT.setText(capitalize(myAddressList.get(aPosition).getAddressType()));
		aHolder.myAddressTXT.setText(myAddressList.get(aPosition).getAddressLine1());

		// The type is compared ignoring case, and anything other than home or work falls to the
		// others icon. The session flags are only set to true here and nothing in this adapter
		// resets them.
		if (myAddressList.get(aPosition).getAddressType().equalsIgnoreCase("home"))
		{
			mySession.putHomeLocationPresent(true);
			aHolder.myTypeIMG.setImageResource(R.drawable.icon_home_disable);
		}
		else if (myAddressList.get(aPosition).getAddressType().equalsIgnoreCase("work"))
		{
			mySession.putWorkLocationPresent(true);
			aHolder.myTypeIMG.setImageResource(R.drawable.icon_work_empty);
		}
		else
		{
			aHolder.myTypeIMG.setImageResource(R.drawable.icon_others);
		}

		// New listeners are attached on every bind so that a recycled row's buttons carry its
		// current position, not the position it was first inflated for.
		aHolder.myDeleteLAY.setOnClickListener(new deleteClick(aPosition));

		aHolder.myEditLAY.setOnClickListener(new editClick(aPosition));

		return aConvertView;
	}

	/**
	 * Same title-casing as the location list: "WORK" becomes "Work" and "my office" becomes "My
	 * Office".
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
		BoldCustomTextView myAddressTypeTXT;
		CustomTextView myAddressTXT;
		ImageView myTypeIMG;
		LinearLayout myEditLAY, myDeleteLAY;
	}

	/**
	 * Captures the position when the row is bound but reads the list only when clicked, so the
	 * address id comes from whatever entry sits at that index at click time.
	 */
	private class deleteClick implements View.OnClickListener
	{
		int myPosition;

		public deleteClick(int kPosition)
		{
			this.myPosition = kPosition;
		}

		public void onClick(View v)
		{
			ManageAddressActivity aManageAddressActivityInfo = (ManageAddressActivity) myContext;
			aManageAddressActivityInfo.deleteAddress(myContext, myAddressList.get(myPosition).getAddressId());
		}
	}

	private class editClick implements View.OnClickListener
	{
		int myPosition;

		public editClick(int kPosition)
		{
			this.myPosition = kPosition;
		}

		public void onClick(View v)
		{
			ManageAddressActivity aManageAddressActivityInfo = (ManageAddressActivity) myContext;
			// Passes the id, type, landmark, street, latitude and longitude in that order, all
			// read from the list at click time.
			aManageAddressActivityInfo.editAddressInfo(myContext, myAddressList.get(myPosition).getAddressId(), myAddressList.get(myPosition).getAddressType(), myAddressList.get(myPosition).getAddressLandmark(), myAddressList.get(myPosition).getAddressStreet(), myAddressList.get(myPosition).getAddressLat(), myAddressList.get(myPosition).getAddressLng());
		}
	}
}
