/*
 * Collects the items picked for copy or move, together with a mode, a cut flag and an optional ID
 * and password. setMode also rewrites the cut flag, so a later setCut overrides it. clear resets
 * the list, the mode and the flag but keeps the ID and password. The type and path of the
 * selection are taken from the first item only.
 */
package com.privenex.filemanager.file;

import java.util.ArrayList;
import java.util.List;

public class FileSelectedList 
{	
	private int m_nCopyMode;					// [Local]: 0-not copy, 1-copy, 2-move [Cloud]: 0-not copy, 1-copy, 2-cut	
	private List<FileListItem> m_oItemList = null;
	private boolean	m_bIsCut;
	private String	m_strID = "";
	private String	m_strPW = "";
	
	public FileSelectedList()
	{
		m_oItemList = new ArrayList<FileListItem>();
		m_nCopyMode = 0;
		m_bIsCut = false;
	}
	
	/**
	 * Leaves the mode at its default of 0.
	 */
	public FileSelectedList(boolean bIsCut)
	{
		m_oItemList = new ArrayList<FileListItem>();
		m_bIsCut = bIsCut;
	}
	
	/**
	 * Only mode 1 leaves cut false; modes 0 and 2, and any other value, set it true.
	 */
	public void setMode(int nValue)
	{
		m_nCopyMode = nValue;
		
		if (m_nCopyMode == 1)
			m_bIsCut = false;
		else
			m_bIsCut = true;
	}
	
	public int getMode()
	{
		return m_nCopyMode;
	}
	
	public int getType()
	{
		return m_oItemList.isEmpty() ? -1 : m_oItemList.get(0).type;
	}

	public String getPath()
	{
		return m_oItemList.isEmpty() ? "" : m_oItemList.get(0).path;
	}
	
	public void setCut(boolean bValue)
	{
		m_bIsCut = bValue;
	}
	
	public boolean isCut()
	{
		return m_bIsCut;
	}
	
	public void setUserInfo(String strID, String strPW)
	{
		m_strID = strID;
		m_strPW = strPW;
	}
	
	public String getId()
	{
		return m_strID;
	}
	
	public String getPassword()
	{
		return m_strPW;
	}
	
	public void add(FileListItem oItem)
	{
		m_oItemList.add(oItem);
	}
	
	public FileListItem get(int nIndex)
	{
		return m_oItemList.size() > nIndex && nIndex >= 0 ? m_oItemList.get(nIndex) : null;
	}
	
	public FileListItem remove(int nIndex)
	{
		return m_oItemList.size() > nIndex && nIndex >= 0 ? m_oItemList.remove(nIndex) : null;
	}
	
	/**
	 * Removes only the first item that FileListItem.equal(FileListItem) matches, and returns null
	 * if none matches.
	 */
	public FileListItem remove(FileListItem oItem)
	{
		FileListItem oRet = null;
		for(int idx = 0; idx < m_oItemList.size(); ++idx)
		{
			FileListItem oItemList = get(idx);

			if( oItemList == null )
				break;
			else if( oItemList.equal(oItem) == true )
			{
				oRet = remove(idx);
				break;
			}
		}
		return oRet;
	}
	
	public FileListItem remove(int nType, String strFullPath)
	{
		FileListItem oRet = null;
		for(int idx = 0; idx < m_oItemList.size(); ++idx)
		{
			FileListItem oItem = get(idx);

			if( oItem == null )
				break;
			else if( oItem.equal(nType, strFullPath) == true )
			{
				oRet = remove(idx);
				break;
			}
		}
		return oRet;
	}
	
	/**
	 * True only when the list is non-empty and every item is a file, not a folder.
	 */
	public boolean isButtonSelect()
	{
	    boolean bOnlyFile = false;
		if( m_oItemList.size() == 0 )
			return bOnlyFile;
		for(int idx = 0; idx < m_oItemList.size(); ++idx)
		{
			FileListItem oItemList = get(idx);

			if( oItemList == null || oItemList.isFolder == true )
				return bOnlyFile;
		}
		return true;
	}
	
	/**
	 * Like isButtonSelect, but also rejects any item whose serviceType is above -1.
	 */
	public boolean isFileSendSelect()
	{
	    boolean bOnlyFile = false;
	    if( m_oItemList.size() == 0 )
	        return bOnlyFile;
	    
	    for(int i=0;i<m_oItemList.size();i++)
		{
			FileListItem oItemList = get(i);
			if( oItemList == null || oItemList.isFolder == true || oItemList.serviceType > -1)
				return bOnlyFile;
		}
		return true;
	}
	
	public int size()
	{
		return m_oItemList.size();
	}
	
	public void clear()
	{
		m_oItemList.clear();
		m_nCopyMode = 0;
		m_bIsCut = false;
	}
}
