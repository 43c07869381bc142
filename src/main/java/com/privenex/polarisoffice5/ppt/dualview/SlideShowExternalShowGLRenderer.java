/*
 * Runs a slide show on a GL surface by turning recorded requests into listener calls made from
 * onDrawFrame. onStartSlideShow and onPlaySlideShow only store a pending state in mStatus, plus
 * the page for a jump. The next frame consumes that state, calls onStart or onPlay, and falls back
 * to CONTINUE. In CONTINUE each frame calls onContinue and compares the engine's current page with
 * the one recorded after the last start or play, and a difference asks for a seek bar update. The
 * listener must be set before a slide show starts.
 */
package com.privenex.polarisoffice5.ppt.dualview;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLExternalSurfaceView;

import com.privenex.common.util.CMLog;
import com.privenex.office.evengine.EvInterface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SlideShowExternalShowGLRenderer implements GLExternalSurfaceView.Renderer {

    private final String LOG_CAT = "SlideShowGLRenderer";

    private SlideShowExternalGLRendererListener   mListener = null;
    private EvInterface mEvInterface = null;
    // slide show frame 상태.
    public int mStatus = SlideShowStatus.INIT;
    private int mWidth;
    private int mHeight;
    /**
     * Target page for a type 5 request; every other request resets it to 1.
     */
    private int mPage = 1;
    /**
     * Engine page recorded after the last start or play, and compared against on CONTINUE frames.
     */
    private int mCurPage;

    public SlideShowExternalShowGLRenderer(Context context) {
        mEvInterface = EvInterface.getInterface();
    }

    public void setSlideExternalShowGLRendererListener(SlideShowExternalGLRendererListener listener){
        mListener = listener;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        CMLog.d(LOG_CAT,"onDrawFrame - start");
        if ( mStatus == SlideShowStatus.START ) {
            CMLog.d(LOG_CAT,"onDrawFrame - Slide Show Start");
            // START runs once: after onStart the state moves to CONTINUE and the engine's current
            // page is recorded.
            mListener.onStart(mWidth, mHeight);
            mStatus = SlideShowStatus.CONTINUE;
            // page number check
            mCurPage = mEvInterface.IGetConfig().nCurPage;
        } else if ( mStatus == SlideShowStatus.PREV_PLAY ) {
            CMLog.d(LOG_CAT,"onDrawFrame - Slide Show Prev Play");
            // The state is checked again under the lock. That way a request that onPlaySlideShow
            // stored after the outer check is not overwritten by CONTINUE and still runs on the
            // next frame.
            synchronized(this) {
                if(mStatus == SlideShowStatus.PREV_PLAY)
                    mStatus = SlideShowStatus.CONTINUE;
            }
            mListener.onPlay(1, 0);
            // page number check
            mCurPage = mEvInterface.IGetConfig().nCurPage;
        } else if ( mStatus == SlideShowStatus.NEXT_PLAY ) {
            CMLog.d(LOG_CAT,"onDrawFrame - Slide Show Next Play");
            synchronized(this) {
                if(mStatus == SlideShowStatus.NEXT_PLAY)
                    mStatus = SlideShowStatus.CONTINUE;
            }
            mListener.onPlay(2, 0);
            // page number check
            mCurPage = mEvInterface.IGetConfig().nCurPage;
        } else if ( mStatus == SlideShowStatus.PAGE_PLAY )	{
            CMLog.d(LOG_CAT,"onDrawFrame - Slide Show Page Play");
            int page;
            // The page is read under the same lock as the state change, so it belongs to the
            // request being consumed. For example, onPlaySlideShow(5, 7) leads to onPlay(5, 7)
            // here.
            synchronized(this) {
                page = mPage;
                if(mStatus == SlideShowStatus.PAGE_PLAY)
                    mStatus = SlideShowStatus.CONTINUE;
            }
            mListener.onPlay(5, page);
            // page number check
            mCurPage = mEvInterface.IGetConfig().nCurPage;
        } else if ( mStatus == SlideShowStatus.CONTINUE ) {
            CMLog.d(LOG_CAT,"onDrawFrame - Slide Show Continue");
            mListener.onContinue();

            // mCurPage is not refreshed here, so onUpdateSeekBar is called on every CONTINUE frame
            // until a later start or play records the new page.
            if(mCurPage != mEvInterface.IGetConfig().nCurPage){
                mListener.onUpdateSeekBar();
            }
        }

        CMLog.d(LOG_CAT,"onDrawFrame - end");
    }

    public void onStartSlideShow(int width, int height) {
        mStatus = SlideShowStatus.START;
        mWidth = width;
        mHeight = height;
    }

    /**
     * Only types 1, 2 and 5 change the state. Any other type leaves mStatus as it is but still
     * resets mPage to 1.
     */
    public synchronized void onPlaySlideShow(int nPlayType, int nPage) {
        mPage = 1;
        if(nPlayType == 1)
            mStatus = SlideShowStatus.PREV_PLAY;
        else if(nPlayType == 2){
            mStatus = SlideShowStatus.NEXT_PLAY;
        }
        else if(nPlayType == 5){
            mStatus = SlideShowStatus.PAGE_PLAY;
            mPage = nPage;
        }
    }

    public class SlideShowStatus {
        public static final int INIT = 0;
        public static final int START = 1;
        public static final int PREV_PLAY = 2;
        public static final int NEXT_PLAY = 3;
        public static final int PAGE_PLAY = 4;
        public static final int CONTINUE = 5;
    }

    public interface SlideShowExternalGLRendererListener {
        void onStart(int showWidth, int showHeight);
        void onPlay(int nPlay, int page);

        void onUpdateSeekBar();
        void Toastmsg();
        void onContinue();
    }

}
