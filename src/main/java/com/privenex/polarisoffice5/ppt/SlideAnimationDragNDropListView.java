/*
 * Turns touches on the list into a tap, a scroll or a drag of one row. A press starts a chain of
 * handler messages: after the tap timeout the pressed row fades (START_LONG_PRESS), the end of the
 * fade lifts it and tells the listener (END_LONG_PRESS), and START_DRAG or the first move puts a
 * snapshot of the row in its own window over the list. While dragging, each move shifts that
 * window, scrolls the list near its edges and puts the indicator line on the drop place. Release
 * ends the drag and reports the old and new positions. mGestureMode carries the state between
 * these steps, and removeAllMessages drops any step still pending.
 */
package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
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
import com.privenex.polarisoffice5.R;

/**
 * The animation list of a slide. A tap selects an animation; a long press lifts it, and it can then
 * be dragged to another place in the order, shown by the indicator line. Works like
 * SlideDragNDropListView, for the rows of the animation list.
 */
public class SlideAnimationDragNDropListView extends ListView {
    private final String LOG_CAT = "SlideAnimationDragNDropListView";

    /**
     * Message codes of mHandler, one per step of the press-and-drag chain.
     */
    private static int START_LONG_PRESS = 1;
    private static int END_LONG_PRESS   = 2;
    private static int START_DRAG       = 3;
    private static int RUN_DRAG         = 4;

    /**
     * Pixels the list scrolls per drag step near an edge: the slow speed in the outer band, the
     * fast one in the half closest to the edge.
     */
    private static int SLOWSPEED = 8;
    private static int FASTSPEED = 32;

    public interface SlideAnimationDragNDropListener {
        /** The pressed row was lifted to be dragged. */
        public void onPrepareDrag(int position);
        /** The drag ended; the view is the row that was dragged, or null. */
        public void onStopDrag(View selectedView);
        /**
         * toIndex counts positions in the list without the dragged row, as the adapter's onDrop
         * expects.
         */
        public void onDrop(int fromIndex, int toIndex);
        public void onSelect(View selectedView, int position);
    }

    /**
     * NONE is no touch; DOWN is pressed and not yet held; PREPARE_HOLD is while the row fades;
     * HOLD is lifted but not yet floating; DOWN_MOVE is moved before a hold, so the list just
     * scrolls; HOLD_MOVE is the snapshot following the finger.
     */
    public class GestureMode {
        public static final int GESTURE_NONE         = 0;
        public static final int GESTURE_DOWN         = 1;
        public static final int GESTURE_PREPARE_HOLD = 2;
        public static final int GESTURE_HOLD         = 3;
        public static final int GESTURE_DOWN_MOVE    = 4;
        public static final int GESTURE_HOLD_MOVE    = 5;
    }

    private SlideAnimationDragNDropListener mListener = null;
    private AlphaAnimation mAnimation = null;

    private ImageView mDragView;
    private View      mSelectView;
    private View      mDragRowView;
    private View      mIndicatorView;

    private int   mTouchSlop = 0;
    private int   mGestureMode = 0;
    /**
     * mStartPosition is the pressed row, or -1 when the press was not on a row; mEndPosition is
     * the drop position last set by moveIndicator.
     */
    private int   mStartPosition = 0;
    private int   mEndPosition = 0;
    /**
     * Shift of the floating snapshot from the row's own place, right by mOffsetX and up by
     * mOffsetY.
     */
    private int   mOffsetX = 0;
    private int   mOffsetY = 0;
    private int   mPrevX = 0;
    private int   mPrevY = 0;
    private int   mStartX = 0;
    private int   mStartY = 0;
    /**
     * Screen position of the pressed row when the drag started; every later window position is
     * this plus the finger's displacement.
     */
    private int[] mLocation = new int[2];

    public SlideAnimationDragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mOffsetX = Utils.dipToPixel(getContext(), 30.67f);
        mOffsetY = Utils.dipToPixel(getContext(), 13.33f);

