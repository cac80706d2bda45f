/*
 * Supplies menu food rows to a list, each showing a name, a price in the session's currency symbol
 * with two decimals, an offer price when the item has an offer, and one of two add buttons picked
 * by the item's more value. Tapping an add button works out the price to charge and asks
 * myDBHelper.hasObject about the current restaurant id. On true it opens the next screen at once;
 * otherwise a replace dialog is shown whose Yes first truncates the mycart_info table. The plain
 * button goes through AddLayout to loadInstructionScreen and SpecialInstructionActivity, while the
 * add-plus button opens FoodAddOnsActivty.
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

public class FoodListAdapter extends BaseAdapter implements Commonvalues, DBConstantValues {

    /**
     * Backing list read by position on every bind and click; the caller's list object is kept as
     * given, so getCount follows its current size.
     */
    private ArrayList<MenuFoodPojo> myFoodList;
    private Context myContext;
    private DDODBHelper myDBHelper;
    private SharedPreference mySession;
    /**
     * Price forwarded to FoodAddOnsActivty; it is written at each add-plus click and read again
     * later inside the dialog's Yes callback, so it lives in a field rather than a local.
     */
    private String myBundlePriceStr = "";
    /**
     * Restaurant details forwarded unchanged as extras to both follow-on screens and used in the
     * replace dialog's message.
     */
    private String myRestIdStr = "", myRestNameStr = "", myRestIImageURLStr = "", myRestDeliveryTimeStr = "", myActualDeliveryTimeStr = "";

    /**
     * Builds its own SharedPreference and DDODBHelper from the given context; the click paths cast
     * this context to Activity, and the add-plus dialog path to RestaurantCategories, so it must
     * be one of those.
     */
    public FoodListAdapter(Context aContext, ArrayList<MenuFoodPojo> aFoodList,
                           String aRestIdStr, String aRestNameStr, String aRestIImageURLStr, String aRestDeliveryTimeStr) {
        myFoodList = aFoodList;
        myContext = aContext;
        mySession = new SharedPreference(myContext);
        myDBHelper = new DDODBHelper(myContext);
        this.myRestIdStr = aRestIdStr;
        this.myRestIImageURLStr = aRestIImageURLStr;
        this.myRestDeliveryTimeStr = aRestDeliveryTimeStr;
        this.myRestNameStr = aRestNameStr;
    }

    @Override
    public int getCount() {
        return myFoodList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View aConvertView, ViewGroup parent) {
        Holder aHolder;

        // Only a new row is inflated and has its views looked up; a recycled row gets its Holder
        // back from the tag set below.
        if (aConvertView == null) {
            aHolder = new Holder();
            aConvertView = ((LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_inflate_food_list_item, null);
            aHolder.aTitleTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_food_list_item_TXT_foodname);
            aHolder.aAddPLusLAY = (RelativeLayout) aConvertView.findViewById(R.id.layout_inflate_food_list_item_LAY_add_plus);
            aHolder.aAddLAY = (RelativeLayout) aConvertView.findViewById(R.id.layout_inflate_food_list_item_LAY_add);
            aHolder.aOldPriceTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_food_list_item_TXT_price);
            aHolder.aPlusiMG = (ImageView) aConvertView.findViewById(R.id.layout_inflate_food_list_item_IMG_plus);
            aHolder.aNewPriceTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_food_list_item_TXT_new_price);
            aHolder.aMinusQtyLAY = (LinearLayout) aConvertView.findViewById(R.id.layout_inflate_food_list_item_LAY_qty_minus);
            aHolder.aPlusQtyLAY = (LinearLayout) aConvertView.findViewById(R.id.layout_inflate_food_list_item_LAY_qty_plus);
            aHolder.aQuantityTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_food_list_item_TXT_qty);
            aHolder.aQtyParentLAY = (RelativeLayout) aConvertView.findViewById(R.id.layout_inflate_food_list_item_LAY_add_qty_parent);
            aHolder.aNotVisibleLAY = (RelativeLayout) aConvertView.findViewById(R.id.layout_inflate_food_list_item_LAY_notavailable);
            aHolder.aNormalAddTXT = (BoldCustomTextView) aConvertView.findViewById(R.id.layout_inflate_food_list_item_TXT_add);
            aHolder.aMoreAddTXT = (BoldCustomTextView) aConvertView.findViewById(R.id.layout_inflate_food_list_item_TXT_add_plus);

            aConvertView.setTag(aHolder);
        } else {
            aHolder = (Holder) aConvertView.getTag();
        }
        // The "0.00" pattern pads to two decimals, so a price of "12.5" shows as 12.50 and "7" as
        // 7.00.
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);
        aHolder.aTitleTXT.setText(myFoodList.get(position).getMenuFoodInfoName());

            // Float.parseFloat throws on a null or non-numeric price string, so every item's price
            // must parse as a number.
            aHolder.aOldPriceTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " +
                    aDecimalFormat.format(Float.parseFloat(myFoodList.get(position).getMenuFoodInfoPrice())));
            // A more value of "0" shows the plain add button; any other value shows the add-plus
            // button, which leads to the add-ons screen.
            if (myFoodList.get(position).getMenuFoodInfoMore().equalsIgnoreCase("0")) {
                aHolder.aAddPLusLAY.setVisibility(View.GONE);
                aHolder.aAddLAY.setVisibility(View.VISIBLE);
            } else {
                aHolder.aAddLAY.setVisibility(View.GONE);
                aHolder.aAddPLusLAY.setVisibility(View.VISIBLE);
            }
        // When the session flag is true both add buttons are disabled and their labels greyed; the
        // else branch re-enables them, which a recycled row needs after being shown disabled.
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
            //Offer Display
            if (myFoodList.get(position).getFoodOfferStatus().equalsIgnoreCase("yes")) {
                // The offer value is subtracted from the price as an amount: price "120" with
                // offer "20" shows 100.00 as the new price, while the old 120.00 gets struck
                // through.
                Float aFinalPrice = Float.parseFloat(myFoodList.get(position).getMenuFoodInfoPrice()) -
                        Float.parseFloat(myFoodList.get(position).getFoodOfferPercent());
                aHolder.aNewPriceTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " +
                        aDecimalFormat.format(aFinalPrice));
                aHolder.aNewPriceTXT.setVisibility(View.VISIBLE);
                aHolder.aOldPriceTXT.setPaintFlags(aHolder.aOldPriceTXT.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // Without an offer only the old price is shown, and the new-price view is hidden
                // so a recycled offer row does not keep it.
                Float aFinalPrice = Float.parseFloat(myFoodList.get(position).getMenuFoodInfoPrice());
                aHolder.aNewPriceTXT.setVisibility(View.GONE);
                // A recycled row may still carry the strike-through of an offer item
                aHolder.aOldPriceTXT.setPaintFlags(aHolder.aOldPriceTXT.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                aHolder.aOldPriceTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " +
                        aDecimalFormat.format(aFinalPrice));
            }

        // The listener is attached only while the add-plus button is visible, which the more value
        // decided above.
        if (aHolder.aAddPLusLAY.getVisibility() == View.VISIBLE) {
            aHolder.aAddPLusLAY.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same price rule as the display, but the offer path stores the float's string
                    // form, so 120 minus 20 becomes "100.0", while the plain path passes the
                    // original price string unchanged.
                    if (myFoodList.get(position).getFoodOfferStatus().equalsIgnoreCase("yes")) {
                        Float aFinalPrice = Float.parseFloat(myFoodList.get(position).getMenuFoodInfoPrice()) -
                                Float.parseFloat(myFoodList.get(position).getFoodOfferPercent());
                        myBundlePriceStr = aFinalPrice + "";
                    } else {
                        myBundlePriceStr = myFoodList.get(position).getMenuFoodInfoPrice();
                    }
                    // A true answer for the current restaurant id skips the dialog and opens the
                    // add-ons screen straight away.
                    boolean aRestuarantPresent = myDBHelper.hasObject(myRestIdStr);
                    if (aRestuarantPresent) {
                        // Records this restaurant as the last one added from; the replace dialog
                        // later reads it back as the previous name.
                        mySession.putPreviousRestName(myRestNameStr);
                        Intent aIntent = new Intent(myContext, FoodAddOnsActivty.class);
                        aIntent.putExtra("seleted_foodid", myFoodList.get(position).getMenuFoodInfoID());
                        aIntent.putExtra("seleted_foodname", myFoodList.get(position).getMenuFoodInfoName());
                        aIntent.putExtra("seleted_food_price", myBundlePriceStr);
                        aIntent.putExtra("rest_id", myRestIdStr);
                        aIntent.putExtra("actual_price", myFoodList.get(position).getMenuFoodInfoPrice());
                        aIntent.putExtra("seleted_moretype", myFoodList.get(position).getMenuFoodInfoMore());
                        aIntent.putExtra("offer_percent", myFoodList.get(position).getFoodOfferPercent());
                        aIntent.putExtra("rest_image", myRestIImageURLStr);
                        aIntent.putExtra("rest_time", myRestDeliveryTimeStr);
                        aIntent.putExtra("rest_name", myRestNameStr);
                        aIntent.putExtra("offer_status", myFoodList.get(position).getFoodOfferStatus());
                        // Needs the context to be an Activity to run the slide_up and no_change
                        // transition after starting the screen.
                        Activity activity = (Activity) myContext;
                        activity.startActivity(aIntent);
                        activity.overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                    } else {
                        myDBHelper.getResturantName();
                        // The message joins two string resources with this restaurant's name and
                        // the previous restaurant name stored in the session.
                        String aMessageStr = myContext.getResources().getString(R.string.cart_replace_TXT_first) + " " +
                                myRestNameStr + ". " +
                                myContext.getResources().getString(R.string.cart_replace_TXT_second) + " " +
                                mySession.getPreviousRestName();
                        // Only the positive button has a callback, so choosing No leaves the cart
                        // table and the session untouched.
                        new MaterialDialog.Builder(myContext)
                                .content(aMessageStr)
                                .positiveText(myContext.getResources().getString(R.string.yes_TXT_title))
                                .negativeText(myContext.getResources().getString(R.string.no_TXT_title))
                                .title(myContext.getResources().getString(R.string.replace_cart_item_title))
                                .positiveColor(myContext.getResources().getColor(R.color.colorAccent))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Clears the cart table before recording the new
                                        // restaurant, then asks the hosting RestaurantCategories
                                        // to refresh its cart display; the cast throws if the list
                                        // sits in any other activity.
                                        myDBHelper.truncateTable("mycart_info");
                                        mySession.putPreviousRestName(myRestNameStr);
                                        RestaurantCategories aFoodActivtyInfo = (RestaurantCategories) myContext;
                                        aFoodActivtyInfo.updateCartDetails();
                                        // Same extras as the direct path plus previous_rest_name,
                                        // which here carries the new restaurant's name.
                                        Intent aIntent = new Intent(myContext, FoodAddOnsActivty.class);
                                        aIntent.putExtra("seleted_foodid", myFoodList.get(position).getMenuFoodInfoID());
                                        aIntent.putExtra("seleted_foodname", myFoodList.get(position).getMenuFoodInfoName());
                                        aIntent.putExtra("seleted_food_price", myBundlePriceStr);
                                        aIntent.putExtra("rest_id", myRestIdStr);
                                        aIntent.putExtra("actual_price", myFoodList.get(position).getMenuFoodInfoPrice());
                                        aIntent.putExtra("offer_percent", myFoodList.get(position).getFoodOfferPercent());
                                        aIntent.putExtra("previous_rest_name", myRestNameStr);
                                        aIntent.putExtra("seleted_moretype", myFoodList.get(position).getMenuFoodInfoMore());
                                        aIntent.putExtra("rest_image", myRestIImageURLStr);
                                        aIntent.putExtra("rest_time", myRestDeliveryTimeStr);
                                        aIntent.putExtra("offer_status", myFoodList.get(position).getFoodOfferStatus());
                                        aIntent.putExtra("rest_name", myRestNameStr);
                                        Activity aActivity = (Activity) myContext;
                                        aActivity.startActivity(aIntent);
                                        aActivity.overridePendingTransition(R.anim.slide_up,
                                                R.anim.no_change);
                                    }
                                }).show();
                        Log.e("false", "No");
                    }


                }
            });
        }
        // A visibility of "0" shows the not-available overlay and hides both add buttons,
        // overriding the more-value choice made above.
        if (myFoodList.get(position).getMenuFoodInfoVisibility().equalsIgnoreCase("0")) {
            aHolder.aNotVisibleLAY.setVisibility(View.VISIBLE);
            aHolder.aAddPLusLAY.setVisibility(View.GONE);
            aHolder.aAddLAY.setVisibility(View.GONE);
        } else {
            aHolder.aNotVisibleLAY.setVisibility(View.GONE);
        }
        // The plain add button gets a fresh AddLayout on every bind, so a recycled row acts on its
        // current position.
        aHolder.aAddLAY.setOnClickListener(new AddLayout(position, aHolder, myFoodList));
        return aConvertView;
    }

    /**
     * Follows the same present-or-replace flow as the add-plus button, but opens
     * SpecialInstructionActivity with the whole item serialised to JSON by Gson and the price as a
     * float string such as "100.0", started on the context with no custom transition.
     */
    private void loadInstructionScreen(Holder myHolder, int myPosition) {
        Float aFinalPrice;
        if (myFoodList.get(myPosition).getFoodOfferStatus().equalsIgnoreCase("yes")) {
            aFinalPrice = Float.parseFloat(myFoodList.get(myPosition).getMenuFoodInfoPrice()) -
                    Float.parseFloat(myFoodList.get(myPosition).getFoodOfferPercent());
        } else {
            aFinalPrice = Float.parseFloat(myFoodList.get(myPosition).getMenuFoodInfoPrice());
        }
        // When the restaurant is present the instruction screen opens at once; otherwise the
        // replace dialog is shown first.
        boolean aRestuarantPresent = myDBHelper.hasObject(myRestIdStr);
        if (aRestuarantPresent) {
            mySession.putPreviousRestName(myRestNameStr);
            Log.e("true", "present");
            Intent aInstructionIntent = new Intent(myContext, SpecialInstructionActivity.class);
            aInstructionIntent.putExtra("food_list_bundle", new Gson().toJson(myFoodList.get(myPosition)));
            aInstructionIntent.putExtra("rest_id", myRestIdStr);
            aInstructionIntent.putExtra("final_price", String.valueOf(aFinalPrice));
            aInstructionIntent.putExtra("rest_image", myRestIImageURLStr);
            aInstructionIntent.putExtra("rest_time", myRestDeliveryTimeStr);
            aInstructionIntent.putExtra("rest_name", myRestNameStr);
            myContext.startActivity(aInstructionIntent);
        } else {
            myDBHelper.getResturantName();
            String aMessageStr = myContext.getResources().getString(R.string.cart_replace_TXT_first) + " " +
                    myRestNameStr + ". " +
                    myContext.getResources().getString(R.string.cart_replace_TXT_second) + " " +
                    mySession.getPreviousRestName();
            // Copy captured by the dialog callback below and read only when Yes is chosen.
            final Float aFinalPriceCopy = aFinalPrice;
            new MaterialDialog.Builder(myContext)
                    .content(aMessageStr)
                    .positiveText(myContext.getResources().getString(R.string.yes_TXT_title))
                    .negativeText(myContext.getResources().getString(R.string.no_TXT_title))
                    .title(myContext.getResources().getString(R.string.replace_cart_item_title))
                    .positiveColor(myContext.getResources().getColor(R.color.colorAccent))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Unlike the add-ons path no updateCartDetails call follows, so this
                            // path does not need the context to be a RestaurantCategories.
                            myDBHelper.truncateTable("mycart_info");
                            mySession.putPreviousRestName(myRestNameStr);
                            Intent aInstructionIntent = new Intent(myContext, SpecialInstructionActivity.class);
                            aInstructionIntent.putExtra("food_list_bundle", new Gson().toJson(myFoodList.get(myPosition)));
                            aInstructionIntent.putExtra("rest_id", myRestIdStr);
                            aInstructionIntent.putExtra("final_price", String.valueOf(aFinalPriceCopy));
                            aInstructionIntent.putExtra("rest_image", myRestIImageURLStr);
                            aInstructionIntent.putExtra("rest_time", myRestDeliveryTimeStr);
                            aInstructionIntent.putExtra("rest_name", myRestNameStr);
                            myContext.startActivity(aInstructionIntent);
                        }
                    }).show();
            Log.e("false", "No");
        }
    }

    /**
     * Click listener bound to one row's position at bind time; it forwards that position to
     * loadInstructionScreen.
     */
    private class AddLayout implements View.OnClickListener {
        Holder myHolder;
        int myPosition;
        ArrayList<MenuFoodPojo> myFoodList;

        public AddLayout(int aPosition, Holder aHolder, ArrayList<MenuFoodPojo> aFoodList) {
            myHolder = aHolder;
            myPosition = aPosition;
            myFoodList = aFoodList;
        }

        @Override
        public void onClick(View v) {
            loadInstructionScreen(myHolder, myPosition);
        }
    }

    /**
     * Cached view lookups for one row, stored as the row view's tag so rebinding skips
     * findViewById.
     */
    class Holder {
        CustomTextView aTitleTXT, aOldPriceTXT, aNewPriceTXT, aQuantityTXT;
        RelativeLayout aAddPLusLAY, aAddLAY, aQtyParentLAY, aNotVisibleLAY;
        LinearLayout aMinusQtyLAY, aPlusQtyLAY;
        BoldCustomTextView aNormalAddTXT, aMoreAddTXT;
        ImageView aPlusiMG;
    }

    /**
     * Upper-cases the first letter of each run of letters and lower-cases the rest, leaving other
     * characters alone; CASE_INSENSITIVE lets [a-z] match capitals too, so "hELLO wORLD-2" becomes
     * "Hello World-2".
     */
    private String capitalize(String aString) {
        StringBuffer capBuffer = new StringBuffer();
        Matcher capMatcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(aString);
        while (capMatcher.find()) {
            capMatcher.appendReplacement(capBuffer, capMatcher.group(1).toUpperCase() + capMatcher.group(2).toLowerCase());
        }

        return capMatcher.appendTail(capBuffer).toString();
    }
}
