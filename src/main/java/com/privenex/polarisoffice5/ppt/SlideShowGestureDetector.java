package com.privenex.polarisoffice5.ppt;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns raw touch events into tap, double-tap, fling and move callbacks, with a delayed TAP
 * message deciding single taps after the double-tap timeout.
 */
public class SlideShowGestureDetector implements View.OnTouchListener {
	
	private static final int TAP = 1;
	private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
	
	/**
	 * Slops are kept squared so distances can be compared without a square root; e.g. a 16 px
	 * touch slop gives 256.
	 */
	private int mDoubleTapSlopSquare;
	private int mTouchSlopSquare;
	private int mMaximumFlingVelocity;
	
	/**
	 * When set, a touch down begins outside both tap regions, so its up is treated as a fling and
	 * no double tap can start from it.
	 */
	private boolean	mAlwaysInMoveRegion = false;     // When set, a touch down never starts inside the tap region.
	
	/**
	 * True if we're sure this is a double tap.
	 */
	private boolean mIsDoubleTapping;
	
	/**
	 * True if this is a tap and inside a box, not a line with movement
	 */
	private boolean mAlwaysInTapRegion;
	
	/**
	 * True if this is a tap and inside a bigger box, not a line with movement
	 */
	private boolean mAlwaysInBiggerTapRegion;
	
	/**
	 * Used to determine velocity, amount of motion of the drag, etc.
	 */
	private VelocityTracker mVelocityTracker;
	
	private MotionEvent mCurrentDownEvent;
	private MotionEvent mPreviousUpEvent;
	
	/**
	 * True if the user did down but hasn't yet ended the touch of.
	 */
	private boolean mStillDown;

	private float mLastMotionX;
	private float mLastMotionY;
	
	/**
	 * Whether or not the touchevent is double tappable.
	 */
	private boolean mIsDoubleTappingEnabled = true; 

	
	private SlideShowGestureDetectorListener mListener;
	
	
	/**
	 * The listener is required; a null one throws at once instead of failing on the first touch.
	 */
	public SlideShowGestureDetector(Activity context, SlideShowGestureDetectorListener listener, boolean isDoubleTappingEnabled) {
		if (listener == null)
		{
		      throw new NullPointerException("EvAdvanceGestureDetector must not be null");
		}

		mListener = listener;
		mIsDoubleTappingEnabled = isDoubleTappingEnabled;
		mVelocityTracker = null;
		
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		final int touchSlop = configuration.getScaledTouchSlop();
		final int doubleTapSlop = configuration.getScaledDoubleTapSlop();
		
		mTouchSlopSquare = touchSlop * touchSlop;
		mDoubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
		mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}
	
	
	/**
	 * After this, the pending TAP handler skips its callback, but onTouch would throw on a null
	 * listener.
	 */
	public void GestureDetectorFinalize()
	{
		mListener = null;
	}

	public void SetAlwaysInMoveRegion(boolean drawCallout)
	{
		this.mAlwaysInMoveRegion = drawCallout;
	}

