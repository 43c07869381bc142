package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;

/**
 * Gestures of the PDF viewer: the view-mode gestures of EvViewGestureProc, plus what the PDF
 * engine answers to PDFViewerActivity. A tap reaches the engine as a press and a release; the
 * engine then reports an annotation (OnSetAnnotation), a link (OnPDFHyperLink) or a plain tap
 * (OnPDFSingleTap). A long press selects the word under the finger, the drags after it extend
 * the selection and the release shows the popup menu for it. While the viewer has a pen mode on
 * (pen, text marker, shape, sticky note, area selection), every touch is a stroke for the engine:
 * no flick, fast move, tap zoom or pinch.
 */
public class EvPDFGestureProc extends EvViewGestureProc {

    private final String LOG_CAT = "EvPDFGestureProc";

    // The pen mode is read on the press, so a stroke keeps one meaning until its release.
    private boolean mbPenStroke = false;

    public EvPDFGestureProc(Activity activity, View view, EvGestureCallback listener) {
        super(activity, view, listener);
    }

    /**
     * PDFViewerActivity's pen mode; 0 means no pen (panning).
     */
    private boolean isPdfPenMode() {
        return ( mActivity instanceof PDFViewerActivity ) && ((PDFViewerActivity)mActivity).getPenMode() != 0;
    }

    @Override
    public boolean onTouchDown( MotionEvent event ) {
        mbPenStroke = isPdfPenMode();

        return super.onTouchDown(event);
    }

    @Override
    public boolean onTouchDrag( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY ) {
        if( !mbPenStroke )
            return super.onTouchDrag(e1, e2, distanceX, distanceY);

        // The first move turns state 1 into 2. In any other state no move is sent, so drags after
        // a release (state 0) reach nothing.
        if( mTouchStatus == 1 )
            mTouchStatus = 2;

        if( mTouchStatus == 2 )
            mEvInterface.IHIDAction(1, (int)e2.getX(), (int)e2.getY(), 0, (int)e2.getEventTime(), Utils.getPressure(e2, -1));

        return true;
    }

    /**
     * A stroke always ends with a release at the finger, never with a flick. The release of a
     * long-press selection shows the popup menu once the engine has marked text.
     */
    @Override
    public boolean onTouchUp( MotionEvent event ) {
        if( mbPenStroke ) {
            if( mTouchStatus == 1 || mTouchStatus == 2 )
                mEvInterface.IHIDAction(2, (int)event.getX(), (int)event.getY(), 0, (int)event.getEventTime(), Utils.getPressure(event, -1));
            // State 0 ends the stroke, so drags that still arrive send no more moves.
            mTouchStatus = 0;
            return true;
        }

        // This is read before super.onTouchUp, which may change mTouchStatus.
        boolean bSelection = ( mTouchStatus == 6 );
        boolean bRet = super.onTouchUp(event);

        // The menu is gated on object type 3, so a long press that marked nothing shows no menu.
        if( bSelection && mEvObjectProc.getObjectType() == 3 )
            mPopupMenu.show();

        return bRet;
    }

    @Override
    public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {
        if( mbPenStroke )
            return true;
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onDoubleTapConfirmed( MotionEvent e ) {
        // The current mode is also checked, so a double tap does not zoom when a pen mode was
        // turned on after the press.
        if( mbPenStroke || isPdfPenMode() )
            return true;
        return super.onDoubleTapConfirmed(e);
    }

    /**
     * The press is released first; then the word at the finger is selected as by a double click
     * (action 3), and state 6 sends the following drags and the release as they come.
     */
    @Override
    public void onLongPress( MotionEvent e ) {
        if( mbPenStroke )
            return;

        mEvInterface.IHIDAction(2, (int)e.getX(), (int)e.getY(), 0, (int)e.getEventTime(), Utils.getPressure(e, -1));
        mEvInterface.IHIDAction(3, (int)e.getX(), (int)e.getY(), 0, (int)e.getEventTime(), Utils.getPressure(e, -1));
        // onTouchUp checks for state 6 to decide whether to show the popup menu.
        mTouchStatus = 6;
    }

    @Override
    public boolean onScaleBegin( ScaleGestureDetector detector ) {
        // Returning false declines the pinch, so a second finger during a stroke does not start
        // scaling.
        if( mbPenStroke )
            return false;
        return super.onScaleBegin(detector);
    }
}
