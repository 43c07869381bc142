/*
 * Keeps the app's settings in one SharedPreferences file through a single lazily created
 * RuntimeConfig. Most settings are named by integer codes, which the constructor maps to string
 * keys in m_oIntKeyMap. The typed get and set methods turn a code into its key, then read or write
 * it; an unmapped code writes nothing and reads back the caller's default. Per-document-type
 * update flags use keys that are not in that table, so they are reachable only through
 * initializeSetting, setTypeUpdate and getTypeUpdate. Sort-direction methods turn a list kind and
 * a field into a code and then call the boolean accessors; every write is saved with a synchronous
 * commit.
 */
package com.privenex.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Getters never cache values: each call opens the preference file again from the Context it is
 * given, so a value written through one method is seen by the next read.
 */
public class RuntimeConfig {

	/**
	 * Created on the first getInstance call and kept for the life of the process; the private
	 * constructor leaves getInstance as the only way to obtain it.
	 */
	private static RuntimeConfig instance = null;
	/**
	 * Maps each integer setting code to its stored key, filled once in the constructor. The codes
	 * are not contiguous (view mode is 135, auto save state is 214), so an unknown number is only
	 * detected by a null lookup, not by a range check.
	 */
	private HashMap<Integer, String> m_oIntKeyMap = null; 

	/**
	 * Every method opens this same file name, so renaming it would leave all previously stored
	 * values unread under the old name.
	 */
	private static final String PREFERENCE_FILE_NAME			= "polaris:preferences";

	/**
	 * The last-tab, last-type, last-path and last-storage keys are reached through codes 1 to 4.
	 */
	private static final String PREFERENCE_LAST_TAB = "key_last_tab";
	private static final String PREFERENCE_LAST_TYPE = "key_last_type";
	private static final String PREFERENCE_LAST_PATH = "key_last_path";
	private static final String PREFERENCE_LAST_STORAGE = "key_last_storage";
	
	// option
	private static final String PREFERENCE_DEFAULT_FORMAT = "key_default_format";
	private static final String PREFERENCE_IS_BACKUP = "key_is_backup";
	private static final String PREFERENCE_SHOW_EXT = "key_show_ext";
	private static final String PREFERENCE_AUTO_FIT = "key_auto_fit";
	private static final String PREFERENCE_START_FOLDER = "key_start_folder";
	private static final String PREFERENCE_VIEW_MODE = "key_view_mode";
	private static final String PREFERENCE_RECOVERY_USE = "key_recovery_use";
	private static final String PREFERENCE_RECOVERY_CYCLE = "key_recovery_cycle";
	private static final String PREFERENCE_AUTO_SAVE_STATE = "key_auto_save_state";
	private static final String PREFERENCE_USE_NETWORK = "key_use_network";
	private static final String PREFERENCE_SYNC_USE = "key_sync_use";
	private static final String PREFERENCE_SYNC_PERIOD = "key_sync_period";
	private static final String PREFERENCE_SYNC_WIFI_ONLY = "key_sync_wifi_only";
	private static final String PREFERENCE_SYNC_MAX_SIZE = "key_sync_max_size";
	private static final String PREFERENCE_LICENSE_SHOWED = "key_license_showed";
	private static final String PREFERENCE_LICENSE_AGREE = "key_license_agree";
	private static final String PREFERENCE_DICTIONARY_KO = "key_dictionay_ko";
	private static final String PREFERENCE_DICTIONARY_EN = "key_dictionay_en";
	private static final String PREFERENCE_DICTIONARY_ZH = "key_dictionay_zh";
	private static final String PREFERENCE_DICTIONARY_JA = "key_dictionay_ja";
	private static final String PREFERENCE_NAVIGATION_OVERLAY = "key_navigation_overlay";
	private static final String PREFERENCE_HAND_ANIMATION = "key_hand_animation";
	private static final String PREFERENCE_TEMP_SAVE_PATH = "key_temp_save_path";
	
