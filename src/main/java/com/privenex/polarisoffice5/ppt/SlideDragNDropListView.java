/*
 * A slide thumbnail list that turns touch gestures into tap-select, long-press and drag-and-drop
 * reorder events for a SlideDragNDropListener. A touch records the item under the finger and,
 * after the tap timeout, fades that item; when the fade ends the gesture is in hold, and a
 * floating bitmap copy of the item is added to the window manager. That copy follows the finger,
 * scrolls the list near its edges and moves an insertion indicator. Release reports onDrop with
 * the positions the indicator last chose. Every timed step goes through mHandler, all steps read
 * and advance mGestureMode, and D-pad up/down map to previous/next slide.
 */
package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice5.R;

public class SlideDragNDropListView extends ListView {
    private final String LOG_CAT = "SlideDragNDropListView";

    /**
     * Message codes for mHandler, one per timed step of the long-press and drag sequence.
     */
    private static int START_LONG_PRESS = 1;
    private static int END_LONG_PRESS   = 2;
    private static int START_DRAG       = 3;
    private static int RUN_DRAG         = 4;
    
    /**
     * onStartAnimation and onEndAnimation bracket the press feedback: onEndAnimation gets the
     * start position when hold was reached and -1 when the press was cancelled.
     */
    public interface SlideDragNDropListener {
        public void onSelect(View selectionView, int position);
        public void onDrop(int startPosition, int dropPosition);
        public void onMovePrevious();
        public void onMoveNext();
        public void onStartAnimation();
        public void onEndAnimation(int startPosition);
    }
    
    /**
     * Select gates onSelect, move gates the D-pad callbacks, and drag-and-drop gates the animation
     * callbacks, onDrop and every message mHandler handles.
     */
    boolean mbSlideSelectEnable = true;
    boolean mbSlideMoveEnable = true;
    boolean mbSlideDragNDropEnable = true;

	private SlideDragNDropListener    mSlideDragNDropListener = null;
    private AlphaAnimation            mAnimation = null;
    
    private ImageView                 mDragView;
    private View                      mSelectView;
    private View                      mIndicatorView;
    
    /**
     * Distance in pixels a move must exceed on either axis before it counts as a move.
     */
    private int                       mTouchSlop = 0;
    private int                       mGestureMode = 0;
    /**
     * Adapter positions from pointToPosition, -1 when the touch is not on an item; mEndPosition is
     * rewritten by moveIndicator during a drag.
     */
    private int                       mStartPosition = 0;
    private int                       mEndPosition = 0;
    /**
     * Shift the floating copy right and up from the item's screen location.
     */
    private int                       mOffsetX = 0;
    private int                       mOffsetY = 0;
    /**
     * Last processed touch point; RUN_DRAG replays it so edge scrolling continues while the finger
     * rests.
     */
    private int                       mPrevX = 0;
    private int                       mPrevY = 0;
    private int                       mStartX = 0;
    private int                       mStartY = 0;
    /**
     * Screen coordinates of the dragged item when the drag began, the base for every overlay
     * position.
     */
    private int[]                     mLocation = new int[2];
    
	private PPTMainActivity m_oActivity;
    
    /**
     * Pixels scrolled per onRunDrag call while the finger is in an edge zone.
     */
    private static int SLOWSPEED = 8;
    private static int FASTSPEED = 32;
    
    /**
     * Normal path is NONE, DOWN, PREPARE_HOLD while the item fades, HOLD once the fade ends,
     * HOLD_MOVE while dragging; DOWN_MOVE marks an ordinary scroll.
     */
    public class GestureMode {
        public static final int GESTURE_NONE         = 0;
        public static final int GESTURE_DOWN         = 1;
        public static final int GESTURE_PREPARE_HOLD = 2;
        public static final int GESTURE_HOLD         = 3;
        public static final int GESTURE_DOWN_MOVE    = 4;
        public static final int GESTURE_HOLD_MOVE    = 5;
    }
    
    public SlideDragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mOffsetX = Utils.dipToPixel(getContext(), 30.67f);
        mOffsetY = Utils.dipToPixel(getContext(), 13.33f);
        
