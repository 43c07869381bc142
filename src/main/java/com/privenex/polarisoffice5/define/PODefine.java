/*
 * Groups the app's shared constants into nested classes by use: menu item ids, input action kinds,
 * Intent extra keys, dialog kinds, activity result and request codes, and list types. Each class
 * is its own numbering space, so equal values in different classes mean different things. Several
 * classes reserve -1 as NONE. Callers compare against these constants rather than literals, so
 * changing a value changes what sender and receiver agree on.
 */
package com.privenex.polarisoffice5.define;

public interface PODefine
{
	/**
	 * Menu item ids, grouped in ranges by where the item appears: 1-12 top menu, 0 and 20-50 file
	 * actions, 60-65 selection bar, 91-92 selection, 99-100 working menu. Every value in the class
	 * is distinct, so one switch can handle them all; keep new ids out of the used ranges.
	 */
	public static class MenuId {
		/**
		 * -1 marks no menu item. 0 is taken by NEW_FORM, so 0 cannot serve as an empty value here.
		 */
		public static final int 					NONE = -1;
		
		// Top
		public static final int						NEW_FOLDER = 1; 		// 폴더 추가
		public static final int						SEARCH_FILE = 2; 		// 문서 찾기
		public static final int						MANAGE_FILE = 3; 		// 파일 관리
		public static final int						UPLOAD = 4; 			// 업로드
		public static final int						REFRESH = 5; 			// 다시불러오기
		public static final int						SORTBY = 6; 			// 솔트바이
		public static final int						HELP = 7; 				// 도움말
		public static final int						SETTINGS = 8; 			// 설정
		public static final int						SYNC_FOLDER = 9; 		// 동기화
		public static final int						SYNC_CANCEL = 10; 		// 동기화 취소
		public static final int						DEFAULT_VIEW = 11; 		// 기본보기방식
		public static final int						AUTO_RECOVERY = 12;		// 자동복구
		
		// SelectBar
		public static final int						MOVE_STORAGE = 60; 		// 폴더이동 - 단말 저장소
		public static final int						MOVE_LOCAL = 61; 		// 폴더이동 - SD카드
		public static final int						MOVE_CLOUD = 62; 		// 폴더이동 - 클라우드
		public static final int						MOVE_ALLTYPES = 63; 	// 문서타입 - 전체
		public static final int						MOVE_TYPES = 64; 		// 문서타입 - 종류
		public static final int						MOVE_FAVORITE = 65; 	// 문서타입 - 즐겨찾기
		
		// File
		public static final int						NEW_FORM = 0;
		public static final int						NEW_DOC = 20; 			// 문서만들기
		public static final int						NEW_DOCX = 21; 			// 문서만들기
		public static final int						NEW_XLS = 22; 			// 시트만들기
		public static final int						NEW_XLSX = 23; 			// 시트만들기
		public static final int						NEW_PPT = 24; 			// 프레젠테이션
		public static final int						NEW_PPTX = 25; 			// 프레젠테이션
		public static final int						NEW_TEXT = 26; 			// 텍스트만들기
		public static final int						NEW_TEMPLATE = 27; 		// 양식문서
		public static final int						SORT_NAME = 30; 		// 정렬 - 이름순
		public static final int						SORT_DATE = 31; 		// 정렬 - 최근순
		public static final int						SORT_SIZE = 32; 		// 정렬 - 크기순
		public static final int						SORT_PATH = 33; 		// 정렬 - 경로별
		public static final int						SORT_TYPE = 34; 		// 정렬 - 종류별
		public static final int						SORT_RECENT = 35; 		// 정렬 - 최근 사용순
		/**
		 * Declared among the sort and search ids, but it holds 50, outside the sort run (30-35)
		 * and the search run (40-44).
		 */
		public static final int						CHANGE_CHARSET = 50; 	// 텍스트 문서 한글 인코딩 설정
		public static final int						SEARCH_DOC = 40; 		// 문서 검색
		public static final int						SEARCH_XLS = 41; 		// 스프레드 시트 검색
		public static final int						SEARCH_PPT = 42; 		// 프레젠테이션 검색
		public static final int						SEARCH_PDF = 43; 		// PDF 검색
		public static final int						SEARCH_TXT = 44; 		// 텍스트 검색
		public static final int						SELECT_ALL = 91;		// 모두선택
		public static final int						UNSELECT_ALL = 92;		// 선택해제
		
		// Working
		public static final int						MENU_MORE = 99; 		// 메뉴 더보기 
		public static final int						MENU_SAVE_TEST = 100;	// 저장하기(Test)
		
	}
	