	/**
	 * Twenty-five slots reached through codes 100 to 124, where the code minus 100 equals the
	 * two-digit suffix; for example, code 107 reads and writes key_storage_index_07.
	 */
	private static final String PREFERENCE_STORAGE_INDEX_00 = "key_storage_index_00";
	private static final String PREFERENCE_STORAGE_INDEX_01 = "key_storage_index_01";
	private static final String PREFERENCE_STORAGE_INDEX_02 = "key_storage_index_02";
	private static final String PREFERENCE_STORAGE_INDEX_03 = "key_storage_index_03";
	private static final String PREFERENCE_STORAGE_INDEX_04 = "key_storage_index_04";
	private static final String PREFERENCE_STORAGE_INDEX_05 = "key_storage_index_05";
	private static final String PREFERENCE_STORAGE_INDEX_06 = "key_storage_index_06";
	private static final String PREFERENCE_STORAGE_INDEX_07 = "key_storage_index_07";
	private static final String PREFERENCE_STORAGE_INDEX_08 = "key_storage_index_08";
	private static final String PREFERENCE_STORAGE_INDEX_09 = "key_storage_index_09";
	private static final String PREFERENCE_STORAGE_INDEX_10 = "key_storage_index_10";
	private static final String PREFERENCE_STORAGE_INDEX_11 = "key_storage_index_11";
	private static final String PREFERENCE_STORAGE_INDEX_12 = "key_storage_index_12";
	private static final String PREFERENCE_STORAGE_INDEX_13 = "key_storage_index_13";
	private static final String PREFERENCE_STORAGE_INDEX_14 = "key_storage_index_14";
	private static final String PREFERENCE_STORAGE_INDEX_15 = "key_storage_index_15";
	private static final String PREFERENCE_STORAGE_INDEX_16 = "key_storage_index_16";
	private static final String PREFERENCE_STORAGE_INDEX_17 = "key_storage_index_17";
	private static final String PREFERENCE_STORAGE_INDEX_18 = "key_storage_index_18";
	private static final String PREFERENCE_STORAGE_INDEX_19 = "key_storage_index_19";
	private static final String PREFERENCE_STORAGE_INDEX_20 = "key_storage_index_20";
	private static final String PREFERENCE_STORAGE_INDEX_21 = "key_storage_index_21";
	private static final String PREFERENCE_STORAGE_INDEX_22 = "key_storage_index_22";
	private static final String PREFERENCE_STORAGE_INDEX_23 = "key_storage_index_23";
	private static final String PREFERENCE_STORAGE_INDEX_24 = "key_storage_index_24";

	// update flag per document type
	private static final String PREFERENCE_UPDATE_DOC = "key_update_doc";
	/**
	 * The update flags are absent from m_oIntKeyMap, so the integer-keyed accessors cannot reach
	 * them; only the type-update methods and initializeSetting read or write them.
	 */
	private static final String PREFERENCE_UPDATE_XLS = "key_update_xls";
	private static final String PREFERENCE_UPDATE_PPT = "key_update_ppt";
	private static final String PREFERENCE_UPDATE_PDF = "key_update_pdf";
	private static final String PREFERENCE_UPDATE_TXT = "key_update_txt";
	private static final String PREFERENCE_UPDATE_ALL = "key_update_all";

	// Text
	private static final String PREFERENCE_TEXT_FONT_SIZE    = "key_text_font_size";
	/**
	 * The text settings use codes 21 to 24, in the same order as these declarations.
	 */
	private static final String PREFERENCE_TEXT_THEME        = "key_text_theme";
	private static final String PREFERENCE_TEXT_ENCODING     = "key_text_encoding";
	private static final String PREFERENCE_TEXT_FONT_TYPE    = "key_text_font_type";
	
	// sort field
	private static final String PREFERENCE_SORT_BROWSER = "key_sort_browser";
	/**
	 * The codes 31 to 34 mapped to these keys are the same numbers that isAscending and
	 * setAscending accept as the list kind.
	 */
	private static final String PREFERENCE_SORT_ALLTYPES = "key_sort_alltypes";
	private static final String PREFERENCE_SORT_TYPES = "key_sort_types";
	private static final String PREFERENCE_SORT_FAVORITE = "key_sort_favorite";

