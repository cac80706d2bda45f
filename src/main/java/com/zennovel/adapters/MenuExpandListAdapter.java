/*
 * Adapts a list of menu subcategories, each with a list of food items, into an expandable list
 * whose group rows summarise their items and whose child rows show a food's name, price, offer
 * price and add buttons. Both add buttons lead to a further screen: the add-plus button opens
 * FoodAddOnsActivty, and the plain add button opens SpecialInstructionActivity through
 * loadInstructionScreen. Before either screen starts, myDBHelper.hasObject is checked for this
 * restaurant id; when it returns false, a confirmation dialog must be accepted, which truncates
 * the "mycart_info" table first. The restaurant id, name, image URL and delivery time given to the
 * constructor are passed on as intent extras to whichever screen opens.
 */
package com.zennovel.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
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
import com.zennovel.pojo.MenuSubCategoryPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.BoldCustomTextView;
import com.zennovel.textview.CustomTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Commonvalues and DBConstantValues are implemented as interfaces, so any constants they declare
 * are reachable here unqualified.
 */
public class MenuExpandListAdapter extends BaseExpandableListAdapter implements Commonvalues, DBConstantValues {
    private FragmentActivity myFragmentContext;
    private Context myContext;
    private LayoutInflater myInflater;
    private DDODBHelper myDBHelper;
    private ArrayList<MenuSubCategoryPojo> mySubMenuInfoList;
    /**
     * Holds the price written by an add-plus click so the confirmation dialog's callback, which
     * runs later, can read it; one field is shared by every row.
     */
    private String myBundlePriceStr = "";
    private SharedPreference mySession;
    /**
     * Restaurant details copied into every intent this adapter starts; they never change after
     * construction.
     */
    private String myRestIdStr = "", myRestNameStr = "", myRestIImageURLStr = "", myRestDeliveryTimeStr = "";

    /**
     * The context must be a FragmentActivity, or the cast at the end throws ClassCastException;
     * the add-plus confirmation also casts it to RestaurantCategories, and both click paths cast
     * it to Activity or use it to start activities.
     */
    public MenuExpandListAdapter(Context context, ArrayList<MenuSubCategoryPojo> list, String aRestIdStr, String aRestNameStr, String aRestIImageURLStr, String aRestDeliveryTimeStr) {
        myContext = context;
        mySubMenuInfoList = list;
        mySession = new SharedPreference(myContext);
        myInflater = LayoutInflater.from(myContext);
        myDBHelper = new DDODBHelper(myContext);
        myRestIdStr = aRestIdStr;
        myRestNameStr = aRestNameStr;
        myRestIImageURLStr = aRestIImageURLStr;
        myRestDeliveryTimeStr = aRestDeliveryTimeStr;
        myFragmentContext = (FragmentActivity) context;
    }

    @Override
    public int getGroupCount() {
        return mySubMenuInfoList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose food list is null counts as having zero children, which getGroupView uses
        // to hide that group's header.
        return mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo() == null ? 0 : mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().size();

    }

    @Override
    public Object getGroup(int groupPosition) {
        return mySubMenuInfoList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change whenever the list changes, and the list widget is told
        // not to rely on them.
        return false;
    }

