/*
 * Builds and runs a floating list of context commands for the current selection in a document
 * editor or viewer. A caller first calls preProcess, which reads the selection kind from the
 * gesture processor and state from the engine interface, then appends command ids through
 * AddButton into fixed-size parallel arrays. preProcess then turns each stored id into a button
 * and sizes the window to the measured list. A button click passes its id to Excute, which
 * forwards the command to the activity, the engine, the clipboard helper or ExternalCallManager,
 * then clears the list and dismisses both this popup and its companion menu. Hyperlink info and
 * the misspelled word found during preProcess are cached in fields and read later by Excute.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvBaseGestureProc;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.baseframe.porting.EvClipboardHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;

/**
 * A PopupWindow holding a vertical, scrollable column of command buttons, rebuilt from scratch on
 * every preProcess call.
 */
public class PopupMoreWindow extends PopupWindow implements E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_CURSOR_MODE, E.EV_STATUS, E.EV_DOCTYPE
{
	/* Item 최대 개석 */
	static final int INLINEPOPUP_MAX_ITEM_SIZE		= 15;
	static final int INLINEPOPUP_GAB				= 10;
	static final int INLINEPOPUP_WAIT_TIME			= 300;
	static final int INLINEPOPUP_SHOWING_TIME		= 10000;
	static final int LASSO_MODE						= 5;

	/**
	 * This shares one id space with the MORE_CMDID values because every id becomes a button's view
	 * id and a case label in Excute; 86 sits between 85 and 87 so no two commands collide.
	 */
	static final int POPUP_CMDID_CELLMARK				= 86;

	/**
	 * Each value is set as the id of its button and read back by Excute's switch, so the values
	 * must stay unique; a repeated value would be a compile error as a duplicate case label.
	 */
	static final int MORE_CMDID_FORMAT_COPY				= 20;
	static final int MORE_CMDID_FORMAT_PASTE			= 21;
	static final int MORE_CMDID_EDIT_MEMO				= 22;
	static final int MORE_CMDID_RUN_HYPERLINK			= 23;
	static final int MORE_CMDID_EDIT_HYPERLINK			= 24;
	static final int MORE_CMDID_REMOVE_HYPERLINK		= 25;
	static final int MORE_CMDID_CALL					= 26;
	static final int MORE_CMDID_SMS						= 27;
	static final int MORE_CMDID_ADD_CONTACT				= 28;
	static final int MORE_CMDID_TTS						= 29;
	static final int MORE_CMDID_SHARE					= 30;
	static final int MORE_CMDID_GOOGLE_SEARCH			= 31;
	static final int MORE_CMDID_WIKI_SEARCH				= 32;
	static final int MORE_CMDID_REPLACE					= 33;
	static final int MORE_CMDID_RESIZE					= 34;
	static final int MORE_CMDID_ROTATE					= 35;
	static final int MORE_CMDID_MASK					= 36;
	static final int MORE_CMDID_DISTRIBUTE_ROWS			= 37;
	static final int MORE_CMDID_DISTRIBUTE_COLUMNS		= 38;
	static final int MORE_CMDID_SELECT_ALL_CELLS		= 39;
	static final int MORE_CMDID_INSERT					= 40;
	static final int MORE_CMDID_SPLIT					= 41;
	static final int MORE_CMDID_SELECT_ROWS				= 42;
	static final int MORE_CMDID_SELECT_COLUMNS			= 43;
	static final int MORE_CMDID_MERGE					= 44;
	static final int MORE_CMDID_GROUP					= 45;
	static final int MORE_CMDID_UNGROUP					= 46;
	static final int MORE_CMDID_PASTE_VALUE				= 47;
	static final int MORE_CMDID_PASTE_FORMAT			= 48;
	static final int MORE_CMDID_FILTER					= 49;
	static final int MORE_CMDID_DELETE					= 50;
	static final int MORE_CMDID_CLEAR					= 51;
	static final int MORE_CMDID_HIDE_COLUMNS			= 52;
	static final int MORE_CMDID_AUTOFIT_COLUMNS_WIDTH	= 53;
	static final int MORE_CMDID_COLUMN_WIDTH			= 54;
	static final int MORE_CMDID_HIDE_ROWS				= 55;
	static final int MORE_CMDID_AUTOFIT_ROW_HEIGHT		= 56;
	static final int MORE_CMDID_ROW_HEIGHT				= 57;
	static final int MORE_CMDID_UNHIDE_COLUMNS			= 58;
	static final int MORE_CMDID_UNHIDE_ROWS				= 59;
	static final int MORE_CMDID_MULTI_SELECTION			= 60;
	static final int MORE_CMDID_DICTIONARY_SEARCH		= 61;
	static final int MORE_CMDID_RUN_SHEET_HYPERLINK		= 62;
	static final int MORE_CMDID_CREATE_HIGHLIGHT		= 63;
	static final int MORE_CMDID_CREATE_UNDERLINE		= 64;
	static final int MORE_CMDID_CONDITIONAL_FORMAT		= 65;
	static final int MORE_CMDID_CREATE_STRIKEOUT		= 66;
	static final int MORE_CMDID_COPY_FORMAT				= 67;
	static final int MORE_CMDID_SPELL_CHECK				= 68;
	static final int MORE_CMDID_DATASHEET				= 70;
	static final int MORE_CMDID_ANIMATION				= 71;
	static final int MORE_CMDID_PASTE_FORMULA			= 74;
	static final int MORE_CMDID_INSERT_ROW				= 75;
	static final int MORE_CMDID_INSERT_COL				= 76;
	static final int MORE_CMDID_DELETE_ROW				= 77;
	static final int MORE_CMDID_DELETE_COL				= 78;
	static final int MORE_CMDID_INSERT_MEMO				= 79;
	static final int MORE_CMDID_SEARCH_MENU				= 80;
	static final int MORE_CMDID_CHART_DATA_RANGE		= 81;
	static final int MORE_CMDID_EDIT_ANNOT				= 82;
	static final int MORE_CMDID_PROPERTIES_ANNOT		= 83;
	static final int MORE_CMDID_DELETE_ROWS				= 84;
	static final int MORE_CMDID_DELETE_COLUMNS			= 85;
	static final int MORE_CMDID_VIEW_MEMO				= 87;

	/**
	 * The companion menu popup; Excute dismisses it after running a command so both popups close
	 * together.
	 */
	private PopupMenuWindow mPopupMenu;

	/**
	 * Read once from the activity in the constructor and never updated, so it always matches the
	 * activity passed in; 2 selects the sheet paths and 5 the PDF paths.
	 */
	private int	mDocType;

	/**
	 * Command ids in display order; only indexes 0 to mItemSize - 1 are meaningful, and entries
	 * past that are leftovers from earlier builds.
	 */
	int[] mCmdArray			 = new int[INLINEPOPUP_MAX_ITEM_SIZE];
	/**
	 * Parallel to mCmdArray; true makes preProcess render that button gray and not enabled.
	 */
	boolean[] mDisableArray	 = new boolean[INLINEPOPUP_MAX_ITEM_SIZE];
	/**
	 * Holds the Button created for each slot during preProcess, at the same index as its command
	 * id.
	 */
	View[] mViewArray		 = new View[INLINEPOPUP_MAX_ITEM_SIZE];

	EvBaseViewerActivity mActivity	= null;
	EvClipboardHelper mClipboard 	= null;
	EvInterface mInterface			= null;
	FrameLayout mRootFrame			= null;
	LinearLayout mLinearLayout		= null;
	ScrollView mScrollView			= null;
	
	/**
	 * The activity itself, set in the constructor; most commands reach it as a numbered message
	 * through ActivityMsgProc.
	 */
	protected EvGestureCallback mCallbackListener	= null;
	
	/**
	 * Set at the start of each preProcess from the engine's hyperlink state, and later read by
	 * Excute to decide whether the hyperlink commands act at all.
	 */
	private boolean isHyperlink = false;
	ExternalCallManager mExteranlCall = null;
	
	/**
	 * Cached by preProcess for non-sheet documents and read by Excute for opening, calling,
	 * texting or saving a contact.
	 */
	EV.HYPERLINK_INFO hyperlinkInfo = null;
	/**
	 * Cached by preProcess for sheet documents; excuteHyperlinkButton switches on its nType.
	 */
	EV.SHEET_HYPERLINK_INFO sheetHyperlinkInfo = null;
	/**
	 * The count of filled slots; AddButton increments it and InitItem resets it to zero.
	 */
	int mItemSize = 0;
	Context context = null;
	
	/**
	 * The object processor passed to the latest preProcess; case branches read its gesture
	 * processor, rectangle info and group state.
	 */
	private EvObjectProc mObjectProc	= null; 

	/**
	 * Non-null only when the document type is 2, so every use of it sits inside a sheet-only
	 * branch or a control type that occurs only in sheets.
	 */
	SheetEditorActivity mSheetEditorActivity = null;

	private SpellCheckThread sc = null;
	/**
	 * The misspelled word found under the touch point by preProcess; the spell-check command
	 * consumes it and resets it to null.
	 */
	private String mWrongSpell = null;
	private boolean  mExistUpperCase = false;
	private boolean  mExistLowerCase = false;

	/**
	 * The constructor builds a fixed view tree of root frame, scroll view and linear layout;
	 * buttons are added to the layout later, by preProcess.
	 */
	public PopupMoreWindow( EvBaseViewerActivity activity, PopupMenuWindow popupMenuWindow)
	{
		super(activity);
		mPopupMenu = popupMenuWindow;
		mDocType = activity.getDocType();
		mActivity = activity;
		
		// sheet document
		if(mDocType == 2)
			mSheetEditorActivity = (SheetEditorActivity)mActivity;
		
		mCallbackListener = activity;
		
		// PDF has no clipboard
		if( mDocType != 5 )
		{
			mClipboard = activity.getClipboardhelper();
		}
		
		mInterface = EvInterface.getInterface();
		// Focusable so key events reach mOnKeyListener, and outside-touchable so taps beyond the
		// window are delivered to it.
		setOutsideTouchable(true);
		setFocusable(true);
		context = activity;


		// The scroll view lets the list scroll whenever the window ends up shorter than the
		// content.
		mScrollView = new ScrollView(activity);
		mScrollView.setVerticalScrollBarEnabled(false);
		mScrollView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// WRAP_CONTENT lets the measure pass in preProcess report the list's natural width and
		// height.
		mLinearLayout = new LinearLayout(activity);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mRootFrame = new FrameLayout(activity);
		mRootFrame.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// On ACTION_DOWN, any touch whose coordinates fall outside the window's set size dismisses
		// the popup; returning false lets the touch continue to the views.
		mRootFrame.setOnTouchListener(new View.OnTouchListener()	{
			public boolean onTouch(View arg0, MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					int x = (int) e.getX();
					int y = (int) e.getY();
					// getWidth and getHeight here resolve to the enclosing PopupWindow's set size;
					// with a 320 by 359 popup, a touch at x = -4 or y = 400 dismisses.
					if ((x < 0) || (y < 0) || (x > getWidth()) || (y > getHeight())) {
						dismiss();
					}
				}
				return false;
			}
		});
		// The scroll view must be the frame's child and the layout the scroll view's only child,
		// because ScrollView accepts a single direct child.
		mRootFrame.addView(mScrollView);
		mScrollView.addView(mLinearLayout);
		
