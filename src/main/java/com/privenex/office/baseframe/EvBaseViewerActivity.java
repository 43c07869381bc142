package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.command.message.CommandMessageResponse;
import com.privenex.broadcast.command.message.PageMoveMessage;
import com.privenex.broadcast.command.message.ResolutionMessage;
import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvClipboardHelper;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.ExternalCallManager;
import com.privenex.polarisoffice5.common.PasswordActivity;
import com.privenex.polarisoffice5.common.QuickScrollView;
import com.privenex.polarisoffice5.common.dialog.ConfigurationChangeNotifier;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.panel.EditPanelMain;
import com.privenex.polarisoffice5.print.PrintActivity;

import java.io.File;

/**
 * Host of a document screen. The subclass sets the main layout and calls onCreate, which reads the
 * intent, takes the engine, registers the listeners, initialises the document view (the view opens
 * the document on its first surface change) and shows the open progress. Engine callbacks are
 * handed to the document view; action bar events start the sub-screens.
 */
public abstract class EvBaseViewerActivity extends BaseActivity implements EvListener.ViewerListener, EvGestureCallback
{
	/** Dialog ids (EvBaseE.PopupDialogEventType). */
	protected static final int DIALOG_OPEN_PROGRESS = 9;
	protected static final int DIALOG_SEARCH_PROGRESS = 10;

	public EvInterface mEvInterface = null;
	public EvBaseView mView = null;
	public MainActionBar mMainActionBar = null;
	public ConfigurationChangeNotifier mConfigurationChangeNotifier = null;
	public EvClipboardHelper mClipBoard = null;
	public DictionaryPanelMain m_DictionaryPanel = null;
	/** Thumbnails of the chart styles (the 24 of the chart style tab), painted by IGetChartThumbnail. */
	public Bitmap[] mThumbnailChart = new Bitmap[24];

	public String mstrOpenFilePath = null;
	/** The path the launcher decided for a new document, blank or from a template. */
	protected String mstrNewFilePath = null;
	public String mTempPath = null;
	public int mDocType = 0;
	public int mDocExtensionType = 0;
	protected int mOpenType = 0;
	public boolean bEncryptDoc = false;

	/** Cloud copy of the document (key_sync_* extras); service type -1 means a local file. */
	public String mSyncAbsolutePath = null;
	public String mSyncFileContentSrc = null;
	public String mSyncFileId = null;
	public String mSyncFilePath = null;
	public int mSyncFileServiceType = -1;
	public long mSyncFileSize = 0;
	public String mSyncFileStorageId = null;
	public String mSyncFileTargetId = null;
	public long mSyncFileUpdatTime = 0;

	/** Broadcast state (key_broadcast_mode / key_broadcast_master). */
	public boolean m_bBroadcastMode = false;
	protected boolean m_bBroadcastMaster = false;
	public boolean m_bBroadcastChange = false;
	public boolean m_bBroadcastMasterEnd = false;
	public boolean m_bBroadcastSave = false;

	/** Save state. */
	public boolean mbSaveing = false;
	public boolean mbIsSavedAs = false;
	public boolean mbSaveAndFinish = false;
	public boolean mbSendingEMail = false;
	public boolean mCheckOriginalKeep = false;
	public boolean mRequestThumbnailOnSave = false;
	public String mstrRequestThumbnailPath = null;
	private String mSendFilePath = null;

	/** Kind of the dialog that fillMsg messages refer to. */
	public int dialogId = 0;

	public View mFindBar = null;
	private EditText mFindEdit = null;
	private boolean mbMatchCase = false;
	private boolean mbMatchWord = false;

	private QuickScrollView mQuickScroll = null;
	private boolean mbScroll = true;
	private Rect mMotionEventRect = new Rect();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mConfigurationChangeNotifier = new ConfigurationChangeNotifier();

		Intent intent = getIntent();
		mOpenType = intent.getIntExtra("INTCMD", 0);
		mstrOpenFilePath = intent.getStringExtra("key_filename");
		mstrNewFilePath = intent.getStringExtra("key_new_file");
		m_bBroadcastMode = intent.getBooleanExtra("key_broadcast_mode", false);
		m_bBroadcastMaster = intent.getBooleanExtra("key_broadcast_master", false);
		mSyncFilePath = intent.getStringExtra("key_sync_file_path");
		if (mSyncFilePath != null) {
			// The cloud extras are read only when key_sync_file_path is present; otherwise the
			// service type stays -1, meaning a local file.
			mSyncFileServiceType = intent.getIntExtra("key_sync_service_type", -1);
			mSyncFileStorageId = intent.getStringExtra("key_sync_storage_id");
			mSyncAbsolutePath = intent.getStringExtra("key_sync_current_file");
			mSyncFileUpdatTime = intent.getLongExtra("key_sync_updatetime", 0);
			mSyncFileTargetId = intent.getStringExtra("key_sync_target_id");
			mSyncFileId = intent.getStringExtra("key_sync_file_id");
		}

