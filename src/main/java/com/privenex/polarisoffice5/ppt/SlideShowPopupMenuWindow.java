/*
 * Shows a small popup over the slide show with one button that opens the current hyperlink, placed
 * near a given point and closed automatically. show() debounces. It dismisses any visible popup,
 * cancels pending callbacks and posts mWaitRunnable 300 ms later, so only the last call in a burst
 * takes effect. That runnable runs showFromRunnable, which resets the items, adds the hyperlink
 * command when hyperlinkInfo is set, converts the stored point to global coordinates with setRect
 * and then calls doAction. doAction builds the button row, sizes and places the window inside the
 * parent's visible area, shows it and starts a 2500 ms dismiss timer. A tap reaches Excute through
 * the button's id. PopupMenuFinalize releases the views and handler.
 */
package com.privenex.polarisoffice5.ppt;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.porting.EvClipboardHelper;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;

public class SlideShowPopupMenuWindow extends PopupWindow{	
	
	public static final int POPUPMENU_MSG_NONE = 0;
	public static final int POPUPMENU_MSG_STARTTIMER = 1;
	public static final int POPUPMENU_MSG_ENDTIMER = 2;

    /**
     * Command ids double as the view ids of the buttons, which is how the click listener in
     * doAction maps a tap back to a command for Excute.
     */
    public static final int POPUP_CMDID_RUNHYPERLINK = 1;

    final static int POPUPMENU_TYPE_GENERAL = 0;		//디폴트 타입
    final static int POPUPMENU_TYPE_CARET = 1;	//캐럿
    final static int POPUPMENU_TYPE_ROTATE = 2;

    /**
     * Capacity of mCmdArray; AddButton ignores further commands once mItemSize reaches it.
     */
    final static int POPUPMENU_MAX_ITEM_SIZE = 10;
    /**
     * Gap in raw pixels, not scaled by density, between the selection and the popup edge.
     */
    final static int POPUPMENU_VERTICAL_GAP = 25;

    /**
     * Milliseconds the popup stays up before mShowRunnable dismisses it.
     */
    final static int POPUPMENU_SHOWING_TIME = 2500;

    final static int POPUPMENU_AROW_UPLEFT = 1;
    final static int POPUPMENU_AROW_UPCENTER = 2;
    final static int POPUPMENU_AROW_UPRIGHT = 3;
    final static int POPUPMENU_AROW_UNDERLEFT = 4;
    final static int POPUPMENU_AROW_UNDERCENTER = 5;
    final static int POPUPMENU_AROW_UNDERRIGHT = 6;
    
    final static int POPUPMENU_ARROW_GAB = 33;
    /**
     * Milliseconds show() waits before building the popup; each new call within this window
     * restarts the wait.
     */
    final static int POPUPMENU_WAIT_TIME = 300;
    
    Activity mActivity = null;
	EvClipboardHelper   mClipboard = null;  
	EvInterface			mInterface = null;
	/**
	 * Selection in global coordinates, filled by setRect and clamped to the parent by doAction
	 * before placement.
	 */
	Rect				mSelectRect = new Rect(0,0,0,0);
	
	View mParentView = null;
	/**
	 * Visible part of the parent view in global coordinates, set by setRect; doAction keeps the
	 * popup inside it.
	 */
	Rect mParentRect = new Rect(0,0,0,0);
	
	LinearLayout mLinearLayout = null;
	HorizontalScrollView mScrollView = null;
	LinearLayout mRootLinear = null;
	
	int mItemSize = 0;
	int mPopupType = POPUPMENU_TYPE_GENERAL;
	/**
	 * Commands to show, in order; only the first mItemSize entries are meaningful.
	 */
	int[] mCmdArray = new int[POPUPMENU_MAX_ITEM_SIZE];
	
	/**
	 * mWaitRunnable delays building the popup and mShowRunnable dismisses it once shown; each is
	 * created once and then reposted on the same handler.
	 */
	Handler mHandler = null;
	Runnable mShowRunnable = null;
	Runnable mWaitRunnable = null;
	
	int mDocType = 0;
	
