/*
 * Task that stores a move type code and a page number and passes both to IMovePage when doTask
 * runs.
 */
package com.privenex.office.evengine;

class EvMovePageObj extends EvTaskObj {
	private int m_eMoveType;
	private int m_nPage;

	EvMovePageObj(EvNative a_Native, int a_eMoveType, int a_nPage) {
		super(a_Native);
		this.m_eMoveType = a_eMoveType;
		this.m_nPage = a_nPage;
	}

	void doTask() {
		Native.IMovePage(m_eMoveType, m_nPage);		
	}
}