	/**
	 * Kinds of input an action asks for, numbered from 0. These numbers are independent of
	 * DialogType, where renaming a file is 5 rather than 2.
	 */
	public static class ActionType {
		public static final int 					NONE = -1;
		public static final int						CREATE_FOLDER = 0;
		public static final int						RENAME_FOLDER = 1;
		public static final int						RENAME_FILE = 2;
		public static final int						UNZIP_INPUT_PASSWORD = 3;
	}
	
	/**
	 * Keys for Intent extras. Every key string begins with key_, and sender and receiver must use
	 * the same constant for a value to be found.
	 */
	public static class ExtraKey
	{
		// Intent Extra (Intent Key)
		public static final String 					CURRENT_TAB = "key_current_tab";
		public static final String					TAB_INDEX = "key_tab_index";
		/**
		 * The stored key string is key_action_type; any code that reads this extra by literal
		 * instead of through this constant must use that spelling.
		 */
		public static final String					DIALOG_TYPE = "key_action_type";
		public static final String					MENU_ID = "key_menu_id";
		
		// Account
		public static final String 					SERVICE_TYPE = "key_service_type";
		public static final String 					IS_ROOT = "key_is_root";
		public static final String 					IS_ACCOUNT = "key_is_account";
		public static final String 					STORAGE_PATH = "key_storage_path";
		public static final String 					STORAGE_TYPE = "key_storage_type";
		public static final String 					STORAGE_FILE = "key_storage_file";
		public static final String 					ACCOUNT_ID = "key_account_id";
		public static final String 					ACCOUNT_TOKEN1 = "key_account_token1";
		public static final String 					ACCOUNT_TOKEN2 = "key_account_token2";
		public static final String 					ACCOUNT_NICKNAME = "key_account_nickname";
		public static final String 					SHOW_TIME= "key_show_time";
		public static final String 					LIST_TYPE= "key_list_type";
		public static final String 					FILELIST_ITEM= "key_filelist_item";
		
		// File Info
		public static final String 					FILE_PATH = "key_file_path";
		public static final String 					FILE_NAME = "key_file_name";
		public static final String 					FILE_ID = "key_file_id";
		public static final String 					FILE_EXT = "key_file_ext";
		public static final String 					FILE_WEBEXT = "key_file_web_ext";
		
		// Extra Data
		public static final String					WEB_TITLE = "key_web_title";
		public static final String					WEB_URL = "key_web_url";
	
		// Search
		public static final String					SEARCH_TYPE = "key_search_type";
		public static final String					SEARCH_KEY = "key_search_key";
		public static final String					SEARCH_PATH = "key_search_path";
		
		// Zip
		public static final String					ZIP_FILE = "key_zip_file";
		public static final String					ZIP_CHARSET = "key_zip_charset";
		public static final String					ZIP_MOVE = "key_zip_move";
	}
	
	/**
	 * Kinds of confirmation or input dialog, numbered 0 to 8, with -1 as NONE.
	 */
	public static class DialogType {
		public static final int 					NONE = -1;
		
		public static final int						DELETE_FILE = 0;
		public static final int						CLEAR_HISTORY = 1;
		public static final int						DELETE_FAVORITE = 2;
		public static final int						REMOVE_ACCOUNT = 3;
		public static final int						SELVAS_SYNC = 4;
		public static final int						RENAME_FILE = 5;
		public static final int						RENAME_FOLDER = 6;
		public static final int						CREATE_FOLDER = 7;
		public static final int						USE_NETWORK = 8;
	}	

	/**
	 * Activity result codes offset from 0x1000 (4096), so they sit far from Android's standard
	 * RESULT_OK (-1), RESULT_CANCELED (0) and RESULT_FIRST_USER (1). RESULT_MOVE_STORAGE is 4096
	 * and RESULT_CHANGE_DOCUMENT is 4196, leaving the offsets between 5 and 100 free.
	 */
	public static class Result {
		private static final int					POResult = 0x1000;
		
		public static final int						RESULT_MOVE_STORAGE = POResult + 0;
		public static final int						RESULT_GOTO_FOLDER = POResult + 1;
		public static final int						RESULT_FILE_SYNC_OK = POResult + 2;
		public static final int						RESULT_FILE_SYNC_CANCEL = POResult + 3;
		public static final int						RESULT_FILE_SYNC_FAIL = POResult + 4;
		public static final int						RESULT_ADD_DEVICE_CLOUD = POResult + 5;
		public static final int						RESULT_CHANGE_DOCUMENT = POResult + 100;
	}	
	
