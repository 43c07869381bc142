/*
 * Answers build-time questions about which features, file types and paths are in effect. Most
 * switches are methods returning fixed values, while a few consult the device through a Context (a
 * system feature, an installed package) and return false when that Context is null. The MIME and
 * extension checks scan fixed lowercase tables and lowercase their input first, so matching
 * ignores case. The Cylazo nested class keeps one volatile load flag that initialize resets,
 * setLoadComplete sets and isLoadComplete reads.
 */
package com.privenex.common.define;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Feature table of the model this build runs on: a generic Android device. Features of the
 * program itself are on; other vendors' variants and debug-only tools are off.
 */
public class CMModelDefine {

	/** "" = no model-specific temp folder. */
	public static final String CUSTOM_TEMP_PATH = "";

	/**
	 * Lowercase on purpose: isSupportDocument lowercases its argument before the equals test, so
	 * "DOTX" matches "dotx". FileUtils.isSupported asks this table only for its optional
	 * extensions such as dot or pps.
	 */
	private static final String[] SUPPORT_DOCUMENT_EXT = {
		"doc", "docx", "dot", "dotx", "rtf",
		"xls", "xlsx", "xlt", "xltx", "csv",
		"ppt", "pptx", "pot", "potx", "pps", "ppsx",
		"pdf", "hwp", "txt", "asc"
	};

	/**
	 * Only the openxmlformats entry ends in ".", so it is the sole prefix match, and every other
	 * entry must equal the whole lowercased MIME type.
	 */
	private static final String[] DOCUMENT_MIME = {
		"application/msword",
		"application/vnd.ms-word",
		"application/vnd.ms-excel",
		"application/vnd.ms-powerpoint",
		"application/vnd.openxmlformats-officedocument.",
		"application/pdf",
		"application/rtf",
		"text/rtf",
		"text/plain",
		"text/csv",
		"text/comma-separated-values",
		"application/hwp",
		"application/x-hwp",
		"application/haansofthwp"
	};

	/** The MediaStore table that holds documents (every file on external storage). */
	public static Uri getDocumentURI() {
		return MediaStore.Files.getContentUri("external");
	}

	public static boolean isChina() {
		return false;
	}

	/** True for the MIME types of documents the program handles (a prefix ending in "." matches a family). */
	public static boolean isDocumentsFile(String mime) {
		if (mime == null)
			return false;
		String lower = mime.toLowerCase();
		for (String doc : DOCUMENT_MIME) {
			// Example: "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" passes
			// through the prefix branch, while "application/pdf; charset=binary" fails because
			// "application/pdf" has no trailing dot and needs an exact match.
			if (doc.endsWith(".") ? lower.startsWith(doc) : lower.equals(doc))
				return true;
		}
		return false;
	}

	/** True when the program opens files with this extension itself. */
	public static boolean isSupportDocument(String ext) {
		if (ext == null)
			return false;
		String lower = ext.toLowerCase();
		for (String doc : SUPPORT_DOCUMENT_EXT) {
			// Exact match after lowercasing, so an argument with a leading dot, as in ".doc",
			// finds nothing.
			if (doc.equals(lower))
				return true;
		}
		return false;
	}

