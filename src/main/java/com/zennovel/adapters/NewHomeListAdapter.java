/*
 * Shows each restaurant in a list as one row with its name, picture, rating, delivery time,
 * cuisines and, for a user with saved session details, an offer line. getView inflates a row only
 * when no recycled view is given and keeps its child views in a ViewHolder stored as the view tag,
 * so recycled rows skip the lookups. Each call rebuilds the row from the restaurant at that
 * position, resetting state that a recycled row could carry over. The session supplies the
 * currency symbol used in offer text, and math turns offer amounts into whole numbers.
 */
package com.zennovel.adapters;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lid.lib.LabelImageView;
import com.squareup.picasso.Picasso;
import com.zennovel.R;
import com.zennovel.pojo.RestuarantListPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.BoldCustomTextView;
import com.zennovel.textview.CustomTextView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class NewHomeListAdapter extends BaseAdapter {
    private FragmentActivity myContext;
    /**
     * Held by reference and read on every getCount and getView call, so it must not be null.
     */
    private ArrayList<RestuarantListPojo> myRestaurantInfoList;
    private LayoutInflater myInflater;
    /**
     * Read for every row: its user details decide whether offers show at all and supply the
     * currency symbol in offer text.
     */
    private SharedPreference mySession;

    /*************************
     * Constructor
     *******************/
    public NewHomeListAdapter(FragmentActivity aContext, ArrayList<RestuarantListPojo> aRestaurantInfoList) {
        myContext = aContext;
        myRestaurantInfoList = aRestaurantInfoList;
        myInflater = LayoutInflater.from(myContext);
        mySession = new SharedPreference(myContext);
    }

    @Override
    public int getCount() {
        return myRestaurantInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, rather than the restaurant entry; callers needing
        // the data must index the list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View aConvertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convert view means no row to recycle; the holder's lookups run once per inflated
        // row and are reused later through the tag.
        if (aConvertView == null) {
            aConvertView = myInflater.inflate(R.layout.layout_inflate_new_home_list, parent, false);
            holder = new ViewHolder();
            holder.myRestuarantNameTXT = (BoldCustomTextView) aConvertView.findViewById(R.id.layout_inflate_new_home_list_TXT_restname);
            holder.myRestaurantIMG = (LabelImageView) aConvertView.findViewById(R.id.layout_inflate_new_home_list_IMG_rest);
            holder.myCusineTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_new_home_list_TXT_cusine);
            holder.myRatingTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_new_home_list_TXT_rating);
            holder.myDeliveryTimeTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_new_home_list_TXT_delivery_time);
            holder.myOfferTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_new_home_list_TXT_percentage);
            holder.myOfferLAY = (LinearLayout) aConvertView.findViewById(R.id.layout_inflate_new_home_list_LAY_percentage);
            holder.myShimmerTXT = (ShimmerLayout) aConvertView.findViewById(R.id.layout_inflate_new_home_list_TXT_shimmer);
            holder.myStarIMG = (ImageView) aConvertView.findViewById(R.id.layout_inflate_new_home_list_item_IMG_star);
            aConvertView.setTag(holder);
        } else {
            holder = (ViewHolder) aConvertView.getTag();
        }
        // The pattern always prints exactly one decimal, so a rating of "4" shows as "4.0" and
        // "4.36" shows as "4.4".
        DecimalFormat aDecimalFormat = new DecimalFormat("0.0");
        aDecimalFormat.setMaximumFractionDigits(1);


        /**************** Set Restaurant Image Label ********************/
        if (myRestaurantInfoList.get(position).getResuarantVisiblity().equalsIgnoreCase("1")) {
            holder.myRestaurantIMG.setLabelVisual(false);
        } else {
            holder.myRestaurantIMG.setLabelVisual(true);
        }
        /*************** Set Restaurant Name ****************/
        holder.myRestuarantNameTXT.setText(myRestaurantInfoList.get(position).getRestuarantName());
        /*************** Set Restaurant Rating ***********************/
        if (myRestaurantInfoList.get(position).getRestuarantRatings().equalsIgnoreCase("0")) {
            holder.myStarIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_rate_empty));
            holder.myRatingTXT.setText("--");
        } else {
            holder.myStarIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_home_ratings));
            holder.myRatingTXT.setText(aDecimalFormat.format(Float.parseFloat((myRestaurantInfoList.get(position).getRestuarantRatings()))));
        }
        /************ Set Restaurant Delivery Time *****************/
        holder.myDeliveryTimeTXT.setText(myRestaurantInfoList.get(position).getRestaurantFinalDeliverTime());
        /*************** Set Offer  *******************/
        if (mySession.getUserDetails() != null) {
            // The offer status must be the text "true", in any letter case, for the offer line to
            // appear.
            if (myRestaurantInfoList.get(position).getResturantofferStatus().equalsIgnoreCase("true")) {
                holder.myOfferLAY.setVisibility(View.VISIBLE);
                String aOfferTxt;
                if (myRestaurantInfoList.get(position).getResturantofferType().equalsIgnoreCase("flat")) {
                    String myFlatStr;
                    // A literal "0" amount is parsed and passed through math, which yields 0; any
                    // other amount is shown as the raw string, with no rounding.
                    if (myRestaurantInfoList.get(position).getResturantofferAmount().equalsIgnoreCase("0")) {
                        myFlatStr = myContext.getResources().getString(R.string.txt_flat) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + math(Float.parseFloat(myRestaurantInfoList.get(position).getResturantofferAmount())) + " " + myContext.getResources().getString(R.string.txt_offer);
                    } else {
                        myFlatStr = myContext.getResources().getString(R.string.txt_flat) + " " + mySession.getUserDetails().getUserCurrencySymbol() + " " + (myRestaurantInfoList.get(position).getResturantofferAmount()) + " " + myContext.getResources().getString(R.string.txt_offer);
                    }
                    // This target amount picks the closing part of the flat offer text.
                    String aOrderAmountStr = myRestaurantInfoList.get(position).getRestaurantOfferTargetAmt();
                    // A target amount of "0" means the flat offer applies to every item, so the
                    // flat offer text is followed by the all-items text.
                    if (aOrderAmountStr.equalsIgnoreCase("0")) {
                        holder.myOfferTXT.setText(myFlatStr + " " + myContext.getResources().getString(R.string.txt_all_items));
                    } else if (aOrderAmountStr.equalsIgnoreCase("0")) {
                        aOfferTxt = myFlatStr + " " + myContext.getResources().getString(R.string.txt_order_above) + " "
                                + mySession.getUserDetails().getUserCurrencySymbol() + " " + math(Float.parseFloat(myRestaurantInfoList.get(position).getRestaurantOfferTargetAmt()));
                        holder.myOfferTXT.setText(aOfferTxt);
                    } else {
                        // For a non-zero target, the flat text is followed by the order-above
                        // text, the currency symbol and the target string as received, such as
                        // "200".
                        aOfferTxt = myFlatStr + " " + myContext.getResources().getString(R.string.txt_order_above) + " "
                                + mySession.getUserDetails().getUserCurrencySymbol() + " " + myRestaurantInfoList.get(position).getRestaurantOfferTargetAmt();
                        holder.myOfferTXT.setText(aOfferTxt);
                    }
                } else {
                    // Any offer type other than "flat" is treated as a percentage offer.
                    String myPercentageStr;
                    if (myRestaurantInfoList.get(position).getResturantofferAmount().equalsIgnoreCase("0")) {
                        myPercentageStr = math(Float.parseFloat(myRestaurantInfoList.get(position).getResturantofferAmount())) + " " + myContext.getResources().getString(R.string.txt_percentage_offer);
                    } else {
                        myPercentageStr = myRestaurantInfoList.get(position).getResturantofferAmount() + " " + myContext.getResources().getString(R.string.txt_percentage_offer);
                    }
                    // With a target of "0", math turns it into 0, so the text ends with the
                    // currency symbol and 0; both max-off cases build this same text.
                    if (myRestaurantInfoList.get(position).getRestaurantOfferTargetAmt().equalsIgnoreCase("0")) {
                        if (myRestaurantInfoList.get(position).getResturantofferMaxoff().equalsIgnoreCase("0")) {
                            aOfferTxt = myPercentageStr + " " + myContext.getResources().getString(R.string.txt_order_above) + " "
                                    + mySession.getUserDetails().getUserCurrencySymbol() + " " + math(Float.parseFloat(myRestaurantInfoList.get(position).getRestaurantOfferTargetAmt()));
                            holder.myOfferTXT.setText(aOfferTxt);
                        } else {
                            aOfferTxt = myPercentageStr + " " + myContext.getResources().getString(R.string.txt_order_above) + " "
                                    + mySession.getUserDetails().getUserCurrencySymbol() + " " + math(Float.parseFloat(myRestaurantInfoList.get(position).getRestaurantOfferTargetAmt()));
                            holder.myOfferTXT.setText(aOfferTxt);
                        }
                    } else {
                        // A non-zero target is added as the raw string, after the order-above text
                        // and the currency symbol.
                        aOfferTxt = myPercentageStr + " " + myContext.getResources().getString(R.string.txt_order_above) + " "
                                + mySession.getUserDetails().getUserCurrencySymbol() + " " + myRestaurantInfoList.get(position).getRestaurantOfferTargetAmt();
                        holder.myOfferTXT.setText(aOfferTxt);
                    }
                }
            } else {
                holder.myOfferLAY.setVisibility(View.GONE);
            }
        } else {
            // Without user details there is no currency symbol to show, and the offer layout is
            // hidden.
            holder.myOfferLAY.setVisibility(View.GONE);
        }
        /************** Set Imageview **********************/
        Picasso.with(myContext).load(myRestaurantInfoList.get(position).getRestuarantImage()).resize(400, 400).
                placeholder(myContext.getResources().getDrawable(R.drawable.icon_empty_rest)).centerCrop().error(myContext.getResources().getDrawable(R.drawable.icon_empty_rest)).into(holder.myRestaurantIMG);
        /*****************  Set Cusines Details *******************/
        holder.myCusineTXT.setText("");
        // A null or empty cuisine list leaves the text blank.
        if (myRestaurantInfoList.get(position).getMyCusineListInfo() != null && myRestaurantInfoList.get(position).getMyCusineListInfo().size() > 0) {
            String aNameStr = "";
            // Names are joined with ", ", so ["Indian", "Thai"] gives "Indian, Thai"; the text is
            // set on every pass, and the last pass leaves the full string.
            for (int i = 0; i < myRestaurantInfoList.get(position).getMyCusineListInfo().size(); i++) {
                if (i == 0) {
                    aNameStr = myRestaurantInfoList.get(position).getMyCusineListInfo().get(i).getCusineName();
                } else {
                    aNameStr = aNameStr + ", " + myRestaurantInfoList.get(position).getMyCusineListInfo().get(i).getCusineName();
                }
                holder.myCusineTXT.setText(aNameStr);
            }
        }
        return aConvertView;
    }

    /**************************
     * User Defined class to stor the controller
     *****************/
    class ViewHolder {
        BoldCustomTextView myRestuarantNameTXT;
        LabelImageView myRestaurantIMG;
        CustomTextView myCusineTXT;
        CustomTextView myRatingTXT;
        CustomTextView myDeliveryTimeTXT;
        CustomTextView myOfferTXT;
        ShimmerLayout myShimmerTXT;
        LinearLayout myOfferLAY;
        ImageView myStarIMG;
    }

    /**
     * Rounds a non-negative float to the nearest int, with exact halves rounded down: 2.7 gives 3,
     * 2.3 gives 2, 2.5 gives 2, and 3.5 gives 3.
     */
    public static int math(float value) {
        int temp = (int) (value + 0.5F);
        float rounded = value + 0.5F;
        // For non-negative input the difference lies in [0, 1), so the modulo leaves it unchanged,
        // and it is zero only when value + 0.5 is whole, that is, when the fraction is exactly .5;
        // then the truncated value is returned.
        if ((rounded - temp) % 2.0F == 0.0F) {
            return (int) value;
        } else {
            return temp;
        }
    }
}
