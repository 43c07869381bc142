/*
 * Drives a screen that acts on a selection of files: it shows the count in the title and offers
 * copy, move, download, send, delete and copy-to-sync-folder. Most operations start
 * FileSelectActivity for a destination, and onActivityResult checks the destination for name
 * clashes. It then shows an overwrite popup, calls fileOperationPaste directly, or posts a web
 * upload or download through onPostAction. Posted work runs later from m_runAction, which reads
 * m_nAction and m_oPostItem, so those fields must be set before posting. m_oSelectedList,
 * m_oActionItem and m_nPopupType are shared between the picker results, the popups and the paste
 * step. The SD card receiver registered in onCreate is unregistered in onDestroy.
 */
package com.privenex.polarisoffice5.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice5.OfficeFileUpdateHandler;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.dialog.FileManagerDialog;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisoffice5.text.manager.TEConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds on the base file-list activity for its list, adapter and selection fields, and listens
 * for SD card broadcasts through SdCardListener.
 */
public class OfficeFileManager extends FileBaseActivity implements SdCardListener,TEConstant.Flag {
	
	/***********************************************************************************************
	 * Log
	 **********************************************************************************************/
	private String tag = "OfficeFileManager";
	
	/***********************************************************************************************
	 * 전역변수 선언
	 **********************************************************************************************/
	private Context m_oRootContext = null;
	
	/**
	 * Action code read by m_runAction when it runs, not when it is posted; if two posts are
	 * pending, both run with the last value stored.
	 */
	private int m_nAction = FMACTION_NONE;
	/**
	 * Remembers which duplicate-popup variant is showing, so its Yes button can choose a paste
	 * (200, 201) or a download (301); 101 and 302 only dismiss on Yes.
	 */
	private int m_nPopupType = 0;
	/**
	 * Created in onCreate; dispatches on m_nAction, and the NONE and DELETE codes do nothing.
	 */
	private Runnable m_runAction = null;
	/**
	 * Created with no looper argument during construction, so it posts to the main thread's queue
	 * and m_runAction runs on the UI thread.
	 */
	private Handler m_oHandler = new Handler();
	
	/**
	 * Destination folder handed to downloadWebStorage or uploadWebStorage by the two-argument
	 * onPostAction.
	 */
	private FileListItem m_oPostItem = null;
	/**
	 * Destination built in onActivityResult or fileOperationCopySync and reused later by the
	 * duplicate popup's Yes button.
	 */
	private FileListItem m_oActionItem = null;
	
	/**
	 * Receiver whose callbacks arrive in isSdCardAction.
	 */
	private SdCardEvent m_oSDReceiver = new SdCardEvent();
	/**
	 * Kept as fields so onLocaleChanged can relabel these popups while they are open.
	 */
	private AlertDialog m_oDuplicatePopup = null;
	private AlertDialog m_oDownloadPopup = null;
	
	private FileManagerDialog m_oFileDialog = null;
	private RuntimeConfig m_oSetting;
	
	/**
	 * Read from the launch extras; 4 and 5 replace the base list loading in updateList and hide
	 * the move, copy and send buttons.
	 */
	private int m_nListType = -1;
	/**
	 * Account chosen in the upload picker result, used by uploadWebStorage and for the update
	 * handler in downloadWebStorage.
	 */
	private String m_strAccountId = null;
	
	/***********************************************************************************************
	 * Constant Value
	 **********************************************************************************************/
	final static int FMACTION_NONE = 0;
	
	/**
	 * Values stored in m_nAction by onPostAction.
	 */
	final static int FMACTION_WEB_STORAGE_DELETE = 1;
	final static int FMACTION_WEB_STORAGE_DOWNLOAD = 2;
	final static int FMACTION_WEB_STORAGE_UPLOAD = 3;
	final static int FMACTION_WEB_STORAGE_CLOSE = 99;
	
	/***********************************************************************************************
	 * Overriding 함수
	 **********************************************************************************************/	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The runnable is built once and reused by every onPostAction call.
		m_runAction = new Runnable() {
			
			@Override
			public void run() {
				switch(m_nAction) {
				case FMACTION_WEB_STORAGE_DOWNLOAD:
					downloadWebStorage();
					break;
				case FMACTION_WEB_STORAGE_UPLOAD:
					uploadWebStorage();
					break;
				case FMACTION_WEB_STORAGE_CLOSE:
					onCloseThread();
					break;
				}
			}
		};
		
		// Walks up the parent chain, so m_oRootContext ends as the outermost embedding activity,
		// or this one when it has no parent.
		Activity tmpActivity = this;
		while(tmpActivity != null) {			
			m_oRootContext = tmpActivity;
			tmpActivity = tmpActivity.getParent();
		}
		
		// Registered here and released in onDestroy, so media events reach isSdCardAction only
		// while the activity exists.
		m_oSDReceiver.setSdListener(this);
		this.registerReceiver(m_oSDReceiver, getSdcardIntentFilter());
		
		String strSelectedItems;
		m_nTitleId = R.string.po_title_manage;
		
		// Exactly one selected item picks the singular string; 0 or 2 and more pick the plural
		// one.
		if(m_oSelectedList.size() == 1)
			strSelectedItems = String.format( getString(R.string.fm_msg_item_select_singular), m_oSelectedList.size() );
		else
			strSelectedItems = String.format( getString(R.string.fm_msg_item_select_plural), m_oSelectedList.size() );
		
		m_tvTitle.setText( strSelectedItems );
		m_tvTitle.setVisibility(View.VISIBLE);
		m_btnTitle.setVisibility(View.GONE);
		m_btnTitleMenuSelectAll.setVisibility(View.VISIBLE);
		m_layoutTitleBar.setVisibility(View.VISIBLE);
		
		Intent interIntent = getIntent();
		Bundle bundle = interIntent.getExtras();
		
