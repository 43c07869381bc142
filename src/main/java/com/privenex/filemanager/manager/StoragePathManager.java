/*
 * Keeps one process-wide table from a storage name to its path string. Callers get the single
 * instance from getInstance, then set, read, remove or clear entries on its shared map.
 */
package com.privenex.filemanager.manager;

import java.util.HashMap;

public class StoragePathManager
{
	private static volatile StoragePathManager mStoragePathManager = null;
	
	private static HashMap<String, String> mStoragePathMap = null;

	private StoragePathManager()
	{
		mStoragePathMap = new HashMap<String, String>();
	}
	
	public static StoragePathManager getInstance()
	{
		if(mStoragePathManager == null)
		{
			synchronized (StoragePathManager.class)
			{
				if(mStoragePathManager == null)
				{
					mStoragePathManager = new StoragePathManager();
				}
			}
		}
		
		return mStoragePathManager;
	}
		
	public String getStoragePath(String storageName)
	{
		return mStoragePathMap.get(storageName);
	}
	
	public void setStoragePath(String storageName, String storagePath)
	{
		mStoragePathMap.put(storageName, storagePath);
	}
	
	public void removeStoragePath(String storageName)
	{
		mStoragePathMap.remove(storageName);
	}
	
	public void clearStoragePath()
	{
		mStoragePathMap.clear();
	}

	public boolean isStoragePathExist(String storageName)
	{
		// Returns false both for a name never set and for one set to a null path, since only the
		// looked-up value is tested.
		if(mStoragePathMap.get(storageName) != null)
			return true;
		else
			return false;
	}
}
