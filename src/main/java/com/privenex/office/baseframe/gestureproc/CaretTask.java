/*
 * Draws a blinking text caret by copying the page bitmap under the caret and redrawing it with
 * inverted colours. A Handler-driven MessageTimer fires DrawCaretTask every 600 ms, which flips
 * the mbCursor blink phase and asks the callback to redraw. DrawCaret then paints the caret only
 * in the "on" phase. CaretOnOff keeps the timer running exactly while the editor reports a visible
 * caret (bCaret == 1). It is called from the constructor and again on every draw.
 */
package com.privenex.office.baseframe.gestureproc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

class CaretTask implements E.EV_EDIT_CURSOR_MODE {
	
	String LOG_CAT = "CaretTask";
	protected Paint mPaint;
	
	protected boolean mbCursor = false;
	protected boolean mbManualOnOff = true;
	
	protected MessageTimer mCaretTimer = new MessageTimer();
	protected EvInterface mEvInterface = null;
	
	
    protected EvGestureCallback mCallbackListener = null;
	
	CaretTask( EvGestureCallback callbackListener ) {

		mCallbackListener = callbackListener;
		
		mPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		
		// Each colour channel becomes 255 minus itself and alpha is kept, so pixels are inverted;
		// for example red 200 is drawn as 55.
		float[] array = {
				-1.0f, 0.0f,  0.0f, 0.0f, 255.0f,
				 0.0f, -1.0f, 0.0f, 0.0f, 255.0f,
				 0.0f, 0.0f,  -1.0f, 0.0f, 255.0f,
				 0.0f, 0.0f,  0.0f, 1.0f,  0.0f };

		ColorMatrix matrix = new ColorMatrix(array);
		ColorMatrixColorFilter cFilter = new ColorMatrixColorFilter(matrix);
		mPaint.setColorFilter( cFilter );

		mEvInterface = EvInterface.getInterface(); 

		
		EV.CARET_INFO caret_info = mEvInterface.IGetCaretInfo_Editor();
		// Starts blinking at once if the editor already shows a caret.
		CaretOnOff( caret_info );
	}

	protected void TimerOn(){		
		// The first toggle comes after 600 ms, then every 600 ms while the timer stays armed.
		mCaretTimer.schedule( new DrawCaretTask(), 600, 600);
	}

	protected void TimerOff(){
		mCaretTimer.cancel();
	}

	class DrawCaretTask {
		public void run(){

			EV.CARET_INFO caret_info = mEvInterface.IGetCaretInfo_Editor();
			if( ( mCallbackListener != null ) && ( caret_info.bCaret == 1 ) ){				
				// Toggles the blink phase only while a caret is shown, so a hidden caret leaves
				// the phase unchanged.
				mbCursor = mbCursor ? false : true;
				mCallbackListener.ActivityMsgProc( 59, 0, 0, 0, 0, null);
			}
		}
	}

	/**
	 * Caret on/off
	 */
	boolean getManualOnOff() {
		return mbManualOnOff;
	}
	
	void setManualOnOff( boolean bOnOff) {
		mbManualOnOff = bOnOff;
	}
	
	/**
	 * Returns whether the caret should be drawn. It starts the timer when a caret appears and is
	 * not yet blinking. It stops the timer when the caret has gone.
	 */
	boolean CaretOnOff( EV.CARET_INFO caret_info ) {
		
		if(!mCaretTimer.isRunning()){
			if( caret_info.bCaret == 1) {
	    		TimerOn();
	    		return true;	    			
			}			
		}
		else {
			if( caret_info.bCaret == 1) {
	    		return true;
			}
	    	TimerOff();		
		}
	
		return false; 
	}
	
	/**
	 * Clears the timer, interface and callback, so this must be the last call on the object.
	 */
	public void CaretTaskfinalize() {
		mCaretTimer.cancel();
		mCaretTimer = null;
		
		mEvInterface = null;
		mCallbackListener = null;

	}
	
