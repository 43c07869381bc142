package com.privenex.filemanager.webstorage.objects;

import android.graphics.Bitmap;

/**
 * One installed web-storage plug-in, as it describes itself in its reply to the discovery
 * broadcast. Its index in WebStorageAPI.WSConfigDataList is the service type.
 */
public class WebStorageConfigData
{
	public String WSName = null;
	public String WSVersion = null;
	public String WSAction = null;			// action the plug-in's service listens on
	/**
	 * The two URLs start empty, not null, unlike WSName, WSVersion and WSAction, which stay null
	 * until the reply sets them.
	 */
	public String WSUrlSignup = "";
	public String WSUrlTerms = "";

	public Bitmap WSIcon1 = null;
	public Bitmap WSIcon2 = null;
	public Bitmap WSIcon3 = null;
	public Bitmap WSIcon4 = null;
	public Bitmap WSIcon5 = null;

	public boolean WSNoSize = false;
	public boolean WSNoOverWrite = false;
	public boolean WSIsWebDAV = false;
	public boolean WSGetProgress = false;
	public boolean WSPutProgress = false;
	public boolean WSUseOauth = false;

	public WebStorageConfigData()
	{
	}
}
