package com.privenex.office.evengine;

/**
 * Handed to the engine when it starts (EvNative's IBeginNative); the engine uses it for image
 * decoding. One instance serves the program.
 */
public class EvImageUtil
{
	private static EvImageUtil mEvImageUtil = null;

	/**
	 * The first call creates the instance; every later call returns that same object.
	 */
	public static EvImageUtil getEvImageUtil()
	{
		if (mEvImageUtil == null)
			mEvImageUtil = new EvImageUtil();
		return mEvImageUtil;
	}
}
