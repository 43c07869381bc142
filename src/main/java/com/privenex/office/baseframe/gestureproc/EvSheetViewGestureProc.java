/*
 * Passes sheet view touches to the engine as IHIDAction calls: press 0, move 1, release 2. A touch
 * down also sends message 2 to the listener and sets the touch status to 2. A drag re-sends a
 * press when the status is 5. A touch up sends the release only while the status is still 2, then
 * resets it to 0, so at most one release follows each press.
 */
package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.privenex.common.util.Utils;

public class EvSheetViewGestureProc extends EvViewGestureProc{

    @SuppressWarnings("unused")
    private final String LOG_CAT = "EvSheetViewGestureProc";

    private Activity m_activity = null;

    /** 
     * 생성자 
     * @param activity
     * @param view
     * @param listener
     */
    public EvSheetViewGestureProc(Activity activity, View view, EvGestureCallback listener) {
        super(activity, view, listener);

        m_activity = activity;
    }    

    /**
     * touch Down 액션 수행
     * 
     * @param e
     */
    @Override
    public boolean onTouchDown(MotionEvent e) {
        mCallbackListener.ActivityMsgProc(
                2, 
                0,  
                0,
                0,
                0,
                null);
        // Status 2 is what onTouchUp checks before sending the release.
        mTouchStatus = 2;
        mEvInterface.IHIDAction(
                0,
                (int)e.getX(),
                (int)e.getY(),
                0,
                (int)e.getEventTime(),
                Utils.getPressure(e,-1));
        
        return true;
    }
    
    /**
     * Drag 액션 수행
     * 
     * @param e1
     * @param e2
     * @param distanceX
     * @param distanceY
     */
    @Override
    public boolean onTouchDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // drag가 시작되는 시점 일때는 ACTION_DOWN을 요청
        if( mTouchStatus == 5 )
        {
            // At status 5 the drag is reported as a fresh press (action 0) at e2 with value 27.
            // The status then becomes 2, so the matching touch up still sends its release.
            mTouchStatus = 2;
            mEvInterface.IHIDAction(
                    0,
                    (int) e2.getX(),
                    (int) e2.getY(),
                    27,
                    (int) e2.getEventTime(),
                    Utils.getPressure(e2,- 0x1));
        }
        else {
            // Each other drag step sends action 1 with e2's point only; e1 and the distance values
            // are not passed on.
            mEvInterface.IHIDAction(
                    1,
                    (int) e2.getX() ,
                    (int) e2.getY(),
                    0,
                    (int) e2.getEventTime(),
                    Utils.getPressure(e2,- 0x1));

        }
        return true;
    }
    
    /**
     * TouchUp 액션 수행
     * 
     * @param e
     */
    @Override
    public boolean onTouchUp(MotionEvent e) {
        if( mTouchStatus == 2 )
        {
            mEvInterface.IHIDAction(2,
                    (int)e.getX(),
                    (int)e.getY(),
                    0,
                    (int)e.getEventTime(),
                    Utils.getPressure(e,-1));
            // Resetting to 0 keeps a second touch up from sending another release.
            mTouchStatus = 0;
        }
        
        return true;
    }

    /**
     * 전달된 nCallBackID에 대한 PoKinesisPageInfo 값을 전달한다.
     * 
     * @param nCallBackID : 현재 수행된 Callback ID
     */
    @Override
    protected int getPageInfoType(int nCallBackID) {
        // Callback IDs 14 and 16 to 19 give page info type 2. All others, including 15, give 0.
        int nPageInfoType = 0;

        switch (nCallBackID) {
            case 14:
            case 16:
            case 17:
            case 18:
            case 19:
                nPageInfoType = 2;
                break;
        }
        
        return nPageInfoType;
    }
}
