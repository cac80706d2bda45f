/*
 * Renders a restaurant menu as one row per top-level category. Each row holds a title and one of
 * three nested views, chosen from the category's name and display type: a grid of recommended
 * foods, a flat food list, or an expandable sub-category list. A new child adapter is built on
 * every bind from the category's food or sub-category data. The restaurant id, name, image URL and
 * delivery time given to the constructor are passed to that child adapter. updateInfo swaps in a
 * new category list and refreshes the rows.
 */
package com.zennovel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.zennovel.R;
import com.zennovel.pojo.MenuMainParentPojo;
import com.zennovel.textview.BoldCustomTextView;
import com.zennovel.utils.DynamicHeightListview;
import com.zennovel.utils.ExpandableHeightListView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MenuCategoryListAdapter extends BaseAdapter
{
	private LayoutInflater myInflater;
	private Context myContext;
	private ArrayList<MenuMainParentPojo> myMainMenuList;
	/**
	 * These restaurant details are passed unchanged to every child adapter built in getView.
	 */
	private String myRestIdStr = "", myRestNameStr = "", myRestIImageURLStr = "", myRestDeliveryTimeStr = "", myActualDeliveryTimeStr = "";
	/**
	 * Each field holds only the child adapter created by the latest bind of that kind; earlier
	 * rows keep their own adapters through their views.
	 */
	private MenuExpandListAdapter myExpandAdapter;
	private FoodListAdapter myFoodAdapter;
	private RecommendGridAdapter myGridAdapter;

	int myOldGridSize = -1;

	int myNewGridSize = 0;

	boolean isFirstFlag = false;

	boolean isSeconfFlag = false;

	public MenuCategoryListAdapter(Context aContext, ArrayList<MenuMainParentPojo> aMainMenuList, String kRestIdStr, String kRestNameStr, String kRestIImageURLStr, String kRestDeliveryTimeStr)
	{
		this.myContext = aContext;
		this.myMainMenuList = aMainMenuList;
		this.myInflater = LayoutInflater.from(this.myContext);
		this.myRestIdStr = kRestIdStr;
		this.myRestNameStr = kRestNameStr;
		this.myRestIImageURLStr = kRestIImageURLStr;
		this.myRestDeliveryTimeStr = kRestDeliveryTimeStr;
	}

	@Override
	public int getCount()
	{

		return this.myMainMenuList.size();
	}

	@Override
	public Object getItem(int aPosition)
	{

		return aPosition;
	}

	@Override
	public long getItemId(int aPosition)
	{

		// Returns 0 for every position, so row ids do not tell rows apart.
		return 0;
	}

	/**
	 * Replaces the list reference and tells observers both that the data changed and that the old
	 * data set is invalid, so the list redraws its rows from the new categories.
	 */
	public void updateInfo(ArrayList<MenuMainParentPojo> aMainMenuList)
	{
		this.myMainMenuList = aMainMenuList;
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}

	@Override
	public View getView(int aPosition, View aConvertView, ViewGroup parent)
	{
		ViewHolder aHolder;
		if (aConvertView == null)
		{
			aConvertView = myInflater.inflate(R.layout.layout_inflate_menu_category_list_item, parent, false);
			aHolder = new ViewHolder();

			aHolder.myNameTXT = (BoldCustomTextView) aConvertView.findViewById(R.id.layout_inflate_menu_category_list_item_TXT_title);
			aHolder.myFoodLV = (DynamicHeightListview) aConvertView.findViewById(R.id.layout_inflate_menu_category_list_item_LV_food);
			aHolder.mySubCatEXPLV = (ExpandableHeightListView) aConvertView.findViewById(R.id.layout_inflate_menu_category_list_item_LV_sub_cat);
			aHolder.myRecommendedGV = (GridView) aConvertView.findViewById(R.id.layout_inflate_menu_category_list_item_LV_recommended_food);

			aConvertView.setTag(aHolder);
		}
		else
		{
			aHolder = (ViewHolder) aConvertView.getTag();
		}

		aHolder.myNameTXT.setText(capitalize(myMainMenuList.get(aPosition).getMainParentCategoriesName()));

		// The name check and the display-type check both ignore case. For example, "recommended"
		// with type "1" shows the grid, "Starters" with type "1" shows the food list, and
		// "Recommended" with type "2" falls through to the sub-category list.
		if (myMainMenuList.get(aPosition).getMainParentCategoriesName().equalsIgnoreCase("Recommended") && myMainMenuList.get(aPosition).getMainDisplayType().equalsIgnoreCase("1"))
		{
			// All three visibilities are set in every branch because a recycled row may have shown
			// a different nested view before.
			aHolder.myRecommendedGV.setVisibility(View.VISIBLE);
			aHolder.myFoodLV.setVisibility(View.GONE);
			aHolder.mySubCatEXPLV.setVisibility(View.GONE);

			// Building a new adapter on each bind means scrolling back to a row rebuilds its
			// nested grid from the category's food list.
			myGridAdapter = new RecommendGridAdapter(myContext, myMainMenuList.get(aPosition).getFoodPojo(), myRestIdStr, myRestNameStr, myRestIImageURLStr, myRestDeliveryTimeStr);
			aHolder.myRecommendedGV.setAdapter(myGridAdapter);

		}
		else
		{

			// Only the exact value "1" selects the flat list; any other display type, including an
			// empty string, shows the sub-category list.
			if (myMainMenuList.get(aPosition).getMainDisplayType().equalsIgnoreCase("1"))
			{
				aHolder.myFoodLV.setVisibility(View.VISIBLE);
				aHolder.myRecommendedGV.setVisibility(View.GONE);
				aHolder.mySubCatEXPLV.setVisibility(View.GONE);

				// To Load Default Items
				myFoodAdapter = new FoodListAdapter(myContext, myMainMenuList.get(aPosition).getFoodPojo(), myRestIdStr, myRestNameStr, myRestIImageURLStr, myRestDeliveryTimeStr);
				aHolder.myFoodLV.setAdapter(myFoodAdapter);
			}
			else
			{
				aHolder.myRecommendedGV.setVisibility(View.GONE);
				aHolder.myFoodLV.setVisibility(View.GONE);
				aHolder.mySubCatEXPLV.setVisibility(View.VISIBLE);

				// Sub-categories come from getSubcategoryPojo rather than getFoodPojo, and
				// setExpanded is called after the adapter is set.
				myExpandAdapter = new MenuExpandListAdapter(myContext, myMainMenuList.get(aPosition).getSubcategoryPojo(), myRestIdStr, myRestNameStr, myRestIImageURLStr, myRestDeliveryTimeStr);
				aHolder.mySubCatEXPLV.setAdapter(myExpandAdapter);
				aHolder.mySubCatEXPLV.setExpanded(true);
			}
		}

		return aConvertView;
	}

	class ViewHolder
	{
		private GridView myRecommendedGV;
		private BoldCustomTextView myNameTXT;
		private DynamicHeightListview myFoodLV;
		private ExpandableHeightListView mySubCatEXPLV;
	}

	/**
	 * Title-cases each run of ASCII letters and copies everything else unchanged, so "MAIN COURSE"
	 * becomes "Main Course".
	 */
	private String capitalize(String aString)
	{

		StringBuffer aCapBuffer = new StringBuffer();

		Matcher aCapMatcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(aString);

		while (aCapMatcher.find())
		{
			aCapMatcher.appendReplacement(aCapBuffer, aCapMatcher.group(1).toUpperCase() + aCapMatcher.group(2).toLowerCase());
		}

		return aCapMatcher.appendTail(aCapBuffer).toString();
	}

	/**
	 * When a group expands, smoothly scrolls the sub-category list so that group comes into view.
	 */
	private class GroupClickListener implements ExpandableListView.OnGroupExpandListener
	{
		ViewHolder aHolder;

		public GroupClickListener(ViewHolder kHolder)
		{
			this.aHolder = kHolder;
		}

		@Override
		public void onGroupExpand(int aI)
		{
			aHolder.mySubCatEXPLV.smoothScrollToPosition(aI);
		}
	}

	private class GroupSelectClickListener implements ExpandableListView.OnGroupClickListener
	{
		ViewHolder aHolder;

		public GroupSelectClickListener(ViewHolder kHolder)
		{
			this.aHolder = kHolder;
		}

		@Override
		public boolean onGroupClick(ExpandableListView aExpandableListView, View aView, int aI, long aL)
		{
			// Returning true marks the click as handled, so the ExpandableListView does not expand
			// or collapse the group itself; the click only scrolls to it.
			aExpandableListView.smoothScrollToPosition(aI);
			return true;
		}
	}
}
