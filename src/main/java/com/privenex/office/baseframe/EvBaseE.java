/*
 * Defines groups of integer codes, each group a nested interface of int constants, which other
 * code can pass around as event, dialog, toolbar and wheel identifiers. Nothing here runs: every
 * field is implicitly public, static and final, and each is a constant expression, so callers can
 * use them directly as switch case labels. Values repeat across groups: 5 is
 * MSG_RESULT_INSERTTABLE_ACTIVITY, POPUP_ROW_HEIGHT, eEV_ACTIONBAR_ZOOM_EVENT, eEV_CUSTOM_RIGHT
 * and eABT_EDIT_LASSO, so a code only has meaning together with the group it came from. Within
 * each group no two constants share a value, so a new entry must take a number that is unused in
 * its own group.
 */
package com.privenex.office.baseframe;

/**
 * Declared as an interface with no methods, so it carries only the nested constant groups; a class
 * that implements it inherits those member interfaces and can name them without qualifying them
 * with EvBaseE.
 */
public interface EvBaseE {

	/**
	 * Request and result codes, running without gaps from 4 to 46, then 50 alone and 60 to 62;
	 * values 0 to 3, 47 to 49 and 51 to 59 are free, and reusing a listed number would make two
	 * codes indistinguishable.
	 */
	public interface BaseActivityEventType{
		public static final int MSG_RESULT_INSERTIMAGE_ACTIVITY		= 4;
		public static final int MSG_RESULT_INSERTTABLE_ACTIVITY		= 5;
		public static final int MSG_REQUEST_THUMBNAIL_ACTIVITY		= 6;
		/**
		 * The MSG_REQUEST_ names share one number sequence with the MSG_RESULT_ names, so 6 and 7
		 * are taken for every code in this group, not only for requests.
		 */
		public static final int MSG_REQUEST_VIEWER_BOOKCLIP			= 7;
		public static final int MSG_RESULT_BOOKMARK_ACTIVITY		= 8;
		public static final int MSG_RESULT_SLIDE_LAYOUT_ACTIVITY	= 9;
		public static final int MSG_RESULT_SLIDE_LIST_ACTIVITY		= 10;
		public static final int MSG_RESULT_SLIDE_SHOW_ACTIVITY		= 11;
		public static final int MSG_RESULT_SAVEAS_ACTIVITY			= 12;
		public static final int MSG_RESULT_SETTING_ACTIVITY			= 13;
		public static final int MSG_RESULT_CAMERA_ACTIVITY			= 14;
		public static final int MSG_RESULT_PRINT_ACTIVITY				= 15;
		public static final int MSG_RESULT_TTS_ACTIVITY				= 16;
		public static final int MSG_RESULT_INSERT_GALLERY_ACTIVITY		= 17;
		public static final int MSG_RESULT_INSERT_CAMERA_ACTIVITY		= 18;
		public static final int MSG_RESULT_INSERT_GOOGLE_IMAGE_SEARCH_ACTIVITY		= 19;
		public static final int MSG_RESULT_INSERTHYPERLINK_ACTIVITY		= 20;
		public static final int MSG_RESULT_COLORPICKER_ACTIVITY		= 21;
		public static final int MSG_RESULT_COMMON_INPUTFIELD_ACTIVITY		= 22;
		public static final int MSG_RESULT_INSERT_CHART_ACTIVITY		= 23;
		public static final int MSG_RESULT_CHART_DATA_ACTIVITY		= 24;
		public static final int MSG_RESULT_SPLIT_CELL_ACTIVITY		= 25;
		public static final int MSG_RESULT_PDFBOOKMARK_ACTIVITY		= 26;
		public static final int MSG_RESULT_RESIZE_OBJECT				= 27;
		public static final int MSG_RESULT_ROTATE_OBJECT				= 28;
		public static final int MSG_RESULT_PDF_EXPORT_ACTIVITY		= 29;
		public static final int MSG_RESULT_PASSWORD_ACTIVITY			= 30;
		public static final int MSG_RESULT_WHEEL_BUTTON_ACTIVITY		= 31;
		public static final int MSG_RESULT_MANUAL_RESIZE				= 32;
		public static final int MSG_RESULT_PAGE_LAYOUT_ACTIVITY		= 33;
		public static final int MSG_RESULT_SHEET_MANAGE_ACTIVITY		= 34;
		public static final int MSG_RESULT_CONDITIONAL_FORMAT_ACTIVITY		= 35;
		public static final int MSG_RESULT_INSERT_SYMBOL_ACTIVITY		= 36;
		public static final int MSG_RESULT_VIDEO_ACTIVITY		= 37;
		
