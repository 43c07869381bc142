/*
 * Shows a file list for local storage, for a web storage account, or for a list of web accounts,
 * chosen by the storage type in the launch intent (1, 2 and 0 respectively). onCreate reads the
 * extras and, for type 2, starts a login. Web actions go through onPostAction, which stores an
 * action code in m_nAction and posts m_runAction on m_oHandler; that runnable later applies the
 * login, clears the service type or refreshes and closes the progress dialog. List clicks, context
 * menus and back presses save the scroll position per folder depth before handing off to the base
 * activity. Launched activities report back through onActivityResult by request code, and
 * onDestroy stores the current folder in settings and StoragePathManager.
 */
package com.privenex.polarisoffice5.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.manager.StoragePathManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.treeview.FolderTreeAdapter;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice5.OfficeFileBaseActivity;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.account.AddAccountActivity;
import com.privenex.polarisoffice5.dialog.FileManagerDialog;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import com.privenex.polarisoffice5.search.SearchListActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Browser activity layered on OfficeFileBaseActivity; most list, path and dialog state fields it
 * uses belong to that base class.
 */
public class OfficeFileBrowser extends OfficeFileBaseActivity {

    /**
     * Log tag passed to CMLog in onResume, fileOperationLogin and onActivityResult.
     */
    private String tag = "OfficeFileBrowser";
    private OnTreeSliderDragListener mTreeSliderDragListener;
    /**
     * Outermost activity in the parent chain, found in onCreate; the login progress dialog is
     * created on it rather than on this activity.
     */
    private Context m_oRootContext = null;
    /**
     * Action code read by m_runAction when it runs; only onPostAction writes it, just before
     * posting the runnable.
     */
    private int m_nAction = FMACTION_NONE;
    /**
     * Built in onCreate and reused for every posted action, so its switch always sees the latest
     * m_nAction.
     */
    private Runnable m_runAction = null;
    private Handler m_oHandler = new Handler();
    /**
     * Destination folder built in the upload result branch and handed to onPostAction together
     * with the upload action code.
     */
    private FileListItem m_oActionItem = null;
    /**
     * Storage type applied by the login action; fileOperationLogin sets it to 2 and m_runAction
     * resets it to 0 once it has been used.
     */
    private int m_nLoginType = 0;
    /**
     * Folder path from the launch extras, reapplied after a login so the list opens in that folder
     * rather than at the account root.
     */
    private String m_strGoToPath = null;
    /**
     * Auth tokens copied from the chosen account in fileOperationLogin and passed to
     * setStorageType when the login action runs.
     */
    private String m_strAccountToken1 = "";
    private String m_strAccountToken2 = "";
    /**
     * Service type of the account being logged in, passed as the last setStorageType argument; -1
     * means none chosen yet.
     */
    private int m_nAccountType = -1;
    /**
     * When true, updateScreen shows a "list created" toast once and clears the flag.
     */
    private boolean m_bIsRefresh = false;
    /**
     * Authentication failure dialog built for dialog id 400; its OK button always ends this
     * activity.
     */
    private AlertDialog m_oFailAccessAccountPopup = null;

    // Default
    private static final int DEFAULT_TREE_LAYOUT_RATE = 3;

    // Web Storage Function Type
    static final int FMACTION_NONE = 0;
    /**
     * Action codes for onPostAction: WEBOPEN and RENAME go straight to the base class, LOGIN,
     * LOGOUT and CLOSE are run by m_runAction, and any other code is posted but does nothing
     * there.
     */
    static final int FMACTION_WEB_STORAGE_LOGIN = 1;
    static final int FMACTION_WEB_STORAGE_LOGOUT = 2;
    static final int FMACTION_WEB_STORAGE_UPLOAD = 11;
    static final int FMACTION_WEB_STORAGE_RENAME = 15;
    static final int FMACTION_WEB_STORAGE_WEBOPEN = 14;
    static final int FMACTION_WEB_STORAGE_CLOSE = 99;

