/*
 * Lists documents found by a background search of external storage, with any extra SD card roots.
 * A status field moves through NONE, CONFIRM and FINISH: refreshList sets CONFIRM and asks for an
 * update, and updateList then starts searchList. Found items reach addList through uiUpdateHandler
 * while m_bFinish is false. On completion or cancel the status becomes FINISH, and updateList then
 * rebuilds and sorts the list in removeList. In the NONE state, a pending type update either
 * refreshes the list directly or asks the user first through m_oListHandler.
 */
package com.privenex.polarisoffice5.types;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.file.FileListAdapter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.polarisoffice5.OfficeFileBaseActivity;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.R;

import java.io.File;
import java.util.ArrayList;

public class AllTypesListActivity extends OfficeFileBaseActivity {
	
	private String tag = "AllTypesListActivity";
	
	@Override
	public void onCreate(Bundle icicle)
	{
		CMLog.d(tag,  "onCreate()");
		
		super.onCreate(icicle);
		
		RuntimeConfig.getInstance().initializeSetting(this);
		
		// The same value 3 is passed to the adapter through setListType below.
		m_nListType = 3;
		
		Activity rootActivity = this;
		// The loop ends holding the last non-null ancestor. For an activity hosted in one parent
		// that has no parent, that parent becomes the root context.
		while(rootActivity!=null) {
			m_oRootContext = rootActivity;				// root context for the ProgressDialog
			rootActivity = rootActivity.getParent();
		}	
		
		// This number is the key passed to RuntimeConfig's setTypeUpdate and getTypeUpdate calls
		// in this class.
		m_nContentType = 11;
		
		setEmptyScreen(R.drawable.img_no_type, R.string.fm_msg_no_search_all);
		if(m_oFileAdapter == null) 
			m_oFileAdapter = new FileListAdapter(this);
		
		// The stored sort field is read under preference key 32 and falls back to the adapter's
		// current field. The ascending flag is then read for that same field.
		int nSortField = m_oSetting.getIntPreference(this, 32, m_oFileAdapter.getSortField());
		boolean bAscending = m_oSetting.isAscending(this, 32, nSortField);
		
		m_oFileAdapter.setSortField(nSortField);
		m_oFileAdapter.setAscending(bAscending);
		m_oFileAdapter.setShowFavorite(true);
		m_oFileAdapter.setListType(3);
		
		onOrientationChanged();
		
		setTitleBar();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		CMLog.d(tag, "onListItemClick()");
		
		FileListItem fileItem = getFileItem(position);
		String strPath = fileItem.getAbsolutePath();
		
		// A supported file is opened through OfficeLauncherActivity with command 0 and then
		// recorded in the recent-files database. Any other file is passed to onUnknownExt with its
		// path.
		if(fileItem.isSupported())
		{
			Intent intent = new Intent(this, OfficeLauncherActivity.class);
			intent.putExtra("INTCMD", 0);
			intent.putExtra("key_filename", fileItem.getAbsolutePath());
			startActivity(intent);
			
			RecentFileManager recent = RecentFileManager.getInstance();
			recent.InsertFileInfoToDB(this, fileItem.getAbsolutePath());
		}
		else
		{
			onUnknownExt(strPath);
		}
	}
	
	@Override
	public void onResume()
	{	
		CMLog.d(tag, "onResume()");
		
		showEmptyScreen(m_oFileAdapter.getCount() == 0);
		
		setShowExt(RuntimeConfig.getInstance().getBooleanPreference(this, 13, true));
		
		setSortField();

		m_bResume = true;
		
		// On API 11 and later, a search that has finished is rerun on each resume through
		// refreshList. Earlier versions keep the existing list.
		if(Build.VERSION.SDK_INT >= 11) {
			if(m_nStatus == SEARCH_STATUS_FINISH)
				refreshList();
		}
		
		onOrientationChanged();
		
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		CMLog.d(tag, "onPause()");
		
		// While this is false, isSdCardAction only marks the type for update and does not call
		// onUpdateList.
		m_bResume = false;
		super.onPause();
	}
	
	@Override
	public void onDestroy()
	{
		CMLog.d(tag, "onDestroy()");
		
		super.onDestroy();
	}
	
