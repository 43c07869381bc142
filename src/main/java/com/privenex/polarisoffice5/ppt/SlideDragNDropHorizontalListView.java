/*
 * A horizontal slide thumbnail strip that turns touches into three outcomes for a listener: a tap
 * selects a slide, a long press fades it, and a drag reorders it. A touch down on an item posts a
 * delayed message. The handler fades the item, and the end of that fade hands off to a drag: a
 * bitmap copy of the item is added as a separate overlay window. Moves then shift that overlay,
 * auto-scroll near the edges and place an indicator at the drop gap, and a release reports the
 * drop. mGestureMode carries the state between steps: 0 idle, 1 pressed, 2 fading, 3 drag pending,
 * 4 scrolling, 5 dragging.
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

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice5.R;

public class SlideDragNDropHorizontalListView extends HorizontalListView {

    private final String LOG_CAT = "SlideDragNDropListView";

    //===================================================================================================================================
    private PPTMainActivity m_oActivity;

    /**
     * The cast throws ClassCastException for any other activity type. The handler reads this field
     * on every message, so it must be set before the first touch.
     */
    public void setParent(final EvBaseViewerActivity a_oActivity){
        m_oActivity = (PPTMainActivity)a_oActivity;
    }
    //===================================================================================================================================

    private SlideDragNDropListView.SlideDragNDropListener mSlideDragNDropListener;

    /**
     * mTouchSlop filters jitter out of moves. The two offsets shift the drag overlay right and up
     * from the item, and the fade goes from full to 30% alpha over 200 ms.
     */
    public SlideDragNDropHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mOffsetX = Utils.dipToPixel(getContext(), 30.67f);
        mOffsetY = Utils.dipToPixel(getContext(), 13.33f);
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

            // The end of the fade advances the gesture by queueing END_LONG_PRESS, which either
            // starts the drag or reports a finished animation.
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

    /**
     * Runs only when the memory-leak check flag is on. removeAllMessages is called before mHandler
     * is cleared because it uses the handler.
     */
    public void finalizeSlideDragNDropHorizontalListView(){
        if(CMModelDefine.B.USE_CHECK_MEMORYLEAK()){
            if( mAnimation != null ){
                mAnimation.setAnimationListener(null);
                mAnimation = null;
            }
            if( mDragView != null ){
                mDragView = null;
            }
            if( mHandler != null ){
                removeAllMessages();
                mHandler = null;
            }
            if( mLocation != null ){
                mLocation = null;
            }
            if( mSlideDragNDropListener != null ){
                mSlideDragNDropListener = null;
            }
        }
    }

    public void setSlideDragNDropListener(SlideDragNDropListView.SlideDragNDropListener l) {
        mSlideDragNDropListener = l;
    }

    /**
     * mbSlideMoveEnable gates both the tap-to-select report and the DPAD previous/next moves.
     * mbSlideDragNDropEnable gates the animation callbacks and onDrop.
     */
    boolean mbSlideSelectEnable = true;
    boolean mbSlideMoveEnable = true;
    boolean mbSlideDragNDropEnable = true;
    void setSlideMoveEnable(boolean bEnable) {

        mbSlideMoveEnable = bEnable;
    }

    void setSlideSelectEnable(boolean bEnable) {

        mbSlideSelectEnable = bEnable;
    }

    void setDragNDropEnable(boolean bEnable) {

        mbSlideDragNDropEnable = bEnable;
    }

    private View mIndicatorView;
    public void setSlideIndicatorView(View view) {
        mIndicatorView = view;
    }

    private AlphaAnimation mAnimation = null;
    private View mSelectView;
    /**
     * The first four values are Handler message codes. SLOWSPEED and FASTSPEED are the pixel steps
     * passed to onScroll during edge auto-scroll.
     */
    private static int START_LONG_PRESS = 1;

    private static int END_LONG_PRESS = 2;
    private static int START_DRAG = 3;
    private static int RUN_DRAG = 4;
    private static int SLOWSPEED = 16;
    private static int FASTSPEED = 48;
    private int mGestureMode = 0;
    /**
     * Adapter positions. They are -1 when the down point was not over an item, and mEndPosition is
     * the final index the dragged slide should take.
     */
    private int mStartPosition = 0;
    private int mEndPosition = 0;
    private int mTouchSlop = 0;
    private int mOffsetX = 0;
    private int mOffsetY = 0;
    /**
     * The last processed point. Outside of dragging it stays at the down point, because only
     * onRunDrag updates it.
     */
    private int mPrevX = 0;
    private int mPrevY = 0;
    private int mStartX = 0;
    private int mStartY = 0;
    /**
     * Screen location of the dragged item when the drag starts; the overlay is positioned relative
     * to it.
     */
    private int[] mLocation = new int[2];
    private ImageView mDragView;
    //------------------------------------------------------------------------------------------------------------------------------------------------------
    public void setSelectedItem(int position) {

        // At or before the first visible item, the target is aligned to the strip's left edge.
        if (position <= getFirstVisiblePosition()) {
            setSelectionFromLeft(position, 0);
        } else if (getLastVisiblePosition()!=-1 && position >= getLastVisiblePosition()) {
            View view = getChildAt(0);

            // Right-aligns the target using the first child's width as the item width. For
            // example, a strip 800 px wide with 120 px children gives a left offset of 680.
            setSelectionFromLeft(position, getMeasuredWidth() - view.getMeasuredWidth());
        } else if (getFirstVisiblePosition() == 0 && getLastVisiblePosition() == -1) {
            // Nothing is laid out yet (last visible is -1), so the target is placed at the left
            // edge.
            setSelectionFromLeft(position, 0);
        } else {
            setSelection(position);
        }
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        // Anything other than DOWN or MOVE falls to the default branch, including ACTION_CANCEL.
        // onDrop is still limited to ACTION_UP below.
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            CMLog.d(LOG_CAT, "onTouchEvent ACTION_DOWN");
            // Clears messages left from the previous gesture and rolls back any long-press state
            // it left behind.
            removeAllMessages();

            mStartX = x;
            mStartY = y;
            mPrevX = x;
            mPrevY = y;
            // pointToPosition yields -1 when the touch misses every item, and that blocks long
            // press, select and drop.
            mStartPosition = mEndPosition = pointToPosition(mStartX, mStartY);
            mGestureMode = 1;
            onPrepareLongPress();
            break;
        case MotionEvent.ACTION_MOVE:
            CMLog.d(LOG_CAT, "onTouchEvent ACTION_MOVE");
            // The distance is measured from mPrevX/mPrevY. Moves within slop are consumed without
            // reaching super, so jitter neither scrolls the list nor cancels the pending long
            // press.
            int offsetX = Math.abs(mPrevX - x);
            int offsetY = Math.abs(mPrevY - y);

            if (offsetX < mTouchSlop && offsetY < mTouchSlop) {
                return true;
            }

            // A real move cancels the pending long press: mode 1 reports onEndAnimation(-1), and
            // mode 2 clears the fade and drops back to 1.
            removeAllMessages();

            // START_DRAG was just removed, so the drag is started here directly instead.
            if (mGestureMode == 3) {
                onStartDrag();
                return true;
            }
            if (mGestureMode == 5) {
                // RUN_DRAG is reposted after every move, so the repeating auto-scroll resumes only
                // once the finger has paused for a tap timeout.
                onRunDrag(x, y);
                mHandler.sendEmptyMessageDelayed(RUN_DRAG, ViewConfiguration.getTapTimeout());
                return true;
            }
            // Any other real move becomes plain scrolling, handled by super; a release in this
            // mode reports nothing.
            mGestureMode = 4;
            break;
        default:
            CMLog.d(LOG_CAT, "onTouchEvent ACTION_UP");
            removeAllMessages();

            // removeAllMessages has already turned mode 2 back into 1, so releasing during the
            // fade still counts as a tap.
            if (mGestureMode == 1) {
                if (mSlideDragNDropListener != null && mStartPosition != -1) {
                    // Converts the adapter position to a child index: position 7 with first
                    // visible 5 gives child 2.
                    int nChilePosition = mStartPosition - getFirstVisiblePosition();
                    if( mbSlideMoveEnable )
                        mSlideDragNDropListener.onSelect(getChildAt(nChilePosition), mStartPosition);
                }
            }

            else if (mGestureMode == 5) {
                // Removes the overlay on both release and cancel; the reorder is reported only for
                // a real ACTION_UP.
                onStopDrag();

                if (ev.getAction() == MotionEvent.ACTION_UP && mSlideDragNDropListener != null && mStartPosition != -1 && mEndPosition != -1 && mbSlideDragNDropEnable) {
                    mSlideDragNDropListener.onDrop(mStartPosition, mEndPosition);
                }
            }

            mGestureMode = 0;
            break;
        }
        // Down, release and non-drag moves reach the base list so it can scroll and track taps.
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On this horizontal strip the vertical DPAD keys step to the previous or next slide. Left
        // and right are consumed so the base list does not move its own selection.
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            removeAllMessages();
            if( mbSlideMoveEnable )
                mSlideDragNDropListener.onMovePrevious();
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            removeAllMessages();
            if( mbSlideMoveEnable )
                mSlideDragNDropListener.onMoveNext();
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            return true;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            return true;
        case KeyEvent.KEYCODE_ENTER:
            removeAllMessages();
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------

    private void removeAllMessages() {
        // Drops all four pending steps and then rolls back the long-press state through
        // onCancelLongPress.
        mHandler.removeMessages(START_LONG_PRESS);
        mHandler.removeMessages(END_LONG_PRESS);
        mHandler.removeMessages(START_DRAG);
        mHandler.removeMessages(RUN_DRAG);
        onCancelLongPress();
    }

    /**
     * Only a down on an item arms the long press. The fade is scheduled one tap timeout later, so
     * a quick tap releases first and stays a select.
     */
    private void onPrepareLongPress() {
        CMLog.d(LOG_CAT, "onPrepareLongPress");
        if (mGestureMode == 1 && mStartPosition != -1) {
            if (mSlideDragNDropListener != null && mbSlideDragNDropEnable) {
                mSlideDragNDropListener.onStartAnimation();
            }
            mHandler.sendEmptyMessageDelayed(START_LONG_PRESS, ViewConfiguration.getTapTimeout());
        }
    }

    private void onStartLongPress() {
        CMLog.d(LOG_CAT, "onStartLongPress");
        // Acts only if the gesture is still an untouched press and the item is still on screen. It
        // fades the item's inner slide_listitem view and moves to mode 2.
        if (mGestureMode == 1 && mStartPosition != -1) {
            int visiblePosition = mStartPosition - getFirstVisiblePosition();
            View view = getChildAt(visiblePosition);

            if (view != null) {
                mSelectView = view.findViewById(R.id.slide_listitem);
                mSelectView.startAnimation(mAnimation);
                mGestureMode = 2;
            }
        }
    }

    /**
     * The drag starts only if the gesture is still in mode 2 when the fade ends. Otherwise the
     * listener gets -1, meaning the animation ended without a drag.
     */
    private void onEndLongPress() {
        CMLog.d(LOG_CAT, "onEndLongPress");
        if (mStartPosition != -1) {
            int endposition = -1;

            if (mGestureMode == 2) {
                endposition = mStartPosition;
                mGestureMode = 3;
                mHandler.sendEmptyMessage(START_DRAG);
            }

            if (mSlideDragNDropListener != null && mbSlideDragNDropEnable) {
                mSlideDragNDropListener.onEndAnimation(endposition);
            }
        }
    }

    /**
     * Only modes 1 and 2 are affected, so cancelling never disturbs a drag in progress.
     */
    private void onCancelLongPress() {
        CMLog.d(LOG_CAT, "onCancelLongPress");
        if (mGestureMode == 1) {
            if (mSlideDragNDropListener != null && mbSlideDragNDropEnable) {
                mSlideDragNDropListener.onEndAnimation(-1);
            }
        } else if (mGestureMode == 2) {
            mGestureMode = 1;
            if (mSelectView != null) {
                mSelectView.clearAnimation();
                mSelectView = null;
            }
        }
    }

    /**
     * Copies the item's drawing cache into a bitmap and shows it in its own window. NOT_TOUCHABLE
     * lets touches keep reaching this list. For example, with the item at screen (100, 400) and
     * offsets of 46 and 20 px, the overlay starts at (146, 380).
     */
    private void onStartDrag() {
        CMLog.d(LOG_CAT, "onStartDrag");
        if (mStartPosition != -1 && mGestureMode == 3) {
            int visiblePosition = mStartPosition - getFirstVisiblePosition();
            View view = getChildAt(visiblePosition);

            if (view != null) {
                view = view.findViewById(R.id.slide_listitem);
                view.getLocationOnScreen(mLocation);
                view.setDrawingCacheEnabled(true);
                Context context = getContext();
                mDragView = new ImageView(context);
                Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(true));
                mDragView.setImageBitmap(bitmap);
                // An unspecified measure makes the measured width the bitmap's width, which sets
                // the edge zones and the indicator probe.
                mDragView.measure(0, 0);
                WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                layoutParams.x = mLocation[0] + mOffsetX;
                layoutParams.y = mLocation[1] - mOffsetY;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                layoutParams.format = PixelFormat.TRANSPARENT;
                layoutParams.windowAnimations = 0;
                windowManager.addView(mDragView, layoutParams);
                // Called while the mode is still 3, so it only places the overlay and the
                // indicator without auto-scrolling.
                onRunDrag(mStartX, mStartY);
                mGestureMode = 5;
            }
        }
    }

    /**
     * Resets the mode, detaches and removes the overlay window, and hides the drop indicator.
     */
    public void onStopDrag() {
        CMLog.d(LOG_CAT, "onStopDrag");
        mGestureMode = 0;
        if (mDragView != null) {
            mDragView.setVisibility(View.GONE);
            mDragView.setImageDrawable(null);
            WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(mDragView);
            mDragView = null;
        }
        mIndicatorView.setVisibility(View.GONE);
    }

    private void onRunDrag(int x, int y) {
        CMLog.d(LOG_CAT, "onRunDrag");
        if (mDragView != null) {
            boolean bSlow = true;

            // Auto-scroll is skipped only for the first placement from onStartDrag.
            if (mGestureMode == 3) {
                bSlow = false;
            }

            int speed = 0;
            int width = getWidth();
            int firstVisiblePosition = getFirstVisiblePosition();
            int lastVisiblePosition = getLastVisiblePosition();
            // Keeps the finger's x from going negative once it leaves the strip's left edge.
            x = Math.max(x, 0);

            if (bSlow) {
                int diff1 = mDragView.getMeasuredWidth();
                int diff2 = width - mDragView.getMeasuredWidth();

                // The right edge zone starts one overlay width from the right and triggers only
                // while moving right or holding still. With width 800 and overlay 200, the zone
                // starts at 600; x 650 is slow (up to 700) and x 750 is fast.
                if (x >= diff2 && x >= mPrevX) {
                    View view = getChildAt(lastVisiblePosition - firstVisiblePosition);

                    if (view != null) {
                        if (x > (diff2 + width) / 2) {
                            speed = FASTSPEED;
                        } else {
                            speed = SLOWSPEED;
                        }

                        // At the list's end, the scroll is capped by the last item's overflow: a
                        // right edge at 830 in an 800 px strip limits it to 30.
                        if (lastVisiblePosition == getCount() - 1) {
                            int count = view.getRight() - width;
                            speed = Math.min(count, speed);
                        }

                        onScroll(speed);
                    }
                }
                else if (x <= diff1 && x <= mPrevX) {
                    View view = getChildAt(0);
                    if (view != null) {
                        // Fast left scroll starts below half the overlay width minus 50; an
                        // overlay 200 wide switches at x < 50.
                        if (x <  diff1 / 2 - 50) {
                            speed = -FASTSPEED;
                        } else {
                            speed = -SLOWSPEED;
                        }

                        // At the list's start, the first child's left edge, which is 0 or
                        // negative, caps the leftward scroll so it stops once that child is fully
                        // shown.
                        if (firstVisiblePosition == 0) {
                            int count = view.getLeft();
                            speed = Math.max(count, speed);
                        }
                        onScroll(speed);
                    }
                }
            }
            // Saving the point lets RUN_DRAG repeat with the same x. Equal x still passes the
            // direction checks, so holding still in an edge zone keeps scrolling.
            mPrevX = x;
            mPrevY = y;
            WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams)mDragView.getLayoutParams();
            // The overlay follows the finger's offset from the down point, on top of the item's
            // original screen location.
            layoutParams.x = mLocation[0] + (x - mStartX) + mOffsetX;
            layoutParams.y = mLocation[1] + (y - mStartY) - mOffsetY;

            windowManager.updateViewLayout(mDragView, layoutParams);
            moveIndicator(x, layoutParams.x, speed);
        }
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------

    private void moveIndicator(int dragx, int x, int speed) {
        // Converts the overlay's left edge to strip coordinates and probes the items under its
        // left and right edges. The indicator is centred on the gap in the parent's coordinates,
        // adds the strip's own margin, and subtracts speed to account for the pending scroll.
        if (mIndicatorView != null) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            int position1 = pointToPosition(x - location[0], 0);
            int position2 = pointToPosition(x - location[0] + mDragView.getMeasuredWidth(), 0);

            if ( position1 != -1 || position2 != -1 )
            {
                View view1 = getChildAt(position1 - getFirstVisiblePosition());
                View view2 = getChildAt(position2 - getFirstVisiblePosition());
                FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams)mIndicatorView.getLayoutParams();
                FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)getLayoutParams();
                if (view1 != null) {
                    // An item under the overlay's left edge means the gap after it; otherwise the
                    // item under the right edge means the gap before it.
                    mEndPosition = position1 + 1;
                    layoutParams1.leftMargin = view1.getRight() - mIndicatorView.getMeasuredWidth() / 2 + layoutParams2.leftMargin - speed;
                } else if ( view2 != null ) {
                    mEndPosition = position2;
                    layoutParams1.leftMargin = view2.getLeft() - mIndicatorView.getMeasuredWidth() / 2 + layoutParams2.leftMargin - speed;
                } else {
                    return;
                }

                // Moving forward, removing the dragged item shifts later items down by one.
                // Dragging item 2 past item 5 gives gap 6 and final index 5; dragging item 5 after
                // item 1 stays at 2.
                if (mStartPosition < mEndPosition)
                    mEndPosition--;

                mIndicatorView.setLayoutParams(layoutParams1);
                mIndicatorView.setVisibility(View.VISIBLE);
            }
        }
    }

    //----------------------------------------------------------------------------------------------------------------------------------------------------------

    private Handler mHandler = new Handler() {

        // Because START_LONG_PRESS is dropped here, the gesture stays in mode 1 and a release
        // still reports a select.
        public void handleMessage(Message msg) {
            // 암호화된 문서이거나 뷰어 모드일 경우, 패쓰
            if( m_oActivity.getIsEncryptDoc() || m_oActivity.IsViewerMode() )
                return;

            if (msg.what == START_LONG_PRESS) {
                onStartLongPress();
            } else if (msg.what == END_LONG_PRESS) {
                onEndLongPress();
            } else if (msg.what == START_DRAG) {
                onStartDrag();
            } else if (msg.what == RUN_DRAG) {
                onRunDrag(mPrevX, mPrevY);
                // Repeats every tap timeout for as long as the finger stays still. The next touch
                // event or the end of the drag removes it.
                mHandler.sendEmptyMessageDelayed(RUN_DRAG, ViewConfiguration.getTapTimeout());
            }
        }
    };
}
