/*
 * Binds restaurant list rows: name, a rating with a star icon, a label on the image, an offer
 * badge, the delivery time, a comma-joined cuisine list and an image loaded by Picasso. getView
 * reuses recycled rows through their ViewHolder tag, so each branch below sets both states of
 * every view it touches. The offer badge appears only when the stored user details exist and the
 * restaurant's offer status is true. Its text is assembled from the offer type, amount and target
 * order amount, plus the user's currency symbol. math rounds amounts that are parsed before
 * display.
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
import com.zennovel.pojo.RestuarantListPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.BoldCustomTextView;
import com.zennovel.textview.CustomTextView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;

/**
 * ExploreListAdpater used to assign the Restaurant data in the List.
 *  */
public class ExploreListAdpater extends BaseAdapter 
{
	// create the object variable for Context
	private Context myContext;
	// create the object variable for LayoutInflater.
	private LayoutInflater myInflater;
	//create the object variable for ArrayList of RestuarantListPojo class.
    private ArrayList<RestuarantListPojo> myRestaurantInfoList;
    /**
     * Source of the user's details and currency symbol. A null result from getUserDetails hides
     * the offer badge on every row.
     */
    private SharedPreference mySession;
	
    /**
     * ExploreListAdpater constructor initialize the value of Context and ArrayList and
     * here assign the Context, ArrayList and LayoutInflater.
     * @param aContext       - Context of the Activity class.
     * @param aRestuarantInfoList   - Array list which contains restaurant data.
     */
	public ExploreListAdpater(Context aContext,ArrayList<RestuarantListPojo> aRestuarantInfoList) 
	{
		myContext=aContext;
		myRestaurantInfoList=aRestuarantInfoList;
		myInflater=LayoutInflater.from(myContext);
		mySession	=	new SharedPreference(myContext);
	}
	
