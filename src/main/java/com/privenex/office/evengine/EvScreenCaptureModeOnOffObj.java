/*
 * Abstract task base whose constructor passes the native reference to EvTaskObj and whose doTask
 * is supplied by subclasses.
 */
package com.privenex.office.evengine;

abstract class EvScreenCaptureModeOnOffObj extends EvTaskObj {
 
	EvScreenCaptureModeOnOffObj(EvNative a_Native) {
		super(a_Native);
	}

	abstract void doTask();
}