	/**
	 * Feature switches for this build; each is a method that returns a fixed value, so changing a
	 * feature means editing its return value here.
	 */
	public static class B {
		public static boolean HAS_EDITOR() { return true; }
		public static boolean SAVE_2007() { return true; }
		public static boolean SHOW_FILE_LIST_DIALOG() { return false; }
		public static boolean SHOW_FILE_PATH() { return true; }
		public static boolean SHOW_LAND_INDICATOR() { return true; }
		public static boolean SHOW_ONLY_SUPPORT_DOCUMENT() { return false; }
		public static boolean SHOW_RESUME_KEYPAD() { return false; }
		public static boolean SHOW_SORT_PATH() { return true; }
		public static boolean SHOW_SUCCESS_RESULT() { return true; }
		public static boolean SHOW_USE_NETWORK_POPUP() { return true; }
		public static boolean USE_ANDROID_KEYPAD() { return true; }
		public static boolean USE_AUDIO_ONESHOT() { return true; }
		public static boolean USE_CHECK_MEMORYLEAK() { return false; }
		public static boolean USE_CLOUD_BROADCAST() { return true; }
		public static boolean USE_DEFAULT_FORMAT() { return true; }
		public static boolean USE_DOCUMENT_CHANGE() { return true; }
		public static boolean USE_EMAIL_DATABASE() { return true; }
		public static boolean USE_EMAIL_FILTER() { return true; }
		public static boolean USE_EVENT_MACRO() { return false; }
		public static boolean USE_EXIF_INFO() { return true; }
		public static boolean USE_EXT_CHANGE() { return false; }
		public static boolean USE_FILE_MANAGER() { return true; }
		public static boolean USE_FINISH_BACKKEY() { return false; }
		public static boolean USE_HWP_EDIT_SUPPORT() { return true; }
		public static boolean USE_HYPERLINK() { return true; }
		public static boolean USE_LIVE_UPDATE() { return false; }
		public static boolean USE_MENU_OPTION() { return true; }
		public static boolean USE_ONLINE_UPDATE() { return true; }
		public static boolean USE_SETTING_AUTOFIT() { return true; }
		public static boolean USE_STANDARD_UI() { return true; }
		public static boolean USE_TEXTMARK_REVERSE() { return true; }
		public static boolean USE_WEBDAV() { return true; }
		public static boolean USE_WEB_LOAD() { return true; }
		public static boolean USE_WEB_VIEW() { return true; }

		/** Hover popups (View.setHoverPopupType) exist only on devices with the hovering UI feature. */
		public static boolean USE_HOVERING(Context context) {
			if (context == null)
				return false;
			// Asks the package manager whether the device declares this system feature; devices
			// without it get false.
			return context.getPackageManager().hasSystemFeature("com.sec.feature.hovering_ui");
		}
	}

	/**
	 * Home screen options; USE_BROADCAST takes a Context but does not use it.
	 */
	public static class HOME {
		/** Entries at the end of the side navigation list that are not user-ordered. */
		public static int MAX_HOME_COUNT() { return 2; }
		public static boolean USE_BROADCAST(Context context) { return true; }
		public static boolean USE_BROWSER() { return true; }
		public static boolean USE_CLOUDS() { return true; }
	}

	public static class I {
		public static int DIALOG_THEME() { return android.R.style.Theme_DeviceDefault_Light_Dialog_Alert; }
		/** The home screen shows six recent files. */
		public static int MAX_RECENT_COUNT() { return 6; }
		public static int MIN_FAST_SCROLL_COUNT() { return 30; }
	}

	public static class S {
		public static String CURRNT_VENDOR() { return "GENERIC"; }
		public static String DEFAULT_CHAR_SET() { return "UTF-8"; }
		/** "0" = no find-by-position broadcast on this model. */
		public static String RECV_INTENT_FIND_BY_POS() { return "0"; }
		/**
		 * The send action is disabled the same way, with "0".
		 */
		public static String SEND_INTENT_FIND_BY_POS() { return "0"; }
	}

	public static class SAMSUNG {
		public static boolean USE_SBEAM() { return true; }
	}

	/** Dictionary search through the DioDict3 service app. */
	public static class Cylazo {
		private static final String SERVICE_PACKAGE = "com.cylazo.diodict3.service";

		/**
		 * volatile makes a value set by one thread visible to the others that call isLoadComplete;
		 * each access is a single read or write.
		 */
		private static volatile boolean sLoadComplete = false;

		public static boolean USE_DICTIONARY_SEARCH(Context context) {
			if (context == null)
				return false;
			try {
				// Flags 0 asks for no extra package details; the lookup only learns whether the
				// service package is installed, and NameNotFoundException reports it as absent.
				context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		public static String getExtraAppName() { return "extra_app_name"; }
		public static String getExtraTextKey() { return "extra_text_file"; }

		/**
		 * Resets the flag to false, the same as setLoadComplete(false); setLoadComplete(true) has
		 * to follow before isLoadComplete reports true.
		 */
		public static void initialize() { sLoadComplete = false; }
		public static boolean isLoadComplete() { return sLoadComplete; }
		public static void setLoadComplete(boolean complete) { sLoadComplete = complete; }

		/**
		 * Fixed false here; the Context is ignored.
		 */
		public static boolean isSendTextFileAsExtraText(Context context) { return false; }
	}
}
