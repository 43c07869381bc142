/*
 * Turns touches on the slide image view into slide show actions according to the current slide
 * show mode. The constructor makes a SlideShowGestureDetector the view's touch listener, and the
 * detector calls back into the touch, tap and fling methods here. mGestureMode carries state
 * between those callbacks. A press arms SINGLE_TAP so that later moves and the lift are forwarded,
 * while a fling or a double tap blocks that forwarding, and a lift resets the mode to NONE unless
 * a fling was seen. Depending on mSlideShowMode, touches go to the pointer views, go to the engine
 * as HID actions or pen positions, or change pages, and double taps go to the listener.
 */
package com.privenex.polarisoffice5.ppt.dualview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.common.PointerDrawView;
import com.privenex.polarisoffice5.ppt.SlideShowGestureDetector;

public class SlideShowExternalDisplayGestureProc implements SlideShowGestureDetector.SlideShowGestureDetectorListener, E.EV_HID_ACTION, E.EV_SLIDESHOW_PLAY_TYPE {
    private final String LOG_CAT = SlideShowExternalDisplayGestureProc.class.getSimpleName();

    private SlideShowGestureDetector mGestureDetector = null;

    private SlideShowGestureProcListener mListener = null;

    private View mSlideImage = null;
    private PointerDrawView mPointerDraw = null;
    private SlideShowExternalSurfaceView mSlideExternalImage = null;

    /**
     * Set by setSlideShowMode. The values 1, 2, 4 and 6 select the behaviours below, and with any
     * other value the touch callbacks only track gesture state.
     */
    private int mSlideShowMode = 0;
    private int mGestureMode = GestureMode.GESTURE_NONE;

    /**
     * Scratch buffers reused on every move in mode 4. For each call only the first n entries are
     * filled, where n is the count passed to ISetPenPosition.
     */
    private int mPenDragX[] = new int[256];
    private int mPenDragY[] = new int[256];
    private int mPenDragTime[] = new int[256];
    private int mPenPressure[] = new int[256];

    private EvInterface mEvInterface = EvInterface.getInterface();


    SlideShowExternalDisplayGestureProc(Activity activity, SlideShowGestureProcListener listener, View aImageView, PointerDrawView mBaseDrawView, SlideShowExternalSurfaceView aExternalView) {
        mGestureDetector = new SlideShowGestureDetector(activity, this, false);

        // slideshow action 에 대한 callback
        mListener = listener;

        mSlideImage = aImageView;
        mPointerDraw = mBaseDrawView;
        mSlideExternalImage = aExternalView;

        // Slide Show 로 들어간 상태에서 Touch 이벤트를 받기 위해 Gesture 형성
        mSlideImage.setOnTouchListener(mGestureDetector);
    }

    /***************************************************
     *
     * slide show finalize
     *
     * ************************************************
     */
    public void Gesturefinalize() {
        // The detector is finalized before its reference is dropped. The view's touch listener is
        // cleared before the view reference is nulled, so the view stops delivering events here.
        // No other method may be called afterwards, since they use the fields nulled here.
        if(mGestureDetector != null) {
            mGestureDetector.GestureDetectorFinalize();
        }

        mEvInterface = null;
        mGestureDetector = null;
        mListener = null;

        mSlideImage.setOnTouchListener(null);

        mSlideImage = null;
        mSlideExternalImage = null;
        mPointerDraw = null;

    }

    /***************************************************
     *
     * gesture
     *
     * ************************************************
     */
    public void cancelGesture() {
        if(mGestureDetector != null)
            mGestureDetector.cancel();
    }

    public void setSlideShowMode(int mode) {
        mSlideShowMode = mode;
        // Only mode 4 turns on the detector's always-in-move-region setting, and every other mode
        // turns it off. mGestureDetector must still be set, so this cannot follow Gesturefinalize.
        if(mSlideShowMode == 4) {
            mGestureDetector.SetAlwaysInMoveRegion(true);
        } else {
            mGestureDetector.SetAlwaysInMoveRegion(false);
        }
    }

    @Override
    public boolean onTouchDown(MotionEvent e) {
        CMLog.d(LOG_CAT, "onTouchDown");
        // A new press starts a tap only from NONE or FLING. While DOUBLE_TAP is set the press is
        // ignored, and so the moves and the lift that follow are not forwarded either.
        if(mGestureMode == GestureMode.GESTURE_NONE || mGestureMode == GestureMode.GESTURE_FLING) {
            mGestureMode = GestureMode.GESTURE_SINGLE_TAP;

            if(mSlideShowMode == 2) {
                // 포인터 표시
                mPointerDraw.onTouch(e);
                mSlideExternalImage.onTouch(e);
            } else if(mSlideShowMode == 4 || mSlideShowMode == 6) {
                // Coordinates are truncated to int and the event time in milliseconds is cast to
                // int before reaching the engine. Action code 0 is sent on a press, 1 on a move in
                // mode 6 and 2 on a lift.
                mEvInterface.IHIDAction(0,
                        (int)e.getX(), (int)e.getY(), 0, (int)e.getEventTime(), Utils.getPressure(e,-1));
            }
        }
        // event return true to listen MotionEvent.ACTION_MOVE
        return true;
    }

