/*
 * Plain holder for one settings row: id, title and summary values, checkbox visibility, and the
 * enabled and category flags.
 */
package com.privenex.polarisoffice5.setting;

import android.view.View;

/**
 * 설정 항목
 */
public class SettingItem
{
	int m_nId			= -1;
	int m_nTitleId 		= 0;
	int m_nSummary		= 0;
	int m_nCheckShow	= View.GONE;
	boolean m_bIsEnable	= false;
	boolean m_IsTitle	= false;

	SettingItem() {}
}
