/*
 * Adapts the editing gesture handler to a spreadsheet screen. It turns on long-press detection,
 * then handles or passes to the parent each touch, tap and double tap, depending on the action
 * mode and the engine's object-control type. A touch-up saves the active cell's row and column and
 * the touch point. The single-click step compares the selected cell with that saved cell to decide
 * whether a memo or hyperlink action fires, and the saved point is returned for placing popups.
 * Touches inside the formula error info area are caught first by checkFormulaErrInfoRect, which
 * also keeps that area's pressed state and requests a redraw.
 */
package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

public class EvSheetGestureProc extends EvEditGestureProc{

    /**
     * Row and column of the active range's first cell, captured in onTouchUp; -1 until the first
     * touch-up. onSingleClickedConfirmed compares them with the selected range to tell a repeat
     * tap on the same cell from a tap on another cell.
     */
    private int nOldRow1 = -1;
    private int nOldCol1 = -1;
    /**
     * Last touch-up coordinates, kept only so getXforPopup and getYforPopup can return them.
     */
    private int nXforPopup = 0;
    private int nYforPopup = 0;

    private SheetEditorActivity mSheetActivity = null;
    private EvBaseViewerActivity mViewerActivity = null;
    
    /** 
     * 생성자 
     * @param activity
     * @param view
     * @param listener
     */
    public EvSheetGestureProc(Activity activity, View view, EvGestureCallback listener) {
        super(activity, view, listener);
        
        // Long-press detection is switched on so that onLongPress below is called at all.
        mAdvGestureDetector.setIsLongpressEnabled(true);
        // The same activity is held under two casts, so the constructor throws ClassCastException
        // unless it is both an EvBaseViewerActivity and a SheetEditorActivity.
        mViewerActivity = (EvBaseViewerActivity) activity;
        mSheetActivity = (SheetEditorActivity) activity;
    }

    /**
     * 단일 롱 클릭 액션 수행
     * 
     * @param e
     */
    @Override
    public void onLongPress(MotionEvent e) {
        
        // Object Control 모드에서의 LongPress 처리
        if (GetObjCtrlType() != 1 && GetObjCtrlType() != 11 &&
                GetObjCtrlType() != 12 && (GetObjCtrlType() != 0 || GetObjCtrlSelIndex() != -1)) {
            // The parent handles the long press unless the object-control type is 1, 11 or 12, or
            // is 0 with a selected index of -1. In those cases message 4, with the touch point,
            // event time and pressure, goes to the callback listener instead.
            super.onLongPress(e);
        } else {
            // Sheet의 경우 Object 선택 상태에서 Longpress 처리
            mCallbackListener.ActivityMsgProc(
                    4,
                    (int) e.getX(),
                    (int) e.getY(),
                    (int) e.getEventTime(),
                    Utils.getPressure(e, -1),
                    null);
        }
    }
    
