package com.privenex.office.evengine;

/**
* <PRE>
* Thread Suspend 처리를 위해 큐에 넣을 Object
* </PRE>
*/
class EvThreadSuspendObj extends EvTaskObj {
	private int		m_bSuspend;
	EvThreadSuspendObj(EvNative a_Native, int a_bSuspend) {
		super(a_Native);
		m_bSuspend = a_bSuspend;
	}
	@Override
	void doTask() {
		// The suspend flag is an int, so 0 and non-zero are the only values to depend on.
		Native.IThreadSuspend(m_bSuspend);
	}
}
