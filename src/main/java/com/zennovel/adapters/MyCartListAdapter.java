/*
 * Binds the shopping cart rows of a list to MyCartPojo entries and turns taps on each row into
 * cart changes. getView fills a recycled row from the entry at its position and attaches three
 * click listeners that capture that position. The minus, plus and close listeners, and the addon
 * bottom sheet opened from plus, change quantity and total price on the in-memory entry, write
 * them through DDODBHelper, and then call static refresh methods on CartFragment. Removing a row
 * instead reloads the whole list from the database through UpdateInfo, so the adapter's list and
 * the stored cart stay in the same order.
 */
package com.zennovel.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennovel.R;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.DDODBHelper;
import com.zennovel.fragment.CartFragment;
import com.zennovel.pojo.MyCartPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.BoldCustomTextView;
import com.zennovel.textview.CustomTextView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * ListView adapter over a list of cart entries; every price, quantity and flag on an entry is a
 * string and is parsed with Integer or Float when used, so non-numeric values throw
 * NumberFormatException.
 */
public class MyCartListAdapter extends BaseAdapter implements Commonvalues {

    private LayoutInflater myInflater;
    private Context myContext;
    private DDODBHelper myDBHelper;
    /**
     * Backing list, replaced wholesale by UpdateInfo and mutated in place by the quantity
     * listeners; row positions index straight into it.
     */
    private ArrayList<MyCartPojo> myCartInfoList;
    private SharedPreference mySession;
    /**
     * Used only to call loadAddonActivity; all other CartFragment calls here are static.
     */
    private CartFragment myFragment;

    /**
     * The database helper and preference wrapper are built once per adapter from the given context
     * and shared by every row and listener.
     */
    public MyCartListAdapter(CartFragment aFragment, Context aContext,
                             ArrayList<MyCartPojo> aCartInfoList) {
        myContext = aContext;
        myCartInfoList = aCartInfoList;
        myInflater = LayoutInflater.from(myContext);
        myDBHelper = new DDODBHelper(myContext);
        mySession = new SharedPreference(myContext);
        myFragment = aFragment;

    }

    @Override
    public int getCount() {
        return myCartInfoList.size();
    }

    /**
     * Returns the position number itself rather than the cart entry; callers needing the entry
     * should use getArrayList.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps in a new list, normally one just reread from the database, and asks the list view to
     * rebind every visible row.
     */
    public void UpdateInfo(ArrayList<MyCartPojo> aCartInfoList) {
        this.myCartInfoList = aCartInfoList;
        notifyDataSetChanged();
    }

    public ArrayList<MyCartPojo> getArrayList() {
        return myCartInfoList;
    }

