/*
 * Carries one pointer event (action code, x, y and optional zoom) as a ">"-separated text payload.
 * The static convertObjToStr builds the payload and convertStrToObj parses it. A correctResolution
 * overload then rescales x and y for the local screen.
 */
package com.privenex.broadcast.command.message;

import android.content.res.Configuration;

import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.util.BCUtils;

public class PointerEventMessage extends CommonMessage {
	
	private int   mAction	= -1;
	private float mX		=  0;
	private float mY		=  0;
	private int   mZoom		=  0;
	
	public PointerEventMessage(){}
	public PointerEventMessage( int action, int x, int y ){
		mAction = action;
		mX		= x;
		mY		= y;
	}
	
	public PointerEventMessage( int action, int x, int y, int mZoom ){
		mAction = action;
		mX		= x;
		mY		= y;
		this.mZoom	= mZoom;
	}
	
	// getter
	public int   getAction(){	return mAction;	}
	public float getX()		{	return mX;		}
	public float getY()		{	return mY;		}
	public int   getZoom()	{	return mZoom;	}
	
	/**
	 * Floats print with a decimal point, e.g. action 0, x 12 and y 34 give "0>12.0>34.0"; the
	 * four-argument form appends the zoom as a fourth field.
	 */
	static public String convertObjToStr( int action, float x, float y ){
		StringBuffer buf = new StringBuffer();
						buf.append( action ).append( ">" );
						buf.append( x ).append( ">" );
						buf.append( y );						
		String payload = buf.toString();
		return payload;
	}
	
	static public String convertObjToStr( int action, float x, float y, int mZoom ){
		StringBuffer buf = new StringBuffer();
						buf.append( action ).append( ">" );
						buf.append( x ).append( ">" );
						buf.append( y ).append( ">" );
						buf.append( mZoom );						
		String payload = buf.toString();
		return payload;
	}
	
	/**
	 * Three fields leave mZoom unchanged and four also set it; other counts return false, and a
	 * malformed number throws NumberFormatException.
	 */
	public boolean convertStrToObj( String payload ){
		boolean ret = false;
		String[] attrList = payload.split(">");
		int i = 0;
		if( attrList.length == 3){
			mAction = ( Integer.parseInt( attrList[i++] ) );
			mX		= ( Float.parseFloat( attrList[i++] ) );
			mY		= ( Float.parseFloat( attrList[i++] ) );
			ret = true;
		}else if(attrList.length == 4){
			mAction = ( Integer.parseInt( attrList[i++] ) );
			mX		= ( Float.parseFloat( attrList[i++] ) );
			mY		= ( Float.parseFloat( attrList[i++] ) );
			mZoom	= ( Integer.parseInt( attrList[i++] ) );
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * The zoom path uses float arithmetic, so fractions survive, e.g. x 7 with argZoom 1 and mZoom
	 * 2 gives 3.5, while the ratio fallback truncates to whole values.
	 */
	public void correctResolution( int devicePosition, int argZoom ){
		if( argZoom != 0 && mZoom != 0 ){
			mX = mX*argZoom/mZoom;
			mY = mY*argZoom/mZoom;
		}else{
			correctResolution( devicePosition );			
		}
	}
	
	public void correctResolution( int devicePosition ){
		
		float ration;
		
		 if( devicePosition == Configuration.ORIENTATION_PORTRAIT ){
		 	ration = ClientCommandManager.getInstance().getWidthRation();
		 }else{
		 	ration = ClientCommandManager.getInstance().getHeightRation();
		 }
		if( ration != 1.0F ){
			mX = (int)(mX*ration);
			mY = (int)(mY*ration);
		}
	}
	
	public void correctResolution(){
		
		// The casts drop any fraction before the mapping.
		mX = BCUtils.getXCoordinate((int)mX);
		mY = BCUtils.getYCoordinate((int)mY);
	}
}
