/*
 * Adds the document-app actions on top of the shared file-list activity. These cover the title-bar
 * buttons and their drop-down popups, the row context menu, sorting and new-document creation.
 * They also cover copy, move, delete, rename, send, download and upload for both local and
 * web-storage items. Most operations stage their items in m_oSelectedList, start a picker or
 * dialog activity, and continue in onActivityResult under the request code they started with. Web
 * work is queued by onPostAction, which stores an action code and item in shared fields and posts
 * m_runAction to the UI handler; long network calls run on worker threads and report back through
 * ActionHandler or the close action. Fields such as m_nItemStorageType, m_strAccountId and
 * m_oActionItem are set before a picker starts and read again when its result returns, so nothing
 * may change them in between.
 */
package com.privenex.polarisoffice5;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.notice.NoticeNotifyManager;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.FileInfoActivity;
import com.privenex.filemanager.TemplateListActivity;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.DRM;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.polarisoffice5.broadcast.CreateRoomActivity;
import com.privenex.polarisoffice5.dialog.FileActionBarAdapter;
import com.privenex.polarisoffice5.dialog.FileActionBarItem;
import com.privenex.polarisoffice5.dialog.FileManagerDialog;
import com.privenex.polarisoffice5.dialog.FileManagerInputDialog;
import com.privenex.polarisoffice5.dialog.FileManagerMenuAdapter;
import com.privenex.polarisoffice5.dialog.FileManagerMenuItem;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;
import com.privenex.polarisoffice5.search.SearchListActivity;
import com.privenex.polarisoffice5.setting.SettingActivity;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.polarisoffice5.zip.UnzipFileListActivity;
import com.privenex.polarisoffice5.zip.UnzipProgressHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Inherits the list view, adapter, selection list, UI handler and current path, storage and
 * service fields from FileBaseActivity. It registers itself as the SD card listener of its own
 * receiver.
 */
public class OfficeFileBaseActivity extends FileBaseActivity implements SdCardListener, TEConstant.Flag
{
	/**
	 * Action codes stored in m_nAction and dispatched by m_runAction. Only UPLOAD, DOWNLOAD,
	 * RENAME and CLOSE have a branch there, so posting any other value runs nothing.
	 */
	final static int FMACTION_NONE = 0;
	final static int	FMACTION_WEB_STORAGE_CREATE = 0;	
	final static int FMACTION_WEB_STORAGE_UPLOAD = 11;
	final static int FMACTION_WEB_STORAGE_DOWNLOAD = 12;
	final static int FMACTION_WEB_STORAGE_WEBLOAD = 13;
	final static int FMACTION_WEB_STORAGE_WEBOPEN = 14;
	final static int FMACTION_WEB_STORAGE_RENAME = 15;
	final static int FMACTION_WEB_STORAGE_CLOSE = 99;
	
	/**
	 * Popup sizes in dp. Each popup converts them to pixels with Utils.dipToPixel whenever it is
	 * laid out, so every use follows the current screen density.
	 */
	public final float TITLE_BUTTON_WIDTH = 48;				
	public final float	POPUP_RIGHT_MARGIN = 0;				
	public final float	NEW_FORM_POPUP_WIDTH = 169;				
	public final float	MORE_POPUP_WIDTH = 144;					
	public final float	MOVE_POPUP_MIN_WIDTH = 233.33f;			
	public final float	MOVE_POPUP_MAX_WIDTH_PORT = 301.33f;	
	public final float	MOVE_POPUP_MAX_WIDTH_LAND = 368;
	
	public String m_strVendor = "";
	public String m_strActionBarStorageName = "";
	public RuntimeConfig m_oSetting = null;								
	public ArrayList<FileActionBarItem> m_oActionList;					

	/**
	 * Popup offsets and widths in pixels. onOrientationChanged recomputes them for each
	 * orientation; m_nMoreOffsetX feeds the more popup and m_nFormOffsetX feeds the new-document
	 * popup.
	 */
	public int m_nMoveOffsetX = 0;	
	public int m_nMoveOffsetY = 0;	
	public int m_nMoveWidthMin = 0;	
	public int m_nMoveWidthMax = 0;
	public int m_nFormOffsetX = 0;	
	public int m_nMoreOffsetX = 0;	
	public int m_nMenuOffsetY = 0;
	
	/**
	 * Service type of the first selected item during a web download, set in downloadWebStorage
	 * before its update handler is built.
	 */
	private int 			m_nTmpServiceType = -1;
	
	public PopupWindow		m_oMenuPopup = null;							
	public FileManagerDialog	m_oFileDialog = null;							
	private SdCardEvent m_oSDReceiver = null;										

	/**
	 * Dialog id remembered by createDialog, so the shared overwrite dialog's OK button knows which
	 * operation to resume.
	 */
	private int 			m_nPopupType = 0;
	private AlertDialog 	m_oDuplicatePopup = null;
	private AlertDialog 	m_oExtractPopup = null;
	private AlertDialog 	m_oSortPopup = null;
	private AlertDialog 	m_oDownloadPopup = null;
	private AlertDialog 	m_oDeleteFolderPopup = null;
	
	/**
	 * Snapshot of the item an operation started from, filled by setOperationItemInfo before a copy
	 * or move picker opens. onActivityResult reads these fields when the picker returns. A service
	 * type of -1 marks a local item.
	 */
	private FileListItem	m_oTmpItem = null;
	private int 			m_nItemServiceType = -1;
	private int 			m_nItemStorageType = 1;
	private String 			m_strItemPath = null;
	private String 			m_strNewName = null;
	protected String 		m_strAccountId = null;
	
	/**
	 * File counts shown by the folder-delete dialog: every file under the selection, and those
	 * with a supported extension. createDialog(305) rebuilds them and onLocaleChanged reuses them.
	 */
	private int m_nTotalDeleteCount;
	private int m_nSupportDeleteCount;
	
	/**
	 * Handles web folder creation on the thread that built the activity: message 0 starts
	 * createWebFolder and message 99 carries its result.
	 */
	private ActionHandler	m_oWebHandler = new ActionHandler();	
	
	/**
	 * Target folder of a pending upload or download. It is kept so the overwrite dialog can resume
	 * the same action with the same target.
	 */
	private FileListItem 	m_oActionItem = null;
	private Runnable 		m_runAction = null;					
	private FileListItem	m_oPostItem = null;
	private int				m_nAction = FMACTION_NONE;
	/**
	 * Handed to the download's OfficeFileUpdateHandler; m_runAction sets it to 0 before each
	 * posted download.
	 */
	private int			 	m_nDownloadMode = -1;					
	
	/**
	 * Working copy of the sort choice while the sort dialog is open. Settings are written only
	 * when the user presses OK.
	 */
	private int 			m_nSortField;		
	private boolean 		m_bAscending;		
	/**
	 * Set when the hardware menu key opened the more popup. onKeyUp opens a popup only while it is
	 * false and clears it again once no popup is showing.
	 */
	private boolean			m_bMenuKeyDown = false;

	public OfficeFileBaseActivity()
	{
		super();
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		// The vendor string and the shared runtime settings object are fetched once here and read
		// by later lookups.
		m_strVendor = CMModelDefine.S.CURRNT_VENDOR();
		m_oSetting = RuntimeConfig.getInstance();

		// Receives SD card mount, eject and scanner broadcasts for the activity's lifetime;
		// onDestroy unregisters the same receiver.
		m_oSDReceiver = new SdCardEvent();
		m_oSDReceiver.setSdListener( this );
		registerReceiver( m_oSDReceiver, getSdcardIntentFilter() );
		
		// A long press on a list row opens the context menu handled by onContextItemSelected;
		// onDestroy undoes this registration.
		registerForContextMenu( m_lvFileList );

		
		// Runs on the UI handler after onPostAction has set m_nAction and, for some actions,
		// m_oPostItem. One shared Runnable lets worker threads hand follow-up work back to the UI
		// thread.
		m_runAction = new Runnable() {
			@Override
			public void run() {
				switch( m_nAction )
				{
				case FMACTION_WEB_STORAGE_UPLOAD:	uploadWebStorage();		break;
				case FMACTION_WEB_STORAGE_DOWNLOAD:	m_nDownloadMode = 0;	downloadWebStorage();	break;
				case FMACTION_WEB_STORAGE_RENAME:	renameWebFile();		break;
				// Posted by renameWebFile's worker when it finishes. It closes the progress
				// dialog, then refreshes the types list for list type 4 or the normal list
				// otherwise.
				case FMACTION_WEB_STORAGE_CLOSE:
					onCloseThread();
					if ( m_nListType == 4 )
						typesListUpdate();
					else
						onUpdateList();
					break;
				}
			}
		};
	}
	
	
	@Override
	public void onPause()
	{
		// Closes this activity's title-bar popup and the navigation fragment's popup before the
		// activity leaves the foreground.
		dismissPopupWindow();
		m_oNaviFragment.dismissPopupWindow();
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		// Clears any requested orientation 200 ms after resuming, which releases a sensor lock
		// such as the one lockScreenOrientation sets.
		m_oHandler.postDelayed( new Runnable() {
			@Override
			public void run() {
				setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED );
			}
		}, 200 );
		