	public boolean onTouch(View v, final MotionEvent event)
	{
		final int action = event.getAction();
		
		float y = event.getY();
		float x = event.getX();

		boolean handled = false;
		
		if(mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		
		mVelocityTracker.addMovement(event);
		
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
		
				// A TAP message still pending means the previous tap is inside the double-tap
				// timeout; removing it stops that tap being reported as a single tap.
				boolean hadTapMessage = mHandler.hasMessages(TAP);
				
				if (hadTapMessage) {
					mHandler.removeMessages(TAP);
				}
				
				if ((mCurrentDownEvent != null) && (mPreviousUpEvent != null) && hadTapMessage && 
					isConsideredDoubleTap(mCurrentDownEvent, mPreviousUpEvent, event)) {
					
					mIsDoubleTapping = true;
					handled |= mListener.onDoubleTap(mCurrentDownEvent);
				} else {
					mHandler.sendEmptyMessageDelayed(TAP, DOUBLE_TAP_TIMEOUT);
				}
				
				mLastMotionX = x;
				mLastMotionY = y;
		
				if (mCurrentDownEvent != null)
				{
					// Copies from MotionEvent.obtain must be recycled before replacing, or the
					// pool loses them.
					mCurrentDownEvent.recycle();
				}
				mCurrentDownEvent = MotionEvent.obtain(event);
				
				if (mAlwaysInMoveRegion) {
					mAlwaysInTapRegion = false;
					mAlwaysInBiggerTapRegion = false;
				} else {
					mAlwaysInTapRegion = true;
					mAlwaysInBiggerTapRegion = true;
				}
		
				mStillDown = true;
				handled |= mListener.onTouchDown(event);
				break;
		
			case MotionEvent.ACTION_UP:
		
				mStillDown = false;
				
				MotionEvent currentUpEvent = MotionEvent.obtain(event);
				
				// A double tap's up gives onTouchUp then onDoubleTapConfirmed; a still tap gives
				// onTouchUp only; anything that left the tap region reports a fling before
				// onTouchUp.
				if (mIsDoubleTapping) {
					handled = mListener.onTouchUp(event);
					handled |= mListener.onDoubleTapConfirmed(event);
				} else if (mAlwaysInTapRegion) {
					handled = mListener.onTouchUp(event);
				} else {
					final VelocityTracker velocityTracker = mVelocityTracker;
					// Units of 1000 give velocity in pixels per second, capped at the system
					// maximum fling velocity.
					velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
		
					final float velocityY = velocityTracker.getYVelocity();
					final float velocityX = velocityTracker.getXVelocity();
					
					mListener.onFling(mCurrentDownEvent, event, velocityX, velocityY);
					handled = mListener.onTouchUp(event);
				}
				
				if (mPreviousUpEvent != null) {
					mPreviousUpEvent.recycle();
				}
				
				mPreviousUpEvent = currentUpEvent;
				
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				
				mIsDoubleTapping = false;
				
				break;
		
			case MotionEvent.ACTION_MOVE:
		
				// Scroll deltas are last minus current, so a finger moving right gives a negative
				// scrollX.
				float scrollX = mLastMotionX - x;
				float scrollY = mLastMotionY - y;
				
				if (mIsDoubleTapping) {
					// Pass the move events through while double tapping.
					handled |= mListener.onTouchMove(mCurrentDownEvent, event, scrollX, scrollY);
				} else if (mAlwaysInTapRegion) {
					
					// Distance is measured from the down point, not the last move; e.g. a move of
					// 12 px right and 9 px down gives 225.
					final int deltaX = (int) (x - mCurrentDownEvent.getX());
					final int deltaY = (int) (y - mCurrentDownEvent.getY());
					int distance = (deltaX * deltaX) + (deltaY * deltaY);
					if (distance > mTouchSlopSquare) {
						handled = mListener.onTouchMove(mCurrentDownEvent, event, scrollX, scrollY);
						mLastMotionX = x;
						mLastMotionY = y;
						mAlwaysInTapRegion = false;
						// Once the finger leaves the tap region the pending single tap is dropped.
						mHandler.removeMessages(TAP);
					}
					// The fixed 20 px bigger region (400 squared) only decides whether the next
					// down may count as a double tap.
					if (distance > mBiggerTouchSlopSquare) {
						mAlwaysInBiggerTapRegion = false;
					}
				} else {
					handled = mListener.onTouchMove(mCurrentDownEvent, event, scrollX, scrollY);
					mLastMotionX = x;
					mLastMotionY = y;
				}
		
				break;
				
			case MotionEvent.ACTION_CANCEL:
		
				cancel();
				break;
		}
		
		return handled;
	}
	
	
	public void cancel() {
		mHandler.removeMessages(TAP);
		// Calling cancel twice, or before any touch, throws because mVelocityTracker is then null.
		mVelocityTracker.recycle();
		mVelocityTracker = null;
		mIsDoubleTapping = false;
		mStillDown = false;
		mAlwaysInTapRegion = false;
		mAlwaysInBiggerTapRegion = false;
	}
	
	
	private int mBiggerTouchSlopSquare = 20 * 20;	

	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				case TAP:
					// If the user's finger is still down, do not count it as a tap
					if (mListener != null && !mStillDown) {
						// mCurrentDownEvent is the down of the tap being confirmed; a newer down
						// would have removed this message.
						mListener.onSingleTapConfirmed(mCurrentDownEvent);
					}
					break;
				default:
					throw new RuntimeException("Unknown message " + msg); // never
																			// happens
			}
		}
	};
	
	
	/**
	 * A double tap needs the first touch to stay within the bigger region, double tapping to be
	 * enabled, the second down within the timeout of the first up, and the two downs closer than
	 * the double-tap slop.
	 */
	private boolean isConsideredDoubleTap(final MotionEvent firstDown, final MotionEvent firstUp, final MotionEvent secondDown) {
		boolean retVal = false;
		
		if(mAlwaysInBiggerTapRegion && mIsDoubleTappingEnabled) {
			if (secondDown.getEventTime() - firstUp.getEventTime() <= DOUBLE_TAP_TIMEOUT) {
				int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
				int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
				return (deltaX * deltaX + deltaY * deltaY < mDoubleTapSlopSquare);
			}
		}
		
		return retVal;
		
	}
	

	/**
	 * Interface to receive gesture events
	 */
	public interface SlideShowGestureDetectorListener {

		/**
		 * 가볍게 탭을 했을 때 호출됨.(한번 탭한 경우에만 호출되어야 함, 드래그를 했을 경우에는 불리면 안됨.)
		 * 
		 * @param e From ACTION_DOWN MotionEvent
		 * @return event is consumed or not.
		 */
		boolean onSingleTapConfirmed(final MotionEvent e);

		/**
		 * 더블 텝했을 때 호출
		 * 
		 * @param e From ACTION_DOWN MotionEvent
		 * @return event is consumed or not.
		 */
		boolean onDoubleTap(final MotionEvent e);

		/**
		 * CONFIRM 더블 텝했을 때 호출
		 * 
		 * @param e From ACTION_DOWN MotionEvent
		 * @return event is consumed or not.
		 */
		boolean onDoubleTapConfirmed(final MotionEvent e);

		/**
		 * 화면의 터치가 시작되는 순간 호출되어야 함. 터치에 다운을 했을 때 불림.
		 * 
		 * @param e From ACTION_DOWN MotionEvent
		 * @return event is consumed or not.
		 */
		boolean onTouchDown(final MotionEvent e);

		/**
		 * 터치가 해제되었을 때 호출되어야 함. 터치를 했다가 드래그 해서 손을 떼었을 때 에도 호출.
		 * 
		 * @param e
		 *            From ACTION_UP MotionEvent
		 * 
		 * @return event is consumed or not.
		 */	
		boolean onTouchUp(final MotionEvent e);

		/**
		 * 안드로이드에서 fling 이라 부르는 이벤트로, 플릭할 때 불린다.
		 *
		 * @param e1 The first down motion event that started the fling.
		 * @param e2 The move motion event that triggered the current onFling.
		 * @param velocityX The velocity of this fling measured in pixels per second along the x axis.
		 * @param velocityY The velocity of this fling measured in pixels per second along the y axis.
		 * @return event is consumed or not.
		 */
		boolean onFling(final MotionEvent e1, final MotionEvent e2, float velocityX, float velocityY);

		/**
		 * 스크롤하는 이벤트
		 * 
		 * @param e1 The first down motion event that started the scrolling.
		 * @param e2 The move motion event that triggered the current onScroll.
		 * @param distanceX The distance along the X axis that has been scrolled since the last call to onScroll. This is NOT the distance between e1 and e2.
		 * @param distanceY The distance along the Y axis that has been scrolled since the last call to onScroll. This is NOT the distance between e1 and e2.
		 * @return event is consumed or not.
		 */
		boolean onTouchMove(final MotionEvent e1, final MotionEvent e2, float distanceX, float distanceY);		
	};
}
