/*
 * Shows pages in one WebView with JavaScript enabled, keeps link navigation inside that view, and
 * lets the Back key step back through its history.
 */
package com.privenex.common.baseactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privenex.polarisoffice5.R;

public class BaseWebView extends Activity {

	public WebView m_oWebView = null;
	
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        
        setContentView( R.layout.cm_base_web_view );

        m_oWebView = (WebView) findViewById( R.id.cm_base_web_view );
        m_oWebView.getSettings().setJavaScriptEnabled( true );
        // Without a client, a clicked link would be handed to an external browser app.
        m_oWebView.setWebViewClient( new BaseWebViewClient() );
    }
    
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		boolean bRet = false;
		 
		switch( keyCode )
		{
			case KeyEvent.KEYCODE_BACK:
				// Back steps through the page history; with no history left, the activity handles
				// the key as usual.
				if(m_oWebView.canGoBack())
					m_oWebView.goBack();
				else
					return super.onKeyDown( keyCode, event );
				
				// Reached only after goBack, so the Back key is reported as consumed.
				bRet = true;
				break;
			default :
				bRet = super.onKeyDown( keyCode, event );
				break;
		}
	    return bRet;
	}

	private class BaseWebViewClient extends WebViewClient
    {
		@Override
		public boolean shouldOverrideUrlLoading( WebView view, String url )
		{
			// Loading the URL here and returning true keeps each navigation in this same view.
			view.loadUrl( url );
			return true;
		}
    }
}
