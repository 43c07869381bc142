/*
 * Shows four dictionary rows (Korean, English, Chinese, Japanese). Tapping an enabled row opens a
 * dialog of that dictionary's language pairs, and the chosen pair is written to an integer
 * preference. onResume rebuilds the rows into one list object that SetDictionaryAdapter also
 * holds, so click positions match the adapter's rows. m_nDictionary carries the tapped row's id
 * from the click listener through showDictionaryDialog to setDictionary, so it must be set before
 * the dialog's choice is stored. Locale and orientation changes refresh the title, any open dialog
 * and the window's screen mode.
 */
package com.privenex.polarisoffice5.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.R;

import java.util.ArrayList;

public class  SetDictionaryActivity extends Activity
{
	/**
	 * Row ids and dialog selectors; they equal the m_nId values given in setSettingList and the
	 * ids that SetDictionaryAdapter switches on.
	 */
	public static final int SET_DICTIONARY_KO = 0;
	public static final int SET_DICTIONARY_EN = 1;
	public static final int SET_DICTIONARY_ZH = 2;
	public static final int SET_DICTIONARY_JA = 3;
	
	/**
	 * Locale type last applied; onConfigurationChanged compares the new locale against it to
	 * decide whether to reload texts.
	 */
	public int m_nLocaleCode = 0;
	/**
	 * Orientation last applied to the window, compared against each new configuration.
	 */
	public int m_nOrientation;

	/**
	 * Read from the launching intent; every dictionary row is enabled only when this is true,
	 * otherwise taps are ignored and rows show the disable button.
	 */
	private	boolean			m_bInternalMode	= false;
	private RuntimeConfig	m_oConfig 		= RuntimeConfig.getInstance();
	
	private ListView m_lvDictionaryList;
	private SetDictionaryAdapter m_oDictionaryAdapter;
	private ArrayList<SettingItem> m_oDictionaryList = new ArrayList<SettingItem>();
	private AlertDialog 	m_oDictionaryDialog = null;
	/**
	 * Id of the row last tapped; it selects both the dialog contents and the preference key
	 * written by setDictionary.
	 */
	private int 			m_nDictionary		= 0;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		Bundle bundleExtras = intent.getExtras();
		if (bundleExtras != null)
		{
			// A missing extras bundle or key leaves internal mode off.
			m_bInternalMode	= bundleExtras.getBoolean("key_interanl_mode", false);
		}
		
		IntentFilter theFilter = new IntentFilter();
	    theFilter.addAction("com.privenex.polarisoffice5.CLOSE");
	    
		setContentView(R.layout.cm_settings);
		
		m_nLocaleCode = Utils.getCurrentLocaleType(getResources());
		
		// Applies the screen mode for the starting orientation and records it, so later changes
		// can be detected.
		onOrientationChanged();
		
		TextView title = (TextView)findViewById(R.id.cm_setting_title);
		title.setText(R.string.cm_setting_dictionary);
		m_lvDictionaryList = (ListView)findViewById(R.id.cm_setting_list);
		m_oDictionaryAdapter = new SetDictionaryAdapter(this);
		
