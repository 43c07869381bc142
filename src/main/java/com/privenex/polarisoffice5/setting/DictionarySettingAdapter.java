/*
 * Turns DictSettingItem rows into list views: a title row shows only its heading at a fixed
 * height, and every other row shows its title and summary, is greyed with a disable button on top
 * when not enabled, and shows its checkbox according to the item's visibility value. The activity
 * supplies the rows through setList and calls notifyDataSetChanged after editing them.
 */
package com.privenex.polarisoffice5.setting;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.R;

import java.util.ArrayList;

public class DictionarySettingAdapter extends BaseAdapter
{
	
	/**
	 * Holds the caller's list by reference; setList never leaves it null.
	 */
	private ArrayList<DictSettingItem>	m_oItemList = new ArrayList<DictSettingItem>();
	private LayoutInflater			m_oInflater;
	private ColorStateList colorTitle	= null;
	private ColorStateList colorSummary = null;
	private Context m_oContext;
	
	private class ViewHolder	//개별 항목
	{
		TextView m_title;
		TextView m_itemTitle;
		TextView m_itemSummary;
		CheckBox m_checkBox;
		ImageButton m_buttonDisable;
		FrameLayout m_flDivider;
	}

	
	/**
	 * 생성자.
	 */
	public DictionarySettingAdapter(Context context)
	{
		// The title and summary colours are loaded only for a non-null context and stay null
		// otherwise.
		m_oInflater = LayoutInflater.from(context);
		m_oItemList = new ArrayList<DictSettingItem>();
	
		if (context != null)
		{
			colorTitle	= context.getResources().getColorStateList(R.color.cm_list_item_name);
			colorSummary = context.getResources().getColorStateList(R.color.cm_list_item_info);
		}
		
		m_oContext = context;
	}
	
	
	public void setList(ArrayList<DictSettingItem> list) 
	{
		// Keeps the caller's list itself, so later edits to its items show after
		// notifyDataSetChanged; a null list becomes an empty one.
		m_oItemList = list;
		if (m_oItemList == null)
		m_oItemList = new ArrayList<DictSettingItem>();
	}
	
	
	@Override
	public int getCount()
	{
		// Zero for an empty list.
		return (m_oItemList != null && !m_oItemList.isEmpty())
		? m_oItemList.size() : 0;
	}
	
	@Override
	public Object getItem(int position)
	{
		// A position at or past the end gives null instead of throwing.
		return (m_oItemList != null && !m_oItemList.isEmpty() && (m_oItemList.size() > position))
		? m_oItemList.get(position) : null;
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View 				view 		= null;
		ViewHolder 			holder 		= null;
		
		view 	= m_oInflater.inflate(R.layout.cm_settings_item, null);
		holder 	= new ViewHolder();
		holder.m_title = (TextView) view.findViewById(R.id.cm_setting_title);
		holder.m_itemTitle = (TextView) view.findViewById(R.id.settings_item_title);
		holder.m_itemSummary = (TextView) view.findViewById(R.id.settings_item_sub_title);	
		holder.m_checkBox = (CheckBox) view.findViewById(R.id.settings_item_selected);	
		holder.m_buttonDisable = (ImageButton) view.findViewById(R.id.settings_item_disable);
		holder.m_flDivider = (FrameLayout) view.findViewById(R.id.settings_item_divider);

		view.setTag(holder);
		
		DictSettingItem setting = (DictSettingItem)m_oItemList.get(position);
		
		// A title row hides every item widget, is not clickable, and gets a height of 25.33dp
		// converted to pixels.
		if(setting.m_IsTitle == true)
		{
			holder.m_title.setVisibility(View.VISIBLE);
			holder.m_title.setText(setting.m_nTitleId);
			holder.m_itemTitle.setVisibility(View.GONE);
			holder.m_itemSummary.setVisibility(View.GONE);
			holder.m_checkBox.setVisibility(View.GONE);
			holder.m_buttonDisable.setVisibility(View.GONE);
			holder.m_flDivider.setVisibility(View.GONE);
			
			view.setClickable(false);
			
			float height = Utils.dipToPixel(m_oContext, 25.33f);
			AbsListView.LayoutParams layoutParam = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)height);
			view.setLayoutParams(layoutParam);
		}
		else
		{
			holder.m_flDivider.setVisibility(View.VISIBLE);
			holder.m_itemTitle.setTextColor(colorTitle);
			holder.m_itemSummary.setTextColor(colorSummary);		
			holder.m_itemTitle.setText(setting.m_nTitleId);
			// An empty summary leaves the summary text as inflated from the layout.
			if(setting.m_nSummary.length() > 0)
			{									
				holder.m_itemSummary.setText(setting.m_nSummary);
			}
			
			int m_nId = setting.m_nId;
			// The enabled flag goes to both texts, the checkbox and the row view; a disabled row
			// also gets the disable button brought to the front over it.
			holder.m_itemTitle.setEnabled(setting.m_bIsEnable);
			holder.m_itemSummary.setEnabled(setting.m_bIsEnable);
			holder.m_checkBox.setEnabled(setting.m_bIsEnable);
			
			if (setting.m_bIsEnable){
				holder.m_buttonDisable.setVisibility(View.GONE);
			}
			else
			{
				holder.m_buttonDisable.bringToFront();
				holder.m_buttonDisable.setVisibility(View.VISIBLE);
			}
			view.setEnabled(setting.m_bIsEnable);
			// m_nCheckShow is passed straight through as a View visibility value.
			holder.m_checkBox.setVisibility(setting.m_nCheckShow);
		}

		return view;
	}

}
