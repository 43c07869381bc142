package com.privenex.stubs.cloud;

import com.privenex.polarisoffice5.MyApplication;

import java.io.IOException;

/**
 * Stands in for a device on which a web-storage plug-in app (LoopbackCloudPlugin) was installed
 * before the program starts: the plug-in is put into the host, then the program's own
 * MyApplication.onCreate runs unchanged. Tests name it with @Config(application = ...).
 */
public class CloudDeviceApplication extends MyApplication
{
	public static LoopbackCloudPlugin plugin;

	@Override
	public void onCreate()
	{
		try
		{
			plugin = LoopbackCloudPlugin.install(this);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();
		plugin.uninstall();
	}
}
