/*
 * Turns touch, fling, tilt and key input on a document view into calls on the shared EvInterface
 * engine and into numbered messages to an EvGestureCallback. Tap, drag, double-tap, long-press and
 * scroll-bar geometry are left to subclasses through abstract methods. The constructor makes an
 * EvAdvanceGestureDetector the view's touch listener, builds the page-info and transform-info
 * overlays, and creates an EvObjectProc and a popup menu. Gesturefinalize undoes all of this and
 * must be the last call, because it nulls the fields the other methods read. Page or zoom feedback
 * runs on a 50 ms Timer whose PageInfoTask fades the scroll bar and then hides the overlay, with
 * view changes posted through each overlay's Handler.
 */
package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.porting.EvAdvanceMotionDetector;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.common.PointerDrawView;
import com.privenex.polarisoffice5.common.PopupMenuWindow;
import com.privenex.polarisoffice5.common.QuickScrollView;
import com.privenex.polarisoffice5.common.SpellCheckPopupWindow;
import com.privenex.polarisoffice5.common.TouchTableMenuWindow;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the gesture-detector and motion-detector listener callbacks and takes its constant
 * names from the engine interfaces, so code below uses them unqualified.
 */
public abstract class EvBaseGestureProc implements EvAdvanceGestureDetector.OnEvGestureListener, EvAdvanceMotionDetector.OnEvMotionListener, E,
												   E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_POINT_TYPE, E.EV_ZOOM_TYPE, E.EV_KEY_TYPE, E.EV_SCROLL_COMMAND_TYPE,
												   E.EV_SCROLL_FACTOR_TYPE, E.EV_HID_ACTION, EvBaseE.EV_TABLE_DRAW, E.EV_CHAR_INPUT, E.EV_VKEYS, E.EDVA_PAGE_INFO_TYPE,
												   E.EV_GUI_EVENT, EvGestureCallback.msg
{
	//Action Mode
	public static final int NORMAL_MODE = 0;
	public static final int WORD_MEMO_MODE = 2;
	public static final int WORD_TTS_MODE = 3;
	public static final int FREE_SHAPE_DRAWING_MODE = 4;
	public static final int FREEDRAW_MARK_MODE = 5;
	public static final int FREEDRAW_MARK_OPTION_MODE = 6;
	public static final int FREEDRAW_PANNING_MODE = 7;
	public static final int FREEDRAW_ERASER_MODE = 8;
	public static final int TABLE_DRAW_MODE = 9;
	public static final int RULERBAR_MODE = 10;
	public static final int LASSO_MODE = 11;
	public static final int INFRAPENDRAW_PEN_MODE = 12;
	public static final int INFRAPENDRAW_LASSO_MODE = 13;
	public static final int INFRAPENDRAW_ERASE_MODE = 14;
	public static final int INSERT_FREEFORM_SHAPES_MODE = 15;
	public static final int POINTER_DRAW_MODE = 16;
	public static final int PANNING_MODE = 17;
	/**
	 * FIND_MODE is the one mode onTouchDown checks: while it is active, a touch hides the soft
	 * keyboard.
	 */
	public static final int FIND_MODE = 1;
	
	//Touch status
	protected static final int STATE_NONE = 0;
	protected static final int STATE_DOWN = 1;
	protected static final int STATE_DOWN_MOVE = 2;
	/**
	 * Of these touch states, only STATE_DOWN_WAITMOVE is tested in this class, by onMotionTilt;
	 * mTouchStatus also receives GESTURE_FLING from onFling.
	 */
	protected static final int STATE_DOWN_WAITMOVE = 3;
	protected static final int STATE_DOUBLE_TAP = 5;
	protected static final int STATE_LONG_PRESS = 6;
	protected static final int STATE_DOWN_UP = 10;
	protected static final int STATE_DOWN_UP_DOWN = 11;
	protected static final int STATE_DOWN_UP_DOWN_MOVE = 12;
	protected static final int STATE_DOWN_UP_DOWN_UP = 20;
	
	//Activity
	protected EvBaseViewerActivity mActivity = null;
	
	//Listener
	protected EvGestureCallback mCallbackListener = null;
	
	//View
	protected View mView = null;
	
	//Type of the PageInfo
	protected int mPageInfoType = 0; 
	
	//Gesture Detector
	protected EvAdvanceGestureDetector mAdvGestureDetector = null;
	
	//Motion Detector
	protected EvAdvanceMotionDetector mAdvMotionDetector = null;
	
	//Page Scroll View
	protected Timer      mPageInfoTimer = null;
	/**
	 * Created in the constructor from the activity's R.id.pageinfo container; mHandler is reached
	 * through it by setPageInfoType and onDraw.
	 */
	protected PageInfoLayout mPageInfo = null;
	
	//Scroll Bar
	protected final int	   mInitialScrollBarAlpha = 230;
	/**
	 * Fade level for the scroll bar: each new PageInfoTask resets it to mInitialScrollBarAlpha
	 * (230), and the running task lowers it to 0.
	 */
	protected int	   mScrollBarAlpha = mInitialScrollBarAlpha;
	/**
	 * Set by setPageInfoTimer and cleared by PageInfoTask once 1500 ms have passed; onDraw paints
	 * the bars only while this is true.
	 */
	protected boolean mbScrollbar = false;
	/**
	 * Sizes in view pixels used by getScrollBarRect: bar thickness 10, minimum bar length 30,
	 * inset 4 from the view edges.
	 */
	protected final float  mScrollBarThickness = 10.0f;
	protected final float  mScrollBarMinSize = 30.0f;
	protected final float  mScrollBarMargin = 4.0f;
	
	//Transform Info
	protected TransformInfoLayout mTransformInfo = null;
	
	//ZoomSet
	protected ZoomSetLayout mZoomSet = null;
	
	//Object Editing
	protected EvObjectProc mEvObjectProc = null;
	
	//Popup Menu
	public PopupMenuWindow mPopupMenu = null;
	public SpellCheckPopupWindow mSpellPopupMenu = null;

    // Touch Table Menu
    public TouchTableMenuWindow mTouchTableMenuWindow = null;

	//Scale
	protected PointF mScaleTouchPreCenter = new PointF(0.f, 0.f);
	/**
	 * Pinch bookkeeping. onMotionTilt copies mScaleTouchPreSpace into mScaleTouchBeginSpace and
	 * stores its new scale in mScaleTouchBeginScale, so a pinch that follows starts from the
	 * tilted zoom; mScaleTouchPreCenter is the anchor passed to ISetZoom.
	 */
	protected float mScaleTouchPreSpace = 1.0f;
	protected float mScaleTouchBeginSpace = 1.0f;
	protected int mScaleTouchBeginScale = 0;

	//TILT
	protected int mGyroTiltCurrentValue = 0;
	/**
	 * A tilt is acted on only when its magnitude exceeds this value and at least 15 ms have passed
	 * since mGyroPreviousTime.
	 */
	protected final int GYRO_TILT_THRESHOLD = 5;
	protected long mGyroPreviousTime = 0;
	
	//Gesture ID
	protected final int GESTURE_NONE = 0;
	/**
	 * Gesture ids share the int range of the STATE_ constants; onFling stores GESTURE_FLING (4) in
	 * mTouchStatus, a value that no STATE_ constant uses.
	 */
	protected final int GESTURE_DOWN = 1;
	protected final int GESTURE_DRAG = 2;
	protected final int GESTURE_PINCH_ZOOM = 3;
	protected final int GESTURE_FLING = 4;
	protected final int GESTURE_LATE_DRAG = 5;
	protected final int GESTURE_DOUBLE_TAP = 6;
	protected final int GESTURE_LONG_PRESS = 7;
	protected final int GESTURE_CHANGE_SCALE_DOWN = 8;
	protected final int GESTURE_MULTI_TOUCH_MOVE = 9;
	protected final int GESTURE_PEN_PANNING = 10;
	protected final int GESTURE_PEN_SCALE = 11;
	protected final int GESTURE_CHANGE_SCALE = 12;
	protected final int GESTURE_CHANGE_SCALE_END = 13;
	
	//current Touch status
	protected int mTouchStatus = STATE_NONE;
	
	//current Action Mode
	protected int mActionMode = NORMAL_MODE;
	
	//Flick
	protected boolean mbFlickEnable = true;
	
	//Touch Scale
	protected boolean mbScaleTouchEnable = true;
	
	/**
	 * Public flag that no method in this class reads or writes.
	 */
	public boolean mIsMultiSelectionMode = false;
	
	public boolean mIsCroppingMode = false;	//is the mode of gesture processing to crop
	
	//Pointer View
	protected PointerDrawView mPointerView = null;
	
	/**
	 * Taken once when the object is built; Gesturefinalize sets it to null, so engine calls
	 * through it work only before that.
	 */
	protected EvInterface mEvInterface = EvInterface.getInterface();
	
	/**
	 * Builds the overlays and detectors against the given activity and view. mActivity and
	 * mPopupMenu are set only when the activity is an EvBaseViewerActivity; otherwise both stay
	 * null.
	 */
	EvBaseGestureProc(Activity activity, View view, EvGestureCallback gestureCallbackListener)
	{
		this.mCallbackListener = gestureCallbackListener;
		this.mView = view;
		this.mPageInfo = new PageInfoLayout(activity);
		this.mTransformInfo = new TransformInfoLayout(activity);
		this.mAdvGestureDetector = new EvAdvanceGestureDetector(activity, view, this);
		
		// From here on, every touch on the view goes to the detector, which calls back into the
		// listener methods of this object.
		view.setOnTouchListener(this.mAdvGestureDetector);
		
		// The motion detector is created only for this vendor string; otherwise mAdvMotionDetector
		// stays null and Gesturefinalize skips it.
		if (CMModelDefine.S.CURRNT_VENDOR().equals("FT03"))
		{
			this.mAdvMotionDetector = new EvAdvanceMotionDetector(activity, this);
		}
		
		// EvObjectProc gets the same view and callback plus this processor, and it is passed on to
		// the popup menu below.
		this.mEvObjectProc = new EvObjectProc(view, gestureCallbackListener, this);
		
		if(activity instanceof EvBaseViewerActivity){
			mActivity = (EvBaseViewerActivity)activity;
		}
		if(mActivity != null)
		{
			this.mPopupMenu = new PopupMenuWindow(mActivity, view, this.mEvObjectProc);
			mEvObjectProc.setDocType(mActivity.getDocType());
			// A broadcast slave gets the touch listener detached at once, so touches on its view
			// reach no gesture code.
			if (mActivity.isBroadcastSlave())
			{
				setEnableGesture(false);
			}
		}
	}
	
	protected View getView()
	{
		return mView;
	}
	
	public EvObjectProc getObjectProc()
	{
		return this.mEvObjectProc;
	}
	
	/**
	 * Tears everything down in reverse. Input listeners go first, then the detectors, the overlay
	 * layouts, the object processor and the popup, and last every reference is nulled.
	 */
	public void Gesturefinalize()
	{
		// Detaching the touch and key listeners first means no input event reaches parts that are
		// already finalized.
		this.mView.setOnTouchListener(null);
		this.mView.setOnKeyListener(null);

		if ( this.mAdvMotionDetector != null )
			this.mAdvMotionDetector.Motionfinalize();
		
		if ( this.mAdvGestureDetector != null )
			this.mAdvGestureDetector.AdvanceGesturefinalize();

		if ( this.mPageInfo != null )
			this.mPageInfo.PageInfofinalize();

		if ( this.mTransformInfo != null )
			this.mTransformInfo.TransformInfofinalize();

		if ( this.mZoomSet != null )
			this.mZoomSet.ZoomSetfinalize();
		
		if ( this.mEvObjectProc != null )
		{
			this.mEvObjectProc.EvObjectProcfinalize();
			this.mEvObjectProc = null;
		}
		
		if ( this.mPopupMenu != null )
		{
			this.mPopupMenu.finalizePopupMenuWindow();
			this.mPopupMenu = null;
		}

		// After this block every field is null; any later call to a method that reads these fields
		// will hit a null.
		this.mAdvMotionDetector = null;
		this.mAdvGestureDetector = null;
		this.mEvInterface = null;
		this.mCallbackListener = null;
		this.mView = null;
		this.mPageInfo = null;
		this.mTransformInfo = null;
		this.mZoomSet = null;
		this.mActivity = null;
	}
	
	/**
	 * Stores the info type (0 none, 1 page number, 2 zoom ratio) and queues the matching show or
	 * hide on the page-info handler. Posting a message, rather than changing the view directly,
	 * lets PageInfoTask call this from its Timer thread.
	 */
	protected void setPageInfoType(int infoType)
    {
    	this.mPageInfoType = infoType;
    	 
    	// A NullPointerException here, for example after Gesturefinalize has cleared mPageInfo, is
    	// caught and ignored.
    	try
		{
			// Removing both pending requests before sending one means only the newest visibility
			// request is handled.
			this.mPageInfo.mHandler.removeMessages(PageInfoLayout.PAGEINFO_VISIBLE);
            this.mPageInfo.mHandler.removeMessages(PageInfoLayout.PAGEINFO_INVISIBLE);
            if(this.mPageInfoType != 0)
            {
            	this.mPageInfo.mHandler.sendEmptyMessage(PageInfoLayout.PAGEINFO_VISIBLE);
            }
			else
			{
				this.mPageInfo.mHandler.sendEmptyMessage(PageInfoLayout.PAGEINFO_INVISIBLE);
			}
		}
		catch(NullPointerException e){}
    }
	
	protected void drawScrollBar(Canvas canvas, RectF hor, RectF ver)
	{
		// Makes a new dark-gray Paint on every call. A rectangle that getScrollBarRect set to
		// (-1,-1,-1,-1) has zero width and height.
		Paint paint = new Paint();
		paint.setColor(Color.DKGRAY);
		canvas.drawRoundRect(hor, 5.0f, 5.0f, paint);
		canvas.drawRoundRect(ver, 5.0f, 5.0f, paint);
	}
	
	// Fills h and v with the scroll bar rectangles, or (-1,-1,-1,-1) when no bar is needed
	protected final void getScrollBarRect(RectF h, RectF v, float x, float y, float docWidth, float docHeight)
	{
		// Worked example: a 1000x500 view showing a 4000-wide document scrolled to x=1000 gives a
		// horizontal outline from 4 to 986 (width 982) and a bar from 249.5 to 495 at y 486 to
		// 496.
		RectF screenRect = new RectF(0, 0, getView().getWidth(), getView().getHeight());
		EV.CONFIG_INFO info = EvInterface.getInterface().IGetConfig();
		
		// The horizontal bar exists only when the document is wider than the view and nReflowState
		// is 0; otherwise h becomes the (-1,-1,-1,-1) marker.
		if(docWidth > screenRect.width() && info.nReflowState == 0)
		{
			RectF scrollBarHOutline = new RectF(mScrollBarMargin, mScrollBarMargin,
					screenRect.right - mScrollBarMargin - mScrollBarThickness, screenRect.bottom - mScrollBarMargin);
			// The start is the outline left plus the outline width scaled by x/docWidth, and the
			// length is the outline width scaled by viewWidth/docWidth: 982*1000/4000 = 245.5.
			float horizentalSx = scrollBarHOutline.left + scrollBarHOutline.width() * x / docWidth;
			float horizentalSy = scrollBarHOutline.bottom - mScrollBarThickness;
			float horizentalWidth = scrollBarHOutline.width() * screenRect.width() / docWidth;
			// A very long document would make the bar shorter than 30 px, so its length is raised
			// to mScrollBarMinSize.
			if(horizentalWidth < mScrollBarMinSize)
				horizentalWidth = mScrollBarMinSize;
			// If a minimum-length bar starting here would cross the view's right edge, the start
			// is pulled back to 30 px before the outline's right end.
			if(mScrollBarMinSize + horizentalSx > screenRect.right)
				horizentalSx = scrollBarHOutline.right - mScrollBarMinSize;
			h.set(horizentalSx, horizentalSy, horizentalSx + horizentalWidth, mScrollBarThickness + horizentalSy);
		}
		else
		{
			h.set(-1, -1, -1, -1);
		}
		
		// The vertical bar needs only docHeight to exceed the view height; reflow state is not
		// checked here.
		if(docHeight > screenRect.height())
		{
			RectF scrollBarVOutline = new RectF(mScrollBarMargin, mScrollBarMargin,
					screenRect.right - mScrollBarMargin, screenRect.bottom - mScrollBarMargin - mScrollBarThickness);
			float verticalSx = scrollBarVOutline.right - mScrollBarThickness;
			// Example: in a 500-high view the outline spans 4 to 486 (height 482). A document 2000
			// high scrolled to y=500 gives a start of 4+482*500/2000 = 124.5 and a length of
			// 120.5.
			float verticalSy = scrollBarVOutline.top + scrollBarVOutline.height() * y / docHeight;
			float verticalHeight = scrollBarVOutline.height() * screenRect.height() / docHeight;
			if(verticalHeight < mScrollBarMinSize)
				verticalHeight = mScrollBarMinSize;
			// When the start plus 30 px passes the outline bottom (486), the start moves to 456 so
			// the bar stays inside the outline.
			if(mScrollBarMinSize + verticalSy > scrollBarVOutline.bottom)
				verticalSy = scrollBarVOutline.bottom - mScrollBarMinSize;
			v.set(verticalSx, verticalSy, mScrollBarThickness + verticalSx, verticalSy + verticalHeight);
		}
		else
		{
			v.set(-1, -1, -1, -1);
		}
	}
	
	/**
	 * On each draw, queues a refresh of the page-info text and, while mbScrollbar is set, paints
	 * the scroll bars. The bars are skipped when the activity's quick-scroll view is on screen.
	 */
	public void onDraw(Canvas canvas, EvBaseView evBaseView)
	{
		// Removing any pending SETTEXT message before sending a new one keeps at most one text
		// refresh queued, however often the view redraws.
		this.mPageInfo.mHandler.removeMessages(PageInfoLayout.PAGEINFO_SETTEXT);
		this.mPageInfo.mHandler.sendEmptyMessage(PageInfoLayout.PAGEINFO_SETTEXT);
		
		boolean bQuickShown = false;
		if(mActivity.getQuickScroll() != null)
			bQuickShown = mActivity.getQuickScroll().isShown();
		
		if(mbScrollbar && !bQuickShown)
		{
			RectF hor = new RectF();
			RectF ver = new RectF();
			// The two-argument abstract overload fills both rectangles; subclasses supply the
			// position and document size.
			getScrollBarRect(hor, ver);
			drawScrollBar(canvas, hor, ver);
		}
	}
	
	//TouchDown
	@Override
    public boolean onTouchDown(MotionEvent e)
    {
		// Before touch handling starts, the soft keyboard is hidden if find mode is active.
		if(mActivity != null)
		{
			if(getActionMode() == FIND_MODE)
			{
				ImmManager.hideDisposableIme(mActivity);
			}
		}
		
		// Every touch-down sends callback message 3 and returns true.
		this.mCallbackListener.ActivityMsgProc(3, 0, 0, 0, 0, null);
	
		return true;
    }
	
    //Fling
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
    	// Turns the fling velocity into an engine flick. The direction is negated and the speed
    	// divided by 22.
    	this.mTouchStatus = GESTURE_FLING;
    	
    	// Example: velocityX 2200 px/s becomes x = -100, and velocityY -440 becomes y = 20; the
    	// int cast truncates toward zero.
    	int x = (int) ((velocityX * -1.0f) / 22);
    	int y = (int) ((velocityY * -1.0f) / 22);
    	
    	// setActionMode turns flick off only in INSERT_FREEFORM_SHAPES_MODE; in that mode the
    	// fling is recorded in mTouchStatus but not sent to the engine.
    	if(this.mbFlickEnable)
    		this.mEvInterface.IFlick(x, y);
    	
    	return true;
    }
    
    //Cancel
    public void cancelGesture()
    {
    	// Safe to call after Gesturefinalize, because a null detector is skipped.
    	if(mAdvGestureDetector!=null)
    		mAdvGestureDetector.cancel();
    }
    
    //BackKey
    public boolean onBackPressed()
    {
    	// Default: the back key is not consumed; subclasses override this to handle it.
    	return false;
    }
    
    //TwoTapping
	public void onMotionTwoTapping()
	{
		
	}
	
	/**
	 * Gyro panning and two-finger tapping have no effect here unless a subclass overrides them.
	 */
	public void onMotionPanningGyro(int dx, int dy)
	{
		
	}
	
	/**
	 * Zooms in steps while a touch is held in STATE_DOWN_WAITMOVE and the device is tilted.
	 */
	public void onMotionTilt(int tilt)
	{
		if(this.mTouchStatus == STATE_DOWN_WAITMOVE)
		{
			long gyroCurrentTime = System.currentTimeMillis();
			// The event must come at least 15 ms after the previous zoom step and have a magnitude
			// above GYRO_TILT_THRESHOLD (5); smaller or faster tilts are dropped.
			if(gyroCurrentTime - this.mGyroPreviousTime >= 15 && Math.abs(tilt) > GYRO_TILT_THRESHOLD)
			{
				EV.CONFIG_INFO info = getConfigInfo();
				// Example: tilt 10 gives newTilt 14 (14.25 truncated). With a zoom ratio of 10000
				// the new scale is 10014, clamped by minMax to the engine's nMinZoom..nMaxZoom.
				int newTilt = (int) (tilt * 1.425f);
				int nScale = info.nZoomRatio + newTilt;
				nScale = minMax(nScale, getConfigInfo().nMinZoom, getConfigInfo().nMaxZoom);

				CMLog.d("EvBaseGestureProc", "tilt = " + newTilt + " nScale = " + nScale);
				// ISetZoom is skipped when clamping leaves the ratio unchanged, for example at the
				// zoom limit.
				if(getConfigInfo().nZoomRatio != nScale)
				{
					this.mEvInterface.ISetZoom(0,nScale, 0,0,0,0,1,0,1,(int)mScaleTouchPreCenter.x,(int)mScaleTouchPreCenter.y);
				}
				
				// The timestamp and the pinch baseline are updated even when no zoom call was
				// made, so the next step waits another 15 ms.
				this.mGyroPreviousTime = System.currentTimeMillis();
					
				this.mScaleTouchBeginSpace = this.mScaleTouchPreSpace;
				this.mScaleTouchBeginScale = nScale;
			}
		}
	}
	
	/**
	 * Reads the detector's last recorded pointer position; the detector must not yet be finalized.
	 */
	public PointF getLastMotionPoint()
	{
		PointF pointF = new PointF();
		pointF.x = this.mAdvGestureDetector.getLastMotionX();;
		pointF.y = this.mAdvGestureDetector.getLastMotionY();;
		return pointF;
	}
	
	public EV.CONFIG_INFO getConfigInfo()
	{
		return mEvInterface.EV().getConfigInfo();
	}
    
	/**
	 * Tells the callback and the engine about a new surface size. Landscape is normally taken from
	 * the resource configuration; in mode 3 (WORD_TTS_MODE) it comes from the new dimensions
	 * instead.
	 */
	public void OnSurfaceChanged(int oldWidth, int oldHeight, int newWidth, int newHeight)
	{	
		int bLandScape = (this.mView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? 1 : 0 ;
		// A height of 0 or 1 skips the screen change and the popup refresh, but message 5 is still
		// sent below.
		if(newHeight > 1)
		{
			// Example in mode 3: a landscape configuration with an 800x1280 surface sets the flag
			// to 0, and a portrait configuration with 1280x800 sets it to 1.
			if(this.getActionMode() == 3)
			{
				if(bLandScape == 1 && newWidth < newHeight)
				{
					bLandScape = 0;
				}
				if(bLandScape == 0 && newWidth > newHeight)
				{
					bLandScape = 1;
				}
			}

			// Message 12 goes out before the engine resizes, and a showing popup menu is refreshed
			// afterwards so it matches the new layout.
			this.mCallbackListener.ActivityMsgProc(12, oldWidth, oldHeight, newWidth, newHeight, null);
			this.mEvInterface.IChangeScreen(bLandScape, newWidth, newHeight);
			
			// popup menu 창이 보일때 orientation 변경 시
			
			if(this.mPopupMenu.isShowing())
			{
				this.mPopupMenu.refresh();
			}
		}

		this.mCallbackListener.ActivityMsgProc(5, oldWidth, oldHeight, newWidth, newHeight, null);
	}
	
	/**
	 * Each of these three events is forwarded to the callback as a fixed message id: 8 here, 10
	 * for a template and 44 when loading completes.
	 */
	public void OnNewDocument()
	{
		this.mCallbackListener.ActivityMsgProc(8, 0, 0, 0, 0, null);
	}

	public void OnTemplateDocument()
	{
		this.mCallbackListener.ActivityMsgProc(10, 0, 0, 0, 0, null);
	}	
	
	public void OnLoadComplete()
	{
		this.mCallbackListener.ActivityMsgProc(44, 0, 0, 0, 0, null);
	}
	
	/**
	 * Empty drawing and object-point hooks; subclasses override them.
	 */
	void DrawCaret(Canvas canvas,EvBaseView evBaseView)
	{
		
	}
	
	void DrawCaretOnNative(Canvas canvas,EvBaseView evBaseView)
	{
		
	}
	
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY editObjPoint)
	{
		
	}
	
	/**
	 * Defaults for object-control queries: 0 or null, and a new (0,0) Point from GetObjCtrlSize.
	 * GetObjectInfo alone forwards to mEvObjectProc.
	 */
	public int GetObjCtrlType() { return 0; }	
	public int GetObjCtrlEditInfo() { return 0; }
	public EvObjectProc.OBJECT_RECT_INFO GetRectInfo() { return null; }	
	public EvObjectProc.OBJECT_MULTI_INFO GetMultiInfo() { return null; }
	public EvObjectProc.OBJECT_INFO GetObjectInfo() { return mEvObjectProc.getObjectInfo(); }
	
	public Point GetObjCtrlSize()
	{
		Point size = new Point(0,0);		
		return size;		
	}
	
	public int GetObjCtrlSelIndex() { return 0; }
	public void OnSheetAutoFilterIndexCellRect(int[] a_aRect) {}
	public void OnSheetFormulaRangeRect(int a_nCount, int[] a_aRangeRect, int[] a_aCurRect){}
	public void setFormulaErrInfoRect(int nType ,int[] a_aRangeRect) {}
	
	//IME	
	public void onTextChanged(boolean bComposing, CharSequence text, int start, int before, int after)
	{}
	
	/**
	 * Handles key-down only; key-up events fall through and return false. A handled key returns
	 * true.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bRet = false;

		if(event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// Ctrl+Up gives the main action bar focus. The key then also passes through the switch
			// below, which has no DPAD_UP case.
			if(event.isCtrlPressed())
			{
				switch(keyCode)
				{
					case KeyEvent.KEYCODE_DPAD_UP:
						mActivity.getMainActionBar().setActionBarFocus(true);
						bRet = true;
						break;
				}	
				
			}

			switch(keyCode)
			{
				case KeyEvent.KEYCODE_PAGE_UP:
					// Page Up and Page Down scroll the engine by one screen; the first argument
					// selects the direction (0 up, 1 down).
					mEvInterface.IScroll(0, -2, 0, 0, 0);
					bRet = true;
					break;
				case KeyEvent.KEYCODE_PAGE_DOWN:
					mEvInterface.IScroll(1, -2, 0, 0, 0);
					bRet = true;
					break;
				// active ActionBar(Tab)
				case KeyEvent.KEYCODE_ALT_LEFT:
				// Either Alt key moves focus to the main action bar.
				case KeyEvent.KEYCODE_ALT_RIGHT:
					mActivity.getMainActionBar().setActionBarFocus(true);
					bRet = true;
					break;
			}		
		}

		return bRet;
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}
	
	public void updateCaretPos(boolean bSoftCommit, boolean bHardCommit)
	{
		
	}
	/**
	 * IME defaults: no composing or batch editing, and onShowIme reports true.
	 */
	public boolean finishComposingText()	{ return false;	}
	public boolean onShowIme(boolean bShow) { return true;	}
	public void setPrevText(CharSequence text) { }
	public void onUpdateSelection(int nPos) { }
	public boolean beginBatchEdit(){ return false; }
	public boolean endBatchEdit() {	return false; }
	
	/**
	 * Distance between the first two pointers; the event must hold at least two. Example: (0,0)
	 * and (3,4) give 5.
	 */
	protected float spacing(MotionEvent event)
    {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
	    return FloatMath.sqrt(x * x + y * y);
    }

	/**
	 * Midpoint of the first two pointers, for example (1.5, 2) for (0,0) and (3,4).
	 */
	protected PointF midPoint(MotionEvent event)
	{
		PointF point = new PointF(0, 0);
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
		return point;
	}
    
    /**
     * Clamps value into min..max. Example with min 2500 and max 40000: 1000 gives 2500, 50000
     * gives 40000, 8000 stays 8000. A value below min returns min without any check against max.
     */
    protected int minMax(int value, int min, int max)
	{
		int ret = min;
		if( value >= min )
		{
			if(value > max)
			{
				ret = max;
			}
			else
			{
				ret = value;
			}
		}
		
		return ret;
	}
    
    /**
     * Stops the fade timer, if any. A cancelled java.util.Timer cannot be scheduled again, so the
     * field is cleared and a later start makes a new Timer.
     */
    public void killPageInfoTimer()
    {
    	if(this.mPageInfoTimer != null)
    	{
    		this.mPageInfoTimer.cancel();
    		this.mPageInfoTimer = null;
    	}
    }
    
    /**
     * Scheduled every 50 ms on the Timer's own thread, it times the scroll-bar fade and the hiding
     * of page info from the moment the task was created.
     */
    class PageInfoTask extends TimerTask
    {
    	/**
    	 * Timeline: nothing until 650 ms, a fade over 200 ms, and everything hidden at 1500 ms.
    	 * mMinusRatio 1.15 per ms takes 230 to 0 over the 200 ms fade.
    	 */
    	protected final long  mInfoInterval =1500;
    	protected final long  mScrollBarInterval =650;
    	protected final long  mAnimInterval = 200;
    	protected final float mMinusRatio = 1.15f;
    	
    	long mStartTime;
    	
    	PageInfoTask(long startTime)
    	{
    		this.mStartTime = startTime;
    		
    		// Building a task restores full scroll-bar opacity, so restarting the timer makes the
    		// bar solid again.
    		mScrollBarAlpha = mInitialScrollBarAlpha;
    	}
    	
    	@Override
    	public void run()
    	{
    		long diffTime = System.currentTimeMillis() - this.mStartTime;
    		
    		if(diffTime >= mScrollBarInterval)
    		{    			
    			// At 1500 ms the timer cancels itself, the bars stop drawing and page info is
    			// hidden through setPageInfoType(0), which posts to the main-thread handler.
    			if( diffTime >= mInfoInterval)
    			{
        			mScrollBarAlpha = 0;
        			
        			if(mPageInfoTimer != null) 
        			{
        				mPageInfoTimer.cancel();
        				mPageInfoTimer = null;
        			}

        			mbScrollbar = false;
					setPageInfoType(0);
        		}
    			else if(diffTime > mScrollBarInterval && diffTime < mScrollBarInterval+mAnimInterval)
        		{
        			// Example: at 750 ms alpha is 230 - 100*1.15 = 115. Message 2 then asks the
        			// callback to act on the new alpha.
        			mScrollBarAlpha = (int)(mInitialScrollBarAlpha -((diffTime - mScrollBarInterval)*mMinusRatio));
        			try
        			{
        				mCallbackListener.ActivityMsgProc(2, 0, 0, 0, 0, null);
        			}
            		catch(NullPointerException e)
            		{
            			// If the callback has been cleared, the NullPointerException stops the
            			// timer instead of letting it run on.
            			if(mPageInfoTimer != null ) 
            			{
            				mPageInfoTimer.cancel();
            				mPageInfoTimer = null;
            			}
        			}
        		}
        		else
        		{
        			// Reached at exactly 650 ms and from 850 ms up to 1500 ms: alpha is 0, and
        			// message 2 is still sent on each tick.
        			mScrollBarAlpha = 0;
        			try
        			{
        				mCallbackListener.ActivityMsgProc(2, 0, 0, 0, 0, null);
        			}
            		catch(NullPointerException e)
            		{
            			if(mPageInfoTimer != null ) 
            			{
            				mPageInfoTimer.cancel();
            				mPageInfoTimer = null;
            			}
        			}
        		}
    		}
    	}
    }
	
    // 0: nothing, 1: page number, 2: zoom ratio
    protected int getPageInfoType(int nCallBackID)
    {
    	// Maps engine callback ids to an info type: the first group gives 1 (page number), the
    	// second 2 (zoom ratio), and any other id 0.
    	int infoId = 0;
    	switch (nCallBackID) 
		{
    		case 2:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 27:
			case 61:
			case 284:
				infoId = 1;
				break;
			case 14:
			case 16:
			case 17:
			case 18:
			case 19:
				infoId = 2;
				break;
			default:
				break;
    	}
    	return infoId;
    }
    
    /**
     * Switches the action mode and resets pen mode, flick and pinch scaling to their defaults
     * before applying the new mode's settings.
     */
    public void setActionMode(int nMode)
	{
		mActionMode = nMode;
		mAdvGestureDetector.SetPenMode(false);
		mbFlickEnable = true;
		mbScaleTouchEnable = true;
		
		// In free-draw marking the detector treats every move as inside the move region.
		if (mActionMode == FREEDRAW_MARK_MODE)
		{
			mAdvGestureDetector.SetAlwaysInMoveRegion(true);
		}
		else if(mActionMode == INFRAPENDRAW_PEN_MODE || mActionMode == INFRAPENDRAW_LASSO_MODE || mActionMode == INFRAPENDRAW_ERASE_MODE || mActionMode == TABLE_DRAW_MODE)
		{
			// The pen, pen-lasso, pen-erase and table-draw modes put the detector in pen mode.
			mAdvGestureDetector.SetPenMode(true);
		}
		else if(mActionMode == INSERT_FREEFORM_SHAPES_MODE)
		{
			// Inserting freeform shapes turns off flick (checked in onFling) and touch scaling.
			mbFlickEnable = false;
			mbScaleTouchEnable = false;
		}
		else
		{
			// Only this branch resets always-in-move-region. The pen and freeform branches leave
			// it as it was, so leaving free-draw marking straight into one of them keeps it on.
			mAdvGestureDetector.SetAlwaysInMoveRegion(false);
		}
	}
	
	public int getActionMode()
	{
		return mActionMode;
	}
	
	public void setPointerView(PointerDrawView pointerView)
	{
		mPointerView = pointerView;
	}
    
	/**
	 * Attaching or detaching the detector turns all touch gestures on or off; the constructor uses
	 * this for broadcast slaves.
	 */
	public void setEnableGesture(boolean isEnable)
	{
		if(isEnable)
		{
			this.mView.setOnTouchListener(mAdvGestureDetector);
		}
		else
		{
			this.mView.setOnTouchListener(null);
		}
	}
	
	
    
    /**
     * Acts only for callback ids that map to info type 0. It restarts the fade timer and hides
     * page info without setting mbScrollbar; ids with a nonzero type are ignored.
     */
    public void dismissPageInfoTimer(int nCallBackID)
    {
    	int infoId = getPageInfoType(nCallBackID);
    	
    	if(infoId == 0)
		{
			if(mPageInfoTimer != null)
			{
				mPageInfoTimer.cancel();
				mPageInfoTimer = null;	
			}

			setPageInfoType(infoId);
    
			if(mPageInfoTimer == null)
			{
				mPageInfoTimer = new Timer();
		    	mPageInfoTimer.schedule(new PageInfoTask(System.currentTimeMillis()), 0, 50); 
			}
		}
    }
    
    /**
     * For ids with a page or zoom type, shows the scroll bar and the matching info and restarts
     * the 1500 ms countdown from now, so repeated scroll or zoom callbacks keep the overlay up.
     */
    public void setPageInfoTimer(int nCallBackID)
	{
    	int infoId = getPageInfoType(nCallBackID);

		if(infoId != 0)
		{
			if(mPageInfoTimer != null)
			{
				mPageInfoTimer.cancel();
				mPageInfoTimer = null;	
			}
			
			mbScrollbar = true;
			setPageInfoType(infoId);
	
			// The timer was just cancelled and nulled above, so this always makes a fresh Timer
			// and task.
			if(mPageInfoTimer == null)
			{
				mPageInfoTimer = new Timer();
		    	mPageInfoTimer.schedule(new PageInfoTask(System.currentTimeMillis()), 0, 50); 
			}
		}
	}
    
    public void setPageInfoText()
    {
    	if(mPageInfo != null)
    	{
    		mPageInfo.setText();
    	}
    }
    
    /**
     * Default popup anchor is (0,0); subclasses override it.
     */
    public int getXforPopup()
    {
    	return 0;
    }
    
    public int getYforPopup()
    {
    	return 0;
    }
	
    protected abstract void getScrollBarRect(RectF newRectH, RectF newRectV);
    public abstract boolean onSingleTapConfirmed(MotionEvent e);
    public abstract boolean onDoubleTap(MotionEvent e);
    public abstract boolean onDoubleTapConfirmed(MotionEvent e);
    public abstract boolean onTouchDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
    public abstract boolean onTouchUp(MotionEvent e);
    public abstract void onLongPress(MotionEvent e);
    
    
    /**
     * Overlay that shows either the current and total page or the zoom percentage inside the
     * activity's pageinfo container. Its Handler runs view changes on the thread that built it.
     */
    public class PageInfoLayout
    {
    	/**
    	 * Used both as handler message codes and as values compared with the outer mPageInfoType
    	 * (1 page, 2 zoom).
    	 */
    	protected static final int PAGEINFO_INVISIBLE = 0;
        protected static final int PAGEINFO_VISIBLE = 1;
        protected static final int PAGEINFO_SETTEXT = 2;


    	protected Activity        mActivity = null;
    	protected FrameLayout     mPageInfoLayout = null;
    	protected TextView        mPageInfoCurrent = null;
    	protected TextView        mPageInfoTotal = null;
    	
    	protected TextView        mPageInfoZoom = null;
    	
    	protected LinearLayout	  mPageInfoPage = null;
    	
    	public PageInfoLayout(Activity activity)
    	{
    		this.mActivity = activity;

    		this.mPageInfoLayout = (FrameLayout)activity.findViewById(R.id.pageinfo);
    		
    		// The page_zoom_info layout is inflated into the existing container, and the text
    		// views below are looked up inside it.
    		activity.getLayoutInflater().inflate(R.layout.page_zoom_info, this.mPageInfoLayout);

    		this.mPageInfoPage = (LinearLayout)this.mPageInfoLayout.findViewById(R.id.page_info);
    		this.mPageInfoCurrent = (TextView)this.mPageInfoLayout.findViewById(R.id.current_page);
    		this.mPageInfoTotal = (TextView)this.mPageInfoLayout.findViewById(R.id.total_page);

    		this.mPageInfoZoom = (TextView)this.mPageInfoLayout.findViewById(R.id.zoom_percent);
    	}

    	public void PageInfofinalize()
    	{
    		this.mActivity = null;
    		this.mPageInfoLayout.removeAllViews();
    		this.mPageInfoLayout = null;
    	}

    	@SuppressWarnings("deprecation")
		private void setText()
    	{	
    		// Fills the overlay from the engine config. Nothing changes while either page count is
    		// zero or negative.
    		EV.CONFIG_INFO configInfo = mEvInterface.IGetConfig();
    		
    		int nCurPage = configInfo.nCurPage;
    		int nTotalPage = configInfo.nTotalPages;

    		if(nCurPage <= 0 || nTotalPage <= 0)
    			return;

    		// Type 1 shows "current/" and total, for example "3/" and "12"; any other type shows
    		// the zoom ratio divided by 100 with integer division, so 15050 shows "150%".
    		if(mPageInfoType == PAGEINFO_VISIBLE)
    		{
    			// PageNo. Setting
    			String curPage;
    			
    			curPage = Integer.toString(nCurPage);

    			curPage += "/";

    			this.mPageInfoCurrent.setText(curPage);
    			this.mPageInfoTotal.setText(Integer.toString(nTotalPage));
    			this.mPageInfoZoom.setVisibility(View.GONE);
    			this.mPageInfoPage.setVisibility(View.VISIBLE);
    		}
    		else
    		{
    			// Zoom Setting
    			this.mPageInfoZoom.setText(Integer.toString(configInfo.nZoomRatio/100) + "%");
    			this.mPageInfoPage.setVisibility(View.GONE);
    			
    			this.mPageInfoZoom.setVisibility(View.VISIBLE);
    		} 

    		// The zoom-set buttons appear only for type 2, and a visible quick-scroll view is
    		// hidden first so the two do not overlap.
    		if(mPageInfoType == PAGEINFO_SETTEXT)
        	{
        		if(mZoomSet != null)
        		{
        			QuickScrollView qsv = ((EvBaseViewerActivity)this.mActivity).getQuickScroll();
        			if(qsv != null && qsv.isShown())
        			{
        				qsv.hide();
        			}
        			mZoomSet.setVisibility(View.VISIBLE);
        		}
        	}
        	else
        	{
        		if(mZoomSet != null)
        		{
        			mZoomSet.setVisibility(View.GONE);
        		}
        	}
    	}

    	/**
    	 * Refreshes the text before making the overlay visible, so it never shows stale numbers,
    	 * then shows or hides the zoom-set buttons to match.
    	 */
    	private void setVisibility(int visibility)
    	{
    		if(visibility == View.VISIBLE)
    			setText();
			
			if(this.mPageInfoLayout != null)
        	{
        		this.mPageInfoLayout.setVisibility(visibility);
        	}
        	
        	if(mZoomSet != null)
        	{
        		if(visibility == View.VISIBLE)
        		{
            		if(mPageInfoType == PAGEINFO_SETTEXT)
                	{
                		QuickScrollView qsv = ((EvBaseViewerActivity)this.mActivity).getQuickScroll();
            			if(qsv != null && qsv.isShown())
            			{
            				qsv.hide();
            			}
            			mZoomSet.setVisibility(View.VISIBLE);
                	}
                	else
                	{
                		mZoomSet.setVisibility(View.GONE);
                	}
        		}
        		else
        		{
        			mZoomSet.setVisibility(View.GONE);
        		}
        	}
    	}
		
		/**
		 * Each case acts on the outer mPageInfo, not on this instance, so after Gesturefinalize
		 * clears that field the messages do nothing.
		 */
		protected Handler mHandler = new Handler()
   		{
        	public void handleMessage(Message msg)
        	{
        		switch(msg.what)
        		{
        			case PAGEINFO_INVISIBLE:
        			{
        				if(mPageInfo != null)
        				{
        					mPageInfo.setVisibility(View.INVISIBLE);
        				}
        			}
        			break;
        			
        			case PAGEINFO_VISIBLE:
        			{
        				if(mPageInfo != null)
        				{
        					mPageInfo.setVisibility(View.VISIBLE);
        				}
        			}
        			break;
        			
        			case PAGEINFO_SETTEXT:
        			{
        				if( mPageInfo != null)
        				{
        					mPageInfo.setText();
        				}
        			}
        			break;
        			
        			default:
        			break;
        		}
        	}
        };
		
    }
    
    /**
     * Overlay showing position, size, length or angle while an object is moved, resized or
     * rotated. setParam or setPDFParam builds the strings and the type, and setVisibility(VISIBLE)
     * applies them through setText.
     */
    public class TransformInfoLayout implements EV_OBJECT_EDITING_TYPE
	{
     	protected static final int TRANSFORMINFO_INVISIBLE = 0;
        protected static final int TRANSFORMINFO_VISIBLE = 1;
        protected static final int TRANSFORMINFO_SETTEXT = 2;
        
        /**
         * Display layouts: WIDTH and ROTATE show only the first text, HEIGHT only the second,
         * WIDTHHEIGHT both with the middle view; any other value hides all three.
         */
        public static final int TRANSFORMINFO_WIDTH = 1;
        public static final int TRANSFORMINFO_HEIGHT = 2;
        public static final int TRANSFORMINFO_WIDTHHEIGHT = 3;
        public static final int TRANSFORMINFO_ROTATE = 4;

        /**
         * Text built by setParam or setPDFParam and shown by the next setText; a string stays from
         * an earlier call when the current type does not set it.
         */
        private String mString1;
        private String mString2;
        
    	protected Activity        mActivity = null;
    	protected FrameLayout     mTransformInfoLayout = null; 	
    	protected TextView        mTransformInfomText1 = null;
    	protected TextView        mTransformInfomMid    = null;
    	protected TextView        mTransformInfomText2 = null;
		protected int 			mTransformInfoType = TRANSFORMINFO_WIDTHHEIGHT;
         	
    	public TransformInfoLayout(Activity activity)
    	{   		
    		this.mActivity = activity;

    		this.mTransformInfoLayout = (FrameLayout)activity.findViewById(R.id.transform_info);
    		
    		activity.getLayoutInflater().inflate(R.layout.transform_info_layout, this.mTransformInfoLayout);

    		this.mTransformInfomText1 = (TextView)this.mTransformInfoLayout.findViewById(R.id.transform_info_text1);
    		this.mTransformInfomMid = (TextView)this.mTransformInfoLayout.findViewById(R.id.transform_info_mid);
    		this.mTransformInfomText2 = (TextView)this.mTransformInfoLayout.findViewById(R.id.transform_info_text2);
    	}

    	public void TransformInfofinalize()
    	{
    		this.mActivity = null;
    		this.mTransformInfoLayout.removeAllViews();
    		this.mTransformInfoLayout = null;
    	}

    	/**
    	 * Copies mString1 and mString2 into the views according to mTransformInfoType and hides
    	 * the views that layout does not use.
    	 */
    	private void setText()
    	{	
    		switch(mTransformInfoType)
    		{
    		case TRANSFORMINFO_WIDTH:
    			this.mTransformInfomText1.setText(mString1);
    			this.mTransformInfomText1.setVisibility(View.VISIBLE);
    			this.mTransformInfomMid.setVisibility(View.GONE);
    			this.mTransformInfomText2.setVisibility(View.GONE);    		
    			break;
    		case TRANSFORMINFO_HEIGHT:
    			this.mTransformInfomText2.setText(mString2);
    			this.mTransformInfomText1.setVisibility(View.GONE);
    			this.mTransformInfomMid.setVisibility(View.GONE);
    			this.mTransformInfomText2.setVisibility(View.VISIBLE);     		
    			break;
    		case TRANSFORMINFO_WIDTHHEIGHT:
    			this.mTransformInfomText1.setText(mString1);
    			this.mTransformInfomText2.setText(mString2);
    			this.mTransformInfomText1.setVisibility(View.VISIBLE);
    			this.mTransformInfomMid.setVisibility(View.VISIBLE);
    			this.mTransformInfomText2.setVisibility(View.VISIBLE);    		
    			break;
    			
    		case TRANSFORMINFO_ROTATE:
    			this.mTransformInfomText1.setText(mString1);
    			this.mTransformInfomText1.setVisibility(View.VISIBLE);
    			this.mTransformInfomMid.setVisibility(View.GONE);
    			this.mTransformInfomText2.setVisibility(View.GONE);    		
    			break;
    		default:
    			this.mTransformInfomText1.setVisibility(View.GONE);
    			this.mTransformInfomMid.setVisibility(View.GONE);
    			this.mTransformInfomText2.setVisibility(View.GONE);    		
    			break;
    		}
    	}

    	/**
    	 * setText runs only when showing, so a hidden overlay keeps its old text until it is shown
    	 * again.
    	 */
    	private void setVisibility(int visibility)
    	{
    		if(visibility == View.VISIBLE)
    			setText();
			
			if(this.mTransformInfoLayout != null)
        	{
        		this.mTransformInfoLayout.setVisibility(visibility);
        	}
        	
    	}
    	/**
    	 * PDF variant: values come straight from startPointFromPage divided by ten, labelled X/Y
    	 * while moving (eEditing 1) and W/H otherwise.
    	 */
    	public void setPDFParam(EV.EDITOR_OBJECT_POINTARRAY editObjPoint)
    	{		
    		EV.EDITOR_OBJECT_POINTARRAY.EDIT_OBJECT_RANGE ppEditObjRange = editObjPoint.ptObjRange;
    		
    		String temp_s;

    		switch(ppEditObjRange.eEditing)
			{
				case 1: // moving
					mTransformInfoType = TRANSFORMINFO_WIDTHHEIGHT;
					int temp_i = ppEditObjRange.startPointFromPage.x;
					// Example: startPointFromPage.x 125 shows "X : 12.5cm".
					temp_s = Float.toString(temp_i / 10.0f);
					mString1 = "X : " + temp_s + "cm" ;
					temp_s = Float.toString(ppEditObjRange.startPointFromPage.y / 10.0f);
					mString2 = "Y : " + temp_s + "cm" ;
					break;    				
			default :
					mTransformInfoType = TRANSFORMINFO_WIDTHHEIGHT;
					temp_i = ppEditObjRange.startPointFromPage.x;
					temp_s = Float.toString(temp_i / 10.0f);
					mString1 = "W : " + temp_s + "cm" ;
					temp_s = Float.toString(ppEditObjRange.startPointFromPage.y / 10.0f);
					mString2 = "H : " + temp_s + "cm" ;
    			break;
			}

			// eEditing 0 hides the overlay; the strings built by the default branch above are kept
			// but not shown.
			if(ppEditObjRange.eEditing == 0)
				setVisibility(View.GONE);
			else
				setVisibility(View.VISIBLE);
		}    	
    	
    	/**
    	 * Converts view-space editing points back to page units using the ratio of the object's
    	 * on-screen width to its stored width, then shows one decimal place with a "cm" suffix.
    	 */
    	public void setParam(EV.EDITOR_OBJECT_POINTARRAY editObjPoint)
    	{		
    		EV.EDITOR_OBJECT_POINTARRAY.EDIT_OBJECT_RANGE ppEditObjRange = editObjPoint.ptObjRange;
    		Point endPoint = ppEditObjRange.endPoint;
    		Point staPoint = ppEditObjRange.startPoint;
    		
    		int type = ppEditObjRange.nObjectType;
    		int nObjectEditInfo = ppEditObjRange.nObjectEditInfo;
    		Point oSize = ppEditObjRange.sObjectSize;
    		Point fromPagePoint = ppEditObjRange.startPointFromPage;
    		
    		Point editingStart = ppEditObjRange.editingStartPoint;
    		Point editingEnd = ppEditObjRange.editingEndPoint; 
    		int rotate = editObjPoint.ptObjRange.nEditingAngle;  		
    		
    		boolean bShow = true;

			// Example: an object drawn from x 100 to 300 with sObjectSize.x 100 gives unit 2, so
			// every view distance is halved before display.
			float unit = (endPoint.x - staPoint.x) /  (float)oSize.x;
			
    		switch(ppEditObjRange.eEditing)
			{
				case 1: // moving
					mTransformInfoType = TRANSFORMINFO_WIDTHHEIGHT;
					// Example with unit 2, fromPagePoint.x 250, staPoint.x 100 and editingStart.x
					// 140: (500 - 100 + 140)/2 + 0.5 gives 270, shown as "X : 27.0cm".
					int temp_i = (int)((fromPagePoint.x * unit - staPoint.x + editingStart.x)/unit + 0.5);
					String temp_s = Float.toString(temp_i / 10.0f);
					mString1 = "X : " + temp_s + "cm" ;
					temp_s = Float.toString((int)((fromPagePoint.y * unit - staPoint.y + editingStart.y)/unit + 0.5) / 10.0f);
					mString2 = "Y : " + temp_s + "cm" ;
				break;    	
			case 2: // editing
				switch(type)
				{
					// Type 9 shows the straight distance between the editing points; example: dx
					// 300 and dy 400 give 500, and with unit 2 that is 250, shown as "L : 25.0cm".
					case 9 : // line length
					mTransformInfoType = TRANSFORMINFO_WIDTH;

						int y_len = editingEnd.y - editingStart.y;
						int x_len = editingEnd.x - editingStart.x;

						double line_len = Math.pow(Math.pow(x_len,2.0) + Math.pow(y_len,2), 0.5);

						temp_i = (int)(line_len/unit + 0.5);
						temp_s = Float.toString(temp_i / 10.0f);
						mString1 = "L : " + temp_s + "cm";	
					break;
					case 11 : // height only
					mTransformInfoType = TRANSFORMINFO_WIDTH;
						y_len = editingEnd.y - editingStart.y;

						temp_i = (int)( y_len/unit + 0.5);
						// Dragging a handle upward gives a negative length, so the sign is dropped
						// before display.
						if(temp_i < 0)
							temp_i *= -1;
						temp_s = Float.toString(temp_i / 10.0f);
						mString1 =  "H : " + temp_s + "cm" ;	
					break;
					case 12 : // width only
					mTransformInfoType = TRANSFORMINFO_WIDTH;
						x_len = editingEnd.x - editingStart.x;

						temp_i = (int)(x_len/unit + 0.5);
						if(temp_i < 0)
							temp_i *= -1;
						temp_s = Float.toString(temp_i / 10.0f);
						mString1 =  "W : " + temp_s + "cm" ;	
					break;
					default :
						// Type 2 with a marking-rect count other than 1 shows no overlay; bShow
						// makes the check below hide it.
						if(type == 2 && ppEditObjRange.nMarkingRectCount != 1)
						{
							bShow = false;
							break;
						}
					mTransformInfoType = TRANSFORMINFO_WIDTHHEIGHT;
						temp_i = (int)((editingEnd.x - editingStart.x)/unit + 0.5);
						if(temp_i < 0)
							temp_i *= -1;
						temp_s = Float.toString(temp_i / 10.0f);
						mString1 = "W : " + temp_s + "cm" ;
						temp_i = (int)((editingEnd.y - editingStart.y)/unit + 0.5);
						if(temp_i < 0)
							temp_i *= -1;
						temp_s = Float.toString(temp_i / 10.0f);
						mString2 = "H : " + temp_s + "cm" ;	
					break;
				}
				break;
			case 3: // rotating
				mTransformInfoType = TRANSFORMINFO_ROTATE;
				mString1 = Integer.toString(rotate) + '\u00ba';			
			break;    	
			default:
			break;
			}

			// Hidden when not editing (eEditing 0) or when bShow was cleared; every other case
			// shows the strings built above.
			if(ppEditObjRange.eEditing == 0 || !bShow)
				setVisibility(View.GONE);
			else
				setVisibility(View.VISIBLE);
		}    	
    	
		/**
		 * Like the page-info handler, each case acts on the outer mTransformInfo, so messages
		 * after finalization do nothing.
		 */
		protected Handler mHandler = new Handler()
   		{
        	public void handleMessage(Message msg)
        	{
        		switch(msg.what)
        		{
        			case TRANSFORMINFO_INVISIBLE:
        			{
        				if(mTransformInfo != null)
        				{
        					mTransformInfo.setVisibility(View.INVISIBLE);
        				}
        			}
        			break;
        			
        			case TRANSFORMINFO_VISIBLE:
        			{
        				if(mTransformInfo != null)
        				{
        					mTransformInfo.setVisibility(View.VISIBLE);
        				}
        			}
        			break;
        			
        			case TRANSFORMINFO_SETTEXT:
        			{
        				if( mTransformInfo != null)
        				{
        					mTransformInfo.setText();
        				}
        			}
        			break;
        			
        			default:
        			break;
        		}
        	}
        };
		
    }
    
    /**
     * Fit-page and fit-width buttons inflated into the activity's zoomset container. Each click
     * reads the engine config and sets a new zoom only when it differs from the current ratio.
     */
    public class ZoomSetLayout
    {
    	protected static final int SETZOOM_INVISIBLE = 0;
        protected static final int SETZOOM_VISIBLE = 1;
        
    	protected Activity        mActivity = null;
    	protected FrameLayout     mZoomSetLayout = null;
    	ImageButton 			mFitPage = null;
    	ImageButton 			mFitWidth = null;
    	
    	
    	public ZoomSetLayout(Activity activity)
    	{
    		this.mActivity = activity;

    		this.mZoomSetLayout = (FrameLayout)activity.findViewById(R.id.zoomset);
    		
    		activity.getLayoutInflater().inflate(R.layout.zoom_set, this.mZoomSetLayout);

    		this.mFitPage = (ImageButton)this.mZoomSetLayout.findViewById(R.id.fitpage_btn);
    		this.mFitWidth = (ImageButton)this.mZoomSetLayout.findViewById(R.id.fitwidth_btn);
    		
    		this.mFitPage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{					
					EV.CONFIG_INFO ci = mEvInterface.IGetConfig();					
					int nFitToHeightZoomValue;
					
					// Fit page uses the smaller of the fit-to-height and fit-to-width zooms, so
					// the whole page fits: 8000 and 12000 give 8000.
					if(ci.nFitToHeightZoomValue < ci.nFitToWidthZoomValue)
						nFitToHeightZoomValue = ci.nFitToHeightZoomValue;
					else
						nFitToHeightZoomValue = ci.nFitToWidthZoomValue;
					
					
					if(nFitToHeightZoomValue != ci.nZoomRatio)
					{
						mEvInterface.ISetZoom(0, nFitToHeightZoomValue, 0, 0, 0, 0, 0, 0, 0, 0, 0);
					}
				} 
			});
    		
    		this.mFitWidth.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					EV.CONFIG_INFO ci = mEvInterface.IGetConfig();
					int nZoom = ci.nFitToWidthZoomValue;
					if(nZoom != ci.nZoomRatio)
					{
						mEvInterface.ISetZoom(0, nZoom, 0, 0, 0, 0, 0, 0, 0, 0, 0);
					}
				} 
			});
    	}
    	
    	public void ZoomSetfinalize()
    	{
    		this.mActivity = null;
    		this.mZoomSetLayout.removeAllViews();
    		this.mZoomSetLayout = null;
    	}
    	
    	/**
    	 * The null check lets calls made after ZoomSetfinalize do nothing instead of failing.
    	 */
    	private void setVisibility(int visibility)
    	{
    		if( this.mZoomSetLayout != null )
    			this.mZoomSetLayout.setVisibility(visibility);
    	}
    }
}
