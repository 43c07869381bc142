/*
 * Keeps a copy of one annotation's page, index, type, text, handle and rectangle, and converts to
 * and from the engine's annotation record.
 */
package com.privenex.polarisoffice5.viewer;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

public class PDFAnnotListItem{
	public int AnnotItem = 0;
	public int nType = 0;
	public int nIndex = 0;
	public int nPageNum = 0;
	public String pText = "";
	public float[] rect = new float[4];
	
	public void setItem(EV.PDF_ANNOT_ITEM a_item){
		nPageNum = a_item.nPageNum;
		nIndex = a_item.nIndex;
		nType = a_item.nType;
		pText = a_item.pText;
		AnnotItem = a_item.AnnotItem;
		// Copies the rectangle into a fresh array so that later changes to the source record's
		// array don't reach this copy.
		rect = new float[4];
		for(int i = 0;i< 4; i++)
			rect[i] = a_item.rect[i];
	}
	
	/**
	 * Fills the record returned by getPdfAnnotationListItem with this copy's values; fields not
	 * kept here, such as nStyle, stay as that record had them.
	 */
	public EV.PDF_ANNOT_ITEM getItem(){
		EV.PDF_ANNOT_ITEM d = EvInterface.getInterface().EV().getPdfAnnotationListItem();
		d.nPageNum = nPageNum;
		d.nIndex = nIndex;
		d.nType = nType;
		d.pText = pText;
		d.AnnotItem = AnnotItem;
		d.rect[0] = rect[0];
		d.rect[1] = rect[1];
		d.rect[2] = rect[2];
		d.rect[3] = rect[3];
		return d;
	}

}