	/**
	 * List or tab types, numbered 0 to 7, with -1 as NONE.
	 */
	public static class Type {
		public static final int 					NONE = -1;
		public static final int						RECENT = 0;
		public static final int						BROWSER = 1;
		public static final int						CLOUDS = 2;
		public static final int						ALLTYPES = 3;
		public static final int						TYPES = 4;
		public static final int						FAVORITE = 5;
		public static final int						TEMPLATE = 6;
		public static final int						BROADCAST = 7;
	}
	
	/**
	 * Request codes for starting screens that return a result. They share the 0x1000 base with
	 * Result, so DIALOG_SHOW_LOGO and RESULT_MOVE_STORAGE are both 4096; compare a code only
	 * against the kind of code it is. Offsets are grouped roughly by tens, from startup dialogs at
	 * 0-3 to test saving at 130. All are distinct, spanning 4096 to 4226.
	 */
	public static class Request {
		private static final int					PORequest = 0x1000;

		public static final int						DIALOG_SHOW_LOGO = PORequest + 0;
		public static final int						DIALOG_USER_REGIST = PORequest + 1;
		public static final int						DIALOG_ADD_ACCOUNT = PORequest + 2;
		public static final int						DIALOG_AUTO_RECOVERY = PORequest + 3;
		public static final int						DIALOG_MAIN_BROWSER = PORequest + 10;
		public static final int						DIALOG_MAIN_CLOUDS = PORequest + 11;
		public static final int						DIALOG_MAIN_TYPES = PORequest + 12;
		public static final int						DIALOG_MAIN_ALLTYPES = PORequest + 13;
		public static final int						DIALOG_MAIN_FAVORITE = PORequest + 14;
		public static final int						DIALOG_MAIN_BROADCAST = PORequest + 15;
		public static final int						DIALOG_OPEN_DOCUMENT = PORequest + 20;
		public static final int						DIALOG_OPEN_SETTINGS = PORequest + 21;
		public static final int						DIALOG_OPEN_EXTRACT = PORequest + 22;
		public static final int						DIALOG_OPEN_SEARCH = PORequest + 23;
		public static final int						DIALOG_MENU_SORTBY = PORequest + 51;
		public static final int						DIALOG_MENU_CHARSET = PORequest + 52;
		/**
		 * Declared after offsets 51 and 52 but holds 50, so declaration order does not follow
		 * value order; check the whole list for a free offset before adding one.
		 */
		public static final int						DIALOG_MENU_NEW_FORM = PORequest + 50;
		public static final int						DIALOG_TEMPLATE_LIST = PORequest + 60;
		public static final int						DIALOG_MANAGE_FILES = PORequest + 30;
		public static final int						DIALOG_COPY_FOLDER = PORequest + 31;
		public static final int						DIALOG_MOVE_FOLDER = PORequest + 32;
		public static final int						DIALOG_DOWNLOAD_FOLDER = PORequest + 33;
		public static final int						DIALOG_UPLOAD_FILE= PORequest + 34;
		public static final int						DIALOG_RENAME_FILE = PORequest + 41;
		/**
		 * Holds offset 40 although declared after 41, the same out-of-order pattern as the menu
		 * group.
		 */
		public static final int						DIALOG_CREATE_FOLDER = PORequest + 40;
		public static final int						DIALOG_INPUT_PASSWORD = PORequest + 42;
		public static final int						DIALOG_START_FOLDER = PORequest + 80;
		public static final int						DIALOG_INSTALL_SERVICE = PORequest + 70;
		public static final int						DIALOG_CREATE_ROOM = PORequest + 103;
		public static final int						DIALOG_ENTER_BROADCAST = PORequest + 104;
		public static final int						DIALOG_SELECT_FILE = PORequest + 102;
		public static final int						DIALOG_SETTING_WIFI = PORequest + 100;
		public static final int						DIALOG_SETTING_BLUTHOOTH = PORequest + 101;
		
		public static final int						POPUP_CONFIRM_PASSWORD = PORequest + 110;
		
		public static final int						REQUEST_BLUETOOTH_ENABLE = PORequest + 120;
		public static final int						REQUEST_BROADCAST_START = PORequest + 121;
		public static final int						REQUEST_BROADCAST_SLIDESHOW = PORequest + 122;
		
		/**
		 * Sits alone at offset 130, above the broadcast codes at 120-122.
		 */
		public static final int						AUTO_SAVE_TEST = PORequest + 130;

	}
}
