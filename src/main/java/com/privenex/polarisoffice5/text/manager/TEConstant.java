/*
 * Groups the text editor's shared constants into nested interfaces by kind: file paths, fixed
 * strings, pixel and count sizes, selector types and flags. Code reads them as TEConstant.Path.X
 * and so on, and nothing here holds mutable state. Values that are compile-time constants are
 * copied into the classes that use them when those classes are compiled, so changing one means
 * rebuilding those classes. The Path values depend on another class and on the device, so they are
 * computed when Path is first initialized. Numbers repeat across groups, so a value only has
 * meaning together with its group.
 */
package com.privenex.polarisoffice5.text.manager;

import android.os.Environment;

import com.privenex.common.define.CMDefine;

public interface TEConstant {
	
	/**
	 * Each path appends a bare name to OFFICE_ROOT_PATH with no separator, so the root string has
	 * to end in a separator for these to name entries inside it. PATH_LOCALROOTPATH calls
	 * Environment.getExternalStorageDirectory while the interface is initialized. It keeps
	 * whatever external storage location the device reports at that moment and does not follow
	 * later changes.
	 */
	public interface Path {
		
		public final static String PATH_TEXTBUFFER 			= CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH + "textbuffer" ;
		public final static String PATH_TEXTBUFFER_TEMP 	= CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH + "textbuffer_temp" ;
		public final static String PATH_PRINTSTORAGE 		= CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH + "TextEditorPrintImage" ;
		public final static String PATH_LINELIST 			= CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH + "Print_lineList" ;
		public final static String PATH_LOCALROOTPATH 		= Environment.getExternalStorageDirectory().toString() ;
	}
	
	public interface StringReference {
		
		public final static String SR_SP_TEXT_INFO			= "textinfo" ;
		public final static String SR_SP_NOT_EXIST			= "notexist" ;
		
		public final static String SR_FONTTYPE				= "FontType" ;
		public final static String SR_FONTSIZE				= "FontSize" ;
		public final static String SR_THEME					= "Theme" ;
		public final static String SR_ISCHANGED				= "changed" ;
		public final static String SR_ISASCFILE				= "UTF-8" ;
		 
		/**
		 * The infix starts with a dot, so text placed between the prefix and the infix becomes the
		 * leftmost host label, and text appended after the infix becomes the path under /wiki/.
		 */
		public final static String SR_URL_PREFIX_WIKI		= "http://" ;
		public final static String SR_URL_INFIX_WIKI		= ".wikipedia.org/wiki/" ;
		
		public final static String SR_ENCODING				= "Encoding" ;
		
		public final static String SR_POLARISOFFICE_INTENT	= "com.privenex.polarisoffice5" ;
		public final static String SR_BGM_INTENT			= "com.android.music.musicservicecommand" ;
		
		/**
		 * The edit and read charsets differ: UTF-16LE stores each basic-plane character in two
		 * bytes, low byte first, while UTF-8 uses one to four bytes. A byte offset in one encoding
		 * therefore does not line up with the other.
		 */
		public final static String SR_DEFAULT_EDIT_CHARSET 	= "UTF-16LE" ;
		public final static String SR_DEFAULT_READ_CHARSET 	= "UTF-8" ;
		
		public final static String SR_SAMSUNGPRINT 			= "com.sec.android.app.mobileprint" ;
		public final static String SR_SAMSUNGPRINT_INTENT 	= "com.sec.android.app.mobileprint.PRINT" ;
	}
	
	public interface Size {
		
