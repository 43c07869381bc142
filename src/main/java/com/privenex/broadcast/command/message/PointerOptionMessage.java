/*
 * Carries a pointer colour as a decimal integer payload; convertStrToObj returns false for null
 * and throws NumberFormatException for non-numeric text.
 */
package com.privenex.broadcast.command.message;

public class PointerOptionMessage extends CommonMessage {
	int m_nColor;
	
	public int getColor(){ return m_nColor;	}
	
	static public String convertObjToStr( int nColor ){
		String payload = Integer.valueOf(nColor).toString();
		return payload;
	}
	
	public boolean convertStrToObj( String payload ){
		boolean ret = false;
		if( payload != null ){
			m_nColor = Integer.parseInt( payload );
			ret = true;
		}
		return ret;
	}
	
}
