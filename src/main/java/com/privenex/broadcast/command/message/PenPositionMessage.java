/*
 * Carries a batch of pen samples as parallel x, y, time and pressure arrays, with a count and an
 * optional zoom, and converts them to and from text. The static convertObjToStr joins each array
 * with ARR_SEP and the fields with ">". convertStrToObj splits such a payload back into a
 * receiving instance, after which a correctResolution overload rescales x and y in place.
 */
package com.privenex.broadcast.command.message;

import android.content.res.Configuration;

import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.util.BCUtils;

public class PenPositionMessage extends CommonMessage {
	static public String ARR_SEP	= ",";
	
	private int[] 	mX;
	private int[] 	mY;
	private int[] 	mTime;
	private int[] 	mPressLevel;
	/**
	 * Stays 0 unless a constructor or a parsed payload sets it, and 0 sends correctResolution(int,
	 * int) to the ratio path.
	 */
	private int  	mCount = 0;
	private int  	mZoom = 0;
	
	public PenPositionMessage(){}
	public PenPositionMessage( int[] x, int[] y, int[] time, int[] pressLevel, int count ){
		mX			= x;
		mY			= y;
		mTime		= time;
		mPressLevel	= pressLevel;
		mCount		= count;
	}
	
	public PenPositionMessage( int[] x, int[] y, int[] time, int[] pressLevel, int count, int mZoom ){
		mX			= x;
		mY			= y;
		mTime		= time;
		mPressLevel	= pressLevel;
		mCount		= count;
		this.mZoom	= mZoom;
	}
	
	// getter
	public int[] getX()			{	return mX;			}
	public int[] getY()			{	return mY;			}
	public int[] getTime()		{	return mTime;		}
	public int[] getPressLevel(){	return mPressLevel;	}
	public int 	 getCount()		{	return mCount;		}
	public int 	 getZoom()		{	return mZoom;		}
	
	static public String ArrayToString( int[] array ){
		StringBuilder sb = new StringBuilder();
		for( int i = 0 ; i < array.length ; i++ ){
			if( i != 0 ){
				sb.append(ARR_SEP);
			}
			sb.append( array[i] );
		}
		return sb.toString();
	}
	
	/**
	 * Reverses ArrayToString, so "1,2,3" gives {1, 2, 3}; an empty or non-numeric piece makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	static public int[] StringToArray( String str ){
		String[] attrList = str.split(ARR_SEP);
		int[] array = null;
		if( attrList.length > 0 ){
			array = new int[attrList.length];
			for( int i = 0 ; i < attrList.length ; i++ ){
				array[i] = Integer.parseInt(attrList[i]);
			}
		}
		return array;
	}
	
	/**
	 * Example: x {1,2}, y {3,4}, time {10,20}, pressure {5,6} and count 2 give
	 * "1,2>3,4>10,20>5,6>2"; the six-argument form appends the zoom as a sixth field.
	 */
	static public String convertObjToStr( int[] x, int[] y, int[] time, int[] pressLevel, int count ){
		StringBuffer buf = new StringBuffer();
						buf.append( ArrayToString(x) ).append( ">" );
						buf.append( ArrayToString(y) ).append( ">" );
						buf.append( ArrayToString(time) ).append( ">" );
						buf.append( ArrayToString(pressLevel) ).append( ">" );
						buf.append( count );
		String payload = buf.toString();
		return payload;
	}
	
	static public String convertObjToStr( int[] x, int[] y, int[] time, int[] pressLevel, int count, int mZoom ){
		StringBuffer buf = new StringBuffer();
						buf.append( ArrayToString(x) ).append( ">" );
						buf.append( ArrayToString(y) ).append( ">" );
						buf.append( ArrayToString(time) ).append( ">" );
						buf.append( ArrayToString(pressLevel) ).append( ">" );
						buf.append( count ).append( ">" );
						buf.append( mZoom );
		String payload = buf.toString();
		return payload;
	}
	
	/**
	 * Five fields leave mZoom unchanged and six also set it; any other count returns false without
	 * touching the fields.
	 */
	public boolean convertStrToObj( String payload ){
		boolean ret = false;
		String[] attrList = payload.split(">");
		int i = 0;
		if( attrList.length == 5){
			mX			= StringToArray( attrList[i++] );
			mY			= StringToArray( attrList[i++] );
			mTime		= StringToArray( attrList[i++] );
			mPressLevel	= StringToArray( attrList[i++] );
			mCount 		= Integer.parseInt( attrList[i++] );
			ret = true;
		}else if(attrList.length == 6){
			mX			= StringToArray( attrList[i++] );
			mY			= StringToArray( attrList[i++] );
			mTime		= StringToArray( attrList[i++] );
			mPressLevel	= StringToArray( attrList[i++] );
			mCount 		= Integer.parseInt( attrList[i++] );
			mZoom		= Integer.parseInt( attrList[i++] );
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Multiplies before the integer division, e.g. x 300 with argZoom 150 and mZoom 100 becomes
	 * 450, but x 7 with 1 and 2 becomes 3; mY must be at least as long as mX because one index
	 * serves both arrays.
	 */
	public void correctResolution( int devicePosition, int argZoom ){
		if( argZoom != 0 && mZoom != 0 ){
			for( int i = 0 ; i < mX.length ; i++ ){
				mX[i] = mX[i]*argZoom/mZoom;
				mY[i] = mY[i]*argZoom/mZoom;
			}
		}else{
			correctResolution( devicePosition );			
		}
	}
	/**
	 * Uses the width ratio in portrait and the height ratio in any other orientation, skips the
	 * loop when the ratio is exactly 1.0, and truncates each product toward zero.
	 */
	public void correctResolution( int devicePosition ){
		
		float ration;
		
		if( devicePosition == Configuration.ORIENTATION_PORTRAIT ){
			ration = ClientCommandManager.getInstance().getWidthRation();
		}else{
			ration = ClientCommandManager.getInstance().getHeightRation();
		}
		if( ration != 1.0F ){
			for( int i = 0 ; i < mX.length ; i++ ){
				mX[i] = (int) (mX[i] * ration);
				mY[i] = (int) (mY[i] * ration);
			}
		}
	}
	
	public void correctResolution(){
		for( int i = 0 ; i < mX.length ; i++ ){
			
			mX[i] = BCUtils.getXCoordinate(mX[i]);
			mY[i] = BCUtils.getYCoordinate(mY[i]);
		}
	}
		
}
