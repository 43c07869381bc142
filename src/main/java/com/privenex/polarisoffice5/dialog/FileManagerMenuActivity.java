/*
 * Shows a one-screen list menu whose content and title depend on the "key_menu_id" extra, then
 * reports the choice back and finishes. The new-form items return a path and content type through
 * setResult. The charset list returns the picked name. Sort items instead change the sort field or
 * flip its direction in RuntimeConfig preferences, keyed by the list type, and return no result.
 * An SD card broadcast receiver lives from onCreate to onDestroy and closes the screen when the
 * path or zip file it works on is gone. Configuration changes redo the title text and the title
 * bar layout in place.
 */
package com.privenex.polarisoffice5.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.R;

import java.io.File;

public class FileManagerMenuActivity extends Activity implements SdCardListener
{
	/**
	 * Orientation last applied to the layout; onConfigurationChanged compares against it to skip
	 * needless relayout.
	 */
	private int m_nOrientation;
	/**
	 * Stays 0 for menu ids other than 0, 6 and 50, in which case no title text is set.
	 */
	private int m_nTitleId;
	private int m_nMenuId;
	private int m_nLocaleCode;
	/**
	 * Selects the preference key (31 to 34) for sort settings; list types 1 and 2 share key 31,
	 * and types outside 1 to 5 neither read nor write preferences.
	 */
	private int m_nListType;
	private int m_nServiceType;
	/**
	 * Loaded only for menu 6; otherwise it stays 0, so a sort item click can never match it and
	 * always sets a new field.
	 */
	private int m_nSortField;
	
	private String m_strPath;
	private String m_strZipFile;
	private String m_strCharset;
	/**
	 * Direction of the current sort field, as last read from or written to preferences.
	 */
	private boolean m_bAscending;
	
	// Title bar
	private LinearLayout m_layoutTitle;
	private TextView m_tvTitle;

	// List
	private FileManagerMenuAdapter m_oMenuAdapter = null;
	private ListView m_lvMenuList;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; the null check there guards against
	 * destruction before registration.
	 */
	private SdCardEvent m_oSDReceiver = null;
	
