/*
 * Lets the user pick a destination folder or a file for copy (11), move (12), save (13), upload
 * (14), download (15), start folder (16) and broadcast (17), across local SD card roots and web
 * storage accounts. onCreate reads the intent extras to set the mode, list filter, storage type
 * and start path, then sets up the title, info line and title-bar buttons for that mode. The
 * choice goes back to the caller through setResult and finish. Tapping the title opens a popup of
 * other SD cards and accounts; picking one calls onMoveStorage, which switches storage and reloads
 * the list. New web folders are created on a worker thread that posts its outcome to
 * m_oWebHandler, and upload mode keeps m_nUploadSize within a sync size cap.
 */
package com.privenex.polarisoffice5.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileListFilter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.polarisoffice5.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements SdCardListener so that the SdCardEvent receiver registered in onCreate can report
 * media mount and unmount through isSdCardAction.
 */
public class FileSelectActivity extends FileBaseActivity implements SdCardListener {
	
	/**
	 * Success value put in msg.arg1 of FMACTION_WEB_STORAGE_CLOSE messages; any other arg1 is
	 * treated as a web storage error code.
	 */
	static final int	FMACTION_NONE					= 0;
	
	/**
	 * Matched only against msg.what, where it makes ActionHandler call createWebFolder, so sharing
	 * the value 0 with FMACTION_NONE (an arg1 value) causes no clash.
	 */
	static final int	FMACTION_WEB_STORAGE_CREATE		= 0;
	/**
	 * msg.what posted by the createWebFolder worker thread once the remote call returns or throws.
	 */
	static final int	FMACTION_WEB_STORAGE_CLOSE		= 99;
	
	/**
	 * Header block that is made clickable to open the storage popup, and that the popup is
	 * anchored under.
	 */
	private LinearLayout m_layoutTextTitle;
	
	// custom component
	public final float MOVE_POPUP_MIN_WIDTH			= 169.f;
	/**
	 * Widths in dp; onOrientationChanged turns the minimum and the width for the current
	 * orientation into the pixel bounds m_nMoveWidthMin and m_nMoveWidthMax.
	 */
	public final float MOVE_POPUP_MAX_WIDTH_PORT	= 240.f;
	public final float MOVE_POPUP_MAX_WIDTH_LAND	= 362.f;
	
	/**
	 * Non-null only while the storage popup is showing; both the dismiss listener and
	 * dismissPopupWindow set it back to null.
	 */
	public PopupWindow 				m_oMenuPopup 	= null;
	/**
	 * Rebuilt by setActionBarList each time the popup opens; the item click listener indexes it by
	 * list position.
	 */
	public ArrayList<FileActionBarItem>	m_oActionList;

	// variable
	public int m_nMoveWidthMin			= 0;
	/**
	 * Pixel bounds for the popup width, recomputed on each orientation change.
	 */
	public int m_nMoveWidthMax			= 0;
	/**
	 * Row count above which the popup switches to screen height: 10 in portrait, 6 or 7 in
	 * landscape.
	 */
	public int m_nMaxItem				= 0;

	// external SD Card
	public SdCardEvent m_oReceiver		= null;
	
	// file path to be broadcasted
	private String m_strBroadcastFilePath = null;
	
	/**
	 * Folder the picker was opened on; in move mode the Move button is enabled only once the
	 * current path differs from it.
	 */
	private String m_strOriginPath 		= null;
	/**
	 * File being acted on, read for any non-zero mode; if it is gone after an unmount, the picker
	 * closes.
	 */
	private String m_strOriginFile		= null;
	/**
	 * Service type the caller came from, -1 when the extra is absent. It picks the starting
	 * storage, enables the sync size checks (value 0), lets setInternalMode turn a copy into
	 * upload or download, and filters the copy-mode popup.
	 */
	private int m_nOriginServiceType	= -1;
	
	// temp selected list
	public FileSelectedList m_oTmpSelectedList = null;
	
	// file dialog
	public FileManagerDialog m_oFileDialog	= null;
	/**
	 * Filled by getStorage with 25 preference strings in "cloud:nickname" form, some of which may
	 * be null.
	 */
	private ArrayList<String> m_oStorageItem	= null;
	/**
	 * Bare folder name kept between onConfirmCreateFolder and the worker thread in
	 * createWebFolder, which reads it.
	 */
	private String m_strNewName 			= null;
	
	/**
	 * Number of items passed in key_file_count, shown in the copy and move confirmation messages.
	 */
	private int m_nItemCount				= 0;
	