    /**
     * Double Tap 액션 수행
     * 
     * @param e
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Only action modes 15 and 17 get the parent's double-tap handling. Otherwise the touch
        // status becomes 6 and the event is consumed, leaving the work to onDoubleTapConfirmed.
        if (mActionMode == 15 || mActionMode == 17)  {
            return super.onDoubleTap(e);
        }
        
        mTouchStatus = 6;
        return true;
    }
    
    /**
     * Double Tap Confirmed 액션 수행
     *      
     * @param e
     */
    @Override
    public boolean onDoubleTapConfirmed(MotionEvent e) {
        // In action mode 15 the parent handles the confirmed double tap first, then the freeform
        // shape insertion is ended and the whole screen is redrawn.
        if (mActionMode == 15) {
            super.onDoubleTapConfirmed(e);
            mSheetActivity.onEndInsertFreeformShape();
            mSheetActivity.getScreenView().drawAllContents();
        } else if(mActionMode != 17 && !mActivity.IsViewerMode()) {
            // This editing path is reached only outside action mode 17 and viewer mode. It does
            // nothing in multi-selection mode, in draw mode 5, or for object-control types 31 and
            // 9.
            if (!mIsMultiSelectionMode &&
                    5 != mSheetActivity.getMainActionBar().getDrawMode() &&
                    GetObjCtrlType() != 31 &&
                    GetObjCtrlType() != 9) {
                // Object-control types other than 0 and 1 send message 51, but only when the
                // action title bar is hidden and IsSingleCell is false. Every other case falls to
                // the else branch.
                if((GetObjCtrlType() != 0 && GetObjCtrlType() != 1) &&
                        !((SheetEditorActivity)mSheetActivity).mActionTitleBar.isShow() && !mSheetActivity.IsSingleCell()) {
                    mCallbackListener.ActivityMsgProc(51, 0, 0, 0, 0, null);
                    m_bSheetPopupMenu = false;
                }
                else {
                    // Message 1 is skipped when a sheet popup menu was just shown or the title bar
                    // is visible.
                    if((!m_bSheetPopupMenu) && (!((SheetEditorActivity)mSheetActivity).mActionTitleBar.isShow())) {
                        mCallbackListener.ActivityMsgProc(1, 0, 0, 0, 0, null);
                    }
                    mSheetActivity.getScreenView().mGestureProc.mEvObjectProc.setPressedFormulaErrInfo(false);
                    // Both branches reset m_bSheetPopupMenu, so a popup shown by a single click
                    // suppresses message 1 for only one double tap.
                    m_bSheetPopupMenu = false;
                }

            }
        } else {
            return super.onDoubleTapConfirmed(e);
        }
        return true;
    }
    
    /**
     * touchDown 액션 수행
     * 
     * @param e
     */
    @Override
    public boolean onTouchDown(MotionEvent e) {
        // While the keypad is changing, the touch is refused and the parent never sees it.
        if(mSheetActivity.isChangeKeypad()) {
            return false;
        }
        
        if(mViewerActivity.isShowMemo()){
            mViewerActivity.HideMemo();
        }
    
        // SheetInputTextboxText is called before SheetTextboxHide, so the textbox text is handed
        // over before the box is hidden.
        if(mViewerActivity.IsEditInTextboxMode()) {
            mViewerActivity.SheetInputTextboxText();
            mViewerActivity.SheetTextboxHide();
        }
        
        // A press inside the formula error info area is consumed here and never reaches the parent
        // handler.
        if (checkFormulaErrInfoRect(e, false))
            return true;
        
        return super.onTouchDown(e);
    }

    /**
     * touchUp 액션 수행 
     * 
     * @param e
     */
    @Override
    public boolean onTouchUp(MotionEvent e) {
        if (checkFormulaErrInfoRect(e, false)) {
            return true;
        } else {
            // The active cell is saved before super.onTouchUp runs. The later comparison in
            // onSingleClickedConfirmed therefore sees the cell that was active before this touch
            // was processed.
            nOldRow1 = mSheetActivity.getCellInfo().tActiveRange.nRow1;
            nOldCol1 = mSheetActivity.getCellInfo().tActiveRange.nCol1;
            
            nXforPopup = (int) e.getX();
            nYforPopup = (int) e.getY();
    
            super.onTouchUp(e);
            
            // The single-click logic runs straight from touch-up only when the engine reports that
            // an object was clicked.
            if (mEvInterface.ISheetIsObjClicked()) {
                onSingleClickedConfirmed(e);
            }
        }
        
        return true;
    }
    
