/*
 * Task that hands the caller's PROPERTIES object to IGetProperties, and the shared reference lets
 * the caller see any change the native call makes to it.
 */
package com.privenex.office.evengine;

class EvGetProperties extends EvTaskObj {
	EV.PROPERTIES m_Properties;
	
	EvGetProperties(EvNative a_Native, EV.PROPERTIES a_Properties) {
		super(a_Native);
		m_Properties =a_Properties;

	}

	void doTask() {
		Native.IGetProperties(m_Properties);
	}
}
