package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener of the document view. It turns raw touch events into down, drag, up, tap,
 * double-tap, long-press, fling and pinch callbacks for the gesture processor. A delayed TAP
 * message decides single taps after the double-tap timeout; a delayed LONG_PRESS message decides
 * long presses.
 */
public class EvAdvanceGestureDetector implements View.OnTouchListener {

	/**
	 * These are message codes for mHandler.
	 */
	private static final int TAP = 1;
	private static final int LONG_PRESS = 2;
	/**
	 * These are read once, when the class loads.
	 */
	private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
	private static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();

	/**
	 * Slops are kept squared so distances can be compared without a square root.
	 */
	private int mDoubleTapSlopSquare;
	private int mTouchSlopSquare;
	private int mMinimumFlingVelocity;
	private int mMaximumFlingVelocity;

	/**
	 * When set, a touch down begins outside both tap regions, so moves are drags at once and no
	 * tap or double tap can start from it.
	 */
	private boolean mAlwaysInMoveRegion = false;

	/**
	 * In pen mode every move is passed on as a drag: no taps, long presses, flings or pinches.
	 */
	private boolean mPenMode = false;

	private boolean mIsLongpressEnabled = false;

	private boolean mIsDoubleTapping;
	private boolean mInLongPress;
	private boolean mAlwaysInTapRegion;
	private boolean mAlwaysInBiggerTapRegion;
	private boolean mDeferConfirmSingleTap;
	private boolean mStillDown;

	/**
	 * This is compared with the same squared distance as mTouchSlopSquare.
	 */
	private int mBiggerTouchSlopSquare = 20 * 20;

	private VelocityTracker mVelocityTracker;
	private MotionEvent mCurrentDownEvent;
	private MotionEvent mPreviousUpEvent;

	private float mLastMotionX;
	private float mLastMotionY;

	private View mView;
	private ScaleGestureDetector mScaleDetector;
	private OnEvGestureListener mListener;

