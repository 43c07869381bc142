/*
 * Task with no state whose doTask makes the native IHyperLinkEnd call.
 */
package com.privenex.office.evengine;

class EvHyperLinkEndObj extends EvTaskObj {

	EvHyperLinkEndObj(EvNative a_Native) {
		super(a_Native);
	}

	void doTask() {
		Native.IHyperLinkEnd();
	}
}
