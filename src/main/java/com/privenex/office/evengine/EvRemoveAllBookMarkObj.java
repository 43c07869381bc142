/*
 * Task with no state whose doTask makes the native IRemoveAllBookMark call.
 */
package com.privenex.office.evengine;

class EvRemoveAllBookMarkObj extends EvTaskObj {

	EvRemoveAllBookMarkObj(EvNative a_Native) {
		super(a_Native);
	}

	void doTask() {
		Native.IRemoveAllBookMark();
	}
}
