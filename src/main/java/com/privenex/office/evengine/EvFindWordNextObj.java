/*
 * Task that holds an int direction flag, which doTask passes unchanged to IFindWordNext.
 */
package com.privenex.office.evengine;

class EvFindWordNextObj extends EvTaskObj {
	private int m_bDirUp;

	EvFindWordNextObj(EvNative a_Native, int a_bDirUp) {
		super(a_Native);
		this.m_bDirUp = a_bDirUp;
	}

	void doTask() {
		Native.IFindWordNext(m_bDirUp);
	}
}