    /**
     * Each call rebinds the row completely, including new listeners, so a recycled view never
     * keeps the previous position's values or click targets.
     */
    @Override
    public View getView(final int position, View aConvertView, ViewGroup parent) {
        final ViewHolder aHolder;
        // Standard holder pattern: views are looked up once per inflated row and cached in the
        // tag, then reused when the list recycles the view.
        if (aConvertView == null) {
            aConvertView = myInflater.inflate(R.layout.layout_inflate_cart_list_item, parent, false);
            aHolder = new ViewHolder();
            aHolder.myFoodNameTXT = (BoldCustomTextView) aConvertView.findViewById(R.id.layout_inflate_cart_list_item_TXT_foodname);
            aHolder.myFoodQtyTXT = (TextView) aConvertView.findViewById(R.id.layout_inflate_cart_list_item_TXT_qty);
            aHolder.myMinusQtyLAY = (LinearLayout) aConvertView.findViewById(R.id.layout_inflate_cart_list_item_LAY_qty_minus);
            aHolder.myPlusQtyLAY = (LinearLayout) aConvertView.findViewById(R.id.layout_inflate_cart_list_item_LAY_qty_plus);
            aHolder.myFoodPriceTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_cart_list_item_TXT_price);
            aHolder.myFoodAddonsTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_cart_list_item_TXT_food_addons);
            aHolder.myParentQtyLAY = (LinearLayout) aConvertView.findViewById(R.id.layout_inflate_cart_list_item_LAY_add_qty_parent);
            aHolder.myVisibilityLAY = (LinearLayout) aConvertView.findViewById(R.id.layout_inflate_cart_list_item_LAY_visibility);
            aHolder.myCloseIMG = (ImageView) aConvertView.findViewById(R.id.layout_inflate_cart_list_item_IMG_close);
            aHolder.myBelowVW = (View) aConvertView.findViewById(R.id.layout_inflate_cart_list_item_VW_last);
            aConvertView.setTag(aHolder);
        } else {
            aHolder = (ViewHolder) aConvertView.getTag();
        }
        aHolder.myFoodNameTXT.setText(myCartInfoList.get(position).getMyCartFoodName());
        // The separator view is hidden only under the final row, so the list does not end with a
        // divider.
        if (position == getCount() - 1) {
            aHolder.myBelowVW.setVisibility(View.GONE);
        } else {
            aHolder.myBelowVW.setVisibility(View.VISIBLE);
        }
        myDBHelper.getSaveFoodDetails(myCartInfoList.get(position)
                .getMyCartFoodId());
        // The addons field holds a JSON array of names; null or empty hides the addon line instead
        // of parsing.
        if (myCartInfoList.get(position).getMycartAddonsName() != null && !myCartInfoList.get(position).getMycartAddonsName()
                .equalsIgnoreCase("")) {
            String aAddOnNameStr = "";
            aHolder.myFoodAddonsTXT.setVisibility(View.VISIBLE);
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            ArrayList<String> aAddonNameList = gson.fromJson(myCartInfoList.get(position).getMycartAddonsName(), type);
            // Joins names with commas and no spaces, e.g. ["Cheese","Olives"] becomes
            // "Cheese,Olives"; an empty array leaves an empty but visible line.
            for (int g = 0; g < aAddonNameList.size(); g++) {
                if (g == 0) {
                    aAddOnNameStr = aAddonNameList.get(g);
                } else {
                    aAddOnNameStr = aAddOnNameStr + "," + aAddonNameList.get(g);
                }
            }
            aHolder.myFoodAddonsTXT.setText(aAddOnNameStr);
        } else {
            aHolder.myFoodAddonsTXT.setVisibility(View.GONE);
        }
        // Always shows two decimals, so a stored total of "200.0" is displayed as "200.00".
        final DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);
        // The quantity text set here is what the minus, plus and repeat handlers later read back
        // and parse.
        aHolder.myFoodQtyTXT.setText(myCartInfoList.get(position).getMyCartFoodQty());
        // Flag "1" shows the quantity stepper; any other value hides it and shows the alternate
        // layout plus the close icon, making close the only action for that row.
        if (myCartInfoList.get(position).getMyCartCheckFoodVisibility().equalsIgnoreCase("1")) {
            aHolder.myParentQtyLAY.setVisibility(View.VISIBLE);
            aHolder.myVisibilityLAY.setVisibility(View.GONE);
            aHolder.myCloseIMG.setVisibility(View.GONE);
        } else {
            aHolder.myParentQtyLAY.setVisibility(View.GONE);
            aHolder.myVisibilityLAY.setVisibility(View.VISIBLE);
            aHolder.myCloseIMG.setVisibility(View.VISIBLE);
        }
        // Prefixes the user's currency symbol with a space; the stored total must parse as a float
        // or binding throws.
        aHolder.myFoodPriceTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(
                myCartInfoList.get(position).getMycartFoodTotalPrice())));
        // Listeners capture this bind's position and holder; since every list change rebinds all
        // rows, the captured position matches the current list.
        aHolder.myMinusQtyLAY.setOnClickListener(new MinusOnClick(position, aHolder));
        aHolder.myPlusQtyLAY.setOnClickListener(new AddOnClick(position, aHolder));
        aHolder.myCloseIMG.setOnClickListener(new CloseOnClick(position, aHolder));
        return aConvertView;
    }

    /**
     * Decrements a row's quantity, or removes the row when it is at 1.
     */
    private class MinusOnClick implements View.OnClickListener {
        ViewHolder myHolder;
        /**
         * Reassigned on every click before it is read, so its starting value never reaches the
         * database.
         */
        Float aFinalPrice = 0.0f;
        int myPosition;

        public MinusOnClick(int aPosition, ViewHolder aHolder) {
            this.myHolder = aHolder;
            this.myPosition = aPosition;
        }

        @Override
        public void onClick(View v) {
            ArrayList<MyCartPojo> aCartInfoList;
            MyCartPojo aCartPojo;
            // Quantity comes from the displayed text, which matches the entry as of the last bind.
            String aQtyStr = myHolder.myFoodQtyTXT.getText().toString();
            // Only quantities above 1 are decremented; 1 (or less) takes the removal branch, so a
            // row never shows zero.
            if (Integer.parseInt(aQtyStr) > 1) {
                int aAddQty = Integer.parseInt(aQtyStr) - 1;
                aCartPojo = myCartInfoList.get(myPosition);
                if (myCartInfoList.get(myPosition).getMyCartFoodMoreType().equalsIgnoreCase("0")) {
                    // An empty percent is normalised to "0", as + does
                    if (myCartInfoList.get(myPosition).getMyCartFoodPercent().equalsIgnoreCase("")) {
                        myCartInfoList.get(myPosition).setMyCartFoodPercent("0");
                    }
                    // Unit price is price minus the percent value, e.g. price "120", percent "20",
                    // new quantity 2 gives 2 * 100 = 200.0.
                    Float aFoodFinalPrice = Float.parseFloat(myCartInfoList.get(myPosition).getMycartFoodPrice())
                            - Float.parseFloat(myCartInfoList.get(myPosition).getMyCartFoodPercent());
                    aFinalPrice = aAddQty * (aFoodFinalPrice);
                } else {
                    // For any type other than "0" the stored more-total price is treated as the
                    // per-unit price and multiplied by the new quantity.
                    Float aFoodFinalPrice = Float.parseFloat(myCartInfoList.get(myPosition).getMyCartFoodMoreTotalPrice());
                    aFinalPrice = aAddQty * aFoodFinalPrice;
                }
                // Float concatenation stores values like "200.0", which the row formatter later
                // shows as "200.00".
                aCartPojo.setMycartFoodTotalPrice(aFinalPrice + "");
                aCartPojo.setMyCartFoodQty(aAddQty + "");
                myCartInfoList.set(myPosition, aCartPojo);
                // Persists the new total and quantity keyed by the entry's auto id, so a later
                // reload from the database keeps them.
                myDBHelper.insertPrice(myCartInfoList.get(myPosition)
                        .getMyCartAutoId(), aFinalPrice + "", String.valueOf(aAddQty));
                notifyDataSetChanged();
            } else {
                // Quantity would drop to zero: remove the item from the cart
                myDBHelper.deleteFoods(myCartInfoList.get(myPosition)
                        .getMyCartAutoId());
                // Removal changes positions, so the list is reread from the database rather than
                // edited locally, then updateViews runs for the new row count.
                aCartInfoList = myDBHelper.getMyCartInfo();
                UpdateInfo(aCartInfoList);
                CartFragment.updateViews();
            }
            // These refresh calls run after both the decrement and the removal branches.
            CartFragment.updateEstmateTotal();
            CartFragment.updateLayoutFromDB();
            CartFragment.updateOfferAmount();
            CartFragment.updateCouponCodeAmount();
            // getStatusUpdate is called only for a logged-in session.
            if (mySession.isLoggedIn()) {
                CartFragment.getStatusUpdate();
            }
        }
    }

    /**
     * Increments a row's quantity, or opens the addon sheet when the entry carries addons.
     */
    private class AddOnClick implements View.OnClickListener {
        ViewHolder myHolder;
        Float aFinalPrice = 0.0f;
        int myPosition;

        public AddOnClick(int aPosition, ViewHolder aHolder) {
            this.myHolder = aHolder;
            this.myPosition = aPosition;
        }

        @Override
        public void onClick(View v) {
            // Entries with addons never increment here; the sheet lets the user repeat the same
            // addons or choose new ones.
            if (myCartInfoList.get(myPosition).getMycartAddonsName() != null && !myCartInfoList.get(myPosition).getMycartAddonsName()
                    .equalsIgnoreCase("")) {
                showAddonDialog(myPosition, myHolder);
            } else {
                String aQtyStr = myHolder.myFoodQtyTXT.getText().toString();
                // New quantity is displayed quantity + 1, e.g. "2" becomes 3.
                int aAddQty = Integer.parseInt(aQtyStr) + 1;
                MyCartPojo aCartPojo = myCartInfoList.get(myPosition);
                if (myCartInfoList.get(myPosition).getMyCartFoodMoreType().equalsIgnoreCase("0")) {
                    // Once an empty percent is normalised to "0", the following empty check is
                    // false, so the subtraction branch is the one taken.
                    if (myCartInfoList.get(myPosition).getMyCartFoodPercent().equalsIgnoreCase("")) {
                        myCartInfoList.get(myPosition).setMyCartFoodPercent("0");
                    }
                    if (myCartInfoList.get(myPosition).getMyCartFoodPercent().equalsIgnoreCase("")) {
                        Float aFoodFinalPrice = Float.parseFloat(myCartInfoList.get(myPosition).getMycartFoodPrice());
                        aFinalPrice = aAddQty * (aFoodFinalPrice);
                    } else {
                        Float aFoodFinalPrice = Float.parseFloat(myCartInfoList.get(myPosition).getMycartFoodPrice())
                                - Float.parseFloat(myCartInfoList.get(myPosition).getMyCartFoodPercent());
                        aFinalPrice = aAddQty * (aFoodFinalPrice);
                    }
                } else {
                    // Same per-unit rule as the minus handler: the more-total price times the new
                    // quantity.
                    Float aFoodFinalPrice = Float.parseFloat(myCartInfoList.get(myPosition).getMyCartFoodMoreTotalPrice());
                    aFinalPrice = aAddQty * aFoodFinalPrice;
                }
                aCartPojo.setMycartFoodTotalPrice(aFinalPrice + "");
                aCartPojo.setMyCartFoodQty(aAddQty + "");
                myCartInfoList.set(myPosition, aCartPojo);
                myDBHelper.insertPrice(myCartInfoList.get(myPosition)
                        .getMyCartAutoId(), aFinalPrice + "", String.valueOf(aAddQty));
                notifyDataSetChanged();
                // updateLayoutFromDB is called by the minus and close handlers but not here or in
                // the repeat handler.
                CartFragment.updateEstmateTotal();
                CartFragment.updateOfferAmount();
                CartFragment.updateCouponCodeAmount();
                if (mySession.isLoggedIn()) {
                    CartFragment.getStatusUpdate();
                }
            }
        }
    }

    /**
     * Removes a row outright, whatever its quantity.
     */
    private class CloseOnClick implements View.OnClickListener {
        ViewHolder myHolder;
        int myPosition;

        public CloseOnClick(int aPosition, ViewHolder aHolder) {
            this.myHolder = aHolder;
            this.myPosition = aPosition;
        }

        @Override
        public void onClick(View v) {
            ArrayList<MyCartPojo> aCartInfoList;
            // Deletes by auto id, then rebuilds the list from the database so positions in the
            // adapter match the stored cart.
            myDBHelper.deleteFoods(myCartInfoList.get(myPosition).getMyCartAutoId());
            aCartInfoList = myDBHelper.getMyCartInfo();
            UpdateInfo(aCartInfoList);
            CartFragment.updateEstmateTotal();
            CartFragment.updateLayoutFromDB();
            CartFragment.updateOfferAmount();
            // Handler() binds to the looper of the current thread; click callbacks run on the main
            // thread, so the status update runs there 250 ms later, after the other refresh calls.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (mySession.isLoggedIn()) {
                        CartFragment.getStatusUpdate();
                    }
                }
            }, 250);
        }
    }

    /**
     * Bottom sheet shown for entries with addons: displays the name, unit price and current
     * addons, and offers repeating the same item or choosing new customisations.
     */
    private void showAddonDialog(final int aPosition, final ViewHolder aHolder) {
        String aAddOnNameStr = "";
        final BottomSheetDialog aBottomSheetDialog = new BottomSheetDialog(myContext);
        LayoutInflater aInflater = (LayoutInflater) myContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View aView = aInflater.inflate(R.layout.dialog_addon_customization, null);
        aBottomSheetDialog.setContentView(aView);
        BoldCustomTextView aHotelNameTXT = (BoldCustomTextView) aView.findViewById(R.id.dialog_addon_customization_TXT_hotel_name);
        CustomTextView aFoodPriceTXT = (CustomTextView) aView.findViewById(R.id.dialog_addon_customization_TXT_food_price);
        CustomTextView aFoodAddonTXT = (CustomTextView) aView.findViewById(R.id.dialog_addon_customization_TXT_addon);
        RippleView aRepeatRPL = (RippleView) aView.findViewById(R.id.dialog_addon_customization_RPLVW_repeat);
        RippleView aChooseRPL = (RippleView) aView.findViewById(R.id.dialog_addon_customization_RPLVW_choose);
        final DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);
        aHotelNameTXT.setText(myCartInfoList.get(aPosition).getMyCartFoodName());
        // Offer "yes" shows price minus percent, skipping the price text when the price is empty
        // or the literal "null"; any other offer value shows the plain price.
        if (myCartInfoList.get(aPosition).getMyCartFoodOffer().equalsIgnoreCase("yes")) {
            String aAddonStr = myCartInfoList.get(aPosition).getMycartFoodPrice();
            if (!TextUtils.isEmpty(aAddonStr) && !aAddonStr.equalsIgnoreCase("null") && !aAddonStr.equalsIgnoreCase("")) {
                Float aFinalPrice = Float.parseFloat(myCartInfoList.get(aPosition).getMycartFoodPrice())
                        - Float.parseFloat(myCartInfoList.get(aPosition).getMyCartFoodPercent());
                aFoodPriceTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(aFinalPrice));
            }
        } else {
            aFoodPriceTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(myCartInfoList.get(aPosition).getMycartFoodPrice())));
        }
        // Same JSON parsing and comma join as getView, e.g. ["Extra sauce"] shows "Extra sauce".
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> aAddonNameList = gson.fromJson(myCartInfoList.get(aPosition).getMycartAddonsName(), type);
        for (int g = 0; g < aAddonNameList.size(); g++) {
            if (g == 0) {
                aAddOnNameStr = aAddonNameList.get(g);
            } else {
                aAddOnNameStr = aAddOnNameStr + "," + aAddonNameList.get(g);
            }
        }
        aFoodAddonTXT.setText(aAddOnNameStr);
        // Choose closes the sheet and passes the entry and its unit price to the fragment; the
        // adapter list and database are not changed here.
        aChooseRPL.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                aBottomSheetDialog.dismiss();
                String aBundlePriceStr;
                if (myCartInfoList.get(aPosition).getMyCartFoodOffer().equalsIgnoreCase("yes")) {
                    // With an offer, the unit price is price minus percent, e.g. "80" - "10" gives
                    // "70.0"; otherwise the raw price string is passed.
                    Float aFinalPrice = Float.parseFloat(myCartInfoList.get(aPosition).getMycartFoodPrice())
                            - Float.parseFloat(myCartInfoList.get(aPosition).getMyCartFoodPercent());
                    aBundlePriceStr = aFinalPrice + "";
                } else {
                    aBundlePriceStr = myCartInfoList.get(aPosition).getMycartFoodPrice();
                }
                myFragment.loadAddonActivity(myCartInfoList.get(aPosition), aBundlePriceStr);
            }
        });
        // Repeat adds one more of the same item, computing the total with the same rules as the
        // plus handler's non-addon path.
        aRepeatRPL.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Float aFinalPrice = 0.0f;
                String aQtyStr = aHolder.myFoodQtyTXT.getText().toString();
                // Reads the row's displayed quantity, so the sheet must be opened from the same
                // bind whose holder it received.
                int aAddQty = Integer.parseInt(aQtyStr) + 1;

                if (myCartInfoList.get(aPosition).getMyCartFoodMoreType().equalsIgnoreCase("0")) {
                    if (myCartInfoList.get(aPosition).getMyCartFoodPercent().equalsIgnoreCase("")) {
                        myCartInfoList.get(aPosition).setMyCartFoodPercent("0");
                    }
                    if (myCartInfoList.get(aPosition).getMyCartFoodPercent().equalsIgnoreCase("")) {
                        Float aFoodFinalPrice = Float.parseFloat(myCartInfoList.get(aPosition).getMycartFoodPrice());
                        aFinalPrice = aAddQty * (aFoodFinalPrice);
                    } else {
                        Float aFoodFinalPrice = Float.parseFloat(myCartInfoList.get(aPosition).getMycartFoodPrice())
                                - Float.parseFloat(myCartInfoList.get(aPosition).getMyCartFoodPercent());
                        aFinalPrice = aAddQty * (aFoodFinalPrice);
                    }
                } else {
                    Float aFoodFinalPrice = Float.parseFloat(myCartInfoList.get(aPosition).getMyCartFoodMoreTotalPrice());
                    aFinalPrice = aAddQty * aFoodFinalPrice;
                }
                MyCartPojo aCartPojo = myCartInfoList.get(aPosition);
                aCartPojo.setMycartFoodTotalPrice(aFinalPrice + "");
                aCartPojo.setMyCartFoodQty(aAddQty + "");
                // Writes the same entry back at its position; the database write and refresh order
                // match the plus handler.
                myCartInfoList.set(aPosition, aCartPojo);
                myDBHelper.insertPrice(myCartInfoList.get(aPosition)
                        .getMyCartAutoId(), aFinalPrice + "", String.valueOf(aAddQty));
                notifyDataSetChanged();
                CartFragment.updateEstmateTotal();
                CartFragment.updateOfferAmount();
                CartFragment.updateCouponCodeAmount();
                if (mySession.isLoggedIn()) {
                    CartFragment.getStatusUpdate();
                }
                // The sheet is closed only after the database write and refresh calls have run.
                aBottomSheetDialog.dismiss();
            }
        });
        aBottomSheetDialog.show();
    }

    /**
     * Caches one row's views; each field is assigned once when the row is inflated and reused on
     * every later bind.
     */
    public class ViewHolder {
        BoldCustomTextView myFoodNameTXT;
        LinearLayout myPlusQtyLAY;
        TextView myFoodQtyTXT;
        LinearLayout myMinusQtyLAY;
        CustomTextView myFoodPriceTXT;
        CustomTextView myFoodAddonsTXT;
        ImageView myCloseIMG;
        LinearLayout myVisibilityLAY;
        LinearLayout myParentQtyLAY;
        View myBelowVW;


    }


}