	public void DrawCaret( Canvas canvas, EvBaseView baseView ){

		int x = 0, y = 0, w = 0, h = 0;
		EV.CARET_INFO caret_info;
		caret_info = mEvInterface.IGetCaretInfo_Editor();
		
		// Drawing needs a visible caret, the "on" blink phase and the manual switch all true;
		// otherwise this frame shows no caret.
		if( CaretOnOff( caret_info ) && mbCursor && mbManualOnOff ) {
			try {
				
				if( mEvInterface.IIsItalicAttr() == 0) {
					
				    synchronized (baseView.mSyncObject) {
						Bitmap privatebmp = baseView.getPrivateBitmap();
						if (privatebmp == null)
							return;

						// Clips the caret rectangle to the bitmap so createBitmap gets an in-range
						// region.
						Rect rt = new Rect( 0, 0, privatebmp.getWidth()-1, privatebmp.getHeight()-1 );
						if( rt.intersect( caret_info.nX, caret_info.nY, caret_info.nX + caret_info.nWidth, caret_info.nY + caret_info.nHeight )) {
							
							x = rt.left;
							y = rt.top;
							w = rt.width();
							h = rt.height();

							if( w > 0 && h > 0 ){
								Bitmap cursorBmp = null;
								boolean bWhole = false;

								try {
									cursorBmp = Bitmap.createBitmap( privatebmp, x, y, w, h);
									// createBitmap can return the source bitmap itself; that one
									// is shared and must not be recycled.
									if(cursorBmp == privatebmp)
										bWhole = true;
									
									if( cursorBmp != null ) {
										canvas.drawBitmap( cursorBmp, x, y , mPaint );
										
										if( !bWhole) {
											cursorBmp.recycle();
											cursorBmp = null;
										}
									}
							    	
								}
								catch (OutOfMemoryError e) {
									
								}
							}
						}
					}
				}
				else {
					// slanted quad for an italic caret
					float[] verts = new float[8];
					// Shifts the top edge right by height / tan(75°); for a 20-pixel caret that is
					// about 20 / 3.732 ≈ 5.4 pixels, giving a slanted shape.
					verts[0] = (float) (caret_info.nX + caret_info.nHeight / Math.tan(Math.toRadians(75)));
					verts[2] = verts[0] + caret_info.nWidth;						
					verts[4] = caret_info.nX + caret_info.nWidth;
					verts[6] = caret_info.nX;
					verts[1] = verts[3] = caret_info.nY;
					verts[5] = verts[7] = caret_info.nY + caret_info.nHeight ;

				    synchronized (baseView.mSyncObject) {
						Bitmap privatebmp = baseView.getPrivateBitmap();
						if (privatebmp == null)
							return;
						
						Rect rt = new Rect( 0, 0, privatebmp.getWidth()-1, privatebmp.getHeight()-1 );
						// The clip width here is nWidth plus the slant offset, so the copied
						// region covers the whole slanted shape.
						if( rt.intersect( caret_info.nX, caret_info.nY, caret_info.nX + (int)(verts[2] - verts[6]), caret_info.nY + caret_info.nHeight )) {
							
							x = rt.left;
							y = rt.top;
							w = rt.width();
							h = rt.height();

							if( w > 0 && h > 0 ){
								Bitmap cursorBmp = null;
								boolean bWhole = false;

								try {
									cursorBmp = Bitmap.createBitmap( privatebmp, x, y, w, h);
									if(cursorBmp == privatebmp)
										bWhole = true;
									
									if( cursorBmp != null ) {
										// A 1×1 mesh uses the four vertices in verts to warp the
										// copied region into the slanted shape.
										canvas.drawBitmapMesh( cursorBmp, 1, 1, verts, 0, null, 0, mPaint );

										if( !bWhole) {
											cursorBmp.recycle();
											cursorBmp = null;
										}
									}
							    	
								}
								catch (OutOfMemoryError e) {
									
								}
							}
						}
					}
				}
			}
			catch( IllegalArgumentException e ) {
				// Thrown by createBitmap when the clipped region is unusable, such as a caret
				// outside the content.
				CMLog.d(LOG_CAT, "IllegalArgumentException : No caret within the content area");
			}
			catch( Exception e ) {
				CMLog.d(LOG_CAT, "Exception : " + e.getMessage());
			}		
		}
	}
	
	///////////////////////////////////////////////////////////////////////
	// 
	// MessageTimer
	//
	///////////////////////////////////////////////////////////////////////
	class MessageTimer {
        
        /**
         * Message code the Handler uses for both the first delay and each later period.
         */
        private final int TIMER_EXPIRED = 0;
        protected long mPeriod = 0;
        protected final Handler messageHandler = new Handler() {
            
            public void handleMessage( Message msg ) {
                switch(msg.what) {
                    case TIMER_EXPIRED:
                        // Drops any duplicate pending tick so only one is ever queued.
                        removeMessages( TIMER_EXPIRED );
                        if( mTimerTask != null)
                            mTimerTask.run();
                        // Re-arms only while a task remains; if cancel() cleared mTimerTask inside
                        // run, the timer stays stopped and isRunning reports false.
                        if( mTimerTask != null)
                            messageHandler.sendEmptyMessageDelayed( TIMER_EXPIRED, mPeriod );
                        break;
                }
            }
        };

        DrawCaretTask mTimerTask;
        /**
         * Replaces any earlier task and pending tick, so calling it again restarts the timing
         * rather than adding a second timer.
         */
        void schedule( DrawCaretTask task, long delay, long period ) {
                    
            mTimerTask = task;
            mPeriod = period;
            messageHandler.removeMessages( TIMER_EXPIRED );
            messageHandler.sendEmptyMessageDelayed( TIMER_EXPIRED, delay );
        }

        boolean isRunning() {
            // Reports running only while a tick is queued.
            return messageHandler.hasMessages( TIMER_EXPIRED );
            
        }
        
        void cancel() {
            messageHandler.removeMessages( TIMER_EXPIRED );
            mTimerTask = null;
        }
	}
	
}