        // The fade from full to 30% opacity over 200 ms is the extra hold time after the tap
        // timeout; its end posts END_LONG_PRESS so hold begins only after the fade finishes.
        mAnimation = new AlphaAnimation(1.0f, 0.3f);
        mAnimation.setDuration(200);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                CMLog.d(LOG_CAT, "AnimationListener.onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                CMLog.d(LOG_CAT, "AnimationListener.onAnimationRepeat");
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                CMLog.d(LOG_CAT, "AnimationListener.onAnimationEnd");
                if (mSelectView != null) {
                    mSelectView.clearAnimation();
                    mSelectView = null;
                }
                mHandler.sendEmptyMessage(END_LONG_PRESS);
            }
        });
    }
    
	public void setParent(EvBaseViewerActivity parent)
	{
		// The cast needs a PPTMainActivity, and mHandler dereferences m_oActivity, so this must be
		// called before any touch posts a message.
		m_oActivity = (PPTMainActivity)parent;
	}
    
    public void setSlideDragNDropListener(SlideDragNDropListener listener) {
        mSlideDragNDropListener = listener;
    }
    
    void setSlideMoveEnable(boolean on)
    {
    	mbSlideMoveEnable = on;
    }
    
    void setSlideSelectEnable(boolean on)
    {
    	mbSlideSelectEnable = on;
    }
    
    void setDragNDropEnable(boolean on)
    {
    	mbSlideDragNDropEnable = on;
    }
    
    public void setSlideIndicatorView(View indicatorView) {
        mIndicatorView = indicatorView;
    }
    
    /**
     * Scrolls only when position is at or outside the visible edges: at or above the first visible
     * item it is pinned to the top, at or below the last it is placed at the bottom using the
     * first child's height, e.g. list 800 px and child 150 px gives a top offset of 650.
     */
    public void setSelectedItem( int position )
    {
    	if ( position <= getFirstVisiblePosition() )
    	{
    		setSelectionFromTop( position, 0 );
    	}
    	else if ( position >= getLastVisiblePosition())
    	{
    		View view = getChildAt( 0 );
    		if ( view != null )
    		{
    			setSelectionFromTop( position, this.getMeasuredHeight() - view.getMeasuredHeight() );
    		}
    		else
    		{
    			this.setSelection( position );
    		}
    	}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        int x = (int) event.getX();
        int y = (int) event.getY();
        
        boolean bRet = true;

        // The action is not masked, so cancel and any action other than down and move fall into
        // the release branch.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                CMLog.d(LOG_CAT, "onTouchEvent ACTION_DOWN");
                removeAllMessages();
                mStartX = x;
                mStartY = y;
                mPrevX = mStartX;
                mPrevY = mStartY;
                // Start and end both begin at the touched item, so a release with no drag leaves
                // them equal.
                mStartPosition = mEndPosition = pointToPosition(mStartX, mStartY);
                mGestureMode = GestureMode.GESTURE_DOWN;
                onPrepareLongPress();
                break;
            case MotionEvent.ACTION_MOVE:
                CMLog.d(LOG_CAT, "onTouchEvent ACTION_MOVE");
                int diffX = Math.abs(mPrevX - x);
                int diffY = Math.abs(mPrevY - y);

                // Distance is measured from the last processed point, not the press point, so
                // during a drag each step must exceed the slop again; e.g. slop 16, previous y
                // 200, y 210 is ignored.
                if (diffX < mTouchSlop && diffY < mTouchSlop)
                {
                    return bRet;
                }

                // Cancels pending steps; in DOWN this reports onEndAnimation(-1), in PREPARE_HOLD
                // it stops the fade and drops back to DOWN, so the move then becomes an ordinary
                // scroll.
                removeAllMessages();

                // Returning without super keeps the list from scrolling itself while an item is
                // held or dragged.
                if (mGestureMode == GestureMode.GESTURE_HOLD) {
                    onStartDrag();
                    return bRet;
                }
                else if (mGestureMode == GestureMode.GESTURE_HOLD_MOVE) {
                    onRunDrag(x, y);
                    // Reposting RUN_DRAG each tap timeout keeps edge scrolling going when no
                    // further move events arrive.
                    mHandler.sendEmptyMessageDelayed(RUN_DRAG, ViewConfiguration.getTapTimeout());
                    return bRet;
                }
                else {
                    mGestureMode = GestureMode.GESTURE_DOWN_MOVE;
                }
                break;
            case MotionEvent.ACTION_UP:
            default:
                CMLog.d(LOG_CAT, "onTouchEvent ACTION_UP");
                // If the fade was still running, onCancelLongPress resets the mode to DOWN here,
                // so a release during the fade still counts as a tap.
                removeAllMessages();

                if (mGestureMode == GestureMode.GESTURE_DOWN) {
                    if (mSlideDragNDropListener != null && mStartPosition != -1) {
                        // Converts the adapter position to a child index among visible rows.
                        int position = mStartPosition-getFirstVisiblePosition(); 
                        if(mbSlideSelectEnable)
                        	mSlideDragNDropListener.onSelect(getChildAt(position), mStartPosition);
                    }
                }
                else if (mGestureMode == GestureMode.GESTURE_HOLD_MOVE) {
                    // The overlay and indicator are removed and the mode reset before the drop is
                    // reported.
                    onStopDrag();

                    if (mSlideDragNDropListener != null && mStartPosition != -1 && mEndPosition != -1) {
                    	if(mbSlideDragNDropEnable)
                    		mSlideDragNDropListener.onDrop(mStartPosition, mEndPosition);
                    }
                }

                mGestureMode = GestureMode.GESTURE_NONE;
                break;
        }
        return super.onTouchEvent(event);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            removeAllMessages();
            // The listener is not null-checked here, so it must be set before D-pad keys arrive.
            if( mbSlideMoveEnable )
            	mSlideDragNDropListener.onMovePrevious();
            break;

        case KeyEvent.KEYCODE_DPAD_DOWN:
            removeAllMessages();
            if( mbSlideMoveEnable )
            	mSlideDragNDropListener.onMoveNext();
            break;

        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_DPAD_LEFT:
            // Left and right are consumed so they do nothing in this list.
            return true;
        case KeyEvent.KEYCODE_ENTER:
            removeAllMessages();
            break;

        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Called on every press, qualifying move, release and handled key; it clears all four pending
     * steps and then lets onCancelLongPress undo any running fade.
     */
    private void removeAllMessages() {
        mHandler.removeMessages(START_LONG_PRESS);
        mHandler.removeMessages(END_LONG_PRESS);
        mHandler.removeMessages(START_DRAG);
        mHandler.removeMessages(RUN_DRAG);
        
        onCancelLongPress();
    }

    // Long Press 준비
    private void onPrepareLongPress() {

        CMLog.d(LOG_CAT, "onPrepareLongPress");
        
        // The listener gets onStartAnimation at once on the press, while the fade is delayed by
        // the tap timeout.
        if (mGestureMode == GestureMode.GESTURE_DOWN && mStartPosition != -1) {
            if (mSlideDragNDropListener != null && mbSlideDragNDropEnable) {
                mSlideDragNDropListener.onStartAnimation();
            }
            mHandler.sendEmptyMessageDelayed(START_LONG_PRESS, ViewConfiguration.getTapTimeout());
        }
    }
    
    private void onStartLongPress() {

        CMLog.d(LOG_CAT, "onStartLongPress");

        // Runs only if the finger has not moved since the press; starting the fade moves to
        // PREPARE_HOLD, and the fade's end posts END_LONG_PRESS.
        if (mGestureMode == GestureMode.GESTURE_DOWN && mStartPosition != -1) {
            int position = mStartPosition-getFirstVisiblePosition();
            View view = getChildAt(position);
            if (view != null) {
                mSelectView = view.findViewById(R.id.slide_listitem);
                // findViewById is not null-checked, so every row must contain slide_listitem.
                mSelectView.startAnimation(mAnimation);
                mGestureMode = GestureMode.GESTURE_PREPARE_HOLD;
            }
        }
    }
    
    private void onEndLongPress() {

        CMLog.d(LOG_CAT, "onEndLongPress");

        // position stays -1 unless the fade completed in PREPARE_HOLD; only then does the gesture
        // enter HOLD and post START_DRAG, so the overlay appears without waiting for a move.
        if (mStartPosition != -1) {
            int position = -1;
            if (mGestureMode == GestureMode.GESTURE_PREPARE_HOLD) {
                position = mStartPosition;
                mGestureMode = GestureMode.GESTURE_HOLD;
                mHandler.sendEmptyMessage(START_DRAG);
            }
            if (mSlideDragNDropListener != null && mbSlideDragNDropEnable) {
                mSlideDragNDropListener.onEndAnimation(position);
            }
        }
    }
    
    private void onCancelLongPress() {

        CMLog.d(LOG_CAT, "onCancelLongPress");
        
        // Other modes are left untouched, so an active drag survives removeAllMessages.
        if (mGestureMode == GestureMode.GESTURE_DOWN) {
            if (mSlideDragNDropListener != null && mbSlideDragNDropEnable) {
                mSlideDragNDropListener.onEndAnimation(-1);
            }
        }
        else if (mGestureMode == GestureMode.GESTURE_PREPARE_HOLD) {
            mGestureMode = GestureMode.GESTURE_DOWN;
            if (mSelectView != null) {
                mSelectView.clearAnimation();
                mSelectView = null;
            }
        }

    }
    
    private void onStartDrag() {

        CMLog.d(LOG_CAT, "onStartDrag");
        
        // The HOLD check means START_DRAG and a move in HOLD create only one overlay, since
        // success switches to HOLD_MOVE.
        if (mStartPosition != -1 && mGestureMode == GestureMode.GESTURE_HOLD) {
            int position = mStartPosition-getFirstVisiblePosition();
            View view = getChildAt(position);
            if (view != null) {
                view = view.findViewById(R.id.slide_listitem);
                view.getLocationOnScreen(mLocation);
                view.setDrawingCacheEnabled(true);
                Context context = getContext();
                mDragView = new ImageView(context); 
                // Copies the item's drawing cache into the bitmap the overlay shows.
                Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(true));
                mDragView.setImageBitmap(bitmap);
                // Unspecified measure gives the overlay its bitmap height, which onRunDrag uses
                // for edge zones and moveIndicator for the overlay's bottom edge.
                mDragView.measure(0, 0);

                WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.gravity = Gravity.TOP|Gravity.LEFT;
                lp.x = mLocation[0]+mOffsetX;
                lp.y = mLocation[1]-mOffsetY;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                // Not focusable and not touchable, so touches keep reaching the list; layout flags
                // let the overlay be placed anywhere on screen.
                lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                      | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                      | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                      | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                      | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                lp.format = PixelFormat.TRANSPARENT;
                lp.windowAnimations = 0;
                wm.addView(mDragView, lp);

                // The mode is still HOLD here, so onRunDrag only places the overlay and indicator
                // without scrolling.
                onRunDrag(mStartX, mStartY);

                mGestureMode = GestureMode.GESTURE_HOLD_MOVE;
            }
        }
    }
    
    public void onStopDrag() {

        CMLog.d(LOG_CAT, "onStopDrag");
        
        mGestureMode = GestureMode.GESTURE_NONE;   

        if (mDragView != null) {
            mDragView.setVisibility(View.GONE);
            mDragView.setImageDrawable(null);

            WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(mDragView);

            mDragView = null;
        }

        // mIndicatorView is not null-checked here, so setSlideIndicatorView must have been called.
        mIndicatorView.setVisibility(View.GONE);
    }
    
    private void onRunDrag(int x, int y) {

        CMLog.d(LOG_CAT, "onRunDrag");
        
        if (mDragView != null) {
            boolean bHoldMove = true;
            int nSpeed = 0;
            
            if (mGestureMode == GestureMode.GESTURE_HOLD) {
                bHoldMove = false;
            }

            int height = getHeight();
            int firstPosition = getFirstVisiblePosition();
            int lastPosition = getLastVisiblePosition();
            // Negative y is clamped to 0 for scrolling, overlay placement and the indicator.
            int newY = Math.max(y, 0);
            
            if (bHoldMove) {
                // Edge zones are one overlay height deep, and scrolling needs the finger still or
                // moving toward that edge. Example: height 1000, overlay 200 gives slideMax 800
                // and fast threshold (1000+800)/2 = 900, so y 850 scrolls 8 px and y 950 scrolls
                // 32 px.
                int slideMin = mDragView.getMeasuredHeight();
                int slideMax = height-mDragView.getMeasuredHeight();
                if (newY >= slideMax && newY >= mPrevY) {
                    View vw = getChildAt(lastPosition-firstPosition);
                    if (vw != null) {
                        if (newY > (height+slideMax)/2) {
                            nSpeed = FASTSPEED;
                        }
                        else {
                            nSpeed = SLOWSPEED;
                        }
                        if (lastPosition == getCount()-1) {
                            // On the last item the step is capped so scrolling stops when its
                            // bottom reaches the list bottom, e.g. bottom 1010 and height 1000
                            // allow 10 px.
                            nSpeed = Math.min(vw.getBottom()-height, nSpeed);
                        }
                        setSelectionFromTop(lastPosition, vw.getTop()-nSpeed);
                    }
                }
                else if (newY <= slideMin && newY <= mPrevY) {
                    View vw = getChildAt(0);
                    if (vw != null) {
                        // Upward speeds are negative; fast applies in the upper half of the zone.
                        if (newY < slideMin/2) {
                            nSpeed = -FASTSPEED;
                        }
                        else {
                            nSpeed = -SLOWSPEED;
                        }
                        if (firstPosition == 0) {
                            // At the first item the top, 0 or negative, caps the step so scrolling
                            // stops when the first item is flush with the top.
                            nSpeed = Math.max(vw.getTop(), nSpeed);
                        }
                        setSelectionFromTop(firstPosition, vw.getTop()-nSpeed);
                    }
                }
            }
            
            mPrevX = x;
            mPrevY = newY;

            WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) mDragView.getLayoutParams();
            // The overlay moves by the finger's offset from the press point, keeping the same
            // shift from the item.
            lp.x = mLocation[0]+(x-mStartX)+mOffsetX; 
            lp.y = mLocation[1]+(newY-mStartY)-mOffsetY; 
            wm.updateViewLayout(mDragView, lp);

            // nSpeed is passed so the indicator allows for the scroll just requested before the
            // list lays out again.
            moveIndicator(newY, lp.y, nSpeed);
        }
    }
    
    private void moveIndicator(int y, int dragViewY, int subscrollY) {
        if (mIndicatorView != null) {

            int[] listViewLoc = new int[2];
            getLocationOnScreen(listViewLoc);
            // Converts the overlay's screen top to list coordinates and probes the items under its
            // top and bottom edges at x 0.
            int placePosition = pointToPosition(0, (dragViewY-listViewLoc[1]));
            int placePosition2 = pointToPosition(0, (dragViewY-listViewLoc[1])+mDragView.getMeasuredHeight());

            if (placePosition != -1 || placePosition2 != -1) {
                
                View placeView = getChildAt(placePosition-getFirstVisiblePosition());
                View placeView2 = getChildAt(placePosition2-getFirstVisiblePosition());

                FrameLayout.LayoutParams baseLp = (FrameLayout.LayoutParams) mIndicatorView.getLayoutParams();
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();

                // If the top edge is over an item the insertion point is after it; otherwise it is
                // before the item under the bottom edge. The indicator is centred on that gap and
                // offset by the list's top margin, so both views must have FrameLayout params.
                if (placeView == null) {
                    mEndPosition = placePosition2;
                    baseLp.topMargin = placeView2.getTop()-(mIndicatorView.getHeight()/2)+lp.topMargin-subscrollY;
                }
                else {
                    mEndPosition = placePosition+1;
                    baseLp.topMargin = placeView.getBottom()-(mIndicatorView.getHeight()/2)+lp.topMargin-subscrollY;
                }

                // Removing the start item shifts later positions down by one: start 2 over item 5
                // gives end 6, then 5; start 5 over item 1 gives end 2 unchanged.
                if (mStartPosition < mEndPosition) {
                    mEndPosition -= 1;
                }

                mIndicatorView.setLayoutParams(baseLp);
                mIndicatorView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Every message is dropped for an encrypted document, viewer mode or disabled drag-and-drop.
     * RUN_DRAG reposts itself, so the loop ends only when removeAllMessages clears it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (m_oActivity.getIsEncryptDoc()) return;
            if (m_oActivity.IsViewerMode()) return;
            if (!mbSlideDragNDropEnable) return;
            
            if (msg.what == START_LONG_PRESS) {
                onStartLongPress();
            }
            else if (msg.what == END_LONG_PRESS) {
                onEndLongPress();
            }
            else if (msg.what == START_DRAG) {
                onStartDrag();
            }
            else if (msg.what == RUN_DRAG) {
                onRunDrag(mPrevX, mPrevY);
                mHandler.sendEmptyMessageDelayed(RUN_DRAG, ViewConfiguration.getTapTimeout());
            }
        }
    };
    
}