	/**
	 * Clears the running upload total; the field initializer also sets it to 0.
	 */
	public FileSelectActivity()
	{	
		// web storage
		m_nUploadSize 		= 0;
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Fields used below, such as m_oSlidingMenu, m_tvTitle and m_oSDCardList, belong to
		// FileBaseActivity.
		super.onCreate(savedInstanceState);

		m_oSlidingMenu.setSlidingEnabled(false);
		
		// external SD Card
		m_oReceiver = new SdCardEvent();
		m_oReceiver.setSdListener(this);
		// Paired with the unregisterReceiver call in onDestroy. Registration happens before any
		// early finish below, so the two calls always match.
		registerReceiver(m_oReceiver, getSdcardIntentFilter());
		
		m_layoutTextTitle = (LinearLayout)findViewById(R.id.cm_title_layout_text);
		
		// set internal mode
		Intent intent = getIntent();
		Bundle extra = intent.getExtras();
		
		// Mode and count come from the extras, defaulting to 0. Without extras the mode is 0 as
		// well, and 0 is not handled by the mode switch below, so that switch finishes the
		// activity.
		if(extra != null)
		{
			m_nInternalMode = extra.getInt("key_interanl_mode", 0);
			m_nItemCount = extra.getInt("key_file_count", 0);
		}
		else
		{
			m_nInternalMode = 0;
			
			// check mime type
	    	String strMimeType = intent.getType();
	    	if(strMimeType != null)
	    	{
	    		if(strMimeType.compareToIgnoreCase("image/*") == 0 )
	    		{
	    			m_nFilterType = 2;
	    			m_oFileFilter = new FileListFilter( this, m_nFilterType );
	    		}
	    	}
		}
		
		// move
		if(m_nInternalMode != 0)
			m_strOriginFile = intent.getStringExtra("key_current_file");
		
		// web storage mode
		m_nOriginServiceType = intent.getIntExtra("key_service_type", -1);
		String strNickName = null;
		// Download (15) and upload (14) pick on the device: they leave the storage type as the base class set it.
		if(m_nInternalMode != 15 && m_nInternalMode != 14)
		{
			// A web origin uses storage type 2 with the account found below; otherwise local
			// storage type 1 with empty credentials.
			if(m_nOriginServiceType != -1)
			{
				String strAccountId = intent.getStringExtra( "key_account_id" );

				ArrayList<WebAccountListItem> oAccountList = null;
				String strAuthToken1 = null, strAuthToken2 = null;
				WebAccountManager webAccountMgr = WebAccountManager.getInstance(this);
				
				oAccountList = webAccountMgr.getWebAccountList( WebStorageAPI.WSConfigDataList.get(m_nOriginServiceType).WSName);
				// Keeps the last account whose name and service type both match. If none matches,
				// the nickname and both tokens stay null and are passed on as null.
				for ( int i=0; i<oAccountList.size(); i++)
				{
					if( oAccountList.get(i).name.equals(strAccountId) &&
						oAccountList.get(i).serviceType == m_nOriginServiceType )
					{			
						strNickName = oAccountList.get(i).nickName;
						strAuthToken1 = oAccountList.get(i).authToken1;
						strAuthToken2 = oAccountList.get(i).authToken2;
					}
				}
				
				setStorageType(2, strAccountId, strAuthToken1, strAuthToken2, m_nOriginServiceType);	
				setCurFileId( intent.getStringExtra( "key_file_id" ) );
			}
			else
				setStorageType(1, "", "", "", m_nOriginServiceType);
		}
		
		// set path
		String strPath = intent.getStringExtra("key_current_folder");
		m_strOriginPath = strPath;
		
		// Storage type 2 marks the start path as a web path; any other value, including the
		// default 1, treats it as local.
		int nStorageType = intent.getIntExtra("key_storage_type", 1);
		boolean isLocal = true;
		if(nStorageType == 2)
			isLocal = false;
		
		// An empty or missing path falls back to preference 15, and if that is unset, to the local
		// root from getRootPath(1).
		if(strPath == null || strPath.length() == 0)
		{
			// preference 에서 설정
			RuntimeConfig runtimeConfig	= RuntimeConfig.getInstance();
			strPath = runtimeConfig.getStringPreference(this, 15, null);
			if(strPath == null)
				strPath =  getRootPath( 1 );	
		}
		
		setCurPath( strPath, isLocal );
		// choose mode
		switch(m_nInternalMode)
		{
		case 11:	// copy
		case 12:	// move
		case 13:	// save
		case 15:	// download
		case 16:	// start folder
			m_nFilterType = 1;
			m_oFileFilter = null;
			break;
		case 17:	// broadcast
			m_nFilterType = 1;
			m_oFileFilter	= new FileListFilter( this, 4 );
			m_strBroadcastFilePath = intent.getStringExtra("key_broadcast_file_path");
			break;
		case 14:	// upload
			setSelectMode( 2 );
			break;
		default:
			finish();
			return;
		}
		
		// set internal mode
		switch( m_nInternalMode )
		{
		case 11:
			m_nInfoId = R.string.po_info_copy;
			m_nButtonId = R.string.cm_btn_copy;
			break;
		case 12:
			m_nButtonId = R.string.cm_btn_move;
			m_nInfoId = R.string.po_info_move;
			break;
		case 13:
			m_nButtonId = R.string.cm_btn_select;
			m_nInfoId = R.string.po_info_save;
			break;
		case 14:
			m_nButtonId = R.string.cm_btn_upload;
			break;
		case 15:
			m_nButtonId = R.string.cm_btn_download;
			m_nInfoId = R.string.po_info_download;
			break;
		case 16:
			m_nInfoId = R.string.po_info_start_folder;
			break;
		case 17:
			m_nInfoId = R.string.po_info_broadcast;
			break;
		default:
			break;
		}

		m_tvTitle.setVisibility(View.VISIBLE);
		
		// For local storage, an empty path or "/" shows the first SD card name (this needs a
		// non-empty card list). Otherwise the title is the first card whose path is a prefix of
		// strPath, and with no match the title text is not changed here.
		if (m_nServiceType == -1)
		{
			if (strPath == null || strPath.length() <= 0 || strPath.equals("/") )
				m_tvTitle.setText(m_oSDCardList.get(0).name);
			else
			{
				for (int i = 0; i < m_oSDCardList.size(); i++)
				{
					if( strPath.startsWith(m_oSDCardList.get(i).path) )
					{
						m_tvTitle.setText(m_oSDCardList.get(i).name);
						break;
					}
				}
			}
		}
		else
			m_tvTitle.setText(strNickName);
		
		// external storage
		ArrayList<WebAccountListItem> oWebAccountList = WebAccountManager.getInstance(this).getWebAccountList();
		// The title is made clickable only when the popup would have another destination. Each
		// condition reads as a || (b && c), because && binds tighter than ||. For example, copy
		// from local storage needs a second SD card or at least one web account.
		switch(m_nInternalMode)
		{
		// select mode
		case 11: 
			if(m_nServiceType == -1)
			{
				if(m_oSDCardList.size()>1 || oWebAccountList != null && oWebAccountList.size() > 0 )
				{
					m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
					m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
				}
			}
			else
			{
				if(m_oSDCardList.size() > 0)
				{
					m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
					m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
				}
			}
			
			break;
		// These modes offer only SD cards, so the title is clickable only when local and more than
		// one card exists.
		case 12:
		case 15:
		case 16:
			if(m_nServiceType == -1 )
			{
				if (m_oSDCardList.size() > 1) {
					m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
					m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
				}
			}
			
			break;
		// From web storage, save also lists other accounts, so it needs any SD card or more than
		// one account.
		case 13:
			if(m_nServiceType == -1 )
			{
				if(m_oSDCardList.size()>1 || oWebAccountList != null && oWebAccountList.size() > 0 )
				{
					m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
					m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
				}
			}
			else
			{
				if(m_oSDCardList.size() > 0 || oWebAccountList != null && oWebAccountList.size() > 1)
				{
					m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
					m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
				}
			}
	
			break;
		// With cloud broadcast enabled, the rules match save mode; otherwise only local storage
		// with several cards makes the title clickable.
		case 17:
			if(CMModelDefine.B.USE_CLOUD_BROADCAST())
			{
				if(m_nServiceType == -1 )
				{
					if(m_oSDCardList.size()>1 || oWebAccountList != null && oWebAccountList.size() > 0 )
					{
						m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
						m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
					}
				}
				else
				{
					if(m_oSDCardList.size() > 0 || oWebAccountList != null && oWebAccountList.size() > 1)
					{
						m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
						m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
					}
				}	
			}
			else
			{
				if (m_nServiceType == -1)
				{
					if (m_oSDCardList.size() > 1) {
						m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
						m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
					}
				}			
			}
			
			break;
		default:
			break;
		}
		
		// hide sync path
		switch(m_nInternalMode)
		{
		// In copy mode the sync folder is hidden unless the current path already lies inside the
		// sync path.
		case 11:
			if( WebStorageAPI.useSyncFolder(this) )
			{
				if( !m_strCurPath.startsWith(WebStorageAPI.WSSyncData.syncPath))
					setShowSyncPath(false);
			}
			break;
		// Upload and download from origin service type 0 hide the sync folder when sync is in use.
		case 14:
		case 15:
			if( WebStorageAPI.useSyncFolder(this) 
				&& m_nOriginServiceType == 0 )
			{
				setShowSyncPath(false);
			}
			break;
		default:
			break;
		}
		
		// selvas's sync folder
		if(DeviceConfig.Selvas.useSelvas() && m_nStorageType == 1 )
			startSyncThread();
		
		// layout
		m_layoutTitleBar.setVisibility(View.VISIBLE);
		
		// Label size is fitted before the text is set. The button is visible only in upload mode;
		// other modes act through the title menu buttons handled in onButtonClick.
		if(m_nButtonId > 0)
		{
			setButtonTextSize();
			m_btnTitle.setText(m_nButtonId);
			m_btnTitle.setVisibility(m_nInternalMode == 14 ? View.VISIBLE : View.GONE);
			m_btnTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onButtonClick(v);
				}
			});
		}
		
		// Only modes with an info string show the info strip and fill it through setInfoText.
		if(m_nInfoId > 0)
		{
			m_layoutInfo.setVisibility(View.VISIBLE);
			setInfoText();
		}
		
		m_nLocaleCode = Utils.getCurrentLocaleType(this.getResources());
		// Applies title sizes and computes the popup bounds and row limit that
		// showActionBarMovePopup relies on.
		onOrientationChanged();
		
		// Hides both path bars of the base layout for this picker.
		setShowFolderPath(false);
		setShowSelectFolderPath(false);
	}
	
	@Override
	protected void onDestroy()
	{
		// Non-null whenever onCreate ran, since the receiver is created before any early finish.
		if(m_oReceiver != null)
			unregisterReceiver(m_oReceiver);
		
		super.onDestroy();
	}
	
	@Override
	public void onResume()
	{
		// Reloads the list on every resume, so changes made while paused show up, before the base
		// resume runs.
		onUpdateList();
				
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// While isUpdatable is false, every key is consumed (true is returned) and nothing
		// happens. Back closes the picker without a result set here, and Search is swallowed.
		boolean bRet = true;
		
		if( isUpdatable() )
		{
			switch(keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			case KeyEvent.KEYCODE_SEARCH:
				break;
			default:
				bRet = super.onKeyUp(keyCode, event);
			}
		}
		
		return bRet;
	};
	
	@Override
	public void onCancelCloudConnection()
	{
		// Cancelling a cloud connection closes the picker.
		finish();
	}
	
	// web storage sync
	// sync를 이용하면서 최대 업로드 가능한 사이즈를 넘었을 때 true 반환
	private boolean checkItemSize(FileListItem item, boolean isSelect)
	{
		// Per-file sync cap check for upload from origin service type 0. Selecting adds the file
		// size unless the new total would exceed syncMaxSize MB; deselecting subtracts it. True
		// means reject, and then m_nUploadSize is left unchanged.
		boolean bRet = false;
		
		if( WebStorageAPI.useSyncFolder(this) && m_nOriginServiceType == 0 )
		{
			if( isSelect )
			{
				// With syncMaxSize 10 the cap is 10*1024*1024 = 10485760 bytes, so 9 MB already
				// selected plus a 2 MB file gives 11 MB, over the cap: toast and reject.
				long lMaxSize = WebStorageAPI.WSSyncData.syncMaxSize*1024*1024;
				if( (m_nUploadSize + item.size) > lMaxSize)
				{
					onToastMessage( String.format(getString(R.string.po_msg_sync_upload_max),WebStorageAPI.WSSyncData.syncMaxSize) );

					bRet = true;
				}
				else
					m_nUploadSize = m_nUploadSize + item.size;
			}
			else
				m_nUploadSize = m_nUploadSize - item.size;	
		}
		
		return bRet;
	}
	
	/**
	 * Whole-list variant used for items of type 5. Selecting sums every non-folder entry of
	 * m_oFileList and rejects as soon as the running sum passes the cap; deselecting resets the
	 * total to 0.
	 */
	private boolean checkItemSize(boolean isSelect)
	{
		boolean bRet = false;
		
		if( WebStorageAPI.useSyncFolder(this) && m_nOriginServiceType == 0 )
		{
			if( isSelect )
			{
				long lMaxSize = WebStorageAPI.WSSyncData.syncMaxSize*1024*1024;
				long lSumSize = 0;
				for( int i = 0; i < m_oFileList.size(); i++)
				{
					FileListItem item = m_oFileList.get(i);
					
					if(item.isFolder)
						continue;
					
					lSumSize += item.size;
					
					// Returns on the first overflow without storing the partial sum, so
					// m_nUploadSize keeps its earlier value.
					if( lSumSize > lMaxSize)
					{
						onToastMessage( String.format(getString(R.string.po_msg_sync_upload_max),WebStorageAPI.WSSyncData.syncMaxSize) );
	
						return true;
					}
				}
				
				// Replaces, rather than adds to, the total, since every file in the list is
				// counted.
				m_nUploadSize = lSumSize;
			}
			else
				m_nUploadSize = 0;
		}
		
		return bRet;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Remembers the tapped row and its pixel offset for the current depth, so the list can
		// restore its scroll position when the user comes back.
		m_oMapItemIdx.put(m_nCurDepth ,position);
		m_oMapItemTop.put(m_nCurDepth, v.getTop());
		
		// A missing item becomes an empty-named non-folder placeholder, which takes the file
		// branch below and ends the picker with RESULT_OK.
		FileListItem item = getFileItem( position );
		if( item == null )
		{
			item = new FileListItem();
			item.isFolder = false;
			item.type = m_nStorageType;
			item.name = new String("");
		}

		// Tapping a file ends the picker at once. Only broadcast mode attaches data; every other
		// mode returns an empty result intent.
		if(item.isFolder == false)
		{
			String strPath = item.getAbsolutePath();
			
			Intent intent = new Intent();
			
			switch(m_nInternalMode)
			{
			case 17:
				// The file that is already being broadcast cannot be chosen again; the tap only
				// shows a toast.
				if( item.getAbsolutePath().equals(m_strBroadcastFilePath) ) {
					onToastMessage(getString(R.string.po_already_open));
					return;
				}
				// A web file (type 2) is handed to FileSyncActivity with request 4116;
				// onActivityResult passes its result to the caller and finishes.
				if(item.type == 2)
				{
					Intent intent3 = new Intent(this, FileSyncActivity.class);
					intent3.putExtra("key_sync_current_file", item.getAbsolutePath());
					intent3.putExtra("key_sync_file_path", item.path);
					intent3.putExtra("key_sync_target_id", item.parentFileId);
					intent3.putExtra("key_sync_file_id", item.fileId);
					intent3.putExtra("key_sync_service_type", item.serviceType);
					intent3.putExtra("key_sync_storage_id", item.accountId);
					intent3.putExtra("key_sync_updatetime", item.updateTime);
					intent3.putExtra("key_contentsrc", item.contentSrc);
					
					intent3.putExtra("key_interanl_mode", 17);
					startActivityForResult(intent3, 4116);
					
					return;
				}
				intent.putExtra("key_broadcast_file_path", strPath);
				break;
			default:
				break;
			}
			
			setResult(RESULT_OK, intent);
			
			finish();
			return;
		}
		else
		{
			// Entering an SD card root puts that card's name in the title.
			if(item.isSDCard)
			{
				for(int i = 0; i < m_oSDCardList.size(); i++)
				{
					if( item.name.equals( m_oSDCardList.get(i).name ))
					{
						m_tvTitle.setText(m_oSDCardList.get(i).name);
						break;
					}
				}
			}
			
			// web storage mode
			if(m_nInternalMode == 14)
			{
				// Every item here is a folder, so the upload total reset below runs whenever the
				// type 5 check passes. A rejected type 5 check ignores the tap.
				if(item.type == 5 && checkItemSize(!item.isSelect))
					return;
                // 처리에 따라 m_nUploadSize를 초기화 한다. 
				if(item.isFolder)
					m_nUploadSize = 0;
			}
			
			// Folder navigation itself is left to the base class.
			super.onListItemClick(l, v, position, id);
		}
	}
	
	@Override
	public void onListItemSelect(int position, boolean isSelected)
	{
		// In upload mode a selection that would exceed the sync cap is undone in the adapter and
		// redrawn. It returns before the base handler sees it.
		FileListItem item = getFileItem( position );
		
		// web storage mode
		if(m_nInternalMode == 14)
		{
			if(item.type == 5)
			{
				// 처리에 따라 m_nUploadSize를 초기화 한다.
				if( checkItemSize(isSelected) )
				{
					m_oFileAdapter.setSelect( item, false );
					m_oFileAdapter.notifyDataSetChanged();
					return;
				}
			}
			else
			{
				if( checkItemSize(item, isSelected) )
				{
					m_oFileAdapter.setSelect( item, false );
					m_oFileAdapter.notifyDataSetChanged();
					return;
				}
			}
		}

		super.onListItemSelect(position,isSelected);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Saves the first visible row and its offset before the menu opens, the same way
		// onListItemClick does.
		View v = m_lvFileList.getChildAt(0);
		if(v != null)
		{
			FileListItem oTopItem = (FileListItem) v.getTag( R.integer.tag_file_item );
			m_oMapItemIdx.put( m_nCurDepth, m_oFileAdapter.getPosition(oTopItem) );
			m_oMapItemTop.put( m_nCurDepth, v.getTop() );
		}

		super.onPrepareOptionsMenu(menu);
		
		// Clears whatever the base class added, so only upload mode shows items (select all and
		// deselect all from setMenuItems) and other modes show an empty menu.
		menu.clear();
		switch(m_nInternalMode)
		{
		case 14:
			setMenuItems(menu);
			break;
		default:
			break;
		}
		
		return true;
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean bRet = true;
		
		switch(item.getItemId())
		{
		// Ids 91 and 92 match the items that setMenuItems adds.
		case 1:		// new folder
			onNewFolder();
			break;
		case 91:	// select all
			setAllSelected(true);
			break;
		case 92:	// deselect all
			setAllSelected(false);
			break;
		default:
			bRet = super.onOptionsItemSelected(item);
		}
		
		return bRet;
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode)
		{
		// Result of the FileSyncActivity started for a web broadcast file. Its data is forwarded
		// only on RESULT_OK, but the picker closes either way.
		case 4116:
			if(resultCode == Activity.RESULT_OK)
			{
				setResult(Activity.RESULT_OK, data);
			}
			
			finish();
			break;
		case 4136:
			// Request 4136 only triggers a refresh on RESULT_OK.
			if(resultCode == Activity.RESULT_OK)
				onUpdateList();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onButtonClick( View v )
	{
		// Acts only while Utils reports buttons enabled, and marks them disabled before any action
		// runs.
		if(Utils.isButtonEnable())
		{
			Utils.setButtonDisable();
			
			Intent intent = new Intent();
			
			switch(v.getId())
			{
			case R.id.title_menu_new_folder:
				onNewFolder();
				break;
			// setInternalMode may first turn a copy or move into upload (14) or download (15) when
			// the current storage differs from the origin; setPutData then returns the matching
			// extras.
			case R.id.title_menu_copy:
			case R.id.title_menu_move:
				setInternalMode();
				setPutData();
				break;
			case R.id.title_menu_setting:
				// Start-folder mode returns the current path.
				intent.putExtra("key_new_folder", m_strCurPath);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.title_menu_ok:
				{
					// Returns the current folder together with the service, account and folder id
					// of the storage being shown.
					intent.putExtra("key_sync_file_path", m_strCurPath);
					intent.putExtra("key_sync_service_type", m_nServiceType);
					intent.putExtra("key_sync_storage_id", m_strStorageId);
					intent.putExtra("key_sync_target_id", m_strCurFileId);
					intent.putExtra("key_new_folder", m_strCurPath);
					setResult(RESULT_OK, intent);
					
					finish();
				}
				break;
			case R.id.cm_title_button:
				// Folder modes return the current path. Upload returns the absolute paths of the
				// selected files, and an empty selection ends with RESULT_CANCELED instead.
				switch(m_nInternalMode)
				{
				case 11:
				case 12:
				case 13:	
				case 15:
					intent.putExtra("key_new_folder", m_strCurPath);
					break;
				case 14:
					{
						if(m_oSelectedList == null || m_oSelectedList.size() == 0)
						{
							setResult(RESULT_CANCELED, intent);
							finish();
							return;
						}
					
						ArrayList<String> oFileList = new ArrayList<String>();
						for(int i = 0; i < m_oSelectedList.size(); i++)
							oFileList.add(m_oSelectedList.get(i).getAbsolutePath());
						intent.putStringArrayListExtra("key_select_files", oFileList);
					}
					break;
				default:
					break;
				}
				
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				super.onButtonClick( v );
				break;
			}
		}
	}
	
	@Override
	public void onLocaleChanged(int nLocale)
	{
		// Re-applies every localized text: button label and size, info line, and an open file
		// dialog, which is shown again so it picks up the new strings.
		m_nLocaleCode = nLocale;
		
		if(m_nButtonId > 0)
		{
			setButtonTextSize();
			m_btnTitle.setText(m_nButtonId);
		}
		
		if(m_nInfoId > 0)
			setInfoText();
		
		if(m_oFileDialog != null && m_oFileDialog.isShowing())
			m_oFileDialog.onShow();
	}
	
	@Override
	public void onOrientationChanged()
	{
		// Title text is 18dp for local storage and 15dp for web, the same sizes onMoveStorage and
		// the popup's measuring view use.
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);

		if(m_nStorageType == 1) {
			m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		} else {
			m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		}

		LinearLayout.LayoutParams layoutParamTitleText = (LinearLayout.LayoutParams)m_tvTitle.getLayoutParams();
		layoutParamTitleText.leftMargin = (int) Utils.dipToPx(this, 13);
		layoutParamTitleText.rightMargin = (int) Utils.dipToPx(this, 5);
		m_tvTitle.setLayoutParams(layoutParamTitleText);

		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
		// Portrait uses a 48dp title bar and allows 10 popup rows.
		if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			layoutParam.height = Utils.dipToPixel(this, 48);
			m_layoutTitle.setLayoutParams(layoutParam);
			m_btnTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,(float)17.33);
			m_nMoveWidthMin = Utils.dipToPixel(this, MOVE_POPUP_MIN_WIDTH);
			m_nMoveWidthMax = Utils.dipToPixel(this, MOVE_POPUP_MAX_WIDTH_PORT);
			m_nMaxItem = 10;
		}
		else
		{
			layoutParam.height = Utils.dipToPixel(this, 40);
			m_layoutTitle.setLayoutParams(layoutParam);
			m_btnTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			m_nMoveWidthMin = Utils.dipToPixel(this, MOVE_POPUP_MIN_WIDTH);
			m_nMoveWidthMax = Utils.dipToPixel(this, MOVE_POPUP_MAX_WIDTH_LAND);
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Uses the shorter screen side, so a 720x1280 display gives 720, above 500, and allows
			// 7 rows; 480x800 gives 480 and allows 6.
			int nWidth = metrics.heightPixels <= metrics.widthPixels ? metrics.heightPixels : metrics.widthPixels;
			// larger screens show one more item
			if(nWidth > 500)
				m_nMaxItem = 7;
			else
				m_nMaxItem = 6;
		}
		
		// Runs after the fixed sp sizes above, so a label too wide for the button still ends up
		// shrunk.
		setButtonTextSize();
	}
	
	@Override
	public void showSelectedMenu(boolean isShow)
	{
		// Ignores isShow and keeps the bottom button bar hidden, since this picker acts through
		// the title bar.
		m_layoutButton.setVisibility(View.GONE);
	}
	
	@Override
	public void setButtonState()
	{
		// Without an SD card, local storage disables the title button; in a select mode an empty
		// selection also disables it.
		if(FileUtils.isSdcard() == false && isLocalStorage())
			m_btnTitle.setEnabled(false);
		else
		{
			m_btnTitle.setEnabled(true);
			
			if( getSelectMode() != 0 )
			{
				if( m_oSelectedList != null )
				{
					if(m_oSelectedList.size() == 0 )
						m_btnTitle.setEnabled(false);
				}
			}
		}
		
		// For local storage sitting at the path from getRootPath, every title menu button is
		// hidden and the title button disabled, so no action can target that root path itself.
		if (DeviceConfig.ExternalSD.useExternalSD() && m_strCurPath.equals( getRootPath( m_nStorageType ) ) && m_nServiceType == -1 )
		{
			m_btnTitleMenuNewFolder.setVisibility(View.GONE);
			m_btnTitleMenuCopy.setVisibility(View.GONE);
			m_btnTitleMenuMove.setVisibility(View.GONE);
			m_btnTitleMenuSetting.setVisibility(View.GONE);
			m_btnTitleMenuSave.setVisibility(View.GONE);
			if (m_btnTitle.isEnabled()) {
				m_btnTitle.setEnabled(false);
			}
					
		}
		else
		{
			switch(m_nInternalMode)
			{
			case 11:
				m_btnTitleMenuNewFolder.setVisibility(View.VISIBLE);
				m_btnTitleMenuCopy.setVisibility(View.VISIBLE);
				m_btnTitleMenuMove.setVisibility(View.GONE);
				m_btnTitleMenuSetting.setVisibility(View.GONE);
				m_btnTitleMenuSave.setVisibility(View.GONE);
				break;
			case 12:
				m_btnTitleMenuNewFolder.setVisibility(View.VISIBLE);
				m_btnTitleMenuCopy.setVisibility(View.GONE);
				m_btnTitleMenuMove.setVisibility(View.VISIBLE);
				// Moving into the folder the items came from is blocked by disabling Move until
				// the path differs from m_strOriginPath.
				if( m_strOriginPath != null && !m_strOriginPath.equals(m_strCurPath) )
					m_btnTitleMenuMove.setEnabled(true);
				else
					m_btnTitleMenuMove.setEnabled(false);
					
				m_btnTitleMenuSetting.setVisibility(View.GONE);
				m_btnTitleMenuSave.setVisibility(View.GONE);
				break;
			case 13:
				m_btnTitleMenuNewFolder.setVisibility(View.VISIBLE);
				m_btnTitleMenuCopy.setVisibility(View.GONE);
				m_btnTitleMenuMove.setVisibility(View.GONE);
				m_btnTitleMenuSetting.setVisibility(View.GONE);
				m_btnTitleMenuSave.setVisibility(View.VISIBLE);
				break;
			// Only the new-folder and copy buttons are set here; the rest keep the visibility they
			// already had. Modes 14 and 17 are not touched by this switch.
			case 15:
				m_btnTitleMenuNewFolder.setVisibility(View.VISIBLE);
				m_btnTitleMenuCopy.setVisibility(View.VISIBLE);
				break;
			case 16:
				m_btnTitleMenuNewFolder.setVisibility(View.VISIBLE);
				m_btnTitleMenuCopy.setVisibility(View.GONE);
				m_btnTitleMenuMove.setVisibility(View.GONE);
				m_btnTitleMenuSetting.setVisibility(View.VISIBLE);
				m_btnTitleMenuSave.setVisibility(View.GONE);
				break;
			}			
		}
		
		// The base class runs last, after this mode's visibility choices.
		super.setButtonState();
	}
	
	@Override
	public void updateScreen()
	{
		// Info text depends on the current path, so it is refreshed before the buttons and the
		// base screen update.
		setInfoText();
		setButtonState();
		super.updateScreen();
	}
	
	public void createDialog(int nId)
	{
		// Takes the last path segment as the folder name. Web paths keep "/" as "/". For a local
		// path, a slash at index 0 or none at all gives "/", so "/sdcard" shows "/" and
		// "/mnt/sdcard/Docs" shows "Docs".
		String strCurFolder;
		
		if(m_nServiceType != -1) {
			if(m_strCurPath.equals("/"))
				strCurFolder = "/";
			else
				strCurFolder = m_strCurPath.substring(m_strCurPath.lastIndexOf("/")+1);
		} else {
			int nSlashIndex = m_strCurPath.lastIndexOf("/");
			if(nSlashIndex <= 0)
				strCurFolder = "/";
			else
				strCurFolder = m_strCurPath.substring(nSlashIndex+1);
		}
		
		switch(nId)
		{
		case 303:	// copy confirm
		{
			// Fills in the item count, the storage name shown in the title, and the folder name.
			String strMsg = String.format(getString(R.string.string_filemanager_copy_confirm), m_nItemCount, m_tvTitle.getText().toString().trim(),strCurFolder);

			AlertDialog m_oCopyConfirmPopup = new AlertDialog.Builder(this,CMModelDefine.I.DIALOG_THEME())
				.setIcon(R.drawable.ico_share)
				.setTitle(R.string.po_menu_item_copy)
				.setMessage (strMsg)
				.setPositiveButton (R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
					public void onClick( DialogInterface dialog, int which )
					{
						// Confirming returns the current folder through setPutData; Cancel returns
						// RESULT_CANCELED. Both end the picker.
						setPutData();
					}
				})
				.setNegativeButton( R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
					public void onClick( DialogInterface dialog, int which)
					{
						setResult(Activity.RESULT_CANCELED);
						finish();
					}
				})
				.create();
			
			// Touches outside the dialog do not dismiss it, so the user must answer OK or Cancel.
			m_oCopyConfirmPopup.setCanceledOnTouchOutside(false);
			m_oCopyConfirmPopup.show();
		}
			break;
		case 304:	// move confirm
		{
			// Same message layout as the copy confirmation, built from the move string.
			String strMsg = String.format(getString(R.string.string_filemanager_move_confirm),  m_nItemCount, m_tvTitle.getText().toString().trim(), strCurFolder);
			
			AlertDialog m_oMoveConfirmPopup = new AlertDialog.Builder(this,CMModelDefine.I.DIALOG_THEME())
			.setIcon(R.drawable.ico_share)
			.setTitle(R.string.po_menu_item_move)
			.setMessage (strMsg)
			.setPositiveButton (R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
				public void onClick( DialogInterface dialog, int which ) {
					setPutData();
				}
			})
			.setNegativeButton( R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
				public void onClick( DialogInterface dialog, int which) {
					setResult(Activity.RESULT_CANCELED);
					finish();
				}
			})
			.create();	
			
			m_oMoveConfirmPopup.setCanceledOnTouchOutside(false);
			m_oMoveConfirmPopup.show();	
		}
			break;
		}
	}
	
	private void setButtonTextSize()
	{
		if(m_nButtonId <= 0)
			return;
		
		// Sums the glyph widths of the label. Because nWidth is an int, each += truncates, so
		// widths of 10.6 add up as 10, then 20, rather than 21.2.
		String strText = getString(m_nButtonId);
		float[] aWidth = new float[strText.length()];
		int nWidth = 0;

		int nCount = m_btnTitle.getPaint().getTextWidths(strText, aWidth);
		for(int i=0;i<nCount;i++)
		{
			nWidth += aWidth[i];
		}
		
		// Labels wider than 74dp drop to 13.33sp; narrower ones keep the size set before this
		// call.
		if(nWidth > Utils.dipToPixel(this, 74))
			m_btnTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,(float)13.33);
	}
	
	private void onNewFolder()
	{
		boolean bLocal;
		
    	// Web storage (storage type other than 1) needs a network connection before the name
    	// dialog opens.
    	if(m_nStorageType != 1 && !Utils.isNetworkConnected(this)) {
			onToastMessage(getString(R.string.cm_err_network_connect));
			return;
		}
    	
    	bLocal = true;
		if(m_nServiceType != -1)
			bLocal = false;
		
		// Opens the name input dialog (type 7) on the current path, with the web service and
		// account attached when browsing web storage.
		m_oFileDialog = new FileManagerDialog(this,null);
		if(m_nServiceType != -1)
			m_oFileDialog.setWebInfo(m_nServiceType, m_strStorageId);
		m_oFileDialog.inputNameDlg(7, "",m_strCurPath, "", bLocal);
	}
	
	public void onConfirmCreateFolder(String strNewFile)
	{
		boolean bLocal;
		
		String strPath = null;
		// Builds the full path with a single separator: at "/" the name is appended directly, so
		// "New" gives "/New"; at "/sdcard/Docs" it gives "/sdcard/Docs/New".
		if( m_strCurPath.compareTo("/") == 0 )
		{
			strPath = m_strCurPath;
		}
		else
		{
			strPath = new StringBuilder(m_strCurPath).append("/").toString();
		}
		
		// mode 2 - input folder name
		String strNewName = strNewFile;
		// A null or empty name ends here with no message.
		if(strNewName == null || strNewName.length() == 0 )
			return;
		
		strNewName = new StringBuilder(strPath).append(strNewName).toString();
		
		// 이름 중복 검사
		bLocal = true;
		if(m_nServiceType != -1)
			bLocal = false;
		
		// file check
		if( FileManager.isExist( strNewName,bLocal, this,m_nServiceType,m_strStorageId) )
		{
			// Error -3 is shown when a file or folder with that full path already exists.
			onErrorMessage(-3, false);
		}
		else
		{			
			if( m_nServiceType == -1 )
			{
				File file = new File(strNewName);
				// When mkdir fails, the parent's free block count decides the message: no free
				// blocks, or a parent StatFs rejects, reports error -29; otherwise -1.
				if(file.mkdir() == false)
				{
					int nBlock = 0;
					try {
						
						StatFs st = new StatFs(file.getParent());
						nBlock = st.getAvailableBlocks();
					} catch (IllegalArgumentException e) {
						onErrorMessage(-29, false);
					}
	
					if(nBlock == 0)
						onErrorMessage(-29, false);
					else
						onErrorMessage(-1, false);
				}
				else
				{
					// Refreshes so the new folder appears. When the device-cloud flag is on and
					// the folder lies under the device cloud path, the creation is also reported
					// there.
					onUpdateList();
					
					// device cloud sync
					if(DeviceConfig.DropboxDI.USE_DROPBOX_DI() 
							&& strNewName.startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()) )
						DeviceConfig.DropboxDI.requestOperation(this, "FILE_CREATED", "", strNewName);
				}
			}
			else
			{
				// Web folders get only the bare name stored. The handler message then runs
				// createWebFolder on the handler's thread, which builds the full path from the
				// current folder.
				m_strNewName = strNewFile;
				Message msg = m_oWebHandler.obtainMessage(FMACTION_WEB_STORAGE_CREATE);
				m_oWebHandler.sendMessage(msg);
			}
		}

	}
	
	@Override
	public void onErrorMessage(int errorCode, boolean isWebStorageErr)
	{
		String strMsg = null;
		
		// Web errors and local file errors come from separate message tables keyed by the same int
		// code.
		if(isWebStorageErr)
			strMsg = WSError.getErrorMessage(this, errorCode);
		else
			strMsg = FileError.getErrorMessage(this, errorCode);
		
		onToastMessage(strMsg);
	}
	
	private void createWebFolder()
	{
		WebStorageAPI webAPI = WebStorageAPI.getInstance();
		// Needs a web service and a network connection; otherwise it toasts and returns without
		// showing progress.
		if(m_nServiceType == -1)
		{
			onToastMessage(getString(R.string.fm_err_unknown));
			return;
		}
		else if( !Utils.isNetworkConnected(this) )
		{
			onToastMessage(getString(R.string.cm_err_network_connect));
			return;
		}		
		
		m_oWebProgress = new ProgressDialog(this,CMModelDefine.I.DIALOG_THEME());
		m_oWebProgress.setCanceledOnTouchOutside(false);
		m_oWebProgress.setMessage(getString(R.string.fm_msg_progress_create));
		// While busy, non-system keys are consumed with a busy toast, so Back cannot close the
		// progress dialog; system keys still pass through.
		m_oWebProgress.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if ( Utils.isSystemKey( keyCode ))
					return false;
				else
				{
					onToastMessage(getString(R.string.fm_err_webstorage_busy));
					return true;
				}
			}
		});
		m_oWebProgress.show();
				
		// The remote call runs on a worker thread, which only posts a message back. The UI work
		// (refresh, error toast, closing progress) happens in ActionHandler.
		Thread actionThread = new Thread( new Runnable()
		{
			@Override
			public void run()
			{
				Message msg = m_oWebHandler.obtainMessage(FMACTION_WEB_STORAGE_CLOSE);
				// Starts as success; it is replaced by -1 when createFolder returns false, or by
				// the numeric code carried in the exception message.
				msg.arg1 = FMACTION_NONE;
				
				String strNewFolder = m_strNewName;
				
				try
				{
					if( webAPI.createFolder(FileSelectActivity.this, 
							m_nServiceType,
							m_strStorageId,
							m_strCurFileId,
							m_strCurPath,
							strNewFolder) )
					{
						// On success the created item from WebStorageAPI.responseFileItem is
						// stored in the local web file database under the current account.
						WebFileManager fileDB = WebFileManager.getInstance(FileSelectActivity.this);
						fileDB.insertWebFile( WebStorageAPI.responseFileItem,m_strStorageId );
					}
					else
					{
						msg.arg1 = -1;
					}
				}
				catch(WebStorageException e)
				{
					if(e.getMessage() != null && e.getMessage().length() > 0)
						msg.arg1 = Integer.parseInt(e.getMessage());
					else
						msg.arg1 = -1;
						
				}
				
				m_oWebHandler.sendMessage(msg);
			}
		});
		
		actionThread.start();
	}
	
	private void closeWebProgress()
	{
		// Dismisses only if still showing, then drops the reference; createWebFolder sets a new
		// one on each call.
		if( m_oWebProgress.isShowing() == true )
			m_oWebProgress.dismiss();
		
		m_oWebProgress = null;
	}
	
	private void setInfoText()
	{
		String strCurFolder;
		SpannableStringBuilder builder;
		int nIndex;

		// With no info string the text view is hidden. Broadcast mode names the open file, and
		// other modes name the current folder.
		if(m_nInfoId == 0)
		{
			m_tvInfo.setVisibility(View.GONE);
		}
		else if(m_nInternalMode == 17)
		{
			if(m_strBroadcastFilePath == null)
			{
				String strMsg = getString(R.string.po_info_broadcast_msg);		
				m_tvInfo.setText(strMsg);
			}
			else
			{
				// Shows only the file name after the last slash. If the formatted message quotes
				// that name, it is colored.
				strCurFolder = m_strBroadcastFilePath.substring(m_strBroadcastFilePath.lastIndexOf("/") + 1);
				
				String strMsg = String.format(getString(m_nInfoId), strCurFolder);		
				nIndex = strMsg.indexOf("'" + strCurFolder + "'");
				
				if(nIndex == -1)
					m_tvInfo.setText(strMsg);
				else
				{
					builder = new SpannableStringBuilder();
					builder.append(strMsg);
					// The span runs from the opening quote to the closing one, so for "a.doc" it
					// covers the 7 characters of 'a.doc'.
					builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cm_title_info_key_text)), nIndex, nIndex + strCurFolder.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					m_tvInfo.setText(builder);
				}
			}
		}
		else 
		{
			// External SD card
			if( DeviceConfig.ExternalSD.useExternalSD() && m_nServiceType == -1 ) 
			{
				// At the external SD root the info line shows only the SD card label. Inside a
				// card, getSDCardName supplies the name, and a null result falls through to the
				// plain folder name below.
				if(m_strCurPath.equals(getRootPath(m_nStorageType)))
				{
					m_tvInfo.setText(getString(R.string.sd_card));
					return;
				}
				else
				{
					String sdcardName = getSDCardName(m_strCurPath);
					if( sdcardName != null )
					{
						strCurFolder = sdcardName;
						
						String strMsg = String.format(getString(m_nInfoId), strCurFolder);
						nIndex = strMsg.indexOf("'"+strCurFolder+"'");

						if(nIndex == -1)
							m_tvInfo.setText(strMsg);
						else
						{
							builder = new SpannableStringBuilder();
							builder.append(strMsg);
							builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cm_title_info_key_text)), nIndex, nIndex + strCurFolder.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							m_tvInfo.setText(builder);
						}
						return;
					}
					
				}
			}

			// Same folder name rule as createDialog: a local path with its last slash at index 0
			// or no slash shows "/".
			if(m_nServiceType == -1)
			{
				nIndex = m_strCurPath.lastIndexOf("/");
				if(nIndex <= 0)
					strCurFolder = "/";
				else
					strCurFolder = m_strCurPath.substring(nIndex+1);
			}
			else
			{
				if(m_strCurPath.equals("/"))
					strCurFolder = "/";
				else
					strCurFolder = m_strCurPath.substring(m_strCurPath.lastIndexOf("/") + 1);
			}
			
			String strMsg = String.format(getString(m_nInfoId), strCurFolder);
			nIndex = strMsg.indexOf("'" + strCurFolder + "'");

			builder = new SpannableStringBuilder();
			builder.append(strMsg);
			builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cm_title_info_key_text)), nIndex, nIndex + strCurFolder.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			m_tvInfo.setText(builder);						
		}
	}
	
	private void setMenuItems(Menu menu)
	{
		int nIndex = 0;
		
		// No items are added while the list is not updatable or while the path list is visible.
		if(isUpdatable() == false)
			return;
		
		if(m_lvPathList.getVisibility() == View.VISIBLE)
			return;
		
		// In select mode with at least one file: "select all" unless everything is selected, and
		// "deselect all" unless nothing is. With 3 files and 1 selected, both items appear.
		if(getSelectMode() != 0)
		{
			int nFileCount = m_oFileAdapter.getFileCount();
			if(nFileCount == 0)
				return;
			
			if(m_oSelectedList.size() != nFileCount) {
				menu.add(0, 91, nIndex++, R.string.fm_msg_select_all)
					.setIcon(R.drawable.menu_icon_selectall_n);
			}
			
			if(m_oSelectedList.size() != 0) {
				menu.add(0, 92, nIndex++, R.string.fm_msg_deselect_all)
					.setIcon(R.drawable.menu_icon_unselectall_n);
			}
		}
	}
	
	public IntentFilter getSdcardIntentFilter()
	{
		// Media broadcasts carry a file: data URI, so the filter needs the "file" scheme to match
		// them.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addDataScheme("file");
		
		return intentFilter;
	}

	@Override
	public void isSdCardAction(String nowAction) 
	{
		// Only local browsing reacts to media changes; web views ignore them.
		if(m_nStorageType == 1)
		{
			if( nowAction.equals( Intent.ACTION_MEDIA_UNMOUNTED )) // remove current storage
			{
				// If the file being acted on vanished with the removed card, the picker closes.
				if(m_strOriginFile != null && m_strOriginFile.length() != 0)
				{
					File file = new File(m_strOriginFile);
					if(file.exists() == false)
					{
						finish();
						return;
					}
				}
				
				// A current folder that no longer exists sends the view back through initState
				// before the refresh.
				File file = new File(m_strCurPath);
				if(file.exists() == false)
					initState();
				
				this.onUpdateList();
			}
			else if( nowAction.equals( Intent.ACTION_MEDIA_MOUNTED )) // attach new storage
			{
				// Re-applies multi-select for upload when a card is attached, then reloads.
				if(m_nInternalMode == 14)
					setSelectMode(2);
				
				this.onUpdateList();
			}
		}
	}
	
	// ActionBar move
	private void showActionBarMovePopup()
	{
        // 1. 팝업 윈도우 기본 설정
		LayoutInflater oInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Fills m_oActionList with the other SD cards and the web accounts allowed in this mode.
		setActionBarList(60);
        FileActionBarAdapter oMoveListAdapter = new FileActionBarAdapter(this, m_oActionList);
        
        View oPopupView = oInflater.inflate(R.layout.fm_actionbar_popup, null);
        ListView oListView = (ListView)oPopupView.findViewById(R.id.fm_more_list);
        oListView.setAdapter(oMoveListAdapter);
        oListView.setOnItemClickListener(m_oItemClickListener);
        
        // 2. 팝업 윈도우 크기 설정
        int nWidth = m_nMoveWidthMin;
        
        // The measuring view uses the same text size as the title, so the popup width follows the
        // text actually shown.
        TextView oTemp = new TextView(this);
        oTemp.setWidth(m_nMoveWidthMax);
        if(m_nStorageType == 1)
        	oTemp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        else
        	oTemp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        int nCount = oMoveListAdapter.getCount();
        for(int i=0;i<nCount;i++)
        {
        	int nTempWidth = 0;
        	FileActionBarItem oItem = (FileActionBarItem)oMoveListAdapter.getItem(i);
        	
        	float[] aWidth = new float[oItem.m_strText.length()];
			int nTextWidth = oTemp.getPaint().getTextWidths(oItem.m_strText, aWidth);
			for(int j=0;j<nTextWidth;j++)
			{
				// Adds 1 pixel per glyph and then 53dp per row. The widest row sets the width,
				// which starts at the minimum and is capped at m_nMoveWidthMax.
				nTempWidth += (aWidth[j] + 1);
			}
			
			nTempWidth += Utils.dipToPixel(this, 53);
			if(nTempWidth > nWidth)
				nWidth = nTempWidth;
        }
        if(nWidth > m_nMoveWidthMax)
			nWidth = m_nMoveWidthMax;
        
        // A row is 42.5dp plus a 0.5dp divider. Height passes the limit only when there are more
        // entries than m_nMaxItem, for example 11 in portrait.
        int nRowHeight = Utils.dipToPixel(this, 42.5f) + Utils.dipToPixel(this, 0.5f);
        int nHeight = m_oActionList.size() * nRowHeight + Utils.dipToPixel(this, 1.5f);
        int nInfoHeightMax = m_nMaxItem*Utils.dipToPixel(this, 42.5f) + Utils.dipToPixel(this, 3.5f) + m_oActionList.size()*Utils.dipToPixel(this, 0.5f);
        
        if(nHeight > nInfoHeightMax)
        {
        	DisplayMetrics metrics = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(metrics);
    		// Past the limit, the popup takes the screen height minus 9dp and the title bar
    		// height, and its list scrolls.
    		nHeight = metrics.heightPixels;
    		nHeight -= Utils.dipToPixel(this, 9);
    		nHeight -= m_layoutTitle.getHeight();// actionbar
        }
        
        m_oMenuPopup  = new PopupWindow(oPopupView, nWidth, nHeight);
        
        // 3. 팝업 윈도우 표시
        m_oMenuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg));
        // Focusable and outside-touchable with a background, so a tap outside dismisses it and
        // m_oDismissListener resets the selected state.
        m_oMenuPopup.setFocusable(true);
        m_oMenuPopup.setTouchable(true);
        m_oMenuPopup.setOutsideTouchable(true);
        m_oMenuPopup.setOnDismissListener(m_oDismissListener);

        // Anchored under the title block, which stays highlighted until the popup is dismissed.
        m_oMenuPopup.showAsDropDown(m_layoutTextTitle);
        m_oMenuPopup.update();
        
        m_layoutTextTitle.setSelected(true);
        m_tvTitle.setSelected(true);
	}
	
	private void setActionBarList(int nMenuId)
	{
		// SD cards other than the one named in the title become entries with id 61. Web accounts
		// are added only when at least one account exists.
		ArrayList<WebAccountListItem> oAccountList = WebAccountManager.getInstance(this).getWebAccountList();
		m_oActionList = new ArrayList<FileActionBarItem>();
		
		for(int j = 0; j < m_oSDCardList.size(); j++)
		{
			if( !m_oSDCardList.get(j).name.equals(m_tvTitle.getText().toString().trim()) )
				m_oActionList.add( new FileActionBarItem(61,R.drawable.fm_navigation_sdcard,m_oSDCardList.get(j).name));
		}
		
		if(oAccountList != null && oAccountList.size() > 0)
		{
			int i=0,j=0;
			// getStorage always yields 25 entries, so the size checks below hold right after it.
			getStorage();
			
			// DeviceCloud
			if( DeviceConfig.DeviceCloud.useDeviceCloud() && DeviceConfig.DeviceCloud.getDeviceCloudAccount() != null 
				&& m_oStorageItem != null && m_oStorageItem.size() > 0)
			{
				String strServiceName = DeviceConfig.DeviceCloud.getServiceName();
				String strAccountName = DeviceConfig.DeviceCloud.getDeviceCloudAccount().name;
				// The device cloud entry goes to the front of the list in "service:account" form.
				m_oStorageItem.add(0, strServiceName+":"+strAccountName);
			}
			
			// Google DI
			if(DeviceConfig.GoogleDrive.getAccount() != null && m_oStorageItem != null && m_oStorageItem.size() > 0){
				for(i = 0; i<DeviceConfig.GoogleDrive.getAccount().size();i++){
					String strServiceName = DeviceConfig.GoogleDrive.getServiceName();
					String strAccountName = ((WebAccountListItem)DeviceConfig.GoogleDrive.getAccount().get(i)).name;
					// Each device-config account is inserted at index i, so these come first in
					// their own order, ahead of the device cloud entry.
					m_oStorageItem.add(i,strServiceName+":"+strAccountName);
				}
			}
			
			switch(m_nInternalMode)
			{
			case 11:
			case 13:
			case 17:
				// Broadcast lists web accounts only when cloud broadcast is enabled; modes 12, 14,
				// 15 and 16 never list them.
				if(!CMModelDefine.B.USE_CLOUD_BROADCAST() && m_nInternalMode == 17 )
					break;
				
				for(i=0;i<m_oStorageItem.size();i++)
				{
					String strAccount = m_oStorageItem.get(i);
					// Stops at the first null entry, so preferences stored after an unset one are
					// not listed.
					if(strAccount == null)
						break;
					
					// Splits at the first colon: "X:Work" gives cloud "X" and nickname "Work".
					// Entries for "Local" are skipped.
					int nIndex = strAccount.indexOf(":");
					String strCloudName = strAccount.substring(0,nIndex);
					String strNickName = strAccount.substring(nIndex+1);
					
					if (strCloudName.equals("Local"))
						continue;

					for (j=0; j<oAccountList.size();j++ )
					{
						if( oAccountList.get(j) == null )
							continue;
						
						if (strNickName.equals(oAccountList.get(j).nickName)
								&& strCloudName.equals(oAccountList.get(j).cloudName)) 
						{
							FileActionBarItem oItem2 = new FileActionBarItem(62,0,oAccountList.get(j).nickName,oAccountList.get(j).name);
							oItem2.m_nServiceType = oAccountList.get(j).serviceType;
							
							// Save and broadcast skip only the account already shown, which is the
							// one with the same nickname as the title and the same service type.
							if(m_nInternalMode != 11 )
							{
								if(!strNickName.equals(m_tvTitle.getText().toString().trim()) || oItem2.m_nServiceType != m_nServiceType)
									m_oActionList.add(oItem2);
							}
							else
							{
								// Copy from a local view: a local origin lists every account,
								// while a web origin lists only its own account (same service and
								// id).
								if(m_nServiceType == -1)
								{
									if(m_nOriginServiceType == -1)
										m_oActionList.add(oItem2);
									else if(m_nOriginServiceType == oItem2.m_nServiceType)
									{
										if(oItem2.m_strUserId.equals(m_strStorageId))
											m_oActionList.add(oItem2);	
									}
								}
								else
								{
									// Copy from a web view lists other accounts only when the
									// origin was local; a web origin lists none here.
									if(m_nOriginServiceType == -1)
									{
										if(m_nServiceType != oItem2.m_nServiceType || !oItem2.m_strUserId.equals(m_strStorageId))
											m_oActionList.add(oItem2);
									}
								}				
							}
						}
					}
				}
				break;
			}
		}
	}
	
	private void onMoveStorage(int nMenuId, String strTitle, int nServiceType)
	{
		Intent intent = new Intent();
		
		switch(nMenuId)
		{
		// Switches to local storage on the card whose name matches (the last match wins), then
		// clears the folder id.
		case 61:	// SD card
			m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			m_tvTitle.setText(strTitle);
			
			String strPath = null;
			for(int i = 0; i < m_oSDCardList.size(); i++)
			{
				if( m_oSDCardList.get(i).name.equals(strTitle))
					strPath = m_oSDCardList.get(i).path;
			}
			
			intent.putExtra("key_list_type", 1);
			setStorageType(1, "", "", "", -1);
			setCurPath(strPath, true);
			setCurFileId("");
			break;
		case 62:	// web storage
			String strAuthToken1 = null,strAuthToken2 = null,strAccountId = null;
			ArrayList<WebAccountListItem> oAccountList = null;
	    	WebAccountManager webAccountMgr = WebAccountManager.getInstance(this);
	    	
	    	// Finds the account by nickname and service type; the last match supplies the id and
	    	// tokens.
	    	oAccountList = webAccountMgr.getWebAccountList( WebStorageAPI.WSConfigDataList.get(nServiceType).WSName);
	    	for ( int i=0; i<oAccountList.size(); i++)
			{
				if( oAccountList.get(i).nickName.equals(strTitle) &&
						oAccountList.get(i).serviceType == nServiceType )
				{			
					strAccountId = oAccountList.get(i).name;
					strAuthToken1 = oAccountList.get(i).authToken1;
					strAuthToken2 = oAccountList.get(i).authToken2;
				}
			}
			
			m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			m_tvTitle.setText(strTitle);
			// Keeps the current selection in m_oTmpSelectedList before switching to web storage.
			m_oTmpSelectedList = m_oSelectedList;	
			setStorageType(2, strAccountId, strAuthToken1, strAuthToken2, nServiceType);					
			setCurFileId("");
			break;
		}
		
		// Reloads the list for the newly chosen storage in both cases.
		this.onUpdateList();
	}
	
	private void setInternalMode()
	{
		// Changes the mode only when storage changed across the call: a web origin now browsing
		// locally becomes download (15), and a local origin now browsing web becomes upload (14).
		// Otherwise the mode is kept.
		if(m_nOriginServiceType != -1)
		{
			if(m_nServiceType == -1)
				m_nInternalMode = 15;
		}
		else
		{
			if(m_nServiceType != -1)
				m_nInternalMode = 14;
		}
		
		return;
	}
	
	private void setPutData()
	{
		Intent intent = new Intent();
		// Upload returns the target folder, its service, folder id and account; download returns
		// the local folder; other modes return the folder and its id. Each sets RESULT_OK and
		// finishes.
		if(m_nInternalMode == 14)
		{
			intent.putExtra("key_interanl_mode", m_nInternalMode);
			intent.putExtra("key_current_folder", m_strCurPath);
			intent.putExtra("key_service_type", m_nServiceType);
			intent.putExtra("key_file_id", m_strCurFileId);
			intent.putExtra("key_account_id",m_strStorageId );
			setResult(Activity.RESULT_OK, intent);
		}
		else if(m_nInternalMode == 15)
		{
			intent.putExtra("key_interanl_mode", m_nInternalMode);
			intent.putExtra("key_new_folder", m_strCurPath);
			setResult(Activity.RESULT_OK, intent);
		}
		else
		{
			intent.putExtra("key_interanl_mode", m_nInternalMode);
			intent.putExtra("key_file_id", m_strCurFileId);
			intent.putExtra("key_new_folder", m_strCurPath);
			setResult(Activity.RESULT_OK, intent);
		}
		
		finish();
		return;
	}
	
	private boolean dismissPopupWindow()
	{
		// Returns whether a popup was open. The dismiss listener also sets m_oMenuPopup to null.
		boolean bRet = false;
		
		if(m_oMenuPopup != null)
		{
			m_oMenuPopup.dismiss();
			m_oMenuPopup = null;
			
			bRet = true;
		}
		
		return bRet;
	}

    /**
     * Created as a field of the activity, so its messages run on the main thread. CREATE starts
     * createWebFolder; CLOSE either refreshes or shows the error code, and in both cases closes
     * the progress dialog.
     */
    private class ActionHandler extends Handler
	{
    	public ActionHandler()
    	{	}

    	@Override
    	public void handleMessage(Message msg)
    	{
    		switch(msg.what) {
			case FMACTION_WEB_STORAGE_CREATE:
				createWebFolder();
				break;
			case FMACTION_WEB_STORAGE_CLOSE:
				if(msg.arg1 == FMACTION_NONE)
				{
					onUpdateList();
				}	
				else
				{	
					onErrorMessage(msg.arg1,true);
				}
				closeWebProgress();
				break;
			default:
				break;
			}
    	}
	}
	
	// menu action listener
	private View.OnClickListener m_oTitleClickListener = new View.OnClickListener()
	{
		public void onClick( View v )
		{
			// Opens the storage popup; this listener is attached only when onCreate finds another
			// destination.
			showActionBarMovePopup();
		}
	};
	
	// popup_window action listener
	private PopupWindow.OnDismissListener m_oDismissListener = new PopupWindow.OnDismissListener()
	{
		@Override
		public void onDismiss()
		{
			// Clears the popup reference and the title highlight however the popup was closed.
			m_oMenuPopup = null;
			m_layoutTextTitle.setSelected(false);
			m_tvTitle.setSelected(false);
		}
	};
	
	// action float_window action listener
	private AdapterView.OnItemClickListener m_oItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Closes the popup before switching storage, then passes the entry's id, text and
			// service type on.
			dismissPopupWindow();
			
			FileActionBarItem oItem = m_oActionList.get(position);
			switch(oItem.m_nMenuId)
			{
			case 61:
			case 62:
				onMoveStorage(oItem.m_nMenuId,oItem.m_strText, oItem.m_nServiceType);
				break;
			}
	    }
    };
    
	private void getStorage()
	{
		// Starts a fresh list each call and appends preferences 100 to 124 in key order, nulls
		// included, so the list always has 25 entries.
		m_oStorageItem = new ArrayList<String>();
		
		RuntimeConfig runtimeConfig = RuntimeConfig.getInstance();
		String StorageName00 = runtimeConfig.getStringPreference(this, 100, null);
		String StorageName01 = runtimeConfig.getStringPreference(this, 101, null);
		String StorageName02 = runtimeConfig.getStringPreference(this, 102, null);
		String StorageName03 = runtimeConfig.getStringPreference(this, 103, null);
		String StorageName04 = runtimeConfig.getStringPreference(this, 104, null);
		String StorageName05 = runtimeConfig.getStringPreference(this, 105, null);
		String StorageName06 = runtimeConfig.getStringPreference(this, 106, null);
		String StorageName07 = runtimeConfig.getStringPreference(this, 107, null);
		String StorageName08 = runtimeConfig.getStringPreference(this, 108, null);
		String StorageName09 = runtimeConfig.getStringPreference(this, 109, null);
		String StorageName10 = runtimeConfig.getStringPreference(this, 110, null);
		String StorageName11 = runtimeConfig.getStringPreference(this, 111, null);
		String StorageName12 = runtimeConfig.getStringPreference(this, 112, null);
		String StorageName13 = runtimeConfig.getStringPreference(this, 113, null);
		String StorageName14 = runtimeConfig.getStringPreference(this, 114, null);
		String StorageName15 = runtimeConfig.getStringPreference(this, 115, null);
		String StorageName16 = runtimeConfig.getStringPreference(this, 116, null);
		String StorageName17 = runtimeConfig.getStringPreference(this, 117, null);
		String StorageName18 = runtimeConfig.getStringPreference(this, 118, null);
		String StorageName19 = runtimeConfig.getStringPreference(this, 119, null);
		String StorageName20 = runtimeConfig.getStringPreference(this, 120, null);
		String StorageName21 = runtimeConfig.getStringPreference(this, 121, null);
		String StorageName22 = runtimeConfig.getStringPreference(this, 122, null);
		String StorageName23 = runtimeConfig.getStringPreference(this, 123, null);
		String StorageName24 = runtimeConfig.getStringPreference(this, 124, null);
		
		m_oStorageItem.add(StorageName00);
		m_oStorageItem.add(StorageName01);
		m_oStorageItem.add(StorageName02);
		m_oStorageItem.add(StorageName03);
		m_oStorageItem.add(StorageName04);
		m_oStorageItem.add(StorageName05);
		m_oStorageItem.add(StorageName06);
		m_oStorageItem.add(StorageName07);
		m_oStorageItem.add(StorageName08);
		m_oStorageItem.add(StorageName09);
		m_oStorageItem.add(StorageName10);
		m_oStorageItem.add(StorageName11);
		m_oStorageItem.add(StorageName12);
		m_oStorageItem.add(StorageName13);
		m_oStorageItem.add(StorageName14);
		m_oStorageItem.add(StorageName15);
		m_oStorageItem.add(StorageName16);
		m_oStorageItem.add(StorageName17);
		m_oStorageItem.add(StorageName18);
		m_oStorageItem.add(StorageName19);
		m_oStorageItem.add(StorageName20);
		m_oStorageItem.add(StorageName21);
		m_oStorageItem.add(StorageName22);
		m_oStorageItem.add(StorageName23);
		m_oStorageItem.add(StorageName24);
	}
    
	
	// web storage
	private ActionHandler m_oWebHandler = new ActionHandler();
	/**
	 * Running byte total of files selected for upload, checked against the sync cap of syncMaxSize
	 * MB.
	 */
	private long m_nUploadSize = 0;
}
