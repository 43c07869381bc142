/*
 * Task with no state whose doTask makes the native IFinalize call.
 */
package com.privenex.office.evengine;

class EvFinalizeObj extends EvTaskObj {

	EvFinalizeObj(EvNative a_Native) {
		super(a_Native);
	}

	void doTask() {
		Native.IFinalize();
	}
}
