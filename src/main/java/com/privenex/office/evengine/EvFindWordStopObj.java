/*
 * Task with no state whose doTask makes the native IFindWordStop call.
 */
package com.privenex.office.evengine;

class EvFindWordStopObj extends EvTaskObj {

	EvFindWordStopObj(EvNative a_Native) {
		super(a_Native);
	}

	void doTask() {
		Native.IFindWordStop();
	}
}
