/*
 * Keeps a list of observers and, on notifyObserver, passes the new Configuration to each in the
 * order they were registered.
 */
package com.privenex.polarisoffice5.common.dialog;

import android.content.res.Configuration;

import java.util.ArrayList;

/**
 * Forwards configuration changes to the registered observers.
 */
public class ConfigurationChangeNotifier {
	
	public ArrayList<ConfigurationChangeObserver> observers = new ArrayList<ConfigurationChangeObserver>();
	
	/**
	 * Null is ignored; an observer added twice is called twice per notification.
	 */
	public void registerObserver(ConfigurationChangeObserver observer)
	{
		if(observer != null)
			observers.add(observer);
	}
	
	public void removeObserver(ConfigurationChangeObserver observer)
	{
		if(observer != null)
			observers.remove(observer);
	}
	
	/**
	 * Null entries, possible since the list is public, are skipped.
	 */
	public void notifyObserver(Configuration newConfig)
	{
		for(int i = 0; i < observers.size(); i++)
		{
			ConfigurationChangeObserver ob = observers.get(i);
			if( ob != null )
				ob.onConfigurationChanged(newConfig);
		}
	}
}
