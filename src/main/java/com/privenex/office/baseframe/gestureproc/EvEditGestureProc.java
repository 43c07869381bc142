package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvInputConnection;
import com.privenex.office.evengine.EV;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.common.ExternalCallManager;

/**
 * Gesture processing of the editors: touches go to the engine as HID actions (0 press, 1 move,
 * 2 release, 3 double click), the caret blinks through CaretTask, IME text is handed to the engine
 * as composing and committed strings, and selected objects are tracked and drawn by EvObjectProc.
 */
public abstract class EvEditGestureProc extends EvBaseGestureProc
{
	/**
	 * Tag for log messages from this class.
	 */
	private final String LOG_CAT = "EvEditGestureProc";

	public boolean m_bSheetPopupMenu = false;
	EV.HYPERLINK_INFO hyperlinkInfo = null;
	EV.SHEET_HYPERLINK_INFO sheetHyperlinkInfo = null;

	protected CaretTask mCaretTask = null;

	// point of the touch down; a short touch that moved further than 10 px is a flick
	protected Point mDownPoint = new Point();

	// IME composition state
	protected String mPrevText = null;
	protected boolean mbPrevComposing = false;
	/**
	 * Cleared by finishComposingText and onTextChanged but not by sendEmptyCommit, so a commit
	 * that follows a closed composition still knows its text came from a real composition.
	 */
	protected boolean mbPrevComposingOrg = false;
	/**
	 * Caret offset in the view's editable as last reported to the IME; deleteString measures from
	 * it.
	 */
	protected int mSavedCaretPos = 0;

	// pen samples of one drag, at most 256
	private int mPenDragX[] = new int[256];
	private int mPenDragY[] = new int[256];
	private int mPenDragTime[] = new int[256];
	private int mPenPressure[] = new int[256];

	public EvEditGestureProc(Activity activity, View view, EvGestureCallback listener)
	{
		super(activity, view, listener);
		// Created here and released in Gesturefinalize; every use checks for null because it is
		// gone after finalization.
		mCaretTask = new CaretTask(listener);
	}

	@Override
	public void Gesturefinalize()
	{
		if (mCaretTask != null) {
			mCaretTask.CaretTaskfinalize();
			mCaretTask = null;
		}
		super.Gesturefinalize();
	}

