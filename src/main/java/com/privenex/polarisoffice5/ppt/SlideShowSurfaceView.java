/*
 * Presents slide show frames by drawing one off-screen RGB_565 bitmap onto its surface. A caller
 * obtains the bitmap from getBitmap at the screen size, and drawAllContents locks the surface
 * canvas and draws that bitmap at the origin. The first surfaceChanged reports the size to the
 * listener as a creation. Later size changes tell the engine through IChangeScreen and the
 * listener through onSurfaceChanged, and every surfaceChanged redraws. The bitmap is recycled in
 * destory, which also runs when the view leaves its window.
 */
package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.privenex.common.util.CMLog;
import com.privenex.office.evengine.EvInterface;

public class SlideShowSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	public interface SlideShowSurfaceViewListener {
		public void onSurfaceCreated(int width, int height);
		public void onSurfaceChanged(int oldHeight, int newHeight);
	}
	
	private final String LOG_CAT = "SlideShowSurfaceView";
	
	private EvInterface mEvInterface = null;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Set on the first surfaceChanged, which is treated as creation; later calls are treated as
	 * resizes.
	 */
	private boolean bSurfaceCreated = false;
	private SlideShowSurfaceViewListener mListener;
	
	private Bitmap mBitmap = null;
	private int mWidth = 0;
	private int mHeight = 0;
	
	
	public SlideShowSurfaceView(Context aContext) {
		this(aContext, null);
	}
	
	public SlideShowSurfaceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		
		bSurfaceCreated = false;
	}

	public void setEvInterface(EvInterface aEvInterface) {
		mEvInterface = aEvInterface;
	}
	
	public void setSlideShowSurfaceViewListener(SlideShowSurfaceViewListener aListener) {
		mListener = aListener;
	}
	
	public void destory() {
		if(mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
	
	protected static final int SCREEN_SIZE_MISMATCH = 0;
	protected final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
				// This only logs. It reads mBitmap, which getBitmap has just nulled or replaced,
				// so the reported bitmap size may be stale.
				case SCREEN_SIZE_MISMATCH:
					if( mWidth == 0 || mHeight == 0 || mBitmap == null )
						break;
					
					CMLog.d(LOG_CAT, "bitmap sizes are different mWidth=" + mWidth + " mHeight=" + mHeight + " bitmapW=" + mBitmap.getWidth() + " bitmapH=" + mBitmap.getHeight());
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	public Bitmap getBitmap(int aScreenWidth, int aScreenHeight) {
		// The bitmap is reused while its size matches; otherwise the old one is recycled and a new
		// one allocated, and null is returned if allocation runs out of memory, so callers must
		// handle null.
		if( mBitmap == null || mBitmap.getWidth() != aScreenWidth || mBitmap.getHeight() != aScreenHeight ) {
			if( mWidth != aScreenWidth || mHeight != aScreenHeight )
				mHandler.sendEmptyMessage(SCREEN_SIZE_MISMATCH);
			
			if( mBitmap != null ) {
				mBitmap.recycle();
				mBitmap = null;
			}
			
			try {
				mBitmap = Bitmap.createBitmap(aScreenWidth, aScreenHeight, Bitmap.Config.RGB_565);
				
			} catch (OutOfMemoryError e) {
				mBitmap = null;
			}
		}
		
		return mBitmap;
	}

	public void drawAllContents() {
		Canvas canvas = null;
		try {
			// lockCanvas can return null while the surface is not ready; the canvas is posted back
			// only if it was locked.
			synchronized (mSurfaceHolder) {
				canvas = mSurfaceHolder.lockCanvas();
				if (canvas != null)
					onDraw(canvas);
			}
		} catch (NullPointerException e) {
		} finally {
			if (canvas != null)
				mSurfaceHolder.unlockCanvasAndPost(canvas);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// Any NullPointerException from the draw is swallowed, so that frame is simply
			// skipped.
			canvas.drawBitmap(mBitmap, 0,0, null);
		} catch (NullPointerException e) {
			
		}
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (bSurfaceCreated == false) {
			// The first size goes only to the listener, not to the engine; the redraw at the end
			// follows in both branches.
			CMLog.d(LOG_CAT, "surfaceChanged_create width=" + width + ", height=" + height);
			if( mListener != null )
				mListener.onSurfaceCreated(width, height);
			
			mWidth = width;
			mHeight = height;
			
			bSurfaceCreated = true;
		} else {
			if(mWidth != width || mHeight != height) {
				CMLog.d(LOG_CAT, "surfaceChanged_resize width=" + width + ", height=" + height);
				// mHeight is overwritten before the listener call, so the old height is kept
				// for it.
				int oldHeight = mHeight;
				mWidth = width;
				mHeight = height;
				
				// mEvInterface must be set by this point; the engine learns the new screen size
				// before the listener does.
				mEvInterface.IChangeScreen(1, width, height);
				if( mListener != null )
					mListener.onSurfaceChanged( oldHeight, height );
			}	
		}
		
		// SlideShow Draw
		drawAllContents();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		CMLog.d(LOG_CAT, "surfaceCreated");
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		CMLog.d(LOG_CAT, "surfaceDestroyed");
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// The bitmap is recycled on detach; a later getBitmap allocates a new one.
		destory();
		super.onDetachedFromWindow();
	}

}