		public final static int SIZE_DISPLAY_THRESHOLD 			= 800 ;  
		public final static int SIZE_VELOCITY 					= 50 ;
		public final static int SIZE_DISTANCE 					= 50 ;
		/**
		 * Each multiplier equals the dpi in its name divided by 72, rounded to two places. For
		 * example, 150 / 72 = 2.083 gives 2.08, and 600 / 72 = 8.333 gives 8.33.
		 */
		public final static float SIZE_DPI_MULTIPLIER_100 		= 1.39f ;
		public final static float SIZE_DPI_MULTIPLIER_150 		= 2.08f ;
		public final static float SIZE_DPI_MULTIPLIER_200 		= 2.78f ;
		public final static float SIZE_DPI_MULTIPLIER_300 		= 4.17f ;
		public final static float SIZE_DPI_MULTIPLIER_600 		= 8.33f ;
		public final static int SIZE_AUTOSCROLL_GAP				= 90 ;
		public final static int SIZE_BUFFER_HALF				= 3 ;
	 	public final static int SIZE_BLOCK 						= 3000 ;
	 	public final static int SIZE_TOUCH_OVERSCOPE_V 			= 40 ;
	 	public final static int SIZE_TOUCH_OVERSCOPE_H 			= 60 ;
	 	public final static int SIZE_FLING_RESTRICT_VELOCITY 	= 1000 ;
	 	public final static int SIZE_EDIT_LIMIT					= 10 ;
 
		public final static int SIZE_ENCODING_ROW_HEIGHT		= 65 ;
		
		/**
		 * 595 by 842 is an A4 sheet measured in points at 72 per inch, the same 72 base as the
		 * multipliers above. For example, 595 × 2.78 ≈ 1654 at 200 dpi.
		 */
		public final static int SIZE_PRINT_STANDARDWIDTH		= 595 ;
		public final static int SIZE_PRINT_STANDARDHEIGHT		= 842 ;
		 
		public final static int SIZE_FONT_PORT_WIDTH_CENTER		= 88 ;
		public final static int SIZE_FONT_PORT_WIDTH_SIDE		= 89 ;
		public final static int SIZE_FONT_LAND_WIDTH_CENTER		= 152 ;
		public final static int SIZE_FONT_LAND_WIDTH_SIDE		= 154 ;
		public final static int SIZE_FIND_EDIT_PORT_WIDTH 		= 221 ;
	 	public final static int SIZE_REPLACE_EDIT_PORT_WIDTH 	= 233 ;
	 	public final static int SIZE_FIND_EDIT_LAND_WIDTH 		= 541 ;
	 	public final static int SIZE_REPLACE_EDIT_LAND_WIDTH 	= 553 ;
		 
		public final static int SIZE_FONTSIZE_20				= 20 ;
		public final static int SIZE_FONTSIZE_16				= 16 ;
		public final static int SIZE_FONTSIZE_12				= 12 ;
		public final static int SIZE_FONTSIZE_11				= 11 ;
		public final static int SIZE_FONTSIZE_10				= 10 ;
		public final static int SIZE_FONTSIZE_9					= 9 ;
		public final static int SIZE_FONTSIZE_8					= 8 ;
	 	
		public final static int SIZE_SELECTIONIMAGE_HEIGHT		= 43 ;
		public final static int SIZE_SELECTIONIMAGE_WIDTH		= 25 ;
		
		public final static int SIZE_TOASTPOPUP_BUTTON_WIDTH	= 89 ;
		public final static int SIZE_TOASTPOPUP_BUTTON_HEIGHT	= 85 ;
			
		public final static int SIZE_TOUCH_SELECTION_BAR_WIDTH	= 3 ;
		public final static int SIZE_TOUCH_SELECTION_IMAGE_SIZE	= 42 ;
		public final static int SIZE_TOUCH_SELECTION_MARGIN 	= 15 ;
		/**
		 * 1440 twips make an inch, so at SIZE_DEFAULT_ENGINE_DPI of 200 one pixel is 1440 / 200 =
		 * 7.2 twips.
		 */
		public final static int SIZE_DEFAULT_TWIP_PER_INCH			= 1440 ; 
		public final static int SIZE_DEFAULT_ENGINE_DPI			= 200 ;
		
		public final static int SIZE_STACKCOUNT					= 10 ;

        public final static int SIZE_REPLACE_MAX_COUNT          = 100;
	}
	