	//========================================
	// Object
	//========================================
	public void ResetObjectPoints()
	{
		// Object type and base type fall back to 0, so later type checks read as a bare caret.
		mEvObjectProc.setObjectInfo(null);
	}

	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY param)
	{
		mEvObjectProc.setObjectInfo(param);
		if (mTransformInfo != null)
			mTransformInfo.setParam(param);
	}

	@Override
	public int GetObjCtrlType() { return mEvObjectProc.getObjectType(); }
	@Override
	public EvObjectProc.OBJECT_RECT_INFO GetRectInfo() { return mEvObjectProc.getRectInfo(); }
	@Override
	public EvObjectProc.OBJECT_MULTI_INFO GetMultiInfo() { return mEvObjectProc.getMultiInfo(); }
	@Override
	public Point GetObjCtrlSize() { return mEvObjectProc.getObjectSize(); }

	public int getRotateAngle() { return mEvObjectProc.getRotateAngle(); }
	public Rect getVideoPlayBtnRc() { return mEvObjectProc.getVideoPlayBtnRc(); }

	/**
	 * True when the touch is on the play button of the selected video.
	 */
	public boolean onPlayVideo(int nTouchX, int nTouchY)
	{
		Rect rcPlayBtn = getVideoPlayBtnRc();
		return rcPlayBtn != null && rcPlayBtn.contains(nTouchX, nTouchY);
	}

	public boolean isSupport3D() { return mEvObjectProc.getGrapAttInfo().isSupport3D(); }
	public boolean isSupport3DBevel() { return mEvObjectProc.getGrapAttInfo().isSupport3DBevel(); }
	public boolean is3D() { return mEvObjectProc.getGrapAttInfo().is3D(); }
	public boolean isDML() { return mEvObjectProc.getGrapAttInfo().isDML(); }
	public boolean is2007DocxVML() { return mEvObjectProc.getGrapAttInfo().is2007DocxVML(); }

	@Override
	public void OnSheetAutoFilterIndexCellRect(int[] a_aRect)
	{
		mEvObjectProc.setSheetAutoFilterInfo(a_aRect);
	}

	@Override
	public void OnSheetFormulaRangeRect(int a_nCount, int[] a_aRangeRect, int[] a_aCurRect)
	{
		mEvObjectProc.setSheetFormulaRangeCount(a_nCount);
		mEvObjectProc.setSheetFormulaRangeRect(a_aRangeRect);
		mEvObjectProc.setSheetFormulaCursorRangeRect(a_aCurRect);
	}

	//========================================
	// Draw
	//========================================
	@Override
	public void onDraw(Canvas canvas, EvBaseView ebv)
	{
		// Object handles are drawn in the normal, find, TTS and lasso modes; table drawing keeps
		// them only for objects that are not of base type 1.
		switch (mActionMode) {
			case TABLE_DRAW_MODE:
				if (mEvObjectProc.getObjectInfo().mBaseType == 1) break;
				// fall through
			case NORMAL_MODE:
			case FIND_MODE:
			case WORD_TTS_MODE:
			case LASSO_MODE:
			case INFRAPENDRAW_LASSO_MODE:
				mEvObjectProc.drawObjectProc(canvas, ebv);
				break;
			default:
				break;
		}
		// The caret is drawn over the object handles, and the base class draws last, on top of
		// both.
		DrawCaret(canvas, ebv);
		super.onDraw(canvas, ebv);
	}

	@Override
	void DrawCaret(Canvas canvas, EvBaseView evBaseView)
	{
		if (mCaretTask != null)
			mCaretTask.DrawCaret(canvas, evBaseView);
	}

	@Override
	protected void getScrollBarRect(RectF hor, RectF ver)
	{
		EV.SCROLLINFO_EDITOR ssi = mEvInterface.IGetScrollInfo_Editor();
		getScrollBarRect(hor, ver, ssi.nCurPosX, ssi.nCurPosY, ssi.nWidth, ssi.nHeight);
	}

	//========================================
	// Touch
	//========================================
	private void onHIDAction(int action, int x, int y, int modifiers, int time, int pressLevel)
	{
		// All touch input reaches the engine through this one call; time is the event time cast to
		// int.
		mEvInterface.IHIDAction(action, x, y, modifiers, time, pressLevel);
	}

	@Override
	public boolean onTouchDown(MotionEvent e)
	{
		// TTS reading takes no touch; false leaves the event unconsumed.
		if (mActionMode == WORD_TTS_MODE)
			return false;

		// The pointer overlay gets the raw events and the engine sees none of them.
		if (mActionMode == POINTER_DRAW_MODE) {
			mPointerView.onTouch(e);
			return true;
		}

		super.onTouchDown(e);

		int x = (int)e.getX();
		int y = (int)e.getY();

		// Only the first down of a gesture is a press; a down that lands on a handle of the
		// selected object is left to the object handler.
		if (mTouchStatus == STATE_NONE) {
			mTouchStatus = STATE_DOWN;
			mDownPoint.set(x, y);
			// checkObjectPoint also records a sheet filter button under the finger, so it runs for
			// every first down, not only on a selected object.
			if (mEvObjectProc.checkObjectPoint(x, y, true) != 1)
				onHIDAction(0, x, y, 0, (int)e.getEventTime(), Utils.getPressure(e, -1));
		}
		return true;
	}

	@Override
	public boolean onTouchDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		if (mActionMode == WORD_TTS_MODE)
			return false;

		if (mActionMode == POINTER_DRAW_MODE) {
			mPointerView.onTouch(e2);
			return true;
		}

		// The first drag after a down turns it into a move, so onTouchUp sends a release instead
		// of checking for a flick.
		if (mTouchStatus == STATE_DOWN)
			mTouchStatus = STATE_DOWN_MOVE;

		int x = (int)e2.getX();
		int y = (int)e2.getY();

		if (mTouchStatus == STATE_DOWN_MOVE || mTouchStatus == STATE_LONG_PRESS) {
			if (mActionMode == FREEDRAW_MARK_MODE) {
				// The pen gets the samples of this move, or only the current point when there
				// are none or too many.
				int inputCount = e2.getHistorySize();
				// The bound of 100 keeps the copy inside the 256-slot arrays; the count given to
				// the engine says how many slots are valid, and the rest still hold older samples.
				if (inputCount > 0 && inputCount < 100) {
					for (int i = 0; i < inputCount; i++) {
						mPenDragX[i] = (int)e2.getHistoricalX(i);
						mPenDragY[i] = (int)e2.getHistoricalY(i);
						mPenDragTime[i] = (int)e2.getHistoricalEventTime(i);
						mPenPressure[i] = Utils.getPressure(e2, i);
					}
				} else {
					inputCount = 1;
					mPenDragX[0] = x;
					mPenDragY[0] = y;
					mPenDragTime[0] = (int)e2.getEventTime();
					mPenPressure[0] = Utils.getPressure(e2, -1);
				}
				mEvInterface.ISetPenPosition(mPenDragX, mPenDragY, mPenDragTime, mPenPressure, inputCount);
			} else if (mActionMode != FREEDRAW_MARK_OPTION_MODE) {
				// No move is sent in FREEDRAW_MARK_OPTION_MODE, and onTouchUp sends no release
				// there either.
				onHIDAction(1, x, y, 0, (int)e2.getEventTime(), Utils.getPressure(e2, -1));
			}
		} else if (mTouchStatus == GESTURE_CHANGE_SCALE_END) {
			// The drag right after a pinch is not sent to the engine; it only returns the state
			// that onScaleEnd left at GESTURE_CHANGE_SCALE_END to STATE_NONE.
			mTouchStatus = STATE_NONE;
		}

		// The caret is reported to the IME on every drag except in table drawing.
		if (mActionMode != TABLE_DRAW_MODE)
			updateCaretPos(true, true);
		return true;
	}

	@Override
	public boolean onTouchUp(MotionEvent e)
	{
		// This check comes before the mode checks, so touch up is consumed even when the activity
		// or engine is gone.
		if (mActivity == null || mEvInterface == null)
			return true;

		if (mActionMode == WORD_TTS_MODE)
			return false;

		if (mActionMode == POINTER_DRAW_MODE) {
			mPointerView.onTouch(e);
			return true;
		}

		boolean bShowPopup = false;
		int x = (int)e.getX();
		int y = (int)e.getY();

		// Lasso modes always release, whatever the touch state, and never flick or show the popup.
		if (mActionMode == LASSO_MODE || mActionMode == INFRAPENDRAW_LASSO_MODE) {
			onHIDAction(2, x, y, 0, (int)e.getEventTime(), Utils.getPressure(e, -1));
			mTouchStatus = STATE_NONE;
			mEvObjectProc.checkObjectPoint(x, y, false);
			return true;
		}

		if (mTouchStatus == STATE_DOWN) {
			// A short touch that still moved more than 10 px with one finger scrolls the page by
			// that offset; the press is not released as a click.
			if (mbFlickEnable && e.getPointerCount() == 1 && (Math.abs(mDownPoint.x - x) > 10 || Math.abs(mDownPoint.y - y) > 10)) {
				mEvObjectProc.checkObjectPoint(x, y, false);
				mEvInterface.IFlick(mDownPoint.x - x, mDownPoint.y - y);
				mTouchStatus = STATE_NONE;
				return true;
			}
			// A touch within 10 px is handled as a move, so the release below is sent.
			mTouchStatus = STATE_DOWN_MOVE;
		}

		if (mTouchStatus == STATE_DOWN_MOVE) {
			if (mActionMode != FREEDRAW_MARK_OPTION_MODE)
				onHIDAction(2, x, y, 0, (int)e.getEventTime(), Utils.getPressure(e, -1));

			// The popup is decided here but shown only after the hyperlink check below.
			if (mActionMode == NORMAL_MODE && mEvObjectProc.checkPopupShow(x, y, mIsMultiSelectionMode))
				bShowPopup = true;
			mEvObjectProc.checkObjectPoint(x, y, false);
		} else if (mTouchStatus == STATE_LONG_PRESS) {
			onHIDAction(2, x, y, 0, (int)e.getEventTime(), Utils.getPressure(e, -1));
		}
		// Runs after the release in every state, with a hard commit that ends any composition.
		updateCaretPos(true, true);

		if (mActionMode == NORMAL_MODE) {
			// A hyperlink under the touch takes the tap; the popup shows only without one.
			hyperlinkInfo = mEvInterface.IGetHyperLinkInfo_Editor();
			if ((hyperlinkInfo == null || hyperlinkInfo.bUse != 1) && bShowPopup) {
				mPopupMenu.show();
				mPopupMenu.setTouchUpShowFlag(true);
			}
		}

		mTouchStatus = STATE_NONE;
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		boolean bHandle = false;

		if (mActionMode == WORD_TTS_MODE)
			return bHandle;

		if (mActionMode == NORMAL_MODE || mActionMode == INSERT_FREEFORM_SHAPES_MODE) {
			// a chart is opened for editing instead of being clicked
			if (mEvObjectProc.getObjectType() == 8) {
				mCallbackListener.ActivityMsgProc(14, 0, 0, 0, 0, null);
				return true;
			}

			onHIDAction(3, (int)e.getX(), (int)e.getY(), 0, (int)e.getEventTime(), Utils.getPressure(e, -1));
			// Moves after a double tap extend the selection from the clicked word, as after a long
			// press.
			mTouchStatus = STATE_LONG_PRESS;

			// A double click on text selects the word: the IME comes up and the popup shows;
			// on a bare caret only the popup shows.
			if (mEvObjectProc.getObjectType() == 3) {
				mActivity.sendDictionaryMessage();
				// The IME stays down while the dictionary panel is up.
				if (!mActivity.isShownDictionaryPanel())
					onShowIme(true);
				mPopupMenu.show();
			} else if (mEvObjectProc.getObjectType() == 0) {
				EV.CARET_INFO ci = mEvInterface.IGetCaretInfo_Editor();
				if (ci.bCaret == 1)
					mPopupMenu.show();
			}
			bHandle = true;
		} else if (mActionMode != TABLE_DRAW_MODE) {
			// In the other modes a double tap only hides the IME; table drawing ignores it.
			onShowIme(false);
			bHandle = true;
		}
		return bHandle;
	}

	@Override
	public boolean onDoubleTapConfirmed(MotionEvent e)
	{
		boolean bPenMode = (mActionMode == INFRAPENDRAW_PEN_MODE || mActionMode == INFRAPENDRAW_LASSO_MODE || mActionMode == INFRAPENDRAW_ERASE_MODE);
		if (!bPenMode) {
			if (mActionMode == FIND_MODE && mEvObjectProc.getObjectType() == 3) {
				mPopupMenu.show();
			} else {
				mActivity.setMotionEventRect(new Rect((int)e.getX(), (int)e.getY(), (int)e.getX(), (int)e.getY()));
			}
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
		if (mActionMode == WORD_TTS_MODE)
			return;

		// The pending press is released first; then the long press acts as a double click and
		// the following moves extend the selection.
		onHIDAction(2, (int)e.getX(), (int)e.getY(), 0, (int)e.getEventTime(), Utils.getPressure(e, -1));
		onDoubleTap(e);
		// onDoubleTap sets this only in the normal and freeform modes; setting it here makes every
		// long press end with a release in onTouchUp.
		mTouchStatus = STATE_LONG_PRESS;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		if (mActivity == null || mEvInterface == null)
			return true;

		// In find mode a tap on the found text only shows the popup; memos and hyperlinks are not
		// checked.
		if (mActionMode == FIND_MODE && mEvObjectProc.getObjectType() == 3) {
			mPopupMenu.show();
			return true;
		}

		// a memo at the tap
		boolean bMemo = false;
		int docType = mActivity.getDocType();
		switch (docType) {
			case 1:
			case 6: {
				EV.MEMO_CMD_DATA memo = mEvInterface.getMemoCmdData();
				// Both commands fill the same memo object; the id is read only after the second,
				// and -1 counts as no memo.
				mEvInterface.IMemoCommand(0, memo);
				if (memo.bShow) {
					mEvInterface.IMemoCommand(7, memo);
					if (memo.nMemoId != -1) {
						bMemo = true;
						onShowIme(false);
					}
				}
				break;
			}
			case 2: {
				// For doc type 2 any non-empty comment text counts as a memo.
				String memo_str = mEvInterface.IGetCommentText();
				if (memo_str != null && memo_str.length() > 0)
					bMemo = true;
				break;
			}
			default:
				break;
		}

		// Freeform shape drawing still runs the memo check above but gets no popup and no
		// hyperlink.
		if (mActionMode == INSERT_FREEFORM_SHAPES_MODE)
			return true;

		boolean bShowPopupMenu = false;
		boolean bHyperLink = false;

		switch (mEvObjectProc.getObjectType()) {
			case 0: {
				EV.CARET_INFO ci = mEvInterface.IGetCaretInfo_Editor();
				// The popup needs a caret that is set and has a height.
				if (ci.bCaret == 1 && ci.nHeight > 0)
					bShowPopupMenu = true;
				break;
			}
			case 2:
				if (mEvObjectProc.isCellObjMarkArea((int)e.getX(), (int)e.getY()))
					bShowPopupMenu = true;
				break;
			default:
				break;
		}

		if (mActionMode == NORMAL_MODE) {
			hyperlinkInfo = mEvInterface.IGetHyperLinkInfo_Editor();
			if (hyperlinkInfo != null && hyperlinkInfo.bUse == 1)
				bHyperLink = true;
		}

		// With a memo and a hyperlink at the same place the popup lets the user pick; otherwise
		// the memo opens before the hyperlink is followed.
		if (bMemo && bHyperLink) {
			bShowPopupMenu = true;
			mPopupMenu.mIsMemoAndHyperlink = true;
		} else if (bMemo) {
			mCallbackListener.ActivityMsgProc(15, 0, 0, 0, 0, 0);
			bShowPopupMenu = false;
		} else if (bHyperLink) {
			doHyperLink();
			bShowPopupMenu = false;
		}

		// Reset on every tap; set again only when the popup shows for doc type 2.
		m_bSheetPopupMenu = false;
		if (bShowPopupMenu && !mIsMultiSelectionMode) {
			// touch up may already have shown it
			if (!mPopupMenu.isTouchUpShowFlag())
				mPopupMenu.show();
			mPopupMenu.setTouchUpShowFlag(false);
			if (docType == 2)
				m_bSheetPopupMenu = true;
		}

		// A tap closes the main panel of the action bar when it is open.
		if (mActivity.getMainActionBar() != null && mActivity.getMainActionBar().getPanelMain() != null) {
			if (mActivity.getMainActionBar().getPanelMain().isShown())
				mActivity.getMainActionBar().getPanelMain().hidePanel();
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// Modes that draw or select with the finger take the fling, so it never scrolls the page.
		switch (mActionMode) {
			case WORD_TTS_MODE:
			case FREEDRAW_MARK_MODE:
			case FREEDRAW_ERASER_MODE:
			case TABLE_DRAW_MODE:
			case LASSO_MODE:
			case INFRAPENDRAW_PEN_MODE:
			case INFRAPENDRAW_LASSO_MODE:
			case INFRAPENDRAW_ERASE_MODE:
			case INSERT_FREEFORM_SHAPES_MODE:
			case POINTER_DRAW_MODE:
				return true;
			default:
				// a fling that moves the selected object does not scroll the page
				if (!mEvObjectProc.FlingObjCtrl())
					return super.onFling(e1, e2, velocityX, velocityY);
				return true;
		}
	}

	//========================================
	// Hyperlink
	//========================================
	protected void doHyperLink()
	{
		// Spreadsheets follow the cell hyperlink instead.
		if (mActivity.getDocType() == 2) {
			doSheetHyperLink();
			return;
		}
		// Reached only after hyperlinkInfo was read with bUse 1, so it is not null here.
		String hyperLink = hyperlinkInfo.szHyperLink;
		// the scheme is handed on in lower case
		if (hyperLink.startsWith("HTTP") || hyperLink.startsWith("Http"))
			hyperLink = hyperLink.replaceFirst("H(TTP|ttp)", "http");
		ExternalCallManager.runHyperlink(mActivity, hyperLink);
	}

	/**
	 * Follows the hyperlink of the selected cell: 3 web, 32 a place in the workbook, 15 mail,
	 * 31 message.
	 */
	void doSheetHyperLink()
	{
		switch (sheetHyperlinkInfo.nType) {
			case 3:
				ExternalCallManager.runHyperlink(mActivity, sheetHyperlinkInfo.szHyperLink);
				break;
			case 32:
				mCallbackListener.ActivityMsgProc(46, 0, 0, 0, 0, sheetHyperlinkInfo);
				break;
			case 15:
				ExternalCallManager.runEmail(mActivity, sheetHyperlinkInfo.szHyperLink);
				break;
			case 31:
				ExternalCallManager.runSMS(mActivity, sheetHyperlinkInfo.szHyperLink);
				break;
			default:
				break;
		}
	}

	//========================================
	// Scale
	//========================================
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		if (mActionMode == WORD_TTS_MODE || !mbScaleTouchEnable)
			return false;

		// A pinch can begin only from a down or move; a long press or another pinch refuses it.
		if (mTouchStatus == STATE_DOWN)
			mTouchStatus = STATE_DOWN_MOVE;

		if (mTouchStatus == STATE_DOWN_MOVE) {
			mScaleTouchPreCenter.set(detector.getFocusX(), detector.getFocusY());
			// The begin span and begin zoom are the base of every step, so the zoom is computed
			// against the start of the pinch, not the previous step.
			mScaleTouchPreSpace = mScaleTouchBeginSpace = detector.getCurrentSpan();
			mScaleTouchBeginScale = getConfigInfo().nZoomRatio;
			mTouchStatus = GESTURE_CHANGE_SCALE;
			return true;
		}
		return false;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		if (mActionMode == WORD_TTS_MODE || !mbScaleTouchEnable)
			return false;

		if (mTouchStatus != GESTURE_CHANGE_SCALE)
			return false;

		float dist = detector.getCurrentSpan();
		// Spans of 10 px or less give no zoom step.
		if (dist > 10.0f) {
			PointF center = new PointF(detector.getFocusX(), detector.getFocusY());
			// The zoom follows how far the fingers spread since the pinch began, e.g. 100% with
			// the span going from 200 to 300 px gives 150%, within the engine's limits.
			int nScale = (int)(mScaleTouchBeginScale * (dist / mScaleTouchBeginSpace));
			nScale = minMax(nScale, getConfigInfo().nMinZoom, getConfigInfo().nMaxZoom);
			if (getConfigInfo().nZoomRatio != nScale)
				mEvInterface.ISetZoom(0, nScale, 0, 0, 0, 0, 1, 0, 1, (int)center.x, (int)center.y);
			mScaleTouchPreSpace = dist;
			mGyroTiltCurrentValue = 0;
		}
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{
		// Both spans go back to 1, a non-zero value for the division in onScale.
		mScaleTouchBeginSpace = mScaleTouchPreSpace = 1.0f;
		mScaleTouchBeginScale = getConfigInfo().nZoomRatio;
		mGyroTiltCurrentValue = 0;

		// the last zoom call ends the pinch; the next drag resets the touch state
		if (mTouchStatus == GESTURE_CHANGE_SCALE)
			mEvInterface.ISetZoom(0, getConfigInfo().nZoomRatio, 0, 0, 0, 0, 2, 0, 0, 0, 0);
		// Set even when no pinch ran, so the next drag only clears it.
		mTouchStatus = GESTURE_CHANGE_SCALE_END;
	}

	//========================================
	// IME
	//========================================
	/**
	 * Hands text to the engine in pieces of at most 256 characters; comptype 0 is composing text
	 * at comppos, 1 a commit. An empty string commits or clears the composition.
	 */
	public void insertString(String strText, int comptype, int comppos)
	{
		int len = strText.length();

		if (len == 0) {
			mEvInterface.IInsertString(strText, comptype, comppos, 0);
			return;
		}

		int offset = 0;
		// E.g. 600 characters go as 256, 256 and 88, at comppos, comppos + 256 and comppos + 512;
		// offset and len step by 256 until len is 0 or less.
		while (len > 0) {
			int n = (len > 256) ? 256 : len;
			mEvInterface.IInsertString(strText.substring(offset, offset + n), comptype, comppos + offset, n);
			len -= 256;
			offset += 256;
		}
	}

	/**
	 * Deletes lBefore characters that end at start + lBefore: the caret is first moved right to
	 * the end of that range, then as many backspaces are sent.
	 */
	public void deleteString(int start, int lBefore)
	{
		// Zero or negative lengths delete nothing.
		if (lBefore > 0) {
			// E.g. start 4, lBefore 2 and caret 3 move right 3 times to 6, then delete 2 back to
			// 4; a caret at or past the end moves nothing.
			int cPos = start + lBefore - getSavedCaretPos();
			for (int i = cPos; i > 0; i--)
				mEvInterface.ICaretMove(3, 0);
			mEvInterface.ICharInsert(2, 8, lBefore);
		}
	}

	public void sendEmptyCommit(boolean bPrevClear)
	{
		// An empty commit goes to the engine only while there is previous composing text; the
		// composing flag is cleared either way.
		if (mPrevText != null && mPrevText.length() > 0) {
			if (bPrevClear)
				setPrevText("");
			mEvInterface.IInsertString("", 1, 0, 0);
		}
		setPrevComposing(false);
	}

	@Override
	public void setPrevText(CharSequence text) { mPrevText = text.toString(); }
	public int getPrevTextLen() { return mPrevText != null ? mPrevText.length() : 0; }
	public boolean isPrevComposing() { return mbPrevComposing; }
	public boolean isPrevComposingOrg() { return mbPrevComposingOrg; }
	public void setPrevComposing(boolean bComposing) { mbPrevComposing = bComposing; }
	public void setPrevComposingOrg(boolean bComposing) { mbPrevComposingOrg = bComposing; }
	public void setSavedCaretPos(int nPos) { mSavedCaretPos = nPos; }
	public int getSavedCaretPos() { return mSavedCaretPos; }

	@Override
	public void onUpdateSelection(int nPos)
	{
		if (nPos != getSavedCaretPos())
			setSavedCaretPos(nPos);
	}

	/**
	 * An IME change of the view's editable: a commit goes in as committed text, a composition is
	 * rewritten from the place where it changed.
	 */
	@Override
	public void onTextChanged(boolean composing, CharSequence s, int start, int before, int count)
	{
		// during a touch gesture only the pending composition is closed
		if (mTouchStatus != STATE_NONE) {
			sendEmptyCommit(true);
			return;
		}

		String strText = s.subSequence(start, start + count).toString();
		// An empty change that removed nothing only closes the composition.
		if (strText.length() == 0 && before == 0) {
			sendEmptyCommit(true);
			return;
		}

		if (!composing) {
			if (before == 0) {
				// After a real composition the text is in the engine already, and an empty commit
				// finishes it.
				if (isPrevComposingOrg())
					insertString("", 1, 0);
				else
					insertString(strText, 1, 0);
			} else {
				// Message 11 goes out with 0 before and 1 after the replacement, on both branches
				// below.
				mCallbackListener.ActivityMsgProc(11, 0, 0, 0, 0, null);
				// An open composition is rewritten in place and then committed with an empty
				// string; otherwise the replaced characters are deleted first and the new text is
				// committed.
				if (isPrevComposing()) {
					insertString(strText, 0, 0);
					insertString("", 1, 0);
				} else {
					deleteString(start, before);
					insertString(strText, 1, 0);
				}
				mCallbackListener.ActivityMsgProc(11, 1, 0, 0, 0, null);
			}
			// Reports the caret without a composing span and without clearing the editable.
			updateCaretPos(true, false);
			setPrevText("");
		} else {
			// The composition is rewritten from the first changed place, e.g. previous length 3
			// with one character replaced gives position 2.
			int compPos = getPrevTextLen() - before;
			int compLen = count - before;

			// A change that removed at least as much as it added, with no open composition,
			// deletes the removed characters first and composes from position 0.
			if (compLen <= 0 && !isPrevComposing()) {
				deleteString(start, before);
				compPos = 0;
			}
			insertString(strText, 0, compPos);
			// Reports the composing span to the IME with the caret.
			updateCaretPos(false, false);

			// The kept previous text is the new composition, or the old one shortened by what was
			// removed, e.g. "abc" with before 1 becomes "ab".
			if (count > 0) {
				setPrevText(s.subSequence(start, start + count).toString());
			} else if (mPrevText != null) {
				int nPrevTextLen = mPrevText.length();
				if (nPrevTextLen > before)
					setPrevText(mPrevText.subSequence(0, nPrevTextLen - before).toString());
				else
					setPrevText("");
			}
		}
		// Both flags follow the last change; finishComposingText clears the Org flag and
		// sendEmptyCommit only the other.
		setPrevComposing(composing);
		setPrevComposingOrg(composing);
	}

	@Override
	public void updateCaretPos(boolean bSoftCommit, boolean bHardCommit)
	{
		if (getView() == null)
			return;
		InputMethodManager imm = EvUtil.getInputMethodManager(getView().getContext());
		// Nothing is reported while the IME is not active on this view.
		if (imm == null || !imm.isActive(getView()))
			return;

		EvBaseView baseView = (EvBaseView)getView();

		// The selection is reported only outside a batch edit.
		if (baseView.getBatchEditNesting() != 0)
			return;

		if (bSoftCommit && bHardCommit) {
			// The composing background is reset only outside a touch.
			if (mTouchStatus == STATE_NONE)
				mEvInterface.ISetCompBackColor(0, 0, 0, 0, -1L, -1L, 0, 1, -1);
			// An open composition makes the IME restart and drop its composing state.
			if (isPrevComposing()) {
				imm.updateSelection(getView(), 0, 0, -1, -1);
				imm.restartInput(getView());
			}
		}

		if (bHardCommit) {
			// The editable is emptied and the composition ended before the selection is read
			// below.
			baseView.clearEditable();
			sendEmptyCommit(true);
		}

		Editable e = baseView.getEditableText();
		int nSelStart = Selection.getSelectionStart(e);
		int nSelEnd = Selection.getSelectionEnd(e);
		int nCandStart = -1;
		int nCandEnd = -1;
		// A composing span is reported only for a non-empty editable without a soft commit; -1
		// means none.
		if (e.length() > 0 && !bSoftCommit) {
			nCandStart = EvInputConnection.getComposingSpanStart(e);
			nCandEnd = EvInputConnection.getComposingSpanEnd(e);
		}

		// The saved caret is the selection end, which deleteString counts from.
		setSavedCaretPos(nSelEnd);
		imm.updateSelection(getView(), nSelStart, nSelEnd, nCandStart, nCandEnd);
	}

	@Override
	public boolean finishComposingText()
	{
		sendEmptyCommit(true);
		setPrevComposingOrg(false);
		return true;
	}

	@Override
	public boolean onShowIme(boolean bShow)
	{
		if (bShow) {
			// Viewer mode never shows the IME.
			if (!mActivity.IsViewerMode()) {
				EvUtil.showIme(getView());
				mCallbackListener.ActivityMsgProc(9, 0, 0, 0, 0, null);
			}
		} else {
			EvUtil.hideIme(getView().getContext(), getView().getWindowToken());
		}
		return true;
	}

	//========================================
	// Key
	//========================================
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only key downs are handled; other actions return unconsumed.
		if (event.getAction() != KeyEvent.ACTION_DOWN)
			return false;

		// Shift extends the selection and Ctrl moves by words: the meta state goes to the engine.
		int nMetaState = event.getMetaState();

		// Ctrl+Up moves focus to the action bar instead of the caret.
		if (event.isCtrlPressed() && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			mActivity.getMainActionBar().setActionBarFocus(true);
			return true;
		}

		switch (keyCode) {
			// Up, down and Enter report the caret with a hard commit that clears the editable;
			// left, right and the deletes keep it.
			case KeyEvent.KEYCODE_DPAD_UP:
				mEvInterface.ICaretMove(0, nMetaState);
				updateCaretPos(true, true);
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				mEvInterface.ICaretMove(1, nMetaState);
				updateCaretPos(true, true);
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				mEvInterface.ICaretMove(2, nMetaState);
				updateCaretPos(true, false);
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				mEvInterface.ICaretMove(3, nMetaState);
				updateCaretPos(true, false);
				return true;
			case KeyEvent.KEYCODE_ENTER:
				// Enter goes in as character 10, a line feed.
				mEvInterface.ICharInsert(0, 10, 0);
				updateCaretPos(true, true);
				return true;
			case KeyEvent.KEYCODE_DEL:
				mEvInterface.ICharInsert(2, 8, 0);
				updateCaretPos(true, false);
				return true;
			case KeyEvent.KEYCODE_FORWARD_DEL:
				mEvInterface.ICharInsert(2, 46, 0);
				updateCaretPos(true, false);
				return true;
			default:
				break;
		}
		// Keys not handled here go to the base class.
		return super.onKeyDown(keyCode, event);
	}
}
