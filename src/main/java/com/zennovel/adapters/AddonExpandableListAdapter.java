/*
 * Renders a two-level list of addon groups, each holding addon items, for an Android
 * ExpandableListView. Group rows show the group title and hide their top divider on the first
 * group. Child rows show the item name and an optional price prefixed with the user's currency
 * symbol. They also show either a checkbox or a radio icon, chosen by the group's display type.
 * Both row kinds reuse inflated views through a holder stored in the view tag. The adapter only
 * reads each item's selection flag, and getArrayList returns the very list it renders, so changes
 * made there appear once the list view rebinds its rows.
 */
package com.zennovel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zennovel.R;
import com.zennovel.pojo.AddOnParentPojo;
import com.zennovel.pojo.AddonChildPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.CustomTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * <h1>AddonExpandableListAdapter</h1>
 *
 * <p>
 * Expandable list adapter showing addon groups and their addon items
 */
public class AddonExpandableListAdapter extends BaseExpandableListAdapter {
    private Context myContext;
    /**
     * Groups in display order; group and child positions index straight into this list and into
     * each group's child list, so positions out of range throw.
     */
    private ArrayList<AddOnParentPojo> myParentAddonPojo;
    private LayoutInflater myInflater;
    /**
     * Session store used only to read the user's currency symbol for the price labels.
     */
    private SharedPreference mySession;

    /**
     * Keeps the given list by reference rather than copying it, and builds the inflater and
     * session from the same context.
     */
    public AddonExpandableListAdapter(Context aContext, ArrayList<AddOnParentPojo> aParentAddonPojo) {
        this.myContext = aContext;
        this.myParentAddonPojo = aParentAddonPojo;
        myInflater = LayoutInflater.from(myContext);
        mySession = new SharedPreference(myContext);
    }

    /**
     * <h2>getArrayList</h2>
     * returns the addon group list.
     */
    public ArrayList<AddOnParentPojo> getArrayList() {
        return myParentAddonPojo;
    }

    @Override
    public int getGroupCount() {
        return myParentAddonPojo.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes from the nested child list, which must not be null for any group.
        return (myParentAddonPojo.get(groupPosition).getAddonChildPojo().size());

    }

    @Override
    public Object getGroup(int groupPosition) {
        return myParentAddonPojo.get(groupPosition);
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
        // Ids are plain positions, so they do not stay stable when the list changes.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View aConvertView, ViewGroup parent) {
        final HeaderHolder aHeaderViewHolder;
        // A fresh row inflates the group layout and caches its two views in a holder tag; a
        // recycled row just reads that holder back.
        if (aConvertView == null) {
            aHeaderViewHolder = new HeaderHolder();
            aConvertView = myInflater.inflate(R.layout.layout_inflate_addon_parent_list_item, parent, false);
            aHeaderViewHolder.aTitleTXT = aConvertView.findViewById(R.id.layout_inflate_adon_parent_list_item_TXT_title);
            aHeaderViewHolder.aAddonFirstVW = aConvertView.findViewById(R.id.layout_inflate_addon_parent_list_item_Vw_first);
            aConvertView.setTag(aHeaderViewHolder);
        } else {
            aHeaderViewHolder = (HeaderHolder) aConvertView.getTag();
        }
        // The divider above a group is hidden only for the first group, so the list does not open
        // with a separator, and it is shown again when a recycled row moves to a later group.
        if (groupPosition == 0) {
            aHeaderViewHolder.aAddonFirstVW.setVisibility(View.GONE);
        } else {
            aHeaderViewHolder.aAddonFirstVW.setVisibility(View.VISIBLE);
        }
        aHeaderViewHolder.aTitleTXT.setText(myParentAddonPojo.get(groupPosition).getAddonParentTitle());
        return aConvertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View aConvertView, ViewGroup parent) {
        final ChildHolder aChildViewHolder;
        if (aConvertView == null) {
            aChildViewHolder = new ChildHolder();
            aConvertView = myInflater.inflate(R.layout.layout_inflate_addon_child_list_item, parent, false);
            aChildViewHolder.aAddonNameTXT = aConvertView.findViewById(R.id.layout_inflate_addon_child_list_item_TXT_name);
            aChildViewHolder.aAddonPriceTXT = aConvertView.findViewById(R.id.layout_inflate_addon_child_list_item_TXT_price);
            aChildViewHolder.aAddonCheckBoxIMG = aConvertView.findViewById(R.id.layout_inflate_addon_child_list_item_IMG_checkbox);
            aChildViewHolder.aAddonRadioIMG = aConvertView.findViewById(R.id.layout_inflate_addon_child_list_item_IMG_radio);
            aChildViewHolder.aAddonLastVW = aConvertView.findViewById(R.id.layout_inflate_addon_child_list_item_VW);
            aConvertView.setTag(aChildViewHolder);
        } else {
            aChildViewHolder = (ChildHolder) aConvertView.getTag();
        }

        // The item is looked up after the holder is ready, and every field below is reset from it,
        // because a recycled row still carries the previous item's state.
        final AddonChildPojo aFoodPojo = myParentAddonPojo.get(groupPosition).getAddonChildPojo().get(childPosition);
        // The bottom divider is hidden on the last child of each group and shown on every other
        // child.
        if (isLastChild) {
            aChildViewHolder.aAddonLastVW.setVisibility(View.GONE);
        } else {
            aChildViewHolder.aAddonLastVW.setVisibility(View.VISIBLE);
        }

        // The pattern forces exactly two decimals, e.g. a price of "2.5" shows as "2.50" and "3"
        // as "3.00".
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);

