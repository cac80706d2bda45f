/*
 * Binds a list of favorite restaurant entries to list rows, inflating the row layout only when no
 * recycled view is passed in and keeping its child views in a ViewHolder stored as the view's tag.
 * getView reads the entry at the given position and fills in the image label, rating and star
 * icon, delivery time, name, an optional offer line and a comma-joined cuisine list. Picasso loads
 * the picture, with a fallback drawable. Offer text is built from localized strings plus the
 * currency symbol read from the session's user details, and math turns some amounts into whole
 * numbers.
 */
package com.zennovel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lid.lib.LabelImageView;
import com.squareup.picasso.Picasso;
import com.zennovel.R;
import com.zennovel.pojo.CusinePojo;
import com.zennovel.pojo.FavoritesPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.BoldCustomTextView;
import com.zennovel.textview.CustomTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * This class is used to set FavoritesListAdapter.
 */
public class FavoritesListAdapter extends BaseAdapter {
	private Context myContext;
	/**
	 * Held by reference, not copied, so getCount and getView always read the caller's current list
	 * contents.
	 */
	private ArrayList<FavoritesPojo> myFavoritesInfoList;
	/**
	 * Used only to read the user's currency symbol for the offer text.
	 */
	private SharedPreference mySession;
	private LayoutInflater myInflater;

	/**
	 * Initialization for this class.
	 * */
	public FavoritesListAdapter(Context aContext,ArrayList<FavoritesPojo> aFavoritesInfoList) {
		this.myContext = aContext;
		myFavoritesInfoList = aFavoritesInfoList ;
		myInflater = LayoutInflater.from(myContext);
		mySession = new SharedPreference(myContext);
	}

	@Override
	public int getCount() {
		return  myFavoritesInfoList.size() ;
	}

	@Override
	public Object getItem(int aPosition) {
		// Returns the boxed position rather than the list element; getView itself reads entries
		// from the list by index.
		return aPosition;
	}

	@Override
	public long getItemId(int aPosition) {
		return aPosition;
	}

	@Override
	public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
		ViewHolder myHolder = null ;
		// A null convert view means no row can be recycled, so the layout is inflated and its
		// views looked up once; otherwise the holder saved in the tag is reused without further
		// findViewById calls.
		if (aConvertView == null)
		{
			aConvertView = myInflater.inflate(R.layout.layout_inflate_new_favorite_list, aParent,false);
			myHolder = new ViewHolder() ;

			myHolder.myIMGIcon = (LabelImageView)aConvertView.findViewById(R.id.layout_inflate_new_favorite_list_IMG_rest) ;
			myHolder.myRatingTXT = (CustomTextView)aConvertView.findViewById(R.id.layout_inflate_new_favorite_list_TXT_rating) ;
			myHolder.myTimingTXT = (CustomTextView)aConvertView.findViewById(R.id.layout_inflate_new_favorite_list_TXT_delivery_time) ;
			myHolder.myFoodNameTXT = (CustomTextView)aConvertView.findViewById(R.id.layout_inflate_new_favorite_list_TXT_cusine) ;
			myHolder.myRestuarantNameTXT = (BoldCustomTextView)aConvertView.findViewById(R.id.layout_inflate_new_favorite_list_TXT_restname) ;
			myHolder.myOfferTXT = (CustomTextView)aConvertView.findViewById(R.id.layout_inflate_new_favorite_list_TXT_percentage) ;
			myHolder.myOfferLAY = (LinearLayout)aConvertView.findViewById(R.id.layout_inflate_new_favorite_list_LAY_percentage) ;
			myHolder.myStarIMG=(ImageView)aConvertView.findViewById(R.id.layout_inflate_new_favorite_list_IMG_star);
			aConvertView.setTag(myHolder);
		}
		else
		{
			myHolder = (ViewHolder)aConvertView.getTag();
		}

		// The "0.0" pattern always prints one decimal, so a rating of "4" shows as "4.0" and
		// "4.56" as "4.6".
		DecimalFormat aDecimalFormat = new DecimalFormat("0.0");
		aDecimalFormat.setMaximumFractionDigits(1);

		// Only "1" (any case) hides the image label; any other value shows it, and a null value
		// throws here.
		if (myFavoritesInfoList.get(aPosition).getFavoritesVisiblity().equalsIgnoreCase("1"))
		{
			myHolder.myIMGIcon.setLabelVisual(false);
		}
		else
		{
			myHolder.myIMGIcon.setLabelVisual(true);
		}

