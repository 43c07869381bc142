package com.privenex.office.evengine;

/**
* <PRE>
* 보기 모드 변경을 위해 큐에 넣을 Object
* </PRE>
*/
class EvSetViewModeObj extends EvTaskObj
{
	private int		m_eViewMode;
	EvSetViewModeObj(EvNative a_Native, int a_eViewMode)
	{
		super(a_Native);
		// The mode is captured now and applied only when the queued task runs.
		m_eViewMode = a_eViewMode;
	}
	@Override
	void doTask()
	{
		Native.ISetViewMode(m_eViewMode);
	}
}
