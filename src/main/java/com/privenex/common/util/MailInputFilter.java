/*
 * Builds two Android input filters for an email field that share a 128-character limit and one
 * reused toast. The first filter keeps only characters isValidChar accepts and stops at the limit.
 * The second filter cuts any insertion to the space left. Callers attach the array from getFilters
 * to an editable view.
 */
package com.privenex.common.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.polarisoffice5.R;

public class MailInputFilter {
	
	private InputFilter[] filters = new InputFilter[2];
	private Toast m_ToastMsg	= null;
	private Context context		= null; 
	
	private int m_MaxLength			= 128;
	
	public MailInputFilter( Context context ) {
		
		this.context = context; 
		
		filters[0] = new InputFilter() {
			
	        public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

	        	CharSequence checkSource = null;
	        	
	        	// Room left once the replaced span is removed: with 120 characters in dest and 2
	        	// being replaced, 128 - 118 = 10.
	        	int nRest = m_MaxLength - ( dest.length() - dend + dstart); 
	        	// Returning null makes the framework accept the source unchanged, so a field
	        	// already over the limit is not filtered.
	        	if(0 > nRest){
	        		return checkSource;
	        	}
	        	
	        	String strBuff = new String();

	        	if( 0 < end - start ){

	        		for(int nIdx = 0; nIdx < (end-start); nIdx++) {
	        	    	
	        	    	if ( isValidChar( source.charAt(nIdx) ) ) {
	        	    		
	        	    		// When the kept characters fill the room, the overflow is reported and
	        	    		// the kept part returned, dropping all later characters.
	        	    		if ( strBuff.length() >= nRest ) {
	    	        			onToastMessage(R.string.cm_err_regist_email_over);
	        					return strBuff;
	        				}
	        	    		
	        	    		strBuff += source.charAt(nIdx);
	        	    	}
	        		}
	        		
	        		// The filtered text replaces the source, with a warning, only if some
	        		// character was dropped; otherwise null keeps the input as typed.
	        		if( false == strBuff.equals( source.toString()) ){
        				
        				onToastMessage(R.string.cm_err_regist_email_value);
        				
        				checkSource = strBuff;
	        		}
	        	}
	            
	        	return checkSource;
	        }
	    };	
	    
	    filters[1]= new InputFilter() {
	        
	        public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	        	
	        	CharSequence checkSource = null;
	            
	        	int nRest = m_MaxLength - ( dest.length() - dend + dstart); 
	        	if( 0 > nRest ){
	        		return checkSource;
	        	}
	        	
				if( source.length() > nRest){

					onToastMessage(R.string.cm_err_regist_email_over);
					
					// For example, 15 pasted characters with 10 free keeps the first 10.
					checkSource = source.subSequence( 0, nRest);
				}

				return checkSource;
	        } 
	    };
	}

	public InputFilter[] getFilters() {
	
		return filters;
	}
	
	private void onToastMessage( int resId ) {
		
		// One Toast is created on first use and then given new text, so a new warning replaces the
		// previous one.
		if( null == m_ToastMsg ) {
			m_ToastMsg = Toast.makeText( context, resId, Toast.LENGTH_SHORT);
		}else {
			m_ToastMsg.setText( resId );
		}
		m_ToastMsg.show();
	}
	
	private boolean isValidChar( char ch ) {
		
		// With the model flag off, every character passes and only the length checks apply.
		if( !CMModelDefine.B.USE_EMAIL_FILTER() )
			return true;
			
		if( ch >= '0' && ch <= '9' 
			|| ch >= 'a' && ch <= 'z' 
			|| ch >= 'A' && ch <= 'Z' 
			|| ch == '.' || ch == '@' || ch == '-' || ch == '_' ) {
			return true;
			
		} else {
			return false;
			
		}
	}
}
