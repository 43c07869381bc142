/*
 * Task that stores an x and y velocity as ints and passes them unchanged to IFlick when doTask
 * runs.
 */
package com.privenex.office.evengine;

class EvFlickObj extends EvTaskObj {
	private int m_nVelocityX;
	private int m_nVelocityY;

	EvFlickObj(EvNative a_Native, int a_nVelocityX, int a_nVelocityY) {
		super(a_Native);
		this.m_nVelocityX = a_nVelocityX;
		this.m_nVelocityY = a_nVelocityY;
	}

	void doTask() {
		Native.IFlick(m_nVelocityX,m_nVelocityY);
	}
}
