/*
 * Task that holds an int on/off flag and passes it unchanged to IBookMarkOnOff when doTask runs.
 */
package com.privenex.office.evengine;

class EvBookMarkOnOffObj extends EvTaskObj {
	private int m_bOn;

	EvBookMarkOnOffObj(EvNative a_Native, int a_bOn) {
		super(a_Native);
		this.m_bOn = a_bOn;
	}

	void doTask() {
		Native.IBookMarkOnOff(m_bOn);		
	}
}