	@Override
	public int getCount() 
	{
		return myRestaurantInfoList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// Gives back the position itself, not the restaurant.
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View aConvertView, ViewGroup parent)
	{
		final ViewHolder aHolder;
		if(aConvertView==null)
		{
			aConvertView	=	myInflater.inflate(R.layout.layout_inflate_explore_list_item, parent,false);
			aHolder			=	new ViewHolder();
			aHolder.myNameTXT			=	(BoldCustomTextView)aConvertView.findViewById(R.id.layout_inflate_explore_list_item_TXT_restname);
			aHolder.myRatingTXT         =   (CustomTextView)aConvertView.findViewById(R.id.layout_inflate_explore_list_item_TXT_rating);
			aHolder.myCusineTXT         =   (CustomTextView)aConvertView.findViewById(R.id.layout_inflate_explore_list_item_TXT_cusine);
			aHolder.myTimeTXT           =   (CustomTextView)aConvertView.findViewById(R.id.layout_inflate_explore_list_item_TXT_delivery_time);
			aHolder.myIMGIcon          =   (LabelImageView)aConvertView.findViewById(R.id.layout_inflate_explore_list_item_IMG_rest);
			aHolder.myOfferTXT      = (CustomTextView)aConvertView.findViewById(R.id.layout_inflate_explore_list_item_TXT_percentage);
			aHolder.myOfferImgLAY       = (LinearLayout)aConvertView.findViewById(R.id.layout_inflate_explore_list_item_LAY_percentage);
			aHolder.myShimmerTXT        = (ShimmerLayout)aConvertView.findViewById(R.id.layout_inflate_explore_list_item_TXT_shimmer);
			aHolder.myStarIMG         = (ImageView)aConvertView.findViewById(R.id.layout_inflate_explore_list_item_IMG_star);
			aConvertView.setTag(aHolder);
		}
		else
		{
			aHolder			=	(ViewHolder) aConvertView.getTag();
		}
		
		aHolder.myNameTXT.setText(myRestaurantInfoList.get(position).getRestuarantName());
		aHolder.myTimeTXT.setText(myRestaurantInfoList.get(position).getRestuarantTime());
		// A rating string of "0" counts as unrated and shows the empty-star icon with "--". Any
		// other string is shown as it is beside the filled star.
		if(myRestaurantInfoList.get(position).getRestuarantRatings().equalsIgnoreCase("0"))
		{
			aHolder.myStarIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_rate_empty));
			aHolder.myRatingTXT.setText("--");
        }
		else
        {
        	aHolder.myStarIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_home_ratings));
        	aHolder.myRatingTXT.setText(myRestaurantInfoList.get(position).getRestuarantRatings());
        }
		// Visibility "1" hides the corner label on the image, and every other value shows it.
		if(myRestaurantInfoList.get(position).getResuarantVisiblity().equalsIgnoreCase("1"))
		{
			aHolder.myIMGIcon.setLabelVisual(false);
		}
		else
		{
			aHolder.myIMGIcon.setLabelVisual(true);
		}
        if (mySession.getUserDetails() != null) {

            // Status is compared to the string "true" ignoring case, and anything else hides the
            // badge.
            if (myRestaurantInfoList.get(position).getResturantofferStatus().equalsIgnoreCase("true")) {
                aHolder.myOfferImgLAY.setVisibility(View.VISIBLE);
                if (myRestaurantInfoList.get(position).getResturantofferType().equalsIgnoreCase("flat")) {
                    String aOfferAmountStr;
                    // An amount of exactly "0" is parsed and passed through math, which turns 0.0
                    // into 0, so it shows as "0". Other amounts keep their raw string, decimals
                    // included.
                    if (myRestaurantInfoList.get(position).getResturantofferAmount().equalsIgnoreCase("0")) {
                        aOfferAmountStr = myContext.getResources().getString(R.string.txt_flat) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + math(Float.parseFloat(myRestaurantInfoList.get(position).getResturantofferAmount())) + " " + myContext.getResources().getString(R.string.txt_offer);
                    } else {
                        aOfferAmountStr = myContext.getResources().getString(R.string.txt_flat) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + myRestaurantInfoList.get(position).getResturantofferAmount() + " " + myContext.getResources().getString(R.string.txt_offer);

                    }
                    String aOrderAmountStr = myRestaurantInfoList.get(position).getRestaurantOfferTargetAmt();
                    // A target of "0" shows the flat offer followed by the all-items label.
                    if (aOrderAmountStr.equalsIgnoreCase("0")) {
                        aHolder.myOfferTXT.setText(aOfferAmountStr + " " + myContext.getResources().getString(R.string.txt_all_items));
                    } else {
                        if (aOrderAmountStr.equalsIgnoreCase("0")) {
                            aHolder.myOfferTXT.setText(aOfferAmountStr + " " + myContext.getResources().getString(R.string.txt_order_above) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + math(Float.parseFloat(myRestaurantInfoList.get(position).getRestaurantOfferTargetAmt())));

                        } else {
                            // A non-zero target is appended as its raw string after the
                            // order-above label and the currency symbol.
                            aHolder.myOfferTXT.setText(aOfferAmountStr + " " + myContext.getResources().getString(R.string.txt_order_above) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + myRestaurantInfoList.get(position).getRestaurantOfferTargetAmt());

                        }

                    }
                } else {
                    // Any offer type other than flat, in any letter case, is shown as a
                    // percentage: the amount followed by the percentage-offer label.
                    String aOfferAmountStr;
                    if (myRestaurantInfoList.get(position).getResturantofferAmount().equalsIgnoreCase("0")) {
                        aOfferAmountStr = math(Float.parseFloat(myRestaurantInfoList.get(position).getResturantofferAmount())) + " " + myContext.getResources().getString(R.string.txt_percentage_offer);
                    } else {
                        aOfferAmountStr = myRestaurantInfoList.get(position).getResturantofferAmount() + " " + myContext.getResources().getString(R.string.txt_percentage_offer);

                    }
                    // For percentage offers, a target of "0" still uses the order-above wording,
                    // with the target parsed and rounded through math to 0.
                    if (myRestaurantInfoList.get(position).getRestaurantOfferTargetAmt().equalsIgnoreCase("0")) {
                        if (myRestaurantInfoList.get(position).getResturantofferMaxoff().equalsIgnoreCase("0")) {
                            aHolder.myOfferTXT.setText(aOfferAmountStr + " " + myContext.getResources().getString(R.string.txt_order_above) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + math(Float.parseFloat(myRestaurantInfoList.get(position).getRestaurantOfferTargetAmt())));
                        } else {
                            aHolder.myOfferTXT.setText(aOfferAmountStr + " " + myContext.getResources().getString(R.string.txt_order_above) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + math(Float.parseFloat(myRestaurantInfoList.get(position).getRestaurantOfferTargetAmt())));
                        }

                    } else {
                        aHolder.myOfferTXT.setText(aOfferAmountStr + " " + myContext.getResources().getString(R.string.txt_order_above) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + myRestaurantInfoList.get(position).getRestaurantOfferTargetAmt());

                    }
                }
            } else {
                aHolder.myOfferImgLAY.setVisibility(View.GONE);

            }
        }
        else
        {
            aHolder.myOfferImgLAY.setVisibility(View.GONE);
        }

		// This replaces the text set on myTimeTXT above, so the final delivery time plus its label
		// is what the row shows.
		aHolder.myTimeTXT.setText(myRestaurantInfoList.get(position).getRestaurantFinalDeliverTime()+" "+myContext.getResources().getString(R.string.txt_delivery_time));
		
		// Cleared first so that a recycled row whose restaurant has no cuisines does not keep the
		// previous restaurant's names.
		aHolder.myCusineTXT.setText("");
		if(myRestaurantInfoList.get(position).getMyCusineListInfo()!=null && myRestaurantInfoList.get(position).getMyCusineListInfo().size()>0)
		{
			String aNameStr="";
			// Names are joined with ", ", so ["Thai", "Indian"] gives "Thai, Indian". Each element
			// must be a CusinePojo or the cast throws ClassCastException. The text is set on every
			// pass, so the last pass leaves the full string.
			for(int i=0;i<myRestaurantInfoList.get(position).getMyCusineListInfo().size();i++)
			{
				if(i==0)
				{
					aNameStr=((CusinePojo)myRestaurantInfoList.get(position).getMyCusineListInfo().get(i)).getCusineName();
				}
				else
				{
					aNameStr=aNameStr+", "+((CusinePojo)myRestaurantInfoList.get(position).getMyCusineListInfo().get(i)).getCusineName();
				}
				aHolder.myCusineTXT.setText(aNameStr);
			}
		}
		
		// Picasso shows the empty-order drawable while loading and on failure, and scales the
		// image to 400x400 pixels with centre cropping.
		Picasso.with(myContext)
        .load(myRestaurantInfoList.get(position).getRestuarantImage())
        .placeholder(myContext.getResources().getDrawable(R.drawable.icon_empty_order))
        .resize(400,400).centerCrop()
        .error(myContext.getResources().getDrawable(R.drawable.icon_empty_order))
        .into(aHolder.myIMGIcon);
		
		return aConvertView;
	}
	
	
	class ViewHolder
	{
		private BoldCustomTextView myNameTXT;
		CustomTextView myRatingTXT;
		private CustomTextView myCusineTXT;
		private CustomTextView myTimeTXT;
		private LabelImageView myIMGIcon;
		private CustomTextView myOfferTXT;
		private LinearLayout myOfferImgLAY;
		ShimmerLayout myShimmerTXT;
		ImageView myStarIMG;
	}
	/**
	 * Rounds a float to the nearest int, with exact halves going down for non-negative input. For
	 * 2.7, c = 3 and n - c = 0.2, so it returns 3. For 2.5, c = 3 and n - c = 0, so it returns
	 * (int)2.5 = 2. For 2.3, c = 2, so it returns 2.
	 */
	public static int math(float f){
		int c = (int)(f + 0.5f);
		float n = f + 0.5f;
		c = ((n - c) % 2 == 0) ? (int)f : c;
		return c;
	}
}
