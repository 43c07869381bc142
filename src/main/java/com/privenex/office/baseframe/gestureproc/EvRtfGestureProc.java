/*
 * Turns touch, scale, key and soft-keyboard text events into calls on the document engine
 * (mEvInterface) for the editing views, and draws the object handler's selection overlay before
 * the base class paints. Touch handlers share one small state machine: mTouchStatus moves from 0
 * to 1 on down, to 2 on drag, to 6 after a double tap or long press, to 12 or 10 during a pinch
 * and to 13 after it, and most paths return it to 0 on touch up. mActionMode picks which handlers
 * run; mode 3 is declined by the touch, drag and scale handlers, and mode 16 sends raw touch
 * events to the pointer view. IME text changes are reduced to composing and commit insertions
 * through mPrevText, the composing flags and mSavedCaretPos, which updateCaretPos keeps in step
 * with the input method.
 */
package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.EvInputConnection;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.common.ExternalCallManager;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import java.util.GregorianCalendar;

/**
 * Gesture 처리 클래스<br>
 * Callback (EvGestureCallback)을 구해서 특정 이벤트 발생시 callback을 전달한다.
 *
 */
public class EvRtfGestureProc extends EvEditGestureProc implements E.EV_VIDEO_STATUS
{
	private final String LOG_CAT = "EvEditGestureProc";

	//========================================
	//========================================
	private EvBaseViewerActivity mActivity;
	//========================================
	//========================================
	int index = 0;

	public Handler m_oHandler = null;
	/**
	 * When true, onSingleTapConfirmed shows no popup menu; onTouchUp passes it to checkPopupShow.
	 */
	public boolean mIsMultiSelectionMode = false;

	@Override
	public void Gesturefinalize() {
		super.Gesturefinalize();
	}