	private AdapterView.OnItemClickListener m_oItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			onListItemClick((ListView)parent, v, position, id);
		}
	};	
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.cm_icon_menu_list);
	
		m_layoutTitle 	= (LinearLayout)findViewById(R.id.cm_title_bar);
		m_tvTitle 		= (TextView)	findViewById(R.id.cm_title_text);
		m_lvMenuList	= (ListView)	findViewById(R.id.cm_menu_list);
		m_lvMenuList.setOnItemClickListener(m_oItemClickListener);
		m_lvMenuList.setSelector(getResources().getDrawable(R.drawable.cm_list_item_selector));
		m_lvMenuList.setVisibility(View.VISIBLE);
		
		m_oSDReceiver = new SdCardEvent();
		m_oSDReceiver.setSdListener(this);
		registerReceiver(m_oSDReceiver, getSdcardIntentFilter());
		
		// Configuration
		m_nOrientation 	= getResources().getConfiguration().orientation;
		m_nLocaleCode	= Utils.getCurrentLocaleType(getResources());
		
		// Defaults: menu id -1 matches no title case, and list type 1 uses the shared sort key 31.
		m_nMenuId = getIntent().getIntExtra("key_menu_id", -1);
		m_strPath = getIntent().getStringExtra("key_file_path");
		m_nListType = getIntent().getIntExtra("key_list_type", 1);
		m_nServiceType = getIntent().getIntExtra("key_service_type", -1);
		m_strZipFile = getIntent().getStringExtra("key_zip_file");
		m_strCharset = getIntent().getStringExtra("key_zip_charset");
		
		// Missing or empty path falls back to the external storage root, which isSdCardAction
		// later checks for menu 0.
		if (m_strPath == null || m_strPath.length() == 0) {
			m_strPath = Environment.getExternalStorageDirectory().toString();
		}
		
		// The adapter must exist before the switch, since the sort and charset cases configure it.
		m_oMenuAdapter = new FileManagerMenuAdapter(this, m_nMenuId, m_nListType, m_nServiceType);
		
		switch(m_nMenuId) {
		case 0:
			m_nTitleId = R.string.po_title_new_form;
			break;
		case 6:
			m_nTitleId = R.string.po_title_sort;
			// The field is read first because the direction is stored per field; isAscending needs
			// it.
			m_nSortField = getSortField();
			m_bAscending = isAscending(m_nSortField);
			m_oMenuAdapter.setSortField(m_nSortField);
			m_oMenuAdapter.setAscending(m_bAscending);
			break;
		case 50:
			m_nTitleId = R.string.po_title_language;
			m_oMenuAdapter.setCharset(m_strCharset);
			break;
		}
		// set Title
		if(m_nTitleId > 0)
			m_tvTitle.setText(m_nTitleId);

		m_lvMenuList.setAdapter(m_oMenuAdapter);
		m_lvMenuList.setSelector(getResources().getDrawable(R.drawable.cm_list_item_selector));
		
		// Apply orientation change
		onOrientationChanged();
	}

	@Override
	public void onDestroy() {
		
		if(m_oSDReceiver != null)
			unregisterReceiver(m_oSDReceiver);
		
		super.onDestroy();
	}
	
	@Override 
	public void onConfigurationChanged(Configuration _newConfig) {
		int nLocale = Utils.getLocaleType(_newConfig.locale);

		// Only a real locale change refreshes texts; only a real orientation change redoes the
		// layout.
		if(m_nLocaleCode != nLocale)
			onLocaleChanged(nLocale);

		if(m_nOrientation != _newConfig.orientation)
			onOrientationChanged();
		super.onConfigurationChanged(_newConfig);
	}
	
	/**
	 * List Item Click Listener
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {
	
		Intent result = new Intent();
		// The item's own id drives the switch; the screen's m_nMenuId is consulted only in the
		// default branch.
		FileManagerMenuItem menu = (FileManagerMenuItem)m_oMenuAdapter.getItem(position);
		
		switch(menu.m_nMenuId) {
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
			// Maps item id to a content type returned with the path, e.g. item 21 gives 4 and item
			// 26 gives 8; the initial 1 also covers item 20.
			int contentType = 1;
			if(menu.m_nMenuId == 20)
				contentType = 1;
			else if(menu.m_nMenuId == 21)
				contentType = 4;
			else if(menu.m_nMenuId == 22)
				contentType = 3;
			else if(menu.m_nMenuId == 23)
				contentType = 6;
			else if(menu.m_nMenuId == 24)
				contentType = 2;
			else if(menu.m_nMenuId == 25)
				contentType = 5;
			else if(menu.m_nMenuId == 26)
				contentType = 8;
			
			result.putExtra("key_file_path", 	m_strPath);
			result.putExtra("key_content_type",	contentType);
			setResult(RESULT_OK, result);
			break;
			
		// Tapping the current field flips its direction; tapping another field switches to it with
		// that field's saved direction. E.g. field 1 ascending, tap 30: it becomes descending and
		// is saved. No setResult is called, so the caller sees the default canceled result, and
		// the choice persists only in preferences.
		case 30:
			if(m_nSortField == 1)
				setAscending(m_nSortField);
			else
				setSortField(1);
			m_oMenuAdapter.setAscending(m_bAscending);
			m_oMenuAdapter.setSortField(m_nSortField);
			m_oMenuAdapter.notifyDataSetChanged();
			
			this.finish();
			return;
		case 31:
			if(m_nSortField == 2)
				setAscending(m_nSortField);
			else
				setSortField(2);
			m_oMenuAdapter.setAscending(m_bAscending);
			m_oMenuAdapter.setSortField(m_nSortField);
			m_oMenuAdapter.notifyDataSetChanged();
			
			this.finish();
			return;
		case 32:
			if(m_nSortField == 3)
				setAscending(m_nSortField);
			else
				setSortField(3);
			m_oMenuAdapter.setAscending(m_bAscending);
			m_oMenuAdapter.setSortField(m_nSortField);
			m_oMenuAdapter.notifyDataSetChanged();
			
			this.finish();
			return;
		case 33:
			if(m_nSortField == 4)
				setAscending(m_nSortField);
			else
				setSortField(4);
			m_oMenuAdapter.setAscending(m_bAscending);
			m_oMenuAdapter.setSortField(m_nSortField);
			m_oMenuAdapter.notifyDataSetChanged();
			
			this.finish();
			return;
		case 34:
			if(m_nSortField == 5)
				setAscending(m_nSortField);
			else
				setSortField(5);
			m_oMenuAdapter.setAscending(m_bAscending);
			m_oMenuAdapter.setSortField(m_nSortField);
			m_oMenuAdapter.notifyDataSetChanged();
			
			this.finish();
			return;
		case 35:
			if(m_nSortField == 6)
				setAscending(m_nSortField);
			else
				setSortField(6);
			m_oMenuAdapter.setAscending(m_bAscending);
			m_oMenuAdapter.setSortField(m_nSortField);
			m_oMenuAdapter.notifyDataSetChanged();
			
			this.finish();
			return;
		default:
			// Charset list: the item name is the charset itself
			if(m_nMenuId == 50) {
				String strCharset = menu.m_strName;
				result = new Intent();
				result.putExtra("key_zip_charset", 	strCharset);
				setResult(RESULT_OK, result);
			}
			break;
		}
		
		finish();
	}

	/**
	 * Setting the title by resource id again makes it reload in the new locale, and notifying the
	 * adapter redraws item texts the same way.
	 */
	public void onLocaleChanged(int nLocale) {

		m_nLocaleCode = nLocale;
		
		if(m_nTitleId > 0 && m_tvTitle != null)
			m_tvTitle.setText(m_nTitleId);
		
		if(m_oMenuAdapter != null)
			m_oMenuAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Title bar height is 48 dp in portrait and 40 dp otherwise; the 13 dp left margin of the
	 * title text is the same in both.
	 */
	private void onOrientationChanged() {
		
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);
		
		LinearLayout.LayoutParams layoutParamTitleText = (LinearLayout.LayoutParams)m_tvTitle.getLayoutParams();
		layoutParamTitleText.leftMargin = (int) Utils.dipToPx(this, 13);
		m_tvTitle.setLayoutParams(layoutParamTitleText);
		
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
		if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			layoutParam.height = Utils.dipToPixel(this, 48);
			m_layoutTitle.setLayoutParams(layoutParam);
		}
		else
		{
			layoutParam.height = Utils.dipToPixel(this, 40);
			m_layoutTitle.setLayoutParams(layoutParam);
		}
	}
	
	/**
	 * Saves the new field under the list type's key, then loads that field's stored direction so
	 * the ascending flag follows the field.
	 */
	private void setSortField(int sortField) {
		m_nSortField = sortField;
		
		RuntimeConfig config = RuntimeConfig.getInstance();
		switch(m_nListType) {
		case 1:
		case 2:
			config.setIntPreference(this, 31, 	m_nSortField);
			break;
		case 3:
			config.setIntPreference(this, 32, 		m_nSortField);
			break;
		case 4:
			config.setIntPreference(this, 33, 	m_nSortField);
			break;
		case 5:
			config.setIntPreference(this, 34, 	m_nSortField);
			break;
		}
		
		m_bAscending = isAscending(sortField);
	}
	
	/**
	 * Falls back to field 1, except list type 5 whose default is field 6; unlisted list types
	 * always return 1.
	 */
	private int getSortField()
	{
		int sortField = 1;
		RuntimeConfig config = RuntimeConfig.getInstance();
		switch(m_nListType) {
		case 1:
		case 2:
			sortField = config.getIntPreference(this, 31, 	1);
			break;
			
		case 3:
			sortField = config.getIntPreference(this, 32 , 1);
			break;
			
		case 4:
			sortField = config.getIntPreference(this, 33, 1);
			break;
			
		case 5:
			sortField = config.getIntPreference(this, 34,	6);
			break;
		}
		return sortField;
	}

	/**
	 * Flips the in-memory flag before saving, so the stored value is the new direction for the
	 * given field.
	 */
	private void setAscending(int sortField)
	{
		m_bAscending = !m_bAscending;

		RuntimeConfig config = RuntimeConfig.getInstance();
		
		switch (m_nListType) {
		case 1:
		case 2:
			
			config.setAscending(this,
								31,
								sortField,
								m_bAscending);
			break;
			
		case 3:
			
			config.setAscending(this,
								32,
								sortField,
								m_bAscending);
			break;
			
		case 4:
			
			config.setAscending(this,
								33,
								sortField,
								m_bAscending);
			break;
			
		case 5:
			
			config.setAscending(this,
								34,
								sortField,
								m_bAscending);
			break;
		}
	}
	
	/**
	 * Returns true for list types with no preference key.
	 */
	private boolean isAscending(int sortField)
	{
		boolean isAscending = true;
		RuntimeConfig config = RuntimeConfig.getInstance();
		
		switch (m_nListType) {
		case 1:
		case 2:
			
			isAscending = config.isAscending(this,
											 31,
											 sortField);
			break;
			
		case 3:
			
			isAscending = config.isAscending(this,
											 32,
											 sortField);
			break;
			
		case 4:
			
			isAscending = config.isAscending(this,
											 33,
											 sortField);
			break;
			
		case 5:
			
			isAscending = config.isAscending(this,
											 34,
											 sortField);
			break;
		}
		return isAscending;
	}
	
	/**
	 * Media mount broadcasts carry a file URI, so without the "file" data scheme this filter would
	 * not match them.
	 */
	private IntentFilter  getSdcardIntentFilter()
	{
		IntentFilter   intentFilter   = new IntentFilter();
		
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addDataScheme("file");
		
		return intentFilter;
	}
	
	@Override
	public void isSdCardAction(String nowAction) {
		
		switch(m_nMenuId)
		{
		case 0:
			
			File file = new File(m_strPath);
			if (!file.exists() || !file.canWrite()) {
				finish();
				return;
			}
			break;
			
		case 50:
			File zipFile = new File(m_strZipFile);
			if (!zipFile.exists()) {
				finish();
				return;
			}
			break;
		}
	}
}
