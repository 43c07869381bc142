/*
 * Task with no state whose doTask makes the native ISaveBookMark call.
 */
package com.privenex.office.evengine;

class EvSaveBookMarkObj extends EvTaskObj {

	EvSaveBookMarkObj(EvNative a_Native) {
		super(a_Native);
	}

	void doTask() {
		Native.ISaveBookMark();
	}
}
