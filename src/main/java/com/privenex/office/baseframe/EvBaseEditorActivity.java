package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.office.baseframe.gestureproc.EvBaseGestureProc;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.ChartDataActivity;
import com.privenex.polarisoffice5.common.ChartListActivity;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.ExportToPdf;
import com.privenex.polarisoffice5.common.ExternalCallManager;
import com.privenex.polarisoffice5.common.InsertHyperlinkActivity;
import com.privenex.polarisoffice5.common.InsertImageActivity;
import com.privenex.polarisoffice5.common.InsertTableActivity;
import com.privenex.polarisoffice5.common.RotateObjActivity;
import com.privenex.polarisoffice5.common.RulerView;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.common.SpellCheckPopupWindow;
import com.privenex.polarisoffice5.common.SpellCheckThread;
import com.privenex.polarisoffice5.common.TouchTableMenuWindow;
import com.privenex.polarisoffice5.common.dialog.DialogManager;
import com.privenex.polarisoffice5.panel.EditPanelMain;

import java.io.File;

/**
 * Base of the editor activities (word, sheet, slide). On top of the viewer it saves the document
 * (save, save as, export to PDF, the first save of a new document), keeps a recovery copy in the
 * temp-save folder while the document has unsaved changes, asks before leaving with unsaved
 * changes, and hosts the editing tools: ruler, free draw, table draw and spell check.
 */
public abstract class EvBaseEditorActivity extends EvBaseViewerActivity implements EvListener.EditorListener
{
	private final String LOG_CAT = "EvBaseEditorActivity";

	// dialogs shown with showDialog
	protected static final int DIALOG_SAVE_PROGRESS = 11;
	protected static final int DIALOG_PAGE_LAYOUT_PROGRESS = 44;
	protected static final int DIALOG_PDF_EXPORT = 51;
	protected static final int DIALOG_AUTO_RECOVERY = 56;

	public RulerView mRulerView = null;
	public MainLinearLayout mMainLinearLayout = null;
	protected View mFreeDrawBar = null;
	protected boolean mbSpellCheck = false;

	/** Set while the recovery copy is being written; the save progress then says so. */
	public boolean mTempSaveMode = false;

	/**
	 * Target of a running Save As; it becomes the open path only once OnSaveDoc reports success.
	 */
	private String mstrSaveAsPath = null;
	/**
	 * Routes the next OnSaveDoc to the PDF export handling.
	 */
	private boolean mbExportPdf = false;
	/**
	 * Path of the current recovery copy, null when there is none; its absolute path is also the
	 * preference key that leads to the original.
	 */
	private String mstrTempSavePath = null;
	private Toast mToastMsg = null;

	// find and replace bar of the edit mode
	private View mReplaceBar = null;
	private EditText mReplaceSrcEdit = null;
	private EditText mReplaceDstEdit = null;
	private boolean mbReplaceMatchCase = false;
	private boolean mbReplaceMatchWord = false;
	/**
	 * Set for a replace all, so the next OnSearchMode shows the count instead of the usual search
	 * result.
	 */
	private boolean mbReplaceAll = false;

