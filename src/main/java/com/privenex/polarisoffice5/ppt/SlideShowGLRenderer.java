/*
 * Runs a slide show as a state machine on the GL thread: other threads set mStatus through
 * onStartSlideShow or onPlaySlideShow, and each onDrawFrame turns it into one listener call,
 * onStart or onPlay once, then onContinue on later frames. The engine's page is recorded after
 * each start or play so that CONTINUE frames can detect a page change and ask for a seek-bar
 * update.
 */
package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.privenex.common.util.CMLog;
import com.privenex.office.evengine.EvInterface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SlideShowGLRenderer implements GLSurfaceView.Renderer {
	private final String	LOG_CAT = "SlideShowGLRenderer";
	/**
	 * Written from other threads and read in onDrawFrame on the GL thread; a play request and
	 * its reset to CONTINUE are made under this renderer's lock. Holds one of the
	 * SlideShowStatus values.
	 */
	public int				mStatus = 0;
	/**
	 * Surface size handed to onStart, taken from whichever of onSurfaceChanged or onStartSlideShow
	 * ran last.
	 */
	private int				mWidth;	
	private int				mHeight;
	private EvInterface		mEvInterface = null;
	private SlideShowGLRendererListener 	mListener;
	
	/**
	 * Engine page seen after the last start or play, compared with the engine's page in CONTINUE
	 * frames.
	 */
	private int				mCurPage;
	private int				mPage = 1;
	
	public SlideShowGLRenderer(Context context) {
		mEvInterface = EvInterface.getInterface();
	}
	public void setSlideShowGLRendererListener(final SlideShowGLRendererListener listener){
		mListener = listener;
    }
	public interface SlideShowGLRendererListener {
		public void onStart(int width, int height);
		public void onPlay(int playType, int curPage);
		public void onContinue();
		public void onUpdateSeekBar();
    }
	
	public class SlideShowStatus {
		public static final int INIT = 0;
		public static final int START = 1;
		public static final int PREV_PLAY = 2;
		public static final int NEXT_PLAY = 3;
		public static final int PAGE_PLAY = 4;
		public static final int CONTINUE = 5;
	}
	
	public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
	}

	public void onSurfaceChanged(GL10 glUnused, int width, int height) {
		// current surface size
		mWidth = width;
		mHeight = height;		
	}
	
	/**
	 * mListener must be set before mStatus leaves INIT, since every other status reaches a
	 * listener call without a null check.
	 */
	public void onDrawFrame(GL10 glUnused) {	
		CMLog.d(LOG_CAT, "onDrawFrame - start");
		if(mStatus == SlideShowStatus.START) {
			CMLog.d(LOG_CAT, "onDrawFrame - Slide Show Start");
			mListener.onStart(mWidth, mHeight);			
			mStatus = SlideShowStatus.CONTINUE;
			mCurPage = mEvInterface.IGetConfig().nCurPage;
		} else if(mStatus == SlideShowStatus.PREV_PLAY) {
			CMLog.d(LOG_CAT, "onDrawFrame - Slide Show Prev Play");			
			// The reset happens only if the status is unchanged, so a request made after the outer
			// check survives for the next frame instead of being overwritten.
			synchronized(this) {
				if(mStatus == SlideShowStatus.PREV_PLAY)
					mStatus = SlideShowStatus.CONTINUE;
			}
			mListener.onPlay(1, 0);
			mCurPage = mEvInterface.IGetConfig().nCurPage;
		} else if(mStatus == SlideShowStatus.NEXT_PLAY) {
			CMLog.d(LOG_CAT, "onDrawFrame - Slide Show Next Play");
			synchronized(this) {
				if(mStatus == SlideShowStatus.NEXT_PLAY)
					mStatus = SlideShowStatus.CONTINUE;
			}
			mListener.onPlay(2, 0);
			mCurPage = mEvInterface.IGetConfig().nCurPage;
			
		} else if(mStatus == SlideShowStatus.PAGE_PLAY) {
			CMLog.d(LOG_CAT, "onDrawFrame - Slide Show Page Play");
			int page;
			// The page is read under the same lock as the reset so it belongs to the request being
			// served; onPlaySlideShow(5, 7) yields onPlay(5, 7).
			synchronized(this) {
				page = mPage;
				if(mStatus == SlideShowStatus.PAGE_PLAY) {
					mStatus = SlideShowStatus.CONTINUE;
				}
			}
			mListener.onPlay(5, page);
			mCurPage = mEvInterface.IGetConfig().nCurPage;
			
		} else if(mStatus == SlideShowStatus.CONTINUE) {
			CMLog.d(LOG_CAT, "onDrawFrame - Slide Show Continue");
			mListener.onContinue();
			
			// mCurPage is not refreshed here, so once the pages differ this fires on every
			// CONTINUE frame until a start or play branch records the page again.
			if(mCurPage != mEvInterface.IGetConfig().nCurPage) {
				mListener.onUpdateSeekBar();
			}
		}
		CMLog.d(LOG_CAT, "onDrawFrame - endmStatus = " + mStatus);
	}
	
	public void onStartSlideShow(int width, int height) {
		CMLog.d(LOG_CAT, "onStartSlideShow");
		mStatus = SlideShowStatus.START;
		mWidth = width;
		mHeight = height;
	}
	
	/**
	 * mPage returns to 1 on every call; a play type other than 1, 2 or 5 leaves mStatus as it was.
	 */
	public synchronized void onPlaySlideShow(int nPlayType, int nPage) {
		mPage = 1;
		if(nPlayType == 1) {
			mStatus = SlideShowStatus.PREV_PLAY;
		} else if(nPlayType == 2) {
			mStatus = SlideShowStatus.NEXT_PLAY;
		} else if(nPlayType == 5) {
			mStatus = SlideShowStatus.PAGE_PLAY;
			mPage = nPage;
		}			
	}
}
