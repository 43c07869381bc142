/*
 * Runs the file list screen. It keeps the list view, side menu, folder tree, progress indicators
 * and selection bar, and fills the list from local folders, a root list of web services, or a web
 * storage listing. A navigation request (list tap, path tap, tree tap, breadcrumb, Back,
 * moveFolder) writes the target into the pending path and depth, then posts updateList. updateList
 * copies the pending values into the current state, disables input, and starts FileUpdateThread,
 * which builds m_oFileList off the UI thread. Meanwhile a progress thread fades in a busy
 * indicator. FileUpdateThread then posts onPostUpdate, whose runnable calls updateScreen on the
 * main handler. updateScreen sorts and binds the list, restores the scroll position, reapplies any
 * selection and eventually re-enables input. Subclasses add behaviour through the hooks and drive
 * the operation progress dialog through the startProgressing and stopProgressing family.
 */
package com.privenex.filemanager.file;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.FindByPositionEvent;
import com.privenex.common.event.FindByPositionListener;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.media.MediaItem;
import com.privenex.filemanager.media.MediaScanner;
import com.privenex.filemanager.porting.DRM;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.treeview.FolderTreeAdapter;
import com.privenex.filemanager.treeview.FolderTreeItem;
import com.privenex.filemanager.treeview.FolderTreeView;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.filemanager.webstorage.objects.WebSyncSettingItem;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.filemanager.webstorage.thread.AbstractThread;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.HoveringManager;
import com.privenex.polarisoffice5.dialog.FileManagerDialog;
import com.privenex.polarisoffice5.dialog.FileManagerProgressDialog;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import com.privenex.polarisoffice5.navigation.SideNaviListFragment;
import com.privenex.polarisoffice5.navigation.lib.SlidingMenu;
import com.privenex.polarisoffice5.search.SearchListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses add behaviour through the empty or overridable hooks (onUpdateState, onButtonClick,
 * typesListUpdate). They must call the public setters only after onCreate has bound the views,
 * because most setters touch views or the adapter directly. The class also answers
 * find-by-position broadcasts. As the sliding menu's close listener, it stops the navigation
 * fragment's drag.
 */
public class FileBaseActivity extends FragmentActivity implements FindByPositionListener, SlidingMenu.OnCloseListener
{
    // 쓰레드 실행 시 프로그래스 상태 지정
    private final static int UPDATE_PROGRESS_START 		= 0;
    /**
     * These three values go through onUpdateProgress into m_nUpdateState and are read on the UI
     * thread by m_runUpdateProgress. START puts up the busy indicator, COLOR repaints the overlay
     * with the current m_nUpdateColor, and END takes every progress indicator down.
     */
    private final static int UPDATE_PROGRESS_COLOR 		= 1;
    private final static int UPDATE_PROGRESS_END  		= 2;

    // Index View 관련
    private static final int INDEX_STATE_HIDE 			= 0;
    /**
     * Message codes for m_oIndexHandler. HIDE removes the index bubble; DRAW fills it from the
     * FileListItem carried in msg.obj.
     */
    private static final int INDEX_STATE_DRAW 			= 1;

    // 로그 tag
    private String tag = "FileBaseActivity";

    // 외부 SDCard 를 사용하는 장치 혹은 SDCard 장착이 되어있는 장치 대비
    private String  LOCAL_ROOT_PATH = Environment.getExternalStorageDirectory().toString();
    /**
     * LOCAL_ROOT_PATH begins as the external storage directory. onCreate replaces it with "/" when
     * the device uses external SD folders, so local paths are then measured from the file system
     * root, with the SD roots one level down. The web root is "/" and is not reassigned anywhere
     * in this class.
     */
    private String  WS_ROOT_PATH 		= "/";

    // 화면 업데이트시 RootPath 정보들...polaris office 사용시 그 위의 path를 원하는 경우 설정하기 위해
    protected String m_strRootPath;//루트 패스 정보

    // 화면에 보여지는 화면 정보
    protected int m_nInternalMode = 0;

    // Side 메뉴
    protected SlidingMenu m_oSlidingMenu;
    protected SideNaviListFragment m_oNaviFragment;
    private View m_oViewAbove;
    private View m_oViewBehind;

    // 리스트 관련 정보 // 좌표와 depth 정보 HashMap
    protected int m_nCurDepth;
    /**
     * Navigation first writes the pending pair (m_nTmpDepth, m_strTmpPath). updateList copies it
     * into the current pair through setCurState just before a rebuild, so until then the current
     * values still describe what is on screen. Depth is the number of folder levels below the
     * storage root and is the key of the saved scroll maps.
     */
    protected int m_nTmpDepth;
    protected String m_strCurPath; // 현재 경로 경로
    protected String m_strTmpPath; // 현재 경로 경로
    protected String m_strCurFile; // 현재 선택된 파일 name
    /**
     * Set by makeLocalFileList to the listed folder's last-modified time. updateList compares it
     * with the folder's time to skip a rebuild when nothing changed. setCurPath puts 0 here so the
     * next update always rebuilds.
     */
    protected long m_nCurUpdate = 0L; // 현재 경로의 업데이트 날자
    protected int m_nDownKey = -1;  // Call key를 눌렀을 때 전화 수신 mode를 체크하기 위한 변수
    protected int m_nStorageType = 0;  //0 root, 1 local, 2 cloud
    /**
     * Used as an index into WebStorageAPI.WSConfigDataList and as the service key for
     * WebFileManager and WebStorage calls; -1 means no service is chosen.
     */
    protected int m_nServiceType = -1;
    protected String m_strStorageId;
    protected String m_strStoragePath;
    /**
     * The two tokens are passed to WebStorage.createData when no data object exists yet for this
     * service and account.
     */
    protected String m_strStorageToken1;
    protected String m_strStorageToken2;
    private boolean m_bShowPath = false;
    /**
     * While false, hidden files and folders are left out of the local list and out of the folder
     * tree.
     */
    private boolean m_bShowHidden = false;
    private boolean m_bShowFolderPath = false;
    private boolean m_bShowFolderTree = false;
    private boolean m_bShowSelectFolderPath = false;
    private boolean m_bDestroy = false; // onDestroy 호출 여부
    /**
     * A list needs at least this many items before the draggable scroll button replaces the system
     * scrollbar; 0 turns the button off.
     */
    private int m_nFastScrollCount = CMModelDefine.I.MIN_FAST_SCROLL_COUNT();
    /**
     * 0 is normal browsing. Any other value shows the action bar and lets the adapter mark items.
     * Only setSelectMode assigns this field.
     */
    private int m_nSelectMode = 0;

    // 계정 추가 관련
    protected FileListItem m_oSelectedItem = null;
    /**
     * Set true by setStorageType(0) when no storage id is given, and left alone by the other
     * storage types. So after switching from the root list into local or web storage, Back at
     * depth 0 can return to the root list.
     */
    protected boolean m_bAccountList = false;
    /**
     * Set by makeWebFileList when the web listing threw a WebStorageException, and cleared when it
     * succeeded.
     */
    protected boolean m_bFailToMakeWebFileList = false;
    /**
     * File id of the web folder on screen, passed together with the path to WebFileManager and
     * WebStorageAPI. The empty string is used at the web root and when a parent id is unknown.
     */
    protected String m_strCurFileId = "";
    /**
     * Folder id that getWebFileList uses in place of m_strCurFileId when called for the tree
     * (bUseDB true). The tree loader sets it before each lookup.
     */
    protected String m_strTreeFileId = "";

    /**
     * Both maps are keyed by depth and hold the first visible position and its pixel top. They are
     * saved when leaving a level and restored by setCurrentPosition. moveFolder("..") removes the
     * entry of the level being left, and initState and makeRootList clear both maps.
     */
    protected HashMap<Integer,Integer> m_oMapItemIdx = new HashMap<Integer,Integer>();		// save currnet item position
    protected HashMap<Integer,Integer> m_oMapItemTop = new HashMap<Integer,Integer>();		// save current item top positio

    // Title 정보 {ProgressDialog나 해당 화면 Activity 지정 시 같이 사용}
    protected int m_nTitleId = 0;
    protected int m_nInfoId = 0;
    protected int m_nButtonId = 0;
    protected int m_nListType = -1;
    protected int m_nFilterType = 0;
    protected int m_nLocaleCode = 0;
    /**
     * Configuration orientation, cached in onCreate and refreshed by onOrientationChanged.
     * Landscape combined with internal mode 1 keeps the tree beside the empty screen.
     */
    protected int m_nOrientation = 0;

    // ListView 관련 객체
    protected ListView m_lvFileList = null;
    protected ListView m_lvPathList = null;

    // 현재 리스트 필터 지정 정보
    protected FileListFilter m_oFolderFilter = null;
    protected FileListFilter m_oFileFilter = null;

    // 현재 리스트 모델 정보
    protected FileListAdapter m_oFileAdapter = null;
    protected FolderTreeAdapter<FolderTreeItem> m_oTreeAdapter = null;
    /**
     * FileUpdateThread replaces this with a new list at the start of each run and fills it off the
     * UI thread. updateScreen then hands it to the adapter.
     */
    protected ArrayList<FileListItem> m_oFileList = null;
    /**
     * SD roots built by makeSDCardList: the primary external directory when it exists, then each
     * configured external SD folder that exists and can be listed. Stays null unless external SD
     * mode is on.
     */
    protected ArrayList<FileListItem> m_oSDCardList = null;
    protected FilePathAdapter m_oFilePathAdapter = null;
    protected FileSelectedList m_oSelectedList = null;
    /**
     * Static, so every instance shares one queue of media changes; each onCreate replaces it with
     * a new empty list. The static helpers lock on the list because worker threads add items and
     * drain it.
     */
    private static ArrayList<MediaItem> m_oMediaList = null;
    protected FileAsyncController m_oAsyncController = null;

    // Update Thread 관련객체
    private int m_nUpdateColor = 0;
    private int m_nUpdateState = 0;
    /**
     * Static guard so that only one progress thread posts the START state while an update runs.
     * That thread clears the flag when it finishes.
     */
    protected static boolean m_bIsUpdated = false;
    private ProgressDialog m_oUpdateProgress = null;
    private ProgressDialog m_oSelectProgress = null;
    private ProgressDialog m_oScanProgress = null;
    protected ProgressDialog m_oWebProgress = null;
    /**
     * A new pair of threads is created by every updateList. For web storage both may stay
     * unstarted until onAllowCloudConnection starts them.
     */
    private FileUpdateThread m_oUpdateThread = null;
    private Thread m_oProgressThread = null;
    private Toast m_oToastMsg = null;
    private String m_strToastMsg = null;
    /**
     * Set by Back on the arrange progress. updateSelect then drops the remaining saved selections
     * instead of reapplying them.
     */
    private boolean m_bCancelSelect = false;
    /**
     * False while a rebuild or a long operation runs. Key handling, updateList and the
     * find-by-position lookup all check it before doing anything.
     */
    private boolean m_bUpdatable = true;
    /**
     * Computed by makeRootList. updateScreen shows the account bar on the root screen only when
     * this is set.
     */
    private boolean m_bAddAccount = false;

    // 빈화면 이미지와 메세지
    private SelectHandler m_oSelectHandler = null;
    /**
     * Maps a folder name to its icon. Filled by setSDCardConfig and read by makeLocalFileList to
     * mark SD folders.
     */
    private HashMap<String, Bitmap> m_oMapSDCardTable = new HashMap<String, Bitmap>();
    protected int m_nEmptyImageId = 0;
    protected int m_nEmptyTextId = 0;
    /**
     * The alert shown after cancelling the horizontal progress. stopProgressing enables its OK
     * button and makes it cancelable.
     */
    private AlertDialog m_oCancelDialog = null;
    /**
     * Operation progress dialog. The startProgressing variants create it only while it is null,
     * and stopProgressing dismisses it and sets it back to null.
     */
    private FileManagerProgressDialog m_oProgressDialog = null;

    /**
     * Created and registered in onCreate only when the model defines a receive action; onDestroy
     * unregisters it.
     */
    private FindByPositionEvent m_oFindReceiver = null;

    public ServiceChecker serviceChecker = null;
    /**
     * Counts the ServiceChecker ticks left. Each tick subtracts one; at 0 the checker reports that
     * the service is not running and stops.
     */
    private int m_nServiceLife = 10;
    
    /**
     * Title id of the current operation progress. The cancel handlers of the spinner variant
     * compare it with the web-load string to decide whether to delete a working directory.
     */
    private int m_strProgressDialogTitleID = 0;
    
    // UI 관련 {이벤트 핸들링을 위해 리스트 View, 버튼에 대한 정보}
    /* File Progress Layout & Text */
    protected FrameLayout  	m_layoutProgress;		// Progress Layout
    /* File Title Layout & Text */
    protected FrameLayout  	m_layoutFileList;		// Title & List Layout
    protected LinearLayout 	m_layoutTitleBar;			// 전체 Title Layout - More 메뉴 사용
    protected LinearLayout  m_layoutTitle;	 		// 타이틀 Layout
    protected ImageView    	m_ivTitle;				// Title에 사용되는 이미지
    protected TextView   	m_tvTitle;				// Title에 사용되는 텍스트
    protected Button 		m_btnTitle;				// Title 타이틀 지정 시 사용
    /* File Info Layout & Text */
    protected LinearLayout 	m_layoutInfo;	 		// 정보 텍스트 Layout
    protected TextView   	m_tvInfo;				// 전체 텍스트 정보
    /* File List Search Layout */
    protected LinearLayout	m_layoutSearch;
    /* Folder View Type Tap */
    protected LinearLayout	m_layoutType;
    /* Index View */
    protected FrameLayout   m_layoutIndex;
    protected TextView		m_tvIndexFile;
    protected TextView		m_tvIndexFolder;
    protected ImageView		m_ivIndexIcon;
    protected TextView		m_tvIndexType;
    /* Account View */
    protected LinearLayout 	m_layoutAccount;		// 클라우드 등 현재 사용되는 계정지정
    protected Button			m_btnAddAccount;		// 계정 추가 버튼
    /*버튼 정보 */
    protected LinearLayout	m_layoutButton;			// 전체 버튼 레이아웃
    protected LinearLayout m_layoutCopy;			// 복사 버튼 및 배경
    protected LinearLayout m_layoutMove;			// 이동 버튼 및 배경
    protected LinearLayout m_layoutDelete;			// 삭제 버튼 및 배경
    protected LinearLayout m_layoutDownload;		// 다운로드 버튼 및 배경
    protected LinearLayout m_layoutCopySync;		// 클라우드에 복사 버튼 복사 버튼 및 배경
    protected LinearLayout m_layoutSend;			// 다른 앱에 보내기 버튼 및 배경
    protected TextView	   m_tvButtonCopy;
    protected TextView	   m_tvButtonMove;
    protected TextView	   m_tvButtonDelete;
    protected TextView	   m_tvButtonDownload;
    protected TextView	   m_tvButtonCopySync;
    protected TextView	   m_tvButtonSend;
    protected ImageView	   m_ivButtonCopy;
    protected ImageView	   m_ivButtonMove;
    protected ImageView	   m_ivButtonDelete;
    protected ImageView	   m_ivButtonDownload;
    protected ImageView	   m_ivButtonCopySync;
    protected ImageView	   m_ivButtonSend;
    /* Folder Path String */
    protected LinearLayout    m_layoutPath;
    protected TextView	   m_tvFolderPath;            // Select 솔션 전용 폴더패스 표시 필드
    protected TextView	   m_textFolderPath;          // Select 솔션 전용 폴더패스 표시 필드
    protected HorizontalScrollView m_scrollFolderPath;
    protected LinearLayout m_layoutFolderPath;
    protected ImageButton  m_ibFolderPath;            // Select 솔션 전용 폴더패스 위치 변경용 버튼
    protected ImageView	   m_ivRoute;                 // Select 솔션 전용 폴더패스 세퍼레이터
    /* 리스트 스크롤 버튼 정보, 리스트 탭 버튼 정보*/
    protected ImageButton  m_ibScrollButton;
    protected ImageButton	m_btnTitleMenuNew;
    protected ImageButton 	m_btnTitleMenuNewFolder;
    protected ImageButton 	m_btnTitleMenuSearch;
    protected ImageButton 	m_btnTitleMenuSort;
    protected ImageButton 	m_btnTitleMenuMore;
    protected ImageButton 	m_btnTitleMenuSelectAll;
    protected ImageButton 	m_btnTitleMenuCopy;
    protected ImageButton 	m_btnTitleMenuMove;
    protected ImageButton 	m_btnTitleMenuSave;
    protected ImageButton 	m_btnTitleMenuSetting;    
    /* Empty 화면 */
    protected LinearLayout    	m_layoutEmpty;		    // 리스트 Empty Layout
    protected ImageView    		m_ivEmptyImage;	        // 리스트 Empty 시 사용되는 이미지
    protected TextView   		m_tvEmptyText;	        // 리스트 Empty 시 사용되는 메세지
	/* Tree View 관련 */
    protected FrameLayout	  m_layoutTree;		    // 우측 트리 뷰 모드 가로  레이아웃
    protected ImageView	  m_ivFileTree;		    // tree 기능 Flag Image
    protected FolderTreeView  m_tvFileTree;			// 파일 트리 리스트
    protected FrameLayout	  m_layoutFileTree;	    // Folder Side Tree용 테두리 레이아웃
    protected FrameLayout	  m_layoutListFileTree;	// Folder Top Tree용 테두리 레이아웃    
    
