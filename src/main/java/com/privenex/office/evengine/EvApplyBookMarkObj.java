/*
 * Task that, when run, makes the native IApplyBookMark call with no arguments.
 */
package com.privenex.office.evengine;

class EvApplyBookMarkObj extends EvTaskObj {

	EvApplyBookMarkObj(EvNative a_Native) {
		super(a_Native);
	}

	void doTask() {
		Native.IApplyBookMark();		
	}
}
