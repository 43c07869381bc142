/*
 * Task with no state whose doTask makes the native IClose call.
 */
package com.privenex.office.evengine;

class EvCloseObj extends EvTaskObj
{
	EvCloseObj(EvNative a_Native) {
		super(a_Native);
	}

	void doTask() {
		Native.IClose();
	}
}
