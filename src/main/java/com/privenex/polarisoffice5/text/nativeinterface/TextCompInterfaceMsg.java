/*
 * Concrete TextInterface that getInterface() creates; it repeats the parent's forwarding of setup,
 * image making and print stopping to the inherited TextNative instance.
 */
package com.privenex.polarisoffice5.text.nativeinterface;

class TextCompInterfaceMsg extends TextInterface 
{
	protected TextCompInterfaceMsg()
	{
		super();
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
