/*
 * Task that keeps an x and y position from construction and passes them, in that order, to
 * IFindWordNextByPos when doTask runs.
 */
package com.privenex.office.evengine;

class EvFindWordNextByPosObj extends EvTaskObj {
	private int m_nXpos;
	private int m_nYpos;

	EvFindWordNextByPosObj(EvNative a_Native, int a_nXpos, int a_nYpos){
		super(a_Native);
		m_nXpos = a_nXpos;
		m_nYpos = a_nYpos;
	}

	void doTask() {
		Native.IFindWordNextByPos(m_nXpos, m_nYpos);
	}
}
