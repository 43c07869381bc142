/*
 * Carries a view position and width as a three-field ">"-separated payload. The static
 * convertObjToStr builds it from its arguments and the instance one builds it from the current
 * fields, using the same layout. An instance filled by convertStrToObj can therefore be re-sent
 * unchanged.
 */
package com.privenex.broadcast.command.message;

public class ViewPositionMessage extends CommonMessage {
	
	private int  m_nPosX;
	private int  m_nPosY;
	private int  m_nWidth;
	
	public int getPosX(){ return m_nPosX; }
	public int getPosY(){ return m_nPosY; }
	public int getWidth(){ return m_nWidth; }	
	
	static public String convertObjToStr( int nPosX, int nPosY, int nWidth ){
		StringBuffer buf = new StringBuffer();
						buf.append( nPosX  ).append( ">" );
						buf.append( nPosY ).append( ">" );
						buf.append( nWidth );						
		String payload = buf.toString();
		return payload;
	}
	
	public String convertObjToStr(){
		StringBuffer buf = new StringBuffer();
						buf.append( m_nPosX  ).append( ">" );
						buf.append( m_nPosY ).append( ">" );
						buf.append( m_nWidth );
		String payload = buf.toString();
		return payload;
	}
	
	/**
	 * Other field counts return false and leave the fields as they were.
	 */
	public boolean convertStrToObj( String payload ){
		boolean ret = false;
		String[] attrList = payload.split(">");
		int i = 0;
		if( attrList.length == 3){
			m_nPosX  = Integer.parseInt( attrList[i++] );
			m_nPosY  = Integer.parseInt( attrList[i++] );
			m_nWidth = Integer.parseInt( attrList[i++] );
			ret = true;
		}
		
		return ret;
	}
	
}