    /**
     * Single Click Confirmed 액션 수행
     *      
     * @param e
     */
    public boolean onSingleClickedConfirmed(MotionEvent e) {

        // Returns false without acting when either engine interface is null or the keypad is
        // changing.
        if(mEvInterface == null) {
            return false;
        } else if(mSheetActivity.mEvInterface == null) {
            return false;
        } else if(mSheetActivity.isChangeKeypad()) {
            return false;
        }

        boolean bMemo = false;
        boolean bHyperLINK = false;
        
        /*
         * Viewer 모드인 경우 Memo, Hyperlink 확인해서 Popup Menu 실행한다.
         */
        if(mViewerActivity.IsViewerMode() && mViewerActivity.getScreenView().mGestureProc !=null && 
                mViewerActivity.getScreenView().mGestureProc.mPopupMenu != null &&
                mActionMode != 12 && mActionMode != 13 && mActionMode != 14) {
            // Memo and hyperlink checks run only in viewer mode, with a popup menu present,
            // outside action modes 12 to 14, and only for document type 2.
            if(mViewerActivity.getDocType() == 2) {
                String memo_str = mEvInterface.IGetCommentText();
                
                if(memo_str != null && memo_str.length() > 0) {
                    //Memo 추가
                    bMemo = true;
                }
                               
                //Hyperlink 처리
                if (!mSheetActivity.getFilterProcessing()) {
                    // Hyperlink info is read only while no filter is being processed, and the
                    // filter popup is dismissed first.
                    mSheetActivity.dismissFilterPopup(); //필터 팝업 닫기
                    sheetHyperlinkInfo = mEvInterface.IGetSheetHyperLinkInfo();
                    if (null != sheetHyperlinkInfo && sheetHyperlinkInfo.nType != 0) {
                        bHyperLINK = true;
                    }
                }
            }

            // Becomes true only when the combined memo-and-hyperlink popup is shown.
            // onDoubleTapConfirmed reads it to skip message 1.
            m_bSheetPopupMenu = false;
            
            //Hyperlink, Memo 동시 처리
            if(bHyperLINK && bMemo) {
                mPopupMenu.mIsMemoAndHyperlink = true;
                mPopupMenu.show();
                m_bSheetPopupMenu = true;
            }
            //Memo 처리
            else if(bMemo) {
                // A memo alone sends message 15 only for a single or single merged cell that was
                // already active. For example, with nOldRow1=3 and nOldCol1=1, a selection at row
                // 3, column 1 sends it; row 4 sends nothing.
                if(mSheetActivity.IsSingleCell() || mSheetActivity.IsSingleMergeCell()) {
                    if(mSheetActivity.getCellInfo().tSelectedRange.nRow1 == nOldRow1 
                            && mSheetActivity.getCellInfo().tSelectedRange.nCol1 == nOldCol1) {
                        mCallbackListener.ActivityMsgProc(15, 0, 0, 0, 0, 0);
                    }
                }
            }
            //Hyperlink 처리
            else if(bHyperLINK) {
                // A hyperlink alone opens on a repeat tap of the same single cell. Otherwise, if
                // the object type is not 1, it opens only when the engine reports that the same
                // object was selected again.
                if((mSheetActivity.IsSingleCell() || mSheetActivity.IsSingleMergeCell())
                        && mSheetActivity.getCellInfo().tSelectedRange.nRow1 == nOldRow1
                        && mSheetActivity.getCellInfo().tSelectedRange.nCol1 == nOldCol1) {
                    doSheetHyperLink();
                } else {
                    // Object 가 선택됨.
                    if (mEvObjectProc.getObjectType() != 1) {
                        if (mEvInterface.ISheetIsSameObjSelected())// 이전 object가 선택됨
                            doSheetHyperLink();
                    }
                }
            }
        }

        // For document type 2 in action mode 15, the method returns here and the main action bar
        // panel is left as it is.
        if (mViewerActivity.getDocType() == 2 && mSheetActivity.getScreenView().mGestureProc.getActionMode() == 15) {
            return true;
        }

        if(mViewerActivity.getScreenView().mGestureProc !=null && 
                mViewerActivity.getScreenView().mGestureProc.mPopupMenu != null) {
        }
        
        // Main Bar가 Show 상태일 경우 hide
        if( mViewerActivity.getMainActionBar() != null &&
                mViewerActivity.getMainActionBar().getPanelMain().isShown() ) {
            // Any single click that gets past the checks above closes a visible main panel.
            mViewerActivity.getMainActionBar().getPanelMain().hidePanel();
        }
        return true;
    }
    