		public static final int MSG_RESULT_RECORDING_ACTIVITY		= 38;
		public static final int MSG_RESULT_HEADERFOOTER_ACTIVITY		= 39;
		
		public static final int MSG_RESULT_FULLSCREEN_VIDEO_ACTIVITY	= 40;
		public static final int MSG_RESULT_SLIDE_TRANSITION_ACTIVITY	= 41;
		public static final int MSG_RESULT_SLIDE_ANIMATION_ACTIVITY	= 42;
		public static final int MSG_RESULT_SLIDE_ANIMATION_ADD_ACTIVITY	= 43;
		public static final int MSG_RESULT_SLIDE_ANIMATION_EFFECT_ACTIVITY	= 44;
		public static final int MSG_RESULT_SLIDE_PREVIEW_ACTIVITY	= 45;
		public static final int MSG_RESULT_SHEET_CELLFORMAT_ACTIVITY	= 46;
		
		/**
		 * These last four entries are not contiguous with 46 or with each other in full: 50 stands
		 * alone, and 60 to 62 form their own run.
		 */
		public static final int MSG_RESULT_UPLOAD_WEBSTORAGE	= 50;
		public static final int MSG_RESULT_CREATE_ROOM_ACTIVITY		= 60;
		public static final int MSG_RESULT_CHANGE_DOCUMENT			= 61;
		public static final int MSG_RESULT_SEND_EMAIL_ACTIVITY		= 62;
	}
	
	/**
	 * Popup and dialog identifiers, contiguous from 0 through 56 with no holes, so the next free
	 * value is 57; the blank lines between blocks group entries by name but skip no numbers.
	 */
	public interface PopupDialogEventType{

		/**
		 * POPUP_NONE takes 0, which is also the default value of an int field that was never
		 * assigned, so such a field reads as no popup.
		 */
		public static final int POPUP_NONE						= 0;
		public static final int POPUP_NUMBER_NUMBERS			= 1;
		public static final int POPUP_NUMBER_CURRENCY				= 2;
		public static final int POPUP_NUMBER_PERCENT					= 3;
		public static final int POPUP_NUMBER_SCIENTIFIC			= 4;
		public static final int POPUP_ROW_HEIGHT					= 5;
		public static final int POPUP_COLUMN_WIDTH				= 6;
		public static final int POPUP_FONT_SIZE					= 7;
		public static final int POPUP_OTHERS_FONT_SIZE			= 8;
		public static final int POPUP_DIALOG_OPEN_PROGRESS		= 9;
		public static final int POPUP_DIALOG_SEARCH_PROGRESS	= 10;
		public static final int POPUP_DIALOG_SAVE_PROGRESS		= 11;
		public static final int POPUP_ZOOM_LIST					= 12;
		public static final int POPUP_NUMBERS_LIST				= 13;
		public static final int POPUP_INSERT_CELL_LIST			= 14;
		public static final int POPUP_DATE_LIST					= 15;
		public static final int POPUP_TIME_LIST					= 16;
		public static final int POPUP_FRACTION_LIST				= 17;
		public static final int POPUP_CLEAR_LIST				= 18;
		public static final int POPUP_DELETE_CELL_LIST			= 19;
		public static final int POPUP_DECIMAL_LIST				= 20;
		public static final int POPUP_SORT_TYPE_LIST_3			= 21;
		public static final int POPUP_SORT_DIRECTION_LIST		= 22;
		public static final int POPUP_CHART_LEGEND		= 23;
		public static final int POPUP_SAVE_CONFIRM		= 24;
		public static final int POPUP_2003_SAVE_CONFIRM		= 25;
		public static final int POPUP_DIALOG_PRINT_PROGRESS		= 26;
		public static final int POPUP_DIALOG_PRINT_PREV_PROGRESS		= 27;
		public static final int POPUP_DIALOG_PRINT_NOTICE		= 28;
		public static final int POPUP_TTS_SELECT_LANGUAGE		= 29;
		public static final int POPUP_PRINT_RANGE		= 30;
		public static final int POPUP_LOSE_COLUMN_INFO		= 31;
		public static final int POPUP_DIALOG_SENDFILE		= 32;
		public static final int POPUP_INSERT_IMAGE		= 33;
		public static final int POPUP_SHEET_RENAME		= 34;
		public static final int POPUP_SHEET_MERGE_CELL		= 35;
		public static final int POPUP_SHEET_LOAD_COMPLETE		= 36;
		public static final int POPUP_SLIDE_SHOW_DRAW_CONFORM		= 37;
		public static final int POPUP_SLIDE_SHOW_SAVE_CONFORM		= 38;
		public static final int POPUP_SLIDE_SHOW_SETTINGS		= 39;
		