		// The launcher creates the engine; a screen started on its own creates it here.
		mEvInterface = EvInterface.getInterface(getApplicationInfo().dataDir);
		mDocExtensionType = mEvInterface.getDocFileExtentionType(mstrOpenFilePath);
		mDocType = getDocTypeOfExtension(mDocExtensionType);

		// The temp directory is chosen in order: the custom path, then "polarisTemp", then the
		// default temp path, then the SD root.
		if (CMModelDefine.CUSTOM_TEMP_PATH.length() > 0)
			mTempPath = FileUtils.makeDirectory(CMModelDefine.CUSTOM_TEMP_PATH, true, this);
		// Each fallback runs only while mTempPath is still null. When the custom path is empty the
		// first step is skipped and mTempPath is still null here.
		if (mTempPath == null)
			mTempPath = FileUtils.makeDirectory("polarisTemp", false, this);
		if (mTempPath == null)
			mTempPath = FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.TEMP_PATH, true, this);
		if (mTempPath == null)
			mTempPath = CMDefine.OfficeDefaultPath.SDROOT_PATH;
		// The trailing delimiter lets a file name be appended directly, as in the mail copy path
		// mTempPath + file name.
		mTempPath = FileUtils.addPathDelemeter(mTempPath);

		setEvListener();

		// The clipboard helper is created only once, even if onCreate runs again on the same
		// instance.
		if (mClipBoard == null)
			mClipBoard = new EvClipboardHelper(this);

		mMainActionBar = (MainActionBar)findViewById(R.id.main_actionbar_layout);
		mMainActionBar.setTitle(FileUtils.getFileName(mstrOpenFilePath));
		mMainActionBar.mPanelEditMain = new EditPanelMain(this);

		mView = (EvBaseView)findViewById(R.id.EvBaseView);
		// The engine is initialised by the document view on its first surface change, but only
		// when asked to; a running engine (another document open) is not initialised again.
		if (!mEvInterface.isInit())
			mView.setIsinit(false);

		int nEditModeType = 0;
		if (this instanceof EvBaseEditorActivity) {
			// A viewer passes 0. An editor passes its document type, except extension 37, which
			// passes 37 instead of type 1. Extension 3 passes 6, the same as its document type.
			if (mDocExtensionType == 37 || mDocExtensionType == 3)
				nEditModeType = (mDocExtensionType == 37) ? 37 : 6;
			else
				nEditModeType = mDocType;
		}
		mView.setInit(this, nEditModeType, mstrOpenFilePath, mDocExtensionType, mOpenType, intent.getIntExtra("key_ppt_template", 0), mTempPath, null);

		mQuickScroll = new QuickScrollView(this);

		// The open progress stays until message 44, a load failure or onDestroy closes it.
		showDialog(DIALOG_OPEN_PROGRESS);
	}

	/**
	 * Engine document type of an extension code: 1 word, 2 sheet, 3 slides, 5 PDF, 6 HWP, 12 text.
	 */
	private static int getDocTypeOfExtension(int nDocExtType)
	{
		switch (nDocExtType) {
			case 2: case 18: case 37:
				return 1;
			case 5: case 20: case 38:
				return 2;
			case 1: case 19: case 39: case 40:
				return 3;
			case 6:
				return 5;
			case 3:
				return 6;
			case 12:
				return 12;
			// Unknown extension codes give type 0.
			default:
				return 0;
		}
	}

	@Override
	protected void onDestroy()
	{
		closeDialog(DIALOG_OPEN_PROGRESS);

		if (mQuickScroll != null) {
			mQuickScroll.QuickScrollFinalize();
			mQuickScroll = null;
		}

		if (mEvInterface != null) {
			mEvInterface.IClose();
			mEvInterface.DeleteOpenedFileList(mstrOpenFilePath);
		}

		if (mView != null)
			mView.destory();

		if (m_DictionaryPanel != null)
			m_DictionaryPanel.stopDictionaryService();

		// The broadcast session is ended while the activity is still alive, before
		// super.onDestroy.
		endBroadcastSession();

		super.onDestroy();
	}

	/**
	 * Dismisses a dialog shown with showDialog (if it was) and forgets it.
	 */
	protected void closeDialog(int id)
	{
		try {
			// dismissDialog throws IllegalArgumentException for an id never shown with showDialog;
			// that case is ignored.
			dismissDialog(id);
		} catch (IllegalArgumentException e) {
			// never shown
		}
		// removeDialog drops the cached dialog, so the next showDialog builds it again through
		// onCreateDialog, for example with the current file name in the open progress.
		removeDialog(id);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id) {
			case DIALOG_OPEN_PROGRESS:
				return DlgFactory.getInstance().createOpenProgressDlg(this, FileUtils.getFileName(mstrOpenFilePath));
			case DIALOG_SEARCH_PROGRESS:
				return DlgFactory.getInstance().createSearchProgressDlg(this);
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (mConfigurationChangeNotifier != null)
			mConfigurationChangeNotifier.notifyObserver(newConfig);
	}

	@Override
	public void onLocaleChange(int nLocale)
	{
		if (mFindEdit != null)
			mFindEdit.setHint(R.string.cm_action_bar_find);
		if (mMainActionBar != null && mMainActionBar.mPanelEditMain != null)
			mMainActionBar.mPanelEditMain.onLocaleChanged();
		if (m_DictionaryPanel != null)
			m_DictionaryPanel.onLocaleChange();
	}

	/**
	 * Back closes the find bar first, then the edit panel, then leaves the document.
	 */
	@Override
	public void onBackPressed()
	{
		if (FindBarClose()) {
			// The find bar hid the action bar when it opened, so closing it shows the action bar
			// again.
			mMainActionBar.show();
			return;
		}
		if (mMainActionBar != null && mMainActionBar.hidePanel())
			return;
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request 30: the password of a protected document; "exit" gives up the document.
		if (requestCode == 30) {
			if (resultCode == RESULT_OK && data != null) {
				String pass = data.getStringExtra("key_new_file");
				// The password comes back in the key_new_file extra. A cancelled screen, missing
				// data, a null password or "exit" all close the document.
				if (pass == null || pass.equals("exit"))
					finish();
				else
					mEvInterface.IOpenEx(mstrOpenFilePath, pass, mTempPath);
			} else {
				finish();
			}
		}
	}

	//*****************************************************************
	//* Engine listener
	//*****************************************************************
	public void setEvListener()
	{
		if (mEvInterface != null)
			mEvInterface.ISetListener(this, null, null, null, null, null);
	}

	public void OnLoadComplete(int bBookmarkExsit)
	{
	}

	/**
	 * The whole document is loaded: the view passes it on as message 44, which closes the open
	 * progress.
	 */
	public void OnTotalLoadComplete()
	{
		if (mView != null)
			mView.OnLoadComplete();
		// startBroadcastOnLoad starts the room only once per screen, even if the load completes
		// again.
		startBroadcastOnLoad();
	}

	/**
	 * -5 asks for the password of a protected document and -22 asks again after a wrong one. Any
	 * other failure shows the open error and closes the screen.
	 */
	public void OnLoadFail(int nError)
	{
		closeDialog(DIALOG_OPEN_PROGRESS);

		// bEncryptDoc is set before the password is asked for, and stays set after a wrong
		// password.
		if (nError == -5 || nError == -22) {
			bEncryptDoc = true;
			Intent intent = new Intent(this, PasswordActivity.class);
			// REFAIL tells the password screen that the previous password was wrong.
			intent.putExtra("REFAIL", nError == -22);
			startActivityForResult(intent, 30);
			return;
		}

		Toast.makeText(this, R.string.dm_file_open_err, Toast.LENGTH_SHORT).show();
		finish();
	}

	public Bitmap GetBitmap(int width, int height)
	{
		return (mView != null) ? mView.getBitmap(width, height) : null;
	}

	public Bitmap GetPrintBitmap(int width, int height)
	{
		return (mView != null) ? mView.getPrintBitmap(width, height) : null;
	}

	/**
	 * The call id tells the view which overlay (page number or zoom) the new frame calls for.
	 */
	public void OnDrawBitmap(int nCallId, int bShowAutomap)
	{
		if (mView == null)
			return;
		// mCallBackID is set before the draw so the draw picks the overlay of this frame.
		mView.mCallBackID = nCallId;
		mView.drawAllContents();
	}

	public void OnBFinalDrawBitmap(int nReserved)
	{
		if (mView != null)
			mView.drawAllContents();
	}

	/**
	 * In scroll mode the quick scroll thumb follows the page moves.
	 */
	public void OnPageMove(int nCurrentPage, int nTotalPage, int nErrorCode)
	{
		// The thumb is sized to the document view's height.
		if (mbScroll && mQuickScroll != null && mView != null)
			mQuickScroll.show(mView.getHeight());
		// The page goes to the broadcast in every layout; only the thumb depends on scroll mode.
		onBroadcastPageMove(nCurrentPage);
	}

	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY pointArray)
	{
		if (mView != null)
			mView.OnObjectPoints(pointArray);
	}

	/**
	 * Result of a search started from the find bar: type 0 when a match is shown, otherwise no
	 * (further) match was found.
	 */
	public void OnSearchMode(int type, int curview, int nFound, int direct)
	{
		closeDialog(DIALOG_SEARCH_PROGRESS);
		// The search progress is closed whatever the result.
		if (type != 0)
			Toast.makeText(this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT).show();
	}

	public void OnEditCopyCut(int caller, int nType, String text, String data, int nMode)
	{
		if (mClipBoard != null)
			mClipBoard.OnEditCopyCut(mEvInterface, caller, nType, text, data);
	}

	public void OnTerminate()
	{
		finish();
	}

	public void OnCloseDoc() {}
	public void OnProgress(int nState, int nCurrent) {}
	public void OnProgressStart(int nCurrent) {}
	public String OnGetResID(int nID) { return ""; }
	public void OnPrintMode(String sFilePath) {}
	public void OnPrintedCount(int nCurrentCount) {}
	public void OnPrintCompleted(int nCompletedCount) {}
	public void OnDrawThumbnailBitmap(int nIndex) {}
	public void OnDrawGetPageThumbnail(int nIndex) {}
	public void OnDrawGetChartThumbnail(int nIndex) {}
	public Bitmap GetThumbnailBitmap(int nIndex, int nWidth, int nHeight) { return null; }
	public Bitmap GetChartThumbnailBitmap(int nIndex, int width, int height)
	{
		// nIndex must lie in 0..23, the size of mThumbnailChart. Each call replaces the bitmap
		// kept at that index. RGB_565 takes 2 bytes a pixel, so 100 x 80 uses 16,000 bytes.
		mThumbnailChart[nIndex] = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		return mThumbnailChart[nIndex];
	}
	public Bitmap GetPageThumbnailBitmap(int nIndex, int nWidth, int nHeight) { return null; }
	public void OnTextToSpeachString(String str) {}

	//*****************************************************************
	//* Gesture messages
	//*****************************************************************
	/**
	 * Message 2 redraws the fading scroll bar (sent from the page-info timer thread), 6 opens a
	 * hyperlink (item is the link) and 44 closes the open progress once the document is loaded.
	 */
	public int ActivityMsgProc(int msg, int nParam1, int nParam2, int nParam3, int nParam4, Object item)
	{
		switch (msg) {
			case 2:
				// Message 2 arrives on the timer thread, so the drawing is posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mView != null)
							mView.drawAllContents();
					}
				});
				break;

			case 6:
				if (item instanceof String)
					ExternalCallManager.runHyperlink(this, (String)item);
				break;

			case 44:
				closeDialog(DIALOG_OPEN_PROGRESS);
				break;

			default:
				// 0 tells the caller the message was not handled; handled messages return 1.
				return 0;
		}
		return 1;
	}

	/**
	 * Message for messageHandler: nArg1 and nArg2 go to arg1/arg2, obj to obj, nArg3 to the data
	 * bundle ("arg3").
	 */
	public Message fillMsg(int nMsg, int nArg1, int nArg2, Object obj, int nArg3)
	{
		Message msg = messageHandler.obtainMessage(nMsg, nArg1, nArg2, obj);
		Bundle bundle = new Bundle();
		// A Message holds only two int arguments, so the third travels in the data bundle.
		bundle.putInt("arg3", nArg3);
		msg.setData(bundle);
		return msg;
	}

	/**
	 * Message 3 closes the dialog whose id is arg2; message 888 looks up obj (the selected text)
	 * in the dictionary panel.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 3:
					// arg2 is the nArg2 of fillMsg, the dialog id.
					DlgFactory.getInstance().dismisProgress(EvBaseViewerActivity.this, msg.arg2);
					break;

				case 888:
					if (m_DictionaryPanel != null && msg.obj != null) {
						m_DictionaryPanel.setSearchKeyword(msg.obj.toString());
						m_DictionaryPanel.showPanel();
					}
					break;
			}
		}
	};

	//*****************************************************************
	//* Action bar
	//*****************************************************************
	/**
	 * Action bar events (EvBaseE.EV_ACTIONBAR_EVENT) handled for every document screen: 4 find,
	 * 5 zoom, 81 print and 147 go to page.
	 */
	public void OnActionBarEvent(int eEventType)
	{
		switch (eEventType) {
			case 4:
				InitFindBar();
				FindBarShow(true);
				mMainActionBar.hide();
				break;

			case 5:
				onZoomDialog();
				break;

			case 81:
			{
				Intent printIntent = new Intent(this, PrintActivity.class);
				printIntent.putExtra("key_filename", mstrOpenFilePath);
				startActivityForResult(printIntent, 15);
			}
			break;

			case 147:
				onGotoPageDialog();
				break;

			default:
				break;
		}
	}

	/** Zoom levels in percent offered by the zoom dialog. */
	private static final int[] ZOOM_LEVELS = { 25, 50, 75, 100, 125, 150, 200, 300, 400 };

	/**
	 * Lets the user pick a zoom level or fit to width; the engine zoom unit is 1/100 percent.
	 */
	private void onZoomDialog()
	{
		final String[] items = new String[ZOOM_LEVELS.length + 1];
		for (int i = 0; i < ZOOM_LEVELS.length; i++)
			items[i] = ZOOM_LEVELS[i] + "%";
		items[ZOOM_LEVELS.length] = getString(R.string.dm_fittowidth);

		new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
			.setTitle(R.string.dm_zoom)
			.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					EV.CONFIG_INFO info = mEvInterface.IGetConfig();
					// The engine zoom unit is 1/100 percent: 150% becomes 15000. The last item
					// (which == 9) takes the engine's fit-to-width value. No zoom is set when the
					// value matches the current one.
					int nZoom = (which < ZOOM_LEVELS.length) ? ZOOM_LEVELS[which] * 100 : info.nFitToWidthZoomValue;
					if (nZoom != info.nZoomRatio)
						mEvInterface.ISetZoom(0, nZoom, 0, 0, 0, 0, 0, 0, 0, 0, 0);
				}
			})
			.show();
	}

	/**
	 * Asks for a page number between 1 and the page count and moves there.
	 */
	private void onGotoPageDialog()
	{
		final EV.CONFIG_INFO info = mEvInterface.IGetConfig();
		final EditText edit = new EditText(this);
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		edit.setHint("1 - " + info.nTotalPages);

		new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
			.setTitle(R.string.dm_page_page)
			.setView(edit)
			.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					int nPage;
					try {
						// Empty or non-numeric input closes the dialog without a move.
						nPage = Integer.parseInt(edit.getText().toString().trim());
					} catch (NumberFormatException e) {
						return;
					}
					// With a page number given the engine goes to that page whatever the move type.
					if (nPage >= 1 && nPage <= info.nTotalPages && nPage != info.nCurPage)
						mEvInterface.IMovePage(6, nPage);
				}
			})
			.setNegativeButton(R.string.cm_btn_cancel, null)
			.show();
	}

	//*****************************************************************
	//* Find bar
	//*****************************************************************
	/**
	 * Builds the find bar (layout findbar) once, in the llFind area of the main layout.
	 */
	public void InitFindBar()
	{
		if (mFindBar != null)
			return;

		// With a non-null root, inflate attaches the layout to llFind and returns llFind itself,
		// so mFindBar is that container and showing or hiding it shows or hides the whole llFind
		// area.
		mFindBar = getLayoutInflater().inflate(R.layout.findbar, (ViewGroup)findViewById(R.id.llFind));
		mFindEdit = (EditText)mFindBar.findViewById(R.id.find_edit);
		mFindEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onFind(false);
					return true;
				}
				return false;
			}
		});

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.find_next_button)
					onFind(false);
				else if (id == R.id.find_prev_button)
					onFind(true);
				else if (id == R.id.find_match_button)
					onFindOptions(v);
			}
		};
		mFindBar.findViewById(R.id.find_next_button).setOnClickListener(listener);
		mFindBar.findViewById(R.id.find_prev_button).setOnClickListener(listener);
		mFindBar.findViewById(R.id.find_match_button).setOnClickListener(listener);
		mFindBar.setVisibility(View.GONE);
	}

	/**
	 * Shows or hides the find bar; while it shows, the document view is in find mode.
	 */
	public void FindBarShow(boolean bShow)
	{
		if (mFindBar == null)
			return;

		if (bShow) {
			mFindBar.setVisibility(View.VISIBLE);
			// Action mode 1 puts the view in find mode; 0 returns it to the normal mode.
			mView.setActionMode(1);
			mFindEdit.requestFocus();
			EvUtil.showIme(mFindEdit);
		} else {
			// The keyboard is hidden with the edit's window token before the bar is hidden.
			EvUtil.hideIme(this, mFindEdit.getWindowToken());
			mFindBar.setVisibility(View.GONE);
			mView.setActionMode(0);
			mView.requestFocus();
		}
	}

	/**
	 * Closes the find bar; true when it was open.
	 */
	public boolean FindBarClose()
	{
		if (mFindBar == null || mFindBar.getVisibility() != View.VISIBLE)
			return false;
		FindBarShow(false);
		return true;
	}

	/**
	 * The search progress was cancelled (the engine search is already stopped).
	 */
	public void CancelFind()
	{
		closeDialog(DIALOG_SEARCH_PROGRESS);
	}

	/**
	 * Searches the find bar text forward or, with bPrev, backward.
	 */
	private void onFind(boolean bPrev)
	{
		String strFind = mFindEdit.getText().toString();
		// Empty text starts nothing, so no progress dialog is left open.
		if (strFind.length() == 0)
			return;

		EvUtil.hideIme(this, mFindEdit.getWindowToken());
		// The progress is closed by OnSearchMode or by CancelFind.
		showDialog(DIALOG_SEARCH_PROGRESS);
		// The flags go as whole word, match case, then backward.
		mEvInterface.ISearchStart(strFind, mbMatchWord ? 1 : 0, mbMatchCase ? 1 : 0, bPrev ? 1 : 0, 0);
	}

	/**
	 * Match case and whole word options of the find bar.
	 */
	private void onFindOptions(View anchor)
	{
		PopupMenu popup = new PopupMenu(this, anchor);
		Menu menu = popup.getMenu();
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.dm_searchdlg_matchcase).setCheckable(true).setChecked(mbMatchCase);
		menu.add(Menu.NONE, 2, Menu.NONE, R.string.dm_searchdlg_wholeword).setCheckable(true).setChecked(mbMatchWord);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Item 1 toggles match case and any other item toggles whole word. The change
				// applies from the next search.
				if (item.getItemId() == 1)
					mbMatchCase = !mbMatchCase;
				else
					mbMatchWord = !mbMatchWord;
				return true;
			}
		});
		popup.show();
	}

	/**
	 * The search menu of the selection (more menu): web search, Wikipedia (not in China) and,
	 * once the dictionary is loaded, the dictionary.
	 */
	public void OnSearchMenu()
	{
		final java.util.ArrayList<String> items = new java.util.ArrayList<String>();
		items.add(getString(R.string.dm_google));
		if (!CMModelDefine.isChina())
			items.add(getString(R.string.dm_wikipedia));
		if (CMModelDefine.Cylazo.USE_DICTIONARY_SEARCH(this) && CMModelDefine.Cylazo.isLoadComplete())
			items.add(getString(R.string.cm_dictionary_title));

		new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
			.setTitle(R.string.popup_str_search)
			.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The choice is matched by its label, not by position, because the Wikipedia
					// entry is left out in China and the dictionary entry appears only once it is
					// loaded, which shifts the later positions.
					String item = items.get(which);
					if (item.equals(getString(R.string.dm_google)))
						runGoogleSearch();
					else if (item.equals(getString(R.string.dm_wikipedia)))
						runWikipediaSearch();
					else
						runDictionarySearch();
				}
			})
			.show();
	}

	/** Searches the web for the selected text (the PDF viewer copies it first). */
	public void runGoogleSearch()
	{
		ExternalCallManager.runGoogleSearch(this);
	}

	public void runWikipediaSearch()
	{
		ExternalCallManager.runWikipediaSearch(this);
	}

	public void runDictionarySearch()
	{
		sendDictionaryMessage();
	}

	//*****************************************************************
	//* State
	//*****************************************************************
	public EvBaseView getScreenView()
	{
		return mView;
	}

	public EvBaseView getmView()
	{
		return mView;
	}

	public MainActionBar getMainActionBar()
	{
		return mMainActionBar;
	}

	public QuickScrollView getQuickScroll()
	{
		return mQuickScroll;
	}

	public EvClipboardHelper getClipboardhelper()
	{
		return mClipBoard;
	}

	public int getDocType()
	{
		return mDocType;
	}

	public int getDocExtensionType()
	{
		return mDocExtensionType;
	}

	public boolean getIsEncryptDoc()
	{
		return bEncryptDoc;
	}

	/**
	 * True unless an editor's action bar is in edit mode.
	 */
	public boolean IsViewerMode()
	{
		// With no action bar the screen counts as a viewer.
		return mMainActionBar == null || !mMainActionBar.isEditMode();
	}

	public boolean getReflowText()
	{
		return false;
	}

	/**
	 * Scroll (continuous) layout; the quick scroll thumb is used only there.
	 */
	public void isScroll(boolean bScroll)
	{
		mbScroll = bScroll;
		if (!bScroll && mQuickScroll != null)
			mQuickScroll.hide();
	}

	/**
	 * Asks the engine to lay the text out again for the current reflow state.
	 */
	public void onReflow()
	{
		// getReflowText is false here, so the base screen always asks for print mode.
		if (getReflowText())
			mEvInterface.ISetWebMode();
		else
			mEvInterface.ISetPrintMode();
	}

	public Rect getMotionEventRect()
	{
		return mMotionEventRect;
	}

	public void setMotionEventRect(Rect rect)
	{
		// The values are copied into the kept Rect. getMotionEventRect always returns the same
		// instance, and the caller's rect is not kept.
		mMotionEventRect.set(rect);
	}

	/** Number of objects in a multiple selection; none in a viewer. */
	public int getMulticount()
	{
		return 0;
	}

	/**
	 * The root of the main layout (MainLinearLayout) tells from its height whether the soft
	 * keyboard covers part of the screen.
	 */
	public boolean isKeaboardShown()
	{
		View root = findViewById(R.id.root_view);
		// A root that is not a MainLinearLayout counts as no keyboard.
		return (root instanceof MainLinearLayout) && ((MainLinearLayout)root).isKeaboardShown();
	}

	public void ShowIme()
	{
		if (mView != null)
			EvUtil.showIme(mView);
	}

	public void setFocus()
	{
		if (mView != null)
			mView.requestFocus();
	}

	public void dismissPopupWindow()
	{
		if (mView != null && mView.mGestureProc != null && mView.mGestureProc.mPopupMenu != null
				&& mView.mGestureProc.mPopupMenu.isShowing())
			mView.mGestureProc.mPopupMenu.dismissAll();
	}

	public void lockScreenOrientation()
	{
		// The orientation is locked to the current one; unlockScreenOrientation lets the system
		// choose again.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void unlockScreenOrientation()
	{
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	//*****************************************************************
	//* Editor members that a viewer answers with "none"
	//*****************************************************************
	public boolean IsEditInTextboxMode() { return false; }
	public boolean isInsertFreeformShapeReady() { return false; }
	public boolean isShowMemo() { return false; }
	public void HideMemo() {}
	public void SheetInputTextboxText() {}
	public void SheetTextboxHide() {}
	public void showSpellPopup(Rect rect, String strWord, String[] strSuggestions) {}
	public void onChangeFreeDrawMode(int nMode) {}
	public void OnEndFreeDraw() {}

	//*****************************************************************
	//* Save, mail, thumbnail
	//*****************************************************************
	/**
	 * A save started to close the screen finishes it once done.
	 */
	public void onAfterSaved()
	{
		if (mbSaveAndFinish)
			finish();
	}

	/**
	 * Sends the document by mail. A modified document is saved to the temp folder first and the
	 * mail is sent when that save reports back (mbSendingEMail); false while that save runs.
	 */
	public boolean onSendEMail(boolean bSaveFirst, int nContentType)
	{
		// A PDF reports changes through IPDFUpdated; other documents use IDocumentModified_Editor.
		boolean bModified = (mDocType == 5) ? mEvInterface.IPDFUpdated() : mEvInterface.IDocumentModified_Editor();

		// The first call on a modified document (or with bSaveFirst) only starts a save to the
		// temp folder and returns false. The call made when that save reports back finds
		// mbSendingEMail set and sends the temp copy instead of the original.
		if (!mbSendingEMail && (bSaveFirst || bModified)) {
			mbSendingEMail = true;
			mSendFilePath = mTempPath + FileUtils.getFileName(mstrOpenFilePath);
			mEvInterface.ISaveDocument(mSendFilePath);
			return false;
		}

		String strPath = mbSendingEMail ? mSendFilePath : mstrOpenFilePath;
		// The flag is cleared before the chooser opens, so the next call checks for modifications
		// again.
		mbSendingEMail = false;

		// With no dot in the path, lastIndexOf gives -1 and the whole path is taken as the
		// extension. For "/x/report.docx" the extension is "docx"; an unknown extension falls back
		// to application/octet-stream.
		String strExt = strPath.substring(strPath.lastIndexOf('.') + 1);
		Intent intent = new Intent(Intent.ACTION_SEND);
		String strMime = FileUtils.getMimeTypeFromExtension(strExt);
		intent.setType(strMime != null ? strMime : "application/octet-stream");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(strPath)));
		startActivity(Intent.createChooser(intent, getString(R.string.dm_send_email)));
		return true;
	}

	public void onSendEMailEnd()
	{
		mbSendingEMail = false;
	}

	/**
	 * Writes the first page as the thumbnail of the saved file (mstrRequestThumbnailPath).
	 */
	public void getPageThumbnail()
	{
		String strDir = FileUtils.makeThumbnailDir(this, mEvInterface.getJNIInterfaceHandleValue());
		if (strDir != null && mstrRequestThumbnailPath != null)
			mEvInterface.IGetPageThumbnail(0, 1, 160, 160, strDir + FileUtils.getFileName(mstrRequestThumbnailPath) + ".png");
		// The request is cleared even when no thumbnail could be written.
		mRequestThumbnailOnSave = false;
	}

	public void onHelp() {}

	//*****************************************************************
	//* Broadcast
	//*****************************************************************
	/** Page the master showed last: sent by the master, followed by a slave. */
	private int mBroadcastPage = 0;
	private boolean mbBroadcastStarted = false;
	private AlertDialog mBroadcastConnectDialog = null;

	public boolean isBroadcastMaster()
	{
		return m_bBroadcastMode && m_bBroadcastMaster;
	}

	public boolean isBroadcastSlave()
	{
		return m_bBroadcastMode && !m_bBroadcastMaster;
	}

	/**
	 * The document of a room is loaded. The master serves this file (and, when the room uses
	 * Bluetooth, listens for attendees and asks to be discoverable); a slave starts following the master's commands and
	 * may save only where the room allows it.
	 */
	protected void onStartBroadcast()
	{
		// The mode is set here as well, for a room started after the document was opened.
		m_bBroadcastMode = true;
		if (m_bBroadcastMaster) {
			BCConfig.setFilePath(mstrOpenFilePath);
			if (BroadcastInfo.getInstance().useBluetooth()) {
				BluetoothManager.startListen(this);
				if (!BluetoothManager.isDiscoverable())
					BluetoothManager.setDiscoverableBluetooth(this, 300);
			}
		} else {
			// A slave may save only when the room allows it.
			m_bBroadcastSave = BroadcastInfo.getInstance().allowSave();
			// The handler is set before the client resumes, so message 100 for commands already
			// queued has somewhere to go.
			ClientCommandManager.getInstance().setBroadcastHandler(mBroadcastHandler);
			ClientCommandManager.getInstance().resumeClient();
		}
	}

	/**
	 * Leaves the room and goes on with the document alone.
	 */
	protected void onEndBroadcast()
	{
		endBroadcastSession();
		// The mode is cleared after the session ends, so the endBroadcastSession call in onDestroy
		// finds neither master nor slave and does not end the session a second time.
		m_bBroadcastMode = false;
	}

	/**
	 * The master closes the room (its attendees are told); a slave disconnects, unless the master
	 * only changed the document, which the broadcast screen fetches next.
	 */
	private void endBroadcastSession()
	{
		if (isBroadcastMaster()) {
			// The master also tears down the Bluetooth receiver of the application.
			ServerCommandManager.getInstance().endServer();
			((MyApplication)getApplication()).destoryBluetoothReceiver();
		} else if (isBroadcastSlave() && !m_bBroadcastChange) {
			ClientCommandManager.getInstance().endClient();
		}
	}

	private void startBroadcastOnLoad()
	{
		if (m_bBroadcastMode && !mbBroadcastStarted) {
			mbBroadcastStarted = true;
			onStartBroadcast();
		}
	}

	private void onBroadcastPageMove(int nPage)
	{
		// mBroadcastPage starts at 0 and pages start at 1, so the first page reported is always
		// sent; after that only real changes are sent.
		if (isBroadcastMaster() && nPage != mBroadcastPage) {
			mBroadcastPage = nPage;
			ServerCommandManager.getInstance().sendPageMove(nPage);
		}
	}

	/** A slave follows the master's page after a resolution change. */
	public void setLastPosition()
	{
		// mBroadcastPage 0 means no page has come from the master yet. The move is skipped when
		// the slave already shows that page.
		if (isBroadcastSlave() && mBroadcastPage > 0 && mEvInterface.IGetConfig().nCurPage != mBroadcastPage)
			mEvInterface.IMovePage(6, mBroadcastPage);
	}

	/**
	 * Messages of the slave's receiver: 100 commands queued, 40 connection lost, 11 reconnect
	 * failed.
	 */
	private Handler mBroadcastHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
				case 100:
					applyRemoteCommands();
					break;
				case 11:
				case 40:
					// No reconnect dialog is shown once the room has ended (including after a
					// cancel) or while the screen is closing.
					if (!m_bBroadcastMasterEnd && !isFinishing())
						showBroadcastConnectDialog(msg.what == 11 ? R.string.bc_err_connection_fail : R.string.bc_err_connection_except);
					break;
			}
		}
	};

	/**
	 * Plays the master's commands in order: page moves and its screen size; the end of the room
	 * or a change of document closes the document.
	 */
	private void applyRemoteCommands()
	{
		CommandMessageResponse cmdMesg;
		// Both flags are checked before each command is taken. Once a room end or a document
		// change is played, the later commands stay queued and none of them reaches a closing
		// screen.
		while (!m_bBroadcastChange && !m_bBroadcastMasterEnd
				&& (cmdMesg = ClientCommandManager.getInstance().getCommand()) != null) {
			switch (cmdMesg.getCommandType()) {
				case 10: {
					PageMoveMessage pageMesg = new PageMoveMessage();
					pageMesg.convertStrToObj(cmdMesg.getCommandValueString());
					mBroadcastPage = pageMesg.getPageNumber();
					setLastPosition();
					break;
				}
				case 104: {
					ResolutionMessage resMesg = new ResolutionMessage();
					resMesg.convertStrToObj(cmdMesg.getCommandValueString());
					ClientCommandManager.getInstance().setServerResolution(resMesg.getWidth(), resMesg.getHeight());
					break;
				}
				case 106:
					m_bBroadcastMasterEnd = true;
					Toast.makeText(this, R.string.bc_err_connection_closed, Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 108:
					m_bBroadcastChange = true;
					// The client is paused rather than ended. m_bBroadcastChange then keeps
					// endBroadcastSession from closing the connection, which the broadcast screen
					// uses to fetch the next document.
					ClientCommandManager.getInstance().pauseClient();
					Toast.makeText(this, R.string.bc_msg_change_document, Toast.LENGTH_SHORT).show();
					finish();
					break;
			}
		}
	}

	/**
	 * Retry reconnects (the receiver goes on from the next command); cancel leaves the room.
	 */
	private void showBroadcastConnectDialog(int nMessageId)
	{
		// Only one reconnect dialog shows at a time; repeated losses while it is open are ignored.
		if (mBroadcastConnectDialog != null && mBroadcastConnectDialog.isShowing())
			return;

		mBroadcastConnectDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
			.setMessage(getString(nMessageId) + "\n" + getString(R.string.bc_msg_connect_retry))
			.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ClientCommandManager.getInstance().reconnectSocket();
				}
			})
			.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Marking the room as ended keeps later 11 and 40 messages from opening the
					// dialog again.
					m_bBroadcastMasterEnd = true;
					finish();
				}
			})
			.setCancelable(false)
			.show();
	}

	//*****************************************************************
	//* Dictionary
	//*****************************************************************
	public DictionaryPanelMain getDictionaryPanelMain()
	{
		return m_DictionaryPanel;
	}

	public boolean isShownDictionaryPanel()
	{
		return m_DictionaryPanel != null && m_DictionaryPanel.isShown();
	}

	public void hideDictionaryPanel()
	{
		if (m_DictionaryPanel != null)
			m_DictionaryPanel.hidePanel();
	}

	public void clearDictionaryPanel() {}

	/**
	 * Looks up the selected text (message 888).
	 */
	public void sendDictionaryMessage()
	{
		// The selected text travels as obj. Message 888 ignores a null text and does nothing when
		// there is no dictionary panel.
		Message msg = messageHandler.obtainMessage(888, mEvInterface.IGetMarkString());
		messageHandler.sendMessage(msg);
	}
}
