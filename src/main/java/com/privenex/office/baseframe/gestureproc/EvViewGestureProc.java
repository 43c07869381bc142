/*
 * Turns touches, taps, long presses and pinches on a document view into engine calls. Presses,
 * drags and releases become IHIDAction calls with codes 0, 1 and 2. Quick releases become flicks,
 * taps open hyperlinks or memos, and pinches set the zoom. The shared field mTouchStatus carries
 * each gesture across callbacks: 0 idle, 1 pressed, 2 dragging, 5 after a pinch, 6 after a long
 * press and 12 pinching. A drag that starts fast is sent to the engine again as a new press
 * shifted by FASTMOVE_EXTERNAL_POINT, and its later release, and its moves except for document
 * type 2, carry the same shift.
 */
package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.evengine.EV;

import java.util.GregorianCalendar;

public class EvViewGestureProc extends EvBaseGestureProc {

    private final String LOG_CAT = "EvViewGestureProc";
    protected boolean mIsFastMove;
    protected boolean mIsFastMoveFlag;
	protected Point mFastMovePoint;
    
    /**
     * Offset taken off both coordinates in fast-move calls, so a press at (400, 900) reaches the
     * engine as (-2600, -2100).
     */
    public static final int FASTMOVE_EXTERNAL_POINT = 3000;

    public EvViewGestureProc(Activity activity, View view,EvGestureCallback listener) {
        super(activity, view,listener);
        mIsFastMove 	= false;
        mIsFastMoveFlag = false;
		mFastMovePoint  = new Point();
		// Long press must be enabled so that onLongPress can move the state to 6.
		mAdvGestureDetector.setIsLongpressEnabled(true);
    }

    @Override
	public boolean onTouchDown( MotionEvent event ) {

    	// A new down during a long-press gesture is ignored and is not passed to the base class.
    	if( mTouchStatus == 6 )
			return true;

    	super.onTouchDown(event);

    	int curX = (int)event.getX();
    	int curY = (int)event.getY();

    	// Fast-move state is reset on every down, so no speed check carries over from the previous
    	// gesture.
    	mIsFastMove			= false;
    	mIsFastMoveFlag		= false;
		mFastMovePoint.set( 0, 0 );
   		
		// Only the idle state starts a press; in any other state mFastMovePoint stays at (0, 0)
		// and the speed check stays off.
		if (mTouchStatus == 0) {// single touch 
			mTouchStatus = 1;
			mFastMovePoint.set( curX, curY );
			mEvInterface.IHIDAction(0, curX , curY , 0, (int) event.getEventTime(),Utils.getPressure(event,-1) );
    		// Turns on the one-time speed check in onTouchDrag, which times the drag from the
    		// prev_time set here.
    		mIsFastMoveFlag = true;
			GregorianCalendar cal = new GregorianCalendar();
    		prev_time = cal.getTimeInMillis();
    	}
  	      
        return true;
    }
    
    @Override
    public boolean onTouchUp( MotionEvent event ) {

		// Action mode 9 leaves the state as it is and reports the event as not handled.
		if( mActionMode == 9 )				
			return false;

    	int curX = (int)event.getX();
    	int curY = (int)event.getY();

    	if ( mTouchStatus == 1 ) {
  	    								
			// A release still in state 1 with one pointer that moved more than 10 pixels on either
			// axis counts as a flick. A press at (100, 100) and release at (100, 40) calls
			// IFlick(0, 60) and sends no release.
			if ( event.getPointerCount() == 1 ) {
				if( Math.abs(mFastMovePoint.x-curX) > 10 || Math.abs(mFastMovePoint.y-curY) > 10 ) {
					this.mEvInterface.IFlick(mFastMovePoint.x-curX, mFastMovePoint.y-curY);
					mTouchStatus = 0;
					return true;
				}
			}
			// Otherwise the tap falls through to the release below.
			mTouchStatus = 2;
		}

  	    if( mTouchStatus == 2 ) {
  	    	
  	    	// The release must carry the same offset as the press that was sent again for the fast
  	    	// move.
  	    	if (mIsFastMove) {	  	    		  	    
  	    		this.mEvInterface.IHIDAction(2, curX-FASTMOVE_EXTERNAL_POINT , curY-FASTMOVE_EXTERNAL_POINT , 0,  (int) event.getEventTime(),Utils.getPressure(event,-1) );
  	    	}
  	    	else {
  	    				this.mEvInterface.IHIDAction(2, curX , curY , 0,  (int) event.getEventTime(),Utils.getPressure(event,-1) );
			}
  	    }
		else if( mTouchStatus == 6 ) {
			mIsFastMove = false;
			this.mEvInterface.IHIDAction(2, curX , curY , 0,  (int) event.getEventTime(),Utils.getPressure(event,-1) );			
		}
				
		// Every path that gets here goes back to idle, including states 5 and 12, which send no
		// release.
		mIsFastMove = false;
		mTouchStatus = 0;	  	    	
  		return true;    		   		
		
    }