        aChildViewHolder.aAddonNameTXT.setText(aFoodPojo.getAddOnChildName());
        // An empty price hides the label; a non-empty one is parsed as a float, so a value that is
        // not numeric throws NumberFormatException here.
        if (aFoodPojo.getAddonChildPrice().equalsIgnoreCase("")) {
            aChildViewHolder.aAddonPriceTXT.setVisibility(View.GONE);
            aChildViewHolder.aAddonPriceTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + "0");
        } else {
            aChildViewHolder.aAddonPriceTXT.setVisibility(View.VISIBLE);
            aChildViewHolder.aAddonPriceTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(aFoodPojo.getAddonChildPrice())));
        }

        // The group's display type picks the control: "multiple" in any letter case shows the
        // checkbox, and every other value shows the radio icon. The unused icon is hidden, so a
        // recycled row never shows both.
        if (myParentAddonPojo.get(groupPosition).getDisplayType().equalsIgnoreCase("multiple")) {
            aChildViewHolder.aAddonCheckBoxIMG.setVisibility(View.VISIBLE);
            aChildViewHolder.aAddonRadioIMG.setVisibility(View.GONE);
            if (aFoodPojo.isAddonSelected()) {
                aChildViewHolder.aAddonCheckBoxIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_checked));
            } else {
                aChildViewHolder.aAddonCheckBoxIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_unchecked));
            }

        } else {
            aChildViewHolder.aAddonCheckBoxIMG.setVisibility(View.GONE);
            aChildViewHolder.aAddonRadioIMG.setVisibility(View.VISIBLE);
            if (aFoodPojo.isAddonSelected()) {
                aChildViewHolder.aAddonRadioIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_radio_selected));
            } else {
                aChildViewHolder.aAddonRadioIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_radio_empty));
            }
        }
        return aConvertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Cached views of a group row, kept as the row's tag.
     */
    static class HeaderHolder {
        CustomTextView aTitleTXT;
        View aAddonFirstVW;

    }

    /**
     * Cached views of a child row, kept as the row's tag.
     */
    static class ChildHolder {
        CustomTextView aAddonNameTXT;
        CustomTextView aAddonPriceTXT;
        ImageView aAddonCheckBoxIMG;
        ImageView aAddonRadioIMG;
        View aAddonLastVW;
        RelativeLayout aSpecialInstructionLAY;
    }
}
