/*
 * Constants for launching an external dictionary app: its package, activity and service class
 * names, the intent extra keys for display mode, dictionary type, search word and search id, and
 * the dictionary type codes.
 */
package com.privenex.polarisoffice5.common;

public class DictionaryData {
	
	// EDictionary
	
	public static final int 	DICTYPE_ENGKOR 		= 0;
	public static final int 	DICTYPE_KORENG 		= 1;
	public static final int 	DICTYPE_MANTOU_KORTOSIMP	= 0x0d00;
	public static final int 	DICTYPE_MANTOU_SIMPTOKOR	= 0x0d01;
	public static final int 	DICTYPE_OXFORD_FLTRP_ENG_CHN = 0x0516;
	public static final int 	DICTYPE_OXFORD_FLTRP_CHN_ENG = 0x0517;
	public static final String	PACKAGE 				= "com.sec.android.EDictionary";
	public static final String	INTENT_MODE_NAME 		= "display_mode";
	public static final String	INTENT_MODE_VALUE		= "display_mode_view";
	public static final String	INTENT_EXTRA_DICTIONARY_NAME 		= "dic_type";
	public static final String	INTENT_EXTRA_WORD_NAME 				= "search_word";
	public static final String	INTENT_EXTRA_WORD_SUID 				= "search_suid";
	
	/**
	 * Both class names are built from PACKAGE, so they always refer to classes inside that
	 * package.
	 */
	public static final String	SERVICE_CLASS 			= PACKAGE + ".service.DioDictService";
	public static final String	ACTIVITY_CLASS 			= PACKAGE + ".DioDictActivity";
	
}
