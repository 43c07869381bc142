package com.privenex.polarisoffice5.sheet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.CommonNumberInputActivity;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.MemoView;
import com.privenex.polarisoffice5.common.dialog.DialogManager;
import com.privenex.polarisoffice5.common.keypad.KeypadItem;
import com.privenex.polarisoffice5.common.keypad.OnSheetKeypadListener;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The sheet editor (.xls .xlsx .xlt .xltx .csv). Over the grid, which the engine draws, it keeps
 * the name box (the label of the active cell) and the formula bar (its content); under it the
 * sheet tabs and the sheet keypad.
 *
 * A cell is edited in the formula bar or in an inline edit laid over the cell; both show the same
 * text. Typing on a selected cell replaces its content. The engine takes the typed text with
 * OnGetFormulaFieldText when the edit is committed (ISheetInputField(0)) and restores the cell
 * when it is cancelled (ISheetInputField(1)); then it answers with OnSheetInputField and sets the
 * name box and the formula bar again.
 *
 * The sheet screens start from the action bar events 37 sort, 38 filter, 54/55/72 number formats
 * and 100 conditional format; the function screens from the function button and the menu.
 */
public class SheetEditorActivity extends EvBaseEditorActivity implements EvListener.SheetEditorListener, OnSheetKeypadListener
{
	/** Request codes of the sheet screens (EvBaseE.BaseActivityEventType). */
	private static final int REQUEST_CONDITIONAL_FORMAT	= 35;
	private static final int REQUEST_CELL_FORMAT		= 46;
	/** SheetInsertFunctionList; no event type of its own. */
	private static final int REQUEST_INSERT_FUNCTION	= 47;
	/** Menu item of the function screens; not an action bar event. */
	private static final int MENU_INSERT_FUNCTION		= -1;

	/** Cell event dialogs (EvBaseE.PopupDialogEventType). */
	private static final int POPUP_INSERT_CELL_LIST		= 14;
	private static final int POPUP_CLEAR_LIST			= 18;
	private static final int POPUP_DELETE_CELL_LIST		= 19;

	/** Action bar events of the sheet (EvBaseE.EV_ACTIONBAR_EVENT). */
	private static final int EVENT_ADD_SHEET			= 32;
	private static final int EVENT_PROTECT_SHEET		= 34;
	private static final int EVENT_FREEZE_FRAME			= 35;
	private static final int EVENT_RECALCULATION		= 36;
	private static final int EVENT_SORT					= 37;
	private static final int EVENT_FILTER				= 38;
	private static final int EVENT_NUMBERS_LIST			= 54;
	private static final int EVENT_NUMBERS_CURRENCY		= 55;
	private static final int EVENT_NUMBERS_DATE			= 72;
	private static final int EVENT_CONDITIONAL_FORMAT	= 100;

	/** Sheet functions of OnEVSheetFuction (EV_GUI_EVENT): insert rows, insert columns. */
	private static final int SHEET_FUNCTION_INSERT_ROWS	= 778;
	private static final int SHEET_FUNCTION_INSERT_COLS	= 779;

	public EV.SHEET_CELL_INFO m_sCellInfo = null;
	public SheetKeypad mSheetKeyManager = null;

	private TextView mNameBox = null;
	private View mFunctionBtn = null;
	private EditText mFunctionEdit = null;
	private EditText mInlineEdit = null;
	private SheetBar mSheetBar = null;
	private MemoView mMemoView = null;

	private SheetFunctionPopupWindow mFunctionPopup = null;
	private SheetFunctionListPopupWindow mFunctionListPopup = null;
	private SheetAutoFilterPopupWindow mFilterPopup = null;
	private PopupWindow mErrInfoPopup = null;

	/** Content of the active cell as the engine set it in the formula bar. */
	private String mstrCellText = "";
	private boolean mbEditing = false;
	/** Set while the edits are changed here, so the text watcher leaves them alone. */
	private boolean mbSettingText = false;
	private boolean mbFunctionStatus = false;
	private boolean mbFormulaSelection = false;
	private boolean mbChangeKeypad = false;
	private boolean mbFormatCopied = false;
	private boolean mbValueCopied = false;
	private boolean mbFreezeSheet = false;
	private boolean mbHiddenRow = false;
	private boolean mbHiddenCol = false;
	private boolean mbFilterProcessing = false;
	private int mnAutoFilterStartState = 0;

	/** The filter menu the engine gave last (for the filter screen). */
	private int mnFilterFocusedIndex = -1;
	private String[] mFilterItems = null;
	private boolean[] mFilterChecked = null;

	/** Where the active cell moves once the committed input is taken; null for nowhere. */
	private String mstrPendingMove = null;

	/** Number format screen to open (the row of the number list). */
	private int mnNumberType = 0;