		m_lvDictionaryList.setAdapter(m_oDictionaryAdapter);
		m_lvDictionaryList.setOnItemClickListener(m_oDictionaryClickListener);
		m_lvDictionaryList.setSelector(getResources().getDrawable(R.drawable.cm_list_item_selector));
		m_lvDictionaryList.setDivider( null );
	}
	
	public void onPause()
	{
		super.onPause();
	}
	
	public void onResume()
	{
		// The rows are rebuilt before super.onResume and the adapter is told to redraw, so
		// summaries reflect the latest stored preferences each time the screen returns.
		setSettingList();
		m_oDictionaryAdapter.notifyDataSetChanged();
		super.onResume();
	}
	
	public void onDestroy()
	{
		super.onDestroy();
	}	
	
 	/**
	 * 설정 리스트 설정
	 */
	private void setSettingList()
	{
		// Cleared first so repeated resumes do not append duplicate rows; the list object itself
		// is kept because the adapter holds the same instance.
		m_oDictionaryList.clear();
		
		SettingItem settingItem;
		
		// 한국어 사전
		settingItem 			= new SettingItem();
		// These ids 0 to 3 are the values that showDictionaryDialog, setDictionary and the
		// adapter's getView switch on, so a row's id decides both its dialog and its preference
		// key.
		settingItem.m_nId 			= 0;
		settingItem.m_nTitleId		= R.string.cm_dictionary_korea;
		settingItem.m_bIsEnable  = m_bInternalMode;
		m_oDictionaryList.add(settingItem);
		
		// 영어 사전
		settingItem 			= new SettingItem();
		settingItem.m_nId 			= 1;
		settingItem.m_nTitleId		= R.string.cm_dictionary_english;
		settingItem.m_bIsEnable  = m_bInternalMode;
		m_oDictionaryList.add(settingItem);
		
		// 중국어 사전
		settingItem 			= new SettingItem();
		settingItem.m_nId 			= 2;
		settingItem.m_nTitleId		= R.string.cm_dictionary_chinese;
		settingItem.m_bIsEnable  = m_bInternalMode;
		m_oDictionaryList.add(settingItem);
		
		// 일본어 사전
		settingItem 			= new SettingItem();
		settingItem.m_nId 			= 3;
		settingItem.m_nTitleId		= R.string.cm_dictionary_japanese;
		settingItem.m_bIsEnable  = m_bInternalMode;
		m_oDictionaryList.add(settingItem);
		
		
		// Hands over the list by reference, so the activity and the adapter share one list.
		m_oDictionaryAdapter.setList(m_oDictionaryList);
	}	
	
    /**
     * @brief configrationChanged 이벤트를 처리
     */
    public void onConfigurationChanged(Configuration _newConfig)
    {
    	// Locale is checked before orientation; each handler runs only when its value differs from
    	// the recorded one.
    	int nNewLocale = Utils.getLocaleType(_newConfig.locale);
    	if(m_nLocaleCode != nNewLocale)
    		onLocaleChanged(nNewLocale);
    	
    	if(m_nOrientation != _newConfig.orientation)
    		onOrientationChanged();
    	
    	super.onConfigurationChanged(_newConfig);
    }

    /**
     * @brief 단말기 locale 변경 시 처리
     */
	private void onLocaleChanged(int _nNewLocale)
	{
		// The locale code is re-read from the current resources before the texts are reloaded.
		m_nLocaleCode = Utils.getCurrentLocaleType(getResources());

		// Reopens an open dialog so its title and entries are reloaded in the new language.
		if (m_oDictionaryDialog != null && m_oDictionaryDialog.isShowing())
			showDictionaryDialog();

		TextView title = (TextView)findViewById(R.id.cm_setting_title);
		title.setText(R.string.cm_setting_dictionary);
	}
	
    /**
     * @brief 단말기 화면 변경 시
     */
	private void onOrientationChanged()
	{
		Configuration config = getResources().getConfiguration();
		m_nOrientation = config.orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);
	}
 
	// 기본 사전 설정 리스너
	private AdapterView.OnItemClickListener m_oDictionaryClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> _adapterView, View _view, int _nPosition, long _nId)
		{					
			// Position indexes the shared list directly; disabled rows do nothing, so the dialog
			// opens only in internal mode.
			SettingItem item = (SettingItem)m_oDictionaryList.get(_nPosition);
			if (item.m_bIsEnable)
			{
				m_nDictionary	= item.m_nId;
				showDictionaryDialog();
			}
		}
	};
	
	private void showDictionaryDialog()
	{
		// Dismisses a dialog still showing so only one is visible; this also lets onLocaleChanged
		// rebuild an open dialog in place.
		if (m_oDictionaryDialog != null)
		{
			if (m_oDictionaryDialog.isShowing() == true)
				m_oDictionaryDialog.dismiss();
		}
		
		AlertDialog.Builder builder;
		String[] dictionaryString = null;			
		int nTitle = R.string.cm_dictionary_korea;
		
		// Entry counts differ: 4 for Korean and English, 2 for Chinese, 3 for Japanese, and the
		// tapped entry's index becomes setDictionary's argument. An id outside 0 to 3 leaves the
		// Korean title and no entries.
		switch (m_nDictionary)
		{
		case SET_DICTIONARY_KO:	// 한국어 사전
			nTitle = R.string.cm_dictionary_korea;	
			dictionaryString = new String[]{	getString(R.string.cm_dictionary_ko_ko_summary),
												getString(R.string.cm_dictionary_ko_en_summary),
												getString(R.string.cm_dictionary_ko_zh_summary),
												getString(R.string.cm_dictionary_ko_ja_summary)
							
											};
			break;
		case SET_DICTIONARY_EN:	// 영어 사전
			nTitle = R.string.cm_dictionary_english;
			dictionaryString = new String[]{	getString(R.string.cm_dictionary_en_ko_summary),
												getString(R.string.cm_dictionary_en_en_summary),
												getString(R.string.cm_dictionary_en_zh_summary),
												getString(R.string.cm_dictionary_en_ja_summary)
											};
			break;
		case SET_DICTIONARY_ZH:	// 중국어 사전
			nTitle = R.string.cm_dictionary_chinese;
			dictionaryString = new String[]{	getString(R.string.cm_dictionary_zh_ko_summary),
												getString(R.string.cm_dictionary_zh_en_summary)
											};
			break;
		case SET_DICTIONARY_JA:	// 일본어 사전
			nTitle = R.string.cm_dictionary_japanese;
			dictionaryString = new String[]{	getString(R.string.cm_dictionary_ja_ko_summary),
												getString(R.string.cm_dictionary_ja_en_summary),
												getString(R.string.cm_dictionary_ja_ja_summary)
											};
			break;
		}
		// 다이얼로그 생성
		builder = new AlertDialog.Builder(this,CMModelDefine.I.DIALOG_THEME());
		m_oDictionaryDialog = 
			builder.setTitle(nTitle)
			.setItems(dictionaryString, new DialogInterface.OnClickListener()
			{
													public void onClick(DialogInterface dialog, int which)
													{
														setDictionary(which);
													}
			
			}).create();
		
		// Touches outside the dialog do not close it.
		m_oDictionaryDialog.setCanceledOnTouchOutside(false);
		m_oDictionaryDialog.show();
	} 
	
	private void setDictionary(int nType)
	{
		// Stores a base plus the entry index under one key per dictionary: bases 0, 10, 20 and 30
		// for keys 90 to 93. Picking English entry index 2 stores 10+2 = 12 under key 91, which
		// the adapter shows as the English/Chinese summary.
		switch (m_nDictionary)
		{
		case SET_DICTIONARY_KO:	// 한국어 사전
			m_oConfig.setIntPreference(this, 90, (0+nType));	
			break;
		case SET_DICTIONARY_EN:	// 영어 사전
			m_oConfig.setIntPreference(this, 91, (10+nType));	
			break;
		case SET_DICTIONARY_ZH:	// 중국어 사전
			m_oConfig.setIntPreference(this, 92, (20+nType));	
			break;
		case SET_DICTIONARY_JA:	// 일본어 사전
			m_oConfig.setIntPreference(this, 93, (30+nType));	

			break;
		}
		// The redraw makes the adapter re-read the preference and update that row's summary.
		m_oDictionaryAdapter.notifyDataSetChanged();
	}
	
}
