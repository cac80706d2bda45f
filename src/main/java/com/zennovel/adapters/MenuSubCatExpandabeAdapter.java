/*
 * Feeds a two-level expandable list. Each group is a menu subcategory from the supplied list, and
 * its children are that subcategory's food items from getSubCatFoodPojo. The list widget asks for
 * counts, items and views by position. Row views are inflated once, and their inner views are
 * cached in a holder stored as the view's tag, so recycled rows skip the lookups. The adapter
 * keeps the caller's list reference rather than copying it.
 */
package com.zennovel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.zennovel.R;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.pojo.MenuSubCategoryPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.BoldCustomTextView;
import com.zennovel.textview.CustomTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MenuSubCatExpandabeAdapter extends BaseExpandableListAdapter {
	private Context myContext;
	private ArrayList<MenuSubCategoryPojo> mySubcategoryPojo;
	private LayoutInflater myInflater;
	private SharedPreference mySession;
	private String myAvailabilitStatusStr = "";
	private ServiceRequest myRequest;

	public MenuSubCatExpandabeAdapter(Context aContext,ArrayList<MenuSubCategoryPojo> aSubcategoryPojo) {
		myContext = aContext;
		mySubcategoryPojo = aSubcategoryPojo;
		myInflater = LayoutInflater.from(myContext);
		mySession = new SharedPreference(myContext);
	}

	@Override
	public int getGroupCount() {
		return mySubcategoryPojo.size();
	}

	/*
	 * Food item count of a subcategory
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Expects getSubCatFoodPojo to return a non-null list for every group, since calling size
		// on null throws a NullPointerException.
		return mySubcategoryPojo.get(groupPosition).getSubCatFoodPojo().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mySubcategoryPojo.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mySubcategoryPojo.get(groupPosition).getSubCatFoodPojo().get(
				childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// IDs are plain positions.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child IDs repeat across groups: the first child of every group has ID 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Because positions are not stable IDs, the list cannot match rows across data changes by
		// ID.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View aConvertView, ViewGroup parent) {
		HeaderHolder aHeaderViewHolder = null;
		// A fresh row is inflated and its views looked up only when no recycled view is offered;
		// otherwise the holder saved in the tag supplies the same references.
		if (aConvertView == null) {
			aHeaderViewHolder = new HeaderHolder();
			aConvertView = myInflater.inflate(R.layout.layout_inflate_subcat_parent_list_item,	parent, false);

			aHeaderViewHolder.aTitleTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_subcat_parent_list_item_TXT_title);
			aHeaderViewHolder.aArrowIMG = (ImageView) aConvertView.findViewById(R.id.layout_inflate_subcat_parent_list_item_IMG_arrow);
			aConvertView.setTag(aHeaderViewHolder);
		} else {
			aHeaderViewHolder = (HeaderHolder) aConvertView.getTag();
		}
		// Text and arrow are set on every call, recycled views included, so a reused row never
		// keeps a previous group's title or arrow state.
		aHeaderViewHolder.aTitleTXT.setText(mySubcategoryPojo.get(groupPosition).getMenuSubCatInfoName());

		// The arrow drawable points up for an expanded group and down for a collapsed one.
		if(isExpanded){
			aHeaderViewHolder.aArrowIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_right_up));
		}else{
			aHeaderViewHolder.aArrowIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_right_down));
		}

		return aConvertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View aConvertView, ViewGroup parent) {
		// A new food row is inflated only when none is recycled, and a ChildHolder is stored as
		// its tag.
		if (aConvertView == null) {
			ChildHolder aChildViewHolder = new ChildHolder();
			aConvertView = myInflater.inflate(R.layout.layout_inflate_food_sub_child_list_item,	parent, false);

			aChildViewHolder.aFoodNameTXT = (BoldCustomTextView) aConvertView.findViewById(R.id.layout_inflate_food_sub_child_list_item_TXT_name);
			aChildViewHolder.aFoodPriceTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_food_sub_child_list_item_TXT_food_price);

			aChildViewHolder.myEyeIMG = (ImageView) aConvertView.findViewById(R.id.layout_inflate_food_sub_child_list_item_IMG_eye);
			aChildViewHolder.myAddonsIMG = (ImageView) aConvertView.findViewById(R.id.layout_inflate_food_sub_child_list_item_IMG_addons);
			aConvertView.setTag(aChildViewHolder);
		} else {
			ChildHolder aChildViewHolder = (ChildHolder) aConvertView.getTag();
		}
		// The "0.00" pattern always prints two fraction digits, so 5 formats as "5.00" and 4.5 as
		// "4.50".
		DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
		aDecimalFormat.setMaximumFractionDigits(2);

		return aConvertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every food row reports itself selectable, so the list delivers child clicks.
		return true;
	}

	/**
	 * Caches a group row's title and arrow views between bindings.
	 */
	static class HeaderHolder {

		CustomTextView aTitleTXT;
		ImageView aArrowIMG;
	}

	/**
	 * Caches a food row's name, price, eye and addons views, looked up once when the row is
	 * inflated.
	 */
	static class ChildHolder {

		BoldCustomTextView aFoodNameTXT;
		CustomTextView aFoodPriceTXT;
	
		ImageView myAddonsIMG, myEyeIMG;

	}
}