    /**
     * Wall-clock milliseconds of the last press from the idle state, used to measure fast-move
     * speed.
     */
    long prev_time;

    @Override
    public boolean onTouchDrag ( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY ) {

    	CMLog.d( LOG_CAT, "onSingleTouchDrag mTouchState =" + mTouchStatus );

    	if( mTouchStatus == 1 )
    		mTouchStatus = 2;
  
    	int curX = (int)e2.getX();
    	int curY = (int)e2.getY();

    	// After a pinch, the first drag sends a new press with 27 as its fourth argument at the
    	// current point and goes back to normal dragging.
    	if( mTouchStatus == 5 ) {
    		mTouchStatus = 2;
    		mEvInterface.IHIDAction(0, curX , curY , 27,(int) e2.getEventTime(),Utils.getPressure(e2,-1));
		}
    	else if (mTouchStatus == 2 || mTouchStatus == 6) {

    		// Fast-move detection is skipped for word documents in pen mode.
    		if( ( mActivity.getDocType() != 2 || !mAdvGestureDetector.isPenMode() ) && mIsFastMoveFlag ) {	    		
    			GregorianCalendar cal = new GregorianCalendar();    		
    			long now_time = cal.getTimeInMillis();

    			double time_diff;
    			time_diff = now_time-prev_time;
    			double xdiff = 0;
    			double ydiff = 0;
    			final double speed_x = 0.60;
    			final double speed_y = 0.60;

    			// Speed is distance divided by milliseconds since the press. Distances of 5 pixels
    			// or less count as zero, and a time difference of zero makes any counted distance
    			// infinite, so that drag counts as fast.
    			if ( Math.abs(distanceX) > 5 )
    				xdiff = ( distanceX < 0 ? -distanceX : distanceX)/time_diff;

    			if ( Math.abs(distanceY) > 5 )
    				ydiff = ( distanceY < 0 ? -distanceY : distanceY)/time_diff;    			

    			// A 30-pixel horizontal distance after 40 ms gives 0.75, which is above 0.60, so
    			// the drag is fast.
    			if ( xdiff > speed_x || ydiff > speed_y ) {
    				
    				mIsFastMove = true;

    				// The engine sees the original press released at its real point and then
    				// pressed again at the shifted point.
    				mEvInterface.IHIDAction(2, mFastMovePoint.x , mFastMovePoint.y , 0,  (int) e2.getEventTime(),Utils.getPressure(e2,-1) );
    				mEvInterface.IHIDAction(0, mFastMovePoint.x-FASTMOVE_EXTERNAL_POINT, mFastMovePoint.y-FASTMOVE_EXTERNAL_POINT , 0, (int) e2.getEventTime(),Utils.getPressure(e2,-1) );
    			}
    			else {
    				mIsFastMove = false;
    			}

    			// The check runs once per gesture, and later drags keep the first result.
    			mIsFastMoveFlag = false;
    		}

    		if (mIsFastMove && mActivity.getDocType() != 2 )
    			mEvInterface.IHIDAction(1, curX-FASTMOVE_EXTERNAL_POINT , curY-FASTMOVE_EXTERNAL_POINT , 0,  (int) e2.getEventTime(),Utils.getPressure(e2,-1) );

    		else
    			mEvInterface.IHIDAction(1, curX , curY , 0,  (int) e2.getEventTime(),Utils.getPressure(e2,-1) );
    	}
  			      		      			      		
		return true;
    }

    @Override
	public boolean onDoubleTap( MotionEvent e ) {
    	// Consumes the tap; the action happens in onDoubleTapConfirmed.
    	return true;		
    }
        