	/**
	 * Returns the item's folder path and full file name to the caller under result code 4097, then
	 * closes this activity.
	 */
	private void fileOperationGotoFolder(FileListItem selectedItem)	{
		
		Intent intent = new Intent();
		intent.putExtra("key_storage_path", selectedItem.path);
		intent.putExtra("key_storage_file", selectedItem.getFullFileName());
		setResult(4097, intent);
		
		finish();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		
		CMLog.d(tag, "onCreateContextMenu()");
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// The clicked position and its top offset are stored for the current depth before the
		// folder check, so folder presses record them too.
		m_oMapItemIdx.put(m_nCurDepth, info.position);
		m_oMapItemTop.put(m_nCurDepth, info.targetView.getTop());
		
		menu.clear();
		
		FileListItem fileItem = (FileListItem)info.targetView.getTag(R.integer.tag_file_item);
		// A folder leaves the menu cleared and empty, and m_oSelectedItem unchanged.
		if(fileItem.isFolder) return;
		
		m_oSelectedItem = fileItem;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.po_fm_context_menu, menu);
		
		menu.setHeaderTitle(getResources().getString(R.string.po_menu_title_file));
		menu.findItem(R.id.fm_file_send).setVisible(true);
		menu.findItem(R.id.fm_file_info).setVisible(true);
		menu.findItem(R.id.fm_goto_folder).setVisible(CMModelDefine.HOME.USE_BROWSER());
	}
	
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		
		CMLog.d(tag, "onContextItemSelected()");
		
		boolean bResult = true;
		
		// The item stored by onCreateContextMenu is used first. Only when it is null is the item
		// read from the menu target view's tag.
		FileListItem fileItem = m_oSelectedItem;
		if(fileItem == null) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
			fileItem = (FileListItem)info.targetView.getTag(R.integer.tag_file_item);
		}
		
		switch (item.getItemId()) {
		
		case R.id.fm_goto_folder:
			fileOperationGotoFolder(fileItem);
			break;
		default:
			bResult = super.onContextItemSelected(item);
			break;
		}
		
		return bResult;
	}
	
	@Override
	public void onButtonClick(View v) {
		CMLog.d(tag, "onButtonClick()");
		
		// A click goes on only while Utils reports buttons enabled, and buttons are disabled
		// before the click is passed up. A second click in that window is dropped.
		if(Utils.isButtonEnable() == true) {
			Utils.setButtonDisable();
		}
		else { return; }
		
		v.getId();
		
		super.onButtonClick(v);
	}
	
	@Override
	public void onLocaleChanged(int nLocale) {
		
		CMLog.d(tag, "onLocaleChanged()");
		
		m_nLocaleCode = nLocale;
		
		closeContextMenu();

		// The no-SD-card text applies only when the card is absent and the storage is local.
		// Otherwise a stored positive text id wins over the generic no-items text.
		if(FileUtils.isSdcard() == false && isLocalStorage() == true) {
			m_tvEmptyText.setText(R.string.fm_msg_no_sdcard);
		}
		else {
			if(m_nEmptyTextId > 0) {
				m_tvEmptyText.setText(m_nEmptyTextId);
			}
			else {
				m_tvEmptyText.setText(R.string.fm_msg_no_items);
			}
		}
		
		// Dialogs already on screen get their strings reloaded so that they show the new locale.
		if(m_oProgressDialog != null && m_oProgressDialog.isShowing()) {
			m_oProgressDialog.setMessage(getString(m_nTitleId));
		}
		
		if(m_oConfirmDialog != null && m_oConfirmDialog.isShowing()) {
			m_oConfirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_yes);
			m_oConfirmDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_no);
			m_oConfirmDialog.setMessage(getString(R.string.po_msg_types_update));
		}
		
		super.onLocaleChanged(nLocale);
	}
	
	public void refreshList() {
		CMLog.d(tag, "refreshList()");
		
		// Clearing and notifying empties the visible list at once. CONFIRM together with m_bFinish
		// true lets updateList pass its gate and start searchList.
		m_oFileAdapter.clearList();
		m_oFileAdapter.notifyDataSetChanged();
		
		m_nStatus = SEARCH_STATUS_CONFIRM;
		m_bFinish = true;
		// Records that a search has happened, so later pending updates on pre-11 devices ask the
		// user before refreshing.
		m_bSearch = true;
		
		RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, false);
		
		onUpdateList();
	}

	/**
	 * Created as a field with no Looper argument, so it runs on the thread that constructs the
	 * activity. searchList passes it to FileAsyncControlHandler, and each case below handles one
	 * message code.
	 */
	protected Handler uiUpdateHandler = new Handler() {
        public void handleMessage(Message msg) {
            
			int	nUpdateType = msg.what;
			Object oValue = msg.obj;
			
			CMLog.d(tag, "uiUpdateHandler() updateType = " + nUpdateType);
			
            switch (nUpdateType)
            {
            case 1:		// start progressing
            	startProgressing((String)oValue);
                break;
            case 8:		// stop progressing
            	m_nStatus = SEARCH_STATUS_FINISH;
    			
            	stopProgressing();
                break;
			case 9:		// search complete
				// The toast appears only when items were found and no cancel or back press set
				// m_bFinish, and never for vendor FV14. For example, pressing back during a search
				// sets m_bFinish, so no toast is shown.
				if(!m_oFileAdapter.isEmpty() && !m_bFinish && CMModelDefine.S.CURRNT_VENDOR().equals("FV14") == false)
					onToastMessage(getString(R.string.po_msg_list_created));
				
				// FINISH with m_bFinish true makes updateList take its removeList branch.
				m_nStatus = SEARCH_STATUS_FINISH;
				m_bFinish = true;
			
				stopProgressing();
				
				onUpdateList();
				break;
			case 10:	// search canceled
				m_nStatus = SEARCH_STATUS_FINISH;
				m_bFinish = true;
				
				stopProgressing();
				
				onUpdateList();
				break;
            case 4:		// found item
            	// Items that arrive after a cancel or finish are dropped.
            	if(m_bFinish == false) {
            		addList(oValue);
            	}
            	break;
            }		
        }
	};
	
	@Override
	public void isSdCardAction(String strAction) {
		
		CMLog.d(tag, "isSdCardAction()");
		
		// Only mount and unmount events for storage type 1 matter here. They reset the status to
		// NONE and flag the type for update, so the next updateList can start a new search.
		if(strAction.equals(Intent.ACTION_MEDIA_MOUNTED) || strAction.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
			if(m_nStorageType == 1) {
				RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, true);
				m_nStatus = SEARCH_STATUS_NONE;
				m_bFinish = true;
				
				if(m_bResume) {
            		onUpdateList();
            	}
			}
		}
		
	}
	
	@Override
	protected void updateList() {
		
		CMLog.d(tag, "updateList()");
		
		// While a search runs, m_bFinish is false and this method does nothing.
		if(m_bFinish) {
			// The scroll listener is detached here; removeList attaches it again only when items
			// exist.
			m_lvFileList.setOnScrollListener(null);
			
			if(m_nStatus == SEARCH_STATUS_NONE) {
				// A refresh starts only when the type is flagged for update and isUpdatable()
				// agrees. Before any search it refreshes directly. After one, API 11 and later
				// refresh directly, while older versions show the confirmation dialog.
				if(RuntimeConfig.getInstance().getTypeUpdate(this, m_nContentType) && isUpdatable()) {
					setUpdateState(true);
					
					if(m_bSearch == false) {
						refreshList();
					}
					else {
						if(Build.VERSION.SDK_INT >= 11) refreshList();
						else m_oListHandler.sendEmptyMessage(MESSAGE_CONFIRM_UPDATE);
					}
				}
			}
			else if(m_nStatus == SEARCH_STATUS_CONFIRM) {
				searchList();
			}
			else {
				// This branch covers SEARCH_STATUS_FINISH.
				removeList();
				
				setUpdateState(false);
			}
		}
		
	}
	
    private void searchList() {
		
		CMLog.d(tag, "searchList()");
		
		// Setting this to false lets addList accept items and keeps updateList idle until the
		// search completes or is canceled.
		m_bFinish = false;
		
		// The search root is SEARCH_PATH, with extension "*" and the current storage and service
		// types.
		FileListItem fileItem = new FileListItem();
		fileItem.path = SEARCH_PATH;
		fileItem.serviceType = m_nServiceType;
		fileItem.ext = "*";
		fileItem.type = m_nStorageType;
		
		// The selected list is cleared and given the storage id and mode 0, then handed to
		// FileManager before the search starts.
		m_oSelectedList.clear();
		
		FileManager oManager = FileManager.getInstance();
		m_oSelectedList.setUserInfo(m_strStorageId, "");
		m_oSelectedList.setMode(0);
		oManager.setItemList(m_oSelectedList);
		
		FileAsyncControlHandler handler = new FileAsyncControlHandler(this, fileItem, uiUpdateHandler);
		m_oAsyncController = new FileAsyncController(20, fileItem, handler, false);
		m_oAsyncController.setPriority(1);
		// For storage type 1 with external SD in use, each path in m_oSDCardList is added as
		// another search root.
		if(m_nStorageType == 1 && DeviceConfig.ExternalSD.useExternalSD()) {
			for(int i=0; i<m_oSDCardList.size(); ++i) {
				m_oAsyncController.addPathList(m_oSDCardList.get(i).path);
			}
		}
		m_oAsyncController.start();
		
		// The adapter is attached and the empty screen hidden at once, so items show up as they
		// arrive.
		m_lvFileList.setAdapter(m_oFileAdapter);
		showEmptyScreen(false);
	}
    
    private void removeList() {
		
		CMLog.d(tag, "removeList()");
		
		int nCount = m_oFileAdapter.getCount();
		ArrayList<FileListItem> listFiles = new ArrayList<FileListItem>();
		
		FileListItem fileItem = null;
		// Items are copied out, the adapter is cleared, and they are added back in the same order.
		// For example, A, B and C come back as A, B and C, and sortFileList then orders them.
		for(int i=0; i<nCount; i++) {
			fileItem = (FileListItem)m_oFileAdapter.getItem(i);
			
			listFiles.add(fileItem);
		}
		
		fileItem = null;
		m_oFileAdapter.clearList();
		
		if(!listFiles.isEmpty()) fileItem = listFiles.remove(0);
		while(fileItem != null) {
			m_oFileAdapter.addList(fileItem);
			
			if(!listFiles.isEmpty()) fileItem = listFiles.remove(0);
			else fileItem = null;
		}
		
		if(m_oFileAdapter.getCount() > 0) {
			m_lvFileList.setOnScrollListener(m_oScrollListener);
			
			m_oFileAdapter.sortFileList();
			m_oFileAdapter.notifyDataSetChanged();
			
			showEmptyScreen(false);
		}
		else {
			showEmptyScreen(true);
		}
    	
    	// The update flag is cleared, and later progress dialogs use the update message instead of
    	// the create message.
    	RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, false);
		
		m_nTitleId = R.string.fm_msg_progress_update;
	}
    
    private void addList(Object oValue) {
    	
    	CMLog.d(tag, "addList()");
    	
    	FavoriteListManager favoriteManager = FavoriteListManager.getInstance(this);
		
    	FileListItem fileItem = null;
    	// For storage type 1 the message carries a path string. A file that no longer exists is
    	// skipped; otherwise the item is built from its parent, name, length, modified time and
    	// favorite status. For any other type the message already holds a FileListItem.
    	if(m_nStorageType == 1) {
    		String strPath = (String)oValue;
    		File fileObj = new File(strPath);
    		if(fileObj.exists() == false) return;
    		
			fileItem = new FileListItem();
			fileItem.isFolder = false;
			fileItem.type = m_nStorageType;
			fileItem.path = fileObj.getParent();
			fileItem.setName(fileObj.getName());
			fileItem.size = fileObj.length();
			fileItem.updateTime = fileObj.lastModified();
			fileItem.isFavorite = favoriteManager.isAddedFavorite(fileObj.getAbsolutePath());
    	}
    	else {
    		fileItem = (FileListItem)oValue;
    	}
    	
		m_oFileAdapter.addList(fileItem);
		m_oFileAdapter.notifyDataSetChanged();
    }
	
	private void startProgressing(String strTitle) {
		
		CMLog.d(tag, "startProgressing()");
		
		// A new dialog is built only when none exists, and its text comes from m_nTitleId, not
		// from the argument.
		if(m_oProgressDialog == null) {
			m_oProgressDialog = new ProgressDialog(m_oRootContext, CMModelDefine.I.DIALOG_THEME());
			m_oProgressDialog.setMessage(this.getString(m_nTitleId));
			m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_oProgressDialog.setCanceledOnTouchOutside(false);
			m_oProgressDialog.setCancelable(true);
			m_oProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {	
				public void onCancel(DialogInterface dialog) {
					
					onToastMessage(getResources().getString(R.string.fm_err_canceled_by_user));
					
					// Cancelling stops the search and then waits on the calling thread for the
					// controller thread to end. An interruption while waiting is ignored.
					if (m_oAsyncController != null) {
						m_bFinish = true;
						m_oAsyncController.Cancel();
						try {
							m_oAsyncController.join();
						} catch (InterruptedException e) {}
					}
				}
			});
			m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

					boolean bReturn = false;
					// System keys pass through. Back sets m_bFinish and is left to the dialog,
					// which is cancelable, while every other key is consumed.
					if(Utils.isSystemKey(keyCode)) {
						return bReturn;
					}

					switch(keyCode) {
					case KeyEvent.KEYCODE_BACK: m_bFinish = true; break;
					default: bReturn = true; break;
					}
					
					return bReturn;
				}
			});
			m_oProgressDialog.show();
		}
		
	}
	
	private void stopProgressing() {
		
		CMLog.d(tag, "stopProgressing()");
		
		if(m_oProgressDialog != null) {
			// Exceptions from dismiss are swallowed, and the field is cleared only after a dismiss
			// that succeeds.
			try {
				m_oProgressDialog.dismiss();
				m_oProgressDialog = null;
			}
			catch(Exception e) {
			}
		}
	}
	
	private Handler m_oListHandler = new Handler() {
		public void handleMessage(Message msg) {
            
			if(msg == null) return;
			
			switch (msg.what) {
			case MESSAGE_CONFIRM_UPDATE:
				
				// Yes starts refreshList. No and back both cancel the dialog and call
				// setUpdateState(false). The search key is consumed, and touching outside does not
				// close the dialog.
				m_oConfirmDialog = new AlertDialog.Builder(AllTypesListActivity.this, CMModelDefine.I.DIALOG_THEME())
				.setTitle(R.string.cm_notification_title)
				.setMessage(R.string.po_msg_types_update)
				.setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						refreshList();
					}
				})
				.setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						setUpdateState(false);
					}
				})
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						
						switch(keyCode) {
						case KeyEvent.KEYCODE_BACK:
							dialog.cancel();
							setUpdateState(false);
							return true;
						case KeyEvent.KEYCODE_SEARCH:
							return true;
						}
						
						return false;
					}
				})
				.create();
				m_oConfirmDialog.setCanceledOnTouchOutside(false);
				m_oConfirmDialog.show();
				break;
				
			}
		}
	};
	
	private int m_nContentType;
	private int m_nServiceType = -1;
	
	private static final int MESSAGE_CONFIRM_UPDATE			= 100;

	private static final int SEARCH_STATUS_NONE				= 0;
	private static final int SEARCH_STATUS_CONFIRM			= 1;
	private static final int SEARCH_STATUS_FINISH			= 2;

	/**
	 * Read once when the activity object is constructed.
	 */
	private String SEARCH_PATH = Environment.getExternalStorageDirectory().toString();
	
	private AlertDialog m_oConfirmDialog = null;
	private ProgressDialog  m_oProgressDialog = null;
	/**
	 * Starts as the create message; removeList switches it to the update message.
	 */
	private int	m_nTitleId = R.string.fm_msg_progress_create;
	
	private boolean m_bSearch = false;
	/**
	 * True whenever no search is accepting items.
	 */
	private boolean m_bFinish = true;
	private boolean m_bResume = false;
	private int m_nStatus = SEARCH_STATUS_NONE;
	
	private Context	m_oRootContext = null;	
}
