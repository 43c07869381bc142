/*
 * Plain data holder for one row of dictionary settings, defaulting to id -1, an empty summary, a
 * hidden check mark, and disabled.
 */
package com.privenex.polarisoffice5.setting;

import android.view.View;

public class DictSettingItem {
	public int m_nId;
	public int m_nTitleId;
	public String m_nSummary;
	public int m_nCheckShow;
	public boolean m_bIsEnable;
	public boolean m_IsTitle;
	
	public DictSettingItem() {
		m_nId = -1;
		m_nTitleId = 0;
		m_nSummary = "";
		m_nCheckShow = View.GONE;
		m_bIsEnable = false;
		m_IsTitle = false;
	}
}
