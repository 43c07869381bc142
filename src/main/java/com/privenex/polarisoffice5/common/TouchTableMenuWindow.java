/*
 * Shows a popup of five image buttons that inserts or deletes table rows and columns through
 * EvInterface.ICellEdit. The centre button switches between insert and delete mode, and updateUI
 * then swaps the icons, hides the right and bottom buttons in delete mode and sets the view's
 * table guides (0 for insert, 1 for delete). Showing the window or toggling it arms a Handler
 * runnable that dismisses it after 3000 ms. Dismissing, touching outside and each executed command
 * set the guides back to 0, and touchMenuFinalize drops the listeners, the pending timer and the
 * handler at the end of the window's life.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

public class TouchTableMenuWindow extends PopupWindow implements E.EV_CELL_EDIT_MODE , E.EV_CELL_INSERT_DELETE , E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_CURSOR_MODE, E.EV_STATUS, E.EV_DOCTYPE {

	/*
		default setting variables
	*/
	static final int INLINEPOPUP_SHOWING_TIME = 10000;
	static final int INLINEPOPUP_WAIT_TIME = 300;
	static final int INLINEPOPUP_GAB = 10;

	EvBaseViewerActivity 	mActivity = null;
	EvInterface 			mInterface = null;	
	
	/*
	 	popup components
	*/
	LinearLayout 		mRootLinear = null;	
	LinearLayout 		mLinearLayout = null;
	ScrollView 			mScrollView = null;	
	protected EvGestureCallback  	mCallbackListener = null;
	ExternalCallManager mExteranlCall = null;
	
	/**
	 * True while the side buttons insert and false while they delete; only the centre button flips
	 * it, and each flip runs updateUI so the icons and guides stay in step.
	 */
	private boolean mIsPlusMode = true;
	
	/**
	 * Command ids for Excute. The values only need to differ from each other and from the add ids
	 * at 21 to 24.
	 */
	static final int TOUCH_TABLE_DELETE_TOP= 1;
	static final int TOUCH_TABLE_DELETE_BUTTOM= 2;
	static final int TOUCH_TABLE_DELETE_LEFT = 3;
	static final int TOUCH_TABLE_DELETE_RIGHT = 4;
	
	static final int TOUCH_TABLE_ADD_TOP= 21;
	static final int TOUCH_TABLE_ADD_BUTTOM= 22;
	static final int TOUCH_TABLE_ADD_LEFT = 23;
	static final int TOUCH_TABLE_ADD_RIGHT = 24;
	
	int 					mItemSize = 0;
	Context 				context = null;
	
	SheetEditorActivity 	mSheetEditorActivity = null;
	
	/*
	 	customize
	 */
	Runnable 				mHideRunnable = null;
	
	/*
	 	constructor 
	 */
	public TouchTableMenuWindow( EvBaseViewerActivity activity ) {

		super(activity);
		
		mActivity = (EvBaseViewerActivity) activity;			
		
		// Sizes the popup to its inflated content, so calcSize can measure it before it is placed.
		setWindowLayoutMode( WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT );
		
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View layout = inflater.inflate(R.layout.touch_table_menu, null);
		
		setContentView( layout );
		
		// Starts in insert mode, which matches the insert guides (0) set on the view next.
		mIsPlusMode = true;
		
		((EvBaseView)mActivity.getmView()).setTableGuides(0);
		
        mCenter = (ImageButton) layout.findViewById(R.id.center);
        mCenter.setOnClickListener(mClick);
 
        mRight = (ImageButton) layout.findViewById(R.id.right);
        mRight.setOnClickListener(mClick);
 
        mLeft = (ImageButton) layout.findViewById(R.id.left);
        mLeft.setOnClickListener(mClick);
 
        mTop = (ImageButton) layout.findViewById(R.id.top);
        mTop.setOnClickListener(mClick);
 
        mBottom = (ImageButton) layout.findViewById(R.id.buttom);
        mBottom.setOnClickListener(mClick);
		
		// The activity itself serves as the gesture callback.
		mCallbackListener = activity;

		mInterface = EvInterface.getInterface();
		
		// Touchable but not focusable, so focus and key input stay with the document view. Outside
		// touches are delivered, so the listener below can see ACTION_OUTSIDE and close the popup.
		setTouchable(true);
		setFocusable(false);
		setOutsideTouchable(true);
		
		layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch (View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
				}
				// Returning false leaves the event unconsumed, so touches inside still reach the
				// buttons.
				return false;
			}
		});
		
		context = activity;		
		
        setBackgroundDrawable(null);
	}
	
	public void touchMenuFinalize() {
		
		mCenter.setOnClickListener(null);
		mRight.setOnClickListener(null);
		mRight.setOnHoverListener(null);
		
        mLeft.setOnClickListener(null);
        mLeft.setOnHoverListener(null);
 
        mTop.setOnClickListener(null);
        mTop.setOnHoverListener(null);
 
        mBottom.setOnClickListener(null);
        mBottom.setOnHoverListener(null);
        
        // The pending hide must be removed before mHandler is set to null, or it would still fire
        // after finalize.
        if (mHideRunnable != null)
        	mHandler.removeCallbacks(mHideRunnable);
        mHideRunnable = null;
        mHandler = null;
        
	}
	
	public void preShow() {
		mCenter.setSelected(false);
	}	
	
	private ImageButton mCenter;
    private ImageButton mRight;
    private ImageButton mLeft;
    private ImageButton mTop; 
    private ImageButton mBottom; 
    
    /**
     * Bound to the thread that builds the window, so the hide runnable runs there.
     */
    private Handler mHandler = new Handler();

	/**
	 * In delete mode a tap on top sends TOUCH_TABLE_DELETE_TOP, which Excute turns into
	 * ICellEdit(1, 1). In insert mode the same tap sends TOUCH_TABLE_ADD_TOP, which becomes
	 * ICellEdit(0, 2).
	 */
	public View.OnClickListener mClick = new View.OnClickListener() {
		
		@Override
		public void onClick (View v) {
			switch (v.getId()) {
            case R.id.top:
            	/* 동작 구현 */
            	
        		Excute( !mIsPlusMode ? TOUCH_TABLE_DELETE_TOP : TOUCH_TABLE_ADD_TOP  );
                break;
            case R.id.left:
            	/* 동작 구현 */
				
        		Excute( !mIsPlusMode ? TOUCH_TABLE_DELETE_LEFT : TOUCH_TABLE_ADD_LEFT  );
                break;
            case R.id.center:
            	mIsPlusMode = mIsPlusMode ? false : true;
            	updateUI();
            	break;
            case R.id.right:
            	/* 동작 구현 */

        		Excute( !mIsPlusMode ? TOUCH_TABLE_DELETE_RIGHT : TOUCH_TABLE_ADD_RIGHT  );
            	break;
            case R.id.buttom:
            	/* 동작 구현 */
                
        		Excute( !mIsPlusMode ? TOUCH_TABLE_DELETE_BUTTOM : TOUCH_TABLE_ADD_BUTTOM  ); 	
        		
            	break;
			}
		}
	};
	
	private void updateUI() {
		
		if(mIsPlusMode == true) {
			
			((EvBaseView)mActivity.getmView()).setTableGuides(0);
			
			mLeft.setImageResource(R.drawable.touch_table_insertcolumn_left);
			mTop.setImageResource(R.drawable.touch_table_insertcolumn_top);
			mRight.setVisibility(View.VISIBLE);
			mRight.setImageResource(R.drawable.touch_table_insertcolumn_right);
			mBottom.setVisibility(View.VISIBLE);
			mBottom.setImageResource(R.drawable.touch_table_insertcolumn_bottom);
			mCenter.setImageResource(R.drawable.touch_table_center_minus);
		} else {
			
			((EvBaseView)mActivity.getmView()).setTableGuides(1);
			
			mLeft.setImageResource(R.drawable.touch_table_deletecell_row);
			mTop.setImageResource(R.drawable.touch_table_deletecell_column);
			// Excute gives delete-right the same call as delete-left, and delete-bottom the same
			// as delete-top. Hiding right and bottom leaves one button for each delete call.
			mRight.setVisibility(View.INVISIBLE);
			mRight.setImageResource(R.drawable.touch_table_deletecell_row);
			mBottom.setVisibility(View.INVISIBLE);
			mBottom.setImageResource(R.drawable.touch_table_deletecell_column);
			mCenter.setImageResource(R.drawable.touch_table_center_plus);
		}
		
		// update() applies the new icons to the popup on screen. Re-arming the timer gives the
		// user a fresh 3000 ms after each toggle.
		update();
		
		updateHideRunnable();
	}
	
	
	@Override
	public void dismiss () {
		
		super.dismiss();
		
		((EvBaseView)mActivity.getmView()).setTableGuides(0);
		
		// Cancels the pending hide so it cannot dismiss the window again after it has been
		// reopened.
		if (mHideRunnable != null)
			mHandler.removeCallbacks(mHideRunnable);
	}
	
    @Override 
    public void showAtLocation (View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

        updateHideRunnable();
    }
	
	/**
	 * Creates the runnable once and reuses it. Removing it before posting keeps at most one hide
	 * pending, so each call pushes the dismiss back to 3000 ms from now.
	 */
	public void updateHideRunnable() {
		
		if(mHideRunnable == null) {
			
			mHideRunnable = new Runnable() {
				public void run() {
					dismiss();
				}
			};
		}
		
		mHandler.removeCallbacks(mHideRunnable);
		mHandler.postDelayed(mHideRunnable, 3000);
	}
	
	/**
	 * Does not open the window. It only clears the centre selection and refreshes a window that is
	 * already shown.
	 */
	public void show() {
	    preShow();

	    update();	    
	}
	
	/**
	 * measure(0, 0) passes UNSPECIFIED specs, so the result is the layout's natural width and
	 * height. Callers can use it to place the popup before it is shown.
	 */
	public Point calcSize() {
		getContentView().measure(0, 0);
		return new Point(getContentView().getMeasuredWidth(), getContentView().getMeasuredHeight());
	}

	protected void Excute( int cmd_id ) {
		
		// ICellEdit(mode, direction): mode 0 inserts, mode 1 deletes
		switch ( cmd_id ) {
		case TOUCH_TABLE_ADD_TOP  :
			mInterface.ICellEdit( 0, 2 );			
			break;
		case TOUCH_TABLE_ADD_BUTTOM :
			mInterface.ICellEdit( 0, 3 );								
			break;
		case TOUCH_TABLE_ADD_LEFT :
			mInterface.ICellEdit( 0, 0 );									
			break;
		case TOUCH_TABLE_ADD_RIGHT :
			mInterface.ICellEdit( 0, 1 );										
			break;
			
		case TOUCH_TABLE_DELETE_TOP  :
		case TOUCH_TABLE_DELETE_BUTTOM :
			mInterface.ICellEdit( 1, 1 );												
			break;

		case TOUCH_TABLE_DELETE_LEFT :
		case TOUCH_TABLE_DELETE_RIGHT :
			mInterface.ICellEdit( 1, 0 );												
			break;
		}

		((EvBaseView)mActivity.getmView()).setTableGuides(0);
		
		// Every command closes the menu, so the next edit needs the popup shown again.
		dismiss();
	}
}
