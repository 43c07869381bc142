/*
 * Vertical wheel picker: a WheelViewVertical child keeps the items and the current index, and this
 * ScrollView scrolls to that index. Index changes are clamped, written to the child, then applied
 * either instantly with scrollTo or by a Timer animation that computes offsets on its own thread
 * and posts them back through a Handler. Every scroll change re-arms a 200 ms check; when the
 * offset stays put, a stop away from the target is snapped to the item at that offset and the
 * scroll listener is told the position. Selections requested before layout are kept in
 * mInstantSelection and applied from onSizeChanged.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.privenex.common.util.CMLog;
import com.privenex.polarisoffice5.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WheelScrollVertical extends ScrollView {

	public interface OnItemScrollListener {
		public void onItemScroll(int position);
	}
	
	public interface OnItemSelectListener {
		public void onItemSelect(int position);
	}
	
	private WheelViewVertical mView;
	View.OnClickListener mClickListener;
	private int mTargetY;
	protected OnItemScrollListener onItemScrollListener;
	protected OnItemSelectListener onItemSelectListener;
	
	/**
	 * Index to apply once the view is tall enough; -1 means none is waiting.
	 */
	private int mInstantSelection = -1;
	
	public WheelScrollVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the child's current index, whatever it is when the click arrives.
				if (onItemSelectListener != null) {
					onItemSelectListener.onItemSelect(mView.getCurrentPosition());
				}
			}
		};

		setSmoothScrollingEnabled(true);
		
		mTimerHandler = new Handler();
		mTimerRunnable = new Runnable() {
			@Override
			public void run() {
				// Only a check whose offset still matches the last change ends the scroll. Setting
				// mFinalY back to -1 marks the next change as a new start.
				if (mFinalY == getScrollY()) {
					onScrollEnd(mFinalY);
					mFinalY = -1;
				}
			}
		};
	}
	
	/**
	 * Call when the view is discarded. It stops the animation timer and removes the end-check
	 * handler, after which onScrollChanged skips end detection.
	 */
	public void finalizeThis() {
		if (mScrollTimer != null) {
			mScrollTimer.cancel();
			mScrollTimer = null;
		}
		if (mTimerHandler != null) {
			mTimerHandler.removeCallbacks(mTimerRunnable);
			mTimerRunnable = null;
			mTimerHandler = null;
		}
	}

	public void setOnItemSelectListener(OnItemSelectListener l) {
		onItemSelectListener = l;
	}
	
	public void setOnItemScrollListener(OnItemScrollListener l) {
		onItemScrollListener = l;
	}
	
	public void setView(WheelViewVertical view) {
		mView = view;
	}
	
	public WheelViewVertical getView() {
		return mView;
	}
	
	public int getSelectedItemPosition() {
		return mView.getCurrentPosition();
	}
	
	public void initView(Context c, ArrayList<Integer> list, boolean isInteger, int textSizeCenter, int textSizeSide,
		int visibleViews, int type) {
		mView = (WheelViewVertical)findViewById(R.id.wheel_view);
		mView.setOnClickListener(mClickListener);
		mView.init(this, list, isInteger, textSizeCenter, textSizeSide, visibleViews, type);
	}
	
	/**
	 * Clamp example with 8 items: -1 gives 0 and 20 gives 7. An empty list ends at -1.
	 */
	private void setSelection(int position) {
		if (position < 0) position = 0;
		if (position > mView.getDataCount()-1) position = mView.getDataCount()-1;
		
		mView.setCurrentPosition(position);
		int wid = this.getHeight();
		// With zero height, or a child shorter than this view, the scroll is deferred. The index
		// waits for onSizeChanged.
		if (wid == 0 || mView.getHeight() < wid) {
			mInstantSelection = position;
		} else {
			mInstantSelection = -1;
			scrollToPositon(position, true);
		}
	}
	
	/**
	 * Jumps without animation. When deferred it only records the index, and scrolling happens when
	 * onSizeChanged replays it.
	 */
	public void setSelectionDirect(int position) {
		if (position < 0) position = 0;
		if (position > mView.getDataCount()-1) position = mView.getDataCount()-1;
		
		mView.setCurrentPosition(position);
		int wid = this.getHeight();
		if (wid == 0 || mView.getHeight() < wid) {
			mInstantSelection = position;
		} else {
			mInstantSelection = -1;
			scrollToPositon(position, false);
		}
	}
	
	public int getMaxDataIndex() {
		return (mView.getDataCount()-1);
	}
	
	public int getIndex(int data) {
		return mView.indexOf(data);
	}
	
	public int getData() {
		return mView.getData(mView.getCurrentPosition());
	}
	
	public int getData(int position) {
		return mView.getData(position);
	}
	
	public void goStart() {
		setSelection(0);
	}
	
	public void goEnd() {
		setSelection(mView.getDataCount()-1);
	}
	
	/**
	 * Scrolls upward by amount items with animation. There is no layout check, and nothing happens
	 * if clamping leaves the index unchanged.
	 */
	public void goLeft(int amount) {
		int newPosition = mView.getCurrentPosition() - amount;
		if (newPosition < 0) {
			newPosition = 0;
		}
		if (newPosition != mView.getCurrentPosition()) {
			mView.setCurrentPosition(newPosition);
			scrollToPositon(newPosition, true);
		}
	}
	
	public void goRight(int amount) {
		int newPosition = mView.getCurrentPosition() + amount;
		if (newPosition > mView.getDataCount()-1) {
			newPosition = mView.getDataCount()-1;
		}
		if (newPosition != mView.getCurrentPosition()) {
			mView.setCurrentPosition(newPosition);
			scrollToPositon(newPosition, true);
		}
	}
	
	private int mFinalY = -1;
	private Handler mTimerHandler = null;
	private Runnable mTimerRunnable = null;
	protected Timer mScrollTimer = null;
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (!isEnabled()) {
			return;
		}
		
		// -1 means no scroll is under way, so this change begins one.
		if (mFinalY == -1) {
			onScrollStart(oldt);
		}
		
		// scrolling is considered finished once the position stays unchanged for 200ms
		mFinalY = t;
		if (mTimerHandler != null) {
			mTimerHandler.removeCallbacks(mTimerRunnable);
			mTimerHandler.postDelayed(mTimerRunnable, 200);
		}
		
		super.onScrollChanged(l, t, oldl, oldt);
		// Repaints a band of the child from 100 px above the new offset to 100 px below the offset
		// plus the child's height.
		mView.invalidate(new Rect(0, t-100, mView.getWidth()+20, mView.getHeight()+t+100));
	}
	
	private void scrollToPositon(int childPosition, boolean scroll) {
		// If the child's offset for this index already equals getScrollY, no scroll starts and no
		// end callback follows.
		mTargetY = mView.getChildScrollDistance(childPosition);
		CMLog.d("WWWW", "scrollToPositon ==>mTargetY:"+mTargetY+","+getScrollY());
		if (mTargetY != getScrollY()) {
			if (scroll) {
				timerScrollY(mTargetY);
			} else{
				// Below 3 px of height the jump is skipped, but mTargetY is still set.
				if (this.getHeight() < 3) {
					CMLog.d("WWWW", "returned");
				} else {
					scrollTo(0, mTargetY);
				}
			}
		}
	}
	
	private void onScrollStart(int startY) {
		CMLog.v("WWWW", "onScrollStart :"+startY);
	}
	
	private void onScrollEnd(int endY) {
		CMLog.v("WWWW", "onScrollEnd "+endY);
		// An offset other than mTargetY means a drag or fling settled there. setSelection picks
		// the item at that offset and animates onto it, and that animation produces a further end
		// callback.
		if (mTargetY != endY) {
			int pos = mView.getChildPosition(getScrollY());
			setSelection(pos);
			if (onItemScrollListener != null) {
				onItemScrollListener.onItemScroll(mView.getCurrentPosition());
			}
		} else {
			if (onItemScrollListener != null) {
				onItemScrollListener.onItemScroll(mView.getCurrentPosition());
			}
		}
	}
	
    private void timerScrollY(int ypos) {
        int cur = getScrollY();
        startTimer(cur, ypos);
    }
    
    public void startTimer(int from, int to) {
		// Cancels any animation in progress. A move smaller than this view's height takes the
		// short profile, and the task runs every 30 ms after a first 30 ms delay.
		if (from != to) {
			if (mScrollTimer != null) {
				mScrollTimer.cancel();
				mScrollTimer = null;
			}
			if (mScrollTimer == null) {
				mScrollTimer = new Timer();
				
				int height = getHeight();
				int unit_height = mView.getVisibleHeight();
				if (Math.abs(from-to) < height) {
			        mScrollTimer.schedule(new ScrollTimerTask(true, from, to, unit_height), 30L, 30L);
				} else {
					mScrollTimer.schedule(new ScrollTimerTask(false, from, to, unit_height), 30L, 30L);
				}
			}
		}
	}
    
	/**
	 * Runs on the Timer thread. It only computes offsets, and each one is passed through mPos to
	 * mHandler, whose thread calls scrollTo.
	 */
	class ScrollTimerTask extends TimerTask {
		long mScrollInterval = 600;
		float mAccel;
		double mPosArray[] = new double [22];
		int mCnt = 0;
		
		long mStartTime;
		int mFrom;
		int mTo;
		int mUnitHeight;
		int mPos;
		
		Runnable mShowRunnable = new Runnable () {
			@Override
			public void run() {
				scrollTo(0, mPos);
			}
		};
		protected Handler mHandler = new Handler();
		
		ScrollTimerTask(boolean bShort, int from, int to, int unit_height) {
			// Rounded distance in item heights. With height 50, a move from 0 to 500 gives 10 and
			// a move from 0 to 120 gives 2.
			mCnt = (int)((float)Math.abs(from - to)/(float)unit_height+0.5);
			// The table starts five items from the target regardless of distance. From 0 to 500
			// with height 50, step 0 is at 250, step 10 at 375 and step 20 at 500.
			if (mCnt >= 5) {
				mScrollInterval = 600;
				// remaining distance to the target, in item heights, for each 30ms step
				mPosArray[0] = 5.0;
				mPosArray[1] = 4.94;
				mPosArray[2] = 4.82;
				mPosArray[3] = 4.64;
				mPosArray[4] = 4.4;
				mPosArray[5] = 4.1;
				mPosArray[6] = 3.8;
				mPosArray[7] = 3.5;
				mPosArray[8] = 3.2;
				mPosArray[9] = 2.85;
				mPosArray[10] = 2.5;
				mPosArray[11] = 2.15;
				mPosArray[12] = 1.8;
				mPosArray[13] = 1.5;
				mPosArray[14] = 1.2;
				mPosArray[15] = 0.9;
				mPosArray[16] = 0.6;
				mPosArray[17] = 0.36;
				mPosArray[18] = 0.18;
				mPosArray[19] = 0.06;
				mPosArray[20] = 0.0;
				mPosArray[21] = 0.0;
			} else {
				if (bShort) {
					mScrollInterval = 300;
					// Accelerates to the midpoint in 150 ms, then decelerates symmetrically. For 0
					// to 600: step 5 is 300 and step 10 is 600.
					mAccel = (to - from) / 22500f;
				}
				else {
					mScrollInterval = 600;
					// Over 600 ms the midpoint falls at step 10 and the target at step 20.
					mAccel = (to - from) / 90000f;
				}
			}
			mStartTime = System.currentTimeMillis();
			mFrom = from;
			mTo = to;
			mUnitHeight = unit_height; 
		}

		@Override
		public void run() {
			long diffTime = System.currentTimeMillis() - mStartTime;
			// Steps follow wall-clock time, so a delayed run skips ahead. After the last step the
			// timer is cancelled, and n stays at or below 20 while indexing mPosArray.
			int n = (int)(diffTime/30);
			if (n > mScrollInterval/30) {
				if (mScrollTimer != null) {
					mScrollTimer.cancel();
					mScrollTimer = null;
				}
			} else {
				int pos;
				if (mScrollInterval == 300) {
					if (n > 5) {
						pos = (int) (mTo - mAccel * Math.pow((10-n)*30, 2)/2);
					} else {
						pos = (int) (mFrom + mAccel * Math.pow(n*30, 2)/2);
					}
				} else {
					if (mCnt >= 5) {
						if (mTo > mFrom) {
							pos = mTo - (int)(mPosArray[n]*mUnitHeight);
						} else {
							pos = mTo + (int)(mPosArray[n]*mUnitHeight);
						}
					} else {
						if (n > 10) {
							pos = (int) (mTo - mAccel * Math.pow((20-n)*30, 2)/2);
						} else {
							pos = (int) (mFrom + mAccel * Math.pow(n*30, 2)/2);
						}
					}
				}
				mPos = pos;
				// View scrolling is left to the Handler's thread, not done on the Timer thread.
				mHandler.post(mShowRunnable);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// The outer post passes the new height to the child. The inner post applies any waiting
		// selection afterwards on the message queue.
		post(new Runnable() {
			@Override
			public void run() {
				if (mView != null) {
					mView.setParentHeight(getHeight());
					post(new Runnable() {
						@Override
						public void run() {
							if (mInstantSelection != -1) {
								setSelectionDirect(mInstantSelection);
							}
						}
					});
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			// Touches on a disabled wheel are consumed without scrolling.
			return true;
		}
		
		return super.onTouchEvent(ev);
	}
}
