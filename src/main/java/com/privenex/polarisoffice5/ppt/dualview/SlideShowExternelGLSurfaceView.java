/*
 * Draws the slide show on a GL surface for an external display, using an OpenGL ES 2 renderer that
 * draws a frame only when asked. The view registers itself as its own SurfaceHolder callback, and
 * each override passes the event to the base class first. The first surfaceChanged becomes a
 * creation event, and later calls with a new size become resize events for both the listener and
 * the engine. Every surfaceChanged ends in drawAllContents, which checks the renderer status
 * before it queues a frame. setEvInterface must be called before a resize or a status-5 draw,
 * because both use the engine.
 */
package com.privenex.polarisoffice5.ppt.dualview;

import android.content.Context;
import android.graphics.Canvas;
import android.opengl.GLExternalSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.privenex.common.util.CMLog;
import com.privenex.office.evengine.EvInterface;

public class SlideShowExternelGLSurfaceView extends GLExternalSurfaceView implements SurfaceHolder.Callback
{
    /**
     * Tag used for every log line written by this view.
     */
    private final String      LOG_CAT                   = "SlideShowGLSurfaceView";
    private SurfaceHolder      mSurfaceHolder;
    private EvInterface       mEvInterface                  = null;
    /**
     * Set by the first surfaceChanged call, so that later calls are treated as resizes and not as
     * creation.
     */
    private boolean            bSurfaceCreated            = false;
    public SlideShowExternalShowGLRenderer       myRenderer          = null;
    private SlideShowExternalGLSurfaceViewListener         mListener;
    /**
     * Last size seen by surfaceChanged, compared with each new size to detect a resize.
     */
    private int mWidth                                       = 0;
    private int mHeight                                      = 0;


    /**
     * Receives the events that surfaceChanged and surfaceDestroyed derive from the holder
     * callbacks.
     */
    public interface SlideShowExternalGLSurfaceViewListener
    {
        void onSurfaceCreated(int nWidth, int nHeight);
        /**
         * Receives the previous height and then the new height; the width is not passed.
         */
        void onSurfaceChanged(int nOldHeight, int nNewHeight);
        void onSurfaceDestroyed();
    }


    /** Constructor to use when creating from XML. */
    public SlideShowExternelGLSurfaceView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        mSurfaceHolder = this.getHolder();
        mSurfaceHolder.addCallback( this );

        // Requests an OpenGL ES 2 context for the renderer that is created and attached next.
        this.setEGLContextClientVersion(2);
        myRenderer = new SlideShowExternalShowGLRenderer(context);
        this.setRenderer(myRenderer);
        this.setRenderMode(0);	// render only when requested

        bSurfaceCreated         = false;
    }

    public SlideShowExternelGLSurfaceView( Context context )
    {
        this( context, null );
    }


    public void setEvInterface( EvInterface evInferce )
    {
        this.mEvInterface = evInferce;

    }

    public void setSlideShowSurfaceViewListener( SlideShowExternalGLSurfaceViewListener slideShowSurfaceViewListener)
    {
        this.mListener = slideShowSurfaceViewListener;
    }

    /**
     * 현재 SurfaceView에 slide show를 draw 한다.
     */
    public void drawAllContents()
    {
    	CMLog.d(LOG_CAT, "drawAllContents"+myRenderer.mStatus);
        // At renderer status 0 the call does nothing.
        if (myRenderer.mStatus == 0) {
            return;
        }
        // At status 5, when the engine reports no running slide show, the engine is told to
        // continue the show and no frame is requested; any other non-zero status queues a single
        // frame through requestRender.
        if (myRenderer.mStatus == 5 && !mEvInterface.IIsSlideShow()) {
            mEvInterface.ISlideShowContinue();
            return;
        }

        this.requestRender();
    }

    /**
     * Left empty because all content comes from the GL renderer, not from Canvas drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //Nothing
    }
    @Override
    public void surfaceChanged( SurfaceHolder holder, int format, int width, int height )
    {
        super.surfaceChanged(holder, format, width, height);

        // On the first call the listener gets the full size and the size is stored, but the engine
        // is not told about a screen change.
        if( bSurfaceCreated == false )
        {
            CMLog.d(LOG_CAT, "surfaceChanged_create width=" + width + ", height="+height );
            if( this.mListener != null )
                this.mListener.onSurfaceCreated( width, height );

            mWidth = width;
            mHeight = height;
            bSurfaceCreated = true;
        }
        else if( mWidth != width || mHeight != height )
        {
            CMLog.d(LOG_CAT, "surfaceChanged_resize width=" + width + ", height="+height );
            if( this.mListener != null )
                this.mListener.onSurfaceChanged(mHeight, height);

            mWidth = width;
            mHeight = height;

            mEvInterface.IChangeScreen(1, width, height);
        }

        // Android OS Window에 현재 display되면 모든 내용을 redraw한다.
        drawAllContents();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        CMLog.d(LOG_CAT, "surfaceCreated");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        CMLog.d(LOG_CAT, "surfaceDestroyed");
        // The listener is notified only after the base view has handled the teardown.
        mListener.onSurfaceDestroyed();
    }


}
