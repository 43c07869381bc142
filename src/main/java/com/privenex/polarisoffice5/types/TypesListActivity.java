/*
 * Lists the documents of one type, chosen by five tabs (doc, xls, ppt, txt, pdf), found on the
 * local storages and on linked cloud accounts, each group shown under a storage title row.
 * onCreate restores the saved tab and moveType resets the adapter and lists; refreshList then sets
 * status CONFIRM, and updateList takes the next storage from m_oLoadingStorageList and posts
 * searchList, which starts a FileAsyncController that reports back to uiUpdateHandler. Local hits
 * are buffered in m_oTempList and flushed every 500 ms by notifyTypesList, while cloud hits go
 * straight into the adapter. Messages 9 and 10 end a search, and nextLoadingStorageTitle chains to
 * the next queued storage. m_bFinish, m_nStatus, m_nServiceType, m_strStorageId and SEARCH_PATH
 * describe the current search and are shared by all these steps, so onTypesListLoadingStop must
 * run before anything that changes them from the UI.
 */
package com.privenex.polarisoffice5.types;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileListAdapter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice5.OfficeFileBaseActivity;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.R;

import java.io.File;
import java.util.ArrayList;

public class TypesListActivity extends OfficeFileBaseActivity {

	// 백그라운드 업데이트 상태값
	private final static int SEARCH_STATUS_NONE = 0;
	/**
	 * CONFIRM tells updateList to search the next storage. NONE makes it refresh only when the
	 * per-type update flag is set.
	 */
	private final static int SEARCH_STATUS_CONFIRM = 1;
	/**
	 * FINISH means the last search ended, so updateList shows either the list or the empty screen
	 * and clears the update flag.
	 */
	private final static int SEARCH_STATUS_FINISH = 2;
	/**
	 * Root path of the next search. It is "/" for cloud accounts, a storage title's path for local
	 * storage, and external storage by default.
	 */
	private String SEARCH_PATH = android.os.Environment.getExternalStorageDirectory().toString();
	
	// 백그라운드 업데이트 상태
	private int m_nStatus = SEARCH_STATUS_NONE;
	
	/**
	 * -1 marks local storage and any other value is a cloud service type. It decides whether
	 * results are buffered (local) or added at once (cloud) and whether the notify thread runs.
	 */
	private int m_nServiceType = -1;
	
	// uicontrol
	private ImageButton m_ibDocTab;
	private ImageButton m_ibPptTab;
	private ImageButton m_ibXlsTab;
	private ImageButton m_ibTxtTab;
	private ImageButton m_ibPdfTab;
	
	// 탭 선택 타입
	private int m_nContentType = 0;
	
	/**
	 * Set to true by each refresh. After that, updateList on SDK versions below 11 only clears a
	 * pending update flag instead of searching again.
	 */
	private boolean m_bSearch = false;
	
	/**
	 * True while no search runs. updateList does nothing while it is false, the notify thread
	 * loops until it turns true, and message 4 results that arrive once it is true are dropped.
	 */
	private boolean m_bFinish = true;
	/**
	 * Mount and unmount events only schedule a rebuild while this is true.
	 */
	private boolean m_bResume = false;
	/**
	 * Makes the storage title rows get built only once per refresh, on the first message 1.
	 */
	private boolean m_bProgressStart = false;
	/**
	 * Set in onDestroy so that late handler messages no longer touch the adapter through
	 * updateStorageTitleBar.
	 */
	private boolean m_bDestroy = false;
	/**
	 * Set by typesListUpdate. The next setStorageTitleBar then marks every local title -1 instead
	 * of marking the first one as loading, and clears this flag.
	 */
	private boolean m_bUpdate = false;
	
	/**
	 * Storage title whose search was started most recently, by a tap or from the queue.
	 */
	private FileListItem m_oCurLoadingItem = null;
	
	private Thread m_oNotifyThread;
	/**
	 * 25 preference strings from getStorage, each "service:account" or null. setStorageTitleBar
	 * scans them up to the first null.
	 */
	private ArrayList<String> m_oStorageItem = null;
	/**
	 * Every accepted result across storages, plus the placeholder type-6 rows. Used to count,
	 * collapse, expand and remove one storage's entries.
	 */
	private ArrayList<FileListItem> m_oFileList = null;
	/**
	 * Local results waiting for message 18 to move them into the adapter in one sorted batch.
	 */
	private ArrayList<FileListItem> m_oTempList = null;
	/**
	 * FIFO queue of storage titles still to search, taken from index 0. It becomes null after a
	 * forced stop, and setStorageTitleSearchOrder recreates it.
	 */
	private ArrayList<FileListItem> m_oLoadingStorageList = null;
	/**
	 * Handed to FileManager as the item list of every search. searchList clears it and sets the
	 * account before each start.
	 */
	private FileSelectedList m_oSearchList = null;
	
	/**
	 * Account id of the storage being searched. Together with m_nServiceType it identifies the
	 * matching title row.
	 */
	private String m_strStorageId;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		m_layoutType.setVisibility(View.VISIBLE);

		// List type 4 matches the adapter's setListType(4) in moveType.
		m_nListType = 4;
		// 탭 상태 저장
		m_nContentType = RuntimeConfig.getInstance().getIntPreference(this, 2 , 0);
		if(m_nContentType == 0)
			m_nContentType = 1;
		RuntimeConfig.getInstance().initializeSetting(this);
		
		m_ibDocTab = (ImageButton)findViewById(R.id.file_type_tab_doc);
		m_ibXlsTab = (ImageButton)findViewById(R.id.file_type_tab_xls);
		m_ibPptTab = (ImageButton)findViewById(R.id.file_type_tab_ppt);
		m_ibTxtTab = (ImageButton)findViewById(R.id.file_type_tab_txt);
		m_ibPdfTab = (ImageButton)findViewById(R.id.file_type_tab_pdf);
		
		m_ibDocTab.setOnClickListener(m_oClickListener);
		m_ibXlsTab.setOnClickListener(m_oClickListener);
		m_ibPptTab.setOnClickListener(m_oClickListener);
		m_ibTxtTab.setOnClickListener(m_oClickListener);
		m_ibPdfTab.setOnClickListener(m_oClickListener);
	
		// Created before moveType because a refresh started there ends in searchList, which uses
		// this list.
		m_oSearchList = new FileSelectedList();

		// Also creates m_oFileAdapter, which onResume and the menus depend on, so it must run
		// before them.
		moveType();

