/*
 * Shows a settings screen with one row per dictionary language (Korean, English, Chinese,
 * Japanese) and lets the user pick which installed dictionary each language uses. onResume calls
 * getDBList, which splits the dictionaries from DictionarySearchControl into four per-language
 * lists and then calls setSettingList to rebuild the rows from each language's kept default, read
 * through getLanguageDictionary. Tapping an enabled row opens showDictionaryDialog for that
 * language, and picking an entry runs setSummary, which updates the row text, stores the choice in
 * shared preferences and passes it to DictionarySearchControl. m_CurrentPopupIndex carries the
 * dialog's language to setSummary and always equals the row position minus one, because row 0 is
 * the title.
 */
package com.privenex.polarisoffice5.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.DictionaryInfo;
import com.privenex.polarisoffice5.common.DictionarySearchControl;

import java.util.ArrayList;

public class DictionarySettingActivity extends Activity
{

	/**
	 * Per-language dictionary lists read by the popup and by setSummary, filled by getDBList.
	 */
	private ArrayList<DictionaryInfo> m_KorList = new ArrayList<DictionaryInfo>();
	private ArrayList<DictionaryInfo> m_EngList = new ArrayList<DictionaryInfo>();
	private ArrayList<DictionaryInfo> m_ChnList = new ArrayList<DictionaryInfo>();
	private ArrayList<DictionaryInfo> m_JpnList = new ArrayList<DictionaryInfo>();
	
	/**
	 * Used as the context of the chooser dialog built in showDictionaryDialog.
	 */
	private Context m_Context;
	private LinearLayout m_LayoutTitle;
	private TextView m_TvTitle;
	private ListView			m_lvSettingList;
	private DictionarySettingAdapter	m_oSettingAdapter;
	/**
	 * Language of the open chooser, 0 Korean to 3 Japanese; setSummary picks its list with it and
	 * writes to row m_CurrentPopupIndex + 1, e.g. index 2 updates row 3, the Chinese row.
	 */
	private int m_CurrentPopupIndex = 0;
	
	/**
	 * Row ids given to the language rows and passed to showDictionaryDialog; each equals its
	 * language index plus one, which is why onLocaleChange can reopen the chooser with
	 * m_CurrentPopupIndex + 1.
	 */
	public static final int DICTIONARY_SETTING_KOREAN  	 	 	= 1;
	public static final int DICTIONARY_SETTING_ENGLISH		 	= 2;
	public static final int DICTIONARY_SETTING_CHINESE		 	= 3;
	public static final int DICTIONARY_SETTING_JAPANESE		 	= 4;	

