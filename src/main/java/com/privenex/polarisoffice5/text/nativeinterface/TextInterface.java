/*
 * Gives one shared entry point to the native text print engine. getInterface() builds a
 * TextCompInterfaceMsg on its first call and returns that same object afterwards, and each method
 * passes its arguments straight to the TextNative held in Native.
 */
package com.privenex.polarisoffice5.text.nativeinterface;

public abstract class TextInterface 
{
	/**
	 * Each instance builds its own TextNative here, so the native libraries are loaded in that
	 * constructor before any call can be forwarded.
	 */
	protected TextNative Native = new TextNative(this);
	public static TextInterface getInterface()
	{
		if(mInterface == null)
			mInterface = new TextCompInterfaceMsg();
		return mInterface;
	}
	protected static TextInterface mInterface;
	protected TextInterface()
	{
	}
	public boolean ISetInitializeInfo(String strTempPath, int nDpiInfo, int nMaxLinePerPage)
	{
		return Native.ISetInitializeInfo(strTempPath, nDpiInfo, nMaxLinePerPage);
	}
	public int IMakeImage(String strFilePath)
	{
		return Native.IMakeImage(strFilePath);
	}
	public boolean IStopPrint()
	{
		return Native.IStopPrint();
	}	
}
