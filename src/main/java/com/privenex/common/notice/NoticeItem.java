/*
 * Holds parsed notice data: a fixed eight-slot attribute array, four URL strings, and an ordered
 * list of notices. Each notice is kept as a three-element array of id, creation date and limit
 * date. Entries are appended with addNoticeList, and the getLast methods read only the most
 * recently appended entry, so notices must be added in the order in which the latest should come
 * last.
 */
package com.privenex.common.notice;

import java.util.ArrayList;

public class NoticeItem {
	
	/**
	 * Size of the attribute array; an index outside 0 to 7 passed to the attribute getter or
	 * setter throws ArrayIndexOutOfBoundsException.
	 */
	static final int RANGE_OF_ATTRIBUTE			= 8;
	/**
	 * Positions inside each three-element notice array built by addNoticeList.
	 */
	static final int INDEX_OF_NOTICEID			= 0;		//Notice Id
	static final int INDEX_OF_NOTICECREATEDATE 	= 1;		//Notice Create date
	static final int INDEX_OF_NOTICELIMITDATE	= 2;		//Notice Limit date 
	
	private String[] strArrNotice_Attribute = null;			//기준이 되는 값...
	private String strFAQUrl		= null;
	private String strUserGuideUrl	= null;
	private String strNoticeUrl		= null;
	private String strMainUrl		= null;
	private ArrayList<String[]> lstNoticeList = null;
	
	
	/**
	 * The constructor is package-private, so only code in this package creates instances. The list
	 * starts empty, so every getLast method returns null until a notice is added.
	 */
	NoticeItem() {
		this.lstNoticeList = new ArrayList<String[]>();
		this.strArrNotice_Attribute = new String[RANGE_OF_ATTRIBUTE];
	}
	
	/*
	 * Set, Get 함수들
	 */

	public String getFAQUrl() {
		return strFAQUrl;
	}
	public void setFAQUrl(String strFAQUrl) {
		this.strFAQUrl = strFAQUrl;
	}
	public String getUserGuideUrl() {
		return strUserGuideUrl;
	}
	public void setUserGuideUrl(String strUserGuideUrl) {
		this.strUserGuideUrl = strUserGuideUrl;
	}
	public String getNoticeUrl() {
		return strNoticeUrl;
	}
	public void setNoticeUrl(String noticeUrl) {
		this.strNoticeUrl = noticeUrl;
	}
	
	public String getMainUrl() {
		return strMainUrl;
	}
	public void setMainUrl(String mainUrl) {
		this.strMainUrl = mainUrl;
	}
	
	//Last Notice ID return
	//addNoticeList를 호출하지 않았을경우 null을 리턴한다.
	public String getLastNoticeId()
	{
		String strLastId = null;
		
		if ( this.lstNoticeList.size() == 0)
		{
			return strLastId;
		}
		
		int lastIndex = this.lstNoticeList.size() -1;
		
		strLastId = this.lstNoticeList.get(lastIndex)[INDEX_OF_NOTICEID]; 
		
		return strLastId;
	}
	
	//Last Create Date return
	//addNoticeList를 호출하지 않았을경우 null을 리턴한다.
	public String getLastNoticeCreateDate()
	{
		String strCreateDate = null;
		
		if ( this.lstNoticeList.size() == 0)
		{
			return strCreateDate;
		}
		
		int lastIndex = this.lstNoticeList.size()-1;
		
		strCreateDate = this.lstNoticeList.get(lastIndex)[INDEX_OF_NOTICECREATEDATE]; 
		
		return strCreateDate;
	}
	
	//Last Date return
	//addNoticeList를 호출하지 않았을경우 null을 리턴한다.
	public String getLastNoticeLimitDate()
	{
		String strLimitDate = null;
		
		if ( this.lstNoticeList.size() == 0)
		{
			return strLimitDate;
		}
		
		int lastIndex = this.lstNoticeList.size()-1;
		
		strLimitDate = this.lstNoticeList.get(lastIndex)[INDEX_OF_NOTICELIMITDATE]; 
		
		return strLimitDate;
	}
	
	
	public String getArrNotice_Attribute(int index) {
		return strArrNotice_Attribute[index];
	}

	public void setArrNotice_Attribute(String strAttribute, int index) {
		this.strArrNotice_Attribute[index] = strAttribute;
	}

	/**
	 * Values are stored as given, including null or duplicate ids; nothing is sorted or
	 * deduplicated, so the last call always decides what the getLast methods return.
	 */
	public void addNoticeList( String strNoticeId, String strNoticeCreateDate, String strNoticeLimitDate )
	{
		String[] listItem = new String[3];
		
		listItem[INDEX_OF_NOTICEID] = strNoticeId;
		listItem[INDEX_OF_NOTICECREATEDATE] = strNoticeCreateDate;
		listItem[INDEX_OF_NOTICELIMITDATE] = strNoticeLimitDate;
		
		lstNoticeList.add(listItem);
		
		return;
	}
}