		onOrientationChanged();
		setTitleBar();
	}
	
	// 탭 선택 클릭 리스너
	private View.OnClickListener m_oClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Ignores taps while the shared button lock is held, then takes the lock for this tap.
			if(!Utils.isButtonEnable())
				return;

			Utils.setButtonDisable();
			// Tapping the tab that is already selected returns without reloading, and so does a
			// view that is not a tab.
			if(v == m_ibDocTab)
			{
				if(m_nContentType != 1)
					m_nContentType = 1;
				else
					return;
			}
			else if(v == m_ibXlsTab)
			{
				if(m_nContentType != 3)
					m_nContentType = 3;
				else
					return;
			}
			else if(v == m_ibPptTab)
			{
				if(m_nContentType != 2)
					m_nContentType = 2;
				else
					return;
			}
			else if(v == m_ibTxtTab)
			{
				if(m_nContentType != 8)
					m_nContentType = 8;
				else
					return;
			}
			else if(v == m_ibPdfTab)
			{
				if(m_nContentType != 7)
					m_nContentType = 7;
				else
					return;
			}
			else
				return;
			// 리스트 취소하고 타입 변경
			onTypesListLoadingStop(true);
			// The stop call sets status FINISH when a search was running, and moveType then
			// restarts through refreshList with the new type.
			moveType();
		}
	};
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		FileListItem item = getFileItem(position);
		// Storage title rows and type-6 placeholder rows, the "no file" rows added by
		// updateStorageTitleBar, do nothing when tapped.
		if(item.isStorageTitle || item.type == 6) {
			return;
		}
		m_oSelectedItem = item;
		String strPath = item.getAbsolutePath();
		
		// 로딩 컨트롤러 죽이고
		onTypesListLoadingStop(true);
		
		// Any non-zero select mode leaves selection handling to the base class.
		if(getSelectMode() != 0)
			super.onListItemClick(l, v, position, id);
		else
		{
			if(item.isSupported())
			{
				// Only local files (service type -1) open directly in OfficeLauncherActivity and
				// are recorded as recent. Cloud items go to the base class, which handles their
				// download.
				if(item.serviceType == -1)
				{
					lockScreenOrientation();
					
					Intent oIntent = new Intent(this, OfficeLauncherActivity.class);
					oIntent.putExtra("INTCMD", 0);
					oIntent.putExtra("key_filename", item.getAbsolutePath());
					startActivity(oIntent);
					RecentFileManager oRecentFile = RecentFileManager.getInstance();
					oRecentFile.InsertFileInfoToDB(this, item.getAbsolutePath());
				}
				else
					super.onListItemClick(l, v, position, id);
			}
			else
			{
				// Unsupported local files go to onUnknownExt, and unsupported cloud items go to
				// the base class.
				if(item.serviceType == -1)
					onUnknownExt(strPath);
				else
					super.onListItemClick(l, v, position, id);
			}
		}
	}
	
	@Override
	public void onResume() {
		// Closes any file dialog left open, so it never shows over a list that may be rebuilt.
		if(m_oFileDialog != null && m_oFileDialog.isShowing())
		{
			// 열려 있는 파일 대화상자를 닫는다
			m_oFileDialog.dismiss();
		}
        
        showEmptyScreen((m_oFileAdapter.getCount() == 0));
        setShowExt(RuntimeConfig.getInstance().getBooleanPreference(this, 13, true));
        setSortField();
        
    	m_bResume = true;
    	
    	// On SDK 11 and above, a finished idle list is rebuilt on every resume so that files
    	// changed elsewhere show up. In internal mode 5 the selection is also cleared and the
    	// count reset to 0.
    	if(Build.VERSION.SDK_INT >= 11 && m_nStatus == SEARCH_STATUS_FINISH && m_bFinish)
    	{
    		if(m_nInternalMode == 5)
    		{
    			m_oSelectedList.clear();
    			String strCount = String.format(getString(R.string.fm_msg_item_select_plural), 0);
    			m_tvTitle.setText(strCount);
    		}
    		typesListUpdate(); 
    	}
    	
        onOrientationChanged();
        // Reattaches the adapter so the view shows the current adapter contents.
        m_lvFileList.setAdapter(m_oFileAdapter);
        super.onResume();
	}
	
    @Override
    public void onPause() {
    	m_bResume = false;
    	super.onPause();
    }
	
	@Override
	public void onDestroy() {
		// Set before super so handler messages that arrive during teardown skip the adapter.
		m_bDestroy = true;
		
		super.onDestroy();
		// Saves the current tab under key 2 for the next onCreate.
		RuntimeConfig.getInstance().setIntPreference(this, 2, m_nContentType);
	}
    
    /**
     * Returns the item's path, name, service type, account id and parent file id as the result
     * with code 4097, then finishes, so the caller can open that folder.
     */
    private void fileOperationGotoFolder(FileListItem item)
	{
		Intent oIntent = new Intent();
		oIntent.putExtra("key_storage_path", item.path);
		oIntent.putExtra("key_storage_file", item.getFullFileName());
		oIntent.putExtra("key_service_type", item.serviceType);
		oIntent.putExtra("key_account_id", item.accountId);
		oIntent.putExtra("key_file_id", item.parentFileId);
		setResult(4097, oIntent);
		finish();
	}
    
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// Stores the row position and its top offset for the current depth, so the base class can
		// restore the scroll position.
		m_oMapItemIdx.put(m_nCurDepth, info.position);
		m_oMapItemTop.put(m_nCurDepth, info.targetView.getTop());
		menu.clear();
		FileListItem oFileItem = (FileListItem)info.targetView.getTag(R.integer.tag_file_item);
		// Folders get no menu; only file rows fill it.
		if( oFileItem.isFolder == false)
		{
			m_oSelectedItem = oFileItem;
			MenuInflater oMenuInflater = getMenuInflater();
            oMenuInflater.inflate(R.menu.po_fm_context_menu, menu);
            if(getSelectMode() == 0)
            {
	            menu.setHeaderTitle(oFileItem.getFullFileName());
	            menu.findItem(R.id.fm_file_rename).setVisible(true);
	            menu.findItem(R.id.fm_file_send).setVisible(true);
	            menu.findItem(R.id.fm_file_info).setVisible(true);
	        	// "Go to folder" appears only when USE_BROWSER is on.
	        	menu.findItem(R.id.fm_goto_folder).setVisible((CMModelDefine.HOME.USE_BROWSER()==true));	
	    		menu.findItem(R.id.fm_file_delete).setVisible(true);
	    		
	    		// Local broadcast needs the broadcast feature and a supported extension. A
	    		// supported web extension enables it on its own.
	    		if(((!oFileItem.isFolder && CMModelDefine.HOME.USE_BROADCAST(this)) && FileUtils.isSupportedBroadcast(oFileItem.ext)) || FileUtils.isSupportedBroadcast(oFileItem.webExt))
					menu.findItem(R.id.fm_file_broadcast).setVisible(true);
	    		else
	    			menu.findItem(R.id.fm_file_broadcast).setVisible(false);
	    		
	    		// Cloud items can never be sent, and they can only be broadcast when cloud
	    		// broadcast is also enabled.
	    		if(oFileItem.serviceType != -1)
	        	{
	    			menu.findItem(R.id.fm_file_send).setVisible(false);
	    			
	        		// Feature Cloud
		    		if((CMModelDefine.HOME.USE_BROADCAST(this) && CMModelDefine.B.USE_CLOUD_BROADCAST() && FileUtils.isSupportedBroadcast(oFileItem.ext)) || ((CMModelDefine.HOME.USE_BROADCAST(this) && CMModelDefine.B.USE_CLOUD_BROADCAST() && FileUtils.isSupportedBroadcast(oFileItem.webExt))))
		    			menu.findItem(R.id.fm_file_broadcast).setVisible(true);
		    		else
		    			menu.findItem(R.id.fm_file_broadcast).setVisible(false);
	        	}
	    		
	    		menu.findItem(R.id.fm_file_move).setVisible(true);	            
	    		menu.findItem(R.id.fm_file_copy).setVisible(true);
            }
            
		}		
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Stops any search first so the chosen action does not race with incoming results.
		onTypesListLoadingStop(true);
		
		FileListItem oFileItem;
		// m_oSelectedItem is set by onCreateContextMenu or a list tap. The tagged row of the menu
		// is used only when it is null.
		if(m_oSelectedItem == null) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
			oFileItem = (FileListItem)info.targetView.getTag(R.integer.tag_file_item);
		}
		else {
			oFileItem = m_oSelectedItem;
		}
		
		boolean bReturn = false;
		switch(item.getItemId()) {
		// Only "go to folder" is handled here; every other action goes to the base class.
		case R.id.fm_goto_folder:
			fileOperationGotoFolder(oFileItem);
			bReturn = true;
			break;			
		default:
			bReturn = super.onContextItemSelected(item);
			break;
		}
		
		return bReturn;
	}
		
	@Override
	public void onButtonClick(View v) {
		super.onButtonClick(v);
	}
	
	@Override
	public void onLocaleChanged(int nLocale) {
		m_nLocaleCode = nLocale;
		closeContextMenu();
		// Empty text order: the no-sdcard message when local storage has no card, then a custom
		// text id above 0, then the default no-items text.
		if(FileUtils.isSdcard() == false && isLocalStorage())
			m_tvEmptyText.setText(R.string.fm_msg_no_sdcard);
		else if(m_nEmptyTextId > 0)
			m_tvEmptyText.setText(m_nEmptyTextId);
		else
			m_tvEmptyText.setText(R.string.fm_msg_no_items);
		super.onLocaleChanged(nLocale);
	}
	
	@Override
	public void onMoveStorage(int nMenuId, String strAccountId, int nServiceType)
	{
		Intent oIntent = new Intent();
		// Menu ids 61 to 65 map to list types 1 to 5, and 62 also passes the account and service
		// type. Any other id returns an intent with no list type. The result code is always 4096.
		switch(nMenuId)
		{
		case 61:
			oIntent.putExtra("key_list_type", 1);
			break;
		case 62:
			oIntent.putExtra("key_list_type", 2);
			oIntent.putExtra("key_account_id", strAccountId);
			oIntent.putExtra("key_service_type", nServiceType);
			break;
		case 63:
			oIntent.putExtra("key_list_type", 3);
			break;
		case 64:
			oIntent.putExtra("key_list_type", 4);
			break;
		case 65:
			oIntent.putExtra("key_list_type", 5);
			break;
		}
		setResult(4096, oIntent);
		finish();
	}
	
	// 리스트를 새로 고치고 시작한다
	private void refreshList()
	{
		// Clears shown and collected results and sets CONFIRM, so the onUpdateList call starts the
		// first queued storage.
		m_oFileAdapter.clearList();
		m_oFileAdapter.notifyDataSetChanged();
		m_oFileList.clear();
		// Reset so the first message 1 of this search rebuilds the storage title rows.
		m_bProgressStart = false;
		m_nStatus = SEARCH_STATUS_CONFIRM;
		m_bFinish = true;
		m_bSearch = true;
		// Clears the per-type update flag so updateList does not trigger another refresh while
		// this one runs.
		RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, false);
		onUpdateList();
	}
	
	@Override
	public void isSdCardAction(String action) {
		// Reacts only while local storage (type 1) is active. It flags the type list for update
		// and resets status to NONE, so updateList will call refreshList.
		if((action.equals(Intent.ACTION_MEDIA_MOUNTED) || action.equals(Intent.ACTION_MEDIA_UNMOUNTED))
				&& m_nStorageType == 1) {
			RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, true);
			m_nStatus = SEARCH_STATUS_NONE;
			m_bFinish = true;
			if(m_bResume) {
				// Waits 1 s before rebuilding the card list and navigation, then runs updateList,
				// which sees NONE plus the flag and refreshes.
				m_oHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						makeSDCardList();
						m_oNaviFragment.fill();
						onUpdateList();
					}
				}, 1000);
			}
		}
	}
	
	@Override
	public void typesListUpdate()
	{
		// Makes the next title build mark every local title idle (-1) instead of marking the first
		// one loading.
		m_bUpdate = true;
    	ArrayList<FileListItem> oFileList = m_oFileAdapter.getList();
    	for(int i=0; i<oFileList.size(); i++)
    	{
    		FileListItem oItem = oFileList.get(i);
    		
    		// Queues every storage title already finished (type 2), in adapter order, so the
    		// refresh searches each of them again.
    		if(oItem.isStorageTitle && oItem.storageTitleType == 2)
    			setStorageTitleSearchOrder(oItem, false);
    	}
    	// Refreshes after 700 ms rather than at once.
    	m_oHandler.postDelayed(new Runnable(){
    		
    		@Override
    		public void run()
    		{
    			refreshList();
    		}
    	}, 700);
	}
	
	@Override
	protected void updateList() {
		// Does nothing while a search runs; message 9 or 10 calls it again when the search ends.
		if(m_bFinish) {
			// The scroll listener is removed here and put back only when a finished search has
			// items.
			m_lvFileList.setOnScrollListener(null);
			if(m_nStatus == SEARCH_STATUS_NONE)
			{
				// In NONE, a refresh happens only when the type is flagged for update and the base
				// class allows updating.
				if(RuntimeConfig.getInstance().getTypeUpdate(this, m_nContentType) && isUpdatable()) {
					setUpdateState(false);

					if(!m_bSearch)
						refreshList();
					else
					{
						// Before SDK 11 a second update request after the first search only clears
						// the flag.
						if(Build.VERSION.SDK_INT >= 11)
							refreshList();
						else
							RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, false);
					}
				}
			}
			else if(m_nStatus == SEARCH_STATUS_CONFIRM)
			{
				// Takes the head of the queue. A cloud title searches "/" with storage type 2, and
				// a local title searches its own path with type 1.
				if(m_oLoadingStorageList != null && m_oLoadingStorageList.size() > 0)
				{
					m_strStorageId = m_oLoadingStorageList.get(0).accountId;
					m_nServiceType = m_oLoadingStorageList.get(0).serviceType;
					
					if(m_nServiceType > -1)
					{
						SEARCH_PATH = "/";
						m_nStorageType = 2;
					}
					else
					{
						SEARCH_PATH = m_oLoadingStorageList.get(0).path;
						m_nStorageType = 1;
					}
					
					m_oLoadingStorageList.remove(0);
				}
				else
				{
					// With an empty queue the search falls back to external storage with an empty
					// account id.
					m_strStorageId = "";
					m_nServiceType = -1;
					m_nStorageType = 1;
					SEARCH_PATH = android.os.Environment.getExternalStorageDirectory().toString();
				}
				// The search starts 550 ms later on the main handler, not inside this call.
				m_oHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						searchList();
					}
				}, 550);
			}
			else
			{
				// FINISH: shows the list with its scroll listener, or the empty screen, and clears
				// the update flag.
				if(m_oFileAdapter != null)
				{
					if(m_oFileAdapter.getCount() > 0)
					{
						m_lvFileList.setOnScrollListener(m_oScrollListener);			// ListView 스크롤러 생성 
						showEmptyScreen(false);
					}
					else
						showEmptyScreen(true);
					
					RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, false);
					setUpdateState(false);
				}
			}
		}
	}
	
	@Override
	public void onRefresh()
	{
		// Same reset as refreshList.
		m_oFileAdapter.clearList();
		m_oFileAdapter.notifyDataSetChanged();
		m_oFileList.clear();
		m_nStatus = SEARCH_STATUS_CONFIRM;
		m_bFinish = true;
		m_bSearch = true;
		m_bProgressStart = false;
		RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, false);
		onUpdateList();
	}
	
	 @Override
	public void onUpdateState(boolean bIfUpdate) {
		// All five tabs follow the given flag together, so a disabled state blocks every tab
		// change.
		m_ibDocTab.setEnabled(bIfUpdate);
		m_ibXlsTab.setEnabled(bIfUpdate);
		m_ibPptTab.setEnabled(bIfUpdate);
		m_ibTxtTab.setEnabled(bIfUpdate);
		m_ibPdfTab.setEnabled(bIfUpdate);
		super.onUpdateState(bIfUpdate);
	}
	 
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean bReturn = true;
		
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			
			// Back first closes an open sliding menu. A running search is cancelled and the key is
			// returned unconsumed. Select mode goes to the base class. Otherwise the screen
			// finishes only when USE_FINISH_BACKKEY is on.
			if(m_oSlidingMenu.isBehindShowing())
			{
				m_oSlidingMenu.showAbove();
			}
			else if(m_oAsyncController != null)
			{
				onTypesListLoadingStop(true);
				bReturn = false;
			}
			else if(getSelectMode() != 0)
				bReturn = super.onKeyUp(keyCode, event);
			else
			{
				if(CMModelDefine.B.USE_FINISH_BACKKEY())
				{
					finish();
				}
				else
					bReturn = super.onKeyUp(keyCode, event);
			}
			
			break;
		default:
			bReturn = super.onKeyUp(keyCode, event);
			break;
		}
		return bReturn;
	}
	
	@Override
	public void onAllowCloudConnection() {
		// Calls startThread on the controller created by searchList, so m_oAsyncController must
		// still be set when this arrives.
		m_oAsyncController.startThread();
	}
	
	@Override
	public void onCancelCloudConnection() {
		// Cancels the pending cloud search and marks the search finished.
		if(m_oAsyncController != null) {
			m_bFinish = true;
			m_oAsyncController.Cancel();
			m_oAsyncController = null;
		}
		
		ArrayList<FileListItem> oFileList = m_oFileAdapter.getList();
		for(int i=0; i<oFileList.size(); i++) {
    		FileListItem oItem = oFileList.get(i);
    		// Only the title row of the cancelled storage goes back to idle (-1).
    		if(!oItem.isStorageTitle || oItem.serviceType != m_nServiceType || !oItem.accountId.equals(m_strStorageId))
    			continue;

    		oItem.storageTitleType = -1;
    		m_oFileAdapter.updateList(i, oItem);
    	}

		// Later searches default to local storage again.
		m_nServiceType = -1;
		m_nStorageType = 1;
	}
	
	private void moveType()
	{
		// Selection is cleared because the previous type's items leave the list. In internal mode
		// 5 the title shows a count of 0.
		m_oSelectedList.clear();
		if(m_nInternalMode == 5) {
        	String strCount = String.format(getString(R.string.fm_msg_item_select_plural), 0);
			m_tvTitle.setText(strCount);
        }
		
		// Highlights exactly one tab and sets the empty-screen text for that type.
		switch(m_nContentType)
		{
		case 1:
			setEmptyScreen(R.drawable.img_no_type, R.string.fm_msg_no_search_doc);
			m_ibDocTab.setSelected(true);
			m_ibXlsTab.setSelected(false);
			m_ibPptTab.setSelected(false);
			m_ibTxtTab.setSelected(false);
			m_ibPdfTab.setSelected(false);
			break;
		case 3:
			setEmptyScreen(R.drawable.img_no_type, R.string.fm_msg_no_search_xls);
			m_ibDocTab.setSelected(false);
			m_ibXlsTab.setSelected(true);
			m_ibPptTab.setSelected(false);
			m_ibTxtTab.setSelected(false);
			m_ibPdfTab.setSelected(false);
			break;
		case 2:
			setEmptyScreen(R.drawable.img_no_type, R.string.fm_msg_no_search_ppt);
			m_ibDocTab.setSelected(false);
			m_ibXlsTab.setSelected(false);
			m_ibPptTab.setSelected(true);
			m_ibTxtTab.setSelected(false);
			m_ibPdfTab.setSelected(false);
			break;
		case 8:
			setEmptyScreen(R.drawable.img_no_type, R.string.fm_msg_no_search_txt);
			m_ibDocTab.setSelected(false);
			m_ibXlsTab.setSelected(false);
			m_ibPptTab.setSelected(false);
			m_ibTxtTab.setSelected(true);
			m_ibPdfTab.setSelected(false);
			break;
		case 7:
			setEmptyScreen(R.drawable.img_no_type, R.string.fm_msg_no_search_pdf);
			m_ibDocTab.setSelected(false);
			m_ibXlsTab.setSelected(false);
			m_ibPptTab.setSelected(false);
			m_ibTxtTab.setSelected(false);
			m_ibPdfTab.setSelected(true);
			break;
		}
		
		// The adapter is created once and kept across tab changes. The queue and result lists are
		// replaced each time, which discards any pending storages.
		if(m_oFileAdapter == null)
			m_oFileAdapter = new FileListAdapter(this);
		
		m_oLoadingStorageList = new ArrayList<FileListItem>();
		m_oFileList = new ArrayList<FileListItem>();
		m_oTempList = new ArrayList<FileListItem>();
		// Sort field comes from preference key 33, defaulting to the adapter's own field, and the
		// direction is read for that field.
		int nSortField = m_oSetting.getIntPreference(this, 33, m_oFileAdapter.getSortField());
		boolean bAscending = m_oSetting.isAscending(this, 33, nSortField);
		m_oFileAdapter.setSortField(nSortField);
		m_oFileAdapter.setAscending(bAscending);
		m_oFileAdapter.setShowFavorite(true);
		// The adapter gets uiUpdateHandler, whose messages 14 to 17 carry storage title items.
		m_oFileAdapter.setTypesListHandler(uiUpdateHandler);
		m_oFileAdapter.setListType(4);
		
		showEmptyScreen((m_oFileAdapter.getCount() == 0));
        setShowExt(RuntimeConfig.getInstance().getBooleanPreference(this, 13, true));
        setSortField();
        
    	m_bResume = true;
    	
    	// On first creation the status is NONE, so no refresh starts here; updateList does that
    	// later once the type is flagged.
    	if(m_nStatus == SEARCH_STATUS_FINISH)
    		refreshList();
	}
	
	// 리스트 검색
	private void searchList() {
    	// Marks a search as running, which blocks updateList and keeps the notify thread looping.
    	m_bFinish = false;
    	// 파일 리스트 찾기
    	FileListItem oItem = new FileListItem();
    	oItem.path = SEARCH_PATH;
    	oItem.serviceType = m_nServiceType;
		// One base extension per tab seeds the search. Variants such as "docx" are accepted later
		// by isCurrentSearchType in addList.
		switch(m_nContentType) {
		case 1:
			oItem.ext = "doc";
			break;
		case 3:
			oItem.ext = "xls";
			break;
		case 2:
			oItem.ext = "ppt";
			break;
		case 8:
			oItem.ext = "txt";
			break;
		case 7:
			oItem.ext = "pdf";
			break;
		}
		oItem.type = m_nStorageType;
		m_oSearchList.clear();
		
		FileManager oManager = FileManager.getInstance();
		m_oSearchList.setUserInfo(m_strStorageId, "");
		// The shared list is given to FileManager before the controller starts, so results for
		// this account are gathered there.
		m_oSearchList.setMode(0);
		oManager.setItemList(m_oSearchList);
		
		FileAsyncControlHandler oHandler = new FileAsyncControlHandler(this, oItem, uiUpdateHandler);
		// Controller mode 20 runs at minimum thread priority and reports through uiUpdateHandler.
		m_oAsyncController = new FileAsyncController(20, oItem, oHandler, false);
		m_oAsyncController.setPriority(Thread.MIN_PRIORITY);
		m_oAsyncController.start();
		// Only local searches start the periodic flush; cloud results are added one by one in
		// addList.
		if(m_nServiceType == -1)
			notifyTypesList();
		showEmptyScreen(false);
	}
	
	// 로컬은 쓰레드로 돌리고 웹하드는 즉시 모드로 돌린다
	
	// 리스트 업데이트
	private void addList(Object oFileObj) {
		if(m_oFileAdapter != null) {
			// 일단 파일 리스트에서 찾기 함수로 찾고 없으면 추가해서 보여준다.
			FileListItem oSourceItem = null;
			FavoriteListManager oFavoriteManager = FavoriteListManager.getInstance(this);
			boolean bIfCurrentType = false;
			// Local results arrive as a path String. Anything else, or a path that no longer
			// exists, is ignored.
			if(m_nStorageType == 1)
			{
				if(oFileObj instanceof String == false)
					return;
				File oTargetFile = new File((String) oFileObj);
				if(oTargetFile.exists() == false)
					return;
			
				FileListItem oItem = new FileListItem(); 
			    oItem.accountId = m_strStorageId;
				oItem.isFolder = false;
				oItem.type = m_nStorageType;
				oItem.path = oTargetFile.getParent();
				oItem.setName(oTargetFile.getName());
				oItem.size = oTargetFile.length();
				oItem.updateTime = oTargetFile.lastModified();
				oItem.isFavorite = oFavoriteManager.isAddedFavoriteFromCache(oTargetFile.getAbsolutePath());
				
				// 파일 리스트에 다른 타입이 포함될 수 있으므로 현재 타입이 아니면 타입리스트에 추가하지 않는다
				bIfCurrentType = isCurrentSearchType(oItem.ext.toLowerCase());
				
				// A file already in the adapter is skipped, which keeps rows unique when a storage
				// is searched again.
				ArrayList<FileListItem> oFileList = m_oFileAdapter.getList();
		    	for(int i=0; i<oFileList.size(); i++) {
		    		FileListItem oTemp = oFileList.get(i);
		    		if(oTemp.equal(oItem))
		    			return;
		    	}
		    	oSourceItem = oItem;
			}
			else
			{
				// Cloud results arrive as a ready FileListItem. The web extension takes precedence
				// when it is non-empty.
				oSourceItem = (FileListItem)oFileObj;
				if(oSourceItem.webExt == null || oSourceItem.webExt.length() == 0)
					bIfCurrentType = isCurrentSearchType(oSourceItem.ext.toLowerCase());
				else
					bIfCurrentType = isCurrentSearchType(oSourceItem.webExt.toLowerCase());
			}
			
			
			// . 이 붙은 파일은 뺀다
			if(oSourceItem.name.charAt(0) != '.' && bIfCurrentType) {
				m_oFileList.add(oSourceItem);
				// 로컬은 임시 리스트에 모았다가 주기적으로 반영한다
				if(m_nServiceType == -1)
					m_oTempList.add(oSourceItem);
				else
				{
					m_oFileAdapter.addList(oSourceItem);
					m_oFileAdapter.sortTypesList();
					m_oFileAdapter.notifyDataSetChanged();
				}
				
			}
		}
	}
	
	// 현재 선택된 타입이 지금 리스트 타입과 같은지 비교한다.
	private boolean isCurrentSearchType(String strExt) {
		
		// Starts at 1, so any unknown extension counts as doc. With the xls tab (3), "xlsx" gives
		// 3 and matches, while "hwp" gives 1 and does not.
		int nType = 1;
		if(strExt.equals("doc") || strExt.equals("docx") || strExt.equals("dot") || strExt.equals("dotx"))
			nType = 1;
		else if(strExt.equals("xls") || strExt.equals("xlsx") || strExt.equals("xlt") || strExt.equals("xltx"))
			nType = 3;
		else if(strExt.equals("ppt") || strExt.equals("pptx") || strExt.equals("pot") || strExt.equals("potx") || strExt.equals("pps") || strExt.equals("ppsx"))
			nType = 2;
		else if(strExt.equals("txt"))
			nType = 8;
		else if(strExt.equals("pdf"))
			nType = 7;
		if(nType == m_nContentType)
			return true;
		return false;
	}
	
	// 검색 중에는 주기적으로 임시 리스트 반영을 요청한다
	private void notifyTypesList() {
		m_oNotifyThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Posts message 18 every 500 ms until m_bFinish turns true, so one more flush
					// can follow the last result. An interrupt ends the thread after printing the
					// trace.
					while(!m_bFinish) {
						Thread.sleep(500);
						uiUpdateHandler.sendEmptyMessage(18);
					}
					return;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		m_oNotifyThread.start();
	}
	
	
	
	// UI 처리용 핸들러
	protected android.os.Handler uiUpdateHandler = new Handler() {
		// Counts message 9s; every second one schedules message 19 and resets the count to 0.
		int i=0;
		@Override
		public void handleMessage(Message msg) {
			int nResponse = msg.what;
			Object oFileObj = msg.obj;

			switch (nResponse) {
			case 1: // 리스트가 나왔을 경우 날라온다.
				setUpdateState(false);
				// Only the first message 1 after a refresh builds the title rows.
				if (!m_bProgressStart) {
					m_bProgressStart = true;
					setStorageTitleBar();
				}
				break;
			case 4: // 찾은 파일이 넘어오면 리스트에 추가
				// Results that arrive after a stop or cancel are dropped.
				if (m_bFinish)
					break;
				addList(oFileObj);
				break;
			case 8:
				m_nStatus = SEARCH_STATUS_FINISH;
				break;
			case 9: // 다음 리스트로 검색이 이동한다.
				// Ends the search, shows the final state through onUpdateList and drops the
				// controller reference.
				i++;
				m_nStatus = SEARCH_STATUS_FINISH;
				m_bFinish = true;
				m_oAsyncController = null;
				setUpdateState(false);
				onUpdateList();
				if (i==2) {
					i=0;
					uiUpdateHandler.sendEmptyMessageDelayed(19, 500);
				}
				break;
			case 10: // 다음 서치는 웹스토리지에서 이루어진다.
				m_nStatus = SEARCH_STATUS_FINISH;
				m_bFinish = true;
				m_oAsyncController = null;
				setUpdateState(false);
				onUpdateList();
				// After a local search, message 19 comes 500 ms later, after the notify thread's
				// last flush. After a cloud search the title is updated and the next storage
				// starts at once.
				if(m_nServiceType == -1)
					uiUpdateHandler.sendEmptyMessageDelayed(19, 500);
				else
				{
					updateStorageTitleBar();
					nextLoadingStorageTitle();
				}
				break;
			case 14:
				if(oFileObj != null && oFileObj instanceof FileListItem)
					storageTitleOpenClose((FileListItem)oFileObj);
				break;
			
			// Messages 14 and 15 take the same path and toggle the title's search or expansion.
			case 15:
				if(oFileObj != null && oFileObj instanceof FileListItem)
					storageTitleOpenClose((FileListItem)oFileObj);
				break;
			case 17:
				if(oFileObj != null && oFileObj instanceof FileListItem)
					setStorageTitleSearchOrder((FileListItem)oFileObj, true);
				break;
			case 16:
				if(oFileObj != null && oFileObj instanceof FileListItem)
                    storageTitleRefresh((FileListItem)oFileObj);
				break;
			case 18:
				if(m_oFileAdapter != null) {
					// Moves all buffered local results into the adapter, then sorts once and
					// redraws.
					for(int i=0; i<m_oTempList.size(); i++) {
						m_oFileAdapter.addList(m_oTempList.get(i));
					}
					m_oTempList.clear();
					m_oFileAdapter.sortTypesList();
					m_oFileAdapter.notifyDataSetChanged();
				}
				break;
			case 19:
				updateStorageTitleBar();
				nextLoadingStorageTitle();
				break;
			}
		}
	};
	
	private void nextLoadingStorageTitle()
	{
		// Starts the next queued storage only when no search runs and the queue is not empty.
		if((m_nStatus == SEARCH_STATUS_FINISH || m_bFinish) && !(m_oLoadingStorageList == null || m_oLoadingStorageList.size() == 0))
		{
			FileListItem oItem = m_oLoadingStorageList.get(0);
			m_oCurLoadingItem = oItem;
			m_oLoadingStorageList.remove(0);
			// Cloud titles search from "/" with storage type 2; local titles use their own path
			// with type 1.
			if(oItem.serviceType != -1)
			{
				m_nServiceType = oItem.serviceType;
				m_nStorageType = 2;
				m_strStorageId = oItem.accountId;
				SEARCH_PATH = "/";
			}
			else
			{
				m_nServiceType = oItem.serviceType;
				m_nStorageType = 1;
				m_strStorageId = oItem.accountId;
				SEARCH_PATH = oItem.path;
			}
			searchList();
		}
	}
	
	private void setStorageTitleSearchOrder(FileListItem oItem, boolean bStart)
	{
		// The queue may be null after a forced stop, so it is recreated. Duplicates are not
		// checked.
		if(m_oLoadingStorageList == null)
			m_oLoadingStorageList = new ArrayList<FileListItem>();
		
		m_oLoadingStorageList.add(oItem);
		
		// With bStart, matching title rows are replaced by the queued item marked loading (0).
		if(bStart)
		{
			ArrayList<FileListItem> oFileList = m_oFileAdapter.getList();
			for(int i=0; i<oFileList.size(); i++)
			{
				FileListItem oTitle = oFileList.get(i);
				if(oTitle.isStorageTitle && oTitle.serviceType == oItem.serviceType && oTitle.accountId.equals(oItem.accountId))
				{
					oItem.storageTitleType = 0;
					m_oFileAdapter.updateList(i, oItem);
				}
			}
		}
	}
	
	private void storageTitleRefresh(FileListItem oStorageItem)
	{
		// 선택 모드이면 해당 스토리지의 선택 항목을 해제한다
		if(m_nInternalMode == 5)
		{
			ArrayList<FileListItem> oRemoveItemList = new ArrayList<FileListItem>();
			for(int i=0; i<m_oSelectedList.size(); i++)
			{
				FileListItem oItem = m_oSelectedList.get(i);
				if(oItem.isSelect && oItem.serviceType == oStorageItem.serviceType && TextUtils.equals(oItem.accountId, oStorageItem.accountId))
					oRemoveItemList.add(oItem);
			}
			for(int i=0; i<oRemoveItemList.size(); i++)
				m_oSelectedList.remove(oRemoveItemList.get(i));
			String strCount = "";
			if(m_oSelectedList.size() == 1)
	        	strCount = String.format(getString(R.string.fm_msg_item_select_singular), m_oSelectedList.size());
			else
	        	strCount = String.format(getString(R.string.fm_msg_item_select_plural), m_oSelectedList.size());

			m_tvTitle.setText(strCount);
		}
		
		// Collapses this storage's result rows in the adapter before they are removed.
		for(int i=0; i<m_oFileList.size(); i++)
		{
			if(!oStorageItem.isStorageTitle || m_oFileList.get(i).serviceType != oStorageItem.serviceType || !m_oFileList.get(i).accountId.equals(oStorageItem.accountId))
				continue;
			m_oFileAdapter.collapse(m_oFileList.get(i));
		}
		
		int nIndex = 0;
		// Finds the first entry of this storage in m_oFileList; 0 is kept when none matches.
		for(int i=0; i<m_oFileList.size(); i++)
		{
			if(oStorageItem.isStorageTitle && m_oFileList.get(i).serviceType == oStorageItem.serviceType && m_oFileList.get(i).accountId.equals(oStorageItem.accountId))
			{
				nIndex = i;
				break;
			}
		}
		
		// Repeats up to the original list size, each pass removing the entry at nIndex while it
		// still belongs to this storage.
		for(int i=m_oFileList.size(); i>0; i--)
		{
			if(nIndex >= 0 && nIndex < m_oFileList.size() && m_oFileList.get(nIndex).serviceType == oStorageItem.serviceType && m_oFileList.get(nIndex).accountId.equals(oStorageItem.accountId))
				m_oFileList.remove(nIndex);
		}
		
		// 서치 취소후 다시 서치를 시작시킨다.
		if(oStorageItem.serviceType != -1)
		{
			m_nServiceType = oStorageItem.serviceType;
			m_nStorageType = 2;
			m_strStorageId = oStorageItem.accountId;
			SEARCH_PATH = "/";
			WebFileManager oWebFileManager = WebFileManager.getInstance(this);
			oWebFileManager.deleteWebFiles(m_nServiceType, m_strStorageId, SEARCH_PATH);
		}
		else
		{
			m_nServiceType = oStorageItem.serviceType;
			m_nStorageType = 1;
			m_strStorageId = oStorageItem.accountId;
			SEARCH_PATH = oStorageItem.path;
		}
		
		// Posted so the search starts after this method has updated the title rows.
		m_oHandler.post(new Runnable() {
			@Override
			public void run() {
				
				searchList();
			}
		});
		
		// Marks this storage's title row as loading (0).
		ArrayList<FileListItem> oFileList = m_oFileAdapter.getList();
		for(int i=0; i<oFileList.size(); i++)
    	{
    		FileListItem oItem = oFileList.get(i);
    		if(oItem.serviceType == m_nServiceType && oItem.accountId.equals(m_strStorageId) && oItem.isStorageTitle)
    		{
    			oItem.storageTitleType = 0;
            	m_oFileAdapter.updateList(i, oStorageItem);
    		}
    	}
	}
	
	private void storageTitleOpenClose(FileListItem oStorageItem)
	{

		if(!oStorageItem.isStorageTitle)
			return;
		// Idle (-1) or 1: a cloud title without a network connection shows a toast and stops here.
		if(oStorageItem.storageTitleType == -1 || oStorageItem.storageTitleType == 1)
		{
			// 해당 스토리지의 검색을 시작한다
			
			if(oStorageItem.serviceType > -1 && !Utils.isNetworkConnected(this))
			{
				onToastMessage(getString(R.string.cm_err_network_connect));
				return;
			}
			else if(m_oAsyncController != null)
			{
				// 다른 스토리지를 검색 중이면 순서에 추가한다
				setStorageTitleSearchOrder(oStorageItem, true);
				return;
			}
			else
			{
				m_nServiceType = oStorageItem.serviceType;
				// Storage type comes from the title item: 1 for local titles and 2 for cloud
				// titles as built in setStorageTitleBar.
				m_nStorageType = oStorageItem.type;
				m_strStorageId = oStorageItem.accountId;
				SEARCH_PATH = oStorageItem.path;
				m_oCurLoadingItem = oStorageItem;
				m_oHandler.post(new Runnable() {
					@Override
					public void run() {
						searchList();
					}
				});
				ArrayList<FileListItem> oFileList = m_oFileAdapter.getList();
				for(int i=0; i<oFileList.size(); i++)
		    	{
		    		FileListItem oItem = oFileList.get(i);
		    		if(oItem.serviceType == m_nServiceType && oItem.accountId.equals(m_strStorageId) && oItem.isStorageTitle)
		    		{
		    			oItem.storageTitleType = 0;
		            	m_oFileAdapter.updateList(i, oStorageItem);
		    		}
		    	}
			}
			
		}
		else if(oStorageItem.storageTitleType == 0)
		{
			// 로딩 중인 타이틀이면 검색을 멈춘다
			if(m_oLoadingStorageList != null && m_oLoadingStorageList.size() > 0)
			{
				// 현재 검색중인 타이틀이면 그냥 OnTypesList를 취소하면 되지만 안그러면
				// 순위표에서 지워야 한다.
				if(oStorageItem.serviceType == m_nServiceType && oStorageItem.accountId.equals(m_strStorageId))
				{
					if(m_oAsyncController != null)
					{
						m_bFinish = true;
						m_oAsyncController.Cancel();
						m_oAsyncController = null;
					}
				}
				else
				{
					m_oLoadingStorageList.remove(oStorageItem);
					ArrayList<FileListItem> oFileList = m_oFileAdapter.getList();
					// 스토리지 타이틀을 보면서 모든 STORAGE_SERVICE_STATE_LOADING상태를 풀어야 한다.
			    	for(int i=0; i<oFileList.size(); i++)
			    	{
			    		FileListItem oItem = oFileList.get(i);
			    		if(oItem.serviceType == oStorageItem.serviceType && oItem.accountId.equals(oStorageItem.accountId) && oItem.isStorageTitle)
			    		{
			    			oItem.storageTitleType = -1;
			            	m_oFileAdapter.updateList(i, oItem);
			    		}
			    	}
				}
			}
			else
			{
				onTypesListLoadingStop(true);
			}
		}
		else
		{
			// Types 2 and 3 toggle. Collapsing a type-2 title in select mode 5 first deselects its
			// rows and removes its items from m_oSelectedList.
			if(oStorageItem.storageTitleType == 2 && m_nInternalMode == 5)
			{
				for(int i=0; i<m_oSelectedList.size(); i++)
					for(int j=0; j<m_oFileAdapter.getCount(); j++)
					{
						FileListItem oItemSel = m_oSelectedList.get(i);
						FileListItem oItem = (FileListItem)m_oFileAdapter.getItem(j);
						if(oStorageItem.isStorageTitle && oItemSel.serviceType == oStorageItem.serviceType && oItemSel.accountId.equals(oStorageItem.accountId) && oItem.serviceType == oStorageItem.serviceType && oItem.accountId.equals(oStorageItem.accountId))
							m_oFileAdapter.setSelect(j, false);
					}
				int nIndex = 0;
				for(int i=0; i<m_oSelectedList.size(); i++)
					if(oStorageItem.isStorageTitle && m_oSelectedList.get(i).serviceType == oStorageItem.serviceType && m_oSelectedList.get(i).accountId.equals(oStorageItem.accountId))
						nIndex = i;
				
				// Walks down from the last index that matched, removing each of this storage's
				// selected items.
				for(int i=nIndex; i>=0; i--)
				{
					if(i >= 0 && i < m_oSelectedList.size() && m_oSelectedList.get(i).serviceType == oStorageItem.serviceType && m_oSelectedList.get(i).accountId.equals(oStorageItem.accountId))
						m_oSelectedList.remove(i);
				}
				String strCount = "";
				if(m_oSelectedList.size() == 1)
		        	strCount = String.format(getString(R.string.fm_msg_item_select_singular), m_oSelectedList.size());
				else
		        	strCount = String.format(getString(R.string.fm_msg_item_select_plural), m_oSelectedList.size());

				m_tvTitle.setText(strCount);
			
				// Refreshes buttons that depend on the selection count.
				setButtonState();
			}
			
			// Type 2 collapses this storage's results and type 3 expands them.
			for(int i=0; i<m_oFileList.size(); i++)
			{
				if(!oStorageItem.isStorageTitle || m_oFileList.get(i).serviceType != oStorageItem.serviceType || !m_oFileList.get(i).accountId.equals(oStorageItem.accountId))
					continue;
				if(oStorageItem.storageTitleType == 2)
					m_oFileAdapter.collapse(m_oFileList.get(i));
				else
					m_oFileAdapter.expand(m_oFileList.get(i));
			}
			
			ArrayList<FileListItem> oFileList = m_oFileAdapter.getList();
			for(int i=0; i<oFileList.size(); i++)
			{
				FileListItem oItem = oFileList.get(i);
				// Flips the title between 2 and 3 and sorts again, so a title that was 2 becomes 3
				// after collapsing.
				if(!oStorageItem.equal(oItem))
					continue;
				if(oItem.storageTitleType == 2)
					oItem.storageTitleType = 3;
				else
					oItem.storageTitleType = 2;
        		m_oFileAdapter.updateList(i, oItem);
        		m_oFileAdapter.sortTypesList();
			}
		}
		
		
	}
	
	private void setStorageTitleBar()
	{
		if(m_oFileAdapter != null)
		{
			// Rebuilds only the title rows: one per SD card entry, then the cloud accounts.
			m_oFileAdapter.clearList();
			getStorage();

			WebAccountManager oAccountManager = WebAccountManager.getInstance(this);
			ArrayList<WebAccountListItem> oAccountList = oAccountManager.getWebAccountList();
			// With no saved storage at slot 0, only device-cloud and Google Drive accounts get
			// titles. Otherwise saved "service:account" entries can add more.
			if(m_oStorageItem.get(0) == null)
			{
				for(int i=0; i<m_oSDCardList.size(); i++)
				{
					FileListItem oSDItem = new FileListItem();
					oSDItem.accountId = m_oSDCardList.get(i).name;
					oSDItem.isStorageTitle = true;
					oSDItem.type = 1;
					oSDItem.serviceType = -1;
					oSDItem.name = m_oSDCardList.get(i).name;
					oSDItem.path = m_oSDCardList.get(i).path;
					if(!m_bUpdate)
					{
						// On a normal refresh the first local title is marked loading (0) and its
						// name becomes m_strStorageId. After typesListUpdate every local title
						// stays idle (-1).
						if(i == 0)
						{
							m_strStorageId = oSDItem.accountId;
							oSDItem.storageTitleType = 0;
						}
					}
					else if(m_bUpdate)
						oSDItem.storageTitleType = -1;
					m_oFileAdapter.addList(oSDItem);
				}
				
				if(oAccountList.size() > 0)
				{
					for(int i=0; i<oAccountList.size(); i++)
					{
						int nType = oAccountList.get(i).serviceType;
						
						if(nType != -1){
							// WSConfigDataList is indexed by service type to get the service name
							// compared below.
							String strName = WebStorageAPI.WSConfigDataList.get(nType).WSName;
							if(DeviceConfig.DeviceCloud.useDeviceCloud() && DeviceConfig.DeviceCloud.getServiceName().equals(strName))
							{
								FileListItem oSubItem = new FileListItem();
								oSubItem.accountId = oAccountList.get(i).name;
								oSubItem.isStorageTitle = true;
								oSubItem.type = 2;
								oSubItem.serviceType = oAccountList.get(i).serviceType;
								oSubItem.storageTitleType = -1;
								oSubItem.name = oAccountList.get(i).name;
								oSubItem.path = "/";
								m_oFileAdapter.addList(oSubItem);
							}
							if(DeviceConfig.GoogleDrive.getServiceName().equals(strName))
							{
								FileListItem oSubItem = new FileListItem();
								oSubItem.accountId = oAccountList.get(i).name;
								oSubItem.isStorageTitle = true;
								oSubItem.type = 2;
								oSubItem.serviceType = oAccountList.get(i).serviceType;
								oSubItem.storageTitleType = -1;
								oSubItem.name = oAccountList.get(i).name;
								oSubItem.path = "/";
								m_oFileAdapter.addList(oSubItem);
							}
						}
					}
				}
				m_bUpdate = false;
			}
			else
			{
				for(int i=0; i<m_oSDCardList.size(); i++)
				{
					FileListItem oSDItem = new FileListItem();
					oSDItem.accountId = m_oSDCardList.get(i).name;
					oSDItem.isStorageTitle = true;
					oSDItem.type = 1;
					oSDItem.serviceType = -1;
					oSDItem.name = m_oSDCardList.get(i).name;
					oSDItem.path = m_oSDCardList.get(i).path;
					if(!m_bUpdate)
					{
						if(i == 0)
						{
							m_strStorageId = oSDItem.accountId;
							oSDItem.storageTitleType = 0;
						}
					}
					else if(m_bUpdate)
						oSDItem.storageTitleType = -1;
					m_oFileAdapter.addList(oSDItem);
				}
				if(oAccountList.size() > 0)
				{
					for(int i=0; i<oAccountList.size(); i++)
					{
						int nType = oAccountList.get(i).serviceType;
						String strName = WebStorageAPI.WSConfigDataList.get(nType).WSName;
						if(DeviceConfig.DeviceCloud.useDeviceCloud() && DeviceConfig.DeviceCloud.getServiceName().equals(strName))
						{
							FileListItem oSubItem = new FileListItem();
							oSubItem.accountId = oAccountList.get(i).name;
							oSubItem.isStorageTitle = true;
							oSubItem.type = 2;
							oSubItem.serviceType = oAccountList.get(i).serviceType;
							oSubItem.storageTitleType = -1;
							oSubItem.name = oAccountList.get(i).name;
							oSubItem.path = "/";
							m_oFileAdapter.addList(oSubItem);
						}
						if(DeviceConfig.GoogleDrive.getServiceName().equals(strName))
						{
							FileListItem oSubItem = new FileListItem();
							oSubItem.accountId = oAccountList.get(i).name;
							oSubItem.isStorageTitle = true;
							oSubItem.type = 2;
							oSubItem.serviceType = oAccountList.get(i).serviceType;
							oSubItem.storageTitleType = -1;
							oSubItem.name = oAccountList.get(i).name;
							oSubItem.path = "/";
							m_oFileAdapter.addList(oSubItem);
						}
					}
				}
				for(int i=0; i<m_oStorageItem.size(); i++)
				{
					String strStorage = m_oStorageItem.get(i);
					if(strStorage == null)
						break;
					
					// Splits at the first ':', so "Svc:alice" gives service "Svc" and account
					// "alice". "Local" entries are skipped.
					int nPos = strStorage.indexOf(":");
					String strServiceType = strStorage.substring(0, nPos);
					String strAccountId = strStorage.substring(nPos + 1);
					if(strServiceType.equals("Local") || oAccountList == null || oAccountList.size() == 0)
						continue;
					// 스토리지 접속 정보가 있으면 리스트에 추가
					for(int j=0; j<oAccountList.size(); j++)
					{
						
						// An account gets a title only when both its nickname and cloud name match
						// the saved entry.
						if(strAccountId.equals(oAccountList.get(j).nickName) && strServiceType.equals(oAccountList.get(j).cloudName))
						{
							FileListItem oSubItem = new FileListItem();
							oSubItem.accountId = strAccountId;
							oSubItem.isStorageTitle = true;
							oSubItem.type = 2;
							oSubItem.serviceType = oAccountList.get(j).serviceType;
							oSubItem.storageTitleType = -1;
							oSubItem.name = strAccountId;
							oSubItem.path = "/";
							m_oFileAdapter.addList(oSubItem);
						}
					}
				}
				m_bUpdate = false;
			}
		
			m_oFileAdapter.notifyDataSetChanged();
		}
	}
	
	private void updateStorageTitleBar()
	{
		// Skipped after onDestroy so late messages do not change the adapter.
		if(m_bDestroy)
			return;
		
		ArrayList<FileListItem> oFileList = m_oFileAdapter.getList();
		
    	for(int i=0; i<oFileList.size(); i++)
    	{
    		FileListItem oItem = oFileList.get(i);
    		// Only the title of the storage just searched is updated.
    		if(oItem.serviceType == m_nServiceType && oItem.accountId.equals(m_strStorageId))
    		{
    			int nCount = 0;
	    		if(oItem.isStorageTitle)
	    		{
	    			int nServiceType = oItem.serviceType;
	    			String strAccountId = oItem.accountId;
					for(int j=0; j<m_oFileList.size(); j++)
					{
						FileListItem oTempItem = m_oFileList.get(j);
						if(oTempItem.serviceType == nServiceType && oTempItem.accountId.equals(strAccountId))
							nCount++;
					}
					// With no results for this storage, a type-6 placeholder row carrying its ids
					// is added and sorted under the title.
					if(nCount == 0)
					{
						oItem.storageTitleType = 2;
						FileListItem oNoFile = new FileListItem();
						oNoFile.type = 6;
						oNoFile.serviceType = m_nServiceType;
						oNoFile.accountId = m_strStorageId;
						
						m_oFileList.add(oNoFile);
						m_oFileAdapter.addList(oNoFile);
						m_oFileAdapter.sortTypesList();
						m_oFileAdapter.notifyDataSetChanged();
					}
					else 
						oItem.storageTitleType = 2;
					
					m_oFileAdapter.updateList(i, oItem);
	    		}
    		}
	    }
	}
	
	 @Override
	public void onTypesListLoadingStop(boolean bForce) {
		
		// The base class stops first; local state changes only when a controller is running.
		super.onTypesListLoadingStop(bForce);
		
		if(m_oAsyncController != null)
		{
				m_bFinish = true;
				m_oAsyncController.Cancel();
				m_oAsyncController = null;
				// FINISH lets moveType and onResume start a new refresh later.
				m_nStatus = SEARCH_STATUS_FINISH;
				
				if(bForce)
				{
					// A forced stop drops the whole queue and resets every other loading title to
					// -1. The title of the cancelled storage is skipped.
					m_oLoadingStorageList = null;
					ArrayList<FileListItem> oFileList = m_oFileAdapter.getList();

					for(int i=0; i<oFileList.size(); i++)
			    	{
						FileListItem oItem = oFileList.get(i);
						if(oItem.isStorageTitle && oItem.serviceType == m_nServiceType && oItem.accountId.equals(m_strStorageId))
							continue;
						if(oItem.isStorageTitle && oItem.storageTitleType == 0)
						{
							oItem.storageTitleType = -1;
			            	m_oFileAdapter.updateList(i, oItem);
						}
			    	}
				}
		}
	}
	
	private void getStorage()
	{
		// Reads preference keys 100 to 124, 25 slots, in order. Null slots are kept, so
		// setStorageTitleBar can stop at the first null.
		m_oStorageItem = new ArrayList<String>();
		RuntimeConfig oConfig = RuntimeConfig.getInstance();
		String strStorageName00 = oConfig.getStringPreference(this, 100, null);				
		String strStorageName01 = oConfig.getStringPreference(this, 101, null);				
		String strStorageName02 = oConfig.getStringPreference(this, 102, null);				
		String strStorageName03 = oConfig.getStringPreference(this, 103, null);				
		String strStorageName04 = oConfig.getStringPreference(this, 104, null);				
		String strStorageName05 = oConfig.getStringPreference(this, 105, null);				
		String strStorageName06 = oConfig.getStringPreference(this, 106, null);				
		String strStorageName07 = oConfig.getStringPreference(this, 107, null);				
		String strStorageName08 = oConfig.getStringPreference(this, 108, null);				
		String strStorageName09 = oConfig.getStringPreference(this, 109, null);				
		String strStorageName10 = oConfig.getStringPreference(this, 110, null);				
		String strStorageName11 = oConfig.getStringPreference(this, 111, null);				
		String strStorageName12 = oConfig.getStringPreference(this, 112, null);				
		String strStorageName13 = oConfig.getStringPreference(this, 113, null);				
		String strStorageName14 = oConfig.getStringPreference(this, 114, null);				
		String strStorageName15 = oConfig.getStringPreference(this, 115, null);				
		String strStorageName16 = oConfig.getStringPreference(this, 116, null);				
		String strStorageName17 = oConfig.getStringPreference(this, 117, null);				
		String strStorageName18 = oConfig.getStringPreference(this, 118, null);				
		String strStorageName19 = oConfig.getStringPreference(this, 119, null);				
		String strStorageName20 = oConfig.getStringPreference(this, 120, null);				
		String strStorageName21 = oConfig.getStringPreference(this, 121, null);				
		String strStorageName22 = oConfig.getStringPreference(this, 122, null);				
		String strStorageName23 = oConfig.getStringPreference(this, 123, null);				
		String strStorageName24 = oConfig.getStringPreference(this, 124, null);
		
		m_oStorageItem.add(strStorageName00);
		m_oStorageItem.add(strStorageName01);
		m_oStorageItem.add(strStorageName02);
		m_oStorageItem.add(strStorageName03);
		m_oStorageItem.add(strStorageName04);
		m_oStorageItem.add(strStorageName05);
		m_oStorageItem.add(strStorageName06);
		m_oStorageItem.add(strStorageName07);
		m_oStorageItem.add(strStorageName08);
		m_oStorageItem.add(strStorageName09);
		m_oStorageItem.add(strStorageName10);
		m_oStorageItem.add(strStorageName11);
		m_oStorageItem.add(strStorageName12);
		m_oStorageItem.add(strStorageName13);
		m_oStorageItem.add(strStorageName14);
		m_oStorageItem.add(strStorageName15);
		m_oStorageItem.add(strStorageName16);
		m_oStorageItem.add(strStorageName17);
		m_oStorageItem.add(strStorageName18);
		m_oStorageItem.add(strStorageName19);
		m_oStorageItem.add(strStorageName20);
		m_oStorageItem.add(strStorageName21);
		m_oStorageItem.add(strStorageName22);
		m_oStorageItem.add(strStorageName23);
		m_oStorageItem.add(strStorageName24);
	}

}
