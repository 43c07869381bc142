/*
 * Lets an activity that shares the single document engine interface take back its own engine
 * binding when it returns to the foreground. The constructor records the interface's current JNI
 * handle and six of its listeners. onResume writes that handle back and reinstalls those listeners
 * before the base resume runs, so the activity resumed last receives the engine callbacks.
 */
package com.privenex.common.baseactivity;

import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;

public class BaseSwitchableActivity extends BaseActivity {
	
	protected int 		mInterfaceHandle = 0;
	protected EvInterface mEvInterface = null;
	
	private EvListener.ViewerListener 		mDvListener		  = null;
	private EvListener.EditorListener 		mEvListener		  = null;
	private EvListener.WordEditorListener 	mEvWordListener	  = null;
	private EvListener.PptEditorListener 	mEvPptListener	  = null;
	private EvListener.SheetEditorListener 	mEvSheetListener  = null;
	private EvListener.PdfViewerListener 	mEvPdfViewerListener = null;
	private EvListener.PrintListener 		mEvPrintListener = null;
	private EvListener.PdfAnnotListener		mEvPdfAnnotListener = null;
	
	public BaseSwitchableActivity() {
		super();
		mEvInterface	= EvInterface.getInterface();
		// The handle is read when the activity object is constructed, before onCreate, so it is
		// whatever handle is active at that moment.
		mInterfaceHandle = mEvInterface.getJNIInterfaceHandleValue();
		getEvLister();
	}
	
	/**
	 * Empty body satisfies the abstract hook; BaseActivity has already passed the new locale to
	 * the engine before calling it.
	 */
	public void onLocaleChange( int nType )
	{
	}
	
	/**
	 * EV Engine Listener Setting.
	 * ======================================
	 */
	@Override
	protected void onResume() {
		// 해당 Interface Pointer 지정.
		mEvInterface.SetInterfaceHandleAddress(mInterfaceHandle);
		
		// Interface 의 Listener 지정.
		mEvInterface.ISetListener(mDvListener, mEvListener, mEvWordListener, 
							 	  mEvPptListener, mEvSheetListener,mEvPdfViewerListener);

		super.onResume();
	}
	
	private void getEvLister()
	{
		mDvListener	  	   = mEvInterface.IGetDvLister();
		mEvListener	  	   = mEvInterface.IGetEvLister();
		mEvWordListener    = mEvInterface.IGetEvWLister();
		mEvPptListener	   = mEvInterface.IGetEvPLister();
		mEvSheetListener   = mEvInterface.IGetEvSLister();
		mEvPdfViewerListener   = mEvInterface.IGetEvPDFLister();
	}
	
}
