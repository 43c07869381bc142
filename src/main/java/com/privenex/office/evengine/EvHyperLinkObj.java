/*
 * Task that stores a type code and an x and y position, and passes all three in that order to
 * IHyperLink when doTask runs.
 */
package com.privenex.office.evengine;

class EvHyperLinkObj extends EvTaskObj {
	private int m_eType;
	private int m_nXPos;
	private int m_nYPos;
	
	EvHyperLinkObj(EvNative a_Native, int a_eType, int a_nXPos, int a_nYPos){
		super(a_Native);
		m_eType = a_eType;
		m_nXPos = a_nXPos;
		m_nYPos = a_nYPos;
	}

	void doTask() {
		Native.IHyperLink(m_eType,m_nXPos,m_nYPos);
	}
}