    @Override
    public boolean onDoubleTapConfirmed( MotionEvent e ) {
    	int doc_type = mActivity.getDocType();
    	// Document types 1 and 6 send memo command 9 with id -1 and message 54 before the popup or
    	// zoom below.
    	if( doc_type == 1 || 
    		doc_type == 6 ) {
    		if(mEvInterface != null)
    		{
    			EV.MEMO_CMD_DATA memo = mEvInterface.getMemoCmdData();
    			memo.nMemoId = -1;
    			mEvInterface.IMemoCommand(9, memo);
    			mCallbackListener.ActivityMsgProc(54, 0, 0, 0, 0, (Object)0);

    		}
    	}

    	if ( mActionMode == 1 &&
    			mEvObjectProc.getObjectType() == 3) {
    		mPopupMenu.show();
    	}
    	else {
    		EV.CONFIG_INFO info = getConfigInfo();
    		int nZoomRatio;

    		// Switches between fit-to-width and three times fit-to-width: with fit-to-width at
    		// 100, a zoom of 100 becomes 300 and a zoom of 300 becomes 100.
    		if( info.nZoomRatio > info.nFitToWidthZoomValue ) {
    			nZoomRatio = info.nFitToWidthZoomValue;
    		}
    		else {
    			nZoomRatio = info.nFitToWidthZoomValue * 3;	// fitToWidth 에서 300%
    		}

    		CMLog.d( LOG_CAT, "onDoubleTap ScreenZoomRatio ZoomRatio = " +nZoomRatio );
    		
    		if( info.nZoomRatio !=  nZoomRatio ) {
    			// CenterX. CenterY 값은 현재좌표
    			mEvInterface.ISetZoom(0, nZoomRatio, 0, 0,0,0, 0, 1, 1, (int)e.getX(), (int)e.getY());
    		}
    	}

    	return true;
    }

    @Override
    public boolean onSingleTapConfirmed( MotionEvent event ) {
    	int doc_type = mActivity.getDocType();

    	// A tap on a selected type-3 object in action mode 1 only shows the popup menu.
    	if ( mActionMode == 1 &&
    			mEvObjectProc.getObjectType() == 3)
    		mPopupMenu.show();
    	else {

    		// In viewer mode on document types 1 and 6, command 0 fills memo. If it reports a
    		// shown memo, the memo handles the tap and the hyperlink check is skipped.
    		if( ( doc_type == 1 || doc_type == 6) &&
    				mActivity.IsViewerMode() && mEvInterface != null ) {

    			EV.MEMO_CMD_DATA memo = mEvInterface.getMemoCmdData();
    			mEvInterface.IMemoCommand(0, memo);

    			if( memo.bShow == true ) {
    				mEvInterface.IMemoCommand(7, memo);					// MemoList Show;
        			mCallbackListener.ActivityMsgProc(15, 0, 0, 0, 0, (Object)0);
        			return true;
    			}
    		}

    		EV.HYPERLINK_INFO hyperlinkInfo  = mEvInterface.IGetHyperLinkInfoEx((int)event.getX(), (int)event.getY());
    		
    		boolean bHyperLinkMode=false;
    		// A link counts only when bUse is 1 and its text is not empty; otherwise message 7
    		// gets the tap coordinates.
    		if( hyperlinkInfo.bUse == 1 ) {
    			if( hyperlinkInfo.szHyperLink != null && hyperlinkInfo.szHyperLink.length() > 0 )
    				bHyperLinkMode = true;
    		}
    		
    		if( bHyperLinkMode ) {
    			CMLog.d( LOG_CAT, "hyperlinkInfo.szHyperLink = " + hyperlinkInfo.szHyperLink );
    			CMLog.d( LOG_CAT, "hyperlinkInfo.szHyperText = " + hyperlinkInfo.szHyperText );
    			mCallbackListener.ActivityMsgProc(6, 0, 0, 0, 0, (Object)hyperlinkInfo.szHyperLink);
    		}
    		else {
    			mCallbackListener.ActivityMsgProc(7, (int)event.getX(), (int)event.getY(), 0, 0, null);				
    		}
    	}            	      

    	return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    	// State 6 keeps the drags and the release going to the engine after a long press.
    	mTouchStatus = 6;
    }   
   
