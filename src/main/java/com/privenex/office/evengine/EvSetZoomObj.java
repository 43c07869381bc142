/*
 * Stores eleven zoom arguments when built and hands them, in the same order, to Native.ISetZoom
 * when doTask runs. Nothing is validated or derived here, so the native layer gets the values
 * exactly as the caller passed them.
 */
package com.privenex.office.evengine;

// 줌과 관련된 기능을 수행하기 위해 thread로 넘길 message를 정의
/**
* <PRE>
* setZoom 처리를 위해 큐에 넣을 Object
* </PRE>
*/
class EvSetZoomObj extends EvTaskObj
{
	/*-----------------------------------------------------------------------
	 * 변수 선언부
	-----------------------------------------------------------------------*/
	private int		m_eZoomType;
	private int		m_nScale;
	private int		m_nSx, m_nSy, m_nEx, m_nEy;
	private int		m_eKey;
	private int		m_bStep;
	private int		m_bHaveZoomCenter;
	/**
	 * Both center coordinates are stored whatever m_bHaveZoomCenter holds; this class never reads
	 * that flag itself.
	 */
	private int		m_nZoomCenterX, m_nZoomCenterY;
	EvSetZoomObj(EvNative a_Native, int a_eZoomType, int a_nScale, int a_nSx, int a_nSy, int a_nEx, int a_nEy, int a_eKey, int a_bStep, int a_bHaveZoomCenter, int a_nZoomCenterX, int a_nZoomCenterY)
	{
		super(a_Native);
		m_eZoomType = a_eZoomType;
		m_nScale = a_nScale;
		m_nSx = a_nSx;
		m_nSy = a_nSy;
		m_nEx = a_nEx;
		m_nEy = a_nEy;
		m_eKey = a_eKey;
		m_bStep = a_bStep;
		m_bHaveZoomCenter = a_bHaveZoomCenter;
		m_nZoomCenterX = a_nZoomCenterX;
		m_nZoomCenterY = a_nZoomCenterY;
	}	

	@Override
	void doTask()
	{
		// No field changes after construction, so running doTask again repeats the identical
		// native call.
		Native.ISetZoom(m_eZoomType, m_nScale, m_nSx, m_nSy, m_nEx, m_nEy, m_eKey, m_bStep, m_bHaveZoomCenter, m_nZoomCenterX, m_nZoomCenterY);
	}
}
