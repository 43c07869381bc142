/*
 * Declares the native methods behind TextInterface. Its constructor loads the two engine libraries
 * first and then keeps a back reference to the owning interface.
 */
package com.privenex.polarisoffice5.text.nativeinterface;

public class TextNative 
{
	private TextInterface mInterface = null;
	
	/**
	 * These methods are package-private, so they are reached only through TextInterface in this
	 * package.
	 */
	native boolean ISetInitializeInfo(String strTempPath, int nDpiInfo, int nMaxLinePerPage);
	native int IMakeImage(String strFilePath);
	native boolean IStopPrint();
	
	TextNative(TextInterface nativeInterface)
	{
		System.loadLibrary("EX_Engine5");
		System.loadLibrary("polaristextprint5");
		
		assert (mInterface == null);
		mInterface = nativeInterface;
	}
}
