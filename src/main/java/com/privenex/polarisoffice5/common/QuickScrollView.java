/*
 * A draggable scroll thumb is added to the right edge of the activity's docViewLayout and kept in
 * step with the editor engine's vertical scroll position. show() computes the thumb position from
 * the engine's scroll info through scroll2Pos(). After QUICKSCROLL_DELAY_TIME, showScroll() makes
 * the thumb visible and arms a hide timer that keeps re-arming while a drag is in progress.
 * Dragging maps the thumb's pixel offset back to a document offset in Pos2Scroll() and asks the
 * engine to scroll by the difference. The context must be an EvBaseViewerActivity, and
 * QuickScrollFinalize() cancels both timers and recycles both bitmaps.
 */
package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;

public class QuickScrollView extends View implements
		E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE,
		E.EV_KEY_TYPE, E.EV_HID_ACTION{
	
	static final int QUICKSCROLL_DELAY_TIME = 200;
	/**
	 * 1700 ms in total: the hide timer counts from showScroll(), and this adds the 200 ms show
	 * delay to 1500 ms.
	 */
	static final int QUICKSCROLL_SHOWING_TIME = QUICKSCROLL_DELAY_TIME+1500;

	private Activity mActivity = null;
	private RelativeLayout mParentLayout = null;
	private EvInterface mEvInterface = null;

	/**
	 * Offset of the finger below the thumb top at ACTION_DOWN, so a drag keeps the same grab point
	 * on the thumb.
	 */
	private int mDownPos = 0;
	/**
	 * Thumb top in view pixels, kept within 0..mMaxPos.
	 */
	private int mFinalPos = 0;
	private int mMaxPos = 0;
	private int mType = 0;
	
	/**
	 * True only while a drag that began on the thumb is active; it selects the pressed bitmap and
	 * stops the hide timer from hiding.
	 */
	private boolean mUserMode = false;
	private Handler mHideHandler = null;
	private Runnable mHideTimerTask = null;
	private Handler mShowHandler = null;
	private Runnable mShowTimerTask = null;
	
	int quickScroll_THUMB_WIDTH = 0;
	int quickScroll_THUMB_HEIGHT = 0;
	
	private Bitmap mQuickPress = null;
	private Bitmap mQuickNormal = null;
	
	public QuickScrollView(Context context) {
		super(context);
		
		mQuickNormal = BitmapFactory.decodeResource(getResources(), R.drawable.quick_scroll_normal);
		
		quickScroll_THUMB_WIDTH = mQuickNormal.getWidth();
		quickScroll_THUMB_HEIGHT = mQuickNormal.getHeight();
		
		mActivity = (Activity)context;
		mType = ((EvBaseViewerActivity)mActivity).getDocType();
		mEvInterface = EvInterface.getInterface();
		mParentLayout = (RelativeLayout)mActivity.findViewById(R.id.docViewLayout);
		
	    // The view is one thumb wide and as tall as its parent, so its height is the track the
	    // thumb slides along.
	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(quickScroll_THUMB_WIDTH, RelativeLayout.LayoutParams.MATCH_PARENT);
	    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        lp.rightMargin = 10;
        
		mParentLayout.addView(this, lp);
		
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A touch that misses the thumb returns false and starts no drag.
					final Rect r = new Rect(0, mFinalPos, quickScroll_THUMB_WIDTH, mFinalPos+quickScroll_THUMB_HEIGHT);	
					if ( r.contains(x, y) ) {
						mDownPos = y - mFinalPos;
						mUserMode = true;
					} else {
						return false;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if ( mUserMode ) {
						// With mDownPos 20 and y 320, t is 300, then clamped to 0..mMaxPos.
						int t = y - mDownPos;
						if ( t < 0 ) {
							t = 0;
						}
						if( t > mMaxPos ) {
							t = mMaxPos;
						}
						// force move position
						Pos2Scroll(t, mMaxPos);
					} else {
						return false;
					}
					break;
					
				case MotionEvent.ACTION_UP:
					// hide() cancels both timers, and showScroll() then shows the thumb again with
					// a fresh full hide delay.
					hide();
					mUserMode = false;
					showScroll();					
					break;

				case MotionEvent.ACTION_CANCEL:
					mUserMode = false;
					return false;
					
				default:
					mUserMode = false;
					return false;
				}
				
				return true;
			}
			
		});
		
		mQuickPress = BitmapFactory.decodeResource(getResources(), R.drawable.quick_scroll_pressed);		
		
		setVisibility(View.GONE);
	}
	
	public void QuickScrollFinalize() {	
		if( mHideHandler != null ) {
			mHideHandler.removeCallbacks(mHideTimerTask);
			mHideTimerTask = null;
			mHideHandler = null;
		}
		if( mShowHandler != null ) {
			mShowHandler.removeCallbacks(mShowTimerTask);
			mShowTimerTask = null;
			mShowHandler = null;
		}

		mActivity = null;
		mEvInterface = null;
		
		// These bitmaps are used in onDraw, so the view must not draw after this call.
		mQuickPress.recycle();
		mQuickNormal.recycle();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if ( mUserMode ) {
			canvas.drawBitmap(mQuickPress, 0, mFinalPos, null);				
		} else {
			canvas.drawBitmap(mQuickNormal, 0, mFinalPos, null);			
		}
		super.onDraw(canvas);
	}

	public void show(int view_height) {
		// no quick scroll for doc type 2
		if( mType == 2 )
			return;
		
		// doc type 3 shows no quick scroll in landscape
		if( mType == 3 &&
			mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
			return;
		
	    // Unlike onSizeChanged, this value is not clamped at 0.
	    mMaxPos = view_height - quickScroll_THUMB_HEIGHT;
	    
		// Hiding first cancels any pending timers, so the thumb reappears only after the show
		// delay.
		if ( !mUserMode && isShown() ) {
			hide();
		}
		
		// The show task is created once and reused; later calls only restart its delay.
		if ( scroll2Pos() ) {
			if(mShowHandler == null) {
				mShowHandler = new Handler();
				mShowTimerTask = new Runnable() {
					@Override
					public void run() {
						showScroll();
					}
				};
					
				mShowHandler.postDelayed(mShowTimerTask, QUICKSCROLL_DELAY_TIME);		
			}
			else {
				updateShowTimer();
			}			
		}
	}
	
	@Override
	public boolean isShown() {
		return (getVisibility() == View.VISIBLE);
	}

	private void updateShowTimer() {
		if( mShowHandler != null) {
			mShowHandler.removeCallbacks(mShowTimerTask);
			mShowHandler.postDelayed(mShowTimerTask, QUICKSCROLL_DELAY_TIME);
		}
	}

	private void updateHideTimer() {
		if( mHideHandler != null) {
			mHideHandler.removeCallbacks(mHideTimerTask);
			mHideHandler.postDelayed(mHideTimerTask, QUICKSCROLL_SHOWING_TIME);
		}
	}
	
	private void showScroll() {
		setVisibility(View.VISIBLE);

		if ( mHideHandler == null ) {
			mHideHandler = new Handler();
			mHideTimerTask = new Runnable() {
				@Override
				public void run() {
					// While dragging, the task reposts itself so the thumb never hides mid-drag.
					if ( mUserMode ) {
						mHideHandler.removeCallbacks(this);
						mHideHandler.postDelayed(this, QUICKSCROLL_SHOWING_TIME);
					} else {
						hide();
					}
				}
			};
			mHideHandler.postDelayed(mHideTimerTask, QUICKSCROLL_SHOWING_TIME);
		} else {
			updateHideTimer();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mMaxPos = h - quickScroll_THUMB_HEIGHT;
		if( mMaxPos < 0 ) {
			mMaxPos = 0;
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void hide() {
		if( mShowHandler != null ) {
			mShowHandler.removeCallbacks(mShowTimerTask);
		}
		if( mHideHandler != null ) {
			mHideHandler.removeCallbacks(mHideTimerTask);
		}
		if ( isShown() ) {
			setVisibility(View.GONE);
		}
	}
	
	private void Pos2Scroll(int pos, int max) {
		// At either end the thumb moves whenever its position changes; elsewhere, steps under 10
		// pixels are ignored to limit engine scroll calls.
		if ( (pos==0) || (pos==max) ) {
			if ( mFinalPos == pos )
				return;		
		} else {
			if ( Math.abs(mFinalPos-pos) < 10 )
				return;
		}
		
		EV.SCROLLINFO_EDITOR si = mEvInterface.IGetScrollInfo_Editor();
		
		// The view height stands in for the visible part of the document, so real_si_height is the
		// range that can be scrolled.
		final int core_height = mMaxPos + quickScroll_THUMB_HEIGHT;
		final int real_si_height = si.nHeight - core_height;
		
		if ( real_si_height > 0 ) {			
			
			final int si_end_pos1 = si.nCurPosY;
			// With real_si_height 2000, pos 150 and max 300, the target is 1000, and the engine is
			// asked to scroll by the target minus the current nCurPosY.
			final int si_end_pos2 = (int) (real_si_height * pos / (double)max);
			
			mEvInterface.IScroll(	6,
									-1,
									0,
									si_end_pos2 - si_end_pos1,
									0);
			updateHideTimer();
		
			// The thumb moves only when a scroll was issued, so it stays put when the document is
			// no taller than the view.
			mFinalPos = pos;
			invalidate();
		}
	}

	public boolean scroll2Pos() {
		// During a drag the finger sets the position, so only the hide timer is extended and false
		// stops show() from scheduling.
		if ( mUserMode ) {
			updateHideTimer();
		} else {
			final int core_height = mMaxPos + quickScroll_THUMB_HEIGHT;
			EV.SCROLLINFO_EDITOR si = mEvInterface.IGetScrollInfo_Editor();
			if ( si.nHeight > core_height ) {
				final int real_si_height = si.nHeight - core_height;
				if ( si.nCurPosY <= real_si_height ) {
					// With mMaxPos 300, nCurPosY 500 and real_si_height 2000, the thumb top is 75;
					// within 5 pixels of either end it snaps to that end.
					mFinalPos = (int) (mMaxPos * si.nCurPosY / (double)real_si_height);
					if ( mFinalPos < 5 )
						mFinalPos = 0;
					else if ( mFinalPos > mMaxPos-5 )
						mFinalPos = mMaxPos;
					invalidate();				
					return true;
				}
			}
		}
		return false;
	}
}