		// Only the exact string "0" gets the empty star and "--"; anything else, including "0.0",
		// is parsed as a float, and non-numeric text throws NumberFormatException.
		if (myFavoritesInfoList.get(aPosition).getFavoritesRestRatings().equalsIgnoreCase("0"))
		{
			myHolder.myStarIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_rate_empty));
			myHolder.myRatingTXT.setText("--");
		}

		else
		{
			myHolder.myStarIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_home_ratings));
			myHolder.myRatingTXT.setText(aDecimalFormat.format(Float.parseFloat(myFavoritesInfoList.get(aPosition).getFavoritesRestRatings())));
		}

		myHolder.myTimingTXT.setText(myFavoritesInfoList.get(aPosition).getFavoritesFinalDeliveryTime());
		myHolder.myRestuarantNameTXT.setText(myFavoritesInfoList.get(aPosition).getFavoritesRestName());
		
		
		
		// Only "true" (any case) shows the offer layout; otherwise it is set to GONE so a recycled
		// row does not keep an earlier offer.
		if(myFavoritesInfoList.get(aPosition).getFavoritesofferStatus().equalsIgnoreCase("true"))
		{
			myHolder.myOfferLAY.setVisibility(View.VISIBLE);
			
			// Type "flat" gives a currency amount; every other type goes to the percentage branch.
			if(myFavoritesInfoList.get(aPosition).getFavoritesofferType().equalsIgnoreCase("flat"))
			{
				String myFlatStr;
				// math is applied only when the amount equals "0", which yields 0; any other
				// amount is shown as the raw string.
				if(myFavoritesInfoList.get(aPosition).getFavoritesofferAmount().equalsIgnoreCase("0"))
				{
					myFlatStr= myContext.getResources().getString(R.string.txt_flat)+" "
							  +mySession.getUserDetails().getUserCurrencySymbol()+" "
							  +math(Float.parseFloat(myFavoritesInfoList.get(aPosition).getFavoritesofferAmount()))+" "
							  +myContext.getResources().getString(R.string.txt_offer);
				}
				else
				{
					myFlatStr= myContext.getResources().getString(R.string.txt_flat)+" "
							  +mySession.getUserDetails().getUserCurrencySymbol()+" "
							  +myFavoritesInfoList.get(aPosition).getFavoritesofferAmount()+" "
							  +myContext.getResources().getString(R.string.txt_offer);
				}
				
				String aOrderAmountStr = myFavoritesInfoList.get(aPosition).getFavoritesOfferTargetAmt() ;
				// With a target amount of "0" myFlatStr is followed by the all-items text.
				// Otherwise the target is shown as received after the currency symbol.
				if(aOrderAmountStr.equalsIgnoreCase("0"))
				{
					myHolder.myOfferTXT.setText(myFlatStr+" "+myContext.getResources().getString(R.string.txt_all_items));
				}
				
				else if (aOrderAmountStr.equalsIgnoreCase("0"))
				{
					myHolder.myOfferTXT.setText(myFlatStr+" "+myContext.getResources().getString(R.string.txt_order_above)+" "
							  +mySession.getUserDetails().getUserCurrencySymbol()+" "
							  +math(Float.parseFloat(myFavoritesInfoList.get(aPosition).getFavoritesOfferTargetAmt())));
				}

				else
				{
					myHolder.myOfferTXT.setText(myFlatStr+" "+myContext.getResources().getString(R.string.txt_order_above)+" "
							  +mySession.getUserDetails().getUserCurrencySymbol()+" "
							  +myFavoritesInfoList.get(aPosition).getFavoritesOfferTargetAmt());
				}

			}
			else
			{
				String myPercentageStr;
				
				if(myFavoritesInfoList.get(aPosition).getFavoritesofferAmount().equalsIgnoreCase("0"))
				{
					myPercentageStr=math(Float.parseFloat(myFavoritesInfoList.get(aPosition).getFavoritesofferAmount()))+" "+
								    myContext.getResources().getString(R.string.txt_percentage_offer);
				}
				
				else
				{
					myPercentageStr=myFavoritesInfoList.get(aPosition).getFavoritesofferAmount()+" "+
								    myContext.getResources().getString(R.string.txt_percentage_offer);
				}
				
				

				// Whichever value the max-off field has, a "0" target goes through math and prints
				// 0 after the currency symbol; other targets are appended as received.
				if(myFavoritesInfoList.get(aPosition).getFavoritesOfferTargetAmt().equalsIgnoreCase("0"))
				{
					if(myFavoritesInfoList.get(aPosition).getFavoritesofferMaxoff().equalsIgnoreCase("0"))
					{
						myHolder.myOfferTXT.setText(myPercentageStr+" "+myContext.getResources().getString(R.string.txt_order_above)+" "
								  
								  	  +mySession.getUserDetails().getUserCurrencySymbol()+" "
								  
								  	  +math(Float.parseFloat(myFavoritesInfoList.get(aPosition).getFavoritesOfferTargetAmt())));
					}

					else
					{
						myHolder.myOfferTXT.setText(myPercentageStr+" "+myContext.getResources().getString(R.string.txt_order_above)+" "
								  
								  	  	+mySession.getUserDetails().getUserCurrencySymbol()+" "
								  
								  	  	+math(Float.parseFloat(myFavoritesInfoList.get(aPosition).getFavoritesOfferTargetAmt())));
					}
				}
				
				else
				{
					myHolder.myOfferTXT.setText(myPercentageStr+" "+myContext.getResources().getString(R.string.txt_order_above)+" "
							  
							  +mySession.getUserDetails().getUserCurrencySymbol()+" "
					
							  +myFavoritesInfoList.get(aPosition).getFavoritesOfferTargetAmt());
				}
			}
		}
		
		else
		{
			// Hidden rather than left alone because the row view may be recycled from an entry
			// that had an offer.
			myHolder.myOfferLAY.setVisibility(View.GONE);
		}
		

		// fit() scales the image to the view's size, and icon_no_image shows both while loading
		// and when loading fails; loading into the holder's view also replaces any request still
		// pending for that recycled view.
		Picasso.with(myContext).load(myFavoritesInfoList.get(aPosition).getFavoritesRestImage()).fit()
		.placeholder(myContext.getResources().getDrawable(R.drawable.icon_no_image))
		.error(myContext.getResources().getDrawable(R.drawable.icon_no_image))
		.into(myHolder.myIMGIcon);

		// Cleared first so a recycled row whose entry has no cuisines shows no leftover text.
		myHolder.myFoodNameTXT.setText("");
		if (myFavoritesInfoList.get(aPosition).getFavoritesCusineList().size() > 0)
		{
			String aNameStr = "" ;
			// Names are joined with commas and no spaces, e.g. Indian then Thai gives
			// "Indian,Thai"; the cast requires each element to be a CusinePojo.
			for (int j = 0; j < myFavoritesInfoList.get(aPosition).getFavoritesCusineList().size(); j++)
			{
				if (j == 0)
				{
					aNameStr = ((CusinePojo) myFavoritesInfoList.get(aPosition).getFavoritesCusineList().get(j)).getCusineName() ;
				}
				else
				{
					aNameStr = aNameStr+","+((CusinePojo) myFavoritesInfoList.get(aPosition).getFavoritesCusineList().get(j)).getCusineName() ;
				}
				myHolder.myFoodNameTXT.setText(aNameStr);
			}
		}

		return aConvertView;
	}

	/**
	 * This class is used to set ViewHolder.
	 * */
	public class ViewHolder
	{
		private LabelImageView myIMGIcon ;
		private CustomTextView myRatingTXT ;
		private CustomTextView myTimingTXT ;
		private CustomTextView myFoodNameTXT ;
		private BoldCustomTextView myRestuarantNameTXT ;
		LinearLayout myOfferLAY ;
		private CustomTextView myOfferTXT ;
		private ImageView myStarIMG ;
	}
	/**
	 * Rounds the value to a whole number; exact halves are rounded down.
	 * @return int
	 * @param aFloatValue.
	 */
	public static int math(float aFloatValue)
	{
		 // The int cast truncates, so adding 0.5 first rounds positive values to nearest: 2.3
		 // gives 2.8 and then 2, 2.7 gives 3.2 and then 3. For 2.5, n is 3.0 and c is 3, the
		 // remainder is 0, and c is replaced by the truncated 2.
		 int c = (int)(aFloatValue + 0.5F);
		 float n = aFloatValue + 0.5F;
		 if ((n - c) % 2.0F == 0.0F)
		 {
			 c = (int)aFloatValue;
		 }
		 return c;
	}
}
