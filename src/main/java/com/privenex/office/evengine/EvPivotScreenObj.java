/*
 * Task that stores an orientation flag, a width and a height and passes those three to
 * IPivotScreen when doTask runs, adding none of the fixed trailing zeros the screen-change task
 * sends.
 */
package com.privenex.office.evengine;

class EvPivotScreenObj extends EvTaskObj {
	private int m_bLandScape;
	private int m_nWidth;
	private int m_nHeight;

	EvPivotScreenObj(EvNative a_Native, int bLandScape, int a_nWidth, int a_nHeight) {
		super(a_Native);
		this.m_bLandScape = bLandScape;
		this.m_nWidth = a_nWidth;
		this.m_nHeight = a_nHeight;
	}

	void doTask() {
		Native.IPivotScreen(m_bLandScape, m_nWidth, m_nHeight);
	}
}