	/**
	 * Rows shown by the list; the adapter receives this same list object through setList, so edits
	 * to an item's summary appear after notifyDataSetChanged.
	 */
	private ArrayList<DictSettingItem>	m_oSettingList = new ArrayList<DictSettingItem>();
	private DictionarySearchControl m_DictionarySearchControl = null;
	/**
	 * Last applied locale and orientation, compared in onConfigurationChanged so each handler runs
	 * only on a real change.
	 */
	private int					m_nLocaleType = 0;
	private int					m_nOrientation = 0;
	/**
	 * Last chooser shown, kept so a locale change can dismiss it and reopen it with strings from
	 * the new locale.
	 */
	private AlertDialog m_DictionaryDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		// Records the starting locale and orientation as the baseline onConfigurationChanged
		// compares against.
		m_nLocaleType = Utils.getCurrentLocaleType(getResources());
		m_nOrientation = getResources().getConfiguration().orientation;
		super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_settings_dictionary);
        
        m_LayoutTitle = (LinearLayout) findViewById(R.id.cm_title_bar);
		m_TvTitle = (TextView) findViewById(R.id.cm_title_text);
		m_TvTitle.setText(R.string.cm_dictionary_setting_title);	 
		
		m_Context = this;
		// Takes the shared DictionarySearchControl instance and points it at this activity before
		// any dictionary call.
		m_DictionarySearchControl = DictionarySearchControl.getInstance(this);
		m_DictionarySearchControl.setContext(this);
		
		m_lvSettingList = (ListView) findViewById(R.id.cm_setting_dictionary_list);
		m_oSettingAdapter = new DictionarySettingAdapter(this);
		m_lvSettingList.setAdapter(m_oSettingAdapter);
		m_lvSettingList.setOnItemClickListener(m_oSettingClickListener);
		m_lvSettingList.setSelector(getResources().getDrawable(R.drawable.cm_list_item_selector));
		m_lvSettingList.setDivider(null);
		// Loads and sorts the dictionary list and opens the database here; the rows themselves are
		// filled later, in onResume through getDBList.
		m_DictionarySearchControl.getDicListNSortFromCylazo();
		m_DictionarySearchControl.initDB();
	
		
		// Applies the title bar sizing for the starting orientation.
		onOrientationChanged();

	}
	
	@Override
	public void onResume()
	{
		// Rebuilds the language lists and rows each time the screen comes to the front, so they
		// reflect the current dictionary list and kept choices.
		getDBList();
		super.onResume();
	}
	
	/** Orientation이 바뀔때 */
	private void onOrientationChanged()
	{
		// Refreshes the stored orientation so the next comparison in onConfigurationChanged uses
		// it.
		m_nOrientation = getResources().getConfiguration().orientation;
		
		Utils.setScreenMode(getWindow(), m_nOrientation);
		
		LinearLayout.LayoutParams layoutParamTitleText = (LinearLayout.LayoutParams) m_TvTitle.getLayoutParams();
		layoutParamTitleText.leftMargin = (int) Utils.dipToPx(this, 13);
		m_TvTitle.setLayoutParams(layoutParamTitleText);


		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) m_LayoutTitle.getLayoutParams();
		
		// Portrait uses a 48dp title bar and landscape 40dp; the 13dp left margin of the title
		// text applies in both.
		if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			layoutParam.height = Utils.dipToPixel(this, 48); 
			m_LayoutTitle.setLayoutParams(layoutParam);
		}
		else 
		{
			layoutParam.height = Utils.dipToPixel(this, 40);
			m_LayoutTitle.setLayoutParams(layoutParam);
		}
	}
	
	/**
	 * Rebuilds the rows from the default dictionary of each language: a title row, then Korean,
	 * English, Chinese and Japanese rows, which are dicInfo entries 0 to 3.
	 */
	private void setSettingList()
	{
		m_DictionarySearchControl.readDictionaryDB();						//설정에서 사전 리스트 가져오기 위해 DB 반영하고 
	
		// dicInfo has one entry per language, Korean to Japanese. Each row below follows one rule:
		// disabled with the no-dictionary summary when its entry has dicType 0, else enabled with
		// a summary chosen by dicWhat, where "1" to "4" select the ko, en, zh and ja variants,
		// e.g. an English entry with dicWhat "3" gets cm_dictionary_en_zh_summary.
		ArrayList<DictionaryInfo> dicInfo = getLanguageDictionary();
		// Clearing and refilling the same list object keeps the adapter, which holds this list, in
		// step.
		m_oSettingList.clear();
		
		
		// Row 0 is a disabled title row, so the language rows sit at positions 1 to 4.
		DictSettingItem settingItem = new DictSettingItem();
		settingItem.m_IsTitle = true;
		settingItem.m_nTitleId = R.string.cm_dictionary_setting_title;
		settingItem.m_bIsEnable = false;
		m_oSettingList.add(settingItem);
		
		
		settingItem = new DictSettingItem();
		settingItem.m_nId = DICTIONARY_SETTING_KOREAN;
		settingItem.m_nTitleId = R.string.cm_dictionary_korea;

		// dicType == 0 : 사전 없음
		if (dicInfo.size() != 0 && dicInfo.get(0).dicType != 0 )
	{	settingItem.m_bIsEnable = true;	
			// A dicWhat other than "1" to "4" sets no summary on the enabled row.
			if(dicInfo.get(0).dicWhat.equals(Integer.toString(1)))
			{
				settingItem.m_nSummary = getResources().getString(R.string.cm_dictionary_ko_ko_summary);
			}
			else if(dicInfo.get(0).dicWhat.equals(Integer.toString(2)))
			{
				settingItem.m_nSummary = getResources().getString(R.string.cm_dictionary_ko_en_summary);
			}
			else if(dicInfo.get(0).dicWhat.equals(Integer.toString(3)))
			{
				settingItem.m_nSummary = getResources().getString(R.string.cm_dictionary_ko_zh_summary);
			}
			else if(dicInfo.get(0).dicWhat.equals(Integer.toString(4)))
			{
				settingItem.m_nSummary = getResources().getString(R.string.cm_dictionary_ko_ja_summary);
			}
	}
	
	
		else
	{
		settingItem.m_bIsEnable = false;
			settingItem.m_nSummary = getResources().getString(R.string.cm_dictionary_no_dict_summary);
	}
	m_oSettingList.add(settingItem);

		settingItem = new DictSettingItem();
		settingItem.m_nId = DICTIONARY_SETTING_ENGLISH;
		settingItem.m_nTitleId = R.string.cm_dictionary_english;
		// Same rule written with the test inverted: an empty dicInfo or dicType 0 disables the
		// row.
		if (dicInfo.size() == 0 || dicInfo.get(1).dicType == 0)
		{
			settingItem.m_bIsEnable = false;
			settingItem.m_nSummary = getResources().getString(R.string.cm_dictionary_no_dict_summary);
			
		}
	else
	{
		settingItem.m_bIsEnable = true;
			if(dicInfo.get(1).dicWhat.equals(Integer.toString(1)))
			{
				settingItem.m_nSummary = getResources().getString(R.string.cm_dictionary_en_ko_summary);
			}
			else if(dicInfo.get(1).dicWhat.equals(Integer.toString(2)))
			{
				settingItem.m_nSummary = getResources().getString(R.string.cm_dictionary_en_en_summary);
			}
			else if(dicInfo.get(1).dicWhat.equals(Integer.toString(3)))
			{
				settingItem.m_nSummary = getResources().getString(R.string.cm_dictionary_en_zh_summary);
			}
			else if(dicInfo.get(1).dicWhat.equals(Integer.toString(4)))
			{
				settingItem.m_nSummary = getResources().getString(R.string.cm_dictionary_en_ja_summary);
			}
	}
		m_oSettingList.add(settingItem);
		settingItem = new DictSettingItem();
	settingItem.m_nId = DICTIONARY_SETTING_CHINESE;
		settingItem.m_nTitleId = R.string.cm_dictionary_chinese;

	// Chinese row, built from entry 2 by the same rule.
	if (dicInfo.size() != 0 && dicInfo.get(2).dicType != 0)
		{
		settingItem.m_bIsEnable = true;	
			if(dicInfo.get(2).dicWhat.equals(Integer.toString(1)))
			{
				settingItem.m_nSummary = getResources().getString(R.string.cm_dictionary_zh_ko_summary);
			}
			else if(dicInfo.get(2).dicWhat.equals(Integer.toString(2)))
			{
				settingItem.m_nSummary = getResources().getString(R.string.cm_dictionary_zh_en_summary);
			}
			else if(dicInfo.get(2).dicWhat.equals(Integer.toString(3)))
			{
				settingItem.m_nSummary = getResources().getString(R.string.cm_dictionary_zh_zh_summary);
			}
			else if(dicInfo.get(2).dicWhat.equals(Integer.toString(4)))
			{
				settingItem.m_nSummary = getResources().getString(R.string.cm_dictionary_zh_ja_summary);
			}
		}
		else
		{
			settingItem.m_bIsEnable = false;
			settingItem.m_nSummary = getResources().getString(R.string.cm_dictionary_no_dict_summary);

		}
		m_oSettingList.add(settingItem);
		settingItem = new DictSettingItem();
		settingItem.m_nId = DICTIONARY_SETTING_JAPANESE;
		settingItem.m_nTitleId = R.string.cm_dictionary_japanese;
		
		// Japanese row, built from entry 3 by the same rule.
		if (dicInfo.size() != 0 && dicInfo.get(3).dicType != 0)
		{	settingItem.m_bIsEnable = true;	
			if(dicInfo.get(3).dicWhat.equals(Integer.toString(1)))
			{
				settingItem.m_nSummary = getResources().getString(R.string.cm_dictionary_ja_ko_summary);
			}
			else if(dicInfo.get(3).dicWhat.equals(Integer.toString(2)))
			{
				settingItem.m_nSummary = getResources().getString(R.string.cm_dictionary_ja_en_summary);
			}
			else if(dicInfo.get(3).dicWhat.equals(Integer.toString(3)))
			{
				settingItem.m_nSummary = getResources().getString(R.string.cm_dictionary_ja_zh_summary);
			}
			else if(dicInfo.get(3).dicWhat.equals(Integer.toString(4)))
			{
				settingItem.m_nSummary = getResources().getString(R.string.cm_dictionary_ja_ja_summary);
			}
		}
		else
		{
			settingItem.m_bIsEnable = false;
			settingItem.m_nSummary = getResources().getString(R.string.cm_dictionary_no_dict_summary);
		}

		
		m_oSettingList.add(settingItem);
		// setList only swaps the adapter's reference and does not itself call
		// notifyDataSetChanged.
		m_oSettingAdapter.setList(m_oSettingList);
		
	}
	
	/**
	 * Taps on disabled rows (the title and languages without a dictionary) do nothing; other taps
	 * open the chooser for the row's language id.
	 */
	private AdapterView.OnItemClickListener		m_oSettingClickListener	= new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			DictSettingItem item = m_oSettingList.get(position);
			if(item.m_bIsEnable == false)	return;
			// Clears the pressed state and redraws the rows before the dialog opens.
			view.setSelected(false);
			m_oSettingAdapter.notifyDataSetChanged();
			showDictionaryDialog(item.m_nId);	
		}
	};
	
	/**
	 * Lists the dicName of each dictionary of the language given by nId (1 to 4) and, while
	 * collecting them, sets m_CurrentPopupIndex to nId minus one so a pick reaches setSummary with
	 * the right language.
	 */
	private void showDictionaryDialog(int nId)						//설정에서 사전 세팅 선언하는 메소드
	{
		ArrayList<String> dicList = new ArrayList<String>();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context, CMModelDefine.I.DIALOG_THEME())
		.setTitle(R.string.po_dictinoary_select_title);
		switch (nId)
		{
		
		  case DICTIONARY_SETTING_KOREAN:
			  
		      for(int i=0;i<m_KorList.size();i++){
		    	  m_CurrentPopupIndex = 0;
		    	  dicList.add(m_KorList.get(i).dicName);}
		        break;
		      
		      case DICTIONARY_SETTING_ENGLISH:
		    	  for(int i=0;i<m_EngList.size();i++){
		    		  m_CurrentPopupIndex = 1;
		    		  dicList.add(m_EngList.get(i).dicName); }
			        break;
				
			  case DICTIONARY_SETTING_CHINESE:
				  for(int i=0;i<m_ChnList.size();i++){
					  m_CurrentPopupIndex = 2;
					  dicList.add(m_ChnList.get(i).dicName); }
			        break;
			        
		      case DICTIONARY_SETTING_JAPANESE:
		    	  for(int i=0;i<m_JpnList.size();i++){
		    		  m_CurrentPopupIndex = 3;
		    		  dicList.add(m_JpnList.get(i).dicName);}
		        break;
		}
		// Items keep the order of the language list, so the click index which names the same
		// dictionary in setSummary.
		CharSequence[] temp = dicList.toArray(new CharSequence[dicList.size()]);
		// With no names no item list is set and the dialog shows only its title.
		if(dicList != null && dicList.size() > 0){
		builder.setItems(temp, new DialogInterface.OnClickListener()	{
			public void onClick(DialogInterface dialog, int which) {
				setSummary(which);
			}									
		}); }
		// Kept in m_DictionaryDialog for onLocaleChange; touches outside do not dismiss it.
		m_DictionaryDialog = builder.create();
		m_DictionaryDialog.setCanceledOnTouchOutside(false);
		m_DictionaryDialog.show();
	}
	
	/**
	 * Sets the summary of row m_CurrentPopupIndex + 1 from the picked dictionary's dicWhat with
	 * the same strings setSettingList uses, e.g. index 2 and dicWhat "1" give row 3 the
	 * cm_dictionary_zh_ko_summary text.
	 */
	private void setSummary(int which)
	{
		if( m_CurrentPopupIndex == 0){
			if(m_KorList.get(which).dicWhat.equals(Integer.toString(1)))
			{
				m_oSettingList.get(m_CurrentPopupIndex+1).m_nSummary = getResources().getString(R.string.cm_dictionary_ko_ko_summary);
			}
			else if(m_KorList.get(which).dicWhat.equals(Integer.toString(2)))
			{
				m_oSettingList.get(m_CurrentPopupIndex+1).m_nSummary = getResources().getString(R.string.cm_dictionary_ko_en_summary);
			}
			else if(m_KorList.get(which).dicWhat.equals(Integer.toString(3)))
			{
				m_oSettingList.get(m_CurrentPopupIndex+1).m_nSummary = getResources().getString(R.string.cm_dictionary_ko_zh_summary);
			}
			else if(m_KorList.get(which).dicWhat.equals(Integer.toString(4)))
			{
				m_oSettingList.get(m_CurrentPopupIndex+1).m_nSummary = getResources().getString(R.string.cm_dictionary_ko_ja_summary);
			}
		}
		else if(m_CurrentPopupIndex == 1){
			if(m_EngList.get(which).dicWhat.equals(Integer.toString(1)))
			{
				m_oSettingList.get(m_CurrentPopupIndex+1).m_nSummary = getResources().getString(R.string.cm_dictionary_en_ko_summary);
			}
			else if(m_EngList.get(which).dicWhat.equals(Integer.toString(2)))
			{
				m_oSettingList.get(m_CurrentPopupIndex+1).m_nSummary = getResources().getString(R.string.cm_dictionary_en_en_summary);
			}
			else if(m_EngList.get(which).dicWhat.equals(Integer.toString(3)))
			{
				m_oSettingList.get(m_CurrentPopupIndex+1).m_nSummary = getResources().getString(R.string.cm_dictionary_en_zh_summary);
			}
			else if(m_EngList.get(which).dicWhat.equals(Integer.toString(4)))
			{
				m_oSettingList.get(m_CurrentPopupIndex+1).m_nSummary = getResources().getString(R.string.cm_dictionary_en_ja_summary);
			}
		}
		else if(m_CurrentPopupIndex == 2){
			if(m_ChnList.get(which).dicWhat.equals(Integer.toString(1)))
			{
				m_oSettingList.get(m_CurrentPopupIndex+1).m_nSummary = getResources().getString(R.string.cm_dictionary_zh_ko_summary);
			}
			else if(m_ChnList.get(which).dicWhat.equals(Integer.toString(2)))
			{
				m_oSettingList.get(m_CurrentPopupIndex+1).m_nSummary = getResources().getString(R.string.cm_dictionary_zh_en_summary);
			}
			else if(m_ChnList.get(which).dicWhat.equals(Integer.toString(3)))
			{
				m_oSettingList.get(m_CurrentPopupIndex+1).m_nSummary = getResources().getString(R.string.cm_dictionary_zh_zh_summary);
			}
			else if(m_ChnList.get(which).dicWhat.equals(Integer.toString(4)))
			{
				m_oSettingList.get(m_CurrentPopupIndex+1).m_nSummary = getResources().getString(R.string.cm_dictionary_zh_ja_summary);
			}
		}
		else if(m_CurrentPopupIndex == 3){
			if(m_JpnList.get(which).dicWhat.equals(Integer.toString(1)))
			{
				m_oSettingList.get(m_CurrentPopupIndex+1).m_nSummary = getResources().getString(R.string.cm_dictionary_ja_ko_summary);
			}
			else if(m_JpnList.get(which).dicWhat.equals(Integer.toString(2)))
			{
				m_oSettingList.get(m_CurrentPopupIndex+1).m_nSummary = getResources().getString(R.string.cm_dictionary_ja_en_summary);
			}
			else if(m_JpnList.get(which).dicWhat.equals(Integer.toString(3)))
			{
				m_oSettingList.get(m_CurrentPopupIndex+1).m_nSummary = getResources().getString(R.string.cm_dictionary_ja_zh_summary);
			}
			else if(m_JpnList.get(which).dicWhat.equals(Integer.toString(4)))
			{
				m_oSettingList.get(m_CurrentPopupIndex+1).m_nSummary = getResources().getString(R.string.cm_dictionary_ja_ja_summary);
			}
		}
		// Keeps the choice as the default dictionary of that language, and as the dictionary the
		// next look-up uses.
		getSharedPreferences(DictionarySearchControl.PREFERENCE_DICTIONARY, MODE_PRIVATE).edit()
			.putInt(DictionarySearchControl.PREFERENCE_DIC_TYPE + "_" + m_CurrentPopupIndex, getLanguageList(m_CurrentPopupIndex).get(which).dicType).commit();
		// Also hands the chosen dicType to DictionarySearchControl.
		m_DictionarySearchControl.saveSeletedDictionary(getLanguageList(m_CurrentPopupIndex).get(which).dicType);
		// Redraws the rows so the new summary shows; the adapter holds the very list edited above.
		m_oSettingAdapter.notifyDataSetChanged();
	}
	
	/** Sorts the installed dictionaries by the language of their words and shows the rows. */
	private void getDBList()
	{
		// Clearing first keeps repeated calls from onResume and onLocaleChange from adding entries
		// twice.
		m_KorList.clear();
		m_EngList.clear();
		m_ChnList.clear();
		m_JpnList.clear();
		for (DictionaryInfo info : m_DictionarySearchControl.getDicList())
		{
			// dicLang counts from 1, so "1" maps to index 0 (Korean) and "4" to 3 (Japanese);
			// values below 1 or beyond DICTIONARY_DB_LANGUAGE_COUNT are skipped, and a non-numeric
			// dicLang makes parseInt throw NumberFormatException.
			int nLanguage = Integer.parseInt(info.dicLang) - 1;
			if (nLanguage >= 0 && nLanguage < DictionarySearchControl.DICTIONARY_DB_LANGUAGE_COUNT)
				getLanguageList(nLanguage).add(info);
		}
		// Rows are built only after all four lists are filled, since setSettingList reads them
		// through getLanguageDictionary.
		setSettingList();
	}
	
	/** Dictionaries of a language row: 0 Korean, 1 English, 2 Chinese, 3 Japanese. */
	private ArrayList<DictionaryInfo> getLanguageList(int nLanguage)
	{
		// Any index other than 0 to 2 falls through to the Japanese list.
		switch (nLanguage)
		{
		case 0:		return m_KorList;
		case 1:		return m_EngList;
		case 2:		return m_ChnList;
		default:	return m_JpnList;
		}
	}
	
	/**
	 * Default dictionary of each language row: the one kept for it, else its first dictionary; a
	 * language without dictionaries gives an entry of dicType 0.
	 */
	private ArrayList<DictionaryInfo> getLanguageDictionary()
	{
		SharedPreferences sharedPref = getSharedPreferences(DictionarySearchControl.PREFERENCE_DICTIONARY, MODE_PRIVATE);
		ArrayList<DictionaryInfo> dicInfo = new ArrayList<DictionaryInfo>();
		for (int i = 0; i < DictionarySearchControl.DICTIONARY_DB_LANGUAGE_COUNT; i++)
		{
			ArrayList<DictionaryInfo> list = getLanguageList(i);
			// The key is PREFERENCE_DIC_TYPE plus "_" plus the language index, the same key
			// setSummary writes; 0 when nothing is stored.
			int nDicType = sharedPref.getInt(DictionarySearchControl.PREFERENCE_DIC_TYPE + "_" + i, 0);
			DictionaryInfo info = list.size() > 0 ? list.get(0) : new DictionaryInfo();
			// The last match wins, so duplicate dicType values pick the later dictionary, and an
			// unmatched stored value keeps the first; e.g. stored 7 with list types [5, 7] gives
			// the second entry, while stored 9 gives the first.
			for (DictionaryInfo item : list)
			{
				if (item.dicType == nDicType)
					info = item;
			}
			dicInfo.add(info);
		}
		return dicInfo;
	}
	
	/** Orientation과 Locale 설정이 변경된 경우에 대한 이벤트 처리 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// A locale change reloads lists and text, an orientation change resizes the title bar;
		// each runs only when the new value differs from the stored one.
		int nlocale = Utils.getLocaleType(newConfig.locale);
		if (m_nLocaleType != nlocale)
		{
			m_nLocaleType = nlocale;
			onLocaleChange(m_nLocaleType);
		}

		if (m_nOrientation != newConfig.orientation)
			onOrientationChanged();

		super.onConfigurationChanged(newConfig);
	}
	
	public void onLocaleChange(int nLocale)
	{
		// Reloads and re-sorts the dictionary list, then rebuilds the rows and title so their
		// strings come from the new locale.
		m_DictionarySearchControl.getDicListNSortFromCylazo();
		getDBList();
		m_TvTitle.setText(R.string.cm_dictionary_setting_title);
		// An open chooser is dismissed and rebuilt for the same language, its row id being the
		// index plus one, so its title and items follow the new locale.
		if(m_DictionaryDialog != null)
			if(m_DictionaryDialog.isShowing())
			{
				m_DictionaryDialog.dismiss();
				showDictionaryDialog(m_CurrentPopupIndex+1);
			}
	}
	
}