	/**
	 * The listener is required; a null one throws at once instead of failing on the first touch.
	 */
	public EvAdvanceGestureDetector(Activity activity, View view, OnEvGestureListener listener) {
		if (listener == null)
		{
			throw new NullPointerException("EvAdvanceGestureDetector must not be null");
		}

		mListener = listener;
		mView = view;
		mScaleDetector = new ScaleGestureDetector(activity, listener);
		// Double tap is the processor's own zoom, so the double-tap-and-drag scaling is off.
		mScaleDetector.setQuickScaleEnabled(false);

		final ViewConfiguration configuration = ViewConfiguration.get(activity);
		final int touchSlop = configuration.getScaledTouchSlop();
		final int doubleTapSlop = configuration.getScaledDoubleTapSlop();

		mTouchSlopSquare = touchSlop * touchSlop;
		mDoubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
		mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * After this no callback is made; pending messages are dropped.
	 */
	public void AdvanceGesturefinalize()
	{
		mHandler.removeMessages(TAP);
		mHandler.removeMessages(LONG_PRESS);
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		// The null listener makes onTouch and both handler cases do nothing from now on.
		mListener = null;
		mScaleDetector = null;
		mView = null;
	}

	public void SetAlwaysInMoveRegion(boolean bMoveRegion)
	{
		this.mAlwaysInMoveRegion = bMoveRegion;
	}

	public void SetPenMode(boolean bPenMode)
	{
		this.mPenMode = bPenMode;
	}

	public boolean isPenMode()
	{
		return this.mPenMode;
	}

	public void setIsLongpressEnabled(boolean isLongpressEnabled)
	{
		this.mIsLongpressEnabled = isLongpressEnabled;
	}

	public float getLastMotionX()
	{
		return mLastMotionX;
	}

	public float getLastMotionY()
	{
		return mLastMotionY;
	}

	public boolean onTouch(View v, final MotionEvent event)
	{
		// After AdvanceGesturefinalize every event returns false and is left to the view.
		if (mListener == null)
			return false;

		final int action = event.getAction();
		final float y = event.getY();
		final float x = event.getX();

		boolean handled = false;

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		// Every event is added, pen mode included, before the pen branch.
		mVelocityTracker.addMovement(event);

		if (mPenMode) {
			return onPenTouch(event, x, y);
		}

		// The scale detector sees every event before the switch, so isInProgress() is current when
		// MOVE and UP test it.
		mScaleDetector.onTouchEvent(event);

		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			{
				// A TAP message still pending means the previous tap is inside the double-tap
				// timeout; removing it stops that tap being reported as a single tap.
				boolean hadTapMessage = mHandler.hasMessages(TAP);
				if (hadTapMessage) {
					mHandler.removeMessages(TAP);
				}

				// Both stored events still belong to the previous tap here, since they are
				// replaced further down. Without the pending TAP check, a second down after the
				// single tap was already confirmed could also start a double tap.
				if ((mCurrentDownEvent != null) && (mPreviousUpEvent != null) && hadTapMessage &&
					isConsideredDoubleTap(mCurrentDownEvent, mPreviousUpEvent, event)) {
					mIsDoubleTapping = true;
					handled |= mListener.onDoubleTap(event);
				} else if (!mAlwaysInMoveRegion) {
					mHandler.sendEmptyMessageDelayed(TAP, DOUBLE_TAP_TIMEOUT);
				}

				mLastMotionX = x;
				mLastMotionY = y;

				if (mCurrentDownEvent != null) {
					mCurrentDownEvent.recycle();
				}
				// The copy is kept because the event passed in may be reused after dispatch. The
				// old copy is recycled first so it goes back to the pool.
				mCurrentDownEvent = MotionEvent.obtain(event);

				// In move-region mode both flags start false. The first move then takes the drag
				// branch, the next down can never pass isConsideredDoubleTap, and LONG_PRESS never
				// fires.
				if (mAlwaysInMoveRegion) {
					mAlwaysInTapRegion = false;
					mAlwaysInBiggerTapRegion = false;
				} else {
					mAlwaysInTapRegion = true;
					mAlwaysInBiggerTapRegion = true;
				}
				mStillDown = true;
				mInLongPress = false;
				mDeferConfirmSingleTap = false;

				// This skips the second down of a double tap, since mIsDoubleTapping was set just
				// above.
				if (mIsLongpressEnabled && !mIsDoubleTapping) {
					mHandler.removeMessages(LONG_PRESS);
					// The deadline counts from the event's own down time, which shares the uptime
					// clock with Handler, so a late delivery of the down does not lengthen the
					// press.
					mHandler.sendEmptyMessageAtTime(LONG_PRESS, event.getDownTime() + LONG_PRESS_TIMEOUT);
				}

				handled |= mListener.onTouchDown(event);
			}
			break;

			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger ends any tap, double tap or long press; the pinch is reported
				// through the scale callbacks.
				mHandler.removeMessages(TAP);
				mHandler.removeMessages(LONG_PRESS);
				mIsDoubleTapping = false;
				mAlwaysInTapRegion = false;
				mAlwaysInBiggerTapRegion = false;
				mDeferConfirmSingleTap = false;
				break;

			case MotionEvent.ACTION_MOVE:
			{
				// This branch runs before the pointer-count and slop checks, so after a long press
				// every move is a drag.
				if (mInLongPress) {
					// After a long press the moves still go to the processor, which decides what
					// they mean in its long-press state.
					handled = mListener.onTouchDrag(mCurrentDownEvent, event, mLastMotionX - x, mLastMotionY - y);
					mLastMotionX = x;
					mLastMotionY = y;
					break;
				}

				// While two fingers are down only the pinch is reported.
				if (event.getPointerCount() > 1 || mScaleDetector.isInProgress())
					break;

				// Scroll deltas are last minus current, so a finger moving right gives a negative
				// distanceX.
				float scrollX = mLastMotionX - x;
				float scrollY = mLastMotionY - y;

				if (mIsDoubleTapping) {
					handled |= mListener.onTouchDrag(mCurrentDownEvent, event, scrollX, scrollY);
					mLastMotionX = x;
					mLastMotionY = y;
				} else if (mAlwaysInTapRegion) {
					// Distance is measured from the down point, not the last move.
					final int deltaX = (int) (x - mCurrentDownEvent.getX());
					final int deltaY = (int) (y - mCurrentDownEvent.getY());
					int distance = (deltaX * deltaX) + (deltaY * deltaY);
					if (distance > mTouchSlopSquare) {
						handled = mListener.onTouchDrag(mCurrentDownEvent, event, scrollX, scrollY);
						mLastMotionX = x;
						mLastMotionY = y;
						mAlwaysInTapRegion = false;
						// Once the finger leaves the tap region neither a single tap nor a long
						// press can follow.
						mHandler.removeMessages(TAP);
						mHandler.removeMessages(LONG_PRESS);
					}
					// The bigger region is a fixed 20 px, not scaled by density. It is only
					// updated while the touch is still in the tap region.
					if (distance > mBiggerTouchSlopSquare) {
						mAlwaysInBiggerTapRegion = false;
					}
				} else {
					handled = mListener.onTouchDrag(mCurrentDownEvent, event, scrollX, scrollY);
					mLastMotionX = x;
					mLastMotionY = y;
				}
			}
			break;

			case MotionEvent.ACTION_UP:
			{
				mStillDown = false;
				mHandler.removeMessages(LONG_PRESS);

				MotionEvent currentUpEvent = MotionEvent.obtain(event);

				// A double tap's up gives onTouchUp then onDoubleTapConfirmed; a still tap gives
				// onTouchUp (the single tap is confirmed later by the TAP message, or now when the
				// finger was held past the double-tap timeout); anything that left the tap region
				// reports a fling first when it was fast enough.
				if (mIsDoubleTapping) {
					handled = mListener.onTouchUp(event);
					handled |= mListener.onDoubleTapConfirmed(event);
				} else if (mInLongPress) {
					// This makes sure the press ends without a single tap.
					mHandler.removeMessages(TAP);
					handled = mListener.onTouchUp(event);
				} else if (mAlwaysInTapRegion) {
					handled = mListener.onTouchUp(event);
					// The flag means TAP fired while the finger was still down, so the tap is
					// confirmed now with the down event.
					if (mDeferConfirmSingleTap) {
						handled |= mListener.onSingleTapConfirmed(mCurrentDownEvent);
					}
				} else {
					final VelocityTracker velocityTracker = mVelocityTracker;
					// 1000 gives pixels per second, and each axis is clamped to the maximum fling
					// velocity.
					velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);

					final float velocityY = velocityTracker.getYVelocity();
					final float velocityX = velocityTracker.getXVelocity();

					// A fling needs one pointer, no pinch, and either axis faster than the
					// minimum.
					if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()
							&& (Math.abs(velocityY) > mMinimumFlingVelocity || Math.abs(velocityX) > mMinimumFlingVelocity)) {
						mListener.onFling(mCurrentDownEvent, event, velocityX, velocityY);
					}
					handled = mListener.onTouchUp(event);
				}

				if (mPreviousUpEvent != null) {
					mPreviousUpEvent.recycle();
				}
				// The up copy is kept for the timing test on the next down.
				mPreviousUpEvent = currentUpEvent;

				// The tracker lives for one gesture; the next event obtains a new one.
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}