    // FileBrowser 생명주기.
    // 액티비티가 생성될때 호출
    @Override
    public void onCreate(Bundle savedInstanceState) {

    	// Set before super.onCreate so the value is already in place while the base class
    	// initializes; the extras below may change it to 2.
    	m_nListType = 1;

    	// The base onCreate must run before the base fields used below (m_oSetting,
    	// m_oFileAdapter, layouts) are touched.
    	super.onCreate(savedInstanceState);

        // Runs on m_oHandler's thread after the current call returns, so the code path that called
        // onPostAction finishes before the action takes effect.
        m_runAction = new Runnable(){
            public void run() {
                switch(m_nAction) {
                case FMACTION_WEB_STORAGE_LOGIN:
                    // Switches the browser to the account chosen in fileOperationLogin, using the
                    // fields that method stored, then redraws the title for the new storage.
                    setStorageType(m_nLoginType, m_strAccountId, m_strAccountToken1, m_strAccountToken2, m_nAccountType);
                    setTitleBar();
                    m_nLoginType = 0;

                    // Only a non-empty saved path is restored; cloud paths use false as the second
                    // setCurPath argument, as in onCreate's non-local branch.
                    if(m_strGoToPath != null && m_strGoToPath.length() != 0) {
                        setCurPath(m_strGoToPath, false);
                    }
                    // The list is rebuilt for the new storage and path; the login progress dialog
                    // is closed later by the CLOSE action, not here.
                    onUpdateList();
                    break;
                case FMACTION_WEB_STORAGE_LOGOUT:
                    // Clearing the service type to -1 makes onDestroy skip saving a cloud
                    // location, because it checks m_nServiceType >= 0.
                    m_nServiceType = -1;
                    break;
                // Refreshes the list and then dismisses and drops the web progress dialog through
                // onCloseThread.
                case FMACTION_WEB_STORAGE_CLOSE:
                    onUpdateList();
                    onCloseThread();
                    break;

                default:
                    break;
                }
            }
        };

        //======================== [ Setting setStorageType Internal Mode ] ========================//
        // The root context is the top-most parent activity.
        Activity oActivity = OfficeFileBrowser.this;


        // Walks up getParent until it returns null; for an activity with no parent the loop runs
        // once and the root is this activity itself.
        while(oActivity != null) {
        	m_oRootContext = oActivity;

        	oActivity = oActivity.getParent();
        }

        Intent oIntent = getIntent();
        Bundle oBundle = oIntent.getExtras();

        // Without extras, no storage type is set here and the base class defaults stay in effect.
        if(oBundle != null) {
            // Defaults: storage type 1 (local) and service type -1 (none) when the keys are
            // absent.
            int nStorageType = oBundle.getInt("key_storage_type", 1);
            int nServiceType = oBundle.getInt("key_service_type", -1);
            boolean isAccount = oBundle.getBoolean("key_is_account");
            String strId = oBundle.getString("key_account_id");
            String strToken1 = oBundle.getString("key_account_token1");
            String strToken2 = oBundle.getString("key_account_token2");

            // Applied immediately for every storage type; for type 2 the login below calls
            // setStorageType again once the posted action runs.
            setStorageType(nStorageType, strId, strToken1, strToken2, nServiceType);

            m_strActionBarStorageName = oBundle.getString("key_account_nickname");

            // Account item assembled from the extras; it is only used for the login below when the
            // storage type is 2.
            WebAccountListItem temp = new WebAccountListItem();
            temp.name = strId;
            temp.authToken1 = strToken1;
            temp.authToken2 = strToken2;
            temp.serviceType = nServiceType;
            temp.isAccount = isAccount;

            String strPath = oBundle.getString("key_storage_path");

            String strFileId = oBundle.getString("key_file_id");

            // A start folder is optional; local paths use setCurPath(path, true), while other
            // storages also need the folder's file id.
            if (strPath != null && strPath.length() != 0) {

            	// Kept so the login action can move back to this folder after it resets the
            	// storage.
            	m_strGoToPath = strPath;

                if (m_nStorageType == 1) {
                	setCurPath(strPath, true);
                } else {
                	setCurPath(strPath, false);
                	setCurFileId(strFileId);
                }

                String strCurFile = oBundle.getString("key_storage_file");

                setCurFile(strCurFile);

                // Read with getBooleanExtra on the intent directly; it is the same extras bundle
                // as oBundle.
                boolean isRoot = oIntent.getBooleanExtra("key_is_root", false);
                if (isRoot) {
                	setRootPath(strPath);
                }
            }

            // Type 1 keeps list type 1; type 2 switches to list type 2 and logs in at once with
            // the account built above.
            if (nStorageType == 1) {
                m_nListType = 1;
            } else if (nStorageType == 2) {
            	m_nListType = 2;

            	fileOperationLogin(temp);
            }
        }

        // Browsing starts with no selection mode; internal mode 1 also makes onDestroy save the
        // current location.
        setSelectMode(0);
        m_nInternalMode = 1;

        // Sort field and direction come from the settings store under key 31, with sort key 1 as
        // the default.
        int nSortKey = m_oSetting.getIntPreference(this, 31, 1);
        boolean isAscending  = m_oSetting.isAscending(this, 31, nSortKey);

        m_oFileAdapter.setSortField(nSortKey);
        m_oFileAdapter.setAscending(isAscending);
        m_oFileAdapter.setShowFavorite(true);

        // Lays out the tree and path views for the current orientation before the title is drawn.
        onOrientationChanged();

        // The account list (type 0) gets an empty list object here.
        if (m_nStorageType == 0) {
            m_oFileList = new ArrayList<FileListItem>();
        }

        // The sync thread only starts for local storage when the device config enables it.
        if(DeviceConfig.Selvas.useSelvas() && m_nStorageType == 1) {
            startSyncThread();
        }

        setTitleBar();
    }

    @Override
    public void onPause() {
        // Pauses an open file manager dialog before the base class pauses.
        onPauseDialog();

        super.onPause();
    }

    /**
     * Only a dialog that exists and is showing is told to pause.
     */
    public void onPauseDialog() {
    	if (m_oFileDialog != null && m_oFileDialog.isShowing() == true) {
    		m_oFileDialog.onPause();
    	}
    }

    @Override
    public void onResume() {
        //======================== [ Setting showExt ] ========================//
    	CMLog.w(tag, "onResume -----------");

        // Reads the file extension display setting (key 13, default true) on every resume, so a
        // change made elsewhere applies on return.
        boolean isShowExt = RuntimeConfig.getInstance().getBooleanPreference(this, 13, true);
        setShowExt(isShowExt);

        //==================== [ // end Setting showExt ] ======================//
        if (m_oFileDialog != null) {
    		// The dialog is resumed whether or not it is showing, unlike onPauseDialog.
    		m_oFileDialog.onResume();
    	}

        super.onResume();
    }

