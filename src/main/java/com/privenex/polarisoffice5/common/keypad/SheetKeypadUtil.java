package com.privenex.polarisoffice5.common.keypad;

/**
 * Text helpers of the sheet keypad.
 */
public class SheetKeypadUtil {

	/**
	 * The text without the selected range [nSelectStart, nSelectEnd), e.g. ("=SUM(A1)", 5, 7)
	 * gives "=SUM()".
	 */
	public static String getSelectRemoveString(String aText, int nSelectStart, int nSelectEnd)
	{
		// Both indices must lie in 0..length with start not after end, otherwise substring throws.
		return aText.substring(0, nSelectStart) + aText.substring(nSelectEnd);
	}
}
