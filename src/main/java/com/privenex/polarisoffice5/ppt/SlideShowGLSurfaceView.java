/*
 * Hosts the slide show renderer on an OpenGL ES 2.0 surface that draws only when a render is
 * requested. Surface callbacks report the first size as creation and later size changes to the
 * engine and listener, then call drawAllContents. That method either requests a GL frame or asks
 * the engine to continue, based on the renderer's status and whether the engine reports a running
 * slide show.
 */
package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.privenex.common.util.CMLog;
import com.privenex.office.evengine.EvInterface;

public class SlideShowGLSurfaceView extends GLSurfaceView implements SurfaceHolder.Callback {
	private final String	LOG_CAT = "SlideShowGLSurfaceView";
	private EvInterface		mEvInterface = null;
	
	/**
	 * Stays true once set, so after the first surfaceChanged every later call takes the resize
	 * path.
	 */
	private boolean			bSurfaceCreated = false; 
	/**
	 * Set by a resize so that the next drawAllContents skips one SyncSlideShowContinue call.
	 */
	private boolean			m_bSurfaceChanged = false;
	public	SlideShowGLRenderer myRenderer = null;
		
	private int				mWidth = 0;
	private int				mHeight = 0;
    
    private SurfaceHolder 	mSurfaceHolder; 
    private SlideShowGLSurfaceViewListener mListener;
    
    
    
	public SlideShowGLSurfaceView(Context context) {
        this(context, null);
    }
    
    public SlideShowGLSurfaceView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);        
        
        setEGLContextClientVersion(2);
        myRenderer = new SlideShowGLRenderer(context);
        setRenderer(myRenderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        bSurfaceCreated = false;
    }
	
	public void setEvInterface(EvInterface evInterface) {
		mEvInterface = evInterface;
	}
	
	public void setSlideShowSurfaceViewListener(final SlideShowGLSurfaceViewListener listener){
		mListener = listener;
    }
	
	public interface SlideShowGLSurfaceViewListener {
        public void onSurfaceCreated(int width, int height);
        public void onSurfaceChanged(int preWidth, int width);
        public void onSurfaceDestroyed();
    }
	
	/**
	 * mEvInterface must be set before the status leaves INIT. In CONTINUE with no running slide
	 * show, the engine is told to continue unless a resize just happened, in which case the flag
	 * is cleared instead. Any other status requests a frame only while the engine reports a slide
	 * show.
	 */
	public void drawAllContents() {
		CMLog.d(LOG_CAT, "drawAllContents" + myRenderer.mStatus);
		if(myRenderer.mStatus != SlideShowGLRenderer.SlideShowStatus.INIT) {
			if(myRenderer.mStatus == SlideShowGLRenderer.SlideShowStatus.CONTINUE && mEvInterface.IIsSlideShow() == false) {
				if(m_bSurfaceChanged == false) {					
					mEvInterface.SyncSlideShowContinue();
				} else {
					m_bSurfaceChanged = false;
				}				
			} else {
				if(mEvInterface.IIsSlideShow() == true)
					requestRender();
			}
		}	
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	}
	
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.surfaceChanged(holder, format, width, height);
		
		if(bSurfaceCreated == false) {
			CMLog.d(LOG_CAT, "surfaceChanged_create width=" + width + ", height=" + height);
					
			if(mListener != null) {
				mListener.onSurfaceCreated(width, height);
			}
			
			mWidth = width;
			mHeight = height;
			
			bSurfaceCreated = true;
		} else {
			if(mWidth != width || mHeight != height) {
				CMLog.d(LOG_CAT, "surfaceChanged_resize width=" + width + ", height=" + height);
				int oldHeight = mHeight;
				mWidth = width;
				mHeight = height;
			
				// Turning 1080x1920 into 1920x1080 sends IChangeScreen(1, 1920, 1080) and gives
				// the listener (1920, 1080), the old and new heights.
				mEvInterface.IChangeScreen(1, width, height);
				
				if(mListener != null) {
					mListener.onSurfaceChanged(oldHeight, height);
				}			
				
				m_bSurfaceChanged = true;			
			}
		}
		
		drawAllContents();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		CMLog.d(LOG_CAT, "surfaceCreated");
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		CMLog.d(LOG_CAT, "surfaceDestroyed");
		
		// mListener must be set before the surface is destroyed; unlike the other callbacks, this
		// call has no null check.
		mListener.onSurfaceDestroyed();
	}
    
}
