/*
 * EditText that lets a listener intercept Back and Menu key-downs before the input method gets
 * them.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class ExEditText extends EditText {
	   
    /**
     * While this is null, no key is intercepted.
     */
    protected OnKeyPreImeListener mOnKeyPreImeListener = null;

    public void setOnKeyPreImeListener( OnKeyPreImeListener listener ) {
        mOnKeyPreImeListener = listener;
    }
    public interface OnKeyPreImeListener {
        public boolean onKeyPreIme( int keycode, KeyEvent keyevent );
    }

    public ExEditText( Context context ) {
        super( context );
    }
    public ExEditText( Context context, AttributeSet attrSet ) {
        super( context, attrSet );
    }

    @Override
    public boolean onKeyPreIme( int keycode, KeyEvent keyevent ) {

        boolean bConsume = false;
         // Only the key-down of Back or Menu is forwarded, and only when a listener is set. Every
         // other event returns false, so normal handling goes on.
         if( ( mOnKeyPreImeListener != null ) && ( keyevent.getAction() == KeyEvent.ACTION_DOWN ) ) {
             // back / menu 키 이벤트 처리
             if( keycode == KeyEvent.KEYCODE_BACK || keycode == KeyEvent.KEYCODE_MENU ) {
                 // The listener's result decides consumption: true keeps the key from the input
                 // method and the view's own handling.
                 bConsume = mOnKeyPreImeListener.onKeyPreIme( keycode, keyevent );
             }
         }
         return bConsume;
    }
}
