package com.privenex.office.evengine;

/**
 * The constructor keeps only Native and drops its play type, action and Y-position arguments.
 */
abstract class EvTextPlayObj extends EvTaskObj
{
	// drml, pptx, formated text 구분
	EvTextPlayObj(EvNative a_Native, int a_ePlayType, int a_bAction, int a_nSYPos, int a_nEYPos) {
		super(a_Native);		
	}
	
	@Override
	abstract void doTask();
}
