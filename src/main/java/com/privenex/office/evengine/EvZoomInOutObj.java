package com.privenex.office.evengine;

/**
* <PRE>
* 줌 증가/감소 처리를 위해 큐에 넣을 Object
* </PRE>
*/
class EvZoomInOutObj extends EvTaskObj
{
	private int		m_bI;
	private int 	m_eKey;
	
	EvZoomInOutObj(EvNative a_Native, int a_bI, int a_eKey)
	{
		super(a_Native);
		m_bI = a_bI;
		m_eKey = a_eKey;
	}
	@Override
	void doTask()
	{
		// m_bI chooses the direction of the zoom step; m_eKey is passed along unchanged.
		Native.IZoomInOut(m_bI, m_eKey);
	}
}
