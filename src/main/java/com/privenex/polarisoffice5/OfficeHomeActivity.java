/*
 * Runs the start-up chain as a relay of activity results: each check either starts its screen with
 * a request code or moves straight to the next check, and onActivityResult continues from that
 * code until checkNavigation sets m_bStarted. Once started, every resume and every returning list
 * or document screen refills the six recent-document slots from RecentFileManager. The browser
 * entry counts the storage entries first and goes straight to the last storage when only the
 * device storage is listed. The storage popup, the account picked for removal and the shared toast
 * are fields because listeners and a later public call use them.
 */
package com.privenex.polarisoffice5;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.notice.NoticeNotifyManager;
import com.privenex.common.register.LicenseAgreement;
import com.privenex.common.register.UserRegister;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.TemplateListActivity;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.file.FileListIcon;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.StoragePathManager;
import com.privenex.filemanager.manager.WebPackageManager;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice5.account.AddAccountActivity;
import com.privenex.polarisoffice5.common.HoveringManager;
import com.privenex.polarisoffice5.dialog.FileActionBarAdapter;
import com.privenex.polarisoffice5.dialog.FileActionBarItem;
import com.privenex.polarisoffice5.dialog.FileManagerDialog;
import com.privenex.polarisoffice5.dialog.FileManagerMenuActivity;
import com.privenex.polarisoffice5.setting.SettingActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Launcher home. Runs the start-up chain (logo, licence agreement, registration reminder,
 * recovery of unsaved documents, first-run navigation help) and then shows the recent documents
 * and the entries to the lists: browser (last storage, or the storage popup when cloud services
 * are in use), all types, types, favorites and broadcast, which go through OfficeHomeSwitch,
 * plus the new-document menu and the settings; a new notice (NoticeService) it shows once.
 */
public class OfficeHomeActivity extends Activity
{
	// The licence agreement has no request code of its own in PODefine.Request.
	private static final int	REQUEST_LICENSE		= 4100;
	/**
	 * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000, compared in
	 * checkUserRegister with the time since the stored reminder time.
	 */
	private static final long	REGISTER_INTERVAL	= 7L * 24 * 60 * 60 * 1000;

	/**
	 * Preference keys read here: 85 decides whether the licence step is skipped, 94 whether the
	 * navigation help was shown, 15 is the folder given to the new-document menu, 4 and 3 the last
	 * storage and path.
	 */
	private RuntimeConfig		m_oConfig = RuntimeConfig.getInstance();
	/**
	 * Kept so onConfigurationChanged rebuilds the screen only when the orientation really changes.
	 */
	private int					m_nOrientation = 0;
	/**
	 * Set only in checkNavigation and carried across recreation; until then onResume refreshes
	 * nothing.
	 */
	private boolean				m_bStarted = false;		// start-up chain finished

	/**
	 * Replaced on each updateRecentList and never left null there.
	 */
	private ArrayList<FileListItem>			m_oRecentList = new ArrayList<FileListItem>();
	/**
	 * The popup's adapter and both its listeners read this list by position, so it must not be
	 * rebuilt while the popup is shown.
	 */
	private ArrayList<FileActionBarItem>	m_oStorageList = new ArrayList<FileActionBarItem>();
	private PopupWindow			m_oCloudPopup = null;
	/**
	 * Held between the long press that asks for removal and onRemoveAccount, which clears it.
	 */
	private WebAccountListItem	m_oRemoveAccount = null;
	private FileManagerDialog	m_oFileDialog = null;
	/**
	 * One toast reused, so a new message replaces the shown text instead of queueing another
	 * toast.
	 */
	private Toast				m_oToast = null;

	/**
	 * Only the first six recent files are shown; slots past the list size are hidden.
	 */
	private static final int[] RECENT_SLOT = { R.id.recent_01, R.id.recent_02, R.id.recent_03,
											   R.id.recent_04, R.id.recent_05, R.id.recent_06 };

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		m_nOrientation = getResources().getConfiguration().orientation;
		// Needs m_nOrientation set first, since setHomeView picks the layout by it.
		setHomeView();

