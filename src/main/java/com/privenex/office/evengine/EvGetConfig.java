/*
 * Task that hands the caller's CONFIG_INFO object to IGetConfig, and because the reference is
 * shared, any change the native call makes to it is visible to the caller.
 */
package com.privenex.office.evengine;

class EvGetConfig extends EvTaskObj {
	private EV.CONFIG_INFO m_ConfigInfo;

	EvGetConfig(EvNative a_Native, EV.CONFIG_INFO a_ConfigInfo) {
		super(a_Native);
		this.m_ConfigInfo = a_ConfigInfo;
	}

	void doTask() {
		Native.IGetConfig(m_ConfigInfo);
	}
}