		super.onResume();
		
	}
	
	@Override
	protected void onPostCreate( Bundle savedInstanceState )
	{
		super.onPostCreate( savedInstanceState );
		
		// Calls the sliding menu's showAbove 700 ms after post-create instead of immediately.
		m_oHandler.postDelayed( new Runnable() {
			@Override
			public void run() {
				m_oSlidingMenu.showAbove();
			}
		}, 700 );
	}

	@Override
	public void onDestroy()
	{
		dismissPopupWindow();
		
		// m_oSDReceiver is non-null only after onCreate has registered it, so this unregister
		// pairs with that registration.
		if( m_oSDReceiver != null )
            unregisterReceiver( m_oSDReceiver );

		
		unregisterForContextMenu( m_lvFileList );
		
		super.onDestroy();
	}

	@Override
	public boolean onContextItemSelected( MenuItem item )
	{
		FileListItem fileItem;
		
		// If a row was already chosen it is reused. Otherwise the long-pressed row's FileListItem
		// is read from its view tag and kept in m_oSelectedItem, which later dialogs such as
		// createDialog(100) and createDialog(300) read. The method returns true for every id,
		// handled or not.
		if ( m_oSelectedItem == null )
		{
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo( );
			fileItem = (FileListItem) info.targetView.getTag( R.integer.tag_file_item );
			m_oSelectedItem = fileItem;
		}
		else
			fileItem = m_oSelectedItem;
		
		switch( item.getItemId() )
		{
		case R.id.fm_folder_rename:
		case R.id.fm_file_rename :		fileOperationRename( fileItem );	break;
		case R.id.fm_file_send :		onSendFile( fileItem );				break;
		case R.id.fm_file_broadcast:	fileOperationBroadcast( fileItem );	break;
		case R.id.fm_file_info:			onFileInfo( fileItem );				break;
		case R.id.fm_file_copy :		fileOperationCopy( fileItem );		break;
		case R.id.fm_file_move :		fileOperationMove( fileItem );		break;			
		case R.id.fm_file_delete :		fileOperationDelete( fileItem );	break;
		}
		return true;
	}
		
	@Override
	public boolean onPrepareOptionsMenu( Menu menu )
	{
		// Returns false, so no menu appears, while buttons are debounced or while m_nCurDepth and
		// m_nTmpDepth still differ during a folder change.
		if( !Utils.isButtonEnable() )
			return false;

		if ( m_nCurDepth != m_nTmpDepth )
			return false;
		
		// Records the adapter index and top pixel offset of the first visible row in m_oMapItemIdx
		// and m_oMapItemTop, keyed by the current depth.
		View v = m_lvFileList.getChildAt( 0 );
		if ( v != null )
		{
			FileListItem item = (FileListItem) v.getTag( R.integer.tag_file_item );
			m_oMapItemIdx.put( m_nCurDepth, m_oFileAdapter.getPosition( item ) );
			m_oMapItemTop.put( m_nCurDepth, v.getTop() );
		}
		
		// The menu is rebuilt each time. It stays empty while the list is not updatable or the
		// path list is visible; otherwise it gets help (id 7) and settings (id 8) only when
		// USE_MENU_OPTION is on.
		menu.clear();
		
		if ( isUpdatable() == false )
			return true;
		
		if ( m_lvPathList.getVisibility() == View.VISIBLE )
			return true;
		
		if ( CMModelDefine.B.USE_MENU_OPTION() )
		{
			int order = 0;			
			menu.add( 0, 7, order++, R.string.po_menu_item_help ).setIcon( R.drawable.ico_menu_help );
			menu.add( 0, 8, order++, R.string.po_menu_item_setting ).setIcon( R.drawable.ico_menu_settings );
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		if ( item == null )
			return super.onOptionsItemSelected( item );
		
		switch ( item.getItemId() ){
		
			// Ids 7 and 8 are the ones added in onPrepareOptionsMenu; any other item goes to the
			// base class.
			case 7:	onHelp();		break;
			case 8: onSetting();	break;
			default:
				return super.onOptionsItemSelected( item );
		}
		
		return true;
	}
	
	
	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{		
		// Popup offsets depend on the orientation, so open popups are closed before the base class
		// applies the new configuration.
		dismissPopupWindow();
		
		super.onConfigurationChanged( newConfig );
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult( requestCode, resultCode, data );
		
		switch( requestCode )
		{
		// Account-add result. OK marks the navigation fragment as having a new account, cancel
		// shows a toast, and result code 4101 closes the fragment's popup and refills it.
		case 4098:
			if ( resultCode == RESULT_OK )
			{
				m_oNaviFragment.setAddAccount( true );					
				onToastMessage( getString( R.string.fm_msg_success_account ) );
			}
			else if ( resultCode == RESULT_CANCELED )
			{
				onToastMessage( getString( R.string.fm_err_canceled_by_user ) );
			}
			else if ( resultCode == 4101 )
			{
				m_oNaviFragment.dismissPopupWindow();
				m_oNaviFragment.fill();
			}
			
			break;
			
		// Returns from the file sync or launcher activity (4116) and from settings (4117) refresh
		// the list whatever the result code.
		case 4116:	
			onUpdateList();		
			break;
		case 4117:	
			onUpdateList();		
			break;
		// Search result started by fileOperationSearch; an empty path is ignored. Outside list
		// types 1 and 2, the path and file are handed back to the caller with result 4097 and this
		// activity finishes. Otherwise the list moves to that path, as local for storage type 1
		// and as web for type 2, and marks the file.
		case 4119:
			if( resultCode == RESULT_OK )
			{
				String strPath = data.getStringExtra( "key_storage_path" );
				if( strPath == null || strPath.length() == 0 )
					break;					
				
				if ( m_nListType != 1 && m_nListType != 2 )
				{
					Intent result = new Intent();
					result.putExtra( "key_storage_path", strPath );
					result.putExtra( "key_storage_file", data.getStringExtra( "key_storage_file" ) );
					setResult( 4097, result );
					finish();
					break;
				}
				
				if( m_nStorageType == 1 )
					setCurPath( strPath, true );
				else if ( m_nStorageType == 2 )
					setCurPath( strPath, false );
					 
				 setCurFile( data.getStringExtra( "key_storage_file" ) );
				 setCurFileId( data.getStringExtra( "key_file_id" ) );
				 onUpdateList();
			}
			break;

		// Content types 4, 5 and 6 go through the template picker first, whose result arrives as
		// 4156. Every other type opens a blank document straight away.
		case 4146:
			if( resultCode == RESULT_OK )
			{
				String strFilePath = data.getStringExtra( "key_file_path" );
				int nContentType = data.getIntExtra( "key_content_type", 0 );
				switch( nContentType )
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

		// Template picker result: the new document opens with the chosen template. A missing
		// content type defaults to -1, which openNewForm rejects.
		case 4156:
			if( resultCode == RESULT_OK && data != null )
			{
				String strTemplate = data.getStringExtra( "key_template_file" );
				String strFilePath = data.getStringExtra( "key_current_folder" );
				int nContentType = data.getIntExtra( "key_content_type", -1 );
				openNewForm( nContentType, strFilePath, strTemplate );
			}
			break;
		// Copy (4127) and move (4128) picker results. The picker's key_interanl_mode extra picks
		// the branch: 14 uploads into a web folder, 15 downloads, and any other value pastes into
		// the chosen folder.
		case 4127:
		case 4128:
			if( resultCode == RESULT_OK && data != null )
			{
				int nMode = data.getIntExtra( "key_interanl_mode", 0 );
				
				switch( nMode )
				{
				case 14:
					if( resultCode == RESULT_OK )
					{
						// Upload into a web folder. The selected local paths are copied out, and
						// the selection is rebuilt as fresh items with name and extension split by
						// WebStorageAPI. The original selection is kept in tmpSelectedList so it
						// can be put back.
						int nStorageType = 2;
						int nServiceType = data.getIntExtra( "key_service_type", -1 );
						String strFolderPath = data.getStringExtra( "key_current_folder" );
						String strAccountId = data.getStringExtra( "key_account_id" );
						String strFileId = data.getStringExtra( "key_file_id" );
						
						m_strAccountId = strAccountId;
						
						ArrayList<String> strUploadFiles = new ArrayList<String>();				
						FileSelectedList tmpSelectedList = new FileSelectedList();
						for( int i=0; i<m_oSelectedList.size(); i++ )
						{
							strUploadFiles.add( m_oSelectedList.get( i ).getAbsolutePath() );
							tmpSelectedList.add( m_oSelectedList.get( i ) );
						}
						m_oSelectedList.clear();
						
						boolean bExist = false;
						for( int i=0; i<strUploadFiles.size(); i++ )
						{
							File file = new File( strUploadFiles.get( i ) );
							
							// Folders cannot be uploaded: the original selection is restored, the
							// update state cleared, and the whole request abandoned.
							if ( file.isDirectory() )
							{
								onToastMessage( getString( R.string.po_err_upload_folder ) );
								setUpdateState( false );
								m_oSelectedList = tmpSelectedList;
								return;
							}
							
							FileListItem item = new FileListItem();
							item.path = file.getParent();
							item.name = WebStorageAPI.cutExtension( file.getName() );
							item.ext = WebStorageAPI.cutFileName( file.getName() );
							item.updateTime = file.lastModified();
							item.size = file.length();
							m_oSelectedList.add( item );
							
								// Builds the remote name without doubling the slash: folder "/"
								// with "a.docx" gives "/a.docx", and "/Docs" gives "/Docs/a.docx".
								// A clash with any existing remote file sets bExist.
								String strFilePath;
								if ( strFolderPath.equals( "/" ) )
									strFilePath = "/";
								else
									strFilePath = strFolderPath+ "/";
								
								if ( FileManager.isExist( strFilePath + item.getFullFileName(), false, (FileBaseActivity)this, nServiceType, strAccountId ) )
									bExist = true;
						}
						
						// Describes the target folder. At the storage root its fileId stays null;
						// elsewhere the cached web folder record supplies it, and it stays null
						// when no record is found.
						FileListItem item = new FileListItem();

						if ( strFolderPath.equalsIgnoreCase( getRootPath( nStorageType ) ) )
							item.fileId = null;						
						else
						{
							WebFileManager webManager = WebFileManager.getInstance( (FileBaseActivity)this );
							FileListItem tempItem = webManager.getWebFolder( nServiceType, strAccountId, strFolderPath, strFileId );
							if ( tempItem != null )
								item.fileId = tempItem.fileId;
						}
						
						item.isFolder = true;
						item.path = strFolderPath;
						item.type = nStorageType;
						item.serviceType = nServiceType;						
						
						m_oActionItem = item;
						// A name clash aborts with error -3 and offers no overwrite. Otherwise the
						// upload is queued through m_runAction with m_oActionItem as the target.
						if ( bExist )							
						{
							onToastMessage( FileError.getErrorMessage( (FileBaseActivity)this, -3 ) );
							setUpdateState( false );
							break;
						}
						
						onPostAction( FMACTION_WEB_STORAGE_UPLOAD, m_oActionItem );
					}
					else
					{
						if ( resultCode == RESULT_CANCELED ){
							setUpdateState( false );
						}
					}
					break;					
				// Download target chosen. If any selected file already exists in the new local
				// folder, overwrite dialog 301 is shown, and its OK resumes the same download.
				case 15:
					if( resultCode == RESULT_OK && data != null )
					{
						String strFolderPath = data.getStringExtra( "key_new_folder" );
						
						m_oActionItem = new FileListItem();
						m_oActionItem.path = strFolderPath;
						
						boolean bExist = false;
						
						for( int i=0; i<m_oSelectedList.size(); i++ )
						{
							FileListItem item = m_oSelectedList.get( i );
							String strFilePath = strFolderPath + "/" + item.getFullFileName();
							if( FileManager.isExist( strFilePath ) )
							{
								bExist = true;
								break;
							}
						}
						
						if( bExist )
							createDialog( 301 );
						else
							onPostAction( FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem );
					}
					break;

				default:
				{
					// Paste target for a plain copy or move. m_oTmpItem was set by
					// fileOperationCopy or fileOperationMove, so its path is the source folder.
					String pathString = data.getStringExtra( "key_new_folder" );
					String oldString = m_oTmpItem.path;
					
					// A different folder is checked for name clashes. A local clash asks to
					// overwrite, with dialog 201 for a move and 200 for a copy; a web clash is
					// refused with error -3.
					if ( oldString.compareTo( pathString ) != 0 )
					{
						setUpdateState( true );
						boolean bExist = false;
						for( int i=0; i<m_oSelectedList.size(); i++ )
						{
							FileListItem item = m_oSelectedList.get( i );
							if( m_nItemStorageType == 1 )
							{
								String strFilePath = pathString+ "/" + item.getFullFileName();							
								if( FileManager.isExist( strFilePath ) )
								{
									// Holds the destination so the overwrite dialog can call
									// fileOperationPaste with it after OK.
									m_oActionItem = new FileListItem();
									m_oActionItem.path = pathString;
									bExist = true;
									break;
								}
							}
							else
							{
								String strFilePath;
								if ( pathString.equals( "/" ) )
									strFilePath = "/";
								else
									strFilePath = pathString + "/";
								if ( FileManager.isExist( strFilePath + item.getFullFileName(), false, (FileBaseActivity)this, m_nServiceType, m_strStorageId ) )
								{
									bExist = true;
									break;
								}
							}
						}

						if ( bExist )
						{
							if ( m_nItemStorageType == 1 )
							{
								if ( requestCode == 4128 )
									createDialog( 201 );
								else
									createDialog( 200 );
							}
							else
							{
								onToastMessage( FileError.getErrorMessage( (FileBaseActivity)this, -3 ) );
								setUpdateState( false );
							}
							break;
						}
					}
					else
					{
						// Same folder as the source: a move, or any web operation, is refused with
						// a toast, while a local copy into its own folder falls through to the
						// paste below.
						if (
						m_oSelectedList.getMode() == 2
						|| m_nItemStorageType == 2 )
						{
							if ( m_oSelectedList.getMode() == 2 )
								onToastMessage( this.getBaseContext().getResources().getString( R.string.fm_err_same_folder ) );
							else
								onToastMessage( FileError.getErrorMessage( (FileBaseActivity)this, -3 ) );
							
							break;
						}
					}
					// A local target is split into parent and name because fileOperationPaste
					// joins path + "/" + name again; for example "/sdcard/Docs" becomes path
					// "/sdcard" and name "Docs". A web target keeps the whole path plus the
					// picker's file id.
					FileListItem item;
					if( m_nItemStorageType == 1 )
					{
						File file = new File( pathString );
						item = new FileListItem();
						item.path = file.getParent();
						item.name = file.getName();
					}
					else
					{
						item = new FileListItem();
						item.serviceType = m_nItemServiceType;
						item.path = pathString;
						item.fileId = data.getStringExtra( "key_file_id" );
					}
					
					// Overwrite is passed as true because clashes were either ruled out above or
					// will be confirmed through dialog 200 or 201.
					fileOperationPaste( item, true );
					break;
				}
				}
			}			
			break;
			// Download target picked after fileOperationDownload. The same local clash check as
			// mode 15 applies, with dialog 301 on a clash.
			case 4129:
				if( resultCode == RESULT_OK && data != null )
				{
					String strPath = data.getStringExtra( "key_new_folder" );
					
					m_oActionItem = new FileListItem();
					m_oActionItem.path = strPath;
					
					boolean bExist = false;
					for( int i=0; i<m_oSelectedList.size(); i++ )
					{
						FileListItem item = m_oSelectedList.get( i );
						String strFilePath = strPath + "/" + item.getFullFileName();
						if( FileManager.isExist( strFilePath ) )
						{
							bExist = true;
							break;
						}
					}
					
					if( bExist )
						createDialog( 301 );
					else
						onPostAction( FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem );
				}
				break;

			case 4136:				
				if( resultCode == RESULT_OK )
					onUpdateList();
				break;
			// Broadcast room result. A path in a savable directory is recorded as a recent file,
			// then the launcher opens the file with both broadcast flags set.
			case 4199:
				if( resultCode == RESULT_OK )
				{
					String strBroadCastFilePath = data.getStringExtra( "key_broadcast_file_path" );
					
					if( strBroadCastFilePath == null || strBroadCastFilePath.length() == 0 )
						break;
					
					if( FileUtils.isSavableDirectory( strBroadCastFilePath ) )
					{
						RecentFileManager manager = RecentFileManager.getInstance();
						manager.InsertFileInfoToDB( this, strBroadCastFilePath );
					}
					
					Intent intent = new Intent( this, OfficeLauncherActivity.class );
					intent.putExtra( "INTCMD", 0 );
					intent.putExtra( "key_filename", strBroadCastFilePath );
					intent.putExtra( "key_broadcast_mode", true );		
					intent.putExtra( "key_broadcast_master", true );		
					
					startActivity( intent );
				}
				break;
				
			// FileSyncActivity fetched the web file in mode 17. The returned local path goes to
			// CreateRoomActivity, whose result comes back as 4199.
			case 4200:
				if( resultCode == RESULT_OK )
				{
					String strBroadCastFilePath = data.getStringExtra( "key_broadcast_file_path" );
					Intent intent = new Intent( this, CreateRoomActivity.class );					
					intent.putExtra( "key_broadcast_file_path", strBroadCastFilePath );
					startActivityForResult( intent, 4199 );
				}
				break;
				
			case 4126:
				onUpdateMedia();
				break;

			case 4226:
			{
				// Return from a file opened by the auto-save test. It clears the stop flag,
				// appends a Close line to AutoSaveLOG.txt in the file's folder, then continues
				// with the remaining files.
				mStopAutoTestFlag = false;
		        String pathString = item.getAbsolutePath();
		        // For "/sdcard/Docs/a.docx", index is the last slash, so pathString becomes
		        // "/sdcard/Docs" and saveString becomes "/a.docx", keeping the slash.
		        int index=pathString.lastIndexOf('/');
		        pathString= pathString.substring(0, index);
		        String saveString = item.getAbsolutePath();
		        saveString = saveString.substring(index, saveString.length());
		        
		        // The log opens in append mode and is closed in finally, so a write failure only
		        // prints a stack trace and the test goes on.
		        FileWriter fw = null;
		        try {
					fw = new FileWriter(pathString + "/AutoSaveLOG.txt", true);
					fw.append("[AutoSave][" + saveString + "][Close]" + "\n");
		        }
				catch (IOException e)
				{
					e.printStackTrace();
				}
				finally
				{
					if (fw != null)
					{
						try {
							fw.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						fw = null;
					}
				}
				reStartAutoSaveTest();
				break;
			}
				
			default:
				break;
		}
	}
	
	@Override
	public void onButtonClick( View v )
	{
		// Every button except select-all is debounced through Utils.setButtonDisable; select-all
		// skips the debounce check.
		if( v.getId() != R.id.title_menu_select_all )
		{
			if( !Utils.isButtonEnable() )
				return;
			
			Utils.setButtonDisable();
		}
		
		switch( v.getId() )
		{	
			case R.id.title_menu_new:		showActionBarNewFormPopup();						break;
			case R.id.title_menu_search:									
				// The types list is told to stop loading before a search starts; the delete button
				// below does the same.
				if ( m_nListType == 4 )
					onTypesListLoadingStop( true );			
					
				fileOperationSearch( 0, "" );					
				break;
			case R.id.title_menu_sort:		onSortBy();						break;
			case R.id.title_menu_more:		showActionBarMorePopup();		break;
			case R.id.title_menu_select_all:
				
				// Select-all toggles. When every manageable item is already selected and there is
				// at least one, all are deselected; otherwise all are selected, and with zero
				// items that always means select.
				int nTotalItemCount = m_oFileAdapter.getManageCount();
				
				if ( nTotalItemCount != 0 && m_oSelectedList.size() == nTotalItemCount )
					setAllSelected( false );			
				else
					setAllSelected( true );				
				
				break;
			// Title-bar file buttons pass null, so the operation works on the current
			// multi-selection instead of one row.
			case R.id.file_btn_copy:		fileOperationCopy( null );		break;
			case R.id.file_btn_move:		fileOperationMove( null );		break;
			case R.id.file_btn_send:		fileOperationSend( null );		break;
			case R.id.file_btn_delete:		
				if ( m_nListType == 4 )
					onTypesListLoadingStop( true ); 
					
				fileOperationDelete( null );		
				break;
			default:						super.onButtonClick( v );					break;
		}
	}
	
	@Override
	public void onLocaleChanged( int nLocale )
	{
		// Rebuilds open dialogs in the new language. The file dialog redraws itself, the sort
		// dialog is recreated from scratch, and the delete dialog's text is reset from the counts
		// kept by createDialog(305).
		m_nLocaleCode = nLocale;
		
		closeContextMenu();
		
		setTitleBar();
		
		if( m_oFileDialog != null && m_oFileDialog.isShowing() )
			m_oFileDialog.onShow();
		
		if( m_oSortPopup != null && m_oSortPopup.isShowing() )
		{
			m_oSortPopup.dismiss();
			onSortBy();
		}
		
		if( m_oDeleteFolderPopup != null && m_oDeleteFolderPopup.isShowing() )
		{
			String strMsg;
			// A zero count means no selected file or folder contents were counted, so the plain
			// item-count message is used. Otherwise the message shows the total and the
			// unsupported files; total 10 with 7 supported shows 10 and 3.
			if ( m_nTotalDeleteCount == 0 )
			{
				strMsg = String.format( getString( R.string.cm_msg_delete_file ), m_oSelectedList.size() );
			}
			else
			{
				strMsg = String.format( getString( R.string.cm_msg_delete_folder_support_file ), m_nTotalDeleteCount, (m_nTotalDeleteCount - m_nSupportDeleteCount) );
			}
			
			m_oDeleteFolderPopup.setTitle( R.string.po_menu_item_delete );
			m_oDeleteFolderPopup.setMessage( strMsg );
			m_oDeleteFolderPopup.getButton( DialogInterface.BUTTON_POSITIVE ).setText( R.string.cm_btn_yes );
			m_oDeleteFolderPopup.getButton( DialogInterface.BUTTON_NEGATIVE ).setText( R.string.cm_btn_no );
		}
				
		super.onLocaleChanged( nLocale );
	}

	
	@Override
	public void onOrientationChanged()
	{
		// Reapplies every orientation-dependent layout value: title height (48 dp portrait, 40 dp
		// landscape), popup offsets, the index bottom margin and panel visibility. The base class
		// finishes the change last.
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode( getWindow(), m_nOrientation );
				
		FrameLayout.LayoutParams	frameLayoutParam = (FrameLayout.LayoutParams)m_layoutIndex.getLayoutParams();
		LinearLayout.LayoutParams 	layoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();		
		LinearLayout.LayoutParams 	layoutParamTitleText = (LinearLayout.LayoutParams)m_tvTitle.getLayoutParams();
		layoutParamTitleText.leftMargin = 0;

		// Manage mode (internal mode 5) indents the title text by 13 dp; every other mode resets
		// the indent to 0.
		if ( m_nInternalMode == 5 )
		{
			layoutParamTitleText.leftMargin = (int)Utils.dipToPx( this, 13 );
		}
		
		m_tvTitle.setLayoutParams( layoutParamTitleText );
		
		m_tvTitle.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 18 );
		
		m_tvTitle.setGravity( Gravity.CENTER_VERTICAL );

		if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
		{
			layoutParam.height = Utils.dipToPixel( this, 48 );
			m_layoutTitle.setLayoutParams( layoutParam );
			
			m_nMoveOffsetX = Utils.dipToPixel( this, 3.33f );
			m_nMoveOffsetY = Utils.dipToPixel( this, 10 );
			m_nMoveWidthMin = Utils.dipToPixel( this, MOVE_POPUP_MIN_WIDTH );
			m_nMoveWidthMax = Utils.dipToPixel( this, MOVE_POPUP_MAX_WIDTH_PORT );
			// Half of 121 dp, used as the new-document popup's default x offset.
			m_nFormOffsetX = Utils.dipToPixel( this, 121 ) / 2;
			
			// In portrait the index bottom margin is 35 dp for list types 1 and 4. Types 4 and 5
			// also hide the folder tree and the folder-path selector.
			switch( m_nListType )
			{
			case 1:
				frameLayoutParam.bottomMargin = (int)Utils.dipToPx( this, 35 );
				m_layoutIndex.setLayoutParams( frameLayoutParam );
				break;

			case 4:
				frameLayoutParam.bottomMargin = (int)Utils.dipToPx( this, 35 );
				m_layoutIndex.setLayoutParams( frameLayoutParam );
				setShowFolderTree( false );
				setShowSelectFolderPath( false );
				break;
				
			case 5:
				setShowFolderTree( false );
				setShowSelectFolderPath( false );
				break;
			}
			
			// The more popup shifts left by two title buttons' width, which is 2 × 48 = 96 dp.
			m_nMoreOffsetX = Utils.dipToPixel( this, TITLE_BUTTON_WIDTH*2 );
			m_nMenuOffsetY = Utils.dipToPixel( this, 3 );
		}
		else
		{
			layoutParam.height = Utils.dipToPixel( this, 40 );
			m_layoutTitle.setLayoutParams( layoutParam );
			
			m_nMoveOffsetX = Utils.dipToPixel( this, 3.33f );
			m_nMoveOffsetY = Utils.dipToPixel( this, 6.67f );
			m_nMoveWidthMin = Utils.dipToPixel( this, MOVE_POPUP_MIN_WIDTH );
			m_nMoveWidthMax = Utils.dipToPixel( this, MOVE_POPUP_MAX_WIDTH_LAND );
			m_nFormOffsetX = Utils.dipToPixel( this, 121 ) / 2;
			
			switch( m_nListType )
			{
			// In landscape list type 1 drops the index margin to 0, while type 4 keeps 35 dp.
			case 1:
				frameLayoutParam.bottomMargin = 0;
				m_layoutIndex.setLayoutParams( frameLayoutParam );
				break;					

			case 4:
				frameLayoutParam.bottomMargin = (int)Utils.dipToPx( this, 35 );
				m_layoutIndex.setLayoutParams( frameLayoutParam );
				setShowFolderTree( false );
				setShowSelectFolderPath( false );
				break;
				
			case 5:
				setShowFolderTree( false );
				setShowSelectFolderPath( false );
				break;
			}
			
			m_nMoreOffsetX = Utils.dipToPixel( this, TITLE_BUTTON_WIDTH*2 );
			m_nMenuOffsetY = Utils.dipToPixel( this, 3 );
		}
		
		// Manage mode hides the tree and paths and shows the selection action bar. List types 4
		// and 5 offer only send and delete there.
		if ( m_nInternalMode == 5 )
		{
			setShowFolderTree( false );
			setShowFolderPath( false );
			setShowSelectFolderPath( false );
			showSelectedMenu( true );				

			if ( m_nListType == 5 || m_nListType == 4 )
			{
				m_layoutSend.setVisibility( View.VISIBLE );
				m_layoutDelete.setVisibility( View.VISIBLE );
				m_layoutMove.setVisibility( View.GONE );
				m_layoutCopy.setVisibility( View.GONE );
			}
		}
		super.onOrientationChanged();		
	}

	@Override
	public void onUpdateState( boolean bUpdatable )
	{
		// The title and the four title-bar buttons are enabled or disabled together with the
		// list's updatable state.
		m_tvTitle.setEnabled( bUpdatable );
		m_btnTitleMenuNew.setEnabled( bUpdatable );		
		m_btnTitleMenuSearch.setEnabled( bUpdatable );
		m_btnTitleMenuSort.setEnabled( bUpdatable );
		m_btnTitleMenuMore.setEnabled( bUpdatable );
		
		super.onUpdateState( bUpdatable );
	}

	@Override
	protected void onListItemClick( ListView l, View v, int position, long id )
	{				
		FileListItem item = getFileItem( position ); 
		
		// Selection mode, folders and non-web items (type other than 2) keep the base behaviour;
		// only a plain tap on a web file is handled here.
		if ( getSelectMode() != 0 )
		{
			super.onListItemClick( l, v, position, id );
			return;
		}
		
		if ( item.isFolder == true || item.type != 2 )
		{
			super.onListItemClick( l, v, position, id );
			return;
		}
		
		if( !Utils.isNetworkConnected( this ) )
		{
			onToastMessage( getString( R.string.cm_err_network_connect ) );
		}
		else
		{
			// A supported web file with USE_WEB_LOAD on is recorded as recent and opened through
			// FileSyncActivity, whose 4116 result refreshes the list. Otherwise dialog 300 asks
			// whether to download it.
			if ( item.isSupported() && CMModelDefine.B.USE_WEB_LOAD() )
			{
				RecentFileManager manager = RecentFileManager.getInstance();
				manager.InsertFileInfoToDB( this, item.getAbsolutePath(), item.size, item.updateTime, item.serviceType, item.accountId, item.fileId, item.parentFileId, item.contentSrc );
				
				Intent intent = new Intent( this, FileSyncActivity.class );
				intent.putExtra( "key_sync_current_file", item.getAbsolutePath() );
				intent.putExtra( "key_sync_file_path", item.path );
				intent.putExtra( "key_sync_target_id", item.parentFileId );
				intent.putExtra( "key_sync_file_id", item.fileId );
				intent.putExtra( "key_sync_service_type", item.serviceType );
				intent.putExtra( "key_sync_storage_id", item.accountId );
				intent.putExtra( "key_sync_updatetime", item.updateTime );
				intent.putExtra( "key_contentsrc",  item.contentSrc);
				
				startActivityForResult( intent, 4116 );
			}
			else
			{
				createDialog( 300 );
			}
		}
	}

	/**
	 * Builds and shows one AlertDialog chosen by id: 100 for zip extraction, 300 for the web
	 * download prompt, 101, 200, 201, 301 and 302 for overwrite confirmation, and 305 for the
	 * folder delete. Any other id shows nothing.
	 */
	public void createDialog( int id )
	{
		String strTitle = null;
		String strMsg = null;
		
		switch( id )
		{		
		case 100:
			// Needs the row stored by onContextItemSelected; without it no dialog is built.
			if( m_oSelectedItem == null ) break;
			strMsg = String.format( getString( R.string.po_msg_extract_file ), m_oSelectedItem.getFullFileName() );
			
			m_oExtractPopup = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() )
			.setIcon( R.drawable.ico_share )
			.setTitle( R.string.po_title_extract )
			.setMessage( strMsg )
			.setPositiveButton( R.string.cm_btn_extract, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick( DialogInterface dialog, int which )
				{
					// Zip entry names are decoded with the ANSI charset of the current locale, or
					// with UTF-8 when none is defined.
					int codeType = Utils.getLocaleType( getResources().getConfiguration().locale );
					
					String strCodeName = Utils.getANSICharSet( codeType );
					if ( strCodeName == null )					
						strCodeName = "UTF-8";
					
					unzip( m_oSelectedItem.getAbsolutePath(), strCodeName, m_bIsMove );
				}
			} )
			.setNeutralButton( R.string.cm_btn_preview, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick( DialogInterface dialog, int which )
				{
					// Preview opens the zip's entry list in UnzipFileListActivity instead of
					// extracting it.
					fileOperationExtract( m_oSelectedItem, m_bIsMove );
				}
			} )
			.setNegativeButton( R.string.cm_btn_cancel, null )
			.create();
			
			m_oExtractPopup.setCanceledOnTouchOutside( false );
			m_oExtractPopup.show();
			break;
			
		case 300:
			if( m_oSelectedItem == null )
				break;
			
			strMsg = String.format( getString( R.string.po_msg_download_param ), m_oSelectedItem.getFullFileName() );
			m_oDownloadPopup = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() )
			.setIcon( R.drawable.ico_share )
			.setTitle( R.string.cm_notification_title )
			.setMessage( strMsg )
			.setPositiveButton( R.string.cm_btn_ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick( DialogInterface dialog, int which )
				{
					fileOperationDownload( m_oSelectedItem );
				}
			} )
			.setNegativeButton( R.string.cm_btn_cancel, null )
			.create();
			m_oDownloadPopup.setCanceledOnTouchOutside( false );
			m_oDownloadPopup.show();
			break;
		
		case 101:
		case 200:
		case 201:
		case 301:
		case 302:
			
			// Copy (200) and move (201) get a file-operation title; every other overwrite id gets
			// the generic notification title.
			if( id == 200 )
			{
				strTitle = getString( R.string.po_menu_title_file ) + " " + getString( R.string.po_menu_item_copy );
			}
			else if ( id == 201 )
			{
				strTitle = getString( R.string.po_menu_title_file ) + " " + getString( R.string.po_menu_item_move );
			}
			else
			{				
				strTitle = getString( R.string.cm_notification_title );
			}
			
			// Stored for the OK handler below, because the same dialog resumes different
			// operations.
			m_nPopupType = id;
			String incomingArchive = getString( R.string.fm_err_already_exist ) + " " + getString( R.string.cm_msg_overwrite );
			
			m_oDuplicatePopup = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() )
			.setIcon( R.drawable.ico_share )
			.setTitle( strTitle )
			.setMessage( incomingArchive )
			.setPositiveButton( R.string.cm_btn_ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick( DialogInterface dialog, int which )
				{
					Message msg = null;
					switch ( m_nPopupType )
					{
					// Id 101 can arrive from unzipCallbackHandler. Its OK sends message 5 to
					// unzipProgressHandler, while the other ids restart the paste, download or
					// upload stored in m_oActionItem.
					case 101:
						msg = new Message();
						msg.what = 5;
						unzipProgressHandler.sendMessage( msg );						
						break;
						
					case 200:
					case 201:
						
						fileOperationPaste( m_oActionItem, true );
						break;	
					case 301:
						onPostAction( FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem );
						break;
					case 302:
						onPostAction( FMACTION_WEB_STORAGE_UPLOAD, m_oActionItem );
						break;						
					}
				}
			} )
			.setNegativeButton( R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick ( DialogInterface dialog, int which )
				{
					// Cancel clears the update state. The key listener does the same for any key
					// and returns false, so the dialog still handles the key, such as back closing
					// it.
					setUpdateState( false );
				}
			} )
			.setOnKeyListener( new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					setUpdateState( false );					
					return false;
				}
			} )
			.create();
			
			m_oDuplicatePopup.setCanceledOnTouchOutside( false );
			m_oDuplicatePopup.show();
			break;
			
		case 305:
			
			// Counts for the delete message. Each selected local file (service type -1 or below,
			// not a folder) counts once toward both totals, and each local folder (type 1) is
			// walked by deleteCountInfo.
			m_nPopupType = id;
			m_nTotalDeleteCount = 0;
			m_nSupportDeleteCount = 0;
			
			for ( int index = 0; index < m_oSelectedList.size(); index++ )
			{
				FileListItem item = m_oSelectedList.get( index );
				
				if ( item.serviceType <= -1 )
				{
					if ( !item.isFolder )
					{
						m_nTotalDeleteCount++;
						m_nSupportDeleteCount++;
					}
				}
			}

			// The walk ends when get returns null.
			int order = 0;
			FileListItem item = m_oSelectedList.get( order++ );
			while ( item != null )
			{			
				if ( item.type == 1 )
				{
					File	deleteFile = new File ( item.getAbsolutePath() );
					if ( item.isFolder )
					{
						deleteCountInfo( deleteFile );
					}
				}

				item = m_oSelectedList.get( order++ );
			}	
			
			// Example: one selected .docx plus a folder holding 4 files, 3 of them supported,
			// gives total 5 and supported 4, so the message reports 5 and 1.
			if ( m_nTotalDeleteCount == 0 )
			{
				strMsg = String.format( getString( R.string.cm_msg_delete_file ), m_oSelectedList.size() );
			}
			else
			{
				strMsg = String.format( getString( R.string.cm_msg_delete_folder_support_file ), m_nTotalDeleteCount, (m_nTotalDeleteCount - m_nSupportDeleteCount) );
			}
			
			m_oDeleteFolderPopup = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() )
			.setIcon( R.drawable.ico_share )
			.setTitle( R.string.po_menu_item_delete )
			.setMessage( strMsg )			
			.setPositiveButton( R.string.cm_btn_yes, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick( DialogInterface dialog, int which )
				{	
					// Yes starts the asynchronous delete; No only closes the dialog.
					onConfirmDelete();
				}
			} )
			.setNegativeButton( R.string.cm_btn_no, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick( DialogInterface dialog, int which )
				{
					return;
				}
			} )
			.create();
			
			m_oDeleteFolderPopup.setCanceledOnTouchOutside( false );
			m_oDeleteFolderPopup.show();
			break;

		}
	}

	
	@Override
	public boolean onKeyUp( int nKeyCode, KeyEvent event )
	{		
		boolean isHandled = true;
		
		switch( nKeyCode )
		{		
		case KeyEvent.KEYCODE_MENU:
			
			// The menu key opens the more popup unless the vendor is "FT03" or the list is type 1
			// at its root. The branch returns false without calling the base class.
			if ( !m_bMenuKeyDown )
			{
				if ( !CMModelDefine.S.CURRNT_VENDOR().equals( "FT03" ) )
				{
					if ( m_nListType != 1 || ( m_nListType == 1 && !m_strCurPath.equals( getRootPath( m_nStorageType ) ) ) )
					{
						m_bMenuKeyDown = true;
						showActionBarMorePopup();		
					}
				}
			}
			
			// Clears the flag whenever no popup is left showing, so the next press can open it
			// again.
			if ( m_oMenuPopup == null || ( m_oMenuPopup != null && !m_oMenuPopup.isShowing() ) )
			{
				m_bMenuKeyDown = false;
			}
			
			return false;
		
		case KeyEvent.KEYCODE_F1:
			// F1 opens help, except at the root of list type 1.
			if( m_nListType == 1 )
			{
				if ( m_nListType != 1 || m_strCurPath.equals( getRootPath( m_nStorageType ) ) )
				{
					break;
				}
			}			
			onHelp();
			break;
			
		case KeyEvent.KEYCODE_ALT_LEFT:
		case KeyEvent.KEYCODE_ALT_RIGHT:
			// Alt moves focus to the more button unless the list is type 1 at its root.
			if ( m_nListType != 1 || !m_strCurPath.equals( getRootPath( m_nStorageType ) ) )
			{
				m_btnTitleMenuMore.requestFocus();	
			}			
			break;
			
		case KeyEvent.KEYCODE_BACK:
			// Back in manage mode leaves manage mode and consumes the key instead of navigating
			// back.
			if ( m_nInternalMode == 5 )
			{
				fileManageClose();
				return isHandled;
			}
			break;
			
		default:
			break;
		}
		
		isHandled = super.onKeyUp( nKeyCode, event );
		return isHandled;
	}
	
	/**
	 * Reports the chosen storage to the caller. Menu ids 61 to 65 map to list types 1 to 5, and 62
	 * also passes the web account and service type. Result 4096 is set, then finish is posted to
	 * the handler; an unknown id still finishes, with no list type in the result.
	 */
	public void onMoveStorage( int nMenuId, String strUserId, int nServiceType )
	{
		Intent result = new Intent();		
		switch( nMenuId )
		{
		
		case 61:	
			
			result.putExtra( "key_list_type", 1 );
			break;
		
		case 62:
						
			result.putExtra( "key_list_type", 2 );
			result.putExtra( "key_account_id", strUserId );
			result.putExtra( "key_service_type", nServiceType );
			
			break;
			
		case 63:
						
			result.putExtra( "key_list_type", 3 );
			break;

		case 64:
			
			result.putExtra( "key_list_type", 4 );
			break;

		case 65:
			
			result.putExtra( "key_list_type", 5 );
			break;
			
		default:
			break;
		}
		
		setResult( 4096, result );
		m_oHandler.post( m_runFinish );
	}
	
	public void onNewFolder()
	{
		// Web folders need the network. The name input dialog opens in mode 7 for the current
		// folder, and the confirmed name arrives in onConfirmCreateFolder.
		if( m_nStorageType != 1 && !Utils.isNetworkConnected( this ) )
		{
			onToastMessage( getString( R.string.cm_err_network_connect ) );
		}
		else
		{
			boolean bLocal = true;
			
			if( m_nServiceType != -1 )
				bLocal = false;
			
			
			m_oFileDialog = new FileManagerDialog( this, null );

			if( m_nServiceType != -1 )
				m_oFileDialog.setWebInfo( m_nServiceType, m_strStorageId );
			
			m_oFileDialog.inputNameDlg( 7, "", m_strCurPath, "", bLocal );
		}
	}
	
	public void onConfirmDelete()
	{
		// The first selected item decides which list the update handler refreshes. If it is a web
		// item while the view is local, its service, account and folder are used; otherwise the
		// current view's. Async operation 2 then starts and the text editor is told which files
		// were removed.
		OfficeFileUpdateHandler uiUpdateHandler = null;
		
		if ( m_oSelectedList.get( 0 ).serviceType > -1 )
		{
			if ( m_nServiceType == -1 )
				uiUpdateHandler = new OfficeFileUpdateHandler( (FileBaseActivity)this, m_oSelectedList.get( 0 ).serviceType, 2, m_oSelectedList.get( 0 ).accountId, m_oSelectedList.get( 0 ).path );
			else
				uiUpdateHandler = new OfficeFileUpdateHandler( (FileBaseActivity)this, m_nServiceType, m_nStorageType, m_strStorageId, m_strCurPath );
		}
		else
			uiUpdateHandler = new OfficeFileUpdateHandler( (FileBaseActivity)this, m_nServiceType, m_nStorageType, m_strStorageId, m_strCurPath );
		
		FileAsyncControlHandler fileAsyncControlHandler = new FileAsyncControlHandler( this, (FileListItem)null, uiUpdateHandler );
		m_oAsyncController = new FileAsyncController( 2, null, fileAsyncControlHandler, false );
		m_oAsyncController.start();
		TextEditorActivity.updateTextInfo( getApplicationContext(), 1, m_oSelectedList, null );
	}
	
	public void onConfirmCreateFolder( String strName )
	{
		boolean bLocalFile = true;
		String strPath;
		
		// Joins without doubling the slash: at "/" the name "New" gives "/New", and in "/sdcard"
		// it gives "/sdcard/New".
		if( m_strCurPath.compareTo( "/" ) == 0 )
			strPath = m_strCurPath;
		else
			strPath = m_strCurPath + "/";
		
		String strFolderName = strName;
		// A null or empty name returns silently.
		if ( strFolderName == null || strFolderName.length() == 0 )
			return;
		
		strFolderName = strPath + strFolderName;
		
		if( m_nServiceType != -1 )
			bLocalFile = false;
		
		// An existing name reports error -3. A local folder is made with mkdir; a web folder goes
		// through m_oWebHandler message 0, which runs createWebFolder with m_strNewName.
		if( FileManager.isExist( strFolderName, bLocalFile, (FileBaseActivity)this, m_nServiceType, m_strStorageId ) )
			onErrorMessage( -3, false );
		else if( m_nServiceType == -1 )
		{
			File folder = new File( strFolderName );
			if( folder.mkdir() == false )
			{
				// After a failed mkdir, zero available blocks reports error -29 and any other
				// count reports -1. A StatFs failure also leaves the count at 0.
				int nFreeSpace = 0;
				try
				{
					StatFs statFs = new StatFs( folder.getParent() );
					nFreeSpace = statFs.getAvailableBlocks();					
				}
				catch( IllegalArgumentException e )
				{
					onErrorMessage( -29, false );
				}
				
				if( nFreeSpace == 0 )
					onErrorMessage( -29, false );
				else
					onErrorMessage( -1, false );
			}
			else
			{
				onUpdateList();
				// With the DropboxDI config on and the new folder under its cloud path, the
				// creation is reported as FILE_CREATED.
				if ( DeviceConfig.DropboxDI.USE_DROPBOX_DI() )
				{
					if ( strFolderName.startsWith( DeviceConfig.DropboxDI.getDeviceCloudPath() ) )
					{
						DeviceConfig.DropboxDI.requestOperation( this, "FILE_CREATED", "", strFolderName );
					}					
				}
			}
		}
		else
		{
			m_strNewName = strName;						
			Message msg = m_oWebHandler.obtainMessage( 0 );
			m_oWebHandler.sendMessage( msg );
		}
	}
	
	public void onConfirmRename( String strName )
	{
		// A local rename runs at once through FileManager on a one-item copy of the selection. The
		// extension is editable only when USE_EXT_CHANGE and setting 13 (default true) are both
		// on. A web rename is queued as FMACTION_WEB_STORAGE_RENAME.
		if ( m_nItemServiceType == -1 )
		{
			FileSelectedList selectedList = new FileSelectedList();
			selectedList.clear();
			
			FileListItem item = new FileListItem();			
			item.path = m_oSelectedList.get( 0 ).path;
			item.name = m_oSelectedList.get( 0 ).name;
			item.ext  = m_oSelectedList.get( 0 ).ext;
			selectedList.add( item );
			
			FileManager fileManager = FileManager.getInstance();
			fileManager.setItemList( selectedList );
			
			boolean bChangeExt = CMModelDefine.B.USE_EXT_CHANGE();			
			boolean bShowExt = RuntimeConfig.getInstance().getBooleanPreference( this, 13, true );
			boolean bExt = false;
			if ( bChangeExt && bShowExt )
				bExt = true;
			
			int nResult = fileManager.rename( this, strName, bExt );
			if ( nResult == 0 )
			{
				// Favourites are keyed by path, so the old entry is removed and a new one added
				// under the new name in the same folder.
				if ( m_oSelectedList.get( 0 ).isFavorite )
				{
					FavoriteListManager manager = FavoriteListManager.getInstance( this );
					manager.deleteFile( item.getAbsolutePath() );
					manager.InsertFileInfoToDB( item.path + "/" + strName );
					
				}
				onUpdateMedia();
				typesListUpdate();
			}
			else
				onErrorMessage( nResult, false );
		}
		else
		{
			m_strNewName = strName;
			onPostAction( FMACTION_WEB_STORAGE_RENAME );
		}
	}
	
	public void onManageFile()
	{
		// Enters manage mode (internal mode 5) with multi-select and the sliding menu locked; an
		// empty list gets a toast instead. fileManageClose reverses every step.
		if( m_oFileAdapter != null )
		{
			if( m_oFileAdapter.isEmpty() )
				onToastMessage( getString( R.string.fm_err_src_not_defined ) );
			else
			{
				m_oSlidingMenu.setSlidingEnabled(false);
				m_nInternalMode = 5;				
				setSelectMode( 1 );
				setTitleBar();
				onOrientationChanged();
			}
		}
	}
	
	public void onSortBy()
	{					
		// Loads the saved field and direction for this list type into the working fields. The
		// dialog rows change only those fields; OK persists them through setSortInfo and applies
		// them through setSortField().
		m_nSortField = getSortField();
		m_bAscending = isAscending( m_nSortField );
		
		final FileManagerMenuAdapter adapter = new FileManagerMenuAdapter( this, 6, m_nListType, m_nServiceType );
		adapter.setSortField( m_nSortField );
		adapter.setAscending( m_bAscending );
		adapter.isListPopup( true );
		
		final LayoutInflater inflater = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		final View layout = inflater.inflate( R.layout.cm_menu_popup, null );
		final ListView listView = (ListView)layout.findViewById( R.id.cm_menu_list );
		listView.setAdapter( adapter );
		listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				FileManagerMenuItem menu = (FileManagerMenuItem)adapter.getItem( position );
				// Menu ids 30 to 35 map to sort fields 1 to 6. Tapping the current field flips the
				// direction; tapping another switches to it with that field's saved direction. The
				// adapter is updated at once so the checked row follows.
				switch( menu.m_nMenuId )
				{
				case 30:
				
					if ( m_nSortField == 1 )
					{
						setAscending( m_nSortField );
					}
					else
					{						
						setSortField( 1 );
					}
					
					adapter.setAscending( m_bAscending );
					adapter.setSortField( m_nSortField );
					adapter.notifyDataSetChanged();					
					
					break;
					
				case 31:
					
					if ( m_nSortField == 2 )
					{
						setAscending( m_nSortField );
					}
					else
					{						
						setSortField( 2 );
					}
					
					adapter.setAscending( m_bAscending );
					adapter.setSortField( m_nSortField );
					adapter.notifyDataSetChanged();
					
					break;
					
				case 32:
					
					if ( m_nSortField == 3 )
					{
						setAscending( m_nSortField );
					}
					else
					{						
						setSortField( 3 );
					}
					
					adapter.setAscending( m_bAscending );
					adapter.setSortField( m_nSortField );
					adapter.notifyDataSetChanged();
					
					break;
					
				case 33:
					
					if ( m_nSortField == 4 )
					{
						setAscending( m_nSortField );
					}
					else
					{						
						setSortField( 4 );
					}
					
					adapter.setAscending( m_bAscending );
					adapter.setSortField( m_nSortField );
					adapter.notifyDataSetChanged();
					
					break;	
					
				case 34:
					
					if ( m_nSortField == 5 )
					{
						setAscending( m_nSortField );
					}
					else
					{						
						setSortField( 5 );
					}
					
					adapter.setAscending( m_bAscending );
					adapter.setSortField( m_nSortField );
					adapter.notifyDataSetChanged();
					
					break;
					
				case 35:
					
					if ( m_nSortField == 6 )
					{
						setAscending( m_nSortField );
					}
					else
					{						
						setSortField( 6 );
					}
					
					adapter.setAscending( m_bAscending );
					adapter.setSortField( m_nSortField );
					adapter.notifyDataSetChanged();
					
					break;
					
				default:
					break;
				}
			}
		} );
		
		m_oSortPopup = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() )
		.setTitle( getString( R.string.po_title_sort ) )
		.setView( layout )
		.setPositiveButton( R.string.cm_btn_ok, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick( DialogInterface arg0, int arg1 )
			{					
				setSortInfo();
				setSortField();				
			}
		} )
		.setNegativeButton( R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface dialog, int whichButton )
			{
				return;
			}
		} )
		.create();
		
		m_oSortPopup.setCanceledOnTouchOutside( false );
		m_oSortPopup.show();	
	}
	
	private void fileOperationSearch( int nSearchType , String strKey )
	{
		Intent intent = new Intent( this, SearchListActivity.class );
		
		String strSearchPath;
		
		// A local search from "/" starts at the storage root instead. The key extra is added only
		// for search type 0, and the result comes back as 4119.
		if ( m_nServiceType == -1 )
		{
			if ( m_strCurPath.equals( "/" ) )
				strSearchPath = getRootPath( m_nStorageType );
			else
				strSearchPath = m_strCurPath;
		}
		else
			strSearchPath = m_strCurPath;
			
		intent.putExtra( "key_search_path", strSearchPath );
		intent.putExtra( "key_search_type", nSearchType );
		intent.putExtra( "key_service_type", m_nServiceType );
		intent.putExtra( "key_file_id", m_strCurFileId );
		
		switch( nSearchType )
		{
		case 0:
			
			intent.putExtra( "key_search_key", strKey );
			break;
		}		

		intent.putExtra( "key_account_id", m_strStorageId );
		intent.putExtra( "key_storage_type", m_nStorageType );
		
		startActivityForResult( intent, 4119 );
	}
	
	public void onRemoveAccount()
	{			
		m_oNaviFragment.onRemoveAccount();
	}
		
	public void onSyncStart()
	{
		// A sync starts only while the status is 0; onSyncCancel acts only while it is not 0.
		if ( WebStorageAPI.getSyncStatus() == 0 )
		{
			WebStorageAPI api = WebStorageAPI.getInstance();
			api.startSync( this, 0, WebStorageAPI.WSSyncData.syncID, WebStorageAPI.WSSyncData.syncToken1, WebStorageAPI.WSSyncData.syncToken2 );			
		}
	}
	
	public void onSyncCancel()
	{
		if ( WebStorageAPI.getSyncStatus() != 0 )
		{
			WebStorageAPI api = WebStorageAPI.getInstance();
			api.cancelSync( this, 0, WebStorageAPI.WSSyncData.syncID, WebStorageAPI.WSSyncData.syncToken1, WebStorageAPI.WSSyncData.syncToken2 );			
		}
	}
	
	public void onUpload()
	{
	}
	
	public void onRefresh()
	{		
		// Web only: a local list (storage type 1) or type 0 returns without doing anything.
		// Otherwise the cached web rows for the current folder are deleted and the list reloaded.
		if( !Utils.isNetworkConnected( this ) )
		{
			onToastMessage( getString( R.string.cm_err_network_connect ) );
			return;
		}
		
		if( m_nStorageType == 1 || m_nStorageType == 0 )
			return;

		
		WebFileManager manager = WebFileManager.getInstance( this );
		manager.deleteWebFiles( m_nServiceType, m_strStorageId, m_strCurPath );
		onUpdateList();
	}
	
	public void onHelp()
	{	
		String strUrl = NoticeNotifyManager.getHelpUrl( this );
        if ( strUrl == null )	// help URL received from the server
        	strUrl = getString( R.string.po_url_help );
        
		// The help page opens either in the in-app web view or in any app that handles ACTION_VIEW
		// for the URL.
		if ( CMModelDefine.B.USE_WEB_VIEW() )
		{
			Intent intent = new Intent( this, OfficeWebView.class );
			intent.putExtra( "key_web_title", R.string.po_web_title_help );
			intent.putExtra( "key_web_url", strUrl );
			startActivity( intent );
		}
		else
		{
			Intent intent = new Intent( Intent.ACTION_VIEW );
			Uri uri = Uri.parse( strUrl );
			intent.setData(uri);
			startActivity(intent);
		}
	}
	
	public void onSetting()
	{
		// Settings returns as 4117, which refreshes the list.
		Intent intent = new Intent( this, SettingActivity.class );
		intent.putExtra( "key_version", getString( R.string.engine_version ) );
		intent.putExtra( "key_interanl_mode", true );
		startActivityForResult( intent, 4117 );
	}
	
	public void onSendFile( FileListItem item )
	{	
		String strFileName = item.getAbsolutePath();
		
		// The extension is the text after the last dot, so "a.docx" gives "docx" and a name
		// without a dot gives "".
		int idx_exe = strFileName.lastIndexOf( '.' );
		
	   	String strExt;
	   	if ( idx_exe < 0 )
	   	{
		   	strExt = "";
	   	}
	   	else
	   	{
		   	strExt = strFileName.substring( idx_exe + 1 );
	   	}
	   	
		// A DRM file whose rights do not allow the action is refused before any intent is built.
		if ( DRM.isDRMExt( strExt ) == true )
		{	
			DRM cls_drm = DRM.getInstance();
			
			if (  cls_drm.isDRM( strFileName, this ) > 0 )
			{
				if ( !cls_drm.isActionSupported() )
				{
					onToastMessage( getString( R.string.cm_err_drm_forward_locked) );
					return;
				}
			}
		}
		
		Intent intent = new Intent( Intent.ACTION_SEND );
		CMDefine.MimeInfo mime = Utils.getMimeInfo( this, strFileName );		
		
		if ( mime == null )
		{
			onToastMessage( getString( R.string.fm_err_unknown ) );
		}
		else
		{
			// Media types 1, 2 and 3 are shared by content URI; all others by file URI.
			switch( mime.mediaType )
			{
				
			case 1:
			case 2:
			case 3:
				intent.putExtra( Intent.EXTRA_STREAM, mime.contentUri );
				break;
	
				
			default:				
				intent.putExtra( Intent.EXTRA_STREAM, mime.fileUri );
				break;
			}
			
			
			// Without a known MIME type, one is built from the extension: "PDF" becomes
			// "application/pdf".
			if ( mime.mimeType == null )
				mime.mimeType = "application/" + strExt.toLowerCase();
			
			
			// Plain text is sent as "application/text". When the Cylazo check passes, the file's
			// text from FileUtils.getTextFromFile is also attached as EXTRA_TEXT.
			if( mime.mimeType.compareToIgnoreCase( "text/plain" ) == 0 )
			{
				mime.mimeType = "application/text";
				
				
				if( CMModelDefine.Cylazo.isSendTextFileAsExtraText( this ) )
				{
					String strText = FileUtils.getTextFromFile( getApplicationContext(), strFileName, 2000 );
					intent.putExtra( CMModelDefine.Cylazo.getExtraAppName(), "PolarisOffice" );					
					intent.putExtra( CMModelDefine.Cylazo.getExtraTextKey(), true );
					intent.putExtra( Intent.EXTRA_TEXT, strText );
				}
			}
			
			intent.setType( mime.mimeType );			
			// The chooser is always shown; if starting it throws, a generic error toast appears
			// instead.
			Intent wrapperIntent = Intent.createChooser( intent, getString( R.string.po_menu_title_send ) );
	
			try
			{
				startActivity( wrapperIntent );	
			}
			catch( Exception e )
			{
				onToastMessage( getString( R.string.fm_err_unknown ) );
			}
		}
	}
	
	public void onFileInfo( FileListItem item )
	{
		// Info for a web folder needs the network. The item is Java-serialized into a byte array,
		// starting at 4096 × 25 = 102400 bytes, and passed as an extra, so FileListItem must stay
		// Serializable.
		if( m_nStorageType == 2 && item.isFolder && !Utils.isNetworkConnected( this ) )
			onToastMessage( getString( R.string.cm_err_network_connect ) );
		else
		{
			ByteArrayOutputStream	baBuf;
			
			try
			{
				baBuf = new ByteArrayOutputStream( 4096*25 );					
				ObjectOutputStream out = new ObjectOutputStream( baBuf );
				out.writeObject( item );
				out.close();
			}
			catch( IOException e )
			{
				e.printStackTrace();
				onToastMessage( getString( R.string.fm_err_unknown ) );
				return;
			}
			
			Intent intent = new Intent( this, FileInfoActivity.class );
			intent.putExtra( "key_storage_type", m_nStorageType );
			intent.putExtra( "key_service_id", m_strStorageId );
			intent.putExtra( "key_file_item", baBuf.toByteArray() );
			startActivity( intent );
		}
	}
	
	private void fileOperationCopy( FileListItem item )
	{
		// A non-null item replaces the selection with just that item, while null keeps the
		// multi-selection. Only the first item's location is recorded and sent to the picker.
		if( item != null )
		{
			m_oSelectedList.clear();
			m_oSelectedList.add( item );
		}
		
		m_oTmpItem = m_oSelectedList.get( 0 );		
		setOperationItemInfo( m_oSelectedList.get( 0 ) );
		
		if( m_nItemStorageType != 1 )
		{
			if( !Utils.isNetworkConnected( this ) )
			{
				onToastMessage( getString( R.string.cm_err_network_connect ) );
				return;
			}
			else
			{
				if ( WebStorageAPI.WSConfigDataList != null )
				{
					// A service whose config sets WSNoSize takes the download path instead of the
					// copy picker.
					if ( WebStorageAPI.WSConfigDataList.get( m_oSelectedList.get( 0 ).serviceType ).WSNoSize )
					{
						fileOperationDownload( item );
						return;
					}
				}
			}
			m_oSelectedList.setUserInfo( m_strAccountId, "" );		
		}
		
		// Mode 1 marks a copy; the 4127 result and fileOperationPaste both branch on it.
		m_oSelectedList.setMode( 1 );		
		
		Intent intent = new Intent( this, FileSelectActivity.class );
			
		if ( m_nItemStorageType == 2 )
		{
			intent.putExtra( "key_file_id", m_oSelectedList.get( 0 ).parentFileId );
			intent.putExtra( "key_account_id", m_strAccountId );
		}

		intent.putExtra( "key_current_folder", m_strItemPath );
		
		intent.putExtra( "key_current_file", m_oSelectedList.get( 0 ).getAbsolutePath() );
		intent.putExtra( "key_storage_type", m_nItemStorageType );
		intent.putExtra( "key_service_type", m_nItemServiceType );
		intent.putExtra( "key_interanl_mode", 11 );
		intent.putExtra( "key_file_count", m_oSelectedList.size() );
		
		startActivityForResult( intent, 4127 );		
	}
	
	private void fileOperationMove( FileListItem item )
	{
		// Works like copy with mode 2 and result 4128. The network check here tests the
		// selection's type instead of the first item's storage type.
		if( item != null )
		{
			m_oSelectedList.clear();
			m_oSelectedList.add( item );
		}		
		m_oTmpItem = m_oSelectedList.get( 0 );
		setOperationItemInfo( m_oSelectedList.get( 0 ) );
		
		if( m_oSelectedList.getType() != 1 )
		{
			if( !Utils.isNetworkConnected( this ) )
			{
				onToastMessage( getString( R.string.cm_err_network_connect ) );
				return;
			}
			
			m_oSelectedList.setUserInfo( m_strAccountId, "" );
		}
		
		m_oSelectedList.setMode( 2 );
		
		Intent intent = new Intent( this, FileSelectActivity.class );
		
		if ( m_nItemStorageType == 2 )
		{
			intent.putExtra( "key_file_id", m_oSelectedList.get( 0 ).parentFileId );
			intent.putExtra( "key_account_id", m_strAccountId );
		}

		intent.putExtra( "key_current_folder", m_strItemPath );

		intent.putExtra( "key_storage_type", m_nItemStorageType );
		intent.putExtra( "key_service_type", m_nItemServiceType );
		intent.putExtra( "key_interanl_mode", 12 );
		intent.putExtra( "key_file_count", m_oSelectedList.size() );
		
		startActivityForResult( intent, 4128 );
	}
	
	private void fileOperationPaste( FileListItem item, boolean bOverwirte )
	{
		// Destination label for the text editor, joined as path + "/" + name.
		String dstPath = ( item.path + "/" + item.name );
		
		// An empty selection does nothing. Local destinations use controller operations 0 (copy)
		// and 1 (move) and notify the text editor. Web destinations use 4 and 5, and a move also
		// gives the update handler the target folder id and path.
		if ( isOperationExist() )
		{			
			FileManager manager = FileManager.getInstance();
			manager.setItemList( m_oSelectedList );
			
			if ( item.serviceType == -1 )
			{			
				switch( m_oSelectedList.getMode() )
				{
				case 1:
					OfficeFileUpdateHandler uiUpdateHandler = new OfficeFileUpdateHandler( (FileBaseActivity)this, m_nServiceType, m_nStorageType, m_strStorageId, m_strCurPath );
					FileAsyncControlHandler fileAsyncControlHandler = new FileAsyncControlHandler( this, item, uiUpdateHandler );				
					m_oAsyncController = new FileAsyncController( 0, item, fileAsyncControlHandler, bOverwirte );
					m_oAsyncController.setPriority( Thread.MIN_PRIORITY );
					m_oAsyncController.start();
					TextEditorActivity.updateTextInfo( getApplicationContext(), 2, m_oSelectedList, dstPath );
					break;
					
				case 2:					
					uiUpdateHandler = new OfficeFileUpdateHandler( (FileBaseActivity)this, m_nServiceType, m_nStorageType, m_strStorageId, m_strCurPath );
					fileAsyncControlHandler = new FileAsyncControlHandler( this, item, uiUpdateHandler );				
					m_oAsyncController = new FileAsyncController( 1, item, fileAsyncControlHandler, bOverwirte );
					m_oAsyncController.setPriority( Thread.MIN_PRIORITY );
					m_oAsyncController.start();					
					TextEditorActivity.updateTextInfo( getApplicationContext(), 3, m_oSelectedList, dstPath );
					break;
				}
			}
			else
			{
				switch( m_oSelectedList.getMode() )
				{
				case 1:
					OfficeFileUpdateHandler uiUpdateHandler = new OfficeFileUpdateHandler( (FileBaseActivity)this, m_nItemServiceType, m_nItemStorageType, m_strAccountId, m_strItemPath );
					FileAsyncControlHandler fileAsyncControlHandler = new FileAsyncControlHandler( this, item, uiUpdateHandler );				
					m_oAsyncController = new FileAsyncController( 4, item, fileAsyncControlHandler, bOverwirte );
					m_oAsyncController.setPriority( Thread.MIN_PRIORITY );
					m_oAsyncController.start();
					break;
				case 2:
					uiUpdateHandler = new OfficeFileUpdateHandler( (FileBaseActivity)this, m_nItemServiceType, m_nItemStorageType, m_strAccountId, m_strItemPath );
					uiUpdateHandler.setMoveFolderItem( item.fileId, item.path );
					fileAsyncControlHandler = new FileAsyncControlHandler( this, item, uiUpdateHandler );				
					m_oAsyncController = new FileAsyncController( 5, item, fileAsyncControlHandler, bOverwirte );
					m_oAsyncController.setPriority( Thread.MIN_PRIORITY );
					m_oAsyncController.start();
					break;
				}
			}
		}
	}
	
	private void uploadWebStorage()
	{		
		// Runs through m_runAction with m_oPostItem as the target folder. It refuses while another
		// web thread runs or the network is down, then configures the selection as a mode-0 list
		// for the account and installs the async handler in WebStorageAPI.webHandler. A non-zero
		// upload result shows its error text.
		WebStorageAPI	api = WebStorageAPI.getInstance();
		
		if( api.checkThreadAlive() )
		{
			onToastMessage( getString( R.string.fm_err_webstorage_busy ) );
			setUpdateState( false );
			return;
		}
		else if( !Utils.isNetworkConnected( this ) )
		{
			onToastMessage( getString( R.string.cm_err_network_connect ) );
			return;
		}
		
		FileManager manager = FileManager.getInstance();
		m_oSelectedList.setUserInfo( m_strAccountId, "" );
		m_oSelectedList.setMode( 0 );
		manager.setItemList( m_oSelectedList );
		OfficeFileUpdateHandler uiUpdateHandler = new OfficeFileUpdateHandler( (FileBaseActivity)this, m_oPostItem.serviceType, m_oPostItem.type, m_strAccountId, m_oPostItem.path  );
		FileAsyncControlHandler fileAsyncControlHandler = new FileAsyncControlHandler( this, (FileListItem)null, uiUpdateHandler );
		WebStorageAPI.webHandler = fileAsyncControlHandler;
		
		// Manage mode is closed on the next handler turn.
		if ( m_nInternalMode == 5 )
		{
			m_oHandler.post( new Runnable() {
				@Override
				public void run() {
					fileManageClose();
				}
			} );
		}
		
		int nResult = manager.upload( null, fileAsyncControlHandler, m_oPostItem, false);
		if ( nResult != 0 )
		{
			String strError = FileError.getErrorMessage( (FileBaseActivity)this, nResult );
			onToastMessage( strError );
		}
		AddServiceChecker( 3000, fileAsyncControlHandler );
	}

	private void downloadWebStorage()
	{
		// The first selected item supplies the account, service type and folder for the update
		// handler. m_oPostItem is the local target folder chosen in the picker.
		WebStorageAPI api = WebStorageAPI.getInstance();
		
		if( api.checkThreadAlive() )
		{
			onToastMessage( getString( R.string.fm_err_webstorage_busy ) );
			return;
		}
		else if( !Utils.isNetworkConnected( this ) )
		{
			onToastMessage( getString( R.string.cm_err_network_connect ) );
			return;
		}
		
		m_oTmpItem = m_oSelectedList.get( 0 );
		FileManager manager = FileManager.getInstance();
		
		m_oSelectedList.setUserInfo( m_oSelectedList.get( 0 ).accountId, "" );
		m_oSelectedList.setMode( 0 );
		manager.setItemList( m_oSelectedList );
		
		m_nTmpServiceType = m_oSelectedList.get( 0 ).serviceType; 
		
		OfficeFileUpdateHandler updateHandler = new OfficeFileUpdateHandler( (FileBaseActivity)this, m_nTmpServiceType, m_oSelectedList.get( 0 ).type, m_oSelectedList.get( 0 ).accountId, m_oSelectedList.get( 0 ).path );
		updateHandler.setDownloadMode( m_nDownloadMode );
		FileAsyncControlHandler fileAsyncControlHandler = new FileAsyncControlHandler( this, (FileListItem)null, updateHandler );
		WebStorageAPI.webHandler = fileAsyncControlHandler;
		
		int nResult = manager.download( null, fileAsyncControlHandler, m_oPostItem, m_nTmpServiceType, true );
		if ( nResult != 0 )
		{
			String strError = FileError.getErrorMessage( (FileBaseActivity)this, nResult );
			onToastMessage( strError );
		}
		
		AddServiceChecker( 3000, fileAsyncControlHandler );
	}
	
	private void fileOperationDownload( FileListItem item )
	{
		// Folders are rejected. The picker opens at the local root (getRootPath(1)) in mode 15,
		// and its result returns as 4129.
		if( item != null )
		{
			m_oSelectedList.clear();
			m_oSelectedList.add( item );
		}
		
		for( int i=0; i<m_oSelectedList.size(); i++ )
		{
			if( m_oSelectedList.get( i ).isFolder )
			{
				onToastMessage( getString( R.string.po_err_download_folder ) );
				return;
			}
		}
		
		if( !Utils.isNetworkConnected( this ) )
			onToastMessage( getString( R.string.cm_err_network_connect ) );
		else
		{
			m_oSelectedList.setMode( 0 );
			
			Intent intent = new Intent( this, FileSelectActivity.class );
			intent.putExtra( "key_current_folder", getRootPath( 1 ) );
			intent.putExtra( "key_interanl_mode", 15 );
			intent.putExtra( "key_service_type", m_nServiceType );
			intent.putExtra( "key_file_count", m_oSelectedList.size() );
			
			startActivityForResult( intent, 4129 );
		}
	}

	private void fileOperationDelete( FileListItem item )
	{
		if( item != null )
		{
			m_oSelectedList.clear();
			m_oSelectedList.add( item );
		}
		
		m_oSelectedList.setMode( 0 );
		FileManager manager = FileManager.getInstance();
		manager.setItemList( m_oSelectedList );
		
		// For a web selection, the account comes from the current storage id or, when that is
		// empty, from the first item.
		if( m_oSelectedList.getType() != 1 )
		{
			if( !Utils.isNetworkConnected( this ) )
			{
				onToastMessage( getString( R.string.cm_err_network_connect ) );
				return;
			}
			else
			{
				if ( m_strStorageId == null || m_strStorageId.length() == 0 )					
					m_oSelectedList.setUserInfo( m_oSelectedList.get( 0 ).accountId, "" );
				else
					m_oSelectedList.setUserInfo( m_strStorageId, "" );
			}
		}
		
		m_oFileDialog = new FileManagerDialog( this, m_oSelectedList.get( 0 ) );
		
		// With SHOW_ONLY_SUPPORT_DOCUMENT on, any local folder in the selection switches to the
		// counting delete dialog 305. Every other case uses the file dialog's plain delete prompt.
		if ( CMModelDefine.B.SHOW_ONLY_SUPPORT_DOCUMENT() )
		{
			for ( int i=0; i<m_oSelectedList.size(); i++ )
			{
				FileListItem selectItem = m_oSelectedList.get( i );
				
				if ( selectItem.serviceType <= -1 )
				{
					if ( selectItem.isFolder )
					{
						createDialog( 305 );
						return;
					}
				}
			}
			m_oFileDialog.deleteDlg( m_oSelectedList.size() );
		}
		else
		{
			m_oFileDialog.deleteDlg( m_oSelectedList.size() );
		}
	}
	
	private void fileOperationSend( FileListItem item )
	{
		if( item != null )
		{
			m_oSelectedList.clear();
			m_oSelectedList.add( item );
		}
		
		// Sends every selected path as a file URI in one ACTION_SEND_MULTIPLE, typed
		// "message/rfc822", which mail apps handle. A launch failure shows a toast.
		Intent intent = new Intent( Intent.ACTION_SEND_MULTIPLE );
		
		List<String> filePaths = new ArrayList<String>();
		for( int i=0; i<m_oSelectedList.size(); i++ )
		{
			String strFilePath = m_oSelectedList.get( i ).getAbsolutePath();
			filePaths.add( strFilePath );
		}
		
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for( String file : filePaths )
		{
			File fileIn = new File( file );
			Uri u = Uri.fromFile( fileIn );
			uris.add( u );
		}
		
		intent.setType( "message/rfc822" );
		intent.putParcelableArrayListExtra( Intent.EXTRA_STREAM, uris );

		try
		{
			startActivity( intent );	
		}
		catch( Exception e )
		{
			onToastMessage( getString( R.string.fm_err_unknown ) );
		}
	}
	
	private void fileOperationBroadcast( FileListItem item )
	{
		// A web file (type 2) is first fetched by FileSyncActivity in mode 17, continuing at 4200.
		// A local file goes straight to room creation at 4199.
		if ( item.type == 2 )
		{
			Intent intent = new Intent( this, FileSyncActivity.class );
			intent.putExtra( "key_sync_current_file", item.getAbsolutePath() );
			intent.putExtra( "key_sync_file_path", item.path );
			intent.putExtra( "key_sync_target_id", item.parentFileId );
			intent.putExtra( "key_sync_file_id", item.fileId );
			intent.putExtra( "key_sync_service_type", item.serviceType );
			intent.putExtra( "key_sync_storage_id", item.accountId );
			intent.putExtra( "key_sync_updatetime", item.updateTime );
			intent.putExtra( "key_contentsrc", item.contentSrc );
			
			intent.putExtra( "key_interanl_mode", 17 );
			startActivityForResult( intent, 4200 );
		}
		else
		{
			Intent intent = new Intent( this, CreateRoomActivity.class );
			intent.putExtra( "key_broadcast_file_path", item.getAbsolutePath() );
			startActivityForResult( intent, 4199 );
		}
	}
	
	private void fileOperationRename( FileListItem item )
	{		
		if( item == null )
			return;
		
		// Proceeds for a local item, or for a web item when the network is up; otherwise shows the
		// network toast.
		if ( !( item.type != 1 && !Utils.isNetworkConnected( this ) ) )
		{			
			if( item != null )
			{
				m_oSelectedList.clear();
				m_oSelectedList.add( item );
			}
			
			// These fields decide in onConfirmRename whether the rename is local (service type -1)
			// and which account it uses.
			m_nItemServiceType = item.serviceType;
			m_strAccountId = item.accountId;
			
			String strExt;
			// The shown extension is webExt when it is non-empty, otherwise ext.
			if( item.webExt.equals( "" ) || item.webExt.length() == 0 )
				strExt = item.ext;
			else
				strExt = item.webExt;
			
			boolean bLocal = true;
			if( m_nItemServiceType != -1 )
				bLocal = false;
			
			m_oFileDialog = new FileManagerDialog( this, m_oSelectedList.get( 0 ) );

			if( !bLocal )
				m_oFileDialog.setWebInfo( m_nItemServiceType, m_strAccountId );
			
			// A folder rename uses dialog mode 6 and a file rename mode 5; the answer returns
			// through onConfirmRename.
			if( item.isFolder )
				m_oFileDialog.inputNameDlg( 6, item.name, item.path, strExt, bLocal );
			else 
				m_oFileDialog.inputNameDlg( 5, item.name, item.path, strExt, bLocal );
		}
		else
			onToastMessage( getString( R.string.cm_err_network_connect ) );
	}
	
	private void renameWebFile()
	{
		// Shows a progress dialog and renames on a worker thread. The worker ends by posting
		// FMACTION_WEB_STORAGE_CLOSE, which closes the dialog and refreshes the list on the UI
		// thread.
		if( !Utils.isNetworkConnected( this ) )
		{
			onToastMessage( getString( R.string.cm_err_network_connect ) );
			return;
		}
		
		final WebStorageAPI webAPI = WebStorageAPI.getInstance();		
		m_oWebProgress = new ProgressDialog( this, CMModelDefine.I.DIALOG_THEME() );
		m_oWebProgress.setCanceledOnTouchOutside( false );
		m_oWebProgress.setMessage( getString( R.string.fm_msg_progress_web_rename ) );
		m_oWebProgress.setOnKeyListener( new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
			{
				// System keys pass through; every other key is swallowed with a busy toast while
				// the rename runs.
				if( Utils.isSystemKey( keyCode ) )
					return false;
				else
				{
					onToastMessage( getString( R.string.fm_err_webstorage_busy ) );
					return true;
				}
			}
		} );
		
		m_oWebProgress.show();
		new Thread( new Runnable()
		{
			@Override
			public void run()
			{
				// The new name was stored in m_strNewName by onConfirmRename.
				String strNewName = m_strNewName;
				String strOldName = m_oSelectedList.get( 0 ).name;
				String strPath = m_oSelectedList.get( 0 ).path;
				String strId = m_oSelectedList.get( 0 ).fileId;
				boolean bFolder = m_oSelectedList.get( 0 ).isFolder;
				String strExt;
				if( m_oSelectedList.get( 0 ).ext == null || m_oSelectedList.get( 0 ).ext.length() == 0 )
					strExt = m_oSelectedList.get( 0 ).webExt;
				else
					strExt = m_oSelectedList.get( 0 ).ext;
				
				// Path "/Docs", name "a", ext "docx" and new name "b" give "/Docs/a.docx" and
				// "/Docs/b.docx". At "/" no extra slash is added, giving "/a.docx".
				String strFolderPath = strPath;
				if( !strFolderPath.equals( "/" ) )
					strFolderPath += "/";
				
				String strOldPath = strFolderPath + strOldName;
				String strNewPath = strFolderPath + strNewName;
				
				// Folders take no extension. When only webExt exists, the old path gets it but the
				// new path does not.
				if( !bFolder && strExt != null && strExt.length() != 0 )
				{
					strOldPath = strOldPath + "." + strExt;
					if( m_oSelectedList.get( 0 ).ext != null && m_oSelectedList.get( 0 ).ext.length() != 0 )
						strNewPath = strNewPath + "." + strExt;
				}
				
				try
				{
					// On success the favourite entry is re-keyed, the recent entry removed, and
					// the cached web record renamed; a null id is stored as "".
					if( webAPI.rename( OfficeFileBaseActivity.this, m_nItemServiceType, m_strAccountId, strId, strOldPath, strNewPath, bFolder ) )
					{
						if( m_oSelectedList.get( 0 ).isFavorite )
						{
							FavoriteListManager manager = FavoriteListManager.getInstance( OfficeFileBaseActivity.this );
							manager.deleteFile( strOldPath, m_nItemServiceType, m_strAccountId );
							manager.InsertFileInfoToDB( strNewPath,
									m_oSelectedList.get( 0 ).size,
									m_oSelectedList.get( 0 ).updateTime,
									m_oSelectedList.get( 0 ).serviceType,
									m_oSelectedList.get( 0 ).accountId,
									m_oSelectedList.get( 0 ).fileId,
									m_oSelectedList.get( 0 ).parentFileId,
									m_oSelectedList.get( 0 ).contentSrc );
						}
						
						RecentFileManager recentFileManager = RecentFileManager.getInstance();
						recentFileManager.deleteFile( OfficeFileBaseActivity.this, m_oSelectedList.get( 0 ).getAbsolutePath(), m_oSelectedList.get( 0 ).serviceType, m_oSelectedList.get( 0 ).accountId );						
						
						if( strId == null )
							strId = "";
						
						WebFileManager webFileManager = WebFileManager.getInstance( OfficeFileBaseActivity.this );
						if( bFolder )
							webFileManager.renameWebFolder( m_nItemServiceType, m_strAccountId, strPath, strOldName, strNewName, strId );
						else
							webFileManager.renameWebFile( m_nItemServiceType, m_strAccountId, strPath, strOldName, strExt, strNewName, strId );
					}
					else
					{
						
						// On failure, an unchanged path reports error -3; this method shows no
						// message for other failures.
						if( strOldPath.equals( strNewPath ) )
							onErrorMessage( -3, false );
					}
				}
				catch( WebStorageException e ) {}
				
				// Reached after success, failure or a caught WebStorageException, so the progress
				// dialog gets closed in each of those cases.
				onPostAction( FMACTION_WEB_STORAGE_CLOSE );
			}
		} ).start();
	}
	
	private boolean isOperationExist()
	{
		// True when the selection exists and holds at least one item.
		if( m_oSelectedList == null )
			return false;
		else if( m_oSelectedList.size() == 0 )
			return false;
		else
			return true;
	}
	
	public void onUnknownExt( String strName )
	{
		// Opens a file that no built-in viewer handles. A DRM file whose judge result is 0 is
		// refused with an expired-licence toast; other DRM files add their category to the intent.
		// If there is no intent or starting it throws, the unsupported-app toast is shown.
		String strCategory = null;
		DRM drm = DRM.getInstance();
		
		if( drm.isDRM( strName, this ) > 0 )
		{			
			int nRet = drm.getDrmContentJudge( drm.getContentType( strName ) );
			
			if ( nRet == 0 )
			{
				onToastMessage( getString( R.string.cm_err_drm_license_expired ) );
				return;
			}
			
			int nType = drm.getContentType( strName );
			strCategory = drm.getContentCategory( nType );
		}			
		
		Intent intent = Utils.getUnknownIntent( this, strName, null );
		
		if( intent != null )
		{
			try
			{
				if( strCategory != null && strCategory.length() != 0 )
					intent.addCategory( strCategory );

				startActivity( intent );
				return;
			}
			catch( Exception e ) {}
		}
		
		onToastMessage( getString( R.string.po_msg_not_support_app ) );
	}
	
	private void createWebFolder()
	{
		// Runs from m_oWebHandler message 0. A worker thread creates m_strNewName under the
		// current web folder and caches the response item. It then posts message 99 with arg1 0 on
		// success, -1 on failure, or the numeric code carried in the exception message.
		final WebStorageAPI webAPI = WebStorageAPI.getInstance();
		
		if( m_nServiceType == -1 )
			onToastMessage( getString( R.string.fm_err_unknown ) );
		else if( !Utils.isNetworkConnected( this ) )
			onToastMessage( getString( R.string.cm_err_network_connect ) );
		else
		{
			m_oWebProgress = new ProgressDialog( this, CMModelDefine.I.DIALOG_THEME() );
			m_oWebProgress.setCanceledOnTouchOutside( false );
			m_oWebProgress.setMessage( getString( R.string.fm_msg_progress_create ) );
			m_oWebProgress.setOnKeyListener( new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
				{
					if( Utils.isSystemKey( keyCode ) )
						return false;
					else
					{
						onToastMessage( getString( R.string.fm_err_webstorage_busy ) );
						return true;
					}
				}
			} );
			
			m_oWebProgress.show();
			new Thread( new Runnable()
			{
				@Override
				public void run()
				{
					Message msg = null;
					
					msg = m_oWebHandler.obtainMessage( 99 );					
					msg.arg1 = 0;					
					String strName = m_strNewName;
					
					try
					{
						if( webAPI.createFolder( OfficeFileBaseActivity.this, m_nServiceType ,m_strStorageId, m_strCurFileId, m_strCurPath, strName ) )
						{
							WebFileManager manager = WebFileManager.getInstance( OfficeFileBaseActivity.this );
							manager.insertWebFile( WebStorageAPI.responseFileItem, m_strStorageId );
						}
						else
						{
							msg.arg1 = -1;
						}
					}
					catch( WebStorageException e )
					{
						// An empty or null exception message maps to -1.
						if( e.getMessage() != null && e.getMessage().length() > 0 )
							msg.arg1 = Integer.parseInt( e.getMessage() );
						else
							msg.arg1 = -1;
					}
					m_oWebHandler.sendMessage( msg );
				}
			} ).start();
		}
	}
	
	/**
	 * Built in a field initializer on the thread that creates the activity, so messages posted
	 * from createWebFolder's worker are handled on that thread.
	 */
	private class ActionHandler extends Handler
	{
		public ActionHandler(){}
		
		@Override
		public void handleMessage( Message msg )
		{
			switch( msg.what )
			{
			case 99				: 
				// Codes here come from the web API, so onErrorMessage maps them through WSError.
				// The progress dialog closes either way.
				if( msg.arg1 == 0 )
					onUpdateList();
				else
					onErrorMessage( msg.arg1, true );
				
				closeWebProgress();
				break;
			case 0  			: createWebFolder();					break;
			}
		}
	}
	
	public void onPostAction( int nAction )
	{
		// Both overloads write shared fields and post m_runAction. If a second post lands before
		// the first runs, both runs read the later action.
		m_nAction = nAction;
		m_oHandler.post( m_runAction );
	}
	
	public void onPostAction( int nAction, FileListItem item )
	{
		m_nAction = nAction;
		m_oPostItem = item;
		m_oHandler.post( m_runAction );
	}
	
	public void setTitleBar()
	{
		// Manage mode shows only select-all and a count title, using the singular format for
		// exactly one item. Otherwise each list type 1 to 5 sets its own title, icon and buttons,
		// and the new button is hidden without HAS_EDITOR.
		if ( m_nInternalMode == 5 )
		{
			m_ivTitle.setVisibility( View.GONE );
			
			m_btnTitleMenuNew.setVisibility( View.GONE );
			m_btnTitleMenuSort.setVisibility( View.GONE );
			m_btnTitleMenuSearch.setVisibility( View.GONE );
			m_btnTitleMenuMore.setVisibility( View.GONE );
			m_btnTitleMenuSelectAll.setVisibility( View.VISIBLE );
			
			String strText;
			
			if ( m_oSelectedList.size() == 1 )
				strText = String.format( this.getString( R.string.fm_msg_item_select_singular ), m_oSelectedList.size() );
			else
				strText = String.format( this.getString( R.string.fm_msg_item_select_plural ), m_oSelectedList.size() );
			
			m_tvTitle.setText( strText );
		}
		else
		{
			switch( m_nListType )
			{
			case 1:
				
				m_layoutTitleBar.setVisibility( View.VISIBLE );
				m_nTitleId = R.string.po_title_browser;
				m_tvTitle.setText( m_nTitleId );
				m_tvTitle.append( "  " );
				m_ivTitle.setVisibility( View.VISIBLE );
				m_ivTitle.setImageResource( R.drawable.title_ico_browser );
				
				m_btnTitleMenuNew.setVisibility( View.VISIBLE );
				m_btnTitleMenuSearch.setVisibility( View.VISIBLE );
				
				// At the external-SD root, the more button is hidden.
				if ( DeviceConfig.ExternalSD.useExternalSD() && m_strCurPath.equals( getRootPath( m_nStorageType ) ) )					
					m_btnTitleMenuMore.setVisibility( View.GONE );
				else
					m_btnTitleMenuMore.setVisibility( View.VISIBLE );
				
				
				m_btnTitleMenuSort.setVisibility( View.GONE );
				m_btnTitleMenuSelectAll.setVisibility( View.GONE );
				break;
				
			case 2:
				
				m_layoutTitleBar.setVisibility( View.VISIBLE );
				m_nTitleId = 0;
				m_tvTitle.setText( m_strActionBarStorageName );
				m_tvTitle.append( "  " );
				m_ivTitle.setVisibility( View.VISIBLE );
				// The web list shows the storage name and the service's icon taken from
				// WSConfigDataList.
				m_ivTitle.setImageBitmap( WebStorageAPI.WSConfigDataList.get( m_nServiceType ).WSIcon2 );
				
				m_btnTitleMenuSearch.setVisibility( View.VISIBLE );
				m_btnTitleMenuMore.setVisibility( View.VISIBLE );
				m_btnTitleMenuNew.setVisibility( View.VISIBLE );
				
				
				m_btnTitleMenuSort.setVisibility( View.GONE );
				m_btnTitleMenuSelectAll.setVisibility( View.GONE );
				break;
				
			case 3:
				
				m_layoutTitleBar.setVisibility( View.VISIBLE );
				m_nTitleId = R.string.po_title_all_types;
				m_tvTitle.setText( m_nTitleId );
				m_tvTitle.append( "  " );
				m_ivTitle.setVisibility( View.VISIBLE );
				m_ivTitle.setImageResource( R.drawable.title_ico_type );
				
				m_btnTitleMenuNew.setVisibility( View.VISIBLE );
				m_btnTitleMenuSort.setVisibility( View.VISIBLE );
				
				m_btnTitleMenuSearch.setVisibility( View.GONE );			
				m_btnTitleMenuMore.setVisibility( View.GONE );
				m_btnTitleMenuSelectAll.setVisibility( View.GONE );
				break;
				
			case 4:
				
				m_layoutTitleBar.setVisibility( View.VISIBLE );
				m_nTitleId = R.string.po_title_types;
				m_tvTitle.setText( m_nTitleId );
				m_tvTitle.append( "  " );			
				m_ivTitle.setVisibility( View.VISIBLE );
				m_ivTitle.setImageResource( R.drawable.title_ico_type );
				
				m_btnTitleMenuNew.setVisibility( View.VISIBLE );			
				
				m_btnTitleMenuSort.setVisibility( View.GONE );
				m_btnTitleMenuSearch.setVisibility( View.GONE );
				m_btnTitleMenuMore.setVisibility( View.VISIBLE );
				m_btnTitleMenuSelectAll.setVisibility( View.GONE );
				break;
				
			case 5:
				
				m_layoutTitleBar.setVisibility( View.VISIBLE );
				m_nTitleId = R.string.po_title_favorite;
				m_tvTitle.setText( m_nTitleId );
				m_tvTitle.append( "  " );
				m_ivTitle.setVisibility( View.VISIBLE );
				m_ivTitle.setImageResource( R.drawable.title_ico_favorite );
				
				m_btnTitleMenuNew.setVisibility( View.VISIBLE );

				m_btnTitleMenuSort.setVisibility( View.GONE );
				m_btnTitleMenuSearch.setVisibility( View.GONE );
				m_btnTitleMenuMore.setVisibility( View.VISIBLE );
				m_btnTitleMenuSelectAll.setVisibility( View.GONE );
				break;
			}
			
			if ( CMModelDefine.B.HAS_EDITOR() == false )			
				m_btnTitleMenuNew.setVisibility( View.GONE );
		}
	}
	
	public void setSortField()
	{
		// Applies the saved sort for this list type to the adapter. The preference keys are 31 for
		// types 1 and 2, then 32, 33 and 34. It returns early when nothing changed. Favourites
		// (type 5) sorted by field 6 reload the whole list, type 4 uses the types sort, and the
		// rest re-sort in place.
		int field = m_oFileAdapter.getSortField();
		boolean bSort = true;
		
		switch ( m_nListType )
		{
		case 1:
		case 2:
			field = m_oSetting.getIntPreference( this, 31, m_oFileAdapter.getSortField() );
			bSort = m_oSetting.isAscending( this, 31, field );
			break;		
			
		case 3:
			field = m_oSetting.getIntPreference( this, 32, m_oFileAdapter.getSortField() );
			bSort = m_oSetting.isAscending( this, 32, field );			
			break;
			
		case 4:
			field = m_oSetting.getIntPreference( this, 33, m_oFileAdapter.getSortField() );
			bSort = m_oSetting.isAscending( this, 33, field );
			break;
			
		case 5:
			field = m_oSetting.getIntPreference( this, 34, m_oFileAdapter.getSortField() );
			bSort = m_oSetting.isAscending( this, 34, field );
			break;
		}
		
		
		if ( field == m_oFileAdapter.getSortField() && bSort == m_oFileAdapter.isAscending() )
			return;
			
		
		m_oFileAdapter.setSortField( field );
		m_oFileAdapter.setAscending( bSort );
		
		if ( m_nListType == 5 && field == 6 )
		{
			onUpdateList();			
		}
		else
		{
			if ( m_nListType == 4 )
				m_oFileAdapter.sortTypesList();				
			else
				m_oFileAdapter.sortFileList();
			
	        m_oFileAdapter.notifyDataSetChanged();			
		}		  
	}

	public boolean dismissPopupWindow()
	{
		// Returns true only when a popup was open and has been dismissed.
		boolean bClose = false;
		
		if( m_oMenuPopup != null )
		{
			m_oMenuPopup.dismiss();
			m_oMenuPopup = null;
			bClose = true;
		}
		
		return bClose;
	}

	private void closeWebProgress()
	{
		// Dismisses the web progress dialog if it is still visible, then drops the reference.
		if( m_oWebProgress.isShowing() )
			m_oWebProgress.dismiss();
		
		m_oWebProgress = null;
	}
	
	@Override
	public void onErrorMessage( int nCode, boolean bWeb )
	{
		String strMessage;
		// bWeb picks the message table: WSError for web codes, FileError for file codes.
		if( bWeb )
			strMessage = WSError.getErrorMessage( this, nCode );
		else
			strMessage = FileError.getErrorMessage( this, nCode );
		
		onToastMessage( strMessage );
	}
	
	public void fileManageClose()
	{
		// Leaves manage mode and restores the internal mode the list type needs: 4 for type 5, 1
		// for types 1 and 2, and 0 otherwise. It then re-enables sliding, clears select mode and
		// redraws the title and layout.
		if ( m_nInternalMode == 5 )
		{
			m_nInternalMode = 0;
			
			if ( m_nListType == 5 )
				m_nInternalMode = 4;
			else if ( m_nListType == 1 ||
					m_nListType == 2 )
				m_nInternalMode = 1;
			
			m_oSlidingMenu.setSlidingEnabled( true );
			
			setSelectMode( 0 );
			setTitleBar();
		
			onOrientationChanged();
		}
	}
	
	private void setActionBarList( int nType )
	{
		// Type 0 fills the new-document list: ids 21, 23 and 25 by default, or 20, 22 and 24 when
		// USE_DEFAULT_FORMAT is on and setting 11 is not 1, plus 26 for text. Type 99 fills the
		// more list for the list type; list type 3 gets none.
		m_oActionList = new ArrayList<FileActionBarItem>();
		FileActionBarItem item;
		
		switch( nType )
		{
		case 0:
			
			if ( CMModelDefine.B.USE_DEFAULT_FORMAT() )
			{
				RuntimeConfig config = RuntimeConfig.getInstance();			 
				int nFormId = config.getIntPreference( this, 11, 1 );
				if ( nFormId == 1 )
				{			
					item = new FileActionBarItem( 21, R.drawable.ico_file_docx, getString( R.string.po_menu_item_new_doc ) );
					m_oActionList.add( item );
					
					item = new FileActionBarItem( 23, R.drawable.ico_file_xlsx, getString( R.string.po_menu_item_new_xls ) );
					m_oActionList.add( item );
		
					item = new FileActionBarItem( 25, R.drawable.ico_file_pptx, getString( R.string.po_menu_item_new_ppt ) );
					m_oActionList.add( item );
				}
				else
				{		
					item = new FileActionBarItem( 20, R.drawable.ico_file_doc, getString( R.string.po_menu_item_new_doc ) );
					m_oActionList.add( item );
					
					item = new FileActionBarItem( 22, R.drawable.ico_file_xls, getString( R.string.po_menu_item_new_xls ) );
					m_oActionList.add( item );
		
					item = new FileActionBarItem( 24, R.drawable.ico_file_ppt, getString( R.string.po_menu_item_new_ppt ) );
					m_oActionList.add( item );			
				}
			}
			else
			{
				item = new FileActionBarItem( 21, R.drawable.ico_file_docx, getString( R.string.po_menu_item_new_doc ) );
				m_oActionList.add( item );
				
				item = new FileActionBarItem( 23, R.drawable.ico_file_xlsx, getString( R.string.po_menu_item_new_xls ) );
				m_oActionList.add( item );

				item = new FileActionBarItem( 25, R.drawable.ico_file_pptx, getString( R.string.po_menu_item_new_ppt ) );
				m_oActionList.add( item );
			}
			
			item = new FileActionBarItem( 26, R.drawable.ico_file_txt, getString( R.string.po_menu_item_new_txt ) );		
			m_oActionList.add( item );
			
			break;
			
		case 99:
			
			item = new FileActionBarItem( 7, 0, getString( R.string.po_menu_item_help ) );
	
			switch( m_nListType )
			{
			case 1:
				
				m_oActionList.add( new FileActionBarItem( 1, 0, getString( R.string.po_menu_item_new_folder	) ) );
				m_oActionList.add( new FileActionBarItem( 3, 0, getString( R.string.po_menu_item_manage ) ) );
				m_oActionList.add( new FileActionBarItem( 6, 0, getString( R.string.po_menu_item_sort ) ) );
				m_oActionList.add( new FileActionBarItem( 8, 0, getString( R.string.po_menu_item_setting ) ) );
				m_oActionList.add( item );
				
				// List type 1 may append sync (id 9) while sync is idle, or cancel (id 10) while
				// it runs.
				if ( WebStorageAPI.useSyncFolder( this ) )
				{					
					if ( WebStorageAPI.getSyncStatus() == 0 )
						m_oActionList.add( new FileActionBarItem( 9, 0, getString( R.string.po_menu_item_sync_folder ) ) );
					else
						m_oActionList.add( new FileActionBarItem( 10, 0, getString( R.string.po_menu_item_sync_cancel ) ) );
				}				
				break;
				
			case 2:
				m_oActionList.add( new FileActionBarItem( 1, 0, getString( R.string.po_menu_item_new_folder ) ) );
				m_oActionList.add( new FileActionBarItem( 4, 0, getString( R.string.cm_btn_upload ) ) );	// onUpload: device files into this cloud folder
				m_oActionList.add( new FileActionBarItem( 3, 0, getString( R.string.po_menu_item_manage ) ) );
				m_oActionList.add( new FileActionBarItem( 5, 0, getString( R.string.po_menu_item_refresh ) ) );
				m_oActionList.add( new FileActionBarItem( 6, 0, getString( R.string.po_menu_item_sort ) ) );
				m_oActionList.add( new FileActionBarItem( 8, 0, getString( R.string.po_menu_item_setting ) ) );
				m_oActionList.add( item );
				break;
				
			case 4:
				m_oActionList.add( new FileActionBarItem( 3, 0, getString( R.string.po_menu_item_manage ) ) );
				m_oActionList.add( new FileActionBarItem( 6, 0, getString( R.string.po_menu_item_sort ) ) );
				m_oActionList.add( new FileActionBarItem( 8, 0, getString( R.string.po_menu_item_setting ) ) );
				m_oActionList.add( item );
				break;
				
			case 5:
				m_oActionList.add( new FileActionBarItem( 3, 0, getString( R.string.po_menu_item_manage ) ) );
				m_oActionList.add( new FileActionBarItem( 6, 0, getString( R.string.po_menu_item_sort ) ) );
				m_oActionList.add( new FileActionBarItem( 8, 0, getString( R.string.po_menu_item_setting ) ) );
				m_oActionList.add( item );
				break;
				
			}
			break;
			
		}
		
	}
	
	private void showActionBarMorePopup()
	{
		LayoutInflater inflater = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			
		setActionBarList( 99 );
		
		FileActionBarAdapter adapter = new FileActionBarAdapter( this, m_oActionList );
				
		View popupView = inflater.inflate( R.layout.fm_actionbar_popup, null );
		ListView listView = (ListView)popupView.findViewById( R.id.fm_more_list );
		listView.setAdapter( adapter );
		listView.setOnItemClickListener( m_oItemClickListener );
		
		int 	nOffsetX = m_nMoreOffsetX;
		int		nPopupWidth = Utils.dipToPixel( this, MORE_POPUP_WIDTH );		
		// Height in pixels: each row takes 42.5 dp plus a 0.5 dp divider, plus 1.5 dp overall.
		// Five rows give 5 × 43 + 1.5 = 216.5 dp, apart from per-term rounding.
		int		nPopupHeight = m_oActionList.size() * Utils.dipToPixel( this, 0.5f ) + 
				m_oActionList.size() * Utils.dipToPixel( this, 42.5f ) +
				Utils.dipToPixel( this, 1.5f );

		
		// Widens the popup to its longest label and grows the left shift by the same amount, so
		// the right edge stays in place.
		int nResult[] = fitToTheItemWidth( nPopupWidth, nOffsetX );
		nPopupWidth = nResult[0];
		nOffsetX = nResult[1];
		
		m_oMenuPopup = new PopupWindow( popupView, nPopupWidth, nPopupHeight );
		m_oMenuPopup.setBackgroundDrawable( getResources().getDrawable( R.drawable.popover_bg ) );
		m_oMenuPopup.setFocusable( true );		
		m_oMenuPopup.setTouchable( true );		
		m_oMenuPopup.setOutsideTouchable( true );
		m_oMenuPopup.setClippingEnabled( false );
		
		// When the menu key opened the popup, its content takes key focus and another menu press
		// inside it dismisses it; the listener consumes every key.
		if ( m_bMenuKeyDown )
		{
			m_oMenuPopup.getContentView().setFocusableInTouchMode( true );
			m_oMenuPopup.getContentView().setOnKeyListener(
		        new View.OnKeyListener(){
			        @Override
			        public boolean onKey( View v, int keyCode, KeyEvent event ){
			            if( keyCode == KeyEvent.KEYCODE_MENU )
			            {
			            	dismissPopupWindow();
			            	m_bMenuKeyDown = true;
			            	
			            }
		             return true;
		            }
		        } 
			);
		}
		
		m_oMenuPopup.setOnDismissListener( m_oDismissListener );
		// Drops down from the more button, shifted left by the computed offset.
		m_oMenuPopup.showAsDropDown( m_btnTitleMenuMore, -nOffsetX, 0 );
		m_oMenuPopup.update();
		m_btnTitleMenuMore.setSelected( true );
	}
	
	private void showActionBarNewFormPopup()
	{
		LayoutInflater inflater = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	    				
		setActionBarList( 0 );
		
		FileActionBarAdapter adapter = new FileActionBarAdapter( this, m_oActionList );
		 
		View popupView = inflater.inflate( R.layout.fm_actionbar_popup, null );
		ListView listView = (ListView)popupView.findViewById( R.id.fm_more_list );
		listView.setAdapter( adapter );
		listView.setOnItemClickListener( m_oItemClickListener );
		
		int nBGResId;		
		int nPopupWidth = Utils.dipToPixel( this, NEW_FORM_POPUP_WIDTH );

		int 	nOffsetX = m_nFormOffsetX;
		
		int		nPopupHeight = m_oActionList.size() * Utils.dipToPixel( this, 0.5f ) + 
				m_oActionList.size() * Utils.dipToPixel( this, 42.5f ) +
				Utils.dipToPixel( this, 1.5f );
		
		// At the external-SD root of list type 1, and in list types 4 and 5, the offset is fixed
		// at 73 dp in both orientations.
		if ( ( m_nListType == 1 && DeviceConfig.ExternalSD.useExternalSD() && m_strCurPath.equals( getRootPath( m_nStorageType ) ) ) ||
				m_nListType == 5 || m_nListType == 4 )
		{
			nBGResId = R.drawable.popover_bg;
			
			if ( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
			{
				nOffsetX = Utils.dipToPixel( this, 73 );
			}
			else
			{
				nOffsetX = Utils.dipToPixel( this, 73 );				
			}
		}
		else
		{
			nBGResId = R.drawable.popover_bg;
		}

		
		int nResult[] = fitToTheItemWidth( nPopupWidth, nOffsetX );
		nPopupWidth = nResult[0];
		nOffsetX = nResult[1];
		
		m_oMenuPopup = new PopupWindow( popupView, nPopupWidth, nPopupHeight );
		m_oMenuPopup.setBackgroundDrawable( getResources().getDrawable( nBGResId ) );
		m_oMenuPopup.setFocusable( true );		
		m_oMenuPopup.setOutsideTouchable( true );
		m_oMenuPopup.setClippingEnabled( false );
		
		m_oMenuPopup.setOnDismissListener( m_oDismissListener );
		m_oMenuPopup.showAsDropDown( m_btnTitleMenuNew, -nOffsetX, 0 );
		m_oMenuPopup.update();
		m_btnTitleMenuNew.setSelected( true );
	}
	private void openNewForm( int nContentType, String strFilePath, String strTemplate )
	{
		// Rejects negative content types and, for a local folder, a target with no free block.
		if( nContentType < 0 )		
			return;
			
		if ( m_nServiceType == -1 )
		{
			if( FileUtils.getFreeBlock( strFilePath ) == 0 )
			{
				onToastMessage( getString( R.string.fm_err_insufficient_memory ) );			
				return;
			}
		}
		
		String strPath = strFilePath;
		
		String ext = FileUtils.getFileExtension( nContentType, true );
		if( ext == null || ext.length() == 0 )
			return;
		
		Intent intent = new Intent( this, OfficeLauncherActivity.class );
		
		intent.putExtra( "key_content_type", nContentType );
		// The launcher gets a fresh name from FileUtils.decideFileName, with command 2 when a
		// template is given and 1 otherwise. In web storage the sync target is added, and the
		// return at 4116 refreshes the list.
		intent.putExtra( "key_new_file", FileUtils.decideFileName( this, ext, strPath ) );
		
		if( strTemplate != null && strTemplate.length() != 0 )
		{
			intent.putExtra( "INTCMD", 2 );
			intent.putExtra( "key_template_file", strTemplate );
		}
		else
		{
			intent.putExtra( "INTCMD", 1 );
		}
		
		if ( m_nServiceType != -1 )
		{
			intent.putExtra( "key_sync_file_path", m_strCurPath );
			intent.putExtra( "key_sync_target_id", m_strCurFileId );
			intent.putExtra( "key_sync_service_type", m_nServiceType );
			intent.putExtra( "key_sync_storage_id", m_strStorageId );
		}
		
		startActivityForResult( intent, 4116 );
	}
	
	
	
	private void setSortInfo()
	{		
		// Stores the working field and direction under the list type's key; types 1 and 2 share
		// key 31.
		RuntimeConfig setting = RuntimeConfig.getInstance();
		
		switch ( m_nListType )
		{
		case 1:
		case 2:
			setting.setIntPreference( this, 31, m_nSortField );
			setting.setAscending( this, 31, m_nSortField, m_bAscending );
			break;
			
		case 3:
			setting.setIntPreference( this, 32, m_nSortField );
			setting.setAscending( this, 32, m_nSortField, m_bAscending );
			break;
			
		case 4:
			setting.setIntPreference( this, 33, m_nSortField );
			setting.setAscending( this, 33, m_nSortField, m_bAscending );
			break;
			
		case 5:
			setting.setIntPreference( this, 34, m_nSortField );
			setting.setAscending( this, 34, m_nSortField, m_bAscending );
			break;
		}
	}

	private void setSortField( int nField )
	{
		// Switching field loads that field's saved direction instead of keeping the current one.
		m_nSortField = nField;
		m_bAscending = isAscending( nField );
	}
	
	
	private void setAscending( int nField )
	{
		m_bAscending = !m_bAscending;
	}
		
	private int getSortField()
	{		
		// Defaults to field 1, and to 6 for favourites (list type 5); unknown list types return 1.
		int field;
		
		field = 1;
		
		RuntimeConfig setting = RuntimeConfig.getInstance();
		
		switch ( m_nListType )
		{
		case 1:
		case 2:
			field = setting.getIntPreference( this, 31, field );
			break;
			
		case 3:
			field = setting.getIntPreference( this, 32, field );
			break;
			
		case 4:
			field = setting.getIntPreference( this, 33, field );
			break;
			
		case 5:
			field = setting.getIntPreference( this, 34, 6 );
			break;
		}
		
		return field;
	}
	
	private boolean isAscending( int nField )
	{
		// Reads the saved direction for the field under the list type's key; unknown list types
		// return true.
		boolean bAscending = true;
		
		RuntimeConfig setting = RuntimeConfig.getInstance();
		switch ( m_nListType )
		{
		case 1:
		case 2:
			bAscending = setting.isAscending( this, 31, nField );
			break;
			
		case 3:
			bAscending = setting.isAscending( this, 32, nField );
			break;
			
		case 4:
			bAscending = setting.isAscending( this, 33, nField );
			break;
			
		case 5:
			bAscending = setting.isAscending( this, 34, nField );
			break;
		}
		
		return bAscending;
	}
	
	private IntentFilter getSdcardIntentFilter() 
	{
	    // Media broadcasts carry file: URIs, so the filter needs the "file" scheme or none of
	    // these actions would match.
	    IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction( Intent.ACTION_MEDIA_MOUNTED );
	    intentFilter.addAction( Intent.ACTION_MEDIA_SHARED );
	    intentFilter.addAction( Intent.ACTION_MEDIA_UNMOUNTED );
	    intentFilter.addAction( Intent.ACTION_MEDIA_SCANNER_STARTED );
	    intentFilter.addAction( Intent.ACTION_MEDIA_SCANNER_FINISHED );
	    intentFilter.addAction( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );
	    intentFilter.addAction( Intent.ACTION_MEDIA_EJECT );
	    intentFilter.addAction( Intent.ACTION_MEDIA_NOFS );
	    intentFilter.addAction( Intent.ACTION_MEDIA_REMOVED );
	    
	    intentFilter.addDataScheme( "file" );

	    return intentFilter;	    
	}
	
	private void setOperationItemInfo( FileListItem item )
	{
		// Records where the operation's first item lives, for onActivityResult and
		// fileOperationPaste to read later.
		m_nItemServiceType = item.serviceType;
		m_nItemStorageType = item.type;
		m_strItemPath = item.path;
		m_strAccountId = item.accountId;
	}

	@Override
	public void isSdCardAction( String action )
	{
	}
	
	public UnzipProgressHandler unzipProgressHandler;
	private boolean m_bIsMove;
	
	public void fileOperationExtract( FileListItem item, boolean bMove )
	{
		// Shows the zip's entries; the result comes back as 4118.
		Intent intent = new Intent( this, UnzipFileListActivity.class );
		intent.putExtra( "key_zip_file", item.getAbsolutePath() );
		intent.putExtra( "key_zip_move", bMove );
		startActivityForResult( intent, 4118 );
	}

	
	public void unzip( String strFile, String strCharset, boolean bIsMove )
	{		
		// Builds the unzip progress handler wired to unzipCallbackHandler; a null path does
		// nothing.
		if( strFile != null )
		{
			unzipProgressHandler = new UnzipProgressHandler( this, unzipCallbackHandler, strFile, bIsMove, strCharset );
		}
	}	
	
	public Handler unzipCallbackHandler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			// Unzip callbacks: 0 asks for a password, 1 shows the dialog whose id is the error
			// code, 2 toasts a message, 3 refreshes media, and 4 moves to the extracted folder.
			int MSG_TYPE = msg.what;
			
			switch( MSG_TYPE )
			{
			case 0:	
				
				onInputPassword();
				break;
				
			case 1:		
			{
				int error = msg.arg1;
				
				createDialog( error );
			}
			break;
			
			case 2:		
			{
				String strMsg = (String)msg.obj;
				onToastMessage( strMsg );
			}
			break;
			
			case 3:
										
				onUpdateMedia();
				break;
			
			case 4:
			{
				String strPath = (String)msg.obj;					
				moveFolder( strPath );
			}
			break;
			}
		}
	};
	
	public void onInputPassword()
	{
		// The password dialog returns as 4138.
		Intent intent = new Intent( this, FileManagerInputDialog.class );
		intent.putExtra( "key_action_type", 3 );
		startActivityForResult( intent, 4138 );	
	}
	
	public int[] fitToTheItemWidth( int nPopupWidth, int nOffsetX )
	{
		// Measures each label with a throwaway TextView at 17.33 sp. A row's width is the text
		// width plus one pixel per character plus two 4 dp margins, and new-document rows add 1 dp
		// and a 42.67 dp icon.
		TextView tvTemp = new TextView( this );
		if( tvTemp != null )
		{
			tvTemp.setWidth( nPopupWidth );
			tvTemp.setTextSize( TypedValue.COMPLEX_UNIT_SP, 17.33f );
	
			int nItemMargin = Utils.dipToPixel( this, 1 );	
			int nTextMargin = Utils.dipToPixel( this, 4 );
			int nImageWidth = Utils.dipToPixel( this, 42.67f );
			
			int		max_width = 0;
			int		nSize = m_oActionList.size();
				
			for ( int i=0; i<nSize; i++ )
			{
				FileActionBarItem item = m_oActionList.get( i );
	
				int sum = 0;
				
				// new-document items also show an icon
				if ( item.m_nMenuId >= 20 && item.m_nMenuId  <= 26 )
				{
					sum += nItemMargin + nImageWidth;				
				}
					
				sum += (int)tvTemp.getPaint().measureText( item.m_strText );
				sum += item.m_strText.length();
				sum += nTextMargin * 2;
				
				if ( max_width < sum )
					max_width = sum; 
			}
			
			// If the widest row exceeds the popup, the width grows to it and the offset grows by
			// the difference: width 300 px, offset 100 and widest 340 give 340 and 140.
			if ( nPopupWidth < max_width )
			{
				nOffsetX = nOffsetX + max_width - nPopupWidth;
				nPopupWidth = max_width;
			}
		}
		
		return new int[] { nPopupWidth, nOffsetX };
	}
	

	public void onCloseThread()
	{
		// Closes the progress dialog left open by renameWebFile once its worker posts the close
		// action.
		if( m_oWebProgress.isShowing() )
			m_oWebProgress.dismiss();
		
		m_oWebProgress = null;
	}
	
	/**
	 * Does nothing here; the base list logic calls it before search, delete and popup actions on
	 * the types list.
	 */
	public void onTypesListLoadingStop( boolean bStop ){}

		
	// Auto-save test
	private ArrayList<FileListItem> m_fixedFileList;
	/**
	 * Auto-save test state: the list being walked, the current item, the current index, and a flag
	 * set while a launched file is open.
	 */
	private FileListItem item;		
	private int resentOpenFileNumber;
	private boolean mStopAutoTestFlag = false;
	
	public void onAutoSaveTest()
	{
		// Writes a dated header to AutoSaveLOG.txt in the first file's folder, then walks the
		// list. Launching a supported document sets the flag, which stops the loop until the 4226
		// result calls reStartAutoSaveTest.
		m_fixedFileList = m_oFileList;
		FileWriter fw = null;
		
		Calendar localCal = Calendar.getInstance();
		String pathString = m_fixedFileList.get( 0 ).getPath();
		
		try
		{
			fw = new FileWriter(pathString + "/AutoSaveLOG.txt", true);
			// Calendar.MONTH counts from 0, hence the +1; HOUR is on the 12-hour clock.
			fw.append("=============" + localCal.get(Calendar.YEAR) + "-" + ( localCal.get(Calendar.MONTH)+1)+"-"+ localCal.get(Calendar.DAY_OF_MONTH) + " "+
					localCal.get(Calendar.HOUR) + ":" + localCal.get(Calendar.MINUTE) + ":" + localCal.get(Calendar.SECOND) +
					" =============\n");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (fw != null)
			{
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				fw = null;
			}
		}
				
		for(int i=0; i< m_fixedFileList.size(); i++) 
		{
			resentOpenFileNumber = i;
			if (mStopAutoTestFlag == true) break;
			
			item = m_fixedFileList.get( i );						
			onAutoSaveTestThread();
		}
	}
	
	public void reStartAutoSaveTest()
	{
		// Runs only when setting 214 is non-zero. It resumes at resentOpenFileNumber, the index
		// that onAutoSaveTest was checking when it saw the stop flag.
		if (RuntimeConfig.getInstance().getIntPreference( this, 214, 0 ) == 0)
			return;
		
		while ( resentOpenFileNumber < m_fixedFileList.size() && !mStopAutoTestFlag )
		{
			item = m_fixedFileList.get( resentOpenFileNumber );		
			onAutoSaveTestThread();
			resentOpenFileNumber++;
		}
	}
	
	
	public void onAutoSaveTestThread()
	{		
		// Handles local files only. A zip opens extract dialog 100, which reads m_oSelectedItem;
		// txt and pdf files are skipped; supported documents are logged and launched with
		// auto-save extra 4; any other file goes to onUnknownExt.
		if( !item.isFolder && item.type == 1 )
		{
			if ( !item.isFolder && item.ext.equalsIgnoreCase( "zip" ) )
			{
				createDialog( 100 );				
			}
			else if ( item.ext.equalsIgnoreCase( "txt" ) || item.ext.equalsIgnoreCase( "TXT" ) )
			{
				// text files are skipped
			}
			else if ( item.ext.equalsIgnoreCase( "pdf" ) || item.ext.equalsIgnoreCase( "PDF" ) )
			{
				// PDF files are skipped
			}
			else
			{			
				FileWriter fw = null;

				String strPath = item.getAbsolutePath();
				if( item.isSupported() )
				{
					Intent pptintent = new Intent( this, OfficeLauncherActivity.class );
					pptintent.putExtra( "INTCMD", 0 );
					
					int index=strPath.lastIndexOf('/');
			        String pathString= strPath.substring(0, index);
			        String saveString = strPath;
			        saveString = saveString.substring(index, saveString.length());
			        
					try
					{
						fw = new FileWriter(pathString + "/AutoSaveLOG.txt", true);
						fw.append("[AutoSave][" + saveString + "][Open-Start]" + "\n");
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					finally
					{
						if (fw != null)
						{
							try {
								fw.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							fw = null;
						}
					}					
													
					pptintent.putExtra( "key_filename", strPath );
					
					pptintent.putExtra( "key_auto_save_test", 4 );
					// Set before launching, so the walking loop stops until the 4226 result clears
					// it.
					mStopAutoTestFlag = true;
					
					startActivityForResult( pptintent, 4226 );
					RecentFileManager manager = RecentFileManager.getInstance();
					manager.InsertFileInfoToDB( this, strPath );
				}
				else
					onUnknownExt( strPath );
			}
		}
	}
	
	private void deleteCountInfo( File deleteFile )
	{
		// Recursively counts the files under a folder. Each file adds to the total, and a visible
		// file with a supported extension also adds to the supported count. A null from list, for
		// example on an unreadable folder, adds nothing.
		String[] dir_files = deleteFile.list( );
		
		if ( dir_files != null )
		{
			for ( int i=0; i<dir_files.length; i++ )
			{
				File sourceSubFile = new File( deleteFile, dir_files[i] );
				
				if ( sourceSubFile.isDirectory() )
				{
					deleteCountInfo( sourceSubFile );
				}
				else
				{
					m_nTotalDeleteCount++;
					
					String fileNameExt = "";			
					
					String strName = sourceSubFile.getName();
					// The text after the last dot: "report.final.docx" gives "docx", and "README"
					// gives "".
					int delimiter_idx = strName.lastIndexOf( "." );
					
					if ( delimiter_idx != -1 )
						fileNameExt = strName.substring( delimiter_idx + 1 );
					
					if ( sourceSubFile.isHidden() == false )
					{
						if ( FileUtils.isSupported( fileNameExt ) )
							m_nSupportDeleteCount++;									
					}			
				}
			}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bShiftPressed = false;		

		// bShiftPressed is true when the Ctrl meta state is on.
		if( ( event.getMetaState() & KeyEvent.META_CTRL_ON ) == KeyEvent.META_CTRL_ON )
			bShiftPressed = true;
		
		switch ( keyCode )
		{
		case KeyEvent.KEYCODE_DPAD_UP:
			
			if ( bShiftPressed )
			{
				// Ctrl+Up moves focus to the more button unless the list is type 1 at its root.
				if ( m_nListType != 1 || ( m_nListType == 1 && !m_strCurPath.equals( getRootPath( m_nStorageType ) ) ) )
				{
					m_btnTitleMenuMore.requestFocus();
				}				
			}
			break;
			
		case KeyEvent.KEYCODE_MENU:
			
			// A long press on menu opens search in the current folder, after stopping any
			// types-list loading.
			if ( event.isLongPress() )
			{
				if ( m_nListType == 4 )					
					onTypesListLoadingStop( true );			
				
				fileOperationSearch( 0, "" );
			}
			break;
		}
		
		return super.onKeyDown( keyCode, event );
	}
	
	protected void lockScreenOrientation()
	{
		// Locks to the sensor variant of the current orientation; onResume releases the lock 200
		// ms after the activity comes back.
		if ( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT ); 
		else
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ); 
	}

	/**
	 * Posted by onMoveStorage, so finish runs on a later handler turn after the result has been
	 * set.
	 */
	private Runnable m_runFinish = new Runnable()
	{
		@Override
		public void run()
		{
			finish();
		}
	};

	/**
	 * Runs however the popup closes, clearing the popup reference and the selected state of the
	 * title and the new and more buttons.
	 */
	private PopupWindow.OnDismissListener	m_oDismissListener = new PopupWindow.OnDismissListener()
	{
		@Override
		public void onDismiss()
		{
			m_oMenuPopup = null;
			m_tvTitle.setSelected( false );
			m_btnTitleMenuNew.setSelected( false );
			m_btnTitleMenuMore.setSelected( false );
		}
	};
	
	private AdapterView.OnItemClickListener	m_oItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick( AdapterView<?> arg0, View view, int position, long id )
		{
			dismissPopupWindow();
			
			if ( m_nListType == 4 )					
				onTypesListLoadingStop( true );
			
			FileActionBarItem tempItem = m_oActionList.get( position );
				
			RuntimeConfig config = RuntimeConfig.getInstance();
			// Target folder for a new document: the current folder in list types 1 and 2, or the
			// external storage directory at the local root. Other list types use setting 15, or
			// the external storage directory when it is unset.
			String strTargetPath = config.getStringPreference( OfficeFileBaseActivity.this, 15, null );
			
			if ( m_nListType == 1 || m_nListType == 2 )
			{
				strTargetPath = m_strCurPath; 
				
				if ( m_nStorageType == 1 && m_strCurPath.equals( getRootPath( m_nStorageType ) ) )
					strTargetPath = Environment.getExternalStorageDirectory().toString();
			}
			else if ( strTargetPath == null )
				strTargetPath = Environment.getExternalStorageDirectory().toString();
			
			switch( tempItem.m_nMenuId ){
			
			case 1:		onNewFolder();								break;
			case 3:		onManageFile();								break;
			case 4:		onUpload();									break;
			case 5:		onRefresh();								break;
			case 6:		onSortBy();									break;
			case 7:		onHelp();									break;
			case 8:		onSetting();								break;
			case 9:		m_oFileDialog = new FileManagerDialog( OfficeFileBaseActivity.this, null );  m_oFileDialog.selvasSyncDlg();		break;
			case 10:	onSyncCancel();								break;

			case 20:			
			case 21:			
			case 22:			
			case 23:			
			case 24:			
			case 25:			
			case 26:			
				
				// Menu ids map to content types: 20→1, 21→4, 22→3, 23→6, 24→2, 25→5, 26→8. Types 4
				// to 6 open the template picker first, whose result returns as 4156.
				int nContentType = 1;
				
				if ( tempItem.m_nMenuId == 20 )
					nContentType = 1;		
				else if ( tempItem.m_nMenuId == 21 )
					nContentType = 4;	
				else if ( tempItem.m_nMenuId == 22 )
					nContentType = 3;	
				else if ( tempItem.m_nMenuId == 23 )
					nContentType = 6;			
				else if ( tempItem.m_nMenuId == 24 )
					nContentType = 2;			
				else if ( tempItem.m_nMenuId == 25 )
					nContentType = 5;			
				else if ( tempItem.m_nMenuId == 26 )
					nContentType = 8;	
				
				switch( nContentType )
				{
					case 4:
					case 5:
					case 6:
						Intent intent = new Intent( OfficeFileBaseActivity.this, TemplateListActivity.class );
						intent.putExtra( "key_content_type", nContentType );
						intent.putExtra( "key_current_file", strTargetPath );
						startActivityForResult( intent, 4156 );
						break;
						
					default:
						openNewForm( nContentType, strTargetPath, null );
						break;
				}	
				break;
			
			// Storage items pass their menu id, user id and service type to onMoveStorage, which
			// finishes the activity.
			case 61:
			case 62:
			case 63:
			case 64:
			case 65:
				
				onMoveStorage( tempItem.m_nMenuId, tempItem.m_strUserId, tempItem.m_nServiceType );
				break;
				
			case 100:
				onAutoSaveTest();
				break;
			}
		}
	};
	
}