    @Override
    public boolean onTouchUp(MotionEvent e) {
        CMLog.d(LOG_CAT, "onTouchUp");

        // The lift is forwarded only while SINGLE_TAP is set, so a lift is not forwarded for a
        // press that was ignored.
        if(mGestureMode == GestureMode.GESTURE_SINGLE_TAP) {
            if(mSlideShowMode == 2) {
                mPointerDraw.onTouch(e);
                mSlideExternalImage.onTouch(e);
            } else if(mSlideShowMode == 4 || mSlideShowMode == 6) {
                mEvInterface.IHIDAction(2,
                        (int)e.getX(), (int)e.getY(), 0, (int)e.getEventTime(), Utils.getPressure(e,-1));
            }
        }

        // FLING is kept past the lift so that onSingleTapConfirmed can skip its page change. It is
        // cleared by that callback or replaced when the next press arms SINGLE_TAP.
        if(mGestureMode != GestureMode.GESTURE_FLING)
            mGestureMode = GestureMode.GESTURE_NONE;

        // false 를 반환하면 touch 이벤트가 더 이상 호출되지 않는다.
        return true;
    }

    @Override
    public boolean onTouchMove(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        CMLog.d(LOG_CAT, "onTouchMove");
        if(mGestureMode == GestureMode.GESTURE_SINGLE_TAP) {
            if(mSlideShowMode == 2) {
                mPointerDraw.onTouch(e2);
                mSlideExternalImage.onTouch(e2);
            } else if(mSlideShowMode == 4) {
                // Batched samples are sent only when there are 1 to 99 of them: for example, 5
                // samples fill indices 0 to 4 and pass a count of 5. With no history, or with 100
                // or more samples, only the event's current point is sent, with a count of 1.
                int nMaxHistorySize = e2.getHistorySize();
                if(nMaxHistorySize > 0 && nMaxHistorySize < 100) {
                    // 현재 가지고 있는 좌표 데이터를 배열에 담는다.
                    for(int nIndex = 0; nIndex < nMaxHistorySize; nIndex++) {
                        mPenDragX[nIndex] = (int)e2.getHistoricalX(nIndex);
                        mPenDragY[nIndex] = (int)e2.getHistoricalY(nIndex);
                        mPenDragTime[nIndex] = (int)e2.getHistoricalEventTime(nIndex);
                        mPenPressure[nIndex] = Utils.getPressure(e2,nIndex);
                    }
                    // 배열에 담은 좌표를 엔진에 전달한다.
                    mEvInterface.ISetPenPosition(mPenDragX, mPenDragY, mPenDragTime, mPenPressure, nMaxHistorySize);
                } else if(nMaxHistorySize == 0) {
                    mPenDragX[0] = (int) e2.getX();
                    mPenDragY[0] = (int) e2.getY();
                    mPenDragTime[0] = (int) e2.getEventTime();
                    mPenPressure[0] = Utils.getPressure(e2,-1);
                    mEvInterface.ISetPenPosition(mPenDragX, mPenDragY, mPenDragTime, mPenPressure, 1);
                } else {
                    mPenDragX[0] = (int) e2.getX();
                    mPenDragY[0] = (int) e2.getY();
                    mPenDragTime[0] = (int) e2.getEventTime();
                    mPenPressure[0] = Utils.getPressure(e2,-1);
                    mEvInterface.ISetPenPosition(mPenDragX, mPenDragY, mPenDragTime, mPenPressure, 1);
                }
            } else if(mSlideShowMode == 6) {
                // Mode 6 reports each move as one HID action with code 1 and ignores the batched
                // history.
                mEvInterface.IHIDAction(1,
                        (int)e2.getX(), (int)e2.getY(), 0, (int)e2.getEventTime(), Utils.getPressure(e2,-1));
            }
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        CMLog.d(LOG_CAT, "onSingleTapConfirmed");
        // A tap confirmed after a fling does not turn the page. The mode is reset to NONE either
        // way, which clears a leftover FLING.
        if( mGestureMode != GestureMode.GESTURE_FLING) {
            // 매뉴얼 모드 일때만 ON_SINGLE_TAP 시 다음 페이지로 넘어갑니다.
            if( mSlideShowMode == 1 ) {
                mEvInterface.ISlideShowPlay(2);
            }
        }
        mGestureMode = GestureMode.GESTURE_NONE;

        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        CMLog.d(LOG_CAT,"onDoubleTap");
        // Until onTouchUp returns the mode to NONE, the press, moves and lift of this gesture are
        // not forwarded.
        mGestureMode = GestureMode.GESTURE_DOUBLE_TAP;
        return false;
    }

    @Override
    public boolean onDoubleTapConfirmed(MotionEvent e) {
        CMLog.d(LOG_CAT, "onDoubleTapConfirmed");
        // Double taps are handed to the listener whatever the slide show mode is.
        mListener.onDoubleTapConfirmed();

        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        CMLog.d(LOG_CAT, "onFling");
        // Only mode 1 reacts, and only to mostly horizontal flings. For example, velocityX -800
        // and velocityY 200 give 800 > 200 with a negative X, so ISlideShowPlay(2) is sent, while
        // a positive X sends ISlideShowPlay(1).
        if(mSlideShowMode == 1 ) {
            // 가로 방향으로만 동작하도록 한다.
            if( Math.abs(velocityX) > Math.abs(velocityY) ) {
                // Setting FLING here means that a tap confirmation arriving after this fling does
                // not also call ISlideShowPlay(2).
                mGestureMode = GestureMode.GESTURE_FLING;
                if( velocityX > 0) {
                    mEvInterface.ISlideShowPlay(1);
                } else {
                    mEvInterface.ISlideShowPlay(2);
                }
            }
        }
        return true;
    }

    public class GestureMode {
        public static final int GESTURE_NONE = 0;
        public static final int GESTURE_SINGLE_TAP = 1;
        public static final int GESTURE_FLING = 2;
        public static final int GESTURE_DOUBLE_TAP = 3;
    }


    /**
     * Receives the double taps reported by onDoubleTapConfirmed; the owner passes it to the
     * constructor.
     */
    public interface SlideShowGestureProcListener {
        void onDoubleTapConfirmed();
    }
}
