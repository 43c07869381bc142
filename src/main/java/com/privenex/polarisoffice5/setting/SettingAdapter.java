/*
 * Builds the rows of the general settings list from SettingItem objects, each from
 * cm_settings_item. Title rows show only category text. Other rows get a summary chosen by item
 * id, drawn from RuntimeConfig preferences or the static sync fields of WebStorageAPI.WSSyncData,
 * plus an enabled state and an optional checkbox. Checkbox taps go to the Handler given at
 * construction as an empty message whose what is the item id. setList keeps the caller's list by
 * reference, as SetDictionaryAdapter does.
 */
package com.privenex.polarisoffice5.setting;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice5.R;

import java.util.ArrayList;

/**
 * 설정 어댑터
 */
public class SettingAdapter extends BaseAdapter
{
	private ArrayList<SettingItem> m_oItemList = new ArrayList<SettingItem>();
	private LayoutInflater m_oInflater;
	private Context m_oContext;
	private ColorStateList colorTitle = null;
	private ColorStateList colorSummary = null;
	/**
	 * Receives checkbox taps; when null, taps send nothing.
	 */
	private Handler m_oHandler = null;
	
	/**
	 * 생성자
	 */
	public SettingAdapter(Context context, Handler _handler)
	{
		m_oInflater = LayoutInflater.from(context);
		m_oItemList = new ArrayList<SettingItem>();
		if (context != null)
		{
			colorTitle = context.getResources().getColorStateList(R.color.cm_list_item_name);
			colorSummary = context.getResources().getColorStateList(R.color.cm_list_item_info);
		}
		m_oContext = context;
		m_oHandler = _handler;
	}
	
	/**
	 * 아이디 별 아이템 반환
	 */
	public SettingItem getItemById(int _id)
	{
		// Returns the first item with the given id, or null for an empty list or no match.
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
		// Stored by reference; a null argument becomes an empty list.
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
		// Positions past the end return null.
		if (m_oItemList == null || m_oItemList.isEmpty() || m_oItemList.size() <= _nPosition)
			return null;
		
		return m_oItemList.get(_nPosition);
	}

