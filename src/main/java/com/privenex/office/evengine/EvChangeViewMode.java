/*
 * Task that records a view mode, a width and height, and three int flags, then hands all six
 * unchanged to IChangeViewMode when doTask runs and the mode check passes.
 */
package com.privenex.office.evengine;

class EvChangeViewMode extends EvTaskObj {
	/**
	 * These fields are package-private, unlike the private fields of the other tasks, so code in
	 * this package can read or change them before doTask runs.
	 */
	int EEV_VIEW_MODE;
	int nWidth;
	int nHeight;
	int bCanSelection;
	int bFixedHeader;
	int bDraw;
	
	EvChangeViewMode(EvNative a_Native, int a_EEV_VIEW_MODE, int a_nWidth, int a_nHeight, int a_bCanSelection, int a_bFixedHeader, int a_bDraw){
		super(a_Native);
		
		this.EEV_VIEW_MODE 	= a_EEV_VIEW_MODE;
		this.nWidth 		= a_nWidth;
		this.nHeight 		= a_nHeight;
		this.bCanSelection	= a_bCanSelection;
		this.bFixedHeader 	= a_bFixedHeader;
		this.bDraw 			= a_bDraw;
	}
	
	/**
	 * Any nonzero mode makes this a no-op: no native call is made and the stored size and flags
	 * have no effect.
	 */
	void doTask(){
		// Only view mode 0 is passed on to the engine.
		if(EEV_VIEW_MODE == 0)
			Native.IChangeViewMode(EEV_VIEW_MODE, nWidth, nHeight, bCanSelection, bFixedHeader, bDraw);
	
	}

}
