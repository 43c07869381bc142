package com.privenex.filemanager.webstorage.service;

import android.content.Context;

import com.privenex.common.define.CMDefine;
import com.privenex.common.util.CMLog;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebStorageException;

import java.io.File;
import java.util.HashMap;

import org.apache.http.auth.AuthenticationException;

/**
 * 
 * WebStorage Class
 * 
 */
public class WebStorage
{
	/**
	 * Single Ton Instance
	 */
	private static final WebStorage instance = new WebStorage();

	private String tag = "WebStorage";

	boolean bRunService = false;

	/**
	 * Keyed by service name plus "<!!>" plus user id, so one account per service maps to one
	 * shared WebStorageData.
	 */
	private HashMap<String, WebStorageData> wsDataMap = new HashMap<String, WebStorageData>();

	/**
	 * WebStorage Constructor
	 */
	private WebStorage()
	{
		// Ensures the temp directory exists once when the singleton is created; a failed mkdirs is
		// ignored.
		File dir = new File(CMDefine.OfficeDefaultPath.TEMP_PATH);
		if (dir.exists() == false)
		{
			dir.mkdirs();
		}
	}

	/**
	 * WebStorage Instance get method.
	 * 
	 * @return : single ton instance
	 */
	public static WebStorage getInstance()
	{
		return instance;
	}

	/**
	 * WebStorage login method.
	 * 
	 * @param context
	 * @param servicetype
	 * @param userId
	 * @param passwd
	 * @return
	 * @throws AuthenticationException
	 * @throws InterruptedException
	 * @throws WebStorageException 
	 */
	public WebStorageData login(Context context, int servicetype, String userId, String passwd) throws AuthenticationException, InterruptedException, WebStorageException
	{
		// Throws if servicetype is outside WSConfigDataList or the list is null, unlike the other
		// lookups here that check for null.
		String key = WebStorageAPI.WSConfigDataList.get(servicetype).WSName + "<!!>" + userId;

		WebStorageData data = wsDataMap.get(key);
		if (data == null)
			data = new WebStorageData(servicetype, userId);
		// The data is stored before login runs, so it stays cached even when login throws.
		wsDataMap.put(key, data);
		data.login(context, passwd);

		return data;
	}

	/**
	 * WebStorage createData method.
	 * 
	 * @param userId
	 * @param authToken
	 * @param userSecret
	 * @param servicetype
	 * @return : WebStorageData new instance
	 */
	public WebStorageData createData(String userId, String authToken, String userSecret, int servicetype)
	{
		WebStorageData data = null;

		if (WebStorageAPI.WSConfigDataList != null)
		{

			// Reuses an existing entry for this account and only replaces its tokens.
			String key = WebStorageAPI.WSConfigDataList.get(servicetype).WSName + "<!!>" + userId;

			data = wsDataMap.get(key);
			if (data == null)
				data = new WebStorageData(servicetype, userId);

			data.setAuthToken(authToken, userSecret);

			if (DeviceConfig.DeviceCloud.useDeviceCloud())
			{
				data.setVersion("1.2.3");
				// Placeholder key values are applied only when device cloud mode is on.
				data.setApiKey("YOUR_APP_KEY", "YOUR_APP_SECRET");
			}

			wsDataMap.put(key, data);
		}

		// Null when the config list has not been loaded.
		return data;
	}

	/**
	 * get method for webStorageData by servicetype and userId.
	 * 
	 * @param servicetype
	 *            : WebStorage Servicetype
	 * @param userId
	 *            : WebStorage User ID
	 * @return : requested WebStorageData
	 */
	public WebStorageData getData(int servicetype, String userId)
	{
		WebStorageData data = null;

		// A negative service type or null user id returns null without a lookup; the index may
		// still exceed the list size.
		if (servicetype >= 0 && userId != null)
		{

			if (WebStorageAPI.WSConfigDataList != null)
			{
				String key = WebStorageAPI.WSConfigDataList.get(servicetype).WSName + "<!!>" + userId;
				data = wsDataMap.get(key);
			}
		}
		else
		{
			CMLog.d(tag, "WebStorageData - servicetype : " + servicetype + " userId" + userId);
		}
		return data;
	}

	/**
	 * data remove method.
	 * 
	 * @param servicetype
	 *            : webstorage service type
	 * @param userId
	 *            : webstorage userId
	 */
	public void removeData(int servicetype, String userId)
	{
		if (WebStorageAPI.WSConfigDataList != null)
		{
			String key = WebStorageAPI.WSConfigDataList.get(servicetype).WSName + "<!!>" + userId;

			wsDataMap.remove(key);
		}

	}

	/**
	 * data clear method.
	 */
	public void clearData()
	{
		wsDataMap.clear();
	}

}