	// ascending - browser
	private static final String PREFERENCE_SORT_NAME_BROWSER = "key_sort_name_browser";
	/**
	 * The browser list has no path key, so the pair kind 31 with field 4 has no code in either
	 * sort-direction method.
	 */
	private static final String PREFERENCE_SORT_DATE_BROWSER = "key_sort_date_browser";
	private static final String PREFERENCE_SORT_SIZE_BROWSER = "key_sort_size_browser";
	private static final String PREFERENCE_SORT_TYPE_BROWSER = "key_sort_type_browser";
	// ascending - all types
	private static final String PREFERENCE_SORT_NAME_ALLTYPES = "key_sort_name_alltypes";
	private static final String PREFERENCE_SORT_DATE_ALLTYPES = "key_sort_date_alltypes";
	private static final String PREFERENCE_SORT_SIZE_ALLTYPES = "key_sort_size_alltypes";
	private static final String PREFERENCE_SORT_PATH_ALLTYPES = "key_sort_path_alltypes";
	private static final String PREFERENCE_SORT_TYPE_ALLTYPES = "key_sort_type_alltypes";
	// ascending - types
	private static final String PREFERENCE_SORT_NAME_TYPES = "key_sort_name_types";
	private static final String PREFERENCE_SORT_DATE_TYPES = "key_sort_date_types";
	private static final String PREFERENCE_SORT_SIZE_TYPES = "key_sort_size_types";
	private static final String PREFERENCE_SORT_PATH_TYPES = "key_sort_path_types";
	private static final String PREFERENCE_SORT_TYPE_TYPES = "key_sort_type_types";
	// ascending - favorite
	private static final String PREFERENCE_SORT_NAME_FAVORITE = "key_sort_name_favorite";
	private static final String PREFERENCE_SORT_DATE_FAVORITE = "key_sort_date_favorite";
	private static final String PREFERENCE_SORT_SIZE_FAVORITE = "key_sort_size_favorite";
	private static final String PREFERENCE_SORT_PATH_FAVORITE = "key_sort_path_favorite";
	private static final String PREFERENCE_SORT_TYPE_FAVORITE = "key_sort_type_favorite";
	/**
	 * In the favorite group the recent key takes code 71, and name through type take 72 to 76.
	 * Field numbers are therefore shifted there: field 1 maps to 72, and field 6 (recent) maps to
	 * 71.
	 */
	private static final String PREFERENCE_SORT_RECENT_FAVORITE = "key_sort_recent_favorite";

	// recent symbols and shapes
	private static final String PREFERENCE_RECENT_SYMBOL = "key_recent_symbol";
	/**
	 * The recent symbol and shape keys use code 200 and codes 210 to 213.
	 */
	private static final String PREFERENCE_RECENT_SHAPE_PPT = "key_recent_shape_ppt";
	private static final String PREFERENCE_RECENT_SHAPE_2003_PPT = "key_recent_shape_2003_ppt";
	private static final String PREFERENCE_RECENT_SHAPE = "key_recent_shape";
	private static final String PREFERENCE_RECENT_SHAPE_2003 = "key_recent_shape_2003";

	// sample document
	private static final String PREFERENCE_SAMPLE_DOCUMENT = "key_sample_document";
	/**
	 * The sample keys use codes 130 to 132; view mode's code 135 comes just after this block, not
	 * next to the other options.
	 */
	private static final String PREFERENCE_SAMPLE_SLIDE = "key_sample_slide";
	private static final String PREFERENCE_SAMPLE_SHEET = "key_sample_sheet";
	
	// --------------------------------------------------------------------------------------/
	//  sort
	// --------------------------------------------------------------------------------------/
	private static final boolean DEFAULT_ASCENDING_NAME = true;
	/**
	 * These apply only when no direction has been stored for a field. Name, type and path default
	 * to ascending; date, size and recent default to descending.
	 */
	private static final boolean DEFAULT_ASCENDING_DATE = false;
	private static final boolean DEFAULT_ASCENDING_RECENT = false;
	private static final boolean DEFAULT_ASCENDING_SIZE = false;
	private static final boolean DEFAULT_ASCENDING_TYPE = true;
	private static final boolean DEFAULT_ASCENDING_PATH = true;