		// The drawable is the visible frame of the popup, and its padding is added to the measured
		// content size in preProcess.
		mScrollView.setBackgroundResource(R.drawable.inlinepopup_bg);
		setOutsideTouchable(true);
		// With no window background, the scroll view's drawable alone gives the popup its look.
		setBackgroundDrawable(null);
		setContentView(mRootFrame);
		
		// Focus on the layout lets back, escape and D-pad keys reach mOnKeyListener before any
		// button has focus.
		mLinearLayout.setFocusableInTouchMode(true);
		mLinearLayout.requestFocusFromTouch();
		mLinearLayout.setOnKeyListener(mOnKeyListener);
		
		mRootFrame.setContentDescription(" ");
		mScrollView.setContentDescription(" ");
		mLinearLayout.setContentDescription(" ");
	}
	
	/**
	 * Drops the views and references so the activity can be released; later preProcess calls then
	 * return at their null check on mActivity.
	 */
	public void finalizePopupMoreWindow()
	{
		mScrollView.removeAllViews();
		mRootFrame.removeAllViews();
		
		mLinearLayout	= null;
		mScrollView 	= null;
		mRootFrame 		= null;
		mActivity 		= null;
		mClipboard 		= null;
		mInterface 		= null;
		mCmdArray 		= null;
		mObjectProc 	= null;
		mOnKeyListener 	= null;
	}
	
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff)
	{
		super.showAsDropDown(anchor, xoff, yoff);
	}
	
	private Rect motionEventRect;
	/**
	 * Rebuilds the command list for the current selection and sizes the window; the caller shows
	 * it afterwards. pdfAnnotType is used only when the document type is 5, where 1, 2 and 3
	 * choose the annotation commands.
	 */
	public void preProcess(EvObjectProc objproc,int pdfAnnotType)
	{
		// The size is zeroed first so that each early return, including the empty-list one, leaves
		// a window of zero size.
		setWidth(0);
		setHeight(0);
		
		if(mActivity == null)
			return;
		
		mObjectProc = objproc;
		
		// The override of dismiss also calls InitItem, so a popup that is already showing is
		// cleared before being rebuilt.
		if(isShowing())
		{
			dismiss();
		}
		
		// Clears the count and the old buttons so items from the previous build do not pile up.
		InitItem();

		// Non-sheet links count only when bUse is 1, while sheet links count whenever nType is not
		// 0; the switch below relies on isHyperlink from this step.
		if (mDocType != 2)
		{
			hyperlinkInfo = mInterface.IGetHyperLinkInfo_Editor();
			if(hyperlinkInfo == null || hyperlinkInfo.bUse != 1)
			{
				isHyperlink = false;

			}
			else
			{
				isHyperlink = true;
			}
		}
		else
		{
			sheetHyperlinkInfo = mInterface.IGetSheetHyperLinkInfo();
			if( sheetHyperlinkInfo == null || sheetHyperlinkInfo.nType == 0)
				isHyperlink = false;
			else
				isHyperlink = true;
		}
		
		// Fetched once up front but read only by the control type 5 branch, to decide whether
		// Replace is offered.
		EV.BWP_GRAP_ATTR_INFO graphicAtt = mInterface.IGetBWPGrapAttrInfo_Editor();
		int nStatus;
		// Each case appends commands in the order they will be listed, top to bottom, so
		// reordering AddButton calls reorders the menu.
		switch(mObjectProc.mGestureProc.GetObjCtrlType())
		{
		// Control type 0 outside sheets: text commands, a spelling suggestion and link commands
		// chosen by the link's prefix.
		case 0:
			if(mDocType != 2){
				
				if (mDocType != 5)
				{
					addButtonofText();
				}
								
				objproc.getRectInfo();
				
				// The word lookup uses the left and top of the last touch rectangle; a non-null
				// word means a spelling suggestion can be offered.
				motionEventRect = mActivity.getMotionEventRect();
				if(motionEventRect != null)
				{
					mWrongSpell = mInterface.IGetWrongSpell(motionEventRect.left, motionEventRect.top);
					if(mWrongSpell != null)
						AddButton(MORE_CMDID_SPELL_CHECK);
				}
				
				// isHyperlink is set true even if this query returns null; the null check just
				// below then keeps any link button from being added.
				if (hyperlinkInfo == null)
				{
					hyperlinkInfo = mInterface.IGetHyperLinkInfo_Editor();
					isHyperlink = true;
				}

				// With no usable link nothing is added; the empty branch only keeps the prefix
				// tests below from running on a null or empty string.
				if(hyperlinkInfo == null || hyperlinkInfo.bUse != 1 || hyperlinkInfo.szHyperLink == null || hyperlinkInfo.szHyperLink.length() <= 0)
				{
					
				}
				else if(hyperlinkInfo.szHyperLink.startsWith("http") || hyperlinkInfo.szHyperLink.startsWith("Http") || hyperlinkInfo.szHyperLink.startsWith("HTTP") ||  hyperlinkInfo.szHyperLink.startsWith("mailto:"))
				{			
					AddButton(MORE_CMDID_RUN_HYPERLINK);

					if(!mActivity.IsViewerMode())
					{
						// Links with bAutoHyper equal to 1 can be opened but not edited.
						if(hyperlinkInfo.bAutoHyper != 1)
						{
							AddButton(MORE_CMDID_EDIT_HYPERLINK);
						}
					}
				}
				else if(hyperlinkInfo.szHyperLink.startsWith("tel:"))
				{
					// A tel: link gets call, text message and save contact instead of open.
					AddButton(MORE_CMDID_CALL);
					AddButton(MORE_CMDID_SMS);
					AddButton(MORE_CMDID_ADD_CONTACT);
				}
			}
			
			break;
			
		// Control type 1 in a sheet gets the cell editing set only when the sheet is not protected
		// and not in viewer mode.
		case 1:
			if(mDocType == 2)
			{
			    if(!((SheetEditorActivity)mActivity).IsProtectSheet() && !mActivity.IsViewerMode())
				{
	      			AddButton(MORE_CMDID_PASTE_VALUE);
					AddButton(MORE_CMDID_PASTE_FORMULA);
					AddButton(MORE_CMDID_COPY_FORMAT);
          			// Paste Format appears only after Copy Format has run, because Excute sets the
          			// flag that isFormatCopied reports.
          			if(mSheetEditorActivity.isFormatCopied())
					{
						AddButton(MORE_CMDID_PASTE_FORMAT);			
					}
					AddButton(MORE_CMDID_INSERT);
					AddButton(MORE_CMDID_DELETE);
					AddButton(MORE_CMDID_CLEAR);
					
					// Split and Merge exclude each other: merged cells can be split, unmerged ones
					// merged, and both need IsCanMergeCell.
					if(((SheetEditorActivity)mActivity).IsMergeCells()){
						if(((SheetEditorActivity)mActivity).IsCanMergeCell())
						{
							AddButton(MORE_CMDID_SPLIT);
						}
					}
					else{
						if(((SheetEditorActivity)mActivity).IsCanMergeCell())
						{
							AddButton(MORE_CMDID_MERGE);
						}
					}	
					
					AddButton(MORE_CMDID_AUTOFIT_COLUMNS_WIDTH);
					AddButton(MORE_CMDID_AUTOFIT_ROW_HEIGHT);
					
					if(mActivity.getDocExtensionType() != 5){
						AddButton(MORE_CMDID_CONDITIONAL_FORMAT);
					}

					// A memo command applies to a single cell only: Edit when the cell has a memo,
					// Insert when it has none.
					if(((SheetEditorActivity)mActivity).IsMemo() && ((SheetEditorActivity)mActivity).IsSingleCell()) {
						AddButton(MORE_CMDID_EDIT_MEMO);
					} else if(!((SheetEditorActivity)mActivity).IsMemo() && ((SheetEditorActivity)mActivity).IsSingleCell()){
						AddButton(MORE_CMDID_INSERT_MEMO);
					}

					if(isHyperlink) 
					{ 
						if (sheetHyperlinkInfo == null)
						{
							sheetHyperlinkInfo = mInterface.IGetSheetHyperLinkInfo();
							isHyperlink = true;
						}

						if(sheetHyperlinkInfo != null && sheetHyperlinkInfo.nType != 0)
						{
							AddButton(MORE_CMDID_RUN_HYPERLINK);
							AddButton(MORE_CMDID_EDIT_HYPERLINK);
						}
					}
								
					// Share and search need text, so they appear only for a single cell or a
					// single merged cell with a non-empty value.
					if(((SheetEditorActivity)mActivity).IsSingleCell() || ((SheetEditorActivity)mActivity).IsSingleMergeCell())
					{
						if(!((SheetEditorActivity)mActivity).getCellText().equals(""))
						{
							AddButton(MORE_CMDID_SHARE);
							AddButton(MORE_CMDID_SEARCH_MENU);
						}
					}
				}
				else
				{
					// In a protected sheet or viewer mode only the hyperlink info is refreshed,
					// and no buttons are added.
					if(isHyperlink && sheetHyperlinkInfo == null)
					{
						sheetHyperlinkInfo = mInterface.IGetSheetHyperLinkInfo();
						isHyperlink = true;
					}

					if(((SheetEditorActivity)mActivity).IsSingleCell() || ((SheetEditorActivity)mActivity).IsSingleMergeCell())
					{
						((SheetEditorActivity)mActivity).getCellText().equals("");
					}
				}
			}
			else
			{
				// Outside sheets the cell status is a bit set: bit 0x20 gates the whole group, and
				// higher bits add row, column and all-cell selection.
				nStatus = mInterface.IGetBWPCellStatusInfo();
				if((nStatus & 0x20) != 0)
				{
					AddButton(MORE_CMDID_INSERT);
					AddButton(MORE_CMDID_SPLIT);

					if((nStatus & 0x20000000) != 0)
						AddButton(MORE_CMDID_SELECT_ROWS);
					if((nStatus & 0x40000000) != 0)
						AddButton(MORE_CMDID_SELECT_COLUMNS);
					if((nStatus & 0x400) != 0)
						AddButton(MORE_CMDID_SELECT_ALL_CELLS);
				}
			}
			break;
		// The sheet list for control type 2 is fixed at 14 commands, or 15 when a format was
		// copied, which fills the array and leaves no room for the dictionary search.
		case 2:
			if(mDocType == 2)
			{
				AddButton(MORE_CMDID_PASTE_VALUE);
				AddButton(MORE_CMDID_PASTE_FORMULA);
				AddButton(MORE_CMDID_COPY_FORMAT);

				if(mSheetEditorActivity.isFormatCopied())
				{
					AddButton(MORE_CMDID_PASTE_FORMAT);			
				}

				AddButton(MORE_CMDID_SPLIT);
				AddButton(MORE_CMDID_DELETE);
				AddButton(MORE_CMDID_CLEAR);
				AddButton(MORE_CMDID_HIDE_COLUMNS);
				AddButton(MORE_CMDID_UNHIDE_COLUMNS);
				AddButton(MORE_CMDID_AUTOFIT_COLUMNS_WIDTH);
				AddButton(MORE_CMDID_COLUMN_WIDTH);
				AddButton(MORE_CMDID_HIDE_ROWS);
				AddButton(MORE_CMDID_UNHIDE_ROWS);
				AddButton(MORE_CMDID_AUTOFIT_ROW_HEIGHT);
				AddButton(MORE_CMDID_ROW_HEIGHT);
			}
			else
			{
				// Outside sheets bit 0x100 picks Merge over Split, so exactly one of the two is
				// always shown.
				nStatus = mInterface.IGetBWPCellStatusInfo();
				if((nStatus & 0x2000) != 0)
					AddButton(MORE_CMDID_DISTRIBUTE_COLUMNS);
				if((nStatus & 0x4000) != 0)
					AddButton(MORE_CMDID_DISTRIBUTE_ROWS);

				AddButton(MORE_CMDID_INSERT);

				if((nStatus & 0x100) != 0)
				{
					AddButton(MORE_CMDID_MERGE);
				}
				else
				{
					AddButton(MORE_CMDID_SPLIT);
				}

				if((nStatus & 0x80) != 0)
					AddButton(MORE_CMDID_DELETE_ROWS);
				if((nStatus & 0x40) != 0)
					AddButton(MORE_CMDID_DELETE_COLUMNS);
				if((nStatus & 0x20000000) != 0)
					AddButton(MORE_CMDID_SELECT_ROWS);
				if((nStatus & 0x40000000) != 0)
					AddButton(MORE_CMDID_SELECT_COLUMNS);
				if((nStatus & 0x400) != 0)
					AddButton(MORE_CMDID_SELECT_ALL_CELLS);
			}
			break;
		// Action mode 1 offers only share, search and a spelling suggestion; any other mode builds
		// the full text selection menu.
		case 3:
			if(mObjectProc.mGestureProc.getActionMode() == 1)
			{
				AddButton(MORE_CMDID_SHARE);
				AddButton(MORE_CMDID_SEARCH_MENU);

				if( !mActivity.IsViewerMode() )
				{
					// The spelling lookup runs only for document types 1 and 3 while editing.
					if(mDocType == 1 || mDocType == 3)
					{		
						motionEventRect = mActivity.getMotionEventRect();
						if(motionEventRect != null)
						{
							mWrongSpell = mInterface.IGetWrongSpell(motionEventRect.left, motionEventRect.top);
							if(mWrongSpell != null)
								AddButton(MORE_CMDID_SPELL_CHECK);
						}
					}
				}
			}
			else
			{
				if(mDocType != 5)
				{
					addButtonofText();
				}
				
    			if(isHyperlink)
    			{
    				if (hyperlinkInfo == null)
    				{
    					hyperlinkInfo = mInterface.IGetHyperLinkInfo_Editor(); 
    					isHyperlink = true;
    				}

    				if(hyperlinkInfo != null && hyperlinkInfo.bUse == 1)
	    			{	    			
	    				String szHyperLink = hyperlinkInfo.szHyperLink.toLowerCase();

	    				if(szHyperLink.startsWith("tel:"))
	    				{
	    					AddButton(MORE_CMDID_CALL); 
	    					AddButton(MORE_CMDID_SMS); 
	    					AddButton(MORE_CMDID_ADD_CONTACT); 
	    				}
	    				else if( szHyperLink.length() > 0 )
	    				{
	    					// A non-tel link gets Open only for these four schemes, but any
	    					// non-empty link that is not automatic can still be edited outside
	    					// PDF.
	    					if(szHyperLink.startsWith("http:") || szHyperLink.startsWith("https:") || szHyperLink.startsWith("file:") || szHyperLink.startsWith("mailto:"))
	    		    			AddButton(MORE_CMDID_RUN_HYPERLINK);
	    		    		if(!mActivity.IsViewerMode())
	    		    		{
	    		    			if (hyperlinkInfo.bAutoHyper != 1 && mDocType != 5)
	    		    				AddButton(MORE_CMDID_EDIT_HYPERLINK);
	    		    		}
	    				}
	    			}
    			}
	    			
    			if( mDocType == 1 
    					|| mDocType == 3 )
    			{
    				// For document types 1 and 3, TTS, share and search need a non-empty marked
    				// string; other types get share and search without that check.
    				String strText = EvInterface.getInterface().IGetMarkString(); 
    				if(strText != null && strText.length() > 0){
    					if(mDocType == 1 && !Utils.isKnoxMode(mActivity.getApplicationContext()))
    						AddButton(MORE_CMDID_TTS);
    					
    					AddButton(MORE_CMDID_SHARE);
    					AddButton(MORE_CMDID_SEARCH_MENU);
    				}
    			}
    			else
    			{
    				AddButton(MORE_CMDID_SHARE);
    				AddButton(MORE_CMDID_SEARCH_MENU);
    			}
    			motionEventRect = mActivity.getMotionEventRect();
    			if(motionEventRect != null)
    			{
    				mWrongSpell = mInterface.IGetWrongSpell(motionEventRect.left, motionEventRect.top);
    				if(mWrongSpell != null)
    					AddButton(MORE_CMDID_SPELL_CHECK);
    			}
			}
			break;

		// Control type 4 offers multi-selection unless it is already on or the document type is 1,
		// and always offers Resize.
		case 4:
			if(mDocType != 2
					&& !((EvBaseGestureProc)(mActivity.getScreenView().mGestureProc)).mIsMultiSelectionMode)
			{
				boolean isMulti = true;
				if(mDocType == 1)
					isMulti = false;

				if(isMulti)
					AddButton(MORE_CMDID_MULTI_SELECTION);
			}
			if(mDocType == 3)
			{
				AddButton(MORE_CMDID_ANIMATION);
			}			
			AddButton(MORE_CMDID_RESIZE);	
			
			// The all-cells entry depends on bit 0x400 of the cell status, as in the table cases
			// above.
			if((mInterface.IGetBWPCellStatusInfo() & 0x400) != 0) 
				AddButton(MORE_CMDID_SELECT_ALL_CELLS);
			
			break;
			
		// Control type 5 offers multi-selection, link, replace, resize, rotate and mask commands,
		// with a separate sheet branch.
		case 5:
			if(mDocType != 2)		
			{
				if(!((EvBaseGestureProc)(mActivity.getScreenView().mGestureProc)).mIsMultiSelectionMode)
				{
					boolean isMulti = true;
					if(mDocType == 1)
					{
						// In document type 1, text wrap type 1 removes multi-selection; every
						// other wrap type keeps it.
						int nType = mInterface.IGetTextWrapType();
						if(nType == 1)
							isMulti = false;
					}
					
					if(isMulti)
						AddButton(MORE_CMDID_MULTI_SELECTION);
				}
				
				if(mDocType == 3)
				{
					AddButton(MORE_CMDID_ANIMATION);
				}
									
				if(isHyperlink)
				{
					if(hyperlinkInfo == null){
						hyperlinkInfo = mInterface.IGetHyperLinkInfo_Editor();	
						isHyperlink = true;
					}

					if(hyperlinkInfo != null && hyperlinkInfo.bUse == 1)
					{	    		    				
						if(hyperlinkInfo.szHyperLink.startsWith("http") || hyperlinkInfo.szHyperLink.startsWith("Http") 
								|| hyperlinkInfo.szHyperLink.startsWith("HTTP") || hyperlinkInfo.szHyperLink.startsWith("mailto:"))
						{
							AddButton(MORE_CMDID_RUN_HYPERLINK);

							if(!mActivity.IsViewerMode()){
								if(hyperlinkInfo.bAutoHyper != 1)
								{
									AddButton(MORE_CMDID_EDIT_HYPERLINK);
								}
							}
						}
					}
				}
				
				// Replace is offered only when the engine's graphic attributes allow replacement.
				if(graphicAtt.bReplacementAllowed != 0)
				{
					AddButton(MORE_CMDID_REPLACE);
				}
			}
			else // SHEET Hyperlink 
			{
				if(!mActivity.IsViewerMode())
				{
					AddButton(MORE_CMDID_MULTI_SELECTION);
				}
				
				if(isHyperlink)
				{
					if(sheetHyperlinkInfo == null){
						sheetHyperlinkInfo = mInterface.IGetSheetHyperLinkInfo();
						isHyperlink = true;
					}

					if(sheetHyperlinkInfo != null && sheetHyperlinkInfo.nType != 0)
					{		    				
						AddButton(MORE_CMDID_RUN_HYPERLINK);
	    				if(!mActivity.IsViewerMode())
						{
							AddButton(MORE_CMDID_EDIT_HYPERLINK);
						}
	    			}
				}	
				if(!mActivity.IsViewerMode())
				{
					AddButton(MORE_CMDID_REPLACE);
				}
			}
			
			// Both branches end with Resize and Mask in edit mode, and Rotate only when the
			// object's rectangle info enables rotation.
			if(!mActivity.IsViewerMode())
			{			
				AddButton(MORE_CMDID_RESIZE);
				if(mObjectProc.getRectInfo().bRotationEnabled != 0)
					AddButton(MORE_CMDID_ROTATE);
				AddButton(MORE_CMDID_MASK);
			}
			break;

		// These five control types share one handler; PDF documents get nothing here.
		case 6:
		case 7:
		case 9:
		case 18:
		case 96:
			if(mDocType == 2)
			{
				if(!mActivity.IsViewerMode())
				{
					AddButton(MORE_CMDID_MULTI_SELECTION);
				}
				
				if(isHyperlink)
				{
					if( sheetHyperlinkInfo == null){
						sheetHyperlinkInfo = mInterface.IGetSheetHyperLinkInfo();
						isHyperlink = true;
					}
					
					// In sheets the link commands for these types require edit mode as well as a
					// valid link.
					if(!mActivity.IsViewerMode() && sheetHyperlinkInfo != null && sheetHyperlinkInfo.nType != 0)
					{
						AddButton(MORE_CMDID_RUN_HYPERLINK);
						if(!mActivity.IsViewerMode())
						{
							AddButton(MORE_CMDID_EDIT_HYPERLINK);
						}
					}
				}
			
				if(!mActivity.IsViewerMode())
				{
					AddButton(MORE_CMDID_RESIZE);
					if(mObjectProc.getRectInfo().bRotationEnabled != 0){
						AddButton(MORE_CMDID_ROTATE);
					}
				}
			}
			else if(mDocType != 5)
			{
				if(mDocType != 2
						&& !((EvBaseGestureProc)(mActivity.getScreenView().mGestureProc)).mIsMultiSelectionMode)
				{
					boolean isMulti = true;
					if(mDocType == 1)
					{
						int nType = mInterface.IGetTextWrapType();
						if(nType == 1)
							isMulti = false;
					}
					
					if(isMulti)
						AddButton(MORE_CMDID_MULTI_SELECTION);
				}
				
				if(mDocType == 3)
				{
					AddButton(MORE_CMDID_ANIMATION);
				}
									
				if(isHyperlink)
				{
					if(hyperlinkInfo == null){
						hyperlinkInfo = mInterface.IGetHyperLinkInfo_Editor();	
						isHyperlink = true;
					}

					if(hyperlinkInfo != null && hyperlinkInfo.bUse == 1)
					{	    		    				
						if(hyperlinkInfo.szHyperLink.startsWith("http") || hyperlinkInfo.szHyperLink.startsWith("Http") 
								|| hyperlinkInfo.szHyperLink.startsWith("HTTP") || hyperlinkInfo.szHyperLink.startsWith("mailto:"))
						{
							AddButton(MORE_CMDID_RUN_HYPERLINK);

							if(!mActivity.IsViewerMode())
							{
								if(hyperlinkInfo.bAutoHyper != 1)
								{
									AddButton(MORE_CMDID_EDIT_HYPERLINK);
								}
							}
						}
					}
				}
				
				if(!mActivity.IsViewerMode())
				{			
					// Resize is left out when the screen view reports control type 9, even though
					// type 9 reaches this branch.
					if(mActivity.getScreenView().GetObjCtrlType() != 9)
						AddButton(MORE_CMDID_RESIZE);
					
					if(mObjectProc.getRectInfo().bRotationEnabled != 0)
						AddButton(MORE_CMDID_ROTATE);
				}
			}
			break;

		// Control type 8 adds multi-selection, a chart data range in editable sheets, a data sheet
		// for types 1 and 3, and Open for links.
		case 8:
			if(mDocType == 2)
			{
				if(!mActivity.IsViewerMode()
						&& !((EvBaseGestureProc)(mActivity.getScreenView().mGestureProc)).mIsMultiSelectionMode)
					AddButton(MORE_CMDID_MULTI_SELECTION);
			}
			else if(!((EvBaseGestureProc)(mActivity.getScreenView().mGestureProc)).mIsMultiSelectionMode)
			{
				AddButton(MORE_CMDID_MULTI_SELECTION);
			}

			if(mDocType == 2 && !mActivity.IsViewerMode())
				AddButton(MORE_CMDID_CHART_DATA_RANGE);

			if(mDocType == 3)
				AddButton(MORE_CMDID_ANIMATION);

			if(mDocType == 1 || mDocType == 3)
				AddButton(MORE_CMDID_DATASHEET);

			if(mDocType == 2)
			{
				if(isHyperlink)
				{
					if(sheetHyperlinkInfo == null){
						sheetHyperlinkInfo = mInterface.IGetSheetHyperLinkInfo();
						isHyperlink = true;
					}

					if(sheetHyperlinkInfo != null && sheetHyperlinkInfo.nType != 0)
						AddButton(MORE_CMDID_RUN_HYPERLINK);
				}
			}
			else if(mDocType == 3 && isHyperlink && hyperlinkInfo != null && hyperlinkInfo.bUse == 1)
			{
				AddButton(MORE_CMDID_RUN_HYPERLINK);
			}

			if(!mActivity.IsViewerMode())
				AddButton(MORE_CMDID_RESIZE);
			break;

		// Control type 10 offers Ungroup when the object is a group or sits in a multi-selection
		// group, unless text wrap type is 1.
		case 10:
			if(mDocType != 2)
			{
				if(!((EvBaseGestureProc)(mActivity.getScreenView().mGestureProc)).mIsMultiSelectionMode)
				{
					boolean isMulti = true;
					if(mDocType == 1)
					{
						int nType = mInterface.IGetTextWrapType();
						if(nType == 1)
							isMulti = false;
					}

					if(isMulti)
						AddButton(MORE_CMDID_MULTI_SELECTION);
				}

				if(mInterface.IGetTextWrapType() != 1)
				{
					if(mObjectProc.isGroupInMulti())	
					{
						AddButton(MORE_CMDID_UNGROUP);
					}
					else if(mObjectProc.isGroup())
						AddButton(MORE_CMDID_UNGROUP);
				}
			}
			
			if(mDocType == 3)
				AddButton(MORE_CMDID_ANIMATION);	
			
			// Here Open depends only on isHyperlink, with no check of the link or its scheme.
			if(isHyperlink)
				AddButton(MORE_CMDID_RUN_HYPERLINK);

			break;
			
		// Cases 11 and 12 cast mActivity to SheetEditorActivity without checking the document
		// type, so these control types must only arise in sheets.
		case 11:
			if(!mActivity.IsViewerMode() && !((SheetEditorActivity)mActivity).IsProtectSheet())
			{
				AddButton(MORE_CMDID_PASTE_VALUE);
				AddButton(MORE_CMDID_PASTE_FORMULA);
				AddButton(MORE_CMDID_COPY_FORMAT);
      			if(mSheetEditorActivity.isFormatCopied())
				{
					AddButton(MORE_CMDID_PASTE_FORMAT);			
				}
				AddButton(MORE_CMDID_INSERT_ROW);
				AddButton(MORE_CMDID_DELETE_ROW);
				AddButton(MORE_CMDID_CLEAR);
				
				if(((SheetEditorActivity)mActivity).IsMergeCells()){
					if(((SheetEditorActivity)mActivity).IsCanMergeCell())
					{
						AddButton(MORE_CMDID_SPLIT);
					}
				}
				else{
					if(((SheetEditorActivity)mActivity).IsCanMergeCell())
					{
						AddButton(MORE_CMDID_MERGE);
					}
				}	
				
				AddButton(MORE_CMDID_AUTOFIT_ROW_HEIGHT);
				
				// Hide needs a selected cell and Unhide needs a hidden row; the column case below
				// mirrors this with IsHiddenCol.
				if(((SheetEditorActivity)mActivity).IsCellSelected()){
					AddButton(MORE_CMDID_HIDE_ROWS);
				}
				if(((SheetEditorActivity)mActivity).IsHiddenRow()){
					AddButton(MORE_CMDID_UNHIDE_ROWS);
				}
				
				AddButton(MORE_CMDID_ROW_HEIGHT);
				
				if(mActivity.getDocExtensionType() != 5){
					AddButton(MORE_CMDID_CONDITIONAL_FORMAT);
				}
			}
			break;
			
		case 12:
			if(!mActivity.IsViewerMode() && !((SheetEditorActivity)mActivity).IsProtectSheet())
			{
				AddButton(MORE_CMDID_PASTE_VALUE);
				AddButton(MORE_CMDID_PASTE_FORMULA);
				AddButton(MORE_CMDID_COPY_FORMAT);
      			if(mSheetEditorActivity.isFormatCopied())
				{
					AddButton(MORE_CMDID_PASTE_FORMAT);			
				}
				AddButton(MORE_CMDID_INSERT_COL);
				AddButton(MORE_CMDID_DELETE_COL);
				AddButton(MORE_CMDID_CLEAR);
				
				if(((SheetEditorActivity)mActivity).IsMergeCells()){
					if(((SheetEditorActivity)mActivity).IsCanMergeCell())
					{
						AddButton(MORE_CMDID_SPLIT);
					}
				}
				else{
					if(((SheetEditorActivity)mActivity).IsCanMergeCell())
					{
						AddButton(MORE_CMDID_MERGE);
					}
				}	

				AddButton(MORE_CMDID_AUTOFIT_COLUMNS_WIDTH);
				
				if(((SheetEditorActivity)mActivity).IsCellSelected()){
					AddButton(MORE_CMDID_HIDE_COLUMNS);
				}
								
				if(((SheetEditorActivity)mActivity).IsHiddenCol()){
					AddButton(MORE_CMDID_UNHIDE_COLUMNS);
				}
				
				AddButton(MORE_CMDID_COLUMN_WIDTH);
				
				if(mActivity.getDocExtensionType() != 5){
					AddButton(MORE_CMDID_CONDITIONAL_FORMAT);
				}
			}
			break;

		// Control types 13 and 14 offer little beyond Resize; 13 needs edit mode, while 14 adds it
		// in every mode.
		case 13:
			if(mDocType == 3)
				AddButton(MORE_CMDID_ANIMATION);
			if(!mActivity.IsViewerMode())
				AddButton(MORE_CMDID_RESIZE);
			break;
			
		case 14:
			AddButton(MORE_CMDID_RESIZE);
			break;
			
		case 15:
			if(mDocType != 2
					&& !((EvBaseGestureProc)(mActivity.getScreenView().mGestureProc)).mIsMultiSelectionMode)
			{
				boolean isMulti = true;
				if(mDocType == 1)
				{
					int nType = mInterface.IGetTextWrapType();
					if(nType == 1)
						isMulti = false;
				}

				if(isMulti)
					AddButton(MORE_CMDID_MULTI_SELECTION);
			}
			
			if(mDocType == 3)
			{
				AddButton(MORE_CMDID_ANIMATION);
			}
				
			if(!mActivity.IsViewerMode())
			{
				AddButton(MORE_CMDID_RESIZE);
				
				if(mObjectProc.getRectInfo().bRotationEnabled != 0){ 
					AddButton(MORE_CMDID_ROTATE);
				}					
			}
			break;

		// Control type 16 adds multi-selection and Resize without checking viewer mode or whether
		// multi-selection is already on.
		case 16:
			AddButton(MORE_CMDID_MULTI_SELECTION);
			if(mDocType == 3)
				AddButton(MORE_CMDID_ANIMATION);
			AddButton(MORE_CMDID_RESIZE);
			break;

		// Control type 31 outside sheets can list Group and Ungroup together when both tests pass.
		case 31:
			if(mDocType != 2)
			{
				if(mObjectProc.isGroupEnable()) 
					AddButton(MORE_CMDID_GROUP);
				if(mObjectProc.isGroupInMulti())	
				{
					AddButton(MORE_CMDID_UNGROUP);
				}
				else if(mObjectProc.isGroup())
					AddButton(MORE_CMDID_UNGROUP);
			}
			break;
		default:
			break;
		}
		
		// PDF annotation menus
		if(mDocType == 5)	
		{
			// The annotation commands are appended after the switch, so in a PDF they follow
			// whatever the control type added.
			switch(pdfAnnotType)
			{
			case 1:
				AddButton(MORE_CMDID_EDIT_ANNOT);
				break;
			case 2:
				AddButton(MORE_CMDID_EDIT_ANNOT);
				AddButton(MORE_CMDID_PROPERTIES_ANNOT);			
				break;				
			case 3:
				AddButton(MORE_CMDID_PROPERTIES_ANNOT);
				break;
			}
		}
		
		// The dictionary search goes with the search command once the dictionary app has loaded.
		for(int i = 0; i < mItemSize; i++)
		{
			// This scan must follow every other AddButton call so the dictionary entry lands last;
			// it is added at most once, and not at all if the list is already full.
			if(mCmdArray[i] == MORE_CMDID_SEARCH_MENU && CMModelDefine.Cylazo.USE_DICTIONARY_SEARCH(mActivity) && CMModelDefine.Cylazo.isLoadComplete())
			{
				AddButton(MORE_CMDID_DICTIONARY_SEARCH);
				break;
			}
		}
		
		// With no commands the window keeps the zero size set on entry, and no views are built.
		if(mItemSize == 0)
			return;
		
	    // This local shadows the context field, and the sizes below are converted from dip with
	    // the activity's resources.
	    Context context = mActivity;
		
		/* 목록의 최소 width 설정  */
	    int min_width = Utils.dipToPixel(context, 110.5f);	
	    
	    // divider
	    int line_height = Utils.dipToPixel(context, 0.5f);
		
	    // text padding;
	    int textPadding = Utils.dipToPixel(context, 10);
	    
		// A divider goes before every button but the first, so n commands make 2n - 1 children;
		// three commands give five views.
		for(int i = 0; i < mItemSize; i++)
		{
			if(i > 0)
			{
				View iv = new View(context);
				iv.setBackgroundColor(0xff414853); // divider color.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, line_height);
				iv.setLayoutParams(lp);
				mLinearLayout.addView(iv);
			}
			
			// getResString returns an empty string for an id it does not know, which would give a
			// blank button.
			String str = getResString(mCmdArray[i]);
			
			Button b = new Button(mActivity);
			mViewArray[i] = b;
			b.setText(str);
			b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); 
			// The view id carries the command id to the click listener, so Excute runs exactly the
			// command that was stored in this slot.
			b.setId(mCmdArray[i]);
			b.setEnabled(true);
			b.setBackgroundResource(R.drawable.bg_pressed_selector);
			b.setTextColor(Color.WHITE);
			
			// Only the two-argument AddButton sets this flag, which happens for TTS when the
			// document has zero words.
			if(mDisableArray[i])
			{
				b.setEnabled(false);
				b.setTextColor(Color.GRAY);
			}
			
			b.setSingleLine();
			b.setPadding(textPadding, 0, textPadding, 0);
			
			b.setMinimumWidth(min_width);
			// Every button has the same fixed height of 42.5 dip, so the list height grows
			// linearly with the item count plus one thin divider between items.
			int b_height = Utils.dipToPixel(context, 42.5f);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,b_height);
			b.setLayoutParams(lp);
			b.setClickable(true);
			b.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			
			b.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					Excute(v.getId());
				}
			});		
			// Buttons get the same key listener as the layout, so back or escape dismisses
			// whichever view has focus.
			b.setOnKeyListener(mOnKeyListener);
			
			mLinearLayout.addView(b);
		}
				
		// With UNSPECIFIED in both directions the layout reports its natural size, at least the
		// minimum button width and the sum of all row heights.
		mLinearLayout.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
	   	final int linear_width = mLinearLayout.getMeasuredWidth();
	   	final int linear_height = mLinearLayout.getMeasuredHeight();
	   	
	   	// scrollview 의 padding 가져오기.
	   	final int s_padding_width = mScrollView.getPaddingLeft() + mScrollView.getPaddingRight();
	   	final int s_padding_height = mScrollView.getPaddingTop() + mScrollView.getPaddingBottom();
	   	
	   	// The window size is the content size plus padding; for example, content of 300 by 343
	   	// with 20 horizontal and 16 vertical padding gives 320 by 359.
	   	final int popup_width = linear_width + s_padding_width;
	   	final int popup_height = linear_height + s_padding_height;
	   		   	
	   	setWidth(popup_width);
		setHeight(popup_height);

		if( mItemSize == 0 )
		{
			setHeight(0);
			setWidth(0);
		}
	}
	
	/**
	 * Runs a sheet link by its nType: 0x0F goes to email, 0x1F to SMS, 0x03 to the general link
	 * handler, and 0x20 sends the info object to the activity; other types, and non-sheet
	 * documents, do nothing.
	 */
	private void excuteHyperlinkButton()
	{
		if(mDocType == 2)
		{
			if(isHyperlink )
			{
				 switch(sheetHyperlinkInfo.nType)
				 {
				 case 0x0F:
					 ExternalCallManager.runEmail(mActivity,sheetHyperlinkInfo.szHyperLink);
					 break;
				 case 0x1F:
					 ExternalCallManager.runSMS(mActivity, sheetHyperlinkInfo.szHyperLink);
					 break;

				 case 0x03:
					 ExternalCallManager.runHyperlink(mActivity,sheetHyperlinkInfo.szHyperLink);
					 break;

				 case 0x20:
					 mCallbackListener.ActivityMsgProc(46, 0, 0, 0, 0, sheetHyperlinkInfo);
					 break;

				 }
			
			}
		}
	}

	/**
	 * Returns false for the commands listed here when the document is encrypted, which makes
	 * AddButton leave them out; any other command, or an unencrypted document, returns true.
	 */
	private boolean checkEncryptDocCmd( int cmd_id )
	{
		if( mActivity.getIsEncryptDoc() )
		{
			switch( cmd_id )
			{
			case MORE_CMDID_FORMAT_PASTE:
			case MORE_CMDID_EDIT_MEMO:
			case MORE_CMDID_EDIT_HYPERLINK:
			case MORE_CMDID_REMOVE_HYPERLINK:
			case MORE_CMDID_REPLACE:
			case MORE_CMDID_RESIZE:
			case MORE_CMDID_ROTATE:
			case MORE_CMDID_MASK:
			case MORE_CMDID_DISTRIBUTE_ROWS:
			case MORE_CMDID_DISTRIBUTE_COLUMNS:
			case MORE_CMDID_INSERT:
			case MORE_CMDID_SPLIT:
			case MORE_CMDID_MERGE:
			case MORE_CMDID_GROUP:
			case MORE_CMDID_UNGROUP:
			case MORE_CMDID_PASTE_VALUE:
			case MORE_CMDID_PASTE_FORMAT:
			case MORE_CMDID_FILTER:
			case MORE_CMDID_DELETE:
			case MORE_CMDID_CLEAR:
			case MORE_CMDID_HIDE_COLUMNS:
			case MORE_CMDID_AUTOFIT_COLUMNS_WIDTH:
			case MORE_CMDID_COLUMN_WIDTH:
			case MORE_CMDID_HIDE_ROWS:
			case MORE_CMDID_AUTOFIT_ROW_HEIGHT:
			case MORE_CMDID_ROW_HEIGHT:
			case MORE_CMDID_UNHIDE_COLUMNS:
			case MORE_CMDID_UNHIDE_ROWS:
			case MORE_CMDID_MULTI_SELECTION:
			case MORE_CMDID_RUN_SHEET_HYPERLINK:
			case MORE_CMDID_COPY_FORMAT:
			case MORE_CMDID_PASTE_FORMULA:
			case MORE_CMDID_INSERT_ROW:
			case MORE_CMDID_INSERT_COL:
			case MORE_CMDID_DELETE_ROW:
			case MORE_CMDID_DELETE_COL:
			case MORE_CMDID_INSERT_MEMO:
			case MORE_CMDID_VIEW_MEMO:
				return false;
			default:
			}
		}
		return true;
	}

	/**
	 * Appends a command that is enabled, after several filters: Animation is always dropped, the
	 * three hyperlink commands need USE_HYPERLINK, and there is no duplicate check, so a command
	 * added twice is listed twice.
	 */
	public void AddButton(int cmd_id)
	{
		if( cmd_id == MORE_CMDID_ANIMATION )
			return;

		if( CMModelDefine.B.USE_HYPERLINK()
				|| (cmd_id != MORE_CMDID_EDIT_HYPERLINK && cmd_id != MORE_CMDID_RUN_HYPERLINK && cmd_id != MORE_CMDID_REMOVE_HYPERLINK ) )
		{
			// Multi-selection is never offered while the engine is in lasso view mode.
			if( mInterface.IsLassoViewMode_Editor() && cmd_id == MORE_CMDID_MULTI_SELECTION )
			{
				return;
			}

			if( !checkEncryptDocCmd( cmd_id ) )
			{
				return;
			}

			// no search menu while a touchpad panel is being edited
			if(mActivity.getMainActionBar() != null)
			{
				if((mActivity.getMainActionBar().getOnEdit()  == 0x4000000 || mActivity.getMainActionBar().getOnEdit()  == 0x8000000) && cmd_id == MORE_CMDID_SEARCH_MENU)
				{
					return;
				}
			}

			// When full, the command is silently dropped; a sixteenth call leaves mItemSize at 15.
			if( mItemSize != INLINEPOPUP_MAX_ITEM_SIZE )
			{
				mCmdArray[mItemSize] = cmd_id;
				mDisableArray[mItemSize] = false;
				mItemSize++;
			}
		}
	}
	
    /**
     * This overload applies only the encryption and capacity checks, skipping the Animation,
     * hyperlink, lasso and search filters of the one-argument form.
     */
    public void AddButton(int cmd_id , boolean bDisable)
    {
    	if(!checkEncryptDocCmd(cmd_id))
    		return;
    	
		if(mItemSize != INLINEPOPUP_MAX_ITEM_SIZE) 
		{ 
			mCmdArray[mItemSize] = cmd_id;
			mDisableArray[mItemSize] = bDisable;
			mItemSize++;
		}
	}
   
    /**
     * Resets only the count and the views; the arrays keep old values, which stay unread because
     * every reader stops at mItemSize.
     */
    public void InitItem()
    {
    	mItemSize = 0;
    	mLinearLayout.removeAllViews();
    }
    
	/**
	 * Runs one command id, then clears the list and closes both popups. The multi-selection reset
	 * comes first, so Multi Selection itself turns the mode back on after it.
	 */
	protected void Excute(int cmd_id)
	{
		if(mActivity != null && !mActivity.IsViewerMode())
		{
			if(mDocType == 1 || mDocType == 3 || mDocType == 2)
			{
				// Editing document types 1, 2 and 3 leave multi-selection mode in both the engine
				// and the gesture processor before any command runs, keeping the two flags in
				// step.
				if(((EvBaseGestureProc)(mActivity.getScreenView().mGestureProc)).mIsMultiSelectionMode)
				{
					mInterface.ISetMultiSelect(0);
					((EvBaseGestureProc)(mActivity.getScreenView().mGestureProc)).mIsMultiSelectionMode = false;
				}
			}
		}
		
		switch (cmd_id) {
		// default action
		case MORE_CMDID_FORMAT_COPY: {	// 서식복사
				mCallbackListener.ActivityMsgProc(16, 0, 0, 0, 0, 0);
			}
			break;
		case MORE_CMDID_FORMAT_PASTE: {		// 서식 붙이기
				mCallbackListener.ActivityMsgProc(17, 0, 0, 0, 0, 0);
			}
			break;
		case MORE_CMDID_EDIT_MEMO:	// 메모 감추기 
			case MORE_CMDID_VIEW_MEMO:	{
				mCallbackListener.ActivityMsgProc(15, 0, 0, 0, 0, 0);
			}
			break;

		case MORE_CMDID_TTS:	/* TTS 수행  */ {
				mCallbackListener.ActivityMsgProc(42, 0, 0, 0, 0, 0);
			}
			break;

		case MORE_CMDID_RUN_HYPERLINK: { /* Hyperlink 열기 */
				if(isHyperlink && mActivity != null)
				{  
					if(mDocType == 2)
					{
						excuteHyperlinkButton();
					}
					else
					{
						String hyperLink = hyperlinkInfo.szHyperLink;
						String lowstring = hyperLink.toLowerCase();
						if(lowstring.startsWith("http:"))
						   hyperLink="http"+hyperLink.substring(4);
						else if(lowstring.startsWith("https:"))
						   hyperLink="https"+hyperLink.substring(5);
						else if(lowstring.startsWith("mailto://"))
							hyperLink="mailto:"+hyperLink.substring(9);
						else if(lowstring.startsWith("mailto:"))
							hyperLink="mailto"+hyperLink.substring(6);
						else if(lowstring.startsWith("file:"))
							hyperLink="file"+hyperLink.substring(4);
						ExternalCallManager.runHyperlink(mActivity, hyperLink);
					}
				}
			}
			break;

		case MORE_CMDID_EDIT_HYPERLINK: { /* Hyperlink 수정 */
				if(mActivity != null){
					ExternalCallManager.editHyperlink(mActivity);
				}
			}
			break;

		case MORE_CMDID_REMOVE_HYPERLINK: { /* Hyperlink 삭제*/
				if(isHyperlink && mActivity != null)
					ExternalCallManager.removeHyperlink(mActivity,hyperlinkInfo);
			}
			break;

		// In sheets, Call, SMS and Add Contact all go through excuteHyperlinkButton, which picks
		// the action from the link's nType and not from the command chosen.
		case MORE_CMDID_CALL: { /* 전화걸기 */
				if(isHyperlink && mActivity != null){
												
					if(mDocType == 2)
					{
						excuteHyperlinkButton();
					}
					else
					{
						ExternalCallManager.runCall(mActivity,hyperlinkInfo.szHyperLink);
					}
				}
			}
			break;

		case MORE_CMDID_SMS: { /* 문자메세지 */
				if(isHyperlink && mActivity != null){
					
					if(mDocType == 2)
					{
						excuteHyperlinkButton();
					}
					else
					{
						ExternalCallManager.runSMS(mActivity, hyperlinkInfo.szHyperLink);
					}
				}
			}
			break;

		case MORE_CMDID_ADD_CONTACT: { /* 연락처 저장하기 */
				if(isHyperlink && mActivity != null){
					if(mDocType == 2)
					{
						excuteHyperlinkButton();
					}
					else
					{
						ExternalCallManager.run_addContact(mActivity, hyperlinkInfo.szHyperLink);
					}
				}
			}
			break;

		// A PDF runs share through its own activity; every other type goes through
		// ExternalCallManager.
		case MORE_CMDID_SHARE: /* 공유하기  */ {
				if(mDocType == 5 && mActivity != null)
					((PDFViewerActivity)mActivity).runShare();
				else if(mActivity != null)
					ExternalCallManager.runShare(mActivity);
			}
			break;
		case MORE_CMDID_GOOGLE_SEARCH: { /* 구글 검색 */
				if(mDocType == 5 && mActivity != null)
					((PDFViewerActivity)mActivity).runGoogleSearch();
				else if(mActivity != null)
					ExternalCallManager.runGoogleSearch(mActivity);
			}
			break;
		case MORE_CMDID_WIKI_SEARCH: { /* 위키피디아 검색 */
				if(mDocType == 5 && mActivity != null)
					((PDFViewerActivity)mActivity).runWikipediaSearch();
				else if(mActivity != null)
					ExternalCallManager.runWikipediaSearch(mActivity);
			}
			break;
		// outside a PDF the annotation commands fall through to the next case
		case MORE_CMDID_CREATE_HIGHLIGHT: { /* Highlight */
				if(mDocType == 5 && mActivity != null)
				{
					((PDFViewerActivity)mActivity).runCreateHighLight();
					break;
				}
			}
		case MORE_CMDID_CREATE_UNDERLINE: { /* Underline */
				if(mDocType == 5 && mActivity != null)
				{
					((PDFViewerActivity)mActivity).runCreateUnderline();
					break;
				}
			}
		case MORE_CMDID_CREATE_STRIKEOUT: { /* Strikeout */
				if(mDocType == 5 && mActivity != null)
				{
					((PDFViewerActivity)mActivity).runCreateStrikeout();
					break;
				}
			}
		case MORE_CMDID_REPLACE: { /* 그림 바꾸기 */
				mCallbackListener.ActivityMsgProc(33, 0, 0, 0, 0, 0);
			}
			break;

		case MORE_CMDID_RESIZE: { /* 그림 크기 변경  */
				mCallbackListener.ActivityMsgProc(34, 0, 0, 0, 0, 0);
			}
			break;

		case MORE_CMDID_ROTATE: { /* 그림 회전  */
				mCallbackListener.ActivityMsgProc(37, 0, 0, 0, 0, 0);
			}
			break;

		case MORE_CMDID_MASK: { /* 그림 마스킹  */
				mCallbackListener.ActivityMsgProc(41, 0, 0, 0, 0, 0);
			}
			break;

		case MORE_CMDID_DISTRIBUTE_ROWS: /* 개체 행간 동일 */ {
				mCallbackListener.ActivityMsgProc(26, 0, 0, 0, 0, 0);
			}
			break;
		case MORE_CMDID_DISTRIBUTE_COLUMNS: /* 개체길이 동일 */ {
				mCallbackListener.ActivityMsgProc(27, 0, 0, 0, 0, 0);
			}
			break;
		case MORE_CMDID_SELECT_ALL_CELLS: /* 전체 셀 선택 */ {
				mCallbackListener.ActivityMsgProc(28, 0, 0, 0, 0, 0);
			}
			break;
		// In sheets Insert opens the cell insert or delete flow with argument 1; other documents
		// send a message to the activity.
		case MORE_CMDID_INSERT: {/* 삽입 */
				if(mDocType == 2)
					((SheetEditorActivity)mActivity).OnInsertDeleteCell(1);
				else
					mCallbackListener.ActivityMsgProc(40, 0, 0, 0, 0, 0);
			}
			break;

		case MORE_CMDID_SPLIT: { /* 나누기 */
				mCallbackListener.ActivityMsgProc(29, 0, 0, 0, 0, 0);
			}
			break;

		case MORE_CMDID_SELECT_ROWS: { /* 행 선택 */
				mCallbackListener.ActivityMsgProc(32, 0, 0, 0, 0, 0);
			}
			break;

		case MORE_CMDID_SELECT_COLUMNS: { /* 열 선택 */
				mCallbackListener.ActivityMsgProc(31, 0, 0, 0, 0, 0);
			}
			break;

		case MORE_CMDID_MERGE: { /* 병합 */
				mCallbackListener.ActivityMsgProc(25, 0, 0, 0, 0, 0);
			}
			break;

		case MORE_CMDID_GROUP: { /* 그룹화 */
				mCallbackListener.ActivityMsgProc(38, 0, 0, 0, 0, 0);
			}
			break;

		case MORE_CMDID_UNGROUP: { /* 그룹 해제 */
				mCallbackListener.ActivityMsgProc(39, 0, 0, 0, 0, 0);
			}
			break;
			
		// Paste Formula hides the edit panel if it is shown, then either edits the engine directly
		// or pastes through the clipboard helper, depending on the vendor string, with the same
		// paste mode in both paths.
		case MORE_CMDID_PASTE_FORMULA: { /* 수식 붙이기  */
			if(mDocType == 2) {
				if(mClipboard != null) {
					if(mActivity.getMainActionBar().mPanelEditMain.isShown())
						mActivity.getMainActionBar().mPanelEditMain.hidePanel();
					if(CMModelDefine.S.CURRNT_VENDOR().equals("FT03"))
						mInterface.IEditDocument(6,0,null);
					else
						mClipboard.doPaste(mInterface,mActivity.getDocType(), 6);
				}
			}
		}
	break;
			
		case MORE_CMDID_PASTE_VALUE: { /* 값 붙이기  */
			if(mDocType == 2){
				if(mClipboard != null) {
					if(mActivity.getMainActionBar().mPanelEditMain.isShown())
						mActivity.getMainActionBar().mPanelEditMain.hidePanel();
					// A value paste happens only if the sheet activity reports that a value was
					// copied; otherwise the command does nothing.
					if(mSheetEditorActivity.isValueCopied())
					{
						if(CMModelDefine.S.CURRNT_VENDOR().equals("FT03"))
							mInterface.IEditDocument(3,0,null);
						else
							mClipboard.doPaste(mInterface, mActivity.getDocType(), 3);
					}
				}
			}
		}
		break;

		// Deleting cells, rows or columns all send the same message, so the activity decides what
		// to delete from the current selection.
		case MORE_CMDID_DELETE: /* 삭제  */
			case MORE_CMDID_DELETE_ROW:
			case MORE_CMDID_DELETE_COL:	
			{
				mCallbackListener.ActivityMsgProc(18, 0, 0, 0, 0, 0);
			}
			break;

		case MORE_CMDID_CLEAR: { /* 전체 삭제  */
				mCallbackListener.ActivityMsgProc(30, 0, 0, 0, 0, 0);
			}
			break;

		case MORE_CMDID_HIDE_COLUMNS: { /* 열 숨기기  */
				mCallbackListener.ActivityMsgProc(23, 0, 0, 0, 0, 0);
			}
			break;

		case MORE_CMDID_AUTOFIT_COLUMNS_WIDTH: { /* 열 너비 자동 맞춤 */
				mCallbackListener.ActivityMsgProc(21, 0, 0, 0, 0, 0);
			}
			break;

		case MORE_CMDID_COLUMN_WIDTH: { /* 열 너비 */
				mCallbackListener.ActivityMsgProc(20, 0, 0, 0, 0, 0);
			}
			break;

		case MORE_CMDID_HIDE_ROWS: { /* 행 숨기기  */
				mCallbackListener.ActivityMsgProc(24, 0, 0, 0, 0, 0);
			}
			break;

		case MORE_CMDID_AUTOFIT_ROW_HEIGHT: { /* 행 높이 자동 맞춤 */
				mCallbackListener.ActivityMsgProc(22, 0, 0, 0, 0, 0);
			}
			break;

		case MORE_CMDID_ROW_HEIGHT: { /* 행 높이  */
				mCallbackListener.ActivityMsgProc(19, 0, 0, 0, 0, 0);
			}
			break;

		case MORE_CMDID_UNHIDE_COLUMNS: { /* 열 숨기기 해제  */
				mCallbackListener.ActivityMsgProc(35, 0, 0, 0, 0, 0);
			}
			break;

		case MORE_CMDID_UNHIDE_ROWS: { /* 행 숨기기 해제  */
				mCallbackListener.ActivityMsgProc(36, 0, 0, 0, 0, 0);
			}
			break;

		// Turns multi-selection on in the engine and in the gesture processor together, after the
		// reset at the top of this method.
		case MORE_CMDID_MULTI_SELECTION: /* 개체 다중 선택  */
				mInterface.ISetMultiSelect(1);
				((EvBaseGestureProc)(mActivity.getScreenView().mGestureProc)).mIsMultiSelectionMode = true;
				break;

		// Marks the cell at the caret and hides the soft keyboard if some view has focus.
		case POPUP_CMDID_CELLMARK: { /* 셀 선택 */
			mInterface.ICaretMark(2, 0);
			if(mActivity.getCurrentFocus() != null)
				EvUtil.hideIme(mActivity, mActivity.getCurrentFocus().getWindowToken());
			}
			break;
		// A PDF runs the dictionary itself; other documents take the cell text in sheets or the
		// marked string otherwise, and post it to the activity's handler as message 888, so the
		// lookup runs later on the handler's thread.
		case MORE_CMDID_DICTIONARY_SEARCH: /* 사전 검색 */
			if( mDocType == 5 && mActivity != null)
			{
				((PDFViewerActivity)mActivity).runDictionarySearch();
			}
			else if(mActivity != null)
			{
				String strText;
				if(mActivity.getDocType() == 2) 
				{
					SheetEditorActivity sheetActivity = (SheetEditorActivity)mActivity;
					strText = sheetActivity.getCellText();
				}
				else
				{
					strText = EvInterface.getInterface().IGetMarkString();
				}
				Message msg = mActivity.messageHandler.obtainMessage();
				msg.what = 888;
				msg.obj = strText;
				mActivity.messageHandler.sendMessage(msg);
			}
			 
			break;
		case MORE_CMDID_CHART_DATA_RANGE:
			mCallbackListener.ActivityMsgProc(56, 0, 0, 0, 0, 0);
			break;

		case MORE_CMDID_RUN_SHEET_HYPERLINK:
		{
			excuteHyperlinkButton();
		}
			break;
		case MORE_CMDID_CONDITIONAL_FORMAT: {	/* 조건부 서식 */
				mCallbackListener.ActivityMsgProc(50, 0, 0, 0, 0, 0);
			}
			break;
		// Copy Format copies in the engine and sets the flag that lets later preProcess calls show
		// Paste Format.
		case MORE_CMDID_COPY_FORMAT: {	/* 서식 복사 */
				if(mDocType == 2)
				{
					mInterface.IEditDocument(0x01, 0, null);
					mSheetEditorActivity.setFormatCopied(true);
				}
			}
			break;
		// The spelling thread takes the cached word and the current touch rectangle; the word is
		// then cleared so a later click cannot reuse it.
		case MORE_CMDID_SPELL_CHECK:
			sc = new SpellCheckThread((EvBaseEditorActivity)mActivity);
			sc.setWord(mWrongSpell , 0, 0, 0, 0, 0, 0, 0);
			sc.setRect(mActivity.getMotionEventRect());
			sc.runSpellCheckThread(1);
			mWrongSpell = null;
			break;
		case MORE_CMDID_DATASHEET: {	// 데이터 시트
				((EvBaseEditorActivity)mActivity).OnDataChart();
			}
			break;
		case MORE_CMDID_ANIMATION: {	// 애니메이션
				mCallbackListener.ActivityMsgProc(53, 0, 0, 0, 0, 0);
			}
			break;
		// Paste Format follows the same vendor check and panel hiding as the other sheet paste
		// commands, with mode 4.
		case MORE_CMDID_PASTE_FORMAT:
			if(mDocType == 2){
				if(mClipboard != null) {
					if(mActivity.getMainActionBar().mPanelEditMain.isShown())
						mActivity.getMainActionBar().mPanelEditMain.hidePanel();
					if(CMModelDefine.S.CURRNT_VENDOR().equals("FT03"))
						mInterface.IEditDocument(4,0,null);
					else
						mClipboard.doPaste(mInterface, mActivity.getDocType(), 4);
				}
			}
			break;
		// Insert Row and Insert Column call the sheet function with fixed ids and the arguments 1,
		// 1.
		case MORE_CMDID_INSERT_ROW:
			((SheetEditorActivity)mActivity).OnEVSheetFuction(778 , 1 ,1 );
			break;
		case MORE_CMDID_INSERT_COL:
			((SheetEditorActivity)mActivity).OnEVSheetFuction(779 , 1 ,1 );
			break;
		// In document type 1, Insert Memo hides the dictionary panel, shows memos, sets the word
		// activity's memo view flag and creates an empty memo; every document type then sends the
		// same message as Edit Memo.
		case MORE_CMDID_INSERT_MEMO:
			if(mActivity.getDocType() == 1) {
				if ( mActivity.isShownDictionaryPanel() == true ) {
					mActivity.hideDictionaryPanel();
				}
				EV.MEMO_CMD_DATA memo = mInterface.getMemoCmdData();
				memo.bShow = true;
				mInterface.IMemoCommand(1, memo);
				((WordEditorActivity)mActivity).mIsMemoViewMode=true;				
				memo.strMemo = "";
				mInterface.IMemoCommand(2, memo);
			}
			mCallbackListener.ActivityMsgProc(15, 0, 0, 0, 0, 0);
			break;
		// The annotation commands dismiss first and then open their dialogs; the dismissal at the
		// end of this method runs again without effect beyond clearing an empty list.
		case MORE_CMDID_EDIT_ANNOT:
			dismiss();
			((PDFViewerActivity)mActivity).printAnnot();
			break;
		case MORE_CMDID_PROPERTIES_ANNOT:
			dismiss();
			((PDFViewerActivity)mActivity).annotProperties();
			break;
		// Deleting whole rows or columns calls the engine directly, with second argument 0 for
		// rows and 1 for columns.
		case MORE_CMDID_DELETE_ROWS: {		//선택한 행 단위 삭제
			mInterface.ICellInsertDelete(1, 0);
			break;
		}
		case MORE_CMDID_DELETE_COLUMNS: { //선택한 열 단위 삭제
			mInterface.ICellInsertDelete(1, 1);
			break;
		}
		case MORE_CMDID_SEARCH_MENU:
		{
			mActivity.OnSearchMenu();
			break;
		}
		default:
			break;
		}
		
		InitItem();
	
		// InitItem has just run, so the superclass dismiss is called directly instead of the
		// override.
		super.dismiss();
		
		// The companion menu is closed only when it is showing.
		if(mPopupMenu.isShowing())
			mPopupMenu.dismiss();
	}

	/**
	 * Every dismissal clears the list, so a popup that closes from an outside touch or a key holds
	 * no buttons afterwards.
	 */
	@Override
	public void dismiss() {
		InitItem();
		super.dismiss();
	}
	
	/**
	 * Back and escape dismiss; up or down on the layout moves focus to its first child, which is a
	 * button since dividers come only between buttons. Any other key dismisses and is consumed.
	 */
	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean result = true;
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_ESCAPE:
					dismiss();
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if(event.getAction() == KeyEvent.ACTION_DOWN)
					{
						if( v == mLinearLayout )
						{
							View focusv = mLinearLayout.getChildAt(0);
							if( focusv != null )
								focusv.requestFocus();
						}
						else
							result = false;
					}
					else
						result = false;
					break;
			default:
				dismiss();
			}
			return result;
		}
	};
		
	private void checkLowerUpperCase()
	{
	   	int nStrLen = 0; 
	   	char ch ;
		String strText = EvInterface.getInterface().IGetMarkString(); 

    	 if(strText == null){
    		 return;
    	 }

    	nStrLen = strText.length();
    	
    	 if(nStrLen == 0 || nStrLen < 0){
    		 return;
    	 }

    	mExistUpperCase = false;
    	mExistLowerCase = false;
		for(int i = 0; i < nStrLen; i++)
		{
        	ch = strText.charAt(i);

			if(ch >= 'A' && ch <= 'Z')
			{
				mExistUpperCase = true;
				if(mExistLowerCase)
					break;
			}
			else if(ch >= 'a' && ch <= 'z')
			{
				mExistLowerCase = true;
				if(mExistUpperCase)
					break;
			}
		}

	}
	
	/**
	 * Adds the text selection commands: cell mark, format copy and paste, memo commands and TTS,
	 * in that order. It returns at once for PDF and sheet documents because it reads
	 * word-processor engine state.
	 */
	private void addButtonofText()
	{
        if (mDocType == 5 || mDocType == 2){
            return;
        }

        EV.BWP_OP_INFO boi = mInterface.IGetBWPOpInfo_Editor();

        int nStatus = boi.nStatusOP;
        int nCellStatus = mInterface.IGetBWPCellStatusInfo();
        
        // Bit 0x20 of the cell status, as in the table cases, offers Select Cell first.
        if((nCellStatus & 0x20) != 0){
        	AddButton(POPUP_CMDID_CELLMARK);
		}
        
		// Format copy needs edit mode and bit 0x8000, while format paste needs only bit 0x10000,
		// so a viewer can still see paste.
		if ((nStatus & 0x8000) == 0x8000 && !( mActivity.IsViewerMode() ) ) {
			AddButton(MORE_CMDID_FORMAT_COPY);
		}

		if ((nStatus & 0x10000) == 0x10000) {
			AddButton(MORE_CMDID_FORMAT_PASTE);
		}
		
		if ((mDocType == 1 || mDocType == 6) && !( mActivity.IsViewerMode() ) ) {
			boolean is_show = false;
			EV.MEMO_CMD_DATA memo = mInterface.getMemoCmdData();
			// Memo command 0 fills the shared memo data with the current state, and command 7
			// fills its id; an id of -1 means no memo, so Edit Memo is skipped.
			mInterface.IMemoCommand(0, memo);
			is_show = memo.bShow;
			
			// Insert Memo is withheld while getReflowText reports true, even if the engine bit
			// allows it.
			if( !mActivity.getReflowText() )
			{
				if ((nStatus & 0x40000) == 0x40000) {
					AddButton(MORE_CMDID_INSERT_MEMO);
				}
			}
			
			if( is_show )
			{			
				mInterface.IMemoCommand(7, memo);
				if( memo.nMemoId != -1 )
				{
					AddButton(MORE_CMDID_EDIT_MEMO);
				}
			}
			
			// The memo data object comes from the engine, so it is cleared after reading.
			memo.clear();
		}

		// The outer test admits types 1, 3 and 6, but the inner tests keep only type 1, so TTS
		// appears only in type 1 with caret mode 1 and Knox mode off.
		if ((mDocType == 1 || mDocType  == 3 || mDocType == 6) && (nStatus & 0x400000) == 0) {
			if ((boi.nCaretMode == 1) 
					&& mDocType != 3) {
				if (mDocType == 1 && !Utils.isKnoxMode(mActivity.getApplicationContext())) {
					EV.SUMMARY_DATA data = mInterface.IGetSummaryData();
					// With zero words TTS is listed but disabled through the two-argument
					// AddButton.
					if( data.nWords == 0 )
					{
						AddButton(MORE_CMDID_TTS, true);
					}
					else
					{
						AddButton(MORE_CMDID_TTS );
					}
				}				
			}
		}
	}

	/**
	 * Maps a command id to its button label from string resources; an unknown id returns an empty
	 * string, and both Run Hyperlink ids share one label.
	 */
	private String getResString(int cmd_id) 
	{
		
		String str = "";
		Resources r = mActivity.getResources();
		switch (cmd_id) {
		case MORE_CMDID_FORMAT_COPY: /*서식 복사*/
			str = r.getString(R.string.dm_format_copy);
			break;

		case MORE_CMDID_FORMAT_PASTE: /*서식 붙이기*/
			str = r.getString(R.string.dm_format_paste);
			break;

		case MORE_CMDID_EDIT_MEMO:	/* 메모 수정 */
			str = r.getString(R.string.dm_memo);
			break;
				
		case MORE_CMDID_RUN_HYPERLINK: /* Hyperlink 열기  */
			str = r.getString(R.string.dm_run_hyperlink);
			break;
		
		case MORE_CMDID_RUN_SHEET_HYPERLINK: /* 시트 Hyperlink 열기  */
			str = r.getString(R.string.dm_run_hyperlink);
			break;
			
		case MORE_CMDID_EDIT_HYPERLINK: /* Hyperlink수정  */
			str = r.getString(R.string.dm_edit_hyperlink);
			break;

		case MORE_CMDID_REMOVE_HYPERLINK: /* Hyperlink삭제 */
			str = r.getString(R.string.dm_remove_hyperlink);
			break;

		case MORE_CMDID_TTS: /* TTS 수행  */
			str = r.getString(R.string.te_tts_title_selected);
			break;

		case MORE_CMDID_CALL: /* 전화걸기  */
			str = r.getString(R.string.dm_call);
			break;

		case MORE_CMDID_SMS: /* 메세지 전송  */
			str = r.getString(R.string.dm_sms);
			break;

		case MORE_CMDID_ADD_CONTACT: /* 연락처 저장하기  */
			str = r.getString(R.string.dm_add_contact);
			break;

		case MORE_CMDID_SHARE: /* 공유하기  */
			str = r.getString(R.string.dm_share);
			break;
		case MORE_CMDID_GOOGLE_SEARCH: /* 구글 검색 */
			str = r.getString(R.string.dm_google_search);
			break;
		case MORE_CMDID_WIKI_SEARCH: /* 위키피디아 검색 */
			str = r.getString(R.string.dm_wikipedia_search);
			break;
		// The three PDF markup labels are literal English strings, so they are not localized like
		// the resource labels.
		case MORE_CMDID_CREATE_HIGHLIGHT: /* Highlight */
			str = "Highlight";
			break;
		case MORE_CMDID_CREATE_UNDERLINE: /* Underline */
			str = "Underline";
			break;
		case MORE_CMDID_CREATE_STRIKEOUT: /* Strikeout */
			str = "Strikeout";
			break;
		case MORE_CMDID_REPLACE: /* 그림 바꾸기  */
			str = r.getString(R.string.dm_replace);
			break;

		case MORE_CMDID_RESIZE: /* 크기 조절  */
			str = r.getString(R.string.dm_resize);
			break;

		case MORE_CMDID_ROTATE: /* 회전  */
			str = r.getString(R.string.dm_rotate);
			break;

		case MORE_CMDID_MASK: /* 마스킹  */
			str = r.getString(R.string.dm_mask);
			break;

		case MORE_CMDID_DISTRIBUTE_ROWS: /*개체 행간 동일 */
			str = r.getString(R.string.dm_distribute_rows);
			break;

		case MORE_CMDID_DISTRIBUTE_COLUMNS: /* 개체길이 동일  */
			str = r.getString(R.string.dm_distribute_columns);
			break;
		case MORE_CMDID_SELECT_ALL_CELLS: /* 전체 셀 선택 */
			str = r.getString(R.string.dm_select_all_cells);
			break;
		case MORE_CMDID_INSERT: /* 삽입  */
			str = r.getString(R.string.dm_insert);
			break;

		case MORE_CMDID_SPLIT:	/* 나누기  */
			str = r.getString(R.string.dm_split);
			break;

		case MORE_CMDID_SELECT_ROWS: /* 행 선택 */
			str = r.getString(R.string.dm_select_rows);
			break;

		case MORE_CMDID_SELECT_COLUMNS: /* 열 선택  */
			str = r.getString(R.string.dm_select_columns);
			break;

		case MORE_CMDID_MERGE:	/* 병합  */
			str = r.getString(R.string.dm_merge);
			break;

		case MORE_CMDID_GROUP: /* 그룹화 */
			str = r.getString(R.string.dm_group);
			break;

		case MORE_CMDID_UNGROUP: /* 그룹 해제  */
			str = r.getString(R.string.dm_ungroup);
			break;

		case MORE_CMDID_PASTE_VALUE: /* 값 붙이기  */
			str = r.getString(R.string.dm_paste_value);
			break;
		
		case MORE_CMDID_PASTE_FORMULA: /* 수식 붙이기  */
			str = r.getString(R.string.dm_paste_formula);
			break;

		case MORE_CMDID_PASTE_FORMAT: /* 서식 붙이기  */
			str = r.getString(R.string.dm_paste_format);
			break;

		case MORE_CMDID_FILTER: /* 필터  */
			str = r.getString(R.string.dm_filter);
			break;

		case MORE_CMDID_DELETE: /* 삭제  */
			str = r.getString(R.string.dm_delete_cells);
			break;

		case MORE_CMDID_DELETE_ROW: /* 선택한 행 단위  삭제 */
			str = r.getString(R.string.dm_delete_rows);
			break;

		case MORE_CMDID_DELETE_COL: /* 선택한 열 단위 삭제 */			
			str = r.getString(R.string.dm_delete_columns);
			break;
			
		case MORE_CMDID_CLEAR: /* 전체 삭제  */
			str = r.getString(R.string.dm_clear);
			break;

		case MORE_CMDID_HIDE_COLUMNS: /* 열 숨기기  */
			str = r.getString(R.string.dm_hide_columns);
			break;

		case MORE_CMDID_AUTOFIT_COLUMNS_WIDTH: /* 열 너비 자동 맞춤 */
			str = r.getString(R.string.dm_autofit_columns_width);
			break;

		case MORE_CMDID_COLUMN_WIDTH: /* 열 너비  */
			str = r.getString(R.string.dm_column_width);
			break;

		case MORE_CMDID_HIDE_ROWS: /* 행 숨기기  */
			str = r.getString(R.string.dm_hide_rows);
			break;

		case MORE_CMDID_AUTOFIT_ROW_HEIGHT: /* 행 높이 자동 맞춤  */
			str = r.getString(R.string.dm_autofit_rows_height);
			break;

		case MORE_CMDID_ROW_HEIGHT: /* 행 높이  */
			str = r.getString(R.string.dm_row_height);
			break;

		case MORE_CMDID_UNHIDE_COLUMNS: /* 열 숨기기 해제  */
			str = r.getString(R.string.dm_unhide_columns);
			break;

		case MORE_CMDID_UNHIDE_ROWS: /* 행 숨기기 해제  */
			str = r.getString(R.string.dm_unhide_rows);
			break;

		case MORE_CMDID_MULTI_SELECTION: /* 개체 다중 선택  */
			str = r.getString(R.string.dm_multi_selection);
			break;

		case MORE_CMDID_DICTIONARY_SEARCH: /* 사전 검색 */
			str = r.getString(R.string.dm_dictionary_search);
			break;
		case MORE_CMDID_CONDITIONAL_FORMAT: /* 조건부 서식  */
			str = r.getString(R.string.dm_conditional_format);
			break;
		case MORE_CMDID_COPY_FORMAT:		/* 서식 복사  */
			str = r.getString(R.string.dm_copy_format);
			break;
		case MORE_CMDID_SPELL_CHECK:
			str = r.getString(R.string.dm_spell_sugestions);
			break;
		case MORE_CMDID_DATASHEET:		/* 데이터 시트  */
			str = r.getString(R.string.dm_data_sheet);
			break;
		case MORE_CMDID_ANIMATION:		/* 애니메이션  */
			str = r.getString(R.string.dm_annimation);
			break;
		case MORE_CMDID_INSERT_ROW:		/* 행 삽입  */
			str = r.getString(R.string.dm_insert_row);
			break;
		case MORE_CMDID_INSERT_COL:		/* 열 삽입  */
			str = r.getString(R.string.dm_insert_column);
			break;
		case MORE_CMDID_INSERT_MEMO:		/* 메모 삽입 */
			str = r.getString(R.string.dm_memo_insert);
			break;
		// View Memo gets its own label, though Excute handles it the same way as Edit Memo.
		case MORE_CMDID_VIEW_MEMO:		/* 메모 감추기 */
			str = r.getString(R.string.dm_memo_on);
			break;
		case MORE_CMDID_SEARCH_MENU:		/* Search */
			str = r.getString(R.string.popup_str_search);
			break;
		case MORE_CMDID_CHART_DATA_RANGE:		/* Chart data range */
			str = r.getString(R.string.dm_chart_data_range);
			break;

		case MORE_CMDID_EDIT_ANNOT:		/* 주석 수정 */
			str = r.getString(R.string.popup_str_pdf_edit_annotation);
			break;
		case MORE_CMDID_PROPERTIES_ANNOT:		/* 주석 속성 */
			str = r.getString(R.string.popup_str_pdf_annotation_property);
			break;
		case MORE_CMDID_DELETE_ROWS:		/* 행 단위 삭제 */
			str = r.getString(R.string.popup_str_delete_rows);
			break;
		case MORE_CMDID_DELETE_COLUMNS:		/* 열 단위 삭제 */
			str = r.getString(R.string.popup_str_delete_columns);
			break;
		case POPUP_CMDID_CELLMARK: /* 셀 선택  */
			str = r.getString(R.string.popup_str_select_cell);
			break;
		default:
			break;
		}

		return str;
	}
}
