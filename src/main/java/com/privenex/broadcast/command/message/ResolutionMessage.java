/*
 * Carries a screen width and height as a two-field ">"-separated payload, e.g. 1280 and 800 give
 * "1280>800".
 */
package com.privenex.broadcast.command.message;

public class ResolutionMessage extends CommonMessage {
	
	public static final int PREV_PAGE	= -1;
	public static final int NEXT_PAGE	= 0;
	
	private int  mWidth  = 0;
	private int  mHeight = 0;
	
	public ResolutionMessage(){}
	public ResolutionMessage( int width, int height ){
		mWidth  = width;
		mHeight = height;
	}
	
	public int getWidth (){	return mWidth;	}
	public int getHeight(){	return mHeight;	}
	
	static public String convertObjToStr( int width, int height ){
		StringBuffer buf = new StringBuffer();
						buf.append( width  ).append( ">" );
						buf.append( height );						
		String payload = buf.toString();
		return payload;
	}
	
	/**
	 * Any field count other than two returns false and keeps the previous values, which are 0 for
	 * a new instance.
	 */
	public boolean convertStrToObj( String payload ){
		boolean ret = false;
		String[] attrList = payload.split(">");
		int i = 0;
		if( attrList.length == 2){
			mWidth  = Integer.parseInt( attrList[i++] );
			mHeight = Integer.parseInt( attrList[i++] );
			ret = true;
		}
		
		return ret;
	}
	
}