	public interface Type {
		
		/**
		 * WIDTH/HEIGHT and HDPI/XHDPI both use 0 and 1, so they are separate selector sets and a
		 * value from one cannot be told apart from the other.
		 */
		public final static int TYPE_DISPLAYINFO_WIDTH			= 0 ;
		public final static int TYPE_DISPLAYINFO_HEIGHT			= 1 ;
		
		public final static int TYPE_DISPLAYINFO_HDPI			= 0 ;
		public final static int TYPE_DISPLAYINFO_XHDPI			= 1 ;
		
		public final static int TYPE_DEFAULT_FONT_SIZE			= 0 ;
		
		/**
		 * Indexes 0 to 5 run in the same order as the dpi figures in their names. Size has
		 * multipliers for the 100 to 600 entries and none for 72, whose ratio to the 72 base is 1.
		 */
		public final static int TYPE_DPIINFO_A4_72				= 0 ;
		public final static int TYPE_DPIINFO_A4_100				= 1 ;
		public final static int TYPE_DPIINFO_A4_150				= 2 ;
		public final static int TYPE_DPIINFO_A4_200				= 3 ;
		public final static int TYPE_DPIINFO_A4_300				= 4 ;
		public final static int TYPE_DPIINFO_A4_600				= 5 ;
		
		public final static int TYPE_TOASTPOPUP_LONG			= 0 ;
		public final static int TYPE_TOASTPOPUP_SHORT			= 1 ;
		
		/**
		 * Positions 0 to 5 form a two-row grid, top row then bottom, each row running left,
		 * center, right; 6 stands outside that grid.
		 */
		public final static int TYPE_TOASTPOPUP_UP_LEFT			= 0 ;
		public final static int TYPE_TOASTPOPUP_UP_CENTER		= 1 ;
		public final static int TYPE_TOASTPOPUP_UP_RIGHT		= 2 ;
		public final static int TYPE_TOASTPOPUP_DOWN_LEFT		= 3 ;
		public final static int TYPE_TOASTPOPUP_DOWN_CENTER		= 4 ;
		public final static int TYPE_TOASTPOPUP_DOWN_RIGHT		= 5 ;
		public final static int TYPE_TOASTPOPUP_MORE			= 6 ;
		
		public final static int TYPE_POPUPWINDOW_TOAST			= 0 ;
		public final static int TYPE_POPUPWINDOW_FINDREPLACE	= 1 ;
		public final static int TYPE_POPUPWINDOW_MOREPOPUP		= 2 ;
	
		public final static int TYPE_THEME_YELLOW				= 0 ;
		public final static int TYPE_THEME_LIGHTGRAY			= 1 ;		
		public final static int TYPE_THEME_BLACK				= 2 ;		

		public final static int TYPE_SEARCH_BY_GOOGLE			= 0 ;
		public final static int TYPE_SEARCH_BY_WIKI				= 1 ;	
		public final static int TYPE_SEARCH_BY_DICTIONARY		= 2 ;

		public final static int TYPE_FIND_NEXT_PROGRESS			= 0 ;
		public final static int TYPE_FIND_PREV_PROGRESS			= 1 ;
		public final static int TYPE_REPLACE_FIND_PROGRESS		= 2 ;
		
		/**
		 * These modes start at 1 rather than 0, unlike the other Type groups.
		 */
		public final static int TYPE_SHOW_TITLE_MODE 			= 1 ;
		public final static int TYPE_SHOW_FIND_MODE 			= 2 ;
		public final static int TYPE_SHOW_REPLACE_MODE 			= 3 ;
		public final static int TYPE_SHOW_TTS_MODE 				= 4 ;
	}
	
	public interface Flag {
		
		public final static int FLAG_REQUEST_PREFERENCE			= 1 ;
		
		/**
		 * -99 lies outside every other value in Flag, which range from -1 to 14, so it cannot
		 * collide with a flag declared here.
		 */
		public final static int FLAG_INVALID					= -99 ;
		