	/**
	 * Builds the whole code-to-key table once. Each code is put only once, so no entry overwrites
	 * another; adding a code that is already used would silently replace the earlier key.
	 */
	private RuntimeConfig() {
		m_oIntKeyMap = new HashMap<Integer, String>();
		
		m_oIntKeyMap.put(1, PREFERENCE_LAST_TAB);
		m_oIntKeyMap.put(2, PREFERENCE_LAST_TYPE);
		m_oIntKeyMap.put(3, PREFERENCE_LAST_PATH);
		m_oIntKeyMap.put(4, PREFERENCE_LAST_STORAGE);
		m_oIntKeyMap.put(11, PREFERENCE_DEFAULT_FORMAT);
		m_oIntKeyMap.put(12, PREFERENCE_IS_BACKUP);
		m_oIntKeyMap.put(13, PREFERENCE_SHOW_EXT);
		m_oIntKeyMap.put(14, PREFERENCE_AUTO_FIT);
		m_oIntKeyMap.put(15, PREFERENCE_START_FOLDER);
		// View mode is numbered 135 although it sits among the option codes 11 to 18.
		m_oIntKeyMap.put(135, PREFERENCE_VIEW_MODE);
		m_oIntKeyMap.put(16, PREFERENCE_RECOVERY_USE);
		m_oIntKeyMap.put(17, PREFERENCE_RECOVERY_CYCLE);
		m_oIntKeyMap.put(18, PREFERENCE_USE_NETWORK);
		m_oIntKeyMap.put(80, PREFERENCE_SYNC_USE);
		m_oIntKeyMap.put(81, PREFERENCE_SYNC_PERIOD);
		m_oIntKeyMap.put(82, PREFERENCE_SYNC_WIFI_ONLY);
		m_oIntKeyMap.put(83, PREFERENCE_SYNC_MAX_SIZE);
		m_oIntKeyMap.put(21, PREFERENCE_TEXT_FONT_SIZE);
		m_oIntKeyMap.put(22, PREFERENCE_TEXT_THEME);
		m_oIntKeyMap.put(23, PREFERENCE_TEXT_ENCODING);
		m_oIntKeyMap.put(24, PREFERENCE_TEXT_FONT_TYPE);
		m_oIntKeyMap.put(31, PREFERENCE_SORT_BROWSER);
		m_oIntKeyMap.put(32, PREFERENCE_SORT_ALLTYPES);
		m_oIntKeyMap.put(33, PREFERENCE_SORT_TYPES);
		m_oIntKeyMap.put(34, PREFERENCE_SORT_FAVORITE);
		m_oIntKeyMap.put(41, PREFERENCE_SORT_NAME_BROWSER);
		m_oIntKeyMap.put(42, PREFERENCE_SORT_DATE_BROWSER);
		m_oIntKeyMap.put(43, PREFERENCE_SORT_SIZE_BROWSER);
		m_oIntKeyMap.put(44, PREFERENCE_SORT_TYPE_BROWSER);
		m_oIntKeyMap.put(51, PREFERENCE_SORT_NAME_ALLTYPES);
		m_oIntKeyMap.put(52, PREFERENCE_SORT_DATE_ALLTYPES);
		m_oIntKeyMap.put(53, PREFERENCE_SORT_SIZE_ALLTYPES);
		m_oIntKeyMap.put(54, PREFERENCE_SORT_PATH_ALLTYPES);
		m_oIntKeyMap.put(55, PREFERENCE_SORT_TYPE_ALLTYPES);
		m_oIntKeyMap.put(61, PREFERENCE_SORT_NAME_TYPES);
		m_oIntKeyMap.put(62, PREFERENCE_SORT_DATE_TYPES);
		m_oIntKeyMap.put(63, PREFERENCE_SORT_SIZE_TYPES);
		m_oIntKeyMap.put(64, PREFERENCE_SORT_PATH_TYPES);
		m_oIntKeyMap.put(65, PREFERENCE_SORT_TYPE_TYPES);
		// The favorite recent entry is placed first at 71, matching the field 6 case in
		// isAscending and setAscending.
		m_oIntKeyMap.put(71, PREFERENCE_SORT_RECENT_FAVORITE);
		m_oIntKeyMap.put(72, PREFERENCE_SORT_NAME_FAVORITE);
		m_oIntKeyMap.put(73, PREFERENCE_SORT_DATE_FAVORITE);
		m_oIntKeyMap.put(74, PREFERENCE_SORT_SIZE_FAVORITE);
		m_oIntKeyMap.put(75, PREFERENCE_SORT_PATH_FAVORITE);
		m_oIntKeyMap.put(76, PREFERENCE_SORT_TYPE_FAVORITE);
		m_oIntKeyMap.put(84, PREFERENCE_LICENSE_SHOWED);
		m_oIntKeyMap.put(85, PREFERENCE_LICENSE_AGREE);
		
		m_oIntKeyMap.put(90, PREFERENCE_DICTIONARY_KO);
		m_oIntKeyMap.put(91, PREFERENCE_DICTIONARY_EN);
		m_oIntKeyMap.put(92, PREFERENCE_DICTIONARY_ZH);
		m_oIntKeyMap.put(93, PREFERENCE_DICTIONARY_JA);
		
		m_oIntKeyMap.put(94, PREFERENCE_NAVIGATION_OVERLAY); 
		m_oIntKeyMap.put(95, PREFERENCE_HAND_ANIMATION); 
		
		m_oIntKeyMap.put(100, PREFERENCE_STORAGE_INDEX_00);
		m_oIntKeyMap.put(101, PREFERENCE_STORAGE_INDEX_01);
		m_oIntKeyMap.put(102, PREFERENCE_STORAGE_INDEX_02);
		m_oIntKeyMap.put(103, PREFERENCE_STORAGE_INDEX_03);
		m_oIntKeyMap.put(104, PREFERENCE_STORAGE_INDEX_04);
		m_oIntKeyMap.put(105, PREFERENCE_STORAGE_INDEX_05);
		m_oIntKeyMap.put(106, PREFERENCE_STORAGE_INDEX_06);
		m_oIntKeyMap.put(107, PREFERENCE_STORAGE_INDEX_07);
		m_oIntKeyMap.put(108, PREFERENCE_STORAGE_INDEX_08);
		m_oIntKeyMap.put(109, PREFERENCE_STORAGE_INDEX_09);
		m_oIntKeyMap.put(110, PREFERENCE_STORAGE_INDEX_10);
		m_oIntKeyMap.put(111, PREFERENCE_STORAGE_INDEX_11);
		m_oIntKeyMap.put(112, PREFERENCE_STORAGE_INDEX_12);
		m_oIntKeyMap.put(113, PREFERENCE_STORAGE_INDEX_13);
		m_oIntKeyMap.put(114, PREFERENCE_STORAGE_INDEX_14);
		m_oIntKeyMap.put(115, PREFERENCE_STORAGE_INDEX_15);
		m_oIntKeyMap.put(116, PREFERENCE_STORAGE_INDEX_16);
		m_oIntKeyMap.put(117, PREFERENCE_STORAGE_INDEX_17);
		m_oIntKeyMap.put(118, PREFERENCE_STORAGE_INDEX_18);
		m_oIntKeyMap.put(119, PREFERENCE_STORAGE_INDEX_19);
		m_oIntKeyMap.put(120, PREFERENCE_STORAGE_INDEX_20);
		m_oIntKeyMap.put(121, PREFERENCE_STORAGE_INDEX_21);
		m_oIntKeyMap.put(122, PREFERENCE_STORAGE_INDEX_22);
		m_oIntKeyMap.put(123, PREFERENCE_STORAGE_INDEX_23);
		m_oIntKeyMap.put(124, PREFERENCE_STORAGE_INDEX_24);
		
		m_oIntKeyMap.put(200, PREFERENCE_RECENT_SYMBOL);
		m_oIntKeyMap.put(210, PREFERENCE_RECENT_SHAPE_PPT);
		m_oIntKeyMap.put(211, PREFERENCE_RECENT_SHAPE_2003_PPT);
		m_oIntKeyMap.put(212, PREFERENCE_RECENT_SHAPE);
		m_oIntKeyMap.put(213, PREFERENCE_RECENT_SHAPE_2003);
		
		m_oIntKeyMap.put(130, PREFERENCE_SAMPLE_DOCUMENT);
		m_oIntKeyMap.put(131, PREFERENCE_SAMPLE_SLIDE);
		m_oIntKeyMap.put(132, PREFERENCE_SAMPLE_SHEET);
		
		m_oIntKeyMap.put(214, PREFERENCE_AUTO_SAVE_STATE);
		
		m_oIntKeyMap.put(215, PREFERENCE_TEMP_SAVE_PATH);
	}

