package com.privenex.polarisoffice5.navigation;

import android.content.res.Configuration;

/**
 * One row of the side navigation: either a title or a storage entry.
 */
public class SideNaviItem {
	boolean m_IsTitle = false;				// 타이틀 여부	
	boolean m_IsBrowser = false;			// Browser 구분.
	
	int m_nTitleId = 0;						// 타이틀 문자열 id
	int m_nIconId = 0;						// 아이템 Icon id
	int m_nOrientation = Configuration.ORIENTATION_PORTRAIT;			// 화면 orientation	
	
	/**
	 * -1 means no web service, which is the value for local and browser rows.
	 */
	int m_nServiceType = -1;
	String m_strAccountName = null;			// Account Name.
	String m_strNickName = null;
	
	String m_strPath = null;				// 경로 정보.

	SideNaviItem() {}
}
