/*
 * Task with no state whose doTask makes the native ICancel call.
 */
package com.privenex.office.evengine;

class EvCancelObj extends EvTaskObj
{

	EvCancelObj(EvNative a_Native) {
		super(a_Native);
	}

	void doTask() {
		Native.ICancel();
	}
}
