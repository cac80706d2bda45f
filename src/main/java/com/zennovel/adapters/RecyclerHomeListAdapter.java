/*
 * Binds a list of restaurant records to rows of a RecyclerView home list, one inflated layout per
 * row. onCreateViewHolder inflates the row and MyViewHolder caches its child views, then
 * onBindViewHolder reads the record at the position and fills in the name, rating, delivery time,
 * cuisines, image and offer banner. The offer banner depends on state read from the shared
 * session: it shows only when stored user details exist, and its text uses that user's currency
 * symbol. The static math helper rounds parsed offer amounts before they are shown.
 */
package com.zennovel.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class RecyclerHomeListAdapter extends RecyclerView.Adapter<RecyclerHomeListAdapter.MyViewHolder>{
	private FragmentActivity myContext;
	/**
	 * Held by reference as passed in, so the caller's later edits to this list show here once the
	 * adapter is notified; getItemCount and every bind read it directly.
	 */
	private ArrayList<RestuarantListPojo> myRestaurantInfoList;
	private LayoutInflater myInflater;
	/**
	 * Session store read on each bind for user details; a null result hides the offer banner.
	 */
	private SharedPreference mySession;


	public RecyclerHomeListAdapter(FragmentActivity aContext, ArrayList<RestuarantListPojo> aRestaurantInfoList)
	{
		this.myContext = aContext;
		this.myRestaurantInfoList = aRestaurantInfoList;
		myInflater = LayoutInflater.from(myContext);
		mySession = new SharedPreference(myContext);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.layout_inflate_new_home_list, null);

		// The holder looks up its child views once, so later binds of a recycled row reuse them
		// without searching the view tree.
		MyViewHolder aView = new MyViewHolder(itemView);

		return aView;
	}


	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		// A visibility value of "1" (any case) hides the image label; any other value shows it.
		// This string must be non-null, as must the rating and offer fields compared below.
		if (myRestaurantInfoList.get(position).getResuarantVisiblity().equalsIgnoreCase("1")) {

			holder.myRestaurantIMG.setLabelVisual(false);

		} else {
			holder.myRestaurantIMG.setLabelVisual(true);
		}
		Log.e("name",myRestaurantInfoList.get(position).getRestuarantName());
		holder.myRestuarantNameTXT.setText(myRestaurantInfoList.get(position).getRestuarantName());
		// A rating of "0" means no rating: an empty star and "--" replace the number.
		if (myRestaurantInfoList.get(position).getRestuarantRatings().equalsIgnoreCase("0")) {
			holder.myStarIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_rate_empty));
			holder.myRatingTXT.setText("--");
		} else {
			holder.myStarIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_home_ratings));
			holder.myRatingTXT.setText(myRestaurantInfoList.get(position).getRestuarantRatings());
		}

		// The delivery time is followed by a space and the delivery-time resource text, so "30"
		// becomes "30 " plus that text.
		holder.myDeliveryTimeTXT.setText(myRestaurantInfoList.get(position).getRestaurantFinalDeliverTime() + " " + myContext.getResources()
				.getString(R.string.txt_delivery_time));

		if (mySession.getUserDetails()!=null) {
			// Only the text "true", ignoring case, counts as an active offer; anything else
			// collapses the banner to GONE.
			if (myRestaurantInfoList.get(position).getResturantofferStatus().equalsIgnoreCase("true")) {
				holder.myOfferLAY.setVisibility(View.VISIBLE);
				// A type of "flat" gives a fixed-amount offer; every other type falls into the
				// percentage branch.
				if (myRestaurantInfoList.get(position).getResturantofferType().equalsIgnoreCase("flat")) {
					//flat off
					String myFlatStr = "";
					if (myRestaurantInfoList.get(position).getResturantofferAmount().equalsIgnoreCase("0")) {
						myFlatStr = myContext.getResources().getString(R.string.txt_flat) + " " + mySession
								.getUserDetails().getUserCurrencySymbol()
								+ " " + (math(Float.parseFloat(myRestaurantInfoList.get(position)
								.getResturantofferAmount()))) +
								" " + myContext.getResources()
								.getString(R.string.txt_offer);
					} else {
						myFlatStr = myContext.getResources().getString(R.string.txt_flat) + " " + mySession
								.getUserDetails().getUserCurrencySymbol()
								+ " " + myRestaurantInfoList.get(position).getResturantofferAmount() +
								" " + myContext.getResources()
								.getString(R.string.txt_offer);
					}
					String aOrderAmountStr = myRestaurantInfoList.get(position).getRestaurantOfferTargetAmt();
					// A target of "0" shows the flat offer followed by the all-items string.
					if (aOrderAmountStr.equalsIgnoreCase("0")) {
						holder.myOfferTXT.setText(myFlatStr + " " + myContext.getResources()
								.getString(R.string.txt_all_items));
					} else if (aOrderAmountStr.equalsIgnoreCase("0")) {
						holder.myOfferTXT.setText(myFlatStr + " " + myContext.getResources()
								.getString(R.string.txt_order_above)
								+ " " + mySession
								.getUserDetails().getUserCurrencySymbol() +
								" " + (math(Float.parseFloat(myRestaurantInfoList.get(position)
								.getRestaurantOfferTargetAmt()))));
					} else {
						// Any non-zero target is appended as given, after the order-above text and
						// the currency symbol.
						holder.myOfferTXT.setText(myFlatStr + " " + myContext.getResources()
								.getString(R.string.txt_order_above)
								+ " " + mySession
								.getUserDetails().getUserCurrencySymbol() +
								" " + myRestaurantInfoList.get(position).getRestaurantOfferTargetAmt());
					}
				}
				else
				{
					// The percentage text is the amount followed by the percentage-offer string,
					// so "20" gives "20 " plus that string.
					String myPercentageStr="";
					if(myRestaurantInfoList.get(position).getResturantofferAmount().equalsIgnoreCase("0")) {
						myPercentageStr = ((math(Float.parseFloat(myRestaurantInfoList.get(position).getResturantofferAmount()))) +
								" " + myContext.getResources()
								.getString(R.string.txt_percentage_offer));
					}
					else
					{
						myPercentageStr =  myRestaurantInfoList.get(position).getResturantofferAmount() +
								" " + myContext.getResources()
								.getString(R.string.txt_percentage_offer);
					}
					if(myRestaurantInfoList.get(position).getRestaurantOfferTargetAmt().equalsIgnoreCase("0")) {
						if (myRestaurantInfoList.get(position).getResturantofferMaxoff().equalsIgnoreCase("0")) {
							holder.myOfferTXT.setText(myPercentageStr +
									" " + myContext.getResources()
									.getString(R.string.txt_order_above)
									+ " " + mySession
									.getUserDetails().getUserCurrencySymbol() + " "
									+math(Float.parseFloat(myRestaurantInfoList.get(position).getRestaurantOfferTargetAmt())));
						} else {
							holder.myOfferTXT.setText(myPercentageStr +
									" " + myContext.getResources()
									.getString(R.string.txt_order_above)
									+ " " + mySession
									.getUserDetails().getUserCurrencySymbol() + " "
									+math(Float.parseFloat(myRestaurantInfoList.get(position).getRestaurantOfferTargetAmt())));
						}
					}
					else
					{
						// With a non-zero target, the raw target string follows the currency
						// symbol, with no rounding.
						holder.myOfferTXT.setText(myPercentageStr +
								" " + myContext.getResources()
								.getString(R.string.txt_order_above)
								+ " " + mySession
								.getUserDetails().getUserCurrencySymbol() + " "+
								myRestaurantInfoList.get(position).getRestaurantOfferTargetAmt());
					}
				}
			}else
			{
				holder.myOfferLAY.setVisibility(View.GONE);
			}
		}
		else
		{
			holder.myOfferLAY.setVisibility(View.GONE);
		}


		// Picasso loads the image scaled to 400 by 400 and centre-cropped, and centerCrop needs
		// the resize call. The same empty-restaurant drawable serves as placeholder while loading
		// and as fallback on error. A recycled row therefore shows that drawable, not the previous
		// restaurant's image, until the load ends.
		Picasso.with(myContext).load(myRestaurantInfoList.get(position).getRestuarantImage()).resize(400, 400)
				.placeholder(myContext.getResources().getDrawable(R.drawable.icon_empty_rest)).centerCrop().error
				(myContext.getResources().getDrawable(R.drawable.icon_empty_rest)).into
				(((holder.myRestaurantIMG)));

		// Cuisine names are joined with ", ", so Thai and Indian give "Thai, Indian". The text is
		// set on each pass and ends as the full list. A null or empty list leaves it empty.
		holder.myCusineTXT.setText("");
		if (myRestaurantInfoList.get(position).getMyCusineListInfo() != null
				&& myRestaurantInfoList.get(position).getMyCusineListInfo().size() > 0) {
			String aNameStr = "";
			for (int i = 0; i < myRestaurantInfoList.get(position).getMyCusineListInfo().size(); i++) {
				if (i == 0) {
					// Entries are cast to CusinePojo, so the list must hold only that type.
					aNameStr = ((CusinePojo) myRestaurantInfoList.get(position).getMyCusineListInfo().get(i)).getCusineName();
				} else {
					aNameStr = aNameStr + ", " + ((CusinePojo) myRestaurantInfoList.get(position).getMyCusineListInfo().get(i))
							.getCusineName();

				}

				holder.myCusineTXT.setText(aNameStr);

			}
		}

	}

	@Override
	public int getItemCount() {
		return myRestaurantInfoList.size();
	}



	/**
	 * Rounds to the nearest int, except that an exact half rounds down. For 2.3, n is 2.8 and c is
	 * 2; the remainder 0.8 is non-zero, so 2 is returned. For 2.7 it returns 3. For 2.5, n equals
	 * c at 3, the remainder is 0, and (int) 2.5 gives 2. The casts truncate toward zero, so these
	 * results hold for non-negative input.
	 */
	public static int math(float f) {
		int c = (int) (f + 0.5f);
		float n = f + 0.5f;
		return (n - c) % 2 == 0 ? (int) f : c;
	}
	/**
	 * Looks up each child view of the row layout once, by id, when the row is inflated; the casts
	 * assume the layout's views are of these types.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {
		BoldCustomTextView myRestuarantNameTXT;
		LabelImageView myRestaurantIMG;
		CustomTextView myCusineTXT, myRatingTXT, myDeliveryTimeTXT, myOfferTXT;
		LinearLayout myOfferLAY;
		ShimmerLayout myShimmerTXT;
		ImageView myStarIMG;

		public MyViewHolder(View view) {
			super(view);
			myRestuarantNameTXT = (BoldCustomTextView) view.findViewById(R.id.layout_inflate_new_home_list_TXT_restname);
			myRestaurantIMG = (LabelImageView) view.findViewById(R.id.layout_inflate_new_home_list_IMG_rest);
			myCusineTXT = (CustomTextView) view.findViewById(R.id.layout_inflate_new_home_list_TXT_cusine);
			myRatingTXT = (CustomTextView) view.findViewById(R.id.layout_inflate_new_home_list_TXT_rating);
			myDeliveryTimeTXT = (CustomTextView) view.findViewById(R.id.layout_inflate_new_home_list_TXT_delivery_time);
			myOfferTXT = (CustomTextView) view.findViewById(R.id.layout_inflate_new_home_list_TXT_percentage);
			myOfferLAY = (LinearLayout) view.findViewById(R.id.layout_inflate_new_home_list_LAY_percentage);
			myShimmerTXT = (ShimmerLayout) view.findViewById(R.id.layout_inflate_new_home_list_TXT_shimmer);
			myStarIMG = (ImageView) view.findViewById(R.id.layout_inflate_new_home_list_item_IMG_star);
		}

	}


}