	private Dialog mSheetProgressDlg = null;
	private final Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Android requires the window feature to be requested before setContentView.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.main);

		// The base onCreate runs after the layout is set; mView, mMainActionBar and
		// mMainLinearLayout are used only after this call.
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = getLayoutInflater();
		ViewGroup root = (ViewGroup)findViewById(R.id.root_view);

		// formula bar under the find bar
		View formulaBar = inflater.inflate(R.layout.sheet_edit_layout, root, false);
		root.addView(formulaBar, root.indexOfChild(findViewById(R.id.llFind)) + 1);
		mNameBox = (TextView)findViewById(R.id.sheet_namebox);
		mFunctionBtn = findViewById(R.id.sheet_function_button);
		mFunctionEdit = (EditText)findViewById(R.id.sheet_formula_edit);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 0, 0);

		// inline edit over the active cell
		mInlineEdit = new EditText(this);
		mInlineEdit.setSingleLine(true);
		mInlineEdit.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		mInlineEdit.setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.docViewLayout)).addView(mInlineEdit,
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// sheet tabs under the grid
		ViewGroup docParent = (ViewGroup)findViewById(R.id.docViewLayoutParent);
		mSheetBar = new SheetBar(this);
		docParent.addView(mSheetBar, docParent.indexOfChild(findViewById(R.id.docViewLayout)) + 1);

		// sheet keypad at the bottom
		root.addView(inflater.inflate(R.layout.keypad, root, false));
		root.addView(inflater.inflate(R.layout.keypad_horizontal, root, false));
		mSheetKeyManager = new SheetKeypad(this, (LinearLayout)findViewById(R.id.keypadlayout));
		mSheetKeyManager.setOnSheetKeypadListener(this);

		mMemoView = (MemoView)findViewById(R.id.memo_view);
		mMemoView.init(this);
		if (mMainLinearLayout != null)
			mMainLinearLayout.setMemoView(this, mMemoView);

		mFunctionEdit.addTextChangedListener(mSheetTextWatcher);
		mInlineEdit.addTextChangedListener(mSheetTextWatcher);
		mFunctionEdit.setOnFocusChangeListener(mEditFocusListener);
		mFunctionEdit.setOnEditorActionListener(mEditorActionListener);
		mInlineEdit.setOnEditorActionListener(mEditorActionListener);

		mFunctionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFunctionPopup();
			}
		});

		// The grid takes the focus at start, so the formula bar's focus listener does not start an
		// edit on its own.
		mView.requestFocus();
	}

	@Override
	protected void onDestroy()
	{
		dismissFilterPopup();
		if (mFunctionPopup != null && mFunctionPopup.isShowing())
			mFunctionPopup.dismiss();
		if (mFunctionListPopup != null && mFunctionListPopup.isShowing())
			mFunctionListPopup.dismiss();
		if (mErrInfoPopup != null && mErrInfoPopup.isShowing())
			mErrInfoPopup.dismiss();
		if (mSheetProgressDlg != null && mSheetProgressDlg.isShowing())
			mSheetProgressDlg.dismiss();
		if (mSheetBar != null)
			mSheetBar.finalizeSheetBar();
		if (mSheetKeyManager != null)
			mSheetKeyManager.finalizeSheetKeypad();
		if (mMemoView != null) {
			mMemoView.finallizeMemoView();
			mMemoView = null;
		}
		// Drops the delayed keypad reset of OnKeypadChanged so it does not run after destroy.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void setEvListener()
	{
		if (mEvInterface != null)
			mEvInterface.ISetListener(this, this, null, null, this, null);
	}

	/** The cell edit title bar shows only while a cell is edited. */
	@Override
	public void onChangeScreen(int nType)
	{
		super.onChangeScreen(nType);
		// The cell edit title bar is hidden after a screen change unless a cell is being edited.
		if (mActionTitleBar != null && !mbEditing)
			mActionTitleBar.hide();
	}

	@Override
	public void onLocaleChange(int nLocale)
	{
		super.onLocaleChange(nLocale);
		if (mMemoView != null)
			mMemoView.onLocaleChanged();
	}

	//*****************************************************************
	//* Document state
	//*****************************************************************
	@Override
	public void OnLoadComplete(int bBookmarkExsit)
	{
		mSheetBar.refresh();
		getCellInfo();
	}

	@Override
	public void OnTotalLoadComplete()
	{
		super.OnTotalLoadComplete();
		mSheetBar.refresh();
	}

	/**
	 * The inline edit follows its cell when the view scrolls or zooms.
	 */
	@Override
	public void OnDrawBitmap(int nCallId, int bShowAutomap)
	{
		super.OnDrawBitmap(nCallId, bShowAutomap);
		// The edit is moved only while it is shown.
		if (mbEditing && mInlineEdit.getVisibility() == View.VISIBLE)
			placeInlineEdit();
	}

	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY pointArray)
	{
		super.OnObjectPoints(pointArray);
		if (mbEditing && mInlineEdit.getVisibility() == View.VISIBLE)
			placeInlineEdit();
	}

	/** The active cell and the selected range, as the engine has them now. */
	public EV.SHEET_CELL_INFO getCellInfo()
	{
		m_sCellInfo = mEvInterface.IGetCellInfo();
		return m_sCellInfo;
	}

	public String getCellText()
	{
		return mstrCellText;
	}

	public EditText getFunctionEdit()
	{
		return mFunctionEdit;
	}

	public EditText getInlineEdit()
	{
		return mInlineEdit;
	}

	public View getFunctionBtn()
	{
		return mFunctionBtn;
	}

	public SheetKeypad getSheetKeypad()
	{
		return mSheetKeyManager;
	}

	public TextWatcher getSheetTextWatcher()
	{
		return mSheetTextWatcher;
	}

	public SheetBar getSheetBar()
	{
		return mSheetBar;
	}

	public boolean IsSingleCell()
	{
		EV.RANGE range = getCellInfo().tSelectedRange;
		// One cell when both corners of the selected range are the same.
		return range.nRow1 == range.nRow2 && range.nCol1 == range.nCol2;
	}

	/** The selection is exactly one merged cell: the active cell spans more than one cell. */
	public boolean IsSingleMergeCell()
	{
		EV.SHEET_CELL_INFO info = getCellInfo();
		EV.RANGE active = info.tActiveRange;
		EV.RANGE selected = info.tSelectedRange;
		// True only when the active cell spans several cells and the selection equals it exactly;
		// for example, active and selected both B2:C3.
		return (active.nRow1 != active.nRow2 || active.nCol1 != active.nCol2)
				&& active.nRow1 == selected.nRow1 && active.nCol1 == selected.nCol1
				&& active.nRow2 == selected.nRow2 && active.nCol2 == selected.nCol2;
	}

	public boolean IsMergeCells()
	{
		return IsSingleMergeCell();
	}

	/** Cells can be merged, or the merged cell split, when the selection covers more than one cell. */
	public boolean IsCanMergeCell()
	{
		return !IsSingleCell();
	}

	public boolean IsCellSelected()
	{
		EV.RANGE range = getCellInfo().tSelectedRange;
		// A negative row or column means nothing is selected.
		return range.nRow1 >= 0 && range.nCol1 >= 0;
	}

	public boolean IsHiddenRow()
	{
		return mbHiddenRow;
	}

	public boolean IsHiddenCol()
	{
		return mbHiddenCol;
	}

	public boolean IsMemo()
	{
		String memo = mEvInterface.IGetCommentText();
		return memo != null && memo.length() > 0;
	}

	public boolean IsProtectSheet()
	{
		return mEvInterface.IGetBWPProtectStatusInfo() != 0;
	}

	public boolean IsFreezeSheet()
	{
		return mbFreezeSheet;
	}

	public boolean isFormatCopied()
	{
		return mbFormatCopied;
	}

	public void setFormatCopied(boolean bCopied)
	{
		mbFormatCopied = bCopied;
	}

	public boolean isValueCopied()
	{
		return mbValueCopied;
	}

	public void setValueCopied(boolean bCopied)
	{
		mbValueCopied = bCopied;
	}

	/** Set while a function is being typed; keys then go inside its closing bracket. */
	public boolean GetFunctionStatus()
	{
		return mbFunctionStatus;
	}

	public boolean isChangeKeypad()
	{
		return mbChangeKeypad;
	}

	public boolean isEditing()
	{
		return mbEditing;
	}

	public int getAutoFilterStartState()
	{
		return mnAutoFilterStartState;
	}

	public boolean getFilterProcessing()
	{
		return mbFilterProcessing;
	}

	public void dismissFilterPopup()
	{
		if (mFilterPopup != null && mFilterPopup.isShowing())
			mFilterPopup.dismiss();
	}

	/**
	 * While formula selection is on, taps on the grid put cell references into the formula being
	 * typed; the engine is told to mark those ranges.
	 */
	public void setFormulaSelectionEnabled(boolean bEnable)
	{
		mbFormulaSelection = bEnable;
		mEvInterface.ISheetDrawFormulaRange(bEnable, bEnable);
	}

	//*****************************************************************
	//* Cell edit
	//*****************************************************************
	/**
	 * Starts editing the active cell in the given edit (the formula bar or the inline edit). A
	 * protected sheet is not edited.
	 */
	public boolean startCellEdit(EditText edit)
	{
		if (IsViewerMode())
			return false;
		if (IsProtectSheet()) {
			DlgFactory.getInstance().createProtectWritePasswordDlg(this).show();
			return false;
		}

		// The title bar is switched only on the first start; a later call during the same edit
		// just moves the focus and the caret.
		if (!mbEditing) {
			mbEditing = true;
			mMainActionBar.hide();
			mActionTitleBar.setTitle(mNameBox.getText().toString());
			mActionTitleBar.show();
		}

		// The inline edit copies the formula bar text and is placed before it is made visible, so
		// it never shows stale text or an old position.
		if (edit == mInlineEdit) {
			setEditText(mInlineEdit, mFunctionEdit.getText().toString());
			placeInlineEdit();
			mInlineEdit.setVisibility(View.VISIBLE);
		}
		edit.requestFocus();
		edit.setSelection(edit.getText().length());
		mSheetKeyManager.requestShow(edit);
		return true;
	}

	/**
	 * Puts the inline edit over the active cell (the selection the engine reported last).
	 */
	private void placeInlineEdit()
	{
		EvObjectProc.OBJECT_INFO oi = mView.mGestureProc.getObjectProc().getObjectInfo();
		Point start = oi.startRangePoint;
		Point end = oi.endRangePoint;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mInlineEdit.getLayoutParams();
		// The two range points may come in either order, so the top-left is the minimum of each
		// axis. For example, start (120, 40) and end (60, 70) give left 60, top 40 and width 60; a
		// width of 0 falls back to wrap content.
		lp.leftMargin = Math.min(start.x, end.x);
		lp.topMargin = Math.min(start.y, end.y);
		int width = Math.abs(end.x - start.x);
		lp.width = (width > 0) ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
		mInlineEdit.setLayoutParams(lp);
	}

	/**
	 * Commits the edit; the engine takes the text from the formula bar and answers with
	 * OnSheetInputField. Once the cell has taken it, the active cell moves in the direction given
	 * (L, T, R, B; N stays).
	 */
	public void commitCellEdit(String strDirection)
	{
		// A commit outside an edit is ignored, so keypad confirms and Enter do nothing on a bare
		// grid.
		if (!mbEditing)
			return;
		// Stored before the engine is asked, because the move is read only in OnSheetInputField.
		// The edit is not ended here; it ends only when the engine reports that the cell took the
		// input.
		mstrPendingMove = strDirection;
		mEvInterface.ISheetInputField(0);
	}

	/** Leaves the edit; the cell keeps its content. */
	public void cancelCellEdit()
	{
		if (!mbEditing)
			return;
		// No move follows a cancel. The engine restores the cell first, then the edit ends, and
		// the formula bar gets back the content saved before the edit.
		mstrPendingMove = null;
		mEvInterface.ISheetInputField(1);
		endCellEdit();
		setEditText(mFunctionEdit, mstrCellText);
	}

	private void endCellEdit()
	{
		// The guard makes repeated ends harmless; OnSheetFocus, cancel and a successful commit may
		// each call it.
		if (!mbEditing)
			return;
		mbEditing = false;
		mbFunctionStatus = false;
		// Formula selection is switched off so the engine stops marking ranges after the edit.
		if (mbFormulaSelection)
			setFormulaSelectionEnabled(false);

		mSheetKeyManager.requestHide(mFunctionEdit);
		EvUtil.hideIme(this, mFunctionEdit.getWindowToken());
		mInlineEdit.setVisibility(View.GONE);
		mActionTitleBar.hide();
		mMainActionBar.show();
		mView.requestFocus();
	}

	private void setEditText(EditText edit, String text)
	{
		// The flag stays set only for the duration of setText, so the watcher ignores this change.
		mbSettingText = true;
		edit.setText(text);
		edit.setSelection(edit.getText().length());
		mbSettingText = false;
	}

	/**
	 * Keeps the formula bar and the inline edit on the same text. Text typed on the grid (the
	 * document view hands it over while the sheet keypad shows) goes into the formula bar. Any
	 * typing starts the edit of the active cell.
	 */
	private final TextWatcher mSheetTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (mbSettingText)
				return;

			// Text from another view (the grid while the sheet keypad shows) goes into the formula
			// bar at its selection; a selection of -1 is clamped to 0. The replace fires this
			// watcher again for the formula bar, which starts the edit and mirrors the inline
			// edit.
			if (s != mFunctionEdit.getText() && s != mInlineEdit.getText()) {
				String typed = s.subSequence(start, start + count).toString();
				Editable text = mFunctionEdit.getText();
				int pos = Math.max(0, mFunctionEdit.getSelectionStart());
				text.replace(pos, Math.max(pos, mFunctionEdit.getSelectionEnd()), typed);
				return;
			}

			// If the edit cannot start (viewer mode or a protected sheet), the other edit is not
			// updated.
			if (!mbEditing && !startCellEdit((s == mInlineEdit.getText()) ? mInlineEdit : mFunctionEdit))
				return;

			// Mirrors the typed text into the other edit; the equality check and mbSettingText
			// keep the two watchers from calling each other back and forth.
			EditText other = (s == mFunctionEdit.getText()) ? mInlineEdit : mFunctionEdit;
			if (!other.getText().toString().equals(s.toString())) {
				mbSettingText = true;
				other.setText(s.toString());
				mbSettingText = false;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {}
	};

	private final View.OnFocusChangeListener mEditFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// When the edit cannot start, the focus goes back to the grid so the formula bar does
			// not keep it.
			if (hasFocus && !mbEditing && !startCellEdit((EditText)v))
				mView.requestFocus();
		}
	};

	/** Enter or Done commits the edit and moves down. */
	private final TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// For IME actions the event is null. Enter is matched only on key down, so one press
			// commits once.
			if (actionId == EditorInfo.IME_ACTION_DONE
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
				commitCellEdit("B");
				return true;
			}
			return false;
		}
	};

	/**
	 * Enter on the grid (a hardware keyboard) starts the edit of the active cell in place.
	 */
	public boolean setBtInputMode()
	{
		if (mbEditing)
			return false;
		return startCellEdit(mInlineEdit);
	}

	public void onChangeImm(boolean bShow)
	{
		if (bShow)
			EvUtil.showIme(mFunctionEdit);
		else
			EvUtil.hideIme(this, mFunctionEdit.getWindowToken());
	}

	@Override
	public void onBackPressed()
	{
		if (mbEditing) {
			cancelCellEdit();
			return;
		}
		if (isShowMemo()) {
			HideMemo();
			return;
		}
		super.onBackPressed();
	}

	//*****************************************************************
	//* Sheet keypad
	//*****************************************************************
	/**
	 * The keypad changes after a short delay; touches on the grid are dropped until then.
	 */
	@Override
	public void OnKeypadChanged(SheetKeypad.SheetKeypadStatus aStatus)
	{
		// Touches on the grid are dropped for 300 ms while the keypad changes.
		mbChangeKeypad = true;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mbChangeKeypad = false;
			}
		}, 300);
	}

	@Override
	public void OnKeypadAction(String nValue)
	{
		mSheetKeyManager.onClickInsertKey(nValue);
	}

	/**
	 * The format keys of the number keypad: accounting, percentage, thousands separator and one
	 * decimal place more or less, applied to the selected cells.
	 */
	@Override
	public void OnKeypadFormat(KeypadItem aItem)
	{
		EV.SHEET_FORMAT_INFO info = mEvInterface.IGetFormatInfo();
		int nFormat = info.wFormat;
		int nDecimal = info.wDecimalPlaces;
		int bSeparate = info.bSeparate;

		switch (aItem.mType) {
			case KeypadItem.KeypadType.TYPE_CELL_FORMAT_ACCOUNTING:
				// Accounting (3) and percentage (6) toggle between their format and 0. The comma
				// key forces format 1 and flips the thousands separator.
				nFormat = (nFormat == 3) ? 0 : 3;
				break;
			case KeypadItem.KeypadType.TYPE_CELL_FORMAT_PERCENTAGE:
				nFormat = (nFormat == 6) ? 0 : 6;
				break;
			case KeypadItem.KeypadType.TYPE_CELL_FORMAT_COMMA:
				nFormat = 1;
				bSeparate = (bSeparate != 0) ? 0 : 1;
				break;
			case KeypadItem.KeypadType.TYPE_CELL_FORMAT_NUMBER_INC:
				// Decimal places stay within 0 to 30; at 30 a further increase keeps 30, and at 0
				// a decrease keeps 0.
				nDecimal = Math.min(30, nDecimal + 1);
				break;
			case KeypadItem.KeypadType.TYPE_CELL_FORMAT_NUMBER_DEC:
				nDecimal = Math.max(0, nDecimal - 1);
				break;
			default:
				// Other keypad items leave the cell format untouched.
				return;
		}

		mEvInterface.ISheetFormat(nFormat, nDecimal, bSeparate, info.wCurrency, info.wNegative,
				info.wAccounting, info.wDate, info.wTime, info.wFraction, true);
		// The keypad marks accounting and percentage as on or off to match the format just set.
		mSheetKeyManager.updateNumberKeypad(nFormat == 3, nFormat == 6);
	}

	@Override
	public void OnKeypadConfirm(String nDirection)
	{
		commitCellEdit(nDirection);
	}

	/** The done key of the formula keypad goes back to the Android keyboard. */
	public void SheetKeypadFunctionDone()
	{
		mSheetKeyManager.changeKeypad(SheetKeypad.SheetKeypadStatus.eStatus_Android);
	}

	//*****************************************************************
	//* Functions
	//*****************************************************************
	private void showFunctionPopup()
	{
		if (IsViewerMode() || IsProtectSheet())
			return;

		mFunctionPopup = new SheetFunctionPopupWindow(this, mFunctionBtn);
		mFunctionPopup.setOnFunctionPopupWindowListener(new SheetFunctionPopupWindow.OnSheetFunctionPopupWindowListener() {
			@Override
			public void onClickFunctionItem(int nItemIndex, boolean a_bFromList) {
				if (a_bFromList)
					showFunctionListPopup(nItemIndex);
				else
					mEvInterface.ISheetSetAutoFormula(nItemIndex);
			}
		});
		mFunctionPopup.show();
	}

	/**
	 * The functions of one category (SheetEnum.SHEET_FUNCTION_LIST); the chosen one is typed
	 * into the cell.
	 */
	private void showFunctionListPopup(int nSortType)
	{
		mFunctionListPopup = new SheetFunctionListPopupWindow(this, mFunctionBtn, nSortType);
		mFunctionListPopup.setOnFunctionListPopupWindowListener(new SheetFunctionListPopupWindow.OnSheetFunctionListPopupWindowListener() {
			@Override
			public void onClickFunctionListItem(String strFunction) {
				insertFunction(strFunction);
			}
		});
		mFunctionListPopup.show();
	}

	/**
	 * Puts a function ("=NAME()") into the active cell, with the caret inside its brackets.
	 */
	public void insertFunction(String strFunction)
	{
		// Nothing is inserted when the edit cannot start.
		if (!startCellEdit(mFunctionEdit))
			return;
		mFunctionEdit.setText(strFunction);
		// The caret goes before the last character. For "=SUM()" (length 6) it lands at 5, between
		// the brackets. setText here runs through the watcher, so the inline edit is mirrored.
		mFunctionEdit.setSelection(Math.max(0, strFunction.length() - 1));
		mbFunctionStatus = true;
		setFormulaSelectionEnabled(true);
	}

	//*****************************************************************
	//* Memo
	//*****************************************************************
	private void showMemo()
	{
		String memo = mEvInterface.IGetCommentText();
		mMemoView.setText(memo != null ? memo : "");
		mMemoView.setMemoModified(false);
		mMemoView.show();
		mSheetBar.show(false);
	}

	@Override
	public boolean isShowMemo()
	{
		return mMemoView != null && mMemoView.isShown();
	}

	/** A changed memo is stored before the memo view closes. */
	@Override
	public void HideMemo()
	{
		// The memo is written back only when it was changed.
		if (mMemoView.isMemoModified())
			mEvInterface.ISheetInsertCommentText(mMemoView.getText());
		mMemoView.hide();
		mSheetBar.show(true);
	}

	//*****************************************************************
	//* Action bar and menus
	//*****************************************************************
	@Override
	public void onClickActionBar(int nId)
	{
		if (nId == R.id.actionbar_menu) {
			showSheetMenu(mMainActionBar.getActionBarMenu());
			return;
		}
		super.onClickActionBar(nId);
	}

	/**
	 * The editor's more menu: the sheet commands before the common ones. Each item's id is the
	 * action bar event it sends.
	 */
	private void showSheetMenu(View anchor)
	{
		PopupMenu popup = new PopupMenu(this, anchor);
		Menu menu = popup.getMenu();
		boolean bProtect = IsProtectSheet();

		menu.add(Menu.NONE, 280, Menu.NONE, R.string.dm_view_mode);
		if (!bProtect) {
			menu.add(Menu.NONE, MENU_INSERT_FUNCTION, Menu.NONE, R.string.dm_insert_function);
			menu.add(Menu.NONE, EVENT_SORT, Menu.NONE, R.string.dm_sort);
			menu.add(Menu.NONE, EVENT_FILTER, Menu.NONE, R.string.dm_filter);
			if (getDocExtensionType() != 5)
				menu.add(Menu.NONE, EVENT_CONDITIONAL_FORMAT, Menu.NONE, R.string.dm_conditional_format);
			menu.add(Menu.NONE, EVENT_ADD_SHEET, Menu.NONE, R.string.dm_add_sheet);
		}
		menu.add(Menu.NONE, EVENT_PROTECT_SHEET, Menu.NONE, bProtect ? R.string.dm_unprotect_sheet : R.string.dm_protect_sheet);
		menu.add(Menu.NONE, EVENT_FREEZE_FRAME, Menu.NONE, mbFreezeSheet ? R.string.dm_unfreeze : R.string.dm_freeze);
		menu.add(Menu.NONE, EVENT_RECALCULATION, Menu.NONE, R.string.dm_recalculate);
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.dm_save);
		menu.add(Menu.NONE, 3, Menu.NONE, R.string.dm_save_as);
		menu.add(Menu.NONE, 2, Menu.NONE, R.string.dm_pdf_export);
		menu.add(Menu.NONE, 81, Menu.NONE, R.string.dm_print);

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// MENU_INSERT_FUNCTION (-1) is not an action bar event, so it never reaches
				// OnActionBarEvent.
				if (item.getItemId() == MENU_INSERT_FUNCTION)
					startActivityForResult(new Intent(SheetEditorActivity.this, SheetInsertFunctionList.class), REQUEST_INSERT_FUNCTION);
				else
					OnActionBarEvent(item.getItemId());
				return true;
			}
		});
		popup.show();
	}

	@Override
	public void OnActionBarEvent(int nId)
	{
		switch (nId) {
			case EVENT_SORT:
				startActivity(new Intent(this, SheetSort.class));
				break;

			case EVENT_FILTER:
				// With a filter menu from the engine its column is filtered on the filter screen;
				// otherwise the auto filter is put on the selected range.
				if (mFilterItems != null && mEvInterface.ISheetFilterIsRunning()) {
					Intent intent = new Intent(this, SheetAutoFilter.class);
					intent.putExtra("key_focused_index", mnFilterFocusedIndex);
					intent.putExtra("key_filter_items", mFilterItems);
					intent.putExtra("key_filter_checked", mFilterChecked);
					startActivity(intent);
				} else {
					mEvInterface.ISheetFilter();
				}
				break;

			case EVENT_NUMBERS_LIST:
				startNumberFormat(SheetNumberList.class);
				break;
			case EVENT_NUMBERS_CURRENCY:
				startNumberFormat(SheetNumberListCurrency.class);
				break;
			case EVENT_NUMBERS_DATE:
				startNumberFormat(SheetNumberListDate.class);
				break;

			case EVENT_CONDITIONAL_FORMAT:
				startActivityForResult(new Intent(this, SheetCFActivity.class), REQUEST_CONDITIONAL_FORMAT);
				break;

			case EVENT_ADD_SHEET:
				mSheetBar.insertSheet();
				break;
			case EVENT_PROTECT_SHEET:
				mEvInterface.ISheetProtection();
				break;
			case EVENT_FREEZE_FRAME:
				mEvInterface.ISheetFixFrame();
				// The freeze state is only toggled here, not read back from the engine; the menu
				// label depends on this flag.
				mbFreezeSheet = !mbFreezeSheet;
				break;
			case EVENT_RECALCULATION:
				mEvInterface.ISheetRecalculate();
				onToastMessage(R.string.dm_recalculation_complete);
				break;

			default:
				super.OnActionBarEvent(nId);
				break;
		}
	}

	private void startNumberFormat(Class<?> screen)
	{
		Intent intent = new Intent(this, screen);
		// The row of the last OnSheetNumbers call; 0 until one has been made.
		intent.putExtra("number_type", mnNumberType);
		startActivityForResult(intent, REQUEST_CELL_FORMAT);
	}

	/**
	 * A row of the number format list (R.array.numbers): general and text are applied at once,
	 * the others open their screen.
	 */
	public void OnSheetNumbers(int nType)
	{
		// The row is stored before the switch, so a screen opened below receives it as
		// "number_type".
		mnNumberType = nType;
		switch (nType) {
			case 0:		// general
			case 9:		// text
			{
				EV.SHEET_FORMAT_INFO info = mEvInterface.IGetFormatInfo();
				// General and text pass the row as the format and keep every other field of the
				// current format.
				mEvInterface.ISheetFormat(nType, info.wDecimalPlaces, info.bSeparate, info.wCurrency, info.wNegative,
						info.wAccounting, info.wDate, info.wTime, info.wFraction, true);
				break;
			}
			case 1:		// number
			case 6:		// percentage
			case 8:		// scientific
				OnActionBarEvent(EVENT_NUMBERS_LIST);
				break;
			case 2:		// currency
			case 3:		// accounting
				OnActionBarEvent(EVENT_NUMBERS_CURRENCY);
				break;
			case 4:		// date
			case 5:		// time
			case 7:		// fraction
				OnActionBarEvent(EVENT_NUMBERS_DATE);
				break;
			default:
				break;
		}
	}

	/**
	 * Rows and columns inserted at the selection (778 rows, 779 columns); nCount of them.
	 */
	public void OnEVSheetFuction(int nFunction, int nCount, int bAutoFit)
	{
		switch (nFunction) {
			case SHEET_FUNCTION_INSERT_ROWS:
				mEvInterface.ISheetInsertRows(1, nCount, bAutoFit);
				break;
			case SHEET_FUNCTION_INSERT_COLS:
				mEvInterface.ISheetInsertColumns(1, nCount, bAutoFit);
				break;
			default:
				break;
		}
	}

	/**
	 * Asks how to insert (bInsert 1) or delete (0) cells: shift the others right/left or
	 * down/up, or the entire rows or columns.
	 */
	public void OnInsertDeleteCell(int bInsert)
	{
		showCellEventDlg(bInsert == 1 ? POPUP_INSERT_CELL_LIST : POPUP_DELETE_CELL_LIST);
	}

	private void showCellEventDlg(int nEventType)
	{
		DlgFactory.getInstance().createCellEventDlg(this, nEventType).setEventHandler(mCellEventHandler).show();
	}

	/** The choice of a cell event dialog: what is the dialog type, arg1 the row picked. */
	private final Handler mCellEventHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case POPUP_INSERT_CELL_LIST:
					// ISheetInsertCell takes 1 to insert and 0 to delete; arg1 is the shift choice
					// picked in the dialog.
					mEvInterface.ISheetInsertCell(1, msg.arg1);
					break;
				case POPUP_DELETE_CELL_LIST:
					mEvInterface.ISheetInsertCell(0, msg.arg1);
					break;
				case POPUP_CLEAR_LIST:
					mEvInterface.ISheetClear(msg.arg1);
					break;
			}
		}
	};

	/**
	 * Messages of the gesture processor and the popup menus for a sheet.
	 */
	@Override
	public int ActivityMsgProc(int msg, int nParam1, int nParam2, int nParam3, int nParam4, Object item)
	{
		switch (msg) {
			case 1:		// double tap on a cell
				startCellEdit(mInlineEdit);
				break;
			case 4:		// long press on the selection
				// The popup menu may not exist, so it is shown only when present.
				if (mView.mGestureProc.mPopupMenu != null)
					mView.mGestureProc.mPopupMenu.show();
				break;
			case 15:	// memo
				if (isShowMemo())
					HideMemo();
				else
					showMemo();
				break;
			case 18:	// delete
			{
				// Control types 11 and 12 delete one row or one column directly; any other
				// selection asks how the cells are deleted.
				int nType = mView.GetObjCtrlType();
				if (nType == 11)
					mEvInterface.ISheetInsertRows(0, 1, 1);
				else if (nType == 12)
					mEvInterface.ISheetInsertColumns(0, 1, 1);
				else
					OnInsertDeleteCell(0);
				break;
			}
			case 19:	// row height
			case 20:	// column width
			{
				Intent intent = new Intent(this, CommonNumberInputActivity.class);
				// The number input screen takes 5 for row height and 6 for column width.
				intent.putExtra("key_filed_type", msg == 19 ? 5 : 6);
				startActivity(intent);
				break;
			}
			case 21:	// autofit column width
				// The first argument is 1 for columns and 0 for rows, as in the hide calls below.
				mEvInterface.ISheetSetRowColSize(1, 0, 1);
				break;
			case 22:	// autofit row height
				mEvInterface.ISheetSetRowColSize(0, 0, 1);
				break;
			case 23:	// hide columns
				// The first argument is 1 for columns and 0 for rows, the second 0 to hide and 1
				// to unhide. The hidden flags are kept here, not read from the engine.
				mEvInterface.ISheetShowHideRowCol(1, 0, 0);
				mbHiddenCol = true;
				break;
			case 24:	// hide rows
				mEvInterface.ISheetShowHideRowCol(0, 0, 0);
				mbHiddenRow = true;
				break;
			case 35:	// unhide columns
				mEvInterface.ISheetShowHideRowCol(1, 1, 0);
				mbHiddenCol = false;
				break;
			case 36:	// unhide rows
				mEvInterface.ISheetShowHideRowCol(0, 1, 0);
				mbHiddenRow = false;
				break;
			case 25:	// merge: only the upper-left value is kept
				// Merge and split both call ISheetMerge; only a merge asks for confirmation first,
				// because cell values are lost.
				DialogManager.instance().show(this, DialogManager.DialogType.SHEET_MERGE, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE)
							mEvInterface.ISheetMerge();
					}
				});
				break;
			case 29:	// split a merged cell
				mEvInterface.ISheetMerge();
				break;
			case 30:	// clear
				showCellEventDlg(POPUP_CLEAR_LIST);
				break;
			case 50:	// conditional format
				OnActionBarEvent(EVENT_CONDITIONAL_FORMAT);
				break;
			case 51:	// double tap on an object of the sheet
				if (mView.mGestureProc.mPopupMenu != null)
					mView.mGestureProc.mPopupMenu.show();
				break;
			default:
				return super.ActivityMsgProc(msg, nParam1, nParam2, nParam3, nParam4, item);
		}
		// Returns 1 for every message handled here; the rest go to the base class.
		return 1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled screen, or one that returns no data, changes nothing.
		if (resultCode != RESULT_OK || data == null)
			return;

		switch (requestCode) {
			case REQUEST_INSERT_FUNCTION:
			{
				// SheetInsertFunction names the function "functionTitle"; the list screen passes
				// its bundle on.
				Bundle bundle = data.getBundleExtra(Intent.EXTRA_INTENT);
				if (bundle != null && bundle.getString("functionTitle") != null)
					insertFunction("=" + bundle.getString("functionTitle") + "()");
				break;
			}
			case REQUEST_CONDITIONAL_FORMAT:
				onResultConditionalFormat(data);
				break;
			default:
				break;
		}
	}

	/**
	 * A conditional format rule for the selected range: the rule group and the rule in it as
	 * SheetCFActivity returns them (type TYPE_CLEAR removes the rules), and the standard value
	 * when the rule has one.
	 */
	private void onResultConditionalFormat(Intent data)
	{
		int nType = data.getIntExtra("key_type", SheetCFActivity.TYPE_NONE);
		int nIndex = data.getIntExtra("key_index", -1);
		// TYPE_NONE means no rule was chosen, so nothing is sent.
		if (nType == SheetCFActivity.TYPE_NONE)
			return;

		char[] value = new char[0];
		if (data.hasExtra("key_value")) {
			Object v = data.getExtras().get("key_value");
			// A Float is cut toward zero (2.7 becomes "2"); any other value is passed as its
			// String.valueOf text. With no value the array stays empty and its length is 0.
			String str = (v instanceof Float) ? String.valueOf(((Float)v).intValue()) : String.valueOf(v);
			value = str.toCharArray();
		}
		mEvInterface.ISheetEditCF(getCellInfo().tSelectedRange, nType, nIndex, value.length, value);
	}

	//*****************************************************************
	//* Formula error info
	//*****************************************************************
	/**
	 * The note of the formula error mark, under the mark at (x, y) of the screen.
	 */
	public void showFormulaErrInfoPopup(EvBaseViewerActivity activity, int x, int y)
	{
		// Only one error note shows at a time.
		if (mErrInfoPopup != null && mErrInfoPopup.isShowing())
			mErrInfoPopup.dismiss();

		View content = LayoutInflater.from(activity).inflate(R.layout.sheet_formula_errinfo_popup, null);
		// The popup is focusable and closes on an outside touch.
		mErrInfoPopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mErrInfoPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg));
		mErrInfoPopup.setOutsideTouchable(true);
		mErrInfoPopup.showAtLocation(mView, Gravity.NO_GRAVITY, x, y);
	}

	public void onEndInsertFreeformShape()
	{
		mView.setActionMode(0);
		if (mMainActionBar != null)
			mMainActionBar.show();
	}

	//*****************************************************************
	//* SheetEditorListener
	//*****************************************************************
	@Override
	public void OnSetNameBoxText(String sCellLabel)
	{
		mNameBox.setText(sCellLabel);
	}

	/**
	 * The content of the active cell: after a move, after a commit, or a reference the engine
	 * puts into the formula being typed.
	 */
	@Override
	public void OnSetFormulaFieldText(String sData)
	{
		String text = (sData != null) ? sData : "";
		// While a cell is edited, the saved content is left alone, so references the engine puts
		// into the formula do not replace what cancelCellEdit restores.
		if (!mbEditing)
			mstrCellText = text;
		// setEditText keeps the text watcher out, so text set by the engine never starts an edit
		// by itself.
		setEditText(mFunctionEdit, text);
		setEditText(mInlineEdit, text);
	}

	@Override
	public String OnGetFormulaFieldText()
	{
		// The engine reads only the formula bar; the inline edit is mirrored into it, so both hold
		// the same text.
		return mFunctionEdit.getText().toString();
	}

	@Override
	public int[] OnGetFormulaFieldSelection()
	{
		return new int[] { mFunctionEdit.getSelectionStart(), mFunctionEdit.getSelectionEnd() };
	}

	@Override
	public void OnSetFormulaFieldSelection(int nStart, int nEnd)
	{
		int len = mFunctionEdit.getText().length();
		// Both ends are clamped to 0..length; for example, with a length of 4, (2, 9) becomes (2,
		// 4).
		mFunctionEdit.setSelection(Math.max(0, Math.min(nStart, len)), Math.max(0, Math.min(nEnd, len)));
	}

	@Override
	public void OnSetFormulaSelectionEnabled(int bEnable)
	{
		// Only the flag changes here. Unlike setFormulaSelectionEnabled, the engine is not called
		// back, because the engine itself sent this change.
		mbFormulaSelection = (bEnable != 0);
	}

	/** The engine took the focus back to the grid: the edit ends. */
	@Override
	public void OnSheetFocus()
	{
		endCellEdit();
	}

	/**
	 * Result of a commit: 0 the cell took the input, otherwise the formula is wrong and the
	 * edit stays.
	 */
	@Override
	public void OnSheetInputField(int nResult, int nValue)
	{
		// The pending move is taken and cleared before the result is checked, so a failed commit
		// neither moves the cell nor leaves a stale direction for the next answer.
		String strMove = mstrPendingMove;
		mstrPendingMove = null;
		if (nResult != 0) {
			Toast.makeText(this, R.string.dm_msg_invalid_formula, Toast.LENGTH_SHORT).show();
			return;
		}
		endCellEdit();

		int nMove = -1;
		// Maps the direction letters to the caret moves: T 0, B 1, L 2, R 3. N, null or any other
		// letter leaves the active cell where it is.
		if ("T".equals(strMove))		nMove = 0;
		else if ("B".equals(strMove))	nMove = 1;
		else if ("L".equals(strMove))	nMove = 2;
		else if ("R".equals(strMove))	nMove = 3;
		if (nMove >= 0)
			mEvInterface.ICaretMove(nMove, 0);
	}

	/** A sheet was added, removed, renamed, moved or selected. */
	@Override
	public void OnSheetEdit(int nIndex, int nRow)
	{
		mSheetBar.refresh();
	}

	@Override
	public void OnSheetEditBlock()
	{
		Toast.makeText(this, R.string.dm_cannot_modified_protect_sheet, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void OnSheetFunction(int nIndex, int nLeft, int nRight)
	{
		// A nonzero nLeft is reported as an invalid formula.
		if (nLeft != 0)
			Toast.makeText(this, R.string.dm_msg_invalid_formula, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void OnSheetChart(int nIndex) {}

	/** The rest of a large workbook loads after the first sheet; a progress shows meanwhile. */
	@Override
	public void OnSheetPartialLoad(int nStart)
	{
		// The dialog is created once and reused. When loading ends it is dismissed and the tabs
		// are refreshed to show the sheets loaded since.
		if (nStart != 0) {
			if (mSheetProgressDlg == null)
				mSheetProgressDlg = DlgFactory.getInstance().createSheetProgressDlg(this);
			mSheetProgressDlg.show();
		} else if (mSheetProgressDlg != null) {
			mSheetProgressDlg.dismiss();
			mSheetBar.refresh();
		}
	}

	@Override
	public void OnSheetDynamicLoading(int nType) {}

	@Override
	public void OnSheetAutoFilterStartStateCallBack(int nCallBack)
	{
		mnAutoFilterStartState = nCallBack;
	}

	@Override
	public void OnSheetAutoFilterStatusChanged(int nFlag)
	{
		mbFilterProcessing = false;
	}

	/**
	 * The filter menu of a column whose filter button was tapped: the entries, which are fixed
	 * and which checked.
	 */
	@Override
	public void OnSheetAutoFilterMenu(int nFocusedIndex, String[] sTextList, boolean[] bFixedItem, boolean[] bCheckedItem, int nCount)
	{
		// Kept for the filter screen that EVENT_FILTER opens.
		mnFilterFocusedIndex = nFocusedIndex;
		mFilterItems = sTextList;
		mFilterChecked = bCheckedItem;

		// The old popup is dismissed before the flag is set below; its dismiss listener clears
		// mbFilterProcessing, so setting the flag first would let that listener clear it again.
		dismissFilterPopup();
		mFilterPopup = new SheetAutoFilterPopupWindow(this, mView, nCount, nFocusedIndex, sTextList, bFixedItem, bCheckedItem);
		mFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mbFilterProcessing = false;
			}
		});
		mbFilterProcessing = true;
		mFilterPopup.show();
	}

	@Override
	public void OnSheetAutoFilterContext(int[] nIndex1, int[] nIndex2, int[] nIndex3, int[] nIndex4) {}

	@Override
	public void OnSheetAutoFilterIndexCellRect(int[] xy)
	{
		mView.OnSheetAutoFilterIndexCellRect(xy);
	}

	@Override
	public void OnSheetFormulaRangeRect(int nCount, int[] left, int[] top)
	{
		mView.OnSheetFormulaRangeRect(nCount, left, top);
	}

	@Override
	public void OnSheetProtection(int nIndex)
	{
		onToastMessage(nIndex != 0 ? R.string.dm_sheet_protected : R.string.dm_sheet_unprotected);
	}

	@Override
	public void OnSheetSort(int nIndex) {}

	@Override
	public void OnSheetPivotTableInDocument(boolean bChecked, boolean bEnable) {}

	@Override
	public void OnSheetCircularReferenceWarning()
	{
		Toast.makeText(this, R.string.dm_sheet_circular_reference_warning, Toast.LENGTH_SHORT).show();
	}

	/** The memo view shows the memo the engine moved to. */
	@Override
	public void OnSheetMemoNavigate(int nNavigate)
	{
		if (isShowMemo()) {
			String memo = mEvInterface.IGetCommentText();
			mMemoView.setText(memo != null ? memo : "");
			mMemoView.setMemoModified(false);
		}
	}

	@Override
	public void OnSetDataRange(int left, int top, int right, int bottom) {}

	@Override
	public int[] OnGetSheetScrollIInfo()
	{
		// The engine's scroll area is the size of the document view.
		return new int[] { mView.getWidth(), mView.getHeight() };
	}

	@Override
	public void OnSetSheetScrollIInfo(int info, int left, int top, int right, int bottom) {}

	/** Today's date for the date functions, in the user's short format. */
	@Override
	public String OnGetSystemDate(int nYear, int nMonth, int nDay)
	{
		Calendar cal = Calendar.getInstance();
		// Calendar months count from 0, so month 1 becomes January.
		cal.set(nYear, nMonth - 1, nDay);
		return android.text.format.DateFormat.getDateFormat(this).format(cal.getTime());
	}

	@Override
	public String OnGetSystemTime(int nHour, int nMinute, double dSecond)
	{
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, nHour);
		cal.set(Calendar.MINUTE, nMinute);
		// Fractional seconds are cut off (12.9 becomes 12). The date stays today's, and the time
		// is shown in the medium format.
		cal.set(Calendar.SECOND, (int)dSecond);
		Date time = cal.getTime();
		return DateFormat.getTimeInstance(DateFormat.MEDIUM).format(time);
	}
}
