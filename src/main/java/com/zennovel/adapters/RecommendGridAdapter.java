/*
 * Fills a grid of recommended dishes for one restaurant and turns taps on their add buttons into
 * navigation to the add-ons screen or the special-instruction screen. getView binds each
 * MenuFoodPojo from myFoodList to a cached Holder, showing name, description, image and price.
 * When an item has an offer, the base price is struck through and a reduced price is shown. Before
 * either screen opens, the local database helper is asked whether the restaurant id given to the
 * constructor is present; if it is not, a confirm dialog offers to empty the cart table first. The
 * restaurant id, name, image URL and delivery time from construction go into every intent, and the
 * session keeps the last used restaurant name so the dialog can name it.
 */
package com.zennovel.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zennovel.R;
import com.zennovel.activities.SpecialInstructionActivity;
import com.zennovel.activities.bookingactivities.FoodAddOnsActivty;
import com.zennovel.activities.bookingactivities.RestaurantCategories;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.DBConstantValues;
import com.zennovel.commonvalues.DDODBHelper;
import com.zennovel.pojo.MenuFoodPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.BoldCustomTextView;
import com.zennovel.textview.CustomTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This adapter class inflate the recommended food list data in the view.
 */
public class RecommendGridAdapter extends BaseAdapter implements Commonvalues, DBConstantValues {
    /**
     * Used for inflation, resources, Picasso, dialogs and starting activities. The add-plus path
     * casts it to Activity, and to RestaurantCategories when replacing the cart, so it must be an
     * instance of that screen for those paths to run.
     */
    private Context myContext;
    /**
     * Backing list, read by position in getView and in the click handlers, and replaced by
     * updateInfo. Handlers index it only when clicked, so they see whichever list is current at
     * that moment.
     */
    private ArrayList<MenuFoodPojo> myFoodList;
    /**
     * Session store that supplies the currency symbol, the restaurant-visibility flag and the
     * previous restaurant name shown in the replace-cart dialog.
     */
    private SharedPreference mySession;
    //    Database Object
    private DDODBHelper myDBHelper;
    //    Bundle Price
    private String myBundlePriceStr = "";
//------------------Intent Constants----------------------------------------------------------------------------------

    private String myRestIdStr = "", myRestNameStr = "", myRestIImageURLStr = "", myRestDeliveryTimeStr = "";

    //-------------Constructor Initialization for Variables-----------------------------------------------------------
    public RecommendGridAdapter(Context aContext, ArrayList<MenuFoodPojo> aRecommendedFoodList, String aRestIdStr,
                                String aRestNameStr, String aRestIImageURLStr, String aRestDeliveryTimeStr) {
        // The list is held by reference, so changes the caller makes to it appear at the next
        // getView after notifyDataSetChanged.
        myFoodList = aRecommendedFoodList;
        myContext = aContext;
        // Session and database helper are built once per adapter from the same context and shared
        // by every row and click handler.
        mySession = new SharedPreference(myContext);
        myDBHelper = new DDODBHelper(myContext);

        // These four values never change after construction, and every intent sent from this
        // adapter carries them as rest_id, rest_image, rest_time and rest_name.
        myRestIdStr = aRestIdStr;
        myRestIImageURLStr = aRestIImageURLStr;
        myRestDeliveryTimeStr = aRestDeliveryTimeStr;
        myRestNameStr = aRestNameStr;
    }

    @Override
    public int getCount() {
        // One grid cell per food item; a null list throws here.
        return myFoodList.size();
    }