		public static final int POPUP_PROTECT_WRITE_PASSWORD_ONLY		= 40;
		public static final int POPUP_PROTECT_READ_PASSWORD_ONLY		= 41;
		
		public static final int POPUP_NFC_PARTITIAL_SAVED  = 42;
		public static final int POPUP_NFC_NOT_SAVED  = 43;
		
		public static final int POPUP_PAGE_LAYOUT_PROGRESS	= 44;
		
		public static final int POPUP_DIALOG_SEARCH	= 45;
		public static final int POPUP_DOWNLOAD_PROGRESS	= 46;
		public static final int POPUP_WORD_VIEWMODE	= 47;
		public static final int POPUP_SLIDE_VIEWMODE	= 48;
		public static final int POPUP_LAYOUT	= 49;
		public static final int POPUP_TABLE_INSERT_CELL	= 50;
		public static final int POPUP_DIALOG_PDF_EXPORT	= 51;
		public static final int POPUP_SEND_EMAIL	= 52;
		public static final int POPUP_MORE_SEARCH_MENU	= 53;
		public static final int POPUP_MORE_REPACE_IMAGE	= 54;
		
		public static final int POPUP_DIALOG_ERROR	= 55;
		public static final int POPUP_DIALOG_AUTO_RECOVERY	= 56;
		
	}
	