    /**
     * Created with the activity on the main thread, so runnables posted through the on... helpers
     * run on the UI thread. Worker threads go through those helpers instead of touching views.
     */
    protected Handler m_oHandler = new Handler();
    /**
     * Reads m_nUpdateState when it runs, not when it was posted, so a later onUpdateProgress call
     * can change which case runs.
     */
    protected Runnable m_runUpdateProgress = new Runnable() {
        @Override
        public void run() {
            switch (m_nUpdateState) {
                // 시작
                case UPDATE_PROGRESS_START:
                    m_nUpdateColor = 0;
                    CMLog.d(tag, "Show Update progress - WEBProgress ( StorageType [ " + m_nStorageType + " ] InteralMode [ " + m_nInternalMode + " ] ");
                    // Web 관련 시작 - Web 업무 혹은 동기화 중이 아닌 경우 Progress 셋팅
                    if(CMModelDefine.B.SHOW_FILE_LIST_DIALOG()) {
                        if (isWebProgressShowing() == false && m_bDestroy == false) {
                            m_oUpdateProgress = new ProgressDialog(FileBaseActivity.this,CMModelDefine.I.DIALOG_THEME());
                            m_oUpdateProgress.setCanceledOnTouchOutside(false);
                            m_oUpdateProgress.setMessage(getString(R.string.fm_msg_progress_progress));
                            m_oUpdateProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    // Consumes every key that is not a system key, so Back and
                                    // other keys cannot close the dialog or act on the list
                                    // underneath.
                                    return Utils.isSystemKey(keyCode) == false;
                                };
                            });
                            // m_bDestroy is checked again just before show. show can still throw
                            // when the window is already gone, so the exception is only logged.
                            if (m_bDestroy == false) {
                                try {
                                    m_oUpdateProgress.show();
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    else {
                        if (isWebProgressShowing() == false) {
                            m_layoutProgress.setVisibility(View.VISIBLE);
                        } else {
                            m_layoutProgress.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Progress 색상 변환
                case UPDATE_PROGRESS_COLOR:
                    // The counter goes into the alpha byte of an ARGB color whose RGB part is
                    // black. For example, 160 * 0x1000000 = 0xA0000000, a translucent black. The
                    // progress thread raises the counter by 1 up to 160, so the overlay darkens
                    // step by step.
                    if(!CMModelDefine.B.SHOW_FILE_LIST_DIALOG()) {
                        m_layoutProgress.setBackgroundColor(m_nUpdateColor * 0x1000000);
                    }
                    break;
                // Progress 종료
                case UPDATE_PROGRESS_END:
                    offProgressDlg();
                    break;
            }
        }
    };
    /**
     * These runnables let worker threads ask for UI work by posting them through onUpdateList,
     * onUpdateTree and the related helpers.
     */
    protected Runnable m_runUpdateList = new Runnable() {
        @Override
        public void run() {
            updateList();
        }
    };
    protected Runnable m_runUpdateTree = new Runnable() {
        @Override
        public void run() {
            updateTree();
        }
    };
    protected Runnable m_runUpdateMedia = new Runnable() {
        @Override
        public void run() {
            // Queued media changes go through the scan path first; with nothing queued the list is
            // refreshed right away.
            if (m_oMediaList!= null && m_oMediaList.size() > 0) {
                updateMedia();
            }
            else {
                onUpdateList();
            }
        }
    };
    /**
     * Closes the media scan dialog and refreshes the list, except for list type 4 as the comment
     * below notes.
     */
    protected Runnable m_runPostScan = new Runnable() {
        @Override
        public void run() {
            if (m_oScanProgress != null) {
                if (m_oScanProgress.isShowing()) {
                    m_oScanProgress.dismiss();
                }
            }
            m_oScanProgress = null;
            if (m_nListType!= 4) {//disk usage 가 아닌 경우에 대해서
                onUpdateList();
            }
        }
    };

    /**
     * Last step of a list rebuild, posted once FileUpdateThread has built m_oFileList. The select
     * and update progress are taken down and the color counter reset before updateScreen binds the
     * new list.
     */
    protected Runnable m_runPostUpdate = new Runnable() {
        @Override
        public void run() {
            if (m_oSelectProgress != null) {
                if (m_oSelectProgress.isShowing()) {
                    m_oSelectProgress.dismiss();
                }
            }
            m_oSelectProgress = null;
            m_nUpdateColor = 0;
            offProgressDlg();
            CMLog.d(tag, "Call updateScreen!" );
            updateScreen();
        }
    };
    /**
     * Runs after updateSelect, which may itself have run on a worker thread. The adapter is
     * notified only while it is still attached to the list, because updateScreen and onDestroy
     * detach it. The final setUpdateState(false) re-enables input after a selection-mode rebuild.
     */
    protected Runnable m_runPostSelect = new Runnable() {
        @Override
        public void run() {
            CMLog.d(tag, "runPostSelect" );
            if (m_oSelectProgress != null) {
                if (m_oSelectProgress.isShowing()) {
                    CMLog.d(tag, "runPostSelect select progress dismiss!!" );
                    m_oSelectProgress.dismiss();
                }
            }
            m_bCancelSelect = false;
            if(m_oFileAdapter != null && m_oFileAdapter == m_lvFileList.getAdapter()) {
                CMLog.d("FileBaseActivity", "runPostSelect notify dataset changed!!" );
                m_oFileAdapter.notifyDataSetChanged();
            }
            m_oSelectProgress = null;
            setUpdateState(false);
        }
    };
    protected Runnable m_runInitState = new Runnable() {
        @Override
        public void run() {
            initState();
        }
    };
    /**
     * One Toast is reused, so back-to-back messages replace its text instead of queueing several
     * toasts.
     */
    protected Runnable m_runToastMsg = new Runnable() {
        @Override
        public void run() {
            if (m_oToastMsg == null) {
                m_oToastMsg = Toast.makeText(FileBaseActivity.this, m_strToastMsg, Toast.LENGTH_SHORT);
            } else {
                m_oToastMsg.setText(m_strToastMsg);
            }
            m_oToastMsg.show();
        }
    };

    /**
     * Shared by the file list and the path list; comparing the parent with each list tells which
     * one was tapped.
     */
    protected AdapterView.OnItemClickListener m_oItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if ( (ListView) parent == m_lvFileList ) // 파일화면 리스트를 컨트롤 하는 경우
            {
                // The scroll button is hidden first so it does not stay over the list after the
                // tap.
                m_ibScrollButton.setVisibility(View.GONE);
                onListItemClick((ListView) parent, view, position, id);
            }
            else if ( (ListView) parent == m_lvPathList ) // 폴더 리스트를 컨트롤 하는 경우
            {
                // A tap in the path list closes it and shows the file list again. An empty path is
                // ignored. A negative depth leaves the list as it was, without navigating.
                m_lvFileList.setVisibility(View.VISIBLE);
                m_lvPathList.setVisibility(View.GONE);
                m_tvFolderPath.setVisibility( m_bShowFolderPath ? View.VISIBLE : View.GONE );
                String strPath = m_oFilePathAdapter.getPath ( position );
                if ( strPath == null || strPath.length() == 0 )
                {
                    return;
                }
                int nDepth = m_oFilePathAdapter.getdepth ( position );
                if ( nDepth >= 0 )
                {
                    // Only the depth and the pending path are set here; updateList copies the path
                    // into the current state when the rebuild starts.
                    m_nCurDepth = nDepth;
                    m_strTmpPath = strPath;
                    onUpdateList();
                }
            }
        }
    };

    // 스크롤 버튼 관련 메소드
    private int m_nTouchCoordY;
    /**
     * Drag state for the scroll button. m_nTouchCoordY is the y of the last ACTION_DOWN inside the
     * button, m_nScrollCoordY is the button's top margin in list pixels, and m_nItemPosition is
     * the first list position that margin maps to.
     */
    private int m_nScrollCoordY;
    private int m_nItemPosition;

    /**
     * updateScreen attaches this listener only when the list has items, and FileUpdateThread
     * removes it during each rebuild.
     */
    protected AbsListView.OnScrollListener m_oScrollListener = new AbsListView.OnScrollListener()
    {
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            // The button replaces the system scrollbar when items are visible, fast scroll is on,
            // the total reaches m_nFastScrollCount, and not every item fits. Example: threshold
            // 20, total 50 and visible 10 show the button over a range of 40 positions. When the
            // first visible item already equals m_nItemPosition, which listScroll has just set
            // during a drag, the button is not moved again.
            if (visibleItemCount > 0 && m_nFastScrollCount > 0 && totalItemCount >= m_nFastScrollCount && totalItemCount > visibleItemCount) {
                view.setVerticalScrollBarEnabled(false);
                if (m_nItemPosition != firstVisibleItem)
                    showScrollButton (firstVisibleItem, totalItemCount - visibleItemCount);
            } else {
                view.setVerticalScrollBarEnabled(true);
            }
        }
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            // onScrollStateChanged gets no item counts, so they are read from the view; the
            // visible count is last minus first plus one.
            if (scrollState != SCROLL_STATE_IDLE)
            {
                int firstVisibleItem = view.getFirstVisiblePosition();
                int visibleItemCount = view.getLastVisiblePosition() - view.getFirstVisiblePosition() + 1;
                int totalItemCount = view.getCount();
                if (visibleItemCount > 0 && m_nFastScrollCount > 0 && totalItemCount >= m_nFastScrollCount && totalItemCount > visibleItemCount) {
                    view.setVerticalScrollBarEnabled(false);
                    showScrollButton (firstVisibleItem, totalItemCount - visibleItemCount);
                } else {
                    view.setVerticalScrollBarEnabled(true);
                }
            }
        }
    };

    /**
     * Draws the index bubble over the list while the scroll button is dragged, and hides it on
     * release.
     */
    private Handler m_oIndexHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg != null) {
                switch(msg.what) {
                    case INDEX_STATE_HIDE:
                        m_layoutIndex.setVisibility(View.GONE);
                        break;
                    case INDEX_STATE_DRAW:
                        if(msg.obj != null) {
                            int sortField = m_oFileAdapter.getSortField();

                            // 정렬 기준이 이름(1) 또는 확장자(5)인 경우에만 표시
                            if((sortField != 1) && (sortField != 5))
                                break;

                            // All four index views are hidden first, so only the ones chosen below
                            // show up.
                            m_tvIndexFile.setVisibility(View.GONE);
                            m_tvIndexFolder.setVisibility(View.GONE);
                            m_ivIndexIcon.setVisibility(View.GONE);
                            m_tvIndexType.setVisibility(View.GONE);

                            FileListItem item = (FileListItem) msg.obj;

                            // 폴더인 경우
                            if(item.isFolder == true) {
                                // Folders: name sort shows the first letter in upper case at 36dp;
                                // extension sort shows the folder type text at 14dp.
                                m_layoutIndex.setBackgroundResource(R.drawable.ico_index_folder);

                                if(sortField == 1) {
                                    m_tvIndexFolder.setText(item.name.substring(0, 1).toUpperCase());
                                    m_tvIndexFolder.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
                                    m_tvIndexFolder.setVisibility(View.VISIBLE);
                                }
                                else {
                                    m_tvIndexFolder.setText(R.string.fm_property_type_folder);
                                    m_tvIndexFolder.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                                    m_tvIndexFolder.setVisibility(View.VISIBLE);
                                }
                            }

                            // 파일인 경우
                            else {
                                // Files: name sort shows the first letter; extension sort shows
                                // the adapter's type icon and the extension text.
                                m_layoutIndex.setBackgroundResource(R.drawable.ico_index_file);

                                if(sortField == 1) {
                                    m_tvIndexFile.setText(item.name.substring(0, 1).toUpperCase());
                                    m_tvIndexFile.setVisibility(View.VISIBLE);
                                }
                                else {
                                    // 파일 타입 아이콘 표시
                                    m_ivIndexIcon.setImageBitmap(m_oFileAdapter.getIcon(item));
                                    m_ivIndexIcon.setVisibility(View.VISIBLE);

                                    // 파일 Extension 표시
                                    m_tvIndexType.setText(item.ext);
                                    m_tvIndexType.setVisibility(View.VISIBLE);
                                }
                            }

                            // Storage title rows do not get a bubble.
                            if(item.isStorageTitle == false) {
                                m_layoutIndex.setVisibility(View.VISIBLE);
                            }
                            else {
                                m_layoutIndex.setVisibility(View.GONE);
                                m_tvIndexFile.setVisibility(View.GONE);
                                m_tvIndexFolder.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
            }
        }
    };
    /**
     * Drag handler for the scroll button. getY is relative to the button, which moves with the
     * drag, so y minus the down point is how far the finger has moved from where it grabbed the
     * button. Adding that on each move keeps the button under the finger. Returning false lets the
     * button's own touch handling still run.
     */
    private View.OnTouchListener m_oTouchListener = new View.OnTouchListener()
    {
        public boolean onTouch(View v, MotionEvent event) {
            int y = (int)event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setSelected(true);
                    m_nTouchCoordY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    m_nScrollCoordY += (y - m_nTouchCoordY);
                    listScroll();
                    break;
                // On release or cancel, the bubble is hidden and the one-second hide timer
                // restarted.
                case MotionEvent.ACTION_UP:
                    m_oIndexHandler.sendEmptyMessage(INDEX_STATE_HIDE);
                    UpdateScrollTimer();
                    v.setSelected(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    m_oIndexHandler.sendEmptyMessage(INDEX_STATE_HIDE);
                    UpdateScrollTimer();
                    v.setSelected(false);
                    break;
            }
            return false;
        }
    };

    private Handler m_oScrollHandler = new Handler();
    /**
     * Posted with a one-second delay by UpdateScrollTimer to hide the scroll button.
     */
    private Runnable m_oScrollTask = new Runnable(){
        @Override
        public void run() {
            hideScrollButton();
        }
    };

    /**
     * Maps the button's margin to a list position. The margin is first clamped to 0 .. listHeight
     * − buttonHeight, then position = margin * maxPos / range. Example: a 1000px list, a 100px
     * button and 200 items with 10 visible give range 900 and maxPos 190. A margin of 450 then
     * gives 450 * 190 / 900 = 95.
     */
    private void listScroll() {
        if (m_nScrollCoordY > m_lvFileList.getHeight() - m_ibScrollButton.getHeight())
            m_nScrollCoordY = m_lvFileList.getHeight() - m_ibScrollButton.getHeight();
        if (m_nScrollCoordY < 0)
            m_nScrollCoordY = 0;

        int nVisibleCount = m_lvFileList.getLastVisiblePosition() - m_lvFileList.getFirstVisiblePosition() + 1;
        int nMaxPos = m_lvFileList.getCount() - nVisibleCount;
        int nRange = m_lvFileList.getHeight() - m_ibScrollButton.getHeight();
        m_nItemPosition = m_nScrollCoordY * nMaxPos / nRange;

        // Worked out before clamping. With a margin of 900 in the example, the position is 190 and
        // 190 + 10 = 200 items. The list is then sent to its last item with setSelection instead
        // of aligning item 190 at the top.
        boolean isLastPosition = false;

        if(m_nItemPosition + nVisibleCount == m_lvFileList.getCount()) {
            isLastPosition = true;
        }

        if (m_nItemPosition < 0)
            m_nItemPosition = 0;
        if (m_nItemPosition > nMaxPos)
            m_nItemPosition = nMaxPos;

        if(isLastPosition == false)
            m_lvFileList.setSelectionFromTop(m_nItemPosition, 0);
        else
            m_lvFileList.setSelection(m_lvFileList.getCount() - 1);

        // 아이템 객체 정보 얻어오기 (index screen에 알파벳 값 표시를 위해 사용)
        FileListItem item = (FileListItem) m_oFileAdapter.getItem(m_nItemPosition);

        // index view 호출
        m_oIndexHandler.sendMessage(m_oIndexHandler.obtainMessage(INDEX_STATE_DRAW, item));

        // The margin is changed between hiding and showing the button, so the frame lays it out
        // again at the new offset.
        m_ibScrollButton.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_ibScrollButton.getLayoutParams();
        lp.setMargins(0, m_nScrollCoordY, 0, 0);
        m_ibScrollButton.setVisibility(View.VISIBLE);
    }
    /**
     * Removing the pending task before posting means the button hides one second after the last
     * scroll or release, not after the first.
     */
    private void UpdateScrollTimer() {
        if (m_oScrollHandler != null && m_oScrollTask != null) {
            m_oScrollHandler.removeCallbacks(m_oScrollTask);
            m_oScrollHandler.postDelayed(m_oScrollTask, 1000);
        }
    }
    /**
     * Called from the scroll listener with nMaxItemPos = total − visible. The listener passes it
     * only when it is positive, so moveScrollButton never divides by zero here.
     */
    private void showScrollButton(int nFirstItemPos, int nMaxItemPos) {
        m_nItemPosition = nFirstItemPos;
        moveScrollButton (nMaxItemPos);
        UpdateScrollTimer();
    }
    /**
     * Only hides the button while the list is on screen.
     */
    private void hideScrollButton() {
        if (m_lvFileList.isShown())
            m_ibScrollButton.setVisibility(View.GONE);
    }
    /**
     * Reverse of listScroll: margin = position * range / maxPos. Example: position 95, maxPos 190
     * and range 900 give a margin of 450.
     */
    private void moveScrollButton(int nMaxPos) {
        m_ibScrollButton.setVisibility(View.GONE);
        int nScrollRangeY = m_lvFileList.getHeight() - m_ibScrollButton.getHeight();
        m_nScrollCoordY = m_nItemPosition * nScrollRangeY / nMaxPos;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_ibScrollButton.getLayoutParams();
        lp.setMargins(0, m_nScrollCoordY, 0, 0);
        m_ibScrollButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns to the storage root. Saved scroll positions are dropped, depth goes to 0, the
     * current path becomes m_strStoragePath, and the pending pair is set equal to it.
     */
    public void initState()
    {
        m_oMapItemIdx.clear();
        m_oMapItemTop.clear();
        m_nCurDepth = 0;
        m_strCurPath = m_strStoragePath;
        setTmpState();
    }

    /**
     * Commits pending navigation. updateList calls this right before marking itself busy and
     * starting the rebuild.
     */
    public void setCurState()
    {
        m_nCurDepth = m_nTmpDepth;
        m_strCurPath = m_strTmpPath;
    }

    /**
     * Makes the pending pair match the current one, so nothing is pending.
     */
    public void setTmpState() {
        m_nTmpDepth = m_nCurDepth;
        m_strTmpPath = m_strCurPath;
    }

    /**
     * Ids used by showEmptyScreen; 0 keeps the default text and adds no extra image.
     */
    public void setEmptyScreen(int nImageId, int nMsgId) {
        m_nEmptyImageId = nImageId;
        m_nEmptyTextId 	= nMsgId;
    }

    /**
     * true shows the empty layout in place of the list; false shows the list. Both paths end in
     * setButtonState, since the selection may no longer match the buttons.
     */
    public void showEmptyScreen(boolean flag) {

        if (flag) {
            m_ivEmptyImage.setVisibility(View.GONE);
            //sdcard 가 장착되어 있는지 확인 Local Storage가 아닌 경우 스토리지 체크 처리하지 않음
            if(FileUtils.isSdcard() || isLocalStorage() == false) {
                LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) m_tvEmptyText.getLayoutParams();
                // When an SD card is present or storage is not local, a caller text id wins.
                // Otherwise the default "no items" image and text are used, and landscape with
                // internal mode 1 also refreshes the tree. A caller image id then replaces the
                // image in either case.
                if ( m_nEmptyTextId > 0 ) {
                    layoutParam.topMargin = Utils.dipToPixel(this,25.5f);
                    m_tvEmptyText.setLayoutParams(layoutParam);
                    m_tvEmptyText.setText(m_nEmptyTextId);
                }
                else {
                	m_ivEmptyImage.setImageResource(R.drawable.img_no_toc);
                	m_ivEmptyImage.setVisibility(View.VISIBLE);
                    layoutParam.topMargin = Utils.dipToPixel(this,10f);
                    m_tvEmptyText.setLayoutParams(layoutParam);
                    m_tvEmptyText.setText(R.string.fm_msg_no_items);
                    if ( m_nOrientation == Configuration.ORIENTATION_LANDSCAPE && m_nInternalMode == 1 ) {
                        onUpdateTree();
                    }
                }
                if ( m_nEmptyImageId > 0 ) {
                	m_ivEmptyImage.setImageResource(m_nEmptyImageId);
                	m_ivEmptyImage.setVisibility(View.VISIBLE);
                }
            }
            else {
                // Local storage with no SD card mounted.
                m_tvEmptyText.setText(R.string.fm_msg_no_sdcard);
                m_ivEmptyImage.setImageResource(R.drawable.img_no_sdcard);
                m_ivEmptyImage.setVisibility(View.VISIBLE);
            }

            m_lvFileList.setVisibility(View.GONE);

            // The tree column stays visible next to the empty screen only in landscape with
            // internal mode 1.
            if ( m_nOrientation == Configuration.ORIENTATION_LANDSCAPE && m_nInternalMode == 1 ) {
                m_layoutTree.setVisibility(View.VISIBLE);
            } else {
                m_layoutTree.setVisibility(View.GONE);
            }

            m_layoutEmpty.setVisibility(View.VISIBLE);
        }
        else {
            // With the folder tree on, the tree is shown and the top tree border hidden.
            m_lvFileList.setVisibility(View.VISIBLE);
            m_layoutEmpty.setVisibility(View.GONE);
            if ( m_bShowFolderTree ) {
                m_layoutTree.setVisibility(View.VISIBLE);
                m_lvFileList.setPadding(0, 0, 0, 0);
                m_layoutListFileTree.setVisibility(View.GONE);
            }
        }

        setButtonState();
    }

    /**
     * Only 0, 1 and 2 change the storage type. 0 is the root list, with m_bAccountList set when no
     * id is given. 1 is local and keeps the previous storage path. 2 is web storage at "/" with
     * the given id and tokens. Every call, including other values, ends in initState, which moves
     * to m_strStoragePath and drops saved positions.
     */
    public void setStorageType(int nStorageType, String strStorageId, String strStorageToken1, String strStorageToken2, int nServiceType)
    {
        switch ( nStorageType )
        {
            case 0 :
                m_nStorageType = nStorageType;
                if ( strStorageId == null || strStorageId.length() == 0 )
                    m_bAccountList = true;
                else
                    m_bAccountList = false;
                break;
            case 1 :
                m_nStorageType = nStorageType;
                m_nServiceType = nServiceType;
                break;
            case 2 :
                m_nStorageType = nStorageType;
                m_strStoragePath = WS_ROOT_PATH;
                m_strStorageId = strStorageId;
                m_strStorageToken1 = strStorageToken1;
                m_strStorageToken2 = strStorageToken2;
                m_nServiceType = nServiceType;
                break;
        }
        initState();
    }

    /**
     * Sets both the current and the pending path, with depth counted as the slashes beyond those
     * of the root. Example: root "/sdcard" and path "/sdcard/Docs/A" give 3 − 1 = 2. In external
     * SD mode the root is "/", so the matching SD root's slashes are subtracted and one is added:
     * root "/mnt/ext" and path "/mnt/ext/Docs" give 3 − 2 + 1 = 2. Web paths keep the plain count,
     * so "/A/B" is depth 2.
     */
    public void setCurPath(String szPath, boolean isLocalPath)
    {
        if ( szPath == null || szPath.length() == 0 )
            return;

        int nDepth = 0;
        int nLength = szPath.length();
        for ( int i = 0; i < nLength; i++ ) {
            if ( szPath.charAt(i) == '/' )
                nDepth++;
        }

        if ( isLocalPath ) {
            // A path that is under no SD root keeps its full slash count.
            if ( LOCAL_ROOT_PATH.equals("/") ) {
                if ( m_oSDCardList != null) {
                    for ( int i = 0; i < m_oSDCardList.size(); i++ ) {
                        String strSDCardPath =  m_oSDCardList.get(i).path;
                        if ( szPath.startsWith(strSDCardPath) == true ) {
                            nLength = strSDCardPath.length();
                            for ( int j = 0; j < nLength; j++ ) {
                                if ( szPath.charAt(j) == '/' ) {
                                    nDepth--;
                                }
                            }
                            nDepth++;
                            break;
                        }
                    }
                }
            } else {
                // Counts over the first root-length characters of szPath, so szPath is expected to
                // start with the local root.
                nLength = LOCAL_ROOT_PATH.length();
                for ( int i = 0; i < nLength; i++ ) {
                    if ( szPath.charAt(i) == '/' ) {
                        nDepth--;
                    }
                }
            }
        }
        // A negative depth leaves the state untouched. Otherwise m_nCurUpdate is zeroed, so the
        // next updateList cannot take the unchanged-folder shortcut.
        if ( nDepth >= 0 ) {
            m_nCurDepth = nDepth;
            m_strCurPath = szPath;
            m_nTmpDepth = nDepth;
            m_strTmpPath = szPath;
            m_nCurUpdate = 0;
        }
    }

    public void typesListUpdate()
    {
    }

    public SlidingMenu getSlidingMenu() {
        return m_oSlidingMenu;
    }
    public String getCurPath()
    {
        return m_strCurPath;
    }

    public void setCurFile (String szFile) { m_strCurFile = szFile; }

    public void setCurFileId ( String strFileId ) { m_strCurFileId = strFileId; }

    public String getCurFileId () { return m_strCurFileId; }

    public String getStorageId() {
        return m_strStorageId;
    }

    public int getServiceType() {
        return m_nServiceType;
    }

    public ArrayList<FileListItem> getSdcardList() {
        return m_oSDCardList;
    }

    public void setRootPath(String szRootPath) { m_strRootPath = szRootPath; }
    public boolean isLocalStorage() { return m_nStorageType == 1; }
    /**
     * showAbove brings the content back over the side menu, closing the menu.
     */
    public void hideNavigation() {
        m_oSlidingMenu.showAbove() ;
    }

    public void setFastScrollCount(int nFastScrollCount)
    {
        m_nFastScrollCount = nFastScrollCount;
    }
    /**
     * Turns the breadcrumb bar on or off; setFolderPathHistory builds the bar only while this is
     * set.
     */
    public void setShowSelectFolderPath(boolean bShow) {
        m_bShowSelectFolderPath = bShow;
        m_layoutPath.setVisibility(bShow ? View.VISIBLE : View.GONE );
    }
    /**
     * When true, moveFolder shows the target path as a toast.
     */
    public void setShowPath(boolean bShow)
    {
        m_bShowPath = bShow;
    }

    /**
     * Shows or hides the "$root/..." path label, and does nothing when the label view is missing.
     * With the label on, tapping a label that starts with the home marker closes the options menu
     * and swaps the file list for the path list built by FilePathAdapter; the Utils button guard
     * ignores repeated taps. With the label off, the tap handler is removed, the path list closed,
     * and the list or empty screen restored from the adapter count.
     */
    public void setShowFolderPath(boolean bShow)
    {
        if ( m_tvFolderPath != null ) {
            m_bShowFolderPath = bShow;
            if ( m_tvFolderPath != null ) {
                m_tvFolderPath.setVisibility( m_bShowFolderPath ? View.VISIBLE : View.GONE );
            }
            if (m_bShowFolderPath) {
                m_tvFolderPath.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String strHomePath = "$" + getString(R.string.fm_root_folder_name);
                        String strPath = m_tvFolderPath.getText().toString();
                        if (strPath.startsWith(strHomePath) == true) {
                            closeOptionsMenu();
                            if (Utils.isButtonEnable()) {
                                Utils.setButtonDisable();
                                m_oFilePathAdapter = new FilePathAdapter(FileBaseActivity.this, getRootPath(m_nStorageType), strPath);
                                m_lvPathList.setAdapter(m_oFilePathAdapter);
                                m_lvFileList.setVisibility(View.GONE);
                                m_lvPathList.setVisibility(View.VISIBLE);
                                m_tvFolderPath.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            } else {
                m_tvFolderPath.setOnClickListener(null);
                if ( m_oFileAdapter.getCount() > 0 ) {
                    showEmptyScreen(false);
                } else {
                    showEmptyScreen(true);
                }
                m_lvPathList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The tree adapter and root node are created once, on the first call that shows the tree.
     * Local storage roots the tree at LOCAL_ROOT_PATH with its last-modified time; web storage
     * roots it at "/" with the service and user. Each show moves the tree to the current path and
     * posts a tree refresh. The top tree border and the list padding are reset on every call.
     */
    public void setShowFolderTree(boolean bShow)
    {
        m_bShowFolderTree = bShow;

        if ( m_bShowFolderTree && m_oTreeAdapter == null )
        {
            m_oTreeAdapter = new FolderTreeAdapter<FolderTreeItem>(this);
            m_tvFileTree.setAdapter( m_oTreeAdapter );
            m_tvFileTree.setOnLoadChildrenListener(new OnFolderLoadChildrenListener());
            m_tvFileTree.setOnItemClickListener(new OnFolderItemClickListener());
            m_tvFileTree.setOnExpandStateChangedListener(new OnFolderExpandStateChangedListener());
            FolderTreeItem rootItem = new FolderTreeItem();
            switch ( m_nStorageType )
            {
                case 1 :
                    File file = new File(LOCAL_ROOT_PATH);
                    rootItem.m_strPath = file.getAbsolutePath();
                    rootItem.m_nUpdateTime = file.lastModified();
                    break;
                case 2 :
                    rootItem.m_strPath = WS_ROOT_PATH;
                    rootItem.m_nUpdateTime = 0;
                    rootItem.m_nServiceType = m_nServiceType;
                    rootItem.m_strUserId = m_strStorageId;
                    break;
            }
            m_tvFileTree.createTree(rootItem);
        }

        if ( m_bShowFolderTree )
        {
            m_tvFileTree.onMoveFolder ( m_strCurPath );
            onUpdateTree();
            m_layoutTree.setVisibility(View.VISIBLE);
        }
        else
        {
            m_layoutTree.setVisibility(View.GONE);
        }

        if ( m_layoutListFileTree != null )
            m_layoutListFileTree.setVisibility(View.GONE);

        if ( m_lvFileList != null )
            m_lvFileList.setPadding(0, 0, 0, 0);
    }

    /**
     * Non-zero modes hide the path label, create a new SelectHandler and show the action bar; 0
     * restores the label and hides the bar. The selection is cleared and the adapter gets the mode
     * and handler on every call. The adapter's own marks are cleared only when the mode really
     * changes and the adapter is attached to the list.
     */
    public void setSelectMode(int nSelectMode)
    {
        if ( nSelectMode != 0 )
        {
            m_tvFolderPath.setVisibility(View.GONE);
            m_oSelectHandler = new SelectHandler(this);
            showSelectedMenu( true );
        }
        else {
            m_tvFolderPath.setVisibility( m_bShowFolderPath ? View.VISIBLE : View.GONE );
            showSelectedMenu( false );
        }

        clearSelectedList();
        if ( m_oFileAdapter != null )
            m_oFileAdapter.setSelectMode( nSelectMode, m_oSelectHandler );

        if ( m_nSelectMode != nSelectMode )
        {
            m_nSelectMode = nSelectMode;
            if ( m_oFileAdapter != null && m_oFileAdapter == m_lvFileList.getAdapter() )
            {
                m_oFileAdapter.clearSelectedList();
                if ( ( m_nStorageType == 1 && m_strCurPath.compareToIgnoreCase( LOCAL_ROOT_PATH ) == 0 ) ||
                     ( m_nStorageType == 2 && m_strCurPath.equalsIgnoreCase( WS_ROOT_PATH ) == true) ) {
                }
            }
        }
        if (m_oFileAdapter != null) {
            m_oFileAdapter.notifyDataSetChanged();
        }
    }
    public int getSelectMode()
    {
        return m_nSelectMode;
    }

    /**
     * Root for a storage type: LOCAL_ROOT_PATH for 1, "/" for 2, and "" otherwise. Any of these is
     * replaced by m_strRootPath whenever that is non-empty. Example: type 2 with no override gives
     * "/".
     */
    public String getRootPath(int nStorageType) {
        String strRootPath = "";
        switch ( nStorageType )
        {
            case 1 :
                strRootPath = LOCAL_ROOT_PATH;
                break;
            case 2 :
                strRootPath = WS_ROOT_PATH;
                break;
            default :
                break;
        }

        if ( m_strRootPath != null && m_strRootPath.length() != 0 )
            strRootPath = m_strRootPath;

        return strRootPath;
    }

    /**
     * Delegates to the adapter, which onDestroy sets to null.
     */
    public void setShowExt(boolean bShow)
    {
        m_oFileAdapter.setShowExt(bShow);
    }

    public boolean getShowExt()
    {
        return m_oFileAdapter.getShowExt();
    }

    public void clearSDCard()
    {
        m_oMapSDCardTable.clear();
    }

    public void addSDCardIcon(String szPath, Bitmap bitmap) {
        m_oMapSDCardTable.put(szPath, bitmap);
    }

    public Bitmap getSDCardIcon(String szPath)
    {
        return m_oMapSDCardTable.get(szPath);
    }

    /**
     * true marks the screen busy: m_bUpdatable becomes false and the list container and list are
     * disabled. The color counter is reset either way. Subclasses are told through onUpdateState,
     * whose argument is the updatable flag, the opposite of this parameter.
     */
    public void setUpdateState(boolean bNowUpdate)
    {
        m_nUpdateColor = 0;
        m_bUpdatable = !bNowUpdate;

        if ( m_layoutFileList != null )
            m_layoutFileList.setEnabled ( m_bUpdatable );
        m_lvFileList.setEnabled ( m_bUpdatable );

        onUpdateState(m_bUpdatable);
    }
    public boolean isUpdatable()
    {
        return  m_bUpdatable;
    }

    /**
     * All six action buttons are hidden, then shown by storage type. Local storage gets move, copy
     * and send. Web storage gets copy, plus move unless the service config sets WSNoSize. Delete
     * is shown for any storage type. Copy-to-sync appears only for local storage with the sync
     * folder in use, outside that folder. setButtonState then enables the buttons from the
     * selection.
     */
    public void showSelectedMenu(boolean bShow)
    {
        if ( bShow == false )
        {
            m_layoutButton.setVisibility(View.GONE);
        }
        else
        {
            m_layoutButton.setVisibility(View.VISIBLE);

            // 초기화
            m_layoutMove.setVisibility(View.GONE);
            m_layoutCopy.setVisibility(View.GONE);
            m_layoutDelete.setVisibility(View.GONE);
            m_layoutSend.setVisibility(View.GONE);
            m_layoutDownload.setVisibility(View.GONE);
            m_layoutCopySync.setVisibility(View.GONE);

            switch ( m_nStorageType )
            {
                case 1 :
                    m_layoutMove.setVisibility(View.VISIBLE);
                    m_layoutCopy.setVisibility(View.VISIBLE);
                    m_layoutSend.setVisibility(View.VISIBLE);
                    break;
                case 2 :
                    // -1 means no service, so it is checked before indexing the config list.
                    if ( m_nServiceType > -1 && WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSNoSize == true ) {
                        m_layoutMove.setVisibility(View.GONE);
                    }
                    else {
                        m_layoutMove.setVisibility(View.VISIBLE);
                    }
                    m_layoutCopy.setVisibility(View.VISIBLE);
                    break;
            }
            m_layoutDelete.setVisibility(View.VISIBLE);

            // 동기화 폴더 밖에서는 동기화 폴더로 복사 버튼 표시
            if (m_nStorageType == 1 && WebStorageAPI.useSyncFolder(this)) {
                String strSyncFolderPath = WebStorageAPI.WSSyncData.syncPath;
                if (m_strCurPath.startsWith(strSyncFolderPath) == false) {
                    m_layoutCopySync.setVisibility(View.VISIBLE);
                }
            }
        }
        setButtonState();
    }

    /**
     * Does nothing while the selected list is null, as during onCreate before that list is
     * created. With nothing selected, every action is disabled. Otherwise move, delete and
     * copy-to-sync are enabled; download follows isButtonSelect; send follows isFileSendSelect;
     * and copy follows isButtonSelect on web storage only. Each layout is then focusable exactly
     * when its icon is enabled, so key focus skips disabled actions.
     */
    public void setButtonState()
    {
        if(      m_oSelectedList != null )
        {
            if ( m_oSelectedList.size() == 0 )
            {
                m_layoutCopy.setEnabled(false);
                m_layoutMove.setEnabled(false);
                m_layoutDelete.setEnabled(false);
                m_layoutDownload.setEnabled(false);
                m_layoutCopySync.setEnabled(false);
                m_layoutSend.setEnabled(false);
                m_ivButtonCopy.setEnabled(false);
                m_ivButtonMove.setEnabled(false);
                m_ivButtonDelete.setEnabled(false);
                m_ivButtonDownload.setEnabled(false);
                m_ivButtonCopySync.setEnabled(false);
                m_ivButtonSend.setEnabled(false);
                m_tvButtonCopy.setEnabled(false);
                m_tvButtonMove.setEnabled(false);
                m_tvButtonDelete.setEnabled(false);
                m_tvButtonDownload.setEnabled(false);
                m_tvButtonCopySync.setEnabled(false);
                m_tvButtonSend.setEnabled(false);
            }
            else
            {
                if ( m_nStorageType == 2 ) {
                    m_layoutCopy.setEnabled(m_oSelectedList.isButtonSelect());
                } else {
                    m_layoutCopy.setEnabled(true);
                }
                m_layoutMove.setEnabled( true );
                m_layoutDelete.setEnabled( true );
                m_layoutDownload.setEnabled( m_oSelectedList.isButtonSelect() );
                m_layoutCopySync.setEnabled( true );
                m_layoutSend.setEnabled(m_oSelectedList.isFileSendSelect());
                if ( m_nStorageType == 2 ) {
                    m_ivButtonCopy.setEnabled(m_oSelectedList.isButtonSelect());
                } else {
                    m_ivButtonCopy.setEnabled(true);
                }
                m_ivButtonMove.setEnabled( true );
                m_ivButtonDelete.setEnabled( true );
                m_ivButtonDownload.setEnabled(m_oSelectedList.isButtonSelect());
                m_ivButtonCopySync.setEnabled( true );
                m_ivButtonSend.setEnabled(m_oSelectedList.isFileSendSelect());
                if ( m_nStorageType == 2 ) {
                    m_tvButtonCopy.setEnabled(m_oSelectedList.isButtonSelect());
                } else {
                    m_tvButtonCopy.setEnabled(true);
                }
                m_tvButtonMove.setEnabled( true );
                m_tvButtonDelete.setEnabled( true );
                m_tvButtonDownload.setEnabled(m_oSelectedList.isButtonSelect());
                m_tvButtonCopySync.setEnabled( true );
                m_tvButtonSend.setEnabled(m_oSelectedList.isFileSendSelect());
            }

            // 버튼 enable 상태에 맞춰 focus 여부 지정
            if ( m_ivButtonCopy.isEnabled() )
                m_layoutCopy.setFocusable(true);
            else
                m_layoutCopy.setFocusable(false);

            if ( m_ivButtonMove.isEnabled() )
                m_layoutMove.setFocusable(true);
            else
                m_layoutMove.setFocusable(false);

            if ( m_ivButtonDelete.isEnabled() )
                m_layoutDelete.setFocusable(true);
            else
                m_layoutDelete.setFocusable(false);

            if ( m_ivButtonDownload.isEnabled() )
                m_layoutDownload.setFocusable(true);
            else
                m_layoutDownload.setFocusable(false);

            if ( m_ivButtonCopySync.isEnabled() )
                m_layoutCopySync.setFocusable(true);
            else
                m_layoutCopySync.setFocusable(false);

            if ( m_ivButtonSend.isEnabled() )
                m_layoutSend.setFocusable(true);
            else
                m_layoutSend.setFocusable(false);
        }
    }

    /**
     * True when the web progress dialog is showing or the in-layout overlay is visible.
     */
    protected boolean isWebProgressShowing() {
        return	(m_oWebProgress != null && m_oWebProgress.isShowing()) ||
                m_layoutProgress.getVisibility() == View.VISIBLE;
    }

    /**
     * Takes down whichever list progress the model uses, plus any web progress. A dismiss that
     * throws because the window is gone is only logged.
     */
    protected void offProgressDlg()
    {
        if (CMModelDefine.B.SHOW_FILE_LIST_DIALOG()) {
            if (m_oUpdateProgress != null && m_oUpdateProgress.isShowing()) {
                try { m_oUpdateProgress.dismiss(); } catch(Exception e) { e.printStackTrace(); }
            }
        }
        else {
            m_layoutProgress.setVisibility(View.GONE);
        }

        if(m_oWebProgress != null && m_oWebProgress.isShowing()) {
            m_oWebProgress.dismiss();
        }
    }

    protected void addFileItemToAdapter(FileListItem selectItem) {
        m_oFileAdapter.addList(selectItem);
    }

    /**
     * The side menu content: the inflated or given view is recorded for onPostCreate and set as
     * the sliding menu's menu.
     */
    public void setBehindContentView(int id) {
        setBehindContentView(getLayoutInflater().inflate(id, null));
    }
    public void setBehindContentView(View v) {
        setBehindContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    }
    public void setBehindContentView(View v, LinearLayout.LayoutParams params) {
        m_oViewBehind = v;
        m_oSlidingMenu.setMenu(m_oViewBehind);
    }
    /**
     * Each overload ends in the two-argument version, which records the view so onPostCreate can
     * move it into the sliding menu.
     */
    @Override
    public void setContentView(int id) {
        setContentView(getLayoutInflater().inflate(id, null));
    }
    @Override
    public void setContentView(View v) {
        setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    }
    @Override
    public void setContentView(View v, ViewGroup.LayoutParams params) {
        super.setContentView(v, params);
        m_oViewAbove = v;
    }
    /**
     * Ids not found in the content fall back to the sliding menu, so views inside the side menu
     * also resolve through the activity. The breadcrumb lookup in moveFolderSelectedPath goes
     * through here as well.
     */
    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v != null)
            return v;
        return findViewId(id);
    }
    public View findViewId(int id) {
        if(m_oSlidingMenu != null) {
            View menu = m_oSlidingMenu.findViewById(id);
            if (menu != null) {
                return menu;
            }
        }
        return null;
    }

    /**
     * Moves the window's decor child into the SlidingMenu and adds the menu to the decor in its
     * place, so the whole window slides with the menu; the menu then starts open through
     * showBehind. The file-select and search screens, and screens without both views, keep the
     * normal layout. The navigation fragment's view is made non-focusable in every case, which
     * requires the fragment committed in onCreate to have its view by now.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if(this instanceof FileSelectActivity == false && this instanceof SearchListActivity == false) {
            if(m_oViewBehind != null && m_oViewAbove != null) {
                m_oSlidingMenu.setFitsSysWindows(true);

                ViewGroup decor = (ViewGroup) getWindow().getDecorView();
                ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
                decor.removeView(decorChild);
                m_oSlidingMenu.setContent(decorChild);
                decor.addView(m_oSlidingMenu);
                m_oSlidingMenu.showBehind();
            }
        }
        m_oNaviFragment.getView().setFocusable(false);
    }

    /**
     * Order matters here. The SD list is built before the navigation fragment that receives it.
     * The storage fields are set before initState reads m_strStoragePath. The views are bound
     * before the calls that touch them.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.fm_file_list);

        // 외부 SDCard 사용 시 side navigation 생성 전에 SDCard 목록을 만든다
        if(DeviceConfig.ExternalSD.useExternalSD()) {
            // The SD list must exist before SideNaviListFragment is built below, because the
            // fragment is given m_oSDCardList.
            LOCAL_ROOT_PATH = "/";
            makeSDCardList();
        }
        /**
         * side navigation
         */
        m_oSlidingMenu = (SlidingMenu)LayoutInflater.from(this).inflate(R.layout.po_navi_view, null);
        m_oSlidingMenu.setTouchModeAbove(1);
        m_oSlidingMenu.setOnCloseListener( this );
        setBehindContentView(R.layout.po_navi_frame);
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        m_oNaviFragment = new SideNaviListFragment(this, m_oSDCardList);
        t.replace(R.id.menu_frame, m_oNaviFragment);
        t.commit();

        // Starts on local storage at the local root, with no account and no root override.
        // setStorageType, setCurPath and setRootPath change this later.
        m_nStorageType = 1;
        m_strStoragePath = LOCAL_ROOT_PATH;
        m_strStorageId   = "";
        m_strStorageToken1 = "";
        m_strStorageToken2 = "";
        m_strRootPath    = null;

        // bringToFront keeps the progress overlay above the list in the frame.
        m_layoutProgress = (FrameLayout) findViewById(R.id.file_fl_progress);
        m_layoutProgress.bringToFront();
        m_layoutFileList 	= (FrameLayout) findViewById(R.id.file_fl_filelist);	   // Title + List

        m_layoutTitleBar 	= (LinearLayout) findViewById(R.id.file_ll_title);
        m_layoutTitleBar.setVisibility(View.GONE);
        
        m_layoutTitle 		= (LinearLayout) findViewById(R.id.cm_title_bar);		   // Title
        m_ivTitle 			= (ImageView) findViewById(R.id.cm_title_image);
        m_tvTitle 			= (TextView) findViewById(R.id.cm_title_text);
        m_btnTitle  		= (Button) findViewById(R.id.cm_title_button);

        m_layoutInfo 		= (LinearLayout) findViewById(R.id.file_ll_info);		   // Info
        m_layoutInfo.setVisibility(View.GONE);
        m_tvInfo 			= (TextView) findViewById(R.id.file_info_text);

        m_layoutSearch 		= (LinearLayout) findViewById(R.id.file_ll_search);		   // Search
        m_layoutSearch.setVisibility(View.GONE);

        m_layoutType 		= (LinearLayout) findViewById(R.id.file_ll_type_tab);		   // Folder List View Type Tap
        m_layoutType.setVisibility(View.GONE);

        m_layoutIndex 		= (FrameLayout) findViewById(R.id.file_fl_index);		   // Index Skip Bar	
        m_layoutIndex.setVisibility(View.GONE);
        
        m_tvIndexFile 		= (TextView) findViewById(R.id.file_index_file);	       // 알파벳 파일 아이콘
        m_tvIndexFolder 	= (TextView) findViewById(R.id.file_index_folder);		   // 알파벳 폴더 아이콘
        m_ivIndexIcon 		= (ImageView) findViewById(R.id.file_index_icon);		   // 파일-타입 파일 아이콘
        m_tvIndexType 		= (TextView) findViewById(R.id.file_index_type);		   // 파일-타입 아이콘에 표시되는 타입 텍스트

        m_layoutAccount 	= (LinearLayout) findViewById(R.id.file_ll_account);	   // Account
        m_layoutAccount.setVisibility(View.GONE);
        m_btnAddAccount 	= (Button) findViewById(R.id.btn_add_account);

        m_layoutButton 		= (LinearLayout) findViewById(R.id.file_ll_btn); 		   // Button
        m_layoutCopy 		= (LinearLayout) findViewById(R.id.file_btn_copy);
        m_layoutMove 		= (LinearLayout) findViewById(R.id.file_btn_move);
        m_layoutDelete 		= (LinearLayout) findViewById(R.id.file_btn_delete);
        m_layoutDownload 	= (LinearLayout) findViewById(R.id.file_btn_download);
        m_layoutCopySync 	= (LinearLayout) findViewById(R.id.file_btn_copysync);
        m_layoutSend 		= (LinearLayout) findViewById(R.id.file_btn_send);
        m_tvButtonCopy  	= (TextView) findViewById(R.id.file_btn_copy_text);
        m_tvButtonMove  	= (TextView) findViewById(R.id.file_btn_move_text);
        m_tvButtonDelete  	= (TextView) findViewById(R.id.file_btn_delete_text);
        m_tvButtonDownload  = (TextView) findViewById(R.id.file_btn_download_text);
        m_tvButtonCopySync  = (TextView) findViewById(R.id.file_btn_copysync_text);
        m_tvButtonSend  	= (TextView) findViewById(R.id.file_btn_send_text);
        m_ivButtonCopy  	= (ImageView) findViewById(R.id.file_btn_copy_image);
        m_ivButtonMove  	= (ImageView) findViewById(R.id.file_btn_move_image);
        m_ivButtonDelete  	= (ImageView) findViewById(R.id.file_btn_delete_image);
        m_ivButtonDownload  = (ImageView) findViewById(R.id.file_btn_download_image);
        m_ivButtonCopySync  = (ImageView) findViewById(R.id.file_btn_copysync_image);
        m_ivButtonSend  	= (ImageView) findViewById(R.id.file_btn_send_image);
        // Hides the action bar. setButtonState does nothing yet, because the selected list is
        // created further down.
        showSelectedMenu(false);

        m_tvFolderPath = (TextView) findViewById( R.id.file_folder_path );	   // Folder View Type
        m_tvFolderPath.setVisibility(View.GONE);

        m_layoutPath = (LinearLayout) findViewById(R.id.file_ll_folder_path);	   // Folder View Type
        m_layoutPath.setVisibility(View.GONE);
        m_scrollFolderPath = (HorizontalScrollView)findViewById(R.id.file_folder_path_scroll);
        m_layoutFolderPath = (LinearLayout)findViewById(R.id.file_folder_path_layout);
        m_ibFolderPath = (ImageButton)findViewById(R.id.file_folder_path_btn);
        // The breadcrumb back button. For web storage, the cached folder of the current path gives
        // its parent id, which becomes the current id before moving up. When no cached folder is
        // found, the id is left unchanged.
        m_ibFolderPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebFileManager webManager = WebFileManager.getInstance(FileBaseActivity.this);
                FileListItem webFolder = webManager.getWebFolder(m_nServiceType, m_strStorageId, m_strCurPath, m_strCurFileId);
                if ( webFolder != null ) {
                    if ( webFolder.parentFileId != null ) {
                        m_strCurFileId = webFolder.parentFileId;
                    } else {
                        m_strCurFileId = "";
                    }
                }
                moveFolder("..");
            }
        });

        // Brought to front so the button draws above the list it is dragged over.
        m_ibScrollButton = (ImageButton) findViewById(R.id.file_scroll_button);	   // Scroll Button
        m_ibScrollButton.bringToFront();
        m_ibScrollButton.setOnTouchListener(m_oTouchListener);

        m_nLocaleCode 	= Utils.getCurrentLocaleType(getResources());		   // 로케일 정보 얻기
        m_nOrientation 	= getResources().getConfiguration().orientation;   // 초기 화면 정보 지정

        // initState uses the storage path set above.
        initState();
        m_oMapItemIdx.clear();
        m_oMapItemTop.clear();

        m_layoutEmpty = (LinearLayout) findViewById(R.id.file_ll_empty);	   // Empty Layout 
        m_ivEmptyImage = (ImageView) findViewById(R.id.file_empty_image);		   // Empty Image
        m_tvEmptyText = (TextView) findViewById(R.id.file_empty_text);		   // Empty Text
        m_layoutEmpty.setVisibility(View.GONE);
        m_ivEmptyImage.setVisibility(View.GONE);

        // Both list views share m_oItemClickListener, which tells them apart by identity.
        m_lvFileList = (ListView) findViewById(R.id.file_list);  // Folder's File View
        m_lvFileList.setOnItemClickListener(m_oItemClickListener);
        m_lvFileList.setChoiceMode (ListView.CHOICE_MODE_SINGLE);
        m_lvFileList.setSelector(getResources().getDrawable(R.drawable.cm_list_item_selector));

        m_lvPathList = (ListView) findViewById(R.id.path_list);  // Folder View
        m_lvPathList.setOnItemClickListener(m_oItemClickListener);
        m_lvPathList.setVisibility(View.GONE);

        m_layoutTree = (FrameLayout) findViewById(R.id.file_ll_tree);
        m_layoutTree.setVisibility(View.GONE);
        m_ivFileTree = (ImageView)findViewById(R.id.file_tree_on);
        m_tvFileTree = (FolderTreeView)findViewById(R.id.file_tree);
        m_layoutFileTree = (FrameLayout) findViewById(R.id.file_tree_layout);
        m_layoutListFileTree = (FrameLayout) findViewById(R.id.file_tree_list_layout);

        // Media 업데이트를 위한 List 객체
        m_oMediaList = new ArrayList<MediaItem>();

        // 리스트 필터 및 어댑터
        m_oFolderFilter = new FileListFilter(this, 1);
        // Two filters: one lists folders and the other lists files, used in that order by
        // makeLocalFileList.
        m_oFileFilter = new FileListFilter(this, m_nFilterType);
        m_oFileAdapter = new FileListAdapter(this);
        m_lvFileList.setAdapter(m_oFileAdapter);

        m_btnTitleMenuNew = (ImageButton)findViewById(R.id.title_menu_new);
        m_btnTitleMenuNewFolder = (ImageButton)findViewById(R.id.title_menu_new_folder);
        m_btnTitleMenuSearch = (ImageButton)findViewById(R.id.title_menu_search);
        m_btnTitleMenuSort = (ImageButton)findViewById(R.id.title_menu_sort);
        m_btnTitleMenuMore = (ImageButton)findViewById(R.id.title_menu_more);
        m_btnTitleMenuSelectAll = (ImageButton)findViewById(R.id.title_menu_select_all);
        m_btnTitleMenuCopy = (ImageButton)findViewById(R.id.title_menu_copy);
        m_btnTitleMenuMove = (ImageButton)findViewById(R.id.title_menu_move);
        m_btnTitleMenuSave = (ImageButton)findViewById(R.id.title_menu_ok);
        m_btnTitleMenuSetting = (ImageButton)findViewById(R.id.title_menu_setting);

        // A long press on each title button shows a tooltip anchored to the title bar.
        m_btnTitleMenuNew.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                Utils.showActionBarToolTip(FileBaseActivity.this, m_layoutTitle, m_btnTitleMenuNew, R.string.cm_tooltip_new_form);
                return true;
            }
        });

        m_btnTitleMenuNewFolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                Utils.showActionBarToolTip(FileBaseActivity.this, m_layoutTitle, m_btnTitleMenuNewFolder, R.string.cm_tooltip_new_folder);
                return true;
            }
        });

        m_btnTitleMenuSearch.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                Utils.showActionBarToolTip(FileBaseActivity.this, m_layoutTitle, m_btnTitleMenuSearch, R.string.cm_tooltip_search);
                return true;
            }
        });

        m_btnTitleMenuMore.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                Utils.showActionBarToolTip(FileBaseActivity.this, m_layoutTitle, m_btnTitleMenuMore, R.string.cm_tooltip_more);
                return true;
            }
        });

        m_btnTitleMenuSelectAll.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                // The tooltip reads "select all" unless every manageable item is already selected.
                int nTotalCnt = m_oFileAdapter.getManageCount();
                if(nTotalCnt == 0 || m_oSelectedList.size() != nTotalCnt) {
                    Utils.showActionBarToolTip(FileBaseActivity.this, m_layoutTitle, m_btnTitleMenuSelectAll, R.string.fm_msg_select_all);
                }
                else {
                    Utils.showActionBarToolTip(FileBaseActivity.this, m_layoutTitle, m_btnTitleMenuSelectAll, R.string.fm_msg_deselect_all);
                }

                return true;
            }
        });

        m_btnTitleMenuCopy.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                Utils.showActionBarToolTip(FileBaseActivity.this, m_layoutTitle, m_btnTitleMenuCopy, R.string.cm_btn_copy);
                return true;
            }
        });

        m_btnTitleMenuMove.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                Utils.showActionBarToolTip(FileBaseActivity.this, m_layoutTitle, m_btnTitleMenuMove, R.string.cm_btn_move);
                return true;
            }
        });

        m_btnTitleMenuSave.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                Utils.showActionBarToolTip(FileBaseActivity.this, m_layoutTitle, m_btnTitleMenuSave, R.string.cm_btn_ok);
                return true;
            }
        });

        m_btnTitleMenuSetting.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                Utils.showActionBarToolTip(FileBaseActivity.this, m_layoutTitle, m_btnTitleMenuSetting, R.string.cm_btn_setting);
                return true;
            }
        });


        // Runs with the initial mode 0: hides the path label and action bar and hands the mode to
        // the adapter. The selected list does not exist yet, so clearing it does nothing.
        setSelectMode( m_nSelectMode );

        // Sort field and direction come from the runtime preferences and are applied to the
        // adapter before the first list is built.
        RuntimeConfig config = RuntimeConfig.getInstance();
        int nSProby = config.getIntPreference(this, 31, 1 );
        boolean bSUp = config.isAscending(this,  31, nSProby );

        m_oFileAdapter.setSortField(nSProby);
        m_oFileAdapter.setAscending( bSUp );
        m_oSelectedList = new FileSelectedList();

        // The icon table is rebuilt from the configured SD folder name.
        clearSDCard();
        setSDCardConfig();

        IntentFilter filter = getFindByPositionIntentFilter();

        if ( filter != null ) {
            m_oFindReceiver = new FindByPositionEvent();
            m_oFindReceiver.setFindByPositionListener( this );
            registerReceiver(m_oFindReceiver,filter);
        }
        // Starts with the list shown and the empty screen hidden.
        showEmptyScreen(false);
        m_strCurFile = null;

        if(Utils.isICS() == true) {
            HoveringManager.setHoveringButton(this);
        }
    }

    /**
     * Clears list choices and rebuilds the list on resume, except for web storage and internal
     * mode 5. The sync animation returns to its fast rate.
     */
    @Override
    public void onResume()
    {
        m_lvFileList.clearChoices();

        CMLog.d(tag, "OnResume");
        if (m_nStorageType != 2 && m_nInternalMode != 5) {
            onUpdateList();
        }
        if ( m_oSyncThread != null ) {
            m_oSyncThread.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // Set first so worker threads and posted runnables can see that the activity is going
        // away.
        m_bDestroy = true;
        if ( m_oFindReceiver != null )
            unregisterReceiver( m_oFindReceiver );

        if ( m_oSyncThread != null ) {
            m_oSyncThread.cancel();
        }
        // Adapters are detached and dropped, so later callbacks do not update the lists of a
        // destroyed screen.
        if ( m_lvFileList != null )
            m_lvFileList.setAdapter(null);

        if ( m_lvPathList != null )
            m_lvPathList.setAdapter(null);

        if ( m_tvFileTree != null )
            m_tvFileTree.setAdapter(null);

        m_oFileAdapter = null;
        m_oFilePathAdapter = null;
        m_oTreeAdapter = null;

        Utils.unbindDrawables(findViewById(R.id.file_ll_root));

        super.onDestroy();
    }

    /**
     * Saves the scroll position of the current depth from the selected row, or from the first
     * child when none is selected. The position saved is the adapter position of the row's tagged
     * item, plus its top offset. An open path list is closed and the list or empty screen
     * restored. The sync animation slows to once per second.
     */
    @Override
    protected void onPause()
    {
        View v = m_lvFileList.getSelectedView();
        if ( v == null )
        {
            v =  m_lvFileList.getChildAt(0);
        }
        if ( v != null ) {
            FileListItem item = (FileListItem) v.getTag(R.integer.tag_file_item);
            m_oMapItemIdx.put(m_nCurDepth, m_oFileAdapter.getPosition(item));
            m_oMapItemTop.put(m_nCurDepth, v.getTop());
        }

        if ( m_lvPathList.getVisibility() == View.VISIBLE ) {
            m_tvFolderPath.setVisibility( m_bShowFolderPath ? View.VISIBLE : View.GONE );
            m_lvPathList.setVisibility(View.GONE);
            if ( m_oFileAdapter.getCount() > 0 ) {
                showEmptyScreen(false);
            } else {
                showEmptyScreen(true);
            }
        }

        if ( m_oSyncThread != null ) {
            m_oSyncThread.onPause();
        }

        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        m_nDownKey = keyCode;// Call key를 눌렀을 때 전화 수신 mode를 체크하기 위한 변수
        return super.onKeyDown(keyCode, event);
    }

    /**
     * While busy, every key up is swallowed. Back is ignored in select mode 1 and closes the path
     * list when it is open. Otherwise Back moves up one level while depth is above 0, unless the
     * screen is at the root override. At depth 0 it returns to the root list when m_bAccountList
     * is set and the root list is not already shown. In the remaining cases the default handling
     * runs. Search is swallowed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!isUpdatable()) {
            m_nDownKey = -1;
            return true;
        }
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK :
            {
                if ( m_nSelectMode == 1 ) {
                    return true;
                }
                else
                {
                    if ( m_lvPathList.getVisibility() == View.VISIBLE ) {
                        m_lvPathList.setVisibility( View.GONE);
                        // onPostUpdate rebinds the list that was hidden behind the path list.
                        onPostUpdate();
                        return true;
                    }

                    if ( m_strRootPath == null || m_strRootPath.length() == 0  || m_strCurPath.compareTo(m_strRootPath) != 0) {
                        if ( m_nCurDepth > 0 ) {
                            moveFolder("..");
                            m_nDownKey = -1;
                            return true;
                        } else if ( m_nCurDepth == 0 && m_bAccountList == true && m_nStorageType != 0) {
                            // Switching to storage type 0 resets to the root state, and the
                            // rebuild that lists the services is posted right after.
                            setStorageType(0, "", "", "", -1);
                            onUpdateList();
                            return true;
                        }
                    } else {
                        m_nDownKey = -1;
                        return super.onKeyUp(keyCode, event);
                    }
                }
            }
            break;
            case KeyEvent.KEYCODE_SEARCH:
                m_nDownKey = -1;
                return true;
        }
        m_nDownKey = -1;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The navigation popup is dismissed. The orientation and locale hooks run only when the value
     * really changed.
     */
    @Override
    public void onConfigurationChanged(Configuration _newConfig)
    {
        m_oNaviFragment.dismissPopupWindow();
        if ( m_nOrientation != _newConfig.orientation ) {
            onOrientationChanged();
        }

        int nCode = Utils.getLocaleType(_newConfig.locale);
        if (m_nLocaleCode != nCode) {
            onLocaleChanged(nCode);
        }

        super.onConfigurationChanged(_newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch ( requestCode )
        {
            // A result for request 257 with RESULT_OK rebuilds the list.
            case 257:
                if ( RESULT_OK == resultCode ) {
                    onUpdateList();
                }
                break;
        }
    }
    /**
     * For web storage in mode 0, the current file id is updated first: ".." takes the parent id of
     * the cached folder for the current path, and any other row its own id. Then, in modes 1 and
     * 2, a type 5 row toggles all items. In mode 0, and for folders in mode 2, the scroll position
     * is saved and folders are opened. Every other tap toggles that item's selection.
     */
    protected void onListItemClick (ListView l, View v, int position, long id) {
        FileListItem item = getFileItem(position);
        if (item != null)
        {
            if (m_nStorageType == 2) {
                if (getSelectMode() == 0) {
                    if (item.name.equals("..")) {
                        WebFileManager webManager = WebFileManager.getInstance(this);
                        FileListItem webFolder = webManager.getWebFolder(m_nServiceType, m_strStorageId, m_strCurPath, item.parentFileId);
                        if (webFolder == null) {
                            m_strCurFileId = "";
                        } else {
                            m_strCurFileId = webFolder.parentFileId;
                        }
                    } else {
                        m_strCurFileId = item.fileId;
                    }
                }
            }
            if ( (getSelectMode() == 1 || getSelectMode() == 2) && item.type == 5 ) {
                setAllSelected(m_oFileAdapter.reverseSelect(item));
            }
            else if ( getSelectMode() != 1 && (getSelectMode() != 2 || item.isFolder) ) {
                m_oMapItemIdx.put(m_nCurDepth, position);
                m_oMapItemTop.put(m_nCurDepth, v.getTop());
                if (item.isFolder)
                {
                    if ( getSelectMode() == 2 ) {
                        clearSelectedList();
                        m_oFileAdapter.clearSelectedList();
                    }
                    // An SD row uses its full path when that path is the primary external
                    // directory itself or lies outside it, so moveFolder receives an SD root path.
                    // Other rows pass just their name.
                    String strPath = item.name;
                    if ( item.isSDCard )
                    {
                        String strSDCard = Environment.getExternalStorageDirectory().toString();
                        if ( item.path.equals( strSDCard ) || item.path.startsWith(strSDCard+"/") == false )
                            strPath = item.path;
                    }
                    moveFolder( strPath );
                }
            }
            else {
                // reverseSelect returns the new state. A clone is stored, so later list rebuilds
                // do not change the saved selection.
                if ( m_oFileAdapter.reverseSelect(item) ) {
                    m_oSelectedList.add(item.cloneItem());
                } else {
                    m_oSelectedList.remove(item);
                }

                m_oFileAdapter.notifyDataSetChanged();

                // The title shows the count, with the singular string for one item and the plural
                // string otherwise.
                String strTitle;
                if ( m_oSelectedList.size() == 1 ) {
                    strTitle = String.format( getString(R.string.fm_msg_item_select_singular), m_oSelectedList.size() );
                } else {
                    strTitle = String.format( getString(R.string.fm_msg_item_select_plural), m_oSelectedList.size() );
                }
                m_tvTitle.setText(strTitle);
                setButtonState();
            }
        }
    }
    /**
     * Called by SelectHandler when the adapter reports a mark change. It works like the toggle
     * branch of onListItemClick but with the state given, and a type 5 row selects or clears
     * everything.
     */
    public void onListItemSelect(int nPosition, boolean bSelect) {
        FileListItem item = getFileItem(nPosition);
        if (item.type == 5) {
            setAllSelected(bSelect);
        } else {
            if ( bSelect ) {
                m_oSelectedList.add(item.cloneItem());
            } else {
                m_oSelectedList.remove(item);
            }
            String strTitle;
            if ( m_oSelectedList.size() == 1 ) {
                strTitle = String.format( getString(R.string.fm_msg_item_select_singular), m_oSelectedList.size() );
            } else {
                strTitle = String.format( getString(R.string.fm_msg_item_select_plural), m_oSelectedList.size() );
            }
            m_tvTitle.setText(strTitle);
            setButtonState();
        }
    }

    public void onButtonClick(View v)
    {
    }

    /**
     * Rebuilds the breadcrumb and resizes the side menu. In portrait the menu spans the screen
     * width minus 70dp, for example 720px − 140px = 580px at density 2. In landscape it is 238dp
     * wide and the status bar follows the model flag.
     */
    public void onOrientationChanged()
    {
        m_nOrientation = getResources().getConfiguration().orientation;
        setFolderPathHistory();
        if ( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
        {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int menuWidth = display.getWidth() - Utils.dipToPixel(FileBaseActivity.this, 70f);
            m_oSlidingMenu.showStatusBar(true);
            m_oSlidingMenu.setFitsSysWindows(true);
            m_oSlidingMenu.setBehindWidth(menuWidth);
        }
        else
        {
        	if(CMModelDefine.B.SHOW_LAND_INDICATOR()) {
                m_oSlidingMenu.showStatusBar(true);
                m_oSlidingMenu.setFitsSysWindows(true);
            }
            else {
            	m_oSlidingMenu.showStatusBar(false);
                m_oSlidingMenu.setFitsSysWindows(false);
            }
            m_oSlidingMenu.setBehindWidth(Utils.dipToPixel(FileBaseActivity.this, 238f));
        }
    }

    /**
     * Rebuilds the SD list so the names follow the new locale. It then resets the empty text in
     * the same priority as showEmptyScreen: the no-SD-card message, then the caller text, then the
     * default. The title is reset except in internal mode 5.
     */
    public void onLocaleChanged(int nCode)
    {
        m_nLocaleCode = nCode;

        if(DeviceConfig.ExternalSD.useExternalSD()) {
            makeSDCardList();
        }

        if(FileUtils.isSdcard() == false && isLocalStorage()) {
            m_tvEmptyText.setText(R.string.fm_msg_no_sdcard);
        } else if (m_nEmptyTextId > 0){
            m_tvEmptyText.setText(m_nEmptyTextId);
        }
        else
            m_tvEmptyText.setText(R.string.fm_msg_no_items);

        if ( m_nInternalMode != 5 && m_nTitleId != 0)  {
            m_tvTitle.setText(m_nTitleId);
        }

        m_tvButtonMove.setText(R.string.cm_btn_move);
        m_tvButtonCopy.setText(R.string.cm_btn_copy);
        m_tvButtonDelete.setText(R.string.cm_btn_delete);
        m_tvButtonDownload.setText(R.string.cm_btn_download);
        m_tvButtonCopySync.setText(R.string.cm_btn_copy_to_sync);
        m_tvButtonSend.setText(R.string.cm_btn_send);
    }

    public void onUpdateState(boolean bUpdate)
    {
    }

    /**
     * onUpdateProgress and the on... helpers after it only post to the main handler, so worker
     * threads can call them.
     */
    public void onUpdateProgress(int nProgress)
    {
        m_nUpdateState = nProgress;
        m_oHandler.post(m_runUpdateProgress);
    }

    public void onUpdateList()
    {
        m_oHandler.post(m_runUpdateList);
    }

    public void onUpdateTree()
    {
        m_oHandler.post(m_runUpdateTree);
    }
    public void onUpdateMedia() {
        m_oHandler.post(m_runUpdateMedia);
    }
    public void onPostScan() {
        m_oHandler.post(m_runPostScan);
    }
    public void onPostUpdate() {
        m_oHandler.post(m_runPostUpdate);
    }
    public void onPostSelect() {
        m_oHandler.post(m_runPostSelect);
    }
    /**
     * Asks for a full rescan of external storage with ACTION_MEDIA_MOUNTED and a file URI. The
     * path version asks the scanner for one file.
     */
    public void onMediaDBBroadCast() {
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    }
    public void onMediaDBBroadCast(String filePath) {
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
    }
    /**
     * Returns a copy made under the lock, so callers can iterate without holding it; returns null
     * before any onCreate.
     */
    public static ArrayList<MediaItem> getMediaList() {
        if (m_oMediaList != null) {
            ArrayList<MediaItem> oMediaTempList = new ArrayList<MediaItem>();
            synchronized(m_oMediaList) {
                for(int i = 0; i < m_oMediaList.size(); i++) {
                    oMediaTempList.add(m_oMediaList.get(i));
                }
            }
            return oMediaTempList;
        } else {
            return null;
        }
    }
    /**
     * The item is dropped silently while the list does not exist.
     */
    public static void onAddMedia(MediaItem item) {
        if (m_oMediaList != null) {
            synchronized(m_oMediaList) {
                m_oMediaList.add(item);
            }
        }
    }
    public static void onClearMedia() {
        if (m_oMediaList != null) {
            synchronized (m_oMediaList) {
                m_oMediaList.clear();
            }
        }
    }
    public void onInitState() {
        m_oHandler.post(m_runInitState);
    }

    /**
     * Null or empty messages are ignored. The text is read when the runnable runs, so quick
     * successive calls show the latest one.
     */
    public void onToastMessage(String szMessage)
    {
        m_strToastMsg = szMessage;
        if ( m_strToastMsg != null && m_strToastMsg.length() != 0 ) {
            m_oHandler.post(m_runToastMsg);
        }
    }
    /**
     * Turns queued media changes into scanner requests. While the activity is finishing, it
     * broadcasts a full rescan and drops the queue. Otherwise a modal scan dialog is shown and a
     * worker thread sorts the queue into one batch.
     */
    private void updateMedia()
    {
        if (isFinishing()) {
            onMediaDBBroadCast();
            synchronized(m_oMediaList) {
                m_oMediaList.clear();
            }
            return;
        }

        m_oScanProgress = new ProgressDialog(this, CMModelDefine.I.DIALOG_THEME());
        m_oScanProgress.setCanceledOnTouchOutside(false);
        m_oScanProgress.setMessage(getString(R.string.fm_msg_progress_media_scan));
        m_oScanProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ( Utils.isSystemKey(keyCode) == false ) {
                    m_nDownKey = -1;
                    return true;
                }
                return false;
            }
        });
        m_oScanProgress.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // 100 or more queued items fall back to a full rescan. Clearing the queue then
                // makes the loop exit at once, and the empty batch ends in onPostScan.
                if (m_oMediaList.size() >= 100){
                    onMediaDBBroadCast();
                    synchronized(m_oMediaList) {
                        m_oMediaList.clear();
                    }
                }
                // A batch takes at most 30 items, and reaching that also falls back to a full
                // rescan. Example: with 45 queued, the loop stops after 30 are accepted, the
                // remaining 15 are cleared, and onPostScan runs.
                final int nMediaLimit = 30;
                ArrayList<MediaItem> newMediaList = new ArrayList<MediaItem>();
                do {
                    MediaItem item = null;
                    String strFile = null;
                    String strMime = null;

                    if (m_oMediaList.isEmpty()) {
                        break;
                    }
                    // Storage is no longer mounted: both lists are dropped and the empty batch
                    // ends in onPostScan.
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        m_oMediaList.clear();
                        newMediaList.clear();
                        break;
                    }

                    if (newMediaList.size() >= nMediaLimit) {
                        break;
                    }

                    synchronized(m_oMediaList) {
                        item      = m_oMediaList.remove(0);
                    }

                    // A trailing dot is cut off, so "a.doc." becomes "a.doc".
                    if (item.targetPath != null && item.targetPath.length() != 0) {
                        int idx_exe = item.targetPath.lastIndexOf('.');
                        if (idx_exe == item.targetPath.length() - 1) {
                            item.targetPath = item.targetPath.substring(0, item.targetPath.length() - 1);
                        }
                    }
                    // sourcePath, when set, is used for the MIME lookup; otherwise the target path
                    // is used.
                    strMime   = item.sourcePath;
                    strFile   = item.targetPath;

                    if (strMime == null || strMime.length() == 0) {
                        strMime = strFile;
                    }

                    CMDefine.MimeInfo info =Utils.getMimeInfo(getBaseContext(), strMime);
                    // For a known media entry, its id, media type, URI and MIME type are copied
                    // and the item is batched.
                    if (info != null && info.mediaType != 0) {
                        item.contentId = info.id;
                        item.mediaType = info.mediaType;
                        item.mediaUri  = info.mediaUri;
                        item.mimeType  = info.mimeType;
                        newMediaList.add(item);
                        continue;
                    }
                    else if(item.dbAction == 1) {
                        // Otherwise, for dbAction 1 only, the media type comes from the extension.
                        // DRM files ask the DRM helper for image, audio or video; other files use
                        // the extension map. Names without a dot are skipped.
                        int idx_exe = strFile.lastIndexOf('.');
                        if (idx_exe < 0) {
                            continue;
                        }
                        String strExt = strFile.substring(idx_exe + 1);
                        String mimeType = null;
                        int mime_index = -1;

                        if (DRM.isDRMExt(strExt)) {
                            DRM drm = DRM.getInstance();
                            if (drm.isDRM(strFile, getBaseContext()) > 0) {
                                switch (drm.getContentType(strFile)) {
                                    case 1:
                                        mimeType = "image/*";
                                        break;
                                    case 2:
                                        mimeType = "audio/*";
                                        break;
                                    case 3:
                                        mimeType = "video/*";
                                        break;
                                }
                                mime_index = -1;
                            }
                        }
                        if (mimeType == null) {
                            mimeType = FileUtils.getMimeTypeFromExtension(strExt.toLowerCase());
                        }
                        if (mimeType != null) {
                            mime_index = mimeType.indexOf('/', 0);
                        }
                        // The part before '/' chooses 1 image, 2 audio, 3 video or 4 document, and
                        // two application types count as audio. Example: "video/mp4" gives "video"
                        // and media type 3. Items left at 0 are dropped.
                        if (mime_index != -1) {
                            String strMimeType = mimeType.substring(0, mime_index);

                            if (mimeType.compareToIgnoreCase("application/ogg") == 0) {
                                strMimeType = "audio";
                            }
                            if (mimeType.compareToIgnoreCase("application/vnd.smaf") == 0) {
                                strMimeType = "audio";
                            }
                            if (strMimeType.compareToIgnoreCase("image") == 0) {
                                item.mediaType = 1;
                            } else if (strMimeType.compareToIgnoreCase("audio") == 0) {
                                item.mediaType = 2;
                            } else if (strMimeType.compareToIgnoreCase("video") == 0) {
                                item.mediaType = 3;
                            } else if(CMModelDefine.isDocumentsFile(mimeType)) {
                                item.mediaType = 4;
                            }

                            if (item.mediaType != 0) {
                                item.mimeType = mimeType;
                                newMediaList.add(item);
                            }
                        }
                    }
                } while (!m_oMediaList.isEmpty());

                // An empty batch ends the scan. A full batch of 30 falls back to a full rescan.
                // Anything in between goes to MediaScanner.
                if (newMediaList.isEmpty()) {
                    onPostScan();
                } else if (newMediaList.size() >= nMediaLimit) {
                    onMediaDBBroadCast();
                    synchronized(m_oMediaList) {
                        m_oMediaList.clear();
                    }
                    onPostScan();
                } else {
                    MediaScanner scan = new MediaScanner(FileBaseActivity.this);
                    scan.scanFile(newMediaList);
                }
            }
        }).start();
    }

    /**
     * Root screen for storage type 0: one folder row per configured web service, in config order,
     * with serviceType set to the row's index. Rows are only added to an empty list, and
     * FileUpdateThread passes a new list on each run. The account bar flag is set when at least
     * one account exists and the configs are loaded.
     */
    protected void makeRootList()
    {
        m_oMapItemIdx.clear();
        m_oMapItemTop.clear();
        if ( WebAccountManager.getInstance(this).getWebAccountCount() > 0 && WebStorageAPI.WSConfigDataList != null ) {
            m_bAddAccount = true;
        } else {
            m_bAddAccount  = false;
        }

        if ( WebStorageAPI.WSConfigDataList != null ) {
            if ( m_oFileList.isEmpty() ) {
                for ( int i = 0 ; i < WebStorageAPI.WSConfigDataList.size() ; i++ ) {
                    WebAccountListItem item = new WebAccountListItem();
                    item.isFolder = true;
                    item.isAccount = false;
                    item.type = 0;
                    item.name = WebStorageAPI.WSConfigDataList.get(i).WSName;
                    item.serviceType = i;
                    m_oFileList.add(item);
                }
            }
        }
    }

    /**
     * Builds a fresh SD root list: the primary external directory when it exists, then each
     * configured external SD folder that exists and can be listed. Names come from DeviceConfig,
     * with the directory name as a fallback. For one vendor code, localized names are used
     * instead.
     */
    protected void makeSDCardList() {
        m_oSDCardList = new ArrayList<FileListItem>();
        FileListItem root = null;
        File rootPath = null;
        String szName = null;
        Bitmap bitmap = null;

        File sdRootPath = new File(Environment.getExternalStorageDirectory().toString());
        if ( sdRootPath.exists() ) {
            root = new FileListItem();
            szName = null;
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_sdcard);
            root.name = sdRootPath.getName();
            if (CMModelDefine.S.CURRNT_VENDOR().equals("FT03")) {
                root.name = getResources().getString(R.string.fm_device_storage_name);
            }
            root.isFolder = true;
            root.isSDCard = true;
            root.type = 1;
            root.path = sdRootPath.getAbsolutePath();
            root.size = 0;
            root.updateTime = sdRootPath.lastModified();
            root.icon = bitmap;
            m_oSDCardList.add(root);
        }

        // A folder that does not exist, or whose listFiles returns null, is left out.
        for (int i = 0; i < DeviceConfig.ExternalSD.getCount(); i++) {
            rootPath = new File(DeviceConfig.ExternalSD.getFolderPath(i));
            if(rootPath.exists()==false) {
                continue;
            }
            File[] list = rootPath.listFiles();
            if (list == null) {
                continue;
            }

            szName = DeviceConfig.ExternalSD.getFolderName(getResources(), i);

            bitmap = DeviceConfig.ExternalSD.getFolderIcon(getResources(), i);
            root = new FileListItem();
            if (szName == null) {
                szName = rootPath.getName();
            }
            root.name = szName;
            if (CMModelDefine.S.CURRNT_VENDOR().equals("FT03") && root.name.equals("extSdCard")) {
                root.name = getResources().getString(R.string.fm_SD_memory_card_name);
            }
            root.isFolder = true;
            root.isSDCard = true;
            root.type = 1;
            root.path = rootPath.getAbsolutePath();
            root.size = 0;
            root.updateTime = rootPath.lastModified();
            root.icon = bitmap;
            m_oSDCardList.add(root);
        }
    }

    /**
     * Adds the rows for szPath to m_oFileList, and does nothing without an SD card. A ".." row
     * comes first unless the path is the local root, select mode is 1, or internal mode is 1. At
     * the root with an SD list, the SD roots are listed instead of the directory. Elsewhere,
     * folders are added before files, hidden entries are skipped, and a null listing stops the
     * method.
     */
    protected void makeLocalFileList(String szPath)
    {
        if(FileUtils.isSdcard()) {
            //폴더 하나 추가 (".."폴더)
            if (szPath.compareToIgnoreCase(getRootPath(1)) != 0 && (getSelectMode() != 1) && (m_nInternalMode != 1)) {
                FileListItem folder = new FileListItem();
                folder.isFolder = true;
                folder.type = 1;
                folder.path = m_strCurPath;
                folder.name = "..";
                m_oFileList.add(folder);
            }

            if (szPath.compareToIgnoreCase(getRootPath(1)) == 0 && m_oSDCardList != null) {
                for (int i = 0; i < m_oSDCardList.size(); i++) {
                    m_oFileList.add(m_oSDCardList.get(i).cloneItem());
                }
            } else {
                File dir = new File(szPath);
                // The folder time is stored before listing, for the unchanged-folder check in
                // updateList.
                m_nCurUpdate = dir.lastModified();
                if (dir != null) {
                    File[] files = null;

                    // 폴더만 고려
                    if (m_oFolderFilter != null) {
                        m_oFolderFilter.setPath(szPath);
                        files = dir.listFiles(m_oFolderFilter);
                        if (files == null) {
                            return;
                        }
                        for (File file : files) {
                            if (!m_bShowHidden && file.isHidden()) {
                                continue;
                            }
                            FileListItem temp = new FileListItem();
                            temp.isFolder = true;
                            temp.type = 1;
                            temp.path = m_strCurPath;
                            temp.name = file.getName();
                            temp.size = 0;
                            temp.updateTime = file.lastModified();
                            // The sync folder is marked and given an icon chosen by a boolean
                            // preference. It is left out entirely while getShowSyncPath is false.
                            if (WebStorageAPI.useSyncFolder(this) && file.getAbsolutePath().equals(WebStorageAPI.WSSyncData.syncPath)) {
                                if (getShowSyncPath() == false) {
                                    continue;
                                }
                                temp.isSyncFolder = true;
                                if (RuntimeConfig.getInstance().getBooleanPreference(FileBaseActivity.this, 80, true)){
                                    temp.syncFolderIconId = R.drawable.ico_file_mydocuments_sync;
                                } else {
                                    temp.syncFolderIconId = R.drawable.ico_file_mydocuments_not;
                                }
                            }
                            // Folders that DeviceConfig recognizes as SD directories get the icon
                            // registered under their name. They count as SD only when such an icon
                            // is found.
                            if(DeviceConfig.SdDetectHelper.isSdCardDirectory(file, szPath)) {
                                temp.icon = getSDCardIcon(temp.name);
                                if(temp.icon != null) {
                                    temp.isSDCard = true;
                                }
                            }
                            m_oFileList.add(temp);
                        }
                    }
                    //파일
                    if (m_oFileFilter != null) {
                        m_oFileFilter.setPath(szPath);
                        files = dir.listFiles(m_oFileFilter);
                        if (files == null) {
                            return;
                        }
                        FavoriteListManager favoriteMgr = FavoriteListManager.getInstance(this);
                        for (File file : files) {
                            if (!m_bShowHidden && file.isHidden()) {
                                continue;
                            }

                            FileListItem temp = new FileListItem();
                            temp.isFolder = false;
                            temp.type = 1;
                            temp.path = m_strCurPath;
                            temp.setName ( file.getName() );
                            temp.size = file.length();
                            temp.updateTime = file.lastModified();
                            // Files in the favorite list are flagged for the adapter.
                            if (favoriteMgr.isAddedFavorite(file.getAbsolutePath()) == true) {
                                temp.isFavorite = true;
                            }

                            m_oFileList.add(temp);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills oFileItemList for a web folder and returns false only when the web API throws. A
     * folder WebFileManager has already navigated is read from the cache; an empty cache returns
     * true with nothing added. Otherwise, with bUseDB true it returns at once without a network
     * request, and it also returns while a login thread is alive. In the remaining case the folder
     * is fetched, a ".." row is put first below the root, and the result is stored in the cache.
     * The rows are then filtered by internal mode.
     */
    private boolean getWebFileList(String szPath, ArrayList<FileListItem> oFileItemList, boolean bUseDB) {
        boolean bSuccess = true;

        WebFileManager webManager = WebFileManager.getInstance(this);
        // Tree lookups use the tree folder id and the list uses the current one; null becomes "".
        String strFolderFileID = bUseDB ? m_strTreeFileId : m_strCurFileId;
        if ( strFolderFileID == null ) {
            strFolderFileID = "";
        }

        ArrayList<FileListItem> oItemList = null;
        if (webManager.isNavigated(m_nServiceType, m_strStorageId, strFolderFileID, szPath) == true) {
            oItemList = webManager.getWebFiles(m_nServiceType, m_strStorageId, strFolderFileID, szPath);
            if(oItemList == null || oItemList.size() == 0) {
                return bSuccess;
            }
        }
        // Tree Navigation 을 위해 가장 처음 UX 진입 알림 이외에, DB 내역을 참조하지 않았다면 리턴한다. Network Refresh 요청 금지를 위함
        else {
            if (bUseDB == true) {
                return bSuccess;
            }
            // 화면상 DB Data 요청시 해당 서비스의 진행 상태 체크하여, 요청 중인 녀석이 있을 경우 다른 서비스에 대한 요청을 블럭킹한다.
            WebStorageAPI webAPI = WebStorageAPI.getInstance();
            if(webAPI.checkLoginThreadAlive()) {
                return bSuccess;
            }

            oItemList = new ArrayList<FileListItem>();
            if (!szPath.equalsIgnoreCase(WS_ROOT_PATH)) {
                FileListItem folder = new FileListItem();
                folder.isFolder = true;
                folder.type = m_nStorageType;
                folder.path = szPath;
                folder.name = "..";
                folder.serviceType = m_nServiceType;
                folder.parentFileId = strFolderFileID;
                oItemList.add(folder);
            }

            // Creates the service data from the stored tokens when none exists yet for this
            // account.
            WebStorage webStorage = WebStorage.getInstance();
            WebStorageData storageData = webStorage.getData(m_nServiceType, m_strStorageId);
            if(storageData == null) {
                webStorage.createData(m_strStorageId, m_strStorageToken1, m_strStorageToken2, m_nServiceType);
            }

            // On failure oFileItemList stays empty, since nothing has been copied into it yet.
            try {
                webAPI.getFileList(this, m_nServiceType, m_strStorageId, strFolderFileID, szPath, oItemList);
            } catch (WebStorageException e) {
                bSuccess = false;
                return bSuccess;
            }
            webManager.insertWebFiles(oItemList, m_strStorageId);
        }

        for(int i = 0; i < oItemList.size(); i++) {
            FileListItem oVal = oItemList.get(i);
            // Modes 1 and 5 drop the ".." row. Modes 11, 12 and 13 drop files. Mode 17 drops files
            // whose extension FileUtils.isSupportedBroadcast rejects.
            if (!((m_nInternalMode==5) && oVal.name.equals("..")) &&
                    !((m_nInternalMode==1) && oVal.name.equals("..")) &&
                    !((m_nInternalMode==12) && (!oVal.isFolder)) &&
                    !((m_nInternalMode==11) && (!oVal.isFolder)) &&
                    !((m_nInternalMode==13) && (!oVal.isFolder) )
                    && (!((m_nInternalMode==17) && ((!oVal.isFolder) && (!FileUtils.isSupportedBroadcast(oVal.ext))) )) ) {
                oFileItemList.add(oVal);
            }
        }
        return bSuccess;
    }

    /**
     * The fetched list replaces m_oFileList even when the fetch failed; in that case the list is
     * empty and the failure flag is set.
     */
    protected void makeWebFileList(String szPath)
    {
        CMLog.d(tag, "[makeWebFileList] - path : " + szPath );
        ArrayList<FileListItem> oItemList = new ArrayList<FileListItem>();

        if ( getWebFileList(szPath, oItemList, false) ) {
            m_bFailToMakeWebFileList = false;
        }else {
            m_bFailToMakeWebFileList = true;
        }

        m_oFileList = oItemList;
    }

    /**
     * Restores the scroll of the current depth. A saved position past the end is pulled back to
     * the last item, for example 40 with 25 items becomes 24. A missing top becomes 0. Position 0
     * needs no call, because updateScreen has just reset the list by setting the adapter.
     */
    private void setCurrentPosition() {
        Integer savedPos    = m_oMapItemIdx.get(m_nCurDepth);
        Integer savedTop    = m_oMapItemTop.get(m_nCurDepth);
        if (savedPos  == null) {
            m_lvFileList.setSelectionFromTop(0, 0);
        } else {
            if ( savedPos >= m_oFileAdapter.getCount() ) {
                savedPos = m_oFileAdapter.getCount() - 1;
            }
            if ( savedTop == null )
                savedTop = 0;

            if(savedPos > 0) {
                m_lvFileList.setSelectionFromTop(savedPos, savedTop);
            }
        }
    }

    /**
     * Rebuild entry point, run on the UI thread. While busy it only hides progress and returns.
     * While the scan dialog is up it also returns. For local storage with nothing pending, a
     * folder whose non-zero time is unchanged, outside the root, only re-notifies the adapter.
     * Otherwise the pending state is committed, input disabled, and the two threads started.
     */
    protected void updateList()
    {
        if ( !isUpdatable() )
        {
            CMLog.d(tag, "updatelist ---- is not updatable return ");
            offProgressDlg();
            return;
        }
        if ( m_oScanProgress != null && m_oScanProgress.isShowing() ) return;
        if ( m_nStorageType == 1 && m_strCurPath.compareTo(m_strTmpPath) == 0 )
        {
            File dir = new File( m_strCurPath );
            long curTime = dir.lastModified();
            if ( curTime != 0 && curTime == m_nCurUpdate && m_strCurPath.compareTo(getRootPath(1)) != 0 ) {
                if(m_oFileAdapter != null && m_oFileAdapter == m_lvFileList.getAdapter()) {
                    m_oFileAdapter.notifyDataSetChanged();
                }
                return;
            }
        }

        // Waits one second, so quick rebuilds finish without showing any indicator. If still busy
        // and no other thread has shown START, it shows it. Then every 10ms the overlay darkens
        // one step up to 160, about 1.6s. After that it polls once a second until the rebuild is
        // done, then posts END.
        m_oProgressThread = new Thread(new Runnable()
        {
            @Override
            public void run() {
                CMLog.d(tag, "updatelist - progress thread run");
                try {
                    CMLog.d(tag, "updatelist - progress thread sleep");
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    CMLog.d(tag, "updatelist - Interrupted Exception");
                }
                if ( m_bDestroy ) {
                    CMLog.d(tag, "updatelist - activity destroy!, progress thread end");
                    return;
                }
                int nTime;
                if (!isUpdatable() && !m_bIsUpdated) {
                    m_bIsUpdated = true;
                    CMLog.d(tag, "updatelist - progress start");
                    onUpdateProgress(UPDATE_PROGRESS_START);
                    nTime = 10;
                    m_nUpdateColor = 0;
                }
                else {
                    nTime = 10;
                    m_nUpdateColor = 0;
                }

                while ( !isUpdatable() && !m_bDestroy )
                {
                    try {
                        Thread.sleep(nTime);
                    } catch (InterruptedException e) {}

                    if ( m_nUpdateColor < 160 ) {
                        m_nUpdateColor += 1;
                        onUpdateProgress(UPDATE_PROGRESS_COLOR);
                    } else {
                        nTime = 1000;
                    }
                }
                CMLog.d("FileBaseActivity", "updatelist - progress thread end");
                onUpdateProgress(UPDATE_PROGRESS_END);
                m_bIsUpdated = false;
            }
        });
        // Committed before the threads start, since FileUpdateThread reads m_strCurPath.
        setCurState();
        setUpdateState(true);

        // Local storage always starts the progress thread. Web storage starts it only once network
        // use has been allowed or the popup is turned off. Otherwise FileUpdateThread.start shows
        // the popup, and both threads wait for onAllowCloudConnection.
        if(m_nStorageType == 1) {
            m_oProgressThread.start();
        }
        else {
            boolean bIsAllowCloudConnection = RuntimeConfig.getInstance().getBooleanPreference(this, 18, false);

            if(bIsAllowCloudConnection == true || CMModelDefine.B.SHOW_USE_NETWORK_POPUP() == false) {
                m_oProgressThread.start();
            }
        }

        m_oUpdateThread = new FileUpdateThread();
        m_oUpdateThread.start();
        m_ibScrollButton.setVisibility(View.GONE);
    }

    /**
     * Starts the pair of threads left by the last updateList. startThread stores the consent
     * first, so the popup is not shown again.
     */
    public void onAllowCloudConnection() {
        m_oProgressThread.start();
        m_oUpdateThread.startThread();
    }

    /**
     * Declining takes down the indicator and rebinds the list already held.
     */
    public void onCancelCloudConnection() {
        offProgressDlg();
        updateScreen();
    }

    /**
     * Rebuilds the tree adapter if its data changed, then focuses the current path and id and
     * scrolls so that row is at the top.
     */
    protected void updateTree()
    {
        if ( !m_bDestroy ) {
            if ( m_tvFileTree.getDataChanged() ==  true ) {
                m_tvFileTree.reconstructAdapter();
            }

            int nPos = m_tvFileTree.setFocus ( m_strCurPath,  m_strCurFileId);
            m_oTreeAdapter.notifyDataSetChanged();
            if ( nPos >= 0 ) {
                m_tvFileTree.setSelectionFromTop(nPos, 0);
            }
        }
    }

    /**
     * Binds m_oFileList on the UI thread. In select mode the old selection is reapplied. A
     * non-empty list restores the scroll position and, once, selects the row named by
     * m_strCurFile. The path label or account bar and the sync folder position are then updated.
     */
    protected void updateScreen()
    {
        CMLog.d(tag, "updateScreen" );
        if(!m_bDestroy) {
            // ListView에서 기존 adapter를 삭제하고 새것으로 대체 됨을 알려줌.
            m_lvFileList.setAdapter(null);
            m_oFileAdapter.setList(m_oFileList);
            // The root list keeps service config order; other lists are sorted by the adapter's
            // field and direction.
            if(m_oFileAdapter.getCount() > 0 && m_nStorageType != 0){
                m_oFileAdapter.sortFileList();
            }
            m_lvFileList.setAdapter(m_oFileAdapter);
            if ( m_oFileAdapter.getCount() > 0 ) {
                m_lvFileList.setOnScrollListener(m_oScrollListener);
                // With more than 100 rows and more than 50 selected, reapplying the selection runs
                // on a worker thread behind a progress dialog that Back can cancel through
                // m_bCancelSelect.
                if ( m_nSelectMode != 0 ) {
                    if (m_oFileAdapter.getCount() > 100 && m_oSelectedList.size() > 50 ) {
                        m_oSelectProgress = new ProgressDialog(this,CMModelDefine.I.DIALOG_THEME());
                        m_oSelectProgress.setMessage(getString(R.string.fm_msg_progress_arrange));
                        m_oSelectProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if ( Utils.isSystemKey(keyCode) == false ) {
                                    m_nDownKey = -1;
                                    switch( keyCode ) {
                                        case KeyEvent.KEYCODE_BACK:
                                            m_bCancelSelect = true;
                                            break;
                                    }
                                    return true;
                                }
                                return false;
                            }
                        });
                        m_oSelectProgress.show();
                        m_bCancelSelect = false;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                updateSelect();
                            }
                        }).start();
                    } else {
                        updateSelect();
                    }
                }
                showEmptyScreen(false);
                m_oFileAdapter.notifyDataSetChanged();
                if ( m_bShowFolderTree ) {
                    onUpdateTree();
                }
                if ( m_oMapItemIdx.size() != 0  ) {
                    setCurrentPosition();
                } else {
                    m_lvFileList.setSelectionFromTop(0, 0);
                }

                // The last row whose full name matches wins. The name is then cleared, so this
                // happens only once.
                if ( m_strCurFile != null ) {
                    for ( int i = 0; i < m_oFileAdapter.getCount(); i++ ) {
                        FileListItem item = (FileListItem) m_oFileAdapter.getItem(i);
                        if ( item.getFullFileName().equals( m_strCurFile ) ) {
                            m_lvFileList.setSelectionFromTop(i, 0);
                        }
                    }
                    m_strCurFile = null;
                }

                // In select mode, input stays disabled until updateSelect ends in onPostSelect.
                if ( m_nSelectMode == 0 ) {
                    setUpdateState(false);
                }
            } else {
                // An empty list leaves select mode.
                if ( m_nSelectMode != 0 ) {
                    setSelectMode(0);
                }
                if ( m_oFileAdapter.getCount() > 0 )
                    showEmptyScreen(false);
                else
                    showEmptyScreen(true);
                setUpdateState(false);
            }

            // Outside the root list and select mode, the account bar hides and the path label is
            // shown. Otherwise the label hides and the account bar shows only when accounts exist.
            if ( m_nStorageType != 0 && m_nSelectMode == 0 ) {
                m_layoutAccount.setVisibility(View.GONE);
                
                
                // The label is "$" plus the root name plus the part of the path below the root.
                // Example: root "/sdcard" with path "/sdcard/Docs" uses substring(7) = "/Docs".
                // With root "/" the index is 0, so the path's leading slash is kept.
                String strPath = "$" + getString(R.string.fm_root_folder_name);
                String strRootPath = getRootPath(m_nStorageType);
                if ( m_strCurPath.length() > strRootPath.length() ) {
                    int nIndex = strRootPath.length() == 1 ? 0 : strRootPath.length();
                    strPath += m_strCurPath.substring(nIndex);
                }
                m_tvFolderPath.setText(strPath);
                m_tvFolderPath.setVisibility( m_bShowFolderPath ? View.VISIBLE : View.GONE );
                setFolderPathHistory();
            } else {
                if ( m_bAddAccount ) {
                    m_layoutAccount.setVisibility(View.VISIBLE);
                } else {
                    m_layoutAccount.setVisibility(View.GONE);
                }
                m_tvFolderPath.setVisibility(View.GONE);
            }

            if ( isWebProgressShowing() ) {
                m_oWebProgress.dismiss();
            }
            // Only the leading folders are searched, because the scan stops at the first file. -1
            // means there is no sync folder row, which SyncThread treats as nothing to animate.
            m_nSyncFolderPosition = -1;
            for ( int i = 0; i < m_oFileAdapter.getCount(); i++ ) {
                FileListItem item = (FileListItem) m_oFileAdapter.getItem(i);
                if ( item.isSyncFolder ) {
                    m_nSyncFolderPosition = i;
                    break;
                }
                else {
                    if( item.isFolder == false ) {
                        break;
                    }
                }

            }
        }
    }

    /**
     * msg.what carries a drawable id. The sync row's icon changes only when that row is on screen
     * and still marked as the sync folder.
     */
    private class SyncHandle extends Handler
    {
        @Override
        public void handleMessage(Message msg) {
            if( msg != null && msg.what != 0 ) {
                if ( m_lvFileList.getFirstVisiblePosition() <= m_nSyncFolderPosition && m_lvFileList.getLastVisiblePosition() >= m_nSyncFolderPosition ) {
                    FileListItem item = (FileListItem) m_oFileAdapter.getItem(m_nSyncFolderPosition);
                    if ( item.isSyncFolder ) {
                        item.syncFolderIconId = msg.what;
                        m_oFileAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Animates the sync folder icon. While syncing it sends frames 0 to 6 in turn, one per tick;
     * for example, index 9 gives 9 % 7 = 2. When sync is idle it sends one of the last two icons,
     * chosen by a preference. A tick is 100ms, or 1s while paused. While the sync folder is off,
     * ticks are 1s and nothing is sent.
     */
    private class SyncThread extends Thread {
        private int [] iconId = {
                R.drawable.ico_file_mydocuments_sync_01,
                R.drawable.ico_file_mydocuments_sync_02,
                R.drawable.ico_file_mydocuments_sync_03,
                R.drawable.ico_file_mydocuments_sync_04,
                R.drawable.ico_file_mydocuments_sync_05,
                R.drawable.ico_file_mydocuments_sync_06,
                R.drawable.ico_file_mydocuments_sync_07,
                R.drawable.ico_file_mydocuments_sync,
                R.drawable.ico_file_mydocuments_not
        };

        private int animationCount = 7; // 애니메이션 아이콘 개수
        private int index = 0;
        private int delay = 100;
        private boolean isCancel = false;
        private boolean isPause = false;

        /**
         * Runs until cancel is called; the index and the cancel flag are reset on exit.
         */
        @Override
        public void run() {
            while ( isCheck() ) { 
            	udpateStatus();
            }
        	isCancel = false;
        	index = 0;
        }

        private boolean isCheck() {
        	return !isCancel;
        }
        
        private void udpateStatus() {
            try {
                if ( WebStorageAPI.useSyncFolder(FileBaseActivity.this) ) {
                    Thread.sleep(delay);
                } else {
                    Thread.sleep(1 * 1000);
                }
                // Paused, or sync off: no status poll and no frame.
                if  ( isPause || ( WebStorageAPI.useSyncFolder(FileBaseActivity.this) == false )  ) {
                	return;
                }
                // Refreshes WSSyncData's status through the web API before choosing a frame.
                WebSyncSettingItem item = WebStorageAPI.WSSyncData;
                WebStorageAPI.getInstance().updateSyncStatus(getBaseContext(), 0, item.syncID, item.syncToken1, item.syncToken2);
                if ( m_nSyncFolderPosition < 0 ) {
                    return;
                }

                if ( item.syncStatus != 0 ) {
                    m_oSyncHandle.sendEmptyMessage(iconId[(index++)%animationCount]);
                }
                else {
                    RuntimeConfig runtimeConfig = RuntimeConfig.getInstance();
                    if ( runtimeConfig.getBooleanPreference(FileBaseActivity.this, 80, true) )
                        m_oSyncHandle.sendEmptyMessage(iconId[animationCount]);
                    else
                        m_oSyncHandle.sendEmptyMessage(iconId[animationCount+1]);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }	
        }
        
        /**
         * cancel ends the run loop; onPause and onResume change only the pause flag and the tick
         * length.
         */
        public void cancel() {
        	isCancel = true;
        }
        public void onPause() {
        	isPause = true;
        	delay = 1000;
        }
        public void onResume() {
        	isPause = false;
        	delay = 100;
        }
    };


    /**
     * Reapplies the saved selection to the rebuilt list. Internal modes 2 and 4 always keep it.
     * Other modes keep it only when its storage type and folder match the current ones, and clear
     * it otherwise. The loop runs backwards, so removals do not shift entries not yet visited.
     * Entries the adapter cannot find are removed, and after a cancel all remaining entries are
     * removed. The method always ends with onPostSelect.
     */
    private void updateSelect() {
        CMLog.d("FileBaseActivity", "updateSelect start");
        if ( m_oSelectedList == null ) {
            onPostSelect();
            return ;
        }

        if ( m_oSelectedList.size() > 0 ) {
            boolean bUpdate = false;
            switch( m_nInternalMode )
            {
                case 2 :
                case 4 :
                    bUpdate = true;
                    break;
                default :
                    if ( m_oSelectedList.getType() == m_nStorageType && m_oSelectedList.getPath().compareToIgnoreCase( m_strCurPath ) == 0 )
                        bUpdate = true;
                    break;
            }

            if ( bUpdate ) {
                for ( int i = m_oSelectedList.size() - 1; i >=  0; i-- ) {
                    FileListItem item = m_oSelectedList.get(i);
                    if ( m_bCancelSelect ) {
                        m_oSelectedList.remove(i);
                    }
                    else if ( m_oFileAdapter.setSelect( item, true) == null ) {
                        m_oSelectedList.remove(i);
                    }
                }
            } else {
                m_oSelectedList.clear();
            }
        }

        // Clearing touches the buttons, so it is posted to the UI thread, since this method may
        // run on a worker.
        if ( m_oSelectedList.size() == 0 ) {
            m_oHandler.post(new Runnable() {
                @Override
                public void run() {
                    clearSelectedList();
                }
            });
        }

        onPostSelect();
    }

    /**
     * Refreshes the action buttons too, so it must run on the UI thread.
     */
    private void clearSelectedList()
    {
        if ( m_oSelectedList != null ) {
            m_oSelectedList.clear();
            setButtonState();
        }

    }

    /**
     * Registers the icon of the first configured SD folder name only.
     */
    private void setSDCardConfig() {
        String szPath = null;
        Bitmap bitmap = null;
        int SDCARD_COUNT = 1;

        for ( int i = 0; i < SDCARD_COUNT; i++ )
        {
            szPath = DeviceConfig.SDCardList.SDCARD_FOLDER_NAME[i];
            bitmap = BitmapFactory.decodeResource(getResources(), DeviceConfig.SDCardList.SDCARD_FOLDER_ICON[i]) ;


            if ( szPath != null && bitmap != null ) {
                addSDCardIcon(DeviceConfig.SDCardList.SDCARD_FOLDER_NAME[i], bitmap);
            }
        }
    }
    
    /**
     * Builds the breadcrumb while it is enabled, and hides it at "/". Web paths become "HOME" plus
     * the path; local paths lose the empty part and the first folder. Example: "/sdcard/Docs/A"
     * splits into "", "sdcard", "Docs", "A" and becomes "HOME/Docs/A". Each part becomes a
     * TextView whose id is its index, with a route icon between parts; the last part is larger and
     * bold.
     */
    private void setFolderPathHistory() {
    	if ( m_bShowSelectFolderPath ) {
            if ( m_strCurPath.equals("/") == false ) {
            	m_layoutPath.setVisibility(View.VISIBLE);
            	m_layoutFolderPath.removeAllViews();
            	String strFolderPath = null;
                if (m_strCurPath.equals("/")) {
                    strFolderPath = "HOME";
                }  else {
                	if ( m_nStorageType == 2 ) {
                		strFolderPath = "HOME" + m_strCurPath;
                	} else {
                		String [] strFolder = m_strCurPath.split("/");
                		String strPath = "";
                		for ( int i = 2; i < strFolder.length; i++ ) {
                			strPath += "/" + strFolder[i];
                		}
                		strFolderPath = "HOME" + strPath;
                	}
                }
            	String [] strFolder = strFolderPath.split("/");
                for ( int i = 0; i < strFolder.length; i++ ) {
                	m_textFolderPath = new TextView(this);
                	m_textFolderPath.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                	m_textFolderPath.setGravity(Gravity.CENTER);
                	m_textFolderPath.setBackgroundResource(R.drawable.cm_bg_pressed_selector);
                	m_textFolderPath.setTextColor(getResources().getColorStateList(R.color.fm_folder_path_color));
                	m_textFolderPath.setPadding(Utils.dipToPixel(this, 5.5f), 0, Utils.dipToPixel(this, 5.5f), 0);
                    SpannableStringBuilder styleFolderPath = new SpannableStringBuilder();
                    styleFolderPath.append(strFolder[i] + " ");
                    if ( i == strFolder.length - 1 ) {
                    	m_textFolderPath.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        styleFolderPath.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, strFolder[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        m_textFolderPath.setText(styleFolderPath);
                    	m_textFolderPath.setTextColor(getResources().getColorStateList(R.color.fm_folder_path_last_color));
                    	m_textFolderPath.setPaintFlags(m_textFolderPath.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                    } else {
                    	m_textFolderPath.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    	styleFolderPath.setSpan(new StyleSpan(Typeface.ITALIC), 0, strFolder[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    	m_textFolderPath.setText(styleFolderPath);
                    }
                	// Ids equal the part index, so moveFolderSelectedPath can find each part with
                	// findViewById(i). A tap passes the part's index and the current depth.
                	m_textFolderPath.setId(i);
		            m_layoutFolderPath.addView(m_textFolderPath);
		    		
		            m_textFolderPath.setOnClickListener(new View.OnClickListener() {
		    			@Override
		    			public void onClick(View v) {
		    				moveFolderSelectedPath(((TextView) v).getId(), m_nCurDepth);
		    			}
		    		});

                    if ( i < strFolder.length - 1 ) {
                    	m_ivRoute = new ImageView(this);
                    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dipToPixel(this, 13), ViewGroup.LayoutParams.WRAP_CONTENT);
                    	lp.gravity = Gravity.CENTER;
                    	m_ivRoute.setLayoutParams(lp);
                    	m_ivRoute.setImageResource(R.drawable.ico_route);
                    	m_layoutFolderPath.addView(m_ivRoute);
                    }
                }
                // Posted so the scroll runs after layout has placed the last part, which
                // m_textFolderPath refers to once the loop ends.
                m_scrollFolderPath.post(new Runnable() {
                    @Override
                    public void run() {
                        m_scrollFolderPath.scrollTo(m_textFolderPath.getRight(), 0);
                    }
                });
            } else {
            	m_layoutPath.setVisibility(View.GONE);
            }
        }
    }
    
	/**
	 * Rebuilds paths from the breadcrumb texts 0 to nID + 1, trimmed of the space added for
	 * display; a missing part stops the method. Part 0, "HOME", becomes "" for web and "/" plus
	 * the first folder of the external storage path for local. The tapped part's path becomes
	 * pending and the next part's path becomes current, so updateList's commit lands on the tapped
	 * folder and skips the unchanged-folder shortcut. Example: web parts HOME, A, B with A tapped
	 * give pending "/A" and current "/A/B".
	 */
	private void moveFolderSelectedPath(int nID, int nDepth) {
		String szPathName = "";
		String szTempName = "";
		String szNextPath = "";
		String strFolderPath = "";
		String[] strFolderNameList = new String[nID + 2];
		for ( int i = 0; i <= nID + 1; i++ ) { 
			TextView selectFolderPathName = (TextView) findViewById(i);
			if ( selectFolderPathName == null ) {
				return;
			}
			strFolderPath = selectFolderPathName.getText().toString().trim();
			strFolderNameList[i] = strFolderPath;
		}

        for ( int i = 0; i <= nID + 1; i++ ) {
        	szPathName += "/" + strFolderNameList[i];
        	if ( i == 0 ) {
        		if ( m_nStorageType == 2 ) {
        			szPathName = szPathName.substring(5);
        		} else {
        			String [] szSDCardPath = Environment.getExternalStorageDirectory().toString().split("/");
        			szPathName = "/" + szSDCardPath[1] + szPathName.substring(5);
        		}
        	}
        	if ( i == nID ) {
        		szTempName = szPathName;
        	}
        	else if ( i == nID + 1 ) {
        		szNextPath = szPathName;
        	}
		}

        if ( nID == 0 ) {
        	m_strTmpPath = "/";
        } else {
        	m_strTmpPath = szTempName;
        }

        // Walks up nDepth − nID cached folders from the current one to find the tapped folder's
        // id.
        if ( m_nStorageType == 2 ) {
            WebFileManager webManager = WebFileManager.getInstance(this);
            String szTmpWebPath = m_strCurPath;
            String strPathFileID = m_strCurFileId;
            for ( int i = nID; i < nDepth; i++ ) {
                FileListItem webFolder = webManager.getWebFolder(m_nServiceType, m_strStorageId, szTmpWebPath, strPathFileID);
                if ( webFolder != null ) {
                    szTmpWebPath = webFolder.path;
                    strPathFileID = webFolder.parentFileId;
                }
            }
            m_strCurFileId = strPathFileID;
        }
        m_strCurPath = szNextPath;
        m_nCurDepth = nID + 1;
        m_nTmpDepth = nID;
        onUpdateList();
    }

    /**
     * ".." drops the saved scroll of the level being left. Above depth 0 it sets the pending depth
     * to one less and the pending path to the parent: "/" for an SD root or an empty parent, so
     * "/sdcard/Docs" gives "/sdcard". At depth 0 nothing is made pending, but the rebuild is still
     * posted. Other names add a level: SD root paths are used as given, and other names are
     * appended with "/", so "/" plus "A" gives "/A".
     */
    public void moveFolder(String szFolder )
    {
        if ( szFolder.compareTo("..") == 0 )
        {
            m_oMapItemIdx.remove(m_nCurDepth);
            m_oMapItemTop.remove(m_nCurDepth);

            if ( m_nCurDepth > 0 ) {
                m_nTmpDepth = m_nCurDepth - 1;
                if ( isSDCardPath(m_strCurPath) ) {
                    m_strTmpPath = "/";
                } else {
                    int nIndex = m_strCurPath.lastIndexOf('/');
                    if ( nIndex >= 0 ) {
                        m_strTmpPath = m_strCurPath.substring(0, nIndex);
                        if ( m_strTmpPath.length() == 0 )
                            m_strTmpPath = "/";
                    }
                }
            }
        }
        else
        {
            m_nTmpDepth = m_nCurDepth + 1;
            if ( isSDCardPath(szFolder) ) {
                m_strTmpPath = szFolder;
            } else {
                if(m_strCurPath.compareTo("/") == 0) {// 루트 경로일 때 // 가 붙지 않도록
                    m_strTmpPath = m_strCurPath + szFolder;
                }
                else {
                    m_strTmpPath = m_strCurPath + '/' +  szFolder;
                }
            }
        }
        onUpdateList();
        if ( m_bShowPath ) {
            onToastMessage(m_strTmpPath);
        }
    }

    /**
     * Returns null after onDestroy has dropped the adapter.
     */
    protected FileListItem getFileItem(int nPosition)
    {
        return  m_oFileAdapter == null ? null : (FileListItem) m_oFileAdapter.getItem(nPosition);
    }
    /**
     * Only local storage in external SD mode has SD roots; the match is exact on the root path.
     */
    public boolean isSDCardPath(String szPath) {
        if ( m_nStorageType == 1 && DeviceConfig.ExternalSD.useExternalSD() ) {
            if ( m_oSDCardList != null ) {
                for (int i = 0; i < m_oSDCardList.size(); i++) {
                    FileListItem root = m_oSDCardList.get(i);
                    if (szPath.equals(root.path)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Rebuilds the selection from scratch. Every row is marked or unmarked, except that mode 2
     * skips folders after position 0. Type 5 rows, storage titles and type 6 rows are marked but
     * not added to the selection. The title and buttons follow the new count.
     */
    protected void setAllSelected ( boolean bTrue ) {
        m_oSelectedList.clear();
        for ( int i = 0; i < m_oFileAdapter.getCount(); i++ ) {
            FileListItem item = (FileListItem) m_oFileAdapter.getItem(i);
            if ( item != null ) {
                if ( m_nSelectMode == 2 && item.isFolder && i != 0 )
                    continue;
                m_oFileAdapter.setSelect(i, bTrue);
                if ( bTrue ) {
                    if ( item.type != 5 ) {
                        FileListItem temp = item.cloneItem();
                        if ( !temp.isStorageTitle && temp.type != 6 ) {
                            m_oSelectedList.add(temp);
                        }
                    }
                }
            }
        }

        String strTitle;
        if ( m_oSelectedList.size() == 1 )
        {
            strTitle = String.format( getString(R.string.fm_msg_item_select_singular),m_oSelectedList.size() );
        }
        else
        {
            strTitle = String.format( getString(R.string.fm_msg_item_select_plural),m_oSelectedList.size() );
        }
        m_tvTitle.setText(strTitle);
        m_oFileAdapter.notifyDataSetChanged();
        setButtonState();
    }
    /**
     * Passed to the adapter by setSelectMode. A non-zero msg.what means selected, and arg1 is the
     * row position.
     */
    private class SelectHandler extends Handler
    {
        public SelectHandler(Context context) {
        }

        @Override
        public void handleMessage(Message msg) {
            if ( msg != null ) {
                boolean bSelect = msg.what == 0 ? false : true ;
                onListItemSelect ( msg.arg1, bSelect );
            }
        }
    };
    /**
     * Builds m_oFileList off the UI thread, then posts onPostUpdate.
     */
    private class FileUpdateThread extends Thread {

        public void startThread() {
            RuntimeConfig.getInstance().setBooleanPreference(FileBaseActivity.this, 18, true);
            super.start();
        }

        /**
         * For web storage with the network popup on and no stored consent, the popup is shown
         * instead of starting the thread. startThread stores consent and starts without this
         * check.
         */
        @Override
        public synchronized void start() {
            boolean bUseNetwork = RuntimeConfig.getInstance().getBooleanPreference(FileBaseActivity.this, 18, false);
            if(CMModelDefine.B.SHOW_USE_NETWORK_POPUP() && !bUseNetwork && m_nStorageType == 2) {
                FileManagerDialog oDialog = new FileManagerDialog(FileBaseActivity.this, null);
                oDialog.useNetworkDlg();
            }
            else {
                super.start();
            }
        }

        public void run()
        {
            CMLog.d(tag, "updatelist - updateThread - start - storageType : " + m_nStorageType);
            // The scroll listener is removed for the rebuild; updateScreen reattaches it when the
            // new list is non-empty.
            m_lvFileList.setOnScrollListener(null);
            m_oFileList = new ArrayList<FileListItem>();
            switch ( m_nStorageType )
            {
                case 0:
                    makeRootList();
                    break;
                case 1:
                    makeLocalFileList( m_strCurPath );
                    break;
                case 2:
                    makeWebFileList( m_strCurPath );
                    break;
            }

            // The tree follows the list when it is shown and the activity is still alive.
            if ( m_bShowFolderTree && !m_bDestroy )
                m_tvFileTree.onMoveFolder ( m_strCurPath );

            onPostUpdate();
        }
    };

    /**
     * Expanding a tree node opens that folder in the list unless it is already shown. Web nodes
     * also set the current file id.
     */
    private class OnFolderExpandStateChangedListener implements FolderTreeView.OnExpandStateChangedListener
    {
        @Override
        public void onShowFolderContents(FolderTreeView view, FolderTreeItem selectedItem, FolderTreeItem upperItem) {
            if ( !m_strCurPath.equals(selectedItem.getAbsolutePath()) ) {
                setCurPath(selectedItem.getAbsolutePath(), m_nStorageType == 1);
                if ( m_nStorageType == 2 ) {
                    FileListItem item = new FileListItem();
                    item.fileId = selectedItem.m_strFileId;
                    m_oSelectedItem = item;
                    m_strCurFileId = item.fileId;
                }
                onUpdateList();
            }
        }
    }

    /**
     * Tapping the node already shown, with the same path and id, only refreshes the tree.
     */
    private class OnFolderItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FolderTreeItem treeItem = m_oTreeAdapter.getItem(position);
            if ( m_strCurPath.equals(treeItem.getAbsolutePath()) && treeItem.m_strFileId.equals(m_strCurFileId) ) {
                m_oTreeAdapter.notifyDataSetChanged();
            } else {
                setCurPath(treeItem.getAbsolutePath(), m_nStorageType == 1);
                if ( m_nStorageType == 2 ) {
                    FileListItem item = new FileListItem();
                    item.fileId = treeItem.m_strFileId;
                    m_oSelectedItem = item;
                    m_strCurFileId = item.fileId;
                }
                onUpdateList();
            }
        }
    }

    /**
     * Loads child folder nodes on demand; null means there is nothing to add. For local storage, a
     * missing parent gives null, the root in external SD mode lists the SD roots, and otherwise
     * each visible subdirectory is added with a has-children flag. For web storage only cached
     * rows are used (bUseDB true), and has-children comes from probing each child's cached rows.
     * Loaded children are marked on the parent and added to the tree.
     */
    private class OnFolderLoadChildrenListener implements FolderTreeView.OnLoadChildrenListener
    {
        @Override
        public List<FolderTreeItem> onLoadChildren(FolderTreeView view, FolderTreeItem parentItem) {
            List<FolderTreeItem> treeList = null;
            String strPath = parentItem.getAbsolutePath();
            m_strTreeFileId = parentItem.m_strFileId;
            if ( m_nStorageType == 1 ) {
                File parentFile = new File(strPath);
                if ( !parentFile.exists() ) {
                    return null;
                }
                parentItem.m_nUpdateTime = parentFile.lastModified();

                // 외부 SDCard 사용 시 루트 아래에는 SDCard 목록을 보여준다
                if ( DeviceConfig.ExternalSD.useExternalSD() && strPath.equals(getRootPath(m_nStorageType)) ) {
                    if ( m_oSDCardList == null || m_oSDCardList.size() == 0 ) {
                        return null;
                    }
                    List<FolderTreeItem> sdCardTreeList = new ArrayList<FolderTreeItem>();
                    for ( int i = 0; i < m_oSDCardList.size(); i++ ) {
                        FileListItem sdCardItem = m_oSDCardList.get(i);
                        File sdCardFile = new File(sdCardItem.path);
                        FolderTreeItem treeItem = new FolderTreeItem();
                        treeItem.m_strPath = sdCardItem.path;
                        treeItem.m_strName = sdCardItem.name;
                        treeItem.m_nUpdateTime = sdCardFile.lastModified();
                        treeItem.m_bHasChildren = FileUtils.hasChildDirectory(sdCardFile, m_bShowHidden);
                        treeItem.setParent(parentItem);
                        treeItem.setSDCard(true);
                        treeItem.setSDIcon(sdCardItem.icon);
                        sdCardTreeList.add(treeItem);
                    }
                    parentItem.setLoaded(true);
                    m_tvFileTree.addList(sdCardTreeList);
                    return sdCardTreeList;
                }

                File[] files = parentFile.listFiles();
                if ( files == null ) {
                    return null;
                }
                treeList = new ArrayList<FolderTreeItem>();
                for ( File file : files ) {
                    if ( file != null && file.isDirectory() && (m_bShowHidden || !file.isHidden()) ) {
                        FolderTreeItem treeItem = new FolderTreeItem();
                        treeItem.m_strPath = file.getParent();
                        treeItem.m_strName = file.getName();
                        treeItem.m_nUpdateTime = file.lastModified();
                        treeItem.m_bHasChildren = FileUtils.hasChildDirectory(file, m_bShowHidden);
                        treeItem.setParent(parentItem);
                        treeList.add(treeItem);
                    }
                }
            }
            else if ( m_nStorageType == 2 ) {
                if ( strPath == null || strPath.length() == 0 ) {
                    strPath = "/";
                    m_strTreeFileId = "";
                }
                ArrayList<FileListItem> fileList = new ArrayList<FileListItem>();
                if ( !getWebFileList(strPath, fileList, true) ) {
                    return null;
                }
                treeList = new ArrayList<FolderTreeItem>();
                for ( int i = 0; i < fileList.size(); i++ ) {
                    FileListItem item = fileList.get(i);
                    if ( item.isFolder && !item.name.equals("..") ) {
                        FolderTreeItem treeItem = new FolderTreeItem();
                        treeItem.m_strPath = item.path;
                        treeItem.m_strName = item.name;
                        treeItem.m_nUpdateTime = item.updateTime;
                        treeItem.m_strFileId = item.fileId;
                        treeItem.m_strUserId = m_strStorageId;
                        treeItem.m_nServiceType = m_nServiceType;
                        // The tree id is moved to each child, so the probe below reads that
                        // child's cached rows.
                        if ( treeItem.getAbsolutePath().equals("/") ) {
                            m_strTreeFileId = "";
                        } else {
                            m_strTreeFileId = item.fileId;
                        }

                        // DB에 저장된 목록으로 하위 폴더 존재 여부 확인
                        boolean bHasChild = false;
                        ArrayList<FileListItem> childList = new ArrayList<FileListItem>();
                        if ( getWebFileList(treeItem.getAbsolutePath(), childList, true) ) {
                            for ( int j = 0; j < childList.size(); j++ ) {
                                FileListItem childItem = childList.get(j);
                                if ( !childItem.name.equals("..") && childItem.isFolder ) {
                                    bHasChild = true;
                                    break;
                                }
                            }
                        }
                        treeItem.m_bHasChildren = bHasChild;
                        treeItem.setParent(parentItem);
                        treeList.add(treeItem);
                    }
                }
            }
            if ( treeList != null ) {
                parentItem.setLoaded(true);
                m_tvFileTree.addList(treeList);
            }
            return treeList;
        }
    }

    /**
     * Watchdog thread. While m_nServiceLife is above 0, it subtracts one and sleeps MAX_TIMER ms.
     * At 0 it calls sendMessage(10, 11, 0, "") through AbstractThread and ends. An interrupt only
     * cuts the current sleep short, because the exception is caught and the loop continues.
     */
    protected class ServiceChecker extends AbstractThread
    {
        int MAX_TIMER = 0;
        boolean isRun = false;

        public ServiceChecker(int milsec, Handler handler)
        {
            super("SVC_CHECKER", handler);
            super.threadType = "SVC_CHECKER";
            this.MAX_TIMER = milsec;
            isRun = true;
        }

        public void onTerminate()
        {
            isRun = false;
            super.done();
        }

        public void run()
        {
            while ( isRun )
            {
                if ( m_nServiceLife > 0 )
                {
                    try
                    {
                        m_nServiceLife --;
                        sleep ( this.MAX_TIMER );
                    }
                    catch ( InterruptedException e )
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    CMLog.d(tag, "Service is Not Running " );
                    this.sendMessage( 10, 11, 0, "" );
                    break;
                }
            }
            this.onTerminate();
        }
    }

    /**
     * Converts a screen point to the file under it. The list's offset is the sum of getLeft and
     * getTop up its parents to the root view. Example: a list at (0, 150) sized 480x600 covers y
     * 150 to 749, and y 400 maps to 250 inside the list. Points outside the list, a busy screen,
     * and rows without an item give "".
     */
    protected String getFileByPosition(int x, int y)
    {
        if ( !isUpdatable() ) {
            return "";
        }

        // 화면 기준 파일 리스트 영역 계산
        int nLeft = 0;
        int nTop = 0;
        View view = m_lvFileList;
        View root = view.getRootView();
        for ( ; view != root; view = (View) view.getParent() ) {
            nLeft += view.getLeft();
            nTop += view.getTop();
        }
        int nRight = m_lvFileList.getWidth() + nLeft - 1;
        int nBottom = m_lvFileList.getHeight() + nTop - 1;

        if ( x < nLeft || x > nRight ) {
            return "";
        }
        if ( y < nTop || y > nBottom ) {
            return "";
        }

        int nPosition = m_lvFileList.pointToPosition(x - nLeft, y - nTop);
        FileListItem item = (FileListItem) m_oFileAdapter.getItem(nPosition);
        if ( item == null ) {
            return "";
        }
        // Full path is the folder plus "/" plus the full file name.
        return item.path + "/" + item.getFullFileName();
    }

    public IntentFilter getFindByPositionIntentFilter()
    {
        String strAction = CMModelDefine.S.RECV_INTENT_FIND_BY_POS();
        // An action of "0" means the feature is off.
        if ( strAction.compareTo("0") == 0 ) {
            return null;
        }
        return new IntentFilter(strAction);
    }

    /**
     * Coordinates default to -1, which lies outside the list and gives "". The lookup runs on a
     * new thread, and the reply goes out as a broadcast with the "filepath" extra. Any exception
     * is ignored, and then no reply is sent.
     */
    @Override
    public void isFindByPositionAction(Context context, Intent intent)
    {
        final int x = intent.getIntExtra("pos_x", -1);
        final int y = intent.getIntExtra("pos_y", -1);
        Thread thread = new Thread(null, new Runnable() {
            @Override
            public void run() {
                try {
                    String strFilePath = getFileByPosition(x, y);
                    Intent result = new Intent(CMModelDefine.S.SEND_INTENT_FIND_BY_POS());
                    result.putExtra("filepath", strFilePath);
                    sendBroadcast(result);
                } catch (Exception e) {
                }
            }
        });
        thread.start();
    }

    /**
     * Figure out the Service is alive.
     * @return true - Service is running, false - not
     */
    protected synchronized boolean isServiceAlive()
    {
        boolean retYn = false;
        ActivityManager am = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);

        // Each running service's class name is compared with the configured WSAction of the
        // current service.
        List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(Integer.MAX_VALUE);
        int loop = rs.size();

        int i=0;
        //Service Name Check
        for ( i=0; i < loop ; i++ ) {
            if ( WebStorageAPI.WSConfigDataList != null ) {
                if ( WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSAction.trim().equals(rs.get(i).service.getClassName().trim()) ) {
                    retYn = true;
                    break;
                }
            }
        }
        return retYn;
    }

    /**
     * Starts a checker when none exists; otherwise it only drops the reference.
     */
    protected void AddServiceChecker(int milsec, Handler handler) {
        if(serviceChecker == null)
        {
            serviceChecker = new ServiceChecker(milsec, handler);
            serviceChecker.start();
        }else
        {
            serviceChecker = null;
        }
    }

    /**
     * These helpers forward to the operation progress dialog and do nothing while none exists.
     */
    public void setProgressUnit(int unit)
    {
        if(m_oProgressDialog != null) {
            m_oProgressDialog.setProgressUnit(unit);
        }
    }

    public void incrementProgressing(int aIncProgLevel, String fileName)
    {
        if(m_oProgressDialog != null) {
            if(fileName != null && fileName.length() != 0) {
                m_oProgressDialog.setFileName(fileName);
            }
            m_oProgressDialog.incrementProgressBy(aIncProgLevel);
        }

    }

    public void setValueProgressing(int aIncProgLevel, String fileName)
    {
        if(m_oProgressDialog != null) {
            if(fileName != null && fileName.length() != 0) {
                m_oProgressDialog.setFileName(fileName);
            }
            m_oProgressDialog.setProgress(aIncProgLevel);
        }
    }

    public void setValueProgressingSub(int aSubProgLevel)
    {
        if(m_oProgressDialog != null) {
            m_oProgressDialog.setProgressSub(aSubProgLevel);
        }
    }

    /**
     * Spinner progress, created only while none exists. The Cancel button stops the web API, while
     * cancelling the dialog closes the service. Both paths alert the user, re-enable input,
     * interrupt the service checker, and delete a working directory when the title is the web-load
     * string. Any key re-enables input and is consumed. The keep-screen-on flag stays set until
     * stopProgressing.
     */
    public void startProgressing(int aTitleID)
    {
        if(m_oProgressDialog == null) {
        	m_strProgressDialogTitleID = aTitleID;
        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                m_oProgressDialog  = new FileManagerProgressDialog(this,CMModelDefine.I.DIALOG_THEME());
            }
            else {
            	m_oProgressDialog  = new FileManagerProgressDialog(this);
            }
            m_oProgressDialog.setMessage( getString(aTitleID));
            m_oProgressDialog.setCanceledOnTouchOutside(false);
            m_oProgressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER);
            m_oProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE,getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Utils.showAlert(FileBaseActivity.this, 0, R.string.fm_err_canceled_by_user);
                    setUpdateState(false);

                    WebStorageAPI webAPI = WebStorageAPI.getInstance();
                    webAPI.cancel();

                    if(serviceChecker != null)
                        serviceChecker.interrupt();
                    
                    if(m_strProgressDialogTitleID == R.string.fm_msg_progress_web_load){
                    	FileUtils.deleteDirectory(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH, false);
                    }
                }
            });

            m_oProgressDialog.setOnCancelListener ( new DialogInterface.OnCancelListener () {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Utils.showAlert(FileBaseActivity.this, 0, R.string.fm_err_canceled_by_user);
                    setUpdateState(false);

                    WebStorageAPI webAPI = WebStorageAPI.getInstance();
                    webAPI.closeService(FileBaseActivity.this, m_nServiceType, m_strStorageId);

                    if(serviceChecker != null)
                        serviceChecker.interrupt();
                    
                    if(m_strProgressDialogTitleID == R.string.fm_msg_progress_web_load){
                    	FileUtils.deleteDirectory(FileBaseActivity.this.getRootPath(1)+"//"+"."+"PolarisOffice", false);
                    }
                }
            });

            m_oProgressDialog.setOnKeyListener ( new DialogInterface.OnKeyListener () {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    setUpdateState(false);
                    return true;
                }
            });

            m_oProgressDialog.show();
            getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        }
    }

    /**
     * With a dialog already up, only the maximum changes; otherwise a horizontal bar is created.
     * Cancel goes to the web API for non-local ids and to the async controller for local ones.
     * Non-system keys re-enable input and are consumed.
     */
    public void startProgressing(int nId, int aMaxProgLevel, int aTitleID)
    {
        if(m_oProgressDialog != null) {
            m_oProgressDialog.setMax(aMaxProgLevel);
        }
        else {
            // Title 저장 및 Progress 생성
            m_strProgressDialogTitleID = aTitleID;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                m_oProgressDialog  = new FileManagerProgressDialog(this,CMModelDefine.I.DIALOG_THEME());
            }
            else {
            	m_oProgressDialog  = new FileManagerProgressDialog(this);
            }
            m_oProgressDialog.setCanceledOnTouchOutside(false);
            m_oProgressDialog.setTitle(aTitleID);
            m_oProgressDialog.setMax(aMaxProgLevel);
            m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            // Progress 에 대한 버튼, 취소 및 진행 상태 관련 처리
            m_oProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	
                	m_oCancelDialog = Utils.showAlert(FileBaseActivity.this, 0, R.string.fm_err_canceled_by_user);
                    if (m_oCancelDialog != null) {
                        m_oCancelDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                        m_oCancelDialog.setCancelable(true);
                    }
                	
                    setUpdateState(false);

                    if(isLocalOperation(nId) == false) {
                        WebStorageAPI webAPI = WebStorageAPI.getInstance();
                        webAPI.cancel();
                    }
                    else if(m_oAsyncController != null) {
                        m_oAsyncController.Cancel();
                    }
                }
            });

            m_oProgressDialog.setOnCancelListener ( new DialogInterface.OnCancelListener () {
                @Override
                public void onCancel(DialogInterface dialog) {
                	
                	m_oCancelDialog = Utils.showAlert(FileBaseActivity.this, 0, R.string.fm_err_canceled_by_user);
                    if (m_oCancelDialog != null) {
                        m_oCancelDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                        m_oCancelDialog.setCancelable(true);
                    }
                	
                    setUpdateState(false);

                    if(isLocalOperation(nId) == false) {
                        WebStorageAPI webAPI = WebStorageAPI.getInstance();
                        webAPI.cancel();
                    }
                    else if(m_oAsyncController != null) {
                        m_oAsyncController.Cancel();
                    }
                }
            });

            // Progress 진행 중 Key Event 처리
            m_oProgressDialog.setOnKeyListener ( new DialogInterface.OnKeyListener () {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    setUpdateState(false);
                    // 시스템 키는 그대로 전달
                    return Utils.isSystemKey(keyCode) == false;
                }
            });

            // Progress 생성 및 KeepScreen Flag ON
            m_oProgressDialog.show();
            getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        }
    }

    /**
     * Operation ids 0, 1 and 2 count as local.
     */
    private boolean isLocalOperation(int nId) {
        boolean bIsLocalOper = false;

        switch(nId) {
            case 0:
            case 1:
            case 2:
                bIsLocalOper = true;
                break;
            default:
                break;
        }

        return bIsLocalOper;
    }

    /**
     * 0 hides the sub progress bar; any other value shows it.
     */
    public void setSubProgressUse(int aUseSubLevel)
    {
        if(m_oProgressDialog != null) {
            boolean bGoneSubProgress = false;

            if(aUseSubLevel == 0) {
                bGoneSubProgress = true;
            }
            m_oProgressDialog.setGoneSubProgress(bGoneSubProgress);
        }
    }

    public void startSubProgressing(int aMaxSubProgLevel)
    {
        if(m_oProgressDialog != null) {
            m_oProgressDialog.setSubMax(aMaxSubProgLevel);
        }
    }

    /**
     * Input, keep-screen-on, the service checker and the cancel alert are reset on every call,
     * even with no dialog. A dialog is then dismissed and cleared, and internal mode 1 gets its
     * breadcrumb back in portrait or its tree in landscape. With no dialog, this last step is
     * skipped.
     */
    public void stopProgressing(boolean bFinish)
    {
        setUpdateState(false);
        if(serviceChecker != null) {
            serviceChecker.onTerminate();
        }

        getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        if(m_oCancelDialog != null) {
            m_oCancelDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            m_oCancelDialog.setCancelable(true);
        }

        if ( m_oProgressDialog == null ) {
            return;
        }

        if ( m_oProgressDialog != null ) {
            try {
                m_oProgressDialog.dismiss();
                m_oProgressDialog = null;
            } catch(Exception e) {

            }
        }

        if(m_nInternalMode == 1) {
            if ( m_nOrientation == Configuration.ORIENTATION_PORTRAIT ) {
                setShowSelectFolderPath(true);
            }
            else {
                setShowFolderTree(true);
            }
        }
    }

    /**
     * Maps the code through WSError or FileError and shows it as a toast.
     */
    public void onErrorMessage(int nError, boolean bWebError) {
        String strMsg;

        if(bWebError) {
            strMsg = WSError.getErrorMessage(this, nError);
        }
        else {
            strMsg = FileError.getErrorMessage(this, nError);
        }

        onToastMessage(strMsg);
    }
    @Override
    public void onClose() {
        m_oNaviFragment.stopDrag();
    }

    /**
     * Written by updateScreen on the UI thread and read by SyncThread and SyncHandle.
     */
    private int m_nSyncFolderPosition = -1;
    private boolean m_bShowSyncPath = true;

    public void setShowSyncPath(boolean bShow) { m_bShowSyncPath = bShow; }
    public boolean getShowSyncPath() { return  m_bShowSyncPath; }

    private SyncThread m_oSyncThread = null;
    private SyncHandle m_oSyncHandle = null;
    /**
     * Runs only when the sync path is shown. The handler is created on the calling thread, so
     * calling this from the UI thread makes SyncHandle update icons there.
     */
    public void startSyncThread() {
        if ( getShowSyncPath() ) {
            m_oSyncHandle = new SyncHandle();
            m_oSyncThread = new SyncThread();
            m_oSyncThread.start();
        }
    }
    
    /**
     * Returns the name of the SD root whose path equals strPath. Returns null when none matches,
     * or outside local external SD mode.
     */
    public String getSDCardName(String strPath) {
    	if ( m_nStorageType == 1 && DeviceConfig.ExternalSD.useExternalSD() ) {
    		if ( m_oSDCardList != null ) {
                for (int i = 0; i < m_oSDCardList.size(); i++) {
                    FileListItem root = m_oSDCardList.get(i);
                    if ( strPath.equals(root.path) ) {
                    	return root.name;
                    }
                }
            }
        }
    	return null;
    }
}