	/**
	 * Returns the shared instance and creates it, with its key table, on first use.
	 */
	public static RuntimeConfig getInstance() {
		if (null == instance)
			instance = new RuntimeConfig();
		return instance;
	}

	/**
	 * Sets all six update flags to true in a single edit and commit, replacing any false values
	 * stored earlier.
	 */
	public void initializeSetting(Context oContext) {

		SharedPreferences oPreference = oContext.getSharedPreferences(PREFERENCE_FILE_NAME, 0);
		SharedPreferences.Editor oEditor = oPreference.edit();

		oEditor.putBoolean(PREFERENCE_UPDATE_ALL, true);
		oEditor.putBoolean(PREFERENCE_UPDATE_DOC, true);
		oEditor.putBoolean(PREFERENCE_UPDATE_XLS, true);
		oEditor.putBoolean(PREFERENCE_UPDATE_PPT, true);
		oEditor.putBoolean(PREFERENCE_UPDATE_PDF, true);
		oEditor.putBoolean(PREFERENCE_UPDATE_TXT, true);

		oEditor.commit();
	}

	/**
	 * Selects the flag from nSubKind: 1 or 4 selects doc, 2 or 5 ppt, 3 or 6 xls, 7 pdf, 8 txt and
	 * 11 all. For any other value nothing is put, but commit still runs on the empty edit.
	 */
	public void setTypeUpdate(Context oContext, int nSubKind, boolean bUpdate) {
		
		SharedPreferences oPreference = oContext.getSharedPreferences(PREFERENCE_FILE_NAME, 0);
		SharedPreferences.Editor oEditor = oPreference.edit();
		
		switch (nSubKind) {
		case 1:
		case 4:		oEditor.putBoolean(PREFERENCE_UPDATE_DOC, bUpdate); break;
		case 2:
		case 5:		oEditor.putBoolean(PREFERENCE_UPDATE_PPT, bUpdate); break;
		case 3:
		case 6:		oEditor.putBoolean(PREFERENCE_UPDATE_XLS, bUpdate); break;
		case 7:		oEditor.putBoolean(PREFERENCE_UPDATE_PDF, bUpdate); break;
		case 8:		oEditor.putBoolean(PREFERENCE_UPDATE_TXT, bUpdate); break;
		case 11:	oEditor.putBoolean(PREFERENCE_UPDATE_ALL, bUpdate); break;
		}
		
		oEditor.commit();
	}
	
