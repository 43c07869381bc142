/*
 * Application-wide hub that finds web-storage plug-ins, relays their broadcast replies to the
 * waiting WebStorageData listeners, and manages several other optional receivers. At start-up it
 * registers for the WSDefine actions and for package changes, then makeServiceList lists bundled
 * plug-in APKs that are missing or older and broadcasts a CONNECTION request. Each plug-in answers
 * with a NAME[0] broadcast that adds a WebStorageConfigData entry to the shared
 * WebStorageAPI.WSConfigDataList. Later replies arrive as NAME[1], NAME[2] or NAME[3] and are
 * routed by request code to one listener through resumeWebStorage. Sync settings are held in
 * WebStorageAPI.WSSyncData and copied into RuntimeConfig preferences.
 */
package com.privenex.polarisoffice5;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.util.BCLog;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.notice.NoticeService;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.manager.WebPackageManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSDefine;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebFileProperty;
import com.privenex.filemanager.webstorage.objects.WebStorageConfigData;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebSyncSettingItem;
import com.privenex.filemanager.webstorage.service.WebStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The receivers created on demand here are kept in fields so that onTerminate and
 * destoryBluetoothReceiver can unregister exactly the instances that were registered.
 */
public class MyApplication extends Application
{
	public MyApplication () {
		super();
	}
	
	/**
	 * File names of bundled assets under "apk" that still need installing, either because the
	 * package is absent or because its installed version is older. It is shared between the worker
	 * thread in makeServiceList and the main thread, and becomes null when building the list or
	 * copying an APK fails.
	 */
	public static ArrayList<String> m_oPackageList = null;
	/**
	 * Action string taken from a plug-in's SYNC_ACTION extra; PrivateReceiver only handles intents
	 * with this action.
	 */
	private String m_strSelvasAction = null;
	private PrivateReceiver onSelvasReceiver = null;
	private DeviceCloudReceiver onDeviceCloudReceiver = null;
	private BluetoothReceiver onBluetoothReceiver = null ;//블루투스 리시버
	
