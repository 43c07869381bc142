/*
 * Reports whether a print app is installed by looking up its package; the constructor keeps no
 * state.
 */
package com.privenex.office.baseframe.porting;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class EvPrintHelper
{
	public EvPrintHelper(Activity activity)
	{
	}

	public static boolean isSupportPrint(Context context)
	{
		boolean bRet = false;
		// NameNotFoundException means the package is absent, leaving the result false.
		try
			{
				context.getPackageManager().getPackageInfo("com.sec.android.app.mobileprint", 0);
				bRet = true;
			} catch (PackageManager.NameNotFoundException e)
			{

			}
		return bRet;
	}
}
