/*
 * On Android releases whose version string starts with "4", sends a broadcast that enables a
 * property on resume and disables it on pause. Each method sends only while the system setting
 * "maximum_power_saving" reads 0, so a matching pause call undoes a resume call.
 */
package com.privenex.office.baseframe.porting;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.privenex.common.util.CMLog;

public class EvPowerSaveOption
{
	/**
	 * Read by both methods; a missing setting counts as 0, which allows the broadcast.
	 */
	static final String KEY_MAXIMUM_POWER_SAVING_MODE = "maximum_power_saving";
	
	static final String TAG = "EvPowerSaveOption";
	
	public void setPowerSaveOnResume(Context context)
	{
		// Plain prefix test: "4.4" passes, while "5.0" and "14" do not.
		boolean release4 = Build.VERSION.RELEASE.startsWith("4");
		
		if (release4)
		{

			try
			{
				int powerMode = Settings.System.getInt(context.getContentResolver(),
						KEY_MAXIMUM_POWER_SAVING_MODE, 0);

				// Any non-zero value skips the broadcast.
				if (powerMode == 0)
				{
					try
					{
						CMLog.i("PolarisOffice", "setPowerSaveFPS (true)");
						Intent intent = new Intent("com.sec.android.intent.action.SURFSETPROP");
						intent.putExtra("enable", true);
						context.sendBroadcast(intent);
					}
					catch (Exception e)
					{
						CMLog.i("PolarisOffice", "setPowerSaveFPS (true) exception");
					}
				}

				powerMode = Settings.System.getInt(context.getContentResolver(), KEY_MAXIMUM_POWER_SAVING_MODE, 0);
				CMLog.d("", "" + powerMode);
			}
			catch (Exception e)
			{
				// Failures are logged and swallowed, so the caller's lifecycle step never sees an
				// exception from here.
				CMLog.d(TAG, e.getMessage());
			}
		}
	}
	
	public void setPowerRestoreOnPause(Context context)
	{
		if (Build.VERSION.RELEASE.startsWith("4"))
		{
			try
			{
				int powerMode = Settings.System.getInt(context.getContentResolver(),
						KEY_MAXIMUM_POWER_SAVING_MODE, 0);
				
				if (powerMode == 0)
				{
					try
					{
						CMLog.i("PolarisOffice", "setPowerSaveFPS (false)");
						Intent intent = new Intent("com.sec.android.intent.action.SURFSETPROP");
						intent.putExtra("enable", false);
						context.sendBroadcast(intent);
					}
					catch(Exception e)
					{
						CMLog.i("PolarisOffice", "setPowerSaveFPS (false) exception");
					}
				}
			}
			catch (Exception e)
			{
				CMLog.d(TAG, e.getMessage());
			}
		}
	}
}
