/*
 * Settings screen that builds a list of option rows from model feature flags and routes row taps
 * to preference toggles, choice dialogs, other screens and sync-server updates. It also runs an
 * in-app update check and download through a bound UpdateService. setSettingList rebuilds the rows
 * on every resume, and every row is enabled only when the activity was started with the
 * internal-mode extra. Toggles and dialogs write values to RuntimeConfig under numeric keys, then
 * refresh the adapter either directly or by posting to m_oEventHandler, which the adapter also
 * receives. Update results arrive as UpdateReceiver broadcasts and most are handled by
 * onStopService, which defers its dialog work while the activity is paused and replays it in
 * onResume.
 */
package com.privenex.polarisoffice5.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.update.UpdateService;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebSyncSettingItem;
import com.privenex.polarisoffice5.OfficeProductInfo;
import com.privenex.polarisoffice5.OfficeWebView;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.DictionarySearchControl;
import com.privenex.polarisoffice5.dialog.FileManagerInputDialog;
import com.privenex.polarisoffice5.dialog.FileManagerMenuAdapter;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Keeps each dialog in a field so that locale changes, the close broadcast and onStopService can
 * reach the dialogs still showing and relabel, cancel or dismiss them.
 */
public class SettingActivity extends Activity 
{
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two receivers must stay paired, or
	 * the second unregister call fails.
	 */
	private CloseReceiver mCloseReceiver;
	private UpdateReceiver mUpdateReceiver;
	/**
	 * Row ids stored in SettingItem.m_nId and switched on by the click listener; handler message
	 * codes 1, 2, 3, 8, 10, 11 and 13 reuse the same values for the matching toggles.
	 */
	public static final int SETTING_DEFAULT_FORMAT		= 0;
	public static final int SETTING_CREATE_BACKUP		= 1;
	public static final int SETTING_DISPLAY_FILE		= 2;
	public static final int SETTING_AUTO_FIT			= 3;
	public static final int SETTING_CLEAR_RECENT		= 4;
	public static final int SETTING_START_FOLDER		= 5;
	public static final int SETTING_SET_DICTIONARY		= 6;
	public static final int SETTING_DEFAULT_DICTIONARY	= 7;
	public static final int SETTING_AUTO_RECOVERY		= 8;
	public static final int SETTING_DEFAULT_VIEWMODE	= 9;
	public static final int SETTING_USE_NETWORK			= 10;
	public static final int SETTING_SYNC_USE			= 11;
	public static final int SETTING_SYNC_CYCLE			= 12;
	public static final int SETTING_SYNC_MODE			= 13;
	public static final int SETTING_SYNC_SIZE			= 14;
	
	/**
	 * Ids for the application group, kept apart from the 0..14 range used by the general and sync
	 * rows.
	 */
	public static final int SETTING_UPDATE				= 20;
	public static final int SETTING_ABOUT				= 21;
	public static final int SETTING_EULA				= 22;
	public static final int SETTING_OPEN_SOURCE			= 23;
	
	/**
	 * Handler message posted 100 ms after the update progress popup opens; it starts the bind to
	 * the update service.
	 */
	private static final int UPDATE_START				= 100;
	
	/**
	 * Dialog ids passed to createDialog; each id builds and shows one dialog.
	 */
	private static final int POPUP_MSG					= 200;

	private static final int POPUP_UPDATE				= 400;
	private static final int POPUP_UPDATE_OK_CANCEL		= 500;
	private static final int POPUP_CANCELED				= 600;
	private static final int POPUP_CLEAR_RECENT			= 700;
	private static final int POPUP_SET_SYNC_FOLDER		= 800;
	private static final int POPUP_START_DOWNLOAD		= 900;
	private static final int POPUP_NEED_UPDATE			= 1000;
	private static final int POPUP_USE_NETWORK			= 1100;	

	/**
	 * Statuses passed to onStopService; one of them may be parked in m_Service_Status while the
	 * screen is paused.
	 */
	private static final int DOWNLOAD_SUCCESS			= 30;
	private static final int DOWNLOAD_CANCEL			= 31;
	private static final int DOWNLOAD_LATEST_VERSION	= 32;
	private static final int DOWNLOAD_CONNECTION_ERROR	= 33;
	private static final int DOWNLOAD_NETWORK_ERROR		= 34;
	private static final int DOWNLOAD_FILE_WRITE_ERROR	= 35;
	private static final int DOWNLOAD_CONFIRM_ERROR		= 36;

	/**
	 * Same value as the handler's case 40, which hides the sync spinner once the worker thread
	 * finishes.
	 */
	private static final int SYNC_SETTING_COMPLETE		= 40;	
	
	/**
	 * Extra key read from the download-complete broadcast to get the downloaded file name.
	 */
	public static final String APK_FILE_NAME_FOR_INSTALL = "APKFileNameForInstall";
	/**
	 * Read from the "key_version" launch extra and sent to the update service as CURRENT_VER.
	 */
	private String m_strVersionCode = null;
	/**
	 * Set by the download-complete broadcast; it is appended to mTempPath to form the path that is
	 * checked and installed.
	 */
	private String m_strFileName = null;
	/**
	 * Filled by makeOfficeDir just before install; it is briefly null while that method runs.
	 */
	private String mTempPath = "";
	/**
	 * Holds the NEW_VERSION extra from the update-available broadcast when the user has not yet
	 * accepted a download.
	 */
	private String m_strNewVersion = "";
	/**
	 * Loop flag of the download progress thread: the thread sets it true, and cancel handlers or
	 * onStopService set it false to end the loop.
	 */
	private boolean m_isDownloading = false;
	/**
	 * Selects m_strSubUpdateURL instead of m_strUpdateURL in onUpdateApk; once it is true, a
	 * second network error shows a failure popup instead of retrying.
	 */
	private boolean mIsSubUpdate = false;
	/**
	 * From the "key_interanl_mode" extra; every row's enabled state in setSettingList is derived
	 * from it, so when it is false every tap is ignored.
	 */
	private boolean m_bInternalMode = false;
	/**
	 * Set when the user accepts the "update available" popup, so a later update-available
	 * broadcast goes straight to the download; POPUP_CANCELED clears it.
	 */
	private boolean m_isDownloadAccept = false;
	
	/**
	 * Dialog references stay non-null after dismissal, so callers test isShowing() as well as null
	 * before acting on them.
	 */
	private AlertDialog mPopupDialog = null;
	private AlertDialog mProgressDialog = null;
	private AlertDialog mPopupUpdateDialog = null;
	private AlertDialog mCancelDialog = null;
	private AlertDialog mFormatDialog = null;
	private AlertDialog mClearDialog = null;
	private AlertDialog mSyncDialog = null;
	private AlertDialog mNetworkDialog = null;
	private AlertDialog mViewModeDialog = null;
	private AlertDialog mCycleDialog = null;
	private AlertDialog mSizeDialog = null;
	private AlertDialog mPopupNeedUpdateDialog = null;
	private AlertDialog mDownloadDialog = null;
	private AlertDialog mRecoveryCycleDialog = null;
	private ProgressDialog mSyncProgress = null;
	
	/**
	 * String resource ids kept so onLocaleChanged can reload the same message text in the new
	 * language.
	 */
	private int mPopupMsg = 0;
	private int mCancelMsg = 0;
    
	public  int m_nOrientation; // screen orientation (portrait/landscape)
	private LinearLayout mLayoutTitle;
	private TextView mTvTitle;
	public int m_nLocaleCode = 0;

	/**
	 * Message view inside the update progress popup; it is only set once POPUP_UPDATE has been
	 * built.
	 */
	private TextView m_tvUpdateMsg = null;
	private String m_strUpdateURL;
	private String m_strSubUpdateURL = null;
	/**
	 * Service object from mConnection; it is null when not bound, and onStopService clears it when
	 * unbinding.
	 */
	private UpdateService updateBinder;
	/**
	 * UI-thread handler shared by the adapter, the dialogs and the worker threads.
	 */
	private Handler m_oEventHandler = null;
	private Thread m_progressUpdate = null;
	/**
	 * True between onPause and onResume; onStopService checks it to decide whether to show dialogs
	 * now or later.
	 */
	private boolean	m_bPause = false;
	/**
	 * Status deferred by onStopService while paused; -1 means nothing is pending.
	 */
	private int 	m_Service_Status = -1;
	/**
	 * Radio choice in the sync-folder popup (0 keep, 1 rename); it persists between openings so
	 * the popup reopens with the last choice.
	 */
	private int		m_nSelectedId = 0;
	
	/**
	 * Content view of the most recent update or download popup; the progress thread looks up its
	 * views through this field.
	 */
	private View 	m_oView = null;
	/**
	 * Set when the user cancels the update check, so a later "latest version" or network-error
	 * result does not show a toast or retry.
	 */
	private boolean m_IsUpdatedCanceled = false;

