/*
 * Keeps notice state in static fields for the whole process and saves the last read notice id and
 * the help URL in private shared preferences. setNoticeItem stores the item, saves a changed main
 * URL as the help URL, and raises the new-notice flag when the latest id sorts after the stored
 * one and its limit date has not passed. setNoticeRead saves that id and clears the flag.
 */
package com.privenex.common.notice;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NoticeNotifyManager {
	
	private static final String PREFERENCE_NOTICE_FILE_NAME = "polaris:preferences_notice";
	private static final String PREFERENCE_RECENT_NOTICE_ID_KEY = "recent_notice_id";
	private static final String PREFERENCE_RECENT_HELP_URL_KEY = "recent_help_url_id";	
	private static boolean m_hasNewNotice = false;
	private static NoticeItem m_oItem = null;
	public static final String EXTRA_NOTICE_ID = "NOTICE_ID";
	public static final String EXTRA_NOTICE_URL = "NOTICE_URL";
	public static final String EXTRA_HELP_URL = "HELP_URL";
	public static final String HELP_URL = "com.privenex.polarisoffice5.HELP_URL";
	
	public static final String NEW_NOTICE_AVAILABLE = "com.privenex.polarisoffice5.ACTION_NEW_NOTICE_AVAILABLE";
	
	public static boolean hasNewNotice() {
		return m_hasNewNotice;
	}
	
	public static String getHelpUrl(Context context) {		
		
		if(context != null) {
			SharedPreferences oPreference = context.getSharedPreferences(PREFERENCE_NOTICE_FILE_NAME, Context.MODE_PRIVATE);
			return oPreference.getString(PREFERENCE_RECENT_HELP_URL_KEY, null);
		}
		
		return null;
	}
	
	public static String getNoticeUrl() {
		return m_oItem == null ? null : m_oItem.getNoticeUrl();
	}
	
	public static void setNoticeItem(Context context, NoticeItem item) {
		
		if(item == null || context == null)
			return;
		
		m_oItem = item;		
		
		// Any exception in this block, such as one from a null limit date, is swallowed and leaves
		// the flag as it was.
		try {
			SharedPreferences oPreference = context.getSharedPreferences(PREFERENCE_NOTICE_FILE_NAME, Context.MODE_PRIVATE);
			// "0" is used when no notice has been read yet.
			String strRecent_Notice_Id = oPreference.getString(PREFERENCE_RECENT_NOTICE_ID_KEY, "0");
			String strHelp_Url = item.getMainUrl();
			String strNew_Notice_Id = item.getLastNoticeId();			
			
			// help url검사, 저장
			if(strHelp_Url != null && !strHelp_Url.equals(oPreference.getString(PREFERENCE_RECENT_HELP_URL_KEY, null))) {
				SharedPreferences.Editor editor = oPreference.edit();						
				editor.putString(PREFERENCE_RECENT_HELP_URL_KEY, strHelp_Url);
				
				editor.commit();
			}
			
			// 새로운 공지가 있는지 판단
			if(strNew_Notice_Id != null && !strNew_Notice_Id.equals("")) {
				String strNotice_Limit_Date = item.getLastNoticeLimitDate();
				
				// Ids compare as strings: with the stored "0", an id of "5" gives a negative
				// result and counts as newer.
				if(strRecent_Notice_Id.compareTo(strNew_Notice_Id) < 0) {
					// check limit data
					Date today = new Date();
					SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd");
					String strToday = date_format.format(today);
					
					// Dates compare as yyyy-MM-dd strings. An empty limit never expires, and a
					// limit equal to today counts as expired because the test is strictly greater.
					if(strNotice_Limit_Date.equals("") || strNotice_Limit_Date.compareTo(strToday) > 0) {
						m_hasNewNotice = true;			
					}
				}			
			}
		} catch(Exception e) {
		}
	}
	
	public static void setNoticeRead(Context context) {
		// The flag is set only after m_oItem has been assigned, so m_oItem is non-null here, and
		// the id saved is the latest notice's.
		if(context != null && m_hasNewNotice) {
			SharedPreferences oPreference = context.getSharedPreferences(PREFERENCE_NOTICE_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = oPreference.edit();
			editor.putString(PREFERENCE_RECENT_NOTICE_ID_KEY, m_oItem.getLastNoticeId());
			editor.commit();
			
			m_hasNewNotice = false;
		}
	}
}