	/**
	 * Action bar event codes whose declaration order does not follow numeric order, because
	 * entries jump forward and back, so the last line is not the highest value. Finding a free
	 * number therefore means checking the whole list rather than the tail. Values in use lie
	 * between 1 and 291 with many holes.
	 */
	public interface EV_ACTIONBAR_EVENT {
		/**
		 * Values 1 to 9 are consecutive; 10 to 15 are not used by any entry in this group.
		 */
		public static final int eEV_ACTIONBAR_SAVE_EVENT			= 1;
		public static final int eEV_ACTIONBAR_PDF_EVENT			= 2;
		public static final int eEV_ACTIONBAR_SAVEAS_EVENT		= 3;
		public static final int eEV_ACTIONBAR_FIND_REPLACE_EVENT	= 4;
		public static final int eEV_ACTIONBAR_ZOOM_EVENT			= 5;
		public static final int eEV_ACTIONBAR_FULL_WIDTH_EVENT	= 6;
		public static final int eEV_ACTIONBAR_TTS_EVENT			= 7;
		public static final int eEV_ACTIONBAR_MEMO_EVENT			= 8;
		public static final int eEV_ACTIONBAR_PAGE_LAYOUT_EVENT	= 9;
		public static final int eEV_ACTIONBAR_ROW_EVENT			= 21;
		public static final int eEV_ACTIONBAR_CELL_EVENT			= 22;
		public static final int eEV_ACTIONBAR_GALLERY_EVENT		= 23;
		public static final int eEV_ACTIONBAR_CAMERA_EVENT		= 24;
		public static final int eEV_ACTIONBAR_TEXTBOX_EVENT		= 25;
		/**
		 * This run descends from 19 to 16 and then returns to 20, so 16 through 25 are all taken
		 * while 10 to 15 below them stay free.
		 */
		public static final int eEV_ACTIONBAR_CHART_EVENT		= 19;
		public static final int eEV_ACTIONBAR_TABLE_EVENT		= 18;
		public static final int eEV_ACTIONBAR_SHAPE_EVENT		= 17;
		public static final int eEV_ACTIONBAR_HYPERLINK_EVENT	= 16;
		public static final int eEV_ACTIONBAR_COLUMNS_EVENT		= 20;
		/**
		 * 38 down to 32 are declared in descending order and 39 to 41 follow; together with 16 to
		 * 25 they cover 16 through 41 except 26 to 31.
		 */
		public static final int eEV_ACTIONBAR_FILTER_EVENT		= 38;
		public static final int eEV_ACTIONBAR_SORT_EVENT			= 37;
		public static final int eEV_ACTIONBAR_RECALCULATION_EVENT 	= 36;
		public static final int eEV_ACTIONBAR_FREEZE_FRAME_EVENT 	= 35;
		public static final int eEV_ACTIONBAR_PROTECT_SHEET_EVENT 	= 34;
		public static final int eEV_ACTIONBAR_MANAGE_SHEET_EVENT 	= 33;
		public static final int eEV_ACTIONBAR_ADD_SHEET_EVENT 		= 32;
		public static final int eEV_ACTIONBAR_SLIDESHOW_EVENT 		= 39;
		public static final int eEV_ACTIONBAR_MANAGE_SLIDE_EVENT 	= 40;
		public static final int eEV_ACTIONBAR_SINGLE_SLIDE_VIEW_OFF_EVENT 	= 41;
		/**
		 * 48 follows 41 directly, leaving 42 to 47 unused.
		 */
		public static final int eEV_ACTIONBAR_SINGLE_SLIDE_NOTE_EVENT 	= 48;
		public static final int eEV_ACTIONBAR_FREEDRAW_EVENT 	= 49;
		public static final int eEV_ACTIONBAR_COMMON_INPUT_EVENT 	= 50;
		public static final int eEV_ACTIONBAR_COLOR_PINCKER_EVENT 	= 51;
		public static final int eEV_ACTIONBAR_BOOKMARK_EVENT = 52;
		public static final int eEV_ACTIONBAR_ANNOTATION_EVENT = 53;
		public static final int eEV_ACTIONBAR_NUMBERS_LIST_EVENT = 54;
		public static final int eEV_ACTIONBAR_NUMBERS_LIST_CURRENCY_EVENT = 55;
		public static final int eEV_ACTIONBAR_REFLOW_EVENT = 56;
		public static final int eEV_ACTIONBAR_SPLIT_EVENT = 57;
		/**
		 * 66 is declared before 64, 65 and 67; 58 to 63 are unused, so in numeric order the value
		 * after the 57 of eEV_ACTIONBAR_SPLIT_EVENT is 64.
		 */
		public static final int eEV_ACTIONBAR_SHEET_INPUT_EVENT = 66;
		public static final int eEV_ACTIONBAR_RESIZE_IMAGE_EVENT = 64;
		public static final int eEV_ACTIONBAR_TTS_STOP_EVENT = 65;
		public static final int eEV_ACTIONBAR_ROTATE_IMAGE_EVENT = 67;
		public static final int eEV_ACTIONBAR_MASK_EVENT = 68;
		public static final int eEV_ACTIONBAR_MASK_END_EVENT = 69;
		public static final int eEV_ACTIONBAR_PASSWORD_EVENT = 70;
		public static final int eEV_ACTIONBAR_COMMON_NUMBER_INPUT_EVENT = 71;
		public static final int eEV_ACTIONBAR_NUMBERS_LIST_DATE_EVENT = 72;
		/**
		 * The matching end event jumps from 73 to 80, so 74 to 79 are free.
		 */
		public static final int eEV_ACTIONBAR_SHAPE_DRWAING_EVENT = 73;
		public static final int eEV_ACTIONBAR_SHAPE_DRWAING_END_EVENT = 80;
		public static final int eEV_ACTIONBAR_PRINT_EVENT = 81;
		public static final int eEV_ACTIONBAR_MULTI_SELECTION_EVENT = 82;
		public static final int eEV_ACTIONBAR_MULTI_SELECTION_END_EVENT = 83;
		public static final int eEV_ACTIONBAR_FREEDRAW_END_EVENT = 84;
		public static final int eEV_ACTIONBAR_INSERT_SLIDE_EVENT = 85;
		public static final int eEV_ACTIONBAR_ANNOTATION_LIST_TITLE_EVENT = 86;
		public static final int eEV_ACTIONBAR_ABOUT_EVENT = 87;
		public static final int eEV_ACTIONBAR_EMAIL_EVENT = 88;
		public static final int eEV_ACTIONBAR_SYMBOL_EVENT = 89;
		/**
		 * 99 down to 96 are again declared in descending order; 90 to 95 stay free, and 100 and
		 * 101 continue upward with 102 skipped.
		 */
		public static final int eEV_ACTIONBAR_TABLEOFCONTENT_LIST_EVENT = 99;
		public static final int eEV_ACTIONBAR_HELP_EVENT = 98;
		public static final int eEV_ACTIONBAR_RULER_EVENT = 97;
		public static final int eEV_ACTIONBAR_FOOTNOTE_EVENT = 96;
		public static final int eEV_ACTIONBAR_CONDITIONAL_FORMAT = 100;
		public static final int eEV_ACTIONBAR_VIDEO_EVENT	= 101;
		public static final int eEV_ACTIONBAR_ANNOTATION_LIST_EVENT	= 103;
		public static final int eEV_ACTIONBAR_PRINTACCOUNT_EVENT	= 104;
		/**
		 * The draw event at 105 and its end event at 112 leave 106 to 111 free, the same shape as
		 * the 73 and 80 pair; 118 and 122 to 127 are also unused.
		 */
		public static final int eEV_ACTIONBAR_TABLE_DRAW_EVENT	= 105;
		public static final int eEV_ACTIONBAR_TABLE_DRAW_END_EVENT	= 112;
		public static final int eEV_ACTIONBAR_TABLE_EREASE_EVENT	= 113;
		public static final int eEV_ACTIONBAR_PAGE_ANIMATION_EVENT = 114;
		public static final int eEV_ACTIONBAR_RECORDING_EVENT = 115;
		public static final int eEV_ACTIONBAR_TEXTBOX_HORI_EVENT = 116;
		public static final int eEV_ACTIONBAR_TEXTBOX_VERTI_EVENT = 117;
		public static final int eEV_ACTIONBAR_VIEWMODE_EVENT = 119;
		public static final int eEV_ACTIONBAR_RULER_END_EVENT = 120;
		public static final int eEV_ACTIONBAR_LASSO_EVENT = 121;
		/**
		 * 128 is followed by 130, while 129 and 131 are declared after it, so all of 128 to 131
		 * are taken even though they appear out of order.
		 */
		public static final int eEV_ACTIONBAR_BROADCAST_EVENT = 128;
		public static final int eEV_ACTIONBAR_PENDRAW_EVENT = 130;

