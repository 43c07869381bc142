package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.privenex.polarisoffice5.common.VideoFrameLayout;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;

/**
 * Gestures of the slide editor: those of the editors, plus the video of a slide. A tap on the play
 * button of the selected video plays it in place; a fling that scrolls the slides stops it.
 */
public class EvPptGestureProc extends EvEditGestureProc {
    private final String LOG_CAT = "EvPptGestureProc";

    public EvPptGestureProc(Activity activity, View view, EvGestureCallback listener) {
        super(activity, view, listener);
        mAdvGestureDetector.setIsLongpressEnabled(true);
    }

    /**
     * Playing starts only while no video plays (status 0); when it can't start, the status goes
     * back to 0.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        int x = (int)e.getX();
        int y = (int)e.getY();

        // A tap on the play button is consumed even when a video already plays or won't start, so
        // it never reaches the editor's own tap handling.
        if (mActivity instanceof PPTMainActivity && onPlayVideo(x, y)) {
            PPTMainActivity activity = (PPTMainActivity)mActivity;
            VideoFrameLayout videoManager = activity.getVideoManager();
            if (videoManager != null && videoManager.getVideoStatus() == 0) {
                if (!activity.onPlayVideo(x, y))
                    videoManager.setVideoStatus(0);
            }
            return true;
        }
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Every fling stops the video first, whether or not it then scrolls.
        if (mActivity instanceof PPTMainActivity)
            ((PPTMainActivity)mActivity).onStopVideo();
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
