/*
 * Task that stores a rotation type code and an angle and passes both, in that order, to
 * IRotatePage when doTask runs.
 */
package com.privenex.office.evengine;

class EvRotateObj extends EvTaskObj {
	private int m_eRotateType;
	private int m_nAngle;

	EvRotateObj(EvNative a_Native, int a_eRotateType, int a_nAngle) {
		super(a_Native);
		this.m_eRotateType = a_eRotateType;
		this.m_nAngle = a_nAngle;
	}

	void doTask() {
		Native.IRotatePage(m_eRotateType, m_nAngle);
	}
}