	public SlideShowPopupMenuWindow(Activity activity, View par) {
		super(activity);
		mHandler = new Handler();
		
		mActivity = activity;		
		mParentView = par;
		
		// Buttons go in a horizontal LinearLayout inside a HorizontalScrollView so a row wider
		// than the space can scroll; the root layout is the window's content and receives outside
		// touches.
		mScrollView = new HorizontalScrollView(activity);
		mScrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		mLinearLayout = new LinearLayout(activity);
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mLinearLayout.setGravity(Gravity.CENTER);
				
		mScrollView.addView(mLinearLayout);
		
		mRootLinear = new LinearLayout(activity);
		mRootLinear.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		mRootLinear.addView(mScrollView);
		
		this.setContentView(mRootLinear);		
		
		// The popover background sits on the scroll view, and doAction adds that view's padding to
		// the popup size; the window itself draws no background.
		mScrollView.setBackgroundResource(R.drawable.popover_bg);
		this.setBackgroundDrawable(null);
		
		mRootLinear.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_OUTSIDE arrives here only because the window is outside-touchable;
				// returning false leaves the event unconsumed.
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
				}
				return false;
			}
		});
		
		this.setOutsideTouchable(true);
		// Not focusable, so key input stays with the slide show underneath.
		setFocusable(false);
	}
	
	public void PopupMenuFinalize() {	
		// Pending callbacks are removed before mHandler is dropped; after this, show() returns at
		// its null check.
		if(mShowRunnable != null) {
			mHandler.removeCallbacks(mShowRunnable);
		}
		mShowRunnable = null;
		
		if(mWaitRunnable != null) {
			mHandler.removeCallbacks(mWaitRunnable); 
		}
		mWaitRunnable = null;
		mHandler = null;
		
		mScrollView.removeAllViews();		
		mRootLinear.removeAllViews();
		
		mActivity = null;
		mClipboard = null;
		mInterface = null;
		
		mParentView = null;		
		mLinearLayout = null;
		mScrollView = null;
		mRootLinear = null;
		
		mParentRect = null;
		mCmdArray = null;
	}
	
	@Override  
    public void showAsDropDown(View anchor, int xoff, int yoff) {  
        super.showAsDropDown(anchor, xoff, yoff);      
	}
	
	public void setPosition(int x, int y) {
		// The point is stored as both corners, so setRect builds a zero-size selection at that
		// point.
		positionX = x;
		positionY = y;
		positionWidth = x;
		positionHeight = y;
	}
	
	/**
	 * Link to open; showFromRunnable adds the hyperlink button only while this is non-null.
	 */
	EV.HYPERLINK_INFO hyperlinkInfo = null;
	public void setHyperlink(EV.HYPERLINK_INFO hyperlinkInfo) {
		this.hyperlinkInfo = hyperlinkInfo;
	}
	
	public void show() {
		if(mParentView == null || mActivity == null) {
			return;
		}

		// A visible popup is closed and its pending callbacks cancelled before the delayed show is
		// scheduled again.
		if(isShowing()) {
			if(mWaitRunnable != null) {
				mHandler.removeCallbacks(mWaitRunnable);
			}
			if(mShowRunnable != null) {
				mHandler.removeCallbacks(mShowRunnable);
			}
            dismiss();
		}
		
		// The wait runnable is created once and reused; rescheduling it restarts the 300 ms delay,
		// so a burst of calls yields one popup.
		if(mWaitRunnable == null) {			
			mWaitRunnable = new Runnable() {
				public void run() {
					showFromRunnable();					
				}
			};
			mHandler.postDelayed(mWaitRunnable, POPUPMENU_WAIT_TIME);
		} else{
			mHandler.removeCallbacks(mWaitRunnable);
			
			if(mShowRunnable != null) {
				mHandler.removeCallbacks(mShowRunnable);
			}
			
			mHandler.postDelayed(mWaitRunnable, POPUPMENU_WAIT_TIME);
		}
	}
	
	int positionX = 0;
	int positionY = 0;
	int positionWidth = 0;
	int positionHeight = 0;
	public void showFromRunnable() {
		// Clears any previous buttons and selection before adding the command for the current
		// link.
		InitItem();

		if (hyperlinkInfo != null) {
			AddButton(POPUP_CMDID_RUNHYPERLINK);
			// setRect is false when the parent is not visible or the point lies outside its
			// visible area, and then nothing is shown.
			if(setRect(positionX, positionY, positionWidth, positionHeight))
				doAction();
		}
	}
		
	private boolean isExistCmd(int cmd) {		
		boolean ret = false;
		// Scans only the filled part of mCmdArray.
		for(int k = 0; k < mItemSize; k++) {
			if(mCmdArray[k] == cmd) {
				ret = true;
				break;
			}
		}
		
		return ret;
	}
	
	private void deleteButton(int cmd) {
		int idx = -1;
		for(int k = 0; k < mItemSize; k++) {
			if(mCmdArray[k] == cmd) {
				idx = k;
				break;
			}
		}
		
		if(idx != -1) {
			for(int k = idx; k < mItemSize-1; k++) {
				mCmdArray[k] = mCmdArray[k+1];
			}
			mCmdArray[mItemSize-1] = 0;
			mItemSize--;
		}
	}
	
	private void doAction() {
		// Nothing is shown without commands or with an empty parent rectangle.
		if(mItemSize == 0) {
			return;
		}

		Context ctx = mParentView.getContext();
		// dip_len is pixels per dp; at a density of 2 the padding is 14 px, the minimum width 137
		// px, the divider 1 px and each button 78 px tall.
		final float dip_len = Utils.dipToPx(ctx, 1);
				
		int pw = mParentRect.width();
		int ph = mParentRect.height();
		int pTop = mParentRect.top;
		int pBottom = mParentRect.bottom;
		if(pw == 0 && ph == 0) {
			return;
		}
		
		final int def_padding = (int)(7*dip_len);
		final int def_minwidth = (int)(68.5f*dip_len);
		final int line_width = (int)(0.5f*dip_len);
		
		OnClickListener ocl = new OnClickListener() {
			public void onClick(View v) {
				// The view id is the command id set on each button below.
				Excute(v.getId());
			}
		};
				
		for(int i = 0; i < mItemSize; i++) {
			String str = getResString(mCmdArray[i]);
			// A thin divider goes before every button except the first.
			if(i>0) {
				View view_divider = new View(ctx);
				view_divider.setLayoutParams(new LinearLayout.LayoutParams(line_width, LinearLayout.LayoutParams.FILL_PARENT));
				view_divider.setBackgroundColor(0xFF373C44);				
				mLinearLayout.addView(view_divider);
			}
			
			TextView tv = new TextView(ctx);
			tv.setId(mCmdArray[i]);
			tv.setText(str);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setTextColor(Color.WHITE);
			tv.setClickable(true);
			tv.setBackgroundResource(R.drawable.bg_pressed_selector);
			tv.setPadding(def_padding, 0, def_padding, 0);
			tv.setMinWidth(def_minwidth);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(39*dip_len)));
			tv.setGravity(Gravity.CENTER);
			tv.setClickable(true);
			tv.setOnClickListener(ocl);
			
			mLinearLayout.addView(tv);
		}
		
		// Measuring without constraints gives the row's natural size, which plus the scroll view's
		// padding becomes the window size.
		mLinearLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		final int linear_width = mLinearLayout.getMeasuredWidth();
		final int linear_height = mLinearLayout.getMeasuredHeight();	
		
		int scroll_padding = mScrollView.getPaddingLeft()+mScrollView.getPaddingRight();
		int popup_height = mScrollView.getPaddingTop()+linear_height+mScrollView.getPaddingBottom();
		int popup_width = linear_width + scroll_padding;

		this.setHeight(popup_height);
		this.setWidth(popup_width);

		// Clamp the selection to the parent's visible area before it is used for placement.
		if(mSelectRect.top < pTop) mSelectRect.top = pTop;
		if(mSelectRect.left < 0) mSelectRect.left = 0;
		if(mSelectRect.bottom > pBottom) mSelectRect.bottom = pBottom;
		if(mSelectRect.right > pw) mSelectRect.right = pw;
		
		int w = getWidth();
		int h = getHeight();
		
		int sh = mSelectRect.bottom - mSelectRect.top;			
		// Centre the popup on the selection and clamp it into the parent width: a point at 500
		// with w=200 and pw=540 gives 400, which overflows, so x becomes 340.
		int x = (mSelectRect.right + mSelectRect.left)/2 - w/2;			
		
		if(x<0) 
			x = 0;
		else if(x+w > pw)
			x = pw -w;
			
		int left_pos = x+POPUPMENU_ARROW_GAB;
		int center_pos = x+w/2;
		int right_pos = x+w-POPUPMENU_ARROW_GAB;
				
		float xx_l = -1f, xx_c = -1f, xx_r = -1f;
						
		if(left_pos>mSelectRect.left && left_pos < mSelectRect.right) {
			if((left_pos-mSelectRect.left) > (mSelectRect.right-left_pos)) {
				xx_l = (float)(left_pos-mSelectRect.left)/(float)(mSelectRect.right-left_pos);
			} else {
				xx_l = (float)(mSelectRect.right-left_pos)/(float)(left_pos-mSelectRect.left);
			}
		} 
		if(center_pos > mSelectRect.left && center_pos < mSelectRect.right) {
			if((center_pos-mSelectRect.left) > (mSelectRect.right-center_pos)) {
				xx_c = (float)(center_pos-mSelectRect.left)/(float)(mSelectRect.right-center_pos);
			} else {
				xx_c = (float)(mSelectRect.right-center_pos)/(float)(center_pos-mSelectRect.left);
			}
		} 
		if(right_pos > mSelectRect.left && right_pos < mSelectRect.right)		{
			if((right_pos-mSelectRect.left) > (mSelectRect.right-right_pos)) {
				xx_r = (float)(right_pos-mSelectRect.left)/(float)(mSelectRect.right-right_pos);
			} else {
					xx_r = (float)(mSelectRect.right-right_pos)/(float)(right_pos-mSelectRect.left);
			}
		}
		
		int type;
		if(xx_l > 0) {
			if(xx_c > 0) {
				if(xx_r > 0) {			
					if(xx_l < xx_r) {
						if(xx_l < xx_c) {
							type = POPUPMENU_AROW_UPLEFT;
						} else {
							type = POPUPMENU_AROW_UPCENTER;
						}
					} else {
						if(xx_r < xx_c) {
							type = POPUPMENU_AROW_UPRIGHT;
						} else {
							type = POPUPMENU_AROW_UPCENTER;
						}
					}
				} else {
					if(xx_l < xx_c) {
						type = POPUPMENU_AROW_UPLEFT;
					} else {
						type = POPUPMENU_AROW_UPCENTER;
					}
				}
			} else {
				if(xx_r > 0) {
					if(xx_l < xx_r) {
						type = POPUPMENU_AROW_UPLEFT;
					} else {
						type = POPUPMENU_AROW_UPRIGHT;
					} 
				} else {
					type = POPUPMENU_AROW_UPLEFT;
				}
			}
		} else {
			if(xx_c > 0) {
				if(xx_r > 0) {
					if(xx_r < xx_c) {
						type = POPUPMENU_AROW_UPRIGHT;
					} else {
						type = POPUPMENU_AROW_UPCENTER;
					}
				} else {
					type = POPUPMENU_AROW_UPCENTER;
				}
			} else {
				if(xx_r > 0) {
					type = POPUPMENU_AROW_UPRIGHT;
				} else {
					type = -1;
				}
			}
		}
						
		if(type == -1) {
			int s_center = (mSelectRect.right + mSelectRect.left)/2;						
			
			int abs_1 = Math.abs(left_pos-s_center);
			int abs_2 = Math.abs(center_pos-s_center);
			int abs_3 = Math.abs(right_pos-s_center);
			
			if(abs_1 < abs_2) {				
				if(abs_1 < abs_3) {
					type = POPUPMENU_AROW_UPLEFT;
				} else {
					type = POPUPMENU_AROW_UPRIGHT;
				} 
			} else {
				if(abs_3 < abs_2) {
					type = POPUPMENU_AROW_UPRIGHT;
				} else {
					type = POPUPMENU_AROW_UPCENTER;
				}
			}					
		}

		int v_gap = POPUPMENU_VERTICAL_GAP;
		if(mPopupType == POPUPMENU_TYPE_CARET) {
			v_gap = 6;
		}

		int y1 = -1, y2 = -1, y3 = -1;

		if(mPopupType == POPUPMENU_TYPE_ROTATE) {
			y3 = mSelectRect.bottom + v_gap;

			if(sh > (int)(ph*2/(float)3)) {
				y2 = mSelectRect.top + sh/2 - h/2;
				y3 = -1;
			} else if(y3 + h > pBottom) {
				y2 = mSelectRect.top + sh/2 - h/2;
				y3 = -1;

				if(y2 + h > pBottom) {
					y2 = mSelectRect.top + v_gap;
					if(y2 + h > pBottom) {
						y1 = mSelectRect.top - v_gap - h;
						y2 = -1;

						if(y1 < pTop) {
							y1 = pTop + v_gap;
						}
					}
				}
			}
		} else {
			// The popup goes v_gap above the selection, so top 200 and h 50 give y1 = 125. A
			// selection taller than two thirds of the parent centres the popup on it instead. If
			// the popup would rise past the parent top, it moves below the selection, and if that
			// overflows the bottom it is centred.
			y1 = ((int)(mSelectRect.top - v_gap - h));
			if(sh > (int)(ph*2/(float)3)) {
				y2 = (mSelectRect.top + sh/2) - h/2;
				y1 = -1;
			} else if(y1 < pTop) {
				y1 = -1;
				y3 = mSelectRect.bottom + POPUPMENU_VERTICAL_GAP + 2;
				if(mPopupType == POPUPMENU_TYPE_CARET) {
					y3 += 4;
				}

				if(y3 + h > pBottom) {
					y3 = -1;
					y2 = (mSelectRect.top + sh/2)  - h/2;
				}
			}
		}

		// y2 takes precedence over y3, and y1 is used only when both are -1.
		int y = y1;
		if(y2 != -1) {
			y = y2;
		} else if(y3 != -1) {
			y = y3;
		}

		// With no gravity, x and y are offsets from the top-left of the parent view's window.
		showAtLocation(mParentView, Gravity.NO_GRAVITY, x, y);
		
		// The first show creates the auto-dismiss runnable; later shows restart its 2500 ms
		// countdown through UpdateTimer.
		if(mShowRunnable == null) {			
			mShowRunnable = new Runnable() {
				public void run() {
					dismiss();
				}
			};
			mHandler.postDelayed(mShowRunnable, POPUPMENU_SHOWING_TIME);
		} else {
			UpdateTimer();
		}
	}
		
	private void UpdateTimer() {
		if(mShowRunnable != null) {
			mHandler.removeCallbacks(mShowRunnable); 
			mHandler.postDelayed(mShowRunnable, POPUPMENU_SHOWING_TIME);
		}
	}
	
	private boolean setRect(int left, int top, int right, int bottom) {
		boolean ret = false;		
		Rect visibleRect = new Rect();
		Point visibleOffset = new Point();

		// getGlobalVisibleRect returns the visible part of the parent and, in visibleOffset, the
		// global position of its origin, which turns the view-local coordinates into global ones.
		if(mParentView.getGlobalVisibleRect(visibleRect, visibleOffset)) {
			mSelectRect.left = visibleOffset.x + left;
			mSelectRect.top = visibleOffset.y + top;
			mSelectRect.right = visibleOffset.x + right;
			mSelectRect.bottom = visibleOffset.y + bottom;

			mParentRect.set(visibleRect);

			// True only when the selection overlaps the visible area; a zero-size point must lie
			// strictly inside it on both axes.
			if(mSelectRect.right > visibleRect.left && mSelectRect.left < visibleRect.right && mSelectRect.top < visibleRect.bottom &&  mSelectRect.bottom > visibleRect.top) {
				ret = true;
			}
		}
		
		return ret;
	}

	private void AddButton(int cmd_id) {
		// A full array or a command already present leaves the list unchanged.
		if(mItemSize != POPUPMENU_MAX_ITEM_SIZE && isExistCmd(cmd_id) == false) {
			mCmdArray[mItemSize] = cmd_id;
			mItemSize++;
		}
	}

	public void InitItem() {
		mPopupType = POPUPMENU_TYPE_GENERAL;
		mSelectRect.bottom = mSelectRect.top = mSelectRect.right = mSelectRect.left = 0;
		mItemSize = 0;
		// Removing the views lets the next doAction rebuild the row from scratch.
		mLinearLayout.removeAllViews();
	}
	
	/**
	 * This assumes hyperlinkInfo is still set. A URI that no app handles opens nothing.
	 */
	protected void Excute(int cmd_id) {	
		switch(cmd_id) {
			case POPUP_CMDID_RUNHYPERLINK:{
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(hyperlinkInfo.szHyperLink));
				try {
					mActivity.startActivity(it);
				} catch (ActivityNotFoundException e) {
				}
			}break;
		}

		// The popup closes after any command id, known or not.
		dismiss();
	}
	
	@Override
	public void dismiss() {
		// Every dismiss, whether from a tap, an outside touch or the timer, clears the items and
		// selection first.
		InitItem();
		super.dismiss();
	}
	
	private String getResString(int cmd_id) {
		Resources res = mParentView.getContext().getResources();
		// Command ids without a label get an empty string.
		String str = "";
		
		switch(cmd_id) {
			case POPUP_CMDID_RUNHYPERLINK:
				str = res.getString(R.string.dm_run_hyperlink);
				break;
		}
		
		return str;
	}
}
