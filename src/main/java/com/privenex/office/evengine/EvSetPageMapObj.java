/*
 * Stores the six page map arguments when built and hands them unchanged, in the same order, to
 * Native.ISetPageMap when doTask runs; nothing is checked or derived here.
 */
package com.privenex.office.evengine;

/**
* <PRE>
* Page Map 표시를 위해 큐에 넣을 Object
* </PRE>
*/
class EvSetPageMapObj extends EvTaskObj
{
	private int		m_nMode;
	private int 	m_bDrawContents;
	private int		m_ePos;
	private int 	m_bGenerateDrawEvt;
	private int 	m_nRowMargin;
	private int 	m_nColMargin;
	EvSetPageMapObj(EvNative a_Native, int a_nMode, int a_bDrawContents, int a_ePos, int a_bGenerateDrawEvt, int a_nRowMargin, int a_nColMargin) {
		super(a_Native);
		m_nMode = a_nMode;
		m_bDrawContents = a_bDrawContents;
		m_ePos = a_ePos;
		m_bGenerateDrawEvt = a_bGenerateDrawEvt;
		m_nRowMargin = a_nRowMargin;
		m_nColMargin = a_nColMargin;
	}
	@Override
	void doTask() {
		// Each int argument, including the b-prefixed ones, goes through as an int; nothing is
		// converted to a boolean.
		Native.ISetPageMap(m_nMode, m_bDrawContents, m_ePos, m_bGenerateDrawEvt, m_nRowMargin, m_nColMargin);
	}
}