		if(bundle != null) {
			// A missing value defaults to 1; only storage type 2 reads the account, token, service
			// and file id extras.
			int nStroageType = bundle.getInt("key_storage_type", 1);
			if(nStroageType == 2) {
				String strFileId = bundle.getString("key_file_id");
				String strAccountId = bundle.getString("key_account_id");
				String strAccountToken1 = bundle.getString("key_account_token1");
				String strAccountToken2 = bundle.getString("key_account_token2");
				int nServiceType = bundle.getInt("key_service_type", -1);
				
				setStorageType(nStroageType, strAccountId, strAccountToken1, strAccountToken2, nServiceType);
				setCurFileId(strFileId);
				
				// Placeholder selection that carries only the folder's file id, which stays null
				// when the id extra is missing or empty.
				FileListItem item = new FileListItem();
				if(strFileId != null && strFileId.length() != 0)
					item.fileId = strFileId;
				m_oSelectedItem = item;
			}
			
			// Extras arriving without a list type keep -1, which falls through to the base list
			// loading.
			m_nListType = bundle.getInt("key_list_type", -1);
			
			String strFolderPath = bundle.getString("key_storage_path");
			if (strFolderPath != null && strFolderPath.length() != 0)
			{
				// The second argument is true only when the storage type is 1.
				setCurPath( strFolderPath, (nStroageType == 1) );
			}
			
			// List type 4 builds its list from the absolute paths passed in, skipping any file
			// that no longer exists, and updateList then keeps this list as it is.
			if(m_nListType == 4) {
				ArrayList<String> selected_files = interIntent.getStringArrayListExtra("key_select_files");
				
				m_oFileList = new ArrayList<FileListItem>();
				
				for( int i=0 ; i<selected_files.size() ; i++ ) {
					File file = new File(selected_files.get(i));
					if(file.exists()) {
						FileListItem item = new FileListItem();
						
						item.isFolder = false;
						item.path = file.getParent();
						// Splits the file name into name and ext with the WebStorageAPI helpers,
						// the same split used when rebuilding items in onActivityResult.
						item.name = WebStorageAPI.cutExtension(file.getName());
						item.ext = WebStorageAPI.cutFileName(file.getName());
						item.updateTime = file.lastModified();
						item.size = file.length();
						
						m_oFileList.add(item);
					}
				}
			}
		}
		
		m_nInternalMode = 5;
		m_oSetting = RuntimeConfig.getInstance();
		// Sort settings are read under key 31, with sort field 1 when nothing is stored; the
		// direction is looked up for that field.
		int nSortField = m_oSetting.getIntPreference(this, 31, 1);
		boolean bAscending = m_oSetting.isAscending(this, 31, nSortField);
		m_oFileAdapter.setSortField(nSortField);
		m_oFileAdapter.setAscending(bAscending);
		m_oFileAdapter.setShowFavorite(true);
		
		setSelectMode(1);
		setShowFolderPath(false);
		setShowSelectFolderPath(false);
		
		// Sets the title sizes before the first list load.
		onOrientationChanged();
		onUpdateList();
		
		// The sync thread starts only for storage type 1 and only when the device configuration
		// enables it.
		if(DeviceConfig.Selvas.useSelvas() && m_nStorageType == 1)
			startSyncThread();
		
