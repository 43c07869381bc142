/*
 * Shows the user's favorite documents in the shared file-list screen of OfficeFileBaseActivity,
 * rebuilding the list from FavoriteListManager whenever updateList runs and marking every entry as
 * a favorite. Tapping a supported local file launches OfficeLauncherActivity and records the file
 * in RecentFileManager; a local zip file instead offers to return to its folder, while cloud items
 * and selection mode defer to the base class. The go-to-folder path, reached from the zip dialog
 * or the context menu, ends this activity with result 4097 carrying the folder and file name.
 * onActivityResult turns launcher results into toasts and forwards unzip options or a password to
 * the unzip machinery.
 */
package com.privenex.polarisoffice5.favorite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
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
import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.polarisoffice5.OfficeFileBaseActivity;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.R;

import java.util.ArrayList;

public class FavoriteListActivity extends OfficeFileBaseActivity {
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// Mode values the base class uses for this screen are set first, before the empty-screen
		// and sort setup.
		m_nListType = 5;
		m_nInternalMode = 4;
		setEmptyScreen(R.drawable.img_no_favorites, R.string.fm_msg_no_favorite);
		showEmptyScreen(true);
		
		// The sort field comes from setting slot 34, with 6 when nothing is saved; the ascending
		// flag is looked up for that same slot and field.
		int nSortField = m_oSetting.getIntPreference(this, 34, 6);
		boolean bAscending = m_oSetting.isAscending(this, 34, nSortField);
		m_oFileAdapter.setSortField(nSortField);
		m_oFileAdapter.setAscending(bAscending);
		
		m_oFileAdapter.setListType(2);
		m_oFileAdapter.setShowFavorite(true);
		
		// The orientation layout is applied once here; later changes arrive through
		// onConfigurationChanged.
		onOrientationChanged();
		setTitleBar();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// Re-read on every resume, from preference 13 with true as default, so a change made
		// elsewhere shows when returning here.
		setShowExt(RuntimeConfig.getInstance().getBooleanPreference(this, 13, true));
		
		showEmptyScreen(m_oFileAdapter.getCount() == 0);
		
		m_oFileAdapter.notifyDataSetChanged();
		