    @Override
    public void onDestroy() {

    	// Dialogs are dismissed before the activity is destroyed so their windows do not outlive
    	// it.
    	if (m_oFileDialog != null) {
    		m_oFileDialog.dismiss();
    	}

        if (m_oWebProgress != null) {
        	m_oWebProgress.dismiss();
        }

        StoragePathManager oManager = StoragePathManager.getInstance();

        // Location is saved only when m_nInternalMode is 1, the value onCreate sets; key 3 holds
        // the current path.
        if (m_nInternalMode == 1) {
	        m_oSetting.setStringPreference(this, 3, m_strCurPath);

	        if(m_nStorageType == 1) { // local 파일의 정보
	            // For local storage, key 4 gets the "Local<>" marker. The first SD card whose path
	            // is a prefix of the current path records it under its name; for example, card
	            // path "/mnt/sd" and current path "/mnt/sd/Docs" stores "/mnt/sd/Docs" under that
	            // card's name.
	            m_oSetting.setStringPreference(this, 4, "Local<>");

	            for (int i = 0; i < m_oSDCardList.size(); i++) {
	                String strName = m_oSDCardList.get(i).path;
	                if (m_strCurPath.startsWith(strName)) {
	                	strName = m_oSDCardList.get(i).name;
	                	oManager.setStoragePath(strName, m_strCurPath);
	                    break;
	                }
	            }
	        } else if (m_nServiceType >= 0) { // Cloud 파일의 정보
	            // Cloud case: the service name comes from the config list entry at index
	            // m_nServiceType, which the >= 0 check above keeps from being negative.
	            String strServiceName = WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName;
	            if (m_strCurFileId == null) {
	            	// A null file id is turned into "" so the joined strings below never contain
	            	// the text "null".
	            	m_strCurFileId = "";
	            }

	            // For service name S, account a, path "/Docs" and an empty file id, key 4 gets
	            // "S<>a<>" and the path manager maps "S<>a" to "/Docs<>".
	            m_oSetting.setStringPreference(this, 4, strServiceName + "<>" + m_strStorageId + "<>" + m_strCurFileId);

	            oManager.setStoragePath(strServiceName + "<>" + m_strStorageId, m_strCurPath + "<>" + m_strCurFileId);
	        }
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the storage type and current path are saved; onRestoreInstanceState reapplies the
        // path for local storage only.
        outState.putInt("key_storage_type", m_nStorageType);
        outState.putString("key_storage_path", m_strCurPath);

        super.onSaveInstanceState(outState);
    }

    @Override
	protected void onRestoreInstanceState(Bundle saveInstanceState) {
        if (saveInstanceState != null) {
        	// A missing type defaults to 0, which skips the restore.
        	int nStorageType = saveInstanceState.getInt("key_storage_type", 0);

            if (nStorageType == 1) {
            	String strPath = saveInstanceState.getString("key_storage_path");

            	setCurPath(strPath, true);
            }
        }

        super.onRestoreInstanceState(saveInstanceState);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

    	// Keys not handled below return whatever the base class returns.
    	boolean bResult = true;
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:

		    // An open sliding menu takes the back key first: it is closed and nothing else
		    // happens.
		    if( m_oSlidingMenu.isBehindShowing() )
		    {
		        m_oSlidingMenu.showAbove();

		        return true;
		    }


			// In selection mode 1, the first visible row and its top offset are saved for the
			// current depth before the base class handles back, so the scroll position can be
			// restored.
			if (getSelectMode() == 1) {
        		View oTopView = m_lvFileList.getChildAt(0);

        		if (oTopView != null) {
        			FileListItem oFileItem = (FileListItem) oTopView.getTag(R.integer.tag_file_item);

        			m_oMapItemIdx.put(m_nCurDepth, m_oFileAdapter.getPosition(oFileItem) );
        			m_oMapItemTop.put(m_nCurDepth, oTopView.getTop());
        		}
			} else if (m_lvPathList.getVisibility() != View.VISIBLE && CMModelDefine.B.USE_FINISH_BACKKEY()) {
				finish();
				break;
			}

        	bResult = super.onKeyUp(keyCode, event);

            break;

        case KeyEvent.KEYCODE_SEARCH:
        	// Search opens for any storage except the account list.
        	if (m_nStorageType != 0) {
        		fileOperationSearch(0, "");
            }
            break;

        default:
        	bResult = super.onKeyUp(keyCode, event);
        	break;
        }

        return bResult;
	}

    //======================== [ Create Context Menu ] ========================//
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Saves the long-pressed row and its top offset for the current depth before the menu is
        // built.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        m_oMapItemIdx.put(m_nCurDepth, info.position);
        m_oMapItemTop.put(m_nCurDepth, info.targetView.getTop());

        FileListItem oSelectedItem = (FileListItem)(info.targetView.getTag(R.integer.tag_file_item));
        // Stored before the ".." check, so m_oSelectedItem holds the pressed item even when no
        // menu is shown.
        m_oSelectedItem = oSelectedItem;

        // The ".." parent-folder entry gets no context menu.
        if (oSelectedItem.isFolder == true && oSelectedItem.name.compareTo("..") == 0) {
            return;
        }

