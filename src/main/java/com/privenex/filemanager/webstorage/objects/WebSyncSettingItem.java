/*
 * Holds one sync-home account's id, two tokens and local path, plus its sync settings with
 * defaults from SyncDefine. clone() copies field by field; since the fields are Strings and ints,
 * the copy shares no mutable state.
 */
package com.privenex.filemanager.webstorage.objects;

import com.privenex.filemanager.webstorage.sync.SyncDefine;

/**
 * Sync-home account and its settings (see SyncDefine for the values).
 */
public class WebSyncSettingItem implements Cloneable
{
	public String syncID = "";
	public String syncToken1 = "";
	public String syncToken2 = "";
	public String syncPath = "";

	public int syncNetwork = SyncDefine.NetworkMode.WIFI_ONLY;
	public int syncPeriod = SyncDefine.SyncPeriod.SYNC_PERIOD_1HOUR;
	public int syncMaxSize = SyncDefine.DEFAULT_MAX_SIZE;		// MB
	public int syncStatus = SyncDefine.SyncStatus.NONE;

	public WebSyncSettingItem()
	{
	}

	/**
	 * Only the account and path are set here; the four settings keep their SyncDefine defaults.
	 */
	public WebSyncSettingItem(String syncID, String token1, String token2, String syncPath)
	{
		this.syncID = syncID;
		this.syncToken1 = token1;
		this.syncToken2 = token2;
		this.syncPath = syncPath;
	}

	/**
	 * Replaces both tokens together, leaving the id, path and settings unchanged.
	 */
	public void setTokens(String token1, String token2)
	{
		syncToken1 = token1;
		syncToken2 = token2;
	}

	@Override
	public WebSyncSettingItem clone()
	{
		try
		{
			return (WebSyncSettingItem) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// This cannot happen, because the class implements Cloneable; catching it keeps
			// clone() free of a checked exception.
			return null;
		}
	}
}