				// Per-gesture flags are reset after the callbacks, so each listener above sees the
				// state of this gesture.
				mIsDoubleTapping = false;
				mInLongPress = false;
				mDeferConfirmSingleTap = false;
			}
			break;

			case MotionEvent.ACTION_CANCEL:
				cancel();
				break;
		}

		return handled;
	}

	/**
	 * Pen mode: down, every move and up go straight to the processor.
	 */
	private boolean onPenTouch(MotionEvent event, float x, float y)
	{
		boolean handled = false;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (mCurrentDownEvent != null) {
					mCurrentDownEvent.recycle();
				}
				mCurrentDownEvent = MotionEvent.obtain(event);
				mLastMotionX = x;
				mLastMotionY = y;
				mStillDown = true;
				handled = mListener.onTouchDown(event);
				break;

			case MotionEvent.ACTION_MOVE:
				handled = mListener.onTouchDrag(mCurrentDownEvent, event, mLastMotionX - x, mLastMotionY - y);
				mLastMotionX = x;
				mLastMotionY = y;
				break;

			case MotionEvent.ACTION_UP:
				mStillDown = false;
				handled = mListener.onTouchUp(event);
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				cancel();
				break;
		}

		return handled;
	}

	/**
	 * Drops the gesture in progress; safe to call at any time, also twice.
	 */
	public void cancel() {
		mHandler.removeMessages(TAP);
		mHandler.removeMessages(LONG_PRESS);
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		mIsDoubleTapping = false;
		mInLongPress = false;
		mDeferConfirmSingleTap = false;
		mStillDown = false;
		mAlwaysInTapRegion = false;
		mAlwaysInBiggerTapRegion = false;
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
				case TAP:
					if (mListener != null) {
						// If the finger is still down the tap is confirmed on its up instead.
						if (!mStillDown) {
							// mCurrentDownEvent is still the tap's down, since no new down has
							// replaced it yet.
							mListener.onSingleTapConfirmed(mCurrentDownEvent);
						} else {
							mDeferConfirmSingleTap = true;
						}
					}
					break;

				case LONG_PRESS:
					// This rechecks state at firing time. A move past the slop, an up or a second
					// finger may already have ended the press.
					if (mListener != null && mStillDown && mAlwaysInTapRegion) {
						mHandler.removeMessages(TAP);
						mDeferConfirmSingleTap = false;
						mInLongPress = true;
						if (mView != null)
							mView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
						mListener.onLongPress(mCurrentDownEvent);
					}
					break;

				default:
					throw new RuntimeException("Unknown message " + msg); // never happens
			}
		}
	};

	/**
	 * A double tap needs the first touch to stay within the bigger region, the second down within
	 * the timeout of the first up, and the two downs closer than the double-tap slop.
	 */
	private boolean isConsideredDoubleTap(final MotionEvent firstDown, final MotionEvent firstUp, final MotionEvent secondDown) {
		if (mAlwaysInBiggerTapRegion) {
			// Times are in milliseconds. With a timeout of 300, a second down 250 ms after the
			// first up passes.
			if (secondDown.getEventTime() - firstUp.getEventTime() <= DOUBLE_TAP_TIMEOUT) {
				// Each coordinate is truncated before subtracting, and the distance must be
				// strictly below the slop square.
				int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
				int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
				return (deltaX * deltaX + deltaY * deltaY < mDoubleTapSlopSquare);
			}
		}
		return false;
	}

	/**
	 * Gesture callbacks of the document view; the pinch callbacks come from
	 * ScaleGestureDetector.OnScaleGestureListener.
	 */
	public interface OnEvGestureListener extends ScaleGestureDetector.OnScaleGestureListener {

		/**
		 * A light tap that was not followed by a second one within the double-tap timeout.
		 * @param e From ACTION_DOWN MotionEvent
		 */
		boolean onSingleTapConfirmed(MotionEvent e);

		/**
		 * The second down of a double tap.
		 */
		boolean onDoubleTap(MotionEvent e);

		/**
		 * The up of the second tap of a double tap.
		 */
		boolean onDoubleTapConfirmed(MotionEvent e);

		/**
		 * Every touch down.
		 */
		boolean onTouchDown(MotionEvent e);

		/**
		 * Every touch up, also after a drag.
		 */
		boolean onTouchUp(MotionEvent e);

		/**
		 * A fast release after a drag; velocities in pixels per second.
		 */
		boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

		/**
		 * A move that left the tap region; distances are from the last reported move.
		 */
		boolean onTouchDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

		/**
		 * A press held in place past the long-press timeout (only when enabled).
		 */
		void onLongPress(MotionEvent e);
	}
}