	/**
	 * Returns true both when the flag was never written and when nSubKind matches no case. For
	 * example, getTypeUpdate(ctx, 9) returns true without reading any key; the pairing of kinds to
	 * keys must stay the same as in setTypeUpdate.
	 */
	public boolean getTypeUpdate(Context oContext, int nSubKind) {
		boolean bUpdate = true;
		SharedPreferences oPreference = oContext.getSharedPreferences(PREFERENCE_FILE_NAME, 0);

		switch(nSubKind)
		{
		case 1:
		case 4:			bUpdate = oPreference.getBoolean(PREFERENCE_UPDATE_DOC, true); break;
		case 2:
		case 5:			bUpdate = oPreference.getBoolean(PREFERENCE_UPDATE_PPT, true); break;
		case 3:
		case 6:			bUpdate = oPreference.getBoolean(PREFERENCE_UPDATE_XLS, true); break;
		case 7:			bUpdate = oPreference.getBoolean(PREFERENCE_UPDATE_PDF, true); break;
		case 8:			bUpdate = oPreference.getBoolean(PREFERENCE_UPDATE_TXT, true); break;
		case 11:		bUpdate = oPreference.getBoolean(PREFERENCE_UPDATE_ALL, true); break;
		}
		
		return bUpdate;
	}

