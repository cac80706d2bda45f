package com.zennovel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennovel.R;
import com.zennovel.pojo.MainMenuPojo;

import java.util.ArrayList;

/**
 * DialogMainCategoriesAdapter used to assign the Restaurant categories in the AlertDialog
 *  */
public class DialogMainCategoriesAdapter extends BaseAdapter 
{

	private Context myContext;
	private LayoutInflater myInflater;
    private ArrayList<MainMenuPojo> myMainMenuInfoList;
    
    /**
     * DialogMainCategoriesAdapter constructor initialize the value of Context and ArrayList and
     * here assign the Context, ArrayList and LayoutInflater.
     * @param aContext       - Context of the Activity class.
     * @param aMainMenuInfoList   - Array list which contains data.
     */
	public DialogMainCategoriesAdapter(Context aContext,ArrayList<MainMenuPojo> aMainMenuInfoList) 
	{
		myContext=aContext;
		// The list is held by reference, so changes to it show up after notifyDataSetChanged.
		myMainMenuInfoList=aMainMenuInfoList;
		myInflater=LayoutInflater.from(myContext);
	}
	
	@Override
	public int getCount() 
	{
		return myMainMenuInfoList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the position, not the menu entry, so callers must read the list by index.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View aConvertView, ViewGroup parent)
	{
		ViewHolder aHolder;
		// A row is inflated only when no recycled view is given. The holder kept in the tag avoids
		// repeating findViewById.
		if(aConvertView==null)
		{
			aConvertView	=	myInflater.inflate(R.layout.dialog_inflate_main_categories_list_item, parent,false);
			aHolder			=	new ViewHolder();
			aHolder.myNameTXT=	(TextView)aConvertView.findViewById(R.id.dialog_inflate_main_categories_TXT_title);
			aConvertView.setTag(aHolder);
		}
		else
		{
			aHolder			=	(ViewHolder) aConvertView.getTag();
		}

		// Each row shows only the parent name of its menu entry.
		aHolder.myNameTXT.setText(myMainMenuInfoList.get(position).getParentName());
		return aConvertView;
	}

	class ViewHolder
	{
		private TextView myNameTXT;
	}
}