        // the pressed row fades to 30% over 200 ms; the end of the fade lifts it
        mAnimation = new AlphaAnimation(1.0f, 0.3f);
        mAnimation.setDuration(200);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mSelectView != null) {
                    mSelectView.clearAnimation();
                    mSelectView = null;
                }
                // Going through the handler lets removeAllMessages drop this step; onEndLongPress
                // also ignores it unless the mode is still PREPARE_HOLD, so a cancelled fade lifts
                // nothing.
                mHandler.sendEmptyMessage(END_LONG_PRESS);
            }
        });
    }

    public void setSlideAnimationDragNDropListener(SlideAnimationDragNDropListener listener) {
        mListener = listener;
    }

    public void setSlideIndicatorView(View indicatorView) {
        mIndicatorView = indicatorView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                removeAllMessages();
                mStartX = x;
                mStartY = y;
                mPrevX = x;
                mPrevY = y;
                // pointToPosition gives -1 off the rows, which blocks the long press, the tap and
                // the drop.
                mStartPosition = mEndPosition = pointToPosition(mStartX, mStartY);
                mGestureMode = GestureMode.GESTURE_DOWN;
                onPrepareLongPress();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves under the touch slop since the last recorded point are consumed without
                // reaching the ListView, so small jitter neither scrolls nor cancels the press.
                if (Math.abs(mPrevX - x) < mTouchSlop && Math.abs(mPrevY - y) < mTouchSlop)
                    return true;

                // This also ends a fade in progress, turning PREPARE_HOLD back into DOWN, which
                // then becomes DOWN_MOVE below.
                removeAllMessages();

                // The first real move after the lift floats the row at once instead of waiting for
                // START_DRAG.
                if (mGestureMode == GestureMode.GESTURE_HOLD) {
                    onStartDrag();
                    return true;
                }
                else if (mGestureMode == GestureMode.GESTURE_HOLD_MOVE) {
                    onRunDrag(x, y);
                    // RUN_DRAG repeats the last point every tap timeout, so the list keeps
                    // scrolling at an edge while the finger stays still.
                    mHandler.sendEmptyMessageDelayed(RUN_DRAG, ViewConfiguration.getTapTimeout());
                    return true;
                }
                // Only this case falls through to the ListView, which scrolls normally; a later
                // release is then no tap.
                mGestureMode = GestureMode.GESTURE_DOWN_MOVE;
                break;
            default:
                // Every other action, release and cancel included, ends the gesture.
                removeAllMessages();

                // A release during the fade also lands here, because removeAllMessages has just
                // turned PREPARE_HOLD back into DOWN.
                if (mGestureMode == GestureMode.GESTURE_DOWN) {
                    if (mListener != null && mStartPosition != -1)
                        mListener.onSelect(getChildAt(mStartPosition - getFirstVisiblePosition()), mStartPosition);
                }
                else if (mGestureMode == GestureMode.GESTURE_HOLD_MOVE) {
                    // onStopDrag runs first; mStartPosition and mEndPosition are left as they
                    // were, so onDrop still gets them.
                    onStopDrag();
                    if (mListener != null && mStartPosition != -1 && mEndPosition != -1)
                        mListener.onDrop(mStartPosition, mEndPosition);
                }
                else if (mGestureMode == GestureMode.GESTURE_HOLD) {
                    // lifted but not moved: nothing moves
                    onStopDrag();
                }

                mGestureMode = GestureMode.GESTURE_NONE;
                break;
        }
        return super.onTouchEvent(event);
    }

    private void removeAllMessages() {
        mHandler.removeMessages(START_LONG_PRESS);
        mHandler.removeMessages(END_LONG_PRESS);
        mHandler.removeMessages(START_DRAG);
        mHandler.removeMessages(RUN_DRAG);
        onCancelLongPress();
    }

    private void onPrepareLongPress() {
        if (mGestureMode == GestureMode.GESTURE_DOWN && mStartPosition != -1)
            mHandler.sendEmptyMessageDelayed(START_LONG_PRESS, ViewConfiguration.getTapTimeout());
    }

    private void onStartLongPress() {
        if (mGestureMode == GestureMode.GESTURE_DOWN && mStartPosition != -1) {
            // Children are indexed from the first visible row, so the adapter position is shifted
            // by getFirstVisiblePosition.
            View view = getChildAt(mStartPosition - getFirstVisiblePosition());
            if (view != null) {
                // The fade goes on the slide_animation_list_item child when the row has one, else
                // on the whole row.
                mSelectView = view.findViewById(R.id.slide_animation_list_item);
                if (mSelectView == null)
                    mSelectView = view;
                mSelectView.startAnimation(mAnimation);
                mGestureMode = GestureMode.GESTURE_PREPARE_HOLD;
            }
        }
    }

    private void onEndLongPress() {
        if (mStartPosition != -1 && mGestureMode == GestureMode.GESTURE_PREPARE_HOLD) {
            mGestureMode = GestureMode.GESTURE_HOLD;
            if (mListener != null)
                mListener.onPrepareDrag(mStartPosition);
            mHandler.sendEmptyMessage(START_DRAG);
        }
    }

    /**
     * A press that moves or ends before the fade is over is a plain press again.
     */
    private void onCancelLongPress() {
        if (mGestureMode == GestureMode.GESTURE_PREPARE_HOLD) {
            mGestureMode = GestureMode.GESTURE_DOWN;
            if (mSelectView != null) {
                mSelectView.clearAnimation();
                mSelectView = null;
            }
        }
    }

    /**
     * Floats a copy of the held row in a window of its own; it needs the mode HOLD and the row
     * still on screen.
     */
    private void onStartDrag() {
        if (mStartPosition == -1 || mGestureMode != GestureMode.GESTURE_HOLD)
            return;

        View view = getChildAt(mStartPosition - getFirstVisiblePosition());
        if (view == null)
            return;

        mDragRowView = view;
        view.getLocationOnScreen(mLocation);
        view.setDrawingCacheEnabled(true);
        Bitmap cache = view.getDrawingCache(true);
        Context context = getContext();
        mDragView = new ImageView(context);
        if (cache != null)
            mDragView.setImageBitmap(Bitmap.createBitmap(cache));
        // The measured height sets the edge bands in onRunDrag and the bottom edge probe in
        // moveIndicator.
        mDragView.measure(0, 0);

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.x = mLocation[0] + mOffsetX;
        lp.y = mLocation[1] - mOffsetY;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // FLAG_NOT_TOUCHABLE lets the touches go on reaching the list under the floating row.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        lp.format = PixelFormat.TRANSPARENT;
        lp.windowAnimations = 0;
        wm.addView(mDragView, lp);

        // The mode is still HOLD here, so this first placement sets the window and indicator
        // without scrolling.
        onRunDrag(mStartX, mStartY);
        mGestureMode = GestureMode.GESTURE_HOLD_MOVE;
    }

    /**
     * Ends a drag: the floating row and the indicator go away and the listener is told.
     */
    public void onStopDrag() {
        CMLog.d(LOG_CAT, "onStopDrag");
        mGestureMode = GestureMode.GESTURE_NONE;
        removeAllMessages();

        if (mDragView != null) {
            mDragView.setVisibility(View.GONE);
            mDragView.setImageDrawable(null);
            WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(mDragView);
            mDragView = null;
        }
        if (mIndicatorView != null)
            mIndicatorView.setVisibility(View.GONE);

        View dragged = mDragRowView;
        mDragRowView = null;
        if (mListener != null)
            mListener.onStopDrag(dragged);
    }

    private void onRunDrag(int x, int y) {
        if (mDragView == null)
            return;

        // A positive speed scrolls towards later rows, a negative one towards earlier rows.
        int speed = 0;
        int height = getHeight();
        int firstPosition = getFirstVisiblePosition();
        int lastPosition = getLastVisiblePosition();
        int newY = Math.max(y, 0);

        // near the top or bottom edge, moving towards it, the list scrolls
        if (mGestureMode != GestureMode.GESTURE_HOLD) {
            int slideMin = mDragView.getMeasuredHeight();
            int slideMax = height - mDragView.getMeasuredHeight();
            // Example: list height 800 and snapshot height 60 give slideMax 740 and a midpoint of
            // 770, so y 750 scrolls 8 pixels and y 780 scrolls 32.
            if (newY >= slideMax && newY >= mPrevY) {
                View vw = getChildAt(lastPosition - firstPosition);
                if (vw != null) {
                    speed = newY > (height + slideMax) / 2 ? FASTSPEED : SLOWSPEED;
                    // At the end of the list the step is held to how far the last row reaches
                    // below the list's bottom.
                    if (lastPosition == getCount() - 1)
                        speed = Math.min(vw.getBottom() - height, speed);
                    setSelectionFromTop(lastPosition, vw.getTop() - speed);
                }
            }
            else if (newY <= slideMin && newY <= mPrevY) {
                View vw = getChildAt(0);
                if (vw != null) {
                    speed = newY < slideMin / 2 ? -FASTSPEED : -SLOWSPEED;
                    // At the top of the list the step is held to the first row's top, which is
                    // zero or negative while that row is partly hidden.
                    if (firstPosition == 0)
                        speed = Math.max(vw.getTop(), speed);
                    setSelectionFromTop(firstPosition, vw.getTop() - speed);
                }
            }
        }

        mPrevX = x;
        mPrevY = newY;

        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams)mDragView.getLayoutParams();
        // Both coordinates follow the finger from where it pressed, so the snapshot keeps its grip
        // offset on the row.
        lp.x = mLocation[0] + (x - mStartX) + mOffsetX;
        lp.y = mLocation[1] + (newY - mStartY) - mOffsetY;
        wm.updateViewLayout(mDragView, lp);

        // lp.y is the snapshot's top on screen, which moveIndicator maps back into the list.
        moveIndicator(lp.y, speed);
    }

    /**
     * Puts the indicator on the row border where the dragged row would go and records that
     * place as the drop position.
     */
    private void moveIndicator(int dragViewY, int subscrollY) {
        if (mIndicatorView == null)
            return;

        int[] listViewLoc = new int[2];
        getLocationOnScreen(listViewLoc);
        int placePosition = pointToPosition(0, dragViewY - listViewLoc[1]);
        // Two probes, under the snapshot's top edge and under its bottom edge, so the snapshot
        // still finds a row when its top is over a gap or above the rows.
        int placePosition2 = pointToPosition(0, dragViewY - listViewLoc[1] + mDragView.getMeasuredHeight());
        if (placePosition == -1 && placePosition2 == -1)
            return;

        View placeView = getChildAt(placePosition - getFirstVisiblePosition());
        View placeView2 = getChildAt(placePosition2 - getFirstVisiblePosition());

        int lineTop;
        if (placeView == null) {
            mEndPosition = placePosition2;
            lineTop = placeView2.getTop();
        }
        else {
            // Example: from row 1, a top edge over row 3 gives 4, then 3 after the gap rule; from
            // row 3, a top edge over row 0 gives 1, which stays.
            mEndPosition = placePosition + 1;
            lineTop = placeView.getBottom();
        }
        // the dragged row leaves a gap above a lower target
        if (mStartPosition < mEndPosition)
            mEndPosition -= 1;

        // The line is moved only when its parent lays it out by margins.
        if (mIndicatorView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams baseLp = (FrameLayout.LayoutParams)mIndicatorView.getLayoutParams();
            // The line is centred on the border, in the parent's coordinates; the scroll just
            // requested in onRunDrag is not laid out yet when the row borders are read, so it is
            // subtracted.
            baseLp.topMargin = getTop() + lineTop - (mIndicatorView.getHeight() / 2) - subscrollY;
            mIndicatorView.setLayoutParams(baseLp);
        }
        mIndicatorView.setVisibility(View.VISIBLE);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
                // Repeats the last point so the edge scroll continues; the next move or release
                // removes the pending repeat.
                onRunDrag(mPrevX, mPrevY);
                mHandler.sendEmptyMessageDelayed(RUN_DRAG, ViewConfiguration.getTapTimeout());
            }
        }
    };
}
