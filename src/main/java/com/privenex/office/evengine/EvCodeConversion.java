package com.privenex.office.evengine;

/**
 * Handed to the engine when it starts (EvNative's IBeginNative); the engine uses it for character
 * set conversion. One instance serves the program.
 */
public class EvCodeConversion
{
	private static EvCodeConversion mCodeConversion = null;

	/**
	 * Created on first use and reused afterwards, so the engine always gets one converter.
	 */
	public static EvCodeConversion getCodeConversion()
	{
		if (mCodeConversion == null)
			mCodeConversion = new EvCodeConversion();
		return mCodeConversion;
	}
}