    //-------------------------------------------------------------------------------------------------------------------
    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the MenuFoodPojo, so callers that need the item
        // must index myFoodList.
        return position;
    }

    //-------------------------------------------------------------------------------------------------------------------
    @Override
    public long getItemId(int position) {
        return position;
    }

    //-------------------------------------------------------------------------------------------------------------------
    public void updateInfo(ArrayList<MenuFoodPojo> aRecommendedFoodList) {
        // Swaps in the new list and asks the grid to rebind its visible cells through getView.
        myFoodList = aRecommendedFoodList;
        notifyDataSetChanged();
    }

    //-------------------------------------------------------------------------------------------------------------------
    @Override
    public View getView(final int position, View aConvertView, ViewGroup parent) {
        Holder aHolder;
        // On first use of a cell, the layout is inflated and every child view is cached in a
        // Holder stored as the tag, so recycled cells skip the findViewById lookups.
        if (aConvertView == null) {
            aHolder = new Holder();
            LayoutInflater aInflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root's XML layout params are not resolved
            // against the grid.
            aConvertView = aInflater.inflate(R.layout.layout_inflate_recommended_food_item, null);
            aHolder.aTitleTXT = (BoldCustomTextView) aConvertView.findViewById(R.id.layout_inflate_recommended_grid_item_TXT_foodname);
            aHolder.aFoodIMG = (ImageView) aConvertView.findViewById(R.id.layout_inflate_recommended_grid_item_IMG_food);
            aHolder.aDescriptionTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_recommended_grid_item_TXT_description);
            aHolder.aOldPriceTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_recommended_grid_item_TXT_price);
            aHolder.aNewPriceTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_recommended_grid_item_TXT_new_price);
            aHolder.aAddPLusLAY = (RelativeLayout) aConvertView.findViewById(R.id.layout_inflate_recommended_grid_item_LAY_add_plus);
            aHolder.aAddLAY = (RelativeLayout) aConvertView.findViewById(R.id.layout_inflate_recommended_grid_item_LAY_add);
            aHolder.aPlusiMG = (ImageView) aConvertView.findViewById(R.id.layout_inflate_recommended_grid_item_IMG_plus);
            aHolder.aMinusQtyLAY = (LinearLayout) aConvertView.findViewById(R.id.layout_inflate_recommended_grid_item_LAY_qty_minus);
            aHolder.aPlusQtyLAY = (LinearLayout) aConvertView.findViewById(R.id.layout_inflate_recommended_grid_item_LAY_qty_plus);
            aHolder.aQuantityTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_recommended_grid_item_TXT_qty);
            aHolder.aQtyParentLAY = (RelativeLayout) aConvertView.findViewById(R.id.layout_inflate_recommended_grid_item_LAY_add_qty_parent);
            aHolder.aNotVisibleLAY = (RelativeLayout) aConvertView.findViewById(R.id.layout_inflate_recommended_grid_item_LAY_notavailable);
            aHolder.aNormalAddTXT=(BoldCustomTextView)aConvertView.findViewById(R.id.layout_inflate_recommended_grid_item_TXT_add);
            aHolder.aMoreAddTXT=(BoldCustomTextView)aConvertView.findViewById(R.id.layout_inflate_recommended_grid_item_TXT_add_plus);
            aConvertView.setTag(aHolder);
        } else {
            aHolder = (Holder) aConvertView.getTag();
        }
        // Prices show exactly two decimals, e.g. 7.5 becomes 7.50 and 12 becomes 12.00.
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);
        aHolder.aTitleTXT.setText(myFoodList.get(position).getMenuFoodInfoName());
        aHolder.aDescriptionTXT.setText(myFoodList.get(position).getMenuFoodInfoDescription());
        // Only a non-empty avatar URL is loaded. Picasso shows the empty-food drawable while
        // loading and on error, and resizes the image to 450 by 450 before center-cropping.
        if (myFoodList.get(position).getMenuFoodInfoAvatar() != null && !myFoodList.get(position).getMenuFoodInfoAvatar().equalsIgnoreCase("")) {
            Picasso.with(myContext).load(myFoodList.get(position).getMenuFoodInfoAvatar()).placeholder(myContext.getResources().getDrawable(R.drawable.icon_recommended_empty)).resize(450, 450).centerCrop().error(myContext.getResources().getDrawable(R.drawable.icon_recommended_empty)).into(aHolder.aFoodIMG);
        } else {
            // Setting the drawable explicitly replaces any image left over from the item a
            // recycled cell showed before.
            aHolder.aFoodIMG.setImageResource(R.drawable.icon_recommended_empty);
        }

        // The price string must parse as a float; a null or non-numeric price throws while the
        // cell is being bound.
        aHolder.aOldPriceTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(myFoodList.get(position).getMenuFoodInfoPrice())));
        // A more value of "0" shows the plain add button. Any other value shows the add-plus
        // button, which leads to the add-ons screen.
        if (myFoodList.get(position).getMenuFoodInfoMore().equalsIgnoreCase("0")) {
            aHolder.aAddPLusLAY.setVisibility(View.GONE);
            aHolder.aAddLAY.setVisibility(View.VISIBLE);
        } else {
            aHolder.aAddLAY.setVisibility(View.GONE);
            aHolder.aAddPLusLAY.setVisibility(View.VISIBLE);
        }

        if (myFoodList.get(position).getFoodOfferStatus().equalsIgnoreCase("yes")) {
            aHolder.aNewPriceTXT.setVisibility(View.VISIBLE);
            // The offer value is subtracted from the price as a flat amount. For example, price
            // 12.50 and offer 2 give 10.50 as the new price, while the old price gets a
            // strike-through.
            Float aFinalPrice = Float.parseFloat(myFoodList.get(position).getMenuFoodInfoPrice()) - Float.parseFloat(myFoodList.get(position).getFoodOfferPercent());
            aHolder.aNewPriceTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(aFinalPrice));
            aHolder.aOldPriceTXT.setPaintFlags(aHolder.aOldPriceTXT.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            aHolder.aNewPriceTXT.setVisibility(View.GONE);
            Float aFinalPrice = Float.parseFloat(myFoodList.get(position).getMenuFoodInfoPrice());
            aHolder.aOldPriceTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(aFinalPrice));
            // A recycled view may still carry the strike-through of an offer item
            aHolder.aOldPriceTXT.setPaintFlags(aHolder.aOldPriceTXT.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // When the session visibility flag is true, both add buttons are disabled and their labels
        // greyed; otherwise both are enabled and use the primary color. Each branch sets all four
        // properties, so a recycled cell keeps no state from its previous item.
        if (mySession.getRestuarantVisiblity()) {
            aHolder.aAddLAY.setEnabled(false);
            aHolder.aAddPLusLAY.setEnabled(false);
            aHolder.aNormalAddTXT.setTextColor(Color.parseColor("#b3b3b3"));
            aHolder.aMoreAddTXT.setTextColor(Color.parseColor("#b3b3b3"));
        } else {
            aHolder.aAddLAY.setEnabled(true);
            aHolder.aAddPLusLAY.setEnabled(true);
            aHolder.aNormalAddTXT.setTextColor(myContext.getResources().getColor(R.color.colorPrimary));
            aHolder.aMoreAddTXT.setTextColor(myContext.getResources().getColor(R.color.colorPrimary));
        }


        // The add-plus listener is attached only when the button was made visible above, which
        // depends solely on the more value. The not-available check further down may still hide
        // the button afterwards.
        if (aHolder.aAddPLusLAY.getVisibility() == View.VISIBLE) {
            aHolder.aAddPLusLAY.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Works out the price sent to the add-ons screen. With an offer it is the
                    // float difference as text, e.g. 12.5 minus 2 gives "10.5" with no two-decimal
                    // formatting; otherwise it is the raw price string.
                    if (myFoodList.get(position).getFoodOfferStatus().equalsIgnoreCase("yes")) {
                        Float aFinalPrice = Float.parseFloat(myFoodList.get(position).getMenuFoodInfoPrice()) - Float.parseFloat(myFoodList.get(position).getFoodOfferPercent());
                        myBundlePriceStr = aFinalPrice + "";
                    } else {
                        myBundlePriceStr = myFoodList.get(position).getMenuFoodInfoPrice();
                    }

                    /*-----------check current restaurant updation with previous in local db----------------------*/
                    boolean aRestuarantPresent = myDBHelper.hasObject(myRestIdStr);
                    // When the helper reports this restaurant id as present, the add-ons screen
                    // opens at once; otherwise the user must first confirm replacing the cart.
                    if (aRestuarantPresent) {
                        // Stores this restaurant as the previous one, so a later dialog raised
                        // from another restaurant can name it.
                        mySession.putPreviousRestName(myRestNameStr);
//                        Move to the intent screen
                        Intent aIntent = new Intent(myContext, FoodAddOnsActivty.class);
                        // Extras go out under these exact keys. actual_price carries the
                        // undiscounted price alongside the computed one in seleted_food_price,
                        // together with the offer status and value.
                        aIntent.putExtra("seleted_foodid", myFoodList.get(position).getMenuFoodInfoID());
                        aIntent.putExtra("seleted_foodname", myFoodList.get(position).getMenuFoodInfoName());
                        aIntent.putExtra("seleted_food_price", myBundlePriceStr);
                        aIntent.putExtra("rest_id", myRestIdStr);
                        aIntent.putExtra("actual_price", myFoodList.get(position).getMenuFoodInfoPrice());
                        aIntent.putExtra("seleted_moretype", myFoodList.get(position).getMenuFoodInfoMore());
                        aIntent.putExtra("offer_percent", myFoodList.get(position).getFoodOfferPercent());
                        aIntent.putExtra("rest_image", myRestIImageURLStr);
                        aIntent.putExtra("rest_time", myRestDeliveryTimeStr);
                        aIntent.putExtra("offer_status", myFoodList.get(position).getFoodOfferStatus());
                        aIntent.putExtra("rest_name", myRestNameStr);
                        Activity activity = (Activity) myContext;
                        activity.startActivity(aIntent);
                        // Slides the add-ons screen up while the current screen stays unchanged
                        // underneath.
                        activity.overridePendingTransition(R.anim.slide_up, R.anim.no_change);


                    } else {
                        myDBHelper.getResturantName();
                        // The dialog text joins the first message, this restaurant's name, the
                        // second message and the previous restaurant name read from the session.
                        String aMessageStr = myContext.getResources().getString(R.string.cart_replace_TXT_first) + " " + myRestNameStr + ". " + myContext.getResources().getString(R.string.cart_replace_TXT_second) + " " + mySession.getPreviousRestName();
                        new MaterialDialog.Builder(myContext)
                                .content(aMessageStr)
                                .positiveText(myContext.getResources().getString(R.string.yes_TXT_title))
                                .negativeText(myContext.getResources().getString(R.string.no_TXT_title))
                                .title(myContext.getResources().getString(R.string.replace_cart_item_title))
                                .positiveColor(myContext.getResources().getColor(R.color.colorAccent))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // On yes, the new name is stored, the mycart_info table is
                                        // emptied and then the host screen refreshes its cart
                                        // display. Truncating before the refresh means the refresh
                                        // reads the emptied cart.
                                        mySession.putPreviousRestName(myRestNameStr);
                                        myDBHelper.truncateTable("mycart_info");
                                        // Needs the context to be a RestaurantCategories; any
                                        // other context throws ClassCastException here.
                                        RestaurantCategories aFoodActivtyInfo = (RestaurantCategories) myContext;
                                        aFoodActivtyInfo.updateCartDetails();
//                        Move to the intent screen

                                        Intent aIntent = new Intent(myContext, FoodAddOnsActivty.class);
                                        aIntent.putExtra("seleted_foodid", myFoodList.get(position).getMenuFoodInfoID());
                                        aIntent.putExtra("seleted_foodname", myFoodList.get(position).getMenuFoodInfoName());
                                        aIntent.putExtra("seleted_food_price", myBundlePriceStr);
                                        aIntent.putExtra("rest_id", myRestIdStr);
                                        aIntent.putExtra("actual_price", myFoodList.get(position).getMenuFoodInfoPrice());
                                        aIntent.putExtra("offer_percent", myFoodList.get(position).getFoodOfferPercent());
                                        // This confirmed path also sends previous_rest_name, which
                                        // the direct path above does not.
                                        aIntent.putExtra("previous_rest_name", myRestNameStr);
                                        aIntent.putExtra("rest_image", myRestIImageURLStr);
                                        aIntent.putExtra("rest_time", myRestDeliveryTimeStr);
                                        aIntent.putExtra("rest_name", myRestNameStr);
                                        aIntent.putExtra("offer_status", myFoodList.get(position).getFoodOfferStatus());
                                        aIntent.putExtra("seleted_moretype", myFoodList.get(position).getMenuFoodInfoMore());
                                        Activity aActivity = (Activity) myContext;
                                        aActivity.startActivity(aIntent);
                                        aActivity.overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                                    }
                                })
                                .show();
                        Log.e("false", "No");

                    }
                }
            });
        }


        // A visibility value of "0" shows the not-available overlay and hides both add buttons.
        // This runs after the listener setup, so it overrides the choice made from the more value.
        if (myFoodList.get(position).getMenuFoodVisiblity().equalsIgnoreCase("0")) {
            aHolder.aNotVisibleLAY.setVisibility(View.VISIBLE);
            aHolder.aAddPLusLAY.setVisibility(View.GONE);
            aHolder.aAddLAY.setVisibility(View.GONE);
        } else {
            aHolder.aNotVisibleLAY.setVisibility(View.GONE);
        }

        // The plain add button gets a new listener on every bind, carrying the position bound this
        // time.
        aHolder.aAddLAY.setOnClickListener(new AddLayout(position, aHolder, myFoodList));
        return aConvertView;
    }

    //   ---------------------------Add Layout Click---------------------------------------------
    private class AddLayout implements View.OnClickListener {
        /**
         * Captured per bind so the click refers to the cell's position at bind time rather than a
         * later one.
         */
        Holder myHolder;
        int myPosition;
        ArrayList<MenuFoodPojo> myFoodList;

        public AddLayout(int aPosition, Holder aHolder, ArrayList<MenuFoodPojo> aFoodList) {
            myHolder = aHolder;
            myPosition = aPosition;
            myFoodList = aFoodList;
        }

        /**
         * Forwards the stored holder and position to loadInstructionScreen, which indexes the
         * adapter's own myFoodList.
         */
        @Override
        public void onClick(View v) {
            loadInstructionScreen(myHolder, myPosition);
        }
    }

    //-------------------Load instructions page based on selection---------------------------------------------
    private void loadInstructionScreen(Holder myHolder, final int myPosition) {
        // Uses the same price rule as the add-plus path, but keeps the result as a Float and later
        // sends it through String.valueOf, e.g. 12.5 with offer 2 gives "10.5".
        Float aFinalPrice;
        if (myFoodList.get(myPosition).getFoodOfferStatus().equalsIgnoreCase("yes")) {
            aFinalPrice = Float.parseFloat(myFoodList.get(myPosition).getMenuFoodInfoPrice()) - Float.parseFloat(myFoodList.get(myPosition).getFoodOfferPercent());
        } else {
            aFinalPrice = Float.parseFloat(myFoodList.get(myPosition).getMenuFoodInfoPrice());
        }
        // The same presence check as the add-plus path decides whether the instruction screen
        // opens now or only after the replace-cart dialog.
        boolean aRestuarantPresent = myDBHelper.hasObject(myRestIdStr);

        if (aRestuarantPresent) {
            Log.e("true", "present");
            mySession.putPreviousRestName(myRestNameStr);
//                        Move to the intent screen
            Intent aInstructionIntent = new Intent(myContext, SpecialInstructionActivity.class);
            // The whole food item is sent as one Gson JSON string under food_list_bundle, rather
            // than as separate extras for each field.
            aInstructionIntent.putExtra("food_list_bundle", new Gson().toJson(myFoodList.get(myPosition)));
            aInstructionIntent.putExtra("rest_id", myRestIdStr);
            aInstructionIntent.putExtra("final_price", String.valueOf(aFinalPrice));
            aInstructionIntent.putExtra("rest_image", myRestIImageURLStr);
            aInstructionIntent.putExtra("rest_time", myRestDeliveryTimeStr);
            aInstructionIntent.putExtra("rest_name", myRestNameStr);
            // Started from the plain context with no transition override, unlike the add-ons path.
            myContext.startActivity(aInstructionIntent);
        } else {
            myDBHelper.getResturantName();
            String aMessageStr = myContext.getResources().getString(R.string.cart_replace_TXT_first) + " " + myRestNameStr + ". " + myContext.getResources().getString(R.string.cart_replace_TXT_second) + " " + mySession.getPreviousRestName();
            // Copied into a final local so the anonymous dialog callback can capture it.
            final Float finalPrice = aFinalPrice;
            new MaterialDialog.Builder(myContext)
                    .content(aMessageStr)
                    .positiveText(myContext.getResources().getString(R.string.yes_TXT_title))
                    .negativeText(myContext.getResources().getString(R.string.no_TXT_title))
                    .title(myContext.getResources().getString(R.string.replace_cart_item_title))
                    .positiveColor(myContext.getResources().getColor(R.color.colorAccent))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        // Unlike the add-plus dialog, this one empties the cart table without
                        // asking the host screen to refresh its cart display.
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
//                        Clearing the cart table before adding food from the new restaurant
                            myDBHelper.truncateTable("mycart_info");
//                        Adding the new resturnat name to the previous user session
                            mySession.putPreviousRestName(myRestNameStr);
                            Intent aInstructionIntent = new Intent(myContext, SpecialInstructionActivity.class);
                            aInstructionIntent.putExtra("food_list_bundle", new Gson().toJson(myFoodList.get(myPosition)));
                            aInstructionIntent.putExtra("rest_id", myRestIdStr);
                            aInstructionIntent.putExtra("final_price", String.valueOf(finalPrice));
                            aInstructionIntent.putExtra("rest_image", myRestIImageURLStr);
                            aInstructionIntent.putExtra("rest_time", myRestDeliveryTimeStr);
                            aInstructionIntent.putExtra("rest_name", myRestNameStr);
                            myContext.startActivity(aInstructionIntent);
                        }
                    }).show();
            Log.e("false", "No");

        }
    }

    //------------------------------------Camel Case Changer---------------------------------------------------------------
    private String capitalize(String aString) {
        // Matches runs of letters without regard to case and rewrites each with its first letter
        // upper and the rest lower, e.g. "hELLO wORLD" becomes "Hello World". Digits and
        // punctuation are left as they are and split words.
        Matcher m = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(aString);
        StringBuffer capBuffer = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(capBuffer, m.group(1).toUpperCase() + m.group(2).toLowerCase());
        }
        // appendTail adds the text after the last match, so any trailing non-letters are kept.
        return m.appendTail(capBuffer).toString();
    }


    //-------------------------------------------------------------------------------------------------------------------
    static class Holder {
        /**
         * Child views of one cell, found once at inflation and reused each time that cell is
         * rebound.
         */
        BoldCustomTextView aTitleTXT,aNormalAddTXT,aMoreAddTXT;
        CustomTextView aDescriptionTXT, aOldPriceTXT, aNewPriceTXT, aQuantityTXT;
        ImageView aFoodIMG, aPlusiMG;
        RelativeLayout aAddPLusLAY, aAddLAY,aQtyParentLAY,aNotVisibleLAY;
        LinearLayout aMinusQtyLAY, aPlusQtyLAY;

    }

}