	/**
	 * Created with the activity, so the recovery save runs on the main thread's looper.
	 */
	private final Handler mTempSaveHandler = new Handler();
	private Runnable mTempSaveRunnable = new Runnable() {
		@Override
		public void run() {
			onTempSaveDocument();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The base onCreate must have set the layout, mView and mstrOpenFilePath; everything below
		// uses them.
		super.onCreate(savedInstanceState);

		// The root of the layout is the main linear layout that resizes the memo for the
		// keyboard; the pen bar and the ruler go under the action bar unless the layout has them.
		View root = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
		if (root instanceof MainLinearLayout)
			mMainLinearLayout = (MainLinearLayout)root;

		// Both bars are inserted at index 1; the ruler goes in second, so it ends up above the pen
		// bar.
		if (mMainLinearLayout != null && findViewById(R.id.draw_toolbar_penmode) == null)
			mMainLinearLayout.addView(getLayoutInflater().inflate(R.layout.draw_toolbar, mMainLinearLayout, false), 1);
		if (mMainLinearLayout != null && findViewById(R.id.ruler_view) == null)
			mMainLinearLayout.addView(getLayoutInflater().inflate(R.layout.ruler_layout, mMainLinearLayout, false), 1);

		mRulerView = (RulerView)findViewById(R.id.ruler_view);
		if (mRulerView != null) {
			mRulerView.Init(this, mView);
			mRulerView.hide();
		}

		// Runs after draw_toolbar has been inserted, so its buttons can be found.
		initFreeDrawBar();

		// A recovery copy opened from the recovery screen is its original's unsaved state: it is
		// saved to the original, and goes like any recovery copy once saved or closed.
		String strOriginal = RuntimeConfig.getInstance().getStringPreference(this, new File(mstrOpenFilePath).getAbsolutePath(), null);
		if (strOriginal != null) {
			// Saves now go to the original; the copy is deleted after a successful save or when
			// the activity finishes.
			mstrTempSavePath = mstrOpenFilePath;
			mstrOpenFilePath = strOriginal;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Every resume restarts a full cycle rather than resuming the old one.
		resetTempSaveTimer();
	}

	@Override
	protected void onPause()
	{
		// A recovery save must not start while the activity is in the background.
		mTempSaveHandler.removeCallbacks(mTempSaveRunnable);
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		mTempSaveHandler.removeCallbacks(mTempSaveRunnable);
		// A document closed the normal way needs no recovery copy.
		if (isFinishing())
			deleteTempSaveDocument();

		if (mRulerView != null) {
			mRulerView.RulerViewFinalize();
			mRulerView = null;
		}
		if (mMainLinearLayout != null) {
			mMainLinearLayout.finalizeMainLinearLayout();
			mMainLinearLayout = null;
		}
		if (mClipBoard != null) {
			mClipBoard.thisFinalize();
			mClipBoard = null;
		}
		// The base class is torn down last, after the editor's own parts.
		super.onDestroy();
	}

	//*****************************************************************
	//* Dialogs and messages
	//*****************************************************************
	@Override
	protected Dialog onCreateDialog(int id, Bundle args)
	{
		switch (id) {
			case DIALOG_SAVE_PROGRESS:
				return DlgFactory.getInstance().createSaveProgressDlg(this);
			case DIALOG_PDF_EXPORT:
				return DlgFactory.getInstance().createExportToPdfDlg(this);
			case DIALOG_PAGE_LAYOUT_PROGRESS:
				return DlgFactory.getInstance().createPageLayoutProgressDlg(this);
			case DIALOG_AUTO_RECOVERY:
				return DlgFactory.getInstance().createAutoSaveProgressDlg(this);
			default:
				return super.onCreateDialog(id, args);
		}
	}

	/**
	 * One toast is reused, so a new message replaces the one on show.
	 */
	public void onToastMessage(int nMsgId)
	{
		// Toast.makeText needs a context; the base context is used.
		if (mToastMsg == null)
			mToastMsg = Toast.makeText(getBaseContext(), nMsgId, Toast.LENGTH_SHORT);
		else
			mToastMsg.setText(nMsgId);
		mToastMsg.setGravity(Gravity.CENTER, 0, 0);
		mToastMsg.show();
	}

	@Override
	public int ActivityMsgProc(int msg, int nParam1, int nParam2, int nParam3, int nParam4, Object item)
	{
		// Returns 1 for messages handled here; every other message goes to the viewer.
		switch (msg) {
			case 59:		// caret blink
				if (mView != null)
					mView.drawAllContents();
				return 1;
			case 14:		// double tap on a chart
				OnDataChart();
				return 1;
			case 16:		// format copy
				mEvInterface.ISetFormCopyPaste(0);
				return 1;
			case 17:		// format paste
				mEvInterface.ISetFormCopyPaste(1);
				return 1;
			case 40:		// insert at the marked table cells
				showTouchTableMenu();
				return 1;
			case 25:		// merge the marked table cells
				mEvInterface.ICellMergeSeparate(0, 0, 0);
				return 1;
			case 26:		// rows of equal height
			case 27:		// columns of equal width
				// 26 passes 1 (rows), 27 passes 0 (columns).
				mEvInterface.ICellEqualWidthHeight(msg == 26 ? 1 : 0);
				return 1;
			case 29:		// split the cell into the rows and columns asked for
				ExternalCallManager.SplitCell(this);
				return 1;
			case 33:		// replace the picture
				startActivityForResult(new Intent(this, InsertImageActivity.class).putExtra("type", InsertImageActivity.IMAGE_REPLACE).putExtra("docType", getDocType()), 4);
				return 1;
			case 37:		// rotate to the angle typed
				// The current angle is filled in; the typed angle comes back under request code
				// 28.
				startActivityForResult(new Intent(this, RotateObjActivity.class).putExtra("angle", mView.mGestureProc.GetRectInfo().rotateAngle), 28);
				return 1;
			case 38:		// group the selected objects
			case 39:		// ungroup
				// 38 passes 0 (group), 39 passes 1 (ungroup).
				mEvInterface.ISetFrameGroup(msg == 38 ? 0 : 1);
				return 1;
			case 41:		// mask: the picture is cropped on the document
				mEvInterface.ISetCroppingMode(1, 0);
				return 1;
			default:
				return super.ActivityMsgProc(msg, nParam1, nParam2, nParam3, nParam4, item);
		}
	}

	/**
	 * The table touch menu, centred on the marked cells: its arrows insert or delete rows and
	 * columns there.
	 */
	private void showTouchTableMenu()
	{
		EvBaseGestureProc gestureProc = mView.mGestureProc;
		if (gestureProc.mTouchTableMenuWindow == null)
			gestureProc.mTouchTableMenuWindow = new TouchTableMenuWindow(this);
		Point size = gestureProc.mTouchTableMenuWindow.calcSize();
		EvObjectProc.OBJECT_RECT_INFO cells = gestureProc.GetRectInfo();
		// Centres the menu on the marked range, e.g. x from 100 to 500 with a menu 200 wide gives
		// (100 + 500 - 200) / 2 = 200, so the menu spans 200 to 400 around the middle at 300.
		int x = (cells.startRangePoint.x + cells.endRangePoint.x - size.x) / 2;
		int y = (cells.startRangePoint.y + cells.endRangePoint.y - size.y) / 2;
		// preShow runs before the window is placed.
		gestureProc.mTouchTableMenuWindow.preShow();
		gestureProc.mTouchTableMenuWindow.showAtLocation(mView, Gravity.NO_GRAVITY, x, y);
	}

	//*****************************************************************
	//* Action bar
	//*****************************************************************
	/**
	 * The buttons of the editor action bar, by view id.
	 */
	public void onClickActionBar(int nId)
	{
		// An object popup still open would cover whatever the button opens.
		if (getScreenView().mGestureProc.mPopupMenu.isShowing())
			getScreenView().mGestureProc.mPopupMenu.dismissAll();

		if (nId == R.id.actionbar_save)
			OnActionBarEvent(1);
		else if (nId == R.id.actionbar_find)
			OnActionBarEvent(4);
		else if (nId == R.id.actionbar_undo)
			mEvInterface.IRedoUndo(0);
		else if (nId == R.id.actionbar_redo)
			mEvInterface.IRedoUndo(1);
		else if (nId == R.id.actionbar_draw2)
			OnActionBarEvent(49);
		else if (nId == R.id.actionbar_property)
			mMainActionBar.showPropertyPanel(getScreenView().GetObjCtrlType());
		else if (nId == R.id.actionbar_insert)
			mMainActionBar.onClickActionBarInsert();
		else if (nId == R.id.actionbar_menu)
			mMainActionBar.onClickActionBarMenu(mMainActionBar.getActionBarMenu());
	}

	@Override
	public void OnActionBarEvent(int nId)
	{
		switch (nId) {
			case 1:
				OnSave();
				break;
			case 2:
				OnExportPDFActivity();
				break;
			case 3:
				OnSaveAsActivity();
				break;
			case 4:			// in edit mode the find bar also replaces
				// In viewer mode the plain find bar of the viewer is used.
				if (IsViewerMode()) {
					super.OnActionBarEvent(nId);
				} else {
					InitReplaceBar();
					ReplaceBarShow(true);
					// The action bar stays hidden until back closes the replace bar
					// (onBackPressed).
					mMainActionBar.hide();
				}
				break;
			case 49:		// free draw: pen
			// 263 comes from the pen bar's pen button, 49 from the action bar; both start pen
			// drawing.
			case 263:
				onStartFreeDraw(5);
				break;
			case 279:		// free draw: panning
				onStartFreeDraw(7);
				break;
			case 273:		// free draw: erase all
				mEvInterface.IDeletePenDataForFreeDraw();
				break;
			case 84:		// free draw end
			case 291:
				OnEndFreeDraw();
				break;
			case 105:
				// 105 draws table lines, 113 erases them in the same mode, and 112 leaves table
				// drawing.
				onTableDrawMode(9);
				break;
			case 113:
				onTableDrawMode(9);
				mEvInterface.ISetTableEreaseMode();
				break;
			case 112:
				onTableDrawMode(0);
				break;
			case 258:
				onSpellCheck();
				break;
			case 23:		// insert: picture
				startActivityForResult(new Intent(this, InsertImageActivity.class).putExtra("docType", getDocType()), 4);
				break;
			case 18:		// insert: table
				startActivityForResult(new Intent(this, InsertTableActivity.class), 5);
				break;
			case 19:		// insert: chart; the chart list inserts a sheet's chart itself
				// Passes true for every doc type except 2.
				startActivityForResult(new Intent(this, ChartListActivity.class).putExtra("PPT_CHART", getDocType() != 2), 23);
				break;
			case 17:		// insert: shape
				mMainActionBar.showPanel(EditPanelMain.EDIT_PANEL_TYPE_INSERT_SHAPE);
				break;
			case 89:		// insert: symbol
				mMainActionBar.showPanel(EditPanelMain.EDIT_PANEL_TYPE_INSERT_SYMBOL);
				break;
			case 116:		// insert: text box, horizontal or vertical
			case 117:
				mEvInterface.IInsertTextBox(nId == 116);
				break;
			case 280:		// view mode <-> edit mode
				// IsViewerMode is true while viewing, so this asks for edit mode then, and for
				// view mode while editing.
				mMainActionBar.changeActionBarMode(IsViewerMode(), false);
				break;
			default:
				super.OnActionBarEvent(nId);
				break;
		}
	}

	//*****************************************************************
	//* Save
	//*****************************************************************
	/**
	 * A document opened from a writable folder is saved in place; a new document, a template,
	 * a protected or read-only one goes through Save As first.
	 */
	public void OnSave()
	{
		// Saves in place only for a file that exists (open type 0 or less) in a writable folder,
		// not kept as original and not encrypted; otherwise Save As.
		if (mView.GetOpenType() <= 0 && FileUtils.isSavableDirectory(mstrOpenFilePath) && !mCheckOriginalKeep && !bEncryptDoc)
			SaveDocument(mstrOpenFilePath);
		else
			OnSaveAsActivity();
	}

	protected void SaveDocument(String strSaveFile)
	{
		showDialog(DIALOG_SAVE_PROGRESS);
		// While set, the recovery save and the unsaved-changes question on back are skipped.
		mbSaveing = true;
		mEvInterface.ISaveDocument(strSaveFile);
	}

	/**
	 * The content type of Save As: the high 16 bits say that the current file may be
	 * overwritten, the low ones the format (FileUtils.getFileExtension).
	 */
	protected int getSaveContentType()
	{
		switch (getDocExtensionType()) {
			case 2:		return 1;		// doc
			case 1:		return 2;		// ppt
			case 5:		return 3;		// xls
			case 19:	return 5;		// pptx
			case 20:	return 6;		// xlsx
			default:
				// every other format is kept in the current format of its kind
				switch (getDocType()) {
					case 2:		return 6;
					case 3:		return 5;
					default:	return 4;		// docx
				}
		}
	}

	public void OnSaveAsActivity()
	{
		int mode = getSaveContentType();
		// Sets bit 16, e.g. a pptx in a writable folder gives 65536 + 5 = 65541.
		if (mView.GetOpenType() <= 0 && FileUtils.isSavableDirectory(mstrOpenFilePath))
			mode += 65536;

		// a new document is proposed where the user was, under the name decided for it
		String savePath = (mView.GetOpenType() > 0 && mstrNewFilePath != null) ? mstrNewFilePath : mstrOpenFilePath;
		// An unwritable folder is replaced by the folder in preference 15 (default: external
		// storage root) and the file name kept, e.g. ".../a.docx" becomes "<that folder>/a.docx".
		if (!FileUtils.isSavableDirectory(savePath)) {
			String name = FileUtils.getFileName(savePath);
			savePath = Environment.getExternalStorageDirectory().toString();
			savePath = RuntimeConfig.getInstance().getStringPreference(this, 15, savePath);
			savePath += "/" + name;
		}

		Intent saveAsIntent = new Intent(this, SaveAsActivity.class);
		saveAsIntent.putExtra("key_filename", mDocExtensionType);
		saveAsIntent.putExtra("key_current_file", savePath);
		saveAsIntent.putExtra("key_content_mode", mode);
		saveAsIntent.putExtra("key_save_menu", 0);
		saveAsIntent.putExtra("key_broadcast_mode", m_bBroadcastMode);
		startActivityForResult(saveAsIntent, 12);
	}

	/**
	 * Saves under newPath; the title and the open-file list follow the new path once the save
	 * succeeds.
	 */
	public void OnSaveAsDocument(String newPath)
	{
		showDialog(DIALOG_SAVE_PROGRESS);
		mbSaveing = true;
		// Marks the next OnSaveDoc as the result of this Save As.
		mbIsSavedAs = true;
		mstrSaveAsPath = newPath;
		mEvInterface.ISaveDocument(newPath);
		mEvInterface.DeleteOpenedFileList(mstrOpenFilePath);
		mEvInterface.AddOpendFileList(newPath, mTempPath);
	}

	public void OnExportPDFActivity()
	{
		Intent intent = new Intent(this, ExportToPdf.class);
		intent.putExtra("key_filename", mDocExtensionType);
		intent.putExtra("key_current_file", mstrOpenFilePath);
		intent.putExtra("key_content_mode", 7);
		startActivityForResult(intent, 29);
	}

	private void onExportPDF(String strPdfPath)
	{
		showDialog(DIALOG_PDF_EXPORT);
		mbExportPdf = true;
		mEvInterface.IExportPDF(strPdfPath, 0, new int[0]);
	}

	/**
	 * Result of a save, a save as, a PDF export or a recovery copy: 1 and -19 are success.
	 */
	@Override
	public void OnSaveDoc(int nResult)
	{
		// The checks run in a fixed order: a mail copy, the recovery copy, a PDF export, then a
		// normal save; each consumes the result and returns.
		boolean bOk = (nResult == 1 || nResult == -19);

		// a copy saved to be sent by mail
		if (mbSendingEMail) {
			if (bOk)
				onSendEMail(false, 0);
			else
				onSendEMailEnd();
			return;
		}

		if (mTempSaveMode) {
			mTempSaveMode = false;
			DlgFactory.getInstance().dismisProgress(this, DIALOG_AUTO_RECOVERY);
			// OfficeRecoveryActivity finds the original path under the copy's path.
			if (bOk)
				RuntimeConfig.getInstance().setStringPreference(this, new File(mstrTempSavePath).getAbsolutePath(), mstrOpenFilePath);
			// The clock restarts whether or not the copy was written.
			resetTempSaveTimer();
			return;
		}

		if (mbExportPdf) {
			mbExportPdf = false;
			DlgFactory.getInstance().dismisProgress(this, DIALOG_PDF_EXPORT);
			// A result with message id 0 (such as 48) fails without a toast.
			if (!bOk && getSaveErrorMessage(nResult) > 0)
				onToastMessage(getSaveErrorMessage(nResult));
			return;
		}

		mbSaveing = false;
		DlgFactory.getInstance().dismisProgress(this, DIALOG_SAVE_PROGRESS);

		if (!bOk) {
			mbIsSavedAs = false;
			// A failed save also cancels save-and-finish, so the activity stays open with its
			// changes.
			mbSaveAndFinish = false;
			int nMsgId = getSaveErrorMessage(nResult);
			if (nMsgId > 0)
				onToastMessage(nMsgId);
			return;
		}

		// the recovery copy belongs to the old state of the document
		deleteTempSaveDocument();

		if (mbIsSavedAs) {
			mbIsSavedAs = false;
			mstrOpenFilePath = mstrSaveAsPath;
			// Save As may change the format, so the extension type is read again from the new
			// path.
			mDocExtensionType = mEvInterface.getDocFileExtentionType(mstrOpenFilePath);
			mstrSaveAsPath = null;
			if (mMainActionBar != null)
				mMainActionBar.setTitle(FileUtils.getFileName(mstrOpenFilePath));
		}
		// The document now counts as an existing file, so the next save goes in place.
		mView.SetOpenType(0);
		mCheckOriginalKeep = false;

		// Asks the media scanner to index the saved file so other apps see it.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mstrOpenFilePath)));

		onAfterSaved();
	}

	private int getSaveErrorMessage(int nResult)
	{
		// 48 maps to no message yet is not counted as success in OnSaveDoc.
		switch (nResult) {
			case 1:
			case -19:
			case 48:
				return 0;
			case -1:
				return R.string.cm_not_enough_memory;
			case 32:
				return R.string.dm_open_document_truncated;
			case -17:
				return R.string.cm_err_file_write;
			case -16:
			case -18:
				return R.string.dm_storage_not_enough;
			default:
				return R.string.fm_err_unknown;
		}
	}

	/**
	 * Back with unsaved changes asks whether to save first; a save started here finishes the
	 * activity once it succeeds.
	 */
	@Override
	public void onBackPressed()
	{
		if (isFindReplaceMode() && mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE) {
			ReplaceBarShow(false);
			mMainActionBar.show();
			return;
		}

		// an open find bar or edit panel is closed first
		boolean bOverlay = (mFindBar != null && mFindBar.getVisibility() == View.VISIBLE)
				|| (mMainActionBar != null && mMainActionBar.getPanelMain() != null && mMainActionBar.getPanelMain().isShown());

		// A back press during a save skips the question and goes to the base class.
		if (!bOverlay && !IsViewerMode() && !mbSaveing && mEvInterface.IDocumentModified_Editor()) {
			showSaveConfirmDialog();
			return;
		}
		super.onBackPressed();
	}

	protected void showSaveConfirmDialog()
	{
		AlertDialog dialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
			.setTitle(R.string.dm_save)
			.setMessage(R.string.dm_save_changes_conform)
			.setPositiveButton(R.string.cm_btn_save, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Set before OnSave; if that opens Save As and it is cancelled,
					// onActivityResult clears the flag.
					mbSaveAndFinish = true;
					OnSave();
				}
			})
			.setNeutralButton(R.string.dm_discard, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.setNegativeButton(R.string.cm_btn_cancel, null)
			.create();
		// A touch outside does not close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	//*****************************************************************
	//* Recovery copy (auto save)
	//*****************************************************************
	/**
	 * Restarts the auto save clock: every RuntimeConfig 17 minutes while auto recovery
	 * (RuntimeConfig 16) is on.
	 */
	public void resetTempSaveTimer()
	{
		mTempSaveHandler.removeCallbacks(mTempSaveRunnable);
		// On by default; preference 17 defaults to 2, i.e. 2 * 60 * 1000 = 120000 ms.
		if (RuntimeConfig.getInstance().getBooleanPreference(this, 16, true)) {
			int nCycle = RuntimeConfig.getInstance().getIntPreference(this, 17, 2);
			mTempSaveHandler.postDelayed(mTempSaveRunnable, nCycle * 60 * 1000L);
		}
	}

	/**
	 * Writes the recovery copy into the temp-save folder under the document's own name, when the
	 * document has changes and no other save is running.
	 */
	protected void onTempSaveDocument()
	{
		// A skipped run still restarts the clock, so the check repeats every cycle.
		if (mEvInterface == null || mbSaveing || mTempSaveMode || IsViewerMode() || !mEvInterface.IDocumentModified_Editor()) {
			resetTempSaveTimer();
			return;
		}

		File folder = new File(CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH);
		if (!folder.exists())
			folder.mkdirs();

		mstrTempSavePath = CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH + "/" + FileUtils.getFileName(mstrOpenFilePath);
		// Set before the engine call, so OnSaveDoc treats the result as the recovery copy.
		mTempSaveMode = true;
		showDialog(DIALOG_AUTO_RECOVERY);
		mEvInterface.ITempSaveDocument(mstrTempSavePath);
	}

	private void deleteTempSaveDocument()
	{
		if (mstrTempSavePath == null)
			return;
		File file = new File(mstrTempSavePath);
		// The preference goes with the file, so the recovery screen no longer leads to it.
		RuntimeConfig.getInstance().setStringPreference(this, file.getAbsolutePath(), null);
		file.delete();
		mstrTempSavePath = null;
	}

	//*****************************************************************
	//* Activity results
	//*****************************************************************
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A result without data counts as cancelled.
		if (resultCode != RESULT_OK || data == null) {
			// a cancelled Save As does not finish the activity
			if (requestCode == 12)
				mbSaveAndFinish = false;
			return;
		}

		switch (requestCode) {
			case 12:		// save as
				// The pen-draw choice must reach the engine before the save starts.
				mEvInterface.ISetSavePenDraw(data.getBooleanExtra("key_save_include_pendraw", false));
				OnSaveAsDocument(data.getStringExtra("key_new_file"));
				break;
			case 29:		// export to PDF
				mEvInterface.ISetSavePenDraw(data.getBooleanExtra("key_save_include_pendraw", false));
				onExportPDF(data.getStringExtra("key_new_file"));
				break;
			case 33:		// page layout
				onResultPageLayout(data);
				break;
			case 20:		// hyperlink: an empty URL removes it
				mEvInterface.IHyperlinkEditor(data.getStringExtra("hyper_text"), data.getStringExtra("hyper_url"));
				break;
			case 21:		// colour picker: the panel colour it was opened for
				mMainActionBar.getPanelMain().onChangeColorPicker(data.getIntExtra("color_type", 0), data.getIntExtra("color_value", 0));
				break;
			case 22:		// input field: the panel field it was opened for
				mMainActionBar.getPanelMain().updatePanel(data.getIntExtra("key_filed_type", 0), data.getStringExtra("key_filed_set_value"));
				break;
			case 23:		// new chart (ISetBwpChart mask 0): type, dimension, bar type, style
				mEvInterface.ISetBwpChart(0, data.getIntExtra("ChartType", 0), null, null, null, 0, 0, 0, null, null, null, 0, data.getIntExtra("nDimention", 0), data.getIntExtra("barType", 0), data.getIntExtra("StyleID", 0));
				break;
			case 24:		// chart data (mask 2), series by series
				String[] series = data.getStringArrayExtra("Serial Name"), items = data.getStringArrayExtra("Item Name");
				// Both name arrays must come back; their lengths give the item and series counts.
				mEvInterface.ISetBwpChart(2, 0, data.getStringArrayExtra("Serial Data"), series, items, items.length, series.length, 0, null, null, null, 0, 0, 0, 0);
				break;
			case 25:		// split the cell (ICellMergeSeparate 1) into rows x columns
				// rows and cols must be digit strings; Integer.parseInt throws on anything else.
				mEvInterface.ICellMergeSeparate(1, Integer.parseInt(data.getStringExtra("rows")), Integer.parseInt(data.getStringExtra("cols")));
				break;
			case 28:		// rotate to the angle typed
				// Without the extra nothing rotates, instead of rotating to 0.
				if (data.hasExtra("angle"))
					mEvInterface.IRotateFrame(data.getIntExtra("angle", 0));
				break;
			default:
				break;
		}
	}

	/**
	 * Applies the paper values that MASK marks (1 size, 2 margins, 4 orientation, 8 columns);
	 * the progress stays until the engine has laid the pages out again.
	 */
	private void onResultPageLayout(Intent data)
	{
		int nMask = data.getIntExtra("MASK", 0);
		// A mask of 0 means nothing changed, so no progress is shown.
		if (nMask == 0)
			return;

		EV.PAPER_INFO info = mEvInterface.EV().getPaperInfo();
		// The current values fill info first, so every extra left out keeps its value.
		mEvInterface.IGetPaperInfo(info);
		info.a_SizeType = data.getIntExtra("PAPER_SIZETYPE", info.a_SizeType);
		info.a_MarginType = data.getIntExtra("PAPER_MARGINTYPE", info.a_MarginType);
		info.a_OrientationType = data.getIntExtra("PAPER_ORIENTATIONTYPE", info.a_OrientationType);
		info.a_Column = data.getIntExtra("PAPER_COLUMN", info.a_Column);
		info.a_Top = data.getIntExtra("PAPER_TOP", info.a_Top);
		info.a_Bottom = data.getIntExtra("PAPER_BOTTOM", info.a_Bottom);
		info.a_Left = data.getIntExtra("PAPER_LEFT", info.a_Left);
		info.a_Right = data.getIntExtra("PAPER_RIGHT", info.a_Right);
		info.a_bAllPage = data.getIntExtra("PAPER_ALLPAGE", info.a_bAllPage);

		// Progress and layout-change mode are set before the engine call; changePageLayout clears
		// both.
		showDialog(DIALOG_PAGE_LAYOUT_PROGRESS);
		mView.setPageLayoutChangeMode(true);
		mEvInterface.ISetPaperInfo(nMask, info);
	}

	//*****************************************************************
	//* Sub screens
	//*****************************************************************
	/**
	 * Opens the hyperlink screen: to edit the link at the caret or selection, or to insert one on
	 * the selected text or object.
	 */
	public void OnInsertHyperlinkActivity(String strMode)
	{
		Intent intent = new Intent(this, InsertHyperlinkActivity.class);

		int nObjType = getScreenView().GetObjCtrlType();
		// Object types 0, 2 and 3 count as text; any other gets an object link.
		boolean bObject = (nObjType != 0 && nObjType != 2 && nObjType != 3);

		EV.HYPERLINK_INFO info = mEvInterface.IGetHyperLinkInfo_Editor();
		if (info != null && info.bUse == 1) {
			intent.putExtra("hyper_type", bObject ? InsertHyperlinkActivity.HYPER_TYPE_MODIFY_IMAGE : InsertHyperlinkActivity.HYPER_TYPE_MODIFY_TEXT);
			intent.putExtra("hyper_text", info.szHyperText);
			intent.putExtra("hyper_url", info.szHyperLink);
			intent.putExtra("hyper_auto", info.bAutoHyper == 1);
		} else {
			intent.putExtra("hyper_type", bObject ? InsertHyperlinkActivity.HYPER_TYPE_INSERT_IMAGE : InsertHyperlinkActivity.HYPER_TYPE_INSERT_TEXT);
			intent.putExtra("hyper_text", mEvInterface.IGetMarkString());
		}
		intent.putExtra("hyper_mode", strMode);
		startActivityForResult(intent, 20);
	}

	public void OnDataChart()
	{
		Intent intent = new Intent(this, ChartDataActivity.class);
		// true only for doc type 3.
		intent.putExtra("PPT_CHART", getDocType() == 3);
		startActivityForResult(intent, 24);
	}

	//*****************************************************************
	//* Editing modes
	//*****************************************************************
	private void initFreeDrawBar()
	{
		View penButton = findViewById(R.id.draw_toolbar_penmode);
		if (penButton == null)
			return;

		// The pen bar is the parent view of its pen button.
		mFreeDrawBar = (View)penButton.getParent();
		mFreeDrawBar.setVisibility(View.GONE);

		// Each pen bar button sends its event through OnActionBarEvent, like the action bar
		// buttons.
		final int[][] buttons = {
			{ R.id.draw_toolbar_penmode, 263 },
			{ R.id.draw_toolbar_eraseallmode, 273 },
			{ R.id.draw_toolbar_freedraw_Panning, 279 },
			{ R.id.draw_toolbar_close, 84 },
		};
		for (final int[] button : buttons) {
			findViewById(button[0]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OnActionBarEvent(button[1]);
				}
			});
		}
	}

	/**
	 * Free draw: in mode 5 drags are pen strokes (engine pen mode 1), in mode 7 they pan (pen
	 * mode 0); the pen bar replaces the action bar until the free draw ends.
	 */
	protected void onStartFreeDraw(int nMode)
	{
		if (mFreeDrawBar != null)
			mFreeDrawBar.setVisibility(View.VISIBLE);
		if (mMainActionBar != null)
			mMainActionBar.hide();
		// Mode 5 gives engine pen mode 1; any other mode gives 0.
		mEvInterface.ISetPenMode(nMode == 5 ? 1 : 0, true);
		mView.setActionMode(nMode);
	}

	@Override
	public void OnEndFreeDraw()
	{
		// Undone in reverse order: action mode first, then pen mode, then the bars.
		mView.setActionMode(0);
		mEvInterface.ISetPenMode(0, true);
		if (mFreeDrawBar != null)
			mFreeDrawBar.setVisibility(View.GONE);
		if (mMainActionBar != null)
			mMainActionBar.show();
	}

	public boolean isFreeDrawMode()
	{
		int nMode = mView.getActionMode();
		// Action modes 5 to 8 are free draw; 9 is table drawing and 1 is find.
		return nMode >= 5 && nMode <= 8;
	}

	protected void onTableDrawMode(int nMode)
	{
		if (nMode == 9)
			mEvInterface.ISetTableDrawMode();
		else
			mEvInterface.ISetTableCancleMode();
		mView.setActionMode(nMode);
	}

	public boolean isTableDrawMode()
	{
		return mView.getActionMode() == 9;
	}

	public boolean isFindReplaceMode()
	{
		return mView.getActionMode() == 1;
	}

	//*****************************************************************
	//* Find and replace
	//*****************************************************************
	/**
	 * Builds the find and replace bar (layout replacebar) once, in the llFind area.
	 */
	public void InitReplaceBar()
	{
		if (mReplaceBar != null)
			return;

		// Inflated without attaching and then added, so the bar gets llFind's layout params and is
		// held in mReplaceBar.
		mReplaceBar = getLayoutInflater().inflate(R.layout.replacebar, (ViewGroup)findViewById(R.id.llFind), false);
		((ViewGroup)findViewById(R.id.llFind)).addView(mReplaceBar);
		mReplaceSrcEdit = (EditText)mReplaceBar.findViewById(R.id.replace_src_edit);
		mReplaceDstEdit = (EditText)mReplaceBar.findViewById(R.id.replace_dst_edit);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.next_btn)
					onReplace(0);
				else if (id == R.id.replace_btn)
					onReplace(1);
				else if (id == R.id.replaceall_btn)
					onReplace(2);
				else if (id == R.id.replace_match_button)
					onReplaceOptions(v);
			}
		};
		mReplaceBar.findViewById(R.id.next_btn).setOnClickListener(listener);
		mReplaceBar.findViewById(R.id.replace_btn).setOnClickListener(listener);
		mReplaceBar.findViewById(R.id.replaceall_btn).setOnClickListener(listener);
		mReplaceBar.findViewById(R.id.replace_match_button).setOnClickListener(listener);
		// Stays hidden until ReplaceBarShow(true).
		mReplaceBar.setVisibility(View.GONE);
	}

	/**
	 * While the bar shows, the document view is in find mode.
	 */
	public void ReplaceBarShow(boolean bShow)
	{
		if (mReplaceBar == null)
			return;

		if (bShow) {
			mReplaceBar.setVisibility(View.VISIBLE);
			mView.setActionMode(1);
			// The field takes focus before the keyboard is shown for it.
			mReplaceSrcEdit.requestFocus();
			EvUtil.showIme(mReplaceSrcEdit);
		} else {
			// The keyboard is hidden while the field still has its window token.
			EvUtil.hideIme(this, mReplaceSrcEdit.getWindowToken());
			mReplaceBar.setVisibility(View.GONE);
			mView.setActionMode(0);
			mView.requestFocus();
		}
	}

	/**
	 * 0 finds the next match, 1 replaces the current match (and moves on), 2 replaces every
	 * match; the engine reports back through OnSearchMode.
	 */
	private void onReplace(int nAction)
	{
		String strFind = mReplaceSrcEdit.getText().toString();
		// An empty find text does nothing.
		if (strFind.length() == 0)
			return;

		EvUtil.hideIme(this, mReplaceSrcEdit.getWindowToken());
		int nMatchWord = mbReplaceMatchWord ? 1 : 0;
		int nMatchCase = mbReplaceMatchCase ? 1 : 0;

		if (nAction == 0) {
			showDialog(DIALOG_SEARCH_PROGRESS);
			mEvInterface.ISearchStart(strFind, nMatchWord, nMatchCase, 0, 0);
		} else {
			// Set before the engine call, since OnSearchMode reads it.
			mbReplaceAll = (nAction == 2);
			mEvInterface.ISetReplace(strFind, nMatchWord, nMatchCase, 0, mReplaceDstEdit.getText().toString(), mbReplaceAll ? 1 : 0);
		}
	}

	private void onReplaceOptions(View anchor)
	{
		PopupMenu popup = new PopupMenu(this, anchor);
		Menu menu = popup.getMenu();
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.dm_searchdlg_matchcase).setCheckable(true).setChecked(mbReplaceMatchCase);
		menu.add(Menu.NONE, 2, Menu.NONE, R.string.dm_searchdlg_wholeword).setCheckable(true).setChecked(mbReplaceMatchWord);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Item 1 toggles match case, item 2 whole word; the choice applies from the next
				// search.
				if (item.getItemId() == 1)
					mbReplaceMatchCase = !mbReplaceMatchCase;
				else
					mbReplaceMatchWord = !mbReplaceMatchWord;
				return true;
			}
		});
		popup.show();
	}

	/**
	 * After a replace all, the last value is the number of replaced matches.
	 */
	@Override
	public void OnSearchMode(int type, int curview, int nFound, int nReplaceAllCount)
	{
		if (mbReplaceAll) {
			mbReplaceAll = false;
			DialogManager.instance().show(this, DialogManager.DialogType.REPLACE_RESULT, nReplaceAllCount, null, null, null);
			return;
		}
		super.OnSearchMode(type, curview, nFound, nReplaceAllCount);
	}

	/**
	 * Turns the underlining of wrong words on or off.
	 */
	public void onSpellCheck()
	{
		mbSpellCheck = !mbSpellCheck;
		mEvInterface.ISpellCheckScreen(mbSpellCheck);
	}

	/**
	 * The suggestions for a wrong word, offered under it.
	 */
	@Override
	public void showSpellPopup(Rect rect, String strWord, String[] strSuggestions)
	{
		EvBaseGestureProc gestureProc = mView.mGestureProc;
		if (gestureProc.mSpellPopupMenu == null)
			gestureProc.mSpellPopupMenu = new SpellCheckPopupWindow(this);
		gestureProc.mSpellPopupMenu.show(rect, strWord, strSuggestions);
	}

	/**
	 * The screen has been laid out again after a page layout change.
	 */
	public void changePageLayout()
	{
		mView.setPageLayoutChangeMode(false);
		DlgFactory.getInstance().dismisProgress(this, DIALOG_PAGE_LAYOUT_PROGRESS);
	}

	//*****************************************************************
	//* EditorListener
	//*****************************************************************
	@Override
	public void OnInsertTableMode() {}

	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY pointArray)
	{
		mView.OnObjectPoints(pointArray);
	}

	/**
	 * The engine asks whether a word is wrong; the platform spell checker answers through
	 * SpellCheckThread, which marks it.
	 */
	@Override
	public void OnSpellCheck(String pWordStr, int nLen, int bClass, int nPageNum, int nObjectID, int nNoteNum, int nParaIndex, int nColIndex)
	{
		// A new SpellCheckThread for each word the engine asks about.
		SpellCheckThread sc = new SpellCheckThread(this);
		sc.setWord(pWordStr, nLen, bClass, nPageNum, nObjectID, nNoteNum, nParaIndex, nColIndex);
		sc.runSpellCheckThread(0);
	}

	@Override
	public void OnUndoOrRedo(boolean bUndo, int undoType, int left, int top) {}

	@Override
	public void OnInsertFreeformShapes() {}

	/**
	 * The new document is ready; it is saved through Save As the first time.
	 */
	@Override
	public void OnNewDoc(int nResult)
	{
		closeDialog(DIALOG_OPEN_PROGRESS);
		// Only a successful new document enters the typing mode.
		if (nResult == 1)
			NewDocumentMode();
	}

	/**
	 * A new document is typed into at once.
	 */
	protected void NewDocumentMode()
	{
		mView.onShowIme(true);
	}

	/**
	 * The engine switched between editing (1) and viewing.
	 */
	@Override
	public void OnEditOrViewMode(int nMode, int nAlign)
	{
		if (mMainActionBar != null)
			mMainActionBar.changeActionBarMode(nMode == 1, false);
	}

	@Override
	public void OnBookMarkEditorMode() {}

	@Override
	public void OnHidAction(int nAction) {}

	@Override
	public void OnPptInsertchart(int retType) {}

	@Override
	public void OnIMEInsertMode() {}

	@Override
	public void OnCoreNotify(int notify) {}
}