        // The menu is inflated fresh each time; items not set below keep whatever visibility the
        // menu resource gives them.
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.po_fm_context_menu, menu);

        // Type 0 entries are web accounts; only registered accounts (isAccount) get a header and
        // the remove entry.
        if (oSelectedItem.type == 0) {
            if(((WebAccountListItem)oSelectedItem).isAccount) {
                menu.setHeaderTitle(oSelectedItem.name);
                menu.findItem(R.id.fm_account_remove).setVisible(true);
            }
        } else if (getSelectMode() == 0) {

            if ( oSelectedItem.isSyncFolder )
            {
                // Sync folders show a fixed title instead of their own name.
                menu.setHeaderTitle(  getString(R.string.fm_name_sync_folder ) );
            }
            else
            {
                menu.setHeaderTitle(oSelectedItem.name);
            }

            // Type 1 entries are local: info, copy, move and delete are always offered for them.
            if (oSelectedItem.type == 1) {
                menu.findItem(R.id.fm_file_info).setVisible(true);
                menu.findItem(R.id.fm_file_copy).setVisible(true);
                menu.findItem(R.id.fm_file_move).setVisible(true);
                menu.findItem(R.id.fm_file_delete).setVisible(true);

                if (oSelectedItem.isFolder) {
                    // A sync folder offers sync when WebStorageAPI.getSyncStatus() is 0 and cancel
                    // otherwise; other folders offer rename.
                    if(oSelectedItem.isSyncFolder) {
                        if(WebStorageAPI.getSyncStatus() == 0)
                            menu.findItem(R.id.fm_sync_folder).setVisible(true);
                        else
                            menu.findItem(R.id.fm_sync_cancel).setVisible(true);
                    } else
                        menu.findItem(R.id.fm_folder_rename).setVisible(true);
                } else {
                    // Only files with a "zip" extension, in any case, get the extract entry.
                    if (oSelectedItem.ext.equalsIgnoreCase("zip")) {
                        menu.findItem(R.id.fm_file_extract).setVisible(true);
                    }

                    menu.findItem(R.id.fm_file_rename).setVisible(true);
                    menu.findItem(R.id.fm_file_send).setVisible(true);

					// Broadcast needs both the home broadcast flag and an extension that FileUtils
					// reports as supported.
					if (CMModelDefine.HOME.USE_BROADCAST(this) && FileUtils.isSupportedBroadcast(oSelectedItem.ext)) {
						menu.findItem(R.id.fm_file_broadcast).setVisible(true);
					} else {
						menu.findItem(R.id.fm_file_broadcast).setVisible(false);
					}
                }
            } else {
                // Cloud entries use the full file name, with extension, as the header.
                menu.setHeaderTitle(oSelectedItem.getFullFileName());
                menu.findItem(R.id.fm_file_info).setVisible(true);

                // Folders on web storage cannot be copied; files can.
                if (oSelectedItem.isFolder) {
                    menu.findItem(R.id.fm_file_copy).setVisible(false);
                } else {
                    menu.findItem(R.id.fm_file_copy).setVisible(true);
                }

                // Move is hidden for services whose config entry has WSNoSize set.
                if( WebStorageAPI.WSConfigDataList != null &&
                        WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSNoSize
                        ) {
                    menu.findItem(R.id.fm_file_move).setVisible(false);
                } else {
                    menu.findItem(R.id.fm_file_move).setVisible(true);
                }

                menu.findItem(R.id.fm_file_delete).setVisible(true);

                if (oSelectedItem.isFolder) {
                    menu.findItem(R.id.fm_folder_rename).setVisible(true);
                } else {
                    menu.findItem(R.id.fm_file_rename).setVisible(true);

					// Broadcast for cloud files also needs the cloud broadcast flag and is offered
					// when either ext or webExt is supported.
					if ((CMModelDefine.B.USE_CLOUD_BROADCAST() && CMModelDefine.HOME.USE_BROADCAST(this) && FileUtils.isSupportedBroadcast(oSelectedItem.ext)) || (CMModelDefine.B.USE_CLOUD_BROADCAST() && CMModelDefine.HOME.USE_BROADCAST(this) && FileUtils.isSupportedBroadcast(oSelectedItem.webExt))) {
						menu.findItem(R.id.fm_file_broadcast).setVisible(true);
					} else {
						menu.findItem(R.id.fm_file_broadcast).setVisible(false);
					}
                }
            }

            // At the local root with external SD enabled, rename, copy, move and delete are
            // hidden, overriding what was set above.
            if (DeviceConfig.ExternalSD.useExternalSD() &&
                    m_strCurPath.equals(getRootPath(m_nStorageType)) &&
                    m_nStorageType == 1) {
                menu.findItem(R.id.fm_folder_rename).setVisible(false);
                menu.findItem(R.id.fm_file_copy).setVisible(false);
                menu.findItem(R.id.fm_file_move).setVisible(false);
                menu.findItem(R.id.fm_file_delete).setVisible(false);
            }

            if (!FileUtils.isSdcard()) {
            	// Without an SD card the download entry stays visible but is disabled.
            	menu.findItem(R.id.fm_file_download).setEnabled(false);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        FileListItem oItem;
        // m_oSelectedItem is normally set in onCreateContextMenu; if it is null, the item is read
        // again from the menu info.
        if (m_oSelectedItem == null) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            FileListItem oFileItem = (FileListItem) (info.targetView.getTag(R.integer.tag_file_item));
            oItem = oFileItem;
            m_oSelectedItem = oItem;
        } else
            oItem = m_oSelectedItem;

    	int nId = item.getItemId();

        switch (nId) {
    	case R.id.fm_file_extract:
    		// Dialog 100 is the same extract dialog a click on a zip file opens.
    		createDialog(100);
    		break;
        case R.id.fm_account_remove:
            // The selection is reduced to just this account before the remove dialog is built on
            // it.
            m_oSelectedList.clear();
            m_oSelectedList.add(oItem);
            m_oFileDialog = new FileManagerDialog(OfficeFileBrowser.this, m_oSelectedList.get(0));
            m_oFileDialog.removeAccountDlg(oItem.name);
            break;
        case R.id.fm_file_download:
        	// Download uses the pressed item alone; see fileOperationDownload.
        	fileOperationDownload(oItem);
            break;
        case R.id.fm_sync_folder :
            m_oFileDialog = new FileManagerDialog(OfficeFileBrowser.this, null);
            // The sync dialog gets no item, since it works on the sync folder as a whole.
            m_oFileDialog.selvasSyncDlg();
            break;
        case R.id.fm_sync_cancel :
            onSyncCancel();
            break;
        default:
        	// Other menu ids, such as copy, move, delete and rename, are handled by the base
        	// class, and its return value is passed on.
        	return super.onContextItemSelected(item);
        }

        return true;
    }
    //====================== [ // end Create Context Menu ] ======================//

    // Item Click 리스너 처리.
    @Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
    	//======================== [ List Item Click ] ========================//
    	FileListItem oSelectedItem = getFileItem(position);
        // A position with no item is ignored.
        if (oSelectedItem != null) {
        	//======================== [ Select Web Storage Account ] ========================//
        	if (m_nStorageType == 0) {
                // In the account list, a click on an entry starts the login for that account.
                fileOperationLogin((WebAccountListItem)oSelectedItem);
            } else {
            	// Saves the clicked row and its top offset for the current depth so the scroll
            	// position can be restored on return.
            	m_oMapItemIdx.put(m_nCurDepth, position);
        	    m_oMapItemTop.put(m_nCurDepth, v.getTop());

        	    // Any selection mode other than 0 leaves the click to the base class.
        	    if(getSelectMode() != 0) {
        	    	super.onListItemClick(l, v, position, id);
        	    	return;
                }

                m_oSelectedItem = oSelectedItem;
        	    
        	    // Folders and non-local files go to the base class (see the else branches); only
        	    // local files are opened here.
        	    if (oSelectedItem.isFolder == false) {
            	    if (oSelectedItem.type == 1) {
            	    	// Zip files open the extract dialog instead of a viewer.
            	    	if (oSelectedItem.isFolder == false && oSelectedItem.ext.equalsIgnoreCase("zip")) {
            	    		// Zip 압축해제 진행.
            	    		createDialog(100);
            	    	} else {
            	    		String strPath = oSelectedItem.getAbsolutePath();

                           // Supported files are opened with the screen orientation locked;
                           // unsupported ones go to onUnknownExt with their path.
                           if (oSelectedItem.isSupported()) {
                        	   lockScreenOrientation();

                               Intent oIntent = new Intent(this, OfficeLauncherActivity.class);
                               oIntent.putExtra("INTCMD", 0);
                               oIntent.putExtra("key_filename", strPath);



                               // Request code 4116 makes onActivityResult refresh the list when
                               // the document is closed.
                               this.startActivityForResult(oIntent, 4116);

                               RecentFileManager oRecentManager = RecentFileManager.getInstance();

                               // The opened file is recorded in the recent files database right
                               // after the launch.
                               oRecentManager.InsertFileInfoToDB(this, strPath);
                           } else
                               onUnknownExt( strPath );
                        }

            	    } else {
            	    	super.onListItemClick(l, v, position, id);
                    }
            	} else {
            	    super.onListItemClick(l, v, position, id);
        	    }
            }
            //==================== [ // end Select Web Storage Account ] ======================//
        }
    	//==================== [ // end List Item Click ] ======================//
	}

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data) {
        // The base class runs first so it can handle request codes not listed here, such as 4098
        // and 4129.
        super.onActivityResult( requestCode, resultCode, data );

        switch( requestCode) {

        // 문서 열기
        case 4116:
            // Refreshes the list after a document opened from this browser returns.
            onUpdateList();
            break;

        // Zip.
        case 4118:
            // Unzips only on success, using the file, charset and move flag returned by the zip
            // dialog.
            if(resultCode == RESULT_OK)
            {
                String zipFile = data.getStringExtra("key_zip_file");
                String charset = data.getStringExtra("key_zip_charset");
                boolean isMove = data.getBooleanExtra("key_zip_move", false);
                unzip(zipFile, charset, isMove);
            }
            break;

        // 파일 탐색기 시스템의 Search 인텐트 결과
        case 4119:
            // Search results (4119) move the browser to the returned folder; an empty path leaves
            // the list unchanged.
            if (resultCode == Activity.RESULT_OK) {
                // 경로 저장.
                String strPath = data.getStringExtra("key_storage_path");
                CMLog.w(tag, "[OnActivityResult ] - DIALOG_OPEN_SEARCH : strPath : "+ strPath);
                if (strPath != null && strPath.length() != 0) {

                    // Local paths use true and web paths use false as the second setCurPath
                    // argument, matching onCreate.
                    if (m_nStorageType == 1) {
                        setCurPath(strPath, true);
                    } else if (m_nStorageType == 2) {
                        setCurPath(strPath, false);
                    }

                    String strCurFile = data.getStringExtra("key_storage_file");

                    setCurFile(strCurFile);

                    // 소유하고 있는 File Id 값을 넣어준다.
                    String strFileId = data.getStringExtra("key_file_id");
                    setCurFileId(strFileId);

                    onUpdateList();
                }
            }
            break;

                // Upload result (4130, from onUpload): each selected local path becomes an item in
                // m_oSelectedList with its parent folder, name parts, modified time and size.
                case 4130:

                    if( resultCode == RESULT_OK && data != null) {

                        ArrayList<String> arrSelectFileNames = data.getStringArrayListExtra("key_select_files");

                        m_oSelectedList.clear();
                        boolean bIsExist = false;

                        for( int i =0;i< arrSelectFileNames.size(); i++)
                        {
                            File oFile = new File(arrSelectFileNames.get(i));

                            FileListItem oList = new FileListItem();
                            oList.path = oFile.getParent();
                            oList.name = WebStorageAPI.cutExtension(oFile.getName());
                            oList.ext = WebStorageAPI.cutFileName(oFile.getName());
                            oList.updateTime = oFile.lastModified();
                            oList.size = oFile.length();
                            m_oSelectedList.add(oList);

                            String strPath;
                            // Avoids a double slash at the root: current path "/" gives
                            // "/report.docx", and "/Docs" gives "/Docs/report.docx".
                            if (m_strCurPath.equals("/")) {
                                strPath = "/";
                            } else {
                                strPath = m_strCurPath + "/";
                            }

                            // Stops at the first file that already exists in the current web
                            // folder, so the list then ends with that duplicate.
                            bIsExist = FileManager.isExist( strPath + oList.getFullFileName(),  false, this, m_nServiceType, m_strStorageId);
                            if( bIsExist)
                                break;
                        }

                        FileListItem srcFolder = new FileListItem();
                        // The destination folder item has a null file id at the storage root;
                        // otherwise the id comes from WebFileManager, and it stays unset if the
                        // lookup returns null.
                        if (m_strCurPath.equalsIgnoreCase(getRootPath(m_nStorageType))) {
                            srcFolder.fileId = null;
                        } else {
                            WebFileManager webFileManager = WebFileManager.getInstance(OfficeFileBrowser.this);
                            FileListItem webItem = webFileManager.getWebFolder(m_nServiceType, m_strStorageId, m_strCurPath, m_strCurFileId);
                            if (webItem != null) {
                                srcFolder.fileId = webItem.fileId;
                            }
                        }

                        srcFolder.isFolder = true;
                        srcFolder.path = m_strCurPath;
                        srcFolder.type = m_nStorageType;
                        // The service type comes from the first listed item, or from the current
                        // service type when the folder is empty.
                        if (m_oFileList.size() == 0) {
                            srcFolder.serviceType = m_nServiceType;
                        } else {
                            srcFolder.serviceType = m_oFileList.get(0).serviceType;
                        }

                        m_oActionItem = srcFolder;

                        // A name clash cancels the whole upload with error message -3 and resets
                        // the update state.
                        if( bIsExist) {
                            onToastMessage(FileError.getErrorMessage(OfficeFileBrowser.this, -3));
                            setUpdateState(false);
                            return;
                        }

                        // The base onPostAction overload takes the action code and the destination
                        // folder item.
                        onPostAction( FMACTION_WEB_STORAGE_UPLOAD, m_oActionItem );
                    }
                    else if( resultCode == RESULT_CANCELED)
                        setUpdateState(false);

                break;
        // On success, result 4136 rebuilds the file list.
        case 4136:
            if (resultCode == Activity.RESULT_OK) {
                onUpdateList();
            }
            break;
        case 4137:
            // On success, result 4137 refreshes media instead of the list.
            if (resultCode == Activity.RESULT_OK) {
                onUpdateMedia();
            }
            break;


            case 4138:
                // The entered zip password is forwarded to unzipProgressHandler as message code 4,
                // with the password string as its object.
                if(resultCode == RESULT_OK && data != null) {
                    String strPassWord = data.getStringExtra("key_input_filedhint");

                    Message oMessage = new Message();

                    oMessage.what = 4;
                    oMessage.obj  = strPassWord;

                    unzipProgressHandler.sendMessage(oMessage);
                }
                break;

            default:

                break;
        }
    }

    //========================= [ Click Event Process ] =========================//
	@Override
	public void onButtonClick(View v) {
        // All button handling is left to the base class.
        super.onButtonClick(v);
	}
    //================== [ // end Click Event Process ] ===================//


	//======================== [ Lifecycle Process ] ========================//
    @Override
    public void onOrientationChanged() {
        // The orientation is read again on every call, so the layout always follows the current
        // configuration.
        m_nOrientation = getResources().getConfiguration().orientation;

    	// Only local (1) and cloud (2) storage change the tree layout; the account list only gets
    	// the base handling.
    	switch (m_nStorageType) {
    	case 1:
        case 2:
    		// 가로 / 세로 모드일 때 아이템 설정.
    		if (m_nOrientation == Configuration.ORIENTATION_LANDSCAPE) {
        		// In landscape, the folder tree is shown and the selected-path bar is hidden. A
        		// new drag listener is created on each call and attached to both slider layouts,
        		// replacing the previous one.
        		setShowFolderPath(false);
        		setShowFolderTree(true);
        		setShowSelectFolderPath(false);
        		

           	    mTreeSliderDragListener = new OnTreeSliderDragListener(this, m_tvFileTree, m_lvFileList, m_layoutTree, m_layoutListFileTree);
        	    m_layoutFileTree.setOnTouchListener(mTreeSliderDragListener);
        	    m_layoutListFileTree.setOnTouchListener(mTreeSliderDragListener);
        	} else {
        		// In portrait, the tree is hidden and the selected-path bar takes its place.
        		setShowFolderPath(false);
        		setShowFolderTree(false);
        		setShowSelectFolderPath(true);
        	}
    		break;
        }

        super.onOrientationChanged();
    }

    @Override
    public void onLocaleChanged(int nLocaleCode) {
        // A showing dialog is redrawn with onShow so it picks up the new locale's strings.
        m_nLocaleCode = nLocaleCode;

        if(m_oFileDialog != null && m_oFileDialog.isShowing()) {
            m_oFileDialog.onShow();
        }

        super.onLocaleChanged(nLocaleCode);
    }

    /**
     * Resizes the left folder tree by dragging and toggles it open or closed with a quick tap on
     * either slider handle.
     */
    private static class OnTreeSliderDragListener implements View.OnTouchListener {
        private Context mContext = null;
        /**
         * Raw screen X at touch-down; moves that return to this X are ignored.
         */
        private int mPrevX; 
        private int mMaxLandWidth; // 최대로 왼쪽 트리 가로값.
        private int mMinLandWidth; // 최소로 왼쪽 트리 가로값.
        private int mLandWidth;    // 왼쪽 트리에 마지막으로 펼쳐졌떤 가로값.
        /**
         * Touches lasting less than this many milliseconds from down to up count as taps that open
         * or close the tree.
         */
        private final int STANDARD_TIME = 500;
        
        private View mTreeView = null;                  // 좌측 트리 전체 뷰.
        private View mListView = null;                  // 우측 리스트 전체 뷰.
        private View mTreeSliderView = null;            // 좌측 트리 오른쪽 슬라이더 이미지 및 투명바 뷰.
        private View mListSliderView = null;            // 우측 리스트 왼쪽 슬라이더 이미지 뷰.
        private FolderTreeAdapter<?> mTreeAdapter = null;      // 좌측 트리 어댑터.
        
        public OnTreeSliderDragListener(Activity a_activity, View a_treeView, View a_ListView, View a_treesliderView, View a_listsliderView) {
            mTreeView = a_treeView;
            mListView = a_ListView;
            mTreeSliderView = a_treesliderView;
            mListSliderView = a_listsliderView;
            mContext = a_activity;
            
            // Width limits come from the display width; on a 1280-pixel display the tree may span
            // 320 to 640 pixels, and the adapter minimum is 1280 / 3 = 426.
            int nWidth = a_activity.getWindowManager().getDefaultDisplay().getWidth();
            mMaxLandWidth = (int)(nWidth / 2.0);
            mMinLandWidth = (int)(nWidth / 4.0);
            // 0 means the tree was never resized, so the next reopen uses mMaxLandWidth.
            mLandWidth = 0;
            
            // The tree view must be a ListView whose adapter is a FolderTreeAdapter; a null
            // adapter skips only the minimum width.
            mTreeAdapter = (FolderTreeAdapter<?>)((ListView)mTreeView).getAdapter();

            if (mTreeAdapter != null) {
            	mTreeAdapter.setMinViewWidth(nWidth / DEFAULT_TREE_LAYOUT_RATE);
            }
        }

        public boolean onTouch(View a_view, MotionEvent a_event) {
            
            // Down, move, up and cancel are consumed; any other action is passed on by returning
            // false.
            boolean bIsConsume = true;
            
            switch (a_event.getAction()) {
            
            case MotionEvent.ACTION_DOWN: {
                    a_view.setPressed(true); 
                    mPrevX = (int) a_event.getRawX();
                }
                
                break;
            case MotionEvent.ACTION_MOVE:
                // The raw X position is used directly as the new tree width, since the tree starts
                // at the screen's left edge.
                updateTreeSlider(a_view, (int) a_event.getRawX());
                break;
            
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                    // Cancel is treated like up: the press state is cleared and the tap check
                    // runs.
                    a_view.setPressed(false);
                    showTreeSlider(a_view, a_event);
                }
                
                break;

            default:
                bIsConsume = false;
            }

            return bIsConsume;
        }

        //=============================== [ Tree Touch Event Process ] ===============================//
        private void updateTreeSlider(View a_view, int a_nWidth) {
            
            // Resizing only happens after the finger has moved and while the tree slider is
            // visible, which it is not when the tree is collapsed.
            if (a_nWidth != mPrevX && mTreeSliderView.getVisibility() != View.GONE) {
                
                ImageView showView = (ImageView)a_view.findViewById(R.id.file_tree_on);
                
                // Outside the range only the handle image changes and the width stays as it was.
                // Inside it, for example x = 500 with limits 320 to 640, the tree becomes 500
                // pixels wide and the adapter gets 500 minus 15 dp in pixels.
                if (a_nWidth < mMinLandWidth) {
                    if (showView != null)
                        showView.setBackgroundResource(R.drawable.fm_tree_slider_min);
                } else if (a_nWidth > mMaxLandWidth) {
                    if (showView != null)
                        showView.setBackgroundResource(R.drawable.fm_tree_slider_max);
                } else {
                    if (showView != null)
                        showView.setBackgroundResource(R.drawable.fm_tree_slider);
                    
                    ViewGroup.LayoutParams lpTree = mTreeView.getLayoutParams();
                    lpTree.width = a_nWidth;
                    mTreeView.setLayoutParams(lpTree);  
                    
                    int nDipSize = (int)Utils.dipToPixel(mContext, 15.0F);
                    mLandWidth = a_nWidth;
                    mTreeAdapter.setViewWidth(mLandWidth - nDipSize);
                }
            }
        }
        
        private void showTreeSlider(View a_view, MotionEvent a_event) {
            
            // Only quick taps toggle the tree; a longer drag keeps the width it reached.
            if (a_event.getEventTime() - a_event.getDownTime() < STANDARD_TIME) {
            	ViewGroup.LayoutParams lpTree = mTreeView.getLayoutParams();
                
                // A collapsed tree reopens at the last width it had, or at the maximum if there is
                // none, and the list's left padding is removed.
                if (mTreeSliderView.getVisibility() == View.GONE) {
                    
                    if (mLandWidth > 0) {
                        lpTree.width = mLandWidth;
                    } else                        
                        lpTree.width = mMaxLandWidth;

                    mTreeAdapter.setViewWidth(lpTree.width);
                    
                    mTreeSliderView.setVisibility(View.VISIBLE);
                    mListSliderView.setVisibility(View.GONE);
                    mListView.setPadding(0, 0, 0, 0);
                    mTreeView.setLayoutParams(lpTree);
                } else {

                	// Collapsing saves the current width for the next reopen, hides the tree
                	// handle, and pads the list by 15 dp so the list handle, brought to the front,
                	// stays visible.
                	int nDipSize = (int) Utils.dipToPixel(mContext, 15.0F);
                    mLandWidth = lpTree.width;
                    mTreeAdapter.setViewWidth(mLandWidth - nDipSize);
                    mTreeSliderView.setVisibility(View.GONE);
                    mListSliderView.setVisibility(View.VISIBLE);
                    
                    mListView.setPadding(nDipSize, 0, 0, 0);
                    mListSliderView.bringToFront();
                }
            }
        }

    }
    //====================== [ // end Lifecycle Process ] ======================//

    @Override
    public void onUpload() {
        // The network check comes before setUpdateState(true), so being offline leaves the update
        // state untouched.
        if( Utils.isNetworkConnected(this ) == false ) {
            onToastMessage(getString(R.string.cm_err_network_connect));
            return;
        }

        setUpdateState(true);

        // Opens the local file picker at the local root in mode 14; the picked files come back as
        // request 4130.
        Intent oIntent = new Intent(this, FileSelectActivity.class);
        oIntent.putExtra("key_current_folder", (String)getRootPath(1));
        oIntent.putExtra("key_interanl_mode", 14);
        oIntent.putExtra("key_service_type", m_nServiceType);
        startActivityForResult(oIntent, 4130);
    }

    @Override
    public void createDialog(int nId) {

        switch(nId) {

            // Dialog 400 is raised by updateScreen when building the web file list failed.
            case 400:
            {
                String strTitle = getString(R.string.po_dlg_title_account);
                String strMsg = getString(R.string.po_msg_fail_authentication);

                m_oFailAccessAccountPopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
                        .setIcon(R.drawable.ico_share)
                        .setTitle(strTitle)
                        .setMessage(strMsg)
                        .setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                                               public void onClick(DialogInterface dialog, int whichButton) {

                                                   RuntimeConfig oRuntimeConfig = RuntimeConfig.getInstance();
                                                   StoragePathManager oStorageManager = StoragePathManager.getInstance();

                                                   // The OK button returns to local storage: it uses
                                                   // the saved path of the first SD card, or preference
                                                   // 15 if none is saved, and ends with result code
                                                   // 4096.
                                                   String strLocalPath = oStorageManager.getStoragePath( m_oSDCardList.get(0).name);

                                                   if( strLocalPath == null )
                                                       strLocalPath = oRuntimeConfig.getStringPreference(OfficeFileBrowser.this, 15, null);

                                                   Intent oIntent = new Intent();

                                                   oIntent.putExtra("key_list_type", 1);
                                                   oIntent.putExtra("key_file_path", strLocalPath);

                                                   OfficeFileBrowser.this.setResult(4096, oIntent);
                                                   OfficeFileBrowser.this.finish();
                                               }
                                           }
                        ).create();
                // Tapping outside the dialog does not dismiss it, so the user must press OK, which
                // closes the browser.
                m_oFailAccessAccountPopup.setCanceledOnTouchOutside(false);
                m_oFailAccessAccountPopup.show();
            }
                break;

            default:
                super.createDialog(nId);
                break;
        }
    }
    //=================== [ Web Storage Operation Process ] ===================//
    @Override
    public void onPostAction(int nAction) {

        // WEBOPEN and RENAME are handled by the base class at once; every other code is queued.
        if(nAction == FMACTION_WEB_STORAGE_WEBOPEN ||
                nAction == FMACTION_WEB_STORAGE_RENAME) {
            super.onPostAction(nAction);
        } else {
            // The runnable reads m_nAction when it runs, so a second call before then replaces the
            // code both posted runs will see.
            m_nAction = nAction;
            // The action runs on the main thread through m_runAction.
            m_oHandler.post(m_runAction);
        }
    }

    @Override
    public void onCloseThread() {
        // The progress dialog is dismissed if showing and then dropped; fileOperationLogin creates
        // a new one for each login.
        if (m_oWebProgress.isShowing() == true) {
            m_oWebProgress.dismiss();
        }

        m_oWebProgress = null;
    }

    // Web Storage - Login 기본 처리 함수
    private void fileOperationLogin(WebAccountListItem oSelectedItem) {

        // Stores the account's id, tokens and service type for the login action that m_runAction
        // runs later.
        m_strAccountId = oSelectedItem.name;
        m_strAccountToken1 = oSelectedItem.authToken1;
        m_strAccountToken2 = oSelectedItem.authToken2;

        m_nLoginType = 2;
        m_nAccountType = oSelectedItem.serviceType;

        CMLog.d(tag, "fileOperation Login - [Account ID] " + oSelectedItem.name + " [ServiceType] " + oSelectedItem.serviceType + " [IsAccount] " + oSelectedItem.isAccount);

        // Offline: a toast is shown, any progress dialog is turned off, and nothing else happens.
        if(Utils.isNetworkConnected(this) == false) {
            onToastMessage(getString(R.string.cm_err_network_connect));
            offProgressDlg();
            return;
        }
        // A clone is kept as the selected item, so later changes to it do not change the account
        // list entry.
        m_oSelectedItem = oSelectedItem.clone();

        // An entry that is not yet a registered account opens the add-account screen; result 4098
        // is handled only by the base class.
        if(oSelectedItem.isAccount == false) {
            Intent oIntent = new Intent(this, AddAccountActivity.class);
            oIntent.putExtra("key_service_type", oSelectedItem.serviceType);

            startActivityForResult(oIntent, 4098);
        } else {
            // 로그인 시작 버튼을 누르면 프로그레스바도 돌아가도록 구현.
            m_oWebProgress = new ProgressDialog(m_oRootContext, CMModelDefine.I.DIALOG_THEME());
            m_oWebProgress.setCanceledOnTouchOutside(false);
            m_oWebProgress.setMessage(getString(R.string.fm_msg_progress_web_login));
            m_oWebProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // System keys pass through. Back cancels the login with a toast and closes the
                    // browser. All other keys are consumed.
                    if(Utils.isSystemKey(keyCode)) return false;
                    // Back key cancels the login and closes the browser.
                    if( keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        onToastMessage( getString(R.string.fm_err_canceled_by_user));
                        finish();
                    }
                    return true;
                }});
            m_oWebProgress.show();
            // Queues the login action, which runs m_runAction after this method returns.
            onPostAction(FMACTION_WEB_STORAGE_LOGIN);
        }
    }

    // Web Storage - Download 기본 처리 함수
    private void fileOperationDownload(FileListItem oSelectedItem) {

        // A null argument keeps the current selection as the set of files to download.
        if (oSelectedItem != null) {
            m_oSelectedList.clear();
            m_oSelectedList.add(oSelectedItem);
        }

        // Any folder in the selection cancels the whole download with an error toast.
        for (int i = 0; i < m_oSelectedList.size(); i++) {
        	if (m_oSelectedList.get(i).isFolder) {
        		onToastMessage(getString(R.string.po_err_download_folder));
        		return;
        	}
        }

        if(Utils.isNetworkConnected(this ) == false) {
            onToastMessage(getString(R.string.cm_err_network_connect));
            return;
        }

        m_oSelectedList.setMode(0);

        // Opens the local folder picker in mode 15 starting at the local root; its result comes
        // back as request 4129.
        Intent oIntent = new Intent(this, FileSelectActivity.class);
        oIntent.putExtra("key_current_folder", (String)getRootPath(1));
        oIntent.putExtra("key_interanl_mode", 15);
        oIntent.putExtra("key_service_type", m_nServiceType);
        startActivityForResult(oIntent, 4129);

    }

    // Web Storage - Search 기본 처리 함수
    private void fileOperationSearch(int nSubMode, String strSearchKey) {
        Intent oIntent = new Intent(this, SearchListActivity.class);
        // The search covers the whole current storage from its root; results return as request
        // 4119.
        oIntent.putExtra("key_search_path", (String)getRootPath(m_nStorageType));
        oIntent.putExtra("key_search_type", nSubMode);
        oIntent.putExtra("key_service_type", m_nServiceType);

        switch(nSubMode) {
            // Only mode 0, the name search, sends a search key; the key-up handler calls it with
            // "".
            case 0:
                // 이름 검색은 키값이 필요하다.
                oIntent.putExtra("key_search_key", strSearchKey);
                break;

            default:
                break;
        }
        
        oIntent.putExtra("key_account_id", m_strStorageId);
        oIntent.putExtra("key_storage_type", m_nStorageType);

        startActivityForResult(oIntent, 4119);
    }

    //====================== [ // end Web Storage Operation Process ] ======================//
    @Override
    protected void makeRootList() {
        // The logout action is posted, so it runs after super.makeRootList has returned.
        onPostAction(FMACTION_WEB_STORAGE_LOGOUT);

        super.makeRootList();
    }

    /* SD카드 브로드캐스트 액션 */
    @Override
    public void isSdCardAction (String nowAction){
        // Only local storage reacts to SD card broadcasts.
        if (m_nStorageType != 1) {
            return;
        }
        if(m_oFileDialog != null && m_oFileDialog.isShowing()) {
            m_oFileDialog.onSDCardRemoved();
        }

        // If the current folder is gone, any open context menu is closed and the browser state is
        // reset.
        File oFile = new File(m_strCurPath);
        if (!oFile.exists()) {
            closeContextMenu();
            initState();
        }
        if (m_oSelectedItem != null) {
            // A context menu for a file that no longer exists is closed.
            File oSelectedFile = new File(m_oSelectedItem.getAbsolutePath());
            if (!oSelectedFile.exists())
                closeContextMenu();
        }

        // The SD card list, navigation, file list and tree are rebuilt after a 1000 ms delay. The
        // tree adapter is cleared so it is created again, and the tree is only shown again in
        // landscape.
        m_oHandler.postDelayed( new Runnable() {
            public void run() {
                makeSDCardList();
                m_oNaviFragment.fill();
                onUpdateList();
                m_oTreeAdapter = null;

                if (m_nOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setShowFolderTree(true);
                }
            }
        } , 1000 );
    }

    @Override
    public void updateScreen(){
        // 외부클라우드 뷰를 통하여 들어온 경우 외부 클라우드 계정을 삭제 하였는지 체크
        if( m_nStorageType == 2 && DeviceConfig.DeviceCloud.useDeviceCloud() )
        {
            String strName  = "";
            if (WebStorageAPI.WSConfigDataList != null) {
                strName = WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName;
            }

            if( DeviceConfig.DeviceCloud.getServiceName().equals(strName) )
            {
                WebAccountListItem oItem = DeviceConfig.DeviceCloud.getDeviceCloudAccount();
                if( oItem == null )
                {
                    finish();
                    return;
                }
            }
        }

        // A failed web list build shows the authentication dialog (400) instead of refreshing the
        // screen.
        if (m_bFailToMakeWebFileList) {
            createDialog(400);
        } else {
            setTitleBar();
            super.updateScreen();

        	// A pending refresh toast is shown once after a successful update, then the flag is
        	// cleared.
        	if( m_bIsRefresh ) {
        		onToastMessage(getString(R.string.po_msg_list_created));
        		m_bIsRefresh = false;
        	}
        }

    }

}