		public static final int eEV_ACTIONBAR_DOUBLELAYOUT_EVENT = 129;
		public static final int eEV_ACTIONBAR_LAYOUT_EVENT = 131;

		public static final int eEV_ACTIONBAR_PDF_HIGHLIGHT_EVENT = 132;
		public static final int eEV_ACTIONBAR_PDF_UNDERLINE_EVENT = 133;
		public static final int eEV_ACTIONBAR_PDF_STRIKEOUT_EVENT = 134;
		public static final int eEV_ACTIONBAR_PDF_RANTANGLE_EVENT	= 135;
		public static final int eEV_ACTIONBAR_PDF_OVAL_EVENT		= 136;
		public static final int eEV_ACTIONBAR_PDF_ARROW_EVENT 		= 137;
		
		/**
		 * 144 follows 137, leaving 138 to 143 free; 144 through 152 then run without holes.
		 */
		public static final int eEV_ACTIONBAR_PDF_LINE_EVENT = 144;
		public static final int eEV_ACTIONBAR_MULTISELECT_GROUP_EVENT = 145;
		public static final int eEV_ACTIONBAR_ADD_PRINT_ACCOUNT_EVENT = 146;
		public static final int eEV_ACTIONBAR_PAGE_NUMBER_EVENT = 147;
		public static final int eEV_ACTIONBAR_SLIDE_TRANSITION_EVENT = 148;
				public static final int eEV_ACTIONBAR_SLIDE_TRANSITION_END_EVENT = 149;
				public static final int eEV_ACTIONBAR_SINGLE_LAYOUT_EVENT = 150;
				public static final int eEV_ACTIONBAR_CONTINUOUS_LAYOUT_EVENT = 151;
		
		public static final int eEV_ACTIONBAR_SLIDE_ANIMATION_EVENT	= 152;
		/**
		 * 280 is declared here, ahead of the 256 to 279 block below it; it sits between the 279 of
		 * eEV_ACTIONBAR_FREEDRAW_PANNING_EVENT and the 281 of
		 * eEV_ACTIONBAR_HEADERFOOTER_DIFF_FIRST_PAGE, so that stretch is fully used.
		 */
		public static final int eEV_ACTIONBAR_CHANGE_VIEWMODE_EVENT	= 280;
		