		super.onResume();		
	}	
	 
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {		
		// The row index and its pixel top are stored per depth in the same maps that
		// onCreateContextMenu fills.
		m_oMapItemIdx.put(m_nCurDepth, position);
		m_oMapItemTop.put(m_nCurDepth, v.getTop());
		
		if (this.getSelectMode() != 0) {
			super.onListItemClick(l, v, position, id);
		} else {
			final FileListItem item = getFileItem(position);
			m_oSelectedItem = item;
				
			// In normal mode a tap on a folder does nothing.
			if (item.isFolder == false) {							
				// serviceType -1 is a local file, since the Cloud branch below uses any other
				// value. The extension match ignores case, so "ZIP" also takes this path, which
				// opens dialog 102 instead of the file.
				if (item.isFolder == false && item.ext.equalsIgnoreCase("zip") && item.serviceType == -1) {
					createDialog(102);
				} else {					
					String strPath = item.getAbsolutePath();
					boolean isSupport = item.isSupported();
					
					if (isSupport) {  // Supported Doc
						if (item.serviceType == -1) {
							// Orientation is locked before the launch; request code 4116 is
							// matched in onActivityResult.
							lockScreenOrientation();
							Intent intent = new Intent(FavoriteListActivity.this, OfficeLauncherActivity.class);
							intent.putExtra("INTCMD", 0);
							intent.putExtra("key_filename", item.getAbsolutePath());
							startActivityForResult(intent, 4116);
							
							// The recent entry is added as soon as the launch is started, however
							// the open later ends.
							RecentFileManager recentMgr = RecentFileManager.getInstance();						
							recentMgr.InsertFileInfoToDB(this , item.getAbsolutePath());
						} else {
							super.onListItemClick(l, v, position, id);
						}
					} else { // UnSupported Doc
						// An unsupported local file goes to onUnknownExt with its path; cloud
						// items, supported or not, go to the base class.
						if (item.serviceType == -1) {
							onUnknownExt(strPath);					
						} else {
							super.onListItemClick(l, v, position, id);
						}
					}
				}
			}
		}		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {			
		boolean ret = true;
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:	
				// Back first closes the sliding menu if its behind view is showing, and that
				// consumes the key. Otherwise selection mode goes to the base class, and normal
				// mode finishes or defers depending on the model flag.
				if(m_oSlidingMenu.isBehindShowing()) {
					m_oSlidingMenu.showAbove();
				} else {
					if(getSelectMode() != 0) {
						ret = super.onKeyUp(keyCode, event);				
					} else { 		
						if(CMModelDefine.B.USE_FINISH_BACKKEY()) {
							this.finish();
						} else {
							ret = super.onKeyUp(keyCode, event);
						}
					}
				}
				break;
			default:
				ret = super.onKeyUp(keyCode, event);
		}		
		return ret;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The layout is rebuilt only when the orientation really differs, and before the base
		// class handles the change.
		if (m_nOrientation != newConfig.orientation)
			this.onOrientationChanged();
		
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Shared by the zip dialog and the go-to-folder menu item: it returns result 4097 with the
	 * item's folder path and full file name, then closes this screen.
	 */
	private void fileOperationGotoFolder(FileListItem item) {
		Intent goto_folder = new Intent();
		goto_folder.putExtra("key_storage_path", item.path);
		goto_folder.putExtra("key_storage_file", item.getFullFileName());
		setResult(4097, goto_folder);
		finish();
	}
	
	@Override
	public void createDialog(int id) {
		switch (id) {	
			case 102:
				// Without a selected item, nothing is shown for dialog 102.
				if (m_oSelectedItem != null)
				{					
					String gototMsg = String.format(getString(R.string.string_filemanager_favorite_zip_file_open), m_oSelectedItem.getFullFileName());
					AlertDialog m_oGoToPopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
						.setIcon(R.drawable.ico_share)
						.setTitle(R.string.open)
						.setMessage(gototMsg)
						.setPositiveButton(R.string.cm_btn_ok , new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								fileOperationGotoFolder(m_oSelectedItem);
							}
						}).setNegativeButton(R.string.cm_btn_cancel, null).create();
					// Touching outside does not close it, so only OK or Cancel does.
					m_oGoToPopup.setCanceledOnTouchOutside(false);
					m_oGoToPopup.show();
				}
				break;
			
			default:
				super.createDialog(id);
				break;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {	
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;		
		m_oMapItemIdx.put(m_nCurDepth, info.position);
		m_oMapItemTop.put(m_nCurDepth, info.targetView.getTop());
		
		menu.clear();
		
		FileListItem item = (FileListItem) info.targetView.getTag(R.integer.tag_file_item);			
		// Folders get no menu, because the menu was cleared above and nothing is inflated.
		if (item.isFolder == false) {
			m_oSelectedItem = item;

			MenuInflater mi = getMenuInflater();
			mi.inflate(R.menu.po_fm_context_menu, menu);  
	      
			// In selection mode the menu is inflated but these visibility changes are skipped.
			if(this.getSelectMode() == 0)
			{
				menu.setHeaderTitle(item.getFullFileName());
				menu.findItem(R.id.fm_file_send).setVisible(true);
				
				menu.findItem(R.id.fm_file_info).setVisible(true);
				menu.findItem(R.id.fm_goto_folder).setVisible(CMModelDefine.HOME.USE_BROWSER());
				menu.findItem(R.id.fm_file_delete).setVisible(true);
				
				// Local broadcast is shown when broadcast is enabled and the extension is
				// supported; otherwise visibility depends only on webExt. For example, with
				// broadcast disabled but a supported webExt, the item is still shown.
				if (item.isFolder || !CMModelDefine.HOME.USE_BROADCAST(this) || !FileUtils.isSupportedBroadcast(item.ext))
				{
					if(!FileUtils.isSupportedBroadcast(item.webExt)) {
						menu.findItem(R.id.fm_file_broadcast).setVisible(false);	
					} 
					else {
						menu.findItem(R.id.fm_file_broadcast).setVisible(true);
					}
				}
				else 
				{
					menu.findItem(R.id.fm_file_broadcast).setVisible(true);	
				}
				
				// Cloud
				if (item.serviceType != -1) {
					menu.findItem(R.id.fm_file_send).setVisible(false);
					menu.findItem(R.id.fm_goto_folder).setVisible(false);
					
					// For cloud items this overrides the choice above: broadcast stays visible
					// only when both broadcast flags are on and either ext or webExt is supported.
					if ((!CMModelDefine.HOME.USE_BROADCAST(this) || !CMModelDefine.B.USE_CLOUD_BROADCAST() || !FileUtils.isSupportedBroadcast(item.ext))
							&& (!CMModelDefine.HOME.USE_BROADCAST(this) || !CMModelDefine.B.USE_CLOUD_BROADCAST() || !FileUtils.isSupportedBroadcast(item.webExt))) {				
						menu.findItem(R.id.fm_file_broadcast).setVisible(false);
					}
					else {
						menu.findItem(R.id.fm_file_broadcast).setVisible(true);
					}		
				}
				
				if (item.isFolder) {
					menu.findItem(R.id.fm_folder_rename).setVisible(true);
				} else {
					menu.findItem(R.id.fm_file_rename).setVisible(true);
				}				
				
				menu.findItem(R.id.fm_file_copy).setVisible(true);
				menu.findItem(R.id.fm_file_move).setVisible(true);
			}
		}
	}
 
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		FileListItem fileItem;
		// The item stored by onCreateContextMenu is preferred; the row tag from the menu info is
		// the fallback.
		if (m_oSelectedItem == null) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
			fileItem = (FileListItem) info.targetView.getTag(R.integer.tag_file_item);
		} else {
			fileItem = m_oSelectedItem;
		}
		
		boolean ret = false;
		switch(item.getItemId()) {			
			case R.id.fm_goto_folder:		
				fileOperationGotoFolder(fileItem);
				ret = true;				
				break;
			default:
				ret = super.onContextItemSelected(item);
				break;				
		}
		
		return ret;
	}

	@Override
	public void onActivityResult(int nRequestCode, int nResultCode, Intent oData) {
		super.onActivityResult(nRequestCode, nResultCode, oData);
		
		switch(nRequestCode) {
		case 4116:			
			// Only results 4099 and 4100 map to a message; 0 means no toast, and this case returns
			// without further handling.
			int errMsgId = 0;
			switch(nResultCode) {
				case 4099:
					errMsgId = R.string.fm_err_canceled_by_user;
					break;
				case 4100:
					errMsgId = R.string.po_msg_thumbnail_open_fail;
					break;
				default:
					break;
			}
			
			if(errMsgId > 0)
				onToastMessage(getString(errMsgId));
			return;
			
		case 4118:
		{
			// On RESULT_OK, the zip path, charset and move flag from the returned data are passed
			// to unzip.
			if(nResultCode == RESULT_OK) {
				String strZipFile = oData.getStringExtra("key_zip_file");
				String strCharset = oData.getStringExtra("key_zip_charset");
				boolean bMove = oData.getBooleanExtra("key_zip_move", false);
				unzip(strZipFile, strCharset, bMove);
			}
			break;
		}
			
		case 4138:{
			if(nResultCode == RESULT_OK && oData != null) {
				String strPassWord = oData.getStringExtra("key_input_filedhint");
				
				// The password travels as message 4 to unzipProgressHandler, and only when data
				// came back.
				Message message = new Message();
				message.what = 4;
				message.obj = strPassWord;
				unzipProgressHandler.sendMessage(message);
			}
			break;
		}
			
		}
	}
	
	@Override
	public void onLocaleChanged(int nLocale) {
		// The locale is stored first, then an open file dialog is refreshed, then the base class
		// runs.
		m_nLocaleCode = nLocale;
		if(m_oFileDialog != null && m_oFileDialog.isShowing()) {
			m_oFileDialog.onShow();
		}
		
		super.onLocaleChanged(nLocale);
	}
	
	@Override
	public void onButtonClick(View v) {
		super.onButtonClick(v);
	}

	
	/**
	 * Each non-null selected entry is removed from favorites by absolute path, with a list refresh
	 * after every removal; selection mode is then reset, even for an empty selection.
	 */
	public void onDeleteFavorite() {
		int nSize = (int) m_oSelectedList.size();
		for(int i=0; i< nSize; i++) {
			FileListItem item = m_oSelectedList.get(i);
			if(item != null) {
				FavoriteListManager oFileman = FavoriteListManager.getInstance(this);
				String strFilePath = item.getAbsolutePath();
				oFileman.deleteFile(strFilePath);

				onUpdateList();
			}
		}
		
		this.setSelectMode(0);
	}
	
	@Override
	protected void updateList() {
		// The update state is set before reloading, and onPostUpdate runs after the new list is in
		// place.
		if(isUpdatable()) {				
			setUpdateState(true);
			
			reloadFavoriteFiles();
			onPostUpdate();
		}
	}
	
	private void reloadFavoriteFiles() {
		boolean bAsc = this.m_oFileAdapter.isAscending();
		
		// A new list replaces m_oFileList on each reload; the manager orders it by the adapter's
		// current ascending flag.
		m_oFileList = new ArrayList<FileListItem>();
		FavoriteListManager oFileMan = FavoriteListManager.getInstance(this);    
		
		ArrayList<FileListItem> oInnerList = oFileMan.getFavoriteFiles(bAsc);
				
		for ( FileListItem item : oInnerList )
		{
			item.isFavorite = true;
			m_oFileList.add(item);
		}
		
	}

	@Override
	public void isSdCardAction(String nowAction) {
		// The SD card list, navigation pane and file list are rebuilt 1000 ms later, while an open
		// file dialog is told at once.
		m_oHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				makeSDCardList();
				m_oNaviFragment.fill();
				onUpdateList();
			}
		}, 1000);

		if (m_oFileDialog != null && m_oFileDialog.isShowing()) {
			m_oFileDialog.onSDCardRemoved();
		}
	}
}