		/**
		 * Viewer modes use 1 and 2 and edit mode uses 0, so the three mode flags differ from one
		 * another. They still overlap other groups, for example FLAG_REQUEST_PREFERENCE is also 1.
		 */
		public final static int FLAG_VIEWERMODE					= 1 ;
		public final static int FLAG_VIEWERINEDITMODE			= 2 ;
		
		public final static int FLAG_EDITMODE					= 0 ;
		
		public final static int FLAG_ACTIONBAR_SAVE_EVENT		= 0 ;
		public final static int FLAG_ACTIONBAR_SAVEAS_EVENT		= 1 ;
		public final static int FLAG_ACTIONBAR_TTS_EVENT		= 2 ;
		public final static int FLAG_ACTIONBAR_PRINT_EVENT		= 3 ;
		public final static int FLAG_ACTIONBAR_NOT_INSTALLED	= 5 ;
		public final static int FLAG_ACTIONBAR_INSTALLED		= 6 ;
		public final static int FLAG_ACTIONBAR_HELP				= 7 ;
		public final static int FLAG_ACTIONBAR_INFO				= 8 ;
		/**
		 * SENDFILE is declared last but takes 4, filling the gap so the action bar events cover 0
		 * to 8 with no repeats; the find and replace options continue from 9 to 14.
		 */
		public final static int FLAG_ACTIONBAR_SENDFILE			= 4 ;
		
		public final static int FLAG_ACTIONBAR_FINDOPMATCHCASE	= 9 ;
		public final static int FLAG_ACTIONBAR_REPLACEOPMATCHCASE	= 10 ;
		public final static int FLAG_ACTIONBAR_FINDOPWHOLEWORD	= 11 ;
		public final static int FLAG_ACTIONBAR_REPLACEOPWHOLEWORD	= 12 ;
		public final static int FLAG_ACTIONBAR_FINDOPBTN		= 13 ;
		public final static int FLAG_ACTIONBAR_REPLACEOPBTN		= 14 ;
		
		/**
		 * Popup kinds restart at 0 and so overlap the action bar event numbers above; a handler
		 * has to know which group it received.
		 */
		public final static int FLAG_ACTIONBAR_POPUP_MENU		= 0 ;
		public final static int FLAG_ACTIONBAR_POPUP_FORMATICON	= 1 ;
		public final static int FLAG_ACTIONBAR_POPUP_FIND		= 2;
		public final static int FLAG_ACTIONBAR_POPUP_REPLACE	= 3 ;
		
		public final static int FLAG_ADAPTER_ENCODING			= 0 ;
		public final static int FLAG_ADAPTER_FONTTYPE			= 1 ;
		
		public final static int FLAG_PRINT_FAILED				= -1 ;
		
		public final static int FLAG_SAVE						= 0 ; // save
		public final static int FLAG_SAVE_N_FINISH				= 1 ; // save & finish
		public final static int FLAG_SAVE_TEMP					= 2 ; // temporary save
		public final static int FLAG_SAVE_EMAIL					= 3 ; // save for e-mail
		
		public final static int FLAG_TTSMODE_WHOLE				= 0 ;
		public final static int FLAG_TTSMODE_SELECTED			= 1 ;
		
		/**
		 * Update kinds start at 1, so 0 is not one of them.
		 */
		public final static int FLAG_SP_UPDATE_DELETE 		= 1 ;
		public final static int FLAG_SP_UPDATE_COPY			= 2 ;
		public final static int FLAG_SP_UPDATE_MOVE			= 3 ;
		
		public final static int FLAG_CLIPBOARD_DEFAULT		= 0 ;
		public final static int FLAG_CLIPBOARD_SAMSUNG		= 1 ;
		
		public final static int FLAG_ANIMATION_TOLEFT		= 0 ;
		public final static int FLAG_ANIMATION_TORIGHT		= 1 ;
		
	}
}
