/*
 * Binds a list of menu foods to rows that show the food name and a price prefixed by the user's
 * currency symbol. An add-ons icon is shown only when the food's more flag is not "0". Each row is
 * inflated once and its child views are cached in a ViewHolder tag for reuse. The currency symbol
 * is read from the user details in SharedPreference on every bind.
 */
package com.zennovel.adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennovel.R;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.pojo.MenuFoodPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.BoldCustomTextView;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.ConnectionDetector;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MenuFoodListAdapter extends BaseAdapter
{
	private LayoutInflater myInflater;
	private Context myContext;
	/**
	 * Assigned by reference, so getCount and getView reflect the caller's list as it stands.
	 */
	private ArrayList<MenuFoodPojo> myFoodPojoInfoList;
	private String myAvailabilitStatusStr = "";
	private ConnectionDetector myConnectionManager;
	private SharedPreference mySession;
	private ServiceRequest myRequest;

	public MenuFoodListAdapter(Context aContext, ArrayList<MenuFoodPojo> aFoodPojo)
	{
		this.myContext = aContext;
		this.mySession = new SharedPreference(myContext);
		this.myFoodPojoInfoList = aFoodPojo;
		this.myInflater = LayoutInflater.from(myContext);
		this.myConnectionManager = new ConnectionDetector(myContext);
	}

	@Override
	public int getCount()
	{

		return this.myFoodPojoInfoList.size();
	}

	@Override
	public Object getItem(int aPosition)
	{

		// Returns the position, not the MenuFoodPojo.
		return aPosition;
	}

	@Override
	public long getItemId(int aPosition)
	{

		return aPosition;
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int aPosition, View aConvertView, ViewGroup parent)
	{
		ViewHolder aHolder;
		// Inflates only when no recycled row is given, and caches the child lookups in the tag for
		// later binds.
		if (aConvertView == null)
		{
			aConvertView = myInflater.inflate(R.layout.layout_inflate_menu_food_list, parent, false);
			aHolder = new ViewHolder();

			aHolder.myFoodNameTXT = (BoldCustomTextView) aConvertView.findViewById(R.id.layout_inflate_menu_food_list_TXT_food_name);
			aHolder.myFoodPriceTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_menu_food_list_TXT_food_price);
			aHolder.myEyeIMG = (ImageView) aConvertView.findViewById(R.id.layout_inflate_menu_food_list_IMG_eye);
			aHolder.myAddonsIMG = (ImageView) aConvertView.findViewById(R.id.layout_inflate_menu_food_list_IMG_addons);
			aHolder.myAddonsLAY = (LinearLayout) aConvertView.findViewById(R.id.layout_inflate_menu_food_list_LAY_addons);
			aHolder.myEyeLAY = (LinearLayout) aConvertView.findViewById(R.id.layout_inflate_menu_food_list_LAY_eye);

			aConvertView.setTag(aHolder);
		}
		else
		{
			aHolder = (ViewHolder) aConvertView.getTag();
		}

		// The pattern "0.00" keeps at least one integer digit and exactly two decimals. For
		// example, a price of "12.5" with symbol S renders as "S 12.50", and ".5" renders as
		// "0.50". The output follows the default locale, so the decimal separator may be a comma.
		final DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
		aDecimalFormat.setMaximumFractionDigits(2);

		aHolder.myFoodNameTXT.setText(myFoodPojoInfoList.get(aPosition).getMenuFoodInfoName());
		// Float.parseFloat throws on a null or non-numeric price, so the price string must be a
		// plain number. A space always separates the symbol from the amount.
		aHolder.myFoodPriceTXT.setText(this.mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(myFoodPojoInfoList.get(aPosition).getMenuFoodInfoPrice())));

		// The more flag is compared as text, so only "0" hides the icon and any other value,
		// including an empty string, shows it. Visibility is set in both branches so a recycled
		// row does not keep the previous food's icon state.
		if (myFoodPojoInfoList.get(aPosition).getMenuFoodInfoMore().equalsIgnoreCase("0"))
		{
			aHolder.myAddonsIMG.setVisibility(View.GONE);
		}
		else
		{
			aHolder.myAddonsIMG.setVisibility(View.VISIBLE);
		}

		return aConvertView;
	}

	class ViewHolder
	{
		private BoldCustomTextView myFoodNameTXT;
		private CustomTextView myFoodPriceTXT;
		private ImageView myEyeIMG, myAddonsIMG;
		private LinearLayout myEyeLAY, myAddonsLAY;
	}
}
