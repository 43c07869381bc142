/*
 * Shows a floating, horizontally scrolling row of command icons beside the current caret,
 * selection or object of a document view, and runs the tapped command through the engine interface
 * or the host activity. show() posts a runnable that calls showFromWaitRunnable, which resets the
 * items with InitItem, reads caret and object state to pick commands through AddButton, converts
 * the anchor area to screen coordinates with setRect, and hands over to doAction. doAction builds
 * the icon views, sizes the window and places it with getShowMenuPoint, or, when the row is empty,
 * shows the companion PopupMoreWindow at getShowMorePoint. The command list, mSelectRect and
 * mParentRect are rewritten on every show cycle, and refresh() repositions a visible window
 * through updateSelectRect. The recievePdf methods skip the engine queries and send fixed command
 * sets straight to doAction, and finalizePopupMenuWindow releases every reference at the end of
 * the window's life.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvBaseGestureProc;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.baseframe.gestureproc.EvSheetGestureProc;
import com.privenex.office.baseframe.porting.EvClipboardHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;

/**
 * Extends PopupWindow so the row floats over mParentView at absolute coordinates; the constants
 * that follow fix command ids, popup types, the item limit and timing values.
 */
public class PopupMenuWindow extends PopupWindow
		implements E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_EDIT_CURSOR_MODE, E.EV_STATUS, E.EV_DOCTYPE, E.EV_DOCEXTENSION_TYPE {
	
	/**
	 * Host activity; supplies the doc type, viewer mode, encryption state and clipboard, and is
	 * cast to SheetEditorActivity or PDFViewerActivity in branches tied to particular doc types.
	 */
	EvBaseViewerActivity mActivity	= null;
	/**
	 * Left null by the constructor when the doc type is 5, which is why the paste checks in the
	 * non-sheet branches test it for null before calling hasText.
	 */
	EvClipboardHelper mClipboard	= null;
	/**
	 * Engine singleton, queried for caret, selection, status and hyperlink data and used to run
	 * copy, cut, delete, paste and select-all.
	 */
	EvInterface mInterface			= null;
	
	/**
	 * Companion window for extra items, created with a back reference to this window; its
	 * mItemSize decides whether a MORE icon is added, and it is shown directly when this row ends
	 * up empty.
	 */
	PopupMoreWindow mPopupMore		= null;

	
	/**
	 * Anchor area in global coordinates, written by setRect and then clamped in place to the
	 * parent bounds by the placement methods, so its contents change after each placement.
	 */
	Rect	mSelectRect			= new Rect( 0, 0, 0, 0 );
	/**
	 * mParentView supplies the context and the visible bounds; mParentRect holds the global
	 * visible rect captured by the last setRect call in which getGlobalVisibleRect succeeded, and
	 * it bounds all placement.
	 */
	View	mParentView			= null;
	Rect	mParentRect			= new Rect( 0, 0, 0, 0 );

	/**
	 * View tree: mRootFrame holds mScrollView, which holds mLinearLayout; doAction fills the
	 * linear layout with icons, and the scroll view lets a row wider than the window be scrolled
	 * sideways.
	 */
	LinearLayout 		mLinearLayout	= null;
	HorizontalScrollView mScrollView	= null;
	FrameLayout			mRootFrame		= null;
	
	/**
	 * Count of valid entries at the front of mCmdArray, from 0 up to POPUPMENU_MAX_ITEM_SIZE;
	 * InitItem resets it to 0 and deleteButton lowers it.
	 */
	int					mItemSize		= 0;
	/**
	 * GENERAL after InitItem, CARET when the anchor is the caret rectangle, ROTATE when a
	 * rotatable object is anchored; the placement methods read CARET to leave room for the caret
	 * handle icon below the anchor.
	 */
	int					mPopupType		= 0;
	/**
	 * Set by cancelShowFromWaitRunnable and cleared at the start of showFromWaitRunnable; while
	 * true, doAction still builds and sizes the views but shows neither window.
	 */
	private boolean mCancelEnable;
	/**
	 * When true, doAction asks mPopupMore to prepare its items; showFromWaitRunnable clears it for
	 * the sheet memo and hyperlink case and for some objects in encrypted documents.
	 */
	private boolean mIsShowMoreWindow;

	/**
	 * AddButton drops further commands once this many are stored, with no error.
	 */
	static final int POPUPMENU_MAX_ITEM_SIZE  = 10;

	/**
	 * Popup types stored in mPopupType.
	 */
	static final int POPUPMENU_TYPE_GENERAL   = 0;
	static final int POPUPMENU_TYPE_CARET	  = 1;
	static final int POPUPMENU_TYPE_ROTATE	  = 2;
	/**
	 * Command ids in display order, filled by AddButton; doAction also uses each id as its
	 * ImageView id, so the click listener can map the view back to the command.
	 */
	int[]				mCmdArray        = new int[POPUPMENU_MAX_ITEM_SIZE];

	/**
	 * The runnable is created once, on the first show, and reposted after that; show removes it
	 * before reposting, so at most one show is pending.
	 */
	Handler				mHandler		= null;
	Runnable			mWaitRunnable	= null;
	
	/**
	 * Read once from the activity in the constructor; later changes in the activity are not seen
	 * here.
	 */
	int					mDocType		= 0;
	
	/**
	 * Source of object, text mark, caret and rectangle data, and owner of the gesture processor
	 * whose action mode gates several branches.
	 */
	private EvObjectProc mObjectProc = null;

	public Rect  mPopupRect = new Rect();
	/**
	 * Set to 1, 2 or 3 by the recievePdf methods and reset to 0 by InitItem; when nonzero,
	 * doAction prepares mPopupMore with this value even if mIsShowMoreWindow is false.
	 */
	public int mPdfAnnotType	= 0;
	/**
	 * Set from outside; when true in viewer mode for doc type 2, showFromWaitRunnable offers memo
	 * and hyperlink commands and then clears it.
	 */
	public boolean mIsMemoAndHyperlink	= false;
	
	/**
	 * Command ids; each one doubles as an ImageView id and a key for getResId and getString, so
	 * ids must stay distinct.
	 */
	public static final int POPUP_CMDID_COPY				= 1;
	public static final int POPUP_CMDID_CUT					= 2;
	public static final int POPUP_CMDID_DELETE				= 3;
	public static final int POPUP_CMDID_PASTE				= 4;
	public static final int POPUP_CMDID_MORE				= 5;
	public static final int POPUP_CMDID_ADD_STICKYNOTE		= 12;
	public static final int POPUP_CMDID_DELETE_ANNOT		= 14;
	public static final int POPUP_CMDID_SELECT_ALL			= 16;
	public static final int POPUP_CMDID_RUN_MEMO			= 17;
	public static final int POPUP_CMDID_RUN_HYPERLINK		= 18;
	
	static final int POPUPMENU_AROW_UPLEFT		= 1;
	static final int POPUPMENU_AROW_UPCENTER	= 2;
	static final int POPUPMENU_AROW_UPRIGHT		= 3;
	static final int POPUPMENU_AROW_UNDERLEFT	= 4;
	static final int POPUPMENU_AROW_UNDERCENTER = 5;
	static final int POPUPMENU_AROW_UNDERRIGHT	= 6;

	static final int POPUPMENU_ARROW_GAB		= 33;
	static final int POPUPMENU_VERTICAL_GAP		= 25;

	static final int POPUPMENU_WAIT_TIME		= 350;
	static final int POPUPMENU_WAIT_SHORTTIME	= 50;
	
	public static final int POPUPMENU_MSG_NONE		= 0;
	public static final int POPUPMENU_MSG_STARTTIMER= 1;
	public static final int POPUPMENU_MSG_ENDTIMER	= 2;

	
	/**
	 * Builds the view tree once; doAction only replaces the children of mLinearLayout on each
	 * show.
	 */
	public PopupMenuWindow( EvBaseViewerActivity activity, View parentView, EvObjectProc op )
	{
		super(activity);

		// The more window gets this instance so it can refer back to the row that owns it.
		mPopupMore		= new PopupMoreWindow( activity, this );
		mHandler		= new Handler();
		mActivity		= activity;
		
		mDocType		= mActivity.getDocType();
		
		// No clipboard helper is taken for doc type 5.
		if ( mDocType != 5 )
			mClipboard	= mActivity.getClipboardhelper();
		
		mInterface		= EvInterface.getInterface();
		mObjectProc 	= op;

		mParentView = parentView;

		// Outside touches are delivered as ACTION_OUTSIDE, and the window is not focusable, so it
		// does not take key focus from the document view.
		setOutsideTouchable(true);
		setFocusable( false );

		mScrollView = new HorizontalScrollView( activity );
		mScrollView.setLayoutParams( new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 
				FrameLayout.LayoutParams.MATCH_PARENT ) );
		
		mLinearLayout = new LinearLayout( activity );
		mLinearLayout.setOrientation( LinearLayout.HORIZONTAL );
		mLinearLayout.setLayoutParams( new FrameLayout.LayoutParams( 
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT ) );
		mLinearLayout.setGravity(Gravity.CENTER);
		
		mRootFrame = new FrameLayout( activity );
		mRootFrame.setLayoutParams( new FrameLayout.LayoutParams( 
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT ) );
		// An outside touch closes only this row (dismiss, not dismissAll); returning false lets
		// other handling of the event go on.
		mRootFrame.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch (View v, MotionEvent event ) 
			{
			    if(event.getAction() == MotionEvent.ACTION_OUTSIDE) 
			    	PopupMenuWindow.this.dismiss();
			    return false;
			}
		});
		
		mScrollView.addView( mLinearLayout );
		// The scroll view's background drawable gives the visible frame; doAction adds its padding
		// to the measured row to size the window.
		mScrollView.setBackgroundResource(R.drawable.inlinepopup_bg);
		
		setOutsideTouchable(true);
		mRootFrame.addView( mScrollView );
		
		// The window itself draws no background; what is seen comes from the scroll view.
		this.setBackgroundDrawable(null);
		this.setContentView( mRootFrame );

		mRootFrame.setContentDescription(" ");
		mScrollView.setContentDescription(" ");
		mLinearLayout.setContentDescription(" ");
	}

	public boolean mIsUpperExist = false;
	/**
	 * Stores a flag that isTouchUpShowFlag returns; show() clears it again.
	 */
	public void setTouchUpShowFlag( boolean bFlag )
	{
		mTouchUpShowFlag = bFlag;
	}
	/**
	 * Removes any pending show, finalizes the more window, detaches the views and clears all
	 * references; after this show() returns at its null check because mParentView is null.
	 */
	public void finalizePopupMenuWindow()
	{
		if( mWaitRunnable != null )
			mHandler.removeCallbacks( mWaitRunnable );
		
		mWaitRunnable	= null;
		mHandler		= null;
		
		mPopupMore.finalizePopupMoreWindow();
		mPopupMore		= null;
		
		mScrollView.removeAllViews();
		mRootFrame.removeAllViews();
		
		mActivity		= null;
		mClipboard		= null;
		mInterface		= null;
		
		mObjectProc 	= null;
		
		mParentView	= null;
		mLinearLayout	= null;
		mScrollView		= null;
		mRootFrame		= null;
		mParentRect		= null;
		
		mCmdArray		= null;
	}
	
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) 
	{
		super.showAsDropDown(anchor, xoff, yoff);
	}
	private boolean mTouchUpShowFlag = false;
	/**
	 * Shows asynchronously: clears the touch-up flag, closes both windows, and in viewer mode for
	 * doc types 1, 2 and 3 returns unless the gesture action mode is 1; otherwise the build is
	 * posted to the handler, so it runs after the current event has been handled.
	 */
	public void show()
	{
		mTouchUpShowFlag = false;
		if( mParentView == null || mActivity == null || mObjectProc == null )
			return ;
		dismissAll();
		
		if ( mObjectProc.mGestureProc.getActionMode() != 1
				&& (mDocType == 1 || mDocType == 3 || mDocType == 2) && mActivity.IsViewerMode() )
		{
			return ;
		}
		
		// The runnable is created lazily and reused; reposting after removeCallbacks moves a
		// pending show to the back of the queue.
		if ( mWaitRunnable == null )
		{
			mWaitRunnable = new Runnable()
			{
				@Override
				public void run()
				{
					showFromWaitRunnable();
				}
			};
			mHandler.post( mWaitRunnable );
		}
		else
		{
			mHandler.removeCallbacks( mWaitRunnable );
			mHandler.post( mWaitRunnable );
		}
		
	}
	
	/**
	 * Returns true in viewer mode or for doc type 5; otherwise true only when a caret is active
	 * (object type 3, or object type 0 with bCaret equal to 1) and the soft keyboard is shown.
	 */
	private boolean isImediateState()
	{
		boolean bImediate = true;

		if ( mActivity.IsViewerMode() == false && mDocType != 5 )
		{
			boolean bCaretMode = false;

			if ( mObjectProc.getObjectType() == 3 )
			{
				bCaretMode = true;
			}
			else if ( mObjectProc.getObjectType() == 0 )
			{
				EV.CARET_INFO ci = mInterface.IGetCaretInfo_Editor();
				if ( ci.bCaret == 1 )
					bCaretMode = true;
			}
			
			bImediate = ( bCaretMode && mActivity.isKeaboardShown() );
		}
		
		return bImediate;
	}
	
	/**
	 * Drops a pending show and sets mCancelEnable, so a doAction that reaches its show step with
	 * the flag set shows nothing.
	 */
	public void cancelShowFromWaitRunnable()
	{
		if( mWaitRunnable != null )
			mHandler.removeCallbacks( mWaitRunnable );
		mCancelEnable = true;
	}
	/**
	 * Chooses commands and an anchor from the engine state and calls doAction only when setRect
	 * reports that the anchor overlaps the visible part of mParentView.
	 */
	public void showFromWaitRunnable()
	{
		mCancelEnable = false;
		
		// For doc types 1, 2 and 3 outside action mode 1, viewer mode ends here except for doc
		// type 2, and text-box editing ends here after clearing the memo flag.
		if ( mObjectProc.mGestureProc.getActionMode() != 1 && (mDocType == 1 || mDocType == 3 || mDocType == 2) )
		{
			if ( mActivity.IsViewerMode() && mDocType != 2 )
				return ;
			
			if ( mActivity.IsEditInTextboxMode() )
			{
				mIsMemoAndHyperlink = false;
				return ;
			}
		}
		
		// Resets the item list, popup type, annotation type and more flag before any command is
		// added.
		InitItem();
		
		mIsShowMoreWindow = true;
		
		// Memo and hyperlink in a doc type 2 viewer: the more window is suppressed, and AddButton
		// drops RUN_HYPERLINK when hyperlinks are disabled.
		if ( mActivity.IsViewerMode() && mIsMemoAndHyperlink == true && mDocType == 2 )
		{
			mIsShowMoreWindow = false;
			AddButton( POPUP_CMDID_RUN_MEMO);
			AddButton( POPUP_CMDID_RUN_HYPERLINK );
			
			if( mDocType == 2 )
			{	
				EvObjectProc.OBJECT_INFO oi = mObjectProc.getObjectInfo();
				if( setRect( oi.startRangePoint.x, oi.startRangePoint.y, oi.endRangePoint.x, oi.endRangePoint.y ) )
					doAction();
			}
			
			mIsMemoAndHyperlink = false;
		}
		else if( mDocType != 2 && mActivity.getDocExtensionType() != 38 )
		{
			// Doc type 5 offers only COPY, and only for object type 3 when the selection bar is
			// drawn or the action mode is 1.
			if( mDocType == 5 )
			{
				EvObjectProc.OBJECT_INFO oi = mObjectProc.getObjectInfo();
				EvObjectProc.OBJECT_TEXT_INFO oti = null;
				oti = mObjectProc.getTextMarkInfo_for_popup();
				
				if( oi.mObjectType == 3 )
				{
					if ( oti.mIsDrawBar == true || mObjectProc.mGestureProc.getActionMode() == 1 )
					{
						AddButton( POPUP_CMDID_COPY );
						
						if ( setRect( oi.startRangePoint.x, oi.startRangePoint.y, oi.endRangePoint.x, oi.endRangePoint.y ) )
							doAction();
					}
				}
			}
			else
			{
				// Each command below appears only when its own bit in nStatusOP is set, with the
				// exceptions noted at each branch.
				EV.BWP_OP_INFO mBWPInfo = mInterface.IGetBWPOpInfo_Editor();
				mInterface.IGetBWPCellStatusInfo();
				
				int caret_mode = mBWPInfo.nCaretMode;

				// Caret mode 1 anchors on the caret rectangle; mPopupType becomes CARET only when
				// that rectangle is visible, so placement then leaves room for the caret handle.
				if ( caret_mode == 1 )
				{
					if ( mDocType != 3 )
					{
						if ( (mBWPInfo.nStatusOP & 0x400) != 0 ) 
							AddButton( POPUP_CMDID_SELECT_ALL );
					}
					if ( (mBWPInfo.nStatusOP & 0x800000) != 0 )
						AddButton( POPUP_CMDID_CUT );
					
					if ( (mBWPInfo.nStatusOP & 0x400000) != 0 )
						AddButton( POPUP_CMDID_COPY );
					
					if ( (mBWPInfo.nStatusOP & 0x200) != 0 ) 
					{
						if ( mClipboard != null && mClipboard.hasText() )
							AddButton( POPUP_CMDID_PASTE );
					}
					
					EV.CARET_INFO ci = mInterface.IGetCaretInfo_Editor();
					// The caret box is given in view coordinates; for example nX=100, nY=200,
					// nWidth=2, nHeight=30 gives (100,200,102,230) before setRect adds the view's
					// global offset.
					if ( setRect( ci.nX, ci.nY, ci.nX + ci.nWidth, ci.nY + ci.nHeight ) )
					{
						mPopupType = POPUPMENU_TYPE_CARET;
						doAction();
					}

					// The caret info is passed on only when it has a positive height.
					if (ci.nHeight > 0 )
					{
						mObjectProc.setCaretInfo(ci);	
					}
					
					// redraw the area around the caret
					Rect dirtyRect = new Rect();
					// The dirty area runs 30 px to each side of the caret, 1 px above it and 50 px
					// past its bottom: nX=100, nY=200, nHeight=30 gives (70,199,130,280).
					dirtyRect.left		= ci.nX - 30;
					dirtyRect.right		= ci.nX + 30;
					dirtyRect.top		= ci.nY - 1;
					dirtyRect.bottom	= ci.nY + ci.nHeight + 50;
					mParentView.invalidate(dirtyRect);
					
				}
				else if ( caret_mode != 2 && caret_mode != 3 )
				{
					// Caret mode 5: CUT and COPY follow their bits and DELETE is always requested,
					// though AddButton drops it for encrypted documents.
					if ( caret_mode == 5 )
					{
						if ( (mBWPInfo.nStatusOP & 0x800000) != 0 )
							AddButton( POPUP_CMDID_CUT );
						if ( (mBWPInfo.nStatusOP & 0x400000) != 0 )
							AddButton( POPUP_CMDID_COPY );
						
						AddButton( POPUP_CMDID_DELETE );

						EvObjectProc.OBJECT_INFO oi = mObjectProc.getObjectInfo();
						if ( setRect( oi.startRangePoint.x, oi.startRangePoint.y, oi.endRangePoint.x, oi.endRangePoint.y ) )
							doAction();
					}
					else if ( mObjectProc.getObjectType() == 2 )
					{
						if ( (mBWPInfo.nStatusOP & 0x800000) != 0 )
							AddButton( POPUP_CMDID_CUT );
						if ( (mBWPInfo.nStatusOP & 0x400000) != 0 )
							AddButton( POPUP_CMDID_COPY );
						if ( mClipboard != null && mClipboard.hasText() )
							AddButton( POPUP_CMDID_PASTE );
						
						AddButton( POPUP_CMDID_DELETE );

						EvObjectProc.OBJECT_INFO oi = mObjectProc.getObjectInfo();
						if ( setRect( oi.startRangePoint.x, oi.startRangePoint.y, oi.endRangePoint.x, oi.endRangePoint.y ) )
							doAction();
					}
					else if ( caret_mode == 7 )
					{
						int object_type = mObjectProc.getObjectType();
						
						// SELECT_ALL is offered for object type 0 only.
						if ( object_type == 0 && (mBWPInfo.nStatusOP & 0x400) != 0 )
							AddButton( POPUP_CMDID_SELECT_ALL );
						
						// Object type 14 gets no CUT, COPY or PASTE.
						if ( object_type != 14 )
						{
							if ( (mBWPInfo.nStatusOP & 0x800000) != 0 )
								AddButton( POPUP_CMDID_CUT );
							if ( (mBWPInfo.nStatusOP & 0x400000) != 0 )
								AddButton( POPUP_CMDID_COPY );
							// PASTE needs clipboard text plus either the paste bit or, for doc
							// type 3, object type 0.
							if ( mClipboard  != null  && mClipboard.hasText() && mParentView != null )
							{
								if ( (mBWPInfo.nStatusOP & 0x200) != 0 )
									AddButton( POPUP_CMDID_PASTE );
								else if( mDocType == 3 && object_type == 0 )
									AddButton( POPUP_CMDID_PASTE );
							}
						}
						
						// Every object type except 0 gets DELETE.
						if ( object_type != 0 )
							AddButton( POPUP_CMDID_DELETE );
						
						// For encrypted documents the more window is turned off unless the object
						// type is 0, 8 or 17, or it is type 10 with text wrap type 1 and rotation
						// disabled.
						if ( object_type != 8 && object_type != 17 && object_type != 17
								&& ( mObjectProc.getObjectType() != 10 || mInterface.IGetTextWrapType() != 1
										|| mObjectProc.getRectInfo().bRotationEnabled != 0 )
								&& object_type != 0 && mActivity.getIsEncryptDoc() )
							mIsShowMoreWindow = false;
						
						EvObjectProc.OBJECT_INFO oi = mObjectProc.getObjectInfo();
						Rect obj_rect = new Rect(); 

						// Base type 2 uses the object rectangle; if rotated, the anchor is the
						// axis-aligned box around its rotated corners.
						if ( oi.mBaseType == 2 )
						{
							EvObjectProc.OBJECT_RECT_INFO rect_info = mObjectProc.getRectInfo();
							if( rect_info.rotateAngle != 0 )
							{
								PointF centerPos = new PointF(	(rect_info.startRangePoint.x + rect_info.endRangePoint.x) / 2.0f,
																(rect_info.startRangePoint.y + rect_info.endRangePoint.y) / 2.0f);
								PointF rot_point0 = new PointF(rect_info.startRangePoint);
								PointF rot_point1 = new PointF(rect_info.endRangePoint.x, rect_info.startRangePoint.y);
								PointF rot_point2 = new PointF(rect_info.endRangePoint);
								PointF rot_point3 = new PointF(rect_info.startRangePoint.x, rect_info.endRangePoint.y);
								
								// anchor of the rotate handle, above the top edge
								PointF rotApoint = new PointF( (rot_point1.x + rot_point0.x)/2.0f, 
														rot_point1.y - 55.0f);

								// Each corner, and the handle point, is rotated about the
								// rectangle's center by rotateAngle.
								PointF rot_r_point0 = EvObjectProc.getRotatePoint(rot_point0, centerPos, rect_info.rotateAngle);
								PointF rot_r_point1 = EvObjectProc.getRotatePoint(rot_point1, centerPos, rect_info.rotateAngle);
								PointF rot_r_point2 = EvObjectProc.getRotatePoint(rot_point2, centerPos, rect_info.rotateAngle);
								PointF rot_r_point3 = EvObjectProc.getRotatePoint(rot_point3, centerPos, rect_info.rotateAngle);
								PointF rot_r_pointA = EvObjectProc.getRotatePoint(rotApoint, centerPos, rect_info.rotateAngle);
								
								// Takes the bounding box of the four rotated corners, truncated to
								// int.
								int max_x = (int)Math.max(Math.max(rot_r_point0.x, rot_r_point1.x), Math.max(rot_r_point2.x, rot_r_point3.x));
								int min_x = (int)Math.min(Math.min(rot_r_point0.x, rot_r_point1.x), Math.min(rot_r_point2.x, rot_r_point3.x));
								int max_y = (int)Math.max(Math.max(rot_r_point0.y, rot_r_point1.y), Math.max(rot_r_point2.y, rot_r_point3.y));
								int min_y = (int)Math.min(Math.min(rot_r_point0.y, rot_r_point1.y), Math.min(rot_r_point2.y, rot_r_point3.y));
								
								// When rotation is enabled, the box also grows to take in the
								// rotated handle point, so the popup does not cover the handle.
								if ( rect_info.bRotationEnabled != 0 )
								{
									if ( rot_r_pointA.x > max_x ) max_x = (int)rot_r_pointA.x;
									if ( rot_r_pointA.y > max_y ) max_y = (int)rot_r_pointA.y;
									if ( rot_r_pointA.x < min_x ) min_x = (int)rot_r_pointA.x;
									if ( rot_r_pointA.y < min_y ) min_y = (int)rot_r_pointA.y;
								}
								
								obj_rect.set( min_x, min_y, max_x , max_y );
							}
							else
							{
								// Unrotated case: the top is raised by 55 to cover the handle, so
								// start (10,100) and end (60,150) give (10,45,60,150).
								if ( rect_info.bRotationEnabled != 0 )
									obj_rect.set(rect_info.startRangePoint.x, rect_info.startRangePoint.y - 55, 
											rect_info.endRangePoint.x, rect_info.endRangePoint.y );
								else
									obj_rect.set(rect_info.startRangePoint.x, rect_info.startRangePoint.y, 
											rect_info.endRangePoint.x, rect_info.endRangePoint.y);
							}
							
							// ROTATE is stored for any rotatable rect object, rotated or not.
							if ( rect_info.bRotationEnabled != 0 )
								mPopupType = POPUPMENU_TYPE_ROTATE;
						}
						else if ( oi.mBaseType == 31 )
						{
							obj_rect.set(mObjectProc.getMultiSelectRect());
						}
						else if ( mObjectProc.getObjectType() == 0 )
						{	
							int width = mParentView.getWidth();
							int height = mParentView.getHeight();
							obj_rect.set(width / 2, height / 2, width / 2, height / 2);

						}
						else
						{
							obj_rect.set(oi.startRangePoint.x, oi.startRangePoint.y, 
									oi.endRangePoint.x, oi.endRangePoint.y);
						}
						
						if (setRect(obj_rect.left, obj_rect.top, obj_rect.right, obj_rect.bottom ))
						{
							doAction();
						}
					}
					else if ( mDocType == 3 && caret_mode == 0 && mClipboard != null && mClipboard.hasText()
							&& mParentView != null )
					{
						AddButton( POPUP_CMDID_PASTE );
						
						int width = mParentView.getWidth();
						int height = mParentView.getHeight();
						setRect(width / 2, height / 2, width / 2, height / 2);
						doAction();
					}
				}
				else
				{
					// Caret modes 2 and 3 come here; in action mode 1 COPY is always added, while
					// CUT and PASTE need both edit mode and their bits.
					if ( mObjectProc.mGestureProc.getActionMode() == 1 )
					{
						if ( !mActivity.IsViewerMode() && (mBWPInfo.nStatusOP & 0x800000) != 0 )
							AddButton( POPUP_CMDID_CUT );
						
						AddButton( POPUP_CMDID_COPY );

						if ( !mActivity.IsViewerMode() && (mBWPInfo.nStatusOP & 0x200) != 0
								&& mClipboard != null && mClipboard.hasText() )
							AddButton( POPUP_CMDID_PASTE );
					}
					else
					{
						// Outside action mode 1 the commands follow the status bits alone; doc
						// type 3 never gets SELECT_ALL here.
						if ( mDocType != 3 && (mBWPInfo.nStatusOP & 0x400) != 0 )
							AddButton( POPUP_CMDID_SELECT_ALL );
						if ( (mBWPInfo.nStatusOP & 0x800000) != 0 )
							AddButton( POPUP_CMDID_CUT );
						if ( (mBWPInfo.nStatusOP & 0x400000) != 0 )
							AddButton( POPUP_CMDID_COPY );
						if ( (mBWPInfo.nStatusOP & 0x200) != 0 && mClipboard != null && mClipboard.hasText() )
							AddButton( POPUP_CMDID_PASTE );
					}
					
					EvObjectProc.OBJECT_INFO oi = mObjectProc.getObjectInfo();
					if ( setRect( oi.startRangePoint.x, oi.startRangePoint.y, oi.endRangePoint.x, oi.endRangePoint.y ) )
						doAction();
				}
			}
		}
		else
		{
		    // Sheet path: the activity must be a SheetEditorActivity here, or this cast throws.
		    SheetEditorActivity sSheetEditorActivity = ((SheetEditorActivity)mActivity);
		    
	        // Hides the sheet keypad and calls onChangeImm(false) before the menu is built.
	        if(sSheetEditorActivity.getSheetKeypad() != null && sSheetEditorActivity.getSheetKeypad().isShowing() == true)
	        {
	            sSheetEditorActivity.getSheetKeypad().requestHide(sSheetEditorActivity.getFunctionEdit());
	        }
	        
	        sSheetEditorActivity.onChangeImm(false);
	        
			// Editable, unprotected sheet: CUT and COPY always, PASTE for base type 1 with
			// clipboard text, DELETE for base types other than 0 and 1.
			if ( sSheetEditorActivity.IsProtectSheet() == false && mActivity.IsViewerMode() == false ) {
				AddButton( POPUP_CMDID_CUT );
				AddButton( POPUP_CMDID_COPY );
				if ( mObjectProc.getObjectInfo().mBaseType == 1 ) {
					if ( mClipboard.hasText() ) {
						AddButton( POPUP_CMDID_PASTE );
					}
				} else if ( mObjectProc.getObjectInfo().mBaseType != 0 ) {
					AddButton( POPUP_CMDID_DELETE );
				}
				
			}
			else {	
				
				// Protected sheet or viewer mode: COPY is offered except for base type 1, and
				// bAddMore is computed from memo, hyperlink and cell text state.
				if ( mObjectProc.getObjectInfo().mBaseType != 1 ) {
					AddButton( POPUP_CMDID_COPY );
				}

				boolean bAddMore = false;
				if ( sSheetEditorActivity.IsMemo() == true ) {
					if ( mObjectProc.getObjectType() == 1 ) {
						bAddMore = true;
					}
				}
				
				EV.SHEET_HYPERLINK_INFO sheetHyperlinkInfo = mInterface.IGetSheetHyperLinkInfo() ;
				if ( sheetHyperlinkInfo != null ) {
					if ( sheetHyperlinkInfo.nType != 0 ) { 
						if ( !bAddMore ) {
							bAddMore = true;
						}
					}
				}
				
				if ( mActivity.getScreenView().GetObjCtrlType() == 1 ) 
				{
					if ( sSheetEditorActivity.IsSingleCell() || sSheetEditorActivity.IsSingleMergeCell() )
					{
						if ( sSheetEditorActivity.getCellText().equals("") == false )
						{
							if ( bAddMore == false )
							{
								bAddMore = true;
							}
						}
					}
				}
			}

			EvObjectProc.OBJECT_INFO oi_temp = mObjectProc.getObjectInfo();
			
			// For doc type 2, object types 11 and 12 anchor at a point supplied by the sheet
			// gesture processor instead of the object range.
			if ( mActivity.getDocType() == 2 && (oi_temp.mObjectType == 11 || oi_temp.mObjectType == 12) )
			{
				int nX = ((EvSheetGestureProc)mActivity.getScreenView().mGestureProc).getXforPopup();
				int nY = ((EvSheetGestureProc)mActivity.getScreenView().mGestureProc).getYforPopup();
				if ( setRect( nX, nY, nX, nY ) )
				{
					doAction();
				}
			}
			else if ( setRect( oi_temp.startRangePoint.x, oi_temp.startRangePoint.y, oi_temp.endRangePoint.x, oi_temp.endRangePoint.y ) )
			{
				doAction();
			}
		}
	}
	
	/**
	 * Linear search over the first mItemSize entries only; stale slots beyond the count are
	 * ignored.
	 */
	private boolean isExistCmd( int cmd )
	{
		boolean isFind = false;
		
		for ( int i = 0; i < mItemSize; ++i )
		{
			if ( mCmdArray[i] == cmd )
			{
				isFind = true;
				break;
			}
		}
		
		return isFind;
	}
	
	/**
	 * Removes the first match by shifting later entries left and zeroing the freed last slot:
	 * [1,2,4,5] with size 4, deleting 2, gives [1,4,5,0] with size 3; nothing changes if the
	 * command is absent.
	 */
	private void deleteButton( int cmd )
	{
		int i;
		int idx = -1;
		
		for ( i = 0; i < mItemSize; ++i )
		{
			if ( mCmdArray[i] == cmd )
			{
				idx = i;
				break;
			}
		}

		if ( idx != -1 )
		{
			for ( i = idx; i < mItemSize - 1; ++i )
				mCmdArray[i] = mCmdArray[i + 1];
			mCmdArray[mItemSize - 1] = 0;
			mItemSize--;
		}
	}
	
	/**
	 * Builds the icon row from mCmdArray, sizes the window and shows it, or shows the more window
	 * alone when the row is empty; it assumes setRect has already filled mSelectRect and
	 * mParentRect.
	 */
	public void doAction()
	{		
		// Viewer mode removes editing commands after they were added; SELECT_ALL survives only for
		// doc type 5.
		if ( mActivity.IsViewerMode() == true )
		{
			if ( mDocType != 5 )
				deleteButton( POPUP_CMDID_SELECT_ALL );
			deleteButton( POPUP_CMDID_CUT );
			deleteButton( POPUP_CMDID_DELETE );
			deleteButton( POPUP_CMDID_PASTE );
		}
		
		int more_width = 0;
		int more_height = 0;
		
		if ( mIsShowMoreWindow == true  ||  mPdfAnnotType != 0 )
		{
			// preProcess fills the more window for the current object and annotation type, so its
			// size can be read right afterwards.
			mPopupMore.preProcess(mObjectProc, mPdfAnnotType);
			
			more_width = mPopupMore.getWidth();
			more_height = mPopupMore.getHeight();
		}
		
		// Nothing is shown when both the row and the more window are empty.
		if ( !(mItemSize == 0 && mPopupMore.mItemSize == 0) )
		{
	
			// MORE is appended last, only outside landscape and only when both lists have items;
			// AddButton drops it if the row is already full.
			if ( mPopupMore.mItemSize != 0 && mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE &&
					mItemSize > 0 )
				AddButton( POPUP_CMDID_MORE );
			
			Context context = mParentView.getContext();
			ImageView iv;
			float dip_len;
			// Pixels per dip: at density 3, dip_len is 3, separators are (int)1.5 = 1 px wide, and
			// normal icons are 165x114 px.
			dip_len = Utils.dipToPx( context, 1.0f);
			
			int pw	= mParentRect.width();
			int ph  = mParentRect.height();
		
			int top			= mParentRect.top;
			int bottom		= mParentRect.bottom;
	
			// Skips building and showing when mParentRect has zero width and height.
			if ( !(pw == 0 && ph == 0) )
			{ 
				int line_width = (int)(0.5f * dip_len);
				int res_id;
		
				// One listener serves every icon and maps the clicked view's id back to a command.
				View.OnClickListener ocl = new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						PopupMenuWindow.this.Excute( v.getId() );
					}
				};
				
				for ( int i = 0; i < mItemSize; ++i )
				{
					res_id = getResId( mCmdArray[i] );
					
					// A separator goes before every icon except the first, so n icons need n-1
					// separators.
					if ( i > 0 )
					{
						View sepiv = new View( context );
						
						sepiv.setLayoutParams( new LinearLayout.LayoutParams( line_width, LinearLayout.LayoutParams.MATCH_PARENT ) );
						sepiv.setBackgroundColor( 0xff414853 );
						mLinearLayout.addView( sepiv );
					}
		
					iv = new ImageView( context );
					iv.setId( mCmdArray[i] );
					iv.setImageResource( res_id );
					iv.setContentDescription(getString( mCmdArray[i] ));
					iv.setClickable(true);
					iv.setBackgroundResource( R.drawable.bg_pressed_selector );
		
					// MORE is narrower, 47 dip wide against 55 dip for the other icons.
					if( mCmdArray[i] == POPUP_CMDID_MORE )
						iv.setLayoutParams( new LinearLayout.LayoutParams( (int)(47 * dip_len), (int)(38 * dip_len) ) );
					else
						iv.setLayoutParams( new LinearLayout.LayoutParams( (int)(55 * dip_len), (int)(38 * dip_len) ) );
							
					iv.setOnClickListener( ocl );
					mLinearLayout.addView( iv );
				}
		
				// measure(0,0) asks for the row's natural size with no limits; three icons at
				// density 3 come to 3*165 + 2*1 = 497 px wide.
				mLinearLayout.measure( 0, 0 );
		
				int linear_width	= mLinearLayout.getMeasuredWidth();
				int linear_height	= mLinearLayout.getMeasuredHeight();
		
				// Adds the scroll view's padding, which comes from its background drawable, so the
				// frame fits around the icons.
				int s_padding_width = mScrollView.getPaddingLeft() + mScrollView.getPaddingRight();
				int s_padding_height = mScrollView.getPaddingTop() + mScrollView.getPaddingBottom();
		
				int popup_width = linear_width + s_padding_width;
				int popup_height = linear_height + s_padding_height;
				
				setWidth( popup_width );
				setHeight( popup_height );
				
				// Gravity 0 makes the coordinates absolute; with an empty row the more window is
				// shown directly and kept non-focusable.
				if ( mCancelEnable == false )
				{
					if ( mItemSize > 0 )
					{
						Point pt_menu = getShowMenuPoint( popup_width, popup_height );
						showAtLocation( mParentView, 0, pt_menu.x, pt_menu.y );
					}
					else
					{
						// only the more popup is shown; keep it from taking focus
						mPopupMore.setFocusable( false );
						
						Point pt_more = getShowMorePoint( more_width, more_height );
						mPopupMore.showAtLocation( mParentView, 0, pt_more.x, pt_more.y );
					}
				}
			}
		}
	}
	
	/**
	 * Starts centered in the parent rect and clamps mSelectRect into it; if the tallest band
	 * above, over or below the anchor can hold the popup, it goes there, centered on the anchor
	 * horizontally, otherwise it stays centered in the parent.
	 */
	private Point getShowMenuPoint(int popup_w, int popup_h)
	{
		Point pt = new Point(0, 0);
		// Margin of 6 dip, 18 px at density 3.
		int dip6 = Utils.dipToPixel(mActivity, 6);
		
		Rect pc = mParentRect;
		
		pt.x = ( pc.left + pc.right - popup_w )/2;
		pt.y = ( pc.top + pc.bottom - popup_h )/2;
		
		if( mSelectRect.left < pc.left )
			mSelectRect.left = pc.left;
		if( mSelectRect.top < pc.top )
			mSelectRect.top = pc.top;
		if( mSelectRect.right > pc.right )
			mSelectRect.right = pc.right;
		if( mSelectRect.bottom > pc.bottom )
			mSelectRect.bottom = pc.bottom;
		
		Rect rect_top=new Rect();
		Rect rect_y_center=new Rect();
		Rect rect_bottom=new Rect();
		Rect rect_left=new Rect();
		Rect rect_x_center=new Rect();
		Rect rect_right=new Rect();
		
		int icon_height;
		
		// Text marks reserve the handle icon height above and below the anchor; a caret reserves
		// it only below; other anchors get a double margin instead.
		if( mObjectProc.getObjectType() == 3 )
		{
			EvObjectProc.OBJECT_TEXT_INFO text_mark = mObjectProc.getTextMarkInfo_for_popup();
			icon_height = text_mark.startImageRect.height();
			
			rect_top.set( pc.left+dip6, pc.top+dip6, pc.right-dip6, mSelectRect.top-icon_height-dip6 );
			rect_y_center.set( pc.left+dip6, mSelectRect.top+dip6, pc.right-dip6, mSelectRect.bottom-dip6 );
			rect_bottom.set( pc.left+dip6, mSelectRect.bottom+icon_height+dip6, pc.right-dip6, pc.bottom-dip6 );
			
			rect_left.set( pc.left+dip6, pc.top+dip6, mSelectRect.left-dip6, pc.bottom-dip6 );
			rect_x_center.set( mSelectRect.left+dip6, pc.top+dip6, mSelectRect.right-dip6, pc.bottom-dip6 );
			rect_right.set( mSelectRect.right+dip6, pc.top+dip6, pc.right-dip6, pc.bottom-dip6 );
		}
		else if( mPopupType == POPUPMENU_TYPE_CARET )
		{
			EvObjectProc.OBJECT_CARET_INFO caret= mObjectProc.getCaretInfo_for_popup();
			icon_height = caret.iconSize.y;
					
			rect_top.set( pc.left+dip6, pc.top+dip6, pc.right-dip6, mSelectRect.top-dip6 );
			rect_y_center.set( pc.left+dip6, mSelectRect.top+dip6, pc.right-dip6, mSelectRect.bottom-dip6 );
			rect_bottom.set( pc.left+dip6, mSelectRect.bottom+icon_height+dip6, pc.right-dip6, pc.bottom-dip6 );

			rect_left.set( pc.left+dip6, pc.top+dip6, mSelectRect.left-dip6, pc.bottom-dip6 );
			rect_x_center.set( mSelectRect.left+dip6, pc.top+dip6, mSelectRect.right-dip6, pc.bottom-dip6 );
			rect_right.set( mSelectRect.right+dip6, pc.top+dip6, pc.right-dip6, pc.bottom-dip6 );
		}
		else
		{
			rect_top.set( pc.left+dip6, pc.top+dip6, pc.right-dip6, mSelectRect.top-(dip6*2) );
			rect_y_center.set( pc.left+dip6, mSelectRect.top+(dip6*2), pc.right-dip6, mSelectRect.bottom-(dip6*2) );
			rect_bottom.set( pc.left+dip6, mSelectRect.bottom+(dip6*2), pc.right-dip6, pc.bottom-dip6 );
			
			rect_left.set( pc.left+dip6, pc.top+dip6, mSelectRect.left-(dip6*2), pc.bottom-dip6 );
			rect_x_center.set( mSelectRect.left+(dip6*2), pc.top+dip6, mSelectRect.right-(dip6*2), pc.bottom-dip6 );
			rect_right.set( mSelectRect.right+(dip6*2), pc.top+dip6, pc.right-dip6, pc.bottom-dip6 );
		}
		
		// Inverted bands are clamped to zero size so height() cannot go negative; the center bands
		// collapse to their midpoint.
		if( rect_top.bottom < rect_top.top )
			rect_top.bottom = rect_top.top;
		
		if( rect_y_center.bottom < rect_y_center.top )
			rect_y_center.top = rect_y_center.bottom=(rect_y_center.top+rect_y_center.bottom)/2;
		
		if( rect_bottom.top > rect_bottom.bottom )
			rect_bottom.top = rect_bottom.bottom;
		
		if( rect_left.right < rect_left.left )
			rect_left.right = rect_left.left;
		
		if( rect_x_center.right < rect_x_center.left )
			rect_x_center.left = rect_x_center.right=(rect_x_center.left+rect_x_center.right)/2;
		
		if( rect_right.left > rect_right.right )
			rect_right.left = rect_right.right;
		
		int t_height = popup_h;
		
		int ymax_type, max_height;
		
		// The tallest band wins; ties go to the top band, then to the bottom band over the center.
		if( rect_top.height() >= rect_y_center.height() )
		{
			if( rect_top.height() >= rect_bottom.height() )
			{
				ymax_type = 0;
				max_height = rect_top.height();
			}
			else
			{
				ymax_type = 2;
				max_height = rect_bottom.height();
			}
		}
		else 
		{
			if ( rect_bottom.height() >= rect_y_center.height() )
			{
				ymax_type = 2;
				max_height = rect_bottom.height();
			}
			else
			{
				ymax_type = 1;	
				max_height = rect_y_center.height();
			}
		}

		// For example pc=(0,100,1080,1900), anchor (300,500,700,560), 18 px margin: top height
		// 346, center collapses to 0, bottom (596..1882) wins, so pt.y=596 and pt.x=500-248=252
		// for a 497 px popup.
		if( t_height <= max_height )
		{
			switch( ymax_type )
			{
			case 0 : pt.y = rect_top.bottom - popup_h;
					 break;
			case 1 : pt.y = (rect_y_center.top + rect_y_center.bottom - t_height)/2;
					 break;
			case 2 : pt.y = rect_bottom.top;
			}
			int x_center = (mSelectRect.left + mSelectRect.right)/2;
		
			pt.x = x_center-popup_w/2;
		
			// The left clamp is dip6 from screen x 0 and the right clamp is dip6 inside pc.right.
			if ( pt.x < dip6 )
				pt.x = dip6;
			
			if( pt.x+popup_w > pc.right-dip6 )
				pt.x = pc.right-dip6-popup_w;
		}
		
		return pt;
	}
	
	/**
	 * Uses the same band choice as getShowMenuPoint for the more window; when no band above, over
	 * or below the anchor is tall enough, it places the window beside the anchor instead.
	 */
	private Point getShowMorePoint( int more_w, int more_h )
	{
		Point pt = new Point(0, 0);
		
		int dip6 = Utils.dipToPixel(mActivity, 6);
		
		Rect pc = mParentRect;
		
		pt.x = ( pc.left + pc.right - more_w )/2;
		pt.y = ( pc.top + pc.bottom - more_h )/2;
		
		if( mSelectRect.left < pc.left )
			mSelectRect.left = pc.left;
		if( mSelectRect.top < pc.top )
			mSelectRect.top = pc.top;
		if( mSelectRect.right > pc.right )
			mSelectRect.right = pc.right;
		if( mSelectRect.bottom > pc.bottom )
			mSelectRect.bottom = pc.bottom;
		
		Rect rect_top=new Rect();
		Rect rect_y_center=new Rect();
		Rect rect_bottom=new Rect();
		Rect rect_left=new Rect();
		Rect rect_x_center=new Rect();
		Rect rect_right=new Rect();
		
		int icon_height;
		if( mObjectProc.getObjectType() == 3 )
		{
			EvObjectProc.OBJECT_TEXT_INFO text_mark = mObjectProc.getTextMarkInfo_for_popup();
			icon_height = text_mark.startImageRect.height();
			
			rect_top.set( pc.left+dip6, pc.top+dip6, pc.right-dip6, mSelectRect.top-icon_height-dip6 );
			rect_y_center.set( pc.left+dip6, mSelectRect.top+dip6, pc.right-dip6, mSelectRect.bottom-dip6 );
			rect_bottom.set( pc.left+dip6, mSelectRect.bottom+icon_height+dip6, pc.right-dip6, pc.bottom-dip6 );
			
			rect_left.set( pc.left+dip6, pc.top+dip6, mSelectRect.left-dip6, pc.bottom-dip6 );
			rect_x_center.set( mSelectRect.left+dip6, pc.top+dip6, mSelectRect.right-dip6, pc.bottom-dip6 );
			rect_right.set( mSelectRect.right+dip6, pc.top+dip6, pc.right-dip6, pc.bottom-dip6 );
		}
		else if( mPopupType == POPUPMENU_TYPE_CARET )
		{
			EvObjectProc.OBJECT_CARET_INFO caret= mObjectProc.getCaretInfo_for_popup();
			icon_height = caret.iconSize.y;
					
			rect_top.set( pc.left+dip6, pc.top+dip6, pc.right-dip6, mSelectRect.top-dip6 );
			rect_y_center.set( pc.left+dip6, mSelectRect.top+dip6, pc.right-dip6, mSelectRect.bottom-dip6 );
			rect_bottom.set( pc.left+dip6, mSelectRect.bottom+icon_height+dip6, pc.right-dip6, pc.bottom-dip6 );

			rect_left.set( pc.left+dip6, pc.top+dip6, mSelectRect.left-dip6, pc.bottom-dip6 );
			rect_x_center.set( mSelectRect.left+dip6, pc.top+dip6, mSelectRect.right-dip6, pc.bottom-dip6 );
			rect_right.set( mSelectRect.right+dip6, pc.top+dip6, pc.right-dip6, pc.bottom-dip6 );
		}
		else
		{
			rect_top.set( pc.left+dip6, pc.top+dip6, pc.right-dip6, mSelectRect.top-(dip6*2) );
			rect_y_center.set( pc.left+dip6, mSelectRect.top+(dip6*2), pc.right-dip6, mSelectRect.bottom-(dip6*2) );
			rect_bottom.set( pc.left+dip6, mSelectRect.bottom+(dip6*2), pc.right-dip6, pc.bottom-dip6 );
			
			rect_left.set( pc.left+dip6, pc.top+dip6, mSelectRect.left-(dip6*2), pc.bottom-dip6 );
			rect_x_center.set( mSelectRect.left+(dip6*2), pc.top+dip6, mSelectRect.right-(dip6*2), pc.bottom-dip6 );
			rect_right.set( mSelectRect.right+(dip6*2), pc.top+dip6, pc.right-dip6, pc.bottom-dip6 );
		}
		
		if( rect_top.bottom < rect_top.top )
			rect_top.bottom = rect_top.top;
		
		if( rect_y_center.bottom < rect_y_center.top )
			rect_y_center.top = rect_y_center.bottom=(rect_y_center.top+rect_y_center.bottom)/2;
		
		if( rect_bottom.top > rect_bottom.bottom )
			rect_bottom.top = rect_bottom.bottom;
		
		if( rect_left.right < rect_left.left )
			rect_left.right = rect_left.left;
		
		if( rect_x_center.right < rect_x_center.left )
			rect_x_center.left = rect_x_center.right=(rect_x_center.left+rect_x_center.right)/2;
		
		if( rect_right.left > rect_right.right )
			rect_right.left = rect_right.right;
		
		int ymax_type, max_height;
		if( rect_top.height() >= rect_y_center.height() )
		{
			if( rect_top.height() >= rect_bottom.height() )
			{
				ymax_type = 0;
				max_height = rect_top.height();
			}
			else
			{
				ymax_type = 2;
				max_height = rect_bottom.height();
			}
		}
		else 
		{
			if ( rect_bottom.height() >= rect_y_center.height() )
			{
				ymax_type = 2;
				max_height = rect_bottom.height();
			}
			else
			{
				ymax_type = 1;	
				max_height = rect_y_center.height();
			}
		}

		// Fits vertically: centered on the anchor horizontally and clamped to the margins.
		if( more_h <= max_height )
		{
			switch( ymax_type )
			{
			case 0 : pt.y = rect_top.bottom - more_h;
					 break;
			case 1 : pt.y = (rect_y_center.top + rect_y_center.bottom - more_h)/2;
					 break;
			case 2 : pt.y = rect_bottom.top;
			}
		
			pt.x = ( mSelectRect.left + mSelectRect.right - more_w )/2;
			
			if ( pt.x < dip6 )
				pt.x = dip6;
			
			if( pt.x+more_w > pc.right-dip6 )
				pt.x = pc.right-dip6-more_w;
		}
		else
		{
			// not enough room above or below: place the popup beside the selection
			int xxx_type ;
	
			// The left band wins if it is at least as wide as both others, and the right band wins
			// if it is at least as wide as the center; otherwise the inner checks choose between
			// center and right.
			if ( rect_left.width() >= rect_x_center.width() )
			{
				if( rect_left.width() >= rect_right.width() )
					xxx_type = 0;
				else
					xxx_type = 2;
			}
			else if ( rect_right.width() >= rect_x_center.width() )
			{
				xxx_type = 2;
			}
			else
			{
				xxx_type = 1;
				if ( rect_right.width() >= rect_left.width() )
				{
					if ( rect_right.width() >= more_w )
						xxx_type = 2;
				}
				else if ( rect_left.width() >= more_w )
				{
					xxx_type = 1;
				}
			}
		
			Point outSize = new Point();
			mActivity.getWindowManager().getDefaultDisplay().getSize(outSize);
			int x = outSize.x;
			int screenHeight=outSize.y;
				
			int indicatorPos = mParentRect.top;
			// Caps the height at the space below mParentRect.top less two margins: a 1920 px
			// screen with top 100 and an 18 px margin allows 1784, and the more window is resized
			// to match.
			if ( more_h > screenHeight - indicatorPos - dip6*2 )
			{
				more_h = screenHeight - indicatorPos - dip6*2;
				mPopupMore.setHeight( more_h );
			}
			
			// Vertically centered on the anchor, then kept between the parent top plus margin and
			// the screen bottom less margin.
			pt.y = ( mSelectRect.top + mSelectRect.bottom - more_h )/2;

			if ( pt.y < indicatorPos + dip6 )
				pt.y = indicatorPos + dip6;
			if( pt.y+more_h > screenHeight-dip6 )
				pt.y = screenHeight - dip6 - more_h;
					
			// Left band: right-aligned to its edge; center: centered in it; right band: starts at
			// its left edge; each is clamped inside the parent margins.
			switch( xxx_type )
			{
			case 0 : pt.x = rect_left.right - more_w;
					if ( pt.x < pc.left+dip6 )
						pt.x = pc.left+dip6;
					break;

			case 1 : pt.x = ( rect_x_center.left + rect_x_center.right - more_w )/2;
				if ( pt.x < pc.left+dip6 )
				{
					pt.x = pc.left+dip6;
				}
				else
				{
					if(pt.x+more_w > pc.right-dip6 ) 
						pt.x = pc.right-dip6-more_w;
				}
				
				break;
						
			case 2 : pt.x = rect_right.left;
					if ( pt.x+more_w > pc.right-dip6 )
						pt.x = pc.right-dip6-more_w;
			}
		}
		return pt;
	}
	
	/**
	 * Computes a joint placement for the row and the more window, packed into one Rect: left/top
	 * is the row's origin and right/bottom is the more window's origin, bounded by the screen and
	 * the visible display frame.
	 */
	private Rect getShowPoint(int pop_width, int pop_height, int more_w, int more_h)
	{
		Rect rt = new Rect(0, 0, 0, 0);
		
		int ymax_type, max_height;
		// Gap of 2.5 dip between the two windows.
		int dip25 = Utils.dipToPixel(mActivity, 2.5f);
		int dip6 = Utils.dipToPixel(mActivity, 6);
		
		Point outSize = new Point();
		mActivity.getWindowManager().getDefaultDisplay().getSize(outSize);
		int screenWidth = outSize.x;
		int screenHeight=outSize.y;
		
		Rect outRect = new Rect();
		Window window = mActivity.getWindow();
		// The top of the visible display frame is used as the upper limit, below any system bar.
		window.getDecorView().getWindowVisibleDisplayFrame(outRect);
		
		int indicatorPos = outRect.top;
		
		if ( more_h > screenHeight - indicatorPos - dip6*2 )
		{
			more_h = screenHeight - indicatorPos - dip6*2;
			mPopupMore.setHeight( more_h );
		}

		// Default: both windows side by side, centered on the screen, with the more window just
		// after the row and the gap.
		rt.left = (screenWidth - pop_width - dip25 - more_w)/2;
		rt.right = rt.left + pop_width + dip25;
		rt.top = (screenHeight + indicatorPos - pop_height )/2;
		rt.bottom = (screenHeight + indicatorPos - more_h )/2;
		
		if( mSelectRect.left < 0 )
			mSelectRect.left = 0;
		if( mSelectRect.top < indicatorPos )
			mSelectRect.top = indicatorPos;
		if( mSelectRect.right > screenWidth )
			mSelectRect.right = screenWidth;
		if( mSelectRect.bottom > screenHeight )
			mSelectRect.bottom = screenHeight;
		
		Rect rect_top=new Rect();
		Rect rect_y_center=new Rect();
		Rect rect_bottom=new Rect();
		Rect rect_left=new Rect();
		Rect rect_x_center=new Rect();
		Rect rect_right=new Rect();
		
		int icon_height;
		if( mObjectProc.getObjectType() == 3 )
		{
			EvObjectProc.OBJECT_TEXT_INFO text_mark = mObjectProc.getTextMarkInfo_for_popup();
			icon_height = text_mark.startImageRect.height();
			
			rect_top.set( dip6, indicatorPos+dip6, screenWidth-dip6, mSelectRect.top - icon_height - dip6 );
			rect_y_center.set( dip6, mSelectRect.top+dip6, screenWidth-dip6, mSelectRect.bottom-dip6 );
			rect_bottom.set( dip6, mSelectRect.bottom+icon_height+dip6, screenWidth-dip6, screenHeight-dip6 );

			rect_left.set( dip6, indicatorPos+dip6, mSelectRect.left-dip6, screenHeight-dip6 );
			rect_x_center.set( mSelectRect.left+dip6, indicatorPos+dip6, mSelectRect.right-dip6, screenHeight-dip6 );
			rect_right.set( mSelectRect.right+dip6, indicatorPos+dip6, screenWidth-dip6, screenHeight-dip6 );
		}
		else if( mPopupType == POPUPMENU_TYPE_CARET )
		{
			icon_height = mObjectProc.getCaretInfo_for_popup().iconSize.y;
			
			rect_top.set( dip6, indicatorPos+dip6, screenWidth-dip6, mSelectRect.top - dip6 );
			rect_y_center.set( dip6, mSelectRect.top+dip6, screenWidth-dip6, mSelectRect.bottom-dip6 );
			rect_bottom.set( dip6, mSelectRect.bottom+icon_height+dip6, screenWidth-dip6, screenHeight-dip6 );

			rect_left.set( dip6, indicatorPos+dip6, mSelectRect.left-dip6, screenHeight-dip6 );
			rect_x_center.set( mSelectRect.left+dip6, indicatorPos+dip6, mSelectRect.right-dip6, screenHeight-dip6 );
			rect_right.set( mSelectRect.right+dip6, indicatorPos+dip6, screenWidth-dip6, screenHeight-dip6 );
		}
		else
		{
			rect_top.set( dip6, indicatorPos+dip6, screenWidth-dip6, mSelectRect.top - (dip6*2) );
			rect_y_center.set( dip6, mSelectRect.top+(dip6*2), screenWidth-dip6, mSelectRect.bottom-(dip6*2) );
			rect_bottom.set( dip6, mSelectRect.bottom+(dip6*2), screenWidth-dip6, screenHeight-dip6 );

			rect_left.set( dip6, indicatorPos+dip6, mSelectRect.left-(dip6*2), screenHeight-dip6 );
			rect_x_center.set( mSelectRect.left+(dip6*2), indicatorPos+dip6, mSelectRect.right-(dip6*2), screenHeight-dip6 );
			rect_right.set( mSelectRect.right+(dip6*2), indicatorPos+dip6, screenWidth-dip6, screenHeight-dip6 );
		}
		
		if( rect_top.bottom < rect_top.top )
			rect_top.bottom = rect_top.top;
		
		if( rect_y_center.bottom < rect_y_center.top )
			rect_y_center.top = rect_y_center.bottom=(rect_y_center.top+rect_y_center.bottom)/2;
		
		if( rect_bottom.top > rect_bottom.bottom )
			rect_bottom.top = rect_bottom.bottom;
		
		if( rect_left.right < rect_left.left )
			rect_left.right = rect_left.left;
		
		if( rect_x_center.right < rect_x_center.left )
			rect_x_center.left = rect_x_center.right=(rect_x_center.left+rect_x_center.right)/2;
		
		if( rect_right.left > rect_right.right )
			rect_right.left = rect_right.right;
		
		// Height needed when the row and the more window are stacked with the gap between them.
		int t_height = pop_height + dip25 + more_h;
		
		if( rect_top.height() >= rect_y_center.height() )
		{
			if( rect_top.height() >= rect_bottom.height() )
			{
				ymax_type = 0;
				max_height = rect_top.height();
			}
			else
			{
				ymax_type = 2;
				max_height = rect_bottom.height();
			}
		}
		else 
		{
			if ( rect_bottom.height() >= rect_y_center.height() )
			{
				ymax_type = 2;
				max_height = rect_bottom.height();
			}
			else
			{
				ymax_type = 1;
				max_height = rect_y_center.height();
			}
		}
		
		if( t_height <= max_height )
		{
			switch( ymax_type )
			{
			
			// Above the anchor the more window sits over the row; in the other bands the row comes
			// first and the more window below.
			case 0 : rt.top = rect_top.bottom - pop_height;
					 rt.bottom = rect_top.bottom - t_height;
					 break;
					
			case 1 : rt.top = (rect_y_center.top + rect_y_center.bottom - t_height)/2;
					 rt.bottom = rt.top + pop_height + dip25;
					 break;
					
			case 2 : rt.top = rect_bottom.top;
					 rt.bottom = rt.top + pop_height + dip25;
			}
			
			int x_center = (mSelectRect.left + mSelectRect.right)/2;
			
			rt.left = x_center - pop_width/2;
			
			if ( rt.left < dip6 )
				rt.left = dip6;
				
			if( rt.left + pop_width > screenWidth - dip6 )
				rt.left = screenWidth - dip6 - pop_width;
			
			// A left-half anchor aligns both windows' left edges; otherwise their right edges line
			// up.
			if( x_center < screenWidth/2 )
				rt.right = rt.left;
			else
				rt.right = rt.left + pop_width - more_w;
		}
		else
		{
			
	int xxx_type;
			
			// Stacking does not fit, so first try putting the more window on the wider side of the
			// anchor, if it and the row fit across the screen.
			if ( rect_left.width() > rect_right.width() ) 
			{
				if ( rect_left.width() >= more_w && screenWidth - dip6*2 >= more_w + pop_width )
				{
					switch( ymax_type )
					{
					case 0: rt.top = rect_top.bottom - pop_height;
						rt.bottom = rt.top;
						break;
						
					case 1: rt.top = (rect_y_center.top + rect_y_center.bottom - pop_height)/2;
						rt.bottom = (rect_y_center.top + rect_y_center.bottom - more_h)/2;
						break;
						
					case 2: rt.top = rect_bottom.top;
						rt.bottom = rt.top + pop_height - more_h;
						break;						
					}

					rt.right = rect_left.right - more_w;
					rt.left = rect_left.right + dip25;
				
					if( rt.left + pop_width > screenWidth - dip6)
					{ 
						rt.left = screenWidth - dip6 - pop_width;
						rt.right = rt.left - dip25 - more_w; 
					}
					
					if( rt.bottom < dip6 + indicatorPos )
						rt.bottom = dip6 + indicatorPos;
					
					if( rt.bottom + more_h > screenHeight - dip6 )
						rt.bottom = screenHeight - dip6 - more_h;
					
					return rt;
				}
			}
			else
			{
				if ( rect_right.width() >= more_w && screenWidth - dip6*2 >= more_w + pop_width )
				{
					switch( ymax_type )
					{
					case 0: rt.top = rect_top.bottom - pop_height;
						rt.bottom = rt.top;
						break;

					case 1: rt.top = (rect_y_center.top + rect_y_center.bottom - pop_height)/2;
						rt.bottom = (rect_y_center.top + rect_y_center.bottom - more_h)/2;
						break;

					case 2: rt.top = rect_bottom.top;
						rt.bottom = rt.top + pop_height - more_h;
						break;
					}

					rt.right = rect_right.left;
					rt.left = rect_right.left - dip25 - pop_width;
				
					if( rt.left < dip6 ) 
					{ 
						rt.left = dip6;
						rt.right = rt.left + pop_width + dip25; 
					}
					
					if( rt.bottom < dip6 + indicatorPos )
						rt.bottom = dip6 + indicatorPos;
					
					if( rt.bottom + more_h > screenHeight - dip6 )
						rt.bottom = screenHeight - dip6 - more_h;
					return rt;
				}
			}
			
			// Last resort: pick the widest band, with max_height reused to hold a width.
			if( rect_left.width() >= rect_x_center.width() )
			{
				if( rect_left.width() >= rect_right.width() )
				{
					xxx_type = 0;
					max_height = rect_left.width();
				}
				else
				{
					xxx_type = 2;
					max_height = rect_right.width();
				}
			}
			else
			{
				if ( rect_right.width() >= rect_x_center.width() )
				{
					xxx_type = 2;
					max_height = rect_right.width();
				}
				else
				{
					xxx_type = 1;
					max_height = rect_x_center.width();
				}
			}
			
			// Shrinks the more window so the stacked pair fits between the display top and the
			// screen bottom with margins.
			if ( t_height > screenHeight - indicatorPos - dip6*2 )
			{
				more_h = screenHeight - indicatorPos - dip6*2 - pop_height - dip25;
				mPopupMore.setHeight( more_h );
				t_height = pop_height + dip25 + more_h;
			}
			// Centers the pair vertically with the more window above the row.
			rt.bottom = (screenHeight + indicatorPos - t_height) / 2;
			rt.top = rt.bottom + more_h + dip25;
			
			// For each band choice, aligns the two windows' left or right edges and keeps them
			// inside the margins.
			switch( xxx_type )
			{
			case 0 : rt.left = rect_left.right - pop_width;
					 rt.right = rt.left - more_w; 
					 
						if( rt.left < rt.right )
						{
							if( rt.left < dip6 )
							{
								rt.left = dip6;
								rt.right = rt.left + pop_width - more_w;
							}
						}
						else
						{
							if( rt.right < dip6 )
							{
								rt.right = dip6;
								rt.left = rt.right + more_w - pop_width;
							}
						}
					 
					 break;
					 
			case 1 : rt.left = (rect_x_center.left + rect_x_center.right - pop_width)/2;
					 rt.right = (rect_x_center.left + rect_x_center.right - more_w)/2;
					 
						if( rt.left < rt.right )
						{
							if( rt.left + pop_width / 2 < screenWidth/2 )
								rt.right = rt.left;
							else
								rt.right = rt.left + pop_width - more_w;
						}
						else
						{
							if( rt.left + pop_width / 2 < screenWidth/2 )
								rt.left = rt.right;
							else
								rt.left = rt.right + more_w - pop_width;
						}
					 break;
					 
			case 2 : rt.left = rect_right.left;
					 rt.right = rt.left;
					 
					 if( pop_width > more_w )
					 {
						 if( rt.left + pop_width > screenWidth - dip6 )
						 {
							 rt.left = screenWidth - dip6 - pop_width;
							 rt.right = rt.left;
						 }
					 }
					 else
					 {
						 if( rt.right + more_w > screenWidth - dip6 )
						 {
							 rt.right = screenWidth - dip6 - more_w;
							 rt.left = rt.right;
						 }
					 }
			}
		}
		
		return rt;
	}

	
	/**
	 * getGlobalVisibleRect gives the view's visible rect and its global offset p; adding p turns
	 * view coordinates into global ones, so p=(0,150) and (100,200,102,230) give
	 * (100,350,102,380).
	 */
	private boolean setRect(int left, int top, int right, int bottom)
	{
		boolean ret=false;
		Rect r = new Rect();
		Point p = new Point();

		if ( mParentView.getGlobalVisibleRect(r, p) )
		{
			
			mSelectRect.left	= p.x + left;
			mSelectRect.top		= p.y + top;
			mSelectRect.right	= p.x + right;
			mSelectRect.bottom	= p.y + bottom;

			// mParentRect is updated whenever the view has a visible part, even if the anchor then
			// misses it.
			mParentRect.set( r );
			
			// Strict comparisons: an anchor that only touches an edge does not count as
			// overlapping, and the result is false.
			if ( mSelectRect.right > r.left && mSelectRect.left < r.right && mSelectRect.top < r.bottom && mSelectRect.bottom > r.top )
			{
				ret = true;
			}
		}
		return ret;
	}
	
	private void AddButton( int cmd_id )
	{
		// RUN_HYPERLINK is dropped when the hyperlink feature flag is off.
		if ( CMModelDefine.B.USE_HYPERLINK() == false && cmd_id == POPUP_CMDID_RUN_HYPERLINK )
		{
			return ;
		}
		// encrypted documents offer no cut, delete or paste
		if ( mActivity.getIsEncryptDoc()) {
			// Encrypted documents silently reject CUT, DELETE and PASTE, so callers can add them
			// without checking.
			switch( cmd_id ){
			case POPUP_CMDID_CUT:
			case POPUP_CMDID_DELETE:
			case POPUP_CMDID_PASTE:
				return;
			}
		}

		// When the array is full the command is dropped without notice.
		if ( mItemSize != POPUPMENU_MAX_ITEM_SIZE ) {
			mCmdArray[mItemSize] = cmd_id;
			mItemSize++;
		}
	}
	
	/**
	 * Resets the command list, anchor, popup type, annotation type and more flag and clears the
	 * icon views; mParentRect is left unchanged.
	 */
	public void InitItem() {
		mPopupType	= POPUPMENU_TYPE_GENERAL;
		mSelectRect.bottom = mSelectRect.top = mSelectRect.right = mSelectRect.left = 0;
		mItemSize = 0;
		if(mLinearLayout!= null)
			mLinearLayout.removeAllViews();
		mPdfAnnotType = 0;
		mIsShowMoreWindow = true;
		
	}
	
	/**
	 * Runs one command chosen by icon id, then closes the row, except in the branches that return
	 * early.
	 */
	protected void Excute( int cmd_id ) {
		// In edit mode for doc types 1, 2 and 3, any command but MORE first leaves multi-selection
		// mode in both the engine and the gesture processor.
		if(mActivity.IsViewerMode() == false && cmd_id != POPUP_CMDID_MORE  && (mDocType == 1 || mDocType == 3 || mDocType == 2))
		{
			if(((EvBaseGestureProc)mObjectProc.mGestureProc).mIsMultiSelectionMode == true) {
				mInterface.ISetMultiSelect(0);
				((EvBaseGestureProc)mObjectProc.mGestureProc).mIsMultiSelectionMode = false;
			}
		}
			
		switch( cmd_id ) 
		{
			case POPUP_CMDID_COPY:
				mInterface.IEditDocument(1, 0, null);
				// For doc type 2, a copy also marks both value and format as copied in the sheet
				// activity.
				if(mDocType == 2)
				{
					SheetEditorActivity SheetActivity = (SheetEditorActivity)mActivity;
					SheetActivity.setValueCopied(true);
					SheetActivity.setFormatCopied(true);
				}
				break;
			case POPUP_CMDID_CUT:
					mInterface.IEditDocument(0, 0, null);
					break;
			case POPUP_CMDID_DELETE:
					{
						// The key sent depends on the object type: type 2 sends one code, and type
						// 3 and the listed object types send another, with the listed types using
						// object deletion while lasso view mode is on; other types do nothing.
						switch( mObjectProc.getObjectType() )
						{
							case 2:
								mInterface.ICharInsert(2, 46, 1);
								break;
							case 3:
								mInterface.ICharInsert(2, 8, 0);
								break;
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:
							case 9:
							case 10:
							case 13:
							case 14:
							case 15:
							case 16:
							case 17:
							case 18:
							case 31:
							case 96:
							{
								if( mInterface.IsLassoViewMode_Editor() == true)
									mInterface.ISetObjDelete();
								else								
									mInterface.ICharInsert(2, 8, 0);
							}
								break;
						}	
					}
				break;
			case POPUP_CMDID_PASTE:
					if ( mClipboard != null )
					{
						// Closes the edit panel first if it is showing, then pastes through the
						// clipboard helper.
						if ( mActivity.getMainActionBar().mPanelEditMain.isShown() )
							mActivity.getMainActionBar().mPanelEditMain.hidePanel();
						mClipboard.doPaste( mInterface, mActivity.getDocType(), 0 );
					}
					break;
			case POPUP_CMDID_MORE:
					// Closes the edit and dictionary panels and hides the IME, then shows the more
					// window at its computed point; the dismiss after the switch closes only this
					// row.
					if ( mActivity.getMainActionBar().mPanelEditMain.isShown() )
						mActivity.getMainActionBar().mPanelEditMain.hidePanel();  
					if ( mActivity.getDictionaryPanelMain() != null && mActivity.getDictionaryPanelMain().isShown() )
						mActivity.getDictionaryPanelMain().hidePanel();
					if ( mPopupMore != null && mPopupMore.mItemSize > 0 )
					{
						int more_width = mPopupMore.getWidth();
						int more_height = mPopupMore.getHeight();
						Point pt_more = getShowMorePoint( more_width, more_height );
						View c_f = mActivity.getCurrentFocus();
						if ( c_f != null )
						{
							EvUtil.hideIme( mActivity, c_f.getWindowToken() );
						}
						mPopupMore.showAtLocation( mParentView, 0, pt_more.x, pt_more.y );
					}
					break;
			case POPUP_CMDID_ADD_STICKYNOTE:
				// The activity must be a PDFViewerActivity here; the row is closed first, and the
				// return skips the final dismiss.
				dismiss();
				((PDFViewerActivity)mActivity).addStickyNote();
				return ;
			case POPUP_CMDID_DELETE_ANNOT:
				dismiss();
				((PDFViewerActivity)mActivity).deleteAnnot();
				return ;
			case POPUP_CMDID_SELECT_ALL:
				// For doc types other than 5, the popup is re-shown through the gesture processor
				// after select-all; if that is this window, the closing dismiss would remove the
				// runnable just posted, so the branch returns instead.
				dismiss();
				if ( mDocType == 5 )
				{
					((PDFViewerActivity)mActivity).selectAll();
					return ;
				}
				else
				{
					mInterface.ISelectAll();
					mObjectProc.mGestureProc.mPopupMenu.show();
				}
				return ;
			case POPUP_CMDID_RUN_MEMO:
				// Passes a fixed message to the activity, which handles the memo itself.
				mActivity.ActivityMsgProc(15, 0, 0, 0, 0, 0);
				break;
			case POPUP_CMDID_RUN_HYPERLINK:
				if( CMModelDefine.B.USE_HYPERLINK() == false )
					break;
				if ( mDocType == 2 )
				{
					EV.SHEET_HYPERLINK_INFO hyperlinkInfo = mInterface.IGetSheetHyperLinkInfo();
					
					if ( hyperlinkInfo != null )
					{
						if ( hyperlinkInfo.nType != 0 )
						{						
							// Sheet hyperlinks are dispatched by nType to a web link, email, SMS
							// or an activity message; other types do nothing.
							switch ( hyperlinkInfo.nType )
							{
							case 3:
								ExternalCallManager.runHyperlink( mActivity, hyperlinkInfo.szHyperLink );
								break;
							case 15:
								ExternalCallManager.runEmail( mActivity, hyperlinkInfo.szHyperLink );
								break;
							case 31:
								ExternalCallManager.runSMS( mActivity, hyperlinkInfo.szHyperLink );
								break;
							case 32:
								mActivity.ActivityMsgProc( 46, 0, 0, 0, 0, hyperlinkInfo );
								break;	
							}
						}
					}
				}
				else
				{
					if ( mDocType == 5 )
					{
						// For doc type 5 the PDF activity is tried first, and the engine's
						// hyperlink info is used only if it reports false.
						if ( ((PDFViewerActivity)mActivity).runHyperLink() == true )
							break;
					}
					EV.HYPERLINK_INFO hyperlinkInfo = mInterface.IGetHyperLinkInfo_Editor();
					
					if ( hyperlinkInfo != null && hyperlinkInfo.bUse == 1 )
					{
						// normalize an upper-case scheme to "http"
						String hyperLink = hyperlinkInfo.szHyperLink;
						if ( hyperLink.startsWith( "HTTP" ) || hyperLink.startsWith( "Http" ) )
							hyperLink = hyperLink.replaceFirst("H(TTP|ttp)", "http");
						ExternalCallManager.runHyperlink( mActivity, hyperLink );
					}
				}
				break;
		}
		dismiss();
	}
	
	/**
	 * Annotation menu: DELETE_ANNOT plus type 1, or type 2 when the properties menu is wanted; the
	 * type makes doAction prepare the more window.
	 */
	public void recievePdfAnnot( int left, int top, int right, int bottom, boolean bUsePropertiesMenu )
	{
		dismissAll();
		
		InitItem();
		
		mPdfAnnotType = 1;
		AddButton( POPUP_CMDID_DELETE_ANNOT );
		if ( bUsePropertiesMenu == true )
		{
			mPdfAnnotType = 2;
		}
		// doAction runs whatever setRect returns; it checks only that mParentRect is not empty.
		setRect( left, top, right, bottom );
		doAction();
	}
	
	/**
	 * Tap menu for the PDF view: SELECT_ALL, plus ADD_STICKYNOTE when requested, anchored at a
	 * zero-size point.
	 */
	public void recievePdfSingleTap( int posX, int posY, boolean bVisibleSticky )
	{
		dismissAll();
		
		InitItem();
		
		AddButton( POPUP_CMDID_SELECT_ALL );
		if ( bVisibleSticky == true )
		{
			AddButton( POPUP_CMDID_ADD_STICKYNOTE );
		}
		
		setRect( posX, posY, posX, posY );
		doAction();
	}
	
	/**
	 * Link menu: SELECT_ALL and RUN_HYPERLINK around the link's bounds.
	 */
	public void recievePdfHyperLink( int left, int top, int right, int bottom )
	{
		dismissAll();
		
		InitItem();
		
		AddButton( POPUP_CMDID_SELECT_ALL );
		AddButton( POPUP_CMDID_RUN_HYPERLINK );
		
		setRect( left, top, right, bottom );
		doAction();
	}
	
	/**
	 * Multi-annotation menu: DELETE_ANNOT with annotation type 3.
	 */
	public void recievePdfSelectAnnots( int left, int top, int right, int bottom )
	{
		dismissAll();
		InitItem();
		AddButton( POPUP_CMDID_DELETE_ANNOT );
		mPdfAnnotType = 3;
		setRect( left, top, right, bottom );
		doAction();
	}
	
	@Override
	public void dismiss()
	{
		// Cancels a pending show so the row cannot reappear after being closed, and resets the
		// items so the next show starts empty; the more window stays open.
		if ( mHandler != null && mWaitRunnable != null )
			mHandler.removeCallbacks( mWaitRunnable );
		
		InitItem();
		
		super.dismiss();
	}
	
	public void dismissMorePopup()
	{
		if ( mPopupMore != null && mPopupMore.isShowing() )
			mPopupMore.dismiss();
	}
	
	/**
	 * Closes the row and the more window.
	 */
	public void dismissAll()
	{
		this.dismiss();
		this.dismissMorePopup();
	}

	/**
	 * Unknown ids fall back to the copy icon.
	 */
	private int getResId( int cmd_id )
	{
		int res_id = R.drawable.ico_inline_copy_selector;
		
		switch( cmd_id )
		{
			case POPUP_CMDID_COPY:
				res_id = R.drawable.ico_inline_copy_selector;
				break;
			case POPUP_CMDID_CUT:
				res_id = R.drawable.ico_inline_cut_selector;
				break;
			case POPUP_CMDID_DELETE:
				res_id = R.drawable.ico_inline_delete_selector; 
				break;
			case POPUP_CMDID_PASTE:
				res_id = R.drawable.ico_inline_paste_selector;
				break;
			case POPUP_CMDID_MORE:
				res_id = R.drawable.ico_inline_more_selector;
				break;
			case POPUP_CMDID_ADD_STICKYNOTE:
				res_id = R.drawable.ico_inline_sticky_selector;
				break;
			case POPUP_CMDID_DELETE_ANNOT:
				res_id = R.drawable.ico_inline_delete_selector; 
				break;
			case POPUP_CMDID_SELECT_ALL:
				res_id = R.drawable.ico_inline_allselect_selector;
				break;
			case POPUP_CMDID_RUN_MEMO:
				res_id = R.drawable.ico_inline_memo_selector;
				break;
			case POPUP_CMDID_RUN_HYPERLINK:
				res_id = R.drawable.ico_inline_hyperlink_selector;
				break;
		}
		
		return res_id;
	}
	
	/**
	 * RUN_MEMO, RUN_HYPERLINK and unknown ids get an empty description.
	 */
	private String getString( int cmd_id )
	{
		Resources r = mParentView.getContext().getResources();
		String str = "";
		
		switch( cmd_id )
		{
			case POPUP_CMDID_COPY:
				str = r.getString(R.string.cm_btn_copy);
				break;
			case POPUP_CMDID_CUT:
				str = r.getString(R.string.dm_cut);
				break;
			case POPUP_CMDID_DELETE:
				str = r.getString(R.string.dm_delete);
				break;
			case POPUP_CMDID_PASTE:
				str = r.getString(R.string.te_progressdialog_title_pasting);
				break;
			case POPUP_CMDID_ADD_STICKYNOTE:
				str = r.getString(R.string.cm_action_bar_sticky_note);
				break;
			case POPUP_CMDID_DELETE_ANNOT:
				str = r.getString(R.string.dm_delete);
				break;
			case POPUP_CMDID_SELECT_ALL:
				str = r.getString(R.string.dm_select_all);
				break;
			case POPUP_CMDID_MORE:
				str = r.getString(R.string.cm_tooltip_more);
				break;
		}
		
		return str;
	}
	
	/**
	 * Reports showing while either window is visible, so callers treat the pair as one popup.
	 */
	@Override
	public boolean isShowing( ) {
		boolean ret;
		if ( mPopupMore != null && mPopupMore.isShowing() )
			ret = true;
		else
			ret = super.isShowing();
		return ret;
	}
	public boolean isTouchUpShowFlag()
	{
		return mTouchUpShowFlag;
	}
	/**
	 * Repositions whichever window is visible, the more window first, keeping its size; nothing
	 * moves when the anchor no longer overlaps the view.
	 */
	public void refresh()
	{
		if ( mPopupMore != null && mPopupMore.isShowing() )
		{
			if ( updateSelectRect() == true )
			{
				int more_width = mPopupMore.getWidth();
				int more_height = mPopupMore.getHeight();
				Point pt_more = getShowMorePoint( more_width, more_height );
				mPopupMore.update( pt_more.x, pt_more.y, more_width, more_height );
			}
		}
		else if ( super.isShowing() )
		{
			if ( updateSelectRect() == true )
			{
				int width = getWidth();
				int height = getHeight();
				Point pt_menu = getShowMenuPoint( width, height );
				update( pt_menu.x, pt_menu.y, width, height );
			}
		}
	}
	
	/**
	 * Recomputes only the anchor along the same branches as showFromWaitRunnable, without changing
	 * the commands; it may also set the popup type and redraw the caret area.
	 */
	private boolean updateSelectRect( )
	{
		boolean ret = false;
		
		if ( mActivity.IsViewerMode() == true && mIsMemoAndHyperlink == true && mDocType == 2 )
		{
			if( mDocType == 2 )
			{	
				EvObjectProc.OBJECT_INFO oi = mObjectProc.getObjectInfo();
				if( setRect(oi.startRangePoint.x, oi.startRangePoint.y, oi.endRangePoint.x, oi.endRangePoint.y ) )
					ret = true;
			}
		}
		else if( mDocType != 2 && mActivity.getDocExtensionType() != 38 )
		{
			if( mDocType == 5 )
			{
				EvObjectProc.OBJECT_INFO oi = mObjectProc.getObjectInfo();
				EvObjectProc.OBJECT_TEXT_INFO oti = mObjectProc.getTextMarkInfo_for_popup();
				
				if( oi.mObjectType == 3 )
				{
					if ( oti.mIsDrawBar == true || mObjectProc.mGestureProc.getActionMode() == 1 )
					{
						if ( setRect( oi.startRangePoint.x, oi.startRangePoint.y, oi.endRangePoint.x, oi.endRangePoint.y ) )
							ret = true;
					}
				}
			}
			else
			{
				EV.BWP_OP_INFO mBWPInfo = mInterface.IGetBWPOpInfo_Editor();	
				mInterface.IGetBWPCellStatusInfo();
				
				int caret_mode = mBWPInfo.nCaretMode;

				if ( caret_mode == 1 )
				{
					EV.CARET_INFO ci = mInterface.IGetCaretInfo_Editor();
					if ( setRect( ci.nX, ci.nY, ci.nX + ci.nWidth, ci.nY + ci.nHeight ) )
					{
						mPopupType = POPUPMENU_TYPE_CARET;
						ret = true;
					}
					
					if (ci.nHeight > 0 )
						mObjectProc.setCaretInfo(ci);

					// redraw the area around the caret
					Rect dirtyRect = new Rect();
					dirtyRect.left	= ci.nX - 30;
					dirtyRect.right = ci.nX + 30;
					dirtyRect.top = ci.nY - 1;
					dirtyRect.bottom = ci.nY + ci.nHeight + 50;
					mParentView.invalidate(dirtyRect);
				}
				else if ( caret_mode != 2 && caret_mode != 3 )
				{
					if ( caret_mode == 5 )
					{
						EvObjectProc.OBJECT_INFO oi = mObjectProc.getObjectInfo();

						if ( setRect( oi.startRangePoint.x, oi.startRangePoint.y, oi.endRangePoint.x, oi.endRangePoint.y ) )
							ret = true;
					}
					else if ( mObjectProc.getObjectType() == 2 )
					{
						EvObjectProc.OBJECT_INFO oi = mObjectProc.getObjectInfo();

						if ( setRect( oi.startRangePoint.x, oi.startRangePoint.y, oi.endRangePoint.x, oi.endRangePoint.y ) )
							ret = true;
					}
					else if ( caret_mode == 7 )
					{
						EvObjectProc.OBJECT_INFO oi = mObjectProc.getObjectInfo();
						Rect obj_rect = new Rect(); 
						if ( oi.mBaseType == 2 )
						{
							EvObjectProc.OBJECT_RECT_INFO rect_info = mObjectProc.getRectInfo();
							
							if( rect_info.rotateAngle != 0 )
							{
								PointF centerPos = new PointF(	(rect_info.startRangePoint.x + rect_info.endRangePoint.x) / 2.0f,
																(rect_info.startRangePoint.y + rect_info.endRangePoint.y) / 2.0f);
								PointF rot_point0 = new PointF(rect_info.startRangePoint);
								PointF rot_point1 = new PointF(rect_info.endRangePoint.x, rect_info.startRangePoint.y);
								PointF rot_point2 = new PointF(rect_info.endRangePoint);
								PointF rot_point3 = new PointF(rect_info.startRangePoint.x, rect_info.endRangePoint.y);
								
								// anchor of the rotate handle, above the top edge
								PointF rotApoint = new PointF( (rot_point1.x + rot_point0.x)/2.0f, 
														rot_point1.y - 55.0f);

								PointF rot_r_point0 = EvObjectProc.getRotatePoint(rot_point0, centerPos, rect_info.rotateAngle);
								PointF rot_r_point1 = EvObjectProc.getRotatePoint(rot_point1, centerPos, rect_info.rotateAngle);
								PointF rot_r_point2 = EvObjectProc.getRotatePoint(rot_point2, centerPos, rect_info.rotateAngle);
								PointF rot_r_point3 = EvObjectProc.getRotatePoint(rot_point3, centerPos, rect_info.rotateAngle);
								PointF rot_r_pointA = EvObjectProc.getRotatePoint(rotApoint, centerPos, rect_info.rotateAngle);
								
								int max_x = (int)Math.max(Math.max(rot_r_point0.x, rot_r_point1.x), Math.max(rot_r_point2.x, rot_r_point3.x));
								int min_x = (int)Math.min(Math.min(rot_r_point0.x, rot_r_point1.x), Math.min(rot_r_point2.x, rot_r_point3.x));
								int max_y = (int)Math.max(Math.max(rot_r_point0.y, rot_r_point1.y), Math.max(rot_r_point2.y, rot_r_point3.y));
								int min_y = (int)Math.min(Math.min(rot_r_point0.y, rot_r_point1.y), Math.min(rot_r_point2.y, rot_r_point3.y));
								
								if ( rect_info.bRotationEnabled != 0 )
								{
									if ( rot_r_pointA.x > max_x ) max_x = (int)rot_r_pointA.x;
									if ( rot_r_pointA.y > max_y ) max_y = (int)rot_r_pointA.y;
									if ( rot_r_pointA.x < min_x ) min_x = (int)rot_r_pointA.x;
									if ( rot_r_pointA.y < min_y ) min_y = (int)rot_r_pointA.y;
								}
								
								obj_rect.set( min_x, min_y, max_x , max_y );
							}
							else
							{
								if ( rect_info.bRotationEnabled != 0 )
									obj_rect.set(rect_info.startRangePoint.x, rect_info.startRangePoint.y - 55, 
											rect_info.endRangePoint.x, rect_info.endRangePoint.y );
								else
									obj_rect.set(rect_info.startRangePoint.x, rect_info.startRangePoint.y, 
											rect_info.endRangePoint.x, rect_info.endRangePoint.y);
							}
							
							if ( rect_info.bRotationEnabled != 0 )
								mPopupType = POPUPMENU_TYPE_ROTATE;
						}
						else if ( oi.mBaseType == 31 )
						{
							obj_rect.set(mObjectProc.getMultiSelectRect());
						}
						else if ( mObjectProc.getObjectType() == 0 )
						{	
							int width = mParentView.getWidth();
							int height = mParentView.getHeight();
							obj_rect.set(width / 2, height / 2, width / 2, height / 2);

						}
						else
						{
							obj_rect.set(oi.startRangePoint.x, oi.startRangePoint.y, 
									oi.endRangePoint.x, oi.endRangePoint.y);
						}
						if ( setRect(obj_rect.left, obj_rect.top, obj_rect.right, obj_rect.bottom ) )
							ret = true;
					}
					else if ( mDocType == 3 && caret_mode == 0 && mParentView != null )
					{
						int width = mParentView.getWidth();
						int height = mParentView.getHeight();
						setRect(width / 2, height / 2, width / 2, height / 2);
						ret = true;
					}
				}
				else
				{
					EvObjectProc.OBJECT_INFO oi = mObjectProc.getObjectInfo();
					
					if ( setRect( oi.startRangePoint.x, oi.startRangePoint.y, oi.endRangePoint.x, oi.endRangePoint.y ) )
						ret = true;
				}
			}
		}
		else
		{
			// The cast local shadows the field, so the lines below reach the field through this.
			SheetEditorActivity mActivity = ((SheetEditorActivity)this.mActivity);
			EvObjectProc.OBJECT_INFO oi = mObjectProc.getObjectInfo();
			
			if ( this.mActivity.getDocType() == 2 && (oi.mObjectType == 11 || oi.mObjectType == 12) )
			{
				int nX = ((EvSheetGestureProc)this.mActivity.getScreenView().mGestureProc).getXforPopup();
				int nY = ((EvSheetGestureProc)this.mActivity.getScreenView().mGestureProc).getYforPopup();
				if ( setRect( nX, nY, nX, nY ) )
				{
					ret = true;
				}
			}
			else if ( setRect( oi.startRangePoint.x, oi.startRangePoint.y, oi.endRangePoint.x, oi.endRangePoint.y ) )
			{
				ret = true;
			}
		}
		
		return ret;
	}
}