				/**
				 * 256 to 265 run without holes, 266 to 271 are skipped, and 272 to 279 continue;
				 * 153 to 255 hold no entry in this group.
				 */
				public static final int eEV_ACTIONBAR_SLIDE_ANIMATION_ADD_EVENT	= 256;
				public static final int eEV_ACTIONBAR_SLIDE_ANIMATION_EFFECT_EVENT	= 257;
				public static final int eEV_ACTIONBAR_SPELL_CHECK_EVENT	= 258;
				public static final int eEV_ACTIONBAR_EDIT_PRINT_ACCOUNT_EVENT	= 259;
				public static final int eEV_ACTIONBAR_CHART_DATA_RANGE_EVENT	= 260;
				public static final int eEV_ACTIONBAR_CHART_DATA_RANGE_END_EVENT	= 261;
				public static final int eEV_ACTIONBAR_ALIGNMENT_EVENT = 262;
				public static final int eEV_ACTIONBAR_PENDRAW_PEN_EVENT = 263;
				public static final int eEV_ACTIONBAR_PENDRAW_PEN_OPTION_EVENT = 264;
				public static final int eEV_ACTIONBAR_PENDRAW_LASSO_EVENT = 265;

				public static final int eEV_ACTIONBAR_PENDRAW_ERASE_EVENT = 272;
				public static final int eEV_ACTIONBAR_PENDRAW_ERASEALL_EVENT = 273;

		
				public static final int eEV_ACTIONBAR_FREEDRAW_STICKYNOTE_EVENT = 274;
				public static final int eEV_ACTIONBAR_FREEDRAW_TEXT_EVENT = 275;
				public static final int eEV_ACTIONBAR_FREEDRAW_SHAPE_EVENT = 276;
				public static final int eEV_ACTIONBAR_FREEDRAW_FREELINE_EVENT = 277;
				public static final int eEV_ACTIONBAR_FREEDRAW_LASSO_EVENT = 278;
				public static final int eEV_ACTIONBAR_FREEDRAW_PANNING_EVENT = 279;
				/**
				 * 291 is declared before 281 and 288 to 290, but it is the highest value in the
				 * group; 282 to 287 are free.
				 */
				public static final int eEV_ACTIONBAR_ENDPENDRAW_EVENT = 291;

		
				public static final int eEV_ACTIONBAR_HEADERFOOTER_DIFF_FIRST_PAGE	= 281;

				public static final int eEV_ACTIONBAR_HEADERFOOTER_DIFF_ODD_EVEN_PAGES	= 288;
				public static final int eEV_ACTIONBAR_HEADERFOOTER_LINK_TO_PREV_HEADER	= 289;
				public static final int eEV_ACTIONBAR_HEADERFOOTER_LINK_TO_PREV_FOOTER	= 290;
	}
	
	/**
	 * Button kinds for the action bar, with 0 as the none value, matching the default of an unset
	 * int.
	 */
	public interface EV_ACTIONBAR_TYPE {
		public static final int eEV_ACTIONBAR_BUTTON_NONE		= 0;
		public static final int eEV_ACTIONBAR_BUTTON_TEXT		= 1;
		public static final int eEV_ACTIONBAR_BUTTON_BUTTON	= 2;
	}
	
	/**
	 * Five consecutive kinds starting at 0. Here 0 is eEV_HEAERFOOTER rather than a none value, so
	 * an int field left at its default reads as that kind.
	 */
	public interface EV_ETC_TYPE {
		public static final int eEV_HEAERFOOTER = 0;
		public static final int eEV_HYPERLINK 	= 1;	
		public static final int eEV_BOOKMARK 	= 2;
		public static final int eEV_FOOTNOTE 	= 3;
		public static final int eEV_ENDNOTE 		= 4;
	}
	