	@Override
	protected void getScrollBarRect( RectF hor, RectF ver ) {
		// Passes the editor's scroll position and size to the base overload that works out the bar
		// rectangles.
		EV.SCROLLINFO_EDITOR screenInfo = mEvInterface.IGetScrollInfo_Editor();			

		getScrollBarRect( hor, ver, screenInfo.nCurPosX, screenInfo.nCurPosY, screenInfo.nWidth, screenInfo.nHeight );			
	}

	@Override
	public void onDraw( Canvas canvas, EvBaseView ebv ) {
		// Object handles are drawn under the base drawing, only in action modes 0, 1 and 3 and
		// only for object type 3.
		switch( mActionMode ) {
		case 0:
		case 1:
		case 3:
			if( mEvObjectProc != null && mEvObjectProc.getObjectType() == 3 )
				mEvObjectProc.drawObjectProc( canvas, ebv );
			break;
		}
		
		super.onDraw( canvas, ebv );
	}

	@Override
	public void OnObjectPoints( EV.EDITOR_OBJECT_POINTARRAY param ) {
		mEvObjectProc.setObjectInfo( param );
	}
	
	@Override
	public int GetObjCtrlType() {
		// Reports 0 when there is no object processor.
		return ( mEvObjectProc != null ) ? mEvObjectProc.getObjectType() : 0;
	}
	
	@Override
    public int GetObjCtrlEditInfo() {
		return mEvObjectProc.getObjectEditInfo();
	}

	@Override
    public boolean onScale( ScaleGestureDetector detector ) {
		// Only a pinch started by onScaleBegin, which sets state 12, changes the zoom.
		if( mTouchStatus == 12 ) {
    		float newSpan = detector.getCurrentSpan();

			if( newSpan > 15 ) {
    			//sometimes scaleDetector gets very small span value and cause extreme ratio value. (e.g. 896.0,1.0,1.0... )    				
    			PointF nowCenter = new PointF(detector.getFocusX(),detector.getFocusY());

				// Scale is relative to the start of the pinch: a start zoom of 100 with the span
				// growing from 200 to 300 gives 150, then it is clamped to the configured minimum
				// and maximum.
				int nScale = (int)( mScaleTouchBeginScale * (newSpan/mScaleTouchBeginSpace));
				nScale = minMax( nScale, getConfigInfo().nMinZoom, getConfigInfo().nMaxZoom );

				if( getConfigInfo().nZoomRatio != nScale )
					mEvInterface.ISetZoom(0, nScale, 0, 0,0,0, 1, 0, 1, (int)nowCenter.x, (int)nowCenter.y);

				CMLog.d( LOG_CAT, "onScale nScale = " + nScale );

				mScaleTouchPreSpace = newSpan;
				mGyroTiltCurrentValue = 0;        			
			}

			return true;
		}

		return false;
	}

	@Override
    public boolean onScaleBegin( ScaleGestureDetector detector ) {
		// A pinch that arrives while the state is still pressed is first turned into a drag so
		// that it can start.
		if( mTouchStatus == 1 ) {
			mTouchStatus = 2;
		}

		if (mTouchStatus == 2) {
    		mScaleTouchPreCenter.set(detector.getFocusX(), detector.getFocusY() );
    		mScaleTouchBeginSpace = mScaleTouchPreSpace = detector.getCurrentSpan();
    		// The span and zoom at the start are the base for every ratio in onScale.
    		mScaleTouchBeginScale = getConfigInfo().nZoomRatio;
    		mTouchStatus = 12;
    		return true;
    	}
		return false;
	}

	@Override
    public void onScaleEnd( ScaleGestureDetector detector ) {
		if ( mTouchStatus == 12 ) {
			mScaleTouchBeginSpace = mScaleTouchPreSpace = 1;
			mScaleTouchBeginScale = getConfigInfo().nZoomRatio;				    				
				    				
			mGyroTiltCurrentValue = 0;
			mTouchStatus = 2;
		
    		// The final zoom call passes 2 where onScale passes 1. State 5 then makes the next
    		// drag send a new press.
    		mEvInterface.ISetZoom( 0, getConfigInfo().nZoomRatio, 0, 0, 0, 0, 2, 0, 0, 0, 0);
    		mTouchStatus = 5;
		}
	}
}