    /**
     * Single Tap Confirmed 액션 수행
     *      
     * @param e
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if(mEvInterface == null) {
            return false;
        } else if(mSheetActivity.mEvInterface == null) {
            return false;
        } else if(mSheetActivity.isChangeKeypad()) {
            return false;
        }

        // A confirmed tap inside the error info area opens the formula error popup. Its x is
        // element 0 of the area array; its y is element 3 plus the action bar height, plus the
        // status bar height only in portrait. For example, element 3 = 300, bar 56 and status 24
        // give 380, or 356 in landscape.
        EvObjectProc objProc = (EvObjectProc)mSheetActivity.getScreenView().mGestureProc.mEvObjectProc;
        if (checkFormulaErrInfoRect(e, true)) {
            int nActionbarHeight = 0;
            int nStatusHeight = 0;
            
            if (mSheetActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT ) {
                nActionbarHeight = mSheetActivity.getMainActionBar().getHeight();
                nStatusHeight = objProc.getStatusBarHeight();
            } else {
                nActionbarHeight = mSheetActivity.getMainActionBar().getHeight();
            }
            
            mSheetActivity.showFormulaErrInfoPopup(mViewerActivity, objProc.getSheetFormulaErrInfoRect()[0], objProc.getSheetFormulaErrInfoRect()[3] + nActionbarHeight+ nStatusHeight);
            objProc.setPressedFormulaErrInfo(false);
            return true;
        }
        
        // Every other confirmed tap is consumed here, so the parent's single-tap handling never
        // runs.
        return true;
    }

    /**
     * Hit-tests the event against the formula error info area and keeps its pressed state in step.
     * Pressed is set on down or move inside; it is cleared when the point is outside, on any up,
     * or when isConfirmed is true. The return value says only whether the point was inside.
     */
    protected boolean checkFormulaErrInfoRect(MotionEvent e, boolean isConfirmed) {
        EvObjectProc objProc = (EvObjectProc)mSheetActivity.getScreenView().mGestureProc.mEvObjectProc;
        boolean isIn = objProc.isPointInErrInfo((int)e.getX(), (int)e.getY());
        if (isIn) {
            if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE)
                objProc.setPressedFormulaErrInfo(true);
        } else 
            objProc.setPressedFormulaErrInfo(false);
        
        if (e.getAction() == MotionEvent.ACTION_UP) 
            objProc.setPressedFormulaErrInfo(false);
        
        if (isConfirmed) 
            objProc.setPressedFormulaErrInfo(false);
        
        // The bitmap is redrawn on every call, even when nothing changed, so the pressed highlight
        // matches the state just set.
        mSheetActivity.OnDrawBitmap(-1, 0);

        if (!isIn)
            return false;
        else
            return true;
    }
    
    /**
     * 전달된 nCallBackID에 대한 PoKinesisPageInfo 값을 전달한다.
     * 
     * @param nCallBackID : 현재 수행된 Callback ID
     */
    @Override
    protected int getPageInfoType(int nCallBackID) {
        // Callback IDs 14 and 16 to 19 map to page info type 2. Every other ID, including 15,
        // gives 0.
        int nPageInfoType = 0;

        switch (nCallBackID) {
            case 14:
            case 16:
            case 17:
            case 18:
            case 19:
                nPageInfoType = 2;
                break;
        }
        
        return nPageInfoType;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter goes to setBtInputMode only when the sheet screen view has focus, and that result
        // is returned. Every other key, and Enter without that focus, goes to the parent.
        if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            if(mSheetActivity.getScreenView().hasFocus()) {
                return mSheetActivity.setBtInputMode();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 마지막 touchUp 위치의 X좌표값을 반환하는 함수 (팝업 표시용)
     */
    @Override
    public int getXforPopup() {
        return nXforPopup;
    }

    /**
     * 마지막 touchUp 위치의 Y좌표값을 반환하는 함수 (팝업 표시용)
     */
    @Override
    public int getYforPopup() {
        return nYforPopup;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Adds nothing to the parent's key-up handling.
        return super.onKeyUp(keyCode, event);
    }
}