		if(m_nListType == 5 || m_nListType == 4) {
			m_layoutMove.setVisibility(View.GONE);
			m_layoutCopy.setVisibility(View.GONE);
			m_layoutSend.setVisibility(View.GONE);
		}
	}
	
	/************************************************************************
	 * 선택된 파일을 웹 스토리지로 업로드한다.
	 ************************************************************************/
	private void uploadWebStorage()
	{
		WebStorageAPI webAPI = WebStorageAPI.getInstance();
		
		// Refuses while another web storage thread is alive and clears the update state, so the
		// list can be refreshed again.
		if(webAPI.checkThreadAlive()) {
			onToastMessage(getString(R.string.fm_err_webstorage_busy));
			setUpdateState(false);
		} else if(!Utils.isNetworkConnected(this)) {
			onToastMessage(getString(R.string.cm_err_network_connect));
		} else {
			FileManager manager = FileManager.getInstance();

			// Stamps the account chosen in the picker result and mode 0 onto the list before
			// FileManager takes it.
			m_oSelectedList.setUserInfo(m_strAccountId, "");
			m_oSelectedList.setMode(0);
			manager.setItemList(m_oSelectedList);
			
			// The update handler uses the root context, so progress and refresh reach the
			// outermost activity.
			OfficeFileUpdateHandler uiUpdateHandler = new OfficeFileUpdateHandler(m_oRootContext, m_nServiceType, m_nStorageType, m_strAccountId, m_strCurPath);
			FileAsyncControlHandler handler = new FileAsyncControlHandler(m_oRootContext, null, uiUpdateHandler);
			
			// Stored statically so web storage code can report through this handler.
			WebStorageAPI.webHandler = handler;
			
			// Uploads the selection into m_oPostItem; any non-zero return is an error code turned
			// into a message by FileError.
			int ret = manager.upload( null, handler, m_oPostItem, false );
			
			if( ret != 0 ){
				
				String strMessage = FileError.getErrorMessage(this, ret);
				onToastMessage(strMessage);
			}
			
			// Registers the handler with 3000 here, against 1000 in downloadWebStorage.
			AddServiceChecker(3000, handler);
		}
	}
	
	@Override
	public void onPause() {
		// Pauses an open dialog before the base class pauses.
		onPauseDialog();
		super.onPause();
	}
	
	/************************************************************************
	 * 현재 목록을 업데이트한다.
	 ************************************************************************/
	@Override
	protected void updateList()
	{
		// List type 5 reloads favorites from the database, type 4 keeps the list built in
		// onCreate, and every other type uses the base loading. In both custom branches
		// isUpdatable blocks a refresh that overlaps another one.
		if(m_nListType == 5) {
			if (!isUpdatable()) return;
			setUpdateState(true);
			
			reloadFavoriteFiles();
			
			onPostUpdate();
		} else if(m_nListType == 4) {
			if (!isUpdatable()) return;
			setUpdateState(true);
			
			onPostUpdate();
		} else {
			super.updateList();
		}
	}

	/**
	 * Replaces m_oFileList with the stored favorites in the adapter's current sort direction and
	 * flags each item, so the adapter shows them as favorites.
	 */
	private void reloadFavoriteFiles() {
		boolean bAscending = m_oFileAdapter.isAscending();
		m_oFileList = new ArrayList<FileListItem>();
		
		for(FileListItem item : FavoriteListManager.getInstance(this).getFavoriteFiles(bAscending)) {
			item.isFavorite = true;
			m_oFileList.add(item);
		}
	}
	
	public void onPauseDialog()
	{
		if( m_oFileDialog != null )
		{
			if(m_oFileDialog.isShowing())
				m_oFileDialog.onPause();
		}
	}
	
	@Override
	public void onResume() {
		CMLog.w(tag, "onResume -----------" );
		
		RuntimeConfig oConfig = RuntimeConfig.getInstance();
		// Preference 13 (default true) is read again on every resume, so a change made in settings
		// takes effect on return.
		boolean bShowExt = oConfig.getBooleanPreference(this, 13, true);
		setShowExt( bShowExt );
		
		if( m_oFileDialog != null )
			m_oFileDialog.onResume();
		
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		if( m_oFileDialog != null)
		{
			// Dismissed before destruction, so the dialog does not outlive its window.
			m_oFileDialog.dismiss();
		}
		
		if(m_oSDReceiver != null)
			unregisterReceiver(m_oSDReceiver);
		
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Restore reapplies the saved path only for storage type 1, so a recreated activity
		// returns to the same local folder.
		outState.putInt("key_storage_type", m_nStorageType);
		outState.putString("key_storage_path", m_strCurPath);
		
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle stored) {
		
		// 저장된 Bundle이 있다면...
		if(stored != null) {
			int nStorageType = stored.getInt("key_storage_type", 0);
			if(nStorageType == 1) {
				String strCurrentPath = stored.getString("key_storage_path");
				setCurPath(strCurrentPath, true);
			}
		}
		
		super.onRestoreInstanceState(stored);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// Back finishes this screen directly, rather than navigating up folders.
			finish();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			
			// Search is consumed without action.
			return true;
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// The menu is rebuilt only when the current depth equals m_nTmpDepth; otherwise false is
		// returned and no menu appears.
		if (m_nCurDepth == m_nTmpDepth)
		{
			View currentView = m_lvFileList.getChildAt(0);

			if (currentView != null)
			{
				// Records the first visible row's position and top offset for this depth, so the
				// scroll position can be restored later.
				FileListItem currentItem = (FileListItem) currentView.getTag(R.integer.tag_file_item);
				m_oMapItemIdx.put(m_nCurDepth, m_oFileAdapter.getPosition(currentItem));
				m_oMapItemTop.put(m_nCurDepth, currentView.getTop());
			}

			menu.clear();
			setMenuItems(menu);
			return true;
		}
		
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item == null) return super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
		// Option Menu
		case 91:
			// Item ids 91 and 92 match those added in setMenuItems.
			setAllSelected(true);
			break;
		case 92:
			setAllSelected(false);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
	
	/************************************************************************
	 * 화면 방향 전환시 리스트 레이아웃을 조절
	 ************************************************************************/
	@Override
	public void onOrientationChanged()
	{
		// The title text gets a 13dp left margin; the title bar is 48dp tall in portrait and 40dp
		// otherwise.
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);
		
		// Title Text 적용
		LinearLayout.LayoutParams layoutParamTitleText = (LinearLayout.LayoutParams) m_tvTitle.getLayoutParams();
		layoutParamTitleText.leftMargin = (int)Utils.dipToPx( this, 13f );
		m_tvTitle.setLayoutParams( layoutParamTitleText );
				
		
		// 타이틀 레이아웃 크기 수정
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) m_layoutTitle.getLayoutParams();
		if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
		{
			layoutParam.height = Utils.dipToPixel(this,48);
			m_layoutTitle.setLayoutParams( layoutParam );
		}
		else
		{
			layoutParam.height = Utils.dipToPixel(this,40);
			m_layoutTitle.setLayoutParams( layoutParam );
		}
		
	}
	
	/************************************************************************
	 * Item 목록 선택시 처리
	 ************************************************************************/
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		FileListItem item = getFileItem( position );
		
		if (item != null)
		{
			// Saves the clicked row's position and offset for the current depth before the base
			// class handles the click.
			m_oMapItemIdx.put(m_nCurDepth, position);
			m_oMapItemTop.put(m_nCurDepth, v.getTop());
			
			super.onListItemClick(l, v, position, id);
		}
	}
	
	/***********************************************************************************************
	 * 액태비티 종료시 넘어오는 데이터를 받아서 처리
	 **********************************************************************************************/	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request 4127 comes from fileOperationCopy and 4128 from fileOperationMove; 4129 comes
		// from fileOperationDownload.
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
		case 4127:
		case 4128:
			
			if (resultCode != RESULT_OK) return;
			if (data == null) return;
			
			// The picker reports which mode it ran in: 14 leads to an upload, 15 to a download,
			// and anything else is a plain copy or move result.
			int nInternalMode = data.getIntExtra("key_interanl_mode", 0);
			
			switch(nInternalMode) {
			case 14:
				if (resultCode == RESULT_OK) {
					
					int nServiceType = data.getIntExtra("key_service_type", -1);
					String strPath = data.getStringExtra("key_current_folder");
					String strAccountId = data.getStringExtra("key_account_id");
					String strFileId = data.getStringExtra("key_file_id");
					
					m_strAccountId = strAccountId;
					
					// Takes the absolute paths first, because the list is cleared and rebuilt from
					// fresh File metadata below.
					ArrayList<String> _listFData = new ArrayList<String>();
					for(int i=0 ; i<m_oSelectedList.size() ; i++) {
						_listFData.add(m_oSelectedList.get(i).getAbsolutePath());
					}
					
					m_oSelectedList.clear();
					boolean bIsExist = false;
					
					for(int i=0 ; i<_listFData.size() ; i++) {
						File file = new File(_listFData.get(i));
						
						FileListItem item = new FileListItem();
						item.path = file.getParent();
						item.name = WebStorageAPI.cutExtension(file.getName());
						item.ext = WebStorageAPI.cutFileName(file.getName());
						item.updateTime = file.lastModified();
						item.size = file.length();
						
						m_oSelectedList.add(item);
						
						// A root destination stays "/"; otherwise "/Docs" becomes "/Docs/", so a
						// file a.doc is checked at "/Docs/a.doc".
						String strTargetPath;
						if(strPath.equals("/"))
							strTargetPath = "/";
						else
							strTargetPath = strPath + "/";
						
						bIsExist = FileManager.isExist(strTargetPath + item.getFullFileName(), false, this, nServiceType, strAccountId);

						// The loop stops at the first clash, so later paths are not re-added to
						// m_oSelectedList, and the upload is then refused below.
						if(bIsExist == true)
							break;
					}
					
					FileListItem item = new FileListItem();
					
					// The storage root gets a null file id; any other folder takes its id from
					// WebFileManager, and the id stays null when no folder is found there.
					if(strPath.equalsIgnoreCase(getRootPath(2))) {
						item.fileId = null;
					} else {
						WebFileManager webFileManager = WebFileManager.getInstance(this);
						FileListItem _item = webFileManager.getWebFolder(nServiceType, strAccountId, strPath, strFileId);
						
						if(_item != null) {
							item.fileId = _item.fileId;
						}
					}
					
					item.isFolder = true;
					item.path = strPath;
					item.type = 2;
					item.serviceType = nServiceType;
					
					m_oActionItem = item;
					
					// A clash on upload gives error -3 with no overwrite offer; otherwise the
					// upload is posted so it runs after this callback returns.
					if(bIsExist == true) {
						onToastMessage(FileError.getErrorMessage(this, -3));
						setUpdateState(false);
					} else
						onPostAction(FMACTION_WEB_STORAGE_UPLOAD, m_oActionItem);
				} else if (resultCode == RESULT_CANCELED)
					setUpdateState(false);
				break;
			case 15:
			{
				if (resultCode != RESULT_OK) return;
				
				// The folder chosen for the download is checked for local name clashes before the
				// download is posted.
				String str_Folder_Path = data.getStringExtra("key_new_folder");
				
				m_oActionItem = new FileListItem();
				m_oActionItem.path = str_Folder_Path;
				
				boolean isExist = false;
				
				for(int i=0 ; i<m_oSelectedList.size() ; i++) {
					FileListItem selectedItem = m_oSelectedList.get(i);
					
					// Joins folder and name with "/", e.g. "/sdcard/Download" and a.pdf give
					// "/sdcard/Download/a.pdf".
					String strPathNew = str_Folder_Path + "/" + selectedItem.getFullFileName();
					
					isExist = FileManager.isExist(strPathNew);
					
					if(isExist) break;
				}
				
				if(isExist)
					createDialog(301);
				else
					onPostAction(FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem);
				break;
			}
			default:
				if (resultCode == RESULT_OK) {
					String strSelectFolder = data.getStringExtra("key_new_folder");

					// 사용자 액션 플래그 설정
					if (m_strCurPath.compareTo(strSelectFolder) != 0) {
						setUpdateState(true);
						boolean isExist = false;
						for(int i=0 ; i<m_oSelectedList.size() ; i++) {
							FileListItem item = m_oSelectedList.get(i);
							// For local storage the clash also sets m_oActionItem, because only
							// the local case goes on to the overwrite popup.
							if(m_nStorageType == 1) {
								String strPathNew = strSelectFolder + "/" + item.getFullFileName();
								
								isExist = FileManager.isExist(strPathNew);

								if(isExist) {
									m_oActionItem = new FileListItem();
									m_oActionItem.path = strSelectFolder;
									
									break;
								}
							} else {
								String strPath = strSelectFolder.equals("/") ? "/" : strSelectFolder + "/";
								isExist = FileManager.isExist(strPath + item.getFullFileName(), false, this, m_nServiceType, m_strStorageId);
								
								if(isExist)	break;
							}
						}
						
						// A web clash ends with error -3; a local clash shows popup 201 for a move
						// (4128) or 200 for a copy, and either one pastes with overwrite on Yes.
						if (isExist) {
							if (m_nStorageType != 1) {
								onToastMessage(FileError.getErrorMessage(this, -3));
								setUpdateState(false);
								return;
							}
							
							if(requestCode == 4128)
								createDialog(201);
							else
								createDialog(200);
							
							return;
						}
					} else if (m_oSelectedList.getMode() == 2 || m_nStorageType == 2) {
						if (m_oSelectedList.getMode() == 2) {
							Resources res = getBaseContext().getResources();
							String _ERROR_DUPLICATE_MOVE = res.getString(R.string.fm_err_same_folder);
							onToastMessage(_ERROR_DUPLICATE_MOVE);
						} else {
							onToastMessage(FileError.getErrorMessage(this, -3));
						}
						
						return;
					}
					
					FileListItem item;
					
					// A local destination is split into parent and name, because
					// fileOperationPaste rebuilds the path as path + "/" + name; a web destination
					// keeps the folder path and its file id.
					if(m_nStorageType == 1) {
						File file = new File(strSelectFolder);
						
						item = new FileListItem();
						item.path = file.getParent();
						item.name = file.getName();
					} else {
						item = new FileListItem();
						item.serviceType = m_nServiceType;
						item.path = strSelectFolder;
						item.fileId = data.getStringExtra("key_file_id");
					}
					
					// Overwrite is passed as true because any clash has already returned above.
					fileOperationPaste( item, true );
				}
				break;
			}
			break;
		case 4129:
			
			if (resultCode != RESULT_OK) return;
			if (data == null) return;
			
			// Same clash check as internal mode 15: popup 301 on a local clash, otherwise a posted
			// download into the chosen folder.
			String str_Folder_Path = data.getStringExtra("key_new_folder");
			
			m_oActionItem = new FileListItem();
			m_oActionItem.path = str_Folder_Path;
			
			boolean _bIsExist = false;
			
			for(int i=0 ; i<m_oSelectedList.size() ; i++) {
				FileListItem selectedItem = m_oSelectedList.get(i);
				
				String strPathNew = str_Folder_Path + "/" + selectedItem.getFullFileName();
				
				_bIsExist = FileManager.isExist(strPathNew);
				
				if(_bIsExist)
					break;
			}
			
			if(_bIsExist) {
				createDialog(301);
			} else
				onPostAction(FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onButtonClick(View clickedView)
	{
		// Debounce: the button is disabled before dispatch, so a second quick tap returns here.
		if( Utils.isButtonEnable() == false )
		{
			return;
		}

		Utils.setButtonDisable();
		
		switch( clickedView.getId() )
		{
		//전체 선택
		case R.id.title_menu_select_all:
			int nItemCount = m_oFileAdapter.getCount();
			
			// Deselects only when the list is non-empty and every row is selected; an empty list
			// goes to select-all.
			if ( nItemCount != 0 && m_oSelectedList.size() == nItemCount )
			{
				setAllSelected( false );
			}
			else
			{
				setAllSelected( true );
			}
			break;
		
		//복사 이동
		case R.id.file_btn_copy:
			fileOperationCopy(null);
			break;
			
		case R.id.file_btn_move:
			fileOperationMove(null);
			break;
			
		case R.id.file_btn_download:
			fileOperationDownload(null);
			break;
			
		case R.id.file_btn_send:
			fileOperationSend(null);
			break;
			
		case R.id.file_btn_delete:
			fileOperationDelete(null);
			break;
			
		case R.id.file_btn_copysync:
			fileOperationCopySync();
			break;
		
		default:
			super.onButtonClick(clickedView);
		}
	}
	
	@Override
	public void onLocaleChanged( int nLocale )
	{
		m_nLocaleCode = nLocale;
		closeContextMenu();
		
		// Open popups are relabelled in the new locale rather than closed; the download popup
		// rebuilds its message from m_oSelectedItem.
		if( m_oFileDialog != null && m_oFileDialog.isShowing() )
		{
			m_oFileDialog.onShow();
		}
		
		if( m_oDuplicatePopup != null && m_oDuplicatePopup.isShowing() )
		{
			String msg = getString(R.string.fm_err_already_exist) + " " + getString(R.string.cm_msg_overwrite);
			m_oDuplicatePopup.setTitle(R.string.cm_notification_title);
			m_oDuplicatePopup.setMessage( msg );
			m_oDuplicatePopup.getButton( DialogInterface.BUTTON_POSITIVE ).setText( R.string.cm_btn_yes );
			m_oDuplicatePopup.getButton( DialogInterface.BUTTON_NEGATIVE ).setText( R.string.cm_btn_no );
		}
		if( m_oDownloadPopup != null && m_oDownloadPopup.isShowing() )
		{
			String msg = String.format( getString(R.string.po_msg_download_param), m_oSelectedItem.getFullFileName() );
			m_oDownloadPopup.setTitle(R.string.cm_notification_title);
			m_oDownloadPopup.setMessage( msg );
			m_oDownloadPopup.getButton( DialogInterface.BUTTON_POSITIVE ).setText( R.string.cm_btn_ok );
			m_oDownloadPopup.getButton( DialogInterface.BUTTON_NEGATIVE ).setText( R.string.cm_btn_cancel );
		}
		
		super.onLocaleChanged( nLocale );
	}

	/**
	 * Reads item 0, so the selection must be non-empty. When that item has a service type and this
	 * screen has none (-1), the handler uses the item's service, storage type 2, account and
	 * folder; otherwise it uses this screen's values.
	 */
	public void onConfirmDelete() {
		OfficeFileUpdateHandler uiUpdateHandler;
		if(m_oSelectedList.get(0).serviceType > -1) {
			if(m_nServiceType == -1) {
				uiUpdateHandler = new OfficeFileUpdateHandler(m_oRootContext, m_oSelectedList.get(0).serviceType, 2, m_oSelectedList.get(0).accountId, m_oSelectedList.get(0).path);
			} else {
				uiUpdateHandler = new OfficeFileUpdateHandler(m_oRootContext, m_nServiceType, m_nStorageType, m_strStorageId, m_strCurPath);
			}
		} else {
			uiUpdateHandler = new OfficeFileUpdateHandler(m_oRootContext, m_nServiceType, m_nStorageType, m_strStorageId, m_strCurPath);
		}
		
		FileAsyncControlHandler fileAsyncControlHandler = new FileAsyncControlHandler(m_oRootContext, null, uiUpdateHandler);
		// Starts the asynchronous operation with code 2 and then updates the text editor's file
		// info with code 1 for the same selection.
		m_oAsyncController = new FileAsyncController( 2, null, fileAsyncControlHandler, false );
		m_oAsyncController.start();
		
		TextEditorActivity.updateTextInfo(getApplicationContext(), 1, m_oSelectedList, null);
	}
	
	/***********************************************************************************************
	 * 함수 선언
	 **********************************************************************************************/	
	public void onPostAction(int nAction) {
		// Only stores the code and posts; the work runs later on the main thread.
		m_nAction = nAction;
		m_oHandler.post(m_runAction);
	}
	public void onPostAction(int nAction, FileListItem item) {
		m_nAction = nAction;
		m_oPostItem = item;
		m_oHandler.post(m_runAction);
	}
	public void onCloseThread() {
		// Dismisses the web progress dialog if it is showing, then drops the reference.
		if(m_oWebProgress.isShowing()) {
			m_oWebProgress.dismiss();
		}
		
		m_oWebProgress = null;
	}
	private boolean isOperationExist() {
		return (m_oSelectedList == null || m_oSelectedList.size() == 0) ? false : true;
	}
	
	/**
	 * Code 300 asks to confirm downloading m_oSelectedItem, and Yes replaces the selection with
	 * that item. Codes 101, 200, 201, 301 and 302 show the overwrite popup.
	 */
	private void createDialog(int nPopupType) {
		switch(nPopupType) {
		case 300:
			if(m_oSelectedItem != null) {
				String msg = String.format( getString(R.string.po_msg_download_param), m_oSelectedItem.getFullFileName() );
				m_oDownloadPopup = new AlertDialog.Builder(OfficeFileManager.this, CMModelDefine.I.DIALOG_THEME())
										.setIcon(R.drawable.ico_share)
										.setTitle(R.string.cm_notification_title)
										.setMessage(msg)
										.setPositiveButton(R.string.cm_btn_ok,
												new DialogInterface.OnClickListener() {
														
														@Override
														public void onClick(DialogInterface dialog, int which) {
															fileOperationDownload( m_oSelectedItem );
														}
													} )
										.setNegativeButton(R.string.cm_btn_cancel, null)
										.create();
				m_oDownloadPopup.setCanceledOnTouchOutside(false);
				m_oDownloadPopup.show();
			}
			break;
		case 101:
		case 200:
		case 201:
		case 301:
		case 302:
			m_nPopupType = nPopupType;
			String msg = getString( R.string.fm_err_already_exist ) + " " + getString( R.string.cm_msg_overwrite );
			m_oDuplicatePopup = new AlertDialog.Builder(OfficeFileManager.this, CMModelDefine.I.DIALOG_THEME())
										.setIcon(R.drawable.ico_share)
										.setTitle(R.string.cm_notification_title)
										.setMessage(msg)
										.setPositiveButton(R.string.cm_btn_yes,
												new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Yes reuses m_oActionItem as built before the popup
													// was shown.
													switch(m_nPopupType) {
													case 200:
													case 201:
														fileOperationPaste(m_oActionItem, true);
														break;
													case 301:
														onPostAction(FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem);
														break;
													}
												}
													} )
										.setNegativeButton(R.string.cm_btn_no,
												new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															// No releases the update state, so the list can
															// refresh again.
															setUpdateState(false);
														}
													} )
										.setOnKeyListener(new DialogInterface.OnKeyListener() {
											@Override
											public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
												// Any key, including back, releases the update
												// state; returning false keeps the dialog's default
												// key handling.
												setUpdateState(false);
												return false;
											}
										})
										.create();
			m_oDuplicatePopup.setCanceledOnTouchOutside(false);
			m_oDuplicatePopup.show();
			break;
		}
	}
	
	/***********************************************************************************************
	 * Operations 선언
	 **********************************************************************************************/	
	private void fileOperationMove(FileListItem item) {
		// A non-null item replaces the whole selection with that one item; null keeps the current
		// selection.
		if (item != null) {
			m_oSelectedList.clear();
			m_oSelectedList.add(item);
		}
		// Anything other than type 1 needs a network and is stamped with the storage id.
		if (m_oSelectedList.getType() != 1) {
			if (!Utils.isNetworkConnected(this)) {
				onToastMessage(getString(R.string.cm_err_network_connect));
				return;
			}
			m_oSelectedList.setUserInfo(m_strStorageId, "");
		}

		// Mode 2 is read later by fileOperationPaste to choose the move operation.
		m_oSelectedList.setMode(2);

		Intent intent = new Intent(this, FileSelectActivity.class);
		// For storage type 2 the account and tokens are passed on, so the picker can browse the
		// same account.
		if(m_nStorageType == 2) {
			intent.putExtra("key_file_id", m_strCurFileId);
			intent.putExtra("key_account_id", m_strStorageId);
			intent.putExtra("key_account_token1", m_strStorageToken1);
			intent.putExtra("key_account_token2", m_strStorageToken2);
		}
		intent.putExtra("key_current_folder", m_strCurPath);
		intent.putExtra("key_storage_type", m_nStorageType);
		intent.putExtra("key_service_type", m_nServiceType);
		intent.putExtra("key_interanl_mode", 12);
		this.startActivityForResult(intent, 4128);	
	}
	
	private void fileOperationCopy(FileListItem item) {
		// For a web service whose config entry, indexed by service type, sets WSNoSize, copy runs
		// as a download instead.
		if (m_nStorageType == 2 && WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSNoSize) {
			fileOperationDownload(null);
		} else {
			if (item != null) {
				m_oSelectedList.clear();
				m_oSelectedList.add(item);
			}
			if (m_oSelectedList.getType() != 1) {
				if(!Utils.isNetworkConnected(this)) {
					onToastMessage(getString(R.string.cm_err_network_connect));
					return;
				}
				m_oSelectedList.setUserInfo(m_strStorageId, "");
			}
			
			// Mode 1 selects the copy branch in fileOperationPaste; the result returns with
			// request 4127.
			m_oSelectedList.setMode(1);
			
			Intent intent = new Intent(this, FileSelectActivity.class);
			if(m_nStorageType == 2) {
				intent.putExtra("key_file_id", m_strCurFileId);
				intent.putExtra("key_account_id", m_strStorageId);
				intent.putExtra("key_account_token1", m_strStorageToken1);
				intent.putExtra("key_account_token2", m_strStorageToken2);
			}
			intent.putExtra("key_current_folder", m_strCurPath);
			intent.putExtra("key_storage_type", m_nStorageType);
			intent.putExtra("key_service_type", m_nServiceType);
			intent.putExtra("key_interanl_mode", 11);
			this.startActivityForResult(intent, 4127);	
		}
	}
	
	private void fileOperationSend(FileListItem item) {
		
		if(item != null) {
			m_oSelectedList.clear();
			m_oSelectedList.add(item);
		}
		
		Intent intent =	new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		List<String> uris = new ArrayList<String>();
		
		for(int i=0 ;i<m_oSelectedList.size() ; i++) {
			String fileName = m_oSelectedList.get(i).getAbsolutePath();
			uris.add(fileName);
			
			String ext;
			int index;
			
			// The extension is the text after the last dot, e.g. "/x/report.docx" gives "docx";
			// with no dot it is empty.
			index = fileName.lastIndexOf('.');
	        if (index < 0)  ext = "";
	        else            ext = fileName.substring(index + 1);
			
			CMDefine.MimeInfo mime = Utils.getMimeInfo(OfficeFileManager.this, fileName);
			// One file with no MIME info aborts the whole send.
			if (mime == null) {
				onToastMessage( getString(R.string.fm_err_unknown) );
				return;
			}
			
			// A missing type falls back to "application/" plus the lower-cased extension, e.g.
			// "application/docx".
			if ( mime.mimeType == null )
				mime.mimeType = "application/" + ext.toLowerCase();
			if ( mime.mimeType.compareToIgnoreCase("text/plain") == 0 ){
				mime.mimeType = "application/text";
				
				if ( CMModelDefine.Cylazo.isSendTextFileAsExtraText( OfficeFileManager.this )) {
					// Plain text can also travel as EXTRA_TEXT read from the file, passing 2000 as
					// the limit, when the model config asks for it.
					String text = FileUtils.getTextFromFile( getApplicationContext(), fileName, 2000 );
					intent.putExtra(CMModelDefine.Cylazo.getExtraAppName(), "PolarisOffice");
					intent.putExtra(CMModelDefine.Cylazo.getExtraTextKey(), true);
					intent.putExtra(Intent.EXTRA_TEXT, text);
				}
			}
			
			// Set on every pass, so the intent ends with the last file's type.
			intent.setType(mime.mimeType);
		}
		
		ArrayList<Uri> attachments = new ArrayList<Uri>();
		
		for(String file : uris) {
			File fileIn = new File(file);
			// Each path becomes a file: URI in EXTRA_STREAM.
			Uri u = Uri.fromFile(fileIn);
			attachments.add(u);
		}
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
		
		// The chooser lets the user pick a target app; a failed start shows the unknown-error
		// message.
		final Intent wrapperIntent = Intent.createChooser(intent, getString(R.string.po_menu_title_send));
		
		try{
			startActivity(wrapperIntent);
		} catch(Exception e){
			onToastMessage( getString(R.string.fm_err_unknown) );
		}
	}
	
	private void fileOperationCopySync() {
		// Copies the selection into the sync folder, creating the folder first when it is missing.
		m_oSelectedList.setMode(1);
		
		String strPath = WebStorageAPI.WSSyncData.syncPath;
		File syncPath = new File(strPath);
		if(!syncPath.exists())
			syncPath.mkdirs();
		
		boolean bIsExist = false;
		
		for(int i=0 ; i<m_oSelectedList.size() ; i++) {
			FileListItem item = m_oSelectedList.get(i);
			String strPathNew = strPath + "/" + item.getFullFileName();
			
			bIsExist = FileManager.isExist(strPathNew);
			if(bIsExist) {
				m_oActionItem = new FileListItem();
				m_oActionItem.path = strPath;
				
				break;
			}
		}
		
		// A clash shows popup 200, whose Yes pastes into m_oActionItem; otherwise the folder is
		// split into parent and name for the paste.
		if(bIsExist) {
			createDialog(200);
		} else {
			File file = new File(strPath);
			
			FileListItem item = new FileListItem();
			item.path = file.getParent();
			item.name = file.getName();
			
			fileOperationPaste( item, true );
		}
	}
	
	private void fileOperationPaste(FileListItem item, boolean bOverwrite) {
		
		// Joined destination path passed to the text editor info update.
		String _PathTemp = item.path + "/" + item.name;
		
		// An empty or null selection does nothing.
		if( isOperationExist() ) {
			FileManager manager = FileManager.getInstance();
			manager.setItemList(m_oSelectedList);
			// A service type of -1 means a local destination, with operation codes 0 (copy) and 1
			// (move) plus a text-info update. Any other service type uses codes 4 and 5 with no
			// text-info update. Modes other than 1 and 2 start nothing.
			if(item.serviceType == -1) {
				switch( m_oSelectedList.getMode() ) {
				case 1:
					OfficeFileUpdateHandler uiUpdateHandler = new OfficeFileUpdateHandler(m_oRootContext, m_nServiceType, m_nStorageType, m_strStorageId, m_strCurPath);
					FileAsyncControlHandler handler = new FileAsyncControlHandler(m_oRootContext, item, uiUpdateHandler);
					
					m_oAsyncController = new FileAsyncController( 0, item, handler, bOverwrite );
					// Minimum priority keeps the worker thread from competing with the UI thread.
					m_oAsyncController.setPriority( Thread.MIN_PRIORITY );
					m_oAsyncController.start();
					
					TextEditorActivity.updateTextInfo(getApplicationContext(), 2, m_oSelectedList, _PathTemp);
					break;
					
				case 2:
					OfficeFileUpdateHandler uiUpdateHandler2 = new OfficeFileUpdateHandler(m_oRootContext, m_nServiceType, m_nStorageType, m_strStorageId, m_strCurPath);
					FileAsyncControlHandler handler2 = new FileAsyncControlHandler(m_oRootContext, item, uiUpdateHandler2);
					
					m_oAsyncController = new FileAsyncController( 1, item, handler2, bOverwrite );
					m_oAsyncController.setPriority( Thread.MIN_PRIORITY );
					m_oAsyncController.start();
					
					TextEditorActivity.updateTextInfo(getApplicationContext(), 3, m_oSelectedList, _PathTemp);
					break;
				}
			} else {
				switch( m_oSelectedList.getMode() ) {
				case 1:
					OfficeFileUpdateHandler uiUpdateHandler = new OfficeFileUpdateHandler(m_oRootContext, m_nServiceType, m_nStorageType, m_strStorageId, m_strCurPath);
					FileAsyncControlHandler handler = new FileAsyncControlHandler(m_oRootContext, item, uiUpdateHandler);
					
					m_oAsyncController = new FileAsyncController( 4, item, handler, bOverwrite );
					m_oAsyncController.setPriority( Thread.MIN_PRIORITY );
					m_oAsyncController.start();
					
					break;
				case 2:
					OfficeFileUpdateHandler uiUpdateHandler2 = new OfficeFileUpdateHandler(m_oRootContext, m_nServiceType, m_nStorageType, m_strStorageId, m_strCurPath);
					FileAsyncControlHandler handler2 = new FileAsyncControlHandler(m_oRootContext, item, uiUpdateHandler2);
					
					m_oAsyncController = new FileAsyncController( 5, item, handler2, bOverwrite );
					m_oAsyncController.setPriority( Thread.MIN_PRIORITY );
					m_oAsyncController.start();
					break;
				}
			}
		}
	}
	
	private void fileOperationDelete(FileListItem item) {
		if (item != null) {
			m_oSelectedList.clear();
			m_oSelectedList.add(item);
		}
		
		// Mode 0 is set before FileManager takes the list.
		m_oSelectedList.setMode(0);
		
		FileManager manager = FileManager.getInstance();
		manager.setItemList(m_oSelectedList);
		
		if (m_oSelectedList.getType() != 1) {
			if (!Utils.isNetworkConnected(OfficeFileManager.this)) {
				onToastMessage( getString(R.string.cm_err_network_connect) );
				return;
			}
			
			// Without a storage id, the first selected item's account is used.
			if (m_strStorageId != null && m_strStorageId.length() != 0)
				m_oSelectedList.setUserInfo(m_strStorageId, "");
			else
				m_oSelectedList.setUserInfo(m_oSelectedList.get(0).accountId, "");
		}
		
		// The dialog is built for the first item and shows the total count; the delete itself
		// starts only after confirmation.
		m_oFileDialog = new FileManagerDialog( OfficeFileManager.this, m_oSelectedList.get(0) );
		m_oFileDialog.deleteDlg( m_oSelectedList.size() );

	}

	private void fileOperationDownload(FileListItem item) {
		if (item != null) {
			m_oSelectedList.clear();
			m_oSelectedList.add(item);
		}
		
		// Any folder in the selection aborts, since only files can be downloaded.
		for(int i=0 ; i<m_oSelectedList.size() ; i++) {
			if(m_oSelectedList.get(i).isFolder) {
				onToastMessage(getString(R.string.po_err_download_folder));
				return;
			}
		}

		if(!Utils.isNetworkConnected(this)) {
			onToastMessage(getString(R.string.cm_err_network_connect));
		} else {
			m_oSelectedList.setMode(0);

			Intent intent = new Intent(this, FileSelectActivity.class);
			// The picker opens at the storage type 1 root in internal mode 15, and its result
			// returns with request 4129.
			intent.putExtra("key_current_folder", getRootPath(1));
			intent.putExtra("key_interanl_mode", 15);
			intent.putExtra("key_service_type", m_nServiceType);
			this.startActivityForResult(intent, 4129);	
		}
	}
	
	private void downloadWebStorage() {
		WebStorageAPI webAPI = WebStorageAPI.getInstance();
		
		if(webAPI.checkThreadAlive()) {
			onToastMessage(getString(R.string.fm_err_webstorage_busy));
		} else if(!Utils.isNetworkConnected(this)) {
			onToastMessage(getString(R.string.cm_err_network_connect));
		} else {
			FileManager manager = FileManager.getInstance();

			// The list takes m_strStorageId, while the update handler below uses m_strAccountId.
			m_oSelectedList.setUserInfo(m_strStorageId, "");
			m_oSelectedList.setMode(0);
			manager.setItemList(m_oSelectedList);
			
			OfficeFileUpdateHandler uiUpdateHandler = new OfficeFileUpdateHandler(m_oRootContext, m_nServiceType, m_nStorageType, m_strAccountId, m_strCurPath);
			FileAsyncControlHandler handler = new FileAsyncControlHandler(m_oRootContext, null, uiUpdateHandler);
			
			WebStorageAPI.webHandler = handler;
			
			// Downloads into m_oPostItem for the current service; a non-zero return is shown as an
			// error message.
			int ret = manager.download( null, handler, m_oPostItem, m_nServiceType, true );
			
			if( ret != 0 ){
				
				String strMessage = FileError.getErrorMessage(this, ret);
				onToastMessage(strMessage);
			}
			
			AddServiceChecker(1000, handler);
		}
	}
	
	/************************************************************************
	 * SD카드 상태 변경을 받기 위한 IntentFilter를 만든다.
	 ************************************************************************/
	public IntentFilter getSdcardIntentFilter(){
		IntentFilter sdcardIntentFilter = new IntentFilter();
		
		sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
		sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_NOFS);
		sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		// Media broadcasts carry a file: data URI, so without this scheme the filter would match
		// none of them.
		sdcardIntentFilter.addDataScheme("file");
		
		return sdcardIntentFilter;
	}
	
	@Override
	public void isSdCardAction( String nowAction ){
		// Only local storage reacts. If the current folder vanished the screen closes; otherwise a
		// vanished selected file closes the context menu, and the list is refreshed.
		if (m_nStorageType == 1) {
			if ( m_oFileDialog != null && m_oFileDialog.isShowing() ) {
				m_oFileDialog.onSDCardRemoved();
			}
			
			File _filePath = new File(m_strCurPath);
			if (!_filePath.exists())
				finish();
			else {
				if(m_oSelectedItem != null) {
					File _file = new File(m_oSelectedItem.getAbsolutePath());
					if(!_file.exists()) {
						closeContextMenu();
					}
				}
				onUpdateList();
			}
		}
	}
	
	private void setMenuItems(Menu menu) {
		
		// No menu while an update runs or while the path list is shown.
		if (!isUpdatable()) return;
		if (m_lvPathList.getVisibility() == View.VISIBLE) return;

		int nIndex = 0;
		if(getSelectMode() != 0) {
			int nItemCount = m_oFileAdapter.getCount();
			if (nItemCount != 0 ) {
				// Select-all is added unless the selection size is one less than the row count,
				// e.g. it is hidden with 5 rows and 4 selected; deselect-all needs at least one
				// selected.
				if ( m_oSelectedList.size() != nItemCount -1 )
					menu.add(0, 91, nIndex++, R.string.fm_msg_select_all).setIcon(R.drawable.menu_icon_selectall_n);
				if ( m_oSelectedList.size() != 0 )
					menu.add(0, 92, nIndex++, R.string.fm_msg_deselect_all).setIcon(R.drawable.menu_icon_unselectall_n);
			}
		}
	}
}
