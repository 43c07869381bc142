/*
 * Supplies the rows of the dictionary settings list, building each SettingItem into a view from
 * cm_settings_item. setList keeps the caller's list, so after the activity rebuilds it a
 * notifyDataSetChanged is enough to redraw. For each non-title row, getView reads the stored pair
 * code for the row's dictionary from RuntimeConfig, keeps it in the item's m_nSummary and maps it
 * to a summary text. It then shows the row as enabled or overlays the disable button.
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

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.R;

import java.util.ArrayList;

public class SetDictionaryAdapter extends BaseAdapter
{
	private ArrayList<SettingItem> m_oItemList = new ArrayList<SettingItem>();
	private LayoutInflater m_oInflater;
	private Context m_oContext;
	/**
	 * Text colors for title and summary rows; they stay null if the constructor got a null
	 * context.
	 */
	private ColorStateList colorTitle = null;
	private ColorStateList colorSummary = null;

	/**
	 * 생성자
	 */
	public SetDictionaryAdapter(Context context)
	{
		m_oInflater = LayoutInflater.from(context);
		m_oItemList = new ArrayList<SettingItem>();
		if (context != null)
		{
			colorTitle = context.getResources().getColorStateList(R.color.cm_list_item_name);
			colorSummary = context.getResources().getColorStateList(R.color.cm_list_item_info);
		}
		m_oContext = context;
	}
	
	/**
	 * 아이디 별 아이템 반환
	 */
	public SettingItem getItemById(int _id)
	{
		// Linear scan returning the first item whose id matches, or null for an empty list or no
		// match.
		if (m_oItemList == null || m_oItemList.isEmpty())
			return null;
		
		for (int i = 0; i < m_oItemList.size(); i++)
		{
			SettingItem item = m_oItemList.get(i);
			if (item.m_nId == _id)
				return item;
		}
		return null;
	}
	
	/**
	 * 설정 항목 세팅
	 */
	public void setList(ArrayList<SettingItem> _list)
	{
		// Keeps the caller's list, not a copy; a null argument is replaced by an empty list, so
		// getCount then returns 0.
		m_oItemList = _list;
		
		if (m_oItemList == null)
			m_oItemList = new ArrayList<SettingItem>();
	}

	@Override
	public int getCount()
	{
		if (m_oItemList == null || m_oItemList.isEmpty())
			return 0;
		
		return m_oItemList.size();
	}

	@Override
	public Object getItem(int _nPosition)
	{
		// Positions past the end return null instead of throwing.
		if (m_oItemList == null || m_oItemList.isEmpty() || m_oItemList.size() <= _nPosition)
			return null;
		
		return m_oItemList.get(_nPosition);
	}

	@Override
	public long getItemId(int _nPosition)
	{
		// Position doubles as the row id.
		return _nPosition;
	}
	
	/**
	 * ViewHolder
	 */
	private class ViewHolder
	{
		TextView 		m_title;
		TextView		m_itemTitle;
		TextView		m_itemSummary;
		CheckBox   		m_checkBox;
		ImageButton 	m_buttonDisable;
		FrameLayout		m_flDivider;
	}	

	/**
	 * View 세팅
	 */
	@Override
	public View getView(int _nPosition, View _convertView, ViewGroup _parent)
	{
		// item inflate
		View view			= m_oInflater.inflate(R.layout.cm_settings_item, null);
		
		// ViewHolder 설정
		ViewHolder holder	= new ViewHolder();
		// A new row is inflated on every call and _convertView is not reused; the holder is
		// attached as a tag but not read back here.
		holder.m_title 		= (TextView)		view.findViewById(R.id.cm_setting_title);
		holder.m_itemTitle 	= (TextView)		view.findViewById(R.id.settings_item_title);
		holder.m_itemSummary 	= (TextView) 	view.findViewById(R.id.settings_item_sub_title);
		holder.m_checkBox 	= (CheckBox)	view.findViewById(R.id.settings_item_selected);		
		holder.m_buttonDisable = (ImageButton) view.findViewById(R.id.settings_item_disable);
		holder.m_flDivider	= (FrameLayout) view.findViewById(R.id.settings_item_divider);
		view.setTag(holder);			

		// Reads the list directly, so the position must be below the list size.
		final SettingItem setting = (SettingItem)m_oItemList.get(_nPosition);
		
		// Category rows show only the header text; the item widgets are hidden and the row is not
		// clickable.
		if (setting.m_IsTitle) 
		{ //카테고리 항목
			holder.m_title.setVisibility(View.VISIBLE);
			holder.m_title.setText(setting.m_nTitleId);
			
			//아래 항목들은 visible, gone 대신 gone으로 통일
			holder.m_itemTitle.setVisibility(View.GONE);
			holder.m_itemSummary.setVisibility(View.GONE);
			holder.m_checkBox.setVisibility(View.GONE);
			holder.m_buttonDisable.setVisibility(View.GONE);
			holder.m_flDivider.setVisibility(View.GONE);
			
			view.setClickable(false);
			// 25.33 dip converted to pixels gives title rows a fixed height at full width.
			float _h = Utils.dipToPixel(m_oContext, 25.33f);
			AbsListView.LayoutParams layoutParam = new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) _h);
			view.setLayoutParams(layoutParam);
		}
		else 
		{ //정보 항목
			//divider visible 세팅
			holder.m_flDivider.setVisibility(View.VISIBLE);
			
			//color 세팅
			holder.m_itemTitle.setTextColor(colorTitle);
			holder.m_itemSummary.setTextColor(colorSummary);
			
			final RuntimeConfig config = RuntimeConfig.getInstance();
			holder.m_itemTitle.setText(setting.m_nTitleId);
			
			switch(setting.m_nId) 
			{
			case 0:
				// Each read uses the dictionary's base as default, so before any choice the row
				// shows the first dialog entry: Korean code 0, English 10, Chinese 20, Japanese
				// 30. Here m_nSummary holds this code, not a string resource.
				setting.m_nSummary = config.getIntPreference(m_oContext, 90, 0);
				break;
			case 1:
				setting.m_nSummary = config.getIntPreference(m_oContext, 91, 10);
				break;
			case 2:
				setting.m_nSummary = config.getIntPreference(m_oContext, 92, 20);
				break;
			case 3:
				setting.m_nSummary = config.getIntPreference(m_oContext, 93, 30);
				break;
			}
			
			// Codes are base plus dialog index, matching setDictionary in the activity; a code
			// with no case leaves the layout's summary text.
			switch (setting.m_nSummary)
			{
			case 0:	holder.m_itemSummary.setText(R.string.cm_dictionary_ko_ko_summary);	// 한국어/한국어	
					break;
			case 1:	holder.m_itemSummary.setText(R.string.cm_dictionary_ko_en_summary);	// 한국어/영어
					break;
			case 2:	holder.m_itemSummary.setText(R.string.cm_dictionary_ko_zh_summary);	// 한국어/중국어
					break;
			case 3:	holder.m_itemSummary.setText(R.string.cm_dictionary_ko_ja_summary);	// 한국어/일본어 
					break;
			case 10: holder.m_itemSummary.setText(R.string.cm_dictionary_en_ko_summary);	// 영어/한국어
					break;
			case 11: holder.m_itemSummary.setText(R.string.cm_dictionary_en_en_summary);	// 영어/영어
					break;
			case 12: holder.m_itemSummary.setText(R.string.cm_dictionary_en_zh_summary);	// 영어/중국어
					break;
			case 13: holder.m_itemSummary.setText(R.string.cm_dictionary_en_ja_summary);	// 영어/일본어	
					break;
			case 20: holder.m_itemSummary.setText(R.string.cm_dictionary_zh_ko_summary);	// 중국어/한국어
					break;
			case 21: holder.m_itemSummary.setText(R.string.cm_dictionary_zh_en_summary);	// 중국어/영어
					break;
			case 30: holder.m_itemSummary.setText(R.string.cm_dictionary_ja_ko_summary);	// 일본어/한국어
					break;
			case 31: holder.m_itemSummary.setText(R.string.cm_dictionary_ja_en_summary);	// 일본어/영어
					break;
			case 32: holder.m_itemSummary.setText(R.string.cm_dictionary_ja_ja_summary);	// 일본어/일본어
					break;
			}
						
			//title, summary, checkbox 세팅
			holder.m_checkBox.setVisibility(setting.m_nCheckShow);	
			// m_nCheckShow, applied just above, defaults to GONE, so the checkbox stays hidden
			// unless an item sets it; title, summary and checkbox follow the enabled flag.
			holder.m_itemTitle.setEnabled(setting.m_bIsEnable);
			holder.m_itemSummary.setEnabled(setting.m_bIsEnable);
			holder.m_checkBox.setEnabled(setting.m_bIsEnable);
			
			// Disabled rows bring the disable button to the front so it sits over the row's other
			// widgets.
			if (setting.m_bIsEnable) 
			{
				holder.m_buttonDisable.setVisibility(View.GONE);
			}
			else
			{
				holder.m_buttonDisable.bringToFront();
				holder.m_buttonDisable.setVisibility(View.VISIBLE);
			}
			// The row view itself follows the same enabled flag.
			view.setEnabled(setting.m_bIsEnable);
		}
		
		return view;
	}  
	
	
}