	/**
	 * An unmapped code is ignored without error. For example, code 5 has no entry, so the call
	 * stores nothing and later reads with that code return the caller's default.
	 */
	public void setStringPreference(Context oContext, int nKey, String sValue) {
		String sKey = m_oIntKeyMap.get(nKey);
		if( sKey != null) {
			SharedPreferences oPreference = oContext.getSharedPreferences(PREFERENCE_FILE_NAME, 0);
			SharedPreferences.Editor oEditor = oPreference.edit();
			
			oEditor.putString(sKey, sValue);
			oEditor.commit();
		}
	}
	
	/**
	 * Writes any key name, including ones outside the table, into the same file. A name such as
	 * key_last_path therefore shares its value with the code-3 accessors.
	 */
	public void setStringPreference(Context oContext, String sKey, String sValue){
		if (sKey != null) {
			SharedPreferences oPreference = oContext.getSharedPreferences(PREFERENCE_FILE_NAME, 0);
			SharedPreferences.Editor oEditor = oPreference.edit();
			
			oEditor.putString(sKey, sValue);
			oEditor.commit();
		}
	}

	/**
	 * Returns the caller's default for an unmapped code or a missing key. The int, string and
	 * boolean accessors share one key space, and SharedPreferences.getString throws
	 * ClassCastException when the stored value under that key has a different type, for example
	 * after setIntPreference was used with the same code.
	 */
	public String getStringPreference(Context oContext, int nKey, String sDefaultValue) {
		String sKey = m_oIntKeyMap.get(nKey);
		if (sKey != null ) {
			// String and boolean reads open the file with MODE_MULTI_PROCESS, while the integer
			// read and all writes pass mode 0.
			SharedPreferences oPreference = oContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS);
			sDefaultValue = oPreference.getString(sKey, sDefaultValue);
		}
		return sDefaultValue;
	}

	/**
	 * Reads any key name directly, with the same default handling as the integer-code overload; a
	 * null key returns the default untouched.
	 */
	public String getStringPreference(Context oContext, String sKey, String sDefaultValue) {
		if (sKey != null ) {
			SharedPreferences oPreference = oContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS);
			sDefaultValue = oPreference.getString(sKey, sDefaultValue);
		}
		return sDefaultValue;
	}

	/**
	 * Stores an int under the mapped key; an unknown code writes nothing. The value replaces any
	 * earlier value of another type stored under that key.
	 */
	public void setIntPreference(Context oContext, int nKey, int nValue) {
		String sKey = m_oIntKeyMap.get(nKey);
		if( sKey != null) {
			SharedPreferences oPreference = oContext.getSharedPreferences(PREFERENCE_FILE_NAME, 0);
			SharedPreferences.Editor oEditor = oPreference.edit();
			
			oEditor.putInt(sKey, nValue);
			oEditor.commit();
		}
	}

	/**
	 * An unknown code or an unset key returns nDefaultValue unchanged. A boolean or string stored
	 * under the same key makes getInt throw ClassCastException.
	 */
	public int getIntPreference(Context oContext, int nKey, int nDefaultValue) {
		String sKey = m_oIntKeyMap.get(nKey);
		if (sKey != null ) {
			SharedPreferences oPreference = oContext.getSharedPreferences(PREFERENCE_FILE_NAME, 0);
			nDefaultValue = oPreference.getInt(sKey, nDefaultValue);
		}
		return nDefaultValue;
	}

	/**
	 * Writes through the same code table as the other setters, so an unmapped code is dropped
	 * silently.
	 */
	public void setBooleanPreference(Context oContext, int nKey, boolean bValue) {
		String sKey = m_oIntKeyMap.get(nKey);
		if( sKey != null) {
			SharedPreferences oPreference = oContext.getSharedPreferences(PREFERENCE_FILE_NAME, 0);
			SharedPreferences.Editor oEditor = oPreference.edit();
			
			oEditor.putBoolean(sKey, bValue);
			oEditor.commit();
		}
	}

	/**
	 * The parameter named sDefaultValue is a boolean. It is returned unchanged when the code is
	 * unmapped or the key is unset.
	 */
	public boolean getBooleanPreference(Context oContext, int nKey, boolean sDefaultValue) {
		String sKey = m_oIntKeyMap.get(nKey);
		if (sKey != null ) {
			SharedPreferences oPreference = oContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS);
			sDefaultValue = oPreference.getBoolean(sKey, sDefaultValue);
		}
		return sDefaultValue;
	}
	
	/*******************************************************
	* Sort Ascending Setting
	* kind: 31 browser, 32 all types, 33 types, 34 favorite
	* field: 1 name, 2 date, 3 size, 4 path, 5 type, 6 recent
	********************************************************/
	public boolean isAscending(Context oContext, int nKind, int nField) {
		
		// Stays -1 when the kind and field pair has no stored key. Field 4 is missing for kind 31,
		// and field 6 is accepted only for kind 34.
		int nKey = -1;
		switch (nKind) {
		case 31:
			switch(nField) {
			case 1: nKey = 41;break;
			case 2: nKey = 42;break;
			case 3: nKey = 43;break;
			case 5: nKey = 44;break;
			}
			break;

		case 32:
			switch(nField) {
			case 1: nKey = 51;break;
			case 2: nKey = 52;break;
			case 3: nKey = 53;break;
			case 4: nKey = 54;break;
			case 5: nKey = 55;break;
			}
			break;

		case 33:
			switch(nField) {
			case 1: nKey = 61;break;
			case 2: nKey = 62;break;
			case 3: nKey = 63;break;
			case 4: nKey = 64;break;
			case 5: nKey = 65;break;
			}
			break;
			
		case 34:
			switch(nField) {
			case 1: nKey = 72;break;
			case 2: nKey = 73;break;
			case 3: nKey = 74;break;
			case 4: nKey = 75;break;
			case 5: nKey = 76;break;
			case 6: nKey = 71;break;
			}
			break;
		}

		// Unknown pairs report ascending without opening the file. For example, kind 31 with field
		// 4 returns true regardless of anything stored.
		if(nKey == -1){ return true;}
		
		// Picks the default by field alone, whatever the kind. For example, kind 32 with field 2
		// resolves to code 52, and if nothing is stored under that key the method returns
		// DEFAULT_ASCENDING_DATE, which is false.
		boolean bDefaultAscending = true; // default ascending = true
		switch(nField) {
		case 1: bDefaultAscending = DEFAULT_ASCENDING_NAME;break;
		case 2: bDefaultAscending = DEFAULT_ASCENDING_DATE;break;
		case 3: bDefaultAscending = DEFAULT_ASCENDING_SIZE;break;
		case 4: bDefaultAscending = DEFAULT_ASCENDING_PATH;break;
		case 5: bDefaultAscending = DEFAULT_ASCENDING_TYPE;break;
		case 6: bDefaultAscending = DEFAULT_ASCENDING_RECENT;break;
		}
		// Each code produced by the switch has an entry in m_oIntKeyMap, so this read always
		// reaches a real key.
		return getBooleanPreference(oContext, nKey, bDefaultAscending);
	}
	
	/**
	 * Uses the same kind and field table as isAscending, and the two switches must be kept
	 * identical so that a direction written here is the one read back there.
	 */
	public void setAscending(Context oContext, int nKind, int nField, boolean bAscending) {
		int nKey = -1;
		
		switch (nKind) {
		case 31:
			switch(nField) {
			case 1: nKey = 41;break;
			case 2: nKey = 42;break;
			case 3: nKey = 43;break;
			case 5: nKey = 44;break;
			}
			break;

		case 32:
			switch(nField) {
			case 1: nKey = 51;break;
			case 2: nKey = 52;break;
			case 3: nKey = 53;break;
			case 4: nKey = 54;break;
			case 5: nKey = 55;break;
			}
			break;

		case 33:
			switch(nField) {
			case 1: nKey = 61;break;
			case 2: nKey = 62;break;
			case 3: nKey = 63;break;
			case 4: nKey = 64;break;
			case 5: nKey = 65;break;
			}
			break;
			
		case 34:
			switch(nField) {
			case 1: nKey = 72;break;
			case 2: nKey = 73;break;
			case 3: nKey = 74;break;
			case 4: nKey = 75;break;
			case 5: nKey = 76;break;
			case 6: nKey = 71;break;
			}
			break;
		}
		// A pair with no key is dropped without writing, so a later isAscending call for it still
		// returns true.
		if(nKey != -1) {
			setBooleanPreference(oContext, nKey, bAscending);	}
	}

}