    /**
     * Builds a header row, reusing the holder stored in the view's tag when the list hands back a
     * recycled view, so findViewById runs only once per inflated row.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View aConvertView, ViewGroup parent) {
        HeaderHolder aHeaderViewHolder;
        String aItemNameStr = "";
        if (aConvertView == null) {
            aHeaderViewHolder = new HeaderHolder();
            aConvertView = myInflater.inflate(R.layout.layout_inflate_submenu_parent_list_item, parent, false);
            aHeaderViewHolder.aTitleTXT = (BoldCustomTextView) aConvertView.findViewById(R.id.layout_inflate_submenu_parent_list_item_TXT_title);
            aHeaderViewHolder.aArrowIMG = (ImageView) aConvertView.findViewById(R.id.layout_inflate_submenu_parent_list_item_IMG_arrow);
            aHeaderViewHolder.aItemNameTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_submenu_parent_list_item_TXT_subtitle);
            aConvertView.setTag(aHeaderViewHolder);
        } else {
            aHeaderViewHolder = (HeaderHolder) aConvertView.getTag();
        }
        // An empty or null group still returns a row, but its title, subtitle and arrow are all
        // GONE so it takes up no visible content.
        if (getChildrenCount(groupPosition) != 0) {
            aHeaderViewHolder.aTitleTXT.setVisibility(View.VISIBLE);
            aHeaderViewHolder.aItemNameTXT.setVisibility(View.VISIBLE);
            aHeaderViewHolder.aArrowIMG.setVisibility(View.VISIBLE);
            aHeaderViewHolder.aTitleTXT.setText(mySubMenuInfoList.get(groupPosition).getMenuSubCatInfoName());
            // Expanded headers show a count such as "4 Items" and an up arrow; collapsed headers
            // show a down arrow and a preview of item names.
            if (isExpanded) {
                aHeaderViewHolder.aItemNameTXT.setText(mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().size() + " Items");
                aHeaderViewHolder.aArrowIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_right_up));
            } else {
                aHeaderViewHolder.aArrowIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_right_color_down));
                // Preview examples: one item "Soup" gives "Soup"; two items "Soup" and "Salad"
                // give "Soup and 1 more"; five items starting "Soup", "Salad" give "Soup, Salad
                // and 3 more", with the double space the string literal contains.
                if (mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().size() == 1) {
                    aItemNameStr = mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(0).getMenuFoodInfoName();
                } else if (mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().size() == 2) {
                    aItemNameStr = mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(0).getMenuFoodInfoName() + " and " + (mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().size() - 1) + " more";
                } else if (mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().size() > 2) {
                    aItemNameStr = mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(0).getMenuFoodInfoName() + ", " + mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(1).getMenuFoodInfoName() + "  and " + (mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().size() - 2) + " more";
                }
                // An empty preview leaves the subtitle as it was instead of clearing it.
                if (!aItemNameStr.equalsIgnoreCase(""))
                    aHeaderViewHolder.aItemNameTXT.setText(aItemNameStr);
            }
        } else {
            aHeaderViewHolder.aArrowIMG.setVisibility(View.GONE);
            aHeaderViewHolder.aTitleTXT.setVisibility(View.GONE);
            aHeaderViewHolder.aItemNameTXT.setVisibility(View.GONE);
        }

        return aConvertView;
    }

    /**
     * Binds one food row: price text, which add button shows, whether adding is enabled, the offer
     * price, the add-plus click handler and the not-available overlay, in that order.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View aConvertView, ViewGroup parent) {
        ChildHolder aChildViewHolder;
        // Same holder pattern as the header: inflate and look up views only for a new row,
        // otherwise take the holder from the tag.
        if (aConvertView == null) {
            aChildViewHolder = new ChildHolder();
            aConvertView = myInflater.inflate(R.layout.layout_inflate_sub_menu_child_list_item, parent, false);
            aChildViewHolder.aMainParentLAY = (RelativeLayout) aConvertView.findViewById(R.id.layout_inflate_sub_menu_list_item_LAY_main_parent);
            aChildViewHolder.aFoodNameTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_submenu_child_TXT_foodname);
            aChildViewHolder.aOldPriceTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_submenu_child_TXT_price);
            aChildViewHolder.aNewPriceTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_submenu_child_TXT_new_price);
            aChildViewHolder.aMinusQtyLAY = (LinearLayout) aConvertView.findViewById(R.id.layout_inflate_submenu_child_LAY_qty_minus);
            aChildViewHolder.aPlusQtyLAY = (LinearLayout) aConvertView.findViewById(R.id.layout_inflate_submenu_child_LAY_qty_plus);
            aChildViewHolder.aQuantityTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_submenu_child_TXT_qty);
            aChildViewHolder.aQtyParentLAY = (RelativeLayout) aConvertView.findViewById(R.id.layout_inflate_submenu_child_LAY_add_qty_parent);
            aChildViewHolder.aNotVisibleLAY = (RelativeLayout) aConvertView.findViewById(R.id.layout_inflate_submenu_child_LAY_notavailable);
            aChildViewHolder.aNormalAddTXT = (BoldCustomTextView) aConvertView.findViewById(R.id.layout_inflate_submenu_child_TXT_add);
            aChildViewHolder.aMoreAddTXT = (BoldCustomTextView) aConvertView.findViewById(R.id.layout_inflate_submenu_child_TXT_add_plus);
            aChildViewHolder.aAddPLusLAY = (RelativeLayout) aConvertView.findViewById(R.id.layout_inflate_submenu_child_LAY_add_plus);
            aChildViewHolder.aAddLAY = (RelativeLayout) aConvertView.findViewById(R.id.layout_inflate_submenu_child_LAY_add);
            aConvertView.setTag(aChildViewHolder);
        } else {
            aChildViewHolder = (ChildHolder) aConvertView.getTag();
        }
        // With pattern "0.00", a price string "12.5" is shown as "12.50" and "7" as "7.00";
        // Float.parseFloat throws NumberFormatException for a price that is not numeric.
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);
        aChildViewHolder.aFoodNameTXT.setText(mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).getMenuFoodInfoName());
        aChildViewHolder.aOldPriceTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).getMenuFoodInfoPrice())));
        // A "more" value of "0" shows the plain add button; any other value shows the add-plus
        // button, which opens the add-ons screen.
        if (mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).getMenuFoodInfoMore().equalsIgnoreCase("0")) {
            aChildViewHolder.aAddPLusLAY.setVisibility(View.GONE);
            aChildViewHolder.aAddLAY.setVisibility(View.VISIBLE);
        } else {
            aChildViewHolder.aAddLAY.setVisibility(View.GONE);
            aChildViewHolder.aAddPLusLAY.setVisibility(View.VISIBLE);
        }
        // When the session flag is true, both add buttons are disabled and their text turned grey;
        // otherwise they are re-enabled with the primary colour, which a recycled row needs
        // because it may carry the disabled state.
        if (mySession.getRestuarantVisiblity()) {
            aChildViewHolder.aAddLAY.setEnabled(false);
            aChildViewHolder.aAddPLusLAY.setEnabled(false);
            aChildViewHolder.aNormalAddTXT.setTextColor(Color.parseColor("#b3b3b3"));
            aChildViewHolder.aMoreAddTXT.setTextColor(Color.parseColor("#b3b3b3"));
        } else {
            aChildViewHolder.aAddLAY.setEnabled(true);
            aChildViewHolder.aAddPLusLAY.setEnabled(true);
            aChildViewHolder.aNormalAddTXT.setTextColor(myContext.getResources().getColor(R.color.colorPrimary));
            aChildViewHolder.aMoreAddTXT.setTextColor(myContext.getResources().getColor(R.color.colorPrimary));
        }

        // Only the exact value "yes", in any letter case, counts as an offer.
        if (mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).getFoodOfferStatus().equalsIgnoreCase("yes")) {
            // An empty offer value is replaced with "0" in the model itself, so this render and
            // every later click handler can parse it without a NumberFormatException.
            if (mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).getFoodOfferPercent().equalsIgnoreCase("")) {
                mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).setFoodOfferPercent("0");
            }
            aChildViewHolder.aNewPriceTXT.setVisibility(View.VISIBLE);
            // The offer value is subtracted directly from the price: price "100" with offer "10"
            // gives 90.0, shown as "90.00", while the original price is struck through.
            Float aFinalPrice = Float.parseFloat(mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).getMenuFoodInfoPrice()) - Float.parseFloat(mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).getFoodOfferPercent());
            aChildViewHolder.aNewPriceTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(aFinalPrice));
            aChildViewHolder.aOldPriceTXT.setPaintFlags(aChildViewHolder.aOldPriceTXT.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // Without an offer the new-price view is hidden and the price line is rewritten with
            // the same formatted value set above.
            aChildViewHolder.aNewPriceTXT.setVisibility(View.GONE);
            Float aFinalPrice = Float.parseFloat(mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).getMenuFoodInfoPrice());
            aChildViewHolder.aOldPriceTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(aFinalPrice));
            // A recycled row may still carry the strike-through of an offer item
            aChildViewHolder.aOldPriceTXT.setPaintFlags(aChildViewHolder.aOldPriceTXT.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

        }
        // The add-plus listener is attached only when that button is visible at this point, which
        // follows from the "more" check above and comes before the availability check further
        // down.
        if (aChildViewHolder.aAddPLusLAY.getVisibility() == View.VISIBLE) {
            aChildViewHolder.aAddPLusLAY.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View v) {
                    // The price is recomputed at click time from the model rather than taken from
                    // the text on screen.
                    if (mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).getFoodOfferStatus().equalsIgnoreCase("yes")) {
                        Float aFinalPrice = Float.parseFloat(mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).getMenuFoodInfoPrice()) - Float.parseFloat(mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).getFoodOfferPercent());
                        // String concatenation uses Float.toString, so 90.0 becomes "90.0" rather
                        // than the two-decimal text shown in the row.
                        myBundlePriceStr = aFinalPrice + "";
                    } else {
                        myBundlePriceStr = mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).getMenuFoodInfoPrice();
                    }

                    // A true result opens the add-ons screen at once; a false result asks the user
                    // to confirm before opening it.
                    boolean aRestuarantPresent = myDBHelper.hasObject(myRestIdStr);
                    if (aRestuarantPresent == true) {

                        // Records this restaurant's name in the session, so a later confirmation
                        // message can name it.
                        mySession.putPreviousRestName(myRestNameStr);
                        Log.e("true", "present");
                        Intent aIntent = new Intent(myContext, FoodAddOnsActivty.class);
                        aIntent.putExtra("seleted_foodid", mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).getMenuFoodInfoID());
                        aIntent.putExtra("seleted_foodname", mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).getMenuFoodInfoName());
                        aIntent.putExtra("seleted_food_price", myBundlePriceStr);
                        aIntent.putExtra("rest_id", myRestIdStr);
                        aIntent.putExtra("actual_price", mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).getMenuFoodInfoPrice());
                        aIntent.putExtra("previous_rest_name", myRestNameStr);
                        aIntent.putExtra("offer_percent", mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).getFoodOfferPercent());
                        aIntent.putExtra("seleted_moretype", mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).getMenuFoodInfoMore());
                        aIntent.putExtra("rest_image", myRestIImageURLStr);
                        aIntent.putExtra("rest_time", myRestDeliveryTimeStr);
                        aIntent.putExtra("rest_name", myRestNameStr);
                        aIntent.putExtra("offer_status", mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).getFoodOfferStatus());
                        final Activity aActivity = (Activity) myContext;
                        aActivity.startActivity(aIntent);
                        aActivity.overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                    } else {
                        // The message is built before the session name is overwritten, so it reads
                        // the previous restaurant's name from the session; the helper call's
                        // result is not used.
                        myDBHelper.getResturantName();
                        String aMessageStr = myContext.getResources().getString(R.string.cart_replace_TXT_first) + " " + myRestNameStr + ". " + myContext.getResources().getString(R.string.cart_replace_TXT_second) + " " + mySession.getPreviousRestName();
                        // Only the positive button has a callback; choosing no simply closes the
                        // dialog and leaves the cart table as it was.
                        new MaterialDialog.Builder(myContext).content(aMessageStr).positiveText(myContext.getResources().getString(R.string.yes_TXT_title)).negativeText(myContext.getResources().getString(R.string.no_TXT_title)).title(myContext.getResources().getString(R.string.replace_cart_item_title)).positiveColor(myContext.getResources().getColor(R.color.colorAccent)).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Order matters here: the cart table is emptied, the session name
                                // updated, and the hosting RestaurantCategories asked to refresh
                                // its cart before the next screen starts.
                                myDBHelper.truncateTable("mycart_info");
                                mySession.putPreviousRestName(myRestNameStr);
                                // This cast throws ClassCastException if the adapter is hosted by
                                // any other activity.
                                RestaurantCategories aFoodActivtyInfo = (RestaurantCategories) myContext;
                                aFoodActivtyInfo.updateCartDetails();
                                // Carries the same extras as the direct path, with
                                // myBundlePriceStr read as it stands when the user confirms.
                                Intent aIntent = new Intent(myContext, FoodAddOnsActivty.class);
                                aIntent.putExtra("seleted_foodid", mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).getMenuFoodInfoID());
                                aIntent.putExtra("seleted_foodname", mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).getMenuFoodInfoName());
                                aIntent.putExtra("seleted_food_price", myBundlePriceStr);
                                aIntent.putExtra("rest_id", myRestIdStr);
                                aIntent.putExtra("actual_price", mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).getMenuFoodInfoPrice());
                                aIntent.putExtra("offer_percent", mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).getFoodOfferPercent());
                                aIntent.putExtra("previous_rest_name", myRestNameStr);
                                aIntent.putExtra("rest_image", myRestIImageURLStr);
                                aIntent.putExtra("rest_time", myRestDeliveryTimeStr);
                                aIntent.putExtra("rest_name", myRestNameStr);
                                aIntent.putExtra("offer_status", mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).getFoodOfferStatus());
                                aIntent.putExtra("seleted_moretype", mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).getMenuFoodInfoMore());
                                final Activity aActivity = (Activity) myContext;
                                aActivity.startActivity(aIntent);
                                aActivity.overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                            }
                        }).show();
                        Log.e("false", "No");
                    }
                }
            });
        }

        // A visibility of "0" shows the not-available overlay and hides both add buttons,
        // overriding whatever the "more" check chose above.
        if (mySubMenuInfoList.get(groupPosition).getSubCatFoodPojo().get(childPosition).getMenuFoodInfoVisibility().equalsIgnoreCase("0")) {
            aChildViewHolder.aNotVisibleLAY.setVisibility(View.VISIBLE);
            aChildViewHolder.aAddPLusLAY.setVisibility(View.GONE);
            aChildViewHolder.aAddLAY.setVisibility(View.GONE);
        } else {
            aChildViewHolder.aNotVisibleLAY.setVisibility(View.GONE);
        }
        // A fresh listener is set on every bind, so a recycled row always points at the item it
        // currently shows.
        aChildViewHolder.aAddLAY.setOnClickListener(new AddLayout(groupPosition, childPosition, aChildViewHolder));
        return aConvertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Computes the same final price as the add-plus path, then opens the instruction screen,
     * asking the user to confirm first when hasObject returns false for this restaurant id.
     */
    private void loadInstructionScreen(ChildHolder myHolder, final int myGroupPosition, final int myChildPosition) {

        Float aFinalPrice;
        if (mySubMenuInfoList.get(myGroupPosition).getSubCatFoodPojo().get(myChildPosition).getFoodOfferStatus().equalsIgnoreCase("yes")) {
            aFinalPrice = Float.parseFloat(mySubMenuInfoList.get(myGroupPosition).getSubCatFoodPojo().get(myChildPosition).getMenuFoodInfoPrice()) - Float.parseFloat(mySubMenuInfoList.get(myGroupPosition).getSubCatFoodPojo().get(myChildPosition).getFoodOfferPercent());

        } else {

            aFinalPrice = Float.parseFloat(mySubMenuInfoList.get(myGroupPosition).getSubCatFoodPojo().get(myChildPosition).getMenuFoodInfoPrice());

        }
        // On a true result the instruction screen starts straight away and the session keeps this
        // restaurant's name.
        boolean aRestuarantPresent = myDBHelper.hasObject(myRestIdStr);
        if (aRestuarantPresent == true) {

            mySession.putPreviousRestName(myRestNameStr);
            Log.e("true", "present");
            Intent aInstructionIntent = new Intent(myContext, SpecialInstructionActivity.class);
            // The whole food item is serialised to JSON with Gson so the next screen receives all
            // its fields as one string extra.
            aInstructionIntent.putExtra("food_list_bundle", new Gson().toJson(mySubMenuInfoList.get(myGroupPosition).getSubCatFoodPojo().get(myChildPosition)));
            aInstructionIntent.putExtra("rest_id", myRestIdStr);
            // String.valueOf on a Float gives text such as "90.0" or "12.5", not the two-decimal
            // display format.
            aInstructionIntent.putExtra("final_price", String.valueOf(aFinalPrice));
            aInstructionIntent.putExtra("rest_image", myRestIImageURLStr);
            aInstructionIntent.putExtra("rest_time", myRestDeliveryTimeStr);
            aInstructionIntent.putExtra("rest_name", myRestNameStr);
            myContext.startActivity(aInstructionIntent);

        } else {
            // The helper call's result is unused, and the message uses the session's previous
            // restaurant name before the confirm callback overwrites it.
            myDBHelper.getResturantName();
            String aMessageStr = myContext.getResources().getString(R.string.cart_replace_TXT_first) + " " + myRestNameStr + ". " + myContext.getResources().getString(R.string.cart_replace_TXT_second) + " " + mySession.getPreviousRestName();
            // aFinalPrice is assigned in two branches, so it is not effectively final; this copy
            // lets the anonymous callback capture it.
            final Float finalAFinalPrice = aFinalPrice;
            new MaterialDialog.Builder(myContext).content(aMessageStr).positiveText(myContext.getResources().getString(R.string.yes_TXT_title)).negativeText(myContext.getResources().getString(R.string.no_TXT_title)).title(myContext.getResources().getString(R.string.replace_cart_item_title)).positiveColor(myContext.getResources().getColor(R.color.colorAccent)).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Confirming empties the "mycart_info" table and records this restaurant's
                    // name before the instruction screen starts with the same extras as the direct
                    // path.
                    myDBHelper.truncateTable("mycart_info");
                    mySession.putPreviousRestName(myRestNameStr);
                    Intent aInstructionIntent = new Intent(myContext, SpecialInstructionActivity.class);
                    aInstructionIntent.putExtra("food_list_bundle", new Gson().toJson(mySubMenuInfoList.get(myGroupPosition).getSubCatFoodPojo().get(myChildPosition)));
                    aInstructionIntent.putExtra("rest_id", myRestIdStr);
                    aInstructionIntent.putExtra("final_price", String.valueOf(finalAFinalPrice));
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
     * Captures a row's group and child positions at bind time so a plain-add click can later tell
     * loadInstructionScreen which food item to use.
     */
    private class AddLayout implements View.OnClickListener {
        ChildHolder myHolder;
        int myGroupPosition;
        int myChildPosition;

        public AddLayout(int aGroupPosition, int aChildPosition, ChildHolder aHolder) {
            myHolder = aHolder;
            myGroupPosition = aGroupPosition;
            myChildPosition = aChildPosition;
        }

        @Override
        public void onClick(View v) {
            loadInstructionScreen(myHolder, myGroupPosition, myChildPosition);
        }
    }

    private String capitalize(String aString) {
        StringBuffer capBuffer = new StringBuffer();
        Matcher capMatcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(aString);
        while (capMatcher.find())
            capMatcher.appendReplacement(capBuffer, capMatcher.group(1).toUpperCase() + capMatcher.group(2).toLowerCase());

        return capMatcher.appendTail(capBuffer).toString();
    }


    /**
     * Caches the three header views so a recycled group row skips findViewById.
     */
    static class HeaderHolder {
        BoldCustomTextView aTitleTXT;
        CustomTextView aItemNameTXT;
        ImageView aArrowIMG;
    }

    /**
     * Caches the child row's views; it is stored in the row's tag and reused each time the list
     * recycles that row.
     */
    static class ChildHolder {
        RelativeLayout aMainParentLAY;
        CustomTextView aFoodNameTXT;
        CustomTextView aOldPriceTXT;
        CustomTextView aNewPriceTXT;
        LinearLayout aMinusQtyLAY;
        LinearLayout aPlusQtyLAY;
        CustomTextView aQuantityTXT;
        RelativeLayout aQtyParentLAY;
        RelativeLayout aAddLAY;
        RelativeLayout aAddPLusLAY;
        RelativeLayout aNotVisibleLAY;
        BoldCustomTextView aNormalAddTXT;
        BoldCustomTextView aMoreAddTXT;

    }

}
