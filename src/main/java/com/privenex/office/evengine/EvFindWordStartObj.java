/*
 * Task that keeps an x and y position and passes them, x first, to IFindWordStart when doTask
 * runs.
 */
package com.privenex.office.evengine;

class EvFindWordStartObj extends EvTaskObj {
	private int m_nXpos;
	private int m_nYpos;

	EvFindWordStartObj(EvNative a_Native, int a_nXpos, int a_nYpos) {
		super(a_Native);
		this.m_nXpos = a_nXpos;
		this.m_nYpos = a_nYpos;
	}

	void doTask() {
		Native.IFindWordStart(m_nXpos, m_nYpos);
	}
}
