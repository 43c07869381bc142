/*
 * Holds one menu row's id, icon resource and display text for FileManagerMenuAdapter.
 */
package com.privenex.polarisoffice5.dialog;

public class FileManagerMenuItem
{
	public int m_nMenuId;
	int m_nIconId;
	String m_strName;
	
	public FileManagerMenuItem(int a_nMenuId, int a_nIconId, String a_strName)
	{
		m_nMenuId = a_nMenuId;
		m_nIconId = a_nIconId;
		m_strName = a_strName;
	}
}