	/**
	 * Rebuilds the installable-plug-in list and re-queries all plug-ins whenever a package is
	 * added or removed, so the cloud list follows installs done outside the app.
	 */
	private BroadcastReceiver onPackageInstall = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("android.intent.action.PACKAGE_ADDED".equalsIgnoreCase (action) || "android.intent.action.PACKAGE_REMOVED".equalsIgnoreCase(action))
			{
				makeServiceList ( context );
			}
			else if ("android.intent.action.PACKAGE_REPLACED".equalsIgnoreCase(action))
			{
				makeServiceList ( context );
			}			
		}
	};
	
	//블루투스 리시버  생성, 파괴 매서드
	public void createBluetoothReceiver()
	{
		// Guarded so repeated calls register only one receiver; the field stays set until
		// destoryBluetoothReceiver clears it.
		if (onBluetoothReceiver == null)
		{
			onBluetoothReceiver = new BluetoothReceiver();
			IntentFilter	intentFilter = new IntentFilter();
			intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);	//블루투스 변경 이벤트
			
			registerReceiver(onBluetoothReceiver, intentFilter);
		}
	}
	
	public void destoryBluetoothReceiver()
	{
		if (onBluetoothReceiver != null)
		{
			// From SDK 7 on, an IllegalArgumentException from unregistering an unknown receiver is
			// swallowed, so a second call or a call after an external unregister does not crash.
			if( Build.VERSION.SDK_INT >= 7)		// eclair  2.1
			{
				try
				{
					unregisterReceiver(onBluetoothReceiver);					
				}
				catch(IllegalArgumentException e)
				{
					
				}
			}
			else
				unregisterReceiver(onBluetoothReceiver);	
			
			// Cleared in every path so a later createBluetoothReceiver registers a fresh receiver.
			onBluetoothReceiver = null;
		}
	}

	
	/**
	 * Single receiver for all WSDefine.Action.NAME actions. NAME[0] carries a plug-in's
	 * description, NAME[1] login replies, NAME[2] file-operation replies and NAME[3] sync replies,
	 * each keyed by the REQUEST and RESPONSE int extras.
	 */
	public BroadcastReceiver onBroadcastReceiver = new BroadcastReceiver() {
		
		// Set when a request 1012 reply arrives and read by the next request 1000 reply: while
		// true, that login result is treated as failed, its data is removed, and the flag is
		// reset.
		private boolean isCancel = false;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String packagename = intent.getPackage();
			
			// Only broadcasts whose target package equals this application's package are handled;
			// others return at once.
			if ( !packagename.equals(getBaseContext().getPackageName()) )
				return ;
			
			String action = intent.getAction();
			
			if (action.equalsIgnoreCase(WSDefine.Action.NAME[0])) {
				String ws_name = intent.getStringExtra("com.privenex.filemanager.webstorage.WS_NAME");
				Bitmap ws_icon1 = (Bitmap) intent.getParcelableExtra("com.privenex.filemanager.webstorage.WS_ICON1");
				Bitmap ws_icon2 = (Bitmap) intent.getParcelableExtra("com.privenex.filemanager.webstorage.WS_ICON2");
				Bitmap ws_icon3 = (Bitmap) intent.getParcelableExtra("com.privenex.filemanager.webstorage.WS_ICON3");
				Bitmap ws_icon4 = (Bitmap) intent.getParcelableExtra("com.privenex.filemanager.webstorage.WS_ICON4");
				Bitmap ws_icon5 = (Bitmap) intent.getParcelableExtra("com.privenex.filemanager.webstorage.WS_ICON5");
				// When a plug-in sends neither icon4 nor icon5, the launcher icon fills both, and
				// a CONNECTION broadcast with REQUEST 1016 is sent back to that plug-in. The
				// substituted icons are also stored in the new entry below.
				if(ws_icon4 == null && ws_icon5 == null) {
					ws_icon4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.launcher);
					ws_icon5 = BitmapFactory.decodeResource(context.getResources(), R.drawable.launcher);

					Intent connectIntent = new Intent("com.privenex.filemanager.webstorage.CONNECTION");
					connectIntent.putExtra("com.privenex.filemanager.webstorage.FM_PACKAGE", context.getPackageName());
					connectIntent.putExtra("com.privenex.filemanager.webstorage.FM_ACTION", WSDefine.Action.NAME[0]);
					connectIntent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1016);

					context.sendBroadcast(connectIntent, "com.privenex.filemanager.webstorage.PERMISSION");
				}
				else {
					// With both icons present, a service already in the config list gets them in
					// place; getServiceTypeByName returns -1 for an unknown name and then nothing
					// is updated here.
					int service = WebStorageAPI.getServiceTypeByName(ws_name);
					if(service != -1) {
						WebStorageAPI.WSConfigDataList.get(service).WSIcon4 = ws_icon4;
						WebStorageAPI.WSConfigDataList.get(service).WSIcon5 = ws_icon5;
					}
				}
				
				String ws_version = intent.getStringExtra("com.privenex.filemanager.webstorage.WS_VERSION");
				String ws_action = intent.getStringExtra("com.privenex.filemanager.webstorage.WS_ACTION");
				boolean ws_no_size = intent.getBooleanExtra("com.privenex.filemanager.webstorage.WS_NO_SIZE", false);
				boolean ws_no_overwrite = intent.getBooleanExtra("com.privenex.filemanager.webstorage.WS_NO_OVERWRITE", false);
				boolean ws_is_webdav = intent.getBooleanExtra("com.privenex.filemanager.webstorage.WS_IS_WEBDAV", false);
				boolean ws_get_progress = intent.getBooleanExtra("com.privenex.filemanager.webstorage.WS_GET_PROGRESS", false);
				boolean ws_put_progress = intent.getBooleanExtra("com.privenex.filemanager.webstorage.WS_PUT_PROGRESS", false);
				boolean ws_use_oauth = intent.getBooleanExtra("com.privenex.filemanager.webstorage.WS_USE_OAUTH", false);
				
				String ws_url_signup = intent.getStringExtra("com.privenex.filemanager.webstorage.WS_URL_SIGNUP");
				String ws_url_terms = intent.getStringExtra("com.privenex.filemanager.webstorage.WS_URL_TERMS");
				// Missing sign-up and terms URLs become empty strings so the config entry never
				// holds null for them.
				if(ws_url_signup == null)
					ws_url_signup = "";
				if(ws_url_terms == null)
					ws_url_terms = "";
				
				// An entry is built only when name, icon1, icon2, action and version are all
				// present; icon3, icon4 and icon5 may still be null.
				if (ws_name != null && ws_icon1 != null && ws_icon2 != null && ws_action != null && ws_version != null) 
				{
					// The answering service is taken out of the installable list first, so the UI
					// stops offering to install a plug-in that has just replied.
					removePackage(ws_name);
					WebStorageConfigData wsData = new WebStorageConfigData();
					wsData.WSName = ws_name;
					wsData.WSIcon1 = ws_icon1;
					wsData.WSIcon2 = ws_icon2;
					wsData.WSIcon3 = ws_icon3;
					wsData.WSIcon4 = ws_icon4;
					wsData.WSIcon5 = ws_icon5;
					wsData.WSVersion = ws_version;
					wsData.WSAction = ws_action;
					wsData.WSNoSize = ws_no_size;
					wsData.WSNoOverWrite = ws_no_overwrite;
					wsData.WSIsWebDAV = ws_is_webdav;
					wsData.WSGetProgress = ws_get_progress;
					wsData.WSPutProgress = ws_put_progress;
					wsData.WSUrlSignup = ws_url_signup;
					wsData.WSUrlTerms = ws_url_terms;
					wsData.WSUseOauth = ws_use_oauth; 
					
					// A service that is already listed is not added twice, but its sync extras
					// further down are still applied.
					if ( !WebStorageAPI.isWebServiceExist(wsData)  ) 
					{
						if(wsData.WSName.equals(DeviceConfig.Selvas.getServiceName())) {
							int devicecloud = 0;
							// This entry goes right after a device-cloud entry when one is first,
							// otherwise at the front. For example, with [DeviceCloud, X] it
							// becomes [DeviceCloud, thisEntry, X]; with [X] it becomes [thisEntry,
							// X].
							if (!WebStorageAPI.WSConfigDataList.isEmpty() && DeviceConfig.DeviceCloud.getServiceName().equals(WebStorageAPI.WSConfigDataList.get(0).WSName)) devicecloud = 1;
							WebStorageAPI.WSConfigDataList.add(devicecloud, wsData); //selvas default sorting
							if(DeviceConfig.Selvas.useSelvas()) {
								String selvas = intent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_ACTION");
								registerSelvasReciever(selvas);
							}
						}
						else if ( DeviceConfig.GoogleDrive.getServiceName().equals ( wsData.WSName) )
						{
							// Account handling for this service is started before its entry is
							// appended at the end of the list.
							DeviceConfig.GoogleDrive.manageAccount (context);
							WebStorageAPI.WSConfigDataList.add(wsData);
						}
						else if(DeviceConfig.DeviceCloud.getServiceName().equals(wsData.WSName)) {					
							// A device-cloud plug-in reporting version "1.2" in any letter case is
							// not added, and because this returns from onReceive, its sync extras
							// are not read either.
							if(ws_version.equalsIgnoreCase("1.2"))
								return;
							
							DeviceConfig.DeviceCloud.checkDeviceCloud(getBaseContext(), wsData.WSVersion);
							// When the device cloud is in use it gets its own receiver and is
							// placed at index 0, which the insertion for the DeviceConfig.Selvas
							// service above relies on.
							if(DeviceConfig.DeviceCloud.useDeviceCloud()) {
								registerDeviceCloudReciever();
								WebStorageAPI.WSConfigDataList.add(0, wsData); //devicecloud priority sorting
							} else {
								WebStorageAPI.WSConfigDataList.add(wsData);
							}
							DeviceConfig.DropboxDI.isCloudAgentExist(getBaseContext());
						}
						else {
							WebStorageAPI.WSConfigDataList.add(wsData);
						}
					}
					
					// -- sync 정보 설정 -- //
					String sync_id = intent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_ID");
					// Sync settings are applied only when SYNC_ID is non-empty; missing tokens and
					// path become empty strings, and missing ints default to network 0, period 1
					// and max size 500.
					if ( sync_id != null && sync_id.length()!=0 )
					{										
						String sync_token1 = intent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_TOKEN1");
						String sync_token2 = intent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_TOKEN2");
						String sync_path   = intent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_PATH");
						if ( sync_token1 == null )	sync_token1 = "";
						if ( sync_token2 == null )	sync_token2 = "";
						if ( sync_path == null ) 	sync_path = "";							

						WebSyncSettingItem syncData = new WebSyncSettingItem();
						syncData.syncID = sync_id;						
						syncData.syncToken1 = sync_token1;
						syncData.syncToken2 = sync_token2;
						syncData.syncPath = sync_path;
						syncData.syncNetwork = intent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_NETWORK", 0);					
						syncData.syncPeriod = intent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_PERIOD", 1);				
						syncData.syncMaxSize = intent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_MAXSIZE", 500);
						
						WebStorageAPI.WSSyncData = syncData;
						// The same item is kept in WebStorageAPI.WSSyncData and written to
						// preferences, so later 2003 or 2005 updates in PrivateReceiver change
						// that same object.
						setSyncData(syncData);
					}
				}
			}
			else if (action.equalsIgnoreCase(WSDefine.Action.NAME[2])) 
			{
				// Replies to file operations: the data object is looked up by service type and
				// login id, and every case ends in resumeWebStorage, which does nothing when no
				// data object matches.
				int reqMsg = intent.getIntExtra("com.privenex.filemanager.webstorage.REQUEST", -1);
				int resMsg = intent.getIntExtra("com.privenex.filemanager.webstorage.RESPONSE", -1);
				int serviceType = intent.getIntExtra("com.privenex.filemanager.webstorage.SERVICE", -1);
				String wsId = intent.getStringExtra("com.privenex.filemanager.webstorage.LOGINID");
				
				WebStorage webStorage = WebStorage.getInstance();
				WebStorageData webData = webStorage.getData(serviceType, wsId);
				switch (reqMsg) 
				{
				case 1002:
				case 1008:
					if (resMsg == 4000 && webData != null) {
						// Payload extras are copied into the data object only for response 4000,
						// so on any other response the listener resumes with the fields left as
						// they were.
						webData.fileInfoList = intent.getParcelableArrayListExtra("com.privenex.filemanager.webstorage.FILE_LIST");
					}
					resumeWebStorage(webData, resMsg, reqMsg);
					break;
				case 1003:
					if (resMsg == 4000 && webData != null) {
						webData.fileInfo = intent.getParcelableExtra("com.privenex.filemanager.webstroage.FILE_INFO");
					}
					resumeWebStorage(webData, resMsg, reqMsg);
					break;
				case 1005:
				{
					// Response 4010 for request 1005 does not wake the listener; it forwards the
					// SIZE extra to the web handler as message 12 with arg1 6. Other responses
					// resume the download listener.
					if(resMsg == 4010) {
						int size =  intent.getIntExtra("com.privenex.filemanager.webstorage.SIZE", 0);
						sendMessage(12, 6, size,"");
					}
					else {
						resumeWebStorage(webData, resMsg, reqMsg);
					}
					break;
				}
				case 1006:
					{
						if (resMsg == 4010) {
							int size =  intent.getIntExtra("com.privenex.filemanager.webstorage.SIZE", 0);
							sendMessage(11, 6, size,"");
						}
						else {
							// Response 4006 stores the LIMIT_SIZE string in
							// WebStorageAPI.limitSize before the upload listener resumes, so the
							// waiting code can read it.
							if(resMsg == 4006)
								WebStorageAPI.limitSize = intent.getStringExtra("com.privenex.filemanager.webstorage.LIMIT_SIZE");
								
							if (resMsg == 4000 && webData != null) {
								webData.uploadFileInfo = intent.getParcelableExtra("com.privenex.filemanager.webstroage.FILE_INFO");
							}
							resumeWebStorage(webData, resMsg, reqMsg);
						}
						break;
					}
				case 1014:
						if (resMsg == 4000 && webData != null) {
							webData.copyFileInfo = intent.getParcelableExtra("com.privenex.filemanager.webstroage.FILE_INFO");
						}
						resumeWebStorage(webData, resMsg, reqMsg);
					break;
				case 1010:
					if (resMsg == 4000 && webData != null) {
						webData.property = new WebFileProperty();
						webData.property.folderCount = intent.getIntExtra("com.privenex.filemanager.webstorage.FOLDER_COUNT", 0);
						webData.property.fileCount = intent.getIntExtra("com.privenex.filemanager.webstorage.FILE_COUNT", 0);
						webData.property.size = intent.getLongExtra("com.privenex.filemanager.webstorage.SIZE", 0);
						webData.property.entryNo = intent.getIntExtra("com.privenex.filemanager.webstorage.ENTRY_NO", 0);
					}
					resumeWebStorage(webData, resMsg, reqMsg);
					break;
				case 1012:
					// Marks the cancel so that the login reply handled under NAME[1] is dropped
					// rather than stored.
					isCancel = true;
					resumeWebStorage(webData, resMsg, reqMsg);
					break;
				// Request codes without their own case still resume the general listener so the
				// waiting caller is not left blocked.
				default:
					resumeWebStorage(webData, resMsg, reqMsg);
					break;
				}
			} 
			else if (action.equalsIgnoreCase(WSDefine.Action.NAME[1])) 
			{
				// Login replies; request 1000 goes to the login listener and request 3000 to the
				// general listener, and other request codes are ignored here.
				int reqMsg = intent.getIntExtra("com.privenex.filemanager.webstorage.REQUEST", -1);
				int resMsg = intent.getIntExtra("com.privenex.filemanager.webstorage.RESPONSE", -1);
				int serviceType = intent.getIntExtra("com.privenex.filemanager.webstorage.SERVICE", -1);
				String loginID = intent.getStringExtra("com.privenex.filemanager.webstorage.LOGINID");
				
				WebStorage webStorage = WebStorage.getInstance();
				WebStorageData webData = webStorage.getData(serviceType, loginID);
	
				switch (reqMsg) 
				{
				case 1000:
	
					// For OAuth services the data object is looked up with an empty login id
					// instead, and the LOGINID extra is kept as WebStorageAPI.accountName.
					if ( WebStorageAPI.WSConfigDataList.get(serviceType).WSUseOauth )
					{ 
						webData = webStorage.getData ( serviceType, "" );
						String accountId = intent.getStringExtra("com.privenex.filemanager.webstorage.LOGINID");
						WebStorageAPI.accountName = accountId;
					}
					
					// Tokens are stored only on response 4000 with a data object and no pending
					// cancel; any other outcome removes the data under both the given login id and
					// the empty one.
					if (resMsg == 4000 && webData != null && isCancel == false) {
						String authToken1 = intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1");
						String authToken2 = intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2");
						webData.setAuthToken(authToken1, authToken2);
					}
					else {
						isCancel = false;
						webStorage.removeData ( serviceType, loginID );
						webStorage.removeData ( serviceType, "" );
					}
					resumeWebStorage(webData, resMsg, reqMsg);
					break;
				case 3000:
					resumeWebStorage(webData, resMsg, reqMsg);
					break;
				}
			} 
			else if (action.equalsIgnoreCase(WSDefine.Action.NAME[3]))
			{
				int reqMsg = intent.getIntExtra("com.privenex.filemanager.webstorage.REQUEST", -1);
				int resMsg = intent.getIntExtra("com.privenex.filemanager.webstorage.RESPONSE", -1);
				int serviceType = intent.getIntExtra("com.privenex.filemanager.webstorage.SERVICE", -1);
				String wsId = intent.getStringExtra("com.privenex.filemanager.webstorage.LOGINID");
				
				WebStorage webStorage = WebStorage.getInstance();
				WebStorageData webData = webStorage.getData(serviceType, wsId);
				
				switch(reqMsg)
				{
				// Requests 2003 to 2006 only resume the general listener; 2007 updates the shared
				// sync status and resumes nothing.
				case 2003:
				case 2004:
				case 2005:
				case 2006:
					resumeWebStorage(webData, resMsg, reqMsg);
					break;
					
				case 2007:
					if( WebStorageAPI.WSSyncData != null )
					{										
						((WebSyncSettingItem)WebStorageAPI.WSSyncData).syncStatus = intent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_STATUS", 0);
					}					
					break;
				}
			}
		}
	};
	
	private BroadcastReceiver onMacroConfigReceiver = null;
	private boolean isChecked = false;
	private boolean isInstalled = false;

	/**
	 * Routes a reply to one of five listeners by request code: 1006 upload, 1005 download, 1000
	 * login, 1012 cancel, anything else the general listener. The result is written before
	 * resumeWebStorageData so the woken code reads it; with null data nothing happens.
	 */
	private void resumeWebStorage(WebStorageData data, int result, int request) {
		if ( data != null ) {
			if(request == 1006) {
				data.wsUploadListener.result = result;	
				data.wsUploadListener.resumeWebStorageData();
			} else if(request == 1005) {
				data.wsDownloadListener.result = result;
				data.wsDownloadListener.resumeWebStorageData();
			} else if(request == 1000) {
				data.wsLoginListener.result = result;
				data.wsLoginListener.resumeWebStorageData();
			} else if(request == 1012) {
				data.wsCancelListener.result = result;
				data.wsCancelListener.resumeWebStorageData();
			} else {
				data.wsListener.result = result;
				data.wsListener.resumeWebStorageData();
			}
		}
	}
	
	// 동기화 설정값을 환경설정에 저장
	private void setSyncData( WebSyncSettingItem syncData )
	{
		RuntimeConfig config = RuntimeConfig.getInstance();
		Context context = getBaseContext();
		// Network value 0 stores true and 1 stores false under preference 82; any other value
		// leaves that preference unchanged.
		switch ( syncData.syncNetwork )
		{
			case 0:
				config.setBooleanPreference(context, 	82, true);
				break;
			case 1:
				config.setBooleanPreference(context, 	82, false);
				break;
		}
		config.setIntPreference(context, 81, syncData.syncPeriod);
		config.setIntPreference(context, 83,  syncData.syncMaxSize);
	}
	
	/**
	 * Registers PrivateReceiver for the action supplied by the plug-in; with a null or empty
	 * action nothing is registered and m_strSelvasAction keeps its old value.
	 */
	private void registerSelvasReciever(String selvas) {
		if(selvas == null || selvas.length() == 0)
			return;
		
		m_strSelvasAction = selvas;
		onSelvasReceiver = new PrivateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(selvas);		
		// Senders must hold the web-storage permission, the same one required for the main
		// receiver.
		registerReceiver(onSelvasReceiver, intentFilter, "com.privenex.filemanager.webstorage.PERMISSION", null);
	}

	/**
	 * Listens for the device-cloud account, login, logout and default-path actions, then asks for
	 * the current account and default path; the filter is registered before the requests are sent,
	 * so the answers can be received.
	 */
	private void registerDeviceCloudReciever() {
		onDeviceCloudReceiver = new DeviceCloudReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DeviceConfig.DeviceCloud.getActionName());
		intentFilter.addAction(DeviceConfig.DeviceCloud.getLoginActionName());
		intentFilter.addAction(DeviceConfig.DeviceCloud.getLogoutActionName());
		intentFilter.addAction(DeviceConfig.DropboxDI.getDefaultPathActionName());
		registerReceiver(onDeviceCloudReceiver, intentFilter, "com.privenex.filemanager.webstorage.PERMISSION", null);
		DeviceConfig.DeviceCloud.requestDeviceCloudAccount(getBaseContext());
		DeviceConfig.DropboxDI.requestDefaultPath(getBaseContext());
	}

	/**
	 * Handles sync commands from the plug-in registered by registerSelvasReciever: 2003 updates
	 * the settings of existing sync data, 2005 sets or replaces the sync account, and 2006 drops
	 * the sync data.
	 */
	private class PrivateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {			
			String action = intent.getAction();
			if (action.equalsIgnoreCase(m_strSelvasAction)) 
			{
				int reqMsg = intent.getIntExtra("com.privenex.filemanager.webstorage.REQUEST", -1);
				switch(reqMsg)
				{				
				// Only network, period and max size change here, and only when sync data already
				// exists; without it the update is ignored.
				case 2003:
					if( WebStorageAPI.WSSyncData != null )
					{										
						WebSyncSettingItem syncData = (WebSyncSettingItem)WebStorageAPI.WSSyncData;
						syncData.syncNetwork = intent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_NETWORK", 0); 
						syncData.syncPeriod  = intent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_PERIOD", 1); 
						syncData.syncMaxSize = intent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_MAXSIZE", 500);
						setSyncData(syncData);
					}					
					break;
					
				case 2005:				
					{
						String sync_id = intent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_ID");
						if ( sync_id != null && sync_id.length()!=0 )
						{							
							String sync_token1 = intent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_TOKEN1");
							String sync_token2 = intent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_TOKEN2");
							String sync_path   = intent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_PATH");
							if ( sync_token1 == null )	sync_token1 = "";
							if ( sync_token2 == null )	sync_token2 = "";
							if ( sync_path == null ) 	sync_path = "";
							
							WebSyncSettingItem syncData = null;
							// Unlike 2003, this case creates the sync item when none exists, so it
							// can start sync from nothing.
							if ( WebStorageAPI.WSSyncData == null )
								syncData = new WebSyncSettingItem();
							else
								syncData = (WebSyncSettingItem)WebStorageAPI.WSSyncData;					
							
							syncData.syncID = sync_id;								
							syncData.syncToken1 = sync_token1;
							syncData.syncToken2 = sync_token2;
							syncData.syncPath = sync_path;
							syncData.syncNetwork = intent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_NETWORK", 0);					
							syncData.syncPeriod = intent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_PERIOD", 1);				
							syncData.syncMaxSize = intent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_MAXSIZE", 500);
							
							WebStorageAPI.WSSyncData = syncData;
							setSyncData(syncData);
						}
					}
					break;
					
				// Clearing WSSyncData leaves the stored preferences untouched.
				case 2006:				
					if ( WebStorageAPI.WSSyncData != null )
						WebStorageAPI.WSSyncData = null;					
					break;
				}
			}
		}
	}
	
	/**
	 * Keeps the device-cloud account and default path in DeviceConfig up to date from the
	 * plug-in's broadcasts.
	 */
	private class DeviceCloudReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(DeviceConfig.DeviceCloud.getActionName())) {
				 DeviceConfig.DeviceCloud.setDeviceCloudAccount(intent);
			} else if (intent.getAction().equals(DeviceConfig.DeviceCloud.getLoginActionName()) || intent.getAction().equals(DeviceConfig.DeviceCloud.getLogoutActionName())) {
				// On login or logout, the cached web files of the current account are deleted from
				// the root "/" and the account is requested again; with no current account nothing
				// happens.
				WebAccountListItem account = DeviceConfig.DeviceCloud.getDeviceCloudAccount();
				if(account != null) {
					WebFileManager manager = WebFileManager.getInstance(getBaseContext());
					manager.deleteWebFiles(account.serviceType, account.name, "/");
					DeviceConfig.DeviceCloud.requestDeviceCloudAccount(getBaseContext());
				}
			} else if (intent.getAction().equals(DeviceConfig.DropboxDI.getDefaultPathActionName())) {
				DeviceConfig.DropboxDI.setDeviceCloudPath(intent);
			}
		}
	}
	
	/**
	 * Deletes every file under the given directory, or under the app cache directory when
	 * cachePath is null, recursing into subdirectories; the directories themselves are kept.
	 */
	public static void clearApplicationCache(Context context, File cachePath) {
	    File cachedir = cachePath;
	    if (cachePath == null) cachedir = context.getCacheDir();
	    if (cachedir != null) {
	    	File[] childFiles = cachedir.listFiles();
		    try {
			    // Any exception, including the one from a null listFiles result, is swallowed and
			    // ends the loop for that directory, leaving the remaining entries in place.
			    for (int i = 0; i < childFiles.length; i++) {
				       if (childFiles[i].isDirectory()) clearApplicationCache(context, childFiles[i]);
				       else  childFiles[i].delete();
				}
			}
		    catch(Exception e) {}
	    }
	}
	
	
	@Override
	public void onCreate() {
		// All cloud registration is skipped when the model does not use clouds; onTerminate checks
		// the same flag before unregistering.
		if ( CMModelDefine.HOME.USE_CLOUDS() )
		{
			IntentFilter intentFilter = new IntentFilter();
			for (int i = 0; i < WSDefine.Action.NAME.length; i++) {
				intentFilter.addAction(WSDefine.Action.NAME[i]);
			}
			
			// The permission argument means only senders holding the web-storage permission reach
			// onBroadcastReceiver.
			registerReceiver(onBroadcastReceiver, intentFilter, "com.privenex.filemanager.webstorage.PERMISSION", null);
	
			IntentFilter intentFilter2 = new IntentFilter();
			intentFilter2.addAction("android.intent.action.PACKAGE_ADDED");
			intentFilter2.addAction("android.intent.action.PACKAGE_REMOVED");
			intentFilter2.addDataScheme("package");
			// The "package" data scheme is needed because package broadcasts carry a package: URI
			// and a filter without a scheme would not match them.
			registerReceiver(onPackageInstall, intentFilter2);

			// the web-storage list exists from the start, empty until a plug-in answers
			WebStorageAPI.getInstance();
			// Runs on a worker thread, so onCreate returns before the package list is built and
			// before plug-ins answer.
			makeServiceList ( getBaseContext() );
		
		}
		
		// Existing external SD folders are added to the storage list after initStorageList resets
		// it; missing folders are left out.
		if (DeviceConfig.ExternalSD.useExternalSD()) {
			FileUtils.initStorageList();
			for (int i = 0 ; i < DeviceConfig.ExternalSD.getCount() ; i++) {
				File externalSdPath = new File(DeviceConfig.ExternalSD.getFolderPath(i));
				if(externalSdPath.exists()) FileUtils.m_oStorageList.add(externalSdPath.getAbsolutePath());
			}
		}
		
		// The notice service is started on every application start, whether or not clouds are
		// used.
		Intent intent = new Intent(this, NoticeService.class);
		startService(intent);
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		
		// The office root folder is deleted when the application terminates.
		FileUtils.deleteDirectory(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH, false);
		
		if ( CMModelDefine.HOME.USE_CLOUDS() )
		{
			// All unregisters share one try block, so an IllegalArgumentException from one of them
			// skips the ones after it.
			if (Build.VERSION.SDK_INT >= 7) {		 //Build.VERSION.SDK_INT => eclair  2.1
				try {
					unregisterReceiver(onBroadcastReceiver);
					unregisterReceiver(onPackageInstall);
					if(onSelvasReceiver != null) 
						unregisterReceiver(onSelvasReceiver);
					if(onDeviceCloudReceiver != null) 
						unregisterReceiver(onDeviceCloudReceiver);
					if ( this.onMacroConfigReceiver != null )
						unregisterReceiver(onMacroConfigReceiver);
				}
				catch (IllegalArgumentException  e) {
						
				}
			} else {
				unregisterReceiver(onBroadcastReceiver);
				unregisterReceiver(onPackageInstall);
				if(onSelvasReceiver != null) 
					unregisterReceiver(onSelvasReceiver);
				if(onDeviceCloudReceiver != null) 
					unregisterReceiver(onDeviceCloudReceiver);
				if ( this.onMacroConfigReceiver != null )
					unregisterReceiver(onMacroConfigReceiver);
			}
		}
		
		// Runs whether or not clouds are used, since the Bluetooth receiver is registered
		// separately by createBluetoothReceiver.
		destoryBluetoothReceiver();

		super.onTerminate();
	}
	


	/**
	 * Replaces the list with a new empty one; code that still holds the old list object keeps
	 * using that one.
	 */
	public static void initPackageList() {
		m_oPackageList = new ArrayList<String>();		
	}
	
	/**
	 * On a new thread, rebuilds m_oPackageList from the assets under "apk", then always clears the
	 * cloud config and broadcasts a CONNECTION request so each installed plug-in answers with its
	 * NAME[0] description.
	 */
	public static void makeServiceList(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				AssetManager assets = context.getResources().getAssets();
				try {
					if (m_oPackageList == null) {
						initPackageList();
					}

					// The list is locked while it is cleared and refilled, and removePackage locks
					// the same object before removing from it.
					synchronized (m_oPackageList) {
						m_oPackageList.clear();

						String[] apks = assets.list("apk");

						if (apks != null) {
							WebPackageManager manager = WebPackageManager.getInstance(context);

							for (int i = 0; i < apks.length; i++) {
								String packageName = manager.getPackageName(apks[i]);

								// An asset is listed when its package is not installed or the
								// installed package is older than the version bundled in the
								// asset.
								if (Utils.isInstalled(context, packageName) == false ||
										Utils.isFormerVersion(context, packageName, Utils.getCloudAPKVersion(context, apks[i]))) {

									m_oPackageList.add(apks[i]);
								}
							}
						}
					}
				} catch (IOException e) {
					// Any failure leaves the list null, which makes installService and
					// removePackage do nothing until the list is rebuilt.
					m_oPackageList = null;
					e.printStackTrace();
				} catch (Exception e) {
					m_oPackageList = null;
					e.printStackTrace();
				}

				// Runs even after a failure above, so plug-ins are still queried.
				AddWebStorage();
			}

			private void AddWebStorage() {
				// Config data and the device-cloud and drive account state are reset first,
				// because every plug-in re-adds its own entry when it answers.
				WebStorageAPI.clearConfigData();
				
				DeviceConfig.DeviceCloud.resetDeviceCloud();
				DeviceConfig.GoogleDrive.clearAccount();
				
				Intent intent = new Intent("com.privenex.filemanager.webstorage.CONNECTION");
				intent.putExtra("com.privenex.filemanager.webstorage.FM_PACKAGE", context.getPackageName());
				intent.putExtra("com.privenex.filemanager.webstorage.FM_ACTION", WSDefine.Action.NAME[0]);
				intent.putExtra("com.privenex.filemanager.webstorage.USE_WEBDAV", CMModelDefine.B.USE_WEBDAV());
				
				// Above SDK 11 the flag lets plug-ins that have never been started, or were
				// force-stopped, receive the request.
				if( Build.VERSION.SDK_INT > 11 )
					intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				
				context.sendBroadcast(intent, "com.privenex.filemanager.webstorage.PERMISSION");
			}
		}).start();
	}
	
	/**
	 * Copies the named bundled APK from assets into TEMP_PATH and opens the package installer for
	 * it with request code 4166; a name not in m_oPackageList, or a null list, does nothing.
	 */
	public static void installService(Activity activity, String serviceName) {
		if (m_oPackageList != null) {
			//-------------------------------------------------------------------
			// clouds(dropbox/goodoc/...apk) 를 read ~/tmp 쓰기 디렉토리로...
			//-------------------------------------------------------------------
			File path = new File(CMDefine.OfficeDefaultPath.TEMP_PATH);
			if (!path.exists())
				path.mkdirs();
			
			AssetManager assets = activity.getResources().getAssets();
			InputStream is = null;
			FileOutputStream fos = null;
			File f = path;
			int index = -1;

			for (int i = 0; i < m_oPackageList.size(); i++) {
				if (m_oPackageList.get(i).equals(serviceName)) {
					index = i;
					break;
				}
			}
			
			if (index == -1)
				return;
			
			try {
				String file = m_oPackageList.get(index);
				is = assets.open("apk/" + file);
				f = new File(CMDefine.OfficeDefaultPath.TEMP_PATH + "/" + file);
				fos = new FileOutputStream(f);
				// Copies in 1024-byte chunks until read returns a count below 1, end of stream
				// included.
				byte buffer[] = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) 
						is.close();
					if (fos != null)
						fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (f != null && f.exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType( Uri.fromFile(f), "application/vnd.android.package-archive");
				activity.startActivityForResult(intent, 4166);
			} else {
				// When no file is there to install, the list is dropped so makeServiceList has to
				// rebuild it.
				m_oPackageList = null;
			}
		}
	}
	
	/**
	 * Removes the first listed asset whose service name matches; an asset whose installed package
	 * is older than the bundled version is skipped and stays listed, since it still needs its
	 * update.
	 */
	private void removePackage(String serviceName) {
		if (m_oPackageList != null) {
			synchronized (m_oPackageList) {
				WebPackageManager manager = WebPackageManager.getInstance(getBaseContext());
				
				for (int i = 0; i < m_oPackageList.size(); i++) {
					if (manager.getServiceName(m_oPackageList.get(i)).equals(serviceName)) {
						if(Utils.isFormerVersion(getBaseContext(), manager.getPackageName(m_oPackageList.get(i)), Utils.getCloudAPKVersion(getBaseContext(),m_oPackageList.get(i)))) 
							continue;
						
						m_oPackageList.remove(i);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Posts to the shared web handler 10 ms later; when no handler is set, the message is dropped.
	 */
	private void sendMessage(int what, int arg1, int arg2, String obj) {
		if(WebStorageAPI.webHandler != null) {
			Message msg = WebStorageAPI.webHandler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			msg.obj = obj;
			WebStorageAPI.webHandler.sendMessageDelayed(msg, 10);
		}
	}

	
	public boolean registMacroConfigReceiver(Context context) {
		// 설치 여부 Check
		if (!isChecked) {
			// Whether the macro package is installed is checked only on the first call; later
			// calls reuse the cached answer even if the package was installed or removed since.
			isChecked = true;
			isInstalled = Utils.isInstalled(context, "com.privenex.eventmacro");
	
		}

		//설치 되지 않았다면
		if (!isInstalled)
			return false;

		// The receiver is created and registered only once; later calls just return true.
		if (onMacroConfigReceiver == null) {

			onMacroConfigReceiver = new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent _intent) {
					
					Intent intent = new Intent(context, OfficeEventMacro.class);
					intent.putExtra("eventmacro_recording",  _intent.getBooleanExtra("eventmacro_recording", false));
					intent.putExtra("eventmacro_macro",  _intent.getStringExtra("eventmacro_macro"));				
					intent.putExtra("eventmacro_bind",  _intent.getStringExtra("eventmacro_bind"));
			   		// The new-task flag is required because the activity is started from a
			   		// receiver context rather than from an activity.
			   		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					context.startActivity(intent);
				}
				
			};

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.privenex.eventmacro.SET_MACRO");
			registerReceiver(onMacroConfigReceiver, intentFilter, "com.privenex.filemanager.webstorage.PERMISSION", null);

			// The CONNECTION broadcast goes out after the receiver is registered so a reply can be
			// caught; the 500 ms sleep blocks the calling thread to give the macro package time to
			// answer.
			Intent intent = new Intent("com.privenex.eventmacro.CONNECTION");
			context.sendBroadcast(intent);

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	//블루투스 리시버 클래스, 블루투스 상태 변경 시 호출
	private class BluetoothReceiver extends BroadcastReceiver
	{

		/**
		 * Restarts Bluetooth listening only on a change into STATE_ON; a repeated ON broadcast
		 * whose previous state is also ON is ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Bundle bundle = intent.getExtras();
	        int state = bundle.getInt(BluetoothAdapter.EXTRA_STATE);
	        int prevState = bundle.getInt(BluetoothAdapter.EXTRA_PREVIOUS_STATE);
	        BCLog.d("BluetoothReceiver", "state : " + state +", prevState : " + prevState);
	        if (state == BluetoothAdapter.STATE_ON && state != prevState)
	        	BluetoothManager.reStartListen();
				
		}
		
	}
	
}
