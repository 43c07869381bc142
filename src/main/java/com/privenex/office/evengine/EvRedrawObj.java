/*
 * Task with no state whose doTask makes the native IReDraw call.
 */
package com.privenex.office.evengine;

class EvRedrawObj extends EvTaskObj {

	EvRedrawObj(EvNative a_Native) {
		super(a_Native);
	}

	void doTask() {
		Native.IReDraw();
	}
}