    private RuntimeConfig m_oConfig = RuntimeConfig.getInstance();
    private ListView m_lvSettingList;
    private SettingAdapter m_oSettingAdapter;
    /**
     * Backing list for the adapter; the click listener indexes it by list position, so it must
     * stay the same list given to setList.
     */
    private ArrayList<SettingItem> m_oSettingList = new ArrayList<SettingItem>();
    private DictionarySearchControl	m_DictionarySearchControl = null;
    /**
     * Byte counts of free space and used space for the sync folder, read when the size dialog
     * opens and compared with the user's entry in its OK handler.
     */
    private long m_nFreeSize, m_nPathSize;  // sync size settting
    
    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			m_strVersionCode = extras.getString("key_version");
			// Without extras, m_bInternalMode stays false and every row built later is disabled.
			m_bInternalMode = extras.getBoolean("key_interanl_mode", false);
		}
		
		// CLOSE Action 을 Receive 하기 위한 BroadCast Receiver Register 처리
		IntentFilter closeFilter = new IntentFilter();
		closeFilter.addAction("com.privenex.polarisoffice5.CLOSE");
		mCloseReceiver = new CloseReceiver();
		// Lets another screen close this one by broadcast; the receiver also cancels any update
		// dialogs first.
		registerReceiver(mCloseReceiver, closeFilter);

		// Stored preferences override the built-in URLs, and the resource strings are used only
		// when no value is stored.
		m_strUpdateURL = android.preference.PreferenceManager.getDefaultSharedPreferences(this).getString("update_url", getResources().getString(R.string.UpdateURL));
		m_strSubUpdateURL = android.preference.PreferenceManager.getDefaultSharedPreferences(this).getString("sub_update_url", getResources().getString(R.string.SubUpdateURL));

		// Update 관련 BroadCast Receiver Register 처리
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.privenex.polarisoffice5.ACTION_DOWNLOAD_COMPLETE");
		filter.addAction("com.privenex.polarisoffice5.ACTION_DISABLE_CONFIRM_VERSION");
		filter.addAction("com.privenex.polarisoffice5.ACTION_LATEST_VERSION");
		filter.addAction("com.privenex.polarisoffice5.ACTION_CONNECTION_ERROR");
		filter.addAction("com.privenex.polarisoffice5.ACTION_NETWORK_ERROR");
		filter.addAction("com.privenex.polarisoffice5.ACTION_FILE_WRITE_ERROR");
		filter.addAction("com.privenex.polarisoffice5.ACTION_USER_CANCEL");
		filter.addAction("com.privenex.polarisoffice5.ACTION_UPDATE_AVAILABE");
		mUpdateReceiver = new UpdateReceiver();
		// Receives every outcome of the update service; each action is mapped to a DOWNLOAD_
		// status or to a new popup.
		registerReceiver(mUpdateReceiver, filter);
		
		setContentView(R.layout.cm_settings);
		mLayoutTitle = (LinearLayout)findViewById(R.id.cm_title_bar);
		mTvTitle = (TextView) findViewById(R.id.cm_title_text);
		
		m_nLocaleCode = Utils.getCurrentLocaleType(getResources());		
		// Must run after mLayoutTitle and mTvTitle are looked up, because it changes their layout
		// params.
		onOrientationChanged();
		
		if (CMModelDefine.Cylazo.USE_DICTIONARY_SEARCH(this))
		{
			// The same feature check guards the stop call in onDestroy, so the control exists
			// whenever it is stopped.
			m_DictionarySearchControl = DictionarySearchControl.getInstance(this);
			m_DictionarySearchControl.setContext(this);
		}
		
		// Cases 1 to 13 apply the same toggles as the row taps and let the adapter trigger them;
		// case 0 only redraws the list.
		m_oEventHandler = new Handler()
		{
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				switch ( msg.what )
				{
				case 0:
					m_oSettingAdapter.notifyDataSetChanged();
					break;
				case 1:
					setCreateBackup();
					break;
				case 2:
					setDisplayExt();
					break;
				case 3:
					setAutoFit();
					break;
				case 8:
					setAutoRecovery();
					break;
				case 10:
					setUseNetwork();
					break;
				case 11:
					setSyncUse();
					m_oSettingAdapter.notifyDataSetChanged();
					break;
				case 13:
					int syncMode = 0;
					// Flips the sync network mode: a stored 0 becomes 1, and any other value
					// becomes 0.
					syncMode = ( WebStorageAPI.WSSyncData.syncNetwork == 0?1:0);
					setSyncMode(syncMode);
					break;
				case 40:
					// The spinner from startSyncProgress is dismissed here once the background
					// settings call returns.
					if(mSyncProgress != null && mSyncProgress.isShowing())
						mSyncProgress.dismiss();
					m_oSettingAdapter.notifyDataSetChanged();
					break;
				case UPDATE_START:
					// Runs 100 ms after the progress popup was shown, so the popup is already on
					// screen before binding starts.
					onUpdateApk(m_strVersionCode);
					break;
				}
			}
		};
		
		((TextView)findViewById(R.id.cm_title_text)).setText(R.string.cm_setting_title);
		m_lvSettingList = (ListView)findViewById(R.id.cm_setting_list);
		// The adapter receives the handler so it can post the message codes handled above; the
		// rows themselves are supplied later by setSettingList.
		m_oSettingAdapter = new SettingAdapter(this, m_oEventHandler);
		m_lvSettingList.setAdapter(m_oSettingAdapter);
		m_lvSettingList.setOnItemClickListener(m_oSettingClickListener);
		
		m_lvSettingList.setSelector(getResources().getDrawable(R.drawable.cm_list_item_selector));
		m_lvSettingList.setDivider(null);
    }
    
    @Override
	public void onPause()
    {
    	m_bPause = true;
        super.onPause();
	}
	
    @Override
    public void onResume()
    {
    	m_bPause = false;
		// Replays the status parked by onStopService while paused, so its popups and install
		// appear now; the binder is already null, so only the dialog part runs.
		if (m_Service_Status != -1)
		{
			onStopService(m_Service_Status);
			m_Service_Status = -1;
		}
		
		// The list is rebuilt on every resume, so enabled states follow the current recent-file
		// list and sync preference after returning from other screens.
		setSettingList();
		m_oSettingAdapter.notifyDataSetChanged();
        super.onResume();
    }
    
    @Override
	public void onDestroy()
    {
    	unregisterReceiver(mCloseReceiver);
    	unregisterReceiver(mUpdateReceiver);
    	
    	// Same check as in onCreate, so m_DictionarySearchControl is non-null here.
    	if (CMModelDefine.Cylazo.USE_DICTIONARY_SEARCH(this))
		{
			m_DictionarySearchControl.stopDictionaryService();
		}
        super.onDestroy();
    }

    /**
     * Clears and refills m_oSettingList in display order: a general header, feature-gated general
     * rows, an optional sync section and the application section. Header rows only set m_IsTitle
     * and a title. Every other row is enabled only when m_bInternalMode is true, with extra
     * conditions for the clear-recent and sync rows.
     */
    private void setSettingList()
    {
    	m_oSettingList.clear();
    	SettingItem settingItem;

    	settingItem = new SettingItem();
    	settingItem.m_IsTitle = true;
    	settingItem.m_nTitleId = R.string.cm_setting_category_general;
    	m_oSettingList.add(settingItem);
    	
    	if(CMModelDefine.B.HAS_EDITOR())
    	{
	    	if(CMModelDefine.B.USE_DEFAULT_FORMAT())
	    	{
	    		settingItem = new SettingItem();
	    		settingItem.m_nId = SETTING_DEFAULT_FORMAT;
	    		settingItem.m_nTitleId = R.string.cm_setting_default_format;
	    		settingItem.m_bIsEnable = m_bInternalMode;
	    		m_oSettingList.add(settingItem);
	    	}
	    	
    		settingItem = new SettingItem();
    		settingItem.m_nId = SETTING_CREATE_BACKUP;
    		settingItem.m_nTitleId = R.string.cm_setting_create_backup;
    		settingItem.m_nSummary = R.string.cm_setting_create_backup_summary;
    		settingItem.m_nCheckShow = 0;
    		settingItem.m_bIsEnable = m_bInternalMode;
    		m_oSettingList.add(settingItem);
    	}

    	if(CMModelDefine.B.USE_FILE_MANAGER())
    	{
	    	settingItem = new SettingItem();
	    	settingItem.m_nId = SETTING_AUTO_RECOVERY;
	    	settingItem.m_nTitleId = R.string.cm_setting_auto_recovery;
	    	settingItem.m_nSummary = R.string.cm_setting_auto_recovery_summary;
	    	settingItem.m_nCheckShow = 0;
	    	settingItem.m_bIsEnable = m_bInternalMode;
	    	m_oSettingList.add(settingItem);
	    }
	    
    	if(CMModelDefine.B.USE_FILE_MANAGER())
    	{
    		settingItem = new SettingItem();
    		settingItem.m_nId = SETTING_DISPLAY_FILE;
    		settingItem.m_nTitleId = R.string.cm_setting_show_ext;
    		settingItem.m_nSummary = R.string.cm_setting_show_ext_summary;
    		settingItem.m_nCheckShow = 0;
    		settingItem.m_bIsEnable = m_bInternalMode;
    		m_oSettingList.add(settingItem);
    	}
    	
    	if(CMModelDefine.B.HAS_EDITOR())
    	{
	    	settingItem = new SettingItem();
	    	settingItem.m_nId = SettingActivity.SETTING_DEFAULT_VIEWMODE;
	    	settingItem.m_nTitleId = R.string.cm_setting_default_viewmode;
	    	settingItem.m_nSummary = R.string.cm_setting_default_viewmode_summary;
	    	settingItem.m_bIsEnable =m_bInternalMode;
	    	m_oSettingList.add(settingItem);
	    }
	    
    	if(CMModelDefine.B.USE_SETTING_AUTOFIT())
    	{
    		settingItem = new SettingItem();
    		settingItem.m_nId = SETTING_AUTO_FIT;
    		settingItem.m_nTitleId = R.string.cm_setting_auto_fit;
    		settingItem.m_nSummary = R.string.cm_setting_auto_fit_summary;
    		settingItem.m_nCheckShow = 0;
    		settingItem.m_bIsEnable = m_bInternalMode;
    		m_oSettingList.add(settingItem);
    	}

    	settingItem = new SettingItem();
    	settingItem.m_nId = SETTING_CLEAR_RECENT;
    	settingItem.m_nTitleId = R.string.cm_setting_clear_recent;
    	settingItem.m_nSummary = R.string.cm_setting_clear_recent_summary;
    	// An empty recent-file list disables the row even in internal mode, so the clear
    	// confirmation can't open with nothing to clear.
    	if (RecentFileManager.getInstance().isEmpty(this) == true)
    	{
    		settingItem.m_bIsEnable = false;
    	}
    	else
    	{
    		settingItem.m_bIsEnable = m_bInternalMode;
    	}
    	m_oSettingList.add(settingItem);
    	
		settingItem = new SettingItem();
		settingItem.m_nId = SETTING_START_FOLDER;
		settingItem.m_nTitleId = R.string.cm_setting_start_folder;
		settingItem.m_nSummary = R.string.cm_setting_start_folder_summary;
		settingItem.m_bIsEnable = m_bInternalMode;
		m_oSettingList.add(settingItem);
	    
		if (CMModelDefine.Cylazo.USE_DICTIONARY_SEARCH(this))
		{
			settingItem = new SettingItem();
			settingItem.m_nId = SETTING_SET_DICTIONARY;
			settingItem.m_nTitleId = R.string.cm_dictionary_setting_title;
			settingItem.m_bIsEnable = m_bInternalMode;
			m_oSettingList.add(settingItem);

			settingItem = new SettingItem();
			settingItem.m_nId = SETTING_DEFAULT_DICTIONARY;
			settingItem.m_nTitleId = R.string.cm_setting_dictionary;
			settingItem.m_bIsEnable = m_bInternalMode;
			m_oSettingList.add(settingItem);
		}
	    
	    if(CMModelDefine.B.USE_FILE_MANAGER() && CMModelDefine.B.SHOW_USE_NETWORK_POPUP())
	    {
	    	settingItem = new SettingItem();
	    	settingItem.m_nId = SETTING_USE_NETWORK;
	    	settingItem.m_nTitleId = R.string.cm_setting_network;
	    	settingItem.m_nSummary = R.string.cm_setting_network_summary;
	    	settingItem.m_nCheckShow = 0;
	    	settingItem.m_bIsEnable = m_bInternalMode;
	    	m_oSettingList.add(settingItem);
	    }
	    
	    // The sync section appears only when the device flag allows it and sync data is loaded, so
	    // the sync click cases can still find WSSyncData null later and must check it.
	    if ( DeviceConfig.Selvas.useSelvasSyncSetting() && WebStorageAPI.WSSyncData!= null )
	    {
	    	settingItem = new SettingItem();
	    	settingItem.m_IsTitle = true;
	    	settingItem.m_nTitleId = R.string.cm_setting_category_sync;
	    	m_oSettingList.add(settingItem);
	    	
	    	settingItem= new SettingItem();
	    	settingItem.m_nId = SETTING_SYNC_USE;
	    	settingItem.m_nTitleId = R.string.cm_setting_sync_use;
	    	settingItem.m_nSummary = R.string.cm_setting_sync_use_summary;
	    	settingItem.m_nCheckShow = 0;
	    	settingItem.m_bIsEnable = m_bInternalMode;
	    	m_oSettingList.add(settingItem);
	    	
	    	// Boolean key 80, default true, is the sync on/off state; the three rows below are
	    	// enabled only when both it and internal mode are true.
	    	boolean isUseSync = m_oConfig.getBooleanPreference(this, 80, true);
	    	settingItem = new SettingItem();
	    	settingItem.m_nId = SETTING_SYNC_CYCLE;
	    	settingItem.m_nTitleId = R.string.cm_setting_sync_cycle;
	    	settingItem.m_nSummary = R.string.cm_setting_sync_cycle_summary;
	    	settingItem.m_bIsEnable = m_bInternalMode & isUseSync;
	    	m_oSettingList.add(settingItem);
	    	
	    	settingItem = new SettingItem();
	    	settingItem.m_nId = SETTING_SYNC_MODE;
	    	if(CMModelDefine.isChina())
	    	{
		    	settingItem.m_nTitleId = R.string.cm_setting_sync_mode_china;
		    	settingItem.m_nSummary = R.string.cm_setting_sync_mode_summary_china;	    		
	    	}
	    	else
	    	{
		    	settingItem.m_nTitleId = R.string.cm_setting_sync_mode;
		    	settingItem.m_nSummary = R.string.cm_setting_sync_mode_summary;
	    	}
	    	settingItem.m_nCheckShow = 0;
	    	settingItem.m_bIsEnable = m_bInternalMode & isUseSync;
	    	m_oSettingList.add(settingItem);
	    	
	    	settingItem = new SettingItem();
	    	settingItem.m_nId = SETTING_SYNC_SIZE;
	    	settingItem.m_nTitleId = R.string.cm_setting_sync_size;
	    	settingItem.m_nSummary = R.string.cm_setting_sync_size_summary;
	    	settingItem.m_bIsEnable = m_bInternalMode & isUseSync;
	    	m_oSettingList.add(settingItem);
	    }
	    
	    settingItem = new SettingItem();
	    settingItem.m_IsTitle  = true;
	    settingItem.m_nTitleId = R.string.cm_setting_category_application;
	    m_oSettingList.add(settingItem);

	    if(CMModelDefine.B.USE_ONLINE_UPDATE())
	    {
	    	settingItem = new SettingItem();
	    	settingItem.m_nId = SETTING_UPDATE;
	    	settingItem.m_nTitleId = R.string.cm_setting_update;
	    	settingItem.m_nSummary = R.string.cm_setting_update_summary;
	    	settingItem.m_bIsEnable = m_bInternalMode;
	    	m_oSettingList.add(settingItem);
	    }
	    
	    settingItem = new SettingItem();
	    settingItem.m_nId = SETTING_ABOUT;
	    settingItem.m_nTitleId = R.string.cm_setting_about;
	    settingItem.m_bIsEnable = m_bInternalMode;
	    m_oSettingList.add(settingItem);
	    
	    settingItem = new SettingItem();
	    settingItem.m_nId = SETTING_EULA;
	    settingItem.m_nTitleId = R.string.cm_setting_eula;
	    settingItem.m_nSummary = R.string.cm_setting_eula_summary;
	    settingItem.m_bIsEnable = m_bInternalMode;
	    m_oSettingList.add(settingItem);

	    settingItem = new SettingItem();
	    settingItem.m_nId = SETTING_OPEN_SOURCE;
	    settingItem.m_nTitleId = R.string.cm_setting_open_source;
	    settingItem.m_nSummary = R.string.cm_setting_open_source_summary;
	    settingItem.m_bIsEnable = m_bInternalMode;
	    m_oSettingList.add(settingItem);
	    
	    // Hands the rebuilt list to the adapter; callers still call notifyDataSetChanged to
	    // redraw.
	    m_oSettingAdapter.setList(m_oSettingList);
    }

    /**
     * Looks up the tapped row by position, ignores disabled rows, dispatches on its id, then
     * redraws the list so a toggled value shows at once.
     */
    private AdapterView.OnItemClickListener m_oSettingClickListener = new AdapterView.OnItemClickListener()
    {
		@Override		
		public void onItemClick(AdapterView < ? > parent, View view, int position, long id)
		{
			SettingItem item = m_oSettingList.get(position);
			if(item.m_bIsEnable == false)
			{
				return;
			}
			
			switch( item.m_nId )
			{
				case SETTING_DEFAULT_FORMAT:
					String[] formatString = {
							getString(R.string.cm_setting_default_format_2003),
							getString(R.string.cm_setting_default_format_2007)
							};
					mFormatDialog = new AlertDialog.Builder(SettingActivity.this, CMModelDefine.I.DIALOG_THEME())
							.setTitle(R.string.po_dlg_title_default_format)
							.setItems(formatString, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Stores the chosen index (0 or 1) as int key 11; message 0
									// redraws the row summary.
									m_oConfig.setIntPreference(SettingActivity.this, 11, which);
									m_oEventHandler.sendEmptyMessage(0);
								}
							}).create();
					mFormatDialog.setCanceledOnTouchOutside(false);
					mFormatDialog.show();
					break;
					
				case SETTING_CREATE_BACKUP:
					setCreateBackup();
					break;
					
				case SETTING_DISPLAY_FILE:
					setDisplayExt();
					break;
					
				case SETTING_AUTO_FIT:
					setAutoFit();
					break;
					
				case SETTING_CLEAR_RECENT:
					createDialog(POPUP_CLEAR_RECENT);
					break;
					
				case SETTING_START_FOLDER:
					setStartFolder();
					break;
					
				case SETTING_SET_DICTIONARY:
					onDictionary();
					break;
					
				case SETTING_DEFAULT_DICTIONARY:
					onSetDictionary();
					break;
					
				case SETTING_AUTO_RECOVERY:
					setAutoRecoveryCycle();
					break;
					
				case SETTING_DEFAULT_VIEWMODE:
					setViewMode();
					break;
					
				case SETTING_USE_NETWORK:
					setUseNetwork();
					break;
					
				case SETTING_SYNC_USE:
					setSyncUse();
					break;
					
				case SETTING_SYNC_CYCLE:
					if(WebStorageAPI.WSSyncData == null)
						return;

					// Hour values offered for the sync period; 0 is shown as the manual option.
					// The label for each other value comes from the summary format.
					final int cycleHours[] = {1,3,6,12,24,0}; // 0:manual
					int cycleIndex = 0;
					final String[] cycleString = new String[cycleHours.length];
					final int cycle = WebStorageAPI.WSSyncData.syncPeriod;
					
					for( int i = 0 ; i < cycleHours.length; i++ )
					{
						if(cycleHours[i] == 0)
							cycleString[i] = getString(R.string.cm_setting_sync_cycle_manual);
						else
							cycleString[i] = String.format(getString(R.string.cm_setting_sync_cycle_summary), cycleHours[i]);
							
						// Preselects the entry matching the current period; for example a
						// syncPeriod of 12 gives index 3, and a value not in the table leaves
						// index 0 (1 hour) checked.
						if(cycleHours[i] == cycle)
							cycleIndex = i;
					}
					
					mCycleDialog = new AlertDialog.Builder(SettingActivity.this, CMModelDefine.I.DIALOG_THEME())
						.setTitle(R.string.cm_setting_sync_cycle)
						.setSingleChoiceItems(cycleString, cycleIndex, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								// Passes the hour value, not the index, so picking "manual" sends
								// 0.
								setSyncCycle(cycleHours[which]);
								mCycleDialog.dismiss();
							}
						})
						.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								
							}
						})
						.create();
					mCycleDialog.setCanceledOnTouchOutside(false);
					mCycleDialog.show();
					break;
					
				case SETTING_SYNC_MODE:
					if(WebStorageAPI.WSSyncData == null)
						return;
					
					int syncMode = 0;
					// Same flip as handler case 13: syncNetwork 0 becomes 1, anything else becomes
					// 0.
					syncMode = ( WebStorageAPI.WSSyncData.syncNetwork == 0?1:0);
					setSyncMode(syncMode);
					break;
					
				case SETTING_SYNC_SIZE:
					if(WebStorageAPI.WSSyncData == null)
						return;
					
					LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View oLayout = inflater.inflate(R.layout.po_setting_dialog_size, null);
					
					final int syncSize = WebStorageAPI.WSSyncData.syncMaxSize;
					// Sizes are read each time the dialog opens, and the OK handler reuses these
					// fields for its checks.
					m_nFreeSize = FileUtils.getFreeSize(WebStorageAPI.WSSyncData.syncPath);
					m_nPathSize = FileUtils.getFileSize(WebStorageAPI.WSSyncData.syncPath);
					final String strSize = String.format("%d", syncSize);
					// Percentage of the limit in use: syncSize is in MB, so for a 500 MB limit and
					// 250 MB stored, usage is 262144000 / 524288000 * 100 = 50.
					final double usage = ((double)m_nPathSize/(syncSize*1024L*1024))*100;
					final DecimalFormat dformat = new DecimalFormat("####.##");
					
					ProgressBar progressBar = (ProgressBar)oLayout.findViewById(R.id.po_size_usage_progress);
					progressBar.setMax(100);
					progressBar.setProgress((int)usage);
					
					TextView textView = (TextView)oLayout.findViewById(R.id.po_size_usage_text);
					// Shows up to two decimals and whole MB, for example "50% (250/500MB)";
					// integer division drops partial megabytes.
					textView.setText(dformat.format(usage) + "% (" + (m_nPathSize/(1024*1024)) + "/" + syncSize + "MB)");
					
					final EditText editText = (EditText)oLayout.findViewById(R.id.po_size_edit);
					editText.setText(strSize);
					editText.setSelection(strSize.length());
					editText.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
					
					mSizeDialog = new AlertDialog.Builder(SettingActivity.this, CMModelDefine.I.DIALOG_THEME())
					.setView(oLayout)
					.setTitle(R.string.cm_setting_sync_size)
					.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() 
					{  
		                public void onClick(DialogInterface dialog, int which) 
		                {
		                	String strText;
		                	int size;
		                	try
		                	{
		                		// Empty or non-numeric input reopens the dialog unchanged.
		                		size = Integer.parseInt(editText.getText().toString());
		                	}
		                	catch (NumberFormatException e)
		                	{
		                		// The dialog button closes the dialog after this handler returns,
		                		// so the reshow is posted to run after that close.
		                		reshowSizeDialog();
		                		return;
		                	}
		                	
		                	// Widened to long before multiplying; 4096 MB as an int product would
		                	// overflow to 0 and pass both checks below.
		                	long inputSize = (long)size*1024*1024;
		                	// A limit below the data already stored is refused, and the field is
		                	// prefilled with the stored size in MB plus one.
		                	if(m_nPathSize > inputSize )
		                	{
		                		strText = getResources().getString(R.string.toastpopup_sizeinfo_for_sync);
		    	        		Toast.makeText(getApplicationContext(), String.format(strText, m_nPathSize/(1024*1024)), Toast.LENGTH_SHORT).show();
		    	        		// Adds one because the MB figure is truncated; 250.3 MB of data
		    	        		// gives 250, so 251 is suggested.
		    	        		editText.setText(String.format("%d", (m_nPathSize/(1024*1024))+1)); //roundup
		    	        		reshowSizeDialog();
		                	}
		                	else if(m_nFreeSize < inputSize)
		                	{
		                		// A limit above the free space is refused, and the field is
		                		// prefilled with the free space in whole MB, which always passes
		                		// this check.
		                		strText = getResources().getString(R.string.toastpopup_available_space);
		    	        		Toast.makeText(getApplicationContext(), String.format(strText, m_nFreeSize/(1024*1024)), Toast.LENGTH_SHORT).show();
		    	        		editText.setText(String.format("%d", (m_nFreeSize/(1024*1024))));
		    	        		reshowSizeDialog();
		                	}
		                	else
		                	{
		                		// Only input that passes both checks is saved locally and sent to
		                		// the sync server.
		                		setSyncSize(size);
		                		mSizeDialog.dismiss();
		                	}
		                }
		            }).create();
					mSizeDialog.setCanceledOnTouchOutside(false);
					mSizeDialog.show();
					break;
				case SETTING_UPDATE:
					// Without a connection only a toast is shown and no service is bound.
					if(Utils.isNetworkConnected(SettingActivity.this))
					{
						// Clears a cancel left from an earlier attempt, so results of this check
						// show their messages.
						m_IsUpdatedCanceled = false;
						createDialog(POPUP_UPDATE);
						m_oEventHandler.sendEmptyMessageDelayed(UPDATE_START, 100);
					}
					else
					{
						mPopupMsg = R.string.cm_err_network_connect;
						Toast.makeText(getApplicationContext(), mPopupMsg, Toast.LENGTH_LONG).show();
					}
					break;
				case SETTING_ABOUT:
					onAbout();
					break;
				case SETTING_EULA:
					onEULA();
					break;
				case SETTING_OPEN_SOURCE:
					onOpenSource();
					break;
			}
			
			// Runs for every enabled row, including those that only opened a dialog or a screen.
			m_oSettingAdapter.notifyDataSetChanged();
		}
    };
    
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent keyevent) {
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		return super.onKeyDown(keyCode, keyevent);
	}
	
    
	/**
	 * On the CLOSE action, cancels any update popups still showing; a running download is stopped
	 * before its popup goes, and then the activity finishes.
	 */
	public class CloseReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive( Context context, Intent intent )
		{
			final String action = intent.getAction();
			
			if (action != null && action.equals("com.privenex.polarisoffice5.CLOSE") == true)
			{
				if ( mPopupDialog != null && mPopupDialog.isShowing() )
				{
					mPopupDialog.cancel();
				}
				if ( mProgressDialog != null && mProgressDialog.isShowing() )
				{
					// Stops the bound service before the popup is cancelled, so the download
					// thread ends and the status goes through onStopService.
					onStopService(DOWNLOAD_CANCEL);
					mProgressDialog.cancel();
				}
				if ( mPopupUpdateDialog != null && mPopupUpdateDialog.isShowing() )
				{
					mPopupUpdateDialog.cancel();
				}				
				finish();
			}
		}
	}
	
	
	 /** Called when the activity configuration is changed */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Locale Key Value 변경
		int nLocale = Utils.getLocaleType(newConfig.locale);
		// Only a real locale change relabels the dialogs, so other configuration changes leave any
		// open dialog untouched.
		if (m_nLocaleCode != nLocale) {
			onLocaleChanged(nLocale);
		}
		
		// 화면방향 설정
		if (m_nOrientation != newConfig.orientation) {			
			// Re-applies the title bar margin and height for the new orientation.
			onOrientationChanged();
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode)
		{
			// Request 4137 comes from the sync folder input screens started by setSyncUse and the
			// sync-folder popup; only an OK result turns sync on.
			case 4137:
				if(resultCode == RESULT_OK)
				{
					onSyncUse(true);
				}
				break;
				
			// Request 4176 comes from setStartFolder; a selected folder is stored as string key
			// 15.
			case 4176:
				if(data != null)
				{
					String selectFolder = data.getStringExtra("key_new_folder");
					
					if(selectFolder != null)
					{
						m_oConfig.setStringPreference(SettingActivity.this, 15, selectFolder);
					}
					
					// String key 3 is set to the same folder only while it has no value, so an
					// existing value is kept.
					String lastPath = m_oConfig.getStringPreference(this, 3, null);
					if(lastPath == null)
					{
						m_oConfig.setStringPreference(SettingActivity.this, 3, selectFolder);
					}
				}
				break;
		}
	}
    
    
    /**
     * Stores the new locale code, reloads the text of the open dialogs from their saved resource
     * ids, and redraws the list.
     */
    private void onLocaleChanged(int nLocale)
	{
		m_nLocaleCode = nLocale;
		
		// Locale 에 따른 Dialog 메세지 변경.
		if (mClearDialog != null)
		{
			// The clear dialog is relabelled even when not showing, since its title and message
			// are fixed resources.
			mClearDialog.setTitle(R.string.po_dlg_title_clear_history);
            mClearDialog.setMessage(getString(R.string.po_msg_clear_history));
            mClearDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);			// 확인
            mClearDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);	// 취소
		}
		if (mPopupDialog != null && mPopupDialog.isShowing())
		{
			mPopupDialog.setTitle(R.string.app_name);
			// mPopupMsg must still hold the id the dialog was built with, or the reloaded text
			// will differ.
			mPopupDialog.setMessage(getString(mPopupMsg));
            mPopupDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);		// 확인			
		}
		if ( mProgressDialog != null && mProgressDialog.isShowing())
		{
			m_tvUpdateMsg.setText(R.string.cm_msg_update_progress);
			mProgressDialog.setTitle(R.string.app_name);
			mProgressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);
		}
		if ( mPopupUpdateDialog != null && mPopupUpdateDialog.isShowing())
		{
			mPopupUpdateDialog.setTitle(R.string.app_name);
			mPopupUpdateDialog.setMessage(getString(mPopupMsg));
			mPopupUpdateDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);		// 확인
			mPopupUpdateDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);	// 취소
		}
		if ( mCancelDialog != null && mCancelDialog.isShowing())
		{
			mCancelDialog.setTitle(R.string.app_name);
			mCancelDialog.setMessage(getString(mCancelMsg));
			mCancelDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);		// 확인
		}
		if ( mDownloadDialog != null && mDownloadDialog.isShowing())
		{
			mDownloadDialog.setTitle(R.string.app_name);
			mDownloadDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);
		}
		if ( mRecoveryCycleDialog != null && mRecoveryCycleDialog.isShowing())
		{
			// These two dialogs take their rows from a menu adapter, so they are closed and
			// rebuilt rather than relabelled.
			mRecoveryCycleDialog.dismiss();
			setAutoRecoveryCycle();
		}
		if ( mViewModeDialog != null && mViewModeDialog.isShowing())
		{
			mViewModeDialog.dismiss();
			setViewMode();
		}
		((TextView) findViewById(R.id.cm_setting_title)).setText(R.string.cm_setting_title);
		mTvTitle.setText( R.string.cm_setting_title );
		m_oSettingAdapter.notifyDataSetChanged();
	}
    
    
	/**
	 * Reads the current orientation into m_nOrientation so onConfigurationChanged can detect the
	 * next change, then sizes the title bar.
	 */
	private void onOrientationChanged()
	{
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);
		LinearLayout.LayoutParams param = null;
		param = (LinearLayout.LayoutParams)mTvTitle.getLayoutParams();
		// The 13 dp left margin is applied in both orientations.
		param.leftMargin = (int)Utils.dipToPx( this, 13 );
		mTvTitle.setLayoutParams( param );
		param = (LinearLayout.LayoutParams)mLayoutTitle.getLayoutParams();
		if ( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
		{
			// The title bar is 48 dp tall in portrait and 40 dp otherwise.
			param.height = Utils.dipToPixel(this, 48);
			mLayoutTitle.setLayoutParams( param );
			
		}
		else
		{
			param.height = Utils.dipToPixel(this, 40);
			mLayoutTitle.setLayoutParams( param );
		}
	}
	
	
	/**
	 * Builds and shows the dialog for the given POPUP_ id. Callers set mPopupMsg or mCancelMsg
	 * first, because the dialogs read those fields when built.
	 */
	private void createDialog(int id)
	{
		// Only these four dialogs block a new one; the cancel handlers call onStopService first,
		// which dismisses the progress popup, so the cancel notice is not blocked.
		if ((mPopupDialog != null && mPopupDialog.isShowing()) || 
			(mProgressDialog != null && mProgressDialog.isShowing()) ||
			(mPopupUpdateDialog != null && mPopupUpdateDialog.isShowing()) ||
			(mCancelDialog != null && mCancelDialog.isShowing()))	// Dialog 가 이미 떠 있는 경우 return
		{
			return;
		}
		
		switch (id)
		{
			case POPUP_MSG:
				mPopupDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
						.setTitle(R.string.app_name)
						.setMessage(mPopupMsg)
						.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener()
						{				
							// 확인, 즉 특정 Action 이 없고 Dialog 만 사라짐
							public void onClick(DialogInterface dialog, int whichButton) 
							{
							}
						}).create();
					mPopupDialog.setCanceledOnTouchOutside(false);
					mPopupDialog.show();
					break;
					
			case POPUP_UPDATE:
				LayoutInflater factory = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				m_oView = factory.inflate(R.layout.cm_update_progress_popup, null);
				m_tvUpdateMsg = (TextView) m_oView.findViewById(R.id.tv_updateing);
				mProgressDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
						.setTitle(R.string.app_name)
						.setView(m_oView)
						.setNegativeButton(getText(R.string.cm_btn_cancel), new DialogInterface.OnClickListener() 
						{
							// 취소
							public void onClick(DialogInterface dialog, int whichButton) 
							{
								// Marks the check as cancelled, stops the service, then shows the
								// cancel notice; this order lets the progress popup close before
								// the notice is requested.
								m_IsUpdatedCanceled = true;
								onStopService(DOWNLOAD_CANCEL);
								mCancelMsg = R.string.fm_err_canceled_by_user;
								createDialog(POPUP_CANCELED);
							}							
						}).setOnKeyListener(new DialogInterface.OnKeyListener() 
						{
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
							{
								boolean result = false;
								// Back and D-pad center cancel like the button; search is
								// consumed, and other keys go on to default handling.
								switch(keyCode)
								{
									case KeyEvent.KEYCODE_BACK:
									case KeyEvent.KEYCODE_DPAD_CENTER:
									{
										m_IsUpdatedCanceled = true;
										onStopService(DOWNLOAD_CANCEL);
										mCancelMsg = R.string.fm_err_canceled_by_user;
										createDialog(POPUP_CANCELED);
									}
									break;
									
									case KeyEvent.KEYCODE_SEARCH:
										result = true;
										break;
								}
								return result;
							}
						}).create();
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.show();
				break;

			case POPUP_UPDATE_OK_CANCEL:
				mPopupUpdateDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
						.setTitle(R.string.app_name)
						.setMessage(mPopupMsg)
						.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener()
						{
							// 업데이트
							public void onClick(DialogInterface dialog, int whichButton) 
							{
								// Switches to the sub update URL and binds again with it.
								mIsSubUpdate = true;
								onUpdateApk(m_strVersionCode);
							}
						}).setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
						{
							// 취소
							public void onClick(DialogInterface dialog, int whichButton) 
							{
							}
						}).create();
				mPopupUpdateDialog.setCanceledOnTouchOutside(false);
				mPopupUpdateDialog.show();
				break;

			case POPUP_CANCELED:
				mCancelDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
						.setTitle(R.string.app_name)
						.setMessage(mCancelMsg)
						.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener()
						{
							// 확인		
							public void onClick(DialogInterface dialog, int whichButton)
							{
							}
						}).create();
				mCancelDialog.setCanceledOnTouchOutside(false);
				// Clears the accepted-download flag, so the next update-available broadcast asks
				// the user again.
				m_isDownloadAccept = false;
				mCancelDialog.show();
				break;
				
			case POPUP_CLEAR_RECENT:
				mClearDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
						.setTitle(R.string.po_dlg_title_clear_history)
						.setMessage(R.string.po_msg_clear_history)
						.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener()
						{
							// 확인
							public void onClick(DialogInterface dialog, int whichButton) 
							{
								// Deletes all recent files, then disables the row directly,
								// because the list is not rebuilt until the next resume.
								RecentFileManager.getInstance().deleteAll(SettingActivity.this);
								SettingItem item = m_oSettingAdapter.getItemById(SETTING_CLEAR_RECENT);
								if(item != null)
									item.m_bIsEnable = false;
								m_oSettingAdapter.notifyDataSetChanged();
							}
						}).setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
						{
							// 취소
		
							public void onClick(DialogInterface dialog, int whichButton) 
							{
							}
						}).create();
				mClearDialog.setCanceledOnTouchOutside(false);
				mClearDialog.show();
				break;
				
			case POPUP_SET_SYNC_FOLDER:
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.po_add_account_sync, null);
				final TextView tvMessage = (TextView)layout.findViewById(R.id.po_exist_message);
				final TextView tvRadio1 = (TextView)layout.findViewById(R.id.po_radio_text1);
				final TextView tvRadio2 = (TextView)layout.findViewById(R.id.po_radio_text2);
				final RadioButton rbRadio1 = (RadioButton)layout.findViewById(R.id.po_radio_button1);
				final RadioButton rbRadio2 = (RadioButton)layout.findViewById(R.id.po_radio_button2);
				
				// Checks the radio button matching the last choice; other values leave both
				// unchecked.
				switch (m_nSelectedId)
				{
					case 0:
						rbRadio1.setChecked(true);
						break;
					case 1:
						rbRadio2.setChecked(true);
						break;
				}
				
				String message = String.format(getString(R.string.po_msg_sync_folder_exist), getString(R.string.fm_name_sync_folder));
				tvMessage.setText(message);
				tvRadio1.setText(R.string.po_msg_sync_folder_use);
				tvRadio2.setText(R.string.po_msg_sync_folder_rename);
				mSyncDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
						.setTitle(getString(R.string.cm_setting_sync_use))
						.setView(layout)
				        .setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener()
				        {							
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Choice 1 opens an input screen for a new name of the existing
								// sync folder; sync is switched on only when that screen returns
								// OK under 4137.
								if(m_nSelectedId == 1)
								{
									File file = new File(WebStorageAPI.WSSyncData.syncPath);
									Intent intent = new Intent(SettingActivity.this, FileManagerInputDialog.class);
									intent.putExtra("key_action_type", 1);
									intent.putExtra("key_file_path", file.getParent());
									intent.putExtra("key_file_name", file.getName());
									intent.putExtra("key_file_ext", "");
									startActivityForResult(intent, 4137 );
								}
								else 
									onSyncUse(true);
							}
						}).setNegativeButton(R.string.cm_btn_cancel, null)
				        .setOnKeyListener(new DialogInterface.OnKeyListener() 
						{

							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
							{
								// Consumes every non-system key, so only system keys reach the
								// dialog's default handling.
								return !Utils.isSystemKey(keyCode);
							}
						}).create();
				mSyncDialog.setCanceledOnTouchOutside(false);
				
				// Makes the two radio buttons exclusive and lets taps on their labels select them
				// too, recording the choice in m_nSelectedId.
				View.OnClickListener onClickListener = new View.OnClickListener() 
				{
					@Override
					public void onClick(View view)
					{
						if(view == tvRadio1 || view ==  rbRadio1)
						{
							m_nSelectedId = 0;
							rbRadio1.setChecked(true);
							rbRadio2.setChecked(false);
						}
						else if(view == tvRadio2 || view ==  rbRadio2)
						{
							m_nSelectedId = 1;
							rbRadio1.setChecked(false);
							rbRadio2.setChecked(true);
						}
					}
				};
				
				rbRadio1.setOnClickListener(onClickListener);
				rbRadio2.setOnClickListener(onClickListener);
				tvRadio1.setOnClickListener(onClickListener);
				tvRadio2.setOnClickListener(onClickListener);
				
				mSyncDialog.show();
				break;
				
			case POPUP_START_DOWNLOAD:
				inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				m_oView	= inflater.inflate(R.layout.po_common_progress_dialog, null);
				ProgressBar progressSub = (ProgressBar) m_oView.findViewById(R.id.po_progress_bar_sub);
				progressSub.setVisibility(View.GONE);
				
				// Replaces any download popup still showing, so at most one progress thread has a
				// visible dialog.
				if(mDownloadDialog != null && mDownloadDialog.isShowing())
					mDownloadDialog.dismiss();
				
				mDownloadDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
						.setTitle(R.string.app_name)
						.setView(m_oView)
						.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() 
						{
							// 취소
							public void onClick(DialogInterface dialog, int whichButton) 
							{
								onStopService(DOWNLOAD_CANCEL);
								m_isDownloading = false;
								mCancelMsg = R.string.fm_err_canceled_by_user;
								createDialog(POPUP_CANCELED);
							}
						}).setOnKeyListener(new DialogInterface.OnKeyListener() 
						{
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
							{
								boolean result = false;
								switch(keyCode)
								{
									case KeyEvent.KEYCODE_BACK:
									case KeyEvent.KEYCODE_DPAD_CENTER:
									{
										onStopService(DOWNLOAD_CANCEL);
										m_isDownloading = false;
										mCancelMsg = R.string.fm_err_canceled_by_user;
										createDialog(POPUP_CANCELED);
									}
									break;
									
									case KeyEvent.KEYCODE_SEARCH:
										result = true;
										break;
								}
								return result;
							}
						}).create();
				mDownloadDialog.setCanceledOnTouchOutside(false);

				// Requires the service to be bound already; it is reached only after an
				// update-available broadcast from the bound service.
				updateBinder.downloadProcess();
				// Polls the service about every 200 ms while m_isDownloading is true and posts
				// view updates to the UI thread; the thread ends when cancel or onStopService
				// clears the flag.
				m_progressUpdate = new Thread( null, new Runnable()
				{
					public void run()
					{
						CMLog.d("DOWNLOAD_TRHEAD", "Thread Start!, UpdateBinder : " + updateBinder.toString());
						final ProgressBar progressBar = (ProgressBar) m_oView.findViewById(R.id.po_progress_bar);

				    	final TextView progressMessage = (TextView) m_oView.findViewById(R.id.po_progress_message);
				    	
						final View progressCircle = (View) m_oView.findViewById(R.id.po_progress_circle);
						
				    	final TextView txtProgressCount = (TextView)m_oView.findViewById(R.id.po_progress_count);
				    	final TextView txtProgressPercent = (TextView)m_oView.findViewById(R.id.po_progress_percent);
				    	// View changes are posted because this code runs on the polling thread,
				    	// not the UI thread.
				    	m_oEventHandler.post(new Runnable() {
				    		public void run() {
				    			progressBar.setMax(1000);
				    			progressBar.setVisibility(View.VISIBLE);
				    			progressMessage.setText(R.string.fm_msg_progress_web_download);
				    			progressCircle.setVisibility(View.GONE);
				    			txtProgressCount.setVisibility(View.VISIBLE);
				    			txtProgressPercent.setVisibility(View.VISIBLE);
				    		}
				    	});
				    	final ProgressBar txtProgressBar = progressBar;
						
						// Set on the polling thread, so a cancel that arrives before this line is
						// overwritten and the loop still starts.
						m_isDownloading = true;
												
						Runnable thread_txtProgressCount = new Runnable() {
		                     public void run() {
		                    	 if(updateBinder != null)
		                    	 {
			                    	 double nCurMB = updateBinder.getAPKCurMByte();
			                    	 double nTotalMB = updateBinder.getAPKTotalMByte();
			                    	 TextView txtProgressCount = (TextView)m_oView.findViewById(R.id.po_progress_count);
			                    	 txtProgressCount.setText(nCurMB + "MB" + " / " + nTotalMB + "MB");
		                    	 }
		                      }
		                   };
		                   
		                Runnable thread_txtProgressPercent = new Runnable() {
			                  public void run() {
			                	  if(updateBinder != null)
			                	  {
			                		  double nCurMB = updateBinder.getAPKCurMByte();
				                      double nTotalMB = updateBinder.getAPKTotalMByte();
				                      if ( nTotalMB != 0 )
				                      {
				                           // Percent is 0..100; for 3.5 of 14 MB this gives 25,
				                           // and a total of 0 skips the update to avoid dividing
				                           // by zero.
				                           int nPercent = (int)(( nCurMB / nTotalMB ) * 100 );
				                           TextView txtProgressPercent = (TextView)m_oView.findViewById(R.id.po_progress_percent);
					                       txtProgressPercent.setText(nPercent + "%");
				                      }
			                	  }
			                  }
			              };
			              
						Runnable thread_txtProgressBar = new Runnable() {
		                     public void run() {
		                    	 if(updateBinder != null)
		                    	 {
			                    	 double nCurMB = updateBinder.getAPKCurMByte();
			                    	 double nTotalMB = updateBinder.getAPKTotalMByte();
			                    	 
			                    	 if( nTotalMB != 0 )
			                    	 {
			                    		 // The bar max is 1000, so 3.5 of 14 MB sets progress 250,
			                    		 // giving tenth-of-percent steps.
			                    		 int nPercent = (int)(( nCurMB / nTotalMB ) * 1000 );
			                    		 
			                    		 ProgressBar progressBar = (ProgressBar)m_oView.findViewById(R.id.po_progress_bar);
			                    		 progressBar.setProgress(nPercent);
			                    	 }
		                    	 }
		                      }
		                   };
						
				    	while (m_isDownloading)
				    	{
				    		txtProgressCount.post(thread_txtProgressCount);
				    		txtProgressPercent.post(thread_txtProgressPercent);
				    		txtProgressBar.post(thread_txtProgressBar);
							
				    		try{
				    			// Any interruption is ignored; only m_isDownloading ends the loop.
				    			Thread.sleep(200);
							} catch (Exception e) {
							}
						}
					}
				}, "progressDownload");
				m_progressUpdate.start();
				mDownloadDialog.show();
				break;
				
			case POPUP_NEED_UPDATE:
				mPopupNeedUpdateDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
																.setTitle(R.string.app_name)
																.setMessage(getString(R.string.cm_setting_update_available))
																.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener()
																{
																	// 업데이트
																	public void onClick(DialogInterface dialog, int whichButton) 
																	{
																		// Records acceptance so a repeated update-available
																		// broadcast downloads without asking again.
																		m_isDownloadAccept = true;
																		createDialog(POPUP_START_DOWNLOAD);
																	}
																}).setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
																{
																	// 취소
																	public void onClick(DialogInterface dialog, int whichButton) 
																	{
																		// Declining stops the service and shows the cancel
																		// notice, as the other cancel paths do.
																		onStopService(DOWNLOAD_CANCEL);
																		m_isDownloading = false;
																		mCancelMsg = R.string.fm_err_canceled_by_user;
																		createDialog(POPUP_CANCELED);
																	}
																}).create();
				mPopupNeedUpdateDialog.setCanceledOnTouchOutside(false);
				mPopupNeedUpdateDialog.show();
				break;
				
			case POPUP_USE_NETWORK:
				mNetworkDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
					.setTitle(R.string.cm_setting_network)
					.setMessage(R.string.po_msg_use_network)
					.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener()
					{
						// 확인
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							// Boolean key 18 is set true only after confirmation; setUseNetwork
							// turns it off without asking.
							m_oConfig.setBooleanPreference(SettingActivity.this, 18, true);
							m_oSettingAdapter.notifyDataSetChanged();
						}
					}).setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
					{
						// 취소
	
						public void onClick(DialogInterface dialog, int whichButton) 
						{
						}
					}).create();
				mNetworkDialog.setCanceledOnTouchOutside(false);
				mNetworkDialog.show();
				break;
		}
	}
	
	
	/**
	 * Flips boolean key 12, whose default is false.
	 */
	private void setCreateBackup()
	{
		boolean isBackup = m_oConfig.getBooleanPreference(this, 12, false);
		m_oConfig.setBooleanPreference(this, 12, !isBackup);
	}
	
	
	/**
	 * Flips boolean key 13, whose default is true.
	 */
	private void setDisplayExt()
	{
		boolean isShowExt = m_oConfig.getBooleanPreference(this, 13, true);
		m_oConfig.setBooleanPreference(this, 13, !isShowExt);
	}
	
	
	/**
	 * Flips boolean key 14, whose default is true.
	 */
	private void setAutoFit()
	{
		boolean isAutoFit = m_oConfig.getBooleanPreference(this, 14, true);
		m_oConfig.setBooleanPreference(this, 14, !isAutoFit);
	}
	
	
	/**
	 * Opens the folder picker at the folder stored in key 15, which may be null; the result comes
	 * back under request 4176.
	 */
	private void setStartFolder()
	{
		String startPath = m_oConfig.getStringPreference(this, 15, null);
		
		Intent intent = new Intent( this, FileSelectActivity.class );
		intent.putExtra( "key_current_folder", startPath );
		// The extra is sent as the int 16 here, whereas other screens receive a boolean under the
		// same name.
		intent.putExtra( "key_interanl_mode", 16 );
		startActivityForResult( intent, 4176 );
	}
	
	
	/**
	 * Shows a two-row menu for boolean key 135 (default true); row 0 stores true and any other row
	 * stores false, then message 0 redraws the list.
	 */
	private void setViewMode()
	{
		boolean isViewMode = m_oConfig.getBooleanPreference(this, 135, true);

		final FileManagerMenuAdapter adapter = new FileManagerMenuAdapter(this, 11, 1, -1);
		adapter.isListPopup(true);
		adapter.setViewMode(isViewMode);
		
		LayoutInflater factory = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content = factory.inflate(R.layout.cm_menu_popup, null);
		ListView listView = (ListView)content.findViewById(R.id.cm_menu_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {
				if(position == 0)
				{
					m_oConfig.setBooleanPreference(SettingActivity.this, 135, true);
					adapter.setViewMode(true);
					mViewModeDialog.dismiss();
				}
				else
				{
					m_oConfig.setBooleanPreference(SettingActivity.this, 135, false);
					adapter.setViewMode(false);
					mViewModeDialog.dismiss();
				}
				m_oEventHandler.sendEmptyMessage(0);
			}
		});
		
		mViewModeDialog = new AlertDialog.Builder(SettingActivity.this, CMModelDefine.I.DIALOG_THEME())
			.setTitle(R.string.cm_setting_default_viewmode)
			.setView(content)
			.create();
		mViewModeDialog.setCanceledOnTouchOutside(false);
		mViewModeDialog.show();
	}
	
	
	/**
	 * Reached through handler message 8; turning the value off also resets int key 17 to 2 before
	 * flipping boolean key 16.
	 */
	private void setAutoRecovery()
	{
		boolean isAutoRecovery = m_oConfig.getBooleanPreference(this, 16, true);
		if(isAutoRecovery)
		{
			m_oConfig.setIntPreference(this, 17, 2);
		}
		
		m_oConfig.setBooleanPreference(this, 16, !isAutoRecovery);
	}

	
	/**
	 * Turns boolean key 16 on before showing the cycle menu, so picking a cycle always leaves the
	 * feature on.
	 */
	private void setAutoRecoveryCycle()
	{
		m_oConfig.setBooleanPreference(this, 16, true);
		int cycle = m_oConfig.getIntPreference(this, 17, 2);
		
		final FileManagerMenuAdapter adapter = new FileManagerMenuAdapter(this, 12, 1, -1);
		adapter.setAutoRecoveryCycle(cycle);
		adapter.isListPopup(true);
		
		LayoutInflater factory = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content = factory.inflate(R.layout.cm_menu_popup, null);
		ListView listView = (ListView)content.findViewById(R.id.cm_menu_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {
				// Stores the row position plus one, so the first row saves 1; the default of 2
				// therefore preselects the second row.
				m_oConfig.setIntPreference(SettingActivity.this, 17, position+1);
				adapter.setAutoRecoveryCycle(position+1);
				mRecoveryCycleDialog.dismiss();
			}
		});
		
		mRecoveryCycleDialog = new AlertDialog.Builder(SettingActivity.this, CMModelDefine.I.DIALOG_THEME())
			.setTitle(R.string.cm_setting_auto_recovery_cycle)
			.setView(content)
			.create();
		mRecoveryCycleDialog.setCanceledOnTouchOutside(false);
		mRecoveryCycleDialog.show();
	}
	
	
	/**
	 * Turning off is immediate, while turning on needs the confirmation popup, which writes the
	 * value.
	 */
	private void setUseNetwork()
	{
		boolean isUseNetwork = m_oConfig.getBooleanPreference(this, 18, false);
		if(isUseNetwork)
		{
			m_oConfig.setBooleanPreference(this, 18, false);
		}
		else
		{
			createDialog(POPUP_USE_NETWORK);
		}
	}
	
	
	private void onSetDictionary()
	{
		Intent intent = new Intent(this, SetDictionaryActivity.class);
		intent.putExtra("key_interanl_mode", true);
		startActivity(intent);
	}
	

	/**
	 * Enables or disables the cycle, mode and size rows to match, saves boolean key 80, and
	 * creates the sync folder when enabling.
	 */
	private void onSyncUse(boolean isUseSync)
	{
		for(int i=0; i<m_oSettingList.size(); i++ )
		{
			SettingItem item = m_oSettingList.get(i);
			switch( item.m_nId )
			{
			case SETTING_SYNC_CYCLE:
			case SETTING_SYNC_MODE:
			case SETTING_SYNC_SIZE:
				item.m_bIsEnable = isUseSync;
				break;
			}
		}
		
		m_oConfig.setBooleanPreference(SettingActivity.this, 80, isUseSync);
		m_oSettingAdapter.notifyDataSetChanged();
		
		// mkdirs builds any missing parent folders; its result is not checked.
		if(isUseSync)
		{
			File file = new File(WebStorageAPI.WSSyncData.syncPath);
			if(file.exists()==false)
				file.mkdirs();
		}
	}
	
	
	/**
	 * Non-cancelable spinner shown during the server call; only handler case 40 dismisses it.
	 */
	private void startSyncProgress()
	{	
		mSyncProgress = new ProgressDialog(this, CMModelDefine.I.DIALOG_THEME());
		mSyncProgress.setMessage(getString(R.string.fm_msg_progress_progress));
		mSyncProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mSyncProgress.setCanceledOnTouchOutside(false);
		// Neither back nor outside taps close it; the key listener consumes non-system keys as
		// well.
		mSyncProgress.setCancelable(false);
		mSyncProgress.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override			
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				return	!Utils.isSystemKey(keyCode);
			}
		} );
		
		mSyncProgress.show();
	}
	
	
	/**
	 * Sends one changed sync field to the sync server on a worker thread, showing the spinner
	 * until handler case 40 runs. Keys other than the three sync ids send the object with no field
	 * changed.
	 */
	private void setSyncSetting(final int key, final int value)
	{
		// Returning before the spinner starts means no spinner is left waiting for case 40.
		if(WebStorageAPI.WSSyncData == null)
			return;

		startSyncProgress();
		
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The field change is applied to the object returned by clone() and passed to
				// setWebSyncSettings together with its id and tokens.
				WebSyncSettingItem syncItem = WebStorageAPI.WSSyncData.clone();
	        	switch( key )
	        	{
	        	case SETTING_SYNC_CYCLE:
	        		syncItem.syncPeriod = value;
	        		break;

	        	case SETTING_SYNC_MODE:
	        		syncItem.syncNetwork = value;
	        		break;
	        		
	        	case SETTING_SYNC_SIZE:
	        		syncItem.syncMaxSize = value;
	        		break;
	        	}
	        			        	
		        WebStorageAPI webAPI = WebStorageAPI.getInstance();
		        webAPI.setWebSyncSettings(getApplicationContext(), 0, syncItem.syncID, syncItem.syncToken1, syncItem.syncToken2, syncItem);
    			// Sent after the call returns, whatever its result, so the spinner always closes.
    			m_oEventHandler.sendEmptyMessage(SYNC_SETTING_COMPLETE);
			}
		}).start();
	}
	
	
	private void setSyncUse()
	{
		// The new state is the opposite of key 80 (default true), so the first tap on a fresh
		// install turns sync off.
		final boolean isUseSync = !m_oConfig.getBooleanPreference(SettingActivity.this, 80, true);
		if(isUseSync)
		{
			// When enabling and the sync path already exists, a folder starts the keep-or-rename
			// popup and a file starts a rename screen; both finish through request 4137 or the
			// popup.
			File file = new File(WebStorageAPI.WSSyncData.syncPath);
			if(file.exists())
			{	
				if(file.isDirectory())
				{
					createDialog(POPUP_SET_SYNC_FOLDER);
				}
				else
				{
					Intent intent = new Intent(this, FileManagerInputDialog.class);
					intent.putExtra("key_action_type", 2);
					intent.putExtra("key_file_path", file.getParent());
					intent.putExtra("key_file_name", file.getName());
					intent.putExtra("key_file_ext", "");
					SettingActivity.this.startActivityForResult(intent, 4137 );
				}
				// Returns without changing state; sync is turned on only after the user's choice.
				return;
			}
		}
		// Disabling, or enabling with no existing path, applies at once and creates the folder if
		// needed.
		onSyncUse(isUseSync);
	}
	
	
	/**
	 * Saves the hour value as int key 81 before sending it to the server.
	 */
	private void setSyncCycle(int cycle)
	{
		m_oConfig.setIntPreference(SettingActivity.this, 81, cycle);
		
		setSyncSetting(SETTING_SYNC_CYCLE, cycle);
	}
	
	
	/**
	 * Mode 0 stores true and mode 1 stores false in boolean key 82; any other value leaves the
	 * preference alone but is still sent to the server.
	 */
	private void setSyncMode(int syncMode)
	{
		switch(syncMode)
		{
		case 0:
			m_oConfig.setBooleanPreference(SettingActivity.this, 82 , true);
			break;
		case 1:
			m_oConfig.setBooleanPreference(SettingActivity.this, 82 , false);
			break;
		}
		setSyncSetting(SETTING_SYNC_MODE, syncMode);
	}
	
	
	/**
	 * Saves the limit in MB as int key 83, then sends the same MB value to the server.
	 */
	private void setSyncSize(int size)
	{
		m_oConfig.setIntPreference(SettingActivity.this, 83, size);
		setSyncSetting(SETTING_SYNC_SIZE, size);
	}
	
	
	/**
	 * Shows the size dialog again after the button closes it, keeping the EditText content set by
	 * the OK handler.
	 */
	private void reshowSizeDialog()
	{
		m_oEventHandler.post(new Runnable()
		{
			public void run()
			{
				mSizeDialog.show();
			}
		});
	}
	
	
	/**
	 * Binds UpdateService with the main or sub URL and the current version; the service reports
	 * back through broadcasts handled by UpdateReceiver.
	 */
	public boolean onUpdateApk(final String versionCode)
	{
		boolean result = true;
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Returns false only when neither mobile nor Wi-Fi info exists; when one exists but
		// neither is connected it returns true without binding.
		if(gprs != null || wifi != null)
		{
			if ((gprs != null && gprs.isConnected()) || (wifi != null && wifi.isConnected()))
			{
				Intent bindIntent = new Intent(this, UpdateService.class);
				// mIsSubUpdate is set by the retry path or the OK/cancel popup, and once set it
				// stays true for the rest of this activity.
				if(mIsSubUpdate)
				{
					bindIntent.putExtra("DOWNLOAD_URL", m_strSubUpdateURL);
				}
				else
				{
					bindIntent.putExtra("DOWNLOAD_URL", m_strUpdateURL);
				}
				bindIntent.putExtra("CURRENT_VER", versionCode);
				bindService(bindIntent, mConnection, BIND_AUTO_CREATE);
			}
		}
		else
		{
			result = false;
		}
		
		return result;
	}

	
	/**
	 * Ends the update session and shows its outcome. It unbinds first, then defers the dialog work
	 * when paused, otherwise dismisses the update popups and acts on the status. It always returns
	 * true.
	 */
	public boolean onStopService(int status)
	{
		// Repeated calls only unbind once, because the binder is cleared here.
		if(updateBinder != null)
		{
			updateBinder.mThreadStatus = false;
			unbindService(mConnection);
			updateBinder = null;
		}

		// Only the latest status is kept while paused; onResume replays it.
		if (m_bPause )
		{
			m_Service_Status = status;
		}
		else
		{
			// Dismissals and status handling run only once the update progress popup has been
			// created at least once.
			if(mProgressDialog != null)
			{
				// 프로그래스바 창 종료 시킴
				if (mProgressDialog.isShowing())
				{
					mProgressDialog.dismiss();
				}

				if (mDownloadDialog != null && mDownloadDialog.isShowing())
					mDownloadDialog.dismiss();
				
				if (mPopupNeedUpdateDialog != null && mPopupNeedUpdateDialog.isShowing())
					mPopupNeedUpdateDialog.dismiss();

				// Stops the progress polling thread if one is running.
				if (m_isDownloading)
				{
					m_isDownloading = false;
				}
				
				switch (status)
				{
					// 다운로드 성공
				case DOWNLOAD_SUCCESS:
				{
					// Sets mTempPath to the temp folder before the path check; without it the
					// check fails and nothing is installed.
					makeOfficeDir();
					if (m_strFileName != null && isUpdatePackage(mTempPath + m_strFileName))
					{
						// 선택된 APK File 실행 (설치)	
						onInstall(mTempPath + m_strFileName);
					}
				}
				break;
	
					// 다운로드 취소
				case DOWNLOAD_CANCEL:
					break;
	
					// 최신 버전
				case DOWNLOAD_LATEST_VERSION:
				{
					// A user cancel suppresses the "latest version" toast that a late broadcast
					// would otherwise show.
					if (!m_IsUpdatedCanceled)
					{
						mPopupMsg = R.string.cm_msg_latest_ver;
						Toast.makeText(getApplicationContext(), mPopupMsg, Toast.LENGTH_LONG).show();
					}
				}
				break;
	
				// 업데이트 연결 오류
				case DOWNLOAD_CONNECTION_ERROR:
					mPopupMsg = R.string.cm_err_network_connect;
					createDialog(POPUP_MSG);
					break;
	
				// 네트워크 오류
				case DOWNLOAD_NETWORK_ERROR:
					// The first network error retries once with the sub URL and shows the progress
					// popup again; after that, the error shows a failure popup.
					if (!mIsSubUpdate)
					{
						if (!m_IsUpdatedCanceled)
						{
							mPopupMsg = R.string.cm_err_network_retry;
							mIsSubUpdate = true;
							createDialog(POPUP_UPDATE);
							onUpdateApk(m_strVersionCode);
						}
					}
					else
					{
						mPopupMsg = R.string.cm_err_network_fail;
						createDialog(POPUP_MSG);	
					}
					break;
	
				// 파일 저장 오류
				case DOWNLOAD_FILE_WRITE_ERROR:
					mPopupMsg = R.string.cm_err_file_write;
					createDialog(POPUP_MSG);
					break;
	
				// 업데이트 확인 과정 오류
				case DOWNLOAD_CONFIRM_ERROR:
					
					break;
				}
			}
		}
		
		return true;
	}
	
	
	/**
	 * Maps each update broadcast action to a DOWNLOAD_ status for onStopService; update-available
	 * instead opens the download or asks the user, and a null action is treated as "latest
	 * version".
	 */
	public class UpdateReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive( Context context, Intent intent )
		{
			final String action = intent.getAction();

			if (action != null)
			{
				CMLog.d("SETTING_ACTIVITY", "BroadCast Intent Action : " + action);
				if (action.equals("com.privenex.polarisoffice5.ACTION_DOWNLOAD_COMPLETE") == true)
				{
					Bundle bundle = intent.getExtras();
					m_strFileName = bundle.getString(APK_FILE_NAME_FOR_INSTALL);
					onStopService(DOWNLOAD_SUCCESS);
				}
				else if (action.equals("com.privenex.polarisoffice5.ACTION_LATEST_VERSION") == true)
				{
					onStopService(DOWNLOAD_LATEST_VERSION);
				}
				else if (action.equals("com.privenex.polarisoffice5.ACTION_DISABLE_CONFIRM_VERSION") == true)
				{
					onStopService(DOWNLOAD_CONFIRM_ERROR);
				}
				else if (action.equals("com.privenex.polarisoffice5.ACTION_CONNECTION_ERROR") == true)
				{
					onStopService(DOWNLOAD_CONNECTION_ERROR);
				}
				else if (action.equals("com.privenex.polarisoffice5.ACTION_NETWORK_ERROR") == true)
				{
					onStopService(DOWNLOAD_NETWORK_ERROR);
				}
				else if (action.equals("com.privenex.polarisoffice5.ACTION_FILE_WRITE_ERROR") == true)
				{
					onStopService(DOWNLOAD_FILE_WRITE_ERROR);
				}
				else if (action.equals("com.privenex.polarisoffice5.ACTION_UPDATE_AVAILABE") == true)
				{
					// Closes the check popup before showing the next dialog, since createDialog
					// returns early while it is showing.
					if(mProgressDialog.isShowing())
						mProgressDialog.dismiss();
					if(intent.hasExtra("NEW_VERSION"))
					{
						// With NEW_VERSION, an earlier acceptance starts the download at once;
						// otherwise the version is stored and the user is asked. Without the
						// extra, the result is "latest version".
						if(m_isDownloadAccept)
						{
							createDialog(POPUP_START_DOWNLOAD);
						}
						else
						{
							m_strNewVersion = intent.getStringExtra("NEW_VERSION");
							createDialog(POPUP_NEED_UPDATE);
						}
					}
					else
					{
						onStopService(DOWNLOAD_LATEST_VERSION);
					}
				}
			}
			else
			{
				onStopService(DOWNLOAD_LATEST_VERSION);
			}
		}
	}
	
	
	/**
	 * Sets updateBinder when the bind completes and clears it when the service disconnects; the
	 * download popup relies on it being set.
	 */
	private ServiceConnection mConnection = new ServiceConnection()
	{
		public void onServiceConnected( ComponentName className, IBinder service )
		{
			updateBinder = ((UpdateService.UpdateBinder) service).getService();
			CMLog.d("SETTING_ACTIVITY", "onServiceConnected()");
		}
		
		public void onServiceDisconnected( ComponentName className )
		{
			CMLog.d("SETTING_ACTIVITY", "onServiceDisconnected()");
			updateBinder = null;
		}
	};

	
	/**
	 * Accepts the APK only if its canonical path lies inside the canonical temp folder and its
	 * archive package name equals this app's package name; I/O errors or a null temp path reject
	 * it.
	 */
	private boolean isUpdatePackage(String apkPath)
	{
		if (mTempPath == null)
			return false;
		try
		{
			String basePath = new File(mTempPath).getCanonicalPath();
			String filePath = new File(apkPath).getCanonicalPath();
			// A trailing separator is added before the prefix test, so base /a/temp accepts
			// /a/temp/x.apk but rejects /a/temp2/x.apk.
			if (!filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator))
				return false;
		}
		catch (IOException e)
		{
			return false;
		}
		// Returns false when the archive can't be parsed, because getPackageArchiveInfo then
		// returns null.
		PackageInfo info = getPackageManager().getPackageArchiveInfo(apkPath, 0);
		return info != null && getPackageName().equals(info.packageName);
	}
	
	
	/**
	 * Hands the file to the system package installer through ACTION_VIEW with the APK MIME type;
	 * any exception, such as no matching activity, is ignored.
	 */
	public void onInstall(String installPath)
	{
		File apkFile = new File(installPath);
		try 
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			startActivity(intent);
		} 
		catch (Exception e) 
		{ 
		}
	}
	
	
	private void onAbout()
	{
		Intent intent = new Intent(this, OfficeProductInfo.class);
		startActivity(intent);
	}
	
	
	/**
	 * Opens the EULA URL in the in-app web view when the model flag allows it, otherwise in an
	 * external viewer through ACTION_VIEW.
	 */
	private void onEULA()
	{
		String strEULA = getString(R.string.po_url_eula);
		if(CMModelDefine.B.USE_WEB_VIEW())
		{
			Intent intent = new Intent(this, OfficeWebView.class);
			intent.putExtra("key_web_title", R.string.po_web_title_eula);
			intent.putExtra("key_web_url",  strEULA);
			startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(Intent.ACTION_VIEW );
			Uri uri = Uri.parse(strEULA);
			intent.setData(uri);
			startActivity(intent);
		}
	}
	
	
	/**
	 * Same choice of in-app web view or external viewer as onEULA, using the open-source URL.
	 */
	private void onOpenSource()
	{
		if(CMModelDefine.B.USE_WEB_VIEW())
		{
			Intent intent = new Intent(this, OfficeWebView.class);
			intent.putExtra("key_web_title", R.string.po_web_title_open_source);
			intent.putExtra("key_web_url",  getString(R.string.po_url_open_source));
			startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(Intent.ACTION_VIEW );
			Uri uri = Uri.parse(getString(R.string.po_url_open_source));
			intent.setData(uri);
			startActivity(intent);
		}
	}
	
	
	private void onDictionary()
	{	
		Intent intent = new Intent(this, DictionarySettingActivity.class);
		startActivity(intent);
	}
	
	
	/**
	 * Creates the office root folder only when its path is non-empty.
	 */
	protected void makeRootDir()
	{
		if(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH.length() > 0)
		{
			FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH, true, this);
		}
	}
	
	
	/**
	 * Recomputes mTempPath after making sure the root folder exists; if createCustomPath returns
	 * null, isUpdatePackage rejects the download.
	 */
	protected void makeOfficeDir()
	{
		mTempPath = null;
		makeRootDir();
		
		mTempPath = FileUtils.createCustomPath(CMModelDefine.CUSTOM_TEMP_PATH, "polarisTemp", CMDefine.OfficeDefaultPath.TEMP_PATH, this);
	}
}
