/*
 * Task that captures a scroll type, a factor code, an x and y offset and a key code at
 * construction, and forwards all five unchanged to IScroll when doTask runs. The argument order in
 * doTask matches the constructor order, so both must change together if the native signature
 * changes.
 */
package com.privenex.office.evengine;

class EvScrollObj extends EvTaskObj {
	private int m_eScrollType;
	private int m_eFactor;
	private int m_nOffsetX;
	private int m_nOffsetY;
	private int m_eKey;

	EvScrollObj(EvNative a_Native, int a_eScrollType, int a_eFactor, int a_nOffsetX, int a_nOffsetY,
			int a_eKey) {
		super(a_Native);
		this.m_eScrollType = a_eScrollType;
		this.m_eFactor = a_eFactor;
		this.m_nOffsetX = a_nOffsetX;
		this.m_nOffsetY = a_nOffsetY;
		this.m_eKey = a_eKey;
	}

	void doTask() {
		Native.IScroll(m_eScrollType, m_eFactor, m_nOffsetX, m_nOffsetY, m_eKey);
	}
}
