/*
 * Abstract task base: subclasses supply doTask, and the constructor hands only the native
 * reference on to EvTaskObj.
 */
package com.privenex.office.evengine;

abstract class EvChangeDisplayObj extends EvTaskObj {

	EvChangeDisplayObj(EvNative a_Native, int a_eType) {
		super(a_Native);
	}

	abstract void doTask();
}