	@Override
	public void ResetObjectPoints() {
		mEvObjectProc.setObjectInfo(null);
	}

	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY param) {
		mEvObjectProc.setObjectInfo(param);
		// mTransformInfo may not exist yet, so the new point array is pushed to it only when it is
		// present, keeping it in step with the object handler.
		if (mTransformInfo != null) {
			mTransformInfo.setParam(param);
		}
	}

	@Override
	public int GetObjCtrlType() {
		return mEvObjectProc.getObjectType();
	}

	@Override
	public EvObjectProc.OBJECT_RECT_INFO GetRectInfo() {
		return mEvObjectProc.getRectInfo();
	}

	@Override
	public EvObjectProc.OBJECT_MULTI_INFO GetMultiInfo() {
		return mEvObjectProc.getMultiInfo();
	}

	@Override
	public Point GetObjCtrlSize() {
		return mEvObjectProc.getObjectSize();
	}

	@Override
	public Rect getVideoPlayBtnRc(){
		return mEvObjectProc.getVideoPlayBtnRc();
	}

	@Override
	public boolean onPlayVideo(int nTouchX, int nTouchY) {
		// The activity is cast to PPTMainActivity here, so this method needs a PPTMainActivity
		// host; the video manager itself may be null, and then the status stays 0.
		Rect rcPlayBtn = getVideoPlayBtnRc();
		int nVideoStatus = 0;
		if(((PPTMainActivity)mActivity).getVideoManager() != null){
			nVideoStatus = ((PPTMainActivity)mActivity).getVideoManager().getVideoStatus();
		}
		CMLog.e(LOG_CAT ,"onPlayVideo Status "+nVideoStatus);
		// A video starts only when the touch lands inside the play button and the reported status
		// is 0; if the activity fails to start it, the status is set back to 0.
		if(rcPlayBtn != null && rcPlayBtn.contains(nTouchX, nTouchY) && nVideoStatus == 0){
			//start video movie//
			if(!((PPTMainActivity)mActivity).onPlayVideo(nTouchX, nTouchY)){
				((PPTMainActivity)mActivity).getVideoManager().setVideoStatus(0);
			}
		}
		return true;
	}

	@Override
	public boolean isSupport3D() {
		return mEvObjectProc.getGrapAttInfo().isSupport3D();
	}

	@Override
	public boolean isSupport3DBevel() {
		return mEvObjectProc.getGrapAttInfo().isSupport3DBevel();
	}

	@Override
	public boolean is3D() {
		return mEvObjectProc.getGrapAttInfo().is3D();
	}

	@Override
	public boolean isDML() {
		return mEvObjectProc.getGrapAttInfo().isDML();
	}

	@Override
	public boolean is2007DocxVML() {
		return mEvObjectProc.getGrapAttInfo().is2007DocxVML();
	}

	@Override
	public void OnSheetAutoFilterIndexCellRect(int[] a_aRect) {
		mEvObjectProc.setSheetAutoFilterInfo(a_aRect);
	}

	@Override
	public void OnSheetFormulaRangeRect(int a_nCount, int[] a_aRangeRect, int[] a_aCurRect) {
		// The count and both rectangle arrays are stored as given; they are read back when the
		// object handler draws.
		mEvObjectProc.setSheetFormulaRangeCount(a_nCount);
		mEvObjectProc.setSheetFormulaRangeRect(a_aRangeRect);
		mEvObjectProc.setSheetFormulaCursorRangeRect(a_aCurRect);
	}

	@Override
	public void onDraw(Canvas canvas, EvBaseView ebv) {
		// Object Proc page draw
		switch (mActionMode) {
			// Mode 9 draws the object overlay unless the current object's base type is 1, in which
			// case nothing is drawn here.
			case 9:
				if (mEvObjectProc != null && mEvObjectProc.getObjectInfo().mBaseType == 1) break;
				// fall through
			case 0:
			case 1:
			case 3:
			case 11:
			case 13:
				// Mode 1 draws nothing for document type 2; every other listed mode draws whenever
				// an object handler exists.
				if (!(mActionMode == 1 && mActivity.getDocType() == 2)) {
					if (mEvObjectProc != null) mEvObjectProc.drawObjectProc(canvas, ebv);
				}
				break;
			default:
				break;
		}
		// The base class draws after the object overlay, so on the canvas its output lies on top.
		super.onDraw(canvas, ebv);
	}

	@Override
	public boolean onTouchDown(MotionEvent e) {
		boolean bHandle = true;

		// Returning false leaves the event unconsumed in mode 3.
		if(mActionMode == 3){
			return false;
		}

		// During a double-tap or long-press selection (status 6) a new down is swallowed, so it
		// does not restart the state machine.
		if(mActionMode == 16) {
			onPointerEvent(e);
			return true;
		}else if(mTouchStatus == 6){
			return true;
		}
		
		if (mActionMode == 16) {
			onPointerEvent(e);
			return true;
		} else if(mTouchStatus == 6){
			return true;
		}
		
		// The activity is told about every down that gets past the mode and status checks, before
		// any engine call.
		mCallbackListener.ActivityMsgProc(3, 0, 0, 0, 0, null);
		int x = (int)e.getX();
		int y = (int)e.getY();

		// Fast-move state from an earlier gesture is cleared, so only this gesture can turn it on.
		mIsFastMove = false;
		mIsFastMoveFlag = false;
		mFastMovePoint.set(0, 0);

		// A down is acted on only from the idle status; the start point is kept for flick and
		// fast-move offsets.
		if (mTouchStatus == 0) {
			mTouchStatus = 1;
			mFastMovePoint.set(x,y);
			
			// When checkObjectPoint returns 1 no press is sent to the engine, so the object
			// handler alone deals with this point.
			if (mEvObjectProc.checkObjectPoint(x, y, true) != 1) {
				CMLog.d("HYOHYUN","onSingleTouchDOWN mTouchStatus = "+mTouchStatus+" x = "+x +" Y = "+y);
				onHIDAction(0, x, y, 0, (int)e.getEventTime(), Utils.getPressure(e, -1));

				// Fast-move detection is armed only when an object is selected and the touch
				// starts inside it; prev_time marks the start so the first drag can measure speed.
				if(mEvObjectProc.getObjectType() != 0 && mEvObjectProc.isPointInObject(x, y)){
					mIsFastMoveFlag = true;
					GregorianCalendar cal = new GregorianCalendar ();
					prev_time = cal.getTimeInMillis();
				}
			}
		}
		return bHandle;
	}

	/**
	 * Touch Drag
	 */
	@Override
	public boolean onTouchDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		boolean bHandle = true;
		int x, y;

		// Mode 3 leaves drags to other handlers; mode 16 sends them to the pointer view.
		if(mActionMode == 3){
			return false;
		}

		if (mActionMode == 16) {
			onPointerEvent(e2);
			return true;
		}

		// The first drag after a down promotes status 1 to 2, which onTouchUp reads as a drag
		// rather than a tap.
		if(mTouchStatus == 1){
			mTouchStatus = 2;
		}

		CMLog.d("HYOHYUN","onSingleTouchDrag mTouchStatus = "+mTouchStatus+" mIsFastMoveFlag = "+mIsFastMoveFlag);
		x = (int) e2.getX();
		y = (int) e2.getY();

		// Status 5 is resumed as a drag: the engine gets a fresh press carrying modifier value 27
		// at the current point.
		if (mTouchStatus == 5) {
			mTouchStatus = 2;

			if (mEvObjectProc.checkObjectPoint(x, y, true) != 1) {
				onHIDAction(0, x , y, 27, (int)e2.getEventTime(), Utils.getPressure(e2, -1));
			}
		} else if (mTouchStatus == 2 || mTouchStatus == 6) {
			// Fast-move detection is skipped for document type 2 in pen mode.
			if(!(mActivity.getDocType() == 2 && mAdvGestureDetector.isPenMode())){
				// Speed is the absolute scroll distance divided by the milliseconds since the
				// down; a step of 5 px or less counts as zero. For example 30 px over 40 ms gives
				// 0.75, above the 0.6 limit, so the drag becomes a fast move. The check runs once
				// per gesture because the flag is cleared afterwards.
				if(mIsFastMoveFlag){
					double  preadX , preadY;
					double limitSpeed = 0.6;
					GregorianCalendar cal = new GregorianCalendar ();
					
					long now_time = cal.getTimeInMillis();
					double time_diff = now_time - prev_time;					
					preadX = 0;
					if(Math.abs(distanceX) > 5){
						preadX = distanceX;
						if(preadX < 0){
							preadX = -preadX;
						}
						preadX = preadX / time_diff;
					}
					
					preadY = 0;
					if(Math.abs(distanceY) > 5){
						preadY = distanceY;
						if(preadY < 0){
							preadY = -preadY;
						}
						preadY = preadY / time_diff;
					}	
					if(preadX > limitSpeed || preadY > limitSpeed){
						mIsFastMove = true;
						mEvObjectProc.setFastMoveAction();
						// On a fast move the engine gets a release at the start point, then a new
						// press offset by 3000 in both axes; later moves and the final release in
						// this gesture carry the same offset.
						onHIDAction(2, mFastMovePoint.x , mFastMovePoint.y, 0, (int)e2.getEventTime(), Utils.getPressure(e2, -1));
						onHIDAction(0, mFastMovePoint.x - 3000, mFastMovePoint.y - 3000, 0, (int)e2.getEventTime(), Utils.getPressure(e2, -1));
					}else{
						mIsFastMove = false;	
					}
					mIsFastMoveFlag = false;
				}
			}
			
			// In mode 5 samples go to the engine as pen positions instead of move actions.
			if (mActionMode == 5) {
				int inputCount = e2.getHistorySize();

				// Batched history of 1 to 99 samples is copied whole; the 256-slot arrays always
				// have room for this.
				if (inputCount > 0 && inputCount < 100) {
					for (int i = 0; i < inputCount; i++) {
						mPenDragX[i] = (int)e2.getHistoricalX(i);
						mPenDragY[i] = (int)e2.getHistoricalY(i);
						mPenDragTime[i] = (int)e2.getHistoricalEventTime(i);
						mPenPressure[i] = Utils.getPressure(e2, i);
					}
					onSetPenPosition(mPenDragX, mPenDragY, mPenDragTime, mPenPressure, inputCount);
				} else if (inputCount == 0) {
					mPenDragX[0] = (int)e2.getX();
					mPenDragY[0] = (int)e2.getY();
					mPenDragTime[0] = (int)e2.getEventTime();
					mPenPressure[0] = Utils.getPressure(e2, -1);
					onSetPenPosition(mPenDragX, mPenDragY, mPenDragTime, mPenPressure, 1);
				} else {
					mPenDragX[0] = (int)e2.getX();
					mPenDragY[0] = (int)e2.getY();
					mPenDragTime[0] = (int)e2.getEventTime();
					mPenPressure[0] = Utils.getPressure(e2, -1);
					onSetPenPosition(mPenDragX, mPenDragY, mPenDragTime, mPenPressure, 1);
					CMLog.d("HYOHYUN","ISetPenPosition default ");
				}
			} else if(mActionMode != 6){
				// Mode 6 sends no move; document type 2 in pen mode always sends the raw point,
				// otherwise the fast-move offset is applied when set.
				if(mActivity.getDocType() == 2 && mAdvGestureDetector.isPenMode()){
					onHIDAction(1, x, y, 0, (int)e2.getEventTime(), Utils.getPressure(e2, -1));
					CMLog.d("HYOHYUN","IHIDACTION MOVE x =  " + x + " y="+y);
				}else if(mIsFastMove){
					onHIDAction(1, x - 3000, y - 3000, 0, (int)e2.getEventTime(), Utils.getPressure(e2, -1));
				}else{
					onHIDAction(1, x, y, 0, (int)e2.getEventTime(), Utils.getPressure(e2, -1));
					CMLog.d("HYOHYUN","IHIDACTION MOVE x =  " + x + " y="+y);
				}
			}
		} else if (13 == mTouchStatus) {
			CMLog.d("HYOHYUN","GESTURE_CHANGE_SCALE_END");
			mTouchStatus = 0;
		}

		// Outside mode 9 each drag step ends with a soft and hard commit so the IME sees the new
		// caret.
		if(mActionMode != 9){
			updateCaretPos(true, true);
		}
		return bHandle;
	}

	/**
	 * Touch Up
	 */
	@Override
	public boolean onTouchUp(MotionEvent e) {
		boolean bHandle = true;

		// Without the activity or either engine interface the up is consumed and nothing else
		// runs.
		if (mActivity == null) return bHandle;
		if(mEvInterface == null || mActivity.mEvInterface == null) return bHandle;

		CMLog.d(LOG_CAT, "onSingleTouchUp mTouchState ="+mTouchStatus);

		if(mActionMode == 3){
			return false;
		}

		if(mActionMode == 16) {
			onPointerEvent(e);
			return true;
		}
		
		boolean bShowPopup = false;
		int x = (int)e.getX();
		int y = (int)e.getY();


		// Modes 11 and 13 end the gesture at once: release, idle status, object check, with no
		// flick, popup or hyperlink handling.
		if(mActionMode == 11 || mActionMode == 13){
			mIsFastMove = false;
			onHIDAction(2, x, y, 0, (int) e.getEventTime(),Utils.getPressure(e, -1));
			mTouchStatus = 0;
			mEvObjectProc.checkObjectPoint(x, y, false);
			return bHandle;
		}
		
		// An up straight from status 1 means no drag callback came.
		if(mTouchStatus == 1){
			// A single-pointer up more than 10 px from the start on either axis becomes a flick of
			// start minus end: start (100,500) and end (100,380) give IFlick(0, 120). Any shorter
			// movement is handled as a drag.
			if(mbFlickEnable &&  e.getPointerCount() == 1&& (Math.abs(mFastMovePoint.x - x) > 10 ||  Math.abs(mFastMovePoint.y - y) > 10)){
				mEvObjectProc.checkObjectPoint(x, y, false);
				mEvInterface.IFlick(mFastMovePoint.x - x, mFastMovePoint.y - y);
				mTouchStatus = 0;
				return true;
			}
			else{
				mTouchStatus = 2;
			}
			
		}
		// The release uses the same 3000 offset as the fast-move press so the engine sees a
		// matching pair; mode 6 sends no release here.
		if (mTouchStatus == 2) {
			if(mIsFastMove){
				onHIDAction(2, x - 3000, y - 3000, 0, (int)e.getEventTime(), Utils.getPressure(e, -1));						
			}else if(mActionMode != 6){
				onHIDAction(2, x, y, 0, (int)e.getEventTime(), Utils.getPressure(e, -1));	
			}
			

			// Only mode 0 asks the object handler whether a popup belongs at this point; the
			// answer is used after the hyperlink check below.
			if (mActionMode == 0) {
				if(mEvObjectProc.checkPopupShow(x, y, mIsMultiSelectionMode)){
					bShowPopup = true;
				}
			}
			mEvObjectProc.checkObjectPoint(x, y, false);
		} else if (mTouchStatus == 6) {
			mIsFastMove = false;
			onHIDAction(2, x, y, 0, (int)e.getEventTime(), Utils.getPressure(e, -1));
		}
		// Fast move is cleared on every up that gets this far and the caret is re-sent to the IME
		// with a hard commit.
		mIsFastMove = false;
		updateCaretPos(true, true);

		if (mActionMode == 0) {
			// Hyperlink popup check
			hyperlinkInfo = mActivity.mEvInterface.IGetHyperLinkInfo_Editor();
			// 	Popup 표시
			if ((hyperlinkInfo == null || hyperlinkInfo.bUse != 1) && bShowPopup)	{
				mPopupMenu.show();
				mPopupMenu.setTouchUpShowFlag(true);
			}
			
		}

		// Each up that gets this far returns the state machine to idle.
		mTouchStatus = 0;
		return bHandle;
	}

	/**
	 * Cached results of the last hyperlink query; doHyperLink reads them, so they must be filled
	 * before it is called.
	 */
	EV.HYPERLINK_INFO hyperlinkInfo = null;
	EV.SHEET_HYPERLINK_INFO sheetHyperlinkInfo = null;

	protected void doHyperLink() {
		String hyperLink = null;
		// Sheet documents (type 2) dispatch on sheetHyperlinkInfo.nType; types not listed do
		// nothing. Other document types always open hyperlinkInfo.szHyperLink as a link.
		if (mActivity.getDocType() == 2) {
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
		} else {
			hyperLink = hyperlinkInfo.szHyperLink;
			if (hyperLink.startsWith("HTTP") || hyperLink.startsWith("Http")) {
				hyperLink = hyperLink.replaceFirst("H(TTP|ttp)", "http");
			}
			ExternalCallManager.runHyperlink(mActivity, hyperLink);
		}
	}

	/**
	 * Fast-move state: mIsFastMove adds the 3000 offset to moves and releases, mIsFastMoveFlag
	 * allows one speed check per gesture, prev_time is the down time in milliseconds, and
	 * mFastMovePoint is the down position.
	 */
	protected boolean mIsFastMove = false;
	protected boolean mIsFastMoveFlag = false;
	long prev_time = 0;
	protected Point mFastMovePoint = new Point();

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		boolean bHandle = false;

		if(mActionMode != 3){
			// Double tap acts only in modes 0 and 15; in any other mode except 3 and 9 it hides
			// the IME and reports the event as handled.
			if(mActionMode == 0 || mActionMode == 15){
				// Object type 8 is handed to the activity as message 14, and no engine action is
				// sent.
				if(mEvObjectProc.getObjectType() == 8){
					mCallbackListener.ActivityMsgProc(14, 0, 0, 0, 0, null);
					return true;
				}
				
				if(mEvObjectProc.getObjectType() == 16 || mEvObjectProc.getObjectType() == 14){
					mPopupMenu.show();
				}
				onHIDAction(3, (int)e.getX(), (int)e.getY(), 0, (int)e.getEventTime(), Utils.getPressure(e, -1));
				
				// Status 6 makes following downs swallowed and the final up send a plain release.
				mTouchStatus = 6;
				
				// For object type 3 the dictionary message is sent, and the IME opens only when
				// the dictionary panel is not showing.
				if(mEvObjectProc.getObjectType() == 3){
					mActivity.sendDictionaryMessage();
					if(!mActivity.isShownDictionaryPanel()){
						onShowIme(true);
					}
					mPopupMenu.show();
				}else if(mEvObjectProc.getObjectType() == 0){
					EV.CARET_INFO ci = mEvInterface.IGetCaretInfo_Editor();
					if (ci.bCaret == 1) {
						mPopupMenu.show();
					}
				}
			} else if(mActionMode != 9){
				onShowIme(false);
				bHandle = true;
			}
		}

		return bHandle;
	}

	@Override
	public boolean onDoubleTapConfirmed(MotionEvent e) {
		// Modes 12 to 14 record nothing; otherwise a zero-size rect at the tap is given to the
		// activity, unless mode 1 with object type 3 shows the popup instead.
		boolean bWordEdit = (mActionMode == 12 || mActionMode == 13 || mActionMode == 14);
		if (!bWordEdit) {
			if(mActionMode == 1 && mEvObjectProc.getObjectType() == 3){
				mPopupMenu.show();
			}else{
				Rect rc = new Rect((int) e.getX(), (int) e.getY(),(int) e.getX(), (int) e.getY());
				mActivity.setMotionEventRect(rc);
			}
		}

		return true;
	}

	/**
	 * True only after a popup shown by a single tap in a sheet document; cleared at the start of
	 * each single-tap decision.
	 */
	public boolean m_bSheetPopupMenu = false;

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e){
		CMLog.d("EvEditGestureProc","onSingleTapConfirmed");
		
		if(mActivity == null) return true;
		if(mEvInterface == null || mActivity.mEvInterface == null) return true;
			
		if(mActionMode == 1 && mEvObjectProc.getObjectType() == 3){
			mPopupMenu.show();
			return true;
		}


		boolean bMemo = false;
		// Memo is exist by Position
		int docType = mActivity.getDocType();
		// A memo is found differently by document type: types 1 and 6 query the engine memo
		// command, type 2 checks for non-empty comment text.
		switch (docType) {
		case 1:
		case 6:
			if(mActivity.mEvInterface != null){
				EV.MEMO_CMD_DATA memo = mActivity.mEvInterface.getMemoCmdData();
				mActivity.mEvInterface.IMemoCommand(0, memo);
				// A shown memo with id -1 does not set bMemo, but the memo window message 15 is
				// still sent.
				if (memo.bShow) {
					mActivity.mEvInterface.IMemoCommand(7, memo);
					if (memo.nMemoId != -1) {
						bMemo = true;
						onShowIme(false);
					} else {
						mCallbackListener.ActivityMsgProc(15, 0, 0, 0, 0, 0);
					}
				}
			}
			break;
		case 2:
			String memo_str = mEvInterface.IGetCommentText();
			if (memo_str != null && memo_str.length() > 0) bMemo = true;
			break;
		default:
			break;
		}
		
		// Mode 15 stops after the memo check, and mode 1 on object type 3 has already returned
		// above.
		if (mActionMode == 15)	return true;
		if (mEvObjectProc == null || mEvInterface == null) return true;
		boolean bShowPopupMenu = false;
		boolean bHyperLINK = false;

		// A popup is wanted for a visible caret with positive height (type 0), or for a tap inside
		// a marked cell area (type 2).
		switch (mEvObjectProc.getObjectType()) {
		case 0:
			EV.CARET_INFO ci = mEvInterface.IGetCaretInfo_Editor();
			if (ci.bCaret == 1 && ci.nHeight > 0) {
				bShowPopupMenu = true;
			}
			break;
		case 2:
			if (mEvObjectProc.isCellObjMarkArea((int)e.getX(), (int)e.getY())) {
				bShowPopupMenu = true;
			}
			break;
		default:
			break;
		}
		
		if (mActionMode == 0) {
			// Hyperlink popup check
			if(mActivity != null && mActivity.mEvInterface != null){
				hyperlinkInfo = mActivity.mEvInterface.IGetHyperLinkInfo_Editor();
				if (hyperlinkInfo != null && hyperlinkInfo.bUse == 1) {
					bHyperLINK = true;
				}
			}
		}
		// Memo and hyperlink together show the popup with both choices; memo alone opens the memo
		// window; hyperlink alone follows the link with no popup.
		if (bMemo && bHyperLINK) {
			bShowPopupMenu = true;
			mPopupMenu.mIsMemoAndHyperlink = true;
		} else {
			if (bMemo) {
				switch (docType) {
				case 1:
				case 6:
					// Memo Window Open!
					mCallbackListener.ActivityMsgProc(15, 0, 0, 0, 0, 0);
					break;
				case 2:
					mCallbackListener.ActivityMsgProc(15, 0, 0, 0, 0, 0);
					break;
				default:
					break;
				}
				bShowPopupMenu = false;
			}else if (bHyperLINK) {
				doHyperLink();
				bShowPopupMenu = false;
			}
		}

		m_bSheetPopupMenu = false;
		if (bShowPopupMenu && mIsMultiSelectionMode == false) {
			// If onTouchUp already showed the menu it is not shown again; the flag is cleared
			// either way so the next tap starts fresh.
			if (!mPopupMenu.isTouchUpShowFlag()) {
				mPopupMenu.show();
			}
			mPopupMenu.setTouchUpShowFlag(false);
			if(docType == 2) {
				m_bSheetPopupMenu = true;
			}
		}
		// A showing main panel of the action bar is hidden on every single tap that gets this far.
		if(mActivity.getMainActionBar() != null){
			if (mActivity.getMainActionBar().getPanelMain().isShown()) {
				mActivity.getMainActionBar().getPanelMain().hidePanel();
			}
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		CMLog.d("EvEditGestureProc","onLongPress");
		// A long press releases at the point, then runs the double-tap logic, and forces status 6
		// whatever onDoubleTap set.
		if(mActionMode != 3){
			onHIDAction(2, (int)e.getX(), (int)e.getY(), 0, (int)e.getEventTime(), Utils.getPressure(e, -1));
			onDoubleTap(e);
			mTouchStatus = 6;
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean bHandle = true;

		// The listed modes consume the fling without scrolling.
		switch (mActionMode) {
			case 3:
			case 5:
			case 8:
			case 9:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
				bHandle = true;
				break;
			default:
				// Flinging scrolls the page during a fast page move, or when the object handler
				// declines the fling; a playing slide video is stopped first.
				if(mIsFastMove || !mEvObjectProc.FlingObjCtrl()){
					if(mActivity.getDocType() == 3){
						((PPTMainActivity)mActivity).onStopVideo();
					}
					bHandle = super.onFling(e1, e2, velocityX, velocityY);
				}
				break;
		}
		return bHandle;
	}

	@Override
	public void insertString(String strText, int comptype, int comppos) {
		int offset = 0;
		String in_str = null;
		int len = strText.length();

		// An empty string is still sent once, with length 0, which the engine treats as a commit
		// or delete step.
		if(len == 0){
			CMLog.e(LOG_CAT, "insertString commit or delete");
			mEvInterface.IInsertString(strText, comptype, comppos, len);
		}else{
			// pass the text to the engine in chunks of at most 256 characters
			while(len>0){
				// Long text is split into 256-character chunks with comppos moved by the offset:
				// 600 characters go as 256 at comppos, 256 at comppos+256 and 88 at comppos+512.
				// The loop ends when len falls to zero or below.
				if(len > 256){
					in_str = strText.substring(offset, offset + 256);
					CMLog.e(LOG_CAT ,"insertString1 comptype="+comptype+" comppos="+comppos+offset+" len="+256+"text="+in_str);
					mEvInterface.IInsertString(in_str, comptype, comppos + offset, 256);
				}else{
					in_str = strText.substring(offset, offset + len);
					CMLog.e(LOG_CAT ,"insertString2 comptype="+comptype+" comppos="+comppos+offset+" len="+len+"text="+in_str);
					mEvInterface.IInsertString(in_str, comptype, comppos + offset, len);
				}
				len -= 256;
				offset += 256;
			}
		}
	}

	/**
	 * Text of the current composing run as last seen; its length is the base for composing
	 * positions in onTextChanged.
	 */
	protected String mPrevText = null;
	/**
	 * mbPrevComposing is cleared by sendEmptyCommit, while mbPrevComposingOrg changes only in
	 * onTextChanged and finishComposingText, so it remembers that the last IME change was a real
	 * composition.
	 */
	protected boolean mbPrevComposing = false;
	protected boolean mbPrevComposingOrg = false;

	/**
	 * @param bPrevClear
	 *            set PrevText Empty
	 */
	@Override
	public void sendEmptyCommit(boolean bPrevClear) {
		CMLog.v(LOG_CAT, "sendEmptyCommit");
		// The engine gets an empty commit only while there is pending composing text; the
		// composing flag is cleared in every case.
		if (mPrevText != null && mPrevText.length() > 0) {
			if (bPrevClear) 	setPrevText("");
			mEvInterface.IInsertString("", 1, 0, 0);
		}
		setPrevComposing(false);
	}

	@Override
	public void setPrevText(CharSequence text) {
		CMLog.v(LOG_CAT, "setPrevText : " + text);
		// text must not be null, because toString is called on it.
		mPrevText = text.toString();
	}

	@Override
	public int getPrevTextLen() {
		return mPrevText != null ? mPrevText.length() : 0;
	}

	@Override
	public boolean isPrevComposing() {
		return mbPrevComposing;
	}

	@Override
	public boolean isPrevComposingOrg() {
		return mbPrevComposingOrg;
	}

	@Override
	public void setPrevComposing(boolean bComposing) {
		CMLog.v(LOG_CAT, "setPrevComposing : " + bComposing);
		mbPrevComposing = bComposing;
	}

	@Override
	public void setPrevComposingOrg(boolean bComposing) {
		CMLog.v(LOG_CAT, "setPrevComposingOrg : " + bComposing);
		mbPrevComposingOrg = bComposing;
	}

	@Override
	public void setSavedCaretPos(int nPos) {
		CMLog.v(LOG_CAT, "setSavedCaretPos : " + nPos);
		mSavedCaretPos = nPos;
	}

	@Override
	public int getSavedCaretPos() {
		return mSavedCaretPos;
	}

	@Override
	public void onUpdateSelection(int nPos) {
		CMLog.v(LOG_CAT, "onUpdateSelection : " + nPos);
		// Stores the IME-reported caret; deleteString measures from this value.
		if(nPos != getSavedCaretPos()){
			setSavedCaretPos(nPos);
		}
	}

	/**
	 * Composing 중(PrevTextLen > 0)에 삭제가 일어나면(BKSPACE 또는 글자가 입력되서 text length가 변경되면)
	 * 무조건 Interface로 넘어가서 lBefore 만큼 삭제.
	 * @param start
	 * @param lBefore
	 */
	@Override
	public void deleteString(int start, int lBefore) {
		CMLog.i(LOG_CAT, "=============================================");

		if (lBefore > 0) {
			// The caret is first moved right by the gap between the deleted range's end and the
			// saved caret, then lBefore characters are removed with the same ICharInsert call the
			// DEL key uses. With start 3, lBefore 2 and a saved caret of 4, it moves once and
			// deletes 2.
			int cPos = start + lBefore;
			cPos -= getSavedCaretPos();

			CMLog.v(LOG_CAT, "deleteString oldsel : " + getSavedCaretPos() + " right : " + cPos + " before : " + lBefore);
			if (cPos > 0) {
				for(int i =cPos;i>0;i--){
					mEvInterface.ICaretMove(3, 0);
				}
			}
			mEvInterface.ICharInsert(2, 8, lBefore);
		}
	}

	@Override
	public void onTextChanged(boolean composing, CharSequence s, int start, int before, int count) {
		// While a touch gesture is active, IME changes only flush composing text and are otherwise
		// ignored.
		if(mTouchStatus != 0){
			sendEmptyCommit(true);
			return; 
		}
	
		String strText = s.subSequence(start, start + count).toString();
		int len = strText.length();
		// An empty change that removed nothing only flushes composing text.
		if (len == 0 && before == 0) {
			sendEmptyCommit(true);
			return;
		}
		
		CMLog.i(LOG_CAT, "=============================================");

		if (!composing) {
			if (before == 0) { // commmit Only
				CMLog.e(LOG_CAT, "commmit onTextChanged compPos=0 Len=" + strText.length() + " :"+ EvUtil.stringToHexa(strText));
				// After a real composition the committed text is already in the engine, so only an
				// empty commit is sent.
				if (isPrevComposingOrg()) {// 이전에 정상적인 composing이였음 빈 내용을 입력해야함
					insertString("", 1, 0);
				} else {
					insertString(strText, 1, 0);
				}
			} else { // compose -> commit
				// Messages 11 with 0 and then 1 bracket the replacement of composed text.
				mCallbackListener.ActivityMsgProc(11, 0, 0, 0, 0, null);
				// If still composing, the new text is sent as composition and then committed with
				// an empty string; otherwise the replaced characters are deleted first and the
				// text is committed directly.
				if (isPrevComposing()) {
					CMLog.e(LOG_CAT, "comp onTextChanged compPos=0 Len=" + strText.length() + " :"	+ EvUtil.stringToHexa(strText));
					insertString(strText, 0, 0); // For composing text
					CMLog.e(LOG_CAT,"commmit onTextChanged compPos=0 Len=0 :" + EvUtil.stringToHexa(strText));
					insertString("", 1, 0); // For commit
				} else {
					deleteString(start, before);
					insertString(strText, 1, 0);
				}
				mCallbackListener.ActivityMsgProc(11, 1, 0, 0, 0,	null);
			}
			updateCaretPos(true, false);
			setPrevText("");
		} else {
			// compPos places the new composition within the previous run, and compLen is the net
			// change in length. Previous text "ab" replaced by "abc" (before 2, count 3) gives
			// compPos 0 and compLen 1.
			int prevPos = getPrevTextLen();
			int compPos = prevPos - before;
			int compLen = count - before;
			int endPos = strText.length();
			CMLog.d(LOG_CAT, "onTextChanged0-0  prevPos : " + prevPos+ " compPos : " + compPos);
			CMLog.d(LOG_CAT, "onTextChanged0-1  mbPrevComposing : " + isPrevComposing() + " endPos : " + endPos);

			// When the length is unchanged or shrinks and no composition was active, the old
			// characters are deleted in the engine and the composition restarts at 0.
			if (compLen == 0) {
				if (!isPrevComposing()) {
					deleteString(start, before);
					compPos = 0;
				}
				CMLog.i(LOG_CAT, "onTextChanged1 compPos=" + compPos+ " compLen=" + compLen + " :"+ EvUtil.stringToHexa(strText));
			} else if (compLen > 0) { // char insert
				CMLog.i(LOG_CAT, "onTextChanged2 compPos=" + compPos+ " compLen=" + compLen + " :"+ EvUtil.stringToHexa(strText));
			} else if (compLen < 0) { // char delete
				if (!isPrevComposing()) {
					deleteString(start, before);
					compPos = 0;
				}
				CMLog.i(LOG_CAT, "onTextChanged3 compPos=" + compPos+ " compLen=" + compLen + " :"+ EvUtil.stringToHexa(strText));
			}

			CMLog.e(LOG_CAT, "comp onTextChanged0-3 compPos="+compPos+" Len="+strText.length()+" :"+EvUtil.stringToHexa(strText));
			insertString(strText, 0, compPos);

			updateCaretPos(false, false);
			
			// PrevText 생성
			if (count > 0) {
				// The previous run becomes the new text; when nothing was inserted it is shortened
				// by before, so "abc" with before 1 becomes "ab" and becomes empty once before
				// reaches its length.
				setPrevText(s.subSequence(start, start + count).toString());
			} else if (mPrevText != null) {
				int nPrevTextLen = mPrevText.length();
				if (nPrevTextLen > 0 && nPrevTextLen > before) {
					setPrevText(mPrevText.subSequence(0, nPrevTextLen - before).toString());
				} else {
					setPrevText("");
				}
			}
		}
		// Both flags follow the IME's composing state after each change.
		setPrevComposing(composing);
		setPrevComposingOrg(composing);
	}

	/**
	 * The last caret end reported to or by the IME; deleteString subtracts it to find how far to
	 * move the caret.
	 */
	int mSavedCaretPos = 0;

	@Override
	public void updateCaretPos(boolean bSoftCommit, boolean bHardCommit) {
		if(getView() == null) return;
		InputMethodManager imm = EvUtil.getInputMethodManager(getView().getContext());
		// Nothing is sent unless the input method is active on this view.
		if ((imm == null) || !imm.isActive(getView())) 	return;

		// Inside an IME batch edit (nesting above 0) nothing is sent, so the selection is not
		// reported halfway through an edit.
		int batchEdit = ((EvBaseView)getView()).getBatchEditNesting();
		CMLog.i(LOG_CAT, "=============================================");
		CMLog.e(LOG_CAT, "updateCaretPos bSoftCommit=" + bSoftCommit+ " bHardCommit=" + bHardCommit + " batchEdit=" + batchEdit);

		if (batchEdit == 0) {
			// A full commit clears the engine's composing background when no touch is in progress
			// and restarts input if a composition was open, so the IME drops its own composing
			// state.
			if (bSoftCommit && bHardCommit) {
				if(mTouchStatus == 0){
					mEvInterface.ISetCompBackColor(0, 0, 0, 0, -1L, -1L, 0, 1, -1);
				}
				if (isPrevComposing()) {
					CMLog.v(LOG_CAT, "updateCaretPos restartInput");
					imm.updateSelection(getView(), 0, 0, -1, -1);
					imm.restartInput(getView());
				}
			}

			// A hard commit also empties the view's editable and flushes pending composing text.
			if (bHardCommit) {
				((EvBaseView) getView()).clearEditable();
				sendEmptyCommit(true);
			}

			Editable e = ((EvBaseView) getView()).getEditableText();
			int nSelStart = Selection.getSelectionStart(e);
			int nSelEnd = Selection.getSelectionEnd(e);
			int nCandStart = -1;
			int nCandEnd = -1;
			// Composing span bounds go to the IME only on a non-soft update of a non-empty
			// editable; otherwise -1 means no candidate span.
			if (e.length() > 0 && bSoftCommit == false) {
				nCandStart = EvInputConnection.getComposingSpanStart(e);
				nCandEnd = EvInputConnection.getComposingSpanEnd(e);
			}

			setSavedCaretPos(nSelEnd);
			CMLog.v(LOG_CAT, "updateCaretPos selStart=" + nSelStart+ " sedEnd=" + nSelEnd + " candStart=" + nCandStart+ " candEnd=" + nCandEnd);
			imm.updateSelection(getView(), nSelStart, nSelEnd, nCandStart,nCandEnd);
		}
	}

	@Override
	public boolean finishComposingText() {
		// Unlike sendEmptyCommit, this also clears the original composing flag, so the next
		// commit-only change inserts its text.
		sendEmptyCommit(true);
		setPrevComposingOrg(false);
		return true;
	}

	@Override
	public boolean onShowIme(boolean bShow) {
		if (bShow) {
			// In viewer mode the IME is never shown; hiding works in any mode.
			if(!mActivity.IsViewerMode()){
				EvUtil.showIme(getView());
				mCallbackListener.ActivityMsgProc(9, 0, 0, 0, 0, null);
			}
		} else {
			EvUtil.hideIme(getView().getContext(), getView().getWindowToken());
		}
		return true;
	}

	private boolean m_bShiftPressed = false;
	private boolean m_bAltPressed = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bHandle = true;

		// m_bShiftPressed and m_bAltPressed add shift and alt bits to the meta state passed with
		// caret moves.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int nMetaState = event.getMetaState();
			if (m_bShiftPressed) {
				nMetaState |= KeyEvent.META_SHIFT_ON;
			}
			if (m_bAltPressed) {
				nMetaState |= KeyEvent.META_ALT_ON;
			}
			// Ctrl+Up moves focus to the action bar instead of moving the caret.
			if (event.isCtrlPressed() && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				mActivity.getMainActionBar().setActionBarFocus(true);
				return bHandle;
			}
			switch (keyCode) {
			// Up, Down and Enter update the IME with a hard commit; Left, Right and DEL only with
			// a soft commit.
			case KeyEvent.KEYCODE_DPAD_UP:
				mEvInterface.ICaretMove(0, nMetaState);
				updateCaretPos(true, true);
				return bHandle;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				mEvInterface.ICaretMove(1, nMetaState);
				updateCaretPos(true, true);
				return bHandle;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				mEvInterface.ICaretMove(2, nMetaState);
				updateCaretPos(true, false);
				return bHandle;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				mEvInterface.ICaretMove(3, nMetaState);
				updateCaretPos(true, false);
				return bHandle;
			case KeyEvent.KEYCODE_ALT_LEFT:
			case KeyEvent.KEYCODE_ALT_RIGHT:
				mActivity.getMainActionBar().setActionBarFocus(true);
				return bHandle;
			case KeyEvent.KEYCODE_ENTER:
				mEvInterface.ICharInsert(0, 10, 0);
				updateCaretPos(true, true);
				return bHandle;
			case KeyEvent.KEYCODE_DEL:
				mEvInterface.ICharInsert(2, 8, 0);
				updateCaretPos(true, false);
				return bHandle;
			default:
				break;
			}
		}
		// Keys not listed, and non-down actions, return false so other handlers can take them.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-up events are never consumed.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (keyCode) {

			default:
				break;
			}
		}
		return false;
	}

	@Override
	protected void getScrollBarRect(RectF hor, RectF ver) {
		// Scroll bar geometry comes from the engine's current scroll position and document size.
		EV.SCROLLINFO_EDITOR ssi = mEvInterface.IGetScrollInfo_Editor();
		getScrollBarRect(hor , ver , ssi.nCurPosX, ssi.nCurPosY, ssi.nWidth, ssi.nHeight);
	}
	
	@Override
	public int getRotateAngle(){
		return mEvObjectProc.getRotateAngle();
	}


	//////////////////////////////////////////////////////////////////////////////////////////////////
	final private int BUFFER_SIZE = 256;

	/**
	 * activity must be an EvBaseViewerActivity, because it is cast without a check; its document
	 * type is copied to the object handler at creation.
	 */
	public EvRtfGestureProc(Activity activity, View view, EvGestureCallback listener) {
		super(activity, view, listener);
		mAdvGestureDetector.setIsLongpressEnabled(true);

		CMLog.d(LOG_CAT, "EvEditGestureProc(EvGestureCallback listener, View view)");
		mActivity = (EvBaseViewerActivity) activity;
		mEvObjectProc.setDocType(mActivity.getDocType());
		mAdvGestureDetector.setIsLongpressEnabled(true);
	}

	private void onPointerEvent(MotionEvent e){
		mPointerView.onTouch(e);
	}

	/**
	 * All engine touch actions go through here; modifiers and the pressure level are passed
	 * unchanged.
	 */
	private void onHIDAction(int action, int x, int y, int modifiers, int time, int pressLevel){
		mEvInterface.IHIDAction(action, x, y, modifiers, time, pressLevel);
	}

	// 'Analog Pen'
	private int mPenDragX[] = new int[256];
	/**
	 * Buffers reused for each pen batch; onTouchDrag writes at most 99 samples.
	 */
	private int mPenDragY[] = new int[256];
	private int mPenDragTime[] = new int[256];
	private int mPenPressure[] = new int[256];

	private void onSetPenPosition(int[] x, int[] y, int[] time, int[] pressLevel, int inputCount){
		mEvInterface.ISetPenPosition(x, y, time, pressLevel, inputCount);
	}

	/**
	 * Time and span at the start of a pinch in editing or table modes, compared against in
	 * onScale.
	 */
	private long mScaleDownTime = 0;
	private float mScaleDownSpanX = 0.0f;

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		boolean bHandle = false;
		Log.d("HYOHYUN","onScaleBegin");

		// Scaling is declined in mode 3 or when scale touch is disabled.
		if(mActionMode == 3 || !mbScaleTouchEnable){
			return bHandle;
		}

		if(mTouchStatus == 1){
			mTouchStatus = 2;
		}

		// A pinch starts only from status 2 (or 1, promoted above), and records the focus, span
		// and zoom it starts from.
		if(mTouchStatus == 2){
			mScaleTouchPreCenter.set(detector.getFocusX(), detector.getFocusY());
			mScaleTouchPreSpace = mScaleTouchBeginSpace = detector.getCurrentSpan();
			mScaleTouchBeginScale = getConfigInfo().nZoomRatio;
			// In a word document (type 1) the zoom status is not entered while a text-to-speech
			// helper exists and reflow text is on.
			if(mActivity != null && mActivity.getDocType() == 1){
				WordEditorActivity wordEditorActivity = (WordEditorActivity)mActivity;
				if (wordEditorActivity == null || wordEditorActivity.getEvTextToSpeechHelper() == null
						|| !wordEditorActivity.getReflowText()) {
					mTouchStatus = 12;
				}
			}else{
				mTouchStatus = 12;
			}

			// In modes 12 to 14 and 9 the pinch always becomes a zoom and sets pen draw mode 3;
			// document type 2 also sends a press at the focus with pressure 255, and mode 9
			// cancels table mode.
			if(mActionMode == 12 || mActionMode == 13 || mActionMode == 14){
				mTouchStatus = 12;
				mScaleDownTime = detector.getEventTime();
				mScaleDownSpanX = detector.getCurrentSpan();
				if (mActivity.getDocType() == 2) {
					mEvInterface.ISetInfraPenDrawMode(3);
					onHIDAction(0, (int)detector.getFocusX(), (int)detector.getFocusY(), 0, (int)mScaleDownTime, 255);
				} else {
					mEvInterface.ISetInfraPenDrawMode(3);
				}
			} else if(mActionMode == 9){
				mTouchStatus = 12;
				mScaleDownTime = detector.getEventTime();
				mScaleDownSpanX = detector.getCurrentSpan();
				mEvInterface.ISetInfraPenDrawMode(3);
				mEvInterface.ISetTableCancleMode();
			}
			bHandle = true;
		}

		return bHandle;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		Log.d("HYOHYUN","onScale");
		boolean bHandle = false;

		if(mActionMode == 3 || !mbScaleTouchEnable){
			return bHandle;
		}

		if(mTouchStatus == 12){
			float dist = detector.getCurrentSpan();
			// Spans of 10 px or less are ignored, so nearly closed fingers do not produce huge
			// zoom changes.
			if(dist  > 10.0f){
				PointF center = new PointF(detector.getFocusX() , detector.getFocusY());

				// The new zoom scales the starting zoom by the span ratio: zoom 100, start span
				// 200 and current span 300 give 150.
				int  nScale = (int) (mScaleTouchBeginScale * (dist/mScaleTouchBeginSpace));

				nScale = minMax(nScale, getConfigInfo().nMinZoom, getConfigInfo().nMaxZoom);
				// The engine is told only when the zoom changes, zooming around the current focus
				// point.
				if(getConfigInfo().nZoomRatio != nScale){
					mEvInterface.ISetZoom(0, nScale, 0, 0, 0, 0, 1, 0, 1, (int)center.x, (int)center.y);

				}
				CMLog.d(LOG_CAT, "onScale nScale = "+nScale);
				mScaleTouchPreSpace =  dist;
				mGyroTiltCurrentValue = 0;
			}
			bHandle = true;
		} else if(mTouchStatus == 8){
			// after 200ms, a nearly unchanged span means a drag, otherwise a zoom
			if((detector.getEventTime() - mScaleDownTime) > 200){
				// The ratio of starting to current span decides: start 400 and now 390 gives about
				// 1.026, inside the band, so status 10 (drag); now 300 gives 1.33, so status 12
				// (zoom).
				float spanTime = (mScaleDownSpanX)/ detector.getCurrentSpan();
				if(spanTime < 1.0464 && spanTime > 0.99789){
					mTouchStatus = 10;
				} else{
					mTouchStatus = 12;
				}
			}
			bHandle = true;
		} else if(mTouchStatus == 10){
			PointF center = new PointF(detector.getFocusX(), detector.getFocusY());
			onHIDAction(1, (int)center.x, (int)center.y, 0, (int)detector.getEventTime(), 0);
			bHandle = true;
		}
		return bHandle;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		// Pinch measurements are reset and the starting zoom is taken from the current config for
		// the next pinch.
		mScaleTouchBeginSpace = mScaleTouchPreSpace = 1.0f;
		mScaleTouchBeginScale = getConfigInfo().nZoomRatio;
		mGyroTiltCurrentValue = 0;
		mScaleDownSpanX = 0.0f;
		// Modes 12 to 14 return pen draw mode to 1 after the mode 3 set in onScaleBegin.
		if(mActionMode == 12 || mActionMode == 13 || mActionMode == 14) {
			mEvInterface.ISetInfraPenDrawMode(1);
		}

		// After a zoom the engine gets a final zoom call at the current ratio; every pinch then
		// ends in status 13, which the next drag turns back to 0.
		if(mTouchStatus == 12){
			mTouchStatus = 2;
			mEvInterface.ISetZoom(0, getConfigInfo().nZoomRatio, 0, 0, 0, 0, 2, 0, 0, 0, 0);
			mTouchStatus = 13;
		}
		mTouchStatus = 13;
	}
}
