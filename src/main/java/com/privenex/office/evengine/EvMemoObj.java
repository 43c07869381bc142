/*
 * Abstract task base: its constructor accepts memo, text, position and icon-size arguments but
 * passes only the native reference to EvTaskObj, and subclasses supply doTask.
 */
package com.privenex.office.evengine;

abstract class EvMemoObj extends EvTaskObj
{
	EvMemoObj(EvNative a_Native, int a_eMemoType, String a_sText, int a_nSelIndex, int a_nXpos, int a_nYpos, int a_nIconW, int a_nIconH) {
		super(a_Native);
	}

	abstract void doTask();
}