	@Override
	public long getItemId(int _nPosition)
	{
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
		final ViewHolder holder	= new ViewHolder();
		// A fresh row is inflated on each call; _convertView is not reused.
		holder.m_title 		= (TextView)		view.findViewById(R.id.cm_setting_title);
		holder.m_itemTitle 	= (TextView)		view.findViewById(R.id.settings_item_title);
		holder.m_itemSummary 	= (TextView) 	view.findViewById(R.id.settings_item_sub_title);
		holder.m_checkBox 	= (CheckBox)	view.findViewById(R.id.settings_item_selected);		
		holder.m_buttonDisable = (ImageButton) view.findViewById(R.id.settings_item_disable);
		holder.m_flDivider	= (FrameLayout) view.findViewById(R.id.settings_item_divider);
		view.setTag(holder);			

		final SettingItem setting = (SettingItem)m_oItemList.get(_nPosition);
		
		// Category rows hide every item widget and are not clickable.
		if (setting.m_IsTitle) 
		{ //카테고리 항목
			holder.m_title.setVisibility(View.VISIBLE);
			holder.m_title.setText(setting.m_nTitleId);
			
			holder.m_itemTitle.setVisibility(View.GONE);
			holder.m_itemSummary.setVisibility(View.GONE);
			holder.m_checkBox.setVisibility(View.GONE);
			// Category rows hide the disable button.
			holder.m_buttonDisable.setVisibility(View.GONE);
			holder.m_flDivider.setVisibility(View.GONE);
			view.setClickable(false);
		} 
		else 
		{ //정보 항목
			//divider visible 세팅
			holder.m_flDivider.setVisibility(View.VISIBLE);
			
			//color 세팅
			holder.m_itemTitle.setTextColor(colorTitle);
			holder.m_itemSummary.setTextColor(colorSummary);
			
			final RuntimeConfig config = RuntimeConfig.getInstance();
			// After the title, an m_nSummary above 0 is used as a string resource id for the
			// summary, and 0 keeps the layout's text; the id cases below can overwrite it.
			holder.m_itemTitle.setText(setting.m_nTitleId);
			
			//summary 세팅
			if (setting.m_nSummary > 0)
				holder.m_itemSummary.setText(setting.m_nSummary);
			
			switch(setting.m_nId) 
			{
				case 0:
					// Preference 11 defaults to 1: a stored 0 shows the 2003 format text, and any
					// other value shows the 2007 text.
					int defaultFormat = config.getIntPreference(m_oContext, 11, 1);
					if (defaultFormat == 0)
						holder.m_itemSummary.setText(R.string.cm_setting_default_format_2003);
					else
						holder.m_itemSummary.setText(R.string.cm_setting_default_format_2007);	
					break;
				case 5: //시작 폴더
					// Preference 15 is the folder picked; until one is picked the summary stays.
					String startFolder = config.getStringPreference(m_oContext, 15, null);
					if (startFolder != null)
						holder.m_itemSummary.setText(startFolder);
					break;
				case 9: //기본 보기 모드
					// Preference 135 defaults to true, the view mode.
					if (config.getBooleanPreference(m_oContext, 135, true))
						holder.m_itemSummary.setText(R.string.dm_view_mode);
					else
						holder.m_itemSummary.setText(R.string.dm_edit_mode);
					break;
				case 4:
					if (setting.m_bIsEnable)
					{
						if (!RecentFileManager.getInstance().isEmpty(m_oContext))
							setting.m_bIsEnable = true;
						else
							setting.m_bIsEnable = true;
					}
					break;
				case 12: //동기화주기
					String summaryFormat = "";
					int syncPeriod = WebStorageAPI.WSSyncData.syncPeriod;
					
					// Period 0 shows the manual text; any other value fills the summary string's
					// placeholder, so 30 is formatted into it as 30.
					if (syncPeriod == 0)
						summaryFormat = m_oContext.getString(R.string.cm_setting_sync_cycle_manual);
					else
						summaryFormat = String.format(m_oContext.getString(R.string.cm_setting_sync_cycle_summary), syncPeriod);
					
					holder.m_itemSummary.setText(summaryFormat);
					break;	
				case 21: //버전
					// Puts the word Version before the engine_version string.
					holder.m_itemSummary.setText("Version " + m_oContext.getString(R.string.engine_version));
					break;
				case 14: //클라우드 동기화 파일 용량제한
					String summarySizeFormat = "";
					int syncMaxSize = WebStorageAPI.WSSyncData.syncMaxSize;
					
					// The current size limit fills the summary string's placeholder.
					summarySizeFormat = String.format(m_oContext.getString(R.string.cm_setting_sync_size_summary), syncMaxSize);
					
					holder.m_itemSummary.setText(summarySizeFormat);
					break;	
			}

			//title, summary, checkbox 세팅
			holder.m_itemTitle.setEnabled(setting.m_bIsEnable);
			// Title, summary and checkbox follow the item's enabled flag; disabled rows then show
			// the disable button in front of the row.
			holder.m_itemSummary.setEnabled(setting.m_bIsEnable);
			holder.m_checkBox.setEnabled(setting.m_bIsEnable);
			
			if (setting.m_bIsEnable) 
			{
				holder.m_buttonDisable.setVisibility(View.GONE);
			}
			else
			{
				holder.m_buttonDisable.bringToFront();
				holder.m_buttonDisable.setVisibility(View.VISIBLE);
			}
			
			view.setEnabled(setting.m_bIsEnable);
			
			// Only rows marked VISIBLE get the checkbox drawable, a click listener and an initial
			// checked state.
			holder.m_checkBox.setVisibility(setting.m_nCheckShow);
			if (setting.m_nCheckShow == View.VISIBLE)
			{
				holder.m_checkBox.setButtonDrawable(m_oContext.getResources().getDrawable(R.drawable.btn_check));
				holder.m_checkBox.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) 
					{
						// The message's what is the item id, so the handler tells rows apart by
						// id.
						if (m_oHandler != null)
							m_oHandler.sendEmptyMessage(setting.m_nId);
						if (setting.m_nId == 10)
						{
							boolean checked = config.getBooleanPreference(m_oContext, 18, false);
							
							if (checked)
								holder.m_checkBox.setChecked(checked = !checked);
							else
								holder.m_checkBox.setChecked(checked);
						}
					}
				});
				// Stays unchecked unless the id has a case below. Each case reads a boolean
				// preference with its own default; for example, id 2 reads preference 13 and is
				// checked when that preference is unset.
				boolean isCheck = false;
				
				switch(setting.m_nId) 
				{
					case 1:
						isCheck = config.getBooleanPreference(m_oContext, 12, false);
						break;
					case 2:
						isCheck = config.getBooleanPreference(m_oContext, 13, true);
						break;
					case 3:
						isCheck = config.getBooleanPreference(m_oContext, 14, true);
						break;
					case 8:
						isCheck = config.getBooleanPreference(m_oContext, 16, true);
						break;
					case 10:
						isCheck = config.getBooleanPreference(m_oContext, 18, false);
						break;
					case 11:
						isCheck = config.getBooleanPreference(m_oContext, 80, true);
						break;
					case 13: //클라우드 동기화 네트워크 설정
						isCheck = false;
						// A syncNetwork of 0 checks the box; any other value leaves it unchecked.
						switch (WebStorageAPI.WSSyncData.syncNetwork)
						{
						case 0:
							isCheck = true;
							break;
						case 1:
							isCheck = false;
							break;	
						}
						break;
				}
				
				// setChecked does not fire the click listener, so loading the initial state sends
				// no message to the handler.
				holder.m_checkBox.setChecked(isCheck);
			}
		}
		
		return view;
	}  
}
