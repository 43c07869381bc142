/*
 * Declares the listener callbacks for motion events (a two-tap, gyro panning with X and Y
 * direction values, and a tilt status). The detector's constructor and its finalize method do
 * nothing, so the listener field stays null.
 */
package com.privenex.office.baseframe.gestureproc.porting;

import android.content.Context;

public class EvAdvanceMotionDetector
{
	private static final String TAG = "EvAdvanceMotinDetector" ;
	
	protected OnEvMotionListener mEvMotionListener = null ;
	
	public EvAdvanceMotionDetector(Context context, OnEvMotionListener listener )
	{
	
	}
	
	public void Motionfinalize()
	{
		
	}
	
	/**
	 * OnEvMotionListener callback  
	 * */
	
	public interface OnEvMotionListener {
	
	    public void onMotionTwoTapping();
	   
	    public void onMotionPanningGyro(int DirX, int DirY);
	
	    public void onMotionTilt(int nTiltStatus);
	    
	    
	}
}
