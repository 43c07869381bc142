/*
 * Abstract task base: the constructor takes paper, page range and path arguments but hands only
 * the native reference to EvTaskObj, and subclasses supply doTask.
 */
package com.privenex.office.evengine;

abstract class EvPrintObj extends EvTaskObj
{
	EvPrintObj(EvNative a_Native, int a_ePaperType, int a_nStartPage, int a_nEndPage, String a_sFilePath) {
		super(a_Native);
	}

	abstract void doTask();
}