	/**
	 * Wheel button kinds, consecutive from 0 to 18 and then from 22 to 32, with 19 to 21 not
	 * assigned.
	 */
	public interface EV_WHEEL_BUTTON_TYPE {
		public static final int eEV_TABLE_COL = 0;
		public static final int eEV_TABLE_ROW = 1;
		public static final int eEV_CUSTOM_TOP	= 2;
		public static final int eEV_CUSTOM_BOTTOM	= 3;
		public static final int eEV_CUSTOM_LEFT	= 4;
		public static final int eEV_CUSTOM_RIGHT	= 5;
		public static final int eEV_SHEET_NUMBER_DECIMAL_PLACES = 6;
		public static final int eEV_PANEL_FONT_SIZE = 7;
		public static final int eEV_WHEEL_LINE_SPACING = 8;
		public static final int eEV_WHEEL_PARA_BEFORE = 9;
		public static final int eEV_WHEEL_PARA_AFTER = 10;
		public static final int eEV_WHEEL_PARA_LEFT = 11;
		public static final int eEV_WHEEL_PARA_RIGHT = 12;
		public static final int eEV_WHEEL_PARA_FIRST_LINE = 13;
		public static final int eEV_WHEEL_IMAGE_BRIGHT = 14;
		public static final int eEV_WHEEL_IMAGE_CONTRAST = 15;
		public static final int eEV_WHEEL_REFLECT_TRANS = 16;
		public static final int eEV_WHEEL_REFLECT_SIZE = 17;
		public static final int eEV_WHEEL_NEON_SIZE = 18;
		
		/**
		 * The LINE_WIDTH entries form one contiguous run from 22 to 28, one for each object kind
		 * in their names.
		 */
		public static final int eEV_WHEEL_LINE_LINE_WIDTH = 22;
		public static final int eEV_WHEEL_SHAPE_LINE_WIDTH = 23;
		public static final int eEV_WHEEL_VIDEO_LINE_WIDTH = 24;
		public static final int eEV_WHEEL_CELL_LINE_WIDTH = 25;
		public static final int eEV_WHEEL_SHEET_CELL_LINE_WIDTH = 26;
		public static final int eEV_WHEEL_TABLE_LINE_WIDTH = 27;
		public static final int eEV_WHEEL_IMAGE_LINE_WIDTH = 28;
		public static final int eEV_WHEEL_PRINT_COPY_COUNT = 29;

		/**
		 * 30 to 32 continue directly after the 29 of eEV_WHEEL_PRINT_COPY_COUNT, so 32 is the
		 * highest value in this group.
		 */
		public static final int eEV_WHEEL_MARKER_THICKNESS = 30;
		public static final int eEV_WHEEL_SHAPE_OPACITY = 31;
		public static final int eEV_WHEEL_3DFORMAT_DEPTH = 32;
	}
	
	/**
	 * Table drawing modes, where 0 is the none value, so a default int means that no drawing mode
	 * is set.
	 */
	public interface EV_TABLE_DRAW {
		public static final int eEV_TABLE_DRAW_NONE = 0;
		public static final int eEV_TABLE_DRAW_CELL = 1;
		public static final int eEV_TABLE_DRAW_EREASE = 2;
	}

	/**
	 * Toolbar tool identifiers grouped in blocks by name prefix, with eABT_NONE at 0, EDIT in 1 to
	 * 6, PEN in 11 to 15 and PDF in 21 to 26. The free values 7 to 10 and 16 to 20 leave room for
	 * four more EDIT entries and five more PEN entries before a block would reach the next one.
	 */
	public interface EV_ACTIONBAR_TOOLBAR {
		public static final int eABT_NONE = 0;
		public static final int eABT_EDIT_DRAW_SHAPE = 1;
		public static final int eABT_EDIT_DRAW_TABLE = 2;
		public static final int eABT_EDIT_DELETE_TABLE = 3;
		public static final int eABT_EDIT_ALIGNMENT = 4;
		public static final int eABT_EDIT_LASSO = 5;
		public static final int eABT_EDIT_PANNING = 6;
		public static final int eABT_PEN_DRAW_PEN = 11;
		public static final int eABT_PEN_LASSO = 12;
		public static final int eABT_PEN_EREASE = 13;
		public static final int eABT_PEN_EREASE_ALL = 14;
		public static final int eABT_PEN_PANNING = 15;
		
		/**
		 * The PDF block starts at 21 and ends at 26; no entry lies above 26, so a new PDF tool can
		 * take 27 without touching another block.
		 */
		public static final int eABT_PDF_STITY_NOTE			= 21;
		public static final int eABT_PDF_TEXT_ANNOT			= 22;
		public static final int eABT_PDF_SHAPE_ANNOT			= 23;

		public static final int eABT_PDF_FREE_LINE_ANNOT	= 24;
		public static final int eABT_PDF_LASSO				= 25;
		public static final int eABT_PDF_PANNING			= 26;

		
	}
	
}
