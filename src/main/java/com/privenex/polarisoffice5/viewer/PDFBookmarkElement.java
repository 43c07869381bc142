/*
 * Holds a detached copy of one bookmark's fields. setItem copies them from an engine list item,
 * and getItem writes them into an item obtained from the engine. The three color components are
 * copied element by element in both directions, so this object's array is never the engine item's
 * array.
 */
package com.privenex.polarisoffice5.viewer;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

public class PDFBookmarkElement {

	public long 	item;
	public int 		font_style;
	public int 		nURLLen;
	public String 	szURL;
	public int 		BookmarkType;
	public int 		nTitleLen;
	public String 	szTitle;
	public boolean 	HasKids;
	public float[] 	color;
	
	public PDFBookmarkElement() {
		item = 0;
		font_style = 0;
		nURLLen = 0;
		BookmarkType = 0;
		nTitleLen = 0;
		HasKids = false;
		// Sized for the three color components copied in setItem and getItem; szTitle and szURL
		// stay null until setItem runs.
		color = new float[3];
	}
	
	public void setItem( EV.PDF_BOOKMARK_LIST_ITEM tocitem )
	{
	    item		= tocitem.item;
	    nTitleLen 	= tocitem.nTitleLen;
	    szTitle 	= tocitem.szTitle;
	    HasKids 	= tocitem.HasKids;
	    BookmarkType= tocitem.BookmarkType;
	    nURLLen 	= tocitem.nURLLen;
	    szURL 		= tocitem.szURL;
	    
	    color[0] 	= tocitem.color[0];
	    color[1] 	= tocitem.color[1];
	    color[2] 	= tocitem.color[2];
	    font_style 	= tocitem.font_style;
	}
	/**
	 * Every field listed here overwrites what the engine-supplied item held before it is returned.
	 */
	public EV.PDF_BOOKMARK_LIST_ITEM getItem()
	{
		EV.PDF_BOOKMARK_LIST_ITEM result = EvInterface.getInterface().EV().getPdfBookmarkListItem();
	    result.item = item;
	    result.nTitleLen = nTitleLen;
	    result.szTitle = szTitle;
	    result.HasKids = HasKids;
	    result.BookmarkType =BookmarkType;
	    result.nURLLen = nURLLen;
	    result.szURL = szURL;
	    result.color[0] = color[0];
	    result.color[1] = color[1];
	    result.color[2] = color[2];
	    result.font_style = font_style;
		return result;
	}
}
