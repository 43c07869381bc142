/*
 * Describes the four web storage add-on APK files by file name: each name maps to an Android
 * package name, a display service name and an install icon drawable, held in three shared maps.
 * getInstance creates the single instance, and its constructor fills all three maps; each getter
 * then looks a file name up in one map.
 */
package com.privenex.filemanager.manager;

import android.content.Context;

import com.privenex.polarisoffice5.R;

import java.util.HashMap;

/**
 * WebStorage apk 파일의 패키지 정보를 관리
 * 현재 Google, Box, Dropbox, SugarSync 등 4개
 *
 */
public class WebPackageManager
{
	private static volatile WebPackageManager mPackageManager = null;
	
	/**
	 * All three maps use the same APK file names as keys, so an entry added to one belongs in the
	 * other two for the getters to agree.
	 */
	private static HashMap<String, String> mPackageNameMap = null;
	private static HashMap<String, String> mServiceNameMap = null;
	private static HashMap<String, Integer> mServiceIconMap = null;
	
	// PackageFileName
	public static final String PACKAGE_FILE_GOOGLE = "WSGoogle.apk";
	public static final String PACKAGE_FILE_BOXNET = "WSBoxNet.apk";
	public static final String PACKAGE_FILE_DROPBOX = "WSDropbox.apk";
	public static final String PACKAGE_FILE_SUGARSYNC = "WSSugarSync.apk";
	
	// Package
	public static final String PACKAGE_NAME_GOOGLE = "com.privenex.filemanager.webstorage.google";			// Google Package
	public static final String PACKAGE_NAME_BOXNET = "com.privenex.filemanager.webstorage.boxnet";				// BoxNet Package
	public static final String PACKAGE_NAME_DROPBOX = "com.privenex.filemanager.webstorage.dropbox";			// Dropbox Package
	public static final String PACKAGE_NAME_SUGARSYNC = "com.privenex.filemanager.webstorage.sugarsync";	// SugarSync Package
	
	// ServiceName
	public static final String SERVICE_NAME_GOOGLE = "Google Drive";
	public static final String SERVICE_NAME_BOXNET = "Box";
	public static final String SERVICE_NAME_DROPBOX = "Dropbox";
	public static final String SERVICE_NAME_SUGARSYNC = "SugarSync";
	
	private WebPackageManager(Context aCtx)
	{
		mPackageNameMap = new HashMap<String, String>();
		mServiceNameMap = new HashMap<String, String>();
		mServiceIconMap = new HashMap<String, Integer>();
		
		initialize(aCtx);
	}
	
	public static WebPackageManager getInstance(Context aCtx)
	{
		// Same double-checked locking as in the other managers: the volatile field plus the locked
		// second check leave one instance, and only the first caller's Context is used.
		if(mPackageManager == null)
		{
			synchronized (WebPackageManager.class)
			{
				if(mPackageManager == null)
				{
					mPackageManager = new WebPackageManager(aCtx);
				}
			}
		}
		
		return mPackageManager;
	}
	
	/**
	 * 서비스 파일인지 확인하기 위한 메소드
	 * 
	 * @return 서비스 파일 여부
	 */
	public boolean isService(String fileName)
	{
		// Only the package-name map is checked, so true means getPackageName returns non-null; a
		// name that differs in case, such as "wsgoogle.apk", is not a service.
		if(mPackageNameMap.get(fileName) != null)
			return true;
		else 
			return false;
	}
	
	// getter
	public String getServiceName(String fileName)
	{
		return mServiceNameMap.get(fileName);
	}
	
	// getter
	public String getPackageName(String fileName)
	{
		return mPackageNameMap.get(fileName);
	}
	
	public int getServiceIcon(String fileName)
	{
		// Unboxes the stored Integer, so a file name for which isService is false throws
		// NullPointerException rather than returning a default icon.
		return mServiceIconMap.get(fileName);
	}
	
	private static void initialize(Context aCtx)
	{
		// packageNameMap
		mPackageNameMap.put(PACKAGE_FILE_GOOGLE, PACKAGE_NAME_GOOGLE);
		mPackageNameMap.put(PACKAGE_FILE_BOXNET, PACKAGE_NAME_BOXNET);
		mPackageNameMap.put(PACKAGE_FILE_DROPBOX, PACKAGE_NAME_DROPBOX);
		mPackageNameMap.put(PACKAGE_FILE_SUGARSYNC, PACKAGE_NAME_SUGARSYNC);
		// serviceNameMap
		mServiceNameMap.put(PACKAGE_FILE_GOOGLE, SERVICE_NAME_GOOGLE);
		mServiceNameMap.put(PACKAGE_FILE_BOXNET, SERVICE_NAME_BOXNET);
		mServiceNameMap.put(PACKAGE_FILE_DROPBOX, SERVICE_NAME_DROPBOX);
		mServiceNameMap.put(PACKAGE_FILE_SUGARSYNC, SERVICE_NAME_SUGARSYNC);
		
		// serviceIconMap
		mServiceIconMap.put(WebPackageManager.PACKAGE_FILE_GOOGLE, R.drawable.ico_file_google_install);
		mServiceIconMap.put(WebPackageManager.PACKAGE_FILE_BOXNET, R.drawable.ico_file_box_install);
		mServiceIconMap.put(WebPackageManager.PACKAGE_FILE_DROPBOX, R.drawable.ico_file_dropbox_install);
		mServiceIconMap.put(WebPackageManager.PACKAGE_FILE_SUGARSYNC, R.drawable.ico_file_sugarsync_install);
	}
}