		// A recreated instance does not restart the chain from the logo; it only restores whether
		// the chain had finished.
		if ( savedInstanceState == null )
		{
			// 01. logo
			Intent intent = new Intent( this, OfficeMainLogo.class );
			intent.putExtra( "key_show_time", 1000 );
			// The 4096 case in onActivityResult goes on to checkLicense whatever the result code.
			startActivityForResult( intent, 4096 );
		}
		else
		{
			// a start-up step still open hands its result to this instance and the chain goes on
			m_bStarted = savedInstanceState.getBoolean( "key_home_started", false );
		}
	}

	@Override
	protected void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );
		outState.putBoolean( "key_home_started", m_bStarted );
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// checkNavigation does the first refresh itself, because this resume ran while the flag
		// was still false.
		if ( m_bStarted )
		{
			updateRecentList();
			showNewNotice();
		}
	}

	@Override
	public void onDestroy()
	{
		// The popup and the removal dialog are closed before the activity goes away.
		dismissCloudPopup();
		if ( m_oFileDialog != null )
			m_oFileDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
		super.onConfigurationChanged( newConfig );
		// setContentView inside setHomeView replaces every view, so the popup anchored to the old
		// view is closed and the new, empty slots are filled again.
		if ( m_nOrientation != newConfig.orientation )
		{
			m_nOrientation = newConfig.orientation;
			dismissCloudPopup();
			setHomeView();
			updateRecentList();
		}
	}

	// --------------------------------------------------------------------------------------
	// start-up chain
	// --------------------------------------------------------------------------------------

	/** 02. The licence agreement, until the user has agreed to it. */
	private void checkLicense()
	{
		// When key 85 is already set, the chain skips straight to the registration reminder.
		if ( m_oConfig.getBooleanPreference( this, 85, false ) )
			checkUserRegister();
		else
			startActivityForResult( new Intent( this, LicenseAgreement.class ), REQUEST_LICENSE );
	}

	/**
	 * 03. The registration reminder, unless the user registered or asked not to be reminded for a
	 * week.
	 */
	private void checkUserRegister()
	{
		SharedPreferences pref = getSharedPreferences( "PolarisDocumentMaster", 0 );
		// Shown unless registration succeeded; if the user asked for a week's pause, the stored
		// time decides.
		boolean bShow = !pref.getBoolean( "UserRegisterSuccess", false );
		if ( bShow && pref.getBoolean( "UserRegisterShowAfterWeek", false ) )
		{
			long lastTime = 0;
			// A missing or unparsable time stays 0, so the difference is the whole current time
			// and the reminder shows.
			try
			{
				lastTime = Long.parseLong( pref.getString( "UserRegisterCurTime", "0" ) );
			}
			catch ( NumberFormatException e ) { }
			// Example: stored T, now T plus 3 days gives 259,200,000 ms, under the interval, so
			// the reminder is skipped; T plus 8 days shows it.
			bShow = Calendar.getInstance().getTimeInMillis() - lastTime >= REGISTER_INTERVAL;
		}

		// Both branches reach checkRecovery, directly or through the 4097 result.
		if ( bShow )
			startActivityForResult( new Intent( this, UserRegister.class ), 4097 );
		else
			checkRecovery();
	}

	/** 04. Documents left unsaved by an earlier run. */
	private void checkRecovery()
	{
		if ( Utils.isDocumentRecovery( this ) )
			startActivityForResult( new Intent( this, OfficeRecoveryActivity.class ), 4099 );
		else
			checkNavigation();
	}

	/** 05. The navigation help, once. */
	private void checkNavigation()
	{
		// Set before the help starts: the help is not started for a result, so the chain ends here
		// and later resumes refresh the screen.
		m_bStarted = true;
		if ( !m_oConfig.getBooleanPreference( this, 94, false ) )
		{
			// Stored before launching, so the help appears only once even if the user leaves it at
			// once.
			m_oConfig.setBooleanPreference( this, 94, true );
			Intent intent = new Intent( this, OfficeNaviScreen.class );
			intent.putExtra( "key_navi_action", true );
			startActivity( intent );
		}
		updateRecentList();
	}

	/** Opens the single document the recovery kept in the temp-save folder. */
	private void openRecoveredFile()
	{
		// listFiles gives null when the folder is missing or unreadable; its order is unspecified,
		// so the first plain, visible file found is the one opened.
		File[] files = new File( CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH ).listFiles();
		if ( files == null )
			return;
		for ( File file : files )
		{
			if ( !file.isDirectory() && !file.isHidden() )
			{
				openDocument( file.getAbsolutePath() );
				return;
			}
		}
	}

	/** A notice that came in since the last one read (NoticeService): its page, then it is read. */
	private void showNewNotice()
	{
		if ( !NoticeNotifyManager.hasNewNotice() )
			return;
		Intent intent = new Intent( this, OfficeWebView.class );
		intent.putExtra( "key_web_title", R.string.cm_notification_title );
		intent.putExtra( "key_web_url", NoticeNotifyManager.getNoticeUrl() );
		startActivity( intent );
		// Marked read after the page starts, so the next resume does not open it again.
		NoticeNotifyManager.setNoticeRead( this );
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );

		switch ( requestCode )
		{
		case 4096:			// logo
			checkLicense();
			break;
		case REQUEST_LICENSE:
			// a refusal, or leaving the agreement unanswered, ends the program
			if ( m_oConfig.getBooleanPreference( this, 85, false ) )
				checkUserRegister();
			else
				finish();
			break;
		case 4097:			// user register
			checkRecovery();
			break;
		case 4099:			// recovery
			// Only an OK result opens the recovered document, but the chain goes on to navigation
			// in both cases.
			if ( resultCode == RESULT_OK )
				openRecoveredFile();
			checkNavigation();
			break;
		case 4146:			// new document menu
			if ( resultCode == RESULT_OK && data != null )
			{
				String strFilePath = data.getStringExtra( "key_file_path" );
				int nContentType = data.getIntExtra( "key_content_type", 0 );
				// Content types 4, 5 and 6 go first to the template list with the chosen folder
				// (request 4156); any other type opens an empty document at once.
				switch ( nContentType )
				{
				case 4:
				case 5:
				case 6:
					Intent intent = new Intent( this, TemplateListActivity.class );
					intent.putExtra( "key_content_type", nContentType );
					intent.putExtra( "key_current_file", strFilePath );
					startActivityForResult( intent, 4156 );
					break;
				default:
					openNewForm( nContentType, strFilePath, null );
					break;
				}
			}
			break;
		case 4156:			// template list
			if ( resultCode == RESULT_OK && data != null )
			{
				// A missing content type comes back as -1, which openNewForm ignores.
				openNewForm( data.getIntExtra( "key_content_type", -1 ),
							 data.getStringExtra( "key_current_folder" ),
							 data.getStringExtra( "key_template_file" ) );
			}
			break;
		case 4098:			// add account
		case 4166:			// cloud plug-in installed
			// Called after returning from adding an account or installing a plug-in, whatever the
			// result code.
			MyApplication.makeServiceList( this );
			break;
		default:			// 4106..4111 lists, 4116 document, 4117 settings
			// Every other returning screen, including those listed, refreshes the recent slots.
			updateRecentList();
			break;
		}
	}

	// --------------------------------------------------------------------------------------
	// home screen
	// --------------------------------------------------------------------------------------

	private void setHomeView()
	{
		// Both layouts must hold every id used below and in RECENT_SLOT, since findViewById
		// results are used without a null check.
		if ( m_nOrientation == Configuration.ORIENTATION_LANDSCAPE )
			setContentView( R.layout.po_home_view_landscape );
		else
			setContentView( R.layout.po_home_view_portrait );

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick( View v )
			{
				onHomeClick( v.getId() );
			}
		};

		// An icon and its row share one listener, which sends the id to onHomeClick.
		int[] ids = { R.id.title_menu_new, R.id.title_menu_more,
					  R.id.home_ico_browser, R.id.ll_home_ico_browser, R.id.ll_home_ico_all_types,
					  R.id.home_ico_types, R.id.ll_home_ico_types, R.id.home_ico_favorites, R.id.ll_home_ico_favorites,
					  R.id.home_ico_broadcast, R.id.ll_home_ico_broadcast };
		for ( int id : ids )
			findViewById( id ).setOnClickListener( listener );

		// Hidden entries keep their listeners but cannot be touched.
		if ( !CMModelDefine.HOME.USE_BROWSER() )
			findViewById( R.id.ll_home_ico_browser ).setVisibility( View.GONE );
		if ( !CMModelDefine.HOME.USE_BROADCAST( this ) )
			findViewById( R.id.ll_home_ico_broadcast ).setVisibility( View.GONE );

		HoveringManager.setHoveringButton( this );
	}

	private void onHomeClick( int id )
	{
		switch ( id )
		{
		case R.id.title_menu_new:
		{
			Intent intent = new Intent( this, FileManagerMenuActivity.class );
			intent.putExtra( "key_menu_id", 0 );
			// The folder from key 15 is passed only when set; the menu's result returns under
			// 4146.
			String strFolder = m_oConfig.getStringPreference( this, 15, null );
			if ( strFolder != null )
				intent.putExtra( "key_file_path", strFolder );
			startActivityForResult( intent, 4146 );
			break;
		}
		case R.id.title_menu_more:
		{
			Intent intent = new Intent( this, SettingActivity.class );
			intent.putExtra( "key_version", getString( R.string.engine_version ) );
			intent.putExtra( "key_interanl_mode", true );
			startActivityForResult( intent, 4117 );
			break;
		}
		case R.id.home_ico_browser:
		case R.id.ll_home_ico_browser:
			// With clouds off the list holds only the device storage, so the count is 1 and the
			// last storage opens directly; with any service configured the popup shows.
			if ( makeStorageList() > 1 )
				showCloudPopup();
			else
				startLastStorage();
			break;
		case R.id.ll_home_ico_all_types:
			// Each list type has its own request code, and every one returns through the default
			// refresh branch.
			startSwitch( 3, 4109 );
			break;
		case R.id.home_ico_types:
		case R.id.ll_home_ico_types:
			startSwitch( 4, 4108 );
			break;
		case R.id.home_ico_favorites:
		case R.id.ll_home_ico_favorites:
			startSwitch( 5, 4110 );
			break;
		case R.id.home_ico_broadcast:
		case R.id.ll_home_ico_broadcast:
			startSwitch( 7, 4111 );
			break;
		}
	}

	private void startSwitch( int nListType, int nRequest )
	{
		Intent intent = new Intent( this, OfficeHomeSwitch.class );
		intent.putExtra( "key_list_type", nListType );
		startActivityForResult( intent, nRequest );
	}

	/** The browser at the storage and folder used last (RuntimeConfig 4 and 3). */
	private void startLastStorage()
	{
		String strStorage = m_oConfig.getStringPreference( this, 4, null );
		String strPath = m_oConfig.getStringPreference( this, 3, null );

		// A null setting opens the device list with the stored path, which may itself be null.
		if ( strStorage != null && !strStorage.startsWith( "Local<>" ) )
		{
			// Cloud form is service name, account id and file id joined by "<>"; the -1 limit
			// keeps a trailing empty field, so "S<>user<>" still splits into three parts with an
			// empty file id.
			String[] parts = strStorage.split( "<>", -1 );
			if ( parts.length == 3 )
			{
				WebAccountListItem account = findAccount( WebStorageAPI.getServiceTypeByName( parts[0] ), parts[1] );
				if ( account != null )
				{
					startCloud( account, strPath, parts[2] );
					return;
				}
			}
			// A cloud setting with the wrong number of parts or a removed account falls back to
			// the device list, dropping the path that belonged to the cloud.
			strPath = null;
		}

		Intent intent = new Intent( this, OfficeHomeSwitch.class );
		intent.putExtra( "key_list_type", 1 );
		intent.putExtra( "key_storage_path", strPath );
		startActivityForResult( intent, 4106 );
	}

	private void startCloud( WebAccountListItem account, String strPath, String strFileId )
	{
		Intent intent = new Intent( this, OfficeHomeSwitch.class );
		intent.putExtra( "key_list_type", 2 );
		intent.putExtra( "key_service_type", account.serviceType );
		intent.putExtra( "key_account_id", account.name );
		intent.putExtra( "key_account_nickname", account.nickName );
		intent.putExtra( "key_account_token1", account.authToken1 );
		intent.putExtra( "key_account_token2", account.authToken2 );
		intent.putExtra( "key_is_account", account.isAccount );
		// Path and file id are added only when known; otherwise the cloud list gets neither extra.
		if ( strPath != null )
			intent.putExtra( "key_storage_path", strPath );
		if ( strFileId != null )
			intent.putExtra( "key_file_id", strFileId );
		startActivityForResult( intent, 4107 );
	}

	private WebAccountListItem findAccount( int serviceType, String accountId )
	{
		for ( WebAccountListItem item : WebAccountManager.getInstance( this ).getWebAccountList() )
		{
			// Returns the first account matching both service type and name, or null when none
			// does.
			if ( item.serviceType == serviceType && item.name.equals( accountId ) )
				return item;
		}
		return null;
	}

	// --------------------------------------------------------------------------------------
	// storage (cloud) popup
	// --------------------------------------------------------------------------------------

	/**
	 * Entries of the storage popup: the device storage, the cloud accounts, the services that
	 * have no account yet and the cloud plug-ins that can be installed. Returns their number.
	 */
	private int makeStorageList()
	{
		m_oStorageList.clear();
		// The device storage is always the first entry, with menu id 1.
		m_oStorageList.add( new FileActionBarItem( 1, R.drawable.ico_account_sdcard_normal, getString( R.string.fm_device_storage_name ) ) );
		if ( !CMModelDefine.HOME.USE_CLOUDS() )
			return m_oStorageList.size();

		ArrayList<WebAccountListItem> accounts = WebAccountManager.getInstance( this ).getWebAccountList();
		for ( WebAccountListItem account : accounts )
		{
			// Skips accounts whose service type is not an index of WSConfigDataList, which
			// onStorageClick indexes by that type.
			if ( WebStorageAPI.WSConfigDataList == null || account.serviceType >= WebStorageAPI.WSConfigDataList.size() )
				continue;
			// Labelled by nickname when it is non-empty, else by name; the name is kept as the
			// user id that findAccount matches.
			FileActionBarItem item = new FileActionBarItem( 2, 0, account.nickName != null && account.nickName.length() != 0 ? account.nickName : account.name, account.name );
			item.m_nServiceType = account.serviceType;
			m_oStorageList.add( item );
		}

		if ( WebStorageAPI.WSConfigDataList != null )
		{
			for ( int i = 0; i < WebStorageAPI.WSConfigDataList.size(); i++ )
			{
				// One add-account entry per configured service, the index serving as its service
				// type; with no path, onStorageClick opens AddAccountActivity.
				FileActionBarItem item = new FileActionBarItem( 62, 0, getString( R.string.fm_title_add_account ) + " - " + WebStorageAPI.WSConfigDataList.get( i ).WSName );
				item.m_nServiceType = i;
				m_oStorageList.add( item );
			}
		}

		if ( MyApplication.m_oPackageList != null )
		{
			WebPackageManager packageManager = WebPackageManager.getInstance( this );
			for ( String apk : MyApplication.m_oPackageList )
			{
				// Plug-in entries carry the package name as their path, which sends onStorageClick
				// to installService. Example: 2 accounts, 3 services and 1 package give 1 + 2 + 3
				// + 1 = 7 entries.
				m_oStorageList.add( new FileActionBarItem( 62, packageManager.getServiceIcon( apk ),
						getString( R.string.fm_title_add_account ) + " - " + packageManager.getServiceName( apk ), "", apk ) );
			}
		}
		return m_oStorageList.size();
	}

	private void showCloudPopup()
	{
		// Any popup still open is closed first, so only one is shown.
		dismissCloudPopup();

		View popupView = LayoutInflater.from( this ).inflate( R.layout.po_home_cloud_popup, null );
		ListView listView = (ListView) popupView.findViewById( R.id.po_cloud_list );
		listView.setAdapter( new FileActionBarAdapter( this, m_oStorageList ) );
		listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				FileActionBarItem item = m_oStorageList.get( position );
				dismissCloudPopup();
				onStorageClick( item );
			}
		} );
		listView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick( AdapterView<?> parent, View view, int position, long id )
			{
				FileActionBarItem item = m_oStorageList.get( position );
				// Only account entries (menu id 2) offer removal; others are left unconsumed.
				if ( item.m_nMenuId != 2 )
					return false;
				dismissCloudPopup();
				// The account is found again from the entry; with no match no dialog appears and
				// the press still counts as handled.
				m_oRemoveAccount = findAccount( item.m_nServiceType, item.m_strUserId );
				if ( m_oRemoveAccount != null )
				{
					m_oFileDialog = new FileManagerDialog( OfficeHomeActivity.this, null );
					m_oFileDialog.removeAccountDlg( m_oRemoveAccount.name );
				}
				return true;
			}
		} );

		// 240 dp wide; focusable and outside-touchable, so a touch outside the popup closes it. It
		// drops down under the browser row.
		m_oCloudPopup = new PopupWindow( popupView, Utils.dipToPixel( this, 240f ), ViewGroup.LayoutParams.WRAP_CONTENT );
		m_oCloudPopup.setFocusable( true );
		m_oCloudPopup.setOutsideTouchable( true );
		m_oCloudPopup.showAsDropDown( findViewById( R.id.ll_home_ico_browser ) );
	}

	private void dismissCloudPopup()
	{
		if ( m_oCloudPopup != null )
		{
			m_oCloudPopup.dismiss();
			m_oCloudPopup = null;
		}
	}

	private void onStorageClick( FileActionBarItem item )
	{
		switch ( item.m_nMenuId )
		{
		case 1:			// device storage
		{
			String strStorage = m_oConfig.getStringPreference( this, 4, null );
			Intent intent = new Intent( this, OfficeHomeSwitch.class );
			intent.putExtra( "key_list_type", 1 );
			// The stored path is reused only when the last storage was the device or none, since a
			// cloud path means nothing on the device.
			if ( strStorage == null || strStorage.startsWith( "Local<>" ) )
				intent.putExtra( "key_storage_path", m_oConfig.getStringPreference( this, 3, null ) );
			startActivityForResult( intent, 4106 );
			break;
		}
		case 2:			// cloud account, at its last folder
		{
			WebAccountListItem account = findAccount( item.m_nServiceType, item.m_strUserId );
			if ( account == null )
				break;
			String strPath = null, strFileId = null;
			// Looked up by "service name<>account name"; a value such as "/Docs<>abc" splits at
			// its first "<>" into path "/Docs" and file id "abc". Without "<>" both stay null and
			// the cloud list starts without them.
			String strLast = StoragePathManager.getInstance().getStoragePath( WebStorageAPI.WSConfigDataList.get( account.serviceType ).WSName + "<>" + account.name );
			if ( strLast != null && strLast.indexOf( "<>" ) >= 0 )
			{
				strPath = strLast.substring( 0, strLast.indexOf( "<>" ) );
				strFileId = strLast.substring( strLast.indexOf( "<>" ) + 2 );
			}
			startCloud( account, strPath, strFileId );
			break;
		}
		case 62:		// add an account, or install the plug-in of a service
			// A non-empty path marks a plug-in entry; an empty one, an add-account entry.
			if ( item.m_strPath != null && item.m_strPath.length() > 0 )
				MyApplication.installService( this, item.m_strPath );
			else
			{
				Intent intent = new Intent( this, AddAccountActivity.class );
				intent.putExtra( "key_service_type", item.m_nServiceType );
				startActivityForResult( intent, 4098 );
			}
			break;
		}
	}

	/** The user confirmed removing the cloud account picked in the storage popup. */
	public void onRemoveAccount()
	{
		// Without a pending account the call does nothing; clearing it afterwards makes a second
		// call a no-op too.
		if ( m_oRemoveAccount == null )
			return;
		WebAccountManager.getInstance( this ).deleteAccount( m_oRemoveAccount );
		WebStorageAPI.getInstance().logout( this, m_oRemoveAccount.serviceType, m_oRemoveAccount.name );
		m_oRemoveAccount = null;
	}

	// --------------------------------------------------------------------------------------
	// recent documents
	// --------------------------------------------------------------------------------------

	private void updateRecentList()
	{
		RecentFileManager recent = RecentFileManager.getInstance();
		// The database is updated before it is read; a null list becomes empty so the size checks
		// below hold.
		recent.updateDB( this );
		m_oRecentList = recent.getRecentFiles( this );
		if ( m_oRecentList == null )
			m_oRecentList = new ArrayList<FileListItem>();

		LayoutInflater inflater = LayoutInflater.from( this );
		FileListIcon fileIcon = new FileListIcon( this );
		ThumbnailManager thumbnails = ThumbnailManager.getInstance( this );

		for ( int i = 0; i < RECENT_SLOT.length; i++ )
		{
			FrameLayout slot = (FrameLayout) findViewById( RECENT_SLOT[i] );
			// Each slot is emptied before refilling, so a shorter list leaves no stale thumbnail
			// behind.
			slot.removeAllViews();
			if ( i >= m_oRecentList.size() )
			{
				slot.setVisibility( View.INVISIBLE );
				continue;
			}

			final FileListItem item = m_oRecentList.get( i );
			View thumb = inflater.inflate( R.layout.po_home_thumbnail, slot, false );
			ImageView ivThumb = (ImageView) thumb.findViewById( R.id.home_thumbnail_image );
			ImageView ivIcon = (ImageView) thumb.findViewById( R.id.home_thumbnail_icon );
			TextView tvName = (TextView) thumb.findViewById( R.id.home_thumbnail_name );

			// Falls back to a background chosen by extension when no thumbnail bitmap is returned.
			Bitmap bitmap = thumbnails.getThumbnail( this, new File( item.getAbsolutePath() ) );
			if ( bitmap != null )
				ivThumb.setImageBitmap( bitmap );
			else
				ivThumb.setImageResource( getDummyThumbnail( item.ext ) );
			ivIcon.setImageResource( fileIcon.getResByFileExt( item.ext ) );
			tvName.setText( item.getFullFileName() );

			thumb.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v )
				{
					// read again: the file may have gone since the list was made
					FileListItem current = RecentFileManager.getInstance().getRecentFile( OfficeHomeActivity.this, item.recentPkey );
					if ( current != null && new File( current.getAbsolutePath() ).exists() )
						openDocument( current.getAbsolutePath() );
					else
					{
						// A file gone since the list was built gets a message and a fresh list
						// instead of being opened.
						onToastMessage( getString( R.string.po_msg_thumbnail_open_fail ) );
						updateRecentList();
					}
				}
			} );
			slot.addView( thumb );
			slot.setVisibility( View.VISIBLE );
		}

		// The empty-list notice shows only when there is no recent document at all.
		findViewById( R.id.home_no_recent ).setVisibility( m_oRecentList.isEmpty() ? View.VISIBLE : View.GONE );
	}

	private int getDummyThumbnail( String ext )
	{
		// Checked in order: document types 2 and 3, then txt and asc; anything else gets the last
		// background.
		if ( FileUtils.isDocumentType( 2, ext ) )
			return R.drawable.home_thumbnail_dummybg_slide;
		if ( FileUtils.isDocumentType( 3, ext ) )
			return R.drawable.home_thumbnail_dummybg_sheet;
		if ( "txt".equalsIgnoreCase( ext ) || "asc".equalsIgnoreCase( ext ) )
			return R.drawable.home_thumbnail_dummybg_txt;
		return R.drawable.home_thumbnail_dummybg_wordpdf;
	}

	private void openDocument( String strPath )
	{
		Intent intent = new Intent( this, OfficeLauncherActivity.class );
		// INTCMD 0 with a file name opens an existing document; openNewForm uses 1 for an empty
		// document and 2 for one from a template.
		intent.putExtra( "INTCMD", 0 );
		intent.putExtra( "key_filename", strPath );
		startActivityForResult( intent, 4116 );
	}

	/** A new document of the given type in the folder, empty or from a template. */
	private void openNewForm( int contentType, String strFolder, String strTemplate )
	{
		// A negative type, as from a template result without a type, does nothing.
		if ( contentType < 0 )
			return;
		if ( strFolder == null || strFolder.length() == 0 )
			strFolder = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
		// With no free block in the folder the user gets a message and no document is started.
		if ( FileUtils.getFreeBlock( strFolder ) == 0 )
		{
			onToastMessage( getString( R.string.fm_err_insufficient_memory ) );
			return;
		}

		String ext = FileUtils.getFileExtension( contentType, true );
		// A type with no extension starts nothing.
		if ( ext == null || ext.length() == 0 )
			return;

		Intent intent = new Intent( this, OfficeLauncherActivity.class );
		intent.putExtra( "key_content_type", contentType );
		// The new file's name is decided in the target folder from the extension.
		intent.putExtra( "key_new_file", FileUtils.decideFileName( this, ext, strFolder ) );
		if ( strTemplate == null || strTemplate.length() == 0 )
			intent.putExtra( "INTCMD", 1 );
		else
		{
			intent.putExtra( "INTCMD", 2 );
			intent.putExtra( "key_template_file", strTemplate );
		}
		startActivityForResult( intent, 4116 );
	}

	private void onToastMessage( String message )
	{
		if ( m_oToast == null )
			m_oToast = Toast.makeText( this, message, Toast.LENGTH_SHORT );
		else
			m_oToast.setText( message );
		m_oToast.show();
	}
}
