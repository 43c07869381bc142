/*
 * Holds one picker row: a service type (default -1), a display name, an icon and two token
 * strings; equal treats two items as the same when both the service type and the name match.
 */
package com.privenex.polarisoffice5.account;

import android.graphics.Bitmap;

public class CloudListItem
{
	int m_nServiceType = -1;
	String m_strName = "";
	String m_strToken1 = "";
	String m_strToken2 = "";
	Bitmap m_bmIcon = null;
	
	public CloudListItem()
	{
		
	}
	
	public CloudListItem(int servicetype, Bitmap icon, String name)
	{
		m_nServiceType = servicetype;
		m_bmIcon = icon;
		m_strName = name;
	}
	
	public CloudListItem(Bitmap icon, String name)
	{
		m_bmIcon = icon;
		m_strName = name;
	}
	
	public boolean equal(CloudListItem item)
	{
		if( m_nServiceType == item.m_nServiceType && m_strName.equals(item.m_strName) == true )
		{
			return true;
		}
		return false;
	}
}
