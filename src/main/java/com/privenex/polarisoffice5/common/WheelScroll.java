/*
 * Horizontal wheel picker: a WheelView child holds the items and the current position, and this
 * scroll view moves to that position. Programmatic moves clamp the index, store it in the child,
 * then either jump with scrollTo or animate through a java.util.Timer. The timer's task computes
 * offsets off the UI thread and posts each scrollTo through a Handler. Every scroll change
 * restarts a 200 ms check; once the offset stops, a stop away from the target snaps to the item
 * there and the scroll listener gets the position. Selections made before layout wait in
 * mInstantSelection until onSizeChanged replays them.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

import com.privenex.common.util.CMLog;
import com.privenex.polarisoffice5.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WheelScroll extends HorizontalScrollView {

	public interface OnItemScrollListener {
		public void onItemScroll(int position);
	}
	
	public interface OnItemSelectListener {
		public void onItemSelect(int position);
	}
	
	private WheelView mView;
	View.OnClickListener mClickListener;
	private int mTargetX;
	protected OnItemScrollListener onItemScrollListener;
	protected OnItemSelectListener onItemSelectListener;
	
	/**
	 * Index waiting to be scrolled to once layout allows it; -1 means nothing is pending.
	 */
	private int mInstantSelection = -1;
	
	public WheelScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports whatever position the child holds at click time; the click itself does
				// not change the selection here.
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
				// End handling runs only if no scroll change arrived since this check was posted.
				// Resetting mFinalX to -1 makes the next change count as a new start.
				if (mFinalX == getScrollX()) {
					onScrollEnd(mFinalX);
					mFinalX = -1;
				}
			}
		};
	}
	
	/**
	 * Call before discarding the view. It stops any running animation and drops the end-check
	 * handler, after which onScrollChanged no longer schedules end checks.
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
	
	public void setView(WheelView view) {
		mView = view;
	}
	
	public WheelView getView() {
		return mView;
	}
	
	public int getSelectedItemPosition() {
		return mView.getCurrentPosition();
	}
	
	public void initView(Context c, ArrayList<Integer> list, int dataType, int textSizeCenter, int textSizeSide, 
		int visibleViews, int type ) {
		mView = (WheelView)findViewById(R.id.wheel_view);
		mView.setOnClickListener(mClickListener);
		mView.init(this, list, dataType, textSizeCenter, textSizeSide, visibleViews, type);
	}
	
	/**
	 * With 10 items, -3 becomes 0 and 12 becomes 9. With no items the second clamp leaves -1.
	 */
	private void setSelection(int position) {
		if (position < 0) position = 0;
		if (position > mView.getDataCount()-1) position = mView.getDataCount()-1;
		
		mView.setCurrentPosition(position);
		int wid = this.getWidth();
		// While this view has no width yet, or the child is narrower than it, no scroll starts.
		// The index is kept for onSizeChanged instead.
		if (wid == 0 || mView.getWidth() < wid) {
			mInstantSelection = position;
		} else {
			mInstantSelection = -1;
			scrollToPositon(position, true);
		}
	}
	
	/**
	 * Same clamping and deferral as setSelection, but it jumps without animation. When deferred,
	 * it also posts a jump that reads mInstantSelection at run time.
	 */
	public void setSelectionDirect(int position) {
		if (position < 0) position = 0;
		if (position > mView.getDataCount()-1) position = mView.getDataCount()-1;
		
		mView.setCurrentPosition(position);
		int wid = this.getWidth();
		if (wid == 0 || mView.getWidth() < wid) {
			mInstantSelection = position;
			post(new Runnable() {
				@Override
				public void run() {
					scrollToPositon(mInstantSelection, false);
				}
			});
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
	 * Unlike setSelection there is no layout check here. Nothing happens when the clamped result
	 * equals the current position.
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
	
	private int mFinalX = -1;
	private Handler mTimerHandler = null;
	private Runnable mTimerRunnable = null;
	protected Timer mScrollTimer = null;
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (!isEnabled()) {
			return;
		}
		// A mFinalX of -1 means no scroll is in progress, so this change opens a new drag, fling
		// or animation.
		if (mFinalX == -1) {
			onScrollStart(oldl);
		}
		
		// scrolling is considered finished once the position stays unchanged for 200ms
		mFinalX = l;
		if (mTimerHandler != null) {
			mTimerHandler.removeCallbacks(mTimerRunnable);
			mTimerHandler.postDelayed(mTimerRunnable, 200);
		}
		
		super.onScrollChanged(l, t, oldl, oldt);
		// Repaints the child from 100 px before the new offset to 100 px past the offset plus the
		// child's width.
		mView.invalidate(new Rect(l-100, 0, l+mView.getWidth()+100, mView.getHeight()+20));
	}
	
	private void scrollToPositon(int childPosition, boolean scroll) {
		// When the target equals the current offset nothing starts, so no scroll change and no
		// onScrollEnd follow.
		mTargetX = mView.getChildScrollDistance(childPosition);
		CMLog.d("WWWW", "scrollToPositon ==>mTargetX:"+mTargetX+","+getScrollX());
		if (mTargetX != getScrollX()) {
			if (scroll) {
				timerScrollX(mTargetX);
			} else{
				// Jumps are skipped while the view is under 3 px wide, though mTargetX is already
				// updated.
				if (this.getWidth() < 3) {
					CMLog.d("WWWW", "returned");
				} else {
					scrollTo(mTargetX, 0);
				}
			}
		}
	}
	
	private void onScrollStart(int startX) {
		CMLog.v("WWWW", "onScrollStart :"+startX);
	}
	
	private void onScrollEnd(int endX) {
		CMLog.v("WWWW", "onScrollEnd "+endX);
		// A settled offset other than mTargetX means a drag or fling stopped there. The item at
		// that offset becomes the selection, and an animated scroll aligns to it. If that
		// animation lands on mTargetX, its own onScrollEnd takes the else branch and reports
		// again.
		if (mTargetX != endX) {
			int pos = mView.getChildPosition(getScrollX());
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
	
    private void timerScrollX(int xpos) {
        int cur = getScrollX();
        startTimer(cur, xpos);
    }
    
    public void startTimer(int from, int to) {
		// Any running animation is replaced. Moves shorter than this view's width use the short
		// profile, and each task first runs after 30 ms, then every 30 ms.
		if (from != to) {
			if (mScrollTimer != null) {
				mScrollTimer.cancel();
				mScrollTimer = null;
			}
			if (mScrollTimer == null) {
				mScrollTimer = new Timer();
				
				int width = getWidth();
				int unit_width = mView.getVisibleWidth();
				if (Math.abs(from-to) < width) {
			        mScrollTimer.schedule(new ScrollTimerTask(true, from, to, unit_width), 30L, 30L);
				} else {
					mScrollTimer.schedule(new ScrollTimerTask(false, from, to, unit_width), 30L, 30L);
				}
			}
		}
	}
    
	/**
	 * Runs on the Timer thread and only computes offsets. Each offset goes through mPos to
	 * mHandler, which was created on the thread that built the task, and that thread performs the
	 * scrollTo.
	 */
	class ScrollTimerTask extends TimerTask {
		long mScrollInterval = 600;
		float mAccel;
		double mPosArray[] = new double [22];
		int mCnt = 0;
		
		long mStartTime;
		int mFrom;
		int mTo;
		int mUnitWidth;
		int mPos;
		
		Runnable mShowRunnable = new Runnable () {
			@Override
			public void run() {
				scrollTo(mPos, 0);
			}
		};
		protected Handler mHandler = new Handler();
		
		ScrollTimerTask(boolean bShort, int from, int to, int unit_width) {
			// Distance in item widths, rounded. With width 100, a move from 0 to 1000 gives 10 and
			// a move from 0 to 420 gives 4.
			mCnt = (int) ((float)Math.abs(from - to)/(float)unit_width+0.5);
			// The table always starts five items from the target, so a longer move jumps there at
			// once. For 0 to 1000 at width 100, step 0 is 500, step 10 is 750 and step 20 is 1000.
			if (mCnt >= 5) {
				mScrollInterval = 600;
				// remaining distance to the target, in item widths, for each 30ms step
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
					// Constant acceleration covers half the distance in 150 ms (22500 is 150
					// squared), then mirrors. For 0 to 300: step 3 is 54, step 5 is 150, step 7 is
					// 246 and step 10 is 300.
					mAccel = (to - from) / 22500f;
				}
				else {
					mScrollInterval = 600;
					// Same curve over 600 ms, since 90000 is 300 squared. Half the distance is
					// reached at step 10 and the target at step 20.
					mAccel = (to - from) / 90000f;
				}
			}
			mStartTime = System.currentTimeMillis();
			mFrom = from;
			mTo = to;
			mUnitWidth = unit_width;
		}

		@Override
		public void run() {
			long diffTime = System.currentTimeMillis() - mStartTime;
			// The step comes from elapsed time, not from a count of runs, so a late run skips
			// steps. Past the last step the task cancels the timer, and n never exceeds 20, which
			// keeps mPosArray in range.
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
							pos = mTo - (int)(mPosArray[n]*mUnitWidth);
						} else {
							pos = mTo + (int)(mPosArray[n]*mUnitWidth);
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
				// scrollTo must run on the thread that owns the view, not on the Timer thread.
				mHandler.post(mShowRunnable);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// The first post gives the child the new width. The nested post replays any deferred
		// selection on a later turn of the message queue.
		post(new Runnable() {
			@Override
			public void run() {
				if (mView != null) {
					mView.setParentWidth(getWidth());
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
			// A disabled wheel consumes every touch, so nothing scrolls.
			return true;
		}
		
		// Walks four levels up from this view. If that ancestor is a WheelButton,
		// setNeedCallHandler(true) is called on it before normal touch handling.
		ViewParent vp = getParent();
		if (vp != null)
			vp = vp.getParent();
		if (vp != null)
			vp = vp.getParent();
		if (vp != null)
			vp = vp.getParent();
		if (vp != null && vp instanceof WheelButton) {
			((WheelButton)vp).setNeedCallHandler(true);
		}
		return super.onTouchEvent(ev);
	}
}
