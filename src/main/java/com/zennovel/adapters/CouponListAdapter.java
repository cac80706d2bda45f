/*
 * Binds a list of coupons to list rows, showing each coupon's code, a discount line and an expiry
 * date. getView either inflates a new row and caches its three text views in a ViewHolder, or
 * takes a recycled row and reads the holder back from its tag. It then fills all three texts from
 * the coupon at that position. The flat discount text takes the currency symbol from the stored
 * user details. The expiry passes through getPickerConvertedTime, which reformats the server
 * timestamp for display.
 */
package com.zennovel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zennovel.R;
import com.zennovel.pojo.CouponcodePojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.CustomTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 *  Display the list view of available CouponCode
 */
public class CouponListAdapter extends BaseAdapter 
{
	private Context myContext;
	private LayoutInflater myInflater;
    private ArrayList<CouponcodePojo> myCouponCodeInfoList;
    private SharedPreference mySession;
	
    /**
     * CouponListAdapter constructor initialize the value of Context and ArrayList and
     * here assign the Context, ArrayList and LayoutInflater.
     * @param aContext       - Context of the Activity class.
     * @param aCouponCodeInfoList   - Array list which contains Coupon data.
     */
	public CouponListAdapter(Context aContext,ArrayList<CouponcodePojo> aCouponCodeInfoList) 
	{
		myContext=aContext;
		myCouponCodeInfoList=aCouponCodeInfoList;
		myInflater=LayoutInflater.from(myContext);
		mySession		=	new SharedPreference(aContext);
	}
	@Override
	public int getCount() 
	{
		return myCouponCodeInfoList.size();
	}

	@Override
	public Object getItem(int aPosition) 
	{
		// Returns the position itself, boxed as an Integer, not the coupon, so callers that need
		// the coupon must index the list.
		return aPosition;
	}

	@Override
	public long getItemId(int aPosition) 
	{
		return aPosition;
	}

	@Override
	public View getView(int position, View aConvertView, ViewGroup parent) 
	{
		ViewHolder aHolder;
		// Only a fresh row is inflated and has its views looked up. A recycled row brings its
		// ViewHolder back through getTag, so all three texts below must be set on every call to
		// overwrite the previous coupon's values.
		if(aConvertView==null)
		{
			aConvertView	=	myInflater.inflate(R.layout.layout_inflate_coupon_list_item, parent,false);
			aHolder			=	new ViewHolder();
			aHolder.myCodeTXT=	(CustomTextView)aConvertView.findViewById(R.id.layout_inflate_coupon_TXT_couponcode);
			aHolder.myDiscountTXT=	(CustomTextView)aConvertView.findViewById(R.id.layout_inflate_coupon_TXT_discount);
			aHolder.myValidTXT=	(CustomTextView)aConvertView.findViewById(R.id.layout_inflate_coupon_TXT_valid);
			aConvertView	.	setTag(aHolder);
		}
		else
		{
			aHolder			=	(ViewHolder) aConvertView.getTag();
		}
		
		aHolder.myCodeTXT.setText(myCouponCodeInfoList.get(position).getCouponcode());
		
		 // A type of Percentage in any letter case shows the amount followed by the coupon
		 // discount label. Any other type is treated as flat and shows the flat label, the user's
		 // currency symbol and the amount, separated by spaces.
		 if(myCouponCodeInfoList.get(position).getCouponDiscountType().equalsIgnoreCase("Percentage"))
		 {
			 aHolder.myDiscountTXT.setText(myCouponCodeInfoList.get(position).getCouponDisAmt()+myContext.getResources().getString(R.string.txt_discount_coupon));
		 }
		 else
		 {
			 aHolder.myDiscountTXT.setText(myContext.getResources().getString(R.string.txt_flat_percent)+" "+mySession.getUserDetails().getUserCurrencySymbol()+" "
					 +myCouponCodeInfoList.get(position).getCouponDisAmt()+" "+myContext.getResources().getString(R.string.txt_discount_percent));
		 }
		 
		
		 
		 aHolder.myValidTXT.setText(myContext.getResources().getString(R.string.txt_valid_till)+" "
				 +getPickerConvertedTime(myCouponCodeInfoList.get(position).getCouponExpiry()));
		
		return aConvertView;
	}
	
	
	class ViewHolder
	{
		private CustomTextView myCodeTXT,myDiscountTXT,myValidTXT;
	}
	
	/**
	 *  Return the converted  time from  server
	 *  Convert server time as well as user date format
	 *  @param aTimeStr old time string.
	 */
	private String getPickerConvertedTime(String aTimeStr)
	{
		// Stays empty if parsing fails, so the row then shows the valid-till label followed only
		// by a space.
		String aConvertedTimeStr="";
		try 
		{
			// The quoted 'Z' is matched as a literal, so the parsed fields are read in the
			// device's default time zone.
			SimpleDateFormat a24HourSDF   	= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			Date a24HourDt 					= a24HourSDF.parse(aTimeStr);
			Calendar cal = Calendar.getInstance();
			cal.setTime(a24HourDt);
			long timeInMillis = cal.getTimeInMillis();
			
			Calendar aCurrentCalendar = Calendar.getInstance();
            // Current zone offset plus daylight-saving offset, in minutes. For a device at
            // UTC+5:30 with no DST this is 330, and 330*60*1000 = 19,800,000 ms is added to the
            // parsed time. The offset is taken for the present moment, not for the expiry date.
            int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);
            long aDifferenceOffset=timeInMillis+aClientOffset*60*1000;
            Date aDate=new Date();
            aDate.setTime(aDifferenceOffset);
			// Output is an abbreviated month, a two-digit day, a comma and the four-digit year,
			// with no space after the comma.
			SimpleDateFormat a12HourSDF   	= new SimpleDateFormat("MMM dd,yyyy");
			aConvertedTimeStr=a12HourSDF.format(aDate);
		}
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		
		return aConvertedTimeStr;
	}

}
