/*
 * Task that captures an orientation flag, a width and a height, then passes them to IChangeScreen
 * when doTask runs.
 */
package com.privenex.office.evengine;

class EvChangeScreenObj extends EvTaskObj {
	private int m_bLandScape;
	private int m_nWidth;
	private int m_nHeight;

	EvChangeScreenObj(EvNative a_Native, int bLandScape, int a_nWidth, int a_nHeight)
	{
		super(a_Native);
		m_bLandScape = bLandScape;
		m_nWidth = a_nWidth;
		m_nHeight = a_nHeight;
	}

	void doTask()
	{
		// The two trailing arguments are fixed at 0 rather than taken from the constructor.
		Native.IChangeScreen(m_bLandScape, m_nWidth, m_nHeight ,0, 0);
	}
}
